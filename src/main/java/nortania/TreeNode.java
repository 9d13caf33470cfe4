/*
 * Base for mutable trees where each node holds its parent and a children list that is created on
 * demand. Only a root may register listeners. Every insertion, removal or change anywhere below a
 * root is reported to that root's listeners. Static helpers gather ancestors and order paths by
 * sibling position.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class TreeNode
{

  /**
   * Returns the given nodes together with all their ancestors, and the set merges shared ones.
   * Leaves a and b under parent p under root r give {a, b, p, r}.
   */
  public static Set collectNodes( Collection nodes ) {
    Set result = new HashSet();
    for( Iterator iter = nodes.iterator(); iter.hasNext(); ) {
      TreeNode node = ( TreeNode )iter.next();
      while( node != null ) {
        result.add( node );
        node = node.getParent();
      }
    }
    return result;
  }

  /**
   * Walks both paths in step. When one path runs out first, it sorts first, so an ancestor
   * precedes its descendants. At the first differing node, the nodes are ordered by their index in
   * the shared parent. For example, if parent p has children a at index 0 and b at index 1, a path
   * ending p, a sorts before one ending p, b, giving -1.
   */
  public static int comparePaths( TreePath path1, TreePath path2 ) {
    int size1 = path1.size();
    int size2 = path2.size();
    for( int i = 0; i < size1 || i < size2; i++ ) {
      if( i == size1 ) {
        return -1;
      }
      if( i == size2 ) {
        return 1;
      }
      TreeNode node1 = path1.get( i );
      TreeNode node2 = path2.get( i );
      if( node1 != node2 ) {
        // The paths must agree at position 0 and at the parent of the first differing node, or the
        // assertions fail.
        Assert.check( i > 0 );
        TreeNode parent = path1.get( i - 1 );
        Assert.check( parent == path2.get( i - 1 ) );
        List children = parent.getChildren();
        int index1 = children.indexOf( node1 );
        int index2 = children.indexOf( node2 );
        Assert.check( index1 >= 0 );
        Assert.check( index2 >= 0 );
        return IntComparator.compare( index1, index2 );
      }
    }
    return 0;
  }

  protected TreeNode() {
    // only subclasses allowed
  }

  /**
   * Returns an empty list when children is null, which is how a node with no children is stored.
   */
  public final List getChildren() {
    if( children == null ) {
      return Collections.emptyList();
    }
    return Collections.unmodifiableList( children );
  }

  public final TreeNode getChild( int index ) {
    if( children == null ) {
      // A node with no children throws DockException here rather than an index error.
      throw new DockException();
    }
    return ( TreeNode )children.get( index );
  }

  public final int getChildCount() {
    return children == null ? 0 : children.size();
  }

  public final int indexOfChild( TreeNode child ) {
    if( child == null ) {
      return -1;
    }
    return children == null ? -1 : children.indexOf( child );
  }

  public final TreeNode getParent() {
    return parent;
  }

  /**
   * Excludes the node itself and lists ancestors root first: for c under b under root a it returns
   * [a, b].
   */
  public final List getPathFromRoot() {
    List result = new LinkedList();
    TreeNode current = parent;
    while( current != null ) {
      result.add( 0, current );
      current = current.parent;
    }
    return result;
  }

  public final TreePath getPath() {
    return new TreePath( getPathFromRoot(), this );
  }

  /**
   * Listeners may be attached only to a root, because events are always dispatched from the root.
   */
  void addListener( TreeChangeListener listener ) {
    Assert.check( parent == null );
    if( listeners == null ) {
      listeners = new ArrayList();
    }
    listeners.add( listener );
  }

  void removeListener( TreeChangeListener listener ) {
    Assert.check( parent == null );
    if( listeners == null ) {
      return;
    }
    listeners.remove( listener );
    // Reverts to null so that a root with no listeners skips dispatch entirely.
    if( listeners.isEmpty() ) {
      listeners = null;
    }
  }

  /**
   * A child that already has a parent is removed from it first, so it moves rather than being
   * shared. Listeners get a removed event, then an inserted one. index applies after that removal,
   * which matters when moving within the same parent.
   */
  public final void insertChild( int index, TreeNode child ) {
    TreeNode oldParent = child.getParent();
    if( oldParent != null ) {
      oldParent.removeChild( child );
    }
    if( children == null ) {
      children = new ArrayList();
    }
    // The child is linked before the event fires, so listeners already see it in place at index.
    child.parent = this;
    children.add( index, child );
    fireInserted( child, index );
  }

  public final boolean removeChild( TreeNode child ) {
    if( children == null || child == null ) {
      return false;
    }
    boolean result = children.remove( child );
    if( result ) {
      child.parent = null;
      // Restores the null-when-empty state that getChildren, getChildCount and indexOfChild rely
      // on.
      if( children.isEmpty() ) {
        children = null;
      }
      // The root is found from this node, so the event still reaches the tree the child has just
      // left.
      fireRemoved( this, child );
    }
    return result;
  }

  /**
   * Delivered to the root's listeners through onNodeChanged, with this node as the argument.
   */
  public final void notifyChanged() {
    // Changes are dispatched from the root, since only a root holds listeners.
    TreeNode root = getRoot();
    if( root.listeners != null ) {
      Iterator iter = root.listeners.iterator();
      while( iter.hasNext() ) {
        TreeChangeListener listener = ( TreeChangeListener )iter.next();
        listener.onNodeChanged( this );
      }
    }
  }

  public final TreeNode getRoot() {
    // Recurses once per level of depth until it reaches a node without a parent.
    return parent != null ? parent.getRoot() : this;
  }

  private void fireInserted( TreeNode child, int index ) {
    TreeNode root = getRoot();
    if( root.listeners != null ) {
      // Listeners must not be added or removed during dispatch, because this iterator runs over
      // the live list.
      Iterator iter = root.listeners.iterator();
      while( iter.hasNext() ) {
        TreeChangeListener listener = ( TreeChangeListener )iter.next();
        listener.onChildInserted( child, index );
      }
    }
  }

  private void fireRemoved( TreeNode parent, TreeNode child ) {
    TreeNode root = getRoot();
    if( root.listeners != null ) {
      Iterator iter = root.listeners.iterator();
      while( iter.hasNext() ) {
        TreeChangeListener listener = ( TreeChangeListener )iter.next();
        listener.onChildRemoved( parent, child );
      }
    }
  }

  /**
   * Null marks a root.
   */
  private TreeNode parent;
  /**
   * Null when there are no children; it is never kept as an empty list.
   */
  private List children;
  /**
   * Non-null only on a root that has at least one listener.
   */
  private List listeners;

}

/*
 * Visits a tree breadth-first from the given root and does not support remove.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TreeNodeIterator implements Iterator {

  private final List pending;

  public TreeNodeIterator( TreeNode rootNode ) {
    pending = new ArrayList();
    pending.add( rootNode );
  }

  @Override
  public boolean hasNext() {
    return pending.size() > 0;
  }

  public TreeNode nextNode() {
    TreeNode result = ( TreeNode )pending.remove( 0 );
    // Children join the back of the queue. For root r with children a and b, where a has child c,
    // the order is r, a, b, c.
    pending.addAll( result.getChildren() );
    return result;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return nextNode();
  }

}

/*
 * Checks the node model without any widget. Each test starts from r with children a and b, and c
 * under a. It then checks moving and removing children, root-first paths and their ordering,
 * ancestor collection and breadth-first iteration.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TreeModelTest {

  private final ValueNode root = new ValueNode( "r" );
  private final ValueNode a = new ValueNode( "a" );
  private final ValueNode b = new ValueNode( "b" );
  private final ValueNode c = new ValueNode( "c" );

  TreeModelTest() {
    root.insertChild( 0, a );
    root.insertChild( 1, b );
    a.insertChild( 0, c );
  }

  @Test
  void insertMovesANodeAndRemoveDetachesIt() {
    // Inserting c under b takes it out of a, and getParent then gives b.
    b.insertChild( 0, c );
    assertEquals( 0, a.getChildCount() );
    assertSame( b, c.getParent() );
    assertEquals( List.of( c ), b.getChildren() );

    assertTrue( b.removeChild( c ) );
    // Removing a node that is no longer a child returns false and changes nothing.
    assertFalse( b.removeChild( c ) );
    assertEquals( null, c.getParent() );
    assertEquals( List.of(), b.getChildren() );
  }

  @Test
  void pathsAreRootFirstAndCompareInTreeOrder() {
    TreePath path = c.getPath();
    assertEquals( 3, path.size() );
    assertSame( root, path.get( 0 ) );
    assertSame( a, path.get( 1 ) );
    assertSame( c, path.get( 2 ) );

    // Paths compare in depth-first order: an ancestor precedes its descendants, and c, under a,
    // precedes b.
    assertTrue( TreeNode.comparePaths( a.getPath(), c.getPath() ) < 0 );
    assertTrue( TreeNode.comparePaths( c.getPath(), b.getPath() ) < 0 );
    assertTrue( TreeNode.comparePaths( b.getPath(), a.getPath() ) > 0 );
    assertEquals( 0, TreeNode.comparePaths( b.getPath(), b.getPath() ) );
  }

  @Test
  void collectNodesAddsEveryAncestorOnce() {
    // The ancestors of c and b, namely a and root, are added, and root appears once though both
    // nodes share it.
    Set nodes = TreeNode.collectNodes( List.of( c, b ) );
    assertEquals( Set.of( root, a, b, c ), nodes );
  }

  @Test
  void iteratorWalksBreadthFirst() {
    List order = new ArrayList();
    for( TreeNodeIterator it = new TreeNodeIterator( root ); it.hasNext(); ) {
      order.add( it.next() );
    }
    // Breadth-first: both children of root come before c, a's child.
    assertEquals( List.of( root, a, b, c ), order );
  }

}

/*
 * Tests TreeSynchronizer against an in-memory handler: children are listed by the parent's
 * toString, each item is wrapped in a ValueNode, only items in changed count as changed, and nodes
 * are compared with items by string order. Each test builds a TestTree on a fresh Shell, runs
 * synchronize with a RecurseMode, and then checks child names, node identity, item text or
 * expansion state. The shell is disposed after each test.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TreeSynchronizerTest {

  /** Children by parent name, sorted; the names in changed are reported as changed. */
  private final Map children = new HashMap();
  /**
   * hasChanged is true only for item "c", so only a matched "c" node is reported as changed.
   */
  private final Set changed = Set.of( "c" );

  private final SyncHandler handler = new SyncHandler() {
    @Override
    public List childrenOf( TreeNode parent ) {
      // A parent missing from the map gets an empty list, so nodes such as "d" or "a2" end up as
      // leaves.
      return ( List )children.getOrDefault( parent.toString(), List.of() );
    }

    @Override
    public TreeNode nodeFor( Object item ) {
      return new ValueNode( item );
    }

    @Override
    public boolean hasChanged( TreeNode node, Object item ) {
      return changed.contains( item );
    }

    @Override
    public int compare( TreeNode node, Object value ) {
      // Items must be Strings or the cast fails; for example, node "a" against item "b" gives a
      // negative result, so "a" sorts first.
      return node.toString().compareTo( ( String )value );
    }
  };

  private final Shell shell = SwtSupport.newShell();
  private final AbstractNodeTreeTest.TestTree tree;
  private ValueNode root = new ValueNode( "r" );

  /**
   * The tree gets its root here, before any test calls synchronize.
   */
  TreeSynchronizerTest() {
    shell.setLayout( new FillLayout() );
    tree = new AbstractNodeTreeTest.TestTree( shell );
    tree.setRoot( root );
  }

  @AfterEach
  void dispose() {
    shell.dispose();
  }

  /**
   * Collects each child's toString in tree order, which is what the assertions compare.
   */
  private static List names( TreeNode node ) {
    List result = new ArrayList();
    for( Object child : node.getChildren() ) {
      result.add( child.toString() );
    }
    return result;
  }

  private TreeNode child( TreeNode parent, String name ) {
    return parent.getChild( names( parent ).indexOf( name ) );
  }

  @Test
  void mergesEachNodesChildrenWithTheHandlersItems() {
    children.put( "r", List.of( "a", "c", "d" ) );
    children.put( "c", List.of( "x" ) );
    TreeSynchronizer.synchronize( tree, handler, RecurseMode.NEVER );
    assertEquals( List.of( "a", "c", "d" ), names( root ) );
    assertEquals( List.of( "x" ), names( child( root, "c" ) ) );
    assertFalse( tree.isExpanded( root ) );

    // Held so the identity check below can show that the matched node is reused rather than
    // rebuilt.
    TreeNode kept = child( root, "c" );
    children.put( "r", List.of( "a", "b", "c" ) );
    // Before the second run, item 1 under the root is "c" (of a, c, d); it is overwritten so a
    // redraw can be seen.
    tree.getTree().getItem( 0 ).getItem( 1 ).setText( "stale" );
    TreeSynchronizer.synchronize( tree, handler, RecurseMode.NEVER );
    assertEquals( List.of( "a", "b", "c" ), names( root ) );
    // After "b" is inserted, "c" moves to index 2, which the text check below reads.
    assertTrue( kept == child( root, "c" ) );
    // The matched node that the handler reports as changed is drawn again.
    assertEquals( "c", tree.getTree().getItem( 0 ).getItem( 2 ).getText() );
  }

  @Test
  void expandsAsTheRecurseModeSays() {
    children.put( "r", List.of( "a", "b" ) );
    children.put( "a", List.of( "a1" ) );
    // Builds the chain a, a1, a2 so that deeper modes have levels to open.
    children.put( "a1", List.of( "a2" ) );
    TreeSynchronizer.synchronize( tree, handler, RecurseMode.FIRST_LEVEL );
    TreeNode a = child( root, "a" );
    assertTrue( tree.isExpanded( root ) );
    assertFalse( tree.isExpanded( a ) );

    // A new root makes each mode start from a tree that has not been expanded yet.
    tree.setRoot( root = new ValueNode( "r" ) );
    TreeSynchronizer.synchronize( tree, handler, RecurseMode.SECOND_LEVEL );
    a = child( root, "a" );
    assertTrue( tree.isExpanded( root ) && tree.isExpanded( a ) );
    // SECOND_LEVEL opens the root and "a" but stops before "a1".
    assertFalse( tree.isExpanded( a.getChild( 0 ) ) );

    // SINGLE follows a chain of only children: r has two, so only r expands.
    tree.setRoot( root = new ValueNode( "r" ) );
    TreeSynchronizer.synchronize( tree, handler, RecurseMode.SINGLE );
    assertTrue( tree.isExpanded( root ) );
    assertFalse( tree.isExpanded( child( root, "a" ) ) );

    // With "a" as the root's only child, the chain r, a, a1 has one child at each step, so all
    // three expand.
    children.put( "r", List.of( "a" ) );
    tree.setRoot( root = new ValueNode( "r" ) );
    TreeSynchronizer.synchronize( tree, handler, RecurseMode.SINGLE );
    a = child( root, "a" );
    assertTrue( tree.isExpanded( root ) && tree.isExpanded( a ) && tree.isExpanded( a.getChild( 0 ) ) );
  }

  @Test
  void mergeCursorPairsEqualItemsAndReportsSurplusOnEitherSide() {
    List nodes = List.of( new ValueNode( "a" ), new ValueNode( "c" ), new ValueNode( "e" ) );
    // Traced: "a" is less than "b", giving a|null; "b" is less than "c", giving null|b; "c" pairs;
    // "e" is less than "f", giving e|null; "f" and "g" are right surplus.
    MergeCursor cursor = new MergeCursor( nodes.iterator(), List.of( "b", "c", "f", "g" ).iterator(), handler );
    List steps = new ArrayList();
    while( cursor.advance() ) {
      steps.add( cursor.getLeftNode() + "|" + cursor.getRightItem() );
    }
    assertEquals( List.of( "a|null", "null|b", "c|c", "e|null", "null|f", "null|g" ), steps );
  }

}

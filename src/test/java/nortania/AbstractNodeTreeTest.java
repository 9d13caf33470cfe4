/*
 * Exercises a node tree widget on a real SWT shell. Each test builds the model r with children a
 * and b, and c under a, and shows it in a TestTree. It then drives the tree by direct calls and by
 * synthetic events passed to notifyListeners. TestTree labels every item with its node's toString
 * and records the owner-draw callbacks in calls, so tests can check both labels and which node an
 * event reached. JUnit by default makes a new instance per test, so shell, tree and model are
 * fresh each time, and dispose closes the shell afterwards.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.syntevo.dock.gui.MenuModel;

class AbstractNodeTreeTest {

  /** A tree that labels items with their node and records the listener's calls. */
  static final class TestTree extends AbstractNodeTree {
    /**
     * Entries such as "paint b", in the order the listener received them.
     */
    final List calls = new ArrayList();

    TestTree( Composite parent ) {
      super( parent, false, false, null );
      // The factory receives the tree and returns the listener. bindItem is where item text comes
      // from, so the label assertions rely on a ValueNode's toString giving its value, such as "r"
      // for the root or "d2" after setValue.
      createEventHandler( tree -> new TreeEventListener() {
        @Override
        public void bindItem( TreeNode node, TreeItem item ) {
          item.setText( node.toString() );
        }

        @Override
        public void onMeasureItem( TreeNode node, Event event ) {
          calls.add( "measure " + node );
        }

        @Override
        public void onEraseItem( TreeNode node, Event event ) {
          calls.add( "erase " + node );
        }

        @Override
        public void onPaintItem( TreeNode node, Event event ) {
          calls.add( "paint " + node );
        }

        @Override
        public void onDetach( AbstractNodeTree tree ) {
        }
      } );
    }

    @Override
    protected void onBeginUpdate() {
    }

    @Override
    protected void onEndUpdate() {
    }
  }

  private final Shell shell = SwtSupport.newShell();
  private final TestTree tree;
  private final ValueNode root = new ValueNode( "r" );
  private final ValueNode a = new ValueNode( "a" );
  private final ValueNode b = new ValueNode( "b" );
  private final ValueNode c = new ValueNode( "c" );

  AbstractNodeTreeTest() {
    shell.setLayout( new FillLayout() );
    tree = new TestTree( shell );
    root.insertChild( 0, a );
    root.insertChild( 1, b );
    a.insertChild( 0, c );
    tree.setRoot( root );
    // GTK shows, selects and expands only rows whose parents are expanded.
    tree.expandNode( root, true );
  }

  @AfterEach
  void dispose() {
    shell.dispose();
  }

  private static List texts( TreeItem[] items ) {
    List result = new ArrayList();
    for( TreeItem item : items ) {
      result.add( item.getText() );
    }
    return result;
  }

  /**
   * Sends KeyDown straight to the tree's listeners, with the modifiers in stateMask, so neither
   * focus nor real input is needed.
   */
  private void press( int modifiers, int key ) {
    Event event = new Event();
    event.stateMask = modifiers;
    event.keyCode = key;
    tree.getTree().notifyListeners( SWT.KeyDown, event );
  }

  @Test
  void showsOneItemPerNodeWithTheRootVisibleOrHidden() {
    TreeItem rootItem = tree.getTree().getItem( 0 );
    assertEquals( 1, tree.getTree().getItemCount() );
    assertEquals( "r", rootItem.getText() );
    assertEquals( List.of( "a", "b" ), texts( rootItem.getItems() ) );
    assertEquals( List.of( "c" ), texts( rootItem.getItem( 0 ).getItems() ) );

    tree.setRootVisible( false );
    assertEquals( List.of( "a", "b" ), texts( tree.getTree().getItems() ) );
  }

  @Test
  void ownerDrawEventsReachTheListener() {
    TreeItem item = tree.getTree().getItem( 0 ).getItem( 1 );
    // Each event carries only b's item and no GC, which is enough for the tree to find the node;
    // the recording listener never draws.
    for( int type : new int[] { SWT.MeasureItem, SWT.EraseItem, SWT.PaintItem } ) {
      Event event = new Event();
      event.item = item;
      event.gc = null;
      tree.getTree().notifyListeners( type, event );
    }
    // containsAll rather than equality, so any further calls the widget makes do not matter.
    assertTrue( tree.calls.containsAll( List.of( "measure b", "erase b", "paint b" ) ) );
  }

  @Test
  void followsChangesOfTheModel() {
    ValueNode d = new ValueNode( "d" );
    root.insertChild( 1, d );
    TreeItem rootItem = tree.getTree().getItem( 0 );
    assertEquals( List.of( "a", "d", "b" ), texts( rootItem.getItems() ) );

    root.removeChild( a );
    assertEquals( List.of( "d", "b" ), texts( rootItem.getItems() ) );

    d.setValue( "d2" );
    d.notifyChanged();
    assertEquals( "d2", rootItem.getItem( 0 ).getText() );

    // A node moved back into the tree brings its child along.
    root.insertChild( 0, a );
    assertEquals( List.of( "c" ), texts( rootItem.getItem( 0 ).getItems() ) );
  }

  @Test
  void selectsNodesAndReportsThemInTreeOrder() {
    // a must be expanded for c's row to exist and be selectable, as the GTK note above explains.
    tree.expandNode( a, true );
    tree.select( b );
    assertSame( b, tree.getSingleSelection() );
    tree.addToSelection( c );
    tree.addToSelection( c );
    assertEquals( List.of( b, c ), tree.getSelection() );
    assertNull( tree.getSingleSelection() );
    // getSelection gave b then c, but these TreePath keys follow tree order: c's path r, a, c
    // comes before b's path r, b. In each key the last element is the selected node.
    List keys = tree.getSelectionKeys();
    assertSame( c, ( ( TreePath )keys.get( 0 ) ).get( 2 ) );
    assertSame( b, ( ( TreePath )keys.get( 1 ) ).get( 1 ) );

    tree.setRootVisible( false );
    tree.selectFirst();
    assertEquals( List.of( a ), tree.getSelection() );

    // A node outside the root is not selected.
    tree.select( new ValueNode( "elsewhere" ) );
    assertEquals( List.of( a ), tree.getSelection() );
  }

  @Test
  void ctrlASelectsAllAndDoubleClickTogglesExpansion() {
    tree.expandNode( a, true );
    press( SWT.MOD1, 'a' );
    // MOD1 with 'a' selects every visible row in tree order; c is included only because a was
    // expanded above.
    assertEquals( List.of( root, a, c, b ), tree.getSelection() );

    tree.select( a );
    // DefaultSelection, the double-click event, toggles the selected node: a starts expanded, so
    // the first event collapses it and the second reopens it.
    tree.getTree().notifyListeners( SWT.DefaultSelection, new Event() );
    assertFalse( tree.isExpanded( a ) );
    tree.getTree().notifyListeners( SWT.DefaultSelection, new Event() );
    assertTrue( tree.isExpanded( a ) );
  }

  @Test
  void expandsAndCollapsesByCallAndByKey() {
    ValueNode d = new ValueNode( "d" );
    c.insertChild( 0, d );
    assertFalse( tree.isExpanded( a ) );
    tree.expandNode( c, true );
    assertTrue( tree.isExpanded( a ) && tree.isExpanded( c ) );
    tree.expandNode( a, false );
    assertFalse( tree.isExpanded( a ) );

    tree.expandNode( root, false );
    // With root collapsed first, expanding to depth 1 opens root and its child a but leaves c, one
    // level deeper, closed.
    tree.expandToDepth( root, 1, false );
    assertTrue( tree.isExpanded( root ) && tree.isExpanded( a ) );
    assertFalse( tree.isExpanded( c ) );

    tree.expandNode( a, false );
    tree.expandNode( c, false );
    tree.select( a );
    // MOD1 with Right on the selected a expands its whole subtree, c included; MOD1 with Left
    // below collapses that subtree but leaves root open.
    press( SWT.MOD1, SWT.ARROW_RIGHT );
    assertTrue( tree.isExpanded( a ) && tree.isExpanded( c ) );

    press( SWT.MOD1, SWT.ARROW_LEFT );
    assertTrue( tree.isExpanded( root ) );
    assertFalse( tree.isExpanded( a ) || tree.isExpanded( c ) );

    new ExpandAction( tree ).run();
    assertTrue( tree.isExpanded( a ) && tree.isExpanded( c ) );
    new CollapseAction( tree ).run();
    assertFalse( tree.isExpanded( a ) || tree.isExpanded( c ) );
  }

  @Test
  void contextMenuRunsItsActionsAndMenuDetectFocusesTheTree() {
    final List performed = new ArrayList();
    MenuModel model = new MenuModel();
    model.add( "Open", new Action() {
      @Override
      protected void perform() {
        performed.add( "open" );
      }
    } );
    // The tree builds an SWT menu from the model: items take their labels, and selecting one runs
    // the action's perform.
    tree.setContextMenu( model );
    Menu menu = tree.getTree().getMenu();
    assertEquals( "Open", menu.getItem( 0 ).getText() );
    menu.getItem( 0 ).notifyListeners( SWT.Selection, new Event() );
    assertEquals( List.of( "open" ), performed );

    // Without a layout the explicit bounds stand, placing the text above the tree; the shell must
    // be open for focus to move between them.
    shell.setLayout( null );
    tree.getTree().setBounds( 0, 40, 300, 300 );
    Text text = new Text( shell, SWT.BORDER );
    text.setBounds( 0, 0, 100, 30 );
    shell.open();
    text.setFocus();
    // The text holds focus until a MenuDetect on the tree, after focusOnMenuDetect, moves it to
    // the tree.
    tree.focusOnMenuDetect();
    tree.getTree().notifyListeners( SWT.MenuDetect, new Event() );
    assertTrue( tree.getTree().isFocusControl() );

    Rectangle bounds = tree.getTree().getItem( 0 ).getItem( 1 ).getBounds();
    // A point one pixel inside b's row yields a pair of b and that row's bounds.
    NodeHit hit = tree.getNodeAt( new Point( bounds.x + 1, bounds.y + 1 ) );
    assertSame( b, hit.getFirst() );
    assertEquals( bounds, hit.getSecond() );
  }

}

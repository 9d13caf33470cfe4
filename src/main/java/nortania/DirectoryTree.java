/*
 * Shows a tree of files, with each item labelled by its file's name. The constructor installs
 * FileNameLabels as the listener, which sets the item text in bindItem and leaves the measure,
 * erase, paint and detach callbacks empty, so only that text shows. Redraw is off between
 * onBeginUpdate and onEndUpdate, so a batch of item changes repaints once at the end. getFile is
 * shared with DirectorySyncHandler.
 */
package nortania;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The main window's tree: one item per file, labelled with the file's name. Its nodes are
 * ValueNodes holding the File.
 */
final class DirectoryTree extends AbstractNodeTree {

  DirectoryTree( Composite parent ) {
    super( parent, false, false, null );
    createEventHandler( tree -> new FileNameLabels() );
  }

  @Override
  protected void onBeginUpdate() {
    setRedraw( false );
  }

  @Override
  protected void onEndUpdate() {
    setRedraw( true );
  }

  static File getFile( TreeNode node ) {
    // Throws ClassCastException unless the node is a ValueNode whose value is a File.
    return ( File )( ( ValueNode )node ).getValue();
  }

  private static final class FileNameLabels implements TreeEventListener {

    @Override
    public void bindItem( TreeNode node, TreeItem item ) {
      // Only the last name of the path is shown, not the full path.
      item.setText( getFile( node ).getName() );
    }

    @Override
    public void onMeasureItem( TreeNode node, Event event ) {
    }

    @Override
    public void onEraseItem( TreeNode node, Event event ) {
    }

    @Override
    public void onPaintItem( TreeNode node, Event event ) {
    }

    @Override
    public void onDetach( AbstractNodeTree tree ) {
    }

  }

}

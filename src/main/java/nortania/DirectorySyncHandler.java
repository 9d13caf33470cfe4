package nortania;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Supplies a directory's entries, sorted by name, as the children of its node; a file has none,
 * and neither has a symbolic link, so a link to a parent folder does not make the tree endless.
 */
final class DirectorySyncHandler implements SyncHandler {

  @Override
  public List childrenOf( TreeNode parent ) {
    File file = DirectoryTree.getFile( parent );
    File[] entries = Files.isSymbolicLink( file.toPath() ) ? null : file.listFiles();
    if( entries == null ) {
      return Collections.EMPTY_LIST;
    }
    Arrays.sort( entries, Comparator.comparing( File::getName ) );
    return Arrays.asList( entries );
  }

  @Override
  public TreeNode nodeFor( Object item ) {
    return new ValueNode( item );
  }

  /**
   * An entry with the same name is the same file, so a kept node needs no update.
   */
  @Override
  public boolean hasChanged( TreeNode node, Object item ) {
    return false;
  }

  @Override
  public int compare( TreeNode node, Object value ) {
    return DirectoryTree.getFile( node ).getName().compareTo( ( ( File )value ).getName() );
  }

}

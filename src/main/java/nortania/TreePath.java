package nortania;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes from the root down to a node: its ancestors, root first, then the node.
 */
public final class TreePath {

  private final List nodes;

  public TreePath( List ancestors, TreeNode node ) {
    nodes = new ArrayList( ancestors );
    nodes.add( node );
  }

  public int size() {
    return nodes.size();
  }

  public TreeNode get( int index ) {
    return ( TreeNode )nodes.get( index );
  }

}

package nortania;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps items to the nodes made for them, and can forget a node.
 */
public final class NodeMap {

  private final Map itemToNode = new HashMap();

  public void put( Object item, TreeNode node ) {
    itemToNode.put( item, node );
  }

  public void remove( TreeNode node ) {
    itemToNode.values().remove( node );
  }

}

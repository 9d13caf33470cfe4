package nortania;

import java.util.List;

/**
 * Supplies the ordered list of target items for a node and decides how a
 * target item maps onto an existing node.
 */
public interface SyncHandler {

    List childrenOf(TreeNode parent);

    TreeNode nodeFor(Object item);

    boolean hasChanged(TreeNode node, Object item);

    /**
     * Negative means the node sorts before the item, zero means they pair.
     */
    int compare(TreeNode node, Object value);
}

package nortania;

import java.util.Iterator;

/**
 * Two-list merge cursor. Walks an existing list of tree nodes and an ordered
 * collection of target items in lockstep, reporting where each list advances.
 */
final class MergeCursor {

    private final Iterator leftIter;
    private final Iterator rightIter;
    private final SyncHandler handler;

    private TreeNode leftNode;
    private Object rightItem;
    private TreeNode pendingLeft;
    private Object pendingRight;

    public MergeCursor(Iterator leftIter, Iterator rightIter, SyncHandler handler) {
        if (leftIter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (rightIter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        if (handler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        }
        this.leftIter = leftIter;
        this.rightIter = rightIter;
        this.handler = handler;
    }

    public TreeNode getLeftNode() {
        return leftNode;
    }

    public Object getRightItem() {
        return rightItem;
    }

    /**
     * Advances on both input lists.
     *
     * @return false once both lists are exhausted
     */
    public boolean advance() {
        // A pending value was read but not consumed on the last call. It is compared again here
        // instead of being lost.
        if (pendingLeft == null) {
            pendingLeft = (leftIter.hasNext() ? (TreeNode) leftIter.next() : null);
        }
        leftNode = pendingLeft;

        if (pendingRight == null) {
            pendingRight = (rightIter.hasNext() ? rightIter.next() : null);
        }
        rightItem = pendingRight;

        if (leftNode == null && rightItem == null) {
            return false;
        }

        // Once one list is exhausted, each remaining element of the other list is reported alone.
        // A null element in either list cannot be told apart from the end of that list.
        if (leftNode == null || rightItem == null) {
            // one of the merged lists is exhausted
            pendingLeft = null;
            pendingRight = null;
            return true;
        }

        // Both lists must be sorted in the order this compare defines. Otherwise equal elements
        // are never paired, and a node is removed while an equal one is added.
        int d = handler.compare(leftNode, rightItem);
        if (d == 0) {
            pendingLeft = null;
            pendingRight = null;
            return true;
        }

        // The node sorts before the item and is reported alone as surplus. The item stays pending.
        if (d < 0) {
            // advance on left list only
            rightItem = null;
            pendingLeft = null;
            return true;
        }

        // advance on right list only
        leftNode = null;
        pendingRight = null;
        return true;
    }
}

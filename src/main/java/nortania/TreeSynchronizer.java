/*
 * synchronize checks that it runs on the UI thread and builds a one-off TreeSynchronizer, whose
 * constructor records the non-selected nodes to reselect later. syncSubtree walks breadth-first
 * from the root. Each dequeued node has its children merged by synchronizeNodes, and the nodes
 * that merge touches are appended to the queue. Nodes that gain children are marked for expansion
 * as the RecurseMode allows, and all changes happen between beginUpdate and endUpdate.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import com.syntevo.dock.gui.UiThread;

/**
 * Synchronizes the nodes of a tree with the children supplied by a SyncHandler:
 * each node's children are merged against an ordered list using a MergeCursor,
 * and the tree is walked with a work queue, expanding nodes as the RecurseMode says.
 */
public final class TreeSynchronizer {

    /**
     * Merges a parent's existing children with the handler's expected children,
     * adding missing nodes, notifying matching nodes that the handler reports as
     * changed, and removing surplus nodes.
     */
    public static void synchronizeNodes(TreeNode parent,
                                        List items,
                                        SyncHandler handler,
                                        boolean allMatching,
                                        List touchedNodes,
                                        NodeMap nodeMap,
                                        List addedNodes,
                                        List removedNodes) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        if (items == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        // The children are copied so that inserting into and removing from parent does not disturb
        // the cursor's iterator.
        List children = new ArrayList(parent.getChildren());
        MergeCursor cursor = new MergeCursor(children.iterator(), items.iterator(), handler);
        // index is the insertion position in parent. It moves past each kept or inserted node but
        // not over removed ones. For example, existing [a, c] against items [a, b, c], ordered by
        // compare, keeps a (index 1), inserts b at 1 (index 2) and then keeps c.
        int index = 0;
        while (cursor.advance()) {
            TreeNode left = cursor.getLeftNode();
            Object right = cursor.getRightItem();

            if (left == null && right == null) {
                // MergeCursor.advance returns false instead of yielding two nulls, so reaching
                // this line means the cursor broke that contract.
                throw new DockException();
            }
            if (left == null) {
                TreeNode newNode = handler.nodeFor(right);
                if (nodeMap != null) {
                    nodeMap.put(right, newNode);
                }
                parent.insertChild(index, newNode);
                if (addedNodes != null) {
                    addedNodes.add(newNode);
                }
                index++;
                // syncNode passes its work queue as touchedNodes, so every inserted node is later
                // synchronized itself. Kept nodes are queued only when allMatching is true.
                if (touchedNodes != null) {
                    touchedNodes.add(newNode);
                }
            } else if (right == null) {
                parent.removeChild(left);
                if (nodeMap != null) {
                    nodeMap.remove(left);
                }
                if (removedNodes != null) {
                    removedNodes.add(left);
                }
            } else {
                if (allMatching && touchedNodes != null) {
                    touchedNodes.add(left);
                }
                // notifyChanged runs only when handler.hasChanged returns true for the kept node and
                // its item.
                if (handler.hasChanged(left, right)) {
                    left.notifyChanged();
                }
                index++;
            }
        }
    }

    /**
     * Passes no KeyProvider, so expanded state is not re-applied by key. Selection restoring is
     * requested.
     */
    public static void synchronize(AbstractNodeTree tree, SyncHandler handler, RecurseMode recurseMode) {
        if (tree == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (handler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        if (recurseMode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        }
        UiThread.checkThread();
        new TreeSynchronizer(tree, handler, recurseMode, null, true).syncRoot();
    }

    private final AbstractNodeTree tree;
    private final SyncHandler handler;
    private final RecurseMode depth;
    private final KeyProvider keys;
    private final Set selectionAncestors;

    private TreeSynchronizer(AbstractNodeTree tree, SyncHandler handler, RecurseMode depth, KeyProvider keys, boolean restoreSelection) {
        if (tree == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (handler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        }
        this.tree = tree;
        this.handler = handler;
        this.depth = depth;
        this.keys = keys;
        this.selectionAncestors = new HashSet();

        // Recording happens only when restoreSelection is set and something is selected. Selected
        // nodes are skipped, and a parentless node is kept only if the root is visible.
        List selection = tree.getSelection();
        if (restoreSelection && !selection.isEmpty()) {
            Iterator it = TreeNode.collectNodes(selection).iterator();
            while (it.hasNext()) {
                TreeNode node = (TreeNode) it.next();
                if (selection.contains(node)) {
                    continue;
                }
                if (node.getParent() != null || tree.isRootVisible()) {
                    this.selectionAncestors.add(node);
                }
            }
        }
    }

    private void syncRoot() {
        syncSubtree(tree.requireRoot(), true, null);
    }

    private void syncSubtree(TreeNode root, boolean allChildren, NodeMap nodeMap) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        List queue = new LinkedList();
        queue.add(root);
        // Keys of expanded nodes are recorded before any change, so expandMatching can re-expand
        // nodes with equal keys afterwards.
        Set expandedPaths = (keys != null) ? collectKeys(root, new HashSet()) : null;
        TreeNode endAt = null;
        // process only decides whether a dequeued node may be marked for expansion; every queued
        // node is synchronized either way.
        boolean process = depth != RecurseMode.NEVER;
        List toExpand = new ArrayList(2);
        tree.beginUpdate();
        try {
            while (queue.size() > 0) {
                TreeNode node = (TreeNode) queue.remove(0);
                syncNode(node, process ? toExpand : null, allChildren, queue, nodeMap);
                if (process) {
                    // With SECOND_LEVEL, endAt is the last node the root queued, so the root and
                    // the nodes it queued collect expansions and deeper ones do not. SINGLE keeps
                    // collecting while each synced node has exactly one child. FIRST_LEVEL stops
                    // after the root.
                    if (depth == RecurseMode.SECOND_LEVEL) {
                        if (node == endAt) {
                            process = false;
                        } else if (node == root && queue.size() > 0) {
                            endAt = (TreeNode) ListUtil.getLast(queue);
                        }
                    } else if (depth == RecurseMode.SINGLE) {
                        process = node.getChildCount() == 1;
                    } else if (depth == RecurseMode.FIRST_LEVEL) {
                        process = false;
                    }
                }
            }
            Iterator expandIt = toExpand.iterator();
            while (expandIt.hasNext()) {
                tree.expandNode((TreeNode) expandIt.next(), true);
            }
        } finally {
            // endUpdate sits in finally, so a handler call that fails cannot leave the tree in
            // update mode.
            tree.endUpdate();
        }
        if (expandedPaths != null) {
            expandMatching(root, expandedPaths);
        }
    }

    /**
     * Walks the whole subtree depth-first and skips expanded nodes whose key is null.
     */
    private Set collectKeys(TreeNode node, Set out) {
        if (tree.isExpanded(node)) {
            Object key = keys.key(node);
            if (key != null) {
                out.add(key);
            }
        }
        Iterator it = node.getChildren().iterator();
        while (it.hasNext()) {
            collectKeys((TreeNode) it.next(), out);
        }
        return out;
    }

    private void expandMatching(TreeNode node, Set expandedPaths) {
        // A null key never matches, because collectKeys does not record null.
        if (expandedPaths.contains(keys.key(node))) {
            tree.expandNode(node, true);
        }
        Iterator it = node.getChildren().iterator();
        while (it.hasNext()) {
            expandMatching((TreeNode) it.next(), expandedPaths);
        }
    }

    private void syncNode(TreeNode node, List toExpand, boolean allChildren, List queue,
                          NodeMap nodeMap) {
        // The child count is taken before merging, so a node that already had children is never
        // marked for expansion.
        boolean alreadyExpanded = node.getChildCount() > 0;
        List added = new ArrayList();
        List removed = new ArrayList();
        synchronizeNodes(node, handler.childrenOf(node), handler, allChildren, queue, nodeMap, added, removed);
        // A recorded node that lost a child is selected in its place, and only once, because it
        // then leaves the set.
        if (removed.size() > 0) {
            if (selectionAncestors.contains(node)) {
                tree.addToSelection(node);
                selectionAncestors.remove(node);
            }
        }
        if (added.size() > 0 && toExpand != null && !alreadyExpanded) {
            toExpand.add(node);
        }
    }
}

/*
 * Mirrors a TreeNode model in an SWT Tree, keeping the node-to-item map nodeToItem in step with
 * each item's data, which holds its node. rebuild and attachNode create items for whole model
 * subtrees, while getItem and ensureItemNode can also bind items whose data is still unset. The
 * selected nodes are cached in selectedNodes and refreshed from the widget by syncSelection.
 * beginUpdate and endUpdate nest, and change and refresh listeners wait until the outermost
 * endUpdate. Measure, erase and paint events, and every item binding, go to eventHandler, so it
 * must be set before any node is mapped.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.syntevo.dock.gui.ContextMenu;
import com.syntevo.dock.gui.KeyBinder;
import com.syntevo.dock.gui.KeyStrokes;
import com.syntevo.dock.gui.MenuModel;
import com.syntevo.dock.gui.TreeLayout;
import com.syntevo.dock.gui.UiThread;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Base class for trees. <br><br> Also provides higher-level services (lazy node
 * mapping, list instead of array for selection handling).
 */
public abstract class AbstractNodeTree implements ControlHolder {

    /**
     * Whether trees are created with full-row selection.
     */
    public static final boolean forceFullSelection =
            NativeLibraries.getBoolean("tree.forceFullSelection", !Platform.isWindows());
    /**
     * Shared by every tree; logWarning writes at error level with a new DockException, so the log
     * keeps the stack of the measure or paint call.
     */
    private static final Logger treeLogger = LogFactory.getLogger("q.tree");

    /**
     * Refreshable objects from addChangeListener; fireChanged copies this list to an array before
     * calling them.
     */
    private final List changeListeners;
    /**
     * NodeListeners told by fireNodeExpanded and fireNodeCollapsed; those loops iterate the list
     * itself, so a listener must not add or remove entries during its callback.
     */
    private final List nodeListeners;
    /**
     * Callbacks run by setEnabled after each call, whether or not the enabled state changed.
     */
    private final List enableListeners;
    private final List collapseListeners;
    /**
     * RefreshListeners run by flushRefresh, only when no update is open.
     */
    private final List refreshListeners;
    private final List layoutListeners;
    /**
     * Maps each node to its item; the item's data must be that same node, which findItem and
     * unmapNode check. A node is mapped before its children, so an unmapped node has no mapped
     * descendants.
     */
    final Map nodeToItem;

    /**
     * Registered on the current root by setRoot and removed by detachRoot, so only one model root
     * is listened to at a time.
     */
    private final TreeChangeListener attachListener;
    /**
     * Added to an item's Dispose event only once, when mapNode finds the item's data still unset.
     */
    private final Listener itemListener;

    /**
     * SWT tree widget.
     */
    protected final Tree tree;

    /**
     * Set by setEventHandler; notifyMapped and the paint handlers call it without a null check.
     */
    TreeEventListener eventHandler;
    /**
     * Replaced as a whole by setSelectionList, never changed in place, because it may be an
     * immutable empty or singleton list.
     */
    private List selectedNodes;
    /**
     * Read only by toggleSelectedExpansion, where null counts as disabled.
     */
    private Condition updateGate;
    /**
     * Nesting depth of beginUpdate calls; listeners are held back while it is above zero.
     */
    private int updateDepth;
    private boolean rootVisible;
    protected boolean suppressNotify;
    /**
     * When true, notifyItemExpanded and notifyItemCollapsed rebind the item before firing.
     */
    private boolean notifyOnAttach;
    /**
     * When true, syncSelection rebinds every selected item and redraws the whole tree.
     */
    private boolean redrawEnabled;
    boolean pendingRebuild;

    /**
     * Called only when the update depth rises from 0 to 1.
     */
    protected abstract void onBeginUpdate();

    /**
     * Called only when the update depth returns to 0, before flushRefresh and fireChanged.
     */
    protected abstract void onEndUpdate();

    /**
     * @param parent        parent to place tree in
     * @param single        if <code>true</code>, create tree that supports single selection only
     *                      (alternatively multiple selection is used)
     * @param fullSelection if <code>true</code>, <code>SWT.FULL_SELECTION</code> will be added to tree style
     */
    protected AbstractNodeTree(final Composite parent, final boolean single, final boolean fullSelection,
                               final Point sizeHints) {
        // sizeHints may be null. Example for style: single false and fullSelection false on a
        // platform where forceFullSelection is true gives SWT.MULTI | SWT.FULL_SELECTION, plus
        // SWT.BORDER unless the parent opts out.
        if(parent == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        this.changeListeners = new ArrayList(3);
        this.nodeListeners = new ArrayList(3);
        this.enableListeners = new ArrayList(3);
        this.collapseListeners = new ArrayList(3);
        this.refreshListeners = new ArrayList(3);
        this.layoutListeners = new ArrayList(3);
        this.nodeToItem = new HashMap();
        // Shared immutable empty list, which is why the selection is always replaced and never
        // edited.
        this.selectedNodes = Collections.EMPTY_LIST;
        this.rootVisible = true;
        int style = single ? SWT.SINGLE : SWT.MULTI;
        if(forceFullSelection || fullSelection) {
            style |= SWT.FULL_SELECTION;
        }

        // The border bit is added unless the parent's data under this key is exactly
        // Boolean.FALSE, compared by identity; any other value, including null, keeps the border.
        if (parent.getData("syntevo.border") != Boolean.FALSE) {
            style |= SWT.BORDER;
        }

        this.tree = new Tree(parent, style);
        if (sizeHints != null) {
            TreeLayout.apply(this.tree, sizeHints);
        }

        // One handler object serves all eight event types, including the tree's own Dispose.
        TreeEventHandler treeEventHandler = new TreeEventHandler(this);
        this.tree.addListener(SWT.MeasureItem, treeEventHandler);
        this.tree.addListener(SWT.EraseItem, treeEventHandler);
        this.tree.addListener(SWT.PaintItem, treeEventHandler);
        this.tree.addListener(SWT.Selection, treeEventHandler);
        this.tree.addListener(SWT.Expand, treeEventHandler);
        this.tree.addListener(SWT.Collapse, treeEventHandler);
        this.tree.addListener(SWT.DefaultSelection, treeEventHandler);
        this.tree.addListener(SWT.Dispose, treeEventHandler);
        this.itemListener = new ItemDisposeHandler(this);
        // Select-all is bound only for multi-selection trees; MOD1 is Ctrl on most platforms and
        // Command on macOS.
        if(!single) {
            KeyBinder.bind(new SelectAllAction(this), KeyStrokes.of(SWT.MOD1, 'A'), this.tree);
        }

        KeyBinder.bind(new ExpandAction(this), KeyStrokes.of(SWT.MOD1, SWT.ARROW_RIGHT), this.tree);
        KeyBinder.bind(new CollapseAction(this), KeyStrokes.of(SWT.MOD1, SWT.ARROW_LEFT), this.tree);
        // Created last; it is only registered on a root by setRoot.
        this.attachListener = new TreeChangeForwarder(this);
    }

    protected void notifyItemExpanded(final TreeNode child, final TreeItem item) {
        if(child == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));
        if(item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "1" }));

        // Rebinding first lets eventHandler update the item before node listeners react.
        if(this.notifyOnAttach) {
            this.notifyMapped(child, item);
        }

        this.fireNodeExpanded(child);
    }

    protected void notifyItemCollapsed(final TreeNode child, final TreeItem item) {
        if(child == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));
        if(item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "1" }));

        if(this.notifyOnAttach) {
            this.notifyMapped(child, item);
        }

        this.fireNodeCollapsed(child);
    }

    /**
     * Nested calls only count. Example: begin, begin, end, end runs onBeginUpdate at the first
     * call and onEndUpdate at the last. The assertion keeps the counter from overflowing.
     */
    public final void beginUpdate() {
        UiThread.checkCurrent();
        Assert.isTrue(this.updateDepth < Integer.MAX_VALUE);
        ++this.updateDepth;
        if(this.updateDepth == 1) {
            this.onBeginUpdate();
        }

    }

    public final void endUpdate() {
        UiThread.checkCurrent();
        // Runs on every endUpdate, inner ones included. Its own fireChanged is suppressed because
        // the depth is decremented only afterwards, so listeners get one notification at the
        // outermost end.
        this.syncSelection();
        Assert.isTrue(this.updateDepth > 0);
        --this.updateDepth;
        if(this.updateDepth == 0) {
            this.onEndUpdate();
            this.flushRefresh();
            this.fireChanged();
        }

    }

    protected final boolean isUpdating() {
        return this.updateDepth > 0;
    }

    /**
     * The factory receives this tree. A null handler is rejected by setEventHandler with
     * IllegalArgumentException before the return check is reached.
     */
    protected final TreeEventListener createEventHandler(final EventHandlerFactory factory) {
        if(factory == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        TreeEventListener handler = factory.createHandler(this);
        this.setEventHandler(handler);
        if(handler == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        else
            return handler;
    }

    protected void setEventHandler(final TreeEventListener eventHandler) {
        if(eventHandler == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        this.eventHandler = eventHandler;
    }

    public final void addFocusListener(final FocusListener listener) {
        if(listener == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        this.tree.addFocusListener(listener);
    }

    /**
     * Duplicates are not filtered, so a listener added twice is refreshed twice per change.
     */
    public final void addChangeListener(final Refreshable listener) {
        if(listener == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        this.changeListeners.add(listener);
    }

    /**
     * Each call registers another FocusHandler on MenuDetect; calling it twice adds two handlers.
     */
    public final void focusOnMenuDetect() {
        this.tree.addListener(SWT.MenuDetect, new FocusHandler(this));
    }

    public final Tree getTree() {
        Tree result = this.tree;
        if(result == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));

        return result;
    }

    public final Control getControl() {
        Tree result = this.tree;
        if(result == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));

        return result;
    }

    /**
     * Order matters: the old root stops forwarding changes, the new one starts, then the root is
     * stored as the widget's data, where getRoot reads it. The selection is then reset without its
     * own change event, and refresh listeners run unless an update is open. A null root leaves an
     * empty tree.
     */
    public void setRoot(final TreeNode root) {
        this.detachRoot();
        if(root != null) {
            root.addListener(this.attachListener);
        }

        this.tree.setData(root);
        this.rebuild();
        this.setSelectionList(Collections.EMPTY_LIST);
        this.flushRefresh();
    }

    /**
     * An unchanged value returns at once; otherwise every item is recreated because the top level
     * changes shape.
     */
    public void setRootVisible(final boolean rootVisible) {
        if(this.rootVisible == rootVisible) {
            return;
        }
        else {
            this.rootVisible = rootVisible;
            this.rebuild();
        }
    }

    public final boolean isRootVisible() {
        return this.rootVisible;
    }

    public final TreeNode getRoot() {
        UiThread.checkCurrent();
        return (TreeNode) this.tree.getData();
    }

    /**
     * Fails through Assert.notNull when no root is set; use getRoot where an empty tree is
     * allowed.
     */
    public final TreeNode requireRoot() {
        TreeNode root = (TreeNode) Assert.notNull(this.getRoot());
        if(root == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));

        return root;
    }

    public final void focus() {
        this.tree.setFocus();
    }

    /**
     * Recreates every item from the model. A visible root becomes the single top item at index 0;
     * a hidden root's children become the top-level items. syncSelection then reads the emptied
     * widget selection, so the selection ends up empty. Redraw is restored in finally, even when
     * item creation throws.
     */
    public final void rebuild() {
        this.setRedraw(false);

        try {
            this.tree.removeAll();
            this.nodeToItem.clear();
            TreeNode root = this.getRoot();
            if(root != null) {
                if(this.rootVisible) {
                    this.createItemAt(root, null, 0);
                }
                else {
                    this.mapChildren(root, null);
                }
            }

            this.syncSelection();
        }
        finally {
            this.setRedraw(true);
        }
    }

    public final void setSuppressNotify(final boolean suppressed) {
        this.suppressNotify = suppressed;
    }

    public final boolean isEnabled() {
        return this.tree.getEnabled();
    }

    /**
     * The loop reads size() on each pass, so a callback added during the loop also runs in the
     * same call.
     */
    public final void setEnabled(final boolean enabled) {
        this.tree.setEnabled(enabled);

        for(int i=0; i<enableListeners.size(); i++) {
            Callback listener = (Callback) enableListeners.get(i);
            listener.perform();
        }
    }

    /**
     * Returns null both for an empty selection and for two or more selected nodes.
     */
    public final TreeNode getSingleSelection() {
        return this.selectedNodes.size() == 1 ? (TreeNode) this.selectedNodes.get(0) : null;
    }

    /**
     * Returns a fresh copy, so callers may change it without touching the cached selection.
     */
    public final List getSelection() {
        ArrayList selection = new ArrayList(this.selectedNodes);
        if(selection == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));

        return selection;
    }

    public final boolean isSelected(final TreeNode n) {
        if(n == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        return this.selectedNodes.contains(n);
    }

    /**
     * Collects each selected node's getPath, then orders them with a NodeComparator built for this
     * tree; the result does not follow the selection order.
     */
    public final List getSelectionKeys() {
        ArrayList keys = new ArrayList(this.selectedNodes.size());
        Iterator iterator = this.selectedNodes.iterator();

        while(iterator.hasNext()) {
            TreeNode node = (TreeNode) iterator.next();
            keys.add(node.getPath());
        }

        Collections.sort(keys, new NodeComparator(this));
        if(keys == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));

        return keys;
    }

    public final int getSelectionCount() {
        return this.selectedNodes.size();
    }

    /**
     * A visible root is selected itself; with a hidden root the first child is selected. A missing
     * root or a hidden root without children selects nothing.
     */
    public final void selectFirst() {
        TreeNode root = this.getRoot();
        if(root == null) {
            return;
        }

        TreeNode first;
        if(this.rootVisible) {
            first = root;
        }
        else {
            if(root.getChildCount() == 0) {
                return;
            }

            first = root.getChild(0);
        }

        this.select(first);
    }

    /**
     * A hidden root is treated like null and clears the selection. Clearing an already empty
     * widget selection returns without a change event.
     */
    public final void select(final TreeNode n) {
        TreeNode target = n;
        if(n != null && this.isHiddenRoot(n)) {
            target = null;
        }

        if(target == null) {
            if(this.tree.getSelectionCount() == 0) {
                return;
            }

            this.tree.deselectAll();
            this.setSelectionList(Collections.<TreeNode>emptyList());
            this.fireChanged();
            return;
        }

        // Skips the work when the widget's only selected item already shows this node.
        if(this.tree.getSelectionCount() == 1) {
            TreeItem[] selection = this.tree.getSelection();
            Assert.isTrue(selection.length == 1);
            if(this.getNode(selection[0]) == n) {
                return;
            }
        }

        // Nodes outside the current model tree are logged and ignored instead of being selected.
        if(!this.isUnderRoot(target)) {
            treeLogger.warn("Node " + NodeFormat.format(target) + " is not within tree structure (root = " + NodeFormat.format(this.getRoot()) + ")");
            return;
        }

        // getItem binds the item if needed, and setSelection replaces any earlier widget
        // selection.
        this.tree.setSelection(this.getItem(target));
        this.setSelectionList(Collections.singletonList(target));
        this.fireChanged();
    }

    /**
     * Does nothing for a hidden root or for an item already in the widget selection, compared by
     * identity. Otherwise the widget adds the item without clearing others, and a new list is
     * built because the cached one may be immutable.
     */
    public final void addToSelection(final TreeNode n) {
        if(n == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        if(this.isHiddenRoot(n)) {
            return;
        }
        else {
            TreeItem item = this.getItem(n);
            TreeItem[] selection = this.tree.getSelection();
            int count = selection.length;

            for(int i = 0; i < count; ++i) {
                TreeItem selected = selection[i];
                if(selected == item) {
                    return;
                }
            }

            this.tree.select(item);
            ArrayList newSelection = new ArrayList(this.selectedNodes.size() + 1);
            newSelection.addAll(this.selectedNodes);
            newSelection.add(n);
            this.setSelectionList(newSelection);
            this.fireChanged();
        }
    }

    /**
     * A hidden root counts as expanded. A node with no mapped item reports false, since findItem
     * never creates items.
     */
    public final boolean isExpanded(final TreeNode node) {
        if(node == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        if(this.isHiddenRoot(node)) {
            return true;
        }
        else {
            TreeItem item = this.findItem(node);
            return item == null ? false : item.getExpanded();
        }
    }

    /**
     * Expanding a leaf does nothing. Before expanding, ancestors are expanded upward, stopping
     * below the root. Example: hidden root R, child A, grandchild B; expandNode(B, true) expands
     * A, then B. Collapsing leaves ancestors alone, and onExpandChanged runs even when the item
     * was already in that state.
     */
    public final void expandNode(final TreeNode node, final boolean expand) {
        if(node == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        if(this.isHiddenRoot(node)) {
            return;
        }
        else {
            if(expand) {
                if(node.getChildCount() == 0) {
                    return;
                }

                TreeNode parent = node.getParent();
                if(parent != null && parent != this.getRoot()) {
                    this.expandNode(parent, true);
                }
            }

            this.setItemExpanded(node, expand);
            this.onExpandChanged(node, expand);
        }
    }

    /**
     * Expanding resolves the item with getItem, binding it if needed; collapsing uses findItem, so
     * an unmapped node is skipped. Neither path fires node listeners, and both return early when
     * the item already has the wanted state.
     */
    protected final void setItemExpanded(final TreeNode n, final boolean expanded) {
        if(n == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        if(this.isHiddenRoot(n)) {
            return;
        }
        else {
            TreeItem item;
            if(expanded) {
                item = this.getItem(n);
                if(item.getExpanded()) {
                    return;
                }

                item.setExpanded(true);
            }
            else {
                item = this.findItem(n);
                if(item == null) {
                    return;
                }

                if(!item.getExpanded()) {
                    return;
                }

                item.setExpanded(false);
            }

        }
    }

    /**
     * Hook for subclasses, called after each expandNode; the base version only checks its
     * argument.
     */
    protected void onExpandChanged(final TreeNode n, final boolean expanded) {
        if(n == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));
    }

    /**
     * With a hidden start root, the root counts as one level. Example: depth 1 expands each
     * top-level item but not their children, and depth 0 does nothing. Each top-level item is
     * bound before recursion because expandRecursive may look up its node.
     */
    public void expandToDepth(final TreeNode start, final int depth, final boolean notify) {
        if(this.isHiddenRoot(start)) {
            if(depth < 1) {
                return;
            }

            int count = this.tree.getItemCount();

            for(int i = 0; i < count; ++i) {
                TreeItem item = this.tree.getItem(i);
                this.attachItem(item, i);
                this.expandRecursive(item, depth - 1, notify);
            }
        }
        else {
            this.expandRecursive(this.getItem(start), depth, notify);
        }

    }

    /**
     * Fully expands only the subtrees of the selected nodes; an empty selection changes nothing.
     * Redraw is suspended so the many changes paint once, and it is restored in finally.
     */
    public void expandAll() {
        List selection = this.getSelection();
        this.tree.setRedraw(false);

        try {
            Iterator iterator = selection.iterator();

            while(iterator.hasNext()) {
                TreeNode node = (TreeNode) iterator.next();
                this.expandToDepth(node, Integer.MAX_VALUE, true);
            }
        }
        finally {
            this.tree.setRedraw(true);
        }

    }

    /**
     * Keeps every node on a selected node's getPathFromRoot open so the selection stays in view.
     * getAllNodes returns pre-order, and reversing it puts each node after all its descendants, so
     * children collapse before their parents. Example: [A, A1, B] becomes [B, A1, A].
     */
    public void collapseAll() {
        List nodes = this.getAllNodes();
        HashSet keptNodes = new HashSet();
        Iterator iterator = this.getSelection().iterator();

        while(iterator.hasNext()) {
            TreeNode selected = (TreeNode) iterator.next();
            keptNodes.addAll(selected.getPathFromRoot());
        }

        iterator = nodes.iterator();

        while(iterator.hasNext()) {
            TreeNode node = (TreeNode) iterator.next();
            if(keptNodes.contains(node)) {
                iterator.remove();
            }
        }

        Collections.reverse(nodes);
        this.tree.setRedraw(false);

        try {
            iterator = nodes.iterator();

            while(iterator.hasNext()) {
                TreeNode node = (TreeNode) iterator.next();
                this.expandNode(node, false);
            }
        }
        finally {
            this.tree.setRedraw(true);
        }

    }

    protected final void fireNodeExpanded(final TreeNode child) {
        if(child == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        Iterator iterator = this.nodeListeners.iterator();

        while(iterator.hasNext()) {
            NodeListener l = (NodeListener) iterator.next();
            l.onExpand(child);
        }

    }

    protected final void fireNodeCollapsed(final TreeNode child) {
        if(child == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        Iterator iterator = this.nodeListeners.iterator();

        while(iterator.hasNext()) {
            NodeListener l = (NodeListener) iterator.next();
            l.onCollapse(child);
        }

    }

    void setRedrawEnabled(final boolean enabled) {
        this.redrawEnabled = enabled;
    }

    /**
     * Does nothing while an update is open; endUpdate calls it again when the depth returns to 0.
     */
    protected final void flushRefresh() {
        if(this.isUpdating()) {
            return;
        }
        else {
            Iterator iterator = this.refreshListeners.iterator();

            while(iterator.hasNext()) {
                RefreshListener a = (RefreshListener) iterator.next();
                a.execute();
            }

        }
    }

    /**
     * The point is in the tree's own coordinates. Returns null when no item is there or the item
     * has no node bound yet; otherwise the hit carries the item's bounds.
     */
    public NodeHit getNodeAt(final Point p) {
        if(p == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        TreeItem item = this.tree.getItem(p);
        if(item == null) {
            return null;
        }
        else {
            TreeNode node = this.getNode(item);
            return node == null ? null : new NodeHit(node, item.getBounds());
        }
    }

    /**
     * Pre-order walk that descends only into expanded items, so children of collapsed items are
     * left out even when their items exist. Each item's data is added as is.
     */
    public List getAllNodes() {
        ArrayList nodes = new ArrayList();
        this.collectNodes(this.tree.getItems(), nodes);
        if(nodes == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));

        return nodes;
    }

    /**
     * Lookup only; never creates an item and returns null for an unmapped node. A mapped item that
     * is disposed, or whose data names another node, throws DockException.
     */
    protected TreeItem findItem(final TreeNode node) {
        if(node == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        TreeItem item = (TreeItem) this.nodeToItem.get(node);
        if(item != null) {
            if(item.isDisposed()) {
                throw new DockException("Item disposed for " + node);
            }

            TreeNode mapped = this.getNode(item);
            if(mapped != node) {
                throw new DockException("Invalid node mapping: " + node + " vs. " + mapped);
            }
        }

        return item;
    }

    /**
     * The parent must already have an item unless it is the hidden root, where the child becomes a
     * top-level item. The child's whole subtree is created at the given index.
     */
    protected void attachNode(final TreeNode child, final int index) {
        if(child == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        TreeNode parent = (TreeNode) Assert.notNull(child.getParent());
        TreeItem parentItem;
        if(this.isHiddenRoot(parent)) {
            parentItem = null;
        }
        else {
            parentItem = this.findItem(parent);
            if(parentItem == null) {
                throw new DockException();
            }
        }

        this.createItemAt(child, parentItem, index);
    }

    /**
     * An unmapped node is ignored. The item is disposed before unmapping, so if the node was
     * selected, the syncSelection in unmapNode no longer sees it in the widget selection.
     */
    protected void removeNode(final TreeNode parent, final TreeNode n) {
        if(parent == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));
        if(n == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "1" }));

        TreeItem item = this.findItem(n);
        if(item == null) {
            return;
        }
        else {
            item.dispose();
            this.removeSubtree(n);
        }
    }

    /**
     * Rebinds the item, then redraws the row across the full client width. Example: item bounds
     * (40, 60, 120, 18) and client area (0, 0, 500, 400) redraw (0, 60, 500, 18). The final false
     * leaves child controls out of the redraw.
     */
    protected void redrawNode(final TreeNode node) {
        if(node == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        if(this.isHiddenRoot(node)) {
            return;
        }
        else {
            TreeItem item = this.findItem(node);
            if(item == null) {
                return;
            }
            else if(item.isDisposed()) {
                return;
            }
            else {
                this.notifyMapped(node, item);
                Rectangle bounds = item.getBounds();
                Rectangle clientArea = this.tree.getClientArea();
                bounds.x = clientArea.x;
                bounds.width = clientArea.width;
                this.tree.redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
            }
        }
    }

    /**
     * Returns the node bound to the item, or null while the item is still unbound.
     */
    public final TreeNode getNode(final TreeItem i) {
        if(i == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        return (TreeNode) i.getData();
    }

    protected final TreeNode requireNode(final TreeItem i) {
        if(i == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        TreeNode node = (TreeNode) Assert.notNull(i.getData());
        if(node == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));

        return node;
    }

    protected final boolean isHiddenRoot(final TreeNode node) {
        return node == this.getRoot() && !this.rootVisible;
    }

    public final void setRedraw(final boolean redraw) {
        this.tree.setRedraw(redraw);
    }

    /**
     * Resolves an item on demand. An existing mapping is returned; the root maps to top item 0
     * when visible and throws DockException when hidden. Other nodes first resolve the parent's
     * item recursively, require matching child counts, and take the item at the model index.
     * Example: C at index 2 under B, B at index 0 under a hidden root, gives tree item 0, then its
     * item 2.
     */
    protected final TreeItem getItem(final TreeNode child) {
        if(child == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        TreeItem item = this.findItem(child);
        if(item != null) {
            if(item == null)
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));

            return item;
        }
        else if(child == this.requireRoot()) {
            if(!this.rootVisible) {
                throw new DockException();
            }
            else {
                item = this.tree.getItem(0);
                this.attachItem(item, 0);
                if(item == null)
                    throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));

                return item;
            }
        }
        else {
            TreeNode parent = (TreeNode) Assert.notNull(child.getParent());

            TreeItem childItem;
            int index;
            if(this.isHiddenRoot(parent)) {
                Assert.isTrue(this.tree.getItemCount() == parent.getChildCount());
                index = parent.indexOfChild(child);
                childItem = this.tree.getItem(index);
            }
            else {
                TreeItem parentItem = this.getItem(parent);
                Assert.isTrue(parentItem.getItemCount() == parent.getChildCount());
                index = parent.indexOfChild(child);
                childItem = parentItem.getItem(index);
            }

            this.attachItem(childItem, index);
            if(childItem == null)
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));

            return childItem;
        }
    }

    /**
     * Rebuilds the cached selection from the widget in the widget's order. Every selected item
     * must already be bound, or requireNode fails. The change event is suppressed during an open
     * update.
     */
    public void syncSelection() {
        TreeItem[] selection = this.tree.getSelection();
        ArrayList nodes = new ArrayList(selection.length);
        int count = selection.length;

        for(int i = 0; i < count; ++i) {
            TreeItem item = selection[i];
            TreeNode node = this.requireNode(item);
            if(this.redrawEnabled) {
                this.notifyMapped(node, item);
            }

            nodes.add(node);
        }

        this.setSelectionList(nodes);
        if(this.redrawEnabled) {
            this.tree.redraw();
        }

        this.fireChanged();
    }

    /**
     * Builds a new menu from the model on each call and installs it as the tree's menu.
     */
    public void setContextMenu(final MenuModel model) {
        if(model == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        ContextMenu menu = new ContextMenu(this.tree.getShell(), model);
        this.tree.setMenu(menu.create());
    }

    private boolean isUnderRoot(final TreeNode node) {
        if(node == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        TreeNode root = this.requireRoot();

        // Walks parent links by identity until the root or the top of the node's own tree is
        // reached.
        for(TreeNode visited = node; visited != null; visited = visited.getParent()) {
            if(visited == root) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the reference without copying; callers pass either a new list or an immutable one.
     */
    private void setSelectionList(final List l) {
        if(l == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        this.selectedNodes = l;
    }

    private void removeChildren(final TreeNode node) {
        if(node == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        Iterator iterator = node.getChildren().iterator();
        while (iterator.hasNext()) {
            TreeNode child = (TreeNode) iterator.next();
            this.removeSubtree(child);
        }

    }

    /**
     * Stops at the first unmapped node; because nodes are mapped parent first, none of its
     * descendants can be mapped.
     */
    private void removeSubtree(final TreeNode startNode) {
        if(startNode == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        if(this.unmapNode(startNode)) {
            this.removeChildren(startNode);
        }
    }

    /**
     * Returns whether a mapping existed, which tells removeSubtree whether to descend. A selected
     * node triggers a fresh syncSelection, and the assertion checks that the node is no longer
     * selected.
     */
    private boolean unmapNode(final TreeNode child) {
        if(child == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        TreeItem item = (TreeItem) this.nodeToItem.remove(child);
        if(item != null) {
            TreeNode mapped = this.getNode(item);
            if(mapped != child) {
                throw new DockException("Invalid item mapping for " + child + " vs. " + mapped);
            }

            this.logMapSize();
        }

        if(this.selectedNodes.contains(child)) {
            this.syncSelection();
            Assert.isTrue(!this.selectedNodes.contains(child));
        }

        return item != null;
    }

    private void logMapSize() {
        if(treeLogger.isDebugEnabled()) {
            treeLogger.debug("nodeToItem.size() = " + this.nodeToItem.size());
        }
    }

    /**
     * Binds a node only to an item whose data is unset; bound items are left as they are.
     */
    private void attachItem(final TreeItem item, final int index) {
        if(this.getNode(item) == null) {
            this.ensureItemNode(item, index);
        }
    }

    /**
     * Rejects measure events for a missing root, an unbound item, a node from another model tree
     * or the hidden root, logging each case instead of calling eventHandler.
     */
    private void onMeasureItem(final Event event) {
        TreeNode root = this.getRoot();
        if(root == null) {
            this.logWarning("measure for empty tree");
        }
        else {
            TreeNode node = this.getNode((TreeItem)event.item);
            if(node == null) {
                this.logWarning("invalid/null node ignored");
            }
            else if(root != node.getRoot()) {
                this.logWarning("invalid node ignored");
            }
            else if(this.isHiddenRoot(node)) {
                this.logWarning("invisible root ignored");
            }
            else {
                this.eventHandler.onMeasureItem(node, event);
            }
        }
    }

    /**
     * These static bridges let the shared event handler reach this tree's private paint and
     * measure methods.
     */
    static void handleMeasureItem(final AbstractNodeTree owner, final Event event) {
        owner.onMeasureItem(event);
    }

    static void handleEraseItem(final AbstractNodeTree owner, final Event event) {
        owner.onEraseItem(event);
    }

    static void handlePaintItem(final AbstractNodeTree owner, final Event event) {
        owner.onPaintItem(event);
    }

    private void logWarning(final String msg) {
        treeLogger.error(msg, new DockException());
    }

    private void onEraseItem(final Event event) {
        TreeNode node = this.getNode((TreeItem)event.item);
        if(node == null) {
            this.logWarning("invalid/null node ignored");
        }
        else {
            this.eventHandler.onEraseItem(node, event);
        }
    }

    private void onPaintItem(final Event event) {
        TreeNode node = this.getNode((TreeItem)event.item);
        if(node == null) {
            this.logWarning("invalid/null node ignored");
        }
        else {
            this.eventHandler.onPaintItem(node, event);
        }
    }

    /**
     * Chooses the node from the item's position: under a parent item, the parent node's child at
     * index; at top level with a visible root, the root itself with index ignored; with a hidden
     * root, the root's child at index.
     */
    private void ensureItemNode(final TreeItem item, final int index) {
        if(item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        TreeItem parentItem = item.getParentItem();

        TreeNode node;
        if(parentItem != null) {
            TreeNode parent = this.requireNode(parentItem);
            Assert.isTrue(index < parent.getChildCount());
            node = parent.getChild(index);
        }
        else if(this.rootVisible) {
            node = this.requireRoot();
        }
        else {
            TreeNode root = this.requireRoot();
            Assert.isTrue(index < root.getChildCount());
            node = root.getChild(index);
        }

        this.mapNode(node, item);
    }

    /**
     * Runs only when updateGate is absent or disabled, and never on macOS. With exactly one
     * selected node that has children, its expansion is toggled, and fireNodeCollapsed or
     * fireNodeExpanded reports the collapse or expansion.
     */
    final void toggleSelectedExpansion() {
        if(this.updateGate == null || !this.updateGate.isEnabled()) {
            if(!Platform.isMac() && this.selectedNodes.size() == 1) {
                TreeNode node = (TreeNode) this.selectedNodes.iterator().next();
                if(node.getChildCount() > 0) {
                    if(this.isExpanded(node)) {
                        // expandNode fires no node listeners itself, so the collapse and expansion
                        // are reported here.
                        this.expandNode(node, false);
                        this.fireNodeCollapsed(node);
                    }
                    else {
                        this.expandNode(node, true);
                        this.fireNodeExpanded(node);
                    }
                }
            }
        }
    }

    /**
     * Iterates a snapshot array, so a listener may add or remove change listeners during refresh.
     */
    private void fireChanged() {
        if(this.isUpdating()) {
            return;
        }
        else {
            Refreshable[] listeners = (Refreshable[])this.changeListeners.toArray(new Refreshable[this.changeListeners.size()]);
            int count = listeners.length;

            for(int i = 0; i < count; ++i) {
                Refreshable listener = listeners[i];
                listener.refresh();
            }

        }
    }

    /**
     * A null item means the children become top-level items of the tree.
     */
    private void mapChildren(final TreeNode node, final TreeItem item) {
        if(node == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        for(int i = 0; i < node.getChildCount(); ++i) {
            this.createItemAt(node.getChild(i), item, i);
        }

    }

    /**
     * Creates the item at the index, maps it, then creates the child's whole subtree, mapping each
     * node before its children.
     */
    private void createItemAt(final TreeNode child, final TreeItem parent, final int index) {
        if(child == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        Assert.isTrue(index >= 0);
        TreeItem item;
        if(parent != null) {
            item = new TreeItem(parent, SWT.NONE, index);
        }
        else {
            item = new TreeItem(this.tree, SWT.NONE, index);
        }

        this.mapNode(child, item);
        this.mapChildren(child, item);
    }

    /**
     * A node may be mapped again only to the same item. The Dispose listener is added only on the
     * first binding, when the item's data is still unset, so rebinding does not stack listeners.
     * Existing data must already be this node.
     */
    private void mapNode(final TreeNode node, final TreeItem item) {
        if(node == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));
        if(item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "1" }));

        TreeItem previous = (TreeItem) this.nodeToItem.put(node, item);
        Assert.isTrue(previous == null || previous == item);
        this.logMapSize();
        Object data = item.getData();
        if(data == null) {
            item.addListener(SWT.Dispose, this.itemListener);
        }
        else {
            Assert.isTrue(data == node);
        }

        item.setData(node);
        this.notifyMapped(node, item);
    }

    private void notifyMapped(final TreeNode node, final TreeItem item) {
        if(node == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));
        if(item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "1" }));

        this.eventHandler.bindItem(node, item);
    }

    /**
     * Only stops forwarding model changes; the tree's items and stored root stay in place.
     */
    final void detachRoot() {
        TreeNode root = this.getRoot();
        if(root != null) {
            root.removeListener(this.attachListener);
        }
    }
    /**
     * Expands the item itself, then its children down to depth further levels: depth 0 expands
     * just this item, depth 1 also its children. Items without children return before depth is
     * counted. With notify, fireNodeExpanded fires only for items that were collapsed before.
     */
    private void expandRecursive(final TreeItem item, int depth, final boolean notify) {
        if(item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));

        if(item.getItemCount() == 0) {
            return;
        }
        else {
            if(!item.getExpanded()) {
                item.setExpanded(true);
                if(notify) {
                    this.fireNodeExpanded(this.requireNode(item));
                }
            }

            --depth;
            if(depth < 0) {
                return;
            }
            else {
                int count = item.getItemCount();

                for(int i = 0; i < count; ++i) {
                    TreeItem child = item.getItem(i);
                    // The child must be bound before recursion, because expandRecursive may call
                    // requireNode on it.
                    this.attachItem(child, i);
                    this.expandRecursive(child, depth, notify);
                }

            }
        }
    }

    /**
     * Visits items in order and adds each node before its expanded children, giving the pre-order
     * that collapseAll reverses.
     */
    private void collectNodes(final TreeItem[] items, final Collection col) {
        if(items == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "0" }));
        if(col == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    new Object[] { "1" }));

        int count = items.length;

        for(int i = 0; i < count; ++i) {
            TreeItem item = items[i];
            col.add(this.getNode(item));
            if(item.getExpanded()) {
                this.collectNodes(item.getItems(), col);
            }
        }

    }
}

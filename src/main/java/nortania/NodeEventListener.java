package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Receives per-node item, expand, collapse and select events, and the tree it is detached from
 * when that tree is disposed.
 */
public interface NodeEventListener {

  void bindItem(TreeNode node, TreeItem item);

  void onExpand(TreeNode node, Event event);
  void onCollapse(TreeNode node, Event event);
  void onSelect(TreeNode node, Event event);

  void onDetach(AbstractNodeTree tree);

}

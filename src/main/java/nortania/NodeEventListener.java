package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Receives per-node item, expand, collapse and select events, plus the tree it is attached to.
 */
public interface NodeEventListener {

  void bindItem(TreeNode node, TreeItem item);

  void onExpand(TreeNode node, Event event);
  void onCollapse(TreeNode node, Event event);
  void onSelect(TreeNode node, Event event);

  void onAttach(AbstractNodeTree tree);

}

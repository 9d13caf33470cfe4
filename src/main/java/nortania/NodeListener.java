package nortania;

/**
 * Notified when a node is expanded or collapsed.
 */
public interface NodeListener {
  void onExpand(TreeNode node);
  void onCollapse(TreeNode node);
}

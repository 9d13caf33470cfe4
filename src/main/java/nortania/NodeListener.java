package nortania;

/**
 * Notified when a node is added or removed.
 */
public interface NodeListener {
  void onAdd(TreeNode node);
  void onRemove(TreeNode node);
}

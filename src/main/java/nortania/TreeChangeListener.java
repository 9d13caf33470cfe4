package nortania;

/**
 * Receives changes fired from a root TreeNode for its whole tree.
 */
interface TreeChangeListener {

  void onChildInserted( TreeNode child, int index );

  void onChildRemoved( TreeNode parent );

  void onChildMoved( TreeNode oldParent, TreeNode newParent );

}

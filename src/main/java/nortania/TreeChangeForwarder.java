/*
 * Passes node-tree changes on to the owning view. An insertion attaches the child at its index, a
 * removal drops the child and a change redraws the node. Each event ends with flushRefresh.
 */
package nortania;

class TreeChangeForwarder implements TreeChangeListener {

  final AbstractNodeTree owner;

  TreeChangeForwarder(AbstractNodeTree owner) {
    this.owner = owner;
  }

  @Override
  public void onChildInserted(TreeNode child, int index) {
    owner.attachNode(child, index);
    owner.flushRefresh();
  }

  @Override
  public void onChildRemoved(TreeNode parent, TreeNode child) {
    owner.removeNode(parent, child);
    owner.flushRefresh();
  }

  @Override
  public void onNodeChanged(TreeNode node) {
    owner.redrawNode(node);
    owner.flushRefresh();
  }
}

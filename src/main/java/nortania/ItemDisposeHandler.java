package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class ItemDisposeHandler implements Listener {

  final AbstractNodeTree owner;

  ItemDisposeHandler(AbstractNodeTree owner) {
    this.owner = owner;
  }

  /**
   * Removes the node-to-item mapping once the item is disposed, so the map keeps no disposed
   * widgets.
   */
  @Override
  public void handleEvent(Event event) {
    TreeItem item = (TreeItem) event.widget;
    TreeNode node = owner.getNode(item);
    // sanity check: the disposed item must be the one mapped to its node
    Assert.check(item == owner.nodeToItem.remove(node));
  }
}

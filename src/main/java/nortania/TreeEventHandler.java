package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A single listener that routes every registered SWT tree event type to the owning tree.
 */
class TreeEventHandler implements Listener {

  final AbstractNodeTree owner;

  TreeEventHandler(AbstractNodeTree owner) {
    this.owner = owner;
  }

  @Override
  public void handleEvent(Event event) {
    if (event.type == SWT.MeasureItem) {
      AbstractNodeTree.handleMeasureItem(owner, event);
    } else if (event.type == SWT.EraseItem) {
      AbstractNodeTree.handleEraseItem(owner, event);
    } else if (event.type == SWT.PaintItem) {
      AbstractNodeTree.handlePaintItem(owner, event);
    } else if (event.type == SWT.Selection) {
      owner.syncSelection();
    } else if (event.type == SWT.Expand) {
      // Expand events are ignored while a rebuild is pending, so no item is reported as expanded
      // mid-rebuild.
      if (owner.pendingRebuild) {
        return;
      }
      TreeItem item = (TreeItem) event.item;
      owner.notifyItemExpanded(owner.requireNode(item), item);
    } else if (event.type == SWT.Collapse) {
      TreeItem item = (TreeItem) event.item;
      owner.notifyItemCollapsed(owner.requireNode(item), item);
    } else if (event.type == SWT.DefaultSelection) {
      owner.toggleSelectedExpansion();
    } else if (event.type == SWT.Dispose) {
      // On dispose, the root is detached first, and only then is the event handler, if any,
      // detached from the owner.
      owner.detachRoot();
      if (owner.eventHandler != null) {
        owner.eventHandler.onDetach(owner);
      }
    }
  }
}

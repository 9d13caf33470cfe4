package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Moves keyboard focus to the tree for whatever event type it is registered for.
 */
class FocusHandler implements Listener {

  final AbstractNodeTree owner;

  FocusHandler(AbstractNodeTree outer0) {
    owner = outer0;
  }

  @Override
  public void handleEvent(Event event) {
    owner.tree.setFocus();
  }
}

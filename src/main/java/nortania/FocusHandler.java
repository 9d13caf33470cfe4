/*
 * Widget listener that, on any event it receives, moves keyboard focus to the owner's tree
 * control.
 */
package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusHandler implements Listener {

  final AbstractNodeTree owner;

  FocusHandler(AbstractNodeTree owner) {
    this.owner = owner;
  }

  @Override
  public void handleEvent(Event event) {
    owner.tree.setFocus();
  }
}

package com.syntevo.dock.gui;

import org.eclipse.swt.widgets.Control;

public final class ControlFocus {

  private ControlFocus() {
  }

  /**
   * Brings the control's shell to the front, so the focus or message that follows lands there.
   */
  public static void prepare( Control control ) {
    control.getShell().setActive();
  }

}

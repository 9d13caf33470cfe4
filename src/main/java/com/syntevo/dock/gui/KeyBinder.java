package com.syntevo.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

import nortania.Action;

public final class KeyBinder {

  private KeyBinder() {
  }

  /**
   * A key-down on the control with exactly the stroke's modifiers and key runs the action and
   * stops the control's own handling of that key.
   */
  public static void bind( final Action action, final int stroke, Control control ) {
    control.addListener( SWT.KeyDown, event -> {
      if( KeyStrokes.of( event.stateMask & SWT.MODIFIER_MASK, event.keyCode ) == stroke ) {
        event.doit = false;
        action.run();
      }
    } );
  }

}

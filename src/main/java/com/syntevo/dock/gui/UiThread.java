package com.syntevo.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Guards code that may only run on the SWT display's thread.
 */
public final class UiThread {

  private UiThread() {
  }

  /**
   * Throws SWT's "Invalid thread access" unless the calling thread runs a display.
   */
  public static void checkThread() {
    if( Display.getCurrent() == null ) {
      SWT.error( SWT.ERROR_THREAD_INVALID_ACCESS );
    }
  }

  public static void checkCurrent() {
    checkThread();
  }

}

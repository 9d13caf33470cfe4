package com.syntevo.dock.gui;

/**
 * A key stroke is SWT's accelerator form: the modifier bits or'ed with the key code, letters in
 * lower case.
 */
public final class KeyStrokes {

  private KeyStrokes() {
  }

  public static int of( int modifiers, int key ) {
    return modifiers | Character.toLowerCase( key );
  }

}

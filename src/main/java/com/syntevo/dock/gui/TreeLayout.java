package com.syntevo.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Tree;

public final class TreeLayout {

  private TreeLayout() {
  }

  /**
   * Grid layout data that fills the cell and prefers the hinted width and height.
   */
  public static void apply( Tree tree, Point sizeHints ) {
    GridData data = new GridData( SWT.FILL, SWT.FILL, true, true );
    data.widthHint = sizeHints.x;
    data.heightHint = sizeHints.y;
    tree.setLayoutData( data );
  }

}

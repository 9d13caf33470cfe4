package com.syntevo.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import nortania.Action;

/**
 * A pop-up menu with one item for each entry of a MenuModel; choosing an item runs its action.
 */
public final class ContextMenu {

  private final Shell shell;
  private final MenuModel model;

  public ContextMenu( Shell shell, MenuModel model ) {
    this.shell = shell;
    this.model = model;
  }

  public Menu create() {
    Menu menu = new Menu( shell, SWT.POP_UP );
    for( int i = 0; i < model.labels.size(); i++ ) {
      MenuItem item = new MenuItem( menu, SWT.PUSH );
      item.setText( ( String )model.labels.get( i ) );
      final Action action = ( Action )model.actions.get( i );
      item.addListener( SWT.Selection, event -> action.run() );
    }
    return menu;
  }

}

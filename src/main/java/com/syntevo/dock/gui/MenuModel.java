package com.syntevo.dock.gui;

import java.util.ArrayList;
import java.util.List;

import nortania.Action;

/**
 * Labelled actions, in the order of their menu items.
 */
public final class MenuModel {

  final List labels = new ArrayList();
  final List actions = new ArrayList();

  public void add( String label, Action action ) {
    labels.add( label );
    actions.add( action );
  }

}

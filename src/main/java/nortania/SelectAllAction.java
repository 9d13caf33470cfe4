package nortania;

class SelectAllAction extends Action {

  final AbstractNodeTree owner;

  SelectAllAction(AbstractNodeTree outer0) {
    owner = outer0;
  }

  @Override
  protected void perform() {
    owner.tree.selectAll();
    // SWT's selectAll sends no Selection event, so the selection is synced by hand.
    owner.syncSelection();
  }
}

package nortania;

/**
 * Action bound to one tree; perform delegates all its work to that tree.
 */
class CollapseAction extends Action {

  final AbstractNodeTree owner;

  CollapseAction(AbstractNodeTree outer0) {
    owner = outer0;
  }

  @Override
  protected void perform() {
    owner.collapseAll();
  }
}

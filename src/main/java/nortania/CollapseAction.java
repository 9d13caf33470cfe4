/*
 * Action that calls the owning tree's collapseAll when performed.
 */
package nortania;

class CollapseAction extends Action {

  final AbstractNodeTree owner;

  CollapseAction(AbstractNodeTree owner) {
    this.owner = owner;
  }

  @Override
  protected void perform() {
    owner.collapseAll();
  }
}

/*
 * Action that calls the owning tree's expandAll when performed.
 */
package nortania;

class ExpandAction extends Action {

  final AbstractNodeTree owner;

  ExpandAction(AbstractNodeTree owner) {
    this.owner = owner;
  }

  @Override
  protected void perform() {
    owner.expandAll();
  }
}

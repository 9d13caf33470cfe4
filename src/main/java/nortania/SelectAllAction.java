/*
 * Action that selects every item in the owner's tree widget, then brings the owner's selection
 * state in line with it.
 */
package nortania;

class SelectAllAction extends Action {

  final AbstractNodeTree owner;

  SelectAllAction(AbstractNodeTree owner) {
    this.owner = owner;
  }

  @Override
  protected void perform() {
    owner.tree.selectAll();
    owner.syncSelection();
  }
}

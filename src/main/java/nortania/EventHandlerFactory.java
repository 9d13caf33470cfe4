/*
 * Creates the tree event listener for a given node tree.
 */
package nortania;

public interface EventHandlerFactory {
  TreeEventListener createHandler(AbstractNodeTree tree);
}

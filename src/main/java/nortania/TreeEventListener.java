/*
 * Subtype of NodeEventListener that adds no methods and is what EventHandlerFactory creates.
 */
package nortania;

public interface TreeEventListener extends NodeEventListener {
  
}

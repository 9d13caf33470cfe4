/*
 * Anything that can be asked to refresh itself through refresh.
 */
package nortania;

public interface Refreshable {
  void refresh();
}

/*
 * Single-method listener invoked through execute.
 */
package nortania;

public interface RefreshListener {
  void execute();
}

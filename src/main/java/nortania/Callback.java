/*
 * Single no-argument action that callers run through perform.
 */
package nortania;

public interface Callback {
  void perform();
}

package nortania;

/**
 * Single-method callback with no arguments and no result.
 */
public interface Action2 {
  void execute();
}

package nortania;

/**
 * A copier whose running copy can be stopped from another thread.
 */
public interface Cancellable extends Copier {

  /** Aborts a started <code>copy()</code> operation and returns once a pending write has completed */
  void cancel();

}

package nortania;

/**
 * Work to do once when the JVM shuts down; see ShutdownRegistry.
 */
public abstract class ShutdownHook {

  protected abstract void run();

}

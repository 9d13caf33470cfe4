/*
 * Each register call adds its own JVM shutdown thread that runs the hook.
 */
package nortania;

public final class ShutdownRegistry {

  private ShutdownRegistry() {
  }

  public static void register( final ShutdownHook hook ) {
    Runtime.getRuntime().addShutdownHook( new Thread( hook::run ) );
  }

}

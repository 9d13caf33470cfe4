/*
 * Each call makes a new Logger wrapper around the named java.util.logging logger.
 */
package nortania;

public final class LogFactory {

  private LogFactory() {
  }

  public static Logger getLogger( String name ) {
    return new Logger( name );
  }

}

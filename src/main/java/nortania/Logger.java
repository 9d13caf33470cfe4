package nortania;

import java.util.logging.Level;

/**
 * Thin layer over java.util.logging: warn is WARNING, error is SEVERE and debug is FINE.
 */
public final class Logger {

  private final java.util.logging.Logger log;

  Logger( String name ) {
    log = java.util.logging.Logger.getLogger( name );
  }

  public void info( String message ) {
    log.info( message );
  }

  public void info( String message, Throwable throwable ) {
    log.log( Level.INFO, message, throwable );
  }

  public void warn( String message ) {
    log.warning( message );
  }

  public void warn( String message, Throwable throwable ) {
    log.log( Level.WARNING, message, throwable );
  }

  public void error( String message ) {
    log.severe( message );
  }

  public void error( String message, Throwable throwable ) {
    log.log( Level.SEVERE, message, throwable );
  }

  public void debug( String message ) {
    log.fine( message );
  }

  public boolean isDebugEnabled() {
    return log.isLoggable( Level.FINE );
  }

}

/*
 * Every level method goes through log, which calls logp and gives the logger's name as the source
 * class and no method name. Without that, java.util.logging would look up the calling frame
 * itself.
 */
package nortania;

import java.util.logging.Level;

/**
 * Thin layer over java.util.logging: warn is WARNING, error is SEVERE and debug is FINE. Records
 * name the logger as their source.
 */
public final class Logger {

  private final java.util.logging.Logger log;

  Logger( String name ) {
    // java.util.logging returns the same logger for the same name, so wrappers that share a name
    // also share its level and handlers.
    log = java.util.logging.Logger.getLogger( name );
  }

  private void log( Level level, String message, Throwable throwable ) {
    log.logp( level, log.getName(), null, message, throwable );
  }

  public void info( String message ) {
    log( Level.INFO, message, null );
  }

  public void info( String message, Throwable throwable ) {
    log( Level.INFO, message, throwable );
  }

  public void warn( String message ) {
    log( Level.WARNING, message, null );
  }

  public void warn( String message, Throwable throwable ) {
    log( Level.WARNING, message, throwable );
  }

  public void error( String message ) {
    log( Level.SEVERE, message, null );
  }

  public void error( String message, Throwable throwable ) {
    log( Level.SEVERE, message, throwable );
  }

  public void debug( String message ) {
    log( Level.FINE, message, null );
  }

  public boolean isDebugEnabled() {
    // Lets callers skip building a debug message when FINE is filtered out; logp still does its
    // own level check.
    return log.isLoggable( Level.FINE );
  }

}

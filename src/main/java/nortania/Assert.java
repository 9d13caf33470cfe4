package nortania;

/**
 * Checks of internal rules; a failed check throws DockException.
 */
public final class Assert {

  private static final Logger LOG = LogFactory.getLogger( "q.assert" );

  private Assert() {
  }

  public static void check( boolean condition ) {
    if( !condition ) {
      throw new DockException( "Assertion failed" );
    }
  }

  public static void isTrue( boolean condition ) {
    check( condition );
  }

  public static Object notNull( Object object ) {
    check( object != null );
    return object;
  }

  /**
   * Logs the error with the context it happened in and returns, so the caller can go on.
   */
  public static void reportError( String context, Exception exception ) {
    LOG.error( "Error for: " + context, exception );
  }

}

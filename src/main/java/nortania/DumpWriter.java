package nortania;

/**
 * Writes dump lines to a log at a fixed level.
 */
public final class DumpWriter {

  public static final DumpWriter INFO = new DumpWriter( false );
  public static final DumpWriter ERROR = new DumpWriter( true );

  private final boolean error;

  private DumpWriter( boolean error ) {
    this.error = error;
  }

  public void write( Logger log, String line ) {
    if( error ) {
      log.error( line );
    } else {
      log.info( line );
    }
  }

}

package nortania;

/**
 * Unchecked exception for broken internal rules.
 */
public class DockException extends RuntimeException {

  public DockException() {
  }

  public DockException( String message ) {
    super( message );
  }

  public DockException( Throwable cause ) {
    super( cause );
  }

}

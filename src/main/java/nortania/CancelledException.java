package nortania;

/**
 * Checked exception with the fixed message "Cancelled".
 */
public class CancelledException extends SyncException2 {

  public CancelledException() {
    super( "Cancelled" );
  }

}

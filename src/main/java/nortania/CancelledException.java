/*
 * Operation exception that always carries the fixed message "Cancelled".
 */
package nortania;

public class CancelledException extends OperationException {

  public CancelledException() {
    super( "Cancelled" );
  }

}

package nortania;

/**
 * Checked exception. The third constructor chains another OperationException as its cause.
 */
public class OperationException extends Exception {
  public OperationException(String s) {
    super(s);
  }

  public OperationException(Throwable throwable) {
    super(throwable);
  }

  public OperationException(String s, OperationException e) {
    super(s, e);
  }
}

package nortania;

/**
 * Checked exception. The third constructor chains another SyncException2 as its cause.
 */
public class SyncException2 extends Exception {
  public SyncException2(String s) {
    super(s);
  }

  public SyncException2(Throwable throwable) {
    super(throwable);
  }

  public SyncException2(String s, SyncException2 e) {
    super(s, e);
  }
}

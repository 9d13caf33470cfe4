package nortania;

public final class Threads {

  private Threads() {
  }

  /**
   * An interrupt ends the sleep early and leaves the thread's interrupt flag set.
   */
  public static void sleep( double seconds ) {
    try {
      Thread.sleep( ( long )( seconds * 1000 ) );
    }
    catch( InterruptedException e ) {
      Thread.currentThread().interrupt();
    }
  }

}

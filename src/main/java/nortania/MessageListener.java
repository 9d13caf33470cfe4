package nortania;

/**
 * Told which button closed a message box.
 */
public interface MessageListener {

  /** @param button the SWT button constant, such as SWT.OK */
  void onClosed( int button );

}

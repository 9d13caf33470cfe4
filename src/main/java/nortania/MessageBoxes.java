package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public final class MessageBoxes {

  private MessageBoxes() {
  }

  /**
   * Opens a modal box over the shell with the message and, when not null, the detail below it.
   * The listener, when not null, is told which button closed it.
   */
  public static void show( Shell shell, String message, String detail, boolean warning,
                           MessageListener listener ) {
    MessageBox box = new MessageBox( shell, ( warning ? SWT.ICON_WARNING : SWT.ICON_ERROR ) | SWT.OK );
    box.setText( shell.getText() );
    box.setMessage( detail == null ? message : message + "\n\n" + detail );
    int button = box.open();
    if( listener != null ) {
      listener.onClosed( button );
    }
  }

}

package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Shared test helpers: a shell on the default display, Enter pressed for the message box that a
 * test opens, and the records of a logger.
 */
public final class SwtSupport {

  private SwtSupport() {
  }

  public static Shell newShell() {
    Shell shell = new Shell( Display.getDefault() );
    shell.setSize( 400, 400 );
    return shell;
  }

  /** Presses Enter, through the X server, once the box that is about to open shows. */
  public static void pressEnterLater() {
    final Display display = Display.getDefault();
    display.timerExec( 1500, () -> {
      for( int type : new int[] { SWT.KeyDown, SWT.KeyUp } ) {
        Event event = new Event();
        event.type = type;
        event.character = SWT.CR;
        event.keyCode = SWT.CR;
        display.post( event );
      }
    } );
  }

  /** Collects the messages logged under the name from now on. */
  public static List captureLog( String loggerName ) {
    final List messages = new ArrayList();
    java.util.logging.Logger.getLogger( loggerName ).addHandler( new Handler() {
      @Override
      public void publish( LogRecord record ) {
        messages.add( record.getMessage() );
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    } );
    return messages;
  }

}

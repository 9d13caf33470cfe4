/*
 * Checks how showError presents a SyncException. It opens a message box over the main shell, tells
 * a ControlHolder target it was shown, focuses a plain control target and reports the pressed
 * button to the listener. When the message is null it opens no box. Each box is closed by the
 * Enter that pressEnterLater posts, and a call from a thread other than the UI thread must throw.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ErrorDisplayerTest {

  private final Shell shell = SwtSupport.newShell();
  private final List buttons = new ArrayList();
  /**
   * Records the button code each closed box reports, such as SWT.OK.
   */
  private final MessageListener listener = button -> buttons.add( button );

  @AfterEach
  void dispose() {
    shell.dispose();
  }

  /** A field whose getErrorControl must not be used when it is a ControlHolder too. */
  private static class Field implements ErrorSource, ControlHolder {
    final Control control;
    int shown;

    Field( Control control ) {
      this.control = control;
    }

    @Override
    public Control getErrorControl() {
      throw new AssertionError( "the ControlHolder's control comes first" );
    }

    @Override
    public void notifyShown() {
      shown++;
    }

    @Override
    public Control getControl() {
      return control;
    }
  }

  @Test
  void showsTheErrorOfEachKindOfTargetOverTheMainShell() throws Exception {
    AppContext.setMainShell( shell );
    shell.open();
    Text first = new Text( shell, SWT.BORDER );
    Text second = new Text( shell, SWT.BORDER );
    first.setBounds( 0, 0, 100, 25 );
    second.setBounds( 0, 30, 100, 25 );
    Field field = new Field( first );

    SwtSupport.pressEnterLater();
    // The call blocks until the posted Enter closes the box, so shown and buttons can be checked
    // only afterwards.
    ErrorDisplayer.showError( new SyncException( field, "Bad value", "Use digits" ), listener );
    assertEquals( 1, field.shown );
    assertEquals( List.of( SWT.OK ), buttons );

    // Only the private constructor takes a plain control as the target.
    Constructor plain = SyncException.class.getDeclaredConstructor( Object.class, String.class, String.class );
    plain.setAccessible( true );
    SwtSupport.pressEnterLater();
    ErrorDisplayer.showError( ( SyncException )plain.newInstance( second, "Bad", null ), listener );
    assertSame( second, shell.getDisplay().getFocusControl() );

    SwtSupport.pressEnterLater();
    // A null listener is allowed: the box still opens, but buttons gains no entry.
    ErrorDisplayer.showError( new SyncException( null, "No target" ), null );
    assertEquals( 2, buttons.size() );

    // A null message opens no box: this returns without anyone pressing Enter.
    ErrorDisplayer.showError( new SyncException( field, null ), listener );
    assertEquals( 2, field.shown );
    assertEquals( 2, buttons.size() );
  }

  @Test
  void refusesToRunOffTheUiThread() throws Exception {
    final Throwable[] thrown = new Throwable[ 1 ];
    Thread thread = new Thread( () -> {
      try {
        ErrorDisplayer.showError( new SyncException( null, "x" ), null );
      }
      catch( Throwable t ) {
        thrown[ 0 ] = t;
      }
    } );
    thread.start();
    thread.join();
    assertTrue( thrown[ 0 ] instanceof SWTException );
  }

}

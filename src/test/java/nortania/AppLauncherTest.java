/*
 * Starts the whole application in-process against a temporary home and directory. In the first
 * test a timer fires while start is running: it records the main window's title and top tree rows,
 * then closes the window so start returns. In the second test the lock file is already held, so
 * the launch only shows a message box.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppLauncherTest {

  @TempDir
  Path home;

  @TempDir
  Path directory;

  @BeforeEach
  void useTemporaryHome() {
    // Settings, options and the lock file land under the temporary home; clearing the main shell
    // keeps one test's window out of the next.
    System.setProperty( "user.home", home.toString() );
    AppContext.setMainShell( null );
  }

  @Test
  void showsTheDirectoryTreeInNameOrder() throws IOException {
    Files.createDirectories( directory.resolve( "beta/inner" ) );
    Files.createDirectories( directory.resolve( "alpha" ) );
    Files.writeString( directory.resolve( "beta/inner/deep.txt" ), "x" );
    Files.writeString( directory.resolve( "zeta.txt" ), "z" );
    List messages = SwtSupport.captureLog( "q.app" );

    final List rows = new ArrayList();
    final List window = new ArrayList();
    Display.getDefault().timerExec( 500, () -> {
      Shell shell = AppContext.getMainShell();
      window.add( shell.getText() );
      TreeItem root = ( ( Tree )shell.getChildren()[ 0 ] ).getItem( 0 );
      rows.add( root.getText() + " " + root.getExpanded() );
      for( TreeItem item : root.getItems() ) {
        rows.add( item.getText() + " " + item.getExpanded() + " " + item.getItemCount() );
      }
      shell.close();
    } );
    new AppLauncher( new String[] { directory.toString() } ).start();

    assertEquals( List.of( "NortaNia - " + directory ), window );
    // The root row is expanded and its children are collapsed and sorted by name; beta counts one
    // child, its subdirectory.
    assertEquals( List.of( directory.getFileName() + " true", "alpha false 0", "beta false 1", "zeta.txt false 0" ), rows );
    assertTrue( messages.contains( "Starting NortaNia on " + HostNameCache.getHostName() ) );
    // A normal exit deletes the lock file.
    assertFalse( new File( home.toFile(), ".nortania/app.lock" ).exists() );
  }

  @Test
  void aSecondStartOnlySaysThatNortaNiaRuns() throws IOException {
    File settings = new File( home.toFile(), ".nortania" );
    settings.mkdirs();
    Files.writeString( new File( settings, "nortania.vmoptions" ).toPath(), "-Dnortania.test.option=set\n" );
    AppLockFile running = new AppLockFile( new File( settings, "app.lock" ) );
    // Holding the lock makes the launch see a running instance; the Enter posted next dismisses
    // its message box.
    assertTrue( running.lock( true ) );

    SwtSupport.pressEnterLater();
    new AppLauncher( new String[] { directory.toString() } ).start();
    running.unlock();
    assertNull( AppContext.getMainShell() );
    // The options file is applied even though the start is refused.
    assertEquals( "set", System.getProperty( "nortania.test.option" ) );
  }

}

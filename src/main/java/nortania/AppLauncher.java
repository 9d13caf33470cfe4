/*
 * Starts the program in a fixed order. VmOptions.initialize must come first, because Settings
 * takes its settings directory from it, and ProductInfo must be set before its name titles
 * anything. If the lock cannot be taken, a message shows and start returns. Otherwise the
 * environment is logged, images load, and the main shell with the directory tree runs its event
 * loop until the shell is disposed. The display is then disposed and only after that the lock is
 * released.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts NortaNia: settings, the single-instance lock, the environment dump, and the main window
 * with the tree of the directory named by the first argument (the working directory when none is
 * given).
 */
public final class AppLauncher {

  private static final Logger LOG = LogFactory.getLogger( "q.app" );

  private final String[] arguments;

  public AppLauncher( String[] arguments ) {
    this.arguments = arguments;
  }

  public void start() {
    try {
      VmOptions.initialize( "nortania" );
    }
    catch( IOException e ) {
      // Nothing has been created yet, so rethrowing unchecked leaves nothing to dispose.
      throw new UncheckedIOException( e );
    }
    ProductInfo.initialize(
        "NortaNia",
        "NortaNia",
        "support@vendor.example",
        "sales@vendor.example",
        "vendor",
        "vendor" );
    String name = ProductInfo.getName();
    Display display = Display.getDefault();
    AppLockFile lockFile = Settings.getApplicationContext().createAppLockFile();
    if( !lockFile.lock( true ) ) {
      // This shell only gives the message box a parent and a title. The display is disposed here
      // because the finally below is not reached on this path.
      Shell shell = new Shell( display );
      shell.setText( name );
      MessageBoxes.show( shell, name + " is already running.", null, true, null );
      display.dispose();
      return;
    }
    try {
      EnvironmentDumper.dumpAll( "Starting " + name + " on " + HostNameCache.getHostName(), LOG,
                                 DumpWriter.INFO );
      // Loads on Display.getCurrent(), which is the display that getDefault created on this thread
      // just above.
      ImageResources.initialize();
      // With no argument, "" resolves to the working directory. normalize removes "." and ".."
      // parts, so "a/../b" becomes the absolute path of "b".
      File directory = Paths.get( arguments.length > 0 ? arguments[ 0 ] : "" ).toAbsolutePath().normalize().toFile();
      Shell shell = new Shell( display );
      shell.setText( name + " - " + directory );
      shell.setImage( ImageResources.getAppIcon() );
      shell.setLayout( new FillLayout() );
      // Set before the tree is built, so any code that asks AppContext for the main shell gets
      // this one.
      AppContext.setMainShell( shell );

      DirectoryTree tree = new DirectoryTree( shell );
      tree.setRoot( new ValueNode( directory ) );
      TreeSynchronizer.synchronize( tree, new DirectorySyncHandler(), RecurseMode.FIRST_LEVEL );

      shell.setSize( 600, 500 );
      shell.open();
      // Sleeps when no event is pending, and the loop ends once the user closes and disposes the
      // shell.
      while( !shell.isDisposed() ) {
        if( !display.readAndDispatch() ) {
          display.sleep();
        }
      }
    }
    finally {
      display.dispose();
      lockFile.unlock();
    }
  }

}

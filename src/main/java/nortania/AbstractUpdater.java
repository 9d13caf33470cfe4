/*
 * Applies an archive to a directory while holding the shared lock. run checks for two arguments,
 * builds a titled shell on the default display and takes the lock, then update opens the archive
 * and walks its entries in archive order. For each entry it builds an UpdateTask whose content
 * supplier opens that entry's stream only when called, shows the target path from getTargetFile,
 * and lets processEntry write it. Subclasses supply initPlatform, which runs before any shell
 * exists, the icon, the target mapping and the writing.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Applies an update archive to an installation directory, entry by entry, in a window with a
 * progress bar. Arguments: &lt;update.zip&gt; &lt;installation directory&gt;. It holds the
 * program's lock file while it writes, so no file is replaced while the program runs.
 */
public abstract class AbstractUpdater {

  private final ApplicationContext context;

  protected AbstractUpdater( ApplicationContext context ) {
    this.context = context;
  }

  protected abstract File getTargetFile( UpdateTask task );

  protected abstract void processEntry( UpdateTask task ) throws IOException;

  protected abstract void initPlatform();

  public abstract Image getIcon();

  public final void run( String[] args ) {
    // Extra arguments are ignored; with fewer than two, nothing is created, not even the display.
    if( args.length < 2 ) {
      System.err.println( "Usage: NortaNiaUpdater <update.zip> <installation directory>" );
      return;
    }
    Display display = Display.getDefault();
    try {
      initPlatform();
      Shell shell = new Shell( display, SWT.TITLE | SWT.BORDER );
      shell.setText( ProductInfo.getName() + " Update" );
      shell.setImage( getIcon() );
      AppLockFile lockFile = context.createAppLockFile();
      // This return still passes through the outer finally, so the display is disposed, but unlock
      // is not called because the inner try never started.
      if( !lockFile.lock( true ) ) {
        MessageBoxes.show( shell, ProductInfo.getName() + " is running: close it before the update.",
                           null, true, null );
        return;
      }
      try {
        update( shell, new File( args[ 0 ] ), new File( args[ 1 ] ) );
      }
      catch( IOException | UncheckedIOException e ) {
        MessageBoxes.show( shell, "The update failed.", e.getMessage(), false, null );
      }
      finally {
        // The lock is released before the outer finally disposes the display.
        lockFile.unlock();
      }
    }
    finally {
      display.dispose();
    }
  }

  private void update( Shell shell, File archive, File installationDirectory ) throws IOException {
    // The entry suppliers read from this ZipFile, so processEntry must open their streams inside
    // the loop, before the zip is closed.
    try( ZipFile zip = new ZipFile( archive ) ) {
      shell.setLayout( new GridLayout() );
      Label label = new Label( shell, SWT.NONE );
      label.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
      ProgressBar bar = new ProgressBar( shell, SWT.HORIZONTAL );
      bar.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
      // zip.size() counts directory entries too, and each entry adds one, so an archive of 3
      // entries sets the selection to 1, 2 and then 3, which is the maximum.
      bar.setMaximum( zip.size() );
      shell.setSize( 500, 120 );
      shell.open();
      int done = 0;
      for( Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
        ZipEntry entry = ( ZipEntry )entries.nextElement();
        UpdateTask task = new UpdateTask( entry.getName(), entry.isDirectory(),
                                          () -> zip.getInputStream( entry ), installationDirectory );
        label.setText( getTargetFile( task ).getPath() );
        processEntry( task );
        bar.setSelection( ++done );
        // Handles pending events without sleeping, so the label and bar repaint between entries
        // while the work goes on.
        while( shell.getDisplay().readAndDispatch() ) {
          // let the window show the progress
        }
      }
      shell.close();
    }
  }

}

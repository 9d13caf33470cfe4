/*
 * initialize loads app-icon.png next to this class onto the current display and keeps it, and
 * getAppIcon returns null until then.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The program's images, loaded on the current display.
 */
public final class ImageResources {

  private static Image appIcon;

  private ImageResources() {
  }

  public static void initialize() {
    try( InputStream in = ImageResources.class.getResourceAsStream( "app-icon.png" ) ) {
      // Display.getCurrent() belongs to the calling thread, so initialize must run on the UI
      // thread.
      appIcon = new Image( Display.getCurrent(), in );
    }
    catch( IOException e ) {
      throw new UncheckedIOException( e );
    }
  }

  public static Image getAppIcon() {
    return appIcon;
  }

}

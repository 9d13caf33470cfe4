package nortania;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public final class FileOperations {

  private FileOperations() {
  }

  public static File getTargetFile( UpdateTask task ) {
    return new File( task.getInstallationDirectory(), task.getName() );
  }

  /**
   * Creates a directory entry; writes a file entry over any older file, creating its parent
   * directories first. An I/O error is thrown as UncheckedIOException.
   */
  public static void processEntry( UpdateTask task ) {
    File target = getTargetFile( task );
    try {
      if( task.isDirectory() ) {
        Files.createDirectories( target.toPath() );
        return;
      }
      Files.createDirectories( target.getParentFile().toPath() );
      try( InputStream in = task.getContent().openStream() ) {
        new FlushingCopier( new FileOutputStream( target ), 64 * 1024 ).copy( in );
      }
    }
    catch( IOException e ) {
      throw new UncheckedIOException( e );
    }
  }

}

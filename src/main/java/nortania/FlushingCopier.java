package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Flushes every chunk as soon as it is written and closes the output once input ends or an I/O
 * error stops the copy; the input is left open. bufferSize must be above zero, since a zero-length
 * read returns 0 and the loop would never end.
 */
final class FlushingCopier implements Copier {

  private final OutputStream out;
  private final int bufferSize;

  public FlushingCopier( final OutputStream out, final int bufferSize ) {
    this.out = out;
    this.bufferSize = bufferSize;
  }

  @Override
  public void copy( final InputStream in ) throws IOException {
    byte[] buffer = new byte[ bufferSize ];
    try {
      int readCount = in.read( buffer, 0, buffer.length );
      while( readCount != -1 ) {
        out.write( buffer, 0, readCount );
        out.flush();
        readCount = in.read( buffer, 0, buffer.length );
      }
    } finally {
      out.close();
    }
  }

}

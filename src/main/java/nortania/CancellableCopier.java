/*
 * Copies an input stream to the output in 64 KiB chunks and flushes each one, while another thread
 * may call cancel. Both flags are guarded by the object's monitor. This lets cancel wait until any
 * write in progress has finished. Neither stream is closed here.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CancellableCopier implements Cancellable {

  private final OutputStream out;
  private boolean cancelled;
  private boolean writing;

  public CancellableCopier( final OutputStream out ) {
    this.out = out;
  }

  @Override
  public void copy( final InputStream in ) throws IOException {
    byte[] buffer = new byte[ 64*1024 ];
    int readCount = in.read( buffer, 0, buffer.length );
    while( readCount != -1 ) {
      synchronized( this ) {
        // The flag is checked only between chunks, so a cancel takes effect before the next write
        // and never cuts a chunk short.
        if( cancelled ) {
          break;
        }
        writing = true;
      }
      try {
        out.write( buffer, 0, readCount );
        out.flush();
      } finally {
        synchronized( this ) {
          writing = false;
        }
      }
      readCount = in.read( buffer, 0, buffer.length );
    }
  }

  @Override
  public void cancel() {
    synchronized( this ) {
      cancelled = true;
    }
    // Polls with a short sleep instead of waiting on the monitor; it returns once no write is in
    // flight, so the caller can then use or close the output.
    while( true ) {
      synchronized( this ) {
        if( !writing ) {
          break;
        }
      }
      Threads.sleep( 0.1 );
    }
  }

}

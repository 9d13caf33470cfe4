/*
 * Wraps a stream and tallies the bytes actually delivered by read and skip, which getCount
 * returns. A result of -1 at end of stream adds nothing.
 */
package nortania;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends FilterInputStream {

  private long count;

  public CountingInputStream( final InputStream in ) {
    super( in );
  }

  @Override
  public int read() throws IOException {
    int result = super.read();
    if( result != -1 ) {
      count++;
    }
    return result;
  }

  @Override
  public int read( final byte[] buffer, final int start, final int length ) throws IOException {
    // FilterInputStream.read(byte[]) routes through this overload, so whole-array reads are
    // counted as well.
    int result = super.read( buffer, start, length );
    if( result != -1 ) {
      count += result;
    }
    return result;
  }

  @Override
  public long skip( final long n ) throws IOException {
    // Adds the number of bytes actually skipped, which may be fewer than requested or zero.
    long result = super.skip( n );
    count += result;
    return result;
  }

  public long getCount() {
    return count;
  }

}

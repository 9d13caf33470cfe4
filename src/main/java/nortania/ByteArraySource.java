/*
 * Gives a fresh in-memory stream over the array from a fixed start offset on each openStream call,
 * so the same bytes can be read more than once.
 */
package nortania;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ByteArraySource implements InputStreamSupplier {

  private final byte[] bytes;
  private final int offset;

  public ByteArraySource( byte[] bytes ) {
    this( bytes, 0 );
  }

  public ByteArraySource( byte[] bytes, int offset ) {
    Assert.check( offset >= 0 );
    // An offset equal to the array length is allowed and yields an empty stream.
    Assert.check( offset <= bytes.length );
    this.bytes = bytes;
    this.offset = offset;
  }

  @Override
  public InputStream openStream() {
    return new ByteArrayInputStream( bytes, offset, bytes.length - offset );
  }

}

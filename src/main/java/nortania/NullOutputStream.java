/*
 * Shared output stream that discards every write; its private constructor leaves INSTANCE as the
 * only object.
 */
package nortania;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {

  public final static OutputStream INSTANCE = new NullOutputStream();

  private NullOutputStream() {
    // nop
  }

  @Override
  public void write(int b) {
    // nop
  }

  @Override
  public void write(byte[] buffer) {
    // nop
  }

  /**
   * Overriding the array forms keeps them from falling back to byte-by-byte calls.
   */
  @Override
  public void write(byte[] buffer, int offset, int length) {
    // nop
  }

}

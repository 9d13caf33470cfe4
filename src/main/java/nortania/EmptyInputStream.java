package nortania;

import java.io.InputStream;

/**
 * Holds no state, so the shared INSTANCE can serve every caller.
 */
public class EmptyInputStream extends InputStream {
  public static final EmptyInputStream INSTANCE = new EmptyInputStream();

  // always at end of stream
  @Override
  public int read() {
    return -1;
  }
}

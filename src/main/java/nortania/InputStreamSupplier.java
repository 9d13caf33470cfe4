package nortania;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a new stream on the same bytes at each call.
 */
public interface InputStreamSupplier {

  InputStream openStream() throws IOException;

}

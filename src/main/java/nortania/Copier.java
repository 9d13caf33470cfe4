/*
 * Reads bytes from an input stream and may throw IOException while copying.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;

public interface Copier {

  void copy( InputStream in ) throws IOException;

}

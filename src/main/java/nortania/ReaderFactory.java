/*
 * Opens a reader on a supplied stream; CharSource falls back to it.
 */
package nortania;

import java.io.IOException;
import java.io.Reader;

public interface ReaderFactory {

  Reader openReader( InputStreamSupplier inputStreamSupplier ) throws IOException;

}

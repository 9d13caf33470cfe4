/*
 * Wraps a byte output stream in a Writer whose encoding the implementation picks.
 */
package nortania;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public interface WriterFactory {

  Writer openWriter( OutputStream outputStream ) throws IOException;

}

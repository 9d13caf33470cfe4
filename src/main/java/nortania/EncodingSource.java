/*
 * Character source that opens readers and writers either through the inherited charset-aware path
 * or straight through the supplied factories, as charsetAware chooses. In charset-aware mode a
 * writer is built from the charset name, and a byte order mark may be written first. A missing or
 * unsupported charset name falls back to the writer factory.
 */
package nortania;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public final class EncodingSource extends CharSource implements CharSourceMarker {

  private final ReaderFactory readerFactory;
  private final WriterFactory writerFactory;
  private final CharsetSupplier charsetSource;
  private final boolean charsetAware;

  public EncodingSource( ReaderFactory readerFactory,
                         WriterFactory writerFactory,
                         CharsetSupplier charsetSource,
                         boolean charsetAware )
  {
    // The same reader factory is handed to the superclass, so both reading paths end in this
    // factory.
    super( readerFactory );
    this.readerFactory = readerFactory;
    this.writerFactory = writerFactory;
    this.charsetSource = charsetSource;
    this.charsetAware = charsetAware;
  }

  @Override
  public Reader openReader( InputStreamSupplier inputStreamSupplier ) throws IOException {
    final Reader result;
    if( charsetAware ) {
      result = super.openReader( inputStreamSupplier );
    } else {
      result = readerFactory.openReader( inputStreamSupplier );
    }
    return result;
  }

  @Override
  public Writer openWriter( OutputStream outputStream ) throws IOException {
    Writer result;
    if( charsetAware ) {
      // A null name means no particular charset is configured, so the factory writer is used.
      String charSet = getCharsetName();
      if( charSet != null ) {
        try {
          result = new OutputStreamWriter( outputStream, charSet );
          if( isBomEnabled() ) {
            // The mark goes directly to the underlying stream, ahead of any text later written
            // through the returned writer.
            Encodings.writeBom( charSet, outputStream );
          }
          return result;
        }
        catch( UnsupportedEncodingException e ) {
          // fall back to the writer factory
        }
      }
    }
    // Reached when the source is not charset-aware, when no charset name is set, or when the name
    // is not supported.
    result = writerFactory.openWriter( outputStream );
    return result;
  }

  @Override
  public CharsetSupplier getCharsetSource() {
    return charsetSource;
  }

}

package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.Arrays;

/**
 * Opens readers that honour a byte order mark and the supplied charset.
 */
public abstract class CharSource {

  private static final String[] BOM_CHARSETS = { "UTF-8", "UTF-16BE", "UTF-16LE" };

  private final ReaderFactory readerFactory;

  protected CharSource( ReaderFactory readerFactory ) {
    this.readerFactory = readerFactory;
  }

  public abstract Writer openWriter( OutputStream outputStream ) throws IOException;

  public abstract CharsetSupplier getCharsetSource();

  public final String getCharsetName() {
    return getCharsetSource().getCharsetName();
  }

  public final boolean isBomEnabled() {
    return getCharsetSource().isBomEnabled();
  }

  /**
   * A stream that starts with a UTF-8 or UTF-16 byte order mark is read in that charset, past the
   * mark. Otherwise it is read in getCharsetName() when that is known and supported, and else
   * through the reader factory.
   */
  public Reader openReader( InputStreamSupplier inputStreamSupplier ) throws IOException {
    PushbackInputStream in = new PushbackInputStream( inputStreamSupplier.openStream(), 3 );
    byte[] head = in.readNBytes( 3 );
    for( int i = 0; i < BOM_CHARSETS.length; i++ ) {
      byte[] bom = Encodings.getBom( BOM_CHARSETS[ i ] );
      if( head.length >= bom.length && Arrays.equals( bom, 0, bom.length, head, 0, bom.length ) ) {
        in.unread( head, bom.length, head.length - bom.length );
        return new InputStreamReader( in, BOM_CHARSETS[ i ] );
      }
    }
    in.unread( head );
    String charsetName = getCharsetName();
    if( charsetName != null && isSupported( charsetName ) ) {
      return new InputStreamReader( in, charsetName );
    }
    in.close();
    return readerFactory.openReader( inputStreamSupplier );
  }

  private static boolean isSupported( String charsetName ) {
    try {
      return Charset.isSupported( charsetName );
    }
    catch( IllegalCharsetNameException e ) {
      return false;
    }
  }

}

package nortania;

import java.io.IOException;
import java.io.OutputStream;

public final class Encodings {

  private static final byte[] UTF_8_BOM = { ( byte )0xEF, ( byte )0xBB, ( byte )0xBF };
  private static final byte[] UTF_16BE_BOM = { ( byte )0xFE, ( byte )0xFF };
  private static final byte[] UTF_16LE_BOM = { ( byte )0xFF, ( byte )0xFE };

  private Encodings() {
  }

  /**
   * Writes the byte order mark of UTF-8, UTF-16BE or UTF-16LE; other charsets get none (Java's
   * "UTF-16" writes its own).
   */
  public static void writeBom( String charsetName, OutputStream out ) throws IOException {
    byte[] bom = getBom( charsetName );
    if( bom != null ) {
      out.write( bom );
    }
  }

  static byte[] getBom( String charsetName ) {
    if( "UTF-8".equalsIgnoreCase( charsetName ) ) {
      return UTF_8_BOM;
    }
    if( "UTF-16BE".equalsIgnoreCase( charsetName ) ) {
      return UTF_16BE_BOM;
    }
    if( "UTF-16LE".equalsIgnoreCase( charsetName ) ) {
      return UTF_16LE_BOM;
    }
    return null;
  }

}

/*
 * Covers the stream helpers. EncodingSource uses a named charset and byte order marks when it is
 * charset-aware and the name is known, and otherwise hands off to the reader and writer factories.
 * LineCollector splits text into lines, and the copiers move bytes until end of input or cancel. A
 * few small streams count, offset or discard bytes.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class StreamsTest {

  /** The factories read and write ISO-8859-1 and say so by the marker they add. */
  private static final ReaderFactory LATIN_READERS = supplier -> new StringReader(
      "factory:" + new String( supplier.openStream().readAllBytes(), StandardCharsets.ISO_8859_1 ) );
  private static final WriterFactory LATIN_WRITERS = out -> new OutputStreamWriter( out, StandardCharsets.ISO_8859_1 );

  private static EncodingSource source( final String charset, final boolean bom, boolean aware ) {
    return new EncodingSource( LATIN_READERS, LATIN_WRITERS, new CharsetSupplier() {
      @Override
      public String getCharsetName() {
        return charset;
      }

      @Override
      public boolean isBomEnabled() {
        return bom;
      }
    }, aware );
  }

  private static String read( EncodingSource source, byte[] bytes ) throws IOException {
    try( Reader reader = source.openReader( new ByteArraySource( bytes ) ) ) {
      StringBuilder result = new StringBuilder();
      for( int ch = reader.read(); ch != -1; ch = reader.read() ) {
        result.append( ( char )ch );
      }
      return result.toString();
    }
  }

  /**
   * try-with-resources closes the writer before toByteArray, so buffered characters reach out.
   */
  private static byte[] write( EncodingSource source, String text ) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try( Writer writer = source.openWriter( out ) ) {
      writer.write( text );
    }
    return out.toByteArray();
  }

  @Test
  void charsetAwareSourceHonoursByteOrderMarksAndTheCharset() throws IOException {
    EncodingSource utf8 = source( "UTF-8", true, true );
    assertEquals( "\u00e4x", read( utf8, "\u00e4x".getBytes( StandardCharsets.UTF_8 ) ) );
    // The UTF-16LE mark FF FE overrides the configured UTF-8, so E4 00 reads as ä and the mark
    // itself is dropped.
    assertEquals( "\u00e4", read( utf8, new byte[] { ( byte )0xFF, ( byte )0xFE, ( byte )0xE4, 0 } ) );
    // With no charset named, a UTF-8 mark is still recognised and stripped, leaving "ab".
    assertEquals( "ab", read( source( null, false, true ), new byte[] { ( byte )0xEF, ( byte )0xBB, ( byte )0xBF, 'a', 'b' } ) );
    // With bom set, the writer puts the UTF-8 mark before C3 A4, the UTF-8 form of ä; with bom
    // off, UTF-16BE gives just 00 E4.
    assertArrayEquals( new byte[] { ( byte )0xEF, ( byte )0xBB, ( byte )0xBF, ( byte )0xC3, ( byte )0xA4 }, write( utf8, "\u00e4" ) );
    assertArrayEquals( new byte[] { 0, ( byte )0xE4 }, write( source( "UTF-16BE", false, true ), "\u00e4" ) );
  }

  @Test
  void otherSourcesUseTheFactories() throws IOException {
    byte[] bytes = { 'a', ( byte )0xE4 };
    // A source that is not aware, an unknown charset name and a null name all fall back to the
    // factories. Their ISO-8859-1 decoding turns the byte E4 into ä after the marker, and their
    // writer emits E4 with no mark.
    assertEquals( "factory:a\u00e4", read( source( "UTF-8", true, false ), bytes ) );
    assertEquals( "factory:a\u00e4", read( source( "no-such-charset", true, true ), bytes ) );
    assertEquals( "factory:a\u00e4", read( source( null, true, true ), bytes ) );
    assertArrayEquals( bytes, write( source( "UTF-8", true, false ), "a\u00e4" ) );
    assertArrayEquals( bytes, write( source( "no-such-charset", true, true ), "a\u00e4" ) );
  }

  @Test
  void lineCollectorEndsEachLineWithNewline() throws IOException {
    LineCollector collector = new LineCollector();
    // Without the option, CRLF becomes a newline but a lone CR stays inside the line; with it, a
    // lone CR ends a line too. A last line with no terminator, like "c\rd" or "c", gets no
    // newline, and empty input gives no lines.
    assertEquals( List.of( "a\n", "b\n", "\n", "c\rd" ),
                  collector.readLines( new StringReader( "a\nb\r\n\nc\rd" ), new LineOptions( false ) ) );
    assertEquals( List.of( "a\n", "b\n", "c" ),
                  collector.readLines( new StringReader( "a\rb\r\nc" ), new LineOptions( true ) ) );
    assertEquals( List.of(), collector.readLines( new StringReader( "" ), new LineOptions( true ) ) );
  }

  @Test
  void cancellableCopierStopsAfterCancel() throws Exception {
    // The buffer read claims every requested byte without filling it, so the input never ends.
    InputStream endless = new InputStream() {
      @Override
      public int read() {
        return 0;
      }

      @Override
      public int read( byte[] buffer, int start, int length ) {
        return length;
      }
    };
    final long[] written = new long[ 1 ];
    OutputStream counter = new OutputStream() {
      @Override
      public void write( int b ) {
        written[ 0 ]++;
      }

      // Each buffer write sleeps 10 ms, so the copy is still running when cancel is called.
      @Override
      public void write( byte[] buffer, int start, int length ) {
        written[ 0 ] += length;
        Threads.sleep( 0.01 );
      }
    };
    final CancellableCopier copier = new CancellableCopier( counter );
    Thread copying = new Thread( () -> {
      try {
        copier.copy( endless );
      }
      catch( IOException e ) {
        throw new RuntimeException( e );
      }
    } );
    copying.start();
    Threads.sleep( 0.2 );
    copier.cancel();
    // This count must still hold after the thread ends, so no write may follow the return of
    // cancel. The 5 second join keeps a copier that ignores cancel from hanging the run.
    long afterCancel = written[ 0 ];
    copying.join( 5000 );
    assertFalse( copying.isAlive() );
    assertTrue( afterCancel > 0 );
    assertEquals( afterCancel, written[ 0 ] );

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new CancellableCopier( out ).copy( new ByteArraySource( new byte[] { 1, 2, 3 } ).openStream() );
    assertArrayEquals( new byte[] { 1, 2, 3 }, out.toByteArray() );
  }

  @Test
  void flushingCopierCopiesAndClosesItsOutput() throws IOException {
    final boolean[] closed = new boolean[ 1 ];
    ByteArrayOutputStream out = new ByteArrayOutputStream() {
      @Override
      public void close() {
        closed[ 0 ] = true;
      }
    };
    // All five bytes must reach the output, and copy must close it.
    new FlushingCopier( out, 2 ).copy( new ByteArraySource( new byte[] { 1, 2, 3, 4, 5 } ).openStream() );
    assertArrayEquals( new byte[] { 1, 2, 3, 4, 5 }, out.toByteArray() );
    assertTrue( closed[ 0 ] );
  }

  @Test
  void smallStreamsCountServeAndDiscard() throws IOException {
    // The second argument acts as a start offset, so each openStream begins at index 1 and reads
    // see 2 to 6. Traced: read gives 2, skip passes 3 and 4, the array read gets 5 and 6, and the
    // count is 1 + 2 + 2 = 5.
    ByteArraySource source = new ByteArraySource( new byte[] { 1, 2, 3, 4, 5, 6 }, 1 );
    CountingInputStream counting = new CountingInputStream( source.openStream() );
    assertEquals( 2, counting.read() );
    assertEquals( 2, counting.skip( 2 ) );
    assertEquals( 2, counting.read( new byte[ 10 ] ) );
    assertEquals( -1, counting.read() );
    assertEquals( 5, counting.getCount() );
    assertArrayEquals( new byte[] { 2, 3, 4, 5, 6 }, source.openStream().readAllBytes() );
    // An offset equal to the length leaves nothing available.
    assertEquals( 0, new ByteArraySource( new byte[ 2 ], 2 ).openStream().available() );

    assertEquals( -1, EmptyInputStream.INSTANCE.read() );
    NullOutputStream.INSTANCE.write( new byte[ 3 ] );
  }

}

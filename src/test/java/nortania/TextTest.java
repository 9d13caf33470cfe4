/*
 * Checks text utilities against fixed expectations: HTML escaping and colour hex strings, word
 * wrapping, the two string forms of EncodedNumber and its modular power, the escaped environment
 * dump written to a logger, and the cached host name.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.junit.jupiter.api.Test;

class TextTest {

  @Test
  void htmlEscapesTextAndColours() {
    // Markup characters and quotes become entities, Ä a named entity and é a numeric one, and the
    // newline becomes <br>; passing true also turns spaces into &nbsp;.
    assertEquals( "a&lt;b&gt; &amp; &quot;&Auml;&#233;&quot;<br>x", HtmlUtil.escape( "a<b> & \"\u00c4\u00e9\"\nx", false ) );
    assertEquals( "a&nbsp;b<br>&nbsp;c", HtmlUtil.escape( "a b\n c", true ) );
    // Each channel becomes two lowercase hex digits after a leading #.
    assertEquals( "#ff0080", HtmlUtil.rgbToHex( 255, 0, 128 ) );
    assertEquals( "#0a0b0c", HtmlUtil.toHex( new Color( 10, 11, 12 ) ) );
  }

  @Test
  void wrapsLongLinesAtWordBoundaries() {
    assertEquals( "aaaa bbbb\ncccc dddd", new TextWrapper( 5, 10, 15 ).wrap( "aaaa bbbb cccc dddd" ) );
    String wrapped = TextWrapper.wrapToWidth( "The quick brown fox jumps over the lazy dog, then it rests.", 20 );
    for( String line : wrapped.split( "\n" ) ) {
      // For a target of 20 every line must be 15 to 25 characters. Joining the lines with spaces
      // gives back the sentence, so wrapping only replaces spaces.
      assertTrue( line.length() >= 15 && line.length() <= 25, line );
    }
    assertEquals( "The quick brown fox jumps over the lazy dog, then it rests.", wrapped.replace( '\n', ' ' ) );
    // "3.5" is not split at its point.
    assertEquals( "pi is 3.5\nor so", new TextWrapper( 1, 9, 10 ).wrap( "pi is 3.5 or so" ) );
  }

  @Test
  void encodedNumbersParseAndPrintInBothForms() throws IOException {
    EncodedNumber big = EncodedNumber.fromBigInteger( BigInteger.valueOf( 64 ).pow( 5 ) );
    assertEquals( "1-00000", big.toGroupedString() );
    assertEquals( big, EncodedNumber.parse( "1-00000" ) );
    assertEquals( BigInteger.valueOf( 63 ), EncodedNumber.parse( ">" ).getValue() );
    EncodedNumber n = EncodedNumber.fromBigInteger( BigInteger.valueOf( 61 * 61 + 5 ) );
    assertEquals( "216", n.toCompactString() );
    assertEquals( n, EncodedNumber.parseCompact( "216" ) );

    EncodedNumber modulus = EncodedNumber.fromBigInteger( BigInteger.valueOf( 1000 ) );
    EncodedNumber exponent = EncodedNumber.fromBigInteger( BigInteger.valueOf( 3 ) );
    EncodedNumber base = EncodedNumber.fromBigInteger( BigInteger.valueOf( 12 ) );
    // NodeHit carries the modulus, then the exponent: 12^3 = 1728, and 1728 mod 1000 = 728.
    assertEquals( BigInteger.valueOf( 728 ), EncodedNumber.modPow( base, new NodeHit( modulus, exponent ) ).getValue() );

    // Bad compact input throws IOException, while bad grouped input throws DockException.
    assertThrows( IOException.class, () -> EncodedNumber.parseCompact( "10" ) );
    assertThrows( DockException.class, () -> EncodedNumber.parse( "1+2" ) );
  }

  @Test
  void environmentDumpWritesEscapedLinesToTheLog() {
    // The handler is added before the dump, so the heading is the first captured message.
    List messages = SwtSupport.captureLog( "q.dump.test" );
    System.setProperty( "nortania.test.value", "one\ttwo\nthree" );
    EnvironmentDumper.dumpAll( "Heading", LogFactory.getLogger( "q.dump.test" ), DumpWriter.INFO );
    assertEquals( "Heading", messages.get( 0 ) );
    // Tab and newline in a value are written as backslash escapes, and the key is padded with
    // spaces before the colon.
    assertTrue( messages.stream().anyMatch( m -> ( ( String )m ).matches( "nortania\\.test\\.value *: one\\\\ttwo\\\\nthree" ) ) );
    assertTrue( messages.contains( "Environment variables:" ) );
    assertTrue( messages.stream().anyMatch( m -> ( ( String )m ).startsWith( "PATH" ) ) );
    assertTrue( messages.stream().anyMatch( m -> ( ( String )m ).startsWith( "class loader: " ) ) );
  }

  @Test
  void hostNameIsLookedUpOnce() throws IOException {
    String name = HostNameCache.getHostName();
    assertEquals( InetAddress.getLocalHost().getHostName(), name );
    // assertSame needs the very same String object, so the second call must reuse the first
    // lookup.
    assertSame( name, HostNameCache.getHostName() );
  }

}

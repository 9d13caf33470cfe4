/*
 * Wraps a BigInteger and converts it to and from text in two positional alphabets. The 64-symbol
 * standard one is printed in dash-separated groups of five. The 61-symbol compact one is printed
 * ungrouped. Decoding skips dashes and throws IOException on any other unknown character; parse
 * rethrows that as DockException. Equality and hashing follow the numeric value only.
 */
package nortania;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EncodedNumber {

  private static final List alphabet = buildAlphabet();
  private static final List compactAlphabet = buildCompactAlphabet();

  private final BigInteger value;

  public static EncodedNumber parse(String s) {
    try {
      return parseStandard(s);
    }
    catch( IOException e ) {
      throw new DockException(e);
    }
  }

  public static EncodedNumber parseStandard(String s) throws IOException {
    return new EncodedNumber(decode(s, alphabet));
  }

  public static EncodedNumber parseCompact(String s) throws IOException {
    return new EncodedNumber(decode(s, compactAlphabet));
  }

  public static EncodedNumber fromBigInteger(BigInteger integer) {
    return new EncodedNumber(integer);
  }

  public static EncodedNumber fromBytes(byte[] bytes) {
    return new EncodedNumber(new BigInteger(bytes));
  }

  /**
   * The pair's first value is the modulus and its second the exponent; for example base 4,
   * exponent 13 and modulus 497 give 445.
   */
  public static EncodedNumber modPow(EncodedNumber n, NodeHit pair) {
    return fromBigInteger(n.value.modPow(((EncodedNumber)pair.getSecond()).value, ((EncodedNumber)pair.getFirst()).value));
  }

  private EncodedNumber(BigInteger value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof EncodedNumber)) {
      return false;
    }
    return value.equals(((EncodedNumber)obj).value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String toString() {
    return toGroupedString();
  }

  public BigInteger getValue() {
    return value;
  }

  public String toGroupedString() {
    return encode(value, alphabet, 5, 0);
  }

  public String toCompactString() {
    return encode(value, compactAlphabet, Integer.MAX_VALUE, 0);
  }

  public byte[] toByteArray() {
    return value.toByteArray();
  }

  /**
   * Emits the remainders by repeated division, least significant first, prepending each one. For
   * example, 100 in radix 64 gives 100 mod 64 = 36, which is 'a', then 1, which is '1', so the
   * result is "1a".
   */
  private static String encode( BigInteger num, List alpha, int groupSize, int digits ) {
    // A dash must never be a digit, because it serves as the group separator.
    Assert.check( !alpha.contains( new Character( '-' ) ) );
    BigInteger radix = new BigInteger( String.valueOf( alpha.size() ) );
    StringBuffer buffer = new StringBuffer();
    int n = 0;
    int i = 0;
    do {
      BigInteger remainder = num.mod( radix );
      num = num.divide( radix );
      char ch = ( ( Character )alpha.get( remainder.intValue() ) ).charValue();
      // A dash is inserted just before the sixth, eleventh and later symbols, so groups are
      // counted from the right and only the leftmost group may be short.
      if( n == groupSize ) {
        buffer.insert( 0, '-' );
        n = 0;
      }
      n++;
      i++;
      buffer.insert( 0, ch );
    }
    while( !num.equals( BigInteger.ZERO ) || i < digits);
    return buffer.toString();
  }

  /**
   * Reverses encode: "1a" gives 1*64 + 36 = 100. Dashes may appear anywhere, and an empty string
   * decodes to zero.
   */
  private static BigInteger decode( String s, List alpha ) throws IOException {
    Assert.check( !alpha.contains( new Character( '-' ) ) );
    BigInteger radix = new BigInteger( String.valueOf( alpha.size() ) );
    BigInteger result = BigInteger.ZERO;
    for( int i = 0; i < s.length(); i++ ) {
      char character = s.charAt( i );
      if( character != '-' ) {
        int r = alpha.indexOf( new Character( character ) );
        // This rejects any character outside the alphabet, not only a misplaced separator; in the
        // compact alphabet that includes '0'.
        if( r == -1 ) {
          throw new IOException( "missing '-'" );
        }
        result = result.multiply( radix ).add( BigInteger.valueOf( r ) );
      }
    }
    return result;
  }

  /**
   * Index to symbol: 0-9 are digits, 10-35 are 'A'-'Z', 36-61 are 'a'-'z', 62 is '<' and 63 is
   * '>'.
   */
  private static List buildAlphabet() {
    List list = new ArrayList();
    for( int i = 0; i < 64; i++ ) {
      char ch;
      if( i < 10 ) {
        ch = ( char )( '0' + i );
      } else if( i < 36 ) {
        ch = ( char )( 'A' + i - 10 );
      } else if( i < 62 ) {
        ch = ( char )( 'a' + i - 36 );
      } else if( i < 63 ) {
        ch = '<';
      } else {
        ch = '>';
      }
      list.add( new Character( ch ) );
    }
    return Collections.unmodifiableList( list );
  }

  /**
   * Indexes 0-8 map to '1'-'9', 9-34 to 'A'-'Z' and 35-60 to 'a'-'z', so this alphabet has no '0'
   * and nothing beyond letters and digits.
   */
  private static List buildCompactAlphabet() {
    List list = new ArrayList();
    for( int i = 0; i < 61; i++ ) {
      char ch;
      if( i < 9 ) {
        ch = ( char )( '1' + i );
      } else if( i < 35 ) {
        ch = ( char )( 'A' + i - 9 );
      } else {
        ch = ( char )( 'a' + i - 35 );
      }
      list.add( new Character( ch ) );
    }
    return Collections.unmodifiableList( list );
  }

}

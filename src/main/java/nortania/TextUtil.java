package nortania;

public final class TextUtil {

  private TextUtil() {
  }

  /**
   * Appends the value in hexadecimal, lower case, with leading zeros up to the given digits.
   */
  public static void appendPadded( int value, int digits, StringBuilder builder ) {
    String hex = Integer.toHexString( value );
    for( int i = hex.length(); i < digits; i++ ) {
      builder.append( '0' );
    }
    builder.append( hex );
  }

  public static boolean containsChar( String string, char ch ) {
    return string.indexOf( ch ) >= 0;
  }

}

package nortania;

/**
 * Makes a value one printable line: backslash, CR, LF and TAB become \\, \r, \n and \t.
 */
public final class ValueEscaper {

  private ValueEscaper() {
  }

  public static String escape( String value ) {
    StringBuilder result = new StringBuilder( value.length() );
    for( int i = 0; i < value.length(); i++ ) {
      char ch = value.charAt( i );
      switch( ch ) {
        case '\\':
          result.append( "\\\\" );
          break;
        case '\r':
          result.append( "\\r" );
          break;
        case '\n':
          result.append( "\\n" );
          break;
        case '\t':
          result.append( "\\t" );
          break;
        default:
          result.append( ch );
      }
    }
    return result.toString();
  }

}

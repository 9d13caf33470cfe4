package nortania;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Splits text into lines and passes each one, without its end, to addLine.
 */
public abstract class LineReader {

  /**
   * @param endPresent whether a line end followed; false only for a last line without one
   */
  protected abstract void addLine( StringBuffer line, boolean endPresent );

  /**
   * Empty input gives no line. A lone CR that does not end a line stays in the line's text.
   */
  protected final void parse( BufferedReader reader, LineOptions options ) throws IOException {
    StringBuffer line = new StringBuffer();
    for( int ch = reader.read(); ch != -1; ch = reader.read() ) {
      if( ch == '\r' ) {
        reader.mark( 1 );
        if( reader.read() != '\n' ) {
          reader.reset();
          if( !options.isSplitAtCr() ) {
            line.append( '\r' );
            continue;
          }
        }
      } else if( ch != '\n' ) {
        line.append( ( char )ch );
        continue;
      }
      addLine( line, true );
      line = new StringBuffer();
    }
    if( line.length() > 0 ) {
      addLine( line, false );
    }
  }

}

/*
 * Gathers the lines that the inherited parser produces into a list.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LineCollector extends LineReader {

  private List lines;

  @Override
  protected final void addLine( StringBuffer line, boolean endPresent ) {
    if( endPresent ) {
      // A line that had a terminator gets '\n' back; a final unterminated line stays as it was.
      line.append( '\n' );
    }
    lines.add( line.toString() );
  }

  public final List readLines( Reader reader, LineOptions options ) throws IOException {
    // Each call starts a fresh list and returns an ArrayList copy, so results from earlier calls
    // are unaffected.
    lines = new LinkedList();
    parse( new BufferedReader( reader ), options );
    return new ArrayList( lines );
  }

}

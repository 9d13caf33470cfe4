package nortania;

/**
 * How LineReader splits text: LF and CR LF always end a line, a lone CR only when splitAtCr is set.
 */
public final class LineOptions {

  private final boolean splitAtCr;

  public LineOptions( boolean splitAtCr ) {
    this.splitAtCr = splitAtCr;
  }

  public boolean isSplitAtCr() {
    return splitAtCr;
  }

}

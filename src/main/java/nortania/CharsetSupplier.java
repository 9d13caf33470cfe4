package nortania;

public interface CharsetSupplier {

  /** Null when the charset is unknown. */
  String getCharsetName();

  boolean isBomEnabled();

}

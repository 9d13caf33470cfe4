package nortania;

/**
 * Reads the VM options, that is the system properties set with -D or from the .vmoptions file.
 */
public final class NativeLibraries {

  private NativeLibraries() {
  }

  public static String getProperty( String key ) {
    return System.getProperty( key );
  }

  /**
   * An unset property gives the default.
   */
  public static boolean getBoolean( String key, boolean defaultValue ) {
    String value = getProperty( key );
    return value == null ? defaultValue : Boolean.parseBoolean( value );
  }

}

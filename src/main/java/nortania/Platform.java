/*
 * OS_NAME is read once, in lower case, when the class loads. A missing os.name gives "", so both
 * checks return false.
 */
package nortania;

/**
 * The operating system, from the os.name property.
 */
public final class Platform {

  private static final String OS_NAME = System.getProperty( "os.name", "" ).toLowerCase();

  private Platform() {
  }

  public static boolean isWindows() {
    // For example, "Windows 11" becomes "windows 11" and matches.
    return OS_NAME.startsWith( "windows" );
  }

  public static boolean isMac() {
    return OS_NAME.startsWith( "mac" );
  }

}

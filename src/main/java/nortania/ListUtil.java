/*
 * Returns a list's last element; an empty list throws IndexOutOfBoundsException.
 */
package nortania;

import java.util.List;

public final class ListUtil {

  private ListUtil() {
  }

  public static Object getLast( List list ) {
    return list.get( list.size() - 1 );
  }

}

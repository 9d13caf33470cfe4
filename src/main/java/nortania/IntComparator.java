/*
 * Provides comparison helpers for ints and equality helpers for objects.
 */
package nortania;

import java.util.Objects;

public final class IntComparator {

  private IntComparator() {
  }

  public static int compare( int first, int second ) {
    // Unlike first - second, this cannot overflow: compare(Integer.MIN_VALUE, 1) is negative.
    return Integer.compare( first, second );
  }

  /**
   * Null-safe: two nulls are equal.
   */
  public static boolean equal( Object first, Object second ) {
    return Objects.equals( first, second );
  }

}

/*
 * Single-method predicate that callers query through isEnabled.
 */
package nortania;

public interface Condition {

  boolean isEnabled();

}

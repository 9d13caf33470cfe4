package nortania;

/**
 * Marks a source of characters.
 */
public interface CharSourceMarker {
}

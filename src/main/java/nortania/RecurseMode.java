/*
 * A closed set of four constants created through a private constructor, so modes are compared by
 * identity, as TreeSynchronizer does. toString returns the label given at creation.
 */
package nortania;

/**
 * Depth strategy used while synchronizing a subtree.
 */
public final class RecurseMode {

    public static final RecurseMode NEVER = new RecurseMode("never");
    public static final RecurseMode FIRST_LEVEL = new RecurseMode("1st level");
    public static final RecurseMode SINGLE = new RecurseMode("single");
    public static final RecurseMode SECOND_LEVEL = new RecurseMode("2nd level");

    private final String label;

    private RecurseMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}

package nortania;

/**
 * Stable identity extracted from a tree node so expansion state survives
 * reloads.
 */
public interface KeyProvider {

    /**
     * May return null; such nodes are not remembered as expanded.
     */
    Object key(TreeNode node);
}

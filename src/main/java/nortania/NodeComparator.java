package nortania;

import java.util.Comparator;

/**
 * Orders TreePath objects by tree position; comparing anything else fails on the cast.
 */
class NodeComparator implements Comparator {

  final AbstractNodeTree owner;

  NodeComparator(AbstractNodeTree outer0) {
    owner = outer0;
  }

  public int compareNodes(TreePath first, TreePath second) {
    return TreeNode.comparePaths(first, second);
  }

  @Override
  public int compare(Object object, Object object1) {
    return compareNodes((TreePath) object, (TreePath) object1);
  }
}

/*
 * Orders TreePath objects by the nodes' positions in the tree through TreeNode.comparePaths;
 * compare casts both arguments to TreePath.
 */
package nortania;

import java.util.Comparator;

class NodeComparator implements Comparator {

  final AbstractNodeTree owner;

  NodeComparator(AbstractNodeTree owner) {
    this.owner = owner;
  }

  public int compareNodes(TreePath first, TreePath second) {
    return TreeNode.comparePaths(first, second);
  }

  @Override
  public int compare(Object first, Object second) {
    return compareNodes((TreePath) first, (TreePath) second);
  }
}

/*
 * Receives child insertions, child removals and node changes reported from a tree's root.
 */
package nortania;

interface TreeChangeListener {

  void onChildInserted( TreeNode child, int index );

  void onNodeChanged( TreeNode node );

  void onChildRemoved( TreeNode parent, TreeNode child );

}

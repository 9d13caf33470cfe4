/*
 * Formats a node by its toString; a null node gives "null".
 */
package nortania;

public final class NodeFormat {

  private NodeFormat() {
  }

  public static String format( TreeNode node ) {
    return String.valueOf( node );
  }

}

package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Receives per-node item binding, measure, erase and paint events, and the tree it is detached from
 * when that tree is disposed.
 */
public interface NodeEventListener {

  void bindItem(TreeNode node, TreeItem item);

  void onMeasureItem(TreeNode node, Event event);
  void onEraseItem(TreeNode node, Event event);
  void onPaintItem(TreeNode node, Event event);

  void onDetach(AbstractNodeTree tree);

}

/*
 * Paints field viewer rows with the default tree look, records each row's expanded state in its
 * FieldViewerUserObject, and drops the icon for rows marked not expandable.
 */
package com.zalnono.openviz3.developer;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class FieldViewerCellRenderer extends DefaultTreeCellRenderer
{
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

    // Every tree value is taken to be a DefaultMutableTreeNode; rows with other user objects keep
    // the default rendering.
    Object obj = ((DefaultMutableTreeNode)value).getUserObject();
    if (obj instanceof FieldViewerUserObject) {
      FieldViewerUserObject viewerObject = (FieldViewerUserObject)obj;
      viewerObject.setSelected(expanded);
      if (!viewerObject.getExpandable()) {
        this.setIcon(null);
      }
    }

    return this;
  }
}

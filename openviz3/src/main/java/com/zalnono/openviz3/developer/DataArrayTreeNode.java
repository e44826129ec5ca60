/*
 * Shows one data array as six label rows (type, label, units, tag, dimensions, extents) and an
 * ArrayTreeNode holding its values. setDataArray rewrites every label from the array, or back to
 * "Unset", passes the values and null mask to the data node, then tells the model the rows
 * changed.
 */
package com.zalnono.openviz3.developer;

import com.zalnono.openviz3.fw.field.IDataArray;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class DataArrayTreeNode extends DefaultMutableTreeNode
{
  DefaultMutableTreeNode dimensionsNode;
  DefaultMutableTreeNode extentsNode;
  DefaultMutableTreeNode typeNode;
  DefaultMutableTreeNode tagNode;
  DefaultMutableTreeNode unitsNode;
  DefaultMutableTreeNode labelNode;
  ArrayTreeNode dataNode;
  DefaultTreeModel treeModel;
  JTree tree;

  /**
   * Children are added in a fixed order that gives the positions 0 to 6 used in setDataArray.
   */
  DataArrayTreeNode(String label, JTree tree)
  {
    this.tree = tree;
    treeModel = (DefaultTreeModel)tree.getModel();
    setUserObject(label);
    typeNode = new DefaultMutableTreeNode("Type: Unset");
    add(typeNode);
    labelNode = new DefaultMutableTreeNode("Label: Unset");
    add(labelNode);
    unitsNode = new DefaultMutableTreeNode("Units: Unset");
    add(unitsNode);
    tagNode = new DefaultMutableTreeNode("Tag: Unset");
    add(tagNode);
    dimensionsNode = new DefaultMutableTreeNode("Dimensions: Unset");
    add(dimensionsNode);
    extentsNode = new DefaultMutableTreeNode("Extents: Unset");
    add(extentsNode);
    dataNode = new ArrayTreeNode("Data",this.tree);
    add(dataNode);
  }

  void setDataArray(IDataArray dataArray, boolean showAll, int numDataElements)
  {
    if (dataArray == null) {
      labelNode.setUserObject("Label: Unset");
      unitsNode.setUserObject("Units: Unset");
      tagNode.setUserObject("Tag: Unset");
      dimensionsNode.setUserObject("Dimensions: Unset");
      extentsNode.setUserObject("Extents: Unset");
      typeNode.setUserObject("Type: Unset");
      // A null array clears the value rows.
      dataNode.setArray(null, null, showAll, numDataElements);
    } else {
      dimensionsNode.setUserObject("Dimensions: " + dataArray.getDimensions());
      extentsNode.setUserObject("Extents: " + dataArray.getExtents());
      typeNode.setUserObject("Type: " + dataArray.getDataClass());
      tagNode.setUserObject("Tag: " + dataArray.getTag());
      unitsNode.setUserObject("Units: " + dataArray.getUnit());
      labelNode.setUserObject("Label: " + dataArray.getLabel());

      // The null mask is passed along so masked entries show as "(null)".
      dataNode.setArray(dataArray.getValues(), dataArray.getNullMask(), showAll, numDataElements);
    }

    // Positions 0 to 6 cover the six label rows and the data node, so all are repainted with their
    // new text; this list must stay in step with the constructor's add order.
    int childArray[] = {0,1,2,3,4,5,6};
    treeModel.nodesChanged(this, childArray);
    treeModel.nodeChanged(dataNode);
  }
}

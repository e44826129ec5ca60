/*
 * Mirrors a data array collection as a count row followed by one DataArrayTreeNode per array,
 * reusing nodes by position across calls. JFieldViewer uses it for node data and CellSetTreeNode
 * for cell data, each passing its row-limit settings down to every array node.
 */
package com.zalnono.openviz3.developer;

import com.zalnono.openviz3.fw.field.IDataArrayCollection;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class DataCollectionTreeNode extends DefaultMutableTreeNode
{
  DefaultMutableTreeNode countNode;
  DefaultTreeModel treeModel;
  Vector<DataArrayTreeNode> arrayNodes;
  JTree tree;

  DataCollectionTreeNode(String label, JTree tree)
  {
    this.tree = tree;
    treeModel = (DefaultTreeModel)tree.getModel();
    setUserObject(label);
    countNode = new DefaultMutableTreeNode("Number of Arrays: Unset");
    add(countNode);
    arrayNodes = new Vector<DataArrayTreeNode>();
  }

  void setCollection(IDataArrayCollection dataArrayCollection, boolean showAll, int numDataElements)
  {
    int ix;
    DataArrayTreeNode dataArrayNode;

    // The count label is reset and all array rows are removed here.
    if (dataArrayCollection == null) {
      countNode.setUserObject("Number of Arrays: Unset");
      treeModel.nodeChanged(countNode);
      for (ix = 0; ix < arrayNodes.size(); ix++) {
        removeChild(arrayNodes.elementAt(ix));
      }
      // Clears the cache so a later collection builds new array nodes from index 0.
      arrayNodes.setSize(0);
      return;
    }

    int numArrays = dataArrayCollection.getNumDataArrays();
    countNode.setUserObject("Number of Arrays: " + numArrays);
    treeModel.nodeChanged(countNode);

    int currentNode = 1;
    for (ix = 0; ix < numArrays; ix++) {
      dataArrayNode = null;
      if (ix >= arrayNodes.size()) {
        dataArrayNode = new DataArrayTreeNode("Data Array " + ix, tree);
        arrayNodes.addElement(dataArrayNode);
      } else {
        dataArrayNode = arrayNodes.elementAt(ix);
      }
      // Each array node is filled before insertChild, so a new node enters the tree with its
      // labels already set.
      dataArrayNode.setDataArray(dataArrayCollection.getDataArray(ix),showAll,numDataElements);
      insertChild(dataArrayNode,currentNode++);
    }
    // Arrays past the new count leave the tree; setSize then discards their nodes.
    for (ix = numArrays; ix < arrayNodes.size(); ix++) {
      removeChild(arrayNodes.elementAt(ix));
    }
    arrayNodes.setSize(numArrays);
  }

  private void insertChild(DefaultMutableTreeNode node, int index)
  {
    // Only detached nodes are inserted, at the given position after the count row; attached nodes
    // keep their position.
    if (node.getParent() == null) {
      treeModel.insertNodeInto(node, this, index);
    }
  }

  private void removeChild(DefaultMutableTreeNode node)
  {
    if (getIndex(node) >= 0) {
      treeModel.removeNodeFromParent(node);
    }
  }
}

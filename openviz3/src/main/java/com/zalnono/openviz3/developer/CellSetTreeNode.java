/*
 * Shows one cell set as a subtree: fixed type and cell count rows, then up to four optional rows
 * for connectivity indices, loop offsets, loop connectivity offsets and cell data, each shown only
 * when the cell set provides it. The optional nodes are built once in the constructor, left
 * detached, and inserted or removed through the tree model on each setCellSet call.
 */
package com.zalnono.openviz3.developer;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class CellSetTreeNode extends DefaultMutableTreeNode
{
  DefaultMutableTreeNode cellTypeNode;
  DefaultMutableTreeNode cellCountNode;
  ArrayTreeNode indexNode;
  DefaultMutableTreeNode loopOffsetsNode;
  DefaultMutableTreeNode loopConnectivityNode;
  DataCollectionTreeNode cellDataNode;
  DefaultTreeModel treeModel;
  JTree tree;

  /**
   * Only the two summary rows are attached here; the rest wait for setCellSet.
   */
  CellSetTreeNode(String label, JTree tree)
  {
    this.tree = tree;
    treeModel = (DefaultTreeModel)tree.getModel();
    setUserObject(label);
    cellTypeNode = new DefaultMutableTreeNode("Cell Type: Unset");
    add(cellTypeNode);
    cellCountNode = new DefaultMutableTreeNode("Number of Cells: Unset");
    add(cellCountNode);

    indexNode = new ArrayTreeNode("Indices",this.tree);
    loopOffsetsNode = new DefaultMutableTreeNode("Loop Offsets: Unset");
    loopConnectivityNode = new DefaultMutableTreeNode("Loop Connectivity Offsets: Unset");
    cellDataNode = new DataCollectionTreeNode("Cell Data Collection",this.tree);
  }

  void setCellSet(ICellSet cellSet, boolean showAll, int numDataElements)
  {
    // A null cell set resets only the two summary labels; the optional rows are left as they are.
    if (cellSet == null) {
      cellTypeNode.setUserObject("Cell Type: Unset");
      cellCountNode.setUserObject("Number of Cells: Unset");
      treeModel.nodeStructureChanged(this);
      return;
    }

    cellTypeNode.setUserObject("Cell Type: " + cellSet.getType());
    treeModel.nodeChanged(cellTypeNode);
    cellCountNode.setUserObject("Number of Cells: " + cellSet.getNumCells());
    treeModel.nodeChanged(cellCountNode);

    // Optional rows take the next free index after the two summary rows, in a fixed order, so a
    // missing connectivity list moves loop offsets up to index 2.
    int currentNode = 2;
    ArrayInt nodeConnectivityList = cellSet.getNodeConnectivityList();
    if (nodeConnectivityList != null) {
      // Attaching before setArray lets setArray re-expand the node along its tree path.
      insertChild(indexNode,currentNode++);
      indexNode.setArray(nodeConnectivityList, null, showAll, numDataElements);
    } else {
      removeChild(indexNode);
    }

    ArrayInt loopOffsets = cellSet.getLoopOffsets();
    if (loopOffsets != null) {
      insertChild(loopOffsetsNode,currentNode++);
      loopOffsetsNode.setUserObject("Loop Offsets: " + loopOffsets);
    } else {
      removeChild(loopOffsetsNode);
    }

    ArrayInt loopConnectivityOffsets = cellSet.getLoopConnectivityOffsets();
    if (loopConnectivityOffsets != null) {
      insertChild(loopConnectivityNode, currentNode++);
      loopConnectivityNode.setUserObject("Loop Connectivity Offsets: " + loopConnectivityOffsets);
    } else {
      removeChild(loopConnectivityNode);
    }

    IDataArrayCollection cellDataCollection = cellSet.getCellDataCollection();
    // An empty cell data collection is hidden just like a missing one.
    if ((cellDataCollection != null) && (cellDataCollection.getNumDataArrays() > 0 )) {
      insertChild(cellDataNode, currentNode++);
      cellDataNode.setCollection(cellDataCollection, showAll, numDataElements);
    } else {
      removeChild(cellDataNode);
    }

  }

  /**
   * A node already attached keeps its place and is only repainted.
   */
  private void insertChild(DefaultMutableTreeNode node, int index)
  {
    if (node.getParent() == null) {
      treeModel.insertNodeInto(node, this, index);
    } else {
      treeModel.nodeChanged(node);
    }
  }

  private void removeChild(DefaultMutableTreeNode node)
  {
    if (getIndex(node) >= 0) {
      // Saves the index node's open state so it can be restored when the node is attached again.
      if (node instanceof ArrayTreeNode) {
        ((ArrayTreeNode)node).updateExpanded();
      }
      treeModel.removeNodeFromParent(node);
    }
  }
}

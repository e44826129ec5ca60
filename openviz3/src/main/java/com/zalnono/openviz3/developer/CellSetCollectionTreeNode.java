/*
 * Mirrors a cell set collection as a count row followed by one CellSetTreeNode per cell set. Nodes
 * are kept in cellSetNodes by position and reused on later calls, so a refresh updates existing
 * subtrees rather than building new ones.
 */
package com.zalnono.openviz3.developer;

import com.zalnono.openviz3.fw.field.ICellSetCollection;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class CellSetCollectionTreeNode extends DefaultMutableTreeNode
{
  DefaultMutableTreeNode countNode;
  DefaultTreeModel treeModel;
  /**
   * Index k holds the node for cell set k, which sits at tree position k+1, after the count row.
   */
  Vector<CellSetTreeNode> cellSetNodes;
  JTree tree;

  CellSetCollectionTreeNode(JTree tree)
  {
    this.tree = tree;
    treeModel = (DefaultTreeModel)tree.getModel();
    setUserObject("Cell Sets");
    countNode = new DefaultMutableTreeNode("Number of Cell Sets: Unset");
    add(countNode);
    cellSetNodes = new Vector<CellSetTreeNode>();
  }

  void setCollection(ICellSetCollection cellSetCollection, boolean showAll, int numDataElements)
  {
    CellSetTreeNode cellSetNode;
    int ix;

    // With no collection the count reads "Unset" and every cell set node is detached and
    // forgotten.
    if (cellSetCollection == null) {
      countNode.setUserObject("Number of Cell Sets: Unset");
      for (ix = 0; ix < cellSetNodes.size(); ix++) {
        remove(cellSetNodes.elementAt(ix));
      }
      cellSetNodes.removeAllElements();
      treeModel.nodeStructureChanged(this);
      return;
    }

    int numCellSets = cellSetCollection.getNumCellSets();
    countNode.setUserObject("Number of Cell Sets: " + numCellSets);
    treeModel.nodeChanged(countNode);

    int currentNode = 1;
    for (ix = 0; ix < numCellSets; ix++) {
      cellSetNode = null;
      if (ix >= cellSetNodes.size()) {
        cellSetNode = new CellSetTreeNode("Cell Set " + ix,tree);
        cellSetNodes.addElement(cellSetNode);
      } else {
        cellSetNode = cellSetNodes.elementAt(ix);
      }
      cellSetNode.setCellSet(cellSetCollection.getCellSet(ix),showAll,numDataElements);
      // Only nodes not yet in the tree are inserted; reused nodes keep their position.
      insertChild(cellSetNode,currentNode++);
    }
    for (ix = numCellSets; ix < cellSetNodes.size(); ix++) {
      removeChild(cellSetNodes.elementAt(ix));
    }
    // Drops the trailing nodes, so a later, larger collection creates fresh ones from that point
    // on.
    cellSetNodes.setSize(numCellSets);
  }

  private void insertChild(DefaultMutableTreeNode node, int index)
  {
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

/*
 * Shows a mesh as a subtree of a Swing JTree. The constructor attaches three fixed info children
 * and builds the axis, coordinate, cell set and cell set data nodes without attaching them.
 * updateMesh relabels the info nodes and attaches or detaches the optional nodes to match the mesh
 * type and the data present, reporting each change through the tree's DefaultTreeModel.
 * insertNodeAt and removeNode make attaching and detaching repeatable, so updateMesh can be called
 * again with any mesh.
 */
package com.zalnono.openviz3.developer;

import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.RectilinearCoordinates;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class MeshTreeNode
extends DefaultMutableTreeNode
{
    DefaultMutableTreeNode numberOfNodesNode;
    DefaultMutableTreeNode dimensionsNode;
    DefaultMutableTreeNode extentsNode;
    ArrayTreeNode coordinatesNode;    
    DefaultMutableTreeNode xAxisNode;
    DefaultMutableTreeNode yAxisNode;
    DefaultMutableTreeNode zAxisNode;
    CellSetCollectionTreeNode cellSetCollectionNode;
    DataCollectionTreeNode cellSetDataNode;
    
    DefaultTreeModel treeModel;
    JTree tree;
    
    MeshTreeNode(JTree tree)
    {
        this.tree = tree;
        
        // The cast requires the tree's model to be a DefaultTreeModel, or construction throws
        // ClassCastException.
        treeModel = (DefaultTreeModel)tree.getModel();
        setUserObject("Mesh: Unset");
        
        numberOfNodesNode = new DefaultMutableTreeNode("Number of nodes: Unset");
        add(numberOfNodesNode);
        dimensionsNode = new DefaultMutableTreeNode("Dimensions: Unset");
        add(dimensionsNode);
        extentsNode = new DefaultMutableTreeNode("Extents: Unset");
        add(extentsNode);
        // These nodes start detached and are attached by updateMesh only when the mesh has
        // matching data.
        xAxisNode = new DefaultMutableTreeNode();
        yAxisNode = new DefaultMutableTreeNode();
        zAxisNode = new DefaultMutableTreeNode();
        coordinatesNode = new ArrayTreeNode("Coordinates", this.tree);
        cellSetCollectionNode = new CellSetCollectionTreeNode(this.tree);
        cellSetDataNode = new DataCollectionTreeNode("Cell Set Data", this.tree);
    }

    void updateMesh(IMesh mesh, boolean expanded, int expandLevel)
    {
        // A null mesh only changes labels and detaches nodes, so one nodeStructureChanged
        // refreshes the whole subtree at once.
        if (mesh == null)
        {
            setUserObject("Mesh: Unset");
            numberOfNodesNode.setUserObject("Number of nodes: Unset");
            dimensionsNode.setUserObject("Dimensions: Unset");
            extentsNode.setUserObject("Extents: Unset");
            removeNode(xAxisNode);
            removeNode(yAxisNode);
            removeNode(zAxisNode);
            removeNode(cellSetCollectionNode);
            removeNode(cellSetDataNode);
            coordinatesNode.setArray(null, null, expanded, expandLevel);
            treeModel.nodeStructureChanged(this); 
            return;
        }
        String str = mesh.getType().toString();
        setUserObject("Mesh: " + str);
        // The first three children are the fixed info nodes
        int numOfChildren = 3;
        IDataArray coordinates = mesh.getCoordinates();
        // Null coordinates or zero values fall through to the reset branch below.
        if (coordinates != null && coordinates.getNumValues() > 0)
        {
            numberOfNodesNode.setUserObject("Number of Nodes: " + coordinates.getNumValues());
            treeModel.nodeChanged(numberOfNodesNode);
            dimensionsNode.setUserObject("Dimensions: " + coordinates.getDimensions());
            treeModel.nodeChanged(dimensionsNode);
            extentsNode.setUserObject("Extents: " + coordinates.getExtents());
            treeModel.nodeChanged(extentsNode);
            // A uniform mesh shows only the three info nodes and no per-node coordinate children.
            if (mesh.getType() == MeshTypeEnum.UNIFORM)
            {
                removeNode(xAxisNode);
                removeNode(yAxisNode);
                removeNode(zAxisNode);
                removeNode(coordinatesNode);
            }
            else if (mesh.getType() == MeshTypeEnum.RECTILINEAR)
            {
                removeNode(coordinatesNode);
                // Assumes a rectilinear mesh's coordinates are RectilinearCoordinates; any other
                // class throws ClassCastException here.
                xAxisNode.setUserObject("X Axis: " + ((RectilinearCoordinates)coordinates).getCoordinatesAlongAxis(0));
                insertNodeAt(xAxisNode, numOfChildren++);
                treeModel.nodeChanged(xAxisNode);
                // The dimension count picks the axis nodes: 1 gives X only, 2 gives X and Y, 3
                // gives all three.
                if (coordinates.getDimensions().getNumDimensions() > 1)
                {
                    yAxisNode.setUserObject("Y Axis: " + ((RectilinearCoordinates)coordinates).getCoordinatesAlongAxis(1));
                    insertNodeAt(yAxisNode, numOfChildren++);
                    treeModel.nodeChanged(yAxisNode);
                }
                else
                {
                    removeNode(yAxisNode);
                }
                if (coordinates.getDimensions().getNumDimensions() > 2)
                {
                    zAxisNode.setUserObject("Z Axis: " + ((RectilinearCoordinates)coordinates).getCoordinatesAlongAxis(2));
                    insertNodeAt(zAxisNode, numOfChildren++);
                    treeModel.nodeChanged(zAxisNode);
                }
                else
                {
                    removeNode(zAxisNode);
                }
            }
            else
            {
                removeNode(xAxisNode);
                removeNode(yAxisNode);
                removeNode(zAxisNode);
                // Any type other than uniform or rectilinear shows the full coordinate array; the
                // node is attached before its array is set.
                insertNodeAt(coordinatesNode, numOfChildren++);
                coordinatesNode.setArray(coordinates.getValues(), coordinates.getNullMask(), expanded, expandLevel);
            }
        }
        else
        {
            numberOfNodesNode.setUserObject("Number of nodes: Unset");
            treeModel.nodeChanged(numberOfNodesNode);
            dimensionsNode.setUserObject("Dimensions: Unset");
            treeModel.nodeChanged(dimensionsNode);
            extentsNode.setUserObject("Extents: Unset");
            treeModel.nodeChanged(extentsNode);
            removeNode(xAxisNode);
            removeNode(yAxisNode);
            removeNode(zAxisNode);
            removeNode(coordinatesNode);
        }
        ICellSetCollection cellSetCollection = mesh.getCellSetCollection();
        if (cellSetCollection != null && cellSetCollection.getNumCellSets() > 0)
        {
            // The child node is filled first, then attached if it is not already in the tree.
            cellSetCollectionNode.setCollection(cellSetCollection, expanded, expandLevel);
            insertNodeAt(cellSetCollectionNode, numOfChildren++);
        }
        else
        {
            removeNode(cellSetCollectionNode);
        }
        IDataArrayCollection cellSetDataCollection = mesh.getCellSetDataCollection();
        if (cellSetDataCollection != null && cellSetDataCollection.getNumDataArrays() > 0)
        {
            cellSetDataNode.setCollection(cellSetDataCollection, expanded, expandLevel);
            insertNodeAt(cellSetDataNode, numOfChildren++);
        }        
        else
        {
            removeNode(cellSetDataNode);
        }
    }
    
    /**
     * A node that already has a parent is left where it is and the index is ignored, so repeated
     * updates never insert it twice; new inserts go through the model so the tree gets an
     * insertion event.
     */
    private void insertNodeAt(DefaultMutableTreeNode newChild, int index)
    {
        if (newChild.getParent() == null)
            treeModel.insertNodeInto(newChild, this, index);
    }
    
    /**
     * Does nothing for a node that is not a child of this one; an ArrayTreeNode gets
     * updateExpanded called before it leaves the tree.
     */
    private void removeNode(DefaultMutableTreeNode child)
    {
        if (getIndex(child) >= 0)
        {
            if (child instanceof ArrayTreeNode)
                ((ArrayTreeNode)child).updateExpanded();
            treeModel.removeNodeFromParent(child);
        }
    }
}

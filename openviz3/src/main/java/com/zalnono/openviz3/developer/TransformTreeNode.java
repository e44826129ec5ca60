/*
 * Shows a transform as a Swing tree subtree with a flags node and four matrix row nodes. The
 * constructor attaches every child once, and updateTransform only relabels them and reports each
 * change with nodeChanged, so the structure never changes. The tree's model must be a
 * DefaultTreeModel.
 */
package com.zalnono.openviz3.developer;

import com.zalnono.openviz3.fw.field.ITransform;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class TransformTreeNode 
extends DefaultMutableTreeNode
{
    DefaultMutableTreeNode flagsNode;
    DefaultMutableTreeNode[] matrixRowNodes;

    DefaultTreeModel treeModel;
    JTree tree;
    
    TransformTreeNode(JTree tree)
    {
        this.tree = tree;
        
        treeModel = (DefaultTreeModel)tree.getModel();
        setUserObject("Transform");
        
        flagsNode = new DefaultMutableTreeNode("Flags: Unset");
        add(flagsNode);
        matrixRowNodes = new DefaultMutableTreeNode[4];
        // One child per row of the 4x4 matrix.
        for (int n = 0; n < 4; n++)
        {
            matrixRowNodes[n] = new DefaultMutableTreeNode(new FieldViewerUserObject("Unset", false));
            add(matrixRowNodes[n]);
        }
    }

    void updateTransform(ITransform transform)
    {
        if (transform == null)
        {
            flagsNode.setUserObject("Flags: Unset");
            treeModel.nodeChanged(flagsNode);
            for (int n = 0; n < 4; n++)
            {
                matrixRowNodes[n].setUserObject(new FieldViewerUserObject("Unset", false));
                treeModel.nodeChanged(matrixRowNodes[n]);
            }  
        }
        else
        {
            flagsNode.setUserObject("Flags: " + transform.getFlags());
            treeModel.nodeChanged(flagsNode);
            // Reads the array row by row: row n uses entries n*4 through n*4+3, so row 1 shows
            // entries 4 to 7, and at least 16 entries are needed.
            double[] matrixData = transform.getMatrix().getNativeArray();
            for (int n = 0; n < 4; n++)
            {
                String str = "{" + matrixData[n*4 + 0] + ",";
                str += matrixData[n*4 + 1] + ",";
                str += matrixData[n*4 + 2] + ",";
                str += matrixData[n*4 + 3] + "}"; 
                matrixRowNodes[n].setUserObject(new FieldViewerUserObject(str, false));
                treeModel.nodeChanged(matrixRowNodes[n]);
            }
        }
    }
}

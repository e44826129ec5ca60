package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * A Java Swing Component that displays ISelectionList as a JTree.
 */
public class SelectionListViewer extends JPanel
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    private JTree tree = null;

    private DefaultMutableTreeNode rootNode = null;

    private DefaultTreeModel treeModel = null;

    /**
     * Constructs an SelectionListViewer
     */
    public SelectionListViewer()
    {
        // clearTree removes only the children of this node, so this label stays at the top of the
        // tree for the viewer's whole lifetime.
        rootNode = new DefaultMutableTreeNode("Selection List");
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        tree.setEditable(true);
        // Only one row can be selected at a time.
        tree.getSelectionModel()
                .setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        JScrollPane scrollPane = new JScrollPane(tree);
        setLayout(new GridLayout(1, 0));
        add(scrollPane);
    }

    /**
     * Adds the selected scene nodes, cell sets and cells of the list to the tree.
     * @param list the selection list to show; nothing is added if null
     */
    private void populateTree(ISelectionList list)
    {
        if (list == null)
            return;
        DefaultMutableTreeNode parentNode = rootNode; // start with this
        DefaultMutableTreeNode currentNode = null;
        // compose SelectionList tree
        for (int i = 0; i < list.getNumberSelectedSceneNodes(); i++)
        {
            // Each selected scene node hangs directly off the root. Without this reset, the second
            // scene node would nest under the first one's entry.
            parentNode = rootNode;
            ISelectedSceneNode selectedSceneNode = list.getSelectedSceneNode(i);
            ISceneNode sceneNode = selectedSceneNode.getSceneNode();
            // The prefix depends on whether the scene node itself is an IComponent. The name comes
            // from getComponent, with "None" when that returns null.
            String label = sceneNode instanceof IComponent ? "Component: "
                    : "Scene Node Component: ";
            IComponent component = selectedSceneNode.getComponent();
            label += (null != component ? component.getName() : "None");
            currentNode = new DefaultMutableTreeNode(label);
            parentNode.add(currentNode);
            // the scene node entry is the parent of all its cellset nodes
            parentNode = currentNode;
            // css stays null for scene nodes that are not fields, so every cell set under such a
            // node is labelled "Bogus".
            ICellSetCollection css = null;
            if (sceneNode instanceof IField)
            {
                IField field = (IField) sceneNode;
                css = field.getMesh().getCellSetCollection();
            }
            for (int j = 0; j < selectedSceneNode.getNumberSelectedCellSets(); j++)
            {
                ISelectedCellSet selectedCellSet = selectedSceneNode
                        .getSelectedCellSet(j);
                label = "CellSet: " + selectedCellSet.getIndex() + " : ";
                ICellSet cellSet = null;
                if (null != css)
                {
                    cellSet = css.getCellSet(selectedCellSet.getIndex());
                }
                // A cell set that the collection returns as null for this index is also labelled
                // "Bogus".
                if (null != css && null != cellSet)
                {
                    label += cellSet.getLabel();
                }
                else
                {
                    label += "Bogus";
                }

                // save off this cellset node as the parent of any cells
                // selected for this cellset
                DefaultMutableTreeNode cellSetNode = new DefaultMutableTreeNode(label);
                // Cells are added to cellSetNode, not parentNode, so parentNode remains the scene
                // node entry for the next cell set.
                parentNode.add(cellSetNode);
                int[] selectedCells = selectedCellSet.getSelectedCellsArray();
                for (int k = 0; k < selectedCells.length; k++)
                {
                    // add cell node to last cellset node
                    label = "Cell: " + selectedCells[k];
                    currentNode = new DefaultMutableTreeNode(label);
                    cellSetNode.add(currentNode);
                }
            }
        }
    }

    /**
     * Remove all nodes except the root node.
     */
    private void clearTree()
    {
        rootNode.removeAllChildren();
        // reload tells the JTree the structure changed, so the view does not keep showing the
        // removed nodes.
        treeModel.reload();
    } // clearTree

    /**
     * Replaces the tree contents with the given selection list.
     * @param list the selection list to show
     */
    public void update(ISelectionList list)
    {
        // Clearing comes first, so a null list leaves only the root node.
        clearTree();
        populateTree(list);
        treeModel.reload();
    } // update
} // SelectionListViewer

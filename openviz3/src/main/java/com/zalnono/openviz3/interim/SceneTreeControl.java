/*
 * Shows a scene graph as a Swing JTree inside a scroll pane. The public update method clears the
 * fixed root node, calls buildTreeNodes with a null parent to stand for the root, then reloads the
 * model. Recursion works from the top down and passes each new tree node in as the parent of the
 * next level. Group nodes recurse into their children. Field nodes grow a mesh subtree holding
 * node data and, for unstructured meshes, cell sets with cell counts and cell data. Any node that
 * implements IAttributeSceneNode also gets one leaf per attribute, built by the small describe and
 * format helpers.
 */
package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IComponentSceneNode;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;

import java.awt.GridLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The scene tree widget.
 *
 */
public class SceneTreeControl extends JPanel {
    
    private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    
    private JTree tree = null;
    /**
     * Made once and reused by every rebuild: buildTreeNodes sets this node's label instead of
     * swapping in a new root, so the model and the JTree keep the same root object.
     */
    private DefaultMutableTreeNode rootTreeNode = null;
    /**
     * Nodes are added straight to DefaultMutableTreeNode objects, which fire no model events, so
     * the code calls reload on this model after each batch of changes to refresh the view.
     */
    private DefaultTreeModel treeModel = null;
    
    public SceneTreeControl () {
        
        // Create the initial tree
        rootTreeNode = new DefaultMutableTreeNode ("Root Node");
        treeModel = new DefaultTreeModel (rootTreeNode);
        tree = new JTree (treeModel);
        
        // Users can rename labels in place, but each update call replaces the root label and all
        // children, so such edits last only until the next rebuild.
        tree.setEditable (true);
        // Only one node can be selected at a time.
        tree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Draws expand handles on top-level rows so the root's children can be collapsed like any
        // other level.
        tree.setShowsRootHandles (true);
        
        // Add the tree view to a scroll pane
        JScrollPane displayTreeScrollPane = new JScrollPane (tree);
        
        // Set the form to a grid with a single row
        setLayout (new GridLayout (1, 0));
        
        //Add the panels that display the tree
        this.add (displayTreeScrollPane);
    }
    
    
    /**
     * This builds tree nodes recursively.  The reason why we pass a parent node in and add to it on the way down
     * (as opposed to letting the children add themselves to their parent on the way back) is that we have the root
     * TreeNode instantiated ahead of time which will not get updated when we go through the normal pattern of
     * newly instantiated children.
     */
    private void buildTreeNodes (ISceneNode sceneNode, DefaultMutableTreeNode parentNode)  {
        // A null parent marks the call for the root. For example, update(null) leaves an empty
        // root labelled "Nothing". A null child inside a group adds no row at all.
        if (sceneNode == null) {
            String nothingString = "Nothing";
            
            // only the root gets a label; a null child is simply not added
            if (parentNode == null) {
                rootTreeNode.setUserObject (nothingString);
            }
            
            return;
        }
        
        DefaultMutableTreeNode treeNode = null;
        
        // name
        String thisName = null;
        IComponentSceneNode componentSceneNode = null;
        // A failed cast leaves the variable null, so null here means the node does not implement
        // that interface. The same test is used for the group, field and attribute checks below.
        try {
            componentSceneNode = (IComponentSceneNode) sceneNode;
        }
        catch (ClassCastException e) {}
        // Only the group branch keeps this component name. The geometry and fallback branches
        // overwrite thisName with fixed labels.
        if (componentSceneNode != null)
            thisName = componentSceneNode.getName ();
        
        // group
        IGroupSceneNode groupSceneNode = null;
        try {
            groupSceneNode = (IGroupSceneNode) sceneNode;
        }
        catch (ClassCastException e) {}
        // Group wins over geometry. A node that implements both IGroupSceneNode and IField is
        // shown as a group, and its mesh is not listed.
        if (groupSceneNode != null) {
            if (thisName == null)
                thisName = "GroupSceneNode";
            
            // create tree node
            if (parentNode == null) {
                rootTreeNode.setUserObject (thisName);
                treeNode = rootTreeNode;
            } else {
                treeNode = new DefaultMutableTreeNode (thisName);
                parentNode.add (treeNode);
            }
            
            List children = groupSceneNode.getChildren ();
            if (children != null) {
                // Children are visited in list order, each with this group's tree node as its
                // parent, so the JTree nesting follows the scene graph depth.
                for (int i = 0; i < children.size (); i++) {
                    ISceneNode childSceneNode = (ISceneNode) children.get (i);
                    buildTreeNodes (childSceneNode, treeNode);
                }
            }
        } else {
            
            // geometry
            IField field = null;
            try {
                field = (IField) sceneNode;
            }
            catch (ClassCastException e) {}
            
            if (field != null) {
                thisName = "GeometrySceneNode";
            
                // create tree node
                if (parentNode == null) {
                    rootTreeNode.setUserObject (thisName);
                    treeNode = rootTreeNode;
                } else {
                    treeNode = new DefaultMutableTreeNode (thisName);
                    parentNode.add (treeNode);
                }
            
                // add mesh info
                IMesh mesh = field.getMesh ();
                // A field with no mesh gets a "GeometrySceneNode" row with no mesh subtree.
                if (mesh != null) {
                    MeshTypeEnum meshType = mesh.getType ();
                    String meshString = meshType.toString ();
                    
                    DefaultMutableTreeNode meshTreeNode = new DefaultMutableTreeNode (meshString);
                    treeNode.add (meshTreeNode);
                    
                    // Node data arrays come from the field but are placed under the mesh row. The
                    // "Node Data" group is made only when at least one array exists.
                    IDataArrayCollection nodeDataArrays = field.getNodeDataCollection ();
                    int numNodeDataArrays = nodeDataArrays.getNumDataArrays ();
                    if (numNodeDataArrays > 0) {
                
                        // add node data group tree node
                        String nodeDataString = "Node Data";
                        DefaultMutableTreeNode nodeDataTreeNode = new DefaultMutableTreeNode (nodeDataString);
                        meshTreeNode.add (nodeDataTreeNode);
                
                        for (int index = 0; index < numNodeDataArrays; index++) {
                            IDataArray nodeDataArray = nodeDataArrays.getDataArray (index);
                    
                            // add node data array
                            String nodeDataArrayString = describeDataArray (nodeDataArray);
                            DefaultMutableTreeNode nodeDataArrayTreeNode = new DefaultMutableTreeNode (nodeDataArrayString);
                            nodeDataTreeNode.add (nodeDataArrayTreeNode);
                        }
                    }
                    
                    // cell sets
                    if (meshType == MeshTypeEnum.UNSTRUCTURED) {
                        ICellSetCollection cellSetCollection = mesh.getCellSetCollection ();
                        int numCellSets = cellSetCollection.getNumCellSets ();
                        if (numCellSets > 0) {
                    
                            // add cell sets group tree node
                            String cellSetsString = "Cell Sets";
                            DefaultMutableTreeNode cellSetsTreeNode = new DefaultMutableTreeNode (cellSetsString);
                            meshTreeNode.add (cellSetsTreeNode);
                    
                            // Each cell set row is labelled with its type, then gets a count leaf
                            // and, if it has arrays, a "Cell Data" group. For example, a set with
                            // 12 cells and 2 cell data arrays gets children "12 Cells" and "Cell
                            // Data", and the second holds two array leaves.
                            for (int index = 0; index < numCellSets; index++) {
                                ICellSet cellSet = cellSetCollection.getCellSet (index);
                        
                                // add the cell set
                                String cellSetString = describeCellSet (cellSet);
                                DefaultMutableTreeNode cellSetTreeNode = new DefaultMutableTreeNode (cellSetString);
                                cellSetsTreeNode.add (cellSetTreeNode);
                        
                                // cell count
                                String cellCountString = formatCount (cellSet.getNumCells (), " Cells");
                                DefaultMutableTreeNode cellCountTreeNode = new DefaultMutableTreeNode (cellCountString);
                                cellSetTreeNode.add (cellCountTreeNode);
                                
                                IDataArrayCollection cellDataArrays = cellSet.getCellDataCollection ();
                                int numCellDataArrays = cellDataArrays.getNumDataArrays ();
                                if (numCellDataArrays > 0) {
                        
                                    // add cell data group tree node
                                    String cellDataString = "Cell Data";
                                    DefaultMutableTreeNode cellDataTreeNode = new DefaultMutableTreeNode (cellDataString);
                                    cellSetTreeNode.add (cellDataTreeNode);
                            
                                    for (int index2 = 0; index2 < numCellDataArrays; index2++) {
                                        IDataArray cellDataArray = cellDataArrays.getDataArray (index2);
                                
                                        // add cell data array
                                        String cellDataString2 = describeDataArray (cellDataArray);
                                        DefaultMutableTreeNode cellDataTreeNode2 = new DefaultMutableTreeNode (cellDataString2);
                                        cellDataTreeNode.add (cellDataTreeNode2);
                                    }                                    
                                }
                            }
                        }

                        
                    }
                }
            } else {
                // Fallback label for non-null nodes that are neither group nor field, so every
                // node still gets a row and treeNode is set.
                thisName = "I don't have any idea";
                
                if (parentNode == null) {
                    rootTreeNode.setUserObject (thisName);
                    treeNode = rootTreeNode;
                } else {
                    treeNode = new DefaultMutableTreeNode (thisName);
                    parentNode.add (treeNode);
                }
            }
        }

        
        // attribute list
        IAttributeSceneNode attributeSceneNode = null;
        // This test runs apart from the branches above, and every one of those branches has set
        // treeNode by now, so the attribute leaves have a parent. They come after any group
        // children or mesh subtree.
        try {
            attributeSceneNode = (IAttributeSceneNode) sceneNode;
        }
        catch (ClassCastException e) {}
        if (attributeSceneNode != null) {
            
            // attributes
            AttributeList attributeList = attributeSceneNode.getAttributeList ();
            if (attributeList != null) {
                // The iterator is raw, and each element is cast to IAttribute.
                Iterator iter = attributeList.iterator ();
                while (iter.hasNext ()) {
                    IAttribute attribute = (IAttribute) iter.next ();
                    
                    // attribute name or name + value
                    String attributeString = describeAttribute (attribute);
                    DefaultMutableTreeNode attributeTreeNode = new DefaultMutableTreeNode (attributeString);
                    treeNode.add (attributeTreeNode);
                }
            }
        }
    }
    
    private void resetTree () {
        
        // Remove the existing children and reload the tree model.
        rootTreeNode.removeAllChildren ();
        treeModel.reload ();
    }
    
    /**
     * The only public entry point. The order reset, build, reload must hold, since building
     * assumes an empty root and the new nodes show only after the final reload.
     */
    public void update (ISceneNode sceneNode) {
        resetTree ();
        buildTreeNodes (sceneNode, null);
        // A second reload is needed because buildTreeNodes added nodes without notifying the
        // model.
        treeModel.reload ();
    }
    
    private String describeDataArray (IDataArray dataArray) {
        
        // The label is "Data Array: " followed by Class.toString, which gives a form such as
        // "class java.lang.Float", then a space and the tag's string form.
        Class dataClass = dataArray.getDataClass ();
        DataTagEnum dataArrayTag = dataArray.getTag ();
        
        StringBuffer buffer = new StringBuffer ("Data Array: ");
        buffer.append (dataClass.toString ());
        buffer.append (" ");
        buffer.append (dataArrayTag.toString ());
        
        return new String (buffer);
    }
    
    private String describeCellSet (ICellSet cellSet) {
        // The cell set row label is just the string form of the cell set's type.
        return cellSet.getType ().toString ();
    }
    
    private String describeAttribute (IAttribute attribute) {
        StringBuffer buffer = new StringBuffer ("Attr: ");
        
        buffer.append (attribute.getName ());
        
        // A null local value gives just "Attr: " plus the name. Otherwise the label is "Attr: name
        // = value", using the value's toString.
        Object value = attribute.getLocalObject ();
        if (value != null) {
            buffer.append (" = ");
            buffer.append (value.toString ());
        }
        
        return new String (buffer);
    }
    
    private String formatCount (int count, String suffix) {
        StringBuffer buffer = new StringBuffer ();
        // Example: formatCount(12, " Cells") returns "12 Cells". The suffix must carry its own
        // leading space.
        buffer.append (new Integer (count).toString ());
        buffer.append (suffix);
        
        return new String (buffer);
    }
}

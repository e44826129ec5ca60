package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.base.ComponentBase;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.TreeUtil;

/**
* Get information about a tree
* @internal
*/
public class TreeInfo extends ComponentBase 
{
    /**
     * Error codes for ComponentException. E_INVALID_FIELD is used for every input-field failure in
     * this class, and E_INVALID_ARGUMENT for out-of-range level and node indices.
     */
    public static final int E_INVALID_FIELD = 1;
    public static final int E_INVALID_ARGUMENT = 2;
    public static final int E_EMPTY_FIELD = 1;

    // source proxy for input field data
    private FieldSourceProxy inputFieldSource;

    // tree util object for managing tree
    private TreeUtil treeUtil;

    //
    //
    // CONSTRUCTORS
    //
    //

   /**
    * Constructor
   */
    public TreeInfo()
    {
        // The default component name is the class name.
        this("TreeInfo");
    }
    /**
    * Constructor with name
    * @param name The component name
   */
    public TreeInfo(String name)
    {
        super(name);

        // The port name "inputField" matches the property that TreeInfoBeanInfo exposes through
        // setInputField. It is registered as an input data source before any query can run.
        inputFieldSource = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(inputFieldSource);

        // One TreeUtil lives for the whole component; updateTreeEdges refills it with new edges
        // instead of replacing it.
        treeUtil = new TreeUtil();
    }

    //
    //
    // PROPERTIES
    //
    //

    /**
    * The release info for this class.
    * @return Return the release info.
    * @exception ComponentException If an error occured.
    * @ingroup metadata
    */
   @Override
   public String getReleaseInfo()
   {
       return releaseId;
   }

    /**
    * Set the input field source. The field must be a tree field.
    * @param field The input field source
    * @ingroup inputoutput
    */
    public void setInputField(IFieldSource field)
    {
        inputFieldSource.setSource(field);
    }
    /**
    * Connect input field to given datasource
    * @param field the input field
    * @ingroup codegen
    */
    public void connectInputField(IFieldSource field)
    {
        inputFieldSource.connect(field);
    }

    //
    //
    // Public methods
    //
    //

    /**
    * Get all nodes in a breadth first ordering of the hierarchy.
    * @exception ComponentException If an error occured.
    * @return The index list 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int [] getBreadthFirstNodes()
    {
        // update tree edges if required
        updateTreeEdges();
        
        // delegate to tree util
        return treeUtil.getBreadthFirstNodes().getNativeArrayInt();
    }
    /**
    * Get all nodes in a depth first ordering of the hierarchy.
    * @exception ComponentException If an error occured.
    * @return The index list 
    * @ingroup methods
    * @method{.exception}
    */ 
    public synchronized int [] getDepthFirstNodes()
    {
        // update tree edges if required
        updateTreeEdges();
        
        // delegate to tree util
        return treeUtil.getDepthFirstNodes().getNativeArrayInt();
    }
    /**
    * Get leaf nodes of the tree, which have no children nodes.
    * @exception ComponentException If an error occured.
    * @return The index list 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int [] getLeafNodes()
    {
        // update tree edges if required
        updateTreeEdges();
        
        // delegate to tree util
        return treeUtil.getLeafNodes().getNativeArrayInt();
    }
    /**
    * The number of leaf nodes in the tree, which have no children nodes.
    * @exception ComponentException If an error occured.
    * @return The number of leaf nodes in the tree. 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int getNumLeafNodes()
    {
        // update tree edges if required
        updateTreeEdges();
        
        // delegate to tree util
        return treeUtil.getNumLeafNodes();
    }
    /**
    * Get all nodes at specified level in the tree.
    * @param levelIndex The level index, from 0 to the number of levels minus one
    * @exception ComponentException If an error occured.
    * @return The index list 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int [] getLevelNodes(int levelIndex)
    {
        // update tree edges if required
        updateTreeEdges();
        
        // array bounds check
        int numLevels = treeUtil.getNumLevels();
        // Levels are zero-based, so the valid range is 0 to numLevels - 1, and a tree with no
        // levels rejects every index. The check runs after updateTreeEdges so that the range
        // reflects the current input.
        if (levelIndex < 0 || levelIndex >= numLevels)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_ARGUMENT,"level index is out of range");

        // delegate to tree util
        return treeUtil.getLevelNodes(levelIndex).getNativeArrayInt();
    }
    /**
    * Get the child node indices, for the specified node index.
    * @param nodeIndex The index of the node for which to get the children.
    * @exception ComponentException If an error occured.
    * @return The list of child indices 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int [] getChildNodes(int nodeIndex)
    {
        // update tree edges if required
        updateTreeEdges();

        // array bounds check
        int maxNode = treeUtil.getMaxNode();
        // Node indices are checked against the highest node index inclusive: with maxNode 4,
        // indices 0 to 4 pass. Every node query repeats this check before delegating.
        if (nodeIndex < 0 || nodeIndex > maxNode)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_ARGUMENT,"node index is out of range");

        // delegate to tree util
        return treeUtil.getChildNodes(nodeIndex).getNativeArrayInt();
    }
    /**
    * Get the edges below the specified node in the tree.
    * @param nodeIndex The index of the node for which the children edges are to be retrieved.
    * @exception ComponentException If an error occured.
    * @return The list of children edge values 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int [] getChildEdges(int nodeIndex)
    {
        // update tree edges if required
        updateTreeEdges();

        // array bounds check
        int maxNode = treeUtil.getMaxNode();
        // Same inclusive 0..maxNode range as getChildNodes.
        if (nodeIndex < 0 || nodeIndex > maxNode)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_ARGUMENT,"node index is out of range");

        // delegate to tree util
        return treeUtil.getChildEdges(nodeIndex).getNativeArrayInt();
    }
    /**
    * Get the depth of the specified node.
    * @param nodeIndex The index of the node for which the depth value is to be retrieved.
    * @exception ComponentException If an error occured.
    * @return The depth of the node 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int getNodeDepth(int nodeIndex)
    {
        // update tree edges if required
        updateTreeEdges();

        // array bounds check
        int maxNode = treeUtil.getMaxNode();
        // Same inclusive 0..maxNode range as getChildNodes.
        if (nodeIndex < 0 || nodeIndex > maxNode)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_ARGUMENT,"node index is out of range");

        // delegate to tree util
        return treeUtil.getNodeDepth(nodeIndex);
    }
    /**
    * Get the number of children of the specified node.
    * @param nodeIndex The index of the node for which the number of children is to be retrieved.
    * @exception ComponentException If an error occured.
    * @return The number of children of the node 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int getNumChildren(int nodeIndex)
    {
        // update tree edges if required
        updateTreeEdges();

        // array bounds check
        int maxNode = treeUtil.getMaxNode();
        // Same inclusive 0..maxNode range as getChildNodes.
        if (nodeIndex < 0 || nodeIndex > maxNode)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_ARGUMENT,"node index is out of range");

        // delegate to tree util
        return treeUtil.getNumChildren(nodeIndex);
    }
    /**
    * The number of levels of nodes in the tree.
    * @exception ComponentException If an error occured.
    * @return The number of levels of nodes in the tree. 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int getNumLevels()
    {
        // update tree edges if required
        updateTreeEdges();

        // delegate to tree util
        return treeUtil.getNumLevels();

    }
    /**
    * Get the edge connecting the specified node to its parent node.
    * @param nodeIndex The index of the node for which to get the parent edge.
    * @exception ComponentException If an error occured.
    * @return The parent's edge index 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int getParentEdge(int nodeIndex)
    {
        // update tree edges if required
        updateTreeEdges();

        // array bounds check
        int maxNode = treeUtil.getMaxNode();
        // Same inclusive 0..maxNode range as getChildNodes.
        if (nodeIndex < 0 || nodeIndex > maxNode)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_ARGUMENT,"node index is out of range");

        // delegate to tree util
        return treeUtil.getParentEdge(nodeIndex);
    }
    /**
    * Get the parent of the specified node.
    * @param nodeIndex The index of the node for which to get the parent node.
    * @exception ComponentException If an error occured.
    * @return The parent's node index 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int getParentNode(int nodeIndex)
    {
        // update tree edges if required
        updateTreeEdges();

        // array bounds check
        int maxNode = treeUtil.getMaxNode();
        // Same inclusive 0..maxNode range as getChildNodes.
        if (nodeIndex < 0 || nodeIndex > maxNode)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_ARGUMENT,"node index is out of range");

        // delegate to tree util
        return treeUtil.getParentNode(nodeIndex);
    }
    /**
    * The root node on the input tree.
    * @exception ComponentException If an error occured.
    * @return The root node index 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int getRootNode()
    {
        // update tree edges if required
        updateTreeEdges();
    
        // delegate to tree util
        return treeUtil.getRootNode();    
    }
    /**
    * The number of nodes on the input tree.
    * @exception ComponentException If an error occured.
    * @return The number of nodes 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int getNumNodes()
    {
        // update tree edges if required
        updateTreeEdges();
       
        // delegate to tree util
        return  treeUtil.getMaxNode()+1;
    }
    /**
    * Get the first leaf of the specified node.
    * @param nodeIndex The index of the node for which to get the first leaf
    * @exception ComponentException If an error occured.
    * @return The node index of the leaf 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized int getFirstLeaf(int nodeIndex)
    {
        // update tree edges if required
        updateTreeEdges();

        // array bounds check
        int maxNode = treeUtil.getMaxNode();
        // Same inclusive 0..maxNode range as getChildNodes.
        if (nodeIndex < 0 || nodeIndex > maxNode)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_ARGUMENT,"node index is out of range");

        // delegate to tree util
        return treeUtil.getFirstLeaf(nodeIndex);
    }
    /**
    * Is the specified node a leaf node.
    * @param nodeIndex The index of the node to test if a leaf node.
    * @exception ComponentException If an error occured.
    * @return true if the specified node is a leaf node 
    * @ingroup methods
    * @method{.exception}
    */
    public synchronized boolean isLeaf(int nodeIndex)
    {
        // update tree edges if required
        updateTreeEdges();

        // bounds check
        int maxNode = treeUtil.getMaxNode();
        // Same inclusive 0..maxNode range as getChildNodes.
        if (nodeIndex < 0 || nodeIndex > maxNode)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_ARGUMENT,"node index is out of range");

        // delegate to tree util
        return treeUtil.isLeaf(nodeIndex);
    }
    /**
    * Is the input field empty.
    * @return true if the input field is empty 
    * @ingroup metadata
    * @method{.exception}
    */
    public synchronized boolean isNull() 
    {
        // throw exception if not connected
        if (!inputFieldSource.isConnected() || inputFieldSource.getSource() == null)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_FIELD,"input field is not connected");

        // An unconnected input throws rather than returning true; true means only that a connected
        // source currently has no field. updateTreeEdges is not called, so mesh and cellset
        // problems never surface here.
        IField field = inputFieldSource.getSource().getField();    
        return (field == null);
    }

    //
    //
    // Private methods
    //
    //

    /**
    * updateTreeEdges - internal
    * update tree edges and throw exceptions
    */
    private void updateTreeEdges()
    {
        // if update needed
        if (needsUpdate())
        {
            // throw exception if not connected
            if (!inputFieldSource.isConnected())
				throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_FIELD,"input field is not connected");

            // throw exception if null
            IField field = inputFieldSource.getSource().getField();
            // The checks run from field down to cellset, and each getter is only called on a
            // non-null result of the step before, so their order cannot change.
            if (field == null)
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_FIELD,"input field is empty");

            // throw exception if null
            IMesh mesh = field.getMesh();
            if (mesh == null)
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_FIELD,"input field has empty mesh");

            // throw exception if mesh type is not tree
            MeshTypeEnum meshType = mesh.getType();
            // Any mesh type other than TREE stops here, before its connectivity could be read as
            // tree edges.
            if (meshType != MeshTypeEnum.TREE)
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_FIELD,"input field is not of type tree");

            // throw exception if null
            ICellSetCollection cellSets = mesh.getCellSetCollection();
            // A missing cellset collection is reported here so that getCellSet is never called on
            // null.
            if (cellSets == null)
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_FIELD,"input field has empty cellset collection");

            // throw exception if null
            ICellSet cellSet = cellSets.getCellSet(0);
            // Only the first cellset is read; any further cellsets in the collection are ignored.
            if (cellSet == null)
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_FIELD,"input field does not have tree cellset");

            // update treeutil
            ArrayInt treeEdges = cellSet.getNodeConnectivityList();
            // The node connectivity list of the cellset becomes the edge list behind every query.
            // If any check above throws, this line is not reached and treeUtil keeps its earlier
            // edges. Callers are all synchronized, so an update and the query that reads it run
            // together on one instance.
            treeUtil.setEdges(treeEdges);
        }
    }
    //
    //
    // PRIVATE CONSTANTS
    //
    //
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private static final String releaseId  = "OV31/65479";
}

package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.SimpleTreeLayoutEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ITreeLayoutAlgorithm;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.HierarchicalAxisMapImpl;
import com.zalnono.openviz3.fw.field.TreeCellSet;
import com.zalnono.openviz3.fw.field.TreeMesh;
import com.zalnono.openviz3.fw.util.TreeIterator;
import com.zalnono.openviz3.fw.util.TypeUtil;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viz.util.SimpleTreeLayoutUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 *  Create tree Field objects from user defined data arrays and tree structure information.  When created the TreeBuilder has no content
 *  and this can be added using the interface methods.
 *
 */

public class TreeBuilder  extends ComponentSceneNode
    implements ISimpleDispatched
{

    private static final String RELEASE_INFO = "OV31/65479";
    private static final String COPYRIGHT = "Copyright 1997-2001 Example Vendor";

    /**
     *  Invalid Input Tree found
     *
     */

   public static final int E_INVALID_INPUT_TREE = 1;

   /**
     *  Unable to create the output field
     *
     */

   public static final int E_FIELD_CREATION = 2;

   /**
     *  Could not create the coordinate arrays used by the output axis map
     *
     */

   public static final int E_AXISMAP_COORDS_NOT_CREATED = 3;

   /**
     *  Size mismatch in tree node or edge data atrribute set
     *
     */

   public static final int E_ARRAY_SIZE_MISMATCH = 4;


   /**
     *  Invalid data element in node or edge attribute set
     *
     */

   public static final int E_INVALID_DATA_ELEMENT = 5;

   /**
     *  Invalid node or edge key
     *
     */

   public static final int E_INVALID_KEY = 6;

  /**
     *  Invalid node or edge index
     *
     */

   public static final int E_INVALID_INDEX = 7;

    /**
     *  Invalid node poisiton update
     *
     */

   public static final int E_INVALID_NODE_POSITION_UPDATE = 7;

    /**
     *  Problem running the layout algorithm and updating positions
     *
     */

   public static final int E_LAYOUT_ALGORITHM_ERROR = 8;

    private FieldSource outputFieldSource;
    private AxisMapSource outputAxisMapSource;
    private AttributeEnum treeLayoutAttribute;
    private AttributeBoolean autoLayoutAttribute;
    private AttributeBoolean addLabelsAsNodeData;

    private Map<TreeNode> nodeMap;
    private Map<TreeEdge> edgeMap;

    private SimpleTreeLayoutUtil layoutUtil = new SimpleTreeLayoutUtil();


    private boolean structureDirty;
    private boolean nodeDataDirty;
    private boolean edgeDataDirty;
    private boolean layoutDirty;

    private ArrayList<TreeObject> nodeList;
    private ArrayList<TreeObject> edgeList;

    private ArrayList<DataArray> nodeDataArrays;
    private ArrayList<DataArray> edgeDataArrays;

    private boolean applyingLayout;

  /**
    *     Create a TreeBuilder
    */

    public TreeBuilder()
    {
        this("TreeBuilder");
    }

 /**
    * Create a TreeBuilder specifying a value for the name attribute
    * @param name the value for the name attribute of the TreeBuilder to be created
    */

    public TreeBuilder(String name)
    {
        super(name);
        treeLayoutAttribute = new AttributeEnum("treeLayout", SimpleTreeLayoutEnum.LINEAR);
        autoLayoutAttribute = 
            new AttributeBoolean("autoLayout", new Boolean(true));
        addLabelsAsNodeData = 
            new AttributeBoolean("addLabelsAsNodeData", new Boolean(false));
        AttributeList attributeList = getAttributeList();
        attributeList.addAttribute(treeLayoutAttribute);
        attributeList.addAttribute(autoLayoutAttribute);
        attributeList.addAttribute(addLabelsAsNodeData);
        outputFieldSource = new FieldSource(this, "outputField");
        _addOutputDataSource(outputFieldSource);
        outputAxisMapSource = new AxisMapSource(this, "outputAxisMap");
        _addOutputDataSource(outputAxisMapSource);
        _setDispatcher(new SimpleDispatcher(this));

        resetMaps();

        nodeMap = null;
        edgeMap = null;

        nodeList = new ArrayList<TreeObject>();
        edgeList = new ArrayList<TreeObject>();

        nodeDataArrays = new ArrayList<DataArray>();
        edgeDataArrays = new ArrayList<DataArray>();

        applyingLayout = false;

        structureDirty = false;
        nodeDataDirty = false;
        edgeDataDirty = false;
        layoutDirty = false;
 
    }

  /**
   * Used to retrieve the output Field<p>
   * The output field of the TreeBuilder piece of the component
   * be retrieved using this component inteerface  (after appropriate
   * updates to this component have occured).
   * @return the output Field
   */

    public synchronized IFieldSource getOutputField()
    { 
        return outputFieldSource;
    }


  /**
   * Used to retrieve the output CoordinateMap<p>
   *  The output CoordinateMap of the TreeBuilder piece of the component
   * be retrieved using this compoennt inteerface  (after
   * appropriate updates to this component have occured).
   * @return the output CoordinateMap
   */

    public synchronized AxisMapSource getOutputAxisMap()
    { 
        return outputAxisMapSource;
    }


    /**
     *  Get the tree layout
     *
     *
     *  @return the tree layout method
     *  @see SimpleTreeLayoutEnum 
     */

    public final synchronized SimpleTreeLayoutEnum getTreeLayout()
    { 
        return (SimpleTreeLayoutEnum)(treeLayoutAttribute.getValue());
    }


   /**
     *  Set the layout method<p>
     *  The standard tree output node coordinates are determined using the
     *  SimpleTreeUtilClass and the TreeLayout used  by this utility is specified 
     *  by this propewrty.
     * 
     *
     *  @param layout tree layout method to be used
     *  @see SimpleTreeLayoutEnum 
     */

    public final synchronized void setTreeLayout(SimpleTreeLayoutEnum layout)
    { 
      if (getTreeLayout() == layout)  // if current value is same, do nothing
        return;

      // Set new attribute value and update state
      treeLayoutAttribute.setValue(layout);

      // A layout change rebuilds the whole structure, not only the coordinates.
      markStructureDirty();  // do not update output now, let this happen when data accessed

    }

  
   /**
     *  Get the auto layout flag
     * Default value is true;
     *  @return the autolayout flag
     */

    public synchronized boolean getAutoLayout()
    { 
        return autoLayoutAttribute.getValue().booleanValue();
    }


   /**
     *  Set the auto layout flag<p>
     * If this flag is set true each time the tree connectivity or node
     * information changes a new set of output coordinates are created using the specified
     * tree layout algorithm.   If this flag set false then the same coordinates
     * as used before these tree updates are used and any new new nodes locations are created at
     * the origin.
     * Default value is true;
     *  @param autoLayout new value of the auto layout flag
     */
    public synchronized void setAutoLayout(boolean autoLayout)
    { 
      boolean current = autoLayoutAttribute.getValue().booleanValue();

      if (current == autoLayout)
         return;

      // Before switching off, pending changes are laid out, so each node's stored position holds
      // the last automatic coordinates. Nodes added afterwards start at the origin.
      if (current) // True to False 
      {
        // Update the tree data if needed so we get the correct coordinates
        // stored on the node objects.

        updateIfNeeded();
       
      }

      autoLayoutAttribute.setValue(new Boolean(autoLayout));

      // The structure is marked dirty so the next update picks coordinates under the new setting.
      markStructureDirty();  // do not update output now, let this happen when data accessed
    }


  /**
    * Query the state of the addLabelsAsNodeData<p>
    * If this flag is set true a node label data set is added to any other node data sets
    * that are provided by the user. <br>
    * Default value is false;
    * @return value of the addLabelsAsNodeData property
    */

    public synchronized boolean getAddLabelsAsNodeData() 
    {
        return addLabelsAsNodeData.getValue().booleanValue();        
    }

  /**
    * Set the addLabelsAsNodeData property<p>
    * If this flag is set true a node label data set is added to any other node data sets
    * that are provided by the user. <br>
    * Default value is false;
    * @param addLabels new value of the addLabelsAsNodeData property
    * @see AttributeBoolean
    */

    public synchronized void setAddLabelsAsNodeData(boolean addLabels) 
    {
      if (addLabelsAsNodeData.getValue().booleanValue() == addLabels)
           return;

      addLabelsAsNodeData.setValue(new Boolean(addLabels));

      markNodeDataDirty(); 
    }


  /**
     * This method returns the number of nodes in the TreeBuilder object. No update is
     * triggered by a call to this method.  <p>
     * 
     *
     * @return the current number of nodes inthe tree structure
     */

    public synchronized long getNumNodes()
    {
        // Counts the map directly, so pending changes and isolated nodes are included.
        if (nodeMap == null)
          return 0;
                  
        return nodeMap.size();  
         
    }

  /**
     * This method returns the number of edges in the TreeBuilder object.  <p>
     *
     * @return the current number of edges inthe tree structure
     */

    public synchronized long getNumEdges()
    {
        if (edgeMap == null)
          return 0;
                  
        return edgeMap.size();
        
    }


  /**
     * Reset  TreeBuilder properties to default values that cause the component behavior
     * to be indistinguishable from the default state.
     * This Method supports both resetting a single property or
     * all of the TreeBuilder properties to default values.<p>
     *
     * reset each specified components TreeBuilder attributes to their default values<p>
     * This method allows one or more (or all) tunable properties of the TreeBuilder
     * piece of the component to be reset to their default values (such that a property
     * that was previously specified by the user will be set to its default).<p>
     * A reset attribute an attribute that is identical to the default set and
     * has a source mode of default.<p>
     * The  TreeBuilderPropertyEnum enumerator  provides
     * a list of the property enumerators to be used for  calls to this method.The desired property can be reset by passing its value to this method along with
     * a reference to the component. <p>
     * In addition to resetting a property to its default value, this method will cause the DirtyEvent for the component to be
     * raised.
     * <p>
     * For example, to reset the GetAutoLayout property to its default value:<p>
     * <b>
     *  <code>
     *      treeBuilder.resetProperty(TreeBuilderPropertyEnum.AUTO_LAYOUT);
     *  </code>
     * </b>
        *        We can also use  the reset all properties
     * to default values option as follows:<p><p>
     * <b>
     *  <code>
     *      treeBuilder.resetProperty(TreeBuilderPropertyEnum.ALL);
     *  </code>
     *
     * </b>
     *
     * @param tbpe the property that is to be reset to its default value (ALL causes all to be reset)
     * @see TreeBuilderPropertyEnum
     * @see #reset()
     *
     */



    public synchronized void resetProperty(TreeBuilderPropertyEnum tbpe)
    {

         // A null argument also fails this test and raises IllegalArgumentException.
         if (!(tbpe instanceof TreeBuilderPropertyEnum))
            throw new java.lang.IllegalArgumentException("Invalid reset property enumerator specified as argument");

          int firstProperty,lastProperty;

          //Determines which properties to reset

          firstProperty = (tbpe==TreeBuilderPropertyEnum.ALL) ?
                    TreeBuilderPropertyEnum.TREE_LAYOUT.ordinal():tbpe.ordinal();

          lastProperty = (tbpe==TreeBuilderPropertyEnum.ALL) ?
                    TreeBuilderPropertyEnum.ADD_LABELS_AS_NODE_DATA.ordinal(): tbpe.ordinal();

          // listOfAttributes must follow the enum order from TREE_LAYOUT to
          // ADD_LABELS_AS_NODE_DATA, because ordinal minus TREE_LAYOUT's ordinal is the array
          // index. AUTO_LAYOUT must therefore be the constant right after TREE_LAYOUT for index 1
          // to select autoLayoutAttribute.
          int firstAttributeNum = TreeBuilderPropertyEnum.TREE_LAYOUT.ordinal();
          boolean structDirty = false;

          IAttribute[] listOfAttributes =
          { treeLayoutAttribute,
             autoLayoutAttribute,
             addLabelsAsNodeData};

          // Reset all indicated properties;  Note that it is only necessary to reset the component if
          // one of the properties is non-default.

          for(int i = firstProperty; i<= lastProperty; i++)
          {
               if (listOfAttributes[i-firstAttributeNum] != null)
               {
                    // The source mode is read before resetValue changes it. The tree is marked
                    // dirty only if at least one reset property had been set by the user.
                    structDirty = (structDirty ||
                    (listOfAttributes[i-firstAttributeNum].getLocalSourceMode()==AttributeSourceModeEnum.SET_BY_USER));

                   listOfAttributes[i-firstAttributeNum].resetValue();
               }
          }
          // Now update the TreeBuilder as a result of the changes

          if (structDirty)
          {
               // Any reset, including addLabelsAsNodeData, marks the structure dirty, which
               // rebuilds all data as well.
               markStructureDirty();
          }

    }

  /**
     * Reset the all nodes and data added to the TreeBuilder piece of the component<p>
     *
     * Note that this does not reset the tree layout properties of the TreeBuilder<br>
     * After this function the component has no tree to output until nodes and edges
     * are added<p>
     *
     * @see #resetProperty(TreeBuilderPropertyEnum)
     */

    public synchronized void reset()
    {
        // Dropping both maps lets the next createNode or createEdge choose either key mode.
        resetMaps();

        markStructureDirty();
 	
    }

  /**
     *  Add a new node to the tree with an automatically generated key<p>
     * The Component assigns a key to this ITreeNode that is generated
     * sequentially, starting at 0 <p>
     *  @return reference to the new ITreeNode that was added to tree
     *  @see ITreeNode
     */

    public synchronized ITreeNode createNode()
    {

        // Keys are generated only if every node is created this way; mixing this with keyed
        // creation throws.
        return (addNode(null));
    }

  /**
     *  Add a new ITreeNode to the tree<p>
     * The new ITreeNode is created and added to the component tree data structure.<br>
     * The key is used by the application to refer to this node as an alternative to
     *  the index that is automatically generated for the ITreeNode<p>
     * Note that key has to be unique to this node<p>
     * @param key user specified key to be assigned to the newly created ITreeNode
     * @return  reference to the new ITreeNode that was added to the TreeBuilder
     * @see ITreeNode
     */

    public synchronized ITreeNode createNode(
      Object key)
    {

   
        return (addNode(key));
    }


  /**
     *  Retrieve the specified ITreeNode from the TreeBuilder using its key<p>
     * @param key node identifier used to retrieve the ITreeNode from the TreeBuilder
     * @return  reference to the ITreeNode, or null if it cannot be found
     * @see ITreeNode
     */

    public synchronized ITreeNode getNode(Object key)
    {
         return(findNode(key));
    }

   /**
     *  Remove the specified ITreeNode and all of its children from the the TreeBuilder<p>
     *   If the node that is is specified for removal has a parent edge
     *   this edge will also be removed from the tree. <p>
     *
     * @param key user specified key that is assigned to the  ITreeNode to be removed
     * @return ArrayList containing the keys that uniquely identify each ITreeNode that was removed
     * @throws A component exception is thrown if the specified tree key cannot be found any node keys
     */

    public synchronized ArrayList<Object> removeNode(Object key)
    {

        TreeNode currentNode, deletedNode;
        TreeEdge degParentEdge, degChildEdge;

        // Key cannot be null to make request sensible

        if (key == null)
            throw new ComponentException(this,
             ExceptionTypeEnum.COMPONENT,
             E_INVALID_KEY,
             "invalid null key specified"); 

         // Look for the specified key and throw exception if not found

         deletedNode = findNode(key);

         if (deletedNode == null)
            throw new ComponentException(this,
             ExceptionTypeEnum.COMPONENT,
             E_INVALID_KEY,
             "could not find the specified node"); 
        
        ArrayList nodes = new ArrayList();  // arrays of removed nodes
        ArrayList edges = new ArrayList();  // array of removed edges
        // Breadth-first walk of the subtree. The set catches a node reached twice, and since
        // nothing has been removed when that throws, the tree is left unchanged.
        LinkedList<TreeNode> list = new LinkedList<TreeNode>();
        HashSet<TreeNode> hashSet = new HashSet<TreeNode>();
        // Set with the key of the required node in this case the root
        hashSet.add(deletedNode);
        list.add(deletedNode);
        //Using the BFS algorithm, traverse the graph and store the 
        //visited nodes in nodes and add edges to removed nodes to edge list
        while (list.size() > 0)
        {
             currentNode = list.getFirst();
             list.removeFirst();
             nodes.add(currentNode);
 
             ArrayList<TreeEdge> childEdgeList = currentNode.getChildEdges();
             for (TreeEdge child_edge : childEdgeList)
             {
                     
                 TreeNode child_node = child_edge.getChildNodeRef();
                 //if the child node is already in the hash set or connects to itself then it is a loop
                 if ((child_node == currentNode) || hashSet.contains(child_node))
                 {
                      String message = "non-tree structure encountered, child node \"" +
                    (child_node.getKey()).toString();
                        message = message + "\"  is either connected to itself or is in a loop";
		                throw new ComponentException(this, 
                            ExceptionTypeEnum.COMPONENT,
                            E_INVALID_INPUT_TREE,
                            message);
                 }
        
                 edges.add(child_edge); 
                 list.add(child_node);
                 hashSet.add(child_node);
             }
            
        }
        
        // Get the parent edge of the first deleted node in order to remove it from its parent's edge list
        degParentEdge = deletedNode.getParentEdgeRef();

        if (degParentEdge != null)
        {
             // The subtree's top node is detached from its parent's child list, so the remaining
             // tree no longer refers to it.
             degParentEdge.getParentNodeRef().removeChildEdge(degParentEdge);
             edges.add(degParentEdge);
        }

        // Keys are returned in traversal order, starting with the requested node.
        ArrayList nodeKeys = new ArrayList();
        for(Iterator i = nodes.iterator(); i.hasNext();)
        {
            currentNode = (TreeNode)i.next();
            Object curremtKey = currentNode.getKey();   
            nodeKeys.add(curremtKey);
            nodeMap.remove(curremtKey);
        }
        

        for (Iterator i = edges.iterator();i.hasNext();)
        {
             degChildEdge = (TreeEdge)i.next();
             Object degKey = degChildEdge.getKey();
             edgeMap.remove(degKey);
        }

        markStructureDirty();  // do not update output now, let this happen when data accessed
        return nodeKeys;
    }
 
  /**
     *  Create a new edge with specified parent and child nodes<br>
     * Either three addEdge methods can be used to create a new ITreeEdge
     * that connects two existing or new ITreeNode objects.  If the parent and/or child keys
     * specify ITreeNodes that have not been defined then these will also be created.<br>
     * In all cases the ITreeEdge object becomes the parent edge of the child ITreeNode 
     * and adds itself to the child edge list of the parent ITreeNode.<p>
     * @param parentNodeKey the key of the parent node used to this ITreeEdge
     * @param childNodeKey the key of the child node used to by this ITreeEdge
     * @return reference to the new ITreeEdge that was added to the TreeBuilder
     * @throws A component exception is thrown:<br>
     *         If no edge or node key is specified.<br>
     *         The specified key to be assigned to this ITreeEdge is not unique to this edge<br>
     *         The specified key to be assigned to the parent node is the same as the child node<p>
     * @see ITreeEdge
     */

    public synchronized ITreeEdge createEdge(
      Object parentNodeKey,
      Object childNodeKey)
    { 


         return (createEdge(null,parentNodeKey,childNodeKey));
    }


  /**
     *  Create a new edge with a specified parent and child links<p>
     * This methods links two specified ITreeNodes together<br>
     * This method is identical to the addEdge method  above except that the application
     * can choose to specify the key for the ITreeEdge that is to be added<p>
     * @param key a unique identifier of the ITreeEdge to be used for this object
     * @param parentNodeKey the key of the parent ITreeNode  that this ITreeEdge to be linked
     * @param childNodeKey the key of the child ITreeNode that this ITreeEdge to be linked
     * @return  reference to the new ITreeEdge that was added to the TreeBuilder, linking the two specified ITreeNode objects
     * @throws A component exception is thrown:
     *         If no edge or node key is specified.
     *         The specified key to be assigned to this ITreeEdge is not unique to this edge
     *         The specified key to be assigned to the parent node is the same as the child node<p>
     * @see ITreeEdge
     */
    public synchronized ITreeEdge createEdge(
       Object key,
       Object parentNodeKey,
       Object childNodeKey )
    {
         // Records that this call created the edge map, so the map can be dropped if the call
         // fails and the key mode stays undecided.
         boolean isNewEdgeMap = false;

         TreeEdge edge;

         //Check whether an edge key was specified
         if (key == null)
         {
              if (edgeMap == null)
              {
                   edgeMap = new KeyGeneratorMap<TreeEdge>();

                   isNewEdgeMap = true;
              }
              else
              {
                   if (!edgeMap.isKeyGenerator())
                    throw new ComponentException(this,
                     ExceptionTypeEnum.COMPONENT,
                     E_INVALID_KEY,
                     "inconsistient use of createEdge, either all edge keys must be specified or none"); 
              }
         }

         else
         {
              if (edgeMap == null)
              {
                   edgeMap = new Map<TreeEdge>();

                   isNewEdgeMap = true;
              }
              else
              {
                   if (edgeMap.isKeyGenerator())
                    throw new ComponentException(this,
                       ExceptionTypeEnum.COMPONENT,
                       E_INVALID_KEY,
                       "inconsistient use of createEdge, either all edge keys must be specified or none");
              }
         }

         // Only user keys are checked for duplicates; generated keys cannot collide.
         if (!(edgeMap.isKeyGenerator()) &&
             (edgeMap.get(key) != null) )
            throw new ComponentException(this,
              ExceptionTypeEnum.COMPONENT,
              TreeBuilder.E_INVALID_KEY,
              "the edge specified by the key \"" + key.toString() + "\" already exists");


         // Missing endpoint nodes are created here. With generated node keys, a null endpoint key
         // creates a new node. Any node created here stays even if the call then fails.
         TreeNode parentNode = findOrCreateNode(parentNodeKey);
         TreeNode childNode = findOrCreateNode(childNodeKey);


         // This also holds when both keys name the same node.
         if (parentNode == childNode)
         {
              if (isNewEdgeMap)
                 edgeMap = null;

              throw new ComponentException(this,
             ExceptionTypeEnum.COMPONENT,
             E_INVALID_KEY,
             "the parent and child node keys refer to the same node");
        }

        TreeEdge deletedEdge;
        Object deletedEdgeKey = null;    // Key of deleted edge

        deletedEdge = childNode.getParentEdgeRef();

        // A node has at most one parent edge. An existing one is unlinked from its parent, dropped
        // from the edge map and cleared, so createEdge re-parents the child instead of giving it a
        // second parent.
        if (deletedEdge != null)   // re-assignment required, node already has  parent edge defined
        {
            deletedEdge.getParentNodeRef().removeChildEdge(deletedEdge); // tell parent prevent its dangling
            deletedEdgeKey = deletedEdge.getKey();
            edgeMap.remove(deletedEdgeKey);
            deletedEdge.setKey(null);
            deletedEdge.setChildNodeRef(null);
            deletedEdge.setParentNodeRef(null);

            deletedEdgeKey = null;
 
        }

         edge = new TreeEdge();
         edge.setComponent(this);
         childNode.setParentEdgeRef(edge);  // Add edge to node as a parent edge

         Object newEdgeKey;

         // For a generated map the key argument is ignored and the new Long key is returned.
         newEdgeKey = edgeMap.put(key,edge);  /* This will generate key automatically if required */

         edge.setKey(newEdgeKey);

         edge.setParentNodeRef(parentNode);

         edge.setChildNodeRef(childNode);

         parentNode.addChildEdge(edge);

         markStructureDirty();  // do not update output now, let this happen when data accessed

         return (edge);
        
    }

  /**
     *  Set the position of an existing ITreeEdge to be the first/last in its parent's list of children edges<br>
     * If the EdgePositionEnum FIRST is specified, the parent node of the indentified edge
     * will move the edge to be the first in its child edge list. and similary if LAST is specified
     * then the edge is moved to the end of the child edge list of its parent
     * @param epe  position to be assigned to the specified edge (FIRST or LAST)<p>
     * @param key a unique identifier of the ITreeEdge that is to be re-positioned in its parent list
     * @see EdgePositionEnum
     */

    public synchronized void positionEdge(EdgePositionEnum epe, Object key)
    {
        positionEdge(epe,key,null);
    }

  /**
     *  Reposition an existing ITreeEdge to be before/after another child ITreeEdge of the same parent node in its parent's list of children edges<br>
     * If the EdgePositionEnum BEFORE or AFTER is specified, the parent node of the
     * identified edge will locate the edge specified by the second key argument
     * and then move the edge immediitely before, or immediately after, the neighbor
     * in the child edge list<p>
     * @param epe  position to be assigned to the specified edge (BEFORE or AFTER)<p>
     * @param key a unique identifier of the ITreeEdge that is to be re-positioned in its parent list
     * @param neighborKey a unique identifier of the child ITreeEdge that the first edge is to be moved just before/after in the child edge list
     * @throws A component exception is thrown:<br>
     *         If a neighbor key is not specified when BEFORE or AFTER is specified<br>
     *         If a neighbor key and first key are the same<br>
     *         If the specified neighbor does not have the same parent node as the edge to be re-positioned
     * @see EdgePositionEnum
     */

    public synchronized void positionEdge(
       EdgePositionEnum epe, 
       Object key, Object neighborKey)
    {

        TreeEdge edge;

        // Key cannot be null to make request sensible

        if (key == null)
            throw new ComponentException(this,
             ExceptionTypeEnum.COMPONENT,
             E_INVALID_KEY,
             "invalid null key specified");

        // Now retrieve the first key, and set its position in the list

        edge = findEdge(key);

        if (edge == null)
            throw new ComponentException(this,
             ExceptionTypeEnum.COMPONENT,
             E_INVALID_KEY,
             "could not find the specified edge"); 

        // The parent's own list is edited in place. Its order sets the children's order and so the
        // breadth-first indices.
        ArrayList edges = edge.getParentNodeRef().getChildEdges();


        if (epe == EdgePositionEnum.FIRST)
        {
          edges.remove(edge);
          edges.add(0,edge);  // This inserts edge at the first position
        }

        else if (epe == EdgePositionEnum.LAST)
        {
          edges.remove(edge);
          edges.add(edge);  // this re-positions edge to the last position
        }

        else
        {
          if (neighborKey == null)
            throw new ComponentException(this,
             ExceptionTypeEnum.COMPONENT,
             E_INVALID_KEY,
             "invalid null neighboring edge key specified");

          TreeEdge nEdge;
          nEdge = findEdge(neighborKey);

          if (nEdge == null)
              throw new ComponentException(this,
               ExceptionTypeEnum.COMPONENT,
               E_INVALID_KEY,
               "could not find the specified neighboring edge");

          if (nEdge == edge)
              throw new ComponentException(this,
               ExceptionTypeEnum.COMPONENT,
               E_INVALID_KEY,
               "edge and neighboring edge are the same edges");

          if (!(edges.contains(nEdge)))
              throw new ComponentException(this,
               ExceptionTypeEnum.COMPONENT,
               E_INVALID_KEY,
               "the specified neighboring edge does not have the same parent node as the edge to be re-positioned");


          // Now update this parent node's list to move edge to the position specified relative to the neighbor
 
          edges.remove(edge);

          // The index is taken after the removal, so it refers to the shortened list. Example: in
          // [a, b, c], moving a AFTER c first gives [b, c]; c is at 1, so a goes in at 2, giving
          // [b, c, a].
          int pos = edges.indexOf(nEdge);

          if (epe == EdgePositionEnum.BEFORE)
            edges.add(pos,edge);  // this inserts the edge just before the neighbor
 
          else
            edges.add(pos+1,edge);  // this inserts the edge just after the neighbor
      }

         markStructureDirty();  
    }

  /**
     *  Retrieve the specified ITreeEdge from the TreeBuilder using its key<p>
     * @param key edge identifier that is used to retrieve the ITreeEdge from the TreeBuilder
     * @return  reference to the ITreeEdge, or null if it cannot be found
     * @see ITreeEdge
     * @see #createEdge
     */
 
    public synchronized ITreeEdge getEdge(Object key)
    {
         return(findEdge(key));
    }

  /**
   * Retrieve the current ITreeNode index used for the node with the specifiedkey<p>
   * The index of an ITreeNode is used to locate its entry in the create node data<br>
   * and coordinate arrays.  This method allows the current index of a node to be
   * retrieved such that it can be used to create files files that use a generic internal seimantics for tree components.<p>
   * Note that this method updates the component if required thus ensuring that
   * the index returned corresponds to the current tree structure<br>
   * @param key edge identifier that is used uniquely identify the ITreeNode for which the inex is to be retrieved
   * @throws A component exception is raised if the specified node is not defined in the component tree structure
   * @see #mapNodeIndexToKey(int)
   * @see #mapKeyToEdgeIndex(Object)
   */

    public synchronized int mapKeyToNodeIndex(Object key)
    { 
        int ret;
        TreeNode current;

        if (key == null)
            throw new ComponentException(this,
             ExceptionTypeEnum.COMPONENT,
             E_INVALID_KEY,
             "invalid null key specified");


        // The update runs first so the index matches the current breadth-first numbering. Indices
        // are not stable across structural changes.
        updateIfNeeded();

        // Now retrieve the first key

        current = findNode(key);

        if (current == null)
            throw new ComponentException(this,
             ExceptionTypeEnum.COMPONENT,
             E_INVALID_KEY,
             "could not find the specified node");
        
        ret = current.getNodeIndex();

        return ret;
    }
    /**
     *  Retrieve the  key of the ITreeNode that corresponds to the specified index value<p>
     * The index of an ITreeNode is used to locate its entry in the node data<br>
     * and coordinate arrays.  This method allows application specific data structures
     * to map their node indices to the user specified node keys.<p>
     * For example this method can be used to locate the node key corresponding to
     * each CellCollection cells VertexConnectivity list<p>
     * Note that this method updates the component if required thus ensuring that
     * the index returned corresponds to the current tree structure<br>
     * @param index  a valid node index value that corresponds to one of the current ITreeNode objects
     * @return user specified node key
     * @throws A component exception is raised if the specified node index is not in the range
     *         zero to numNodes - 1.
     * @see #mapKeyToEdgeIndex(Object)
     */
    public synchronized Object mapNodeIndexToKey(int index)
    {
        Object ret;

        updateIfNeeded();
 
        // The valid range is 0 to nodeList.size()-1, which includes isolated nodes placed after
        // the tree.
        if ((index < 0) || (index >= nodeList.size())) 
             throw new ComponentException(this,
              ExceptionTypeEnum.COMPONENT,
              E_INVALID_INDEX,
              "the specified node index is invalid");

        ret = ((TreeNode)nodeList.get(index)).getKey();
        return ret;
        
    }


  /**
   * Retrieve the current ITreeEdge index used for the edge with the specifiedkey<p>
   * The index of an ITreeEdge is used to locate its entry in the create edge data<br>
   * and edge coordinate arrays.  This method allows the current index of an edge to be
   * retrieved such that it can be used to create files files that use a generic internal seimantics for tree components.<p>
   * Note that this method updates the component if required thus ensuring that
   * the index returned corresponds to the current tree structure<br>
   * @param key edge identifier that is used uniquely identify the ITreeEdge for which the inex is to be retrieved
   * @throws A component exception is raised if the specified edge is not defined in the component tree structure
   * @see #mapEdgeIndexToKey(int)
   * @see #mapKeyToNodeIndex(Object)
   */

    public synchronized int mapKeyToEdgeIndex(Object key)
    {
        int ret;
        TreeEdge current;

        if (key == null)
            throw new ComponentException(this,
             ExceptionTypeEnum.COMPONENT,
             E_INVALID_KEY,
             "invalid null key specified");


        updateIfNeeded();

        // Now retrieve the first key

        current = findEdge(key);
 
        if (current == null)
            throw new ComponentException(this,
             ExceptionTypeEnum.COMPONENT,
             E_INVALID_KEY,
             "could not find the specified edge");

        ret = current.getEdgeIndex();
        return ret;
    }

  /**
     *  Retrieve the  key of the ITreeEdge that corresponds to the specified index value<p>
     * The index of an ITreeEdge is used to locate its entry in the edge data<br>
     * and coordinate arrays.  This method allows application specific data structures
     * to map their edge indices to the user specified edge keys.<p>
     * For example this method can be used to locate the edge key corresponding to
     * each CellCollection cells in the edge list<p>
     * Note that this method updates the component if required thus ensuring that
     * the index returned corresponds to the current tree structure<br>
     * @param index  an edge index value that corresponds to one of the current ITreeEdge objects
     * @return user specified edge key
     * @throws A component exception is raised if the edge index value is not in the range
     *         zero to numEdges - 1.
     * @see #mapKeyToNodeIndex(Object)
     */

    public synchronized Object mapEdgeIndexToKey(int index)
    {  
       Object ret;

       updateIfNeeded();

       if ((index < 0)  || (index >= edgeList.size())) 
       throw new ComponentException(this,
            ExceptionTypeEnum.COMPONENT,
            E_INVALID_INDEX,
            "the specified edge index is invalid");
        
       ret = ((TreeEdge)edgeList.get(index)).getKey();

       return ret;
    }

    
    /**
     * Shared body of the applyLayoutAlgorithm overloads. It refreshes the tree, runs the algorithm
     * on the edge index array, stores the result on every node and rebuilds the output.
     */
    private void applyLayout(
       ITreeLayoutAlgorithm algorithm, 
       PointFloat3 nodeSize, 
       Integer nodeScaleIndex, 
       IDataMapSource nodeScaleSource)
    {
            ArrayPointFloat3 coords;

            if (algorithm == null)
              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_LAYOUT_ALGORITHM_ERROR,
                "null layout algorithm specified");
  
            // In this mode simpleUpdate never applies a style, so a later update cannot overwrite
            // the algorithm's coordinates.
            if (getTreeLayout() != SimpleTreeLayoutEnum.USE_LAYOUT_ALGORITHM)
              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_LAYOUT_ALGORITHM_ERROR,
                "TreeLayout must be set to USE_LAYOUT_ALGORITHM");

            // Tells simpleUpdate to stop before its own layout and output step. The finally block
            // resets the flag even when the update throws.
            applyingLayout = true;

            // ComponentExceptions pass through unchanged; any other failure is wrapped with
            // E_LAYOUT_ALGORITHM_ERROR, as in the blocks below.
            try
            {

              updateIfNeeded();  // Make sure the tree data is up to date before applying the layout

            }

            catch (ComponentException ce)
            {
              throw ce;
            } 

            catch (Throwable e)
            {

              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_LAYOUT_ALGORITHM_ERROR,
                "Failed to update tree : " + e.getMessage()); 
            }

            finally
            {
                applyingLayout = false;
            }

            // An empty tree gives the algorithm nothing to place, so no output is built.
            if (nodeList.size() == 0)
               return;


            // The default node size is one model unit along each axis.
            if (nodeSize == null)
               nodeSize = new PointFloat3(1,1,1);


            // retrieve the nodeScale data and mask if needed 
            Array nodeScale = null;
            NullMask nodeScaleMask = null;

            if (nodeScaleIndex != null)  // user has given a node data index
            {
                int numNodeDataArrays = nodeDataArrays.size(); 
                // The index counts the label array when addLabelsAsNodeData is on, so the first
                // user data set is then index 1.
                if ((nodeScaleIndex.intValue() < 0) || (nodeScaleIndex.intValue() >= numNodeDataArrays))
                   throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_LAYOUT_ALGORITHM_ERROR,
                     "invalid nodeScaleIndex specified, must be between 0 and less than number of data arrays"); 
               

                nodeScale = nodeDataArrays.get(nodeScaleIndex).getValues();
                nodeScaleMask = nodeDataArrays.get(nodeScaleIndex).getNullMask();

                // User has speified a valid map
                if (nodeScaleSource != null)
                {

                  // The map only transforms the selected values and their null mask. With no map,
                  // the raw values and mask go to the algorithm.
                  IDataMap map = null;

                  try
                  {

                    map = nodeScaleSource.getDataMap();

                  }

                  catch (ComponentException ce)
                  {
                    throw ce;
                  } 

                  catch (Throwable e)
                  {

                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_LAYOUT_ALGORITHM_ERROR,
                      "Failed to get node scale map : " + e.getMessage()); 
                  }

                  try
                  {

                    ArrayResult res = map.mapValues(nodeScale, nodeScaleMask);

                    nodeScale= res.getArray();

                    nodeScaleMask = res.getNullMask();
                  }

                  catch (ComponentException ce)
                  {
                    throw ce;
                  } 

                  catch (Throwable e)
                  {

                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_LAYOUT_ALGORITHM_ERROR,
                      "nodeScaleMap failed to mapValues: " + e.getMessage()); 
                  }


                }   // nodeScaleSource was not null

            }


            // nodeScale and its mask stay null when no index was given.
            algorithm.setNodeSize(nodeSize);

            algorithm.setNodeScales(nodeScale,nodeScaleMask);

            try
            {
                coords = algorithm.getTreeCoordinates(layoutUtil.getEdges()).getCoordinates();

            }
            catch (ComponentException ce)
            {
              throw ce;
            } 

            catch (Throwable e)
            {

              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_LAYOUT_ALGORITHM_ERROR,
                "Failed to get coordinates from layout algorithm : " + e.getMessage()); 
            }


            // Positions are stored in nodeList order, and the algorithm's coordinate count decides
            // how many nodes are updated.
            int numNodes = coords.getNumValues();

            for (int i = 0; i < numNodes; i++)
            {
                TreeNode node = (TreeNode)nodeList.get(i);
                node.setStoredPosition(coords.getValue(i));

            }

            layoutUtil.setCoords(coords);
            
             //Update output from layout
             try
             {
                updateOutput(layoutUtil);
             }

             catch (ComponentException ce)
             {
               throw ce;
             } 

             catch (Throwable e)
             {

               throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_LAYOUT_ALGORITHM_ERROR,
                "Failed to create output tree : " + e.getMessage()); 
             }
         
      
    	sendUpdateNeeded();
    }   // end applyLayout



   /**
     *  Apply a layout algorithmwith the current node scales<br>
     *  The output coordinates corresponding to each node in the tree are created
     * by applying the specified ILayoutAlgorithm  to the <br>
     * tree structure data.<p> 
     *  @param algorithm the ILayoutAlgorithm algorithm to be used to create a new set of coordinates<br>
     *  @throws if the tree data cannot be updated and this problem is generated from the TreeBuilder code<br>
     *   if the specified layout algorithm fails to run, or tree layout property has not been set to
     *   USE_LAYOUT_ALGORITHM, a component exception is raised.
     */

    public synchronized void applyLayoutAlgorithm(
       ITreeLayoutAlgorithm algorithm)
    {
         applyLayout(algorithm,null,null,null);

    }


   /**
     *  Apply a layout algorithm with the specified node size and current node scales<br>
     *  The output coordinates corresponding to each node in the tree are created
     * by applying the specified ILayoutAlgorithm  to the <br>
     * tree structure data.<p> 
     *  @param algorithm the ILayoutAlgorithm algorithm to be used to create a new set of coordinates<br>
     *  @param nodeSize size used in collision detection and orientation (specified in model coordinates)<br>
     *  @throws if the tree data cannot be updated and this problem is generated from the TreeBuilder code<br>
     *   if the specified layout algorithm fails to run, or tree layout property has not been set to
     *   USE_LAYOUT_ALGORITHM, a component exception is raised.
     */

    public synchronized void applyLayoutAlgorithm(
       ITreeLayoutAlgorithm algorithm, 
       PointFloat3 nodeSize)
    {
         applyLayout(algorithm,nodeSize, null, null);
    }

   /**
     *  Apply a layout algorithm with specified node size and node scales<br>
     *  The output coordinates corresponding to each node in the tree are created
     * by applying the specified ILayoutAlgorithm  to the <br>
     * tree structure data.<p> 
     * It is possible to use a selectede scale data set
     * to control the layout algorithm node scales (within the consrtaints imposed by the
     * specified ILayoutAlgorithm implementation classes ) <br>
     * For example a 1D node data array can be used to scale the node dimensions.<p>
     *  @param algorithm the ILayoutAlgorithm algorithm to be used to create a new set of coordinates<br>
     *  @param nodeSize size used in collision detection and orientation (specified in model coordinates)<br>
     *  @param nodeScaleIndex scale parameter set used to size the nodes
     *  @throws if the tree data cannot be updated and this problem is generated from the TreeBuilder code<br>
     *   if the specified layout algorithm fails to run, or tree layout property has not been set to
     *   USE_LAYOUT_ALGORITHM, a component exception is raised.
     */

    public synchronized void applyLayoutAlgorithm(
       ITreeLayoutAlgorithm algorithm, 
       PointFloat3 nodeSize, 
       int nodeScaleIndex)
    {
         applyLayout(algorithm,nodeSize, new Integer(nodeScaleIndex),null);
    }

   /**
     *  Apply a layout algorithm with the specified node size and node scales<br>
     *  The output coordinates corresponding to each node in the tree are created
     * by applying the specified ILayoutAlgorithm  to the <br>
     * tree structure data.<p>
     * The node size can specified in order to provide the correct dimnesions for
     * the node glyphs when collisions detection is used<br>
     * In addition a single node data item with the specified index can be
     * used to scale the node dimensions (within the consrtaints imposed by the
     * specified ILayoutAlgorithm object) <br>
     * Finally the data values are mapped using the specified IDataMap
     * object.  It is the response of the specified ILayoutAlgorithm object to
     * determine how these data values are used.<p>
     *  @param algorithm the ILayoutAlgorithm algorithm to be used to create a new set of coordinates<br>
     *  @param nodeSize size used in collision detection and orientation (specified in model coordinates)<br>
     *  @param nodeScaleIndex scale parameter set used to size the nodes
     *  @param nodeScaleSource data map used to control how the node scale data values are used (eg. convert to node sizes)
     *  @throws if the tree data cannot be updated and this problem is generated from the TreeBuilder code<br>
     *   if the specified layout algorithm fails to run, or tree layout property has not been set to
     *   USE_LAYOUT_ALGORITHM, a component exception is raised.
     */

    public synchronized void applyLayoutAlgorithm(
       ITreeLayoutAlgorithm algorithm, 
       PointFloat3 nodeSize, 
       int nodeScaleIndex, 
       IDataMapSource nodeScaleSource)
    {
         applyLayout(algorithm,nodeSize, new Integer(nodeScaleIndex), nodeScaleSource);
    }

    /**
     * Replaces the previous output entirely. The scene child and both sources are cleared before
     * the new field is built, so a failure part way leaves them empty.
     */
    private void updateOutput(SimpleTreeLayoutUtil layoutUtil)
    {

            removeAllChildren();
            outputFieldSource.setField(null);
            outputAxisMapSource.setAxisMap(null);
            HierarchicalAxisMapImpl axisMap = createAxisMap(layoutUtil);
                    
            int numNodes = nodeList.size();

            // The coordinate count is the size of nodeList, which includes isolated nodes that
            // have no edges.
            ArrayPointFloat3 coords = layoutUtil.createTreeCoordinates(numNodes);
            DataArray coordinatesData = new DataArray(coords);

            TreeMesh mesh = new TreeMesh(coordinatesData);
            TreeCellSet ts = new TreeCellSet(layoutUtil.getEdges());
            mesh.setCellSet(ts);


            FieldBase field = new FieldBase(mesh);

            // Node data goes on the field and edge data on the tree cell set, indexed like
            // nodeList and edgeList respectively.
            for (DataArray nodeData : nodeDataArrays)
                field.addNodeData(nodeData);

            for (DataArray edgeData : edgeDataArrays)
                ts.addCellData(edgeData);

           
            outputFieldSource.setField(field);
            outputAxisMapSource.setAxisMap(axisMap);

            GeometrySceneNode geomSceneNode = new GeometrySceneNode(field);
            addChild(geomSceneNode);

            // Clearing the flags only after the output is in place marks the update complete. An
            // exception above leaves them set.
            clearDirtyFlags();
    }


    /**
    * Update the output data of the TreeBuilder<p>
     *
    */

   @Override
   public synchronized void simpleUpdate()
    {

      // An empty or never-populated tree removes the scene child and both outputs. The dirty flags
      // are left unchanged.
      if ((nodeMap == null) || (nodeMap.size() == 0))
      {
         removeAllChildren();

         outputFieldSource.setField(null);
         outputAxisMapSource.setAxisMap(null);

         return;
      }

      boolean createNewOutputDataMesh = false;

       try
      {
            
            // A structural change invalidates everything downstream. Indices change, so both data
            // sets, the layout and the edge index array are all rebuilt.
            if (structureDirty)
            {
              // Create node and data array for input to layout algorithm
              /* 
                   Validate the tree structure and from this structure generate
                   a list of nodes and edges from a breadth-first traversal
               */

              buildTreeStructure();

              // Since the tree has changed, so we must update all node and edge data

              nodeDataDirty = true;
              edgeDataDirty = true;
 
              // Since the tree has changed we must possibly apply layout algorithm

              layoutDirty = true;

              // The edge array must come after buildTreeStructure, because it reads the node
              // indices that step assigns.
              ArrayInt edgesArrayInt = buildEdgeIndexArray();
              layoutUtil.setEdges(edgesArrayInt);

              createNewOutputDataMesh = true;
               
            }

            if (nodeDataDirty)
            {
                // Labels go in first, then the user data sets. With labels enabled, user data set
                // i therefore sits at nodeDataArrays index i+1.
                nodeDataArrays.clear();

                // Optionally add the node labels a data items.

                addLabelNodeData();

                addDataArrays("node",nodeList,nodeDataArrays);  // The tree and array data need to be updated

                createNewOutputDataMesh = true;
            }

            if (edgeDataDirty)
            {
               edgeDataArrays.clear(); 
               addDataArrays("edge",edgeList, edgeDataArrays);  // The tree and array data also need to be updated

               createNewOutputDataMesh = true;
            }

            // While applyLayout runs, this update stops once the lists and data arrays are
            // current. applyLayout supplies the coordinates and builds the output itself, and the
            // dirty flags stay set until its updateOutput clears them.
            if (applyingLayout)
              return;

            if (layoutDirty)
            {
                int numNodes = nodeList.size();

                // A style layout is used only when autoLayout is on and a built-in layout is
                // selected. Otherwise coordinates come from each node's stored position, which is
                // the origin for any node never positioned. This includes USE_LAYOUT_ALGORITHM
                // before any algorithm has been applied.
                boolean useStyle = (getAutoLayout() && 
                             (getTreeLayout() != SimpleTreeLayoutEnum.USE_LAYOUT_ALGORITHM)) ?
                             true : false;

                // Recalculate the tree coordinates using style except if we are using layout algorithm

                if (useStyle)
                {

                 layoutUtil.setStyle(getTreeLayout());

                 // Writing the computed points back into each node keeps them if autoLayout is
                 // later turned off.
                 ArrayPointFloat3 coords = layoutUtil.createTreeCoordinates();

                 for (int i = 0; i < coords.getNumValues(); i++)
                 {
                    TreeNode node = (TreeNode)nodeList.get(i);
                    node.setStoredPosition(coords.getValue(i));

                 }
                 // coordinates are now set on each ITreeNode and node coordinate data
                }

                else
                {
                 // Create the tree coordinate array to be appropriate size
                  ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(numNodes));
                 // Recalculate the tree coordinates using saved node locations
               
 
                  for (int i = 0; i < numNodes; i++)
                    coords.setValue(i,((TreeNode)nodeList.get(i)).getStoredPosition());
                  layoutUtil.setCoords(coords);
                 
                 // coordinates are now set on each ITreeNode and node coordinate data
                }
                 createNewOutputDataMesh = true;
            }

        // Output is replaced only when something above was dirty; otherwise the existing field and
        // axis map stay as they are.
        if (createNewOutputDataMesh)
        {
                  //Update output 
            updateOutput(layoutUtil);
        }

      }
      catch (ComponentException ce)
      {
        // Clear all data but make sure tree still valid
        
        clearTreeLists();

        // On failure the lists and data arrays are emptied, but the key maps are left intact so
        // the tree can be corrected. The structure is marked dirty, so the next access rebuilds
        // the lists and data.
        clearOutputData();

        structureDirty = true;

        // Pass the problem onto the caller
        throw ce;

      }
    }  // end simpleUpdate






   /**
    * Builds one double per entry for data set index. Null entries are set in the mask, and the
    * mask is attached only if at least one entry was null, so fully populated arrays carry no null
    * mask. Masked slots are left unset.
    */
   private DataArray createDoubleArray(ArrayList<TreeObject> ao, int index)
   {  
            ArrayDouble result = null;           
            DataArray dataArray = null;

            int size = ao.size();

            boolean hasNulls = false;
            result = new ArrayDouble(new Dimensions(size));

            NullMask mask = new NullMask(new Dimensions(size));

            for (int i = 0; i < size; i++)
            {
                TreeObject to = ao.get(i);

                Object obj = to.getData();
                obj = getElementValue(obj,index);

                if (obj == null)
                {
                  hasNulls = true;
                  mask.setNull(i,true);
                  continue;
                }

                result.setValue(i,TypeUtil.doubleValue(obj));
            }

            dataArray = new DataArray(result);
            if (hasNulls)
               dataArray.setNullMask(mask);

            return dataArray;
    }


    private DataArray createFloatArray(ArrayList<TreeObject> ao, int index)
    {

            ArrayFloat result = null;
            NullMask mask;
            int size = ao.size();
            boolean hasNulls = false;
            DataArray dataArray;

            result = new ArrayFloat(new Dimensions(size));

            mask = new NullMask(new Dimensions(size));

            for (int i = 0; i < size; i++)
            {
                TreeObject to = ao.get(i);

                Object obj = to.getData();

                obj = getElementValue(obj,index);

                if (obj == null)
                {
                  hasNulls = true;
                  mask.setNull(i,true);
                  continue;
                }

                result.setValue(i,TypeUtil.floatValue(obj));
            }

            dataArray = new DataArray(result);
            if (hasNulls)
               dataArray.setNullMask(mask);

            return dataArray;
    }


    private DataArray createLongArray(ArrayList<TreeObject> ao, int index)
    {
 
            ArrayLong result = null;           
            DataArray dataArray = null;

            int size = ao.size();
            boolean hasNulls = false;

            result = new ArrayLong(new Dimensions(size));

            NullMask mask = new NullMask(new Dimensions(size));


            for (int i = 0; i < size; i++)
            {
                TreeObject to = ao.get(i);

                Object obj = to.getData();

                obj = getElementValue(obj,index);

                if (obj == null)
                {
                  hasNulls = true;
                  mask.setNull(i,true);
                  continue;
                }

                result.setValue(i,TypeUtil.longValue(obj));
            }

            dataArray = new DataArray(result);
            if (hasNulls)
               dataArray.setNullMask(mask);

            return dataArray;
    }

    private DataArray createIntArray(ArrayList<TreeObject> ao,int index)
    {

            ArrayInt result = null;           
            DataArray dataArray = null;
            int size = ao.size();
            boolean hasNulls = false;

            result = new ArrayInt(new Dimensions(size));

            NullMask mask = new NullMask(new Dimensions(size));

            for (int i = 0; i < size; i++)
            {
                TreeObject to = ao.get(i);

                Object obj = to.getData();

                obj = getElementValue(obj,index);

                if (obj == null)
                {
                  hasNulls = true;
                  mask.setNull(i,true);
                  continue;
                }

                result.setValue(i,TypeUtil.intValue(obj));
            }

            dataArray = new DataArray(result);
            if (hasNulls)
               dataArray.setNullMask(mask);

            return dataArray;
    }

    private DataArray createShortArray(ArrayList<TreeObject> ao,int index)
    {

            ArrayShort result = null;           
            DataArray dataArray = null;
            int size = ao.size();
            boolean hasNulls = false;

            result = new ArrayShort(new Dimensions(size));

            NullMask mask = new NullMask(new Dimensions(size));

            for (int i = 0; i < size; i++)
            {
                TreeObject to = ao.get(i);

                Object obj = to.getData();

                obj = getElementValue(obj,index);


                if (obj == null)
                {
                  hasNulls = true;
                  mask.setNull(i,true);
                  continue;
                }

                result.setValue(i,TypeUtil.shortValue(obj));

            }

            dataArray = new DataArray(result);
            if (hasNulls)
               dataArray.setNullMask(mask);

            return dataArray;
    }

    private DataArray createByteArray(ArrayList<TreeObject> ao,int index)
    {
            ArrayByte result = null;           
            DataArray dataArray = null;
            int size = ao.size();
            boolean hasNulls = false;

            result = new ArrayByte(new Dimensions(size));

            NullMask mask = new NullMask(new Dimensions(size));

            for (int i = 0; i < size; i++)
            {
                TreeObject to = ao.get(i);

                Object obj = to.getData();

                obj = getElementValue(obj,index);

                if (obj == null)
                {
                  hasNulls = true;
                  mask.setNull(i,true);
                  continue;
                }

                result.setValue(i,TypeUtil.byteValue(obj));
            }

            dataArray = new DataArray(result);
            if (hasNulls)
               dataArray.setNullMask(mask);

            return dataArray;
    }


    /**
     * A non-array value is turned into text with toString, so values of any type can fill a string
     * column.
     */
    private DataArray createStringArray(ArrayList<TreeObject> ao,int index)
    {
            ArrayString result = null;           
            DataArray dataArray = null;
            int size = ao.size();
            boolean hasNulls = false;

            result = new ArrayString(new Dimensions(size));

            NullMask mask = new NullMask(new Dimensions(size));

            String d;
            for (int i = 0; i < size; i++)
            {
                TreeObject to = ao.get(i);

                Object obj = to.getData();

                d = getStringValue(obj,index);

                if (d == null)
                {
                  hasNulls = true;
                  mask.setNull(i,true);
                  continue;
                }

                result.setValue(i,d);
            }

            dataArray = new DataArray(result);
            if (hasNulls)
               dataArray.setNullMask(mask);

            return dataArray;
    }

    private DataArray createDateArray(ArrayList<TreeObject> ao,int index)
    {
            ArrayDate result = null;           
            DataArray dataArray = null;
            int size = ao.size();
            boolean hasNulls = false;

            result = new ArrayDate(new Dimensions(size));

            NullMask mask = new NullMask(new Dimensions(size));

            Date d;
            for (int i = 0; i < size; i++)
            {
                TreeObject to = ao.get(i);

                Object obj = to.getData();

                d = getDateValue(obj,index);

                if (d == null)
                {
                  hasNulls = true;
                  mask.setNull(i,true);
                  continue;
                }

                result.setValue(i,d);
            }

            dataArray = new DataArray(result);
            if (hasNulls)
               dataArray.setNullMask(mask);

            return dataArray;
    }


    private DataArray createBigDecimalArray(ArrayList<TreeObject> ao,int index)
    {
            ArrayBigDecimal result = null;           
            DataArray dataArray = null;
            int size = ao.size();
            boolean hasNulls = false;

            result = new ArrayBigDecimal(new Dimensions(size));

            NullMask mask = new NullMask(new Dimensions(size));

            BigDecimal bd;
            for (int i = 0; i < size; i++)
            {
                TreeObject to = ao.get(i);

                Object obj = to.getData();

                bd = getBigDecimalValue(obj,index);

                if (bd == null)
                {
                  hasNulls = true;
                  mask.setNull(i,true);
                  continue;
                }

                result.setValue(i,bd);
            }

            dataArray = new DataArray(result);
            if (hasNulls)
               dataArray.setNullMask(mask);

            return dataArray;
    }

    private DataArray createColorArray(ArrayList<TreeObject> ao,int index)
    {

            ArrayColor result = null;           
            DataArray dataArray = null;
            int size = ao.size();
            boolean hasNulls = false;

            result = new ArrayColor(new Dimensions(size));

            NullMask mask = new NullMask(new Dimensions(size));

            Color c;
            for (int i = 0; i < size; i++)
            {
                TreeObject to = ao.get(i);

                Object obj = to.getData();

                c = getColorValue(obj,index);

                if (c == null)
                {
                  hasNulls = true;
                  mask.setNull(i,true);
                  continue;
                }

                result.setValue(i,c);
            }

            dataArray = new DataArray(result);
            if (hasNulls)
               dataArray.setNullMask(mask);

            return dataArray;
    }


    /**
     * Non-array data is cast directly, so a value of another class raises ClassCastException.
     */
    private Date getDateValue(Object obj,int index)
    {
      Date ret = null;
      if (obj == null)
        return ret;

      Class objClass = obj.getClass();

      if (!(objClass.isArray()))
      {
        return (Date)obj;
      }

     ret =  (Date)(ArrayUtil.getArrayElement(obj,index));

     return ret;
    }

   private Color getColorValue(Object obj,int index)
    {

      Color ret = null;
      if (obj == null)
        return ret;

      Class objClass = obj.getClass();

      if (!(objClass.isArray()))
      {
        return (Color)obj;
      }

     ret =  (Color)(ArrayUtil.getArrayElement(obj,index));

     return ret;
    }



   private BigDecimal getBigDecimalValue(Object obj,int index)
    {

      BigDecimal ret = null;
      if (obj == null)
        return ret;

      Object bdo = null;

      Class objClass = obj.getClass();

      if (!(objClass.isArray()))
      {
        bdo = obj;
      }

     else
       bdo =  ArrayUtil.getArrayElement(obj,index);


      if (bdo instanceof BigDecimal)
        return (BigDecimal)bdo;


      // Values that are not BigDecimal go through double. A long above 2^53 loses digits, and new
      // BigDecimal(double) keeps the exact binary value, so 0.1 becomes
      // 0.1000000000000000055511151231257827021181583404541015625.
      double  value = TypeUtil.doubleValue(bdo);
      return new BigDecimal(value);

     
    }

   /**
    * Non-array data stands for a single value and is returned whatever the index; arrays are read
    * at the index.
    */
   private Object getElementValue(Object obj,int index)
    {

      if (obj == null)
        return null;

      Class objClass = obj.getClass();

      if (!(objClass.isArray()))
      {
        return obj;
      }

     return  ArrayUtil.getArrayElement(obj,index);

    }




  private String getStringValue(Object obj,int index)
    {

      String ret = null;
      if (obj == null)
        return ret;

      Class objClass = obj.getClass();

      if (!(objClass.isArray()))
      {
        return obj.toString();
      }

      // A null array element gives null, which becomes a masked entry.
      obj =  ArrayUtil.getArrayElement(obj,index);
      if (obj == null)
         return null;

      return obj.toString();
    }


  /**
   * When enabled, the label array is added before any user data, so it always sits at index 0 of
   * nodeDataArrays. Each node's label is its key's text unless setLabel has changed it.
   */
  private void addLabelNodeData()
  {
      int numNodes = nodeList.size();

      if (getAddLabelsAsNodeData())
      {
        ArrayString labelArray = new ArrayString(new Dimensions(numNodes));
        for (int i = 0; i < numNodes; i++)
        {
            TreeNode node = (TreeNode)nodeList.get(i);
            labelArray.setValue(i,node.getLabel());
        }

        DataArray da = new DataArray(labelArray);
        nodeDataArrays.add(da);
      } 
  }

  /**
   * Sizes are validated and every column type is resolved before any array is built. A type error
   * therefore adds nothing to outputDataArrays from this call.
   */
  private void addDataArrays(String dataSetName,ArrayList<TreeObject> treeEntries,ArrayList<DataArray> outputDataArrays)
   {

      int numberOfDataSets = validateArraySize(dataSetName,treeEntries);
      Class dType;

      ArrayList<Class<?>> dataTypeList = new ArrayList<Class<?>>();

      for (int i = 0; i < numberOfDataSets; i++)
      {
          dType = getDataType(i,dataSetName , treeEntries);
          dataTypeList.add(dType);
      }

      // Now create the data arrays of the specified type
 
      for (int i = 0; i < numberOfDataSets; i++)
      {

        Class dataType = (Class)dataTypeList.get(i);

        DataArray da = null;

        // Each column becomes one typed array with one entry per tree object, in nodeList or
        // edgeList index order.
        if (dataType == double.class)
            da = createDoubleArray(treeEntries,i);

        else if (dataType == float.class)
            da = createFloatArray(treeEntries,i);

        else if (dataType == long.class)
            da = createLongArray(treeEntries,i);

        else if (dataType == int.class)
            da = createIntArray(treeEntries,i);

        else if (dataType == short.class)
            da = createShortArray(treeEntries,i);

        else if (dataType == byte.class)
            da = createByteArray(treeEntries,i);

        else if (dataType == Color.class)
            da = createColorArray(treeEntries,i);

        else if (dataType == Date.class)
            da = createDateArray(treeEntries,i);

        else if (dataType == String.class)
            da = createStringArray(treeEntries,i);

        else if (dataType == BigDecimal.class)
            da = createBigDecimalArray(treeEntries,i);

        else
           //Should never get here 
           throw new Error ("unsupported/unknown data type");

   
        outputDataArrays.add(da);
    
      }
  }

   /**
     * Validate the sizes of the data objects of all entries in a list of tree objects.  <BR>
     * i.e that any items with more than 1 element object have the same size<br>
     * @param nodeOrEdge data attribute type ( this is a string that specifies "node" or "edge")
     * @param treeEntries attribute set to be checked
     * @return number of attribute data arrays defined each point or cell<br>
     * @throws ComponentException if an entry has invalid data or the data sizes do not match
     */

   private int  validateArraySize(String nodeOrEdge, ArrayList<TreeObject> treeEntries)
   {
      int size;
       
      // Data counts as 0 values when null, 1 when it is a single object, or its length when it is
      // an array. The result is the number of data sets built per entry.
      int itemSize = treeEntries.size(); 

      if (itemSize == 0)    /* No entries have been added */
         return 0;

      TreeObject to0 = treeEntries.get(0);
       

      int firstArraySize = 0;

      size = getDataSize(to0.getData());  /* size of element array  */

      if (size      == -1) 
      {
        String message = nodeOrEdge + " \"" + to0.getKey().toString() + "\" has invalid data ";
		throw new ComponentException(this, 
                    ExceptionTypeEnum.COMPONENT,
                    E_ARRAY_SIZE_MISMATCH,
                    message);
      }


      firstArraySize = size;


      for(int i = 1; i < itemSize; i++)
      {

        TreeObject to = treeEntries.get(i);

        int arraySize = getDataSize(to.getData());  /* size of the current array */

        if (arraySize == -1)
        {
          String message = nodeOrEdge + " \"" + to.getKey().toString() + "\" has invalid data ";
		  throw new ComponentException(this, 
                    ExceptionTypeEnum.COMPONENT,
                    E_ARRAY_SIZE_MISMATCH,
                    message);
        }

          // Zero size array case

        if (firstArraySize == 1 && arraySize == 0)  /* current array zero size, good */
        {
          // A null entry is accepted beside single values and becomes a null-masked slot. Beside
          // arrays of any other length it is a mismatch.
          continue;
        }


        if (firstArraySize == 0 && arraySize == 1)  /* Previous arrays zero */
        {
           // When the leading entries were null, the first single value fixes the size. Sizes 0,
           // 1, 0 give one data set; 0, 3 or 3, 0 throw.
           firstArraySize = arraySize;
           continue;
        }

        if (arraySize != firstArraySize)
        {
            String message = "encountered data array size mismatch at " + nodeOrEdge + " \"" + to.getKey().toString();
            message = message + "\". Was expecting " + Integer.toString(firstArraySize);
            message = message + " item(s), got " + Integer.toString(arraySize) + " item(s).";
		    throw new ComponentException(this, 
                   ExceptionTypeEnum.COMPONENT,
                   E_ARRAY_SIZE_MISMATCH,
                   message);
        }
      }
      // If every entry has null data the result is 0, and no data arrays are created.
      return firstArraySize;
   }

   private int getDataSize(Object data)
   {
      if (data == null)
         return 0;
      if (!(data.getClass().isArray()))     /* Not an array of values */
         return 1;                          /* Size is 1 */

      return ArrayUtil.getArrayLength(data); 
    }


    /**
     * Chooses one type for column index across all entries. Null values are skipped, differing
     * types are merged with TypeUtil.promoteTypes, and a column that is null everywhere is an
     * error.
     */
    private Class<?> getDataType(int index, String nodeOrEdge, ArrayList<TreeObject> treeEntries)
   {
      Class<?> currentDataType = null;
      Class type;

      int numberArrays = treeEntries.size();

      // Get first array to assess type
      TreeObject to = treeEntries.get(0);
      Object dataFirst0 = to.getData();
      // A single non-array value yields its own class for any index. That is consistent because
      // such data always gives exactly one data set.
      currentDataType = getElementType(dataFirst0, index);


      for (int i = 1; i < numberArrays; i++)
      {
          to = treeEntries.get(i);
          Object data0 = to.getData();
          try
          {

            type = getElementType(data0, index);
   
          }
          catch (Error e)
          {
             String message = "encountered problems extracting data for " + nodeOrEdge +
                  " \"" + to.getKey().toString() +
                  "\" at element " + Integer.toString(index) + " : " +
                  e.getMessage();

		    throw new ComponentException(this, 
                   ExceptionTypeEnum.COMPONENT,
                   E_INVALID_DATA_ELEMENT,
                   message);
           }

          if (currentDataType == null)
             currentDataType = type;

          else if ((type != null) && (currentDataType != type))  /* is each item is same type? */
          {//Attempt to promote to a compatibe type
              // A null from promoteTypes means no common type exists; the error names the entry
              // key and both types.
              Class promoteType = TypeUtil.promoteTypes(type,currentDataType);

              if (promoteType == null)
              {
                 String message = "failed to promote type for " + nodeOrEdge +
                  " \"" + to.getKey().toString() +
                  "\" at element " + Integer.toString(index) +
                  " from : " + type.toString() + " to " + currentDataType.toString();

		         throw new ComponentException(this, 
                   ExceptionTypeEnum.COMPONENT,
                   E_INVALID_DATA_ELEMENT,
                   message);
              }
              currentDataType = promoteType;
	       }
      }

      if (currentDataType == null)
      {
          String message = "all values are empty/null for " + nodeOrEdge + " data values at position ";
          message = message + Integer.toString(index);
          throw new ComponentException(this, 
                      ExceptionTypeEnum.COMPONENT,
                      E_INVALID_DATA_ELEMENT,
                      message);
      }
        
      return currentDataType;
   }

    private Class<?> getElementType(Object data, int index)
    {
        Class result;

        if (data == null)
        {
            return null;
        }
        else
        {
            Class dc = data.getClass();
            if (dc.isArray())  /* Is array of values */
            {
                Object d = ArrayUtil.getArrayElement(data, index);

                if (d == null)
                {
                    return null;
                }
                else
                    result = d.getClass();
            }
            else
                result = data.getClass();

            // The result is compared in addDataArrays against primitive class objects such as
            // double.class.
            return TypeUtil.getPrimitiveType(result); 
        }
    }

    private HierarchicalAxisMapImpl createAxisMap(SimpleTreeLayoutUtil layoutUtil)
    {
          HierarchicalAxisMapImpl hierarchicalAxisMap;

          ArrayFloat terminalCoordinates = layoutUtil.createLeafNodeCoordinates();

          // Non-monotonic leaf coordinates raise only a warning event. The axis map is still
          // built, with null terminal coordinates.
          if (terminalCoordinates == null)
          {
            generateComponentExceptionEvent(
                new ComponentException(this,
                 ExceptionTypeEnum.WARNING,
                 E_AXISMAP_COORDS_NOT_CREATED,
                 "Could not add coordinates to the output hierarchical axismap, the tree leaf node coordinates are non-monotonic"));
          }
           // Create axis map

          hierarchicalAxisMap = new HierarchicalAxisMapImpl(layoutUtil.getEdges(), terminalCoordinates);

          ArrayFloat binRangeCoords = layoutUtil.createBinRangeCoordinates();

          hierarchicalAxisMap.setBinRangeCoords(binRangeCoords);


          // Each level's labels are gathered in the level iterator's order and looked up in
          // nodeList by index. nodeList must therefore match the indices the edge array was built
          // from.
          int numLevels = layoutUtil.getNumLevels();   // get from the tree
          for (int i = 0; i < numLevels; i++)
          {
              //create the iterator corresponding to the ith level
              TreeIterator iterator = layoutUtil.levelIterator(i);

              ArrayString array = new ArrayString(new Dimensions(0));

              while (iterator.hasMoreNodes())
              {
                  int index = iterator.nextNode();
                  TreeNode m = (TreeNode)nodeList.get(index);
                  String key = m.getLabel();
                  array.pushBack(key);
              }
              hierarchicalAxisMap.setValuesAtLevel(array, i);
          }
        
        return hierarchicalAxisMap;
    }


  private ArrayInt buildEdgeIndexArray()
    {
        int numberOfEdges = edgeList.size();

        // Two ints are stored per edge: parent index, then child index. For the tree A to B, A to
        // C, B to D, numbered as in buildTreeStructure, this gives [0,1, 0,2, 1,3].
        ArrayInt edgesArrayInt = new ArrayInt(new Dimensions(2*numberOfEdges)); // each set of two represents an edge
  
        for (int i = 0; i < numberOfEdges; i++)
        {
            TreeEdge edge = (TreeEdge)(edgeList.get(i));

            edgesArrayInt.setValue(2*i+0, edge.getParentNodeRef().getNodeIndex());

            edgesArrayInt.setValue(2*i+1, edge.getChildNodeRef().getNodeIndex());
        }

        return edgesArrayInt;
    }


  /**
   * Rebuilds nodeList and edgeList from the key maps by a breadth-first walk from the single root.
   * The indices used by every output array come from this order, so they change whenever the
   * structure changes. Example: root A with child edges to B then C, and B with a child edge to D,
   * gives nodes A=0, B=1, C=2, D=3 and edges A-B=0, A-C=1, B-D=2.
   */
  private void buildTreeStructure()
  {
            // Both lists stay null until the build succeeds, which is why clearTreeLists checks
            // for null.
            nodeList = null;
            edgeList = null;

            // Format tree correctly and build node and edge lists

            ArrayList roots = new ArrayList();
            ArrayList separates = new ArrayList();

            findRootNodes(roots,separates);

            int nRoots = roots.size();

            // Several parentless nodes with children make a forest rather than one tree, and that
            // is rejected.
            if (nRoots > 1)    // The tree has more than one top level node (eg may be missing a node)
            {
                String message = "non-tree structure encountered, more than one root node identified; roots are : ";
                 
               for (int i = 0; i < nRoots; i++)
               {
                TreeNode node = (TreeNode)roots.get(i);
                message = message + "\"" + (node.getKey()).toString() + "\" ";
               }
		        throw new ComponentException(this, 
                    ExceptionTypeEnum.COMPONENT,
                    E_INVALID_INPUT_TREE,
                    message);
             }

             else if (nRoots == 0)   // Tree has no root (the nodes may form closed loops)
             {
                 // This is reached when no parentless node has children and there is not exactly
                 // one isolated node. Two unconnected nodes with no edges end here as well.
                 throw new ComponentException(this, 
                    ExceptionTypeEnum.COMPONENT,
                    E_INVALID_INPUT_TREE,
                    "non-tree structure encountered, no root found, tree could contain loops");
             }


             // The tree has only one root node we can continue to build

              ArrayList nodes = new ArrayList();
              ArrayList edges = new ArrayList();

             // Build the node and edge list using Breadth search (FIFO)

             LinkedList<TreeNode> list = new LinkedList<TreeNode>();

             list.add((TreeNode)roots.get(0));  // this is the root of tree

             int nextNodeIndex = 0;
             int nextEdgeIndex = 0;


              while (list.size() > 0)
              {
                TreeNode currentNode = list.getFirst();
                list.removeFirst();
                // The index is assigned when a node leaves the queue. Children are queued in the
                // same order their edges are numbered, so each edge's index is one less than its
                // child node's index.
                currentNode.setNodeIndex(nextNodeIndex++);
                nodes.add(currentNode);

                ArrayList<TreeEdge> childEdgeList = currentNode.getChildEdges();

                for (Iterator i = childEdgeList.iterator(); i.hasNext();)
                {
                  TreeEdge childEdge = (TreeEdge)i.next();

                  TreeNode childNode = childEdge.getChildNodeRef();
                  // Edge indices follow each parent's child edge list order, which positionEdge
                  // and createEdge control.
                  childEdge.setEdgeIndex(nextEdgeIndex++);
                  edges.add(childEdge);
                  list.add(childNode);   // add the child of the current node to the list

                }
              }

              // Add separates to the end of the nodes array

              for (Iterator i = separates.iterator(); i.hasNext();)
              {
                  // Isolated nodes are not reached by the walk. They take the indices after all
                  // tree nodes and belong to no edge.
                  TreeNode sn = (TreeNode)i.next();
                  sn.setNodeIndex(nextNodeIndex++);
                  nodes.add(sn);
              }

             int nodeSize = nodes.size();
             int nodeMapSize = nodeMap.size();

             // A node keeps at most one parent edge, so nodes on a closed loop all have parents
             // and can never be reached from the root. They show up only here, as a shortfall
             // against the map size.
             if (nodeSize != nodeMapSize)
                   throw new ComponentException(this, 
                    ExceptionTypeEnum.COMPONENT,

                    E_INVALID_INPUT_TREE,
                    "non-tree structure encountered, one or more additional closed loops encountered.");

             nodeList= nodes;
             edgeList = edges;
  }

  /**
   * Sorts every parentless node: one with children is a root candidate, one without children is an
   * isolated node.
   */
  private void findRootNodes(ArrayList roots, ArrayList separates)
  {
      Iterator<TreeNode> it = nodeMap.iterator();        
      
      TreeNode node;

      while (it.hasNext())
      {
        node = it.next();

        if (node.getParentEdge() == null)  // nodes without a parent edge are roots or separate nodes
        {
          if (node.getNumChildren() > 0)
             roots.add(node);
          else
             separates.add(node);
        }
      }

     // A lone node with no edges is promoted to root so that a one-node tree can build. With two
     // or more isolated nodes and no edges, nothing is promoted.
     if ((roots.size() == 0) && (separates.size() == 1))
     {
        roots.add(separates.get(0));
        separates.clear();
     }

  }

  private TreeNode findOrCreateNode(Object key)
  {
         TreeNode node;
         node = findNode(key);
         if (node == null)
           node = addNode(key);

        return node;
  }


  private void resetMaps()
  {
        nodeMap = null;
        edgeMap = null;

  }



  private void clearOutputData()
  {
      if (nodeDataArrays != null)
         nodeDataArrays.clear();
      if (edgeDataArrays != null)
         edgeDataArrays.clear();
  }

  private void clearTreeLists()
  {
     if (nodeList != null)
        nodeList.clear();
     if (edgeList != null)
        edgeList.clear();

  }

   private TreeNode addNode(Object key)
   {
        // The first node fixes the key mode: null keys give a KeyGeneratorMap and given keys a
        // plain Map. Later calls in the other mode throw.
        if (key == null)
        {
            if (nodeMap == null)
            {
                nodeMap = new KeyGeneratorMap<TreeNode>();
            }

            else if(!(nodeMap.isKeyGenerator()))
               throw new ComponentException(this,
                     ExceptionTypeEnum.COMPONENT,
                     E_INVALID_KEY,
                     "inconsistient use of createNode, either all node keys must be specified or none");
        }

        else
        {
            if (nodeMap == null)
            {
                nodeMap = new Map<TreeNode>();
            }
 
            else if((nodeMap.isKeyGenerator()))
               throw new ComponentException(this,
                     ExceptionTypeEnum.COMPONENT,
                     E_INVALID_KEY,
                     "inconsistient use of createNode, either all node keys must be specified or none");

        }

        TreeNode node = null;

        if ((!nodeMap.isKeyGenerator()) &&
             (nodeMap.get(key) != null) )
             throw new ComponentException(this,
              ExceptionTypeEnum.COMPONENT,
              E_INVALID_KEY,
              "the node specified by the key \"" + key.toString() + "\" already exists");

        node = new TreeNode();

        Object newNodeKey;

        newNodeKey = nodeMap.put(key,node);  /* This will generate key automatically if required */

        node.setKey(newNodeKey);
        node.setComponent(this);
        // The label starts as the key's text; with generated keys that is "0", "1" and so on.
        node.setLabel(newNodeKey.toString());

        markStructureDirty();  // do not update output now, let this happen when data accessed

        return node;      
    }

   /**
    * A null key or an absent map gives null rather than an exception, unlike findEdge.
    */
   private TreeNode findNode(Object key)
   {
         TreeNode result = null;

         if (key == null)
            return result;

        
         if (nodeMap == null)
            result = null;

         else 
         {
          // A TreeNode may be passed in place of its key.
          if (key instanceof TreeNode)
          {
            key = ((TreeNode)key).getNodeKey();
          }

          result = (TreeNode)nodeMap.get(key);

         }

         return result;
 
     }

   /**
    * Unlike findNode, a null key throws here, so getEdge(null) raises an exception.
    */
   private TreeEdge findEdge(Object key)
   {
       TreeEdge result = null;

        // Key cannot be null to make request sensible
       if (key == null)
            throw new ComponentException(this,
             ExceptionTypeEnum.COMPONENT,
             E_INVALID_KEY,
             "invalid null key specified");

       if (edgeMap == null)
            result = null;

       else
       {
           if (key instanceof TreeEdge)
           {
              key = ((TreeEdge)key).getEdgeKey();
           }

           result = (TreeEdge)edgeMap.get(key);

       }

        return result;
    }

  private void updateIfNeeded()  
  {
     // simpleUpdate runs only when needsUpdate() reports pending work.
     if (needsUpdate())   
	    simpleUpdate();
  }

    /*package*/ void markStructureDirty()
    {
       // The flags record what to rebuild; the rebuild itself waits until the output is next
       // accessed.
       structureDirty = true;
       sendUpdateNeeded();
    }

    /*package*/ void markNodeDataDirty()
    {
       nodeDataDirty = true;
       sendUpdateNeeded();
    }

    /*package*/ void markEdgeDataDirty()
    {
       edgeDataDirty = true;
       sendUpdateNeeded();
    }





    /*package*/ void markLayoutDirty()
    {
       layoutDirty = true;
       sendUpdateNeeded();
    }

 

    /*package*/ void clearDirtyFlags()
    {
       // Called only from updateOutput, after a new output is in place.
       structureDirty = false;
       nodeDataDirty = false;
       edgeDataDirty = false;
       layoutDirty = false;

    }


 /**
   *returns the release information of this componnet<br>
   * @return release information of this component 
   **/

   @Override
   public synchronized String getReleaseInfo()
{
return RELEASE_INFO;
}
 
 


    /*--------------------------------------------
      Methods for node and edge classes below
    ---------------------------------------------*/

  
    /**
     *   ITreeNode implementation class
     * A node assigned with an automatically generated or user defined key <br>
     * @see ITreeNode
     */

    private class TreeNode extends TreeObject implements ITreeNode 
    {
        private TreeEdge parentEdgeRef;

        private ArrayList<TreeEdge> childEdges;
        private PointFloat3 position;

        private int nodeIndex = -1;
        private String label;    // Label (or name) to be assigned to a tree node to be display

        //Constructor
        TreeNode()
        {
            parentEdgeRef = null;
            childEdges = new ArrayList<TreeEdge>();
            // A node never laid out or positioned sits at the origin whenever stored positions are
            // used.
            position = new PointFloat3(0,0,0);  // default position at origin.
        }

        // Interface methods

        /**
        * Get the key that was assigned to the ITreeNode<p>
        * It is use to refer to this ITreeNode  in place of the automatically assigned node
        * index<p>
        * @return  the user defined key value that is assigned to this ITreeNode
        */
        @Override
        public synchronized Object getNodeKey()
        {
            return getKey();
        }


        /**
        * Get the protected ITreeNode label<p>
        * It is use to set the label assigned to the node at its output position
        * index<p>
        * @return  the user defined label string that is displayed at the ITreeNodes output  position<p>
        */
        @Override
        public synchronized String getLabel()
        {
            return label;
        }


        /**
        * Set the protected ITreeNode label<p>
        * It is use to set the string label assigned to the node at its output position
        * This string is used as both the NodeLabels data value, and also the label assigned to the
        * corresponding node on the TreeAxisMap label.<p>
        * @param  label value to be assigned to this ITreeNode 
        */
        @Override
        public synchronized void setLabel(String label)
        {
            this.label = label;
            // Labels feed both the optional label data array and the axis map level values, so
            // node data is marked dirty.
            _component.markNodeDataDirty();
        }

        /**
        * get the current position of a ITreeNode<p>
        * The position is used  to store the coordinate of each ITreeNode object <br>
        * The positions are used (if specified to be user controlled) to create the
        * ouput Field nodes, the tree AxisMap leaf node coordinates and the tree structure.
        * when this property is referenced the TreeBuilder is updated to ensure the
        * positions vector is correct for this current tree structure.
        * @see #setPosition(PointFloat3)
        */



        @Override
        public synchronized PointFloat3 getPosition()
        {
      
            // With autoLayout on, the update runs first so the returned point reflects the latest
            // layout. With it off, the stored position is returned without any update.
            if ((_component != null) && (_component.getAutoLayout()))
               _component.updateIfNeeded();
            return position;
            
        }


        /**
        * set new position of a ITreeNode<p>
        * The new vector is stored and is used to recreate the output TreeFields mesh.
        *@param  position  value or the PointFloat3 object used to set the position of the  ITreeNode
        * @see #getPosition()
        */

        @Override
        public synchronized void setPosition(PointFloat3 position)
        {

            if (position == null)
               throw new ComponentException(_component,
                                         ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_NODE_POSITION_UPDATE,
                                         "non-null position must be specified");
            
            this.position = position; 
            // Only the layout is marked dirty. With autoLayout on and a style layout, the next
            // update recomputes the coordinates and overwrites this position.
            _component.markLayoutDirty();
            
               
        }
   
    /**
    * Get the data that was assigned to the ITreeNode<p>
 
    * @return  the data that is assigned to this ITreeNode
    * @see setData
    */

    @Override
    public synchronized Object getData()
    {
        return _data;
    }

     /**
   * Sets the  data array that is associated with the ITreeNode<br>
   * @param  data new array of data data to be associated with each output node
   * @see ITreeNode#getData
   */

    @Override
    public synchronized void setData(Object data)
    {
        this._data = data;
        _component.markNodeDataDirty();
    }



        @Override
        public synchronized ITreeEdge getParentEdge() 
        { 
        return parentEdgeRef; 
        }

        @Override
        public synchronized int getNumChildren()
        {
             return (childEdges.size());
        }

        @Override
        public synchronized ITreeEdge getChild(int index)
        { 

            if ((index < 0) || (index >= (childEdges.size())))
               throw new ComponentException(_component,
                                         ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_INDEX,
                                         "invalid child edge index specified");
        return (ITreeEdge)(childEdges.get(index)); 
        } 

        
        // Private methods

        TreeEdge getParentEdgeRef() 
        { 
        return parentEdgeRef; 
        }

        void setParentEdgeRef(TreeEdge edge) 
        { 
        parentEdgeRef = edge; 
        }

 
        void addChildEdge(TreeEdge edge) 
        { 
        childEdges.add(edge); 
        }

        void removeChildEdge(TreeEdge edge) 
        { 
        childEdges.remove(edge); 
        }


        ArrayList<TreeEdge> getChildEdges() 
        { 
        return childEdges; 
        }

        int getNodeIndex()
        {
            return nodeIndex;
        }

        void setNodeIndex(int nodeIndex)
        {
            this.nodeIndex = nodeIndex;
        }

         /*The Stored position is used to avoid excessive re-calculation of
         *the entire tree coordinates.  It stores the positions of existing ITreeNodes
         * whatever happens to the tree structure.  When new nodes are added
         * these are set to the origin<br>
         */

        PointFloat3 getStoredPosition()
        {
            return position;
        }

        void setStoredPosition(PointFloat3 pos)
        {
            position = pos;
        }

      
    }  // End of TreeNode class
 

    /**
     * The builder is reached through _component, which createEdge sets on every new edge.
     */
    private static class TreeEdge extends TreeObject implements ITreeEdge
    {     
        TreeNode parentNodeRef = null;;
        TreeNode childNodeRef = null;

        int edgeIndex = -1;

        //Constructor;
        TreeEdge()
        {
        }

        // Interface methods

        @Override
        public synchronized Object getEdgeKey() 
        { 
         return getKey(); 
        }


        @Override
        public synchronized Object getParentNodeKey()
        {
            if (parentNodeRef == null)
             return null;

            return parentNodeRef.getNodeKey();
        }



        @Override
        public synchronized void setParentNodeKey(Object key)
        {

            if (key == null)
               throw new ComponentException(_component,
                                         ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_KEY,
                                         "invalid null key specified");

            TreeNode node = _component.findOrCreateNode(key);

            if (node == childNodeRef)
               throw new ComponentException(_component,
                                         ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_KEY,
                                         "new parent key is the same as the child key, edge cannot have same parent and child");

            // The edge moves to the end of the new parent's child list. Any loop this creates is
            // found only at the next build.
            parentNodeRef.removeChildEdge(this);
            node.addChildEdge(this);
            setParentNodeRef(node);
            
            _component.markStructureDirty();
        }

        @Override
        public synchronized Object getChildNodeKey()
        {
            if (childNodeRef == null)
             return null;

            return childNodeRef.getNodeKey();
        }

        @Override
        public synchronized void setChildNodeKey(Object key)
        {

            if (key == null)
               throw new ComponentException(_component,
                                         ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_KEY,
                                         "invalid null key specified");

            TreeNode node = _component.findOrCreateNode(key);

            if (node == parentNodeRef)
               throw new ComponentException(_component,
                                         ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_KEY,
                                         "new child key is the same as the parent key, edge cannot have same parent and child");

            // The previous child loses its parent edge and becomes a root or an isolated node at
            // the next build.
            childNodeRef.setParentEdgeRef((TreeEdge)null);
            node.setParentEdgeRef(this);
            setChildNodeRef(node);
     
            _component.markStructureDirty();
        }


     

        // interface methods

    @Override
    public synchronized Object getData()
    {
        return _data;
    }

    @Override
    public synchronized void setData(Object edgeData)
    {
        this._data = edgeData;
        _component.markEdgeDataDirty();
    }



         @Override
         public synchronized ITreeNode getParentNode() 
        { 
        return parentNodeRef; 
        }

        @Override
        public synchronized ITreeNode getChildNode() 
        { 
        return childNodeRef; 
        }


        // Private methods

        TreeNode getParentNodeRef() 
        { 
        return parentNodeRef; 
        } 

        TreeNode getChildNodeRef() 
        { 
        return childNodeRef; 
        } 

        void setParentNodeRef(TreeNode node) 
        { 
        parentNodeRef = node; 
        }

        void setChildNodeRef(TreeNode node) 
        { 
        this.childNodeRef = node; 
        }

        int getEdgeIndex()
        {
            return edgeIndex;
        }

        void setEdgeIndex(int index)
        {
            edgeIndex = index;
        }

    } //End of TreeEdge class


    /*
    * Generic class used to store either edges or nodes objects
    */

    private static abstract class TreeObject
    {
        protected TreeBuilder _component = null;
        protected Object _key;
        protected Object _data;               

        public void setComponent(TreeBuilder component)
        {
            this._component = component;
        }

        public void setKey(Object key)
        {
            this._key = key;
        }

        public Object getKey()
        {
            return _key;
        }


        public abstract Object getData();

        protected abstract void setData(Object dataObject);

    }



    /**
     * Keys are matched by the equals and hashCode of the key objects given.
     */
    private static class Map<V> implements Iterable<V>
    {
      protected HashMap<Object, V> treeMap = new HashMap<Object, V>();

      private Map()
      {

      }

      public boolean isKeyGenerator()
      {
        return false;
      }

     /**
      * Store object in map
      * @param key - the key value used to identify this object
      * @param object - the object to be stored in the map
      * @return reference to key assigned to object
      */
      public Object put(Object key, V object)
      {
        treeMap.put(key, object);
        return key;
      }

     /* 
      * Get the number of objects in the Map
      * @return number of objects in the Map
      */ 
      public int size()
      {
        return treeMap.size();
      }

     /**
      * Remove  specified object from the map
      * @param key the key used to identify the object to be removed
      */
      public void remove(Object key)
      {
          treeMap.remove(key);
      }

     /**
       * Retrieve the indicated object from map
       * @param key key value used to uniquely identify object
       * @return object referednce retrieved ( null is returned if not found )
       */
       public Object get(Object key)
       {
         return treeMap.get(key);
       }


    /**
      * Access the objects in the map
      *
      * @return the iterator the iterator for objects in the map
      */
     @Override
     public Iterator<V> iterator()
     {
           return treeMap.values().iterator();
     }
 }



    private static class KeyGeneratorMap<V> extends Map<V>
    {

      private long nextKey = 0;  /* next key number */

      private KeyGeneratorMap()
      {

      }


      @Override
      public boolean isKeyGenerator()
      {
        return true;
      }

       /**
      * Store object in map and automatically generate and return
      * an id (key) that uniquely identifies this object
      *
      * @param object the object to be stored
      * @return reference to key assigned to object
      */
      @Override
      public Object put(Object key, V object)
      {
   
        // Keys are generated automatically sequentially from 0

        Long lng = new Long(nextKey);

        // Keys are Long values counting from 0 and are never reused: after 0, 1 and 2 are created
        // and 1 is removed, the next key is 3.
        nextKey++;

        treeMap.put(lng, object);

        return lng;
      }

     
    }



}

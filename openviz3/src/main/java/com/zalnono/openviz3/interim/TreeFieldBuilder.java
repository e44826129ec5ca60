package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.SimpleTreeLayoutEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.HierarchicalAxisMapImpl;
import com.zalnono.openviz3.fw.field.TreeCellSet;
import com.zalnono.openviz3.fw.field.TreeMesh;
import com.zalnono.openviz3.fw.util.TreeIterator;
import com.zalnono.openviz3.fw.util.TreeUtil;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TreeFieldBuilder extends ComponentSceneNode implements ISimpleDispatched
{
    /***********************************************************
     * public final constants/enums
     ***********************************************************/

   /** the release id of this class */
   private static final String releaseId = "OV31/65479";
    
   private static final String copyrightNotice = "Copyright 1997-2001 Example Vendor";

   /**
    * Error Code: Could not create the resulting data field
    */
   public static final int E_FIELD_CREATION = 1;
   /**
    * Error Code: Could not create the resulting axismap
    */
   public static final int E_AXISMAP_CREATION = 2;
   /**
    * Error Code: invalid node data
    */
   public static final int E_INVALID_NODE_DATA = 3;
   /**
    * Error Code: invalid edge data
    */
   public static final int E_INVALID_EDGE_DATA = 4;
   /**
    * Error Code: array size mismatch
    */
   public static final int E_ARRAY_SIZE_MISMATCH = 5;
   /**
    * Error Code: invalid edge input
    */
   public static final int E_INVALID_EDGE = 6;
   /**
    * Error Code: invalid node coordinates input
    */
   public static final int E_INVALID_COORDS = 7;
   /**
    * Error Code: invalid node label input
    */
   public static final int E_INVALID_LABELS = 8;
   /**
    * Error Code: invalid index input
    */
   public static final int E_INVALID_INDEX = 9;

    
   /***********************************************************
     * internal state
     *********************************************************** */
   private FieldSource outputField;
   private AxisMapSource outputAxisMap;

   AttributeEnum treeLayoutAttribute = new AttributeEnum("treeLayout", SimpleTreeLayoutEnum.LINEAR);
   private DataArray vertices;
   private DataArray labels;
   private Map nodeData;
   private Map edgeData;
   private ArrayInt edges;

    
   /***********************************************************
    * public constructors
    ***********************************************************/

   public TreeFieldBuilder()
   {
      this("TreeFieldBuilder");
   }

   /**
    * The attribute and both outputs are registered before initialize, which sets the empty data
    * state. The default layout is LINEAR.
    */
   public TreeFieldBuilder(String name)
   {
      super(name);
      getAttributeList().addAttribute(treeLayoutAttribute);
      outputField = new FieldSource(this, "outputField");
      _addOutputDataSource(outputField);
      outputAxisMap = new AxisMapSource(this, "outputAxisMap");
      _addOutputDataSource(outputAxisMap);
      _setDispatcher(new SimpleDispatcher(this));
    
      initialize();
   }

    
   /***********************************************************
    * implementations of public methods
    ***********************************************************/
   
   /** 
    * Return the output field
    */
   public synchronized IFieldSource getOutputField()
   {
      return outputField;
   }

   public synchronized AxisMapSource getOutputAxisMap()
   {
      return outputAxisMap;
   }

   public final synchronized SimpleTreeLayoutEnum getTreeLayout()
   {
      return (SimpleTreeLayoutEnum)treeLayoutAttribute.getValue();
   }
    
   public final synchronized void setTreeLayout(SimpleTreeLayoutEnum stle)
   {
      // Setting the same layout again sends no update request.
      if (getTreeLayout() == stle) 
         return;
      treeLayoutAttribute.setValue(stle);
      sendUpdateNeeded();
   }

   @Override
   public synchronized String getReleaseInfo()
   {
      return releaseId;
   }

   @Override
   public synchronized void simpleUpdate()
   {
      // Outputs are cleared first, so an exception thrown below leaves both outputs empty rather
      // than stale.
      removeAllChildren();

      outputField.setField(null);
      outputAxisMap.setAxisMap(null);

      // STEPS:
      
      // step #1
      // determine how many nodes exist

      int numNodes = (vertices == null) ? 0 : vertices.getNumValues();
      int numLabels = (labels == null) ? 0 : labels.getNumValues();
      // Labels and vertices are both indexed by node, so their counts must agree when both are
      // loaded. Either one may be absent.
      if (numNodes > 0 && numLabels > 0 && numNodes != numLabels) {
         String msg =  "the number of tree node labels (" + Integer.toString(numLabels); 
         msg += ") does not match the number of coordinates (" + Integer.toString(numNodes) + ")"; 
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_ARRAY_SIZE_MISMATCH, msg);
      }
      // -1 means neither vertices nor labels are loaded, and the node count must come from the
      // edges.
      int maxNode = -1;
      if (numNodes > 0)
         maxNode = numNodes;
      else if (numLabels > 0)
         maxNode = numLabels;

      // step #2
      // build the tree layout util, which does a lot of data validation

      int[] numNodesParam = new int[1];
      // One-element array used as an in/out parameter. buildLayout replaces -1 with the node count
      // it derives from the edges, and it is read back on the next line.
      numNodesParam[0] = maxNode;
      SimpleTreeLayoutUtil simpleTreeLayoutUtil = buildLayout(numNodesParam);
      numNodes = numNodesParam[0];

      // step #3
      // build the field

      FieldBase fb;
      DataArray tdv;
      HierarchicalAxisMapImpl hamimpl = null;
      ArrayPointFloat3 simpleTreeVertices = null;

      ArrayInt leafNodes = simpleTreeLayoutUtil.getLeafNodes();

      // Without loaded vertices, coordinates come from the layout. The x of each generated leaf
      // position feeds the axis map.
      if (vertices == null) {
         simpleTreeVertices = simpleTreeLayoutUtil.createTreeCoordinates();
         tdv = new DataArray(simpleTreeVertices);
         ArrayPointFloat3 lvv = simpleTreeVertices.getValuesAtIndicesPointFloat3(leafNodes);
         ArrayFloat leafValues = new ArrayFloat(lvv.getDimensions());
         for (int i = 0; i < leafValues.getNumValues(); i++)
            leafValues.setValue(i, lvv.getValue(i).getX());
         hamimpl = createAxisMap(simpleTreeLayoutUtil, leafValues);
      } 
      else {
         tdv = vertices;
         ArrayFloat leafValues = extractLeafCoordinates(leafNodes, tdv);
         hamimpl = createAxisMap(simpleTreeLayoutUtil, leafValues);
      }
      TreeMesh treemesh = new TreeMesh(tdv);
    
      ArrayInt edgeArray = simpleTreeLayoutUtil.getEdges();
    
      // set the cell set
      TreeCellSet treeCS = new TreeCellSet(edges.cloneInt());
      treemesh.setCellSet(treeCS);
      fb = new FieldBase(treemesh);

      // now we need to make sure the vertices and data match
      
      if (vertices != null) {
        (tdv.getValues()).setDimensions(new Dimensions(numNodes));
        NullMask nm = tdv.getNullMask();
        if (nm != null) nm.setDimensions(new Dimensions(numNodes));
      }

      // add cell data
      
      int numEdges = (edgeArray.getNumValues())/2;
      int s = edgeData.size();
      for (int i = 0; i < s; i++) {
         // Removed arrays leave null slots and are skipped. Every remaining array must hold
         // exactly one value per edge.
         DataArray da = (DataArray) edgeData.get(i);
         if (da != null) {
            int num = (da.getNumValues());
            if (num != numEdges) {
               String msg =  "edge data array " + Integer.toString(i) + " has a size of "; 
               msg += Integer.toString(num) + " which does not match the number of edges "; 
               msg += Integer.toString(numEdges);
               throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE_DATA, msg);
            }
            da.getValues().setDimensions(new Dimensions(numEdges));
            NullMask nm = da.getNullMask();
            if (nm != null) nm.setDimensions(new Dimensions(numEdges));
            treeCS.addCellData(da);
         }
      }

      // add node data
      
      s = nodeData.size();
      for (int i = 0; i < s; i++) {
         // Every remaining node array must hold exactly one value per node. It is reshaped to one
         // dimension like the vertices.
         DataArray da = (DataArray) nodeData.get(i);
         if (da != null) {
            int num = (da.getNumValues());
            if (num != numNodes) {
               String msg =  "node data array " + Integer.toString(i) + " has a size of "; 
               msg += Integer.toString(num) + " which does not match the number of nodes "; 
               msg += Integer.toString(numNodes);
               throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA, msg);
            }
            da.getValues().setDimensions(new Dimensions(numNodes));
            NullMask nm = da.getNullMask();
            if (nm != null) nm.setDimensions(new Dimensions(numNodes));
            fb.addNodeData(da);
         }
      }
    
      // publish the output field and axis map
      outputField.setField(fb);

      outputAxisMap.setAxisMap(hamimpl);

      // add a geometry scene node showing the field
      addChild(new GeometrySceneNode(fb));
   }
  
   
   /**
    * Gets the number of vertices that have been loaded
    * @return number of vertices
    */
   public synchronized int getNumVerts()
   {
     return (vertices != null) ? vertices.getNumValues() : 0; 
   }
   
   /**
    * Gets the number of labels that have been loaded
    * @return number of labels
    */
   public synchronized int getNumLabels()
   {
     return (labels != null) ? labels.getNumValues() : 0; 
   }
   
   /**
    * Gets the number of edges that have been loaded
    * @return number of edges
    */
   public synchronized int getNumEdges()
   {
     // Two ints are stored per edge.
     return (edges == null) ? 0 : (edges.getNumValues())/2;
   }
   
   /**
    * Append two dimensional points to the tree layout.
    * @param values - an array of values
    * @return the index of the first appended vertex
    */
   final synchronized int appendVertices2D(PointFloat2[] values) throws ComponentException
   {
      int i = getNumVerts();
      ArrayUtil.Result res = null;
      try
      {
         res = ArrayUtil.createArray(PointFloat3.class, values);
      }
      catch (Exception e) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDS, 
                                      e.getMessage());
      }
      appendVertexArray((ArrayPointFloat3)res.getArray(), res.getNullMask());
      return i;
   }
   
   /**
    * Append points to the tree layout; a null or empty array clears the vertices
    * @param values - an array of values
    * @return the index of the first appended vertex
    */
   final synchronized int appendVertices3D(PointFloat3[] values)
   {
      int i = getNumVerts();
      // A null or empty array clears every loaded vertex instead of appending. The count from
      // before the call is still returned.
      if (values == null || values.length == 0) { 
        vertices = null;
        sendUpdateNeeded();
        return i;
      }
      NullMask nm = null;
      int s = values.length;
      // The null mask is created only when at least one entry is null, and each null entry is
      // flagged at its position.
      for (int x = 0; x < s; x++) {
        if (values[x] == null) { 
          if (nm == null) nm = new NullMask(s);
          nm.setNull(x, true);
        }
      }
      appendVertexArray(new ArrayPointFloat3(values), nm);
      return i;
   }

   /**
    * Append points to the tree layout
    * <br>
    * <br><b>Parameters</b>:
    * <br><b>   values</b>= an object that can be converted to an array of PointFloat3
    * <br><b>Return value</b> the index of the first appended vertex
    */
   public final synchronized int appendVerts(Object values) throws ComponentException
   {
      int i = getNumVerts();
      ArrayUtil.Result res = null;
      try
      {
         res = ArrayUtil.createArray(PointFloat3.class, values);
      }
      catch (Exception e) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDS, 
                                      e.getMessage());
      }
      appendVertexArray((ArrayPointFloat3)res.getArray(), res.getNullMask());
      return i;
   }

   /**
    * Append values used to label the layout
    * <br>
    * <br><b>Parameters</b>:
    * <br><b>   values</b>= an object that can be converted to an array of String
    * <br><b>Return value</b> the index of the first appended label
    */
   public final synchronized int appendLabels(Object values) throws ComponentException
   {
      int i = getNumLabels();
      ArrayUtil.Result res = null;
      try
      {
         res = ArrayUtil.createArray(String.class, values);
      }
      catch (Exception e) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_LABELS, 
                                      e.getMessage());
      }
      appendLabelArray((ArrayString)res.getArray(), res.getNullMask());
      return i;
   }
   
   /** 
    * Resets the vertex, label, edge, and data arrays.
    */
   public final synchronized void reset()
   {
     // Fresh maps are created, so every data array index handed out earlier stops being valid.
     initialize();
      sendUpdateNeeded();
   }


   /** 
    * Create a single edge
    * <br>
    * <br><b>Parameters</b>:
    * <br><b>   parentNode</b>= an int
    * <br><b>   childNode</b>= an int
    * <br><b>Return value</b> int edge index
    */
   public final synchronized int createEdge(int parentNode, int childNode)
   {
      // The returned index is the number of edge pairs before this push. The node indices are not
      // checked here; buildLayout checks them on the next update.
      int rval = 0;
      if (edges == null) {
        rval = 0;
      } else {
        rval = (edges.getNumValues())/2;
      }
      
      edges.pushBack(parentNode);
      edges.pushBack(childNode);
      
      sendUpdateNeeded();
      return rval;
   }

   /**
    * Add a data array to the nodes of the tree
    * <br>
    * <br><b>Parameters</b>:
    * <br><b>   dataArrayClass</b>= a class
    * <br><b>   dataArrayValues</b>= an Object
    * <br><b>   nullArrayValues</b>= an Object
    * <br><b>   dataArrayTag</b>= a DataTagEnum
    * <br><br><b>Return value</b> int index of the added array
    */
   public final synchronized int addNodeDataArray(Class<?> dataArrayClass, Object dataArrayValues,
                                                  Object nullArrayValues, DataTagEnum dataArrayTag)
   {
     DataArray da = null;
     try
     {
       da = createDataArray(dataArrayClass, dataArrayValues, nullArrayValues, dataArrayTag);
     }
     catch (Exception e) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA, 
                                      e.getMessage());       
     }
     if (da == null) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA, 
                                      "invalid node data array");
     }
     // The index stays valid until the array is removed or the builder is reset. Indices are not
     // reused.
     int index = nodeData.put(da);
     sendUpdateNeeded();
     return index;
   }

   /**
    * Append values to the end of an existing data array
    * <br>
    * <br><b>Parameters</b>:
    * <br><b>   dataArrayIndex</b>= an int
    * <br><b>   dataArrayValues</b>= an Object that can be used to create an array of the data array's class
    * <br><b>   nullArrayValues</b>= an Object describing the null values
    */
   public final synchronized void appendNodeData(int dataArrayIndex, Object dataArrayValues,
                                                 Object nullArrayValues)
   {
     // get yields null for unknown or removed indices, which is reported as E_INVALID_INDEX.
     DataArray da = (DataArray)nodeData.get(dataArrayIndex);
     if (da == null) 
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INDEX, 
                                      "invalid data array index");
     try {       
        appendDataValues(da, dataArrayValues, nullArrayValues);
     }
     catch (Exception e) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA, 
                                      e.getMessage());       
     }
   }

   /**
    * removes a data array from the tree
    * <br>
    * <br><b>Parameters</b>:
    * <br><b>   dataArrayIndex</b>= an int
    */
   public final synchronized void removeNodeDataArray(int dataArrayIndex)
   {
      // Removing leaves a gap, so indices of the other arrays keep their meaning.
      DataArray da = (DataArray)nodeData.remove(dataArrayIndex);
      if (da == null) 
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INDEX, 
                                      "invalid data array index");
      sendUpdateNeeded();
   }

   /**
    * Add a data array to the edges of the tree
    * <br>
    * <br><b>Parameters</b>:
    * <br><b>   edgeDataArrayClass</b>= a class
    * <br><b>   edgeDataArrayValues</b>= an Object that can be used to create an array of the given class
    * <br><b>   edgeDataArrayNullValues</b>= an Object describing the null values
    * <br><b>   edgeDataArrayTag</b>= a DataTagEnum
    * <br><b>Return value</b> int index of the added array
    */
   public final synchronized int addEdgeDataArray(Class<?> edgeDataArrayClass, 
                                                  Object edgeDataArrayValues,
                                                  Object edgeDataArrayNullValues, 
                                                  DataTagEnum edgeDataArrayTag) throws ComponentException
   {
     DataArray da = null;
     try
     {
       da = createDataArray(edgeDataArrayClass, edgeDataArrayValues, 
                            edgeDataArrayNullValues, edgeDataArrayTag);
     }
     catch (Exception e) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA, 
                                      e.getMessage());       
     }
     if (da == null) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA, 
                                      "invalid edge data array");
     }
     int index = edgeData.put(da);
     sendUpdateNeeded();
     return index;
   }

   /**
    * Append values to the end of an existing edge data array
    * <br>
    * <br><b>Parameters</b>:
    * <br><b>   edgeDataArrayIndex</b>= an int
    * <br><b>   edgeDataArrayValues</b>= an Object that can be used to create an array of the data array's class
    * <br><b>   edgeDataArrayNullValues</b>= an Object describing the null values
    */
   public final synchronized void appendEdgeData(int edgeDataArrayIndex, Object edgeDataArrayValues,
                                                 Object edgeDataArrayNullValues) throws ComponentException
   {
     DataArray da = (DataArray)edgeData.get(edgeDataArrayIndex);
     if (da == null) 
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INDEX, 
                                     "invalid edge array index");
     try {       
        appendDataValues(da, edgeDataArrayValues, edgeDataArrayNullValues);
     }
     catch (Exception e) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA, 
                                      e.getMessage());       
     }
   }

   /**
    * Removes a data array from the edges of the tree
    * <br>
    * <br><b>Parameters</b>:
    * <br><b>   edgeDataArrayIndex</b>= an int
    */
   public final synchronized void removeEdgeDataArray(int edgeDataArrayIndex)
   {
     DataArray da = (DataArray)edgeData.remove(edgeDataArrayIndex);
     if (da == null) 
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INDEX, 
                                     "invalid edge array index");
      sendUpdateNeeded();
   }
   
    
   /***********************************************************
    * internal helper methods
    ***********************************************************/

   private SimpleTreeLayoutUtil buildLayout(int[] numNodescopy) 
   {
      // perform data validation

      // Sanity check the edge indices first
      int i;
      // Edge indices are range-checked only when a node count is known from vertices or labels.
      // When it is -1, the count is taken later from the largest edge index plus one.
      if (numNodescopy[0] > 0) {
         for (i = 0; i < edges.getNumValues(); i++) {
            int value = edges.getValue(i);
            if (value < 0 || value >= numNodescopy[0]) {
               String msg =  "edge ";
               msg += Integer.toString(i/2) + "references out or range ";
               if (i%2 == 0)
                  msg += "parent";
               else
                  msg += "child";
               msg += " node index ";
               msg += Integer.toString(value) + ", which is not in the valid range 0 to ";
               msg += Integer.toString(numNodescopy[0]) + " (the number of nodes)";
               throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE, msg);
            }
         }
      } 
      
      // sanity check to make sure parent and child does not have the same value
      int size = edges.getNumValues()/2;
      for (i = 0; i < size; i++) {
         int pv = edges.getValue(i*2);
         int cv = edges.getValue(i*2 + 1);
         if (pv == cv) {
            String msg =  "invalid tree structure encountered, edge ";
            msg += Integer.toString(i) + ", parent and child have the same index";
            msg += Integer.toString(cv);
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE, msg);
         }
      }

      // validate the tree structure using TreeUtil
      
      TreeUtil treeu = new TreeUtil(edges);
      
      // resolve the number of nodes to be used
      if (numNodescopy[0] == -1)
         numNodescopy[0] = treeu.getMaxNode() + 1;

      ArrayInt singleEA = new ArrayInt(new Dimensions(0));
      
      // verify that we have a single root
      ArrayInt roots = treeu.getRootNodes();
      size = roots.getNumValues();
      if (size > 1) { 
         String msg = "non-tree structure encountered, more than one root node identified; roots at ";
         for (i = 0; i < size; i++) {
            msg += Integer.toString(roots.getValue(i));
            if (i < size-1) msg += ", ";
         }
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE, msg);
      }
      if (size == 0) {
         String msg = "non-tree structure encountered, no root found, tree could contain loops";
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE, msg);
      }

      // Because we have only one root, we walk the tree breadth first from it

      ArrayList l = new ArrayList();
      Set alreadyOk = new HashSet();
      // push the root index
      alreadyOk.add(new Integer(roots.getValue(0)));
      l.add(new Integer(roots.getValue(0)));
      // Breadth-first walk from the single root. A child reached a second time means it has
      // several parents or sits in a loop, so the input is rejected. Each accepted pair is
      // appended to singleEA, so the layout receives the edges reordered breadth-first from the
      // root.
      while (l.size() > 0) {
         int currentNode = ((Integer)l.get(0)).intValue();
         l.remove(0);
         TreeIterator iter = treeu.childNodeIterator(currentNode);
         while (iter.hasMoreNodes()) {
            int next = iter.nextNode();
            if (next == currentNode || alreadyOk.contains(new Integer(next))) {
               String msg = "non-tree structure encountered, child node index ";
               msg += Integer.toString(next);
               msg += " is either connected to itself, has multiple parents or is in a loop";
               throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE, msg);
            }
            singleEA.pushBack(currentNode);
            singleEA.pushBack(next);
            l.add(new Integer(next));
            alreadyOk.add(new Integer(next));
         }
      }
      
      // everything is OK if we make it here
      
      // pull out our data
      SimpleTreeLayoutUtil u = new SimpleTreeLayoutUtil(getTreeLayout(), numNodescopy[0]);
      u.setEdges(singleEA);

      return u;
   }
    
    
   // returns null if the leaf x coordinates are not strictly monotonic
   private ArrayFloat extractLeafCoordinates(ArrayInt leafIndices, DataArray vertices)
   {
      // Takes the x component of each leaf vertex, in the order returned by getLeafNodes.
      ArrayPointFloat3 extractedPoints = new ArrayPointFloat3(vertices.getValuesAtIndices(leafIndices));
      ArrayFloat leafValues = new ArrayFloat(new Dimensions((extractedPoints.getDimensions())));
    
      int numLeaves = leafValues.getNumValues();
    
      leafValues.setValue(0, extractedPoints.getValue(0).getX());
      if (numLeaves > 1) {
         leafValues.setValue(1, extractedPoints.getValue(1).getX());
         // The direction is fixed by the first two leaves. Any later step that does not continue
         // strictly in that direction gives null. Example: leaf x values 1, 3, 2 give null.
         boolean increasing = (leafValues.getValue(0)<leafValues.getValue(1)) 
                                 ? true : false;
         for (int i = 2; i < numLeaves; i++) {
            leafValues.setValue(i, extractedPoints.getValue(i).getX());
            if (increasing && leafValues.getValue(i) <= leafValues.getValue(i-1))
               return null;
            if (!increasing && leafValues.getValue(i) >= leafValues.getValue(i-1))
               return null;
         }
      }
      return leafValues;
   }

   /**
    * Edges start as an empty array, never null, so createEdge and buildLayout can use them
    * directly. Null vertices means coordinates will be generated.
    */
   private void initialize()
   {
      vertices = null;
      labels = null;
      nodeData = new Map();
      edgeData = new Map();
      edges = new ArrayInt(new Dimensions(0));
   }

   private void appendDataValues(DataArray da, Object dataArrayValues, Object dataArrayNullValues)
   {
     // The appended values are converted to the existing array's data class.
     ArrayUtil.Result res = ArrayUtil.createArray(da.getDataClass(), dataArrayValues, dataArrayNullValues);
     da.appendArray(res.getArray(), res.getNullMask());
     sendUpdateNeeded();
   }
   
   private void appendVertexArray(ArrayPointFloat3 appendedVertices, NullMask nullMask) throws ComponentException
   {
      // The first append adopts the mask as given. Later appends extend both the values and the
      // mask together.
      if (vertices == null) {
         vertices = new DataArray(appendedVertices);
         vertices.setNullMask(nullMask);
      }
      else
         vertices.appendArray(appendedVertices, nullMask);
      sendUpdateNeeded();
   }
   
   private void appendLabelArray(ArrayString appendedLabels, NullMask nullMask) throws ComponentException
   {
      // Same rule as for vertices: the first call adopts the mask and later calls append to it.
      if (labels == null) {
         labels = new DataArray(appendedLabels);
         labels.setNullMask(nullMask);
      }
      else
         labels.appendArray(appendedLabels, nullMask);
      sendUpdateNeeded();
   }

   private DataArray createDataArray(Class dataArrayClass, Object dataArrayValues,
                                                  Object nullArrayValues, DataTagEnum tag)
   {
      ArrayUtil.Result res = ArrayUtil.createArray(dataArrayClass, dataArrayValues, nullArrayValues);
      DataArray da = new DataArray(res.getArray());
      // A mask is attached only when the conversion produced one.
      if (res.getNullMask() != null)
         da.setNullMask(res.getNullMask());
      da.setTag(tag);
      return da;
   }
   
   private HierarchicalAxisMapImpl createAxisMap(SimpleTreeLayoutUtil layoutUtil, ArrayFloat leaves)
   {
      if (leaves == null) {
         String msg = "Could not add coordinates to the output hierarchical axismap, ";
         msg += "the tree leaf node coordinates are non-monotonic";
         
         generateComponentExceptionEvent(new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_AXISMAP_CREATION, msg));
      }

      HierarchicalAxisMapImpl hamimpl = new HierarchicalAxisMapImpl(layoutUtil.getEdges(), leaves);
    
      // bin ranges are only known for generated coordinates
      if (vertices == null) {
        hamimpl.setBinRangeCoords(layoutUtil.createBinRangeCoordinates());
      }
      // add the labels of each level
      if (labels != null) {
        // Labels are indexed by node. For each level, the labels of that level's nodes become that
        // level's axis values.
        ArrayString extractedLabels = new ArrayString(labels.getValues());
        if (extractedLabels != null) {
          int maxDepth = layoutUtil.getNumLevels();
          for (int i = 0; i < maxDepth; i++) {
            ArrayString labelsAtLevel = extractedLabels.getValuesAtIndicesString(layoutUtil.getLevelNodes(i));
            hamimpl.setValuesAtLevel(labelsAtLevel, i);
          }
        }
      }
      return hamimpl;
   }
  
   /***********************************************************
    * internal SimpleTreeLayout extension class
    ***********************************************************/

   /**
    * given a TreeUtil defined tree, create the simple layout
    */
   public static class SimpleTreeLayoutUtil extends TreeUtil
   {
      private SimpleTreeLayoutEnum style;
      private int numNodes;
      private ArrayPointFloat3 treeCoordinates;
      private ArrayFloat binRangeCoordinates;
    
      public SimpleTreeLayoutUtil(SimpleTreeLayoutEnum stylearg)
      {
         style = stylearg;
         numNodes = -1;
      }
      public SimpleTreeLayoutUtil(SimpleTreeLayoutEnum stylearg, int newNumNodes)
      {
         style = stylearg;
         numNodes = newNumNodes;
      }
    
      /**
       * Changing the style invalidates the cached coordinates so the next create call recomputes
       * them.
       */
      public void setStyle(SimpleTreeLayoutEnum styleArg)
      {
         style = styleArg;
         treeCoordinates = null;
         binRangeCoordinates = null;
      }
    
      /**
       * Computed lazily and cached. The bin ranges are filled by the same pass.
       */
      public ArrayPointFloat3 createTreeCoordinates()
      {
         if (treeCoordinates == null)
            computeCoordinates();
         return treeCoordinates;
      }
      public ArrayFloat createBinRangeCoordinates()
      {
         if (binRangeCoordinates == null)
            computeCoordinates();
         return binRangeCoordinates;
      }
    
      private void computeCoordinates()
      {
         // do a quick sanity check
         int newNumNodes; 
         if (numNodes == -1) {
            newNumNodes = getMaxNode() + 1;
         }
         else
            newNumNodes = numNodes;
         
         // The node count must exceed every index used by an edge. This throws an Error, not a
         // ComponentException.
         if (newNumNodes <= getMaxNode())
            throw new Error("invalid number of nodes specified");
        
         // With no nodes, the coordinate arrays stay null and are returned as null.
         if (newNumNodes == 0)
            return;

         // begin the algorithm in earnest
         
         ArrayInt leafIndices = getLeafNodes();
         int numLeaves = leafIndices.getNumValues();
         int maxDepth = getNumLevels();
         int currentDepth;
         treeCoordinates = new ArrayPointFloat3(new Dimensions(newNumNodes));
         binRangeCoordinates = new ArrayFloat(new Dimensions(numLeaves + 1));
        
         float y;
         float width;
         float x = 0;
         int leaf;
         // Leaves are placed left to right, each in a bin whose width depends on its distance from
         // the bottom level. Each leaf is centred in its bin. binRangeCoordinates holds the
         // numLeaves + 1 bin boundaries. Example with CONSTANT spacing and three leaves:
         // boundaries 0, 1, 2, 3 and leaf x values 0.5, 1.5, 2.5.
         for (int i = 0; i < numLeaves; i++) {
            leaf = leafIndices.getValue(i);
            currentDepth = maxDepth - getNodeDepth(leaf);
            y = (float)currentDepth;    
            width = levelSpacing(currentDepth);
            binRangeCoordinates.setValue(i, x);
            treeCoordinates.setValue(leaf, new PointFloat3(x + 0.5f * width, y, 0));
            x += width;
         }
         binRangeCoordinates.setValue(numLeaves, x);

         // now set the interior nodes
         
         // iterate through the levels from one up from leaf to root
         for (int level = maxDepth - 2; level >= 0; level--) {
            y = (float)(maxDepth - level);
            
            TreeIterator iter = levelIterator(level);
            while (iter.hasMoreNodes()) {
               int currentNode = iter.nextNode();
               TreeIterator child_iter = childNodeIterator(currentNode);
               // Nodes with no children on upper levels are leaves already placed by the loop
               // above, so they are left as they are.
               if (child_iter.hasMoreNodes()) {
                  // center the node between its first and last child
                  float minx = treeCoordinates.getValue(child_iter.nextNode()).getX();
                  float maxx = minx;
                  while (child_iter.hasMoreNodes()) {
                     maxx = treeCoordinates.getValue(child_iter.nextNode()).getX();
                  }
                  treeCoordinates.setValue(currentNode, new PointFloat3(0.5f * (minx + maxx), y, 0));
               }
            }
         }
      }

      /**
       * Example: with GEOMETRIC spacing, a depth of 3 gives a width of 1 << 3 = 8. CONSTANT always
       * gives 1, and LINEAR gives the depth itself.
       */
      float levelSpacing(int depth) 
      {
         if (style == SimpleTreeLayoutEnum.CONSTANT)
            return 1.0f;
         if (style == SimpleTreeLayoutEnum.LINEAR)
            return (float)depth;
         if (style == SimpleTreeLayoutEnum.GEOMETRIC)
            return (float)(1 << depth);
         throw new Error("unknown SimpleTreeSpacing specified");
      }
   }

   // simple structure used to hold node and edge data
   static class Map {
      /**
       * Indices returned by put are never reused. remove only nulls the slot and does not
       * decrement count, so size() still counts removed slots, and callers must skip null entries.
       */
      private Object[] elements;
      private int count;
      private int capacity;
      private static int initialCapacity = 256;
      
      public Map() {
         capacity = initialCapacity;
         elements = new Object[capacity];
         count = 0;
      }
      
      public int size() { return count; }
      
      public int put(Object d)
      {
         // Grows in fixed steps of initialCapacity, copying the old slots into the larger array.
         if (count >= capacity) {
            Object[] new_data = new Object[capacity + initialCapacity];
            for (int i = 0; i < capacity; i++) {
               new_data[i] = elements[i];
            }
            capacity += initialCapacity;
            elements = new_data;
         }
         elements[count] = d;
         return count++;
      }

      public Object remove(int index) {
         Object o = null;
         if (index >= 0 && index < count) {
            o = elements[index];
            elements[index] = null;
         }
         return o;
      }

      /**
       * Returns null both for an index out of range and for a removed slot.
       */
      public Object get(int index) {
         Object o = null;
         if (index >= 0 && index < count) {
            o = elements[index];
         }
         return o;
      }
   }

}

/*
 * Lays out a field whose mesh is a tree, and publishes an output field plus X, Y and Z axis maps
 * that fit every node. Setters store the node size, an optional node-data index giving per-node
 * scales, an optional map for those scales and an ITreeLayoutAlgorithm. Each setter calls
 * sendUpdateNeeded only when the value actually changes. On update, simpleUpdate clears all
 * outputs and checks the mesh. updateLayout then computes the scales into shared fields, runs the
 * algorithm or passes the input through, and rebuilds the axis maps. The axis maps read those
 * scale fields through getScaledNodeSize, so the scales must be computed first.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentBase;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.ITreeLayoutAlgorithm;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.base.TreeLayoutResult;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.TreeCellSet;
import com.zalnono.openviz3.fw.field.TreeCellSetAdapter;
import com.zalnono.openviz3.fw.field.TreeField;
import com.zalnono.openviz3.fw.util.Common;

/**
 * Creates a 3 axis map for a tree.
 * @see TreeLayoutBeanInfo
 * @see IField
 */

public  class TreeLayout extends ComponentBase implements ISimpleFieldDispatched
{
 // model data
   FieldSourceProxy             inputFieldSource;
   /**
    * The field produced by the last update, or null after a failed or empty update.
    */
   FieldSource                  outputFieldSource;
   /**
    * The X, Y and Z axis maps each hold the range covered by the nodes, including node extents, on
    * one axis.
    */
   AxisMapSource                outputXAxisMapSource;
   AxisMapSource                outputYAxisMapSource;
   AxisMapSource                outputZAxisMapSource;

   /**
    * The layout strategy in use; null means the input field is passed through unchanged.
    */
   protected  ITreeLayoutAlgorithm   _layoutAlgorithm;
   protected  AttributePointFloat3   _nodeSize;
   protected  AttributeInt           _nodeScaleIndex;
   private    DataMapSourceProxy     nodeScaleMapProxy;
   /**
    * Per-node scale values from the last computeNodeScales call. They are either the raw node data
    * or the nodeScaleMap output, and null when no nodeScaleIndex is set.
    */
   private    Array                  nodeScales;
   /**
    * Marks nodes whose scale is null; getScaledNodeSize returns null for those nodes.
    */
   private    NullMask               nodeScaleNullMask;

   private static final String copyrightNotice = "Copyright 1997-2001 Example Vendor";
   private static final String releaseId = "OV31/65479";

   /**
    * Error codes carried by the ComponentException instances this class throws.
    */
   public static final int    E_INVALID_FIELD             = 1;
   public static final int    E_INVALID_NODE_DATA_INDEX   = 2;
   public static final int    E_INVALID_NODE_DATA_ARRAY   = 3;
   public static final int    E_ALGORITHM_FAILED          = 4;
   public static final int    E_SCALE_MAP_FAILED          = 5;

/**
 * Create a TreeLayout object.
 */
  public
  TreeLayout ()
  {
     this ("TreeLayout");
  }

/**
 * Create a TreeLayout object with a specified name.
 * @param name component name
 */
  public
  TreeLayout (String name)
  {
     super(name);

     AttributeList am = getAttributeList ();
     // The default size is 1 on every axis, so without scales each node spans from -0.5 to +0.5
     // around its coordinate.
     _nodeSize = new AttributePointFloat3 ("nodeSize", new PointFloat3 (1.0f,1.0f,1.0f));
     am.addAttribute(_nodeSize);
     // Created without a value, so the index starts UNSET and getNodeScaleIndex returns null until
     // a value is set.
     _nodeScaleIndex = new AttributeInt ("nodeScaleIndex");
     am.addAttribute(_nodeScaleIndex);

     // The two input proxies and the four output sources are registered with the base class so it
     // can track connections to other components.
     inputFieldSource = new FieldSourceProxy (this, "inputField");
     _addInputDataSource(inputFieldSource);
     outputFieldSource = new FieldSource (this, "outputField");
     _addOutputDataSource(outputFieldSource);
     nodeScaleMapProxy = new DataMapSourceProxy (this, "nodeScaleMap");
     _addInputDataSource(nodeScaleMapProxy);
     outputXAxisMapSource = new AxisMapSource (this, "outputXAxisMap");
     _addOutputDataSource(outputXAxisMapSource);
     outputYAxisMapSource = new AxisMapSource (this, "outputYAxisMap");
     _addOutputDataSource(outputYAxisMapSource);
     outputZAxisMapSource = new AxisMapSource (this, "outputZAxisMap");
     _addOutputDataSource(outputZAxisMapSource);

     // The dispatcher is given this component, which implements ISimpleFieldDispatched through
     // simpleUpdate.
     SimpleFieldDispatcher sfd = new SimpleFieldDispatcher(this);
     _setDispatcher(sfd);

     _layoutAlgorithm = null;
  }


/**
 * Notify the TreeLayout of the input field to the layout channel.
 * @param source input field source object
 */
  public synchronized void
  setInputField(IFieldSource source)
  {
     // Unlike setNodeScaleMap, this method does not call sendUpdateNeeded itself.
     inputFieldSource.setSource(source);
     return;
  }

/**
 * Notify the TreeLayout of the input field to the layout channel.
 * @param source input field source object
 */
  public synchronized void
  connectInputField (IFieldSource source)
  {
     inputFieldSource.connect(source);
     return;
  }

/**
 * Gets the output field of the TreeLayout.
 * @return output field source object
 */
  public synchronized IFieldSource
  getOutputField ()
  {
     return outputFieldSource;
  }

/**
 * Gets the xAxisMap of the TreeLayout.
 * @return axisMap source object
 */
  public synchronized AxisMapSource
  getOutputXAxisMap()
  {
     return outputXAxisMapSource;
  }

/**
 * Gets the yAxisMap of the TreeLayout.
 * @return axisMap source object
 */
  public synchronized AxisMapSource
  getOutputYAxisMap()
  {
     return outputYAxisMapSource;
  }

/**
 * Gets the zAxisMap of the TreeLayout.
 * @return axisMap source object
 */
  public synchronized AxisMapSource
  getOutputZAxisMap()
  {
     return outputZAxisMapSource;
  }

/**
 * Set the nodeScaleMap source object.
 * @param source node scale map source object
 * @return none
 */
  public final synchronized void
  setNodeScaleMap(IDataMapSource source)
  {
     // A new scale map changes node extents and the layout, so an update is requested.
     nodeScaleMapProxy.setSource(source);
     sendUpdateNeeded();
  }

/**
 * Set the nodeScaleMap source object.
 * @param source node scale map source object
 * @return none
 */
  public final synchronized void
  connectNodeScaleMap(IDataMapSource source)
  {
     nodeScaleMapProxy.connect(source);
     sendUpdateNeeded();
  }

/**
 * Gets the nodeSize value of the TreeLayout.
 * @return nodeSize value
 */
  public final synchronized PointFloat3
  getNodeSize()
  {
     return _nodeSize.getValue();
  }

/**
 * Set the nodeSize value of the TreeLayout.
 * @param size nodeSize value
 * @return none
 */
  public final synchronized void
  setNodeSize(PointFloat3 size)
  {
     // Null is rejected with an Error, not an exception, so callers cannot clear the size this
     // way.
     if (size == null)
        throw new Error ("invalid node size value, must be non-null");
     PointFloat3 oldValue = getNodeSize();
     // An equal size returns early, which avoids a needless relayout.
     if (oldValue.equals(size))
        return;
     // A copy is stored, so later changes to the caller's object do not affect this component.
     _nodeSize.setValue(new PointFloat3(size));
     sendUpdateNeeded();
     return;
  }


/**
 * Gets the nodeScaleIndex value of the TreeLayout.
 * @return nodeScaleIndex value
 */
  public synchronized Integer
  getNodeScaleIndex()
  {
     // UNSET is reported as null, which computeNodeScales reads as "no per-node scaling".
     if (_nodeScaleIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
        return null;
     return new Integer (_nodeScaleIndex.getValue().intValue());
  }

/**
 * Set the nodeScaleIndex value of the TreeLayout.
 * @param index nodeScaleIndex value
 * @return none
 */
  public synchronized void
  setNodeScaleIndex(Integer index)
  {
     if (index == null)
     {
        // Null resets the attribute. If it is already UNSET, nothing changes and no update is
        // sent.
        if (_nodeScaleIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
           return;
        _nodeScaleIndex.resetValue();
     }
     else
     {
        // The value is compared only when the attribute is set, because getValue is not consulted
        // in the UNSET state.
        if ((_nodeScaleIndex.getSourceMode() != AttributeSourceModeEnum.UNSET) &&
            (_nodeScaleIndex.getValue().equals(index)))
           return;
        _nodeScaleIndex.setValue(index);
     }

     sendUpdateNeeded();
     return;
  }


/**
 * Gets the algorithm value of the TreeLayout.
 * @return algorithm value
 */
  public synchronized ITreeLayoutAlgorithm
  getTreeLayoutAlgorithm()
  {
     return _layoutAlgorithm;
  }

  /**
   * Set the tree layout algorithm.
   * @param algorithm ITreeLayoutAlgorithm
   * @return none
   */
  public synchronized void
  setTreeLayoutAlgorithm(ITreeLayoutAlgorithm algorithm)
  {
     if (algorithm == _layoutAlgorithm)
        return;

     // The old algorithm is detached before the new one is attached, so each algorithm keeps only
     // the components that currently use it.
     if (_layoutAlgorithm != null)
        _layoutAlgorithm.unattachedComponent(this);

     _layoutAlgorithm = algorithm;

     if (_layoutAlgorithm != null)
        _layoutAlgorithm.attachedComponent(this);

     // update module after settings updated
     sendUpdateNeeded();
     return;
  }

/**
 * Gets the version string of the component.
 * @return version string
 */
  @Override
  public String
  getReleaseInfo()
  {
     return releaseId;
  }



 /**
  * Called with the current input field. Outputs are cleared first, so a null input or any
  * exception below leaves all four outputs null.
  */
 @Override
 public synchronized void
 simpleUpdate (IField inputField)
 throws ComponentException
 {
    // initialize output
    outputFieldSource.setField(null);
    outputXAxisMapSource.setAxisMap(null);
    outputYAxisMapSource.setAxisMap(null);
    outputZAxisMapSource.setAxisMap(null);

    // return if input field is empty
    if (inputField == null)
       return;

    // check if input field has mesh and coordinates defined
    IMesh mesh = inputField.getMesh();
    // The mesh is validated in order: it must exist, be a TREE mesh and have at least one
    // coordinate. Each failure is reported as E_INVALID_FIELD.
    if (mesh == null)
    {
       throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
             E_INVALID_FIELD, "Input field does not have a mesh");
    }
    if (mesh.getType() != MeshTypeEnum.TREE)
       throw new ComponentException (this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
             "Input field must have a tree mesh");
    IDataArray coordinates = mesh.getCoordinates();
    if (coordinates == null)
    {
       throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
             E_INVALID_FIELD, "Input field must have coordinates");
    }
    if (coordinates.getNumValues() == 0)
    {
       throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
             E_INVALID_FIELD, "Input field must have coordinates");
    }
    updateLayout(inputField);
 }

 /**
  * Fills nodeScales and nodeScaleNullMask from node data array nodeScaleIndex. If a nodeScaleMap
  * is connected, the values are run through its data map. numTreeNodes is the coordinate count, so
  * the data array needs exactly one value per node.
  */
 private void
 computeNodeScales (int numTreeNodes, FieldAdapter ifa)
 {
    int numNodeData = ifa.getNumNodeData();
    Integer nodeScaleIndex = getNodeScaleIndex();

    // With an index of 2 and three node-data arrays, the check passes. An index of 3 or -1 throws
    // E_INVALID_NODE_DATA_INDEX.
    if (nodeScaleIndex != null)
    {
       // check that data array index is valid
       if (nodeScaleIndex.intValue() < 0 || nodeScaleIndex.intValue() >= numNodeData)
       {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
             E_INVALID_NODE_DATA_INDEX, "Invalid nodeScaleIndex specified");
       }

       DataArrayAdapter ida = new DataArrayAdapter ();
       ifa.getNodeData(nodeScaleIndex, ida);

       // A length mismatch would let getScaledNodeSize index past the array or apply scales to the
       // wrong nodes.
       if (ida.getNumValues() != numTreeNodes)
          throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
             E_INVALID_NODE_DATA_ARRAY,
             "the number of values in nodeScaleArray does not match the number of tree nodes");

       // The map receives the values together with their null mask, and its own result mask
       // replaces the input mask.
       if (nodeScaleMapProxy.isConnected())
       {
          ArrayResult result = null;
          try
          {
             result = nodeScaleMapProxy.getSource().getDataMap()
                   .mapValues(ida.getValues(), ida.getNullMask());
             nodeScales = result.getArray();
             nodeScaleNullMask = result.getNullMask();
          }
          // if user created DataMap throws Error it is a component exception
          catch (Error e)
          {
             throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                                          E_SCALE_MAP_FAILED,
                                          "failed to map values using node scale map");
          }
          catch (Throwable t)
          {
             throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                                          E_SCALE_MAP_FAILED,
                                          "failed to map values using node scale map");
          }
       }
       else
       {
          // With no map, the raw node-data values are used directly as scale factors.
          nodeScales = ida.getValues();
          nodeScaleNullMask = ida.getNullMask();
       }
    }
    else
    {
       // No index clears any scales left from an earlier update.
       nodeScales = null;
       nodeScaleNullMask = null;
    }

    return;
 }

 /**
  * Builds adapters over the input mesh, coordinates and first cell set, then computes the scales
  * before choosing a path, because both paths size the axis maps from the scales.
  */
 private void
 updateLayout(IField inputField)
 {
    FieldAdapter inputFieldAdapter = new FieldAdapter(inputField);

    MeshAdapter meshAdapter = new MeshAdapter();
    inputFieldAdapter.getMesh(meshAdapter);
    DataArrayAdapter coordinatesAdapter = new DataArrayAdapter();
    meshAdapter.getCoordinates(coordinatesAdapter);
    TreeCellSetAdapter inputTreeCellSetAdapter = new TreeCellSetAdapter();
    meshAdapter.getCellSet(0, inputTreeCellSetAdapter);

    ArrayPointFloat3 inputCoordinates = new ArrayPointFloat3(coordinatesAdapter.getValues());

    computeNodeScales(inputCoordinates.getNumValues(), inputFieldAdapter);

    // if layout algorithm not set pass input field through to output
    if (_layoutAlgorithm == null)
    {
       outputFieldSource.setField(inputField);
       updateAxisMaps(inputCoordinates, null);
       return;
    }

    //compute layout for current settings
    TreeLayoutResult layoutResult = null;
    // The node connectivity of cell set 0 is both the algorithm's input and the edge list of the
    // output TreeField.
    ArrayInt edgeArray = inputTreeCellSetAdapter.getNodeConnectivityList();
    try
    {
       // Size and scales are pushed into the algorithm right before getTreeCoordinates, so it lays
       // out with the current settings.
       _layoutAlgorithm.setNodeSize(getNodeSize());
       _layoutAlgorithm.setNodeScales(nodeScales, nodeScaleNullMask);
       layoutResult = _layoutAlgorithm.getTreeCoordinates(edgeArray);
    }
    // algorithm throws Error if fails, convert to component exception
    catch (Error e)
    {
       throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                                    E_ALGORITHM_FAILED, e.getMessage());
    }

    //construct output field

    TreeField treeField = new TreeField(layoutResult.getCoordinates(), edgeArray);

    //add node values
    int numNodeData = inputFieldAdapter.getNumNodeData ();

    for (int i=0; i<numNodeData; i++)
    {
       DataArrayAdapter ida = new DataArrayAdapter ();
       inputFieldAdapter.getNodeData(i, ida);
       treeField.addNodeData(ida.getInterface());
    }

    //add cell values
    TreeCellSetAdapter inputCellDataSetAdapter = new TreeCellSetAdapter();
    // Cell data is read from cell set 0, the same set whose connectivity became the output edges.
    meshAdapter.getCellSet(0, inputCellDataSetAdapter);
    TreeCellSet treeCellSet = treeField.getCellSet();

    int numCellData = inputCellDataSetAdapter.getNumCellData();

    for (int i=0; i<numCellData; i++)
    {
       DataArrayAdapter ida = new DataArrayAdapter ();
       inputCellDataSetAdapter.getCellData(i, ida);
       treeCellSet.addCellData(ida.getInterface());
    }

    //add cellSet values
    int numCellSetData = meshAdapter.getNumCellSetData();

    for (int i=0; i<numCellSetData; i++)
    {
       DataArrayAdapter ida = new DataArrayAdapter ();
       meshAdapter.getCellSetData(i, ida);
       treeField.addCellSetData(ida.getInterface());
    }


    //set output field
    outputFieldSource.setField(treeField);

    // update the out maps
    updateAxisMaps (layoutResult.getCoordinates(), layoutResult.getNullMask());

    return;
 }

 /**
  * Computes, on each axis, the smallest and largest extent over all unmasked nodes, where a node
  * spans its coordinate ± half its scaled size. A zero-width axis is widened by 0.5 on each side,
  * and each axis gets a LinearAxisMapImpl built from its two-value range.
  */
 private void
 updateAxisMaps(ArrayPointFloat3 coordinates, NullMask nullMask)
 {
    int numValues = coordinates.getNumValues();
    PointFloat3 min = null;
    PointFloat3 max = null;
    boolean first = true;

    for (int i=0; i<numValues; i++)
    {
       if ((nullMask != null) && nullMask.getNull(i))
          continue;

       PointFloat3 nodeMin = new PointFloat3(coordinates.getValue(i));
       PointFloat3 nodeMax = new PointFloat3(coordinates.getValue(i));

       // A node with a null scale counts as a zero-size point at its coordinate. Otherwise, a node
       // at (2,0,0) with size (1,1,1) spans (1.5,-0.5,-0.5) to (2.5,0.5,0.5).
       PointFloat3 size = getScaledNodeSize(i);
       if (size == null)
          size = new PointFloat3(0.0f, 0.0f, 0.0f);
       // getScaledNodeSize returns a fresh object, so halving it in place does not change the
       // stored nodeSize.
       size.divide(2.0f);
       nodeMin.subtract(size);
       nodeMax.add(size);

       // The first unmasked node seeds the range, so no sentinel values are needed.
       if (first)
       {
          min = nodeMin;
          max = nodeMax;
          first = false;
          continue;
       }
       // update minimum values
       for (int d=0; d<3; d++)
       {
          if (nodeMin.getValue(d) < min.getValue(d))
             min.setValue(d, nodeMin.getValue(d));

          // update maximum values
          if (nodeMax.getValue(d) > max.getValue(d))
             max.setValue(d, nodeMax.getValue(d));
       }
    }

    ArrayDouble[] axisMapValues = new ArrayDouble[3];

    for (int i=0; i<3; i++)
    {
       axisMapValues[i] = new ArrayDouble(new Dimensions(2));

       // check to see if data range is zero
       if (Common.isEqual(min.getValue(i), max.getValue(i)))
       {
          min.setValue(i, min.getValue(i) - 0.5f);
          max.setValue(i, max.getValue(i) + 0.5f);
       }

       axisMapValues[i].setValue(0, min.getValue(i));
       axisMapValues[i].setValue(1, max.getValue(i));
    }

    outputXAxisMapSource.setAxisMap(new LinearAxisMapImpl(axisMapValues[0], axisMapValues[0]));
    outputYAxisMapSource.setAxisMap(new LinearAxisMapImpl(axisMapValues[1], axisMapValues[1]));
    outputZAxisMapSource.setAxisMap(new LinearAxisMapImpl(axisMapValues[2], axisMapValues[2]));
 }

 /**
  * Returns nodeSize times node i's scale as a new object, or null when that node's scale is
  * masked. PointFloat3 scales apply per axis. Numeric types multiply all axes, so (1,1,1) with int
  * scale 3 gives (3,3,3).
  */
 private PointFloat3
 getScaledNodeSize (int i)
 {
    PointFloat3 size = getNodeSize();
    PointFloat3 scaledSize = null;
    float scaleValue = 1.0f;

    if (nodeScales == null)
    {
       scaledSize = new PointFloat3(size);
       return scaledSize;
    }
    else
    {
       if ((nodeScaleNullMask != null) && nodeScaleNullMask.getNull(i))
       {
          return null;
       }
       scaledSize = new PointFloat3(size);
       Class elementType = nodeScales.getDataClass();
       if (elementType == PointFloat3.class)
       {
          scaledSize.scale(((PointFloat3[])nodeScales.getNativeArray())[i]);
          return scaledSize;
       }
       else if (elementType == byte.class)
       {
          scaleValue =  ((byte[])nodeScales.getNativeArray())[i];
       }
       else if (elementType == short.class)
       {
          scaleValue =  ((short[])nodeScales.getNativeArray())[i];
       }
       else if (elementType == int.class)
       {
          scaleValue =  ((int[])nodeScales.getNativeArray())[i];
       }
       else if (elementType == float.class)
       {
          scaleValue =  ((float[])nodeScales.getNativeArray())[i];
       }
       else if (elementType == double.class)
       {
          scaleValue =  (float)((double[])nodeScales.getNativeArray())[i];
       }
       else
       {
          // Any other element type, such as a non-numeric data array, is reported as
          // E_INVALID_NODE_DATA_ARRAY.
          throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
             E_INVALID_NODE_DATA_ARRAY, "invalid data array type specified by nodeScaleIndex");
       }
       scaledSize.multiply(scaleValue);
    }
    return scaledSize;
 }

/**
 * Reset the property that is indicated as the input parameter.  This method
 * will cause the property to be not set and to take on back it's default value.
 * @param property contains one of the TreeLayout property enumerators to
 * indicate which property should be reset to it's default state
 */
    public synchronized void resetProperty(
        TreeLayoutPropertyEnum property)
    {
        // Resets one property, or every property from INPUT_FIELD to TREE_LAYOUT_ALGORITHM for
        // ALL. Attributes are reset to their defaults, and connections and the algorithm are
        // cleared. An update is sent only if something changed.
        int startProp;
        int endProp;
        int i;
        boolean changed = false;

        if (!(property instanceof TreeLayoutPropertyEnum))
        {
           throw new java.lang.IllegalArgumentException ("Invalid reset property enumerator specified as argument");
        }
        if (property == TreeLayoutPropertyEnum.ALL)
        {
           startProp = TreeLayoutPropertyEnum.INPUT_FIELD.ordinal();
           endProp = TreeLayoutPropertyEnum.TREE_LAYOUT_ALGORITHM.ordinal();
        }
        else
        {
           startProp = property.ordinal ();
           endProp = startProp;
        }
        // attributeList is indexed by ordinal minus INPUT_FIELD's ordinal, so its entries must
        // follow the enum order. NODE_SCALE_INDEX, for example, has ordinal 3 and maps to entry 2.
        final int BASE_PROP = TreeLayoutPropertyEnum.INPUT_FIELD.ordinal();
        IAttribute attributeList[] = {
           null,                                                // INPUT_FIELD not an attribute
           _nodeSize,                                           // NODE_SIZE
           _nodeScaleIndex,                                     // NODE_SCALE_INDEX
           null,                                                // NODE_SCALE_MAP not an attribute
           null,                                                // TREE_LAYOUT_ALGORITHM not an attribute
           };
        for (i = startProp; i <= endProp; i++)
        {
           if (attributeList[i-BASE_PROP] != null)
           {
              // An attribute reset counts as a change only if the user had set it locally.
              changed = changed ||
                 (attributeList[i-BASE_PROP].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
              attributeList[i-BASE_PROP].resetValue();
           }
           else
           {
             if (i == TreeLayoutPropertyEnum.INPUT_FIELD.ordinal())
             {
               // Clearing a source always counts as a change, even if it was already unconnected.
               changed = true;
               inputFieldSource.setSource(null);
             }
             else if (i == TreeLayoutPropertyEnum.NODE_SCALE_MAP.ordinal())
             {
               changed = true;
               nodeScaleMapProxy.setSource(null);
             }
             else if (i == TreeLayoutPropertyEnum.TREE_LAYOUT_ALGORITHM.ordinal())
             {
               if (_layoutAlgorithm != null)
               {
                  changed = true;
                  // The algorithm is detached here directly, not through setTreeLayoutAlgorithm,
                  // and the single sendUpdateNeeded below covers it.
                  _layoutAlgorithm.unattachedComponent(this);
               }
               _layoutAlgorithm = null;
             }
           }
        }
        if (changed)
        {
           sendUpdateNeeded();
        }
    }

}

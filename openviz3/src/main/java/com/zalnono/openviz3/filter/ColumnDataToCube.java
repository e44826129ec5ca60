package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.filter.aggregators.AggregatorFactory;
import com.zalnono.openviz3.filter.aggregators.FieldIndexBinArray;
import com.zalnono.openviz3.filter.aggregators.NodeDataBinArray;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IHierarchicalAxisMapInfo;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.RectilinearField;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viz.util.SimpleTreeLayoutUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Bins the rows of an input field into a cube whose axes are defined by up to four
 * hierarchies (X, Y, Z and Slice).
 */

public class ColumnDataToCube extends ComponentSceneNode implements ISimpleFieldDispatched
{
    /**
     * Each E_ constant below is the code carried by the ComponentException this component throws
     * or reports.
     */
    private final static String copyrightNotice = "Copyright 1997-2002 Example Vendor";
    private final static String releaseCode = "OV31/65479";
    public final static int E_INVALID_NODE_DATA_INDEX = 1;
    public final static int E_INVALID_AXIS_MAP = 2;
    public final static int E_INVALID_NODE_DATA_SPEC = 3;
    public final static int E_INVALID_DATA_TYPE = 4;
    public final static int E_BINNING_FAILED = 5;
    public final static int E_INVALID_HIERARCHY = 6;
    public final static int E_INVALID_INPUT_FIELD = 7;
    public final static int E_NON_LEAFVALUE_ENCOUNTERED = 8;

    private FieldSourceProxy inputFieldSourceProxy;
    private FieldSource outputFieldSource;
    private AttributeEnum nodeDataOrderAttribute = new AttributeEnum("outputNodeDataArrayOrder",
            ArrayOrderEnum.METRIC_MAJOR);
    private AttributeEnum outputFieldTypeAttribute = new AttributeEnum("outputFieldType",
            MeshTypeEnum.RECTILINEAR);
    /**
     * The index selects the axis everywhere in this class. Flat bin indices vary fastest along X,
     * then Y, then Z, with Slice outermost.
     */
    protected HierarchyInfoImpl[] _hierarchies; // order is 0=X, 1=Y, 2=Z, 3=Slice

    private HashMap<Integer, NodeDataBinArray> nodeDataBins;
    private FieldIndexBinArray fieldIndexBins;
    private int _nodeDataCount;
    private int _mappedRowCount;
    
    /**
     * Indexed like _hierarchies and used only to name the axis in messages.
     */
    static String[] axisNames = { "X", "Y", "Z", "Slice"}; 

    /**
     * Construct a new ColumnDataToCube object.
     */
    public ColumnDataToCube()
    {
        this("ColumnDataToCube");
    }

    /**
     * Construct a new ColumnDataToCube object with specified name.
     * 
     * @param name the name of the new component.
     */
    public ColumnDataToCube(String name)
    {
        super(name);

        AttributeList attributeList = getAttributeList();
        attributeList.addAttribute(nodeDataOrderAttribute);

        attributeList.addAttribute(outputFieldTypeAttribute);

        // create input field port
        inputFieldSourceProxy = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(inputFieldSourceProxy);

        // create output
        outputFieldSource = new FieldSource(this, "outputField");
        _addOutputDataSource(outputFieldSource);

        // Obtain SimpleFieldDispatcher as dispatcher for this field
        _setDispatcher(new SimpleFieldDispatcher(this));

        // create hierarchies
        int NUM_HIERARCHIES = 4;
        // Every hierarchy is created with both flags set to true.
        boolean[] collapse = new boolean[4];
        boolean[] multipleIds = new boolean[4];
        for (int i = 0; i < NUM_HIERARCHIES; i++)
        {
            collapse[i] = true;
            multipleIds[i] = true;
        }

        _hierarchies = new HierarchyInfoImpl[NUM_HIERARCHIES];
        for (int i = 0; i < NUM_HIERARCHIES; i++)
        { // order here follows XYZS order
            _hierarchies[i] = new HierarchyInfoImpl(this, multipleIds[i], collapse[i]);
            // register the hierarchy's outputs as outputs of this component
            _addOutputDataSource(_hierarchies[i].getOutputAxisMap());
            _addOutputDataSource(_hierarchies[i].getOutputField());
        }

        nodeDataBins = new HashMap<Integer, NodeDataBinArray>();
        fieldIndexBins = null;
        _nodeDataCount = 0;
        // -1 holds only until the first simpleUpdate, which resets the count to 0 before it looks
        // at the input.
        _mappedRowCount = -1; // indicate no binning done yet
    }

    /**
     * Gets the release info for this component.
     * 
     * @return the release info
     */
    @Override
    public synchronized String getReleaseInfo()
    {
        return releaseCode;
    }

    /**
     * Sets the input field.
     * 
     * @param field the input field.
     */
    public synchronized void setInputField(IFieldSource field)
    {
        inputFieldSourceProxy.setSource(field);
    }
    
    public synchronized void connectInputField(IFieldSource field)
    {
        inputFieldSourceProxy.connect(field);
    }

    /**
     * Gets the output field
     * 
     * @return the output field
     */
    public synchronized IFieldSource getOutputField()
    {
        return outputFieldSource;
    }
    
    public synchronized IHierarchyInfo getXHierarchy()
    {
        return _hierarchies[0];
    }

    public synchronized IHierarchyInfo getYHierarchy()
    {
        return _hierarchies[1];
    }

    public synchronized IHierarchyInfo getZHierarchy()
    {
        return _hierarchies[2];
    }

    public synchronized IHierarchyInfo getSliceHierarchy()
    {
        return _hierarchies[3];
    }

    // =========== Output Field Generation Properties ==============

    /**
     * Gets the order of the generated node data array
     *
     * @return the order of the generated node data set.
     */
    public synchronized ArrayOrderEnum getOutputNodeDataArrayOrder()
    {
        return (ArrayOrderEnum) nodeDataOrderAttribute.getValue();
    }

    /**
     * Sets the order of the generated node data array.
     *
     * @param aoe the ArrayOrderEnum of the generated node data set.
     */
    public synchronized void setOutputNodeDataArrayOrder(ArrayOrderEnum aoe)
    {
        if (getOutputNodeDataArrayOrder() == aoe) return;
        nodeDataOrderAttribute.setValue(aoe);
        sendUpdateNeeded();
    }

    /**
     * Gets the output field type
     *
     * @return the output field type.
     */
    public final synchronized MeshTypeEnum getOutputFieldType()
    {
        return (MeshTypeEnum) outputFieldTypeAttribute.getValue();
    }

    /**
     * Sets the output field type.
     *
     * @param mte the MeshTypeEnum of the generated field.
     */
    public final synchronized void setOutputFieldType(MeshTypeEnum mte)
    {
        if ((mte != MeshTypeEnum.UNIFORM) && (mte != MeshTypeEnum.UNSTRUCTURED) && (mte != MeshTypeEnum.RECTILINEAR))
        {
            throw new IllegalArgumentException(
                    "ColumnDataToBins can only generate Rectilinear, Uniform and Unstructured fields");
        }
        // Setting the current type again triggers no update.
        if ((MeshTypeEnum) outputFieldTypeAttribute.getValue() == mte) return; // short circuit
        outputFieldTypeAttribute.setValue(mte);
        sendUpdateNeeded();
    }

    /**
     * adds the specified node data specification to the list of data arrays generated for the bins.
     * 
     * @param nodeDataIndex the index of the input field's node data array used to generate the output node data
     * @param ndse the type of the node data set.
     */
    public synchronized void addNodeData(int nodeDataIndex, NodeDataSetupEnum ndse)
    {
        addNodeData(nodeDataIndex, ndse, null);
    }

    /**
     * adds the specified node data specification to the list of data arrays generated for the bins.
     * 
     * @param nodeDataIndex the index of the input field's node data array used to generate the output node data
     * @param ndse the type of the node data set.
     * @param defVal an optional value passed on to the aggregator factory
     */
    public synchronized void addNodeData(int nodeDataIndex, NodeDataSetupEnum ndse, Object defVal)
    {
        AggregatorFactory factory = null;

        try
        {
            // _nodeDataCount is passed before it is incremented, so successive specifications
            // receive 0, 1, 2 and so on. An Error from the factory is turned into
            // E_INVALID_NODE_DATA_SPEC.
            factory = AggregatorFactory.createAggregatorFactory(ndse, nodeDataIndex, _nodeDataCount, defVal);
        } catch (Error e)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_SPEC, e.getMessage());
        }

        if (factory == null)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_SPEC,
                                         "unsupported node data spec specified");
        }

        // valid node data spec and other data; add to internal array
        // note fieldIndex spec must be added to a separate list
        if (factory.getFactoryType() == AggregatorFactory.fieldIndexFactory)
        {
            if (fieldIndexBins == null)
            {
                fieldIndexBins = new FieldIndexBinArray();
            }
            fieldIndexBins.addAggregatorFactory(factory);
        } else if (factory.getFactoryType() == AggregatorFactory.nodeDataFactory)
        { // add to appropriate nodeDataIndex bin
            NodeDataBinArray binArray = nodeDataBins.get(new Integer(nodeDataIndex)); // finds binArray for specified index
            if (binArray == null)
            {
                // need new array for specified index
                binArray = new NodeDataBinArray();
                nodeDataBins.put(new Integer(nodeDataIndex), binArray);
            }
            binArray.addAggregatorFactory(factory);
        }
        sendUpdateNeeded();
        // Every specification is counted, field-index ones included. transferNodeData sizes its
        // output from this count.
        _nodeDataCount++;
    }

    /**
     * Removes all node data specifications from the internal list.
     *
     */
    public synchronized void clearNodeData()
    {
        // Also drops the field-index bins, so the next update produces no node data at all.
        nodeDataBins.clear();
        _nodeDataCount = 0;
        fieldIndexBins = null;
        sendUpdateNeeded();
    }

    /**
     * Reset specified properties.
     *
     * @param cdtcpe the property to reset or ALL.
     */
    public synchronized void resetProperty(ColumnDataToCubePropertyEnum cdtcpe)
    {
        // For an argument of the declared type this is false only for null, so null is rejected
        // here.
        if (!(cdtcpe instanceof ColumnDataToCubePropertyEnum))
        {
            throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as argument");
        }
        // ALL expands to the inclusive ordinal range INPUT_FIELD..OUTPUT_FIELD_TYPE. A single
        // constant gives a range of one.
        int first = (cdtcpe == ColumnDataToCubePropertyEnum.ALL) ? ColumnDataToCubePropertyEnum.INPUT_FIELD.ordinal()
                : cdtcpe.ordinal();
        int last = (cdtcpe == ColumnDataToCubePropertyEnum.ALL) ? ColumnDataToCubePropertyEnum.OUTPUT_FIELD_TYPE.ordinal()
                : cdtcpe.ordinal();
        boolean needsUpdate = false;
        int BASE = ColumnDataToCubePropertyEnum.INPUT_FIELD.ordinal();
        // Indexed by ordinal minus INPUT_FIELD's ordinal. The null slot 0 stands for INPUT_FIELD,
        // and the two attributes take the two ordinals that follow it.
        IAttribute[] resettableBeans = new IAttribute[] { null, nodeDataOrderAttribute,
                outputFieldTypeAttribute, };
        for (int i = first; i <= last; i++)
        {
            if (resettableBeans[i - BASE] != null)
            {
                // Resetting an attribute that still holds its default changes nothing, so only a
                // user-set value forces an update.
                needsUpdate = (needsUpdate || resettableBeans[i - BASE].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                resettableBeans[i - BASE].resetValue();
            } else
            {// currently all properties are resettable except input field
                if (i == ColumnDataToCubePropertyEnum.INPUT_FIELD.ordinal())
                {
                    // Clearing the input field always forces an update.
                    needsUpdate = true;
                    inputFieldSourceProxy.setSource(null);
                }
            }
        }
        if (needsUpdate)
        {
            sendUpdateNeeded();
        }
        return;
    }

    /**
     * Called from the dispatch method to perform the actual data update on the input data set object. An exception
     * should be thrown if the update fails.
     *
     * @param inputField the input field
     * @throws ComponentException
     */
    @Override
    public synchronized void simpleUpdate(IField inputField) throws ComponentException
    {
        // Outputs are cleared first, so a null input or any exception thrown below leaves every
        // output empty rather than stale.
        removeAllChildren(); // clear any geometry

        outputFieldSource.setField(null);
        for (int i = 0; i < 4; i++)
        {
            _hierarchies[i].clearWorkspace(); // clear fields
            _hierarchies[i].clearOutputs();
        }
        // A null input therefore reports zero mapped rows.
        _mappedRowCount = 0;

        if (inputField == null)
        {
            return;
        }
        // Note:check that at least one input hierarchy has been defined.
        boolean atLeastOneAxisDefined = false;
        for (int i = 0; i < 4; i++)
        {
            if (_hierarchies[i].hasLevels())
            {
                atLeastOneAxisDefined = true;
                break;
            }
        }
        if (!atLeastOneAxisDefined)
        {
            throw new ComponentException(
                                         this,
                                         ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_HIERARCHY,
                                         "at least one of the input hierarchies X,Y,Z or Slice must be defined");
        }

        FieldAdapter field = new FieldAdapter(inputField);

        for (int axis = 0; axis < 4; axis++)
        { // order here follows XYZS order
            try
            {
                // Warning code 1 is reported as an event and processing continues. Thrown errors
                // stop the update, with codes 1-3 mapped to component codes and any other code
                // reported as 0.
                HierarchyInfoImpl.Warning warning = _hierarchies[axis].buildHierarchy(field);
                if (warning.getCode() == 1)
                {
                    String msg = axisNames[axis] + " Dimension : " + warning.getMessage();
                    generateComponentExceptionEvent(new ComponentException(this, ExceptionTypeEnum.WARNING,
                                                                           E_NON_LEAFVALUE_ENCOUNTERED, msg));
                }
            } catch (HierarchyInfoImpl.Error e)
            {
                String msg = axisNames[axis] + " hierarchy : " + e.getMessage();
                int errorType;
                switch (e.getCode()) {
                case 1:
                    errorType = E_INVALID_NODE_DATA_INDEX;
                    break;
                case 2:
                    errorType = E_INVALID_AXIS_MAP;
                    break;
                case 3:
                    errorType = E_INVALID_INPUT_FIELD;
                    break;
                default:
                    errorType = 0;
                    break;
                }
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, errorType, msg);
            }
        }
        // check each input hierarchies has valid hierarchy fields and create valid input fields for the traversal process

        // need to calculate the number of levels and expected leaf node count for the outputDataSet
        // Without a slice hierarchy the slice leaf count defaults to 1
        int numLevels = 1;
        int sliceNumLeaves = 1;
        SimpleTreeLayoutUtil localLayout;

        // check input traversal field completed
        // Note also calculate the numLevels/sliceNumLeaves for the output hierarchy
        for (int axis = 0; axis < 4; axis++)
        {
            if (_hierarchies[axis].hasLevels())
            {
                if (axis == 3)
                { // slice hierarchy
                    localLayout = _hierarchies[axis].getLayoutUtil();
                    sliceNumLeaves = localLayout.getNumLeafNodes();
                } else
                {
                    numLevels = axis + 1;
                }
                // ensure at least one valid node in each defined hierarchy
                if (_hierarchies[axis].getLayoutUtil().getNumNodes() < 1)
                {
                    String msg = "Fail to create a valid hierarchy for the " + axisNames[axis] + " hierarchy";
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_HIERARCHY, msg);
                }
            }
        } // end for axis=0;axis<4; ++axis

        // Allocate bins and process all input rows and node data
        ArrayInt emptyIndices = null;
        // A non-null emptyIndices is what makes binRowsToNodes record non-empty bins. For other
        // output types it stays null.
        if (getOutputFieldType() == MeshTypeEnum.UNSTRUCTURED)
        {
            // only generate empty indices if generating unstructured data
            emptyIndices = new ArrayInt(new Dimensions(0));
        }

        Dimensions outputDim = binRowsToNodes(inputField, numLevels, sliceNumLeaves, emptyIndices);

        // create output field
        FieldBase fbase = null;
        if (getOutputFieldType() == MeshTypeEnum.RECTILINEAR || getOutputFieldType() == MeshTypeEnum.UNIFORM)
        {
            ArrayPointFloat3[] rectCoordArrays = new ArrayPointFloat3[3];
            // Each coordinate array varies only its own component of the point. An axis with no
            // levels collapses to a single point at the origin.
            for (int axis = 0; axis < 3; ++axis)
            {
                ArrayPointFloat3 apf;
                if (_hierarchies[axis].hasLevels())
                {
                    ArrayFloat coords = _hierarchies[axis].getAxisMap().getCoordinates();
                    apf = new ArrayPointFloat3(new Dimensions(outputDim.getDimension(axis)));
                    for (int i = 0; i < outputDim.getDimension(axis); ++i)
                    {
                        PointFloat3 pf = new PointFloat3();
                        pf.setValue(axis, coords.getValue(i));
                        apf.setValue(i, pf);
                    }
                } else
                {
                    apf = new ArrayPointFloat3(new Dimensions(1));
                    apf.setValue(0, new PointFloat3());
                }
                rectCoordArrays[axis] = apf;
            }
            // numLevels decides whether the field is 1D, 2D or 3D. Coordinate arrays beyond that
            // are built but not used.
            switch (numLevels) {
            case 1:
                fbase = new RectilinearField(rectCoordArrays[0]);
                break;
            case 2:
                fbase = new RectilinearField(rectCoordArrays[0], rectCoordArrays[1]);
                break;
            case 3:
                fbase = new RectilinearField(rectCoordArrays[0], rectCoordArrays[1], rectCoordArrays[2]);
                break;
            }
        } else
        {
            // Only non-empty bins become nodes. Each flat bin index is split into X, Y and Z bin
            // indices. For example, with xDim 4 and yDim 3, pt 17 gives x 17%4=1, y (17/4)%3=1 and
            // z 17/12=1.
            int nodeCount = emptyIndices.getNumValues(); // only non-null node coords
            ArrayPointFloat3 outputNodeCoords = new ArrayPointFloat3(new Dimensions(nodeCount));
            ArrayFloat xCoords = null;
            int xDim = 1;
            ArrayFloat yCoords = null;
            int yDim = 1;
            ArrayFloat zCoords = null;
            if (_hierarchies[0].hasLevels())
            {
                IHierarchicalAxisMapInfo axismap = _hierarchies[0].getAxisMap();
                xCoords = axismap.getCoordinates();
                xDim = axismap.getNumBins();
            }
            if (_hierarchies[1].hasLevels())
            {
                IHierarchicalAxisMapInfo axismap = _hierarchies[1].getAxisMap();
                yCoords = axismap.getCoordinates();
                yDim = axismap.getNumBins();
            }
            if (_hierarchies[2].hasLevels())
            {
                IHierarchicalAxisMapInfo axismap = _hierarchies[2].getAxisMap();
                zCoords = axismap.getCoordinates();
            }
            int xyDim = xDim * yDim; // product of first 2 axis dims
            for (int i = 0; i < nodeCount; ++i)
            {
                int pt = emptyIndices.getValue(i);
                float x = (xCoords == null) ? 0f : xCoords.getValue(pt % xDim);
                float y = (yCoords == null) ? 0f : yCoords.getValue((pt / xDim) % yDim);
                float z = (zCoords == null) ? 0f : zCoords.getValue(pt / xyDim);
                outputNodeCoords.setValue(i, new PointFloat3(x, y, z));
            }
            fbase = new UnstructuredField(outputNodeCoords);
        }

        // transfer node data to output field node data collection
        transferNodeData(fbase, sliceNumLeaves);

        // set output field
        outputFieldSource.setField(fbase);
        addChild(new GeometrySceneNode(fbase));
    }

    // copies the set of node data arrays to mesh
    /**
     * @param field the output field FieldBase object to receive the transferred data arrays.
     * @param nNodes the number of slice leaves; each node data specification yields one array per slice leaf.
     */
    void transferNodeData(FieldBase field, int nNodes)
    {
        // One array per node data specification per slice leaf. For example, 2 specifications and
        // 3 slice leaves give 6 arrays. The bin arrays fill these slots in the order set by
        // getOutputNodeDataArrayOrder.
        int nArrays = _nodeDataCount * nNodes;
        DataArray[] arrays = new DataArray[nArrays];

        for (NodeDataBinArray nodeDataArrays : nodeDataBins.values())
        {
            nodeDataArrays.transferDataArrays(arrays, getOutputNodeDataArrayOrder());
        }
        if (fieldIndexBins != null)
        {
            fieldIndexBins.transferDataArrays(arrays, getOutputNodeDataArrayOrder());
        }

        // Every slot is added, so the bin arrays together must fill all nArrays entries.
        for (int i = 0; i < nArrays; i++)
        {
            field.addNodeData(arrays[i]);
        }
    }

    /**
     * Maps each row of inputDataField to a bin using the hierarchies, bins the node data of every mapped row and
     * counts the mapped rows.
     *
     * @param inputDataField the field object which contains the data to be binned.
     * @param nLevels the number of levels used in the bin hierarchy. If nLevels is 1, only X axis data is converted to
     *            bin indices.
     * @param nNodes the number of slice leaves.
     * @param emptyIndices receives the indices of the non-empty bins for unstructured output, or null.
     * @return Dimensions object which specifies the dimensions of the bin hierarchy.
     * @throws ComponentException
     */
    Dimensions binRowsToNodes(IField inputDataField, int nLevels, int nNodes, ArrayInt emptyIndices)
    {
        int i, k;
        FieldAdapter field = new FieldAdapter(inputDataField);
        MeshAdapter mesh = new MeshAdapter();
        field.getMesh(mesh);
        DataArrayAdapter coords = new DataArrayAdapter();
        mesh.getCoordinates(coords);
        int inputNodeCount = coords.getNumValues();
        // Get hierarchy entries for each row of input data
        int[] dims = new int[nLevels];
        for (i = 0; i < nLevels; ++i)
        {
            if (_hierarchies[i].hasLevels())
            {
                dims[i] = _hierarchies[i].getLayoutUtil().getNumLeafNodes();
            } else
            {
                dims[i] = 1;
            }
        }
        Dimensions dimensions = new Dimensions(dims);
        // Initialize the bin array for each nodeDataIndex referred to in nodeDataBins
        int fieldDataCount = field.getNumNodeData();
       ArrayList<NodeDataBinInfo> binArrays = new ArrayList<NodeDataBinInfo>();
        for (Map.Entry<Integer, NodeDataBinArray> entry : nodeDataBins.entrySet())
        {
            NodeDataBinArray nodeBin = entry.getValue();
            int nodeDataIndex = entry.getKey().intValue();
            // Indices are checked against the input field only here, at update time, not when
            // addNodeData is called.
            if (nodeDataIndex < 0 || nodeDataIndex >= fieldDataCount)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX,
                                             "Invalid node data index specified in call to AddNodeData");
            }
            // get array with specified index
            DataArrayAdapter nodeData = new DataArrayAdapter();
            field.getNodeData(nodeDataIndex, nodeData);
            Array nodeDataValues = nodeData.getValues();

            NullMask nodeDataNullMask = nodeData.getNullMask();

            // check for invalid data type
            try
            {
                nodeBin.checkInputNodeData(nodeDataValues);
            } catch (Throwable e)
            {
                // The offending input index is appended so the message identifies which
                // specification failed.
                String msg = e.getMessage() + " for input array index " + Integer.toString(nodeDataIndex);
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE, msg);
            }
            try
            {
                nodeBin.initBins(nodeDataValues, dimensions, nNodes);
            } 
            catch (Throwable e)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BINNING_FAILED, e.getMessage());
            }
            NodeDataBinInfo info = new NodeDataBinInfo(nodeBin, nodeDataNullMask);
            binArrays.add(info);
        }
        // initialize fieldIndexBins if defined
        if (fieldIndexBins != null)
        {
            IDataArrayCollection nodeData = inputDataField.getNodeDataCollection();
            fieldIndexBins.initBins(nodeData, dimensions, nNodes);
        }

        // bin data values
        boolean doingEmptyMap = false; // whether to set up emptyIndices array
        NullMask emptyMask = null;
        if (emptyIndices != null)
        {
            doingEmptyMap = true;
            // The mask is sized by the product of the non-slice dimensions. Its "null" flag is
            // used inverted: true means at least one row landed in the bin.
            emptyMask = new NullMask(new Dimensions(dimensions.calculateProduct()));
        }

        _mappedRowCount = 0; // initialize number of valid rows (used to avoid multiple calc of this)
        // Following is a large loop that reads each input row and the fields in the row
        for (k = 0; k < inputNodeCount; ++k)
        {
            // binIndex is the sum of firstLeaf times the product of the preceding dimensions. For
            // example, with dims {4,3}, an X first leaf of 2 and a Y first leaf of 1 give 2 + 1*4
            // = 6.
            int binIndex = 0; // default to X and Y bin 0
            boolean validData = true; // assume valid data until proven otherwise
            int multiplier = 1;
            int leaf;
            for (i = 0; i < nLevels; i++)
            {
                if (_hierarchies[i].hasLevels())
                {
                    SimpleTreeLayoutUtil localLayout = _hierarchies[i].getLayoutUtil();
                    leaf = _hierarchies[i].getFieldNodeIndices().getValue(k);
                    // -1 means the row is not mapped in this hierarchy. The whole row is then
                    // skipped, and it is neither counted nor binned.
                    if (leaf == -1)
                    {
                        validData = false;
                        break;
                    }
                    binIndex += ((localLayout.getFirstLeaf(leaf) * multiplier));
                } // else binIndex add nothing
                // Undefined levels still multiply by their dimension of 1, which leaves the
                // multiplier unchanged.
                multiplier *= dims[i]; // calculate next hierarchy multiplier
            } // end: for i=0..nLevels
            if (validData)
            {// write data values
                // The row is counted, and its bin marked non-empty, before the slice mapping is
                // checked.
                ++_mappedRowCount;
                if (doingEmptyMap)
                {
                    emptyMask.setNull(binIndex, true); // indicates bin not empty
                }
                // After the loop, multiplier equals the product of all level dimensions. A slice
                // leaf s therefore shifts the index by s times that product, one block per slice.
                if (nNodes > 1)
                {
                    // add in slice component to binIndex
                    SimpleTreeLayoutUtil localLayout = _hierarchies[3].getLayoutUtil();
                    leaf = _hierarchies[3].getFieldNodeIndices().getValue(k);
                    if (leaf == -1)
                    {
                        // A row with no slice mapping contributes no value to any bin array.
                        continue; // can't do anything with invalid mapping for slices
                    }
                    binIndex += (localLayout.getFirstLeaf(leaf) * multiplier);
                }
                for (NodeDataBinInfo binInfo : binArrays)
                {
       
                    NullMask mask = binInfo._nullMask;
                    NodeDataBinArray nodeBin = binInfo._nodeDataBinArray;

                    // A row whose input value is flagged null in the mask is binned as null rather
                    // than by value. A missing mask means every value is used.
                    if (mask != null && mask.getNull(k))
                    {
                        nodeBin.binNull(binIndex);
                    } else
                    {
                        nodeBin.binValue(k, binIndex);
                    }
                }
                if (fieldIndexBins != null)
                    fieldIndexBins.binValue(k, binIndex);
            } // end: if validData
        } // end: for k=0..nInputRows

        if (doingEmptyMap)
        { // push mapped indices onto emptyIndices list
            // emptyIndices receives the non-empty bins in ascending flat-index order. Both the
            // output coordinates and createDataArrays depend on this order.
            for (i = 0; i < emptyMask.getNumValues(); i++)
            {
                if (emptyMask.getNull(i))
                {
                    emptyIndices.pushBack(i);
                }
            }
        }
        // flush and create output data arrays
        for (NodeDataBinInfo info : binArrays)
        {
            NodeDataBinArray nodeBin = info._nodeDataBinArray;
            try
            {
                // Bins are flushed before the output arrays are created from them.
                nodeBin.flushBins();
                nodeBin.createDataArrays(emptyIndices);// create output data set
            } catch (Throwable e)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BINNING_FAILED, e.getMessage());
            }
        }
        if (fieldIndexBins != null)
        {
            fieldIndexBins.flushBins();
            fieldIndexBins.createDataArrays(emptyIndices);
        }
        return dimensions;
    }

    /**
     * Same as clearNodeData but without requesting an update.
     */
    void resetNodeData()
    {
        nodeDataBins.clear();
        _nodeDataCount = 0;
        fieldIndexBins = null;
    }

    /**
     * Forces a pending update first, so the count matches the current input and settings.
     */
    protected int _getNumRowsMappedToBins()
    {
        if (needsUpdate())
            update(null); // push the update to get valid data

        return _mappedRowCount;
    }

    /**
     * Returns the input row indices whose bin is listed in binIndices, or every mapped row when
     * binIndices is null. The result is empty when there is no input source or field.
     */
    protected int[] _getRowsInBins(int[] binIndices)
    {
        ArrayInt retval = new ArrayInt(new Dimensions(0));

        if (needsUpdate())
            update(null); // push the update to get valid data

        // Make sure that the indices are in ascending order
        if (binIndices != null)
        {
            // binarySearch below requires ascending order. The caller's array is sorted in place.
            Arrays.sort(binIndices);
        }

        // Now for each node in input set, determine which bin it corresponds to
        IFieldSource src = inputFieldSourceProxy.getSource();
        if (src == null)
            return retval.getNativeArrayInt();
        IField inputfbase = src.getField();

        if (inputfbase == null)
            return retval.getNativeArrayInt();
        int inputNodeCount = inputfbase.getMesh().getCoordinates().getNumValues();

        for (int i = 0; i < inputNodeCount; ++i)
        {
            int outputNode = 0;
            boolean validData = true;
            int multiplier = 1;
            int leaf;
            // Unlike binRowsToNodes, this loop also includes the slice hierarchy when it has
            // levels. The computed bin index then carries the slice offset, and undefined axes
            // leave the multiplier unchanged.
            for (int j = 0; j < 4; ++j)
            {
                SimpleTreeLayoutUtil localLayout = _hierarchies[j].getLayoutUtil();
                if (_hierarchies[j].hasLevels())
                {
                    int nodeCount = localLayout.getNumLeafNodes();
                    leaf = _hierarchies[j].getFieldNodeIndices().getValue(i);
                    if (leaf == -1)
                    {
                        validData = false;
                        break;
                    }
                    outputNode += ((localLayout.getFirstLeaf(leaf) * multiplier));
                    multiplier *= nodeCount;
                }
            }

            if (validData)
            {// add this row index to output array
                boolean found = false;
                if (binIndices == null)
                {
                    found = true; // null indices array means return all outputNode mappings
                } else
                {
                    int binindex = Arrays.binarySearch(binIndices, outputNode);
                    found = (binindex >= 0);
                }
                if (found)
                {
                    retval.pushBack(i);
                }
            }
        }
        return retval.getNativeArrayInt();
    }

    /**
     * axisNum is 0..3 in X, Y, Z, Slice order. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    protected void setSkipNullEntries(int axisNum, boolean skipEntries)
    {
        _hierarchies[axisNum].setSkipNullEntries(skipEntries);
    }

    /**
     * Pairs a bin array with the null mask of its input array. The mask may be null.
     */
    private static class NodeDataBinInfo
    {
        public NodeDataBinArray _nodeDataBinArray;
        public NullMask _nullMask;

        public NodeDataBinInfo(NodeDataBinArray dataArray, NullMask mask)
        {
            _nullMask = mask;
            _nodeDataBinArray = dataArray;
        }
    }
}

package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.filter.aggregators.AggregatorFactory;
import com.zalnono.openviz3.filter.aggregators.AxisBinArray;
import com.zalnono.openviz3.filter.aggregators.FieldIndexBinArray;
import com.zalnono.openviz3.filter.aggregators.NodeDataBinArray;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viz.algorithms.ColumnDataToBinsAlgorithm;

import java.util.HashMap;
import java.util.Map;

/**
 * ColumnDataToBins is a filter that bins the node data of an input field, treated as columns, into an output field. Each
 * connected axis map (x, then y, then z) adds one dimension to the output field, whose size along that axis is the number of
 * bins of the map. The axis maps must be binned or discrete.
 * <p>
 * The node data arrays of the input field that are mapped to bins along each axis are selected with
 * {@link #setXNodeDataIndex(int)}, {@link #setYNodeDataIndex(int)} and {@link #setZNodeDataIndex(int)}. The node data of the
 * output field is defined by calls to {@link #addNodeData(int, NodeDataSetupEnum, Object)}.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ColumnDataToBins extends ComponentSceneNode implements ISimpleFieldDispatched {
    /** Copyright declaration */
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Corp"; //$NON-NLS-1$

    /** Release information */
    private static final String RELEASE_INFO = "OV31/65479"; //$NON-NLS-1$

    // error codes (UNUSED = 0)
    public static final int E_INVALID_NUM_AXES = 1;
    public static final int E_INVALID_FIELD = 2;
    public static final int E_INVALID_NODE_DATA_INDEX = 3;
    public static final int E_INVALID_DATA_TYPE = 4;
    public static final int E_MAPPING_VALUES = 5;
    public static final int E_INVALID_AXIS_MAP = 6; // not discreteAxisMap
    public static final int E_INVALID_NODE_DATA_SPEC = 7;
    public static final int E_BINNING_FAILED = 8;

    /**
     * Attribute specifying whether to generate a histogram. <b>Default value:</b> false.
     * 
     * @see {@link #setGenerateHistogram(boolean)}
     * @see {@link #getGenerateHistogram()}
     */
    private AttributeBoolean _generateHistogram = new AttributeBoolean("generateHistogram", new Boolean(false)); //$NON-NLS-1$

    /**
     * Attribute specifying whether empty bins should be set to null when generating output field.
     * <p>
     * <b>Default value:</b> true.
     * 
     * @see {@link #setEmptyBinsAreNull(boolean)}
     * @see {@link #getEmptyBinsAreNull()}
     */
    private AttributeBoolean _emptyBinsAreNull = new AttributeBoolean("emptyBinsAreNull", new Boolean(true)); //$NON-NLS-1$

    /**
     * Property specifying the type of mesh to generate as the output field. Allowed values are {@link MeshTypeEnum#UNIFORM},
     * {@link MeshTypeEnum#RECTILINEAR} and {@link MeshTypeEnum#UNSTRUCTURED} only.
     * <p>
     * <b>Default value:</b> Uniform.
     * 
     * @see {@link #setOutputFieldType(MeshTypeEnum)}
     * @see {@link #getOutputFieldType()}
     */
    private AttributeEnum _outputFieldType = new AttributeEnum("outputFieldType", MeshTypeEnum.UNIFORM); //$NON-NLS-1$

    /**
     * Property used to specify the index of the node data on the input stream used for the X axis bins (bins along the x axis are
     * formed by mapping the values of this node data). Only used when an x axis map is connected. Default value 0.
     * 
     * @see {@link #setXNodeDataIndex(int)}
     * @see {@link #getXNodeDataIndex()}
     */
    private AttributeInt _xNodeDataIndex = new AttributeInt("xNodeDataIndex", new Integer(0)); //$NON-NLS-1$

    /**
     * Property used to specify the index of the node data on the input stream used for the Y axis bins (bins along the y axis are
     * formed by mapping the values of this node data). Only used when a y axis map is connected. Default value 0.
     * 
     * @see {@link #setYNodeDataIndex(int)}
     * @see {@link #getYNodeDataIndex()}
     */
    private AttributeInt _yNodeDataIndex = new AttributeInt("yNodeDataIndex", new Integer(0)); //$NON-NLS-1$

    /**
     * Property used to specify the index of the node data on the input stream used for the Z axis bins (bins along the z axis are
     * formed by mapping the values of this node data). Only used when a z axis map is connected. Default value 0.
     * 
     * @see {@link #setZNodeDataIndex(int)}
     * @see {@link #getZNodeDataIndex()}
     */
    private AttributeInt _zNodeDataIndex = new AttributeInt("zNodeDataIndex", new Integer(0)); //$NON-NLS-1$

    /**
     * Input property specifying an IAxisMapSource to take an axis map from for the X axis.
     * 
     * @see {@link #setXAxisMap(IAxisMapSource)}
     * @see {@link #connectXAxisMap(IAxisMapSource)}
     */
    private AxisMapSourceProxy _xAxisMapProxy = new AxisMapSourceProxy(this, "xAxisMap"); //$NON-NLS-1$

    /**
     * Input property specifying an IAxisMapSource to take an axis map from for the Y axis.
     * 
     * @see {@link #setYAxisMap(IAxisMapSource)}
     * @see {@link #connectYAxisMap(IAxisMapSource)}
     */
    private AxisMapSourceProxy _yAxisMapProxy = new AxisMapSourceProxy(this, "yAxisMap"); //$NON-NLS-1$

    /**
     * Input property specifying an IAxisMapSource to take an axis map from for the Z axis.
     * 
     * @see {@link #setZAxisMap(IAxisMapSource)}
     * @see {@link #connectZAxisMap(IAxisMapSource)}
     */
    private AxisMapSourceProxy _zAxisMapProxy = new AxisMapSourceProxy(this, "zAxisMap"); //$NON-NLS-1$

    // Connection proxies
    FieldSourceProxy _inputFieldSource;
    // Holds the last built field, or null after an update with no input or one that failed.
    FieldSource _outputFieldSource;

    // Aggregators
    HashMap<Integer, NodeDataBinArray> _nodeDataBinArrays; // bin arrays indexed by array index
    // Created only when the first field-index spec is added; otherwise it stays null and is passed
    // to the algorithm as null.
    FieldIndexBinArray _fieldIndexBinArray;
    // The three axis bin arrays live as long as the filter: they hold the axis map taken at each
    // update as well as the axis specs added by addNodeData.
    protected AxisBinArray _xAxisBinArray;
    protected AxisBinArray _yAxisBinArray;
    protected AxisBinArray _zAxisBinArray;
    // The next spec index. It is shared by axis, field-index and node-data specs, so each spec
    // keeps one position whichever bin array holds it.
    int _nodeDataSpecCount;

    /**
     * Creates an instance of ColumnDataToBins with default name "ColumnDataToBins"
     */
    public ColumnDataToBins() {
        this("ColumnDataToBins"); //$NON-NLS-1$
    }

    /**
     * Creates an instance of ColumnDataToBins with the specified name
     * 
     * @param name the name of this SceneNode component
     */
    public ColumnDataToBins(String name) {
        super(name);

        AttributeList attrList = getAttributeList();
        attrList.addAttribute(_generateHistogram);
        attrList.addAttribute(_emptyBinsAreNull);

        attrList.addAttribute(_outputFieldType);
        attrList.addAttribute(_xNodeDataIndex);
        attrList.addAttribute(_yNodeDataIndex);
        attrList.addAttribute(_zNodeDataIndex);

        // Input data dispatchers
        _inputFieldSource = new FieldSourceProxy(this, "inputField"); //$NON-NLS-1$
        _addInputDataSource(_inputFieldSource);

        // Output data dispatchers
        _outputFieldSource = new FieldSource(this, "outputField"); //$NON-NLS-1$
        _addOutputDataSource(_outputFieldSource);

        // main algorithm dispatcher
        _setDispatcher(new SimpleFieldDispatcher(this));

        // init to default values
        _nodeDataSpecCount = 0;
        // There is no field-index bin array until a spec needs one.
        _fieldIndexBinArray = null;
        _nodeDataBinArrays = new HashMap<Integer, NodeDataBinArray>();
        _xAxisBinArray = new AxisBinArray();
        _yAxisBinArray = new AxisBinArray();
        _zAxisBinArray = new AxisBinArray();
    }

    /**
     * Returns the value of the GenerateHistogram attribute of this filter. GenerateHistogram defines whether histogram will be
     * generated by ColumnDataToBins.
     * 
     * @return current GenerateHistogram setting of this filter
     * @see {@link #setGenerateHistogram(boolean)}
     * @see {@link #getGenerateHistogram()}
     */
    public final synchronized boolean getGenerateHistogram() {
        return _generateHistogram.getValue().booleanValue();
    }

    /**
     * Sets the value of the GenerateHistogram attribute of this filter. Defaults to false.
     * 
     * @param generateHistogram new GenerateHistogram setting for this filter
     * @see {@link #setGenerateHistogram(boolean)}
     * @see {@link #getGenerateHistogram()}
     */
    public final synchronized void setGenerateHistogram(boolean generateHistogram) {
        // Setting the current value again returns early, so no update is triggered for a no-op.
        // The other setters follow the same rule.
        if (generateHistogram == _generateHistogram.getValue().booleanValue()) {
            return;
        }

        _generateHistogram.setValue(new Boolean(generateHistogram));
        sendUpdateNeeded();
    }

    /**
     * Returns the value of the EmptyBinsAreNull attribute of this filter. EmptyBinsAreNull defines whether empty bins of the
     * generated output field will be set to null.
     * 
     * @return current EmptyBinsAreNull setting of this filter
     * @see {@link #setEmptyBinsAreNull(boolean)}
     * @see {@link #getEmptyBinsAreNull()}
     */
    public final synchronized boolean getEmptyBinsAreNull() {
        return _emptyBinsAreNull.getValue().booleanValue();
    }

    /**
     * Sets the value of the EmptyBinsAreNull attribute of this filter. This attribute specifies whether empty bins should be set
     * to null when generating output field. Defaults to true.
     * 
     * @param emptyBinsAreNull new EmptyBinsAreNull setting for this filter
     * @see {@link #setEmptyBinsAreNull(boolean)}
     * @see {@link #getEmptyBinsAreNull()}
     */
    public final synchronized void setEmptyBinsAreNull(boolean emptyBinsAreNull) {
        if (emptyBinsAreNull == _emptyBinsAreNull.getValue().booleanValue()) {
            return;
        }

        _emptyBinsAreNull.setValue(new Boolean(emptyBinsAreNull));
        sendUpdateNeeded();
    }

    /**
     * Returns the value of the OutputFieldType attribute of this filter. The type of field generated by this filter may be defined
     * as RECTILINEAR, UNIFORM or UNSTRUCTURED.
     * 
     * @return current OutputFieldType setting of this filter
     * @see {@link #setOutputFieldType(MeshTypeEnum)}
     * @see {@link #getOutputFieldType()}
     */
    public final synchronized MeshTypeEnum getOutputFieldType() {
        return (MeshTypeEnum) _outputFieldType.getValue();
    }

    /**
     * Sets the value of the OutputFieldType attribute of this filter. The type of field generated by this filter may be defined as
     * RECTILINEAR, UNIFORM or UNSTRUCTURED. The default is UNIFORM.
     * 
     * @param meshTypeEnum the mesh type to generate
     * @throws IllegalArgumentException if the mesh type is not RECTILINEAR, UNIFORM or UNSTRUCTURED
     * @see {@link #setOutputFieldType(MeshTypeEnum)}
     * @see {@link #getOutputFieldType()}
     */
    public final synchronized void setOutputFieldType(MeshTypeEnum meshTypeEnum) {
        // The check runs before the equality test, so an unsupported type, null included, always
        // throws even if nothing would change.
        if (meshTypeEnum != MeshTypeEnum.UNIFORM && meshTypeEnum != MeshTypeEnum.UNSTRUCTURED && meshTypeEnum != MeshTypeEnum.RECTILINEAR) {
            throw new IllegalArgumentException(
                                               "ColumnDataToBins can only generate Rectilinear, Uniform and Unstructured fields"); //$NON-NLS-1$
        }

        if ((MeshTypeEnum) _outputFieldType.getValue() == meshTypeEnum) {
            return;
        }

        _outputFieldType.setValue(meshTypeEnum);
        sendUpdateNeeded();
    }

    /**
     * Returns the value of the _xNodeDataIndex attribute of this filter. The _xNodeDataIndex is the index of the node data on the
     * input stream used for the x bins. Default is 0.
     * 
     * @return current _xNodeDataIndex setting of this filter
     * @see {@link #setXNodeDataIndex(int)}
     * @see {@link #getXNodeDataIndex()}
     */
    public final synchronized int getXNodeDataIndex() {
        return _xNodeDataIndex.getValue().intValue();
    }

    /**
     * Sets the value of the _xNodeDataIndex attribute of this filter. This is only used when an x axis map has been specified; the
     * values of the indexed node data array are mapped to the x bins.
     * <p>
     * Default is 0.
     * 
     * @param xNodeDataIndex new _xNodeDataIndex setting for this filter
     * @see {@link #setXNodeDataIndex(int)}
     * @see {@link #getXNodeDataIndex()}
     */
    public final synchronized void setXNodeDataIndex(int xNodeDataIndex) {
        if (_xNodeDataIndex.getValue().intValue() == xNodeDataIndex) {
            return;
        }

        _xNodeDataIndex.setValue(new Integer(xNodeDataIndex));
        sendUpdateNeeded();
    }

    /**
     * Returns the value of the _yNodeDataIndex attribute of this filter. The _yNodeDataIndex is the index of the node data on the
     * input stream used for the y bins. Default is 0.
     * 
     * @return current _yNodeDataIndex setting of this filter
     * @see {@link #setYNodeDataIndex(int)}
     * @see {@link #getYNodeDataIndex()}
     */
    public final synchronized int getYNodeDataIndex() {
        return _yNodeDataIndex.getValue().intValue();
    }

    /**
     * Sets the value of the YNodeDataIndex attribute of this filter. This is only used when a y axis map has been specified; the
     * values of the indexed node data array are mapped to the y bins.
     * <p>
     * Default is 0.
     * 
     * @param yNodeDataIndex new _yNodeDataIndex setting for this filter
     * @see {@link #setYNodeDataIndex(int)}
     * @see {@link #getYNodeDataIndex()}
     */
    public final synchronized void setYNodeDataIndex(int yNodeDataIndex) {
        if (_yNodeDataIndex.getValue().intValue() == yNodeDataIndex) {
            return;
        }

        _yNodeDataIndex.setValue(new Integer(yNodeDataIndex));
        sendUpdateNeeded();
    }

    /**
     * Returns the value of the _zNodeDataIndex attribute of this filter. The _zNodeDataIndex is the index of the node data on the
     * input stream used for Z bins. Default is 0.
     * 
     * @return current _zNodeDataIndex setting of this filter
     * @see {@link #setZNodeDataIndex(int)}
     * @see {@link #getZNodeDataIndex()}
     */
    public final synchronized int getZNodeDataIndex() {
        return _zNodeDataIndex.getValue().intValue();
    }

    /**
     * Sets the value of the ZNodeDataIndex attribute of this filter. This is only used when a z axis map has been specified; the
     * values of the indexed node data array are mapped to the z bins.
     * <p>
     * Default is 0.
     * 
     * @param zNodeDataIndex new _zNodeDataIndex setting for this filter
     * @see {@link #setZNodeDataIndex(int)}
     * @see {@link #getZNodeDataIndex()}
     */
    public final synchronized void setZNodeDataIndex(int zNodeDataIndex) {
        if (_zNodeDataIndex.getValue().intValue() == zNodeDataIndex) {
            return;
        }

        _zNodeDataIndex.setValue(new Integer(zNodeDataIndex));
        sendUpdateNeeded();
    }

    /**
     * Sets the x axis map source property of this filter.
     * 
     * @param axisMapSource - a IAxisMapSource object.
     * @see {@link #connectXAxisMap(IAxisMapSource)}
     */
    public synchronized void setXAxisMap(IAxisMapSource axisMapSource) {
        _xAxisMapProxy.setSource(axisMapSource);
    }

    /**
     * A method for nested components to connect the x axis map property of this component.
     * 
     * @param axisMapSource - A IAxisMapSource object.
     * @see {@link #setXAxisMap(IAxisMapSource)}
     */
    public synchronized void connectXAxisMap(IAxisMapSource axisMapSource) {
        _xAxisMapProxy.connect(axisMapSource);
    }

    /**
     * Sets the y axis map source property of this filter.
     * 
     * @param axisMapSource - a IAxisMapSource object.
     * @see {@link #connectYAxisMap(IAxisMapSource)}
     */
    public synchronized void setYAxisMap(IAxisMapSource axisMapSource) {
        _yAxisMapProxy.setSource(axisMapSource);
    }

    /**
     * A method for nested components to connect the y axis map property of this component.
     * 
     * @param axisMapSource - A IAxisMapSource object.
     * @see {@link #setYAxisMap(IAxisMapSource)}
     */
    public synchronized void connectYAxisMap(IAxisMapSource axisMapSource) {
        _yAxisMapProxy.connect(axisMapSource);
    }

    /**
     * Sets the z axis map source property of this filter.
     * 
     * @param axisMapSource - a IAxisMapSource object.
     * @see {@link #connectZAxisMap(IAxisMapSource)}
     */
    public synchronized void setZAxisMap(IAxisMapSource axisMapSource) {
        _zAxisMapProxy.setSource(axisMapSource);
    }

    /**
     * A method for nested components to connect the z axis map property of this component.
     * 
     * @param axisMapSource - A IAxisMapSource object.
     * @see {@link #setZAxisMap(IAxisMapSource)}
     */
    public synchronized void connectZAxisMap(IAxisMapSource axisMapSource) {
        _zAxisMapProxy.connect(axisMapSource);
    }

    /**
     * A field source property accepting a IField as input. The field is passed to {@link #simpleUpdate(IField)} when an update is
     * needed.
     * 
     * @param field - Input data set.
     * @see {@link #setInputField(IFieldSource)}
     * @see {@link #connectInputField(IFieldSource)}
     * @see {@link #simpleUpdate(IField)}
     */
    public synchronized void setInputField(IFieldSource field) {
        _inputFieldSource.setSource(field);
    }

    /**
     * A method for nested components to connect the input field property of this component.
     * 
     * @param field - Input data set.
     * @see {@link #setInputField(IFieldSource)}
     * @see {@link #connectInputField(IFieldSource)}
     * @see {@link #simpleUpdate(IField)}
     */
    public synchronized void connectInputField(IFieldSource field) {
        _inputFieldSource.connect(field);
    }

    /**
     * An output property supplying an IField object.
     * <p>
     * After the call to simpleUpdate builds the output field, the field is put into this FieldSource and a GeometrySceneNode for it
     * is added as a child node.
     * 
     * @return the outputField
     */
    public synchronized IFieldSource getOutputField() {
        return _outputFieldSource;
    }

    /**
     * Returns the release information for the current build
     * 
     * @return a string representing the current release
     */
    @Override
    public synchronized String getReleaseInfo() {
        return RELEASE_INFO;
    }

    // validate the input field
    void validateInput(IField field) {
        try {
            FieldAdapter fieldAdapter = new FieldAdapter(field);

            int nodeDataCount = fieldAdapter.getNumNodeData();

            // validate that x, y, and z node data indexes point in to the node data
            // array...only for those axes that have axis maps
            int index = _xNodeDataIndex.getValue().intValue();
            // The index is checked only for axes that have a map, so an unused axis may keep any
            // index. The maps must already be stored for this update, which is why simpleUpdate
            // sets them before validating.
            if ((_xAxisBinArray.getAxisMap() != null) && ((index < 0) || (index >= nodeDataCount))) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX,
                                             "X node data index is out of range, it does not reference a valid node data array"); //$NON-NLS-1$
            }
            index = _yNodeDataIndex.getValue().intValue();
            if ((_yAxisBinArray.getAxisMap() != null) && ((index < 0) || (index >= nodeDataCount))) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX,
                                             "Y node data index is out of range, it does not reference a valid node data array"); //$NON-NLS-1$
            }
            index = _zNodeDataIndex.getValue().intValue();
            if ((_zAxisBinArray.getAxisMap() != null) && ((index < 0) || (index >= nodeDataCount))) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX,
                                             "Z node data index is out of range, it does not reference a valid node data array"); //$NON-NLS-1$
            }

            DataArrayAdapter nodeDataAdapter = new DataArrayAdapter();
            // validate that the input index and value match with the binArray
            for (Map.Entry<Integer, NodeDataBinArray> m : _nodeDataBinArrays.entrySet()) {
                Integer inputIndexKey = m.getKey();
                NodeDataBinArray nodeDataBinArray = m.getValue();

                // Keys come from addNodeData, which does not check them against any field. An
                // index that fit an earlier field can therefore be out of range for this one.
                if ((inputIndexKey.intValue() < 0) || (inputIndexKey.intValue() >= nodeDataCount)) {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX,
                                                 "out of range data array index specified in call to AddNodeData"); //$NON-NLS-1$
                }
                // The same adapter is reused for every entry; getNodeData refills it each time.
                fieldAdapter.getNodeData(inputIndexKey, nodeDataAdapter);
                try {
                    // The bin array rejects value types its aggregators cannot handle. The input
                    // array index is added to the message so the failing spec can be traced.
                    nodeDataBinArray.checkInputNodeData(nodeDataAdapter.getValues());
                } catch (Error e) {
                    String errorMsg = e.getMessage() + " for input array index " + inputIndexKey.toString(); //$NON-NLS-1$
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE, errorMsg);
                }
            }
        } catch (Error e) {
            // Any other Error raised while reading the field is reported as an invalid field.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD, e.getMessage());
        }
    }

    /**
     * Builds the output field from the input field and the connected axis maps.
     * 
     * @param field Provided by the calling subsystem.
     * @throws ComponentException if the input field, the axis maps or the node data specs are not valid
     */
    @Override
    public synchronized void simpleUpdate(IField field) throws ComponentException {
        // Old geometry and output are dropped first, so a null field or an exception further down
        // leaves no stale result downstream.
        removeAllChildren(); // remove everything, && build a new geometry below

        // set output field to null, this will be repopulated if everything else goes
        // ok
        _outputFieldSource.setField(null);

        if (field == null) {
            return;
        }

        IAxisMap axisMap = null;
        // Each axis map is re-read on every update. A disconnected proxy stores null, which later
        // counts as an absent axis.
        if (_xAxisMapProxy.isConnected()) {
            axisMap = _xAxisMapProxy.getSource().getAxisMap();
        }
        _xAxisBinArray.setAxisMap(axisMap);

        axisMap = null;
        if (_yAxisMapProxy.isConnected()) {
            axisMap = _yAxisMapProxy.getSource().getAxisMap();
        }
        _yAxisBinArray.setAxisMap(axisMap);

        axisMap = null;
        if (_zAxisMapProxy.isConnected()) {
            axisMap = _zAxisMapProxy.getSource().getAxisMap();
        }
        _zAxisBinArray.setAxisMap(axisMap);

        // This call must follow the three setAxisMap calls, because validation reads the maps just
        // stored.
        validateInput(field); // validate that node data index sets are still valid
        // given possible changes to field...

        // create the output field
        FieldBase outputField = buildField(field);
        // The output is published and a child added only when the build returned a field.
        if (outputField != null) {
            _outputFieldSource.setField(outputField);
            addChild(new GeometrySceneNode(outputField));
        }
    }

    // Maps each input value to a bin on every axis, folds the per-axis indices into one flat bin
    // index, and hands these to the algorithm. Axes are taken in order: with one map it is the x
    // map, with two maps they are x and y.
    FieldBase buildField(IField field) {
        FieldAdapter fieldAdpt = new FieldAdapter(field);

        // determine number of axes ==> output field count of dimensions
        int numAxes = 0;
        if (_xAxisBinArray.getAxisMap() != null) {
            numAxes++;
        }
        if (_yAxisBinArray.getAxisMap() != null) {
            numAxes++;
        }
        if (_zAxisBinArray.getAxisMap() != null) {
            numAxes++;
        }

        IDiscreteAxisMapBase xAxisMap = null;
        IDiscreteAxisMapBase yAxisMap = null;
        IDiscreteAxisMapBase zAxisMap = null;

        // the axis maps must be binned or discrete
        try {
            xAxisMap = (IDiscreteAxisMapBase) _xAxisBinArray.getAxisMap();
            yAxisMap = (IDiscreteAxisMapBase) _yAxisBinArray.getAxisMap();
            zAxisMap = (IDiscreteAxisMapBase) _zAxisBinArray.getAxisMap();
        } catch (ClassCastException e) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP,
                                         "Axis maps must be either binned or discrete."); //$NON-NLS-1$
        }

        // At least one map is required. numAxes is then 1 to 3, so the switch below always sets
        // dims.
        if (numAxes < 1) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NUM_AXES, "Invalid number of axes."); //$NON-NLS-1$
        }

        int xBinCount = 0;
        int yBinCount = 0;
        int zBinCount = 0;
        // Axes are taken in order, so the x map, and the y map when two are used, must be present.
        if ((xAxisMap == null) || ((numAxes > 1) && (yAxisMap == null))) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP, "Invalid Axis map(s)"); //$NON-NLS-1$
        }
        try {
            xBinCount = xAxisMap.getNumBins();

            // Only the counts for axes in use are read; the counts for unused axes stay 0.
            if (numAxes > 1) {
                yBinCount = yAxisMap.getNumBins();
            }

            if (numAxes > 2) {
                zBinCount = zAxisMap.getNumBins();
            }
        } catch (Error e) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP, "Invalid Axis map(s)"); //$NON-NLS-1$
        }

        // Output dimensions equal the bin counts. For example, 4 x bins and 5 y bins give a 4 by 5
        // field.
        Dimensions dims = null;
        switch (numAxes) {
        case 1:
            dims = new Dimensions(xBinCount);
            break;
        case 2:
            dims = new Dimensions(xBinCount, yBinCount);
            break;
        case 3:
            dims = new Dimensions(xBinCount, yBinCount, zBinCount);
            break;
        }

        ArrayInt xIndices = null;
        ArrayInt yIndices = null;
        ArrayInt zIndices = null;

        DataArrayAdapter daInput = new DataArrayAdapter();
        ArrayResult indices;

        // do x axis first so we can get the size of the input node data
        fieldAdpt.getNodeData(_xNodeDataIndex.getValue().intValue(), daInput);
        int numValues = daInput.getNumValues();
        NullMask nullMask = null;
        indices = xAxisMap.mapValuesToBinIndices(daInput.getValues(), daInput.getNullMask());
        // A null result means mapping failed and aborts the whole build.
        if (indices == null) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES, "Error mapping values to indices."); //$NON-NLS-1$
        }
        xIndices = new ArrayInt(indices.getArray());
        // The result mask marks values that fell in no bin; it seeds the combined mask.
        nullMask = indices.getNullMask();

        if (numAxes > 1) {
            fieldAdpt.getNodeData(_yNodeDataIndex.getValue().intValue(), daInput);
            indices = yAxisMap.mapValuesToBinIndices(daInput.getValues(), daInput.getNullMask());
            if (indices == null) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
                                             "Error mapping values to indices."); //$NON-NLS-1$
            }
            yIndices = new ArrayInt(indices.getArray());
            if (nullMask != null) {
                // A value is dropped when any axis marks it null, so the masks are or-ed together.
                // The else branch covers a null mask from the earlier axes.
                nullMask = nullMask.or(indices.getNullMask()); // combine
            } else {
                nullMask = indices.getNullMask();
            }

            if (numAxes > 2) {
                fieldAdpt.getNodeData(_zNodeDataIndex.getValue().intValue(), daInput);
                indices = zAxisMap.mapValuesToBinIndices(daInput.getValues(), daInput.getNullMask());
                if (indices == null) {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
                                                 "Error mapping values to indices."); //$NON-NLS-1$
                }
                zIndices = new ArrayInt(indices.getArray());
                if (nullMask != null) {
                    nullMask = nullMask.or(indices.getNullMask()); // combine
                } else {
                    nullMask = indices.getNullMask();
                }
            }
        }

        // create binIndices for aggregation here, from the x, y and z indices
        // and any null values returned by the axis maps
        ArrayInt binIndices = new ArrayInt(new Dimensions(numValues));

        // Masked values are skipped and their bin index left unset. The combined mask is passed to
        // the algorithm together with binIndices.
        if (numAxes == 1) {
            if ((nullMask != null) && nullMask.hasNullValues()) {
                for (int i = 0; i < numValues; ++i) {
                    if (!nullMask.getNull(i)) {
                        binIndices.setValue(i, xIndices.getValue(i));
                    }
                }
            } else {
                // just do it...
                for (int i = 0; i < numValues; ++i) {
                    binIndices.setValue(i, xIndices.getValue(i));
                }
            }
        } else if (numAxes == 2) {
            if ((nullMask != null) && nullMask.hasNullValues()) {
                for (int i = 0; i < numValues; ++i) {
                    if (!nullMask.getNull(i)) {
                        // Row-major flattening with x varying fastest. With 4 x bins, y index 2
                        // and x index 3 give 2*4 + 3 = 11.
                        binIndices.setValue(i, (yIndices.getValue(i) * xBinCount) + xIndices.getValue(i));
                    }
                }
            } else {
                // just do it...
                for (int i = 0; i < numValues; ++i) {
                    binIndices.setValue(i, (yIndices.getValue(i) * xBinCount) + xIndices.getValue(i));
                }
            }
        } else if (numAxes == 3) {
            if ((nullMask != null) && nullMask.hasNullValues()) {
                for (int i = 0; i < numValues; ++i) {
                    if (!nullMask.getNull(i)) {
                        // Same order with z outermost. With 4 x bins and 5 y bins, z 1, y 2 and x
                        // 3 give 1*20 + 2*4 + 3 = 31.
                        binIndices.setValue(i, (zIndices.getValue(i) * yBinCount * xBinCount) + (yIndices.getValue(i) * xBinCount) +
                                               xIndices.getValue(i));
                    }
                }
            } else {
                // just do it...
                for (int i = 0; i < numValues; ++i) {
                    binIndices.setValue(i, (zIndices.getValue(i) * yBinCount * xBinCount) + (yIndices.getValue(i) * xBinCount) +
                                           xIndices.getValue(i));
                }
            }
        }

        // generate the field
        MeshTypeEnum fieldType = (MeshTypeEnum) _outputFieldType.getValue();

        try {
            // The algorithm receives the spec count and every bin array, so each spec keeps the
            // index addNodeData returned for it.
            ColumnDataToBinsAlgorithm processor = new ColumnDataToBinsAlgorithm(this, field, dims, // dimensions of output topology
                    _nodeDataSpecCount, _nodeDataBinArrays, _xAxisBinArray, _yAxisBinArray, _zAxisBinArray, _fieldIndexBinArray,
                    fieldType, binIndices, nullMask, _generateHistogram.getValue().booleanValue(), _emptyBinsAreNull.getValue().booleanValue());

            return processor.compute();
        } catch (Error e) {
            // Errors thrown while binning are reported with their own message under
            // E_BINNING_FAILED.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BINNING_FAILED, e.getMessage());
        }
    }

    /**
     * Adds a node data spec without an argument.
     * 
     * @param dataIndex index of the input node data
     * @param nodeDataSetup kind of node data to generate
     * @see #addNodeData(int, NodeDataSetupEnum, Object)
     */
    public synchronized void addNodeDataSpec(int dataIndex, NodeDataSetupEnum nodeDataSetup) {
        // A null argument only suits aggregator specs; the four bin specs need an AxisEnum and
        // will throw without one.
        addNodeData(dataIndex, nodeDataSetup, null);
    }

    /**
     * Adds a node data to the output field generated by this filter.
     * <p>
     * For BIN_VALUE, BIN_MINIMUM, BIN_MAXIMUM and BIN_INDEX the argument must be the AxisEnum of the axis whose bins are used. For
     * other specs an aggregator is created from the input node data at dataIndex and the argument.
     * 
     * @param dataIndex index of the input node data
     * @param nodeDataSetup kind of node data to generate
     * @param argument AxisEnum for bin specs, otherwise an argument for the aggregator
     * @return the index of the added node data spec
     * @throws ComponentException if the node data spec is not valid
     */
    public synchronized int addNodeData(int dataIndex, NodeDataSetupEnum nodeDataSetup, Object argument) {

        // Bin specs describe the axis bins themselves, so they go to an axis bin array instead of
        // to an aggregator.
        if ((nodeDataSetup == NodeDataSetupEnum.BIN_VALUE) || (nodeDataSetup == NodeDataSetupEnum.BIN_MINIMUM) ||
            (nodeDataSetup == NodeDataSetupEnum.BIN_MAXIMUM) || (nodeDataSetup == NodeDataSetupEnum.BIN_INDEX)) {
            // Anything other than an AxisEnum, null included, is rejected.
            if ((argument == null) || ((argument instanceof AxisEnum) == false)) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_SPEC,
                                             "invalid node data spec specified"); //$NON-NLS-1$
            }
            AxisEnum axisEnum = (AxisEnum) argument;
            // An AxisEnum other than X, Y or Z adds nothing here, yet still uses up a spec index
            // below.
            if (axisEnum == AxisEnum.X) {
                _xAxisBinArray.addAxisDataSpec(_nodeDataSpecCount, nodeDataSetup);
            } else if (axisEnum == AxisEnum.Y) {
                _yAxisBinArray.addAxisDataSpec(_nodeDataSpecCount, nodeDataSetup);
            } else if (axisEnum == AxisEnum.Z) {

                _zAxisBinArray.addAxisDataSpec(_nodeDataSpecCount, nodeDataSetup);
            }
        }

        else {
            AggregatorFactory aggregatorFactory = null;
            try {
                // The factory decides from the setup kind whether the spec reads field indices or
                // node data. It may throw or return null for an unusable combination.
                aggregatorFactory = AggregatorFactory.createAggregatorFactory(nodeDataSetup, dataIndex, _nodeDataSpecCount, argument);
            } catch (Error e) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_SPEC, e.getMessage());
            }

            if (aggregatorFactory == null) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_SPEC,
                                             "invalid node data spec specified"); //$NON-NLS-1$
            }

            if (aggregatorFactory.getFactoryType() == AggregatorFactory.fieldIndexFactory) {
                if (_fieldIndexBinArray == null) {
                    _fieldIndexBinArray = new FieldIndexBinArray();
                }
                _fieldIndexBinArray.addAggregatorFactory(aggregatorFactory);
            } else if (aggregatorFactory.getFactoryType() == AggregatorFactory.nodeDataFactory) {
                // find or add node data bin array per index
                NodeDataBinArray nodeDataBinArray = _nodeDataBinArrays.get(new Integer(dataIndex));
                // There is one node-data bin array per input array index, shared by every spec on
                // that array.
                if (nodeDataBinArray == null) {
                    nodeDataBinArray = new NodeDataBinArray();
                    _nodeDataBinArrays.put(new Integer(dataIndex), nodeDataBinArray);
                }
                nodeDataBinArray.addAggregatorFactory(aggregatorFactory);
            }
        }
        // This is reached for every accepted spec. A factory of neither type adds nothing but
        // still consumes an index.
        sendUpdateNeeded();
        // Post-increment returns this spec's index (0 for the first spec after clearNodeData) and
        // advances the counter.
        return _nodeDataSpecCount++;
    }

    /**
     * Reset any parameters for which the addNodeData method was previously called
     * 
     */
    public synchronized void clearNodeData() {
        // Removes every spec, including the axis specs in the axis bin arrays, and restarts
        // numbering at 0. Indices returned earlier no longer apply.
        _nodeDataBinArrays.clear();
        _fieldIndexBinArray = null;
        _nodeDataSpecCount = 0; // so it starts over

        _xAxisBinArray.clear();
        _yAxisBinArray.clear();
        _zAxisBinArray.clear();

        sendUpdateNeeded();
    }

    public synchronized void resetProperty(ColumnDataToBinsPropertyEnum columnDataToBinsPropertyEnum) {
        // Only a null argument fails this test, so null is rejected with IllegalArgumentException.
        if ((columnDataToBinsPropertyEnum instanceof ColumnDataToBinsPropertyEnum) == false) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument"); //$NON-NLS-1$
        }

        boolean updateNeeded = false;
        // ALL walks the full range from INPUT_FIELD to EMPTY_BINS_ARE_NULL; any other value resets
        // only itself.
        int start = (columnDataToBinsPropertyEnum == ColumnDataToBinsPropertyEnum.ALL) ? ColumnDataToBinsPropertyEnum.INPUT_FIELD.ordinal()
                                                                                      : columnDataToBinsPropertyEnum.ordinal();
        int last = (columnDataToBinsPropertyEnum == ColumnDataToBinsPropertyEnum.ALL) ? ColumnDataToBinsPropertyEnum.EMPTY_BINS_ARE_NULL.ordinal()
                                                                                     : columnDataToBinsPropertyEnum.ordinal();
        // Slots in the array below are addressed by ordinal minus the INPUT_FIELD ordinal. The
        // array must follow the enum order exactly, or every later reset hits the wrong property.
        int baseIndex = ColumnDataToBinsPropertyEnum.INPUT_FIELD.ordinal();

        // list goes in order of enum type ColumnDataToBinsPropertyEnum
        // null entries are properties without an attribute, reset below
        IAttribute[] attributes = new IAttribute[]{null, _outputFieldType, _generateHistogram, //
                null, null, null, _xNodeDataIndex, _yNodeDataIndex, _zNodeDataIndex, _emptyBinsAreNull};

        for (int i = start; i <= last; ++i) {
            if (attributes[i - baseIndex] != null) {
                // An attribute reset triggers an update only if the user had set it; a value
                // already at its default changes nothing.
                updateNeeded = ((updateNeeded == true) || (attributes[i - baseIndex].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
                attributes[i - baseIndex].resetValue();
            } else if (i == ColumnDataToBinsPropertyEnum.INPUT_FIELD.ordinal()) {
                updateNeeded = true;
                _inputFieldSource.setSource(null);
            } else if (i == ColumnDataToBinsPropertyEnum.X_AXIS_MAP.ordinal()) {
                updateNeeded = true;
                _xAxisMapProxy.setSource(null);
            } else if (i == ColumnDataToBinsPropertyEnum.Y_AXIS_MAP.ordinal()) {
                updateNeeded = true;
                _yAxisMapProxy.setSource(null);
            } else if (i == ColumnDataToBinsPropertyEnum.Z_AXIS_MAP.ordinal()) {
                updateNeeded = true;
                _zAxisMapProxy.setSource(null);
            }
        }
        if (updateNeeded == true) {
            sendUpdateNeeded();
        }
    }
}

package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshBase;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * A component that extracts outliers from a data set, given an input data field and bins with their statistics.  
 * 
 * <p>
 * <b>Input Port: DataInputField IFieldSource <br></b>
 * Input data field.  The node data arrays selected by the value index, the x bin index
 * and (optionally) the y bin index give, for each point, its numeric value and the
 * integer indices of the bin in the statisticsInputField that it belongs to. It may
 * contain additional node data other than these.
 * 
 * <p>
 * <b>Input Port: StatisticsInputField IFieldSource <br></b>
 * Input bins with statistics.  This data field has one or two dimensions and must
 * contain node data for each bin with the minimum and maximum values, selected by the
 * min index and max index. It may contain other arrays with statistics.
 */
public class ExtractOutliers
    extends
        ComponentSceneNode
    implements
        ISimpleDispatched
{
    private static final String copyright = "Copyright 1997-2001 Example Vendor";
    /**
     * Returned unchanged by getReleaseInfo.
     */
    private static final String releaseInfo = "OV31/65479";

    // errors
    /** An invalid array index was encountered */
    public static final int E_INVALID_ARRAY_INDEX = 1;
    
    /** Invalid field data encountered */
    public static final int E_INVALID_FIELD = 2;
    
    /** Invalid data type encountered */
    public static final int E_INVALID_DATA_TYPE = 3;

    /** Invalid data mesh type encountered */
    public static final int E_INVALID_MESH_TYPE = 4;

    /** An outlier references an invalid bin entry */
    public static final int E_INVALID_OUTLIER_REFERENCE = 5;


    // input data sources
    protected FieldSourceProxy _dataInputField;
    protected FieldSourceProxy _statisticsInputField;
    
    // output data sources
    protected FieldSource _outputField;

    // properties ----------- 
    protected AttributeInt _xBinIndex = new AttributeInt("xBinIndex", new Integer(0));
    /**
     * Unlike the other index properties this one has no default, so it starts unset; unset is the
     * form required for a one-dimensional statistics field.
     */
    protected AttributeInt _yBinIndex = new AttributeInt("yBinIndex");
    protected AttributeInt _valueIndex = new AttributeInt("valueIndex", new Integer(0));
    protected AttributeInt _minIndex = new AttributeInt("minIndex", new Integer(0));
    protected AttributeInt _maxIndex = new AttributeInt("maxIndex", new Integer(0));


    /**
     * Creates an instance of this class.
     */

    public ExtractOutliers()
    {
        this("ExtractOutliers");
    }

    /**
     * Creates an instance of this class.
     *
     * @param name    A name assigned to this instance.
     */

    public ExtractOutliers(String name)
    {
        super(name);

        // add properties
        AttributeList atList = getAttributeList();
        atList.addAttribute(_xBinIndex);
        atList.addAttribute(_yBinIndex);
        atList.addAttribute(_valueIndex);
        atList.addAttribute(_minIndex);
        atList.addAttribute(_maxIndex);

        // create input connection points
        _dataInputField = new FieldSourceProxy(this, "rawInputField");
        _addInputDataSource(_dataInputField);

        _statisticsInputField = new FieldSourceProxy(this, "statisticsInputField");
        _addInputDataSource(_statisticsInputField);

        // create output connection points
        _outputField = new FieldSource(this, "outputField");
        _addOutputDataSource(_outputField);

        // set dispatcher
        _setDispatcher(new SimpleDispatcher(this));
    }

    //================================================================================
    // Method:       String getReleaseInfo()
    //
    // Description:  Release information.
    //================================================================================

    @Override
    public String getReleaseInfo()
    {
        return releaseInfo;
    }


    //-----------------------------------------------------------------------------
    // Setters/Getters
    //-----------------------------------------------------------------------------

    // dataInputField property setter/getters


    /**
     * Sets the input data field. 
     * @param newInputDataField  The new input data field. 
     */

    public synchronized void setDataInputField(IFieldSource newInputDataField)
    {
        _dataInputField.setSource(newInputDataField);
    }


    /**
     * Connects to the input data field. 
     * @param newSource  The new connection for this input.
     */

    public synchronized void connectDataInputField(IFieldSource newSource)
    {
        _dataInputField.connect(newSource);
    }

    // statisticsInputField property setter/getters


    /**
     * Sets the input statistics field. 
     * @param newStatisticsSource  The new input statistics field. 
     */

    public synchronized void setStatisticsInputField(IFieldSource newStatisticsSource)
    {
        _statisticsInputField.setSource(newStatisticsSource);
    }


    /**
     * Connects to the input statistics field. 
     * @param newSource  The new connection for this input.
     */

    public synchronized void connectStatisticsInputField(IFieldSource newSource)
    {
        _statisticsInputField.connect(newSource);
    }

    // outputDataField property setter/getters


    /**
     * Gets data connection instance of the output data field. 
     * @return output data field
     */

    public synchronized IFieldSource getOutputField()
    {
        return _outputField;
    }


    /**
     * Get/set the xBinIndex property. This value specifies the index of the array
     * in the raw data set that specifies the x dimension value used to locate the 
     * relevant bin that the raw data value belongs to. 
     * @return The index of the array that references x bin index.
     * @see #setXBinIndex(int index)
     */

    public synchronized int getXBinIndex()
    {
        return _xBinIndex.getValue().intValue();
    }


    /**
     * Get/set the xBinIndex property. This value specifies the index of the array
     * in the raw data set that specifies the x dimension value used to locate the 
     * relevant bin that the raw data value belongs to. 
     * @see #getXBinIndex()
     */

    public synchronized void setXBinIndex(int xBinIndex)
    {
        // An unchanged value returns early so no update is requested.
        if (getXBinIndex() == xBinIndex)
            return; // no-op
        _xBinIndex.setValue(new Integer(xBinIndex));
        sendUpdateNeeded();
    }


    /**
     * Get/set the yBinIndex property. This value specifies the index of the array
     * in the raw data set that specifies the y dimension value used to locate the 
     * relevant bin that the raw data value belongs to.  This property should be left 
     * unset if the input statistical field has only a single dimension.
     * @return The index of the array that references y bin index, or null if unset.
     * @see #setYBinIndex(Integer index)
     */

    public synchronized Integer getYBinIndex()
    {
        // Unset is reported as null rather than a number, matching setYBinIndex(null).
        if (_yBinIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;
        return new Integer(_yBinIndex.getValue().intValue());
    }


    /**
     * Get/set the yBinIndex property. This value specifies the index of the array
     * in the raw data set that specifies the y dimension value used to locate the 
     * relevant bin that the raw data value belongs to.  This property should be left 
     * unset if the input statistical field has only a single dimension.
     * @see #getYBinIndex()
     */

    public synchronized void setYBinIndex(Integer yBinIndex)
    {
        // Null clears the property back to unset, the form required for one-dimensional
        // statistics.
        if (yBinIndex == null)
        {
            if (_yBinIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
                return; // no-op
            _yBinIndex.resetValue();
        }
        else
        {

            // A value is stored when the property is unset or holds a different number; storing
            // the same number again requests no update.
            if (_yBinIndex.getSourceMode() == AttributeSourceModeEnum.UNSET || (_yBinIndex.getValue()
                    .intValue() != yBinIndex.intValue()))
                _yBinIndex.setValue(yBinIndex);
            else
                return; // no-op
        }

        sendUpdateNeeded();
    }


    /**
     * Get/set the valueIndex property. This value specifies the index of the array
     * in the raw data set that specifies the actual value associated with the data
     * point.  This array index must be in the node data collection of the data mesh,
     * and must specify a numerical data type.
     * @return The index of the array that references the actual value associated with the data point.
     * @see #setValueIndex(int index)
     */

    public synchronized int getValueIndex()
    {
        return _valueIndex.getValue().intValue();
    }


    /**
     * Get/set the valueIndex property. This value specifies the index of the array
     * in the raw data set that specifies the actual value associated with the data
     * point.  This array index must be in the node data collection of the data mesh,
     * and must specify a numerical data type.
     * @see #getValueIndex()
     */

    public synchronized void setValueIndex(int valueIndex)
    {
        if (getValueIndex() == valueIndex)
            return; // no-op
        _valueIndex.setValue(new Integer(valueIndex));
        sendUpdateNeeded();
    }


    /**
     * Get/set the minIndex property. This value specifies the index of the array
     * in the statistics set that specifies the minimum value associated with the bin.
     * This array index must be in the node data collection of the statistics field.
     * @return The index of the array that references the minimum value associated with the bin.
     * @see #setMinIndex(int index)
     */

    public synchronized int getMinIndex()
    {
        return _minIndex.getValue().intValue();
    }


    /**
     * Get/set the minIndex property. This value specifies the index of the array
     * in the statistics set that specifies the minimum value associated with the bin.
     * @see #getMinIndex()
     */

    public synchronized void setMinIndex(int minIndex)
    {
        if (getMinIndex() == minIndex)
            return; // no-op
        _minIndex.setValue(new Integer(minIndex));
        sendUpdateNeeded();
    }


    /**
     * Get/set the maxIndex property. This value specifies the index of the array
     * in the statistics set that specifies the maximum value associated with the bin.
     * This array index must be in the node data collection of the statistics field.
     * @return The index of the array that references the maximum value associated with the bin.
     * @see #setMaxIndex(int index)
     */

    public synchronized int getMaxIndex()
    {
        return _maxIndex.getValue().intValue();
    }


    /**
     * Get/set the maxIndex property. This value specifies the index of the array
     * in the statistics set that specifies the maximum value associated with the bin.
     * @see #getMaxIndex()
     */

    public synchronized void setMaxIndex(int maxIndex)
    {
        if (getMaxIndex() == maxIndex)
            return; // no-op
        _maxIndex.setValue(new Integer(maxIndex));
        sendUpdateNeeded();
    }


    /**
     * Resets a component property to its default value.
     * @param property An enumeration indicating the property to be reset.
     */

    public synchronized void resetProperty(ExtractOutliersPropertyEnum property)
    {
        // A null argument also fails this test, so null is rejected with IllegalArgumentException.
        if (!(property instanceof ExtractOutliersPropertyEnum))
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        // ALL walks every ordinal from DATA_INPUT_FIELD through MAX_INDEX; any other value gives a
        // range of one step.
        int firstProperty = (property == ExtractOutliersPropertyEnum.ALL) ? ExtractOutliersPropertyEnum.DATA_INPUT_FIELD
                .ordinal()
                : property.ordinal();
        int lastProperty = (property == ExtractOutliersPropertyEnum.ALL) ? ExtractOutliersPropertyEnum.MAX_INDEX
                .ordinal()
                : property.ordinal();
        // Ordinals are shifted by this base so DATA_INPUT_FIELD lands on slot 0 of attribs.
        int firstOrdinal = ExtractOutliersPropertyEnum.DATA_INPUT_FIELD.ordinal();
        boolean updateNeeded = false;

        // Slots follow the enum declaration order from DATA_INPUT_FIELD on, and the two null slots
        // stand for the input ports. Reordering the enum or this array changes which attribute a
        // given enum value resets.
        IAttribute attribs[] =
        { null, null, _xBinIndex, _yBinIndex, _valueIndex, _minIndex, _maxIndex };

        for (int i = firstProperty; i <= lastProperty; ++i)
        {
            if (attribs[i - firstOrdinal] != null)
            {
                // An attribute reset only counts as a change when the user had set it locally;
                // otherwise it is reset without requesting an update.
                updateNeeded = (updateNeeded || (attribs[i - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
                attribs[i - firstOrdinal].resetValue();
            }
            else if (i == ExtractOutliersPropertyEnum.DATA_INPUT_FIELD.ordinal())
            {
                // Clearing an input always requests an update, even if nothing was connected.
                updateNeeded = true;
                _dataInputField.setSource(null);
            }
            else if (i == ExtractOutliersPropertyEnum.STATISTICS_INPUT_FIELD.ordinal())
            {
                updateNeeded = true;
                _statisticsInputField.setSource(null);
            }

        }

        if (updateNeeded)
        {
            sendUpdateNeeded();
        }
    }


    /**
     * Returns null when the data input is unconnected or has no field, and throws
     * ComponentException for any bad index or type. statisticNumDims decides whether yBinIndex
     * must be set (2) or must be unset (1).
     */
    private IField checkDataInputField(int statisticNumDims)
    {
        if (!_dataInputField.isConnected())
            return null;

        IField inputField = _dataInputField.getSource().getField();
        if (inputField == null)
            return null;

        try
        {
            // access data field using adapter classes 
            FieldAdapter fieldAdapter = new FieldAdapter(inputField);
            int numNodeData = fieldAdapter.getNumNodeData();

            // Each index is checked for being set before its range, and for its range before its
            // array is fetched.
            if (!isValueIndexSet())
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
                        "Value index has not been set");

            int valueIndex = _valueIndex.getValue().intValue();

            // check that value index is valid
            if (valueIndex < 0 || valueIndex >= numNodeData)
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
                        "Value index is out of range, it does not reference a valid node data array");

            // check that value index references a valid data type
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            fieldAdapter.getNodeData(valueIndex, dataAdapter);
            // The value array is later read as doubles, so any numeric type is accepted.
            if (!Common.isDataTypeNumeric(dataAdapter.getDataClass()))
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE,
                        "Value index must reference a numerical type array ");

            if (!isXBinIndexSet())
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
                        "X bin index has not been set");

            int xBinIndex = _xBinIndex.getValue().intValue();

            // check that xBins index is valid
            if (xBinIndex < 0 || xBinIndex >= numNodeData)
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
                        "X bin index is out of range, it does not reference a valid node data array");

            // check that xBins index references a valid data type
            fieldAdapter.getNodeData(xBinIndex, dataAdapter);
            Class dataClass = dataAdapter.getDataClass();
            // Bin arrays are read through ArrayInt, so only int, short and byte are accepted; long
            // and floating types are rejected.
            if ((dataClass != int.class && dataClass != short.class && dataClass != byte.class))
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE,
                        "X bin index must reference an integer type array");

            
            if (isYBinIndexSet())
            {
                // Whether yBinIndex is set must match the statistics dimensions: set for two,
                // unset for one.
                if (statisticNumDims == 1)
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
                        "Statistical field has only 1 dimension, thus Y BinIndex should not be set");

                int yBinIndex = _yBinIndex.getValue().intValue();

                // check that yBins index is valid
                if (yBinIndex < 0 || yBinIndex >= numNodeData)
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
                            "Y bin index is out of range, it does not reference a valid node data array");

                // check that yBins index references a valid data type
                fieldAdapter.getNodeData(yBinIndex, dataAdapter);
                Class yDataClass = dataAdapter.getDataClass();
                if ((yDataClass != int.class && yDataClass != short.class && yDataClass != byte.class))
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE,
                            "Y bin index must reference an integer type array");
            }
            else
            {
                if (statisticNumDims == 2)
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
                        "Statistical field has 2 dimensions, thus Y BinIndex should be set");
            }

        }
        catch (Error e)
        {
            // Errors raised while reading the field through the adapters become a
            // ComponentException with E_INVALID_FIELD and the same message.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD, e.getMessage());
        }

        return inputField;

    }


    /**
     * Returns null when the statistics input is unconnected or has no field, leaving returnedDims
     * untouched. Otherwise copies the dimension count and sizes of the statistics mesh coordinates
     * into returnedDims, then checks minIndex and maxIndex.
     */
    private IField checkStatisticsField(Dimensions returnedDims)
    {
        if (!_statisticsInputField.isConnected())
            return null;

        IField inputField = _statisticsInputField.getSource().getField();
        if (inputField == null)
            return null;

        try
        {
            // access data field using adapter classes 
            FieldAdapter fieldAdapter = new FieldAdapter(inputField);

            MeshAdapter meshAdapter = new MeshAdapter();
            fieldAdapter.getMesh(meshAdapter);

            DataArrayAdapter coordAdapter = new DataArrayAdapter();
            meshAdapter.getCoordinates(coordAdapter);
            Dimensions dims = coordAdapter.getDimensions();
            int numDims = dims.getNumDimensions();
            // The caller's Dimensions is filled in place; this is how the bin grid shape reaches
            // simpleUpdate.
            returnedDims.setNumDimensions(numDims);
            for (int i = 0; i < numDims; ++i)
                returnedDims.setDimension(i, dims.getDimension(i));

            int numNodeData = fieldAdapter.getNumNodeData();

            if (!isMinIndexSet())
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
                        "Min index has not been set");

            int minIndex = _minIndex.getValue().intValue();

            // check that min index is valid
            if (minIndex < 0 || minIndex >= numNodeData)
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
                        "Min index is out of range, it does not reference a valid node data array");

            // check that min index references a valid data type
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            fieldAdapter.getNodeData(minIndex, dataAdapter);
            if (!Common.isDataTypeNumeric(dataAdapter.getDataClass()))
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE,
                        "Min index must reference a numerical type array ");

            if (!isMaxIndexSet())
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
                        "Max index has not been set");

            int maxIndex = _maxIndex.getValue().intValue();

            // check that max index is valid
            if (maxIndex < 0 || maxIndex >= numNodeData)
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
                        "Max index is out of range, it does not reference a valid node data array");

            // check that max index references a valid data type
            fieldAdapter.getNodeData(maxIndex, dataAdapter);
            if (!Common.isDataTypeNumeric(dataAdapter.getDataClass()))
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE,
                        "Max index must reference a numerical type array ");

        }
        catch (Error e)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD, e.getMessage());
        }

        return inputField;

    }


    //-----------------------------------------------------------------------------
    // Method:       void simpleUpdate()
    // Description:  update method
    //-----------------------------------------------------------------------------
    @Override
    public synchronized void simpleUpdate()
    {
        // first clear the output data 
        _outputField.setField((IField) null);
        // Output is cleared before any check, so an early return or exception leaves no stale
        // result from a previous update.
        removeAllChildren();

        // check input
        Dimensions statisticsDims = new Dimensions();
        // Statistics are checked first because their dimension count decides whether the data
        // input needs a y bin index.
        IField statisticsField = checkStatisticsField(statisticsDims);
        if (statisticsField == null)
            return;
        int statisticsNumDims = statisticsDims.getNumDimensions();
        // Only one- or two-dimensional bin grids are supported.
        if (statisticsNumDims < 1 || statisticsNumDims > 2)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                    "input statistical field has invalid number of dimensions");
        // Total bin count, e.g. 10 x 4 bins gives 40; the min and max arrays must have exactly
        // this length.
        int statisticsArrayLen = statisticsDims.calculateProduct();

        IField inputField = checkDataInputField(statisticsNumDims);
        // With either input missing the output simply stays empty.
        if (inputField == null || statisticsField == null)
            return;

        IMesh mesh = inputField.getMesh();
        if (mesh == null)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                    "input data field has invalid mesh");

        IDataArray coords = mesh.getCoordinates();
        if (coords == null)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                    "input data field has invalid coordinates");

        // Every node data array read below must have one entry per coordinate value counted here.
        int coordDataLen = coords.getNumValues();

        // get min and max values from the statistics field
        FieldAdapter statisticFieldAdapter = new FieldAdapter(statisticsField);
        DataArrayAdapter dataAdapter = new DataArrayAdapter();
        // The same adapter is reused for every array, so each null mask is read right after its
        // getNodeData call, before the next call repoints the adapter.
        statisticFieldAdapter.getNodeData(_minIndex.getValue().intValue(), dataAdapter);
        // Min, max and point values are compared as doubles whatever their stored numeric type.
        ArrayDouble minValues = new ArrayDouble(dataAdapter.getValues());
        NullMask minNullMask = dataAdapter.getNullMask();

        if (minValues.getNumValues() != statisticsArrayLen)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                    "Inconsistent array lengths in statistic input field");

        statisticFieldAdapter.getNodeData(_maxIndex.getValue().intValue(), dataAdapter);
        ArrayDouble maxValues = new ArrayDouble(dataAdapter.getValues());
        NullMask maxNullMask = dataAdapter.getNullMask();
        if (maxValues.getNumValues() != statisticsArrayLen)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                    "Inconsistent array lengths in statistic input field");

        // get the array containing the actual values for the data points
        FieldAdapter fieldAdapter = new FieldAdapter(inputField);
        fieldAdapter.getNodeData(_valueIndex.getValue().intValue(), dataAdapter);
        ArrayDouble values = new ArrayDouble(dataAdapter.getValues());
        NullMask valueNullMask = dataAdapter.getNullMask();
        if (values.getNumValues() != coordDataLen)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                    "Inconsistent array lengths in data input field");

        // get the xBins array
        fieldAdapter.getNodeData(_xBinIndex.getValue().intValue(), dataAdapter);
        ArrayInt xBins = new ArrayInt(dataAdapter.getValues());
        NullMask xBinNullMask = dataAdapter.getNullMask();
        if (xBins.getNumValues() != coordDataLen)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                    "Inconsistent array lengths in data input field");

        // Size of the first statistics dimension; it is the stride for y in the flattened bin
        // index.
        int xBinLen = statisticsDims.getDimension(0);

        ArrayInt yBins = null;
        NullMask yBinNullMask = null;
        // With no y bins, yBins and its mask stay null and the loop uses the x index alone.
        int yBinLen = 0;
        if (isYBinIndexSet())
        {
            // get the yBins array
            fieldAdapter.getNodeData(_yBinIndex.getValue().intValue(), dataAdapter);
            yBins = new ArrayInt(dataAdapter.getValues());
            yBinNullMask = dataAdapter.getNullMask();
            yBinLen = statisticsDims.getDimension(1);
            if (yBins.getNumValues() != coordDataLen)
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                        "Inconsistent array lengths in data input field");
        }

        // Collects input node indices of outliers in ascending order; it may stay empty, giving an
        // output with no nodes.
        ArrayInt idxList = new ArrayInt(new Dimensions(0));
        //browse data to identify outliers
        for (int i = 0; i < coordDataLen; ++i)
        {
            //skip values flagged as null
            if (valueNullMask != null && valueNullMask.getNull(i))
                continue;

            // check if any node has null xbins or ybins, if so, skip it 
            if (xBinNullMask != null && xBinNullMask.getNull(i))
                continue;

            // A node whose value or any bin index is null is skipped, not reported; yBinNullMask
            // is null when yBinIndex is unset, so this test is then skipped.
            if (yBinNullMask != null && yBinNullMask.getNull(i))
                continue;

            // get the bin containing the value
            int idx = xBins.getValue(i);
            // check against index range
            if (idx < 0 || idx >= xBinLen)
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                        "Encountered out of range X bin index value in input data field");

            // For one-dimensional statistics the x bin index is already the flat index.
            int idxResult = idx;
            
            // take into account y bin dimension if relevant
            if (yBins != null)
            {
                // Flat index is x + y * xBinLen; with xBinLen 10, x bin 3 and y bin 2 give 23.
                idx = yBins.getValue(i);
                // check against index range
                if (idx < 0 || idx >= yBinLen)
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                            "Encountered out of range Y bin index value in input data field");
                
                // bins are flattened with x varying fastest
                idxResult += idx * xBinLen;
            }
                
            
            // check for valid result
            if (idxResult < 0 || idxResult >= statisticsArrayLen)
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_OUTLIER_REFERENCE,
                        "outlier references invalid statistics field entry");
            
            // if bin has no min or max value, continue
            if (minNullMask != null && minNullMask.getNull(idxResult))
                continue;
            // A bin lacking either a min or a max cannot classify a point, so the point is skipped
            // rather than reported.
            if (maxNullMask != null && maxNullMask.getNull(idxResult))
                continue;

            double value = values.getValue(i);
            double minValue = minValues.getValue(idxResult);
            double maxValue = maxValues.getValue(idxResult);
            // Bounds are inclusive: a value equal to min or max is not an outlier. NaN compares
            // false both ways, so a NaN value or bound never yields an outlier.
            if (value < minValue || value > maxValue)
                idxList.pushBack(i);

        }

        // create remaining data
        Array extractedCoordinates = coords.getValuesAtIndices(idxList);
        // Coordinates and every node data array are gathered with the same idxList, keeping output
        // node k aligned across all arrays.
        DataArray outputCoordinates = new DataArray(extractedCoordinates);

        // The extracted points keep no grid structure, so the output mesh is unstructured.
        MeshBase outputMesh = new MeshBase(MeshTypeEnum.UNSTRUCTURED, outputCoordinates);

        FieldBase outputField = new FieldBase(outputMesh);

        // add in remaining node data
        int inputNumNodeData = fieldAdapter.getNumNodeData();

        // All input node data arrays are copied in their original order, so the value, bin and
        // other indices still address the same arrays on the output.
        for (int i = 0; i < inputNumNodeData; ++i)
        {
            fieldAdapter.getNodeData(i, dataAdapter);
            Array remainingValues = dataAdapter.getValuesAtIndices(idxList);
            NullMask remainingMask = dataAdapter.getNullMaskAtIndices(idxList);

            DataArray remainingDarray = new DataArray(remainingValues);
            // A mask is attached only when the input array had one.
            if (remainingMask != null)
                remainingDarray.setNullMask(remainingMask);

            outputField.addNodeData(remainingDarray);
        }

        // Output field and scene child are set only after the whole field is built.
        _outputField.setField(outputField);
        addChild(new GeometrySceneNode(outputField));

    }//simpleUpdate

    /**
     * Set means the local source mode is anything but UNSET.
     */
    private boolean isXBinIndexSet()
    {
        return _xBinIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
    }

    
    private boolean isYBinIndexSet()
    {
        return _yBinIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
    }

    
    private boolean isValueIndexSet()
    {
        return _valueIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
    }

    
    private boolean isMinIndexSet()
    {
        return _minIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
    }

    
    private boolean isMaxIndexSet()
    {
        return _maxIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
    }


}

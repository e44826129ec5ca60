package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentBase;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.IRectilinearCoordinates;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A class which provides information about the data components which make up the
 * input field (node data sets, cell data sets, mesh data, etc)
 */
public class FieldInfo extends ComponentBase
{
    /**
     * constructor
     */
    public FieldInfo()
    {
        this("FieldInfo");
    }

    /**
     * constructor with instance name specified
     * @param name instance name
     */
    public FieldInfo(String name)
    {
        super(name);
        // m_inputField is a field initializer. It runs after super(name) returns and before this
        // line, so the proxy already exists when it is registered here.
        _addInputDataSource(m_inputField);
    }

    /**
     * get the release information string
     */
    @Override
    public String getReleaseInfo()
    {
        return releaseInfo;
    }

    /**
     * reset the IFieldSource object for the input field. This removes the current source object and adds
     * the new one.
     * @param field new input field source object
     */
    public void setInputField(IFieldSource field)
    {
        m_inputField.setSource(field);
    }

    /**
     * connect the input field
     * @param field field source object to connect
     */
    public void connectInputField(IFieldSource field)
    {
        m_inputField.connect(field);
    }

    /**
     * update with a new input field; no action is taken
     * @param field new input field
     */
    public synchronized void simpleUpdate(IField field)
    {
    }

    /**
     * determine whether the input field is null
     * @return true if yes
     */
    public synchronized boolean isNull()
    {
        // An unconnected input throws instead of counting as null. A connected source whose field
        // is null returns true, which is the state every other query rejects.
        if (!m_inputField.isConnected())
            throw new IllegalStateException("InputField not specified");
        // Only the field reference is tested, so a field without a mesh still returns false.
        return m_inputField.getSource().getField() == null;
    }

    /**
     * get the mesh type
     * @return mesh type
     */
    public synchronized MeshTypeEnum getMeshType()
    {
        // A field without a mesh throws IllegalStateException here rather than returning null.
        return getMeshAdapter(getFieldAdapter()).getType();
    }

    /**
     * get the mesh dimensions
     * @return the number of coordinates along each axis, or null if the coordinates have no dimensions
     */
    public synchronized int[] getMeshDimensions()
    {
        // The result is null when the coordinates have no Dimensions object.
        return getDataDimensions(getCoordinatesAdapter(getFieldAdapter()));
    }

    /**
     * get the number of coordinates
     * @return the numer of coordinates in the coordinates array
     */
    public synchronized int getNumCoordinates()
    {
        return getCoordinatesAdapter(getFieldAdapter()).getNumValues();
    }

    /**
     * get the minimum and maximum coordinates
     * @return an array of 2 point floats which are the minimum and maximum coordinates
     */
    public synchronized PointFloat3[] getCoordinatesExtents()
    {
        // The coordinates must be PointFloat3; any other class throws IllegalArgumentException.
        return getPointExtents(getCoordinatesAdapter(getFieldAdapter()));
    }

    /**
     * gets a subarray of coordinates
     * @param startIndex starting index
     * @param count number of coordinates to get
     * @return an array of coordinates
     */
    public synchronized PointFloat3[] getCoordinatesSubarray(int startIndex, int count)
    {
        // The coordinates must be PointFloat3, and the same bounds rule as the other subarrays
        // applies.
        return getPointSubarray(getCoordinatesAdapter(getFieldAdapter()), startIndex, count);
    }

    /**
     * determine whether the coordinates array has null values
     * @return true if it has null values
     */
    public synchronized boolean getCoordinatesHasNullValues()
    {
		NullMask mask = getCoordinatesAdapter(getFieldAdapter()).getNullMask();
		// A missing mask means no entry is null.
		return mask != null && mask.hasNullValues();
    }

    /**
     * determine whether the specified entry in the coordinates array is null
     * @param index index of entry to check
     * @return true if the entry is null
     */
    public synchronized boolean getCoordinatesEntryIsNull(int index)
    {
		NullMask mask = getCoordinatesAdapter(getFieldAdapter()).getNullMask();
		// hasNullValues short-circuits getNull. When nothing is null the index is never checked,
		// and any index, even one out of range, returns false.
		return mask != null && mask.hasNullValues() && mask.getNull(index);
    }

    /**
     * get the number of node data arrays
     * @return number of node data arrays
     */
    public synchronized int getNumberNodeData()
    {
        // This requires a connected input with a non-null field; it does not need a mesh.
        return getFieldAdapter().getNumNodeData();
    }

    /**
     * get the class of the data in a node data array
     * @param index index of node data array
     * @return data class
     */
    public synchronized Class<?> getNodeDataClass(int index)
    {
        return getNodeDataArray(getFieldAdapter(), index).getDataClass();
    }

    /**
     * get the label of a node data array
     * @param index index of node data array
     * @return node data label
     */
    public synchronized String getNodeDataLabel(int index)
    {
        return getNodeDataArray(getFieldAdapter(), index).getLabel();
    }

    /**
     * get the unit of a node data array
     * @param index index of node data array
     * @return node data unit
     */
    public synchronized String getNodeDataUnit(int index)
    {
        return getNodeDataArray(getFieldAdapter(), index).getUnit();
    }

    /**
     * get the tag of a node data array
     * @param index index of node data array
     * @return node data tag
     */
    public synchronized DataTagEnum getNodeDataTag(int index)
    {
        return getNodeDataArray(getFieldAdapter(), index).getTag();
    }

    /**
     * get the number of values in a node data array
     * @param index index of node data array
     * @return number of values
     */
    public synchronized int getNodeDataNumValues(int index)
    {
        return getNodeDataArray(getFieldAdapter(), index).getNumValues();
    }

    /**
     * get the dimensions of a node data array
     * @param index index of node data array
     * @return the dimensions (or null if the array has no dimensions)
     */
    public synchronized int[] getNodeDataDims(int index)
    {
        return getDataDimensions(getNodeDataArray(getFieldAdapter(), index));
    }

    /**
     * get the node data extents as an array of numbers
     * @param index index of node data array
     * @return an array containing the minimum and maximum values in the node data array
     */
	public synchronized double[] getNodeDataExtentsAsNumber(int index)
    {
        return getNumericExtents(getNodeDataArray(getFieldAdapter(), index));
    }
    
    /**
     * get the node data extents as an array of date objects
     * @param index index of node data array
     * @return an array containing the minimum and maximum values in the node data array
     */
    public synchronized Date[] getNodeDataExtentsAsDate(int index)
    {
        return getDateExtents(getNodeDataArray(getFieldAdapter(), index));
    }
    
    /**
     * get the node data extents as an array of point3 objects
     * @param index index of node data array
     * @return an array containing the minimum and maximum values in the node data array
     */
    public synchronized PointFloat3[] getNodeDataExtentsAsPoint(int index)
    {
        return getPointExtents(getNodeDataArray(getFieldAdapter(), index));
    }
    
    /**
     * get the node data extents as an array of big decimal objects
     * @param index index of node data array
     * @return an array containing the minimum and maximum values in the node data array
     */
    public synchronized BigDecimal[] getNodeDataExtentsAsBigDecimal(int index)
    {
        return getBigDecimalExtents(getNodeDataArray(getFieldAdapter(), index));
    }
    
    /**
     * get a subarray of string values from the node array
     * @param index index of node data array
     * @param startIndex starting index
     * @param count number of values
     * @return an array of strings
     */
	public synchronized String[] getNodeDataSubarrayAsString(int index, int startIndex, int count)
    {
        return getStringSubarray(getNodeDataArray(getFieldAdapter(), index), startIndex, count);
    }

    /**
     * get a subarray of Date values from the node array
     * @param index index of node data array
     * @param startIndex starting index
     * @param count number of values
     * @return an array of Date objects
     */
    public synchronized Date[] getNodeDataSubarrayAsDate(int index, int startIndex, int count)
    {
        return getDateSubarray(getNodeDataArray(getFieldAdapter(), index), startIndex, count);
    }
    
    /**
     * get a subarray of Point3 values from the node array
     * @param index index of node data array
     * @param startIndex starting index
     * @param count number of values
     * @return an array of Point3 objects
     */
    public synchronized PointFloat3[] getNodeDataSubarrayAsPoint(int index, int startIndex, int count)
    {
        return getPointSubarray(getNodeDataArray(getFieldAdapter(), index), startIndex, count);
    }
    
    /**
     * get a subarray of double values from the node array
     * @param index index of node data array
     * @param startIndex starting index
     * @param count number of values
     * @return an array of doubles
     */
	public synchronized double[] getNodeDataSubarrayAsNumber(int index, int startIndex, int count)
    {
        return getNumericSubarray(getNodeDataArray(getFieldAdapter(), index), startIndex, count);
    }
    
    /**
     * get a subarray of BigDecimal values from the node array
     * @param index index of node data array
     * @param startIndex starting index
     * @param count number of values
     * @return an array of BigDecimal objects
     */
    public synchronized BigDecimal[] getNodeDataSubarrayAsBigDecimal(int index, int startIndex, int count)
    {
        return getBigDecimalSubarray(getNodeDataArray(getFieldAdapter(), index), startIndex, count);
    }
    
    /**
     * determine whether the node data array has null values
     * @param index index of node data array
     * @return true if the array has null values
     */
    public synchronized boolean getNodeDataHasNullValues(int index)
    {
		NullMask mask = getNodeDataArray(getFieldAdapter(), index).getNullMask();
		return mask != null && mask.hasNullValues();
    }

    /**
     * determine whether the specified entry in the node data array is null
     * @param index index of node data array
     * @param entryIndex entry index
     * @return true if the entry is null
     */
    public synchronized boolean getNodeDataEntryIsNull(int index, int entryIndex)
    {
		NullMask mask = getNodeDataArray(getFieldAdapter(), index).getNullMask();
		// Same short-circuit as for coordinates: entryIndex is only passed to getNull when the
		// mask reports null values.
		return mask != null && mask.hasNullValues() && mask.getNull(entryIndex);
    }

    /**
     * get the number of cell sets
     * @return number of cell sets
     */
    public synchronized int getNumCellSets()
    {
        // This requires a mesh; without one it throws IllegalStateException.
        return getMeshAdapter(getFieldAdapter()).getNumCellSets();
    }

    /**
     * get the cell type of a cell set
     * @param index cell set index
     * @return cell type
     */
    public synchronized CellTypeEnum getCellSetType(int index)
    {
        return getCellSetAdapter(getFieldAdapter(), index).getType();
    }

    /**
     * get the label for a cell set
     * @param index cell set index
     * @return cell set label
     */
    public synchronized String getCellSetLabel(int index)
    {
        return getCellSetAdapter(getFieldAdapter(), index).getLabel();
    }

    /**
     * get the number of cells in a cell set
     * @param index cell set index
     * @return number of cells in the set
     */
    public synchronized int getNumCellsInSet(int index)
    {
        return getCellSetAdapter(getFieldAdapter(), index).getNumCells();
    }

    /**
     * get the number of dimensions of a cell set
     * @param index cell set index
     * @return number of dimensions
     */
    public synchronized int getCellSetNumDims(int index)
    {
        return getCellSetAdapter(getFieldAdapter(), index).getNumDimensions();
    }
    
    /**
     * get the order of a cell set
     * @param index cell set index
     * @return cell set order
     */
    public synchronized int getCellSetOrder(int index)
    {
        return getCellSetAdapter(getFieldAdapter(), index).getOrder();
    }

    /**
     * get the number of cell data arrays in a cell set
     * @param set cell set index
     * @return number of cell data arrays
     */
    public synchronized int getNumberCellData(int set)
    {
        return getCellSetAdapter(getFieldAdapter(), set).getNumCellData();
    }

    /**
     * get the class of the data in a cell data array
     * @param set cell set index
     * @param index cell data index
     * @return data class
     */
    public synchronized Class<?> getCellDataClass(int set, int index)
    {
        return getCellDataAdapter(getFieldAdapter(), set, index).getDataClass();
    }

    /**
     * get the label of a cell data array
     * @param set cell set index
     * @param index cell data index
     * @return cell data label
     */
    public synchronized String getCellDataLabel(int set, int index)
    {
        return getCellDataAdapter(getFieldAdapter(), set, index).getLabel();
    }

    /**
     * get the unit of a cell data array
     * @param set cell set index
     * @param index cell data index
     * @return cell data unit
     */
    public synchronized String getCellDataUnit(int set, int index)
    {
        return getCellDataAdapter(getFieldAdapter(), set, index).getUnit();
    }

    /**
     * get the tag of a cell data array
     * @param set cell set index
     * @param index cell data index
     * @return cell data tag
     */
    public synchronized DataTagEnum getCellDataTag(int set, int index)
    {
        return getCellDataAdapter(getFieldAdapter(), set, index).getTag();
    }

    /**
     * get the dimensions of a cell data array
     * @param set cell set index
     * @param index cell data index
     * @return the dimensions (or null if the array has no dimensions)
     */
    public synchronized int[] getCellDataDims(int set, int index)
    {
        return getDataDimensions(getCellDataAdapter(getFieldAdapter(), set, index));
    }

    /**
     * get the number of values in a cell data array
     * @param set cell set index
     * @param index cell data index
     * @return number of values
     */
    public synchronized int getCellDataNumValues(int set, int index)
    {
        return getCellDataAdapter(getFieldAdapter(), set, index).getNumValues();
    }

    /**
     * get the cell data extents as an array of numbers
     * @param set cell set index
     * @param index cell data index
     * @return an array containing the minimum and maximum values in the cell data array
     */
	public synchronized double[] getCellDataExtentsAsNumber(int set, int index)
    {
        return getNumericExtents(getCellDataAdapter(getFieldAdapter(), set, index));
    }

    /**
     * get the cell data extents as an array of date objects
     * @param set cell set index
     * @param index cell data index
     * @return an array containing the minimum and maximum values in the cell data array
     */
    public synchronized Date[] getCellDataExtentsAsDate(int set, int index)
    {
        return getDateExtents(getCellDataAdapter(getFieldAdapter(), set, index));
    }
    
    /**
     * get the cell data extents as an array of point3 objects
     * @param set cell set index
     * @param index cell data index
     * @return an array containing the minimum and maximum values in the cell data array
     */
    public synchronized PointFloat3[] getCellDataExtentsAsPoint(int set, int index)
    {
        return getPointExtents(getCellDataAdapter(getFieldAdapter(), set, index));
    }
    
    /**
     * get the cell data extents as an array of big decimal objects
     * @param set cell set index
     * @param index cell data index
     * @return an array containing the minimum and maximum values in the cell data array
     */
    public synchronized BigDecimal[] getCellDataExtentsAsBigDecimal(int set, int index)
    {
        return getBigDecimalExtents(getCellDataAdapter(getFieldAdapter(), set, index));
    }
    
    /**
     * get a subarray of double values from a cell array
     * @param set cell set index
     * @param index cell data index
     * @param startIndex starting index
     * @param count number of values
     * @return an array of doubles
     */
	public synchronized double[] getCellDataSubarrayAsNumber(int set, int index, int startIndex, int count)
    {
        return getNumericSubarray(getCellDataAdapter(getFieldAdapter(), set, index), startIndex, count);
    }
    
    /**
     * get a subarray of string values from a cell array
     * @param set cell set index
     * @param index cell data index
     * @param startIndex starting index
     * @param count number of values
     * @return an array of strings
     */
	public synchronized String[] getCellDataSubarrayAsString(int set, int index, int startIndex, int count)
    {
        return getStringSubarray(getCellDataAdapter(getFieldAdapter(), set, index), startIndex, count);
    }

    /**
     * get a subarray of Date values from a cell array
     * @param set cell set index
     * @param index cell data index
     * @param startIndex starting index
     * @param count number of values
     * @return an array of Date objects
     */
    public synchronized Date[] getCellDataSubarrayAsDate(int set, int index, int startIndex, int count)
    {
        return getDateSubarray(getCellDataAdapter(getFieldAdapter(), set, index), startIndex, count);
    }
    
    /**
     * get a subarray of Point3 values from a cell array
     * @param set cell set index
     * @param index cell data index
     * @param startIndex starting index
     * @param count number of values
     * @return an array of Point3 objects
     */
    public synchronized PointFloat3[] getCellDataSubarrayAsPoint(int set, int index, int startIndex, int count)
    {
        return getPointSubarray(getCellDataAdapter(getFieldAdapter(), set, index), startIndex, count);
    }
    
    /**
     * get a subarray of BigDecimal values from a cell array
     * @param set cell set index
     * @param index cell data index
     * @param startIndex starting index
     * @param count number of values
     * @return an array of BigDecimal objects
     */
    public synchronized BigDecimal[] getCellDataSubarrayAsBigDecimal(int set, int index, int startIndex, int count)
    {
        return getBigDecimalSubarray(getCellDataAdapter(getFieldAdapter(), set, index), startIndex, count);
    }
    
    /**
     * determine whether the cell data array has null values
     * @param set cell set index
     * @param index cell data index
     * @return true if the array has null values
     */
    public synchronized boolean getCellDataHasNullValues(int set, int index)
    {
		NullMask mask = getCellDataAdapter(getFieldAdapter(), set, index).getNullMask();
		return mask != null && mask.hasNullValues();
    }

    /**
     * determine whether the specified entry in the cell data array is null
     * @param set cell set index
     * @param index cell data index
     * @param entryIndex entry index
     * @return true if the entry is null
     */
    public synchronized boolean getCellDataEntryIsNull(int set, int index, int entryIndex)
    {
		NullMask mask = getCellDataAdapter(getFieldAdapter(), set, index).getNullMask();
		// Same short-circuit rule. The set and index are validated by the adapter lookup, but
		// entryIndex is not.
		return mask != null && mask.hasNullValues() && mask.getNull(entryIndex);
    }

    /**
     * get the number of cell set data arrays
     * @return number of cell set data arrays
     */
    public synchronized int getNumberCellSetData()
    {
        // This requires a mesh; without one it throws IllegalStateException.
        return getMeshAdapter(getFieldAdapter()).getNumCellSetData();
    }

    /**
     * get the class of the data in a cell set data array
     * @param index index of cell set data array
     * @return data class
     */
    public synchronized Class<?> getCellSetDataClass(int index)
    {
        return getCellSetDataAdapter(getFieldAdapter(), index).getDataClass();
    }

    /**
     * get the label of a cell set data array
     * @param index index of cell set data array
     * @return cell set data label
     */
    public synchronized String getCellSetDataLabel(int index)
    {
        return getCellSetDataAdapter(getFieldAdapter(), index).getLabel();
    }

    /**
     * get the unit of a cell set data array
     * @param index index of cell set data array
     * @return cell set data unit
     */
    public synchronized String getCellSetDataUnit(int index)
    {
        return getCellSetDataAdapter(getFieldAdapter(), index).getUnit();
    }

    /**
     * get the tag of a cell set data array
     * @param index index of cell set data array
     * @return cell set data tag
     */
    public synchronized DataTagEnum getCellSetDataTag(int index)
    {
        return getCellSetDataAdapter(getFieldAdapter(), index).getTag();
    }

    /**
     * get the number of values in a cell set data array
     * @param index index of cell set data array
     * @return number of values
     */
    public synchronized int getCellSetDataNumValues(int index)
    {
        return getCellSetDataAdapter(getFieldAdapter(), index).getNumValues();
    }

    /**
     * get the dimensions of a cell set data array
     * @param index index of cell set data array
     * @return the dimensions (or null if the array has no dimensions)
     */
    public synchronized int[] getCellSetDataDims(int index)
    {
        return getDataDimensions(getCellSetDataAdapter(getFieldAdapter(), index));
    }

    /**
     * get the cell set data extents as an array of numbers
     * @param index cell set data index
     * @return an array containing the minimum and maximum values in the cell set data array
     */
	public synchronized double[] getCellSetDataExtentsAsNumber(int index)
    {
        return getNumericExtents(getCellSetDataAdapter(getFieldAdapter(), index));
    }

    /**
     * get the cell set data extents as an array of date objects
     * @param index cell set data index
     * @return an array containing the minimum and maximum values in the cell set data array
     */
    public synchronized Date[] getCellSetDataExtentsAsDate(int index)
    {
        return getDateExtents(getCellSetDataAdapter(getFieldAdapter(), index));
    }
    
    /**
     * get the cell set data extents as an array of point3 objects
     * @param index cell set data index
     * @return an array containing the minimum and maximum values in the cell set data array
     */
    public synchronized PointFloat3[] getCellSetDataExtentsAsPoint(int index)
    {
        return getPointExtents(getCellSetDataAdapter(getFieldAdapter(), index));
    }
    
    /**
     * get the cell set data extents as an array of big decimal objects
     * @param index cell set data index
     * @return an array containing the minimum and maximum values in the cell set data array
     */
    public synchronized BigDecimal[] getCellSetDataExtentsAsBigDecimal(int index)
    {
        return getBigDecimalExtents(getCellSetDataAdapter(getFieldAdapter(), index));
    }
    
    /**
     * get a subarray of double values from a cell set array
     * @param index cell set data index
     * @param startIndex starting index
     * @param count number of values
     * @return an array of doubles
     */
	public synchronized double[] getCellSetDataSubarrayAsNumber(int index, int startIndex, int count)
    {
        return getNumericSubarray(getCellSetDataAdapter(getFieldAdapter(), index), startIndex, count);
    }
    
    /**
     * get a subarray of string values from a cell set array
     * @param index cell set data index
     * @param startIndex starting index
     * @param count number of values
     * @return an array of strings
     */
	public synchronized String[] getCellSetDataSubarrayAsString(int index, int startIndex, int count)
    {
        return getStringSubarray(getCellSetDataAdapter(getFieldAdapter(), index), startIndex, count);
    }
    
    /**
     * get a subarray of Date values from a cell set array
     * @param index cell set data index
     * @param startIndex starting index
     * @param count number of values
     * @return an array of Date objects
     */
    public synchronized Date[] getCellSetDataSubarrayAsDate(int index, int startIndex, int count)
    {
        return getDateSubarray(getCellSetDataAdapter(getFieldAdapter(), index), startIndex, count);
    }
    
    /**
     * get a subarray of Point3 values from a cell set array
     * @param index cell set data index
     * @param startIndex starting index
     * @param count number of values
     * @return an array of Point3 objects
     */
    public synchronized PointFloat3[] getCellSetDataSubarrayAsPoint(int index, int startIndex, int count)
    {
        return getPointSubarray(getCellSetDataAdapter(getFieldAdapter(), index), startIndex, count);
    }
    
    /**
     * get a subarray of BigDecimal values from a cell set array
     * @param index cell set data index
     * @param startIndex starting index
     * @param count number of values
     * @return an array of BigDecimal objects
     */
    public synchronized BigDecimal[] getCellSetDataSubarrayAsBigDecimal(int index, int startIndex, int count)
    {
        return getBigDecimalSubarray(getCellSetDataAdapter(getFieldAdapter(), index), startIndex, count);
    }
    
    /**
     * determine whether the cell set data array has null values
     * @param index cell set data index
     * @return true if the array has null values
     */
    public synchronized boolean getCellSetDataHasNullValues(int index)
    {
		NullMask mask = getCellSetDataAdapter(getFieldAdapter(), index).getNullMask();
		return mask != null && mask.hasNullValues();
    }

    /**
     * determine whether the specified entry in the cell set data array is null
     * @param index cell set data index
     * @param entryIndex entry index
     * @return true if the entry is null
     */
    public synchronized boolean getCellSetDataEntryIsNull(int index, int entryIndex)
    {
		NullMask mask = getCellSetDataAdapter(getFieldAdapter(), index).getNullMask();
		// Same short-circuit rule as the other entry tests.
		return mask != null && mask.hasNullValues() && mask.getNull(entryIndex);
    }

    /**
     * util function - get the field adapter for the input field
     */
    private FieldAdapter getFieldAdapter()
    {
        // Every public query builds fresh adapters from the field the source holds at that moment,
        // and nothing is cached. Two separate calls can therefore see different fields if the
        // source changes between them. An unconnected input and a null field raise different
        // IllegalStateExceptions.
        if (!m_inputField.isConnected())
            throw new IllegalStateException("InputField not specified");
        IField field = m_inputField.getSource().getField();
        if (field == null)
            throw new IllegalStateException("InputField is null");
        return new FieldAdapter(field);
    }
    
    /**
     * util function - get the mesh adapter for the input field
     * @param fieldAdapter field adapter
     */
    private MeshAdapter getMeshAdapter(FieldAdapter fieldAdapter)
    {
    	try {
    		MeshAdapter meshAdapter = new MeshAdapter();
    		// Any exception from getMesh is reported as "No mesh in input field", including one
    		// with another cause. The original exception is not attached.
    		fieldAdapter.getMesh(meshAdapter);
    		return meshAdapter;
    	} catch (Exception ex) {
    		throw new IllegalStateException("No mesh in input field");
    	}
    }

    /**
     * util function - get the coordinates adapter for the input field
     * @param fieldAdapter field adapter
     */
    private DataArrayAdapter getCoordinatesAdapter(FieldAdapter fieldAdapter)
    {
    	MeshAdapter meshAdapter = getMeshAdapter(fieldAdapter);
    	
    	// Create adapter for this array, fill it in with data
    	DataArrayAdapter adapter = new DataArrayAdapter();
        // The mesh lookup above throws IllegalStateException when the field has no mesh, so
        // coordinate queries fail the same way as the mesh queries.
        meshAdapter.getCoordinates(adapter);
    	return adapter;
    }

    /**
     * util function - get the data adapter for a cell set
     * @param fieldAdapter field adapter
     * @param set cell set index
     */
    private CellSetAdapter getCellSetAdapter(FieldAdapter fieldAdapter, int set)
    {
    	// The set index is checked against the live cell set count, so an out-of-range index
    	// throws IllegalArgumentException before getCellSet sees it.
    	MeshAdapter meshAdapter = getMeshAdapter(fieldAdapter);
    	
    	// Verify that array exists
    	if (set < 0 || set >= meshAdapter.getNumCellSets())
    		throw new IllegalArgumentException("Invalid cell set index");
    	
    	// Create adapter for this array, fill it in with data
    	CellSetAdapter adapter = new CellSetAdapter();
        meshAdapter.getCellSet(set, adapter);
    	return adapter;
    }

    /**
     * util function - get the data adapter for a node data array
     * @param fieldAdapter field adapter
     * @param index data array index
     */
    private DataArrayAdapter getNodeDataArray(FieldAdapter fieldAdapter, int index)
    {
    	// Verify that array exists
    	if (index < 0 || index >= fieldAdapter.getNumNodeData())
    		throw new IllegalArgumentException("Invalid array index");
    	
    	// Create adapter for this array, fill it in with data
    	DataArrayAdapter adapter = new DataArrayAdapter();
        // The adapter is filled only after the index check above, so getNodeData never receives a
        // negative or too large index.
        fieldAdapter.getNodeData(index, adapter);
    	return adapter;
    }

    /**
     * util function - get the data adapter for a cell set data array
     * @param fieldAdapter field adapter
     * @param index data array index
     */
    private DataArrayAdapter getCellSetDataAdapter(FieldAdapter fieldAdapter, int index)
    {
    	MeshAdapter meshAdapter = getMeshAdapter(fieldAdapter);
    	
    	// Verify that array exists
    	if (index < 0 || index >= meshAdapter.getNumCellSetData())
    		throw new IllegalArgumentException("Invalid array index");
    	
    	// Create adapter for this array, fill it in with data
    	DataArrayAdapter adapter = new DataArrayAdapter();
        // The index is checked against the mesh's cell set data count before the adapter is
        // filled.
        meshAdapter.getCellSetData(index, adapter);
    	return adapter;
    }

    /**
     * util function - get the data adapter for a cell data array
     * @param fieldAdapter field adapter
     * @param set cell set index
     * @param index data array index
     */
    private DataArrayAdapter getCellDataAdapter(FieldAdapter fieldAdapter, int set, int index)
    {
    	// The cell set index is validated first, so a bad set index reports the cell set error
    	// even when the data index is also bad.
    	CellSetAdapter cellsetAdapter = getCellSetAdapter(fieldAdapter, set);
    	
    	// Verify that array exists
    	if (index < 0 || index >= cellsetAdapter.getNumCellData())
    		throw new IllegalArgumentException("Invalid array index");
    	
    	// Create adapter for this array, fill it in with data
    	DataArrayAdapter adapter = new DataArrayAdapter();
    	cellsetAdapter.getCellData(index, adapter);
    	return adapter;
    }

    /**
     * util function - get the dimensions of an adapter
     * @param adapter data array adapter
     */
    private int[] getDataDimensions(DataArrayAdapter adapter)
    {
    	// A missing Dimensions object gives null, which the public dimension getters pass on to
    	// the caller.
    	Dimensions dimensions = adapter.getDimensions();
    	if (dimensions == null)
    		return null;
    	return dimensions.getDimensions();
    }

    /**
     * util function - get the numeric extents of an adapter
     * @param adapter data array adapter
     */
    private double[] getNumericExtents(DataArrayAdapter adapter)
    {
        // Check for numeric data type
        if (!Common.isDataTypeNumeric(adapter.getDataClass()))
            throw new IllegalArgumentException("Invalid data type");

        // This uses Common.isDataTypeNumeric, which is a separate test from
        // TypeUtil.isDataTypePrimitiveNumeric used by the stacked and true extents. Null extents
        // give a null result.
        Array extents = adapter.getExtents();
        return extents != null ? new ArrayDouble(extents).getNativeArrayDouble() : null;
    }

    /**
     * util function - get the date extents of an adapter
     * @param adapter data array adapter
     */
    private Date[] getDateExtents(DataArrayAdapter adapter)
    {
        // Check for date data type
        if (adapter.getDataClass() != Date.class)
            throw new IllegalArgumentException("Invalid data type");

        // The class must be exactly Date, because the test compares by identity. Null extents give
        // a null result.
        Array extents = adapter.getExtents();
        return extents != null ? new ArrayDate(extents).getNativeArrayDate() : null;
    }

    /**
     * util function - get the point extents of an adapter
     * @param adapter data array adapter
     */
    private PointFloat3[] getPointExtents(DataArrayAdapter adapter)
    {
        // Check for point3 data type
        if (adapter.getDataClass() != PointFloat3.class)
            throw new IllegalArgumentException("Invalid data type");

        // The class must be exactly PointFloat3. The coordinates extents also go through this
        // check.
        Array extents = adapter.getExtents();
        return extents != null ? new ArrayPointFloat3(extents).getNativeArrayPointFloat3() : null;
    }

    /**
     * util function - get the big decimal extents of an adapter
     * @param adapter data array adapter
     */
    private BigDecimal[] getBigDecimalExtents(DataArrayAdapter adapter)
    {
        // Check for big decimal data type
        if (adapter.getDataClass() != BigDecimal.class)
            throw new IllegalArgumentException("Invalid data type");

        // The class must be exactly BigDecimal. Null extents give a null result.
        Array extents = adapter.getExtents();
        return extents != null ? new ArrayBigDecimal(extents).getNativeArrayBigDecimal() : null;
    }

    /**
     * util function - get a numeric subarray from an adapter
     * @param adapter data array adapter
     * @param startIndex starting index
     * @param count number of values
     */
    private double[] getNumericSubarray(DataArrayAdapter adapter, int startIndex, int count)
    {
        // Check for valid data array
        if (!Common.isDataTypeNumeric(adapter.getDataClass()))
            throw new IllegalArgumentException("Invalid data type");

        // Check values
        int numValues = adapter.getNumValues();
		// The check is written as count > numValues - startIndex, not startIndex + count >
		// numValues, so a very large count cannot overflow int and pass. With 10 values and
		// startIndex 7, count may be 1 to 3. An empty array rejects every call, because no
		// startIndex is below 0.
		if (startIndex < 0 || startIndex >= numValues || count < 1 || count > numValues - startIndex)
			throw new IllegalArgumentException("Invalid array parameters");

        Array subarray = adapter.getSubarray(startIndex, count);
        // A null subarray gives a null result; otherwise the values are viewed as doubles whatever
        // their numeric class.
        return subarray != null ? new ArrayDouble(subarray).getNativeArrayDouble() : null;
    }

    /**
     * util function - get a date subarray from an adapter
     * @param adapter data array adapter
     * @param startIndex starting index
     * @param count number of values
     */
    private Date[] getDateSubarray(DataArrayAdapter adapter, int startIndex, int count)
    {
        // Check for valid data array
        if (adapter.getDataClass() != Date.class)
            throw new IllegalArgumentException("Invalid data type");

        // Check values
        int numValues = adapter.getNumValues();
		// Same bounds rule as the numeric subarray: startIndex must be within the array, and count
		// must be at least 1 and at most the values left from startIndex.
		if (startIndex < 0 || startIndex >= numValues || count < 1 || count > numValues - startIndex)
			throw new IllegalArgumentException("Invalid array parameters");

        Array subarray = adapter.getSubarray(startIndex, count);
        return subarray != null ? new ArrayDate(subarray).getNativeArrayDate() : null;
    }

    /**
     * util function - get a string subarray from an adapter
     * @param adapter data array adapter
     * @param startIndex starting index
     * @param count number of values
     */
    private String[] getStringSubarray(DataArrayAdapter adapter, int startIndex, int count)
    {
        // Check for valid data array
        if (adapter.getDataClass() != String.class)
            throw new IllegalArgumentException("Invalid data type");

        // Check values
        int numValues = adapter.getNumValues();
		// Same bounds rule as the numeric subarray. With 5 values, startIndex 4 allows a count of
		// exactly 1.
		if (startIndex < 0 || startIndex >= numValues || count < 1 || count > numValues - startIndex)
			throw new IllegalArgumentException("Invalid array parameters");

        Array subarray = adapter.getSubarray(startIndex, count);
        return subarray != null ? new ArrayString(subarray).getNativeArrayString() : null;
    }

    /**
     * util function - get a point subarray from an adapter
     * @param adapter data array adapter
     * @param startIndex starting index
     * @param count number of values
     */
    private PointFloat3[] getPointSubarray(DataArrayAdapter adapter, int startIndex, int count)
    {
        // Check for valid data array
        if (adapter.getDataClass() != PointFloat3.class)
            throw new IllegalArgumentException("Invalid data type");

        // Check values
        int numValues = adapter.getNumValues();
		// Same bounds rule as the numeric subarray. A count of 0 is rejected, not answered with an
		// empty array.
		if (startIndex < 0 || startIndex >= numValues || count < 1 || count > numValues - startIndex)
			throw new IllegalArgumentException("Invalid array parameters");

        Array subarray = adapter.getSubarray(startIndex, count);
        return subarray != null ? new ArrayPointFloat3(subarray).getNativeArrayPointFloat3() : null;
    }

    /**
     * util function - get a big decimal subarray from an adapter
     * @param adapter data array adapter
     * @param startIndex starting index
     * @param count number of values
     */
    private BigDecimal[] getBigDecimalSubarray(DataArrayAdapter adapter, int startIndex, int count)
    {
        // Check for valid data array
        if (adapter.getDataClass() != BigDecimal.class)
            throw new IllegalArgumentException("Invalid data type");

        // Check values
        int numValues = adapter.getNumValues();
		// Same bounds rule as the numeric subarray, applied after the BigDecimal class check.
		if (startIndex < 0 || startIndex >= numValues || count < 1 || count > numValues - startIndex)
			throw new IllegalArgumentException("Invalid array parameters");

        Array subarray = adapter.getSubarray(startIndex, count);
        return subarray != null ? new ArrayBigDecimal(subarray).getNativeArrayBigDecimal() : null;
    }

    /**
     * Object which describes an output DataArray based on a set of node dataArrays
     */
    private static class DataArrayInfo
    {
        /**
         * The output type is null until setOutType is called. gatherDataArrays always sets it,
         * even to null for an empty list.
         */
        private Class outType = null;
        private ArrayList<DataArrayAdapter> dataArrays = new ArrayList();

        /**
         * constructor
         */
        public DataArrayInfo()
        {
            // Nothing needed
        }

        /**
         * add a new data array to the collection
         * @param adapter  data array
         */
        public void pushBack(DataArrayAdapter adapter)
        {
            dataArrays.add(adapter);
        }

        /**
         * set the class type of the output array
         * @param newType class type
         */
        public void setOutType(Class newType)
        {
            outType = newType;
        }

        /**
         * get the collection of data arrays
         * @return data arrays list
         */
        public List<DataArrayAdapter> getDataArrays()
        {
            // This returns the live list, not a copy.
            return dataArrays;
        }

        /**
         * get the class type of the output array
         * @return output type
         */
        public Class getOutType()
        {
            return outType;
        }
    }

    /**
     * gather the set of DataArrays corresponding to a set of node arrays
     * 
     * This function does the following:
     *  - iterates through a collection of node indexes and collects the data arrays into an
     *    array of node data adapters.
     *  - for each data array, determines the most general datatype.
     *  - determines the most general data type of the collection.
     *  - returns the state in an object
     * @param nodeIndexes node indexes
     * @return data array info object
     */
    private DataArrayInfo  gatherDataArrays(List<Integer> nodeIndexes)
    {
        // These are the data arrays
        DataArrayInfo dataArrayInfo = new DataArrayInfo();
        DataArrayAdapter dataArray = null;
        Class dataType = null;
        boolean isFirst = true;

        // Iterate through the node indexes to gather the arrays
        FieldAdapter fieldAdapter = getFieldAdapter();
        // With an empty list no array is read and the output type stays null. The object variants
        // then reach their final else branch and throw.
        for (Integer nodeIndex : nodeIndexes)
        {
            // Get the DataArray
            dataArray = getNodeDataArray(fieldAdapter, nodeIndex.intValue());
            // If this is the first array, set the data type, otherwise , promote the type
            if (isFirst)
            {
                // Only the first array is checked for being empty. The stacked calculators size
                // their sums from it and read entry 0 when collapsing, so an empty first array
                // would fail there. Arrays after the first are not checked for length.
                if (dataArray.getNumValues() == 0)
                    throw new IllegalArgumentException("Invalid data array");
                dataType = dataArray.getDataClass();
                isFirst = false;
            }
            else
            {
                // Otherwise, promote them
                dataType = TypeUtil.promoteTypes(dataType, dataArray.getDataClass());
            }
            dataArrayInfo.pushBack(dataArray);
        }
        // Set the final output type
        dataArrayInfo.setOutType(dataType);
        return dataArrayInfo;
    }

    /**
     * util function - get the data adapter for a node data array
     * @param index data array index
     */
    private DataArrayAdapter getNodeDataAdapter(int index)
    {
        // This fetches the current field and validates the index on each call.
        return getNodeDataArray(getFieldAdapter(), index);
    }

    /**
     * get the subarray of a node data array as an object
     * @param adapter adapter of data array
     * @param startIndex starting index
     * @param count number of values
     */
    private Object getSubarrayObject(DataArrayAdapter adapter, int startIndex, int count)
    {
        // Check values
        int numValues = adapter.getNumValues();
		// Same bounds rule as the typed subarrays, but there is no class check, so any data type
		// is accepted.
		if (startIndex < 0 || startIndex >= numValues || count < 1 || count > numValues - startIndex)
			throw new IllegalArgumentException("Invalid array parameters");

        Array subarray = adapter.getSubarray(startIndex, count);
		// The native array is returned as is, so the caller gets double[], int[], String[] and so
		// on according to the data class.
		return subarray != null ? subarray.getNativeArray() : null;
    }

    /**
     * get the subarray of a node data array as an object
     * @param index data array index
     * @param startIndex starting index
     * @param count number of values
     */
    public synchronized Object getNodeDataSubarrayAsObject(int index, int startIndex, int count)
    {
        // Bounds are checked, but the class is not, so the returned array type follows the data.
        return getSubarrayObject(getNodeDataArray(getFieldAdapter(), index), startIndex, count);
    }

    /**
     * get the stacked extents of a set of nodes as objects
     * @param nodeIndexes collection of node indexes
     * @return an array of calculated extents as objects
     */
    @SuppressWarnings("unchecked")
    public synchronized Object[] getStackedExtentsAsObject(List<Integer> nodeIndexes)
    {
        // Get the data arrays
        DataArrayInfo dataArrayInfo = gatherDataArrays(nodeIndexes);
        List<DataArrayAdapter> dataArrays = dataArrayInfo.getDataArrays();
        Class dataType = dataArrayInfo.getOutType();
        double[] realExtents;
        long[] longExtents;
        BigDecimal[] decimalExtents;
        Date[] dateExtents;
        Object retval[] = null;
        // The final return must be expressed in a promoted type which can capture
        // all encountered data types.
        if (dataType == double.class)
        {
            // The sums are accumulated with each array's own native type. The promoted type chosen
            // above decides only which wrapper class the two results are returned in.
            realExtents = (new CalcStackedExtentsUtil()).calcRealExtents(dataArrays);
            retval = new Object[] {new Double(realExtents[0]), new Double(realExtents[1])};
        }
        else if (dataType == float.class)
        {
            realExtents = (new CalcStackedExtentsUtil()).calcRealExtents(dataArrays);
            // The double sums are narrowed to float and rounded to float precision.
            retval = new Object[] {new Float((float)realExtents[0]), new Float((float)realExtents[1])};
        }
        else if (dataType == long.class)
        {
            longExtents = (new CalcStackedExtentsUtil()).calcLongExtents(dataArrays);
            retval = new Object[] {new Long(longExtents[0]), new Long(longExtents[1])};
        }
        else if (dataType == int.class)
        {
            longExtents = (new CalcStackedExtentsUtil()).calcLongExtents(dataArrays);
            // The long sums are narrowed to int, so a stacked sum outside the int range keeps only
            // its low 32 bits.
            retval = new Object[] {new Integer((int)longExtents[0]), new Integer((int)longExtents[1])};
        }
        else if (dataType == short.class)
        {
            longExtents = (new CalcStackedExtentsUtil()).calcLongExtents(dataArrays);
            // The long sums are narrowed to short, so a stacked sum outside the short range keeps
            // only its low 16 bits.
            retval = new Object[] {new Short((short)longExtents[0]), new Short((short)longExtents[1])};
        }
        else if (dataType == byte.class)
        {
            longExtents = (new CalcStackedExtentsUtil()).calcLongExtents(dataArrays);
            // The sums are kept as long and narrowed here, so a stacked sum outside the byte range
            // keeps only its low 8 bits. Two byte arrays of [100] stack to 200, which becomes -56.
            retval = new Object[] {new Byte((byte)longExtents[0]), new Byte((byte)longExtents[1])};
        }
        else if (dataType == BigDecimal.class)
        {
            // The BigDecimal stack accepts any primitive numeric array as well as BigDecimal
            // arrays, because each array is converted while it is added.
            decimalExtents = (new CalcStackedExtentsUtil()).calcBigDecimalExtents(dataArrays);
            retval = new Object[] {decimalExtents[0], decimalExtents[1]};
        }
        else if (dataType == Date.class)
        {
            dateExtents = (new CalcStackedExtentsUtil()).calcDateExtents(dataArrays);
            retval = new Object[] {dateExtents[0], dateExtents[1]};
        }
        else
        {
            // Invalid types
            throw new IllegalArgumentException("data array has unknown or invalid type");
        }
        return retval;
    }

    /**
     * get the stacked extents of a set of nodes as real arguments. All arrays must be of
     * primitive numeric types.
     * @param nodeIndexes collection of node indexes
     * @return an array of calculated extents as doubles
     */
    public synchronized double[] getStackedExtentsAsReal(List<Integer> nodeIndexes)
    {
        // Get the data arrays
        DataArrayInfo dataArrayInfo = gatherDataArrays(nodeIndexes);
        List<DataArrayAdapter> dataArrays = dataArrayInfo.getDataArrays();
        // Only the promoted type is checked. Each array is then dispatched on its own class while
        // the extents are combined.
        if (!TypeUtil.isDataTypePrimitiveNumeric(dataArrayInfo.getOutType()))
            throw new IllegalArgumentException("data arrays are not all numeric");
        return (new CalcStackedExtentsUtil()).calcRealExtents(dataArrays);
    }

    /**
     * get the stacked extents of a set of nodes as integral arguments. The definition of integral types
     * are byte, short, int, long.
     * @param nodeIndexes collection of node indexes
     * @return an array of calculated extents as longs
     */
    public synchronized long[] getStackedExtentsAsLong(List<Integer> nodeIndexes)
    {
        // Get the data arrays
        DataArrayInfo dataArrayInfo = gatherDataArrays(nodeIndexes);
        List<DataArrayAdapter> dataArrays = dataArrayInfo.getDataArrays();
        Class dataType = dataArrayInfo.getOutType();
        // The promoted type must be integral. Arrays are still read with their own classes.
        if (!(dataType == byte.class || dataType == short.class ||
                dataType == int.class || dataType == long.class))
            throw new IllegalArgumentException("data arrays are not all integer");
        return (new CalcStackedExtentsUtil()).calcLongExtents(dataArrays);
    }

    /**
     * get the stacked extents of a set of nodes as date arguments. The definition of date types
     * is date.
     * @param nodeIndexes collection of node indexes
     * @return an array of calculated extents as dates
     */
    public synchronized Date[] getStackedExtentsAsDate(List<Integer> nodeIndexes)
    {
        // Get the data arrays
        DataArrayInfo dataArrayInfo = gatherDataArrays(nodeIndexes);
        List<DataArrayAdapter> dataArrays = dataArrayInfo.getDataArrays();
        Class dataType = dataArrayInfo.getOutType();
        // The promoted type must be Date.
        if (dataType != Date.class)
            throw new IllegalArgumentException("data arrays are not all date");
        return (new CalcStackedExtentsUtil()).calcDateExtents(dataArrays);
    }

    /**
     * get the stacked extents of a set of nodes as big decimal arguments. The definition of big decimal
     * types is big decimal.
     * @param nodeIndexes collection of node indexes
     * @return an array of calculated extents as BigDecimals
     */
    public synchronized BigDecimal[]  getStackedExtentsAsBigDecimal(List<Integer> nodeIndexes)
    {
        // Get the data arrays
        DataArrayInfo dataArrayInfo = gatherDataArrays(nodeIndexes);
        List<DataArrayAdapter> dataArrays = dataArrayInfo.getDataArrays();
        Class dataType = dataArrayInfo.getOutType();
        if (dataType != BigDecimal.class && !TypeUtil.isDataTypePrimitiveNumeric(dataType))
            throw new IllegalArgumentException("data arrays are not all numeric/big decimal");
        return (new CalcStackedExtentsUtil()).calcBigDecimalExtents(dataArrays);
    }

    /**
     * get the combined extents of a set of nodes as objects. The true extents of the arrays are
     * combined into an overall minimum and maximum.
     * @param nodeIndexes collection of node indexes
     * @return an array of calculated extents as objects
     */
    @SuppressWarnings("unchecked")
    public synchronized Object[] getCombinedExtentsAsObject(List<Integer> nodeIndexes)
    {
        // Get the data arrays
        DataArrayInfo dataArrayInfo = gatherDataArrays(nodeIndexes);
        List<DataArrayAdapter> dataArrays = dataArrayInfo.getDataArrays();
        Class dataType = dataArrayInfo.getOutType();
        double[] realExtents;
        long[] longExtents;
        BigDecimal[] decimalExtents;
        Date[] dateExtents;
        Object retval[] = null;
        // The final return must be expressed in a promoted type which can capture
        // all encountered data types.
        if (dataType == double.class)
        {
            // Combined extents are the lowest true minimum and the highest true maximum over the
            // arrays, with no summing. True extents {-2, 3} and {1, 5} give {-2, 5}.
            realExtents = (new CalcCombinedExtentsUtil()).calcRealExtents(dataArrays);
            // The result is null when no array supplied two true extents, and the caller then
            // receives null.
            if (realExtents != null)
                retval = new Object[] {new Double(realExtents[0]), new Double(realExtents[1])};
        }
        else if (dataType == float.class)
        {
            realExtents = (new CalcCombinedExtentsUtil()).calcRealExtents(dataArrays);
            if (realExtents != null)
                retval = new Object[] {new Float((float)realExtents[0]), new Float((float)realExtents[1])};
        }
        else if (dataType == long.class)
        {
            longExtents = (new CalcCombinedExtentsUtil()).calcLongExtents(dataArrays);
            if (longExtents != null)
                retval = new Object[] {new Long(longExtents[0]), new Long(longExtents[1])};
        }
        else if (dataType == int.class)
        {
            longExtents = (new CalcCombinedExtentsUtil()).calcLongExtents(dataArrays);
            if (longExtents != null)
                retval = new Object[] {new Integer((int)longExtents[0]), new Integer((int)longExtents[1])};
        }
        else if (dataType == short.class)
        {
            longExtents = (new CalcCombinedExtentsUtil()).calcLongExtents(dataArrays);
            if (longExtents != null)
                retval = new Object[] {new Short((short)longExtents[0]), new Short((short)longExtents[1])};
        }
        else if (dataType == byte.class)
        {
            longExtents = (new CalcCombinedExtentsUtil()).calcLongExtents(dataArrays);
            if (longExtents != null)
                retval = new Object[] {new Byte((byte)longExtents[0]), new Byte((byte)longExtents[1])};
        }
        else if (dataType == BigDecimal.class)
        {
            decimalExtents = (new CalcCombinedExtentsUtil()).calcBigDecimalExtents(dataArrays);
            if (decimalExtents != null)
                retval = new Object[] {decimalExtents[0], decimalExtents[1]};
        }
        else if (dataType == Date.class)
        {
            dateExtents = (new CalcCombinedExtentsUtil()).calcDateExtents(dataArrays);
            if (dateExtents != null)
                retval = new Object[] {dateExtents[0], dateExtents[1]};
        }
        else
        {
            // Invalid types
            throw new IllegalArgumentException("data array has unknown or invalid type");
        }
        return retval;
    }

    /**
     * get the combined extents of a set of nodes as real arguments. All arrays must be of
     * primitive numeric types. The true extents of the arrays are combined into an overall
     * minimum and maximum.
     * @param nodeIndexes collection of node indexes
     * @return an array of calculated extents as doubles
     */
    public synchronized double[] getCombinedExtentsAsReal(List<Integer> nodeIndexes)
    {
        // Get the data arrays
        DataArrayInfo dataArrayInfo = gatherDataArrays(nodeIndexes);
        List<DataArrayAdapter> dataArrays = dataArrayInfo.getDataArrays();
        if (!TypeUtil.isDataTypePrimitiveNumeric(dataArrayInfo.getOutType()))
            throw new IllegalArgumentException("data arrays are not all numeric");
        // This may return null when no array has two true extents.
        return (new CalcCombinedExtentsUtil()).calcRealExtents(dataArrays);
    }

    /**
     * get the combined extents of a set of nodes as integral arguments. The definition of integral types
     * are byte, short, int, long. The true extents of the arrays are combined into an overall
     * minimum and maximum.
     * @param nodeIndexes collection of node indexes
     * @return an array of calculated extents as longs
     */
    public synchronized long[] getCombinedExtentsAsLong(List<Integer> nodeIndexes)
    {
        // Get the data arrays
        DataArrayInfo dataArrayInfo = gatherDataArrays(nodeIndexes);
        List<DataArrayAdapter> dataArrays = dataArrayInfo.getDataArrays();
        Class dataType = dataArrayInfo.getOutType();
        if (!(dataType == byte.class || dataType == short.class ||
                dataType == int.class || dataType == long.class))
            throw new IllegalArgumentException("data arrays are not all integer");
        // This may return null when no array has two true extents.
        return (new CalcCombinedExtentsUtil()).calcLongExtents(dataArrays);
    }

    /**
     * get the combined extents of a set of nodes as date arguments. The definition of date types
     * is date. The true extents of the arrays are combined into an overall minimum and maximum.
     * @param nodeIndexes collection of node indexes
     * @return an array of calculated extents as dates
     */
    public synchronized Date[] getCombinedExtentsAsDate(List<Integer> nodeIndexes)
    {
        // Get the data arrays
        DataArrayInfo dataArrayInfo = gatherDataArrays(nodeIndexes);
        List<DataArrayAdapter> dataArrays = dataArrayInfo.getDataArrays();
        Class dataType = dataArrayInfo.getOutType();
        if (dataType != Date.class)
            throw new IllegalArgumentException("data arrays are not all date");
        // This may return null when no array has two true extents.
        return (new CalcCombinedExtentsUtil()).calcDateExtents(dataArrays);
    }

    /**
     * get the combined extents of a set of nodes as big decimal arguments. The definition of big decimal
     * types is big decimal. The true extents of the arrays are combined into an overall minimum and maximum.
     * @param nodeIndexes collection of node indexes
     * @return an array of calculated extents as BigDecimals
     */
    public synchronized BigDecimal[]  getCombinedExtentsAsBigDecimal(List<Integer> nodeIndexes)
    {
        // Get the data arrays
        DataArrayInfo dataArrayInfo = gatherDataArrays(nodeIndexes);
        List<DataArrayAdapter> dataArrays = dataArrayInfo.getDataArrays();
        Class dataType = dataArrayInfo.getOutType();
        if (dataType != BigDecimal.class && !TypeUtil.isDataTypePrimitiveNumeric(dataType))
            throw new IllegalArgumentException("data arrays are not all numeric/big decimal");
        return (new CalcCombinedExtentsUtil()).calcBigDecimalExtents(dataArrays);
    }

    /**
     * get the true extents of a node as objects. This operation returns the true extents
     * of the data array.
     * @param nodeIndex node index
     * @return an array of calculated extents as objects
     */
    @SuppressWarnings("unchecked")
    public synchronized Object[] getNodeDataTrueExtentsAsObject(int nodeIndex)
    {
        // Get the data arrays
        DataArrayAdapter dataArray = getNodeDataAdapter(nodeIndex);
        Class dataType = dataArray.getDataClass();
        double[] realExtents;
        long[] longExtents;
        BigDecimal[] decimalExtents;
        Date[] dateExtents;
        Object retval[] = null;
        // Wrap the extents according to the data type of the array
        if (dataType == double.class)
        {
            // This is the single-array case: that array's true extents are converted to the
            // wrapper type of its own class, or null when it has none of length two.
            realExtents = (new CalcCombinedExtentsUtil()).calcRealExtents(dataArray);
            if (realExtents != null)
                retval = new Object[] {new Double(realExtents[0]), new Double(realExtents[1])};
        }
        else if (dataType == float.class)
        {
            realExtents = (new CalcCombinedExtentsUtil()).calcRealExtents(dataArray);
            if (realExtents != null)
                retval = new Object[] {new Float((float)realExtents[0]), new Float((float)realExtents[1])};
        }
        else if (dataType == long.class)
        {
            longExtents = (new CalcCombinedExtentsUtil()).calcLongExtents(dataArray);
            if (longExtents != null)
                retval = new Object[] {new Long(longExtents[0]), new Long(longExtents[1])};
        }
        else if (dataType == int.class)
        {
            longExtents = (new CalcCombinedExtentsUtil()).calcLongExtents(dataArray);
            if (longExtents != null)
                retval = new Object[] {new Integer((int)longExtents[0]), new Integer((int)longExtents[1])};
        }
        else if (dataType == short.class)
        {
            longExtents = (new CalcCombinedExtentsUtil()).calcLongExtents(dataArray);
            if (longExtents != null)
                retval = new Object[] {new Short((short)longExtents[0]), new Short((short)longExtents[1])};
        }
        else if (dataType == byte.class)
        {
            longExtents = (new CalcCombinedExtentsUtil()).calcLongExtents(dataArray);
            if (longExtents != null)
                retval = new Object[] {new Byte((byte)longExtents[0]), new Byte((byte)longExtents[1])};
        }
        else if (dataType == BigDecimal.class)
        {
            decimalExtents = (new CalcCombinedExtentsUtil()).calcBigDecimalExtents(dataArray);
            if (decimalExtents != null)
                retval = new Object[] {decimalExtents[0], decimalExtents[1]};
        }
        else if (dataType == Date.class)
        {
            dateExtents = (new CalcCombinedExtentsUtil()).calcDateExtents(dataArray);
            if (dateExtents != null)
                retval = new Object[] {dateExtents[0], dateExtents[1]};
        }
        else
        {
            // Invalid types
            throw new IllegalArgumentException("data array has unknown or invalid type");
        }
        return retval;
    }

    /**
     * get the true extents of a node as real arguments. The array must be of a primitive
     * numeric type. This operation returns the true extents of the data array.
     * @param nodeIndex node index
     * @return an array of calculated extents as doubles
     */
    public synchronized double[] getNodeDataTrueExtentsAsReal(int nodeIndex)
    {
        // Get the data arrays
        DataArrayAdapter dataArray = getNodeDataAdapter(nodeIndex);
        // This is checked with TypeUtil, so BigDecimal and Date arrays are rejected here.
        if (!TypeUtil.isDataTypePrimitiveNumeric(dataArray.getDataClass()))
            throw new IllegalArgumentException("data array is not numeric");
        return (new CalcCombinedExtentsUtil()).calcRealExtents(dataArray);
    }

    /**
     * get the true extents of a node as integral types. The definition of integral types
     * are byte, short, int, long. This operation returns the true extents
     * of the data array.
     * @param nodeIndex node index
     * @return an array of calculated extents as longs
     */
    public synchronized long[] getNodeDataTrueExtentsAsLong(int nodeIndex)
    {
        // Get the data arrays
        DataArrayAdapter dataArray = getNodeDataAdapter(nodeIndex);
        Class dataType = dataArray.getDataClass();
        if (!(dataType == byte.class || dataType == short.class ||
                dataType == int.class || dataType == long.class))
            throw new IllegalArgumentException("data arrays are not all integer");
        // This may return null when the array has no two-value true extents.
        return (new CalcCombinedExtentsUtil()).calcLongExtents(dataArray);
    }

    /**
     * get the node extents as date arguments. The definition of date types
     * is date. This operation returns the true extents
     * of the data array.
     * @param nodeIndex node index
     * @return an array of calculated extents as dates
     */
    public synchronized Date[] getNodeDataTrueExtentsAsDate(int nodeIndex)
    {
        // Get the data arrays
        DataArrayAdapter dataArray = getNodeDataAdapter(nodeIndex);
        Class dataType = dataArray.getDataClass();
        if (dataType != Date.class)
            throw new IllegalArgumentException("data array is not date");
        // This may return null when the array has no two-value true extents.
        return (new CalcCombinedExtentsUtil()).calcDateExtents(dataArray);
    }

    /**
     * get the true extents of a node as big decimal types. The definition of big decimal
     * types is big decimal. This operation returns the true extents
     * of the data array.
     * @param nodeIndex node index
     * @return an array of calculated extents as BigDecimals
     */
    public synchronized BigDecimal[]  getNodeDataTrueExtentsAsBigDecimal(int nodeIndex)
    {
        // Get the data arrays
        DataArrayAdapter dataArray = getNodeDataAdapter(nodeIndex);
        Class dataType = dataArray.getDataClass();
        if (dataType != BigDecimal.class && !TypeUtil.isDataTypePrimitiveNumeric(dataType))
            throw new IllegalArgumentException("data array is not numeric or big decimal");
        return (new CalcCombinedExtentsUtil()).calcBigDecimalExtents(dataArray);
    }

    /**
     * get a single value of a node data array as an object. Primitive values are returned
     * in their wrapper class, other values as they are stored in the array. A value
     * marked as null in the null mask is returned as null.
     * @param nodeIndex index of node data array
     * @param valueIndex index of value to get
     */
    public synchronized Object  getNodeDataValueAsObject(int nodeIndex, int valueIndex)
    {
        DataArrayAdapter dataArray = getNodeDataAdapter(nodeIndex);
        NullMask mask = dataArray.getNullMask();
        // Unlike the other null tests, getNull is called here without hasNullValues first.
        // valueIndex is not checked against the array length.
        if (mask != null && mask.getNull(valueIndex) == true)
            return null;
        Object valsArray = dataArray.getValues().getNativeArray();
        // Extract the value from the array based on its type and return it
        // as a wrapper object or as the stored object.
        Object retval = null;
        // The branch chosen by the data class decides the cast of the native array, so the class
        // and the array type must agree. Strings are returned here, although the object extents
        // methods reject them.
        Class dataType = dataArray.getDataClass();
        if (dataType == double.class)
            retval = new Double(((double[])valsArray)[valueIndex]);
        else if (dataType == float.class)
            retval = new Float(((float[])valsArray)[valueIndex]);
        else if (dataType == long.class)
            retval = new Long(((long[])valsArray)[valueIndex]);
        else if (dataType == int.class)
            retval = new Integer(((int[])valsArray)[valueIndex]);
        else if (dataType == short.class)
            retval = new Short(((short[])valsArray)[valueIndex]);
        else if (dataType == byte.class)
            retval = new Byte(((byte[])valsArray)[valueIndex]);
        else if (dataType == BigDecimal.class)
            retval = ((BigDecimal[])valsArray)[valueIndex];
        else if (dataType == Date.class)
            retval = ((Date[])valsArray)[valueIndex];
        else if (dataType == String.class)
            retval = ((String[])valsArray)[valueIndex];
        else
            throw new IllegalArgumentException("data array has unknown or invalid type");
        return retval;
    }

    /**
     * Coordinates for a rectilinear mesh are a 1D set of coordinate values along
     * each axis of the rectilinear coordinates set. These coordinate values are
     * returned as an ArrayPointFloat3.
     * This function unpacks the points and reforms them into a single array
     * of floats.
     *
     * @param axis 
     *   Value of axis enum, which identifies which axis the coordinates
     *   are being extracted from.
     * @return
     *   Returns array of floats, the extracted coordinates from the
     *   rectilinear array along the axis desired. This array of floats
     *   will have the same dimensionality as the specified rectilinear mesh
     *   along that axis.
     */
    public synchronized float[]  getRectilinearCoordinates(AxisEnum axis)
    {
        // Each requirement has its own message and they are checked in order: connection, field,
        // mesh, mesh type, coordinates, and coordinates kind. This works directly on the field
        // interfaces instead of the adapters used elsewhere.
        if (!m_inputField.isConnected())
            throw new IllegalStateException("InputField not specified");
        IField field = m_inputField.getSource().getField();
        if (field == null)
            throw new IllegalStateException("InputField is null");
        IMesh mesh = field.getMesh();
        if (mesh == null)
            throw new IllegalStateException("Mesh is null");
        if (mesh.getType() != MeshTypeEnum.RECTILINEAR)
            throw new IllegalStateException("Mesh is not rectilinear");
        IDataArray coordinates = mesh.getCoordinates();
        if (coordinates == null)
            throw new IllegalStateException("Coordinates are null");
        // The instanceof test is needed because a RECTILINEAR mesh type alone does not guarantee
        // this coordinates implementation. Without it the cast below would throw
        // ClassCastException.
        if (!(coordinates instanceof IRectilinearCoordinates))
            throw new IllegalStateException("Coordinates are not rectilinear");
        IRectilinearCoordinates inputRectCoords = (IRectilinearCoordinates)coordinates;

        ArrayPointFloat3 coordVals =
                inputRectCoords.getCoordinatesAlongAxis(axis);
        // The result has one float per coordinate along the requested axis.
        float[] coords = new float[coordVals.getNumValues()];
        // The enum's ordinal is used as the component index of each point. This relies on the
        // AxisEnum constants being declared in the same order as the PointFloat3 components, with
        // the first constant reading component 0.
        int axisNdx = axis.ordinal();
        for (int i = 0; i < coordVals.getNumValues(); i++)
            coords[i] = coordVals.getValue(i).getValue(axisNdx);
        return coords;
    }

    /**
     * get section data, with null values
     * @param adapter data array adapter
     * @param startValues starting index
     * @param endValues ending index
     */
	private Object getSectionData(DataArrayAdapter adapter, Dimensions startValues, Dimensions endValues)
	{
		// The mask is used without a null check, so getNullMaskSection is expected to return a
		// mask object even when no entry is null.
		NullMask mask = adapter.getNullMaskSection(startValues, endValues);
		Array array = adapter.getSection(startValues, endValues);
		Object data;
		if (mask.hasNullValues())
		{
			Class type = array.getDataClass();
			if (!TypeUtil.isDataTypePrimitiveNumeric(type))
			{
		    	// For non-primitive arrays, null is written into the array returned by
		    	// getNativeArray at each masked position, and that same array is returned.
		    	Object nativeArray = array.getNativeArray();
		    	for (int i = 0; i < mask.getNumValues(); i++)
				{
					if (mask.getNull(i) == true)
						ArrayUtil.setArrayElement(nativeArray, i, null);
				}
				data = nativeArray;
			}
			else
			{
				// Create an array of the corresponding number array class
				if (type == byte.class)
					type = Byte.class;
				else if (type == short.class)
					type = Short.class;
				else if (type == int.class)
					type = Integer.class;
				else if (type == long.class)
					type = Long.class;
				else if (type == float.class)
					type = Float.class;
				else if (type == double.class)
					type = Double.class;
				
		    	// Primitive arrays cannot hold null, so the values are copied into a new array of
		    	// the wrapper class. An int section with entry 2 masked becomes an Integer[] with
		    	// null at index 2.
		    	Object nativeArray = array.getNativeArray();
	    		data = ArrayUtil.newInstance(type, array.getNumValues());

	    		// The loop runs over the mask's count, so the mask section and the data section
	    		// are expected to have the same number of values.
	    		for (int i = 0; i < mask.getNumValues(); i++)
				{
					if (mask.getNull(i) == true)
						ArrayUtil.setArrayElement(data, i, null);
					else
						ArrayUtil.setArrayElement(data, i, ArrayUtil.getArrayElement(nativeArray, i));
				}
			}
		}
		else
			data = array.getNativeArray();
		// The result is a primitive array only when the section has no null values; otherwise it
		// is an object array.
		return data;
	}

    /**
     * get a section (up to 3D) of the node data, with null values set to null
     * @param nodeIndex data array index
     * @param startX starting X index
     * @param startY starting Y index
     * @param startZ starting Z index
     * @param endX ending X index
     * @param endY ending Y index
     * @param endZ ending Z index
     */
	public synchronized Object getNodeDataSection(int nodeIndex, int startX, int startY, int startZ, int endX, int endY, int endZ)
    {
        DataArrayAdapter dataArray = getNodeDataAdapter(nodeIndex);
        Dimensions dimensions = dataArray.getDimensions();
        // Make sure the indices are all valid and greater than some starting bound
        switch(dimensions.getNumDimensions())
        {
            case 1:
            {
                // Make sure the other indices are all zero, for 1D data
                if (startY != 0 || startZ != 0 || endY != 0 || endZ != 0)
                    throw new IllegalArgumentException("The data is one dimensional, all y and z indices must be zero.");
                // End indices are inclusive. With an X size of 4, startX 1 and endX 3 select three
                // values, and startX equal to endX selects one. An end before its start is
                // rejected.
                if (startX < 0 ||startX >= dimensions.getDimension(0) || endX < startX || endX >= dimensions.getDimension(0))
                    throw new IllegalArgumentException("all x indices must be greater than zero or less than the size of the X dimension ["+dimensions.getDimension(0)+"].");
            	return getSectionData(dataArray, new Dimensions(startX), new Dimensions(endX));
            }
            // For 2D data the X indices are checked against dimension 0 and the Y indices against
            // dimension 1. The unused Z indices must be zero.
            case 2:
            {
                // Make sure the other indices are all zero, for 2D data
                if (startZ != 0 || endZ != 0)
                    throw new IllegalArgumentException("The data is two dimensional, zStart and zEnd must be zero.");
                if (startX < 0 ||startX >= dimensions.getDimension(0) || endX < startX || endX >= dimensions.getDimension(0))
                    throw new IllegalArgumentException("all x indices must be greater than zero or less than the size of the X dimension ["+dimensions.getDimension(0)+"].");
                if (startY < 0 ||startY >= dimensions.getDimension(1) || endY < startY || endY >= dimensions.getDimension(1))
                    throw new IllegalArgumentException("all y indices must be greater than zero or less than the size of the Y dimension ["+dimensions.getDimension(1)+"].");
            	return getSectionData(dataArray, new Dimensions(startX, startY), new Dimensions(endX, endY));
            }
            // For 3D data every axis is checked against its own dimension, with the same inclusive
            // end rule.
            case 3:
            {
                // Make sure all indices lie within the dimensions, for 3D data
                if (startX < 0 ||startX >= dimensions.getDimension(0) || endX < startX || endX >= dimensions.getDimension(0))
                    throw new IllegalArgumentException("all x indices must be greater than zero or less than the size of the X dimension ["+dimensions.getDimension(0)+"].");
                if (startY < 0 ||startY >= dimensions.getDimension(1) || endY < startY || endY >= dimensions.getDimension(1))
                    throw new IllegalArgumentException("all y indices must be greater than zero or less than the size of the Y dimension ["+dimensions.getDimension(1)+"].");
                if (startZ < 0 ||startZ >= dimensions.getDimension(2) || endZ < startZ || endZ >= dimensions.getDimension(2))
                    throw new IllegalArgumentException("all z indices must be greater than zero or less than the size of the Z dimension ["+dimensions.getDimension(2)+"].");
            	return getSectionData(dataArray, new Dimensions(startX, startY, startZ), new Dimensions(endX, endY, endZ));
            }
        }
        // Data whose dimension count is not 1, 2 or 3 falls through to a null result rather than
        // an exception.
        return null;
    }

    /**
     * utility class for calculating stacked node extents
     */
    private static class CalcStackedExtentsUtil
    {
        /**
         * constructor
         */
        private CalcStackedExtentsUtil()
        {
            // Nothing needed
        }

        /**
         * add the values of real data arrays to the stacked sums
         * @param dataArrays collection of data arrays
         */
        private void addRealValues(List<DataArrayAdapter> dataArrays, double[] outMinData, double[] outMaxData)
        {
            for (int i = 0; i < dataArrays.size(); i++)
            {
                // Values and mask are read separately from the same adapter. A null mask selects
                // the overloads that add every entry.
                Array values = dataArrays.get(i).getValues();
                NullMask mask = dataArrays.get(i).getNullMask();
                Class dataClass = values.getDataClass();
                if (mask != null)
                {
                    // Dispatch is on each array's own class, not on the promoted output type.
                    // Mixed int and double arrays are each read with their native type.
                    if (dataClass == double.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromDouble(values, mask, outMinData, outMaxData);
                    else if (dataClass == float.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromFloat(values, mask, outMinData, outMaxData);
                    else if (dataClass == long.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromLong(values, mask, outMinData, outMaxData);
                    else if (dataClass == int.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromInt(values, mask, outMinData, outMaxData);
                    else if (dataClass == short.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromShort(values, mask, outMinData, outMaxData);
                    else if (dataClass == byte.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromByte(values, mask, outMinData, outMaxData);
                    else
                        throw new IllegalArgumentException("Invalid data array type");
                }
                else
                {
                    if (dataClass == double.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromDouble(values, outMinData, outMaxData);
                    else if (dataClass == float.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromFloat(values, outMinData, outMaxData);
                    else if (dataClass == long.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromLong(values, outMinData, outMaxData);
                    else if (dataClass == int.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromInt(values, outMinData, outMaxData);
                    else if (dataClass == short.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromShort(values, outMinData, outMaxData);
                    else if (dataClass == byte.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromByte(values, outMinData, outMaxData);
                    else
                        throw new IllegalArgumentException("Invalid data array type");
                }
            }
        }

        /**
         * add the values of data arrays to the stacked big decimal sums
         * @param dataArrays collection of data arrays
         */
        private void addDecimalValues(List<DataArrayAdapter> dataArrays, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            for (int i = 0; i < dataArrays.size(); i++)
            {
                Array values = dataArrays.get(i).getValues();
                NullMask mask = dataArrays.get(i).getNullMask();
                Class dataClass = values.getDataClass();
                if (mask != null)
                {
                    // BigDecimal arrays are accepted here in addition to the primitive ones,
                    // because these sums are BigDecimal.
                    if (dataClass == double.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromDouble(values, mask, outMinData, outMaxData);
                    else if (dataClass == float.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromFloat(values, mask, outMinData, outMaxData);
                    else if (dataClass == long.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromLong(values, mask, outMinData, outMaxData);
                    else if (dataClass == int.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromInt(values, mask, outMinData, outMaxData);
                    else if (dataClass == short.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromShort(values, mask, outMinData, outMaxData);
                    else if (dataClass == byte.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromByte(values, mask, outMinData, outMaxData);
                    else if (dataClass == BigDecimal.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromBigDecimal(values, mask, outMinData, outMaxData);
                    else
                        throw new IllegalArgumentException("Invalid data array type");
                }
                else
                {
                    if (dataClass == double.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromDouble(values, outMinData, outMaxData);
                    else if (dataClass == float.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromFloat(values, outMinData, outMaxData);
                    else if (dataClass == long.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromLong(values, outMinData, outMaxData);
                    else if (dataClass == int.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromInt(values, outMinData, outMaxData);
                    else if (dataClass == short.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromShort(values, outMinData, outMaxData);
                    else if (dataClass == byte.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromByte(values, outMinData, outMaxData);
                    else if (dataClass == BigDecimal.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromBigDecimal(values, outMinData, outMaxData);
                    else
                        throw new IllegalArgumentException("Invalid data array type");
                }
            }
        }

        /**
         * add the values of integral data arrays to the stacked sums
         * @param dataArrays collection of data arrays
         */
        private void addLongValues(List<DataArrayAdapter> dataArrays, long[] outMinData, long[] outMaxData)
        {
            for (int i = 0; i < dataArrays.size(); i++)
            {
                Array values = dataArrays.get(i).getValues();
                NullMask mask = dataArrays.get(i).getNullMask();
                Class dataClass = values.getDataClass();
                if (mask != null)
                {
                    // Only integral classes are allowed here; float, double and BigDecimal arrays
                    // throw.
                    if (dataClass == long.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromLong(values, mask, outMinData, outMaxData);
                    else if (dataClass == int.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromInt(values, mask, outMinData, outMaxData);
                    else if (dataClass == short.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromShort(values, mask, outMinData, outMaxData);
                    else if (dataClass == byte.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromByte(values, mask, outMinData, outMaxData);
                    else
                        throw new IllegalArgumentException("Invalid data array type");
                }
                else
                {
                    if (dataClass == long.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromLong(values, outMinData, outMaxData);
                    else if (dataClass == int.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromInt(values, outMinData, outMaxData);
                    else if (dataClass == short.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromShort(values, outMinData, outMaxData);
                    else if (dataClass == byte.class)
                        (new AddValuesToExtentsUtil()).AddValuesFromByte(values, outMinData, outMaxData);
                    else
                        throw new IllegalArgumentException("Invalid data array type");
                }
            }
        }

        /**
         * get stacked extents of real data arrays
         * @param dataArrays data arrays
         */
        public double[] calcRealExtents(List<DataArrayAdapter> dataArrays)
        {
            // Else, set the output extents to some appropriate value
            int nodeLength = dataArrays.get(0).getNumValues();
            // Stacked extents are built per entry index across all arrays. Negative values add
            // into a minimum sum and all other values into a maximum sum. The result is the lowest
            // minimum sum and the highest maximum sum. For A = [1, -2] and B = [3, -1] the sums
            // are min [0, -3] and max [4, 0], giving {-3, 4}. The number of entries comes from the
            // first array only. An array with more values than the first indexes past the sums and
            // throws ArrayIndexOutOfBoundsException. A shorter array leaves the remaining entries
            // to the other arrays.
            double[] outMinData = new double[nodeLength];
            double[] outMaxData = new double[nodeLength];

            // Initialize these to zero - they must start with some known value
            for (int i = 0; i < nodeLength; i++)
            {
                // Starting at zero means a minimum sum can never rise above zero and a maximum sum
                // can never fall below it, so the stacked range always contains zero. A single
                // array [2, 5] yields {0, 5}, not {2, 5}.
                outMinData[i] = 0;
                outMaxData[i] = 0;
            }

            // Iterate through the list of data arrays and add the values to the extents
            addRealValues(dataArrays, outMinData, outMaxData);

            // OK, we now have a set of sums for each entry, in the form of two arrays
            // Collapse these to a max/min set of extents. Start with first values
            double min = outMinData[0];
            double max = outMaxData[0];
            // Entry 0 seeds both bounds, so the loop starts at 1.
            for (int i = 1; i < nodeLength; i++)
            {
                if (outMinData[i] < min)
                    min = outMinData[i];
                // A NaN sum is never chosen by this comparison. If entry 0 is NaN, the maximum
                // starts as NaN and stays NaN.
                if (outMaxData[i] > max)
                    max = outMaxData[i];
            }
            return new double[] {min, max};
        }

        /**
         * get stacked extents of long data arrays
         * @param dataArrays data arrays
         */
        public long[] calcLongExtents(List<DataArrayAdapter> dataArrays)
        {
            // Else, set the output extents to some appropriate value
            int nodeLength = dataArrays.get(0).getNumValues();
            long[] outMinData = new long[nodeLength];
            long[] outMaxData = new long[nodeLength];

            // Initialize these to zero - they must start with some known value
            for (int i = 0; i < nodeLength; i++)
            {
                outMinData[i] = 0;
                outMaxData[i] = 0;
            }

            // Iterate through the list of data arrays and add the values to the extents
            addLongValues(dataArrays, outMinData, outMaxData);

            // OK, we now have a set of sums for each entry, in the form of two arrays
            // Collapse these to a max/min set of extents. Start with first values
            long min = outMinData[0];
            long max = outMaxData[0];
            // Same collapse as the real version, with long sums.
            for (int i = 1; i < nodeLength; i++)
            {
                if (outMinData[i] < min)
                    min = outMinData[i];
                if (outMaxData[i] > max)
                    max = outMaxData[i];
            }
            return new long[] {min, max};
        }

        /**
         * get stacked extents of big decimal data arrays
         * @param dataArrays data arraays
         */
        public BigDecimal[] calcBigDecimalExtents(List<DataArrayAdapter> dataArrays)
        {
            // Else, set the output extents to some appropriate value
            int nodeLength = dataArrays.get(0).getNumValues();
            BigDecimal[] outMinData = new BigDecimal[nodeLength];
                    BigDecimal[] outMaxData = new BigDecimal[nodeLength];

            // Initialize these to zero - they must start with some known value
            for (int i = 0; i < nodeLength; i++)
            {
                // This zero has scale 0. BigDecimal.add keeps the larger scale, so the result
                // scale follows the added values.
                outMinData[i] = new BigDecimal((double)0);
                outMaxData[i] = new BigDecimal((double)0);
            }

            // Iterate through the list of data arrays and add the values to the extents
            addDecimalValues(dataArrays, outMinData, outMaxData);

            // OK, we now have a set of sums for each entry, in the form of two arrays
            // Collapse these to a max/min set of extents. Start with first values
            BigDecimal min = outMinData[0];
            BigDecimal max = outMaxData[0];
            for (int i = 1; i < nodeLength; i++)
            {
                // compareTo is used rather than equals because equals also compares scale, and 2.0
                // and 2.00 differ under equals.
                if (outMinData[i].compareTo(min) < 0)
                    min = outMinData[i];
                if (outMaxData[i].compareTo(max) > 0)
                    max = outMaxData[i];
            }
            return new BigDecimal[] {min, max};
        }

        /**
         * get stacked extents of date data arrays
         * @param dataArrays data arrays
         */
        public Date[] calcDateExtents(List<DataArrayAdapter> dataArrays)
        {
            // Else, set the output extents to some appropriate value
            int nodeLength = dataArrays.get(0).getNumValues();

            // Date extents calculation
            // - Extract the first date from the combined extents
            // - Create an array of N times, set them to the first date
            // - Add each entry's offset from the first date with AddValuesFromDate
            CalcCombinedExtentsUtil calc = new CalcCombinedExtentsUtil();
            // The combined extents supply the base, which is the earliest true minimum over all
            // arrays. Each entry starts at that base in milliseconds and gains each array's offset
            // from it. With base 1000 and arrays [1000, 1500] and [1200, 1000], entry 0 ends at
            // 1000 + 0 + 200 = 1200 and entry 1 at 1000 + 500 + 0 = 1500, so the upper bound is
            // 1500.
            Date[] outExtents = calc.calcDateExtents(dataArrays);
            // This is null when no array has true extents of exactly two values. In that case null
            // is returned and nothing is stacked.
            if (outExtents != null)
            {
                Date firstDate = outExtents[0];
                // Each slot holds an absolute time in milliseconds, as Date.getTime returns it,
                // and every slot starts at the base time.
                long daysSinceFirstDay[] = new long[nodeLength];
                for (int i = 0; i < nodeLength; i++)
                    daysSinceFirstDay[i] = firstDate.getTime();
                for (int i = 0; i < dataArrays.size(); i++)
                {
                    Array values = dataArrays.get(i).getValues();
                    NullMask mask = dataArrays.get(i).getNullMask();
                    Class dataClass = values.getDataClass();
                    // Every stacked date array must be Date; any other class throws, even after
                    // the combined pass has succeeded.
                    if (dataClass != Date.class)
                        throw new IllegalArgumentException("Invalid data array type");

                    if (mask != null)
                        (new AddValuesToExtentsUtil()).AddValuesFromDate(values, mask, daysSinceFirstDay, firstDate.getTime());
                    else
                        (new AddValuesToExtentsUtil()).AddValuesFromDate(values, daysSinceFirstDay, firstDate.getTime());
                }
                // Extract now the first and last for each value
                long latestDate = daysSinceFirstDay[0];
                for (int i = 1; i < nodeLength; i++)
                {
                    if (daysSinceFirstDay[i] > latestDate)
                        latestDate = daysSinceFirstDay[i];
                }
                // The lower bound stays the base date, not the smallest stacked entry; only the
                // upper bound comes from the stacked sums. The array returned by the combined
                // calculation is reused for the result, and both of its elements are replaced.
                outExtents[0] = new Date(firstDate.getTime());
                outExtents[1] = new Date(latestDate);
            }
            return outExtents;
        }
    }

    /**
     * This class collapses arrays of data to an extents set by adding the ranges.
     * Negative values are summed into the minimum array and other values into
     * the maximum array, entry by entry.
     */
    private static class AddValuesToExtentsUtil
    {
        /**
         * This zero has scale 0. Only compareTo uses it, and compareTo does not depend on scale.
         */
        private final BigDecimal zero_ = new BigDecimal((double)0);
        /**
         * No code needed
         */
        private AddValuesToExtentsUtil()
        {
            // Nothing needed
        }

        /**
         * Add a set of real values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromDouble(Array inValues, NullMask mask, double[] outMinData, double[] outMaxData)
        {
            // The cast must match the class the caller dispatched on. Values and sums are indexed
            // together, so the sum arrays need at least as many entries as this array.
            double[] inDoubleValues = (double[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip entry if it is null
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // Zero, negative zero and NaN all fail the < 0 test and go to the maximum sum. One
                // NaN makes that entry's maximum NaN.
                if (inDoubleValues[i] < 0)
                    outMinData[i] += inDoubleValues[i];
                else
                    outMaxData[i] += inDoubleValues[i];
            }
        }

        /**
         * Add a set of real values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromDouble(Array inValues, double[] outMinData, double[] outMaxData)
        {
            double[] inDoubleValues = (double[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Same split as the masked overload; every entry is added because there is no
                // mask.
                if (inDoubleValues[i] < 0)
                    outMinData[i] += inDoubleValues[i];
                else
                    outMaxData[i] += inDoubleValues[i];
            }
        }

        /**
         * Add a set of real values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromDouble(Array inValues, NullMask mask, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            double[] inDoubleValues = (double[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // new BigDecimal(double) keeps the exact binary value, so 0.1 adds
                // 0.1000000000000000055511151231257827021181583404541015625. A NaN or infinite
                // value throws NumberFormatException.
                if (inDoubleValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal(inDoubleValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal(inDoubleValues[i]));
            }
        }

        /**
         * Add a set of real values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromDouble(Array inValues, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            double[] inDoubleValues = (double[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Same exact double conversion as the masked overload; NaN or infinity throws
                // NumberFormatException here too.
                if (inDoubleValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal(inDoubleValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal(inDoubleValues[i]));
            }
        }

        /**
         * Add a set of float values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromFloat(Array inValues, NullMask mask, double[] outMinData, double[] outMaxData)
        {
            float[] inFloatValues = (float[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // Widening float to double is exact, so summing adds no rounding beyond what
                // double addition does.
                if (inFloatValues[i] < 0)
                    outMinData[i] += (double)inFloatValues[i];
                else
                    outMaxData[i] += (double)inFloatValues[i];
            }
        }

        /**
         * Add a set of float values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromFloat(Array inValues, double[] outMinData, double[] outMaxData)
        {
            float[] inFloatValues = (float[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inFloatValues[i] < 0)
                    outMinData[i] += (double)inFloatValues[i];
                else
                    outMaxData[i] += (double)inFloatValues[i];
            }
        }

        /**
         * Add a set of float values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromFloat(Array inValues, NullMask mask, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            float[] inFloatValues = (float[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // The float widens to double before conversion, so the BigDecimal holds the
                // float's exact binary value.
                if (inFloatValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal(inFloatValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal(inFloatValues[i]));
            }
        }

        /**
         * Add a set of float values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromFloat(Array inValues, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            float[] inFloatValues = (float[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inFloatValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal(inFloatValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal(inFloatValues[i]));
            }
        }

        /**
         * Add a set of signed long values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromLong(Array inValues, NullMask mask, double[] outMinData, double[] outMaxData)
        {
            long[] inLongValues = (long[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // Long values beyond 2^53 in magnitude are rounded when widened to double.
                if (inLongValues[i] < 0)
                    outMinData[i] += (double)inLongValues[i];
                else
                    outMaxData[i] += (double)inLongValues[i];
            }
        }

        /**
         * Add a set of signed long values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromLong(Array inValues, double[] outMinData, double[] outMaxData)
        {
            long[] inLongValues = (long[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inLongValues[i] < 0)
                    outMinData[i] += (double)inLongValues[i];
                else
                    outMaxData[i] += (double)inLongValues[i];
            }
        }

        /**
         * Add a set of signed long values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromLong(Array inValues, NullMask mask, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            long[] inLongValues = (long[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                if (inLongValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal((double)inLongValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal((double)inLongValues[i]));
            }
        }

        /**
         * Add a set of signed long values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromLong(Array inValues, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            long[] inLongValues = (long[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inLongValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal((double)inLongValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal((double)inLongValues[i]));
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromInt(Array inValues, NullMask mask, double[] outMinData, double[] outMaxData)
        {
            int[] inIntValues = (int[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // Widening int to double is exact.
                if (inIntValues[i] < 0)
                    outMinData[i] += (double)inIntValues[i];
                else
                    outMaxData[i] += (double)inIntValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromInt(Array inValues, double[] outMinData, double[] outMaxData)
        {
            int[] inIntValues = (int[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inIntValues[i] < 0)
                    outMinData[i] += (double)inIntValues[i];
                else
                    outMaxData[i] += (double)inIntValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromInt(Array inValues, NullMask mask, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            int[] inIntValues = (int[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // The int goes through double, which is exact for every int value.
                if (inIntValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal((double)inIntValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal((double)inIntValues[i]));
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromInt(Array inValues, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            int[] inIntValues = (int[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inIntValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal((double)inIntValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal((double)inIntValues[i]));
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromShort(Array inValues, NullMask mask, double[] outMinData, double[] outMaxData)
        {
            short[] inShortValues = (short[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                if (inShortValues[i] < 0)
                    outMinData[i] += (double)inShortValues[i];
                else
                    outMaxData[i] += (double)inShortValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromShort(Array inValues, double[] outMinData, double[] outMaxData)
        {
            short[] inShortValues = (short[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inShortValues[i] < 0)
                    outMinData[i] += (double)inShortValues[i];
                else
                    outMaxData[i] += (double)inShortValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromShort(Array inValues, NullMask mask, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            short[] inShortValues = (short[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                if (inShortValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal((double)inShortValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal((double)inShortValues[i]));
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromShort(Array inValues, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            short[] inShortValues = (short[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inShortValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal((double)inShortValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal((double)inShortValues[i]));
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromByte(Array inValues, NullMask mask, double[] outMinData, double[] outMaxData)
        {
            byte[] inByteValues = (byte[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                if (inByteValues[i] < 0)
                    outMinData[i] += (double)inByteValues[i];
                else
                    outMaxData[i] += (double)inByteValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromByte(Array inValues, double[] outMinData, double[] outMaxData)
        {
            byte[] inByteValues = (byte[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inByteValues[i] < 0)
                    outMinData[i] += (double)inByteValues[i];
                else
                    outMaxData[i] += (double)inByteValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromByte(Array inValues, NullMask mask, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            byte[] inByteValues = (byte[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                if (inByteValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal((double)inByteValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal((double)inByteValues[i]));
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromByte(Array inValues, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            byte[] inByteValues = (byte[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inByteValues[i] < 0)
                    outMinData[i] = outMinData[i].add(new BigDecimal((double)inByteValues[i]));
                else
                    outMaxData[i] = outMaxData[i].add(new BigDecimal((double)inByteValues[i]));
            }
        }

        /**
         * Add a set of signed long values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromLong(Array inValues, NullMask mask, long[] outMinData, long[] outMaxData)
        {
            long[] inLongValues = (long[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // Long sums wrap silently on overflow, because Java integer addition does not
                // throw.
                if (inLongValues[i] < 0)
                    outMinData[i] += inLongValues[i];
                else
                    outMaxData[i] += inLongValues[i];
            }
        }

        /**
         * Add a set of signed long values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromLong(Array inValues, long[] outMinData, long[] outMaxData)
        {
            long[] inLongValues = (long[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Same wrapping rule as the masked overload.
                if (inLongValues[i] < 0)
                    outMinData[i] += inLongValues[i];
                else
                    outMaxData[i] += inLongValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromInt(Array inValues, NullMask mask, long[] outMinData, long[] outMaxData)
        {
            int[] inIntValues = (int[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // Each added int is at most 2^31 in magnitude, so a long sum cannot overflow
                // unless more than 2^32 arrays are stacked.
                if (inIntValues[i] < 0)
                    outMinData[i] += (long)inIntValues[i];
                else
                    outMaxData[i] += (long)inIntValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromInt(Array inValues, long[] outMinData, long[] outMaxData)
        {
            int[] inIntValues = (int[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inIntValues[i] < 0)
                    outMinData[i] += (long)inIntValues[i];
                else
                    outMaxData[i] += (long)inIntValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromShort(Array inValues, NullMask mask, long[] outMinData, long[] outMaxData)
        {
            short[] inShortValues = (short[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // Short values are widened to long before summing, so they cannot overflow at any
                // realistic stack size.
                if (inShortValues[i] < 0)
                    outMinData[i] += (long)inShortValues[i];
                else
                    outMaxData[i] += (long)inShortValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromShort(Array inValues, long[] outMinData, long[] outMaxData)
        {
            short[] inShortValues = (short[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inShortValues[i] < 0)
                    outMinData[i] += (long)inShortValues[i];
                else
                    outMaxData[i] += (long)inShortValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromByte(Array inValues, NullMask mask, long[] outMinData, long[] outMaxData)
        {
            byte[] inByteValues = (byte[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // Byte values are read as signed, so a stored 0xFF counts as -1 and goes to the
                // minimum sum.
                if (inByteValues[i] < 0)
                    outMinData[i] += (long)inByteValues[i];
                else
                    outMaxData[i] += (long)inByteValues[i];
            }
        }

        /**
         * Add a set of signed integer values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromByte(Array inValues, long[] outMinData, long[] outMaxData)
        {
            byte[] inByteValues = (byte[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inByteValues[i] < 0)
                    outMinData[i] += (long)inByteValues[i];
                else
                    outMaxData[i] += (long)inByteValues[i];
            }
        }

        /**
         * Add a set of big decimal values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromBigDecimal(Array inValues, NullMask mask, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            BigDecimal[] inBigDecimalValues = (BigDecimal[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // compareTo ignores scale, so zero written with any scale counts as non-negative
                // and goes to the maximum sum.
                if (inBigDecimalValues[i].compareTo(zero_) < 0)
                    outMinData[i] = outMinData[i].add(inBigDecimalValues[i]);
                else
                    outMaxData[i] = outMaxData[i].add(inBigDecimalValues[i]);
            }
        }

        /**
         * Add a set of big decimal values to the summed extents, this brute force method
         * operates by iterating over the data values and determining the positive and
         * negative sums.
         */
        public void AddValuesFromBigDecimal(Array inValues, BigDecimal[] outMinData, BigDecimal[] outMaxData)
        {
            BigDecimal[] inBigDecimalValues = (BigDecimal[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                if (inBigDecimalValues[i].compareTo(zero_) < 0)
                    outMinData[i] = outMinData[i].add(inBigDecimalValues[i]);
                else
                    outMaxData[i] = outMaxData[i].add(inBigDecimalValues[i]);
            }
        }

        /**
         * Add the offsets of a set of Date values from the base time to the summed
         * times, skipping null entries.
         */
        public void AddValuesFromDate(Array inValues, NullMask mask, long[] daysSinceFirstDay, long baseEpochTime)
        {
            Date[] inDateValues = (Date[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Skip null entries
                if (mask != null && mask.getNull(i) == true)
                    continue;

                // Each non-null date adds its offset in milliseconds from the base. A date equal
                // to the base adds nothing, and a date before the base lowers the entry.
                long diff = inDateValues[i].getTime() - baseEpochTime;
                daysSinceFirstDay[i] += diff;
            }
        }

        /**
         * Add the offsets of a set of Date values from the base time to the summed
         * times.
         */
        public void AddValuesFromDate(Array inValues, long[] daysSinceFirstDay, long baseEpochTime)
        {
            Date[] inDateValues = (Date[])inValues.getNativeArray();
            int nodeLength = inValues.getNumValues();
            for (int i = 0; i < nodeLength; i++)
            {
                // Same offset rule as the masked overload, applied to every entry.
                long diff = inDateValues[i].getTime() - baseEpochTime;
                daysSinceFirstDay[i] += diff;
            }
        }
    }

    /**
     * utility class for calculating combined node extents
     */
    private static class CalcCombinedExtentsUtil
    {
        /**
         * constructor
         */
        private CalcCombinedExtentsUtil()
        {
            // Nothing needed
        }

        /**
         * calculate date extents from array
         * @param array data array
         * @param outExtents out extents data
         */
        private Date[]  combineDates(DataArrayAdapter array, Date[] outExtents)
        {
            // There is no class check here; the conversion reads the true extents as dates.
            return (new CombineExtentsUtil()).CombineFromDate(array, outExtents);
        }

        /**
         * calculate real extents from array
         * @param array data array
         * @param outExtents out extents data
         */
        private double[] combineReals(DataArrayAdapter array, double[] outExtents)
        {
            // The class decides which view reads the true extents. Arrays that are not primitive
            // numeric throw IllegalArgumentException.
            Class dataClass = array.getDataClass();
            if (dataClass == double.class)
                return (new CombineExtentsUtil()).CombineFromDouble(array, outExtents);
            if (dataClass == float.class)
                return (new CombineExtentsUtil()).CombineFromFloat(array, outExtents);
            if (dataClass == long.class)
                return (new CombineExtentsUtil()).CombineFromLong(array, outExtents);
            if (dataClass == int.class)
                return (new CombineExtentsUtil()).CombineFromInt(array, outExtents);
            if (dataClass == short.class)
                return (new CombineExtentsUtil()).CombineFromShort(array, outExtents);
            if (dataClass == byte.class)
                return (new CombineExtentsUtil()).CombineFromByte(array, outExtents);

            throw new IllegalArgumentException("Invalid data array type");
        }

        /**
         * calculate long extents from array
         * @param array data array
         * @param outExtents out extents data
         */
        private long[]  combineLongs(DataArrayAdapter array, long[] outExtents)
        {
            // Only integral classes are accepted, so a float array in a long calculation throws.
            Class dataClass = array.getDataClass();
            if (dataClass == long.class)
                return (new CombineExtentsUtil()).CombineFromLong(array, outExtents);
            if (dataClass == int.class)
                return (new CombineExtentsUtil()).CombineFromInt(array, outExtents);
            if (dataClass == short.class)
                return (new CombineExtentsUtil()).CombineFromShort(array, outExtents);
            if (dataClass == byte.class)
                return (new CombineExtentsUtil()).CombineFromByte(array, outExtents);

            throw new IllegalArgumentException("Invalid data array type");
        }

        /**
         * calculate big decimal extents from array
         * @param array data array
         * @param outExtents out extents data
         */
        private BigDecimal[]  combineDecimals(DataArrayAdapter array, BigDecimal[] outExtents)
        {
            // BigDecimal arrays are accepted as well as every primitive numeric class.
            Class dataClass = array.getDataClass();
            if (dataClass == double.class)
                return (new CombineExtentsUtil()).CombineFromDouble(array, outExtents);
            if (dataClass == float.class)
                return (new CombineExtentsUtil()).CombineFromFloat(array, outExtents);
            if (dataClass == long.class)
                return (new CombineExtentsUtil()).CombineFromLong(array, outExtents);
            if (dataClass == int.class)
                return (new CombineExtentsUtil()).CombineFromInt(array, outExtents);
            if (dataClass == short.class)
                return (new CombineExtentsUtil()).CombineFromShort(array, outExtents);
            if (dataClass == byte.class)
                return (new CombineExtentsUtil()).CombineFromByte(array, outExtents);
            if (dataClass == BigDecimal.class)
                return (new CombineExtentsUtil()).CombineFromBigDecimal(array, outExtents);

            throw new IllegalArgumentException("Invalid data array type");
        }

        /**
         * generic calculation of real extents
         * @param dataArrays collection of data arrays
         * @param outExtents out extents data
         */
        public double[] _calcExtents(List<DataArrayAdapter> dataArrays, double[] outExtents)
        {
            // outExtents is passed through every call, because the first array that contributes
            // replaces the null with a new array.
            for (int i = 0; i < dataArrays.size(); i++)
            {
                DataArrayAdapter array = dataArrays.get(i);
                outExtents = combineReals(array, outExtents);
            }
            return outExtents;
        }

        /**
         * generic calculation of long extents
         * @param dataArrays collection of data arrays
         * @param outExtents out extents data
         */
        public long[] _calcExtents(List<DataArrayAdapter> dataArrays, long[] outExtents)
        {
            for (int i = 0; i < dataArrays.size(); i++)
            {
                DataArrayAdapter array = dataArrays.get(i);
                outExtents = combineLongs(array, outExtents);
            }
            return outExtents;
        }

        /**
         * generic calculation of date extents
         * @param dataArrays collection of data arrays
         * @param outExtents out extents data
         */
        public Date[] _calcExtents(List<DataArrayAdapter> dataArrays, Date[] outExtents)
        {
            for (int i = 0; i < dataArrays.size(); i++)
            {
                DataArrayAdapter array = dataArrays.get(i);
                outExtents = combineDates(array, outExtents);
            }
            return outExtents;
        }

        /**
         * generic calculation of big decimal extents
         * @param dataArrays collection of data arrays
         * @param outExtents out extents data
         */
        public BigDecimal[] _calcExtents(List<DataArrayAdapter> dataArrays, BigDecimal[] outExtents)
        {
            for (int i = 0; i < dataArrays.size(); i++)
            {
                DataArrayAdapter array = dataArrays.get(i);
                outExtents = combineDecimals(array, outExtents);
            }
            return outExtents;
        }

        /**
         * calculate real extents of a collection of data arrays
         * @param dataArrays collection of data arrays
         */
        public double[] calcRealExtents(List<DataArrayAdapter> dataArrays)
        {
            // Starting from null lets the first array with true extents seed the result. An empty
            // list, or a list where no array has two true extents, returns null.
            return _calcExtents(dataArrays, (double[]) null);
        }

        /**
         * calculate real extents from an array
         * @param adapter array adapter
         */
        public double[] calcRealExtents(DataArrayAdapter adapter)
        {
            // Single-array form. The result is null when that array has no two-value true extents.
            return combineReals(adapter, (double[]) null);
        }

        /**
         * calculate long extents of a collection of data arrays
         * @param dataArrays collection of data array
         */
        public long[] calcLongExtents(List<DataArrayAdapter> dataArrays)
        {
            return _calcExtents(dataArrays, (long[]) null);
        }

        /**
         * calculate long extents from an array
         * @param adapter array adapter
         */
        public long[] calcLongExtents(DataArrayAdapter adapter)
        {
            return combineLongs(adapter, (long[]) null);
        }

        /**
         * calculate big decimal extents of a collection of data arrays
         * @param dataArrays collection of data array
         */
        public BigDecimal[] calcBigDecimalExtents(List<DataArrayAdapter> dataArrays)
        {
            return _calcExtents(dataArrays, (BigDecimal[]) null);
        }

        /**
         * calculate big decimal extents from an array
         * @param adapter array adapter
         */
        public BigDecimal[] calcBigDecimalExtents(DataArrayAdapter adapter)
        {
            return combineDecimals(adapter, (BigDecimal[]) null);
        }

        /**
         * calculate date extents of a collection of data arrays
         * @param dataArrays collection of data array
         */
        public Date[] calcDateExtents(List<DataArrayAdapter> dataArrays)
        {
            return _calcExtents(dataArrays, (Date[]) null);
        }

        /**
         * calculate date extents from an array
         * @param adapter array adapter
         */
        public Date[] calcDateExtents(DataArrayAdapter adapter)
        {
            return combineDates(adapter, (Date[]) null);
        }
    }

    /**
     * Combines old and new extents
     *
     * The outExtents array is null if the values need initialization
     * (first use), in which case a new array is created from the
     * true extents of the data array.
     *
     * If the data array has no true extents of two values, it is
     * skipped and outExtents is returned unchanged (possibly null).
    */
    private static class CombineExtentsUtil
    {
        /**
         * No code needed
         */
        private CombineExtentsUtil()
        {
            // Nothing needed
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public double[] CombineFromDouble(DataArrayAdapter adapter,
                double[] outExtents)
        {
            // An array whose true extents are missing, or do not have exactly two values,
            // contributes nothing. If every array is skipped the result stays null, and the public
            // callers pass that null on.
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayDouble targetView = new ArrayDouble(trueExtents);
            // A null outExtents marks the first contributing array. Its extents seed a new array
            // instead of being compared.
            if (outExtents == null)
            {
                outExtents = new double[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                double oldMin = outExtents[0];
                double oldMax = outExtents[1];
                double newMin = targetView.getValue(0);
                double newMax = targetView.getValue(1);
                // The existing array is updated in place and also returned. Callers must keep the
                // return value, because it is the only reference when the array was created by
                // this call.
                if (newMin < oldMin)
                    outExtents[0] = newMin;
                if (newMax > oldMax)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public BigDecimal[] CombineFromDouble(DataArrayAdapter adapter,
                BigDecimal[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayDouble targetView = new ArrayDouble(trueExtents);
            if (outExtents == null)
            {
                // new BigDecimal(double) keeps the exact binary value of the true extents.
                outExtents = new BigDecimal[] {new BigDecimal(targetView.getValue(0)),
                        new BigDecimal(targetView.getValue(1))};
            }
            else
            {
                BigDecimal oldMin = outExtents[0];
                BigDecimal oldMax = outExtents[1];
                BigDecimal newMin = new BigDecimal(targetView.getValue(0));
                BigDecimal newMax = new BigDecimal(targetView.getValue(1));
                if (newMin.compareTo(oldMin) < 0)
                    outExtents[0] = newMin;
                if (newMax.compareTo(oldMax) > 0)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public double[] CombineFromFloat(DataArrayAdapter adapter,
                double[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            // Float extents widen to double exactly.
            ArrayFloat targetView = new ArrayFloat(trueExtents);
            if (outExtents == null)
            {
                outExtents = new double[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                double oldMin = outExtents[0];
                double oldMax = outExtents[1];
                double newMin = targetView.getValue(0);
                double newMax = targetView.getValue(1);
                if (newMin < oldMin)
                    outExtents[0] = newMin;
                if (newMax > oldMax)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public BigDecimal[] CombineFromFloat(DataArrayAdapter adapter,
                BigDecimal[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            // The float widens to double before conversion, so the BigDecimal holds its exact
            // binary value.
            ArrayFloat targetView = new ArrayFloat(trueExtents);
            if (outExtents == null)
            {
                outExtents = new BigDecimal[] {new BigDecimal(targetView.getValue(0)),
                        new BigDecimal(targetView.getValue(1))};
            }
            else
            {
                BigDecimal oldMin = outExtents[0];
                BigDecimal oldMax = outExtents[1];
                BigDecimal newMin = new BigDecimal(targetView.getValue(0));
                BigDecimal newMax = new BigDecimal(targetView.getValue(1));
                if (newMin.compareTo(oldMin) < 0)
                    outExtents[0] = newMin;
                if (newMax.compareTo(oldMax) > 0)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public double[] CombineFromLong(DataArrayAdapter adapter,
                double[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayLong targetView = new ArrayLong(trueExtents);
            if (outExtents == null)
            {
                // Long extents beyond 2^53 in magnitude are rounded when widened to double.
                outExtents = new double[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                double oldMin = outExtents[0];
                double oldMax = outExtents[1];
                double newMin = targetView.getValue(0);
                double newMax = targetView.getValue(1);
                if (newMin < oldMin)
                    outExtents[0] = newMin;
                if (newMax > oldMax)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public BigDecimal[] CombineFromLong(DataArrayAdapter adapter,
                BigDecimal[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayLong targetView = new ArrayLong(trueExtents);
            if (outExtents == null)
            {
                // The long is converted through double, so magnitudes beyond 2^53 are rounded
                // before becoming BigDecimal.
                outExtents = new BigDecimal[] {new BigDecimal((double)targetView.getValue(0)),
                        new BigDecimal((double)targetView.getValue(1))};
            }
            else
            {
                BigDecimal oldMin = outExtents[0];
                BigDecimal oldMax = outExtents[1];
                BigDecimal newMin = new BigDecimal((double)targetView.getValue(0));
                BigDecimal newMax = new BigDecimal((double)targetView.getValue(1));
                if (newMin.compareTo(oldMin) < 0)
                    outExtents[0] = newMin;
                if (newMax.compareTo(oldMax) > 0)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public double[] CombineFromInt(DataArrayAdapter adapter,
                double[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayInt targetView = new ArrayInt(trueExtents);
            if (outExtents == null)
            {
                outExtents = new double[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                double oldMin = outExtents[0];
                double oldMax = outExtents[1];
                double newMin = targetView.getValue(0);
                double newMax = targetView.getValue(1);
                if (newMin < oldMin)
                    outExtents[0] = newMin;
                if (newMax > oldMax)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public BigDecimal[] CombineFromInt(DataArrayAdapter adapter,
                BigDecimal[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayInt targetView = new ArrayInt(trueExtents);
            if (outExtents == null)
            {
                outExtents = new BigDecimal[] {new BigDecimal((double)targetView.getValue(0)),
                        new BigDecimal((double)targetView.getValue(1))};
            }
            else
            {
                BigDecimal oldMin = outExtents[0];
                BigDecimal oldMax = outExtents[1];
                BigDecimal newMin = new BigDecimal((double)targetView.getValue(0));
                BigDecimal newMax = new BigDecimal((double)targetView.getValue(1));
                if (newMin.compareTo(oldMin) < 0)
                    outExtents[0] = newMin;
                if (newMax.compareTo(oldMax) > 0)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public double[] CombineFromShort(DataArrayAdapter adapter,
                double[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayShort targetView = new ArrayShort(trueExtents);
            if (outExtents == null)
            {
                outExtents = new double[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                double oldMin = outExtents[0];
                double oldMax = outExtents[1];
                double newMin = targetView.getValue(0);
                double newMax = targetView.getValue(1);
                if (newMin < oldMin)
                    outExtents[0] = newMin;
                if (newMax > oldMax)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public BigDecimal[] CombineFromShort(DataArrayAdapter adapter,
                BigDecimal[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayShort targetView = new ArrayShort(trueExtents);
            if (outExtents == null)
            {
                outExtents = new BigDecimal[] {new BigDecimal((double)targetView.getValue(0)),
                        new BigDecimal((double)targetView.getValue(1))};
            }
            else
            {
                BigDecimal oldMin = outExtents[0];
                BigDecimal oldMax = outExtents[1];
                BigDecimal newMin = new BigDecimal((double)targetView.getValue(0));
                BigDecimal newMax = new BigDecimal((double)targetView.getValue(1));
                if (newMin.compareTo(oldMin) < 0)
                    outExtents[0] = newMin;
                if (newMax.compareTo(oldMax) > 0)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public double[] CombineFromByte(DataArrayAdapter adapter,
                double[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayByte targetView = new ArrayByte(trueExtents);
            if (outExtents == null)
            {
                outExtents = new double[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                double oldMin = outExtents[0];
                double oldMax = outExtents[1];
                double newMin = targetView.getValue(0);
                double newMax = targetView.getValue(1);
                if (newMin < oldMin)
                    outExtents[0] = newMin;
                if (newMax > oldMax)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public BigDecimal[] CombineFromByte(DataArrayAdapter adapter,
                BigDecimal[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayByte targetView = new ArrayByte(trueExtents);
            if (outExtents == null)
            {
                outExtents = new BigDecimal[] {new BigDecimal((double)targetView.getValue(0)),
                        new BigDecimal((double)targetView.getValue(1))};
            }
            else
            {
                BigDecimal oldMin = outExtents[0];
                BigDecimal oldMax = outExtents[1];
                BigDecimal newMin = new BigDecimal((double)targetView.getValue(0));
                BigDecimal newMax = new BigDecimal((double)targetView.getValue(1));
                if (newMin.compareTo(oldMin) < 0)
                    outExtents[0] = newMin;
                if (newMax.compareTo(oldMax) > 0)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public long[] CombineFromLong(DataArrayAdapter adapter,
                long[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayLong targetView = new ArrayLong(trueExtents);
            if (outExtents == null)
            {
                outExtents = new long[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                long oldMin = outExtents[0];
                long oldMax = outExtents[1];
                long newMin = targetView.getValue(0);
                long newMax = targetView.getValue(1);
                if (newMin < oldMin)
                    outExtents[0] = newMin;
                if (newMax > oldMax)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public long[] CombineFromInt(DataArrayAdapter adapter,
                long[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayInt targetView = new ArrayInt(trueExtents);
            if (outExtents == null)
            {
                outExtents = new long[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                long oldMin = outExtents[0];
                long oldMax = outExtents[1];
                long newMin = targetView.getValue(0);
                long newMax = targetView.getValue(1);
                if (newMin < oldMin)
                    outExtents[0] = newMin;
                if (newMax > oldMax)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public long[] CombineFromShort(DataArrayAdapter adapter,
                long[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayShort targetView = new ArrayShort(trueExtents);
            if (outExtents == null)
            {
                outExtents = new long[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                long oldMin = outExtents[0];
                long oldMax = outExtents[1];
                long newMin = targetView.getValue(0);
                long newMax = targetView.getValue(1);
                if (newMin < oldMin)
                    outExtents[0] = newMin;
                if (newMax > oldMax)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public long[] CombineFromByte(DataArrayAdapter adapter,
                long[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayByte targetView = new ArrayByte(trueExtents);
            if (outExtents == null)
            {
                outExtents = new long[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                long oldMin = outExtents[0];
                long oldMax = outExtents[1];
                long newMin = targetView.getValue(0);
                long newMax = targetView.getValue(1);
                if (newMin < oldMin)
                    outExtents[0] = newMin;
                if (newMax > oldMax)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public BigDecimal[] CombineFromBigDecimal(DataArrayAdapter adapter,
                BigDecimal[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayBigDecimal targetView = new ArrayBigDecimal(trueExtents);
            if (outExtents == null)
            {
                // The BigDecimal extents are used without any conversion.
                outExtents = new BigDecimal[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                BigDecimal oldMin = outExtents[0];
                BigDecimal oldMax = outExtents[1];
                BigDecimal newMin = targetView.getValue(0);
                BigDecimal newMax = targetView.getValue(1);
                if (newMin.compareTo(oldMin) < 0)
                    outExtents[0] = newMin;
                if (newMax.compareTo(oldMax) > 0)
                    outExtents[1] = newMax;
            }
            return outExtents;
        }

        /**
         * Combine old and new extents
         * @param adapter data array adapter
         * @param outExtents output extents
         */
        public Date[]    CombineFromDate(DataArrayAdapter adapter,
                Date[] outExtents)
        {
            Array trueExtents = adapter.getTrueExtents();
            if (trueExtents == null || trueExtents.getNumValues() != 2)
                return outExtents;
            ArrayDate targetView = new ArrayDate(trueExtents);
            if (outExtents == null)
            {
                outExtents = new Date[] {targetView.getValue(0), targetView.getValue(1)};
            }
            else
            {
                Date oldMin = outExtents[0];
                Date oldMax = outExtents[1];
                Date newMin = targetView.getValue(0);
                Date newMax = targetView.getValue(1);
                // before and after are strict, so an equal date leaves the existing bound in
                // place.
                if (newMin.before(oldMin))
                    outExtents[0] = newMin;
                if (newMax.after(oldMax))
                    outExtents[1] = newMax;
            }
            return outExtents;
        }
    }

    private static final String COPYRIGHT = "Copyright 1997-2000 Example Vendor";
    private static final String releaseInfo = "OV31/65479";

    /**
     * This passes this during field initialization, after the superclass constructor has finished.
     * It is the only input this component registers and the source of every query.
     */
    private FieldSourceProxy m_inputField = new FieldSourceProxy(this, "inputField");
}

package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeFloat;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentBase;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LogAxisMapImpl;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.math.BigDecimal;

/**
 * <p>
 * The LogAxisMap component is responsible for generating an IAxisMap logarithmic object which
 * describes the mapping between data and axis scene coordinates. This component can create an axis
 * map object from user supplied start and end values to an axis with specified min and max
 * coordinates. It can also generate an axis map based on the input field to an axis with a
 * specified min and max coordinate. Data valid for an axis include positive real numbers
 * (not 0) and Date objects.
 * </p>
 * <pre>{@code
 * ...
 * AxisMarkerAxis axis1 = new AxisMarkerAxis(); // AxisMarkerAxis and NonUniformAxis support log mappings
 * // Axis will be located at (0.2f, 0.1f, 0), and will have a length of 0.8f, in the +x direction
 * axis1.setAxisDescription(new AxisDescription(new Point3(0.2f,0.1f,0.0f), 0.8f, new Vector3(1,0,0)));
 *
 * ...
 * LogAxisMap axisMap1 = new LogAxisMap();
 * axis1.setAxisMapSource(axisMap1.getOutputAxisMap());
 *
 * // Using field source, we will get data extents from data and apply those to coordinate extents
 * axisMap1.connectInputField(reader.getFieldSource());
 * axisMap1.setMinCoordinate(0.1f);
 * axisMap1.setMaxCoordinate(0.9f);
 * axisMap1.setDataCollection(DataCollectionEnum.NODE_DATA);
 * axisMap1.setArrayIndex(0); // will use first data array
 *
 * // Mapping can also reverse data
 * axisMap1.setMaxCoordinate(0.1f);
 * axisMap1.setMinCoordinate(0.9f);
 *
 * // Data start/end values (data limits) can be overriden as well
 * axisMap1.setStartValue(2);
 * axisMap1.setEndValue(10);
 * axisMap1.setMaxCoordinate(0.1f);
 * axisMap1.setMinCoordinate(0.9f);
 *
 * </pre>
 * 
 * <p>
 * <b>Property Control:</b>
 * <br>
 * The following properties are controlled and cannot be resetProperty'd:
 * <ul>
 * <li>{@code getCurrencyFormat()} to change the singular attached currency format object use 
 * ICurrencyFormat property setter methods
 * <li>{@code getNumberFormat()} to change the singular attached number format object use 
 * INumberFormat property setter methods
 * </ul>
 * </p>
 * 
 * @see IField
 * @see INonUniformAxisMap
 * @see NonUniformAxis
 * @see FirstDifferenceAxisMap
 */
public class LogAxisMap extends ComponentBase implements ISimpleDispatched
{
    //////////////////////////////////////////////////////////////////////
    // Member Variables
    /** Standard openViz Copyright Notice. */
    static private final String COPYRIGHT_NOTICE =
        "Copyright 1997-2012 Example Corp"; 

    //////////////////////////////////////////////////////////////////////
    // Public Constants

    /**
     * The LogAxisMap cannot compute valid extents. This normally occurs when the input field to 
     * the axis map is not a valid field.  Try specifying your own extents via setStartValue 
     * or setEndValue or disconnect the input field and set the field source to null.
     *
     * @see #E_INVALID_DATA_ARRAY
     */
    public static final int E_EXTENTS_NOT_SET = 1;
    /**
     * The data collection specified is invalid. For datasets that do not have a specific
     * type of data, then it is invalid to attempt to read from that data collection.
     *
     * @see IField#getCellSetDataCollection
     * @see IField#getCellDataCollection
     * @see IField#getNodeDataCollection
     * @see ICellSetCollection#getNumCellSets
     */
    public static final int E_INVALID_DATA_COLLECTION = 2;
    /**
     * The LogAxisMap encountered an invalid data array object. This may occur if the 
     * data array index or data collection is set incorrectly for the provided data.  Try 
     * reading the data using the DataArrayIterator to determine which data arrays contain
     * numeric data.
     *
     * @see DataArrayIterator
     * @see #E_UNSUPPORTED_DATA_TYPE
     * @see #E_EXTENTS_NOT_SET
     */
    public static final int E_INVALID_DATA_ARRAY = 3;
    /**
     * The data type specified by the data collection and index is not supported. 
     * The data must be numeric and dates are not supported.  
     * 
     * @see DataCollectionEnum
     * @see DataArrayIterator
     */
    public static final int E_UNSUPPORTED_DATA_TYPE = 4;
    /**
     * The data value is invalid for a logarithmic axismap.   Values less than or equal
     * to 0 are invalid on a log axis.
     * 
     * @see #E_UNSUPPORTED_DATA_TYPE
     */
    public static final int E_INVALID_DATA_VALUE = 5;
    /**
     * The coordinate list is invalid.  For example, 2 floats should be provided for a 2D axis.
     */
    public static final int E_INVALID_COORDINATES = 6;   
    /**
     * The LogAxisMap cannot compute valid extents. This normally occurs when the input field to 
     * the axis map is not a valid field.  Try specifying your own extents via setStartValue 
     * or setEndValue or disconnect the input field and set the field source to null.
     *
     * @see #E_INVALID_DATA_ARRAY
     * @see #E_EXTENTS_NOT_SET
     */
    public static final int E_UNABLE_TO_CALCULATE_EXTENTS = 7;
    /**
     * The LogAxisMap found an invalid data array object. This may occur if the 
     * data collection contains multiple data arrays which have different types.  Ensure
     * that all data arrays in the data collection are of the same data type. 
     *
     * @see IDataArrayCollection#getDataType
     * @see #E_INVALID_DATA_ARRAY
     */
    public static final int E_MISMATCHED_DATA_TYPES = 8;   
    
    //////////////////////////////////////////////////////////////////////
    // Version Constants
    //
    private static final String releaseTag = "OV31/65479";

    //////////////////////////////////////////////////////////////////////
    // Private Member Variables

    // Property Variables

    // Input
    private FieldSourceProxy inputFieldSource;
    private AxisMapSource outputAxisMapSource;

    // Extents: There are two ways to initialize the extents - one is to set the start
    // and end value.
    //
    private AttributeObject startValue = new AttributeObject("startValue");
    /**
     * Start and end values are stored as plain Objects. A BigDecimal pairs with BigDecimal extents
     * and any other number pairs with double extents; simpleUpdate enforces this pairing.
     */
    private AttributeObject endValue = new AttributeObject("endValue");

    // The other is to derive the end values from the specified field - the coordinate
    // range is then mapped to the data range.
    private AttributeFloat minCoordinate = new AttributeFloat("minCoordinate");
    /**
     * The min and max coordinates are used only as a pair. simpleUpdate rejects a setup where
     * exactly one of them is user set.
     */
    private AttributeFloat maxCoordinate = new AttributeFloat("maxCoordinate");
    private AttributeEnum dataCollection =
            new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);
    /**
     * Arrays and cell sets are chosen by index, defaulting to the first. The processAll flags
     * override these indices.
     */
    private AttributeInt arrayIndex = new AttributeInt("arrayIndex", new Integer(0));
    private AttributeBoolean processAllArrays = new AttributeBoolean("processAllArrays", new Boolean(false));
    private AttributeInt cellSetIndex = new AttributeInt("cellSetIndex", new Integer(0));
    private AttributeBoolean processAllCellSets = new AttributeBoolean("processAllCellSets", new Boolean(false));

    // Attributes
    private AttributeString label = new AttributeString("label");
    private AttributeString unit = new AttributeString("unit");
    private AttributeEnum base = new AttributeEnum("base", LogBaseEnum.BASE_10); 
    private AttributeFloat coordinatePadding = 
            new AttributeFloat("coordinatePadding", new Float(0.0f), AttributeBehaviorModeEnum.NONE, true);
    private AttributeBoolean useTrueExtents =
            new AttributeBoolean("useTrueExtents", new Boolean(false));

    
    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;

    //////////////////////////////////////////////////////////////////////
    // Public Methods

    /**
     * Constructor.
     */
    public LogAxisMap()
    {
        this("LogAxisMap");
    }
    
    /**
     * Constructor with name.
     *
     * @param name Name string for this object.
     */
    public LogAxisMap(String name)
    {
        // Initialize base class
        super(name);
        
        // Register Attributes with base classes attribute list.
        AttributeList attrList = getAttributeList();
        // Every attribute must be registered here for the base class to manage it. The same
        // attributes also appear, in enum order, in the table inside resetProperty.
        attrList.addAttribute(startValue);
        attrList.addAttribute(endValue);
        attrList.addAttribute(minCoordinate);
        attrList.addAttribute(maxCoordinate);
        attrList.addAttribute(dataCollection);
        attrList.addAttribute(arrayIndex);
        attrList.addAttribute(processAllArrays);
        attrList.addAttribute(cellSetIndex);
        attrList.addAttribute(processAllCellSets);
        attrList.addAttribute(label);
        attrList.addAttribute(unit);
        attrList.addAttribute(base);
        attrList.addAttribute(coordinatePadding);
        attrList.addAttribute(useTrueExtents);

        // Register Simple Inputs
        inputFieldSource = new FieldSourceProxy(this, "inputField");
        // This is the only input port. Field data is read from it only when the start or end value
        // is not user set.
        _addInputDataSource(inputFieldSource);

        // Register Simple Outputs
        outputAxisMapSource = new AxisMapSource(this, "outputAxisMap");
        _addOutputDataSource(outputAxisMapSource);

        // Register the Dispatcher
        _setDispatcher(new SimpleDispatcher(this));

        // The getters return these format instances and never replace them. Callers change
        // formatting through their setters, and those same objects are passed to every
        // LogAxisMapImpl built in simpleUpdate.
        currencyFormat = new CurrencyFormat(this);
        numberFormat = new NumberFormat(this);
    }

    /**
     * Set the input field source. If this axis map is being used to generate an
     * axis map (e.g. it will be set on an axis, etc) using data coordinate
     * extents via the setMin/MaxCoordinates attributes then this source is
     * required in order to get the data extents.
     * 
     * @param source Field source.
     * 
     * @see #getOutputAxisMap
     * @see #connectInputField
     */
    public synchronized void setInputField(IFieldSource source)
    {
        inputFieldSource.setSource(source);
    }

    /**
     * Connect a field source to the input field port.
     * If this axis map is being used to generate an
     * axis map (e.g. it will be set on an axis, etc) using data coordinate
     * extents via the setMin/MaxCoordinates attributes then this source is
     * required in order to get the data extents.
     * 
     * @param source IField source.
     * 
     * @see #setInputField
     */
    public synchronized void connectInputField(IFieldSource source)
    {
        inputFieldSource.connect(source);
    }

    /**
     * Get the OutputAxisMap property.
     * 
     * @return Output axis map source.
     */
    public synchronized IAxisMapSource getOutputAxisMap()
    {
        return outputAxisMapSource;
    }

    /**
     * Get data start value.
     * 
     * @return Data start value.
     * 
     * @see #setStartValue
     */
    public final synchronized Object getStartValue()
    {
        return startValue.getValue();
    }

    /**
     * Set the start value of the data range.
     * 
     * @param value The start value.
     * 
     * @see #getStartValue
     * @see #setEndValue
     */
    public final synchronized void setStartValue(Object value)
    {
        // A null value resets the start value and always sends an update. A non-null value returns
        // early only when the current value is user set, has the same class and is equal.
        // BigDecimal uses equals, which also compares scale, so 1.0 and 1.00 count as a change.
        // Other classes are compared as doubles, and a non-number of the same class throws
        // IllegalArgumentException. A value of a new class, or one replacing a value that is not
        // user set, is stored without any type check.
        if (value != null)
        {

            // nothing to do if equal to the current value set by user

            if (startValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                if (getStartValue() != null && value.getClass() == getStartValue().getClass())
                {
                    // BigDecimal values are compared with equals rather than through doubleValue,
                    // so values that differ beyond double precision still count as a change.
                    if (value instanceof BigDecimal)
                    {
                        if (((BigDecimal)getStartValue()).equals((BigDecimal)value))
                        {
                            return;
                        }
                    }
                    else
                    {
                        if (!TypeUtil.isNumber(value))
                        {
                            throw new IllegalArgumentException("Invalid data type");
                        }
                        if (startValue.doubleValue() == TypeUtil.doubleValue(value))
                        {
                            return;
                        }
                    }
                }
            }
            startValue.setValue(value);
        }
        else
        {
            startValue.resetValue();
        }
        sendUpdateNeeded();
    }

    /**
     * Get the end value of the data range.
     * 
     * @return End value.
     * 
     * @see #setEndValue
     */
    public final synchronized Object getEndValue()
    {
        return endValue.getValue();
    }

    /**
     * Set the end value of the data range.
     * 
     * @param value The end value.
     * 
     * @see #getEndValue
     * @see #setStartValue
     */
    public final synchronized void setEndValue(Object value)
    {
        // The same rules as setStartValue apply. Null resets, and the early return happens only
        // for a user-set value of the same class and equal value.
        if (value != null)
        {
            // nothing to do if equal to the current value set by user

            if (endValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                
                if (getEndValue() != null && value.getClass() == getEndValue().getClass())
                {
                    if (value instanceof BigDecimal)
                    {
                        if (((BigDecimal)getEndValue()).equals((BigDecimal)value))
                        {
                            return;
                        }
                    }
                    else
                    {
                        if (!TypeUtil.isNumber(value))
                        {
                            throw new IllegalArgumentException("Invalid data type");
                        }
                        if (endValue.doubleValue() == TypeUtil.doubleValue(value))
                        {
                            return;
                        }
                    }
                }
            }
            endValue.setValue(value);
        }
        else
        {
            endValue.resetValue();
        }
        sendUpdateNeeded();
    }

    /**
     * Get the min coordinate of the data range.
     * 
     * @return Min coordinate.
     * 
     * @see #setMinCoordinate
     */
    public final synchronized Float getMinCoordinate()
    {
        return minCoordinate.getValue();
    }

    /**
     * Set the minimum coordinate of the data range.
     * 
     * @param value Minimum coordinate.
     * 
     * @see #getMinCoordinate
     * @see #setMaxCoordinate
     */
    public final synchronized void setMinCoordinate(Float value)
    {
        // The equality shortcut applies only once the coordinate is user set. Otherwise the value
        // is always stored, even if it equals the default, because simpleUpdate decides by source
        // mode rather than by value.
        if (value != null)
        {
            if (minCoordinate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                if (getMinCoordinate().floatValue() == value.floatValue())
                {
                    return;
                }
            }
            minCoordinate.setValue(value);
        }
        else
        {
            minCoordinate.resetValue();
        }
        sendUpdateNeeded();
    }

    /**
     * Get the max coordinate of the data range.
     * 
     * @return Max coordinate.
     * 
     * @see #setMaxCoordinate
     */
    public final synchronized Float getMaxCoordinate()
    {
        return maxCoordinate.getValue();
    }

    /**
     * Set the max coordinate of the data range.
     * 
     * @param value Max coordinate.
     * 
     * @see #getMaxCoordinate
     * @see #setMinCoordinate
     */
    public final synchronized void setMaxCoordinate(Float value)
    {
        // The same rule as setMinCoordinate applies. simpleUpdate needs both coordinates user set,
        // or neither.
        if (value != null)
        {
            if (maxCoordinate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                if (getMaxCoordinate().floatValue() == value.floatValue())
                {
                    return;
                }
            }
            maxCoordinate.setValue(value);
        }
        else
        {
            maxCoordinate.resetValue();
        }
        sendUpdateNeeded();
    }

    /**
     * Get data collection that is used to get data range.
     * 
     * @return DataCollectionEnum value.
     * 
     * @see #setDataCollection
     */
    public final synchronized DataCollectionEnum getDataCollection()
    {
        return (DataCollectionEnum) dataCollection.getValue();
    }

    /**
     * Set the data collection that is used to get data range.
     * 
     * @param collection DataCollectionEnum enum.
     * 
     * @see #getDataCollection
     */
    public final synchronized void setDataCollection(DataCollectionEnum collection)
    {
        if(getDataCollection() == collection)
        {
            return;
        }
        
        dataCollection.setValue(collection);
        sendUpdateNeeded();
    }

    /**
     * Get the index value of the data array that defines the range.
     * 
     * @return Array index.
     * 
     * @see #setArrayIndex
     */
    public final synchronized int getArrayIndex()
    {
        return arrayIndex.getValue().intValue();
    }

    /**
     * Set the array index of the data array that defines the range.
     * 
     * @param index Array index.
     * 
     * @see #getArrayIndex
     */
    public final synchronized void setArrayIndex(int index)
    {
        if(getArrayIndex() == index)
        {
            return;
        }
        
        arrayIndex.setValue(new Integer(index));
        sendUpdateNeeded();
    }

    /**
     * Get the process all arrays flag for this axis map. This flag specifies whether to
     * use all the data in all the arrays or only the data at the index specified by the
     * array index attribute.
     * 
     * @return The Enable Process all Arrays property.
     * 
     * @see #setProcessAllArrays
     */
    public final synchronized boolean getProcessAllArrays()
    {
        return processAllArrays.getValue().booleanValue();
    }

    /**
     * Set the process all arrays flag for this axis map. This flag specifies whether to
     * use all the data in all the arrays or only the data at the index specified by the
     * array index attribute.
     * 
     * @param enabled If True, use all the data in all the arrays. If False, use only
     *            the data from the array specified by the
     *            array index attribute.
     * 
     * @see #getProcessAllArrays
     */
    public final synchronized void setProcessAllArrays(boolean enabled)
    {
        if(getProcessAllArrays() == enabled)
        {
            return;
        }
        
        processAllArrays.setValue(new Boolean(enabled));
        sendUpdateNeeded();
    }

    /**
     * Get the index value of the cell set that defines the range.
     * 
     * @return Cell set index.
     * 
     * @see #setCellSetIndex
     */
    public final synchronized int getCellSetIndex()
    {
        return cellSetIndex.getValue().intValue();
    }

    /**
     * Set the index value of the cell set that defines the range.
     * 
     * @param index Cell set index.
     * 
     * @see #getCellSetIndex
     */
    public final synchronized void setCellSetIndex(int index)
    {
        if(getCellSetIndex() == index)
        {
            return;
        }
        
        cellSetIndex.setValue(new Integer(index));
        sendUpdateNeeded();
    }

    /**
     * Get the process all cell sets flag for this axis map. If a cell data collection is
     * being used this flag specifies whether to use all the data in all the cell sets or only
     * the data at the index specified by the cell set index attribute.
     * 
     * @return The Enable Process all Cell sets property.
     * 
     * @see #setProcessAllCellSets
     */
    public final synchronized boolean getProcessAllCellSets()
    {
        return processAllCellSets.getValue().booleanValue();
    }

    /**
     * Set the process all cell sets flag for this axis map. If a cell data collection is
     * being used this flag specifies whether to use all the data in all the cell sets or only
     * the data at the index specified by the cell set index attribute.
     * 
     * @param enabled If True, use all the data in all the cell sets. If False, use only
     *            the data from the cell set specified by the
     *            cell set index attribute.
     * 
     * @see #getProcessAllCellSets
     */
    public final synchronized void setProcessAllCellSets(boolean enabled)
    {
        if(getProcessAllCellSets() == enabled)
        {
            return;
        }
        
        processAllCellSets.setValue(new Boolean(enabled));
        sendUpdateNeeded();
    }

    /**
     * Get the label for the axis map.
     * 
     * @return The axis label.
     * 
     * @see #setLabel
     */
    public final synchronized String getLabel()
    {
        return label.getValue();
    }

    /**
     * Set the label for this axis map.
     * 
     * @param value The axis label.  Setting this value to null resets the label.
     * 
     * @see #getLabel
     */
    public final synchronized void setLabel(String value)
    {
        // A null value resets the label and sends an update before the comparison below runs.
        if (value == null)
        {
            this.label.resetValue();
            sendUpdateNeeded();
        }

        // This is a reference comparison, so only the identical String instance counts as
        // unchanged. An equal but distinct string is stored again and triggers an update.
        if(getLabel() == value)
        {
            return;
        }
        
        this.label.setValue(value);
        sendUpdateNeeded();
    }

    /**
     * Get the unit for the axis map.
     * 
     * @return The axis unit.
     * 
     * @see #setUnit
     */
    public final synchronized String getUnit()
    {
        return unit.getValue();
    }

    /**
     * Set the unit for this axis map.
     * 
     * @param value The axis unit. Setting this value to null resets the unit.
     * 
     * @see #getUnit
     */
    public final synchronized void setUnit(String value)
    {
        if (value == null)
        {
            this.unit.resetValue();
            sendUpdateNeeded();
        }

        // This is a reference comparison, as in setLabel. An equal but distinct String is stored
        // again and sends an update.
        if(getUnit() == value)
        {
            return;
        }
        
        this.unit.setValue(value);
        sendUpdateNeeded();
    }    

    /** 
     * Get the base used in the logarithm calculation. 
     *
     * @return The base used when calculating the logarithm 
     * 
     * @see #setBase
     * @see LogBaseEnum
     */
    public final synchronized LogBaseEnum getBase()
    {
        return (LogBaseEnum)base.getValue();
    }
    
    /** 
     * Set the base used in the logarithm calculation. 
     *
     * @param logBase The base to use when calculating the logarithm
     * 
     * @see #getBase
     * @see LogBaseEnum
     */
    public final synchronized void setBase(LogBaseEnum logBase)
    {
        if(getBase() == logBase) 
        {
            return;
        }
        
        base.setValue(logBase);
        sendUpdateNeeded();
    }

    
    
    /**
     * Get state of the use true extents flag. Default is false. The true extents
     * is the most extreme data element (min or max) regardless of dimensionality.
     * The extents are the min and max per dimension or component
     * 
     * @return True if use true extents is enabled, False otherwise.
     * 
     * @see #setUseTrueExtents
     */
    public final synchronized boolean getUseTrueExtents()
    {
        return useTrueExtents.getValue().booleanValue();
    }

    /**
     * Set the use true extents flag which controls how the extents are set.  False
     * indicates that the default extents are used (min and max per dimension or component)
     * 
     * @param enabled If True the use true extents is enabled and we use the true extents
     * of the data. If False the default extents is used.
     * 
     * @see #getUseTrueExtents
     */
    public final synchronized void setUseTrueExtents(boolean enabled)
    {
        if(getUseTrueExtents() == enabled)
        {
            return;
        }
        
        useTrueExtents.setValue(new Boolean(enabled));
        sendUpdateNeeded();
    }
    
    /** 
     * Get the percentage amount of padding to add to the computed min and max 
     * coordinate. Defaults to 0 (no padding).
     * 
     * @return Return the percentage of padding to add to the computed min max coordinates
     *
     * @see #setCoordinatePadding
     */
    public final float getCoordinatePadding()
    {
        return readCoordinatePadding();
    }
    
    // Read property helper
    private float readCoordinatePadding()
    {
        return coordinatePadding.getValue().floatValue();
    }

    /** 
     * Set the percentage amount of padding to add to the computed min and max 
     * coordinate. Defaults to 0 (no padding).
     * 
     * @param padding The percentage of padding to add to the computed min max coordinates
     *
     * @see #getCoordinatePadding
     */
    public final void setCoordinatePadding(float padding)
    {
        // The equality shortcut applies only to a user-set value. The first call always stores the
        // padding, so it becomes user set even when it equals the default of 0.
        if(coordinatePadding.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        { 
            if(getCoordinatePadding() == padding)
            {
                return;
            }
        }   
            
        coordinatePadding.setValue(new Float(padding));
        sendUpdateNeeded();
    }
    
    /**
     * Get the input currency format which is used to format currency data for 
     * the label.
     * 
     * @return The currency format.
     */
    public final synchronized ICurrencyFormat getCurrencyFormat()
    {
        return currencyFormat;
    }
    
    /**
     * Get the input number format which is used to format number data for 
     * the label.
     * 
     * @return The number format.
     */
    public final synchronized INumberFormat getNumberFormat()
    {
        return numberFormat;
    }
    
    /**
     * Reset the specified property to its default value.
     * 
     * @param property Property to reset to default value.
     */
    public synchronized void resetProperty(
            LogAxisMapPropertyEnum property)
    {
        // Because of the parameter type, this test fails only for null, since a null reference is
        // never an instance of any type.
        if(property instanceof LogAxisMapPropertyEnum == false)
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }
        
        // ALL covers the whole ordinal range from INPUT_FIELD to USE_TRUE_EXTENTS. Any other value
        // covers just its own ordinal.
        int startProperty = property == LogAxisMapPropertyEnum.ALL
                ? LogAxisMapPropertyEnum.INPUT_FIELD.ordinal()
                : property.ordinal();
        int endProperty = property == LogAxisMapPropertyEnum.ALL ? LogAxisMapPropertyEnum.USE_TRUE_EXTENTS
                .ordinal() : property.ordinal();
        
        // AXISMAPValue values must match enum value, don't forget to offset
        final int axismapValuesOffset = LogAxisMapPropertyEnum.INPUT_FIELD.ordinal();

        boolean changed = false;

        // Slot i of this table serves the property whose ordinal is INPUT_FIELD's ordinal plus i.
        // The order must follow the enum exactly, so a property two ordinals past INPUT_FIELD
        // resolves to attrs[2], endValue. Slot 0 is null because the input field is a port, not an
        // attribute.
        IAttribute[] attrs = {null, // INPUT_FIELD is not attr
                startValue, endValue, minCoordinate, maxCoordinate, dataCollection, cellSetIndex, arrayIndex, processAllCellSets, processAllArrays,
                label, unit, base, coordinatePadding, useTrueExtents};
        for (int propertyCount = startProperty; propertyCount <= endProperty; propertyCount++)
        {
            if (attrs[propertyCount - axismapValuesOffset] != null)
            {
                // Only an attribute that was user set counts as a change, so resetting attributes
                // already at their defaults sends no update. Once changed is true, the mode is no
                // longer read, but every attribute in range is still reset.
                changed = changed
                        || attrs[propertyCount - axismapValuesOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
                attrs[propertyCount - axismapValuesOffset].resetValue();
            }
            else if (propertyCount == LogAxisMapPropertyEnum.INPUT_FIELD.ordinal())
            {
                // Disconnecting the input field always counts as a change, whatever its previous
                // state.
                changed = true;
                // exception situation
                inputFieldSource.setSource(null);
            }
        }

        if (changed)
        {
            sendUpdateNeeded();
        }
    }
    
    /**
     * Get the release version information for this instance.
     *
     * @return Version and release information string for this object.
     */
    @Override
    public synchronized String getReleaseInfo()
    {
        return releaseTag;
    }

    ////////////////////////////////////////////////////////////////////////
    // Update Method

    /*
     * Compute the array extents.  (Private Method)
     *
     * @return the array extents
     */
    private Array computeArrayExtents(IDataArrayCollection dataArrays)
    {
        // The result holds the min at index 0 and the max at index 1. Merging writes only those
        // two slots.
        Array arrayExtents = null;
        
        // Try to get the data array specified by the arrayIndex property
        int arrayIndex = 0;
        // With processAllArrays, the arrayIndex property is ignored. Array 0 seeds the extents and
        // arrays 1 to n-1 are folded in below.
        if(getProcessAllArrays() == false)
        {
            arrayIndex = getArrayIndex();
        }            
        
        // make sure array index is valid
        if( (arrayIndex < 0) || 
            (arrayIndex >= dataArrays.getNumDataArrays()) )
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
                                         E_INVALID_DATA_ARRAY, 
                                         "The specified data array was not found");
        }
        boolean useTrueExtents = getUseTrueExtents();
        IDataArray dataArray = dataArrays.getDataArray(arrayIndex);
        if (dataArray != null)
        {
            // The class of the first array fixes the class of the result. BigDecimal data keeps
            // BigDecimal extents, any other numeric class becomes double, and anything else raises
            // E_UNSUPPORTED_DATA_TYPE. An extents array with no values raises
            // E_UNABLE_TO_CALCULATE_EXTENTS.
            if (dataArray.getDataClass() == BigDecimal.class)
            {
                // The useTrueExtents flag selects the overall min and max of the data instead of
                // the per-dimension or per-component extents. The selected extents are cloned
                // before wrapping, so later merges write into the clone.
                arrayExtents = new ArrayBigDecimal(useTrueExtents ? (Array)dataArray
                        .getTrueExtents().clone() : (Array)dataArray.getExtents()
                        .clone());
                if (arrayExtents.getNumValues() <= 0)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            E_UNABLE_TO_CALCULATE_EXTENTS,
                            "Failed to get extents of input data to axis map.");
                }
            }
            else if (Common.isDataTypeNumeric(dataArray.getDataClass()))
            {
                arrayExtents = new ArrayDouble(useTrueExtents ? (Array)dataArray
                        .getTrueExtents().clone() : (Array)dataArray.getExtents()
                        .clone());
                if (arrayExtents.getNumValues() <= 0)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            E_UNABLE_TO_CALCULATE_EXTENTS,
                            "Failed to get extents of input data to axis map.");
                }
            }
            else
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                        E_UNSUPPORTED_DATA_TYPE,
                        "One of the specified data arrays is not scalar numeric or date");
            }

            // Check if we need to calc extents for all data arrays
            if (getProcessAllArrays())
            {
                int numDataArrays = dataArrays.getNumDataArrays();
                // condense the rest of the data arrays into the extents
                for (arrayIndex = 1; arrayIndex < numDataArrays; arrayIndex++)
                {
                    dataArray = dataArrays.getDataArray(arrayIndex);
                    if (dataArray == null)
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                E_INVALID_DATA_ARRAY, "The specified data array was not found");
                    }
                    if (dataArray.getDataClass() == BigDecimal.class)
                    {
                        if (arrayExtents.getDataClass() == BigDecimal.class)
                        {
                            ArrayBigDecimal nextArrayExtents = new ArrayBigDecimal(useTrueExtents ? dataArray
                                    .getTrueExtents()
                                    : dataArray.getExtents());
                            if (nextArrayExtents.getNumValues() <= 0)
                            {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                        E_UNABLE_TO_CALCULATE_EXTENTS,
                                        "Failed to get extents of input data to axis map.");
                            }
                            // get min value
                            if(nextArrayExtents.getValue(0).compareTo(((ArrayBigDecimal)arrayExtents).getValue(0)) < 0)
                            {
                                ((ArrayBigDecimal)arrayExtents).setValue(0, nextArrayExtents.getValue(0));
                            }
                            // The min and max are tested independently, so a single array can
                            // widen both ends.
                            if(nextArrayExtents.getValue(1).compareTo(((ArrayBigDecimal)arrayExtents).getValue(1)) > 0)
                            {
                                ((ArrayBigDecimal)arrayExtents).setValue(1, nextArrayExtents.getValue(1));
                            }                            
                        }
                        else
                        {
                            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                    E_MISMATCHED_DATA_TYPES, "Array data types did not match");
                        }
                    }
                    else if (Common.isDataTypeNumeric(dataArray.getDataClass()))
                    {
                        if (arrayExtents.getDataClass() == double.class)
                        {
                            ArrayDouble nextArrayExtents = new ArrayDouble(useTrueExtents ? dataArray.getTrueExtents() 
                                    : dataArray.getExtents());
                            if (nextArrayExtents.getNumValues() <= 0)
                            {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                        E_UNABLE_TO_CALCULATE_EXTENTS,
                                        "Failed to get extents of input data to axis map.");
                            }
                            // get min value
                            if(nextArrayExtents.getValue(0) < ((ArrayDouble)arrayExtents).getValue(0))
                            {
                                ((ArrayDouble)arrayExtents).setValue(0, nextArrayExtents.getValue(0));
                            }
                            if(nextArrayExtents.getValue(1) > ((ArrayDouble)arrayExtents).getValue(1))
                            {
                                ((ArrayDouble)arrayExtents).setValue(1, nextArrayExtents.getValue(1));
                            }
                        }
                        else
                        {
                            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                    E_MISMATCHED_DATA_TYPES, "Array data types did not match");
                        }
                    }
                    else
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                E_UNSUPPORTED_DATA_TYPE,
                                "One of the specified data arrays is not scalar numeric or date");
                    }
                }                    
            }            
            
            return arrayExtents;
        }
        else
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY,
                    "The specified data array was not found");
        }
    }
    
    /**
     * Update this component.
     */
    @Override
    public synchronized void simpleUpdate()
    {
        // clear out axis map output
        outputAxisMapSource.setAxisMap(null);
        
        // Get extents
        Array arrayExtents = null;
        
        // check access - o.k. if user has specified both start and end extents 
        if(endValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ||
           startValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
        {
            // The output was cleared above, so every exception or early return from here on leaves
            // no axis map published. A connected field is required because at least one of the
            // start and end values must come from the data.
            if (inputFieldSource.isConnected() == false)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_EXTENTS_NOT_SET,
                        "LogAxisMap requires either a valid field or user specified extents");
            }
        
            IField inputField = inputFieldSource.getSource().getField();
            // A connected source that currently has no field ends the update quietly instead of
            // throwing, and the output stays empty.
            if(inputField == null)
            {
                // nothing to do
                return;
            }
            
            // Node data comes from the field itself, while cell set and cell data come from its
            // mesh.
            if(getDataCollection() == DataCollectionEnum.NODE_DATA)
            {
                IDataArrayCollection dataArrayCollection = inputField.getNodeDataCollection();
                if (dataArrayCollection == null)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            E_INVALID_DATA_COLLECTION,
                            "The specified data collection was not found");
                }
                
                arrayExtents = computeArrayExtents(dataArrayCollection);            
            }
            else
            {
                IMesh mesh = inputField.getMesh();
                if(getDataCollection() == DataCollectionEnum.CELL_SET_DATA)
                {
                    IDataArrayCollection dataArrayCollection = mesh.getCellSetDataCollection();                
                    if (dataArrayCollection == null)
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                E_INVALID_DATA_COLLECTION,
                                "The specified data collection was not found");
                    }
                    
                    arrayExtents = computeArrayExtents(dataArrayCollection);
                }
                else if(getDataCollection() == DataCollectionEnum.CELL_DATA)
                {
                    // For cell data, each cell set of the collection supplies its own cell data
                    // collection.
                    ICellSetCollection cellSetCollection = mesh.getCellSetCollection();                
                    IDataArrayCollection dataArrayCollection = null;
                    
                    int cellSetIndex = 0;
                    if(getProcessAllCellSets() == false)
                    {
                        cellSetIndex = getCellSetIndex();
                    }
                    dataArrayCollection = cellSetCollection.getCellSet(cellSetIndex).getCellDataCollection();
                    if (dataArrayCollection == null)
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                E_INVALID_DATA_COLLECTION,
                                "The specified data collection was not found");
                    }                    
                    // The first result seeds the extents. The loop below starts at 1 so that this
                    // seed is not merged a second time.
                    arrayExtents = computeArrayExtents(dataArrayCollection);
                    
                    // check if we need to calc extents for all cell sets
                    if(getProcessAllCellSets())
                    {
                        // condense the rest of the cell sets into the extents
                        int numCellSets = cellSetCollection.getNumCellSets();
                        // Each further result is folded in the same way as in computeArrayExtents:
                        // a smaller min goes to index 0 and a larger max to index 1. Double and
                        // BigDecimal extents cannot be mixed, or E_MISMATCHED_DATA_TYPES is
                        // raised.
                        for(cellSetIndex = 1; cellSetIndex < numCellSets; cellSetIndex++)
                        {
                            dataArrayCollection = cellSetCollection.getCellSet(cellSetIndex).getCellDataCollection();
                            if (dataArrayCollection == null)
                            {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                        E_INVALID_DATA_COLLECTION,
                                        "The specified data collection was not found");
                            }                    
                            Array nextArrayExtents = computeArrayExtents(dataArrayCollection);
                            if (nextArrayExtents.getDataType() == double.class)
                            {
                                if (arrayExtents.getDataType() == double.class)
                                {
                                    // get min value
                                    if(((ArrayDouble) nextArrayExtents).getValue(0) < ((ArrayDouble) arrayExtents).getValue(0))
                                    {
                                        ((ArrayDouble) arrayExtents).setValue(0, ((ArrayDouble) nextArrayExtents).getValue(0));
                                    }
                                    if(((ArrayDouble) nextArrayExtents).getValue(1) > ((ArrayDouble) arrayExtents).getValue(1))
                                    {
                                        ((ArrayDouble) arrayExtents).setValue(1, ((ArrayDouble) nextArrayExtents).getValue(1));
                                    }
                                }
                                else
                                {
                                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                            E_MISMATCHED_DATA_TYPES, "Cell data types did not match");
                                }
                            }
                            else
                            {
                                if (arrayExtents.getDataClass() == BigDecimal.class)
                                {
                                    // get min value
                                    if(((ArrayBigDecimal) nextArrayExtents).getValue(0).compareTo(((ArrayBigDecimal) arrayExtents).getValue(0)) < 0) 
                                    {
                                        ((ArrayBigDecimal) arrayExtents).setValue(0, ((ArrayBigDecimal)nextArrayExtents).getValue(0));
                                    }
                                    if(((ArrayBigDecimal) nextArrayExtents).getValue(1).compareTo(((ArrayBigDecimal) arrayExtents).getValue(1)) > 0)
                                    {
                                        ((ArrayBigDecimal) arrayExtents).setValue(1, ((ArrayBigDecimal) nextArrayExtents).getValue(1));
                                    }
                                }
                                else
                                {
                                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                            E_MISMATCHED_DATA_TYPES, "Cell data types did not match");
                                }
                            }
                        }                    
                    }                    
                }
            }    
        }

        // set user specified data extents
        if(startValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            // check access - must match the data type of the end value if set by user
            if(startValue.getValue() instanceof BigDecimal)
            {
                // When only the start is user set, the data supplies the end. The start's type
                // must therefore match the computed extents: a BigDecimal start needs BigDecimal
                // extents. For example, a BigDecimal start with double node data raises
                // E_MISMATCHED_DATA_TYPES.
                if (endValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                {
                    if (arrayExtents.getDataClass() != BigDecimal.class)
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                E_MISMATCHED_DATA_TYPES,
                                "The user specified extents did not match the node data type");
                    }
                }
                else if(endValue.getValue() instanceof BigDecimal == false)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            E_MISMATCHED_DATA_TYPES,
                            "The user specified start and end extents did not match");
                }
            }
            else if(startValue.isNumber())
            {
                // A non-BigDecimal numeric start pairs with double extents, or with a numeric user
                // end value.
                if (endValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                {
                    if (arrayExtents.getDataClass() != double.class)
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                E_MISMATCHED_DATA_TYPES,
                                "The user specified extents did not match the node data type");
                    }
                }
                else if(endValue.isNumber() == false)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            E_MISMATCHED_DATA_TYPES,
                            "The user specified start and end extents did not match");
                }
            }
            
            if(startValue.getValue() instanceof BigDecimal)
            {                
                // The extents are null here only when both the start and end are user set, because
                // the field was not read. A new two-value array then holds the user pair.
                if (arrayExtents == null)
                {
                    arrayExtents = new ArrayBigDecimal(new Dimensions(2));
                }
                
                ((ArrayBigDecimal)arrayExtents).setValue(0, (BigDecimal)getStartValue());
            }
            else if(startValue.isNumber())
            {                
                if (arrayExtents == null)
                {
                    arrayExtents = new ArrayDouble(new Dimensions(2));
                }
                
                ((ArrayDouble)arrayExtents).setValue(0, startValue.doubleValue());
            }
        }
        
        if(endValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            // check access - must match the data type of the node data
            if(startValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                // This check applies only when the end alone is user set and must match the
                // computed extents. When both are user set, the start branch above has already
                // checked the pairing.
                if(endValue.getValue() instanceof BigDecimal)
                {
                    if(arrayExtents.getDataClass() != BigDecimal.class)
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
                                    "The user specified extents did not match the node data type");                            
                    }
                }
                else if(endValue.isNumber())
                {
                    if(arrayExtents.getDataClass() != double.class)
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
                                    "The user specified extents did not match the node data type");                            
                    }
                }                    
            }
                
            // When both values are user set, the array was created in the start branch with the
            // start's class, which the check above requires the end to match.
            if(endValue.getValue() instanceof BigDecimal)
            {
                ((ArrayBigDecimal)arrayExtents).setValue(1, (BigDecimal)getEndValue());
            }
            else if(endValue.isNumber())
            {         
                ((ArrayDouble)arrayExtents).setValue(1, endValue.doubleValue());
            }
        }
        
        // data must be > zero
        double minExtent = 0;
        double maxExtent = 0;
        // Both extent classes are reduced to double only for the positivity test. The axis map
        // still receives the extents in their original class.
        if (arrayExtents.getDataType() == BigDecimal.class)
        {
            minExtent = ((ArrayBigDecimal) arrayExtents).getValue(0).doubleValue();
            maxExtent = ((ArrayBigDecimal) arrayExtents).getValue(1).doubleValue();
        }
        else
        {
            minExtent = ((ArrayDouble) arrayExtents).getValue(0);
            maxExtent = ((ArrayDouble) arrayExtents).getValue(1);
        }
        // Anything below 1e-14 is treated as non-positive, so a tiny positive extent such as 1e-15
        // is also rejected with E_INVALID_DATA_VALUE. This test runs after the user start and end
        // values have replaced the computed ones, so it checks the final pair.
        if(minExtent < 1e-14 || maxExtent < 1e-14)
        {
            // When both extents fail, the min is reported.
            double dataValue = (minExtent < 1e-14) ? minExtent : maxExtent;
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_VALUE,
                                         "Data value(" + dataValue + ") is not valid for a log axis");
        }  

        // calculate the log of the extents (results are not used)
        Common.log10(minExtent);
        Common.log10(maxExtent);

        // use computed coordinates unless the user specified them
        LogAxisMapImpl axisMap = null;        
        // The coordinates must be either both unset, in which case LogAxisMapImpl places the axis
        // using the padding, or both user set. Setting only one raises E_INVALID_COORDINATES.
        if ((minCoordinate.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                && (maxCoordinate.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
        {
            // The padding is passed as the raw percentage value held by the attribute, with no
            // conversion here.
            axisMap = new LogAxisMapImpl(getBase(), arrayExtents, currencyFormat, numberFormat, coordinatePadding.getValue().floatValue());
        }
        else if (minCoordinate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER
                && maxCoordinate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            // make sure that the max is not smaller than the min
            if (getMinCoordinate() > getMaxCoordinate())
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                        E_INVALID_COORDINATES, "User specified coordinates were invalid");
            }
            // Index 0 holds the min coordinate and index 1 holds the max, matching the layout of
            // the data extents.
            ArrayFloat axisPositions = new ArrayFloat(new Dimensions(2));
            axisPositions.setValue(0, getMinCoordinate());
            axisPositions.setValue(1, getMaxCoordinate());

            axisMap = new LogAxisMapImpl(getBase(), arrayExtents, axisPositions, currencyFormat, numberFormat, coordinatePadding.getValue().floatValue());
        }
        else
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                    E_INVALID_COORDINATES, "Must specify both minimum and maximum coordinates");
        }
        
        // Set the label.        
        if(label.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // Any source mode other than UNSET is copied to the axis map, including values that
            // did not come from the user.
            axisMap.setLabel(label.getValue());
        }

        // Set the unit.
        if (unit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // The unit follows the same rule as the label: it is copied whenever its mode is not
            // UNSET.
            axisMap.setUnit(unit.getValue());
        }
        
        // Set the axismap on the source
        outputAxisMapSource.setAxisMap(axisMap);
    }
}

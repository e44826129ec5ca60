package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.BoundsIntervalEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.BinRanges;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.DataCheckEnum;
import com.zalnono.openviz3.fw.base.DataMapComponentBase;
import com.zalnono.openviz3.fw.base.DataMapSource;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.base.UniformDataMapBase;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.TypeUtil;
import com.zalnono.openviz3.layout.LogBaseEnum;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The <code>ContinuousDataMap</code> class is an abstract component that maps a continuous range of source values
 * onto destination values, using a source bounds array and a destination bounds array of equal size.
 * Source values may be mapped absolutely, or relative to the extents taken from the input field (or set explicitly).
 * Ascending or descending source bounds are permitted.
 */
public abstract class ContinuousDataMap
    extends DataMapComponentBase
    implements ISimpleFieldDispatched
{
    private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

    /**
     * The input field is not specified.
     */ 
    public static final int E_INVALID_INPUT_FIELD = 1;

    /**
     * The data collection was not found.
     */
    public static final int E_INVALID_DATA_COLLECTION = 2;

    /**
     * The source data array was not found.
     */
    public static final int E_INVALID_DATA_ARRAY = 3;

    /**
     * The cell set specified doesn't exist.
     */
    public static final int E_INVALID_CELL_SET = 4;

    /**
     * Data type not supported, must be either numerical or date.
     */
    public static final int E_UNSUPPORTED_DATATYPE = 5;

    /**
     * The size of the source bounds array does not match that of the destination bounds array.
     */
    public static final int E_INVALID_MAPPING_ARRAY = 6;

    /**
     * Minimum or Maximum extents have not been set
     */
    public static final int E_INVALID_EXTENTS = 7;

    /**
     * Input array and mapping array data type mismatch.
     */
    public static final int E_DATATYPE_MISMATCH = 8;

    /**
     * Failure occurred while trying to map values.
     */
    public static final int E_MAPVALUES_FAILED = 9;

    /**
     * An invalid array was specified.
     */
    public static final int E_INVALID_ARRAY = 10;

    /**
     * An invalid input argument was specified.
     */
    public static final int E_INVALID_ARGUMENT = 11;

    private static final String releaseInfo = "OV31/65479";

    /**
     * The input field, from which the extents used for relative mapping are taken.
     */
    protected FieldSourceProxy _inputField;

    /**
     * The output data map source. This is an accessor to the {@link #_dataMap} data-map.
     */
    private DataMapSource outputDataMapSource;

    /**
     * The data map exposed through the outputDataMapSource field.
     */
    protected DataMapBase _dataMap;

    /**
     * A component attribute that indicates where the extents are taken from: the node data collection,
     * the mesh's cell set data collection, or the cell data collection of the cell set given by the cell set index.
     */
    protected AttributeEnum _dataCollection;

    /**
     * This component attribute indicates the cell set (of the input field's mesh) that is used for cell data.
     */
    protected AttributeInt _cellSetIndex;

    /**
     * Index of the data array (collection) that is used to determine extents.
     */
    protected AttributeInt _extentsArrayIndex;

    /**
     * The minimum extent to use instead of actual data extent when scaling mapping.
     */
    private Object minExtent;

    /**
     * The maximum extent to use instead of actual data extent when scaling mapping.
     */
    private Object maxExtent;

    /**
     * The minimum value taken from the input field's extents.
     */
    private Object minValue;

    /**
     * The maximum value taken from the input field's extents.
     */
    private Object maxValue;

    /**
     * Constructor with default name.
     */
    public ContinuousDataMap() {
        this("LinearDataMapBase");
    }

    /**
     * Basic constructor.
     * @param name component name.
     */
    public ContinuousDataMap(String name) {
        super(name);

        // createDataMap runs inside this constructor, before a subclass's own field initializers
        // and constructor body. Implementations therefore cannot rely on subclass fields. The data
        // map must exist before the output source is bound to it.
        _inputField = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(_inputField);

        // Create implementation-specific data map.
        _dataMap = createDataMap();

        // Create the data map source adaptor object over this object.
        outputDataMapSource = new DataMapSource(this, "outputDataMap");
        outputDataMapSource.setDataMap(_dataMap);
        _addOutputDataSource(outputDataMapSource);

        // Defaults: node data, cell set 0 and data array 0.
        _dataCollection = new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);

        _cellSetIndex = new AttributeInt("cellSetIndex", new Integer(0));

        _extentsArrayIndex = new AttributeInt("extentsArrayIndex", new Integer(0));

        // Add attributes to the component's list of attributes.
        AttributeList attribList = getAttributeList();
        attribList.addAttribute(_dataCollection);
        attribList.addAttribute(_cellSetIndex);
        attribList.addAttribute(_extentsArrayIndex);

        // Until set, there are no explicit extents, and no field-derived ones until a
        // relative-mode update reads a field.
        minExtent = null;
        maxExtent = null;
        minValue = null;
        maxValue = null;

        // Set the interface through which simple update mechanism will function.
        _setDispatcher(new SimpleFieldDispatcher(this));
    }

    //
    // Abstract methods.
    //

    /**
     * Implementation-specific creation of datamap.
     * @return the data map that will be used by this component
     */
    protected abstract DataMapBase createDataMap();

    //
    // Getters/Setters
    //

    /**
     * Sets the input field to be used by this component to {@code field}.
     * @param field an IFieldSource, field source.
     */
    public final void setInputField(IFieldSource field) {
        _inputField.setSource(field);

        sendUpdateNeeded();
    }

    /**
     * Connects the specified field source, {@code dataSource}, to the component's input field.
     * @param dataSource A field source object to connect to the component's input field.
     */
    public final void connectInputField(IFieldSource dataSource) {
        _inputField.connect(dataSource);

        sendUpdateNeeded();
    }

    /**
     * Gets the output data map generated by a filter component.
     * @return the output data map object.
     */
    public final synchronized IDataMapSource getOutputDataMap() {
        return outputDataMapSource;
    }

    /**
     * Gets the current data collection indicator attribute.
     * @return the current data collection.
     */
    public final synchronized DataCollectionEnum getDataCollection() {
        return (DataCollectionEnum) _dataCollection.getValue();
    }

    /**
     * Sets the data collection to be the specified value.
     * @param dataCollection the new data collection value.
     */
    public final synchronized void setDataCollection(DataCollectionEnum dataCollection) {
        if ( getDataCollection() == dataCollection ) {
            return;
        }

        _dataCollection.setValue(dataCollection);
        sendUpdateNeeded();
    }

    /**
     * Returns the current cell set index.
     * @return the cell set index
     */
    public final synchronized int getCellSetIndex() {
        return (_cellSetIndex.getValue()).intValue();
    }

    /**
     * Sets the cell set index to be the specified value.
     * @param cellSetIndex an index to a cell set collection.
     */
    public synchronized void setCellSetIndex(int cellSetIndex) {
        if ( getCellSetIndex() == cellSetIndex ) {
            return;
        }

        _cellSetIndex.setValue(new Integer(cellSetIndex));

        sendUpdateNeeded();
    }

    /**
     * Returns the current extents array index.
     * @return the data array index
     */
    public final synchronized int getExtentsArrayIndex() {
        return (_extentsArrayIndex.getValue()).intValue();
    }

    /**
     * Sets the extents array index to be the specified value.
     * @param arrayIndex an index to a data array collection.
     */
    public synchronized void setExtentsArrayIndex(int arrayIndex) {
        if ( getExtentsArrayIndex() == arrayIndex ) {
            return;
        }

        _extentsArrayIndex.setValue(new Integer(arrayIndex));

        sendUpdateNeeded();
    }

    /**
     * Returns the current minimum extent. This may be null or a <code>Double, Date, or BigDecimal</code> object.
     * @return the minimum extent of the data array.
     */
    public final synchronized Object getMinExtent() {
        return minExtent;
    }

    /**
     * Sets the minimum extent to be the specified value. Accepted types are <code>Double, Date, BigDecimal, Float, Long, Integer, Short</code>;
     * <code>Float, Long, Integer</code> and <code>Short</code> values are converted to a Double object.
     * <p>
     * Note that this sends an update-needed flag to the component even
     * if the specified minimum extent equals the current one.
     * @param minExtent - new minimum extent.
     */
    public final synchronized void setMinExtent(Object minExtent) {
        // The class must match exactly, so subclasses such as java.sql.Timestamp are rejected.
        // Long values beyond 2^53 lose precision as Double: 9007199254740993 becomes
        // 9007199254740992.0. A rejected type throws before any state changes, keeping the
        // previous extent.
        if ( minExtent == null) {
            this.minExtent = null;
        }
        else {
            Class<? extends Object> type = minExtent.getClass();

            if ( type.equals(BigDecimal.class) ) {
                this.minExtent = minExtent;
            }
            else if ( type.equals(Date.class) ) {
                this.minExtent = minExtent;
            }
            else if ( type.equals(Double.class) ) {
                this.minExtent = minExtent;
            }
            else if (type.equals(Float.class) ) {
                this.minExtent = new Double(((Float) minExtent).doubleValue());
            }
            else if ( type.equals(Long.class) ) {
                this.minExtent = new Double(((Long) minExtent).doubleValue());
            }
            else if ( type.equals(Integer.class) ) {
                this.minExtent = new Double(((Integer) minExtent).doubleValue());
            }
            else if ( type.equals(Short.class)) {
                this.minExtent = new Double(((Short) minExtent).doubleValue());
            }
            else {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EXTENTS, "invalid minimum extents specified");
            }
        }

        // An explicit extent overrides the one read from the field. Clearing it falls back to the
        // field's value, which is null until a relative-mode update has read a field.
        if ( this.minExtent == null ) {
            _dataMap.setMinExtentValue(minValue);
        }
        else {
            _dataMap.setMinExtentValue(this.minExtent);
        }

        sendUpdateNeeded();
    }

    /**
     * Returns the current maximum extent. This may be null or a <code>Double, Date, or BigDecimal</code> object.
     * @return the maximum extent of the data array.
     */
    public final synchronized Object getMaxExtent() {
        return maxExtent;
    }

    /**
     * Sets the maximum extent to be the specified value.
     * <p>
     * Note that this sends an update-needed flag to the component even
     * if the specified maximum extent equals the current one.
     * @param extent - new maximum extent (see setMinExtent)
     */
    public final synchronized void setMaxExtent(Object extent) {
        // Accepts the same types and applies the same conversions and fallback as setMinExtent.
        if ( extent == null ) {
            this.maxExtent = null;
        }
        else {
            Class<? extends Object> type = extent.getClass();

            if ( type.equals(BigDecimal.class) ) {
                this.maxExtent = extent;
            }
            else if ( type.equals(Date.class) ) {
                this.maxExtent = extent;
            }
            else if ( type.equals(Double.class) ) {
                this.maxExtent = extent;
            }
            else if ( type.equals(Float.class) ) {
                this.maxExtent = new Double(((Float) extent).doubleValue());
            }
            else if ( type.equals(Long.class) ) {
                this.maxExtent = new Double(((Long) extent).doubleValue());
            }
            else if ( type.equals(Integer.class) ) {
                this.maxExtent = new Double(((Integer) extent).doubleValue());
            }
            else if ( type.equals(Short.class)) {
                this.maxExtent = new Double(((Short) extent).doubleValue());
            }
            else {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EXTENTS, "invalid maximum extents specified");
            }
        }

        if ( this.maxExtent == null ) {
            _dataMap.setMaxExtentValue(maxValue);
        }
        else {
            _dataMap.setMaxExtentValue(this.maxExtent);
        }

        sendUpdateNeeded();
    }

    /**
     * Gets the value mapping.
     * @return the enumerator defining how data values are mapped.
     */
    public final synchronized ValueMappingEnum getValueMapping() {
        return _dataMap.getValueMapping2();
    }

    /**
     * Set value mapping.
     * @param valueMapping absolute, relative.
     */
    public final synchronized void setValueMapping(ValueMappingEnum valueMapping) {
        // Setters that compare first skip the update when nothing changes. setLabel, setUnit,
        // setDefaultValue and the bounds setters always send one.
        if ( getValueMapping() == valueMapping ) {
            return;
        }

        _dataMap.setValueMapping2(valueMapping);
        sendUpdateNeeded();
    }

    /**
     * Gets the current out of range behavior.
     * @return the out-of-range behavior enumerator.
     */
    public final synchronized OutOfRangeBehaviorEnum getOutOfRangeBehavior() {
        return _dataMap.getOutOfRangeMode();
    }

    /**
     * Sets the datamap's out-of-range behavior.
     * @param behavior the new out of range behavior
     */
    public final synchronized void setOutOfRangeBehavior(OutOfRangeBehaviorEnum behavior) {
        if ( getOutOfRangeBehavior() == behavior ) {
            return;
        }

        _dataMap.setOutOfRangeBehavior3(behavior);
        sendUpdateNeeded();
    }

    /**
     * Gets the current boundaries interval behavior.
     * @return the bounds interval enumerator.
     */
    public final synchronized BoundsIntervalEnum getBoundsIntervalBehavior() {
        return _dataMap.getBoundsIntervalBehavior();
    }
    
    /**
     * Sets the boundaries interval behavior.
     * @param intervalType the new boundaries interval behavior value.
     */
    public final synchronized void setBoundsIntervalBehavior(BoundsIntervalEnum intervalType) {
        if ( getBoundsIntervalBehavior() == intervalType ) {
            return;
        }

        _dataMap.setBoundsIntervalBehavior2(intervalType);
        sendUpdateNeeded();
    }

    /**
     * Gets the current outer open bound behavior.
     * @return the outer open bound enumerator.
     */
    public final synchronized OuterOpenBoundEnum getOuterOpenBoundBehavior() {
        return _dataMap.getOuterOpenBoundBehavior();
    }
    
    /**
     * Sets the outer open bound behavior.
     * @param behavior the new outer open bound behavior value.
     */
    public final synchronized void setOuterOpenBoundBehavior(OuterOpenBoundEnum behavior) {
        if ( getOuterOpenBoundBehavior() == behavior ) {
            return;
        }

        _dataMap.setOuterOpenBoundBehavior2(behavior);
        sendUpdateNeeded();
    }
    
    /**
     * Gets the color interpolation.
     * @return the enumerator for color interpolation.
     */
    public final synchronized ColorInterpolationEnum getColorInterpolation() {
        return _dataMap.getColorInterpolation();
    }

    /**
     * Sets the color interpolation method (as an enum).
     * @param colorInterpolation the color interpolation of the datamap.
     */
    public final synchronized void setColorInterpolation(ColorInterpolationEnum colorInterpolation) {
        if ( getColorInterpolation() == colorInterpolation ) {
            return;
        }

        _dataMap.setColorInterpolation2(colorInterpolation);
        sendUpdateNeeded();
    }

    /**
     * Gets the coordinate interpolation.
     * @return the enumerator for coordinate interpolation.
     */
    public final synchronized CoordinateInterpolationEnum getCoordinateInterpolation() {
        return _dataMap.getCoordInterpolation();
    }

    /**
     * Sets the coordinate interpolation method (as an enum).
     * @param coordinateInterpolation the coordinate interpolation of the datamap.
     */
    public final synchronized void setCoordinateInterpolation(CoordinateInterpolationEnum coordinateInterpolation) {
        if ( getCoordinateInterpolation() == coordinateInterpolation ) {
            return;
        }

        _dataMap.setCoordInterpolation(coordinateInterpolation);
        sendUpdateNeeded();
    }

    /**
     * Sets a label to be associated with a data map.
     * @param label a string label.
     */
    public final synchronized void setLabel(String label) {
        _dataMap.setLabel(label);

        sendUpdateNeeded();
    }

    /**
     * Gets the label.
     * @return the string label.
     */
    public final synchronized String getLabel() {
        return _dataMap.getLabel();
    }

    /**
     * Sets the unit.
     * @param unit the string unit.
     */
    public final synchronized void setUnit(String unit) {
        _dataMap.setUnit(unit);

        sendUpdateNeeded();
    }

    /**
     * Gets the unit string.
     * @return the unit string.
     */
    public final synchronized String getUnit() {
        return _dataMap.getUnit();
    }

    /**
     * Sets the default data map output value.
     * @param defaultValue a default data value.
     */
    public final synchronized void setDefaultValue(Object defaultValue) {
        _dataMap.setDefaultValue3(defaultValue);

        sendUpdateNeeded();
    }

    /**
     * Gets the default data map output value.
     * @return the default value.
     */
    public final synchronized Object getDefaultValue() {
        return _dataMap.getDefaultValue();
    }

    /**
     * Sets the bounds array for the destination of the mapped data values. The array must not contain null values.
     * @param dataType the datatype of the bounds array to set.
     * @param boundsArray the new bounds array.
     */
    public final synchronized void setDestinationBounds(Class<?> dataType, Object boundsArray) {
        // createArray reports an unusable array as an Error, converted here, and a null element
        // shows up as a non-null mask, which is rejected. Type and size agreement with the source
        // bounds is checked only at mapping time.
        if ( boundsArray != null && boundsArray.getClass().isArray() ) {
            ArrayUtil.Result result;

            try {
                result = ArrayUtil.createArray(dataType, boundsArray);
            }
            catch( java.lang.Error e ) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY, "The bounds array is invalid");
            }
            Array boundsArray2 = result.getArray();

            if ( result.getNullMask() != null ) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY, "The bounds array must not contain null values");
            }

            _dataMap.setDestinationBounds2(boundsArray2);
            sendUpdateNeeded();
        }
        else {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY, "the bounds need to be a valid array");
        }
    }

    /**
     * Sets the source bounds. The bounds must be either all increasing or all decreasing; decreasing bounds
     * are stored in reverse order. Date and BigDecimal arrays keep their type, all others are converted to double.
     * @param boundsArray the new bounds array
     */
    public final synchronized void setSourceBounds(Object boundsArray) {
        // The element type picks the stored type. Date and BigDecimal keep theirs, and anything
        // else is requested as double, so an int[] of 0, 50, 100 becomes 0.0, 50.0, 100.0. The
        // data map then requires at least two values running one way; otherwise it throws a
        // ComponentException and no update is sent.
        if ( boundsArray != null && boundsArray.getClass().isArray() ) {
            Class<?> dataType;

            // Determine the data type from the array's element type.
            Class<?> elementType = boundsArray.getClass().getComponentType();

            if ( elementType.equals(Date.class) ) {
                dataType = Date.class;
            }
            else if( elementType.equals(BigDecimal.class) ) {
                dataType = BigDecimal.class;
            }
            else {
                dataType = double.class;
            }

            ArrayUtil.Result result;

            try {
                result = ArrayUtil.createArray(dataType, boundsArray);
            }
            catch( Error e ) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY, "The bounds array is invalid");
            }

            Array boundsArray2 = result.getArray();

            if ( result.getNullMask() != null ) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY, "The bounds array must not contain null values");
            }

            _dataMap.setSourceBounds3(boundsArray2);

            sendUpdateNeeded();
        }
        else {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY, "the bounds need to be a valid array");
        }
    }

    /**
     * Resets specified property/ies to defaults. To reset all properties in this component, pass ALL.
     * @param property a component property enumerator.
     */
    public synchronized void resetProperty(LinearDataMapPropertyEnum property) {
        // The parameter type already limits the argument, so this check rejects only null.
        if( !(property instanceof LinearDataMapPropertyEnum) ) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        // ALL expands to the ordinal range INPUT_FIELD through OUTER_OPEN_BOUND_BEHAVIOR, so every
        // resettable property must lie inside that range.
        int startingProperty = (property == LinearDataMapPropertyEnum.ALL) ? LinearDataMapPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal();

        int endingProperty = (property == LinearDataMapPropertyEnum.ALL) ? LinearDataMapPropertyEnum.OUTER_OPEN_BOUND_BEHAVIOR.ordinal() : property.ordinal();

        int firstProp = LinearDataMapPropertyEnum.INPUT_FIELD.ordinal();

        boolean remapNeeded = false;

        // Indexed by ordinal minus INPUT_FIELD's ordinal, so entries must follow the enum's
        // declaration order. Non-null entries are attribute-backed properties; null entries are
        // handled by the branches below.
        IAttribute[] attributes = {
            null,            // inputField
            _dataCollection,  // dataCollection
            _cellSetIndex,     // cellSetIndex
            _extentsArrayIndex,      // extentsArrayIndex
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        };

        // Most branches compare with the default first, so an update is requested only on change.
        // Input field, label, unit and both bounds always request one.
        for( int index = startingProperty; index <= endingProperty; ++index ) {
            if ( attributes[index - firstProp] != null ) {
                // Resetting an attribute requests an update only if the user had set it; a value
                // from any other source does not count.
                remapNeeded = ( remapNeeded == true || attributes[index - firstProp].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) ? true : false;

                attributes[index - firstProp].resetValue();
            }
            else if ( index == LinearDataMapPropertyEnum.INPUT_FIELD.ordinal() ) {
                remapNeeded = true;

                _inputField.setSource(null);
            }
            else if ( index == LinearDataMapPropertyEnum.DEFAULT_VALUE.ordinal() ) {
                if ( _dataMap.getDefaultValue() != null ) {
                    remapNeeded = true;

                    _dataMap.setDefaultValue3((Object) null);
                }
            }
            else if ( index == LinearDataMapPropertyEnum.MIN_EXTENT.ordinal() ) {
                if ( getMinExtent() != null ) {
                    remapNeeded = true;

                    // setMinExtent and setMaxExtent send their own update as well.
                    setMinExtent(null);
                }
            }
            else if ( index == LinearDataMapPropertyEnum.MAX_EXTENT.ordinal() ) {
                if ( getMaxExtent() != null ) {
                    remapNeeded = true;

                    setMaxExtent(null);
                }
            }
            else if ( index == LinearDataMapPropertyEnum.VALUE_MAPPING.ordinal() ) {
                if ( _dataMap.getValueMapping2() != ValueMappingEnum.ABSOLUTE ) {
                    remapNeeded = true;

                    _dataMap.setValueMapping2(ValueMappingEnum.ABSOLUTE);
                }
            }
            else if ( index == LinearDataMapPropertyEnum.OUT_OF_RANGE_BEHAVIOR.ordinal() ) {
                if ( _dataMap.getOutOfRangeMode() != OutOfRangeBehaviorEnum.USE_NULL ) {
                    remapNeeded = true;

                    _dataMap.setOutOfRangeBehavior3(OutOfRangeBehaviorEnum.USE_NULL);
                }
            }
            else if ( index == LinearDataMapPropertyEnum.COLOR_INTERPOLATION.ordinal() ) {
                if ( _dataMap.getColorInterpolation() != ColorInterpolationEnum.HSV_COUNTERCLOCKWISE ) {
                    remapNeeded = true;

                    _dataMap.setColorInterpolation2(ColorInterpolationEnum.HSV_COUNTERCLOCKWISE);
                }
            }
            else if ( index == LinearDataMapPropertyEnum.COORDINATE_INTERPOLATION.ordinal() ) {
                if ( _dataMap.getCoordInterpolation() != CoordinateInterpolationEnum.STRAIGHT ) {
                    remapNeeded = true;

                    _dataMap.setCoordInterpolation(CoordinateInterpolationEnum.STRAIGHT);
                }
            }
            else if ( index == LinearDataMapPropertyEnum.LABEL.ordinal() ) {
                remapNeeded = true;

                _dataMap.setLabel(new String());
            }
            else if ( index == LinearDataMapPropertyEnum.UNIT.ordinal() ) {
                remapNeeded = true;

                _dataMap.setUnit(new String());
            }
            else if ( index == LinearDataMapPropertyEnum.DESTINATION_BOUNDS.ordinal() ) {
                remapNeeded = true;

                _dataMap.clearDestinationBounds();
            }
            else if ( index == LinearDataMapPropertyEnum.SOURCE_BOUNDS.ordinal() ) {
                remapNeeded = true;

                _dataMap.clearSourceBounds();
            }
            else if ( index == LinearDataMapPropertyEnum.BOUNDS_INTERVAL_BEHAVIOR.ordinal() ) {
                if ( _dataMap.getBoundsIntervalBehavior() != BoundsIntervalEnum.OPEN_RIGHT ) {
                    remapNeeded = true;

                    _dataMap.setBoundsIntervalBehavior2(BoundsIntervalEnum.OPEN_RIGHT);
                }
            }
            else if ( index == LinearDataMapPropertyEnum.OUTER_OPEN_BOUND_BEHAVIOR.ordinal() ) {
                if ( _dataMap.getOuterOpenBoundBehavior() != OuterOpenBoundEnum.CLOSED ) {
                    remapNeeded = true;

                    _dataMap.setOuterOpenBoundBehavior2(OuterOpenBoundEnum.CLOSED);
                }
            }
        }

        if ( remapNeeded == true ) {
            sendUpdateNeeded();
        }
    }

    //
    // ISimpleFieldDispatched interface.
    // 

    /**
     * Provides release information about this component.
     * @return String
     */
    @Override
    public String getReleaseInfo() {
        return releaseInfo;
    }

    /**
     * {@inheritDoc}
     * For relative value mapping, takes the extents of the selected data array of the field and passes them
     * to the data map, unless explicit extents have been set.
     * @param field the input field.
     */
    @Override
    public void simpleUpdate(IField field) {
        // In absolute mode the field is not read, and the field-derived extents keep whatever the
        // last relative-mode update stored.
        if(_dataMap.getValueMapping2() == ValueMappingEnum.ABSOLUTE) {
            return;
        }

        // A missing field clears the field-derived extents, while explicit extents stay in force.
        if ( field == null ) {
            minValue = null;
            maxValue = null;

            if ( minExtent == null ) {
                _dataMap.setMinExtentValue((Object) null);
            }
            if ( maxExtent == null ) {
                _dataMap.setMaxExtentValue((Object) null);
            }

            return;
        }

        IMesh mesh = null;

        DataCollectionEnum dataCollection = this.getDataCollection();

        // Get the mesh object.
        mesh = field.getMesh();

        // If we don't have a mesh but a cell set/cell collection type was requested, there
        // is nothing we can do.
        if ( mesh == null && (dataCollection == DataCollectionEnum.CELL_SET_DATA || dataCollection == DataCollectionEnum.CELL_DATA) ) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
        }

        IDataArrayCollection collection = null;

        // Get the requested collection.
        if ( dataCollection == DataCollectionEnum.NODE_DATA ) {
            collection = field.getNodeDataCollection();
        }
        else if ( dataCollection == DataCollectionEnum.CELL_SET_DATA ) {
            collection = mesh.getCellSetDataCollection();
        }
        else if ( dataCollection == DataCollectionEnum.CELL_DATA ) {
            // For the cell data, verify that a cell set collection exists and we have
            // a valid cell set index.
            ICellSetCollection cellSetCollection = mesh.getCellSetCollection();

            if ( cellSetCollection != null ) {
                // Get the cell set index.
                int cellSetIndex = this.getCellSetIndex();

                if ( cellSetIndex >= cellSetCollection.getNumCellSets() ) {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET, "The specified cell set was not found");
                }

                ICellSet cellSet = cellSetCollection.getCellSet(cellSetIndex);

                if ( cellSet != null ) {
                    collection = cellSet.getCellDataCollection();
                }
            }
        }

        // Also reached for cell data when the mesh has no cell set collection or the chosen cell
        // set is null.
        if ( collection == null ) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
        }

        int numDataArrays = collection.getNumDataArrays();

        // Get the source data array used to extract extents.
        int extentsArrayIndex = _extentsArrayIndex.getValue().intValue();

        if ( extentsArrayIndex < 0 || extentsArrayIndex >= numDataArrays) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "The specified source array was not found");
        }

        // Get the IDataArray object from the collection.

        IDataArray dataArray = collection.getDataArray(extentsArrayIndex);

        if ( dataArray == null ) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "The specified source array was not found");
        }

        // The extents array is read as minimum at index 0 and maximum at index 1.
        Array extents = dataArray.getExtents();

        // extract the array's type
        Class<?> dataClass = extents.getDataClass();

        try {
            // the array can be either a date or of a standard numerical type for the extents values to be obtained properly
            if ( dataClass.equals(Date.class) ) {
                ArrayDate extentsValues = new ArrayDate(extents);
                // Copied into a new Date so the stored extent does not share the field's mutable
                // object.
                minValue = new Date(extentsValues.getValue(0).getTime());
                maxValue = new Date(extentsValues.getValue(1).getTime());
            }
            else if ( dataClass.equals(BigDecimal.class) ) {
                ArrayBigDecimal extentsValues = new ArrayBigDecimal(extents);
                minValue = extentsValues.getValue(0);
                maxValue = extentsValues.getValue(1);
            }
            else { // any other type is read as double
                // Any other element class is read through ArrayDouble, and a failed read of either
                // value is reported as E_INVALID_DATA_ARRAY.
                ArrayDouble extentsValues = new ArrayDouble(extents);
                minValue = new Double(extentsValues.getValue(0));
                maxValue = new Double(extentsValues.getValue(1));
            }
        }
        catch ( Throwable th ) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "Data Array extents must be either numerical or date");
        }

        // Field extents reach the data map only where no explicit extent has been set.
        if ( minExtent == null ) {
            _dataMap.setMinExtentValue(minValue);
        }
        if ( maxExtent == null ) {
            _dataMap.setMaxExtentValue(maxValue);
        }
    }

    /**
     * The <code>DataMapBase</code> class is an abstract class that represents the data mapping object
     * for the {@link com.zalnono.openviz3.filter.ContinuousDataMap}. Derived classes implement the
     * <code>getDelta</code> and <code>getBase</code> methods.
     */
    public abstract static class DataMapBase
        extends UniformDataMapBase
    {
        /**
         * srcBounds is held ascending, and descending records whether it was given the other way.
         * relativeSrcBounds and relativeSrcScales are the extent-scaled copies used in relative
         * mode and are rebuilt while boundsStale is set. inverted tracks whether dstBounds and
         * hsvDstBounds are currently reversed.
         */
        private Array dstBounds;
        private boolean inverted;
        private ArrayColor hsvDstBounds;
        private Array srcBounds;
        private Array srcScales;
        private boolean descending;
        private Array relativeSrcBounds;
        private Array relativeSrcScales;
        private boolean relativeDescending;
        private boolean boundsStale;

        private Object minExtentValue;
        private Object maxExtentValue;

        private ValueMappingEnum valueMapping;
        private OutOfRangeBehaviorEnum outOfRangeMode = OutOfRangeBehaviorEnum.USE_NULL;
        private ColorInterpolationEnum colorInterpolation;
        private CoordinateInterpolationEnum coordInterpolation;
        private Object defaultValue;
        private BoundsIntervalEnum boundsInterval;
        private OuterOpenBoundEnum outerOpenBound;

        private LinearMapper mapper;

        /**
         * Constructor.
         * @param parent - parent object.
         */
        public DataMapBase(ContinuousDataMap parent) {
            super( parent );

            // These defaults, together with outOfRangeMode's initializer, are the values
            // resetProperty restores.
            this.valueMapping = ValueMappingEnum.ABSOLUTE;

            // Starting stale makes the first relative-mode update build the relative bounds.
            this.boundsStale = true;
            this.colorInterpolation = ColorInterpolationEnum.HSV_COUNTERCLOCKWISE;
            this.coordInterpolation = CoordinateInterpolationEnum.STRAIGHT;

            mapper = new LinearMapper(this);

            this.boundsInterval = BoundsIntervalEnum.OPEN_RIGHT;
            this.outerOpenBound = OuterOpenBoundEnum.CLOSED;
        }

        //
        // UniformDataMapBase abstract method overrides.
        //

        /**
         * @param input - data to be mapped.
         * @param inputValid - valid mask
         * @return output array
         */
        @Override
        public ArrayResult _mapValues(Array input, NullMask inputValid) {
            if ( input == null ) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_MAPVALUES_FAILED, "input array must be non null");
            }

            Class<?> inputType = input.getDataClass();

            // This runs before updateScales because it throws a ComponentException for missing or
            // mismatched bounds, unsupported input or missing relative extents. updateScales would
            // otherwise hit these as a null dereference or a failed cast. Its returned type is not
            // used here.
            computeOutputDataType(inputType);

            Dimensions inputDims = input.getDimensions();

            updateScales();

            try {
                Class<?> type = inputType;

                // Wrapped numeric classes pass the check above but match none of these branches.
                // They end in the Error below and are reported as E_MAPVALUES_FAILED.
                if ( type != double.class ) {
                    if ( type == float.class ) {
                        ArrayFloat inputData = new ArrayFloat(input);
                        return mapper.mapValues(inputDims, inputData.getNativeArrayFloat(), inputValid);
                    }
                    else if ( type == long.class ) {
                        ArrayLong inputData = new ArrayLong(input);
                        return mapper.mapValues(inputDims, inputData.getNativeArrayLong(), inputValid);
                    }
                    else if ( type == int.class ) {
                        ArrayInt inputData = new ArrayInt(input);
                        return mapper.mapValues(inputDims, inputData.getNativeArrayInt(), inputValid);
                    }
                    else if ( type == short.class ) {
                        ArrayShort inputData = new ArrayShort(input);
                        return mapper.mapValues(inputDims, inputData.getNativeArrayShort(), inputValid);
                    }
                    else if ( type == byte.class ) {
                        ArrayByte inputData = new ArrayByte(input);
                        return mapper.mapValues(inputDims, inputData.getNativeArrayByte(), inputValid);
                    }
                    else if ( type == Date.class ) {
                        ArrayDate inputData = new ArrayDate(input);
                        return mapper.mapValues(inputDims, inputData.getNativeArrayDate(), inputValid);
                    }
                    else if ( type == BigDecimal.class ) {
                        ArrayBigDecimal inputData = new ArrayBigDecimal(input);
                        return mapper.mapValues(inputDims, inputData.getNativeArrayBigDecimal(), inputValid);
                    }
                    else {
                        throw new Error("can only map numeric or date types");
                    }
                }
                else {
                    ArrayDouble inputData = new ArrayDouble(input);
                    return mapper.mapValues(inputDims, inputData.getNativeArrayDouble(), inputValid);
                }
            }
            catch ( java.lang.Error e ) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_MAPVALUES_FAILED, e.getMessage());
            }
        }

        /**
         * @param inputType data type for the map.
         * @return the output datatype.
         */
        @Override
        public Class<?> _getOutputDataType(Class<?> inputType) {
            // The output type is always that of the destination bounds; the call above only
            // validates and throws on mismatch.
            this.computeOutputDataType(inputType);
            return dstBounds.getDataClass();
        }

        /**
         * Checks whether the specified data type matches the data type of the destination bounds.
         * @param inputType the data type to check.
         * @return with DataCheckEnum status
         */
        @Override
        public DataCheckEnum _checkOutputDataType(Class<?> inputType) {
            DataCheckEnum status;

            // if the destination bounds are not set yet, the check can't be
            // performed, so return MAYBE.
            if ( dstBounds == null || inputType == null ) {
                status = DataCheckEnum.MAYBE;
            }
            else {
                if ( inputType.equals(this.dstBounds.getDataClass()) ) {
                    status = DataCheckEnum.YES;
                }
                else {
                    status = DataCheckEnum.NO;
                }
            }

            return status;
        }

        /**
         * Maps a uniform range of values.
         * @param inputRange - an array holding the first and last value of the range.
         * @param outputLength - the number of elements the results array
         *                    should have.
         * @return an array result.
         */
        @Override
        public ArrayResult _mapUniformRange(Array inputRange, int outputLength) {
            // inputRange must hold at least two elements of a primitive numeric, Date or
            // BigDecimal class. Elements 0 and 1 are taken as the first and last value of the
            // range.
            if ( inputRange == null ) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_MAPVALUES_FAILED, "input range must be non null");
            }

            Class<?> inputType = inputRange.getDataClass();

            computeOutputDataType(inputType);

            updateScales();

            try {

                Class<?> type = inputType;

                if ( type == double.class ) {
                    double min = ((double[]) inputRange.getNativeArray())[0];
                    double max = ((double[]) inputRange.getNativeArray())[1];
                    return mapper.mapUniformRange(outputLength, min, max);
                }
                else if ( type == float.class ) {
                    float min = ((float[]) inputRange.getNativeArray())[0];
                    float max = ((float[]) inputRange.getNativeArray())[1];
                    return mapper.mapUniformRange(outputLength, min, max);
                }
                else if ( type == long.class ) {
                    long min = ((long[]) inputRange.getNativeArray())[0];
                    long max = ((long[]) inputRange.getNativeArray())[1];
                    return mapper.mapUniformRange(outputLength, min, max);
                }
                else if ( type == int.class ) {
                    int min = ((int[]) inputRange.getNativeArray())[0];
                    int max = ((int[]) inputRange.getNativeArray())[1];
                    return mapper.mapUniformRange(outputLength, min, max);
                }
                else if ( type == short.class ) {
                    short min = ((short[]) inputRange.getNativeArray())[0];
                    short max = ((short[]) inputRange.getNativeArray())[1];
                    return mapper.mapUniformRange(outputLength, min, max);
                }
                else if ( type == byte.class ) {
                    byte min = ((byte[]) inputRange.getNativeArray())[0];
                    byte max = ((byte[]) inputRange.getNativeArray())[1];
                    return mapper.mapUniformRange(outputLength, min, max);
                }
                else if ( type == Date.class ) {
                    Date min = ((Date[]) inputRange.getNativeArray())[0];
                    Date max = ((Date[]) inputRange.getNativeArray())[1];
                    return mapper.mapUniformRange(outputLength, min, max);
                }
                else if ( type == BigDecimal.class ) {
                    BigDecimal min = ((BigDecimal[]) inputRange.getNativeArray())[0];
                    BigDecimal max = ((BigDecimal[]) inputRange.getNativeArray())[1];
                    return mapper.mapUniformRange(outputLength, min, max);
                }
                else {
                    throw new Error("can only map numeric or date types");
                }
            }
            catch ( java.lang.Error e ) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_MAPVALUES_FAILED, e.getMessage());
            }
        }

        /**
         * Gets the range of values used by the data map, that is, the first and last source bounds. The array is 2 in length (or null).
         * @return the range array used by the data map.
         */
        @Override
        public Array _getRange() {
            // Validation runs first so that missing bounds or extents throw a ComponentException.
            // updateScales then refreshes the relative bounds read below.
            validateBounds();
            updateScales();

            int srcLen = srcBounds == null ? 0 : srcBounds.getNumValues();

            // The source bounds type determines the input type of the data
            Class<?> sourceType = srcBounds.getDataType();

            // Source bounds, and relative bounds after updateScales, are held ascending. Element 0
            // is therefore the low end and the last element the high end: absolute bounds given as
            // 10, 5, 0 return 0 and 10.
            if ( sourceType.equals(Date.class) ) {
                ArrayDate rangeEnds = new ArrayDate(new Dimensions(2));

                if ( valueMapping == ValueMappingEnum.RELATIVE ) {
                    if ( srcLen <= 1 ) {
                        return null;
                    }

                    Date minValue = ((Date[]) relativeSrcBounds.getNativeArray())[0];
                    Date maxValue = ((Date[]) relativeSrcBounds.getNativeArray())[srcLen - 1];

                    rangeEnds.setValue(0, minValue);
                    rangeEnds.setValue(1, maxValue);
                }
                else if ( valueMapping == ValueMappingEnum.ABSOLUTE ) {
                    if ( srcLen <= 1 ) {
                        return null;
                    }

                    Date minValue = ((Date[]) srcBounds.getNativeArray())[0];
                    Date maxValue = ((Date[]) srcBounds.getNativeArray())[srcLen - 1];

                    rangeEnds.setValue(0, minValue);
                    rangeEnds.setValue(1, maxValue);
                }

                return rangeEnds;
            }
            else if ( sourceType.equals(BigDecimal.class) ) {
                ArrayBigDecimal rangeEnds = new ArrayBigDecimal(new Dimensions(2));

                if ( valueMapping == ValueMappingEnum.RELATIVE ) {
                    if ( srcLen <= 1 ) {
                        return null;
                    }

                    BigDecimal minValue = ((BigDecimal[]) relativeSrcBounds.getNativeArray())[0];
                    BigDecimal maxValue = ((BigDecimal[]) relativeSrcBounds.getNativeArray())[srcLen - 1];

                    rangeEnds.setValue(0, minValue);
                    rangeEnds.setValue(1, maxValue);
                }
                else if ( valueMapping == ValueMappingEnum.ABSOLUTE ) {
                    if ( srcLen <= 1 ) {
                        return null;
                    }

                    BigDecimal minValue = ((BigDecimal[]) srcBounds.getNativeArray())[0];
                    BigDecimal maxValue = ((BigDecimal[]) srcBounds.getNativeArray())[srcLen - 1];

                    rangeEnds.setValue(0, minValue);
                    rangeEnds.setValue(1, maxValue);
                }

                return rangeEnds;
            }
            else {
                ArrayDouble rangeEnds = new ArrayDouble(new Dimensions(2));

                if ( valueMapping == ValueMappingEnum.RELATIVE ) {
                    if ( srcLen <= 1 ) {
                        return null;
                    }

                    double minValue = ((double[]) relativeSrcBounds.getNativeArray())[0];
                    double maxValue = ((double[]) relativeSrcBounds.getNativeArray())[srcLen - 1];

                    rangeEnds.setValue(0, minValue);
                    rangeEnds.setValue(1, maxValue);
                }
                else if ( valueMapping == ValueMappingEnum.ABSOLUTE ) {
                    if ( srcLen <= 1 ) {
                        return null;
                    }

                    double minValue = ((double[]) srcBounds.getNativeArray())[0];
                    double maxValue = ((double[]) srcBounds.getNativeArray())[srcLen - 1];

                    rangeEnds.setValue(0, minValue);
                    rangeEnds.setValue(1, maxValue);
                }

                return rangeEnds;
            }
        }

        /**
         * Gets the source bins: bin n ranges from source bound n to source bound n + 1.
         * @return an array of ranges.
         */
        @Override
        protected BinRanges _getSourceRanges() {
            validateBounds();
            updateScales();

            // n bounds give n - 1 bins: bounds 0, 5, 10 give mins 0, 5 and maxs 5, 10. The bins
            // follow the ascending storage order, not the order the bounds were given in.
            int srcLen = srcBounds == null ? 0 : srcBounds.getNumValues();
            int numBounds = srcLen - 1;

            // The source bounds type determines the input type of the data
            Class<?> sourceType = srcBounds.getDataType();

            if ( sourceType.equals(Date.class) ) {
                ArrayDate mins = new ArrayDate(new Dimensions(numBounds));
                ArrayDate maxs = new ArrayDate(new Dimensions(numBounds));

                if ( valueMapping == ValueMappingEnum.RELATIVE ) {
                    for( int index = 0; index < srcLen - 1; ++index ) {
                        Date minValue = ((ArrayDate) relativeSrcBounds).getValue(index);
                        Date maxValue = ((ArrayDate) relativeSrcBounds).getValue(index + 1);
                        mins.setValue(index, minValue);
                        maxs.setValue(index, maxValue);
                    }
                }
                else if ( valueMapping == ValueMappingEnum.ABSOLUTE ) {
                    for( int index = 0; index < srcLen - 1; ++index ) {
                        Date minValue = ((ArrayDate) srcBounds).getValue(index);
                        Date maxValue = ((ArrayDate) srcBounds).getValue(index + 1);
                        mins.setValue(index, minValue);
                        maxs.setValue(index, maxValue);
                    }
                }

                return new BinRanges(mins, maxs);
            }
            else if ( sourceType.equals(BigDecimal.class) ) {
                ArrayBigDecimal mins = new ArrayBigDecimal(new Dimensions(numBounds));
                ArrayBigDecimal maxs = new ArrayBigDecimal(new Dimensions(numBounds));

                if ( valueMapping == ValueMappingEnum.RELATIVE ) {
                    for( int index = 0; index < srcLen - 1; ++index ) {
                        BigDecimal minValue = ((ArrayBigDecimal) relativeSrcBounds).getValue(index);
                        BigDecimal maxValue = ((ArrayBigDecimal) relativeSrcBounds).getValue(index + 1);
                        mins.setValue(index, minValue);
                        maxs.setValue(index, maxValue);
                    }
                }
                else if ( valueMapping == ValueMappingEnum.ABSOLUTE ) {
                    for( int index = 0; index < srcLen - 1; ++index ) {
                        BigDecimal minValue = ((ArrayBigDecimal) srcBounds).getValue(index);
                        BigDecimal maxValue = ((ArrayBigDecimal) srcBounds).getValue(index + 1);
                        mins.setValue(index, minValue);
                        maxs.setValue(index, maxValue);
                    }
                }

                return new BinRanges(mins, maxs);
            }
            else {
                ArrayDouble mins = new ArrayDouble(new Dimensions(numBounds));
                ArrayDouble maxs = new ArrayDouble(new Dimensions(numBounds));

                if ( valueMapping == ValueMappingEnum.RELATIVE ) {
                    for( int index = 0; index < srcLen - 1; ++index ) {
                        double minValue = ((ArrayDouble) relativeSrcBounds).getValue(index);
                        double maxValue = ((ArrayDouble) relativeSrcBounds).getValue(index + 1);
                        mins.setValue(index, minValue);
                        maxs.setValue(index, maxValue);
                    }
                }
                else if ( valueMapping == ValueMappingEnum.ABSOLUTE ) {
                    for( int index = 0; index < srcLen - 1; ++index ) {
                        double minValue = ((ArrayDouble) srcBounds).getValue(index);
                        double maxValue = ((ArrayDouble) srcBounds).getValue(index + 1);
                        mins.setValue(index, minValue);
                        maxs.setValue(index, maxValue);
                    }
                }

                return new BinRanges(mins, maxs);
            }
        }

        /**
         * Gets the destination bins: bin n ranges from destination bound n to destination bound n + 1.
         * @return the destination ranges the source ranges map to.
         */
        @Override
        protected BinRanges _getDestinationRanges() {
            validateBounds();
            updateScales();

            // Destination bound i is paired with bound i + 1 through index arrays 0..n-2 and
            // 1..n-1; three colors give two bins. In relative mode updateScales may have reversed
            // the destination bounds, and the bins follow that current orientation.
            int dstLen = dstBounds == null ? 0 : dstBounds.getNumValues();
            int numBounds = dstLen - 1;

            ArrayInt startIndex = new ArrayInt(new Dimensions(numBounds));
            ArrayInt endIndex = new ArrayInt(new Dimensions(numBounds));

            for( int index = 0; index < dstLen - 1; ++index ) {
                startIndex.setValue(index, index);
                endIndex.setValue(index, index + 1);
            }

            Array starts = dstBounds.getValuesAtIndices(startIndex);
            Array ends = dstBounds.getValuesAtIndices(endIndex);

            return new BinRanges(starts, ends);
        }

        //
        // methods
        //

        /**
         * Computes the HSV bounds given the RGB array.
         * @param dstBounds RGB color array.
         */
        void computeHsvBounds(Array dstBounds) {
            // Builds an HSV companion for color destination bounds. Each result color carries hue,
            // saturation and brightness in its red, green and blue channels, scaled from 0..1 to
            // 0..255 and truncated. Pure red (255, 0, 0) becomes (0, 255, 255).
            int len = dstBounds.getNumValues();
            ArrayColor bounds = new ArrayColor(dstBounds);

            ArrayColor hsvBounds = new ArrayColor(dstBounds.getDimensions());

            for( int index = 0; index < len; ++index ) {
                float[] hsv = Color.RGBtoHSB(bounds.getValue(index).getRed(), bounds.getValue(index).getGreen(), bounds.getValue(index).getBlue(), null);

                int r = (int) (hsv[0] * 255.0);
                int g = (int) (hsv[1] * 255.0);
                int b = (int) (hsv[2] * 255.0);

                hsvBounds.setValue(index, new Color(r, g, b));
            }

            // dstBounds is replaced by its ArrayColor view; the HSV array shares its dimensions
            // and index order.
            this.dstBounds = bounds;
            this.hsvDstBounds = hsvBounds;
        }

        void clearDestinationBounds() {
            // Acts only when bounds exist, so clearing an empty map does not bump the sequence
            // number.
            if ( dstBounds != null ) {
                setDestinationBounds2(null);
            }
        }

        /**
         * Accepts null to clear. Any earlier HSV companion is dropped and the mapper cache cleared
         * first, and only Color arrays get a new companion. inverted is reset because the new
         * array arrives in the caller's order, not flipped.
         */
        void setDestinationBounds2(Array dstBounds) {
            resetHSVBounds();
            mapper.clearCache();

            if ( dstBounds != null && dstBounds.getDataType() == Color.class ) {
                computeHsvBounds(dstBounds);
            }
            else {
                this.dstBounds = dstBounds;
            }

            this.inverted = false;

            incrementSequenceNumber();
        }

        void clearSourceBounds() {
            // Acts only when bounds exist, so clearing an empty map does not bump the sequence
            // number or mark the relative bounds stale.
            if ( srcBounds != null ) {
                this.srcBounds = null;
                this.descending = false;
                this.boundsStale = true;

                incrementSequenceNumber();
            }
        }

        /**
         * @param a first number.
         * @param b second number.
         * @return d double delta between <code>a</code> and <code>b</code>.
         */
        protected abstract double getDelta(double a, double b) throws ComponentException;

        /**
         * overloaded methods for all the supported datatypes
         * @param a first BigDecimal object.
         * @param b second BigDecimal object.
         * @return BigDecimal delta between <code>a</code> and <code>b</code>.
         */
        protected abstract BigDecimal getDelta(BigDecimal a, BigDecimal b) throws ComponentException;

        /**
         * Gets the logarithmic base of the object implementing this abstract method.
         * @return the log base enum.
         */
        protected abstract LogBaseEnum getBase();

        /**
         * Computes the absolute-mode scale of each bin, one fewer than the bounds, as the
         * reciprocal of getDelta(upper, lower). For example, a delta of 4 gives 0.25. Date bins
         * use millisecond deltas. The result is cached, and only setSourceBounds3 discards it.
         */
        private void computeSrcScales() {
            if ( this.srcScales != null ) {
                return;
            }

            int len = srcBounds.getNumValues();
            Class<?> dataClass = srcBounds.getDataType();

            len--;

            if ( dataClass.equals(Date.class) ) {
                this.srcScales = new ArrayDouble(new Dimensions(len));
                double[] scales = ((ArrayDouble) srcScales).getNativeArrayDouble();
                Date[] bounds = (Date[]) srcBounds.getNativeArray();

                for( int index = 0; index < len; ++index ) {
                    double delta = getDelta(bounds[index + 1].getTime(), bounds[index].getTime());

                    // A delta the precision check treats as zero gets a scale of 0 instead of a
                    // division, so a zero-width bin never produces an infinite scale.
                    if ( ComparePrecision.reallyIdentical(delta, 0.0, 1.0) ) {
                        scales[index] = 0.0;
                    }
                    else {
                        scales[index] = 1.0 / delta;
                    }
                }
            }
            else if ( dataClass.equals(BigDecimal.class) ) {
                BigDecimal zero = new BigDecimal(0.0);

                this.srcScales = new ArrayBigDecimal(new Dimensions(len));
                BigDecimal[] scales = ((ArrayBigDecimal) srcScales).getNativeArrayBigDecimal();
                BigDecimal[] bounds = (BigDecimal[]) srcBounds.getNativeArray();

                for( int index = 0; index < len; ++index ) {
                    BigDecimal delta = getDelta(bounds[index + 1], bounds[index]);

                    if( delta.compareTo(zero) == 0 ) {
                        scales[index] = new BigDecimal(0.0);
                    }
                    else {
                        BigDecimal scl = new BigDecimal(1.0);
                        // Reciprocal to 28 decimal places, rounding mode 4 (ROUND_HALF_UP); for
                        // example, 1 / 3 becomes 0.3333333333333333333333333333 before rescaling.
                        scl = scl.divide(delta, 28, 4);
                        scl = Common.rescale(scl);

                        scales[index] = scl;
                    }
                }
            }
            else if ( dataClass.equals(double.class) ) {
                this.srcScales = new ArrayDouble(new Dimensions(len));
                double[] bounds = (double[]) srcBounds.getNativeArray();
                double[] scales = ((ArrayDouble) srcScales).getNativeArrayDouble();

                for( int index = 0; index < len; ++index ) {
                    double delta = getDelta(bounds[index + 1], bounds[index]);

                    if ( ComparePrecision.reallyIdentical(delta, 0.0, 1.0) ) {
                        scales[index] = 0.0;
                    }
                    else {
                        scales[index] = 1.0 / delta;
                    }
                }
            }
            else {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "bounds array must either contain double or date values");
            }

            if ( descending == true ) {
                ArrayUtil.invertArray(this.srcScales);
            }
        }

        /**
         * Validates and stores the source bounds. At least two values are needed, and every step
         * must run the same way. Equal neighbours count as neither direction, so 5, 5, 5 is
         * accepted and treated as ascending. Descending bounds are reversed and flagged, so
         * srcBounds is always held ascending: 10, 5, 0 is stored as 0, 5, 10 with descending set.
         */
        void setSourceBounds3(Array srcBounds) {
            // Cleared before any check, so whatever bounds remain afterwards get freshly computed
            // absolute scales.
            this.srcScales = null;

            int len = srcBounds.getNumValues();

            if ( len < 2 ) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "bounds array must have at least two values");
            }

            Class<?> dataClass = srcBounds.getDataType();

            boolean inc = false;
            boolean dec = false;

            len--;

            if ( dataClass.equals(Date.class) ) {
                Date[] bounds = (Date[]) srcBounds.getNativeArray();

                for( int index = 0; index < len; ++index ) {
                    long delta = bounds[index + 1].getTime() - bounds[index].getTime();

                    if ( delta < 0 ) {
                        dec = true;
                        delta = -delta;
                    }
                    else if ( delta > 0 ) {
                        inc = true;
                    }

                    if ( inc == true && dec == true ) {
                        // A mixed-direction array also drops the previously set bounds. Mapping
                        // then fails with "not defined" until valid bounds are set.
                        this.srcBounds = null;
                        throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "all bounds values must either be increasing or descreasing");
                    }
                }
            }
            else if ( dataClass.equals(BigDecimal.class) ) {
                BigDecimal zero = new BigDecimal(0.0);
                BigDecimal[] bounds = (BigDecimal[]) srcBounds.getNativeArray();

                for( int index = 0; index < len; ++index ) {
                    BigDecimal delta = bounds[index + 1].subtract(bounds[index]);

                    if ( delta.compareTo(zero) < 0 ) {
                        dec = true;
                        delta.negate();
                    }
                    else if ( delta.compareTo(zero) > 0 ) {
                        inc = true;
                    }

                    if ( inc == true && dec == true ) {
                        this.srcBounds = null;
                        throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "all bounds values must either be increasing or descreasing");
                    }
                }
            }
            else if ( dataClass.equals(double.class) ) {
                double[] bounds = (double[]) srcBounds.getNativeArray();

                for( int index = 0; index < len; ++index ) {
                    double delta = bounds[index + 1] - bounds[index];

                    if ( delta < 0 ) {
                        dec = true;
                        delta = -delta;
                    }
                    else if ( delta > 0 ) {
                        inc = true;
                    }

                    if ( inc == true && dec == true ) {
                        this.srcBounds = null;
                        throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "all bounds values must either be increasing or descreasing");
                    }
                }
            }
            else {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "bounds array must either contain double or date values");
            }

            this.srcBounds = srcBounds;

            if ( dec == true ) {
                ArrayUtil.invertArray(this.srcBounds);
                this.descending = true;
            }
            else {
                this.descending = false;
            }

            // Marks the relative bounds for rebuilding against the new source bounds on the next
            // relative-mode update.
            boundsStale = true;

            incrementSequenceNumber();
        }

        void setMinExtentValue(Object minExtentValue) {
            this.minExtentValue = minExtentValue;
            this.boundsStale = true;

            incrementSequenceNumber();
        }

        void setMaxExtentValue(Object maxExtentValue) {
            this.maxExtentValue = maxExtentValue;
            this.boundsStale = true;

            incrementSequenceNumber();
        }

        void setValueMapping2(ValueMappingEnum valueMapping) {
            this.valueMapping = valueMapping;

            incrementSequenceNumber();
        }

        ValueMappingEnum getValueMapping2() {
            return valueMapping;
        }

        void setOutOfRangeBehavior3(OutOfRangeBehaviorEnum mode) {
            this.outOfRangeMode = mode;

            incrementSequenceNumber();
        }

        public OutOfRangeBehaviorEnum getOutOfRangeMode() {
            return this.outOfRangeMode;
        }

        void setColorInterpolation2(ColorInterpolationEnum colorInterpolation) {
            this.colorInterpolation = colorInterpolation;

            incrementSequenceNumber();
        }

        public ColorInterpolationEnum getColorInterpolation() {
            return this.colorInterpolation;
        }

        void setCoordInterpolation(CoordinateInterpolationEnum coordInterpolation) {
            this.coordInterpolation = coordInterpolation;
            mapper.clearCache();

            incrementSequenceNumber();
        }

        public CoordinateInterpolationEnum getCoordInterpolation() {
            return this.coordInterpolation;
        }

        void setDefaultValue3(Object defaultValue) {
            this.defaultValue = defaultValue;

            incrementSequenceNumber();
        }

        public Object getDefaultValue() {
            return this.defaultValue;
        }
    
        /**
         * Unlike the other setters of the data map, this one and setOuterOpenBoundBehavior2 return
         * without bumping the sequence number when the value is unchanged.
         */
        void setBoundsIntervalBehavior2(BoundsIntervalEnum intervalType) {
            if(this.boundsInterval == intervalType) {
                return;
            }
            
            this.boundsInterval = intervalType;

            incrementSequenceNumber();
        }

        public BoundsIntervalEnum getBoundsIntervalBehavior() {
            return this.boundsInterval;
        }

        void setOuterOpenBoundBehavior2(OuterOpenBoundEnum bound) {
            if(this.outerOpenBound == bound) {
                return;
            }
            
            this.outerOpenBound = bound;

            incrementSequenceNumber();
        }

        public OuterOpenBoundEnum getOuterOpenBoundBehavior() {
            return this.outerOpenBound;
        }
            
        /**
         * Checks that data of inType can be mapped and returns the promoted type. The input is
         * first reduced to double, Date or BigDecimal; wrapped numeric classes count as numeric.
         * Both bounds arrays must be set and equally long. In relative mode both extents must also
         * be set and promote together with the input type. Every failure is a ComponentException.
         */
        Class<?> computeOutputDataType( Class<?> inType ) {
            Class<?> inputType = null;
            Class<?> type = null;

            // convert the incoming type to either double, date, or BigDecimal
            if ( inType.equals(Date.class) ) {
                inputType = Date.class;
            }
            else if ( inType.equals(BigDecimal.class) ) {
                inputType = BigDecimal.class;
            }
            else if ( TypeUtil.isDataTypePrimitiveNumeric(inType) || TypeUtil.isDataTypeWrappedNumeric(inType) ) {
                inputType = double.class;
            }
            else {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_UNSUPPORTED_DATATYPE, "Input data must be of type numerical or date");
            }

            if ( srcBounds == null || dstBounds == null ) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "Either the source or destination bounds array has not be defined");
            }

            // the source and destination bounds arrays must be of equal size
            if ( srcBounds.getNumValues() != dstBounds.getNumValues() ) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "The size of the source bounds array does not match that of the destination bounds array");
            }

            Class<?> srcType = null;

            // cannot be null at this point
            srcType = srcBounds.getDataClass();

            // The source bounds type and the incoming type need to be compatible.
            type = TypeUtil.promoteTypes(srcType, inputType);

            // BigDecimal is only accepted if the input type is BigDecimal as well.
            if ( type == BigDecimal.class ) {
                if ( inputType != type ) {
                    type = null;
                }
            }

            // if that doesn't work, then fail
            if ( type == null ) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_DATATYPE_MISMATCH, "Input data type does not match the source bounds type");
            }

            // For relative mapping, the extents types take part in the promotion as well.
            if ( valueMapping == ValueMappingEnum.RELATIVE ) {
                if ( minExtentValue == null || maxExtentValue == null ) {
                    throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_EXTENTS, "Minimum or Maximum extents have not been set");
                }

                Class<?> extentPromotableType = TypeUtil.promoteTypes(minExtentValue.getClass(), maxExtentValue.getClass());

                if ( extentPromotableType == null ) {
                    throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_DATATYPE_MISMATCH, "Extents type mismatch");
                }

                Class<?> paramPromotableType = TypeUtil.promoteTypes(extentPromotableType, inputType);

                if ( paramPromotableType == null ) {
                    throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_DATATYPE_MISMATCH, "Input data type does not match the extents type");
                }

                type = TypeUtil.promoteTypes(paramPromotableType, type);
            }

            return type;
        }

        void validateBounds() {
            if ( srcBounds == null || dstBounds == null ) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "Either the source or destination bounds array has not be defined");
            }

            // the source and destination bounds arrays must be of equal size
            if ( srcBounds.getNumValues() != dstBounds.getNumValues() ) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "The size of the source bounds array does not match that of the destination bounds array");
            }

            if ( valueMapping == ValueMappingEnum.RELATIVE ) {
                if ( minExtentValue == null || maxExtentValue == null ) {
                    throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_EXTENTS, "Minimum or Maximum extents have not been set");
                }
            }
        }

        /**
         * Brings the bounds and scales the mapper reads up to date for the current mode. Relative
         * mode needs source bounds and both extents, with extent classes matching the source
         * bounds: Date for Date bounds, Double for double bounds, and Double or BigDecimal for
         * BigDecimal bounds. Callers run computeOutputDataType or validateBounds first, so missing
         * bounds or extents surface as a ComponentException.
         */
        void updateScales() {
            if ( valueMapping == ValueMappingEnum.RELATIVE ) {
                if ( boundsStale == true ) {
                    Class<?> dataClass = srcBounds.getDataType();

                    int len = srcBounds.getNumValues();
                    len--;

                    if ( dataClass.equals(Date.class) ) {
                        long min = ((Date) minExtentValue).getTime();
                        long max = ((Date) maxExtentValue).getTime();

                        ArrayDate rBounds = new ArrayDate(srcBounds.getDimensions());
                        ArrayDouble rScales = new ArrayDouble(new Dimensions(len));

                        this.relativeSrcBounds = rBounds;
                        this.relativeSrcScales = rScales;

                        Date[] bounds = (Date[]) srcBounds.getNativeArray();
                        Date[] rValues = rBounds.getNativeArrayDate();

                        // Relative bounds keep the proportions of the source bounds but span the
                        // extents: each inner bound becomes min + (bound - first) * (max - min) /
                        // (last - first). With source bounds 0, 25, 100 and extents 10 and 20 this
                        // gives 10, 12.5, 20.
                        long range = max - min;
                        long srcRange = bounds[srcBounds.getNumValues() - 1].getTime() - bounds[0].getTime();

                        // The end bounds are taken directly from the extents rather than computed,
                        // so they equal the extents exactly with no rounding.
                        rValues[0] = new Date(min);
                        rValues[srcBounds.getNumValues() - 1] = new Date(max);

                        for( int index = 1; index < srcBounds.getNumValues() - 1; ++index ) {
                            long delta = bounds[index].getTime() - bounds[0].getTime();
                            // Long division truncates toward zero, so inner Date bounds fall on
                            // whole milliseconds. A delta of 1 ms, with a 3 ms source span scaled
                            // to a 10 ms range, gives 3 ms rather than 3.33.
                            long rDelta = BigDecimal.valueOf(delta).multiply(BigDecimal.valueOf(range)).divide(BigDecimal.valueOf(srcRange), 0, BigDecimal.ROUND_DOWN).longValue();
                            rValues[index] = new Date(min + rDelta);
                        }

                        double[] scales = ((ArrayDouble) relativeSrcScales).getNativeArrayDouble();

                        for( int i = 0; i < len; ++i ) {
                            double scl;
                            // When the extents run backwards (max below min) or coincide, the
                            // relative bounds come out non-ascending. The delta arguments are
                            // swapped so that the first argument is never the smaller of the pair.
                            if ( range > 0 ) {
                                scl = getDelta(rValues[i + 1].getTime(), rValues[i].getTime());
                            }
                            else {
                                scl = getDelta(rValues[i].getTime(), rValues[i + 1].getTime());
                            }

                            if ( ComparePrecision.reallyIdentical(scl, 0.0, 1.0) ) {
                                scales[i] = 0.0;
                            }
                            else {
                                scales[i] = 1.0 / scl;
                            }
                        }

                        // Reversed extents are turned back into ascending order. Extents 20 to 10
                        // over source bounds 0, 25, 100 give 20, 17.5, 10, which are stored as 10,
                        // 17.5, 20 along with their scales, and relativeDescending becomes the
                        // opposite of descending.
                        if ( range > 0 ) {
                            this.relativeDescending = this.descending;
                        }
                        else {
                            this.relativeDescending = !this.descending;
                            ArrayUtil.invertArray(this.relativeSrcBounds);
                            ArrayUtil.invertArray(this.relativeSrcScales);
                        }
                    }
                    else if ( dataClass.equals(BigDecimal.class) ) {
                        BigDecimal min;
                        BigDecimal max;

                        if ( minExtentValue.getClass() == BigDecimal.class ) {
                            min = (BigDecimal) minExtentValue;
                            max = (BigDecimal) maxExtentValue;
                        }
                        else {
                            // Double extents are widened with new BigDecimal(double), which keeps
                            // the exact binary value. An extent of 0.1 becomes
                            // 0.1000000000000000055511151231257827021181583404541015625.
                            min = new BigDecimal(((Double) minExtentValue).doubleValue());
                            max = new BigDecimal(((Double) maxExtentValue).doubleValue());
                        }

                        ArrayBigDecimal rBounds = new ArrayBigDecimal(srcBounds.getDimensions());
                        ArrayBigDecimal rScales = new ArrayBigDecimal(new Dimensions(len));

                        this.relativeSrcBounds = rBounds;
                        this.relativeSrcScales = rScales;

                        BigDecimal[] bounds = (BigDecimal[]) srcBounds.getNativeArray();
                        BigDecimal[] rValues = rBounds.getNativeArrayBigDecimal();

                        BigDecimal range = max.subtract(min);
                        BigDecimal srcRange = bounds[srcBounds.getNumValues() - 1].subtract(bounds[0]);

                        rValues[0] = min;
                        rValues[srcBounds.getNumValues() - 1] = max;

                        for ( int index = 1; index < srcBounds.getNumValues() - 1; ++index ) {
                            BigDecimal delta = bounds[index].subtract(bounds[0]);
                            BigDecimal rDelta = delta.multiply(range);
                            // Divided to 28 decimal places using rounding mode 4, which is
                            // BigDecimal.ROUND_HALF_UP.
                            rDelta = rDelta.divide(srcRange, 28, 4);

                            rValues[index] = Common.rescale(min.add(rDelta));
                        }

                        BigDecimal[] scales = ((ArrayBigDecimal) relativeSrcScales).getNativeArrayBigDecimal();
                        BigDecimal zero = new BigDecimal(0.0);

                        for( int i = 0; i < len; ++i ) {
                            BigDecimal scl;

                            if ( range.compareTo(zero) > 0 ) {
                                scl = getDelta(rValues[i + 1], rValues[i]);
                            }
                            else {
                                scl = getDelta(rValues[i], rValues[i + 1]);
                            }

                            // a zero-width bin gets a zero scale
                            if ( scl.compareTo(zero) == 0 ) {
                                scales[i] = new BigDecimal(0.0);
                            }
                            else {
                                BigDecimal scale = new BigDecimal(1.0);
                                scale = scale.divide(scl, 28, 4);
                                scale = Common.rescale(scale);

                                scales[i] = scale;
                            }
                        }

                        if ( range.compareTo(zero) > 0 ) {
                            this.relativeDescending = this.descending;
                        }
                        else {
                            this.relativeDescending = !this.descending;
                            ArrayUtil.invertArray(this.relativeSrcBounds);
                            ArrayUtil.invertArray(this.relativeSrcScales);
                        }
                    }
                    else {
                        double min = ((Double) minExtentValue).doubleValue();
                        double max = ((Double) maxExtentValue).doubleValue();

                        ArrayDouble rBounds = new ArrayDouble(srcBounds.getDimensions());
                        ArrayDouble rScales = new ArrayDouble(new Dimensions(len));

                        this.relativeSrcBounds = rBounds;
                        this.relativeSrcScales = rScales;

                        double[] bounds = (double[]) srcBounds.getNativeArray();
                        double[] rValues = rBounds.getNativeArrayDouble();

                        double range = max - min;
                        double srcRange = bounds[srcBounds.getNumValues() - 1] - bounds[0];

                        rValues[0] = min;
                        rValues[srcBounds.getNumValues() - 1] = max;

                        for( int index = 1; index < srcBounds.getNumValues() - 1; ++index ) {
                            double delta = bounds[index] - bounds[0];
                            double rDelta = (delta * range) / srcRange;
                            rValues[index] = min + rDelta;
                        }

                        double[] scales = ((ArrayDouble) relativeSrcScales).getNativeArrayDouble();

                        for( int i = 0; i < len; ++i ) {
                            double scl;

                            if ( range > 0 ) {
                                scl = getDelta(rValues[i + 1], rValues[i]);
                            }
                            else {
                                scl = getDelta(rValues[i], rValues[i + 1]);
                            }

                            if ( ComparePrecision.reallyIdentical(scl, 0.0, 1.0) ) {
                                scales[i] = 0.0;
                            }
                            else {
                                scales[i] = 1.0 / scl;
                            }
                        }

                        if ( range > 0 ) {
                            this.relativeDescending = this.descending;
                        }
                        else {
                            this.relativeDescending = !this.descending;
                            ArrayUtil.invertArray(this.relativeSrcBounds);
                            ArrayUtil.invertArray(this.relativeSrcScales);
                        }
                    }

                    // Only extent and source-bound changes set boundsStale. The relative bounds
                    // are therefore rebuilt once per such change, not on every map call.
                    boundsStale = false;
                }
            }
            else {
                computeSrcScales();
            }

            // The destination bounds are reversed whenever the orientation the source side
            // needs differs from their current one. inverted records the current state, so
            // repeated calls flip only once. The HSV companion is flipped with them, so index
            // i of both still refers to the same bound. The mapper cache is cleared after the
            // reorder, as everywhere else the destination bounds change.
            boolean targetInverse = (valueMapping == ValueMappingEnum.RELATIVE) ? relativeDescending : descending;

            if ( targetInverse != inverted ) {
                this.inverted = !this.inverted;

                ArrayUtil.invertArray(this.dstBounds);
                ArrayUtil.invertArray(this.hsvDstBounds);

                mapper.clearCache();
            }
        }

        /**
         * Callers must know the extent class. These casts throw ClassCastException when the stored
         * extent is of another class, and NullPointerException when it is unset.
         */
        double getMinExtentDouble() {
            return ((Double) minExtentValue).doubleValue();
        }

        double getMaxExtentDouble() {
            return ((Double) maxExtentValue).doubleValue();
        }

        long getMinExtentTime() {
            return ((Date) minExtentValue).getTime();
        }

        long getMaxExtentTime() {
            return ((Date) maxExtentValue).getTime();
        }

        BigDecimal getMinExtentDecimal() {
            if ( minExtentValue.getClass() == BigDecimal.class ) {
                return (BigDecimal) minExtentValue;
            }

            // Double extents are converted with new BigDecimal(double), which keeps the exact
            // binary value.
            return new BigDecimal(((Double) minExtentValue).doubleValue());
        }

        BigDecimal getMinExtentDecimalValue() {
            if( minExtentValue.getClass() == BigDecimal.class ) {
                return (BigDecimal) minExtentValue;
            }

            return new BigDecimal(((Double) minExtentValue).doubleValue());
        }

        /**
         * In relative mode these return the arrays built by updateScales, which stay null until it
         * has run with extents set.
         */
        public Array getSrcBounds() {
            if ( this.valueMapping == ValueMappingEnum.RELATIVE ) {
                return relativeSrcBounds;
            }

            return srcBounds;
        }

        public Array getSrcScales() {
            if ( this.valueMapping == ValueMappingEnum.RELATIVE ) {
                return relativeSrcScales;
            }

            return srcScales;
        }

        public Array getDstBounds() {
            return this.dstBounds;
        }

        public ArrayColor getHSVDstBounds() {
            return this.hsvDstBounds;
        }

        public void resetHSVBounds() {
            hsvDstBounds = null;
        }
    }
}

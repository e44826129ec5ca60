package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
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
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * This class is responsible for creating an axis map which maps coordinate space to data
 * space.  The axis map is created using data from the input field data source, or alternately
 * from user specified start and end values.   If user specified start and end values are not
 * used, and no field is connected to this component, then an exception will be thrown.  If
 * user specified start and end values are used, then it is not necessary to connect a field
 * data source.
 */
public class LinearAxisMap extends ComponentBase implements ISimpleDispatched {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/** Indicates that valid extents were not set or not calculated. */
	public static final int E_EXTENTS_NOT_SET = 1;
	/** Indicates an invalid data collection-type. */
	public static final int E_INVALID_DATA_COLLECTION = 2;
	/** Indicates that a data array was not found. */
	public static final int E_INVALID_DATA_ARRAY = 3;
	/** Indicates that a component requiring just numeric or date data was supplied with some other type. */
	public static final int E_UNSUPPORTED_DATA_TYPE = 4;
	/** Indicates that the extents for a field could not be calculated. */
	public static final int E_UNABLE_TO_CALCULATE_EXTENTS = 5;
	/** Indicates that input extents data types were mismatched. */
	public static final int E_MISMATCHED_DATA_TYPES = 6;
	/** Indicates that the specified coordinates are invalid for an identity axis map. */
	public static final int E_INVALID_IDENTITY_COORDINATES = 7;
	/** Indicates that the specified coordinates are invalid. */
	public static final int E_INVALID_COORDINATES = 8;

    private static final String releaseInfo = "OV31/65479";

	FieldSourceProxy inputField;
	AxisMapSource outputAxisMap;
	private AttributeObject startValue = new AttributeObject("startValue");
	private AttributeObject endValue = new AttributeObject("endValue");
	/**
	 * Identity is on by default. It is therefore used whenever neither coordinate has been set.
	 */
	private AttributeBoolean identity = new AttributeBoolean("identity", new Boolean(true));
	private AttributeFloat minCoordinate = new AttributeFloat("minCoordinate");
	private AttributeFloat maxCoordinate = new AttributeFloat("maxCoordinate");
	private AttributeEnum dataCollection = new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);
	private AttributeInt arrayIndex = new AttributeInt("arrayIndex", new Integer(0));
	private AttributeBoolean processAllArrays = new AttributeBoolean("processAllArrays", new Boolean(false));
	private AttributeInt cellSetIndex = new AttributeInt("cellSetIndex", new Integer(0));
	private AttributeBoolean processAllCellSets = new AttributeBoolean("processAllCellSets", new Boolean(false));
	private AttributeString label = new AttributeString("label");
	private AttributeString unit = new AttributeString("unit");
	/**
	 * The padding is a percentage that is added to the coordinate extents of generated and
	 * identity axis maps.
	 */
	private AttributeFloat coordinatePadding = new AttributeFloat("coordinatePadding", new Float(0) , AttributeBehaviorModeEnum.NONE, true);
	private AttributeBoolean useTrueExtents = new AttributeBoolean("useTrueExtents", new Boolean(false));
	private CurrencyFormat currencyFormat;
	private NumberFormat numberFormat;

	/** Creates a new instance of LinearAxisMap.
	 */
	public LinearAxisMap() {
		this("LinearAxisMap");
	}

	/** Creates a new instance of LinearAxisMap with the specified name.
	 * @param name The name of the component.
	 */
	public LinearAxisMap(String name) {
		super(name);
		AttributeList attributeList = getAttributeList();
		attributeList.addAttribute(startValue);
		attributeList.addAttribute(endValue);
		attributeList.addAttribute(identity);
		attributeList.addAttribute(minCoordinate);
		attributeList.addAttribute(maxCoordinate);
		attributeList.addAttribute(dataCollection);
		attributeList.addAttribute(arrayIndex);
		attributeList.addAttribute(processAllArrays);
		attributeList.addAttribute(cellSetIndex);
		attributeList.addAttribute(processAllCellSets);
		attributeList.addAttribute(label);
		attributeList.addAttribute(unit);
		attributeList.addAttribute(coordinatePadding);
		attributeList.addAttribute(useTrueExtents);

		inputField = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(inputField);
		outputAxisMap = new AxisMapSource(this, "outputAxisMap");
		_addOutputDataSource(outputAxisMap);

		_setDispatcher(new SimpleDispatcher(this));
		
		// Both formats are created lazily on first request, through the lazy accessors.
		currencyFormat = null;
		numberFormat = null;
	}

	/** Sets the input field for this component
	 * @param dataSource The data source providing the input field for this component.
	 */
	public synchronized void setInputField(IFieldSource dataSource) {
		// Replacing the source requests an update, while connectInputField below does not.
		inputField.setSource(dataSource);
		sendUpdateNeeded();
	}

	/** Connects the input field source for this component.
	 * @param dataSource The data source providing the input field for this component.
	 */
	public synchronized void connectInputField(IFieldSource dataSource) {
		inputField.connect(dataSource);
	}

	/**
	 * Gets the current value of the outputAxisMap data source.
	 * @return The AxisMapSource object which uses this component as it's data provider.
	 */
	public synchronized AxisMapSource getOutputAxisMap() {
		return outputAxisMap;
	}

	/**
	 * Gets the current value of the startValue local property.
	 * @return The start value of the user-specified input data.  Either this value, endValue or both must
	 * be specified by the user to use user-specified input data.
	 */
	public final synchronized Object getStartValue() {
		return startValue.getValue();
	}

	/**
	 * Sets the value of the startValue local property.
	 * @param value The start value of the user-specified input data.  Either this value, endValue or both must
	 * be specified by the user to use user-specified input data.
	 */
	public final synchronized void setStartValue(Object value) {
		// An update is skipped only when the stored value is user-set, of the same class, and
		// equal. Any other value replaces it.
		if (value != null) {
			if (startValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER &&
					(getStartValue() != null && value.getClass() == getStartValue().getClass())) {
				if (value instanceof BigDecimal) {
					// BigDecimal equals is scale-sensitive, so replacing 1.0 with 1.00 still sends
					// an update.
					if (((BigDecimal) getStartValue()).equals((BigDecimal) value)) {
						return;
					}
				} else if (TypeUtil.isNumber(value)) {
					// Other numbers are compared as doubles.
					if (startValue.doubleValue() == TypeUtil.doubleValue(value)) {
						return;
					}
				} else if (value instanceof Date) {
					if (((Date) getStartValue()).equals((Date) value)) {
						return;
					}
				} else {
					// An unsupported type is only rejected on this path, when it replaces a
					// user-set value of the same class.
					throw new IllegalArgumentException("Invalid data type");
				}
			}
			startValue.setValue(value);
		} else {
			// Null returns the property to its unset state, so this bound is taken from the field
			// again.
			startValue.resetValue();
		}
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the endValue local property.
	 * @return The end value of the user-specified input data.  Either this value, startValue or both
	 * must be specified by the user to use user-specified input data.
	 */
	public final synchronized Object getEndValue() {
		return endValue.getValue();
	}

	/**
	 * Sets the value of the endValue local property.
	 * @param value The end value of the user-specified input data.  Either this value, startValue or both
	 * must be specified by the user to use user-specified input data.
	 */
	public final synchronized void setEndValue(Object value) {
		if (value != null) {
			if (endValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER &&
					(getEndValue() != null && value.getClass() == getEndValue().getClass())) {
				if (value instanceof BigDecimal) {
					if (((BigDecimal) getEndValue()).equals((BigDecimal) value)) {
						return;
					}
				} else if (TypeUtil.isNumber(value)) {
					if (endValue.doubleValue() == TypeUtil.doubleValue(value)) {
						return;
					}
				} else if (value instanceof Date) {
					if (((Date) getEndValue()).equals((Date) value)) {
						return;
					}
				} else {
					throw new IllegalArgumentException("Invalid data type");
				}
			}
			endValue.setValue(value);
		} else {
			endValue.resetValue();
		}
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the identity local property.
	 * @return Value indicating whether the axis map is an identity map, i.e. whether the coordinate range equals
	 * the data extents.  It is only used when no coordinates are specified; an identity axis map can not be
	 * created for date values.
	 */
	public final synchronized boolean getIdentity() {
		return identity.getValue().booleanValue();
	}

	/**
	 * Sets the value of the identity local property.
	 * @param value Value indicating whether the axis map is an identity map, i.e. whether the coordinate range equals
	 * the data extents.  It is only used when no coordinates are specified; an identity axis map can not be
	 * created for date values.
	 */
	public final synchronized void setIdentity(boolean value) {
		if (getIdentity() == value) {
			return;
		}
		identity.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the minCoordinate local property.
	 * @return The minC value for the axis map being generated.  If minC is specified, then maxC must also be specified.
	 * If neither is specified, an identity axis map is created when the identity property is set, otherwise the
	 * coordinates are left to the generated axis map.
	 */
	public final synchronized Float getMinCoordinate() {
		return minCoordinate.getValue();
	}

	/**
	 * Sets the value of the minCoordinate local property.
	 * @param value The minC value for the axis map being generated.  If minC is specified, then maxC must also be specified.
	 * If neither is specified, an identity axis map is created when the identity property is set, otherwise the
	 * coordinates are left to the generated axis map.
	 */
	public final synchronized void setMinCoordinate(Float value) {
		if (value != null) {
			// The comparison unboxes both Floats and compares them as primitive floats.
			if (minCoordinate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getMinCoordinate().floatValue() == (value)) {
				return;
			}
			minCoordinate.setValue(value);
		} else {
			minCoordinate.resetValue();
		}
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the maxCoordinate local property.
	 * @return The maxC value for the axis map being generated.  If maxC is specified, then minC must also be specified.
	 * If neither is specified, an identity axis map is created when the identity property is set, otherwise the
	 * coordinates are left to the generated axis map.
	 */
	public final synchronized Float getMaxCoordinate() {
		return maxCoordinate.getValue();
	}

	/**
	 * Sets the value of the maxCoordinate local property.
	 * @param value The maxC value for the axis map being generated.  If maxC is specified, then minC must also be specified.
	 * If neither is specified, an identity axis map is created when the identity property is set, otherwise the
	 * coordinates are left to the generated axis map.
	 */
	public final synchronized void setMaxCoordinate(Float value) {
		if (value != null) {
			if (maxCoordinate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getMaxCoordinate().floatValue() == value) {
				return;
			}
			maxCoordinate.setValue(value);
		} else {
			maxCoordinate.resetValue();
		}
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the dataCollection local property.
	 * @return The data collection with which to get the data extents using the input field specified as a
	 * DataCollectionEnum value.
	 * @see DataCollectionEnum
	 */
	public final synchronized DataCollectionEnum getDataCollection() {
		return (DataCollectionEnum) dataCollection.getValue();
	}

	/**
	 * Sets the value of the dataCollection local property.
	 * @param value The data collection with which to get the data extents using the input field specified as a
	 * DataCollectionEnum value.
	 * @see DataCollectionEnum
	 */
	public final synchronized void setDataCollection(DataCollectionEnum value) {
		if (getDataCollection() == value) {
			return;
		}
		dataCollection.setValue(value);
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the arrayIndex local property.
	 * @return The data array index within the specified data collection for which to obtain the data extents.
	 */
	public final synchronized int getArrayIndex() {
		return arrayIndex.getValue().intValue();
	}

	/**
	 * Sets the value of the arrayIndex local property.
	 * @param value The data array index within the specified data collection for which to obtain the data extents.
	 */
	public final synchronized void setArrayIndex(int value) {
		if (getArrayIndex() == value) {
			return;
		}
		arrayIndex.setValue(new Integer(value));
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the processAllArrays local property.
	 * @return The boolean indicating whether to process all the data arrays in the specified data collection in order to obtain
	 * the data extents.  If false then only the array indicated by the array index will be used.  If true, then the
	 * extent values will be calculated across all the data arrays in the specified data collection.
	 */
	public final synchronized boolean getProcessAllArrays() {
		return processAllArrays.getValue().booleanValue();
	}

	/**
	 * Sets the value of the processAllArrays local property.
	 * @param value The boolean indicating whether to process all the data arrays in the specified data collection in order to obtain
	 * the data extents.  If false then only the array indicated by the array index will be used.  If true, then the
	 * extent values will be calculated across all the data arrays in the specified data collection.
	 */
	public final synchronized void setProcessAllArrays(boolean value) {
		if (getProcessAllArrays() == value) {
			return;
		}
		processAllArrays.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the cellSetIndex local property.
	 * @return The cell set index with which to get the data extents using the input field.
	 */
	public final synchronized int getCellSetIndex() {
		return cellSetIndex.getValue().intValue();
	}

	/**
	 * Sets the value of the cellSetIndex local property.
	 * @param value The cell set index with which to get the data extents using the input field.
	 */
	public final synchronized void setCellSetIndex(int value) {
		if (getCellSetIndex() == value) {
			return;
		}
		cellSetIndex.setValue(new Integer(value));
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the processAllCellSets local property.
	 * @return The boolean indicating whether to process all cell sets if obtaining the data extents using cell data.
	 */
	public final synchronized boolean getProcessAllCellSets() {
		return processAllCellSets.getValue().booleanValue();
	}

	/**
	 * Sets the value of the processAllCellSets local property.
	 * @param value The boolean indicating whether to process all cell sets if obtaining the data extents using cell data.
	 */
	public final synchronized void setProcessAllCellSets(boolean value) {
		if (getProcessAllCellSets() == value) {
			return;
		}
		processAllCellSets.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the label local property.
	 * @return The label associated with the axis map being generated.
	 */
	public final synchronized String getLabel() {
		return label.getValue();
	}

	/**
	 * Sets the value of the label local property.
	 * @param value The label associated with the axis map being generated.
	 */
	public final synchronized void setLabel(String value) {
		if (value == null) {
			label.resetValue();
			sendUpdateNeeded();
		}
		// The strings are compared by reference, so only the same String instance is skipped.
		if (getLabel() == value) {
			return;
		}
		label.setValue(value);
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the unit local property.
	 * @return The unit associated with the axis map being generated.
	 */
	public final synchronized String getUnit() {
		return unit.getValue();
	}

	/**
	 * Sets the value of the unit local property.
	 * @param value The unit associated with the axis map being generated.
	 */
	public final synchronized void setUnit(String value) {
		if (value == null) {
			unit.resetValue();
			sendUpdateNeeded();
		}
		if (getUnit() == value) {
			return;
		}
		unit.setValue(value);
		sendUpdateNeeded();
	}

	/**
	 * Gets the current value of the useTrueExtents local property.
	 * @return Whether to use the true extents (true) or minimum and maximum extents (false) when using extents
	 * from the input field.  The default is false.  This value is ignored if using user-specified start and end
	 * data values.
	 */
	public final synchronized boolean getUseTrueExtents() {
		return useTrueExtents.getValue().booleanValue();
	}

	/**
	 * Sets the value of the useTrueExtents local property.
	 * @param value Whether to use the true extents (true) or minimum and maximum extents (false) when using extents
	 * from the input field.  The default is false.  This value is ignored if using user-specified start and end
	 * data values.
	 */
	public final synchronized void setUseTrueExtents(boolean value) {
		if (getUseTrueExtents() == value) {
			return;
		}
		useTrueExtents.setValue(new Boolean(value));
		sendUpdateNeeded();
	}
	
	/**
	 * This is only called from synchronized getters, so the check and the creation do not
	 * interleave.
	 */
	private final CurrencyFormat lazyCurrencyFormat() {
		if (currencyFormat == null) {
			currencyFormat = new CurrencyFormat(this);
		}
		return currencyFormat;
	}
	
	private final NumberFormat lazyNumberFormat() {
		if (numberFormat == null) {
			numberFormat = new NumberFormat(this);
		}
		return numberFormat;
	}
	
	/**
	 * Gets the current value of the currency format object.
	 * @return The currency format object.
	 */
	public final synchronized ICurrencyFormat getCurrencyFormat() {
		return lazyCurrencyFormat();
	}

	/**
	 * Gets the current value of the number format object.
	 * @return The number format object.
	 */
	public final synchronized INumberFormat getNumberFormat() {
		return lazyNumberFormat();
	}
	
	/**
	 * Gets the current value of the property indicating the amount of padding that should be added to the coordinate
	 * extents.
	 * @return The percentage of padding that should be added to the coordinate extents of automatically generated
	 * axis maps, and also identity axis maps.  Default value is 0.0f.
	 */
	public final float getCoordinatePadding() {
		return getCoordinatePaddingValue();
	}
	
	private float getCoordinatePaddingValue() {
		return coordinatePadding.getValue().floatValue();
	}

	/**
	 * Sets the value of the property indicating the amount of padding that should be added to the coordinate extents.
	 * @param value The percentage of padding that should be added to the coordinate extents of automatically
	 * generated axis maps, and also identity axis maps.
	 */
	public final void setCoordinatePadding(float value) {
		// An equal value is skipped only when it is already user-set. Explicitly setting 0 still
		// marks the padding as user-set.
		if (coordinatePadding.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getCoordinatePadding() == value) {
			return;
		}
		coordinatePadding.setValue(new Float(value));
		sendUpdateNeeded();
	}

	/**
	 * Resets the value of the specified property to its default value.
	 * @param property The property to reset.  This must be a LinearAxisMapPropertyEnum value.
	 * @see LinearAxisMapPropertyEnum
	 */
	public synchronized void resetProperty(LinearAxisMapPropertyEnum property) {
		if ((property instanceof LinearAxisMapPropertyEnum) == false) {
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}
		// For ALL, the loop runs over every ordinal from INPUT_FIELD to USE_TRUE_EXTENTS. For any
		// other value, start and end are the same ordinal, so exactly one property is reset.
		int startSearchIndex = LinearAxisMapPropertyEnum.INPUT_FIELD.ordinal();	// Start at the first property when resetting all of them
		if (property != LinearAxisMapPropertyEnum.ALL) {
			startSearchIndex = property.ordinal();
		}
		int endSearchIndex = LinearAxisMapPropertyEnum.USE_TRUE_EXTENTS.ordinal();
		if (property != LinearAxisMapPropertyEnum.ALL) {
			endSearchIndex = property.ordinal();
		}
		int lowResetRange = LinearAxisMapPropertyEnum.INPUT_FIELD.ordinal();
		boolean resetDataModified = false;
		// The order of this array must follow LinearAxisMapPropertyEnum ordinals, counted from
		// INPUT_FIELD. Slot 0 stays null because the input field is a data source, not an
		// attribute, and is reset separately below.
		IAttribute[] attributes = { null, startValue, endValue, minCoordinate, maxCoordinate, dataCollection, 
				cellSetIndex, arrayIndex, processAllCellSets, processAllArrays, label, unit, identity,
			coordinatePadding, useTrueExtents };
		for (int i = startSearchIndex; i <= endSearchIndex; i++) {
			if (attributes[i - lowResetRange] != null) {
				// The source mode is read before resetValue is called. Only attributes the user
				// had set count as a change, so resetting properties that were never set sends no
				// update.
				resetDataModified = resetDataModified || (attributes[i - lowResetRange].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
				attributes[i - lowResetRange].resetValue();
			} else if (i == LinearAxisMapPropertyEnum.INPUT_FIELD.ordinal()) {
				// Clearing the input field always counts as a change, whether or not a source was
				// connected.
				resetDataModified = true;
				inputField.setSource(null);
			}
		}
		if (resetDataModified){
			sendUpdateNeeded();
		}
	}

	/**
	 * Gets the release info for this component.
	 * @return The release version of this component.
	 */
	@Override
	public synchronized String getReleaseInfo() {
		return releaseInfo;
	}

	/**
	 * Private helper method to get an extents or trueExtents (Based on this.getUseTrueExtents()) ArrayBigDecimal,
	 * ArrayDouble or ArrayDate array from a data array with index arrayIndex.
	 * If processAllArrays is false, then just get the values from the specified data array index.  If it is true, then
	 * return the inclusive extents of all the data arrays of the collection.
	 * @param dataArrayCollection The data array collection from which to obtain the extents.
	 * @return An ArrayBigDecimal, ArrayDouble or ArrayDate object.
	 * @throws ComponentException Will throw this if the specified data array index was invalid, or if the data array
	 * found did not contain numeric or date data.
	 */
	private Array getExtentsArray(IDataArrayCollection dataArrayCollection) {
		Array extentsArray = null;
		// When all arrays are processed, arrayIndex is ignored and the merge starts from array 0.
		int realArrayIndex = getProcessAllArrays() ? 0 : getArrayIndex();
		// The index is checked against the array count before getDataArray is called, so an
		// out-of-range arrayIndex is reported as E_INVALID_DATA_ARRAY.
		if (realArrayIndex < 0 || realArrayIndex >= dataArrayCollection.getNumDataArrays()) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY,
					"The specified data array was not found");
		}
		// This is read once so that every array in the merge uses the same choice between true
		// extents and plain extents.
		boolean reallyUseTrueExtents = getUseTrueExtents();
		IDataArray dataArray = dataArrayCollection.getDataArray(realArrayIndex);
		if (dataArray != null) {
			if (dataArray.getDataClass() == BigDecimal.class) {
				// The extents are cloned before being wrapped, because the merge loop below writes
				// the widened minimum and maximum into extentsArray with setValue.
				extentsArray = new ArrayBigDecimal(reallyUseTrueExtents ? (Array)dataArray.getTrueExtents().clone() : (Array)dataArray.getExtents().clone());
				if (extentsArray.getNumValues() <= 0) {
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS,
							"Failed to get extents of input data to axis map.");
				}
			} else if (Common.isDataTypeNumeric(dataArray.getDataClass())) {
				// Every numeric class other than BigDecimal is held as an ArrayDouble. Later
				// checks therefore compare getDataClass against double.class and not the source
				// type.
				extentsArray = new ArrayDouble(reallyUseTrueExtents ? (Array)dataArray.getTrueExtents().clone() : (Array)dataArray.getExtents().clone());
				if (extentsArray.getNumValues() <= 0) {
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS,
							"Failed to get extents of input data to axis map.");
				}
			} else if (dataArray.getDataClass() == Date.class) {
				extentsArray = new ArrayDate(reallyUseTrueExtents ? (Array)dataArray.getTrueExtents().clone() : (Array)dataArray.getExtents().clone());
				if (extentsArray.getNumValues() <= 0) {
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS,
							"Failed to get extents of input data to axis map.");
				}
			} else {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNSUPPORTED_DATA_TYPE, "One of the specified data arrays is not scalar numeric or date");
			}
			if (getProcessAllArrays()) {
				ArrayBigDecimal tempExtents;
				ArrayDouble tempExtents1;
				ArrayDate tempExtentsDate;
				int numDataArrays = dataArrayCollection.getNumDataArrays();
				// Array 0 has already seeded extentsArray, so the loop starts at 1 and only widens
				// it. Slot 0 keeps the lowest minimum and slot 1 the highest maximum. For example,
				// [2, 5] merged with [-1, 3] gives [-1, 5].
				for (int i = 1; i < numDataArrays; i++) {
					dataArray = dataArrayCollection.getDataArray(i);
					if (dataArray == null) {
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY,
								"The specified data array was not found");
					}
					if (dataArray.getDataClass() == BigDecimal.class) {
						if (extentsArray.getDataClass() == BigDecimal.class) {
							// Here the extents are only read for comparison, so they are not
							// cloned.
							tempExtents = new ArrayBigDecimal(reallyUseTrueExtents ? dataArray.getTrueExtents() : dataArray.getExtents());
							if (tempExtents.getNumValues() <= 0) {
								throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS,
										"Failed to get extents of input data to axis map.");
							}
							// BigDecimal compareTo ignores scale, so 1.0 and 1.00 count as equal
							// bounds.
							if (tempExtents.getValue(0).compareTo(((ArrayBigDecimal) extentsArray).getValue(0)) < 0) {
								((ArrayBigDecimal) extentsArray).setValue(0, tempExtents.getValue(0));
							}
							if (tempExtents.getValue(1).compareTo(((ArrayBigDecimal) extentsArray).getValue(1)) > 0) {
								((ArrayBigDecimal) extentsArray).setValue(1, tempExtents.getValue(1));
							}
						} else {
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
									"Array data types did not match");
						}
					} else if (Common.isDataTypeNumeric(dataArray.getDataClass())) {
						// BigDecimal and other numeric types cannot be mixed in one merge. A
						// double array after a BigDecimal first array is rejected, and so is the
						// reverse.
						if (extentsArray.getDataClass() == double.class) {
							tempExtents1 = new ArrayDouble(reallyUseTrueExtents ? dataArray.getTrueExtents() : dataArray.getExtents());
							if (tempExtents1.getNumValues() <= 0) {
								throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS,
										"Failed to get extents of input data to axis map.");
							}
							if (tempExtents1.getValue(0) < ((ArrayDouble) extentsArray).getValue(0)) {
								((ArrayDouble) extentsArray).setValue(0, tempExtents1.getValue(0));
							}
							if (tempExtents1.getValue(1) > ((ArrayDouble) extentsArray).getValue(1)) {
								((ArrayDouble) extentsArray).setValue(1, tempExtents1.getValue(1));
							}
						} else {
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
									"Array data types did not match");
						}
					} else if (dataArray.getDataClass() == Date.class) {
						if (extentsArray.getDataClass() == Date.class) {
							tempExtentsDate = new ArrayDate(reallyUseTrueExtents ? dataArray.getTrueExtents() : dataArray.getExtents());
							if (tempExtentsDate.getNumValues() <= 0) {
								throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS,
										"Failed to get extents of input data to axis map.");
							}
							if (tempExtentsDate.getValue(0).before(((ArrayDate) extentsArray).getValue(0))) {
								((ArrayDate) extentsArray).setValue(0, tempExtentsDate.getValue(0));
							}
							if (tempExtentsDate.getValue(1).after(((ArrayDate) extentsArray).getValue(1))) {
								((ArrayDate) extentsArray).setValue(1, tempExtentsDate.getValue(1));
							}
						} else {
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
									"Array data types did not match");
						}
					} else {
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNSUPPORTED_DATA_TYPE, "One of the specified data arrays is not scalar numeric or date");
					}
				}
			}
		} else {
			// A null array at the chosen index is treated the same way as an out-of-range index.
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY,
					"The specified data array was not found");
		}
		return extentsArray;
	}

	/** Builds the output axis map from the extents of the input field data, or from the user specified
	 * start and end values where they are set, and sets it on the output axis map data source.
	 */
	@Override
	public synchronized void simpleUpdate() {
		// First, reset the current axis map, in case we throw an exception.
		outputAxisMap.setAxisMap(null);
		// Now construct a temporary extents array based on either the user specified values or an array containing the inclusive
		// extents of the specified collection.
		Array extentsArray = null;
		// Field extents are needed unless both startValue and endValue are user-set. If only one
		// of them is set, the field supplies the other bound.
		if (endValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER || startValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
			if (inputField.isConnected()) {
				IField field = inputField.getSource().getField();
				if (field == null) {
					// A connected source with no field ends the update quietly, and the output
					// axis map stays null.
					return;
				}
				// Node data comes straight from the field. Cell set data and cell data are both
				// read through the mesh.
				if (getDataCollection() == DataCollectionEnum.NODE_DATA) {
					// Get the inclusive extents of the specified arrays, or a single array if needed.  If we throw an exception, then
					// the axis map will remain reset.
					IDataArrayCollection dataArrayCollection = field.getNodeDataCollection();
					if (dataArrayCollection != null) {
						extentsArray = getExtentsArray(dataArrayCollection);
					} else {
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
					}
				} else {
					IMesh mesh = field.getMesh();
					if (getDataCollection() == DataCollectionEnum.CELL_SET_DATA) {
						// Get the inclusive extents of the specified arrays, or a single array if needed.  If we throw an exception, then
						// the axis map will remain reset.
						IDataArrayCollection dataArrayCollection = mesh.getCellSetDataCollection();
						if (dataArrayCollection != null) {
							extentsArray = getExtentsArray(dataArrayCollection);
						} else {
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
						}
					} else if (getDataCollection() == DataCollectionEnum.CELL_DATA) {
						ICellSetCollection cellSetCollection = mesh.getCellSetCollection();
						// When all cell sets are processed, the merge starts from the first cell
						// set.
						int firstCellSetIndex = getProcessAllCellSets() ? 0 : getCellSetIndex();
						IDataArrayCollection dataArrayCollection = cellSetCollection.getCellSet(firstCellSetIndex).getCellDataCollection();
						if (dataArrayCollection != null) {
							extentsArray = getExtentsArray(dataArrayCollection);
							if (getProcessAllCellSets()) {
								int numCellSets = cellSetCollection.getNumCellSets();
								for (int i = 1; i < numCellSets; i++) {
									dataArrayCollection = cellSetCollection.getCellSet(i).getCellDataCollection();
									if (dataArrayCollection != null) {
										Array tempExtentsArray = getExtentsArray(dataArrayCollection);
										// Each extra cell set's extents are merged into slot 0 and
										// slot 1 in the same way as in getExtentsArray. Extents
										// that are neither double nor Date are treated as
										// BigDecimal.
										if (tempExtentsArray.getDataType() == double.class) {
											if (extentsArray.getDataType() == double.class) {
												if (((ArrayDouble) tempExtentsArray).getValue(0) < ((ArrayDouble) extentsArray).getValue(0)) {
													((ArrayDouble) extentsArray).setValue(0, ((ArrayDouble) tempExtentsArray).getValue(0));
												}
												if (((ArrayDouble) tempExtentsArray).getValue(1) > ((ArrayDouble) extentsArray).getValue(1)) {
													((ArrayDouble) extentsArray).setValue(1, ((ArrayDouble) tempExtentsArray).getValue(1));
												}
											} else {
												throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "Cell data types did not match");
											}
										} else if (tempExtentsArray.getDataType() == Date.class) {
											if (extentsArray.getDataClass() == Date.class) {
												if (((ArrayDate) tempExtentsArray).getValue(0).before(((ArrayDate) extentsArray).getValue(0))) {
													((ArrayDate) extentsArray).setValue(0, ((ArrayDate) tempExtentsArray).getValue(0));
												}
												if (((ArrayDate) tempExtentsArray).getValue(1).after(((ArrayDate) extentsArray).getValue(1))) {
													((ArrayDate) extentsArray).setValue(1, ((ArrayDate) tempExtentsArray).getValue(1));
												}
											} else {
												throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "Cell data types did not match");
											}
										} else {
											if (extentsArray.getDataClass() == BigDecimal.class) {
												if (((ArrayBigDecimal) tempExtentsArray).getValue(0).compareTo(((ArrayBigDecimal) extentsArray).getValue(0)) < 0) {
													((ArrayBigDecimal) extentsArray).setValue(0, ((ArrayBigDecimal) tempExtentsArray).getValue(0));
												}
												if (((ArrayBigDecimal) tempExtentsArray).getValue(1).compareTo(((ArrayBigDecimal) extentsArray).getValue(1)) > 0) {
													((ArrayBigDecimal) extentsArray).setValue(1, ((ArrayBigDecimal) tempExtentsArray).getValue(1));
												}
											} else {
												throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
														"Cell data types did not match");
											}
										}
									} else {
										throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
									}
								}
							}
						} else {
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
						}
					}
				}
			} else {
				// With no connected field, at least one of startValue and endValue is still unset,
				// so no extents can be built.
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_EXTENTS_NOT_SET, "NumericAxisMap requires either a valid field or user specified extents");
			}
		}
		// Now if needed, reset values in the extents array with user specified values.
		if (startValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			if (startValue.getValue() instanceof BigDecimal) {
				if (endValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
					if (extentsArray.getDataClass() != BigDecimal.class) {
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
								"The user specified extents did not match the node data type");
					}
				} else if (endValue.getValue() instanceof BigDecimal == false) {
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
							"The user specified start and end extents did not match");
				}
			} else if (startValue.isNumber()) {
				if (endValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
					if (extentsArray.getDataClass() != double.class) {
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
								"The user specified extents did not match the node data type");
					}
				} else if (endValue.isNumber() == false) {
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
							"The user specified start and end extents did not match");
				}
			} else {
				if (endValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
					if (extentsArray.getDataClass() != Date.class) {
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
								"The user specified extents did not match the node data type");
					}
				} else if (endValue.getValue() instanceof Date == false) {
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
							"The user specified start and end extents did not match");
				}
			}
			// When both values are user-set, no field extents were read and extentsArray is still
			// null. A two-slot array of the start value's type is created here.
			if (startValue.getValue() instanceof BigDecimal) {
				if (extentsArray == null) {
					extentsArray = new ArrayBigDecimal(new Dimensions(2));
				}
				((ArrayBigDecimal) extentsArray).setValue(0, (BigDecimal) getStartValue());
			} else if (startValue.isNumber()) {
				if (extentsArray == null) {
					extentsArray = new ArrayDouble(new Dimensions(2));
				}
				((ArrayDouble) extentsArray).setValue(0, startValue.doubleValue());
			} else {
				if (extentsArray == null) {
					extentsArray = new ArrayDate(new Dimensions(2));
				}
				((ArrayDate) extentsArray).setValue(0, (Date) getStartValue());
			}
		}
		if (endValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			// Type checks are only needed when the start value is not user-set. When both are set,
			// the start branch above has already matched the pair.
			if (startValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
				if (endValue.getValue() instanceof BigDecimal) {
					if (extentsArray.getDataClass() != BigDecimal.class) {
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
								"The user specified extents did not match the node data type");
					}
				} else if (endValue.isNumber()) {
					if (extentsArray.getDataClass() != double.class) {
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
								"The user specified extents did not match the node data type");
					}
				} else {
					if (extentsArray.getDataClass() != Date.class) {
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES,
								"The user specified extents did not match the node data type");
					}
				}
			}
			// extentsArray is not null here. Either the start branch created it or the field
			// extents were read.
			if (endValue.getValue() instanceof BigDecimal) {
				((ArrayBigDecimal) extentsArray).setValue(1, (BigDecimal) getEndValue());
			} else if (endValue.isNumber()) {
				((ArrayDouble) extentsArray).setValue(1, endValue.doubleValue());
			} else {
				((ArrayDate) extentsArray).setValue(1, (Date) getEndValue());
			}
		}
		LinearAxisMapImpl axisMap = null;
		if (minCoordinate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ||
				maxCoordinate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			if (minCoordinate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER &&
					maxCoordinate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
				// Both coordinates must be user-set. The minimum may equal the maximum but must
				// not exceed it.
				if (!(getMinCoordinate() > getMaxCoordinate())) {
					// The coordinate array holds the minimum in slot 0 and the maximum in slot 1,
					// matching the extents layout.
					ArrayFloat coordinatesArray = new ArrayFloat(new Dimensions(2));
					coordinatesArray.setValue(0, getMinCoordinate());
					coordinatesArray.setValue(1, getMaxCoordinate());
					// The format fields are passed as they are. They stay null unless
					// getCurrencyFormat or getNumberFormat has been called before.
					axisMap = new LinearAxisMapImpl(extentsArray, coordinatesArray, currencyFormat, numberFormat, coordinatePadding.getValue().floatValue());
				} else {
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDINATES, "User specified coordinates were invalid");					
				}
			} else {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDINATES, "Must specify both minimum and maximum coordinates");
			}				
		} else if (getIdentity()) {
			// In an identity map the coordinates are the data values themselves, so Date extents
			// are refused.
			if (extentsArray.getDataClass() != Date.class) {
				double startVal, endVal;
				if (extentsArray.getDataClass() == BigDecimal.class) {
					// BigDecimal extents are reduced to doubles here only to check the float range
					// and to build the coordinates.
					startVal = ((ArrayBigDecimal) extentsArray).getValue(0).doubleValue();
					endVal = ((ArrayBigDecimal) extentsArray).getValue(1).doubleValue();
				} else {
					startVal = ((ArrayDouble) extentsArray).getValue(0);
					endVal = ((ArrayDouble) extentsArray).getValue(1);
				}
				// An identity map must run upward, so a start value greater than the end value is
				// refused. Equal values are accepted.
				if (!(startVal > endVal)) {
					// Values beyond the float range would become infinite when cast. For example,
					// 1e39 is above Float.MAX_VALUE (about 3.4e38) and is rejected.
					if (!(startVal < -Float.MAX_VALUE || startVal > Float.MAX_VALUE)) {
						if (!(endVal < -Float.MAX_VALUE || endVal > Float.MAX_VALUE)) {
							// A nonzero value below Float.MIN_VALUE cannot keep its value as a
							// float. For example, 1e-50 casts to 0.0f. Exact zero is allowed.
							if (startVal != 0.0 && Math.abs(startVal) < Float.MIN_VALUE) {
								throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_IDENTITY_COORDINATES,
										"Start value was outside the dynamic range of a float");
							}
							if (endVal != 0.0 && Math.abs(endVal) < Float.MIN_VALUE) {
								throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_IDENTITY_COORDINATES,
										"End value was outside the dynamic range of a float");
							}
							float[] coordinates = new float[2];
							// Extents of [-2.5, 10.0] give the coordinates [-2.5f, 10.0f]. Padding
							// is passed to the axis map separately.
							coordinates[0] = (float) startVal;
							coordinates[1] = (float) endVal;
							ArrayFloat coordinatesArray = new ArrayFloat(coordinates);
							axisMap = new LinearAxisMapImpl(extentsArray, coordinatesArray, currencyFormat, numberFormat, coordinatePadding.getValue().floatValue());
						} else {
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_IDENTITY_COORDINATES,
									"End value was outside the dynamic range of a float");					
						}
					} else {
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_IDENTITY_COORDINATES,
								"Start value was outside the dynamic range of a float");					
					}
				} else {
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_IDENTITY_COORDINATES,
							"An identity axis map can not have a start value greater than it's end value");
				}
			} else {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_IDENTITY_COORDINATES,
						"Can't create an identity axis map for date values");				
			}
		} else {
			// With no coordinates and identity off, the coordinate range is left to
			// LinearAxisMapImpl.
			axisMap = new LinearAxisMapImpl(extentsArray, currencyFormat, numberFormat, coordinatePadding.getValue().floatValue());
		}
		// Label and unit are applied whenever they have been given any value, not only a user-set
		// one.
		if (label.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			axisMap.setLabel(label.getValue());
		}
		if (unit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			axisMap.setUnit(unit.getValue());
		}
		outputAxisMap.setAxisMap(axisMap);
	}
}

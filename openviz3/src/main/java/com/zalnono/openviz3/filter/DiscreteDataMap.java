/*
 * Builds a discrete lookup map from source values to destination values and publishes it through
 * an output data map source. The source and destination arrays come from one of two places. They
 * can be given directly through setSourceValues and setDestinationValues, which convert them with
 * ArrayUtil. Otherwise, during simpleUpdate, they are picked by index from a data collection of
 * the input field. Property setters forward their changes into the nested DataMap and then call
 * sendUpdateNeeded, and the DataMap builds its DiscreteMapper lazily in ensureReady. To map an
 * input array, the DataMap converts it to the map's source type and hands it to the matching
 * mapper overload.
 */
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
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.OrderStyleEnum;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.DataCheckEnum;
import com.zalnono.openviz3.fw.base.DataMapComponentBase;
import com.zalnono.openviz3.fw.base.DataMapSource;
import com.zalnono.openviz3.fw.base.DiscreteDataMapBase;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Implements ISimpleFieldDispatched so that the SimpleFieldDispatcher installed in the constructor
 * can pass it the input field. The attributes and explicit arrays held below decide how
 * simpleUpdate configures the shared DataMap.
 */
public class DiscreteDataMap extends DataMapComponentBase implements
		ISimpleFieldDispatched {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";



	/**
	 * These error codes are passed to the ComponentExceptions thrown by this class and its
	 * DataMap; each throw site uses its code to identify the failing step.
	 */
	public static final int E_INVALID_INPUT_FIELD = 1;

	public static final int E_INVALID_DATA_COLLECTION = 2;

	public static final int E_INVALID_DATA_ARRAY = 3;

	public static final int E_INVALID_CELL_SET = 4;

	public static final int E_UNSUPPORTED_DATATYPE = 5;

	public static final int E_MAPVALUES_FAILED = 6;
	
	/**
	 * Raised when ArrayUtil.createArray throws an Error while converting an array supplied by the
	 * caller, for either the source or the destination.
	 */
	public static final int E_INVALID_ARRAY = 7;
	
	/**
	 * Raised when DiscreteMapper.buildMapping throws an Error inside ensureReady; the exception
	 * carries over the Error's message.
	 */
	public static final int E_ILLEGAL_DUPLICATES = 8;
	
	public static final int E_INVALID_SRC_VALUES = 9;
	
	public static final int E_INVALID_DST_VALUES = 10;


	public DiscreteDataMap() {
		this("DiscreteDataMap");
	}

	/**
	 * inputFieldProxy is created by its field initializer, which runs after super(name) and before
	 * this body, so it is non-null when it is registered here. dataCollection defaults to
	 * NODE_DATA and cellSetIndex defaults to 0. The two values-index attributes are created
	 * without a default value.
	 */
	public DiscreteDataMap(String name) {
		super(name);
		_addInputDataSource(inputFieldProxy);
		dataMap = new DataMap(this);
		outputDataMapSource = new DataMapSource(this, "outputDataMap");
		outputDataMapSource.setDataMap(dataMap);
		_addOutputDataSource(outputDataMapSource);
		dataCollectionAttribute = new AttributeEnum("dataCollection",
				DataCollectionEnum.NODE_DATA);
		cellSetIndexAttribute = new AttributeInt("cellSetIndex",
				new Integer(0));
		sourceValuesIndexAttribute = new AttributeInt(
				"sourceValuesIndex");
		destinationValuesIndexAttribute = new AttributeInt(
				"destinationValuesIndex");
		AttributeList attributeList = getAttributeList();
		attributeList.addAttribute(dataCollectionAttribute);
		attributeList.addAttribute(cellSetIndexAttribute);
		attributeList.addAttribute(sourceValuesIndexAttribute);
		attributeList.addAttribute(destinationValuesIndexAttribute);
		// No explicit arrays exist at first, so simpleUpdate may fill both sides of the map from
		// the field.
		sourceClass = null;
		sourceValues = null;
		sourceNullMask = null;
		destinationClass = null;
		destinationValues = null;
		destinationNullMask = null;
		_setDispatcher(new SimpleFieldDispatcher(this));
	}


	public final void setInputField(IFieldSource inputField) {
		inputFieldProxy.setSource(inputField);
		sendUpdateNeeded();
	}

	public final void connectInputField(IFieldSource inputField) {
		inputFieldProxy.connect(inputField);
		sendUpdateNeeded();
	}

	public final synchronized IDataMapSource getOutputDataMap() {
		return outputDataMapSource;
	}

	public final synchronized DataCollectionEnum getDataCollection() {
		return (DataCollectionEnum) dataCollectionAttribute.getValue();
	}

	/**
	 * Enum constants compare correctly by identity. An unchanged value returns before
	 * sendUpdateNeeded, so it triggers no redundant update.
	 */
	public final synchronized void setDataCollection(
			DataCollectionEnum dataCollection) {
		if (getDataCollection() == dataCollection) {
			return;
		}
		dataCollectionAttribute.setValue(dataCollection);
		sendUpdateNeeded();
	}

	public final synchronized int getCellSetIndex() {
		return cellSetIndexAttribute.getValue().intValue();
	}

	/**
	 * Only stores the index. Its range is checked against the mesh's cell-set count later, in
	 * simpleUpdate.
	 */
	public synchronized void setCellSetIndex(int cellSetIndex) {
		if (getCellSetIndex() == cellSetIndex) {
			return;
		}
		cellSetIndexAttribute.setValue(new Integer(cellSetIndex));
		sendUpdateNeeded();
	}

	public final Integer getSourceValuesIndex() {
		return sourceValuesIndexAttribute.getValue();
	}

	/**
	 * A null index sets the attribute to UNSET, and does nothing if it is already UNSET. A
	 * non-null index returns early only when the attribute is already SET_BY_USER and holds an
	 * equal value. For example, setting 2 on an attribute whose mode is not SET_BY_USER still
	 * writes 2 and requests an update, even if it already reads 2.
	 */
	public final void setSourceValuesIndex(Integer index) {
		if (index == null) {
			if (sourceValuesIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
				return;
			}
			sourceValuesIndexAttribute
					.setSourceMode(AttributeSourceModeEnum.UNSET);
		} else {
			Integer sourceValuesIndex = getSourceValuesIndex();
			if (sourceValuesIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER
					&& index.equals(sourceValuesIndex)) {
				return;
			}
			sourceValuesIndexAttribute.setValue(index);
		}
		sendUpdateNeeded();
	}

	public final Integer getDestinationValuesIndex() {
		return destinationValuesIndexAttribute.getValue();
	}

	/**
	 * Mirrors setSourceValuesIndex for the destination-array index attribute, with the same
	 * early-return rules.
	 */
	public final void setDestinationValuesIndex(Integer index) {
		if (index == null) {
			if (destinationValuesIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
				return;
			}
			destinationValuesIndexAttribute
					.setSourceMode(AttributeSourceModeEnum.UNSET);
		} else {
			Integer destinationValuesIndex = getDestinationValuesIndex();
			if (destinationValuesIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER
					&& index.equals(destinationValuesIndex)) {
				return;
			}
			destinationValuesIndexAttribute.setValue(index);
		}
		sendUpdateNeeded();
	}

	public final synchronized OrderStyleEnum getOrderStyle() {
		return dataMap.getMapOrderStyle();
	}

	public final synchronized void setOrderStyle(OrderStyleEnum orderStyle) {
		// Rejects null explicitly, so the DataMap never holds a null ordering.
		if (orderStyle == null) {
			throw new NullPointerException("OrderStyle must be non-null");
		}
		if (getOrderStyle() == orderStyle) {
			return;
		}
		dataMap.setMapOrderStyle(orderStyle);
		sendUpdateNeeded();
	}

	/**
	 * Unlike the other setters, the label, unit and default value setters call sendUpdateNeeded
	 * every time, even when the value is unchanged.
	 */
	public void setLabel(String label) {
		dataMap.setLabel(label);
		sendUpdateNeeded();
	}

	public String getLabel() {
		return dataMap.getLabel();
	}

	public void setUnit(String unit) {
		dataMap.setUnit(unit);
		sendUpdateNeeded();
	}

	public String getUnit() {
		return dataMap.getUnit();
	}

	public void setDefaultValue(Object defaultValue) {
		dataMap.setMapDefaultValue(defaultValue);
		sendUpdateNeeded();
	}

	public Object getDefaultValue() {
		return dataMap.getMapDefaultValue();
	}

	public final synchronized boolean getIgnoreSourceNulls() {
		return dataMap.getIgnoreSourceNulls();
	}

	public final synchronized void setIgnoreSourceNulls(
			boolean ignoreSourceNulls) {
		if (dataMap.getIgnoreSourceNulls() == ignoreSourceNulls) {
			return;
		}
		dataMap.setIgnoreSourceNulls(ignoreSourceNulls);
		sendUpdateNeeded();
	}

	/**
	 * A null srcValues clears the explicit source, so the next simpleUpdate can take the source
	 * from the field again if sourceValuesIndex is set. Otherwise ArrayUtil.createArray turns
	 * srcValues into an Array plus a NullMask. Any Error it throws is rethrown as a
	 * ComponentException with code E_INVALID_ARRAY.
	 */
	public void setSourceValues(Class<?> srcClass, Object srcValues) {
		if (srcValues == null) {
			sourceValues = null;
			sourceNullMask = null;
		} else {
			ArrayUtil.Result result;
			try{
			result = ArrayUtil.createArray(srcClass, srcValues);
			} catch (Error e) {
				throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY,
						"The source value array is invalid");
			}
			sourceValues = result.getArray();
			sourceNullMask = result.getNullMask();
		}
		// The recorded class is the data class of the converted array, not srcClass, and it is
		// null when the values were cleared. Passing userSet as true marks the map's source as
		// explicitly supplied.
		sourceClass = sourceValues == null ? null : sourceValues.getDataClass();
		dataMap.setSource(sourceClass, 
				sourceValues, sourceNullMask, true);
		sendUpdateNeeded();
	}

	public void setDestinationValues(Class<?> dstClass, Object dstValues) {
		if (dstValues == null) {
			destinationValues = null;
			destinationNullMask = null;
		} else {
			ArrayUtil.Result result;
			try{
			result = ArrayUtil.createArray(dstClass, dstValues);
			} catch (Error e) {
				throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY,
						"The destination value array is invalid");
			}
			destinationValues = result.getArray();
			destinationNullMask = result.getNullMask();
		}
		// Unlike the source path, the class passed on is dstClass exactly as given, and it is kept
		// even when dstValues is null.
		destinationClass = dstClass;
		dataMap.setDestination(destinationClass,
				destinationValues, destinationNullMask, true);
		sendUpdateNeeded();
	}

	/**
	 * A null property fails the instanceof test and raises IllegalArgumentException. ALL expands
	 * to the ordinal range INPUT_FIELD through ORDER_STYLE. Any other property gives first equal
	 * to last, so the loop runs once.
	 */
	public synchronized void resetProperty(DiscreteDataMapPropertyEnum property) {
		if (!(property instanceof DiscreteDataMapPropertyEnum)) {
			throw new IllegalArgumentException(
					"Invalid reset property enumerator specified as argument");
		}
		DiscreteDataMapPropertyEnum ddmpe = property;
		int first = ((ddmpe == DiscreteDataMapPropertyEnum.ALL) ? DiscreteDataMapPropertyEnum.INPUT_FIELD
				.ordinal()
				: ddmpe.ordinal());
		int last = ((ddmpe == DiscreteDataMapPropertyEnum.ALL) ? DiscreteDataMapPropertyEnum.ORDER_STYLE
				.ordinal()
				: ddmpe.ordinal());
		int firstAttr = DiscreteDataMapPropertyEnum.INPUT_FIELD.ordinal();
		boolean doUpdate = false;
		// Attribute backing each property by ordinal; null entries are reset individually below
		IAttribute[] attributes = { null, dataCollectionAttribute,
				cellSetIndexAttribute, sourceValuesIndexAttribute,
				destinationValuesIndexAttribute, null, null, null, null, null,
				null, null };
		// Index i minus firstAttr turns a property ordinal into a position in the attributes
		// array, so entries 1 to 4 belong to the four attribute-backed properties. For those, an
		// update is requested only if the attribute had been SET_BY_USER. resetValue runs in every
		// case, because the short-circuit skips only the mode check.
		for (int i = first; i <= last; i++) {
			if (attributes[i - firstAttr] != null) {
				doUpdate = doUpdate
						|| attributes[i - firstAttr].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
				attributes[i - firstAttr].resetValue();
			} else if (i == DiscreteDataMapPropertyEnum.INPUT_FIELD.ordinal()) {
				doUpdate = true;
				inputFieldProxy.setSource(null);
			} else if (i == DiscreteDataMapPropertyEnum.DEFAULT_VALUE.ordinal()) {
				// The default value resets to null, and this counts as a change only if a value
				// had been set.
				if (dataMap.getMapDefaultValue() != null) {
					doUpdate = true;
					dataMap.setMapDefaultValue(null);
				}
			} else if (i == DiscreteDataMapPropertyEnum.LABEL.ordinal()) {
				doUpdate = true;
				dataMap.setLabel(new String());
			} else if (i == DiscreteDataMapPropertyEnum.UNIT.ordinal()) {
				doUpdate = true;
				dataMap.setUnit(new String());
			} else if (i == DiscreteDataMapPropertyEnum.IGNORE_SOURCE_NULLS
					.ordinal()) {
				// The reset target true matches the DataMap constructor's default, so a flag that
				// is already true needs no update.
				if (!dataMap.getIgnoreSourceNulls()) {
					doUpdate = true;
					dataMap.setIgnoreSourceNulls(true);
				}
			} else if (i == DiscreteDataMapPropertyEnum.DESTINATION_VALUES
					.ordinal()) {
				// Dropping the explicit array lets simpleUpdate select the destination from the
				// field again, and userSet false marks the map's side as no longer explicit.
				doUpdate = true;
				destinationValues = null;
				dataMap.setDestination(null, null, null, false);
			} else if (i == DiscreteDataMapPropertyEnum.SOURCE_VALUES.ordinal()) {
				doUpdate = true;
				sourceValues = null;
				dataMap.setSource(null, null, null, false);
			} else if (i == DiscreteDataMapPropertyEnum.ORDER_STYLE.ordinal()) {
				doUpdate = true;
				// ENCOUNTERED is also the default that the DataMap constructor sets.
				dataMap.setMapOrderStyle(OrderStyleEnum.ENCOUNTERED);
			}
		}
		if (doUpdate) {
			sendUpdateNeeded();
		}
	}


	@Override
	public String getReleaseInfo() {
		return releaseInfo;
	}


	/**
	 * Copies the source and destination arrays selected from the field into the DataMap. It does
	 * nothing for a null field, or when neither values-index attribute is set, because then there
	 * is nothing to select.
	 */
	@Override
	public void simpleUpdate(IField inputField) {
		if (inputField == null) {
			return;
		}
		if (destinationValuesIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
				&& sourceValuesIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
			return;
		}
		DataCollectionEnum dataCollection = getDataCollection();

		IMesh mesh = inputField.getMesh();
		// Cell-set data and cell data are reached through the mesh, so without a mesh they cannot
		// be found; node data comes from the field itself.
		if (mesh == null
				&& (dataCollection == DataCollectionEnum.CELL_SET_DATA || dataCollection == DataCollectionEnum.CELL_DATA)) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_INVALID_DATA_COLLECTION,
					"The specified data collection was not found");
		}

		IDataArrayCollection dataCollectionInstance = null;

		if (dataCollection == DataCollectionEnum.NODE_DATA) {
			dataCollectionInstance = inputField.getNodeDataCollection();
		} else if (dataCollection == DataCollectionEnum.CELL_SET_DATA) {
			dataCollectionInstance = mesh.getCellSetDataCollection();
		} else if (dataCollection == DataCollectionEnum.CELL_DATA) {
			// Only an index at or past the cell-set count is rejected here; for example, with 2
			// cell sets, index 2 throws E_INVALID_CELL_SET. A null collection or a null cell set
			// leaves the instance null, and that case is reported just below.
			ICellSetCollection cellSets = mesh.getCellSetCollection();
			if (cellSets != null) {
				int numCellSets = cellSets.getNumCellSets();
				int cellSetIndex = getCellSetIndex();
				if (cellSetIndex >= numCellSets) {
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET,
							"The specified cell set was not found");
				}
				ICellSet cellSet = cellSets.getCellSet(cellSetIndex);
				if (cellSet != null) {
					dataCollectionInstance = cellSet.getCellDataCollection();
				}
			}
		}

		// Also reached when the chosen collection accessor returns null, or when the data
		// collection matches none of the three cases above.
		if (dataCollectionInstance == null) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_INVALID_DATA_COLLECTION,
					"The specified data collection was not found");
		}

		int numDataArrays = dataCollectionInstance.getNumDataArrays();
		// The field supplies the destination only when its index is set and no explicit array came
		// from setDestinationValues, so explicit values take priority. Valid indices run from 0 to
		// numDataArrays minus 1; with 3 arrays, index 3 or -1 throws E_INVALID_DATA_ARRAY.
		if (destinationValuesIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET
				&& destinationValues == null) {
			int destinationValuesIndex = getDestinationValuesIndex();
			if (destinationValuesIndex < 0
					|| destinationValuesIndex >= numDataArrays) {
				throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY,
						"The specified destination array was not found");
			}
			IDataArray dataArrayInstance = dataCollectionInstance
					.getDataArray(destinationValuesIndex);
			if (dataArrayInstance == null) {
				throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY,
						"The specified destination array was not found");
			}
			Array dstValues = dataArrayInstance.getValues();
			NullMask dstNullMask = dataArrayInstance.getNullMask();
			// userSet false records that these arrays came from the field, and the class is taken
			// from the array itself.
			dataMap.setDestination(dstValues.getDataClass(),
					dstValues, dstNullMask, false);
		}
		// Applies the same selection rule as the destination above, using the source index and the
		// explicit sourceValues.
		if (sourceValuesIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET
				&& sourceValues == null) {
			int sourceValuesIndex = getSourceValuesIndex();
			if (sourceValuesIndex < 0 || sourceValuesIndex >= numDataArrays) {
				throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY,
						"The specified source array was not found");
			}
			IDataArray dataArrayInstance = dataCollectionInstance
					.getDataArray(sourceValuesIndex);
			if (dataArrayInstance == null) {
				throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY,
						"The specified source array was not found");
			}
			Array srcValues = dataArrayInstance.getValues();
			NullMask srcNullMask = dataArrayInstance.getNullMask();
			dataMap.setSource(srcValues.getDataClass(), 
					srcValues, srcNullMask, false);
		}
	}


	/**
	 * The map is shared with outputDataMapSource; the setters in this class forward into it.
	 */
	private DiscreteDataMap.DataMap dataMap;
	private DataMapSource outputDataMapSource;
	/**
	 * Initialised at its declaration so that it already exists when the constructor body registers
	 * it.
	 */
	private FieldSourceProxy inputFieldProxy = new FieldSourceProxy(this,
			"inputField");
	private AttributeEnum dataCollectionAttribute;
	private AttributeInt cellSetIndexAttribute;
	private AttributeInt sourceValuesIndexAttribute;
	private AttributeInt destinationValuesIndexAttribute;
	/**
	 * These fields hold the explicit arrays from setSourceValues and setDestinationValues. While
	 * one is non-null, simpleUpdate does not replace that side from the field.
	 */
	private Class<?> sourceClass;
	private Array sourceValues;
	private NullMask sourceNullMask;
	private Class<?> destinationClass;
	private Array destinationValues;
	private NullMask destinationNullMask;
	private static final String releaseInfo = "OV31/65479";

	/**
	 * Holds the current key and value arrays and the DiscreteMapper built from them. Setters that
	 * shape the mapping set needsRebuild and increment the sequence number. The mapping is rebuilt
	 * only lazily, through ensureReady.
	 */
	public static class DataMap extends DiscreteDataMapBase {
		private Class<?> sourceClass;
		private Array sourceValues;
		private NullMask sourceNullMask;
		private Class<?> destinationClass;
		private Array destinationValues;
		private NullMask destinationNullMask;
		private boolean sourceUserSet;
		private boolean destinationUserSet;
		private boolean needsRebuild;
		private DiscreteMapper mapper;
		private boolean ignoreSourceNulls;
		private Object defaultValue;
		private OrderStyleEnum orderStyle;

		/**
		 * Starts with source nulls ignored and ENCOUNTERED ordering, and with the mapping marked
		 * to be built on first use.
		 */
		public DataMap(DiscreteDataMap parent) {
			super(parent);
			mapper = new DiscreteMapper(this);
			needsRebuild = true;
			ignoreSourceNulls = true;
			orderStyle = OrderStyleEnum.ENCOUNTERED;
		}

		/**
		 * srcValues is the array to translate. It is separate from the sourceValues field, which
		 * holds the map's keys.
		 */
		@Override
		public ArrayResult _mapValues(Array srcValues,
				NullMask sourceNullMask) {
			if (sourceValues == null) {
				throw new ComponentException(null,
						ExceptionTypeEnum.COMPONENT, E_MAPVALUES_FAILED,
						"the source values array has not been set");
			}
			if (destinationValues == null) {
				throw new ComponentException(null,
						ExceptionTypeEnum.COMPONENT, E_MAPVALUES_FAILED,
						"the destination values array has not been set");
			}

			// The input type must promote into the map's source type. If TypeUtil.promoteTypes on
			// sourceClass and the input's class gives any other class, the input is rejected
			// before any conversion.
			Class<?> promoted = srcValues.getDataClass();
			Class<?> sourceMapType = sourceValues.getDataClass();
			Class<?> merged = TypeUtil.promoteTypes(sourceClass, promoted);
			if (!sourceClass.equals(merged)) {
				throw new ComponentException(null,
						ExceptionTypeEnum.COMPONENT, E_MAPVALUES_FAILED,
						"input data type incompatible with source map values type");
			}

			try {
				// ensureReady builds the mapping if needed. The input is then wrapped in an array
				// of the map's source type. Its native array goes to the matching mapper overload,
				// together with the input's dimensions and null mask.
				ensureReady();
				Dimensions dims = srcValues.getDimensions();
 
				if (sourceMapType == Double.TYPE) {
					ArrayDouble ad = new ArrayDouble(srcValues);
					return mapper.mapValues(dims, ad.getNativeArrayDouble(), sourceNullMask);		
				}
				if (sourceMapType == Float.TYPE) {
					ArrayFloat af = new ArrayFloat(srcValues);
					return mapper.mapValues(dims, af.getNativeArrayFloat(), sourceNullMask);
				}
				if (sourceMapType == Long.TYPE) {
					ArrayLong al = new ArrayLong(srcValues);
					return mapper.mapValues(dims, al.getNativeArrayLong(), sourceNullMask);
				}
				if (sourceMapType == Integer.TYPE) {
					ArrayInt ai = new ArrayInt(srcValues);
					return mapper.mapValues(dims, ai.getNativeArrayInt(), sourceNullMask);
				}
				if (sourceMapType == Short.TYPE) {
					ArrayShort as = new ArrayShort(srcValues);
					return mapper.mapValues(dims, as.getNativeArrayShort(), sourceNullMask);
				}
				if (sourceMapType == Byte.TYPE) {
					ArrayByte ab = new ArrayByte(srcValues);
					return mapper.mapValues(dims, ab.getNativeArrayByte(), sourceNullMask);
				}
				if (sourceMapType == PointFloat3.class) {
					ArrayPointFloat3 apf = new ArrayPointFloat3(srcValues);
					return mapper.mapValues(dims, apf.getNativeArrayPointFloat3(), sourceNullMask);
				}
				if (sourceMapType == PointFloat2.class) {
					ArrayPointFloat2 apf = new ArrayPointFloat2(srcValues);
					return mapper.mapValues(dims, apf.getNativeArrayPointFloat2(), sourceNullMask);
				}
				if (sourceMapType == Color.class) {
					ArrayColor as = new ArrayColor(srcValues);
					return mapper.mapValues(dims, as.getNativeArrayColor(), sourceNullMask);
				}
				if (sourceMapType == Date.class) {
					ArrayDate ad = new ArrayDate(srcValues);
					return mapper.mapValues(dims, ad.getNativeArrayDate(), sourceNullMask);
				}
				if (sourceMapType == BigDecimal.class) {
					ArrayBigDecimal abd = new ArrayBigDecimal(srcValues);
					return mapper.mapValues(dims, abd.getNativeArrayBigDecimal(), sourceNullMask);
				}
				if (sourceMapType == String.class) {
					ArrayString as = new ArrayString(srcValues);
					return mapper.mapValues(dims, as.getNativeArrayString(), sourceNullMask);
				}
				if (sourceMapType == Object.class) {
					ArrayObject ao = new ArrayObject(srcValues);
					return mapper.mapValues(dims, ao.getNativeArrayObject(), sourceNullMask);
				}
				// Any Error raised in this block, including this one for an unhandled type,
				// surfaces as a ComponentException with code E_MAPVALUES_FAILED and the Error's
				// message.
				throw new Error("unknown source mapping type");
			} catch (Error e) {
				throw new ComponentException(null,
						ExceptionTypeEnum.COMPONENT, E_MAPVALUES_FAILED,
						e.getMessage());
			}
		}

		/**
		 * Returns null when no source type is known, or when the input type does not promote to
		 * exactly that type (compared by identity). Otherwise the output type is the destination
		 * class.
		 */
		@Override
		public Class<?> _getOutputDataType(Class<?> inputDataType) {
			if (sourceClass == null)
				return null;
			Class<?> promoted = TypeUtil.promoteTypes(sourceClass,
					inputDataType);
			if (promoted != sourceClass)
				return null;
			return destinationClass;
		}

		/**
		 * Returns MAYBE when either side is unknown, YES on an exact match with the destination
		 * array's data class, and NO otherwise; no type promotion is considered here.
		 */
		@Override
		public DataCheckEnum _checkOutputDataType(Class<?> targetDataType) {
			DataCheckEnum result;
			if (destinationValues == null || targetDataType == null) {
				result = DataCheckEnum.MAYBE;
			} else if (targetDataType
					.equals((Class<?>) destinationValues.getDataClass())) {
				result = DataCheckEnum.YES;
			} else {
				result = DataCheckEnum.NO;
			}
			return result;
		}

		/**
		 * Building first means the count reflects the current arrays and settings rather than a
		 * stale mapping.
		 */
		@Override
		public int _getNumValues() {
			ensureReady();
			return mapper.getNumValues();
		}

		/**
		 * The mapper's source index list picks this map's input values out of sourceValues. The
		 * same indices select the null-mask entries, so values and nulls stay aligned.
		 */
		@Override
		public ArrayResult _getInputValues() {
			ensureReady();
			ArrayInt srcIndices = mapper.getSrcIndices();
			Array a = sourceValues.getValuesAtIndices(srcIndices);
			NullMask nm = null;
			if (sourceNullMask != null)
				nm = sourceNullMask.getNullMaskAtIndices(srcIndices);
			return new ArrayResult(a, nm);
		}

		/**
		 * Counterpart of _getInputValues, using the mapper's destination indices on the
		 * destination arrays.
		 */
		@Override
		public ArrayResult _getOutputValues() {
			ensureReady();
			ArrayInt dstIndices = mapper.getDstIndices();
			Array a = destinationValues.getValuesAtIndices(dstIndices);
			NullMask nm = null;
			if (destinationNullMask != null)
				nm = destinationNullMask.getNullMaskAtIndices(dstIndices);
			return new ArrayResult(a, nm);

		}

		public boolean getIgnoreSourceNulls() {
			return ignoreSourceNulls;
		}

		/**
		 * Forces a rebuild on the next ensureReady and increments the sequence number.
		 */
		public void setIgnoreSourceNulls(boolean doIgnore) {
			ignoreSourceNulls = doIgnore;
			needsRebuild = true;
			incrementSequenceNumber();
		}

		/**
		 * userSet separates explicit arrays from arrays selected from the field, as reported by
		 * isSourceUserSet. Every call invalidates the built mapping.
		 */
		void setSource(Class<?> sourceMapType, Array sourceValues, NullMask sourceNullMask,
				boolean userSet) {
			this.sourceClass = sourceMapType;
			this.sourceValues = sourceValues;
			this.sourceNullMask = sourceNullMask;
			this.sourceUserSet = userSet;
			needsRebuild = true;
			incrementSequenceNumber();
		}

		void setDestination(Class<?> destinationMapType, Array destinationValues, NullMask destinationNullMask,
				boolean userSet) {
			this.destinationClass = destinationMapType;
			this.destinationValues = destinationValues;
			this.destinationNullMask = destinationNullMask;
			this.destinationUserSet = userSet;
			needsRebuild = true;
			incrementSequenceNumber();
		}

		/**
		 * Does not set needsRebuild, so the built mapping stays in place when only the default
		 * changes.
		 */
		void setMapDefaultValue(Object value) {
			defaultValue = value;
			incrementSequenceNumber();
		}

		Object getMapDefaultValue() {
			return defaultValue;
		}

		/**
		 * Ordering forces a rebuild on the next ensureReady, like the array setters do.
		 */
		void setMapOrderStyle(OrderStyleEnum orderingChar) {
			orderStyle = orderingChar;
			needsRebuild = true;
			incrementSequenceNumber();
		}

		OrderStyleEnum getMapOrderStyle() {
			return orderStyle;
		}

		Array getSourceValues() {
			return sourceValues;
		}

		NullMask getSourceNullMask() {
			return sourceNullMask;
		}

		Array getDestinationValues() {
			return destinationValues;
		}

		NullMask getDestinationNullMask() {
			return destinationNullMask;
		}

		Class<?> getSourceDataType() {
			return sourceValues.getDataType();
		}

		Class<?> getDestinationDataType() {
			return destinationValues.getDataType();
		}

		DiscreteMapper getMapper() {
			return mapper;
		}

		boolean isDestinationUserSet() {
			return destinationUserSet;
		}

		boolean isSourceUserSet() {
			return sourceUserSet;
		}

		/**
		 * Both arrays must be present, or E_INVALID_SRC_VALUES or E_INVALID_DST_VALUES is thrown.
		 * needsRebuild is cleared only after buildMapping succeeds, so a failed build is retried
		 * on the next call. An Error from the build becomes E_ILLEGAL_DUPLICATES.
		 */
		private void ensureReady() {
			if (sourceValues == null) {
				throw new ComponentException(null,
						ExceptionTypeEnum.COMPONENT, E_INVALID_SRC_VALUES,
						"source values array has not been set");
			}
			if (destinationValues == null) {
				throw new ComponentException(null,
						ExceptionTypeEnum.COMPONENT, E_INVALID_DST_VALUES,
						"destination values array has not been set");
			}
			if (needsRebuild) {
				try {
					mapper.buildMapping();
				}catch (Error e){
					throw new ComponentException(null,
							ExceptionTypeEnum.COMPONENT, E_ILLEGAL_DUPLICATES,
							e.getMessage());
				}
				needsRebuild = false;
			}
		}
	}

}

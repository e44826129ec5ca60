/*
 * Builds a binned value map from an input field: source values that fall into bins, defined either
 * by ordered bounds or by evenly splitting a min/max range, are mapped to per-bin destination
 * values. BinnedDataMap holds the component-level settings (data collection, cell set index,
 * extents array index, user extents) and forwards the mapping settings to a nested DataMap, which
 * is published through the outputDataMap source. When the input field changes, simpleUpdate reads
 * the chosen data array's extents to derive min/max for any side the user left unset, then pushes
 * the effective extents into DataMap. DataMap validates type combinations and bound counts, keeps
 * bounds and destination values in ascending-bound order by reversing arrays as needed, reports
 * bin ranges, and hands the actual mapping to BinnedMapper. Changing a setting calls
 * sendUpdateNeeded, and DataMap's mutators bump its sequence number.
 */
package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.BinMappingEnum;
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
import com.zalnono.openviz3.fw.base.BinnedDataMapBase;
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
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.Date;

/**
 * simpleUpdate is the ISimpleFieldDispatched callback, and the constructor installs a
 * SimpleFieldDispatcher over this instance.
 */
public class BinnedDataMap extends DataMapComponentBase implements ISimpleFieldDispatched {

	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Error codes carried by the ComponentException instances thrown by this class and by DataMap.
	 */
	public static final int E_INVALID_INPUT_FIELD = 1;
	public static final int E_INVALID_DATA_COLLECTION = 2;
	public static final int E_INVALID_DATA_ARRAY = 3;
	public static final int E_INVALID_CELL_SET = 4;
	public static final int E_UNSUPPORTED_DATATYPE = 5;
	public static final int E_INVALID_MAPPING_ARRAY = 6;
	public static final int E_INVALID_EXTENTS = 7;
	public static final int E_DATATYPE_MISMATCH = 8;
	public static final int E_MAPVALUES_FAILED = 9;
	public static final int E_INVALID_ARRAY = 10;
	public static final int E_INVALID_ARGUMENT = 11;

	private static final String releaseInfo = "OV31/65479";

	public BinnedDataMap() {
		this("BinnedDataMap");
	}

	/**
	 * Wires one input proxy and one output DataMapSource around a single DataMap, then registers
	 * the three attributes with their defaults (NODE_DATA, 0, 0). Extents start null, so DataMap
	 * has no extents until the user sets them or simpleUpdate derives them. The dispatcher is
	 * installed last, after every field it may touch exists.
	 */
	public BinnedDataMap(String instanceName) {
		super(instanceName);
		inputSource = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(inputSource);
		dataMap = new DataMap(this);
		outputDataMap = new DataMapSource(this, "outputDataMap");
		outputDataMap.setDataMap(dataMap);
		_addOutputDataSource(outputDataMap);
		dataCollection = new AttributeEnum("dataCollection",
				DataCollectionEnum.NODE_DATA);
		cellSetIndex = new AttributeInt("cellSetIndex", new Integer(0));
		extentsArrayIndex = new AttributeInt("extentsArrayIndex", new Integer(0));
		AttributeList attributeList = getAttributeList();
		attributeList.addAttribute(dataCollection);
		attributeList.addAttribute(cellSetIndex);
		attributeList.addAttribute(extentsArrayIndex);
		this.minExtent = null;
		this.maxExtent = null;
		this.derivedMinExtent = null;
		this.derivedMaxExtent = null;
		_setDispatcher(new SimpleFieldDispatcher(this));
	}

	/**
	 * Replaces the input source and schedules a re-run, which re-derives the extents in
	 * simpleUpdate.
	 */
	public final void setInputField(IFieldSource fieldSource) {
		inputSource.setSource(fieldSource);
		sendUpdateNeeded();
	}

	public final void connectInputField(IFieldSource fieldSource) {
		inputSource.connect(fieldSource);
		sendUpdateNeeded();
	}

	public final synchronized IDataMapSource getOutputDataMap() {
		return outputDataMap;
	}

	public final synchronized DataCollectionEnum getDataCollection() {
		return (DataCollectionEnum) dataCollection.getValue();
	}

	/**
	 * The identity comparison on the enum skips both the store and the update request when nothing
	 * changes; the integer setters below follow the same pattern.
	 */
	public final synchronized void setDataCollection(
			DataCollectionEnum dataCollection) {
		if (getDataCollection() == dataCollection) {
			return;
		}
		this.dataCollection.setValue(dataCollection);
		sendUpdateNeeded();
	}

	public final synchronized int getCellSetIndex() {
		return cellSetIndex.getValue().intValue();
	}

	public synchronized void setCellSetIndex(int index) {
		if (getCellSetIndex() == index) {
			return;
		}
		cellSetIndex.setValue(new Integer(index));
		sendUpdateNeeded();
	}

	public final synchronized int getExtentsArrayIndex() {
		return extentsArrayIndex.getValue().intValue();
	}

	public synchronized void setExtentsArrayIndex(int index) {
		if (getExtentsArrayIndex() == index) {
			return;
		}
		extentsArrayIndex.setValue(new Integer(index));
		sendUpdateNeeded();
	}

	public final synchronized Object getMinExtent() {
		return minExtent;
	}

	/**
	 * Normalises the extent so DataMap only ever sees BigDecimal, Date or Double. Float, Long,
	 * Integer and Short are widened to Double; for example Integer 5 becomes Double 5.0. The test
	 * uses exact class equality, so subclasses of the accepted types and any other class (Byte,
	 * for instance) throw E_INVALID_EXTENTS. Null clears the user value.
	 */
	public final synchronized void setMinExtent(Object obj) {
		if (obj == null) {
			this.minExtent = null;
		} else {
			Class cls = obj.getClass();
			if (cls.equals(BigDecimal.class)) {
				this.minExtent = obj;
			} else if (cls.equals(Date.class)) {
				this.minExtent = obj;
			} else if (cls.equals(Double.class)) {
				this.minExtent = obj;
			} else if (cls.equals(Float.class)) {
				this.minExtent = new Double(((Float) obj).doubleValue());
			} else if (cls.equals(Long.class)) {
				this.minExtent = new Double(((Long) obj).doubleValue());
			} else if (cls.equals(Integer.class)) {
				this.minExtent = new Double(((Integer) obj).doubleValue());
			} else if (cls.equals(Short.class)) {
				this.minExtent = new Double(((Short) obj).doubleValue());
			} else {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
						E_INVALID_EXTENTS, "invalid minimum extents specified");
			}
		}
		// A user value overrides the derived one. Clearing the user value falls back to whatever
		// simpleUpdate last derived, which may itself be null.
		if (this.minExtent == null)
			this.dataMap.setMinExtent2(derivedMinExtent);
		else
			this.dataMap.setMinExtent2(this.minExtent);
		sendUpdateNeeded();
	}

	public final synchronized Object getMaxExtent() {
		return maxExtent;
	}

	/**
	 * Same normalisation and fallback as setMinExtent, applied to the upper extent.
	 */
	public final synchronized void setMaxExtent(Object obj) {
		if (obj == null) {
			this.maxExtent = null;
		} else {
			Class cls = obj.getClass();
			if (cls.equals(BigDecimal.class)) {
				this.maxExtent = obj;
			} else if (cls.equals(Date.class)) {
				this.maxExtent = obj;
			} else if (cls.equals(Double.class)) {
				this.maxExtent = obj;
			} else if (cls.equals(Float.class)) {
				this.maxExtent = new Double(((Float) obj).doubleValue());
			} else if (cls.equals(Long.class)) {
				this.maxExtent = new Double(((Long) obj).doubleValue());
			} else if (cls.equals(Integer.class)) {
				this.maxExtent = new Double(((Integer) obj).doubleValue());
			} else if (cls.equals(Short.class)) {
				this.maxExtent = new Double(((Short) obj).doubleValue());
			} else {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
						E_INVALID_EXTENTS, "invalid maximum extents specified");
			}
		}
		if (this.maxExtent == null)
			this.dataMap.setMaxExtent2(derivedMaxExtent);
		else
			this.dataMap.setMaxExtent2(this.maxExtent);
		sendUpdateNeeded();
	}

	public final synchronized BinMappingEnum getBinMapping() {
		return dataMap.getBinMapping2();
	}

	/**
	 * The mapping mode lives only in DataMap; this component keeps no copy of it.
	 */
	public final synchronized void setBinMapping(BinMappingEnum binMapping) {
		if (getBinMapping() == binMapping) {
			return;
		}
		dataMap.setBinMapping2(binMapping);
		sendUpdateNeeded();
	}

	public final synchronized OutOfRangeBehaviorEnum getOutOfRangeBehavior() {
		return dataMap.getOutOfRangeBehavior2();
	}

	public final synchronized void setOutOfRangeBehavior(
			OutOfRangeBehaviorEnum behavior) {
		if (getOutOfRangeBehavior() == behavior) {
			return;
		}
		dataMap.setOutOfRangeBehavior2(behavior);
		sendUpdateNeeded();
	}

	public final synchronized BoundsIntervalEnum getBoundsIntervalBehavior() {
		return dataMap.getBoundsInterval();
	}

	public final synchronized void setBoundsIntervalBehavior(
			BoundsIntervalEnum ie) {
		if (getBoundsIntervalBehavior() == ie) {
			return;
		}
		dataMap.setBoundsInterval(ie);
		sendUpdateNeeded();
	}

	public final synchronized OuterOpenBoundEnum getOuterOpenBoundBehavior() {
		return dataMap.getOuterOpenBound();
	}

	public final synchronized void setOuterOpenBoundBehavior(
			OuterOpenBoundEnum oobe) {
		if (getOuterOpenBoundBehavior() == oobe) {
			return;
		}
		dataMap.setOuterOpenBound(oobe);
		sendUpdateNeeded();
	}
	
	/**
	 * There is no equality check here, so every call requests an update even when the label is
	 * unchanged.
	 */
	public final synchronized void setLabel(String label) {
		dataMap.setLabel(label);
		sendUpdateNeeded();
	}
	
	public final synchronized String getLabel() {
		return dataMap.getLabel();
	}
	
	public final synchronized void setUnit(String unit) {
		dataMap.setUnit(unit);
		sendUpdateNeeded();
	}
	
	public final synchronized String getUnit() {
		return dataMap.getUnit();
	}
	
	/**
	 * The value is stored as given, with no type normalisation, unlike the extents.
	 */
	public final synchronized void setDefaultValue(Object obj) {
		dataMap.setDefaultValue2(obj);
		sendUpdateNeeded();
	}
	
	public final synchronized Object getDefaultValue() {
		return dataMap.getDefaultValue2();
	}

	/**
	 * ArrayUtil.createArray turns obj into a typed Array plus an optional NullMask. An Error from
	 * it is rethrown as E_INVALID_ARRAY. The type recorded in DataMap is the built array's own
	 * data type, not the dataType argument, and _checkOutputDataType later compares against it.
	 */
	public final synchronized void setDestinationValues(Class<?> dataType, Object obj) {
		ArrayUtil.Result result;
		
		try {
			result = ArrayUtil.createArray(dataType, obj);
		}
		catch (Error error) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY, "The destination value array is invalid");
		}
		Array arr = result.getArray();
		NullMask nullMask = result.getNullMask();
		this.dataMap.setDestinationValues2(arr.getDataType(), arr, nullMask);
		sendUpdateNeeded();
	}
	
	/**
	 * Only arrays are accepted. Their element class picks the bounds type: BigDecimal and Date are
	 * kept, and every other element type is built as double, so int[] or Integer[] bounds become
	 * doubles. Bounds may not contain nulls. DataMap then checks the count and monotonic order and
	 * reverses descending bounds.
	 */
	public final synchronized void setSourceBounds(Object obj) {
		
		if (obj == null || !obj.getClass().isArray()) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY, "the bounds need to be a valid array");
		}
		
		Class<?> dataType;
		Class<?> componentType;
		ArrayUtil.Result result;
		
	    componentType = obj.getClass().getComponentType();
        if (componentType.equals(BigDecimal.class)) {
            dataType = BigDecimal.class;
        }
        else if (componentType.equals(Date.class)) {
        	dataType = Date.class;
        }
        else {
        	dataType = double.class;
        }
		try {
			result = ArrayUtil.createArray(dataType, obj);
		}
		catch (Error error) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY, "The bounds array is invalid");
		}
		Array arr = result.getArray();
		if (result.getNullMask() != null) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY, "The bounds array must not contain null values");
		}
		this.dataMap.setSourceBounds2(arr);
		sendUpdateNeeded();
	}
	
	/**
	 * Restores one property, or every property for ALL, to its default. Only a null argument fails
	 * the instanceof test, so null raises IllegalArgumentException. Attributes request an update
	 * only if the user had set them. Label, unit, destination values and source bounds always
	 * request one. The remaining properties request one only when they differ from the DataMap
	 * constructor defaults.
	 */
	public synchronized void resetProperty(BinnedDataMapPropertyEnum pe) {
		boolean needUpdate = false;
		int firstIndex = 0;
		int lastIndex = 0;
		int i = 0;

		if (!(pe instanceof BinnedDataMapPropertyEnum)) {
			throw new IllegalArgumentException(
					"Invalid reset property enumerator specified as argument");
		}
		// ALL expands to the ordinal span from INPUT_FIELD through OUTER_OPEN_BOUND_BEHAVIOR; any
		// other value resets just its own ordinal.
		firstIndex = BinnedDataMapPropertyEnum.ALL.equals(pe) ? BinnedDataMapPropertyEnum.INPUT_FIELD.ordinal() : pe.ordinal();
		lastIndex = BinnedDataMapPropertyEnum.ALL.equals(pe) ? BinnedDataMapPropertyEnum.OUTER_OPEN_BOUND_BEHAVIOR.ordinal() : pe.ordinal();
		// Indexed by ordinal minus INPUT_FIELD's ordinal, so slot order must follow the enum's
		// declaration order. Slots 1 to 3 hold the attributes that can reset themselves, and null
		// slots fall through to the explicit branches below.
		IAttribute val[] = new IAttribute[] { 
				null, 
				dataCollection,
				cellSetIndex,
				extentsArrayIndex,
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
		int enumFirst = BinnedDataMapPropertyEnum.INPUT_FIELD.ordinal();
		for (i = firstIndex; i <= lastIndex; i++) {
			if (val[i - enumFirst] != null) {
				if (!needUpdate) {
					// The source mode is read before resetValue, because after the reset it no
					// longer reflects whether the user had changed the attribute.
					if (val[i - enumFirst].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
						needUpdate = true;
					}
				}
				val[i - enumFirst].resetValue();
			}
			else if (i == BinnedDataMapPropertyEnum.INPUT_FIELD.ordinal()) {
				needUpdate = true;
				inputSource.setSource(null);
			}
			else if (i == BinnedDataMapPropertyEnum.DEFAULT_VALUE.ordinal()) {
				if (dataMap.getDefaultValue2() != null) {
					needUpdate = true;
					dataMap.setDefaultValue2(null);
				}
			}
			else if (i == BinnedDataMapPropertyEnum.MIN_EXTENT.ordinal()) {
				if (getMinExtent() != null) {
					needUpdate = true;
					// setMinExtent(null) also makes DataMap fall back to the derived extent and
					// requests its own update.
					setMinExtent(null);
				}
			}
			else if (i == BinnedDataMapPropertyEnum.MAX_EXTENT.ordinal()) {
				if (getMaxExtent() != null) {
					needUpdate = true;
					setMaxExtent(null);
				}
			}
			else if (i == BinnedDataMapPropertyEnum.BIN_MAPPING.ordinal()) {
				// NONUNIFORM_ABSOLUTE is the same default the DataMap constructor sets.
				if (dataMap.getBinMapping2() != BinMappingEnum.NONUNIFORM_ABSOLUTE) {
					needUpdate = true;
					dataMap.setBinMapping2(BinMappingEnum.NONUNIFORM_ABSOLUTE);
				}
			}
			else if (i == BinnedDataMapPropertyEnum.OUT_OF_RANGE_BEHAVIOR.ordinal()) {
				if (dataMap.getOutOfRangeBehavior2() != OutOfRangeBehaviorEnum.USE_NULL) {
					needUpdate = true;
					dataMap.setOutOfRangeBehavior2(OutOfRangeBehaviorEnum.USE_NULL);
				}
			}
			else if (i == BinnedDataMapPropertyEnum.LABEL.ordinal()) {
				needUpdate = true;
				dataMap.setLabel(new String());
			}
			else if (i == BinnedDataMapPropertyEnum.UNIT.ordinal()) {
				needUpdate = true;
				dataMap.setUnit(new String());
			}
			else if (i == BinnedDataMapPropertyEnum.DESTINATION_VALUES.ordinal()) {
				needUpdate = true;
				// Three nulls empty the destination values, their type and their mask, so
				// _getNumBins reports 0 afterwards.
				dataMap.setDestinationValues2(null, null, null);
			}
			else if (i == BinnedDataMapPropertyEnum.SOURCE_BOUNDS.ordinal()) {
				needUpdate = true;
				dataMap.clearSourceBounds();
			}
			else if (i == BinnedDataMapPropertyEnum.BOUNDS_INTERVAL_BEHAVIOR.ordinal()) {
				if (dataMap.getBoundsInterval() != BoundsIntervalEnum.OPEN_RIGHT) {
					needUpdate = true;
					dataMap.setBoundsInterval(BoundsIntervalEnum.OPEN_RIGHT);
				}
			}
			else if (i == BinnedDataMapPropertyEnum.OUTER_OPEN_BOUND_BEHAVIOR.ordinal()) {
				if (dataMap.getOuterOpenBound() != OuterOpenBoundEnum.CLOSED) {
					needUpdate = true;
					dataMap.setOuterOpenBound(OuterOpenBoundEnum.CLOSED);
				}
			}
		}
		
		if (needUpdate) {
			sendUpdateNeeded();
		}
	}
	@Override
	public String getReleaseInfo() {
		return releaseInfo;
	}

	@Override
	public void simpleUpdate(IField inputField) {

		//
		// If minimum and maximum extents were specified then these will be used for
		// all work, so just return.
		//
 
		if ((minExtent == null) || (maxExtent == null)) {
			//
			// Extents from the source array are not needed
			// when the bin mapping is NONUNIFORM_ABSOLUTE.
			//
			
			if ((dataMap.getBinMapping2() != BinMappingEnum.NONUNIFORM_ABSOLUTE)) {

				//
				// If input is set to null then clear derived mins/maxs.
				//

				if (inputField == null) {
					// A null input drops the derived extents, but DataMap is cleared only on sides
					// the user has not set, so user extents survive a disconnected input.
					derivedMinExtent = null;
					derivedMaxExtent = null;
					if (minExtent == null) {
						dataMap.setMinExtent2((Object) null);
					}
					if (maxExtent == null) {
						dataMap.setMaxExtent2((Object) null);
					}
					return;
				}

				// A field without a mesh can still supply NODE_DATA. Cell-set and cell data both
				// need the mesh, so those collections fail here before the mesh is dereferenced.
				DataCollectionEnum dc = getDataCollection();

				IDataArrayCollection collection = null;
				IMesh mesh = inputField.getMesh();
				if (mesh == null) {
					if ((dc == DataCollectionEnum.CELL_SET_DATA)
							|| (dc == DataCollectionEnum.CELL_DATA)) {
						throw new ComponentException(this,
								ExceptionTypeEnum.COMPONENT,
								E_INVALID_DATA_COLLECTION,
								"The specified data collection was not found");
					}
				}

				//
				// Get the specified data collection based on the data collection enumerator
				//

				if (dc == DataCollectionEnum.NODE_DATA) {
					collection = inputField.getNodeDataCollection();
				}
				else if (dc == DataCollectionEnum.CELL_SET_DATA) {
					collection = mesh.getCellSetDataCollection();
				}
				else if (dc == DataCollectionEnum.CELL_DATA) {
					// Cell data comes from one cell set, chosen by the cellSetIndex attribute. A
					// missing cell set collection or a null cell set leaves collection null, which
					// the check below reports.
					ICellSetCollection csColl = mesh.getCellSetCollection();
					if (csColl != null) {
						int numCellSets = csColl.getNumCellSets();
						int cellSetIndex = getCellSetIndex();
						// An index at or beyond the count throws E_INVALID_CELL_SET; with 2 cell
						// sets, index 2 fails and index 1 is the last valid one.
						if (cellSetIndex >= numCellSets) {
							throw new ComponentException(this,
									ExceptionTypeEnum.COMPONENT,
									E_INVALID_CELL_SET,
									"The specified cell set was not found");
						}
						ICellSet cellSetObj = csColl.getCellSet(cellSetIndex);
						if (cellSetObj != null) {
							collection = cellSetObj.getCellDataCollection();
						}
					}
				}
				if (collection == null) {
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT,
							E_INVALID_DATA_COLLECTION,
							"The specified data collection was not found");
				}

				//
				// Get specified data array from the collection
				//

				int numArrays = collection.getNumDataArrays();
				// The extents array index must lie in [0, numArrays), so an empty collection
				// rejects every index.
				int extIndex = extentsArrayIndex.getValue().intValue();
				if ((extIndex < 0) || (extIndex >= numArrays)) {
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT,
							E_INVALID_DATA_ARRAY,
							"The specified source array was not found");
				}
				IDataArray dataArray = collection.getDataArray(extIndex);
				if (dataArray == null) {
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT,
							E_INVALID_DATA_ARRAY,
							"The specified source array was not found");
				}
				Array extents = dataArray.getExtents();
				if ((extents == null) || (extents.getNumValues() == 0)) {
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT,
							E_INVALID_DATA_ARRAY,
							"The specified source array has no values");
				}
				
				//
				// The array's extent attribute will have the range.
				//
				// Set the min/max from the two values in the extents.
				//

				Class clas = extents.getDataClass();
				try {
					if (clas.equals(BigDecimal.class)) {
						ArrayBigDecimal arr = new ArrayBigDecimal(extents);
						derivedMinExtent = arr.getValue(0);
						derivedMaxExtent = arr.getValue(1);
					} else if (clas.equals(Date.class)) {
						ArrayDate arr = new ArrayDate(extents);
						derivedMinExtent = new Date(arr.getValue(0).getTime());
						derivedMaxExtent = new Date(arr.getValue(1).getTime());
					} else {
						ArrayDouble arr = new ArrayDouble(extents);
						derivedMinExtent = new Double(arr.getValue(0));
						derivedMaxExtent = new Double(arr.getValue(1));
					}
				} catch (Throwable t) {
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT,
							E_INVALID_DATA_ARRAY,
							"Data Array extents must be either numerical or date");
				}
				// Derived values reach DataMap only on sides the user has left null; the user
				// extents stay in force otherwise.
				if (minExtent == null)
					dataMap.setMinExtent2(derivedMinExtent);
				if (maxExtent == null)
					dataMap.setMaxExtent2(derivedMaxExtent);
			}
		}
	}

	// DataMap inner class
	public static class DataMap extends BinnedDataMapBase {

		/**
		 * Defaults to NONUNIFORM_ABSOLUTE with OPEN_RIGHT intervals and a CLOSED outer bound.
		 * boundsDirty starts true so the first relative-mode updateOrientation builds
		 * scaledBounds. The BinnedMapper is given this DataMap.
		 */
		public DataMap(BinnedDataMap dmd) {
			super(dmd);
			this.binMapping = BinMappingEnum.NONUNIFORM_ABSOLUTE;
			this.boundsDirty = true;
			this.mapper = new BinnedMapper(this);
			this.destinationDataType = null;
			this.destinationValues = null;
			this.destinationNullMask = null;
			this.boundsInterval = BoundsIntervalEnum.OPEN_RIGHT;
			this.outerOpenBound = OuterOpenBoundEnum.CLOSED;
		}

		/**
		 * resolveOutputType runs first so an invalid mode, type or bounds combination throws
		 * before any mapping. updateOrientation then puts the destination values into
		 * ascending-bound order. The branches dispatch on the element class to the mapper overload
		 * for that native array type.
		 */
		@Override
		public ArrayResult _mapValues(Array srcArray, NullMask srcNullMask) {
			Class<?> dataType = srcArray.getDataClass();
			resolveOutputType(dataType);
			updateOrientation();
			try {
				Dimensions dims = srcArray.getDimensions();
				if (dataType == double.class) {
					ArrayDouble arr = new ArrayDouble(srcArray);
					return mapper.mapValues(dims, arr.getNativeArrayDouble(), srcNullMask);
				}
				else if (dataType == float.class) {
					ArrayFloat arr = new ArrayFloat(srcArray);
					return mapper.mapValues(dims, arr.getNativeArrayFloat(), srcNullMask);
				}
				else if (dataType == long.class) {
					ArrayLong arr = new ArrayLong(srcArray);
					return mapper.mapValues(dims, arr.getNativeArrayLong(), srcNullMask);
				}
				else if (dataType == int.class) {
					ArrayInt arr = new ArrayInt(srcArray);
					return mapper.mapValues(dims, arr.getNativeArrayInt(), srcNullMask);
				}
				else if (dataType == short.class) {
					ArrayShort arr = new ArrayShort(srcArray);
					return mapper.mapValues(dims, arr.getNativeArrayShort(), srcNullMask);
				}
				else if (dataType == byte.class) {
					ArrayByte arr = new ArrayByte(srcArray);
					return mapper.mapValues(dims, arr.getNativeArrayByte(), srcNullMask);
				}
				else if (dataType == Date.class) {
					ArrayDate arr = new ArrayDate(srcArray);
					return mapper.mapValues(dims, arr.getNativeArrayDate(), srcNullMask);
				}
				else if (dataType == BigDecimal.class) {
					ArrayBigDecimal arr = new ArrayBigDecimal(srcArray);
					return mapper.mapValues(dims, arr.getNativeArrayBigDecimal(), srcNullMask);
				}
				else {
					throw new Error("can only map numeric or date types");
				}
			}
			catch (Error error) {
				throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_MAPVALUES_FAILED, error.getMessage());
			}
		}

		@Override
		public Class<?> _getOutputDataType(Class<?> dataType) {
			// Called for its validation and its exceptions only; the reported type is always the
			// destination values' class.
			resolveOutputType(dataType);
			return this.destinationValues.getDataClass();
		}

		@Override
		public DataCheckEnum _checkOutputDataType(Class<?> dataType) {
			DataCheckEnum result;
			// MAYBE until destination values exist or when no type is given. Otherwise the answer
			// is YES only for an exact match with the type recorded by setDestinationValues2.
			if (this.destinationValues == null || dataType == null) {
				result = DataCheckEnum.MAYBE;
			}
			else if (dataType.equals(this.destinationDataType)) {
				result = DataCheckEnum.YES;
			}
			else {
				result = DataCheckEnum.NO;
			}
			return result;
		}

		@Override
		public int _getNumBins() {
			// One bin per destination value; 0 before any destination values are set or after they
			// are reset.
			return (this.destinationValues == null)? 0 : this.destinationValues.getNumValues();
		}

		@Override
		public Array _getBinRange(int binIndex) {
			Array result;
			int numBins = getNumBins();
			// Only the upper limit is checked here; for 3 bins, index 3 throws E_INVALID_ARGUMENT.
			if (binIndex >= numBins) {
				throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_ARGUMENT, "index out of range");
			}
			// checkBounds guarantees the arrays needed below exist and are sized consistently.
			// updateOrientation makes the extents and bounds ascending before they are read.
			checkBounds();
			updateOrientation();
			Class<?> dataType;
			// In UNIFORM mode the extent class picks the branch. Normalised extents are
			// BigDecimal, Date or Double, so Double takes the final double branch.
			if (binMapping == BinMappingEnum.UNIFORM) {
				dataType = this.maxExtent.getClass();
			}
			else {
				dataType = this.sourceBounds.getDataType();
			}
			if (dataType.equals(BigDecimal.class)) {
				ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(new Dimensions(2));
				result = arrayBigDecimal;
				if (binMapping == BinMappingEnum.UNIFORM) {
					BigDecimal min = getMinDecimal();
					BigDecimal max = getMaxDecimal();
					// As with the scaled bounds, the increment is computed to the precision of
					// the math context, and the last bin ends exactly at max.
					BigDecimal incrementValue = max.subtract(min).divide(new BigDecimal(numBins), MathContext.DECIMAL128);
					arrayBigDecimal.setValue(0, min.add(incrementValue.multiply(new BigDecimal(binIndex))));
					arrayBigDecimal.setValue(1, (binIndex + 1 == numBins) ? max : min.add(incrementValue.multiply(new BigDecimal(binIndex + 1))));
				}
				else {
					BigDecimal[] bounds;
					if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
						bounds = (BigDecimal[])scaledBounds.getNativeArray();
					}
					else {
						bounds = (BigDecimal[])sourceBounds.getNativeArray();
					}
					arrayBigDecimal.setValue(0, bounds[binIndex]);
					arrayBigDecimal.setValue(1, bounds[binIndex + 1]);
				}
			}
			else if (dataType.equals(Date.class)) {
				ArrayDate arrayDate = new ArrayDate(new Dimensions(2));
				result = arrayDate;
				if (binMapping == BinMappingEnum.UNIFORM) {
					long min = getMinTime();
					long max = getMaxTime();
					double incrementValue = ((double)(max - min)) / numBins;
					// Both ends are computed from min and then truncated to whole milliseconds.
					// With times 0 and 10 and 3 bins, bin 1 is [3, 6].
					long lowerTime = (long)(min + incrementValue * binIndex);
					long upperTime = (long)(min + incrementValue * (binIndex + 1));
					arrayDate.setValue(0, new Date(lowerTime));
					arrayDate.setValue(1, new Date(upperTime));
				}
				else {
					Date[] bounds;
					// Relative mode reads scaledBounds, the source bounds rescaled onto the
					// extents. Absolute mode reads the source bounds directly. In both, bin i
					// spans bounds[i] to bounds[i+1], which exist because checkBounds enforced one
					// more bound than there are bins.
					if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
						bounds = (Date[])scaledBounds.getNativeArray();
					}
					else {
						bounds = (Date[])sourceBounds.getNativeArray();
					}
					arrayDate.setValue(0, bounds[binIndex]);
					arrayDate.setValue(1, bounds[binIndex + 1]);
				}
			}
			else {
				ArrayDouble arrayDouble = new ArrayDouble(new Dimensions(2));
				result = arrayDouble;
				if (binMapping == BinMappingEnum.UNIFORM) {
					double min = getMinValue();
					double max = getMaxValue();
					// Each end is computed directly from min and the index, so adjacent bins share
					// exactly the same boundary value.
					double incrementValue = (max - min) / numBins;
					arrayDouble.setValue(0, min + incrementValue * binIndex);
					arrayDouble.setValue(1, min + incrementValue * (binIndex + 1));
				}
				else {
					double[] bounds;
					if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
						bounds = (double[])scaledBounds.getNativeArray();
					}
					else {
						bounds = (double[])sourceBounds.getNativeArray();
					}
					arrayDouble.setValue(0, bounds[binIndex]);
					arrayDouble.setValue(1, bounds[binIndex + 1]);
				}
			}
			return result;
		}

		@Override
		public BinRanges _getBinRanges() {
			Array lower;
			Array upper;
			// Same preparation as _getBinRange, but it fills lower and upper arrays of length
			// numBins in one pass.
			checkBounds();
			updateOrientation();
			int numBins = getNumBins();
			Class<?> dataType;
			if (binMapping == BinMappingEnum.UNIFORM) {
				dataType = this.maxExtent.getClass();
			}
			else {
				dataType = this.sourceBounds.getDataType();
			}
			if (dataType.equals(BigDecimal.class)) {
				ArrayBigDecimal lowerBigDecimal = new ArrayBigDecimal(new Dimensions(numBins));
				ArrayBigDecimal upperBigDecimal = new ArrayBigDecimal(new Dimensions(numBins));
				lower = lowerBigDecimal;
				upper = upperBigDecimal;
				if (binMapping == BinMappingEnum.UNIFORM) {
					BigDecimal min = getMinDecimal();
					BigDecimal max = getMaxDecimal();
					BigDecimal incrementValue = max.subtract(min).divide(new BigDecimal(numBins), MathContext.DECIMAL128);
					// The running sum adds one increment per bin, and the last upper is replaced
					// by max exactly, as in _getBinRange.
					BigDecimal nextValue = min;
					for (int i = 0; i < numBins; i++) {
						lowerBigDecimal.setValue(i, nextValue);
						nextValue = nextValue.add(incrementValue);
						upperBigDecimal.setValue(i, (i == numBins - 1) ? max : nextValue);
					}
				}
				else {
					BigDecimal[] bounds;
					if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
						bounds = (BigDecimal[])scaledBounds.getNativeArray();
					}
					else {
						bounds = (BigDecimal[])sourceBounds.getNativeArray();
					}
					for (int i = 0; i < numBins; i++) {
						lowerBigDecimal.setValue(i, bounds[i]);
						upperBigDecimal.setValue(i, bounds[i + 1]);
					}
				}
			}
			else if (dataType.equals(Date.class)) {
				ArrayDate lowerDate = new ArrayDate(new Dimensions(numBins));
				ArrayDate upperDate = new ArrayDate(new Dimensions(numBins));
				lower = lowerDate;
				upper = upperDate;
				if (binMapping == BinMappingEnum.UNIFORM) {
					long min = getMinTime();
					long max = getMaxTime();
					double incrementValue = ((double)(max - min)) / numBins;
					long nextTime = min;
					for (int i = 0; i < numBins; i++) {
						lowerDate.setValue(i, new Date(nextTime));
						nextTime += incrementValue;
						upperDate.setValue(i, new Date(nextTime));
					}
				}
				else {
					Date[] bounds;
					if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
						bounds = (Date[])scaledBounds.getNativeArray();
					}
					else {
						bounds = (Date[])sourceBounds.getNativeArray();
					}
					for (int i = 0; i < numBins; i++) {
						lowerDate.setValue(i, bounds[i]);
						upperDate.setValue(i, bounds[i + 1]);
					}
				}
			}
			else {
				ArrayDouble lowerDouble = new ArrayDouble(new Dimensions(numBins));
				ArrayDouble upperDouble = new ArrayDouble(new Dimensions(numBins));
				lower = lowerDouble;
				upper = upperDouble;
				if (binMapping == BinMappingEnum.UNIFORM) {
					double min = getMinValue();
					double max = getMaxValue();
					double incrementValue = (max - min) / numBins;
					double nextValue = min;
					for (int i = 0; i < numBins; i++) {
						lowerDouble.setValue(i, nextValue);
						// The running sum accumulates floating-point rounding bin by bin, so the
						// last upper is min plus numBins increments rather than the max extent
						// itself.
						nextValue += incrementValue;
						upperDouble.setValue(i, nextValue);
					}
				}
				else {
					double[] bounds;
					if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
						bounds = (double[])scaledBounds.getNativeArray();
					}
					else {
						bounds = (double[])sourceBounds.getNativeArray();
					}
					for (int i = 0; i < numBins; i++) {
						lowerDouble.setValue(i, bounds[i]);
						upperDouble.setValue(i, bounds[i + 1]);
					}
				}
			}
			return new BinRanges(lower, upper);
		}

		@Override
		public Array _getRange() {
			Array range;
			checkBounds();
			updateOrientation();
			int numBins = getNumBins();
			Class<?> dataType;
			if (binMapping == BinMappingEnum.UNIFORM) {
				dataType = this.maxExtent.getClass();
			}
			else {
				dataType = this.sourceBounds.getDataType();
			}
			if (dataType.equals(BigDecimal.class)) {
				ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(new Dimensions(2));
				range = arrayBigDecimal;
				// The overall range is the first and last bound, bounds[0] and bounds[numBins].
				// When there are no bins the pair is left unset.
				if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
					if (numBins > 0) {
						arrayBigDecimal.setValue(0, ((BigDecimal[])scaledBounds.getNativeArray())[0]);
						arrayBigDecimal.setValue(1, ((BigDecimal[])scaledBounds.getNativeArray())[numBins]);
					}
				}
				else if (binMapping == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
					if (numBins > 0) {
						arrayBigDecimal.setValue(0, ((BigDecimal[])sourceBounds.getNativeArray())[0]);
						arrayBigDecimal.setValue(1, ((BigDecimal[])sourceBounds.getNativeArray())[numBins]);
					}
				}
				else {
					arrayBigDecimal.setValue(0, getMinDecimal());
					arrayBigDecimal.setValue(1, getMaxDecimal());
				}
			}
			else if (dataType.equals(Date.class)) {
				ArrayDate arrayDate = new ArrayDate(new Dimensions(2));
				range = arrayDate;
				if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
					if (numBins > 0) {
						arrayDate.setValue(0, ((Date[])scaledBounds.getNativeArray())[0]);
						arrayDate.setValue(1, ((Date[])scaledBounds.getNativeArray())[numBins]);
					}
				}
				else if (binMapping == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
					if (numBins > 0) {
						arrayDate.setValue(0, ((Date[])sourceBounds.getNativeArray())[0]);
						arrayDate.setValue(1, ((Date[])sourceBounds.getNativeArray())[numBins]);
					}
				}
				else {
					arrayDate.setValue(0, new Date(getMinTime()));
					arrayDate.setValue(1, new Date(getMaxTime()));
				}
			}
			else {
				ArrayDouble arrayDouble = new ArrayDouble(new Dimensions(2));
				range = arrayDouble;
				if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
					if (numBins > 0) {
						arrayDouble.setValue(0, ((double[])scaledBounds.getNativeArray())[0]);
						arrayDouble.setValue(1, ((double[])scaledBounds.getNativeArray())[numBins]);
					}
				}
				else if (binMapping == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
					if (numBins > 0) {
						arrayDouble.setValue(0, ((double[])sourceBounds.getNativeArray())[0]);
						arrayDouble.setValue(1, ((double[])sourceBounds.getNativeArray())[numBins]);
					}
				}
				else {
					arrayDouble.setValue(0, getMinValue());
					arrayDouble.setValue(1, getMaxValue());
				}
			}
			return range;
		}

		@Override
		public ArrayResult _getBinValues() {
			// Validation and orientation run first so the returned destination values line up with
			// the ascending bounds reported by the range methods.
			checkBounds();
			updateOrientation();
			return new ArrayResult(this.destinationValues, this.destinationNullMask);
		}

		// DataMap Methods
		void setDestinationValues2(Class<?> dataType, Array destinationValues, NullMask nullMask) {
			this.destinationDataType = dataType;
			this.destinationValues = destinationValues;
			this.destinationNullMask = nullMask;
			this.destinationFlipped = false;
			incrementSequenceNumber();
		}
		
		/**
		 * Marking the bounds dirty forces scaledBounds to be rebuilt once new bounds arrive.
		 */
		void clearSourceBounds() {
			this.sourceBounds = null;
			this.sourceBoundsFlipped = false;
			this.boundsDirty = true;
			incrementSequenceNumber();
		}
		
		/**
		 * Accepts at least two strictly monotonic bounds; n+1 bounds define n bins. A zero step
		 * raises the duplicate error and leaves the previously stored bounds unchanged. A change
		 * of direction clears the stored bounds before throwing. Descending bounds are reversed in
		 * place and flagged, so the destination values can be reversed to stay paired. For
		 * example, [10, 5, 0] with values [a, b] becomes bounds [0, 5, 10] with values [b, a].
		 */
		void setSourceBounds2(Array sourceBounds) {
			
			int numComps = sourceBounds.getNumValues();
			if (numComps < 2) {
				throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "bounds array must have at least two values");
			}
			numComps--;
			boolean up, down;
			up = down = false;
			Class<?> dataType = sourceBounds.getDataType();
			if (dataType.equals(BigDecimal.class)) {
				BigDecimal[] bounds = (BigDecimal[])sourceBounds.getNativeArray();
				BigDecimal diff;
				for (int i = 0; i < numComps; i++) {
					diff = bounds[i + 1].subtract(bounds[i]);
					if (diff.compareTo(new BigDecimal(0)) == 0) {
	                	throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "encountered duplicate bounds");
					} 
					else if (diff.compareTo(new BigDecimal(0)) < 0) {
						down = true;
					}
					else if (diff.compareTo(new BigDecimal(0)) > 0) {
						up = true;
					}
					if (up && down) {
						this.sourceBounds = null;
	                	throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "all bounds values must either be increasing or descreasing");
					}
				}
			}
			else if (dataType.equals(Date.class)) {
				Date[] bounds = (Date[])sourceBounds.getNativeArray();
				long diff;
				for (int i = 0; i < numComps; i++) {
					diff = bounds[i + 1].getTime() - bounds[i].getTime();
					if (diff == 0) {
	                	throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "encountered duplicate bounds");
					} 
					else if (diff < 0) {
						down = true;
					}
					else if (diff > 0) {
						up = true;
					}
					if (up && down) {
						this.sourceBounds = null;
	                	throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "all bounds values must either be increasing or descreasing");
					}
				}
			}
			else if (dataType.equals(double.class)) {
				double[] bounds = (double[])sourceBounds.getNativeArray();
				double diff;
				for (int i = 0; i < numComps; i++) {
					diff = bounds[i + 1] - bounds[i]; 
					if (Double.compare(diff, 0.0D) == 0) {
	                	throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "encountered duplicate bounds");
					} 
					else if (diff < 0.0D) {
						down = true;
					}
					else if (diff > 0.0D) {
						up = true;
					}
					if (up && down) {
						this.sourceBounds = null;
	                	throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "all bounds values must either be increasing or descreasing");
					}
				}
			}
			else {
            	throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "bounds array must either contain double or date values");				
			}
			this.sourceBounds = sourceBounds;
			if (down) {
				ArrayUtil.invertArray(this.sourceBounds);
				this.sourceBoundsFlipped = true;
			}
			else {
				this.sourceBoundsFlipped = false;
			}
			this.boundsDirty = true;
			incrementSequenceNumber();
		}

		/**
		 * Extent changes invalidate scaledBounds, which are derived from the extents in relative
		 * mode.
		 */
		void setMinExtent2(Object minExtent) {
			this.minExtent = minExtent;
			boundsDirty = true;
			incrementSequenceNumber();
		}
		
		void setMaxExtent2(Object maxExtent) {
			this.maxExtent = maxExtent;
			boundsDirty = true;
			incrementSequenceNumber();
		}
		
		/**
		 * The bounds are not marked dirty here. scaledBounds depend only on the extents and source
		 * bounds, and their setters mark them dirty themselves.
		 */
		void setBinMapping2(BinMappingEnum binMapping) {
			this.binMapping = binMapping;
			incrementSequenceNumber();			
		}
		
		BinMappingEnum getBinMapping2() {
			return this.binMapping;
		}

		void setOutOfRangeBehavior2(OutOfRangeBehaviorEnum outOfRangeBehavior) {
			this.outOfRangeBehavior = outOfRangeBehavior;
			incrementSequenceNumber();			
		}
		
		OutOfRangeBehaviorEnum getOutOfRangeBehavior2() {
			return this.outOfRangeBehavior;
		}
		
		void setDefaultValue2(Object defaultValue) {
			this.defaultValue = defaultValue;
			incrementSequenceNumber();
		}
		
		Object getDefaultValue2() {
			return this.defaultValue;
		}
		
		/**
		 * Unchanged values return early without bumping the sequence number.
		 */
		void setBoundsInterval(BoundsIntervalEnum interval) {
			if (this.boundsInterval == interval) {
				return;
			}
			this.boundsInterval = interval;
			incrementSequenceNumber();
		}
		
		BoundsIntervalEnum getBoundsInterval() {
			return boundsInterval;
		}
		
		void setOuterOpenBound(OuterOpenBoundEnum outerBound) {
			if (this.outerOpenBound == outerBound) {
				return;
			}
			this.outerOpenBound = outerBound;
			incrementSequenceNumber();
		}
		
		OuterOpenBoundEnum getOuterOpenBound() {
			return this.outerOpenBound;
		}

		/**
		 * Mode requirements: destination values are always required. Both extents are needed in
		 * UNIFORM and NONUNIFORM_RELATIVE. Source bounds are needed in the two nonuniform modes,
		 * with exactly one more bound than there are destination values; for example, 3 values
		 * need 4 bounds.
		 */
		void checkBounds() {

			// check destination values, min/max extents and source bounds
			if (this.destinationValues == null) {
            	throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "No Destination mapping values found");				
			}
			if (binMapping == BinMappingEnum.UNIFORM || 
					binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
				if ((minExtent == null) || (maxExtent == null)) {
					throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_EXTENTS, "Minimum or Maximum extents have not been set");				
				}
			}
			if (binMapping == BinMappingEnum.NONUNIFORM_ABSOLUTE || 
					binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
				if (this.sourceBounds == null) {
					throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "No source bounds found");				
				}
				if (this.sourceBounds.getNumValues() != this.destinationValues.getNumValues()+1) {
					throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "there must be exactly one more bounds than destination values");				
				}
			}
		}

		/**
		 * The input type collapses to Date, BigDecimal or double, with any primitive or wrapped
		 * numeric counting as double. It is then promoted against the extents, the source bounds,
		 * or both in relative mode. A null promotion from TypeUtil is treated as a type mismatch.
		 * The checks repeat those in checkBounds, adding type agreement, and each failure has its
		 * own message.
		 */
		Class<?> resolveOutputType(Class<?> dataType) {
			// Verify input data type is numerical or date
			Class<?> inputDataType = null;
			if (dataType.equals(Date.class)) {
				inputDataType = Date.class;
			}
			else if (dataType.equals(BigDecimal.class)) {
				inputDataType = BigDecimal.class;
			}
			else if (TypeUtil.isDataTypePrimitiveNumeric(dataType) || TypeUtil.isDataTypeWrappedNumeric(dataType)) {
				inputDataType = double.class;
			}
			else {
				throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_UNSUPPORTED_DATATYPE, "Input data must be of type numerical or date");				
			}
			// check destination values
			if (this.destinationValues == null) {
            	throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "No Destination mapping values found");				
			}
			Class<?> outputDataType = null;
			Class<?> outputDataTypeMinMax = null;
			Class<?> outputDataTypeSourceBounds = null;

			if (binMapping == BinMappingEnum.UNIFORM || 
					binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
				if ((minExtent == null) || (maxExtent == null)) {
					throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_EXTENTS, "Minimum or Maximum extents have not been set");				
				}
				Class<?> minType = minExtent.getClass();
				Class<?> maxType = maxExtent.getClass();
				Class<?> extentsType = TypeUtil.promoteTypes(minType, maxType);
				// BigDecimal extents are accepted only when both extents are BigDecimal; a
				// BigDecimal paired with a Double is rejected even if promotion succeeds.
				if (extentsType == BigDecimal.class && (minType != maxType)) {
					extentsType = null;
				}
				if (extentsType == null) {
					throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_DATATYPE_MISMATCH, "Extents type mismatch");				
				}
				outputDataTypeMinMax = TypeUtil.promoteTypes(extentsType, inputDataType);
				// BigDecimal input must stay BigDecimal after promotion with the extents.
				if (inputDataType == BigDecimal.class && (outputDataTypeMinMax != BigDecimal.class) ) {
					outputDataTypeMinMax = null;					
				}
				if (outputDataTypeMinMax == null) {
					throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_DATATYPE_MISMATCH, "Input data type does not match the extents type");				
				}
				outputDataType = outputDataTypeMinMax;
			}
			if (binMapping == BinMappingEnum.NONUNIFORM_ABSOLUTE || 
					binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
				if (this.sourceBounds == null) {
					throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "No source bounds found");				
				}
				if (this.sourceBounds.getNumValues() != this.destinationValues.getNumValues()+1) {
					throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_ARRAY, "there must be exactly one more bounds than destination values");				
				}
				Class<?> sourceBoundsType = this.sourceBounds.getDataClass();
				outputDataTypeSourceBounds = TypeUtil.promoteTypes(sourceBoundsType, inputDataType);
				// BigDecimal bounds are allowed only with BigDecimal input; double or date input
				// with BigDecimal bounds is rejected.
				if (inputDataType != BigDecimal.class && sourceBoundsType == BigDecimal.class) {
					outputDataTypeSourceBounds = null;
				}
				if (outputDataTypeSourceBounds == null) {
					throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_DATATYPE_MISMATCH, "Input data type does not match the source bounds type");				
				}
				outputDataType = outputDataTypeSourceBounds;
			}
			if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
				// Relative mode needs the bounds-derived type and the extents-derived type to
				// promote to a common type.
				outputDataType = TypeUtil.promoteTypes(outputDataTypeSourceBounds, outputDataTypeMinMax);
				if (outputDataType == null) {
					throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_DATATYPE_MISMATCH, "Bounds data type does not match the extents type");				
				}
			}
			return outputDataType;
		}
		
		void updateOrientation() {
			
			boolean newFlip;
			
			// The user can specify the min/max or the bounds as either
			//   increasing or decreasing.  That is, the user could provide
			//   a minimum that is greater than the maximum.  Also, the
			//   bounds array can specify whether they are increasing or
			//   decreasing (the values just need to be monotonic).
			// Internally we want them all increasing.
			//   The min/max will have been kept increasing through the 
			//     use of the getMin/Time/Value/Decimal() methods below
			//   The source and scaled bounds are flipped if they are
			//     decreasing, and the destination values follow them.
			
			if (binMapping == BinMappingEnum.UNIFORM) {
				
				// UNIFORM recomputes extentsReversed on every call, so the getMin/getMax helpers
				// below see the current extents. The destination values must be reversed exactly
				// when the extents are.
				Class<?> minType = this.minExtent.getClass();
				if (minType.equals(BigDecimal.class)) {
					BigDecimal minch = (BigDecimal)this.minExtent;
					BigDecimal maxch = (BigDecimal)this.maxExtent;
					extentsReversed = (maxch.subtract(minch).compareTo(new BigDecimal(0)) < 0);
					newFlip = extentsReversed;
				}
				else if (minType.equals(Date.class)) {
					long minch = ((Date)this.minExtent).getTime();
					long maxch = ((Date)this.maxExtent).getTime();
					extentsReversed = (maxch-minch < 0);
					newFlip = extentsReversed;
				}
				else {
					double minch = ((Double)this.minExtent).doubleValue();
					double maxch = ((Double)this.maxExtent).doubleValue();
					extentsReversed = (maxch-minch < 0);
					newFlip = extentsReversed;
				}
			}
			else if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
				int numBounds = this.sourceBounds.getNumValues();
				Class<?> elementType = this.sourceBounds.getDataClass();
				// The scaled bounds are rebuilt only after the extents or source bounds change.
				// Otherwise the cached scaledBounds and scaledBoundsFlipped are reused.
				if (this.boundsDirty) {
					if (elementType.equals(BigDecimal.class)) {
						BigDecimal min = (BigDecimal)this.minExtent;
						BigDecimal max = (BigDecimal)this.maxExtent;
						BigDecimal senDiff = max.subtract(min);
						extentsReversed = (senDiff.compareTo(new BigDecimal(0)) < 0);
						ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(this.sourceBounds.getDimensions());
						scaledBounds = arrayBigDecimal;
						BigDecimal[] sbounds = (BigDecimal[])this.sourceBounds.getNativeArray();
						BigDecimal[] dbounds = arrayBigDecimal.getNativeArrayBigDecimal();
						// Each interior bound is mapped linearly from [s0, sLast] onto [min, max],
						// and both endpoints are set exactly to the extents.
						BigDecimal bounds = sbounds[numBounds-1].subtract(sbounds[0]);
						dbounds[0] = min;
						dbounds[numBounds-1] = max;
						for (int i = 1; i < numBounds-1; i++) {
							// Each quotient is computed to the precision of the math context
							// rather than keeping the scale of the dividend.
							dbounds[i] = min.add(sbounds[i].subtract(sbounds[0]).multiply(senDiff).divide(bounds, MathContext.DECIMAL128));
						}
					}
					else if (elementType.equals(Date.class)) {
						long min = ((Date)this.minExtent).getTime();
						long max = ((Date)this.maxExtent).getTime();
						long senDiff = max - min;
						extentsReversed = (senDiff < 0);
						ArrayDate arrayDate = new ArrayDate(this.sourceBounds.getDimensions());
						scaledBounds = arrayDate;
						Date[] sbounds = (Date[])this.sourceBounds.getNativeArray();
						Date[] dbounds = arrayDate.getNativeArrayDate();
						long bounds = sbounds[numBounds-1].getTime() - sbounds[0].getTime();
						dbounds[0] = new Date(min);
						dbounds[numBounds-1] = new Date(max);
						for (int i = 1; i < numBounds-1; i++) {
							// This works in integer milliseconds. The product is formed before
							// dividing so the fraction is not lost early, and the quotient is
							// truncated toward zero. The product is formed as a BigInteger so it
							// cannot exceed the long range.
							long newBounds = min + BigInteger.valueOf(sbounds[i].getTime() - sbounds[0].getTime()).multiply(BigInteger.valueOf(senDiff)).divide(BigInteger.valueOf(bounds)).longValue();
							dbounds[i] = new Date(newBounds);
						}
					}
					else {
						double min = ((Double)this.minExtent).doubleValue();
						double max = ((Double)this.maxExtent).doubleValue();
						double senDiff = max - min;
						extentsReversed = (senDiff < 0);
						ArrayDouble arrayDouble = new ArrayDouble(this.sourceBounds.getDimensions());
						scaledBounds = arrayDouble;
						double[] sbounds = (double[])this.sourceBounds.getNativeArray();
						double[] dbounds = arrayDouble.getNativeArrayDouble();
						double bounds = (sbounds[numBounds-1] - sbounds[0]);
						dbounds[0] = min;
						dbounds[numBounds-1] = max;
						for (int i = 1; i < numBounds-1; i++) {
							// For example, source bounds [0, 2, 10] with min 100 and max 200 give
							// 100 + (2 × 100) / 10 = 120, so the scaled bounds are [100, 120,
							// 200].
							dbounds[i] = min + ((sbounds[i] - sbounds[0]) * senDiff) / bounds;
						}
					}
					// With max below min the scaled bounds come out descending, so they are
					// inverted. This reverses the bin order relative to the stored source bounds,
					// so the required destination flip is the opposite of sourceBoundsFlipped. Two
					// reversals cancel when the source bounds were also flipped.
					if (extentsReversed) {
						scaledBoundsFlipped = !this.sourceBoundsFlipped;
						ArrayUtil.invertArray(scaledBounds);
					}
					else {
						scaledBoundsFlipped = this.sourceBoundsFlipped;
					}
					this.boundsDirty = false;
				}
				newFlip = scaledBoundsFlipped;
			}
			else {
				// In NONUNIFORM_ABSOLUTE mode only the source bounds' stored reversal matters, and
				// extentsReversed is not recomputed.
				newFlip = this.sourceBoundsFlipped;
			}
			// destinationFlipped tracks the array's current state, so repeated calls invert only
			// when the required orientation changes. The null mask is inverted together with the
			// values to keep the null positions aligned.
			if (newFlip != this.destinationFlipped) {
				this.destinationFlipped = !this.destinationFlipped;
				ArrayUtil.invertArray(this.destinationValues);
				ArrayUtil.invertNullMask(this.destinationNullMask);
			}
		}
		
		/**
		 * Returns the smaller extent by swapping when extentsReversed is set. That flag is
		 * refreshed only by updateOrientation, so callers run updateOrientation first, as the
		 * range methods do. The five helpers below follow the same rule for the other ends and
		 * types.
		 */
		double getMinValue() {
			double result = this.extentsReversed? 
					((Double)this.maxExtent).doubleValue() :
						((Double)this.minExtent).doubleValue();
			return result;
		}
		
		double getMaxValue() {
			double result = this.extentsReversed? 
					((Double)this.minExtent).doubleValue() :
						((Double)this.maxExtent).doubleValue();
			return result;
		}

		long getMinTime() {
			long result = this.extentsReversed? 
					((Date)this.maxExtent).getTime() :
						((Date)this.minExtent).getTime();
		return result;
		}
		
		long getMaxTime() {
			long result = this.extentsReversed? 
					((Date)this.minExtent).getTime() :
						((Date)this.maxExtent).getTime();
			return result;
		}
		
		BigDecimal getMinDecimal() {
			BigDecimal result = this.extentsReversed? 
					((BigDecimal)this.maxExtent) :
						((BigDecimal)this.minExtent);
			return result;
		}
		
		BigDecimal getMaxDecimal() {
			BigDecimal result = this.extentsReversed? 
					((BigDecimal)this.minExtent) :
						((BigDecimal)this.maxExtent);
			return result;
		}

		/**
		 * These package-private accessors return the stored arrays themselves, in the
		 * ascending-bound orientation left by the last updateOrientation.
		 */
		Array getScaledBounds() {
			return this.scaledBounds;
		}

		Array getSourceBounds() {
			return this.sourceBounds;
		}

		Array getDestinationValues() {
			return this.destinationValues;
		}

		NullMask getDestinationNullMask() {
			return this.destinationNullMask;
		}

		Class<?> getDestinationValuesDataType() {
			return this.destinationValues.getDataType();
		}
		
		// DataMap Fields

		private Class<?> destinationDataType;
		/**
		 * One value per bin, reversed in place whenever updateOrientation changes
		 * destinationFlipped.
		 */
		private Array destinationValues;
		private NullMask destinationNullMask;
		/**
		 * True while destinationValues and destinationNullMask are reversed relative to the order
		 * the caller supplied.
		 */
		private boolean destinationFlipped;
		/**
		 * Always stored ascending; sourceBoundsFlipped records whether the caller's order was
		 * descending.
		 */
		private Array sourceBounds;
		private boolean sourceBoundsFlipped;
		/**
		 * Used only in NONUNIFORM_RELATIVE mode: the source bounds rescaled onto the extents and
		 * kept ascending, with scaledBoundsFlipped giving the destination flip they require.
		 */
		private Array scaledBounds;
		private boolean scaledBoundsFlipped;
		/**
		 * Set by every extent or bounds change and cleared only after scaledBounds are rebuilt.
		 */
		private boolean boundsDirty;
		/**
		 * The effective extents: the user's values when set, otherwise those derived by the
		 * component's simpleUpdate.
		 */
		private Object minExtent;
		private Object maxExtent;
		/**
		 * True when the effective max is below the effective min; the getMin/getMax helpers swap
		 * the extents while it is set.
		 */
		private boolean extentsReversed; 
		private BinMappingEnum binMapping;
		/**
		 * USE_NULL is also the value resetProperty restores.
		 */
		private OutOfRangeBehaviorEnum outOfRangeBehavior = OutOfRangeBehaviorEnum.USE_NULL;
		private Object defaultValue;
		private BoundsIntervalEnum boundsInterval;
		private OuterOpenBoundEnum outerOpenBound;
		private BinnedMapper mapper;

	}

	// BinnedDataMap Fields
	private FieldSourceProxy inputSource;
	private DataMapSource outputDataMap;
	private DataMap dataMap;
	private AttributeEnum dataCollection;
	private AttributeInt cellSetIndex;
	private AttributeInt extentsArrayIndex;
	/**
	 * User-set extents after normalisation to BigDecimal, Date or Double; null means the derived
	 * extent is used instead.
	 */
	private Object minExtent;
	private Object maxExtent;
	/**
	 * Extents read from the selected data array's extents in simpleUpdate; they are cleared when
	 * the input becomes null.
	 */
	private Object derivedMinExtent;
	private Object derivedMaxExtent;
}

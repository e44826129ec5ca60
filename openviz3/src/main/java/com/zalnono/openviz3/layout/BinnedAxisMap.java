package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.BoundsIntervalEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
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
import com.zalnono.openviz3.fw.field.BinCoordinatePaddingEnum;
import com.zalnono.openviz3.fw.field.BinnedAxisMapImpl;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.math.BigDecimal;
import java.util.Date;

/*
 *  Component that builds a binned axis map from uniform or non-uniform bins. The extents of the bins can be
 *  specified by the user or taken from data arrays of the input field.
 */
public class BinnedAxisMap extends ComponentBase implements ISimpleDispatched
{
	@SuppressWarnings("unused")
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	// Error identifiers (unique within a component)
	public static final int E_PROPERTIES_NOT_SET = 1;			// Extents must be set by user if input field source is not set
	public static final int E_INVALID_DATA_COLLECTION = 2;		// Specified data collection not found
	public static final int E_INVALID_DATA_ARRAY = 3;			// Specified array not found
	public static final int E_UNSUPPORTED_DATA_TYPE = 4;		// Unsupported data type in input field
	public static final int E_UNABLE_TO_CALCULATE_EXTENTS = 5;	// Unable to get data extents
	public static final int E_MISMATCHED_DATA_TYPES = 6;		// Input data types don't match
	public static final int E_INVALID_EXTENTS = 7;				// User-specified extents are invalid
	public static final int E_INVALID_BIN_LIMITS = 8;			// User-specified bin min/max values are invalid
	public static final int E_INVALID_COORDINATES = 9;			// User-specified coordinates are invalid

	// Release info
	private static final String releaseVersion = "OV31/65479";

	// Input field
	private FieldSourceProxy inputFieldSource;
	// Output axis map
	private AxisMapSource outputAxisMap;

	// Bin boundary values for non-uniform mapping
	private Array binRangeValues = null;
	// Coordinates to override mean value
	private ArrayFloat coordinates;
	// Coordinate ranges to override min/max of mean value
	private ArrayFloat coordinateRanges;
	// Indices of bins to leave out
	private ArrayInt excludeBins;
	// Labels of the bins
	private ArrayString binLabels;

	// Attributes
	private AttributeEnum binMapping;
	private AttributeInt numBins;
	private AttributeObject startValue;
	private AttributeObject endValue;
	private AttributeInt minBinIndex;
	private AttributeInt maxBinIndex;
	private AttributeEnum dataCollection;
	private AttributeInt arrayIndex;
	private AttributeInt cellSetIndex;
	private AttributeBoolean processAllArrays;
	private AttributeBoolean processAllCellSets;
	private AttributeEnum coordinateStyle;
	private AttributeFloat coordinatePadding;
	private AttributeString label;
	private AttributeString unit;
	private AttributeEnum boundsInterval;
	private AttributeEnum outerOpenBound;
	private AttributeEnum binCoordinatePaddingSetting;
	private AttributeBoolean useTrueExtentsSetting;

	// Local format attribute delegate
	private CurrencyFormat currencyFormat;
	private NumberFormat numberFormat;

	/*===================================================================================================================
		Constructors
    ===================================================================================================================*/
	/*!
	 *  Creates an instance of the component with a default name.
	 */
	public BinnedAxisMap() { this("BinnedAxisMap"); }


	/*!
	 *  Creates an instance of the component with specified name.
	 */
	public BinnedAxisMap(String name)
	{
        super(name);
        AttributeList attrList = this.getAttributeList();

		binMapping = new AttributeEnum("binMapping", BinMappingEnum.UNIFORM);
        attrList.addAttribute(binMapping);
		// The defaults are uniform mapping, 10 bins, node data, BIN_NUMBER coordinates, padding
		// 0.5, OPEN_RIGHT intervals and CLOSED outer bounds.
		numBins = new AttributeInt("numBins", new Integer(10));
        attrList.addAttribute(numBins);
		// The start and end values have no default and stay UNSET until the user sets them.
		// simpleUpdate reads that mode to decide whether the field must supply extents.
		startValue = new AttributeObject("startValue");
        attrList.addAttribute(startValue);
		endValue = new AttributeObject("endValue");
        attrList.addAttribute(endValue);
		minBinIndex = new AttributeInt("minBinIndex");
        attrList.addAttribute(minBinIndex);
		maxBinIndex = new AttributeInt("maxBinIndex");
        attrList.addAttribute(maxBinIndex);

		dataCollection = new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);
        attrList.addAttribute(dataCollection);

		arrayIndex = new AttributeInt("arrayIndex", new Integer(0));
        attrList.addAttribute(arrayIndex);

		cellSetIndex = new AttributeInt("cellSetIndex", new Integer(0));
        attrList.addAttribute(cellSetIndex);

		processAllArrays = new AttributeBoolean("processAllArrays", new Boolean(false));
        attrList.addAttribute(processAllArrays);

		processAllCellSets = new AttributeBoolean("processAllCellSets", new Boolean(false));
        attrList.addAttribute(processAllCellSets);

		coordinateStyle = new AttributeEnum("coordinateStyle", CoordinateStyleEnum.BIN_NUMBER);
        attrList.addAttribute(coordinateStyle);

		coordinatePadding = new AttributeFloat("coordinatePadding", new Float(0.5f));
        attrList.addAttribute(coordinatePadding);

		label = new AttributeString("label");
        attrList.addAttribute(label);

		unit = new AttributeString("unit");
        attrList.addAttribute(unit);

		boundsInterval = new AttributeEnum("boundsInterval", BoundsIntervalEnum.OPEN_RIGHT);
        attrList.addAttribute(boundsInterval);

		outerOpenBound = new AttributeEnum("outerOpenBound", OuterOpenBoundEnum.CLOSED);
        attrList.addAttribute(outerOpenBound);

		binCoordinatePaddingSetting = new AttributeEnum("binCoordinatePadding", BinCoordinatePaddingEnum.NONE);
        attrList.addAttribute(binCoordinatePaddingSetting);

		useTrueExtentsSetting = new AttributeBoolean("useTrueExtents", new Boolean(false));
        attrList.addAttribute(useTrueExtentsSetting);

		// Create input and output sources
		inputFieldSource = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(inputFieldSource);
        outputAxisMap = new AxisMapSource(this, "outputAxisMap");
		_addOutputDataSource(outputAxisMap);

		// Create the dispatcher
		_setDispatcher(new SimpleDispatcher(this));

		// Initialize formatting for string conversion
		currencyFormat = new CurrencyFormat(this);
		// Both format delegates are handed to every axis map built in simpleUpdate.
		numberFormat = new NumberFormat(this);
    }

	/*===================================================================================================================
		Get build and release information
    ===================================================================================================================*/
	@Override
	public synchronized String getReleaseInfo() { return releaseVersion; }

	/*===================================================================================================================
		Methods for input data sources
	===================================================================================================================*/
	// INPUT_FIELD
	public synchronized void setInputField(IFieldSource source)	{ inputFieldSource.setSource(source); }
	public synchronized void connectInputField(IFieldSource source) { inputFieldSource.connect(source); }
	/*===================================================================================================================
		Method for output data source
	===================================================================================================================*/
	/*!
	 *  Get output axis map method. Returns the axis map source that provides the generated axis map.
	 */
	public synchronized IAxisMapSource getOutputAxisMap() { return outputAxisMap; }

	/*===================================================================================================================
		Local format attribute
	===================================================================================================================*/
	/*!
	 *  Get currency format method. Returns the currency format delegate used when formatting strings output
	 *  by this component instance.
	 */
	public final synchronized ICurrencyFormat getCurrencyFormat() { return currencyFormat; }

	/*!
	 *  Get number format method. Returns the number format delegate used when formatting strings output
	 *  by this component instance.
	 */
	public final synchronized INumberFormat getNumberFormat() { return numberFormat; }

	/*===================================================================================================================
		Array Properties
	===================================================================================================================*/
	/*!
	 *  Set the array of bin boundary values used for non-uniform mapping. The values must be scalar
	 *  numeric or date. Set to null to remove
	 */
	public synchronized void setBinRangeValues(Object values)
	{
		if (values != null)
		{
			// Create an array and set it
			binRangeValues = ArrayUtil.createArray(values).getArray();
			// Only numeric and Date values are accepted. On rejection the field is cleared before
			// the throw, so the previous bin values are lost as well.
			if (!(Common.isDataTypeNumeric(binRangeValues.getDataClass()) ||  binRangeValues.getDataClass() == Date.class))
			{
				binRangeValues = null;
				throw new IllegalArgumentException("Invalid data type for bin values");
			}
		}
		else
			binRangeValues = null;

		sendUpdateNeeded();
	}

	/*!
	 *  Set the array of bin labels. The array of strings should have one string for each bin.
	 *  No labeling will be done if null. Set to null to remove
	 */
	public synchronized void setBinLabels(String[] values)
	{
		if (values != null)
			binLabels = new ArrayString(values);
		else
			binLabels = null;

		sendUpdateNeeded();
	}

	/*!
	 *  Set the array of excluded bin indices. The array of integers is of indices to
	 *  bins to eliminate (remove from the axis map). Set to null to remove any excluded bins.
	 */
	public synchronized void setExcludeBins(int[] values)
	{
		if (values != null)
			excludeBins = new ArrayInt(values);
		else
			excludeBins = null;

		sendUpdateNeeded();
	}

    /*!
     *  Sets an array of user coordinates to be used, if the coordinateStyle property is set to
     *  USER_SUPPLIED. The values are converted to float. Set to null to remove.
     */
    public synchronized void setCoordinates(Object coordinates)
    {
		if (coordinates != null)
		{
			try {
				// Any conversion failure is rethrown as IllegalArgumentException. The field is
				// assigned only on success, so earlier coordinates survive a failed call.
				ArrayUtil.Result result = ArrayUtil.createArray(float.class, coordinates);
				this.coordinates = new ArrayFloat(result.getArray());
			}
			catch (Exception ex)
			{
				throw new IllegalArgumentException("Error converting coordinate array");
			}
		}
		else
			this.coordinates = null;

		sendUpdateNeeded();
    }

    /*! 
     *  Sets an array of user coordinate ranges to be used, if the coordinateStyle property is set to
     *  USER_SUPPLIED. The values are converted to float. Set to null to remove.
     */
    public synchronized void setCoordinateRanges(Object coordinateRanges)
    {
		if (coordinateRanges != null)
		{
			try {
				// As with the coordinates, earlier ranges are kept when the conversion fails.
				ArrayUtil.Result result = ArrayUtil.createArray(float.class, coordinateRanges);
				this.coordinateRanges = new ArrayFloat(result.getArray());
			}
			catch (Exception ex)
			{
				throw new IllegalArgumentException("Error converting coordinate ranges array");
			}
		}
		else
			this.coordinateRanges = null;

	    sendUpdateNeeded();
    }

	/*===================================================================================================================
		Access methods
	===================================================================================================================*/
	/*!
	 *  Get bin coordinate padding method. Returns the bin coordinate padding mode passed to the axis map.
	 */
	public final synchronized BinCoordinatePaddingEnum getBinCoordinatePadding() { return (BinCoordinatePaddingEnum)binCoordinatePaddingSetting.getValue(); }
	/*!
	 *  Set bin coordinate padding method. Sets the bin coordinate padding mode passed to the axis map.
	 */
	public synchronized void setBinCoordinatePadding(BinCoordinatePaddingEnum bcpe)
	{
		// null fails instanceof, so a null mode is rejected.
		if (!(bcpe instanceof BinCoordinatePaddingEnum))
			throw new IllegalArgumentException("Invalid bin coordinate padding property enumerator specified as argument");
		if (getBinCoordinatePadding() == bcpe)
			return;
		binCoordinatePaddingSetting.setValue(bcpe);

		sendUpdateNeeded();
	}

	/*!
	 *  Get bin mapping method. Valid values are BinMappingEnum.NONUNIFORM_ABSOLUTE, BinMappingEnum.NONUNIFORM_RELATIVE,
	 *  BinMappingEnum.UNIFORM.
	 */
	public final synchronized BinMappingEnum getBinMapping() { return (BinMappingEnum)binMapping.getValue(); }
	/*!
	 *  Set bin mapping method. Valid values are BinMappingEnum.NONUNIFORM_ABSOLUTE, BinMappingEnum.NONUNIFORM_RELATIVE,
	 *  BinMappingEnum.UNIFORM.
	 */
	public synchronized void setBinMapping(BinMappingEnum bme)
	{
		if (getBinMapping() == bme)
			return;
		binMapping.setValue(bme);

		sendUpdateNeeded();
	}

	/*!
	 *  Get num bins method. This parameter is only used for uniform binning.
	 */
	public final synchronized int getNumBins() { return numBins.getValue(); }
	/*!
	 *  Set num bins method. This parameter is only used for uniform binning.
	 */
	public synchronized void setNumBins(int nb)
	{
		// Each setter returns early when nothing changes, so that redundant sendUpdateNeeded calls
		// do not cause a recompute.
		if (getNumBins() == nb)
			return;
		numBins.setValue(new Integer(nb));

		sendUpdateNeeded();
	}

	/*!
	 *  Get start value method. This is used for bin mapping modes UNIFORM and NONUNIFORM_RELATIVE.
	 *  Must be scalar numeric, BigDecimal or Date.
	 */
	public final synchronized Object getStartValue() { return startValue.getValue(); }
	/*!
	 *  Set start value method. This is used for bin mapping modes UNIFORM and NONUNIFORM_RELATIVE.
	 *  Must be scalar numeric, BigDecimal or Date. Set to null to reset.
	 */
	public final synchronized void setStartValue(Object v)
	{
		if (v != null)
		{
			// If already set by the user to an equal value return now
			if ( startValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER &&
				 (getStartValue() != null && v.getClass() == getStartValue().getClass()) )
			{
				if (v instanceof BigDecimal)
				{
					if (((BigDecimal)getStartValue()).equals((BigDecimal)v))
						return;
				}
				else if (TypeUtil.isNumber(v))
				{
					// Numbers of the same class are compared as doubles.
					if (TypeUtil.doubleValue(getStartValue()) == TypeUtil.doubleValue(v))
						return;
				}
				else if (v instanceof Date)
				{
					if (((Date)getStartValue()).equals((Date)v))
						return;
				}
				else
				{
					throw new IllegalArgumentException("Invalid data type");
				}
			}

			startValue.setValue(v);
		}
		else
			startValue.resetValue();

		sendUpdateNeeded();
	}

	/*!
	 *  Get end value method. This is used for bin mapping modes UNIFORM and NONUNIFORM_RELATIVE.
	 *  Must be scalar numeric, BigDecimal or Date.
	 */
	public final synchronized Object getEndValue() { return endValue.getValue(); }
	/*!
	 *  Set end value method. This is used for bin mapping modes UNIFORM and NONUNIFORM_RELATIVE.
	 *  Must be scalar numeric, BigDecimal or Date. Set to null to reset.
	 */
	public final synchronized void setEndValue(Object v)
	{
		if (v != null)
		{
			// If already set by the user to an equal value return now
			if ( endValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER &&
				 (getEndValue() != null && v.getClass() == getEndValue().getClass()) )
			{
				if (v instanceof BigDecimal)
				{
					if (((BigDecimal)getEndValue()).equals((BigDecimal)v))
						return;
				}
				else if (TypeUtil.isNumber(v))
				{
					if (TypeUtil.doubleValue(getEndValue()) == TypeUtil.doubleValue(v))
						return;
				}
				else if (v instanceof Date)
				{
					if (((Date)getEndValue()).equals((Date)v))
						return;
				}
				else
				{
					throw new IllegalArgumentException("Invalid data type");
				}
			}

			endValue.setValue(v);
		}
		else
			endValue.resetValue();

		sendUpdateNeeded();
	}

	/*!
	 *  Get min bin index method. Returns the lower bin limit passed to the axis map.
	 */
	public final Integer getMinBinIndex() { return minBinIndex.getValue(); }
	/*!
	 *  Set min bin index method. Sets the lower bin limit passed to the axis map. Set to null to reset.
	 */
	public final void setMinBinIndex(Integer mbi)
	{
		if (mbi != null)
		{
			// The early return applies only to a user-set value, so setting the default value
			// explicitly still marks the attribute SET_BY_USER and is then passed to the axis map.
			if (minBinIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getMinBinIndex().intValue() == mbi.intValue())
				return;
			minBinIndex.setValue(new Integer(mbi.intValue()));
		}
		else
			minBinIndex.resetValue();

		sendUpdateNeeded();
	}

	/*!
	 *  Get max bin index method. Returns the upper bin limit passed to the axis map.
	 */
	public final Integer getMaxBinIndex() { return maxBinIndex.getValue(); }
	/*!
	 *  Set max bin index method. Sets the upper bin limit passed to the axis map. Set to null to reset.
	 */
	public final void setMaxBinIndex(Integer mbi)
	{
		if (mbi != null)
		{
			if (maxBinIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getMaxBinIndex().intValue() == mbi.intValue())
				return;
			maxBinIndex.setValue(new Integer(mbi.intValue()));
		}
		else
			maxBinIndex.resetValue();

		sendUpdateNeeded();
	}

	/*!
	 *  Get data collection method. Used to specify the type of data to range.
	 */
	public final synchronized DataCollectionEnum getDataCollection() { return (DataCollectionEnum)dataCollection.getValue(); }

	/*!
	 *  Set data collection method. Used to specify the type of data to range.
	 */
	public final synchronized void setDataCollection(DataCollectionEnum dce)
	{
		if (getDataCollection() == dce)
			return;
		dataCollection.setValue(dce);

		sendUpdateNeeded();
	}

	/*!
	 *  Get array index method. Index of the data array in the collection specified.
	 */
	public final synchronized int getArrayIndex() { return arrayIndex.getValue(); }

	/*!
	 *  Set array index method. Index of the data array in the collection specified.
	 */
	public final synchronized void setArrayIndex(int ai)
	{
		if (getArrayIndex() == ai)
			return;
		arrayIndex.setValue(new Integer(ai));

		sendUpdateNeeded();
	}

	/*!
	 *  Get cell set index method. This parameter is only used for cell data.
	 */
	public final synchronized int getCellSetIndex() { return cellSetIndex.getValue(); }

	/*!
	 *  Set cell set index method. This parameter is only used for cell data.
	 */
	public final synchronized void setCellSetIndex(int csi)
	{
		if (getCellSetIndex() == csi)
			return;
		cellSetIndex.setValue(new Integer(csi));

		sendUpdateNeeded();
	}

	/*!
	 *  Get process all arrays method. If enabled, this spans all arrays in the specified collection to
	 *  find the global max/min.
	 */
	public final synchronized boolean getProcessAllArrays() { return processAllArrays.getValue(); }

	/*!
	 *  Set process all arrays method. If enabled, this spans all arrays in the specified collection to
	 *  find the global max/min.
	 */
	public final synchronized void setProcessAllArrays(boolean paa)
	{
		if (getProcessAllArrays() == paa)
			return;
		processAllArrays.setValue(new Boolean(paa));

		sendUpdateNeeded();
	}

	/*!
	 *  Get process all cell sets method. If enabled, this spans all cell sets to find the global max/min.
	 */
	public final synchronized boolean getProcessAllCellSets() { return processAllCellSets.getValue(); }

	/*!
	 *  Set process all cell sets method. If enabled, this spans all cell sets to find the global max/min.
	 */
	public final synchronized void setProcessAllCellSets(boolean pac)
	{
		if (getProcessAllCellSets() == pac)
			return;
		processAllCellSets.setValue(new Boolean(pac));

		sendUpdateNeeded();
	}

    /*! 
	 *  Determines if the true extents of the data arrays are used for the bin range calculation
     *  instead of their extents.
     */
	public final synchronized boolean getUseTrueExtents() { return useTrueExtentsSetting.getValue(); }

	/*! 
	 *  Determines if the true extents of the data arrays are used for the bin range calculation
     *  instead of their extents.
     */
	public final synchronized void setUseTrueExtents(boolean te)
	{
		if (getUseTrueExtents() == te)
			return;
		useTrueExtentsSetting.setValue(new Boolean(te));

		sendUpdateNeeded();
	}

    /*!
     *  Get coordinate style method. Possible values are CoordinateStyleEnum.BIN_NUMBER,
     *  CoordinateStyleEnum.MEAN_VALUE and CoordinateStyleEnum.USER_SUPPLIED.
     */
    public final synchronized CoordinateStyleEnum getCoordinateStyle() { return (CoordinateStyleEnum)coordinateStyle.getValue(); }
	/*!
	 *  Set coordinate style method. Possible values are CoordinateStyleEnum.BIN_NUMBER,
	 *  CoordinateStyleEnum.MEAN_VALUE and CoordinateStyleEnum.USER_SUPPLIED.
	 */
	public synchronized void setCoordinateStyle(CoordinateStyleEnum cse)
	{
		// A null style fails every comparison and is rejected too.
		if (cse != CoordinateStyleEnum.BIN_NUMBER && cse != CoordinateStyleEnum.MEAN_VALUE && cse != CoordinateStyleEnum.USER_SUPPLIED)
			throw new IllegalArgumentException("Invalid option for coordinate style");

		if (getCoordinateStyle() == cse)
			return;
		coordinateStyle.setValue(cse);

		sendUpdateNeeded();
	}

	/*!
	 *  Set bounds interval behaviour method. This determines which bounds of the bin intervals are open.
	 */
	public final synchronized void setBoundsIntervalBehavior(BoundsIntervalEnum bie)
	{
		if (bie == getBoundsIntervalBehavior()) return;
		boundsInterval.setValue(bie);

		sendUpdateNeeded();
	}

	/*!
	 *  Get bounds interval behaviour method. This determines which bounds of the bin intervals are open.
	 */
	public final synchronized BoundsIntervalEnum getBoundsIntervalBehavior() { return (BoundsIntervalEnum)boundsInterval.getValue(); }

	/*!
	 *  Set outer open bound behaviour method. This determines the behavior of the axis map for the open
	 *  bounds of the outer bins.
	 */
	public final synchronized void setOuterOpenBoundBehavior(OuterOpenBoundEnum oobe)
	{
		if (oobe == getOuterOpenBoundBehavior()) return;
		outerOpenBound.setValue(oobe);

		sendUpdateNeeded();
	}

	/*!
	 *  Get outer open bound behaviour method. This determines the behavior of the axis map for the open
	 *  bounds of the outer bins.
	 */
	public final synchronized OuterOpenBoundEnum getOuterOpenBoundBehavior() { return (OuterOpenBoundEnum)outerOpenBound.getValue(); }

	/*!
	 *  Get coordinate padding method. Returns the coordinate padding passed to the axis map.
	 */
	public final float getCoordinatePadding() { return coordinatePadding.getValue(); }
	/*!
	 *  Set coordinate padding method. Sets the coordinate padding passed to the axis map.
	 */
	public final void setCoordinatePadding(float value)
	{
		// The comparison is skipped unless the value is user-set, because padding is passed to the
		// axis map only when its mode is not UNSET.
		if (coordinatePadding.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getCoordinatePadding() == value)
			return;
		coordinatePadding.setValue(new Float(value));

		sendUpdateNeeded();
	}

	/*!
	 *  Get label method. This returns the label for the axis map
	 */
	public final String getLabel() { return label.getValue(); }
	/*!
	 *  Set label method. This sets the label for the axis map
	 */
	public final void setLabel(String value)
	{
		if (value != null)
		{
			// The label is applied only when it is user-set, so setting a value equal to the
			// default must still change its mode.
			if (label.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getLabel().equals(value)) return;
			label.setValue(value);
		}
		else
			label.resetValue();

		sendUpdateNeeded();
	}

	/*!
	 *  Get unit method. This returns the units for the axis map
	 */
	public final String getUnit() { return unit.getValue(); }
	/*!
	 *  Set unit method. This sets the units for the axis map
	 */
	public final void setUnit(String value)
	{
		if (value != null)
		{
			if (unit.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getUnit().equals(value)) return;
			unit.setValue(value);
		}
		else
			unit.resetValue();

		sendUpdateNeeded();
	}

	/*===================================================================================================================
		Reset the given property. If ALL is specified, all properties and arrays are reset and the input field
		is disconnected.
	===================================================================================================================*/
	public synchronized void resetProperty(BinnedAxisMapPropertyEnum bampe)
	{
		// A null argument fails instanceof, so null is rejected here as well.
		if (!(bampe instanceof BinnedAxisMapPropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		// ALL spans every ordinal from INPUT_FIELD to COORDINATE_RANGES. Any other value resets
		// only its own ordinal.
		int resetBegin = (bampe == BinnedAxisMapPropertyEnum.ALL) ? BinnedAxisMapPropertyEnum.INPUT_FIELD.ordinal() :
																	   bampe.ordinal();
		int resetEnd = (bampe == BinnedAxisMapPropertyEnum.ALL) ? BinnedAxisMapPropertyEnum.COORDINATE_RANGES.ordinal() : bampe.ordinal();
		// attrMap is indexed by ordinal minus INPUT_FIELD's ordinal, so its entries must follow
		// the enum's declaration order. A null entry marks a property that is not an attribute and
		// is handled by the ordinal checks below.
		int baseIndex = BinnedAxisMapPropertyEnum.INPUT_FIELD.ordinal();

		boolean notify = false;
		// Attributes by property ordinal; null entries are handled separately below
		IAttribute[] attrMap =
		{
			null,
			binMapping,
			numBins,
			startValue,
			endValue,
			minBinIndex,
			maxBinIndex,
			dataCollection,
			arrayIndex,
			cellSetIndex,
			processAllArrays,
			processAllCellSets,
			coordinateStyle,
			coordinatePadding,
			label,
			unit,
			null,
			null,
			null,
			null,
			boundsInterval,
			outerOpenBound,
			binCoordinatePaddingSetting,
			useTrueExtentsSetting,
			null,
		};

		// Now check and set based on request
		for (int i = resetBegin; i <= resetEnd; i++)
		{
			if (attrMap[i - baseIndex] != null)
			{
				// This leaves notify true once any reset attribute in the range was set by the
				// user, and it never turns notify back to false. Resetting an attribute still at
				// its default does not by itself trigger an update.
				notify = (!notify && attrMap[i - baseIndex].getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) ? false : true;
				attrMap[i - baseIndex].resetValue();
			}
			else if (i == BinnedAxisMapPropertyEnum.INPUT_FIELD.ordinal())
			{
				// Clearing the input always requests an update, whether or not a source was
				// connected.
				notify = true;
				inputFieldSource.setSource(null);
			}
			else if (i == BinnedAxisMapPropertyEnum.BIN_RANGES_VALUES.ordinal())
			{
				// The array properties request an update only if a value was actually present.
				if (binRangeValues != null) notify = true;
				binRangeValues = null;
			}
			else if (i == BinnedAxisMapPropertyEnum.COORDINATES.ordinal())
			{
				if (coordinates != null) notify = true;
				coordinates = null;
			}
			else if (i == BinnedAxisMapPropertyEnum.BIN_LABELS.ordinal())
			{
				if (binLabels != null) notify = true;
				binLabels = null;
			}
			else if (i == BinnedAxisMapPropertyEnum.EXCLUDE_BINS.ordinal())
			{
				if (excludeBins != null) notify = true;
				excludeBins = null;
			}
			else if (i == BinnedAxisMapPropertyEnum.COORDINATE_RANGES.ordinal())
			{
				if (coordinateRanges != null) notify = true;
				coordinateRanges = null;
			}
		}

		// Invalidate if needed
		if (notify) sendUpdateNeeded();
	}

	/*===================================================================================================================
		Extract extents from a specific collection and array. If process all is set, the range from all arrays
		is compiled, else only the specific array is used
	===================================================================================================================*/
	private Array extentsFromCollection(IDataArrayCollection dac)
	{
		Array extents = null;

		// Determine if we want all arrays, or a specific one
		int startArray = getProcessAllArrays() ? 0 : getArrayIndex();
		// With processAllArrays the check applies to index 0, so an empty collection is rejected
		// even in that mode.
		if (startArray < 0 || startArray >= dac.getNumDataArrays())
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "The specified data array was not found");

		boolean iterateAllArrays = getProcessAllArrays();

		// Get the extents array (or start of it for all arrays)
		boolean getTrueExtents = getUseTrueExtents();
		IDataArray theArray = dac.getDataArray(startArray);
		// Extents are held as a two-element array, with the minimum at index 0 and the maximum at
		// index 1. The merge loops below depend on that layout.
		if (theArray != null)
		{
			if (theArray.getDataClass() == BigDecimal.class)
			{
				extents = new ArrayBigDecimal(getTrueExtents ? theArray.getTrueExtents() : theArray.getExtents());
				// An empty extents result means the array could not supply a range, and this is
				// reported as E_UNABLE_TO_CALCULATE_EXTENTS.
				if (extents.getNumValues() <= 0)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS, "Failed to get extents of input data to axis map.");
			}
			else if (Common.isDataTypeNumeric(theArray.getDataClass()))
			{
				// All non-BigDecimal numeric arrays are widened to double extents. This lets int,
				// float and double arrays be merged with each other, but not with BigDecimal or
				// Date arrays.
				extents = new ArrayDouble(getTrueExtents ? theArray.getTrueExtents() : theArray.getExtents());
				if (extents.getNumValues() <= 0)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS, "Failed to get extents of input data to axis map.");
			}
			else if (theArray.getDataClass() == Date.class)
			{
				extents = new ArrayDate(getTrueExtents ? theArray.getTrueExtents() : theArray.getExtents());
				if (extents.getNumValues() <= 0)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS, "Failed to get extents of input data to axis map.");
			}
			else
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "One of the specified data arrays is not scalar numeric or date");
		}
		else
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "The specified data array was not found");

		// If we are processing all arrays, loop through merging all the rest
		if (iterateAllArrays)
		{
			int numArrays = dac.getNumDataArrays();
			// The remaining arrays only widen the range. Every one of them must fall in the same
			// category as the first, or the merge fails with E_MISMATCHED_DATA_TYPES.
			for (int k = startArray + 1; k < numArrays; k++)
			{
				theArray = dac.getDataArray(k);
				if (theArray != null)
				{
					if (theArray.getDataClass() == BigDecimal.class)
					{
						if (extents.getDataClass() != BigDecimal.class)
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "Array data types did not match");

						// Get the new extents
						ArrayBigDecimal current = new ArrayBigDecimal(getTrueExtents ? theArray.getTrueExtents() : theArray.getExtents());
						if (current.getNumValues() <= 0)
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS, "Failed to get extents of input data to axis map.");

						// Adjust the min as needed
						if (current.getValue(0).compareTo(((ArrayBigDecimal)extents).getValue(0)) < 0)
							((ArrayBigDecimal)extents).setValue(0, current.getValue(0));

						// Adjust the max as needed
						if (current.getValue(1).compareTo(((ArrayBigDecimal)extents).getValue(1)) > 0)
							((ArrayBigDecimal)extents).setValue(1, current.getValue(1));
					}
					else if (Common.isDataTypeNumeric(theArray.getDataClass()))
					{
						if (extents.getDataClass() != double.class)
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "Array data types did not match");

						// Get the new extents
						ArrayDouble current = new ArrayDouble(getTrueExtents ? theArray.getTrueExtents() : theArray.getExtents());
						if (current.getNumValues() <= 0)
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS, "Failed to get extents of input data to axis map.");

						// Adjust the min as needed
						if (current.getValue(0) < ((ArrayDouble)extents).getValue(0))
							((ArrayDouble)extents).setValue(0, current.getValue(0));

						// Adjust the max as needed
						if (current.getValue(1) > ((ArrayDouble)extents).getValue(1))
							((ArrayDouble)extents).setValue(1, current.getValue(1));
					}
					else if (theArray.getDataClass() == Date.class)
					{
						if (extents.getDataClass() != Date.class)
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "Array data types did not match");

						// Get the new extents
						ArrayDate current = new ArrayDate(getTrueExtents ? theArray.getTrueExtents() : theArray.getExtents());
						if (current.getNumValues() <= 0)
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNABLE_TO_CALCULATE_EXTENTS, "Failed to get extents of input data to axis map.");

						// Adjust the min as needed
						if (current.getValue(0).before(((ArrayDate)extents).getValue(0)))
							((ArrayDate)extents).setValue(0, current.getValue(0));

						// Adjust the max as needed
						if (current.getValue(1).after(((ArrayDate)extents).getValue(1)))
							((ArrayDate)extents).setValue(1, current.getValue(1));
					}
					else
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "One of the specified data arrays is not scalar numeric or date");
				}
				else
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "The specified data array was not found");
			}
		}

		// Return extents found
		return extents;
	}

	/*===================================================================================================================
		Perform the update.  Steps are
		(1) Get the extents from the input field and/or the user specified values
		(2) Compute the bin ranges based on the bin mapping
		(3) Set coordinates, label, unit, padding, limits and bin labels
		(4) Set the resulting axis map on the output
	===================================================================================================================*/
	@Override
	public synchronized void simpleUpdate() throws ComponentException
	{
		// Set axis map to null first in case we fail
		outputAxisMap.setAxisMap(null);

		// These are the extents to use for bin generation ... only used if not in non-uniform absolute mode
		Array extents = null;
		// Absolute mode takes its boundaries straight from binRangeValues, so it skips the extents
		// entirely.
		if (getBinMapping() != BinMappingEnum.NONUNIFORM_ABSOLUTE)
		{
			// If we completely have user specified extents, they are applied below
			if (endValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER &&
					startValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			{
			}
			// Else check field
			else
			{
				// First try to locate the source and its field
				if (!inputFieldSource.isConnected())
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_PROPERTIES_NOT_SET, "BinnedAxisMap requires either a valid field or user specified extents");
				IField inputField = inputFieldSource.getSource().getField();
				// A connected source with no field yet ends the update quietly, and the output
				// stays null.
				if (inputField == null) return;

				// Depending on the data collection, get the extents
				if (getDataCollection() == DataCollectionEnum.NODE_DATA)
				{
					IDataArrayCollection dac = inputField.getNodeDataCollection();
					if (dac == null)
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
					extents = extentsFromCollection(dac);
				}
				else
				{
					// Get mesh and process cell sets
					IMesh mesh = inputField.getMesh();
					if (getDataCollection() == DataCollectionEnum.CELL_SET_DATA)
					{
						IDataArrayCollection dac = mesh.getCellSetDataCollection();
						if (dac == null)
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
						extents = extentsFromCollection(dac);
					}
					else if (getDataCollection() == DataCollectionEnum.CELL_DATA)
					{
						// Get the cell sets
						ICellSetCollection cellSets = mesh.getCellSetCollection();

						// The extents of the chosen cell set's cell data are taken first and are
						// then widened by each further cell set when processAllCellSets is
						// enabled.
						int startSet = getProcessAllCellSets() ? 0 : getCellSetIndex();
						int endSet = startSet;

						// Get cell data collection and array
						IDataArrayCollection dac = cellSets.getCellSet(startSet).getCellDataCollection();
						if (dac == null)
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
						extents = extentsFromCollection(dac);

						// Merge the extents of all cell sets if requested
						if (getProcessAllCellSets())
						{
							// endSet is exclusive, so the loop covers cell sets startSet+1 through
							// the last one.
							endSet = cellSets.getNumCellSets();
							for (int loopSet = startSet + 1; loopSet < endSet; loopSet++)
							{
								dac = cellSets.getCellSet(loopSet).getCellDataCollection();
								if (dac == null)
									throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
								Array current = extentsFromCollection(dac);
								if (current.getDataType() == BigDecimal.class)
								{
									if (extents.getDataType() != BigDecimal.class)
										throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "Cell data types did not match");

									// Adjust the min as needed
									if (((ArrayBigDecimal)current).getValue(0).compareTo(((ArrayBigDecimal)extents).getValue(0)) < 0)
										((ArrayBigDecimal)extents).setValue(0, ((ArrayBigDecimal)current).getValue(0));

									// Adjust the max as needed
									if (((ArrayBigDecimal)current).getValue(1).compareTo(((ArrayBigDecimal)extents).getValue(1)) > 0)
										((ArrayBigDecimal)extents).setValue(1, ((ArrayBigDecimal)current).getValue(1));
								}
								else if (current.getDataType() == double.class)
								{
									if (extents.getDataType() != double.class)
										throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "Cell data types did not match");

									// Adjust the min as needed
									if (((ArrayDouble)current).getValue(0) < ((ArrayDouble)extents).getValue(0))
										((ArrayDouble)extents).setValue(0, ((ArrayDouble)current).getValue(0));

									// Adjust the max as needed
									if (((ArrayDouble)current).getValue(1) > ((ArrayDouble)extents).getValue(1))
										((ArrayDouble)extents).setValue(1, ((ArrayDouble)current).getValue(1));
								}
								else
								{
									if (extents.getDataClass() != Date.class)
										throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "Cell data types did not match");

									// Adjust the min as needed
									if (((ArrayDate)current).getValue(0).before(((ArrayDate)extents).getValue(0)))
										((ArrayDate)extents).setValue(0, ((ArrayDate)current).getValue(0));

									// Adjust the max as needed
									if (((ArrayDate)current).getValue(1).after(((ArrayDate)extents).getValue(1)))
										((ArrayDate)extents).setValue(1, ((ArrayDate)current).getValue(1));
								}
							}
						}
					}
				}
			}

			// Override the min and/or max if the user specified them
			Class theType;
			// extents is null here when the field was skipped because both bounds are user-set, or
			// when no collection branch produced a result. In those cases a two-element array of
			// the start value's type is built: BigDecimal, then any number as double, and
			// otherwise Date.
			if (extents != null)
			{
				theType = extents.getDataClass();
			}
			else if (startValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET && endValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			{
				// Get user type
				if (startValue.getValue() instanceof BigDecimal)
				{
					theType = BigDecimal.class;
					extents = new ArrayBigDecimal(new Dimensions(2));
				}
				else if (startValue.isNumber())
				{
					theType = double.class;
					extents = new ArrayDouble(new Dimensions(2));
				}
				else
				{
					theType = Date.class;
					extents = new ArrayDate(new Dimensions(2));
				}
			}
			else
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_PROPERTIES_NOT_SET, "Extents not found in input field and not specified by user");

			// A user-set start or end overrides that one end of the data extents and leaves the
			// other end from the data. Each override must match the extents type, or the update
			// fails with E_MISMATCHED_DATA_TYPES.
			if (theType == Date.class)
			{
				if (startValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				{
					if (startValue.getValue() instanceof Date)
						((ArrayDate)extents).setValue(0, (Date)startValue.getValue());
					else
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "The user specified extents did not match the node data type");
				}

				if (endValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				{
					if (endValue.getValue() instanceof Date)
						((ArrayDate)extents).setValue(1, (Date)endValue.getValue());
					else
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "The user specified extents did not match the node data type");
				}
			}
			else if (theType == BigDecimal.class)
			{
				if (startValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				{
					if (startValue.getValue() instanceof BigDecimal)
						((ArrayBigDecimal)extents).setValue(0, (BigDecimal)startValue.getValue());
					else
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "The user specified extents did not match the node data type");
				}

				if (endValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				{
					if (endValue.getValue() instanceof BigDecimal)
						((ArrayBigDecimal)extents).setValue(1, (BigDecimal)endValue.getValue());
					else
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "The user specified extents did not match the node data type");
				}
			}
			else if (theType == double.class)
			{
				// Any numeric start or end value is accepted for double extents and converted
				// through doubleValue.
				if (startValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				{
					if (startValue.isNumber())
						((ArrayDouble)extents).setValue(0, startValue.doubleValue());
					else
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "The user specified extents did not match the node data type");
				}

				if (endValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				{
					if (endValue.isNumber())
						((ArrayDouble)extents).setValue(1, endValue.doubleValue());
					else
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_MISMATCHED_DATA_TYPES, "The user specified extents did not match the node data type");
				}
			}
			else
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EXTENTS, "Invalid data type");
		}

		// Declare the BinnedAxisMap to be returned in case of uniform or non-uniform bins
		BinnedAxisMapImpl returnAxisMap = null;

		// Calculate the bin values based on min/max and mode
		if (getBinMapping() == BinMappingEnum.UNIFORM)
		{
			// This aol is the array of the min and max values for each bin
			Array aol = null;

			// Determine the number of bins in the array to be created
			int numBinsArray = getNumBins();
			// lastExclusionIndex is the cursor into excludeBins.
			int excludeBinCount = 0;
			int lastExclusionIndex = 0;
			if (excludeBins != null)
			{
				excludeBinCount = excludeBins.getNumValues();
				numBinsArray -= excludeBinCount;
			}

			// Calculate the range of bins for this dimension
			if (extents.getDataClass() == BigDecimal.class)
			{
				// Split the extents into equally sized bins
				BigDecimal min = ((ArrayBigDecimal)extents).getValue(0);
				BigDecimal max = ((ArrayBigDecimal)extents).getValue(1);
				// BigDecimal division with a rounding mode keeps the scale of the dividend, so
				// delta is truncated to that scale. Example: min 0, max 10 (scale 0) and 3 bins
				// give delta 3, so the bins are [0,3], [3,6] and [6,10]. The last bin takes the
				// remainder because its upper bound is forced to max.
				BigDecimal delta = max.subtract(min).divide(new BigDecimal((double)getNumBins()), BigDecimal.ROUND_DOWN);

				aol = new ArrayBigDecimal(new Dimensions(numBinsArray * 2));
				int arrayIndex = 0;
				for (int i = 0; i < getNumBins(); i++)
				{
					// Exclusion uses one forward cursor, so excludeBins must be ascending, without
					// duplicates, and within 0..numBins-1. The output was sized by subtracting the
					// full exclusion count, so an entry that matches no bin leaves the array too
					// short for the bins written. Example: numBins 5 and excludeBins {1,3} give 6
					// slots holding bins 0, 2 and 4.
					if (excludeBins != null && lastExclusionIndex < excludeBinCount && i == excludeBins.getValue(lastExclusionIndex))
					{
						lastExclusionIndex++;
						continue;
					}
					((ArrayBigDecimal)aol).setValue(arrayIndex * 2, min.add(new BigDecimal((double)i).multiply(delta)));
					// The last upper bound is set to max itself rather than computed. This way
					// truncation or floating-point drift cannot leave the top of the range outside
					// every bin.
					BigDecimal value = (i == getNumBins() - 1) ? max : min.add(new BigDecimal((double)(i + 1)).multiply(delta));
					((ArrayBigDecimal)aol).setValue(arrayIndex * 2 + 1, value);
					arrayIndex++;
				}
			}
			else if (Common.isDataTypeNumeric(extents.getDataClass()))
			{
				// Split the extents into equally sized bins
				double min = ((ArrayDouble)extents).getValue(0);
				double max = ((ArrayDouble)extents).getValue(1);
				// Example: min 0, max 10 and 4 bins give delta 2.5 and the bins [0,2.5], [2.5,5],
				// [5,7.5] and [7.5,10].
				double delta = (max - min) / (double)getNumBins();

				aol = new ArrayDouble(new Dimensions(numBinsArray * 2));
				int arrayIndex = 0;
				for (int i = 0; i < getNumBins(); i++)
				{
					if (excludeBins != null && lastExclusionIndex < excludeBinCount && i == excludeBins.getValue(lastExclusionIndex))
					{
						lastExclusionIndex++;
						continue;
					}
					((ArrayDouble)aol).setValue(arrayIndex * 2, min + (double)i * delta);
					double value = (i == getNumBins() - 1) ? max : min + (double)(i + 1) * delta;
					((ArrayDouble)aol).setValue(arrayIndex * 2 + 1, value);
					arrayIndex++;
				}
			}
			else
			{
				// Split the extents into equally sized bins
				long min = ((ArrayDate)extents).getValue(0).getTime();
				long max = ((ArrayDate)extents).getValue(1).getTime();
				// Dates are binned in milliseconds, and each boundary is truncated to a long.
				// Example: 0 ms to 1000 ms in 3 bins gives delta 333.33 and the boundaries 0, 333,
				// 666 and 1000.
				double delta = (max - min) / (double)getNumBins();

				aol = new ArrayDate(new Dimensions(numBinsArray * 2));
				int arrayIndex = 0;
				for (int i = 0; i < getNumBins(); i++)
				{
					if (excludeBins != null && lastExclusionIndex < excludeBinCount && i == excludeBins.getValue(lastExclusionIndex))
					{
						lastExclusionIndex++;
						continue;
					}
					((ArrayDate)aol).setValue(arrayIndex * 2, new Date(min + (long)((double)i * delta)));

					Date value = (i == getNumBins() - 1) ? ((ArrayDate)extents).getValue(1) : new Date(min + (long)((double)(i + 1) * delta));
					((ArrayDate)aol).setValue(arrayIndex * 2 + 1, value);
					arrayIndex++;
				}
			}

			// Build a BinnedAxisMapImpl from this
			returnAxisMap = new BinnedAxisMapImpl(aol, AxisEndBoundsEnum.BOTH_VALID, getBoundsIntervalBehavior(), getOuterOpenBoundBehavior(), currencyFormat, numberFormat);
		}
		else if (getBinMapping() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
		{
			// This aol is the array of the min and max values for each bin
			Array aol = null;

			// Get the number of bins that will make up the axis map
			int numBinsSet = this.binRangeValues.getNumValues();
			// numBinsSet counts boundary values, so N values make N-1 bins. Example: {0,1,5,10}
			// gives [0,1], [1,5] and [5,10]. This mode reads binRangeValues unconditionally, so
			// the values must have been set before an update.
			int numBinsArray = numBinsSet - 1;
			int excludeBinCount = 0;
			int lastExclusionIndex = 0;
			if (excludeBins != null)
			{
				excludeBinCount = excludeBins.getNumValues();
				numBinsArray -= excludeBinCount;
			}

			if (this.binRangeValues.getDataClass() == BigDecimal.class)
			{
				// Loop through assigning min/max
				ArrayBigDecimal ab = new ArrayBigDecimal(this.binRangeValues);
				int arrayIndex = 0;
				aol = new ArrayBigDecimal(new Dimensions(numBinsArray * 2));
				for (int i = 0; i < numBinsSet - 1; i++)
				{
					if (excludeBins != null && lastExclusionIndex < excludeBinCount && i == excludeBins.getValue(lastExclusionIndex))
					{
						lastExclusionIndex++;
						continue;
					}
					((ArrayBigDecimal)aol).setValue(arrayIndex * 2, ab.getValue(i));
					((ArrayBigDecimal)aol).setValue(arrayIndex * 2 + 1, ab.getValue(i + 1));
					arrayIndex++;
				}
			}
			else if (Common.isDataTypeNumeric(this.binRangeValues.getDataClass()))
			{
				// Loop through assigning min/max
				ArrayDouble ad = new ArrayDouble(this.binRangeValues);
				int arrayIndex = 0;
				aol = new ArrayDouble(new Dimensions(numBinsArray * 2));
				for (int i = 0; i < numBinsSet - 1; i++)
				{
					if (excludeBins != null && lastExclusionIndex < excludeBinCount && i == excludeBins.getValue(lastExclusionIndex))
					{
						lastExclusionIndex++;
						continue;
					}
					((ArrayDouble)aol).setValue(arrayIndex * 2, ad.getValue(i));
					((ArrayDouble)aol).setValue(arrayIndex * 2 + 1, ad.getValue(i + 1));
					arrayIndex++;
				}
			}
			else
			{
				// Loop through assigning min/max
				ArrayDate ad = new ArrayDate(this.binRangeValues);
				int arrayIndex = 0;
				aol = new ArrayDate(new Dimensions(numBinsArray * 2));
				for (int i = 0; i < numBinsSet - 1; i++)
				{
					if (excludeBins != null && lastExclusionIndex < excludeBinCount && i == excludeBins.getValue(lastExclusionIndex))
					{
						lastExclusionIndex++;
						continue;
					}
					((ArrayDate)aol).setValue(arrayIndex * 2, ad.getValue(i));
					((ArrayDate)aol).setValue(arrayIndex * 2 + 1, ad.getValue(i + 1));
					arrayIndex++;
				}
			}

			// Build a BinnedAxisMapImpl from this
			returnAxisMap = new BinnedAxisMapImpl(aol, AxisEndBoundsEnum.BOTH_VALID, getBoundsIntervalBehavior(), getOuterOpenBoundBehavior(), currencyFormat, numberFormat);
		}
		else if (getBinMapping() == BinMappingEnum.NONUNIFORM_RELATIVE)
		{
			// This aol is the array of the min and max values for each bin
			Array aol;

			// Get the number of bins that will make up the axis map
			int numBinsSet = this.binRangeValues.getNumValues();
			int numBinsArray = numBinsSet - 1;
			int excludeBinCount = 0;
			int lastExclusionIndex = 0;
			if (excludeBins != null)
			{
				excludeBinCount = excludeBins.getNumValues();
				numBinsArray -= excludeBinCount;
			}

			// Verify a numeric array
			if (Common.isDataTypeNumeric(this.binRangeValues.getDataClass()))
			{
				// Scale the bin values onto the extents
				if (extents.getDataClass() == BigDecimal.class)
				{
					ArrayBigDecimal ab = new ArrayBigDecimal(this.binRangeValues);
					BigDecimal min = ab.getValue(0);
					// The BigDecimal scale is truncated to the scale of the extent difference.
					// Example: extents 10..30 with values 0..3 give 20/3 truncated to 6. If the
					// first and last values are equal, divide throws ArithmeticException.
					BigDecimal scale = ((ArrayBigDecimal)extents).getValue(1).subtract(((ArrayBigDecimal)extents).getValue(0)).divide(ab.getValue(numBinsSet - 1).subtract(ab.getValue(0)), BigDecimal.ROUND_DOWN);
					BigDecimal translate = ((ArrayBigDecimal)extents).getValue(0);

					// Loop through assigning min/max
					int arrayIndex = 0;
					aol = new ArrayBigDecimal(new Dimensions(numBinsArray * 2));
					for (int i = 0; i < numBinsSet - 1; i++)
					{
						if (excludeBins != null && lastExclusionIndex < excludeBinCount && i == excludeBins.getValue(lastExclusionIndex))
						{
							lastExclusionIndex++;
							continue;
						}
						((ArrayBigDecimal)aol).setValue(arrayIndex * 2, translate.add(ab.getValue(i).subtract(min).multiply(scale)));
						// Index numBinsSet - 2 is the last bin. Its upper bound is taken from the
						// extents directly, so the scaled bins end exactly at the maximum.
						BigDecimal value = (i == numBinsSet - 2) ? ((ArrayBigDecimal)extents).getValue(1) : translate.add(ab.getValue(i + 1).subtract(min).multiply(scale));
						((ArrayBigDecimal)aol).setValue(arrayIndex * 2 + 1, value);
						arrayIndex++;
					}
				}
				else if (extents.getDataClass() == double.class)
				{
					ArrayDouble ad = new ArrayDouble(this.binRangeValues);
					double min = ad.getValue(0);
					// Relative values are mapped linearly so that the first value lands on the
					// minimum extent and the last value on the maximum. Example: values {0,1,3,4}
					// over extents 10..30 give scale 5 and the boundaries 10, 15, 25 and 30. The
					// first and last values must differ; otherwise the double division yields
					// infinity or NaN.
					double scale = (((ArrayDouble)extents).getValue(1) - ((ArrayDouble)extents).getValue(0)) / (ad.getValue(numBinsSet - 1) - ad.getValue(0));
					double translate = ((ArrayDouble)extents).getValue(0);

					// Loop through assigning min/max
					int arrayIndex = 0;
					aol = new ArrayDouble(new Dimensions(numBinsArray * 2));
					for (int i = 0; i < numBinsSet - 1; i++)
					{
						if (excludeBins != null && lastExclusionIndex < excludeBinCount && i == excludeBins.getValue(lastExclusionIndex))
						{
							lastExclusionIndex++;
							continue;
						}
						((ArrayDouble)aol).setValue(arrayIndex * 2, translate + (ad.getValue(i) - min) * scale);
						double value = (i == numBinsSet - 2) ? ((ArrayDouble)extents).getValue(1) : translate + (ad.getValue(i + 1) - min) * scale;
						((ArrayDouble)aol).setValue(arrayIndex * 2 + 1, value);
						arrayIndex++;
					}
				}
				else if (extents.getDataClass() == Date.class)
				{
					ArrayDouble ad = new ArrayDouble(this.binRangeValues);
					double min = ad.getValue(0);
					// The Date extent span is computed in milliseconds as a long before it is
					// divided, so the scale is in milliseconds per relative unit.
					double scale = (((ArrayDate)extents).getValue(1).getTime() - ((ArrayDate)extents).getValue(0).getTime()) / (ad.getValue(numBinsSet - 1) - ad.getValue(0));
					double translate = ((ArrayDate)extents).getValue(0).getTime();

					// Loop through assigning min/max
					int arrayIndex = 0;
					aol = new ArrayDate(new Dimensions(numBinsArray * 2));
					for (int i = 0; i < numBinsSet - 1; i++)
					{
						if (excludeBins != null && lastExclusionIndex < excludeBinCount && i == excludeBins.getValue(lastExclusionIndex))
						{
							lastExclusionIndex++;
							continue;
						}
						((ArrayDate)aol).setValue(arrayIndex * 2, new Date((long)(translate + (ad.getValue(i) - min) * scale)));
						Date value = (i == numBinsSet - 2) ? ((ArrayDate)extents).getValue(1) : new Date((long)(translate + (ad.getValue(i + 1) - min) * scale));
						((ArrayDate)aol).setValue(arrayIndex * 2 + 1, value);
						arrayIndex++;
					}
				}
				else
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNSUPPORTED_DATA_TYPE, "The data type must be scalar numeric or date");
			}
			else
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNSUPPORTED_DATA_TYPE, "The bin values must be scalar numeric for relative mapping");

			// Build a BinnedAxisMapImpl from this
			returnAxisMap = new BinnedAxisMapImpl(aol, AxisEndBoundsEnum.BOTH_VALID, getBoundsIntervalBehavior(), getOuterOpenBoundBehavior(), currencyFormat, numberFormat);
		}

		// Add coordinates if required
		if (getCoordinateStyle() != CoordinateStyleEnum.BIN_NUMBER)
		{
			if (getCoordinateStyle() == CoordinateStyleEnum.MEAN_VALUE)
			{
				// Must be scalar numeric, but calculate the mean values
				if (!Common.isDataTypeNumeric(returnAxisMap.getDataClass()))
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNSUPPORTED_DATA_TYPE, "The data type must be scalar numeric for mean value coordinate mode");

				// Pull out each value and calculate the mean value
				ArrayDouble ad = new ArrayDouble(returnAxisMap.getBinRangeValues());
				int binCount = ad.getNumValues();
				// The bin range array stores two values per bin, so the bin count is half its
				// length.
				ArrayFloat means = new ArrayFloat(new Dimensions(binCount / 2));
				ArrayFloat ranges = new ArrayFloat(new Dimensions(binCount));
				for (int i = 0; i < binCount / 2; i++)
				{
					ranges.setValue(i * 2, (float)ad.getValue(i * 2));
					ranges.setValue(i * 2 + 1, (float)ad.getValue(i * 2 + 1));
					means.setValue(i, (float)(ad.getValue(i * 2) + (ad.getValue(i * 2 + 1) - ad.getValue(i * 2)) / 2.0));
				}
				returnAxisMap.setCoordinates(means, ranges);
			}
			else
			{
				// Invalid user coordinates are flagged with an exception
				try {
					// Any failure from the user coordinates, including a mismatch with the bin
					// count, is reported as E_INVALID_COORDINATES.
					returnAxisMap.setCoordinates(coordinates, coordinateRanges);
				}
				catch (Exception ex)
				{
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDINATES, "The coordinates or coordinate ranges specified were invalid");
				}
			}
		}

		// Check label and unit
		if (label.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			returnAxisMap.setLabel(label.getValue());
		if (unit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			returnAxisMap.setUnit(unit.getValue());

		// Check padding
		if (coordinatePadding.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			returnAxisMap.setCoordinatePadding(getCoordinatePadding());
		if (binCoordinatePaddingSetting.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			returnAxisMap.setBinCoordinatePadding(getBinCoordinatePadding());

		// Check limits
		if (minBinIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET || maxBinIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			try {
				// Both limits are passed even when only one was set. The unset one is passed as
				// its attribute's current value.
				returnAxisMap.setBinLimits(getMinBinIndex(), getMaxBinIndex());
			}
			catch (Exception ex)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_BIN_LIMITS, "The bin limits specified were invalid");
			}
		}

		// Set labels if needed
		if (binLabels != null)
			returnAxisMap.setBinLabels(binLabels);

		// Now set the axis map
		outputAxisMap.setAxisMap(returnAxisMap);
	}
}

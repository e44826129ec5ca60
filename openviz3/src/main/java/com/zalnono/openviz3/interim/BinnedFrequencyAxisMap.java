package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.BoundsIntervalEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeFloat;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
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
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.layout.AxisEndBoundsEnum;
import com.zalnono.openviz3.layout.CoordinateStyleEnum;

import java.util.Arrays;

/**
 * Build an axis map that has variable bin sizes determined by the number of occurrences of
 * the data values.
 * <p>
 * BinnedFrequencyAxisMap works by examining the data values (a data array of the
 * field's chosen data collection) to determine a set of bins whose sizes are determined by the number of
 * data values that occur in each bin. The goal is that each bin should have an equal number of 
 * data values. In practice, repeated values may upset this balance, 
 * but duplicates will be merged to try to minimize that effect. 
 * <p>
 * The number of bins is user-specified and determines the length
 * of the resulting BinnedFrequencyAxisMap's bounds sequence of bin boundaries. 
 * The coordinates provided by the 
 * resulting BinnedFrequencyAxisMap may be specified by the user as well as a number of other
 * features.
 * 
 */
public class BinnedFrequencyAxisMap
    extends
        ComponentBase
    implements
        ISimpleDispatched {
    private static final String COPYRIGHT       = "Copyright 1997-2012 Example Vendor";
    private static final int    ERROR_NO_INPUT_FIELD = 1;
    private static final int    ERROR_NO_DATA_COLLECTION = 2;
    private static final int    ERROR_INVALID_ARRAY = 3;
    private static final int    ERROR_INVALID_BIN_LIMITS = 8;

    private static final String RELEASE_INFO    = "OV31/65479";

    private FieldSourceProxy    inputFieldProxy;
    
    private AxisMapSource       outputAxisMapSource;
    
    // coordinates, i.e. location of labels associated to boundaries
    private ArrayFloat          coordinates;
    
    // user specified labels for each bin
    private ArrayString         binLabels;
    
    // users specified excluded bin numbers
    private ArrayInt            excludedBins;
    
    private AttributeInt        numBins;
    
    private AttributeInt        minBinIndex;
    
    private AttributeInt        maxBinIndex;
    
    private AttributeDouble     startValue;
    private AttributeDouble     endValue;
    
    // TODO consider supporting none value in the data collection enum
    private AttributeEnum       dataCollection; 
    
    private AttributeInt        arrayIndex;
    
    private AttributeInt        cellSetIndex;
    
    private AttributeBoolean    processAllArrays;
    private AttributeBoolean    processAllCellSets;
    
    private AttributeEnum       coordinateStyle; 
    
    private AttributeFloat      coordinatePadding;
    
    private AttributeString     label;
    
    private AttributeString     unit;
    
    private AttributeEnum       binCoordinatePadding;

    private CurrencyFormat      currencyFormat;

    private NumberFormat        numberFormat;    

    /**
     * Constructs a BinnedFrequencyAxisMap with default name
     */
    public BinnedFrequencyAxisMap() {
        this("BinnedFrequencyAxisMap");
    }

    /**
     * Constructs a BinnedFrequencyAxisMap with the given name
     * 
     * @param name String name of the component
     */
    public BinnedFrequencyAxisMap(String name) {
        super(name);

        // Attributes are created and registered in the order the component exposes them; the
        // getters below cast their values, so each attribute that has a default here must keep a
        // non-null one.
        AttributeList attrs = getAttributeList();
          
        //in typical use startValue and endValue are meant to use units of the data value
        numBins= new AttributeInt("numBins",new Integer(10));
        attrs.addAttribute(numBins);
        
        //can be set by the user to get rid of outliers where they can be known
        startValue = new AttributeDouble("startValue"); 
        // startValue and endValue have no default, so they read as null and binning then uses the
        // full data range.
        attrs.addAttribute(startValue);
        
        endValue = new AttributeDouble("endValue"); 
        attrs.addAttribute(endValue);

        // minBinIndex and maxBinIndex have no default; simpleUpdate passes them to the map only
        // once either one has been set.
        minBinIndex = new AttributeInt("minBinIndex");
        attrs.addAttribute(minBinIndex);

        maxBinIndex = new AttributeInt("maxBinIndex");
        attrs.addAttribute(maxBinIndex);
        
        dataCollection = new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);
        attrs.addAttribute(dataCollection);

        arrayIndex = new AttributeInt("arrayIndex", new Integer(0));
        attrs.addAttribute(arrayIndex);

        cellSetIndex = new AttributeInt("cellSetIndex", new Integer(0));
        attrs.addAttribute(cellSetIndex);

        processAllArrays = new AttributeBoolean("processAllArrays", new Boolean(false));
        attrs.addAttribute(processAllArrays);

        processAllCellSets= new AttributeBoolean("processAllCellSets", new Boolean(false));
        attrs.addAttribute(processAllCellSets);

        coordinateStyle = new AttributeEnum("coordinateStyle", CoordinateStyleEnum.BIN_NUMBER);
        attrs.addAttribute(coordinateStyle);

        // This default is applied to the output map only after setCoordinatePadding has been
        // called, because simpleUpdate skips attributes left UNSET.
        coordinatePadding = new AttributeFloat("coordinatePadding", new Float(0.5f));
        attrs.addAttribute(coordinatePadding);

        label = new AttributeString("label");
        attrs.addAttribute(label);

        unit = new AttributeString("unit");
        attrs.addAttribute(unit);

        binCoordinatePadding = new AttributeEnum("binCoordinatePadding", BinCoordinatePaddingEnum.NONE);
        attrs.addAttribute(binCoordinatePadding);

        // The input proxy and the output source are registered with the base component so the
        // framework can connect them and propagate updates.
        inputFieldProxy = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(inputFieldProxy);
        
        outputAxisMapSource = new AxisMapSource(this, "outputAxisMap");
        _addOutputDataSource(outputAxisMapSource);

        // The dispatcher is given this component, whose simpleUpdate rebuilds the output axis map.
        _setDispatcher(new SimpleDispatcher(this));

        currencyFormat = new CurrencyFormat(this);
        numberFormat = new NumberFormat(this);

    }

    /**
     * Return the version/build information.
     * 
     * @return The version/build string
     */
    @Override
    public synchronized String getReleaseInfo() {
        return RELEASE_INFO;
    }

    /**
     * Sets the source of the input field.
     * 
     * @param inputField
     *            The source to set as the new source for this input field
     */
    public synchronized void setInputField(IFieldSource inputField) {
        inputFieldProxy.setSource(inputField);
    }

    /**
     * Connects the specified input field to the component. see
     * {@link FieldSourceProxy#connect(IFieldSource)}.
     * 
     * @param inputField
     *            The source to connect to this input field
     * 
     * @see BinnedFrequencyAxisMap {@link #setInputField}
     */
    public synchronized void connectInputField(IFieldSource inputField) {
        inputFieldProxy.connect(inputField);
    }

    /**
     * Get the output axis map source.
     * 
     * @return an {@link com.zalnono.openviz3.fw.base.AxisMapSource} class
     */
    public synchronized IAxisMapSource getOutputAxisMap() {
        return outputAxisMapSource;
    }

    /**
     * Get the currency format subcomponent.
     * 
     * @return Returns the current currencyFormat instance
     */
    public final synchronized ICurrencyFormat getCurrencyFormat() {
        return currencyFormat;
    }

    /**
     * Get the number format subcomponent.
     * 
     * @return Returns the current numberFormat instance
     */
    public final synchronized INumberFormat getNumberFormat() {
        return numberFormat;
    }

    /**
     * set a set of strings which uniquely identify each bin 
     * used like an enum to specify the meaning of each bin
     * @param in labels for each bin number, or null to clear them
     */
    public synchronized void setBinLabels(String[] in) {
        // The caller's array is wrapped in an ArrayString; null removes all user labels.
        if(in != null) {
            binLabels = new ArrayString(in);
        } else {
            binLabels = null;
        }
        sendUpdateNeeded();
    }
    
    /**
     * Sets the indices of the bins to exclude.
     * @param in excluded bin indices, or null to clear them
     */
    public synchronized void setExcludeBins(int[] in) {
        // Null clears the exclusion list; a non-null list is stored as an ArrayInt.
        if(in != null) {
            excludedBins = new ArrayInt(in);
        } else {
            excludedBins = null;
        }
        sendUpdateNeeded();
    }
    
    /**
     * Sets user supplied coordinates for the bins.
     * 
     * @param values Object the coordinates, converted to a float array; or null
     * @throws IllegalArgumentException if the values cannot be converted
     */
    public synchronized void setCoordinates(Object values) {
        // Any conversion failure from ArrayUtil is reported as IllegalArgumentException; null
        // clears the coordinates used by the USER_SUPPLIED style.
        if (values != null) {
            try {
                ArrayUtil.Result result = ArrayUtil.createArray(float.class, values);
                coordinates = new ArrayFloat(result.getArray());
            } catch (Exception ex) {
                throw new IllegalArgumentException("Error converting coordinate array");
            }
        } else {
            coordinates = null;
        }
        sendUpdateNeeded();
    }
    
    /**
     * Get the padding for bin coordinates used by the created axis map.
     * @return BinCoordinatePaddingEnum
     */
    public final synchronized BinCoordinatePaddingEnum getBinCoordinatePadding() {
        return (BinCoordinatePaddingEnum) binCoordinatePadding.getValue();
    }

    /**
     * Set the padding for bin coordinates used by the created axis map.
     * @param bcpe the BinCoordinatePaddingEnum to set
     * @see BinnedFrequencyAxisMap#getBinCoordinatePadding
     */
    public synchronized void setBinCoordinatePadding(BinCoordinatePaddingEnum bcpe) {
        // Null fails the instanceof test, so a null enumerator is rejected here rather than
        // stored.
        if (!(bcpe instanceof BinCoordinatePaddingEnum)) {
            throw new IllegalArgumentException(
            "Invalid bin coordinate padding property enumerator specified as argument");
        }
        // Setting the current value again returns early so no update is sent.
        if (getBinCoordinatePadding() == bcpe) {
            return;
        }
        binCoordinatePadding.setValue(bcpe);
        sendUpdateNeeded();
    }    
    
    /**
     * Return the number of bins to equalize data occurrences among bins.
     * 
     * @return int number of bins
     */
    public final synchronized int getNumBins() {
        return numBins.getValue().intValue();
    }

    /**
     * Set the number of bins to equalize data occurrences among bins.
     * 
     * @param bins int number of bins
     */
    public synchronized void setNumBins(int bins) {
        // The edge computation relies on at least one bin; numBins == 1 has its own path that
        // returns just the minimum and maximum.
        if (bins < 1) {
            throw new IllegalArgumentException("Number of bins must be greater than zero.");
        }
        if (getNumBins() == bins) {
            return;
        }
        numBins.setValue(new Integer(bins));
        sendUpdateNeeded();
    }
    
    /**
     * Return the lowest data value considered for binning.
     * 
     * @return Double or null
     */
    public final synchronized Double getStartValue() {
        return startValue.getValue();
    }

    /**
     * Set the lowest data value considered for binning.
     * 
     * @param value Double or null; null resets the value
     * @see BinnedFrequencyAxisMap#getStartValue
     */
    public final synchronized void setStartValue(Double value) {
        if (value != null) {
            // The equality shortcut applies only when the value was already set by the user, so
            // the first explicit set still marks the attribute user-set and triggers an update
            // even if the value matches.
            if (startValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                if (getStartValue() != null && getStartValue().doubleValue() == value.doubleValue()) {
                    return;
                }
            }
            startValue.setValue(value);
        } else {
            // Resetting returns the attribute to null, which turns the start filter off.
            startValue.resetValue();
        }
        sendUpdateNeeded();
    }

    /**
     * Return the highest data value considered for binning.
     * 
     * @return Double or null
     */
    public final synchronized Double getEndValue() {
        return endValue.getValue();
    }

    /**
     * Set the highest data value considered for binning.
     * 
     * @param value Double or null; null resets the value
     * @see BinnedFrequencyAxisMap#getEndValue
     */
    
    public final synchronized void setEndValue(Double value) {
        if (value != null) {
            // Same rule as setStartValue: the equality check runs only once the value is user-set.
            if (endValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                if (getEndValue() != null && getEndValue().doubleValue() == value.doubleValue()) {
                    return;
                }
            }
            endValue.setValue(value);
        } else {
            endValue.resetValue();
        }
        sendUpdateNeeded();
    }

    /**
     * Returns the index of the minimum bin included in the map.
     * 
     * @return the index of the minimum bin included in the map; or null
     * 
     * @see BinnedFrequencyAxisMap#setMinBinIndex
     */
    public final Integer getMinBinIndex() {
        return minBinIndex.getValue();
    }

    /**
     * Sets the index of the minimum bin included in the map.
     * 
     * @param value the index of the minimum bin included in the map; null resets the value
     * 
     * @see BinnedFrequencyAxisMap#getMinBinIndex
     */
    public final void setMinBinIndex(Integer value) {
        if (value != null) {
            // In SET_BY_USER mode the stored value is non-null, so unboxing it here is only
            // reached when a value exists.
            if (minBinIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                if (getMinBinIndex().intValue() == value.intValue()) {
                    return;
                }
            }
            minBinIndex.setValue(new Integer(value.intValue()));
        } else {
            minBinIndex.resetValue();
        }
        sendUpdateNeeded();
    }

    /**
     * Returns the index of the maximum bin included in the map.
     * 
     * @return the index of the maximum bin included in the map; or null
     * 
     * @see BinnedFrequencyAxisMap#setMaxBinIndex
     */
    public final Integer getMaxBinIndex() {
        return maxBinIndex.getValue();
    }

    /**
     * Sets the index of the maximum bin included in the map.
     * 
     * @param value the index of the maximum bin included in the map; null resets the value
     * 
     * @see BinnedFrequencyAxisMap#getMaxBinIndex
     */
    public final void setMaxBinIndex(Integer value) {
        if (value != null) {
            // Same pattern as setMinBinIndex; null resets so the maximum is not forced on the map.
            if (maxBinIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                if (getMaxBinIndex().intValue() == value.intValue()) {
                    return;
                }
            }
            maxBinIndex.setValue(new Integer(value.intValue()));
        } else {
            maxBinIndex.resetValue();
        }
        sendUpdateNeeded();
    }
    
    /**
     * Get the DataCollectionEnum enumerator specifying what collection to get data to value the
     * axis.
     * 
     * @return The DataCollectionEnum enumerator
     * @see BinnedFrequencyAxisMap#setDataCollection
     */
    public final synchronized DataCollectionEnum getDataCollection() {
        return (DataCollectionEnum) dataCollection.getValue();
    }

    /**
     * Determine what collection the data to value the axis will come from.
     * 
     * @param type the DataCollectionEnum enumerator specifying what collection is used
     * @see BinnedFrequencyAxisMap#getDataCollection
     */
    public final synchronized void setDataCollection(DataCollectionEnum type) {
        // Setting the same enumerator again returns early without an update.
        if (getDataCollection() == type) {
            return;
        }
        dataCollection.setValue(type);
        sendUpdateNeeded();
    }

    /**
     * Get the array index used to get the data to value bounds of the axis.
     * 
     * @return integer index of the data array to sample for valuing the axis
     * 
     * @see BinnedFrequencyAxisMap#setArrayIndex
     */
    public final synchronized int getArrayIndex() {
        return arrayIndex.getValue().intValue();
    }

    /**
     * Determine which array index is used to get the values to value bounds of the axis.
     * 
     * @param value integer index of the data array to sample for valuing the axis
     * 
     * @see BinnedFrequencyAxisMap#getArrayIndex
     */
    public final synchronized void setArrayIndex(int value) {
        if (getArrayIndex() == value) {
            return;
        }
        arrayIndex.setValue(new Integer(value));
        sendUpdateNeeded();
    }

    /**
     * Get the cell set index.
     * 
     * @return integer index of the cell set
     * 
     * @see BinnedFrequencyAxisMap#setCellSetIndex
     */
    public final synchronized int getCellSetIndex() {
        return cellSetIndex.getValue().intValue();
    }

    /**
     * Set the cell set index.
     * 
     * @param value integer index of the cell set
     * 
     * @see BinnedFrequencyAxisMap#getCellSetIndex
     */
    public final synchronized void setCellSetIndex(int value) {
        if (getCellSetIndex() == value) {
            return;
        }
        cellSetIndex.setValue(new Integer(value));
        sendUpdateNeeded();
    }
    
    /**
     * Get the flag to control whether bins are valued using all data arrays.
     * @return boolean
     * @see #getProcessAllCellSets
     */
    public final synchronized boolean getProcessAllArrays() {
        return processAllArrays.getValue().booleanValue();
    }

    /**
     * set the flag to control whether bins are valued using all data arrays.
     * @param value the flag
     * @see #getProcessAllCellSets
     */
    public final synchronized void setProcessAllArrays(boolean value) {
        if (getProcessAllArrays() == value) {
            return;
        }
        processAllArrays.setValue(new Boolean(value));
        sendUpdateNeeded();
    }
    
    /**
     * Get the flag to control whether bins are valued using all cell sets
     * @return boolean
     */
    public final synchronized boolean getProcessAllCellSets() {
        return processAllCellSets.getValue().booleanValue();
    }

    /**
     * set the flag to control whether bins are valued using all cells sets
     * @param value the flag
     */
    public final synchronized void setProcessAllCellSets(boolean value) {
        if (getProcessAllCellSets() == value) {
            return;
        }
        processAllCellSets.setValue(new Boolean(value));
        sendUpdateNeeded();
    }
    
    /**
     * Return the coordinateStyle attribute.
     * 
     * @return the coordinate style
     */
    public final synchronized CoordinateStyleEnum getCoordinateStyle() {
        return (CoordinateStyleEnum)coordinateStyle.getValue();
    }

    /**
     * Set the coordinateStyle attribute.
     * 
     * @param type the coordinate style enumerator
     */
    public synchronized void setCoordinateStyle(CoordinateStyleEnum type) {
        // Only BIN_NUMBER, MEAN_VALUE and USER_SUPPLIED are accepted; any other style, including
        // null, throws.
        if (type == CoordinateStyleEnum.BIN_NUMBER || type == CoordinateStyleEnum.MEAN_VALUE
            || type == CoordinateStyleEnum.USER_SUPPLIED) {
            if (getCoordinateStyle() == type) {
                return;
            }
            coordinateStyle.setValue(type);
            sendUpdateNeeded();
        } else {
            throw new IllegalArgumentException("Invalid option for coordinate style");
        }
    }

    /**
     * Return the axis coordinate padding.
     * 
     * @return the coordinatePadding attribute
     */
    public final float getCoordinatePadding() {
        return coordinatePadding.getValue().floatValue();
    }

    /**
     * Set the axis coordinate padding.
     * 
     * @param value the coordinatePadding attribute
     */
    public final void setCoordinatePadding(float value) {
        // The value is a primitive float, so unlike the other setters there is no null reset path
        // here.
        if (coordinatePadding.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
            if (getCoordinatePadding() == value) {
                return;
            }
        }
        coordinatePadding.setValue(new Float(value));
        sendUpdateNeeded();
    }

    /**
     * Return the axis label.
     * 
     * @return the label attribute
     */
    public final String getLabel() {
        return label.getValue();
    }

    /**
     * Set the axis label.
     * 
     * @param value the label attribute
     */
    public final void setLabel(String value) {
        if (value != null) {
            if (label.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                // In SET_BY_USER mode the label is non-null, so equals is called only on a set
                // value.
                if (getLabel().equals(value)) {
                    return;
                }
            }
            label.setValue(value);
        } else {
            label.resetValue();
        }
        sendUpdateNeeded();
    }
    
    /**
     * Return the axis unit.
     * 
     * @return the unit attribute
     */
    public final String getUnit() {
        return unit.getValue();
    }

    /**
     * Set the axis unit.
     * 
     * @param value the unit attribute
     */
    public final void setUnit(String value) {
        if (value != null) {
            if (unit.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                // Same guard as setLabel: equals runs only when the unit is already user-set.
                if (getUnit().equals(value)) {
                    return;
                }
            }
            unit.setValue(value);
        } else {
            unit.resetValue();
        }
        sendUpdateNeeded();
    }
    
    // helper for getting lower bound
    private int lowerBoundByte(byte[] data, int upperIndex) {
        // find range of values array that could match upperIndex
    	byte key = data[upperIndex];
        // Returns the index just before the run of values equal to data[upperIndex], or 0 when no
        // smaller value precedes it; data must be sorted ascending.
        int first = 0;
        int last = upperIndex;
        int mid;

        // Loop rule: data[last] always equals the key and, once first has moved, data[first] is
        // below it. Example: {1,2,5,5,5,7} with upperIndex 4 returns 1.
        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] < key)
        		first = mid;
        	else
        		last = mid;
        }
        
        // first and last end adjacent, so first is the last index holding a smaller value.
        return first;
    }
    
    // helper for getting upper bound
    private int upperBoundByte(byte[] data, int length, int lowerIndex) {
        // find range of values array that could match lowerIndex
    	byte key = data[lowerIndex];
        // Returns the last index of the run of values equal to data[lowerIndex]; data must be
        // sorted ascending and length must be at least lowerIndex + 1.
        int first = lowerIndex;
        int last = length-1;
        int mid;

        // Loop rule: data[first] always equals the key and data[last] is above it unless last is
        // still the final index. Example: {1,2,5,5,5,7} with lowerIndex 3 returns 4.
        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] > key)
        		last = mid;
        	else
        		first = mid;
        }
        
        //if values in data match, return array end
        if(data[first] == data[last]) {
        	// When the run reaches the end of the array, last also holds the key and is the true
        	// last index of the run.
        	first = last;
        }

        return first;
    }


    // helper computing the bin edges from the sorted, filtered data
    private ArrayByte binEdgesByte(ArrayByte vals, NullMask nmask) {
        // start with working copy of the data to allow sorting
        // the data size may be reduced by null values and a start and end filter
        byte[] data=null;
        // Computes bin edges so each bin holds about the same number of values: nulls and values
        // outside startValue/endValue are dropped, the rest sorted, and edges placed every
        // filteredSize/numBins values, shifted to the end of a run of duplicates so one value
        // never spans two bins. Edges are strictly increasing; null is returned when no value
        // remains after filtering.
        int filteredSize = 0;
        int size = 0;
        
        // check if there are filters, cuts down on extra checks
        boolean startLimit = false;
        // The start and end filters are independent; either, both or neither may be set.
        if(getStartValue() != null) startLimit = true;
        boolean endLimit = false;
        if(getEndValue() != null) endLimit = true;
        boolean checkRange = startLimit || endLimit;
        
        // check if there are nulls in the values
        boolean hasNulls = false;
        // A null mask means every value is valid, so the per-value null test is skipped.
        if (nmask != null) hasNulls = true;
        boolean checkValid = hasNulls || checkRange; 
        
        // check for limits to the min and max value in the data set
        byte min = 0; 
        byte max = 0;
        // Narrowing conversions truncate the fraction, so startValue 2.7 filters and clamps at 2
        // for integer types.
        if(startLimit) min = getStartValue().byteValue();
        if(endLimit) max = getEndValue().byteValue();
        
        // Two passes over the same filter: the first counts survivors so the working array can be
        // sized exactly, the second copies them. Both passes must apply identical tests or the
        // copy would overrun or leave trailing zeros.
        if(checkValid) {
            //convert to a 1 d array then sort
            filteredSize = 0;
            size = vals.getNumValues();
            //first count the good values
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) filteredSize++;
            }
            // filteredSize may be 0 here when every value is null or out of range.
            data = new byte[filteredSize];
            int filteredIndex = 0;
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) {
            		data[filteredIndex]= vals.getValue(i);
            		filteredIndex++;
            	}
            }
        } else {
            //data size is all values
            // Arrays.sort below sorts in place, so this branch works on the array returned by the
            // clone rather than on vals.
            data = vals.cloneByte().getNativeArrayByte();
            filteredSize = data.length;
        }
        
        //all entries into working copy will be used
        Arrays.sort(data);

        // array of bin edges
        byte previousValue;
        int previousIndex;
        int currentIndex;
        int nextSingletonSpacing;
        int centerOfRun;
        
        // numBins + 1 edges are expected, used only as a growth hint; duplicate merging can
        // produce fewer.
        int binsPlusOne = getNumBins() +1;
        ArrayByte bins = new ArrayByte(new Dimensions(0));
        bins.setGrowSizeHint(binsPlusOne);

        // No value is left to bin, so no edges are returned.
        if(filteredSize == 0) return null;

        // One bin spans the smallest to the largest kept value, or the start and end values when
        // set; with a single kept value and no limits both edges are equal.
        if(getNumBins() == 1) {
        	bins.pushBack(startLimit ? min : data[0]);
        	bins.pushBack(endLimit ? max : data[filteredSize-1]);
        	return bins;
        } else {
        	// The smallest value is always the first edge.
        	previousValue = data[0];
        	bins.pushBack(previousValue);        

        	//this code handles if more bins than data
        	if(filteredSize <= getNumBins()) {
        		//with equal bin assignment, could have duplicates in the balance
        		//limit the step size to 1 in this case
        		nextSingletonSpacing = 1;
        	} else {
        		// The spacing is rounded to the nearest value: 25 values in 10 bins gives 3, 20
        		// values in 4 bins gives 5.
        		nextSingletonSpacing = Math.round((float)filteredSize / getNumBins());
        	}
        	// centerOfRun is the index where the next ideal edge falls; the candidate edge value
        	// is the one just before it.
        	centerOfRun = nextSingletonSpacing;

        	// last single occurrence before run, last item on previous run
        	previousIndex = 0;
        	// previousIndex starts at 0, so the index before a run that follows data[0] is never
        	// chosen on the first step, which would repeat the first edge.
        	currentIndex =0; 

        	// Example without duplicates: 20 distinct values, 4 bins, spacing 5 gives candidates
        	// at indices 4, 9 and 14, and the tail adds 19, so edges are data[0], data[4],
        	// data[9], data[14], data[19].
        	while(centerOfRun < filteredSize) {
        		// find first item in run
        		currentIndex = centerOfRun - 1;     		

        		// not all bins have singletons, e.g. all values are the same or only few values
        		if(data[currentIndex] == data[centerOfRun]) {
        			// get the runs data value range
        			int lower = lowerBoundByte(data, centerOfRun);
        			// A run of equal values straddles the ideal edge. lower (just assigned) is the
        			// index before the run, or 0; upper is the last index of the run.
        			int upper = upperBoundByte(data, filteredSize, centerOfRun);
            		
        			//compare which side of this duplicate run is closest to the ideal spacing edge
        			//in order to minimize the variation from even spacing edge values
        			//if the lower index is the same as the previous saved bin, then only choose the upper
        			int lowerDistance = Math.abs(upper - currentIndex);
        			// Despite their names, lowerDistance measures up to the run's last index and
        			// upperDistance measures down to the index before the run.
        			int upperDistance = Math.abs(currentIndex - lower);
        			
        			// The side before the run is taken only when strictly closer and it is not the
        			// previous edge; ties go to the end of the run. Example: {1,2,5,5,5,5,7,8}, 2
        			// bins, spacing 4: index 3 is in the run of 5s at 2..5, lower 1 and upper 5
        			// are both 2 away, so upper is taken and 5 becomes an edge.
        			if(upperDistance < lowerDistance && lower != previousIndex) {
        				currentIndex = lower;
        			} else {
        				currentIndex = upper;
        			}

            		// dont use this as an edge unless other edge values (because skipping runs)
            		// there may be no value because this is the first edge found in the series
            		if(data[currentIndex] != previousValue) {
            			// Skipping a value equal to the previous edge keeps edges strictly
            			// increasing, so no bin has zero width.
            			bins.pushBack(data[currentIndex]);
            		}
            		previousValue=data[currentIndex];

            		//update the next expected edge based on the current actual edge
            		//note upper bound approach to start may skip runs, or not use all runs
            		//due to avoiding duplicates in bin edges list we compensate by recomputing
            		//target spacing to get even bin populations
        			centerOfRun = currentIndex + 1;
        			// Spacing is recomputed from the actual edge because jumping past a run shifts
        			// every later ideal position; remainingBins counts bins not yet closed by an
        			// edge.
        			int remainingBins = getNumBins() - (bins.getNumValues() -1);

        			//stop when no bins are left
        			if(remainingBins == 0) {
        				// Setting centerOfRun past the end ends the loop once every requested bin
        				// has its upper edge.
        				centerOfRun = filteredSize + 1; //break out of loop
        			} else {
	        			int remainingVals = filteredSize - centerOfRun;
	        			// Integer division again: with the example above, 2 values left for 1 bin
	        			// gives spacing 2, which moves centerOfRun to 8 and ends the loop before 8
	        			// closes the edges as {1,5,8}.
	        			nextSingletonSpacing = Math.round(remainingVals / remainingBins);
	        			
	        			//handle rounding cases, but note if ideal remaining vals is below target bins
	        			//then we get duplicates, but we set this to minimize duplicates
	        			if(nextSingletonSpacing==0) { nextSingletonSpacing++;}
        			
	            		// The rounding guard above keeps the step at least 1; a step of 0 would
	            		// leave centerOfRun in place and the loop would not advance.
	            		centerOfRun += nextSingletonSpacing;
        			}
        		} else {
        			// if there are no duplicates because data fills all bins, then use edges neighboring center run
            		if(data[currentIndex] != previousValue) {
            			// No run straddles the ideal edge, so the value just before it becomes the
            			// edge if it differs from the previous one.
            			bins.pushBack(data[currentIndex]); 
            		}
            		previousValue=data[currentIndex];

            		// The spacing is recomputed from this edge so the remaining values are spread
            		// over the bins still open.
            		nextSingletonSpacing = Math.max(1, Math.round((float)(filteredSize - centerOfRun) / (getNumBins() - (bins.getNumValues() -1))));
            		centerOfRun += nextSingletonSpacing;
        		}
        		// Remembered so the next run choice and the closing edge can tell whether this
        		// index is already used.
        		previousIndex = currentIndex;
        	}
        	// The largest kept value closes the last bin.
        	currentIndex = filteredSize - 1;
        	// It is pushed unless the last candidate already was the final index; the count test
        	// guarantees at least two edges, so one kept value still yields one bin.
        	if (currentIndex != previousIndex || bins.getNumValues() == 1) {
        		bins.pushBack(data[currentIndex]);
        	}
    	}
        //if start value and end values are set, put them in the bins list and replace first and last
        if(startLimit) {
        	// A user start value replaces the first edge, so the axis starts at the requested
        	// value even if no data sits there; startValue 0 with smallest kept value 3 gives a
        	// first edge of 0.
        	bins.setValue(0, min);
        }
        // Likewise the end value replaces the last edge.
        if(endLimit) bins.setValue(bins.getNumValues()-1, max);
        
        return bins;    	
    }
    
    
    /**
     * Contains the finishing steps for the byte data type
     * @param dataArray
     * @return BinnedAxisMapImpl
     */
    public BinnedAxisMapImpl byteBinning(IDataArray dataArray){

        // Builds the axis map for byte data: edges from binEdgesByte become one [low, high] pair
        // per bin, and MEAN_VALUE or USER_SUPPLIED coordinates are attached when requested.
        int numBoundaries;        
		ArrayByte bins;
        // compute the edges based on the data array values
		ArrayByte vals= new ArrayByte(dataArray.getValues());
		NullMask nmask = dataArray.getNullMask();
		// Filtering and sorting happen inside binEdgesByte; null is returned when no non-null value
		// lies within the start/end range.
		bins = binEdgesByte(vals, nmask);
		if(bins == null) return null;
    		// need boundaries twice the number of bins
    		ArrayByte arrayByte;
    		numBoundaries = bins.getNumValues();
    		
    		// n edges make n - 1 bins, each using edges i and i + 1.
    		int boundPairs = (numBoundaries -1);
    		// Bounds are stored flat as low/high pairs, so edges {0,4,9} become {0,4,4,9}.
    		ArrayByte bounds = new ArrayByte(new Dimensions(0));

    		//copy if not excluded
    		int numExcluded = (excludedBins != null) ? excludedBins.getNumValues() : 0;
    		int testIndex=0;
    		int boundsIndex=0;
    		// Adjacent bins share an edge value, written once as the high of one pair and again as
    		// the low of the next.
    		for(int i=0; i<boundPairs; i++) {
    			if(excludedBins != null && (testIndex < numExcluded && i== excludedBins.getValue(testIndex))) {
    				testIndex++;
    			} else {
    				bounds.pushBack(bins.getValue(i));
    				bounds.pushBack(bins.getValue(i+1));
    				boundsIndex++;
    			}
    		}
    		
    		// bins end at same end intervals
    		BinnedAxisMapImpl output = new BinnedAxisMapImpl(bounds, AxisEndBoundsEnum.BOTH_VALID, BoundsIntervalEnum.OPEN_RIGHT, OuterOpenBoundEnum.CLOSED, currencyFormat, numberFormat);

    		// update the coordinates if requested by the user
    		if(getCoordinateStyle() != CoordinateStyleEnum.BIN_NUMBER) {
    			// BIN_NUMBER leaves coordinates to the map itself; only the other two styles set
    			// them here.
    			if(getCoordinateStyle() == CoordinateStyleEnum.MEAN_VALUE) {
   					// The bin ranges are read as consecutive low/high pairs, so the coordinate
   					// count is half their length.
   					arrayByte = new ArrayByte(output.getBinRangeValues());
   					// add a coordinate ArrayFloat sized for one item per bin
   					ArrayFloat coords = new ArrayFloat(new Dimensions(arrayByte.getNumValues()/2));
   					for(int i=0; i<coords.getNumValues(); i++) {
   						// Each coordinate is the midpoint of its bin range: low 4 and high 9 give
   						// 6.5. The byte operands are promoted to int before subtracting, so the
   						// difference cannot wrap.
   						coords.setValue(i,(float)(arrayByte.getValue(i*2) + ((arrayByte.getValue((i*2)+1) - arrayByte.getValue(i*2)) / 2.0)));
   					}
   					output.setCoordinates(coords);
   				} else {
   					// USER_SUPPLIED passes the stored coordinates as they are, null when
   					// setCoordinates was never called or was cleared.
   					output.setCoordinates(coordinates);
   				}
    		}
    		
    		return output;
    }

    
    // TODO later make protected as part of internal design later
    
    // helper for getting lower bound
    private int lowerBoundShort(short[] data, int upperIndex) {
        // find range of values array that could match upperIndex
    	short key = data[upperIndex];
        // Same search as lowerBoundByte on short values: the index before the run of
        // data[upperIndex], or 0.
        int first = 0;
        int last = upperIndex;
        int mid;

        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] < key)
        		first = mid;
        	else
        		last = mid;
        }
        
        return first;
    }
    
    // helper for getting upper bound
    private int upperBoundShort(short[] data, int length, int lowerIndex) {
        // find range of values array that could match lowerIndex
    	short key = data[lowerIndex];
        // Same search as upperBoundByte on short values: the last index of the run of
        // data[lowerIndex].
        int first = lowerIndex;
        int last = length-1;
        int mid;

        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] > key)
        		last = mid;
        	else
        		first = mid;
        }
        
        //if values in data match, return array end
        if(data[first] == data[last]) {
        	first = last;
        }

        return first;
    }


    // helper computing the bin edges from the sorted, filtered data
    private ArrayShort binEdgesShort(ArrayShort vals, NullMask nmask) {
        // start with working copy of the data to allow sorting
        // the data size may be reduced by null values and a start and end filter
        short[] data=null;
        // Same edge selection as binEdgesByte on short values; null is returned when no value
        // remains after filtering.
        int filteredSize = 0;
        int size = 0;
        
        // check if there are filters, cuts down on extra checks
        boolean startLimit = false;
        if(getStartValue() != null) startLimit = true;
        boolean endLimit = false;
        if(getEndValue() != null) endLimit = true;
        boolean checkRange = startLimit || endLimit;
        
        // check if there are nulls in the values
        boolean hasNulls = false;
        if (nmask != null) hasNulls = true;
        boolean checkValid = hasNulls || checkRange; 
        
        // check for limits to the min and max value in the data set
        short min = 0; 
        short max = 0;
        // Narrowing to short truncates the fraction of startValue and endValue.
        if(startLimit) min = getStartValue().shortValue();
        if(endLimit) max = getEndValue().shortValue();
        
        if(checkValid) {
            //convert to a 1 d array then sort
            filteredSize = 0;
            size = vals.getNumValues();
            //first count the good values
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) filteredSize++;
            }
            data = new short[filteredSize];
            int filteredIndex = 0;
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) {
            		data[filteredIndex]= vals.getValue(i);
            		filteredIndex++;
            	}
            }
        } else {
            //data size is all values
            data = vals.cloneShort().getNativeArrayShort();
            filteredSize = data.length;
        }
        
        //all entries into working copy will be used
        Arrays.sort(data);

        // array of bin edges
        short previousValue;
        int previousIndex;
        int currentIndex;
        int nextSingletonSpacing;
        int centerOfRun;
        
        int binsPlusOne = getNumBins() +1;
        ArrayShort bins = new ArrayShort(new Dimensions(0));
        bins.setGrowSizeHint(binsPlusOne);

        // No value is left to bin, so no edges are returned.
        if(filteredSize == 0) return null;

        if(getNumBins() == 1) {
        	bins.pushBack(startLimit ? min : data[0]);
        	bins.pushBack(endLimit ? max : data[filteredSize-1]);
        	return bins;
        } else {
        	previousValue = data[0];
        	bins.pushBack(previousValue);        

        	//this code handles if more bins than data
        	if(filteredSize <= getNumBins()) {
        		//with equal bin assignment, could have duplicates in the balance
        		//limit the step size to 1 in this case
        		nextSingletonSpacing = 1;
        	} else {
        		// Rounded to the nearest spacing, as in the byte version.
        		nextSingletonSpacing = Math.round((float)filteredSize / getNumBins());
        	}
        	centerOfRun = nextSingletonSpacing;

        	// last single occurrence before run, last item on previous run
        	previousIndex = 0;
        	currentIndex =0; 

        	while(centerOfRun < filteredSize) {
        		// find first item in run
        		currentIndex = centerOfRun - 1;     		

        		// not all bins have singletons, e.g. all values are the same or only few values
        		if(data[currentIndex] == data[centerOfRun]) {
        			// get the runs data value range
        			int lower = lowerBoundShort(data, centerOfRun);
        			// lower is the index before the run of duplicates, upper the run's last index;
        			// ties and closer-upper cases take upper.
        			int upper = upperBoundShort(data, filteredSize, centerOfRun);
            		
        			//compare which side of this duplicate run is closest to the ideal spacing edge
        			//in order to minimize the variation from even spacing edge values
        			//if the lower index is the same as the previous saved bin, then only choose the upper
        			int lowerDistance = Math.abs(upper - currentIndex);
        			int upperDistance = Math.abs(currentIndex - lower);
        			
        			if(upperDistance < lowerDistance && lower != previousIndex) {
        				currentIndex = lower;
        			} else {
        				currentIndex = upper;
        			}

            		// dont use this as an edge unless other edge values (because skipping runs)
            		// there may be no value because this is the first edge found in the series
            		if(data[currentIndex] != previousValue) {
            			bins.pushBack(data[currentIndex]);
            		}
            		previousValue=data[currentIndex];

            		//update the next expected edge based on the current actual edge
            		//note upper bound approach to start may skip runs, or not use all runs
            		//due to avoiding duplicates in bin edges list we compensate by recomputing
            		//target spacing to get even bin populations
        			centerOfRun = currentIndex + 1;
        			int remainingBins = getNumBins() - (bins.getNumValues() -1);

        			//stop when no bins are left
        			if(remainingBins == 0) {
        				centerOfRun = filteredSize + 1; //break out of loop
        			} else {
	        			int remainingVals = filteredSize - centerOfRun;
	        			nextSingletonSpacing = Math.round(remainingVals / remainingBins);
	        			
	        			//handle rounding cases, but note if ideal remaining vals is below target bins
	        			//then we get duplicates, but we set this to minimize duplicates
	        			if(nextSingletonSpacing==0) { nextSingletonSpacing++;}
        			
	            		// The step is at least 1 here, so centerOfRun always advances.
	            		centerOfRun += nextSingletonSpacing;
        			}
        		} else {
        			// if there are no duplicates because data fills all bins, then use edges neighboring center run
            		if(data[currentIndex] != previousValue) {
            			bins.pushBack(data[currentIndex]); 
            		}
            		previousValue=data[currentIndex];

            		// The spacing is recomputed from this edge so the remaining values are spread
            		// over the bins still open.
            		nextSingletonSpacing = Math.max(1, Math.round((float)(filteredSize - centerOfRun) / (getNumBins() - (bins.getNumValues() -1))));
            		centerOfRun += nextSingletonSpacing;
        		}
        		previousIndex = currentIndex;
        	}
        	currentIndex = filteredSize - 1;
        	if (currentIndex != previousIndex || bins.getNumValues() == 1) {
        		bins.pushBack(data[currentIndex]);
        	}
    	}
        //if start value and end values are set, put them in the bins list and replace first and last
        if(startLimit) {
        	bins.setValue(0, min);
        }
        if(endLimit) bins.setValue(bins.getNumValues()-1, max);
        
        return bins;    	
    }
    
    
    /**
     * Contains the finishing steps for the short data type
     * @param dataArray
     * @return BinnedAxisMapImpl
     */
    public BinnedAxisMapImpl shortBinning(IDataArray dataArray){

        // Builds the axis map for short data, as byteBinning does for bytes.
        int numBoundaries;        
		ArrayShort bins;
        // compute the edges based on the data array values
		ArrayShort vals= new ArrayShort(dataArray.getValues());
		NullMask nmask = dataArray.getNullMask();
		bins = binEdgesShort(vals, nmask);
		if(bins == null) return null;
    		// need boundaries twice the number of bins
    		ArrayShort arrayShort;
    		numBoundaries = bins.getNumValues();
    		
    		// n edges make n - 1 low/high pairs.
    		int boundPairs = (numBoundaries -1);
    		ArrayShort bounds = new ArrayShort(new Dimensions(0));

    		//copy if not excluded
    		int numExcluded = (excludedBins != null) ? excludedBins.getNumValues() : 0;
    		int testIndex=0;
    		int boundsIndex=0;
    		for(int i=0; i<boundPairs; i++) {
    			if(excludedBins != null && (testIndex < numExcluded && i== excludedBins.getValue(testIndex))) {
    				testIndex++;
    			} else {
    				bounds.pushBack(bins.getValue(i));
    				bounds.pushBack(bins.getValue(i+1));
    				boundsIndex++;
    			}
    		}
    		
    		// bins end at same end intervals
    		BinnedAxisMapImpl output = new BinnedAxisMapImpl(bounds, AxisEndBoundsEnum.BOTH_VALID, BoundsIntervalEnum.OPEN_RIGHT, OuterOpenBoundEnum.CLOSED, currencyFormat, numberFormat);

    		// update the coordinates if requested by the user
    		if(getCoordinateStyle() != CoordinateStyleEnum.BIN_NUMBER) {
    			if(getCoordinateStyle() == CoordinateStyleEnum.MEAN_VALUE) {
   					arrayShort = new ArrayShort(output.getBinRangeValues());
   					// add a coordinate ArrayFloat sized for one item per bin
   					ArrayFloat coords = new ArrayFloat(new Dimensions(arrayShort.getNumValues()/2));
   					for(int i=0; i<coords.getNumValues(); i++) {
   						// Midpoint of each bin range; short operands are promoted to int before
   						// subtracting, so the difference cannot wrap.
   						coords.setValue(i,(float)(arrayShort.getValue(i*2) + ((arrayShort.getValue((i*2)+1) - arrayShort.getValue(i*2)) / 2.0)));
   					}
   					output.setCoordinates(coords);
   				} else {
   					output.setCoordinates(coordinates);
   				}
    		}
    		
    		return output;
    }

    // TODO later make protected as part of internal design later
    
    // helper for getting lower bound
    private int lowerBoundInt(int[] data, int upperIndex) {
        // find range of values array that could match upperIndex
    	int key = data[upperIndex];
        // Same search as lowerBoundByte on int values.
        int first = 0;
        int last = upperIndex;
        int mid;

        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] < key)
        		first = mid;
        	else
        		last = mid;
        }
        
        return first;
    }
    
    // helper for getting upper bound
    private int upperBoundInt(int[] data, int length, int lowerIndex) {
        // find range of values array that could match lowerIndex
    	int key = data[lowerIndex];
        // Same search as upperBoundByte on int values.
        int first = lowerIndex;
        int last = length-1;
        int mid;

        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] > key)
        		last = mid;
        	else
        		first = mid;
        }
        
        //if values in data match, return array end
        if(data[first] == data[last]) {
        	first = last;
        }

        return first;
    }


    // helper computing the bin edges from the sorted, filtered data
    private ArrayInt binEdgesInt(ArrayInt vals, NullMask nmask) {
        // start with working copy of the data to allow sorting
        // the data size may be reduced by null values and a start and end filter
        int[] data=null;
        // Same edge selection as binEdgesByte on int values; null is returned when no value
        // remains after filtering.
        int filteredSize = 0;
        int size = 0;
        
        // check if there are filters, cuts down on extra checks
        boolean startLimit = false;
        if(getStartValue() != null) startLimit = true;
        boolean endLimit = false;
        if(getEndValue() != null) endLimit = true;
        boolean checkRange = startLimit || endLimit;
        
        // check if there are nulls in the values
        boolean hasNulls = false;
        if (nmask != null) hasNulls = true;
        boolean checkValid = hasNulls || checkRange; 
        
        // check for limits to the min and max value in the data set
        int min = 0; 
        int max = 0;
        // intValue truncates toward zero, so startValue -2.5 filters at -2.
        if(startLimit) min = getStartValue().intValue();
        if(endLimit) max = getEndValue().intValue();
        
        if(checkValid) {
            //convert to a 1 d array then sort
            filteredSize = 0;
            size = vals.getNumValues();
            //first count the good values
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) filteredSize++;
            }
            data = new int[filteredSize];
            int filteredIndex = 0;
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) {
            		data[filteredIndex]= vals.getValue(i);
            		filteredIndex++;
            	}
            }
        } else {
            //data size is all values
            data = vals.cloneInt().getNativeArrayInt();
            filteredSize = data.length;
        }
        
        //all entries into working copy will be used
        Arrays.sort(data);

        // array of bin edges
        int previousValue;
        int previousIndex;
        int currentIndex;
        int nextSingletonSpacing;
        int centerOfRun;
        
        int binsPlusOne = getNumBins() +1;
        ArrayInt bins = new ArrayInt(new Dimensions(0));
        bins.setGrowSizeHint(binsPlusOne);

        // No value is left to bin, so no edges are returned.
        if(filteredSize == 0) return null;

        if(getNumBins() == 1) {
        	bins.pushBack(startLimit ? min : data[0]);
        	bins.pushBack(endLimit ? max : data[filteredSize-1]);
        	return bins;
        } else {
        	previousValue = data[0];
        	bins.pushBack(previousValue);        

        	//this code handles if more bins than data
        	if(filteredSize <= getNumBins()) {
        		//with equal bin assignment, could have duplicates in the balance
        		//limit the step size to 1 in this case
        		nextSingletonSpacing = 1;
        	} else {
        		// Rounded to the nearest spacing, as in the byte version.
        		nextSingletonSpacing = Math.round((float)filteredSize / getNumBins());
        	}
        	centerOfRun = nextSingletonSpacing;

        	// last single occurrence before run, last item on previous run
        	previousIndex = 0;
        	currentIndex =0; 

        	while(centerOfRun < filteredSize) {
        		// find first item in run
        		currentIndex = centerOfRun - 1;     		

        		// not all bins have singletons, e.g. all values are the same or only few values
        		if(data[currentIndex] == data[centerOfRun]) {
        			// get the runs data value range
        			int lower = lowerBoundInt(data, centerOfRun);
        			// lower is the index before the run, upper its last index; the strict
        			// comparison below sends ties to upper.
        			int upper = upperBoundInt(data, filteredSize, centerOfRun);
            		
        			//compare which side of this duplicate run is closest to the ideal spacing edge
        			//in order to minimize the variation from even spacing edge values
        			//if the lower index is the same as the previous saved bin, then only choose the upper
        			int lowerDistance = Math.abs(upper - currentIndex);
        			int upperDistance = Math.abs(currentIndex - lower);
        			
        			if(upperDistance < lowerDistance && lower != previousIndex) {
        				currentIndex = lower;
        			} else {
        				currentIndex = upper;
        			}

            		// dont use this as an edge unless other edge values (because skipping runs)
            		// there may be no value because this is the first edge found in the series
            		if(data[currentIndex] != previousValue) {
            			bins.pushBack(data[currentIndex]);
            		}
            		previousValue=data[currentIndex];

            		//update the next expected edge based on the current actual edge
            		//note upper bound approach to start may skip runs, or not use all runs
            		//due to avoiding duplicates in bin edges list we compensate by recomputing
            		//target spacing to get even bin populations
        			centerOfRun = currentIndex + 1;
        			int remainingBins = getNumBins() - (bins.getNumValues() -1);

        			//stop when no bins are left
        			if(remainingBins == 0) {
        				centerOfRun = filteredSize + 1; //break out of loop
        			} else {
	        			int remainingVals = filteredSize - centerOfRun;
	        			// A zero result is bumped to 1 just below, so the loop always advances.
	        			nextSingletonSpacing = Math.round(remainingVals / remainingBins);
	        			
	        			//handle rounding cases, but note if ideal remaining vals is below target bins
	        			//then we get duplicates, but we set this to minimize duplicates
	        			if(nextSingletonSpacing==0) { nextSingletonSpacing++;}
        			
	            		centerOfRun += nextSingletonSpacing;
        			}
        		} else {
        			// if there are no duplicates because data fills all bins, then use edges neighboring center run
            		if(data[currentIndex] != previousValue) {
            			bins.pushBack(data[currentIndex]); 
            		}
            		previousValue=data[currentIndex];

            		// The spacing is recomputed from this edge so the remaining values are spread
            		// over the bins still open.
            		nextSingletonSpacing = Math.max(1, Math.round((float)(filteredSize - centerOfRun) / (getNumBins() - (bins.getNumValues() -1))));
            		centerOfRun += nextSingletonSpacing;
        		}
        		previousIndex = currentIndex;
        	}
        	currentIndex = filteredSize - 1;
        	if (currentIndex != previousIndex || bins.getNumValues() == 1) {
        		bins.pushBack(data[currentIndex]);
        	}
    	}
        //if start value and end values are set, put them in the bins list and replace first and last
        if(startLimit) {
        	bins.setValue(0, min);
        }
        if(endLimit) bins.setValue(bins.getNumValues()-1, max);
        
        return bins;    	
    }
    
    
    /**
     * Contains the finishing steps for the int data type
     * @param dataArray
     * @return BinnedAxisMapImpl
     */
    public BinnedAxisMapImpl intBinning(IDataArray dataArray){

        // Builds the axis map for int data, as byteBinning does for bytes.
        int numBoundaries;        
		ArrayInt bins;
        // compute the edges based on the data array values
		ArrayInt vals= new ArrayInt(dataArray.getValues());
		NullMask nmask = dataArray.getNullMask();
		bins = binEdgesInt(vals, nmask);
		if(bins == null) return null;
    		// need boundaries twice the number of bins
    		ArrayInt arrayInt;
    		numBoundaries = bins.getNumValues();
    		
    		// n edges make n - 1 low/high pairs.
    		int boundPairs = (numBoundaries -1);
    		ArrayInt bounds = new ArrayInt(new Dimensions(0));

    		//copy if not excluded
    		int numExcluded = (excludedBins != null) ? excludedBins.getNumValues() : 0;
    		int testIndex=0;
    		int boundsIndex=0;
    		for(int i=0; i<boundPairs; i++) {
    			if(excludedBins != null && (testIndex < numExcluded && i== excludedBins.getValue(testIndex))) {
    				testIndex++;
    			} else {
    				bounds.pushBack(bins.getValue(i));
    				bounds.pushBack(bins.getValue(i+1));
    				boundsIndex++;
    			}
    		}
    		
    		// bins end at same end intervals
    		BinnedAxisMapImpl output = new BinnedAxisMapImpl(bounds, AxisEndBoundsEnum.BOTH_VALID, BoundsIntervalEnum.OPEN_RIGHT, OuterOpenBoundEnum.CLOSED, currencyFormat, numberFormat);

    		// update the coordinates if requested by the user
    		if(getCoordinateStyle() != CoordinateStyleEnum.BIN_NUMBER) {
    			if(getCoordinateStyle() == CoordinateStyleEnum.MEAN_VALUE) {
   					arrayInt = new ArrayInt(output.getBinRangeValues());
   					// add a coordinate ArrayFloat sized for one item per bin
   					ArrayFloat coords = new ArrayFloat(new Dimensions(arrayInt.getNumValues()/2));
   					for(int i=0; i<coords.getNumValues(); i++) {
   						// Midpoint of each bin range, stored as float, which keeps about 7
   						// significant digits, so large int midpoints are rounded.
   						coords.setValue(i,(float)(arrayInt.getValue(i*2) + ((arrayInt.getValue((i*2)+1) - arrayInt.getValue(i*2)) / 2.0)));
   					}
   					output.setCoordinates(coords);
   				} else {
   					output.setCoordinates(coordinates);
   				}
    		}
    		
    		return output;
    }

    // helper for getting lower bound
    private int lowerBoundLong(long[] data, int upperIndex) {
        // find range of values array that could match upperIndex
    	long key = data[upperIndex];
        // Same search as lowerBoundByte on long values.
        int first = 0;
        int last = upperIndex;
        int mid;

        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] < key)
        		first = mid;
        	else
        		last = mid;
        }
        
        return first;
    }
    
    // helper for getting upper bound
    private int upperBoundLong(long[] data, int length, int lowerIndex) {
        // find range of values array that could match lowerIndex
    	long key = data[lowerIndex];
        // Same search as upperBoundByte on long values.
        int first = lowerIndex;
        int last = length-1;
        int mid;

        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] > key)
        		last = mid;
        	else
        		first = mid;
        }
        
        //if values in data match, return array end
        if(data[first] == data[last]) {
        	first = last;
        }

        return first;
    }


    // helper computing the bin edges from the sorted, filtered data
    private ArrayLong binEdgesLong(ArrayLong vals, NullMask nmask) {
        // start with working copy of the data to allow sorting
        // the data size may be reduced by null values and a start and end filter
        long[] data=null;
        // Same edge selection as binEdgesByte on long values; null is returned when no value
        // remains after filtering.
        int filteredSize = 0;
        int size = 0;
        
        // check if there are filters, cuts down on extra checks
        boolean startLimit = false;
        if(getStartValue() != null) startLimit = true;
        boolean endLimit = false;
        if(getEndValue() != null) endLimit = true;
        boolean checkRange = startLimit || endLimit;
        
        // check if there are nulls in the values
        boolean hasNulls = false;
        if (nmask != null) hasNulls = true;
        boolean checkValid = hasNulls || checkRange; 
        
        // check for limits to the min and max value in the data set
        long min = 0; 
        long max = 0;
        // longValue truncates the fraction of the start and end values.
        if(startLimit) min = getStartValue().longValue();
        if(endLimit) max = getEndValue().longValue();
        
        if(checkValid) {
            //convert to a 1 d array then sort
            filteredSize = 0;
            size = vals.getNumValues();
            //first count the good values
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) filteredSize++;
            }
            data = new long[filteredSize];
            int filteredIndex = 0;
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) {
            		data[filteredIndex]= vals.getValue(i);
            		filteredIndex++;
            	}
            }
        } else {
            //data size is all values
            data = vals.cloneLong().getNativeArrayLong();
            filteredSize = data.length;
        }
        
        //all entries into working copy will be used
        Arrays.sort(data);

        // array of bin edges
        long previousValue;
        int previousIndex;
        int currentIndex;
        int nextSingletonSpacing;
        int centerOfRun;
        
        int binsPlusOne = getNumBins() +1;
        ArrayLong bins = new ArrayLong(new Dimensions(0));
        bins.setGrowSizeHint(binsPlusOne);

        // No value is left to bin, so no edges are returned.
        if(filteredSize == 0) return null;

        if(getNumBins() == 1) {
        	bins.pushBack(startLimit ? min : data[0]);
        	bins.pushBack(endLimit ? max : data[filteredSize-1]);
        	return bins;
        } else {
        	previousValue = data[0];
        	bins.pushBack(previousValue);        

        	//this code handles if more bins than data
        	if(filteredSize <= getNumBins()) {
        		//with equal bin assignment, could have duplicates in the balance
        		//limit the step size to 1 in this case
        		nextSingletonSpacing = 1;
        	} else {
        		// Rounded to the nearest spacing, as in the byte version.
        		nextSingletonSpacing = Math.round((float)filteredSize / getNumBins());
        	}
        	centerOfRun = nextSingletonSpacing;

        	// last single occurrence before run, last item on previous run
        	previousIndex = 0;
        	currentIndex =0; 

        	while(centerOfRun < filteredSize) {
        		// find first item in run
        		currentIndex = centerOfRun - 1;     		

        		// not all bins have singletons, e.g. all values are the same or only few values
        		if(data[currentIndex] == data[centerOfRun]) {
        			// get the runs data value range
        			int lower = lowerBoundLong(data, centerOfRun);
        			// lower is the index before the run, upper its last index.
        			int upper = upperBoundLong(data, filteredSize, centerOfRun);
            		
        			//compare which side of this duplicate run is closest to the ideal spacing edge
        			//in order to minimize the variation from even spacing edge values
        			//if the lower index is the same as the previous saved bin, then only choose the upper
        			int lowerDistance = Math.abs(upper - currentIndex);
        			int upperDistance = Math.abs(currentIndex - lower);
        			
        			if(upperDistance < lowerDistance && lower != previousIndex) {
        				currentIndex = lower;
        			} else {
        				currentIndex = upper;
        			}

            		// dont use this as an edge unless other edge values (because skipping runs)
            		// there may be no value because this is the first edge found in the series
            		if(data[currentIndex] != previousValue) {
            			bins.pushBack(data[currentIndex]);
            		}
            		previousValue=data[currentIndex];

            		//update the next expected edge based on the current actual edge
            		//note upper bound approach to start may skip runs, or not use all runs
            		//due to avoiding duplicates in bin edges list we compensate by recomputing
            		//target spacing to get even bin populations
        			centerOfRun = currentIndex + 1;
        			int remainingBins = getNumBins() - (bins.getNumValues() -1);

        			//stop when no bins are left
        			if(remainingBins == 0) {
        				centerOfRun = filteredSize + 1; //break out of loop
        			} else {
	        			int remainingVals = filteredSize - centerOfRun;
	        			// A zero result is bumped to 1 just below, so the loop always advances.
	        			nextSingletonSpacing = Math.round(remainingVals / remainingBins);
	        			
	        			//handle rounding cases, but note if ideal remaining vals is below target bins
	        			//then we get duplicates, but we set this to minimize duplicates
	        			if(nextSingletonSpacing==0) { nextSingletonSpacing++;}
        			
	            		centerOfRun += nextSingletonSpacing;
        			}
        		} else {
        			// if there are no duplicates because data fills all bins, then use edges neighboring center run
            		if(data[currentIndex] != previousValue) {
            			bins.pushBack(data[currentIndex]); 
            		}
            		previousValue=data[currentIndex];

            		// The spacing is recomputed from this edge so the remaining values are spread
            		// over the bins still open.
            		nextSingletonSpacing = Math.max(1, Math.round((float)(filteredSize - centerOfRun) / (getNumBins() - (bins.getNumValues() -1))));
            		centerOfRun += nextSingletonSpacing;
        		}
        		previousIndex = currentIndex;
        	}
        	currentIndex = filteredSize - 1;
        	if (currentIndex != previousIndex || bins.getNumValues() == 1) {
        		bins.pushBack(data[currentIndex]);
        	}
    	}
        //if start value and end values are set, put them in the bins list and replace first and last
        if(startLimit) {
        	bins.setValue(0, min);
        }
        if(endLimit) bins.setValue(bins.getNumValues()-1, max);
        
        return bins;    	
    }
    
    
    /**
     * Contains the finishing steps for the long data type
     * @param dataArray
     * @return BinnedAxisMapImpl
     */
    public BinnedAxisMapImpl longBinning(IDataArray dataArray){

        // Builds the axis map for long data, as byteBinning does for bytes.
        int numBoundaries;        
		ArrayLong bins;
        // compute the edges based on the data array values
		ArrayLong vals= new ArrayLong(dataArray.getValues());
		NullMask nmask = dataArray.getNullMask();
		bins = binEdgesLong(vals, nmask);
		if(bins == null) return null;
    		// need boundaries twice the number of bins
    		ArrayLong arrayLong;
    		numBoundaries = bins.getNumValues();
    		
    		// n edges make n - 1 low/high pairs.
    		int boundPairs = (numBoundaries -1);
    		ArrayLong bounds = new ArrayLong(new Dimensions(0));

    		//copy if not excluded
    		int numExcluded = (excludedBins != null) ? excludedBins.getNumValues() : 0;
    		int testIndex=0;
    		int boundsIndex=0;
    		for(int i=0; i<boundPairs; i++) {
    			if(excludedBins != null && (testIndex < numExcluded && i== excludedBins.getValue(testIndex))) {
    				testIndex++;
    			} else {
    				bounds.pushBack(bins.getValue(i));
    				bounds.pushBack(bins.getValue(i+1));
    				boundsIndex++;
    			}
    		}
    		
    		// bins end at same end intervals
    		BinnedAxisMapImpl output = new BinnedAxisMapImpl(bounds, AxisEndBoundsEnum.BOTH_VALID, BoundsIntervalEnum.OPEN_RIGHT, OuterOpenBoundEnum.CLOSED, currencyFormat, numberFormat);

    		// update the coordinates if requested by the user
    		if(getCoordinateStyle() != CoordinateStyleEnum.BIN_NUMBER) {
    			if(getCoordinateStyle() == CoordinateStyleEnum.MEAN_VALUE) {
   					arrayLong = new ArrayLong(output.getBinRangeValues());
   					// add a coordinate ArrayFloat sized for one item per bin
   					ArrayFloat coords = new ArrayFloat(new Dimensions(arrayLong.getNumValues()/2));
   					for(int i=0; i<coords.getNumValues(); i++) {
   						// Midpoint of each bin range, stored as float, so large long midpoints
   						// lose precision.
   						coords.setValue(i,(float)(arrayLong.getValue(i*2) + ((arrayLong.getValue((i*2)+1) - arrayLong.getValue(i*2)) / 2.0)));
   					}
   					output.setCoordinates(coords);
   				} else {
   					output.setCoordinates(coordinates);
   				}
    		}
    		
    		return output;
    }

    // helper for getting lower bound
    private int lowerBoundFloat(float[] data, int upperIndex) {
        // find range of values array that could match upperIndex
    	float key = data[upperIndex];
        // Same search as lowerBoundByte on float values, using == and <.
        int first = 0;
        int last = upperIndex;
        int mid;

        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] < key)
        		first = mid;
        	else
        		last = mid;
        }
        
        return first;
    }
    
    // helper for getting upper bound
    private int upperBoundFloat(float[] data, int length, int lowerIndex) {
        // find range of values array that could match lowerIndex
    	float key = data[lowerIndex];
        // Same search as upperBoundByte on float values.
        int first = lowerIndex;
        int last = length-1;
        int mid;

        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] > key)
        		last = mid;
        	else
        		first = mid;
        }
        
        //if values in data match, return array end
        if(data[first] == data[last]) {
        	first = last;
        }

        return first;
    }


    // helper computing the bin edges from the sorted, filtered data
    private ArrayFloat binEdgesFloat(ArrayFloat vals, NullMask nmask) {
        // start with working copy of the data to allow sorting
        // the data size may be reduced by null values and a start and end filter
        float[] data=null;
        // Same edge selection as binEdgesByte on float values; null is returned when no value
        // remains after filtering.
        int filteredSize = 0;
        int size = 0;
        
        // check if there are filters, cuts down on extra checks
        boolean startLimit = false;
        if(getStartValue() != null) startLimit = true;
        boolean endLimit = false;
        if(getEndValue() != null) endLimit = true;
        boolean checkRange = startLimit || endLimit;
        
        // check if there are nulls in the values
        boolean hasNulls = false;
        if (nmask != null) hasNulls = true;
        boolean checkValid = hasNulls || checkRange; 
        
        // check for limits to the min and max value in the data set
        float min = 0; 
        float max = 0;
        // The double limits are narrowed to float before comparing, so a limit may round to the
        // nearest float.
        if(startLimit) min = getStartValue().floatValue();
        if(endLimit) max = getEndValue().floatValue();
        
        if(checkValid) {
            //convert to a 1 d array then sort
            filteredSize = 0;
            size = vals.getNumValues();
            //first count the good values
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) filteredSize++;
            }
            data = new float[filteredSize];
            int filteredIndex = 0;
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) {
            		data[filteredIndex]= vals.getValue(i);
            		filteredIndex++;
            	}
            }
        } else {
            //data size is all values
            data = vals.cloneFloat().getNativeArrayFloat();
            filteredSize = data.length;
        }
        
        //all entries into working copy will be used
        Arrays.sort(data);

        // array of bin edges
        float previousValue;
        int previousIndex;
        int currentIndex;
        int nextSingletonSpacing;
        int centerOfRun;
        
        int binsPlusOne = getNumBins() +1;
        ArrayFloat bins = new ArrayFloat(new Dimensions(0));
        bins.setGrowSizeHint(binsPlusOne);

        // No value is left to bin, so no edges are returned.
        if(filteredSize == 0) return null;

        if(getNumBins() == 1) {
        	bins.pushBack(startLimit ? min : data[0]);
        	bins.pushBack(endLimit ? max : data[filteredSize-1]);
        	return bins;
        } else {
        	previousValue = data[0];
        	bins.pushBack(previousValue);        

        	//this code handles if more bins than data
        	if(filteredSize <= getNumBins()) {
        		//with equal bin assignment, could have duplicates in the balance
        		//limit the step size to 1 in this case
        		nextSingletonSpacing = 1;
        	} else {
        		// Rounded to the nearest spacing, as in the byte version.
        		nextSingletonSpacing = Math.round((float)filteredSize / getNumBins());
        	}
        	centerOfRun = nextSingletonSpacing;

        	// last single occurrence before run, last item on previous run
        	previousIndex = 0;
        	currentIndex =0; 

        	while(centerOfRun < filteredSize) {
        		// find first item in run
        		currentIndex = centerOfRun - 1;     		

        		// not all bins have singletons, e.g. all values are the same or only few values
        		if(data[currentIndex] == data[centerOfRun]) {
        			// get the runs data value range
        			int lower = lowerBoundFloat(data, centerOfRun);
        			// Arrays.sort places -0.0f before 0.0f but == treats them as equal, so both
        			// fall into one run here.
        			int upper = upperBoundFloat(data, filteredSize, centerOfRun);
            		
        			//compare which side of this duplicate run is closest to the ideal spacing edge
        			//in order to minimize the variation from even spacing edge values
        			//if the lower index is the same as the previous saved bin, then only choose the upper
        			int lowerDistance = Math.abs(upper - currentIndex);
        			int upperDistance = Math.abs(currentIndex - lower);
        			
        			if(upperDistance < lowerDistance && lower != previousIndex) {
        				currentIndex = lower;
        			} else {
        				currentIndex = upper;
        			}

            		// dont use this as an edge unless other edge values (because skipping runs)
            		// there may be no value because this is the first edge found in the series
            		if(data[currentIndex] != previousValue) {
            			bins.pushBack(data[currentIndex]);
            		}
            		previousValue=data[currentIndex];

            		//update the next expected edge based on the current actual edge
            		//note upper bound approach to start may skip runs, or not use all runs
            		//due to avoiding duplicates in bin edges list we compensate by recomputing
            		//target spacing to get even bin populations
        			centerOfRun = currentIndex + 1;
        			int remainingBins = getNumBins() - (bins.getNumValues() -1);

        			//stop when no bins are left
        			if(remainingBins == 0) {
        				centerOfRun = filteredSize + 1; //break out of loop
        			} else {
	        			int remainingVals = filteredSize - centerOfRun;
	        			// A zero result is bumped to 1 just below, so the loop always advances.
	        			nextSingletonSpacing = Math.round(remainingVals / remainingBins);
	        			
	        			//handle rounding cases, but note if ideal remaining vals is below target bins
	        			//then we get duplicates, but we set this to minimize duplicates
	        			if(nextSingletonSpacing==0) { nextSingletonSpacing++;}
        			
	            		centerOfRun += nextSingletonSpacing;
        			}
        		} else {
        			// if there are no duplicates because data fills all bins, then use edges neighboring center run
            		if(data[currentIndex] != previousValue) {
            			bins.pushBack(data[currentIndex]); 
            		}
            		previousValue=data[currentIndex];

            		// The spacing is recomputed from this edge so the remaining values are spread
            		// over the bins still open.
            		nextSingletonSpacing = Math.max(1, Math.round((float)(filteredSize - centerOfRun) / (getNumBins() - (bins.getNumValues() -1))));
            		centerOfRun += nextSingletonSpacing;
        		}
        		previousIndex = currentIndex;
        	}
        	currentIndex = filteredSize - 1;
        	if (currentIndex != previousIndex || bins.getNumValues() == 1) {
        		bins.pushBack(data[currentIndex]);
        	}
    	}
        //if start value and end values are set, put them in the bins list and replace first and last
        if(startLimit) {
        	bins.setValue(0, min);
        }
        if(endLimit) bins.setValue(bins.getNumValues()-1, max);
        
        return bins;    	
    }
    
    
    /**
     * Contains the finishing steps for the float data type
     * @param dataArray
     * @return BinnedAxisMapImpl
     */
    public BinnedAxisMapImpl floatBinning(IDataArray dataArray){

        // Builds the axis map for float data, as byteBinning does for bytes.
        int numBoundaries;        
		ArrayFloat bins;
        // compute the edges based on the data array values
		ArrayFloat vals= new ArrayFloat(dataArray.getValues());
		NullMask nmask = dataArray.getNullMask();
		bins = binEdgesFloat(vals, nmask);
		if(bins == null) return null;
    		// need boundaries twice the number of bins
    		ArrayFloat arrayFloat;
    		numBoundaries = bins.getNumValues();
    		
    		// n edges make n - 1 low/high pairs.
    		int boundPairs = (numBoundaries -1);
    		ArrayFloat bounds = new ArrayFloat(new Dimensions(0));

    		//copy if not excluded
    		int numExcluded = (excludedBins != null) ? excludedBins.getNumValues() : 0;
    		int testIndex=0;
    		int boundsIndex=0;
    		for(int i=0; i<boundPairs; i++) {
    			if(excludedBins != null && (testIndex < numExcluded && i== excludedBins.getValue(testIndex))) {
    				testIndex++;
    			} else {
    				bounds.pushBack(bins.getValue(i));
    				bounds.pushBack(bins.getValue(i+1));
    				boundsIndex++;
    			}
    		}
    		
    		// bins end at same end intervals
    		BinnedAxisMapImpl output = new BinnedAxisMapImpl(bounds, AxisEndBoundsEnum.BOTH_VALID, BoundsIntervalEnum.OPEN_RIGHT, OuterOpenBoundEnum.CLOSED, currencyFormat, numberFormat);

    		// update the coordinates if requested by the user
    		if(getCoordinateStyle() != CoordinateStyleEnum.BIN_NUMBER) {
    			if(getCoordinateStyle() == CoordinateStyleEnum.MEAN_VALUE) {
   					arrayFloat = new ArrayFloat(output.getBinRangeValues());
   					// add a coordinate ArrayFloat sized for one item per bin
   					ArrayFloat coords = new ArrayFloat(new Dimensions(arrayFloat.getNumValues()/2));
   					for(int i=0; i<coords.getNumValues(); i++) {
   						// Midpoint of each bin range, computed in double and stored as float.
   						coords.setValue(i,(float)(arrayFloat.getValue(i*2) + ((arrayFloat.getValue((i*2)+1) - arrayFloat.getValue(i*2)) / 2.0)));
   					}
   					output.setCoordinates(coords);
   				} else {
   					output.setCoordinates(coordinates);
   				}
    		}
    		
    		return output;
    }

        
    // helper for getting lower bound
    private int lowerBoundDouble(double[] data, int upperIndex) {
        // find range of values array that could match upperIndex
    	double key = data[upperIndex];
        // Same search as lowerBoundByte on double values.
        int first = 0;
        int last = upperIndex;
        int mid;

        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] < key)
        		first = mid;
        	else
        		last = mid;
        }
        
        return first;
    }
    
    // helper for getting upper bound
    private int upperBoundDouble(double[] data, int length, int lowerIndex) {
        // find range of values array that could match lowerIndex
    	double key = data[lowerIndex];
        // Same search as upperBoundByte on double values.
        int first = lowerIndex;
        int last = length-1;
        int mid;

        while (first < last-1) {
        	mid = (first + last) / 2;
        	if (data[mid] > key)
        		last = mid;
        	else
        		first = mid;
        }
        
        //if values in data match, return array end
        if(data[first] == data[last]) {
        	first = last;
        }

        return first;
    }


    // helper computing the bin edges from the sorted, filtered data
    private ArrayDouble binEdgesDouble(ArrayDouble vals, NullMask nmask) {
        // start with working copy of the data to allow sorting
        // the data size may be reduced by null values and a start and end filter
        double[] data=null;
        // Same edge selection as binEdgesByte on double values; null is returned when no value
        // remains after filtering.
        int filteredSize = 0;
        int size = 0;
        
        // check if there are filters, cuts down on extra checks
        boolean startLimit = false;
        if(getStartValue() != null) startLimit = true;
        boolean endLimit = false;
        if(getEndValue() != null) endLimit = true;
        boolean checkRange = startLimit || endLimit;
        
        // check if there are nulls in the values
        boolean hasNulls = false;
        if (nmask != null) hasNulls = true;
        boolean checkValid = hasNulls || checkRange; 
        
        // check for limits to the min and max value in the data set
        double min = 0; 
        double max = 0;
        // The double limits are used unchanged, so no truncation applies for this type.
        if(startLimit) min = getStartValue().doubleValue();
        if(endLimit) max = getEndValue().doubleValue();
        
        if(checkValid) {
            //convert to a 1 d array then sort
            filteredSize = 0;
            size = vals.getNumValues();
            //first count the good values
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) filteredSize++;
            }
            data = new double[filteredSize];
            int filteredIndex = 0;
            for(int i=0; i<size; i++) {
            	boolean good=true;
            	if(hasNulls) {
            		if(nmask.getNull(i)) good = false;
            	}
            	if(good && checkRange) {
            		//if start value set then low values eliminated
            		if(startLimit && vals.getValue(i) < min) good = false;
            		if(endLimit && vals.getValue(i) > max) good = false;
            	}
            	if(good) {
            		data[filteredIndex]= vals.getValue(i);
            		filteredIndex++;
            	}
            }
        } else {
            //data size is all values
            data = vals.cloneDouble().getNativeArrayDouble();
            filteredSize = data.length;
        }
        
        //all entries into working copy will be used
        Arrays.sort(data);

        // array of bin edges
        double previousValue;
        int previousIndex;
        int currentIndex;
        int nextSingletonSpacing;
        int centerOfRun;
        
        int binsPlusOne = getNumBins() +1;
        ArrayDouble bins = new ArrayDouble(new Dimensions(0));
        bins.setGrowSizeHint(binsPlusOne);

        // No value is left to bin, so no edges are returned.
        if(filteredSize == 0) return null;

        if(getNumBins() == 1) {
        	bins.pushBack(startLimit ? min : data[0]);
        	bins.pushBack(endLimit ? max : data[filteredSize-1]);
        	return bins;
        } else {
        	previousValue = data[0];
        	bins.pushBack(previousValue);        

        	//this code handles if more bins than data
        	if(filteredSize <= getNumBins()) {
        		//with equal bin assignment, could have duplicates in the balance
        		//limit the step size to 1 in this case
        		nextSingletonSpacing = 1;
        	} else {
        		// Rounded to the nearest spacing, as in the byte version.
        		nextSingletonSpacing = Math.round((float)filteredSize / getNumBins());
        	}
        	centerOfRun = nextSingletonSpacing;

        	// last single occurrence before run, last item on previous run
        	previousIndex = 0;
        	currentIndex =0; 

        	while(centerOfRun < filteredSize) {
        		// find first item in run
        		currentIndex = centerOfRun - 1;     		

        		// not all bins have singletons, e.g. all values are the same or only few values
        		if(data[currentIndex] == data[centerOfRun]) {
        			// get the runs data value range
        			int lower = lowerBoundDouble(data, centerOfRun);
        			// Arrays.sort places -0.0 before 0.0 but == treats them as equal, so both fall
        			// into one run here.
        			int upper = upperBoundDouble(data, filteredSize, centerOfRun);
            		
        			//compare which side of this duplicate run is closest to the ideal spacing edge
        			//in order to minimize the variation from even spacing edge values
        			//if the lower index is the same as the previous saved bin, then only choose the upper
        			int lowerDistance = Math.abs(upper - currentIndex);
        			int upperDistance = Math.abs(currentIndex - lower);
        			
        			if(upperDistance < lowerDistance && lower != previousIndex) {
        				currentIndex = lower;
        			} else {
        				currentIndex = upper;
        			}

            		// dont use this as an edge unless other edge values (because skipping runs)
            		// there may be no value because this is the first edge found in the series
            		if(data[currentIndex] != previousValue) {
            			bins.pushBack(data[currentIndex]);
            		}
            		previousValue=data[currentIndex];

            		//update the next expected edge based on the current actual edge
            		//note upper bound approach to start may skip runs, or not use all runs
            		//due to avoiding duplicates in bin edges list we compensate by recomputing
            		//target spacing to get even bin populations
        			centerOfRun = currentIndex + 1;
        			int remainingBins = getNumBins() - (bins.getNumValues() -1);

        			//stop when no bins are left
        			if(remainingBins == 0) {
        				centerOfRun = filteredSize + 1; //break out of loop
        			} else {
	        			int remainingVals = filteredSize - centerOfRun;
	        			// A zero result is bumped to 1 just below, so the loop always advances.
	        			nextSingletonSpacing = Math.round(remainingVals / remainingBins);
	        			
	        			//handle rounding cases, but note if ideal remaining vals is below target bins
	        			//then we get duplicates, but we set this to minimize duplicates
	        			if(nextSingletonSpacing==0) { nextSingletonSpacing++;}
        			
	            		centerOfRun += nextSingletonSpacing;
        			}
        		} else {
        			// if there are no duplicates because data fills all bins, then use edges neighboring center run
            		if(data[currentIndex] != previousValue) {
            			bins.pushBack(data[currentIndex]); 
            		}
            		previousValue=data[currentIndex];

            		// The spacing is recomputed from this edge so the remaining values are spread
            		// over the bins still open.
            		nextSingletonSpacing = Math.max(1, Math.round((float)(filteredSize - centerOfRun) / (getNumBins() - (bins.getNumValues() -1))));
            		centerOfRun += nextSingletonSpacing;
        		}
        		previousIndex = currentIndex;
        	}
        	currentIndex = filteredSize - 1;
        	if (currentIndex != previousIndex || bins.getNumValues() == 1) {
        		bins.pushBack(data[currentIndex]);
        	}
    	}
        //if start value and end values are set, put them in the bins list and replace first and last
        if(startLimit) {
        	bins.setValue(0, min);
        }
        if(endLimit) bins.setValue(bins.getNumValues()-1, max);
        
        return bins;    	
    }
    
    
    /**
     * Contains the finishing steps for the double data type
     * @param dataArray
     * @return BinnedAxisMapImpl
     */
    public BinnedAxisMapImpl doubleBinning(IDataArray dataArray){

        // Builds the axis map for double data, as byteBinning does for bytes.
        int numBoundaries;        
		ArrayDouble bins;
        // compute the edges based on the data array values
		ArrayDouble vals= new ArrayDouble(dataArray.getValues());
		NullMask nmask = dataArray.getNullMask();
		bins = binEdgesDouble(vals, nmask);
		if(bins == null) return null;
    		// need boundaries twice the number of bins
    		ArrayDouble arrayDouble;
    		numBoundaries = bins.getNumValues();
    		
    		// n edges make n - 1 low/high pairs.
    		int boundPairs = (numBoundaries -1);
    		ArrayDouble bounds = new ArrayDouble(new Dimensions(0));

    		//copy if not excluded
    		int numExcluded = (excludedBins != null) ? excludedBins.getNumValues() : 0;
    		int testIndex=0;
    		int boundsIndex=0;
    		for(int i=0; i<boundPairs; i++) {
    			if(excludedBins != null && (testIndex < numExcluded && i== excludedBins.getValue(testIndex))) {
    				testIndex++;
    			} else {
    				bounds.pushBack(bins.getValue(i));
    				bounds.pushBack(bins.getValue(i+1));
    				boundsIndex++;
    			}
    		}
    		
    		// bins end at same end intervals
    		BinnedAxisMapImpl output = new BinnedAxisMapImpl(bounds, AxisEndBoundsEnum.BOTH_VALID, BoundsIntervalEnum.OPEN_RIGHT, OuterOpenBoundEnum.CLOSED, currencyFormat, numberFormat);

    		// update the coordinates if requested by the user
    		if(getCoordinateStyle() != CoordinateStyleEnum.BIN_NUMBER) {
    			if(getCoordinateStyle() == CoordinateStyleEnum.MEAN_VALUE) {
   					arrayDouble = new ArrayDouble(output.getBinRangeValues());
   					// add a coordinate ArrayFloat sized for one item per bin
   					ArrayFloat coords = new ArrayFloat(new Dimensions(arrayDouble.getNumValues()/2));
   					for(int i=0; i<coords.getNumValues(); i++) {
   						// Midpoint of each bin range, narrowed to float for the coordinate array.
   						coords.setValue(i,(float)(arrayDouble.getValue(i*2) + ((arrayDouble.getValue((i*2)+1) - arrayDouble.getValue(i*2)) / 2.0)));
   					}
   					output.setCoordinates(coords);
   				} else {
   					output.setCoordinates(coordinates);
   				}
    		}
    		
    		return output;
    }

    
    /**
     * Rebuilds the output axis map from the selected data array. The output is cleared first,
     * so an exception or early return leaves downstream consumers with no map rather than a stale
     * one.
     */
    @Override
    public synchronized void simpleUpdate() throws ComponentException {
                
        // invalidate our output before proceeding
        outputAxisMapSource.setAxisMap(null);
        
        // Fail if the input field is not connected.
        if (!inputFieldProxy.isConnected()) {
            // An unconnected input is an error, while a connected source with no field yet returns
            // quietly below.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ERROR_NO_INPUT_FIELD,
                "BinnedAxisMap requires a valid input field.");
        }
        // Check to see if we actually have data (possible to have disconnected
        // source.)
        IField inputField = inputFieldProxy.getSource().getField();
        // No field yet: the output stays null and no exception is raised.
        if (inputField == null) {
            return;
        }

        // Get the chosen data collection from the input field; cell data comes from the cell
        // set chosen by cellSetIndex.
        IDataArrayCollection dataArrayCollection = null;
        if (getDataCollection() == DataCollectionEnum.NODE_DATA) {
            dataArrayCollection = inputField.getNodeDataCollection();
        } else if (getDataCollection() == DataCollectionEnum.CELL_SET_DATA) {
            dataArrayCollection = inputField.getMesh().getCellSetDataCollection();
        } else if (getDataCollection() == DataCollectionEnum.CELL_DATA) {
            dataArrayCollection = inputField.getMesh().getCellSetCollection().getCellSet(getCellSetIndex()).getCellDataCollection();
        }
        
        if(dataArrayCollection == null) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ERROR_NO_DATA_COLLECTION,
                "The specified data collection was not found");
        }
        int arrayIndex = getArrayIndex();
        // The index is range-checked before getDataArray so a bad arrayIndex becomes a
        // ComponentException.
        if (arrayIndex < 0 || arrayIndex >= dataArrayCollection.getNumDataArrays()) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ERROR_INVALID_ARRAY,
                    "The specified data array was not found");
        }
        IDataArray dataArray =  dataArrayCollection.getDataArray(arrayIndex);
        if (dataArray == null) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ERROR_INVALID_ARRAY,
                "The specified data array was not found");
        }

        // temp storage
        BinnedAxisMapImpl bamap = null;
        
        // first check for good class types of the data, then any further optimizations
        Object dataClass = dataArray.getDataClass();
        // Dispatch on the primitive element type; each branch converts the values to the matching
        // typed array. Any other class, such as strings, is rejected.
        if(dataClass == double.class) {
			bamap = doubleBinning(dataArray);
		} else if (dataClass == float.class) {
			bamap = floatBinning(dataArray);
		} else if (dataClass == long.class) {
			bamap = longBinning(dataArray);
		} else if (dataClass == int.class) {
			bamap = intBinning(dataArray);
		} else if (dataClass == short.class) {
			bamap = shortBinning(dataArray);
		} else if (dataClass == byte.class) {
			bamap = byteBinning(dataArray);
		} else {
            //for now only do numeric values
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ERROR_INVALID_ARRAY,
                    "The specified data array is not scalar numeric");
		}

        if(bamap == null) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ERROR_INVALID_ARRAY,
                "The specified data array has no values to bin");
        }

        // set the axis properties which the component allows the user to override
        
        if(label.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // These overrides apply only to attributes the user has set; UNSET ones leave the
            // map's own defaults in place.
            bamap.setLabel(label.getValue());
        }
        
        if(unit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            bamap.setUnit(unit.getValue());
        }
        
        // The float padding applies through the getter, so its 0.5 default reaches the map only
        // after an explicit set.
        if(coordinatePadding.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            bamap.setCoordinatePadding(getCoordinatePadding());
        }

        if(binCoordinatePadding.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            bamap.setBinCoordinatePadding(getBinCoordinatePadding());
        }
            
        //only if min or max set by the user
        if(minBinIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET || 
        		maxBinIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Bin limits are applied when either index has been set; any failure from the map is
            // reported as ERROR_INVALID_BIN_LIMITS.
            try {
            	bamap.setBinLimits(getMinBinIndex(), getMaxBinIndex());
            } catch (Exception ex) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ERROR_INVALID_BIN_LIMITS,
                    "The bin limits specified were invalid");
            }
        }
        
        // Labels are passed as they are; their count is not checked against the number of bins
        // here.
        if(binLabels != null) {
        	bamap.setBinLabels(binLabels);
        } 

        // The map is published only after every override has been applied.
        outputAxisMapSource.setAxisMap(bamap);	
    }
}

package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.BinRanges;
import com.zalnono.openviz3.fw.base.ComponentBase;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.DataCheckEnum;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IBinnedDataMapInfo;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IDiscreteDataMapInfo;
import com.zalnono.openviz3.fw.base.IUniformDataMapInfo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * This class supports access to data mapping information. It contains a datamap specified as an input
 * IDataMapSource. The information in the datamap can be queried by calling properties and methods on this
 * class.
 */
public class DataMapInfo extends ComponentBase {
    /**
	 * Error code: no datamap source has been connected.
	 */
    public static final int E_NOT_CONNECTED = 1;
    /**
	 * Error code: the datamap source does not contain a datamap.
	 */
    public static final int E_NO_DATAMAP = 2;

    /**
     * Error code: an argument was invalid.
     */
    public static final int E_INVALID_ARGUMENT = 3;

    //
    // bean Class and information
    //
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp"; //$NON-NLS-1$
    private static final String releaseInfo = "OV31/65479"; //$NON-NLS-1$

    /**
	 * Proxy to hold source component connected to data map source port.
	 */
    private DataMapSourceProxy sourceProxy;

    /**
	 * The data map.
	 */
    IDataMap dataMap;

    /**
	 * Creates a <code>DataMapInfo</code> with the default name.
	 */
    public DataMapInfo() {
        this("DataMapInfo"); //$NON-NLS-1$
    }

    /**
	 * Creates a <code>DataMapInfo</code> with the given name.
	 * 
	 * 
	 * @param name
	 *            The name for this filter.
	 */
    public DataMapInfo(String name) {
        // Components built with the no-argument constructor get the default name.
        super(name);

        // initialize data map source proxy
        sourceProxy = new DataMapSourceProxy(this, "_dataMapSrc"); //$NON-NLS-1$
        // The proxy is registered as an input so this component takes part in the pipeline as a
        // consumer of the datamap source.
        _addInputDataSource(sourceProxy);

        // initialize data map
        dataMap = null;
    }

    /**
	 * Release information.
	 * 
	 * @return String The release information.
	 */
    public synchronized String getReleaseInfo() {
        return DataMapInfo.releaseInfo;
    }

    /**
	 * Sets the component from which the data mapping is obtained.
	 * 
	 * @param src
	 *            The IDataMapSource
	 */
    public final synchronized void setInputDataMap(IDataMapSource src) {
        sourceProxy.setSource(src);
        // The datamap is fetched once, when the source is set. Later changes inside the source are
        // not seen until a source is set again.
        updateDataMap();
    }

    /**
	 * Sets the component from which the data mapping is obtained. This is an alternate API that may be used
	 * instead of setInputDataMap.
	 * 
	 * @param src
	 *            The IDataMapSource
	 */
    public final synchronized void connectInputDataMap(IDataMapSource src) {
        sourceProxy.connect(src);
        // Same refresh as setInputDataMap, so both APIs leave dataMap in the same state.
        updateDataMap();
    }

    /**
	 * Returns the label for the input data mapping.
	 * 
	 * @return the label
	 */
    public final synchronized String getLabel() {
        return getValidDataMap().getLabel();
    }

    /**
	 * Returns the unit for the input data mapping.
	 * 
	 * @return the unit
	 */
    public final synchronized String getUnit() {
        return getValidDataMap().getUnit();
    }

    /**
	 * Returns the datamap type.
	 * 
	 * @return the datamap type
	 */
    public final synchronized DataMapTypeEnum getDataMapType() {
        // The instanceof tests run in the same order as in getMappingInfo, so a map that
        // implements several info interfaces reports the same kind in both places.
        IDataMap map = getValidDataMap();
        if (map instanceof IUniformDataMapInfo)
            return DataMapTypeEnum.UNIFORM;
        else if (map instanceof IDiscreteDataMapInfo)
            return DataMapTypeEnum.DISCRETE;
        else if (map instanceof IBinnedDataMapInfo)
            return DataMapTypeEnum.BINNED;
        else
            return DataMapTypeEnum.UNKNOWN;
    }

    /**
	 * Returns an object that gives the datamap's mapping information.
	 * 
	 * @return an IUniformMappingInfo, IBinnedMappingInfo, or IDiscreteMappingInfo, depending on the data map
	 *         type, or null for an unknown type
	 */
    public final synchronized Object getMappingInfo() {
        // Each call wraps the map in a new view object. The view refers to the map and does not
        // copy its values.
        IDataMap map = getValidDataMap();
        if (map instanceof IUniformDataMapInfo)
            return new UniformMappingInfo((IUniformDataMapInfo) map);
        else if (map instanceof IDiscreteDataMapInfo)
            return new DiscreteMappingInfo((IDiscreteDataMapInfo) map);
        else if (map instanceof IBinnedDataMapInfo)
            return new BinnedMappingInfo((IBinnedDataMapInfo) map);
        else
            return null;
    }

    /**
	 * Maps parameter values using the datamap.
	 * 
	 * @param value
	 *            the input array of values to be mapped. Must be one of the supported array types.
	 * 
	 * @return a Java array of the mapped values
	 */
    public final synchronized Object mapValue(Object value) {
        if (value == null)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARGUMENT, "the input array was null"); //$NON-NLS-1$

        ArrayUtil.Result aryResult;
        try {
            // An unsupported value type raises IllegalArgumentException, which is reported as
            // E_INVALID_ARGUMENT rather than passed through.
            aryResult = ArrayUtil.createArray(value);
        } catch (IllegalArgumentException ex) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARGUMENT, "the input data was not a valid array"); //$NON-NLS-1$
        }

        // The input null mask goes in with the values, so null entries stay null in the mapped
        // output.
        ArrayResult result = getValidDataMap().mapValues(aryResult.getArray(), aryResult.getNullMask());
        return createJavaArray(result.getArray(), result.getNullMask());
    }

    /**
	 * Creates a Java array from the given array.
	 * 
	 * @param array
	 *            The source array
	 * @param mask
	 *            The null mask of the array
	 */
    protected Object createJavaArray(Array array, NullMask mask) {
        // Protected so a subclass can change how mapped results are turned into Java arrays.
        return ArrayUtil.createJavaArray(array, mask);
    }

    /**
	 * Gets the type of the output data values based upon the given input data type.
	 * 
	 * @param inputType
	 *            the type of the source data array
	 * 
	 * @return the type of the destination data array
	 */
    public final synchronized Class<?> getOutputDataType(Class<?> inputType) {
        if (inputType == null)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARGUMENT, "the type argument was null");

        return getValidDataMap().getOutputDataType(inputType);
    }

    /**
	 * Checks that the data may be mapped to the output of this component by components downstream in the
	 * pipeline.
	 * 
	 * @param inputType
	 *            The class of the input data
	 * 
	 * @return the result of the check
	 */
    public final synchronized DataCheckEnum checkOutputDataType(Class<?> inputType) {
        if (inputType == null)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARGUMENT, "the type argument was null");

        return getValidDataMap().checkOutputDataType(inputType);
    }

    // --------------------------------------------------------------------------------------------

    /**
	 * Returns whether the connected source has no datamap. Throws if no source is connected.
	 * 
	 * @returns true if the connected IDataMapSource has no IDataMap, otherwise false.
	 */
    public synchronized boolean isNull() {
        // An unconnected source is reported as an error and never as true, so a caller can tell
        // "no datamap" apart from "no source".
        if (!sourceProxy.isConnected() || sourceProxy.getSource() == null)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NOT_CONNECTED,
                "a datamap source has not been connected"); //$NON-NLS-1$

        return dataMap == null;
    }

    /**
	 * Returns a valid datamap or throws an exception, if one does not exist.
	 * 
	 * @returns the datamap, never null.
	 */
    private IDataMap getValidDataMap() {
        // The source is checked first, so a missing source is reported as E_NOT_CONNECTED even
        // when dataMap is also null.
        if (sourceProxy.getSource() == null)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NOT_CONNECTED,
                "a datamap source has not been connected"); //$NON-NLS-1$

        if (dataMap == null)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NO_DATAMAP,
                "the datamap source does not contains a datamap"); //$NON-NLS-1$

        return dataMap;
    }

    /**
	 * Updates the contained datamap.
	 */
    private void updateDataMap() {
        // The field is assigned before the check, so after the exception dataMap holds null and
        // later getters throw E_NO_DATAMAP.
        dataMap = sourceProxy.getSource().getDataMap();
        if (dataMap == null)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NO_DATAMAP,
                "the datamap source does not contains a datamap"); //$NON-NLS-1$
    }

    /**
	 * The implementation of IDiscreteMappingInfo.
	 */
    private static class DiscreteMappingInfo implements IDiscreteMappingInfo {
        /**
		 * Interface to the discrete datamap.
		 */
        private IDiscreteDataMapInfo discreteInfo;

        /**
		 * Creates a DiscreteMappingInfo.
		 * 
		 * @param info
		 *            The discrete datamap
		 */
        public DiscreteMappingInfo(IDiscreteDataMapInfo info) {
            discreteInfo = info;
        }

        /**
		 * Returns the number of distinct values in the discrete datamap.
		 * 
		 * @return the number of values
		 */
        public final synchronized int getNumValues() {
            return discreteInfo.getNumValues();
        }

        /**
		 * Returns an array of the distinct input values in the discrete datamap.
		 * 
		 * @return the input values as a Java array
		 */
        public final synchronized Object getInputValues() {
            ArrayResult result = discreteInfo.getInputValues();
            return ArrayUtil.createJavaArray(result.getArray(), result.getNullMask());
        }

        /**
		 * Returns an array of the output values of the discrete datamap.
		 * 
		 * @return the output values as a Java array
		 */
        public final synchronized Object getOutputValues() {
            ArrayResult result = discreteInfo.getOutputValues();
            return ArrayUtil.createJavaArray(result.getArray(), result.getNullMask());
        }
    }

    /**
	 * The implementation of IBinnedMappingInfo
	 */
    private static class BinnedMappingInfo implements IBinnedMappingInfo {
        /**
		 * Interface to the binned datamap.
		 */
        private IBinnedDataMapInfo binnedInfo;

        /**
		 * Creates a BinnedMappingInfo.
		 * 
		 * @param info
		 *            The binned datamap
		 */
        public BinnedMappingInfo(IBinnedDataMapInfo info) {
            binnedInfo = info;
        }

        /**
		 * Returns the number of bins in the binned datamap.
		 * 
		 * @return the number of bins
		 */
        public final synchronized int getNumBins() {
            return binnedInfo.getNumBins();
        }

        /**
		 * Returns the source range of a single bin in the binned datamap.
		 * 
		 * @param binIndex
		 *            the index of the bin
		 * 
		 * @return the range of the bin as a Java array
		 */
        public final synchronized Object getBinRange(int binIndex) {
            Array array = binnedInfo.getBinRange(binIndex);
            // The index is passed through without a range check. Bin indices run from 0 to
            // getNumBins() - 1.
            return ArrayUtil.createJavaArray(array);
        }

        /**
		 * Returns the min and max values for the bins in the binned datamap, with the max values appended to
		 * the min values.
		 * 
		 * @return the bin ranges as a Java array
		 */
        public final synchronized Object getBinRanges() {
            BinRanges ranges = binnedInfo.getBinRanges();
            // The output is laid out as all minima followed by all maxima. For example, bins
            // [0,10] [10,20] [20,30] give {0, 10, 20, 10, 20, 30}.
            Array array = ArrayUtil.wrappArray(ranges.getMinArray());
            ArrayUtil.appendArray(array, ranges.getMaxArray());
            return ArrayUtil.createJavaArray(array);
        }

        /**
		 * Returns the source range of the datamap.
		 * 
		 * @return the range values as a Java array
		 */
        public final synchronized Object getRange() {
            Array array = binnedInfo.getRange();
            return ArrayUtil.createJavaArray(array);
        }

        /**
		 * Returns an array of the output values of the bins in the datamap.
		 * 
		 * @return the bin values as a Java array
		 */
        public final synchronized Object getBinValues() {
            ArrayResult result = binnedInfo.getBinValues();
            return ArrayUtil.createJavaArray(result.getArray(), result.getNullMask());
        }
    }

    /**
	 * The implementation of IUniformMappingInfo.
	 */
    private static class UniformMappingInfo implements IUniformMappingInfo {
        /** The datamap. */
        private IUniformDataMapInfo uniformInfo;

        /**
		 * Creates a UniformMappingInfo.
		 * 
		 * @param info
		 *            The uniform datamap
		 */
        public UniformMappingInfo(IUniformDataMapInfo info) {
            uniformInfo = info;
        }

        /**
		 * Returns the datamap values corresponding to a uniform range of double values.
		 * 
		 * @param rangeMin
		 *            minimum value of the data interval
		 * @param rangeMax
		 *            maximum value of the data interval
		 * @param length
		 *            the number of values to evaluate between the input rangeMin and rangeMax
		 * 
		 * @return array containing the mapped values
		 */
        public final synchronized Object mapUniformRange(double rangeMin, double rangeMax, int length) {
            // The range is passed as a two-element array, with the minimum at index 0 and the
            // maximum at index 1.
            ArrayDouble array = new ArrayDouble(new Dimensions(2));
            array.setValue(0, rangeMin);
            array.setValue(1, rangeMax);

            ArrayResult result = uniformInfo.mapUniformRange(array, length);
            return ArrayUtil.createJavaArray(result.getArray(), result.getNullMask());
        }

        /**
		 * Returns the datamap values corresponding to a uniform range of dates.
		 * 
		 * @param rangeMin
		 *            minimum value of the data interval
		 * @param rangeMax
		 *            maximum value of the data interval
		 * @param length
		 *            the number of values to evaluate between the input rangeMin and rangeMax
		 * 
		 * @return array containing the mapped values
		 */
        public final synchronized Object mapUniformRange(Date rangeMin, Date rangeMax, int length) {
            // This matches the layout of the double overload: index 0 holds the minimum and index
            // 1 the maximum.
            Dimensions dim = new Dimensions(2);
            ArrayDate array = new ArrayDate(dim);
            array.setValue(0, rangeMin);
            array.setValue(1, rangeMax);
            ArrayResult result = uniformInfo.mapUniformRange(array, length);
            return ArrayUtil.createJavaArray(result.getArray(), result.getNullMask());
        }

        /**
		 * Returns the datamap values corresponding to a uniform range of decimal values.
		 * 
		 * @param rangeMin
		 *            minimum value of the data interval
		 * @param rangeMax
		 *            maximum value of the data interval
		 * @param length
		 *            the number of values to evaluate between the input rangeMin and rangeMax
		 * 
		 * @return array containing the mapped values
		 */
        public final synchronized Object mapUniformRange(BigDecimal rangeMin, BigDecimal rangeMax, int length) {
            // This matches the layout of the double overload: index 0 holds the minimum and index
            // 1 the maximum.
            Dimensions dim = new Dimensions(2);
            ArrayBigDecimal array = new ArrayBigDecimal(dim);
            array.setValue(0, rangeMin);
            array.setValue(1, rangeMax);
            ArrayResult result = uniformInfo.mapUniformRange(array, length);
            return ArrayUtil.createJavaArray(result.getArray(), result.getNullMask());
        }

        /**
		 * Returns the range used for the source values.
		 * 
		 * @return an array containing the min and max values
		 */
        public final synchronized Object getRange() {
            Array array = uniformInfo.getRange();
            return ArrayUtil.createJavaArray(array);
        }

        /**
		 * Returns the source ranges for the mapping, with the max values appended to the min values.
		 * 
		 * @return the source ranges as a Java array
		 */
        public final synchronized Object getSourceRanges() {
            BinRanges ranges = uniformInfo.getSourceRanges();
            // Minima come first and maxima follow. With n ranges the result has 2n entries, and
            // entry i + n is the maximum for entry i.
            Array array = ArrayUtil.wrappArray(ranges.getMinArray());
            ArrayUtil.appendArray(array, ranges.getMaxArray());
            return ArrayUtil.createJavaArray(array);
        }

        /**
		 * Returns the destination ranges corresponding to the source ranges used for mapping, with the max
		 * values appended to the min values.
		 * 
		 * @return the destination ranges as a Java array
		 */
        public final synchronized Object getDestinationRanges() {
            BinRanges ranges = uniformInfo.getDestinationRanges();
            // The layout is the same as getSourceRanges, so entry i here corresponds to source
            // range i.
            Array array = ArrayUtil.wrappArray(ranges.getMinArray());
            ArrayUtil.appendArray(array, ranges.getMaxArray());
            return ArrayUtil.createJavaArray(array);
        }
    }

}

package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.filter.NodeDataSetupEnum;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An abstract base class that creates Aggregator objects for aggregating bin values to create new data arrays. 
 */
public abstract class AggregatorFactory
{
    // == Public Member Functions ============================================================

    //-- Member Functions (Public Abstract) --------

    public abstract int getFactoryType();

    /**
     * numBins and outputType are supplied by the caller; what a subclass does with them is up to
     * the subclass.
     */
    public abstract void startBinning(Class<?> outputType, int numBins);

    public abstract void endBinning();

    public abstract Aggregator createAggregator();

    //-- Member Functions (Public) -----------------

    /** 
     * AggregatorFactory constructor
     * @param outputArrayIndex specifies the index of the output array
     * @param parameter specifies an object parameter
     */
    public AggregatorFactory(int outputArrayIndex, Object parameter)
    {
        // srcDataIndx from createAggregatorFactory goes to the subclass constructors and is not
        // kept here.
        _outputArrayIndex = outputArrayIndex;
        _parameter = parameter;
        _outputDataArrays = new ArrayList<DataArray>();
        // Stays null until a subclass assigns it, so getOutputType returns null before that.
        _outputType = null;
    }

    public int getOutputArrayIndex()
    {
        return _outputArrayIndex;
    }

    public Class<?> getOutputType()
    {
        return _outputType;
    }

    public DataArray getOutputDataArray(int index)
    {
        // Throws IndexOutOfBoundsException when index is outside the current list.
        return _outputDataArrays.get(index);
    }

    public List<DataArray> getOutputDataArrays()
    {
        // Returns the factory's own list, so changes by a caller alter the factory's outputs.
        return _outputDataArrays;
    }

    public void addOutputDataArray(DataArray dataArray)
    {
        _outputDataArrays.add(dataArray);
    }

    public void clearOutputDataArrays()
    {
        // Removes output arrays only; the output index, parameter and output type are kept.
        _outputDataArrays.clear();
    }

    /** 
     * This static function creates an AggregatorFactory.
     * @param ndse defines the NodeDataSetup
     * @param srcDataIndx specifies the input data index
     * @param outputArrayIndex specifies the index of the output array
     * @param parameter specifies an object parameter
     * @return the new AggregatorFactory object
     */
    public static AggregatorFactory createAggregatorFactory(NodeDataSetupEnum ndse, int srcDataIndx, int outputArrayIndex, Object parameter)
    {
        // Comparisons by identity against each setup. Null and any setup not listed, such as the
        // BIN_* values handled by AxisBinArray, fall through to return null, so callers must check
        // the result.
        if (ndse == NodeDataSetupEnum.SUM)
        {
            return new SumAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.MEAN)
        {
            return new MeanAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.MINIMUM)
        {
            return new MinAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.MAXIMUM)
        {
            return new MaxAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.MEDIAN)
        {
            return new MedianAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.COUNT)
        {
            return new CountAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.FIRST)
        {
            return new FirstAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.LAST)
        {
            return new LastAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.STANDARD_DEVIATION)
        {
            return new StandardDeviationAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.PERCENTILE)
        {
            return new PercentileAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.MEAN_PLUS_N_STDDEV)
        {
            return new MeanPlusNStdDevAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.MEDIAN_PLUS_N_STDDEV)
        {
            return new MedianPlusNStdDevAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.CONFIDENCE_LIMIT)
        {
            return new ConfidenceLimitAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.HISTOGRAM)
        {
            return new HistogramAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        if (ndse == NodeDataSetupEnum.USER_DEFINED)
        {
            return new UserDefinedAggregatorFactory(srcDataIndx, outputArrayIndex, parameter);
        }
        return null;
    }

    /**
     * Factory type codes 1 to 3; the aggregator type codes below reuse the same numbers, so the
     * two sets must not be compared with each other.
     */
    public static int nodeDataFactory = 1;
    public static int fieldIndexFactory = 2;
    public static int axisFactory = 3;

    //== Protected Member Functions =========================================================

    protected static Class<?> convertToPrimitiveType(Class<?> myClass)
    {
        // Maps a wrapper class to its primitive, for example Integer.class to int.class. Primitive
        // classes, other classes such as Date or String, and null are returned unchanged.
        Class<?> primitiveType;

        if (myClass == Byte.class)
        {
            primitiveType = byte.class;
        }
        else if (myClass == Short.class)
        {
            primitiveType = short.class;
        }
        else if (myClass == Integer.class)
        {
            primitiveType = int.class;
        }
        else if (myClass == Long.class)
        {
            primitiveType = long.class;
        }
        else if (myClass == Float.class)
        {
            primitiveType = float.class;
        }
        else if (myClass == Double.class)
        {
            primitiveType = double.class;
        }
        else
        {
            // Byte.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE are also valid
            // primitive types
            primitiveType = myClass;
        }

        return primitiveType;
    }

    protected static boolean isValueEmpty(Object value)
    {
        // Only null counts as empty; an empty string or a zero is a value.
        if (value == null)
        {
            return true;
        }
        return false;
    }

    protected static boolean isValueDouble(Object value)
    {
        // Accepts whatever TypeUtil.isNumber accepts, not only Double instances.
        return TypeUtil.isNumber(value);
    }

    protected static boolean isValueBoolean(Object value)
    {
        // Only Boolean instances qualify; null gives false.
        if (value instanceof Boolean)
        {
            return true;
        }
        return false;
    }

    /**
     * An abstract base class for Aggregator-derived classes.
     * It declares the AggregatorType
     */
    public static abstract class Aggregator
    {
        /**
         * A subclass returns the AggregatorType.
         * 
         * @return the aggregator type.
         */
        public abstract int getAggregatorType();

        /**
         * A subclass returns whether a result value is available.
         * 
         * @return true if the aggregation value is not null; false otherwise.
         */
        public abstract boolean hasResult();

        /**
         * Get the result object
         * 
         * @return the aggregation value.
         */
        public byte getByteResult()
        {
            // Every typed getter throws Error by default; a subclass overrides just the getters
            // for the types it produces.
            throw new Error("getByteResult() not implemented");
        }

        public short getShortResult()
        {
            throw new Error("getShortResult() not implemented");
        }

        public int getIntResult()
        {
            throw new Error("getIntResult() not implemented");
        }

        public long getLongResult()
        {
            throw new Error("getLongResult() not implemented");
        }

        public float getFloatResult()
        {
            throw new Error("getFloatResult() not implemented");
        }

        public double getDoubleResult()
        {
            throw new Error("getDoubleResult() not implemented");
        }

        public Date getDateResult()
        {
            throw new Error("getDateResult() not implemented");
        }

        public String getStringResult()
        {
            throw new Error("getStringResult() not implemented");
        }

        public BigDecimal getCurrencyResult()
        {
            throw new Error("getCurrencyResult() not implemented");
        }

        public Color getColorResult()
        {
            throw new Error("getColorResult() not implemented");
        }

        public PointFloat2 getPointFloat2Result()
        {
            throw new Error("getPointFloat2Result() not implemented");
        }

        public PointFloat3 getPointFloat3Result()
        {
            throw new Error("getPointFloat3Result() not implemented");
        }
    }

    /**
     * An Aggregator class for aggregators that process the bin values in one shot.
     * 
     */
    public static abstract class OneShotAggregator extends Aggregator
    {
        /**
         * A subclass returns the AggregatorType.
         * 
         * @return the aggregator type.
         */
        public int getAggregatorType()
        {
            // Code 1 lets a caller tell one-shot aggregators from sorted (2) and field index (3)
            // ones.
            return AggregatorFactory.oneShotAggregator;
        }

        /**
         * Called with the first non-empty bin value.
         * 
         * @param value a bin value.
         */
        public void binFirstValue(byte value)
        {}

        /**
         * Each overload defaults to doing nothing, so values of a type a subclass does not
         * override are silently ignored.
         */
        public void binFirstValue(short value)
        {}

        public void binFirstValue(int value)
        {}

        public void binFirstValue(long value)
        {}

        public void binFirstValue(float value)
        {}

        public void binFirstValue(double value)
        {}

        public void binFirstValue(Date value)
        {}

        public void binFirstValue(String value)
        {}

        public void binFirstValue(BigDecimal value)
        {}

        public void binFirstValue(PointFloat2 value)
        {}

        public void binFirstValue(PointFloat3 value)
        {}

        public void binFirstValue(Color value)
        {}

        /**
         * The following function is called repeatedly when non-empty bin values are encountered which subclasses can
         * process appropriately.
         * 
         * @param value a bin value.
         */
        public void binValue(byte value)
        {}

        /**
         * Also a no-op by default; a subclass overrides only the overloads for the types it
         * aggregates.
         */
        public void binValue(short value)
        {}

        public void binValue(int value)
        {}

        public void binValue(long value)
        {}

        public void binValue(float value)
        {}

        public void binValue(double value)
        {}

        public void binValue(Date value)
        {}

        public void binValue(String value)
        {}

        public void binValue(BigDecimal value)
        {}

        public void binValue(PointFloat2 value)
        {}

        public void binValue(PointFloat3 value)
        {}

        public void binValue(Color value)
        {}

        /**
         * Subclasses may process the number of null/empty values which are counted but not present when binValue() is
         * called.
         * 
         * @param nullCount contains the number of null/empty values binning has not processed.
         */
        public void putNullCount(int nullCount)
        {}
    }

    /**
     * An Aggregator class for aggregators that process the bin values only after they have sorted.
     * 
     */
    public static abstract class SortedAggregator extends Aggregator
    {
        /**
         * A subclass returns the AggregatorType.
         * 
         * @return the aggregator type.
         */
        public int getAggregatorType()
        {
            return AggregatorFactory.sortedAggregator;
        }

        /**
         * Unlike the one-shot hooks, these default to throwing Error, so a sorted aggregator fed
         * an unsupported type fails at once. There are no Color or point overloads.
         */
        public void binValues(int nullCount, byte[] values)
        {
            throw new Error("binValues(int nullCount, byte[] values) not implemented");
        }

        public void binValues(int nullCount, short[] values)
        {
            throw new Error("binValues(int nullCount, short[] values) not implemented");
        }

        public void binValues(int nullCount, int[] values)
        {
            throw new Error("binValues(int nullCount, int[] values) not implemented");
        }

        public void binValues(int nullCount, long[] values)
        {
            throw new Error("binValues(int nullCount, long[] values) not implemented");
        }

        public void binValues(int nullCount, float[] values)
        {
            throw new Error("binValues(int nullCount, float[] values) not implemented");
        }

        public void binValues(int nullCount, double[] values)
        {
            throw new Error("binValues(int nullCount, double[] values) not implemented");
        }

        public void binValues(int nullCount, Date[] values)
        {
            throw new Error("binValues(int nullCount, java.util.Date[] values) not implemented");
        }

        public void binValues(int nullCount, String[] values)
        {
            throw new Error("binValues(int nullCount, String[] values) not implemented");
        }

        public void binValues(int nullCount, BigDecimal[] values)
        {
            throw new Error("binValues(int nullCount, BigDecimal[] values) not implemented");
        }
    }

    /**
     * Receives field indexes instead of bin values; all three hooks default to no-ops.
     */
    public static abstract class FieldIndexAggregator extends Aggregator
    {
        /**
         * A subclass returns the AggregatorType.
         * 
         * @return the aggregator type.
         */
        public int getAggregatorType()
        {
            return AggregatorFactory.fieldIndexAggregator;
        }

        /**
         * Bins a single field index.
         * 
         * @param fieldIndex
         */
        public void binFieldIndex(int fieldIndex)
        {}

        /**
         * initAggregation
         * 
         * @param tupleSize
         * @param dataArrayCollection contains the data arrays whose field indexes define corresponding values within
         *        the output data array.
         */
        public void initAggregation(int tupleSize, IDataArrayCollection dataArrayCollection)
        {}

        /**
         * Finishes the aggregation process and data arrays should be ready for processing
         */
        public void endAggregation()
        {}
    }

    // == Class Constants and Enumerations (static) ==================================

    /**
     * OneShotAggregator - for aggregators that process the bin values in one shot.
     */
    public static int oneShotAggregator = 1;

    /**
     * SortedAggregator - for aggregators that process the bin values only after they have sorted.
     */
    public static int sortedAggregator = 2;

    /**
     * FieldIndexAggregator - for aggregators that process field indices.
     */
    public static int fieldIndexAggregator = 3;

    // == Attributes =================================================================

    protected int _outputArrayIndex;
    /**
     * Passed through unchanged; its meaning depends on the subclass.
     */
    protected Object _parameter;
    /**
     * Owned by this factory and handed out directly by getOutputDataArrays.
     */
    protected ArrayList<DataArray> _outputDataArrays;
    protected Class<?> _outputType;

}// End of AggregatorFactory Class

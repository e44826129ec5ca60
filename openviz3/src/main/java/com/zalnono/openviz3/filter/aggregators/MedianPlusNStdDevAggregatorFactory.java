/*
 * Builds aggregators that report a bin's median plus a fixed multiple of the value the inherited
 * StandardDeviationAggregator leaves in _result. The constructor takes that multiple from the
 * factory parameter, startBinning fixes the output type from the input type, and createAggregator
 * hands the multiple to each new aggregator. Every sorted value array a bin delivers goes both to
 * an embedded median aggregator and to the superclass, and the two are combined only when a result
 * getter is called.
 */
package com.zalnono.openviz3.filter.aggregators;

import java.math.BigDecimal;
import java.util.Date;

class MedianPlusNStdDevAggregatorFactory extends AggregatorFactory {
    
    /**
     * Taken from the factory parameter and used as the multiplier on _result.
     */
    private double stdDevMultiplier;

    public MedianPlusNStdDevAggregatorFactory(int flags, int numBins, Object param) {
        super(numBins, param);
        
        // The unboxing cast below depends on this check; a parameter of any other kind stops
        // construction with an Error.
        if (!isValueDouble(param))
            throw new Error("invalid parameter specified for MedianPlusNStdDevAggregator aggregator");
        
        stdDevMultiplier = (Double)param;
    }

    public int getFactoryType() { 
        return AggregatorFactory.nodeDataFactory;
    }

    public void startBinning(Class<?> dataType, int numBins) {
        // All six primitive numeric inputs yield a double result, BigDecimal stays BigDecimal, and
        // any other class, Date and String included, throws.
        if (dataType == byte.class || dataType == short.class || dataType == int.class
                || dataType == long.class || dataType == float.class || dataType == double.class)
            _outputType = double.class;
        else if(dataType == BigDecimal.class)
            _outputType = BigDecimal.class;
        else
            throw new Error("invalid type \"" + dataType.toString() + "\" passed to MedianPlusNStdDev aggregator");
    }

    public void endBinning() {};

    /**
     * Each aggregator gets its own median aggregator, so bins never share sorted state.
     */
    public Aggregator createAggregator() {
        return new MedianPlusNStdDevAggregator(stdDevMultiplier);
    }

    private static class MedianPlusNStdDevAggregator extends StandardDeviationAggregatorFactory.StandardDeviationAggregator
    {
        private double stdDevMultiplier;
        private MedianAggregatorFactory.MedianAggregator medianAggregator;
     
        public MedianPlusNStdDevAggregator(double multiplier)
        {
            stdDevMultiplier = multiplier;
            medianAggregator = new MedianAggregatorFactory.MedianAggregator(); 
        }        
        
        /**
         * Each overload passes the same sorted array and null count to the median aggregator and
         * to the superclass, so both see identical bin contents.
         */
        public void binValues(int nullCount, byte[] array)
        {
            medianAggregator.binValues(nullCount, array);
            super.binValues(nullCount, array);
        }
        
        public void binValues(int nullCount, short[] array)
        {
            medianAggregator.binValues(nullCount, array);
            super.binValues(nullCount, array);
        }
        
        public void binValues(int nullCount, int[] array)
        {
            medianAggregator.binValues(nullCount, array);
            super.binValues(nullCount, array);
        }
        
        public void binValues(int nullCount, long[] array)
        {
            medianAggregator.binValues(nullCount, array);
            super.binValues(nullCount, array);
        }
        
        public void binValues(int nullCount, float[] array)
        {
            medianAggregator.binValues(nullCount, array);
            super.binValues(nullCount, array);
        }
        
        public void binValues(int nullCount, double[] array)
        {
            medianAggregator.binValues(nullCount, array);
            super.binValues(nullCount, array);
        }
        
        public void binValues(int nullCount, Date[] array)
        {
            medianAggregator.binValues(nullCount, array);
            super.binValues(nullCount, array);
        }
        
        public void binValues(int nullCount, BigDecimal[] array)
        {
            medianAggregator.binValues(nullCount, array);
            super.binValues(nullCount, array);
        }
    
        public double getDoubleResult() 
        {
            // With median 10, multiplier 2 and _result 3 this returns 10 + 2 * 3 = 16.
            return medianAggregator.getDoubleResult() + stdDevMultiplier * _result;
        }
    
        public BigDecimal getCurrencyResult() 
        {
    	
        	// The product is a double turned into a BigDecimal with its exact binary value, so a
        	// product of 0.1 adds a long binary expansion rather than exactly 0.1.
        	return medianAggregator.getCurrencyResult().add(new BigDecimal(stdDevMultiplier * _result));
        }
    }
}

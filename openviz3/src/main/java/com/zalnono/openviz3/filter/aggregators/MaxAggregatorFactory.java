package com.zalnono.openviz3.filter.aggregators;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Keeps the largest value binned into each bin.
 */
class MaxAggregatorFactory extends AggregatorFactory
{
    /**
     * Constructor 
     * @param id    ID of aggregation channel
     * @param index Index of aggregation element   
     * @param param Aggregation parameter
     */
    public MaxAggregatorFactory(int id, int index, Object param)
    {
        super(index, param);

        if ( !isValueEmpty(param) ) {
            throw new Error("invalid parameter specified for Max aggregator");
        }
    }
    
    /**
     * Get the type of binning.
     *  
     * @return one of fieldIndexFactory or nodeDataFactory
     * @see #fieldIndexFactory
     * @see #nodeDataFactory
     *      
     * @stay.details Various types of aggregators operate on different 
     *   information exported from the binners during binning.
     *   <br><br>
     *   A field index aggregator bins and aggregates field indices (e.g. 
     *   face, cell, or node indices depending on the type of binning). These
     *   aggregators are used during field index aggregation (FieldIndexBinArray). 
     *   <br><br>
     *   A data aggregator bins and aggregates node data (i.e. the values of arrays
     *   associated with node data components of the field). They operate
     *   on the data passed in to their binValue() functions depending on the 
     *   type of binning. Examples include the Sum, Min, Max, Mean. 
     */
    public int getFactoryType()
    {
        return nodeDataFactory;
    }
    
    /**
     * Initialize the aggregation type, and perform any required setup. This method 
     * is called before binning begins.
     * 
     * @param dataType Component data type (if output is described by a collection
     *                 then this is the child data type,  else it's the exact 
     *                 type)
     * @param numBins Number of bins
     * 
     * @stay.note Warning: dataType could be null if this is a field index
     *   aggregator.
     */
    public void startBinning(Class<?> dataType, int numBins) 
    { 
        // The output type equals the input type; Color, PointFloat2, PointFloat3 and any other
        // type are rejected with an Error.
        if ( dataType == byte.class )
            _outputType = byte.class;
        else if ( dataType == short.class )
            _outputType = short.class;
        else if ( dataType == int.class )
            _outputType = int.class;
        else if ( dataType == long.class )
            _outputType = long.class;
        else if ( dataType == float.class )
            _outputType = float.class;
        else if ( dataType == double.class )
            _outputType = double.class;
        else if ( dataType == Date.class )
            _outputType = Date.class;
        else if ( dataType == BigDecimal.class )
            _outputType = BigDecimal.class;
        else if ( dataType == String.class )
            _outputType = String.class;
        else
            throw new Error("invalid type \"" + dataType.toString() + "\" passed to Max aggregator");
    }
    
    /**
     * Finalize aggregation. This method is called after binning completes.
     */
    public void endBinning() 
    { 
        // nothing to do
    }
    
    /**
     * Factory method to generate aggregator for this channel/element
     * @return Newly created aggregator
     */
    public Aggregator createAggregator()
    {
        // Each call yields a separate aggregator, so each bin keeps its own maximum.
        return new MaxAggregator();
    }
    
    /**
     * Aggregator class for Max
     */
    private static class MaxAggregator extends MinAggregatorFactory.MinAggregator
    {

        /**
         * Constructor
         */
        private MaxAggregator()
        {
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(byte)
         */
        public void binValue(byte value)
        {
            // MinAggregator's storage and results are reused, so minByte, minShort and the others
            // hold the running maximum here. The comparison is strict, so an equal value does not
            // replace the stored one.
            if ( value > minByte )
                minByte = value;
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(short)
         */
        public void binValue(short value)
        {
            if ( value > minShort )
                minShort = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(int)
         */
        public void binValue(int value)
        {
            if ( value > minInt )
                minInt = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(long)
         */
        public void binValue(long value)
        {
            if ( value > minLong )
                minLong = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(float)
         */
        public void binValue(float value)
        {
            // A NaN never compares greater, so this method never stores one.
            if ( value > minFloat )
                minFloat = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(double)
         */
        public void binValue(double value)
        {
            if ( value > minDouble )
                minDouble = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(Date)
         */
        public void binValue(Date value)
        {
            // value must not be null, because compareTo is called on it.
            if ( value.compareTo(minDate) > 0 )
                minDate = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(String)
         */
        public void binValue(String value)
        {
            if ( value.compareTo(minString) > 0 )
                minString = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(BigDecimal)
         */
        public void binValue(BigDecimal value)
        {
            // compareTo ignores scale, so 1.0 and 1.00 compare equal and the one stored earlier is
            // kept along with its scale.
            if ( value.compareTo(minBigDecimal) > 0 )
                minBigDecimal = value;
        }        
    }
}

package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Keeps the most recent value binned into each bin, in its original type.
 */
class LastAggregatorFactory extends AggregatorFactory
{
    /**
     * Constructor 
     * @param id    ID of aggregation channel
     * @param index Index of aggregation element   
     * @param param Aggregation parameter
     */
    public LastAggregatorFactory(int id, int index, Object param)
    {
        super(index, param);

        // Last takes no parameter, so any non-empty param is rejected with an Error.
        if ( !isValueEmpty(param) ) {
            throw new Error("invalid parameter specified for Last aggregator");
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
     *                 type) or null if binning field indices
     * @param numBins Number of bins
     * 
     * @stay.note Warning: dataType could be null if this is a field index
     *   aggregator.
     */
    public void startBinning(Class<?> dataType, int numBins) 
    { 
        // The output type mirrors the input data type, with no check made.
        _outputType = dataType;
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
        // The inherited binFirstValue sets hasValue and stores the first value; the binValue
        // overrides only overwrite the stored value.
        return new LastAggregator();
    }
    
    /**
     * Aggregator class for Last
     */
    private static class LastAggregator extends FirstAggregatorFactory.FirstAggregator
    {
        /**
         * Constructor
         */
        public LastAggregator()
        {
        }
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(byte)
         */
        public void binValue(byte value)
        {
            // Each later value replaces the stored one, so after 4, 7, 2 the result is 2 and
            // depends on the order values arrive.
            byteValue = value;
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(short)
         */
        public void binValue(short value)
        {
            shortValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(int)
         */
        public void binValue(int value)
        {
            intValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(long)
         */
        public void binValue(long value)
        {
            longValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(float)
         */
        public void binValue(float value)
        {
            floatValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(double)
         */
        public void binValue(double value)
        {
            doubleValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(Date)
         */
        public void binValue(Date value)
        {
            // This shares objectValue with the other reference types, and the getter for the
            // binned type casts it back.
            objectValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(Color)
         */
        public void binValue(Color value)
        {
            objectValue = value;
        }
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(String)
         */
        public void binValue(String value)
        {
            objectValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(BigDecimal)
         */
        public void binValue(BigDecimal value)
        {
            objectValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(PointFloat2)
         */
        public void binValue(PointFloat2 value)
        {
            objectValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(PointFloat3)
         */
        public void binValue(PointFloat3 value)
        {
            objectValue = value;
        }        
    }
}

package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Counts the values delivered to a bin, whatever their type, and reports the count as a double.
 */
class CountAggregatorFactory extends AggregatorFactory
{
    /**
     * Constructor 
     * @param id    ID of aggregation channel
     * @param index Index of aggregation element   
     * @param param Aggregation parameter   
     */
    public CountAggregatorFactory(int id, int index, Object param)
    {
        // The id argument is not passed on; only index and param reach the base class.
        super(index, param);

        // Count takes no parameter, so any non-empty param is rejected with an Error rather than
        // ignored.
        if ( isValueEmpty(param) ) {
            // The output type is fixed here rather than in startBinning because the count is a
            // double whatever type is binned.
            _outputType = double.class;
        } else {        
            throw new Error("invalid parameter specified for Count aggregator");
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
        // This counts node data values, not field indices, so FieldIndexBinArray would reject this
        // factory.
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
        // no dynamic type check required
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
        // Each call yields a separate aggregator whose count starts at zero, so bins never share a
        // total.
        return new CountAggregator();
    }
    
    /**
     * Aggregator class for Count
     */
    private static class CountAggregator extends OneShotAggregator
    {
        /**
         * Starts at zero for every new aggregator, and each binned value adds exactly one.
         */
        private int count = 0;
        
        /**
         * Constructor
         */
        public CountAggregator()
        {
        }
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(byte)
         */

        public void binFirstValue(byte value)
        {
            // binFirstValue counts the same as binValue, so the first value is included: three
            // values in a bin give 3.0.
            count++;
        }
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(short)
         */

        public void binFirstValue(short value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(int)
         */

        public void binFirstValue(int value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(long)
         */

        public void binFirstValue(long value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(float)
         */

        public void binFirstValue(float value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(double)
         */

        public void binFirstValue(double value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(Date)
         */
        public void binFirstValue(Date value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(String)
         */
        public void binFirstValue(String value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(BigDecimal)
         */
        public void binFirstValue(BigDecimal value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(PointFloat2)
         */
        public void binFirstValue(PointFloat2 value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(PointFloat3)
         */
        public void binFirstValue(PointFloat3 value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(Color)
         */
        public void binFirstValue(Color value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(byte)
         */

        public void binValue(byte value)
        {
            // The value itself is never read, so every type counts the same, and a null reference
            // counts too.
            count++;
        }
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(short)
         */

        public void binValue(short value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(int)
         */

        public void binValue(int value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(long)
         */

        public void binValue(long value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(float)
         */

        public void binValue(float value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(double)
         */

        public void binValue(double value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(Date)
         */
        public void binValue(Date value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(String)
         */
        public void binValue(String value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(BigDecimal)
         */
        public void binValue(BigDecimal value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(PointFloat2)
         */
        public void binValue(PointFloat2 value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(PointFloat3)
         */
        public void binValue(PointFloat3 value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binValue(Color)
         */
        public void binValue(Color value)
        {
            count++;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#getDoubleResult()
         */
        public double getDoubleResult()
        {
            // Widened to double to match the _outputType fixed in the constructor.
            return ((double) count);
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#hasResult()
         */
        public boolean hasResult()
        {
            // Always true, so a bin that received no values reports 0.0 rather than no result.
            return true;
        }
    }
}

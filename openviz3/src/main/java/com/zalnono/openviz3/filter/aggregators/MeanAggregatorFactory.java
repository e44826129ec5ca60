package com.zalnono.openviz3.filter.aggregators;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Averages the values in each bin; accumulation is inherited from SumAggregator.
 */
class MeanAggregatorFactory extends AggregatorFactory
{
    /**
     * Constructor 
     * @param id    ID of aggregation channel
     * @param index Index of aggregation element   
     * @param param Aggregation parameter
     */
    public MeanAggregatorFactory(int id, int index, Object param)
    {
        super(index, param);

        if ( !isValueEmpty(param) ) {
            throw new Error("invalid parameter specified for Mean aggregator");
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
        // All primitive numeric types average to double, so a mean of the ints 1 and 2 gives 1.5
        // rather than a truncated value.
        if ( dataType == byte.class || 
             dataType == short.class || 
             dataType == int.class || 
             dataType == long.class || 
             dataType == float.class || 
             dataType == double.class )
        {
            _outputType = double.class;
        } else if ( dataType == BigDecimal.class )  {
            // BigDecimal and Date keep their own type as the result type.
            _outputType = BigDecimal.class;
        } else if ( dataType == Date.class )  {
            _outputType = Date.class;
        } else {
            // Any other type, String included, is rejected with an Error.
            throw new Error("invalid type \"" + dataType.toString() + "\" passed to Mean aggregator");
        }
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
        // Each call yields a separate aggregator with its own sum and _count.
        return new MeanAggregator();
    }
    
    /**
     * Mean aggregator class
     */
    private static class MeanAggregator extends SumAggregatorFactory.SumAggregator
    {
        /**
         * Constructor
         */
        public MeanAggregator()
        {
        }
        
        /*
         * @see SumAggregatorFactory.SumAggregator#getDoubleResult()
         */
        public double getDoubleResult()
        {
            // Accumulation is inherited unchanged from SumAggregator; only these three getters
            // differ, each asking its sum holder for the mean over _count.
            return (_dblSumAggregator.getMean(_count));
        }

        /*
         * @see SumAggregatorFactory.SumAggregator#getCurrencyResult()
         */
        public BigDecimal getCurrencyResult()
        {
            return (_curSumAggregator.getMean(_count));
        }

        /*
         * @see SumAggregatorFactory.SumAggregator#getDateResult()
         */
        public Date getDateResult()
        {
            return (_dateSumAggregator.getMean(_count));
        }
    }

}

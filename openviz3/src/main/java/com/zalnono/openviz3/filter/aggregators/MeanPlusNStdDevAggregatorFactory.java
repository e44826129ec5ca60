package com.zalnono.openviz3.filter.aggregators;

import java.math.BigDecimal;

/**
 * The result is _mean plus numStdDevs times the _result computed by StandardDeviationAggregator.
 */
class MeanPlusNStdDevAggregatorFactory extends AggregatorFactory
{
    private double numStdDevs;
    
    /**
     * Constructor 
     * @param id    ID of aggregation channel
     * @param index Index of aggregation element   
     * @param param Aggregation parameter
     */
    public MeanPlusNStdDevAggregatorFactory(int id, int index, Object param)
    {
        super(index, param);

        // The parameter must be a Double; a negative multiplier gives a value below the mean, and
        // zero gives the mean.
        if ( !isValueDouble(param) ) {
            throw new Error("invalid parameter specified for MeanPlusNStdDevAggregator aggregator");
        }
        
        // This cast relies on the check above running first.
        numStdDevs = ((Double) param).doubleValue();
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
        // Numeric types produce double and BigDecimal keeps its type; unlike Mean, Date is
        // rejected here.
        if ( dataType == byte.class || 
             dataType == short.class || 
             dataType == int.class || 
             dataType == long.class || 
             dataType == float.class || 
             dataType == double.class )
        {
            _outputType = double.class;
        } else if ( dataType == BigDecimal.class )  {
            _outputType = BigDecimal.class;
        } else {
            throw new Error("invalid type \"" + dataType.toString() + "\" passed to MeanPlusNStdDev aggregator");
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
        // Each aggregator gets its own copy of the multiplier.
        return new MeanPlusNStdDevAggregator(numStdDevs);
    }
    
    /**
     * Mean Plus NStdDev aggregator class
     */
    private static class MeanPlusNStdDevAggregator 
        extends StandardDeviationAggregatorFactory.StandardDeviationAggregator
    {
        private double numStdDevs;
        
        /**
         * Constructor
         */
        public MeanPlusNStdDevAggregator(double numStdDevs)
        {
            this.numStdDevs = numStdDevs;
        }
        
        /*
         * @see StandardDeviationAggregatorFactory.StandardDeviationAggregator#getDoubleResult()
         */
        public double getDoubleResult()
        {
            // For example, _mean 10, _result 2 and numStdDevs 1.5 give 13.0, and a multiplier of
            // -1 gives 8.0.
            return (_mean + (numStdDevs * _result));
        }

        /*
         * @see StandardDeviationAggregatorFactory.StandardDeviationAggregator#getCurrencyResult()
         */
        public BigDecimal getCurrencyResult()
        {
            // The value is computed in double and then wrapped; new BigDecimal(double) keeps the
            // exact binary value, so 0.1 becomes a long decimal expansion, not 0.1.
            return (new BigDecimal(_mean + (numStdDevs * _result)));
        }
    }
}

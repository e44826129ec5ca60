package com.zalnono.openviz3.filter.aggregators;

/**
 * Counts the field indices that fall into each bin and is used through FieldIndexBinArray.
 */
class HistogramAggregatorFactory extends AggregatorFactory
{
    /**
     * Constructor 
     * @param id    ID of aggregation channel
     * @param index Index of aggregation element   
     * @param param Aggregation parameter
     */
    public HistogramAggregatorFactory(int id, int index, Object param)
    {
        super(index, param);

        // The parameter must be a Boolean; each aggregator later uses it as its skipEmpty flag.
        if ( !isValueBoolean(param) ) {
            throw new Error("invalid parameter specified for Histogram aggregator");
        } else {
            _outputType = double.class;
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
        // Being a fieldIndexFactory is what lets FieldIndexBinArray accept this factory, so its
        // aggregators receive indices, not node data.
        return fieldIndexFactory;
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
        // Each aggregator receives the factory's parameter, which the constructor has already
        // checked.
        return new HistogramAggregator(_parameter);
    }
    
    /**
     * Aggregator class for Histogram
     */
    private static class HistogramAggregator extends FieldIndexAggregator
    {
        private int count;
        private boolean skipEmpty;
        
        /**
         * Constructor
         */
        public HistogramAggregator(Object param)
        {
            // This cast relies on the factory constructor having accepted only a Boolean.
            skipEmpty = ((Boolean) param).booleanValue();
            count = 0;
        }
        
        /*
         * @see AggregatorFactory.FieldIndexAggregator#binFieldIndex(int)
         */
        public void binFieldIndex(int fieldIndex)
        {
            // The index value is not used; each call adds one.
            count++;
        }           
        
        /*
         * @see AggregatorFactory.FieldIndexAggregator#getDoubleResult()
         */
        public double getDoubleResult()
        {
            return ((double) count);
        }

        /*
         * @see AggregatorFactory.FieldIndexAggregator#hasResult()
         */
        public boolean hasResult()
        {
            // With skipEmpty true, a bin with no indices gives no result; with skipEmpty false, it
            // reports 0.0.
            if ( count == 0 && skipEmpty )
                return false;
            else
                return true;
        }
    }
}

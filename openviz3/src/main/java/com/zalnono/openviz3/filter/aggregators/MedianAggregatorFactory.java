package com.zalnono.openviz3.filter.aggregators;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Reports the median of each bin's values.
 */
class MedianAggregatorFactory extends AggregatorFactory
{
    /**
     * Constructor 
     * @param id    ID of aggregation channel
     * @param index Index of aggregation element   
     * @param param Aggregation parameter
     */
    public MedianAggregatorFactory(int id, int index, Object param)
    {
        super(index, param);

        if ( !isValueEmpty(param) ) {
            throw new Error("invalid parameter specified for Median aggregator");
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
        // Numeric types produce double, while Date and BigDecimal keep their own type; anything
        // else throws an Error.
        if ( dataType == byte.class || 
             dataType == short.class || 
             dataType == int.class || 
             dataType == long.class || 
             dataType == float.class || 
             dataType == double.class )
        {
            _outputType = double.class;
        } else if ( dataType == Date.class ) {
            _outputType = Date.class;
        } else if ( dataType == BigDecimal.class )  {
            _outputType = BigDecimal.class;
        } else {
            throw new Error("invalid type \"" + dataType.toString() + "\" passed to Median aggregator");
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
        return new MedianAggregator();
    }
    
    /**
     * Median aggregator class
     */
    public static class MedianAggregator extends SortedAggregator
    {
        /**
         * Each binValues call receives a bin's values as one array and replaces any earlier
         * result. Taking the middle element gives the median only when the array is sorted
         * ascending. The index argument is not read.
         */
        private double median;
        private BigDecimal currencyMedian;
        private Date dateMedian;
        private boolean hasValue = false;
        
        public void binValues(int index, byte[] values)
        {
            int length = values.length;
            
            // An empty array clears hasValue even if an earlier call had set it; the old median
            // stays in its field but is not reported.
            if ( length == 0 ) {
                hasValue = false;
            }
            else {
                // For length 5, index2 is 2 and values[2] is the median; for length 4, index2 is 2
                // and the median averages values[1] and values[2].
                int index2 = length / 2;
                double value;
                
                if ( (length % 2) == 0 ) {
                    // The division is done in double, so the half is kept: 3 and 4 give 3.5.
                    value = ((double) ((short) values[index2 - 1] + (short) values[index2])) / 2;
                }
                else {
                    value = (double) values[index2];
                }
                
                median = value;
                hasValue = true;
            }
        }

        public void binValues(int index, short[] values)
        {
            int length = values.length;
            
            if ( length == 0 ) {
                hasValue = false;
            }
            else {
                int index2 = length / 2;
                double value;
                
                if ( (length % 2) == 0 ) {
                    value = ((double) (values[index2 - 1] + values[index2])) / 2;
                }
                else {
                    value = (double) values[index2];
                }
                
                median = value;
                hasValue = true;
            }
        }

        public void binValues(int index, int[] values)
        {
            int length = values.length;
            
            if ( length == 0 ) {
                hasValue = false;
            }
            else {
                int index2 = length / 2;
                double value;
                
                if ( (length % 2) == 0 ) {
                    // The long cast keeps the sum from overflowing int: 2000000000 + 2000000000 is
                    // 4000000000 as a long, giving 2.0E9.
                    value = ((double) ((long) values[index2 - 1] + values[index2])) / 2;
                }
                else {
                    value = (double) values[index2];
                }
                
                median = value;
                hasValue = true;
            }
        }

        public void binValues(int index, long[] values)
        {
            int length = values.length;
            
            if ( length == 0 ) {
                hasValue = false;
            }
            else {
                int index2 = length / 2;
                double value;
                
                if ( (length % 2) == 0 ) {
                    // The first operand becomes a double before the add, so the sum cannot
                    // overflow long, though very large values lose their low-order digits.
                    value = ((double) values[index2 - 1] + values[index2]) / 2;
                }
                else {
                    value = (double) values[index2];
                }
                
                median = value;
                hasValue = true;
            }
        }

        public void binValues(int index, float[] values)
        {
            int length = values.length;
            
            if ( length == 0 ) {
                hasValue = false;
            }
            else {
                int index2 = length / 2;
                double value;
                
                if ( (length % 2) == 0 ) {
                    // Adding in double keeps float rounding out of the sum.
                    value = ((double) values[index2 - 1] + values[index2]) / 2;
                }
                else {
                    value = (double) values[index2];
                }
                
                median = value;
                hasValue = true;
            }
        }

        public void binValues(int index, double[] values)
        {
            int length = values.length;
            
            if ( length == 0 ) {
                hasValue = false;
            }
            else {
                int index2 = length / 2;
                double value;
                
                if ( (length % 2) == 0 ) {
                    value = (values[index2 - 1] + values[index2]) / 2;
                }
                else {
                    value = values[index2];
                }
                
                median = value;
                hasValue = true;
            }
        }

        public void binValues(int index, Date[] values)
        {
            int length = values.length;
            
            if ( length == 0 ) {
                hasValue = false;
            }
            else {
                int index2 = length / 2;
                Date value;
                
                if ( (length % 2) == 0 ) {
                    long l1 = values[index2 - 1].getTime();
                    long l2 = values[index2].getTime();
                    // The milliseconds are averaged with integer division, which truncates: 1000
                    // and 1001 give 1000.
                    value = new Date((l1 + l2) / 2);
                }
                else {
                    value = values[index2];
                }
                
                dateMedian = value;
                hasValue = true;
            }
        }

        public void binValues(int index, BigDecimal[] values)
        {
            int length = values.length;
            
            if ( length == 0 ) {
                hasValue = false;
            }
            else {
                int index2 = length / 2;
                BigDecimal value;
                
                if ( (length % 2) == 0 ) {
                    // The division runs at scale 28 with half-up rounding, so 1.00 and 2.01 give
                    // 1.505 padded to 28 decimal places.
                    value = (values[index2 - 1].add(values[index2])).divide(
                                new BigDecimal(2.0), 28, BigDecimal.ROUND_HALF_UP);
                }
                else {
                    // For an odd length the middle element itself is returned, keeping its own
                    // scale.
                    value = values[index2];
                }
                
                currencyMedian = value;
                hasValue = true;
            }
        }

        /*
         * @see AggregatorFactory.Aggregator#hasResult()
         */
        public boolean hasResult()
        {
            // False until a non-empty array arrives, and false again after an empty one.
            return hasValue;
        }

        /*
         * @see AggregatorFactory.SortedAggregator#getDoubleResult()
         */
        public double getDoubleResult()
        {
            return median;
        }

        /*
         * @see AggregatorFactory.SortedAggregator#getDateResult()
         */
        public Date getDateResult()
        {
            return dateMedian;
        }

        /*
         * @see AggregatorFactory.SortedAggregator#getCurrencyResult()
         */
        public BigDecimal getCurrencyResult()
        {
            return currencyMedian;
        }
    }    
}

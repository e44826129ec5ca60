package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Keeps the first value binned into each bin and returns it in its original type.
 */
class FirstAggregatorFactory extends AggregatorFactory
{
    /**
     * Constructor 
     * @param id    ID of aggregation channel
     * @param index Index of aggregation element   
     * @param param Aggregation parameter
     */
    public FirstAggregatorFactory(int id, int index, Object param)
    {
        // The id argument is not passed on; only index and param reach the base class.
        super(index, param);

        // First takes no parameter, so any non-empty param is rejected with an Error.
        if ( !isValueEmpty(param) ) {
            throw new Error("invalid parameter specified for First aggregator");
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
     * Initialize the aggregation and perform any required setup. This method 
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
        // The output type mirrors the input data type, so every type the aggregator can store
        // passes through unchecked.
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
        // Each call yields a separate aggregator with hasValue false, so bins never share a stored
        // value.
        return new FirstAggregator();
    }   
    
    /**
     * Aggregator class for First
     */
    static class FirstAggregator extends OneShotAggregator
    {
        /**
         * There is one slot per primitive type; the fields are package-visible so LastAggregator
         * can overwrite them.
         */
        byte byteValue;
        short shortValue;
        int intValue;
        long longValue;
        float floatValue;
        double doubleValue;
        /**
         * All reference types share this slot, and the getter casts it back, so reading it through
         * a getter for a different type throws ClassCastException.
         */
        Object objectValue;
        /**
         * Stays false for a bin that received no values, so the zero or null slots are then not
         * reported.
         */
        private boolean hasValue = false;

        /**
         * Constructor
         */
        public FirstAggregator()
        {
        }
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(byte)
         */
        public void binFirstValue(byte value)
        {
            // Only binFirstValue stores a value, because this class does not override binValue, so
            // later values leave the first one in place.
            hasValue = true;
            byteValue = value;
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(short)
         */
        public void binFirstValue(short value)
        {
            hasValue = true;
            shortValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(int)
         */
        public void binFirstValue(int value)
        {
            hasValue = true;
            intValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(long)
         */
        public void binFirstValue(long value)
        {
            hasValue = true;
            longValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(float)
         */
        public void binFirstValue(float value)
        {
            hasValue = true;
            floatValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(double)
         */
        public void binFirstValue(double value)
        {
            hasValue = true;
            doubleValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(Date)
         */
        public void binFirstValue(Date value)
        {
            hasValue = true;
            objectValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(Color)
         */
        public void binFirstValue(Color value)
        {
            hasValue = true;
            objectValue = value;
        }
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(String)
         */
        public void binFirstValue(String value)
        {
            hasValue = true;
            objectValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(BigDecimal)
         */
        public void binFirstValue(BigDecimal value)
        {
            hasValue = true;
            objectValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(PointFloat2)
         */
        public void binFirstValue(PointFloat2 value)
        {
            hasValue = true;
            objectValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#binFirstValue(PointFloat3)
         */
        public void binFirstValue(PointFloat3 value)
        {
            hasValue = true;
            objectValue = value;
        }        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#getByteResult()
         */
        public byte getByteResult()
        {
            // Returns 0 when nothing was binned, so hasResult should be checked first.
            return byteValue;
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#getShortResult()
         */
        public short getShortResult()
        {
            return shortValue;
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#getIntResult()
         */
        public int getIntResult()
        {
            return intValue;
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#getLongResult()
         */
        public long getLongResult()
        {
            return longValue;
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#getFloatResult()
         */
        public float getFloatResult()
        {
            return floatValue;
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#getDoubleResult()
         */
        public double getDoubleResult()
        {
            return doubleValue;
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#getDateResult()
         */
        public Date getDateResult()
        {
            // Returns null when nothing was binned.
            return (Date) objectValue;
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#getStringResult()
         */
        public String getStringResult()
        {
            return (String) objectValue;
        }

        /*
         * @see AggregatorFactory.OneShotAggregator#getCurrencyResult()
         */
        public BigDecimal getCurrencyResult()
        {
            return (BigDecimal) objectValue;
        }
        
        /*
         * @see AggregatorFactory.OneShotAggregator#getColorResult()
         */
        public Color getColorResult()
        {
            return (Color) objectValue;
        }
        
        /*
         * @see AggregatorFactory.OneShotAggregator#getPointFloat2Result()
         */
        public PointFloat2 getPointFloat2Result()
        {
            return (PointFloat2) objectValue;
        }
        
        /*
         * @see AggregatorFactory.OneShotAggregator#getPointFloat3Result()
         */
        public PointFloat3 getPointFloat3Result()
        {
            return (PointFloat3) objectValue;
        }
        
        
        /*
         * @see AggregatorFactory.OneShotAggregator#hasResult()
         */
        public boolean hasResult()
        {
            // True once any binFirstValue overload has run, whichever type it stored.
            return (hasValue);
        }
    }
}

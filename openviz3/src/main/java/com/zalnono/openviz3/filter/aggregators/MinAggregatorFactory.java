/*
 * Tracks the smallest value a bin receives, for nine input types. The factory takes no parameter
 * and keeps the output type equal to the input type. Each aggregator is seeded by binFirstValue,
 * which stores the value and marks that a result exists, then narrowed by binValue, which replaces
 * the minimum only with a strictly smaller value; hasResult separates bins that saw values from
 * bins that saw none.
 */
package com.zalnono.openviz3.filter.aggregators;

import java.math.BigDecimal;
import java.util.Date;

class MinAggregatorFactory extends AggregatorFactory {

    public MinAggregatorFactory(int flags, int numBins, Object param) {
        super(numBins, param);
        // Min takes no argument, so any non-empty parameter is rejected with an Error.
        if (!isValueEmpty(param))
            throw new Error("invalid parameter specified for Min aggregator");
    }

    public int getFactoryType() { 
        return AggregatorFactory.nodeDataFactory;
    }

    /**
     * The result keeps the input type unchanged; inputs such as points or colors throw.
     */
    public void startBinning(Class<?> dataType, int numBins) {
        if (dataType == byte.class)
            _outputType = byte.class;
        else if (dataType == short.class)
            _outputType = short.class;
        else if (dataType == int.class)
            _outputType = int.class;
        else if (dataType == long.class)
            _outputType = long.class;
        else if (dataType == float.class)
            _outputType = float.class;
        else if (dataType == double.class)
            _outputType = double.class;
        else if (dataType == Date.class)
            _outputType = Date.class;
        else if (dataType == BigDecimal.class)
            _outputType = BigDecimal.class;
        else if (dataType == String.class)
            _outputType = String.class;
        else
            throw new Error("invalid type \"" + dataType.toString() + "\" passed to Min aggregator");
    }

    public void endBinning() {};
    
    public Aggregator createAggregator() 
    {
        return new MinAggregator();
    }

    /**
     * Holds one slot per supported type; only the slot matching the bin's data type is written,
     * the rest keep their defaults.
     */
    static class MinAggregator extends OneShotAggregator {

        byte minByte;
        short minShort;
        int minInt;
        long minLong;
        float minFloat;
        double minDouble;
        Date minDate;
        BigDecimal minBigDecimal;
        String minString;
        /**
         * Stays false when the aggregator never received a first value, such as in a bin fed only
         * nulls.
         */
        protected boolean _hasValue = false;

        public MinAggregator() {
        }

        /**
         * binFirstValue must come before binValue for the same type: without it the byte minimum
         * starts at 0, so values 5 then 7 would report 0.
         */
        public void binFirstValue(byte value) {
            _hasValue = true;
            minByte = value;
        }

        public void binFirstValue(short value) {
            _hasValue = true;
            minShort = value;
        }

        public void binFirstValue(int value) {
            _hasValue = true;
            minInt = value;
        }

        public void binFirstValue(long value) {
            _hasValue = true;
            minLong = value;
        }

        public void binFirstValue(float value) {
            _hasValue = true;
            minFloat = value;
        }

        public void binFirstValue(double value) {
            _hasValue = true;
            minDouble = value;
        }

        public void binFirstValue(Date value) {
            _hasValue = true;
            minDate = value;
        }

        public void binFirstValue(String value) {
            _hasValue = true;
            minString = value;
        }

        public void binFirstValue(BigDecimal value) {
            _hasValue = true;
            minBigDecimal = value;
        }

        public void binValue(byte value) {
            // Ties keep the value already stored, since only a strictly smaller value replaces it.
            if (value < minByte)
                minByte = value;
        }

        public void binValue(short value) {
            if (value < minShort)
                minShort = value;
        }

        public void binValue(int value) {
            if (value < minInt)
                minInt = value;
        }

        public void binValue(long value) {
            if (value < minLong)
                minLong = value;
        }

        public void binValue(float value) {
            // Any comparison with NaN is false, so a NaN never replaces the minimum, and a NaN
            // seeded by binFirstValue is never replaced either.
            if (value < minFloat)
                minFloat = value;
        }

        public void binValue(double value) {
            if (value < minDouble)
                minDouble = value;
        }

        public void binValue(Date value) {
            // Both the new value and the stored minimum must be non-null, or compareTo throws
            // NullPointerException.
            if (value.compareTo(minDate) < 0)
                minDate = value;
        }

        public void binValue(String value) {
            // String order is by UTF-16 code units, so "B" is smaller than "a" and wins.
            if (value.compareTo(minString) < 0)
                minString = value;
        }

        public void binValue(BigDecimal value) {
            // compareTo ignores scale, so 2.0 and 2.00 tie and the first one seen is kept.
            if (value.compareTo(minBigDecimal) < 0)
                minBigDecimal = value;
        }

        /**
         * Callers must use the getter matching the output type; before any value, numeric getters
         * return 0 and object getters null.
         */
        public byte getByteResult() {
            return minByte;
        }

        public short getShortResult() {
            return minShort;
        }

        public int getIntResult() {
            return minInt;
        }

        public long getLongResult() {
            return minLong;
        }

        public float getFloatResult() {
            return minFloat;
        }

        public double getDoubleResult() {
            return minDouble;
        }

        public Date getDateResult() {
            return minDate;
        }

        public String getStringResult() {
            return minString;
        }

        public BigDecimal getCurrencyResult() {
            return minBigDecimal;
        }

        public boolean hasResult() {
            return _hasValue;
        }
    }
}

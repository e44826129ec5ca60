/*
 * Sorts the values of one node data array into bins and runs node-data aggregators on each bin.
 * initBins unwraps the input into the native array field matching its data class before the
 * superclass sets up the bins, and checkInputNodeData then gives every factory the input type
 * through startBinning. binValue and binNull route each node's value, or a null, to a NodeDataBin
 * created the first time its index is touched. Inside a bin, one-shot aggregators see each value
 * as it arrives, while sorted aggregators get all stored values at once, sorted and with the null
 * count, when flushBin runs.
 */
package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NodeDataBinArray extends BinArray {
    
    /**
     * binValue checks these fields in declaration order and reads from the first non-null one,
     * which decides the bin overload used for every node.
     */
    private byte[]          byteArray;
    private short[]         shortArray;
    private int[]           intArray;
    private long[]          longArray;
    private float[]         floatArray;
    private double[]        doubleArray;
    private Date[]          dateArray;
    private BigDecimal[]    bigDecimalArray;
    private String[]        stringArray;
    private PointFloat2[]   pointFloat2Array;
    private PointFloat3[]   pointFloat3Array;
    private Color[]         colorArray;
    
    /**
     * Only factories of type nodeDataFactory are accepted; each NodeDataBin is constructed from
     * this list when first touched, so factories belong here before binning starts.
     */
    public void addAggregatorFactory(AggregatorFactory factory) {
        if (factory.getFactoryType() != AggregatorFactory.nodeDataFactory)
            throw new Error("NodeDataBinArray.addAggregatorFactory: factory is not a fieldIndex factory");
        _aggregatorFactories.add(factory);
    }
    
    public void initBins( Array array, Dimensions binDimensions) {
        // Defaults to one component per node.
        initBins(array, binDimensions, 1);
    }
    
    public void initBins( Array array, Dimensions binDimensions, int numComponents) {
        // A data class outside this chain sets no field, so later binValue calls only create bins
        // without passing any value; fields set by an earlier call are not cleared.
        if (array.getDataClass() == byte.class) {
            ArrayByte data = new ArrayByte(array);
            byteArray = data.getNativeArrayByte();
        }
        else if (array.getDataClass() == short.class) {
            ArrayShort data = new ArrayShort(array);
            shortArray = data.getNativeArrayShort();
        }
        else if (array.getDataClass() == int.class) {
            ArrayInt data = new ArrayInt(array);
            intArray = data.getNativeArrayInt();     
        }
        else if (array.getDataClass() == long.class) {
            ArrayLong data = new ArrayLong(array);
            longArray = data.getNativeArrayLong();
        }
        else if (array.getDataClass() == float.class) {
            ArrayFloat data = new ArrayFloat(array);
            floatArray = data.getNativeArrayFloat();
        }
        else if (array.getDataClass() == double.class) {
            ArrayDouble data = new ArrayDouble(array);
            doubleArray = data.getNativeArrayDouble();
        }
        else if (array.getDataClass() == Date.class) {
            ArrayDate data = new ArrayDate(array);
            dateArray = data.getNativeArrayDate();
        }
        else if (array.getDataClass() == BigDecimal.class) {
            ArrayBigDecimal data = new ArrayBigDecimal(array);
            bigDecimalArray = data.getNativeArrayBigDecimal();
        }
        else if (array.getDataClass() == String.class) {
            ArrayString data = new ArrayString(array);
            stringArray = data.getNativeArrayString();
        }
        else if (array.getDataClass() == PointFloat2.class) {
            ArrayPointFloat2 data = new ArrayPointFloat2(array);
            pointFloat2Array = data.getNativeArrayPointFloat2();
        }
        else if (array.getDataClass() == PointFloat3.class) {
            ArrayPointFloat3 data = new ArrayPointFloat3(array);
            pointFloat3Array = data.getNativeArrayPointFloat3();
        }
        else if (array.getDataClass() == Color.class) {
            ArrayColor data = new ArrayColor(array);
            colorArray = data.getNativeArrayColor();
        }
        
        // The bin layout comes only from binDimensions and numComponents; the input array is not
        // passed on.
        super.initBins(binDimensions, numComponents);
    }
    
    
    public void checkInputNodeData(Array inputNodeData){
        // Must run before any value is binned so each factory can fix its output type; factories
        // that reject the type throw an Error here.
        Class<?> inputType = inputNodeData.getDataType();

        //init aggregators with input type
        for(AggregatorFactory  fac : _aggregatorFactories){
            fac.startBinning(inputType,_numBins);
        }
    }
        
    /**
     * nodeIndex selects the element in the typed input array and dimIndex the bin; for int data,
     * node 7 in bin 3 sends intArray[7] to bin 3's binValue(int).
     */
    public void binValue(int nodeIndex, int dimIndex) {
        // The cast requires every entry of _bins to be a NodeDataBin or null.
        NodeDataBin bin = (NodeDataBin)_bins[dimIndex];
        // Bins are created lazily, so an index that receives nothing stays null and reads as
        // empty.
        if (bin == null) {
            bin = new NodeDataBin(_aggregatorFactories);
            _bins[dimIndex] = bin;
        }    
        // Only one branch runs; when no field is set, the bin is still created but no value
        // reaches it.
        if (byteArray != null) 
            bin.binValue(byteArray[nodeIndex]);
        else if (shortArray!= null) 
            bin.binValue(shortArray[nodeIndex]);
        else if (intArray != null) 
            bin.binValue(intArray[nodeIndex]);
        else if (longArray != null) 
            bin.binValue(longArray[nodeIndex]);
        else if (floatArray != null) 
            bin.binValue(floatArray[nodeIndex]);
        else if (doubleArray != null) 
            bin.binValue(doubleArray[nodeIndex]);
        else if (dateArray != null) 
            bin.binValue(dateArray[nodeIndex]);
        else if (bigDecimalArray != null) 
            bin.binValue(bigDecimalArray[nodeIndex]);
        else if (stringArray != null) 
            bin.binValue(stringArray[nodeIndex]);
        else if (pointFloat2Array != null) 
            bin.binValue(pointFloat2Array[nodeIndex]);
        else if (pointFloat3Array != null)
            bin.binValue(pointFloat3Array[nodeIndex]);
        else if (colorArray != null)
            bin.binValue(colorArray[nodeIndex]);
    }

    public void binNull(int binIndex) {
        // A bin created here for a null counts as non-empty in isBinEmpty, though its firstValue
        // stays true.
        NodeDataBin bin = (NodeDataBin)_bins[binIndex];
        if (bin == null) {
            bin = new NodeDataBin(_aggregatorFactories);
            _bins[binIndex] = bin;
        }    
        bin.binNull();
    }

    public boolean isBinEmpty(int bin) {
        // A bin is empty only when neither a value nor a null was ever binned into it.
        return (_bins[bin] == null);
    }
    
    /**
     * Holds the aggregators of one bin and, when any sorted aggregator exists, a growing store of
     * the raw values it received.
     */
    static class NodeDataBin extends Bin {
        
        /**
         * Filled once in the constructor from the superclass's _aggregators, split by aggregator
         * type.
         */
        private ArrayList<AggregatorFactory.OneShotAggregator> oneShotAggregators;
        private ArrayList<AggregatorFactory.SortedAggregator> sortedAggregators;

        /**
         * Raw-value stores, one per sortable type; each stays null unless created for the bin's
         * first value while sorted aggregators are present.
         */
        private ArrayByte       byteValues;
        private ArrayShort      shortValues;
        private ArrayInt        intValues;
        private ArrayLong       longValues;
        private ArrayFloat      floatValues;
        private ArrayDouble     doubleValues;
        private ArrayDate       dateValues;
        private ArrayBigDecimal bigDecimalValues;
        private ArrayString     stringValues;

        /**
         * Counted by binNull and handed to both aggregator kinds in flushBin.
         */
        int nullCount;
        /**
         * True until the first non-null value of any type arrives, so it is shared across all
         * typed overloads.
         */
        boolean firstValue;
        
        /**
         * Used by every typed store except the byte one, which is given 10.
         */
        static final int defaultGrowSizeHint = 100;

        public NodeDataBin(List<AggregatorFactory>factList)
        {
            super(factList);
            
            oneShotAggregators = new ArrayList<AggregatorFactory.OneShotAggregator>();
            sortedAggregators  = new ArrayList<AggregatorFactory.SortedAggregator>();

            //split aggregators into one shot and sorted lists
            for (AggregatorFactory.Aggregator aggregator : _aggregators.values()) {
                // Every aggregator must be one-shot or sorted; any other type stops bin
                // construction with an Error.
                if (aggregator.getAggregatorType() == AggregatorFactory.oneShotAggregator)
                    oneShotAggregators.add((AggregatorFactory.OneShotAggregator)aggregator);
                else if (aggregator.getAggregatorType() == AggregatorFactory.sortedAggregator)
                    sortedAggregators.add((AggregatorFactory.SortedAggregator)aggregator);    
                else
                    throw new Error("invalid aggregator type for node data binning");
            }
            
            firstValue = true;
            nullCount = 0;
        }

        /**
         * On the first value the byte store is created only if sorted aggregators exist, and
         * one-shot aggregators get binFirstValue; later values go to binValue. The push comes
         * after that branch so the first value is stored too.
         */
        public void binValue( byte value)
        {
            if (firstValue) {
                firstValue = false;
              
                // Since only the first value creates a store, a bin holds at most one store, of
                // the first value's type.
                if (sortedAggregators.size() > 0) {
                    byteValues = new ArrayByte();
                    byteValues.setGrowSizeHint(10);
                }
                    
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
                
            //for sorted binning, store value until flush
            if (sortedAggregators.size() > 0)
                byteValues.pushBack(value);
        }    
        /**
         * Same flow as the byte overload, with the store grown by defaultGrowSizeHint.
         */
        public void binValue( short value)
        {
            if (firstValue) {
                firstValue = false;
                
                if (sortedAggregators.size() > 0){
                	shortValues = new ArrayShort();
                	shortValues.setGrowSizeHint(defaultGrowSizeHint);
                }
                	
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
                
            //for sorted binning, store value until flush
            if (sortedAggregators.size() > 0)
                shortValues.pushBack(value);
        }
        
        public void binValue( int value)
        {
            if (firstValue) {
                firstValue = false;
                
                if (sortedAggregators.size() > 0){
                	intValues = new ArrayInt();
                	intValues.setGrowSizeHint(defaultGrowSizeHint);
                }
                	
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
                
            //for sorted binning, store value until flush
            if (sortedAggregators.size() > 0)
                intValues.pushBack(value);
        }
        
        public void binValue( long value)
        {
            if (firstValue) {
                firstValue = false;
                
                if (sortedAggregators.size() > 0){
                	longValues = new ArrayLong();
                	longValues.setGrowSizeHint(defaultGrowSizeHint);
                }
                	
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
                
            //for sorted binning, store value until flush
            if (sortedAggregators.size() > 0)
                longValues.pushBack(value);
        }
        
        /**
         * Float values, NaN included, reach one-shot aggregators unchanged and are kept as given
         * for the sorted ones.
         */
        public void binValue( float value)
        {
            if (firstValue) {
                firstValue = false;
                
                if (sortedAggregators.size() > 0){
                	floatValues = new ArrayFloat();
                	floatValues.setGrowSizeHint(defaultGrowSizeHint);
                }
                	
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
                
            //for sorted binning, store value until flush
            if (sortedAggregators.size() > 0)
                floatValues.pushBack(value);
        }
        
        public void binValue( double value)
        {
            if (firstValue) {
                firstValue = false;
                
                if (sortedAggregators.size() > 0){
                	doubleValues = new ArrayDouble();
                	doubleValues.setGrowSizeHint(defaultGrowSizeHint);
                }
                	
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
                
            //for sorted binning, store value until flush
            if (sortedAggregators.size() > 0)
                doubleValues.pushBack(value);
        }
        
        public void binValue( Date value)
        {
            if (firstValue) {
                firstValue = false;
                
                if (sortedAggregators.size() > 0){
                	dateValues = new ArrayDate();
                	dateValues.setGrowSizeHint(defaultGrowSizeHint);
                }
                	
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
                
            //for sorted binning, store value until flush
            if (sortedAggregators.size() > 0)
                dateValues.pushBack(value);
        }
        
        /**
         * Strings follow the same flow; sorted aggregators later receive them in natural String
         * order.
         */
        public void binValue( String value)
        {
            if (firstValue) {
                firstValue = false;
                
                if (sortedAggregators.size() > 0){
                	stringValues = new ArrayString();
                	stringValues.setGrowSizeHint(defaultGrowSizeHint);
                }
                	
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
                
            //for sorted binning, store value until flush
            if (sortedAggregators.size() > 0)
                stringValues.pushBack(value);
        }
        
        public void binValue( BigDecimal value)
        {
            if (firstValue) {
                firstValue = false;
                
                if (sortedAggregators.size() > 0){
                	bigDecimalValues = new ArrayBigDecimal();
                	bigDecimalValues.setGrowSizeHint(defaultGrowSizeHint);
                }
                	
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
                
            //for sorted binning, store value until flush
            if (sortedAggregators.size() > 0)
                bigDecimalValues.pushBack(value);
        }
 
        /**
         * Points and colors reach only one-shot aggregators: no store is made, so sorted
         * aggregators get no values for them at flush.
         */
        public void binValue( PointFloat2 value)
        {
            if (firstValue) {
                firstValue = false;
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
        }
        
        /**
         * Same one-shot-only flow as the PointFloat2 overload.
         */
        public void binValue( PointFloat3 value)
        {
            if (firstValue) {
                firstValue = false;
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
        }
        
        /**
         * Same one-shot-only flow as the PointFloat2 overload.
         */
        public void binValue( Color value)
        {
            if (firstValue) {
                firstValue = false;
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binFirstValue(value);
            }
            else {
                for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                    aggregator.binValue(value);
            }  
        }

        /**
         * Nulls only raise the count; firstValue is untouched, so the first non-null after nulls
         * still goes to binFirstValue.
         */
        public void binNull() {
            //for most aggregators, bins for values equal to null don't do anything
            //just increment the null count and keep going
            nullCount++;
        }

        /**
         * One-shot aggregators each get the null count; then the stored values, if a store exists,
         * are sorted and passed with that count to every sorted aggregator. For ints 5, 2 and 9
         * plus one null, each sorted aggregator receives nullCount 1 and the int values in
         * ascending order. A bin that saw only nulls has no store, so its sorted aggregators
         * receive nothing.
         */
        public void flushBin()
        {
            //send null count for this bin to one shot aggregator objects
            for (AggregatorFactory.OneShotAggregator aggregator : oneShotAggregators)
                aggregator.putNullCount(nullCount);

            //send bin values to sorted aggregator objects
            if (sortedAggregators.size() > 0) {
	            // Only the first non-null store in this chain is used, which is the store of the
	            // bin's first value.
	            if (byteValues != null) {
	                byte[] array = byteValues.getNativeArrayByte();
	                // The sort runs once, before the loop, so every sorted aggregator gets the
	                // same ordered array.
	                Arrays.sort(array);
	                for (AggregatorFactory.SortedAggregator aggregator : sortedAggregators)
	                    aggregator.binValues(nullCount, array);
	            }
	            else if (shortValues != null) {
	                short[] array = shortValues.getNativeArrayShort();
	                Arrays.sort(array);
	                for (AggregatorFactory.SortedAggregator aggregator : sortedAggregators)
	                    aggregator.binValues(nullCount, array);
	            }
	            else if (intValues != null) {
	                int[] array = intValues.getNativeArrayInt();
	                Arrays.sort(array);
	                for (AggregatorFactory.SortedAggregator aggregator : sortedAggregators)
	                    aggregator.binValues(nullCount, array);
	            }
	            else if (longValues != null) {
	                long[] array = longValues.getNativeArrayLong();
	                Arrays.sort(array);
	                for (AggregatorFactory.SortedAggregator aggregator : sortedAggregators)
	                    aggregator.binValues(nullCount, array);
	            }
	            else if (floatValues != null) {
	                // Arrays.sort orders -0.0f before 0.0f and puts NaN last, unlike the <
	                // comparison.
	                float[] array = floatValues.getNativeArrayFloat();
	                Arrays.sort(array);
	                for (AggregatorFactory.SortedAggregator aggregator : sortedAggregators)
	                    aggregator.binValues(nullCount, array);
	            }
	            else if (doubleValues != null) {
	                double[] array = doubleValues.getNativeArrayDouble();
	                Arrays.sort(array);
	                for (AggregatorFactory.SortedAggregator aggregator : sortedAggregators)
	                    aggregator.binValues(nullCount, array);
	            }
	            else if (dateValues != null) {
	                Date[] array = dateValues.getNativeArrayDate();
	                // Object arrays sort by compareTo with a stable sort, so equal Dates keep
	                // their arrival order.
	                Arrays.sort(array);
	                for (AggregatorFactory.SortedAggregator aggregator : sortedAggregators)
	                    aggregator.binValues(nullCount, array);
	            }
	            else if (bigDecimalValues != null) {
	                BigDecimal[] array = bigDecimalValues.getNativeArrayBigDecimal();
	                // BigDecimal sorting uses compareTo, so 2.0 and 2.00 are equal and keep their
	                // arrival order.
	                Arrays.sort(array);
	                for (AggregatorFactory.SortedAggregator aggregator : sortedAggregators)
	                    aggregator.binValues(nullCount, array);
	            }
	            else if (stringValues != null) {
	                String[] array = stringValues.getNativeArrayString();
	                // Strings sort by UTF-16 code units, putting upper-case letters before
	                // lower-case ones.
	                Arrays.sort(array);
	                for (AggregatorFactory.SortedAggregator aggregator : sortedAggregators)
	                    aggregator.binValues(nullCount, array);
	            }

            }//size > 0
        }
    }
    
    
}

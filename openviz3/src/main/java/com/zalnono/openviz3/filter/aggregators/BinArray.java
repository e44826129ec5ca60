/*
 * Keeps a flat array of bins, where each bin holds one aggregator per registered aggregator
 * factory, and turns each bin's results into typed output data arrays. A subclass sizes the bins
 * with initBins and then creates and feeds Bin objects; any position it never fills stays null.
 * flushBins pushes pending samples into the aggregators and then signals each factory that binning
 * has ended. createDataArrays walks every factory and every slice, reads each bin's result for
 * that factory's output array index into a new typed array with an optional null mask, hands the
 * arrays to the factory and releases the bins. transferDataArrays then moves those per-factory
 * arrays into one caller-supplied flat array in the requested order.
 */
package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.filter.ArrayOrderEnum;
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
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.DataArray;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class BinArray
{
  /**
   * Factories in registration order. Each Bin builds one aggregator from every factory in this
   * list, and createDataArrays and transferDataArrays iterate it, so factories should be added
   * before any Bin is constructed.
   */
  protected ArrayList<AggregatorFactory> _aggregatorFactories;
  
  /**
   * Shape of one slice. Its product is the number of bins per slice and the size of each output
   * array when no index subset is given. Only initBins sets it.
   */
  private Dimensions dimensions = null;
  /**
   * Total bins across all slices: the dimension product times the slice count. For example,
   * dimensions of 4 by 3 with 2 slices give 24 bins.
   */
  protected int _numBins = 0;
  /**
   * Number of slices stacked in _bins; each slice yields its own output array per factory.
   */
  protected int _numSlices;
  /**
   * Bins are stored slice after slice, so slice s occupies positions s*product through
   * (s+1)*product-1. Entries stay null until a subclass fills them, and a null entry becomes a
   * null output value.
   */
  protected Bin _bins[] = null;

  /**
   * Flushes bins. Should be called before creating output data arrays to make
   * sure that all samples have been aggregated into their bins.
   * Afterwards every aggregator factory is told that binning has ended.
   */

  public void flushBins()
  {
    // go through all the bins and flush them
    int numBins;
    numBins = _numBins;
    for(int i=0 ; i < numBins; i++)
    {
      // Positions that were never filled stay null and are skipped here.
      if (_bins[i] != null)
        _bins[i].flushBin();
    }
    // Factories are notified only after every bin has flushed, so endBinning runs after all
    // pending samples have reached the aggregators.
    Iterator<AggregatorFactory> iter = _aggregatorFactories.iterator();
    while (iter.hasNext()) 
        iter.next().endBinning();        
  }

  /**
   * Starts with no factories and no bin array; initBins must run before bins can be stored or
   * output arrays built.
   */
  public BinArray() {
    _aggregatorFactories = new ArrayList<AggregatorFactory>();
  }
    
  /**
   * One bin's set of aggregators, keyed by each factory's output array index, so a result is
   * looked up by the index of the output array it will fill.
   */
  abstract static class Bin  {
    protected HashMap <Integer, AggregatorFactory.Aggregator> _aggregators;

    /**
     * One aggregator is created per factory, in list order. If two factories report the same
     * output array index, the later factory's aggregator replaces the earlier one in the map.
     */
    public Bin(List<AggregatorFactory> aggregatorFactories) {
      _aggregators = new HashMap<Integer, AggregatorFactory.Aggregator>();

      Iterator<AggregatorFactory> iter = aggregatorFactories.iterator();
      while (iter.hasNext())
      {
        AggregatorFactory af;
        
        af = iter.next();
        int outputArrayIndex;
        
        outputArrayIndex = af.getOutputArrayIndex();
        
        AggregatorFactory.Aggregator aggregator = af.createAggregator();
        _aggregators.put(new Integer(outputArrayIndex), aggregator);
      }
    }
    
    // returns the results of the aggregators
    
    public byte getByteResult(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      // Boxes the index to look up the aggregator; every typed getter below follows this same
      // lookup pattern.
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      // An index with no aggregator raises an Error instead of returning a default value.
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getByteResult();
    }

    public short getShortResult(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getShortResult();
    }
    
    public int getIntResult(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getIntResult();
    }
    
    public long getLongResult(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getLongResult();
    }
    
    public float getFloatResult(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getFloatResult();
    }
    
    public double getDoubleResult(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getDoubleResult();
    }
    
    public java.util.Date getDateResult(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getDateResult();
    }
    
    public String getStringResult(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getStringResult();
    }
    
    public java.math.BigDecimal getCurrencyResult(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getCurrencyResult();
    }
    
    public Color getColorResult(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getColorResult();
    }
    
    public PointFloat2 getPointFloat2Result(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getPointFloat2Result();
    }
    
    public PointFloat3 getPointFloat3Result(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.getPointFloat3Result();
    }
    
    /**
     * Reports whether the aggregator produced a value. createDataArrays checks this before calling
     * a typed getter and records a null when it is false.
     */
    public boolean hasResult(int outputArrayIndex) {
      AggregatorFactory.Aggregator aggregator;
      
      aggregator = _aggregators.get(new Integer(outputArrayIndex));
      if (aggregator == null)
        throw new Error("failed to find aggregator for given output data array index");
      
      return aggregator.hasResult();      
    }
    
    /**
     * Does nothing by default; a subclass that buffers samples overrides it so flushBins can push
     * them into the aggregators.
     */
    public void flushBin() {};
  }
  
  /**
   * Lets callers ask whether the bin at an index holds data; the test itself is left to the
   * subclass.
   */
  public abstract boolean isBinEmpty(int index);

  protected void initBins(Dimensions dims)
    {
      // Single-slice case, where the bin count equals the dimension product.
      initBins(dims, 1);
    }

  /**
   * Allocates a fresh bin array with every entry null, replacing any previous bins; the Bin
   * objects themselves are created elsewhere.
   */
  protected void initBins(Dimensions dims, int numSlices)
  {
    dimensions = dims;
    _numSlices = numSlices;
    // For example, dimensions of 10 by 10 with 3 slices give 300 bins.
    _numBins = dimensions.calculateProduct() * numSlices;
    _bins = new Bin[_numBins];
  }
  
  /**
   * Drops every Bin so its aggregators can be reclaimed. _numBins keeps its value, so initBins
   * must run again before bins are reused.
   */
  protected void clearBinArray() {
    for(int i=0 ; i < _numBins; i++)
    {
      _bins[i] = null;
    }

    _bins = null;
  }
  
  /**
   * Builds output arrays covering every bin of every slice, each shaped like the full slice
   * dimensions.
   */
  public void createDataArrays()  {
    createDataArrays(null);
  }
    
  /**
   * With an index list, each output array holds only the listed bins, in the given order, and the
   * same positions are read in every slice. Each factory gains one DataArray per slice, in slice
   * order. The bins are released at the end, so this can run only once per initBins.
   */
  public void createDataArrays(ArrayInt indices)  {
    int y;
    int numBrickValues;
    int zOffset;
    int numBins;
    int numSlices;
    int arrayIndex;
    int sliceIndex;
    Array array = null;
    Dimensions arrayDimensions;

    // Bins per slice, which is also the stride between slices in _bins.
    numBrickValues = dimensions.calculateProduct(); 
    // Without an index list, every bin of a slice is read in order and the output keeps the
    // slice's shape.
    if (indices == null) {
        numBins = numBrickValues;
        arrayDimensions = dimensions;
    }
    else {
        // The output size follows the index count, not the slice shape: an index list of 5 values
        // gives 5-value arrays.
        numBins = indices.getNumValues();
        arrayDimensions = new Dimensions(numBins);
    }
    numSlices = _numSlices;

    Iterator<AggregatorFactory> iter = _aggregatorFactories.iterator();
    while (iter.hasNext())
    {
      AggregatorFactory af;
      Class type;
      int outputArrayIndex;
	    
      af = iter.next();
      type = af.getOutputType();
      outputArrayIndex = af.getOutputArrayIndex();
      // Reset for each factory because every factory reads all slices starting from the beginning
      // of _bins.
      zOffset = 0;

      for(sliceIndex = 0; sliceIndex < numSlices; sliceIndex++)
      {
        // for each slice a NullMask defines which values of the output array are null
        NullMask nullMask = null;
	    		
        // The factory's output type chooses which typed array is built and which Bin getter is
        // called; the branches differ only in that choice, and a type outside this list raises an
        // Error.
        if (type == byte.class)
        {
          ArrayByte arrayByte;
	      		
          arrayByte = new ArrayByte(new Dimensions(arrayDimensions));
          array = arrayByte;
	      		
          // y and arrayIndex advance together. y gives the bin position when there is no index
          // list; arrayIndex selects both the list entry and the output position.
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            // The bin position is the slice-local position plus the slice offset. For a slice of 4
            // bins and 2 slices with indices {0, 3}, slice 0 reads bins 0 and 3, and slice 1 reads
            // bins 4 and 7.
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            // A null bin received no samples, so its output value is marked null.
            if (_bins[yFinal] != null) {
	    				
              // For primitive types the value is written only when the aggregator has a result;
              // otherwise that position is left unwritten and flagged in the mask.
              if (_bins[yFinal].hasResult(outputArrayIndex))
                arrayByte.setValue(arrayIndex, _bins[yFinal].getByteResult(outputArrayIndex));
              else  {
                // The mask is created at the first null, so a slice in which every value is
                // present ends with no null mask at all.
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }	      			
        }
        else if (type == short.class)
        {
          ArrayShort arrayShort;
	      		
          arrayShort = new ArrayShort(new Dimensions(arrayDimensions));
          array = arrayShort;
	      		
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            if (_bins[yFinal] != null) {
	    				
              if (_bins[yFinal].hasResult(outputArrayIndex))
                arrayShort.setValue(arrayIndex, _bins[yFinal].getShortResult(outputArrayIndex));
              else  {
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }	      			
        }
        else if (type == int.class)
        {
          ArrayInt arrayInt;
	      		
          arrayInt = new ArrayInt(new Dimensions(arrayDimensions));
          array = arrayInt;
	      		
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            if (_bins[yFinal] != null) {
	    				
              if (_bins[yFinal].hasResult(outputArrayIndex))
                arrayInt.setValue(arrayIndex, _bins[yFinal].getIntResult(outputArrayIndex));
              else  {
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }	      			
        }
        else if (type == long.class)
        {
          ArrayLong arrayLong;
	      		
          arrayLong = new ArrayLong(new Dimensions(arrayDimensions));
          array = arrayLong;
	      		
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            if (_bins[yFinal] != null) {
	    				
              if (_bins[yFinal].hasResult(outputArrayIndex))
                arrayLong.setValue(arrayIndex, _bins[yFinal].getLongResult(outputArrayIndex));
              else  {
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }	      			
        }
        else if (type == float.class)
        {
          ArrayFloat arrayFloat;
	      		
          arrayFloat = new ArrayFloat(new Dimensions(arrayDimensions));
          array = arrayFloat;
	      		
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            if (_bins[yFinal] != null) {
	    				
              if (_bins[yFinal].hasResult(outputArrayIndex))
                arrayFloat.setValue(arrayIndex, _bins[yFinal].getFloatResult(outputArrayIndex));
              else  {
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }	      			
        }
        else if (type == double.class)
        {
          ArrayDouble arrayDouble;
	      		
          arrayDouble = new ArrayDouble(new Dimensions(arrayDimensions));
          array = arrayDouble;
          
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            if (_bins[yFinal] != null) {
              if (_bins[yFinal].hasResult(outputArrayIndex))
                arrayDouble.setValue(arrayIndex, _bins[yFinal].getDoubleResult(outputArrayIndex));
              else  {
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }
        }
        else if (type == java.math.BigDecimal.class)
        {
          ArrayBigDecimal arrayBigDecimal;
	      		
          arrayBigDecimal = new ArrayBigDecimal(new Dimensions(arrayDimensions));
          array = arrayBigDecimal;
	      		
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            if (_bins[yFinal] != null) {
	    				
              // Object-valued results are also marked null when the getter returns null, even
              // though hasResult was true.
              if (_bins[yFinal].hasResult(outputArrayIndex))  {
                java.math.BigDecimal b;
                
                b = _bins[yFinal].getCurrencyResult(outputArrayIndex);
                if (b != null)
                  arrayBigDecimal.setValue(arrayIndex, b);
                else {
                  if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                  nullMask.setNull(arrayIndex, true);
                }
              }
              else  {
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }	      			
        }
        else if (type == String.class)
        {
          ArrayString arrayString;
	      		
          arrayString = new ArrayString(new Dimensions(arrayDimensions));
          array = arrayString;
	      		
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            if (_bins[yFinal] != null) {
	    				
              if (_bins[yFinal].hasResult(outputArrayIndex))  {
                String b;
                
                b = _bins[yFinal].getStringResult(outputArrayIndex);
                if (b != null)
                  arrayString.setValue(arrayIndex, b);
                else {
                  if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(arrayDimensions));
                  
                  nullMask.setNull(arrayIndex, true);
                }
              }
              else  {
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }	      			
        }
        else if (type == Color.class)
        {
          ArrayColor arrayColor;
	      		
          arrayColor = new ArrayColor(new Dimensions(arrayDimensions));
          array = arrayColor;
	      		
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            if (_bins[yFinal] != null) {
	    				
              if (_bins[yFinal].hasResult(outputArrayIndex))  {
                Color b;
                
                b = _bins[yFinal].getColorResult(outputArrayIndex);
                if (b != null)
                  arrayColor.setValue(arrayIndex, b);
                else {
                  if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                  nullMask.setNull(arrayIndex, true);
                }
              }
              else  {
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }	      			
        }            
        else if (type == PointFloat2.class)
        {
          ArrayPointFloat2 arrayPointFloat2;
	      		
          arrayPointFloat2 = new ArrayPointFloat2(new Dimensions(arrayDimensions));
          array = arrayPointFloat2;
	      		
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            if (_bins[yFinal] != null) {
	    				
              if (_bins[yFinal].hasResult(outputArrayIndex))  {
                PointFloat2 p;
                
                p = _bins[yFinal].getPointFloat2Result(outputArrayIndex);
                if (p != null)
                  arrayPointFloat2.setValue(arrayIndex, p);
                else {
                  if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                  nullMask.setNull(arrayIndex, true);
                }
              }
              else  {
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }	      			
        }            
        else if (type == PointFloat3.class)
        {
          ArrayPointFloat3 arrayPointFloat3;
	      		
          arrayPointFloat3 = new ArrayPointFloat3(new Dimensions(arrayDimensions));
          array = arrayPointFloat3;
	      		
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            if (_bins[yFinal] != null) {
	    				
              if (_bins[yFinal].hasResult(outputArrayIndex))  {
                PointFloat3 p;
                
                p = _bins[yFinal].getPointFloat3Result(outputArrayIndex);
                if (p != null)
                  arrayPointFloat3.setValue(arrayIndex, p);
                else {
                  if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                  nullMask.setNull(arrayIndex, true);
                }
              }
              else  {
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }	      			
        }            
        else if (type == java.util.Date.class)
        {
          ArrayDate arrayDate;
	      		
          arrayDate = new ArrayDate(new Dimensions(arrayDimensions));
          array = arrayDate;
	      		
          for(y=0, arrayIndex = 0; y < numBins; y++, arrayIndex++)
          {
            int yFinal;
            yFinal = (indices == null ? y : indices.getValue(arrayIndex)) + zOffset;
            if (_bins[yFinal] != null) {
	    				
              if (_bins[yFinal].hasResult(outputArrayIndex))  {
                java.util.Date d;
                
                d = _bins[yFinal].getDateResult(outputArrayIndex);
                if (d != null)
                  arrayDate.setValue(arrayIndex, d);
                else {
                  if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                  nullMask.setNull(arrayIndex, true);
                }
              }
              else  {
                if (nullMask == null)
                  nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				    
                nullMask.setNull(arrayIndex, true);
              }
            }
            else {
              if (nullMask == null)
                nullMask = new NullMask(new Dimensions(arrayDimensions));
	    				
              nullMask.setNull(arrayIndex, true);
            }
          }	      			
        }            
        else
          throw new Error("unknown output bin value type returned by aggregator");

        // Moves to the next slice's block of bins; with 4 bins per slice the offset goes 0, 4, 8.
        zOffset += numBrickValues;

        // create a DataArray object for this slice and add it to the
        // output data arrays of the aggregator factory
        DataArray da;
            
        // Wraps the typed array built for this slice; nullMask is still null if no position was
        // null.
        da = new DataArray(array);
        da.setNullMask(nullMask);
        // Arrays are appended in slice order, and transferDataArrays relies on that order when
        // placing them.
        af.addOutputDataArray(da);      
      }
    }
    // Releases the bins once every factory has its arrays; calling this method again before
    // initBins would find no bins.
    clearBinArray();
  }
  
  /**
   * Places the aggregated data arrays into a flat data array in metric major order.
   * 
   * @param dataArrays array that will have the aggregated data arrays placed in it
   */
  
  public void transferDataArrays(DataArray dataArrays[])
  {
    // Default order; the two-argument form shows the positions this produces.
    transferDataArrays(dataArrays, ArrayOrderEnum.METRIC_MAJOR);
  }
  
  /**
   * Places the aggregated data arrays into a flat data array in the given order.
   * 
   * @param dataArrays array that will have the aggregated data arrays placed in it
   * @param orderEnum order of the arrays in dataArrays
   */
  
  public void transferDataArrays(DataArray dataArrays[], ArrayOrderEnum orderEnum)
  {
    int i;
    int increment;
    
    // add the data arrays from each aggregator factory to the output dataArrays list
    i = 0;
    // Each factory's output array index serves as its metric position. The layout assumes
    // dataArrays.length equals the number of distinct output array indices times _numSlices.
    Iterator<AggregatorFactory> iter = _aggregatorFactories.iterator();
    while (iter.hasNext()) {
      AggregatorFactory af = iter.next();
      
      // Despite its name, numArrays holds the factory's output array index, which decides where
      // that factory's arrays start.
      int numArrays = af.getOutputArrayIndex();
      
      if (orderEnum == ArrayOrderEnum.SLICE_MAJOR) {
        // Here a factory's slices sit next to each other. With 3 factories and 2 slices, the
        // factory with index 1 fills positions 2 and 3.
        i = numArrays * _numSlices;
        increment = 1;
      }
      else {
        // Otherwise one factory's slices are spaced one group apart. With a 6-entry array and 2
        // slices the step is 3, so index 1 fills positions 1 and 4, and each group of 3 holds
        // every factory's array for one slice.
        i = numArrays;
        increment = dataArrays.length / _numSlices;
      }
            
      // Arrays arrive in the slice order in which createDataArrays added them, so the first one
      // goes to slice 0's position.
      Iterator daIter = af.getOutputDataArrays().iterator();
      while (daIter.hasNext()) {
        DataArray da;
        
        da = (DataArray) daIter.next();
        dataArrays[i] = da;
        i += increment;
      }
      // Empties the factory's list, so a second transfer writes nothing for that factory and
      // leaves those entries as they were.
      af.clearOutputDataArrays();
    }
  }
  
  /**
   * Returns the list of aggregator factories.
   */
  
  public List<AggregatorFactory> getAggregatorFactories() {
    // Returns the field itself, not a copy, so factories added through it are used by bins built
    // later.
    return _aggregatorFactories;
  }
}

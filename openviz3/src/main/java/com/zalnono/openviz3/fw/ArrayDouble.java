package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

//##########################################################//
// Class definition                                         //
//##########################################################//

public class ArrayDouble extends Array
{
    ////////////////////////////////////////////////////////////////////////////////
    //
    // Constructors and related
    //
    ////////////////////////////////////////////////////////////////////////////////

    public ArrayDouble()
    {
        super(Double.TYPE, null, null);
        // _array is a typed view of _data, which the base constructor sets up. It is re-read after
        // super so the accessors and the base class share storage.
        _array = (double[])_data;
    }
    
    public ArrayDouble(Dimensions dims)
    {
        super(Double.TYPE, null, dims);            
        _array = (double[])_data;
    }
    
    public ArrayDouble(double[] data, Dimensions dims)
    {
        super(Double.TYPE, data, dims);    
        _array = (double[])_data;
    }

    public ArrayDouble(double[] data, Dimensions dims, boolean copy)
    {
        super(Double.TYPE, data, dims, copy);           
        _array = (double[])_data;     
    }

    public ArrayDouble(double[] data)
    {
        super(Double.TYPE, data, null);
        _array = (double[])_data;
    }

    public ArrayDouble(double[] data, boolean copy)
    {
        super(Double.TYPE, data, null, copy);
        _array = (double[])_data;
    }
    
    // Copy constructor; converts the data to double if it has another type
    public ArrayDouble(Array copyArray)
    {
        super(copyArray);
        // Double data from the copy is used directly. Other types are converted, and _type and
        // _data are switched so the base class holds the converted values.
        if (_type == Double.TYPE)
            _array = (double[])_data;
        else
        {
            try
            {
                _array = (double[])ArrayConvert.convert(_data, Double.TYPE);
            }
            catch (Throwable t)
            {
                // Any Throwable during conversion, including an Error, becomes ComponentException
                // code 2, without the cause.
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED, 
                    "Failed to convert array when copying");
            }
            // Set only after a successful conversion. _data and _array are then one array.
            _type = Double.TYPE;
            _data = _array;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Methods related to setting and resetting the array size
    //
    ////////////////////////////////////////////////////////////////////////////////

    // Resizes the array and refreshes the typed reference to the data
    @Override
    public void setNumValues(int numValues)
    {
        // Allocate the array
        super.setNumValues(numValues);
        // The base resize may replace _data, so the typed view is refreshed. Without this, values
        // would be read from and written to the old array.
        _array = (double[])_data;
    }

    // Reads the value at index, relative to _minIndex
    public final double getValue(int index)  
    { 
        // Only Java's bounds check applies. With _minIndex 5, getValue(0) reads _array[5].
        return _array[_minIndex + index]; 
    }
    
    // Writes the value at index, relative to _minIndex
    public final void setValue(int index, double value)  
    { 
        _array[_minIndex + index] = value;
    }
    
    protected double[] _array;


    /**
     * @return a new array with type replaced with
     *     ArrayDouble
     */
    public final ArrayDouble cloneDouble()
    {
        // The clone passes through the copy constructor, which converts only when its type is not
        // double.
        return new ArrayDouble((Array)clone());
    }

    /**
     * @return an ArrayDouble made from {@link Array#pseudoclone}
     */
    public final ArrayDouble pseudocloneDouble()
    {
        return new ArrayDouble(super.pseudoclone());
    }

    /**
     * @param startIndex int
     * @param endIndex int
     * @return an ArrayDouble representing a subset of the original array.
     */
    public final ArrayDouble getSubarrayDouble(int startIndex, int endIndex)
    {
        return new ArrayDouble(super.getSubarray(startIndex, endIndex));
    }

    /**
     * @param startIndex Dimensions
     * @param endIndex Dimensions
     * @return an ArrayDouble representing a section of the original array.
     */
    public final ArrayDouble getSectionDouble(Dimensions startIndex, 
        Dimensions endIndex)
    {
        return new ArrayDouble(super.getSection(startIndex, endIndex));
    }

    /**
     * @param indices an ArrayInt object containing the indices of the values to retrieve.
     * @return an ArrayDouble containing the values of the original array at the specified indices.
     */
    public final ArrayDouble getValuesAtIndicesDouble(ArrayInt indices)
    {
        return new ArrayDouble(super.getValuesAtIndices(indices));
    }

    /**
     * Obtains the non-null array values into a new array.
     * @param nullMask a Null Mask object containing null value information for this array
     * @return    an ArrayDouble holding the non-null values.
     */
    public final ArrayDouble getNonNullValuesDouble(NullMask nullMask)
    {
        return new ArrayDouble(super.getNonNullValues(nullMask));
    }

    /**
     *  Gets the components of this array as a Java array.
     * 
     * @return    double[] Array        The Java array that contains all of the components of this array.
     */
    public final double[] getNativeArrayDouble()
    {
        return (double[])super.getNativeArray();
    }

    /**
     * @return iterator pointing to the first element of this array
     */
    public final ArrayIteratorDouble begin()
    {
        return new ArrayIteratorDouble(this);
    }

    /**
     * @return iterator pointing beyond the last element of this array
     */
    public final ArrayIteratorDouble end()
    {
        ArrayIteratorDouble j = new ArrayIteratorDouble(this);
        j.toEnd();
        return j;
    }
    
    /**
     * Resets the number of values contained in the array.
     * @param numValues the new number of values to allocate in the array. 
     */
    public final void resetSize(int numValues)
    {
        setNumValues(numValues);
    }

    /** 
     * Sets the number of values contained in the array, like {@link #resetSize(int)}.
     * @param numValues the new number of values to allocate in the array. 
     */
    final public void growTo(int numValues)
    {
        // Same as resetSize. numValues is not required to be larger than the current size.
        setNumValues(numValues);
    }
    
    /**
     * This method is to be called only on a 1-D array. It takes a value and
     * adds it to the end of the array, growing the array if necessary. Because the array might
     * be reallocated, this operation invalidates all of the iterators for this array.
     * @param value the new value to add to the array. 
     * @return    the offset of the newly added value.
     * @throws  ComponentException if the array is not 1-D, is a subarray or cannot be extended.
     */
    public final int pushBack(double value)
    {
        // Both checks run before any change, so a rejected call leaves the array as it was.
        if (_dimensions.getNumDimensions() != 1)
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_MULTIDIM_ARRAY, 
                "pushBack may be used on 1-dimensional array only");  
        if (super.isSubarray())
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_SUBARRAY, 
                "pushBack may be not used on a subarray");  

        // array full?
        if (_maxIndex >= (_length-1))
        {
            // extend array
            try
            {
                // Saved so the new value follows the last stored one, whatever the resize does to
                // _maxIndex.
                int savedIndex = _maxIndex;
                // Growth is by chunks. With _length 10 and _growSize 4 the array becomes 14. With
                // a growth factor of 1.5 the next chunk is 6, since the int cast truncates.
                setNumValues(_length + _growSize);
                _growSize = (int)(_growSize * Array._chunkSizeGrowthFactor);
                // keep _maxIndex as it was before the resize
                _maxIndex = savedIndex;
            }
            catch (Throwable t)
            {
                // _growSize changes only after a successful resize. Any Throwable, including
                // OutOfMemoryError, is reported as code 38.
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FAILED, 
                    "pushBack failed to extend array");  
            }
        }
        // _maxIndex names the last stored value. Incrementing first makes it, and the return
        // value, the new value's offset.
        _maxIndex++;
        _array[_maxIndex] = value;
        // Dimension 0 holds the count of stored values, not the allocated _length.
        _dimensions.setDimension(0, _maxIndex+1);

        return _maxIndex;
    }
    
    // Lists at most the first ten values
    @Override
    public String toString()
    {
           String str = "{";
           // At most ten values are listed, with no marker for the rest. An empty array yields
           // "{}".
           int numVals = (getNumValues() < 10) ? getNumValues() : 10;
           if (numVals == 0)
               return str + "}";
           for(int i=0; i<numVals-1; i++)
           {
               str += _array[_minIndex + i] + ",";
           }
           // The last value takes the closing brace instead of a comma. Values 1 and 2.5 give
           // "{1.0,2.5}".
           str += _array[_minIndex + numVals-1] + "}";

           return str;

    }

}

package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

//##########################################################//
// Class definition                                          //
//##########################################################//

public class ArrayByte extends Array
{
    ////////////////////////////////////////////////////////////////////////////////
    //
    // Constructors and related
    //
    ////////////////////////////////////////////////////////////////////////////////

    public ArrayByte()
    {
        super(Byte.TYPE, null, null);
        // _array is a typed view of _data, the storage the base constructor sets up. Each
        // constructor refreshes it after super so the base class and the accessors share one
        // array.
        _array = (byte[])_data;
    }
    
    public ArrayByte(Dimensions dims)
    {
        super(Byte.TYPE, null, dims);            
        _array = (byte[])_data;
    }
    
    public ArrayByte(byte[] data, Dimensions dims)
    {
        super(Byte.TYPE, data, dims);    
        _array = (byte[])_data;
    }

    public ArrayByte(byte[] data, Dimensions dims, boolean copy)
    {
        super(Byte.TYPE, data, dims, copy);           
        _array = (byte[])_data;     
    }

    public ArrayByte(byte[] data)
    {
        super(Byte.TYPE, data, null);
        _array = (byte[])_data;
    }

    public ArrayByte(byte[] data, boolean copy)
    {
        super(Byte.TYPE, data, null, copy);
        _array = (byte[])_data;
    }
    
    // Copy constructor; converts the data to byte if it has another type
    public ArrayByte(Array copyArray)
    {
        super(copyArray);
        // If the source is already byte, the copied data is kept. Otherwise it is converted, and
        // _type and _data are switched so the base class sees the converted array.
        if (_type == Byte.TYPE)
            _array = (byte[])_data;
        else
        {
            try
            {
                _array = (byte[])ArrayConvert.convert(_data, Byte.TYPE);
            }
            catch (Throwable t)
            {
                // Any Throwable from the conversion, including an Error, becomes
                // ComponentException code 2, and the cause is dropped.
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED, 
                    "Failed to convert array when copying");
            }
            // This runs only after the conversion succeeded, and leaves _data and _array as the
            // same object.
            _type = Byte.TYPE;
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
        // The base resize may allocate a new _data, so the typed view is re-read. A stale view
        // would keep writing to the discarded array.
        _array = (byte[])_data;
    }

    // Reads the value at index, relative to _minIndex
    public final byte getValue(int index)  
    { 
        // Java's own bounds check is the only one here. With _minIndex 3, getValue(2) reads
        // _array[5].
        return _array[_minIndex + index]; 
    }
    
    // Writes the value at index, relative to _minIndex
    public final void setValue(int index, byte value)  
    { 
        _array[_minIndex + index] = value;
    }
    
    protected byte[] _array;

    /**
     * @return a new array with type replaced with
     *     ArrayByte
     */
    public final ArrayByte cloneByte()
    {
        // The clone passes through the copy constructor, which converts only if its type is not
        // byte.
        return new ArrayByte((Array)clone());
    }

    /**
     * @return an ArrayByte made from {@link Array#pseudoclone}
     */
    public final ArrayByte pseudocloneByte()
    {
        return new ArrayByte(super.pseudoclone());
    }

    /**
     * @param startIndex int
     * @param endIndex int
     * @return an ArrayByte representing a subset of the original array.
     */
    public final ArrayByte getSubarrayByte(int startIndex, int endIndex)
    {
        return new ArrayByte(super.getSubarray(startIndex, endIndex));
    }

    /**
     * @param startIndex Dimensions
     * @param endIndex Dimensions
     * @return an ArrayByte representing a section of the original array.
     */
    public final ArrayByte getSectionByte(Dimensions startIndex, 
        Dimensions endIndex)
    {
        return new ArrayByte(super.getSection(startIndex, endIndex));
    }

    /**
     * @param indices an ArrayInt object containing the indices of the values to retrieve.
     * @return an ArrayByte containing the values of the original array at the specified indices.
     */
    public final ArrayByte getValuesAtIndicesByte(ArrayInt indices)
    {
        return new ArrayByte(super.getValuesAtIndices(indices));
    }

    /**
     * Obtains the non-null array values into a new array.
     * @param nullMask a Null Mask object containing null value information for this array
     * @return    an ArrayByte holding the non-null values.
     */
    public final ArrayByte getNonNullValuesByte(NullMask nullMask)
    {
        return new ArrayByte(super.getNonNullValues(nullMask));
    }

    /**
     *  Gets the components of this array as a Java array.
     * 
     * @return    byte[] Array        The Java array that contains all of the components of this array.
     */
    public final byte[] getNativeArrayByte()
    {
        return (byte[])super.getNativeArray();
    }

    /**
     * @return iterator pointing to the first element of this array
     */
    public final ArrayIteratorByte begin()
    {
        return new ArrayIteratorByte(this);
    }

    /**
     * @return iterator pointing beyond the last element of this array
     */
    public final ArrayIteratorByte end()
    {
        ArrayIteratorByte j = new ArrayIteratorByte(this);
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
        // This is the same as resetSize. A smaller numValues is not rejected.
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
    public final int pushBack(byte value)
    {
        // The checks come before any change, so a rejected call leaves the array as it was.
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
                // Kept so that the append continues right after the last stored value, whatever
                // the resize does to _maxIndex.
                int savedIndex = _maxIndex;
                // The array grows by chunks. With _length 8 and _growSize 8 it grows to 16. With a
                // growth factor of 2 the next chunk is 16. The int cast truncates fractions.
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
        // Dimension 0 is the number of stored values, which can be less than the allocated
        // _length.
        _dimensions.setDimension(0, _maxIndex+1);

        return _maxIndex;
    }
    
    // Lists at most the first ten values
    @Override
    public String toString()
    {
           String str = "{";
           // At most ten values are listed, with nothing marking the rest. An empty array gives
           // "{}".
           int numVals = (getNumValues() < 10) ? getNumValues() : 10;
           if (numVals == 0)
               return str + "}";
           for(int i=0; i<numVals-1; i++)
           {
               str += getValue(i) + ",";
           }
           // The last value gets the closing brace instead of a comma. Bytes 1 and -2 give
           // "{1,-2}".
           str += getValue(numVals-1) + "}";

           return str;

    }

}

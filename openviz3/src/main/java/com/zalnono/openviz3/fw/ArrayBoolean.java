package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

//##########################################################//
// Class definition                                         //
//##########################################################//

public class ArrayBoolean extends Array
{
    ////////////////////////////////////////////////////////////////////////////////
    //
    // Constructors and related
    //
    ////////////////////////////////////////////////////////////////////////////////

    public ArrayBoolean()
    {
        super(Boolean.TYPE, null, null);
        // _array is a typed view of _data, the storage the base constructor sets up. Every
        // constructor has to refresh it after super so that getValue and setValue use the same
        // array as the base class.
        _array = (boolean[])_data;
    }
    
    public ArrayBoolean(Dimensions dims)
    {
        super(Boolean.TYPE, null, dims);            
        _array = (boolean[])_data;
    }
    
    public ArrayBoolean(boolean[] data, Dimensions dims)
    {
        super(Boolean.TYPE, data, dims);    
        _array = (boolean[])_data;
    }

    public ArrayBoolean(boolean[] data, Dimensions dims, boolean copy)
    {
        super(Boolean.TYPE, data, dims, copy);           
        _array = (boolean[])_data;     
    }

    public ArrayBoolean(boolean[] data)
    {
        super(Boolean.TYPE, data, null);
        _array = (boolean[])_data;
    }

    public ArrayBoolean(boolean[] data, boolean copy)
    {
        super(Boolean.TYPE, data, null, copy);
        _array = (boolean[])_data;
    }
    
    // Copy constructor; converts the data to boolean if it has another type
    public ArrayBoolean(Array copyArray)
    {
        super(copyArray);
        // If the source already holds booleans, the copied data is used as is. Otherwise it is
        // converted, and both _type and _data are switched over so the base class and _array
        // agree.
        if (_type == Boolean.TYPE)
            _array = (boolean[])_data;
        else
        {
            try
            {
                _array = (boolean[])ArrayConvert.convert(_data, Boolean.TYPE);
            }
            catch (Throwable t)
            {
                // Any failure during conversion, including an Error, is reported as
                // ComponentException code 2. The original cause is not attached.
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED, 
                    "Failed to convert array when copying");
            }
            // These are set only after the conversion succeeded. _data is pointed at the converted
            // array so that it and _array stay the same object.
            _type = Boolean.TYPE;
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
        // The base resize can replace _data with a new array, so the view must be re-read here.
        // Without this, reads and writes would go to the old storage.
        _array = (boolean[])_data;
    }

    // Reads the value at index, relative to _minIndex
    public final boolean getValue(int index)  
    { 
        // There is no check against _maxIndex. An index past the physical length throws
        // ArrayIndexOutOfBoundsException. With _minIndex 5, getValue(0) reads _array[5].
        return _array[_minIndex + index]; 
    }
    
    // Writes the value at index, relative to _minIndex
    public final void setValue(int index, boolean value)  
    { 
        _array[_minIndex + index] = value;
    }
    
    protected boolean[] _array;


    /**
     * @return a clone of this array as an ArrayByte
     */
    public final ArrayByte cloneByte()
    {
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
     * @return    boolean[] Array        The Java array that contains all of the components of this array.
     */
    public final boolean[] getNativeArrayByte()
    {
        return (boolean[])super.getNativeArray();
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
        // This takes the same path as resetSize. numValues is not required to exceed the current
        // size.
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
    public final int pushBack(boolean value)
    {
        // Both checks run before anything is changed, so a rejected call leaves the array
        // untouched.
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
                // Saved so that the new value goes right after the last stored one, whatever the
                // resize does to _maxIndex.
                int savedIndex = _maxIndex;
                // The array grows by a chunk, not by one. With _length 10 and _growSize 4 it grows
                // to 14. With a growth factor of 1.5 the next chunk is 6, because the int cast
                // truncates.
                setNumValues(_length + _growSize);
                _growSize = (int)(_growSize * Array._chunkSizeGrowthFactor);
                // keep _maxIndex as it was before the resize
                _maxIndex = savedIndex;
            }
            catch (Throwable t)
            {
                // _growSize is enlarged only when the resize succeeded. Any Throwable, including
                // OutOfMemoryError, becomes code 38.
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FAILED, 
                    "pushBack failed to extend array");  
            }
        }
        // _maxIndex is the offset of the last stored value, so it is incremented before the store
        // and then names the new value.
        _maxIndex++;
        _array[_maxIndex] = value;
        // Dimension 0 holds the count of stored values, not the allocated _length, which may be
        // larger.
        _dimensions.setDimension(0, _maxIndex+1);

        return _maxIndex;
    }
    
    // Lists at most the first ten values
    @Override
    public String toString()
    {
           String str = "{";
           // At most ten values are shown, with no marker for the rest. An empty array yields
           // "{}".
           int numVals = (getNumValues() < 10) ? getNumValues() : 10;
           if (numVals == 0)
               return str + "}";
           for(int i=0; i<numVals-1; i++)
           {
               str += _array[_minIndex + i] + ",";
           }
           // The last value is written outside the loop so it gets the closing brace instead of a
           // trailing comma. Two values true and false give "{true,false}".
           str += _array[_minIndex + numVals-1] + "}";

           return str;

    }

}

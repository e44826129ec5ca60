package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

import java.util.Date;

//##########################################################//
// Class definition                                         //
//##########################################################//

public class ArrayDate extends Array
{
    ////////////////////////////////////////////////////////////////////////////////
    //
    // Constructors and related
    //
    ////////////////////////////////////////////////////////////////////////////////

    public ArrayDate()
    {
        super(Date.class, null, null);
        // _array is a typed view of _data, which the base constructor prepares. It is refreshed
        // after every super call so both refer to one array.
        _array = (Date[])_data;
    }
    
    public ArrayDate(Dimensions dims)
    {
        super(Date.class, null, dims);            
        _array = (Date[])_data;
    }
    
    public ArrayDate(Date[] data, Dimensions dims)
    {
        super(Date.class, data, dims);    
        _array = (Date[])_data;
    }

    public ArrayDate(Date[] data, Dimensions dims, boolean copy)
    {
        super(Date.class, data, dims, copy);           
        _array = (Date[])_data;     
    }

    public ArrayDate(Date[] data)
    {
        super(Date.class, data, null);
        _array = (Date[])_data;
    }

    public ArrayDate(Date[] data, boolean copy)
    {
        super(Date.class, data, null, copy);
        _array = (Date[])_data;
    }
    
    // Copy constructor; converts the data to Date if it has another type
    public ArrayDate(Array copyArray)
    {
        super(copyArray);
        // Date data from the copy is used directly. Other types are converted, and _type and _data
        // are switched so the base class holds the converted array.
        if (_type == Date.class)
            _array = (Date[])_data;
        else
        {
            try
            {
                _array = (Date[])ArrayConvert.convert(_data, Date.class);
            }
            catch (Throwable t)
            {
                // Any Throwable during conversion, including an Error, becomes ComponentException
                // code 2, and the cause is not kept.
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED, 
                    "Failed to convert array when copying");
            }
            // Set only after conversion succeeded, so _data and _array end up as the same array.
            _type = Date.class;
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
        // The base resize can allocate a new _data, so the typed view is re-read. A stale view
        // would keep reading the old array.
        _array = (Date[])_data;
    }

    // Reads the value at index, relative to _minIndex
    public final Date getValue(int index)  
    { 
        // The stored Date itself is returned, not a copy, so changing it changes the array's
        // content. Null is possible. With _minIndex 2, getValue(3) reads _array[5].
        return _array[_minIndex + index]; 
    }
    
    // Writes the value at index, relative to _minIndex
    public final void setValue(int index, Date value)  
    { 
        // The reference is stored as given. Later changes to that Date show through the array.
        // Null is accepted.
        _array[_minIndex + index] = value;
    }
    
    protected Date[] _array;


    /**
     * @return a new array with type replaced with
     *     ArrayDate
     */
    public final ArrayDate cloneDate()
    {
        // The clone goes through the copy constructor, which converts only when its type is not
        // Date.
        return new ArrayDate((Array)clone());
    }

    /**
     * @return an ArrayDate made from {@link Array#pseudoclone}
     */
    public final ArrayDate pseudocloneDate()
    {
        return new ArrayDate(super.pseudoclone());
    }

    /**
     * @param startIndex int
     * @param endIndex int
     * @return an ArrayDate representing a subset of the original array.
     */
    public final ArrayDate getSubarrayDate(int startIndex, int endIndex)
    {
        return new ArrayDate(super.getSubarray(startIndex, endIndex));
    }

    /**
     * @param startIndex Dimensions
     * @param endIndex Dimensions
     * @return an ArrayDate representing a section of the original array.
     */
    public final ArrayDate getSectionDate(Dimensions startIndex, 
        Dimensions endIndex)
    {
        return new ArrayDate(super.getSection(startIndex, endIndex));
    }

    /**
     * @param indices an ArrayInt object containing the indices of the values to retrieve.
     * @return an ArrayDate containing the values of the original array at the specified indices.
     */
    public final ArrayDate getValuesAtIndicesDate(ArrayInt indices)
    {
        return new ArrayDate(super.getValuesAtIndices(indices));
    }

    /**
     * Obtains the non-null array values into a new array.
     * @param nullMask a Null Mask object containing null value information for this array
     * @return    an ArrayDate holding the non-null values.
     */
    public final ArrayDate getNonNullValuesDate(NullMask nullMask)
    {
        return new ArrayDate(super.getNonNullValues(nullMask));
    }

    /**
     *  Gets the components of this array as a Java array.
     * 
     * @return    java.util.Date[] Array        The Java array that contains all of the components of this array.
     */
    public final Date[] getNativeArrayDate()
    {
        return (Date[])super.getNativeArray();
    }

    /**
     * @return iterator pointing to the first element of this array
     */
    public final ArrayIteratorDate begin()
    {
        return new ArrayIteratorDate(this);
    }

    /**
     * @return iterator pointing beyond the last element of this array
     */
    public final ArrayIteratorDate end()
    {
        ArrayIteratorDate j = new ArrayIteratorDate(this);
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
        // Same as resetSize. A smaller numValues is not rejected.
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
    public final int pushBack(Date value)
    {
        // The checks precede any change, so a rejected call leaves the array untouched.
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
                // Kept so that the new Date goes right after the last stored one, whatever the
                // resize does to _maxIndex.
                int savedIndex = _maxIndex;
                // The array grows by chunks. With _length 6 and _growSize 6 it becomes 12. With a
                // growth factor of 1.5 the next chunk is 9, after the int cast.
                setNumValues(_length + _growSize);
                _growSize = (int)(_growSize * Array._chunkSizeGrowthFactor);
                // keep _maxIndex as it was before the resize
                _maxIndex = savedIndex;
            }
            catch (Throwable t)
            {
                // _growSize grows only after a successful resize. Any Throwable, including
                // OutOfMemoryError, is reported as code 38.
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FAILED, 
                    "pushBack failed to extend array");  
            }
        }
        // Incrementing first makes _maxIndex, and the returned offset, point at the new value.
        _maxIndex++;
        _array[_maxIndex] = value;
        // Dimension 0 is the number of stored values, which can be below the allocated _length.
        _dimensions.setDimension(0, _maxIndex+1);

        return _maxIndex;
    }
    
    // Lists at most the first ten values
    @Override
    public String toString()
    {
           String str = "{";
           // At most ten values are listed, with no sign of any more. An empty array returns "{}".
           int numVals = (getNumValues() < 10) ? getNumValues() : 10;
           if (numVals == 0)
               return str + "}";
           for(int i=0; i<numVals-1; i++)
           {
               str += _array[_minIndex + i] + ",";
           }
           // The final value gets the brace instead of a trailing comma. A null entry prints
           // "null".
           str += _array[_minIndex + numVals-1] + "}";

           return str;

    }

}

package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

import java.awt.Color;

//##########################################################/
// Class definition                                         /
//##########################################################/

public class ArrayColor extends Array
{
    ////////////////////////////////////////////////////////////////////////////////
    //
    // Constructors and related
    //
    ////////////////////////////////////////////////////////////////////////////////

    public ArrayColor()
    {
        super(Color.class, null, null);
        // _array is a typed view of _data, set up by the base constructor. It must be refreshed
        // after super so the accessors use the base class's storage.
        _array = (Color[])_data;
    }
    
    public ArrayColor(Dimensions dims)
    {
        super(Color.class, null, dims);            
        _array = (Color[])_data;
    }
    
    public ArrayColor(Color[] data, Dimensions dims)
    {
        super(Color.class, data, dims);    
        _array = (Color[])_data;
    }

    public ArrayColor(Color[] data, Dimensions dims, boolean copy)
    {
        super(Color.class, data, dims, copy);           
        _array = (Color[])_data;     
    }

    public ArrayColor(Color[] data)
    {
        super(Color.class, data, null);
        _array = (Color[])_data;
    }

    public ArrayColor(Color[] data, boolean copy)
    {
        super(Color.class, data, null, copy);
        _array = (Color[])_data;
    }
    
    // Copy constructor; converts the data to Color if it has another type
    public ArrayColor(Array copyArray)
    {
        super(copyArray);
        // A Color source is kept as copied. Any other type is converted, and _type and _data are
        // replaced so the base class sees the converted data.
        if (_type == Color.class)
            _array = (Color[])_data;
        else
        {
            try
            {
                _array = (Color[])ArrayConvert.convert(_data, Color.class);
            }
            catch (Throwable t)
            {
                // Any Throwable during conversion, including an Error, is reported as
                // ComponentException code 2, without the cause.
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED, 
                    "Failed to convert array when copying");
            }
            // Assigned only after a successful conversion. _data and _array are then the same
            // array.
            _type = Color.class;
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
        // The base resize can swap _data for a new array, so the typed view is re-read. Otherwise
        // the accessors would keep using the old storage.
        _array = (Color[])_data;
    }

    // Reads the value at index, relative to _minIndex
    public final Color getValue(int index)  
    { 
        // The stored reference is returned, and null is possible. Only Java bounds checking
        // applies. With _minIndex 4, getValue(1) reads _array[5].
        return _array[_minIndex + index]; 
    }
    
    // Writes the value at index, relative to _minIndex
    public final void setValue(int index, Color value)  
    { 
        // The reference is stored as given, and null is accepted.
        _array[_minIndex + index] = value;
    }
    
    protected Color[] _array;


    /**
     * @return a new array with type replaced with
     *     ArrayColor
     */
    public final ArrayColor cloneColor()
    {
        // The clone goes through the copy constructor, which converts only when its type is not
        // Color.
        return new ArrayColor((Array)clone());
    }

    /**
     * @return an ArrayColor made from {@link Array#pseudoclone}
     */
    public final ArrayColor pseudocloneColor()
    {
        return new ArrayColor(super.pseudoclone());
    }

    /**
     * @param startIndex int
     * @param endIndex int
     * @return an ArrayColor representing a subset of the original array.
     */
    public final ArrayColor getSubarrayColor(int startIndex, int endIndex)
    {
        return new ArrayColor(super.getSubarray(startIndex, endIndex));
    }

    /**
     * @param startIndex Dimensions
     * @param endIndex Dimensions
     * @return an ArrayColor representing a section of the original array.
     */
    public final ArrayColor getSectionColor(Dimensions startIndex, 
        Dimensions endIndex)
    {
        return new ArrayColor(super.getSection(startIndex, endIndex));
    }

    /**
     * @param indices an ArrayInt object containing the indices of the values to retrieve.
     * @return an ArrayColor containing the values of the original array at the specified indices.
     */
    public final ArrayColor getValuesAtIndicesColor(ArrayInt indices)
    {
        return new ArrayColor(super.getValuesAtIndices(indices));
    }

    /**
     * Obtains the non-null array values into a new array.
     * @param nullMask a Null Mask object containing null value information for this array
     * @return    an ArrayColor holding the non-null values.
     */
    public final ArrayColor getNonNullValuesColor(NullMask nullMask)
    {
        return new ArrayColor(super.getNonNullValues(nullMask));
    }

    /**
     *  Gets the components of this array as a Java array.
     * 
     * @return    java.awt.Color[] Array        The Java array that contains all of the components of this array.
     */
    public final Color[] getNativeArrayColor()
    {
        return (Color[])super.getNativeArray();
    }

    /**
     * @return iterator pointing to the first element of this array
     */
    public final ArrayIteratorColor begin()
    {
        return new ArrayIteratorColor(this);
    }

    /**
     * @return iterator pointing beyond the last element of this array
     */
    public final ArrayIteratorColor end()
    {
        ArrayIteratorColor j = new ArrayIteratorColor(this);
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
        // Same path as resetSize. numValues is not required to be larger than the current size.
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
    public final int pushBack(Color value)
    {
        // Both checks run before any state changes, so a rejected call leaves the array intact.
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
                // Saved so the new Color lands right after the last stored one, whatever the
                // resize does to _maxIndex.
                int savedIndex = _maxIndex;
                // Growth is in chunks. With _length 10 and _growSize 5 the array becomes 15. With
                // a growth factor of 1.5 the next chunk is 7, because the int cast truncates 7.5.
                setNumValues(_length + _growSize);
                _growSize = (int)(_growSize * Array._chunkSizeGrowthFactor);
                // keep _maxIndex as it was before the resize
                _maxIndex = savedIndex;
            }
            catch (Throwable t)
            {
                // _growSize is updated only after a successful resize. Any Throwable, including
                // OutOfMemoryError, becomes code 38.
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FAILED, 
                    "pushBack failed to extend array");  
            }
        }
        // _maxIndex is the offset of the last stored value. It is incremented first, so it and the
        // return value name the new entry.
        _maxIndex++;
        _array[_maxIndex] = value;
        // Dimension 0 is the stored count, not the allocated _length.
        _dimensions.setDimension(0, _maxIndex+1);

        return _maxIndex;
    }
    
    // Lists at most the first ten values
    @Override
    public String toString()
    {
           String str = "{";
           // At most ten values are listed, with no marker for the rest. An empty array gives
           // "{}".
           int numVals = (getNumValues() < 10) ? getNumValues() : 10;
           if (numVals == 0)
               return str + "}";
           for(int i=0; i<numVals-1; i++)
           {
               str += _array[_minIndex + i] + ",";
           }
           // The last value carries the closing brace instead of a comma. A null entry prints
           // "null". One red entry gives "{java.awt.Color[r=255,g=0,b=0]}".
           str += _array[_minIndex + numVals-1] + "}";

           return str;

    }

}

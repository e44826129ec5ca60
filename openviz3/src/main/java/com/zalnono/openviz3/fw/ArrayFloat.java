/*
 * Wraps the generic Array container for float data. Every constructor passes Float.TYPE to the
 * Array superclass and then caches the superclass's _data as a typed float[] in _array, so element
 * access needs no cast on each call. Reads and writes add _minIndex to the caller's index, begin()
 * and end() return typed iterators, and pushBack appends to a one-dimensional array by growing
 * storage in steps. Any step that can replace _data, such as setNumValues or the converting copy
 * constructor, must reassign _array afterwards, or _array keeps pointing at the old storage.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

public class ArrayFloat
    extends com.zalnono.openviz3.fw.Array
{
    public ArrayFloat()
    {
        super(Float.TYPE, null, null);

        // Set the local native array to the data
        _array = (float [])_data;
    }

    public ArrayFloat(Dimensions dims)
    {
        super(Float.TYPE, null, dims);

        // Set the local native array to the data
        _array = (float [])_data;
    }

    public ArrayFloat(float nativeArray[], Dimensions dims)
    {
        super(Float.TYPE, nativeArray, dims);

        // Set the local native array to the data
        _array = (float [])_data;
    }

    public ArrayFloat(float nativeArray[], Dimensions dims, boolean storeByCopy)
    {
        super(Float.TYPE, nativeArray, dims, storeByCopy);

        // Set the local native array to the data
        _array = (float [])_data;
    }

    public ArrayFloat(float nativeArray[])
    {
        super(Float.TYPE, nativeArray, null);

        // Set the local native array to the data
        _array = (float [])_data;
    }

    public ArrayFloat(float nativeArray[], boolean storeByCopy)
    {
        super(Float.TYPE, nativeArray, null, storeByCopy);

        // Set the local native array to the data
        _array = (float [])_data;
    }

    /**
     * Builds a float array from any Array. A source of another element type is converted, and the
     * converted array replaces _data; a float source only has its _data cast. Any failure during
     * conversion surfaces as a ComponentException.
     */
    public ArrayFloat(Array rhs)
    {
        // Call the Array constructor.  It will initialize
        // everything interesting in the array.
        super(rhs);

        // Use the local array to point to the contiguous memory
        if( _type != Float.TYPE ) {
            try {
                _array = (float[]) ArrayConvert.convert(_data, Float.TYPE);
            } catch (Throwable t) {
                throw new ComponentException(null,
                                ExceptionTypeEnum.INTERNAL,
                                InternalExceptions.ARRAY_COPY_CONVERSION_FAILED,
                                "Failed to convert array when copying");
            }
            // Keeps _type, _data and _array consistent, so all three now describe the converted
            // float storage.
            _type = Float.TYPE;
            _data = _array;
        }
        else
            _array = (float[])_data;
    }

    final public ArrayIteratorFloat begin()
    {
        ArrayIteratorFloat iterator = new ArrayIteratorFloat(this);
        // the constructor points to the beginning of the container
        return iterator;
    }

    /**
     * This and the other typed methods below pass the superclass result through the copy
     * constructor, so each one returns an ArrayFloat.
     */
    final public ArrayFloat cloneFloat()
    {
        return new ArrayFloat((Array)super.clone());
    }

    final public ArrayIteratorFloat end()
    {
        // Moves position to count, one past the last element, where valid() reports false.
        ArrayIteratorFloat iterator = new ArrayIteratorFloat(this);
        iterator.toEnd();
        return iterator;
    }

    final public float[] getNativeArrayFloat()
    {
        return (float[])super.getNativeArray();
    }

    final public ArrayFloat getSectionFloat(Dimensions startIndices, Dimensions endIndices)
    {
        return new ArrayFloat(super.getSection(startIndices, endIndices));
    }

    final public ArrayFloat getSubarrayFloat(int begin, int size)
    {
        return new ArrayFloat(super.getSubarray(begin, size));
    }

    final public float getValue(int index)
    {
        // The index is offset by _minIndex, the first slot this array uses in _array; with
        // _minIndex 5, getValue(0) reads _array[5].
        return _array[index + _minIndex];
    }

    final public ArrayFloat getValuesAtIndicesFloat(ArrayInt indices)
    {
        return new ArrayFloat(super.getValuesAtIndices(indices));
    }

    final public ArrayFloat getNonNullValuesFloat(NullMask nullRequest)
    {
        return new ArrayFloat(super.getNonNullValues(nullRequest));
    }

    final public ArrayFloat pseudocloneFloat()
    {
        return new ArrayFloat(super.pseudoclone());
    }

    /**
     * Appends val and returns its index. Multi-dimensional arrays and subarrays throw
     * ComponentException before any state changes.
     */
    final public int pushBack(float val)
    {
        if (_dimensions.getNumDimensions() != 1)
        {
            throw new ComponentException(null,
                    ExceptionTypeEnum.INTERNAL,
                    InternalExceptions.PUSH_BACK_FOR_MULTIDIM_ARRAY,
                    "pushBack may be used on 1-dimensional array only");
        }

        // Not for subarrays
        if (super.isSubarray())
        {
            throw new ComponentException(null,
                    ExceptionTypeEnum.INTERNAL,
                    InternalExceptions.PUSH_BACK_FOR_SUBARRAY,
                    "pushBack may be not used on a subarray");
        }

        // If not enough room, grow array
        if (_maxIndex >= _length - 1)
        {
        	// Grows when the last slot is already in use: with _length 10 and _maxIndex 9,
        	// capacity becomes 10 + _growSize, and _growSize is then scaled by the growth factor
        	// for the next growth step.
        	try {
        		int savedMaxIndex = _maxIndex;
        		setNumValues(_length + _growSize);
   				_growSize = (int) (_growSize * Array._chunkSizeGrowthFactor);
   				// setNumValues may alter _maxIndex, so the saved value is restored; appending then
   				// continues after the last real element.
   				_maxIndex  = savedMaxIndex;
        	} catch (Throwable e) {
                throw new ComponentException(null,
                        ExceptionTypeEnum.INTERNAL,
                        InternalExceptions.PUSH_BACK_FAILED,
                        "pushBack failed to extend array");
        	}
        }

        // Set value in appropriate index
        _maxIndex += 1;
        // Continuing the example, _maxIndex goes from 9 to 10, val is stored in _array[10],
        // dimension 0 becomes 11, and 10 is returned.
        _array[_maxIndex] = val;

        // Update dimensions to reflect new number of elements
        _dimensions.setDimension(0, _maxIndex + 1);

        return (_maxIndex);
    }


    @Override
    public void setNumValues(int size)
    {
        // The superclass resize may install a new _data array, so _array is re-cached afterwards;
        // pushBack, growTo and resetSize all go through this override.
        super.setNumValues(size);
        // Refresh local cache of the data
        _array = (float[])_data;
    }

    final public void setValue(int index, float value)
    {
        _array[index + _minIndex] = value;
    }

    final public void growTo(int minSize)
    {
    	// Both growTo and resetSize just forward to setNumValues.
    	setNumValues(minSize);
    }

    final public void resetSize(int minSize)
    {
    	setNumValues(minSize);
    }

    @Override
	public String toString()
	{
		// Shows at most the first 10 values starting at _minIndex. Three values 1.0, 2.0, 3.0 give
		// {1.0,2.0,3.0}. With 25 values only the first 10 appear, with no marker for the rest, and
		// an empty array gives {}.
		String displayString = "{";
		int max = 10;
		int numValues = getNumValues();
		if (numValues < max)
			max = numValues;
		if (max <= 0)
			return displayString + "}";
		for (int i = 0; i < (max-1); ++i)
		{
			displayString += _array[i + _minIndex] + ",";
		}
		displayString += _array[max -1 + _minIndex] + "}";
		return (displayString);
	}

    /**
     * Typed alias of _data; it is refreshed wherever _data can change.
     */
    protected float _array[];
}

/*
 * Wraps the generic Array container for int data. Each constructor hands Integer.TYPE to the Array
 * superclass and caches the resulting _data as an int[] in _array for access without casts.
 * Element reads and writes are shifted by _minIndex, typed iterators come from begin() and end(),
 * and pushBack appends to a one-dimensional array, growing capacity in increasing chunks. Whenever
 * _data may be replaced, by a resize or a type conversion, _array is reassigned so the two never
 * diverge.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

public class ArrayInt
    extends com.zalnono.openviz3.fw.Array
{
    public ArrayInt()
    {
        super(Integer.TYPE, null, null);

        // Set the local native array to the data
        _array = (int [])_data;
    }

    public ArrayInt(Dimensions dims)
    {
        super(Integer.TYPE, null, dims);

        // Set the local native array to the data
        _array = (int [])_data;
    }

    public ArrayInt(int nativeArray[], Dimensions dims)
    {
        super(Integer.TYPE, nativeArray, dims);

        // Set the local native array to the data
        _array = (int [])_data;
    }

    public ArrayInt(int nativeArray[], Dimensions dims, boolean storeByCopy)
    {
        super(Integer.TYPE, nativeArray, dims, storeByCopy);

        // Set the local native array to the data
        _array = (int [])_data;
    }

    public ArrayInt(int nativeArray[])
    {
        super(Integer.TYPE, nativeArray, null);

        // Set the local native array to the data
        _array = (int [])_data;
    }

    public ArrayInt(int nativeArray[], boolean storeByCopy)
    {
        super(Integer.TYPE, nativeArray, null, storeByCopy);

        // Set the local native array to the data
        _array = (int [])_data;
    }

    /**
     * Accepts an Array of any element type. A non-int source is converted and the result becomes
     * the new _data; an int source is only cast. Any conversion failure is rethrown as a
     * ComponentException.
     */
    public ArrayInt(Array rhs)
    {
        // Call the Array constructor.  It will initialize
        // everything interesting in the array.
        super(rhs);

        // Use the local array to point to the contiguous memory
        if( _type != Integer.TYPE ) {
            try {
                _array = (int[]) ArrayConvert.convert(_data, Integer.TYPE);
            } catch (Throwable t) {
                throw new ComponentException(null,
                                ExceptionTypeEnum.INTERNAL,
                                InternalExceptions.ARRAY_COPY_CONVERSION_FAILED,
                                "Failed to convert array when copying");
            }
            // Updates the type together with the data, so _type, _data and _array agree on int
            // storage.
            _type = Integer.TYPE;
            _data = _array;
        }
        else
            _array = (int[])_data;
    }

    final public ArrayIteratorInt begin()
    {
        ArrayIteratorInt iterator = new ArrayIteratorInt(this);
        // the constructor points to the beginning of the container
        return iterator;
    }

    /**
     * Like the other typed methods here, this wraps the superclass result in the copy constructor
     * to return an ArrayInt.
     */
    final public ArrayInt cloneInt()
    {
        return new ArrayInt((Array)super.clone());
    }

    final public ArrayIteratorInt end()
    {
        // Places the iterator at count, one past the last element, where valid() is false.
        ArrayIteratorInt iterator = new ArrayIteratorInt(this);
        iterator.toEnd();
        return iterator;
    }

    final public int[] getNativeArrayInt()
    {
        return (int[])super.getNativeArray();
    }

    final public ArrayInt getSectionInt(Dimensions startIndices, Dimensions endIndices)
    {
        return new ArrayInt(super.getSection(startIndices, endIndices));
    }

    final public ArrayInt getSubarrayInt(int begin, int size)
    {
        return new ArrayInt(super.getSubarray(begin, size));
    }

    final public int getValue(int index)
    {
        // The caller's index is relative to _minIndex; with _minIndex 3, getValue(2) reads
        // _array[5].
        return _array[index + _minIndex];
    }

    final public ArrayInt getValuesAtIndicesInt(ArrayInt indices)
    {
        return new ArrayInt(super.getValuesAtIndices(indices));
    }

    final public ArrayInt getNonNullValuesInt(NullMask nullRequest)
    {
        return new ArrayInt(super.getNonNullValues(nullRequest));
    }

    final public ArrayInt pseudocloneInt()
    {
        return new ArrayInt(super.pseudoclone());
    }

    /**
     * Appends val and returns the index it landed at. Only one-dimensional, non-subarray instances
     * are allowed; the others throw ComponentException.
     */
    final public int pushBack(int val)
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
        	// Capacity is exhausted when _maxIndex reaches _length - 1; with _length 4 and
        	// _maxIndex 3, storage grows to 4 + _growSize, and _growSize is multiplied by the
        	// growth factor for the next growth step.
        	try {
        		int savedMaxIndex = _maxIndex;
        		setNumValues(_length + _growSize);
   				_growSize = (int) (_growSize * Array._chunkSizeGrowthFactor);
   				// setNumValues may change _maxIndex, so the saved value is put back before
   				// appending.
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
        // In that example, _maxIndex becomes 4, val is written to _array[4], dimension 0 becomes
        // 5, and 4 is returned.
        _array[_maxIndex] = val;

        // Update dimensions to reflect new number of elements
        _dimensions.setDimension(0, _maxIndex + 1);

        return (_maxIndex);
    }


    @Override
    public void setNumValues(int size)
    {
        // The superclass may allocate new storage, so _array is re-cached here; pushBack, growTo
        // and resetSize all reach storage changes through this method.
        super.setNumValues(size);
        // Refresh local cache of the data
        _array = (int[])_data;
    }

    final public void setValue(int index, int value)
    {
        _array[index + _minIndex] = value;
    }

    final public void growTo(int minSize)
    {
    	// growTo and resetSize behave identically; both delegate to setNumValues.
    	setNumValues(minSize);
    }

    final public void resetSize(int minSize)
    {
    	setNumValues(minSize);
    }

    @Override
	public String toString()
	{
		// Lists at most 10 values from _minIndex on: values 7, 8 give {7,8}, longer arrays are cut
		// at 10 with no ellipsis, and zero values give {}.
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
		displayString += _array[max - 1 + _minIndex] + "}";
		return (displayString);
	}

    /**
     * Typed view of _data, reassigned after every possible replacement of _data.
     */
    protected int _array[];
}

/*
 * Gives the shared Array storage a typed short[] view, so values are read and written as
 * primitives without casts. Each constructor lets the base class set up _data and then recasts it
 * into _array. The Array-taking constructor wraps the results of clone, section, subarray and
 * index selection, and converts any other element type through ArrayConvert. Element access is
 * offset by _minIndex, and pushBack appends to one-dimensional arrays that are not subarrays,
 * growing them in chunks.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

/**
 * <p>
 * Encapsulates a <code>short</code> array.
 * </p>
 */

public class ArrayShort extends Array
{


    public ArrayShort()
    {
        super(short.class, null, null);
        // The base constructor leaves the storage in _data, so each constructor caches it here as
        // a typed reference for getValue, setValue and pushBack.
        _array = ((short[]) _data);
    }


    public ArrayShort(Dimensions dims)
    {
        super(short.class, null, dims);
        _array = ((short[]) _data);
    }


    public ArrayShort(short[] data, Dimensions dims)
    {

        super(short.class, data, dims);
        _array = ((short[]) _data);
    }


    public ArrayShort(short[] data, Dimensions dims, boolean dataOwner)

    {
        super(short.class, data, dims, dataOwner);
        _array = ((short[]) _data);
    }


    public ArrayShort(short[] data)

    {
        super(short.class, data, null);
        _array = ((short[]) _data);
    }


    public ArrayShort(short[] data, boolean dataOwner)

    {
        super(short.class, data, null, dataOwner);
        _array = ((short[]) _data);
    }


    public ArrayShort(Array src)
    {

        super(src);
        // If the source has another element type, its storage is converted to short and both _type
        // and _data are replaced, so the base fields and _array agree; any failure becomes
        // ARRAY_COPY_CONVERSION_FAILED.
        if (_type != short.class)

        {
            try
            {
                _array = (short[]) ArrayConvert.convert(_data, short.class);
            } catch (Throwable ex)
            {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED,
                        "Failed to convert array when copying");
            }
            _type = short.class;
            _data = _array;
        }

        else
            _array = ((short[]) _data);
    }


    public final ArrayIteratorShort begin()

    {
        return new ArrayIteratorShort(this);
    }


    public final ArrayShort cloneShort()

    {
        return new ArrayShort((Array) super.clone());
    }


    public final ArrayIteratorShort end()

    {
        ArrayIteratorShort ai = new ArrayIteratorShort(this);
        ai.toEnd();
        return ai;
    }


    public final short[] getNativeArrayShort()

    {
        return (short[]) super.getNativeArray();
    }


    public final ArrayShort getSectionShort(Dimensions startIndex, Dimensions endIndex)

    {
        return new ArrayShort(super.getSection(startIndex, endIndex));
    }


    public final ArrayShort getSubarrayShort(int startIndex, int endIndex)

    {
        return new ArrayShort(super.getSubarray(startIndex, endIndex));
    }


    public final short getValue(int i)

    {
        // Indices are relative to _minIndex: with _minIndex 5, getValue(2) reads _array[7].
        return _array[_minIndex + i];
    }


    public final ArrayShort getValuesAtIndicesShort(ArrayInt indices)

    {
        return new ArrayShort(super.getValuesAtIndices(indices));
    }


    public final ArrayShort getNonNullValuesShort(NullMask mask)

    {
        return new ArrayShort(super.getNonNullValues(mask));
    }


    public final ArrayShort pseudocloneShort()

    {
        return new ArrayShort(super.pseudoclone());
    }


    public final int pushBack(short entry)

    {

        int e = _dimensions.getNumDimensions();
        if (e != 1)

            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_MULTIDIM_ARRAY,
                    "pushBack may be used on 1-dimensional array only");
        if (super.isSubarray())

            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_SUBARRAY, "pushBack may be not used on a subarray");
        // Growth happens when the last used slot is the last allocated one: with _length 4 and
        // _maxIndex 3, the array first grows to 4 + _growSize.
        if (_maxIndex >= _length - 1)

        {
            try
            {
                // The last used index is saved and written back, so the append position comes from
                // the old contents whatever setNumValues leaves in _maxIndex.
                int currentmax = _maxIndex;
                setNumValues(_length + _growSize);
                // Each growth enlarges the next chunk; a _growSize of 10 with a factor of 2
                // becomes 20.
                _growSize *= _chunkSizeGrowthFactor;
                _maxIndex = currentmax;
            } catch (Throwable ex)
            {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FAILED, "pushBack failed to extend array");
            }
        }
        // Continuing the example, the value goes into slot 4, dimension 0 becomes 5 and 4 is
        // returned; the slot index here does not add _minIndex.
        _maxIndex++;
        _array[_maxIndex] = entry;
        _dimensions.setDimension(0, _maxIndex + 1);
        return _maxIndex;

    }


    public void setNumValues(int numberOfValues)

    {
        super.setNumValues(numberOfValues);
        // The base call may replace _data, so _array is recast afterwards to keep access on the
        // current storage.
        _array = ((short[]) _data);
    }


    public final void setValue(int i, short val)

    {
        _array[_minIndex + i] = val;
    }


    public final void growTo(int numberOfValues)
    {
        // growTo and resetSize both just call setNumValues, so they behave the same.
        setNumValues(numberOfValues);
    }


    public final void resetSize(int numberOfValues)
    {
        setNumValues(numberOfValues);
    }

    public String toString()
    {
        // return only the 1st 10 values or the entire string if
        // it is less than 10 values.
        String rtype = "{";
        int count = (getNumValues() < 10) ? getNumValues() : 10;
        // An empty array prints as {}; the values 1, 2 and 3 print as {1,2,3}, with no trailing
        // comma.
        if (count == 0)
            return rtype + "}";
        for (int i = 0; i < (count - 1); i++)
            rtype += _array[_minIndex + i] + ",";
        rtype += _array[_minIndex + count - 1] + "}";
        return rtype;
    }

    protected short[] _array;
}

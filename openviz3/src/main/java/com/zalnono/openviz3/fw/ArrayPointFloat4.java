/*
 * Gives the shared Array storage a typed PointFloat4[] view, so elements are read and written
 * without casts. Each constructor lets the base class set up _data and then recasts it into
 * _array. The Array-taking constructor wraps the results of clone, section, subarray and index
 * selection, and converts any other element type through ArrayConvert. Element access is offset by
 * _minIndex, and pushBack appends to one-dimensional arrays that are not subarrays, growing them
 * in chunks.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

/**
 * <p>
 * Encapsulates a <code>PointFloat4</code> array.
 * </p>
 */

public class ArrayPointFloat4 extends Array
{


    public ArrayPointFloat4()
    {
        super(PointFloat4.class, null, null);
        // The base constructor leaves the storage in _data, so each constructor caches it here as
        // a typed reference for getValue, setValue and pushBack.
        _array = ((PointFloat4[]) _data);
    }


    public ArrayPointFloat4(Dimensions dims)
    {
        super(PointFloat4.class, null, dims);
        _array = ((PointFloat4[]) _data);
    }


    public ArrayPointFloat4(PointFloat4[] data, Dimensions dims)
    {

        super(PointFloat4.class, data, dims);
        _array = ((PointFloat4[]) _data);
    }


    public ArrayPointFloat4(PointFloat4[] data, Dimensions dims, boolean dataOwner)

    {
        super(PointFloat4.class, data, dims, dataOwner);
        _array = ((PointFloat4[]) _data);
    }


    public ArrayPointFloat4(PointFloat4[] data)

    {
        super(PointFloat4.class, data, null);
        _array = ((PointFloat4[]) _data);
    }


    public ArrayPointFloat4(PointFloat4[] data, boolean dataOwner)

    {
        super(PointFloat4.class, data, null, dataOwner);
        _array = ((PointFloat4[]) _data);
    }


    public ArrayPointFloat4(Array src)
    {

        super(src);
        // If the source has another element type, its storage is converted and both _type and
        // _data are replaced, so the base fields and _array agree; any failure is reported as
        // ARRAY_COPY_CONVERSION_FAILED.
        if (_type != PointFloat4.class)

        {
            try
            {
                _array = (PointFloat4[]) ArrayConvert.convert(_data, PointFloat4.class);
            } catch (Throwable ex)
            {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED,
                        "Failed to convert array when copying");
            }
            _type = PointFloat4.class;
            _data = _array;
        }

        else
            _array = ((PointFloat4[]) _data);
    }


    public final ArrayIteratorPointFloat4 begin()

    {
        return new ArrayIteratorPointFloat4(this);
    }


    public final ArrayPointFloat4 clonePointFloat4()

    {
        return new ArrayPointFloat4((Array) super.clone());
    }


    public final ArrayIteratorPointFloat4 end()

    {
        ArrayIteratorPointFloat4 ai = new ArrayIteratorPointFloat4(this);
        ai.toEnd();
        return ai;
    }


    public final PointFloat4[] getNativeArrayPointFloat4()

    {
        return (PointFloat4[]) super.getNativeArray();
    }


    public final ArrayPointFloat4 getSectionPointFloat4(Dimensions startIndex, Dimensions endIndex)

    {
        return new ArrayPointFloat4(super.getSection(startIndex, endIndex));
    }


    public final ArrayPointFloat4 getSubarrayPointFloat4(int startIndex, int endIndex)

    {
        return new ArrayPointFloat4(super.getSubarray(startIndex, endIndex));
    }


    public final PointFloat4 getValue(int i)

    {
        // Indices are relative to _minIndex: with _minIndex 5, getValue(2) reads _array[7], and
        // only Java's own bounds check applies.
        return _array[_minIndex + i];
    }


    public final ArrayPointFloat4 getValuesAtIndicesPointFloat4(ArrayInt indices)

    {
        return new ArrayPointFloat4(super.getValuesAtIndices(indices));
    }


    public final ArrayPointFloat4 getNonNullValuesPointFloat4(NullMask mask)

    {
        return new ArrayPointFloat4(super.getNonNullValues(mask));
    }


    public final ArrayPointFloat4 pseudoclonePointFloat4()

    {
        return new ArrayPointFloat4(super.pseudoclone());
    }


    public final int pushBack(PointFloat4 entry)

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
        // Continuing the example, the entry goes into slot 4, dimension 0 becomes 5 and 4 is
        // returned; the slot index here does not add _minIndex.
        _maxIndex++;
        _array[_maxIndex] = entry;
        _dimensions.setDimension(0, _maxIndex + 1);
        return _maxIndex;

    }


    public void setNumValues(int numberOfValues)

    {
        super.setNumValues(numberOfValues);
        // The base call may replace _data, so _array is recast afterwards; without this, later
        // reads and writes would go to the old storage.
        _array = ((PointFloat4[]) _data);
    }


    public final void setValue(int i, PointFloat4 val)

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
        // An empty array prints as {}; three values print as {a,b,c}, with the last value written
        // separately so there is no trailing comma.
        if (count == 0)
            return rtype + "}";
        for (int i = 0; i < (count - 1); i++)
            rtype += _array[_minIndex + i] + ",";
        rtype += _array[_minIndex + count - 1] + "}";
        return rtype;
    }

    protected PointFloat4[] _array;
}

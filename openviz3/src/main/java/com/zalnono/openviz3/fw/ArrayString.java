/*
 * Gives the shared Array storage a typed String[] view, so elements are read and written without
 * casts. Each constructor lets the base class set up _data and then recasts it into _array. The
 * Array-taking constructor wraps the results of clone, section, subarray and index selection, and
 * converts any other element type to strings through ArrayConvert. Element access is offset by
 * _minIndex, and pushBack appends to one-dimensional arrays that are not subarrays, growing them
 * in chunks.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

/**
 * <p>
 * Encapsulates a <code>java.lang.String</code> array.
 * </p>
 */

public class ArrayString extends Array
{


    public ArrayString()
    {
        super(String.class, null, null);
        // The base constructor leaves the storage in _data, so each constructor caches it here as
        // a typed reference for getValue, setValue and pushBack.
        _array = ((String[]) _data);
    }


    public ArrayString(Dimensions dims)
    {
        super(String.class, null, dims);
        _array = ((String[]) _data);
    }


    public ArrayString(String[] data, Dimensions dims)
    {

        super(String.class, data, dims);
        _array = ((String[]) _data);
    }


    public ArrayString(String[] data, Dimensions dims, boolean dataOwner)

    {
        super(String.class, data, dims, dataOwner);
        _array = ((String[]) _data);
    }


    public ArrayString(String[] data)

    {
        super(String.class, data, null);
        _array = ((String[]) _data);
    }


    public ArrayString(String[] data, boolean dataOwner)

    {
        super(String.class, data, null, dataOwner);
        _array = ((String[]) _data);
    }


    public ArrayString(Array src)
    {

        super(src);
        // If the source has another element type, its storage is converted to String and both
        // _type and _data are replaced, so the base fields and _array agree; any failure becomes
        // ARRAY_COPY_CONVERSION_FAILED.
        if (_type != String.class)

        {
            try
            {
                _array = (String[]) ArrayConvert.convert(_data, String.class);
            } catch (Throwable ex)
            {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED,
                        "Failed to convert array when copying");
            }
            _type = String.class;
            _data = _array;
        }

        else
            _array = ((String[]) _data);
    }


    public final ArrayIteratorString begin()

    {
        return new ArrayIteratorString(this);
    }


    public final ArrayString cloneString()

    {
        return new ArrayString((Array) super.clone());
    }


    public final ArrayIteratorString end()

    {
        ArrayIteratorString ai = new ArrayIteratorString(this);
        ai.toEnd();
        return ai;
    }


    public final String[] getNativeArrayString()

    {
        return (String[]) super.getNativeArray();
    }


    public final ArrayString getSectionString(Dimensions startIndex, Dimensions endIndex)

    {
        return new ArrayString(super.getSection(startIndex, endIndex));
    }


    public final ArrayString getSubarrayString(int startIndex, int endIndex)

    {
        return new ArrayString(super.getSubarray(startIndex, endIndex));
    }


    public final String getValue(int i)

    {
        // Indices are relative to _minIndex: with _minIndex 5, getValue(2) reads _array[7].
        return _array[_minIndex + i];
    }


    public final ArrayString getValuesAtIndicesString(ArrayInt indices)

    {
        return new ArrayString(super.getValuesAtIndices(indices));
    }


    public final ArrayString getNonNullValuesString(NullMask mask)

    {
        return new ArrayString(super.getNonNullValues(mask));
    }


    public final ArrayString pseudocloneString()

    {
        return new ArrayString(super.pseudoclone());
    }


    public final int pushBack(String entry)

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
        // returned; a null entry is stored as given.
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
        _array = ((String[]) _data);
    }


    public final void setValue(int i, String val)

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
        // An empty array prints as {}; a null element prints as null through string concatenation,
        // e.g. {a,null,c}.
        if (count == 0)
            return rtype + "}";
        for (int i = 0; i < (count - 1); i++)
            rtype += _array[_minIndex + i] + ",";
        rtype += _array[_minIndex + count - 1] + "}";
        return rtype;
    }

    protected String[] _array;
}

/*
 * Stores arbitrary object references in the generic Array storage and keeps _array, an Object[]
 * alias of the base's _data, in step through every constructor and the setNumValues override.
 * Typed accessors add _minIndex to the caller's index. Results of base operations such as clone,
 * section, subarray, index selection, null filtering and pseudoclone are re-wrapped through the
 * copy constructor, converting other element types to Object with ArrayConvert. pushBack appends
 * to a 1-D, non-subarray array and widens capacity by a chunk that grows after each resize.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

/**
 * ArrayObject: An array of object values.
 */
public class ArrayObject extends Array {
    public ArrayObject() {
        // No values and no dimensions: the alias is taken from whatever _data the base created, so
        // it must follow the super call.
        super(Object.class, null, null);

        _array = (Object[]) _data;
    }

    public ArrayObject(Dimensions dimensions) {
        super(Object.class, null, dimensions);

        _array = (Object[]) _data;
    }

    public ArrayObject(Object[] values, Dimensions dimensions) {
        super(Object.class, values, dimensions);

        _array = (Object[]) _data;
    }

    public ArrayObject(Object[] values, Dimensions dimensions, boolean iTakeOwnership) {
        super(Object.class, values, dimensions, iTakeOwnership);

        _array = (Object[]) _data;
    }

    public ArrayObject(Object[] values) {
        super(Object.class, values, null);

        _array = (Object[]) _data;
    }

    public ArrayObject(Object[] values, boolean iTakeOwnership) {
        super(Object.class, values, null, iTakeOwnership);

        _array = (Object[]) _data;
    }

    public ArrayObject(Array theArray) {
        super(theArray);

        // Only a source whose _type is not Object is converted; the new Object[] replaces _data
        // and _type too, keeping base and alias on one array. Any Throwable during conversion is
        // rethrown as ARRAY_COPY_CONVERSION_FAILED.
        if (_type != Object.class) {
            try {
                _array = (Object[]) ArrayConvert.convert(_data, Object.class);
            } catch (Throwable e) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED, "Failed to convert array when copying");
            }

            _type = Object.class;
            _data = _array;
        } else {
            _array = (Object[]) _data;
        }
    }

    /* All methods that get/set values are typed as Object */
    final public ArrayIteratorObject begin() {
        return new ArrayIteratorObject(this);
    }

    final public ArrayObject cloneObject() {
        // Re-wrapped through the copy constructor so callers get the typed accessors.
        return new ArrayObject((Array) super.clone());
    }

    final public ArrayIteratorObject end() {
        ArrayIteratorObject retVal = new ArrayIteratorObject(this);
        retVal.toEnd();
    
        return retVal;
    }

    final public Object[] getNativeArrayObject() {
        return (Object[]) super.getNativeArray();
    }

    final public ArrayObject getSectionObject(Dimensions offset, Dimensions dimensions) {
        return new ArrayObject(super.getSection(offset, dimensions));
    }

    final public ArrayObject getSubarrayObject(int minabs, int maxabs) {
        return new ArrayObject(super.getSubarray(minabs, maxabs));
    }

    final public Object getValue(int index) {
        // index counts from _minIndex, e.g. _minIndex 2 and index 4 read _array[6].
        return _array[_minIndex + index];
    }

    final public ArrayObject getValuesAtIndicesObject(ArrayInt indices) {
        return new ArrayObject(super.getValuesAtIndices(indices));
    }

    final public ArrayObject getNonNullValuesObject(NullMask nullMask) {
        return new ArrayObject(super.getNonNullValues(nullMask));
    }

    final public ArrayObject pseudocloneObject() {
        return new ArrayObject(super.pseudoclone());
    }

    /*
     * Only supports 1D arrays, Returns index of the pushed item
     */
    final public int pushBack(Object value) {
        // This may be used for 1D arrays only
        if (_dimensions.getNumDimensions() != 1)
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_MULTIDIM_ARRAY, "pushBack may be used on 1-dimensional array only");

        // Subarrays are refused; the append indexes _array with _maxIndex directly, ignoring
        // _minIndex.
        if (super.isSubarray())
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_SUBARRAY, "pushBack may be not used on a subarray");

        // Assume than a grow size is set
        if (_maxIndex >= (_length - 1)) {
            // Growth example: _length 8, _maxIndex 7 and _growSize 8 resize to 16, and _growSize
            // becomes the truncated product with _chunkSizeGrowthFactor; with _maxIndex restored
            // to 7 the value goes to slot 8 and dimension 0 to 9. Any failure here becomes
            // PUSH_BACK_FAILED.
            try {
                // setNumValues() changes _maxIndex, save the original value
                int maxIndex = _maxIndex;
                setNumValues(_length + _growSize);
                // Increase grow size
                _growSize = (int) (_growSize * _chunkSizeGrowthFactor);
                // Restore _maxIndex
                _maxIndex = maxIndex;
            } catch (Throwable e) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FAILED, "pushBack failed to extend array");
            }
        }

        _maxIndex++;
        _array[_maxIndex] = value;
        _dimensions.setDimension(0, _maxIndex + 1);

        return _maxIndex;
    }

    @Override
    public void setNumValues(int numvalues) {
        super.setNumValues(numvalues);

        // Re-cast after the base resizes, since it may swap in a new _data; pushBack then writes
        // through the fresh alias.
        _array = (Object[]) _data;
    }

    final public void setValue(int index, Object value) {
        _array[_minIndex + index] = value;
    }

    public final void growTo(int newSize) {
        setNumValues(newSize);
    }

    final public void resetSize(int newSize) {
        setNumValues(newSize);
    }

    @Override
    public String toString() {
        // Prepare String representation
        String answer = "{";

        // Need to know this in order to be able to do output formatting
        int maxToDump = (getNumValues() < 10) ? getNumValues() : 10;
        if (maxToDump == 0) {
            return answer + "}";
        }

        // Up to 10 elements are concatenated, each through String conversion, so null prints as
        // null; an empty array has already returned {}.
        for (int k = 0; k < maxToDump - 1; ++k) {
            answer = answer + _array[_minIndex + k] + ",";
        }
        answer = answer + _array[_minIndex + maxToDump - 1] + "}";

        return answer;
    }

    /** Cached typed view of _data */
    protected Object []_array;
}

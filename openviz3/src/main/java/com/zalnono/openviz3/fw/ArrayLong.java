/*
 * Holds long values in the generic Array storage and caches _array, a long[] alias of the base's
 * _data, so element reads and writes skip casting. Each constructor and the setNumValues override
 * refresh that alias after the base sets or replaces _data. Base operations that yield a new Array
 * (clone, section, subarray, index pick, null filtering, pseudoclone) are wrapped back into
 * ArrayLong through the copy constructor, which converts other element types. pushBack appends to
 * a one-dimensional, non-subarray array and grows capacity by an increasing chunk.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

/**
 * class Array<long> An array of long values.
 */
public class ArrayLong extends Array {
    public ArrayLong() {
        // Every constructor ends by re-casting _data; skipping it would leave _array null and
        // typed access would fail.
        super(long.class, null, null);

        _array = (long[]) _data;
    }

    public ArrayLong(Dimensions dimensions) {
        super(long.class, null, dimensions);

        _array = (long[]) _data;
    }

    public ArrayLong(long[] values, Dimensions dimensions) {
        super(long.class, values, dimensions);

        _array = (long[]) _data;
    }

    public ArrayLong(long[] values, Dimensions dimensions, boolean iTakeOwnership) {
        super(long.class, values, dimensions, iTakeOwnership);

        _array = (long[]) _data;
    }

    public ArrayLong(long[] values) {
        super(long.class, values, null);

        _array = (long[]) _data;
    }

    public ArrayLong(long[] values, boolean iTakeOwnership) {
        super(long.class, values, null, iTakeOwnership);

        _array = (long[]) _data;
    }

    public ArrayLong(Array theArray) {
        super(theArray);

        // For another element type the converted long[] replaces both _array and _data so the base
        // and the typed view agree; any Throwable from conversion becomes ComponentException
        // ARRAY_COPY_CONVERSION_FAILED.
        if (_type != long.class) {
            try {
                _array = (long[]) ArrayConvert.convert(_data, long.class);
            } catch (Throwable e) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED, "Failed to convert array when copying");
            }

            _type = long.class;
            _data = _array;
        } else {
            _array = (long[]) _data;
        }
    }

    /* All methods that get/set values are typed as long */
    final public ArrayIteratorLong begin() {
        return new ArrayIteratorLong(this);
    }

    final public ArrayLong cloneLong() {
        // The base returns a plain Array, so the copy constructor re-wraps it as ArrayLong.
        return new ArrayLong((Array) super.clone());
    }

    final public ArrayIteratorLong end() {
        ArrayIteratorLong retVal = new ArrayIteratorLong(this);
        retVal.toEnd();
    
        return retVal;
    }

    final public long[] getNativeArrayLong() {
        return (long[]) super.getNativeArray();
    }

    final public ArrayLong getSectionLong(Dimensions offset, Dimensions dimensions) {
        return new ArrayLong(super.getSection(offset, dimensions));
    }

    final public ArrayLong getSubarrayLong(int minabs, int maxabs) {
        return new ArrayLong(super.getSubarray(minabs, maxabs));
    }

    final public long getValue(int index) {
        // index counts from _minIndex: with _minIndex 5, getValue(2) reads _array[7].
        return _array[_minIndex + index];
    }

    final public ArrayLong getValuesAtIndicesLong(ArrayInt indices) {
        return new ArrayLong(super.getValuesAtIndices(indices));
    }

    final public ArrayLong getNonNullValuesLong(NullMask nullMask) {
        return new ArrayLong(super.getNonNullValues(nullMask));
    }

    final public ArrayLong pseudocloneLong() {
        return new ArrayLong(super.pseudoclone());
    }

    /*
     * Only supports 1D arrays, Returns index of the pushed item
     */
    final public int pushBack(long value) {
        // This may be used for 1D arrays only
        if (_dimensions.getNumDimensions() != 1)
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_MULTIDIM_ARRAY, "pushBack may be used on 1-dimensional array only");

        // Rejected before any growth; the append below indexes _array by _maxIndex alone, without
        // _minIndex.
        if (super.isSubarray())
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_SUBARRAY, "pushBack may be not used on a subarray");

        // Assume than a grow size is set
        if (_maxIndex >= (_length - 1)) {
            // Full: with _length 4, _maxIndex 3 and _growSize 4, storage grows to 8, _growSize
            // becomes 4 times _chunkSizeGrowthFactor truncated to int, and _maxIndex is back at 3
            // so the value lands at index 4.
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
        // Dimension 0 follows the used slots (_maxIndex + 1), which may stay below the capacity
        // _length.
        _dimensions.setDimension(0, _maxIndex + 1);

        return _maxIndex;
    }

    @Override
    public void setNumValues(int numvalues) {
        super.setNumValues(numvalues);

        // The base may swap _data when resizing; refreshing here keeps _array current for pushBack
        // right after it grows.
        _array = (long[]) _data;
    }

    final public void setValue(int index, long value) {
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

        // Prints at most the first 10 values, comma separated: 12 values give ten entries, and
        // none gives {} through the early return.
        for (int k = 0; k < maxToDump - 1; ++k) {
            answer = answer + _array[_minIndex + k] + ",";
        }
        answer = answer + _array[_minIndex + maxToDump - 1] + "}";

        return answer;
    }

    /** Cached primitive array accessors */
    protected long []_array;
}

/*
 * Keeps PointFloat2 references in the generic Array storage, caching _array as a typed alias of
 * _data that each constructor and the setNumValues override refresh after the base acts.
 * Index-based get and set add _minIndex, so subarray views address their own window. Base results
 * from clone, section, subarray, index selection, null filtering and pseudoclone return as plain
 * Arrays and pass through the copy constructor, which converts other element types via
 * ArrayConvert. pushBack appends to one-dimensional, non-subarray arrays, enlarging capacity by a
 * chunk that itself grows after each resize.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

/**
 * class ArrayPointFloat2 An array of PointFloat2 values.
 */
public class ArrayPointFloat2 extends Array {
    public ArrayPointFloat2() {
        // The alias must be taken after super(...) because only then does _data hold the base's
        // array.
        super(PointFloat2.class, null, null);

        _array = (PointFloat2[]) _data;
    }

    public ArrayPointFloat2(Dimensions dimensions) {
        super(PointFloat2.class, null, dimensions);

        _array = (PointFloat2[]) _data;
    }

    public ArrayPointFloat2(PointFloat2[] values, Dimensions dimensions) {
        super(PointFloat2.class, values, dimensions);

        _array = (PointFloat2[]) _data;
    }

    public ArrayPointFloat2(PointFloat2[] values, Dimensions dimensions, boolean iTakeOwnership) {
        super(PointFloat2.class, values, dimensions, iTakeOwnership);

        _array = (PointFloat2[]) _data;
    }

    public ArrayPointFloat2(PointFloat2[] values) {
        super(PointFloat2.class, values, null);

        _array = (PointFloat2[]) _data;
    }

    public ArrayPointFloat2(PointFloat2[] values, boolean iTakeOwnership) {
        super(PointFloat2.class, values, null, iTakeOwnership);

        _array = (PointFloat2[]) _data;
    }

    public ArrayPointFloat2(Array theArray) {
        super(theArray);

        // Converts a non-PointFloat2 source, then points both _array and _data at the result and
        // updates _type; a conversion Throwable of any kind becomes ARRAY_COPY_CONVERSION_FAILED.
        if (_type != PointFloat2.class) {
            try {
                _array = (PointFloat2[]) ArrayConvert.convert(_data, PointFloat2.class);
            } catch (Throwable e) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED, "Failed to convert array when copying");
            }

            _type = PointFloat2.class;
            _data = _array;
        } else {
            _array = (PointFloat2[]) _data;
        }
    }

    /* All methods that get/set values are typed as PointFloat2 */
    final public ArrayIteratorPointFloat2 begin() {
        return new ArrayIteratorPointFloat2(this);
    }

    final public ArrayPointFloat2 clonePointFloat2() {
        return new ArrayPointFloat2((Array) super.clone());
    }

    final public ArrayIteratorPointFloat2 end() {
        // Created at the start, then moved with toEnd so it marks the end position.
        ArrayIteratorPointFloat2 retVal = new ArrayIteratorPointFloat2(this);
        retVal.toEnd();
    
        return retVal;
    }

    final public PointFloat2[] getNativeArrayPointFloat2() {
        return (PointFloat2[]) super.getNativeArray();
    }

    final public ArrayPointFloat2 getSectionPointFloat2(Dimensions offset, Dimensions dimensions) {
        // offset and dimensions go straight to the base; the returned Array is re-wrapped as
        // ArrayPointFloat2.
        return new ArrayPointFloat2(super.getSection(offset, dimensions));
    }

    final public ArrayPointFloat2 getSubarrayPointFloat2(int minabs, int maxabs) {
        return new ArrayPointFloat2(super.getSubarray(minabs, maxabs));
    }

    final public PointFloat2 getValue(int index) {
        // Returns the stored PointFloat2 reference itself; with _minIndex 4, getValue(1) reads
        // _array[5].
        return _array[_minIndex + index];
    }

    final public ArrayPointFloat2 getValuesAtIndicesPointFloat2(ArrayInt indices) {
        return new ArrayPointFloat2(super.getValuesAtIndices(indices));
    }

    final public ArrayPointFloat2 getNonNullValuesPointFloat2(NullMask nullMask) {
        return new ArrayPointFloat2(super.getNonNullValues(nullMask));
    }

    final public ArrayPointFloat2 pseudoclonePointFloat2() {
        return new ArrayPointFloat2(super.pseudoclone());
    }

    /*
     * Only supports 1D arrays, Returns index of the pushed item
     */
    final public int pushBack(PointFloat2 value) {
        // This may be used for 1D arrays only
        if (_dimensions.getNumDimensions() != 1)
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_MULTIDIM_ARRAY, "pushBack may be used on 1-dimensional array only");

        // Refused for subarrays; the write below uses _array[_maxIndex] with no _minIndex offset.
        if (super.isSubarray())
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_SUBARRAY, "pushBack may be not used on a subarray");

        // Assume than a grow size is set
        if (_maxIndex >= (_length - 1)) {
            // Example: _length 6, _maxIndex 5 and _growSize 3 resize to 9, then _growSize becomes
            // 3 times _chunkSizeGrowthFactor, truncated; _maxIndex returns to 5, so the point
            // lands in slot 6 and dimension 0 becomes 7.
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

        // The base may allocate a new _data when resizing; without this re-cast pushBack would
        // write into the old array.
        _array = (PointFloat2[]) _data;
    }

    final public void setValue(int index, PointFloat2 value) {
        // Stores the caller's reference, so later edits to that point object show through this
        // array.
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

        // Shows at most the first 10 points, each by string conversion (null gives null),
        // separated by commas; an empty array has already returned {}.
        for (int k = 0; k < maxToDump - 1; ++k) {
            answer = answer + _array[_minIndex + k] + ",";
        }
        answer = answer + _array[_minIndex + maxToDump - 1] + "}";

        return answer;
    }

    /** Cached typed view of _data */
    protected PointFloat2 []_array;
}

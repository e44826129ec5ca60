/*
 * Keeps Matrix4x4 references in the generic Array storage, with _array as a typed alias of the
 * base's _data that every constructor and setNumValues refresh. Element access offsets the
 * caller's index by _minIndex, so a subarray view indexes from its own first element. New arrays
 * from base operations (clone, section, subarray, indexed pick, null filtering, pseudoclone) come
 * back as plain Arrays and are re-wrapped through the copy constructor, which converts other
 * element types with ArrayConvert. pushBack appends one matrix to a 1-D, non-subarray array,
 * growing capacity in chunks that increase each time.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

/**
 * class ArrayMatrix4x4 An array of Matrix4x4 values.
 */
public class ArrayMatrix4x4 extends Array {
    public ArrayMatrix4x4() {
        // With neither values nor dimensions given, _array simply aliases whatever _data the base
        // set up.
        super(Matrix4x4.class, null, null);

        _array = (Matrix4x4[]) _data;
    }

    public ArrayMatrix4x4(Dimensions dimensions) {
        super(Matrix4x4.class, null, dimensions);

        _array = (Matrix4x4[]) _data;
    }

    public ArrayMatrix4x4(Matrix4x4[] values, Dimensions dimensions) {
        super(Matrix4x4.class, values, dimensions);

        _array = (Matrix4x4[]) _data;
    }

    public ArrayMatrix4x4(Matrix4x4[] values, Dimensions dimensions, boolean iTakeOwnership) {
        super(Matrix4x4.class, values, dimensions, iTakeOwnership);

        _array = (Matrix4x4[]) _data;
    }

    public ArrayMatrix4x4(Matrix4x4[] values) {
        super(Matrix4x4.class, values, null);

        _array = (Matrix4x4[]) _data;
    }

    public ArrayMatrix4x4(Matrix4x4[] values, boolean iTakeOwnership) {
        super(Matrix4x4.class, values, null, iTakeOwnership);

        _array = (Matrix4x4[]) _data;
    }

    public ArrayMatrix4x4(Array theArray) {
        super(theArray);

        // A different source type is converted to Matrix4x4[]; the result becomes both _array and
        // _data and _type is set, so later base calls see matrices. Conversion failures of any
        // kind surface as ARRAY_COPY_CONVERSION_FAILED.
        if (_type != Matrix4x4.class) {
            try {
                _array = (Matrix4x4[]) ArrayConvert.convert(_data, Matrix4x4.class);
            } catch (Throwable e) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED, "Failed to convert array when copying");
            }

            _type = Matrix4x4.class;
            _data = _array;
        } else {
            _array = (Matrix4x4[]) _data;
        }
    }

    /* All methods that get/set values are typed as Matrix4x4 */
    final public ArrayIteratorMatrix4x4 begin() {
        return new ArrayIteratorMatrix4x4(this);
    }

    final public ArrayMatrix4x4 cloneMatrix4x4() {
        return new ArrayMatrix4x4((Array) super.clone());
    }

    final public ArrayIteratorMatrix4x4 end() {
        ArrayIteratorMatrix4x4 retVal = new ArrayIteratorMatrix4x4(this);
        // The iterator starts at the beginning; toEnd moves it to the end position.
        retVal.toEnd();
    
        return retVal;
    }

    final public Matrix4x4[] getNativeArrayMatrix4x4() {
        return (Matrix4x4[]) super.getNativeArray();
    }

    final public ArrayMatrix4x4 getSectionMatrix4x4(Dimensions offset, Dimensions dimensions) {
        return new ArrayMatrix4x4(super.getSection(offset, dimensions));
    }

    final public ArrayMatrix4x4 getSubarrayMatrix4x4(int minabs, int maxabs) {
        return new ArrayMatrix4x4(super.getSubarray(minabs, maxabs));
    }

    final public Matrix4x4 getValue(int index) {
        // Returns the stored reference, not a copy; with _minIndex 3, getValue(0) reads _array[3].
        return _array[_minIndex + index];
    }

    final public ArrayMatrix4x4 getValuesAtIndicesMatrix4x4(ArrayInt indices) {
        return new ArrayMatrix4x4(super.getValuesAtIndices(indices));
    }

    final public ArrayMatrix4x4 getNonNullValuesMatrix4x4(NullMask nullMask) {
        return new ArrayMatrix4x4(super.getNonNullValues(nullMask));
    }

    final public ArrayMatrix4x4 pseudocloneMatrix4x4() {
        return new ArrayMatrix4x4(super.pseudoclone());
    }

    /*
     * Only supports 1D arrays, Returns index of the pushed item
     */
    final public int pushBack(Matrix4x4 value) {
        // This may be used for 1D arrays only
        if (_dimensions.getNumDimensions() != 1)
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_MULTIDIM_ARRAY, "pushBack may be used on 1-dimensional array only");

        // Subarrays are refused because the append writes at _array[_maxIndex] with no _minIndex
        // offset.
        if (super.isSubarray())
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_SUBARRAY, "pushBack may be not used on a subarray");

        // Assume than a grow size is set
        if (_maxIndex >= (_length - 1)) {
            // Grows when the last slot is used: _length 10, _maxIndex 9 and _growSize 5 give
            // capacity 15; _maxIndex is reset to 9, so the matrix goes to slot 10 and dimension 0
            // becomes 11.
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

        // Resizing in the base can replace _data, so _array is re-cast here; pushBack writes
        // through it right after growing.
        _array = (Matrix4x4[]) _data;
    }

    final public void setValue(int index, Matrix4x4 value) {
        // Stores the reference as given, so later changes to that Matrix4x4 object show through
        // this array.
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

        // Elements are appended by string concatenation, so each uses its toString and a null slot
        // prints null; at most 10 are shown.
        for (int k = 0; k < maxToDump - 1; ++k) {
            answer = answer + _array[_minIndex + k] + ",";
        }
        answer = answer + _array[_minIndex + maxToDump - 1] + "}";

        return answer;
    }

    /** Cached typed view of _data */
    protected Matrix4x4 []_array;
}

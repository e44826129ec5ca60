package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

import java.math.BigDecimal;

/**
 * Represents a vector, matrix, 3D grid, or multi-dimensional array of objects that may be queried and modified.
 * The fundamental type of this object is BigDecimal.
 */
public class ArrayBigDecimal extends Array {
    /**
     * Typed view of _data. It must be reassigned whenever _data is replaced, or reads and writes
     * go to the old storage.
     */
    protected BigDecimal[] _array;

    /**
     * Create an array with no data (length == 0), add/modify data using appropriate methods.
     */
    public ArrayBigDecimal() {
        super(BigDecimal.class, null, null);
        _array = (BigDecimal[]) _data;
    }

    public ArrayBigDecimal(Dimensions dimensions) {
        super(BigDecimal.class, null, dimensions);
        _array = (BigDecimal[]) _data;
    }

    /**
     * Create an array with BigDecimal data.
     *
     * @param data       array from which to copy BigDecimal values from
     * @param dimensions dimensions to set for this array
     */
    public ArrayBigDecimal(BigDecimal[] data, Dimensions dimensions) {
        super(BigDecimal.class, data, dimensions);
        _array = (BigDecimal[]) _data;
    }

    /**
     * Create an array with BigDecimal data.
     *
     * @param data       array from which to copy BigDecimal values from
     * @param dimensions dimensions to set for this array
     * @param copy       if true, make a separate local copy, otherwise use a reference
     */
    public ArrayBigDecimal(BigDecimal[] data, Dimensions dimensions, boolean copy) {
        super(BigDecimal.class, data, dimensions, copy);
        _array = (BigDecimal[]) _data;
    }

    /**
     * Create a 1D array with BigDecimal data.
     *
     * @param data       array from which to copy BigDecimal values from
     */
    public ArrayBigDecimal(BigDecimal[] data) {
        super(BigDecimal.class, data, null);
        _array = (BigDecimal[]) _data;
    }

    /**
     * Create a 1D array with BigDecimal data.
     *
     * @param data       array from which to copy BigDecimal values from
     * @param copy       if true, make a separate local copy, otherwise use a reference
     */
    public ArrayBigDecimal(BigDecimal[] data, boolean copy) {
        super(BigDecimal.class, data, null, copy);
        _array = (BigDecimal[]) _data;
    }

    /**
     * Create an array of BigDecimal values from another array.
     * Data of another type is converted to BigDecimal.
     */
    public ArrayBigDecimal(Array array) {
        // Takes the source's fields first. BigDecimal data stays shared with the source; other
        // types are converted.
        super(array);

        if (_type != BigDecimal.class) {
            try {
                // The whole backing storage is converted, and the inherited _minIndex, _maxIndex
                // and _length are kept.
                _array = (BigDecimal[]) ArrayConvert.convert(_data, BigDecimal.class);
            } catch (Throwable ex) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_COPY_CONVERSION_FAILED, "Failed to convert array when copying");
            }

            _type = BigDecimal.class;
            _data = _array;
        } else {
            // Same type: writes through this array reach the source's storage.
            _array = (BigDecimal[]) _data;
        }
    }

    /**
     * Returns an iterator to the index of this array's first value.
     *
     * @return the ArrayIteratorBigDecimal.
     */
    public final ArrayIteratorBigDecimal begin() {
        return new ArrayIteratorBigDecimal(this);
    }

    /**
     * Creates a clone of this array - dimensions and data.
     *
     * @return the new array
     */
    public final ArrayBigDecimal cloneBigDecimal() {
        // super.clone returns a plain Array with copied visible values, and this wraps it without
        // further copying.
        return new ArrayBigDecimal((Array) super.clone());
    }

    /**
     * Returns an iterator positioned at the end of this array.
     *
     * @return the ArrayIteratorBigDecimal.
     */
    public final ArrayIteratorBigDecimal end() {
        ArrayIteratorBigDecimal tmp = new ArrayIteratorBigDecimal(this);
        tmp.toEnd();
        return tmp;
    }

    /**
     * Returns either a reference to the native array object or, for a subarray, a new native array
     * holding the visible values.
     *
     * @return the native BigDecimal values of this array.
     */
    public final BigDecimal[] getNativeArrayBigDecimal() {
        return (BigDecimal[]) super.getNativeArray();
    }

    /**
     * <p>Extracts a subdivision of this array, defined from the corner minCoords to the corner maxCoords.
     * This method always makes a new deep copy that does /not/ reference existing values.</p>
     *
     * @param minCoords Dimensions denoting the uppermost left corner of this Array.
     * @param maxCoords Dimensions denoting the lowermost right corner of this Array.
     * @return An array corresponding to the subarray specified by min and max Dimensions.
     */
    public final ArrayBigDecimal getSectionBigDecimal(Dimensions minCoords, Dimensions maxCoords) {
        return new ArrayBigDecimal(super.getSection(minCoords, maxCoords));
    }

    /**
     * <p>Get a new subarray from the array that begins an startIndex and is of length numValues.</p>
     * <p/>
     * <p>The subarray is visible through the minIndex and maxIndex.</p>
     * <p/>
     * <p>Changes to the subrange will be visible in the array.</p>
     *
     * @param startIndex The initial value index
     * @param numValues  The number of values starting at startIndex to be included.
     * @return A new array.
     */
    public final ArrayBigDecimal getSubarrayBigDecimal(int startIndex, int numValues) {
        // The wrapper shares storage with this array, so changes are visible both ways.
        return new ArrayBigDecimal(super.getSubarray(startIndex, numValues));
    }

    /**
     * This method will access BigDecimal data. Index 0 is the min index of this array.
     * Returns value at index as this native type.
     *
     * @return the big decimal at the index location
     */
    public final BigDecimal getValue(int index) {
        // The index is relative to _minIndex.
        return _array[_minIndex + index];
    }

    /**
     * <p>Get a new 1D array containing only the specified data values, in order.</p>
     *
     * @param indices The indices to retrieve.
     * @return A new array containing a copy of this array's values at the specifed indices.
     */
    public final ArrayBigDecimal getValuesAtIndicesBigDecimal(ArrayInt indices) {
        return new ArrayBigDecimal(super.getValuesAtIndices(indices));
    }

    /**
     * <p>Get a new array containing only coordinates that are not null as specifed by the null mask.
     * This will not affect the original array, but will instead return a new, dense array of non-null values
     * if the Array has a null mask.</p>
     * <p/>
     * <p>If all values are null, an empty array is returned.  If the input NullMask is null, or has no null
     * values, the values are returned without modification.
     * Otherwise, it size is given by the number of indices that are false in the null mask.</p>
     *
     * @param nullMask A NullMask, possible containing null entries
     * @return The nonNull subarray of the original array, if it has a valid, non-null NullMask
     */
    public final ArrayBigDecimal getNonNullValuesBigDecimal(NullMask nullMask) {
        return new ArrayBigDecimal(super.getNonNullValues(nullMask));
    }

    /**
     * <p>Creates a cheap clone of an indexed array. If the indexed array is a subrange then only the subrange is
     * reproduced. The Array._data, Array._dimensions, Array._minIndex, Array._maxIndex and Array._length members are updated
     * to reflect an Array that is out of the subarray context and ready for use elsewhere. The data is not copied.
     *
     * @return The new array with the subarray's layout.
     */
    public final ArrayBigDecimal pseudocloneBigDecimal() {
        return new ArrayBigDecimal(super.pseudoclone());
    }

    /**
     * Push a value onto the back of a 1D, non-slice array.  The array will be resized as necessary.
     * ComponentException is thrown if push fails.  Be sure to set the growSizeHint appropriately before this call.
     * The array size will increase by a factor or growSizeHint * (_chunkSizeGrowthFactor ^ n)
     *
     * @param val The value to push to the back of this array.
     * @return the index of the value that was added
     */
    public final int pushBack(BigDecimal val) {
        if (_dimensions.getNumDimensions() != 1) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_MULTIDIM_ARRAY, "pushBack may be used on 1-dimensional array only");
        } else if (super.isSubarray()) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FOR_SUBARRAY, "pushBack may be not used on a subarray");
        }

        // The array is full when the last visible slot is the last allocated one. An empty new
        // array (_length 0, _maxIndex -1) grows on its first push.
        if (_maxIndex >= (_length - 1)) {
            try {
                int oldMax = _maxIndex;
                // setNumValues sets _maxIndex to the new capacity minus one and refreshes _array;
                // the old end is restored right after.
                setNumValues(_length + _growSize);
                // Raised only after a successful resize, e.g. 1024 becomes 1721 for the next
                // growth.
                _growSize = (int) (_growSize * _chunkSizeGrowthFactor);
                _maxIndex = oldMax;
            } catch (Throwable ex) {
                // Any failure surfaces as code 38, including an int overflow of _length +
                // _growSize, which setNumValues rejects as a negative count.
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.PUSH_BACK_FAILED, "pushBack failed to extend array");
            }
        }

        _maxIndex++;
        _array[_maxIndex] = val;
        // setNumValues left the dimension at the full capacity; this sets it back to the visible
        // count.
        _dimensions.setDimension(0, _maxIndex + 1);

        return _maxIndex;
    }

    /**
     * <p>Sets the number of values used by an array.  If the number of values exceeds the current array size,
     * memory is allocated to bring the size up to the new value.</p>
     * <p/>
     * <p>If you make numValues smaller and then set it back, you will just get the
     * old data back with no memory allocation, array resizing, etc.</p>
     *
     * @param numValues The total number of elements in this array.
     */
    @Override
    public void setNumValues(int numValues) {
        // The base call may replace _data, so the typed view is refreshed.
        super.setNumValues(numValues);
        _array = (BigDecimal[]) _data;
    }

    /**
     * This method will allow native set functionality of BigDecimal data.
     *
     * @param index The index of the data to be set.
     * @param val   The BigDecimal data to be set at the specified index.
     */
    public final void setValue(int index, BigDecimal val) {
        _array[_minIndex + index] = val;
    }

    /**
     * Sets the captive array size.
     *
     * @param size New size of the captive array.
     */
    public final void growTo(int size) {
        // Allocates only when size exceeds the current capacity; shrinking keeps the storage.
        setNumValues(size);
    }

    /**
     * The same as growTo.
     *
     * @param size - the new size of the captive array
     */
    public final void resetSize(int size) {
        setNumValues(size);
    }

    /**
     * Prints at most the first 10 values of this array, for debugging purposes.
     *
     * @return string
     */
    @Override
    public String toString() {
        String display = "{";
        // Limited to 10 values, as in Array.toString.
        int start = (getNumValues() < 10 ? getNumValues() : 10);

        if (start <= 0) {
            return "{}";
        }

        for (int i = 0; i < start - 1; i++) {
            display = display + _array[_minIndex + i] + ",";
        }

        display = display + _array[_minIndex + start - 1] + "}";
        return display;
    }
}

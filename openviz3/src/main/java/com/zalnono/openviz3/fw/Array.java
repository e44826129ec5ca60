package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

/**
 * <p>Array is the basic container representation of data.
 * Arrays are flat containers with associated dimensions information.
 * Specific Array implementations contain data of a type supported by {@link com.zalnono.openviz3.fw.ArrayUtil}'s native
 * array utility methods.</p>
 * <p>
 * Specific array classes such as {@link com.zalnono.openviz3.fw.ArrayInt} are
 * available for each supported data type. In addition to Array's methods, these classes
 * contain     supplemental  convenience methods to return native versions
 * of these data types and/or accept input arrays of these native types.</p>
 * <p>
 * Classes extending Array are not synchronized and require synchronized access if being modified.</p>
 */
public class Array {

    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Visualization Co.";

    protected static final int DEFAULT_GROW_SIZE = 1024;

    /**
     * Backing storage, which may be shared with the caller (when copy is false) or with other
     * arrays built by the copy constructor or getSubarray. Writes through one of them are visible
     * through the others.
     */
    protected Object _data;
    /**
     * Dimensions of the visible values; their product must equal getNumValues(). setNumValues and
     * pushBack change this object in place, so every array sharing it sees the change.
     */
    protected Dimensions _dimensions;
    protected Class<?> _type;
    /**
     * Capacity added by the next growth in a subclass pushBack. setGrowSizeHint only accepts
     * values of at least 1.
     */
    protected int _growSize;

    /**
     * Shared by all arrays. Each pushBack growth multiplies the owning array's grow size by it,
     * e.g. 1024 becomes 1721.
     */
    protected static double _chunkSizeGrowthFactor = 1.681;

    /**
     * Allocated length of _data. It can exceed the visible count after setNumValues shrinks the
     * array or pushBack grows it.
     */
    protected int _length;
    /**
     * The visible values are _data[_minIndex.._maxIndex] inclusive; an empty array has _maxIndex
     * == _minIndex - 1.
     */
    protected int _minIndex;
    protected int _maxIndex;
    /**
     * True for a window created by getSubarray, even when it starts at index 0.
     */
    private boolean _window;

    public Array(Class<?> type) {
        this(type, null, null, true);
    }

    public Array(Class<?> type, Dimensions dimensions) {
        this(type, null, dimensions, true);
    }

    public Array(Object data) {
        this(null, data, null, true);
    }

    public Array(Object data, Dimensions dimensions) {
        this(null, data, dimensions, true);
    }

    public Array(Object data, boolean copy) {
        this(null, data, null, copy);
    }

    public Array(Object data, Dimensions dimensions, boolean copy) {
        this(null, data, dimensions, copy);
    }

    protected Array(Class<?> type, Object data, Dimensions dimensions) {
        this(type, data, dimensions, true);
    }

    /**
     * Without a type, data must be a non-null Java array whose component type becomes the element
     * type; anything else ends in code 9. Given data fixes the length, and any dimensions must
     * agree with it. Without data the length comes from the dimensions, or is 0.
     */
    protected Array(Class<?> type, Object data, Dimensions dimensions, boolean copy) {
        if (type == null) {
            try {
                type = data.getClass().getComponentType();
            } catch (Throwable ex) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_TYPE_INQUIRY_FAILED, "Can't determine data type for Array constructor");
            }
        }
        if (data != null) {
            _length = ArrayUtil.getArrayLength(data);
            if (dimensions != null) {
                // E.g. 12 values pass with dimensions (4,3) but are rejected with (4,4).
                if (_length != dimensions.calculateProduct()) {
                    throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_ARRAY_DIMENSIONS, "Array dimensions do not match actual length");
                }
            } else {
                dimensions = new Dimensions(_length);
            }
        } else {
            if (dimensions != null) {
                _length = dimensions.calculateProduct();
            } else {
                dimensions = new Dimensions(0);
                _length = 0;
            }
        }
        // Without copying, the caller's array becomes the backing storage, so later changes on
        // either side are shared.
        if (data != null && !copy) {
            _data = data;
        } else {
            try {
                // Also reached when data is null, giving fresh storage of _length elements sized
                // from the dimensions.
                _data = ArrayUtil.newInstance(type, _length);
            } catch (Throwable ex) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_CREATION_FAILED, "Could not create array");
            }
            if (data != null) {
                try {
                    ArrayUtil.arraycopy(data, 0, _data, 0, _length);
                } catch (Throwable ex) {
                    throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_INITIALIZE_FAILED, "Could not copy data when creating array");
                }
            }
        }
        _dimensions = dimensions;
        _type = type;
        _growSize = DEFAULT_GROW_SIZE;
        _minIndex = 0;
        // With length 0 this is -1, so getNumValues() returns 0.
        _maxIndex = _length - 1;
    }

    /**
     * Shares storage and the Dimensions object with the source. getSubarray and pseudoclone
     * replace fields afterwards as needed.
     */
    protected Array(Array source) {
        _data = source._data;
        _dimensions = source._dimensions;
        _type = source._type;
        _growSize = source._growSize;
        _length = source._length;
        _minIndex = source._minIndex;
        _maxIndex = source._maxIndex;
        _window = source._window;
    }

    /**
     * Creates a clone of this array - data and dimensions
     *
     * @return the new array
     */
    @Override
    public Object clone() {
        // pseudoclone supplies storage of exactly the visible size; only the visible range is
        // copied, so a subarray's clone starts at index 0.
        Array clone = pseudoclone();
        try {
            ArrayUtil.arraycopy(_data, _minIndex, clone._data, 0, getNumValues());
        } catch (Throwable ex) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_CLONE_FAILED, "Could not copy data when cloning array");
        }
        return clone;
    }

    /**
     * Returns the Class of this array's data elements. This is the Class representation of the
     * type used to hold the data (e.g. float.class for an array of floats).
     *
     * @return The Class of this array's data.
     */
    public final Class<?> getDataType() {
        return _type;
    }

    /**
     * Returns the dimensions of this array as the caller should see them. For a subarray these
     * are the dimensions of the visible range.
     *
     * @return the dimensions of this array as the caller should see them
     */
    public final Dimensions getDimensions() {
        return _dimensions;
    }

    /**
     * Returns either a reference to the native array object or, if only a sub range is visible,
     * a new native array object holding the values of that range.
     *
     * @return the native array subset
     */
    public final Object getNativeArray() {
        Object dst;
        int numValues = getNumValues();
        // When the whole backing storage is visible, the storage itself is returned and writes
        // into it change this array. A shrunk array or a subarray gets a fresh copy instead, and
        // writes into it do not reach this array.
        if (numValues == _length) {
            return _data;
        } else {
            try {
                dst = ArrayUtil.newInstance(_type, numValues);
            } catch (Throwable ex) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.NATIVE_SUBARRAY_CREATION_FAILED, "Could not create native subarray");
            }
            try {
                ArrayUtil.arraycopy(_data, _minIndex, dst, 0, numValues);
            } catch (Throwable ex) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.NATIVE_SUBARRAY_INITIALIZATION_FAILED, "Could not copy data when creating native subarray");
            }

            return dst;
        }
    }

    /**
     * This method will access the data in native form. Index 0 is the min index of this array.
     *
     * @return the value as a java Object
     */
    public final Object getRawValue(int index) {
        return ArrayUtil.getArrayElement(_data, _minIndex + index);
    }

    /**
     * Returns the number of values visible through this array (max-min index + 1).
     *
     * @return The number of values visible through this array (based on the min and max index).
     */
    public final int getNumValues() {
        return _maxIndex + 1 - _minIndex;
    }

    /**
     * <p>Extracts a subdivision of this array, defined from the corner fromCoords to the corner toCoords.
     * This method always makes a new deep copy that does /not/ reference existing values.</p>
     *
     * @param fromCoords Dimensions denoting the uppermost left corner of this Array.
     * @param toCoords   Dimensions denoting the lowermost right corner of this Array.
     * @return An array corresponding to the subarray specified by min and max Dimensions.
     */
    public final Array getSection(Dimensions fromCoords, Dimensions toCoords) {
        Array subArray;
        Dimensions subdivDims = _getSectionDimensions(fromCoords, toCoords);

        try {
            // The new array's storage is exactly its visible length, so getNativeArray returns
            // that storage itself and _subdivide fills the result directly.
            subArray = new Array(_type, null, subdivDims);
            Object dstData = subArray.getNativeArray();
            // The source is taken as its visible values starting at 0, matching coordinates that
            // are relative to _dimensions.
            Object srcData = getNativeArray();
            _subdivide(srcData, 0, dstData, 0, _dimensions.getNumDimensions(), _dimensions, fromCoords, toCoords);
        } catch (Throwable ex) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_SECTION_CREATION_FAILED, "Could not create array section");
        }

        return subArray;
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
    public final Array getSubarray(int startIndex, int numValues) {
        Array subarray;
        int size = getNumValues();

        // Bounds are relative to the visible range, e.g. with 10 visible values, startIndex 7
        // allows numValues 1 to 3.
        if ((startIndex < 0) || (startIndex >= size)) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_GET_SUBARRAY_OFFSET, "getSubarray start index is out of bounds");
        }

        if ((numValues <= 0) || ((startIndex + numValues) > size)) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_GET_SUBARRAY_COUNT, "getSubarray numValues is invalid");
        }

        // Shares storage with this array; only the visible window moves, and the result is always
        // 1D. E.g. _minIndex 2, startIndex 3 and numValues 4 give the window 5..8 of the backing
        // storage.
        subarray = new Array(this);
        subarray._dimensions = new Dimensions(numValues);
        subarray._minIndex = _minIndex + startIndex;
        subarray._maxIndex = _minIndex + startIndex + numValues - 1;
        subarray._window = true;

        return subarray;
    }

    /**
     * <p>Get a new array containing only the specified data values, in order.</p>
     * <p/>
     * <p>This will return a 1D dense array containing all the values at the specified indices, in the order that the indices are
     * specified in.</p>
     *
     * @param indices A list containing the 0 based indices to be retrieved. These indices are relative to the values
     *                visible through this array, starting at its minIndex.
     * @return A new array containing a copy of this array data values at the specified indices.
     */
    public final Array getValuesAtIndices(ArrayInt indices) {
        if (indices == null) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.NO_INDEX_LIST_GIVEN, "No indices given for getValuesAtIndices");
        }

        // Duplicate indices are allowed and copied each time; an empty index list gives an empty
        // array.
        int numValues = indices.getNumValues();
        Array dst;
        Object dstData;
        try {
            dst = new Array(_type, null, new Dimensions(numValues));
            dstData = dst.getNativeArray();

        } catch (Throwable ex) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.VALUES_AT_INDICES_CREATION_FAILED, "Could not create array for getValuesAtIndices");
        }

        int maxValidIndex = getNumValues() - 1;
        for (int i = 0; i < numValues; i++) {
            int index = indices.getValue(i);
            // An index outside the visible range aborts the whole call, and the partly filled
            // result is discarded.
            if ((index < 0) || (index > maxValidIndex)) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_INDEX_FOR_VALUES_AT_INDICES, "Invalid index given for getValuesAtIndices");
            }

            try {
                ArrayUtil.arraycopy(_data, _minIndex + index, dstData, i, 1);
            } catch (Throwable ex) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.VALUES_AT_INDICES_INITIALIZATION_FAILED, "getValuesAtIndices could not copy data");
            }
        }

        return dst;
    }

    /**
     * <p>Get a new array containing only coordinates that are not null as specifed by the null mask.
     * This will not affect the original array, but will instead return a new, dense array of non-null values
     * if the Array has a null mask.</p>
     * <p/>
     * <p>If all values are null, an empty array is returned.  If the input NullMask is null, or has no null
     * values, the Array is returned without modification.
     * Otherwise, it size is given by the number of indices that are false in the null mask.</p>
     *
     * @param nullMask A NullMask, possible containing null entries
     * @return The nonNull subarray of the original array, if it has a valid, non-null NullMask
     */
    public final Array getNonNullValues(NullMask nullMask) {
        // No copy is made here: the same array is returned, so changes to the result change this
        // array.
        if ((nullMask == null) || (!nullMask.hasNullValues())) {
            return this;
        } else if (nullMask.areAllNull()) {
            return new Array(_type, null, new Dimensions(0));
        }

        Array dst;
        Object dstData;
        int numValues = getNumValues();
        int size = numValues;

        // Mask entry i refers to visible value i.
        if (numValues != nullMask.getNumValues()) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, 49, "size of null mask doesn't match size of array");
        }

        numValues = getNumValues();
        // Counts the values that survive, e.g. 5 values with 2 nulls give a result of 3.
        for (int i = 0; i < numValues; i++) {
            if (nullMask.getNull(i)) {
                size--;
            }
        }

        try {
            dst = new Array(_type, null, new Dimensions(size));
            dstData = dst.getNativeArray();
        } catch (Throwable ex) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, 49, "Could not create array for getNonNullValues");
        }

        // Write position in dst; non-null values keep their relative order.
        int index = 0;
        for (int i = 0; i < numValues; i++) {
            if (!nullMask.getNull(i)) {
                try {
                    ArrayUtil.arraycopy(_data, _minIndex + i, dstData, index, 1);
                    index++;
                } catch (Throwable ex) {
                    throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, 50, "getNonNullValues could not copy data");
                }
            }
        }

        return dst;
    }

    /**
     * <p>Returns true if the array is a subrange of another array.</p>
     *
     * @return True if the array is a subrange, false otherwise
     */
    public final boolean isSubarray() {
        boolean subarray = false;

        if ((_minIndex != 0) || _window) {
            subarray = true;
        }

        return subarray;
    }

    /**
     * <p>Creates a cheap clone of an indexed array. If the indexed array is a subrange then only the subrange is
     * reproduced. The Array._data, Array._dimensions, Array._minIndex, Array._maxIndex and Array._length members are updated
     * to reflect an Array that is out of the subarray context and ready for use elsewhere. The data is not copied.
     *
     * @return The new array with the subarray's layout.
     */
    public final Array pseudoclone() {
        // Fresh storage of the visible size, left as ArrayUtil.newInstance creates it. Unless this
        // is a subarray, the clone keeps the source's Dimensions object.
        Array clone = new Array(this);
        int numValues = getNumValues();
        clone._length = numValues;
        try {
            clone._data = ArrayUtil.newInstance(_type, numValues);
        } catch (Throwable ex) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ARRAY_PSEUDOCLONE_FAILED, "Could not create array for pseudoclone");
        }
        // A window loses its source's shape and becomes a 1D array starting at 0.
        if (isSubarray()) {
            clone._dimensions = new Dimensions(numValues);
            clone._minIndex = 0;
            clone._maxIndex = numValues - 1;
            clone._window = false;
        }
        return clone;
    }

    /**
     * Sets the dimensions of this array.
     * The product of the dimensions must match the number of values in this array.
     *
     * @param dimensions New dimensions of this array.
     */
    public final void setDimensions(Dimensions dimensions) {
        // Checked against the visible count, not the allocated length; the given object is kept by
        // reference.
        if ((dimensions == null) || (dimensions.calculateProduct() != getNumValues())) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_ARRAY_SET_DIMENSIONS, "Invalid dimensions for Array.setDimensions");
        }

        _dimensions = dimensions;
    }

    /**
     * <p>Sets the size hint for this array which will be used if an attempt is made to grow this array beyond its allocated size.
     * <p/>
     * This value defaults to 1024.  Each time a subclass's pushBack extends the array, the grow size is multiplied by
     * 1.681 (truncated to an integer), in order to reduce the total number of re-allocations required.</p>
     *
     * @param growSize the new grow size hint for this array
     */
    public final void setGrowSizeHint(int growSize) {
        // A size of zero or less would leave pushBack with no room to add a value.
        if (growSize < 1) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_ARRAY_GROW_SIZE, "Invalid grow size for array");
        }

        _growSize = growSize;
    }

    /**
     * Returns the current size hint for this array which will be used if an attempt is made to grow this array beyond its allocated size.
     *
     * @return the current size hint for this array which will be used if an attempt is made to grow this array beyond its allocated size.
     */
    public final int getGrowSizeHint() {
        return _growSize;
    }

    /**
     * This method removes the value at <code>index</code>, shifting all the following values forward.
     * This method cannot be called on an Array subrange.
     *
     * @param index the index of the value to remove
     */
    public void removeValue(int index) {
        // The index counts from the start of the backing storage. E.g. with 10 values (_maxIndex
        // 9), removing index 3 shifts the 6 values at 4..9 down to 3..8; removing the last value
        // copies nothing.
        int remaining = _maxIndex - index;
        // Drops the last slot; its old value stays in storage beyond the visible range.
        setNumValues(_maxIndex);
        if (remaining > 0) {
            ArrayUtil.arraycopy(_data, (index + 1), _data, index, remaining);
        }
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
    public void setNumValues(int numValues) {
        // Only a whole 1D array can change size, since the new count becomes its single dimension.
        if (_dimensions.getNumDimensions() != 1) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.SET_NUM_VALUES_FOR_MULTIDIM_ARRAY, "setNumValues may be used on 1-dimensional array only");
        } else if (isSubarray()) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.SET_NUM_VALUES_FOR_SUBARRAY, "setNumValues may be not used on a subarray");
        } else if (numValues < 0) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_NUM_VALUES_FOR_ARRAY, "setNumValues cannot be called with a negative value");
        }

        // Shrinking only moves _maxIndex, so growing back within _length restores the earlier
        // values without allocating.
        _minIndex = 0;
        _maxIndex = numValues - 1;
        _dimensions.setDimension(0, numValues);

        /* Resize the array if necessary */
        if (numValues <= _length) {
            return;
        }

        Object newArray;
        try {
            // Allocates exactly numValues; callers that want headroom, like pushBack, ask for more
            // themselves.
            newArray = ArrayUtil.newInstance(_type, numValues);
        } catch (Throwable ex) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.RESIZED_ARRAY_CREATION_FAILED, "Could not create resized array");
        }

        try {
            // Copies the whole old storage, including values hidden by an earlier shrink.
            ArrayUtil.arraycopy(_data, 0, newArray, 0, _length);
        } catch (Throwable ex) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.RESIZED_ARRAY_INITIALIZATION_FAILED, "Could not copy data when resizing array");
        }

        // Replaces _data, so subclasses that cache a typed view of it must refresh that view after
        // this call.
        _data = newArray;
        _length = numValues;
    }

    /**
     * The value at startIndex will be set to the first value in the array and all subsequent values will be set
     * as well.
     *
     * @param startIndex Used to find where the subarray starts setting values.
     * @param array      The array used to set the values.
     */
    public final void setSubarray(int startIndex, Array array) {
        int size = getNumValues();

        if ((startIndex < 0) || (startIndex >= size)) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_SET_SUBARRAY_OFFSET, "setSubarray start index is out of bounds");
        } else if (array == null) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_SET_SUBARRAY_ARRAY, "Array was not supplied for setSubarray");
        }

        size = array.getNumValues();
        // The source must hold at least one value and fit between startIndex and the end, e.g. 10
        // visible values and startIndex 7 accept 1 to 3 values.
        if ((size <= 0) || ((getNumValues() - startIndex) < size)) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_SET_SUBARRAY_COUNT, "setSubarray array value count is invalid");
        }

        Object tmp;
        try {
            tmp = array.getNativeArray();
        } catch (Throwable ex) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.SET_SUBARRAY_GET_ARRAY_FAILED, "setSubarray can't obtain native array");
        }

        try {
            // Values of another element type are converted to this array's type before copying.
            tmp = ArrayConvert.convert(tmp, _type);
        } catch (Throwable ex) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.SET_SUBARRAY_CONVERT_ARRAY_FAILED, "setSubarray can't convert given array to correct type");
        }

        try {
            // Offset by _minIndex, so a subarray writes into the storage it shares with its
            // source.
            ArrayUtil.arraycopy(tmp, 0, _data, _minIndex + startIndex, size);
        } catch (Throwable ex) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.SET_SUBARRAY_COPY_FAILED, "setSubarray can't copy data into array");
        }
    }

    /**
     * Validates the section corners and returns the dimensions of the section between them.
     */
    protected final Dimensions _getSectionDimensions(Dimensions fromCoords, Dimensions toCoords) {
        // Coordinates are inclusive in each dimension, e.g. from (1,2) to (3,2) within (4,3) gives
        // section dimensions (3,1).
        int numDims = _dimensions.getNumDimensions();
        int[] resultDims;

        if ((fromCoords == null) || (toCoords == null)) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.NO_SECTION_COORDINATES, "Missing coordinates for getSection");
        }

        if ((fromCoords.getNumDimensions() != numDims) || (toCoords.getNumDimensions() != numDims)) {
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_SECTION_COORDINATES_DIMENSIONALITY, "Invalid number of dimensions in coordinates for getSection");
        }

        resultDims = new int[numDims];

        for (int i = 0; i < numDims; i++) {
            int min = fromCoords.getDimension(i);
            int max = toCoords.getDimension(i);
            int dim = _dimensions.getDimension(i);

            // Each corner must lie inside the array, and from must not exceed to in any dimension.
            if ((min < 0) || (min > (dim - 1)) || (max < 0) || (max > (dim - 1)) || (min > max)) {
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_SECTION_COORDINATE, "Coordinate for getSection is out of range");
            }

            resultDims[i] = max - min + 1;
        }

        return new Dimensions(resultDims);
    }

    /**
     * Recursively copies the section between minDims and maxDims, one slice of the last dimension at a time.
     * The caller is expected to have validated the coordinates.
     */
    protected static final void _subdivide(Object src, int srcIndex, Object dst, int dstIndex, int numDims, Dimensions dims,
                                           Dimensions minDims, Dimensions maxDims) {
        // Dimension 0 varies fastest, so one step in the last dimension skips the product of all
        // earlier dimensions.
        int lastDimIndex = numDims - 1;
        int xStart = minDims.getDimension(lastDimIndex);
        int xEnd = maxDims.getDimension(lastDimIndex);
        int srcStride = 1;
        int dstStride = 1;

        if (numDims == 1) {
            ArrayUtil.arraycopy(src, srcIndex + xStart, dst, dstIndex, xEnd - xStart + 1);
            return;
        }

        // srcStride uses the full extents, dstStride the section extents.
        for (int i = 0; i < lastDimIndex; i++) {
            int ndx = dims.getDimension(i);
            srcStride *= ndx;

            int min = minDims.getDimension(i);
            int max = maxDims.getDimension(i);
            dstStride *= (max - min + 1);
        }

        int index1;
        int index2;
        // E.g. dims (4,3) and a section from (1,0) to (2,2) give strides 4 and 2; for each i in
        // 0..2, the 2 values at src 4i+1 go to dst 2i.
        for (int i = xStart; i <= xEnd; i++) {
            index1 = srcIndex + (srcStride * i);
            index2 = dstIndex + (dstStride * (i - xStart));
            _subdivide(src, index1, dst, index2, lastDimIndex, dims, minDims, maxDims);
        }
    }

    /**
     * Same result as getDataType.
     */
    public final Class<?> getDataClass() {
        return getDataType();
    }

    /**
     * This method is used for debugging purposes. We don't want to try to print the entire
     * array so we limit results to at most 10 values.
     */
    @Override
    public String toString() {
        String display = "{";
        // At most 10 values are printed, e.g. 25 values give 10 entries.
        int start = (getNumValues() < 10 ? getNumValues() : 10);

        // An empty array prints as "{}".
        if (start <= 0) {
            return "{}";
        }

        for (int i = 0; i < start - 1; i++) {
            display = display + ArrayUtil.getArrayElement(_data, _minIndex + i) + ",";
        }
        display = display + ArrayUtil.getArrayElement(_data, _minIndex + start - 1) + "}";
        return display;
    }
}

package com.zalnono.openviz3.fw;

import java.util.Arrays;

/**
 * class NullMask Marks which values of an array are null: one flag per value, laid out with the
 * same Dimensions as the array it describes (dimension 0 varies fastest). A new mask has no null
 * values.
 */
public class NullMask implements Cloneable {
    /** The flags; only the first _numValues are in use. */
    private boolean[] _nulls;
    private int _numValues;
    private Dimensions _dimensions;

    /**
     * Creates an empty one-dimensional mask; values are added with pushBack.
     */
    public NullMask() {
        this(0);
    }

    /**
     * Creates a one-dimensional mask of numValues non-null values.
     */
    public NullMask(int numValues) {
        this(new Dimensions(numValues));
    }

    /**
     * Creates a mask of the given dimensions, with no null values.
     */
    public NullMask(Dimensions dimensions) {
        _dimensions = new Dimensions(dimensions);
        _numValues = dimensions.calculateProduct();
        _nulls = new boolean[_numValues];
    }

    /** @return a copy of this mask */
    @Override
    public Object clone() {
        NullMask copy = new NullMask(_dimensions);
        System.arraycopy(_nulls, 0, copy._nulls, 0, _numValues);
        return copy;
    }

    /** @return the number of values the mask covers */
    public int getNumValues() {
        return _numValues;
    }

    /**
     * Sets the dimensions. The flags keep their order; flags added by a larger size are non-null.
     */
    public void setDimensions(Dimensions dimensions) {
        resize(dimensions.calculateProduct());
        _dimensions = new Dimensions(dimensions);
    }

    /**
     * Sets the number of values of a one-dimensional mask, keeping the first flags; added flags
     * are non-null.
     */
    public void setNumValues(int numValues) {
        resize(numValues);
        _dimensions = new Dimensions(numValues);
    }

    private void resize(int numValues) {
        if (numValues > _nulls.length) {
            _nulls = Arrays.copyOf(_nulls, Math.max(numValues, 2 * _nulls.length));
        } else if (numValues < _numValues) {
            Arrays.fill(_nulls, numValues, _numValues, false);
        }
        _numValues = numValues;
    }

    /** @return true if value index is null */
    public boolean getNull(int index) {
        if (index < 0 || index >= _numValues) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return _nulls[index];
    }

    /** Marks value index as null or not null. */
    public void setNull(int index, boolean isNull) {
        if (index < 0 || index >= _numValues) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        _nulls[index] = isNull;
    }

    /** @return true if at least one value is null */
    public boolean hasNullValues() {
        for (int i = 0; i < _numValues; i++) {
            if (_nulls[i]) {
                return true;
            }
        }
        return false;
    }

    /** @return true if every value is null */
    public boolean areAllNull() {
        for (int i = 0; i < _numValues; i++) {
            if (!_nulls[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends one flag to a one-dimensional mask.
     *
     * @return the index of the appended flag
     */
    public int pushBack(boolean isNull) {
        int index = _numValues;
        setNumValues(_numValues + 1);
        _nulls[index] = isNull;
        return index;
    }

    /**
     * Appends the flags of another mask; the mask becomes one-dimensional. A null mask appends
     * nothing.
     */
    public void appendNullMask(NullMask other) {
        if (other == null) {
            return;
        }
        int start = _numValues;
        int count = other._numValues;
        setNumValues(start + count);
        System.arraycopy(other._nulls, 0, _nulls, start, count);
    }

    /**
     * Removes the flag at index; the following flags move down by one and the mask becomes
     * one-dimensional.
     */
    public void removeNull(int index) {
        if (index < 0 || index >= _numValues) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        System.arraycopy(_nulls, index + 1, _nulls, index, _numValues - index - 1);
        setNumValues(_numValues - 1);
    }

    /**
     * Returns a new mask that is null wherever this mask or the other is null. This mask is not
     * changed; a null other gives a copy of this mask.
     */
    public NullMask or(NullMask other) {
        NullMask result = (NullMask) clone();
        if (other != null) {
            int n = Math.min(_numValues, other._numValues);
            for (int i = 0; i < n; i++) {
                result._nulls[i] |= other._nulls[i];
            }
        }
        return result;
    }

    /**
     * Returns a new one-dimensional mask with the flags at the given indices, in their order.
     */
    public NullMask getNullMaskAtIndices(ArrayInt indices) {
        int n = indices.getNumValues();
        NullMask result = new NullMask(n);
        for (int i = 0; i < n; i++) {
            result._nulls[i] = getNull(indices.getValue(i));
        }
        return result;
    }

    /**
     * Returns a new one-dimensional mask of numValues flags starting at firstValue.
     */
    public NullMask getSubNullMask(int firstValue, int numValues) {
        if (firstValue < 0 || numValues < 0 || firstValue + numValues > _numValues) {
            throw new ArrayIndexOutOfBoundsException(firstValue + numValues);
        }
        NullMask result = new NullMask(numValues);
        System.arraycopy(_nulls, firstValue, result._nulls, 0, numValues);
        return result;
    }

    /**
     * Copies the flags of a mask into this one, starting at firstValue.
     */
    public void setSubNullMask(int firstValue, NullMask mask) {
        if (firstValue < 0 || firstValue + mask._numValues > _numValues) {
            throw new ArrayIndexOutOfBoundsException(firstValue + mask._numValues);
        }
        System.arraycopy(mask._nulls, 0, _nulls, firstValue, mask._numValues);
    }

    /**
     * Returns a new mask of the section between the corners minPoint and maxPoint, both
     * included, with the section's dimensions.
     */
    public NullMask getNullMaskSection(Dimensions minPoint, Dimensions maxPoint) {
        int numDims = _dimensions.getNumDimensions();
        int[] dims = new int[numDims];
        for (int d = 0; d < numDims; d++) {
            int min = minPoint.getDimension(d);
            int max = maxPoint.getDimension(d);
            if (min < 0 || max >= _dimensions.getDimension(d) || min > max) {
                throw new ArrayIndexOutOfBoundsException(max);
            }
            dims[d] = max - min + 1;
        }
        NullMask result = new NullMask(new Dimensions(dims));
        int[] pos = new int[numDims];
        for (int i = 0; i < result._numValues; i++) {
            // pos is the position inside the section, dimension 0 fastest
            int src = 0;
            int stride = 1;
            for (int d = 0; d < numDims; d++) {
                src += (minPoint.getDimension(d) + pos[d]) * stride;
                stride *= _dimensions.getDimension(d);
            }
            result._nulls[i] = _nulls[src];
            for (int d = 0; d < numDims; d++) {
                if (++pos[d] < dims[d]) {
                    break;
                }
                pos[d] = 0;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("NullMask[");
        for (int i = 0; i < _numValues; i++) {
            sb.append(_nulls[i] ? '1' : '0');
        }
        return sb.append(']').toString();
    }
}

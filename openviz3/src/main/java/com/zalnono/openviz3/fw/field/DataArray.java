package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;

import java.math.BigDecimal;
import java.util.Date;

/// A typed data array.
/// This is a class which manages an [Array], its associated [NullMask], and its extents.
///
public class DataArray extends DataArrayBase
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /// The actual data array.
    protected Array _array;

    /// The extents of values, not including nulls.
    protected Array _extents;

    /// The true extents of values, not including nulls.
    protected Array _trueExtents;

    /// Mask indicating NULL values.
    protected NullMask _nullMask;

    /// Create a new [DataArray] around the given [Array].
    public DataArray(Array array)
    {
        // The caller's Array is kept by reference, not copied, so changes made through either side
        // are seen by both. Null is stored as given.
        _array = array;
    }

    /// Creates a new [DataArray] of the given type and size.
    /// Allocates an array of the specified size and stores that array in new [DataArray].
    public DataArray(Class<?> dataClass, Dimensions dimensions)
    {
        // One element is allocated per cell of the box; for example, dimensions 4 x 3 give 12
        // elements.
        Object nativeArray = ArrayUtil.newInstance(dataClass, (int) dimensions.getProduct());
        // On failure _array stays null. Of the accessors, only getSection, getValuesAtIndices,
        // getNonNullValues and removeValue check for that.
        if (nativeArray == null) {
            System.err.println("Can't allocate DataArray");
            return;
        }
        _array = new Array(nativeArray, dimensions);
    }

    ///
    /// Creates a new [DataArray] using the given native Java array.
    /// The Dimensions will be an automatically generated one-dimensional box of the same size as the array.
    /// 
    /// ***Parameters**
    /// - `valueArray` - Java array. Must be a Java one-dimensional array (e.g. `byte[]` `float[]`, `String[]`, etc.).
    ///
    public DataArray(Object valueArray)
    {
        // A null Dimensions makes the two-argument constructor build a one-dimensional box from
        // the array length.
        this(valueArray, null);
    }

    ///
    /// Creates a new [DataArray] using the given array and Dimensions.
    /// 
    /// ***Parameters**
    /// - `valueArray` - Java array. Must be a Java array type.
    /// - `dimensions` - The shape of the data. If null, a one-dimensional box is constructed, so valueArray must be one-dimensional.
    ///
    public DataArray(Object valueArray, Dimensions dimensions)
    {
        /* No array? */
        if (valueArray == null) {
            // As with a failed allocation, the object is left with a null _array.
            System.err.println("Error: No array provided for DataArray");
            return;
        }

        /* If no dimensions given, make a one-dimensional box */
        if (dimensions == null) {
            // For example, a float[5] gets a one-dimensional box of size 5.
            int numValues = ArrayUtil.getArrayLength(valueArray);
            dimensions = new Dimensions(numValues);
        }

        /* Construct new array */
        _array = new Array(valueArray, dimensions);
    }

    /// Class of the components in the array.
    public Class<?> getDataClass()
    {
        return _array.getDataClass();
    }

    /// The dimensions of the array.
    public Dimensions getDimensions()
    {
        return _array.getDimensions();
    }

    /// The extents of the values.
    /// If none are set, the true extents are calculated and used.
    public Array getExtents()
    {
        // With no user extents, the computed true extents are shared by reference.
        // resetTrueExtents and appendDataArray use that identity to tell shared extents from
        // user-set ones. The result is null when no extents can be computed, either because there
        // are no non-NULL values or because the class is not supported.
        if (_extents == null) {
            recalculateExtents();
            _extents = _trueExtents;
        }

        return _extents;
    }

    /// Return the true extents of the array's values.
    /// The extents are calculated from the values if not already cached.
    public Array getTrueExtents()
    {
        // User-set extents are never overwritten here; only an unset _extents is made to share the
        // new true extents.
        if (_trueExtents == null) {
            recalculateExtents();
            if (_extents == null) {
                _extents = _trueExtents;
            }
        }

        return _trueExtents;
    }

    /// Return the number of values in the array.
    public int getNumValues()
    {
        return _array.getNumValues();
    }

    /// Return the array containing the values in a section of this array.
    /// 
    /// **Parameters**
    /// - `minPoint` - A Dimensions object containing the starting coordinates of the section along each axis. This is relative to 0.
    /// - `maxPoint` - A Dimensions object containing the ending coordinates of the section along each axis. This is relative to 0.
    /// 
    /// **Returns**
    /// An [Array] which contains the values from the specified section, or null if there is no data.
    ///
    public Array getSection(Dimensions minPoint, Dimensions maxPoint)
    {
        if (_array == null) {
            System.err.println("DataArray.getSection: no data exists");
            return null;
        }

        return _array.getSection(minPoint, maxPoint);
    }

    /// Return part of the DataArray as an [Array].
    ///
    public Array getSubarray(int firstValue, int numValues)
    {
        return _array.getSubarray(firstValue, numValues);
    }

    /// Return the array containing the values in this array.
    ///
    public Array getValues()
    {
        // This is the live Array held by this object. Changes made through it do not reset the
        // cached extents.
        return _array;
    }

    /// Return an array containing values at given absolute indices.
    /// 
    /// **Parameters**
    /// - `indexArray` - An integer array of indices to values.
    ///
    /// **Returns**
    /// An [Array] containing the values, or null if there is no data.
    ///
    public Array getValuesAtIndices(ArrayInt indexArray)
    {
        if (_array == null) {
            System.err.println("DataArray.getValuesAtIndices: no data exists");
            return null;
        }

        return _array.getValuesAtIndices(indexArray);
    }

    /// Returns an array containing all of the non-NULL values.
    /// NULL values are those which are masked as NULL by the [DataArray]'s [NullMask].
    public Array getNonNullValues()
    {
        if (_array == null) {
            System.err.println("DataArray.getValuesAtIndices: no data exists");
            return null;
        }

        return _array.getNonNullValues(_nullMask);
    }

    /// Set the extents of the values.
    /// Extents must be of the same data class as the array's values.
    /// Note that setting the extents to null will cause [getExtents] to calculate the true extents.
    ///
    /// **Parameters**
    /// - `extents` - The extents (minimum and maximum) of this array.
    ///
    public void setExtents(Array extents)
    {
        // Null is accepted and clears the user extents, so the next getExtents falls back to the
        // true extents.
        if (extents != null) {
            // On a class mismatch the previous extents are kept and the reason is printed.
            if (! _validateArrayDataClass(extents, "setExtents")) {
                return;
            }
        }

        // Stored by reference. A user-set object is distinct from _trueExtents, so
        // resetTrueExtents leaves it in place.
        _extents = extents;
    }

    /// Calculate and cache the array's true extents.
    /// If the extents cannot be calculated, the true extents are left null.
    ///
    public void recalculateExtents()
    {
        // Every failure in _calculateExtents is signalled by throwing Error. It is caught below,
        // so the true extents end up null and nothing propagates to the caller.
        try {
            /* Create the extents array */
            if (_trueExtents == null) {
                // An existing two-element buffer is reused and overwritten in place, so any holder
                // of it sees the new values, including _extents when shared. Index 0 holds the
                // minimum and index 1 the maximum.
                _trueExtents = ArrayUtil.createArray(getDataClass(), new Dimensions(2));
            }

            /* Calculate the extents */
            _calculateExtents();
        } catch (Error e) {
            /* No values in the array, or no extents for its class */
            _trueExtents = null;
        }
    }

    /// Return the null mask of the array, or null if none is set.
    /// The returned mask should be considered Read Only; if updates are desired then [setNullMask] should be used.
    ///
    public NullMask getNullMask()
    {
        // The live mask, not a copy.
        return _nullMask;
    }

    /// Set the null mask.
    /// This [DataArray]'s null mask will be set to the [NullMask] supplied by the caller.
    /// 
    /// **Parameters**
    /// - `nullMask` - The [NullMask] to use.
    ///
    public void setNullMask(NullMask nullMask)
    {
        // Held by reference. Cached extents are not reset here, so they keep reflecting the
        // previous mask until the next reset.
        _nullMask = nullMask;
    }

    /// Return the null mask for the specified indices.
    /// 
    /// **Parameters**
    /// - `indexArray` - A list of indices to the null mask.
    ///
    /// **Returns**
    /// A [NullMask] for the given indices, or null if the array has no null mask.
    ///
    public NullMask getNullMaskAtIndices(ArrayInt indexArray)
    {
        if (_nullMask == null) {
            return null;
        }

        return _nullMask.getNullMaskAtIndices(indexArray);
    }

    /// Return the null mask for the specified section.
    /// 
    /// **Parameters**
    /// - `minPoint` - The minimum point of the section.
    /// - `maxPoint` - The maximum point of the section.
    ///
    /// **Returns**
    /// A [NullMask] for the section, or null if the array has no null mask.
    ///
    public NullMask getNullMaskSection(Dimensions minPoint, Dimensions maxPoint)
    {
        if (_nullMask == null) {
            return null;
        }

        return _nullMask.getNullMaskSection(minPoint, maxPoint);
    }

    /// Return part of the DataArray's null mask as a [NullMask].
    /// The `firstValue` and `numValues` arguments select a section of this array's NullMask;
    /// that section is used to create and return the new NullMask.
    ///
    public NullMask getSubNullMask(int firstValue, int numValues)
    {
        if (_nullMask == null) {
            return null;
        }

        return _nullMask.getSubNullMask(firstValue, numValues);
    }

    /// Remove a value from the array.
    /// The same operation is done on the array's [NullMask].
    /// 
    /// **Parameters**
    /// - `nodeIndex` - The index of the value to remove.
    ///
    /// **Notes**
    /// Since removing a point invalidates the extents of the array, the extents are reset to invalid.
    ///
    public void removeValue(int nodeIndex)
    {
        if (_array != null) {
            // The array and the mask drop the same index, so mask position n keeps describing
            // value n.
            _array.removeValue(nodeIndex);
        }

        if (_nullMask != null) {
            _nullMask.removeNull(nodeIndex);
        }

        // Clears the true extents and any shared extents; user-set extents stay.
        resetTrueExtents();
    }

    ///
    /// Ensures that the given array is of the correct type, describes it if not, and returns true/false to indicate success/failure.
    /// 
    /// When you call this method from inside another method, provide that called method's name as the `methodName` argument.
    /// This will result in the error message being formatted and prefixed by the method name.
    /// The message will also describe the actual values in terms of their datatype.
    /// Here is an example message that might appear:
    /// 
    /// *Error in DataArray.setExtents:*
    ///     Given value is of class java.lang.String
    ///     Objects in array are of class float
    /// 
    /// Note that when this returns `false`, the caller should immediately return as well.
    ///
    protected boolean _validateArrayDataClass(Array value, String methodName)
    {
        /* Does the array exist? */
        if (value == null) {
            // A null array is rejected without any message, even when methodName is given.
            return false;
        }

        // This is an exact Class identity test: an Integer-typed array does not match int values,
        // and subclasses do not match.
        if (value.getDataClass() == getDataClass()) {
            return true;
        }

        /* If the class is wrong, indicate the actual and desired classes */
        if (methodName != null) {
            // Messages are printed only when a method name is supplied.
            System.err.println("Error in DataArray." + methodName + ":");
            System.err.println("    Given value is of class " + value.getDataClass().getName());
            System.err.println("    Objects in array are of class " + getDataClass().getName());
        }
        return false;
    }

    /// Calculate the extents.
    /// Assumes that _trueExtents has already been allocated.
    ///
    protected void _calculateExtents()
    {
        /* Branch to correct function based on this array's data class */
        Class<?> dataClass = getDataClass();
        // Dispatch is on exact class, and primitive arrays use the TYPE constants. Arrays of boxed
        // values such as Integer therefore fall through to the Error.
        if (dataClass == Boolean.TYPE) {
            _calculateBooleanExtents();
        } else if (dataClass == Byte.TYPE) {
            _calculateByteExtents();
        } else if (dataClass == Character.TYPE) {
            _calculateCharExtents();
        } else if (dataClass == Double.TYPE) {
            _calculateDoubleExtents();
        } else if (dataClass == Float.TYPE) {
            _calculateFloatExtents();
        } else if (dataClass == Integer.TYPE) {
            _calculateIntExtents();
        } else if (dataClass == Long.TYPE) {
            _calculateLongExtents();
        } else if (dataClass == PointFloat3.class) {
            _calculatePointFloat3Extents();
        } else if (dataClass == Short.TYPE) {
            _calculateShortExtents();
        } else if (dataClass == Date.class) {
            _calculateDateExtents();
        } else if (dataClass == BigDecimal.class) {
            _calculateBigDecimalExtents();
        } else {
            // recalculateExtents catches this Error and leaves the true extents null.
            throw new Error("DataArray._calculateExtents: Can't get extents of an array of Objects");
        }
    }

    /// Calculate the extents of a boolean array.
    ///
    protected void _calculateBooleanExtents()
    {
        /* Define working variables */
        boolean first = true, value;
        // Booleans are ordered false < true.
        boolean min = false, max = false;

        /* Cast to right array types */
        boolean[] extents = ((boolean[]) _trueExtents.getNativeArray());
        boolean[] array = ((boolean[]) _array.getNativeArray());

        /* Get the extents */
        for (int n = 0; n < array.length; n++) {
            /* Skip if masked as NULL */
            if (_nullMask != null) {
                if (_nullMask.getNull(n)) {
                    continue;
                }
            }

            /* Get the next value */
            value = array[n];

            /* Get the first value */
            if (first) {
                first = false;
                min = value;
                max = value;

                /* Otherwise get the next value */
            } else {
                // Once both a false and a true have been seen, the extents are fixed at {false,
                // true}, so the scan stops early; for example, [true, false, true] stops at index
                // 1.
                if (value) {
                    max = true;
                } else {
                    min = false;
                }
                if (max && !min) {
                    break;
                }
            }
        }

        /* No values in array */
        if (first) {
            throw new Error("Array has no values");
        }

        /* Save the extents */
        extents[0] = min;
        extents[1] = max;

        return;
    }

    /// Calculate the extents of a byte array.
    ///
    protected void _calculateByteExtents()
    {
        /* Define working variables */
        boolean first = true;
        byte value;
        // The zero start values are never reported. The first non-NULL value seeds both bounds,
        // and an empty or fully masked array throws instead.
        byte min = 0, max = 0;

        /* Cast to right array types */
        byte[] extents = ((byte[]) _trueExtents.getNativeArray());
        byte[] array = ((byte[]) _array.getNativeArray());

        /* Get the extents */
        for (int n = 0; n < array.length; n++) {
            /* Skip if masked as NULL */
            if (_nullMask != null) {
                if (_nullMask.getNull(n)) {
                    continue;
                }
            }

            /* Get the next value */
            value = array[n];

            /* Get the first value */
            if (first) {
                first = false;
                min = value;
                max = value;

                /* Otherwise get the next value */
            } else {
                if (min > value) {
                    min = value;
                }
                if (max < value) {
                    max = value;
                }
            }
        }

        /* No values in array */
        if (first) {
            throw new Error("Array has no values");
        }

        /* Save the extents */
        extents[0] = min;
        extents[1] = max;

        return;
    }

    /// Calculate the extents of a character array.
    ///
    protected void _calculateCharExtents()
    {
        /* Define working variables */
        boolean first = true;
        char value;
        // char compares by unsigned code unit, so the extents are the lowest and highest code
        // values present.
        char min = 0, max = 0;

        /* Cast to right array types */
        char[] extents = ((char[]) _trueExtents.getNativeArray());
        char[] array = ((char[]) _array.getNativeArray());

        /* Get the extents */
        for (int n = 0; n < array.length; n++) {
            /* Skip if masked as NULL */
            if (_nullMask != null) {
                if (_nullMask.getNull(n)) {
                    continue;
                }
            }

            /* Get the next value */
            value = array[n];

            /* Get the first value */
            if (first) {
                first = false;
                min = value;
                max = value;

                /* Otherwise get the next value */
            } else {
                if (min > value) {
                    min = value;
                }
                if (max < value) {
                    max = value;
                }
            }
        }

        /* No values in array */
        if (first) {
            throw new Error("Array has no values");
        }

        /* Save the extents */
        extents[0] = min;
        extents[1] = max;

        return;
    }

    /// Calculate the extents of a double array.
    ///
    protected void _calculateDoubleExtents()
    {
        /* Define working variables */
        boolean first = true;
        double value;
        // Comparisons with NaN are false. A NaN that seeds min and max stays in both, while later
        // NaNs never change either bound.
        double min = 0.0, max = 0.0;

        /* Cast to right array types */
        double[] extents = ((double[]) _trueExtents.getNativeArray());
        double[] array = ((double[]) _array.getNativeArray());

        /* Get the extents */
        for (int n = 0; n < array.length; n++) {
            /* Skip if masked as NULL */
            if (_nullMask != null) {
                if (_nullMask.getNull(n)) {
                    continue;
                }
            }

            /* Get the next value */
            value = array[n];

            /* Get the first value */
            if (first) {
                first = false;
                min = value;
                max = value;

                /* Otherwise get the next value */
            } else {
                if (min > value) {
                    min = value;
                }
                if (max < value) {
                    max = value;
                }
            }
        }

        /* No values in array */
        if (first) {
            throw new Error("Array has no values");
        }

        /* Save the extents */
        extents[0] = min;
        extents[1] = max;

        return;
    }

    /// Calculate the extents of a float array.
    ///
    protected void _calculateFloatExtents()
    {
        /* Define working variables */
        boolean first = true;
        float value;
        // The same NaN rule as for doubles applies here.
        float min = 0.0f, max = 0.0f;

        /* Cast to right array types */
        float[] extents = ((float[]) _trueExtents.getNativeArray());
        float[] array = ((float[]) _array.getNativeArray());

        /* Get the extents */
        for (int n = 0; n < array.length; n++) {
            /* Skip if masked as NULL */
            if (_nullMask != null) {
                if (_nullMask.getNull(n)) {
                    continue;
                }
            }

            /* Get the next value */
            value = array[n];

            /* Get the first value */
            if (first) {
                first = false;
                min = value;
                max = value;

                /* Otherwise get the next value */
            } else {
                if (min > value) {
                    min = value;
                }
                if (max < value) {
                    max = value;
                }
            }
        }

        /* No values in array */
        if (first) {
            throw new Error("Array has no values");
        }

        /* Save the extents */
        extents[0] = min;
        extents[1] = max;

        return;
    }

    /// Calculate the extents of an int array.
    ///
    protected void _calculateIntExtents()
    {
        /* Define working variables */
        boolean first = true;
        int value;
        // As with the other primitive types, the first non-NULL value seeds both bounds.
        int min = 0, max = 0;

        /* Cast to right array types */
        int[] extents = ((int[]) _trueExtents.getNativeArray());
        int[] array = ((int[]) _array.getNativeArray());

        /* Get the extents */
        for (int n = 0; n < array.length; n++) {
            /* Skip if masked as NULL */
            if (_nullMask != null) {
                if (_nullMask.getNull(n)) {
                    continue;
                }
            }

            /* Get the next value */
            value = array[n];

            /* Get the first value */
            if (first) {
                first = false;
                min = value;
                max = value;

                /* Otherwise get the next value */
            } else {
                if (min > value) {
                    min = value;
                }
                if (max < value) {
                    max = value;
                }
            }
        }

        /* No values in array */
        if (first) {
            throw new Error("Array has no values");
        }

        /* Save the extents */
        extents[0] = min;
        extents[1] = max;

        return;
    }

    /// Calculate the extents of a long array.
    ///
    protected void _calculateLongExtents()
    {
        /* Define working variables */
        boolean first = true;
        long value;
        long min = 0, max = 0;

        /* Cast to right array types */
        long[] extents = ((long[]) _trueExtents.getNativeArray());
        long[] array = ((long[]) _array.getNativeArray());

        /* Get the extents */
        for (int n = 0; n < array.length; n++) {
            /* Skip if masked as NULL */
            if (_nullMask != null) {
                if (_nullMask.getNull(n)) {
                    continue;
                }
            }

            /* Get the next value */
            value = array[n];

            /* Get the first value */
            if (first) {
                first = false;
                min = value;
                max = value;

                /* Otherwise get the next value */
            } else {
                if (min > value) {
                    min = value;
                }
                if (max < value) {
                    max = value;
                }
            }
        }

        /* No values in array */
        if (first) {
            throw new Error("Array has no values");
        }

        /* Save the extents */
        extents[0] = min;
        extents[1] = max;

        return;
    }

    /// Calculate the extents of a [PointFloat3] array.
    ///
    protected void _calculatePointFloat3Extents()
    {
        /* Define working variables */
        boolean first = true;
        // Bounds are tracked per component, so the corners need not be input points; for example,
        // (1,5,0) and (3,2,4) give min (1,2,0) and max (3,5,4).
        float minX = 0.0f, minY = 0.0f, minZ = 0.0f;
        float maxX = 0.0f, maxY = 0.0f, maxZ = 0.0f;

        /* Cast to right array types */
        PointFloat3[] extents = ((PointFloat3[]) _trueExtents.getNativeArray());
        PointFloat3[] array = ((PointFloat3[]) _array.getNativeArray());

        /* Get the extents */
        for (int n = 0; n < array.length; n++) {
            /* Skip if masked as NULL */
            if (_nullMask != null) {
                if (_nullMask.getNull(n)) {
                    continue;
                }
            }

            /* Get the next values */
            PointFloat3 pt = array[n];
            float valX = pt.getX();
            float valY = pt.getY();
            float valZ = pt.getZ();

            /* Get the first value */
            if (first) {
                first = false;
                minX = valX;
                maxX = valX;
                minY = valY;
                maxY = valY;
                minZ = valZ;
                maxZ = valZ;

                /* Otherwise get the next value */
            } else {
                if (minX > valX) {
                    minX = valX;
                }
                if (minY > valY) {
                    minY = valY;
                }
                if (minZ > valZ) {
                    minZ = valZ;
                }
                if (maxX < valX) {
                    maxX = valX;
                }
                if (maxY < valY) {
                    maxY = valY;
                }
                if (maxZ < valZ) {
                    maxZ = valZ;
                }
            }
        }

        /* No values in array */
        if (first) {
            throw new Error("Array has no values");
        }

        /* Save the extents */
        extents[0] = new PointFloat3(minX, minY, minZ);
        extents[1] = new PointFloat3(maxX, maxY, maxZ);

        return;
    }

    /// Calculate the extents of a short array.
    ///
    protected void _calculateShortExtents()
    {
        /* Define working variables */
        boolean first = true;
        short value;
        short min = 0, max = 0;

        /* Cast to right array types */
        short[] extents = ((short[]) _trueExtents.getNativeArray());
        short[] array = ((short[]) _array.getNativeArray());

        /* Get the extents */
        for (int n = 0; n < array.length; n++) {
            /* Skip if masked as NULL */
            if (_nullMask != null) {
                if (_nullMask.getNull(n)) {
                    continue;
                }
            }

            /* Get the next value */
            value = array[n];

            /* Get the first value */
            if (first) {
                first = false;
                min = value;
                max = value;

                /* Otherwise get the next value */
            } else {
                if (min > value) {
                    min = value;
                }
                if (max < value) {
                    max = value;
                }
            }
        }

        /* No values in array */
        if (first) {
            throw new Error("Array has no values");
        }

        /* Save the extents */
        extents[0] = min;
        extents[1] = max;

        return;
    }

    /// Calculate the extents of a [Date] array.
    ///
    protected void _calculateDateExtents()
    {
        /* Define working variables */
        boolean first = true;
        Date value;
        Date min = null, max = null;

        /* Cast to right array types */
        Date[] extents = ((Date[]) _trueExtents.getNativeArray());
        // Java null elements are skipped whatever the mask says, so an all-null array throws like
        // an empty one.
        Date[] array = ((Date[]) _array.getNativeArray());

        /* Get the extents */
        for (int n = 0; n < array.length; n++) {
            /* Get the next value */
            value = array[n];

            /* Skip null values */
            if (value == null) {
                continue;
            }

            /* Skip if masked as NULL */
            if (_nullMask != null) {
                if (_nullMask.getNull(n)) {
                    continue;
                }
            }

            /* Get the first value */
            if (first) {
                first = false;
                min = value;
                max = value;

                /* Otherwise get the next value */
            } else {
                // before and after are strict, so among equal dates the first one seen is kept.
                // The extents hold the same Date objects as the array, not copies.
                if (value.before(min)) {
                    min = value;
                }
                if (value.after(max)) {
                    max = value;
                }
            }
        }

        /* No values in array */
        if (first) {
            throw new Error("Array has no values");
        }

        /* Save the extents */
        extents[0] = min;
        extents[1] = max;

        return;
    }

    /// Calculate the extents of a [BigDecimal] array.
    ///
    protected void _calculateBigDecimalExtents()
    {
        /* Define working variables */
        boolean first = true;
        BigDecimal value;
        BigDecimal min = null, max = null;

        /* Cast to right array types */
        BigDecimal[] extents = ((BigDecimal[]) _trueExtents.getNativeArray());
        BigDecimal[] array = ((BigDecimal[]) _array.getNativeArray());

        /* Get the extents */
        for (int n = 0; n < array.length; n++) {
            /* Get the next value */
            value = array[n];

            /* Skip null values */
            if (value == null) {
                continue;
            }

            /* Skip if masked as NULL */
            if (_nullMask != null) {
                if (_nullMask.getNull(n)) {
                    continue;
                }
            }

            /* Get the first value */
            if (first) {
                first = false;
                min = value;
                max = value;

                /* Otherwise get the next value */
            } else {
                // compareTo ignores scale: 2.0 and 2.00 compare equal, and whichever was seen
                // first is kept.
                if (value.compareTo(min) < 0) {
                    min = value;
                }
                if (value.compareTo(max) > 0) {
                    max = value;
                }
            }
        }

        /* No values in array */
        if (first) {
            throw new Error("Array has no values");
        }

        /* Save the extents */
        extents[0] = min;
        extents[1] = max;

        return;
    }

    ///
    /// Append an array and a NullMask containing its null mask.
    /// This method will append those values to the existing array of values.
    /// The provided values are expected to be in the same data class of the current values.
    /// If a null mask exists afterwards, it is extended with the given [NullMask],
    /// or with default (non-NULL) values if `nullMask = null`.
    /// 
    /// **Parameters**
    /// - `array` - The array of values to append.
    /// - `nullMask` - The null mask for the array of values to append.
    /// 
    /// **Remarks**
    /// The array's extents are reset to invalid.
    ///
    public void appendArray(Array array, NullMask nullMask)
    {
        // Cached true extents, and shared extents, are dropped rather than merged; appendDataArray
        // merges instead.
        _appendArray(array, nullMask);

        /* Reset the extents */
        resetTrueExtents();
    }

    ///
    /// Append another [DataArrayBase] to this one.
    /// This [DataArray]'s current values will be preserved and the given [DataArrayBase]'s values will be appended to them.
    /// The additional values must be in the same data class of the current values.
    /// If this [DataArray] has true extents set, those extents are updated appropriately.
    ///
    public void appendDataArray(DataArrayBase dataArray)
    {
        /* Append the values's array and null mask */
        _appendArray(dataArray.getValues(), dataArray.getNullMask());

        /* Update extents if set */
        if (_trueExtents != null) {
            /* Are extents shared? */
            boolean bothAreTheSame = (_trueExtents == _extents);

            /* Append the true extents of the given array */
            Array dataArrayTrueExtents = dataArray.getTrueExtents();
            // The other array's two true extents are appended to this array's two; for example,
            // [1, 9] and [-3, 5] become [1, 9, -3, 5]. The minimum and maximum of these four are
            // the extents of the combined values.
            ArrayUtil.appendArray(_trueExtents, dataArrayTrueExtents);

            /* Calculate extents of the new array */
            Array savedArray = _array;
            // The four-element extents array is then scanned as if it were the values.
            NullMask savedNullMask = _nullMask;
            _array = _trueExtents;
            // The mask indexes the data values, not the extents, so it must be off during this
            // scan.
            _nullMask = null;
            // Cleared so that recalculateExtents allocates a fresh two-element result instead of
            // writing into the array it is scanning; the example above yields [-3, 9].
            _trueExtents = null;
            recalculateExtents();

            /* Restore array */
            _array = savedArray;
            // Both fields must be restored before returning, or the object would keep the extents
            // as its values.
            _nullMask = savedNullMask;

            /* Set extents to the newly appended extents */
            if (bothAreTheSame) {
                // Shared extents follow the new true extents; user-set extents are left unchanged.
                _extents = _trueExtents;
            }
        }
    }

    ///
    /// Replaces values in this array with those from another array.
    /// The `index` parameter indicates where in the array the replacements should begin.
    /// 
    /// **Parameters**
    /// - `index` - The starting point within this array at which values are replaced.
    /// - `dataArray` - The [DataArrayBase] that contains the values and null mask to be copied into this array.
    /// 
    /// **Notes**
    /// Since replaced values may alter the minimum and maximum values for the data array,
    /// the array extents are reset to invalid.
    ///
    public void replaceValues(int index, DataArrayBase dataArray)
    {
        // Passes on the other array's values and mask.
        replaceValues(index, dataArray.getValues(), dataArray.getNullMask());
    }

    ///
    /// Replaces values in this array with those from another array of values.
    /// The `index` parameter indicates where in the array the replacements should begin.
    /// Along with a set of values, a null mask for those values can also be provided.
    /// 
    /// **Parameters**
    /// - `index` - The starting point within this array at which values are replaced.
    /// - `values` - A range of values that is used to replace the values of this array in sequential order.
    /// - `nullMask` - [NullMask] having a 1:1 correspondence with the `values` argument.
    /// 
    /// **Notes**
    /// Since replaced values may alter the minimum and maximum values for the data array,
    /// the array extents are reset to invalid.
    ///
    public void replaceValues(int index, Array values, NullMask nullMask)
    {
        /* Get current values */
        Array currentArray = _array;
        // _array must be non-null here.
        int numValues = _array.getNumValues();

        /* If values have null values but null mask is empty, create it and fill with false - no null values */
        if (_nullMask == null) {
            if (nullMask != null) {
                // Sized to the current value count, so the replaced range is expected to lie
                // within it.
                _nullMask = new NullMask(numValues);
            }
        }

        /* Get current null mask with values */
        NullMask currentNullMask = _nullMask;

        /* Replace values in array */
        ArrayUtil.replaceValues(index, currentArray, values);

        /* Replace values in null mask if it exists */
        if (currentNullMask != null) {
            int numNewValues = values.getNumValues();
            for (int n = 0; n < numNewValues; n++) {

                /* Replace the null state of the point from the provided null mask */
                boolean nullState = (nullMask == null ? false : nullMask.getNull(n));
                // Incoming entry n maps to position index + n; for example, index 4 with three
                // values sets positions 4, 5 and 6.
                currentNullMask.setNull(index + n, nullState);
            }
        }

        /* Reset the extents */
        resetTrueExtents();
    }

    /// Indicate that extents are invalid.
    /// When an array's extents are reset, the next call to get them will cause them to be recalculated.
    /// 
    /// **Notes**
    /// If user extents are the same as the true extents they will be reset accordingly.
    /// If user extents are set which are different from the true extents, they will _not_ be reset by this method.
    ///
    protected void resetTrueExtents()
    {
        /* Unset extents if set */
        if (_trueExtents != null) {
            /* Are extents shared? */
            boolean bothAreTheSame = (_trueExtents == _extents);

            /* Reset extents */
            _trueExtents = null;  // reset true extents
            if (bothAreTheSame) {
                _extents = null;  // reset shared extents, if any
            }
        }
    }

    ///
    ///  Append data and null mask to the existing array data with its null mask.
    ///
    protected void _appendArray(Array values, NullMask nullMask)
    {
        /* Get current array and null mask */
        Array currentArray = _array;
        // Taken before the append, so a created mask covers only the existing values.
        int numValues = _array == null ? 0 : _array.getNumValues();

        /* If values have null values but null mask is empty, create it and
           fill with false - no null values */
        if (_nullMask == null) {
            if (nullMask != null) {
                // For example, 10 existing values get a 10-entry non-NULL mask. Appending a
                // 3-entry incoming mask then gives 13 entries for 13 values.
                _nullMask = new NullMask(numValues);
            }
        }

        /* Get current null mask with values */
        NullMask currentNullMask = _nullMask;

        /* Append array values */
        ArrayUtil.appendArray(currentArray, values);

        /* Append null mask values */
        NullMask combinedNullMask;
        if ((currentNullMask != null) && (nullMask == null)) {
            // When only this array has a mask, the appended values are padded as non-NULL so the
            // mask length keeps matching the value count.
            combinedNullMask = new NullMask(values.getNumValues());
        } else {
            // Used only when a current mask exists. When neither side has a mask, nothing is
            // appended and the array stays unmasked.
            combinedNullMask = nullMask;
        }

        /* Extend the current null mask with the appended values' mask */
        if (currentNullMask != null) {
            currentNullMask.appendNullMask(combinedNullMask);
        }
    }

}

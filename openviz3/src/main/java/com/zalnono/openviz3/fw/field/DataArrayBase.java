package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Dimensions;

/// Abstract class that serves as base class for classes implementing [IDataArray].
/// It holds the label, unit and tag of the array.
///
public abstract class DataArrayBase implements IDataArray, IInternalDataArray
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /// Label for the array.
    protected String _label;

    /// Unit for the array.
    protected String _unit;

    /// The tag of the data array.
    protected DataTagEnum _tag = DataTagEnum.NONE;

    ///
    /// Returns the label for the data in the array.
    ///
    public String getLabel()
    {
        return _label;
    }

    ///
    /// Returns the unit for the data in the array.
    ///
    public String getUnit()
    {
        return _unit;
    }

    ///
    /// Returns the tag of the array.
    ///
    public DataTagEnum getTag()
    {
        // NONE until setTag is called; setTag stores null as given.
        return _tag;
    }

    ///
    /// Set the array's label.
    ///
    public void setLabel(String label)
    {
        _label = label;
    }

    ///
    /// Set the array's unit.
    ///
    public void setUnit(String unit)
    {
        _unit = unit;
    }

    ///
    /// Set the array's tag.
    ///
    public void setTag(DataTagEnum tag)
    {
        _tag = tag;
    }

    ///
    /// Get the dimensions of the section, given the min and max coordinates of the section.
    ///
    /// **Parameters**
    ///   - methodName - Name of method calling this method: needed for displaying error messages.
    ///   - minCoords - A Dimensions object containing the coordinates of the minimal point of the section.
    ///   - maxCoords - A Dimensions object containing the coordinates of the maximal point of the section.
    /// **Returns**
    /// A Dimensions object containing the dimensions of the section, or `null` if the minCoords or maxCoords are invalid.
    ///
    protected Dimensions _getSectionDimensions(String methodName, Dimensions minCoords, Dimensions maxCoords)
    {
        /* Did we get min and max coordinates? */
        if (minCoords == null) {
            // Checks run in this order: null coordinates, rank, per-axis bounds, then min <= max.
            // The first failure prints a message and returns null.
            System.err.println(methodName + ": no min coordinates given");
            return null;
        }
        if (maxCoords == null) {
            System.err.println(methodName + ": no max coordinates given");
            return null;
        }

        /* Check that the coordinates' dimensions are same as array's */
        Dimensions arrayDimensions = getDimensions();
        // Both coordinate sets must have exactly the array's rank.
        int numDims = arrayDimensions.getNumDimensions();
        if (minCoords.getNumDimensions() != numDims) {
            System.err.println(methodName + ": min coordinates array has wrong number of dimensions (" +
                    minCoords.getNumDimensions() + "); should be " + numDims);
            return null;
        }
        if (maxCoords.getNumDimensions() != numDims) {
            System.err.println(methodName + ": max coordinates array has wrong number of dimensions (" +
                    maxCoords.getNumDimensions() + "); should be " + numDims);
            return null;
        }

        /* Check that all min and max dimensions are within array's bounds */
        int[] sectionDimensions = new int[numDims];
        // Coordinates are zero-based and inclusive, each within 0 .. size-1 on its axis. An axis
        // of size 0 rejects every coordinate.
        for (int i = 0; i < numDims; i++) {
            /* Get the i'th min, max, and array dimension value */
            int minVal = minCoords.getDimension(i);
            int maxVal = maxCoords.getDimension(i);
            int arrayMax = arrayDimensions.getDimension(i);

            /* Check min and max values */
            if ((minVal < 0) || (minVal > arrayMax - 1)) {
                System.err.println(methodName + ": min coordinate " + i + " is " + minVal + ". It must be between 0 and " +
                        (arrayMax - 1));
                return null;
            }
            if ((maxVal < 0) || (maxVal > arrayMax - 1)) {
                System.err.println(methodName + ": max coordinate " + i + " is " + maxVal + ". It must be between 0 and " +
                        (arrayMax - 1));
                return null;
            }

            /* Check that max value is equal or greater than min value */
            if (minVal > maxVal) {
                System.err.println(
                        methodName + ": min coordinate " + i + " is " + minVal + ". It must be less than the max coordinate " +
                                maxVal);
                return null;
            }
            // The count is inclusive: min 2 and max 5 give 4 along that axis, and min equal to max
            // gives 1.
            sectionDimensions[i] = (1 + maxVal - minVal);
        }

        // For example, min (1, 2) and max (3, 2) on a 4 x 5 array give a 3 x 1 section.
        return new Dimensions(sectionDimensions);
    }
}

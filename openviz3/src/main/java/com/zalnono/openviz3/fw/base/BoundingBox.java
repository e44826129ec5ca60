package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.PointFloat3;

//===========================================================================
/**
 * A box representing the minimum and maximum extents of an object in the scene.
 */
//===========================================================================
public class BoundingBox {
    // ============================================================================
    // Member Data
    // ============================================================================

    // ----------------------------------------------------------------------------
    // Static data
    // ----------------------------------------------------------------------------

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // ----------------------------------------------------------------------------
    // Instance data
    // ----------------------------------------------------------------------------

    // Data
    protected PointFloat3 _min;
    protected PointFloat3 _max;

    // ============================================================================
    // Constructors
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Creates a new BoundingBox() with the specified extents.
     * 
     * @param min the minimum extents
     * @param max the maximum extents
     */
    //---------------------------------------------------------------------------
    public BoundingBox(PointFloat3 min, PointFloat3 max) {
        // Keeps the given points as is. Nothing checks that min is at or below max on each axis.
        _min = min;
        _max = max;
    }

    // ============================================================================
    // Methods
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Returns the minimum extents of a BoundingBox.
     * 
     * @return the minimum extents
     */
    //---------------------------------------------------------------------------
    public PointFloat3 getMin() {
        return _min;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the maximum extents of a BoundingBox.
     * 
     * @return the maximum extents
     */
    //---------------------------------------------------------------------------
    public PointFloat3 getMax() {
        return _max;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the result of merging this BoundingBox with another creating the smallest box that enclose all points in both
     * boxes.
     * 
     * @param other the other BoundingBox
     * @return the resulting BoudingBox.
     */
    //---------------------------------------------------------------------------
    public BoundingBox merge(BoundingBox other) {
        // Leaves both boxes unchanged and returns a new box. other must be non-null.
        PointFloat3 otherMin;
        PointFloat3 otherMax;

        // Get parameter bounding box min and max
        otherMin = other.getMin();
        // Takes the smaller minimum and the larger maximum on each axis. (0,0,0)-(1,1,1) merged
        // with (-1,2,0)-(0,3,5) gives (-1,0,0)-(1,3,5). A NaN coordinate propagates through
        // Math.min and Math.max.
        otherMax = other.getMax();

        // Return new box
        return new BoundingBox(new PointFloat3(Math.min(_min.getX(), otherMin.getX()), Math.min(_min.getY(), otherMin.getY()),
                Math.min(_min.getZ(), otherMin.getZ())), new PointFloat3(Math.max(_max.getX(), otherMax.getX()), Math.max(
                _max.getY(), otherMax.getY()), Math.max(_max.getZ(), otherMax.getZ())));
    }
}
// end file BoundingBox.java

package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * StructuredFieldBase with uniform spacing.
 */
public class UniformField extends StructuredFieldBase {

    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Constructor for UniformField from a given dimensions.
     * 
     * @param dimensions
     *            the array of dimension for each axis of the field.
     *  
     */
    public UniformField(Dimensions dimensions) {
        // Null dimensions or more than three axes raise Error from UniformCoordinates. Coordinates
        // run from 0 to size - 1 on each axis.
        super(MeshTypeEnum.UNIFORM, new UniformCoordinates(dimensions));
    }

    /**
     * Constructor for UniformField from a given dimensions and an array of the grid origin and upper bounding point.
     * 
     * @param dimensions
     *            dimensions of the grid
     * @param extents
     *            the array of coordinates of the origin and upper bounding point {@link PointFloat3}.
     */
    public UniformField(Dimensions dimensions, ArrayPointFloat3 extents) {
        // The first extents point is the origin and the second the upper corner; point positions
        // are derived from these and the point counts.
        super(MeshTypeEnum.UNIFORM, new UniformCoordinates(dimensions, extents));
    }
}

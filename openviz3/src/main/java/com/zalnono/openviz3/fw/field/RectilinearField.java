package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;

/**
 * A field with a rectilinear grid.
 */
public class RectilinearField extends StructuredFieldBase {
    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Constructs a rectilinear 1D field from the given X coordinates.
     */
    public RectilinearField(ArrayPointFloat3 xCoordinates) {
        // The mesh and its cell set are built once, from these coordinates, in the superclass.
        super(MeshTypeEnum.RECTILINEAR, new RectilinearCoordinates(xCoordinates));
    }

    /**
     * Constructs a rectilinear 2D field from the given X and Y coordinates.
     */
    public RectilinearField(ArrayPointFloat3 xCoordinates,
            ArrayPointFloat3 yCoordinates) {
        super(MeshTypeEnum.RECTILINEAR, new RectilinearCoordinates(xCoordinates, yCoordinates));
    }

    /**
     * Constructs a rectilinear 3D field from the given X, Y, and Z coordinates.
     */
    public RectilinearField(ArrayPointFloat3 xCoordinates,
            ArrayPointFloat3 yCoordinates, ArrayPointFloat3 zCoordinates) {
        super(MeshTypeEnum.RECTILINEAR, new RectilinearCoordinates (xCoordinates, yCoordinates,
                zCoordinates));
    }

    /**
     * Returns the mesh coordinates along the specified axis of this mesh.
     * @param axisIndex
     *            The index of the axis.
     */
    public ArrayPointFloat3 getCoordinatesAlongAxis(int axisIndex) {
        // The cast assumes the mesh still holds the RectilinearCoordinates created by the
        // constructor; any other coordinate type throws ClassCastException.
        return ((RectilinearCoordinates) this.getMesh().getCoordinates()).getCoordinatesAlongAxis(axisIndex);
    }
    
    /**
     * Sets the widths of the cells surrounding the mesh coordinate points along
     * the specified axis of this Field.
     */
    public void setCellSizesAlongAxis(int axisIndex, ArrayFloat cellSizes) {
        ((RectilinearCoordinates) this.getMesh().getCoordinates()).setCellSizesAlongAxis(axisIndex, cellSizes);
    }
}

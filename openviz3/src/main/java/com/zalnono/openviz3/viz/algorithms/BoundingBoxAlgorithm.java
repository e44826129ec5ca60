/*
 * Builds a wireframe box around any field with a mesh. It reads the extents of the mesh
 * coordinates, makes the eight corners of the box, and joins them with twelve line segments in a
 * single line cell set. It then copies the input field's transform onto the result. If the input
 * has no mesh, it returns null.
 */
package com.zalnono.openviz3.viz.algorithms;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;

/**
 * Algorithm to create the box around any field.
 */
public class BoundingBoxAlgorithm {
    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Create the box algorithm.
     * 
     * @param inputField The field to put the box around.
     */
    public BoundingBoxAlgorithm(IField inputField) {
        this.inputField = inputField;
    }

    /**
     * Create the box around the input field
     * 
     * @return IField The box of the inputField, or null if it has no mesh
     */
    public IField compute() {

        IMesh mesh = inputField.getMesh();
        // With no mesh, no output field is built and boxField keeps whatever value it had before.
        if (mesh == null) {
            return null;
        }
        IDataArray coords = mesh.getCoordinates();
        // Entry 0 of the extents is used as the minimum corner and entry 1 as the maximum, as the
        // face comments below show.
        ArrayPointFloat3 extents = new ArrayPointFloat3(coords.getExtents());

        // Create the coordinates
        ArrayPointFloat3 newCoords = new ArrayPointFloat3(new Dimensions(0));
        // The corner index works as a bit pattern: bit 0 picks max x, bit 1 picks max y and bit 2
        // picks max z. For example, corner 5 (binary 101) is at max x, min y and max z.
        newCoords.pushBack(new PointFloat3(extents.getValue(0).getX(), extents
                .getValue(0).getY(), extents.getValue(0).getZ()));
        newCoords.pushBack(new PointFloat3(extents.getValue(1).getX(), extents
                .getValue(0).getY(), extents.getValue(0).getZ()));
        newCoords.pushBack(new PointFloat3(extents.getValue(0).getX(), extents
                .getValue(1).getY(), extents.getValue(0).getZ()));
        newCoords.pushBack(new PointFloat3(extents.getValue(1).getX(), extents
                .getValue(1).getY(), extents.getValue(0).getZ()));

        newCoords.pushBack(new PointFloat3(extents.getValue(0).getX(), extents
                .getValue(0).getY(), extents.getValue(1).getZ()));
        newCoords.pushBack(new PointFloat3(extents.getValue(1).getX(), extents
                .getValue(0).getY(), extents.getValue(1).getZ()));
        newCoords.pushBack(new PointFloat3(extents.getValue(0).getX(), extents
                .getValue(1).getY(), extents.getValue(1).getZ()));
        newCoords.pushBack(new PointFloat3(extents.getValue(1).getX(), extents
                .getValue(1).getY(), extents.getValue(1).getZ()));

        // Create the line cell connectivities.
        ArrayInt conn = new ArrayInt(new Dimensions(24));
        // face at minimum z
        conn.setValue(0, 0);
        // Each consecutive pair of entries is one segment, so the 24 entries make 12 edges. The
        // face goes around 0-1-3-2-0, which follows the square's outline and never crosses the 0-3
        // diagonal.
        conn.setValue(1, 1);
        conn.setValue(2, 1);
        conn.setValue(3, 3);
        conn.setValue(4, 3);
        conn.setValue(5, 2);
        conn.setValue(6, 2);
        conn.setValue(7, 0);
        // face at maximum z
        conn.setValue(8, 4);
        conn.setValue(9, 5);
        conn.setValue(10, 5);
        conn.setValue(11, 7);
        conn.setValue(12, 7);
        conn.setValue(13, 6);
        conn.setValue(14, 6);
        conn.setValue(15, 4);
        // sides
        conn.setValue(16, 0);
        // Each side joins corner i to corner i+4, the same x and y at the other z.
        conn.setValue(17, 4);
        conn.setValue(18, 1);
        conn.setValue(19, 5);
        conn.setValue(20, 3);
        conn.setValue(21, 7);
        conn.setValue(22, 2);
        conn.setValue(23, 6);

        UnstructuredMesh boxMesh = new UnstructuredMesh(new DataArray(newCoords));

        // Each call to compute replaces boxField with a new field.
        boxField = new FieldBase(boxMesh);

        LineCellSet lines = new LineCellSet(conn);
        boxMesh.addCellSet(lines);

        // The input transform is shared so the box lines up with the field it surrounds.
        boxField.setTransform(inputField.getTransform());

        return boxField;
    }

    private IField inputField;

    private FieldBase boxField;
}

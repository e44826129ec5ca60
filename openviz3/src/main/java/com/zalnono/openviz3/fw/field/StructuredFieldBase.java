package com.zalnono.openviz3.fw.field;

/**
 * A base class for structured fields, backed by a StructuredMesh built from
 * the given coordinates.
 */
public class StructuredFieldBase extends FieldBase {
    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Constructs a structured field with the given mesh type and coordinates.
     */
    public StructuredFieldBase(MeshTypeEnum meshType, IDataArray coordinates) {
        // The mesh chooses its cell set from the rank of the coordinate dimensions.
        super(new StructuredMesh(meshType, coordinates));
    }

    /**
     * Returns the cell set contained by the mesh of this field, or null if one
     * does not exist.
     */
    public CellSetBase getCellSet() {
        // Null when the coordinate rank is not 1, 2 or 3.
        return ((StructuredMesh) this.getMesh()).getCellSet();
    }
}

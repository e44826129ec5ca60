package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Dimensions;

/**
 * Encapsulates a mesh with a structured connectivity. This mesh consists
 * of at most one cell set.
 */
public class StructuredMesh extends MeshBase {
    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    protected CellSetBase _cellSet;

    public StructuredMesh(MeshTypeEnum meshType, IDataArray coordinates) {
        super(meshType, coordinates);

        // _coordinates is set by the superclass constructor, so this must follow super.
        Dimensions coordDim = _coordinates.getDimensions();

        // Cells per axis are vertices minus one: 5 points give 4 line segments, and a 4×3 grid
        // gives 3×2 quadrilaterals.
        switch (coordDim.getNumDimensions()) {
        case 1:
            _cellSet = new LineStripCellSet(coordDim.getDimension(0) - 1);
            break;
        case 2:
            _cellSet = new QuadrilateralMeshCellSet(coordDim.getDimension(0) - 1,
                                                coordDim.getDimension(1) - 1);
            break;
        case 3:
            _cellSet = new HexahedronMeshCellSet(coordDim.getDimension(0) - 1,
                                             coordDim.getDimension(1) - 1,
                                             coordDim.getDimension(2) - 1);
            break;
        // Any other rank leaves _cellSet null, and no cell set is added to the mesh.
        default:
            break;
        }
        if (_cellSet != null)
            addCellSet(_cellSet);
    }

    /**
     * Returns the cell set that encapsulates the connectivity of this
     * StructuredMesh.
     */
    public CellSetBase getCellSet() {
        return _cellSet;
    }
}

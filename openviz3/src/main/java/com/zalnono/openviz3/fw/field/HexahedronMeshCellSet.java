package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * This describes a set of rectilinear hexahedral cells. Note that the connectivity list does not actually need to be used.
 * The dimension of the implied connectivity list is [X + 1 ][ Y + 1 ][ Z + 1]) and this list defines the offsets into the coordinates array bounding each
 * hexahedron. Note that a 2D mesh (planar) would be specified by a Z value of 1, and in this case, the Z + 1 = 2.
 */
public class HexahedronMeshCellSet extends CellSetBase
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Software";

    /**
     * Creates an empty HexahedronMeshCellSet.
     */
    public HexahedronMeshCellSet()
    {
        super(CellTypeEnum.HEXAHEDRON_MESH);

        // Empty: a zero-length connectivity dimension and no explicit array.
        _dimConnectivity = new Dimensions(0);
    }


    /**
     * Creates an HexahedronMeshCellSet with the specified dimensions.
     * @param cellsX
     * @param cellsY
     * @param cellsZ
     */
    public HexahedronMeshCellSet(int cellsX, int cellsY, int cellsZ)
    {
        super(CellTypeEnum.HEXAHEDRON_MESH);

        // Stored as node counts, one more than the cells on each axis. For example, 2×3×1 cells
        // give 3×4×2 nodes, and a planar mesh uses cellsZ = 1. With no array, grid positions index
        // the coordinates directly.
        _dimConnectivity = new Dimensions(cellsX + 1, cellsY + 1, cellsZ + 1);
        _connectivityArray = null;
    }


    /**
     * Creates an HexahedronMeshCellSet and sets its connectivity array.
     * @param connectivity The connectivity array.  Must be of dimensionality 3.
     */
    public HexahedronMeshCellSet(ArrayInt connectivity)
    {
        super(CellTypeEnum.HEXAHEDRON_MESH);

        Dimensions dims = connectivity.getDimensions();
        // Only 3D arrays are accepted. Their shape is taken as the node grid, one more than the
        // cells on each axis.
        if (dims.getNumDimensions() != 3)
        {
            throw new Error("Invalid connectivity array");
        }

        _dimConnectivity = dims;
        _connectivityArray = connectivity;
    }


    /**
     * Gets the number of cells in the cell set.
     * @return The number of cells.
     */
    public int getNumCells()
    {
        // Cells per axis are nodes minus one. For example, 3×4×2 nodes give 2*3*1 = 6 cells.
        return (_dimConnectivity.getDimension(0) - 1) *
               (_dimConnectivity.getDimension(1) - 1) *
               (_dimConnectivity.getDimension(2) - 1);
    }


    /**
     * Adds a cell to this cell set.
     * @param indices An ArrayInt of the indices of this cell (not currently supported).
     */
    public void addCell(ArrayInt indices)
    {
        // A structured mesh is defined wholly by its grid dimensions, so single cells cannot be
        // added. This always throws.
        throw new Error("Not implemented");
    }


    /**
     * Adds a cell to this cell set.
     * This is the same as addCell(ArrayInt), ignoring the loopOffsets parameter.
     * @param indices An ArrayInt of the indices of this cell. (not currently supported)
     * @param loopOffsets An ArrayInt of the offsets to the start of loops. (not currently supported)
     */
    public void addCell(ArrayInt indices, ArrayInt loopOffsets)
    {
        addCell(indices);
    }
}

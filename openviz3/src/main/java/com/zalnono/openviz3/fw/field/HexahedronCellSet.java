package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * This implements a cell set of hexahedrons.
 * The hexahedron consists of six faces with a total of eight vertices.
 */
public class HexahedronCellSet extends CellSetBase
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Software";

    /**
     * Creates an empty HexahedronCellSet.
     */
    public HexahedronCellSet()
    {
        super(CellTypeEnum.HEXAHEDRON);

        // An empty set has zero connectivity values and no explicit array. A null array means the
        // connectivity is the implicit identity.
        _dimConnectivity = new Dimensions(0);
    }


    /**
     * Creates an HexahedronCellSet with the specified cell count.
     * The connectivity dimensions will cover 8 times the
     * specified number of cells.
     * @param cells
     */
    public HexahedronCellSet(int cells)
    {
        super(CellTypeEnum.HEXAHEDRON);

        // For example, 3 cells give 24 connectivity values. With no explicit array, value i refers
        // to node i.
        _dimConnectivity = new Dimensions(8 * cells);
     }


    /**
     * Creates an HexahedronCellSet with the specified connectivity ArrayInt.
     * @param connectivity Either a 1D array (with length divisible by 8) or a 2D
     * array (with a first dimension of 8) or an error will be generated.
     */
    public HexahedronCellSet(ArrayInt connectivity)
    {
        super(CellTypeEnum.HEXAHEDRON);

        Dimensions dims = connectivity.getDimensions();
        switch (dims.getNumDimensions())
        {
            case 1:
                // The "& 7" test is the length mod 8. A length of 16 (2 cells) passes and 12
                // fails.
                if ((dims.getDimension(0) & 7) != 0)
                {
                    throw new Error("Invalid indices array");
                }
                break;

            case 2:
                // In the 2D layout the first dimension is the 8 corners and the second is the cell
                // count. For example, [8][5] holds 5 cells.
                if (dims.getDimension(0) != 8)
                {
                    throw new Error("Invalid indices array");
                }
                break;

            default:
                throw new Error("Invalid indices array");
        }
        _dimConnectivity = dims;
        _connectivityArray = connectivity;

    }

    /**
     * Gets the number of cells in the cell set..
     * @return The number of cells.
     */
    public int getNumCells()
    {
        int numCells = 0;
        switch (_dimConnectivity.getNumDimensions())
        {
            case 1:
                // In the 1D layout every 8 values form one cell, so 24 values give 3 cells.
                numCells = (_dimConnectivity.getDimension(0) / 8);
                break;
            case 2:
                numCells = _dimConnectivity.getDimension(1);
                break;

            default:
                throw new Error("Invalid connectivity array");
        }
        return numCells;
    }


    /**
     * Adds a cell to this cell set.
     * @param indices An ArrayInt of the indices of this cell.
     */
    public void addCell(ArrayInt indices)
    {
        int oldValues = (int)_dimConnectivity.getProduct();
        int newValues = indices.getNumValues();
        
        if (newValues != 8)
        {
            throw new Error("Invalid indices");
        }
        
        // While no explicit array exists, a cell whose indices continue the identity sequence
        // (oldValues..oldValues+7) only extends the dimensions. After 2 cells (16 values), indices
        // 16..23 keep the set implicit.
        if (_connectivityArray == null)
        {
            boolean allSeq = true;
            for (int i = 0; i < newValues; i++)
            {
                if (indices.getValue(i) != oldValues + i)
                {
                    allSeq = false;
                    break;
                }
            }
            _dimConnectivity = new Dimensions(oldValues + newValues);
            if (!allSeq)
            {
                // Otherwise the implicit identity is written out for the existing values and the
                // new indices are appended. From then on every addCell takes the pushBack path
                // below.
                _connectivityArray = new ArrayInt(_dimConnectivity);
                for (int i = 0; i < oldValues; i++)
                {
                    _connectivityArray.setValue(i, i);
                }
                for (int i = 0; i < newValues; i++)
                {
                    _connectivityArray.setValue(oldValues + i, indices.getValue(i));
                }
            }
            return;
        }

        for (int idx = 0; idx < newValues; idx++)
        {
            _connectivityArray.pushBack(indices.getValue(idx));
        }
        // Dimensions are re-read from the array so getNumCells stays in step with the appended
        // values.
        _dimConnectivity = _connectivityArray.getDimensions();
    }


    /**
     * Adds a cell to this cell set.
     * This is the same as addCell(ArrayInt), ignoring the loopOffsets parameter.
     * @param indices An ArrayInt of the indices of this cell.
     * @param loopOffsets An ArrayInt of the offsets to the start of loops.
     */
    public void addCell(ArrayInt indices, ArrayInt loopOffsets)
    {
        // A hexahedron always has one set of 8 nodes, so loopOffsets carries nothing to use.
        addCell(indices);
    }
}

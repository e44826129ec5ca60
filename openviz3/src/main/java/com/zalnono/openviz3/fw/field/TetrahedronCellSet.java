package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * A cell set composed of tetrahedrons.
 */
public class TetrahedronCellSet extends CellSetBase {
    private final static String copyright = "Copyright 1997-2012 Example Vendor";


    /**
     * Constructs an empty tetrahedral cell set.
     */
    public TetrahedronCellSet() {
        super(CellTypeEnum.TETRAHEDRON);

        // No explicit connectivity array; the cell set starts with zero node slots.
        _dimConnectivity = new Dimensions(0);
    }

    /**
     * Constructs a tetrahedral cell set with the given number of cells.
     */
    public TetrahedronCellSet(int numCells) {
        super(CellTypeEnum.TETRAHEDRON);

        // Implicit connectivity with four slots per cell: cell n uses nodes 4n to 4n+3.
        _dimConnectivity = new Dimensions(4*numCells);
    }

    /**
     * Constructs a tetrahedral cell set with the given connectivity.
     * @see #addCell(ArrayInt)
     */
    public TetrahedronCellSet(ArrayInt connectList) {
        super(CellTypeEnum.TETRAHEDRON);
        Dimensions clistDims = connectList.getDimensions();

        switch(clistDims.getNumDimensions()) {
        case 1:
            // The length must be a multiple of 4: 12 is accepted, 10 is rejected.
            if ((clistDims.getDimension(0) & 0x3) != 0)
                throw new Error("Invalid indices array");
            break;
        case 2:
            // The 2D form is 4 rows by one column per cell; getNumCells reads the cell count from
            // dimension 1.
            if (clistDims.getDimension(0) != 4)
                throw new Error("Invalid indices array");
            break;
        default:
            throw new Error("Invalid indices array");
        }

        _dimConnectivity = clistDims;
        _connectivityArray = connectList;
    }


    public int getNumCells() {
        switch (_dimConnectivity.getNumDimensions()) {
        case 1:
            // For example, 12 slots make 3 cells.
            return _dimConnectivity.getDimension(0) / 4;
        case 2:
            return _dimConnectivity.getDimension(1);
        default:
            throw new Error("Invalid connectivity array");
        }
    }

    /**
     * Adds a tetrahedral cell given its four node indices. As long as no
     * explicit connectivity array exists and the indices continue the
     * sequence, only the implicit connectivity length grows.
     */
    public void addCell(ArrayInt indices) {
        // Total node slots so far, counted across all existing cells.
        int oldLen = (int)_dimConnectivity.getProduct();

        int cellLen = indices.getNumValues();
        if (cellLen != 4)
            throw new Error("Invalid indices");

        if (_connectivityArray == null) {
            boolean sequential = true;
            for (int i=0; i < cellLen; ++i) {
                // With 8 existing slots, only the indices 8, 9, 10, 11 keep the connectivity
                // implicit.
                if (indices.getValue(i) != oldLen + i) {
                    sequential = false;
                    break;
                }
            }
            _dimConnectivity = new Dimensions(oldLen + cellLen);

            if (!sequential) {
                // The first non-sequential cell materializes the implicit identity prefix, so
                // earlier cells keep their nodes.
                _connectivityArray = new ArrayInt(_dimConnectivity);
                for (int i=0; i < oldLen; ++i)
                    _connectivityArray.setValue(i, i);
                for (int i=0; i < cellLen; ++i)
                    _connectivityArray.setValue(oldLen+i, indices.getValue(i));
            }
            return;
        }

        // Once an explicit array exists, every later cell is appended to it, whether sequential or
        // not.
        for (int i=0; i < cellLen; ++i)
            _connectivityArray.pushBack(indices.getValue(i));
        _dimConnectivity = _connectivityArray.getDimensions();

    }

    /**
     * Tetrahedra have a single loop, so loopIndices is ignored.
     */
    public void addCell(ArrayInt indices, ArrayInt loopIndices) {
        addCell(indices);
    }

}

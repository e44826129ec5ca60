/*
 * Presents a tetrahedron cell set through the cell set adapter interface, using a fixed layout of
 * four nodes per cell. A cell's node indices are slots 4*cell to 4*cell+3 of the connectivity.
 * When the cell set's index flags report explicit connectivity, those slots are translated through
 * its stored list, which is fetched once and cached until attach replaces the cell set.
 */
package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

public class TetrahedronCellSetAdapter extends CellSetAdapter {
    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Cached connectivity list of the attached cell set, filled by getNodeIndicesForCell and
     * cleared by attach.
     */
    private ArrayInt nodeConnectivity = null;

    public TetrahedronCellSetAdapter() {
    }

    /**
     * Unlike attach, a wrong cell type here throws an Error instead of printing a message.
     */
    public TetrahedronCellSetAdapter(ICellSet cellSet) {
        CellTypeEnum cellType = cellSet.getType();

        if (cellType != CellTypeEnum.TETRAHEDRON)
            throw new Error("Invalid cell type");

        _cellType = cellType;
        _cellSet = cellSet;
        _cellDataCollection = _cellSet.getCellDataCollection();
        _numCellDatas = _cellDataCollection.getNumDataArrays();
    }

    public void attach(ICellSet cellSet) {
        if (cellSet.getType() != CellTypeEnum.TETRAHEDRON) {
            System.err.println("TetrahedronCellSet.attach: invalid cell type");
            return;
        }
        // The cache belongs to the previous cell set and must be dropped before attaching another,
        // or its indices would be returned for the new one.
        nodeConnectivity = null;
        super.attach(cellSet);
    }

    /**
     * One range covering the whole connectivity list, from 0 to its total length.
     */
    public ArrayInt getLoopConnectivityOffsets() {
        int [] offsetsData = new int[2];
        offsetsData[0] = 0;
        offsetsData[1] = (int)(_cellSet.getNodeConnectivityListDimensions().getProduct());

        return new ArrayInt(offsetsData);
    }

    public ArrayInt getLoopOffsets() {
        int [] offsetsData = new int[2];
        offsetsData[0] = 0;
        offsetsData[1] = 2;

        return new ArrayInt(offsetsData);
    }

    public void getNodeIndicesForCell(int cellIndex, ArrayInt nodeIndices, ArrayInt loopOffsets) {
        CellIndexFlags flags = _cellSet.getIndexFlags();
        int numCells = _cellSet.getNumCells();

        // An out-of-range cell yields empty arrays rather than an exception.
        if ((cellIndex < 0) || (cellIndex >= numCells)) {
            // return empty arrays
            nodeIndices.resetSize(0);
            loopOffsets.resetSize(0);
            return;
        }

        loopOffsets.growTo(2);
        loopOffsets.resetSize(2);
        loopOffsets.setValue(0, 0);
        loopOffsets.setValue(1, 4);
        nodeIndices.growTo(4);
        nodeIndices.resetSize(4);

        // Slot positions come first: cell 2 gives 8, 9, 10, 11. Without explicit connectivity
        // these are also the node indices.
        for (int i=0; i < 4; ++i)
            nodeIndices.setValue(i, cellIndex*4+i);

        if (flags.isConnectivity()) {
            if (nodeConnectivity == null)
                nodeConnectivity = _cellSet.getNodeConnectivityList();

            // Each slot is replaced by the node stored at that position in the connectivity list.
            for (int i=0; i < 4; ++i)
                nodeIndices.setValue(i, nodeConnectivity.getValue(nodeIndices.getValue(i)));
        }

    }

    public ArrayInt getNodeConnectivityList() {
        if (_cellType == CellTypeEnum.TETRAHEDRON) {
            // first, check to see if the cell set stores the node connectivity list
            ArrayInt nodeConnectivity = _cellSet.getNodeConnectivityList();
            if (nodeConnectivity != null)
                return nodeConnectivity;

            // if not, build an ordered list of indices
            Dimensions dim = _cellSet.getNodeConnectivityListDimensions();
            int len = (int)dim.getProduct();
            int [] connectivityData = new int[len];

            for (int i=0; i < len; ++i)
                connectivityData[i] = i;

            return new ArrayInt(connectivityData, dim);
        }
        return null;

    }

    public int getNumCornerNodesForCell(int cellIndex) {
        return 4;
    }

    public int getNumNodesForCell(int cellIndex) {
        return 4;
    }

    public CellTypeEnum getType() {
        return CellTypeEnum.TETRAHEDRON;
    }

    public ArrayDouble getUVWForCell(int cellIndex) {
        // parametric coordinates of the four tetrahedron corners
        double [] uvwData = { 1.0, 0.0, 0.0,
                              0.0, 1.0, 0.0,
                              0.0, 0.0, 1.0,
                              0.0, 0.0, 0.0 };
        return new ArrayDouble(uvwData, new Dimensions(3, 4));
    }

    public static boolean isAdaptable(CellTypeEnum cellType) {
        if (cellType == CellTypeEnum.TETRAHEDRON)
            return true;
        return false;
    }

    /**
     * Returns an empty cell set that addCell can fill.
     */
    public CellSetBase createCellSet() {
        return new TetrahedronCellSet();
    }
}

package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * Provides optimized interface to a TriangleStripCellSet.
 */
public class TriangleStripCellSetAdapter extends CellSetAdapter {

    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    private ArrayInt nodeConnectivityCache = null;

    /**
     * Creates an unattached TriangleStripCellSetAdapter.
     * <p>
     *
     * May be attached to a particular CellSet later by calling attach().
     * <p>
     *
     */
    public TriangleStripCellSetAdapter() {
    }

    // The cached list belongs to the attached cell set, so a new one starts without it.
    public void attach(ICellSet cellSet) {
        nodeConnectivityCache = null;
        super.attach(cellSet);
    }

    /**
     * Attaches to a TriangleStripCellSet.
     * <p>
     *
     * @param set
     *            CellSet to attach to.
     * @throws Error
     *             if set's type is not TriangleStrip.
     */
    public TriangleStripCellSetAdapter(ICellSet set) {
        // Only triangle-strip sets are accepted. Any other type raises Error before the cell type,
        // set and cell data collection are stored.
        CellTypeEnum type = set.getType();
        if (type != CellTypeEnum.TRIANGLE_STRIP)
            throw new Error("Invalid cell type");

        _cellType = type;
        _cellSet = set;
        _cellDataCollection = set.getCellDataCollection();
        _numCellDatas = _cellDataCollection.getNumDataArrays();
    }

    /**
     * From method getNodeIndices() of interface CellSetBase. Returns 3 node
     * indices (nodeIndexOffsets is always { 0, 3 }.
     */
    @Override
    public void getNodeIndicesForCell(int cellIndex, ArrayInt nodeIndices,
            ArrayInt nodeIndexOffsets) {
        int i, loopNum, loopLimit, start, stripStart = 0;

        CellIndexFlags indexFlags = _cellSet.getIndexFlags();

        nodeIndexOffsets.growTo(2); // may save a realloc if done separately
        nodeIndexOffsets.resetSize(2);
        nodeIndexOffsets.setValue(0, 0);
        nodeIndexOffsets.setValue(1, 3);

        nodeIndices.growTo(3); // may save a realloc if done separately
        nodeIndices.resetSize(3);

        Dimensions nodeConnectivityListDimensions = _cellSet
                .getNodeConnectivityListDimensions();

        // Without loops every node position counts as a valid cell index. A cellIndex outside [0,
        // maxCellIndex) returns after both output arrays are sized, but this call writes none of
        // the three node values.
        int maxCellIndex = (int) nodeConnectivityListDimensions.getProduct();

        start = cellIndex;
        if (indexFlags.isLoop()) {
            ArrayInt loopConnectivityOffsets = _cellSet
                    .getLoopConnectivityOffsets();
            int numLoopConnectivityOffsets = loopConnectivityOffsets
                    .getNumValues();

            // Each strip of n nodes yields n - 2 triangles, so each strip loses two cells.
            // Example: offsets {0, 5, 9} describe strips of 5 and 4 nodes, giving 9 - 2*2 = 5
            // cells.
            maxCellIndex -= 2 * (numLoopConnectivityOffsets - 1);

            // Finds the strip that holds the cell. Every earlier strip shifts node positions by 2,
            // so the first node is cellIndex + 2 * loopNum. With offsets {0, 5, 9}, cell 3 fails
            // strip 0 (3+0+2 is not below 5) and matches strip 1, starting at node 5. If no strip
            // matches, start stays cellIndex and the range check below rejects it.
            for (i = 0, loopNum = 0, loopLimit = numLoopConnectivityOffsets - 1; i < loopLimit; loopNum = ++i) {
                if (cellIndex + 2 * loopNum + 2 < loopConnectivityOffsets
                        .getValue(loopNum + 1)) {
                    start = cellIndex + 2 * loopNum;
                    stripStart = loopConnectivityOffsets.getValue(loopNum);
                    break;
                }
            }
        }

        // Check for invalid cellIndex
        if (cellIndex < 0 || cellIndex >= maxCellIndex) {
            // Give user nothing
            return;
        }

        // cells just step through cyclic tri-strip
        nodeIndices.setValue(0, start + 0);
        nodeIndices.setValue(1, start + 1);
        nodeIndices.setValue(2, start + 2);

        // Odd cells within a strip swap their last two nodes, so a strip's first cell is (start,
        // start+1, start+2), the winding the normals below give it.
        if (((start - stripStart) & 1) == 1) {
            int tmp = nodeIndices.getValue(1);
            nodeIndices.setValue(1, nodeIndices.getValue(2));
            nodeIndices.setValue(2, tmp);
        }

        if (indexFlags.isConnectivity()) {
            // The connectivity list is fetched on the first call after attach and reused
            // afterwards. Each position computed above is replaced by the node index stored at it.
            if (nodeConnectivityCache == null) {
                nodeConnectivityCache = _cellSet.getNodeConnectivityList();
            }
            nodeIndices.setValue(0,
                    nodeConnectivityCache.getValue(nodeIndices.getValue(0)));
            nodeIndices.setValue(1,
                    nodeConnectivityCache.getValue(nodeIndices.getValue(1)));
            nodeIndices.setValue(2,
                    nodeConnectivityCache.getValue(nodeIndices.getValue(2)));
        }
    }

    @Override
    public ArrayInt getNodeConnectivityList() {
        ArrayInt nodeConnectivityList = null;

        // Returns null unless the cached type is TRIANGLE_STRIP. When the set stores no explicit
        // list, an identity list 0..n-1 over all node positions is built anew on every call.
        if (_cellType == CellTypeEnum.TRIANGLE_STRIP) {
            Dimensions nodeConnectivityListDimensions = _cellSet
                    .getNodeConnectivityListDimensions();

            nodeConnectivityList = _cellSet.getNodeConnectivityList();
            if (nodeConnectivityList == null) {   // trivial case
                int numIndices = (int) nodeConnectivityListDimensions
                        .getProduct();
                int indices[] = new int[numIndices];
                for (int i = 0; i < numIndices; i++)
                    indices[i] = i;
                nodeConnectivityList = new ArrayInt(indices);
            }
        }

        return nodeConnectivityList;
    }

    @Override
    public ArrayInt getLoopConnectivityOffsets() {
        ArrayInt loopConnectivityOffsets = null;

        if (_cellType == CellTypeEnum.TRIANGLE_STRIP) {
            loopConnectivityOffsets = _cellSet.getLoopConnectivityOffsets();
            // Without explicit offsets the set must describe a single strip, with exactly two
            // offsets. Example: the offsets span the whole node list, {0, 9} for 9 nodes.
            if (loopConnectivityOffsets == null) {   // trivial case
                int numLoopOffsets = _cellSet.getNumLoopConnectivityOffsets();

                if (numLoopOffsets != 2) {
                    throw new Error("Bad loop connectivity offsets");
                }

                Dimensions nodeConnectivityListDimensions = _cellSet
                        .getNodeConnectivityListDimensions();

                int numIndices = (int) nodeConnectivityListDimensions
                        .getProduct();
                int indices[] = new int [2];
                indices[0] = 0;
                indices[1] = numIndices;
                loopConnectivityOffsets = new ArrayInt(indices);
            }
        }

        return loopConnectivityOffsets;
    }

    @Override
    public ArrayInt getLoopOffsets() {
        // Always a new two-entry array {0, 2}, whatever set is attached.
        int indices[] = new int [2];
        indices[0] = 0;
        indices[1] = 2;
        return new ArrayInt(indices);
    }

    /**
     * From method getType() of interface CellSetBase. Returns
     * CellTypeEnum.TRIANGLE_STRIP
     */
    @Override
    public CellTypeEnum getType() {
        return CellTypeEnum.TRIANGLE_STRIP;
    }

    /**
     * From method getNumCornerNodes() of interface CellSetBase.
     */
    @Override
    public int getNumCornerNodesForCell(int cellIndex) {
        return 3;
    }

    /**
     * From method getNumNodes() of interface CellSetBase.
     */
    @Override
    public int getNumNodesForCell(int cellIndex) {
        return 3;
    }

    /**
     * From method getNumCells() of interface CellSetBase.
     */
    @Override
    public int getNumCells() {
        return _cellSet.getNumCells();
    }

    /**
     * From method getCellData() of interface CellSetBase.
     */
    @Override
    public void getCellData(int index, DataArrayAdapter adapter) {
        adapter.attach(_cellDataCollection.getDataArray(index));
    }

    /*
     * Computes one normal per coordinate by summing the normals of all
     * triangles that use the coordinate and normalizing the sum.
     */
    public ArrayPointFloat3 computeVertexNormals(ArrayInt nodeIndices,
            ArrayInt loopOffsets) {
        // Coordinates must be present before any normal is computed. Null arguments fall back to
        // this set's own connectivity list and strip offsets.
        if (_coordArray == null)
            throw new Error("Haven't called SetMesh");
        ArrayPointFloat3 coordsArray = _coordArray;

        Dimensions coordsDims = coordsArray.getDimensions();
        int numCoords = (int) coordsDims.getProduct();

        if (nodeIndices == null)
            nodeIndices = getNodeConnectivityList();
        if (loopOffsets == null)
            loopOffsets = getLoopConnectivityOffsets();

        Dimensions loopOffsetsDims = loopOffsets.getDimensions();
        int numOffsets = (int) loopOffsetsDims.getProduct();

        // Every coordinate starts with a zero normal. A coordinate used by no triangle receives no
        // contribution.
        ArrayPointFloat3 normalsArray = new ArrayPointFloat3(coordsDims);

        for (int i = 0; i < numCoords; i++) {
            normalsArray.setValue(i, new PointFloat3());
        }

        PointFloat3 coords[] = new PointFloat3[3];

        for (int i = 0; i < numOffsets - 1; i++) {
            int start = loopOffsets.getValue(i);
            int end = loopOffsets.getValue(i + 1);

            int indices[] = new int[3];

            boolean isRightTurn = false;

            // Each strip must have at least two nodes here; a strip of exactly two yields no
            // triangle.
            indices[0] = nodeIndices.getValue(start + 0);
            indices[1] = nodeIndices.getValue(start + 1);
            for (int k = start + 2; k < end; k++) {
                indices[2] = nodeIndices.getValue(k);

                for (int j = 0; j < 3; j++)
                    coords[j] = coordsArray.getValue(indices[j]);

                PointFloat3 triNormal = PointFloat3.subtract(coords[1],
                        coords[0]).crossProduct(
                        PointFloat3.subtract(coords[2], coords[0]));

                // Normalizing before accumulation gives each triangle the same weight whatever its
                // area. Triangles alternate winding along a strip, so every second one is negated
                // to keep one facing. The flag restarts at each strip.
                triNormal.normalize();
                if (isRightTurn) {
                    triNormal.negate();
                }

                for (int j = 0; j < 3; j++) {
                    PointFloat3 copy = normalsArray.getValue(indices[j]);
                    copy.add(triNormal);
                }

                isRightTurn = !isRightTurn;
                // Slide the window by one node so the next triangle shares the last two nodes.
                indices[0] = indices[1];
                indices[1] = indices[2];
            }
        }

        for (int i = 0; i < numCoords; i++) {
            PointFloat3 copy = normalsArray.getValue(i);
            copy.normalize();
        }

        return normalsArray;
    }

    /*
     * Computes one normal per triangle of the strips, alternating the
     * orientation between successive triangles of a strip.
     */
    public ArrayPointFloat3 computeFacetNormals(ArrayInt nodeIndices,
            ArrayInt loopOffsets) {
        if (_coordArray == null)
            throw new Error("Haven't called SetMesh");
        ArrayPointFloat3 coordsArray = _coordArray;

        if (nodeIndices == null)
            nodeIndices = getNodeConnectivityList();
        if (loopOffsets == null)
            loopOffsets = getLoopConnectivityOffsets();

        Dimensions nodeIndicesDims = nodeIndices.getDimensions();
        Dimensions loopOffsetsDims = loopOffsets.getDimensions();

        int numOffsets = (int) loopOffsetsDims.getProduct();
        // Each strip of n nodes gives n - 2 facets. Example: offsets {0, 5, 9} over 9 indices give
        // 9 - 2*2 = 5.
        int numFacets = (int) nodeIndicesDims.getProduct() - 2
                * (numOffsets - 1);

        ArrayPointFloat3 normalsArray = new ArrayPointFloat3(new Dimensions(
                numFacets));
        for (int i = 0; i < numFacets; i++) {
            normalsArray.setValue(i, new PointFloat3());
        }

        PointFloat3 coords[] = new PointFloat3[3];

        // k numbers facets consecutively across all strips in strip order and is never reset per
        // strip.
        for (int i = 0, k = 0; i < numOffsets - 1; i++) {
            int start = loopOffsets.getValue(i);
            int end = loopOffsets.getValue(i + 1);

            int indices[] = new int[3];

            boolean isRightTurn = false;

            indices[0] = nodeIndices.getValue(start + 0);
            indices[1] = nodeIndices.getValue(start + 1);
            for (int j = start + 2; j < end; j++) {
                indices[2] = nodeIndices.getValue(j);

                for (int m = 0; m < 3; m++)
                    coords[m] = coordsArray.getValue(indices[m]);

                PointFloat3 triNormal = PointFloat3.subtract(coords[1],
                        coords[0]).crossProduct(
                        PointFloat3.subtract(coords[2], coords[0]));

                triNormal.normalize();
                // Same alternation as in computeVertexNormals: odd triangles within a strip are
                // negated.
                if (isRightTurn) {
                    triNormal.negate();
                }

                normalsArray.setValue(k, triNormal);

                k++;
                isRightTurn = !isRightTurn;
                indices[0] = indices[1];
                indices[1] = indices[2];
            }
        }

        for (int i = 0; i < numFacets; i++) {
            PointFloat3 copy = normalsArray.getValue(i);
            copy.normalize();
        }

        return normalsArray;
    }

    /// Returns true if this cell set type has an Adapter
    public static boolean isAdaptable(CellTypeEnum type) {
        if (type == CellTypeEnum.TRIANGLE_STRIP) {
            return true;
        }
        return false;
    }

    /*
     * From method createCellSet() of class CellSetAdapter. Creates & Returns a
     * TriangleStripCellSet instance.
     */
    @Override
    public CellSetBase createCellSet() {
        return new TriangleStripCellSet();
    }

}

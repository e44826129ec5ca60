package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * This navigates the contents of the data connected to
 * the ICellSet interface. Adapters are reusuable interfaces to
 * navigate a complex data structure without having to know its underlying organization.
 * Adapters are useful as they are constant in their underlying class structure even when their
 * component classes change (they still know how to navigate their lower levels). Adapters
 * make the simplifying assumption that the data is well formed, i.e. no consitency checks are made
 * within them and the user is responsible for reasonable usage.
 * 
 * Adapters don't have any setable properties and are not renderable.
 */
public class HexahedronMeshCellSetAdapter extends CellSetAdapter
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Software";

    /**
     * Filled lazily by getNodeIndicesForCell on first use with explicit connectivity, then reused
     * until the next attach.
     */
    private ArrayInt connectivityList = null;

    // The cached list belongs to the attached cell set, so a new one starts without it.
    public void attach(ICellSet cellSet)
    {
        connectivityList = null;
        super.attach(cellSet);
    }

    /**
     * Creates an empty HexahedronMeshCellSetAdapter, to which a cell set can be
     * attached later.
     */
    public HexahedronMeshCellSetAdapter()
    {
    }


    
    /**
     * Creates a HexahedronMeshCellSetAdapter and attaches the specified cell set to
     * it.
     * @param cellSet
     */
    public HexahedronMeshCellSetAdapter(ICellSet cellSet)
    {
        CellTypeEnum cellType = cellSet.getType();
        // Only HEXAHEDRON_MESH is accepted here, while HexahedronCellSetAdapter also takes
        // HEXAHEDRON.
        if (cellType != CellTypeEnum.HEXAHEDRON_MESH)
        {
            throw new Error("Invalid cell type");
        }

        _cellType = cellType;
        _cellSet = cellSet;
        _cellDataCollection = cellSet.getCellDataCollection();
        // The count is fixed at construction, and getNumCellDatas returns this stored value.
        _numCellDatas = _cellDataCollection.getNumDataArrays();
    }


    /**
     * Gets the type of this cell.
     * @return The cell type.
     */
    public CellTypeEnum getCellType()
    {
        return CellTypeEnum.HEXAHEDRON_MESH;
    }
    
    
    /**
     * Gets the number of cells in the attached cell set.
     * @return The number of cells.
     */
    public int getNumCells()
    {
        return _cellSet.getNumCells();
    }

    
    /**
     * Gets the indices (in the Nodes) of the nodes which define the specified cell and their offsets.
     * Corner cell indices in the IMesh will be returned for an IField.
     * The loop connectivity pointed to by the offset argument is not used by this adapter.
     * Note that these are connectivity node indices and that these connectivity indices will be translated to array index indices.
     * @param cellIndex The index of the cell in the Nodes array.
     * @param indices The array to add the indices to.
     * @param offsets The array to add the offsets to.
     */
    public void getNodeIndicesForCell(int cellIndex, ArrayInt indices, ArrayInt offsets)
    {

        CellIndexFlags cif = _cellSet.getIndexFlags();

        final int numCells = _cellSet.getNumCells();
        if (cellIndex < 0 || cellIndex >= numCells)
        {
            indices.resetSize(0);
            offsets.resetSize(0);
            return;
        }

        offsets.growTo(2);
        offsets.resetSize(2);
        offsets.setValue(0, 0);
        offsets.setValue(1, 8);

        indices.growTo(8);
        indices.resetSize(8);

        Dimensions dims = _cellSet.getNodeConnectivityListDimensions();
        int distanceX = dims.getDimension(0);
        int distanceY = dims.getDimension(1);

        // The cell index is split with x fastest: cell = x + (X-1)*(y + (Y-1)*z). With X=3, Y=3
        // nodes (2×2 cells per layer), cell 3 gives x=1, y=1, z=0.
        int indexXY = cellIndex / (distanceX - 1);
        int indexX = cellIndex % (distanceX - 1);
        int indexZ = indexXY / (distanceY - 1);
        int indexY = indexXY % (distanceY - 1);

        // Node index = X*(z*Y + y) + x. Corners are ordered x fastest, then y, then z. Cell 3
        // above gives 4,5,7,8 and then 13,14,16,17. This differs from the face-loop order built by
        // HexahedronCellSetAdapter.
        indices.setValue(0, distanceX * (indexZ * distanceY + indexY) + indexX);
        indices.setValue(1, distanceX * (indexZ * distanceY + indexY) + (indexX + 1));
        indices.setValue(2, distanceX * (indexZ * distanceY + (indexY + 1)) + indexX);
        indices.setValue(3, distanceX * (indexZ * distanceY + (indexY + 1)) + (indexX + 1));

        indices.setValue(4, distanceX * ((indexZ + 1) * distanceY + indexY) + indexX);
        indices.setValue(5, distanceX * ((indexZ + 1) * distanceY + indexY) + (indexX + 1));
        indices.setValue(6, distanceX * ((indexZ + 1) * distanceY + (indexY + 1)) + indexX);
        indices.setValue(7, distanceX * ((indexZ + 1) * distanceY + (indexY + 1)) + (indexX + 1));

        // When the flags say the set has explicit connectivity, grid positions are mapped through
        // it to node indices.
        if (cif.isConnectivity())
        {
            if (connectivityList == null)
            {
                connectivityList = _cellSet.getNodeConnectivityList();
            }

            for (int idx = 0; idx < 8; idx++)
            {
                indices.setValue(idx, connectivityList.getValue(indices.getValue(idx)));
            }
        }
    }

    
    /**
     * Gets the connectivity list. If the cell set has none, an identity list is built.
     * @return The connectivity list.
     */
    public ArrayInt getNodeConnectivityList()
    {
        // Check whether this is a hexahedron mesh
        if (_cellType == CellTypeEnum.HEXAHEDRON_MESH)
        {
            Dimensions dims = _cellSet.getNodeConnectivityListDimensions();

            ArrayInt connectivityList = _cellSet.getNodeConnectivityList();

            // With no stored list, the identity over every grid node is built, so 3×3×2 nodes give
            // 0..17.
            if (connectivityList == null)
            {
                int numIndices = (int)dims.getProduct();
                int[] indices = new int[numIndices];
                for (int idx = 0; idx < numIndices; idx++)
                {
                    indices[idx] = idx;
                }
                connectivityList = new ArrayInt(indices);
            }

            return connectivityList;
        }
        else
            // hexahedron set
            return null;
    }


    /**
     * Gets the loop connectivity offsets. This contains the start indices (in the connectivity list) of each loop.
     * @return The array of loop connectivity offsets.
     */
    public ArrayInt getLoopConnectivityOffsets()
    {
        ArrayInt loopConnectivityOffsets;

        // Check whether this is a hexahedron mesh
        if (_cellType == CellTypeEnum.HEXAHEDRON_MESH)
        {

            loopConnectivityOffsets = _cellSet.getLoopConnectivityOffsets();

            // Fallback is a single loop over all grid nodes, so 3×3×2 gives {0, 18}.
            if (loopConnectivityOffsets == null)
            {
                Dimensions dims = _cellSet.getNodeConnectivityListDimensions();
                int[] offsets = new int[2];
                offsets[0] = 0;
                offsets[1] = (int)dims.getProduct();

                loopConnectivityOffsets = new ArrayInt(offsets);
            }

            return loopConnectivityOffsets;
        }
        else
            // hexahedron cell set
            return null;
    }

    /**
     * Gets the loop offsets for each cell.
     * @return An ArrayInt of the offsets for each cell.
     */
    public ArrayInt getCellLoopOffsets()
    {
        // One loop from 0-2 (wont be referenced)
        int[] faceLoopOffsets = new int[2];
        faceLoopOffsets[0] = 0;
        faceLoopOffsets[1] = 2;
        ArrayInt cellLoopOffsets = new ArrayInt(faceLoopOffsets);
        return cellLoopOffsets;
    }

    /**
     * Gets the cell order. A Hexahedron is order 1.
     * @return The order: 1.
     */
    public int getOrder()
    {
        return 1;
    }

    /**
     * Gets the number of nodes for the specified cell.
     * Hexahedron Adapters have eight nodes per cell.
     * @param cellIndex
     * @return 8
     */
    public int getCellNumNodes(int cellIndex)
    {
        return 8;
    }

    /**
     * Gets the number of corner nodes for the specified cell.
     * Hexahedron Adapters have eight nodes per cell.
     * @param cellIndex
     * @return 8
     */
    public int getCellNumCornerNodes(int cellIndex)
    {
        return 8;
    }


    /**
     * Gets the uvw values for the cell. A Hexahdron isn't parameterized with these values, so null is
     * returned.
     * @param cellIndex
     * @return null
     */
    public ArrayDouble getCellUVW(int cellIndex)
    {
        return null;
    }

    public IDataArray getCellData(int cellData)
    {
        // The index goes straight to the collection with no range check.
        return _cellDataCollection.getDataArray(cellData);
    }

    public int getNumCellDatas() { return _numCellDatas; }

    /**
     * Checks whether cell sets of the specified type can be handled by this adapter.
     * @param cellType The cell type to check.
     * @return true if adaptable, false if not.
     */
    public static boolean isAdaptable(CellTypeEnum cellType)
    {
        if (cellType == CellTypeEnum.HEXAHEDRON_MESH)
        {
            return true;
        }
        return false;
    }

    public CellSetBase createCellSet()
    {
        // Always a fresh, empty HexahedronMeshCellSet.
        return new HexahedronMeshCellSet();
    }
}

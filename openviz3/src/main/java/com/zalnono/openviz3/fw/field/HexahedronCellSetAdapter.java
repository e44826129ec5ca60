package com.zalnono.openviz3.fw.field;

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
public class HexahedronCellSetAdapter extends CellSetAdapter
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Software";

    /**
     * Filled lazily by getNodeIndicesForCell on first use with explicit connectivity or a mesh,
     * then reused until the next attach.
     */
    private ArrayInt connectivityList = null;

    /**
     * Creates an empty HexahedronCellSetAdapter, to which a cell set can be
     * attached later.
     */
    public HexahedronCellSetAdapter()
    {
    }


    /**
     * Creates a HexahedronCellSetAdapter and attaches the specified cell set to
     * it.
     * 
     * @param cellSet
     */
    public HexahedronCellSetAdapter(ICellSet cellSet)
    {
        CellTypeEnum cellType = cellSet.getType();
        // Both the explicit hexahedron set and the structured hexahedron mesh are accepted. Any
        // other type throws an Error here, while attach only prints a message.
        if (cellType != CellTypeEnum.HEXAHEDRON && cellType != CellTypeEnum.HEXAHEDRON_MESH)
        {
            throw new Error("Invalid cell type");
        }

        _cellType = cellType;
        _cellSet = cellSet;
        _cellDataCollection = cellSet.getCellDataCollection();
        // The cell data count is read once at construction.
        _numCellDatas = _cellDataCollection.getNumDataArrays();
    }


    /**
     * Gets the type of this cell.
     * @return The cell type.
     */
    public CellTypeEnum getType()
    {
        // Reports HEXAHEDRON for both accepted types. getNodeConnectivityList presents a mesh as
        // explicit 8-node cells.
        return CellTypeEnum.HEXAHEDRON;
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

        // A single loop spanning all 8 nodes: offsets {0, 8}.
        offsets.growTo(2);
        offsets.resetSize(2);
        offsets.setValue(0, 0);
        offsets.setValue(1, 8);

        // The default indices assume the flat layout of 8 values per cell, so cell k uses
        // positions 8k..8k+7. Cell 2 uses 16..23.
        indices.growTo(8);
        indices.resetSize(8);
        for (int i = 0; i < 8; i++)
        {
            indices.setValue(i, 8 * cellIndex + i);
        }

        // With explicit connectivity or a structured mesh, those positions are looked up in the
        // adapter's flat list to turn them into node indices.
        if (cif.isConnectivity() || _cellType == CellTypeEnum.HEXAHEDRON_MESH)
        {
            if (connectivityList == null)
            {
                connectivityList = getNodeConnectivityList();
            }

            for (int idx = 0; idx < 8; idx++)
            {
                indices.setValue(idx, connectivityList.getValue(indices.getValue(idx)));
            }
        }
    }


    /**
     * Gets the connectivity list. This contains the node indices of all hexahedrons in this set.
     * @return The connectivity list.
     */
    public ArrayInt getNodeConnectivityList()
    {
        // If this is a hex mesh, build a list, to comply with the IField interface.
        // Otherwise, just use the internal one.
        if (_cellType == CellTypeEnum.HEXAHEDRON)
        {
            // For an explicit set, the stored list is returned. If none is stored, an identity
            // list over every connectivity value is built, so 16 values give 0..15.
            Dimensions dims = _cellSet.getNodeConnectivityListDimensions();

            ArrayInt connectivityList = _cellSet.getNodeConnectivityList();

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
        else if (_cellType == CellTypeEnum.HEXAHEDRON_MESH)
        {
            // For a structured mesh, the list is expanded to 8 indices per cell, giving callers
            // the same flat layout as an explicit set.
            final int numCells = _cellSet.getNumCells();

            Dimensions dims = _cellSet.getNodeConnectivityListDimensions();
            ArrayInt origConnList = _cellSet.getNodeConnectivityList();

            // Verify the dimensions
            if (dims.getNumDimensions() != 3)
            {
                throw new Error("Invalid dimensions");
            }
            int distanceX = dims.getDimension(0);
            int distanceY = dims.getDimension(1);
            int distanceZ = dims.getDimension(2);

            // A grid of X×Y×Z nodes holds (X-1)(Y-1)(Z-1) cells. For example, 3×3×2 nodes hold
            // 2*2*1 = 4 cells.
            if (numCells != (distanceX - 1) * (distanceY - 1) * (distanceZ - 1))
            {
                throw new Error("Invalid dimensions");
            }

            // Create new connectivity list
            ArrayInt tmp = new ArrayInt(new Dimensions(8 * numCells));
            int[] indices = new int[8];

            int valueIndex = 0;
            for (int zIndex = 0; zIndex < distanceZ - 1; zIndex++)
            {
                for (int yIndex = 0; yIndex < distanceY - 1; yIndex++)
                {
                    for (int xIndex = 0; xIndex < distanceX - 1; xIndex++)
                    {
                        // offsetPoint = (z*Y + y)*X + x, the flat index of the cell's lowest
                        // corner with x varying fastest. For X=3, Y=3, cell (1,1,0) gives 4.
                        int offsetPoint = zIndex * distanceY;
                        offsetPoint += yIndex;
                        offsetPoint *= distanceX;
                        offsetPoint += xIndex;

                        // Corners 0–3 go round the lower face: (x,y), (x+1,y), (x+1,y+1), (x,y+1).
                        // Corners 4–7 repeat that one layer up, adding X*Y. Cell (1,1,0) above
                        // gives 4,5,8,7 and 13,14,17,16.
                        indices[0] = offsetPoint;
                        indices[1] = offsetPoint + 1;
                        indices[2] = offsetPoint + distanceX + 1;
                        indices[3] = offsetPoint + distanceX;

                        indices[4] = offsetPoint + distanceY * distanceX;
                        indices[5] = offsetPoint + distanceY * distanceX + 1;
                        indices[6] = offsetPoint + distanceY * distanceX + distanceX + 1;
                        indices[7] = offsetPoint + distanceY * distanceX + distanceX;

                        // Add translated connectivity indices
                        if (origConnList != null)
                        {
                            for (int idx = 0; idx < 8; idx++)
                            {
                                indices[idx] = origConnList.getValue(indices[idx]);
                            }
                        }

                        for (int i = 0; i < 8; i++)
                        {
                            tmp.setValue(valueIndex, indices[i]);
                            valueIndex += 1;
                        }
                    }
                }
            }

            return tmp;
        }
        else
        {
            return null;
        }
    }


    /**
     * Gets the loop connectivity offsets. This contains the start indices (in the connectivity list) of each loop.
     * @return The array of loop connectivity offsets.
     */
    public ArrayInt getLoopConnectivityOffsets()
    {
        ArrayInt loopConnectivityOffsets;

        // Create a special set of offsets for this type.
        final int numCells = _cellSet.getNumCells();

        int[] offsets = new int[2];
        offsets[0] = 0;
        // One loop spanning all 8*numCells values. For example, 3 cells give {0, 24}.
        offsets[1] = 8 * numCells;
        loopConnectivityOffsets = new ArrayInt(offsets);

        return loopConnectivityOffsets;
    }


    /**
     * Gets the loop offsets. For each cell, this specifies where the cell start in the loopOffsetArray. Together with the loopOffsets, this can be used to
     * tell how many loops are in a given cell face.
     * @return The array of loop offsets.
     */
    public ArrayInt getLoopOffsets()
    {
        int[] faceLoopOffsets = new int[2];
        faceLoopOffsets[0] = 0;
        // Fixed at {0, 2} whatever the cell count.
        faceLoopOffsets[1] = 2;
        ArrayInt loopOffsets = new ArrayInt(faceLoopOffsets);
        return loopOffsets;
    }

   
    /**
     * Gets the number of nodes for the specified cell.
     * Hexahedron Adapters have eight nodes per cell.
     * @param cellIndex
     * @return 8
     */
    public int getNumNodesForCell(int cellIndex)
    {
        return 8;
    }

    /**
     * Gets the number of corner nodes for the specified cell.
     * Hexahedron Adapters have eight nodes per cell.
     * @param cellIndex
     * @return 8
     */
    public int getNumCornerNodesForCell(int cellIndex)
    {
        return 8;
    }

    /**
     * Gets the number of cells in the attached cell set.
     * @return The number of cells.
     */
    public int getNumCells()
    {
        return _cellSet.getNumCells();
    }
    
    public void attach(ICellSet cs)
    {
        // Unlike the constructor, a wrong type prints a message and returns without calling
        // super.attach, instead of throwing.
        if (cs.getType() != CellTypeEnum.HEXAHEDRON && cs.getType() != CellTypeEnum.HEXAHEDRON_MESH)
        {
            System.err.println("HexahedronCellSet.attach: invalid cell type");
            return;
        }

        connectivityList = null;
        super.attach(cs);
    }
    
    public void getCellData(int cellData, DataArrayAdapter data)
    {
        // The index goes straight to the collection with no range check.
        data.attach(_cellDataCollection.getDataArray(cellData));
    }

    /**
     * Checks whether cell sets of the specified type can be handled by this adapter.
     * @param cellType The cell type to check.
     * @return true if adaptable, false if not.
     */
    public static boolean isAdaptable(CellTypeEnum cellType)
    {
        // Matches the two types the constructor accepts.
        if (cellType == CellTypeEnum.HEXAHEDRON || cellType == CellTypeEnum.HEXAHEDRON_MESH)
        {
            return true;
        }
        return false;
    }
    
    public CellSetBase createCellSet()
    {
        // Always produces an explicit HexahedronCellSet, matching the flat 8-per-cell list this
        // adapter presents.
        return new HexahedronCellSet();
    }    
}

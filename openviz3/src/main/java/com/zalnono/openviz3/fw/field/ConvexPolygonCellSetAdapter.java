package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * Convex Polygon Cell Set Adapter
 *
 *
 */
public class ConvexPolygonCellSetAdapter extends CellSetAdapter
{
    private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    public ConvexPolygonCellSetAdapter()
    {
    }

    /**
     * Constructor
     */
    public ConvexPolygonCellSetAdapter(ICellSet cellset)
    {
        CellTypeEnum type;
        // Only convex polygon cell sets are accepted; any other type fails construction.
        if ((type = cellset.getType()) != CellTypeEnum.CONVEX_POLYGON)
        {
            throw new Error("Invalid cell type");
        }
        this._cellType = type;
        this._cellSet = cellset;
        this._cellDataCollection = cellset.getCellDataCollection();
        // The count is read once here and is not refreshed afterwards.
        this._numCellDatas = this._cellDataCollection.getNumDataArrays();
    }

    /**
     * getCellType
     *
     * Return CellTypeEnum for this cell type
     *
     */


    public CellTypeEnum getCellType()
    {
        return CellTypeEnum.CONVEX_POLYGON;
    }

    /**
     * Returns the number of cells
     *
     */
    @Override
    public int getNumCells()
    {
        return this._cellSet.getNumCells();
    }


    /**
     * getNodeIndicesForCell
     *
     * Get node indices (indices into Location or Coordinate Array)
     * of arry's parent cell set. The node indices are stored as
     * cell loops.
     *
     *
     * @param
     *      cellIndex   Index of cell
     * @param
     *      node_indices An empty array created by the user which is to
     *                   be filled upon the return
     * @param
     *      loop_offsets - Loop start offsets within node_indices.
     *                     No two loops may overlap; each value of
     *                     loop_offset must be greater than its predecessor
     *                     and less than the total number of nodes in the
     *                     element.
     *
     */

    /**
     * Cached node connectivity list of the cell set
     *
     */


    private com.zalnono.openviz3.fw.ArrayInt cachedNodeConnectivity = null;

    // The cached list belongs to the attached cell set, so a new one starts without it.
    public void attach(ICellSet cellSet)
    {
        cachedNodeConnectivity = null;
        super.attach(cellSet);
    }

    @Override
    public void getNodeIndicesForCell(int cellIndex,
                ArrayInt nodeIndices,
                ArrayInt loopOffsets)
    {
        // n+1 loop offsets describe n cells, so valid indices are 0 to n-1. Out-of-range indices
        // leave both outputs empty.
        if (cellIndex < 0 || cellIndex >= this._cellSet.getNumLoopConnectivityOffsets()-1)
        {
            nodeIndices.resetSize(0);
            loopOffsets.resetSize(0);
            return;
        }
        ArrayInt loopOffsetArray;
        int nodeIndex = 0;
        int numNodes = 0;

        // If the array with loop offsets is null then there is only one loop.
        if ((loopOffsetArray = this._cellSet.getLoopConnectivityOffsets()) ==
             null)
        {
            // Without offsets, the whole connectivity list is one loop starting at 0, whatever
            // cellIndex is.
            nodeIndex = 0;
            numNodes = (int)this._cellSet.getNodeConnectivityListDimensions().
                getProduct();
        }
        else
        {
            nodeIndex = loopOffsetArray.getValue(cellIndex);
            numNodes = loopOffsetArray.getValue(cellIndex+1) - nodeIndex;
        }

        // The output always describes a single loop with offsets relative to nodeIndices. A cell
        // spanning offsets 4 to 9 yields {0, 5}.
        loopOffsets.growTo(2);
        loopOffsets.resetSize(2);
        loopOffsets.setValue(0, 0);
        loopOffsets.setValue(1, numNodes);


        // Getting indices into Location
        nodeIndices.growTo(numNodes);
        nodeIndices.resetSize(numNodes);
        // templ first holds positions in the connectivity list. It is then replaced by the listed
        // node ids when the index flags say connectivity is used. For nodeIndex 4 and numNodes 3
        // this is 4,5,6, or list[4],list[5],list[6].
        ArrayInt templ = new ArrayInt(new Dimensions(numNodes));
        int i;
        for (i = 0; i < numNodes; i ++)
            templ.setValue(i, nodeIndex+i);

        // Getting indices into Coordinate Array
        if (this._cellSet.getIndexFlags().isConnectivity())
        {
            // The list is fetched on first use and reused by every later call on this adapter.
            if (this.cachedNodeConnectivity == null)
                this.cachedNodeConnectivity =
                    this._cellSet.getNodeConnectivityList();
            for (i = 0; i < numNodes; i ++)
                templ.setValue(i, this.cachedNodeConnectivity.getValue(
                    templ.getValue(i)));
        }

        for (i = 0; i < numNodes; i ++)
            nodeIndices.setValue(i, templ.getValue(i));
    }

    /**
     * getNodeConnectivityList
     *
     * Get a simple list of node indices (indices into Location or Coordinate Array)
     * of arry's parent cell set.
     *
     *
     *
     *
     */

    @Override
    public ArrayInt getNodeConnectivityList()
    {

        if (this._cellType == CellTypeEnum.CONVEX_POLYGON)
        {
            ArrayInt ret, ret1;
            Dimensions dims = this._cellSet.getNodeConnectivityListDimensions();
            ret = this._cellSet.getNodeConnectivityList();
            if (ret == null)
            {
                // With no stored list, nodes are addressed directly by position, so the list is 0,
                // 1, ..., n-1. A new array is built on every call.
                int[] temp =  new int[(int)dims.getProduct()];
    
                for (int i = 0; i < temp.length; i ++)
                {
                    temp[i] = i;
                }
                ret1 = new ArrayInt(temp);
            }
            else
            {
                ret1 = ret;
            }
            return ret1;
        }
        return null;
    }

    /**
     * getLoopConnectivityOffsets
     *
     * Loop start offsets within node connectivity array.
     * No two loops may overlap; each value of
     * loop_offset must be greater than its predecessor
     * and less than the total number of nodes in the
     * element.
     *
     *
     */

    @Override
    public ArrayInt getLoopConnectivityOffsets()
    {

        if (this._cellType == CellTypeEnum.CONVEX_POLYGON)
        {
            ArrayInt ret, ret1;
            ret = this._cellSet.getLoopConnectivityOffsets();
            if (ret == null)
            {
                Dimensions dims =
                    this._cellSet.getNodeConnectivityListDimensions();
                // With no stored offsets, a single loop covers the whole connectivity list, for
                // example {0, 6} for six nodes.
                ret1 = new ArrayInt(new int[] {0, (int)dims.getProduct()});
            }
            else
            {
                ret1 = ret;
            }
            return ret1;
        }
        return null;
    }

    public ArrayInt getCellLoopOffsets()
    {
    	// This always returns {0, 2}, independent of any cell.
    	return new ArrayInt(new int[]{0,2});
    }
    /**
     * getOrder
     *
     * Legal orders are 1 and 2. Order 1 means that
     * the cell may only be described by it's
     * corners. Order 2 implies that there are
     * also mid-element nodes in the element.
     *
     *
     */

    @Override
    public int getOrder()
    {
        // Convex polygons carry only corner nodes, never mid-edge nodes.
        return 1;
    }

    /**
     * getCellNumNodes
     *
     * Returns number of nodes (corner + midpoint oportunity) in cell
     *
     * @param
     *      cellIndex   Index of cell
     *
     */

    public int getCellNumNodes(int cellIndex)
    {
        ArrayInt loopOffsetArray =
            this._cellSet.getLoopConnectivityOffsets();
        if (loopOffsetArray == null)
            return this._cellSet.getNodeConnectivityListDimensions().calculateProduct();
        return loopOffsetArray.getValue(cellIndex+1) -
            loopOffsetArray.getValue(cellIndex);
    }

    /**
     * getCellNumCornerNodes
     *
     * Returns number of corner nodes in cell
     *
     * @param
     *      cellIndex   Index of cell
     *
     */

    public int getCellNumCornerNodes(int cellIndex)
    {
        // With order 1, the corner count equals the total node count.
        ArrayInt loopOffsetArray =
            this._cellSet.getLoopConnectivityOffsets();
        if (loopOffsetArray == null)
            return this._cellSet.getNodeConnectivityListDimensions().calculateProduct();
        return loopOffsetArray.getValue(cellIndex+1) -
            loopOffsetArray.getValue(cellIndex);
    }

    /**
     * Compute the vertex normals.
     *
     * This routine computes a normal for each loop from its edges
     * and adds it to the normal of each node of that loop; the
     * summed normals are normalized at the end.
     *
     * @param
     *      this_node_indices   An array of node indices; if null the
     *                          node connectivity list is used.
     *
     */

    @Override
    public ArrayPointFloat3 computeVertexNormals(ArrayInt this_node_indices)
    {
        int i, k;

        // Coordinates must be set before normals can be computed.
        if (this._coordArray == null) throw new Error("Haven't called SetMesh");

        ArrayPointFloat3 all_normals;

        ArrayInt   node_indices;
        ArrayPointFloat3 loc_array;

        // Getting location
        loc_array = this._coordArray;
        // Node indices must lie below the coordinate count; normals are produced per coordinate,
        // not per index entry.
        int numNodes = (int)loc_array.getDimensions().getProduct();

        // If there aren't any node indices
        if (this_node_indices == null)
            node_indices = getNodeConnectivityList();
        else
            node_indices = this_node_indices;

        ArrayInt loopArray = getLoopConnectivityOffsets();
        // n+1 offsets bound n loops.
        int numLoops = loopArray.getNumValues()-1;

        // Creating an array of normals to be sent back for each location
        // and intitalizing them all to {0, 0, 0}
        all_normals = new ArrayPointFloat3(new Dimensions(numNodes));
        for (i = 0; i < numNodes; i ++)
            all_normals.setValue(i, new PointFloat3() );

        for (k = 0; k < numLoops; k ++)
        {
            int loopIndex = loopArray.getValue(k);
            int loopSize = loopArray.getValue(k+1)-loopIndex;
            PointFloat3 loop_normal = new PointFloat3();

            int node_1, node_2, loc_1, loc_2;
            for (node_1 = 0;
                node_1 < loopSize;
                node_1++)
            {
                // The modulo wraps the last vertex back to the first, so the closing edge is
                // included; a loop of 4 uses edges 0-1, 1-2, 2-3 and 3-0.
                node_2 = (node_1 + 1) % loopSize;
                loc_1 = node_indices.getValue(loopIndex + node_1);
                loc_2 = node_indices.getValue(loopIndex + node_2);

                PointFloat3 point1 = loc_array.getValue(loc_1);
                PointFloat3 point2 = loc_array.getValue(loc_2);

                // Newell's method: summed over the closed loop, this gives a vector normal to the
                // polygon whose length is twice its area. Subtracting (p2-p1)(p2+p1) terms equals
                // adding (p1-p2)(p1+p2). For the counterclockwise unit square
                // (0,0,0),(1,0,0),(1,1,0),(0,1,0), z sums to -2, the subtraction gives +2, and it
                // normalizes to (0,0,1).
                loop_normal.subtract(new PointFloat3(
                    (point2.getY() - point1.getY()) *
                    (point2.getZ() + point1.getZ()),
                    (point2.getZ() - point1.getZ()) *
                    (point2.getX() + point1.getX()),
                    (point2.getX() - point1.getX()) *
                    (point2.getY() + point1.getY())));
            }
            // Each loop's normal is made unit length before accumulation, so every face
            // contributes equally regardless of its area.
            loop_normal.normalize();

            for(node_1 = 0;  node_1 < loopSize; node_1 ++)
            {
                PointFloat3 this_normal = all_normals.getValue(
                    node_indices.getValue(loopIndex + node_1));
                this_normal.add(loop_normal);
            }
        }

        // After accumulation, each node's normal points along the summed direction of its adjacent
        // faces.
        for(i = 0; i < numNodes; i ++)
        {
            PointFloat3 normal = all_normals.getValue(i);
            normal.normalize();
        }
        return all_normals;
    }

    /**
     * Compute the facet normals.
     *
     * This routine computes one normalized normal for each loop
     * from its edges.
     *
     * @param
     *      this_node_indices   An array of node indices; if null the
     *                          node connectivity list is used.
     *
     */


    @Override
    public ArrayPointFloat3 computeFacetNormals(ArrayInt this_node_indices)
    {
        int i, k;

        if (this._coordArray == null) throw new Error("Haven't called SetMesh");

        ArrayPointFloat3 all_normals;

        ArrayPointFloat3 loc_array;
        ArrayInt   node_indices;

        // Getting location
        loc_array = this._coordArray;

        // If there aren't any node indices
        if (this_node_indices == null)
            node_indices = getNodeConnectivityList();
        else
            node_indices = this_node_indices;

        ArrayInt loopArray = getLoopConnectivityOffsets();
        int numLoops = loopArray.getNumValues()-1;

        // Creating an array with one normal for each loop
        all_normals = new ArrayPointFloat3(new Dimensions(numLoops));

        for (k = 0; k < numLoops; k ++)
        {
            int loopIndex = loopArray.getValue(k);
            int loopSize = loopArray.getValue(k+1)-loopIndex;
            PointFloat3 loop_normal = new PointFloat3();

            int node_1, node_2, loc_1, loc_2;
            for (node_1 = 0;
                node_1 < loopSize;
                node_1++)
            {
                node_2 = (node_1 + 1) % loopSize;
                loc_1 = node_indices.getValue(loopIndex + node_1);
                loc_2 = node_indices.getValue(loopIndex + node_2);

                PointFloat3 point1 = loc_array.getValue(loc_1);
                PointFloat3 point2 = loc_array.getValue(loc_2);

                loop_normal.subtract(new PointFloat3(
                    (point2.getY() - point1.getY()) *
                    (point2.getZ() + point1.getZ()),
                    (point2.getZ() - point1.getZ()) *
                    (point2.getX() + point1.getX()),
                    (point2.getX() - point1.getX()) *
                    (point2.getY() + point1.getY())));
            }
            loop_normal.normalize();
            // Normals are indexed by loop, so the result has one entry per loop.
            all_normals.setValue(k, loop_normal);
        }

        return all_normals;
    }

    public ArrayDouble getCellUVW(int cellIndex)
    {
        return null;
    }


    /**
     * Return the number of nodes of this cell, or 0 if the index
     * is out of range.
     * @param cellIndex index of cell
     *
     */
    @Override
    public int getNumNodesForCell (int cellIndex)
    {
        if (cellIndex < 0 || cellIndex >= this._cellSet.getNumLoopConnectivityOffsets()-1)
        {
            return 0;
        }
        ArrayInt loopArray = this._cellSet.getLoopConnectivityOffsets();
        if (loopArray == null)
            return this._cellSet.getNodeConnectivityListDimensions().calculateProduct();
        else
            return loopArray.getValue(cellIndex+1)-loopArray.getValue(cellIndex);
    }


    /**
     * Return the number of corner nodes of this cell, or 0 if the
     * index is out of range.
     * @param cellIndex index of cell
     *
     */
    @Override
    public int getNumCornerNodesForCell (int cellIndex)
    {
        if (cellIndex < 0 || cellIndex >= this._cellSet.getNumLoopConnectivityOffsets()-1)
        {
            return 0;
        }
        ArrayInt loopArray = this._cellSet.getLoopConnectivityOffsets();
        if (loopArray == null)
            return this._cellSet.getNodeConnectivityListDimensions().calculateProduct();
        else
            return loopArray.getValue(cellIndex+1)-loopArray.getValue(cellIndex);
    }

    // Get the cell data.

    public IDataArray getCellData(int index)
    {
        return this._cellDataCollection.getDataArray(index);
    }

    public int getNumCellDatas()
    {
        return this._numCellDatas;
    }

    /**
     * isAdaptable
     * Only convex polygons are adaptable
     */

    public static boolean isAdaptable(CellTypeEnum cte)
    {
        // This agrees with the single type the constructor accepts.
        if (cte == CellTypeEnum.CONVEX_POLYGON)
            return true;
        return false;
    }

    /**
     * createCellSet
     * @return CellSetBase
     */
    @Override
    public CellSetBase createCellSet()
    {
        return new ConvexPolygonCellSet();
    }
}

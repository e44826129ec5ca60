package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * CellSetAdapter for non-convex polygon cells.
 */
public class NonconvexPolygonCellSetAdapter extends CellSetAdapter {

	/**
	 * Only NONCONVEX_POLYGON cell sets are accepted; any other type raises an Error before any
	 * field is assigned.
	 */
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/** Cached node connectivity list. */
	private ArrayInt cachedNodeConnectivityList = null;

	// The cached list belongs to the attached cell set, so a new one starts without it.
	public void attach(ICellSet cellSet) {
		cachedNodeConnectivityList = null;
		super.attach(cellSet);
	}

	/** Creates a new instance of NonconvexPolygonCellSetAdapter */
	public NonconvexPolygonCellSetAdapter() {
	}

	/**
	 * Creates a new instance of NonconvexPolygonCellSetAdapter.
	 * 
	 * @param icell
	 *            the icell
	 */
	public NonconvexPolygonCellSetAdapter(ICellSet icell) {
		super();

		final CellTypeEnum pltCellType = icell.getType();

		// The type check runs before any field is set, so a rejected cell set leaves the adapter
		// unchanged.
		if (pltCellType != CellTypeEnum.NONCONVEX_POLYGON)
			throw new Error("Invalid cell type");

		_cellType = pltCellType;
		_cellSet = icell;
		_cellDataCollection = icell.getCellDataCollection();
		_numCellDatas = _cellDataCollection.getNumDataArrays();
	}

	/**
	 * getCellType
	 * 
	 * @return CellTypeEnum
	 */
	public CellTypeEnum getCellType() {
		return CellTypeEnum.NONCONVEX_POLYGON;
	}

	/**
	 * getNumCells
	 * 
	 * @return int
	 */
	public int getNumCells() {
		return _cellSet.getNumCells();
	}

	/**
	 * getNodeIndicesForCell
	 * 
	 * @param cellIndex
	 *            the cell index
	 * @param nodeIndices
	 *            the node indices
	 * @param cellLoopOffsets
	 *            the cell loop offsets
	 */
	public void getNodeIndicesForCell(int cellIndex, ArrayInt nodeIndices,
			ArrayInt cellLoopOffsets) {
		// Sanity checking
		final int cellCount = _cellSet.getNumLoopConnectivityOffsets() - 1;
		if (cellIndex < 0 || cellIndex >= cellCount) {
			nodeIndices.resetSize(0);
			cellLoopOffsets.resetSize(0);
			return;
		}

		// Indices into the source are simply the values from(cellIndex,
		// cellIndex + 1)
		final ArrayInt loopConnectivityOffsets = _cellSet
				.getLoopConnectivityOffsets();

		int startIndex;
		int numNodes;
		// With no stored loop offsets, the whole node connectivity list is one cell starting at 0,
		// whatever cellIndex is; for example, dimensions 3x4 give 12 nodes.
		if (null == loopConnectivityOffsets) {
			numNodes = (int) _cellSet.getNodeConnectivityListDimensions()
					.getProduct();
			startIndex = 0;
		} else {
			startIndex = loopConnectivityOffsets.getValue(cellIndex);
			final int endIndex = loopConnectivityOffsets
					.getValue(cellIndex + 1);
			numNodes = endIndex - startIndex;
		}

		// Single loop spanning all nodes of the cell
		cellLoopOffsets.growTo(2);
		cellLoopOffsets.resetSize(2);
		cellLoopOffsets.setValue(0, 0);
		// The loop runs from 0 to the node count; for example, cell offsets 5 and 9 give loop
		// offsets [0, 4].
		cellLoopOffsets.setValue(1, numNodes);

		// Copy the values
		nodeIndices.growTo(numNodes);
		nodeIndices.resetSize(numNodes);
		for (int i = 0; i < numNodes; ++i) {
			// These are positions in the connectivity list, not node ids yet; for example,
			// startIndex 5 and 4 nodes give 5, 6, 7, 8. They are used as node ids directly only
			// when the connectivity flag is off.
			nodeIndices.setValue(i, startIndex + i);
		}

		// If connectivity is involved, then fetch node indices from connectivity
		// list
		if (_cellSet.getIndexFlags().isConnectivity()) {
			// The list is fetched on first use and the same reference is reused by later calls on
			// this adapter.
			if (null == cachedNodeConnectivityList) {
				cachedNodeConnectivityList = _cellSet.getNodeConnectivityList();
			}
			for (int i = 0; i < numNodes; ++i) {
				// Each position is replaced in place by the node id stored there, so position i
				// must be read before it is overwritten.
				nodeIndices.setValue(
						i,
						cachedNodeConnectivityList.getValue(nodeIndices
								.getValue(i)));
			}
		}
	}

	/**
	 * getNodeConnectivityList
	 * 
	 * @return ArrayInt
	 */
	public ArrayInt getNodeConnectivityList() {
		// Returns null unless this adapter's cell type is NONCONVEX_POLYGON.
		if (_cellType == CellTypeEnum.NONCONVEX_POLYGON) {
			final Dimensions nodeConnectivityListDims = _cellSet
					.getNodeConnectivityListDimensions();
			ArrayInt nodeConnectivityList = _cellSet.getNodeConnectivityList();
			// With no stored list, an identity mapping is built on every call; for example, 5
			// entries give [0, 1, 2, 3, 4].
			if (nodeConnectivityList == null) {
				final int numValues = (int) nodeConnectivityListDims
						.getProduct();
				final int[] nodeConnectivityListValues = new int[numValues];
				for (int i = 0; i < numValues; i++) {
					nodeConnectivityListValues[i] = i;
				}
				nodeConnectivityList = new ArrayInt(nodeConnectivityListValues);
			}
			return nodeConnectivityList;
		}
		return null;
	}

	/**
	 * getLoopConnectivityOffsets
	 * 
	 * @return ArrayInt
	 */
	public ArrayInt getLoopConnectivityOffsets() {

		if (_cellType == CellTypeEnum.NONCONVEX_POLYGON) {
			ArrayInt loopConnectivityOffsets = _cellSet
					.getLoopConnectivityOffsets();
			// With no stored offsets, the whole list is one loop; for example, 12 entries give [0,
			// 12].
			if (loopConnectivityOffsets == null) {
				final Dimensions nodeConnectivityListDims = _cellSet
						.getNodeConnectivityListDimensions();
				loopConnectivityOffsets = new ArrayInt(new int[] { 0,
						(int) nodeConnectivityListDims.getProduct() });
			}
			return loopConnectivityOffsets;
		}
		return null;
	}

	/**
	 * getCellLoopOffsets
	 * 
	 * @return ArrayInt
	 */
	public ArrayInt getCellLoopOffsets() {
		// Always a new array [0, 2], independent of the wrapped cell set.
		return new ArrayInt(new int[] { 0, 2 });
	}

	/**
	 * getOrder
	 * 
	 * @return int
	 */
	public int getOrder() {
		return 1;
	}

	/**
	 * getNumNodesForCell
	 * 
	 * @param cellIndex
	 *            the cell index
	 * @return int
	 */
	public int getNumNodesForCell(int cellIndex) {
		int numNodes = 0;
		// Sanity checking
		final int cellCount = _cellSet.getNumLoopConnectivityOffsets() - 1;

		// Indices outside [0, cellCount) skip this block and report 0 nodes.
		if (cellIndex >= 0 && cellIndex < cellCount) {
			// Indices into the source are simply the values from(cellIndex,
			// cellIndex + 1)
			final ArrayInt loopConnectivityOffsets = _cellSet
					.getLoopConnectivityOffsets();

			if (null == loopConnectivityOffsets) {
				return _cellSet.getNodeConnectivityListDimensions()
						.calculateProduct();
			}
			final int startIndex = loopConnectivityOffsets.getValue(cellIndex);
			final int endIndex = loopConnectivityOffsets
					.getValue(cellIndex + 1);
			numNodes = endIndex - startIndex;
		}

		return numNodes;
	}

	/**
	 * getNumCornerNodesForCell
	 * 
	 * @param cellIndex
	 *            the cell index
	 * @return int
	 */
	public int getNumCornerNodesForCell(int cellIndex) {
		// Cells are order 1 (see getOrder), so every node is a corner and this count matches
		// getNumNodesForCell.
		int numNodes = 0;
		// Sanity checking
		final int cellCount = _cellSet.getNumLoopConnectivityOffsets() - 1;

		if (cellIndex >= 0 && cellIndex < cellCount) {
			// Indices into the source are simply the values from(cellIndex,
			// cellIndex + 1)
			final ArrayInt loopConnectivityOffsets = _cellSet
					.getLoopConnectivityOffsets();

			if (null == loopConnectivityOffsets) {
				return _cellSet.getNodeConnectivityListDimensions()
						.calculateProduct();
			}

			final int startIndex = loopConnectivityOffsets.getValue(cellIndex);
			final int endIndex = loopConnectivityOffsets
					.getValue(cellIndex + 1);
			numNodes = endIndex - startIndex;
		}

		return numNodes;
	}

	/**
	 * computeVertexNormals
	 * 
	 * @param nodeIndicesInfo
	 *            the node indices info
	 * @return ArrayPointFloat3
	 */
	public ArrayPointFloat3 computeVertexNormals(ArrayInt nodeIndicesInfo) {
		// Coordinates must be supplied before normals can be computed; otherwise an Error is
		// raised.
		if (null == _coordArray) {
			throw new Error("Haven't called SetMesh");
		}

		final ArrayPointFloat3 coordArray = _coordArray;
		final int numNodes = (int) coordArray.getDimensions().getProduct();

		// If no indices supplied, assume order is intended
		ArrayInt indices = nodeIndicesInfo;
		// A null argument falls back to the connectivity list, which is the identity mapping when
		// the cell set stores none.
		if (null == nodeIndicesInfo) {
			indices = getNodeConnectivityList();
		}

		// Use this adapter's loop offsets, which are synthesized when the
		// cell set has none.
		final ArrayInt loopConnectivityOffsets = getLoopConnectivityOffsets();
		// The loop count is the offset count minus one; for example, [0, 4, 9] gives 2 loops with
		// 4 and 5 sides.
		final int numLoops = loopConnectivityOffsets.getNumValues() - 1;

		// There is one accumulator per coordinate, not per connectivity entry, so a shared node
		// collects the normal of every loop that uses it.
		final ArrayPointFloat3 normals = new ArrayPointFloat3(new Dimensions(
				numNodes));

		// Zero out cumulative normals for vertices
		for (int i = 0; i < numNodes; i++)
			normals.setValue(i, new PointFloat3());

		for (int i = 0; i < numLoops; i++) {
			final int thisOffset = loopConnectivityOffsets.getValue(i);
			final int numSides = loopConnectivityOffsets.getValue(i + 1)
					- thisOffset;

			final PointFloat3 cellNormal = new PointFloat3();
			for (int j = 0; j < numSides; j++) {
				// Accumulate the polygon normal edge by edge (Newell's method)
				final int modJ = (j + 1) % numSides;
				final int data0 = indices.getValue(thisOffset + j);
				final int data1 = indices.getValue(thisOffset + modJ);
				final PointFloat3 vertex0 = coordArray.getValue(data0);
				final PointFloat3 vertex1 = coordArray.getValue(data1);

				// The Newell terms are subtracted, so the normal points opposite to their sum;
				// adding them instead would flip every normal.
				cellNormal.subtract(new PointFloat3(
						(vertex1.getY() - vertex0.getY())
								* (vertex1.getZ() + vertex0.getZ()),
						(vertex1.getZ() - vertex0.getZ())
								* (vertex1.getX() + vertex0.getX()),
						(vertex1.getX() - vertex0.getX())
								* (vertex1.getY() + vertex0.getY())));

			}

			// Each cell normal is normalized before it is accumulated, so every cell contributes
			// equally regardless of its area.
			cellNormal.normalize();

			// Accumulate cell normals at the cell's vertices
			for (int j = 0; j < numSides; j++) {
				final PointFloat3 thisNormal = normals.getValue(indices
						.getValue(thisOffset + j));
				thisNormal.add(cellNormal);
			}
		}

		// Normalize all sums to give unit normals
		for (int i = 0; i < numNodes; i++) {
			final PointFloat3 vtnorm = normals.getValue(i);
			// Nodes used by no loop still hold the zero vector at this point.
			vtnorm.normalize();
		}

		return normals;
	}

	/**
	 * computeFacetNormals
	 * 
	 * @param nodeIndicesInfo
	 *            the node indices info
	 * @return ArrayPointFloat3
	 */
	public ArrayPointFloat3 computeFacetNormals(ArrayInt nodeIndicesInfo) {
		if (null == _coordArray) {
			throw new Error("Haven't called SetMesh");
		}

		final ArrayPointFloat3 coordArray = _coordArray;

		// If no indices supplied, assume order is intended
		ArrayInt indices = nodeIndicesInfo;
		if (null == nodeIndicesInfo) {
			indices = getNodeConnectivityList();
		}

		// One facet normal is produced per pair of consecutive offsets, using the same synthesized
		// offsets as computeVertexNormals.
		final ArrayInt cellLoopOffsets = getLoopConnectivityOffsets();
		final int numCells = cellLoopOffsets.getNumValues() - 1;

		// Allocate normal storage for cells
		final ArrayPointFloat3 normals = new ArrayPointFloat3(new Dimensions(
				numCells));

		for (int i = 0; i < numCells; i++) {
			final int thisOffset = cellLoopOffsets.getValue(i);
			final int numSides = cellLoopOffsets.getValue(i + 1) - thisOffset;

			final PointFloat3 cellNormal = new PointFloat3();
			for (int j = 0; j < numSides; j++) {
				// Accumulate the polygon normal edge by edge (Newell's method)
				final int modJ = (j + 1) % numSides;
				final int data0 = indices.getValue(thisOffset + j);
				final int data1 = indices.getValue(thisOffset + modJ);
				final PointFloat3 vertex0 = coordArray.getValue(data0);
				final PointFloat3 vertex1 = coordArray.getValue(data1);

				cellNormal.subtract(new PointFloat3(
						(vertex1.getY() - vertex0.getY())
								* (vertex1.getZ() + vertex0.getZ()),
						(vertex1.getZ() - vertex0.getZ())
								* (vertex1.getX() + vertex0.getX()),
						(vertex1.getX() - vertex0.getX())
								* (vertex1.getY() + vertex0.getY())));
			}
			// Unlike in computeVertexNormals, this unit normal is stored directly as the facet's
			// result.
			cellNormal.normalize();

			// Store the normal for this cell
			normals.setValue(i, cellNormal);
		}
		return normals;

	}

	/**
	 * Gets the cell uVW.
	 * 
	 * @param cellIndex
	 *            the cell index
	 * @return null
	 */
	public ArrayDouble getCellUVW(int cellIndex) {
		// This cell type exposes no parametric coordinates, so the result is always null.
		return null;
	}

	/**
	 * getCellData
	 * 
	 * @param dataIndex
	 *            the data index
	 * @return IDataArray
	 */
	public IDataArray getCellData(int dataIndex) {
		return _cellDataCollection.getDataArray(dataIndex);
	}

	/**
	 * getNumCellDatas
	 * 
	 * @return int
	 */
	public int getNumCellDatas() {
		return _numCellDatas;
	}

	/**
	 * isAdaptable
	 * 
	 * @param pltCellType
	 *            the plt cell type
	 * @return boolean
	 */
	public static boolean isAdaptable(CellTypeEnum pltCellType) {
		if (pltCellType == CellTypeEnum.NONCONVEX_POLYGON)
			return true;
		else
			return false;
	}

	/**
	 * Creates the cell set.
	 * 
	 * @return NonconvexPolygonCellSet
	 */
	public CellSetBase createCellSet() {
		// Returns a new, empty cell set of the matching type.
		return new NonconvexPolygonCellSet();
	}
}

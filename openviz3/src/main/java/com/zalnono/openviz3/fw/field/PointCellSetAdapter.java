package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * A class to support Point cells.
 */
public class PointCellSetAdapter extends CellSetAdapter {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/** Cached node connectivity list. */
	private ArrayInt cachedNodeConnectivityList = null;

	// The cached list belongs to the attached cell set, so a new one starts without it.
	public void attach(ICellSet cellSet) {
		cachedNodeConnectivityList = null;
		super.attach(cellSet);
	}

	/** Creates a new instance of PointCellSetAdapter */
	public PointCellSetAdapter() {
	}

	/**
	 * Creates a new instance of PointCellSetAdapter.
	 * 
	 * @param icell
	 *            the icell
	 */
	public PointCellSetAdapter(ICellSet icell) {
		super();

		final CellTypeEnum pltCellType = icell.getType();

		// Only POINT cell sets are accepted; any other type raises an Error.
		if (pltCellType != CellTypeEnum.POINT)
			throw new Error("Invalid cell type");

		_cellType = pltCellType;
		_cellSet = icell;
		_cellDataCollection = icell.getCellDataCollection();
		_numCellDatas = _cellDataCollection.getNumDataArrays();
	}

	/**
	 * getNodeIndicesForCell
	 * 
	 * @param cellIndex
	 *            the cell index
	 * @param nodeIndices
	 *            the node indices
	 * @param loopOffsets
	 *            the loop offsets
	 * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getNodeIndicesForCell(int,
	 *      com.zalnono.openviz3.fw.ArrayInt, com.zalnono.openviz3.fw.ArrayInt)
	 */
	public void getNodeIndicesForCell(int cellIndex, ArrayInt nodeIndices,
			ArrayInt loopOffsets) {
		// Sanity checking
		final CellIndexFlags indexFlags = _cellSet.getIndexFlags();
		// Bounds come from getNumCells, not from the loop offset count used by the polygon
		// adapter.
		final int cellCount = _cellSet.getNumCells();
		if (cellIndex < 0 || cellIndex >= cellCount) {
			nodeIndices.resetSize(0);
			loopOffsets.resetSize(0);
			return;
		}

		// Single loop holding one node
		loopOffsets.growTo(2);
		loopOffsets.resetSize(2);
		loopOffsets.setValue(0, 0);
		loopOffsets.setValue(1, 1);

		// Copy the values
		nodeIndices.growTo(1);
		nodeIndices.resetSize(1);
		// Without connectivity, the cell index is the node index.
		nodeIndices.setValue(0, cellIndex);

		// If connectivity is involved, then fetch node indices from connectivity
		// list
		if (indexFlags.isConnectivity()) {
			// The list is fetched on first use and the same reference is reused by later calls on
			// this adapter.
			if (null == cachedNodeConnectivityList) {
				cachedNodeConnectivityList = _cellSet.getNodeConnectivityList();
			}
			// The cell index is mapped through the list; for example, cell 2 with list [5, 9, 4]
			// gives node 4.
			nodeIndices.setValue(0, cachedNodeConnectivityList
					.getValue(nodeIndices.getValue(0)));
		}
	}

	/**
	 * getLoopConnectivityOffsets
	 * 
	 * @return ArrayInt
	 */
	public ArrayInt getLoopConnectivityOffsets() {
		ArrayInt loopConnectivityOffsets = _cellSet
				.getLoopConnectivityOffsets();
		if (loopConnectivityOffsets == null) {
			final Dimensions nodeConnectivityListDims = _cellSet
					.getNodeConnectivityListDimensions();
			// With no stored offsets, the whole list is one range; for example, 6 entries give [0,
			// 6].
			loopConnectivityOffsets = new ArrayInt(new int[] { 0,
					(int) nodeConnectivityListDims.getProduct() },
					new Dimensions(2));
		}
		return loopConnectivityOffsets;
	}

	/**
	 * getLoopOffsets
	 * 
	 * @return ArrayInt
	 * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getLoopOffsets()
	 */
	@Override
	public ArrayInt getLoopOffsets() {
		ArrayInt loopConnectivityOffsets = _cellSet
				.getLoopConnectivityOffsets();

		// If there is no loop info in the cell set, build a single range
		// from the number of loop connectivity offsets.
		if (loopConnectivityOffsets == null) {
			final int numLoopConnectivityOffsets = _cellSet
					.getNumLoopConnectivityOffsets();

			// The end value here is the loop connectivity offset count, not the node list size
			// used by getLoopConnectivityOffsets.
			loopConnectivityOffsets = new ArrayInt(new int[] { 0,
					numLoopConnectivityOffsets }, new Dimensions(2));
		}
		return loopConnectivityOffsets;
	}

	/**
	 * getNodeConnectivityList
	 * 
	 * @return ArrayInt
	 * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getNodeConnectivityList()
	 */
	@Override
	public ArrayInt getNodeConnectivityList() {
		final Dimensions nodeConnectivityListDims = _cellSet
				.getNodeConnectivityListDimensions();
		ArrayInt nodeConnectivityList = _cellSet.getNodeConnectivityList();
		// The identity list built here keeps the stored dimensions, so its shape matches the cell
		// set.
		if (nodeConnectivityList == null) {
			final int numValues = (int) nodeConnectivityListDims.getProduct();
			final int[] nodeConnectivityListValues = new int[numValues];
			for (int i = 0; i < numValues; i++) {
				nodeConnectivityListValues[i] = i;
			}
			nodeConnectivityList = new ArrayInt(nodeConnectivityListValues,
					nodeConnectivityListDims);
		}
		return nodeConnectivityList;
	}

	/**
	 * getCanonicalType
	 * 
	 * @return POINT
	 * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getCanonicalType()
	 */
	@Override
	public CellTypeEnum getCanonicalType() {
		// Always POINT, whatever the wrapped cell set reports.
		return CellTypeEnum.POINT;
	}

	/**
	 * getType
	 * 
	 * @return POINT
	 * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getType()
	 */
	@Override
	public CellTypeEnum getType() {
		// Always POINT, whatever the wrapped cell set reports.
		return CellTypeEnum.POINT;
	}

	/**
	 * isAdaptable
	 * 
	 * @param pltCellType
	 *            the plt cell type
	 * @return boolean
	 */
	public static boolean isAdaptable(CellTypeEnum pltCellType) {
		if (pltCellType == CellTypeEnum.POINT)
			return true;
		else
			return false;
	}
}

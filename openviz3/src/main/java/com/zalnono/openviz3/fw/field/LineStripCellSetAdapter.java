/*
 * Lets generic code read a LINE_STRIP cell set one segment at a time, each segment a two-node
 * cell. When the wrapped set has no explicit connectivity or loop offsets, it supplies defaults:
 * identity node numbering and one loop over all nodes. The connectivity list used to map node
 * positions is cached on first use and cleared in attach when another cell set is attached.
 */
package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

public class LineStripCellSetAdapter extends CellSetAdapter
{


	/**
	 * @exclude
	 */
	private static final String copyrightNotice = 
		"Copyright 1997-2012 Example Corp";

	public LineStripCellSetAdapter() { }

	/**
	 * Accepts only LINE_STRIP sets and throws an Error otherwise.
	 */
	public LineStripCellSetAdapter(ICellSet cellSet)
	{
		CellTypeEnum t = cellSet.getType();

		if (!(t == CellTypeEnum.LINE_STRIP))
		{
			throw new Error("Invalid cell type");
		}

		_cellType = t;
		_cellSet = cellSet;
		_cellDataCollection = cellSet.getCellDataCollection();
		_numCellDatas = _cellDataCollection.getNumDataArrays();
	}

	public CellTypeEnum getCellType()
	{
		return CellTypeEnum.LINE_STRIP;
	}

	public int getNumCells()
	{
		return _cellSet.getNumCells();
	}

	public void getNodeIndicesForCell(int iCell, ArrayInt nodeIndices, ArrayInt offsets) {
		CellIndexFlags indexFlags = _cellSet.getIndexFlags();

		int numCells = _cellSet.getNumCells();
		// An out-of-range cell index returns empty outputs instead of failing.
		if(iCell<0 || iCell>=numCells) {
			nodeIndices.resetSize(0);
			offsets.resetSize(0);
			return;
		}

		// output offsets array
		offsets.growTo(2); 
		offsets.resetSize(2);
		offsets.setValue(0,0);
		offsets.setValue(1,2);

		nodeIndices.growTo(2); 
		nodeIndices.resetSize(2);

		int startingIndex = iCell;
		// Shifts the start by one for each loop the cell lies past, so a segment never joins the
		// last node of one loop to the first node of the next. With offsets [0, 3, 5], cell 2 uses
		// nodes 3 and 4.
		if (indexFlags.isLoop()) {
			// Compensate for indices sharing vertices between loops
			// Compare iCell to the start indices of each loop
			ArrayInt lco = _cellSet.getLoopConnectivityOffsets();
			int loopOffsetsSize = lco.getNumValues();
			for (int i = 0; i < loopOffsetsSize; i++) {
				if (iCell + i + 1 < lco.getValue(i + 1)) {
					startingIndex = iCell + i;
					break;
				}
			}
		}

		nodeIndices.setValue(0, startingIndex);
		nodeIndices.setValue(1, startingIndex + 1);

		// Maps the two positions through the cached connectivity list into real node numbers.
		if (indexFlags.isConnectivity()) {
			if(nodeConnectivityCache == null) {
				nodeConnectivityCache = _cellSet.getNodeConnectivityList();
			}
			for(int j = 0; j < 2; j++) {
				nodeIndices.setValue(j,nodeConnectivityCache.getValue(nodeIndices.getValue(j)));
			}
		}
	}


	public ArrayInt getNodeConnectivityList()
	{
		ArrayInt connectList = null;

		if (_cellType != CellTypeEnum.LINE_STRIP)
		{
			return connectList;
		}

		// If there is no connectivity list, the nodes are used in order.

		Dimensions size       = _cellSet.getNodeConnectivityListDimensions();
		ArrayInt nodeConnectivityList = _cellSet.getNodeConnectivityList();

		// Without stored connectivity, node i is simply position i.
		if (nodeConnectivityList == null) {
			int numNodes = (int)size.getProduct();

			int[] indices = new int[numNodes];

			for(int i = 0; i < numNodes; i++) {
				indices[i] = i;
			}

			nodeConnectivityList = new ArrayInt(indices);
		}

		connectList = nodeConnectivityList;

		return connectList;
	}

	public ArrayInt getLoopConnectivityOffsets()
	{
		ArrayInt loopOffsets = null;

		if (_cellType != CellTypeEnum.LINE_STRIP)
		{
			return loopOffsets;
		}

		loopOffsets = _cellSet.getLoopConnectivityOffsets();

		// Without stored offsets, the whole connectivity is one loop from 0 to its node count.
		if (loopOffsets == null)
		{
			Dimensions size =  _cellSet.getNodeConnectivityListDimensions();

			int[] indices = new int[2];
			indices[0] = 0;
			indices[1] = (int)size.getProduct();
			loopOffsets = new ArrayInt(indices);
		}

		return loopOffsets;
	}

	/**
	 * Each segment uses two consecutive entries.
	 */
	public ArrayInt getCellLoopOffsets()
	{
		int[] indices = new int[2];
		indices[0] = 0;
		indices[1] = 2;
		return new ArrayInt(indices);
	}

	public int getOrder()
	{
		return 1;
	}

	public int getCellNumNodes(int iCell)
	{
		return 2;
	}

	public int getCellNumCornerNodes(int iCell)
	{
		return 2;
	}

	public ArrayDouble getCellUVW(int iCell)
	{
		return null;
	}

	public IDataArray getCellData(int n)
	{
		return _cellDataCollection.getDataArray(n);
	}

	public int getNumCellDatas()
	{
		return _numCellDatas;
	}

	/**
	 * True only for LINE_STRIP. Plain line sets are not adapted by this class.
	 */
	public static boolean isAdaptable(CellTypeEnum cellType)
	{
		if (cellType == CellTypeEnum.LINE_STRIP)
		{
			return true;
		}

		return false;
	}

	public CellSetBase createCellSet() 
	{
		return new LineStripCellSet();
	}

	private ArrayInt nodeConnectivityCache = null;

	// The cached list belongs to the attached cell set, so a new one starts without it.
	public void attach(ICellSet cellSet) {
		nodeConnectivityCache = null;
		super.attach(cellSet);
	}
}

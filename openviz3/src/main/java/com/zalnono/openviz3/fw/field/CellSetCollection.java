package com.zalnono.openviz3.fw.field;

import java.util.ArrayList;

/**
 * A ICellSetCollection is a collection of cell sets, each of which must implement the ICellSet interface.
 */
public class CellSetCollection extends ArrayList<ICellSet> implements ICellSetCollection
{
	private static final String copyright = "Copyright 1997-2012 Example Corp";

	public CellSetCollection()
	{
	}

	/**
	 * Gets the cell set at the given index in the collection.
	 * @param indexCellSet index of the cell set
	 */
	@Override
	public ICellSet getCellSet(int indexCellSet)
	{
		// ArrayList rules apply: a bad index throws IndexOutOfBoundsException.
		return get(indexCellSet);
	}
	
	/**
	 * Gets number of cell sets in the collection.
	 * @return The number of cell sets in the collection.
	 */
	@Override
	public int getNumCellSets()
	{
		return size();
	}
	
	/**
	 * Adds a cell set to the collection.
	 * @param cellSetAdd The cell set to add to the collection.
	 */
	public void addCellSet(ICellSet cellSetAdd)
	{
		// ArrayList rules apply, so null and duplicate cell sets are accepted.
		add(cellSetAdd);
	}


}

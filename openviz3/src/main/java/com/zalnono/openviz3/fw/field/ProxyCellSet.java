package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * Wraps a cell set, substituting its cell data collection.
 */
public class ProxyCellSet implements ICellSet {

    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";


	/**
	 * The wrapped cell set.
	 */
	protected ICellSet _cellSet;

	/**
	 * The cell data collection reported for this cell set.
	 */
	protected IDataArrayCollection _cellDataCollection;

	/**
	 * Constructor for ProxyCellSet.
	 * 
	 * @param cellSet
	 *            the cell set
	 * @param cellDataCollection
	 *            the cell data collection
	 */
	public ProxyCellSet(ICellSet cellSet, IDataArrayCollection cellDataCollection) {
		// Both objects are held by reference, so later changes to either one show through this
		// proxy.
		_cellSet = cellSet;
		_cellDataCollection = cellDataCollection;
	}

	/**
	 * getCanonicalType
	 * 
	 * @return CellTypeEnum
	 */
	public CellTypeEnum getCanonicalType() {
		// Every query except getCellDataCollection is forwarded unchanged to the wrapped cell set.
		return _cellSet.getCanonicalType();
	}

	/**
	 * getCellDataCollection
	 * 
	 * @return IDataArrayCollection
	 */
	public IDataArrayCollection getCellDataCollection() {
		// This is the only substituted member; the wrapped set's own collection is never
		// consulted.
		return _cellDataCollection;
	}

	/**
	 * getIndexFlags
	 * 
	 * @return CellIndexFlags
	 */
	public CellIndexFlags getIndexFlags() {
		return _cellSet.getIndexFlags();
	}

	/**
	 * getLabel
	 * 
	 * @return String
	 */
	public String getLabel() {
		return _cellSet.getLabel();
	}

	/**
	 * getLoopConnectivityOffsets
	 * 
	 * @return ArrayInt
	 */
	public ArrayInt getLoopConnectivityOffsets() {
		return _cellSet.getLoopConnectivityOffsets();
	}

	/**
	 * getLoopOffsets
	 * 
	 * @return ArrayInt
	 */
	public ArrayInt getLoopOffsets() {
		return _cellSet.getLoopOffsets();
	}

	/**
	 * getNodeConnectivityList
	 * 
	 * @return ArrayInt
	 */
	public ArrayInt getNodeConnectivityList() {
		return _cellSet.getNodeConnectivityList();
	}

	/**
	 * getNodeConnectivityListDimensions
	 * 
	 * @return Dimensions
	 */
	public Dimensions getNodeConnectivityListDimensions() {
		return _cellSet.getNodeConnectivityListDimensions();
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
	 * getNumLoopConnectivityOffsets
	 * 
	 * @return int
	 */
	public int getNumLoopConnectivityOffsets() {
		return _cellSet.getNumLoopConnectivityOffsets();
	}

	/**
	 * getNumLoopOffsets
	 * 
	 * @return int
	 */
	public int getNumLoopOffsets() {
		return _cellSet.getNumLoopOffsets();
	}

	/**
	 * getType
	 * 
	 * @return CellTypeEnum
	 */
	public CellTypeEnum getType() {
		return _cellSet.getType();
	}

}

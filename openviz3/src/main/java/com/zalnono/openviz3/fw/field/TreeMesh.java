package com.zalnono.openviz3.fw.field;

/**
 * Mesh holding exactly one TreeCellSet in its cell set collection.
 */
public class TreeMesh extends MeshBase {

	/** pointer to cell array */
	protected TreeCellSet _cellSet = new TreeCellSet();

	/****************** public methods ************************/

	/**
	 * Constructor: uses coordinate data arraty to construction object
	 * 
	 * @param coords
	 *            the data arrays
	 */
	/* constructor */
	public TreeMesh(IDataArray coords) {
		super(MeshTypeEnum.TREE, coords);
		/* point cell array */
		addCellSet(_cellSet);
	}

	/**
	 * get tree cell set
	 * 
	 * @return the tree cell set
	 */
	public TreeCellSet getCellSet() {
		return _cellSet;
	}

	/**
	 * set cell set
	 * 
	 * @param cellSet
	 *            new cell set
	 */
	public void setCellSet(TreeCellSet cellSet) {
		// A null argument is ignored and the current cell set is kept.
		if (cellSet == null) {
			return;
		} /* end if */
		// Clearing first keeps the tree cell set as the only one in the collection.
		_cellSetCollection.clear();
		_cellSet = cellSet;
		addCellSet(_cellSet);
	}

	/**
	 * get coordinates
	 * 
	 * @return coordinate data array
	 */
	@Override
	public IDataArray getCoordinates() {
		return _coordinates;
	}

}

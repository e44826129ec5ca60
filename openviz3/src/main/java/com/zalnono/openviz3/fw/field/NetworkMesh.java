package com.zalnono.openviz3.fw.field;

/**
 * This class implements facilities for maintaining connected
 * network mesh entities.  This mesh is made up of points and lines,
 * not surfaces or volumes.
 */

public class NetworkMesh extends MeshBase
{
	protected LineCellSet _cellSet;

	/**
	 * Construct NetworkMesh.
	 * @param coordinates The array of vertices in the space.
	 */
	public NetworkMesh(IDataArray coordinates)
	{
		// The line cell set is registered at construction, so the collection always holds one.
		super(MeshTypeEnum.NETWORK, coordinates);
		_cellSet = new LineCellSet();
		addCellSet(_cellSet);
	}

	/**
	 * Get the LineCellSet.
	 * @return The LineCellSet.
	 */
	public LineCellSet getCellSet()
	{
		return _cellSet;
	}

	/**
	 * Set the LineCellSet. A null cell set is ignored.
	 * @param cellSet The LineCellSet.
	 */
	public void setCellSet(LineCellSet cellSet)
	{
		// A null argument keeps the current cell set.
		if (cellSet == null)
			return;
		// Clearing first leaves exactly this one cell set in the collection. Any others added
		// earlier are dropped too.
		_cellSetCollection.clear();
		this._cellSet = cellSet;
		addCellSet(_cellSet);
	}

	/**
	 * Get the coordinates of the mesh.
	 * @return The coordinates of each vertex.
	 * @see IMesh#getCoordinates
	 */
	@Override
	public IDataArray getCoordinates()
	{
		return _coordinates;
	}
}

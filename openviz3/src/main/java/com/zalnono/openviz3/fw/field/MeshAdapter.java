package com.zalnono.openviz3.fw.field;

/**
 * A reusable view over an IMesh. Call attach again to point it at another mesh.
 */
public class MeshAdapter
{
	private static final String copyrightNotice = 
			"Copyright 1997-2012 Example Vendor";

	IMesh mesh;
	
	ICellSetCollection cellSets;
	IDataArrayCollection cellSetData;
	
	/**
	 * Call attach before any other method.
	 */
	public MeshAdapter()
	{
	}
	
	public MeshAdapter(IMesh mesh)
	{
		attach(mesh);
	}
	
	/**
	 * Caches the mesh's collections at attach time. A null mesh throws here.
	 */
	public void attach(IMesh mesh)
	{
		this.mesh = mesh;
		cellSets = this.mesh.getCellSetCollection();
		cellSetData = this.mesh.getCellSetDataCollection();
	}
	
	public void getCellSet(int index, CellSetAdapter cellSet)
	{
		cellSet.attach(cellSets.getCellSet(index));
	}
	
	public void getCoordinates(DataArrayAdapter coordinates)
	{
		coordinates.attach(mesh.getCoordinates());
	}

	public MeshTypeEnum getType()
	{
		return mesh.getType();
	}

	/**
	 * @return The number of cellsets in the cellset collection.
	 */
	public int getNumCellSets()
	{
		return cellSets.getNumCellSets();
	}

	public int getNumCellSetData()
	{
    	// A mesh may return no cell set data. The count is then 0, but getCellSetData does not
    	// check for this.
    	if(cellSetData == null)
    	{
    		return 0;
    	} 
    	return cellSetData.getNumDataArrays();
	}

	/**
	 * Attach the supplied adapter to the Data Array at the supplied index
	 * of the Data Array Collection.
	 * @param index Index of Data Array to be found.
	 * @param dataArrayAdapter The adapter to attach.
	 */
	public void getCellSetData(int index, DataArrayAdapter dataArrayAdapter)
	{
		dataArrayAdapter.attach(cellSetData.getDataArray(index));
	}	
	
	public IMesh getInterface()
	{
		return mesh;
	}
}

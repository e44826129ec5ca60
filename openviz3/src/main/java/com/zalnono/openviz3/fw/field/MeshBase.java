package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;

/**
 * This class provides a base implementation for all types of meshes.
 */
public class MeshBase implements IMesh
{
	private static final String copyrightNotice = 
			"Copyright 1997-2012 Example Vendor";

	protected CellSetCollection _cellSetCollection;
	protected IDataArray _coordinates;
	protected MeshTypeEnum _type;
	protected DataArrayCollection _cellSetDataCollection;

	/**
	 * Construct MeshBase. The calling class is required to construct the
	 * coordinate Array descendant.
	 * @param type The type of mesh
	 * @param coordinates The coordinate array
	 */
	public MeshBase(MeshTypeEnum type, IDataArray coordinates)
	{
		// Both collections start empty and are owned by this mesh.
		_cellSetCollection = new CellSetCollection();
		_cellSetDataCollection = new DataArrayCollection();
		_type = type;
		// Coordinates are stored as given, not copied.
		_coordinates = coordinates;
	}

	/**
	 * Get the cellset collection in which to store cellsets.
	 * @return The cellset collection.
	 * @see IMesh#getCellSetCollection
	 */
	@Override
	public ICellSetCollection getCellSetCollection()
	{
		return _cellSetCollection;
	}

	/**
	 * Get the coordinate array from which to find vertex coordinates.
	 * @return The coordinate array.
	 * @see IMesh#getCoordinates
	 */
	@Override
	public IDataArray getCoordinates()
	{
		return _coordinates;
	}

	/**
	 * Get the mesh type.
	 * @return The mesh type.
	 * @see IMesh#getType
	 */
	@Override
	public MeshTypeEnum getType()
	{
		return _type;
	}

	/**
	 * Get the Data Array Collection holding cell set data.
	 * @return The Data Array Collection.
	 * @see IMesh#getCellSetDataCollection
	 */
	@Override
	public IDataArrayCollection getCellSetDataCollection()
	{
		// Returns the live collection, so additions through it reach this mesh.
		return _cellSetDataCollection;
	}

	/**
	 * Add a DataArray from an Array to the internal Data Array
	 * Collection. It adds it to the end of the collection's ordered list.
	 * @param attributeData The Array to add as a DataArray.
	 * @return The DataArray wrapping the supplied Array.
	 */
    public DataArray addArrayAsCellSetData(Array attributeData)
    {
    	// Returns the wrapper so the caller can work with the stored entry.
    	DataArray dataArray = new DataArray(attributeData);
    	
    	addCellSetData(dataArray);
    	
    	return dataArray;
    }

    /**
	 * Add a DataArray to the internal Data Array Collection.
	 * It adds it to the end of the collection's ordered list.
     * @param dataArray a DataArray to add
     */
    public void addCellSetData(IDataArray dataArray)
    {
    	_cellSetDataCollection.addDataArray(dataArray);
    }
    
    /**
     * Add an ICellSet to the cellset collection.
     * @param cellSet The ICellSet
     */
    protected void addCellSet(ICellSet cellSet)
    {
    	// Protected, so only mesh subclasses decide which cell sets the mesh holds.
    	_cellSetCollection.addCellSet(cellSet);
    }
}

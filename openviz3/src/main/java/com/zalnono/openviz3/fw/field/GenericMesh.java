package com.zalnono.openviz3.fw.field;

/**
 * Specifies the geometry of a field.
 * An IMesh specifies the geometry of a field. It contains a coordinates 
 * DataArray, a cell set collection and cell data.  
 * Every IMesh contains a coordinates DataArray.  This is a list of vectors defining the points
 * of the mesh.  In some cases, all the information needed to define the mesh may be stored 
 * here.  In other cases, (e.g. surface, volume meshes) this list of points must 
 * be combined with either a list of CellSets or a structured dimension array 
 * describing how the points are to be connected to each other.
 *  
 * GenericMesh is a minimal implementation of the IMesh interface.
 */
public class GenericMesh implements IMesh
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Software";

    /**
     * These fields are set only by the constructors and there are no setters, so the references
     * never change after construction.
     */
    protected MeshTypeEnum _type;
    protected IDataArray _coordinates;
    protected ICellSetCollection _cellSetCollection;
    protected IDataArrayCollection _cellSetDataCollection;


    /**
     * Creates a GenericMesh object with the specified values.
     * A cell set data collection will be created for this object.
     * @param type The MeshTypeEnum of the mesh.
     * @param coordinates The IDataArray of coordinates in the mesh.
     * @param cellSetCollection The collection of cell sets in the mesh.
     */
    public GenericMesh(MeshTypeEnum type, IDataArray coordinates, ICellSetCollection cellSetCollection)
    {
        _type = type;
        _coordinates = coordinates;
        _cellSetCollection = cellSetCollection;
        // This constructor always creates an empty DataArrayCollection, so
        // getCellSetDataCollection never returns null for a mesh built this way.
        _cellSetDataCollection = new DataArrayCollection();
    }


    /**
     * Creates a GenericMesh object with the specified values.
     * @param type The MeshTypeEnum of the mesh.
     * @param coordinates The IDataArray of coordinates in the mesh.
     * @param cellSetCollection The collection of cell sets in the mesh.
     * @param cellSetDataCollection The collection of cell set data for the mesh.
     */
    public GenericMesh(MeshTypeEnum type, IDataArray coordinates, ICellSetCollection cellSetCollection, IDataArrayCollection cellSetDataCollection)
    {
        _type = type;
        _coordinates = coordinates;
        _cellSetCollection = cellSetCollection;
        // Stored as given. A null here makes getCellSetDataCollection return null, unlike the
        // three-argument constructor.
        _cellSetDataCollection = cellSetDataCollection;
    }


    /**
     * Gets the ICellSetCollection from this object.
     * @return The ICellSetCollection.
     */
    public ICellSetCollection getCellSetCollection()
    {
        return _cellSetCollection;
    }


    /**
     * Gets the coordinates DataArray from this object.
     * @return The coordinates IDataArray.
     */
    public IDataArray getCoordinates()
    {
        return _coordinates;
    }


    /**
     * Gets the MeshTypeEnum from this object.
     * @return The MeshTypeEnum.
     */
    public MeshTypeEnum getType()
    {
        return _type;
    }


    /**
     * Gets the IDataArrayCollection from this object.
     * @return The IDataArrayCollection.
     */
    public IDataArrayCollection getCellSetDataCollection()
    {
        return _cellSetDataCollection;
    }

}

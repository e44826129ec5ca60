package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;

/**
 * Represents data with an underlying mesh structure, along with a node data collection
 * and an ITransform through which it can be viewed and manipulated.
 *  
 * FieldBase is a default implementation of IField.
 */
public class FieldBase implements IField
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Software";

    // Data members
    protected IMesh                _mesh;             // Mesh to define data
    /**
     * Created eagerly, so the node data collection is never null and addNodeData works on a new
     * object. The mesh and transform stay null until they are set.
     */
    protected DataArrayCollection  _nodeDataCollection = new DataArrayCollection(); // Node based data for the mesh
    protected ITransform           _transform;        // Transform to define how the field is viewed...

    // Methods
    /**
     * Creates an empty FieldBase.  Call methods to set the mesh, node data and transform.
     */
    public FieldBase()
    {
    }
    
    
    /**
     * Creates a FieldBase and sets its mesh to the specified IMesh.  Call methods to
     * set the node data and transform.
     * @param mesh The IMesh to set in the FieldBase.
     */
    public FieldBase(IMesh mesh)
    {
        // Only the mesh is set. The transform stays null and the node data collection starts
        // empty.
        _mesh = mesh;
    }
    

    /**
     * Gets the IMesh from this object.
     * @return The IMesh.
     */
    public IMesh getMesh()
    {
        return _mesh;
    }

    /**
     * Gets the IDataArrayCollection from this object.
     * @return The IDataArrayCollection.
     */
    public IDataArrayCollection getNodeDataCollection()
    {
        return _nodeDataCollection;
    }
    

    /**
     * Gets the ITransform from this object.
     * @return The ITransform.
     */
    public ITransform getTransform()
    {
        return _transform;
    }
      
    /**
     * Adds an Array to the internal nodeDataCollection as a node DataArray.
     * @param array The Array to add to the internal nodeDataCollection.
     * @return The wrapped added DataArray.
     */
    public DataArray addArrayAsNodeData(Array array)
    {
    	// Returns the same DataArray instance that was handed to addNodeData, so the caller can
    	// keep working on the array that went into the collection.
    	DataArray dArray = new DataArray(array);
    	addNodeData(dArray);
    	return dArray;
    }
    
    /**
     * Adds a DataArray to the internal nodeDataCollection as a node DataArray.
     * @param array The DataArray to add to the internal nodeDataCollection.
     */
    public void addNodeData(IDataArray array)
    {
        _nodeDataCollection.addDataArray(array);
    }
    

    /**
     * Sets the ITransform in this object.
     * @param transform The ITransform to set in this object.
     */
    public void setTransform(ITransform transform)
    {
        // Not checked for null, so passing null clears the transform.
        _transform = transform;
    }
}

package com.zalnono.openviz3.fw.field;

/**
 * This navigates the contents of the data connected to the IField interface.
 * Adapters are reusuable interfaces to navigate a complex data structure without having to know its underlying organization. 
 * Adapters are useful as they are constant in their underlying class structure even when their
 * component classes change (they still know how to navigate their lower levels).  Adapters make
 * the simplifying assumption that the data is well formed, i.e. no consitency checks are made within 
 * them and the user is responsible for reasonable usage.
 * 
 * Adapters don't have any setable properties and are not renderable.
 */
public class FieldAdapter
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Software";

    IField field;
    IDataArrayCollection nodeDataCollection;


    /**
     * Creates a FieldAdapter with no connected field object.
     */
    public FieldAdapter()
    {
    }


    /**
     * Creates a FieldAdapter and attaches the specified field object to it.
     * @param field
     */
    public FieldAdapter(IField field)
    {
        // Delegates to attach, so a null field fails here as it would in attach.
        attach(field);
    }


    /**
     * Attaches the specified field object to the FieldAdapter.
     * @param field
     */
    public void attach(IField field)
    {
        this.field = field;
        // The node data collection is fetched once here and cached. getNodeData and getNumNodeData
        // use the collection the field returned at attach time, not one fetched on each call.
        // Until attach runs, every accessor dereferences a null field.
        nodeDataCollection = this.field.getNodeDataCollection();
    }


    /**
     * Gets the mesh from the field and connects it to the specified MeshAdapter.
     * @param mesh
     */
    public void getMesh(MeshAdapter mesh)
    {
        // The caller's MeshAdapter is re-attached rather than a new adapter being returned, so one
        // adapter can be reused across fields.
        mesh.attach(field.getMesh());
    }


    /**
     * Gets a node data array from the collection and connects it to the specified DataArrayAdapter.
     * @param index The index to the data array in the collection.
     * @param dataArray
     */
    public void getNodeData(int index, DataArrayAdapter dataArray)
    {
        dataArray.attach(nodeDataCollection.getDataArray(index));
    }

    
    /**
     * Gets the number of node data arrays.
     */
    public int getNumNodeData()
    {
        return nodeDataCollection.getNumDataArrays();
    }


    /**
     * Gets a transform from the field and connects it to the specified TransformAdapter.
     * @param xform
     */
    public void getTransform(TransformAdapter xform)
    {
        xform.attach(field.getTransform());
    }


    /**
     * Gets the IField interface.
     * @return The attached IField.
     */
    public IField getInterface()
    {
        return field;
    }
}

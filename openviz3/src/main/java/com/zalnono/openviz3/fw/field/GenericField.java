package com.zalnono.openviz3.fw.field;

/**
 * Represents data with an underlying mesh structure.  
 * A GenericField holds the mesh, node data and transform given at construction.
 *  
 * This is a minimal implementation of the IField interface. 
 */
public class GenericField implements IField
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Software";

    protected IMesh _mesh;
    protected IDataArrayCollection _outColl;
    protected ITransform _xform;


    /**
     * Creates a GenericField object with the specified mesh, node data and transform.
     * @param mesh The IMesh in the GenericField.
     * @param outColl The IDataArrayCollection in the GenericField.
     * @param xform The ITransform in the GenericField.
     */
    public GenericField(IMesh mesh, IDataArrayCollection outColl, ITransform xform)
    {
        // The three references are stored as given, with no null checks or copying. Any getter may
        // return null, and changes made through the caller's objects show here.
        _outColl = outColl;
        _mesh = mesh;
        _xform = xform;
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
        return _outColl;
    }


    /**
     * Gets the ITransform from this object.
     * @return The ITransform.
     */
    public ITransform getTransform()
    {
        return _xform;
    }
}

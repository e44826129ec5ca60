package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.field.IField;

/**
 * FieldSource provides access to a field provided by a component.
 */
public class FieldSource
	implements IFieldSource
{
    private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";
    
    protected IDataSourceComponent _component;
    protected String _sourceName;
    /**
     * Filled by the owning component through setField during its update; null until then.
     */
    protected IField _field;

    /**
     * Constructs a new FieldSource.
     * 
     * @param component
     *            The component that owns this source.
     * @param sourceName
     *            The name of the output datasource represented by this source.
     */
    public FieldSource(IDataSourceComponent component, String sourceName)
    {
        _component = component;
        _sourceName = sourceName;
    }

    @Override
    public IDataSourceComponent getComponent()
    {
        return _component;
    }

    @Override
    public String getSourceName()
    {
        return _sourceName;
    }

    /**
     * Asks the component to update and returns the field it created,
     * which may be null.
     */
    @Override
    public IField getField()
    {
        // ask the component to update itself
        _component.update(null);
        // Returns whatever setField stored during that update, possibly null.
        return _field;
    }

    /**
     * Called by the owning component, for example FileReaderBase.simpleUpdate, to publish its
     * result.
     */
    public void setField(IField field)
    {
        _field = field;
    }

    @Override
    public String toString()
    {
    	String ret = "Field: "+_sourceName+", ";
    	if (_field == null)
    		ret += "Null";
    	else
    		ret +=  "extents = "+_field.getMesh().getCoordinates().getExtents();
    	return ret;    	
   }
}

package com.zalnono.openviz3.fw.base;

import java.lang.ref.WeakReference;

/**
 * DataMapSourceProxy keeps information about an upstream source of data
 * for the component that owns it.
 */
public class DataMapSourceProxy
    implements IDataSourceProxy, IDataSourceChangeListener
{
    private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";
        
    private boolean dirty = true;
    private IDataMapSource dataMapSource;
    /**
     * Held weakly so the proxy does not keep its owner alive; getComponent and invalidate must
     * handle a collected owner.
     */
    private WeakReference<IDataSinkComponent> componentRef;
    private String proxyName;

    /** 
      * Constructs a new DataMapSourceProxy whose name is {@code proxyName} and
      * adds it to the proxy list of {@code component}.
      * 
      * @param	component	The component that owns this proxy.
      * @param	proxyName	The name of this proxy.
      */
    public DataMapSourceProxy (IDataSinkComponent component, String proxyName)
    {
        componentRef = new WeakReference<IDataSinkComponent> (component);
        this.proxyName = proxyName;
        
        // add this proxy to the owner component's proxy list
        component.addProxy(this);
    }    

    /*
     * used to invalidate the data dependent on the source controlled by the proxy
     */
    private void invalidate ()
    {
    	// The flag is set even when the owner is gone, so isDirty stays true until a client resets
    	// it.
    	dirty = true;
    	
    	// If the owner has been collected there is nothing to mark, so the proxy drops its source
    	// and stops listening.
    	IDataSinkComponent component = componentRef.get();
    	if (component != null)
    	{
    		component.markDirty();
    	}
    	else
    	{
    		// the owning component is gone
    		disconnect();
    	}	    		
    }

    @Override
    public void disconnect()
    {
        if (isConnected())
        {
            detachSource();
        }
    }

    /** 
     * Returns the component that owns this proxy. Returns null if that component
     * is unreachable and presumed deleted.
     * 
     */
    @Override
    public IDataSinkComponent getComponent()
    {
        return componentRef.get();
    }

    /** 
      * Returns the name of this proxy.
      */
    @Override
    public String getProxyName()
    {
    	return proxyName;
    }

    /** 
      * Handler used by the source to notify the proxy that a change has occurred
      * on the proxy's data source.
      * 
      * @param	event	The data source change informer from the connected data source.
      */
	@Override
	public void dataSourceChange(DataSourceChangeEvent event)
	{
		if (dataMapSource != null)
		{
			// invalidate only if the change comes from the connected data source
			String sourceName = event.getSourceName();
			// The event must carry a non-null name; a change from another named output of the same
			// upstream component is ignored.
			if (sourceName.equals(dataMapSource.getSourceName()))
			{
				invalidate();
			}
		}
	}
    
	/**
	 * Connects the proxy to the specified DataMapSource object.
	 * 
	 * @param dms the DataMapSource object
	 */
	public void setSource (IDataMapSource dms)
	{
		// Detaching first removes this proxy as a listener on the old source's component before
		// the field is replaced.
		if (isConnected())
		{
			detachSource();
		}

		// Runs even when dms is null, so clearing the source also marks the owner dirty.
		invalidate();

		if (dms == null)
		{
			return;
		}

		// Stores the source only; listening starts in connect.
		this.dataMapSource = dms;
	}

    /** 
      * Connects the proxy to the specified DataMapSource. Sets the dirty flag.
      * 
      * @param	dataMapSource	Specifies the data source.
      */
	public void connect (IDataMapSource dataMapSource)
	{
		setSource(dataMapSource);
		
        // indicate that we want to know if the upstream data changes.
        if (this.dataMapSource != null)
        {
            // If registration throws, the proxy ends up unconnected but still dirty from
            // setSource.
            try
            {
                this.dataMapSource.getComponent().addDataSourceChangeListener(this);
            }
            catch (Exception e)
            {
                // If we can't attach, set dataMapSource null
                this.dataMapSource = null;
            }
        }        
	}
	
    /**
     * Disconnects the proxy's data source.
     */
    private void detachSource()
    {
    	// The guard lets disconnect and setSource call this when nothing is connected.
    	if (this.dataMapSource == null) {
    		return;
    	}
    	
        this.dataMapSource.getComponent().removeDataSourceChangeListener(this);
        this.dataMapSource = null;
    }

    /** 
      * Returns true if this proxy is connected to a data source.
      */
    public boolean isConnected()
    {
        return (this.dataMapSource != null);
    }
    
    /**
     * Returns the proxy's data source, or null if not yet connected.
     * @return the data source
     */
    public IDataMapSource getSource()
    {
    	return this.dataMapSource;
    }

    /**
     * Returns the dirty flag.
     * 
     * @return boolean true if the data source
     * has changed. The client should reset the flag after querying the source.
     */
    public boolean isDirty()
    {
    	return this.dirty;
    }
    
    /**
     * Sets the dirty flag.
     * 
     * @param	dirty	true if the data source has changed. Typically
     * the client will reset the flag to false after querying the source
     * and taking appropriate action.
     */
    public void setDirty(boolean dirty)
    {
    	this.dirty = dirty;
    } 
    
	@Override
	public String toString()
	{
		String ret = proxyName + ": ";
		if (dataMapSource == null)
			ret += "Not Connected";
		else
			ret += dataMapSource.toString();
		return ret;
	}
}

package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.DataSourceChangeEvent;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IDataSourceChangeListener;

/**
 * An AttributeDataMap is an IDataMapSource state of a graph object. Any change 
 * in state of the attribute, or of its data source, sets its dirty flag.
 * 
 * @see Attribute
 */
public class AttributeDataMap extends AttributeBase implements IDataSourceChangeListener
{
	/**
	 * @exclude
	 * @hide
	 */
	private static final String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";

    /** 
     * An AttributeDataMap is an IDataMapSource state of a graph object.
     * 
     * @param  name name of the attribute.
     * @param  value initial value of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     * @param  dirtyEnabled flag to track attribute dirty state.
     */
    public AttributeDataMap(String name, IDataMapSource value, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled)
    {
        // This has the same starting state as Attribute: INITIALIZED, with the local, initial and
        // inherited values equal.
        super(name,"DataMap", AttributeSourceModeEnum.INITIALIZED, behaviorMode, dirtyEnabled);
        
        _value = value;
        _initialValue = value;
        _inheritedValue = value;
        
        // This registers the attribute as a change listener on the component of the value, so
        // changes to the data mark it dirty. A null value registers nothing.
        this.attach(_value);
    }
    
    /** 
     * An AttributeDataMap is an IDataMapSource state of a graph object.
     * 
     * @param  name name of the attribute.
     * @param  value initial value of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     */
    public AttributeDataMap(String name, IDataMapSource value, AttributeBehaviorModeEnum behaviorMode)
    {
        this(name, value, behaviorMode, false);
    }
    
    /** 
     * An AttributeDataMap is an IDataMapSource state of a graph object.
     * 
     * @param  name name of the attribute.
     * @param  value initial value of the attribute.
     */
    public AttributeDataMap(String name, IDataMapSource value)
    {
        this(name, value, AttributeBehaviorModeEnum.NONE, false);
    }

    /** 
     * An AttributeDataMap is an IDataMapSource state of a graph object.
     * 
     * @param  name name of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     * @param  dirtyEnabled flag to track attribute dirty state.
     */
    public AttributeDataMap(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled)
    {
        // Without a value, nothing is attached and _connection stays null.
        super(name,"DataMap", AttributeSourceModeEnum.UNSET, behaviorMode, dirtyEnabled);
    }

    /** 
     * An AttributeDataMap is an IDataMapSource state of a graph object.
     * 
     * @param  name name of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     */
    public AttributeDataMap(String name, AttributeBehaviorModeEnum behaviorMode)
    {
        this(name, behaviorMode, false);
    }

    /** 
     * An AttributeDataMap is an IDataMapSource state of a graph object.
     * 
     * @param  name name of the attribute.
     */
    public AttributeDataMap(String name)
    {
        this(name, AttributeBehaviorModeEnum.NONE, false);
    }
 
    /** 
     * getLocalObject virtual function
     */
    @Override
    public Object getLocalObject()
    {
        return _value; 
    }

    /** 
     * setObject virtual function
     */
    @Override
    public void setObject(Object object )
    {
        // The argument must be an IDataMapSource or null. As in setValue, a new source moves the
        // listener registration to that source's component. A null argument keeps the old
        // value but marks the attribute UNSET.
        IDataMapSource value = (IDataMapSource)object;
        if(value != null)
        {
        	if (isConnected())
        	{
        		detach();
        	}
        	_value = value;
        	_inheritedValue = value;
        	attach(_value);
			sourceMode  = AttributeSourceModeEnum.SET_BY_USER;
			localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
        }
        else
        {
			sourceMode  = AttributeSourceModeEnum.UNSET;
			localSourceMode = AttributeSourceModeEnum.UNSET;
        }
		unqualifiedDirty = true;
    }

    @Override
    public Object getObject()
    {
        return _inheritedValue; 
    }

    @Override
    public void  setInheritedValue(IAttribute attribute)
    {
        IDataMapSource value = (IDataMapSource)attribute.getObject();
        
        // Dirty follows the parent's raw flag rather than a comparison of values, so a change in
        // the parent's source is passed down.
        if (dirtyEnabled && attribute.getUnqualifiedDirtyFlag())
        {
        	unqualifiedDirty = true;
        }
        
        _inheritedValue = value;
    }

    /**
     * resetValue virtual function
     */
    @Override
    public void resetValue()
    {
    	// Detaching before the value is replaced stops the old source from notifying this
    	// attribute.
    	if (isConnected())
    	{
    		detach();
    	}
        _inheritedValue = _value = _initialValue;
		sourceMode  = initialSourceMode;
		localSourceMode = initialSourceMode;
		unqualifiedDirty = true;
        // The attribute attaches after its state is restored. A null initial value leaves it
        // disconnected.
        attach(_value);
    }
    
    // public methods to set and get value.
    // not overriding virtual functions of base class
    //
    public IDataMapSource getLocalValue()
    { 
        return _value; 
    }

    public void   setValue(IDataMapSource value, AttributeSourceModeEnum localSourceMode)
    {
    	// Stop listening to the old source before switching, or both sources would notify this
    	// attribute.
    	if (isConnected())
    	{
    		detach();
    	}
        _value = value;
        _inheritedValue = value;
        this.localSourceMode = localSourceMode;
        sourceMode = this.localSourceMode;
        unqualifiedDirty = true;
        this.attach(_value);
    }

    public void setValue(IDataMapSource value)
    {
        this.setValue(value, AttributeSourceModeEnum.SET_BY_USER);
    }
    
    public IDataMapSource getValue()
    { 
        return _inheritedValue; 
    }

    /** 
     * toString virtual function
     */
    @Override
    public String toString()
    {
        return super.toString() + " = " + getValue();
    }
    
    // IDataSourceChangeListener Methods
	/** 
	 * Called when a change to the data source occurs. Marks the attribute
	 * dirty if the change comes from the connected source.
	 * @param event data source change event
	 */
	public void  dataSourceChange(DataSourceChangeEvent event)
	{
		// Only events whose source name matches the attached source mark the attribute dirty.
		if (event.getSourceName().equals(_connection.getSourceName()))
		{
			unqualifiedDirty = true;
		}
	}
    
    // =================================================================
    //                      protected data
    // =================================================================
   
    protected IDataMapSource _value;
    protected IDataMapSource _inheritedValue;
    protected IDataMapSource _initialValue;

    // =================================================================
    //            private methods, connect, disconnect
    // =================================================================

    private void attach(IDataMapSource data)
    {
    	// _connection is assigned before the null check, so a null source leaves the attribute
    	// disconnected.
    	_connection = data;
    	if (_connection == null)
    	{
    		return;
    	}
        try
        {
        	_connection.getComponent().addDataSourceChangeListener(this);
        }
        catch(Exception e)
        {
        	// If registration fails, the attribute is left disconnected, so detach will not try to
        	// remove a listener that was never added.
        	_connection = null;
        }
    }

    private void detach()
    {
    	if (_connection == null)
    	{
    		return;
    	}
        // The listener is removed before the reference is cleared, because the component is
        // reached through _connection.
        _connection.getComponent().removeDataSourceChangeListener(this);
        _connection = null;
    }

    private boolean isConnected()
    {
        return (_connection != null);
    }

    // =================================================================
    //                  connected data source
    // =================================================================

    protected IDataMapSource     _connection;


};

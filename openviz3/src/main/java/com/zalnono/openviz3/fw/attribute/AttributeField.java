package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.DataSourceChangeEvent;
import com.zalnono.openviz3.fw.base.IDataSourceChangeListener;
import com.zalnono.openviz3.fw.base.IFieldSource;

/**
 * Attribute holding a field source.  It listens to the source's component
 * and marks itself dirty when that source changes.
 */
public class AttributeField extends AttributeBase implements IDataSourceChangeListener {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * _connection is the source whose component this attribute is registered with as a change
     * listener. It is null when there is no registration.
     */
    protected IFieldSource _value;
    protected IFieldSource _inheritedValue;
    protected IFieldSource _initialValue;
    protected IFieldSource _connection;

    /**
     * Super constructor for instantiating these attributes easily.
     * @param name The name this attribute takes in the registry.
     * @param source The initial value of this attribute.  The default value.
     * @param behaviorMode The behavior to apply this attribute with.
     * @param dirtyEnabled Should this attribute's value be compared when applied 
     * to a parent, and if not equal set the dirty flag.
     */
	public AttributeField(String name, IFieldSource source, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
		super(name, "Field", AttributeSourceModeEnum.INITIALIZED, behaviorMode, dirtyEnabled);
        _value = source;
        _initialValue = source;
        _inheritedValue = source;
        // Registering here makes data changes in the initial source mark this attribute dirty.
        connectSource(_value);
	}
	
    /**
     * Super constructor for instantiating these attributes easily.
     * @param name The name this attribute takes in the registry.
	 * @param source The initial value of this attribute.  The default value.
     * @param behaviorMode The behavior to apply this attribute with.
     */
	public AttributeField(String name, IFieldSource source, AttributeBehaviorModeEnum behaviorMode) {
		this(name, source, behaviorMode, false);
	}
	
    /**
     * Super constructor for instantiating these attributes easily.
	 * @param name The name this attribute takes in the registry.
	 * @param source The initial value of this attribute.  The default value.
     */
	public AttributeField(String name, IFieldSource source) {
		this(name, source, AttributeBehaviorModeEnum.NONE, false);
	}
	
    /**
     * Super constructor for instantiating these attributes easily.  This
     * version creates an attribute whose local source mode is UNSET.
	 * @param name The name this attribute takes in the registry.
     * @param behaviorMode The behavior to apply this attribute with.
     * @param dirtyEnabled Should this attribute's value be compared when applied 
     * to a parent, and if not equal set the dirty flag.
     */
    public AttributeField(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
		// No source is given, so no listener is registered and _connection stays null.
		super(name, "Field", AttributeSourceModeEnum.UNSET, behaviorMode, dirtyEnabled);
	}
	    	
    /**
     * Super constructor for instantiating these attributes easily.
	 * @param name The name this attribute takes in the registry.
     * @param behaviorMode The behavior to apply this attribute with.
     */
    public AttributeField(String name, AttributeBehaviorModeEnum behaviorMode) {
		this(name, behaviorMode, false);
	}
    
    /**
     * Creates an instance of this class with source mode UNSET and
     * behavior mode NONE.
	 * @param name The name this attribute takes in the registry.
     */
    public AttributeField(String name) {
    	this(name, AttributeBehaviorModeEnum.NONE, false);
    }
    
	/**
	 * Gets the locally set field source, or <c>null</c> if nothing is set.
	 * @return The local value.
	 */
	public Object getLocalObject() {
		return (_value);
	}
	
	/**
	 * Set this attribute to an object.  This method downcasts to a field
	 * source; a null object marks the attribute as unset.
	 * @param object The object to set this attribute to.
	 */
	public void setObject(Object object) {
		// As in setValue, a new source moves the listener registration to that source's
		// component.
		IFieldSource dt = (IFieldSource)object;
		
		if (dt != null) {
			if (isConnected()) {
				disconnectSource();
			}
			
			_value = dt;
			_inheritedValue = dt;
			connectSource(_value);
			
			sourceMode = localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
		}
		else {
			sourceMode = localSourceMode = AttributeSourceModeEnum.UNSET;
		}
				
		unqualifiedDirty = true;
	}

    /**
     * Get the inherited value of this Attribute
     * @return The inherited value
     */
    public Object getObject()
    {
        return _inheritedValue;
    }

    /**
     * Set the inherited value from the parent attribute, setting the dirty flag
     * if the parent is dirty
     * @param parentAttribute
     */
    public void setInheritedValue(IAttribute parentAttribute)
    {
        // Dirtiness follows the parent's flag rather than a value comparison. A source can stay
        // the same object while its data changes, and that change still propagates.
        IFieldSource inheritedValue = (IFieldSource)parentAttribute.getObject();

        if (dirtyEnabled)
        {
            if (parentAttribute.getUnqualifiedDirtyFlag())
                unqualifiedDirty = true;
        }

        _inheritedValue = inheritedValue;
    }


    /**
     * Reset this Attribute to its initial value
     */
    public void resetValue()
    {
		// The old source is detached before the value is replaced, so no listener stays on the
		// previous component.
		if (isConnected()) {
			disconnectSource();
		}

        _inheritedValue = _value = _initialValue;
        sourceMode = localSourceMode = initialSourceMode;
        unqualifiedDirty = true;

        // The initial source is reconnected after the state is restored. A null initial source
        // leaves the attribute unconnected.
        connectSource(_value);
    }
    
    /**
     * Get the attribute's locally set value, may be null if no local value is set
     * @return The local value
     */
    public IFieldSource getLocalValue()
    {
        return _value;
    }

    /**
     * Set the value of the Attribute and set the options.
     * @param source
     * @param sourceMode
     */
    public void setValue(IFieldSource source, AttributeSourceModeEnum sourceMode)
    {
		// The listener is detached first, so only the new source's component reports changes to
		// this attribute.
		if (isConnected()) {
			disconnectSource();
		}

        _value = source;
        _inheritedValue = source;
        this.localSourceMode = sourceMode;
        this.sourceMode = sourceMode;
        unqualifiedDirty = true;
    	
        // A null source leaves the attribute unconnected.
        connectSource(_value);
    }

    /**
     * Set the value of this Attribute
     * @param source New value
     */
    public void setValue(IFieldSource source)
    {
        // Delegating keeps the listener bookkeeping in one place.
        setValue(source, AttributeSourceModeEnum.SET_BY_USER);
    }

    /**
     * Get the value of this Attribute
     * @return Value of Attribute
     */
    public IFieldSource getValue() {
        return _inheritedValue;
    }
    
    public String toString() {
	    return super.toString() + " = " + getValue(); 
	}

	/**
	 * The listener sits on a component. Events are filtered by source name, so only this
	 * attribute's source marks it dirty.
	 */
	public void dataSourceChange(DataSourceChangeEvent event) {
		// Make sure this is the source attribute that has changed
		if (event.getSourceName().equals(_connection.getSourceName())) {
			unqualifiedDirty = true;
		}
	}

    private void connectSource(IFieldSource source) {
    	_connection = source;
		
		if (_connection == null) {
			return;
		}
		
		// If getComponent or the registration throws, the attribute is left unconnected and no
		// error is raised. Later disconnects then do nothing.
		try {
	    	_connection.getComponent().addDataSourceChangeListener(this);
		}
		catch (Exception e) {
			_connection = null;		// Disconnect, but don't throw anything.
		}
    }
    
    private void disconnectSource() {
		// With no connection there is nothing to remove.
		if (_connection == null) {
			return;
		}
		
		_connection.getComponent().removeDataSourceChangeListener(this);
		_connection = null;
    }
    
    private boolean isConnected() {
    	return(_connection != null);
    }
}

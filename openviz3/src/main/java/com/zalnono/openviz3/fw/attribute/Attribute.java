/*
 * Keeps three copies of a typed value. _value is the local value, _inheritedValue is the effective
 * value that getValue and getObject return, and _initialValue is what resetValue restores. Local
 * setters and reset write _value and _inheritedValue together and always set unqualifiedDirty.
 * setInheritedValue replaces only the effective value, and marks it dirty only when dirty tracking
 * is on and the value changes.
 */
package com.zalnono.openviz3.fw.attribute;

/**
 * An attribute is a state of a graph object. Any change in state of an 
 * attribute sets its dirty flag.
 * 
 * @see IAttribute
 */

abstract class Attribute<T> extends AttributeBase
{
	/**
	 * @exclude
	 * @hide
	 */
	private static final String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";

    /**
     * The base constructor records INITIALIZED as initialSourceMode, so resetValue returns to this
     * value and mode.
     */
    public Attribute(String name, String type, T value, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled)
    {
        super(name, type, AttributeSourceModeEnum.INITIALIZED, behaviorMode, dirtyEnabled);
        
        _value = value;
        _initialValue = value;
        _inheritedValue = value;
    }

    public Attribute(String name, String type, T value, AttributeBehaviorModeEnum behaviorMode)
    {
        this(name, type, value, behaviorMode, false);
    }

    public Attribute(String name, String type, T value)
    {
        this(name, type, value, AttributeBehaviorModeEnum.NONE, false);
    }

    /**
     * All three values stay null and the mode is UNSET, which is also what resetValue restores.
     */
    public Attribute(String name, String type, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled)
    {
        super(name, type, AttributeSourceModeEnum.UNSET, behaviorMode, dirtyEnabled);
    }

    public Attribute(String name, String type, AttributeBehaviorModeEnum behaviorMode)
    {
        this(name, type, behaviorMode, false);
    }

    public Attribute(String name, String type)
    {
        this(name, type, AttributeBehaviorModeEnum.NONE, false);
    }

    /*
    * getLocalObject virtual function
    */
    @Override
    public Object  getLocalObject()
    {
        return _value; 
    }

    /*
    * setObject virtual function
    */
    @Override
    public void  setObject(Object object)
    {
        Object value = object;
        
        // A null argument keeps the previous value and only marks the attribute UNSET.
        if(value != null)
        {
			// Because of erasure this cast is not checked at runtime, so an object of another type
			// is stored as it is.
			@SuppressWarnings("unchecked")
			T castedValue = (T)value;
        	_value = castedValue;
        	_inheritedValue = castedValue;
			sourceMode  = AttributeSourceModeEnum.SET_BY_USER;
			localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
        }
        else
        {
			sourceMode  = AttributeSourceModeEnum.UNSET;
			localSourceMode = AttributeSourceModeEnum.UNSET;
        }
		// The flag is raised in both branches whatever dirtyEnabled is. getDirtyFlag applies
		// dirtyEnabled when it is read.
		unqualifiedDirty = true;
    }

    @Override
    public Object getObject()
    {
        return _inheritedValue;
    }

    @Override
    public void setInheritedValue(IAttribute attribute)
    {
        Object newValue = attribute.getObject(); 
        
        if (dirtyEnabled)        	
        {
	        // Going from null to non-null, or from non-null to null (equals(null) is false),
	        // counts as a change. Going from null to null does not.
	        if (((_inheritedValue == null) && (newValue != null)) ||
	        	((_inheritedValue != null) && (!_inheritedValue.equals(newValue))))	       		
	        {
	        	unqualifiedDirty = true;
	        }
        }
        
        // The value is stored even when tracking is off. _value is left alone, so getLocalValue
        // and resetValue are unaffected.
        _inheritedValue = (T)newValue;
    }


    /*
    * resetValue virtual function
    */
    @Override
    public void  resetValue()
    {
        // Reset marks the attribute dirty even when the value does not change.
        _inheritedValue = _value = _initialValue;
		sourceMode  = initialSourceMode;
		localSourceMode = initialSourceMode;
		unqualifiedDirty = true;
    }
    
    // public methods to set and get value.
    // not overriding virtual functions of base class
    //
    public T  getLocalValue()
    { 
        return _value; 
    }

    public void  setValue(T value, AttributeSourceModeEnum localSourceMode)
    {
        _value = value;
        _inheritedValue = value;
        // sourceMode is overwritten too, which drops any mode set through setInheritedSourceMode.
        this.localSourceMode = localSourceMode;
        sourceMode = this.localSourceMode;
        unqualifiedDirty = true;
    }

    public void setValue(T value)
    {
        _value = value;
        _inheritedValue = value;
        sourceMode = localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
        unqualifiedDirty = true;
    }
    
    public T getValue()
    { 
        return _inheritedValue; 
    }
    
    public boolean  isNull()
    { 
        // This tests the effective value, not the local one.
        return _inheritedValue == null; 
    }

    /*
    * toString virtual function
    */
    @Override
    public String toString()
    {
        return super.toString() + " = " + getValue();
    }


    protected T _value;
    protected T _inheritedValue;
    protected T _initialValue;
};

package com.zalnono.openviz3.fw.attribute;

/**
 * Attribute holding an Enum value.
 */
public class AttributeEnum extends AttributeBase {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    /**
     * _value is the locally set value. _inheritedValue is the value that getObject and getValue
     * report. _initialValue is what resetValue restores.
     */
    protected Enum<?> _value;
    protected Enum<?> _inheritedValue;
    protected Enum<?> _initialValue;   

	/**
	 * Super constructor for instantiating these attributes easily.
	 * @param name The name this attribute takes in the registry.
	 * @param value The initial value of this attribute.  The default value.
	 * @param behaviorMode The behavior to apply this attribute with.
	 * @param dirtyEnabled Should this attribute's value be compared when applied 
	 * to a parent, and if not equal set the dirty flag.
	 */
	public AttributeEnum(String name, Enum<?> value, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
		// All three values start out equal, and the source mode starts as INITIALIZED.
		super(name, "Enum", AttributeSourceModeEnum.INITIALIZED, behaviorMode, dirtyEnabled);
		_value = value;
		_initialValue = value;
		_inheritedValue = value;
	}
	
	/**
	 * Super constructor for instantiating these attributes easily.
	 * @param name The name this attribute takes in the registry.
	 * @param value The initial value of this attribute.  The default value.
	 * @param behaviorMode The behavior to apply this attribute with.
	 */
	public AttributeEnum(String name, Enum<?> value, AttributeBehaviorModeEnum behaviorMode) {
		this(name, value, behaviorMode, false);
	}
	
	/**
	 * Super constructor for instantiating these attributes easily.
	 * @param name The name this attribute takes in the registry.
	 * @param value The initial value of this attribute.  The default value.
	 */
	public AttributeEnum(String name, Enum<?> value) {
		this(name, value, AttributeBehaviorModeEnum.NONE, false);
	}
	
	/**
	 * Super constructor for instantiating these attributes easily.  This
	 * version creates an attribute whose local source mode is UNSET.
	 * @param name The name this attribute takes in the registry.
	 * @param behaviorMode The behavior to apply this attribute with.
	 * @param dirtyEnabled Should this attribute's value be compared when applied 
	 * to a parent, and if not equal set the dirty flag.
	 */
	public AttributeEnum(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
		// All three values stay null here, so getObject returns null until a value is set or
		// inherited.
		super(name, "Enum", AttributeSourceModeEnum.UNSET, behaviorMode, dirtyEnabled);
	}
		
	/**
	 * Super constructor for instantiating these attributes easily.
	 * @param name The name this attribute takes in the registry.
	 * @param behaviorMode The behavior to apply this attribute with.
	 */
	public AttributeEnum(String name, AttributeBehaviorModeEnum behaviorMode) {
		this(name, behaviorMode, false);
	}
	
	/**
	 * Creates an instance of this class with source mode UNSET and
	 * behavior mode NONE.
	 * @param name The name this attribute takes in the registry.
	 */
	public AttributeEnum(String name) {
		this(name, AttributeBehaviorModeEnum.NONE, false);
	}
	
	/**
	 * Gets the locally set enum, or <c>null</c> if nothing is set.
	 * @return The local value.
	 */
	public Object getLocalObject() {
		return (_value);
	}
	
	/**
	 * Set this attribute to an object.  This method downcasts to an Enum;
	 * a null object marks the attribute as unset.
	 * @param object The object to set this attribute to.
	 */
	public void setObject(Object object) {
		// A non-Enum object throws a ClassCastException here; null passes and takes the unset
		// branch.
		Enum<?> value = (Enum<?>)object;
		
		if (value != null) {
			_value = value;
			_inheritedValue = value;
			
			sourceMode = localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
		}
		else {
			// Unsetting changes only the source mode. _value and _inheritedValue keep their
			// previous values, so getObject still returns the old enum.
			sourceMode = localSourceMode = AttributeSourceModeEnum.UNSET;
		}
		
		// The attribute is marked dirty even when it is only being unset.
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
     * Set the inherited attribute, setting the dirty flag if the value changed
     */
    public void setInheritedValue(IAttribute parentAttribute)
    {
        Enum<?> inheritedValue = (Enum<?>)parentAttribute.getObject();

        // Values are compared only when dirtyEnabled is set. Null to null is not a change, and a
        // value to null is.
        if (dirtyEnabled)
        {
            if ((_inheritedValue == null && inheritedValue != null) ||
                (_inheritedValue != null && !_inheritedValue.equals(inheritedValue)))
            {
                unqualifiedDirty = true;
            }
        }

        // The parent's value is always adopted, whether or not the dirty check ran.
        _inheritedValue = inheritedValue;
    }

    /**
     * Reset this Attribute to its initial value
     */
    public void resetValue()
    {
        // initialSourceMode decides whether the attribute returns to INITIALIZED or UNSET.
        _inheritedValue = _value = _initialValue;
        sourceMode = localSourceMode = initialSourceMode;
        unqualifiedDirty = true;
    }
    
    /**
     * Get the attribute's locally set value, may be null if no local value is set
     * @return The local value
     */
    public Enum<?> getLocalValue()
    {
        return _value;
    }

    /**
     * Set the value of the Attribute and set the options.
     * @param value
     * @param sourceMode
     */
    public void setValue(Enum<?> value, AttributeSourceModeEnum sourceMode)
    {
        // Unlike setObject, a null value here is stored and keeps the given source mode.
        _value = value;
        _inheritedValue = value;
        this.localSourceMode = sourceMode;
        this.sourceMode = sourceMode;
        unqualifiedDirty = true;
    }

    /**
     * Set the value of this Attribute
     * @param value New value
     */
    public void setValue(Enum<?> value)
    {
        _value = value;
        _inheritedValue = value;
        sourceMode = localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
        unqualifiedDirty = true;
    }

    /**
     * Get the value of this Attribute
     * @return Value of Attribute
     */
    public Enum<?> getValue()
    {
        return _inheritedValue;
    }

    /**
     * Get the string representation
     * @return String representation
     */
	public String toString() {
	    return super.toString() + " = " + getValue(); 
	}
}

package com.zalnono.openviz3.fw.attribute;

/**
 * An attribute is a state of a graph object. Any change in state of an 
 * attribute sets its dirty flag.
 * 
 * @see IAttribute
 * @see Attribute
 */
public abstract class AttributeBase implements IAttribute
{
	/**
	 * @exclude
	 * @hide
	 */
	private static final String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";

	/*
     * getName virtual function
     */
    public String getName()
    {
        return name; 
    }

    /*
     * getType virtual function
     */
    public String getType()
    { 
        return type; 
    }

    /**
     * Returns the qualified dirty flag for the attribute.
     * 
     * @return dirty flag
     */
    public final boolean  getDirtyFlag()
    { 
        // An attribute created with dirtyEnabled false never reports dirty here, however often its
        // value changes.
        return dirtyEnabled && unqualifiedDirty;
    }

    /**
     * Returns the unqualified dirty flag for the attribute.
     * 
     * @return unqualified dirty flag
     */
    public boolean  getUnqualifiedDirtyFlag()
    { 
    	// This is the raw flag, set by every change regardless of dirtyEnabled.
    	return unqualifiedDirty;
    }

    /*
    * setDirtyFlag virtual function
    */
    public void  setDirtyFlag(boolean value)
    { 
        unqualifiedDirty = value;
    }


    // IAttributeEntry
    public IAttributeEntry getEntry()
    {
        return entry;
    }

    public void  setEntry(IAttributeEntry attributeEntry)
    {
        entry = attributeEntry;
    }

    /*
     * getLocalSourceMode virtual function
     */
    public AttributeSourceModeEnum  getLocalSourceMode()
    { 
        return localSourceMode;
    }

    /*
     * setSourceMode virtual function
     */
    public void  setSourceMode(AttributeSourceModeEnum mode)
    { 
        // Only the local mode changes. getSourceMode keeps returning the effective mode until
        // setInheritedSourceMode or a value setter updates it.
        localSourceMode = mode; 
    }

    /*
     * isInherited virtual function
     */
    public boolean  isInherited()
    { 
        return inherited;
    }

    /*
     * getSourceMode virtual function
     */
    public AttributeSourceModeEnum  getSourceMode()
    { 
		return sourceMode;
    }
    
    /**
     * This sets the effective mode and the inherited flag without touching the local mode.
     */
    public final void  setInheritedSourceMode(AttributeSourceModeEnum state, boolean _inherited)
    {   
        sourceMode = state; 
        inherited = _inherited;
    }

    /*
     * getBehaviour virtual function
     */
    public AttributeBehaviorModeEnum  getBehaviorMode()
    { return behaviorMode; }


    // ToString virtual function
    public String toString()
    {
        String s = "<";

        if(isInherited())
            s +="Inherited";

        AttributeSourceModeEnum sourceMode = getSourceMode();
    
		if(sourceMode == AttributeSourceModeEnum.UNSET)
			s +="Unset";
		else if(sourceMode == AttributeSourceModeEnum.INITIALIZED)
			s +="Initialized";
		else if(sourceMode == AttributeSourceModeEnum.CALCULATED)
			s +="Calculated";
		else if(sourceMode == AttributeSourceModeEnum.CALCULATED_OVERRIDE)
			s +="Calculated (Override)";
		else if(sourceMode == AttributeSourceModeEnum.SET_BY_USER)
			s +="SetByUser";
		else
			s +="Unknown";

        s += ">";
        // For example, type "Boolean" and name "visible", inherited and set by the user, gives
        // "AttributeBoolean visible<InheritedSetByUser>".
        return "Attribute" + type + " " + name + s;
    }

    protected AttributeBase(String name, String type, AttributeSourceModeEnum sourceMode, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled)
    {
         this.name = name;
         this.type = type;
         this.localSourceMode = sourceMode;
         // initialSourceMode is kept so resetValue can restore the starting mode.
         this.initialSourceMode = sourceMode;
         this.sourceMode = sourceMode;
         this.behaviorMode = behaviorMode;
         this.dirtyEnabled = dirtyEnabled;
    }

    /**
     * These fields are package-private so that subclasses in this package update them directly.
     */
    String name;
    String type;
    AttributeSourceModeEnum localSourceMode;
    AttributeSourceModeEnum initialSourceMode;
    boolean    inherited  = false;
    AttributeSourceModeEnum sourceMode;
    AttributeBehaviorModeEnum behaviorMode;
    IAttributeEntry entry = null;
    boolean    unqualifiedDirty = false;
    boolean dirtyEnabled;

};

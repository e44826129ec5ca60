package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.io.Serializable;

/**
 *  Attribute entry in a registry.
 *  
 *  <p>
 *  This class represents an entry in the attribute registry, identifying an
 *  attribute by name and type.
 *  </p> 
 *  
 *  <p>
 *  The AttributeEntry does not provide methods to get and set attribute values.  
 *  </p>  
 *  
 *  @see Attribute
 */
public class AttributeEntry implements IAttributeEntry, Serializable
{
	/**
	 * @exclude
	 * @hide
	 */
	private static final String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";

    /**
     * Constructor.
     * 
     * @param name name of attribute
     * @param type type of attribute
     */
    public AttributeEntry(String name, String type)
    {
        // A registry id of -1 marks an entry created without one.
        this(name, type, -1);
    }

    /**
     * Constructor.
     * 
     * @param name name of attribute.
     * @param type type of attribute.
     * @param registryId unique id into the attribute registry.
     */
    public AttributeEntry(String name, String type, int registryId)
    {
        this.name = name;
        this.type = type;
        // The index starts at -1 until setIndex assigns one, whichever constructor is used.
        this.index = -1;
        this.registryId = registryId;
    }

    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.attribute.IAttributeEntry#getName()
     */
    public String getName() 
    { 
        return this.name; 
    }

    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.attribute.IAttributeEntry#getType()
     */
    public String getType() 
    { 
        return this.type; 
    }

    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.attribute.IAttributeEntry#getIndex()
     */
    public int    getIndex() 
    { 
        return this.index; 
    }

    //CHECKSTYLE OFF: HideUtilityClassConstructorCheck|DesignForExtensionCheck
    //CHECKSTYLE OFF: FinalParametersCheck
    /**
     * Applies attribute to renderer. <br/>
     * This method does nothing in the base class.  Subclasses provide an 
     * implementation.
     *      
     * @param attribute attribute to apply.
     *      
     * @param renderer reference to IRenderer.
     */
    public void  applyAttribute(IAttribute attribute, IRenderer renderer)
    { 
    }

    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.attribute.IAttributeEntry#unapplyAttribute(com.zalnono.openviz3.fw.attribute.IAttribute, com.zalnono.openviz3.viewer.renderer.IRenderer)
     */
    public void  unapplyAttribute(final IAttribute attribute, final IRenderer renderer)
    {
        // A null attribute is ignored.
        if ( attribute == null )
        {
            return;
        }
         
        // Unapplying means applying the given attribute again, so a subclass only needs to
        // override applyAttribute. In the base class both calls do nothing.
        this.applyAttribute(attribute, renderer);
    } 
    //CHECKSTYLE ON: HideUtilityClassConstructorCheck|DesignForExtensionCheck
    //CHECKSTYLE ON: FinalParametersCheck

    /**
     * Sets the attribute's index.
     * @param i index
     */
    public final void  setIndex(int i) 
    {
        // The index can change after construction, while registryId is fixed.
        this.index = i; 
    }

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.attribute.IAttributeEntry#getRegistryId()
	 */
	public int getRegistryId()
	{
		return this.registryId;
	}

    /** Registry id assigned to attribute registration */
    private final int registryId;

    /** Attribute's name */
    private String name;

    /** Attribute's type */
    private String type;

    /** Attribute's index */
    private int    index;

};

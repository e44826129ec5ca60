package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.base.GroupSceneNode;

/**
 * Defines a layout Group
 * 
 */
public class Group extends GroupSceneNode
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    
    /**
     * Constructs a Group with default identifier name.
     */
    public Group()
    {
    	this("Group");
    }
    
    /**
     * Constructs a Group; the given name is not used.
     */
    public Group(String strName)
    {
    	super();
    }
    
    /**
     * Gets default identifier name.
     * @return default identifier name.
     */
    public String getName()
    {
         // Fixed value, so every instance reports this name whatever was passed to the
         // constructor.
         return "Group";
    }
}

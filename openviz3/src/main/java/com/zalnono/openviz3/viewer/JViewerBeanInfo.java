/*
 * Describes JViewer to bean tools in the same way: three property descriptors, with pickType
 * read-only, plus one GIF per standard icon kind and null for any other kind.
 */
package com.zalnono.openviz3.viewer;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for the JViewer component.
 */
public class JViewerBeanInfo extends SimpleBeanInfo 
{
    private static final String copyright = "Copyright 1997-2012 Example Corp";
    private final static Class<JViewer> beanClass = JViewer.class;

    public PropertyDescriptor[] getPropertyDescriptors() 
    {
        try {
	    PropertyDescriptor _highlightMode = new PropertyDescriptor("highlightMode", beanClass);
	    PropertyDescriptor _pickDepth = new PropertyDescriptor("pickDepth", beanClass);
	    // With no setter named, bean editors can show pickType but not change it.
	    PropertyDescriptor _pickType = new PropertyDescriptor("pickType", beanClass,
		    "getPickType", null);
	    PropertyDescriptor rv[] = { _highlightMode, _pickDepth, _pickType };
	    return rv;
	} catch (IntrospectionException ex) {
	    System.err.println("BeanInfo property mismatch for " + beanClass.getName());
	    throw new Error(ex.toString());
	}
    }
    
    public Image getIcon(int iconKind) 
    {
	switch (iconKind) {
	case ICON_MONO_16x16:
	    return loadImage("JViewerMono16x16.gif");
	case ICON_MONO_32x32:
	    return loadImage("JViewerMono32x32.gif");
	case ICON_COLOR_16x16:
	    return loadImage("JViewerColor16x16.gif");
	case ICON_COLOR_32x32:
	    return loadImage("JViewerColor32x32.gif");
	}
	return null;
    }
}

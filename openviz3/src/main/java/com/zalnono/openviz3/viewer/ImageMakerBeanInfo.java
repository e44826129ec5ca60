/*
 * Describes ImageMaker to bean tools. getPropertyDescriptors returns four property descriptors;
 * pickType and sceneRoot are read-only because only a getter is named for them. getIcon maps each
 * of the four standard icon kinds to a GIF loaded relative to this class.
 */
package com.zalnono.openviz3.viewer;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for the ImageMaker component.
 */
public class ImageMakerBeanInfo extends SimpleBeanInfo 
{
    private static final String copyright = "Copyright 1997-2012 Example Corp";
    private final static Class<ImageMaker> beanClass = ImageMaker.class;

    public PropertyDescriptor[] getPropertyDescriptors() 
    {
        try {
	    PropertyDescriptor _highlightMode = new PropertyDescriptor("highlightMode", beanClass);
	    PropertyDescriptor _pickDepth = new PropertyDescriptor("pickDepth", beanClass);
	    // A null write-method name gives a descriptor with no setter.
	    PropertyDescriptor _pickType = new PropertyDescriptor("pickType", beanClass,
		    "getPickType", null);
	    PropertyDescriptor _sceneRoot = new PropertyDescriptor("sceneRoot", beanClass,
		    "getSceneRoot", null);
	    PropertyDescriptor rv[] = { _highlightMode, _pickDepth, _pickType, _sceneRoot };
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
	    return loadImage("ImageMakerMono16x16.gif");
	case ICON_MONO_32x32:
	    return loadImage("ImageMakerMono32x32.gif");
	case ICON_COLOR_16x16:
	    return loadImage("ImageMakerColor16x16.gif");
	case ICON_COLOR_32x32:
	    return loadImage("ImageMakerColor32x32.gif");
	}
	// Any other iconKind yields null, meaning no icon.
	return null;
    }
}

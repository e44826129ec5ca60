/*
 * Describes the bean properties and icons of Annotation for JavaBeans introspection.
 * getPropertyDescriptors builds a fresh descriptor for each property on every call, resolving
 * accessors by reflection against beanClass. It wraps any lookup failure in an Error. getIcon maps
 * the four standard icon kinds to image resources.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AnnotationBeanInfo extends SimpleBeanInfo
    {
    private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";
    /**
     * Class every descriptor is resolved against; it is also the name printed when resolution
     * fails.
     */
    private static final Class<Annotation> beanClass = Annotation.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
    	// All descriptors share one try block, so a single missing reader or writer for any name
    	// aborts the whole array instead of skipping that one property.
    	try
    	{
    			// properties
    			
    			PropertyDescriptor dataCollection = new PropertyDescriptor(
    					"dataCollection", beanClass);
    			// The two-argument form looks up the standard is/get reader and set writer for the
    			// name on Annotation, so each property built this way must have both.
    			PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex",
    					beanClass);
    			PropertyDescriptor arrayIndex = new PropertyDescriptor("arrayIndex",
    					beanClass);
    			PropertyDescriptor showBackground = new PropertyDescriptor(
    					"showBackground", beanClass);
    			PropertyDescriptor showBorder = new PropertyDescriptor("showBorder",
    					beanClass);
    			PropertyDescriptor horizontalClearance = new PropertyDescriptor(
    					"horizontalClearance", beanClass);
    			PropertyDescriptor verticalClearance = new PropertyDescriptor(
    					"verticalClearance", beanClass);
    			PropertyDescriptor leaderStyle = new PropertyDescriptor("leaderStyle",
    					beanClass);
    			PropertyDescriptor leaderLength = new PropertyDescriptor("leaderLength",
    					beanClass);
    			PropertyDescriptor leadersUseCentroid = new PropertyDescriptor(
    					"leadersUseCentroid", beanClass);
    			PropertyDescriptor autoLayout = new PropertyDescriptor("autoLayout",
    					beanClass);
    			PropertyDescriptor labelFiltering = new PropertyDescriptor(
    					"labelFiltering", beanClass);
    			
    			// read-only properties
    			
    			PropertyDescriptor backgroundBorderSceneNode = new PropertyDescriptor(
    					"backgroundBorderSceneNode", beanClass, "getBackgroundBorderSceneNode", null);
    			
    			// input field
    			
    			PropertyDescriptor inputField = new PropertyDescriptor("inputField",
    					beanClass, null, "setInputField");
    			// inputField is write-only because its reader is null, so tools can set it but not
    			// read it back; the short description gives them a label for it.
    			inputField.setShortDescription("The input field");
    
    			// This array is the order handed to introspection, which differs from creation
    			// order: arrayIndex comes before cellSetIndex here.
    			PropertyDescriptor rv[] = { dataCollection, arrayIndex, cellSetIndex,
    					showBackground, showBorder, horizontalClearance,
    					verticalClearance, leaderStyle, leaderLength,
    					leadersUseCentroid, autoLayout, labelFiltering, backgroundBorderSceneNode,
    					inputField
    					};
    
    			return rv;
    		}
    	catch (Exception ex)
    	{
    		// The bean class name goes to stderr first, because the Error that follows carries
    		// only the text of ex.toString().
    		System.err.println("BeanInfo property mismatch for " + beanClass.getName());
    		throw new Error(ex.toString());
    	}
    }

	@Override
	public final synchronized Image getIcon(int iconKind)
    {
        // Any iconKind outside the four SimpleBeanInfo constants falls through to null; loadImage
        // also yields null when the named resource cannot be found relative to this class.
        switch (iconKind)
        {
        case ICON_COLOR_16x16:
            return loadImage("AnnotationColor16x16.gif");
        case ICON_COLOR_32x32:
            return loadImage("AnnotationColor32x32.gif");
        case ICON_MONO_16x16:
            return loadImage("AnnotationMono16x16.gif");
        case ICON_MONO_32x32:
            return loadImage("AnnotationMono32x32.gif");
        }
        return null;
    }
}

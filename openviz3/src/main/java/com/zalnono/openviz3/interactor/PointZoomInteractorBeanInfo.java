/*
 * Supplies JavaBeans introspection data for PointZoomInteractor: descriptors for its four zoom
 * factor and max limit properties, and a gif icon for each standard icon kind.
 */
package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PointZoomInteractorBeanInfo 
	extends SimpleBeanInfo 
{

	/// Private static const string to hold copyright message.
	final static private String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";
	
	/// Class object of bean.
	static final private Class<PointZoomInteractor> beanClass = PointZoomInteractor.class;

	
	//////////////////////////////////////////////////////////////////////////////////////////
	// Overridden methods
	//////////////////////////////////////////////////////////////////////////////////////////
    public PropertyDescriptor[] getPropertyDescriptors()
    {
		
        // Each PropertyDescriptor finds its getter and setter from the capitalized name, for
        // example "zoomInFactor" gives getZoomInFactor and setZoomInFactor, both declared on
        // PointZoomInteractor; renaming either side makes the constructor throw
        // IntrospectionException.
        try
        {
            //
        	// PointZoomInteractor properties:
            //		Zoom in factor / limit
            //		Zoom out factor / limit								
            //
			return new PropertyDescriptor[] {
	            		new PropertyDescriptor("zoomInFactor", beanClass),						
						new PropertyDescriptor("zoomOutFactor", beanClass),
	            		new PropertyDescriptor("zoomInMaxLimit", beanClass),
	            		new PropertyDescriptor("zoomOutMaxLimit", beanClass),
            };
        }
        catch (IntrospectionException exception)
        {
            // The bean class name goes to standard error and the exception is rethrown as an
            // unchecked Error, so introspection fails instead of returning a partial list.
            System.err.println("BeanInfo property mismatch for " +
                               beanClass.getName());
            throw new Error(exception.toString());
        }
    }
	  
    public Image getIcon(int nIconType)
    {
        // The four standard icon constants each load one gif relative to this class; other values
        // return null.
        switch (nIconType)
        {
            case ICON_COLOR_16x16:
                return loadImage("AVSColor16x16.gif");
            case ICON_COLOR_32x32:
                return loadImage("AVSColor32x32.gif");
            case ICON_MONO_16x16:
                return loadImage("AVSMono16x16.gif");
            case ICON_MONO_32x32:
                return loadImage("AVSMono32x32.gif");
        }
        
        // Icon not found
        return null;
    }	
	

}

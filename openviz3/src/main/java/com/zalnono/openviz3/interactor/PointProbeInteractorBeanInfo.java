/*
 * Supplies JavaBeans introspection data for PointProbeInteractor: an empty property list and a gif
 * icon for each of the four standard icon kinds.
 */
package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PointProbeInteractorBeanInfo 
	extends SimpleBeanInfo 
{

    /// Private static const string to hold copyright message.
    final static private String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";
            
	
	/**
	 * Returning an empty array rather than the SimpleBeanInfo default of null tells the
	 * Introspector the bean exposes no properties, instead of it falling back to reflection on
	 * getters and setters.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
	    // Returned array of PropertyDescriptors
	    PropertyDescriptor[] arrDescriptors;
	    
	    // PointProbeInteractor properties:
	    //		None
	    arrDescriptors = new PropertyDescriptor[0];        
        
        return arrDescriptors;
	}
	
    @Override
	public Image getIcon(int nIconType)
    {
        // Each standard icon constant maps to a gif loaded relative to this class; any other value
        // falls through to null.
        switch (nIconType)
        {
            case ICON_COLOR_16x16:
                return loadImage("PointProbeInteractorColor16x16.gif");
            case ICON_COLOR_32x32:
                return loadImage("PointProbeInteractorColor32x32.gif");
            case ICON_MONO_16x16:
                return loadImage("PointProbeInteractorMono16x16.gif");
            case ICON_MONO_32x32:
                return loadImage("PointProbeInteractorMono32x32.gif");
        }
        
        // Icon not found
        return null;
    }
}

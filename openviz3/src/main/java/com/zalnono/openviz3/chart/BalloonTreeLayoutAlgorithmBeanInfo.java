/*
 * Exposes the single bean property balloonRadiusScale of BalloonTreeLayoutAlgorithm to
 * introspection and supplies its four standard icons. A missing accessor pair becomes an Error.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BalloonTreeLayoutAlgorithmBeanInfo extends SimpleBeanInfo
    {
    private static final String copyrightNotice = "Copyright 1997-2002 Sample Vendor";
    private static final Class<BalloonTreeLayoutAlgorithm> beanClass = BalloonTreeLayoutAlgorithm.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
    	try
    	{		
    		// Resolved by reflection to getBalloonRadiusScale and setBalloonRadiusScale, both
    		// declared on the layout class.
    		PropertyDescriptor balloonRadiusScale = new PropertyDescriptor(
    				"balloonRadiusScale", beanClass);

    		PropertyDescriptor rv[] = { balloonRadiusScale };

    		return rv;
    	}
    	catch (Exception ex)
    	{
    		// Names the bean class on stderr before the Error is thrown.
    		System.err.println("BeanInfo property mismatch for " + beanClass.getName());
    		throw new Error(ex.toString());
    	}
    }

	@Override
	public Image getIcon(int iconKind)
    {
        // Unknown icon kinds return null, as does loadImage when a named resource is absent.
        switch (iconKind)
        {
        case ICON_COLOR_16x16:
            return loadImage("BalloonTreeLayoutAlgorithmColor16x16.gif");
        case ICON_COLOR_32x32:
            return loadImage("BalloonTreeLayoutAlgorithmColor32x32.gif");
        case ICON_MONO_16x16:
            return loadImage("BalloonTreeLayoutAlgorithmMono16x16.gif");
        case ICON_MONO_32x32:
            return loadImage("BalloonTreeLayoutAlgorithmMono32x32.gif");
        }
        return null;
    }
}

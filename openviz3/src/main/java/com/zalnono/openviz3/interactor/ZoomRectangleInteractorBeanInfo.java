/*
 * Describes ZoomRectangleInteractor to JavaBeans introspection: it exposes only the two zoom limit
 * properties and supplies an icon for each standard icon kind.
 */
package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ZoomRectangleInteractorBeanInfo extends SimpleBeanInfo
{
    private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    private static final Class<ZoomRectangleInteractor> interactorClass = ZoomRectangleInteractor.class;
    
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Each descriptor binds to the matching getter and setter, such as getZoomInMaxLimit
            // and setZoomInMaxLimit; a missing accessor throws IntrospectionException.
            PropertyDescriptor pd[] = { 
                        new PropertyDescriptor("zoomInMaxLimit",  interactorClass), 
                        new PropertyDescriptor("zoomOutMaxLimit", interactorClass), 
                    };
            return pd;
        }
        catch (IntrospectionException e)
        {
            // A name mismatch is rethrown as an Error, so callers never receive a partial array.
            System.err.println("BeanInfo property mismatch for "+interactorClass.getName());
            throw new Error(e.toString());
        }
    }

    @Override
    public Image getIcon(int iconKind)
    {
        switch (iconKind)
        {
            case BeanInfo.ICON_COLOR_16x16:
                // loadImage resolves each file name as a resource relative to this class.
                return loadImage("AVSColor16x16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("AVSColor32x32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("AVSMono16x16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("AVS32x32.gif");
        }
        // Other icon kinds return null, meaning no icon is available.
        return (null);
    }
}

package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for the drag interactor.
 */
public class DragProbeInteractorBeanInfo extends SimpleBeanInfo
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

    /**
     * Get descriptor information for all of the drag interactor's editable properties.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // An empty array gives bean tools no editable properties for this interactor.
        PropertyDescriptor descriptors[] = new PropertyDescriptor[] {};

        return descriptors;
    }

    /**
     * Get images to be used as this bean's icon.
     * @param iconType the kind of icon requested
     */
    @Override
    public Image getIcon(int iconType)
    {
        // Image names are resolved by SimpleBeanInfo.loadImage relative to this class, which
        // returns null if a file cannot be loaded; unknown icon types also yield null.
        switch (iconType)
        {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("DragProbeInteractorColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("DragProbeInteractorColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("DragProbeInteractorMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("DragProbeInteractorMono32x32.gif");
            default:
                break;
        }
        return null;
    }
}

/*
 * Gives PickInteractor an empty property list and supplies its four icon kinds as GIFs loaded
 * relative to this class.
 */
package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PickInteractorBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = 
      "Copyright 1997-2012 Example Vendor";

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // An empty array, unlike null, states that there are no properties instead of letting
        // introspection analyse the class itself.
        return new PropertyDescriptor[] {};
    }

    @Override
    public Image getIcon(int iconType)
    {
        switch(iconType) {
        case ICON_COLOR_16x16:
            return loadImage("PickInteractorColor16x16.gif");
        case ICON_COLOR_32x32:
            return loadImage("PickInteractorColor32x32.gif");
        case ICON_MONO_16x16:
            return loadImage("PickInteractorMono16x16.gif");
        case ICON_MONO_32x32:
            return loadImage("PickInteractorMono32x32.gif");
        default:
            return null;
        }
    }
}

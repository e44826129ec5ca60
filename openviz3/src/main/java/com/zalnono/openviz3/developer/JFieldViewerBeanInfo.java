/*
 * Describes JFieldViewer to bean tools with three properties and a set of icons.
 */
package com.zalnono.openviz3.developer;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JFieldViewerBeanInfo extends SimpleBeanInfo
{
    private final static Class<JFieldViewer> beanClass = JFieldViewer.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // A null read method makes inputField write-only, set through setInputField.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field");
            // These use standard accessor names; showAllData is found through getShowAllData,
            // since a boolean property falls back to a get prefix when no is method exists.
            PropertyDescriptor numDataElements = new PropertyDescriptor("numDataElements",beanClass);
            PropertyDescriptor showAllData = new PropertyDescriptor("showAllData",beanClass);

            return new PropertyDescriptor[]
            {
                inputField,
                numDataElements,
                showAllData,
            };
        }
        catch (IntrospectionException e)
        {
            // A missing accessor is reported and turned into an Error rather than returning a
            // partial list.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(e.toString());
        }
    }

    @Override
    public Image getIcon(int iconKind)
    {
        // loadImage looks the image up as a resource beside this class and returns null if it is
        // absent; other icon kinds also get null.
        switch(iconKind) {
            case ICON_COLOR_16x16:
                return loadImage("AVSColor16x16.gif");
            case ICON_COLOR_32x32:
                return loadImage("AVSColor32x32.gif");
            case ICON_MONO_16x16:
                return loadImage("AVSMono16x16.gif");
            case ICON_MONO_32x32:
                return loadImage("AVSMono32x32.gif");
        }
        return null;
    }
}

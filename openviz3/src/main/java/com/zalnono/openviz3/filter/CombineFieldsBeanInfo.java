package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This is the beaninfo class for the {@link CombineFields} data object.  It describes the
 * properties and icons of that object.
 */
public class CombineFieldsBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";


    /** object of the bean class associated with this BeanInfo class */
    private static final Class<CombineFields> beanClass =  CombineFields.class;

    /** Implement property descriptors */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try {
            // Read-only output property; input fields are not bean properties because they are
            // added through addInputField.
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            // The two-argument form derives getGenerateIndexArray/setGenerateIndexArray from the
            // property name.
            PropertyDescriptor generateIndexArray = new PropertyDescriptor("generateIndexArray", beanClass);

            PropertyDescriptor rtn[] = {outputField, generateIndexArray};
            
            return rtn;
        }
        catch(IntrospectionException e) {
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            // A name mismatch with the bean's methods is a programming error, so it is rethrown
            // unchecked.
            throw new Error(e.toString());
        }
    }
        
    /** Return the icon bitmap for the associated object */
    @Override
    public Image getIcon(int iconKind)
    {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16: {
                return loadImage("CombineFieldsColor16x16.gif");
            }
            case BeanInfo.ICON_COLOR_32x32: {
                return loadImage("CombineFieldsColor32x32.gif");
            }
            case BeanInfo.ICON_MONO_16x16: {
                return loadImage("CombineFieldsMono16x16.gif");
            }
            case BeanInfo.ICON_MONO_32x32: {
                return loadImage("CombineFieldsMono32x32.gif");
            }
        }
        // Icon kinds other than the four handled ones have no image.
        return null;
    }
}

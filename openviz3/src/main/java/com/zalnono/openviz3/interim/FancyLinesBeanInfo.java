/*
 * Supplies JavaBeans introspection data for FancyLines, which the java.beans Introspector finds by
 * the BeanInfo naming convention. It describes four properties: a write-only input source, a
 * read-only output source, and the cell set index and line width. It also maps each standard icon
 * kind to an image resource.
 */
package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FancyLinesBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = "Copyright 1997-2012 Example Graphics";
    private static final Class<FancyLines> beanClass = FancyLines.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor pd[];

        // inputField has no read method and outputField has no write method; cellSetIndex and
        // lineWidth rely on the default getter and setter names, so renaming an accessor in
        // FancyLines makes these constructors throw.
        try {
            // Describe the bean's exported properties
			PropertyDescriptor a0 = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
			a0.setShortDescription("The input field source");
			PropertyDescriptor a1 = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);            
			a1.setShortDescription("The output field source");
			PropertyDescriptor a2 = new PropertyDescriptor("cellSetIndex", beanClass);            
			PropertyDescriptor a3 = new PropertyDescriptor("lineWidth", beanClass);            
			pd = new PropertyDescriptor[] {a0, a1, a2, a3};
        } catch(Exception ex) { 
            // Turning the mismatch into an Error makes introspection fail outright instead of
            // returning partial descriptors.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(ex.toString());
        }

        return pd;
    }

    @Override
    public Image getIcon(int iconKind)
    {
        // Any kind outside the four constants returns null, meaning no icon.
        switch (iconKind)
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
        return null;
    }
}

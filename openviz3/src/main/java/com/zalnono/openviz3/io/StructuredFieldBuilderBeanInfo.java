package com.zalnono.openviz3.io;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *  The BeanInfo class for the StructuredFieldBuilder component.
 *  Makes only the specified properties of the component visible
 *  to the beans environment.
 */
public class StructuredFieldBuilderBeanInfo
extends SimpleBeanInfo 
{
    /** Retrieves and sets PropertyDescriptors for the properties of a Java Bean.
    **
    ** @return    An array of PropertyDescriptors describing the visible properties
      */
    public PropertyDescriptor[] getPropertyDescriptors ()
    {
        try {
            PropertyDescriptor prop;
            // A null setter name makes outputField read-only for builder tools.
            prop = new PropertyDescriptor(
                    "outputField", CteBeanClass, "getOutputField", null);
    
            prop.setShortDescription("The output field source");
    
            // Only outputField is described. Other public setters are not shown as bean
            // properties.
            PropertyDescriptor[] rv = { prop };
            return rv;
        } catch (Exception ex) {
            System.err.println("BeanInfo property mismatch for "
                               + CteBeanClass.getName());
            // A descriptor mismatch is a programming error, so it is logged with the bean class
            // and rethrown as an Error.
            throw new Error(ex.toString());
        }
    }

    /**  Retrieve the appropriate icon for the java bean
     * @param iconKind the requested icon (ICON_COLOR_16x16, ICON_COLOR_32x32,
     * ICON_MONO_16x16, or ICON_MONO_32x32)
     * @return the loaded icon image, which may be null
     */
    public Image getIcon(int iconKind) 
    {
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16: 
            // loadImage resolves the name relative to this class, so the GIF files must be in the
            // same package.
            return loadImage(StructuredFieldBuilderColor16x16_GIF);
        case BeanInfo.ICON_COLOR_32x32: 
            return loadImage(StructuredFieldBuilderColor32x32_GIF);
        case BeanInfo.ICON_MONO_16x16: 
            return loadImage(StructuredFieldBuilderMono16x16_GIF);
        case BeanInfo.ICON_MONO_32x32: 
            return loadImage(StructuredFieldBuilderMono32x32_GIF);
        default:
            // Unknown icon kinds yield null, meaning no icon.
            return null;
        }
    }

    private static final String copyright = "Copyright 1997-2012 Example Corp";
    private static final Class CteBeanClass = StructuredFieldBuilder.class;
    private static final String StructuredFieldBuilderColor16x16_GIF = "StructuredFieldBuilderColor16x16.gif";
    private static final String StructuredFieldBuilderColor32x32_GIF = "StructuredFieldBuilderColor32x32.gif";
    private static final String StructuredFieldBuilderMono16x16_GIF = "StructuredFieldBuilderMono16x16.gif";
    private static final String StructuredFieldBuilderMono32x32_GIF = "StructuredFieldBuilderMono32x32.gif";
}

//////////////////////////////////////////////////////////////////////////////
// end of file
//////////////////////////////////////////////////////////////////////////////

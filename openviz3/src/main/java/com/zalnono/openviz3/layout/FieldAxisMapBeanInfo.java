/*
 * Describes FieldAxisMap to JavaBeans introspection, so a builder tool sees an explicit list of
 * ten properties rather than every accessor that reflection would find. getPropertyDescriptors
 * resolves each descriptor against beanClass on every call. getIcon maps each standard icon kind
 * to a GIF. If FieldAxisMap loses or renames an accessor that a descriptor needs, the lookup fails
 * and the call ends in an Error instead of a shorter list.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A BeanInfo class for FieldAxisMap
 * 
 */
public class FieldAxisMapBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    
    // fields
    private static final Class<FieldAxisMap> beanClass = FieldAxisMap.class;
 
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] pds = null;
        try
        {
            // Map
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field source");
            // The three axis-map outputs are the reverse, read-only, because no setter is named.
            PropertyDescriptor outputXAxisMap = new PropertyDescriptor("outputXAxisMap", beanClass, "getOutputXAxisMap", null);
            PropertyDescriptor outputYAxisMap = new PropertyDescriptor("outputYAxisMap", beanClass, "getOutputYAxisMap", null);
            PropertyDescriptor outputZAxisMap = new PropertyDescriptor("outputZAxisMap", beanClass, "getOutputZAxisMap", null);
            
            // Ranges
            PropertyDescriptor minX = new PropertyDescriptor("minX", beanClass);
            PropertyDescriptor maxX = new PropertyDescriptor("maxX", beanClass);
            PropertyDescriptor minY = new PropertyDescriptor("minY", beanClass);
            PropertyDescriptor maxY = new PropertyDescriptor("maxY", beanClass);
            PropertyDescriptor minZ = new PropertyDescriptor("minZ", beanClass);
            PropertyDescriptor maxZ = new PropertyDescriptor("maxZ", beanClass);

            pds = new PropertyDescriptor[] {
                // Map
                inputField, outputXAxisMap, outputYAxisMap, outputZAxisMap,
                // Ranges
                minX, maxX, minY, maxY, minZ, maxZ
            };       
        }
        catch(IntrospectionException e)
        {
            // One unresolved descriptor aborts the whole list: the bean class name goes to
            // standard error and the failure is rethrown as an unchecked Error, so this path never
            // returns a partial array or null.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(e.toString());
        }     
        return pds;
    }
     
    public Image getIcon(int iconKind)
    {
        Image im = null;
        // Each of the four standard icon kinds loads its own GIF through loadImage, which looks
        // next to this class; any other kind falls to default and yields null, meaning no icon.
        switch (iconKind)
        {
            case BeanInfo.ICON_COLOR_16x16:
                im = loadImage("FieldAxisMapColor16x16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                im = loadImage("FieldAxisMapColor32x32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                im = loadImage("FieldAxisMapMono16x16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                im = loadImage("FieldAxisMapMono32x32.gif");
                break;
            default:
                im = null;
                break;
        }
        return im;        
    }
}

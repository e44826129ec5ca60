/*
 * Supplies JavaBeans introspection metadata for TreeInfo, so builder tools see one property and up
 * to four icons. The property list holds only the write-only "inputField", wired to setInputField.
 * Icons are picked by the requested kind and loaded by file name through SimpleBeanInfo.loadImage,
 * relative to this class.
 */
package com.zalnono.openviz3.io;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
* Beaninfo class for class TreeInfo
*/
public class TreeInfoBeanInfo extends SimpleBeanInfo 
{
    //
    //
    // OVERRIDDEN METHODS
    //
    //
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try 
        {
            // Passing null as the read method makes the property write-only; the constructor
            // throws IntrospectionException if TreeInfo lacks a matching setInputField.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField",treeInfoClass,null,"setInputField");
            inputField.setShortDescription("The input field source");

            return new PropertyDescriptor[]
            {
                inputField
            };
        }
        catch (Exception ex) 
        {
            // A failed descriptor is reported on stderr and rethrown as an Error, so introspection
            // stops instead of returning an empty property list.
            System.err.println("BeanInfo property mismatch for " + treeInfoClass.getName());
            throw new Error(ex.toString());
        }
    }

    @Override
    public Image getIcon(int iconKind) 
    {
        switch(iconKind)
        {
            case java.beans.BeanInfo.ICON_COLOR_16x16:
                return loadImage("TreeInfoColor16x16.gif");                
            case java.beans.BeanInfo.ICON_COLOR_32x32:
                return loadImage("TreeInfoColor32x32.gif");
            case java.beans.BeanInfo.ICON_MONO_16x16:
                return loadImage("TreeInfoMono16x16.gif");
            case java.beans.BeanInfo.ICON_MONO_32x32:
                return loadImage("TreeInfoMono32x32.gif");
            // Any other icon kind returns null, meaning no icon is offered for it.
            default:
                return null;
        }
    }
    //
    //
    // PRIVATE CONSTANTS
    //
    //
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private static final Class<TreeInfo> treeInfoClass  =  TreeInfo.class;
}

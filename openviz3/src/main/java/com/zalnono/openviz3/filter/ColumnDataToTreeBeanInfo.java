/*
 * Describes ColumnDataToTree to JavaBeans tools. getPropertyDescriptors publishes six properties
 * by name and accessor. getIcon maps each of the four standard icon kinds to an image file loaded
 * beside this class.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This is the beaninfo class for the {@link ColumnDataToTree} data object.  It describes the
 * properties and icons of that object.
 */
public class ColumnDataToTreeBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = "Copyright 1997-2001 Example Vendor";


    /** object of the bean class associated with this BeanInfo class */
    private static final Class<ColumnDataToTree> beanClass =  ColumnDataToTree.class;

    /** Implement property descriptors */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try {
            // Write-only: the reader is null, so tools can set the input source but never read it
            // back.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field source");
            
            // Read-only, since the writer is null; outputAxisMap below is read-only in the same
            // way.
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            outputField.setShortDescription("The output field source");

            PropertyDescriptor outputAxisMap = new PropertyDescriptor("outputAxisMap", beanClass, "getOutputAxisMap", null);

            // The two-argument form finds the getter and setter by JavaBeans naming, here
            // getAddTreeLevelLabels and setAddTreeLevelLabels; if either is missing,
            // IntrospectionException is raised.
            PropertyDescriptor addTreeLevelLabels = new PropertyDescriptor("addTreeLevelLabels", beanClass);

            PropertyDescriptor includeEmptyBins = new PropertyDescriptor("includeEmptyBins", beanClass);

            PropertyDescriptor TreeLayout = new PropertyDescriptor("treeLayout", beanClass);

            PropertyDescriptor rtn[] = {inputField, outputField, outputAxisMap, 
                addTreeLevelLabels, includeEmptyBins, TreeLayout};
            
            return rtn;
        }
        catch(IntrospectionException e) {
            // Any descriptor naming a method the bean lacks ends up here, and the mismatch becomes
            // an unchecked Error, so no partial array is ever returned.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(e.toString());
        }
    }
        
    /** Return the icon bitmap for the associated object */
    @Override
    public Image getIcon(int iconKind)
    {
        // loadImage resolves the name relative to this class, and any other icon kind falls
        // through to the null return.
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16: {
                return loadImage("ColumnDataToTreeColor16x16.gif");
            }
            case BeanInfo.ICON_COLOR_32x32: {
                return loadImage("ColumnDataToTreeColor32x32.gif");
            }
            case BeanInfo.ICON_MONO_16x16: {
                return loadImage("ColumnDataToTreeMono16x16.gif");
            }
            case BeanInfo.ICON_MONO_32x32: {
                return loadImage("ColumnDataToTreeMono32x32.gif");
            }
        }
        return null;
    }
}

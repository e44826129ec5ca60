/*
 * Describes the BinStatistics bean to JavaBeans introspection. getPropertyDescriptors returns a
 * fixed list of nine properties, some restricted to write-only or read-only access. getIcon maps
 * each of the four standard icon kinds to a GIF loaded relative to this class.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *
 * Description: The BeanInfo class describes a summary of information about a class.
 *
 */
public class BinStatisticsBeanInfo extends SimpleBeanInfo
{

    /**
     * Defines the copyright for the module.
     */
    private static final String copyright = "Copyright 1997-2001 Example Vendor";
    
    // bean classes for which this beanInfo applies
    private static final Class<BinStatistics> beanClass = BinStatistics.class;
    
    /**
     * Return the set of properties supported by the bean.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Each PropertyDescriptor constructor checks that the named accessors exist on
        // BinStatistics with matching types, so renaming a method there without updating it here
        // throws IntrospectionException.
        try {
            // inputField
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            // inputField was built with a null read method, so it is write-only and only
            // setInputField is required.
            inputField.setShortDescription("The input field source");

            // outputField
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            // A null write method makes outputField read-only: the result can be read but never
            // assigned.
            outputField.setShortDescription("The output field source");

            // outputFieldType
            PropertyDescriptor outputFieldType = new PropertyDescriptor("outputFieldType", beanClass);

            // xBinIndex
            PropertyDescriptor xBinIndex = new PropertyDescriptor("xBinIndex", beanClass);

            // yBinIndex
            PropertyDescriptor yBinIndex = new PropertyDescriptor("yBinIndex", beanClass);
            
            // zBinIndex
            PropertyDescriptor zBinIndex = new PropertyDescriptor("zBinIndex", beanClass);

            // Only setXAxisMap, setYAxisMap and setZAxisMap are looked up, so the axis maps are
            // write-only. The two-argument descriptors above need both a getter and a setter, for
            // example getXBinIndex and setXBinIndex, because the first letter of the property name
            // is capitalised.
            PropertyDescriptor xAxisMap = new PropertyDescriptor("xAxisMap", beanClass, null, "setXAxisMap");            
            PropertyDescriptor yAxisMap = new PropertyDescriptor("yAxisMap", beanClass, null, "setYAxisMap");            
            PropertyDescriptor zAxisMap = new PropertyDescriptor("zAxisMap", beanClass, null, "setZAxisMap");            
    
            // Returning a non-null array makes introspection report only these properties, so any
            // other accessors on BinStatistics stay hidden.
            PropertyDescriptor[] returnPropDesc = {inputField, outputField, outputFieldType, xBinIndex, yBinIndex, zBinIndex,
                    xAxisMap, yAxisMap, zAxisMap};
                            
            return returnPropDesc;
        }
        catch (IntrospectionException exception) {
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            // getPropertyDescriptors cannot declare checked exceptions, so the failure becomes an
            // unchecked Error carrying the exception's text.
            throw new Error(exception.toString());
        }
    }

    /**
     * Return the an image of appropriate type for the bean class.
     */
    @Override
    public java.awt.Image getIcon(int iconType)
    {
        // loadImage resolves each name as a resource beside this class and yields null if it is
        // absent; unknown icon kinds also return null.
        switch (iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("BinStatisticsColor16x16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("BinStatisticsColor32x32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("BinStatisticsMono16x16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("BinStatisticsMono32x32.gif");
            default:
                return null;
        }
    }
}

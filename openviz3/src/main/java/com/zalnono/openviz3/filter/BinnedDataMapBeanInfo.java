/*
 * Describes the BinnedDataMap bean to JavaBeans introspection. getPropertyDescriptors returns
 * fourteen properties: inputField is write-only, outputDataMap is read-only, and the rest need
 * both a getter and a setter. getIcon returns the matching GIF for each standard icon kind, or
 * null for any other kind.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *
 * Description: The BeanInfo class describes a summary of information about a class.
 *
 */
public class BinnedDataMapBeanInfo extends SimpleBeanInfo
{

    /**
     * Defines the copyright for the module.
     */
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    
    // bean classes for which this beanInfo applies
    private static final Class<BinnedDataMap> beanClass = BinnedDataMap.class;
    
    /**
     * Return the set of properties supported by the bean.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Every descriptor is built eagerly, so one missing or mistyped accessor on BinnedDataMap
        // makes the whole list fail rather than just omitting that property.
        try {
            // A null read method means only setInputField must exist.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            // A null write method means only getOutputDataMap must exist, so the output cannot be
            // assigned.
            PropertyDescriptor outputDataMap = new PropertyDescriptor("outputDataMap", beanClass, "getOutputDataMap", null);
            PropertyDescriptor defaultValue = new PropertyDescriptor("defaultValue", beanClass);
            PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection", beanClass);
            PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
            PropertyDescriptor extentsArrayIndex = new PropertyDescriptor("extentsArrayIndex", beanClass);
            PropertyDescriptor minExtent = new PropertyDescriptor("minExtent", beanClass);
            PropertyDescriptor maxExtent = new PropertyDescriptor("maxExtent", beanClass);
            PropertyDescriptor binMapping = new PropertyDescriptor("binMapping", beanClass);
            PropertyDescriptor outOfRangeBehavior = new PropertyDescriptor("outOfRangeBehavior", beanClass);
            // The variables are named outputLabel and outputUnit, but the properties are "label"
            // and "unit", so the accessors looked up are getLabel/setLabel and getUnit/setUnit.
            PropertyDescriptor outputLabel = new PropertyDescriptor("label", beanClass);
            PropertyDescriptor outputUnit = new PropertyDescriptor("unit", beanClass);
            PropertyDescriptor boundsIntervalBehavior = new PropertyDescriptor("boundsIntervalBehavior", beanClass);
            PropertyDescriptor outerOpenBoundBehavior = new PropertyDescriptor("outerOpenBoundBehavior", beanClass);
            
            // The property list here omits some BinnedDataMapPropertyEnum entries, such as
            // DESTINATION_VALUES and SOURCE_BOUNDS, so introspection does not expose them.
            PropertyDescriptor[] returnPropDesc = {inputField, outputDataMap, defaultValue, dataCollection,
                    cellSetIndex, extentsArrayIndex, minExtent, maxExtent, binMapping, outOfRangeBehavior,
                    outputLabel, outputUnit, boundsIntervalBehavior, outerOpenBoundBehavior};
                            
            return returnPropDesc;
        }
        catch (Exception exception) {
            // Any Exception, not only IntrospectionException, ends up here.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            // The failure is rethrown as an unchecked Error holding only the exception's text.
            throw new Error(exception.toString());
        }
    }

    /**
     * Return the an image of appropriate type for the bean class.
     */
    @Override
    public java.awt.Image getIcon(int iconType)
    {
        // Each icon kind maps to a GIF resource beside this class; loadImage yields null if the
        // file is missing.
        switch (iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("BinnedDataMapColor16x16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("BinnedDataMapColor32x32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("BinnedDataMapMono16x16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("BinnedDataMapMono32x32.gif");
            default:
                return null;
        }
    }
}

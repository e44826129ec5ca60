/*
 * Describes LinearAxisMap to JavaBeans introspection with sixteen explicit property descriptors
 * and a GIF icon per standard icon kind. They cover the start and end values, identity, coordinate
 * bounds, data collection with array and cell-set indices and their process-all switches, label
 * and unit, padding and true extents. A write-only input field and a read-only output axis map are
 * also included. Each descriptor is checked against LinearAxisMap by reflection on every call, so
 * renaming an accessor there turns this method into an Error. LogAxisMapBeanInfo has the same
 * shape but adds base and has no identity.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A BeanInfo class for LinearAxisMap
 * 
 */
public class LinearAxisMapBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    
    // fields
    private static final Class<LinearAxisMap> beanClass = LinearAxisMap.class;
 
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] pds = null;
        try
        {
            // Collection
            PropertyDescriptor startValue = new PropertyDescriptor("startValue", beanClass);
            PropertyDescriptor endValue = new PropertyDescriptor("endValue", beanClass);
            PropertyDescriptor identity = new PropertyDescriptor("identity", beanClass);
            // The property names are minCoordinate and maxCoordinate, so the accessors looked up
            // are getMinCoordinate, setMinCoordinate and so on; the shorter local names matter
            // only inside this method.
            PropertyDescriptor minCoord = new PropertyDescriptor("minCoordinate", beanClass);
            PropertyDescriptor maxCoord = new PropertyDescriptor("maxCoordinate", beanClass);
            
            PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection", beanClass);
            PropertyDescriptor arrayIndex = new PropertyDescriptor("arrayIndex", beanClass);
            PropertyDescriptor processAllArrays = new PropertyDescriptor("processAllArrays", beanClass);
            PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
            PropertyDescriptor processAllCellSets = new PropertyDescriptor("processAllCellSets", beanClass);
            
            PropertyDescriptor label = new PropertyDescriptor("label", beanClass);
            PropertyDescriptor unit = new PropertyDescriptor("unit", beanClass);
            
            PropertyDescriptor coordinatePadding = new PropertyDescriptor("coordinatePadding", beanClass);
            PropertyDescriptor useTrueExtents = new PropertyDescriptor("useTrueExtents", beanClass);
            
            // Map
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field");
            // outputAxisMap names only a getter and is read-only to tools.
            PropertyDescriptor outputAxisMap = new PropertyDescriptor("outputAxisMap", beanClass, "getOutputAxisMap", null);
            
            // The array order is not the creation order: coordinatePadding and useTrueExtents are
            // built before the map pair but listed after it.
            pds = new PropertyDescriptor[] {
                // Collection
                startValue, endValue, identity, minCoord, maxCoord, 
                dataCollection, arrayIndex, processAllArrays, cellSetIndex, processAllCellSets,
                label, unit, 
                // Map
                inputField, outputAxisMap, 
                // Other
                coordinatePadding, useTrueExtents
            };       
        }
        catch(Exception e)
        {
            // The catch takes any Exception, not just IntrospectionException, so a runtime failure
            // while building descriptors is also logged with the class name and rethrown as an
            // Error.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(e.toString());
        }     
        return pds;
    }
     
    public Image getIcon(int iconKind)
    {
        Image im = null;
        switch (iconKind)
        {
            case BeanInfo.ICON_COLOR_16x16:
                im = loadImage("LinearAxisMapColor16x16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                im = loadImage("LinearAxisMapColor32x32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                im = loadImage("LinearAxisMapMono16x16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                im = loadImage("LinearAxisMapMono32x32.gif");
                break;
            default:
                im = null;
                break;
        }
        return im;        
    }
}

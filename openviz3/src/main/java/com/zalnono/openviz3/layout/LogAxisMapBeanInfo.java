/*
 * Describes LogAxisMap to JavaBeans introspection with sixteen explicit property descriptors and a
 * GIF icon per standard icon kind. They cover the start and end values, coordinate bounds, data
 * collection with array and cell-set indices and their process-all switches, label, unit, base and
 * padding. A write-only input field, a read-only output axis map and true extents complete the
 * list. Every descriptor is resolved against LogAxisMap by reflection on each call, so a missing
 * accessor ends the call in an Error. Unlike LinearAxisMapBeanInfo, it lists base and has no
 * identity property.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A BeanInfo class for LogAxisMap
 * 
 */
public class LogAxisMapBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    
    // fields
    private static final Class<LogAxisMap> beanClass = LogAxisMap.class;
 
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] pds = null;
        try
        {
            // Collection
            PropertyDescriptor startValue = new PropertyDescriptor("startValue", beanClass);
            PropertyDescriptor endValue = new PropertyDescriptor("endValue", beanClass);
            // The descriptors are named minCoordinate and maxCoordinate, so those names, not
            // minCoord, decide which accessors must exist.
            PropertyDescriptor minCoord = new PropertyDescriptor("minCoordinate", beanClass);
            PropertyDescriptor maxCoord = new PropertyDescriptor("maxCoordinate", beanClass);
            
            PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection", beanClass);
            PropertyDescriptor arrayIndex = new PropertyDescriptor("arrayIndex", beanClass);
            PropertyDescriptor processAllArrays = new PropertyDescriptor("processAllArrays", beanClass);
            PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
            PropertyDescriptor processAllCellSets = new PropertyDescriptor("processAllCellSets", beanClass);
            
            PropertyDescriptor label = new PropertyDescriptor("label", beanClass);
            PropertyDescriptor unit = new PropertyDescriptor("unit", beanClass);
            
            // base uses the same name-derived lookup, so LogAxisMap must offer both getBase and
            // setBase.
            PropertyDescriptor base = new PropertyDescriptor("base", beanClass);
            PropertyDescriptor coordinatePadding = new PropertyDescriptor("coordinatePadding", beanClass);
            PropertyDescriptor useTrueExtents = new PropertyDescriptor("useTrueExtents", beanClass);
            
            // Map
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field");
            // A null writer makes outputAxisMap read-only to tools.
            PropertyDescriptor outputAxisMap = new PropertyDescriptor("outputAxisMap", beanClass, "getOutputAxisMap", null);
            
            // base and coordinatePadding sit before the map pair and useTrueExtents after it, so
            // this order differs from LinearAxisMapBeanInfo.
            pds = new PropertyDescriptor[] {
                // Collection
                startValue, endValue, minCoord, maxCoord, 
                dataCollection, arrayIndex, processAllArrays, cellSetIndex, processAllCellSets,
                label, unit, 
                base, coordinatePadding,
                // Map
                inputField, outputAxisMap,

                // Other
                useTrueExtents
            };       
        }
        catch(Exception e)
        {
            // Any Exception, not only IntrospectionException, is logged with the class name and
            // rethrown as an Error, so this method never hands back a partial or null list.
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
                im = loadImage("LogAxisMapColor16x16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                im = loadImage("LogAxisMapColor32x32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                im = loadImage("LogAxisMapMono16x16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                im = loadImage("LogAxisMapMono32x32.gif");
                break;
            default:
                im = null;
                break;
        }
        return im;        
    }
}

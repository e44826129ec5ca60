/*
 * Describes GridContainer to JavaBeans introspection with nine explicit property descriptors and a
 * GIF icon per standard icon kind. The grid shape, algorithm, weights, cell offset, ordering,
 * master child and workbox matching are each resolved against beanClass on every call. If a
 * required accessor is missing, the whole call ends in an Error rather than in a partial list.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A BeanInfo class for GridContainer
 * 
 */
public class GridContainerBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    
    // fields
    private static final Class<GridContainer> beanClass = GridContainer.class;
 
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] pds = null;
        try
        {
        	// Except for the two weight properties, every descriptor here uses the name-derived
        	// constructor, so GridContainer needs both a getter (is or get) and a setter for each
        	// name, for example getNumRows and setNumRows.
        	PropertyDescriptor numRows = new PropertyDescriptor("numRows", beanClass);
        	PropertyDescriptor numColumns = new PropertyDescriptor("numColumns", beanClass);
        	PropertyDescriptor algorithm = new PropertyDescriptor("algorithm", beanClass);
        	// rowWeights and columnWeights pass null as the reader and name only a setter, so bean
        	// tools can write the weights but not read them.
        	PropertyDescriptor rowWeights = new PropertyDescriptor("rowWeights", beanClass, null, "setRowWeights");
        	PropertyDescriptor columnWeights = new PropertyDescriptor("columnWeights", beanClass, null, "setColumnWeights");
        	PropertyDescriptor cellOffset = new PropertyDescriptor("cellOffset", beanClass);
        	PropertyDescriptor gridOrder = new PropertyDescriptor("gridOrder", beanClass);
        	PropertyDescriptor masterChild = new PropertyDescriptor("masterChild", beanClass);
        	PropertyDescriptor matchingWorkbox = new PropertyDescriptor("matchingWorkbox", beanClass);
            
            pds = new PropertyDescriptor[] {
            	numRows, numColumns, algorithm, rowWeights, columnWeights, cellOffset, 
            	gridOrder, masterChild, matchingWorkbox
            };       
        }
        catch(IntrospectionException e)
        {
            // Any failed lookup is reported on standard error with the bean class name and
            // rethrown as an Error, so pds is never returned null from this method.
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
                im = loadImage("GridContainerColor16x16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                im = loadImage("GridContainerColor32x32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                im = loadImage("GridContainerMono16x16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                im = loadImage("GridContainerMono32x32.gif");
                break;
            default:
                im = null;
                break;
        }
        return im;        
    }
}

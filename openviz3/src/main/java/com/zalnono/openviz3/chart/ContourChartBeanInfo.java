/*
 * Describes the ContourChart class to JavaBeans introspection. getPropertyDescriptors builds one
 * descriptor for each property that containers should expose, and getIcon maps the four standard
 * icon kinds to image resources. If any descriptor cannot be built, the whole call fails with an
 * Error after a message is written to standard error.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The ContourChartBeanInfo class is utilized by JavaBean container
 * applications to extract information about ContourChart plot bean
 * class interfaces.
 */
public class ContourChartBeanInfo extends SimpleBeanInfo {

    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    /**
     * Every descriptor below introspects this class, so each named accessor must exist on
     * ContourChart.
     */
    private static final Class<ContourChart> beanClass =
        com.zalnono.openviz3.chart.ContourChart.class;

    /**
     * Gets the component bean properties.
     * @return a list of property descriptors for the exposed bean component properties.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // A null read method and an explicit setter make inputField a write-only property.
            PropertyDescriptor InputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
	        // The two-argument form derives the accessors from the property name by bean naming
	        // rules (get or is, and set, with the name capitalized), and it throws if either
	        // accessor is absent.
	        PropertyDescriptor NodeDataIndex = new PropertyDescriptor("nodeDataIndex", beanClass); 
            PropertyDescriptor MinLevel = new PropertyDescriptor("minLevel", beanClass); 
            PropertyDescriptor MaxLevel = new PropertyDescriptor("maxLevel", beanClass); 
            PropertyDescriptor NumLevels = new PropertyDescriptor("numLevels", beanClass); 
            PropertyDescriptor Levels = new PropertyDescriptor("levels", beanClass); 
            PropertyDescriptor ShowCurves = new PropertyDescriptor("showCurves", beanClass); 
            PropertyDescriptor ShowRegions = new PropertyDescriptor("showRegions", beanClass); 
            PropertyDescriptor ShowLabels = new PropertyDescriptor("showLabels", beanClass); 
            PropertyDescriptor ShowGrid = new PropertyDescriptor("showGrid", beanClass); 
            PropertyDescriptor LabelSpacing = new PropertyDescriptor("labelSpacing", beanClass); 
            PropertyDescriptor LabelSize = new PropertyDescriptor("labelSize", beanClass); 
            // A null write method makes these last three properties read-only.
            PropertyDescriptor ContourLabelsAttributes = new PropertyDescriptor("contourLabelsAttributes", beanClass, "getContourLabelsAttributes", null); 
            PropertyDescriptor ContourTickAttributes = new PropertyDescriptor("contourTickAttributes", beanClass, "getContourTickAttributes", null); 
            PropertyDescriptor AlgorithmModule = new PropertyDescriptor("algorithmModule", beanClass, "getAlgorithmModule", null); //$NON-NLS-1$
            

            // Containers see the properties in the order of this array.
            PropertyDescriptor[] rv = {
                 InputField, NodeDataIndex, MinLevel, MaxLevel, NumLevels, Levels, ShowCurves, ShowRegions, ShowLabels, ShowGrid, LabelSpacing, LabelSize, ContourLabelsAttributes, ContourTickAttributes, AlgorithmModule //$NON-NLS-1$
            };
            return rv;
        }
        catch (Exception exc) {
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            // Rethrowing as an Error keeps only the exception's message text, so the cause's stack
            // trace is lost.
            throw new java.lang.Error(exc.toString());
        }
    }

    /**
     * Resources are loaded relative to this class by SimpleBeanInfo.loadImage. Any other icon
     * kind, or a missing file, yields null, which means no icon.
     */
    public Image getIcon(int iconType) {
        switch ( iconType ) {
             case BeanInfo.ICON_COLOR_16x16:
	            return loadImage("ContourChartColor16x16.gif");
	         case BeanInfo.ICON_COLOR_32x32:
	            return loadImage("ContourChartColor32x32.gif");
	         case BeanInfo.ICON_MONO_16x16:
	            return loadImage("ContourChartMono16x16.gif");
	         case BeanInfo.ICON_MONO_32x32:
	            return loadImage("ContourChartMono32x32.gif");
        }
        return null;
    }
}

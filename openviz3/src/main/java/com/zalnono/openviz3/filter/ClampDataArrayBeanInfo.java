package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <b>BeanInfo</b> component for the <b>ClampDataArray</b> filter. This class provides information for Bean Builder tools.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ClampDataArrayBeanInfo extends SimpleBeanInfo {
    /** Copyright declaration */
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Corp"; //$NON-NLS-1$

    // Every descriptor below is resolved against this class, so a property name without a matching
    // accessor on it makes that constructor throw.
    private static final Class<ClampDataArray> _beanClass = ClampDataArray.class;

    /**
     * Method to return the property descriptors for the ClampDataArray class.
     * @return Property information
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Write-only: the null getter name means a builder tool can set the input but never
            // read it back.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", _beanClass, null, "setInputField"); //$NON-NLS-1$ //$NON-NLS-2$
            inputField.setShortDescription("The input field source"); //$NON-NLS-1$

            // Read-only: the output is produced by the filter, so no setter is named.
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", _beanClass, "getOutputField", null); //$NON-NLS-1$ //$NON-NLS-2$
            outputField.setShortDescription("The output field source"); //$NON-NLS-1$

            // The two-argument form looks up isX or getX and setX by the standard naming rule, so
            // both accessors must exist.
            PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection", _beanClass); //$NON-NLS-1$

            PropertyDescriptor arrayIndex = new PropertyDescriptor("arrayIndex", _beanClass); //$NON-NLS-1$
            PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", _beanClass); //$NON-NLS-1$
            PropertyDescriptor processAllArrays = new PropertyDescriptor("processAllArrays", _beanClass); //$NON-NLS-1$
            PropertyDescriptor processAllCellSets = new PropertyDescriptor("processAllCellSets", _beanClass); //$NON-NLS-1$
            PropertyDescriptor minValue = new PropertyDescriptor("minValue", _beanClass); //$NON-NLS-1$
            PropertyDescriptor maxValue = new PropertyDescriptor("maxValue", _beanClass); //$NON-NLS-1$

            PropertyDescriptor[] properties = new PropertyDescriptor[]{inputField, outputField, dataCollection, //
                    arrayIndex, cellSetIndex, //
                    processAllArrays, processAllCellSets, //
                    minValue, maxValue,};
            return properties;
        } catch (Exception exception) {
            // Any introspection failure is printed and rethrown as an Error, so a renamed accessor
            // fails on first use instead of silently dropping a property.
            System.err.println("BeanInfo property mismatch for " + _beanClass.getName()); //$NON-NLS-1$
            throw new Error(exception.toString());
        }
    }

    /**
     * Method to return the icon used for the ClampDataArray class.
     * 
     * @param iconType Identifies the type of icon to return.
     * 
     * @return Icon
     */
    @Override
    public Image getIcon(int iconType) {
        // loadImage resolves the file name relative to this class, so the images must sit in the
        // same package.
        if (iconType == BeanInfo.ICON_COLOR_16x16) {
            return loadImage("ClampDataArrayColor16x16.gif"); //$NON-NLS-1$
        }
        if (iconType == BeanInfo.ICON_COLOR_32x32) {
            return loadImage("ClampDataArrayColor32x32.gif"); //$NON-NLS-1$
        }
        if (iconType == BeanInfo.ICON_MONO_16x16) {
            return loadImage("ClampDataArrayMono16x16.gif"); //$NON-NLS-1$
        }
        if (iconType == BeanInfo.ICON_MONO_32x32) {
            return loadImage("ClampDataArrayMono32x32.gif"); //$NON-NLS-1$
        }
        // Null tells the tool that no icon of this kind is provided.
        return null;
    }
}

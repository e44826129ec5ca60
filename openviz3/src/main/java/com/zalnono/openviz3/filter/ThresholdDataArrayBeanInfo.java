/*
 * Supplies JavaBeans introspection metadata for ThresholdDataArray: a fixed set of property
 * descriptors and four icon images. getPropertyDescriptors resolves accessor methods on beanClass,
 * and a lookup failure for any of them makes the whole call fail with an Error instead of
 * returning a partial array. inputField is exposed as write-only and outputField as read-only. The
 * other eight properties rely on the standard getter and setter naming. getIcon maps each standard
 * icon kind to a GIF that loadImage resolves relative to this class.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** 
 * Bean Information for ThresholdDataArray
 */
public class ThresholdDataArrayBeanInfo extends SimpleBeanInfo
{
    //== Public Member Functions ============================================================

    /**
     * Return property descriptors for this bean.
     * @see java.beans.BeanInfo#getPropertyDescriptors()
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Each PropertyDescriptor constructor throws IntrospectionException when a named or
        // conventionally named accessor does not exist on beanClass, so a renamed or removed
        // accessor surfaces here.
        try 
        {
            // A null read method name with only "setInputField" makes this property write-only to
            // builder tools.
            PropertyDescriptor inputField = new PropertyDescriptor(
                                                "inputField", 
                                                beanClass,
                                                null,
                                                "setInputField");
            inputField.setShortDescription("The input field source");

            // The reverse of inputField: only "getOutputField" is given, so tools can read this
            // property but never set it.
            PropertyDescriptor outputField = new PropertyDescriptor(
                                                "outputField", 
                                                beanClass,
                                                "getOutputField",
                                                null);
            outputField.setShortDescription("The output field source");

            // The two-argument form derives the accessor names from the property name (isX or
            // getX, and setX), so both methods must exist under exactly those names.
            PropertyDescriptor dataCollection = new PropertyDescriptor(
                                                "dataCollection", 
                                                beanClass);

            PropertyDescriptor arrayIndex = new PropertyDescriptor(
                                                "arrayIndex", 
                                                beanClass);

            PropertyDescriptor checkArrayIndex = new PropertyDescriptor(
                                                "checkArrayIndex", 
                                                beanClass);

            PropertyDescriptor cellSetIndex = new PropertyDescriptor(
                                                "cellSetIndex", 
                                                beanClass);

            PropertyDescriptor processAllArrays = new PropertyDescriptor(
                                                "processAllArrays", 
                                                beanClass);

            PropertyDescriptor processAllCellSets = new PropertyDescriptor(
                                                "processAllCellSets", 
                                                beanClass);

            PropertyDescriptor minValue = new PropertyDescriptor(
                                                "minValue", 
                                                beanClass);

            PropertyDescriptor maxValue = new PropertyDescriptor(
                                                "maxValue", 
                                                beanClass);

            // Only these ten properties are advertised. Any other public accessor on
            // ThresholdDataArray stays hidden from introspection, because explicit descriptors are
            // returned.
            return new PropertyDescriptor[] {   inputField,
                                                outputField,
                                                dataCollection, 
                                                arrayIndex, 
                                                checkArrayIndex, 
                                                cellSetIndex, 
                                                processAllArrays,
                                                processAllCellSets,
                                                minValue,
                                                maxValue };
       }
        catch(Exception e) 
        {
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            // The checked introspection failure is rethrown as an unchecked Error, keeping the
            // overridden signature free of throws clauses. Callers never receive null from this
            // method.
            throw new Error(e.toString());
        }
    }

    /**
     * Return the icon for this bean.
     * @see java.beans.BeanInfo#getIcon(int)
     */
    @Override 
    public Image getIcon(int iconKind) 
    {
        // The four cases cover the BeanInfo icon constants.
        switch (iconKind) 
        {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("ThresholdDataArrayColor16x16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("ThresholdDataArrayColor32x32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("ThresholdDataArrayMono16x16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("ThresholdDataArrayMono32x32.gif");
        }
        // Any other iconKind value falls through to null, which under the BeanInfo contract means
        // no icon is available.
        return null;
    }

    //== Constants ==========================================================================

    private static final String copyrightNotice   = "Copyright 1997-2012 Example Vendor";

    //== Attributes =========================================================================

    private static final Class<ThresholdDataArray>  beanClass = com.zalnono.openviz3.filter.ThresholdDataArray.class;

}// End of ThresholdDataArrayBeanInfo class

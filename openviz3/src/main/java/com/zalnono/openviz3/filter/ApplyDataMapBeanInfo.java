/*
 * Describes ApplyDataMap to JavaBeans tools: the nine properties a builder may expose and the
 * icons shown for it. Each descriptor binds a property name to ApplyDataMap accessor methods, so
 * renaming or removing one of them makes introspection fail, and the catch turns that into an
 * Error.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ApplyDataMapBeanInfo extends SimpleBeanInfo
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

    private final static Class<ApplyDataMap> beanClass = ApplyDataMap.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // A null read method makes inputField write-only, because ApplyDataMap binds its input
            // sources through setters alone.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field source");
            PropertyDescriptor inputDataMap = new PropertyDescriptor("inputDataMap", beanClass, null, "setInputDataMap");
            // Read-only: the field the component produces, with no setter.
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            outputField.setShortDescription("The output field source");
            // The two-argument form finds the accessors by naming convention, for example
            // getArrayIndex and setArrayIndex for arrayIndex.
            PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection", beanClass);
            PropertyDescriptor arrayIndex = new PropertyDescriptor("arrayIndex", beanClass);
            PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
            PropertyDescriptor processAllArrays = new PropertyDescriptor("processAllArrays", beanClass);
            PropertyDescriptor processAllCellSets = new PropertyDescriptor("processAllCellSets", beanClass);
            PropertyDescriptor dataTag = new PropertyDescriptor("dataTag", beanClass);

            PropertyDescriptor[] result = new PropertyDescriptor[] { inputField, inputDataMap, outputField, dataCollection,
                    arrayIndex, cellSetIndex, processAllArrays, processAllCellSets, dataTag };
            return result;
        }
        catch (Exception e)
        {
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            // A missing accessor is a build error in the bean class, so it is rethrown instead of
            // being hidden.
            throw new Error(e.toString());
        }
    }

    @Override
    public Image getIcon(int iconType)
    {
        switch (iconType)
        {
            case ICON_COLOR_16x16:
                return loadImage("ApplyDataMapColor16x16.gif");
            case ICON_COLOR_32x32:
                return loadImage("ApplyDataMapColor32x32.gif");
            case ICON_MONO_16x16:
                return loadImage("ApplyDataMapMono16x16.gif");
            case ICON_MONO_32x32:
                return loadImage("ApplyDataMapMono32x32.gif");
        }
        // Any other icon type gets no image.
        return null;
    }
}

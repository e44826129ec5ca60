/*
 * Describes DiscreteDataMap to JavaBeans builder tools. getPropertyDescriptors lists eleven
 * properties with their accessor methods, and getIcon returns a GIF for each of the four standard
 * icon kinds. The two methods are independent and keep no state beyond the cached class reference.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
* Bean info class for DiscreteDataMap
*/
public class DiscreteDataMapBeanInfo extends SimpleBeanInfo
{
    /** Copyright string */
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

    /**
     * Class object that every descriptor is built against; introspection resolves the accessor
     * names on it.
     */
    private static final Class<DiscreteDataMap> dataMapClass = DiscreteDataMap.class;

    /** Constructor */
    public DiscreteDataMapBeanInfo()
    {
    }

    /**
     * Builds new descriptors on each call, and the array order is the order in which tools list
     * the properties. One accessor that cannot be found aborts the whole list.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Write-only: a null read method name means no getter, so tools can set the input but
            // not read it back.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField",
                                                                   dataMapClass, null,
                                                                   "setInputField");
            // Read-only: only getOutputDataMap is named, and the null write name leaves no setter.
            PropertyDescriptor outputDataMap = new PropertyDescriptor("outputDataMap",
                                                                      dataMapClass,
                                                                      "getOutputDataMap",
                                                                      null);
            // The two-argument form finds accessors by naming convention, so "defaultValue" needs
            // getDefaultValue and setDefaultValue on the class, or an IntrospectionException is
            // thrown.
            PropertyDescriptor defaultValue = new PropertyDescriptor("defaultValue",
                                                                     dataMapClass);
            PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection",
                                                                       dataMapClass);
            PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex",
                                                                     dataMapClass);
            PropertyDescriptor sourceValuesIndex = new PropertyDescriptor("sourceValuesIndex",
                                                                          dataMapClass);
            PropertyDescriptor destinationValuesIndex = new PropertyDescriptor("destinationValuesIndex",
                                                                               dataMapClass);
            PropertyDescriptor label = new PropertyDescriptor("label",
                                                              dataMapClass);
            PropertyDescriptor unit = new PropertyDescriptor("unit",
                                                             dataMapClass);
            // Same convention, except that for a boolean property the read method may also be
            // isIgnoreSourceNulls.
            PropertyDescriptor ignoreSourceNulls = new PropertyDescriptor("ignoreSourceNulls",
                                                                          dataMapClass);
            PropertyDescriptor orderStyle = new PropertyDescriptor("orderStyle",
                                                                   dataMapClass);

            return new PropertyDescriptor[] {inputField, outputDataMap,
                                             defaultValue, dataCollection,
                                             cellSetIndex, sourceValuesIndex,
                                             destinationValuesIndex, label,
                                             unit, ignoreSourceNulls, orderStyle};
        }
        catch (Exception e)
        {
            // Names the class in the message, then rethrows as an Error carrying only the
            // exception's text. A descriptor mismatch therefore fails outright instead of yielding
            // a partial list.
            System.err.println("BeanInfo property mismatch for " + dataMapClass.getName());
            throw new Error(e.toString());
        }
    }

    public Image getIcon(int iconSize)
    {
        // Sizes other than the four BeanInfo icon constants fall through to null, meaning no icon.
        switch (iconSize)
        {
            case ICON_COLOR_16x16:
                // loadImage resolves the file as a resource relative to this class and returns
                // null when it is absent.
                return loadImage("DiscreteDataMapColor16x16.gif");

            case ICON_COLOR_32x32:
                return loadImage("DiscreteDataMapColor32x32.gif");

            case ICON_MONO_16x16:
                return loadImage("DiscreteDataMapMono16x16.gif");

            case ICON_MONO_32x32:
                return loadImage("DiscreteDataMapMono32x32.gif");
        }

        return null;
    }
}

/*
 * Exposes ExtractLeaves to bean tools as two properties, a write-only input field and a read-only
 * output field. It also returns a GIF icon for each standard icon size.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
* Bean info class for ExtractLeaves
*/
public class ExtractLeavesBeanInfo extends SimpleBeanInfo
{
    /**
     * Copyright string
     */
    private static final String copyrightNotice = "Copyright 1997-2001 Example Corp";

    private static final Class<ExtractLeaves> extractLeavesClass = ExtractLeaves.class;

    /**
     * Constructor
     */
    public ExtractLeavesBeanInfo()
    {
    }

    /**
     * Descriptors are rebuilt on every call. Each one names a single accessor and passes null for
     * the other, so inputField uses only setInputField and outputField only getOutputField.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // inputField property
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", extractLeavesClass,
                                                                   null, "setInputField");
            inputField.setShortDescription("The input field source");

            // outputField property
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", extractLeavesClass,
                                                                    "getOutputField", null);
            outputField.setShortDescription("The output field source");

            return new PropertyDescriptor[] { inputField, outputField };
        }
        catch (IntrospectionException e)
        {
            // A name that does not resolve on ExtractLeaves is reported on stderr and turned into
            // an Error carrying only the exception's text.
            System.err.println("BeanInfo property mismatch for " + extractLeavesClass.getName());
            throw new Error(e.toString());
        }
    }

    public Image getIcon(int iconSize)
    {
        switch (iconSize)
        {
            case ICON_COLOR_16x16 :
                return loadImage("ExtractLeavesColor16x16.gif");
            case ICON_COLOR_32x32 :
                return loadImage("ExtractLeavesColor32x32.gif");
            case ICON_MONO_16x16 :
                return loadImage("ExtractLeavesMono16x16.gif");
            case ICON_MONO_32x32 :
                return loadImage("ExtractLeavesMono32x32.gif");
        }

        // Reached for any size other than the four BeanInfo icon constants.
        return null;
    }
}

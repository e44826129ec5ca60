/*
 * Describes TagDataArray to JavaBeans tools: its eight properties, with descriptions for the two
 * field sources, and one icon per standard icon kind. Each descriptor is bound reflectively to
 * methods of TagDataArray, so a renamed or missing accessor fails when the descriptors are built.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TagDataArrayBeanInfo extends SimpleBeanInfo
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    private static final Class<TagDataArray> beanClass = TagDataArray.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // A null read method makes inputField write-only, because TagDataArray offers
            // setInputField but no getter; outputField below is the reverse.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field source");

            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            outputField.setShortDescription("The output field source");

            // The two-argument form finds accessors by naming convention, so "arrayIndex" binds
            // getArrayIndex and setArrayIndex; for boolean properties it tries the "is" prefix
            // before "get".
            PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection", beanClass);
            PropertyDescriptor arrayIndex = new PropertyDescriptor("arrayIndex", beanClass);
            PropertyDescriptor processAllArrays = new PropertyDescriptor("processAllArrays", beanClass);
            PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
            PropertyDescriptor processAllCellSets = new PropertyDescriptor("processAllCellSets", beanClass);
            PropertyDescriptor dataTag = new PropertyDescriptor("dataTag", beanClass);

            PropertyDescriptor[] results = { inputField,
                                             outputField,
                                             dataCollection,
                                             arrayIndex,
                                             processAllArrays,
                                             cellSetIndex,
                                             processAllCellSets,
                                             dataTag};

            return results;
        }
        catch (Exception ex)
        {
            // Any accessor mismatch throws IntrospectionException above, and it is turned into an
            // Error so tools cannot go on with a partial property list.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(ex.toString());
        }
    }


    @Override
    public Image getIcon(int iconKind)
    {
        // loadImage resolves each gif relative to this class; unsupported kinds return null, which
        // means no icon.
        switch (iconKind)
        {
            case ICON_COLOR_16x16:
                return loadImage("TagDataArrayColor16x16.gif");
            case ICON_COLOR_32x32:
                return loadImage("TagDataArrayColor32x32.gif");
            case ICON_MONO_16x16:
                return loadImage("TagDataArrayMono16x16.gif");
            case ICON_MONO_32x32:
                return loadImage("TagDataArrayMono32x32.gif");
            default:
                return null;

        }
    }
}

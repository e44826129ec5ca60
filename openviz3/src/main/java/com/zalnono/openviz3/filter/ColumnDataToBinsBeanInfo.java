/*
 * Describes the ColumnDataToBins bean to JavaBeans introspection. getPropertyDescriptors lists its
 * editable properties with their accessors, and getIcon maps each standard icon kind to an image
 * resource. If any named accessor is missing on the bean class, the whole lookup fails with an
 * Error.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;

public class ColumnDataToBinsBeanInfo extends SimpleBeanInfo
{
    private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private final static Class<ColumnDataToBins> beanClass = ColumnDataToBins.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try {
            PropertyDescriptor pd;
            ArrayList<PropertyDescriptor> descList = new ArrayList<PropertyDescriptor>();

            // A null read method with a named setter makes inputField write-only to builder tools;
            // outputField below is read-only, with a null write method.
            pd = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            pd.setShortDescription("The input field source");
            descList.add(pd);
            pd = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            pd.setShortDescription("The output field source");
            descList.add(pd);

            // The two-argument form looks up the standard is/get and set names, so each of these
            // properties needs both accessors on ColumnDataToBins.
            descList.add(new PropertyDescriptor("generateHistogram", beanClass));
            descList.add(new PropertyDescriptor("emptyBinsAreNull", beanClass));
            descList.add(new PropertyDescriptor("outputFieldType", beanClass));

            descList.add(new PropertyDescriptor("xNodeDataIndex", beanClass));
            descList.add(new PropertyDescriptor("yNodeDataIndex", beanClass));
            descList.add(new PropertyDescriptor("zNodeDataIndex", beanClass));

            // The axis maps are write-only, like inputField.
            descList.add(new PropertyDescriptor("xAxisMap", beanClass, null, "setXAxisMap"));
            descList.add(new PropertyDescriptor("yAxisMap", beanClass, null, "setYAxisMap"));
            descList.add(new PropertyDescriptor("zAxisMap", beanClass, null, "setZAxisMap"));

            // toArray fills this exactly sized array and returns it.
            PropertyDescriptor[] rtn = new PropertyDescriptor[descList.size()];
            return descList.toArray(rtn);
        } catch (IntrospectionException ex) {
            // A renamed or missing accessor surfaces here, and rethrowing it as Error fails
            // introspection instead of returning a partial list.
            System.err.println("BeanInfo property mismatch for "
                    + beanClass.getName());
            throw new Error(ex.toString());
        }
    }

    @Override
    public Image getIcon(int iconKind)
    {
        switch (iconKind) {
        case ICON_COLOR_16x16:
            // loadImage resolves the name as a resource relative to this class.
            return loadImage("ColumnDataToBinsColor16x16.gif");
        case ICON_COLOR_32x32:
            return loadImage("ColumnDataToBinsColor32x32.gif");
        case ICON_MONO_16x16:
            return loadImage("ColumnDataToBinsMono16x16.gif");
        case ICON_MONO_32x32:
            return loadImage("ColumnDataToBinsMono32x32.gif");
        }
        // Any other icon kind yields null, meaning no icon.
        return null;
    }
}

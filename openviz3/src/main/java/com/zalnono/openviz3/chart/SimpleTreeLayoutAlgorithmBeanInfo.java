/*
 * Describes SimpleTreeLayoutAlgorithm to JavaBeans tools. The Introspector pairs it with that
 * class by the BeanInfo name suffix and uses the descriptors returned here instead of reflection,
 * so builders see only the four listed properties. getIcon maps the four standard icon kinds to
 * image resources loaded relative to this class.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Beans info specific for {@link com.zalnono.openviz3.chart.SimpleTreeLayoutAlgorithm}
 *
 *
 */

public class SimpleTreeLayoutAlgorithmBeanInfo extends SimpleBeanInfo {
    private static final String copyright = "Copyright 1997-2002 Example Vendor";
    private static final Class<SimpleTreeLayoutAlgorithm> beanClass = SimpleTreeLayoutAlgorithm.class;

    /**
     * Gets the PropertyDescriptors for the class. i.e the public non-null get or set methods.
     * @return the PropertyDescriptors of this class.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The two-argument constructor finds getNodeSpacingScale and setNodeSpacingScale by
            // name. A missing or misnamed accessor throws IntrospectionException, which the catch
            // below handles.
            PropertyDescriptor nodeSpacingScale = new PropertyDescriptor(
                    "nodeSpacingScale", beanClass);

            PropertyDescriptor levelSpacingCalcMethod = new PropertyDescriptor(
                    "levelSpacingCalcMethod", beanClass);

            PropertyDescriptor levelSpacingScale = new PropertyDescriptor(
                    "levelSpacingScale", beanClass);

            PropertyDescriptor treeOrientation = new PropertyDescriptor(
                    "treeOrientation", beanClass);

            PropertyDescriptor propertyDescriptors[] = {  nodeSpacingScale, levelSpacingCalcMethod, levelSpacingScale, treeOrientation};

            return propertyDescriptors;

        } catch (Exception ex) {
            System.err.println("BeanInfo property mismatch for " +
                    beanClass.getName());

            // Rethrowing as an Error that carries the exception text makes a descriptor mismatch
            // fail at introspection time rather than quietly exposing fewer properties.
            throw new Error(ex.toString());
        }
    }


    /**
     * Used to provide the icon
     * @param icontype the type of icon
     * @return the Image
     */
    @Override
    public Image getIcon(int icontype) {

      switch(icontype){

            case BeanInfo.ICON_MONO_16x16:
                return loadImage("SimpleTreeLayoutAlgorithmMono16x16.gif");

            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("SimpleTreeLayoutAlgorithmColor16x16.gif");

            case BeanInfo.ICON_MONO_32x32:
                return loadImage("SimpleTreeLayoutAlgorithmMono32x32.gif");

            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("SimpleTreeLayoutAlgorithmColor32x32.gif");

            // Any other icon kind yields null, which tools read as no icon.
            default:
                return null;
        }
    }
}

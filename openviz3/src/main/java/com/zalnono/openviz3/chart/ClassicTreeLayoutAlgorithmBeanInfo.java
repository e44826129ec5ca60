/*
 * Describes the layout algorithm to JavaBeans tools. getPropertyDescriptors exposes four
 * properties: nodeSpacingScale, levelSpacingCalcMethod, levelSpacingScale and treeOrientation.
 * getIcon maps each standard icon kind to a GIF resource. Neither method keeps state between
 * calls.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for the ClassicTreeLayoutAlgorithm class
 *
 */
public class ClassicTreeLayoutAlgorithmBeanInfo extends SimpleBeanInfo {

    /**
     * All four descriptors resolve their accessors against this class, so a renamed getter or
     * setter there shows up as a lookup failure here.
     */
    private static final Class<ClassicTreeLayoutAlgorithm> beanClass = ClassicTreeLayoutAlgorithm.class;


    public ClassicTreeLayoutAlgorithmBeanInfo() {
    }


    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The two-argument constructor finds getNodeSpacingScale (or isNodeSpacingScale) and
            // setNodeSpacingScale by bean naming rules and throws if either is absent; the three
            // descriptors below work the same way.
            PropertyDescriptor nodeSpacingScale = new PropertyDescriptor("nodeSpacingScale", beanClass);

            PropertyDescriptor levelSpacingCalcMethod = 
                new PropertyDescriptor("levelSpacingCalcMethod", beanClass);

            PropertyDescriptor levelSpacingScale = new PropertyDescriptor("levelSpacingScale", beanClass);

            PropertyDescriptor treeOrientation = 
                new PropertyDescriptor("treeOrientation", beanClass);

            PropertyDescriptor[] array = {nodeSpacingScale, levelSpacingCalcMethod, 
                                          levelSpacingScale, treeOrientation};

            return array;
        }
        catch (Exception e) {
            // Any failed lookup is reported on standard error and rethrown as an Error, so no
            // partial array is returned.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(e.toString());
        }
    }

    
    @Override
    public Image getIcon(int iconType) {
        Image returnValue = null;
        switch (iconType) {
        case BeanInfo.ICON_COLOR_16x16:
            returnValue = loadImage("ClassicTreeLayoutAlgorithmColor16x16.gif");
            break;

        case BeanInfo.ICON_COLOR_32x32:
            returnValue = loadImage("ClassicTreeLayoutAlgorithmColor32x32.gif");
            break;

        case BeanInfo.ICON_MONO_16x16:
            returnValue = loadImage("ClassicTreeLayoutAlgorithmMono16x16.gif");
            break;

        case BeanInfo.ICON_MONO_32x32:
            returnValue = loadImage("ClassicTreeLayoutAlgorithmMono32x32.gif");
            break;

        // Other icon kinds leave returnValue null, meaning no icon is available.
        default:
            break;
        }

        return returnValue;
    }

    // copyright string
    private static final String copyright = "Copyright 1997-2002 Example Vendor";
}

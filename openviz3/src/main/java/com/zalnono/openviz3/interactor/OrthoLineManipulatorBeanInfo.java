/*
 * Describes the OrthoLineManipulator bean for JavaBeans introspection. getPropertyDescriptors
 * builds eleven descriptors, each looked up by name on the bean class. getIcon maps each of the
 * four standard BeanInfo icon kinds to a GIF loaded with SimpleBeanInfo.loadImage.
 */
package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for OrthoLineManipulator. 
 */
public class OrthoLineManipulatorBeanInfo extends SimpleBeanInfo {
  @SuppressWarnings("unused")
  private final static String copyright = "Copyright 1997-2012 Example Vendor";

  /**
   * The described bean class.
   */
  private final static Class<OrthoLineManipulator> beanClass = OrthoLineManipulator.class;

  /**
   * Data type property descriptor.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // The two-argument constructor derives accessor names from the property name, so "plane"
      // needs a getPlane or isPlane reader and a setPlane writer on OrthoLineManipulator.
      PropertyDescriptor appearanceProp = new PropertyDescriptor("appearance", beanClass);
      PropertyDescriptor planeProp = new PropertyDescriptor("plane", beanClass);
      PropertyDescriptor flipProp = new PropertyDescriptor("flip", beanClass);

      PropertyDescriptor valueProp = new PropertyDescriptor("value", beanClass);

      PropertyDescriptor colorProp = new PropertyDescriptor("color", beanClass);
      // The published property name is activeColor, whatever the local variable is called.
      PropertyDescriptor selectedColorProp = new PropertyDescriptor("activeColor", beanClass);
      PropertyDescriptor lineWidthProp = new PropertyDescriptor("lineWidth", beanClass);

      PropertyDescriptor linePatternIndexProp = new PropertyDescriptor("linePatternIndex", beanClass);
      PropertyDescriptor alwaysSendEvent = new PropertyDescriptor("alwaysSendEvent", beanClass);

      PropertyDescriptor showHandlesProp = new PropertyDescriptor("showHandles", beanClass);

      PropertyDescriptor extentsUnitProp = new PropertyDescriptor("extentsUnit", beanClass);

      PropertyDescriptor[] result = {appearanceProp, planeProp, flipProp, valueProp, colorProp,
          selectedColorProp, lineWidthProp, linePatternIndexProp, alwaysSendEvent, showHandlesProp, extentsUnitProp};
      return result;
    } catch (IntrospectionException ex) {
      // A missing or renamed accessor makes any constructor above throw, and that is rethrown as
      // an Error. Renaming a getter or setter on the bean therefore breaks introspection at
      // runtime instead of silently dropping the property.
      System.err.println("BeanInfo property mismatch for " + beanClass.getName());
      throw new Error(ex.toString());
    }
  }

  /**
   * @param iconType icon type. The desired icon format, values can be one of:
   BeanInfo.ICON_COLOR_16x16
   BeanInfo.ICON_COLOR_32x32
   BeanInfo.ICON_MONO_16x16
   BeanInfo.ICON_MONO_32x32
 */
  @Override
  public java.awt.Image getIcon(int iconType) {
    java.awt.Image img = null;
    // Any icon type other than the four cases leaves img null, which means no icon. loadImage also
    // yields null when the GIF resource is not found.
    switch (iconType) {
      case BeanInfo.ICON_COLOR_16x16:
        img = loadImage("OrthoLineManipulatorColor16x16.gif");
        break;
      case BeanInfo.ICON_COLOR_32x32:
        img = loadImage("OrthoLineManipulatorColor32x32.gif");
        break;
      case BeanInfo.ICON_MONO_16x16:
        img = loadImage("OrthoLineManipulatorMono16x16.gif");
        break;
      case BeanInfo.ICON_MONO_32x32:
        img = loadImage("OrthoLineManipulatorMono32x32.gif");
        break;
    }
    return img;
  }
}

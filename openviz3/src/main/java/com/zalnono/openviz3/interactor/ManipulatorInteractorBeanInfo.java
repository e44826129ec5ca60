package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for ManipulatorInteractor. 
 *
 */
public class ManipulatorInteractorBeanInfo extends SimpleBeanInfo {
  @SuppressWarnings("unused")
  private final static String copyright = "Copyright 1997-2012 Example Vendor";

  /**
   * The described bean class.
   */
  private final static Class<ManipulatorInteractor> beanClass = ManipulatorInteractor.class;

  /**
   * Data type property descriptor.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Read-only, since the setter is null. The name must match the getter, or introspection
      // throws.
      PropertyDescriptor numLightsProp = new PropertyDescriptor("numManipulators", beanClass,
          "getNumManipulators",           //Getter method name, or null.
          null);          //Setter method name, or null.
      PropertyDescriptor[] result = {numLightsProp};
      return result;
    } catch (IntrospectionException ex) {
      System.err.println("BeanInfo property mismatch for " + beanClass.getName());
      // A mismatch is rethrown as an Error, failing introspection of the bean.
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
    // Any other icon type returns null, which means no icon. loadImage resolves the file relative
    // to this class.
    switch (iconType) {
      case BeanInfo.ICON_COLOR_16x16:
        img = loadImage("ManipulatorInteractorColor16x16.gif");
        break;
      case BeanInfo.ICON_COLOR_32x32:
        img = loadImage("ManipulatorInteractorColor32x32.gif");
        break;
      case BeanInfo.ICON_MONO_16x16:
        img = loadImage("ManipulatorInteractorMono16x16.gif");
        break;
      case BeanInfo.ICON_MONO_32x32:
        img = loadImage("ManipulatorInteractorMono32x32.gif");
        break;
    }
    return img;
  }
}

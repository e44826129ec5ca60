package com.zalnono.openviz3.viewer;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for SoftwareRenderer to provide a good bean for visual development
 */
public class SoftwareRendererBeanInfo extends SimpleBeanInfo {
  final static private Class<SoftwareRenderer> beanClass = SoftwareRenderer.class;

  /**
   * Gets the property descriptor for the SoftwareRenderer bean.
   * 
   * @return property descriptor for this bean
   *
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Getter and setter are found by the standard get/set naming.
      PropertyDescriptor prop1 = new PropertyDescriptor("gamma", beanClass);
      prop1.setShortDescription("Sets the gramma correction for this renderer, the default is 2.5");
      PropertyDescriptor prop2 = new PropertyDescriptor("supersampleResolution", beanClass);
      // Write-only property: the getter name is null.
      PropertyDescriptor prop3 = new PropertyDescriptor("supersampleMinLineWidth", beanClass, null, "setSupersampleMinLineWidth");
      PropertyDescriptor rtn[] = {prop1, prop2, prop3};
      return rtn;
    }
    catch (Exception e) {
      System.err.println("BeanInfo property mismatch for " + beanClass.getName());
      throw new Error(e.toString());
    }
  }

  /**
   * There are no methods that we want to expose.
   * This method returns an empty array, so that no methods are shown.
   *
   */
  public MethodDescriptor[] getMethodDescriptors() {
    return new MethodDescriptor[0];
  }

  /**
   * Gets the icon descriptor for this SoftwareRenderer bean.
   */
  public java.awt.Image getIcon(int iconKind) {
    if (iconKind == BeanInfo.ICON_COLOR_16x16) {
      // Icons are loaded as resources relative to this class; unlisted kinds return null.
      return loadImage("SoftwareRendererColor16x16.gif");
    }
    if (iconKind == BeanInfo.ICON_COLOR_32x32) {
      return loadImage("SoftwareRendererColor32x32.gif");
    }
    if (iconKind == BeanInfo.ICON_MONO_16x16) {
      return loadImage("SoftwareRendererMono16x16.gif");
    }
    if (iconKind == BeanInfo.ICON_MONO_32x32) {
      return loadImage("SoftwareRendererMono32x32.gif");
    }
    return null;
  }
}

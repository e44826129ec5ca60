package com.zalnono.openviz3.viewer;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <p>
 * This class defines the bean properties of SelectionList.
 * </p>
 * 
 */
public class SelectionListBeanInfo extends SimpleBeanInfo {
  private static final Class<SelectionList> beanClass = SelectionList.class;

  /**
   * This override of getPropertyDescriptors() returns the properties of SelectionList.
   * 
   * @return property descriptors.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Read-only property: the setter name is null.
      PropertyDescriptor numberSelectedSceneNodes = new PropertyDescriptor(
          "numberSelectedSceneNodes", beanClass, "getNumberSelectedSceneNodes", null);
      PropertyDescriptor[] rtn = { numberSelectedSceneNodes };

      return rtn;
    } catch (IntrospectionException ex) {
      // A descriptor that does not match the class is a packaging error, so it is raised as an
      // Error rather than returned.
      System.err.println("BeanInfo property mismatch for " + beanClass.getName());
      throw new Error(ex.toString());
    }
  }

  /**
   * This override of getIcon() loads the bean's icon.
   * 
   * @param iconKind
   *          , one of ICON_COLOR_16x16, ICON_COLOR32x32, ICON_MONO_16x16, ICON.MONO32x32.
   * @return Image, the icon image.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
      // Icons are loaded as resources relative to this class. Unlisted kinds return null.
      return loadImage("AVSColor16x16.gif");
    case BeanInfo.ICON_COLOR_32x32:
      return loadImage("AVSColor32x32.gif");
    case BeanInfo.ICON_MONO_16x16:
      return loadImage("AVSMono16x16.gif");
    case BeanInfo.ICON_MONO_32x32:
      return loadImage("AVSMono32x32.gif");
    }

    return null;
  }
}

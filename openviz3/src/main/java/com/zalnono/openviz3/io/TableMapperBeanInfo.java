/*
 * Describes TableMapper to JavaBeans tools: three read-only properties and four icon images. A
 * failed property lookup ends in an Error, because a missing getter means this description and the
 * bean class disagree.
 */
package com.zalnono.openviz3.io;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A class that describes the information of the bean to the outside world.
 */
public class TableMapperBeanInfo extends SimpleBeanInfo
{
  private static final String copyright = "Copyright 1997-2012 Example Vendor";

  /**
   * The bean class being described
   */
  private static final Class<TableMapper> beanClass = TableMapper.class;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try {

      // The null write method name makes the property read-only; the constructor throws
      // IntrospectionException if the named getter is absent.
      PropertyDescriptor outputFieldDesc = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
      outputFieldDesc.setShortDescription("The output field source");
      PropertyDescriptor numColumnsDesc = new PropertyDescriptor("numColumns", beanClass, "getNumColumns", null);
      PropertyDescriptor numRowsDesc = new PropertyDescriptor("numRows", beanClass, "getNumRows", null);


      // The order of this array is the order in which tools list the properties.
      PropertyDescriptor properties[] = new PropertyDescriptor[3];
      properties[0] = outputFieldDesc;
      properties[1] = numColumnsDesc;
      properties[2] = numRowsDesc;
      return properties;
    }
    catch (Exception e) {
      // The bean class name is printed first, since the Error keeps only the exception text.
      System.err.println("BeanInfo property mismatch for " + beanClass.getName());
      throw new Error(e.toString());
    }
  }

  // method to get the icons of the bean
  @Override
  public Image getIcon(int type)
  {
    // loadImage resolves each file as a resource next to this class; any other icon kind returns
    // null.
    switch (type) {
      case BeanInfo.ICON_COLOR_16x16 :
        return loadImage("TableMapperColor16x16.gif");
      case BeanInfo.ICON_COLOR_32x32 :
        return loadImage("TableMapperColor32x32.gif");
      case BeanInfo.ICON_MONO_16x16 :
        return loadImage("TableMapperMono16x16.gif");
      case BeanInfo.ICON_MONO_32x32 :
        return loadImage("TableMapperMono32x32.gif");
      default :
        return null;
    }
  }
}

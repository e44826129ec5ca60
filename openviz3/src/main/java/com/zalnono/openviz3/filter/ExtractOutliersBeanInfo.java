/*
 * Describes ExtractOutliers to JavaBeans introspection by listing its eight properties and
 * supplying icons by icon kind. The two input ports are write-only, the output port is read-only,
 * and the five index properties use paired getters and setters that are found by name.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ExtractOutliersBeanInfo extends SimpleBeanInfo 
{
  private static final String copyright = "Copyright 1997-2001 Example Vendor";

  /**
   * Descriptors bind to this class, and accessors are resolved by reflection from the given method
   * names.
   */
  private static final Class beanClass = ExtractOutliers.class;

  //============================================================================
  // Method:       PropertyDescriptor[] getPropertyDescriptors ()
  //
  // Description:  Returns property descriptors for the ExtractOutliers class
  //============================================================================
  @Override
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try 
    {
      // A null read method makes this port write-only, and the setter name must match the
      // component's method exactly.
      PropertyDescriptor dataInputField = new PropertyDescriptor("dataInputField", beanClass, null, "setDataInputField");
      PropertyDescriptor statisticsInputField = new PropertyDescriptor("statisticsInputField", beanClass, null, "setStatisticsInputField");
      PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null );
      // Accessor names come from the capitalized property name, so xBinIndex resolves to
      // getXBinIndex and setXBinIndex.
      PropertyDescriptor xBinIndex = new PropertyDescriptor("xBinIndex", beanClass);
      // This descriptor resolves only because the getter and setter both use Integer.
      PropertyDescriptor yBinIndex = new PropertyDescriptor("yBinIndex", beanClass);
      PropertyDescriptor valueIndex = new PropertyDescriptor("valueIndex", beanClass);
      PropertyDescriptor minIndex = new PropertyDescriptor("minIndex", beanClass);
      PropertyDescriptor maxIndex = new PropertyDescriptor("maxIndex", beanClass);
      
      PropertyDescriptor[] rv = {dataInputField, statisticsInputField, outputField, xBinIndex, yBinIndex, valueIndex, minIndex, maxIndex};

      return rv;
    } 
    catch (IntrospectionException ex) 
    {
      // A name or type mismatch surfaces here, and rethrowing it as Error means callers never
      // receive a partial array.
      System.err.println("BeanInfo property mismatch for " + beanClass.getName());
      throw new Error(ex.toString());
    }
  }

  //============================================================================
  // Method:       Image getIcon (int iconKind)
  //
  // Description:  Gets customizer icon
  //============================================================================
  @Override
  public java.awt.Image getIcon(int iconKind) 
  {
    java.awt.Image img = null;

    switch(iconKind)
    {
      case BeanInfo.ICON_COLOR_16x16:
        img = loadImage("ExtractOutliersColor16x16.gif");
        break;

      case BeanInfo.ICON_COLOR_32x32:
        img = loadImage("ExtractOutliersColor32x32.gif");
        break;

      case BeanInfo.ICON_MONO_16x16:
        img = loadImage("ExtractOutliersMono16x16.gif");
        break;

      case BeanInfo.ICON_MONO_32x32:
        img = loadImage("ExtractOutliersMono32x32.gif");
        break;

      // Unrecognized icon kinds return null, meaning no icon.
      default:
        img = null;
    }

    return img;
  }
}

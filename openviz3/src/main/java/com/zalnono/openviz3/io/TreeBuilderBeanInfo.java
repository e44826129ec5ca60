/*
 * Describes TreeBuilder to JavaBeans tools: two read-only outputs, three read-write settings and
 * four icon images. A getter or setter missing from TreeBuilder turns into an Error on the first
 * property lookup.
 */
package com.zalnono.openviz3.io;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A class that describes the information of the bean to the outside world.
 */
public class TreeBuilderBeanInfo extends SimpleBeanInfo
{
  private static final String copyright = "Copyright 1997-2001 Example Vendor";

  /**
   * The bean class being described
   */
  private static final Class<TreeBuilder> beanClass = TreeBuilder.class;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try {

      // Passing null as the write method makes these two properties read-only.
      PropertyDescriptor outputFieldDesc = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
      PropertyDescriptor outputAxisMapDesc = new PropertyDescriptor("outputAxisMap", beanClass, "getOutputAxisMap", null);
      // The two-argument constructor looks up the standard is or get and set accessors, so these
      // three properties are read-write and fail if either accessor is missing.
      PropertyDescriptor treeLayoutDesc = new PropertyDescriptor("treeLayout", beanClass);
      PropertyDescriptor autoLayoutDesc = new PropertyDescriptor("autoLayout", beanClass);
      PropertyDescriptor addLabelsAsNodeDataDesc = new PropertyDescriptor("addLabelsAsNodeData", beanClass);

      // create the array of properties
      //
      PropertyDescriptor properties[] = new PropertyDescriptor[5];
      // The slot order here is the order in which tools show the properties.
      properties[0] = outputFieldDesc;
      properties[1] = outputAxisMapDesc;
      properties[2] = treeLayoutDesc;
      properties[3] = autoLayoutDesc;
      properties[4] = addLabelsAsNodeDataDesc;
      return properties;
    }
    catch (Exception e) {
      // The class name goes to stderr because the rethrown Error keeps only the exception text.
      System.err.println("BeanInfo property mismatch for " + beanClass.getName());
      throw new Error(e.toString());
    }
  }

  // method to get the icons of the bean
  @Override
  public Image getIcon(int type)
  {
    // The four images load as resources beside this class; any other icon kind returns null.
    switch (type) {
      case BeanInfo.ICON_COLOR_16x16 :
        return loadImage("TreeBuilderColor16x16.gif");
      case BeanInfo.ICON_COLOR_32x32 :
        return loadImage("TreeBuilderColor32x32.gif");
      case BeanInfo.ICON_MONO_16x16 :
        return loadImage("TreeBuilderMono16x16.gif");
      case BeanInfo.ICON_MONO_32x32 :
        return loadImage("TreeBuilderMono32x32.gif");
      default :
        return null;
    }
  }
}

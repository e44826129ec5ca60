/*
 * Describes TreeLayout to java.beans introspection: nine properties, with inputField and
 * nodeScaleMap write-only, the output field and the three axis maps read-only, and the rest
 * read-write. Icons come in colour and mono forms at two sizes.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for the TreeLayout module.
 */

public class TreeLayoutBeanInfo extends SimpleBeanInfo
{
   private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

   private static final java.lang.Class<TreeLayout> componentClass = TreeLayout.class;

   @Override
   public PropertyDescriptor[] getPropertyDescriptors()
   {
    try
    {
      PropertyDescriptor pd;

      // A null getter makes inputField write-only, set through setInputField.
      pd = new PropertyDescriptor("inputField", componentClass, null,
                              "setInputField");

      PropertyDescriptor pd2 = new PropertyDescriptor("outputField",
                                 componentClass, "getOutputField", null);

      PropertyDescriptor pd3 = new PropertyDescriptor("outputXAxisMap",
                                 componentClass, "getOutputXAxisMap", null);

      PropertyDescriptor pd4 = new PropertyDescriptor("outputYAxisMap",
                                 componentClass, "getOutputYAxisMap", null);

      PropertyDescriptor pd5 = new PropertyDescriptor("outputZAxisMap",
                                 componentClass, "getOutputZAxisMap", null);

      // The two-argument form expects getNodeSize and setNodeSize on TreeLayout, and the type of
      // that getter and setter pair sets the property type.
      PropertyDescriptor pd6 = new PropertyDescriptor("nodeSize",
                                 componentClass);

      PropertyDescriptor pd7 = new PropertyDescriptor("nodeScaleIndex",
                                 componentClass);

      PropertyDescriptor pd8 = new PropertyDescriptor("nodeScaleMap",
                              componentClass, null, "setNodeScaleMap");

      PropertyDescriptor pd9 = new PropertyDescriptor("treeLayoutAlgorithm",
                                 componentClass);

      // nodeScaleMap is listed before nodeScaleIndex, which is the order a property sheet shows
      // them in.
      return new PropertyDescriptor[] {pd, pd2, pd3, pd4, pd5, pd6, pd8, pd7, pd9};
    } catch (Exception e)
    {
      // Any descriptor whose accessor methods are not found on TreeLayout ends up here, where it
      // is logged and rethrown as an Error.
      System.err.println("BeanInfo property mismatch for " +
          componentClass.getName());
      throw new Error (e.toString());
    }
   }

  @Override
  public Image getIcon(int iconType)
  {
    // Images are loaded by loadImage relative to this class; unsupported icon kinds return null.
    switch (iconType)
    {
       case java.beans.BeanInfo.ICON_COLOR_16x16:
          return loadImage("TreeLayoutColor16x16.gif");
       case java.beans.BeanInfo.ICON_COLOR_32x32:
          return loadImage("TreeLayoutColor32x32.gif");
       case java.beans.BeanInfo.ICON_MONO_16x16:
          return loadImage("TreeLayoutMono16x16.gif");
       case java.beans.BeanInfo.ICON_MONO_32x32:
          return loadImage("TreeLayoutMono32x32.gif");
       default:
          return null;
     }
   }
}

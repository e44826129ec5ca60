/*
 * Describes AxisMapInfo to the JavaBeans introspector: six read-only query properties, a
 * write-only inputAxisMap, and an icon for each of the four standard icon kinds.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AxisMapInfoBeanInfo extends SimpleBeanInfo
{
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         // A null write method makes each of these properties read-only. The named getter must
         // exist on AxisMapInfo, or the constructor throws IntrospectionException.
         PropertyDescriptor dataClass = new PropertyDescriptor("dataClass", beanClass, "getDataClass", null);
         PropertyDescriptor endBounds = new PropertyDescriptor("endBounds", beanClass, "getEndBounds", null);
         PropertyDescriptor label = new PropertyDescriptor("label", beanClass, "getLabel", null);
         PropertyDescriptor unit = new PropertyDescriptor("unit", beanClass, "getUnit", null);
         PropertyDescriptor logBase = new PropertyDescriptor("logBase", beanClass, "getLogBase", null);
         PropertyDescriptor numBins = new PropertyDescriptor("numBins", beanClass, "getNumBins", null);

         // A null read method makes inputAxisMap write-only; it is set only through
         // setInputAxisMap.
         PropertyDescriptor inputAxisMap = new PropertyDescriptor("inputAxisMap", beanClass, null, "setInputAxisMap");
         inputAxisMap.setShortDescription("The input axis map to query");
         return new PropertyDescriptor[] { dataClass, endBounds, label, unit, logBase, numBins, inputAxisMap };
      }
      catch (Exception ex)
      {
         // A missing accessor is reported with the bean class name and rethrown as an Error, so a
         // renamed getter makes introspection fail at once.
         System.err.println("BeanInfo property mismatch for " + beanClass.getName()); //$NON-NLS-1$
         throw new Error(ex.toString());
      }
   }

   public Image getIcon(int iconType)
   {
      switch (iconType)
      {
         // loadImage resolves each GIF as a resource relative to this class. Unlisted icon types
         // fall through to null.
         case BeanInfo.ICON_COLOR_16x16: return loadImage("AxisMapInfoColor16x16.gif");  //$NON-NLS-1$
         case BeanInfo.ICON_COLOR_32x32: return loadImage("AxisMapInfoColor32x32.gif");  //$NON-NLS-1$
         case BeanInfo.ICON_MONO_16x16:  return loadImage("AxisMapInfoMono16x16.gif");   //$NON-NLS-1$
         case BeanInfo.ICON_MONO_32x32:  return loadImage("AxisMapInfoMono32x32.gif");   //$NON-NLS-1$
      }
      return null;
   }


   // Private data values
   private static final String copyrightNotice =
         "Copyright 1997-2012 Sample Vendor"; //$NON-NLS-1$
   /**
    * Every descriptor binds to AxisMapInfo through this constant.
    */
   private static final Class<AxisMapInfo> beanClass = com.zalnono.openviz3.layout.AxisMapInfo.class;
}

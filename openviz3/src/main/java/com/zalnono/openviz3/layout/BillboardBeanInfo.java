/*
 * Supplies the Billboard bean's icons and gives no explicit property list.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BillboardBeanInfo extends SimpleBeanInfo
{
   /**
    * PropertyDescriptor[] for class Billboard
    */
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      // Returning null tells the JavaBeans Introspector to discover Billboard's properties by
      // reflection instead.
      return null;
   }

   /**
    * Icon for class Billboard
    */
   public Image getIcon(int iconType)
   {
      switch (iconType)
      {
         // Each of the four standard icon kinds maps to its own GIF, loaded relative to this
         // class. Any other kind returns null.
         case BeanInfo.ICON_COLOR_16x16: return loadImage("BillboardColor16x16.gif"); //$NON-NLS-1$ 
         case BeanInfo.ICON_COLOR_32x32: return loadImage("BillboardColor32x32.gif"); //$NON-NLS-1$ 
         case BeanInfo.ICON_MONO_16x16:  return loadImage("BillboardMono16x16.gif");  //$NON-NLS-1$ 
         case BeanInfo.ICON_MONO_32x32:  return loadImage("BillboardMono32x32.gif");  //$NON-NLS-1$ 
      }
      return null;
   }

   /* private data values */
   private static final String copyrightNotice =
      "Copyright 1997-2012 Sample Vendor"; //$NON-NLS-1$
}

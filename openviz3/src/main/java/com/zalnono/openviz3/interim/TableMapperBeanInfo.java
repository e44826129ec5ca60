/*
 * Describes TableMapper to JavaBeans introspection as three read-only properties, outputField,
 * numColumns and numRows, plus one icon for each standard icon kind.
 */
package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
* Provides bean information for the TableMapper class.
*/
public class TableMapperBeanInfo extends SimpleBeanInfo
{
   private static final String copyright = "Copyright 1997-2012 Example Vendor";

   // The class described by this bean info
   private static final Class<TableMapper> beanClass = TableMapper.class;

   /**
   * Gets the property descriptors for this bean.
   */
   @Override
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         // Each descriptor names its getter explicitly and passes null for the setter, so builders
         // can read these properties but not set them.
         PropertyDescriptor p_outputField = new PropertyDescriptor(
            "outputField", beanClass, "getOutputField", null);
         // Only the output field gets a short description, which bean tools can display for it.
         p_outputField.setShortDescription( "The output field source" );
         PropertyDescriptor p_numColumns = new PropertyDescriptor(
            "numColumns", beanClass, "getNumColumns", null);
         PropertyDescriptor p_numRows = new PropertyDescriptor(
            "numRows", beanClass, "getNumRows", null);

         PropertyDescriptor[] pds = new PropertyDescriptor[]{
            p_outputField,
            p_numColumns,
            p_numRows};
         return pds;
      }
      catch (Exception e)
      {
         // A missing getter makes the descriptor constructor throw; the class name is printed and
         // the failure is rethrown as an Error rather than returning a partial list.
         System.err.println( "BeanInfo property mismatch for " +
                             beanClass.getName() );
         throw new Error( e.toString() );
      }
   } // getPropertyDescriptors

   /**
   * Gets the bean's icons, there are 32x32 or 16x16 color or mono icons.
   */
   @Override
   public java.awt.Image getIcon( int iconKind )
   {
      // Icons are loaded as resources relative to this class; unrecognized kinds return null.
      switch( iconKind )
      {
         case BeanInfo.ICON_COLOR_16x16:
            return loadImage("TableMapperColor16x16.gif");
         case BeanInfo.ICON_COLOR_32x32:
            return loadImage("TableMapperColor32x32.gif");
         case BeanInfo.ICON_MONO_16x16:
            return loadImage("TableMapperMono16x16.gif");
         case BeanInfo.ICON_MONO_32x32:
            return loadImage("TableMapperMono32x32.gif");
      }
      return null;
   } // getIcon
} // TableMapperBeanInfo

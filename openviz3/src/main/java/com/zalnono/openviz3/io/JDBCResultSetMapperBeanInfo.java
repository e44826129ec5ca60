/*
 * Describes JDBCResultSetMapper to JavaBeans introspection. getPropertyDescriptors exposes three
 * read-only properties bound by name to its getters, and getIcon maps each of the four standard
 * BeanInfo icon types to a GIF resource name.
 */
package com.zalnono.openviz3.io;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for JDBCResultSetMapper. 
 */
public class JDBCResultSetMapperBeanInfo extends SimpleBeanInfo
{

   private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
   
   /**
    * Every descriptor is resolved against this class by reflection, so each getter name below must
    * exist on it.
    */
   private static final Class<JDBCResultSetMapper> beanClass = JDBCResultSetMapper.class;

   /**
    * Returns the beans fields.
    * @return the property descriptors.
    */
   @Override
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         // Passing null as the write method name makes the property read-only; only getOutputField
         // is looked up.
         PropertyDescriptor outputField = 
            new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
         outputField.setShortDescription(
            "outputField represents the field structure created from the resultset");

         PropertyDescriptor numColumns = 
            new PropertyDescriptor("numColumns", beanClass, "getNumColumns", null);
         numColumns.setShortDescription(
            "numColumns indicates the number of columns in the input resultset.");

         PropertyDescriptor numRows =
            new PropertyDescriptor("numRows", beanClass, "getNumRows", null);
         numRows.setShortDescription(
            "numRows indicates the number of rows in the input resultset");
         
         // Introspection reports the properties in this array order.
         PropertyDescriptor[] rv = {outputField, numColumns, numRows};
         return rv;
      }
      catch (Exception exception)
      {
         // If a named getter is missing, the descriptor constructor throws; the failure is printed
         // and rethrown as an Error, so no partial list is ever returned.
         System.err.println("BeanInfo property mismatch for " + beanClass.getName());
         throw new Error(exception.toString());
      }
   }

   /**
    * Returns a bean icon for this bean.
    * @param iconType the icon type in ICON_COLOR_16x16, ICON_COLOR_32x32,
    * ICON_MONO_16x16, ICON_MONO_32x32.
    * @return the images for the icon.
    */
   @Override
   public Image getIcon(int iconType)
   {
      switch (iconType)
      {
         case BeanInfo.ICON_COLOR_16x16:
            return loadImage("JDBCResultSetMapperColor16x16.gif");
         case BeanInfo.ICON_COLOR_32x32:
            return loadImage("JDBCResultSetMapperColor32x32.gif");
         case BeanInfo.ICON_MONO_16x16:
            return loadImage("JDBCResultSetMapperMono16x16.gif");
         case BeanInfo.ICON_MONO_32x32:
            return loadImage("JDBCResultSetMapperMono32x32.gif");
      }
      // Any value other than the four BeanInfo icon constants reaches here and yields no icon.
      return null;
   }

}

/*
 * Describes the coordinate remapping bean to JavaBeans introspection: eight property descriptors
 * and an icon for each standard size. getPropertyDescriptors builds every descriptor inside one
 * try block, so a single accessor that does not match fails the whole call. getIcon loads GIF
 * resources through SimpleBeanInfo.loadImage.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RemapCoordinatesBeanInfo extends SimpleBeanInfo
{
   private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";
   private final static Class<RemapCoordinates> beanClass = RemapCoordinates.class;

   public PropertyDescriptor[] getPropertyDescriptors ()
   {
      try
      {
         // A null read method with a named write method makes inputField write-only to bean tools.
         PropertyDescriptor inputField = new PropertyDescriptor ("inputField", beanClass, null, "setInputField");
         inputField.setShortDescription ("The input field source");
         // A named read method with a null write method makes outputField read-only.
         PropertyDescriptor outputField = new PropertyDescriptor ("outputField", beanClass, "getOutputField", null);
         outputField.setShortDescription ("The output field source");

         // bind bean properties to the class properties
         PropertyDescriptor srcXMap = new PropertyDescriptor ("sourceXAxisMap", beanClass);
         // The two-argument constructor finds the getter and setter by JavaBeans naming, for
         // example getSourceYAxisMap and setSourceYAxisMap, and throws IntrospectionException if
         // either is absent.
         PropertyDescriptor srcYMap = new PropertyDescriptor ("sourceYAxisMap", beanClass);
         PropertyDescriptor srcZMap = new PropertyDescriptor ("sourceZAxisMap", beanClass);
         PropertyDescriptor destXMap = new PropertyDescriptor ("destXAxisMap", beanClass);
         PropertyDescriptor destYMap = new PropertyDescriptor ("destYAxisMap", beanClass);
         PropertyDescriptor destZMap = new PropertyDescriptor ("destZAxisMap", beanClass);
         
         // Bean tools present the properties in this array order.
         PropertyDescriptor[] beanProperties = new PropertyDescriptor[]{
            inputField,outputField,
            srcXMap, srcYMap, srcZMap,
            destXMap, destYMap, destZMap};

         return beanProperties;
      }
      catch (Exception e)
      {
         // Any introspection failure is logged and turned into an Error, so a descriptor mismatch
         // stops the caller instead of being swallowed.
         System.err.println ("BeanInfo property mismatch for " + beanClass.getName ());
         throw new Error (e.toString ());
      }
   }
   
   public Image getIcon (int iconType)
   {
      Image image;
      // loadImage resolves each file name relative to this class's location; any iconType other
      // than the four standard constants returns null.
      switch (iconType)
      {
            case BeanInfo.ICON_COLOR_16x16:
               image = loadImage ("RemapCoordinatesColor16x16.gif");
               break;
            case BeanInfo.ICON_COLOR_32x32:
               image = loadImage ("RemapCoordinatesColor32x32.gif");
               break;
            case BeanInfo.ICON_MONO_16x16:
               image = loadImage ("RemapCoordinatesMono16x16.gif");
               break;
            case BeanInfo.ICON_MONO_32x32:
               image = loadImage ("RemapCoordinatesMono32x32.gif");
               break;
            default:
               image = null;
      }
      return image;
   }
}

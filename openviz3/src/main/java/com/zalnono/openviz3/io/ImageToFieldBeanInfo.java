package com.zalnono.openviz3.io;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for ImageToField.
 */
public class ImageToFieldBeanInfo extends SimpleBeanInfo
{


   private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
   
   private static final Class<ImageToField> beanClass = ImageToField.class;

   /**
    * Returns the beans fields.
    * @return the property descriptors.
    */
   @Override
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         // A null write method name makes outputField read-only.
         PropertyDescriptor outputField = 
            new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
         outputField.setShortDescription("The output field source");

         // Read and write methods are found by bean naming, so getYFlip and setYFlip must keep
         // these names.
         PropertyDescriptor yFlip = new PropertyDescriptor("yFlip", beanClass);

         PropertyDescriptor rv[] = { 
            outputField,
            yFlip, 
         };
         return rv;
      }
      catch (Exception exception)
      {
         System.err.println("BeanInfo property mismatch for " + beanClass.getName());
         // A method that does not match turns into an Error, so the bean cannot be introspected at
         // all.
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
            return loadImage("ImageToField16x16.gif");
         case BeanInfo.ICON_COLOR_32x32:
            return loadImage("ImageToFieldColor32x32.gif");
         case BeanInfo.ICON_MONO_16x16:
            return loadImage("ImageToFieldMono16x16.gif");
         case BeanInfo.ICON_MONO_32x32:
            return loadImage("ImageToFieldMono32x32.gif");
      }
      // Icon types other than the four BeanInfo constants get no icon.
      return null;
   }
   
}

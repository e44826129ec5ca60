/*
 * Exposes only BorderContainer's four percentage properties to bean tools. The compartment
 * components have setters such as setNorth but no getters, so two-argument descriptors for them
 * would throw during introspection.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BorderContainerBeanInfo extends SimpleBeanInfo 
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    
   // ********************************************************************
   // Attributes
   // ********************************************************************
   private static final Class beanClass = BorderContainer.class;
   
   // ********************************************************************
   // Property descriptor implementation
   // ********************************************************************
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      // Catch introspection exceptions for this class (programmer errors)
      try
      {
         // Each percentage getter returns 0 when its attribute holds no value. A tool therefore
         // shows 0 for an unset percent, although the container lays out an unset compartment at
         // its preferred size and hides one whose value is a user-set 0. Passing null to a setter
         // resets the attribute.
         PropertyDescriptor[] results = new PropertyDescriptor[] {
            new PropertyDescriptor("northPercent", beanClass),
            new PropertyDescriptor("southPercent", beanClass),
            new PropertyDescriptor("eastPercent", beanClass),
            new PropertyDescriptor("westPercent", beanClass),
          };
         return results;
      }
      catch(IntrospectionException ex)
      {
         // A descriptor name that does not match the container's accessors stops introspection
         // with an Error rather than silently dropping the property.
         System.err.println("BeanInfo property mismatch for " + beanClass.getName());
         throw new Error(ex.toString());
      }
   }

   public Image getIcon(int iconKind)
   {
	   final Image result;
	   // Each icon GIF is loaded relative to this class; an unknown iconKind, or an image that
	   // fails to load, gives null.
	   switch(iconKind)
	   {
	   case ICON_MONO_16x16:
		   result = loadImage("BorderContainerMono16x16.gif");
		   break;
	   case ICON_MONO_32x32:
		   result = loadImage("BorderContainerMono32x32.gif");
		   break;
	   case ICON_COLOR_16x16:
		   result = loadImage("BorderContainerColor16x16.gif");
		   break;
	   case ICON_COLOR_32x32:
		   result = loadImage("BorderContainerColor32x32.gif");
		   break;
	   default:
		   result = null;
		   break;
	   }
	   return result;
   }
}

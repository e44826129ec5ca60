/*
 * Supplies JavaBean introspection data for DateTimeAxis. getPropertyDescriptors builds one
 * descriptor for each exposed property name against the bean class. getIcon maps the four standard
 * icon kinds to image files loaded through SimpleBeanInfo.loadImage. If a property name has no
 * matching accessors on DateTimeAxis, the PropertyDescriptor constructor throws
 * IntrospectionException, which is reported and rethrown as an Error, so these names must stay in
 * step with the class's getters and setters.
 */
package com.zalnono.openviz3.axis;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * JavaBean property descriptions and icons for DateTimeAxis.
 */
public class DateTimeAxisBeanInfo
       extends SimpleBeanInfo
{
   /**
    * copyright information
    */
   private static final String            copyright   = "Copyright 1997-2012 Example Vendor";

   private static final Class<DateTimeAxis> beanClass = DateTimeAxis.class;

   /**
    * Gets the property descriptors for the DateTimeAxis's attributes
    * @return a PropertyDescriptor array
    * @OVdebug (WRAP)
    */
   @Override
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
       // Each name resolves to accessors by standard bean naming, for example "axisDimension" to
       // getAxisDimension and setAxisDimension, or isAxisDimension for a boolean property.
       PropertyDescriptor _pdAxisDimension = new PropertyDescriptor("axisDimension", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdAxis = new PropertyDescriptor("axis", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdAxisScope = new PropertyDescriptor("axisScope", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdAutoLayout = new PropertyDescriptor("autoLayout", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdDateTimeScale = new PropertyDescriptor("dateTimeScale", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdJustification = new PropertyDescriptor("justification", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdScaleResolution = new PropertyDescriptor("scaleResolution", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdTimeElementResolution = new PropertyDescriptor("timeElementResolution", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdPlane = new PropertyDescriptor("plane", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdTickLinePlane = new PropertyDescriptor("tickLinePlane", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdOrientation = new PropertyDescriptor("orientation", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdTextMode = new PropertyDescriptor("textMode", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdBillboardTextSizeMode = new PropertyDescriptor("billboardTextSizeMode", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdColorMap = new PropertyDescriptor("colorMap", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdMinimumFontSize = new PropertyDescriptor("minimumFontSize", beanClass); //$NON-NLS-1$
       PropertyDescriptor _pdMaximumFontSize = new PropertyDescriptor("maximumFontSize", beanClass); //$NON-NLS-1$
       
       // The array holds the sixteen descriptors created above. The trailing comma is legal in a
       // Java array initializer and adds no element.
       return new PropertyDescriptor[] {_pdAxisDimension, _pdAxis, _pdAxisScope, _pdAutoLayout,
             _pdDateTimeScale, _pdPlane, _pdOrientation, _pdTickLinePlane,
             _pdJustification, _pdScaleResolution, _pdTimeElementResolution, _pdTextMode, _pdBillboardTextSizeMode,
             _pdColorMap, _pdMinimumFontSize, _pdMaximumFontSize,
             };
      }
      catch (IntrospectionException ex)
      {
         // Printing the class name shows which bean's descriptor list is out of step. The Error
         // turns the checked exception into an unchecked failure for introspection callers.
         System.err.println("BeanInfo property mismatch for " + beanClass.getName()); //$NON-NLS-1$
         throw new Error(ex.toString());
      }
   }

   /**
    * Gets an appropriate icon for this class
    * @param iconKind an integer amounting to the icon type
    * @return an image
    * @OVdebug (WRAP)
    */
   @Override
   public Image getIcon(int iconKind)
   {
      // loadImage resolves each file name relative to this class, so the images must sit beside it
      // on the classpath; it returns null when a resource is absent.
      switch (iconKind)
      {
         case ICON_COLOR_16x16:
            return loadImage("DateTimeAxisColor16x16.gif"); //$NON-NLS-1$
         case ICON_COLOR_32x32:
            return loadImage("DateTimeAxisColor32x32.gif"); //$NON-NLS-1$
         case ICON_MONO_16x16:
            return loadImage("DateTimeAxisMono16x16.gif"); //$NON-NLS-1$
         case ICON_MONO_32x32:
            return loadImage("DateTimeAxisMono32x32.gif"); //$NON-NLS-1$
      }
      // Any other iconKind value yields null, meaning no icon of that kind is available.
      return null;
   }
}

/*
 * Describes BinnedDateTimeAxisMap to JavaBeans introspection. getPropertyDescriptors builds one
 * descriptor per exposed property and returns them as a new array on each call, and getIcon
 * supplies the image for a requested icon kind. The two methods share only the beanClass constant
 * and keep no other state, so they may be called in any order.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BinnedDateTimeAxisMapBeanInfo extends SimpleBeanInfo 
{
   private static final String copyright = "Copyright 1997-2012 Example Vendor";
   
   // ********************************************************************
   // Attributes
   // ********************************************************************
   private static final Class beanClass = BinnedDateTimeAxisMap.class;

   // ********************************************************************
   // Property descriptor implementation
   // ********************************************************************
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      // Catch introspection exceptions for this class (programmer errors)
      try
      {
          // A null read method makes inputField write-only: bean tools can set it through
          // setInputField but have no getter to read it back.
          PropertyDescriptor inputField = new PropertyDescriptor("inputField",
              beanClass, null, "setInputField");
          
          // A null write method makes outputAxisMap read-only; only getOutputAxisMap has to exist.
          PropertyDescriptor outputAxisMap = new PropertyDescriptor("outputAxisMap",
              beanClass, "getOutputAxisMap", null);
          
          // The two-argument form looks up both accessors from the capitalized name, for example
          // getDataCollection and setDataCollection (or isX for a boolean). If either accessor is
          // absent, it throws IntrospectionException.
          PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection",
              beanClass);
          PropertyDescriptor arrayIndex = new PropertyDescriptor("arrayIndex",
              beanClass);
          PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex",
              beanClass);
          PropertyDescriptor processAllArrays = new PropertyDescriptor("processAllArrays",
              beanClass);
          PropertyDescriptor processAllCellSets = new PropertyDescriptor("processAllCellSets",
              beanClass);

          PropertyDescriptor binMapping = new PropertyDescriptor("binMapping",
              beanClass);
          PropertyDescriptor binningTimeElement = new PropertyDescriptor("binningTimeElement",
              beanClass);
          // numBins is exposed read-only through getNumBins, so bean tools show it but cannot edit
          // it.
          PropertyDescriptor numBins = new PropertyDescriptor("numBins",
              beanClass, "getNumBins", null);
          PropertyDescriptor binLabelFormat = new PropertyDescriptor("binLabelFormat",
              beanClass);
          PropertyDescriptor labelNameFormat = new PropertyDescriptor("labelNameFormat",
              beanClass);
          PropertyDescriptor label = new PropertyDescriptor("label",
              beanClass);
          PropertyDescriptor unit = new PropertyDescriptor("unit",
              beanClass);

          PropertyDescriptor startDateTime = new PropertyDescriptor("startDateTime",
              beanClass);
          PropertyDescriptor endDateTime = new PropertyDescriptor("endDateTime",
              beanClass);
          PropertyDescriptor startCoordinate = new PropertyDescriptor("startCoordinate",
              beanClass);
          PropertyDescriptor endCoordinate = new PropertyDescriptor("endCoordinate",
              beanClass);
          PropertyDescriptor minBinIndex = new PropertyDescriptor("minBinIndex",
              beanClass);
          PropertyDescriptor maxBinIndex = new PropertyDescriptor("maxBinIndex",
              beanClass);

          PropertyDescriptor weekendStatus = new PropertyDescriptor("weekendStatus",
              beanClass);
          PropertyDescriptor holidayStatus = new PropertyDescriptor("holidayStatus",
              beanClass);
          PropertyDescriptor holidayDates = new PropertyDescriptor("holidayDates",
              beanClass);
          PropertyDescriptor timePeriodStatus = new PropertyDescriptor("timePeriodStatus",
              beanClass);
          PropertyDescriptor timePeriods = new PropertyDescriptor("timePeriods",
              beanClass);
          PropertyDescriptor firstQuarterMonth = new PropertyDescriptor("firstQuarterMonth",
              beanClass);
          
          PropertyDescriptor useTrueExtents = new PropertyDescriptor("useTrueExtents",
              beanClass);

          PropertyDescriptor[] results;
          // This array sets the order in which introspection reports the properties. A descriptor
          // built above but left out of this list is not exposed.
          results = new PropertyDescriptor[] {
            inputField, 
            outputAxisMap, 
            dataCollection, 
            arrayIndex, 
            cellSetIndex, 
            processAllArrays, 
            processAllCellSets, 
            binMapping, 
            binningTimeElement, 
            numBins, 
            binLabelFormat, 
            labelNameFormat, 
            label, 
            unit, 
            startDateTime, 
            endDateTime, 
            startCoordinate, 
            endCoordinate, 
            minBinIndex, 
            maxBinIndex, 
            weekendStatus, 
            holidayStatus, 
            holidayDates, 
            timePeriodStatus, 
            timePeriods, 
            firstQuarterMonth, 
            useTrueExtents
          };

          return results;
      } 
      catch(IntrospectionException ex)
      {
         // A name that does not match the bean's methods is a coding error, so it is logged to
         // standard error and then raised as an Error. Callers catching only Exception will not
         // intercept it, and the original exception survives only as its text.
         System.err.println("BeanInfo property mismatch for " + beanClass.getName());
         throw new Error(ex.toString());
      }
   }

   public Image getIcon(int iconKind) 
   {
      final Image result;
      switch(iconKind)
      {
         case ICON_MONO_16x16:
            // loadImage resolves the file name as a resource relative to this BeanInfo class, so
            // each GIF must sit in the same package; if loading fails it returns null.
            result = loadImage("BinnedDateTimeAxisMapMono16x16.gif");
            break;
         case ICON_MONO_32x32:
            result = loadImage("BinnedDateTimeAxisMapMono32x32.gif");
            break;
         case ICON_COLOR_16x16:
            result = loadImage("BinnedDateTimeAxisMapColor16x16.gif");
            break;
         case ICON_COLOR_32x32:
            result = loadImage("BinnedDateTimeAxisMapColor32x32.gif");
            break;
         // Any other iconKind returns null, which tells introspection clients that no icon of that
         // kind is available.
         default:
            result = null;
            break;
      }
      return result;
   }
}

/*
 * Describes BinnedAxisMap to the JavaBeans introspector. Most properties are read-write,
 * inputField is write-only, and outputAxisMap is read-only. Each of the four standard icon kinds
 * maps to its own GIF. Any descriptor that cannot be built stops introspection with an Error
 * rather than yielding a partial list.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BinnedAxisMapBeanInfo extends SimpleBeanInfo
{
   /**
    * PropertyDescriptor[] for class BinnedAxisMap
    */
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         // The two-argument constructor looks up both a getter and a setter by naming convention.
         // Each of these properties therefore needs both accessors on BinnedAxisMap, or the
         // constructor throws IntrospectionException.
         PropertyDescriptor binMapping = new PropertyDescriptor("binMapping", beanClass);
         PropertyDescriptor numBins = new PropertyDescriptor("numBins", beanClass);
         PropertyDescriptor startValue = new PropertyDescriptor("startValue", beanClass);
         PropertyDescriptor endValue = new PropertyDescriptor("endValue", beanClass);
         PropertyDescriptor minBin = new PropertyDescriptor("minBinIndex", beanClass);
         PropertyDescriptor maxBin = new PropertyDescriptor("maxBinIndex", beanClass);

         // editable properties
         PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection", beanClass);
         PropertyDescriptor arrayIndex = new PropertyDescriptor("arrayIndex", beanClass);
         PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
         PropertyDescriptor processAllArrays = new PropertyDescriptor("processAllArrays", beanClass);
         PropertyDescriptor processAllCellSets = new PropertyDescriptor("processAllCellSets", beanClass);
         PropertyDescriptor coordinateStyle = new PropertyDescriptor("coordinateStyle", beanClass);
         // The descriptor is held in coordinateInsets but names the coordinatePadding property.
         // binCoordinateInsets below likewise names binCoordinatePadding.
         PropertyDescriptor coordinateInsets = new PropertyDescriptor("coordinatePadding", beanClass);
         PropertyDescriptor label = new PropertyDescriptor("label", beanClass);
         PropertyDescriptor unit = new PropertyDescriptor("unit", beanClass);

         PropertyDescriptor boundsIntervalBehavior = new PropertyDescriptor("boundsIntervalBehavior", beanClass);
         PropertyDescriptor outerOpenBoundBehavior = new PropertyDescriptor("outerOpenBoundBehavior", beanClass);
         PropertyDescriptor binCoordinateInsets    = new PropertyDescriptor("binCoordinatePadding", beanClass);
         PropertyDescriptor useTrueExtents         = new PropertyDescriptor("useTrueExtents", beanClass);

         // inputField gets only a setter, so tools can assign the input but cannot read it back
         // through this descriptor.
         PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
         inputField.setShortDescription("The input field");
         // outputAxisMap gets only a getter, so the resulting axis map can be read but not
         // assigned.
         PropertyDescriptor outputAxisMap =
            new PropertyDescriptor("outputAxisMap", beanClass, "getOutputAxisMap", null); 
         outputAxisMap.setShortDescription("The resulting axis map");

         // The order of this array is the order introspection reports. It differs from the
         // construction order: the input and output descriptors come before the bounds, padding
         // and extents ones.
         return new PropertyDescriptor[] { 
               binMapping, numBins, startValue, endValue, 
               minBin, maxBin,
               dataCollection, arrayIndex, cellSetIndex, processAllArrays, processAllCellSets,
               coordinateStyle, coordinateInsets, label, unit,
               inputField, outputAxisMap,
               boundsIntervalBehavior,
               outerOpenBoundBehavior,
               binCoordinateInsets,
               useTrueExtents,
         };

      }
      catch (Exception ex)
      {
         // Any failure above is printed with the bean class name and rethrown as an Error carrying
         // the original exception's text.
         System.err.println("BeanInfo property mismatch for " + beanClass.getName()); //$NON-NLS-1$
         throw new Error(ex.toString());
      }
   }

   /**
    * Icon for class BinnedAxisMap
    */
   public Image getIcon(int iconType)
   {
      switch (iconType)
      {
         // Each icon kind loads its own GIF relative to this class; unlisted kinds return null.
         case BeanInfo.ICON_COLOR_16x16: return loadImage("BinnedAxisMapColor16x16.gif"); //$NON-NLS-1$ 
         case BeanInfo.ICON_COLOR_32x32: return loadImage("BinnedAxisMapColor32x32.gif"); //$NON-NLS-1$ 
         case BeanInfo.ICON_MONO_16x16:  return loadImage("BinnedAxisMapMono16x16.gif");  //$NON-NLS-1$ 
         case BeanInfo.ICON_MONO_32x32:  return loadImage("BinnedAxisMapMono32x32.gif");  //$NON-NLS-1$ 
      }
      return null;
   }

   // Private data values
   private static final String copyrightNotice =
      "Copyright 1997-2012 Sample Vendor"; //$NON-NLS-1$
   /**
    * Every descriptor binds to BinnedAxisMap through this constant.
    */
   private static final Class<BinnedAxisMap> beanClass = com.zalnono.openviz3.layout.BinnedAxisMap.class;
}

/*
 * Describes MeshToUniform to JavaBeans introspection and builder tools. getPropertyDescriptors
 * binds six named properties to accessor methods on MeshToUniform.class. getIcon picks one of four
 * palette images by icon type.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** 
 * GUI BeanInfo for MeshToUniform
 * 
 */
public class MeshToUniformBeanInfo extends SimpleBeanInfo 
{

   private static final String copyright = 
      "Copyright 1997-2012 Example Vendor";   
   // Class to get properties from
   private static final Class<MeshToUniform>    beanClass = MeshToUniform.class ;


   /**
    * Override method to return array of PropertyDescriptions
    */
   @Override
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         // inputField is write-only: the null read method leaves only setInputField, so tools can
         // assign the input but never read it back.
         PropertyDescriptor descInputField = 
            new PropertyDescriptor( "inputField", beanClass, 
               null, "setInputField") ;
         descInputField.setShortDescription( "The input field source" ) ;
         
         // outputField is read-only, exposed solely through getOutputField.
         PropertyDescriptor descOutputField = 
            new PropertyDescriptor( "outputField", beanClass, 
               "getOutputField", null) ;
         descOutputField.setShortDescription( "The output field source" ) ;
                  
         // The two-argument constructor derives accessor names from the property name, so
         // "dataCollection" must match getDataCollection and setDataCollection on MeshToUniform.
         PropertyDescriptor descDataCollection = 
            new PropertyDescriptor( "dataCollection", beanClass ) ;
         PropertyDescriptor descCellSetIndex = 
            new PropertyDescriptor( "cellSetIndex", beanClass ) ;
         PropertyDescriptor descArrayIndex = 
            new PropertyDescriptor( "arrayIndex", beanClass ) ;
         PropertyDescriptor descProcessAllArrays = 
            new PropertyDescriptor( "processAllArrays", beanClass ) ;

         // Build all of the property descriptors into an array and return them
         PropertyDescriptor[] rtnPropertyDescrArray = {
            descInputField,
            descOutputField,
            descDataCollection,
            descCellSetIndex,
            descArrayIndex,
            descProcessAllArrays
         } ;
         
         return rtnPropertyDescrArray ;
      }
      catch( Exception exc )
      {
         // Reached when a named accessor is missing or mismatched on MeshToUniform, because each
         // PropertyDescriptor constructor checks its methods when it is called.
         System.err.println( "BeanInfo property mismatch for " + beanClass.getName() ) ;
         // Rethrows as an Error, so introspection fails outright instead of returning a partial
         // property list.
         throw new Error( exc.toString() );
      }
   }   
   
   /**
    * Override method to set the images for our tool palette icons
    * 
    * @param iconType
    * @return icon image
    */
   @Override
   public Image getIcon( int iconType ) 
   {
     // loadImage resolves each name relative to this class; any other icon type returns null,
     // meaning no icon.
     switch ( iconType ) {
          case BeanInfo.ICON_MONO_16x16:
              return loadImage( "MeshToUniformMono16x16.gif" ) ;
          case BeanInfo.ICON_MONO_32x32:
              return loadImage( "MeshToUniformMono32x32.gif" ) ;
          case BeanInfo.ICON_COLOR_16x16:
              return loadImage( "MeshToUniformColor16x16.gif" ) ;
          case BeanInfo.ICON_COLOR_32x32:
              return loadImage( "MeshToUniformColor32x32.gif" ) ;
      }
      return null ;
   }   

}

package com.zalnono.openviz3.geometry;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The BeanInfo proxy for the DodecahedronGlyph component.
 */
public class DodecahedronGlyphBeanInfo extends SimpleBeanInfo
{
	private static final Class<DodecahedronGlyph> glyphClass = DodecahedronGlyph.class;

	/**
	 * Gets a list of property descriptors for this class.
	 * 
	 * @exception Error if the properties do not match the bean.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// field outputs
			PropertyDescriptor outputField;

			// field outputs
			outputField = new PropertyDescriptor("outputField", glyphClass, "getOutputField", null);
			// The read-only descriptor, with a null write method, fails with
			// IntrospectionException if DodecahedronGlyph has no getOutputField.
			outputField.setShortDescription("The output field source");			

			// now create the real array of properties
			PropertyDescriptor[] properties;

			// show output field on palette
			properties = new PropertyDescriptor[] { outputField };

			// return the property descriptor
			return properties;
		}
		catch (Exception ex)
		{
			System.err.println("BeanInfo property mismatch for " + glyphClass.getName());
			// This is rethrown as Error so that the bean cannot be introspected with a descriptor
			// that does not match. Only the message of the cause survives.
			throw new Error(ex.toString());
		}
	}

	/**
	 * Returns an image object that can be used to represent the bean 
	 * in toolboxes, toolbars, etc.
 	 *
	 * @param iconType	An integer specifying the icon format (one of 
	 *			ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16,
	 *			or ICON_MONO_32x32).
	 * @return An image object representing the bean, or null for an unknown format.
	 */
   public java.awt.Image getIcon(final int iconType)
   {
      // pick the image for the requested format
      switch (iconType)
      {
         // loadImage searches for the GIF beside this class and returns null if it cannot be read.
         case BeanInfo.ICON_COLOR_16x16:
            return this.loadImage("DodecahedronGlyphColor16x16.gif");
         case BeanInfo.ICON_COLOR_32x32:
            return this.loadImage("DodecahedronGlyphColor32x32.gif");
         case BeanInfo.ICON_MONO_16x16:
            return this.loadImage("DodecahedronGlyphMono16x16.gif");
         case BeanInfo.ICON_MONO_32x32:
            return this.loadImage("DodecahedronGlyphMono32x32.gif");
         default:
            // Returning null for an unknown icon type follows the BeanInfo contract.
            return null;
      }
   }
}

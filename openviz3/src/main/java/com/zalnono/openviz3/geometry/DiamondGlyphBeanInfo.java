package com.zalnono.openviz3.geometry;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The BeanInfo proxy for the DiamondGlyph component.
 */
public class DiamondGlyphBeanInfo extends SimpleBeanInfo
{
	private static final Class<DiamondGlyph> glyphClass = DiamondGlyph.class;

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
			// The null write method makes outputField read-only, and the constructor throws if
			// DiamondGlyph lacks getOutputField.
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
			// This is rethrown as Error so that a mismatch between the descriptor and the bean
			// stops introspection instead of being silently ignored.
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
         // loadImage resolves each GIF relative to this class's package and returns null if the
         // resource is absent.
         case BeanInfo.ICON_COLOR_16x16:
            return this.loadImage("DiamondGlyphColor16x16.gif");
         case BeanInfo.ICON_COLOR_32x32:
            return this.loadImage("DiamondGlyphColor32x32.gif");
         case BeanInfo.ICON_MONO_16x16:
            return this.loadImage("DiamondGlyphMono16x16.gif");
         case BeanInfo.ICON_MONO_32x32:
            return this.loadImage("DiamondGlyphMono32x32.gif");
         default:
            // Null for an unrecognised icon type is the BeanInfo convention for "no icon".
            return null;
      }
   }
}

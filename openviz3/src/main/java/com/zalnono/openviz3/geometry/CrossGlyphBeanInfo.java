package com.zalnono.openviz3.geometry;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The BeanInfo proxy for the CrossGlyph component.
 */
public class CrossGlyphBeanInfo extends SimpleBeanInfo
{
	private static final Class<CrossGlyph> glyphClass = CrossGlyph.class;

	/**
	 * Gets a list of property descriptors for this class.
	 * 
	 * @exception Error if the properties do not match the bean.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// PropertyDescriptor throws IntrospectionException if CrossGlyph has no public
		// getOutputField. The null write method makes the property read-only.
		try
		{
			// field outputs
			PropertyDescriptor outputField;

			// field outputs
			outputField = new PropertyDescriptor("outputField", glyphClass, "getOutputField", null);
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
			// A descriptor that does not match the bean fails introspection outright instead of
			// returning no properties. Only the exception text is kept, not its stack.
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
         // SimpleBeanInfo.loadImage looks the name up as a resource next to this class and gives
         // null if it cannot be loaded.
         case BeanInfo.ICON_COLOR_16x16:
            return this.loadImage("CrossGlyphColor16x16.gif");
         case BeanInfo.ICON_COLOR_32x32:
            return this.loadImage("CrossGlyphColor32x32.gif");
         case BeanInfo.ICON_MONO_16x16:
            return this.loadImage("CrossGlyphMono16x16.gif");
         case BeanInfo.ICON_MONO_32x32:
            return this.loadImage("CrossGlyphMono32x32.gif");
         default:
            // Null for any other type is how the BeanInfo contract signals that no icon exists.
            return null;
      }
   }
}

package com.zalnono.openviz3.chart;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The LabelBeanInfo class describes the bean properties and icons of the
 * Label component.
 * 
 */
public class LabelBeanInfo extends SimpleBeanInfo {
	// Copyright
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	private static final Class<Label> labelClass = Label.class;

	/**
	 * Returns the property descriptors of the exposed Label properties.
	 * 
	 * @return An array of the property descriptors.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// Each name needs a matching get/set pair on Label, for example "fill" with getFill and
		// setFill. A missing pair throws here and is reported as an Error.
		try {
			PropertyDescriptor pd1 = new PropertyDescriptor("fill", labelClass);
			PropertyDescriptor pd2 = new PropertyDescriptor("formattedText",
					labelClass);
            PropertyDescriptor pd3 = new PropertyDescriptor("horizontalAlignment",
					labelClass);
			PropertyDescriptor pd4 = new PropertyDescriptor("minimumFontSize",
					labelClass);
			PropertyDescriptor pd5 = new PropertyDescriptor("text", labelClass);
			PropertyDescriptor pd6 = new PropertyDescriptor("verticalAlignment",
					labelClass);

			// Only these six properties are exposed to bean tools. Other public methods of Label
			// are not listed as properties.
			PropertyDescriptor[] pds = {
					pd1,
					pd2,
					pd3,
					pd4,
					pd5,
					pd6
			};
			return pds;
		} catch (Exception ex) {
			System.err.println("BeanInfo property mismatch for "
					+ labelClass.getName());
			throw new Error(ex.toString());
		}
	}

	/**
	 * Returns an image object to be displayed as the requested icon.
	 * 
	 * @param iconKind The kind of icon to load. There are four kinds,
	 *                 ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16, ICON_MONO_32x32.
	 * @return Returns the requested Image icon, or null if <code>iconKind</code> is wrong.
	 */
	@Override
	public java.awt.Image getIcon(int iconKind) {
		java.awt.Image backImage = null;
		// Images are loaded relative to this class; a missing resource gives null.
		switch (iconKind) {
			case ICON_COLOR_16x16:
				backImage = loadImage("LabelColor16x16.gif");
				break;
			case ICON_COLOR_32x32:
				backImage = loadImage("LabelColor32x32.gif");
				break;
			case ICON_MONO_16x16:
				backImage = loadImage("LabelMono16x16.gif");
				break;
			case ICON_MONO_32x32:
				backImage = loadImage("LabelMono32x32.gif");
				break;
			// Any other icon kind returns null.
			default:
                break;
		}
		return backImage;
	}
}

/*
 * Supplies JavaBeans metadata for SelectRangeManipulator: an empty property list and one of four
 * icon images, chosen by the requested icon kind.
 */
package com.zalnono.openviz3.interactor;

public class SelectRangeManipulatorBeanInfo extends java.beans.SimpleBeanInfo {
	//////////////////////////////////////////////////////////////////////////////
	/// PRIVATE DATA
	//////////////////////////////////////////////////////////////////////////////

	static final private String copyright = "Copyright 1997-2012 Example Vendor";

	//////////////////////////////////////////////////////////////////////////////
	/// PUBLIC METHODS
	//////////////////////////////////////////////////////////////////////////////

	/** provide our set of property descriptors for this object */
	public java.beans.PropertyDescriptor[] getPropertyDescriptors() {

		// A non-null empty array tells the Introspector that the bean exposes no properties; a
		// null result would instead make it fall back on reflection.
		java.beans.PropertyDescriptor[] descriptors = new java.beans.PropertyDescriptor[0];
		return descriptors;
	}

	/**
	 * getIcon override routine.
	 * 
	 * @return Image
	 * @param iconKind int
	 */
	public java.awt.Image getIcon(int iconKind) {
		// loadImage resolves each file name as a resource next to this class and yields null if
		// the file is missing; any other icon kind also returns null.
		switch (iconKind) {
		case java.beans.BeanInfo.ICON_COLOR_16x16:
			return this.loadImage("AVSColor16x16.gif");
		case java.beans.BeanInfo.ICON_COLOR_32x32:
			return this.loadImage("AVSColor32x32.gif");
		case java.beans.BeanInfo.ICON_MONO_16x16:
			return this.loadImage("AVSMono16x16.gif");
		case java.beans.BeanInfo.ICON_MONO_32x32:
			return this.loadImage("AVSMono32x32.gif");
		}
		return null;
	}
}

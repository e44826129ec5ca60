/*
 * Gives JavaBeans introspection an explicit property list and icons for TiltManipulator.
 * getPropertyDescriptors builds twenty-one descriptors covering tilt and twist angles with their
 * defaults, limits and increments, along with colors, appearance, axis, remainActive and a start
 * matrix. Each descriptor must match an accessor pair on the class, and any missing pair aborts
 * with an Error. getIcon picks an image file by icon kind.
 */
package com.zalnono.openviz3.interactor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class TiltManipulatorBeanInfo extends java.beans.SimpleBeanInfo {
	//////////////////////////////////////////////////////////////////////////////
	/// PRIVATE DATA
	//////////////////////////////////////////////////////////////////////////////

	// Copyright
	static final private String copyright = "Copyright 1997-2012 Example Vendor";

	// Class on which info is being returned
	static final private Class<TiltManipulator> beanClass = TiltManipulator.class;

	//////////////////////////////////////////////////////////////////////////////
	/// PUBLIC METHODS
	//////////////////////////////////////////////////////////////////////////////

	/** Provide our set of property descriptors for this object */
	public PropertyDescriptor[] getPropertyDescriptors() {
		PropertyDescriptor[] aPropertyDescriptrs = null;

		try {
			// Every name here is capitalized to find its accessors, so axis needs getAxis and
			// setAxis. Renaming either method on TiltManipulator breaks this lookup.
			PropertyDescriptor appearance = new PropertyDescriptor("appearance", beanClass);
			PropertyDescriptor axis_ = new PropertyDescriptor("axis", beanClass);
			PropertyDescriptor defaultTiltAngle = new PropertyDescriptor("defaultTiltAngle", beanClass);
			PropertyDescriptor defaultTwistAngle = new PropertyDescriptor("defaultTwistAngle", beanClass);
			PropertyDescriptor minTiltAngle = new PropertyDescriptor("minTiltAngle", beanClass);
			PropertyDescriptor maxTiltAngle = new PropertyDescriptor("maxTiltAngle", beanClass);
			PropertyDescriptor minTwistAngle = new PropertyDescriptor("minTwistAngle", beanClass);
			PropertyDescriptor maxTwistAngle = new PropertyDescriptor("maxTwistAngle", beanClass);
			PropertyDescriptor tiltEnabled = new PropertyDescriptor("tiltEnabled", beanClass);
			PropertyDescriptor tiltLimitsEnabled = new PropertyDescriptor("tiltLimitsEnabled", beanClass);
			PropertyDescriptor twistEnabled = new PropertyDescriptor("twistEnabled", beanClass);
			PropertyDescriptor twistLimitsEnabled = new PropertyDescriptor("twistLimitsEnabled", beanClass);
			PropertyDescriptor tiltIncrement = new PropertyDescriptor("tiltIncrement", beanClass);
			PropertyDescriptor twistIncrement = new PropertyDescriptor("twistIncrement", beanClass);
			PropertyDescriptor tiltAngle = new PropertyDescriptor("tiltAngle", beanClass);
			PropertyDescriptor twistAngle = new PropertyDescriptor("twistAngle", beanClass);
			PropertyDescriptor remainActive = new PropertyDescriptor("remainActive", beanClass);

			PropertyDescriptor color = new PropertyDescriptor("color", beanClass);
			PropertyDescriptor activeColor = new PropertyDescriptor("activeColor", beanClass);
			PropertyDescriptor pressedColor = new PropertyDescriptor("pressedColor", beanClass);

			PropertyDescriptor startMatrix = new PropertyDescriptor("startMatrix", beanClass);

			// A descriptor created above but left out of this array is not exposed, because a
			// non-null result replaces reflection-based discovery of properties.
			PropertyDescriptor[] _aPropertyDescriptrs = new PropertyDescriptor[] {
			appearance,
					axis_,
					defaultTiltAngle,
					defaultTwistAngle,
					minTiltAngle,
					maxTiltAngle,
					minTwistAngle,
					maxTwistAngle,
					tiltEnabled,
					tiltLimitsEnabled,
					twistEnabled,
					twistLimitsEnabled,
					tiltIncrement,
					twistIncrement,
					tiltAngle,
					twistAngle,
					remainActive,

					color, activeColor, pressedColor,

					startMatrix, };

			aPropertyDescriptrs = _aPropertyDescriptrs;
		} catch (IntrospectionException exep) {
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			// Converts the checked IntrospectionException into an Error after logging the bean
			// class name, so the caller sees a failure instead of null.
			throw new Error(exep.toString());
		}
		return aPropertyDescriptrs;
	}

	/**
	 * getIcon override routine.
	 * 
	 * @return Image
	 * @param iconKind int
	 */
	public java.awt.Image getIcon(int iconKind) {
		// Any other icon kind returns null, which tells tools that no icon is available.
		switch (iconKind) {
		case java.beans.BeanInfo.ICON_COLOR_16x16:
			return this.loadImage("AVSColor16x16.gif");
		case java.beans.BeanInfo.ICON_COLOR_32x32:
			return this.loadImage("AVSColor32x32.gif");
		case java.beans.BeanInfo.ICON_MONO_16x16:
			return this.loadImage("AVSMono16x16.gif");
		case java.beans.BeanInfo.ICON_MONO_32x32:
			return this.loadImage("AVS32x32.gif");
		}
		return null;
	}
}

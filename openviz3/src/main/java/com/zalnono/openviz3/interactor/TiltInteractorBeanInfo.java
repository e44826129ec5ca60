/*
 * Describes TiltInteractor to JavaBeans tools as fourteen named properties and four icon images.
 * Each property is bound by a PropertyDescriptor to its accessor pair on the class. If any named
 * property lacks matching accessors, the descriptors cannot be built, and the failure becomes an
 * Error rather than a partial list.
 */
package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

@SuppressWarnings("unused")
public class TiltInteractorBeanInfo extends SimpleBeanInfo {
	//////////////////////////////////////////////////////////////////////////////
	/// PRIVATE DATA
	//////////////////////////////////////////////////////////////////////////////

	// Copyright
	static final private String copyright = "Copyright 1997-2012 Example Vendor";

	// Class on which info is being returned
	static final private Class<TiltInteractor> beanClass = TiltInteractor.class;

	//////////////////////////////////////////////////////////////////////////////
	/// PUBLIC METHODS
	//////////////////////////////////////////////////////////////////////////////

	/** Provide our set of property descriptors for this object */
	public PropertyDescriptor[] getPropertyDescriptors() {
		PropertyDescriptor[] aPropertyDescriptrs = null;

		try {
			// Each constructor looks for isX or getX and for setX, using the capitalized name. For
			// example, horizontalTilt needs isHorizontalTilt or getHorizontalTilt plus
			// setHorizontalTilt, and the constructor throws IntrospectionException otherwise.
			PropertyDescriptor hTilt = new PropertyDescriptor("horizontalTilt", beanClass);
			PropertyDescriptor maxTilt = new PropertyDescriptor("maxTiltAngle", beanClass);
			PropertyDescriptor maxTwist = new PropertyDescriptor("maxTwistAngle", beanClass);
			PropertyDescriptor minTilt = new PropertyDescriptor("minTiltAngle", beanClass);
			PropertyDescriptor minTwist = new PropertyDescriptor("minTwistAngle", beanClass);
			PropertyDescriptor sNode = new PropertyDescriptor("sceneNode", beanClass);
			PropertyDescriptor tiltEnabled = new PropertyDescriptor("tiltEnabled", beanClass);
			PropertyDescriptor tiltLimits = new PropertyDescriptor("tiltLimitsEnabled", beanClass);
			PropertyDescriptor tiltTracking = new PropertyDescriptor("tiltTrackingEnabled", beanClass);
			PropertyDescriptor twistEnabled = new PropertyDescriptor("twistEnabled", beanClass);
			PropertyDescriptor twistLimits = new PropertyDescriptor("twistLimitsEnabled", beanClass);
			PropertyDescriptor twistTracking = new PropertyDescriptor("twistTrackingEnabled", beanClass);
			PropertyDescriptor tiltAngle = new PropertyDescriptor("tiltAngle", beanClass);
			PropertyDescriptor twistAngle = new PropertyDescriptor("twistAngle", beanClass);

			// The array is assembled only after every lookup has succeeded, so the method never
			// returns a partial set.
			PropertyDescriptor[] _aPropertyDescriptrs = new PropertyDescriptor[] {

			hTilt, maxTilt, maxTwist, minTilt, minTwist, sNode, tiltEnabled, tiltLimits, tiltTracking, twistEnabled,
					twistLimits, twistTracking, tiltAngle, twistAngle, };

			aPropertyDescriptrs = _aPropertyDescriptrs;
		} catch (IntrospectionException exep) {
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			// Rethrowing as an Error makes a name mismatch fail introspection outright; only the
			// exception's text is kept, not its stack trace.
			throw new Error(exep.toString());
		}
		// This is non-null whenever the method returns, because the only other path throws.
		return aPropertyDescriptrs;
	}

	/**
	 * getIcon override routine.
	 * 
	 * @return Image
	 * @param iconKind int
	 */
	public Image getIcon(int iconKind) {
		// Each icon kind maps to its own file, loaded as a resource beside this class; unknown
		// kinds fall through to null.
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			return this.loadImage("TiltInteractorColor16x16.gif");
		case BeanInfo.ICON_COLOR_32x32:
			return this.loadImage("TiltInteractorColor32x32.gif");
		case BeanInfo.ICON_MONO_16x16:
			return this.loadImage("TiltInteractorMono16x16.gif");
		case BeanInfo.ICON_MONO_32x32:
			return this.loadImage("TiltInteractorMono32x32.gif");
		}
		return null;
	}
}

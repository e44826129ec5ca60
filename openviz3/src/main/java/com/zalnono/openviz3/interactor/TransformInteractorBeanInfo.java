/*
 * Declares the JavaBeans properties and icons of TransformInteractor. Only three properties are
 * exposed: scaleMapping, zTranslationMapping and matrix. Because the list is non-null,
 * introspection finds no other accessor on the class. A name that lacks its accessors makes the
 * method throw an Error.
 */
package com.zalnono.openviz3.interactor;

@SuppressWarnings("unused")
public class TransformInteractorBeanInfo extends java.beans.SimpleBeanInfo {
	//////////////////////////////////////////////////////////////////////////////
	/// PRIVATE DATA
	//////////////////////////////////////////////////////////////////////////////

	// Copyright
	static final private String copyright = "Copyright 1997-2012 Example Vendor";

	// Class on which info is being returned
	static final private Class<TransformInteractor> beanClass = TransformInteractor.class;

	//////////////////////////////////////////////////////////////////////////////
	/// PUBLIC METHODS
	//////////////////////////////////////////////////////////////////////////////

	/** Provide our set of property descriptors for this object */
	public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
		java.beans.PropertyDescriptor[] aPropertyDescriptrs = null;

		try {
			// scaleMapping requires getScaleMapping or isScaleMapping, plus setScaleMapping, on
			// TransformInteractor.
			java.beans.PropertyDescriptor scaleMapping = new java.beans.PropertyDescriptor("scaleMapping", beanClass);
			// Its accessors must be getZTranslationMapping and setZTranslationMapping.
			java.beans.PropertyDescriptor zTranslationMapping = new java.beans.PropertyDescriptor("zTranslationMapping", beanClass);
			java.beans.PropertyDescriptor matrix_ = new java.beans.PropertyDescriptor("matrix", beanClass);

			java.beans.PropertyDescriptor[] _aPropertyDescriptrs = new java.beans.PropertyDescriptor[] {

			scaleMapping, zTranslationMapping, matrix_, };

			aPropertyDescriptrs = _aPropertyDescriptrs;
		} catch (java.beans.IntrospectionException exep) {
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			// The Error carries only the exception message; the stderr line names the class whose
			// descriptors failed.
			throw new Error(exep.toString());
		}
		return aPropertyDescriptrs;
	}

	/**
	 * getIcon override routine.
	 * 
	 * @return java.awt.Image
	 * @param iconKind int
	 */
	public java.awt.Image getIcon(int iconKind) {
		// Icon files resolve relative to this class's package; a missing file or an unknown kind
		// yields null.
		switch (iconKind) {
		case java.beans.BeanInfo.ICON_COLOR_16x16:
			return this.loadImage("TransformInteractorColor16x16.gif");
		case java.beans.BeanInfo.ICON_COLOR_32x32:
			return this.loadImage("TransformInteractorColor32x32.gif");
		case java.beans.BeanInfo.ICON_MONO_16x16:
			return this.loadImage("TransformInteractorMono16x16.gif");
		case java.beans.BeanInfo.ICON_MONO_32x32:
			return this.loadImage("TransformInteractorMono32x32.gif");
		}
		return null;
	}
}

package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for ScrollBarManipulator.
 */
@SuppressWarnings("unused")
public class ScrollBarManipulatorBeanInfo extends SimpleBeanInfo
{
	/***********************************************************************************************************************************************
	 * Members
	 **********************************************************************************************************************************************/

	private static final String					COPYRIGHT_NOTICE	= "Copyright 1997-2012 Example Vendor";
	/**
	 * Kept in one place so the descriptors and the error message always name the same class.
	 */
	private static final Class<ScrollBarManipulator>	MANIPULATOR_CLASS	= ScrollBarManipulator.class;

	/**
	 * This method returns a collection of property descriptors to define the behavior of the Bean. The returned PropertyDescriptor must
	 * be associated with a property supported by the Bean or owned by the event source.
	 * 
	 * @return List of property descriptors to control instances of this class in Bean Builders.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Each descriptor looks up the standard JavaBeans getter and setter for the name on
			// ScrollBarManipulator. Renaming an accessor without updating the string here throws
			// IntrospectionException.
			PropertyDescriptor pd0 = new PropertyDescriptor("axis", MANIPULATOR_CLASS);

			PropertyDescriptor pd1 = new PropertyDescriptor("largeChange", MANIPULATOR_CLASS);

			PropertyDescriptor pd2 = new PropertyDescriptor("plane", MANIPULATOR_CLASS);

			PropertyDescriptor pd3 = new PropertyDescriptor("smallChange", MANIPULATOR_CLASS);

			PropertyDescriptor pd4 = new PropertyDescriptor("value", MANIPULATOR_CLASS);

			PropertyDescriptor pd5 = new PropertyDescriptor("activeColor", MANIPULATOR_CLASS);

			PropertyDescriptor pd6 = new PropertyDescriptor("boxLength", MANIPULATOR_CLASS);

			PropertyDescriptor pd7 = new PropertyDescriptor("alwaysSendEvent", MANIPULATOR_CLASS);

			PropertyDescriptor pd8 = new PropertyDescriptor("appearance", MANIPULATOR_CLASS);

			PropertyDescriptor pd9 = new PropertyDescriptor("prominentOrientation", MANIPULATOR_CLASS);

			PropertyDescriptor pd10 = new PropertyDescriptor("parallelOffset", MANIPULATOR_CLASS);

			PropertyDescriptor pd11 = new PropertyDescriptor("perpendicularOffset", MANIPULATOR_CLASS);

			PropertyDescriptor pd12 = new PropertyDescriptor("parallelOffsetUnits", MANIPULATOR_CLASS);

			PropertyDescriptor pd13 = new PropertyDescriptor("perpendicularOffsetUnits", MANIPULATOR_CLASS);

			PropertyDescriptor pd14 = new PropertyDescriptor("parallelOffsetModifier", MANIPULATOR_CLASS);

			PropertyDescriptor pd15 = new PropertyDescriptor("perpendicularOffsetModifier", MANIPULATOR_CLASS);

			PropertyDescriptor pd16 = new PropertyDescriptor("positionUnits", MANIPULATOR_CLASS);

			PropertyDescriptor pd17 = new PropertyDescriptor("lengthUnits", MANIPULATOR_CLASS);

			PropertyDescriptor pd18 = new PropertyDescriptor("heightUnits", MANIPULATOR_CLASS);

			PropertyDescriptor pd19 = new PropertyDescriptor("widthUnits", MANIPULATOR_CLASS);

			// Only these twenty properties are shown to bean builders, in this order.
			return new PropertyDescriptor[]
			{ pd0, pd1, pd2, pd3, pd4, pd5, pd6, pd7, pd8, pd9, pd10, pd11, pd12, pd13, pd14, pd15, pd16, pd17, pd18, pd19 };

		}
		catch (IntrospectionException e)
		{
			// A property missing its accessors fails with an Error rather than returning a partial
			// list. The class name is printed to stderr first.
			System.err.println("BeanInfo property mismatch for " + MANIPULATOR_CLASS.getName());
			throw new Error(e.toString());
		}
	}

	/**
	 * Returns an icon for this bean.
	 * 
	 * @param iconKind
	 *            The desired size/depth of the Icon
	 * @return An Image object corresponding to the Icon
	 */
	@Override
	public Image getIcon(int iconKind)
	{
		switch (iconKind)
		{
			case ICON_COLOR_16x16:
				// loadImage resolves the file relative to this class and returns null if it is not
				// found.
				return loadImage("ScrollBarManipulatorColor16x16.gif");
			case ICON_COLOR_32x32:
				return loadImage("ScrollBarManipulatorColor32x32.gif");
			case ICON_MONO_16x16:
				return loadImage("ScrollBarManipulatorMono16x16.gif");
			case ICON_MONO_32x32:
				return loadImage("ScrollBarManipulatorMono32x32.gif");
			default:
				// Any other icon kind has no image, which SimpleBeanInfo callers accept.
				return null;
		}
	}
}

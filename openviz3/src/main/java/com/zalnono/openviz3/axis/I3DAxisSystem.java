package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.base.IGroupSceneNode;

/**
 * Interface that defines the <code>get</code> and <code>set</code> methods for the properties of a 3D axis system.
 */
public interface I3DAxisSystem
{

	/**
	 * Return the X orientation
	 */
	Axis3DOrientationEnum getXOrientation();

	/**
	 * Each axis has its own orientation, using the same Axis3DOrientationEnum as
	 * IAxis.setOrientation.
	 */
	void setXOrientation(Axis3DOrientationEnum propVal);

	/**
	 * Return the Y orientation
	 */
	Axis3DOrientationEnum getYOrientation();

	/**
	 * Set separately from X and Z; one call changes only the Y orientation.
	 */
	void setYOrientation(Axis3DOrientationEnum propVal);

	/**
	 * Return the Z orientation
	 */
	Axis3DOrientationEnum getZOrientation();

	/**
	 * Z members appear only in this 3D interface, while I2DAxisSystem offers X and Y members only.
	 */
	void setZOrientation(Axis3DOrientationEnum propVal);

	/**
	 * Get the IScales object for the X axis.
	 */
	IScales getXScales();

	/**
	 * Get the IScales object for the Y axis.
	 */
	IScales getYScales();

	/**
	 * Get the IScales object for the Z axis.
	 */
	IScales getZScales();

	/**
	 * Get the ITickLines object for the X axis.
	 */
	ITickLines getXTickLines();

	/**
	 * Get the ITickLines object for the Y axis.
	 */
	ITickLines getYTickLines();

	/**
	 * Get the ITickLines object for the Z axis.
	 */
	ITickLines getZTickLines();

	/**
	 * Returns the axis group for the X axis.
	 * 
	 * @return axis group for the X axis
	 */
	IGroupSceneNode getXAxisGroup();

	/**
	 * Returns the INumericAxisGroup for the X axis.
	 * 
	 * @return INumericAxisGroup for the X axis
	 */
	INumericAxisGroup getXNumericAxisGroup();

	/**
	 * Returns the IDiscreteAxisGroup for the X axis.
	 * 
	 * @return IDiscreteAxisGroup for the X axis
	 */
	IDiscreteAxisGroup getXDiscreteAxisGroup();

	/**
	 * Returns the IDateTimeAxisGroup for the X axis.
	 * 
	 * @return IDateTimeAxisGroup for the X axis
	 */
	IDateTimeAxisGroup getXDateTimeAxisGroup();

	/**
	 * Returns the axis group for the Y axis.
	 * 
	 * @return axis group for the Y axis
	 */
	IGroupSceneNode getYAxisGroup();

	/**
	 * Returns the INumericAxisGroup for the Y axis.
	 * 
	 * @return INumericAxisGroup for the Y axis
	 */
	INumericAxisGroup getYNumericAxisGroup();

	/**
	 * Returns the IDiscreteAxisGroup for the Y axis.
	 * 
	 * @return IDiscreteAxisGroup for the Y axis
	 */
	IDiscreteAxisGroup getYDiscreteAxisGroup();

	/**
	 * Returns the IDateTimeAxisGroup for the Y axis.
	 * 
	 * @return IDateTimeAxisGroup for the Y axis
	 */
	IDateTimeAxisGroup getYDateTimeAxisGroup();

	/**
	 * Returns the axis group for the Z axis.
	 * 
	 * @return axis group for the Z axis
	 */
	IGroupSceneNode getZAxisGroup();

	/**
	 * Returns the INumericAxisGroup for the Z axis.
	 * 
	 * @return INumericAxisGroup for the Z axis
	 */
	INumericAxisGroup getZNumericAxisGroup();

	/**
	 * Returns the IDiscreteAxisGroup for the Z axis.
	 * 
	 * @return IDiscreteAxisGroup for the Z axis
	 */
	IDiscreteAxisGroup getZDiscreteAxisGroup();

	/**
	 * Returns the IDateTimeAxisGroup for the Z axis.
	 * 
	 * @return IDateTimeAxisGroup for the Z axis
	 */
	IDateTimeAxisGroup getZDateTimeAxisGroup();

	/**
	 * 
	 * Reset a property to its default.
	 * 
	 * @param propertyToReset The property to reset.
	 */
	void resetProperty(ThreeDAxisSystemPropertyEnum propertyToReset);

}

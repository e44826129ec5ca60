package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.base.IGroupSceneNode;

/**
 * Properties that apply only to a 2D axis system, reached through IAxisSystem.getTwoD.
 */
public interface I2DAxisSystem
{

	/**
	 * Get/set the X tick lines state
	 */
	AxisElementStatusEnum getXTickLines();

	/**
	 * Tick lines here are a single status per axis, whereas I3DAxisSystem returns an ITickLines
	 * object for each axis.
	 */
	void setXTickLines(AxisElementStatusEnum propVal);

	/**
	 * Get/set the Y tick lines state
	 */
	AxisElementStatusEnum getYTickLines();

	/**
	 * Set independently of the X tick lines; the Y status has no effect on X.
	 */
	void setYTickLines(AxisElementStatusEnum propVal);

	/**
	 * Return the IXScales
	 * 
	 * @return the <code>IXScales</code> object
	 */
	IXScales getXScales();

	/**
	 * Return the IYScales
	 * 
	 * @return the <code>IYScales</code> object
	 */
	IYScales getYScales();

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
	 * 
	 * Reset a property to its default.
	 * 
	 * @param propertyToReset The property to reset.
	 */
	void resetProperty(TwoDAxisSystemPropertyEnum propertyToReset);

}

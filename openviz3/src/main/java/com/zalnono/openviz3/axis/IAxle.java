package com.zalnono.openviz3.axis;

import java.awt.Color;

/**
 * Interface that defines the <code>get</code> and <code>set</code> methods for the properties of an axle.
 */
public interface IAxle
{
	/**
	 * Get the axle color
	 */
	Color getColor();

	void setColor(Color propVal);

	/**
	 * Get the color style of the axle
	 */
	AxisColorStyleEnum getColorStyle();

	void setColorStyle(AxisColorStyleEnum propVal);

	/**
	 * Get the line type of the axle.
	 */
	int getStyle();

	/**
	 * The line type is a raw int, not an enum like the other axle properties.
	 */
	void setStyle(int propVal);

	/**
	 * Get the line thickness of the axle.
	 */
	double getWidth();

	void setWidth(double propVal);

	/**
	 * Show or hide the axle.
	 */
	AxisElementStatusEnum getElement();

	/**
	 * Shows or hides the axle independently of its colour and style settings.
	 */
	void setElement(AxisElementStatusEnum propVal);

	/**
	 * 
	 * Reset a property to its default.
	 * 
	 * @param propertyToReset The property to reset.
	 */
	void resetProperty(AxlePropertyEnum propertyToReset);

}

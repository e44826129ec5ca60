package com.zalnono.openviz3.axis;

import java.awt.Color;

/**
 * A Lines object configured for Minor tick lines.
 */
public interface IMinorTickLines 
{
	/**
	 * Same properties as IMajorTickLines, except that there is no ends setting.
	 */
	public abstract Color getColor();
	public abstract void setColor(Color value);
	 
	/**
	 * Coloring style for ribbons.
	 */
	public abstract AxisColorStyleEnum getColorStyle();
	public abstract void setColorStyle(AxisColorStyleEnum value);
		
	/**
	 * Line style specified as a 16 bit stipple pattern.
	 */
	public abstract int getStyle();
	public abstract void setStyle(int value);
	 
	/**
	 * Line width specified in pixels.
	 */
	public abstract double getWidth();
	public abstract void setWidth(double value);
		
	public abstract AxisElementStatusEnum getElement();
	public abstract void setElement(AxisElementStatusEnum value);
		
	/**
	 * Takes MinorTickLinesPropertyEnum values. It resets one property per call.
	 */
	public abstract void resetProperty(MinorTickLinesPropertyEnum property);

}

package com.zalnono.openviz3.axis;

import java.awt.Color;

/**
 * A Lines object configured for Major tick lines.
 */
public interface IMajorTickLines 
{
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
	/**
	 * The stipple pattern is held in an int. Per the comment above, only 16 bits of it form the
	 * pattern.
	 */
	public abstract void setStyle(int value);
	 
	/**
	 * Line width specified in pixels.
	 */
	public abstract double getWidth();
	public abstract void setWidth(double value);
		
	/**
	 * Controls whether the major tick lines are drawn at all. The other properties here apply only
	 * when they are.
	 */
	public abstract AxisElementStatusEnum getElement();
	public abstract void setElement(AxisElementStatusEnum value);

	/**
	 * Specifies whether tick line ends are drawn inside a bounding rectangle with corners left, top, right, and bottom
	 */
	public abstract AxisElementEndsEnum getEnds();
	public abstract void setEnds(AxisElementEndsEnum value);

	/**
	 * Takes MajorTickLinesPropertyEnum values. Unlike IMinorTickLines, this interface also carries
	 * the ends property.
	 */
	public abstract void resetProperty(MajorTickLinesPropertyEnum property);

}

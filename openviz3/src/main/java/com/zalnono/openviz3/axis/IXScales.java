package com.zalnono.openviz3.axis;

/**
 * XScales creates tick marks and labels on the top or bottom of an X axis.
 */
public interface IXScales 
{
	/**
	 * Determines whether left scales are drawn.
	 */
	public abstract AxisElementStatusEnum getLeft();
	/**
	 * Four side settings, each an independent status.
	 */
	public abstract void setLeft(AxisElementStatusEnum value);

	/**
	 * Determines whether right scales are drawn.
	 */
	public abstract AxisElementStatusEnum getRight();
	public abstract void setRight(AxisElementStatusEnum value);

	/**
	 * Determines whether bottom scales are drawn.
	 */
	public abstract AxisElementStatusEnum getBottom();
	public abstract void setBottom(AxisElementStatusEnum value);

	/**
	 * Determines whether top scales are drawn.
	 */
	public abstract AxisElementStatusEnum getTop();
	public abstract void setTop(AxisElementStatusEnum value);

	/**
	 * Takes XScalesPropertyEnum values. It does not accept the Y or general scales enums.
	 */
	public abstract void resetProperty(XScalesPropertyEnum property);

}

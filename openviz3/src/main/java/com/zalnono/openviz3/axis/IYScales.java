package com.zalnono.openviz3.axis;

/**
 * YScales creates tick marks and labels on the top or bottom of an Y axis.
 */
public interface IYScales 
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
	 * Takes YScalesPropertyEnum values. It does not accept the X or general scales enums.
	 */
	public abstract void resetProperty(YScalesPropertyEnum property);
	
}

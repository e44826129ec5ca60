package com.zalnono.openviz3.axis;

/**
 * One status per scale. There are three by kind (visible, hidden, blocking) and twelve named by a
 * pair of sides of a 3-D box.
 */
public interface IScales 
{
	/**
	 * Determines whether visible scales are drawn.
	 */
	public abstract AxisElementStatusEnum getVisible();
	/**
	 * The kind settings are separate from the per-edge settings below. Both sets are read and set
	 * independently.
	 */
	public abstract void setVisible(AxisElementStatusEnum value);

	/**
	 * Determines whether hidden scales are drawn.
	 */
	public abstract AxisElementStatusEnum getHidden();
	public abstract void setHidden(AxisElementStatusEnum value);

	/**
	 * Determines whether blocking scales are drawn.
	 */
	public abstract AxisElementStatusEnum getBlocking();
	public abstract void setBlocking(AxisElementStatusEnum value);

	/**
	 * Determines whether top left scale is drawn.
	 */
	public abstract AxisElementStatusEnum getTopLeft();
	/**
	 * The twelve per-edge settings each name two sides: top/bottom with left, right, front or
	 * back, plus front left, front right, left back and right back.
	 */
	public abstract void setTopLeft(AxisElementStatusEnum value);

	/**
	 * Determines whether top right scale is drawn.
	 */
	public abstract AxisElementStatusEnum getTopRight();
	public abstract void setTopRight(AxisElementStatusEnum value);

	/**
	 * Determines whether top front scale is drawn.
	 */
	public abstract AxisElementStatusEnum getTopFront();
	public abstract void setTopFront(AxisElementStatusEnum value);

	/**
	 * Determines whether top back scale is drawn.
	 */
	public abstract AxisElementStatusEnum getTopBack();
	public abstract void setTopBack(AxisElementStatusEnum value);

	/**
	 * Determines whether bottom left scale is drawn.
	 */
	public abstract AxisElementStatusEnum getBottomLeft();
	public abstract void setBottomLeft(AxisElementStatusEnum value);

	/**
	 * Determines whether bottom right scale is drawn.
	 */
	public abstract AxisElementStatusEnum getBottomRight();
	public abstract void setBottomRight(AxisElementStatusEnum value);

	/**
	 * Determines whether bottom front scale is drawn.
	 */
	public abstract AxisElementStatusEnum getBottomFront();
	public abstract void setBottomFront(AxisElementStatusEnum value);

	/**
	 * Determines whether bottom back scale is drawn.
	 */
	public abstract AxisElementStatusEnum getBottomBack();
	public abstract void setBottomBack(AxisElementStatusEnum value);

	/**
	 * Determines whether front left scale is drawn.
	 */
	public abstract AxisElementStatusEnum getFrontLeft();
	public abstract void setFrontLeft(AxisElementStatusEnum value);

	/**
	 * Determines whether front right scale is drawn.
	 */
	public abstract AxisElementStatusEnum getFrontRight();
	public abstract void setFrontRight(AxisElementStatusEnum value);

	/**
	 * Determines whether left back scale is drawn.
	 */
	public abstract AxisElementStatusEnum getLeftBack();
	public abstract void setLeftBack(AxisElementStatusEnum value);

	/**
	 * Determines whether right back scale is drawn.
	 */
	public abstract AxisElementStatusEnum getRightBack();
	public abstract void setRightBack(AxisElementStatusEnum value);

	/**
	 * Takes ScalesPropertyEnum values, one property per call.
	 */
	public abstract void resetProperty(ScalesPropertyEnum property);

}

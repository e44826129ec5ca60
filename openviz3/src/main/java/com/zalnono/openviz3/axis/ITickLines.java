package com.zalnono.openviz3.axis;

/**
 * Configuration array of tick lines properties.
 */
public interface ITickLines 
{
	/**
	 * Determines whether behind tick lines are drawn.
	 */
	public abstract AxisElementStatusEnum getBehind();
	/**
	 * Two status settings by kind (behind, blocking), then six by side. Each is set independently.
	 */
	public abstract void setBehind(AxisElementStatusEnum value);

	/**
	 * Determines whether blocking tick lines are drawn.
	 */
	public abstract AxisElementStatusEnum getBlocking();
	public abstract void setBlocking(AxisElementStatusEnum value);
	
	/**
	 * Determines whether left tick lines are drawn.
	 */
	public abstract AxisElementStatusEnum getLeft();
	/**
	 * The six side settings cover left, right, top, bottom, front and back, one status each.
	 */
	public abstract void setLeft(AxisElementStatusEnum value);

	/**
	 * Determines whether right tick lines are drawn.
	 */
	public abstract AxisElementStatusEnum getRight();
	public abstract void setRight(AxisElementStatusEnum value);

	/**
	 * Determines whether top tick lines are drawn.
	 */
	public abstract AxisElementStatusEnum getTop();
	public abstract void setTop(AxisElementStatusEnum value);

	/**
	 * Determines whether bottom tick lines are drawn.
	 */
	public abstract AxisElementStatusEnum getBottom();
	public abstract void setBottom(AxisElementStatusEnum value);

	/**
	 * Determines whether front tick lines are drawn.
	 */
	public abstract AxisElementStatusEnum getFront();
	public abstract void setFront(AxisElementStatusEnum value);

	/**
	 * Determines whether back tick lines are drawn.
	 */
	public abstract AxisElementStatusEnum getBack();
	public abstract void setBack(AxisElementStatusEnum value);

	/**
	 * Takes TickLinesPropertyEnum values, one property per call.
	 */
	public abstract void resetProperty(TickLinesPropertyEnum property);
}

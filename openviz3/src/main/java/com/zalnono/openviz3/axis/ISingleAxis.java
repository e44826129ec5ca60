package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IDataMapSource;

/**
 * Adds the per-axis settings on top of IAxis: axis, color map, axis map, planes and cross.
 */
public interface ISingleAxis extends IAxis
{
	public abstract AxisEnum getAxis();
	public abstract void setAxis(AxisEnum axis);

	/**
	 * Connect to a Profile as a source of coloring information for use in coloring tick lines, tick marks, and labels
	 */
	public abstract IDataMapSource getColorMap();
	/**
	 * The color map source drives the coloring of tick lines, tick marks and labels.
	 */
	public abstract void setColorMap(IDataMapSource colorMap);

	/**
	 * Connect to a Scope for geographic axis support
	 */
	public abstract void connectAxisMap(IAxisMapSource axisMap);

	/**
	 * The 3-dimensional plane in which to draw the numeric axis
	 */
	public abstract Axis3DPlaneEnum getPlane();
	public abstract void setPlane(Axis3DPlaneEnum value);

	/**
	 * The 3-dimensional plane in which the ticks and labels will be drawn
	 */
	public abstract Axis3DPlaneEnum getTickLinePlane();
	/**
	 * Set apart from getPlane(), so ticks and labels can lie in a different plane from the axis.
	 */
	public abstract void setTickLinePlane(Axis3DPlaneEnum value);

	public abstract IAxisCross getCross();

}

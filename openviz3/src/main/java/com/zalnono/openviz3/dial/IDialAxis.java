package com.zalnono.openviz3.dial;

import com.zalnono.openviz3.fw.base.IAxisMapSource;

/**
 * An axis is an arc segment that holds needles. Its direction, fitting mode, and label, title and
 * unit orientations are each set independently of the others.
 */
public interface IDialAxis 
extends IDialArcSegment
{
	/**
	 * Connect a source of an axis range to this dial axis, automatically updating the axis labels.
	 * @param source An axis map source from the DataView3D scene graph.
	 */
    void connectInputValueAxisMap(IAxisMapSource source);
    
	/**
	 * Get the collection of needles in this axis
	 */
    IDialNeedleCollection getNeedles();
    
	/**
	 * Get the direction in which the labels on this axis are ordered
	 */
    DialAxisDirectionEnum getAxisDirection();
	/**
	 * Set the direction in which the labels on this axis are ordered
	 */
    void setAxisDirection(DialAxisDirectionEnum value);

	/**
	 * Get the style in which the parent dial will adjust to fit this axis
	 */
    DialAxisFittingModeEnum getAxisFittingMode();
	/**
	 * Set the style in which the parent dial will adjust to fit this axis
	 */
    void setAxisFittingMode(DialAxisFittingModeEnum value);

	/**
	 * Get the axis' label text orientation
	 */
    DialAxisTextOrientationEnum getLabelTextOrientation();
	/**
	 * Set the axis' label text orientation
	 */
    void setLabelTextOrientation(DialAxisTextOrientationEnum value);

	/**
	 * Get the axis' title text orientation
	 */
    DialAxisTextOrientationEnum getTitleTextOrientation();
	/**
	 * Set the axis' title text orientation
	 */
    void setTitleTextOrientation(DialAxisTextOrientationEnum value);
    
	/**
	 * Get the axis' units text orientation
	 */
    DialAxisTextOrientationEnum getUnitTextOrientation();
	/**
	 * Set the axis' units text orientation
	 */
    void setUnitTextOrientation(DialAxisTextOrientationEnum value);    
}

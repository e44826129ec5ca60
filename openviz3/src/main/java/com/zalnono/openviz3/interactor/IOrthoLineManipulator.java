package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.PointFloat3;

/**
 * This is an interface to the OrthoLineManipulator.
 * 
 * An OrthoLineManipulator manipulates a line that is bounded and lies in one of
 * the axes planes. The line may be flipped.
 */
public interface IOrthoLineManipulator {
	/**
	 * Set the current maximum range of the manipulator's values.
	 * 
	 * @param minimum
	 *            minimum range value, assumed to be zero
	 * @param maximum
	 *            maximum range value
	 */
	public void setRange(float minimum, float maximum);

	/**
	 * Get the current maximum range of the manipulator's values.
	 * 
	 * @return the current range
	 */
	public float[] getRange();

	/**
	 * Set the current extents of the manipulator's geometry.
	 * 
	 * @param minX
	 *            minimum x value for extents bounding box
	 * @param minY
	 *            minimum y value for extents bounding box
	 * @param minZ
	 *            minimum z value for extents bounding box
	 * @param maxX
	 *            maximum x value for extents bounding box
	 * @param maxY
	 *            maximum y value for extents bounding box
	 * @param maxZ
	 *            maximum z value for extents bounding box
	 */
	public void setExtents(float minX, float minY, float minZ, float maxX,
			float maxY, float maxZ);

	/**
	 * Get the current extents of the manipulator's geometry.
	 * 
	 * @return the current maximum and minimum extents of the manipulator as an
	 *         array of two points
	 */
	public PointFloat3[] getExtents();

	/**
	 * Set the plane of this manipulator
	 * 
	 * @param value
	 *            the plane specifying the plane in which the axes lie
	 */
	public void setPlane(AxesPlaneEnum value);

	/**
	 * Get the plane of this manipulator
	 * 
	 * @return the plane in which this manipulator is originally defined
	 */
	public AxesPlaneEnum getPlane();

	/**
	 * Set the flip flag for the manipulator.
	 * 
	 * @param value
	 *            new value of the flip state
	 */
	public void setFlip(boolean value);

	/**
	 * Get the current flip flag for this manipulator.
	 * 
	 * @return true if flipped, otherwise false
	 */
	public boolean getFlip();

	/**
	 * Set the current value of this manipulator
	 * 
	 * @param value
	 *            this manipulator's new value
	 */
	public void setValue(float value);

	/**
	 * Get the current value of this manipulator
	 * 
	 * @return the manipulator's current value
	 */
	public float getValue();

	/**
	 * Set the color of the line handles when active
	 * 
	 * @param value
	 *            the color of the line handles when active
	 */
	public void setActiveColor(java.awt.Color value);

	/**
	 * Get the color of the line handles when active
	 * 
	 * @return the color of the line handles when active
	 */
	public java.awt.Color getActiveColor();

	/**
	 * Set the color of the manipulator. Applies to both the line and the ring.
	 * 
	 * @param value
	 *            new color of the line handles
	 */
	public void setColor(java.awt.Color value);

	/**
	 * Get the color of the manipulator.
	 * 
	 * @return the color of the line and the handles
	 */
	public java.awt.Color getColor();

	/**
	 * Set the line width of the manipulator geometry
	 * 
	 * @param value
	 *            value to set the line width to
	 */
	public void setLineWidth(float value);

	/**
	 * Get the line width of the manipulator geometry
	 * 
	 * @return the current line width
	 */
	public float getLineWidth();

	/**
	 * Set the line pattern index of newly created manipulators. ie: the line
	 * pattern index of the AxisManipulator's lines.
	 * 
	 * @param value
	 *            value to set the line pattern index to
	 */
	public void setLinePatternIndex(int value);

	/**
	 * Get the line pattern index of newly created manipulators. ie: the line
	 * pattern index of the AxisManipulator's lines.
	 * 
	 * @return the current default line pattern index
	 */
	public int getLinePatternIndex();

	/**
	 * Set the manipulator's appearance.
	 * 
	 * @param value
	 *            the new value of the appearance.
	 */
	public void setAppearance(ManipulatorAppearanceEnum value);

	/**
	 * Get the manipulator's appearance.
	 * 
	 * @return the current manipulator's appearance
	 */
	public ManipulatorAppearanceEnum getAppearance();

	/**
	 * Set the always send event flag. If true the manipulator fires a
	 * value-changed event every time the position of the line changes,
	 * otherwise event is only fired when position change is complete.
	 * 
	 * @param value
	 *            send notification every time the handle moves
	 */
	public void setAlwaysSendEvent(boolean value);

	/**
	 * Get the always send event flag
	 * 
	 * @return true if sending event after each movement, otherwise false and
	 *         event is only sent when movement is complete.
	 * @see #setAlwaysSendEvent
	 */
	public boolean getAlwaysSendEvent();

	/**
	 * Set a flag indicating whether or not to show the manipulator's handles.
	 * This allows the line handles to be shown for editors where the user needs
	 * to pick a point on the line. This flag allows editing the ends of the
	 * line. A line without end cap handles can be set for situations where a
	 * representation of a line needs to be shown but where it cannot be moved.
	 * 
	 * @param value
	 *            true if end cap handles should be shown, false to turn off end
	 *            cap handles.
	 */
	public void setShowHandles(boolean value);

	/**
	 * Get the flag indicating whether or not to show the manipulator's handles.
	 * This allows line handles to be shown for editors where the user needs to
	 * pick a point on the line. This flag allows editing the ends of the line.
	 * 
	 * @return currently true=handles shown, false=handles not shown
	 */
	public boolean getShowHandles();

	/**
	 * Resets a property to its default value.
	 * 
	 * @param propertyToReset
	 *            Enumeration of the property to be reset. Specify ALL to
	 *            reset all properties.
	 */
	public void resetProperty(OrthoLineManipulatorPropertyEnum propertyToReset);

}

package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * This is an interface to the OrthoPlaneManipulator.
 */
public interface IOrthoPlaneManipulator {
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
	 * Set the axis of this manipulator.
	 * 
	 * @param value
	 *            the axis perpendicular to the plane, eg: for an XY plane the Z
	 *            axis
	 */
	public void setAxis(AxisEnum value);

	/**
	 * Get the axis of this manipulator
	 * 
	 * @return the axis in which this manipulator is originally defined
	 */
	public AxisEnum getAxis();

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
	 * Set the color of the plane handles when active
	 * 
	 * @param value
	 *            the color of the plane handles when active
	 */
	public void setActiveColor(java.awt.Color value);

	/**
	 * Get the color of the plane handles when active
	 * 
	 * @return the color of the plane handles when active
	 */
	public java.awt.Color getActiveColor();

	/**
	 * Set the color of the manipulator. Applies to both the plane and the ring.
	 * 
	 * @param value
	 *            new color of the plane handles
	 */
	public void setColor(java.awt.Color value);

	/**
	 * Get the color of the manipulator.
	 * 
	 * @return the color of the plane and the handles
	 */
	public java.awt.Color getColor();

	/**
	 * Set the opacity of the manipulator geometry
	 * 
	 * @param value
	 *            value (0-1) to set the opacity of the manipulator geometry to.
	 */
	public void setOpacity(float value);

	/**
	 * Get the opacity of the manipulator geometry
	 * 
	 * @return the current opacity of the manipulator geometry
	 */
	public float getOpacity();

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
	 * value-changed event every time the position of the plane changes,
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
	 * This allows the plane's handles to be shown for editors where the user
	 * needs to pick a point on the plane. This flag allows editing the size and
	 * position of the plane. A plane without end cap handles can be set for
	 * situations where a representation of a plane needs to be shown but where
	 * it cannot be moved.
	 * 
	 * @param value
	 *            true if end cap handles should be shown, false to turn off end
	 *            cap handles.
	 */
	public void setShowHandles(boolean value);

	/**
	 * Get the flag indicating whether or not to show the manipulator's handles.
	 * This allows the plane's handles to be shown for editors where the user
	 * needs to pick a point on the plane. This flag allows editing the size and
	 * position of the plane.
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
	public void resetProperty(OrthoPlaneManipulatorPropertyEnum propertyToReset);

}

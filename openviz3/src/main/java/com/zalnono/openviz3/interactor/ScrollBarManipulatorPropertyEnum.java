package com.zalnono.openviz3.interactor;

/**
 * Enumeration class ScrollBarManipulatorPropertyEnum This object lists all properties for the ScrollBarManipulator object. Used in the
 * PropertyChanged event handler to merely announce that the properties have changed.
 */
public enum ScrollBarManipulatorPropertyEnum
{
	/**
	 * All interactor properties, may be used where code must obtain scene related objects. E.g. Where code must attach to the viewport,
	 * In this case, the viewport may have changed and the old viewport should be destroyed and the new one installed.
	 */
	ALL,

	/**
	 * Range property defines upper and lower limits of the translation in the axis direction.
	 */
	RANGE,

	/**
	 * Defines the position of the scene node.
	 */
	POSITION,

	/**
	 * Defines the size of the scene node.
	 */
	SIZE,

	/**
	 * Axis along which the scroll bar scrolls.
	 */
	AXIS,

	/**
	 * Plane of the scroll bar.
	 */
	PLANE,

	/**
	 * Defines the value of the scroll bar.
	 */
	VALUE,

	/**
	 * Sets the color of the scroll bar when it is active.
	 */
	ACTIVE_COLOR,

	/**
	 * Specifies the length of the box around the scroll bar.
	 */
	BOX_LENGTH,

	/**
	 * Flag to always send events when value property changes.
	 */
	ALWAYS_SEND_EVENT,

	/**
	 * Appearance style of the interactor
	 */
	APPEARANCE,

	/**
	 * Defines the small-change property.
	 */
	SMALL_CHANGE,

	/**
	 * Defines the large-change property.
	 */
	LARGE_CHANGE,

	/**
	 * Defines the prominent orientation, an AxesPlaneEnum that describes which face of the interactor is most readily seen by the user.
	 */
	PROMINENT_ORIENTATION,

	/**
	 * Offset to position interactor parallel to the camera's view normal
	 */
	PARALLEL_OFFSET,
	/**
	 * Offset to position interactor perpendicular to the camera's view normal
	 */
	PERPENDICULAR_OFFSET,

	/**
	 * Defines how the parallel offset is modified when the view is using a perspective projection.
	 */
	PARALLEL_OFFSET_MODIFIER,

	/**
	 * Defines how the perpendicular offset is modified when the view is using a perspective projection.
	 */
	PERPENDICULAR_OFFSET_MODIFIER,

	/**
	 * The units of the position control parameter
	 */
	POSITION_UNITS,

	/**
	 * Length units. These describe the units used for the scroll bar length.
	 */
	LENGTH_UNITS,

	/**
	 * Height units. These describe the units used for the scroll bar height.
	 */
	HEIGHT_UNITS,

	/**
	 * Width units. These describe the units used for the scroll bar width.
	 */
	WIDTH_UNITS,

	/**
	 * Parallel offset units. Defines the units for the parallel offset.
	 */
	PARALLEL_OFFSET_UNITS,

	/**
	 * Perpendicular offset units. Defines the units for the perpendicular offset.
	 */
	PERPENDICULAR_OFFSET_UNITS,
}

package com.zalnono.openviz3.chart;

/**
 * Classes used to denote property enumerations.
 * <p>
 * On an attribute enabled class the enumeration used to describe the
 * properties associated with that class, this allows the user to reset the
 * property to default.
 * <p>
 * 
 * @see ILineSegmentShapes#resetProperty(LineSegmentShapesPropertyEnum)
 * 
 */
public enum LineSegmentShapesPropertyEnum {
	/**
	 * resetProperty indexes its attribute array by these ordinals, so SHAPE_SIZE through
	 * SHOW_BORDER must keep this order.
	 */
	ALL, SHAPE_SIZE, SHAPE_SIZE_UNITS, SHAPE_OFFSET, SHAPE_OFFSET_UNITS, SHAPE_STYLE, SHOW_BORDER
}

package com.zalnono.openviz3.chart;

import java.awt.Color;

/**
 * Attributes of contour labels
 *
 */
public interface IContourLabelAttributes {
	/**
	 * Retrieves the angle mode for the labels.
	 * @return
	 * 	Angle mode
	 */
	AngleModeEnum getAngleMode();
	
	/**
	 * Specifies the angle mode for the labels.
	 * @param value
	 * 		Angle mode
	 * 		Valid values:
	 * 			ANGLE_MODE_LINEAR
	 * 			ANGLE_MODE_ALIGNED
	 * 			ANGLE_MODE_TOP_ALIGNED
	 * 			ANGLE_MODE_BOTTOM_ALIGNED
	 */
	void setAngleMode(AngleModeEnum value);

	/**
	 * Retrieves the boolean value indicating if frames are shown around contour labels.
	 * @return
	 * 	<code>true</code>: Frames are shown around contour labels
	 * 	<code>false</code>: Frames are not shown around contour labels
	 */
	boolean getShowFrames();

	/**
	 * Specifies the boolean value indicating if frames are shown around contour labels.
	 * @param value
	 * 	<code>true</code>: Frames are shown around contour labels
	 * 	<code>false</code>: Frames are not shown around contour labels
	 */	
	void setShowFrames(boolean value);

	/**
	 * Retrieves the background color of the label frame.
	 * @return
	 * 	Background color of the label frame
	 */
	Color getFrameBackgroundColor();
	
	/**
	 * Specifies the background color of the label frame.
	 * @param value
	 * 	Background color of the label frame
	 */	
	void setFrameBackgroundColor(Color value);
	
	/**
	 * Retrieves the horizontal gap between the label border and the text of the label.
	 * @return
	 * 	Horizontal gap
	 */
	double getFrameHorizontalGap();

	/**
	 * Specifies the horizontal gap between the label border and the text of the label.
	 * @param value
	 * 	Horizontal gap
	 */	
	void setFrameHorizontalGap(double value);

	/**
	 * Retrieves the vertical gap between the label border and the text of the label.
	 * @return
	 * 	Vertical gap
	 */
	double getFrameVerticalGap();

	/**
	 * Specifies the vertical gap between the label border and the text of the label.
	 * @param value
	 * 	Vertical gap
	 */	
	void setFrameVerticalGap(double value);
	
	/**
	 * Retrieves the minimum allowable curve angle (in degrees) at which curve labels are drawn.
	 * @return
	 * 	Minimum allowable curve angle
	 * Valid values: [0, 360]
	 */
	double getMinAngleRange();

	/**
	 * Specifies the minimum allowable curve angle (in degrees) at which curve labels are drawn.
	 * @param value
	 * 	Minimum allowable curve angle
	 */	
	void setMinAngleRange(double value);

	/**
	 * Retrieves the maximum allowable curve angle (in degrees) at which curve labels are drawn.
	 * @return
	 * 	Maximum allowable curve angle
	 * Valid values: [0, 360]
	 */
	double getMaxAngleRange();

	/**
	 * Specifies the maximum allowable curve angle (in degrees) at which curve labels are drawn.
	 * @param value
	 * 	Maximum allowable curve angle
	 */	
	void setMaxAngleRange(double value);

	/**
	 * Reset the specified property to its default layer value 
	 * @param propEnum enum of chart property
	 */
	void resetProperty(ContourLabelAttributesPropertyEnum propEnum);
}

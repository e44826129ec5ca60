package com.zalnono.openviz3.chart;

/**
 * Chart contour node
 *
 */
public interface IContourCurve {
	
	/**
	* Retrieves the contour level of the curve.
	* @return
	* 	Contour level
	* Valid values are any value in the interval defined by the contour levels
	* in the input field's attribute
	*/
	double getLevel();
	
	/**
	 * Retrieves the boolean value indicating if the contour curve is visible
	 * @return
	 * 	<code>true</code>: The contour curve is visible
	 * 	<code>false</code>: The contour curve is not visible
	 */
	Boolean getShowCurve();
	
	/**
	 * Sets the boolean value indicating if the contour curve is visible
	 * @param value
	 * 	<code>true</code>: The contour curve is visible
	 * 	<code>false</code>: The contour curve is not visible
	 */
	void setShowCurve(Boolean value);
	
	/**
	 * Retrieves the boolean value indicating if the labels of the contour curve is shown
	 * @return
	 * 	<code>true</code>: The labels of the contour curve are shown
	 * 	<code>false</code>: The labels of the contour curve are not shown
	 */
	Boolean getShowLabels();

	/**
	 * Sets the boolean value indicating if the labels of the contour curve is shown
	 * @param value
	 * 	<code>true</code>: The labels of the contour curve are shown
	 * 	<code>false</code>: The labels of the contour curve are not shown
	 */	
	void setShowLabels(Boolean value);

	/**
	 * Retrieves the string to be drawn at each label, if no expressions are present the input value is converted to a string.
	 * @return
	 * 	Text template used to specify the text to be drawn at each label
	 * Valid values are any string
	 */
	String getLabelText();

	
	/**
	 * Specifies the string to be drawn at each label. If no expressions are present the input value is converted to a string.
	 * @param value
	 * 	Text template used to specify the text to be drawn at each label
	 */	
	void setLabelText(String value);

	
	/**
	 * Retrieves the ratio (between 0 and 1) of the total length of the curve labels to the length of the curve itself.
	 * @return
	 * 	Ratio of the total length of labels to the length of the curve
	 * Valid values are (0.0,1.0]
	 */
	Double getLabelSpacing();

	/**
	 * Sets the ratio (between 0 and 1) of the total length of the curve labels to the length of the curve itself.
	 * @param value
	 * 	Ratio of the total length of labels to the length of the curve
	 */	
	void setLabelSpacing(Double value);

	/**
	 * Reset the specified property to its default layer value 
	 * @param propEnum enum of chart property
	 */
	void resetProperty(ContourCurvePropertyEnum propEnum);
}

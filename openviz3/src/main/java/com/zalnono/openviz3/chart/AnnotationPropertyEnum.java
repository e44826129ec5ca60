package com.zalnono.openviz3.chart;

/** 
 * AnnotationPropertyEnum describes all the properties of a Annotation object
 */

public enum AnnotationPropertyEnum 
	{
	/** all */
	ALL, 
	/** input field */
	INPUT_FIELD,
	/** dataCollection */
	DATA_COLLECTION,
	/** arrayIndex */
	ARRAY_INDEX,
	/** cellSetIndex */
	CELL_SET_INDEX,
	/** showBackground */
	SHOW_BACKGROUND,
	/** showBorder */
	SHOW_BORDER,
	/** horizontalClearance */
	HORIZONTAL_CLEARANCE,
	/** verticalClearance */
	VERTICAL_CLEARANCE,
	/** leaderStyle */
	LEADER_STYLE,
	/** leaderLength */
	LEADER_LENGTH,
	/** leadersUseCentroid */
	LEADERS_USE_CENTROID,
	/** autoLayout */
	AUTO_LAYOUT,
	/** leader direction */
	LEADER_DIRECTION,
	/** leader center */
	LEADER_CENTER,
	/** label filtering */
	LABEL_FILTERING}

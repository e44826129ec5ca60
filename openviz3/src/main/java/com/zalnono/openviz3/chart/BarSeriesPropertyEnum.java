package com.zalnono.openviz3.chart;

/** 
 * BarSeriesPropertyEnum describes all the bean properties of a barseries object.
 */
public enum BarSeriesPropertyEnum 
	{
	/** all */
	ALL, 
	/** value index */
	VALUE_INDEX,
	/** color index */
	COLOR_INDEX,
	/** text */
	TEXT,
	/** label template */
	LABEL_TEMPLATE,
	/** label filtering */
	LABEL_FILTERING,
	/** label fitting */
	LABEL_FITTING,
	/** level step factor */
	LEVEL_STEP_FACTOR,
	/** maximum number of levels */
	MAX_NUM_LEVELS
	}

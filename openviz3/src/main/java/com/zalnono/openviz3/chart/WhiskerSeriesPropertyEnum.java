/*
 * Constants naming whisker-series properties: ALL, indexes for statistics, outliers, colour and
 * width, text, and label and level settings.
 */
package com.zalnono.openviz3.chart;

public enum WhiskerSeriesPropertyEnum
{
	ALL,

	BOTTOM_INDEX,

	LOWER_INDEX,

	MEAN_INDEX,

	UPPER_INDEX,

	TOP_INDEX,

	UPPER_CONFIDENCE_INDEX,

	LOWER_CONFIDENCE_INDEX,

	MEDIAN_INDEX,

	OUTLIER_FIELD,

	OUTLIER_VALUE_INDEX,

	OUTLIER_X_ENTRY_INDEX,

	OUTLIER_Y_ENTRY_INDEX,

	COLOR_INDEX,

	WIDTH_INDEX,

	TEXT,

	OUTLIER_GLYPH_INDEX,
	
	LABEL_FILTERING,
	
	LABEL_FITTING,
	
	LEVEL_STEP_FACTOR,
	
	MAX_NUM_LEVELS
}

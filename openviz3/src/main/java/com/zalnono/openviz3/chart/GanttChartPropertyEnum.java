package com.zalnono.openviz3.chart;

public enum GanttChartPropertyEnum {
	/**
	 * All properties
	 */
	ALL,
	/**
	 * @see GanttChart#setInputField(IFieldSource)
	 */
	INPUT_FIELD,	
	/**
	 * @see GanttChart#setType(GanttChartTypeEnum)
	 */
	TYPE,
	/**
	 * @see GanttChart#setTaskIDIndex(int)
	 */
	TASK_ID_INDEX,
	/**
	 * @see GanttChart#setResourceIDIndex(int)
	 */
	RESOURCE_ID_INDEX,
	/**
	 * @see GanttChart#setInputValueAxisMap(IChartValueAxisMap[])
	 */
	INPUT_VALUE_AXIS_MAP,
	/**
	 * @see GanttChart#setAxisOrder(String[], String[])
	 */
	AXIS_ORDER,
	/**
	 * @see GanttChart#setBevelQuality(BevelQualityEnum)
	 */
	BEVEL_QUALITY,
	/**
	 * @see GanttChart#setBevelStyle(BevelStyleEnum)
	 */
	BEVEL_STYLE,
	/**
	 * @see GanttChart#setBevelWidth(double)
	 */
	BEVEL_WIDTH,
	/**
	 * @see GanttChart#setLabelFiltering(double[])
	 */
	LABEL_FILTERING,
	/**
	 * @see GanttChart#setProgressWidthScale(double)
	 */
	PROGRESS_WIDTH_SCALE,
	/**
	 * @see GanttChart#setProgressWidthOffset(double)
	 */
	PROGRESS_WIDTH_OFFSET,
	/**
	 * @see GanttChart#setProgressDepthScale(double)
	 */
	PROGRESS_DEPTH_SCALE,
	/**
	 * @see GanttChart#setProgressDepthOffset(double)
	 */
	PROGRESS_DEPTH_OFFSET,
	/**
	 * @see GanttChart#setShowBorder(boolean)
	 */
	SHOW_BORDER,
	/**
	 * @see GanttChart#setTaskStyle( GanttChartStyleEnum)
	 */
	TASK_STYLE,
	/**
	 * @see GanttChart#setProgressStyle(GanttChartStyleEnum)
	 */
	PROGRESS_STYLE,
	/**
	 * @see GanttChart#setShowArrows(boolean)
	 */
	SHOW_ARROWS,
	/**
	 * @see GanttChart#setPreserveAspectRatio(boolean);
	 */
	PRESERVE_ASPECT_RATIO,
	/**
	 * @see GanttChart#setWidthOffset( double );
	 */
	WIDTH_OFFSET,
	/**
	 * @see GanttChart#setWidthScale( double )
	 */
	WIDTH_SCALE,
	/**
	 * @see GanttChart#setDepthScale( double )
	 */
	DEPTH_SCALE,
	/**
	 * @see GanttChart#setRectilinearCellSize(double)
	 */
	RECTILINEAR_CELL_SIZE
} ;

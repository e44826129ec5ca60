package com.zalnono.openviz3.chart;

/**
 * @brief This class enumerates the possible parts of a task segment that can be highlighted 
 */
public final class GanttChartSegmentHighlightEnum  {

	/**
	 * No Highlight
	 */
	public static final int NONE = 0;

	/**
	 * Highlight task bar
	 */
	public static final int TASK_BAR = 1;

	/**
	 * Highlight progress bar
	 */
	public static final int PROGRESS_BAR = 2;

	/**
	 * Highlight label geometry 
	 */
	public static final int LABEL = 4;
}

package com.zalnono.openviz3.layout;

/**
 * An enumeration of properties in GridContainer (for a Bean interface)
 * 
 */
public enum GridContainerPropertyEnum
{
	/**
	 * One constant per GridContainerBeanInfo property, in the same order, after ALL.
	 */
	ALL, NUM_ROWS, NUM_COLUMNS, ALGORITHM, ROW_WEIGHTS, COLUMN_WEIGHTS, CELL_OFFSET, 
	GRID_ORDER, MASTER_CHILD, MATCHING_WORKBOX;
}

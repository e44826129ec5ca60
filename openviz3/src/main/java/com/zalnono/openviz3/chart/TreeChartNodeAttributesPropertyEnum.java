package com.zalnono.openviz3.chart;

/**
 * Enum for NodeAttributes object
 * Provides a list of properties of a node
 * 
 */
public enum TreeChartNodeAttributesPropertyEnum {
	/**
	 * Reset selectors for node properties. ALL selects every one of them.
	 */
	ALL, // reset all properties (size of NodeAttributes object)
	NODE_COLOR, //resets size, color index and node style index
	NODE_STYLE //resets node style and node style index
}

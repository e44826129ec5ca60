package com.zalnono.openviz3.chart;

/**
 * This defines tree chart attribute property enumerations
 * 
 */
public enum TreeChartPropertyEnum {
	/**
	 * Reset selectors for tree chart properties, and ALL covers every entry. The names follow the
	 * bean properties, e.g. NODE_SIZE for nodeSize. The read-only output field and output axis
	 * maps have no entry, so they cannot be reset.
	 */
	ALL,                     // resets all properties
	INPUT_FIELD, 
	INPUT_AXIS_MAP,
	NODE_SCALE_MAP,
	NODE_SIZE,               // tree2d attrib value
	ARROW_SIZE,              // tree2d attrib value
	ROLLUP_SYMBOL_SIZE,      // tree2d attrib value
	NODE_SCALE_INDEX,        // tree2d attrib value
	SHOW_BORDER,             // tree2d attrib value
	SHOW_ROLLUP_SYMBOLS,     // tree2d attrib value (map)
	NODE_STYLE,              // tree2d attrib value
	NODE_COLOR,              // tree2d attrib value
	NODE_COLOR_INDEX,        // tree2d attrib value
	SHOW_PARENT_ARROWS,      // tree2d attrib value (map)
	SHOW_CHILD_ARROWS,       // tree2d attrib value (map)
	EDGE_STYLE,              // tree2d attrib value
	EDGE_COLOR,              // tree2d attrib value
	EDGE_COLOR_INDEX,        // tree2d attrib value
	NODE_LABEL_POSITION,     // tree2d attrib value
	NODE_PLANE,              // tree2d attrib value
	LEADER_SCALE,            // tree2d attrib value
	AXIS_ORDER,              // tree2d attrib value
	TREE_LAYOUT_ALGORITHM,   // tree2d attrib value
	AUTO_SCALE_TEXT,         // tree2d attrib value
	NODE_STYLE_INDEX,        // tree2d attrib value
	NODE_STYLE_MAP,
	BORDER_COLOR_INDEX,      // tree2d attrib value
	SHOW_ROLLUP_SYMBOLS_INDEX, //tree2d attrib value
	SHOW_CHILD_ARROWS_INDEX, // tree2d attrib value
	SHOW_PARENT_ARROWS_INDEX,  // tree2d attrib value
	EDGE_LINE_WIDTH_INDEX,			// edge line width
	EDGE_LINE_PATTERN_INDEX			// edge line pattern
}

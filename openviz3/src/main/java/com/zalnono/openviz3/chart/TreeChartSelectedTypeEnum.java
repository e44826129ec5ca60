package com.zalnono.openviz3.chart;

/**
 *  Enumeration of selectable node and edge elements of the tree chart's glyph.
 */
public enum TreeChartSelectedTypeEnum {
	
	/** Selected is a node glyph */
	NODE,
	
	/** Selected is a node label glyph */
	NODE_LABEL,
	
	/** Selected is an edge glyph */
	EDGE,
	
	/** Selected is an edge label glyph */
	EDGE_LABEL,
	
	/** Selected is a plus rollup symbol glyph */
	PLUS_ROLLUP_SYMBOL,
	
	/** Selected is a minus rollup symbol glyph */
	MINUS_ROLLUP_SYMBOL

}

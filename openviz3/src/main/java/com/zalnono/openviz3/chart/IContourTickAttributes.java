package com.zalnono.openviz3.chart;

/**
 * Attributes of contour ticks
 *
 */
public interface IContourTickAttributes {
	
	/**
	 * Retrieves the boolean value indicating whether the ticks are shown
	 * @return
	 * 	 <code>True</code>: Ticks are shown
	 * 	 <code>False</code>: Ticks are not shown
	 */
	boolean getShowTicks();
	
	/**
	 * Specifies the boolean value indicating whether the ticks are shown
	 * @param value
	 * 	 <code>True</code>: Ticks are shown
	 * 	 <code>False</code>: Ticks are not shown
	 */
	void setShowTicks(boolean value);

	/**
	 * Retrieves the NDC distance between the tick and the the next. 
	 * @return
	 * 	Distance between adjacent ticks
	 * Valid Values: [0,Infinity]
	 */
	Double getTickSpacing();
	
	/**
	 * Specifies the NDC distance between the tick and the the next. 
	 * @param value
	 * 	Distance between adjacent ticks
	 */
	void setTickSpacing(Double value);

	/**
	 * Retrieves the size of each tick in UCS units 
	 * @return
	 * 	Size of each tick
	 * Valid Values: [0,Infinity]
	 */
	Double getTickSize();

	/**
	 * Specifies the size of each tick in UCS units 
	 * @param value
	 * 	Size of each tick
	 */
	void setTickSize(Double value);

	/**
	 * Retrieves the orientation of the ticks relative to the curve.
	 * @return
	 * 	Orientation of the ticks relative to the curve.
	 */
	TickOrientationEnum getTickOrientation();

	/**
	 * Specifies the orientation of the ticks relative to the curve.
	 * @param value
	 * 	Orientation of the ticks relative to the curve.
	 * Valid values: TICK_ORIENTATION_NORMAL, TICK_ORIENTATION_PARALLEL
	 */
	void setTickOrientation(TickOrientationEnum value);
	
	/**
	 * Retrieves how to show tick marks: as lines or dots.
	 * @return
	 * 	How to show tick marks: as lines or dots.
	 * 	Valid values: TICK_SYMBOL_LINE, TICK_SYMBOL_DOT
	 */
	TickSymbolEnum getTickSymbol();
	
	/**
	 * Specifies how to show tick marks: as lines or dots.
	 * @param value
	 * 	How to show tick marks: as lines or dots.
	 * 	Valid values: TICK_SYMBOL_LINE, TICK_SYMBOL_DOT
	 */
	void setTickSymbol(TickSymbolEnum value);

	/**
	 * Reset the specified property to its default layer value 
	 * @param propEnum enum of chart property
	 */
	void resetProperty(ContourTickAttributesPropertyEnum propEnum);
}

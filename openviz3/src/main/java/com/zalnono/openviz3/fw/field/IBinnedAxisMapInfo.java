package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.layout.AxisEndBoundsEnum;

/**
 * Discrete axis map whose bins each span a range of values, described by boundary values and range
 * labels, with number and currency formats for display.
 */
public interface IBinnedAxisMapInfo extends IDiscreteAxisMapBase 
{
	/**
	 * Get end bounds type.
	 * 
	 * @return end bounds type.
	 */
	AxisEndBoundsEnum getEndBounds();
	
	/**
	 * Get array of values representing bin boundaries in value space.
	 * 
	 * @return an array of values representing bin boundaries in value space.
	 */
	Array getBinRangeValues();
	
	/**
	 * Get array of bin range labels.
	 * 
	 * @return an array of string labels
	 */
	ArrayString 	getBinRangeLabels();
	
	/**
	 * Get the ICurrencyFormat corresponding to the axis map.
	 * 
	 * @return ICurrencyFormat
	 */
	ICurrencyFormat getCurrencyFormat();
	
	/**
	 * Get the INumberFormat corresponding to the axis map.
	 * 
	 * @return INumberFormat
	 */
	INumberFormat getNumberFormat();
}

package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.layout.LogBaseEnum;

/**
 * Axis map on a logarithmic scale. getBase gives the log base, and the formats control how values
 * are displayed.
 */
public interface ILogAxisMapInfo  extends IAxisMap
{	
	/**
	 * Get the base of the log axis map.
	 * 
	 * @return base of the log axis map.
	 */	
	LogBaseEnum getBase();
	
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

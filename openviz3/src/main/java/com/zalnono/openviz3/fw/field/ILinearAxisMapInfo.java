package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;

/**
 * Axis map on a linear scale, with formats for displaying its values.
 */
public interface ILinearAxisMapInfo extends IAxisMap
{	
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

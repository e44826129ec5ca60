package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.layout.AxisTimeElementEnum;

/**
 * Extra settings for a binned date/time axis: how values map to coordinates and which time element
 * sets the bin size.
 */
public interface IBinnedDateTimeAxisMapInfo
{
	/**
	 * Get bin mapping defining the value-to-coordinate mapping for the binned date/time axis.
	 * 
	 * @return BinMappingEnum the value-to-coordinate mapping for the binned date/time axis
	 */
	BinMappingEnum getBinMapping();
	
	/**
	 * Get the binning time element defining the base size for a value considered to be a bin.
	 * 
	 * @return a time element defining the base size for a value considered to be a bin.
	 */	
	AxisTimeElementEnum getBinningTimeElement();
}

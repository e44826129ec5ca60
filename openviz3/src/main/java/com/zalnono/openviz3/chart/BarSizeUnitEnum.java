package com.zalnono.openviz3.chart;

/** 
 * BarSizeUnitEnum describes the unit of value if setting a bar size.
 */
public enum BarSizeUnitEnum {
     /** WorkBox */
	WORKBOX,
	/** X (N-D) workbox percentage */
	X_WORKBOX_PERCENT, 
	/** Y (N-D) workbox percentage */
	Y_WORKBOX_PERCENT,  
	/** Z (N-D) workbox percentage */
	Z_WORKBOX_PERCENT, 
	/** Point **/
	POINT,
	/** Centimeters */
	CM, 
	/** Inches */
	IN
	}

package com.zalnono.openviz3.axis;

/**
 * Specifies whether levels skipping occurs from the smallest time element to largest time element (SMALLEST), 
 * or from largest time element to smallest time element (LARGEST).
 */
public enum LabelLevelsReductionEnum 
{
	/**
	 * Only two values. Code that switches on this enum needs to handle both.
	 */
	SMALLEST_TIME_ELEMENT,    
	LARGEST_TIME_ELEMENT
}

package com.zalnono.openviz3.filter;

/**
 * Selects how the components of an input color are interpreted.
 */
public enum InputColorTypeEnum {
     /**
     * Indicates the input color represents the RGB components
     */
     
    RGB,
	
  /**
     * Indicates the input color represents the HSV components
     */
     
    HSV
	
	
}

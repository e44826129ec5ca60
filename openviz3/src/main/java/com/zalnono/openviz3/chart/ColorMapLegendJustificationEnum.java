/*
 * Nine justification constants, each pairing a vertical band with a horizontal side, such as
 * LOWER_LEFT, or CENTER.
 */
package com.zalnono.openviz3.chart;

/**
 * ColorMapLegend justifications.
 */
public enum ColorMapLegendJustificationEnum {
    
    LOWER_LEFT, 
    LOWER_RIGHT, 
    UPPER_LEFT, 
    UPPER_RIGHT, 
    CENTER_LEFT, 
    CENTER_RIGHT, 
    UPPER_CENTER, 
    LOWER_CENTER, 
    CENTER,
    
}

/*
 * Two layout constants, vertical or horizontal, carrying no extra data.
 */
package com.zalnono.openviz3.chart;

/**
 * ColorMapLegend layouts.
 */
public enum ColorMapLegendLayoutEnum {
    
    VERTICAL, 
    HORIZONTAL,
    
}

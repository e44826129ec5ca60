/*
 * Two label positions, bottom-right or top-left, with no further state.
 */
package com.zalnono.openviz3.chart;

/**
 * ColorMapLegend label positions.
 */
public enum ColorMapLegendLabelPositionEnum {
    
    BOTTOM_RIGHT, 
    TOP_LEFT,
    
}

/*
 * Constants naming color map legend properties, plus ALL. Most of them match a bean property that
 * ColorMapLegendBeanInfo exposes, for example USE_BOUNDS_ARRAY and useBoundsArray.
 */
package com.zalnono.openviz3.chart;

/**
 * ColorMapLegend property.
 */
public enum ColorMapLegendPropertyEnum {

    ALL, 
    INPUT_COLOR_MAP, 
    X, 
    Y, 
    COLOR_MAP_WIDTH, 
    COLOR_BAR_LENGTH, 
    LAYOUT, 
    JUSTIFICATION, 
    SHOW_BACKGROUND, 
    SHOW_BACKGROUND_BORDER,  
    EDGE_CLEARANCE,
    LABEL_CLEARANCE,  
    PROPORTIONAL_BINS, 
    LABEL_POSITION, 
    LABEL_LAYOUT, 
    AUTO_LAYOUT, 
    TITLE, 
    SHOW_TITLE,
    TITLE_PLACEMENT, 
    TITLE_HEIGHT_CLEARANCE, 
    TITLE_WIDTH_CLEARANCE, 
    ENTRY_TEXT_MINIMUM_FONT_SIZE, 
    ENTRY_TEXT_MINIMUM_TEXT_SCALE, 
    TITLE_MINIMUM_FONT_SIZE, 
    TITLE_MINIMUM_TEXT_SCALE, 
    USE_BOUNDS_ARRAY, 
    PREFERRED_NUMBER_OF_ENTRIES
        
}

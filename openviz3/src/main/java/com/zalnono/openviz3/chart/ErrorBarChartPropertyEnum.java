package com.zalnono.openviz3.chart;

/**
 * Enumeration of properties that can be reset
 */
public enum ErrorBarChartPropertyEnum{

    /** all properties */           ALL,
    /** input field */              INPUT_FIELD,
    /** chart type */               TYPE,
    /** cap */                      TOP_CAP_STYLE,
    /** cap */                      BOTTOM_CAP_STYLE,
    /** axis order */               AXIS_ORDER,
    /** scale */                    WIDTH_SCALE,
    /** scale */                    DEPTH_SCALE,
    /** translate */                WIDTH_OFFSET,
    /** translate */                DEPTH_OFFSET,
    /** input value axis map */     INPUT_VALUE_AXIS_MAP,
    /** automatic layout */         AUTO_LAYOUT,
    /** uniform axes */             UNIFORM_AXES,
    /** cell size */                RECTILINEAR_CELL_SIZE,
    /** cap */                      CAP_WIDTH_SCALE
}

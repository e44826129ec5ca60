package com.zalnono.openviz3.chart;

/**
 * Enumeration of ErrorBarSeries properties that can be reset
 */
public enum ErrorBarSeriesPropertyEnum{

    /** all properties */       ALL,
    /** top index */            TOP_INDEX,
    /** bottom index */         BOTTOM_INDEX,
    /** color index */          COLOR_INDEX,
    /** text */                 TEXT
}

package com.zalnono.openviz3.chart;

/**
* Discrete Chart Legend  Layout Enum
*/
public enum DiscreteLegendLayoutEnum
{

    /**
     * Vertical layout
     */
    VERTICAL,
    /**
     * Horizontal layout
     */
    HORIZONTAL;

}

package com.zalnono.openviz3.chart;

/**
* Enum for identifying legend elements.  
*/
public enum DiscreteLegendElementEnum
{
    /**
     * There are six values, paralleling the six read-only scene node properties in
     * DiscreteLegendBeanInfo.
     */
    BACKGROUND,
    BACKGROUND_BORDER,
    ENTRY,
    ENTRY_BORDER,
    ENTRY_TEXT,
    TITLE;
}

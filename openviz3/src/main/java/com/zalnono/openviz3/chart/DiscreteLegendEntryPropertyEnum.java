package com.zalnono.openviz3.chart;

/**
* Enum for identifying discrete legend entry properties.  These properties
* effect all, or a specific entry.
*/
public enum DiscreteLegendEntryPropertyEnum
{

    /**
     * Applies to all entries.
     */
    ALL,
    /**
     * Refers to entries color.
     */
    COLOR,
    /**
     * Refers to entries text
     */
    TEXT,
    /**
     * Refers to entry background show state
     */
    SHOW_ENTRY_BACKGROUND,
    /**
     * Refers to entry lines show state
     */
    SHOW_ENTRY_LINES,
    /**
     * Refers to entry points show state
     */
    SHOW_ENTRY_POINTS;
}

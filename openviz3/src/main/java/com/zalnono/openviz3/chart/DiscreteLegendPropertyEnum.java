package com.zalnono.openviz3.chart;

/**
* Defines all DiscreteLegend properties.  Note these "properties" are not the same
* as the JavaBean Properties, which are obtained on a prop-by-prop basis
*/
public enum DiscreteLegendPropertyEnum
{

    /**
     * Applies to all properties.
     */
    ALL,
    /**
     * X position for legend, in selected units.
     */
    X,
    /**
     * Y position for legend, in selected units.
     */
    Y,
    /**
     * Width for legend, in selected units.
     */
    WIDTH,
    /**
     * Height for legend, in selected units.
     */
    HEIGHT,
    /**
     * Justification for legend
     */
    JUSTIFICATION,
    /**
     * Layout for legend
     */
    LAYOUT,
    /**
     * Maximum number of entries allowed
     */
    MAX_ENTRIES,
    /**
     * Show background for legend
     */
    SHOW_BACKGROUND,
    /**
     * Show background border for legend
     */
    SHOW_BACKGROUND_BORDER,
    /**
     * Show entry border for each entry
     */
    SHOW_ENTRY_BORDER,
    /**
     * Width of entry, in selected units
     */
    ENTRY_WIDTH,
    /**
     * Clearance for entries, in selected units
     */
    ENTRY_WIDTH_CLEARANCE,
    /**
     * Clearance for entries, in selected units
     */
    ENTRY_HEIGHT_CLEARANCE,
    /**
     * Show Entry Background
     */
    SHOW_ENTRY_BACKGROUND,
    /**
     * Show lines for entries
     */
    SHOW_ENTRY_LINES,
    /**
     * Show points for entries
     */
    SHOW_ENTRY_POINTS,
    /**
     * Title for Legend
     */
    TITLE,
    /**
     * Show title for Legend
     */
    SHOW_TITLE,
    /**
     * Place title on top or bottom of entries
     */
    TITLE_PLACEMENT,    
    /**
     * Title height clearance
     */
    TITLE_HEIGHT_CLEARANCE,
    /**
     * Title width clearance
     */
    TITLE_WIDTH_CLEARANCE,
    /**
     * Entries min font size
     */
    ENTRY_TEXT_MINIMUM_FONT_SIZE,
    /**
     * Entries text scaling min
    */
    ENTRY_TEXT_MINIMUM_TEXT_SCALE,
    /**
     * Title min font size
     */
    TITLE_MINIMUM_FONT_SIZE,
    /**
     * Title text scaling min
     */
    TITLE_MINIMUM_TEXT_SCALE,
    /**
     * Entry image map template
     */
    ENTRY_IMAGE_MAP_TEMPLATE,
    /**
     * Title image map template
     */
    TITLE_IMAGE_MAP_TEMPLATE,
    /**
     * Mode to set entry units to
     */
    ENTRY_WIDTH_UNITS,
    /**
     * Reverse the layout ordering of entries
    */
    REVERSE_ENTRY_ORDER,
    /**
     * Mode to adjust entry size to fit the glyph
     */
    ADJUST_ENTRY_SIZE_TO_FIT_GLYPH;
}

package com.zalnono.openviz3.chart;

/**
 * Enum for specifying how to justify the discrete legend.
 * when its width and height is smaller than the clip's width and height.
 * LOWER_LEFT   : means "used values" of X and Y are the lower left corner of the discrete legend. 
 * LOWER_RIGHT  : means "used values" of X and Y are the lower right corner of the discrete legend
 * CENTER       : means "used values" of X and Y are at the center of the discrete legend. 
 */
public enum DiscreteLegendJustificationEnum
{
    /**
     * LOWER LEFT: means "used values" of X and Y are the lower left corner of the discrete legend.  
     * These values are ignored if the width or height of the discrete legend is
     * larger than the width or height of the clip's size.
     */
    LOWER_LEFT,
    /**
     * LOWER RIGHT: means "used values" of X and Y are the lower RIGHT corner of the discrete legend.  
     * These values are ignored if the width or height of the discrete legend is
     * larger than the width or height of the clip's size.
     */
    LOWER_RIGHT,
    /**
     * UPPER LEFT: means "used values" of X and Y are the upper left corner of the discrete legend.  
     * These values are ignored if the width or height of the discrete legend is
     * larger than the width or height of the clip's size.
     */
    UPPER_LEFT,
    /**
     * UPPER RIGHT: means "used values" of X and Y are the upper RIGHT corner of the discrete legend.  
     * These values are ignored if the width or height of the discrete legend is
     * larger than the width or height of the clip's size.
     */
    UPPER_RIGHT,
    /**
     * CENTER LEFT: means "used values" of X and Y are the center left side of the discrete legend.  
     * These values are ignored if the width or height of the discrete legend is
     * larger than the width or height of the clip's size.
     */
    CENTER_LEFT,
    /**
     * CENTER RIGHT: means "used values" of X and Y are the center RIGHT side of the discrete legend.  
     * These values are ignored if the width or height of the discrete legend is
     * larger than the width or height of the clip's size.
     */
    CENTER_RIGHT,
    /**
     * UPPER CENTER: means "used values" of X and Y are the center UPPER side of the discrete legend.  
     * These values are ignored if the width or height of the discrete legend is
     * larger than the width or height of the clip's size.
     */  
    UPPER_CENTER,
    /**
     * LOWER CENTER: means "used values" of X and Y are the center LOWER side of the discrete legend.  
     * These values are ignored if the width or height of the discrete legend is
     * larger than the width or height of the clip's size.
     */  
    LOWER_CENTER,
    /**
     * CENTER: means "used values" of X and Y are at the center of the discrete legend.  
     * These values are ignored if the width or height of the discrete legend is
     * larger than the width or height of the clip's size.
     */
    CENTER;
}

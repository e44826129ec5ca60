package com.zalnono.openviz3.viewer;

/**
 * Enumeration of Line Pattern values.
 */
public final class LinePatternConstants
{
    /** Solid Line. */
    public final static int SOLID     = 0;
    /** Dashed Line. */
    public final static int DASH      = 1;
    /** Dotted Line. */
    public final static int DOT       = 2;
    /** Dash-dot Line. */
    public final static int DASH_DOT  = 3;
    
    /** Number of possible Line Pattern values. */
    public final static int COUNT = 4;
}

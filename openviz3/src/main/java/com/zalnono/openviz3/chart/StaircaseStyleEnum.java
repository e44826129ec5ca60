package com.zalnono.openviz3.chart;

/**
 * Enum to specify the style of the staircase
 *
 *
*/

public enum StaircaseStyleEnum {

    /** No step */
    NONE,

    /** Step to the left */
    LEFT,

    /** Step in the middle */
    CENTER,

    /** Step to the right */
    RIGHT
}

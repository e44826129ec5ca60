/*
 * Three shift positions, RIGHT, CENTER and LEFT, so ordinal 0 is RIGHT.
 */
package com.zalnono.openviz3.chart;

public enum ShiftPositionTypeEnum {

    RIGHT,
    CENTER,
    LEFT

}

package com.zalnono.openviz3.chart;

/**
 * This defines whether the block ticks point upwards or downwards
 * 
 */
public enum TickOrientationEnum {
    /** The block ticks will point upwards */
    UPWARDS,
    /** The block ticks will point downwards */
    DOWNWARDS
}

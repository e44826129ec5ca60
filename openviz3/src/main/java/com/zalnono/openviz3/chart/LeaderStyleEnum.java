package com.zalnono.openviz3.chart;

/** Label leader styles. */
public enum LeaderStyleEnum
{
    /** Curved leaders. */
    CURVED, 
    /** Straight label leaders. */
    STRAIGHT
}

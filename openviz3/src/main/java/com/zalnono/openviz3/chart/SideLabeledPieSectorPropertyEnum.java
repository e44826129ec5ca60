/*
 * The same three sector property keys as the radial variant: ALL, EXPLODE_SCALE and RAISE_SCALE.
 */
package com.zalnono.openviz3.chart;

public enum SideLabeledPieSectorPropertyEnum
{
    ALL,
    EXPLODE_SCALE,
    RAISE_SCALE
}

/*
 * Declares three radial labeled pie sector property keys: ALL, EXPLODE_SCALE and RAISE_SCALE.
 */
package com.zalnono.openviz3.chart;

public enum RadialLabeledPieSectorPropertyEnum {
    ALL,
    EXPLODE_SCALE,
    RAISE_SCALE
}

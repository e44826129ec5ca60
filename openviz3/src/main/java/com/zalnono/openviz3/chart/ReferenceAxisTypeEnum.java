/*
 * Selects a reference axis: NONE, or one of X, Y and Z.
 */
package com.zalnono.openviz3.chart;

public enum ReferenceAxisTypeEnum {
    NONE,
    X,
    Y,
    Z
}

/*
 * Two reference half-space choices, BELOW and ABOVE, with ordinals 0 and 1.
 */
package com.zalnono.openviz3.chart;

public enum ReferenceHalfSpaceTypeEnum {
    BELOW,
    ABOVE

}

package com.zalnono.openviz3.fw;

/**
 * <p>
 * Specifies whether an interval is open or closed at each end.
 * </p>
 */
public enum BoundsIntervalEnum
{


    /**
     * <p>
     * Specifies an interval in the form (min, max]. Example: (0, 2]
     * </p>
     */
    OPEN_LEFT,


    /**
     * <p>
     * Specifies an interval in the form [min, max). Example: [0, 2)
     * </p>
     */
    OPEN_RIGHT;

}

package com.zalnono.openviz3.fw;

/**
 * <p>
 * Enumerates the orderings of the x, y, and z axes.
 * </p>
 */
public enum AxisOrderEnum
{
    /**
     * All six orderings of the three axes; each name lists them first to last.
     */
    XYZ,
    ZXY,
    YZX,
    YXZ,
    ZYX,
    XZY;

}

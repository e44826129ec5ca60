package com.zalnono.openviz3.fw;

/**
 * <p>
 * Enumerates the x, y, and z axes.
 * </p>
 */
public enum AxisEnum
{


    /**
     * <p>
     * Specifies the x-axis.
     * </p>
     */
    X,


    /**
     * <p>
     * Specifies the y-axis.
     * </p>
     */
    Y,


    /**
     * <p>
     * Specifies the z-axis.
     * </p>
     */
    Z;

}

package com.zalnono.openviz3.fw;

/**
 * <p>
 * Specifies an axis for glyphs.
 * </p>
 */
public enum GlyphAxisEnum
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

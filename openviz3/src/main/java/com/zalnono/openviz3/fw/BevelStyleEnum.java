package com.zalnono.openviz3.fw;

/**
 * <p>
 * Specifies style of corner bevelling.
 * </p>
 */
public enum BevelStyleEnum
{


    /**
     * <p>
     * Specifies a planar bevel (to the corner of the containing rectangle).
     * </p>
     */
    FLAT,


    /**
     * <p>
     * Specifies a rounded bevel.
     * </p>
     */
    ROUND,


    /**
     * <p>
     * Specifies no bevel.
     * </p>
     */
    NONE;

}

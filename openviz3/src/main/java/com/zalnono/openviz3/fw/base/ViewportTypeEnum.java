package com.zalnono.openviz3.fw.base;

/**
 * The ViewportTypeEnum denotes the type of viewport.
 *
 */
public enum ViewportTypeEnum {
    /**
     * 2D type
     */
    VIEWPORT_2D,

    /**
     * 3D type
     */
    VIEWPORT_3D;
}

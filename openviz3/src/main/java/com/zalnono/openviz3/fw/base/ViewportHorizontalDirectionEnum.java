package com.zalnono.openviz3.fw.base;

/**
 * The ViewportHorizontalDirectionEnum enumeration describes the direction on the horizontal
 * viewport axis
 *
 */
public enum ViewportHorizontalDirectionEnum {
    /**
     * In Viewport, RIGHT_TO_LEFT only mirrors the x of text points.
     */
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT;
}

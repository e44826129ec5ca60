/*
 * Zoom actions: in or out, toward the center or a point, or reset.
 */
package com.zalnono.openviz3.interactor;

public enum ZoomTransformActionEnum
{
    ZOOM_IN_TO_CENTER, ZOOM_IN_TO_POINT, ZOOM_OUT_TO_CENTER, ZOOM_OUT_TO_POINT, RESET_ZOOM;
}

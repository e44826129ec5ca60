package com.zalnono.openviz3.interactor;

/** 
 * Enumeration of the properties of a point zoom interactor.
 */
public enum PointZoomInteractorPropertyEnum
{
    /**
     * ALL stands apart from the four others, which pair a factor and a max limit for each zoom
     * direction.
     */
    ALL, ZOOM_IN_FACTOR, ZOOM_IN_MAX_LIMIT, ZOOM_OUT_FACTOR, ZOOM_OUT_MAX_LIMIT;
}

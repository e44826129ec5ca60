package com.zalnono.openviz3.interactor;

/**
 *  Identifies the zoom action.
 */
public enum ZoomActionEnum 
{
	/** Zoom in. */
    ZOOM_IN, 

    /** Zoom out. */
    ZOOM_OUT
}

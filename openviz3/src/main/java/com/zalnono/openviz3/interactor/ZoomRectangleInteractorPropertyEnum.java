package com.zalnono.openviz3.interactor;

/** The set of properties unique to this interactor type.
  * ALL is used only when resetProperty() is called
  */
public enum ZoomRectangleInteractorPropertyEnum
{
    /**
     * resetProperty indexes by ordinal minus ZOOM_IN_MAX_LIMIT, so these two must stay adjacent
     * and in this order.
     */
    ALL,
    ZOOM_IN_MAX_LIMIT,   
    ZOOM_OUT_MAX_LIMIT;;
}

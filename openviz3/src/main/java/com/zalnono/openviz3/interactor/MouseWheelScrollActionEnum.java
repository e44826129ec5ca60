package com.zalnono.openviz3.interactor;

/**
 * Chooses what a wheel scroll does: zoom about the view or at the pointer.
 */
public enum MouseWheelScrollActionEnum {
  /**
   * Scrolling the mouse wheel effects a zoom in/out
   */
  ZOOM,

  /**
   * Scrolling the mouse wheel effects a zoom in/out at the pointer
   */
  ZOOM_AT_POINTER;
}

package com.zalnono.openviz3.interactor;

/**
 * Chooses whether line extents are workbox coordinates or a percentage of the workbox.
 */
public enum OrthoLineExtentsUnitEnum {
  /**
   * The extents are defined in the coordinate system of the workbox
   */
  WORKBOX,

  /**
   * The extents are given as a percentage of the workbox
   */
  WORKBOX_PERCENT;
}

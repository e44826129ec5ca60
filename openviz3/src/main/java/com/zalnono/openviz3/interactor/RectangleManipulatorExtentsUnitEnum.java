package com.zalnono.openviz3.interactor;

/** Enumeration of the extents unit of a {@link RectangleManipulator}.
 */
public enum RectangleManipulatorExtentsUnitEnum
{
    /**
     * Extents are given either in workbox units or as a percent of the workbox.
     */
    WORKBOX,
    WORKBOX_PERCENT;
}

package com.zalnono.openviz3.interactor;

/** Enumeration of the handle size unit of a {@link RectangleManipulator}.
 */
public enum RectangleManipulatorHandleSizeUnitEnum
{
    /**
     * The percent units come in an overall form and one form each for X, Y and Z.
     */
    WORKBOX,
    WORKBOX_PERCENT,
    X_WORKBOX_PERCENT,
    Y_WORKBOX_PERCENT,
    Z_WORKBOX_PERCENT;
}

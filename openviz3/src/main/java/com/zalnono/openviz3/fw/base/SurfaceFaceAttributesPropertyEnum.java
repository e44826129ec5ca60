package com.zalnono.openviz3.fw.base;

/**
 * Named Enumeration types used to identify properties of a ISurfaceFaceAttributes instance.
 */
public enum SurfaceFaceAttributesPropertyEnum {
    ALL,
    /**
     * New constants go after SURFACE_TYPE, matching resetProperty's name-table order.
     */
    SURFACE_TYPE
}

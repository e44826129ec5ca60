package com.zalnono.openviz3.viewer;

/**
 * Type-safe Enumeration of possible pick modes
 *
 *
 */
public enum PickTypeEnum 
    {
    /**
     * pick with a ray defined by the center of the viewer's eye 
     * going through the point being picked
     */
    RAY,

    /**
     * pick with a rectangle specified in window coordinates
     */
    RECTANGLE
    };

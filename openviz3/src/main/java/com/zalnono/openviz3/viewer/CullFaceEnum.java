package com.zalnono.openviz3.viewer;

/**
 * Specifies which faces of geometries will be culled.
 */
public enum CullFaceEnum
{
    /**
     * Do not cull any faces.
     */
    NONE,

    /**
     * Cull back facing polygons.
     */
    BACK,

    /**
     * Cull front facing polygons.
     */
    FRONT,
}

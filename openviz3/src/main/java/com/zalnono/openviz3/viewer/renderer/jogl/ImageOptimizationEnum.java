package com.zalnono.openviz3.viewer.renderer.jogl;

/**
 *  Type-safe Enumeration of the image optimization modes of the OpenGLRenderer
 *
 */
public enum ImageOptimizationEnum
    {
    /**
     * images are always drawn as cells
     */
    NONE,

    /**
     * flat images are drawn directly, as pixels where the view allows it and
     * otherwise as a texture
     */
    FULL
    };

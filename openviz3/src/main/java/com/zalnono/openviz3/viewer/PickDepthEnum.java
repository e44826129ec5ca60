package com.zalnono.openviz3.viewer;

/**
 *  Type-safe Enumeration of possible pick depth modes
 *
 *
 */
public enum PickDepthEnum 
    {
    /**
     * for all pick methods, returns information about all candidate
     * primitives with a hit
     */
    ALL,

    /**
     * for ray pick, returns information about the primitive closest
     * to the camera ray, for rectangle pick, returns information 
     * about the primitive closest to the viewer
     */
    CLOSEST,

    /**
     * for ray pick, returns information about the primitive
     * closest to the origin of the ray, for rectangle pick,
     * returns information about the first primitive drawn
     */
    FIRST
    };

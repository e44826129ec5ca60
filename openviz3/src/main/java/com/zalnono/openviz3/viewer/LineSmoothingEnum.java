package com.zalnono.openviz3.viewer;

/**
 * LineSmoothingEnum.
 * Enumeration of line smoothing modes.
 */
public enum LineSmoothingEnum
{
    /** Default line smoothing mode. This is off. */
    NONE,
    /** Line smoothing mode using blending. */
    BLEND,
}

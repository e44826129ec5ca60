package com.zalnono.openviz3.viewer;

/**
 * View volume type (orthographic or perspective).
 */
public enum ViewVolumeTypeEnum {

    /** An orthographic view volume. */
    ORTHOGRAPHIC,

    /** A perspective view volume. */
    PERSPECTIVE
}

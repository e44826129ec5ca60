package com.zalnono.openviz3.geometry;

/** List of Background styles. */
public enum BackgroundStyleEnum {
    /** SOLID color background. */
    SOLID,
    /** GRADIENT background. */
    GRADIENT,
    /** TEXTURE MAPPED background. */
    TEXTURE
}

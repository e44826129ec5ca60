package com.zalnono.openviz3.geometry;

/** List of sets of properties supported by Background. */
public enum BackgroundPropertyEnum {
    /** All properties. */
    ALL,
    /** Minimum X coordinate property. */
    X_MIN,
    /** Maximum X coordinate property. */
    X_MAX,
    /** Minimum Y coordinate property. */
    Y_MIN,
    /** Maximum Y coordinate property. */
    Y_MAX,
    /** Background style property. */
    STYLE,
    /** Gradient start color property. */
    START_COLOR,
    /** Gradient end color property. */
    END_COLOR,
    /** Gradient color interpolation property. */
    COLOR_INTERPOLATION,
    /** Gradient color repeat property. */
    COLOR_REPEAT,
    /** Gradient style property. */
    GRADIENT_STYLE,
    /** Texture aspect ratio property. */
    TEXTURE_ASPECT_RATIO,
    /** Texture repeat property. */
    TEXTURE_REPEAT
}

/*
 * Names the viewport node properties that resetProperty() restores to their defaults.
 */
package com.zalnono.openviz3.fw.base;

public enum ManageableComponentSceneNodePropertyEnum {
    ALL,
    /**
     * ALL resets every constant from here to the last by ordinal, so order matters.
     */
    MINIMUM_SIZE,
    PREFERRED_SIZE,
    BOUNDS,
    INSETS,
    BACKGROUND_COLOR,
    CLIPPING_ENABLED,
    IS_MANAGED,
    INSETS_UNITS,
    CREATE_VIEWPORT,
    DROP_SHADOW_PLANE_DEPTH,
    BLEND_TRANSPARENT_DROP_SHADOWS
}

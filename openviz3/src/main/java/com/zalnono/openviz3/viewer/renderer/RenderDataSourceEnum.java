package com.zalnono.openviz3.viewer.renderer;

/**
 * Enum that defines where render data comes from.
 *
 */
public enum RenderDataSourceEnum
{
    /**
     * NONE makes the line caches skip data map checks in isValid.
     */
    NONE,
    NODE,
    CELL,
    CELL_SET
}

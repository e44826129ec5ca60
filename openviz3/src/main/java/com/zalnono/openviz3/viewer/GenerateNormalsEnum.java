package com.zalnono.openviz3.viewer;

/**
 * Describes the style of automatically generated normals:  none, node, or cell.
 */
public enum GenerateNormalsEnum
{
    /**
     * No automatic normal generation.
     */
    NONE,

    /**
     * Automatic node normal generation.
     */
    NODE,

    /**
     * Automatic cell normal generation.
     */
    CELL,
}

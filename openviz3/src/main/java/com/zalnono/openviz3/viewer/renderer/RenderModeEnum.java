package com.zalnono.openviz3.viewer.renderer;

/**
 * RenderModeEnum - indicates which rendering operation is taking place.
 */
public enum RenderModeEnum
{
    /**
     * Passed to IRenderer.startSceneRoot and returned by getRenderMode.
     */
    DRAW,
    PICK_NODES,
    PICK_CELL_SETS,
    PICK_CELLS,
    UPDATE
}

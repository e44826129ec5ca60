package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;

/**
 * A line render cache whose lines, once sorted, are painted back through it. An
 * OpenGLLineAttribute points at the cache that made it.
 */
public interface IOpenGLLineCellSetRenderCache
{
    /**
     * Paints one sorted line.
     * 
     * @param cellSetIndex
     *            cellSetIndex
     * @param coordinates
     *            coordinates
     * @param colorSource
     *            colorSource
     * @param colors
     *            colors
     * @param lineWidthSource
     *            lineWidthSource
     * @param lineWidths
     *            lineWidths
     * @param linePatternSource
     *            linePatternSource
     * @param linePatterns
     *            linePatterns
     * @param lineAttributes
     *            lineAttributes
     */
    public void paintSortedLine(int cellSetIndex, ArrayPointFloat3 coordinates,
            RenderDataSourceEnum colorSource, ArrayColor colors, RenderDataSourceEnum lineWidthSource,
            ArrayFloat lineWidths, RenderDataSourceEnum linePatternSource, ArrayByte linePatterns,
            OpenGLLineAttribute lineAttributes);
}

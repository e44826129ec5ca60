package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.ArrayBoolean;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.ViewVolumeBase;
import com.zalnono.openviz3.viewer.renderer.ColorModeEnum;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.LineCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;
import com.zalnono.openviz3.viewer.renderer.paint.GeometrySorter;

import java.awt.Color;

/**
 * OpenGLLineCellSetRenderCache class
 * 
 */
public final class OpenGLLineCellSetRenderCache extends LineCellSetRenderCache
        implements
            IOpenGLLineCellSetRenderCache
{
    /// <summary>
    /// Default Constructor
    /// </summary>
    /// <param name="renderer"> renderer </param>
    /// <param name="cellSetIndex"> cellset index </param>
    /// <param name="inheritColors"> inherit colors </param>
    /// <param name="isDropShadow"> if this is a drop shadow renderer </param>
    public OpenGLLineCellSetRenderCache(IRenderer renderer, int cellSetIndex, boolean inheritColors,
            boolean isDropShadow)
    {
        super(renderer, cellSetIndex, inheritColors);
        _isDropShadow = isDropShadow;

        // Each cache owns its painter. paintSortedLine and the screen-space drawing both go
        // through it.
        painter = new OpenGLLinePainter(renderer);
    }

    /**
     * Paint the line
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
     */
    @Override
    public void paintSortedLine(int cellSetIndex, ArrayPointFloat3 coordinates,
            RenderDataSourceEnum colorSource, ArrayColor colors, RenderDataSourceEnum lineWidthSource,
            ArrayFloat lineWidths, RenderDataSourceEnum linePatternSource, ArrayByte linePatterns,
            OpenGLLineAttribute lineAttributes)
    {
        painter.paintSortedLine(cellSetIndex, coordinates, colorSource, colors, lineWidthSource, lineWidths,
                linePatternSource, linePatterns, lineAttributes);
    }

    /**
     * Sort line elements
     * 
     * @param renderState
     *            renderState
     * @param highlightData
     *            highlightData
     * @param opacity
     *            opacity
     */
    public void prepareGeometryForSorting(RenderState renderState, HighlightData highlightData, float opacity)
    {
        // Set current copy of color
        RenderDataSourceEnum currentColorSource = _colorSource;
        // Drop shadows and a render state with colors off both force one solid color. Both checks
        // must come before the color source is used below.
        if (_isDropShadow) {
            // For drop-shadow use solid color always
            currentColorSource = RenderDataSourceEnum.NONE;
        }

        if (renderState._bUseColors == false) {
            // Users want us to ignore colors
            currentColorSource = RenderDataSourceEnum.NONE;
        }

        Color currentLineColor = renderState._lineColor;
        // A cell-set color source means one color for the whole set, taken at this cell set's
        // index.
        if (currentColorSource == RenderDataSourceEnum.CELL_SET) {
            currentLineColor = _colorsArray.getValue(_cellSetIndex);
        }

        double currentLineWidth = renderState._lineWidth;
        if (_lineWidthSource == RenderDataSourceEnum.CELL_SET) {
            currentLineWidth = _lineWidthsArray.getValue(_cellSetIndex);
        }

        int currentLinePattern = renderState._lineStyle;
        if (_linePatternSource == RenderDataSourceEnum.CELL_SET) {
            currentLinePattern = _linePatternsArray.getValue(_cellSetIndex);
        }

        // The field transform, when present, is combined into the overall matrix, so points are
        // mapped by both before clipping.
        Matrix4x4 matXform = renderState.getOverallTransformMatrix();
        if (_fieldTransform != null) {
            matXform.multiply(_fieldTransform);
        }

        // Increase line width when in
        // high res prints to compensate for large pixel dimension
        double lineWidthInterPixelAdjustment = renderState._pixelSize / 72.0;

        // Number of line segments (two indices per segment)
        int vertexCount = _indicesArray.getNumValues() / 2;

        // Initialize line attributes
        OpenGLLineAttribute lineAttributes = new OpenGLLineAttribute(currentLineColor, currentLineWidth, currentLinePattern,
                renderState._lineOpacity);

        lineAttributes.setHighlightColor(renderState._highlightColor);
        lineAttributes.setHighlightLineColor(renderState._highlightLineColor);

        // The attributes carry everything uniform across the set. Per-segment variation travels in
        // the arrays given to addLines.
        lineAttributes.setParent(this);
        lineAttributes.setUseHighlightColor(highlightData.bUseHighlightColor);
        lineAttributes.setHighlightEntireCellSet(highlightData.bHighlightEntireCellSet);
        lineAttributes.setWidthScale(lineWidthInterPixelAdjustment);
        lineAttributes.setLineSmoothing(renderState._lineSmoothing);

        // Create line array
        ArrayPointFloat3 coordArray = new ArrayPointFloat3(new Dimensions(0));
        // Size hints: per-node data and coordinates need two entries per segment, and per-segment
        // data needs one.
        coordArray.setGrowSizeHint(2 * vertexCount);

        // Create color array
        ArrayColor colorArray = null;
        if (currentColorSource == RenderDataSourceEnum.CELL) {
            colorArray = new ArrayColor(new Dimensions(0));
            colorArray.setGrowSizeHint(vertexCount);
        }
        else if (currentColorSource == RenderDataSourceEnum.NODE) {
            colorArray = new ArrayColor(new Dimensions(0));
            colorArray.setGrowSizeHint(2 * vertexCount);
        }

        // Create line width array
        ArrayFloat lineWidthArray = null;
        if (_lineWidthSource == RenderDataSourceEnum.CELL) {
            lineWidthArray = new ArrayFloat(new Dimensions(0));
            lineWidthArray.setGrowSizeHint(vertexCount);
        }
        else if (_lineWidthSource == RenderDataSourceEnum.NODE) {
            lineWidthArray = new ArrayFloat(new Dimensions(0));
            lineWidthArray.setGrowSizeHint(2 * vertexCount);
        }

        // Create line pattern array
        ArrayByte linePatternArray = null;
        if (_linePatternSource == RenderDataSourceEnum.CELL) {
            linePatternArray = new ArrayByte(new Dimensions(0));
            linePatternArray.setGrowSizeHint(vertexCount);
        }
        else if (_linePatternSource == RenderDataSourceEnum.NODE) {
            linePatternArray = new ArrayByte(new Dimensions(0));
            linePatternArray.setGrowSizeHint(2 * vertexCount);
        }

        // Initialize highlighting variables
        int cellIndex = -1;
        int cellLength = 0;
        boolean bSelectedCell = false;
        ArrayBoolean selectedCellsArray = null;

        // Per-cell selection is tracked only when highlighting individual cells and cell counts
        // exist. Otherwise the array stays null.
        if ((highlightData.bUseHighlightColor == true) && (highlightData.bHighlightEntireCellSet == false)
                && (_cellCountsArray != null)) {
            selectedCellsArray = new ArrayBoolean(new Dimensions(0));
            selectedCellsArray.setGrowSizeHint(vertexCount);
        }

        highlightData.startCellSet();
        OutCodes outCodes = new OutCodes();
        for (int lineIndex = 0; lineIndex < vertexCount; lineIndex++) {
            if ((highlightData.bUseHighlightColor == true) && (highlightData.bHighlightEntireCellSet == false)
                    && (_cellCountsArray != null)) {
                // cellLength counts the segments left in the current cell. Cells with a count of 0
                // are skipped, and findCell is queried once per non-empty cell. For counts {2, 0,
                // 1}, segments 0 and 1 belong to cell 0 and segment 2 to cell 2.
                while ((cellLength == 0) && (cellIndex < _cellCountsArray.getNumValues() - 1)) {
                    cellIndex++;
                    cellLength = _cellCountsArray.getValue(cellIndex);
                    if (cellLength != 0) {
                        bSelectedCell = highlightData.findCell(cellIndex);
                    }
                }

                // If could not find cell after end of array, skip the line
                if (cellLength == 0) {
                    continue;
                }
                // The slot is consumed before clipping, so a segment dropped by the clip test
                // still uses up its place in its cell.
                cellLength--;
            }

            // convert normalized coordinates to screen coordinates
            int nodeIndex0 = _indicesArray.getValue((lineIndex * 2) + 0);
            int nodeIndex1 = _indicesArray.getValue((lineIndex * 2) + 1);

            // If either vertex is visible then draw segment.
            // (i.e. If both vertices are not out then draw)
            outCodes.resetOutcodes();

            // pt4 is reused for the second endpoint. pt3_0 is projected before that overwrite.
            PointFloat4 pt4 = new PointFloat4();
            matXform.transform(getCoordinate(nodeIndex0), pt4);
            outCodes.clipCheck(pt4);
            PointFloat3 pt3_0 = pt4.project();

            matXform.transform(getCoordinate(nodeIndex1), pt4);
            outCodes.clipCheck(pt4);
            PointFloat3 pt3_1 = pt4.project();

            if (!outCodes.areAllOut()) {
                // Line is in or partially in viewport so draw it.

                if ((highlightData.bUseHighlightColor == true) && (highlightData.bHighlightEntireCellSet == false)
                        && (_cellCountsArray != null)) {
                    // This is pushed only for segments that survive clipping, so entry k matches
                    // the k-th pair in coordArray.
                    selectedCellsArray.pushBack(bSelectedCell);
                }

                // Add vertices
                coordArray.pushBack(pt3_0);
                coordArray.pushBack(pt3_1);

                if (currentColorSource == RenderDataSourceEnum.NODE) {
                    colorArray.pushBack(_colorsArray.getValue(nodeIndex0));
                    colorArray.pushBack(_colorsArray.getValue(nodeIndex1));
                }
                else if (currentColorSource == RenderDataSourceEnum.CELL) {
                    // Per-cell values are indexed by segment number, while per-node values are
                    // indexed by the segment's node indices.
                    colorArray.pushBack(_colorsArray.getValue(lineIndex));
                }

                if (_lineWidthSource == RenderDataSourceEnum.NODE) {
                    lineWidthArray.pushBack(_lineWidthsArray.getValue(nodeIndex0));
                    lineWidthArray.pushBack(_lineWidthsArray.getValue(nodeIndex1));
                }
                else if (_lineWidthSource == RenderDataSourceEnum.CELL) {
                    lineWidthArray.pushBack(_lineWidthsArray.getValue(lineIndex));
                }

                if (_linePatternSource == RenderDataSourceEnum.NODE) {
                    linePatternArray.pushBack(_linePatternsArray.getValue(nodeIndex0));
                    linePatternArray.pushBack(_linePatternsArray.getValue(nodeIndex1));
                }
                else if (_linePatternSource == RenderDataSourceEnum.CELL) {
                    linePatternArray.pushBack(_linePatternsArray.getValue(lineIndex));
                }
            }
        }

        // add geometry to sorter
        GeometrySorter pSorter = ((OpenGLRenderer)_renderer).getSorter();

        // Selected cells must be attached to the attributes before the sorter receives them with
        // the lines. The array stays null unless per-cell highlighting is active.
        lineAttributes.setSelectedCells(selectedCellsArray);
        pSorter.setLineAttributes(lineAttributes);

        pSorter.addLines(coordArray, currentColorSource, colorArray, RenderDataSourceEnum.NONE, null, _lineWidthSource,
                lineWidthArray, _linePatternSource, linePatternArray, RenderDataSourceEnum.NONE, null, null);
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // Core rendering methods
    //
    // /////////////////////////////////////////////////////////////////////////

    /// <summary>
    /// Execute the render caches
    /// </summary>
    /// <param name="renderState"> current render state </param>
    @Override
    public void execute(RenderState renderState)
    {
        OpenGLInterface gl;
        boolean bHighlightEntireCellSet;
        RenderDataSourceEnum currentColorSource;

        Debug.assertion(isValid(renderState));

        // Check preconditions for rendering
        if (_indicesArray.getNumValues() == 0) {
            return;
        }

        OpenGLRenderer renderer = (OpenGLRenderer) _renderer;

        // Line Render prep checks
        if (renderer.doLineRenderCheck() == false) {
            return;
        }

        // Depth draw check
        boolean depthDraw;
        // Drop shadows and primary geometry are asked about separately, so one cache can be
        // skipped in a pass where the other draws.
        if (_isDropShadow) {
            depthDraw = renderer.drawDropShadows(2);
        }
        else {
            depthDraw = renderer.drawGeometry(2);
        }
        if (depthDraw == false) {
            // draw not needed
            return;
        }

        // Set current opacity value
        // Current opacity varies if drawing primary line or drawing drop shadow
        float opacity = (float)(_isDropShadow ? renderState._dropShadowOpacity : renderState._lineOpacity);

        // Initialize logic to highlight elements
        HighlightData highlightData = new HighlightData(renderState._selectedCellSet, renderState._eRenMode,
                renderState._eHighlightMode);

        int currentLinePattern = renderState._lineStyle;
        double lineWidthInterPixelAdjustment = renderState._pixelSize / 72.0;
        double currentLineWidth = renderState._lineWidth;
        if (_lineWidthSource == RenderDataSourceEnum.CELL_SET) {
            // The cell-set width is scaled by the pixel-size factor here.
            currentLineWidth = _lineWidthsArray.getValue(_cellSetIndex) * lineWidthInterPixelAdjustment;
        }

        if (_linePatternSource == RenderDataSourceEnum.CELL_SET) {
            currentLinePattern = _linePatternsArray.getValue(_cellSetIndex);
        }

        // Use solid line rendering if supported by renderer
        // for the current line width
        boolean bRenderLinesAsSolid = (
                (_lineWidthSource == RenderDataSourceEnum.NONE) || (_lineWidthSource == RenderDataSourceEnum.CELL_SET))
                && ((_linePatternSource == RenderDataSourceEnum.NONE)
                        || (_linePatternSource == RenderDataSourceEnum.CELL_SET))
                && renderer.drawLinesAsTriangles(currentLineWidth);

        // Transparent lines that are not drawn as solid lines
        // are handed to the geometry sorter
        boolean bDoGeometrySorting = (renderer.usingSorter() && ((opacity < 1.0f) && (_isDropShadow == false)));
        // Sorted geometry returns before any GL state is touched, so nothing here needs undoing.
        if (bDoGeometrySorting && (bRenderLinesAsSolid == false)) {
            prepareGeometryForSorting(renderState, highlightData, opacity);
            return;
        }

        // Initialize drop shadow properties
        renderer.initDropShadowProperties(_isDropShadow);

        // Draw lines as screen-space segments
        if (bRenderLinesAsSolid == true) {
            paintStippledLines(renderState, highlightData, opacity, currentLineWidth, currentLinePattern);
            return;
        }

        // Get gl context
        gl = renderer.getOpenGLInterface();

        // Set current copy of color
        currentColorSource = _colorSource;
        if (_isDropShadow) {
            // For drop-shadow use solid color always
            currentColorSource = RenderDataSourceEnum.NONE;
        }

        if (renderState._bUseColors == false) {
            // Users want us to ignore colors
            currentColorSource = RenderDataSourceEnum.NONE;
        }

        renderer.startCellSet(_cellSetIndex);

        if (_fieldTransform != null) {
            renderer.pushFieldTransform(_fieldTransform);
        }

        // Handle transparency
        // Don't use blending when requested to inherit color
        boolean blendOn = false;
        // Blending is enabled only for opacity in [0, 1) and never when inheriting colors. blendOn
        // records this so that only this method's own enable is undone.
        if ((_inheritColors == false) && (opacity < 1.0f) && (opacity >= 0.0f)) {
            blendOn = true;

            // Turn on alpha blending (GL_BLEND)
            gl.enable(OpenGLInterface.GL_BLEND);
        }

        if (highlightData.bUseHighlightColor) {
            bHighlightEntireCellSet = highlightData.bHighlightEntireCellSet;
        }
        else {
            bHighlightEntireCellSet = false;
        }

        boolean bSkipProcessing = false;

        // Get vertex count
        int vertexCount = _indicesArray.getNumValues() / 2;

        // Save lighting state
        gl.pushAttrib(64);

        // Turn off lighting - so line colors are connected correctly
        gl.disable(2896);

        boolean bVariableLineWidths = false;
        boolean bLinePatternsSet = false;

        if ((_lineWidthSource != RenderDataSourceEnum.CELL) && (_lineWidthSource != RenderDataSourceEnum.NODE)
                && (_linePatternSource != RenderDataSourceEnum.CELL)
                && (_linePatternSource != RenderDataSourceEnum.NODE)) {
            bLinePatternsSet = renderer.applyLineStyle(currentLineWidth, currentLinePattern);
        }
        else {
            bSkipProcessing = false;
            bVariableLineWidths = true;
        }

        // Set shading model for interpolation vs. constant
        if (currentColorSource != RenderDataSourceEnum.NODE) {
            // No per node colors - turn off smooth shading (GL_FLAT)
            gl.shadeModel(OpenGLInterface.GL_FLAT);
        }

        // Setup colors
        Color lineColor = null;
        if (currentColorSource == RenderDataSourceEnum.NONE) {
            // Set current color mode depending on if a drop-shadow or regular
            // line
            renderer.setColorToMode(_isDropShadow ? ColorModeEnum.DROP_SHADOW : ColorModeEnum.LINE);
        }
        else if (currentColorSource == RenderDataSourceEnum.CELL_SET) {
            // Set overall line color
            lineColor = _colorsArray.getValue(_cellSetIndex);
            renderer.setUnlitColor(lineColor);
        }

        if (highlightData.bUseHighlightColor && bHighlightEntireCellSet) {
            renderer.setColorToMode(_isDropShadow ? ColorModeEnum.DROP_SHADOW : ColorModeEnum.HIGHLIGHT_LINE);
        }

        // Render lines
        if (bSkipProcessing == true) {
            Debug.assertion(false);
        }
        else {
            // Display lists are not used in pick mode
            boolean bUseDisplayLists = (renderState._eRenMode != RenderModeEnum.PICK_CELLS);

            boolean bToBeDisplayLists = false;
            boolean bMakeDisplayLists = false;
            if (bUseDisplayLists == true) {
                bMakeDisplayLists = needsDisplayListRebuild(renderState, highlightData.bUseHighlightColor, blendOn,
                        opacity);
            }

            // When a valid list exists and no rebuild is needed, the whole loop is skipped and the
            // cached list is replayed. Any state that changes the drawn output must therefore be
            // checked in needsDisplayListRebuild.
            if ((bUseDisplayLists == false) || bMakeDisplayLists) {
                if (bMakeDisplayLists) {
                    // Construct display lists
                    displayLists = new OpenGLDisplayLists(gl, 1);

                    // Create new list
                    displayLists.newList(0);

                    // Remember that we are building display lists
                    bToBeDisplayLists = true;
                }

                // GL_LINES
                if ((renderState._eRenMode != RenderModeEnum.PICK_CELLS) && (bVariableLineWidths == false)) {
                    gl.begin(1);
                }

                highlightData.startCellSet();

                int cellIndex = 0;
                int cellSegment = 0;

                for (int lineIndex = 0; lineIndex < vertexCount; lineIndex++) {
                    if (_cellCountsArray != null) {
                        Debug.assertion(cellIndex < _cellCountsArray.getNumValues());
                        // Skip empty cells
                        while (_cellCountsArray.getValue(cellIndex) == 0) {
                            cellIndex++;
                        }
                    }

                    renderer.startCell(cellIndex);

                    int nodeIndex0 = _indicesArray.getValue((lineIndex * 2) + 0);
                    int nodeIndex1 = _indicesArray.getValue((lineIndex * 2) + 1);

                    // Adjust line width if line widths are variable
                    if (bVariableLineWidths == true) {
                        if (_lineWidthSource == RenderDataSourceEnum.CELL) {
                            currentLineWidth = _lineWidthsArray.getValue(lineIndex) * lineWidthInterPixelAdjustment;
                        }
                        else if (_lineWidthSource == RenderDataSourceEnum.NODE) {
                            currentLineWidth = _lineWidthsArray.getValue(nodeIndex0) * lineWidthInterPixelAdjustment;
                        }

                        if (_linePatternSource == RenderDataSourceEnum.CELL) {
                            currentLinePattern = _linePatternsArray.getValue(lineIndex);
                        }
                        else if (_linePatternSource == RenderDataSourceEnum.NODE) {
                            currentLinePattern = _linePatternsArray.getValue(nodeIndex0);
                        }

                        // The OR keeps the flag true if any segment applied a pattern, so
                        // unapplyLineStyle sees it once at the end.
                        bLinePatternsSet = renderer.applyLineStyle(currentLineWidth, currentLinePattern)
                                || bLinePatternsSet;
                    }

                    // Setup colors
                    Color colorA = null;
                    Color colorB = null;
                    boolean bUseHighlightColor = highlightData.findCell(cellIndex);

                    // colorA holds the highlight color or the first node's color. colorB holds the
                    // per-cell color or the second node's color.
                    if (bUseHighlightColor) {
                        // Use highlight color
                        colorA = (
                                renderState._highlightLineColor != null ? renderState._highlightLineColor : renderState._highlightColor);
                    }
                    else if (currentColorSource == RenderDataSourceEnum.NODE) {
                        colorA = _colorsArray.getValue(nodeIndex0);
                        colorB = _colorsArray.getValue(nodeIndex1);
                    }
                    else if ((currentColorSource == RenderDataSourceEnum.CELL) && !bUseHighlightColor) {
                        colorB = _colorsArray.getValue(lineIndex);
                    }

                    if ((renderState._eRenMode == RenderModeEnum.PICK_CELLS) || (bVariableLineWidths == true)) {
                        gl.begin(1);
                    }

                    // Draw line vertices
                    if ((currentColorSource != RenderDataSourceEnum.NODE) && !bUseHighlightColor) {
                        if (currentColorSource == RenderDataSourceEnum.CELL) {
                            gl.color(colorB.getRed() / 255.0f, colorB.getGreen() / 255.0f, colorB.getBlue() / 255.0f,
                                    opacity);
                        }
                    }
                    else {
                        gl.color(colorA.getRed() / 255.0f, colorA.getGreen() / 255.0f, colorA.getBlue() / 255.0f,
                                opacity);
                    }

                    PointFloat3 pt = getCoordinate(nodeIndex0);
                    gl.vertex(pt.getX(), pt.getY(), pt.getZ());

                    // Per-node colors change between the two vertices and are interpolated because
                    // smooth shading stays on for NODE.
                    if ((currentColorSource == RenderDataSourceEnum.NODE) && !bUseHighlightColor) {
                        gl.color(colorB.getRed() / 255.0f, colorB.getGreen() / 255.0f, colorB.getBlue() / 255.0f,
                                opacity);
                    }

                    pt = getCoordinate(nodeIndex1);
                    gl.vertex(pt.getX(), pt.getY(), pt.getZ());

                    if ((renderState._eRenMode == RenderModeEnum.PICK_CELLS) || (bVariableLineWidths == true)) {
                        gl.end();
                    }

                    // The current color is reset after a highlighted segment, so later segments
                    // that issue no color of their own don't inherit the highlight color.
                    if (bUseHighlightColor) {
                        // Restore previous line color
                        if (currentColorSource == RenderDataSourceEnum.CELL_SET) {
                            gl.color(lineColor.getRed() / 255.0f, lineColor.getGreen() / 255.0f,
                                    lineColor.getBlue() / 255.0f, opacity);
                        }
                        else {
                            Color plainColor = _isDropShadow ? renderState._dropShadowColor : renderState._lineColor;
                            gl.color(plainColor.getRed() / 255.0f, plainColor.getGreen() / 255.0f,
                                    plainColor.getBlue() / 255.0f, opacity);
                        }
                    }

                    // With cell counts, move to the next cell only after its last segment
                    cellSegment++;
                    if ((_cellCountsArray == null) || (cellSegment >= _cellCountsArray.getValue(cellIndex))) {
                        cellIndex++;
                        cellSegment = 0;
                    }
                }

                if ((renderState._eRenMode != RenderModeEnum.PICK_CELLS) && (bVariableLineWidths == false)) {
                    gl.end();
                }
            }

            if (bUseDisplayLists == true) {
                if (bToBeDisplayLists == true) {
                    // End list
                    displayLists.endList();

                    int iCellLast = 0;
                }

                // Execute
                displayLists.callLists();
            }
        }

        // Unapply line style
        renderer.unapplyLineStyle(bLinePatternsSet);

        // Done with attributes
        gl.popAttrib();

        // Turn shading model back to smooth shading (GL_SMOOTH)
        gl.shadeModel(OpenGLInterface.GL_SMOOTH);

        // Undo field transformation
        if (_fieldTransform != null) {
            renderer.popFieldTransform();
        }

        if (blendOn) {
            // Turn off alpha blending
            gl.disable(OpenGLInterface.GL_BLEND);
        }

        // This pairs with startCellSet above. Every path that reaches startCellSet must end here.
        renderer.finishCellSet();
    }

    /**
     * Render the lines as screen-space segments, applying the line pattern
     * 
     * @param renderState
     *            current render state
     * @param highlightData
     *            highlightData
     * @param opacity
     *            opacity
     * @param lineWidth
     *            lineWidth
     * @param lineStyle
     *            lineStyle
     */
    private void paintStippledLines(RenderState renderState, HighlightData highlightData, float opacity,
            double lineWidth, int lineStyle)
    {
        // Get Renderer
        OpenGLRenderer renderer = (OpenGLRenderer) _renderer;

        // Get GL interface
        OpenGLInterface gl = renderer.getOpenGLInterface();

        // Initialize constants
        int vertexCount = _indicesArray.getNumValues() / 2;

        // Get color
        RenderDataSourceEnum color_type = _colorSource;
        if (renderState._bUseColors == false) {
            // Users want us to ignore colors
            color_type = RenderDataSourceEnum.NONE;
        }

        // The highlight line color takes precedence, and the general highlight color is used only
        // when that is null.
        Color currentHiliteColor = (
                renderState._highlightLineColor != null ? renderState._highlightLineColor : renderState._highlightColor);

        Color lineColor;
        // A drop shadow always uses the drop-shadow color, and whole-set highlight always uses the
        // highlight color. Both ignore the color source.
        if (_isDropShadow) {
            lineColor = renderState._dropShadowColor;
            color_type = RenderDataSourceEnum.NONE;
        }
        else if (highlightData.bUseHighlightColor && highlightData.bHighlightEntireCellSet) {
            lineColor = currentHiliteColor;
            color_type = RenderDataSourceEnum.NONE;
        }
        else {
            if (color_type == RenderDataSourceEnum.CELL_SET) {
                lineColor = _colorsArray.getValue(_cellSetIndex);
            }
            else {
                lineColor = renderState._lineColor;
            }
        }

        // Everything changed below, including stencil state, is restored by the matching popAttrib
        // at the end of this method.
        gl.pushAttrib(3924);

        // Turn off lighting - so line colors are connected correctly
        gl.disable(2896);

        // Adjust interpolation (GL_FLAT / GL_SMOOTH)
        if (color_type != RenderDataSourceEnum.NODE) {
            gl.shadeModel(OpenGLInterface.GL_FLAT);
        }
        else {
            gl.shadeModel(OpenGLInterface.GL_SMOOTH);
        }

        // Check if we should blend
        boolean blendColor = ((renderState._frescoDepth == 0)
                && (!_isDropShadow || renderState.blendTransparentDropShadows()) && (opacity < 1.0f));

        // Blend according to stencil
        if (blendColor) {
            // Setup a stencil test which prevents a pixel from
            // being blended more than once within this line set.
            int stenc_mask = 0x0002;

            // Write only when necessary
            gl.stencilMask(stenc_mask);

            // Clear down values each time we use stencil
            gl.clearStencil(0);
            gl.clear(1024);

            // Enable stencil test
            gl.enable(2960);

            gl.stencilMask(stenc_mask | 0x0001);

            // Render only where the masked stencil bit is not yet set
            gl.stencilFunc(516, stenc_mask, stenc_mask);
        }

        // Map lines to screen
        Matrix4x4 source_xform = renderState.getOverallTransformMatrix();
        if (_fieldTransform != null) {
            source_xform.multiply(_fieldTransform);
        }

        // Get view volume
        ViewVolumeBase rectView = renderState._camera.getViewVolume();

        // Get pixel size (in world coordinates)
        double xPixelSize = (rectView.getXMax() - rectView.getXMin()) / renderState._window.getWidth();
        double yPixelSize = (rectView.getYMax() - rectView.getYMin()) / renderState._window.getHeight();

        // Setup pixel based projection
        renderer.setMatricesToIdentity(xPixelSize, yPixelSize);

        short iLinePattern = renderer._getLinePattern(lineStyle);

        int cellIndex = -1;
        int cellLength = 0;
        boolean bSelectedCell = false;

        // Initialize highlighting variables
        highlightData.startCellSet();

        // Render each line
        for (int iLine = 0; iLine < vertexCount; iLine++) {
            if (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet && _cellCountsArray != null) {
                // Advance to the next cell
                while (cellLength == 0 && cellIndex < _cellCountsArray.getNumValues() - 1) {
                    cellIndex++;
                    cellLength = _cellCountsArray.getValue(cellIndex);

                    if (cellLength != 0) {
                        bSelectedCell = highlightData.findCell(cellIndex);
                    }
                }

                // Cell array does not cover rest of the element, skip the line
                if (cellLength == 0) {
                    continue;
                }

                cellLength--;
            }

            // Get corresponding index into coord and color arrays
            int idx1 = _indicesArray.getValue((iLine * 2) + 0);
            int idx2 = _indicesArray.getValue((iLine * 2) + 1);

            PointFloat4 ptXform1 = new PointFloat4(_coordinatesArray.getValue(idx1));
            PointFloat4 ptXform2 = new PointFloat4(_coordinatesArray.getValue(idx2));

            Color color1 = bSelectedCell ? currentHiliteColor : lineColor;
            Color color2 = bSelectedCell ? currentHiliteColor : lineColor;

            if (!bSelectedCell && (color_type == RenderDataSourceEnum.NODE)) {
                color1 = _colorsArray.getValue(idx1);
                color2 = _colorsArray.getValue(idx2);
            }
            else if (!bSelectedCell && (color_type == RenderDataSourceEnum.CELL)) {
                color1 = _colorsArray.getValue(iLine);
                color2 = _colorsArray.getValue(iLine);
            }

            // Map line to screen
            source_xform.transform(ptXform1, ptXform1);
            source_xform.transform(ptXform2, ptXform2);

            PointFloat3 pt1 = ptXform1.project();
            PointFloat3 pt2 = ptXform2.project();

            // Style 0 draws the whole segment as one piece without walking the pattern.
            if (lineStyle == 0) {
                // Render solid line as a single segment
                boolean firstIn = true;
                boolean lastIn = true;

                painter.drawThickSegment(pt1, color1, firstIn, pt2, color2, lastIn, 0.5 * lineWidth, false, opacity);
            }
            else {
                // Dividing by the per-pixel world size turns the projected delta into pixels, so
                // pattern lengths are measured on screen and don't depend on zoom.
                PointFloat2 delta = new PointFloat2((float)((pt2.getX() - pt1.getX()) / xPixelSize),
                        (float)((pt2.getY() - pt1.getY()) / yPixelSize));
                double lenInPixels = delta.length();

                boolean firstIn = true;
                int patternBit = 0;
                int i = 1;

                double offset = 0.0;
                // Each pattern bit spans twice the line width in pixels.
                double patternLen = 2.0 * lineWidth;

                // The walk treats iLinePattern as a 16-bit ring starting at bit 0, and each bit
                // covers patternLen pixels. With lineWidth 1.5, patternLen is 3, so bits 0 to 3
                // set and bit 4 clear draws 12 pixels and then skips at least 3. A zero-length
                // segment (lenInPixels 0) never enters the loop, so it draws nothing.
                while (offset < lenInPixels) {
                    if ((iLinePattern & (1 << patternBit)) != 0) {
                        boolean lastIn = false;

                        // Find length of on segment
                        i = 1;

                        // While bit is set, and first 16 bits have not been checked yet
                        while (i < 16 && ((iLinePattern & 1 << ((patternBit + i) % 16)) != 0))
                        {
                            i++;
                        }

                        double offsetNext = offset + i * patternLen;
                        // The last piece is clamped to the segment end, so t2 never exceeds 1.
                        // lastIn marks only the piece that actually reaches pt2.
                        if (offsetNext > lenInPixels) {
                            offsetNext = lenInPixels;
                            lastIn = true;
                        }

                        double t1 = offset / lenInPixels;
                        double t2 = offsetNext / lenInPixels;

                        Color subColor1 = null;
                        Color subColor2 = null;

                        Object blendTexSection1 = null;
                        Object blendTexSection2 = null;

                        PointFloat3 subpt1 = painter.interpolate(pt1, pt2, t1);
                        PointFloat3 subpt2 = painter.interpolate(pt1, pt2, t2);

                        if (_colorSource == RenderDataSourceEnum.NODE) {
                            subColor1 = painter.interpolate(color1, color2, t1);
                            subColor2 = painter.interpolate(color1, color2, t2);
                        }
                        else {
                            subColor1 = color1;
                            subColor2 = color2;
                        }

                        painter.drawThickSegment(subpt1, subColor1, firstIn, subpt2, subColor2, lastIn,
                                0.5 * lineWidth, false, opacity);

                        offset = offsetNext;
                        patternBit = ((patternBit + i) % 16);
                    }
                    else {
                        // Find length of off segment
                        i = 1;

                        // While bit is not set, and first 16 bits have not been checked yet
                        while (i < 16
                                && ((iLinePattern & (1 << ((patternBit + i) % 16))) == 0))
                        {
                            i++;
                        }

                        offset += i * patternLen;
                        patternBit = ((patternBit + i) % 16);
                    }

                    // After the first pass through the loop, even one that only skipped an off
                    // run, later pieces are not treated as the line's start.
                    firstIn = false;
                }
            }
        }

        // Restore current matrix
        renderer.restoreMatrices();
        gl.popAttrib();
    }

    /**
     * @see com.zalnono.openviz3.viewer.renderer.LineCellSetRenderCache#isValid(RenderState)
     */
    @Override
    public boolean isValid(RenderState renderState)
    {
        // Invalidate caches
        if ((displayLists != null) && (displayLists.isValid(((OpenGLRenderer) _renderer).getOpenGLInterface()) == false)) {
            return false;
        }

        return super.isValid(renderState);
    }

    /**
     * @param renderState
     *            current render state
     * @param useHiliteColor
     *            use hilite color
     * @param doBlend
     *            blend
     * @param opacity
     *            opacity
     * @return true if we need to rebuild the cached gl display lists
     */
    private boolean needsDisplayListRebuild(RenderState renderState, boolean useHiliteColor, boolean doBlend,
            float opacity)
    {
        boolean bNeedCompile = false;

        // Trivial checks
        if ((displayLists == null) || (_cachedHiliteColors != useHiliteColor)
                || (_cachedUseColors != renderState._bUseColors)) {
            bNeedCompile = true;
        }
        else if ((_cachedBlending != doBlend) || (doBlend && !Common.isEqual(opacity, _cachedOpacity))) {
            bNeedCompile = true;
        }

        // Remember new state
        _cachedHiliteColors = useHiliteColor;
        _cachedUseColors = renderState._bUseColors;

        return bNeedCompile;
    }

    /** Cached highlight color flag used for display lists */
    private boolean _cachedHiliteColors = false;

    /** Cached value of UseColors */
    private boolean _cachedUseColors = true;

    /** Cached value of blending for display lists */
    private boolean _cachedBlending = false;

    /** Cached value of opacity for display lists */
    private float _cachedOpacity = 1.0f;

    /** Display list */
    private OpenGLDisplayLists displayLists;

    /** Line painter */
    private OpenGLLinePainter painter;
}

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
import com.zalnono.openviz3.viewer.renderer.LineStripCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;
import com.zalnono.openviz3.viewer.renderer.paint.GeometrySorter;

import java.awt.Color;

/** Render cache for a line strip or line loop cell set. */
public final class OpenGLLineStripCellSetRenderCache extends LineStripCellSetRenderCache implements IOpenGLLineCellSetRenderCache {

    /** Copyright notice */
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // ///////////////////////////////////////////////
    // Constructors

    /**
     * Constructor.
     * 
     * @param renderer
     *        Renderer
     * @param cellSetIndex
     *        Index of the cell set we're caching
     * @param inheritColors
     *        Whether colors are inherited; blending is only used when false.
     * @param isDropShadow
     *        If true this render cache is used for the drop shadow version of
     *        the cell set, if false, it is used for the cell set itself.
     */
    public OpenGLLineStripCellSetRenderCache(IRenderer renderer, int cellSetIndex, boolean inheritColors,
            boolean isDropShadow) {
        super(renderer, cellSetIndex, inheritColors);
        _isDropShadow = isDropShadow;
        painter = new OpenGLLinePainter(renderer);
    }

    /** {@inheritDoc} */
    @Override
    public void paintSortedLine(int cellId, ArrayPointFloat3 points, RenderDataSourceEnum colorSource, ArrayColor colors, RenderDataSourceEnum widthSource,
            ArrayFloat widths, RenderDataSourceEnum patternSource, ArrayByte patterns, OpenGLLineAttribute lineAttributes) {
        // Sorted lines are drawn by this cache's own painter, which was created with the same
        // renderer.
        painter.paintSortedLine(cellId, points, colorSource, colors, widthSource, widths, patternSource, patterns, lineAttributes);
    }

    /**
     * Sort lines.
     * 
     * @param state
     *        Current render state.
     * @param highlightData
     *        Highlight data for the cell set.
     * @param opacity
     *        Opacity of image.
     */
    private void sortLines(RenderState state, HighlightData highlightData, float opacity) {
        // Drop shadows never use data colors, and colors disabled in the state override any
        // source.
        RenderDataSourceEnum colorSource = _isDropShadow ? RenderDataSourceEnum.NONE : _colorSource;
        if (!state._bUseColors) { // if colors are not enabled, proceed without colors
            colorSource = RenderDataSourceEnum.NONE;
        }

        // setup attributes
        Color color = state._lineColor;
        if (colorSource == RenderDataSourceEnum.CELL_SET) {
            color = _colorsArray.getValue(_cellSetIndex);
        }
        double width = state._lineWidth;
        if (_lineWidthSource == RenderDataSourceEnum.CELL_SET) {
            width = _lineWidthsArray.getValue(_cellSetIndex);
        }
        int style = state._lineStyle;
        if (_linePatternSource == RenderDataSourceEnum.CELL_SET) {
            style = _linePatternsArray.getValue(_cellSetIndex);
        }

        // transforms
        Matrix4x4 mat = state.getOverallTransformMatrix();
        if (_fieldTransform != null) {
            // The field transform is folded into the matrix, so each coordinate needs a single
            // transform.
            mat.multiply(_fieldTransform);
        }

        // get counts
        int numCells = 0;
        int numPoints = _loopsArray.getNumValues();
        // Each strip of n indices gives n - 1 segments. _loopsArray holds numPoints offsets that
        // bound numPoints - 1 strips, so segments = indices - strips. Example: offsets [0, 4, 7]
        // give 7 indices minus 2 strips = 5 segments (3 + 2).
        numCells = (int) _indicesArray.getDimensions().getProduct() - (numPoints - 1);

        // setup OpenGL format attributes
        OpenGLLineAttribute lineAttributes = new OpenGLLineAttribute(color, width, style, state._lineOpacity);
        lineAttributes.setHighlightColor(state._highlightColor);
        lineAttributes.setHighlightLineColor(state._highlightLineColor);
        lineAttributes.setParent(this);
        lineAttributes.setUseHighlightColor(highlightData.bUseHighlightColor);
        lineAttributes.setHighlightEntireCellSet(highlightData.bHighlightEntireCellSet);
        // The width scale is pixelSize / 72, so a pixelSize of 144 gives 2.
        lineAttributes.setWidthScale(state._pixelSize / (double) 72);
        lineAttributes.setLineSmoothing(state._lineSmoothing);

        // arrays that we will fill and pass to geometry sorter
        ArrayPointFloat3 lines = new ArrayPointFloat3(new Dimensions(0));
        // Two points per segment. NODE arrays below get two values per segment and CELL arrays
        // one, matching what the loop pushes. Clipped segments push nothing, so the hints are
        // upper bounds.
        lines.setGrowSizeHint(2 * numCells);
        ArrayColor lineColors = null;
        if (colorSource == RenderDataSourceEnum.CELL) {
            lineColors = new ArrayColor(new Dimensions(0));
            lineColors.setGrowSizeHint(numCells);
        } else if (colorSource == RenderDataSourceEnum.NODE) {
            lineColors = new ArrayColor(new Dimensions(0));
            lineColors.setGrowSizeHint(2 * numCells);
        }
        ArrayFloat lineWidths = null;
        if (_lineWidthSource == RenderDataSourceEnum.CELL) {
            lineWidths = new ArrayFloat(new Dimensions(0));
            lineWidths.setGrowSizeHint(numCells);
        } else if (_lineWidthSource == RenderDataSourceEnum.NODE) {
            lineWidths = new ArrayFloat(new Dimensions(0));
            lineWidths.setGrowSizeHint(2 * numCells);
        }
        ArrayByte linePatterns = null;
        if (_linePatternSource == RenderDataSourceEnum.CELL) {
            linePatterns = new ArrayByte(new Dimensions(0));
            linePatterns.setGrowSizeHint(numCells);
        } else if (_linePatternSource == RenderDataSourceEnum.NODE) {
            linePatterns = new ArrayByte(new Dimensions(0));
            linePatterns.setGrowSizeHint(2 * numCells);
        }
        ArrayBoolean selectedCells = null;
        if (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet && _cellCountsArray != null) {
            selectedCells = new ArrayBoolean(new Dimensions(0));
            selectedCells.setGrowSizeHint(numCells);
        }

        // loop through line strips
        int cellId = 0;
        int cellCountsIndex = 0;
        highlightData.startCellSet();
        boolean hit = false;
        OutCodes outCodes = new OutCodes();
        for (int cellSetId = 0; cellSetId < numPoints - 1; cellSetId++) {
            int firstIndex = _loopsArray.getValue(cellSetId);
            int lastIndex = _loopsArray.getValue(cellSetId + 1);

            // loop through (indices in loop - 1) to get correct cell count
            for (int index = firstIndex; index < lastIndex - 1; index++, cellId++, cellCountsIndex++) {

                // check if we are in a real cell
                if (highlightData.bUseHighlightColor) {
                    if (!highlightData.bHighlightEntireCellSet && _cellCountsArray != null) {
                        Debug.assertion(cellCountsIndex < _cellCountsArray.getNumValues());
                        // Entries with a cell count of zero are skipped, so cellCountsIndex names
                        // the next cell that exists. cellId still counts every segment, so
                        // per-cell colors, widths and patterns are indexed by segment position
                        // while highlighting is looked up by cell-count position.
                        while (_cellCountsArray.getValue(cellCountsIndex) == 0) {
                            cellCountsIndex++;
                        }
                        hit = highlightData.findCell(cellCountsIndex);
                    }
                }

                // this is a cell, so find coordinates
                int index0 = _indicesArray.getValue(index);
                int index1 = _indicesArray.getValue(index + 1);

                // we have a start/end point for the line in world koords

                // compute endpoints in view coordinates
                outCodes.resetOutcodes();
                PointFloat4 p4 = new PointFloat4();
                mat.transform(getCoordinate(index0), p4);
                outCodes.clipCheck(p4);
                PointFloat3 p3_0 = p4.project();
                mat.transform(getCoordinate(index1), p4);
                outCodes.clipCheck(p4);
                PointFloat3 p3_1 = p4.project();

                // clip the line
                boolean do_it = !outCodes.areAllOut();
                if (do_it) {
                    // record highlight state
                    if (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet && _cellCountsArray != null) {
                        // These arrays stay parallel. Each kept segment adds one selectedCells
                        // entry, two points, one value to each CELL array and two to each NODE
                        // array, all in this block.
                        selectedCells.pushBack(hit);
                    }

                    // store data
                    lines.pushBack(p3_0);
                    lines.pushBack(p3_1);
                    if (colorSource == RenderDataSourceEnum.NODE) {
                        lineColors.pushBack(_colorsArray.getValue(index0));
                        lineColors.pushBack(_colorsArray.getValue(index1));
                    } else if (colorSource == RenderDataSourceEnum.CELL) {
                        lineColors.pushBack(_colorsArray.getValue(cellId));
                    }
                    if (_lineWidthSource == RenderDataSourceEnum.NODE) {
                        lineWidths.pushBack(_lineWidthsArray.getValue(index0));
                        lineWidths.pushBack(_lineWidthsArray.getValue(index1));
                    } else if (_lineWidthSource == RenderDataSourceEnum.CELL) {
                        lineWidths.pushBack(_lineWidthsArray.getValue(cellId));
                    }
                    if (_linePatternSource == RenderDataSourceEnum.NODE) {
                        linePatterns.pushBack(_linePatternsArray.getValue(index0));
                        linePatterns.pushBack(_linePatternsArray.getValue(index1));
                    } else if (_linePatternSource == RenderDataSourceEnum.CELL) {
                        linePatterns.pushBack(_linePatternsArray.getValue(cellId));
                    }
                }

            }

        }

        // send it to sorter
        GeometrySorter sorter = ((OpenGLRenderer) _renderer).getSorter();
        // selectedCells stays null unless individual cells are highlighted and cell counts exist.
        lineAttributes.setSelectedCells(selectedCells);
        sorter.setLineAttributes(lineAttributes);
        sorter.addLines(lines, colorSource, lineColors, RenderDataSourceEnum.NONE, null, _lineWidthSource, lineWidths, _linePatternSource, linePatterns,
                RenderDataSourceEnum.NONE, null, null);
    }

    /**
     * Executes the cached line strips or loops cell set.
     * 
     * @param state
     *        Current render state.
     */
    @Override
    public void execute(RenderState state) {

        Debug.assertion(isValid(state));
        // An empty index array draws nothing, and returning here also skips every state push
        // below.
        if (_indicesArray.getNumValues() == 0) {
            return;
        }

        // check whether we're being called at the right time
        OpenGLRenderer renderer = (OpenGLRenderer) _renderer;
        if (!renderer.doLineRenderCheck()) {
            return;
        }

        // check if not being called by drop shadow rendering pass
        if (_isDropShadow ? !renderer.drawDropShadows(2) : !renderer.drawGeometry(2)) {
            return;
        }

        float opacity = (float) (_isDropShadow ? state._dropShadowOpacity : state._lineOpacity);

        // collect information about how to handle highlights
        HighlightData highlightData = new HighlightData(state._selectedCellSet, state._eRenMode, state._eHighlightMode);

        int style = state._lineStyle;
        double pixelSize = state._pixelSize / (double) 72;
        double width = state._lineWidth;
        if (_lineWidthSource == RenderDataSourceEnum.CELL_SET) {
            width = pixelSize * _lineWidthsArray.getValue(_cellSetIndex);
        }
        if (_linePatternSource == RenderDataSourceEnum.CELL_SET) {
            style = _linePatternsArray.getValue(_cellSetIndex);
        }
       
        // True when width or pattern comes per cell or per node. Such lines are never drawn as
        // triangles and go through the per-cell path below.
        boolean patternSource = (_lineWidthSource != RenderDataSourceEnum.NONE && _lineWidthSource != RenderDataSourceEnum.CELL_SET)
                || (_linePatternSource != RenderDataSourceEnum.NONE && _linePatternSource != RenderDataSourceEnum.CELL_SET);
        // Triangle drawing requires one width and pattern for the whole cell set, and happens only
        // when the renderer asks for triangles at this width.
        boolean doPatternedLines = !patternSource && renderer.drawLinesAsTriangles(width);
        boolean doTransparentSort = renderer.usingSorter() && opacity < 1.0f && !_isDropShadow;

        // sort translucent (but not patterned) lines
        if (doTransparentSort && !doPatternedLines) {
            sortLines(state, highlightData, opacity);
            return;
        }

        // initialize line state for drop shadows
        renderer.initDropShadowProperties(_isDropShadow);

        // paint lines as triangles
        if (doPatternedLines) {
            paintPatternedLines(state, highlightData, opacity, width, style);
            return;
        }

        OpenGLInterface openGLInterface = renderer.getOpenGLInterface();
        RenderDataSourceEnum colorSource = _isDropShadow ? RenderDataSourceEnum.NONE : _colorSource;
        if (!state._bUseColors) { // if colors are not enabled, proceed without colors
            colorSource = RenderDataSourceEnum.NONE;
        }

        renderer.startCellSet(_cellSetIndex);
        if (_fieldTransform != null) {
            renderer.pushFieldTransform(_fieldTransform);
        }

        boolean bUseBlending = false;
        // Blending is enabled only for uninherited colors with opacity in [0, 1). bUseBlending
        // ensures it is disabled at the end only when it was enabled here.
        if (!_inheritColors && opacity < 1.0f && opacity >= 0.0f) {
            bUseBlending = true;
            openGLInterface.enable(OpenGLInterface.GL_BLEND);
        }

        // save the lighting attributes
        openGLInterface.pushAttrib(64); // GL_LIGHTING_BIT

        // disable lighting
        openGLInterface.disable(2896); // GL_LIGHTING
        // With flat shading a segment takes one color for its whole length. Nodal colors need
        // smooth shading to blend along the segment.
        if (colorSource != RenderDataSourceEnum.NODE) {
            openGLInterface.shadeModel(OpenGLInterface.GL_FLAT);
        }

        // setup drawing state/color source and behavior
        boolean useIndividualColors = false;
        if (colorSource == RenderDataSourceEnum.NONE) {
            renderer.setColorToMode(_isDropShadow ? ColorModeEnum.DROP_SHADOW : ColorModeEnum.LINE);
        } else if (colorSource == RenderDataSourceEnum.CELL_SET) {
            renderer.setUnlitColor(_colorsArray.getValue(_cellSetIndex));
        }
        // Highlighting the entire cell set overrides the color mode chosen just above.
        if (highlightData.bUseHighlightColor && highlightData.bHighlightEntireCellSet) {
            renderer.setColorToMode(_isDropShadow ? ColorModeEnum.DROP_SHADOW : ColorModeEnum.HIGHLIGHT_LINE);
        }

        // decide if we need to render with display lists
        int numCellSetIndices = _loopsArray.getNumValues();
        int l;

        // picking draws individual cells
        boolean useCellDisplayLists = (state._eRenMode == RenderModeEnum.PICK_CELLS);
        if (_nullMask != null) // a null mask also draws individual cells
        {
            useCellDisplayLists = true;
        }

        // check if line styles have changed
        boolean oldUseVaryingStyles = false;
        boolean applyStyle = false;
        
        // A uniform width and pattern are applied once in the else branch, while varying ones are
        // applied per cell below. applyStyle records whether unapplyLineStyle has state to
        // restore.
        if ((_lineWidthSource == RenderDataSourceEnum.CELL || _lineWidthSource == RenderDataSourceEnum.NODE)
            || (_linePatternSource == RenderDataSourceEnum.CELL || _linePatternSource == RenderDataSourceEnum.NODE)) {
            useCellDisplayLists = true;
            oldUseVaryingStyles = true;
        } else
            applyStyle = renderer.applyLineStyle(width, style);

        // check if we need to draw individual cells
        if (!useCellDisplayLists && (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet)) {
            useCellDisplayLists = true;
        }

        // u s e   d i s p l a y   l i s t s
        // avoid using display lists for PICK_CELLS
        if (!useCellDisplayLists) {
            int cellId = 0;
            boolean doDisplayLists = (state._eRenMode != RenderModeEnum.PICK_CELLS);
            boolean regenerateList = false;
            if (doDisplayLists) {
                // isDisplayListStale also records the current highlight and color settings, so it
                // is called once per draw.
                regenerateList = isDisplayListStale(state, highlightData.bUseHighlightColor, bUseBlending, opacity);
                if (regenerateList) {
                    displayLists = new OpenGLDisplayLists(openGLInterface, 1);
                    displayLists.newList(0);
                }
            }

            // loop through line loops
            for (int loop = 0; (!doDisplayLists || regenerateList) && loop < numCellSetIndices - 1; loop++) {
                int firstIndex = _loopsArray.getValue(loop);
                int lastIndex = _loopsArray.getValue(loop + 1);

                // start a line strip
                openGLInterface.begin(3); // GL_LINE_STRIP

                // loop through coordinates
                for (int index = firstIndex; index < lastIndex; index++) {
                    int coordId = _indicesArray.getValue(index);

                    // insert colors
                    if ((colorSource == RenderDataSourceEnum.NODE) || (colorSource == RenderDataSourceEnum.CELL)) {
                        Color color = null;
                        if (!highlightData.bUseHighlightColor) {
                            if (colorSource == RenderDataSourceEnum.NODE) {
                                color = _colorsArray.getValue(coordId);
                                openGLInterface.color(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f, opacity);
                            } else {
                                // cell data starts at the second vertex, skip first vertex
                                if (index != firstIndex) {
                                    // In a GL_FLAT line strip, segment k takes the color of vertex
                                    // k + 1. The color for cell cellId is therefore sent just
                                    // before the vertex that closes that cell.
                                    color = _colorsArray.getValue(cellId);
                                    openGLInterface.color(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f, opacity);
                                }
                            }
                        }
                    }

                    // send vertex
                    PointFloat3 point = getCoordinate(coordId);
                    openGLInterface.vertex(point.getX(), point.getY(), point.getZ());

                    // cell_data increments after vertex
                    if (index != firstIndex) {
                        // A strip of n vertices yields n - 1 cells. cellId runs on across strips,
                        // so it indexes the cell data of the whole cell set.
                        cellId++;
                    }
                }
                openGLInterface.end();
            }
            if (doDisplayLists) {
                // end list mode
                if (regenerateList) {
                    displayLists.endList();
                    l = 0;
                }
                // call the display list
                displayLists.callLists();
            }
        }
        // do not use display lists
        else {
            // linear id for cell data, opposed to nodal id
            int cellDataIndex = 0;

            // cell counts id
            int cellCountsIndex = 0;

            Color color = null;

            // loop through line loops
            highlightData.startCellSet();
            for (int loop = 0; loop < numCellSetIndices - 1; loop++) {
                int lastIndex = _loopsArray.getValue(loop + 1);

                // loop over (indices in cell set - 1) to get correct cell count (data will not be drawn if cell count is zero
                for (int index = _loopsArray.getValue(loop); index < lastIndex - 1; index++) {

                    // check if we are in a real cell
                    if (_cellCountsArray != null) {
                        Debug.assertion(cellCountsIndex < _cellCountsArray.getNumValues());
                        // Zero-count entries are skipped here as well. The next nonzero entry is
                        // the cell passed to startCell.
                        while (_cellCountsArray.getValue(cellCountsIndex) == 0) {
                            cellCountsIndex++;
                        }
                    }

                    // start cell context
                    renderer.startCell(cellCountsIndex);
                    cellCountsIndex++;

                    // this is a cell, so find coordinates
                    int index1 = _indicesArray.getValue(index);
                    int index2 = _indicesArray.getValue(index + 1);
                    boolean useNodalColors = false;
                    Color color1 = null;
                    Color color2 = null;
                    // This is the same index that went to startCell, since cellCountsIndex has
                    // already been incremented.
                    boolean hit = highlightData.findCell(cellCountsIndex - 1);
                    // Cell data is indexed by segment position, which can lag cellCountsIndex when
                    // zero-count entries are skipped.
                    int _cellDataIndex = cellDataIndex;
                    cellDataIndex++;

                    // get highlight color if selected
                    if (hit) {
                        // When set, the line-specific highlight color wins over the general
                        // highlight color.
                        if (state._highlightLineColor != null) {
                            color = state._highlightLineColor;
                        } else {
                            color = state._highlightColor;
                        }
                        openGLInterface.color(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f, opacity);
                    }
                    // else, cells are drawn with current normal color stored in state._lineColor
                    else if (colorSource == RenderDataSourceEnum.NODE || colorSource == RenderDataSourceEnum.CELL) {
                        if (colorSource == RenderDataSourceEnum.NODE) {
                            useNodalColors = true;
                            color1 = _colorsArray.getValue(index1);
                            color2 = _colorsArray.getValue(index2);
                        } else {
                            color = _colorsArray.getValue(_cellDataIndex);
                            openGLInterface.color(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f, opacity);
                        }
                    }

                    // change thickness and pattern if it varies
                    if (oldUseVaryingStyles) {
                        if (_lineWidthSource == RenderDataSourceEnum.CELL)
                            width = pixelSize * _lineWidthsArray.getValue(_cellDataIndex);
                        else if (_lineWidthSource == RenderDataSourceEnum.NODE)
                            width = pixelSize * _lineWidthsArray.getValue(index1);
                        if (_linePatternSource == RenderDataSourceEnum.CELL)
                            style = _linePatternsArray.getValue(_cellDataIndex);
                        else if (_linePatternSource == RenderDataSourceEnum.NODE)
                            style = _linePatternsArray.getValue(index1);

                        // applyLineStyle is called before the OR, so it runs for every cell.
                        // applyStyle stays true once any call returns true, so unapplyLineStyle
                        // restores the state at the end.
                        applyStyle = renderer.applyLineStyle(width, style) || applyStyle;
                    }

                    // render this cell
                    openGLInterface.begin(1); // GL_LINES
                    {
                        if (useNodalColors) {
                            openGLInterface.color(color1.getRed() / 255.0f, color1.getGreen() / 255.0f, color1.getBlue() / 255.0f, opacity);
                        }
                        PointFloat3 point = getCoordinate(index1);
                        openGLInterface.vertex(point.getX(), point.getY(), point.getZ());
                        if (useNodalColors) {
                            openGLInterface.color(color2.getRed() / 255.0f, color2.getGreen() / 255.0f, color2.getBlue() / 255.0f, opacity);
                        }
                        point = getCoordinate(index2);
                        openGLInterface.vertex(point.getX(), point.getY(), point.getZ());
                    }
                    // restore color
                    if (hit) {
                        // After a highlighted cell the current color returns to the cell set's
                        // normal color, so the following cells without their own color are not
                        // drawn highlighted.
                        color = _isDropShadow ? state._dropShadowColor : (colorSource == RenderDataSourceEnum.CELL_SET ? _colorsArray.getValue(_cellSetIndex) : state._lineColor);
                        openGLInterface.color(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f, opacity);
                    }
                    openGLInterface.end();
                }
            }
        }

        // restore line state if it changed
        renderer.unapplyLineStyle(applyStyle);

        // restore color source/mode
        openGLInterface.popAttrib();
        // Smooth shading is set after popAttrib, whatever was restored.
        openGLInterface.shadeModel(OpenGLInterface.GL_SMOOTH);

        // restore transformation matrix if it changed
        if (_fieldTransform != null) {
            renderer.popFieldTransform();
        }

        if (bUseBlending) {
            openGLInterface.disable(OpenGLInterface.GL_BLEND);
        }

        // Pairs with startCellSet above. Every path that reached startCellSet ends here.
        renderer.finishCellSet();
    }

    /**
     * Paints the lines in screen space, applying the line pattern.
     * 
     * @param state
     *        Render state.
     * @param highlightData
     *        Highlight data.
     * @param opacity
     *        Opacity.
     * @param width
     *        Line width.
     * @param style
     *        Line pattern style.
     */
    private void paintPatternedLines(RenderState state, HighlightData highlightData, float opacity, double width, int style) {
        int cellsetIndexCount = _loopsArray.getNumValues() - 1;
        OpenGLRenderer renderer = (OpenGLRenderer) _renderer;
        OpenGLInterface openGLInterface = renderer.getOpenGLInterface();
        // Drop shadows and whole-cell-set highlighting clear the color source below, so data
        // colors apply only to normal lines.
        RenderDataSourceEnum colorSource = _colorSource;
        if (!state._bUseColors) { // if colors are not enabled, proceed without colors
            colorSource = RenderDataSourceEnum.NONE;
        }
        // When set, the line-specific highlight color wins over the general highlight color.
        Color highlightColor = (state._highlightLineColor != null) ? state._highlightLineColor : state._highlightColor;
        Color color = null;
        if (_isDropShadow) {
            color = state._dropShadowColor;
            colorSource = RenderDataSourceEnum.NONE;
        } else if (highlightData.bUseHighlightColor && highlightData.bHighlightEntireCellSet) {
            color = highlightColor;
            colorSource = RenderDataSourceEnum.NONE;
        } else {
            if (colorSource == RenderDataSourceEnum.CELL_SET) {
                color = _colorsArray.getValue(_cellSetIndex);
            } else {
                color = state._lineColor;
            }
        }

        // setup drawing state/color source and behavior
        openGLInterface.pushAttrib(3924);
        openGLInterface.disable(2896); // GL_LIGHTING
        if (colorSource != RenderDataSourceEnum.NODE) {
            openGLInterface.shadeModel(OpenGLInterface.GL_FLAT);
        } else {
            openGLInterface.shadeModel(OpenGLInterface.GL_SMOOTH);
        }

        // prepare line rendering opacity support using the stencil buffer
        // if we are not already in fresco mode
        boolean use_stencil = (state._frescoDepth == 0) && ((!_isDropShadow || state.blendTransparentDropShadows()) && opacity < 1.0f);
        if (use_stencil) {
            // clear stencil buffer
            openGLInterface.stencilMask(0x02);
            openGLInterface.clearStencil(0x0);
            openGLInterface.clear(1024); // GL_STENCIL_BUFFER_BIT

            openGLInterface.enable(2960); // GL_STENCIL_TEST
            openGLInterface.stencilMask(0x03);
            
            // GL_GREATER with reference 0x02 and mask 0x02 passes only where 0x02 > (stencil &
            // 0x02), that is where bit 0x02 of the stored value is still clear. That bit was
            // cleared just above, so every pixel passes when this cell set starts.
            openGLInterface.stencilFunc(516, 0x02, 0x02); // GL_GREATER
        }

        // transforms
        Matrix4x4 mat = state.getOverallTransformMatrix();
        if (_fieldTransform != null) {
            mat.multiply(_fieldTransform);
        }

        ViewVolumeBase viewVolume = state._camera.getViewVolume();
        // View-volume units per window pixel. A view volume from -1 to 1 across 800 pixels gives
        // 0.0025.
        double scaleX = (viewVolume.getXMax() - viewVolume.getXMin()) / state._window.getWidth();
        double scaleY = (viewVolume.getYMax() - viewVolume.getYMin()) / state._window.getHeight();
        // The painter works on projected coordinates under identity matrices scaled per pixel.
        // restoreMatrices at the end undoes this.
        renderer.setMatricesToIdentity(scaleX, scaleY);

        short pattern = renderer._getLinePattern(style);
        int cellId = 0;
        int cellCountsIndex = 0;
        boolean hit = false;
        highlightData.startCellSet();
        // distTraveled is reset for each strip, so the pattern restarts at the first vertex of
        // every strip and runs on across the segments inside it.
        for (int loop = 0; loop < cellsetIndexCount; loop++) {
            // line pattern distance traveled
            double distTraveled = 0.0;

            // loop over cells in loop
            int firstIndex = _loopsArray.getValue(loop);
            int lastIndex = _loopsArray.getValue(loop + 1);
            for (int index = firstIndex; index < lastIndex - 1; index++, cellId++, cellCountsIndex++) {

                // skip elements that are NULL
                if (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet && _cellCountsArray != null) {
                    while (_cellCountsArray.getValue(cellCountsIndex) == 0) {
                        cellCountsIndex++;
                    }
                    hit = highlightData.findCell(cellCountsIndex);
                }

                int index1 = _indicesArray.getValue(index + 0);
                int index2 = _indicesArray.getValue(index + 1);

                // get vertex attributes
                PointFloat4 coord1 = new PointFloat4(_coordinatesArray.getValue(index1));
                PointFloat4 coord2 = new PointFloat4(_coordinatesArray.getValue(index2));
                Color color1 = hit ? highlightColor : color;
                Color color2 = hit ? highlightColor : color;
                if (!hit && colorSource == RenderDataSourceEnum.NODE) {
                    color1 = _colorsArray.getValue(index1);
                    color2 = _colorsArray.getValue(index2);
                } else if (!hit && colorSource == RenderDataSourceEnum.CELL) {
                    color1 = _colorsArray.getValue(cellId);
                    color2 = _colorsArray.getValue(cellId);
                }

                // copy data to local lines
                mat.transform(coord1, coord1);
                mat.transform(coord2, coord2);

                // project world coordinates
                PointFloat3 p1 = coord1.project();
                PointFloat3 p2 = coord2.project();

                // if not patterned, paint the whole segment directly
                if (style == 0) {
                    painter.drawThickSegment(p1, color1, true, p2, color2, true, 0.5 * width, false, opacity);
                } else {
                    // get segment length in pixels
                    double dist = new PointFloat2((float) ((p2.getX() - p1.getX()) / scaleX), (float) ((p2.getY() - p1.getY()) / scaleY)).length();

                    // Each of the 16 pattern bits spans twice the line width in pixels. Width 1.5
                    // gives 3 pixels per bit and 48 pixels per full pattern.
                    double pixelsPerRepetition = 2.0 * width;
                    // patternPos counts the pattern bits already used on this strip. Its integer
                    // part modulo 16 picks the starting bit, and its fraction is how much of that
                    // bit is used up. Example: distTraveled 10 with 3 pixels per bit gives 3.333,
                    // so drawing resumes at bit 3 with a third of it consumed.
                    double patternPos = distTraveled / pixelsPerRepetition;
                    double patternRepetitions = (int) patternPos;
                    double gammaBegin = patternPos - patternRepetitions;
                    int patternStart = (int) patternRepetitions % 16;
                    double gammaLast = 0.0;

                    // loop the segment and set every pattern pixel
                    boolean firstPixel = true;

                    // keeps track where in the current pattern the segments start
                    int idxStart = patternStart;
                    // A zero-length segment never enters this loop, so the divisions by dist below
                    // never see zero.
                    while (gammaLast < dist) {
                        if ((pattern & 1 << idxStart) != 0) {
                            // drawn section: count the following set pattern bits
                            boolean lastPixel = false;
                            int pixelCount = 1;
                            // Counts the run of set bits starting at idxStart, wrapping past bit
                            // 15 to bit 0 and stopping at 16. A pattern of all ones gives one run
                            // of 16 bits.
                            for (int i = 1; i < 16 && (pattern & 1 << (idxStart + i) % 16) != 0; i++) {
                                pixelCount++;
                            }

                            double gammaNext = gammaLast + pixelCount * pixelsPerRepetition;

                            // the first section continues the pattern of the previous segment
                            if (gammaBegin > 0.0) {
                                gammaNext -= gammaBegin * pixelsPerRepetition;
                                gammaBegin = 0.0;
                            }

                            // limit gammaNext and mark that this is the last pixel
                            if (gammaNext > dist) {
                                gammaNext = dist;
                                if (index == lastIndex - 2) {
                                    lastPixel = true;
                                }
                            }

                            // we have start and end pixel, now calculate coordinates
                            double factorBegin = gammaLast / dist;
                            double factorEnd = gammaNext / dist;
                            PointFloat3 A = painter.interpolate(p1, p2, factorBegin);
                            PointFloat3 B = painter.interpolate(p1, p2, factorEnd);
                            Color colA;
                            Color colB;
                            if (_colorSource == RenderDataSourceEnum.NODE) {
                                colA = painter.interpolate(color1, color2, factorBegin);
                                colB = painter.interpolate(color1, color2, factorEnd);
                            } else {
                                colA = color1;
                                colB = color2;
                            }

                            painter.drawThickSegment(A, colA, firstPixel, B, colB, lastPixel, 0.5 * width, false, opacity);

                            gammaLast = gammaNext;
                            // Advances the pattern position by the run length, wrapping at 16.
                            idxStart = (idxStart + pixelCount) % 16;
                        } else {
                            // blank section: count the following cleared pattern bits
                            int blankPixelCount = 1;
                            for (int i = 1; i < 16 && (pattern & 1 << (idxStart + i) % 16) == 0; i++) {
                                blankPixelCount++;
                            }

                            gammaLast += blankPixelCount * pixelsPerRepetition;
                            if (gammaBegin > 0.0) {
                                gammaLast -= gammaBegin * pixelsPerRepetition;
                                gammaBegin = 0.0;
                            }

                            idxStart = (idxStart + blankPixelCount) % 16;
                        }
                        firstPixel = false;
                    }
                    // Only patterned segments add to distTraveled.
                    distTraveled += dist;
                }
            }
        }

        // restore matrices
        renderer.restoreMatrices();

        // restore color source/mode
        openGLInterface.popAttrib();

    }

    /**
     * @see com.zalnono.openviz3.viewer.renderer.RenderCache#isValid(com.zalnono.openviz3.viewer.renderer.RenderState)
     */
    @Override
    public boolean isValid(RenderState state) {
        // A display list that is no longer valid makes the whole cache invalid.
        if (displayLists != null) {
            if (!displayLists.isValid(((OpenGLRenderer) _renderer).getOpenGLInterface())) {
                return false;
            }
        }
        return super.isValid(state);
    }

    /**
     * Determine if we need to rebuild the cached display list.
     * 
     * @param state
     *        Current render state.
     * @param bHighlightedCellSet
     *        Whether the highlight color is used.
     * @param bUseBlending
     *        Whether blending is used.
     * @param opacity
     *        Opacity.
     * @return true if the list must be rebuilt, false otherwise.
     */
    private boolean isDisplayListStale(RenderState state, boolean bHighlightedCellSet, boolean bUseBlending, float opacity) {
        // check whether the colors change
        boolean staleList = false;
        // The list is stale when none exists yet, when the highlight or color setting differs from
        // the last call, when the blending state differs, or when blending is on and the opacity
        // changed.
        if (displayLists != null && lastUseHighlightColor == bHighlightedCellSet && lastUseColors == state._bUseColors) {
            if (lastInheritColors != bUseBlending) {
                staleList = true;
            } else if (bUseBlending && !Common.isEqual(opacity, lastOpacity)) {
                staleList = true;
            }
        }
        // first time around
        else {
            staleList = true;
        }

        // remember old state
        lastUseHighlightColor = bHighlightedCellSet;
        lastUseColors = state._bUseColors;
        return staleList;
    }

    /** Display Lists */
    private OpenGLDisplayLists displayLists;

    /** Highlight setting the display list was last checked with */
    private boolean lastUseHighlightColor = false;

    /** Color setting the display list was last checked with */
    private boolean lastUseColors = true;

    /** Blending setting compared against when checking the display list */
    private boolean lastInheritColors = false;

    /** Opacity compared against when checking the display list */
    private float lastOpacity = 1.0f;

    /** OpenGL line painter. */
    private OpenGLLinePainter painter;

}

/*
 * Draws one line-strip cell set through a PaintRenderer. It takes the loop, index and coordinate
 * arrays inherited from LineStripCellSetRenderCache and turns them into calls to processLineStrip.
 * Unless colors are inherited, execute first opens the cell set with a LineAttribute. It then
 * either sends each loop as one strip, with its color, width, pattern, image-map and SVG values
 * gathered alongside, or, when picking or highlighting single cells, sends each segment as its own
 * two-point strip with a startCell before it. An SVG format given per cell set is pushed before
 * drawing and popped after, so the two calls stay paired.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.LineStripCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;

import java.awt.Color;

/**
 * Line-strip render cache for the paint renderer; apart from the constructor, its code is execute,
 * which reads the arrays and source enums set up by the superclass.
 */
public final class PaintLineStripCellSetRenderCache extends
        LineStripCellSetRenderCache {

    /**
     * Passes the renderer, this cell set's index and the inherit-colors flag to the superclass;
     * the renderer must be a PaintRenderer, because execute casts it.
     */
    public PaintLineStripCellSetRenderCache(
            IRenderer renderer, int cellSetIndex,
            boolean inheritColor) {
        super(renderer, cellSetIndex, inheritColor);
    }

    @Override
    public void execute(RenderState renderState) {
        
        // The cast throws ClassCastException if this cache was built with any other IRenderer.
        PaintRenderer renderer = (PaintRenderer)_renderer;

        // Returning here comes before any start call or SVG push, so nothing is left to close or
        // pop.
        if (!renderer.doLineRenderCheck()) {
            return;
        }

        // Stays null when colors are inherited; every later test on highlightData then treats the
        // set as not highlighted.
        HighlightData highlightData = null;

        // Only a cache that owns its colors opens the cell set with its own LineAttribute; an
        // inheriting one draws without calling startLineStripCellSet here.
        if (!_inheritColors) {

            highlightData = new HighlightData(renderState._selectedCellSet,
                    renderState._eRenMode,
                    renderState._eHighlightMode);

            // The base color is the state's line color, unless the whole cell set is highlighted;
            // then the line-specific highlight color is used, or the general highlight color when
            // that is null.
            Color baseColor = renderState._lineColor;
            if (highlightData.bUseHighlightColor &&
                    highlightData.bHighlightEntireCellSet) {
                if (renderState._highlightLineColor != null) {
                    baseColor = renderState._highlightLineColor;
                }
                else {
                    baseColor = renderState._highlightColor;
                }
            }

            renderer.startLineStripCellSet(
                    _cellSetIndex,
                    new LineAttribute(baseColor,
                        renderState._lineWidth,
                        renderState._lineStyle, 
                        renderState._lineOpacity,
                        false,
                        renderState._preciseSuperSampledLines,
                        renderState._imageMapArea),
                    _fieldTransform); 
        }

        // _loops count
        int loopCount = _loopsArray.getNumValues();

        //
        // Loop through rendering each of the lineStrips.
        //
        // Note: consecutive entries of _loopsArray are offsets into
        // _indicesArray that delimit one line strip; _indicesArray maps
        // each point to its vertex coordinate.
        //

        // Determine cell coloring
        boolean bEntireCellSetHighlight = false;
        // Despite its name, this flag selects the per-segment path: it is set for cell picking,
        // and for highlighting that targets single cells rather than the whole set.
        if (renderState._eRenMode == RenderModeEnum.PICK_CELLS) {
            bEntireCellSetHighlight = true;
        }
        if (highlightData != null && highlightData.bUseHighlightColor
                && !highlightData.bHighlightEntireCellSet) {
            bEntireCellSetHighlight = true;
        }
        // Inheriting caches have no highlightData and never call startCell, so even in pick mode
        // they take the whole-strip path.
        if (_inheritColors) {
            // No per-cell highlighting when colors are inherited
            bEntireCellSetHighlight = false;
        }

        // Pushed once for the whole set; the pop after both drawing paths tests the same
        // condition.
        if (_SVGFormatSource == RenderDataSourceEnum.CELL_SET) {
            renderer.pushSVGFormat(_SVGFormats.getValue(_cellSetIndex));
        }

        if (!bEntireCellSetHighlight) {

            // Draw each loop as one line strip

            ArrayPointFloat3 orientedPointsArray = null;
            ArrayColor colorsArray = null;
            ArrayString areaStringsArray = null;
            ArrayFloat lineWidthsArray = null;
            ArrayByte linePatternsArray = null;
            ArrayString SVGFormatsArray = null;

            // cLine counts segments across all strips of the set, not within one strip. Per-cell
            // arrays are therefore read in segment order over the whole set. Example: _loopsArray
            // [0, 3, 5] gives strips over index entries 0 to 2 and 3 to 4; the first strip reads
            // cells 0 and 1 and the second reads cell 2.
            int cLine = 0;
            // loopCount offsets mark off loopCount - 1 strips; with fewer than two offsets nothing
            // is drawn.
            for (int iLoop = 0; iLoop < (loopCount - 1); iLoop ++) {

                int loopStartIndex, loopEndIndex;

                loopStartIndex = _loopsArray.getValue(iLoop);
                loopEndIndex = _loopsArray.getValue(iLoop+1);

                // Starts empty and grows by pushBack, one coordinate for each index entry of this
                // strip.
                orientedPointsArray = new ArrayPointFloat3(new Dimensions(0));

                // color stuff
                RenderDataSourceEnum tempColorSource = _colorSource;
                colorsArray = null;
                // When the whole set is highlighted, one highlight color is passed with source
                // CELL_SET. The per-point and per-segment color pushes below test tempColorSource,
                // so this also turns them off.
                if (highlightData != null 
                    && highlightData.bUseHighlightColor 
                    && highlightData.bHighlightEntireCellSet) {
                    // Use the appropriate color for this _loops group
                    colorsArray = new ArrayColor(new Dimensions(1));
                    if (renderState._highlightLineColor != null) {
                        colorsArray.setValue(0, renderState._highlightLineColor);
                    }
                    else {
                        colorsArray.setValue(0, renderState._highlightColor);
                    }
                    tempColorSource = RenderDataSourceEnum.CELL_SET;
                }

                else if (_colorSource == RenderDataSourceEnum.NODE
                        || _colorSource == RenderDataSourceEnum.CELL) {
                    // We'll be fishing out just the ColorArray elements
                    // corresponding to this line strip out.  So declare
                    // with 0 elements for now, then we'll copy over
                    colorsArray = new ArrayColor(new Dimensions(0));
                }
                else if (_colorSource == RenderDataSourceEnum.CELL_SET) {
                    colorsArray = new ArrayColor(new Dimensions(1));
                    colorsArray.setValue(0, _colorsArray.getValue(_cellSetIndex));
                }

                // Image map stuff
                areaStringsArray = null;
                // Image-map areas and SVG formats are only handled per cell or per cell set here:
                // CELL gets an empty array to fill per segment, CELL_SET gets its one value, and
                // any other source passes null.
                if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
                    // As was done for color, declare array with 0 elements
                    areaStringsArray = new ArrayString(new Dimensions(0));
                }
                else if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET) {
                    areaStringsArray = new ArrayString(new Dimensions(1));
                    areaStringsArray.setValue(0, _imageMapAreas.getValue(_cellSetIndex));
                }

                // SVG stuff
                SVGFormatsArray = null;
                if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
                    SVGFormatsArray = new ArrayString(new Dimensions(0));
                }
                else if (_SVGFormatSource == RenderDataSourceEnum.CELL_SET) {
                    SVGFormatsArray = new ArrayString(new Dimensions(1));
                    SVGFormatsArray.setValue(0, _SVGFormats.getValue(_cellSetIndex));
                }

                // lineWidth and linePattern stuff
                lineWidthsArray = null;
                // Widths and patterns may vary per node or per cell; either way they start empty
                // and are filled in the point loop below.
                if (_lineWidthSource == RenderDataSourceEnum.NODE
                        || _lineWidthSource == RenderDataSourceEnum.CELL) {
                        lineWidthsArray = new ArrayFloat(new Dimensions(0));
                }
                else if (_lineWidthSource == RenderDataSourceEnum.CELL_SET) {
                    lineWidthsArray = new ArrayFloat(new Dimensions(1));
                    lineWidthsArray.setValue(0, _lineWidthsArray.getValue(
                            _cellSetIndex));
                }

                linePatternsArray = null;
                if (_linePatternSource == RenderDataSourceEnum.NODE
                        || _linePatternSource == RenderDataSourceEnum.CELL) {
                    linePatternsArray = new ArrayByte(new Dimensions(0));
                }
                else if (_linePatternSource == RenderDataSourceEnum.CELL_SET) {
                    linePatternsArray = new ArrayByte(new Dimensions(1));
                    linePatternsArray.setValue(0, _linePatternsArray.getValue(
                            _cellSetIndex));
                }

                // Each index entry adds one point and its node attributes. Every entry after the
                // first also closes a segment and adds the per-cell attributes, so a strip of n
                // points carries n node values and n - 1 cell values.
                for (int iPoint = loopStartIndex; iPoint < loopEndIndex; iPoint++) {

                    // Store off the point in the _loops
                    int ptIndex = _indicesArray.getValue(iPoint);
                    orientedPointsArray.pushBack(
                            _coordinatesArray.getValue(ptIndex));

                    // Node color?
                    if (tempColorSource == RenderDataSourceEnum.NODE) {
                        colorsArray.pushBack(_colorsArray.getValue(ptIndex));
                    }

                    // Node lineWidth?
                    if (_lineWidthSource == RenderDataSourceEnum.NODE) {
                        lineWidthsArray.pushBack(_lineWidthsArray.getValue(ptIndex));
                    }

                    // Node linePattern?
                    if (_linePatternSource == RenderDataSourceEnum.NODE) {
                        linePatternsArray.pushBack(_linePatternsArray.getValue(ptIndex));
                    }


                    // Move on to next incoming line segment
                    if (iPoint != loopStartIndex) {

                        // cell color?
                        if (tempColorSource == RenderDataSourceEnum.CELL) {
                            colorsArray.pushBack(_colorsArray.getValue(cLine));
                        }

                        // cell area string?
                        if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
                            areaStringsArray.pushBack(_imageMapAreas.getValue(cLine));
                        }

                        // cell SVG format?
                        if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
                            SVGFormatsArray.pushBack(_SVGFormats.getValue(cLine));
                        }

                        // cell lineWidth?
                        if (_lineWidthSource == RenderDataSourceEnum.CELL) {
                            lineWidthsArray.pushBack(_lineWidthsArray.getValue(cLine));
                        }

                        // cell linePattern?
                        if (_linePatternSource == RenderDataSourceEnum.CELL) {
                            linePatternsArray.pushBack(_linePatternsArray.getValue(cLine));
                        }
                        // Advanced once per segment and carried on into the next strip.
                        cLine++;

                    }
                }
                // That's the loops; draw the line strip
                renderer.processLineStrip(
                        orientedPointsArray, 
                        tempColorSource, colorsArray,
                        null, // No normals on lines
                        _imageMapAreaSource, areaStringsArray,
                        _lineWidthSource, lineWidthsArray,
                        _linePatternSource, linePatternsArray,
                        _SVGFormatSource, SVGFormatsArray
                        );
            }
        }
        else {
            // Per-cell highlighting or picking: process each segment
            // as its own two-point line strip

            // Pairs to declare for each line
            ArrayPointFloat3 orientedPointsArray = 
                new ArrayPointFloat3(new Dimensions(2));
            // Slot 0 holds the previous point and slot 1 the current one. Node attributes use two
            // slots in the same way, while cell and cell-set attributes need one. The same arrays
            // are overwritten for every segment.
            ArrayColor colorsArray = null;
            ArrayString areaStringsArray = null;
            ArrayFloat lineWidthsArray = null;
            ArrayByte linePatternsArray = null;
            ArrayString SVGFormatsArray = null;

            // Current cell from _cellCounts
            int iCell = 0;

            if (_colorSource == RenderDataSourceEnum.CELL) {
                colorsArray = new ArrayColor(new Dimensions(1));
            }
            else if (_colorSource == RenderDataSourceEnum.NODE) {
                colorsArray = new ArrayColor(new Dimensions(2));
            }
            else if (_colorSource == RenderDataSourceEnum.CELL_SET) {
                colorsArray = new ArrayColor(new Dimensions(1));
                colorsArray.setValue(0, _colorsArray.getValue(_cellSetIndex));
            }

            if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
                areaStringsArray = new ArrayString(new Dimensions(1));
            }
            else if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET) {
                areaStringsArray = new ArrayString(new Dimensions(1));
                areaStringsArray.setValue(0, _imageMapAreas.getValue(_cellSetIndex));
            }

            if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
                SVGFormatsArray = new ArrayString(new Dimensions(1));
            }
            else if (_SVGFormatSource == RenderDataSourceEnum.CELL_SET) {
                SVGFormatsArray = new ArrayString(new Dimensions(1));
                SVGFormatsArray.setValue(0, _SVGFormats.getValue(_cellSetIndex));
            }

            if (_lineWidthSource == RenderDataSourceEnum.CELL) {
                lineWidthsArray = new ArrayFloat(new Dimensions(1));
            }
            else if (_lineWidthSource == RenderDataSourceEnum.NODE) {
                lineWidthsArray = new ArrayFloat(new Dimensions(2));
            }
            else if (_lineWidthSource == RenderDataSourceEnum.CELL_SET) {
                lineWidthsArray = new ArrayFloat(new Dimensions(1));
                lineWidthsArray.setValue(0, _lineWidthsArray.getValue(_cellSetIndex));
            }

            if (_linePatternSource == RenderDataSourceEnum.CELL) {
                linePatternsArray = new ArrayByte(new Dimensions(1));
            }
            else if (_linePatternSource == RenderDataSourceEnum.NODE) {
                linePatternsArray = new ArrayByte(new Dimensions(2));
            }
            else if (_linePatternSource == RenderDataSourceEnum.CELL_SET) {
                linePatternsArray = new ArrayByte(new Dimensions(1));
                linePatternsArray.setValue(0, _linePatternsArray.getValue(_cellSetIndex));
            }

            // Built once for the whole set; a highlighted segment swaps it in with source CELL,
            // which fits because each call draws exactly one segment.
            ArrayColor highlightColorArray = new ArrayColor(new Dimensions(1));
            if (renderState._highlightLineColor != null) {
                highlightColorArray.setValue(0, renderState._highlightLineColor);
            }
            else {
                highlightColorArray.setValue(0, renderState._highlightColor);
            }
            // cLine indexes the per-cell attribute arrays by segment, while iCell is the cell
            // number given to startCell and findCell; the two differ once a zero-count cell is
            // skipped. Example: counts [1, 0, 1] give segments 0 and 1 the cell numbers 0 and 2.
            int cLine = 0;
            for (int iLoop = 0; iLoop < (loopCount - 1); iLoop ++) {

                int loopStartIndex, loopEndIndex;

                loopStartIndex = _loopsArray.getValue(iLoop);
                loopEndIndex = _loopsArray.getValue(iLoop+1);


                for (int iPoint = loopStartIndex; iPoint < loopEndIndex; iPoint++) {

                    // Store off the point in the _loops
                    int ptIndex = _indicesArray.getValue(iPoint);
                    // The current point always goes to slot 1; slot 0 was filled by the shift at
                    // the end of the previous pass.
                    orientedPointsArray.setValue(1,
                            _coordinatesArray.getValue(ptIndex));
                    if (_colorSource == RenderDataSourceEnum.NODE) {
                        colorsArray.setValue(1, _colorsArray.getValue(ptIndex));
                    }
                    if (_lineWidthSource == RenderDataSourceEnum.NODE) {
                        lineWidthsArray.setValue(1, _lineWidthsArray.getValue(ptIndex));
                    }
                    if (_linePatternSource == RenderDataSourceEnum.NODE) {
                        linePatternsArray.setValue(1, _linePatternsArray.getValue(ptIndex));
                    }

                    // The first point of a strip only fills slot 0, since no segment ends there.
                    if (iPoint != loopStartIndex) {

                        // Without a counts array, iCell and cLine stay equal.
                        if (_cellCountsArray != null) {
                            // Skip empty cells
                            while (_cellCountsArray.getValue(iCell) == 0) {
                                iCell++;
                            }
                        }

                        if (_colorSource == RenderDataSourceEnum.CELL) {
                            colorsArray.setValue(0, _colorsArray.getValue(cLine));
                        }
                        if (_lineWidthSource == RenderDataSourceEnum.CELL) {
                            lineWidthsArray.setValue(0, _lineWidthsArray.getValue(cLine));
                        }
                        if (_linePatternSource == RenderDataSourceEnum.CELL) {
                            linePatternsArray.setValue(0, _linePatternsArray.getValue(cLine));
                        }
                        if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
                            areaStringsArray.setValue(0, _imageMapAreas.getValue(cLine));
                        }
                        if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
                            SVGFormatsArray.setValue(0, _SVGFormats.getValue(cLine));
                        }

                        RenderDataSourceEnum localColorSource = _colorSource;
                        ArrayColor localColorsArray = colorsArray;
                        // Each segment is announced as its own cell before it is drawn.
                        renderer.startCell(iCell);

                        // highlighting?
                        boolean highlightThisOne = false;
                        // Inheriting caches have no highlightData, so their segments are never
                        // highlighted.
                        if (highlightData != null) {
                            highlightThisOne = highlightData.findCell(iCell);
                        }
                        // The local copies let a highlighted segment use the highlight color
                        // without changing colorsArray for the next segment.
                        if (highlightThisOne) {
                            localColorSource = RenderDataSourceEnum.CELL;
                            localColorsArray = highlightColorArray;
                        }
                        renderer.processLineStrip(
                                orientedPointsArray,
                                localColorSource, localColorsArray,
                                null, // No normals on lines
                                _imageMapAreaSource, areaStringsArray,
                                _lineWidthSource, lineWidthsArray,
                                _linePatternSource, linePatternsArray,
                                _SVGFormatSource, SVGFormatsArray
                                );
                        cLine++;
                        iCell++;
                    }
                    // Shifting slot 1 into slot 0 makes the current point the start of the next
                    // segment. This also runs after a strip's last point, but the next strip's
                    // first point draws nothing, so no segment joins two strips.
                    orientedPointsArray.setValue(0,
                            orientedPointsArray.getValue(1));
                    if (_colorSource == RenderDataSourceEnum.NODE) {
                        colorsArray.setValue(0, colorsArray.getValue(1));
                    }
                    if (_lineWidthSource == RenderDataSourceEnum.NODE) {
                        lineWidthsArray.setValue(0, lineWidthsArray.getValue(1));
                    }
                    if (_linePatternSource == RenderDataSourceEnum.NODE) {
                        linePatternsArray.setValue(0, linePatternsArray.getValue(1));
                    }


                }
            }
        }

        // Matches the push made before drawing.
        if (_SVGFormatSource == RenderDataSourceEnum.CELL_SET) {
            renderer.popSVGFormat();
        }

    } // execute

} // class PaintLineStripCellSetRenderCache

/*
 * Draws one point cell set through a PaintRenderer, using the index, coordinate and attribute
 * arrays inherited from PointCellSetRenderCache. Unless colors are inherited, execute opens the
 * cell set with a PointAttribute. It then either draws every point in one processPoints call, with
 * colors, image-map areas and scales chosen by their sources, or, for cell picking or per-cell
 * highlighting, draws one point per call with its own cell's color and values. An SVG format given
 * per cell set is pushed before drawing and popped after.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.PointCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;

import java.awt.Color;

public final class PaintPointCellSetRenderCache extends PointCellSetRenderCache {

    public PaintPointCellSetRenderCache(IRenderer renderer, int cellSetIndex, boolean inheritColors) {
        super(renderer, cellSetIndex, inheritColors);
    }

    @Override
    public void execute(RenderState renderState) {

        // The cast throws ClassCastException if this cache was built with any other IRenderer.
        PaintRenderer renderer = (PaintRenderer)_renderer;

        if (!renderer.doPointRenderCheck()) {
            return;
        }

        HighlightData highlightData = null;

        // The base color is the state's point color, unless the whole set is highlighted; then the
        // point-specific highlight color is used, or the general highlight color when that is
        // null.
        if (!_inheritColors) {

            highlightData = new HighlightData(renderState._selectedCellSet,
                    renderState._eRenMode,
                    renderState._eHighlightMode);

            Color baseColor = renderState._pointColor;
            if (highlightData.bUseHighlightColor &&
               highlightData.bHighlightEntireCellSet) {
                if (renderState._highlightPointColor != null) {
                    baseColor = renderState._highlightPointColor;
                }

                else {
                    baseColor = renderState._highlightColor;
                }
            }

            renderer.startPointCellSet(
                    _cellSetIndex,
                    new PointAttribute(baseColor, renderState._pointSize, renderState._imageMapArea),
                    _fieldTransform);
        }

        // Let's get the number of points to draw
        final int numPointsToDraw = _indicesArray.getNumValues();


        // Determine cell coloring
        boolean bEntireCellSetHighlight = false;
        // Despite its name, this flag selects the one-point-per-call path. Unlike the line-strip
        // cache, inheriting colors does not clear it, so picking still takes this path, just
        // without startCell.
        if (renderState._eRenMode == RenderModeEnum.PICK_CELLS) {
            bEntireCellSetHighlight = true;
        }
        if (highlightData != null && highlightData.bUseHighlightColor
            && !highlightData.bHighlightEntireCellSet) {
            bEntireCellSetHighlight = true;
        }

        if (_SVGFormatSource == RenderDataSourceEnum.CELL_SET) {
            renderer.pushSVGFormat(_SVGFormats.getValue(_cellSetIndex));
        }

        if (bEntireCellSetHighlight) {

            // These arrays only have 1 element since we are passing them a cell at a time
            ArrayPointFloat3 orientedPointsArray = new ArrayPointFloat3(new Dimensions(1));
            ArrayColor colorsArray = new ArrayColor(new Dimensions(1));
            ArrayString areaStringsArray = null;
            ArrayString SVGFormatsArray = null;
            if (_imageMapAreaSource == RenderDataSourceEnum.CELL 
                    || _imageMapAreaSource == RenderDataSourceEnum.CELL_SET) {
                areaStringsArray = new ArrayString(new Dimensions(1));
            }
            if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
                SVGFormatsArray = new ArrayString(new Dimensions(1));
            }

            ArrayDouble scalesArray = null;
            if (_scaleSource == RenderDataSourceEnum.CELL
                    || _scaleSource == RenderDataSourceEnum.CELL_SET) {
                scalesArray = new ArrayDouble(new Dimensions(1));
            }

            // Called before any findCell in the loop below.
            if (highlightData != null) {
                highlightData.startCellSet();
            }

            // cell walks the cell numbers in step with the points but skips cells whose count is
            // zero. With no counts array, cCount stays 0, the skip never runs and cell follows the
            // point index. Example: counts [1, 0, 1] map point 0 to cell 0 and point 1 to cell 2.
            int cell = 0;
            int cCount = 0;
            if (_cellCountsArray != null) {
                cCount = _cellCountsArray.getNumValues();
            }

            // Loop over all cells in the cellset
            for (int i=0; i<numPointsToDraw; i++) {

                // Skip empty cells
                while (cell < cCount && _cellCountsArray.getValue(cell) == 0) {
                    cell++;
                }

                boolean bThisCellHighlighted = false;
                if (highlightData != null) {
                    bThisCellHighlighted = highlightData.findCell(cell);
                }

                // After this increment, cell - 1 is this point's cell number, used for startCell
                // and for per-cell areas, SVG formats and scales.
                cell++;

                if (!_inheritColors) {
                    renderer.startCell(cell -1);
                }

                // fetch point from coordinates array based on indices
                int ptIndex = _indicesArray.getValue(i);

                // Determine this cell's color- highlighted?
                Color thisCellColor = renderState._pointColor;
                if (bThisCellHighlighted) {
                    if (renderState._highlightPointColor != null) {
                        thisCellColor = renderState._highlightPointColor;
                    }
                    else {
                        thisCellColor = renderState._highlightColor;
                    }

                }
                else {

                    // Points that are not highlighted take their color by source: NODE through the
                    // index array, CELL by point position i rather than by cell number, and
                    // CELL_SET from this set's entry. Any other source keeps the state's point
                    // color.
                    if (_colorSource == RenderDataSourceEnum.NODE) {
                        thisCellColor = _colorsArray.getValue(ptIndex);
                    }
                    else if (_colorSource == RenderDataSourceEnum.CELL) {
                        thisCellColor = _colorsArray.getValue(i);
                    }
                    else if (_colorSource == RenderDataSourceEnum.CELL_SET) {
                        thisCellColor = _colorsArray.getValue(_cellSetIndex);
                    }
                }

                if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
                    areaStringsArray.setValue(0, _imageMapAreas.getValue(cell -1));
                }
                else if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET) {
                    areaStringsArray.setValue(0, _imageMapAreas.getValue(_cellSetIndex));
                }

                if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
                    SVGFormatsArray.setValue(0, _SVGFormats.getValue(cell -1));
                }

                if (_scaleSource == RenderDataSourceEnum.CELL) {
                    scalesArray.setValue(0, _scalesArray.getValue(cell -1));
                }
                else if (_scaleSource == RenderDataSourceEnum.CELL_SET) {
                    scalesArray.setValue(0, _scalesArray.getValue(_cellSetIndex));
                }

                // Draw this point with the color for its cell
                colorsArray.setValue(0, thisCellColor);
                orientedPointsArray.setValue(0, _coordinatesArray.getValue(ptIndex));
                // The color is already resolved above, so every call passes source CELL with one
                // color for its one point.
                renderer.processPoints(
                        orientedPointsArray,
                        RenderDataSourceEnum.CELL, colorsArray,
                        null, // no normals for points
                        _imageMapAreaSource, areaStringsArray,
                        _SVGFormatSource, SVGFormatsArray,
                        _scaleSource, scalesArray);


            }
        }
        else {


            // Points are gathered through the index array in order, so entry i of any per-point
            // array lines up with point i.
            ArrayPointFloat3 orientedPointsArray = new ArrayPointFloat3(new Dimensions(numPointsToDraw));

            // Dereference point array based on indices
            final int m = numPointsToDraw;
            for (int i=0; i<m; i++) {
                int ptIndex = _indicesArray.getValue(i);
                orientedPointsArray.setValue(i, _coordinatesArray.getValue(ptIndex));
            }

            ArrayColor colorsArray = null;
            RenderDataSourceEnum tempColorSource = _colorSource;

            // Highlight this entire cellset
            if (highlightData != null &&
                highlightData.bUseHighlightColor && highlightData.bHighlightEntireCellSet) {
                // Highlighting the whole set replaces every color with one highlight color, passed
                // with source CELL_SET.
                colorsArray = new ArrayColor(new Dimensions(1));
                if (renderState._highlightPointColor != null) {
                    colorsArray.setValue(0, renderState._highlightPointColor);
                }
                else {
                    colorsArray.setValue(0, renderState._highlightColor);
                }
                tempColorSource = RenderDataSourceEnum.CELL_SET;

            }

            // Choose color array based on the color source
            else if (_colorSource == RenderDataSourceEnum.NODE) {

                    // Gather the node color of each drawn point using _indices
                    colorsArray = new ArrayColor(new Dimensions(numPointsToDraw));

                    // Node colors are read through the same indices as the points, so they stay
                    // aligned with orientedPointsArray.
                    for (int i=0; i<m; i++) {
                        int ptIndex = _indicesArray.getValue(i);
                        colorsArray.setValue(i, _colorsArray.getValue(ptIndex));
                    }
            }
            else if (_colorSource == RenderDataSourceEnum.CELL) {
                // Direct correlation
                colorsArray = _colorsArray;
            }
            else if (_colorSource == RenderDataSourceEnum.CELL_SET) {
               colorsArray = new ArrayColor(new Dimensions(1));
               colorsArray.setValue(0, _colorsArray.getValue(_cellSetIndex));
            }

            // Per-cell areas and scales, and SVG formats under every source, are passed as the
            // full arrays; only a CELL_SET source is narrowed to the single value at this set's
            // index.
            ArrayString areaStringsArray = _imageMapAreas;
            if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET) {
               areaStringsArray = new ArrayString(new Dimensions(1));
               areaStringsArray.setValue(0, _imageMapAreas.getValue(_cellSetIndex));
            }

            ArrayDouble scalesArray = _scalesArray;
            if (_scaleSource == RenderDataSourceEnum.CELL_SET) {
               scalesArray = new ArrayDouble(new Dimensions(1));
               scalesArray.setValue(0, _scalesArray.getValue(_cellSetIndex));
            }



            // Draw all points at once
            renderer.processPoints(
                    orientedPointsArray,
                    tempColorSource, colorsArray,
                    null, // no normals for points
                    _imageMapAreaSource, areaStringsArray,
                    _SVGFormatSource, _SVGFormats,
                    _scaleSource, scalesArray);
        }

        // Matches the push made before drawing.
        if (_SVGFormatSource == RenderDataSourceEnum.CELL_SET) {
            renderer.popSVGFormat();
        }

    } // execute

} // class PaintPointCellSetRenderCache

/*
 * Draws one cell set of triangles through a PaintRenderer, using the index, coordinate, color,
 * normal, texture, image map and SVG arrays inherited from SurfaceCellSetRenderCache together with
 * the colors and modes in RenderState. execute first settles the texture, the highlight colors and
 * the normal source. It then takes one of two paths: it sends triangles one at a time when picking
 * cells or when only some cells are highlighted, and otherwise builds full arrays for a single
 * processTriangles call. When colors are not inherited, startTriangleCellSet is called before any
 * triangle is drawn, and startCell is called for each non-empty cell on the per-triangle path. An
 * SVG format pushed for the whole cell set is popped after the triangles are drawn.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;
import com.zalnono.openviz3.viewer.renderer.SurfaceCellSetRenderCache;

import java.awt.Color;

/**
 * @internal
 */
public final class PaintTriangleCellSetRenderCache extends
        SurfaceCellSetRenderCache {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * When inheritColors is true, execute creates no HighlightData and never calls
     * startTriangleCellSet or startCell.
     */
    public PaintTriangleCellSetRenderCache(IRenderer renderer,
                                           int cellSetIndex,
                                           boolean inheritColors) {
        super(renderer, cellSetIndex, inheritColors);

        return;
    }

    @Override
    public void execute(RenderState state) {
        // Starts as NONE and becomes NODE only when a texture map is actually prepared; on the
        // per-triangle path a NODE value also makes non-highlighted triangles white unless colors
        // come from nodes.
        RenderDataSourceEnum textureDataSource = RenderDataSourceEnum.NONE;

        PaintRenderer renderer = (PaintRenderer) _renderer;
        // Returning here happens before any SVG format is pushed, so the push and pop further down
        // stay paired.
        if (!renderer.doSurfaceRenderCheck()) {
            return;
        }

        SurfaceAttribute.TextureMap textureMap = null;
        // A texture is used only when this cache has texture indices, the state has a texture map
        // field and prepareTextureMap succeeds; otherwise textureMap stays null and no texture
        // indices are built.
        if (_textureIndicesArray != null && state._textureMapField != null) {
            if (renderer.prepareTextureMap()) {
                PaintTextureMapRenderCache tmc = (PaintTextureMapRenderCache) state._textureMapCache;
                textureMap = tmc.getTexture();
                textureDataSource = RenderDataSourceEnum.NODE;
            }
        }

        // Get the highlight details.
        HighlightData highlight = null;
        // With inherited colors, highlight stays null, so no cell is highlighted and the
        // per-triangle path is chosen only when picking cells.
        if (!_inheritColors) {
            highlight = new HighlightData(state._selectedCellSet,
                                          state._eRenMode,
                                          state._eHighlightMode);
            Color surfaceColor = state._surfColor;
            Color stippleColor = state._stippleColor;

            // When the whole cell set is highlighted, both the surface and the stipple color are
            // replaced, with _highlightSurfaceColor taking precedence over _highlightColor when it
            // is set.
            if (highlight.bUseHighlightColor && highlight.bHighlightEntireCellSet) {
                if (state._highlightSurfaceColor != null) {
                    surfaceColor = state._highlightSurfaceColor;
                    stippleColor = state._highlightSurfaceColor;
                }
                else {
                    surfaceColor = state._highlightColor;
                    stippleColor = state._highlightColor;
                }
            }

            renderer.startTriangleCellSet(_cellSetIndex, new SurfaceAttribute(
                                                                              surfaceColor,
                                                                              state._surfaceOpacity,
                                                                              textureMap,
                                                                              state._stippleIndex,
                                                                              stippleColor,
                                                                              state._showStippleBackground,
                                                                              state._imageMapArea,
                                                                              state._cullFace),
                                          _fieldTransform);
        }

        RenderDataSourceEnum normalSource = _normalSource;

        // If no normals are supplied but lighting is on, generated normals are requested per node
        // or per cell according to _generateNormals; any other value leaves the source NONE, so
        // the triangles are drawn without normals.
        if ((normalSource == RenderDataSourceEnum.NONE) && _doLighting) {
            if (_generateNormals == GenerateNormalsEnum.NODE) {
                normalSource = RenderDataSourceEnum.NODE;
            }
            else if (_generateNormals == GenerateNormalsEnum.CELL) {
                normalSource = RenderDataSourceEnum.CELL;
            }
        }

        // Each triangle takes three consecutive entries of _indicesArray, and integer division
        // drops a trailing partial triple; for example, 10 indices give 3 triangles.
        int numElements = _indicesArray.getNumValues() / 3;

        // Triangles are processed one at a time when picking cells or when
        // only some cells are highlighted.
        boolean bProcessCell = false;
        if (state._eRenMode == RenderModeEnum.PICK_CELLS) {
            bProcessCell = true;
        }
        else if (highlight != null && highlight.bUseHighlightColor
                 && !highlight.bHighlightEntireCellSet) {
            bProcessCell = true;
        }

        // If the renderer needs SVG format data from the cell set and
        // there is only one per cell set, set it before the triangles
        // are processed.
        if (_SVGFormatSource == RenderDataSourceEnum.CELL_SET) {
            // Pushed once here so that every triangle in the set shares one format; the matching
            // pop comes after both drawing paths.
            renderer.pushSVGFormat(_SVGFormats.getValue(_cellSetIndex));
        }

        // Process the elements.
        if (bProcessCell) {
            // Scratch arrays are created once and overwritten for each triangle, so each
            // processTriangles call receives exactly one triangle's data.
            ArrayPointFloat3 trianglePoints = new ArrayPointFloat3(new Dimensions(3));
            ArrayPointFloat3 triangleNormals = null;
            ArrayColor triangleColors;
            ArrayPointFloat2 triangleTextureIndices = null;
            ArrayString triangleImageMapAreas = null;
            ArrayString triangleSVGFormats = null;

            // Set up the per-triangle scratch arrays.
            if (_colorSource == RenderDataSourceEnum.NODE) {
                // Node colors need one entry per vertex; every other source is reduced to one
                // color per triangle.
                triangleColors = new ArrayColor(new Dimensions(3));
            }
            else {
                triangleColors = new ArrayColor(new Dimensions(1));
            }

            if (normalSource == RenderDataSourceEnum.NODE) {
                triangleNormals = new ArrayPointFloat3(new Dimensions(3));
            }
            else if (normalSource == RenderDataSourceEnum.CELL) {
                triangleNormals = new ArrayPointFloat3(new Dimensions(1));
            }
            else if (normalSource == RenderDataSourceEnum.CELL_SET) {
                // A cell-set normal is the same for every triangle, so it is filled once here and
                // is not touched inside the loop.
                triangleNormals = new ArrayPointFloat3(new Dimensions(1));
                triangleNormals.setValue(0, _normalsArray.getValue(_cellSetIndex));
            }

            if (textureMap != null) {
                triangleTextureIndices = new ArrayPointFloat2(new Dimensions(3));
            }

            // Check image map
            if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
                triangleImageMapAreas = new ArrayString(new Dimensions(1));
            }
            else if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET) {
                // A cell-set image map area is also fixed before the loop, while a per-cell area
                // is refilled for each triangle.
                triangleImageMapAreas = new ArrayString(new Dimensions(1));
                triangleImageMapAreas.setValue(0, _imageMapAreas.getValue(_cellSetIndex));
            }

            // Check vector graphics
            if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
                triangleSVGFormats = new ArrayString(new Dimensions(1));
            }

            // numVertices is reduced by one for each triangle drawn, so values from
            // _cellCountsArray act as the number of triangles in each cell; currentCellIndex
            // starts at -1 so the first step moves it to cell 0.
            int numVertices = 0;
            int currentCellIndex = -1;
            boolean bHighlightCell = false;

            // Find out how the renderer wants the colors.
            RenderDataSourceEnum colorDataSource = _colorSource == RenderDataSourceEnum.NODE
                                                                                            ? RenderDataSourceEnum.NODE
                                                                                            : RenderDataSourceEnum.CELL;

            if (highlight != null) {
                // Called once, before any findCell lookup made by the loop.
                highlight.startCellSet();
            }

            for (int e = 0; e < numElements; e++) {
                // Without cell counts, no cell boundaries are tracked: startCell is never called
                // and bHighlightCell stays false for every triangle.
                if (_cellCountsArray != null) {
                    // find the next cell with at least 1 indice
                    while (numVertices == 0
                           && currentCellIndex < _cellCountsArray.getNumValues() - 1) {
                        ++currentCellIndex;
                        // Get the number of vertices for the next cell.
                        numVertices = _cellCountsArray.getValue(currentCellIndex);

                        if (numVertices != 0) {
                            // We have a cell with something in it.
                            if (!_inheritColors) {
                                renderer.startCell(currentCellIndex);
                            }

                            if (highlight != null) {
                                // The highlight result is looked up once per cell and reused for
                                // each of its triangles.
                                bHighlightCell = highlight.findCell(currentCellIndex);
                            }
                        }
                    }

                    // Once the counts run out, every remaining triangle is skipped without being
                    // drawn.
                    if (numVertices == 0) {
                        // We are done, we found no more cells.
                        // This only happens if the count array and
                        // indice array do not agree.

                        continue;
                    }

                    --numVertices;
                }

                int index0 = _indicesArray.getValue(e
                                                    * 3 + 0);
                int index1 = _indicesArray.getValue(e
                                                    * 3 + 1);
                int index2 = _indicesArray.getValue(e
                                                    * 3 + 2);

                if (_colorSource == RenderDataSourceEnum.NODE) {
                    // A highlighted cell overrides node colors on all three vertices.
                    if (bHighlightCell) {
                        if (state._highlightSurfaceColor != null) {
                            triangleColors.setValue(0, state._highlightSurfaceColor);
                            triangleColors.setValue(1, state._highlightSurfaceColor);
                            triangleColors.setValue(2, state._highlightSurfaceColor);
                        }
                        else {
                            triangleColors.setValue(0, state._highlightColor);
                            triangleColors.setValue(1, state._highlightColor);
                            triangleColors.setValue(2, state._highlightColor);
                        }
                    }
                    else {
                        triangleColors.setValue(0, _colorsArray.getValue(index0));
                        triangleColors.setValue(1, _colorsArray.getValue(index1));
                        triangleColors.setValue(2, _colorsArray.getValue(index2));
                    }
                }
                else {
                    // Precedence for a single color: highlight color, then white under a texture,
                    // then the triangle's own cell color, then the cell-set color; any other
                    // source falls back to the state's surface color.
                    Color color = state._surfColor;
                    if (bHighlightCell) {
                        if (state._highlightSurfaceColor != null) {
                            color = state._highlightSurfaceColor;
                        }
                        else {
                            color = state._highlightColor;
                        }
                    }
                    else if (textureDataSource == RenderDataSourceEnum.NODE) {
                        // if using a texture, render in white.
                        color = Color.white;
                    }
                    else if (_colorSource == RenderDataSourceEnum.CELL) {
                        // Cell colors are indexed by triangle number e, not by currentCellIndex.
                        color = _colorsArray.getValue(e);
                    }
                    else if (_colorSource == RenderDataSourceEnum.CELL_SET) {
                        color = _colorsArray.getValue(_cellSetIndex);
                    }

                    triangleColors.setValue(0, color);
                }

                // Check for image map.
                if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
                    // Per-cell image map areas and SVG formats are also indexed by triangle number
                    // e.
                    triangleImageMapAreas.setValue(0, _imageMapAreas.getValue(e));
                }

                // Check for vector graphics.
                if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
                    triangleSVGFormats.setValue(0, _SVGFormats.getValue(e));
                }

                if (normalSource == RenderDataSourceEnum.NODE) {
                    triangleNormals.setValue(0, _normalsArray.getValue(index0));
                    triangleNormals.setValue(1, _normalsArray.getValue(index1));
                    triangleNormals.setValue(2, _normalsArray.getValue(index2));
                }
                else if (normalSource == RenderDataSourceEnum.CELL) {
                    // A per-cell normal is taken by triangle number e; a cell-set normal was set
                    // before the loop.
                    triangleNormals.setValue(0, _normalsArray.getValue(e));
                }

                if (textureMap != null) {
                    triangleTextureIndices.setValue(0, _textureIndicesArray.getValue(index0));
                    triangleTextureIndices.setValue(1, _textureIndicesArray.getValue(index1));
                    triangleTextureIndices.setValue(2, _textureIndicesArray.getValue(index2));
                }

                trianglePoints.setValue(0, _coordinatesArray.getValue(index0));
                trianglePoints.setValue(1, _coordinatesArray.getValue(index1));
                trianglePoints.setValue(2, _coordinatesArray.getValue(index2));
                // The null argument is passed the same way on both drawing paths.
                renderer.processTriangles(trianglePoints, normalSource,
                                          triangleNormals, colorDataSource,
                                          triangleColors,
                                          null,
                                          textureDataSource,
                                          triangleTextureIndices,
                                          _imageMapAreaSource,
                                          triangleImageMapAreas,
                                          _SVGFormatSource,
                                          triangleSVGFormats);
            }
        }
        else {
            // On the batch path each triangle gets three slots; for example, 4 triangles need 12
            // points.
            ArrayPointFloat3 trianglePoints = new ArrayPointFloat3(new Dimensions(numElements
                                                                                  * 3));
            ArrayPointFloat3 triangleNormals = null;
            ArrayColor triangleColors = null;

            // Starts from the cache's color source but becomes CELL_SET when the whole cell set is
            // highlighted, because then only one color is sent.
            RenderDataSourceEnum colorDataSource = _colorSource;
            ArrayPointFloat2 triangleTextureIndices = null;
            if (highlight != null
                && (highlight.bUseHighlightColor) && highlight.bHighlightEntireCellSet) {
                triangleColors = new ArrayColor(new Dimensions(1));

                if (state._highlightSurfaceColor != null) {
                    triangleColors.setValue(0, state._highlightSurfaceColor);
                }
                else {
                    triangleColors.setValue(0, state._highlightColor);
                }
                colorDataSource = RenderDataSourceEnum.CELL_SET;
            }
            else if (_colorSource == RenderDataSourceEnum.NODE) {
                triangleColors = new ArrayColor(new Dimensions(numElements
                                                               * 3));
            }
            else if (_colorSource == RenderDataSourceEnum.CELL) {
                // Per-cell colors are passed as the cache's own array, so the renderer reads them
                // by triangle index.
                triangleColors = _colorsArray;
            }
            else if (_colorSource == RenderDataSourceEnum.CELL_SET) {
                triangleColors = new ArrayColor(new Dimensions(1));
                triangleColors.setValue(0, _colorsArray.getValue(_cellSetIndex));
            }

            // Check for Image map
            ArrayString triangleImageMapAreas = null;
            if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
                // Per-cell image map areas, SVG formats and normals are also passed as the cache's
                // own arrays rather than being expanded.
                triangleImageMapAreas = _imageMapAreas;
            }
            else if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET) {
                triangleImageMapAreas = new ArrayString(new Dimensions(1));
                triangleImageMapAreas.setValue(0, _imageMapAreas.getValue(_cellSetIndex));
            }

            // Check for vector graphics
            ArrayString triangleSVGFormats = null;
            if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
                triangleSVGFormats = _SVGFormats;
            }

            if (normalSource == RenderDataSourceEnum.NODE) {
                triangleNormals = new ArrayPointFloat3(new Dimensions(numElements
                                                                      * 3));
            }
            else if (normalSource == RenderDataSourceEnum.CELL) {
                triangleNormals = _normalsArray;
            }
            else if (normalSource == RenderDataSourceEnum.CELL_SET) {
                triangleNormals = new ArrayPointFloat3(new Dimensions(1));
                triangleNormals.setValue(0, _normalsArray.getValue(_cellSetIndex));
            }

            if (textureMap != null) {
                triangleTextureIndices = new ArrayPointFloat2(new Dimensions(numElements
                                                                             * 3));
            }

            for (int e = 0; e < numElements; ++e) {
                int index0 = _indicesArray.getValue(e
                                                    * 3 + 0);
                int index1 = _indicesArray.getValue(e
                                                    * 3 + 1);
                int index2 = _indicesArray.getValue(e
                                                    * 3 + 2);

                // Only node colors need expanding per vertex; every other color source was fully
                // prepared before the loop.
                if (colorDataSource == RenderDataSourceEnum.NODE) {
                    triangleColors.setValue(e * 3 + 0,
                                            _colorsArray.getValue(index0));
                    triangleColors.setValue(e * 3 + 1,
                                            _colorsArray.getValue(index1));
                    triangleColors.setValue(e * 3 + 2,
                                            _colorsArray.getValue(index2));
                }

                // Node normals and texture indices are copied per vertex in the same e*3 layout as
                // the points, so entries for the same vertex share an index.
                if (normalSource == RenderDataSourceEnum.NODE) {
                    triangleNormals.setValue(e * 3 + 0,
                                             _normalsArray.getValue(index0));
                    triangleNormals.setValue(e * 3 + 1,
                                             _normalsArray.getValue(index1));
                    triangleNormals.setValue(e * 3 + 2,
                                             _normalsArray.getValue(index2));
                }

                if (textureMap != null) {
                    triangleTextureIndices.setValue(e
                                                            * 3,
                                                    _textureIndicesArray.getValue(index0));
                    triangleTextureIndices.setValue(e
                                                            * 3 + 1,
                                                    _textureIndicesArray.getValue(index1));
                    triangleTextureIndices.setValue(e
                                                            * 3 + 2,
                                                    _textureIndicesArray.getValue(index2));
                }
                trianglePoints.setValue(e * 3 + 0,
                                        _coordinatesArray.getValue(index0));
                trianglePoints.setValue(e * 3 + 1,
                                        _coordinatesArray.getValue(index1));
                trianglePoints.setValue(e * 3 + 2,
                                        _coordinatesArray.getValue(index2));
            }

            // One call draws the whole cell set with the arrays built above.
            renderer.processTriangles(trianglePoints, normalSource,
                                      triangleNormals, colorDataSource,
                                      triangleColors, null,
                                      textureDataSource,
                                      triangleTextureIndices,
                                      _imageMapAreaSource,
                                      triangleImageMapAreas,
                                      _SVGFormatSource,
                                      triangleSVGFormats);
        }

        // If we set vector graphics format before the triangles were
        // processed because the renderer needed it at the cell set
        // level, clear it now.
        if (_SVGFormatSource == RenderDataSourceEnum.CELL_SET) {
            // Guarded by the same condition as the push, so every run that got past the render
            // check ends with the stack as it began.
            renderer.popSVGFormat();
        }
    }
}

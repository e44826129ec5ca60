/*
 * Renders one cell set of quadrilaterals through the paint renderer, in one of two ways. execute
 * first asks the renderer whether surfaces are drawn at all. It then picks up a texture from the
 * texture-map cache when one is ready and, unless colors are inherited, opens the cell set with
 * its surface attributes. When cells are picked or highlighted one by one, each quad is copied
 * into small reused arrays and handed to processQuads on its own, with cell boundaries tracked
 * from the cell counts. Otherwise every quad's vertices are gathered into arrays of four entries
 * per quad and passed in a single processQuads call. A set-wide SVG format is pushed before either
 * path and popped after it.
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
 * This class renders quad cell sets through the {@link PaintRenderer}.
 */
public final class PaintQuadCellSetRenderCache extends SurfaceCellSetRenderCache {
    ///  Copyright Notice

private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    /**
     *  Constructor accepting {@code renderer} and {@code cellSetIndex} passed
     *  to the base class.
     *
     * @param renderer  the {@link IRenderer} used by this render cache
     * @param cellSetIndex  index of the cellset
     * @param isQuadSet  flag passed on to the base class
     */

    public PaintQuadCellSetRenderCache(IRenderer renderer, int cellSetIndex, boolean isQuadSet) {
        // Nothing beyond the base class is set up here; execute reads the index, coordinate,
        // color, normal and source fields that this class inherits rather than declares.
        super(renderer, cellSetIndex, isQuadSet);
    }

    /// Execute this Cache 

    @Override
    public void execute(RenderState renderState) {

        //texture source, NODE once a texture map is available
        RenderDataSourceEnum eSurfaceTextureSource = RenderDataSourceEnum.NONE;
        // The cast assumes this cache was built with a PaintRenderer; any other renderer makes it
        // throw ClassCastException.
        PaintRenderer pPaintRenderer = (PaintRenderer)_renderer;

        //short-circuit
        if (!pPaintRenderer.doSurfaceRenderCheck()) { 
             // This return comes before any cell set is started or SVG format pushed, so nothing
             // is left open.
             return;
        }

        SurfaceAttribute.TextureMap pTexture = null;
        // A texture is used only when this set has texture indices, the state carries a texture
        // map field and the renderer reports the map as prepared. In every other case pTexture
        // stays null and the texture source stays NONE, so neither path builds texture
        // coordinates.
        if( _textureIndicesArray!=null && renderState._textureMapField!=null ) {
            if(pPaintRenderer.prepareTextureMap()) {
                // The texture-map cache in the render state is assumed to be the paint variant,
                // whose getTexture returns whatever was last stored with setTexture.
                PaintTextureMapRenderCache pPaintTextureMapRenderCache = (PaintTextureMapRenderCache)renderState._textureMapCache;
                pTexture = pPaintTextureMapRenderCache.getTexture();
                eSurfaceTextureSource = RenderDataSourceEnum.NODE;
            }
        }

        // get a highlight data holder and set up render state if not CELL_SET MODE
        HighlightData pHighlightData = null;
        // With inherited colors, no highlight data is made and neither startQuadCellSet nor
        // startCell is called, so per-quad rendering then happens only in PICK_CELLS mode.
        if (!_inheritColors) {
            pHighlightData = new HighlightData(renderState._selectedCellSet, renderState._eRenMode, renderState._eHighlightMode);
            Color cColor      = renderState._surfColor;
            Color cStippleCol = renderState._stippleColor;
            // Highlighting the whole set replaces both the surface and the stipple color,
            // preferring the highlight surface color over the general highlight color when it is
            // set.
            if (pHighlightData.bUseHighlightColor && pHighlightData.bHighlightEntireCellSet) {
                if (renderState._highlightSurfaceColor != null) {
                    cColor = renderState._highlightSurfaceColor;
                    cStippleCol = renderState._highlightSurfaceColor;
                } else {
                    cColor = renderState._highlightColor;
                    cStippleCol = renderState._highlightColor;
                }
            }
            pPaintRenderer.startQuadCellSet(_cellSetIndex, new SurfaceAttribute(cColor, renderState._surfaceOpacity, pTexture, renderState._stippleIndex, 
                cStippleCol, renderState._showStippleBackground, renderState._imageMapArea, 
                renderState._cullFace), _fieldTransform);
        }

        RenderDataSourceEnum eNormalSource = _normalSource;

        //use generated normals when lighting is on and no normals are given
        if (eNormalSource == RenderDataSourceEnum.NONE && _doLighting) {
        // Only the NODE and CELL settings change the source; any other _generateNormals value
        // leaves it NONE, and no normals are passed.
        if (_generateNormals == GenerateNormalsEnum.NODE)
            eNormalSource = RenderDataSourceEnum.NODE;
        else if (_generateNormals == GenerateNormalsEnum.CELL) 
            eNormalSource = RenderDataSourceEnum.CELL;
        }

        //the number of quad cells
        int nQuadCount = _indicesArray.getNumValues()/4;

        // Per-quad rendering is needed when cells are being picked, or when highlighting applies
        // to single cells rather than the whole set; both need each quad tied to its cell index.
        boolean bHighlightCell = false;

        if (renderState._eRenMode == RenderModeEnum.PICK_CELLS)
            bHighlightCell = true;

            if (pHighlightData!=null && (pHighlightData.bUseHighlightColor && !pHighlightData.bHighlightEntireCellSet))
            bHighlightCell = true;
        

        // Pushed before either path and popped at the end under the same condition, so push and
        // pop stay paired; for this source the quads get no SVG format array of their own.
        if (_SVGFormatSource==RenderDataSourceEnum.CELL_SET)
            pPaintRenderer.pushSVGFormat(_SVGFormats.getValue(_cellSetIndex));

        // Quads are read as groups of four consecutive indices, and integer division drops any
        // remainder: ten indices give nQuadCount 2, and the last two are never read.
        if (bHighlightCell) {
        //color, cellcounts, groups or cells...use very slow cell per vertex call
            //attach data
            ArrayPointFloat3 pQuadCoordinatesArray = new ArrayPointFloat3(new Dimensions(4));
            // These arrays hold a single quad and are overwritten for each quad before its
            // processQuads call. An array of size one holds the per-quad or per-set value, and an
            // array of size four holds one value per vertex.
            ArrayPointFloat3 pQuadNormalsArray = null;
            ArrayColor pQuadColorsArray = null;
            ArrayPointFloat2 pQuadTextureCoord = null;
            ArrayString pImageMapAreas = null;
            ArrayString pSVGFormats = null;
            // for per vertex render mode
            if(_colorSource == RenderDataSourceEnum.NODE)
                pQuadColorsArray = new ArrayColor(new Dimensions(4));
            else
                pQuadColorsArray = new ArrayColor(new Dimensions(1));

            if(eNormalSource == RenderDataSourceEnum.NODE)
                pQuadNormalsArray = new ArrayPointFloat3(new Dimensions(4));
            else if(eNormalSource == RenderDataSourceEnum.CELL) {
                pQuadNormalsArray = new ArrayPointFloat3(new Dimensions(1));
            } else if (eNormalSource == RenderDataSourceEnum.CELL_SET) {
                // A set-wide normal is filled once here, and the loop never changes it.
                pQuadNormalsArray = new ArrayPointFloat3(new Dimensions(1));
                pQuadNormalsArray.setValue(0, _normalsArray.getValue(_cellSetIndex));
            }

            if (pTexture!=null) {
                pQuadTextureCoord = new ArrayPointFloat2(new Dimensions(4));
            }

            if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
                pImageMapAreas = new ArrayString(new Dimensions(1));
            } else if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET) {
                pImageMapAreas = new ArrayString(new Dimensions(1));
                // Like the set-wide normal, a set-wide image map area is stored once before the
                // loop.
                pImageMapAreas.setValue(0, _imageMapAreas.getValue(_cellSetIndex));
            }
            if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
                pSVGFormats = new ArrayString(new Dimensions(1));
            }

            //setup cell data
            int nCurrCellIndex = 0;
            int nGroupCount = -1;

            if (pHighlightData!=null) 
                pHighlightData.startCellSet();

            // _cellCountsArray gives how many consecutive quads belong to each cell, and
            // nGroupCount is how many are still left in the current cell. Without counts it stays
            // -1, the cell index stays 0 and every quad counts as cell 0.
            if (_cellCountsArray!=null) {
                nGroupCount = _cellCountsArray.getValue(nCurrCellIndex);
            }
            
            if (!_inheritColors) {
                // Cell 0 is started here because the loop only calls startCell when it moves on to
                // a later cell.
                pPaintRenderer.startCell(nCurrCellIndex);
            }

            boolean bHighlight = false;
            if (pHighlightData!=null)
                bHighlight = pHighlightData.findCell(nCurrCellIndex);

            // Any source other than NODE is reported as CELL, because the one-entry scratch color
            // array holds the color chosen for each quad, whether it came from the cell, the set,
            // the surface or a highlight.
            RenderDataSourceEnum eColorSource = _colorSource == RenderDataSourceEnum.NODE ? RenderDataSourceEnum.NODE : RenderDataSourceEnum.CELL;

            //process each quad
            for (int nCurrQuadIndex=0; nCurrQuadIndex<nQuadCount; nCurrQuadIndex++) {
                //calculate the current cell index
                if (_cellCountsArray!=null) {
                    // A zero count makes this loop skip that cell at once. Running past the last
                    // count sets -1, which is never decremented, so all later quads stay on the
                    // final index. With counts {2, 1}, quads 0 and 1 fall in cell 0, quad 2 moves
                    // to cell 1, and quad 3 moves to index 2 with a count of -1, where any further
                    // quads also stay.
                    while (nGroupCount==0) {
                        nCurrCellIndex++;
                        if (nCurrCellIndex<_cellCountsArray.getNumValues()) {
                            nGroupCount = _cellCountsArray.getValue(nCurrCellIndex);
                        } else {
                            nGroupCount = -1;
                        }
                        // Each cell reached is started on the renderer and looked up again for
                        // highlighting, including cells that are skipped because their count is
                        // zero.
                        if (!_inheritColors) {
                            pPaintRenderer.startCell(nCurrCellIndex);
                        }
                        if (pHighlightData!=null) {
                            bHighlight = pHighlightData.findCell(nCurrCellIndex);
                        }
                    }
                    if (nGroupCount>0)
                        nGroupCount--;
                }

                //extract indices
                int nIndex0 = _indicesArray.getValue((4*nCurrQuadIndex)+0);
                int nIndex1 = _indicesArray.getValue((4*nCurrQuadIndex)+1);
                int nIndex2 = _indicesArray.getValue((4*nCurrQuadIndex)+2);
                int nIndex3 = _indicesArray.getValue((4*nCurrQuadIndex)+3);

                if (_colorSource == RenderDataSourceEnum.NODE) {
                    // A highlighted cell paints all four vertices with the highlight surface
                    // color, or with the general highlight color when none is set, in place of the
                    // node colors.
                    if (bHighlight) {
                        if (renderState._highlightSurfaceColor!=null) {
                            pQuadColorsArray.setValue(0, renderState._highlightSurfaceColor);
                            pQuadColorsArray.setValue(1, renderState._highlightSurfaceColor);
                            pQuadColorsArray.setValue(2, renderState._highlightSurfaceColor);
                            pQuadColorsArray.setValue(3, renderState._highlightSurfaceColor);
                        } else {
                            pQuadColorsArray.setValue(0, renderState._highlightColor);
                            pQuadColorsArray.setValue(1, renderState._highlightColor);
                            pQuadColorsArray.setValue(2, renderState._highlightColor);
                            pQuadColorsArray.setValue(3, renderState._highlightColor);
                        }
                    } else {
                        pQuadColorsArray.setValue(0, _colorsArray.getValue(nIndex0));
                        pQuadColorsArray.setValue(1, _colorsArray.getValue(nIndex1));
                        pQuadColorsArray.setValue(2, _colorsArray.getValue(nIndex2));
                        pQuadColorsArray.setValue(3, _colorsArray.getValue(nIndex3));
                    }
                } else {
                    // When the cell is not highlighted and the color source is neither CELL nor
                    // CELL_SET, the surface color of the render state is used.
                    Color cTempColor = renderState._surfColor;//just for get which color to use
                    if (bHighlight) {
                        if (renderState._highlightSurfaceColor!=null) {
                            cTempColor = renderState._highlightSurfaceColor;
                        } else {
                            cTempColor = renderState._highlightColor;
                        }
                    } else {
                        if (_colorSource == RenderDataSourceEnum.CELL) {
                            // Cell colors, like cell normals and per-cell image map areas and SVG
                            // formats below, are indexed by quad number, not by the cell index
                            // derived from the counts.
                            cTempColor = _colorsArray.getValue(nCurrQuadIndex);
                        } else if (_colorSource == RenderDataSourceEnum.CELL_SET) {
                            cTempColor = _colorsArray.getValue(_cellSetIndex);
                        }
                    }
                    pQuadColorsArray.setValue(0, cTempColor);
                }

                if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
                    pImageMapAreas.setValue(0, _imageMapAreas.getValue(nCurrQuadIndex));
                } 
                if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
                    pSVGFormats.setValue(0, _SVGFormats.getValue(nCurrQuadIndex));
                } 

                if (eNormalSource == RenderDataSourceEnum.NODE) {
                    pQuadNormalsArray.setValue(0, _normalsArray.getValue(nIndex0));
                    pQuadNormalsArray.setValue(1, _normalsArray.getValue(nIndex1));
                    pQuadNormalsArray.setValue(2, _normalsArray.getValue(nIndex2));
                    pQuadNormalsArray.setValue(3, _normalsArray.getValue(nIndex3));
                } else if (eNormalSource == RenderDataSourceEnum.CELL) {
                    pQuadNormalsArray.setValue(0, _normalsArray.getValue(nCurrQuadIndex));
                } 

                if (pTexture!=null) {
                    pQuadTextureCoord.setValue(0, _textureIndicesArray.getValue(nIndex0));
                    pQuadTextureCoord.setValue(1, _textureIndicesArray.getValue(nIndex1));
                    pQuadTextureCoord.setValue(2, _textureIndicesArray.getValue(nIndex2));
                    pQuadTextureCoord.setValue(3, _textureIndicesArray.getValue(nIndex3));
                }

                pQuadCoordinatesArray.setValue(0, _coordinatesArray.getValue(nIndex0));
                pQuadCoordinatesArray.setValue(1, _coordinatesArray.getValue(nIndex1));
                pQuadCoordinatesArray.setValue(2, _coordinatesArray.getValue(nIndex2));
                pQuadCoordinatesArray.setValue(3, _coordinatesArray.getValue(nIndex3));

                // One call per quad: the renderer gets the four coordinates together with the
                // scratch arrays, which the next iteration overwrites.
                pPaintRenderer.processQuads(pQuadCoordinatesArray, eNormalSource, pQuadNormalsArray, eColorSource, pQuadColorsArray, null, eSurfaceTextureSource,
                    pQuadTextureCoord, _imageMapAreaSource, pImageMapAreas, _SVGFormatSource, pSVGFormats);
            }
        } else {
            //attach coordinate data
            ArrayPointFloat3 pQuadCoordinatesArray = new ArrayPointFloat3(new Dimensions(4*nQuadCount));
            // In the batched path vertex j of quad q is stored at index 4q+j, so quad 2's vertices
            // occupy entries 8 to 11 of each per-vertex array.
            ArrayPointFloat3 pQuadNormalsArray = null;
            ArrayColor pQuadColorsArray = null;
            ArrayPointFloat2 pQuadTextureCoord = null;
            RenderDataSourceEnum eTempColorSource = _colorSource;

            // Whole-set highlighting sends one color with a CELL_SET source, so the node color
            // loop below is skipped and the whole set is drawn in that color. If no branch of this
            // chain applies, pQuadColorsArray stays null.
            if (pHighlightData!=null && (pHighlightData.bUseHighlightColor && pHighlightData.bHighlightEntireCellSet)) {
                pQuadColorsArray = new ArrayColor(new Dimensions(1));
                if (renderState._highlightSurfaceColor!=null) {
                    pQuadColorsArray.setValue(0, renderState._highlightSurfaceColor);
                } else {
                    pQuadColorsArray.setValue(0, renderState._highlightColor);
                }
                eTempColorSource = RenderDataSourceEnum.CELL_SET;
            } else if (_colorSource ==  RenderDataSourceEnum.NODE) {
                pQuadColorsArray = new ArrayColor(new Dimensions(4*nQuadCount));
            } else if (_colorSource ==  RenderDataSourceEnum.CELL) {
                // Per-cell colors already have one entry per quad, so the set's own array is
                // passed as is; the same holds for per-cell image map areas, SVG formats and
                // normals below.
                pQuadColorsArray = _colorsArray;
            } else if (_colorSource ==  RenderDataSourceEnum.CELL_SET) {
                pQuadColorsArray = new ArrayColor(new Dimensions(1));
                pQuadColorsArray.setValue(0, _colorsArray.getValue(_cellSetIndex));
            }

            ArrayString pImageMapAreas = null;
            if (_imageMapAreaSource ==  RenderDataSourceEnum.CELL) {
                pImageMapAreas = _imageMapAreas;
            } else if (_imageMapAreaSource ==  RenderDataSourceEnum.CELL_SET) {
                pImageMapAreas = new ArrayString(new Dimensions(1));
                pImageMapAreas.setValue(0, _imageMapAreas.getValue(_cellSetIndex));
            }

            ArrayString pSVGFormats = null;
            // A CELL_SET SVG format is not passed here, because it was pushed onto the renderer
            // before the paths split.
            if (_SVGFormatSource ==  RenderDataSourceEnum.CELL) {
                pSVGFormats = _SVGFormats;
            }

            if(eNormalSource == RenderDataSourceEnum.NODE)
                pQuadNormalsArray = new ArrayPointFloat3(new Dimensions(4*nQuadCount));
            else if(eNormalSource == RenderDataSourceEnum.CELL)
                pQuadNormalsArray = _normalsArray;
            else if (eNormalSource == RenderDataSourceEnum.CELL_SET) {
                pQuadNormalsArray = new ArrayPointFloat3(new Dimensions(1));
                pQuadNormalsArray.setValue(0, _normalsArray.getValue(_cellSetIndex));
            }

            if (pTexture!=null) {
                pQuadTextureCoord = new ArrayPointFloat2(new Dimensions(4*nQuadCount));
            }

            for (int nQuadIndex=0; nQuadIndex<nQuadCount; nQuadIndex++) {
                //extract indices
                int nIndex0 = _indicesArray.getValue((4*nQuadIndex)+0);
                int nIndex1 = _indicesArray.getValue((4*nQuadIndex)+1);
                int nIndex2 = _indicesArray.getValue((4*nQuadIndex)+2);
                int nIndex3 = _indicesArray.getValue((4*nQuadIndex)+3);

                // Only NODE sources are gathered per vertex; every other source was set up once
                // before the loop.
                if (eTempColorSource == RenderDataSourceEnum.NODE) {
                    pQuadColorsArray.setValue((4*nQuadIndex)+0, _colorsArray.getValue(nIndex0));
                    pQuadColorsArray.setValue((4*nQuadIndex)+1, _colorsArray.getValue(nIndex1));
                    pQuadColorsArray.setValue((4*nQuadIndex)+2, _colorsArray.getValue(nIndex2));
                    pQuadColorsArray.setValue((4*nQuadIndex)+3, _colorsArray.getValue(nIndex3));
                }

                if (eNormalSource == RenderDataSourceEnum.NODE) {
                    pQuadNormalsArray.setValue((4*nQuadIndex)+0, _normalsArray.getValue(nIndex0));
                    pQuadNormalsArray.setValue((4*nQuadIndex)+1, _normalsArray.getValue(nIndex1));
                    pQuadNormalsArray.setValue((4*nQuadIndex)+2, _normalsArray.getValue(nIndex2));
                    pQuadNormalsArray.setValue((4*nQuadIndex)+3, _normalsArray.getValue(nIndex3));
                }

                if (pTexture!=null) {
                    pQuadTextureCoord.setValue((4*nQuadIndex)+0, _textureIndicesArray.getValue(nIndex0));
                    pQuadTextureCoord.setValue((4*nQuadIndex)+1, _textureIndicesArray.getValue(nIndex1));
                    pQuadTextureCoord.setValue((4*nQuadIndex)+2, _textureIndicesArray.getValue(nIndex2));
                    pQuadTextureCoord.setValue((4*nQuadIndex)+3, _textureIndicesArray.getValue(nIndex3));
                }

                pQuadCoordinatesArray.setValue((4*nQuadIndex)+0, _coordinatesArray.getValue(nIndex0));
                pQuadCoordinatesArray.setValue((4*nQuadIndex)+1, _coordinatesArray.getValue(nIndex1));
                pQuadCoordinatesArray.setValue((4*nQuadIndex)+2, _coordinatesArray.getValue(nIndex2));
                pQuadCoordinatesArray.setValue((4*nQuadIndex)+3, _coordinatesArray.getValue(nIndex3));
            }

            // A single call draws every quad of the set.
            pPaintRenderer.processQuads(pQuadCoordinatesArray, eNormalSource, pQuadNormalsArray, eTempColorSource, pQuadColorsArray, null, eSurfaceTextureSource,
                pQuadTextureCoord, _imageMapAreaSource, pImageMapAreas, _SVGFormatSource, pSVGFormats);
        }

        // Pops the format pushed before the paths split.
        if (_SVGFormatSource==RenderDataSourceEnum.CELL_SET)
            pPaintRenderer.popSVGFormat();
    }
}

/*
 * Draws a glyph at each sorted node of one cell set through a PaintRenderer. When colors are not
 * inherited, execute first starts the point, line and triangle cell sets with attributes built
 * from the render state. It then loops over _indicesArray in sorted order: each node's coordinate
 * is transformed and may be clip-tested. A node with cells gets a size, orientation and colors
 * chosen by the RenderDataSourceEnum fields; these are pushed as renderer overrides plus a glyph
 * matrix, the glyph's render cache executes under them, and the same items are popped afterwards.
 * Nodes without cells draw the null glyph when one is set.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.renderer.GlyphCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;

import java.awt.Color;

public final class PaintGlyphCellSetRenderCache extends GlyphCellSetRenderCache {

  private static final String copyright = "Copyright 1997-2012 Example Vendor";

  public PaintGlyphCellSetRenderCache(IRenderer _renderer, int _cellSetIndex, boolean _inheritColors) {
    super(_renderer, _cellSetIndex, _inheritColors);

  }

  @SuppressWarnings("boxing")
  @Override
  public void execute(RenderState _renderState) {

    // _renderer must be a PaintRenderer; otherwise the cast throws ClassCastException.
    PaintRenderer renderer = (PaintRenderer) _renderer;
    // Highlight state comes from the selected cell set and the render and highlight modes;
    // startCellSet is called on it before the loop, which then queries findCell per sorted
    // position.
    HighlightData highlightData = new HighlightData(_renderState._selectedCellSet, _renderState._eRenMode, _renderState._eHighlightMode);
    
    SurfaceAttribute.TextureMap texture = null;
    // A texture is used only when a texture field is set and prepareTextureMap returns true; the
    // texture map cache must then be a PaintTextureMapRenderCache.
    if (_renderState._textureMapField != null) {
      if (renderer.prepareTextureMap()) {
        texture = ((PaintTextureMapRenderCache) _renderState._textureMapCache).getTexture();
      }
    }

    // If the whole cell set is highlighted, all four colors become the highlight surface color, or
    // the highlight color when that is null.
    if (_inheritColors == false) {
      Color pointColor = _renderState._pointColor;
      Color lineColor = _renderState._lineColor;
      Color surfaceColor = _renderState._surfColor;
      Color stippleColor = _renderState._stippleColor;

      if (highlightData.bUseHighlightColor && highlightData.bHighlightEntireCellSet) {
        if(_renderState._highlightSurfaceColor != null){
            pointColor = _renderState._highlightSurfaceColor;
            lineColor = _renderState._highlightSurfaceColor;
            surfaceColor = _renderState._highlightSurfaceColor;
            stippleColor = _renderState._highlightSurfaceColor;
          }
          else {
            pointColor = _renderState._highlightColor;
            lineColor = _renderState._highlightColor;
            surfaceColor = _renderState._highlightColor;
            stippleColor = _renderState._highlightColor;
        }
        
      }

      // have to update overrides to specified colors.
      renderer.startPointCellSet(_cellSetIndex, new PointAttribute(pointColor, _renderState._pointSize, _renderState._imageMapArea),
          _fieldTransform);
      // The five-argument LineAttribute constructor gives full opacity, no drop shadow and no
      // precise super-sampled lines.
      renderer.startLineCellSet(_cellSetIndex, new LineAttribute(lineColor, _renderState._lineWidth,  _renderState._lineStyle, false, _renderState._imageMapArea),
          _fieldTransform);
      renderer.startTriangleCellSet(_cellSetIndex, new SurfaceAttribute(surfaceColor, _renderState._surfaceOpacity, texture, _renderState._stippleIndex,
          stippleColor, _renderState._showStippleBackground, _renderState._imageMapArea,
          _renderState._cullFace), _fieldTransform);
    }

    // A compensating transform is built only when glyphs are oriented and the model-view scale
    // differs per axis; otherwise doScaling stays false and both scale matrices stay null.
    boolean doScaling = false;
    Matrix4x4 modelScaleInverse = null;
    Matrix4x4 modelScale = null;
    // - to support model transforms, only need glyph transform if it is non-uniform
    if (_orientationSource != RenderDataSourceEnum.NONE) {
      Matrix4x4 currentTransform = _renderState._mModelView;
      // sx, sy and sz are the lengths of the vectors of entries (0,k), (1,k), (2,k) for k = 0, 1,
      // 2. A model view scaling by 2, 2, 4 gives unequal values and sets doScaling; 3, 3, 3 leaves
      // it false.
      double sx = Math.sqrt(currentTransform.getValue(0, 0) * currentTransform.getValue(0, 0) + currentTransform.getValue(1, 0)
          * currentTransform.getValue(1, 0) + currentTransform.getValue(2, 0) * currentTransform.getValue(2, 0));
      double sy = Math.sqrt(currentTransform.getValue(0, 1) * currentTransform.getValue(0, 1) + currentTransform.getValue(1, 1)
          * currentTransform.getValue(1, 1) + currentTransform.getValue(2, 1) * currentTransform.getValue(2, 1));
      double sz = Math.sqrt(currentTransform.getValue(0, 2) * currentTransform.getValue(0, 2) + currentTransform.getValue(1, 2)
          * currentTransform.getValue(1, 2) + currentTransform.getValue(2, 2) * currentTransform.getValue(2, 2));
      if (false == (Common.isEqual(sx, sy) && Common.isEqual(sx, sz))) {
        doScaling = true;
        modelScaleInverse = Matrix4x4.createScale(1 / sx, 1 / sy, 1 / sz);
        modelScale = Matrix4x4.createScale(sx, sy, sz);
      }
    }

    // _glyphScale is the uniform base size used only when no per-node, per-cell or per-cell-set
    // scale is given and no size units are set.
    PointFloat3 scalePointFloat = new PointFloat3((float) (_renderState._glyphScale), (float) (_renderState._glyphScale),
        (float) (_renderState._glyphScale));

    Matrix4x4 glyphTransform;
    Matrix4x4 uniformScale;

    // A null or identity field transform is not applied to the nodes.
    boolean bHasTransform = false;
    if (_fieldTransform != null) {
      bHasTransform = !_fieldTransform.isIdentity();
    }

    PointFloat3 nodeCoordP = null;
    int glyphIndex = -1;

    // For a CELL_SET glyph source the glyph index is fixed for the whole loop; NODE and CELL
    // sources overwrite it per glyph below.
    if (_glyphSource == RenderDataSourceEnum.CELL_SET) {
      glyphIndex = _glyphIndicesArray.getValue(_cellSetIndex);
    }

    int nSortedIndices = _indicesArray.getNumValues();
    highlightData.startCellSet();
    boolean bHaveNullGlyphCache = (_nullGlyphCache != null);
    for (int sortedloop = 0; sortedloop < nSortedIndices; sortedloop++) {
      // sortedloop indexes CELL-level arrays, while dataIndex, read from _indicesArray, indexes
      // NODE-level arrays such as the coordinates.
      int dataIndex = _indicesArray.getValue(sortedloop);
      nodeCoordP = _coordinatesArray.getValue(dataIndex);
      if (bHasTransform) {
        // Source and destination are the same point, so nodeCoordP holds the transformed position
        // used by the clip test and the glyph translation.
        _fieldTransform.transform(nodeCoordP, nodeCoordP);
      }

      boolean bDoClip = _renderState._excludeFromClipping;
      // When _excludeFromClipping is set and clipCheck returns true for the node, the node is
      // skipped before startCell.
      if (bDoClip && clipCheck( renderer, _renderState, nodeCoordP )){
        continue;
      }

      int nNodeCellCount = _cellCountsArray.getValue(sortedloop);

      // A node with zero cells is drawn only if a null glyph cache exists; otherwise it is skipped
      // without startCell.
      if (bHaveNullGlyphCache || (nNodeCellCount != 0)) {
        renderer.startCell(sortedloop);

        // Check if sortedloop is part of highlight cell selections
        boolean bHighlightCell = highlightData.findCell(sortedloop);

        if (nNodeCellCount != 0) {

          // Scaling
          // Set up glyph transform if size per node coordinate
          PointFloat3 glyphSize;
          glyphTransform = null;
          
          // A per-node, per-cell or per-cell-set scale is used first, then the uniform _glyphScale
          // if no size units are set, else (1,1,1), since the units path then supplies the whole
          // size. Example: _glyphScale 2 and _glyphSize (1, 0.5, 1) without units give (2, 1, 2).
          if (_scaleSource == RenderDataSourceEnum.NODE) {
            glyphSize = new PointFloat3(_scalesArray.getValue(dataIndex));
          } else if (_scaleSource == RenderDataSourceEnum.CELL) {
            glyphSize = new PointFloat3(_scalesArray.getValue(sortedloop));
          } else if (_scaleSource == RenderDataSourceEnum.CELL_SET) {
            glyphSize = new PointFloat3(_scalesArray.getValue(_cellSetIndex));
          } else if(_renderState._glyphSizeUnits == null) {
            glyphSize = new PointFloat3(scalePointFloat);
          } else {
            glyphSize = new PointFloat3(1, 1, 1);
          }
          
          // get size units, if set
          double xFactor, yFactor, zFactor;
          // With size units, each _glyphSize component goes through convertToWorkboxUnits at the
          // node coordinate and is divided by the model-view scale on that axis; e.g. a converted
          // 0.2 with an x scale of 2 gives xFactor 0.1.
          if(_renderState._glyphSizeUnits != null){
            // Note: the glyph size is specified in screen space. Need to convert 
            // the factor to worldbox units then convert the factor from world space(data model)
            // to view space.
            Matrix4x4 modelViewMat = _renderState._mModelView;
            double viewToWorldScaleX = modelViewMat.getXScale();
            double viewToWorldScaleY = modelViewMat.getYScale();
            double viewToWorldScaleZ = modelViewMat.getZScale();
            PointFloat3 p = _coordinatesArray.getValue(dataIndex );
            xFactor = renderer.convertToWorkboxUnits(p, _renderState._glyphSize.getX(), _renderState._glyphSizeUnits ) / viewToWorldScaleX; 
            yFactor = renderer.convertToWorkboxUnits(p, _renderState._glyphSize.getY(), _renderState._glyphSizeUnits ) / viewToWorldScaleY; 
            zFactor = renderer.convertToWorkboxUnits(p, _renderState._glyphSize.getZ(), _renderState._glyphSizeUnits ) / viewToWorldScaleZ; 
            
          } else {
            xFactor = _renderState._glyphSize.getX();
            yFactor = _renderState._glyphSize.getY();
            zFactor = _renderState._glyphSize.getZ();
          }
 
          // set up x,y,z scale factors.
          glyphSize.setValue(0, glyphSize.getX() * (float) xFactor);  
          glyphSize.setValue(1, glyphSize.getY() * (float) yFactor );  
          glyphSize.setValue(2, glyphSize.getZ() * (float) zFactor ); 
          
          // Orientation
          Matrix4x4 nodeOrientationMatrix = null;
          // Orientation stays null for source NONE, so the glyph is then only translated and
          // scaled.
          if (_orientationSource == RenderDataSourceEnum.NODE) {
            nodeOrientationMatrix = _orientationsArray.getValue(dataIndex);
          } else if (_orientationSource == RenderDataSourceEnum.CELL) {
            nodeOrientationMatrix = _orientationsArray.getValue(sortedloop);
          } else if (_orientationSource == RenderDataSourceEnum.CELL_SET) {
            nodeOrientationMatrix = _orientationsArray.getValue(_cellSetIndex);
          }

          // color
          Color glyphColor;
          glyphColor = _renderState._pointColor;

          // - determine if node color is used
          boolean bUseNodeColor = bHighlightCell;
          // A highlighted cell is painted in the highlight color, unless a highlight glyph cache
          // exists; that cache then draws instead of the normal glyph, and the regular color
          // sources apply.
          if( bHighlightCell && _highlightGlyphCache != null ) {
            bUseNodeColor = false;
          }
            
          if (bUseNodeColor) {
            if(_renderState._highlightSurfaceColor != null){
              glyphColor = _renderState._highlightSurfaceColor;
            }
            else {
              glyphColor = _renderState._highlightColor;
           }
          }
          else {
            // If the color source is none of these three, the point color from the render state is
            // kept.
            if (_colorSource == RenderDataSourceEnum.NODE) {
              glyphColor = _colorsArray.getValue(dataIndex);
            } else if (_colorSource == RenderDataSourceEnum.CELL) {
              glyphColor = _colorsArray.getValue(sortedloop);
            } else if (_colorSource == RenderDataSourceEnum.CELL_SET) {
              glyphColor = _colorsArray.getValue(_cellSetIndex);
            }
          }
          
          renderer.pushOverrideColor(glyphColor);
          
          // Per-glyph line, surface and point colors apply only when the highlight color is not used
          if (false == bUseNodeColor) {
            // The line, surface and point overrides are pushed only here and popped below under
            // the same condition; with source NONE a null color is pushed.
            Color lineColor = null;
            if (_lineColorSource == RenderDataSourceEnum.NODE) {
              lineColor = _lineColorsArray.getValue(dataIndex);
            } else if (_lineColorSource == RenderDataSourceEnum.CELL) {
              lineColor = _lineColorsArray.getValue(sortedloop);
            } else if (_lineColorSource == RenderDataSourceEnum.CELL_SET) {
              lineColor = _lineColorsArray.getValue(_cellSetIndex);
            }
            renderer.pushOverrideLineColor(lineColor);

            Color surfColor = null;
            if (_surfaceColorSource == RenderDataSourceEnum.NODE) {
              surfColor = _surfaceColorsArray.getValue(dataIndex);
            } else if (_surfaceColorSource == RenderDataSourceEnum.CELL) {
              surfColor = _surfaceColorsArray.getValue(sortedloop);
            } else if (_surfaceColorSource == RenderDataSourceEnum.CELL_SET) {
              surfColor = _surfaceColorsArray.getValue(_cellSetIndex);
            }
            renderer.pushOverrideSurfaceColor(surfColor);

            Color pointColor = null;
            if (_pointColorSource == RenderDataSourceEnum.NODE) {
              pointColor = _pointColorsArray.getValue(dataIndex);
            } else if (_pointColorSource == RenderDataSourceEnum.CELL) {
              pointColor = _pointColorsArray.getValue(sortedloop);
            } else if (_pointColorSource == RenderDataSourceEnum.CELL_SET) {
              pointColor = _pointColorsArray.getValue(_cellSetIndex);
            }
            renderer.pushOverridePointColor(pointColor);
          }

          // Image map area.
          if( _imageMapAreaSource != RenderDataSourceEnum.NONE ){
            String imageMapArea = null;
            // A NODE image map source matches neither branch, so null is pushed.
            if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
              imageMapArea = _imageMapAreas.getValue(sortedloop);
            } else if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET) {
              imageMapArea = _imageMapAreas.getValue(_cellSetIndex);
            }
            
            renderer.pushOverrideImageMapArea(imageMapArea);
          }
          
          // SVG format.
          if( _SVGFormatSource != RenderDataSourceEnum.NONE ){
            String format = null;
            if (_SVGFormatSource == RenderDataSourceEnum.CELL) {
              format = _SVGFormats.getValue(sortedloop);
            } else if (_SVGFormatSource == RenderDataSourceEnum.CELL_SET) {
              format = _SVGFormats.getValue(_cellSetIndex);
            }
            renderer.pushOverrideSVGFormat(format);
          }
          
          // Create glyph transform
          //
          glyphTransform = Matrix4x4.createTranslation(nodeCoordP);
          // The matrix is translation times orientation times size. With doScaling the orientation
          // becomes inverse-scale, orientation, scale, so the model's per-axis scale acts along
          // the glyph's own axes before it is oriented.
          if (nodeOrientationMatrix != null) {
            if (doScaling) {
              Matrix4x4 combinedTransform = new Matrix4x4(modelScaleInverse);
              combinedTransform.multiply(nodeOrientationMatrix);
              combinedTransform.multiply(modelScale);
              glyphTransform.multiply(combinedTransform);
            } else {
              glyphTransform.multiply(nodeOrientationMatrix);
            }
          }
          // Apply scale to transform
          uniformScale = Matrix4x4.createScale(glyphSize);
          glyphTransform.multiply(uniformScale);
          
          // push the final transform
          renderer.pushMatrix(glyphTransform);
          
          // render the glyph
          if (_glyphSource == RenderDataSourceEnum.NONE) {
            // Without a glyph source, the single _glyphCache draws every node, and a highlighted
            // cell uses _highlightGlyphCache when one is set.
            if ((bHighlightCell) && (_highlightGlyphCache != null)) {
              _highlightGlyphCache.execute(_renderState);
            } else {
              if (_glyphCache != null) {
                _glyphCache.execute(_renderState);
              }
            }
          } else {
            // Determine glyph index to use
            if (_glyphSource == RenderDataSourceEnum.NODE) {
              glyphIndex = _glyphIndicesArray.getValue(dataIndex);
            } else if (_glyphSource == RenderDataSourceEnum.CELL) {
              glyphIndex = _glyphIndicesArray.getValue(sortedloop);
            }
            // A negative glyph index draws nothing, but the matrix and overrides pushed above are
            // still popped.
            if (glyphIndex >= 0) {
              IRenderCache glyphCache = (IRenderCache) _glyphCachesArray.getValue(glyphIndex);
              if (bHighlightCell && (_highlightGlyphCache != null)) {
                _highlightGlyphCache.execute(_renderState);
              } else {
                if (glyphCache != null) { 
                  glyphCache.execute(_renderState);
                }
              }
            }
          }
          
          // Each pop matches a push above, so every node adds no net entries to the renderer's
          // matrix and override stacks.
          renderer.popMatrix();
          renderer.popOverrideColor();
          if (false == bUseNodeColor) {
            renderer.popOverrideLineColor();
            renderer.popOverrideSurfaceColor();
            renderer.popOverridePointColor();
          }

          if( _imageMapAreaSource != RenderDataSourceEnum.NONE ){
            renderer.popOverrideImageMapArea();
          }
          
          if( _SVGFormatSource != RenderDataSourceEnum.NONE ){
            renderer.popOverrideSVGFormat();
          }
        } else {
          // No cells at this node - draw the null glyph
          Color color;
          // The null glyph uses only the point color or the highlight color, has no orientation,
          // and is sized by _glyphSize without _glyphScale or size units.
          color = _renderState._pointColor;
          if (bHighlightCell) {
            if(_renderState._highlightSurfaceColor != null){
              color = _renderState._highlightSurfaceColor;
            }
            else {
              color = _renderState._highlightColor;
            }
          }
          
          renderer.pushOverrideColor(color);
            
          glyphTransform = Matrix4x4.createTranslation(nodeCoordP);
          uniformScale = Matrix4x4.createScale(new PointFloat3(_renderState._glyphSize));
          glyphTransform.multiply(uniformScale);
            
          renderer.pushMatrix(glyphTransform);
          _nullGlyphCache.execute(_renderState);
          renderer.popMatrix();
          renderer.popOverrideColor();
        }
      }
    }
    
    return;
  }
}

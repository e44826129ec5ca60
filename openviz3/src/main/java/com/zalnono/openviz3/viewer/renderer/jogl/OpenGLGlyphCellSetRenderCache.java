package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.HighlightModeEnum;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.GlyphCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.GlyphRenderCache;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;

import java.awt.Color;

/**
 * Implementation of GlyphCellSetRenderCache.
 * 
 */
public final class OpenGLGlyphCellSetRenderCache extends GlyphCellSetRenderCache
{
   public OpenGLGlyphCellSetRenderCache(IRenderer renderer, int cellSetIndex, boolean inheritColors)
   {
      super(renderer, cellSetIndex, inheritColors);
   }

   /**
    * Draws one glyph per cell index at that cell's coordinate. The rs colors, model view, render
    * mode and highlight mode are changed per cell and restored before the next one.
    */
   @Override
   public void execute(RenderState rs)
   {
      Debug.assertion(isValid(rs));

      // An empty set returns before startCellSet, so no startCellSet/finishCellSet pair is issued.
      if (_indicesArray.getNumValues() == 0)
         return;

      int numCellIndices = _indicesArray.getNumValues();

      OpenGLRenderer openGLRenderer = (OpenGLRenderer)this._renderer;
      OpenGLInterface gl = openGLRenderer.getOpenGLInterface();

      // Paired with finishCellSet at the end; the continue statements in the loop skip only
      // individual cells.
      openGLRenderer.startCellSet(_cellSetIndex);

      HighlightData highlightData = new HighlightData(rs._selectedCellSet, rs._eRenMode, rs._eHighlightMode);
      Color saveSurfColor;
      Color saveLineColor;
      Color savePointColor;
      Color saveTextColor;
      int cellNodeIndex;

      // If the color source is the cell set, then override any other
      // color values with the cell set color
      Color cellSetColor = null;
      if (_colorSource == RenderDataSourceEnum.CELL_SET)
      {
         cellSetColor = _colorsArray.getValue(_cellSetIndex);
      }

      int glyphIndex = -1;
      // For a CELL_SET glyph source this index is fixed here, and the loop never changes it.
      if (_glyphSource == RenderDataSourceEnum.CELL_SET)
      {
         glyphIndex = this._glyphIndicesArray.getValue(this._cellSetIndex);
      }

      // A null or identity field transform skips the per-cell position transform.
      boolean transformField = false;
      if (_fieldTransform != null)
      {
         transformField = !_fieldTransform.isIdentity();
      }
      PointFloat3 nodeGlyphScale = null;
      PointFloat3 cellPosition = null;
      // Used only when there is neither a scale source nor glyph size units.
      PointFloat3 uniformGlyphSize = new PointFloat3((float)rs._glyphScale, (float)rs._glyphScale, (float)rs._glyphScale);
      boolean bScalingNeeded = false;
      Matrix4x4 unscaleMatrix = null;
      Matrix4x4 scaleMatrix = null;

      // The model view scale is needed only to wrap an orientation matrix.
      if (_orientationSource != RenderDataSourceEnum.NONE)
      {
         Matrix4x4 modelViewXform = rs._mModelView;

         // Because the glyph is defined it the same coordinate space as the
         // model, scale factors can be extracted using the mag of the column
         // vectors.
         double xScale = Math.sqrt(modelViewXform.getValue(0, 0) * modelViewXform.getValue(0, 0) + modelViewXform.getValue(1, 0) * modelViewXform.getValue(1, 0) + modelViewXform.getValue(2, 0)
               * modelViewXform.getValue(2, 0));

         // Same for the second column, e.g. a column of (0, 3, 4) gives yScale 5.
         double yScale = Math.sqrt(modelViewXform.getValue(0, 1) * modelViewXform.getValue(0, 1) + modelViewXform.getValue(1, 1) * modelViewXform.getValue(1, 1) + modelViewXform.getValue(2, 1)
               * modelViewXform.getValue(2, 1));

         double zScale = Math.sqrt(modelViewXform.getValue(0, 2) * modelViewXform.getValue(0, 2) + modelViewXform.getValue(1, 2) * modelViewXform.getValue(1, 2) + modelViewXform.getValue(2, 2)
               * modelViewXform.getValue(2, 2));

         // If the model view scale is not uniform, build matrices to undo
         // and reapply it around the orientation transform.
         if (!Common.isEqual(xScale, yScale) || !Common.isEqual(xScale, zScale))
         {
            // For uniform scale, bScalingNeeded stays false and these matrices stay null. For
            // scales 2, 1, 1 the unscale matrix is 0.5, 1, 1.
            bScalingNeeded = true;
            unscaleMatrix = Matrix4x4.createScale(1 / xScale, 1 / yScale, 1 / zScale);
            scaleMatrix = Matrix4x4.createScale(xScale, yScale, zScale);
         }
      }
      float opacity = (float)rs._surfaceOpacity;
      // Opacity of 1 or more, or below 0, leaves the blend state as it is.
      if (!this._inheritColors && opacity < 1f && opacity >= 0f)
      {
         // Enable blending for all cells in the cell set, while individual
         // cell opacity is set in the actual draw
         gl.enable(OpenGLInterface.BLEND);
      }

      highlightData.startCellSet();
      for (int cellCount = 0; cellCount < numCellIndices; cellCount++)
      {
         // Reset for every cell, because the highlight branch below sets it to false.
         rs._bUseColors = true;
         // the colors may be changed while drawing the glyph, so save them
         // here and restore them before the next iteration
         saveSurfColor = new Color(rs._surfColor.getRGB());
         saveLineColor = new Color(rs._lineColor.getRGB());
         savePointColor = new Color(rs._pointColor.getRGB());
         saveTextColor = new Color(rs._textColor.getRGB());

         // cellNodeIndex indexes coordinates and NODE-sourced arrays; cellCount indexes
         // CELL-sourced arrays.
         cellNodeIndex = _indicesArray.getValue(cellCount);

         // True when _nullGlyphCache is set.
         boolean isNullGlyphCache = _nullGlyphCache != null;
         boolean zeroGlyphCount = _cellCountsArray.getValue(cellCount) == 0;

         // If there is no null glyph cache and the cell has no glyphs,
         // then there is nothing to draw
         if (!(isNullGlyphCache || !zeroGlyphCount))
            continue;

         // Issued before the clip test, so a clipped cell still gets startCell.
         openGLRenderer.startCell(cellCount);
                  
         // transform the glyph positioning data (the subcell coordinates)
         // before clip testing
         cellPosition = new PointFloat3(_coordinatesArray.getValue(cellNodeIndex));
         // The clip test below sees the transformed position.
         if (transformField)
         {
            _fieldTransform.transform(cellPosition, cellPosition);
         }

         // if the node/cell would have been clipped, don't render
         if(rs._excludeFromClipping && clipCheck(openGLRenderer,rs,cellPosition))
         	continue;

         // check for highlight to determine if the node/cell should be
         // highlighted
         boolean isSelected = highlightData.findCell(cellCount);
         
         // Cells with glyphs take this path; cells with a zero count reach here only when a null
         // glyph cache exists, and use the else branch.
         if (!zeroGlyphCount)
         {
            // Initalize the scale and set up per node glyph scaling. This
            // will be a combination of whether a source other than NONE is
            // selected
            // and if the glyph units are defined
            nodeGlyphScale = null;

            // With a NONE source this picks _cellSetIndex, but the NONE branch below never reads
            // _scalesArray.
            int glyphScaleSourceIndex;
            if (_scaleSource == RenderDataSourceEnum.NODE)
            {
                glyphScaleSourceIndex = cellNodeIndex;
            }
            else if (_scaleSource == RenderDataSourceEnum.CELL)
            {
                glyphScaleSourceIndex = cellCount;
            }
            else
            {
                glyphScaleSourceIndex = _cellSetIndex;
            }

            // If there is a scale source then get the base scale for
            // the glyph.
            if (_scaleSource != RenderDataSourceEnum.NONE)
            {
                nodeGlyphScale = new PointFloat3(_scalesArray.getValue(glyphScaleSourceIndex));
            }
            else
            {
                if (rs._glyphSizeUnits == null)
                {
                    nodeGlyphScale = new PointFloat3(uniformGlyphSize);
                }
                else
                {
                    // No scale source but glyph size units, so start with
                    // unit scale. The glyph size units conversion will be
                    // applied afterwards
                    nodeGlyphScale = new PointFloat3(1, 1, 1);
                }
            }

            // Now handle glyph units required to unscale the glyph
            double unscaleX = 1;
            double unscaleY = 1;
            double unscaleZ = 1;
            // With units, each axis is the converted size divided by that axis's model view scale.
            // For example, a size converting to 4 workbox units with xScale 2 gives 2.
            if (rs._glyphSizeUnits != null)
            {
                Matrix4x4 modelViewXform = rs._mModelView;
                double xScale = modelViewXform.getXScale();
                double yScale = modelViewXform.getYScale();
                double zScale = modelViewXform.getZScale();

                // Convert the glyph size to workbox units and factor the
                // model view scaling back out.
                unscaleX = openGLRenderer.convertToWorkboxUnits(cellPosition, rs._glyphSize.getX(), rs._glyphSizeUnits) / xScale;
                unscaleY = openGLRenderer.convertToWorkboxUnits(cellPosition, rs._glyphSize.getY(), rs._glyphSizeUnits) / yScale;
                unscaleZ = openGLRenderer.convertToWorkboxUnits(cellPosition, rs._glyphSize.getZ(), rs._glyphSizeUnits) / zScale;
            }
            else
            {
                // Since the glyph size is not defined in workbox units, we
                // just use the defined scale.
                unscaleX = rs._glyphSize.getX();
                unscaleY = rs._glyphSize.getY();
                unscaleZ = rs._glyphSize.getZ();
            }

            // Incorporate the unscaling for units conversion in to the
            // combined scale factor
            nodeGlyphScale.setValue(0, nodeGlyphScale.getX() * (float)(unscaleX));
            // Final per-axis scale is base times unscale, e.g. a source scale of 2 with glyph size
            // 0.5 gives 1.
            nodeGlyphScale.setValue(1, nodeGlyphScale.getY() * (float)(unscaleY));
            nodeGlyphScale.setValue(2, nodeGlyphScale.getZ() * (float)(unscaleZ));

            int orientationIndex;
            if (this._orientationSource == RenderDataSourceEnum.NODE)
            {
                orientationIndex = cellNodeIndex;
            }
            else if (this._orientationSource == RenderDataSourceEnum.CELL)
            {
                orientationIndex = cellCount;
            }
            else
            {
                orientationIndex = _cellSetIndex;
            }

            // Stays null for a NONE source; it is read only under the same NONE check below.
            Matrix4x4 orientationM = null;
            if (_orientationSource != RenderDataSourceEnum.NONE)
            {
                orientationM = _orientationsArray.getValue(orientationIndex);
            }

            // If the glyph is selected and there is no highlight glyph cache,
            // then use the highlight color. Otherwise use the node or cell
            // color as appropriate.
            Color usedColor = null;
            // Skipped only for a selected cell without a highlight glyph cache. A selected cell
            // that has one keeps its normal colors and is marked by drawing the highlight glyph
            // instead.
            if (!isSelected || (_highlightGlyphCache != null))
            {
                if (_colorSource != RenderDataSourceEnum.NONE)
                {
                    if (_colorSource == RenderDataSourceEnum.NODE)
                    {
                        int renderInt = _indicesArray.getValue(cellCount);
                        usedColor = _colorsArray.getValue(renderInt);
                    }
                    else if (_colorSource == RenderDataSourceEnum.CELL)
                    {
                        usedColor = _colorsArray.getValue(cellCount);
                    }
                    else if (_colorSource == RenderDataSourceEnum.CELL_SET)
                    {
                        usedColor = cellSetColor;
                    }
                    openGLRenderer.setUnlitColor(usedColor, opacity);
                    openGLRenderer.setLitColor(usedColor, opacity);

                    // The point, line, and surface colors are always set so
                    // that there use the same default if not overridden
                    rs._surfColor = usedColor;
                    rs._lineColor = usedColor;
                    rs._pointColor = usedColor;
                    rs._textColor = usedColor;
                }
                else if (!_inheritColors)
                {
                    // restore the default face front material
                    openGLRenderer.setUnlitColor(rs._pointColor, opacity);
                    openGLRenderer.setLitColor(rs._pointColor, opacity);

                    // The point, line, and surface colors are always set so that
                    // there use the same default if not overridden
                    rs._surfColor = rs._pointColor;
                    rs._lineColor = rs._pointColor;
                    rs._pointColor = rs._pointColor;
                    rs._textColor = rs._pointColor;
                }

                // Line color overrides per node/cell or cell set coloring
                if (_lineColorSource != RenderDataSourceEnum.NONE)
                {
                    if (_lineColorSource == RenderDataSourceEnum.NODE)
                    {
                        int renderInt = _indicesArray.getValue(cellCount);
                        usedColor = _lineColorsArray.getValue(renderInt);
                    }
                    else if (_lineColorSource == RenderDataSourceEnum.CELL)
                    {
                        usedColor = _lineColorsArray.getValue(cellCount);
                    }
                    else if (_lineColorSource == RenderDataSourceEnum.CELL_SET)
                    {
                        usedColor = _lineColorsArray.getValue(_cellSetIndex);
                    }
                    rs._lineColor = usedColor;
                }

                // Point color overrides per node/cell or cell set coloring
                if (_pointColorSource != RenderDataSourceEnum.NONE)
                {
                    if (_pointColorSource == RenderDataSourceEnum.NODE)
                    {
                        int renderInt = _indicesArray.getValue(cellCount);
                        usedColor = _pointColorsArray.getValue(renderInt);
                    }
                    else if (_pointColorSource == RenderDataSourceEnum.CELL)
                    {
                        usedColor = _pointColorsArray.getValue(cellCount);
                    }
                    else if (_pointColorSource == RenderDataSourceEnum.CELL_SET)
                    {
                        usedColor = _pointColorsArray.getValue(_cellSetIndex);
                    }
                    rs._pointColor = usedColor;
                }

                // Surface color overrides per node/cell or cell set coloring
                if (_surfaceColorSource != RenderDataSourceEnum.NONE)
                {
                    if (_surfaceColorSource == RenderDataSourceEnum.NODE)
                    {
                        int renderInt = _indicesArray.getValue(cellCount);
                        usedColor = _surfaceColorsArray.getValue(renderInt);
                    }
                    else if (_surfaceColorSource == RenderDataSourceEnum.CELL)
                    {
                        usedColor = _surfaceColorsArray.getValue(cellCount);
                    }
                    else if (_surfaceColorSource == RenderDataSourceEnum.CELL_SET)
                    {
                        usedColor = _surfaceColorsArray.getValue(_cellSetIndex);
                    }
                    rs._surfColor = usedColor;
                }
            }
            else
            // for selected nodes/cells without a highlight glyph cache, use
            // the highlight color for all components
            {
                // Cleared only for highlighted cells; set back to true at the next cell and after
                // the loop.
                rs._bUseColors = false;
                if (rs._highlightPointColor != null)
                {
                    openGLRenderer.setUnlitColor(rs._highlightPointColor, opacity);
                    openGLRenderer.setLitColor(rs._highlightPointColor, opacity);
                    rs._surfColor = rs._highlightPointColor;
                    rs._lineColor = rs._highlightPointColor;
                    rs._pointColor = rs._highlightPointColor;
                    rs._textColor = rs._highlightPointColor;
                }
                else
                {
                    openGLRenderer.setUnlitColor(rs._highlightColor, opacity);
                    openGLRenderer.setLitColor(rs._highlightColor, opacity);
                    rs._surfColor = rs._highlightColor;
                    rs._lineColor = rs._highlightColor;
                    rs._pointColor = rs._highlightColor;
                    rs._textColor = rs._highlightColor;
                }
            }
            
            // set up the proper transformation matrices and scaling
            gl.pushMatrix();

            // Position the glyph
            gl.translate(cellPosition.getX(), cellPosition.getY(), cellPosition.getZ());

            // Stays null without an orientation source; then only translate and scale apply.
            Matrix4x4 scaleXFormM = null;

            // if given an orientation xform, use it
            if (_orientationSource != RenderDataSourceEnum.NONE)
            {                 
                if (bScalingNeeded)
                {
                    // unscale, orient, then reapply the model view scale
                    scaleXFormM = new Matrix4x4(unscaleMatrix);
                    // The products go into a new matrix rather than unscaleMatrix, which is reused
                    // for every cell.
                    scaleXFormM.multiply(orientationM);
                    scaleXFormM.multiply(scaleMatrix);
                }
                else
                {
                    scaleXFormM = orientationM;
                }
                // load the given transform onto the current transform
                gl.multMatrix(scaleXFormM.getNativeArray());
            }

            // glyph uses the scale stored in glyphScale
            gl.scale(nodeGlyphScale.getX(), nodeGlyphScale.getY(), 1.0f);

            // The glyph caches see the glyph's own model view; the outer one is put back after
            // popMatrix.
            Matrix4x4 savedModelView = rs._mModelView;
            rs._mModelView = gl.getModelView();
            RenderModeEnum savedEnum = rs._eRenMode;

            // The render mode for the glyph is always DRAW
            rs._eRenMode = RenderModeEnum.DRAW;
            HighlightModeEnum savedHighlightEnum = rs._eHighlightMode;
            rs._eHighlightMode = HighlightModeEnum.NONE;

            // Called both before and after the glyph draws, bracketing the glyph cache's execute.
            openGLRenderer.initState();

            // With no glyph source, either _glyphCache or, for a selected cell, the highlight
            // cache is drawn; a null _glyphCache draws nothing.
            if( _glyphSource == RenderDataSourceEnum.NONE)
            {	
            	 if(!isSelected || (_highlightGlyphCache == null))
            	 {
            		 if( _glyphCache != null)
            		 {
				         _glyphCache.setGlyphScale(nodeGlyphScale);
				         // Call the glyph cache associated with the glyph, if it exists.
				         _glyphCache.execute(rs);
            		 }
            	 }
            	 else 
            	 {
            		 _highlightGlyphCache.setGlyphScale(nodeGlyphScale);
            		 _highlightGlyphCache.execute(rs);
            	 }
            }
            else
            {
            	// Determine the right glyph to draw for the given node/cell
	             // index
	             if (_glyphSource == RenderDataSourceEnum.NODE)
	             {
	                 glyphIndex = _glyphIndicesArray.getValue(cellNodeIndex);
	             }
	             else if (_glyphSource == RenderDataSourceEnum.CELL)
	             {
	                 glyphIndex = _glyphIndicesArray.getValue(cellCount);
	             }
	
	             // A negative index means this cell has no glyph.
	             if (glyphIndex >= 0) // if <0 do nothing
	             {
		             IRenderCache glyphRenderCache = (IRenderCache)_glyphCachesArray.getValue(glyphIndex);
		             // Only a GlyphRenderCache receives the scale; other caches draw at the
		             // current GL scale alone.
		             if (glyphRenderCache instanceof GlyphRenderCache)
		             {
				         ((GlyphRenderCache)glyphRenderCache).setGlyphScale(nodeGlyphScale);
		             }
	
		             // For a selected cell the highlight cache replaces the indexed glyph.
		             if(isSelected && (_highlightGlyphCache != null))
		             {
		            	 _highlightGlyphCache.setGlyphScale(nodeGlyphScale);
		            	 _highlightGlyphCache.execute(rs);
		             }
		             else if(glyphRenderCache != null)
		             {
		            	 glyphRenderCache.execute(rs);
		             }
	             }
            }

            // Restore the render and highlight modes
            rs._eRenMode = savedEnum;
            rs._eHighlightMode = savedHighlightEnum;

            openGLRenderer.initState();

            // Undo the transformations we setup above
            gl.popMatrix();

            rs._mModelView = savedModelView;
         }
         else
         {
        	 // check for highlight to determine if the glyph should be
            // highlighted
            if (!isSelected)
            {
                // restore the default face front material
                openGLRenderer.setUnlitColor(rs._pointColor, opacity);
                openGLRenderer.setLitColor(rs._pointColor, opacity);
            }
            else if (!highlightData.bHighlightEntireCellSet)
            {
                // if a point color has been set for highlighting, then
                // use that,
                // otherwise use the default highlight color
                if (rs._highlightPointColor != null)
                {
                    // Reached only for a selected cell when the whole set is not highlighted. With
                    // the whole set highlighted, the current material is left as is.
                    openGLRenderer.setUnlitColor(rs._highlightPointColor, opacity);
                    openGLRenderer.setLitColor(rs._highlightPointColor, opacity);
                }
                else
                {
                    openGLRenderer.setUnlitColor(rs._highlightColor, opacity);
                    openGLRenderer.setLitColor(rs._highlightColor, opacity);
                }
            }
        	 
        	// set up the proper transformation matrices and scaling
            gl.pushMatrix();

            // Position the glyph
            gl.translate(cellPosition.getX(), cellPosition.getY(), cellPosition.getZ());

            // null glyph uses the glyph size
            gl.scale(rs._glyphSize.getX(), rs._glyphSize.getY(), 1.0f);

            // The null glyph is scaled only by rs._glyphSize, ignoring the scale source, the units
            // and the orientation.
            Matrix4x4 savedModelView = rs._mModelView;
            rs._mModelView = gl.getModelView();
            RenderModeEnum savedEnum = rs._eRenMode;

            // The render mode for the glyph is always DRAW
            rs._eRenMode = RenderModeEnum.DRAW;
            HighlightModeEnum savedHighlightEnum = rs._eHighlightMode;
            rs._eHighlightMode = HighlightModeEnum.NONE;

            openGLRenderer.initState();
            
            this._nullGlyphCache.setGlyphScale(rs._glyphSize);
            this._nullGlyphCache.execute(rs);

            // Restore the render and highlight modes
            rs._eRenMode = savedEnum;
            rs._eHighlightMode = savedHighlightEnum;

            openGLRenderer.initState();

            // Undo the transformations we setup above
            gl.popMatrix();

            rs._mModelView = savedModelView;

         }

         // Restore the per cell colors
         rs._surfColor = saveSurfColor;
         rs._lineColor = saveLineColor;
         rs._pointColor = savePointColor;
         rs._textColor = saveTextColor;
      }
      // Left true for later caches, whatever the last cell's highlight state was.
      rs._bUseColors = true;

      // Reached also when every cell was skipped, so the startCellSet pairing holds.
      openGLRenderer.finishCellSet();
   }
   
   /**
    * Check if render cache is still valid, or needs to be regenerated.
    * 
    * @return true if valid (display lists are still valid and given render
    *         context is same)
    */
   @Override
   public boolean isValid(RenderState rs)
   {
      // Invalid once the display lists' context differs from the current one; otherwise the base
      // check decides.
      if (displayLists != null && !displayLists.isValid(((OpenGLRenderer) _renderer).getOpenGLInterface()))
      {
         return false;
      }

      return super.isValid(rs);
   }
   
   private OpenGLDisplayLists displayLists;

   private static final String copyright = "Copyright 1997-2012 Example Vendor";

}

package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.ColorModeEnum;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.PointCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;

import java.awt.Color;

import javax.media.opengl.GL2;

/**
 * Use JOGL/GLU calls to render point cell sets.
 * 
 */
public final class OpenGLPointCellSetRenderCache extends PointCellSetRenderCache {
   /**
    * Built and replayed only in modes that allow it, and replaced by a new object on each rebuild.
    */
   private OpenGLDisplayLists displayLists;
   /**
    * The last* fields hold the state the current display list was recorded with;
    * needsDisplayListRebuild compares against them.
    */
   private boolean lastHighlight;
   private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
   private boolean lastUseColors;
   private boolean lastTransparent;
   private float lastOpacity;

   /**
    * Constructs OpenGLPointCellSetRenderCache.
    * 
    * @param pRenderer
    *           the IRenderer to which this cell set is rendered
    * @param cellSetIndex
    *           the index into the dataset of this cell set
    * @param bUseDatasetColor
    *           this set should use global dataset color (used for isosurfaces)
    * @param isDropShadow
    *           the current drop shadow view
    */
   public OpenGLPointCellSetRenderCache(IRenderer pRenderer, int cellSetIndex, boolean bUseDatasetColor, boolean isDropShadow) {
      super(pRenderer, cellSetIndex, bUseDatasetColor);
      
      // These defaults do not affect the first draw, because displayLists is still null and the
      // first list-based draw always rebuilds.
      this.lastHighlight = false;
      this.lastUseColors = true;
      this.lastTransparent = false;
      this.lastOpacity = 1.0f;
      
      _isDropShadow = isDropShadow;
   }

   /**
    * Every return before startCellSet happens before any GL state changes, so nothing needs
    * undoing. After it, the teardown at the end undoes the setup in reverse order.
    */
   @Override
   public void execute(RenderState state) {

      Debug.assertion(isValid(state));

      // Nothing to draw when there are no indices
      if (_indicesArray.getNumValues() == 0)
         return;

      // Number of actual points to render.
      int nActualPoints = _indicesArray.getNumValues();

      OpenGLRenderer oGLRenderer = (OpenGLRenderer) _renderer;

      if (!oGLRenderer.doPointRenderCheck())
         return;

      // If we aren't drawing geometry, return.
      if (_isDropShadow) {
         if (!oGLRenderer.drawDropShadows(3)) {
            return;
         }
      } else {
         if (!oGLRenderer.drawGeometry(3)) {
            return;
         }
      }

      // Make sure dropshadow properties are correct
      oGLRenderer.initDropShadowProperties(_isDropShadow);

      // get the OpenGL interface
      OpenGLInterface gl = oGLRenderer.getOpenGLInterface();

      // make local variables for colors
      RenderDataSourceEnum colorSrc = _isDropShadow ? RenderDataSourceEnum.NONE : _colorSource;

      // is colors diabled
      if (!state._bUseColors) {
         // Turning colours off forces the single-colour path used for drop shadows.
         colorSrc = RenderDataSourceEnum.NONE;
      }

      oGLRenderer.startCellSet(_cellSetIndex);

      if (_fieldTransform != null) {
         oGLRenderer.pushFieldTransform(_fieldTransform);
      }

      // set up for transparency if needed
      boolean bTransparent = false;
      // is there a base color for the set?
      float fTransparency;
      // Opacity below 1 comes only from drop shadows, so normal geometry always draws opaque.
      // Blending is also skipped when colours are inherited.
      fTransparency = _isDropShadow ? (float) state._dropShadowOpacity : 1.0f;

      if (!_inheritColors && (fTransparency < 1.0f) && (fTransparency >= 0.0f)) {
         // Enable transparency if required.
         bTransparent = true;
         // Enable blending for transparent objects.
         gl.enable(GL2.GL_BLEND);
      }

      // Create a struct for handling highlighted cells.

      HighlightData data = new HighlightData(state._selectedCellSet, state._eRenMode, state._eHighlightMode);

      // Determine if entire cell set should be highlighted.
      boolean bHighlightEntireSet = false;
      if (data.bUseHighlightColor) {
         bHighlightEntireSet = data.bHighlightEntireCellSet;
      } else {
         bHighlightEntireSet = state._eRenMode != RenderModeEnum.PICK_CELLS;
      }

      boolean bPerPointColor = false;
      // array drawing is not used; points are always drawn one by one
      boolean bDrawArray = false;

      // per point color
      if (colorSrc == RenderDataSourceEnum.CELL) {
         bPerPointColor = false;
      }

      // push lighting attributes (GL_LIGHTING_BIT)
      gl.pushAttrib(64);
      // disable lighting
      gl.disable(GL2.GL_LIGHTING);
      // Kept so that a CELL_SET colour can be put back after a highlighted point.
      Color curColor = null;
      if (colorSrc == RenderDataSourceEnum.NONE) {
         // turn off lighting
         oGLRenderer.setColorToMode(_isDropShadow ? ColorModeEnum.DROP_SHADOW : ColorModeEnum.POINT);
      } else if (colorSrc == RenderDataSourceEnum.CELL_SET) {
         // use default color of cell set
         curColor = _colorsArray.getValue(_cellSetIndex);
         oGLRenderer.setUnlitColor(curColor);
      }

      // Set per cell set color
      if (data.bUseHighlightColor && data.bHighlightEntireCellSet) {
         // use highlight color of cell set
         oGLRenderer.setColorToMode(_isDropShadow ? ColorModeEnum.DROP_SHADOW : ColorModeEnum.HIGHLIGHT_POINT);
      }

      float scaleF = 1.0f;
      if (_scaleSource == RenderDataSourceEnum.CELL_SET) {
         // For CELL_SET the per-set scale replaces the point size. Otherwise the state point size
         // is used, and for NODE and CELL each point's scale multiplies it below. Sizes of zero or
         // less fall back to 1.
         scaleF = (float) _scalesArray.getValue(_cellSetIndex);
      } else {
         scaleF = (float) state._pointSize;
      }

      if (scaleF <= 0) {
         gl.pointSize(1.0f);
      } else {
         gl.pointSize(scaleF);
      }

      if (bDrawArray) {
         // use non-immediate mode rendering
         gl.enableClientState(GL2.GL_VERTEX_ARRAY);

         // set up all the data in the array
         gl.vertexPointer(_coordinatesArray);

         if ((colorSrc == RenderDataSourceEnum.NODE) && !data.bUseHighlightColor) {
            // have to tell renderer about color array
            gl.enableClientState(GL2.GL_COLOR_ARRAY);
            // tell renderer about custom colors
            gl.colorPointer(_colorsArray);
         }

         // draw indexed geometry
         gl.drawElements(GL2.GL_POINTS, _indicesArray);
         // disable arrays:
         gl.disableClientState(GL2.GL_VERTEX_ARRAY);

         if (!data.bHighlightEntireCellSet) {
            gl.disableClientState(GL2.GL_COLOR_ARRAY);
         }
      } else {
         boolean canUseDisplayList = true;
         // Picking draws immediately, so the per-cell startCell calls run on every pass rather
         // than only while a list is recorded.
         if (state._eRenMode == RenderModeEnum.PICK_CELLS) {
            canUseDisplayList = false;
         }

         // A list holds all points inside one glBegin/glEnd, where glPointSize is not allowed, so
         // per-point sizes from NODE or CELL draw immediately.
         if ((_scaleSource != RenderDataSourceEnum.NONE) && (_scaleSource != RenderDataSourceEnum.CELL_SET)) {
            canUseDisplayList = false;
         }

         boolean rebuildDisplayList = false;
         if (canUseDisplayList) {
            // Call this once per list-based draw. It also stores the current state, so a second
            // call in the same frame would report no change.
            rebuildDisplayList = needsDisplayListRebuild(state, data.bUseHighlightColor, bTransparent, fTransparency);
            if (rebuildDisplayList) {
               displayLists = new OpenGLDisplayLists(gl, 1);
               displayLists.newList(0);
            }
         }

         // When an existing list is still valid, the loop is skipped and only callLists below
         // draws.
         if (!canUseDisplayList || rebuildDisplayList) {
            // use per point calls
            boolean bRestoreHighlightMode = false;

            // is per point color or modifying the highlight attributes?
            if ((colorSrc != RenderDataSourceEnum.NONE) || (data.bUseHighlightColor && !data.bHighlightEntireCellSet))
               bRestoreHighlightMode = true;

            // In list mode one glBegin covers every point. Otherwise each point gets its own
            // glBegin/glEnd, so colour and size can change between points.
            if (canUseDisplayList) {
               gl.begin(GL2.GL_POINTS);
            }

            // Traverse through all the points.
            data.startCellSet();
            int pointCount = 0;
            int cellIndex = 0;
            // Each non-empty cell holds exactly one point, so cellIndex and pointCount advance
            // together after skipping empty cells. For example, counts [1, 0, 1] put point 0 in
            // cell 0 and point 1 in cell 2.
            while (pointCount < nActualPoints) {

               // Is this cell highlighted?
               Debug.assertion(cellIndex < _cellCountsArray.getNumValues());
               while (_cellCountsArray.getValue(cellIndex) == 0) {
                  cellIndex++;
               }
               oGLRenderer.startCell(cellIndex);
               boolean bHighlightThisPoint = data.findCell(cellIndex);

               // Directly set the highlight color for this cell.
               if (bHighlightThisPoint) {
                  // Switch to highlight color.
                  if (state._highlightPointColor != null) {
                     // use specified highlight color
                     oGLRenderer.setUnlitColor(state._highlightPointColor);
                  } else {
                     // use surface color
                     oGLRenderer.setUnlitColor(state._highlightColor);
                  }
               } else if (colorSrc != RenderDataSourceEnum.NONE) {
                  // Direct color set?
                  if (colorSrc == RenderDataSourceEnum.NODE) {
                     // NODE colours are looked up through the index array by coordinate. CELL
                     // colours below are looked up by point position.
                     int iConnectionPoint = _indicesArray.getValue(pointCount);
                     // draw current point using current color
                     oGLRenderer.setUnlitColor(_colorsArray.getValue(iConnectionPoint));
                  } else if (colorSrc == RenderDataSourceEnum.CELL) {
                     // don't need to change color if cell is highlighted, since changing
                     // the color here would trounce the highlight color
                     // set the cell color as the base lighted color
                     oGLRenderer.setUnlitColor(_colorsArray.getValue(pointCount));
                  }
               }

               // Directly set the point size also.
               if ((_scaleSource == RenderDataSourceEnum.NODE) || (_scaleSource == RenderDataSourceEnum.CELL)) {
                  // Direct scale set?
                  float tempScale = (float) _scalesArray.getValue((_scaleSource == RenderDataSourceEnum.NODE) ? _indicesArray.getValue(pointCount) : pointCount) * scaleF;
                  // A scale of 2 with a point size of 3 gives 6. A result of zero or less draws at
                  // size 1.
                  if (tempScale <= 0) {
                     tempScale = 1.0f;
                  }
                  gl.pointSize(tempScale);
               }
               
               if (!canUseDisplayList) {
                  gl.begin(GL2.GL_POINTS);
               }
               int coordIndex = _indicesArray.getValue(pointCount);
               PointFloat3 coord = getCoordinate(coordIndex);
               gl.vertex(coord.getX(), coord.getY(), coord.getZ());
               if (!canUseDisplayList) {
                  gl.end();
               }

               // Reset to previous point color, if necessary.
               if (bHighlightThisPoint) {
                  // Only NONE and CELL_SET need a reset here, because with NODE or CELL every
                  // non-highlighted point sets its own colour.
                  if (colorSrc == RenderDataSourceEnum.NONE) {
                     // turn off lighting
                     oGLRenderer.setUnlitColor(state._pointColor);
                  } else {
                     // Reset to previous point color, if necessary.
                     if (colorSrc == RenderDataSourceEnum.CELL_SET) {
                        oGLRenderer.setUnlitColor(curColor);
                     }
                  }
               }
               pointCount++;
               cellIndex++;
            }

            if (canUseDisplayList) {
               gl.end();
            }

            // The loop left the last point's colour current; this puts the point colour mode back.
            if (bRestoreHighlightMode) {
               oGLRenderer.setColorToMode(ColorModeEnum.POINT);
            }
         }

         if (canUseDisplayList) {
            if (rebuildDisplayList) {
               // Closed only after the loop, so the list holds every point.
               displayLists.endList();
               rebuildDisplayList = false;
            }
            displayLists.callLists();
         }
      }

      // pop back - glPushAttrib (GL_LIGHTING_BIT)
      gl.popAttrib();

      if (_fieldTransform != null) {
         oGLRenderer.popFieldTransform();
      }

      // popAttrib restores lighting state only, so blending is turned off here, and only if this
      // call turned it on.
      if (bTransparent) {
         gl.disable(GL2.GL_BLEND);
      }

      // Pairs with startCellSet. Only the early returns above skip it, and they come before
      // startCellSet.
      oGLRenderer.finishCellSet();
   }

   /**
    * Rebuilds when there is no list yet, when the highlight flag or colour use changed, when
    * transparency switched, or when opacity changed while transparent; opaque draws ignore
    * opacity. All four values are stored on every call, whether or not a rebuild is reported.
    */
   private boolean needsDisplayListRebuild(RenderState state, boolean highlight, boolean transparent, float opacity) {
      boolean needsRebuild = false;
      if ((displayLists == null) || (lastHighlight != highlight) || (lastUseColors != state._bUseColors)) {
         needsRebuild = true;
      } else if (lastTransparent != transparent) {
         needsRebuild = true;
      } else if (transparent && !Common.isEqual(opacity, lastOpacity)) {
         // Only care about opacity if transparent.
         needsRebuild = true;
      }

      lastHighlight = highlight;
      lastUseColors = state._bUseColors;
      lastTransparent = transparent;
      lastOpacity = opacity;
      return needsRebuild;
   }

   @Override
   public boolean isValid(RenderState state) {
      // A list that is no longer valid makes the whole cache invalid, even when the base state
      // would still match.
      if (displayLists != null) {
         if (!displayLists.isValid(((OpenGLRenderer) _renderer).getOpenGLInterface())) {
            return false;
         }
      }
      return super.isValid(state);
   }
}

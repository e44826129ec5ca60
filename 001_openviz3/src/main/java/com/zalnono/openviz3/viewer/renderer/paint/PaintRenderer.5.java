package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;
import com.zalnono.openviz3.viewer.renderer.TextCellSetRenderCache;

import java.awt.Color;

/** 
 * Base class for painter-style renderers, which hand their geometry to a
 * Painter or to a sorting GeometrySorter.
 * 
 * Note: This class is not used directly, but through a concrete subclass.
 */
public abstract class PaintRenderer extends RendererBase implements ISortCallbacks {
  
    private static final String copyrightNotice  = "Copyright 1997-2012 Example Vendor";
				
    /** Renderer's interface for rendering 2D/3D wireframe geometry and text   */
    protected Painter _painter;      

  /** Renderer's interface for rendering 3D/2D filled geometry (sorts geometry) */
  protected GeometrySorter _sorter;
                                	
  /** Whether this class uses chunking (needed by subclasses for geometry processing logic) */
  protected boolean _usesChunks = true;
	
  /** Whether this class uses a chunking cache (needed by subclasses for geometry processing logic) */
  protected boolean _usesChunkingCache = true;
  
  private boolean enabledFlag;

  /** Currently selected override color (fallback for surface and point colors) */
  protected Color _overrideColor;   
  
  /** Currently selected override surface color (i.e. surface color) */
  protected Color _overrideSurfaceColor;      
  
  /** Currently selected override point color (i.e. point color) */
  protected Color _overridePointColor;   
  
  /** Default string label */
  private String defaultString;
  
  /** 
   * Renders the specified triangles (triangle set).
   * 
   * @param points Vertices of the triangle set (x,y,z points)
   * @param pointsSource Source passed on with the points array (node, cell, cell set, etc.)
   * @param normals Normals vectors for the triangle set (x,y,z vectors)
   * @param colorsSource Source to use for the colors array (node, cell, cell set, etc.)
   * @param colors Colors of the triangle set triangle cells (RGB colors)
   * @param colorMap Color map to use to map scalars to RGB colors for rendering
   * @param texCoordsSource Source to use for the textureCoords array (node, cell, cell set, etc.)
   * @param texCoords Texture coordinates of the triangle set
   * @param labelsSource Source to use for the labels array (node, cell, cell set, etc.)
   * @param labels Labels to associate with each point in the triangle text set (optional)
   * @param extraLabelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels to associate with each point in the triangle text set (optional)
   */
  public void processTriangles(ArrayPointFloat3 points, RenderDataSourceEnum pointsSource, 
                               ArrayPointFloat3 normals, RenderDataSourceEnum colorsSource,
                               Array colors, IDataMap colorMap,
                               RenderDataSourceEnum texCoordsSource, ArrayPointFloat2 texCoords,
                               RenderDataSourceEnum labelsSource, ArrayString labels,
                               RenderDataSourceEnum extraLabelsSource, ArrayString extraLabels) {
    
    Array colorData = colors;
    RenderDataSourceEnum colorsSrc = colorsSource;
    IDataMap clrMap = colorMap;
    // With no colors supplied, the override surface color wins over the general override color and
    // is sent as a single CELL_SET color. The color map is dropped because that array holds an RGB
    // color, not scalars. If both overrides are null, the colors stay NONE.
    if (colorsSrc == RenderDataSourceEnum.NONE) {
      Color overrideColor = (_overrideSurfaceColor != null) ? _overrideSurfaceColor : _overrideColor;
      if (overrideColor != null) {
        ArrayColor overrideColorArray = new ArrayColor(new Dimensions(1));
        overrideColorArray.setValue(0, overrideColor);
        colorData = overrideColorArray; 
        colorsSrc = RenderDataSourceEnum.CELL_SET;
        clrMap = null;
      }
    }
    
    ArrayString labelsData = labels;   
    RenderDataSourceEnum labelsSrc = labelsSource;
    // A default label replaces absent labels as one CELL_SET string, shared by every cell.
    // Supplied labels are never replaced.
    if (defaultString != null && labelsSource == RenderDataSourceEnum.NONE) {
        labelsData = new ArrayString(new Dimensions(1));
        labelsData.setValue(0, defaultString);
        labelsSrc = RenderDataSourceEnum.CELL_SET;
    }
    
    // Draw any triangle dropshadows
    if (this._renState._eRenMode == RenderModeEnum.DRAW && this._renState._surfaceOpacity > 0 && drawDropShadows(1)) {
      processTriangleDropShadows(points, labelsSrc, labelsData, extraLabelsSource, extraLabels);
    }

    // Flag 1 is passed here and to drawDropShadows for surfaces; the text paths pass 0.
    if (drawGeometry(1)) {
      _transformTriangles(points, pointsSource, normals, colorsSrc, colorData, clrMap, labelsSrc, labelsData, 
                          texCoordsSource, texCoords, extraLabelsSource, extraLabels);
    }
    
  }
  

  /** 
   * Renders the specified quads (quad set).
   * 
   * @param points Vertices of the quad set (x,y,z points)
   * @param pointsSource Source passed on with the points array (node, cell, cell set, etc.)
   * @param normals Normals vectors for the quad set (x,y,z vectors)
   * @param colorsSource Source to use for the colors array (node, cell, cell set, etc.)
   * @param colors Colors of the quad set cells (RGB colors)
   * @param colorMap Color map to use to map scalars to RGB colors for rendering
   * @param texCoordsSource Source to use for the textureCoords array (node, cell, cell set, etc.)
   * @param texCoords Texture coordinates of the quad set
   * @param labelsSource Source to use for the labels array (node, cell, cell set, etc.)
   * @param labels Labels associated with each quad in the quad set (optional)
   * @param extraLabelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels associated with each quad in the quad set (optional)
   */
  public void processQuads(ArrayPointFloat3 points, RenderDataSourceEnum pointsSource, 
                           ArrayPointFloat3 normals, RenderDataSourceEnum colorsSource,
                           Array colors, IDataMap colorMap,
                           RenderDataSourceEnum texCoordsSource, ArrayPointFloat2 texCoords,
                           RenderDataSourceEnum labelsSource, ArrayString labels,
                           RenderDataSourceEnum extraLabelsSource, ArrayString extraLabels)  {
    
    Array colorData = colors;
    RenderDataSourceEnum colorsSrc = colorsSource;
    IDataMap clrMap = colorMap;
    if (colorsSrc == RenderDataSourceEnum.NONE) {
      Color overrideColor = (_overrideSurfaceColor != null) ? _overrideSurfaceColor : _overrideColor;
      if (overrideColor != null) {
        ArrayColor overrideColorArray = new ArrayColor(new Dimensions(1));
        overrideColorArray.setValue(0, overrideColor);
        colorData = overrideColorArray; 
        colorsSrc = RenderDataSourceEnum.CELL_SET;
        clrMap = null;
      }
    }
    
    ArrayString labelsData = labels;   
    RenderDataSourceEnum labelsSrc = labelsSource;
    if (defaultString != null && labelsSource == RenderDataSourceEnum.NONE) {
        labelsData = new ArrayString(new Dimensions(1));
        labelsData.setValue(0, defaultString);
        labelsSrc = RenderDataSourceEnum.CELL_SET;
    }
        
    // Quads go straight to _transformQuads, with no drop shadow pass and no drawGeometry check.
    _transformQuads(points, pointsSource, normals, colorsSrc,
                      colorData, clrMap, labelsSrc, labelsData, 
                      texCoordsSource, texCoords, extraLabelsSource, extraLabels);   
  }
  
  /** 
   * Draws a drop shadow for 3D text.
   * 
   * @param textCoords (x,y,z point) coordinates accociated with passed in labels
   * @param labels Labels to draw shadows for
   * @param mirrorText Whether to mirror the text labels vertically 
   * @param labelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param labelsExtra Labels data associated with each point in the label set (optional)
   * @param extraLabelsSource Source to use for the extraLabels array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels associated with each point in the label set (optional)
   */
  private void drawText3DDropShadow(ArrayPointFloat3 textCoords, ArrayString labels, 
                                    boolean mirrorText, RenderDataSourceEnum labelsSource,
                                    ArrayString labelsExtra, RenderDataSourceEnum extraLabelsSource,
                                    ArrayString extraLabels) {
    // With neither a painter nor a sorter there is nothing to draw on. When both exist, the sorter
    // is used throughout.
    if (this._painter == null && this._sorter == null)
      return;
    
    TextAttribute textAttributes = null;
    if (_sorter != null)
      textAttributes = _sorter.getTextAttributes();
    else
      textAttributes = this._painter.getTextAttributes();
    
    // The render state's text color is replaced for the shadow pass, so the original is kept and
    // put back after drawing.
    Color origTextColor = this._renState._textColor;
    Color dropShadow = this._renState._dropShadowColor;
    double dropShadowOpc = this._renState._dropShadowOpacity;
    // Opacity becomes the alpha byte; 0.5 gives (int)127.5 = 127. java.awt.Color rejects alpha
    // outside 0..255, so the opacity must stay within 0..1.
    Color tmpColor = new Color(dropShadow.getRed(), dropShadow.getGreen(), dropShadow.getBlue(), 
                               (int)(dropShadowOpc * 255));
    this._renState._textColor = tmpColor;
    // Only the color and opacity change. Font properties, antialiasing, clipping exclusion and
    // image map area are carried over from the current attributes.
    TextAttribute tmpTextAttributes = 
        new TextAttribute(tmpColor, textAttributes.toTextProperty(),
                          this._renState._textMode,textAttributes.getTextAntialiasingMode(), true, 
                          textAttributes.getExcludeFromClipping(), 
                          textAttributes.getImageMapArea(), dropShadowOpc);
    if (_sorter != null)
      _sorter.setTextAttributes(tmpTextAttributes);
    else 
      this._painter.setTextAttributes(tmpTextAttributes);
    // Shadow positions go into a separate array of the same length, so the caller's coordinates
    // are left unchanged.
    ArrayPointFloat3 tmpTextCoords = new ArrayPointFloat3(new Dimensions(textCoords.getNumValues()));
    generateDropShadowCoordinates(textCoords, tmpTextCoords);
    // Passing NONE for colors lets the shadow take its color from the temporary text attributes.
    _transform3DText(tmpTextCoords, labels, mirrorText, 
                     RenderDataSourceEnum.NONE, null, null,
                     labelsSource, labelsExtra, 
                     extraLabelsSource, extraLabels);
    // The text color and the attributes are restored in the same order on both paths, so later
    // text draws with the normal color.
    this._renState._textColor = origTextColor;   
    if (_sorter != null)
      _sorter.setTextAttributes(textAttributes);
    else 
      this._painter.setTextAttributes(textAttributes);
  }
  
  /** 
   * Renders set of 3D text.
   * 
   * @param textCoords (x,y,z point) coordinates accociated with passed in labels
   * @param coordsSource Source to use for the points array (node, cell, cell set, etc.)
   * @param labels Labels to draw
   * @param mirrorText Whether to mirror the text labels vertically 
   * @param charBitmaps Optional input of prebuilt TextBitmap's corresponding to each label 
   * @param textColorsSource Source to use for the textColors array (node, cell, cell set, etc.)
   * @param textColors Text colors to associate with each label for coloring text when rendered.
   * @param labelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param labelsExtra Labels data associated with each point in the label set (optional)
   * @param baselinesSource Source to use for the baselines array (node, cell, cell set, etc.)
   * @param baselines Baseline vectors for each label 
   * @param upVecsSource Source to use for the upVecs array (node, cell, cell set, etc.)
   * @param upVecs Up vectors for each label
   * @param extraLabelsSource Source to use for the extraLabels array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels associated with each point in the label set (optional)
   */
  public void process3DText(ArrayPointFloat3 textCoords, RenderDataSourceEnum coordsSource, 
                            ArrayString labels, boolean mirrorText, 
                            TextBitmap[] charBitmaps, RenderDataSourceEnum textColorsSource, 
                            ArrayColor textColors, RenderDataSourceEnum labelsSource,
                            ArrayString labelsExtra, RenderDataSourceEnum baselinesSource,
                            ArrayPointFloat3 baselines, RenderDataSourceEnum upVecsSource,
                            ArrayPointFloat3 upVecs, RenderDataSourceEnum extraLabelsSource,
                            ArrayString extraLabels) {
    
    ArrayColor textColorsData = textColors;
    RenderDataSourceEnum textColorsSrc = textColorsSource;
    // Text uses the point override, not the surface override, falling back to the general override
    // color.
    if (textColorsSrc == RenderDataSourceEnum.NONE) {
      Color overrideColor = (_overridePointColor != null) ? _overridePointColor : _overrideColor;
      if (overrideColor != null) {
        ArrayColor overrideColorArray = new ArrayColor(new Dimensions(1));
        overrideColorArray.setValue(0, overrideColor);
        textColorsData = overrideColorArray; 
        textColorsSrc = RenderDataSourceEnum.CELL_SET;
      }
    }
    
    ArrayString labelsData = labelsExtra;   
    RenderDataSourceEnum labelsSrc = labelsSource;
    if (defaultString != null && labelsSource == RenderDataSourceEnum.NONE) {
        labelsData = new ArrayString(new Dimensions(1));
        labelsData.setValue(0, defaultString);
        labelsSrc = RenderDataSourceEnum.CELL_SET;
    }
    
    // labels is read by the same index as textCoords, so it needs at least as many values.
    int tmpNumCoords = textCoords.getNumValues();
    // This starts empty and gains four corner points per label with extents. These corners, not
    // the anchor points, are what gets drawn.
    ArrayPointFloat3 tmpTextCoords = new ArrayPointFloat3(new Dimensions(0));
    PointFloat3 baseline = null;
    PointFloat3 up = null;
    
    // A CELL_SET baseline applies its first value to all labels. Otherwise the render state vector
    // is the start value, and NODE or CELL sources replace it per label inside the loop.
    if (baselinesSource == RenderDataSourceEnum.CELL_SET)
      baseline = new PointFloat3(baselines.getValue(0));
    else
      baseline = new PointFloat3(this._renState._textBaselineVector);
    baseline.normalize();
    
    if (upVecsSource == RenderDataSourceEnum.CELL_SET)
      up = new PointFloat3(upVecs.getValue(0));
    else
      up = new PointFloat3(this._renState._textUpVector);

    up.normalize();
    for (int i = 0; i < tmpNumCoords; i++) {
      PointFloat3 coord = textCoords.getValue(i);
      String l = labels.getValue(i);
      // Per-label baseline and up vectors are set on the font state only between save and restore.
      // Extents and flips therefore see the label's own vectors, and the next label starts from
      // the saved state.
      saveFontAttributes();
      if (baselinesSource == RenderDataSourceEnum.NODE || baselinesSource == RenderDataSourceEnum.CELL) {
        baseline = new PointFloat3(baselines.getValue(i));
        baseline.normalize();
        setTextBaselineVector(baseline);
      }
      if (upVecsSource == RenderDataSourceEnum.NODE || upVecsSource == RenderDataSourceEnum.CELL) {
        up = new PointFloat3(upVecs.getValue(i));
        up.normalize();
        setTextUpVector(up);
      }
      
      // The corners follow the label's vectors: 0 to 1 runs along the baseline and 0 to 3 along
      // the up vector, so 1 to 2 runs up as well.
      ArrayPointFloat3 extents = this._getTextExtents3D(l, mirrorText, coord);
      //if we are using auto flip determine if we indeed flipped and if so change rectangle we are calling fill on
      if (_renState._textAutoFlip) {
        Matrix4x4 overallTransform = _renState.getOverallTransformMatrix();
        // The flip test reads the _renState vectors, which still hold this label's overrides
        // because restore comes later.
        int textFlip = TextCellSetRenderCache._determineFlips(coord, this._renState._textBaselineVector, this._renState._textUpVector, overallTransform);
        // bit 1: horizontal flip
        if ((textFlip & 1) != 0) {
          // A horizontal flip swaps corners 0 with 1 and 3 with 2, reversing the baseline
          // direction.
          PointFloat3 tpB = extents.getValue(0);
          extents.setValue(0,extents.getValue(1));
          extents.setValue(1, tpB);
          tpB = extents.getValue(3);
          extents.setValue(3,extents.getValue(2));
          extents.setValue(2, tpB);
        }
        // bit 2: vertical flip
        if ((textFlip & 2) != 0) {
          // A vertical flip swaps 0 with 3 and 1 with 2. With both bits set (textFlip 3), corner 0
          // ends up holding the original corner 2 and corner 1 the original corner 3.
          PointFloat3 tp = extents.getValue(0);
          extents.setValue(0, extents.getValue(3));
          extents.setValue(3, tp);
          tp = extents.getValue(1);
          extents.setValue(1, extents.getValue(2));
          extents.setValue(2, tp);          
        }
      }
      restoreFontAttributes();
      if (extents != null) {
        // Corners are appended in 0..3 order, because the text transform reads them in groups of
        // four.
        tmpTextCoords.pushBack(extents.getValue(0));
        tmpTextCoords.pushBack(extents.getValue(1));
        tmpTextCoords.pushBack(extents.getValue(2));
        tmpTextCoords.pushBack(extents.getValue(3));
      }
    }
    
    // Draw any text dropshadows
    if (this._renState._eRenMode == RenderModeEnum.DRAW && drawDropShadows(0)) {
      // The shadow uses the computed corners and the resolved label data, like the main text pass
      // below.
      drawText3DDropShadow(tmpTextCoords, labels, mirrorText, labelsSrc, labelsData, extraLabelsSource, extraLabels);
    }

    if (drawGeometry(0)) {
      // The color map is null because text colors are already RGB.
      _transform3DText(tmpTextCoords, labels, mirrorText, textColorsSrc, textColorsData, null,
                        labelsSrc, labelsData, extraLabelsSource, extraLabels);
    }
            
  }
  
  /** 
   * Draws a drop shadow for billboard text.
   * 
   * @param points (x,y,z point) positions for the billboard text
   * @param labels Labels to use for the billboard text
   * @param mirrorText Whether to mirror the text labels vertically 
   * @param bitmaps Glyph bitmaps to use for the billboard text set.
   * @param valueSet Compact per label info which indexes into the bitmaps array
   * @param labelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param labelsExtra Labels data associated with each point in the label set (optional)
   * @param angleSource Source to use for the angles array (node, cell, cell set, etc.)
   * @param angles Rotation angle associated with each label
   * @param extraLabelsSource Source to use for the extraLabels array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels associated with each point in the label set (optional)
   * @param extraAngles Additional angle associated with each point in the label set (optional)
   */
  private void drawBillboardTextDropShadow(ArrayPointFloat3 points, 
                              ArrayString labels, boolean mirrorText, 
                              TextBitmap[] bitmaps, byte[] valueSet, 
                              RenderDataSourceEnum labelsSource, ArrayString labelsExtra, 
                              RenderDataSourceEnum angleSource, ArrayFloat angles,
                              RenderDataSourceEnum extraLabelsSource, ArrayString extraLabels, 
                              ArrayFloat extraAngles) {
    if (this._painter == null && this._sorter == null)
      return;
    
    TextAttribute textAttributes = null;
    if (_sorter != null)
      textAttributes = _sorter.getTextAttributes();
    else
      textAttributes = this._painter.getTextAttributes();
    
    // Unlike 3D text, billboard shadows leave the render state's text color untouched. The shadow
    // color and opacity go only into the temporary attributes.
    double dropShadowOpc = this._renState._dropShadowOpacity;
    TextAttribute tmpTextAttributes = 
        new TextAttribute(this._renState._dropShadowColor, textAttributes.toTextProperty(),
                          this._renState._textMode,textAttributes.getTextAntialiasingMode(), true, 
                          textAttributes.getExcludeFromClipping(), 
                          textAttributes.getImageMapArea(), dropShadowOpc);
    if (_sorter != null)
      _sorter.setTextAttributes(tmpTextAttributes);
    else
      this._painter.setTextAttributes(tmpTextAttributes);
    // Shadow positions are derived from the anchor points into a new array of equal length.
    ArrayPointFloat3 tmpTextCoords = new ArrayPointFloat3(new Dimensions(points.getNumValues()));
    generateDropShadowCoordinates(points, tmpTextCoords);
    // Colors are NONE so the shadow color comes from the attributes.
    _transformBillboardText(tmpTextCoords, labels, mirrorText, 
                      bitmaps, valueSet, 
                      RenderDataSourceEnum.NONE, null, null,
                      labelsSource, labelsExtra, 
                      angleSource, angles, extraLabelsSource, extraLabels, extraAngles);
    if (_sorter != null)
      _sorter.setTextAttributes(textAttributes);
    else
      this._painter.setTextAttributes(textAttributes);
  }
  
  /** 
   * Processes a set of billboard text.
   * 
   * @param points (x,y,z point) positions for the billboard text
   * @param pointSource Source to use for the points array (node, cell, cell set, etc.)
   * @param labels Labels to use for the billboard text
   * @param mirrorText Whether to mirror the text labels vertically 
   * @param bitmaps Glyph bitmaps to use for the billboard text set.
   * @param shadowCharBitmaps Optional glyph dropShadow bitmaps to use for the billboard text set.
   * @param valueSet Compact per label info which indexes into the bitmaps array
   * @param textColorsSource Source to use for the textColors array (node, cell, cell set, etc.)
   * @param textColors Text colors to associate with each label
   * @param labelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param labelsExtra Labels data associated with each point in the label set (optional)
   * @param angleSource Source to use for the angles array (node, cell, cell set, etc.)
   * @param angles Rotation angle associated with each label
   * @param extraLabelsSource Source to use for the extraLabels array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels associated with each point in the label set (optional)
   * @param extraAngles Additional angle associated with each point in the label set (optional)
   */
  public void processBillboardText(ArrayPointFloat3 points, RenderDataSourceEnum pointSource, 
                              ArrayString labels, boolean mirrorText, 
                              TextBitmap[] bitmaps, TextBitmap[] shadowCharBitmaps, 
                              byte[] valueSet, RenderDataSourceEnum textColorsSource,
                              ArrayColor textColors, RenderDataSourceEnum labelsSource, 
                              ArrayString labelsExtra, RenderDataSourceEnum angleSource, 
                              ArrayFloat angles, RenderDataSourceEnum extraLabelsSource,
                              ArrayString extraLabels, ArrayFloat extraAngles) { 
  
    //handling default case
    ArrayColor textColorsData = textColors;
    RenderDataSourceEnum textColorsSrc = textColorsSource;
    // Billboard text falls back to the point override, then the general override color, as 3D text
    // does.
    if (textColorsSrc == RenderDataSourceEnum.NONE) {
      Color overrideColor = (_overridePointColor != null) ? _overridePointColor : _overrideColor;
      if (overrideColor != null) {
        ArrayColor overrideColorArray = new ArrayColor(new Dimensions(1));
        overrideColorArray.setValue(0, overrideColor);
        textColorsData = overrideColorArray; 
        textColorsSrc = RenderDataSourceEnum.CELL_SET;
      }
    }
    
    ArrayString labelsData = labelsExtra;   
    RenderDataSourceEnum labelsSrc = labelsSource;
    if (defaultString != null && labelsSource == RenderDataSourceEnum.NONE) {
        labelsData = new ArrayString(new Dimensions(1));
        labelsData.setValue(0, defaultString);
        labelsSrc = RenderDataSourceEnum.CELL_SET;
    }
    
    // Draw any text dropshadows
    if (this._renState._eRenMode == RenderModeEnum.DRAW && drawDropShadows(0)) {
      // The shadow pass draws with the shadow glyph bitmaps, while the main pass uses the normal
      // bitmaps. Both share the same valueSet indexes.
      drawBillboardTextDropShadow(points, labels, mirrorText, shadowCharBitmaps, valueSet, 
                                  labelsSrc, labelsData, angleSource, angles, 
                                  extraLabelsSource, extraLabels, extraAngles);
    }
    
    if (drawGeometry(0)) {
      _transformBillboardText(points, labels, mirrorText, bitmaps, valueSet, 
                              textColorsSrc, textColorsData, null,
                              labelsSrc, labelsData, 
                              angleSource, angles, extraLabelsSource, extraLabels, extraAngles);
    }
    
  }

  
  /*
   * Transforms the point geometry chunk by chunk and draws each chunk.
   */
  protected void _transformPoints(ArrayPointFloat3 points, RenderDataSourceEnum pointColorSource, Array pointColors, 
                                IDataMap colorMap, RenderDataSourceEnum labelsSource, ArrayString labelsData,
                                RenderDataSourceEnum extraLabelsSource, ArrayString extraLabelsData, 
                                RenderDataSourceEnum sizeSource, ArrayDouble sizes) {

    int numPcoordSets = points.getNumValues();
    int numSpheres = 0;

    int totSize = numPcoordSets;
    // This chunk length must match the 32 used by PointChunkingCache, since the cached vertex
    // array is sized for it.
    int chunkSize = 32;                
    // Without chunking, the whole set is one chunk; an empty set gives a zero-length chunk and no
    // loop passes.
    if (!_usesChunks) {
      chunkSize = totSize;
    }
    // When chunking, the transformed coordinate chunk is taken from a chunking cache,
    // which is reset for each new set of geometry.
    ArrayPointFloat3 pf3Vertices;
    // The cache is only used with chunking, because its array has the fixed chunk length.
    boolean useCaching = _usesChunkingCache && this._usesChunks;
    if (useCaching) {
      if (pointCache == null) {
        pointCache = new PointChunkingCache();
      } else {
        // The cache is reset for each new point set, so no earlier set's vertices carry over.
        pointCache.resetCache();               
      }
      pf3Vertices = pointCache.pf3Vertices;
    } else {
      pf3Vertices = new ArrayPointFloat3(new Dimensions(chunkSize));
    }
    
    // This is sized for a full chunk and reused for every chunk. When a color map is used, it is
    // replaced by the map's result.
    ArrayColor colArray = new ArrayColor(new Dimensions(chunkSize));
    ArrayColor c1 = null;
    RenderDataSourceEnum fogColorSrc;
    // Fog yields a color per vertex, so colors are then passed on as NODE whatever their source.
    if (this._isFogEnabled()) {
      fogColorSrc = RenderDataSourceEnum.NODE;
    } else {
      fogColorSrc = pointColorSource;
    }
        
    ArrayString l1 = null;
    // CELL labels are copied into a chunk-sized buffer on each pass, while CELL_SET labels are
    // shared whole. Other sources give no labels to drawPoints.
    if (labelsSource == RenderDataSourceEnum.CELL) {
      l1 = new ArrayString(new Dimensions(chunkSize));    
    } else if (labelsSource == RenderDataSourceEnum.CELL_SET) {
      l1 = labelsData;  
    }

    ArrayString l1Extra = null;
    if (extraLabelsSource == RenderDataSourceEnum.CELL) {
        l1Extra = new ArrayString(new Dimensions(chunkSize));    
    } else if (extraLabelsSource == RenderDataSourceEnum.CELL_SET) {
        l1Extra = extraLabelsData;  
    }
    
    // CELL and NODE sizes are both one per point, so both are copied per chunk. CELL_SET sizes are
    // passed through whole.
    ArrayDouble s1 = null;
    if (sizeSource == RenderDataSourceEnum.CELL) {
      s1 = new ArrayDouble(new Dimensions(chunkSize));    
    } else if (sizeSource == RenderDataSourceEnum.NODE) {
      s1 = new ArrayDouble(new Dimensions(chunkSize));    
    } else if (sizeSource == RenderDataSourceEnum.CELL_SET) {
      s1 = sizes;  
    }
    
    while (numSpheres < totSize) {
        
      // The last chunk shrinks to the remainder; 70 points give chunks of 32, 32 and 6. The vertex
      // array is cut to match, so drawPoints sees only live vertices.
      if (numSpheres + chunkSize > totSize) {
        chunkSize = totSize - numSpheres;             
        pf3Vertices.setNumValues(chunkSize);
        pf3Vertices.setDimensions(new Dimensions(chunkSize));    
      }

      // Vertices     
      transformVertices(pf3Vertices, points, numSpheres, chunkSize);
        
      // Colors
      int numColors = 0;
      int colorStart = 0;
      // Per-point colors are taken from this chunk's slice. A CELL_SET color is always element 0
      // of a one-element slice. NONE reads no colors.
      if (pointColorSource == RenderDataSourceEnum.CELL || 
          pointColorSource == RenderDataSourceEnum.NODE) {
        numColors = chunkSize;
        colorStart = numSpheres;
      } else if (pointColorSource == RenderDataSourceEnum.CELL_SET) {
        numColors = 1;
        colorStart = 0;
      }
      
      if (pointColorSource != RenderDataSourceEnum.NONE) {
        // Without a map, pointColors holds colors to copy. With a map, it holds scalars, and the
        // chunk's slice is mapped to colors.
        if (colorMap == null) {
          ArrayColor color = new ArrayColor(pointColors);
          for (int i=0; i<numColors; i++) {
            colArray.setValue(i, color.getValue(colorStart+i));
          }
        } else { 
          ArrayDouble allScalars = new ArrayDouble(pointColors);
          ArrayDouble scalars  = new ArrayDouble(allScalars.getSubarray(colorStart, numColors));
          colArray = (ArrayColor)colorMap.mapValues(scalars, null).getArray(); 
        }      
      }
      
      if (labelsSource == RenderDataSourceEnum.CELL) {
        for (int i=0; i<chunkSize; i++) {      
          l1.setValue(i, labelsData.getValue(numSpheres+i));
        }        
      }
      
      if (extraLabelsSource == RenderDataSourceEnum.CELL) {
          for (int i=0; i<chunkSize; i++) {      
            l1Extra.setValue(i, extraLabelsData.getValue(numSpheres+i));
          }        
      }

      if (sizeSource == RenderDataSourceEnum.CELL) {
        for (int i=0; i<chunkSize; i++) {      
          s1.setValue(i, sizes.getValue(numSpheres+i));
        }        
      } else if (sizeSource == RenderDataSourceEnum.NODE) {
        for (int i=0; i<chunkSize; i++) {      
          s1.setValue(i, sizes.getValue(numSpheres+i));
        }        
      }
      
      c1 = colArray;
      
      if (_isFogEnabled()) {
        // Fog rewrites the chunk's colors from the transformed vertices. The original source and
        // the render state point color are passed so colors can be formed when the source is NONE
        // or CELL_SET.
        applyFog(c1, pf3Vertices, pointColorSource, 1, _renState._pointColor);
      }
      drawPoints(pf3Vertices, fogColorSrc, c1, null,
          labelsSource, l1, extraLabelsSource, l1Extra, sizeSource, s1);

      // Advancing by the possibly shrunk chunk length makes the loop end exactly at totSize.
      numSpheres += chunkSize;
                 
    }
  
  }

  
  /*
   * Chunking cache for transformed point vertices.
   */
  private static class PointChunkingCache extends ChunkingCache {
    PointChunkingCache() {
      // The 32 here must equal the chunk length in _transformPoints.
      super(new Dimensions(32));
    }
  }

  /*
   * The point chunking cache
   */
  private PointChunkingCache pointCache = null;

}

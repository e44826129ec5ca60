package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;
import com.zalnono.openviz3.viewer.renderer.SceneNodeRenderCache;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Sends cell sets to a Painter, or through a GeometrySorter when one is set. It applies override
 * colours and image-map areas and draws drop shadows under points, lines, strips and triangles.
 */
public abstract class PaintRenderer extends RendererBase implements ISortCallbacks {

    static final private String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	protected boolean _drawsLineStrips = false; // if the renderer can do line strips or not

	// stacks of modelView matrices and of bitmaps waiting to be released
	private ArrayList<Matrix4x4> matrixStack;
    /**
     * Bitmaps registered during rendering wait here until releaseBitmaps disposes them.
     */
    private Stack<Bitmap> bitmapReleaseStack = new Stack<Bitmap>();
	
	// used to modify geometry sent to the painter to correctly render it
	protected GeometrySorter _sorter;
	protected Painter _painter;

	// override image map area
	private String defaultString;
    protected Color	_overrideColor, _overrideLineColor, _overrideSurfaceColor, _overridePointColor;
	/**
	 * Never changed in this class, so line geometry is always drawn with false as the second
	 * argument.
	 */
	private boolean computeZFudge = true;

    @Override
    protected void _drawBoundingBox(SceneNodeRenderCache cacheNode, int offset, IField retVal, boolean appliedXform) {}

	public void startCellSet(int index) {_currentCellSet = index;}
	
	public void finishCellSet() {}

	public boolean prepareTextureMap()
	{
		// are we getting the data from the field
		if (_renState._textureMapField != null)
		{
			// get the cache
			IRenderDataCacheSource irds = (IRenderDataCacheSource) _renState._textureMapField;
			IRenderCache cache = irds.getRenderDataCache();
			// A cache of another type on the field is replaced by a new
			// PaintTextureMapRenderCache, and the new cache is stored back on the field so later
			// calls reuse it.
			if (cache instanceof PaintTextureMapRenderCache)
                _renState._textureMapCache = (PaintTextureMapRenderCache) cache;
			else
                _renState._textureMapCache = null;
			if (_renState._textureMapCache == null) {
                _renState._textureMapCache = new PaintTextureMapRenderCache(this, irds);
				irds.setRenderDataCache(_renState._textureMapCache);
			}

			// stale texture map
			if (_renState._textureMapCache.isValid(_renState) == false) {
				// create the new texture map
                ((PaintTextureMapRenderCache) _renState._textureMapCache).setTexture(createTextureMap(_renState._textureMapField));
			}

			// all is well, we have valid texture map
			return true;
		}

		// nope, we don't have a texture map
		return false;
	}

	public void startCell(int index)
	{
		_currentCell = index;
	}

	/**
	 * sets the point attributes and the transform, and makes the CellSet current
	 */
	public void startPointCellSet(int index, PointAttribute pointAttribute, Matrix4x4 mat)
	{
		_currentCellSet = index;
        
		// Attributes go to the sorter when there is one; the painter gets them directly only when
		// there is no sorter.
		if (_sorter != null)
			_sorter.setPointAttributes(pointAttribute);
		else if (_painter != null)
			_painter.setPointAttributes(pointAttribute);

		setTransform(mat, _renState._mModelView);
	}	

	/**
	 * sets the line attributes and the transform, and makes the CellSet current
	 */
	public void startLineCellSet(int index, LineAttribute lineAttribute, Matrix4x4 mat)
	{
		_currentCellSet = index;
		// Unlike the other cell-set starters, this one sets the line attributes on both the sorter
		// and the painter when both exist.
		if (_sorter != null)
			_sorter.setLineAttributes(lineAttribute);
        if (_painter != null)
            _painter.setLineAttributes(lineAttribute);
		setTransform(mat, _renState._mModelView);
	}	

	/**
	 * sets the line attributes and the transform, and makes the CellSet current
	 */
	public void startLineStripCellSet(int index, LineAttribute lineAttribute, Matrix4x4 mat)
	{
        // The line attributes and transform are set exactly as for a line cell set.
        startLineCellSet(index, lineAttribute, mat);
		// A painter that draws strips itself gets the line attributes again here.
		if (_drawsLineStrips) {
            if (_painter != null) {
                _painter.setLineAttributes(lineAttribute);
            }

        }
	}	

	/**
	 * sets the surface attributes for a glyph
	 */
	public void startGlyph(SurfaceAttribute surfaceAttribute)
	{
        if (_sorter != null) {
            _sorter.setSurfaceAttributes(surfaceAttribute);
        } else if (_painter != null) {
            _painter.setSurfaceAttributes(surfaceAttribute);
        }
	}	
	
	/**
	 * sets the surface attributes and the transform, and makes the CellSet current
	 */
	public void startTriangleCellSet(int index, SurfaceAttribute pAttr, Matrix4x4 mat)
	{
		_currentCellSet = index;
		if (_sorter != null)
			_sorter.setSurfaceAttributes(pAttr);
		else if (_painter != null)
			_painter.setSurfaceAttributes(pAttr);
		setTransform(mat, _renState._mModelView);
	}	

	/**
	 * sets the surface attributes and the transform, and makes the CellSet current
	 */
	public void startQuadCellSet(int index, SurfaceAttribute pAttr, Matrix4x4 mat)
	{
		_currentCellSet = index;
		if (_sorter != null)
			_sorter.setSurfaceAttributes(pAttr);
		else if(_painter != null)
			_painter.setSurfaceAttributes(pAttr);
		setTransform(mat, _renState._mModelView);
	}	

	/**
	 * sets the text attributes and the transform, and makes the CellSet current
	 */
	public void startTextCellSet(int index, TextAttribute pAttr, Matrix4x4 mat)
	{
		_currentCellSet = index;
		if (_sorter != null)
			_sorter.setTextAttributes(pAttr);
        else if (_painter != null)
			_painter.setTextAttributes(pAttr);
		setTransform(mat, _renState._mModelView);
	}	

	/**
	 * overrides the color of all geometry
	 */
    public void pushOverrideColor(Color color)
	{
        _overrideColor = color;
	}

	/**
	 * clears the override color
	 */
    public void popOverrideColor ()
	{
        _overrideColor = null;
	}

	/**
	 * overrides the line color
	 */
    public void pushOverrideLineColor(Color color)
	{
        _overrideLineColor = color;
	}

	/**
	 * clears the override line color
	 */
    public void popOverrideLineColor ()
	{
         _overrideLineColor = null;
	}

	/**
	 * overrides the surface color
	 */
    public void pushOverrideSurfaceColor(Color color)
	{
        _overrideSurfaceColor = color;
	}

	/**
	 * clears the override surface color
	 */
    public void popOverrideSurfaceColor ()
	{
        _overrideSurfaceColor = null;
	}

	/**
	 * overrides the point color
	 */
    public void pushOverridePointColor(Color color)
	{
        _overridePointColor = color;  
	}

    /**
     * The area string becomes the image-map string for shapes that carry none of their own.
     */
    public void pushOverrideImageMapArea(String area)
	{
        defaultString = area;
	}

	/**
	 * clears the override point color
	 */
    public void popOverridePointColor ()
	{
        _overridePointColor = null;
	}

    public void popOverrideImageMapArea ()
	{
        defaultString = null;
	}

    public void pushOverrideSVGFormat(String svgFormat)
	{
		pushSVGFormat(svgFormat);
	}

    public void popOverrideSVGFormat()
	{
		popSVGFormat();
	}

    @Override
    public float getScreenResolution() {
        // Divides the pixel size by 2.54, the number of centimetres in an inch, so a value of 254
        // gives 100.
        return _renState._pixelSize / (float)2.54;
    }
    
    public void releaseBitmaps() {
        // Bitmaps are disposed in reverse order of registration, and the stack is left empty.
        while (!bitmapReleaseStack.empty()) {
            Bitmap nextBitmap = bitmapReleaseStack.pop();
            nextBitmap.dispose();
        }
        // A SoftwarePainter keeps bitmaps of its own, and these are released as well.
        if (_painter instanceof SoftwarePainter) {
            ((SoftwarePainter)_painter).releaseBitmaps();
        }
    }
    
    public void pushBitmapRelease(Bitmap bmp) {
        bitmapReleaseStack.push(bmp);
    }
    
    public boolean useTextBitmaps(TextModeEnum mode) {
        // Text bitmaps are used only for billboard text drawn by a SoftwarePainter.
        if ((mode == TextModeEnum.BILLBOARD) && (_painter instanceof SoftwarePainter)) {
            return true;
        }
        else
            return false;
    }

	private void dropShadowPoints(ArrayPointFloat3 pArray, final RenderDataSourceEnum imageMapDataSet, ArrayString sArray,
                                  final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString paArray, final RenderDataSourceEnum thicknessDataSet, ArrayDouble thicknessDataArray) {
        // With neither a sorter nor a painter there is nothing to set attributes on, so no shadow
        // is drawn.
        if (_painter == null && _sorter == null)
            return;

        Color saveColor = _renState._pointColor;
        Color shadowColor = _renState._dropShadowColor;
        double opacity = _renState._dropShadowOpacity;

        // Alpha is the opacity scaled to 0..255 and truncated, so 0.5 gives 127. java.awt.Color
        // throws if this falls outside 0..255, so the drop-shadow opacity must stay within 0..1.
        Color color = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), (int)(opacity * 255));
        _renState._pointColor = color;

        PointAttribute pa = _sorter != null ? _sorter.getPointAttributes() : _painter.getPointAttributes();
        double pointSize = pa.getPointSize() * _renState._dropShadowScale;
        if (_sorter != null) {
            PointAttribute pa2 = new PointAttribute(color, pointSize, opacity, true, _renState._imageMapArea);
            _sorter.setPointAttributes(pa2);
        } else {
            PointAttribute pa2 = new PointAttribute(color, pointSize, opacity, true, _renState._imageMapArea);
            _painter.setPointAttributes(pa2);
        }
        // The shadow coordinates go into a new array of the same length, so the input points are
        // left untouched.
        ArrayPointFloat3 outArray = new ArrayPointFloat3(new Dimensions(pArray.getNumValues()));
        generateDropShadowCoordinates(pArray, outArray);
        // Colour data is NONE, so the shadow takes the shadow colour placed in the render state
        // above rather than any override colour. The image-map and thickness data are still passed
        // through.
        _transformPoints(outArray, RenderDataSourceEnum.NONE, null, null,
                         imageMapDataSet, sArray, cellAttributeImageMapDataSet, paArray,
                         thicknessDataSet, thicknessDataArray);
        // The saved colour and attributes are put back only after the shadow is transformed,
        // because the real points drawn next must not inherit the shadow settings.
        _renState._pointColor = saveColor;

        if (_sorter != null) {
            _sorter.setPointAttributes(pa);
        } else {
            _painter.setPointAttributes(pa);
        }

    }

	/**
	 * draws a point list shape, applying any override color and image map area,
	 * and its drop shadow when drawing.
	 */
	public void processPoints(ArrayPointFloat3 pArray, final RenderDataSourceEnum ds, Array dArray, IDataMap cm, final RenderDataSourceEnum imageMapDataSet, 
		  ArrayString sArray, final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString paArray, final RenderDataSourceEnum thicknessDataSet, ArrayDouble thicknessDataArray) 
	{
		// If override color is set, use it as the color array
		Array arr = dArray;
		RenderDataSourceEnum colorSet = ds;
		IDataMap cmap = cm;

		// No color data: use the override color, if any
		if (colorSet == RenderDataSourceEnum.NONE) {
            Color c = _overridePointColor != null ? _overridePointColor : _overrideColor;
            if (c != null) {
                ArrayColor arrc = new ArrayColor(new Dimensions(1));

                arrc.setValue(0, c);
                arr = arrc;
                // A one-entry colour array on CELL_SET gives the whole cell set a single colour.
                // The colour map is dropped so that colour is not mapped again.
                colorSet = RenderDataSourceEnum.CELL_SET;
                cmap = null;
            }
        }

		// Override image map area
		ArrayString patchStr = sArray;
		RenderDataSourceEnum patchStrDS = imageMapDataSet;
		// The default image-map string applies only when the shape carries no image-map strings of
		// its own.
		if (defaultString != null && patchStrDS == RenderDataSourceEnum.NONE) {
			patchStr = new ArrayString(new Dimensions(1));
			patchStr.setValue(0, defaultString);
			patchStrDS = RenderDataSourceEnum.CELL_SET;
		}
        // The shadow goes out before the geometry so the geometry is painted over it. It is drawn
        // only in DRAW mode, never in other render modes.
        if (_renState._eRenMode == RenderModeEnum.DRAW && drawDropShadows(3)) {
            dropShadowPoints(pArray, patchStrDS, patchStr, cellAttributeImageMapDataSet, paArray, thicknessDataSet, thicknessDataArray);
        }

        if (drawGeometry(3)) {
            _transformPoints(pArray, colorSet, arr, cmap, patchStrDS, patchStr, cellAttributeImageMapDataSet, paArray, thicknessDataSet, thicknessDataArray);
        }
	}
    	

	private void dropShadowLines(ArrayPointFloat3 pArray,  final RenderDataSourceEnum imageMapDataSet, ArrayString sArray, final RenderDataSourceEnum cellAttributeDataSet,
                                 ArrayFloat paArray, final RenderDataSourceEnum thicknessDataSet, ArrayByte lca, final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString cellAttributeImageMapDataArray) {
        if (_painter == null && _sorter == null)
            return;

        Color saveColor = _renState._lineColor;

        LineAttribute la = _sorter != null ? _sorter.getLineAttributes() : _painter.getLineAttributes();
        double lineWidth = la.getLineWidth() * _renState._dropShadowScale;
        double opacity = _renState._dropShadowOpacity;
        Color shadowColor = _renState._dropShadowColor;
        Color color = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), (int)(opacity * 255));
        _renState._lineColor = color;

        if (_sorter != null) {
            LineAttribute la2 = new LineAttribute(color, lineWidth, la.getLineStyle(), opacity, true, _renState._imageMapArea);
            _sorter.setLineAttributes(la2);
        } else {
            LineAttribute la2 = new LineAttribute(color, lineWidth, la.getLineStyle(), opacity, true, _renState._imageMapArea);
            _painter.setLineAttributes(la2);
        }
        ArrayPointFloat3 outArray = new ArrayPointFloat3(new Dimensions(pArray.getNumValues()));
        generateDropShadowCoordinates(pArray, outArray);
        _transformLines(outArray, RenderDataSourceEnum.NONE, null, null,
                        imageMapDataSet, sArray, cellAttributeDataSet, paArray, thicknessDataSet, lca, cellAttributeImageMapDataSet, cellAttributeImageMapDataArray);
        _renState._lineColor = saveColor;
        if (_sorter != null) {
            _sorter.setLineAttributes(la);
        } else {
            _painter.setLineAttributes(la);
        }
    }
    	
	/**
	 * draws a line list shape, applying any override color and image map area,
	 * and its drop shadow when drawing.
	 */
	public void processLines(ArrayPointFloat3 pArray,  final RenderDataSourceEnum colorDataSet, Array dArray, IDataMap dMap,
		  final RenderDataSourceEnum imageMapDataSet, ArrayString imageMapStrings, final RenderDataSourceEnum cellAttributeDataSet, ArrayFloat cellAttributeData,
		  final RenderDataSourceEnum thicknessDataSet, ArrayByte thicknessData, final RenderDataSourceEnum cellAttributeImageMapDataSet,
		  ArrayString cellAttributeImageMapStrings) 
	{
        IDataMap cmap = dMap;

		// If override color is set, use it as the color array
        Array arr = dArray;
        RenderDataSourceEnum colorSet = colorDataSet;

		if (colorSet == RenderDataSourceEnum.NONE) {
			Color c = _overrideLineColor != null ? _overrideLineColor : _overrideColor;
			if (c != null) {
                ArrayColor arrc = new ArrayColor(new Dimensions(1));

				arrc.setValue(0, c);
				arr = arrc;
				colorSet = RenderDataSourceEnum.CELL_SET;
				cmap = null;
			}
		}

		// Override image map area
		ArrayString patchStrA = imageMapStrings;
		RenderDataSourceEnum patchStrDS = imageMapDataSet;
		if (defaultString != null && patchStrDS == RenderDataSourceEnum.NONE) {
			ArrayString asSA = new ArrayString(new Dimensions(1));
			asSA.setValue(0, defaultString);
			patchStrA = asSA;
			patchStrDS = RenderDataSourceEnum.CELL_SET;
		}
        if (_renState._eRenMode == RenderModeEnum.DRAW && drawDropShadows(2)) {
            dropShadowLines(pArray, patchStrDS, patchStrA, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapStrings);
        }

        // computeZFudge is private and never changed in this class, so false is always passed
        // here.
        if (drawGeometry(2, !computeZFudge)) {
            _transformLines(pArray, colorSet, arr, cmap,
                            patchStrDS, patchStrA, cellAttributeDataSet, cellAttributeData, 
                            thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapStrings);
        }
	}

	private void dropShadowLineStrip(ArrayPointFloat3 pArray,  final RenderDataSourceEnum imageMapDataSet, ArrayString imageMapStrings, final RenderDataSourceEnum cellAttributeDataSet,
                                     ArrayFloat cellAttributeData, final RenderDataSourceEnum thicknessDataSet, ArrayByte thicknessData,
                                     final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString cellAttributeImageMapStrings) {
        if (_painter == null && _sorter == null)
            return;

        Color saveColor = _renState._lineColor;

        LineAttribute la = _sorter != null ? _sorter.getLineAttributes() : _painter.getLineAttributes();
        double lineWidth = la.getLineWidth() * _renState._dropShadowScale;
        double opacity = _renState._dropShadowOpacity;
        Color shadowColor = _renState._dropShadowColor;
        Color color = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), (int)(opacity * 255));
        _renState._lineColor = color;

        if (_sorter != null) {
            LineAttribute la2 = new LineAttribute(color, lineWidth, la.getLineStyle(), opacity, true, _renState._imageMapArea);
            _sorter.setLineAttributes(la2);
        } else {
            LineAttribute la2 = new LineAttribute(color, lineWidth, la.getLineStyle(), opacity, true, _renState._imageMapArea);
            _painter.setLineAttributes(la2);
        }
        ArrayPointFloat3 outArray = new ArrayPointFloat3(new Dimensions(pArray.getNumValues()));
        generateDropShadowCoordinates(pArray, outArray);
        // The 2D strip path is taken only when the painter draws strips itself and the viewport is
        // 2D; every other case uses the general strip transform.
        if (_drawsLineStrips && _renState._viewportType == ViewportTypeEnum.VIEWPORT_2D) {
            _transformLineStrip2(outArray, RenderDataSourceEnum.NONE, null, null,
                                 imageMapDataSet, imageMapStrings, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapStrings);
        } else {
            _transformLineStrip(outArray, RenderDataSourceEnum.NONE, null, null,
                                imageMapDataSet, imageMapStrings, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapStrings);
        }
        _renState._lineColor = saveColor;
        if (_sorter != null) {
            _sorter.setLineAttributes(la);
        } else {
            _painter.setLineAttributes(la);
        }
    }
	
	/**
	 * draws a line strip shape, applying any override color and image map area,
	 * and its drop shadow when drawing.
	 */
    public void processLineStrip(ArrayPointFloat3 pArray,  final RenderDataSourceEnum colorDataSet, Array colors, IDataMap colorMap,
		  final RenderDataSourceEnum imageMapDataSet, ArrayString imageMapStrings, final RenderDataSourceEnum cellAttributeDataSet, ArrayFloat cellAttributeData,
		  final RenderDataSourceEnum thicknessDataSet, ArrayByte thicknessData, final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString cellAttributeImageMapDataArray) 
	{
		// If override color is set, use it as the color array
		Array arr = colors;
		RenderDataSourceEnum colorSet = colorDataSet;
        IDataMap cmap = colorMap;

		if (colorSet == RenderDataSourceEnum.NONE)	{
			Color c = _overrideLineColor != null ? _overrideLineColor : _overrideColor;
			if( c != null) {
				ArrayColor arrc = new ArrayColor(new Dimensions(1));
				arrc.setValue(0, c);
				arr = arrc;
				colorSet = RenderDataSourceEnum.CELL_SET;
				cmap = null;
			}
		}

		// Override image map area
		ArrayString patchStrA = imageMapStrings;
		RenderDataSourceEnum patchStrDS = imageMapDataSet;
		if (defaultString != null && patchStrDS == RenderDataSourceEnum.NONE) {
			ArrayString asSA = new ArrayString(new Dimensions(1));
			asSA.setValue(0, defaultString);
			patchStrA = asSA;
			patchStrDS = RenderDataSourceEnum.CELL_SET;
		}
        if (_renState._eRenMode == RenderModeEnum.DRAW && drawDropShadows(2)) {
            dropShadowLineStrip(pArray, patchStrDS, patchStrA, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapDataArray);
        }

        if (drawGeometry(2, !computeZFudge)) {
            // This uses the same strip-path choice as the shadow, so the shadow and the strip are
            // always emitted the same way.
            if (_drawsLineStrips && _renState._viewportType == ViewportTypeEnum.VIEWPORT_2D) {
                _transformLineStrip2(pArray, colorSet, arr, cmap, patchStrDS, patchStrA, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapDataArray);
            } else {
                _transformLineStrip(pArray, colorSet, arr, cmap, patchStrDS, patchStrA, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapDataArray);
            }
        }
	}

    /**
     * The DRAW-mode check is not made here, so callers decide when triangle shadows are drawn.
     */
    public void processTriangleDropShadows(ArrayPointFloat3 coords, final RenderDataSourceEnum imageMapDataSet,
			ArrayString patchAsgmtA, final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString cellAttributeImageMapStrings) 
	{
        if (_painter == null && _sorter == null)
            return;

        double saveOpacity = _renState._surfaceOpacity;
        _renState._surfaceOpacity = _renState._dropShadowOpacity;

        Color saveColor = _renState._surfColor;
        _renState._surfColor = _renState._dropShadowColor;

        boolean saveLighting = _renState._surfaceLighting;
        // Lighting is turned off so the shadow is painted as a flat colour. Opacity, colour and
        // lighting are restored after the triangles are transformed.
        _renState._surfaceLighting = false;

        SurfaceAttribute sa = _sorter != null ? _sorter.getSurfaceAttributes() : _painter.getSurfaceAttributes();
        // A stippled surface with its background hidden gets a fully opaque shadow; otherwise the
        // shadow uses the drop-shadow opacity. The stipple index, texture and cull face are
        // carried over from the current attributes.
        double opacity = sa.getStippleIndex() != 0 && !sa.getShowStippleBackground() ?
            1.0 : _renState._dropShadowOpacity;
        SurfaceAttribute sa1 = new SurfaceAttribute(_renState._dropShadowColor, opacity,
                                                    sa.getTexture(), sa.getStippleIndex(), _renState._dropShadowColor,
                                                    sa.getShowStippleBackground(), true, _renState._imageMapArea, _renState._cullFace);
        if (_sorter != null) {
            _sorter.setSurfaceAttributes(sa1);
        } else {
            _painter.setSurfaceAttributes(sa1);
        }
        ArrayPointFloat3 outArray = new ArrayPointFloat3(new Dimensions(coords.getNumValues()));
        generateDropShadowCoordinates(coords, outArray);
        // The colour, normal and thickness inputs are NONE, so the shadow triangles take their
        // colour from the attributes set above.
        _transformTriangles(outArray, RenderDataSourceEnum.NONE, null, RenderDataSourceEnum.NONE, null, null,
                            imageMapDataSet, patchAsgmtA, RenderDataSourceEnum.NONE, null, cellAttributeImageMapDataSet, cellAttributeImageMapStrings);

        _renState._surfaceOpacity = saveOpacity;
        _renState._surfaceLighting = saveLighting;
        _renState._surfColor = saveColor;
        if (_sorter != null) {
            _sorter.setSurfaceAttributes(sa);
        } else {
            _painter.setSurfaceAttributes(sa);
        }
    }

	/**
	 * draws the triangles used to pick text.
	 */
	public void  processTextPickTriangles(ArrayPointFloat3 coords) 
	{
			// The triangles are sent with no colour, normal or image-map data; only their
			// coordinates are used for picking.
			_transformTriangles(coords, RenderDataSourceEnum.NONE, null, RenderDataSourceEnum.NONE, null, null, 		
				RenderDataSourceEnum.NONE, null, RenderDataSourceEnum.NONE, null, RenderDataSourceEnum.NONE, null);
	}
}

/*
 * Rasterizes flat-colored triangles, Bresenham lines with an optional round pen, and filled
 * circular points into an int pixel buffer and an optional int depth buffer, both sized to the
 * window times the supersample factor. setWindow sizes the buffers and records the window origin.
 * startScene resets the scale to the whole window and starts the pixel buffer. startViewport
 * chooses between 2D and depth-tested drawing and may clear depth, and setViewport sets the offset
 * and scale that _convertNDCToDC uses to turn normalized coordinates into device pixels and
 * depths. Two boolean masks, created when first needed and dropped by startScene, startViewport
 * and setWindow, record pixels already blended by a translucent shadow or translucent line.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.renderer.OutputTypeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the window, viewport, attribute and array state handed in through the setters, and offers
 * protected pixel, scanline, triangle, line and point routines for subclasses; every pixel index
 * is row-major in a buffer _windowWidth wide.
 */
public abstract class SoftwarePainterBase extends Painter {

    // Constructor
    public SoftwarePainterBase() {
        // Neither buffer has storage yet; IntPixelBuffer allocates its array only in setSize,
        // which setWindow and a clearing 3D startViewport call when the window area differs from
        // the size they last applied.
        _pixelBuffer = new IntPixelBuffer();
        _depthBuffer = new IntPixelBuffer();
    }

    /**
     * Specifies whether transparent drop shadow pixels should be replaced with their blend with the drop-shadows color,
     * or if only the opaque drop shadow pixels should be replaced with their blend with the drop shadow color before
     * blending with the rest of the primitive. For example, if you assign a blue background, and then draw a white
     * line with a 66% transparent, 20px wide red shadow under it, then when blend flag is set to false (the default),
     * then above the line you will have a blue background with a 20px wide white line on it. Under the line you will
     * have a red line on the blue background with no white in it. Otherwise with this flag set to true, the 20px wide
     * shadow under the line will blend red and blue to get a reddish-purple color, then the white line will blend with
     * the shadow to get a more pink color, and finally you will have a slightly pink line on top of the background.
     */
    public void setBlendTransparentDropShadows(boolean ShadowBlend) {
        // Read by _opaquePixel, _blendDropShadowPixel and both _blendNonShadowPixels overloads;
        // with true those calls neither set nor clear the drop-shadow mask, and every translucent
        // shadow pixel blends each time it is drawn.
        blendTransparentDropShadows = ShadowBlend;
    }

    //	----------------------------------------------------------------------
    //  Implementation of the Painter abstract API methods
    //
    //	*******************************************************
    //	Scene, window and viewport primitive methods
    //	*******************************************************

    public void startScene() {
        // Scale spans the full supersampled window less pixInset, so a window 800 pixels wide
        // gives _xScale 799.9 until setViewport narrows it; setWindow must run first or the 1 by 1
        // defaults are used.
        int swidth = _windowWidth;
        int sheight = _windowHeight;
        _xScale = (float) swidth - pixInset;
        _yScale = (float) sheight - pixInset;
        _xOffset = 0;
        _yOffset = 0;
        // prepare our pixel buffer for rendering
        _pixelBuffer.start();
        // Masks left from the previous scene would mark pixels as already blended and block new
        // translucent pixels, so they are dropped and recreated on first use.
        _dropShadowBuffer = null;
        _transparentLineStencilBuffer = null;
    }

    public void finishScene() {
        // close our pixel & depth buffer(s) for painting
        _pixelBuffer.finish();
        // The depth buffer is finished here although only startViewport starts it, and only for a
        // clearing 3D viewport.
        _depthBuffer.finish();

        _transparentLineStencilBuffer = null;
    }

    public void startViewport(ViewportTypeEnum viewportType, boolean clear) {
        _dropShadowBuffer = null;
        _transparentLineStencilBuffer = null;
        // In a 2D viewport the depth-aware rasterizers skip the depth test and write color
        // directly.
        if (viewportType == ViewportTypeEnum.VIEWPORT_2D) {
            _zBuffer = false;
        } else {
            _zBuffer = true;

            if (clear) {
                // Depth 0 is the farthest value: tests use >=, so any non-negative depth passes
                // against a cleared pixel, and _convertNDCToDC maps normalized z of 1 to about 0
                // and z of -1 to about _zScale.
                int bufSize = _windowWidth * _windowHeight;
                int clearColor = 0x00000000;

                int sceneSize = _windowWidth * _windowHeight;
                // Reallocates only when the area changes; a non-clearing 3D viewport leaves the
                // buffer and its contents as they were.
                if (sceneSize != depthBufferSize) {
                    _depthBuffer.setSize(_windowWidth, _windowHeight); //re-allocate depthbuffer
                    depthBufferSize = sceneSize;
                }
                _depthBuffer.start();
                // Clear the whole depth buffer
                _depthBuffer.putPixels(0, bufSize, clearColor);
            }
        }
    }

    public void setWindow(Viewport rwindow) {
        _window = new Viewport(rwindow);

        // Get the supersampled window dimensions
        _windowWidth = _window.getWidth() * _supersample;
        _windowHeight = _window.getHeight() * _supersample;
        int requestedSize = _windowWidth * _windowHeight;
        // The test compares areas, not shapes: going from 800 by 600 to 600 by 800 keeps the same
        // array, which still fits because indices are y * width + x over the same pixel count.
        if (requestedSize != pixelBufferSize) { //re-allocate pixelbuffer
            _pixelBuffer.setSize(_windowWidth, _windowHeight);
            pixelBufferSize = requestedSize;
        }
        // Set the window origin.
        _windowXOrigin = _window.getOriginX();
        _windowYOrigin = _window.getOriginY();
        // Both masks were sized for the old area, so they are dropped and rebuilt at the new size
        // when next needed.
        _dropShadowBuffer = null;
        _transparentLineStencilBuffer = null;
    }

    /*
     * Do anything required at the beginning of each viewport in the scene. 
     */
    public void setViewport(Viewport rviewport, java.awt.Color bg, java.awt.Color border, double minWidth, int supersample) {

        _currViewport = new Viewport(rviewport);

        /* If we're supersampling, multiply the _offset and _scale params by
         * the supersample factor to allow the user to continue
         * thinking in terms of native screen coordinates.
         */
        _xOffset = _supersample * (rviewport.getOriginX() - _windowXOrigin);
        // Offsets are measured from the window origin and scaled like the buffer, so a viewport at
        // x 120 in a window at x 100 with _supersample 2 starts at device column 40.
        _yOffset = _supersample * (rviewport.getOriginY() - _windowYOrigin);

        // With the same factor a 200 pixel wide viewport gives _xScale 399.9, the device span that
        // normalized x from -1 to 1 covers from _xOffset.
        _xScale = _supersample * rviewport.getWidth() - pixInset;
        _yScale = _supersample * rviewport.getHeight() - pixInset;
    }

    //	*******************************************************
    //	Array state
    //	*******************************************************

    protected void _resetImpl() {
        // Clears the arrays and sources that the array setters fill, returning each source to
        // NONE.
        _colors = null;
        _diffuse = null;
        _specular = null;
        _colorSource = RenderDataSourceEnum.NONE;
        _transparencies = null;
        _transparencySource = RenderDataSourceEnum.NONE;
        _textureIndices = null;
        _lineWidthSource = RenderDataSourceEnum.NONE;
        _lineWidths = null;
        _linePatternSource = RenderDataSourceEnum.NONE;
        _linePatterns = null;
        _pointScaleSource = RenderDataSourceEnum.NONE;
        _pointScales = null;
    }

    /**
     * Delegates to _resetImpl, which a subclass can override to clear further state.
     */
    public void resetArrays() {
        _resetImpl();
    }

    //	*******************************************************
    //	Appearance attribute methods
    //	*******************************************************
    @Override
    public void setColorArrays(Array colors, ArrayColor diffuse, ArrayColor specular, RenderDataSourceEnum colorSource) {
        // Colors arrive as a generic Array and are wrapped in an ArrayColor; diffuse and specular
        // are stored as given.
        _colors = new ArrayColor(colors);
        _diffuse = diffuse;
        _specular = specular;
        _colorSource = colorSource;
    }

    public void setTransparencyArrays(ArrayFloat transparencies, RenderDataSourceEnum transparencySource) {
        _transparencies = transparencies;
        _transparencySource = transparencySource;
    }

    public void setTextureIndexArray(ArrayPointFloat3 textureIndices) {
        _textureIndices = textureIndices;
    }

    public void setTextRotationArray(ArrayFloat rotation, RenderDataSourceEnum textRotationSource) {
        _textRotations = rotation;
        _textRotationSource = textRotationSource;
    }

    public void setLineWidthArray(ArrayFloat lineWidths, RenderDataSourceEnum lineWidthSource) {
        _lineWidths = lineWidths;
        _lineWidthSource = lineWidthSource;
    }

    public void setLinePatternArray(ArrayByte linePatterns, RenderDataSourceEnum linePatternSource) {
        _linePatterns = linePatterns;
        _linePatternSource = linePatternSource;
    }

    public void setPointScaleArray(ArrayDouble pointScales, RenderDataSourceEnum rdse) {
        _pointScales = pointScales;
        _pointScaleSource = rdse;
    }

    public void setPointAttributes(PointAttribute pattr) {
        _pointAttribute = pattr;
    }

    public PointAttribute getPointAttributes() {
        return _pointAttribute;
    }

    public void setLineAttributes(LineAttribute lattr) {
        _lineAttribute = lattr;
        // A translucent line that is not itself a drop shadow gets a cleared stencil, so
        // _blendLinePixel blends each of its pixels at most once even where the line covers a
        // pixel more than once. A null attribute throws here.
        if ((!lattr.getIsDropShadowPrimitive()) && (lattr.getOpacity() < 1.0)) {
            createTransparentLineStencilBuffer();
        }

    }

    /**
     * Allocated once per window area and cleared with Arrays.fill on later calls; setWindow,
     * startScene and startViewport set it to null so the next call allocates at the current size.
     * _blendLinePixel needs this to have run first.
     */
    public void createTransparentLineStencilBuffer() {
        if (_transparentLineStencilBuffer == null) {
            _transparentLineStencilBuffer = new boolean[_windowWidth * _windowHeight];
        } else {
            Arrays.fill(_transparentLineStencilBuffer, false);
        }
    }

    public LineAttribute getLineAttributes() {
        return _lineAttribute;
    }

    public void setSurfaceAttributes(SurfaceAttribute sattr) {
        _surfaceAttribute = sattr;
    }

    public SurfaceAttribute getSurfaceAttributes() {
        return _surfaceAttribute;
    }

    public void setTextAttributes(TextAttribute tattr) {
        _textAttribute = tattr;
    }

    public TextAttribute getTextAttributes() {
        return _textAttribute;
    }

    public void setClippingPlanes(List<PointFloat4> planes) {
        _clippingPlanes = planes;
    }

    /**
     * Replaces the buffer painted into; it is sized to the window at the next setWindow.
     */
    public void setPixelBuffer(IPixelBuffer buffer) {
        // -1 never equals a window area, so the next setWindow always calls setSize on the new
        // buffer.
        _pixelBuffer = buffer;
        pixelBufferSize = -1;
    }

    /**
     * Replaces the depth buffer; it is sized to the window when the next 3D viewport clears it.
     */
    public void setDepthBuffer(IPixelBuffer buffer) {
        // -1 makes the size comparison in a clearing startViewport fail, forcing setSize on the
        // new buffer.
        _depthBuffer = buffer;
        depthBufferSize = -1;
    }

    public void setTextAntialiasingMode(TextAntialiasingModeEnum mode) {
        _textAntialiasingMode = mode;
    }

    public void setUsesFractionalFontMetrics(boolean usesFractionalMetrics) {
        _usesFractionalMetrics = usesFractionalMetrics;
    }

    //		----------------------------------------------------------------------
    //  "Protected" low-level drawing functions common to all the Java renderers
    //

    protected Partials _computePartials(int[] verts, int[] order) {
        // 256 gives the partials 8 fractional bits, matching _depthToFixed, so they can be added
        // straight to fixed-point depths.
        int dzdxfactor = 256, dzdyfactor = 256;

        // dz/dx and dz/dy of the plane through the three vertices, scaled by 256;
        // the determinant is inverted once instead of dividing twice

        int x0 = verts[3 * order[0] + 0], x1 = verts[3 * order[1] + 0], x2 = verts[3 * order[2] + 0];
        int y0 = verts[3 * order[0] + 1], y1 = verts[3 * order[1] + 1], y2 = verts[3 * order[2] + 1];

        int dy1 = y1 - y0;
        int dy2 = y2 - y0;
        int dx1 = x1 - x0;
        int dx2 = x2 - x0;

        // sdelta is twice the signed area of the projected triangle; 0 means the three points are
        // collinear, and null tells the caller to draw nothing.
        int sdelta = dx1 * dy2 - dx2 * dy1;
        if (sdelta == 0) {
            return null;
        }

        float isdelta = 1.0f / (float) sdelta;

        int dz0 = verts[3 * order[0] + 2];
        // Depth deltas are long because depths reach _zScale and their products with pixel deltas
        // can exceed int range.
        long dz1 = verts[3 * order[1] + 2] - dz0;
        long dz2 = verts[3 * order[2] + 2] - dz0;

        // Example: vertices (0,0,0), (10,0,1000), (0,10,0) in that order give sdelta 100, dz/dx =
        // (10*1000 - 0)/100 = 100 depth units per column, stored as 25600, and dz/dy 0. Adding 0.5
        // before the cast rounds non-negative values to nearest.
        int dz1tmp = (int) (isdelta * (dy2 * dz1 - dy1 * dz2) * dzdxfactor + 0.5f);
        int dz2tmp = (int) (-isdelta * (dx2 * dz1 - dx1 * dz2) * dzdyfactor + 0.5f);

        return new Partials(dz1tmp, dz2tmp);
    }

    protected final int _coordToFixed(int coord) {
        // 16.16 fixed point: 3 becomes 196608; only coordinates within plus or minus 32767 fit.
        return (coord << 16);
    }

    protected final int _roundFixedToCoord(int fixedcoord) {
        // Adds one half (32768) before the arithmetic shift, rounding to nearest with ties upward:
        // 1.5 (98304) gives 2 and -1.5 gives -1.
        return ((fixedcoord + 32768) >> 16);
    }

    protected final long _depthToFixed(int c) {
        // Depth gets 8 fractional bits in a long: 1000 becomes 256000.
        return (((long) c) << 8);
    }

    private int fixedToInt(long z0tmp) {
        // Inverse of _depthToFixed with rounding: 256000 and 256127 both give 1000, 256128 gives
        // 1001.
        return (int) ((z0tmp + 128) >> 8);
    }

    protected final int _coordsToIndex(int x, int y) {
        // No bounds check; callers must pass x in 0 to _windowWidth - 1 and y in 0 to
        // _windowHeight - 1, or the index lands in another row or outside the buffer.
        return (y * _windowWidth + x);
    }

    // Orders the vertices by y for scanline rasterization; returns false
    // when no ordering applies (all three y values are equal)
    protected boolean _reorderTri(int verts[], int[] order) {
        // Bit 0 is set when y1 > y0, bit 1 when y2 > y1, bit 2 when y0 > y2; each case lists the
        // vertices from smallest to largest y. The cases assign absolute vertex numbers, so the
        // result is the y order only when order comes in as 0, 1, 2, as both triangle rasterizers
        // pass it. Example: y values 5, 2, 9 give code 2 and order 1, 0, 2.
        int code = 0;
        if (verts[3 * order[1] + 1] > verts[3 * order[0] + 1]) {
            code += 1;
        }
        if (verts[3 * order[2] + 1] > verts[3 * order[1] + 1]) {
            code += 2;
        }
        if (verts[3 * order[0] + 1] > verts[3 * order[2] + 1]) {
            code += 4;
        }

        switch (code) {
            case 3: //012;
                order[0] = 0;
                order[1] = 1;
                order[2] = 2;
                break;
            case 1: //021;
                order[0] = 0;
                order[1] = 2;
                order[2] = 1;
                break;
            case 4: //210;
                order[0] = 2;
                order[1] = 1;
                order[2] = 0;
                break;
            case 6: //120;
                order[0] = 1;
                order[1] = 2;
                order[2] = 0;
                break;

            case 5: //201;
                order[0] = 2;
                order[1] = 0;
                order[2] = 1;
                break;
            case 2: //102;
                order[0] = 1;
                order[1] = 0;
                order[2] = 2;
                break;

            // Code 7 would need y0 < y1 < y2 < y0, so only code 0, all y values equal, reaches
            // here, and order is left unchanged.
            default:
                // all y values are equal
                return false;
        }

        // arbitrarily set the order of equal verticies
        if ((verts[3 * order[0] + 1] == verts[3 * order[1] + 1]) && (verts[3 * order[0] + 0] > verts[3 * order[1] + 0])) {
            // Only the first two entries are tie-broken: with y values 4, 4, 9 and x values 3, 7,
            // 1 the switch gives 1, 0, 2 and the swap makes it 0, 1, 2, putting the smaller x
            // first.
            int tmp = order[0];
            order[0] = order[1];
            order[1] = tmp;
        }
        return true;
    }

    /**
     * Writes without blending; in the default mode it also clears the pixel's drop-shadow mark, so
     * a later translucent shadow pixel there blends once more onto the new color.
     */
    protected final void _opaquePixel(int idx, int value) {
        _pixelBuffer.putPixel(idx, value);
        if (blendTransparentDropShadows == false) {
            if (_dropShadowBuffer != null) {
                _dropShadowBuffer[idx] = false;
            }
        }
    }

    /**
     * In the default mode a pixel blends only if the mask has not marked it, and is then marked,
     * so overlapping translucent shadow pixels change it once until an opaque or non-shadow write
     * clears the mark. The mask is allocated on first use with pixelBufferSize entries. With the
     * flag true every call blends.
     */
    protected final void _blendDropShadowPixel(int idx, float alpha, int value) {
        if (blendTransparentDropShadows == false) // draw partially transparent pixels on top of the opaque ones...
        {
            if ((_dropShadowBuffer == null) || (!_dropShadowBuffer[idx])) // if not previously set...
            {
                int aValue = _pixelBuffer.getPixel(idx);
                _pixelBuffer.putPixel(idx, blendPixelAlpha(alpha, aValue, value));
                if (_dropShadowBuffer == null) {
                    _dropShadowBuffer = new boolean[pixelBufferSize];
                }
                _dropShadowBuffer[idx] = true;
            }
        } else {
            int aValue = _pixelBuffer.getPixel(idx);
            _pixelBuffer.putPixel(idx, blendPixelAlpha(alpha, aValue, value));
        }
    }

    /**
     * Precondition: the stencil must exist, from setLineAttributes with opacity below 1 or from
     * createTransparentLineStencilBuffer, or this throws. A marked pixel is left untouched, so a
     * line blends each pixel once.
     */
    protected final void _blendLinePixel(int idx, float alpha, int value) {
        if (!_transparentLineStencilBuffer[idx]) {
            int aValue = _pixelBuffer.getPixel(idx);
            //We always draw these on top of the other pixels, regardless of blendTransparentDropShadows setting.
            _pixelBuffer.putPixel(idx, blendPixelAlpha(alpha, aValue, value));
            _transparentLineStencilBuffer[idx] = true;
        }
    }

    //ignores the case of transparent line pixels drawn on shadows
    protected final void _blendLineDropShadowPixel(int idx, float alpha, int value) {
        // Behaves like the default-mode branch of _blendDropShadowPixel whatever
        // blendTransparentDropShadows holds, and sizes the mask from the window dimensions.
        if ((_dropShadowBuffer == null) || (!_dropShadowBuffer[idx])) // if not previously set...
        {
            int aValue = _pixelBuffer.getPixel(idx);
            _pixelBuffer.putPixel(idx, blendPixelAlpha(alpha, aValue, value));
            if (_dropShadowBuffer == null) {
                _dropShadowBuffer = new boolean[_windowWidth * _windowHeight];
            }
            _dropShadowBuffer[idx] = true;
        }
    }

    //ONLY tricky thing, is whether you blend these with important shadows or not...
    protected final void _blendNonShadowPixels(int idx, int alpha, int value) {
        // Takes alpha as an integer 0 to 255 and passes it to blendAlphaColor unchanged; the float
        // overload converts first.
        int bgValue = _pixelBuffer.getPixel(idx);
        _pixelBuffer.putPixel(idx, blendAlphaColor(alpha, bgValue, value));
        if (blendTransparentDropShadows == false) {
            if (_dropShadowBuffer != null) {
                _dropShadowBuffer[idx] = false;
            }
        }
    }

    //only tricky thing here too is whether you blend this with important shadows or not...
    protected final void _blendNonShadowPixels(int idx, float alpha, int value) {

        // Same as the int overload after blendPixelAlpha scales alpha; both overloads only clear
        // the drop-shadow mark, never set it.
        int bgValue = _pixelBuffer.getPixel(idx);
        _pixelBuffer.putPixel(idx, blendPixelAlpha(alpha, bgValue, value));
        if (blendTransparentDropShadows == false) {
            if (_dropShadowBuffer != null) {
                _dropShadowBuffer[idx] = false;
            }
        }
    }

    private final int blendPixelAlpha(float alpha, int bgABGR_ValAtIdx, int fgABGR) {
        // Truncates to an integer without clamping: 0.5 gives 127, 1.0 gives 255.
        int a = (int) (alpha * 255.0);
        return blendAlphaColor(a, bgABGR_ValAtIdx, fgABGR);
    }

    private final int blendAlphaColor(int fgA, int bgABGR_ValAtIdx, int fgABGR) {
        // Composites the foreground over the background: the result alpha is fgA plus the share of
        // background alpha the foreground leaves, and b is the background's weight relative to
        // that alpha. Example: fgA 128 over an opaque pixel gives a = 128 + 127 = 255 and b = 127,
        // so pure red over black yields red (255 * 128) >> 8 = 127.
        int bgA = (bgABGR_ValAtIdx & 0xff000000) >>> 24;
        int a = fgA + ((0xff - fgA) * bgA) / 0xff;
        int color;
        // A transparent background contributes nothing, so the foreground color is kept with alpha
        // a, which here equals fgA.
        if (bgA == 0) {
            color = (a << 24) | (fgABGR & 0x00ffffff);
        } else {
            int b = (bgA * (0xff - fgA)) / a;
            // The channel products are shifted with >>> because 0xff0000 times an alpha near 255
            // passes Integer.MAX_VALUE and must be read as unsigned; the mask then keeps only the
            // red byte of the result.
            int r = ((((fgABGR & 0xff0000) * fgA) + ((bgABGR_ValAtIdx & 0xff0000) * b)) >>> 8) & 0xff0000;
            int g = ((((fgABGR & 0xff00) * fgA) + ((bgABGR_ValAtIdx & 0xff00) * b)) >>> 8) & 0xff00;
            int bb = (((fgABGR & 0xff) * fgA) + ((bgABGR_ValAtIdx & 0xff) * b)) >>> 8;
            color = (a << 24) | r | g | bb;
        }
        return color;
    }

    protected void _rasterizeZColorScanline(int left, int right, int row, int zDepth, int colorValue) {
        _rasterizeZColorScanline(left, right, row, zDepth, colorValue, 1.0f);
    }

    protected void _rasterizeZColorScanline(int left, int right, int row, int zDepth, int colorValue, float alpha) {
        // Alpha counts as opaque when Common.isEqual finds it equal to 1.0; opaque spans
        // overwrite, others go through the drop-shadow blend.
        boolean bOpaque = Common.isEqual(alpha, 1.0);
        // Rows outside the window are skipped; the span is clamped to the window columns, both
        // ends inclusive, and is empty when right < 0 or left >= _windowWidth.
        if ((row < 0) || (row >= _windowHeight)) {
            return;
        }
        if ((right >= 0) && (left < _windowWidth)) {
            if (left < 0) {
                left = 0;
            }
            if (right >= _windowWidth) {
                right = _windowWidth - 1;
            }

            int virtBase = row * _windowWidth;
            int virtStart = virtBase + left;
            int virtEnd = virtBase + right;

            for (int idx = virtStart; idx <= virtEnd; idx++) {
                // The span has one constant depth; equal depths pass, so a later span wins, and
                // translucent pixels write depth too, so a farther primitive drawn after them is
                // hidden.
                if (zDepth >= _depthBuffer.getPixel(idx)) {
                    _depthBuffer.putPixel(idx, zDepth);
                    if (bOpaque) {
                        _opaquePixel(idx, colorValue);
                    } else {
                        _blendDropShadowPixel(idx, alpha, colorValue);
                    }
                }
            }
        }
    }

    protected void _rasterizeColorScanline(int left, int right, int row, int colorValue) {
        _rasterizeColorScanline(left, right, row, colorValue, 1.0f);
    }

    protected void _rasterizeColorScanline(int left, int right, int row, int colorValue, float alpha) {
        // Same clipping and blending as the depth version, with no depth read or write.
        boolean bOpaque = Common.isEqual(alpha, 1.0);
        if ((row < 0) || (row >= _windowHeight)) {
            return;
        }

        if ((right >= 0) && (left < _windowWidth)) {
            if (left < 0) {
                left = 0;
            }
            if (right >= _windowWidth) {
                right = _windowWidth - 1;
            }

            int virtBase = row * _windowWidth;
            int virtStart = virtBase + left;
            int virtEnd = virtBase + right;

            for (int idx = virtStart; idx <= virtEnd; idx++) {
                if (bOpaque) {
                    _opaquePixel(idx, colorValue);
                } else {
                    _blendDropShadowPixel(idx, alpha, colorValue);
                }
            }

        }
    }

    //	----------------------------------------------------------------------
    //

    // bits 2-3 of the flags hold the horizontal alignment
    protected TextHorizontalAlignmentEnum _flagToHorizontal(byte tflags) {
        // Example: flags 0x6 give value 4 in bits 2-3, CENTER; a value of 0 or 12 gives LEFT.
        if ((tflags & 0xc) == 4) {
            return TextHorizontalAlignmentEnum.CENTER;
        } else if ((tflags & 0xc) == 8) {
            return TextHorizontalAlignmentEnum.RIGHT;
        }
        return TextHorizontalAlignmentEnum.LEFT;
    }

    // bits 0-1 of the flags hold the vertical alignment
    protected TextVerticalAlignmentEnum _flagToVertical(byte tflags) {
        // Example: flags 0x6 give value 2 in bits 0-1, BASELINE; 0 gives TOP.
        if ((tflags & 3) == 1) {
            return TextVerticalAlignmentEnum.MIDDLE;
        } else if ((tflags & 3) == 2) {
            return TextVerticalAlignmentEnum.BASELINE;
        } else if ((tflags & 3) == 3) {
            return TextVerticalAlignmentEnum.BOTTOM;
        }
        return TextVerticalAlignmentEnum.TOP;
    }

    //	----------------------------------------------------------------------
    //  DC/NDC coordinate conversion functions
    //
    protected final void _convertDCToNDC(PointFloat3 ndc, int x, int y, int z) {
        // Inverse of _convertNDCToDC without its bias: device x equal to _xOffset + 0.5 maps to
        // -1, and y and z are negated since device rows and depths grow the opposite way from
        // normalized y and z.
        ndc.setValues((((float) x - (_xOffset + 0.5f)) / (_xScale * 0.5f) - 1),
                -(((float) y - (_yOffset + 0.5f)) / (_yScale * 0.5f) - 1),
                -(((float) z - 0.5f) / (_zScale * 0.5f) - 1));
    }

    // a small bias is added to x and y before truncating
    protected final void _convertNDCToDC(int coords[], PointFloat3 ndc) {
        // Example with _xOffset 0 and _xScale 99.9: normalized x 0 gives 49.95 + 0.5 plus the
        // bias, truncated to 50; normalized y 1 gives row 0 at the top; normalized z 0 gives depth
        // 4194304, half of _zScale.
        coords[0] = (int) (0.5f * (1.0f + ndc.getX()) * _xScale + _xOffset + 0.5f + 0.05000000074505806);
        coords[1] = (int) (0.5f * (1.0f - ndc.getY()) * _yScale + _yOffset + 0.5f + 0.05000000074505806);
        coords[2] = (int) (0.5f * (1.0f - ndc.getZ()) * _zScale + 0.5f);

    }

    /**
     * Writes x, y, depth triples, so coords needs three entries per input point; each uses the
     * same formulas as the single-point version.
     */
    protected final void _convertNDCToDC(int coords[], PointFloat3 ndcs[]) {
        for (int i = 0; i < ndcs.length; i++) {
            coords[3 * i + 0] = (int) (0.5f * (1.0f + ndcs[i].getX()) * _xScale + _xOffset + 0.5f + 0.05000000074505806);
            coords[3 * i + 1] = (int) (0.5f * (1.0f - ndcs[i].getY()) * _yScale + _yOffset + 0.5f + 0.05000000074505806);
            coords[3 * i + 2] = (int) (0.5f * (1.0f - ndcs[i].getZ()) * _zScale + 0.5f);
        }
    }

    //	----------------------------------------------------------------------
    //  "Protected" high-level drawing functions common to most of the Java renderers
    //
    protected void _rasterizeFlatTriangle(int[] verts, int colorvalue) {
        // Walks the triangle top to bottom in two segments, v0 to v1 and v1 to v2, keeping a left
        // edge A and right edge B in 16.16 fixed point and filling from start up to but not
        // including end on each row; rows y0 to y2 - 1 are drawn. There is no window clipping, so
        // every covered pixel must lie inside the buffer.
        int[] order = new int[3];

        order[0] = 0;
        order[1] = 1;
        order[2] = 2;

        // a triangle whose vertices share one y is rejected below by its zero height
        _reorderTri(verts, order);
        //
        int x0 = verts[3 * order[0] + 0], x1 = verts[3 * order[1] + 0], x2 = verts[3 * order[2] + 0];
        int y0 = verts[3 * order[0] + 1], y1 = verts[3 * order[1] + 1], y2 = verts[3 * order[2] + 1];

        int height = y1 - y0;
        int dxdyAshift = 0, dxdyBshift = 0, dzdxfactor = 0, dzdyfactor = 0, edge1stop = 0, edge2stop = 0;
        int accumA, accumB;
        boolean bFlipped = false;

        // Flat top: after _reorderTri x0 <= x1 on the shared row, so A runs v0 to v2 and B v1 to
        // v2 in one segment; setting y1 to y2 makes the second segment's height 0.
        if (height == 0) {
            bFlipped = false;

            height = y2 - y0;
            if (height == 0) {
                return;
            }

            dxdyAshift = (_coordToFixed(x2 - x0)) / height;
            dxdyBshift = (_coordToFixed(x2 - x1)) / height;

            accumA = _coordToFixed(x0);
            accumB = _coordToFixed(x1);

            y1 = y2;
        } else {
            // Per-row slopes of the short edge v0-v1 and the long edge v0-v2; the smaller slope is
            // the left edge. Example: v0 (10,0), v1 (0,10), v2 (20,20) give -65536 and 32768, so A
            // takes v0-v1 and bFlipped is true.
            int sdxdyAshift = (_coordToFixed(x1 - x0)) / height;
            int sdxdyBshift = (_coordToFixed(x2 - x0)) / (y2 - y0);

            if (sdxdyAshift < sdxdyBshift) {
                bFlipped = true;

                dxdyAshift = sdxdyAshift;
                dxdyBshift = sdxdyBshift;
            } else if (sdxdyAshift == sdxdyBshift) {
                // Equal slopes, to fixed precision, mean v1 lies on the long edge and the triangle
                // has no area.
                return;
            } else {
                bFlipped = false;

                dxdyAshift = sdxdyBshift;
                dxdyBshift = sdxdyAshift;
            }

            accumA = accumB = _coordToFixed(x0);
        }

        // we want to find the midpoint of the pixel subject to fixed precision SHIFT
        accumA += (dxdyAshift >> 1);
        accumB += (dxdyBshift >> 1);
        // in the fixed-point example, all deltaX/deltaY are already fixed-point
        // based, so it's okay to offset the start to the offset of the vertical midpoint
        int base = _roundFixedToCoord(accumA);
        // depthidx walks the pixel buffer, starting at the first pixel of row y0; it advances per
        // pixel and then jumps to the next row's start.
        int depthidx = (y0 * _windowWidth + base);
        int pixelnext = _windowWidth;
        for (int seg = 0; seg < 2; ++seg) {
            for (int cnt = 0; cnt < height; ++cnt) {
                int start = _roundFixedToCoord(accumA);
                int end = _roundFixedToCoord(accumB);

                for (int i = start; i < end; ++i) {
                    _opaquePixel(depthidx, colorvalue);
                    depthidx++;
                }
                accumA += dxdyAshift;
                // Moves from the old right end to the new left start on the next row, which is why
                // accumB steps after this line. Example: span 10 to 15 and next start 9 take the
                // index from row + 15 to next row + 15 - (15 - 9), next row + 9.
                depthidx += pixelnext - (_roundFixedToCoord(accumB) - _roundFixedToCoord(accumA));
                accumB += dxdyBshift;
            }

            //
            height = y2 - y1;

            // Flat bottom: v1 and v2 share a row, so there is no second segment.
            if (height == 0) {
                break;
            }
            // If the short edge was the left one, A restarts on v1-v2 and the index is recomputed
            // from A's new start; otherwise only B changes and the index carries on along the
            // unchanged left edge.
            if (bFlipped) {
                dxdyAshift = (_coordToFixed(x2 - x1)) / height;

                base = (_coordToFixed(x1));
                accumA = base + (dxdyAshift >> 1);
                int r1 = _roundFixedToCoord(accumA);
                depthidx = (y1 * _windowWidth + r1);
            } else {
                dxdyBshift = (_coordToFixed(x2 - x1)) / height;

                accumB = (_coordToFixed(x1)) + (dxdyBshift >> 1);
            }
        }
    }

    public void setComputeZFudge(boolean zFudge) {
        computeZFudge = zFudge;
    }

    /**
     * Lowers fill depth by the steeper per-pixel depth slope plus 256, one whole depth unit, so
     * another primitive at exactly the plane's depth still passes the >= test over it. Example:
     * dz/dx 25600 and dz/dy -3000 give -25856, about 101 units.
     */
    protected int _computeZFudge(int dzdx, int dzdy) {
        if (!computeZFudge) {
            return 0;
        }

        int xslope = dzdx > 0 ? dzdx : -dzdx;
        int yslope = dzdy > 0 ? dzdy : -dzdy;
        return -((xslope > yslope ? xslope : yslope) + 256);
    }

    /**
     * Same two-segment edge walk as _rasterizeFlatTriangle, plus a depth in 8-bit fixed point that
     * steps by dz/dx per pixel and is moved to each new row's start with the partials.
     */
    protected void _rasterizeZFlatTriangle(int[] verts, int colorvalue) {
        int[] order = new int[3];

        order[0] = 0;
        order[1] = 1;
        order[2] = 2;

        // a triangle whose vertices share one y is rejected below by its zero height
        _reorderTri(verts, order);

        int x0 = verts[3 * order[0] + 0], x1 = verts[3 * order[1] + 0], x2 = verts[3 * order[2] + 0];
        int y0 = verts[3 * order[0] + 1], y1 = verts[3 * order[1] + 1], y2 = verts[3 * order[2] + 1];

        int height = y1 - y0;
        int dxdyAshift = 0, dxdyBshift = 0, dzdxfactor = 0, dzdyfactor = 0, edge1stop = 0, edge2stop = 0;
        int accumA, accumB;
        boolean bFlipped = false;

        if (height == 0) {
            bFlipped = false;

            height = y2 - y0;
            if (height == 0) {
                return;
            }

            dxdyAshift = (_coordToFixed(x2 - x0)) / height;
            dxdyBshift = (_coordToFixed(x2 - x1)) / height;

            accumA = _coordToFixed(x0);
            accumB = _coordToFixed(x1);

            y1 = y2;
        } else {
            int sdxdyAshift = (_coordToFixed(x1 - x0)) / height;
            int sdxdyBshift = (_coordToFixed(x2 - x0)) / (y2 - y0);

            if (sdxdyAshift < sdxdyBshift) {
                bFlipped = true;

                dxdyAshift = sdxdyAshift;
                dxdyBshift = sdxdyBshift;
            } else if (sdxdyAshift == sdxdyBshift) {
                return;
            } else {
                bFlipped = false;

                dxdyAshift = sdxdyBshift;
                dxdyBshift = sdxdyAshift;
            }

            accumA = accumB = _coordToFixed(x0);
        }

        // we want to find the midpoint of the pixel subject to fixed precision SHIFT
        accumA += (dxdyAshift >> 1);
        accumB += (dxdyBshift >> 1);
        // in the fixed-point example, all deltaX/deltaY are already fixed-point
        // based, so it's okay to offset the start to the offset of the vertical midpoint
        int base = _roundFixedToCoord(accumA);
        int depthidx = (y0 * _windowWidth + base);
        int pixelnext = _windowWidth;
        // r0 is how many columns the first pixel lies from v0, used to carry v0's depth along x to
        // that pixel.
        int r0 = base - x0;

        // Uses the reordered vertices, so the partials refer to the same v0 that fz0 starts from.
        Partials partials = _computePartials(verts, order);

        // double-check for colinearness and other signs of trouble in the math
        if (partials == null) {
            return;
        }
        // compute z's (depth) for each point
        long fz0 = _depthToFixed(verts[3 * order[0] + 2]);
        // Starts from v0's depth and adds half a row and half a column of slope to sample pixel
        // centers, r0 columns of slope, and the fudge. Example: depth 0, dz/dx 25600, dz/dy 0, r0
        // 0 gives 12800 - 25856 = -13056, depth -51 after rounding.
        fz0 += (partials._dzdy >> 1) + r0 * (partials._dzdx) + (partials._dzdx >> 1) + _computeZFudge(partials._dzdx, partials._dzdy);

        // keep track of the left and right extrema
        int minCol = 1000000;
        int maxCol = -1000000;

        for (int seg = 0; seg < 2; ++seg) {
            for (int cnt = 0; cnt < height; ++cnt) {
                int start = _roundFixedToCoord(accumA);
                int end = _roundFixedToCoord(accumB);

                if (start < minCol) {
                    minCol = start;
                }
                if (end > maxCol) {
                    maxCol = end;
                }

                for (int i = start; i < end; ++i) {
                    if (!_zBuffer) {
                        _opaquePixel(depthidx, colorvalue);
                    } else {
                        // Rounds the running fixed depth to the integer stored in the depth
                        // buffer.
                        int z0tmp = fixedToInt(fz0);
                        if (z0tmp >= _depthBuffer.getPixel(depthidx)) {
                            _depthBuffer.putPixel(depthidx, z0tmp);
                            _opaquePixel(depthidx, colorvalue);
                        }
                    }
                    depthidx++;
                    fz0 += partials._dzdx;
                }
                accumA += dxdyAshift;
                // ll is the old right end minus the new left start; the depth moved along x with
                // the index, so subtracting ll * dz/dx and adding dz/dy leaves fz0 at the next
                // row's first pixel.
                int ll = _roundFixedToCoord(accumB) - _roundFixedToCoord(accumA);
                depthidx += pixelnext - ll;
                accumB += dxdyBshift;

                fz0 += partials._dzdy - ll * partials._dzdx;

            }

            //
            height = y2 - y1;

            if (height == 0) {
                break;
            }
            // The left edge restarts on v1-v2, so index and depth are rebuilt from v1's position
            // and depth with the same centering and fudge; in the other branch both carry on.
            if (bFlipped) {
                dxdyAshift = (_coordToFixed(x2 - x1)) / height;
                accumA = (_coordToFixed(x1)) + (dxdyAshift >> 1);

                // we need to also know the depth for the left side of the triangle
                int r1 = _roundFixedToCoord(accumA);
                int r2 = r1 - x1;
                depthidx = (y1 * _windowWidth + r1);
                fz0 = _depthToFixed(verts[3 * order[1] + 2]);
                fz0 += (partials._dzdy >> 1) + r2 * (partials._dzdx) + (partials._dzdx >> 1) + _computeZFudge(partials._dzdx, partials._dzdy);
            } else {
                dxdyBshift = (_coordToFixed(x2 - x1)) / height;
                accumB = (_coordToFixed(x1)) + (dxdyBshift >> 1);
            }
        }
    }

    // Bresenham line; for widths of two or more a circular pen is stamped at each step
    protected void _rasterizeBasicLine(int verts[], int colorvalue, double lineWidth) {
        // verts holds two x, y, z triples; the deltas are vertex 0 minus vertex 1.
        int deltaP = verts[0] - verts[3];
        int deltaQ = verts[1] - verts[4];
        // degenerate cases, everyone
        if (deltaP == 0 && deltaQ == 0) {
            return;
        }

        // Each axis starts from the vertex with the smaller coordinate, vertex 1 unless vertex 0's
        // is smaller; the Reversed flags record when vertex 0 was picked.
        int xStartVertex = 1;
        boolean xReversed = false;
        if (deltaP < 0) {
            xStartVertex = 0;
            deltaP = -deltaP;
            xReversed = true;
        }

        int yStartVertex = 1;
        boolean yReversed = false;
        if (deltaQ < 0) {
            yStartVertex = 0;
            deltaQ = -deltaQ;
            yReversed = true;
        }

        int startVertex;
        int majorLength;
        int xMajor;
        // Ties go to the y-major branch, so a 45-degree line steps along y.
        if (deltaQ < deltaP) {
            startVertex = xStartVertex;
            xMajor = 1;
            // After the XOR, yReversed is true when y falls as the walk moves to larger x, so
            // rowStep goes up a row.
            yReversed ^= xReversed;
            majorLength = deltaP;

            // horizontal line; none is drawn on row 0
            if (deltaQ == 0) {
                // With deltaQ 0 and yReversed forced there is no pre-step back, and the first
                // error test (error starts at 0) moves one row up, so the line is drawn on row y -
                // 1; row 0 would put it on row -1.
                yReversed = true;
                if (verts[1] == 0) {
                    return;
                }
            }
        } else {
            startVertex = yStartVertex;
            xMajor = 0;
            xReversed ^= yReversed;
            majorLength = deltaQ;

            // vertical line; none is drawn on column 0
            if (deltaP == 0) {
                // Likewise a vertical line is drawn on column x - 1, since the forced xReversed
                // skips the pre-step and the first error test moves one column left.
                xReversed = true;
                if (verts[0] == 0) {
                    return;
                }
            }
        }
        int endVertex = 1 - startVertex;

        DepthValue zval = null;
        DepthIncrement dincval = null;
        // Depth steps linearly along the major axis: from 1000 to 2000 over 100 steps the
        // increment is 10 units, 2560 in fixed point.
        if (_zBuffer) {
            zval = new DepthValue(verts[3 * startVertex + 2]);
            dincval = new DepthIncrement(verts[3 * endVertex + 2], verts[3 * startVertex + 2], majorLength);
        }

        int x = verts[3 * startVertex + 0];
        int y = verts[3 * startVertex + 1];
        // The single-pixel path indexes without clipping, so thin lines must lie inside the
        // window; only the pen path clips.
        int pixelIndex = y * _windowWidth + x;
        int twoDeltaQ = deltaQ << 1;
        int twoDeltaP = deltaP << 1;

        Pen pen = null;
        // Radius is half the width, truncated: widths below 2 draw single pixels, width 5 gives
        // radius 2 and a 5 by 5 pen.
        int penRadius = (int) (lineWidth / 2.0);
        if (penRadius > 0) {
            pen = new Pen(penRadius);
        }

        if (xMajor != 0) {
            // error starts at deltaQ, which is never negative, so the first step always moves once
            // along the minor axis; the forward case pre-steps one row back so that move returns
            // to the start row.
            int error = deltaQ;
            int rowStep;
            int yStep;
            if (yReversed) {
                rowStep = -_windowWidth;
                yStep = -1;
            } else {
                rowStep = _windowWidth;
                yStep = 1;
                pixelIndex -= rowStep;
                y--;
            }
            // Each of the deltaP steps draws at the current position, then moves one column right
            // and adds 2 * deltaQ to the error; a minor step subtracts 2 * deltaP.
            for (int step = 0; step < deltaP; step++) {
                if (error >= 0) {
                    pixelIndex += rowStep;
                    y += yStep;
                    error -= twoDeltaP;
                    if (pen != null) {
                        pen.yStep(yReversed);
                    }
                }
                if (pen != null) {
                    int numScans = pen.getNumScans();
                    // clip the pen to the window
                    int firstRow = 0;
                    int lastRow = numScans - 1;
                    // Pen row r covers device row y + r - penRadius; rows and columns outside the
                    // window are trimmed. Example: radius 2 at y 1 starts at pen row 1, device row
                    // 0.
                    if (y + firstRow - penRadius < 0) {
                        firstRow = penRadius - y;
                    }
                    if (y + lastRow - penRadius >= _windowHeight) {
                        lastRow = _windowHeight + penRadius - y - 1;
                    }
                    int firstCol = 0;
                    int lastCol = numScans - 1;
                    if (x + firstCol - penRadius < 0) {
                        firstCol = penRadius - x;
                    }
                    if (x + lastCol - penRadius >= _windowWidth) {
                        lastCol = _windowWidth + penRadius - x - 1;
                    }
                    // Index of the first kept pen cell, offset from the center pixel by the
                    // trimmed rows and columns.
                    int rowIndex = pixelIndex + (firstRow - penRadius) * _windowWidth + (firstCol - penRadius);
                    for (int row = firstRow; row <= lastRow; row++) {
                        int idx = rowIndex;
                        for (int col = firstCol; col <= lastCol; col++) {
                            if (pen.isPenPixelSet(row, col)) {
                                if (zval == null) {
                                    _opaquePixel(idx, colorvalue);
                                } else {
                                    int zvi = zval.toInt();
                                    if (zvi >= _depthBuffer.getPixel(idx)) {
                                        _depthBuffer.putPixel(idx, zvi);
                                        _opaquePixel(idx, colorvalue);
                                    }
                                }
                            }
                            idx++;
                        }
                        rowIndex += _windowWidth;
                    }
                } else if (zval == null) {
                    _opaquePixel(pixelIndex, colorvalue);
                } else {
                    int zvi = zval.toInt();
                    if (zvi >= _depthBuffer.getPixel(pixelIndex)) {
                        _depthBuffer.putPixel(pixelIndex, zvi);
                        _opaquePixel(pixelIndex, colorvalue);
                    }
                }
                pixelIndex++;
                x++;
                error += twoDeltaQ;
                if (zval != null) {
                    zval.addIncrement(dincval);
                }
                if (pen != null) {
                    pen.xStep(xReversed);
                }
            }
        } else {
            // Mirror of the x-major walk with the axes swapped: rows always advance downward
            // because the start is the smaller y, and x moves by xStep when the error allows.
            int error = deltaP;
            int rowStep = _windowWidth;
            int yStep = 1;
            int xStep;
            if (xReversed) {
                xStep = -1;
            } else {
                xStep = 1;
                pixelIndex--;
                x--;
            }
            for (int step = 0; step < deltaQ; step++) {
                if (error >= 0) {
                    pixelIndex += xStep;
                    x += xStep;
                    error -= twoDeltaQ;
                    if (pen != null) {
                        pen.xStep(xReversed);
                    }
                }
                if (pen != null) {
                    int numScans = pen.getNumScans();
                    // clip the pen to the window
                    int firstRow = 0;
                    int lastRow = numScans - 1;
                    if (y + firstRow - penRadius < 0) {
                        firstRow = penRadius - y;
                    }
                    if (y + lastRow - penRadius >= _windowHeight) {
                        lastRow = _windowHeight + penRadius - y - 1;
                    }
                    int firstCol = 0;
                    int lastCol = numScans - 1;
                    if (x + firstCol - penRadius < 0) {
                        firstCol = penRadius - x;
                    }
                    if (x + lastCol - penRadius >= _windowWidth) {
                        lastCol = _windowWidth + penRadius - x - 1;
                    }
                    int rowIndex = pixelIndex + (firstRow - penRadius) * _windowWidth + (firstCol - penRadius);
                    for (int row = firstRow; row <= lastRow; row++) {
                        int idx = rowIndex;
                        for (int col = firstCol; col <= lastCol; col++) {
                            if (pen.isPenPixelSet(row, col)) {
                                if (zval == null) {
                                    _opaquePixel(idx, colorvalue);
                                } else {
                                    int zvi = zval.toInt();
                                    if (zvi >= _depthBuffer.getPixel(idx)) {
                                        _depthBuffer.putPixel(idx, zvi);
                                        _opaquePixel(idx, colorvalue);
                                    }
                                }
                            }
                            idx++;
                        }
                        rowIndex += _windowWidth;
                    }
                } else if (zval == null) {
                    _opaquePixel(pixelIndex, colorvalue);
                } else {
                    int zvi = zval.toInt();
                    if (zvi >= _depthBuffer.getPixel(pixelIndex)) {
                        _depthBuffer.putPixel(pixelIndex, zvi);
                        _opaquePixel(pixelIndex, colorvalue);
                    }
                }
                pixelIndex += rowStep;
                y += yStep;
                error += twoDeltaP;
                if (zval != null) {
                    zval.addIncrement(dincval);
                }
                if (pen != null) {
                    pen.yStep(yReversed);
                }
            }
        }
    }

    /**
     * Opaque point; pix is the depth used by the depth test.
     */
    protected void _rasterizeBasicPoint(int x, int y, int pix, int color, int radiusinpixels) {
        _rasterizeBasicPoint(x, y, pix, color, radiusinpixels, 1.0d);
    }

    protected void _rasterizeBasicPoint(int x, int y, int pix, int color, int radiusinpixels, double alphavalue) {
        // Fills a circle by walking the midpoint circle boundary from the top (dx 0, dy radius)
        // down to dy 0, filling rows y - dy and y + dy from x - dx to x + dx at each step. Radius
        // 0 draws one pixel; radius 1 draws x - 1 to x + 1 on the center row plus single pixels
        // above and below.
        int xorig = x, radius = radiusinpixels, error = 2 * (1 - radius);
        int dx = 0, dy = radius;
        float alpha = (float) alphavalue;
        // Alpha is clamped to 0..1 so the blend weights stay in range.
        if (alpha < 0.0f) {
            alpha = 0.0f;
        } else if (alpha > 1.0f) {
            alpha = 1.0f;
        }

        while (dy >= 0) {
            if (_zBuffer) {
                _rasterizeZColorScanline(xorig - dx, xorig + dx, y - dy, pix, color, alpha);
                if (dy != 0) // the centre row is drawn only once
                {
                    _rasterizeZColorScanline(xorig - dx, xorig + dx, y + dy, pix, color, alpha);
                }
            } else {
                _rasterizeColorScanline(xorig - dx, xorig + dx, y - dy, color, alpha);
                if (dy != 0) // the centre row is drawn only once
                {
                    _rasterizeColorScanline(xorig - dx, xorig + dx, y + dy, color, alpha);
                }
            }

            // When dx grows with dy unchanged the same rows are drawn again wider; with a
            // translucent color in the default mode the drop-shadow mask keeps those pixels from
            // blending twice.
            if (error < 0) {
                if ((2 * error) + (2 * dy) - 1 <= 0) {
                    dx++;
                    error += (2 * dx) + 1;
                } else {
                    dx++;
                    dy--;
                    error += (2 * dx) - 2 * dy + 2;
                }
            } else if (error > 0) {
                if ((2 * error) - (2 * dx) - 1 <= 0) {
                    dx++;
                    dy--;
                    error += (2 * dx) - 2 * dy + 2;
                } else {
                    dy--;
                    error += 1 - (2 * dy);
                }
            } else {
                dx++;
                dy--;
                error += (2 * dx) - 2 * dy + 2;
            }
        }
    }

    // ----------------------------------------------------------------------------
    protected PointAttribute _pointAttribute;
    protected LineAttribute _lineAttribute;
    protected SurfaceAttribute _surfaceAttribute;
    protected TextAttribute _textAttribute;

    /**
     * A 16.16 fixed-point screen position; toIndex rounds both coordinates and turns them into a
     * row-major index for the given width.
     */
    protected static class PositionValue {
        public int _x; // 16.16 fixed point
        public int _y;

        public PositionValue(float x, float y) {
            // Scales by 65536 and adds 0.5 before the cast, which rounds non-negative values to
            // nearest; negative ones truncate toward zero after the add. Example: x 2.25 becomes
            // 147456.
            _x = (int) (x * (1.0f * (1 << 16)) + 0.5f);
            _y = (int) (y * (1.0f * (1 << 16)) + 0.5f);
        }

        public void add(PositionIncrement inc) {
            _x += inc._dx;
            _y += inc._dy;
        }

        public int toIndex(int _windowWidth) {
            // Rounds with the same half-unit rule as _roundFixedToCoord: _x 147456 gives column 2.
            int x = (_x + 32768) >> 16;
            int y = (_y + 32768) >> 16;
            return y * _windowWidth + x;
        }
    }

    /**
     * Per-step position deltas in the same 16.16 form, added by PositionValue.add.
     */
    protected static class PositionIncrement {
        public int _dx;
        public int _dy;

        public PositionIncrement(float dx, float dy) {
            _dx = (int) (dx * (1 << 16) + 0.5f);
            _dy = (int) (dy * (1 << 16) + 0.5f);
        }
    }

    /**
     * A depth with 8 fractional bits held in a long, stepped by DepthIncrement and read back
     * rounded by toInt, as the line rasterizer does per pixel.
     */
    private static class DepthValue {
        public long _z;

        /**
         * Example: depth 1000 becomes 256000.
         */
        public DepthValue(float z) {
            float x = z * 256.0f + 0.5f;
            _z = (long) x;
        }

        private final void addIncrement(DepthIncrement depthIncrement) {
            _z += depthIncrement._dz;
        }

        /**
         * Example: 256000 + 128 shifted right 8 gives 1000.
         */
        private final int toInt() {
            return ((int) ((_z + 128) >> 8));
        }
    }

    /**
     * A per-step depth change in the same 8-bit fixed point, kept as an int.
     */
    protected static class DepthIncrement {
        public int _dz;

        public DepthIncrement(float dz) {
            float x = dz * 256.0f + 0.5f;
            _dz = (int) x;
        }

        /**
         * Change per step from z2 to z1 over dvert steps; a dvert of 0 gives an infinite or NaN
         * float, which Java's cast turns into an int limit or 0.
         */
        public DepthIncrement(float z1, float z2, float dvert) {
            float x = (z1 - z2) / dvert * 256.0f + 0.5f;
            _dz = (int) x;
        }

        public DepthIncrement() {
            _dz = 0;
        }

        /**
         * Replaces the increment with a new per-step depth.
         */
        public void set(float z) {
            _dz = (int) (z * 256.0f + 0.5f);
        }
    }

    /**
     * Color channels 0-255 stored with 12 fractional bits, so a per-pixel increment can carry
     * fractional steps.
     */
    protected static class ColorValue {
        public int _r; // 12-bit fixed point
        public int _g;
        public int _b;
        public int _a;

        public ColorValue(Color color) {
            // Example: red 200 becomes 819200.
            _r = (color.getRed() << 12);
            _g = (color.getGreen() << 12);
            _b = (color.getBlue() << 12);
            _a = (color.getAlpha() << 12);
        }

        public final void set(Color color) {
            _r = (color.getRed() << 12);
            _g = (color.getGreen() << 12);
            _b = (color.getBlue() << 12);
            _a = (color.getAlpha() << 12);
        }

        public final void add(ColorIncrement cinc) {
            _r += cinc._dr;
            _g += cinc._dg;
            _b += cinc._db;
            _a += cinc._da;
        }

        /**
         * Adds num increments at once; each sum is formed in float and cast back to int,
         * truncating toward zero.
         */
        public final void addTimes(ColorIncrement cinc, float num) {
            _r += (cinc._dr * num);
            _g += (cinc._dg * num);
            _b += (cinc._db * num);
            _a += (cinc._da * num);
        }

        public final int toPixel() {
            // Adds 2048, half a unit, before shifting to round: 411648 (100.5) becomes 101. The
            // mask keeps the low 8 bits. Packs alpha 255, red, green and blue from high byte to
            // low.
            int r = ((_r + 2048) >> 12) & 0xff;
            int g = ((_g + 2048) >> 12) & 0xff;
            int b = ((_b + 2048) >> 12) & 0xff;

            // alpha is ignored here; the pixel is always opaque
            return (255 << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
        }

        public final int toAlpha() {
            // Alpha rounded the same way, returned alone as 0..255.
            int a = ((_a + 2048) >> 12) & 0xff;
            return a;
        }
    }

    /**
     * Per-step color changes in the 12-bit fixed point of ColorValue.
     */
    protected static class ColorIncrement {
        public int _dr;
        public int _dg;
        public int _db;
        public int _da;

        public ColorIncrement(Color color1, Color color2, float dvert) {
            // Step is (color1 - color2) / dvert per channel: red 200 against 100 over 50 steps
            // gives 2 per step, 8192 in fixed point.
            float x1 = 1.0f / dvert;
            float r1 = (float) (color1.getRed() - color2.getRed()) * x1;
            float g1 = (float) (color1.getGreen() - color2.getGreen()) * x1;
            float b1 = (float) (color1.getBlue() - color2.getBlue()) * x1;
            float a1 = (float) (color1.getAlpha() - color2.getAlpha()) * x1;
            this._dr = (int) (r1 * (1.0f * (1 << 12)) + 0.5f);
            this._dg = (int) (g1 * (1.0f * (1 << 12)) + 0.5f);
            this._db = (int) (b1 * (1.0f * (1 << 12)) + 0.5f);
            this._da = (int) (a1 * (1.0f * (1 << 12)) + 0.5f);
        }

        public ColorIncrement() {
            _dr = 0;
            _dg = 0;
            _db = 0;
            _da = 0;
        }

        /**
         * Leaves _da unchanged; the four-argument set also fills it.
         */
        public final void set(float dr, float dg, float db) {
            this._dr = (int) (dr * (1.0f * (1 << 12)) + 0.5f);
            this._dg = (int) (dg * (1.0f * (1 << 12)) + 0.5f);
            this._db = (int) (db * (1.0f * (1 << 12)) + 0.5f);
        }

        public final void set(float dr, float dg, float db, float da) {
            set(dr, dg, db);
            this._da = (int) (da * (1.0f * (1 << 12)) + 0.5f);
        }
    }

    /**
     * Depth and color slopes per pixel in x and per row in y; _computePartials fills only the two
     * depth slopes, in 8-bit fixed point, leaving the color ones 0.
     */
    protected static class Partials {
        public int _dzdx;
        public int _dzdy;
        public int _drdx;
        public int _drdy;
        public int _dgdx;
        public int _dgdy;
        public int _dbdx;
        public int _dbdy;

        public Partials(int dzdx, int dzdy) {
            _dzdx = dzdx;
            _dzdy = dzdy;
        }

        public Partials(int dzdx, int dzdy, int drdx, int drdy, int dgdx, int dgdy, int dbdx, int dbdy) {
            _dzdx = dzdx;
            _dzdy = dzdy;
            _drdx = drdx;
            _drdy = drdy;
            _dgdx = dgdx;
            _dgdy = dgdy;
            _dbdx = dbdx;
            _dbdy = dbdy;
        }
    }

    /**
     * A square stamp of side 2r + 1 holding a filled circle, plus a mask of the same size; a cell
     * is drawn when shape is set and mask is clear.
     */
    private static class Pen {
        int size;
        boolean[][] shape;
        boolean[][] clipMask;

        public Pen(int penRadius) {
            // Radius 2 gives a 5 by 5 stamp, the numScans the line loops iterate over.
            size = 2 * penRadius + 1;

            shape = new boolean[size][];
            clipMask = new boolean[size][];

            for (int i = 0; i < shape.length; i++) {
                shape[i] = new boolean[size];
                clipMask[i] = new boolean[size];
            }
            // Fills the shape once; the stamp is not rebuilt as the line advances.
            fillCircle(penRadius);
        }

        //Walk Pen shape one pixel on the x-axis
        public void xStep(boolean axisReversed) {
            // Shifts every mask row one column toward index 0, or toward the end when reversed,
            // and clears the column vacated at the far side.
            if (!axisReversed) // shift clipMask left
            {
                for (int i = 0; i < shape.length; i++) {
                    for (int j = 0; j < shape[i].length - 1; j++) {
                        clipMask[i][j] = clipMask[i][j + 1];
                    }
                    clipMask[i][shape.length - 1] = false;
                }
            } else //shift clipMask right
            {
                for (int i = 0; i < shape.length; i++) {
                    for (int j = shape[i].length - 1; j > 0; j--) {
                        clipMask[i][j] = clipMask[i][j - 1];
                    }
                    clipMask[i][0] = false;
                }
            }
        }

        /**
         * Shifts the mask rows one row toward index 0, or toward the end when reversed, and clears
         * the vacated row.
         */
        public void yStep(boolean axisReversed) //walk pen along the y-axis by one row
        {
            if (!axisReversed) //shift clipMask up
            {
                for (int i = 0; i < shape.length - 1; i++) {
                    for (int j = 0; j < shape[i].length; j++) {
                        clipMask[i][j] = clipMask[i + 1][j];
                    }
                }
                for (int i = 0; i < shape.length; i++) {
                    clipMask[shape.length - 1][i] = false;
                }
            } else // shift clipMask down
            {
                for (int i = shape.length - 1; i > 0; i--) {
                    for (int j = 0; j < shape[i].length; j++) {
                        clipMask[i][j] = clipMask[i - 1][j];
                    }
                }
                for (int i = 0; i < shape.length; i++) {
                    clipMask[0][i] = false;
                }
            }
        }

        public int getNumScans() {
            return size;
        }

        /**
         * Uses non-short-circuit & on booleans; the result is the same as with &&.
         */
        private final boolean isPenPixelSet(int i, int j) {
            return (shape[i][j] & !clipMask[i][j]);
        }

        // fills the pen shape with a circle of radius r, the same way points are drawn
        private void fillCircle(int r) {
            // Same midpoint walk as _rasterizeBasicPoint with the center at (r, r), so rows r - dy
            // and r + dy of the stamp are set from column r - dx to r + dx.
            int error = 2 * (1 - r);
            int dx = 0, dy = r;

            while (dy >= 0) {
                // Row spans are inclusive, r - dx up to r + dx.
                for (int xs = r - dx; xs <= r + dx; ++xs) {
                    shape[r - dy][xs] = true;
                    if (dy != 0) // the centre row is filled only once
                    {
                        shape[r + dy][xs] = true;
                    }
                }
                if (error < 0) {
                    if ((2 * error) + (2 * dy) - 1 <= 0) {
                        dx++;
                        error += (2 * dx) + 1;
                    } else {
                        dx++;
                        dy--;
                        error += (2 * dx) - 2 * dy + 2;
                    }
                } else if (error > 0) {
                    if ((2 * error) - (2 * dx) - 1 <= 0) {
                        dx++;
                        dy--;
                        error += (2 * dx) - 2 * dy + 2;
                    } else {
                        dy--;
                        error += 1 - (2 * dy);
                    }

                } else {
                    dx++;
                    dy--;
                    error += (2 * dx) - 2 * dy + 2;
                }
            }
        }
    }

    //	----------------------------------------------------------------------
    //	Members
    //

    protected ArrayColor _colors;
    protected ArrayColor _diffuse;
    protected ArrayColor _specular;
    /**
     * Stays NONE after _resetImpl until setColorArrays supplies a source.
     */
    protected RenderDataSourceEnum _colorSource;
    protected ArrayFloat _transparencies;
    protected RenderDataSourceEnum _transparencySource;
    protected ArrayPointFloat3 _textureIndices;
    protected ArrayFloat _textRotations;
    protected RenderDataSourceEnum _textRotationSource;
    protected BillboardTextSizeModeEnum _billboardTextSizeMode;
    protected ArrayFloat _lineWidths;
    protected RenderDataSourceEnum _lineWidthSource;
    protected ArrayByte _linePatterns;
    protected RenderDataSourceEnum _linePatternSource;
    protected ArrayDouble _pointScales;
    protected RenderDataSourceEnum _pointScaleSource;

    /**
     * _zScale is 2^23, the depth range of _convertNDCToDC; shifted left by 8 such depths reach
     * 2^31, past int range, so fixed-point depths are longs.
     */
    protected float _zScale = (float) (1 << 23);
    /**
     * Set by startScene for the whole window and by setViewport for the current viewport, both in
     * supersampled pixels, the scales less pixInset.
     */
    protected float _xScale, _yScale;
    protected float _xOffset, _yOffset;

    protected Viewport _window;
    /**
     * Stay 1 until setWindow; they are the supersampled window sizes and the width is the buffer
     * stride.
     */
    protected int _windowWidth = 1, _windowHeight = 1;
    protected Viewport _currViewport;
    protected int _windowXOrigin, _windowYOrigin;
    /**
     * True for 3D viewports; selects the depth-tested paths.
     */
    protected boolean _zBuffer;

    /**
     * Areas last passed to setSize; -1 after a buffer is replaced, which makes the next size check
     * call setSize. pixelBufferSize also sizes the drop-shadow mask.
     */
    private int pixelBufferSize = 0;
    private int depthBufferSize = 0;
    /**
     * One entry per pixel; true marks a pixel already blended by a translucent shadow. Null until
     * first needed, and reset to null by startScene, startViewport and setWindow.
     */
    protected boolean[] _dropShadowBuffer;
    /**
     * One entry per pixel; true marks a pixel already blended by the current translucent line.
     * Made by createTransparentLineStencilBuffer and reset to null by startScene, finishScene,
     * startViewport and setWindow.
     */
    protected boolean[] _transparentLineStencilBuffer;

    protected IPixelBuffer _pixelBuffer;
    protected IPixelBuffer _depthBuffer;

    // inset subtracted from the window and viewport sizes when computing the scale
    private static final float pixInset = 0.1f;

    // factor to super sample the raster at
    protected int _supersample = 1;
    // lines thinner than this width will be super sampled
    protected double _superSampleMinLineWidth = 1.0 + 1.0 / 3.0;

    //	----------------------------------------------------------------------
    //	more members
    protected OutputTypeEnum _outputType;

    /**
     * On by default; _computeZFudge returns 0 when off.
     */
    private boolean computeZFudge = true;

    protected List<PointFloat4> _clippingPlanes = null;
    /**
     * False by default, selecting the once-per-pixel shadow blend the setter describes.
     */
    private boolean blendTransparentDropShadows = false;

    protected TextAntialiasingModeEnum _textAntialiasingMode;
    protected boolean _usesFractionalMetrics = false;

    /**
     * Stores pixels as a plain int array indexed row-major; start and finish do nothing, so
     * contents persist until overwritten or reallocated.
     */
    protected static final class IntPixelBuffer implements IPixelBuffer, IOutputPixelBuffer {
        private int[] pixels;

        public final void setSize(int sizeX, int sizeY) {
            int requestedSize = sizeX * sizeY;
            // Allocates only when the length changes; a new array is zero-filled, while a
            // same-length request keeps the old contents.
            if ((pixels == null) || (pixels.length != requestedSize)) {
                pixels = new int[requestedSize];
            }
        }

        public final void start() { //from IPixelBuffer
            //do nothing
        }

        public final void finish() { //from IPixelBuffer
            //do nothing
        }

        public final void putPixel(int n, int val) //from IPixelBuffer
        {
            pixels[n] = val;
        }

        public final void putPixels(int startPos, int count, int val) {
            // Fills startPos up to startPos + count - 1, bounded only by the array itself.
            for (int i = startPos; i < startPos + count; i++) {
                pixels[i] = val;
            }
        }

        public final int getPixel(int n) //from IPixelBuffer
        {
            return pixels[n];
        }

        //Direct
        public int[] getUnCompressedPixels() {
            // Returns the backing array itself, so writes through it show in the buffer.
            return pixels;
        }

        public PixelBufferTypeEnum getBufferType() {
            return PixelBufferTypeEnum.DIRECT;
        }

        //others
        public byte[] getByteIndexedPixels() {
            // Only the direct form is held, so the indexed accessors return null.
            return null;
        }

        public int[] getColorMap() {
            return null;
        }

    }
}

package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Plane;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.SimpleTextParser;
import com.zalnono.openviz3.fw.text.TextExtentsVector;
import com.zalnono.openviz3.fw.text.TextExtentsVisitor;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextParserBase;
import com.zalnono.openviz3.fw.text.TextProperty;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.ToolkitUtil;
import com.zalnono.openviz3.viewer.renderer.OutputTypeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

/** The RasterMapPainter class paints image map area ids into a pixel
 * buffer, which is then traced into image map shapes.
 */

public class RasterMapPainter extends SoftwarePainterBase {

    /** Copyright notice */
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

    /** Maps image map area strings to 0-based integer indices. */
    private HashMap<String, Integer> _areaIndexMap = null;

    /** Array of image map area strings, by 0-based integer index. */
    private ArrayList<String> _areaNames = null;

    /** Fresco render pass depth. */
    private int _frescoDepth;

    /** The current polygon Id. */
    private int _currentAreaId = -1;

    /** The resolution of the screen, used to convert points to pixels. */
    private float _screenResolution;

    // Data source
    private ArrayString _imageMapAreaArray;
    private RenderDataSourceEnum _imageMapAreaSource;

    /** Minimum point size and line width. */
    private int _minPointSize = 6;
    private int _minLineWidth = 6;

    /** Used to determine whether to rasterize empty lines. */
    private boolean _rasterizeEmptyLines = true;

    /** Current render pass */
    private RenderModeEnum _renderMode;
    

    /** Sets whether to rasterize empty lines.
     *
     * @param doRasterize    true if rasterize empty lines
     */
    public void setRasterizeEmptyLines(boolean doRasterize) { _rasterizeEmptyLines = doRasterize; }

    /**
     * Constructs the RasterMapPainter.
     */
    public RasterMapPainter()
    {
        _screenResolution = ToolkitUtil.getScreenResolution();
    }


    /** Sets the image map area for the geometry that follows.
     * Only takes effect in the draw pass.
     *
     * @param areaName    graphic description of the image map area associated with
     *                   the geometry to follow
     */
    public void setImageMapArea(String areaName)
    {
        // In other passes the current id stays unchanged, so only the draw pass assigns area ids
        // to geometry.
        if (_renderMode == RenderModeEnum.DRAW)
        {
            _currentAreaId = getOrAddAreaIndex(areaName);
        }
    }


    /** Traces the pixel buffer and returns the image map shapes,
     * or null if there are none.
     */
    public ImageMapShape[] getImageMap()
    {
        // Trace polygons
        PixelTracer tracer = new PixelTracer(	this._pixelBuffer,
                this._window.getWidth(),
                this._window.getHeight(),
                this._imageMapQuality);
        
        int numPolygons = tracer.getNumPolygons();
        if (numPolygons==0)
        {
            return null;
        }
        
        // Build ImageMapShapes
        ImageMapShape shapes[] = new ImageMapShape[numPolygons];
        
        for (int i=0; i<numPolygons; i++)
        {
            Point points[] = tracer.getPolygon(i);
        
            int polyId = tracer.getPolygonId(i);
            // Each polygon id is a value written into the pixel buffer, which is an area index
            // from getOrAddAreaIndex. startScene clears _areaNames, so this must run before the
            // next scene starts.
            String area = _areaNames.get(polyId);
            
            shapes[i] = new ImageMapShape(area, points);
        }
        
        return shapes;
    }

    /** Resets all live arrays to their default state.
     */
    @Override
    public void resetArrays()
    {
        // The line width source and array are reset here as well, along with the image map area
        // source.
        this._resetImpl();
        this._imageMapAreaSource = RenderDataSourceEnum.NONE;
        this._imageMapAreaArray = null;
        this._lineWidthSource = RenderDataSourceEnum.NONE;
        this._lineWidths = null;
    }

    /** Sets the minimum size (in points) for drawing points.
     * @param size    minimum size (in points) for drawing points
     */
    public void setMinPointSize(int size) { _minPointSize = size; }

    /** Returns the minimum size (in points) for drawing points.
     * @return the minimum size (in points) for drawing points
     */
    public int getMinPointSize() { return _minPointSize; }

    /** Sets the minimum width (in points) for drawing lines.
     * @param width    minimum width (in points) for drawing lines
     */
    public void setMinLineWidth(int width) { _minLineWidth = width; }

    /** Returns the minimum width (in points) for drawing lines.
     * @return the minimum width (in points) for drawing lines
     */
    public int getMinLineWidth() { return _minLineWidth; }

    /** {@inheritDoc}
     */
    @Override
    public void setOutput(Object output, OutputTypeEnum type)
    {
        // do nothing
    }


    /** {@inheritDoc}
     */
    @Override
    public void setBackgroundColor(Color color)
    {
        // do nothing
    }


    /** {@inheritDoc}
     */
    @Override
    public void startScene()
    {
        super.startScene();

        // Fill the whole window with the current polygon Id.
        int size = this._window.getWidth() * this._window.getHeight();
        // Every pixel starts as -1, no area; the id left by an earlier scene is dropped. Pixels no
        // geometry covers keep that id when traced.
        _currentAreaId = -1;
        this._pixelBuffer.putPixels(0, size, _currentAreaId);

        // Reset the fresco depth and the area name to ID map
        this._frescoDepth = 0;
        if (this._areaIndexMap == null)
        {
            this._areaIndexMap = new HashMap<String, Integer>();
            this._areaNames = new ArrayList<String>();
        }
        else
        {
            // Clearing restarts ids at 0, so an id from an earlier scene may name a different area
            // now.
            this._areaIndexMap.clear();
            this._areaNames.clear();
        }
    }


    /** {@inheritDoc}
     */
    @Override
    public void finishScene()
    {
    }


    /** {@inheritDoc}
     */
    @Override
    public void finishViewport()
    {
    }


    /** {@inheritDoc}
     */
    @Override
    public void startFresco()
    {
        // Only the depth is tracked; nothing is drawn for frescos.
        this._frescoDepth += 1;
        if (this._frescoDepth == 1)
        {
        }
    }


    /** {@inheritDoc}
     */
    @Override
    public void finishFresco(Plane plane)
    {
        // Only the depth is tracked; nothing is drawn for frescos.
        this._frescoDepth -= 1;
        if (this._frescoDepth == 0)
        {
        }
    }

    // -------------------------------------------------------------------
    //   Paint Methods
    // -------------------------------------------------------------------

    /** {@inheritDoc}
     */
    @Override
    public void setViewport(Viewport viewport, Color backgroundColor, Color borderColor, double borderWidth, int region)
    {
        super.setViewport(viewport, backgroundColor, borderColor, borderWidth, region);
        
        // super.setViewport runs first so the base viewport state is set in every pass. Only the
        // pixel fill and the border are limited to the draw pass.
        if (_renderMode != RenderModeEnum.DRAW)
        {
            return;
        }
        // Fill background
        if (backgroundColor != null)
        {
            int height = viewport.getHeight();
            int width = viewport.getWidth();
            int windowWidth = this._window.getWidth();
            // The buffer is row-major with the window width as stride. For example, origin (10,
            // 20) in a 640-wide window starts at 20 * 640 + 10 = 12810.
            int startOffset = viewport.getOriginY() * windowWidth
                    + viewport.getOriginX();
            
            for (int i=0; i<height; i++)
            {
                // Fill in rows
                int offset = startOffset + i * windowWidth;
                this._pixelBuffer.putPixels(offset, width, _currentAreaId);
            }
        }
        
        // Draw Border
        if (borderColor != null &&
                (viewport.getWidth() != 0 && viewport.getHeight() != 0))
        {
            int numLines = 4;

            // Holds x, y and z of both ends of one border line.
            int dcEnd[] = { 0, 0, 0, 0, 0, 0 };

            // The border uses the current area id
            int savePolygonId = _currentAreaId;

            // A point is 1/72 inch. For example, a 2 pt border at 96 dpi is 2.67 px, which the
            // clamp raises to the 6 px default minimum.
            double lineWidth = borderWidth * (_screenResolution / 72.0);
            if (lineWidth < _minLineWidth)
            {
                lineWidth = _minLineWidth;
            }

            ArrayPointFloat3 endPoint = new ArrayPointFloat3(new Dimensions(2 * numLines));

            // Calculate ndcAdjust
            PointFloat2 dcPoint = new PointFloat2((float) (viewport.getOriginX() + lineWidth / 2.0),
                    (float) (viewport.getOriginY() + lineWidth / 2.0));
            // This is the NDC position half a line width inside the viewport origin. Adding 1
            // gives its distance from the -1 edge, which is used to pull the border inward so the
            // whole stroke stays inside the viewport.
            PointFloat2 ndcPoint = _currViewport.windowToNormalizedDevice(dcPoint);

            float ndcAdjustx = Math.abs(ndcPoint.getValue(0) + 1.0f);
            float ndcAdjusty = Math.abs(ndcPoint.getValue(1) + 1.0f);

            // Linestrip, line 1
            endPoint.setValue(0, new PointFloat3(-1.0f + ndcAdjustx, -1.0f + ndcAdjusty, 0.0f));
            endPoint.setValue(1, new PointFloat3(1.0f - ndcAdjustx,	-1.0f + ndcAdjusty,	0.0f));

            // Linestrip, line 2
            endPoint.setValue(2, new PointFloat3(1.0f	- ndcAdjustx, -1.0f + ndcAdjusty,	0.0f));
            endPoint.setValue(3, new PointFloat3(1.0f	- ndcAdjustx, 1.0f - ndcAdjusty,	0.0f));

            // Linestrip, line 3
            endPoint.setValue(4, new PointFloat3(1.0f	- ndcAdjustx, 1.0f - ndcAdjusty,	0.0f));
            endPoint.setValue(5, new PointFloat3(-1.0f + ndcAdjustx, 1.0f - ndcAdjusty,	0.0f));

            // Linestrip, line 4
            endPoint.setValue(6, new PointFloat3(-1.0f + ndcAdjustx, 1.0f - ndcAdjusty,	0.0f));
            endPoint.setValue(7, new PointFloat3(-1.0f + ndcAdjustx, -1.0f + ndcAdjusty,  0.0f));

            PointFloat3 ndcStart[] = new PointFloat3[2];

            // Each pair of points is one side, and the four sides close the rectangle.
            for (int j=0; j<numLines; j++)
            {
                ndcStart[0] = endPoint.getValue(2 * j + 0);
                ndcStart[1] = endPoint.getValue(2 * j + 1);

                this._convertNDCToDC(dcEnd, ndcStart);

                this._rasterizeBasicLine(dcEnd, savePolygonId, lineWidth);
            }
        }
    }


    /** {@inheritDoc}
     */
    @Override
    public void setLinePatternOffsetArray(ArrayFloat array)
    {
        // do nothing
    }


    /** {@inheritDoc}
     */
    @Override
    public void setImageMapAreaArray(ArrayString array, RenderDataSourceEnum source)
    {
        this._imageMapAreaArray = array;
        this._imageMapAreaSource = source;
    }


    /** {@inheritDoc}
     */
    @Override
    public void setSVGFormatArray(ArrayString array, RenderDataSourceEnum source)
    {
        // do nothing
    }


    /** {@inheritDoc}
     */
    @Override
    public void paintPoints(ArrayPointFloat3 ndcPoints)
    {
        // Generate list of DC points
        int numPoints = ndcPoints.getNumValues();

        int polygonId = _currentAreaId;

        // With CELL_SET, element 0 names the area of every point. With CELL, element i names the
        // area of point i.
        if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET)
        {
            polygonId = getOrAddAreaIndex(this._imageMapAreaArray.getValue(0));
        }
        // This is half the point size, rounded. For example, size 5 gives round(2.5) = 3.
        int radius = Math.round(0.5f * this._pointAttribute.getPointSize());

        int dcPoint[] = new int[3];

        for (int i = 0; i < numPoints; i++)
        {
            this._convertNDCToDC(dcPoint, ndcPoints.getValue(i));
            if (_imageMapAreaSource == RenderDataSourceEnum.CELL)
            {
                polygonId = getOrAddAreaIndex(this._imageMapAreaArray.getValue(i));
            }
            int scale = radius;

            if (_pointScaleSource == RenderDataSourceEnum.CELL
                    || _pointScaleSource == RenderDataSourceEnum.NODE)
            {
                // Per-point scales multiply the size before halving, so scale 2 on size 5 gives a
                // radius of 5.
                scale = Math.round(0.5f * this._pointAttribute.getPointSize()
                        * (float) this._pointScales.getValue(i));
            }

            // Rasterize point
            this._rasterizeBasicPoint(dcPoint[0], dcPoint[1], dcPoint[2],
                    polygonId, scale);
        }
    }


    /** {@inheritDoc}
     */
    @Override
    public void paintBillboardText(ArrayPointFloat3 coords, ArrayString strings, boolean isFormatted, byte alignmentFlags[], ArrayFloat angles)
    {
        // Get the number of values
        int numStrings = strings.getNumValues();

        int polygonId = _currentAreaId;

        if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET)
        {
            polygonId = getOrAddAreaIndex(this._imageMapAreaArray.getValue(0));
        }

        boolean rotate = true;
        double textAngle = this._textAttribute.getAngle();

        if (_currViewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
        {
            textAngle = -textAngle;
        }

        TextProperty textProp = this._textAttribute.toTextProperty();

        // Horizontal alignment only, if alignment flags are not present
        TextHorizontalAlignmentEnum halign = this._textAttribute.getHorizontalAlignment();

        if (_currViewport.getViewportHorizontalDirection()
                == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
        {
            // In a right-to-left viewport, left and right alignment swap and angles are negated,
            // mirroring the text layout.
            if (halign == TextHorizontalAlignmentEnum.LEFT)	{
                halign = TextHorizontalAlignmentEnum.RIGHT;
            } else if (halign == TextHorizontalAlignmentEnum.RIGHT)	{
                halign = TextHorizontalAlignmentEnum.LEFT;
            }
        }

        TextVerticalAlignmentEnum valign = this._textAttribute.getVerticalAlignment();

        TextJustificationEnum justification = textProp.getJustification();

        // Calculate the text size in pixels.
        int textSizePixels = (int) (this._textAttribute.getTextSize() *	this._screenResolution / 72.0f);
        // For example, 12 pt at 96 dpi gives 16 px, which becomes 32 at supersample 2.
        int textSize = textSizePixels * _supersample;

        // Draw text at each location
        int dcPoint[] = new int[3];
        for (int i = 0; i < numStrings; i++)
        {
            // Convert to device coordinates. Don't offset x and y coordinate
            this._convertNDCToDC(dcPoint, coords.getValue(i));

            int x = dcPoint[0];
            int y = dcPoint[1];

            String stringValue = strings.getValue(i);

            if (_imageMapAreaSource == RenderDataSourceEnum.CELL)
            {
                polygonId = getOrAddAreaIndex(this._imageMapAreaArray.getValue(i));
            }

            // Only render text that belongs to an image map area
            if (polygonId != -1)
            {
                // Create the textParser, visitor and parse the string.
                TextParserBase textParser = null;

                if (isFormatted) {
                    textParser = new FormattedTextParser(stringValue);
                } else {
                    textParser = new SimpleTextParser(stringValue);
                }

                TextExtentsVisitor	textExtentsVisitor = new TextExtentsVisitor(this._textAntialiasingMode,
                        this._textAttribute.getBaseTextDirection(),
                        this._usesFractionalMetrics);

                textParser.traverse(textProp,  null,  textExtentsVisitor,  textSize,	0, 0.0);

                // Get the extents
                TextExtentsVector	textExtentsVector = textExtentsVisitor.getExtents();
                int	textWidth  = textExtentsVector.getMaxWidth();
                int	textHeight = textExtentsVector.getTotalHeight();
                int	ascentHeight = textExtentsVector.getAscent(0);

                //Compute the alignment offset and adjust the position
                float	xOffset = 0, yOffset = 0;

                // Handle alignment flags
                if (alignmentFlags != null)
                {
                    // When flags are present they replace the attribute alignment for each string,
                    // including the right-to-left swap done above.
                    byte flag = alignmentFlags[i];
                    halign = _flagToHorizontal(flag);
                    valign = _flagToVertical(flag);
                }

                if (halign == TextHorizontalAlignmentEnum.RIGHT)	{
                    xOffset = textWidth;
                } else if (halign == TextHorizontalAlignmentEnum.CENTER) {
                    xOffset = 0.5f * textWidth;
                }

                if (valign == TextVerticalAlignmentEnum.BOTTOM)	{
                    yOffset = textHeight;
                } else if (valign == TextVerticalAlignmentEnum.MIDDLE) {
                    yOffset = 0.5f * textHeight;
                } else if (valign == TextVerticalAlignmentEnum.BASELINE) {
                    yOffset = ascentHeight;
                }

                // Extents were measured at the supersampled size, so offsets are scaled back to
                // pixels.
                if (_supersample > 1) {
                    xOffset /= _supersample;
                    yOffset /= _supersample;
                }

                // Handle angle
                if (_textRotationSource == RenderDataSourceEnum.NODE
                        || _textRotationSource == RenderDataSourceEnum.CELL)
                {
                    textAngle = this._textRotations.getValue(i);

                    if (_currViewport.getViewportHorizontalDirection()
                            == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
                    {
                        textAngle = -textAngle;
                    }
                }

                // Check for no rotation
                // Don't compute the sine and cosine if we have zero rotation.
                double cosAngle = 1;
                double sinAngle = 0;

                if (Common.isZero(textAngle))
                {
                    rotate = false;
                }
                else
                {
                    rotate = true;
                    double angleRad = Common.degreesToRadians(textAngle);
                    cosAngle = Math.cos(angleRad);
                    sinAngle = Math.sin(angleRad);

                }

                // Take rotation into consideration if needed
                if (rotate)
                {
                    // This rotates the alignment offset by the text angle so the anchor stays at
                    // the same corner of the rotated text. Here a positive angle turns
                    // counterclockwise on a y-down screen.
                    double xCopy = xOffset * cosAngle + yOffset * sinAngle;
                    double yCopy = xOffset * -sinAngle + yOffset * cosAngle;

                    xOffset = (float)xCopy;
                    yOffset = (float)yCopy;
                }

                // Add alignment offset to the start position
                x -= xOffset;
                y -= yOffset;

                int baseY = y;
                int baseX = x;

                // Draw each line
                for (int lineCount = 0; lineCount < textExtentsVector.getNumLines(); lineCount++)
                {
                    int lineWidth = textExtentsVector.getWidth(lineCount);
                    int lineHeight = textExtentsVector.getAscent(lineCount)
                            + textExtentsVector.getDescent(lineCount);

                    // Handle justification
                    int shift = 0;

                    // For example, with a widest line of 100 and this line at 60, END shifts by 40
                    // and MIDDLE by 20. The MIDDLE case uses integer division.
                    if (justification == TextJustificationEnum.END)	{
                        shift = textExtentsVector.getMaxWidth() - lineWidth;
                    } else if (justification == TextJustificationEnum.MIDDLE) {
                        shift = (textExtentsVector.getMaxWidth() - lineWidth) / 2;
                    }

                    if (_supersample > 1) {
                        lineWidth /= _supersample;
                        lineHeight /= _supersample;
                        shift /= _supersample;
                    }

                    // Draw each line
                    if (rotate)
                    {
                        // Adjust for justification
                        int posX = x + (int)(shift * cosAngle + .5);
                        int posY = y - (int)(shift * sinAngle + .5);

                        fillThickLine(posX, posY, dcPoint[2],
                                polygonId, lineWidth, lineHeight, cosAngle, sinAngle);

                        // Advance base line position
                        // Rotate the modified base line position
                        double baseLineYCopy = baseX + sinAngle * lineHeight;
                        double baseLineZCopy = baseY + cosAngle * lineHeight;

                        baseX = (int)(baseLineYCopy + .5);
                        baseY    = (int)(baseLineZCopy + .5);

                        // Update initial point for next text line
                        x = baseX;
                        y = baseY;
                    }
                    else // no rotation, no need for rotation matrix calculations
                    {
                        fillScanlines(x + shift, y, dcPoint[2],
                                polygonId, lineWidth, lineHeight);

                        // Advance base line position
                        y += lineHeight;
                    }
                }
            }
        }
    }


    /** {@inheritDoc}
     */
    @Override
    public void paintBillboardText(ArrayPointFloat3 position, TextBitmap[] textBitmaps, byte[] alignmentFlags)
    {
        // do nothing
    }


    /** {@inheritDoc}
     */
    @Override
    public void paint3DText(ArrayPointFloat3 position, ArrayString strings, boolean isFormatted)
    {
        // do nothing
    }


    /** {@inheritDoc}
     */
    @Override
    public void paintLines(ArrayPointFloat3 ndcPoints, ArrayFloat widths)
    {
        // Integer divide
        int numLines = ndcPoints.getNumValues() / 2;

        int polygonId = _currentAreaId;

        if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET)
        {
            polygonId = getOrAddAreaIndex(this._imageMapAreaArray.getValue(0));
        }
        int dcStart[] = { 0, 0, 0, 0, 0, 0 };
        double lineWidth = this._lineAttribute.getLineWidth();

        // With CELL_SET, element 0 is the width for every line. The clamp below still applies.
        if (_lineWidthSource == RenderDataSourceEnum.CELL_SET)
        {
            lineWidth = this._lineWidths.getValue(0);
        }

        if (lineWidth < _minLineWidth)
        {
            lineWidth = _minLineWidth;
        }

        PointFloat3 ndcStart[] = new PointFloat3[2];

        for (int i = 0; i < numLines; i++)
        {
            // Get ndc line end points
            ndcStart[0] = ndcPoints.getValue(2 * i + 0);
            ndcStart[1] = ndcPoints.getValue(2 * i + 1);

            this._convertNDCToDC(dcStart, ndcStart);

            if (_imageMapAreaSource == RenderDataSourceEnum.CELL)
            {
                polygonId = getOrAddAreaIndex(this._imageMapAreaArray.getValue(i));
            }

            if (_lineWidthSource != RenderDataSourceEnum.NONE)
            {
                // If we need to compute a new lineWidth
                if (_lineWidthSource == RenderDataSourceEnum.CELL)
                {
                    lineWidth = this._lineWidths.getValue(i);
                }
                else if (_lineWidthSource == RenderDataSourceEnum.NODE)
                {
                    // Node widths take the start point's value, element 2 * i.
                    lineWidth = this._lineWidths.getValue(2 * i + 0);
                }
                if (lineWidth < _minLineWidth)
                {
                    lineWidth = _minLineWidth;
                }
            }

            // Rasterize the line with current values
            if (_rasterizeEmptyLines || polygonId != -1)
            {
                this._rasterizeBasicLine(dcStart, polygonId, lineWidth);
            }
        }
    }


    /** {@inheritDoc}
     */
    @Override
    public void paintLineStrip(ArrayPointFloat3 points)
    {
        // do nothing
    }


    /** {@inheritDoc}
     */
    @Override
    public void paintQuads(ArrayPointFloat3 points)
    {
        // do nothing
    }


    /** {@inheritDoc}
     */
    @Override
    public void paintTriangles(ArrayPointFloat3 ndcPoints)
    {
        // Rasterize each triangle in DC
        int numTriangles = ndcPoints.getNumValues() / 3;
        // Any points beyond a multiple of three are ignored.
        int polygonId = _currentAreaId;

        if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET)
        {
            polygonId = getOrAddAreaIndex(this._imageMapAreaArray.getValue(0));
        }
        // Holds x, y and z for each of the three corners.
        int dcPoint[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        CullFaceEnum cull = this._surfaceAttribute.getCullFace();
        boolean cullEnabled = (cull == CullFaceEnum.BACK || cull == CullFaceEnum.FRONT);

        PointFloat3 ndcStart[] = new PointFloat3[3];

        for (int i=0; i<numTriangles; i++)
        {
            // Get ndc triangle points
            ndcStart[0] = ndcPoints.getValue(3 * i + 0);
            ndcStart[1] = ndcPoints.getValue(3 * i + 1);
            ndcStart[2] = ndcPoints.getValue(3 * i + 2);

            // Handle face culling
            if (cullEnabled && isTriangleCulled(ndcStart, cull,
                    this._currViewport.getViewportHorizontalDirection()))
            {
                continue;
            }

            this._convertNDCToDC(dcPoint, ndcStart);

            if (_imageMapAreaSource == RenderDataSourceEnum.CELL)
            {
                polygonId = getOrAddAreaIndex(this._imageMapAreaArray.getValue(i));
            }

            // Completely transparent and without an area: skip this triangle
            if (polygonId == -1 &&
                    this._surfaceAttribute != null &&
                    this._surfaceAttribute.getOpacity() == 0.0)
            {
                // continue skips only this triangle. Later triangles in the array are still
                // rasterized, including any with a cell area of their own.
                continue;
            }

            this._rasterizeZFlatTriangle(dcPoint, polygonId);
        }
    }


    /** {@inheritDoc}
     */
    @Override
    public void paintTriangleStrip(ArrayPointFloat3 points)
    {
        // do nothing
    }


    // -------------------------------------------------------------------
    //   Support Routines
    // -------------------------------------------------------------------

    /*! Fill an axis-aligned rectangle scanline by scanline. */
    private void fillScanlines(int x, int y, int z, int id, int width, int height)
    {
        // This covers rows y to y + height - 1, each spanning x to x + width.
        for (int i = 0; i < height; i++)
        {
            if (_zBuffer) {
                this._rasterizeZColorScanline(x, x + width, y + i, z, id);
            } else {
                this._rasterizeColorScanline(x, x + width, y + i, id);
            }
        }
    }

    /*! Linearly interpolate between two coordinates. */
    private int interpolate(int x1, int x2, double t)
    {
        // Adding 0.5 before the int cast rounds non-negative results half up, for example
        // interpolate(10, 20, 0.25) = (int)(10 + 2.5 + 0.5) = 13.
        return (int) (x1 + t * (x2 - x1) + 0.5);
    }

    /*! Fill a rotated rectangle scanline by scanline. */
    private void fillThickLine(int x, int y, int z, int id, int width, int height,	double cos, double sin)
    {
        // A: end of the base line
        int xa = x + (int) (width * cos + 0.5);
        int ya = y - (int) (width * sin + 0.5);

        // B: corner opposite the start point
        int xb = x + (int) (width * cos + height * sin + 0.5);
        int yb = y + (int) (height * cos - width * sin + 0.5);

        // C: start of the next base line
        int xc = x + (int) (height * sin + 0.5);
        int yc = y + (int) (height * cos + 0.5);

        // Order the corners into top, bottom, left and right
        int xTop, yTop, xBottom, yBottom, xLeft, yLeft, xRight, yRight;

        // The thresholds sort the four corners by the quadrant of the angle. A cosine within 1e-14
        // of zero counts as non-positive, so 90 degrees, where cos is about 6e-17, takes the
        // second branch.
        if (cos > 0.00000000000001)
        {
            if (sin > 0)
            {
                xTop = xa;
                yTop = ya;
                xBottom = xc;
                yBottom = yc;
                xLeft = x;
                yLeft = y;
                xRight = xb;
                yRight = yb;
            }
            else
            {
                xTop = x;
                yTop = y;
                xBottom = xb;
                yBottom = yb;
                xLeft = xc;
                yLeft = yc;
                xRight = xa;
                yRight = ya;
            }
        }
        else
        {
            if (sin > -0.00000000000001)
            {
                xTop = xb;
                yTop = yb;
                xBottom = x;
                yBottom = y;
                xLeft = xa;
                yLeft = ya;
                xRight = xc;
                yRight = yc;
            }
            else
            {
                xTop = xc;
                yTop = yc;
                xBottom = xa;
                yBottom = ya;
                xLeft = xb;
                yLeft = yb;
                xRight = x;
                yRight = y;
            }
        }

        // Rows run from yTop up to but not including yBottom. Each row's span is cut from the left
        // chain (top, left, bottom) and the right chain (top, right, bottom), switching chains at
        // the left or right corner's row.
        for (int j = yTop; j < yBottom; j++)
        {
            int lx = 0;  // left
            int rx = 0; // right

            if (j < yLeft) {
                lx = interpolate(xTop, xLeft, (double) (j - yTop) / (yLeft - yTop));
            } else {
                lx = interpolate(xLeft, xBottom, (double) (j - yLeft) / (yBottom - yLeft));
            }

            if (j < yRight) {
                rx = interpolate(xTop, xRight, (double) (j - yTop) / (yRight - yTop));
            } else {
                rx = interpolate(xRight, xBottom, (double) (j - yRight) / (yBottom - yRight));
            }

            if (_zBuffer) {
                this._rasterizeZColorScanline(lx, rx, j, z, id);
            } else {
                this._rasterizeColorScanline(lx, rx, j, id);
            }
        }
    }

    /*! Get an existing PolygonId, or add the given, previously unused name. */
    private int getOrAddAreaIndex(String areaName)
    {
        int result = -1;

        if (areaName != null)
        {
            Integer opt = _areaIndexMap.get(areaName);
            if (opt == null) {
                Integer newId = _areaNames.size();
                _areaNames.add(areaName);
                opt = newId;
                _areaIndexMap.put(areaName, opt);
            }
            result = opt;
        }
        return result;
    }
    /**	 Set current render pass */
    public void setRenderMode(RenderModeEnum renderMode)
    {
        _renderMode = renderMode;
    }

    // -------------------------------------------------------------------
    //   Fields
    // -------------------------------------------------------------------

    protected int _supersample = 1;
    protected int _imageMapQuality = 3;

    /** Specify the supersample for text and triangles */
    public void setSupersample(int value)
    {
        // Assigning only on change leaves the same result as an unconditional assignment.
        if (value == _supersample) {
        } else {
            _supersample = value;
        }
    }

    /** Sets the quality used when tracing the image map */
    public void setImageMapQuality(int value)
    {
        _imageMapQuality = value;
    }

    public int getImageMapQuality()
    {
        return _imageMapQuality;
    }

    /**
     *  ImageMapShape return type for getImageMap()
     */
    public static class ImageMapShape
    {
        ImageMapShape(String area, Point[] points)
        {
            // The name and the caller's point array are stored as given, not copied.
            this._area = area;
            this._points = points;
        }

        /** Polygon name */
        public String _area;

        /** Points array. */
        public Point[] _points;
    }
}

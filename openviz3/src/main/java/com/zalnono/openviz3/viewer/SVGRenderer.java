/*
 * Produces SVG output by configuring a PaintRenderer with an SVGPainter and passing it header,
 * background and template settings. Header, background and template values set through the setters
 * are held in fields and reach the painter only when initialize() runs, which also expands the SVG
 * template text through the nested parser into a format string. Viewport traversal saves and
 * restores the quad-drawing flag on a stack, so 3D viewports draw without quads and the enclosing
 * setting comes back afterwards. process3DText turns each string into outline geometry,
 * triangulates each character, places the vertices in 3D along baseline and up vectors, and hands
 * the triangles to the inherited triangle processing.
 */
package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.OutlineTextVisitor;
import com.zalnono.openviz3.fw.text.SimpleTextParser;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextExtentsVector;
import com.zalnono.openviz3.fw.text.TextExtentsVisitor;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextParserBase;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ITriangulator;
import com.zalnono.openviz3.fw.util.TriangulatorFactory;
import com.zalnono.openviz3.fw.util.XMLInterpreter;
import com.zalnono.openviz3.fw.util.XMLParser;
import com.zalnono.openviz3.viewer.renderer.ISVGRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.paint.PaintRenderer;
import com.zalnono.openviz3.viewer.renderer.paint.SVGPainter;
import com.zalnono.openviz3.viewer.renderer.paint.SurfaceAttribute;
import com.zalnono.openviz3.viewer.renderer.paint.TextBitmap;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * The SVG renderer is derived from the PaintRenderer class and uses the
 * SVGPainter object to create the SVG graphics files
 */
public final class SVGRenderer extends PaintRenderer implements ISVGRenderer
{
    /**
     * Holds the _drawsQuads value saved by each startViewport call; finishViewport pops it, so
     * pushes and pops must pair up across nested viewports.
     */
    Stack<Boolean> drawsQuadStack = new Stack<Boolean>();

    public SVGRenderer()
    {
        // The painter must be an SVGPainter, because setScreenResolution and every SVG-specific
        // accessor below cast _painter to SVGPainter; any other painter type would make those
        // casts throw ClassCastException.
        _painter = new SVGPainter();
        ((SVGPainter) _painter).setScreenResolution(getScreenResolution());

    	// Capability flags read by the inherited renderer: output is SVG, no clipping is done,
    	// quads and line strips are drawn directly, and chunks are not used.
    	_generatesSVG = true;

    	_doesClipping = false;
    	_drawsQuads = true;
    	_drawsLineStrips = true;
    	_usesChunks = false;
    }

    /**
     * Accepts only 1 through 10 inclusive; for example 0 or 11 throws IllegalArgumentException
     * before the painter is touched.
     */
    public void setColorGradientQuality(int quality)
    {
        if (quality < 1 || quality > 10)
            throw new IllegalArgumentException("colorGradientQuality must be between 1 and 10");
        ((SVGPainter) _painter).setColorGradientQuality(quality);
    }

    /**
     * Reads the value from the painter, so it reflects the last accepted setColorGradientQuality
     * call or the painter's own default.
     */
    public int getColorGradientQuality()
    {
        return ((SVGPainter) _painter).getColorGradientQuality();
    }

    /**
     * Passed straight to the painter, unlike the header and background settings, which wait for
     * initialize().
     */
    public void setTransparentSurfacesHaveStroke(boolean flag)
    {
        ((SVGPainter) _painter).setTransparentSurfacesHaveStroke(flag);
    }

    public boolean getTransparentSurfacesHaveStroke()
    {
        return ((SVGPainter) _painter).getTransparentSurfacesHaveStroke();
    }

    /**
     * The inherited viewport start runs first so that _renState._viewportType describes the new
     * viewport; then the current quad flag is saved, and quads are turned off for 3D viewports and
     * on for any other type.
     */
    public TraverserResultEnum startViewport(IViewport object, Viewport ren,
    		DrawPassEnum pass)
    {
        TraverserResultEnum status = super.startViewport(object, ren, pass);

    	this.drawsQuadStack.push(new Boolean(this._drawsQuads));
    	if(_renState._viewportType == ViewportTypeEnum.VIEWPORT_3D) {
    		_drawsQuads = false;
    	} else {
    		_drawsQuads = true;
    	}
    	return status;
    }

    /**
     * Restores the quad flag saved by the matching startViewport; with an empty stack it falls
     * back to true, the constructor's value. The flag is restored before the inherited finish
     * runs.
     */
    public DrawPassEnum finishViewport(GroupSceneNode obj)
    {
    	if(this.drawsQuadStack.size() > 0) {
    		this._drawsQuads = this.drawsQuadStack.pop().booleanValue();
    	} else {
    		this._drawsQuads = true;
    	}
    	return super.finishViewport(obj);
    }

    /**
     * Only stored here; the painter receives the value when initialize() runs.
     */
    public void setGenerateBackground(boolean value)
    {
        generateBackground = value;
    }

    public boolean getGenerateBackground()
    {
        return generateBackground;
    }

    /**
     * A null value restores the default XML declaration, so headerString is never null after this
     * call; like generateBackground, it reaches the painter only in initialize().
     */
    public void setHeaderString(String value)
    {
        if (value == null)
            headerString = defaultXmlHeader;
        else
            headerString = new String(value);
    }

    /**
     * Returns a new String instance rather than the field itself.
     */
    public String getHeaderString()
    {
        return new String(headerString);
    }

    /**
     * Null is stored as is, which is also the value resetProperty gives SVG_TEMPLATE.
     */
    public void setSVGTemplate(String value)
    {
        if (value == null)
            svgTemplate = null;
        else
            svgTemplate = new String(value);
    }

    public String getSVGTemplate()
    {
        if (svgTemplate == null)
            return null;
        return new String(svgTemplate);
    }

    /**
     * Restores one property, or every property when given ALL, by walking an ordinal range. For
     * example, HEADER_STRING gives start = end = its ordinal, so only headerString returns to the
     * default header, while ALL runs from GENERATE_BACKGROUND through SVG_TEMPLATE.
     */
    public synchronized void resetProperty(SVGRendererPropertyEnum propertySpecifier)
    {
        if (!(propertySpecifier instanceof SVGRendererPropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        // set the range of enums to reset
        int start = (propertySpecifier == SVGRendererPropertyEnum.ALL) ? SVGRendererPropertyEnum.GENERATE_BACKGROUND.ordinal() : propertySpecifier.ordinal();
        // The range relies on the enum's declaration order GENERATE_BACKGROUND, HEADER_STRING,
        // SVG_TEMPLATE; reordering or inserting constants changes which properties ALL resets.
        int end = (propertySpecifier == SVGRendererPropertyEnum.ALL) ? SVGRendererPropertyEnum.SVG_TEMPLATE.ordinal() : propertySpecifier.ordinal();

        // reset all properties corresponding to the enums between 'start' and 'end' (inclusive)
        for (int i=start; i<=end; i++)
        {
            if (i == SVGRendererPropertyEnum.GENERATE_BACKGROUND.ordinal())
                generateBackground =  true;
            else if (i == SVGRendererPropertyEnum.HEADER_STRING.ordinal())
                headerString = defaultXmlHeader;
            else if (i == SVGRendererPropertyEnum.SVG_TEMPLATE.ordinal())
                svgTemplate = null;
        }
    }

    /**
     * Must run after the setters and before rendering for the header, background flag and template
     * to take effect. The parser's templates are cleared before the current svgTemplate is added,
     * so repeated calls do not pile up templates, and the expanded string becomes the painter's
     * SVG format.
     */
    public void initialize()
    {
        // pass the current properties on to the painter

        ((SVGPainter) _painter).setHeaderString(headerString);

        ((SVGPainter) _painter).setGenerateBackground(generateBackground);

        svgParser.clearTemplates();
        svgParser.addTemplates(svgTemplate);
        // Template expansion has to happen before getSVGString reads the expanded templates of
        // each type.
        svgParser.initialize();
        String svgFormat = svgParser.getSVGString();
        ((SVGPainter) _painter).setSVGFormat(svgFormat);
    }

    /**
     * Returns whatever the painter has built so far, so its content depends on rendering having
     * run.
     */
    public String getSVG()
    {
        return ((SVGPainter) _painter).getSVG();
    }

    /**
     * Does nothing when usingSorter() is true, so format pushes reach the painter only when no
     * sorter is in use; pushSVGFormat and popSVGFormat should be called in matched pairs.
     */
    public void pushSVGFormat(String svgFormat)
    {
    	if (!usingSorter())
    		((SVGPainter) _painter).pushSVGFormat(svgFormat);
    }

    public void popSVGFormat()
    {
    	if (!usingSorter())
    		((SVGPainter) _painter).popSVGFormat();
    }

    /**
     * The painter receives the window before the inherited setWindow runs.
     */
    public void setWindow(Viewport window)
    {
        ((SVGPainter) _painter).setWindow(window);

        super.setWindow(window);
    }

    /**
     * Always returns 1024, which process3DText and _getTrueAnchorPoint use as the text resolution;
     * its reciprocal converts outline coordinates back to text-size units.
     */
    private int resetState()
    {
        return 1024;
    }

    /**
     * Shifts the anchor so that the text block's chosen alignment point lands on it. The baseline
     * and up vectors are scaled to the block's width and height in world units, textSize * extent
     * / 1024. CENTER moves back half the width and RIGHT the whole width; TOP moves down the full
     * height, MIDDLE half of it and BASELINE a ratio of it; other alignments leave that axis
     * unchanged. Example: textSize 2 and maxWidth 512 give a width of 1.0, so CENTER subtracts 0.5
     * along the baseline.
     */
    protected PointFloat3 _getTrueAnchorPoint(TextExtentsVector extents,
                                            PointFloat3 anchorPoint,
                                            PointFloat3 textBaseline,
                                            PointFloat3 textUp)
    {
        int resolution = resetState();

        float res = 1.0f / resolution;

        // scale the baseline and up vectors by the text extents
        float x = res * (float)_renState._textProperty.getTextSize() * extents.getMaxWidth();
        PointFloat3 baseline = new PointFloat3(textBaseline);
        baseline.multiply(x);

        float y = res * (float)_renState._textProperty.getTextSize() * extents.getTotalHeight();
        PointFloat3 up = new PointFloat3(textUp);
        up.multiply(y);

        PointFloat3 trueAnchorPoint = new PointFloat3(anchorPoint);

        if (_renState._textProperty.getHorizontalAlignment() == TextHorizontalAlignmentEnum.CENTER)
        {
            PointFloat3 x_vect = new PointFloat3(baseline);
            x_vect.multiply(0.5f);
            trueAnchorPoint.subtract(x_vect);
        }
        else if (_renState._textProperty.getHorizontalAlignment() == TextHorizontalAlignmentEnum.RIGHT)
        {
            trueAnchorPoint.subtract(baseline);
        }

        if (_renState._textProperty.getVerticalAlignment() == TextVerticalAlignmentEnum.TOP)
        {
            trueAnchorPoint.subtract(up);
        }
        else if (_renState._textProperty.getVerticalAlignment() == TextVerticalAlignmentEnum.MIDDLE)
        {
            PointFloat3 y_vect = new PointFloat3(up);
            y_vect.multiply(0.5f);
            trueAnchorPoint.subtract(y_vect);
        }
        else if (_renState._textProperty.getVerticalAlignment() == TextVerticalAlignmentEnum.BASELINE)
        {
           // Example: ascent 800 and totalHeight 1000 give a ratio of 0.2, so the anchor moves
           // back 0.2 of the scaled up vector.
           float ratio = 1.0f -  (float)extents.getAscent(0) / extents.getTotalHeight();
           PointFloat3 y_vect = new PointFloat3(up);
           y_vect.multiply(ratio);
	       trueAnchorPoint.subtract(y_vect);
        }

        return trueAnchorPoint;
    }

    /**
     * Builds one triangle list for all strings: each string is parsed, measured, outlined,
     * triangulated per character and placed in 3D. The vertices, per-triangle colors and optional
     * per-triangle labels are gathered and passed once to processTriangles. anchorPoints sets the
     * string count, so strings must hold at least that many values.
     */
    public void process3DText(ArrayPointFloat3 anchorPoints,
            RenderDataSourceEnum anchorDataSource,
            ArrayString strings,
            boolean useMarkup,
            TextBitmap[] bitmaps,
            RenderDataSourceEnum colorDataSource,
            ArrayColor colors,
            RenderDataSourceEnum fontDataSource,
            ArrayString fonts,
            RenderDataSourceEnum baselineDataSource,
            ArrayPointFloat3 baselines,
            RenderDataSourceEnum upDataSource,
            ArrayPointFloat3 ups,
            RenderDataSourceEnum labelDataSource,
            ArrayString labels)
    {
        int num = anchorPoints.getNumValues();

        ArrayPointFloat3 verts = new ArrayPointFloat3(new Dimensions(0));
        ArrayColor vColors = new ArrayColor(new Dimensions(0));

        Vector lineStrips = null;

        ArrayString vLabels = null;
        // CELL_SET labels are passed through unchanged; CELL or NODE labels are accepted only when
        // there is exactly one per string, and then vLabels collects one label per triangle; any
        // other case turns labelling off.
        if (labelDataSource == RenderDataSourceEnum.CELL_SET && labels != null)
        {
            vLabels = labels;
        }
        else if ((labelDataSource == RenderDataSourceEnum.CELL || labelDataSource == RenderDataSourceEnum.NODE) &&
                labels != null && labels.getNumValues() == num)
        {
            vLabels = new ArrayString(new Dimensions(0));
        }
        else
        {
            // do not do labels
            labelDataSource = RenderDataSourceEnum.NONE;
        }

        TextParserBase theParser = null;
        Color theColor = null;
        TextExtentsVisitor eVisitor = null;
        OutlineTextVisitor oVisitor = null;

        // get the baseline and up vectors, assume the same for all
        PointFloat3 baseline;
        // A CELL_SET baseline or up vector comes from the first array entry, otherwise the render
        // state default is used; both are normalized so that only the text size scales the glyphs.
        if (baselineDataSource == RenderDataSourceEnum.CELL_SET)
            baseline = new PointFloat3(baselines.getValue(0));
        else
            baseline = new PointFloat3(_renState._textBaselineVector);
        baseline.normalize();

        PointFloat3 up;
        if (upDataSource == RenderDataSourceEnum.CELL_SET)
            up = new PointFloat3(ups.getValue(0));
        else
            up = new PointFloat3(_renState._textUpVector);
        up.normalize();

        int resolution = resetState();
        float res = 1.0f / resolution;

        //
        // Now lay out the text
        //

        // process each text string
        for (int i=0; i<num; i++)
        {
            String text = strings.getValue(i);

            // parse the string
            theParser = null;
            // useMarkup selects the formatted parser; otherwise the string is taken as plain text.
            if (useMarkup)
                theParser = new FormattedTextParser(text);
            else
                theParser = new SimpleTextParser(text);

            // what color to use?
            theColor = null;
            // Color precedence: the override color when no color source is given, then the single
            // CELL_SET color, then the i-th CELL or NODE color if present, and otherwise the
            // render state text color; theColor may still change per character below.
            if (_overrideColor != null && colorDataSource == RenderDataSourceEnum.NONE)
                theColor = _overrideColor;
            else if (colorDataSource == RenderDataSourceEnum.CELL_SET && colors != null &&
                    colors.getNumValues() > 0)
                theColor = colors.getValue(0);
            else if ((colorDataSource == RenderDataSourceEnum.CELL || colorDataSource == RenderDataSourceEnum.NODE) &&
                    colors != null && colors.getNumValues() > i)
                theColor = colors.getValue(i);
            else
                theColor = _renState._textColor;

            // determine the label to use, if any
            String theLabel = null;
            if ((labelDataSource == RenderDataSourceEnum.CELL || labelDataSource == RenderDataSourceEnum.NODE) &&
                    vLabels != null)
            {
                theLabel = labels.getValue(i);
            }

            // traverse the string to get the text extents
            eVisitor = new TextExtentsVisitor(_renState._textAntialiasingMode,
                    _renState._textProperty.getBaseTextDirection(),
                    _renState._usesFractionalMetrics);
            // The measuring pass comes first because the outline visitor needs the extents, and
            // the first line's ascent serves as the starting offset of the outline pass.
            theParser.traverse(_renState._textProperty, theColor, eVisitor, resolution, 0, 0.0);
            TextExtentsVector extents = eVisitor.getExtents();

            int ascent = extents.getAscent(0);

            // traverse the string to get the outline
            oVisitor = new OutlineTextVisitor(extents,
                    _renState._textProperty.getJustification(),
                    _renState._textAntialiasingMode,
                    _renState._textProperty.getBaseTextDirection(),
                    _renState._usesFractionalMetrics);

            theParser.traverse(_renState._textProperty, theColor, oVisitor, resolution, ascent, 0.0);

            // oStrips holds the start offsets of outline loops in oVerts, and oChars holds the
            // start offsets into oStrips for each character; entry j+1 bounds item j, which is why
            // the character loop stops one short of the count.
            ArrayPointFloat3 oVerts = oVisitor.getVertices();
            ArrayInt oStrips = oVisitor.getStrips();
            ArrayInt oChars = oVisitor.getChars();
            ArrayColor oColors = oVisitor.getColors();
            NullMask changed = oVisitor.getColorChangedFlags();

            // With NODE or CELL sources, each string gets its own normalized baseline and up
            // vector in place of the shared ones.
            if (baselineDataSource == RenderDataSourceEnum.NODE ||
                    baselineDataSource == RenderDataSourceEnum.CELL)
            {
                baseline = new PointFloat3(baselines.getValue(i));
                baseline.normalize();
            }

            if (upDataSource == RenderDataSourceEnum.NODE ||
                    upDataSource == RenderDataSourceEnum.CELL)
            {
                up = new PointFloat3(ups.getValue(i));
                up.normalize();
            }

            // The innermost viewport, the last one pushed, decides the horizontal text direction.
            Viewport currentWindow = _renState._viewports.lastElement();

            PointFloat3 trueRefPoint = _getTrueAnchorPoint(extents,
                    anchorPoints.getValue(i),
                    baseline,
                    up);

            // Offset of the text origin: the top edge, and the right edge
            // for right-to-left viewports.
            float xtop = 0.0F;
            // Outline coordinates are shifted by xtop and ytop so that the origin sits at the top
            // edge; for right-to-left viewports x is measured back from the maximum width, which
            // mirrors the glyphs horizontally.
            float ytop = -extents.getTotalHeight();
            if (currentWindow.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
            {
                xtop = extents.getMaxWidth();
            }

            float x,y;

            // colIndex advances only where the changed mask flags a color change, so oColors holds
            // one entry per change rather than one per character.
            int colIndex = 0; // color index
            for (int j=0; j<oChars.getNumValues()-1; j++)
            {
                if (changed.getNull(j))
                    theColor = oColors.getValue(colIndex++);

                // triangulate the outline loops of this character
                ITriangulator triangulator = TriangulatorFactory.createTriangulator();
                triangulator.setVertices(oVerts);
                triangulator.reset();

                int count = 0;

                for (int k=oChars.getValue(j); k<oChars.getValue(j+1); k++)
                {
                    // Each loop takes the vertices from its start offset up to, but not including,
                    // the last one before the next loop's offset; for example, offsets 10 and 15
                    // give n = 4 and loop indices 10 through 13.
                    int n = oStrips.getValue(k+1) - oStrips.getValue(k) - 1;

                    count += n;

                    ArrayInt loop = new ArrayInt(new Dimensions(n));

                    for (int m=0; m<n; m++)
                        loop.setValue(m, m+ oStrips.getValue(k));

                    triangulator.addLoop(loop);
                }

                // With fewer than three outline vertices no triangle can form, so such a character
                // emits no geometry.
                if (count > 2)
                {
                    // Any exception ends this character's triangles, and the following characters
                    // are still processed.
                    try
                    {
                        ArrayInt indices = triangulator.getTriangles();

                        for (int k=0; k<indices.getNumValues(); k++)
                        {
                            PointFloat3 vert = oVerts.getValue(indices.getValue(k));

                            // Each index maps to world space: x and y are offsets from the text
                            // origin scaled by res and textSize, then applied along the baseline
                            // and up vectors and added to the adjusted anchor. Example: vert.x
                            // 2048, xtop 0 and textSize 1 give 2.0 units along the baseline.
                            if (currentWindow.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
                            {
                                x = xtop - vert.getX();
                                x *= res;
                            }
                            else
                            {
                                x = vert.getX() - xtop;
                                x *= res;
                            }

                            y = vert.getY() - ytop;
                            y *= res;

                            PointFloat3 xrt = new PointFloat3(baseline);
                            PointFloat3 yrt = new PointFloat3(up);

                            xrt.multiply(x * (float)_renState._textProperty.getTextSize());
                            yrt.multiply(y * (float)_renState._textProperty.getTextSize());

                            xrt.add(yrt);

                            xrt.add(trueRefPoint);

                            verts.pushBack(new PointFloat3(xrt));

                            // Every third index starts a new triangle, so colors and labels are
                            // recorded once per triangle, matching the CELL data source passed to
                            // processTriangles.
                            if (k%3 == 0)
                            {
                                vColors.pushBack(theColor);

                                if (labelDataSource == RenderDataSourceEnum.CELL || labelDataSource == RenderDataSourceEnum.NODE)
                                    vLabels.pushBack(theLabel);
                            }
                        } // for k
                    }
                    catch (Exception e)
                    {
                        // don't process the remaining triangles
                    }
                } // if count

                int border = _renState._textAntialiasingMode == TextAntialiasingModeEnum.OFF ? 0 : 1;

                // outline drawing is disabled
                if (false && border != 0)
                {
                    ArrayColor thisColor = new ArrayColor(new Dimensions(1));
                    thisColor.setValue(0, theColor);
                    for (int k=oChars.getValue(j); k<oChars.getValue(j+1); k++)
                    {
                        ArrayPointFloat3 linestrip = new ArrayPointFloat3(new Dimensions(0));
                        PointFloat3 first = null;

                        int n = oStrips.getValue(k+1) - oStrips.getValue(k) - 1;
                        for (int m=0; m<n; m++)
                        {
                            PointFloat3 vert = oVerts.getValue(m + oStrips.getValue(k));

                            if (currentWindow.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
                            {
                                x = xtop - vert.getX();
                                x *= res;
                            }
                            else
                            {
                                x = vert.getX() - xtop;
                                x *= res;
                            }

                            y = vert.getY() - ytop;
                            y *= res;

                            PointFloat3 xrt = new PointFloat3(baseline);
                            PointFloat3 yrt = new PointFloat3(up);

                            xrt.multiply(x * (float)_renState._textProperty.getTextSize());
                            yrt.multiply(y * (float)_renState._textProperty.getTextSize());

                            xrt.add(yrt);

                            xrt.add(trueRefPoint);

                            PointFloat3 pt = new PointFloat3(xrt);
                            if (m == 0)
                                first = pt;
                            linestrip.pushBack(pt);
                        } // for m

                        // repeat the first point
                        if (first != null)
                            linestrip.pushBack(first);

                        // keep track of all line strips
                        if (lineStrips == null)
                            lineStrips = new Vector();

                        lineStrips.add(new LineStripInfo(linestrip, thisColor));
                    } // for k
                } // if border
            } // for j
        } // for i

        // Surface attributes go to the sorter when one exists and otherwise directly to the
        // painter, with face culling set to NONE so the text triangles are not dropped for facing
        // away.
        if (verts.getNumValues() > 0)
        {
            // process the 3d text triangles
            if (_sorter != null)
                _sorter.setSurfaceAttributes(new SurfaceAttribute(null, 1, null, 0, null, false, null, CullFaceEnum.NONE));
            else
                _painter.setSurfaceAttributes(new SurfaceAttribute(null, 1, null, 0, null, false, null, CullFaceEnum.NONE));

            // Triangle colors are per cell; labels use the source chosen at the top, with vLabels
            // being either the caller's CELL_SET array or the per-triangle list built above.
            super.processTriangles(verts, null, null, RenderDataSourceEnum.CELL, vColors, null, null, null, null, null,
                                labelDataSource, vLabels);
        }

        // process the outline line strips
        if (lineStrips != null)
        {
            for (Iterator iter = lineStrips.iterator(); iter.hasNext();)
            {
                LineStripInfo theLine = (LineStripInfo)iter.next();

                super.processLineStrip(theLine.points, RenderDataSourceEnum.CELL_SET, theLine.colors, null, RenderDataSourceEnum.NONE, null, RenderDataSourceEnum.CELL_SET, oneFloat,
                                    RenderDataSourceEnum.CELL_SET, zeroByte, RenderDataSourceEnum.NONE, null);
            }
        }
    }

    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";
    /**
     * The default header, an XML declaration ending in CRLF, is used initially, whenever a null
     * header is set, and when HEADER_STRING is reset.
     */
    private static final String defaultXmlHeader = "<?xml version=\"1.0\" standalone=\"no\"?>\r\n";
    String headerString = defaultXmlHeader;
    String svgTemplate = null;
    private static final ArrayFloat oneFloat;
    private static final ArrayByte zeroByte;

    boolean generateBackground = true;

    static {
        // Shared one-element arrays, a width of 1 and a zero byte, built once for the
        // processLineStrip call.
        oneFloat = new ArrayFloat(new Dimensions(1));
        oneFloat.setValue(0, 1);

        zeroByte = new ArrayByte(new Dimensions(1));
        zeroByte.setValue(0, (byte)0);
    }

    /**
     * Template interpreter used by initialize(): the only attribute it accepts is foreach, with
     * the value root or no value, and its other hooks supply no tag arguments.
     */
    static class RendererSVGParser extends XMLInterpreter
    {
        protected String getValidTagArguments(XMLParser.Tag currentTag, String attrib)
        {
            // the foreach attribute accepts "root" or nothing
            if (attrib.equals("foreach"))
                return "root*|(null)";
            return null;
        }

        protected void setNullString(String nullString)
        {
        }

        protected String getTagArgument(String tagName)
        {
            tagName.toLowerCase();
            return null;
        }

        protected List<String> getTagArgumentList(String attrib)
        {
            return null;
        }

        /**
         * Expands the templates of each type in the fixed order first, insert, prepend, replace,
         * append, last, the same order in which getSVGString emits them.
         */
        public void initialize()
        {
            // "expand" templates
            expandTemplateType("first");
            expandTemplateType("insert");
            expandTemplateType("prepend");
            expandTemplateType("replace");
            expandTemplateType("append");
            expandTemplateType("last");
        }

        /**
         * Gathers the templates of one type and writes one element per template whose foreach is
         * root, named after the type, carrying a tag attribute when one is present and wrapping
         * any expansion in <!{ and }> markers; templates with another foreach value add nothing.
         */
        private StringBuffer parse(final String type) {
            // Get all the templates of the given type
            List allSame = getAllTemplatesOfType(type);
            // Create the StringBuffer
            StringBuffer buf = new StringBuffer();

            // For each template of that type, process
            for (int count = 0; count < allSame.size(); count++)
            {
                XMLParser.ParseNode curParseNode = (XMLParser.ParseNode)allSame.get(count);
                XMLParser.Tag curNodeTag = curParseNode.getTag();

                // Determine template.  (We need the foreach attribute if it has one)
                String foreachAttr = null;
                String template = curNodeTag.lookup("foreach");

                if (template.equals("root"))
                {
                    // Need "tag" of foreach tag
                    try
                    {
                        // A missing tag attribute is ignored, which leaves foreachAttr null and
                        // produces an element without a tag attribute.
                        foreachAttr = curNodeTag.lookup("tag");
                    }
                    catch (XMLParser.BadXMLException ex)
                    {
                        // ignore
                    }

                    // Expand template
                    String expansion = expandTemplate(curParseNode);

                    if (foreachAttr != null)
                    {
                        if (expansion == null)
                            buf.append("< " + type + " tag='" + foreachAttr + "' />");
                        else
                            buf.append("< " + type + " tag='" + foreachAttr + "' ><!{" + expansion + "}></" + type + ">");
                    }
                    else
                    {
                        if (expansion == null)
                            buf.append("< " + type + " />");
                        else
                            buf.append("< " + type + " ><!{" + expansion + "}></" + type + ">");
                    }
                }
            }
            return buf;
        }

        /**
         * We run several passes through the templates.  At each pass,
         * we look for templates of a certain type and output something
         * for each one found.  Pass ordering is important.  If we make a pass,
         * and find nothing, we just go onto the next pass.
         * @return the SVG string
         */
        public String getSVGString()
        {
            // A BadXMLException from any pass is rethrown as an Error with the same message, so a
            // malformed template stops processing instead of yielding partial output.
            try {
                final StringBuffer buf = new StringBuffer();

                buf.append(parse("first"));
                buf.append(parse("insert"));
                buf.append(parse("prepend"));
                buf.append(parse("replace"));
                buf.append(parse("append"));
                buf.append(parse("last"));

                // Convert buffer to a single string
                return buf.toString();
            } catch (XMLParser.BadXMLException e) {
                throw new Error(e.getMessage());
            }
        }
    }

    /**
     * One parser per renderer, cleared and refilled by every initialize() call.
     */
    RendererSVGParser svgParser = new RendererSVGParser();

    /**
     * Pairs a line strip's points with its color array for processLineStrip.
     */
    private static class LineStripInfo
    {
        LineStripInfo(ArrayPointFloat3 _points, ArrayColor _colors)
        {
            points = _points;
            colors = _colors;
        }

        ArrayPointFloat3 points;
        ArrayColor colors;
    };
}

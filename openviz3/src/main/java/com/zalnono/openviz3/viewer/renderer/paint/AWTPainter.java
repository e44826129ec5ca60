/*
 * Draws scene primitives onto a java.awt.Graphics. The primitives are points, line segments,
 * triangles, billboard text and quad-mapped 3D text, given in normalized device coordinates and
 * turned into pixels through the current window and viewport. Calls follow a set order: setOutput
 * picks the target and DPI, and setWindow fixes the window size. startScene clears the window and,
 * for WINDOW output, sends all drawing into a reusable offscreen image. setViewport sets the
 * coordinate mapping, the attribute and array setters choose single, per-element or per-vertex
 * values through RenderDataSourceEnum, the paint methods draw, and finishScene copies the
 * offscreen image back to the window. A Graphics2D target gets strokes, gradients and paths; a
 * plain Graphics gets rounded integer lines and polygons with hand-built dashes, thick lines and
 * stepped color blends.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.Plane;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.BitmapTextVisitor;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.OutlineTextVisitor;
import com.zalnono.openviz3.fw.text.RotatedBitmapTextVisitor;
import com.zalnono.openviz3.fw.text.SimpleTextParser;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextExtentsVector;
import com.zalnono.openviz3.fw.text.TextExtentsVisitor;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextParserBase;
import com.zalnono.openviz3.fw.text.TextProperty;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.RotatedTextModeEnum;
import com.zalnono.openviz3.viewer.ToolkitUtil;
import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.zalnono.openviz3.viewer.renderer.OutputTypeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.jogl.JavaVersion;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.List;
import java.util.Vector;

/**
 * Implements ImageObserver so the painter can pass itself to drawImage and to
 * Image.getWidth/getHeight when it checks or copies the offscreen image.
 */
public class AWTPainter extends Painter implements ImageObserver

{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Colors for the current primitive batch, read by _getColor. _colorSource decides the index:
     * CELL_SET uses entry 0 for the whole batch, CELL uses the element index, and NODE uses the
     * vertex index.
     */
    protected ArrayColor _colors;
    protected ArrayColor _diffuse;
    protected ArrayColor _specular;
    /**
     * NONE after resetArrays, which makes every paint method use the color of the matching
     * attribute object.
     */
    protected RenderDataSourceEnum _colorSource;

    /**
     * Per-string rotation angles in degrees. Read only when textRotationSource is NODE or CELL,
     * and then they replace the text attribute angle for that string.
     */
    private ArrayFloat textRotations;
    private RenderDataSourceEnum textRotationSource;

    /**
     * Line widths in points, multiplied by screenDPI/72 in paintLines. CELL_SET reads entry 0;
     * CELL and NODE read per segment or per first vertex.
     */
    private ArrayFloat lineWidths;
    private RenderDataSourceEnum lineWidthSource;

    /**
     * Style indices resolved through getLinePattern; 0 means a solid line.
     */
    private ArrayByte linePatterns;
    private RenderDataSourceEnum linePatternSource;

    /**
     * Multipliers on the attribute point size, read per point in paintPoints when
     * _pointScaleSource is CELL or NODE.
     */
    protected ArrayDouble _pointScales;
    protected RenderDataSourceEnum _pointScaleSource;

    private Color backgroundColor;
    protected Graphics _graphics;
    private OutputTypeEnum outputType;

    /**
     * For WINDOW output, between startScene and finishScene this holds the window's Graphics while
     * _graphics points into offscreenImage.
     */
    private Graphics windowGraphics;
    private Image offscreenImage;

    /**
     * Viewport size minus fittingScale, and the device origin. Together they define the
     * NDC-to-pixel mapping. startScene and setViewport both overwrite them, so the last call wins.
     */
    private float viewWidth;
    private float viewHeight;
    private float originX;
    private float originY;

    /**
     * Copy of the whole-window viewport from setWindow. startScene and finishScene use it for
     * background size, offscreen image size and copy position.
     */
    private Viewport windowViewport;
    /**
     * Copy of the viewport from setViewport. Text and stipple code read its horizontal direction,
     * and triangle culling uses it too.
     */
    protected Viewport _currViewport;
   
    private PointAttribute pointAttributes;
    private LineAttribute lineAttributes;
    protected SurfaceAttribute _surfaceAttribute;
    private TextAttribute textAttributes;

    /**
     * Set by setOutput. It selects between the Java2D branches and the integer AWT branches
     * throughout the painter.
     */
    private boolean isGraphics2D = false;
    /**
     * DPI used for PRINTER output. setOutput copies it into screenDPI, so a later change only
     * counts at the next setOutput.
     */
    private float printerDPI = 72.0f;
    /**
     * DPI of the current output, used to turn point sizes into pixels: lineWidth * screenDPI / 72
     * and textSize * screenDPI / 72.
     */
    private float screenDPI = printerDPI;
    /**
     * When false, billboard font sizes use 72 DPI, so a text size of 12 gives a 12 pixel font.
     */
    private boolean adjustFontDPI = true;

    /**
     * Graphics2D transform captured by saveTransform and put back by restoreTransform. The field
     * is static, so every AWTPainter instance shares it.
     */
    static Object savedTransform = null;

    /**
     * Indexed by line style. A non-null entry overrides the built-in pattern for that index, and a
     * null entry falls back to the built-ins in getLinePattern.
     */
    private Vector<float[]> linePatternTable = null;
    /**
     * Indexed by stipple number. A null entry makes _getSurfaceStipplePaint use a HatchPaint for
     * that index.
     */
    private Vector<Image> stippleImages = null;


    /**
     * Built-in on/off lengths, starting with a drawn dash, in units of one line width. Callers
     * scale copies of them by the width through scaleDashPattern and never write into these shared
     * arrays.
     */
    static final float[] DASH_PATTERN = { 4.0f, 4.0f };
    static final float[] DASH_DOT_PATTERN = { 5.0f, 2.0f, 0, 2.0f };
    static final float[] DOT_PATTERN = { 0, 3.0f };
    /**
     * Subtracted from the viewport size, with half of it added back when converting NDC. For a
     * width of 200, viewWidth is 199.9, and NDC x from -1 to 1 maps to originX - 0.45 up to
     * originX + 199.45.
     */
    protected float fittingScale = 0.1f;

    /**
     * Only NEVER_USE_JAVA2D is tested, in needsJava2DRotation; any other mode allows Java2D
     * rotation of text.
     */
    private RotatedTextModeEnum rotatedTextMode = RotatedTextModeEnum.JAVA2D_EXCEPT_90S;
    private TextAntialiasingModeEnum textAntialiasingMode;
    private boolean usesFractionalFontMetrics;
    private boolean transparencyDisabled;
    /**
     * Lower bound for the width taken from the line attributes or a CELL_SET array value.
     * Per-segment widths are clamped to 1 instead.
     */
    protected double _minLineWidth = 1.0;
    /**
     * Allows paintLines to draw all segments of a uniform batch as one GeneralPath when the other
     * conditions there also hold.
     */
    protected boolean _drawLineStripAsSinglePath = true;
    /**
     * Passed unchanged to BitmapTextVisitor and RotatedBitmapTextVisitor.
     */
    protected boolean _forceDrawString = false;
    /**
     * Only affects the MIDDLE vertical text offset, which gets an extra half pixel on earlier Java
     * versions.
     */
    private static boolean isJava16OrLater;

    /**
     * Caps getColorSteps. It also sizes the row buffers in paintTriangles, whose highest index is
     * max_steps + 1.
     */
    final int MAX_COLOR_STEPS = 32;

    static {
        // Any failure while reading or comparing the Java version, including a linkage error,
        // leaves the flag false.
        try {
            isJava16OrLater = !JavaVersion.getVersion().lessThan(new JavaVersion(1, 6));
        }
        catch (Throwable t) {
            isJava16OrLater = false;
        }
    }

    /**
     * transparencyDisabled makes every generated color fully opaque, whatever opacity the
     * attributes ask for.
     */
    public AWTPainter(boolean transparencyDisabled) {
        // Four null slots, so styles 1 to 3 use the built-in patterns until setLinePattern
        // replaces them.
        linePatternTable = new Vector<float[]>();
        for (int i = 0; i < 4; i++)
            linePatternTable.add(null);
        // Seven null slots, so stipple indices 0 to 6 use hatch patterns until setSurfaceStipple
        // supplies images.
        stippleImages = new Vector<Image>();
        for (int i = 0; i < 7; i++)
            stippleImages.add(null);
        this.transparencyDisabled = transparencyDisabled;
    }

    public int getNumLinePatterns() {
        return linePatternTable.size();
    }

    /**
     * Stores a float copy of the pattern at the style index. An index equal to the current size
     * adds one slot. A larger index makes Vector.setElementAt throw
     * ArrayIndexOutOfBoundsException. A null pattern clears the slot, which brings back the
     * built-in pattern for that style, if any.
     */
    public void setLinePattern(int index, double[] pattern) {
        int size = linePatternTable.size();
        if (index == size)
            linePatternTable.setSize(size + 1);
        if (pattern == null) {
            linePatternTable.setElementAt(null, index);
            return;
        }
        int num = pattern.length;
        float[] tmp = new float[num];
        for (int i = 0; i < num; i++)
            tmp[i] = (float) pattern[i];
        linePatternTable.setElementAt(tmp, index);
    }

    public int getNumSurfaceStipples() {
        return stippleImages.size();
    }

    /**
     * Uses the same growth rule as setLinePattern: index == size appends, and a larger index
     * throws. A null image makes that index fall back to a hatch pattern.
     */
    public void setSurfaceStipple(int index, Image image) {
        int size = stippleImages.size();
        if (index == size)
            stippleImages.setSize(size + 1);
        stippleImages.setElementAt(image, index);
    }

    /**
     * Returns an image-based StipplePaint when a stipple image is stored at the index, otherwise a
     * HatchPaint for the same index. Both branches build a new object, so the result is not null.
     * Both paints get the viewport direction, which setViewport must already have set.
     */
    protected Paint _getSurfaceStipplePaint(int index, Color color) {
        Paint p = null;

        if ((stippleImages != null) && (index < stippleImages.size())
            && (stippleImages.elementAt(index) != null)) {
            p = new StipplePaint(stippleImages.elementAt(index), color,
                                 _currViewport.getViewportHorizontalDirection());
        }
        else {
            p = new HatchPaint(index, color, _currViewport.getViewportHorizontalDirection());
        }
        return p;
    }

    public void setRotatedTextMode(RotatedTextModeEnum mode) {
        rotatedTextMode = mode;
    }

    @Override
    public void setTextAntialiasingMode(TextAntialiasingModeEnum mode) {
        textAntialiasingMode = mode;
    }

    @Override
    public void setUsesFractionalFontMetrics(boolean use) {
        usesFractionalFontMetrics = use;
    }

    @Override
    public void setOutput(Object output, OutputTypeEnum type) {
        _graphics = (Graphics) output;
        outputType = type;

        // If the Graphics2D class cannot be loaded, the catch keeps the plain AWT paths selected.
        isGraphics2D = false;
        try {
            if (output instanceof java.awt.Graphics2D)
                isGraphics2D = true;
        }
        catch (java.lang.NoClassDefFoundError e) {
            isGraphics2D = false;
        }
        // Printers use the configured printerDPI. Windows and images use the toolkit screen
        // resolution, which scales line widths and fonts from points to pixels.
        if (type == OutputTypeEnum.PRINTER) {
            screenDPI = printerDPI;
        }
        else {
            screenDPI = ToolkitUtil.getScreenResolution();
        }
    }

    @Override
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void startScene() {

        // Starts with the whole window as the mapping. A later setViewport narrows it to one
        // viewport.
        viewWidth = windowViewport.getWidth() - fittingScale;
        viewHeight = windowViewport.getHeight() - fittingScale;

        // Requires setWindow to have been called, since windowViewport supplies the size of both
        // the image and the background.
        if (outputType == OutputTypeEnum.WINDOW) {
            // Created lazily and reused across scenes. setWindow drops it when the window size
            // changes, so a resize rebuilds it here.
            if (offscreenImage == null) {
                offscreenImage =
                    new BufferedImage(windowViewport.getWidth(), windowViewport.getHeight(),
                                      BufferedImage.TYPE_INT_RGB);
            }

            // windowGraphics takes whatever _graphics holds at this point: the Graphics from
            // setOutput, or the window's Graphics that finishScene put back.
            windowGraphics = _graphics;
            // From here until finishScene every paint method draws into the image. Its origin is 0
            // because the image covers only the window.
            _graphics = offscreenImage.getGraphics();
            originX = 0.0f;
            originY = 0.0f;
        }
        else {
            // Printer and image output draw directly, offset by the window's position inside the
            // target.
            originX = windowViewport.getOriginX();
            originY = windowViewport.getOriginY();
        }

        // A null background leaves the existing pixels and only draws over them.
        if (backgroundColor != null) {
            _graphics.setColor(backgroundColor);
            _graphics.fillRect((int) originX, (int) originY,
                               windowViewport.getWidth(), windowViewport.getHeight());
        }
    }

    @Override
    public void finishScene() {

        // Only WINDOW output has an offscreen image to copy. Other outputs are already drawn in
        // place.
        if (outputType == OutputTypeEnum.WINDOW) {

            Debug.assertion(windowGraphics != null);
            Debug.assertion(offscreenImage != null);

            // The image was drawn with origin 0, so it is placed at the window's own origin on the
            // real Graphics.
            windowGraphics.drawImage(offscreenImage, windowViewport.getOriginX(),
                                     windowViewport.getOriginY(), Color.black, this);
            // Releases the offscreen Graphics made in startScene. Restoring _graphics afterwards
            // lets the next startScene pick up the window Graphics again.
            _graphics.dispose();
            _graphics = windowGraphics;
        }
    }

    @Override
    public void startViewport(ViewportTypeEnum type, boolean hasBackground) {
    }

    @Override
    public void finishViewport() {
    }

    @Override
    public void startFresco() {
    }

    @Override
    public void finishFresco(Plane clipPlane) {
    }

    @Override
    public void setWindow(Viewport window) {

        // Keeps a copy, so later changes by the caller to its Viewport do not affect this painter.
        windowViewport = new Viewport(window);
        // The offscreen image survives only if its size still matches. A mismatch clears it so
        // startScene allocates a new one.
        if (offscreenImage != null) {
            if ((windowViewport.getWidth() != offscreenImage.getWidth(this))
                || (windowViewport.getHeight() != offscreenImage.getHeight(this))) {
                offscreenImage = null;
            }
        }
    }

    @Override
    public void setViewport(Viewport viewport, Color fill, Color border, double lineWidth,
                            int linePattern) {
        // Sets the NDC-to-pixel mapping used by every following paint call, fills the viewport if
        // asked, and draws its border.
        _currViewport = new Viewport(viewport);

        originX = _currViewport.getOriginX();
        originY = _currViewport.getOriginY();
        viewWidth = _currViewport.getWidth() - fittingScale;
        viewHeight = _currViewport.getHeight() - fittingScale;
        // A null fill leaves the viewport area untouched.
        if (fill != null) {
            _graphics.setColor(fill);
            _graphics.fillRect(_currViewport.getOriginX(), _currViewport.getOriginY(),
                               _currViewport.getWidth(), _currViewport.getHeight());
        }
        if (border != null) {
            // A zero-width or zero-height viewport gets its fill but no border.
            if (_currViewport.getWidth() == 0 || _currViewport.getHeight() == 0) {
                return;
            }
            int i, n = 4;

            // Converts points to pixels with a floor of 1. A 1 point border at 96 DPI becomes
            // 1.333 pixels.
            double newLineWidth = lineWidth * (screenDPI / 72.0);
            if (newLineWidth < 1)
                newLineWidth = 1;
            // Dash lengths are scaled by the border width into a new array, so the shared pattern
            // arrays stay unchanged.
            float[] pattern = getLinePattern(linePattern);
            float dashLength = 0;
            if (pattern != null) {
                float[] scaledPatterns = new float[pattern.length];
                dashLength = scaleDashPattern(pattern, scaledPatterns, newLineWidth);
                pattern = scaledPatterns;
            }

            // Four border edges as two NDC endpoints each: bottom (0-1), right (2-3), top (4-5)
            // and left (6-7).
            ArrayPointFloat3 paf = new ArrayPointFloat3(new Dimensions(n * 2));
            PointFloat2 winPoint =
                new PointFloat2((float) (_currViewport.getOriginX() + newLineWidth / 2),
                                (float) (_currViewport.getOriginY() + newLineWidth / 2));
            // The NDC coordinates of a point half a border width in from the viewport origin. Its
            // distance from -1 on each axis is the inset that keeps the stroke inside the
            // viewport.
            PointFloat2 NDPoint = _currViewport.windowToNormalizedDevice(winPoint);
            float xLineNarrowing = Math.abs(NDPoint.getX() + 1);
            float yLineNarrowing = Math.abs(NDPoint.getY() + 1);
            // On plain AWT each edge runs the full length of the other axis. On Graphics2D the
            // four edges form a closed rectangle inset on both axes, so the round caps meet at the
            // corners.
            if (!isGraphics2D) {
                paf.setValue(0, new PointFloat3(-1, -1 + yLineNarrowing, 0));
                paf.setValue(1, new PointFloat3(1, -1 + yLineNarrowing, 0));

                paf.setValue(2, new PointFloat3(1 - xLineNarrowing, -1.0f, 0));
                paf.setValue(3, new PointFloat3(1 - xLineNarrowing, 1.0f, 0));

                paf.setValue(4, new PointFloat3(1.0f, 1 - yLineNarrowing, 0));
                paf.setValue(5, new PointFloat3(-1, 1 - yLineNarrowing, 0));

                paf.setValue(6, new PointFloat3(-1 + xLineNarrowing, 1.0f, 0));
                paf.setValue(7, new PointFloat3(-1 + xLineNarrowing, -1.0f, 0));
            }
            else {
                paf.setValue(0, new PointFloat3(-1 + xLineNarrowing, -1 + yLineNarrowing, 0));
                paf.setValue(1, new PointFloat3(1 - xLineNarrowing, -1 + yLineNarrowing, 0));

                paf.setValue(2, new PointFloat3(1 - xLineNarrowing, -1 + yLineNarrowing, 0));
                paf.setValue(3, new PointFloat3(1 - xLineNarrowing, 1 - yLineNarrowing, 0));

                paf.setValue(4, new PointFloat3(1 - xLineNarrowing, 1 - yLineNarrowing, 0));
                paf.setValue(5, new PointFloat3(-1 + xLineNarrowing, 1 - yLineNarrowing, 0));

                paf.setValue(6, new PointFloat3(-1 + xLineNarrowing, 1 - yLineNarrowing, 0));
                paf.setValue(7, new PointFloat3(-1 + xLineNarrowing, -1 + yLineNarrowing, 0));
            }

            // Edge i uses points 2i and 2i+1 of the list above.
            for (i = 0; i < n; i++) {
                int PTidx1 = 2 * i + 0;
                int PTidx2 = 2 * i + 1;
                PointFloat3[] p = new PointFloat3[2];
                p[0] = paf.getValue(PTidx1);
                p[1] = paf.getValue(PTidx2);

                PointFloat2[] _p = _convertNDCToDC(p);
                _graphics.setColor(border);
                // Plain AWT can only draw 1 pixel solid lines itself, so dashed or wider borders
                // are built from filled polygons by drawThickDashedLine.
                if (!isGraphics2D) {
                    if ((pattern != null) || (newLineWidth > 1)) {
                        drawThickDashedLine(_graphics, _p[0], null, _p[1], null, newLineWidth, pattern);
                    }

                    else {
                        int x1 = Math.round(_p[0].getX());
                        int y1 = Math.round(_p[0].getY());
                        int x2 = Math.round(_p[1].getX());
                        int y2 = Math.round(_p[1].getY());
                        _graphics.drawLine(x1, y1, x2, y2);
                    }
                }
                else {
                    // Java2D strokes the edge directly with round caps and joins. The dash array
                    // is already scaled by width and starts at phase 0.
                    if (pattern != null) {
                        ((java.awt.Graphics2D) _graphics).setStroke(new BasicStroke((float) newLineWidth,
                                                                                    BasicStroke.CAP_ROUND,
                                                                                    BasicStroke.JOIN_ROUND,
                                                                                    0, pattern, 0));
                    }
                    else {
                        ((java.awt.Graphics2D) _graphics).setStroke(new BasicStroke((float) newLineWidth,
                                                                                    BasicStroke.CAP_ROUND,
                                                                                    BasicStroke.JOIN_ROUND,
                                                                                    0, null, 0));
                    }
                    ((java.awt.Graphics2D) _graphics).draw(new java.awt.geom.Line2D.Float(_p[0].getX(),
                                                                                          _p[0].getY(),
                                                                                          _p[1].getX(),
                                                                                          _p[1].getY()));
                }
            }
        }
    }

    @Override
    public void resetArrays() {

        // Clears every per-primitive array, so the next paint call falls back to the attribute
        // colors, widths, patterns and scales. Arrays passed by the setters are kept only until
        // this call.
        _colors = null;
        _diffuse = null;
        _specular = null;
        _colorSource = RenderDataSourceEnum.NONE;

        textRotationSource = RenderDataSourceEnum.NONE;

        lineWidths = null;
        lineWidthSource = RenderDataSourceEnum.NONE;

        linePatterns = null;
        textRotations = null;
        linePatternSource = RenderDataSourceEnum.NONE;

        _pointScaleSource = RenderDataSourceEnum.NONE;
        _pointScales = null;
    }

    @Override
    public void setColorArrays(Array colors, ArrayColor diffuse, ArrayColor specular,
                               RenderDataSourceEnum source) {

        // The generic colors Array is wrapped as an ArrayColor so _getColor can read Color values
        // by index.
        _colors = new ArrayColor(colors);
        _diffuse = diffuse;
        _specular = specular;
        _colorSource = source;
    }

    @Override
    public void setTransparencyArrays(ArrayFloat transparency, RenderDataSourceEnum source) {
    }

    @Override
    public void setTextureIndexArray(ArrayPointFloat3 textureIndex) {
    }

    @Override
    public void setTextRotationArray(ArrayFloat textRotation, RenderDataSourceEnum source) {
        textRotations = textRotation;
        textRotationSource = source;
    }

    @Override
    public void setLineWidthArray(ArrayFloat lineWidth, RenderDataSourceEnum source) {
        lineWidths = lineWidth;
        lineWidthSource = source;
    }

    @Override
    public void setLinePatternArray(ArrayByte linePattern, RenderDataSourceEnum source) {
        linePatterns = linePattern;
        linePatternSource = source;
    }

    @Override
    public void setLinePatternOffsetArray(ArrayFloat linePatternOffset) {
    }

    @Override
    public void setImageMapAreaArray(ArrayString imageMapAreas, RenderDataSourceEnum source) {
    }

    @Override
    public void setSVGFormatArray(ArrayString SVGFormat, RenderDataSourceEnum source) {
    }

    @Override
    public void setPointScaleArray(ArrayDouble pointScales, RenderDataSourceEnum source) {

        // Scales read in paintPoints with the same index rules as colors.
        _pointScales = pointScales;
        _pointScaleSource = source;
    }

    @Override
    public void setPointAttributes(PointAttribute pointAttributes) {

        this.pointAttributes = pointAttributes;
    }

    @Override
    public PointAttribute getPointAttributes() {

        return pointAttributes;
    }

    @Override
    public void setLineAttributes(LineAttribute lineAttributes) {

        this.lineAttributes = lineAttributes;
    }

    @Override
    public LineAttribute getLineAttributes() {

        return lineAttributes;
    }

    @Override
    public void setSurfaceAttributes(SurfaceAttribute surfaceAttributes) {

        _surfaceAttribute = surfaceAttributes;
    }

    @Override
    public SurfaceAttribute getSurfaceAttributes() {

        return _surfaceAttribute;
    }

    @Override
    public void setTextAttributes(TextAttribute textAttributes) {

        this.textAttributes = textAttributes;
    }

    @Override
    public TextAttribute getTextAttributes() {

        return textAttributes;
    }

    @Override
    public void setClippingPlanes(List<PointFloat4> clipPlanes) {
    }

    @Override
    public void paintPoints(ArrayPointFloat3 points) {

        int i;
        int n = points.getNumValues();

        // Diameter in pixels, rounded. A point size of 4.6 gives 5.
        int pixelWidth = Math.round(pointAttributes.getPointSize());
        int pixelHeight = pixelWidth;

        Color color = pointAttributes.getColor();

        // A CELL_SET color is fetched once for the whole batch. NODE and CELL colors are fetched
        // per point inside the loop.
        if (_colorSource == RenderDataSourceEnum.CELL_SET) {
            color = _getColor(_colors, 0);
        }

        // setObjectTag is called once for each point, with its index and the point attribute's
        // image-map area.
        for (i = 0; i < n; ++i) {
            setObjectTag(i, (pointAttributes == null) ? null : pointAttributes.getImageMapArea());
            PointFloat2 p = convertPointNDCToDC(points.getValue(i));

            if ((_colorSource == RenderDataSourceEnum.NODE) || (_colorSource == RenderDataSourceEnum.CELL)) {
                color = _getColor(_colors, i);
            }

            // Per-point scale multiplies the attribute size before rounding: size 4 and scale 1.5
            // give a 6 pixel dot.
            if ((_pointScaleSource == RenderDataSourceEnum.CELL) || (_pointScaleSource == RenderDataSourceEnum.NODE)) {
                pixelWidth = Math.round(pointAttributes.getPointSize()
                                              * (float) _pointScales.getValue(i));
                pixelHeight = pixelWidth;
            }

            _graphics.setColor(color);
            // fillOval takes a corner, so the dot is shifted by half its size to center it on the
            // point. A 5 pixel dot at (100, 50) has its corner at (98, 48) after rounding 97.5 and
            // 47.5.
            _graphics.fillOval(Math.round(p.getX() - 0.5f * pixelWidth), Math.round(p.getY() - 0.5f
                                                                                    * pixelHeight),
                               pixelWidth, pixelHeight);
        }
    }

    @Override
    public void paintBillboardText(ArrayPointFloat3 position, ArrayString text, boolean isFormatted,
                                   byte[] justification, ArrayFloat textScales) {

        // Draws each string at its projected anchor with screen-aligned text. The text is measured
        // once, offset by its justification, rotated if needed, and then drawn straight onto the
        // Graphics or through a rotated monochrome bitmap.
        int stringCount = text.getNumValues();

        double textAngle = textAttributes.getAngle();
        // Right-to-left viewports mirror the horizontal axis, so the rotation direction is flipped
        // to keep text readable.
        if (_currViewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
            textAngle = -textAngle;
        }

        Color color = textAttributes.getColor();

        // A CELL_SET color applies to all strings. NODE and CELL colors replace it per string
        // inside the loop.
        if (_colorSource == RenderDataSourceEnum.CELL_SET) {
            color = _getColor(_colors, 0);
        }

        _graphics.setColor(color);

        TextProperty textProperty = textAttributes.toTextProperty();

        // The transform saved here is restored after the loop, so text drawing cannot leave a
        // changed transform on the Graphics.
        if (isGraphics2D) {
            saveTransform();
        }

        // Left and right alignment swap in right-to-left viewports, and center stays as it is.
        TextHorizontalAlignmentEnum hAlign = textAttributes.getHorizontalAlignment();
        if (_currViewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
            if (hAlign == TextHorizontalAlignmentEnum.LEFT) {
                hAlign = TextHorizontalAlignmentEnum.RIGHT;
            }
            else if (hAlign == TextHorizontalAlignmentEnum.RIGHT) {
                hAlign = TextHorizontalAlignmentEnum.LEFT;
            }
        }

        TextVerticalAlignmentEnum vAlign = textAttributes.getVerticalAlignment();

        int fontSize = 1;
        // With adjustFontDPI on, a text size in points becomes pixels at the output DPI.
        final float pixelSize = (adjustFontDPI ? screenDPI : 72.0f);

        if (textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.FONT_SIZE) {
            // FONT_SIZE mode uses the attribute size for every string. A size of 12 at 96 DPI
            // gives a font size of 16 after truncation.
            fontSize = (int) (textAttributes.getTextSize() * pixelSize / 72.0f);
        }

        int stringIdx;
        for (stringIdx = 0; stringIdx < stringCount; stringIdx++) {
            setObjectTag(stringIdx,
                         (textAttributes == null) ? null : textAttributes.getImageMapArea());

            if ((_colorSource == RenderDataSourceEnum.NODE) || (_colorSource == RenderDataSourceEnum.CELL)) {
                color = _getColor(_colors, stringIdx);
                _graphics.setColor(color);
            }

            if (textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.TEXT_SCALE) {
                // TEXT_SCALE mode takes each string's size from textScales instead, using the same
                // DPI conversion.
                fontSize = (int) (textScales.getValue(stringIdx) * pixelSize / 72.0f);
            }

            // Anchor in device pixels. The offsets computed below are subtracted from it to find
            // where drawing starts.
            PointFloat2 p = convertPointNDCToDC(position.getValue(stringIdx));

            float pointOriginX = p.getX();
            float pointOriginY = p.getY();

            String str = text.getValue(stringIdx);
            TextParserBase parser = null;
            if (isFormatted) {
                parser = new FormattedTextParser(str);
            }
            else {
                parser = new SimpleTextParser(str);
            }

            // Determine text layout information.
            TextExtentsVisitor textExtentsVisitor =
                new TextExtentsVisitor(textAntialiasingMode, textProperty.getBaseTextDirection(),
                                       usesFractionalFontMetrics);

            // The first pass only measures the text. The ascent of the first line is then passed
            // to the drawing pass so glyphs sit below the start point.
            parser.traverse(textProperty, color, textExtentsVisitor, fontSize, 0, 0.0);
            TextExtentsVector extents = textExtentsVisitor.getExtents();
            int ascent = extents.getAscent(0);

            // Determine deltaX and deltaY from text justification

            float deltaX = 0;
            // Both offsets start at 0, which gives LEFT and TOP alignment with the anchor at the
            // top-left of the text block.
            float deltaY = 0;

            // Per-string justification bytes override the attribute alignment. They are used as
            // decoded, without the right-to-left swap applied above.
            if (justification != null) {
                byte justificationFlags = justification[stringIdx];
                hAlign = decodeHorizontalAlignment(justificationFlags);
                vAlign = decodeVerticalAlignment(justificationFlags);
            }

            // RIGHT moves the start left by the full block width and CENTER by half of it, each
            // less half a pixel. A width of 40 gives offsets of 39.5 and 19.5.
            if (hAlign == TextHorizontalAlignmentEnum.RIGHT) {
                deltaX = extents.getMaxWidth() - 0.5f;
            }
            else if (hAlign == TextHorizontalAlignmentEnum.CENTER) {
                deltaX = 0.5f * extents.getMaxWidth() - 0.5f;
            }

            if (vAlign == TextVerticalAlignmentEnum.BOTTOM) {
                deltaY = extents.getTotalHeight();
            }
            else if (vAlign == TextVerticalAlignmentEnum.MIDDLE) {
                // MIDDLE moves up by half the total height, plus 0.5 on Java versions before 1.6.
                // BOTTOM uses the full height, and BASELINE uses the first line's ascent.
                deltaY = 0.5f * extents.getTotalHeight() + (isJava16OrLater ? 0.0f : 0.5f);
            }
            else if (vAlign == TextVerticalAlignmentEnum.BASELINE) {
                deltaY = ascent;
            }

            // Per-string text rotation replaces the attribute angle
            if ((textRotationSource == RenderDataSourceEnum.NODE)
                || (textRotationSource == RenderDataSourceEnum.CELL)) {
                // Replaces the angle for this string and the strings after it. Right-to-left
                // viewports negate it like the attribute angle.
                textAngle = textRotations.getValue(stringIdx);

                if (_currViewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
                    textAngle = -textAngle;
                }
            }

            double cosAngle = 1.0;
            double sinAngle = 0.0;

            // Angles that Common.isZero accepts skip all rotation work.
            boolean useRotation =
                (Common.isZero(textAngle)) ? false : true;

            if (useRotation) {
                double radians = Common.degreesToRadians(textAngle);
                cosAngle = Math.cos(radians);
                sinAngle = Math.sin(radians);
            }

            // The result matters only for rotated text. It selects between drawing rotated glyphs
            // with Java2D and rasterizing a rotated bitmap.
            boolean useJava2DRotation = needsJava2DRotation(textAngle);

            // Rotate the justification offset
            if (useRotation) {
                // Rotates the justification offset into the text's frame. At 90 degrees cos is 0
                // and sin is 1, so an offset of (20, 10) becomes (10, -20).
                double deltaXRot = cosAngle * deltaX + sinAngle * deltaY;
                double deltaYRot = -sinAngle * deltaX + cosAngle * deltaY;

                deltaX = (float) deltaXRot;
                deltaY = (float) deltaYRot;
            }

            // Text origin relative to justification
            float xx = pointOriginX - deltaX;
            float yy = pointOriginY - deltaY;

            // Unrotated text, and rotated text that Java2D can handle, is drawn glyph by glyph
            // onto the Graphics. Other rotated text, including Java2D angles under 2 degrees, goes
            // through the bitmap branch.
            if (!useRotation || useJava2DRotation) {
                BitmapTextVisitor bitmapTextVisitor = null;
                Object oldTransform = null;

                // A HighlightColor is passed to the visitors as a false final-but-one flag.
                boolean highlighted = (color instanceof HighlightColor);

                // Only reached when needsJava2DRotation returned true, which requires a
                // Graphics2D, so the cast holds.
                if (useRotation /*Special Java 2D case */) {
                    Graphics2D g2d = (Graphics2D) _graphics;

                    // Put back after the traversal, so the Graphics2D transform is the same before
                    // and after each rotated string.
                    oldTransform = g2d.getTransform();

                    bitmapTextVisitor =
                        new RotatedBitmapTextVisitor(g2d, extents, textProperty.getJustification(),
                                                     textAntialiasingMode,
                                                     textProperty.getBaseTextDirection(),
                                                     usesFractionalFontMetrics, textAngle, xx, yy,
                                                     !highlighted, _forceDrawString);
                }
                else {
                    bitmapTextVisitor =
                        new BitmapTextVisitor(_graphics, extents, textProperty.getJustification(),
                                              textAntialiasingMode,
                                              textProperty.getBaseTextDirection(),
                                              usesFractionalFontMetrics, xx, yy, !highlighted,
                                              _forceDrawString);
                }

                // The second pass draws with the same parser, font size and color as the measuring
                // pass, so the extents match what is drawn.
                parser.traverse(textProperty, color, bitmapTextVisitor, fontSize, ascent, 0.0);

                if (oldTransform != null) { 
                    ((Graphics2D) _graphics).setTransform((java.awt.geom.AffineTransform) oldTransform);
                }
            }

            else { 
                // Fallback rotation: the string is drawn without antialiasing into a monochrome
                // bitmap the size of its extents, at origin 0. RasterPoly then draws that bitmap
                // at the rounded start point, rotated by the angle in radians.
                Bitmap bitmap = new Bitmap(extents.getMaxWidth(), extents.getTotalHeight(), false);
                bitmap.resetMonochrome();

                parser.traverse(textProperty, color, new BitmapTextVisitor(bitmap, extents,
                                                                           textProperty.getJustification(),
                                                                           TextAntialiasingModeEnum.OFF,
                                                                           textProperty.getBaseTextDirection(),
                                                                           usesFractionalFontMetrics,
                                                                           0.0f, 0.0f, false), fontSize, ascent, 0.0);

                RasterPoly raster = new RasterPoly(bitmap);
                double radians = Common.degreesToRadians(textAngle);
                raster.draw(_graphics, Math.round(xx), Math.round(yy), 0,
                            0, radians);
                // Each string allocates its own bitmap, which is released as soon as it has been
                // drawn.
                bitmap.dispose();
            }

        }

        // Pairs with the saveTransform call before the loop.
        if (isGraphics2D)
            restoreTransform();
    }

    @Override
    public void paintBillboardText(ArrayPointFloat3 points, TextBitmap[] textBitmap,
                                   byte[] justification) {
    }

    @Override
    public void paint3DText(ArrayPointFloat3 position, ArrayString textStrings,
                            boolean isFormatted) {

        // Draws each string mapped onto a device quadrilateral. Positions hold four corners per
        // string, and for a single string any further points form a clip polygon.
        int stringCount = textStrings.getNumValues();
        int billboardCount = position.getNumValues();

        // A CELL_SET color applies to all strings. NODE and CELL colors replace it per string.
        Color color = textAttributes.getColor();
        if (_colorSource == RenderDataSourceEnum.CELL_SET)
            color = _getColor(_colors, 0);

        _graphics.setColor(color);

        TextProperty textProperty = textAttributes.toTextProperty();

        // fontSize is used only by the plain AWT bitmap path. The Java2D path measures and
        // outlines glyphs at outlineFontHeight, and the homography then scales them to the quad.
        int fontSize = 24;
        final int outlineFontHeight =
            1000;      // size used for generating outlined glyphs

        int stringIndex;

        // setObjectTag is called once per string, with its index and the text attribute's
        // image-map area.
        for (stringIndex = 0; stringIndex < stringCount; stringIndex++) {
            setObjectTag(stringIndex,
                         (textAttributes == null) ? null : textAttributes.getImageMapArea());

            if ((_colorSource == RenderDataSourceEnum.NODE) || (_colorSource == RenderDataSourceEnum.CELL)) {
                color = _getColor(_colors, stringIndex);
                _graphics.setColor(color);
            }

            PointFloat3[] pos3D = new PointFloat3[4];
            // Right-to-left viewports swap corners 0 with 1 and 2 with 3, which mirrors the quad
            // horizontally so the text still reads left to right.
            if (_currViewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
                pos3D[1] = position.getValue(4 * stringIndex + 0);
                pos3D[0] = position.getValue(4 * stringIndex + 1);
                pos3D[3] = position.getValue(4 * stringIndex + 2);
                pos3D[2] = position.getValue(4 * stringIndex + 3);
            }
            else {
                pos3D[0] = position.getValue(4 * stringIndex + 0);
                pos3D[1] = position.getValue(4 * stringIndex + 1);
                pos3D[2] = position.getValue(4 * stringIndex + 2);
                pos3D[3] = position.getValue(4 * stringIndex + 3);
            }
            // The corners in device pixels, which become the target of the homography.
            PointFloat2[] pts = _convertNDCToDC(pos3D);

            String str = textStrings.getValue(stringIndex);
            TextParserBase parser = null;
            if (isFormatted)
                parser = new FormattedTextParser(str);
            else
                parser = new SimpleTextParser(str);

            // Determine the size of the bitmap necessary
            // to hold the glyph for this string.
            TextExtentsVisitor extentsVisitor =
                new TextExtentsVisitor(textAntialiasingMode, textProperty.getBaseTextDirection(),
                                       usesFractionalFontMetrics);

            // Java2D path: glyph outlines are filled as polygons through the homography, so the
            // text keeps sharp edges at any quad size.
            if (isGraphics2D) {
                // Measure the text at the outline font size.
                parser.traverse(textProperty, color, extentsVisitor, outlineFontHeight, 0, 0.0);
                TextExtentsVector extents = extentsVisitor.getExtents();

                int ascent = extents.getAscent(0);
                int maxWidth = extents.getMaxWidth();
                int totalHeight = extents.getTotalHeight();

                int i;
                PointFloat2[] bitmapBounds = new PointFloat2[4];

                // Bitmap corners matched to pts by index: pts[0] is the bitmap's bottom-left (0,
                // height), pts[1] the bottom-right, pts[2] the top-right and pts[3] the top-left
                // (0, 0).
                bitmapBounds[0] = new PointFloat2(0, totalHeight);
                bitmapBounds[1] = new PointFloat2(maxWidth, totalHeight);
                bitmapBounds[2] = new PointFloat2(maxWidth, 0);
                bitmapBounds[3] = new PointFloat2(0, 0);
                float[] hmatrix = new float[9];
                if (computeHomography(hmatrix, pts, bitmapBounds)) {
                    Graphics2D g2d = (Graphics2D) _graphics;

                    // Clip text to polygon
                    if ((stringCount == 1) && (billboardCount > 4)) {
                        // Used when stringCount is 1 and there are more than four positions.
                        // Points from index 4 on are joined into one closed path and set as the
                        // clip, and the clip is cleared again after filling.
                        GeneralPath path = new GeneralPath();
                        for (i = 4; i < billboardCount; i++) {
                            PointFloat2 pt = convertPointNDCToDC(position.getValue(i));
                            if (i == 4)
                                path.moveTo(pt.getX(), pt.getY());
                            else
                                path.lineTo(pt.getX(), pt.getY());
                        }
                        path.closePath();
                        g2d.setClip(path);
                    }

                    // Extract an outline of the text, which will be rendered as a filled polygon
                    OutlineTextVisitor outlineTextVisitor =
                        new OutlineTextVisitor(extents, textProperty.getJustification(),
                                               textAntialiasingMode,
                                               textProperty.getBaseTextDirection(),
                                               usesFractionalFontMetrics);

                    // Collects glyph outline vertices, strip and character boundaries, and color
                    // changes at the same font size used for measuring, so outline coordinates
                    // match bitmapBounds.
                    parser.traverse(textProperty, color, outlineTextVisitor, outlineFontHeight,
                                    ascent, 0.0);

                    // Highlighted text keeps the current paint. fillGlyphOutlines then ignores
                    // color changes inside the formatted string.
                    boolean highlighted = (color instanceof HighlightColor);

                    fillGlyphOutlines(g2d, outlineTextVisitor.getVertices(),
                                      outlineTextVisitor.getStrips(), outlineTextVisitor.getChars(),
                                      outlineTextVisitor.getColorChangedFlags(),
                                      outlineTextVisitor.getColors(), hmatrix, highlighted);

                    // Clears the clip set above for the single-string polygon case.
                    if ((stringCount == 1) && (billboardCount > 4))
                        g2d.setClip(null);
                }
            }

            else { 

                // Plain AWT path: the string is drawn at font size 24 into a monochrome bitmap,
                // which RasterPoly warps onto the quad with the same kind of homography.
                parser.traverse(textProperty, color, extentsVisitor, fontSize, 0, 0.0);
                TextExtentsVector extents = extentsVisitor.getExtents();
                int ascent = extents.getAscent(0);
                int glyphWidth = extents.getMaxWidth();
                int glyphHeight = extents.getTotalHeight();
                Bitmap bitmap = new Bitmap(glyphWidth, glyphHeight, false);
                bitmap.resetMonochrome();

                // Render the glyph for this string into the texture bitmap, at origin (0, 0).
                parser.traverse(textProperty, color, new BitmapTextVisitor(bitmap, extents,
                                                                           textProperty.getJustification(),
                                                                           TextAntialiasingModeEnum.OFF,
                                                                           textProperty.getBaseTextDirection(),
                                                                           usesFractionalFontMetrics,
                                                                           0.0f, 0.0f, false), fontSize, ascent, 0.0);

                // Same corner matching as in the Java2D path, using the bitmap's own size.
                PointFloat2[] bitmapBounds = new PointFloat2[4];

                bitmapBounds[0] = new PointFloat2(0, glyphHeight);
                bitmapBounds[1] = new PointFloat2(glyphWidth, glyphHeight);
                bitmapBounds[2] = new PointFloat2(glyphWidth, 0);
                bitmapBounds[3] = new PointFloat2(0, 0);

                float[] hmatrix = new float[9];
                // The bitmap is released only inside this branch, after it has been drawn.
                if (computeHomography(hmatrix, pts, bitmapBounds)) {
                    RasterPoly raster = new RasterPoly(bitmap);
                    raster.draw(_graphics, hmatrix);
                    bitmap.dispose();
                }
            }
        }
    }

    /**
     * Fills dest with each src length multiplied by the line width, which is raised to at least 1,
     * and returns the sum as the pattern period. DASH_PATTERN {4, 4} at width 2 becomes {8, 8}
     * with a period of 16. A null src leaves dest untouched and returns 0.
     */
    private float scaleDashPattern(float[] src, float[] dest, double width) {
        float totalLength = 0;

        if (width < 1.0) {
            width = 1.0;
        }
        if (src == null) {
            return totalLength;
        }

        for (int i = 0; i < src.length; i++) {
            dest[i] = src[i] * (float) width;
            totalLength += dest[i];
        }
        return totalLength;
    }

    @Override
    public void paintLines(ArrayPointFloat3 points, ArrayFloat linePatternOffset) {

        // Each segment uses points 2i and 2i+1. An odd last point is ignored.
        int i, n = points.getNumValues() / 2;

        Color color = lineAttributes.getColor();

        if (_colorSource == RenderDataSourceEnum.CELL_SET) {
            color = _getColor(_colors, 0);
        }

        // Factor that turns point widths from the width array into pixels. The attribute width
        // itself is used without it.
        double printScaleFactor = (screenDPI / 72.0);

        double w = lineAttributes.getLineWidth();
        boolean variableWidth = false;

        // CELL_SET gives one width for the batch. CELL or NODE marks the width as per segment, and
        // it is recomputed inside the loop.
        if (lineWidthSource == RenderDataSourceEnum.CELL_SET) {
            w = lineWidths.getValue(0) * printScaleFactor;
        }
        else if (lineWidthSource != RenderDataSourceEnum.NONE) {
            variableWidth = true;
        }

        // Keeps the batch width at or above _minLineWidth. A 0.2 attribute width with the default
        // minimum of 1 is drawn 1 pixel wide.
        if (w < _minLineWidth) {
            w = _minLineWidth;
        }

        int style = lineAttributes.getLineStyle();
        boolean variableStyle = false;

        // Styles follow the same source rules as widths: one style for CELL_SET, per segment for
        // CELL and NODE.
        if (linePatternSource == RenderDataSourceEnum.CELL_SET) {
            style = linePatterns.getValue(0);
        }
        else if (linePatternSource != RenderDataSourceEnum.NONE) {
            variableStyle = true;
        }

        float dashLength = 0;
        // Batch pattern scaled to the batch width. dashLength keeps its period for wrapping the
        // per-segment offsets.
        float[] pattern = getLinePattern(style);
        if (pattern != null) {
            float[] scaledPatterns = new float[pattern.length];
            dashLength = scaleDashPattern(pattern, scaledPatterns, w);
            pattern = scaledPatterns;
        }

        boolean variableColor;
        // Any per-element or per-vertex color source disables the single-path drawing below.
        if ((_colorSource != RenderDataSourceEnum.NONE) && (_colorSource != RenderDataSourceEnum.CELL_SET)) {
            variableColor = true;
        }
        else {
            variableColor = false;
        }

        boolean useStripFeature;
        // One path for the whole batch is used only with Graphics2D, more than one segment, and
        // the same width, style and color everywhere with no dash pattern. Otherwise each segment
        // is stroked separately.
        if (_drawLineStripAsSinglePath && isGraphics2D && (n > 1) && !variableWidth && !variableStyle
            && !variableColor && (pattern == null)) {
            useStripFeature = true;
        }
        else {
            useStripFeature = false;
        }

        // All segments go into one path and one draw call, so setObjectTag is not called in this
        // branch.
        if (useStripFeature) {
            Graphics2D g2d = (Graphics2D) _graphics;
            GeneralPath path = new GeneralPath();
            java.awt.Color transparentColor =
                generateTransparentColor(color, lineAttributes.getOpacity());
            _graphics.setColor(transparentColor);
            g2d.setStroke(new BasicStroke((float) w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                                          0, null, 0.0f));
            for (int seg = 0; seg < n; seg++) {
                int PointIndex0 = 2 * seg + 0;
                int PointIndex1 = 2 * seg + 1;
                PointFloat3[] pf = new PointFloat3[2];
                pf[0] = points.getValue(PointIndex0);
                pf[1] = points.getValue(PointIndex1);
                PointFloat2[] _p = _convertNDCToDC(pf);

                path.moveTo(_p[0].getX(), _p[0].getY());
                path.lineTo(_p[1].getX(), _p[1].getY());
            }
            g2d.draw(path);
        }
        else {

            // setObjectTag is called once for each segment, with its index and the line
            // attribute's image-map area.
            for (i = 0; i < n; i++) {
                setObjectTag(i,
                             (lineAttributes == null) ? null : lineAttributes.getImageMapArea());

                int PointIndex0 = 2 * i + 0;
                int PointIndex1 = 2 * i + 1;

                PointFloat3[] p = new PointFloat3[2];
                p[0] = points.getValue(PointIndex0);
                p[1] = points.getValue(PointIndex1);

                PointFloat2[] _p = _convertNDCToDC(p);

                // CELL reads the width at the segment index and NODE at the segment's first
                // vertex. The result is clamped to 1 pixel, not to _minLineWidth.
                if (variableWidth) {
                    if (lineWidthSource == RenderDataSourceEnum.CELL) {
                        w = lineWidths.getValue(i) * printScaleFactor;
                    }
                    else if (lineWidthSource == RenderDataSourceEnum.NODE) {
                        w = lineWidths.getValue(PointIndex0) * printScaleFactor;
                    }

                    if (w < 1) {
                        w = 1.0;
                    }
                }

                // Style uses the same index rule. The pattern is looked up again because it can
                // differ for every segment.
                if (variableStyle) {
                    if (linePatternSource == RenderDataSourceEnum.CELL) {
                        style = linePatterns.getValue(i);
                    }
                    else if (linePatternSource == RenderDataSourceEnum.NODE) {
                        style = linePatterns.getValue(PointIndex0);
                    }

                    pattern = getLinePattern(style);
                }

                // Rescales from the unscaled table pattern, not from the already scaled array, so
                // widths are not multiplied twice.
                if ((variableWidth || variableStyle) && (pattern != null)) {
                    float[] scaledPatterns = new float[pattern.length];
                    dashLength = scaleDashPattern(getLinePattern(style), scaledPatterns, w);
                    pattern = scaledPatterns;
                }

                // NODE colors shade the segment from its first vertex color to its second, each
                // with the attribute opacity applied.
                if (_colorSource == RenderDataSourceEnum.NODE) {
                    Color color0 = _getColor(_colors, PointIndex0);
                    Color color1 = _getColor(_colors, PointIndex1);

                    java.awt.Color transparentColor0 =
                        generateTransparentColor(color0, lineAttributes.getOpacity());
                    java.awt.Color transparentColor1 =
                        generateTransparentColor(color1, lineAttributes.getOpacity());

                    // Plain AWT has no gradients. drawThickDashedLine and drawDashedLine
                    // approximate the shading with short pieces of blended flat color.
                    if (!isGraphics2D) {
                        if (w > 1.0) {
                            drawThickDashedLine(_graphics, _p[0], transparentColor0, _p[1],
                                                transparentColor1, w, pattern);
                        }
                        else {
                            drawDashedLine(_graphics, _p[0], transparentColor0, _p[1],
                                           transparentColor1, pattern);
                        }
                    }
                    else {
                        if (pattern != null) {
                            float offset = 0;
                            // The per-vertex offset at the segment's first point sets where the
                            // dash starts. It is wrapped into [0, period): with a period of 16, an
                            // offset of 30 gives IEEEremainder -2, which becomes 14, while 20
                            // gives 4 unchanged.
                            if (linePatternOffset != null) {
                                offset =
                                    (float) Math.IEEEremainder(linePatternOffset.getValue(2 * i
                                                                                          + 0),
                                                               dashLength);
                                if (offset < 0) {
                                    offset += dashLength;
                                }
                            }

                            ((Graphics2D) _graphics).setStroke(new BasicStroke((float) w,
                                                                               BasicStroke.CAP_ROUND,
                                                                               BasicStroke.JOIN_ROUND,
                                                                               0, pattern, offset));
                        }
                        else {

                            ((Graphics2D) _graphics).setStroke(new BasicStroke((float) w,
                                                                               BasicStroke.CAP_ROUND,
                                                                               BasicStroke.JOIN_ROUND,
                                                                               0, null, 0));
                        }

                        // A GradientPaint between the two device endpoints gives a smooth color
                        // ramp along the segment. setPaint replaces the flat color set before.
                        Point2D.Float pf0 = new Point2D.Float(_p[0].getX(), _p[0].getY());
                        Point2D.Float pf1 = new Point2D.Float(_p[1].getX(), _p[1].getY());
                        Paint p2dpf0_1 =
                            new GradientPaint(pf0, transparentColor0, pf1, transparentColor1);
                        Graphics2D g2dpf0_1 = (Graphics2D) _graphics;

                        g2dpf0_1.setPaint(p2dpf0_1);
                        g2dpf0_1.draw(new java.awt.geom.Line2D.Float(pf0, pf1));
                    }
                }
                else {
                    // CELL colors replace the batch color per segment. Because color is
                    // reassigned, later segments start from the last value read.
                    if (_colorSource == RenderDataSourceEnum.CELL) {
                        color = _getColor(_colors, i);
                    }
                    java.awt.Color transparentColor =
                        generateTransparentColor(color, lineAttributes.getOpacity());
                    _graphics.setColor(transparentColor);
                    if (!isGraphics2D) {
                        // Plain AWT uses drawLine only for solid segments 1 pixel wide. Anything
                        // wider or dashed becomes polygons.
                        if ((pattern != null) || (w > 1)) {
                            drawThickDashedLine(_graphics, _p[0], null, _p[1], null, w, pattern);
                        }
                        else {
                            int x1 = Math.round(_p[0].getX());
                            int y1 = Math.round(_p[0].getY());
                            int x2 = Math.round(_p[1].getX());
                            int y2 = Math.round(_p[1].getY());
                            _graphics.drawLine(x1, y1, x2, y2);
                        }
                    }
                    else {
                        if (pattern != null) {
                            float offset = 0;
                            if (linePatternOffset != null) {
                                offset = (float) Math.IEEEremainder(linePatternOffset.getValue(2 * i + 0), dashLength);
                                if (offset < 0) {
                                    offset += dashLength;
                                }
                            }
                            ((Graphics2D) _graphics).setStroke(new BasicStroke((float) w,
                                                                               BasicStroke.CAP_ROUND,
                                                                               BasicStroke.JOIN_ROUND,
                                                                               0, pattern, offset));
                        }

                        else
                            ((Graphics2D) _graphics).setStroke(new BasicStroke((float) w,
                                                                               BasicStroke.CAP_ROUND,
                                                                               BasicStroke.JOIN_ROUND,
                                                                               0, null, 0));
                        ((Graphics2D) _graphics).draw(new java.awt.geom.Line2D.Float(_p[0].getX(),
                                                                                     _p[0].getY(),
                                                                                     _p[1].getX(),
                                                                                     _p[1].getY()));
                    }
                }
            }
        }
    }

    @Override
    public void paintLineStrip(ArrayPointFloat3 points) {
    }

    @Override
    public void paintQuads(ArrayPointFloat3 points) {
    }

    /**
     * Uses the surface attribute's opacity, so it is meant for triangle fills, not for lines or
     * text.
     */
    protected java.awt.Color generateTransparentColor(Color color) {
        float opacity = _surfaceAttribute.getOpacity();
        return generateTransparentColor(color, opacity);
    }

    /**
     * Returns the same color object when transparency is disabled or opacity equals 1. Otherwise
     * it builds an ARGB color with alpha rounded from opacity * 255, so 0.5 gives 128. Any alpha
     * already in the input color is ignored.
     */
    protected java.awt.Color generateTransparentColor(Color color, double opacity) {
        java.awt.Color transparentColor = null;
        boolean isOpaque = Common.isEqual(opacity, 1.0);

        if (!transparencyDisabled && !isOpaque) {
            int r = color.getRed();
            int g = color.getGreen();
            int b = color.getBlue();
            int a = (int) (opacity * 255 + 0.5);

            int rgba = ((a << 24) | (r << 16) | (g << 8) | b);
            transparentColor = new java.awt.Color(rgba, true);
        }
        else {
            transparentColor = color;
        }

        return transparentColor;
    }

    /**
     * Returns false in this class, so no triangle is skipped here unless a subclass overrides the
     * check.
     */
    protected boolean isTriangleDegenerate(PointFloat2[] p_dc) {
        return false;
    }

    @Override
    public void paintTriangles(ArrayPointFloat3 points) {

        int j;
        // An index of 0 means no stippling. Positive indices select an image or hatch paint
        // through _getSurfaceStipplePaint.
        int stippleIndex = _surfaceAttribute.getStippleIndex();

        // With a visible background the triangle is filled in its color and the stipple is drawn
        // over it. With ONLY_STIPPLE the pieces are filled with the stipple paint alone, in the
        // stipple or blended color.
        final boolean STIPPLING = (stippleIndex > 0);
        final boolean STIPPLE_BACKGROUND = (STIPPLING && _surfaceAttribute.getShowStippleBackground());

        final boolean ONLY_STIPPLE = (STIPPLING && !STIPPLE_BACKGROUND);

        int n = points.getNumValues() / 3;
        Color color = _surfaceAttribute.getColor();
        Color stippleColor = _surfaceAttribute.getStippleColor();

        // With ONLY_STIPPLE a CELL_SET color goes to the stipple color, because the fill color is
        // not drawn in that case.
        if (_colorSource == RenderDataSourceEnum.CELL_SET) {
            if (ONLY_STIPPLE)
                stippleColor = _getColor(_colors, 0);
            else
                color = _getColor(_colors, 0);
        }

        CullFaceEnum face = _surfaceAttribute.getCullFace();
        // Only BACK or FRONT culling needs the per-triangle test. It runs on NDC points before
        // conversion.
        boolean isPossiblyCulled = ((face == CullFaceEnum.BACK) || (face == CullFaceEnum.FRONT));

        PointFloat3[] pf = new PointFloat3[3];

        for (int i = 0; i < n; i++) {
            setObjectTag(i,
                         (_surfaceAttribute == null) ? null
                         : _surfaceAttribute.getImageMapArea());
            int idx1 = 3 * i + 0;
            int idx2 = 3 * i + 1;
            int idx3 = 3 * i + 2;

            pf[0] = points.getValue(idx1);
            pf[1] = points.getValue(idx2);
            pf[2] = points.getValue(idx3);

            if (isPossiblyCulled) {
                if (isTriangleCulled(pf, face, _currViewport.getViewportHorizontalDirection()))
                    continue;
            }

            // Triangle i uses points 3i, 3i+1 and 3i+2.
            PointFloat2[] p_dc = _convertNDCToDC(pf);

            if (isTriangleDegenerate(p_dc))
                continue;

            // Per-vertex colors are imitated by cutting the triangle into rows of small
            // flat-colored triangles. This branch uses Java2D paths and fills.
            if (_colorSource == RenderDataSourceEnum.NODE) {
                Graphics2D g2d = (Graphics2D) _graphics;

                Color colRefPoints[] = new Color[3];

                colRefPoints[0] = _getColor(_colors, idx1);
                colRefPoints[1] = _getColor(_colors, idx2);
                colRefPoints[2] = _getColor(_colors, idx3);

                int refPointColorSteps[] = new int[3];
                // Each edge gets one more band than its color difference needs, so red to half-red
                // (a channel difference of 0.5) gives 10 + 1 = 11.
                refPointColorSteps[0] = getColorSteps(colRefPoints[0], colRefPoints[1]) + 1;       // Seg 0-1
                refPointColorSteps[1] = getColorSteps(colRefPoints[1], colRefPoints[2]) + 1;       // Seg 1-2
                refPointColorSteps[2] = getColorSteps(colRefPoints[2], colRefPoints[0]) + 1;       // Seg 2-0

                // The edge that needs the most bands becomes the base row, so the row buffers are
                // sized by the largest step count.
                int bestSeg = 0;
                for (j = 1; j < 3; j++) {
                    if (refPointColorSteps[j] > refPointColorSteps[bestSeg])
                        bestSeg = j;
                }    // Find the segment with the most color steps

                Color refPointColors[] = new Color[3];       // Re-ordered colors
                PointFloat2 refPoints[] = new PointFloat2[3]; // refPoints[2] is the common vertex
                int steps[] = new int[3]; // Re-ordered steps

                // Rotates the vertices so refPoints[0] and refPoints[1] form the base edge and
                // refPoints[2] is the vertex opposite it. steps[1] and steps[2] count bands along
                // the two edges that meet at that vertex.
                for (j = 0; j < 3; j++) {
                    int c_index = (j + bestSeg) % 3;
                    refPointColors[j] = _getColor(_colors, idx1 + c_index);
                    refPoints[j] = new PointFloat2(p_dc[c_index]);
                    steps[j] = refPointColorSteps[c_index];
                }

                PointFloat2 col0_starting_point = new PointFloat2(refPoints[0]);
                PointFloat2 col1_starting_point = new PointFloat2(refPoints[1]);
                // Number of pieces in the current row. It starts at the base edge's band count and
                // drops by one each row.
                int max_steps = steps[0];

                // Points of the previous row, from column 0 to column 1
                float xTrianglePolygon[] = new float[MAX_COLOR_STEPS];
                float yTrianglePolygon[] = new float[MAX_COLOR_STEPS];

                // Row 0 is the base edge split into max_steps equal pieces, which gives max_steps
                // + 1 points.
                xTrianglePolygon[0] = col0_starting_point.getX();
                yTrianglePolygon[0] = col0_starting_point.getY();

                for (j = 1; j < max_steps; j++) {
                    float t = (float) j / max_steps;
                    PointFloat2 p = interpolatePoint(col0_starting_point, col1_starting_point, t);
                    xTrianglePolygon[j] = p.getX();
                    yTrianglePolygon[j] = p.getY();
                }

                xTrianglePolygon[max_steps] = col1_starting_point.getX();
                yTrianglePolygon[max_steps] = col1_starting_point.getY();

                int step = 0;

                // Each pass moves both side edges one band toward the opposite vertex and fills
                // the strip between the previous row and the new row. When both edges reach their
                // last band, it fills a fan to the vertex and stops.
                while (true) {
                    boolean isLastStepCol0 = false;
                    // With steps [3, 2, 2] the first pass moves each side half way to the vertex
                    // and fills a 5-triangle strip between a 4-point and a 3-point row. The second
                    // pass finds both edges on their last band and fans the 3-point row into the
                    // vertex.
                    if (step + 1 >= steps[2])
                        isLastStepCol0 = true;
                    boolean isLastStepCol1 = false;
                    if (step + 1 >= steps[1])
                        isLastStepCol1 = true;

                    java.awt.Color drawColor_Col0 = null;
                    // The blend fraction along each side edge is held below that edge's last band,
                    // then divided by steps + 1. For steps[2] = 2, the first row blends 1/3 of the
                    // way from the base vertex color toward the opposite vertex color.
                    int colorSteps_Col0 = step + 1;
                    if (colorSteps_Col0 >= steps[2])
                        colorSteps_Col0 = steps[2] - 1;
                    float colColorFract_Col0 = (float) colorSteps_Col0 / (steps[2] + 1);
                    drawColor_Col0 =
                        blendColor(refPointColors[0], refPointColors[2], colColorFract_Col0);
                    java.awt.Color drawColor_Col1 = null;
                    int colorSteps_Col1 = step + 1;
                    if (colorSteps_Col1 >= steps[1])
                        colorSteps_Col1 = steps[1] - 1;
                    float colColorFract_Col1 = (float) colorSteps_Col1 / (steps[1] + 1);
                    drawColor_Col1 =
                        blendColor(refPointColors[1], refPointColors[2], colColorFract_Col1);

                    // An edge that has reached its last band keeps its previous point, and the
                    // other edge keeps advancing.
                    if (!isLastStepCol0) {
                        float t = (float) (step + 1) / steps[2];
                        col0_starting_point = interpolatePoint(refPoints[0], refPoints[2], t);
                    }

                    if (!isLastStepCol1) {
                        float t = (float) (step + 1) / steps[1];
                        col1_starting_point = interpolatePoint(refPoints[1], refPoints[2], t);
                    }

                    if (isLastStepCol0 && isLastStepCol1) {
                        // Fan of triangles from the last row to the common vertex
                        float xx[] = new float[3];
                        float yy[] = new float[3];
                        xx[2] = refPoints[2].getX();
                        yy[2] = refPoints[2].getY();
                        // The fan has max_steps triangles. Their colors move across the row in
                        // steps of 1/(max_steps + 1) from the side-0 color toward the side-1
                        // color.
                        float intensityFactor = 1.0f / (max_steps + 1);
                        float intensityFactorShift = intensityFactor;

                        for (j = 0; j < max_steps; j++) {
                            xx[0] = xTrianglePolygon[j];
                            yy[0] = yTrianglePolygon[j];

                            xx[1] = xTrianglePolygon[j + 1];
                            yy[1] = yTrianglePolygon[j + 1];

                            java.awt.Color transparentColor =
                                blendColorWithOpacity(drawColor_Col0, drawColor_Col1,
                                                      intensityFactorShift);
                            intensityFactorShift += intensityFactor;
                            _graphics.setColor(transparentColor);
                            // In stipple-only mode the blended color becomes the stipple's color
                            // instead of a flat fill.
                            if (isGraphics2D && ONLY_STIPPLE) {
                                Paint p2d = _getSurfaceStipplePaint(stippleIndex, transparentColor);
                                if (p2d != null)
                                    g2d.setPaint(p2d);
                            }
                            // Fully transparent surfaces skip the fill, while background stippling
                            // below still runs.
                            if (!Common.isZero(_surfaceAttribute.getOpacity())) {
                                GeneralPath path = new GeneralPath();
                                path.moveTo(xx[0], yy[0]);
                                path.lineTo(xx[1], yy[1]);
                                path.lineTo(xx[2], yy[2]);
                                path.closePath();
                                g2d.fill(path);
                            }
                        }

                        // A visible stipple background is drawn as one stipple over the whole
                        // original triangle, after the shaded pieces.
                        if (STIPPLING && STIPPLE_BACKGROUND && isGraphics2D) {
                            GeneralPath path = new GeneralPath();
                            path.moveTo(p_dc[0].getX(), p_dc[0].getY());
                            path.lineTo(p_dc[1].getX(), p_dc[1].getY());
                            path.lineTo(p_dc[2].getX(), p_dc[2].getY());
                            path.closePath();
                            Paint p2d = _getSurfaceStipplePaint(stippleIndex,
                                                                generateTransparentColor(stippleColor));
                            if (p2d != null)
                                g2d.setPaint(p2d);
                            g2d.fill(path);
                        }
                        break;
                    }

                    // The new row has one piece fewer than the previous row.
                    max_steps--;

                    // Points of the current row
                    float xPolygon[] = new float[MAX_COLOR_STEPS];
                    float yPolygon[] = new float[MAX_COLOR_STEPS];

                    // Row endpoints are the newly moved points on the two side edges, and interior
                    // points are spaced evenly between them.
                    xPolygon[0] = col0_starting_point.getX();
                    yPolygon[0] = col0_starting_point.getY();

                    for (j = 1; j < max_steps; j++) {
                        float t = (float) j / max_steps;
                        PointFloat2 p =
                            interpolatePoint(col0_starting_point, col1_starting_point, t);
                        xPolygon[j] = p.getX();
                        yPolygon[j] = p.getY();
                    }

                    xPolygon[max_steps] = col1_starting_point.getX();
                    yPolygon[max_steps] = col1_starting_point.getY();

                    float xx[] = new float[3];
                    float yy[] = new float[3];
                    // Each piece of the new row adds two triangles, plus one closing triangle. The
                    // color step is therefore halved to 1/(2 * (max_steps + 1)).
                    float intensityFactor = 1.0f / (2 * (max_steps + 1));
                    float intensityFactorShift = intensityFactor;

                    // For each piece, the first triangle joins two upper points to one lower
                    // point, and the second joins one upper point to two lower points. Together
                    // they tile one quad of the strip.
                    for (j = 0; j < max_steps; j++) {
                        xx[0] = xTrianglePolygon[j];
                        yy[0] = yTrianglePolygon[j];

                        xx[1] = xTrianglePolygon[j + 1];
                        yy[1] = yTrianglePolygon[j + 1];

                        xx[2] = xPolygon[j];
                        yy[2] = yPolygon[j];

                        java.awt.Color transparentColor =
                            blendColorWithOpacity(drawColor_Col0, drawColor_Col1,
                                                  intensityFactorShift);
                        intensityFactorShift += intensityFactor;
                        _graphics.setColor(transparentColor);
                        if (isGraphics2D && ONLY_STIPPLE) {
                            Paint p2d = _getSurfaceStipplePaint(stippleIndex, transparentColor);
                            if (p2d != null)
                                g2d.setPaint(p2d);
                        }
                        if (!Common.isZero(_surfaceAttribute.getOpacity())) {
                            GeneralPath path = new GeneralPath();
                            path.moveTo(xx[0], yy[0]);
                            path.lineTo(xx[1], yy[1]);
                            path.lineTo(xx[2], yy[2]);
                            path.closePath();
                            g2d.fill(path);
                        }

                        xx[0] = xTrianglePolygon[j + 1];
                        yy[0] = yTrianglePolygon[j + 1];

                        xx[1] = xPolygon[j + 1];
                        yy[1] = yPolygon[j + 1];

                        xx[2] = xPolygon[j];
                        yy[2] = yPolygon[j];

                        transparentColor =
                            blendColorWithOpacity(drawColor_Col0, drawColor_Col1,
                                                  intensityFactorShift);
                        intensityFactorShift += intensityFactor;
                        _graphics.setColor(transparentColor);
                        if (isGraphics2D && ONLY_STIPPLE) {
                            Paint p2d = _getSurfaceStipplePaint(stippleIndex, transparentColor);
                            if (p2d != null) {
                                g2d.setPaint(p2d);
                            }
                        }
                        if (!Common.isZero(_surfaceAttribute.getOpacity())) {
                            GeneralPath path = new GeneralPath();
                            path.moveTo(xx[0], yy[0]);
                            path.lineTo(xx[1], yy[1]);
                            path.lineTo(xx[2], yy[2]);
                            path.closePath();
                            g2d.fill(path);
                        }
                    }

                    // The previous row has one point more than the new row. This last triangle
                    // covers the gap between their right ends.
                    xx[0] = xTrianglePolygon[max_steps];
                    yy[0] = yTrianglePolygon[max_steps];

                    xx[1] = xTrianglePolygon[max_steps + 1];
                    yy[1] = yTrianglePolygon[max_steps + 1];

                    xx[2] = xPolygon[max_steps];
                    yy[2] = yPolygon[max_steps];

                    java.awt.Color transparentColor =
                        blendColorWithOpacity(drawColor_Col0, drawColor_Col1, intensityFactorShift);
                    intensityFactorShift += intensityFactor;
                    _graphics.setColor(transparentColor);
                    if (isGraphics2D && ONLY_STIPPLE) {
                        Paint p2d = _getSurfaceStipplePaint(stippleIndex, transparentColor);
                        if (p2d != null)
                            g2d.setPaint(p2d);
                    }
                    if (!Common.isZero(_surfaceAttribute.getOpacity())) {
                        GeneralPath path = new GeneralPath();
                        path.moveTo(xx[0], yy[0]);
                        path.lineTo(xx[1], yy[1]);
                        path.lineTo(xx[2], yy[2]);
                        path.closePath();
                        g2d.fill(path);
                    }

                    // The new row becomes the previous row for the next pass. Only indices up to
                    // max_steps are valid from here on.
                    for (j = 0; j <= max_steps; j++) {
                        xTrianglePolygon[j] = xPolygon[j];
                        yTrianglePolygon[j] = yPolygon[j];
                    }

                    step++;
                }

            }

            else { 
                // Flat fill for one color per triangle. The CELL color or stipple color is picked
                // by the element index, with the same rule as CELL_SET above.
                java.awt.Color transparentColor;

                if (_colorSource == RenderDataSourceEnum.CELL)
                    if (ONLY_STIPPLE)
                        stippleColor = _getColor(_colors, i);
                    else
                        color = _getColor(_colors, i);

                // Applies the surface opacity unless transparency is disabled.
                transparentColor = generateTransparentColor(color);
                _graphics.setColor(transparentColor);

                // Plain AWT rounds the vertices to integers, skips fully transparent triangles,
                // and draws no stipple.
                if (!isGraphics2D) {
                    if (!Common.isZero(_surfaceAttribute.getOpacity())) {
                        int xTrianglePolygons[] = new int[3];

                        xTrianglePolygons[0] = Math.round(p_dc[0].getX());
                        xTrianglePolygons[1] = Math.round(p_dc[1].getX());
                        xTrianglePolygons[2] = Math.round(p_dc[2].getX());

                        int yTrianglePolygons[] = new int[3];
                        yTrianglePolygons[0] = Math.round(p_dc[0].getY());
                        yTrianglePolygons[1] = Math.round(p_dc[1].getY());
                        yTrianglePolygons[2] = Math.round(p_dc[2].getY());

                        _graphics.fillPolygon(xTrianglePolygons, yTrianglePolygons, 3);
                    }
                }
                else {
                    Graphics2D g2d = (Graphics2D) _graphics;
                    GeneralPath path = new GeneralPath();
                    path.moveTo(p_dc[0].getX(), p_dc[0].getY());
                    path.lineTo(p_dc[1].getX(), p_dc[1].getY());
                    path.lineTo(p_dc[2].getX(), p_dc[2].getY());
                    path.closePath();
                    // With a background, the triangle is filled in its color first and the stipple
                    // is drawn over it. Without one, only the stipple is drawn.
                    if (STIPPLING) {
                        if (STIPPLE_BACKGROUND)
                            g2d.fill(path);

                        Paint p2d = _getSurfaceStipplePaint(stippleIndex,
                                                            generateTransparentColor(stippleColor));
                        if (p2d != null)
                            g2d.setPaint(p2d);
                        g2d.fill(path);
                    }

                    else {
                        g2d.fill(path);
                    }
                }
            }
        }
    }

    @Override
    public void paintTriangleStrip(ArrayPointFloat3 points) {
    }

    /**
     * Protected, so subclasses can change how colors are looked up. The index follows the
     * _colorSource rules described on _colors.
     */
    protected Color _getColor(ArrayColor colors, int _index) {

        return colors.getValue(_index);
    }

    /**
     * Counts 0.05-wide bands in the largest red, green or blue difference between the two colors,
     * up to MAX_COLOR_STEPS. Black against mid-gray (a difference of about 0.5) gives 10. Equal
     * colors give 0.
     */
    private int getColorSteps(Color color1, Color color2) {
        float diff = -1.0f;
        float fraction0[] =
            new float[] { color1.getRed() / 255.0f, color1.getGreen() / 255.0f,
                          color1.getBlue() / 255.0f };
        float fraction1[] =
            new float[] { color2.getRed() / 255.0f, color2.getGreen() / 255.0f,
                          color2.getBlue() / 255.0f };

        for (int i = 0; i < 3; i++) {
            float d = Math.abs(fraction0[i] - fraction1[i]);
            if (i == 0 || d > diff) {
                diff = d;
            }
        }

        // Truncates, so a difference below 0.05 gives 0 bands and the callers draw a single flat
        // color.
        int steps = (int) (diff / 0.05f);
        if (steps > MAX_COLOR_STEPS) {
            steps = MAX_COLOR_STEPS;
        }
        return steps;
    }

    private PointFloat2 interpolatePoint(PointFloat2 p1, PointFloat2 p2, float t) {

        // Linear interpolation: t = 0 gives p1, t = 1 gives p2, and t = 0.5 gives the midpoint.
        float x = p1.getX() + t * (p2.getX() - p1.getX());
        float y = p1.getY() + t * (p2.getY() - p1.getY());
        return new PointFloat2(x, y);
    }

    private java.awt.Color blendColorWithOpacity(java.awt.Color color1, java.awt.Color color2,
                                                 float intensityFactor) {

        java.awt.Color newColor;

        float fractionC1[] =
            new float[] { color1.getRed() / 255.0f, color1.getGreen() / 255.0f,
                          color1.getBlue() / 255.0f };
        float fractionC2[] =
            new float[] { color2.getRed() / 255.0f, color2.getGreen() / 255.0f,
                          color2.getBlue() / 255.0f };
        // Takes alpha from the surface opacity, so the result suits triangle pieces only.
        float opacity = _surfaceAttribute.getOpacity();
        float r = fractionC1[0] + intensityFactor * (fractionC2[0] - fractionC1[0]);
        float g = fractionC1[1] + intensityFactor * (fractionC2[1] - fractionC1[1]);
        float b = fractionC1[2] + intensityFactor * (fractionC2[2] - fractionC1[2]);

        // With opacity 1 or transparency disabled the color is opaque. Otherwise the float alpha
        // is applied as is.
        boolean isOpaque = Common.isEqual(opacity, 1.0);

        if (!transparencyDisabled && !isOpaque)
            newColor = new java.awt.Color(r, g, b, opacity);
        else
            newColor = new java.awt.Color(r, g, b);

        return newColor;
    }

    private java.awt.Color blendColor(java.awt.Color color1, java.awt.Color color2,
                                      float intensityFactor) {
        java.awt.Color newColor;

        float fractionC1[] =
            new float[] { color1.getRed() / 255.0f, color1.getGreen() / 255.0f,
                          color1.getBlue() / 255.0f };
        float fractionC2[] =
            new float[] { color2.getRed() / 255.0f, color2.getGreen() / 255.0f,
                          color2.getBlue() / 255.0f };
        // Channels are interpolated in the 0-1 range. intensityFactor must stay within [0, 1] for
        // the Color constructor to accept the values.
        float r = fractionC1[0] + intensityFactor * (fractionC2[0] - fractionC1[0]);
        float g = fractionC1[1] + intensityFactor * (fractionC2[1] - fractionC1[1]);
        float b = fractionC1[2] + intensityFactor * (fractionC2[2] - fractionC1[2]);

        newColor = new java.awt.Color(r, g, b);

        return newColor;
    }

    protected PointFloat2[] _convertNDCToDC(PointFloat3[] pf) {

        // Same mapping as convertPointNDCToDC for an array. NDC y is flipped because device y
        // grows downward, so NDC (-1, 1) lands at the top-left, shifted by -0.45 pixels.
        float a = fittingScale / 2.0f;
        int size = pf.length;
        PointFloat2[] points = new PointFloat2[size];

        for (int i = 0; i < size; ++i) {
            float x_initial = pf[i].getX();
            float y_initial = pf[i].getY();
            // With viewWidth 199.9 and originX 0, NDC x = 0 maps to 99.95 - 0.45 = 99.5.
            float x_final = 0.5f * (1.0f + x_initial) * viewWidth + originX - (0.5f - a);
            float y_final = 0.5f * (1.0f - y_initial) * viewHeight + originY - (0.5f - a);
            points[i] = new PointFloat2(x_final, y_final);
        }
        return points;
    }

    private PointFloat2 convertPointNDCToDC(PointFloat3 pf) {

        float xt = pf.getX();
        float yt = pf.getY();

        // Same formula as _convertNDCToDC, for a single point.
        float a = fittingScale / 2.0f;
        float x = 0.5f * (1.0f + xt) * viewWidth + originX - (0.5f - a);
        float y = 0.5f * (1.0f - yt) * viewHeight + originY - (0.5f - a);

        return new PointFloat2(x, y);
    }

    private boolean computeHomography(float[] matrix, PointFloat2[] refN, PointFloat2[] refB) {

        // Builds the 3x3 projective matrix that paint3DText uses to place bitmap-space points onto
        // the device quad refN. refB lists the bitmap corners in the same order as refN, and the
        // matrix is filled without any check that the corners form a valid quad.
        float uN = refN[0].getX() - refN[3].getX();
        float vN = refN[0].getY() - refN[3].getY();

        float wN = refN[1].getX() - refN[3].getX();
        float xN = refN[1].getY() - refN[3].getY();

        float yN = refN[2].getX() - refN[3].getX();
        float zN = refN[2].getY() - refN[3].getY();

        // Cross products of the refN corner offsets from refN[3]. They weight refN[0], refN[1] and
        // refN[2] so the fourth corner is matched.
        float det0 = wN * zN - yN * xN;
        float det1 = yN * vN - uN * zN;
        float det2 = uN * xN - wN * vN;

        // Adjoint of the bitmap reference triangle
        float adj00 = refB[1].getY() - refB[2].getY();
        float adj01 = refB[2].getX() - refB[1].getX();
        float adj10 = refB[2].getY() - refB[0].getY();
        float adj20 = refB[0].getY() - refB[1].getY();
        float adj11 = refB[0].getX() - refB[2].getX();
        float adj21 = refB[1].getX() - refB[0].getX();
        float adj02 = refB[1].getX() * refB[2].getY() - refB[2].getX() * refB[1].getY();
        float adj12 = refB[2].getX() * refB[0].getY() - refB[0].getX() * refB[2].getY();
        float adj22 = refB[0].getX() * refB[1].getY() - refB[1].getX() * refB[0].getY();

        // b0, b1 and b2 express refB[3] through refB[0..2] using that adjoint.
        float b1 = refB[3].getX() * adj10 + refB[3].getY() * adj11 + adj12;
        float b2 = refB[3].getX() * adj20 + refB[3].getY() * adj21 + adj22;
        float b0 = adj02 + adj12 + adj22 - b1 - b2;

        // Each weight scales one adjoint row before the rows are multiplied by the refN corners.
        float scale0 = det0 * b1 * b2;
        float scale1 = det1 * b2 * b0;
        float scale2 = det2 * b0 * b1;

        float m00 = adj00 * scale0;
        float m01 = adj01 * scale0;
        float m02 = adj02 * scale0;
        float m10 = adj10 * scale1;
        float m11 = adj11 * scale1;
        float m12 = adj12 * scale1;
        float m20 = adj20 * scale2;
        float m21 = adj21 * scale2;
        float m22 = adj22 * scale2;

        // Entries are stored so that a point (x, y) maps to ((x*m0 + y*m3 + m6) / w, (x*m1 + y*m4
        // + m7) / w), where w = x*m2 + y*m5 + m8. fillGlyphOutlines uses this layout.
        matrix[0] = m00 * refN[0].getX() + m10 * refN[1].getX() + m20 * refN[2].getX();
        matrix[3] = m01 * refN[0].getX() + m11 * refN[1].getX() + m21 * refN[2].getX();
        matrix[6] = m02 * refN[0].getX() + m12 * refN[1].getX() + m22 * refN[2].getX();
        matrix[1] = m00 * refN[0].getY() + m10 * refN[1].getY() + m20 * refN[2].getY();
        matrix[4] = m01 * refN[0].getY() + m11 * refN[1].getY() + m21 * refN[2].getY();
        matrix[7] = m02 * refN[0].getY() + m12 * refN[1].getY() + m22 * refN[2].getY();
        matrix[2] = m00 + m10 + m20;
        matrix[5] = m01 + m11 + m21;
        matrix[8] = m02 + m12 + m22;
        return true;
    }

    /*  ImageObserver Methods */
    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // Returning true tells the image source that this observer still wants updates.
        return true;

    }

    private TextHorizontalAlignmentEnum decodeHorizontalAlignment(byte justification) {
        // Bits 2 and 3 hold the horizontal alignment: 0x4 center, 0x8 right. Any other value,
        // including 0xc, means left.
        if ((justification & 0xc) == 0x4) {
            return TextHorizontalAlignmentEnum.CENTER;
        }

        else if ((justification & 0xc) == 0x8) {
            return TextHorizontalAlignmentEnum.RIGHT;
        }

        else {
            return TextHorizontalAlignmentEnum.LEFT;
        }
    }

    private TextVerticalAlignmentEnum decodeVerticalAlignment(byte justification) {
        // Bits 0 and 1 hold the vertical alignment: 1 middle, 2 baseline, 3 bottom, 0 top.
        if ((justification & 0x3) == 0x01) {
            return TextVerticalAlignmentEnum.MIDDLE;
        }

        else if ((justification & 0x3) == 0x2) {
            return TextVerticalAlignmentEnum.BASELINE;
        }

        else if ((justification & 0x3) == 0x3) {
            return TextVerticalAlignmentEnum.BOTTOM;
        }

        else {
            return TextVerticalAlignmentEnum.TOP;
        }

    }

    private void saveTransform() {

        // Requires a Graphics2D target. paintBillboardText calls it only when isGraphics2D is set.
        savedTransform =
                (Object) (((Graphics2D) _graphics).getTransform());
    }

    private void restoreTransform() {

        // Restores whatever the last saveTransform call stored in the shared static field.
        java.awt.geom.AffineTransform transform =
            (java.awt.geom.AffineTransform) savedTransform;

        ((Graphics2D) _graphics).setTransform(transform);
    }

    private void fillGlyphOutlines(Graphics2D g2d, ArrayPointFloat3 vertices,
                                   ArrayInt vertexStrips, ArrayInt chars, NullMask colorChangeFlags,
                                   ArrayColor colors, float[] homography, boolean isHighlighted) {

        // chars holds one more boundary than there are characters. Character i owns strips
        // chars[i] up to but not including chars[i+1].
        final int numChars = chars.getNumValues() - 1;
        int colorIndex = 0;

        // Process each character
        for (int i = 0; i < numChars; i++) {
            // Each character becomes one GeneralPath with one closed subpath per outline strip.
            // Holes are therefore handled by the path's winding rule when it is filled.
            int vertexStripStartIndex = chars.getValue(i);
            int vertexStripLastIndex = chars.getValue(i + 1);

            java.awt.geom.GeneralPath path = new GeneralPath();

            for (int strip = vertexStripStartIndex; strip < vertexStripLastIndex; strip++) {
                // vertexStrips works like chars: strip k covers vertices vertexStrips[k] up to but
                // not including vertexStrips[k+1].
                int vertexStripFirstVertexIndex = vertexStrips.getValue(strip);
                int vertexStripNumVertices =
                    vertexStrips.getValue(strip + 1) - vertexStripFirstVertexIndex;

                // Construct the first vertex
                PointFloat3 p0 = vertices.getValue(vertexStripFirstVertexIndex);
                float x = p0.getX();
                // Outline y is negated before mapping, which matches the downward y of the bitmap
                // rectangle used to build the homography.
                float y = -(p0.getY());
                float hx =
                    x * homography[0] + y * homography[3] + homography[6];
                float hy =
                    x * homography[1] + y * homography[4] + homography[7];
                float hz =
                    x * homography[2] + y * homography[5] + homography[8];
                // Dividing by the third component applies the perspective part of the homography.
                path.moveTo(hx / hz, hy / hz);

                // Construct the rest of the polygon
                for (int j = 1; j < vertexStripNumVertices; j++) {
                    PointFloat3 p1 =
                        vertices.getValue(vertexStripFirstVertexIndex + j);
                    x = p1.getX();
                    y = -(p1.getY());
                    hx =
                        x * homography[0] + y * homography[3] + homography[6];
                    hy =
                        x * homography[1] + y * homography[4] + homography[7];
                    hz =
                        x * homography[2] + y * homography[5] + homography[8];
                    path.lineTo(hx / hz, hy / hz);
                }
                path.closePath();
            }

            // Change color if necessary
            if (!isHighlighted && colorChangeFlags.getNull(i)) {
                // A set flag on character i consumes the next entry of colors, in order, as the
                // paint. Highlighted text ignores these changes.
                Paint p2d = colors.getValue(colorIndex++);

                g2d.setPaint(p2d);
            }

            // Enable/disable antialiasing
            Object priorAAHint =
                g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

            // Antialiasing follows the text attribute's mode. The prior hint is restored after
            // each character so the setting does not affect later drawing.
            boolean useAntialiasing = (textAttributes.getTextAntialiasingMode() != TextAntialiasingModeEnum.OFF);

            if (useAntialiasing) {
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                     RenderingHints.VALUE_ANTIALIAS_ON);
            }

            else {
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                     RenderingHints.VALUE_ANTIALIAS_OFF);
            }

            g2d.fill(path);

            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, priorAAHint);
        }
    }

    private float[] getLinePattern(int style) {
        // Style 0 is always solid, and a table entry for a style takes priority. Styles 1, 2 and 3
        // then fall back to dash, dot and dash-dot, and any other style without an entry is drawn
        // solid.
        float[] pattern = null;
        if (style == 0)
            return pattern;

        if ((linePatternTable != null) && (style < linePatternTable.size())
            && (linePatternTable.elementAt(style) != null)) {
            return linePatternTable.elementAt(style);
        }

        if (style == 1) {
            pattern = DASH_PATTERN;
        }
        else if (style == 2) {
            pattern = DOT_PATTERN;
        }
        else if (style == 3) {
            pattern = DASH_DOT_PATTERN;
        }

        return pattern;
    }

    private void drawDashedLine(Graphics graphics, PointFloat2 point1, Color color1, PointFloat2 point2,
                                Color color2, float[] linePattern) {
        // Draws a 1 pixel line as integer drawLine pieces. The line is split wherever the dash
        // pattern switches on or off, or where the color moves to its next band.
        int i, numDivisions = 1, colorStep;

        double x12 = point2.getX() - point1.getX();
        double y12 = point2.getY() - point1.getY();
        // A zero-length segment makes the loop condition false at once, so nothing is drawn.
        double segLen12 = Math.sqrt(x12 * x12 + y12 * y12);
        double unitX = x12 / segLen12;
        double unitY = y12 / segLen12;

        int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        i = 0;

        int numPatterns = 1;
        // Without a pattern, the next pattern change is placed beyond the segment end, so only
        // color boundaries split the line.
        double patternPosition = 2 * segLen12;

        if (linePattern != null) {
            numPatterns = linePattern.length;
            patternPosition = linePattern[0];
        }

        // With both end colors given, the line is split into getColorSteps + 1 equal divisions.
        // Otherwise one division covers the whole line in the current color.
        numDivisions = 1;
        if ((color1 != null) && (color2 != null)) {
            numDivisions = getColorSteps(color1, color2) + 1;
        }

        colorStep = 1;
        double colorStepDistance = 1.0 / numDivisions;
        double currentMark = segLen12 * colorStepDistance;

        if ((color1 != null) && (color2 != null)) {
            // Each division uses the blend at its own midpoint. Three divisions use fractions 1/6,
            // 1/2 and 5/6.
            graphics.setColor(blendColor(color1, color2,
                                         (float) ((colorStep - 0.5) * colorStepDistance)));
        }

        double currentPos = 0;
        while (currentPos < segLen12) {
            boolean doDraw = true;
            double nextPos;
            Color nextColor = null;
            // Even pattern entries draw and odd entries are gaps, so {4, 4} over a 20 pixel line
            // draws 0-4, 8-12 and 16-20.
            if ((i & 1) != 0)
                doDraw = false; // Change pen state

            // Next pattern change before the next color change?
            if (patternPosition < currentMark) {
                // Moves to the next pattern entry, wrapping around. patternPosition becomes the
                // end of that entry along the line.
                nextPos = patternPosition;
                i = (i + 1) % numPatterns;
                patternPosition += linePattern[i];
            }

            else {
                // A color boundary comes first or at the same place. The next color is set after
                // this piece is drawn, so the piece keeps its own division's color.
                nextPos = currentMark;
                colorStep++;
                currentMark = segLen12 * colorStep * colorStepDistance;

                // Color of the next division, set once this piece is drawn
                if ((color1 != null) && (color2 != null)) {
                    if (colorStep <= numDivisions) {
                        nextColor = blendColor(color1, color2,
                                               (float) ((colorStep - 0.5) * colorStepDistance));
                    }
                }
            }

            // The last division mark and a pattern end can lie past the segment, so the piece is
            // cut at the segment end and the loop then exits.
            if (nextPos > segLen12) {
                nextPos = segLen12;
            }

            if (doDraw) {
                PointFloat2 p1 =
                    new PointFloat2(point1.getX() + (float) (currentPos * unitX),
                                    point1.getY() + (float) (currentPos * unitY));
                PointFloat2 p2 =
                    new PointFloat2(point1.getX() + (float) (nextPos * unitX),
                                    point1.getY() + (float) (nextPos * unitY));
                x1 = Math.round(p1.getX());
                y1 = Math.round(p1.getY());
                x2 = Math.round(p2.getX());
                y2 = Math.round(p2.getY());
                graphics.drawLine(x1, y1, x2, y2);

            }
            if (nextColor != null) {
                graphics.setColor(nextColor);
            }

            // Next iteration
            currentPos = nextPos;
        }
    }

    private void drawThickDashedLine(Graphics graphics, PointFloat2 pt1, Color color1, PointFloat2 pt2,
                                     Color color2, double width, float[] pat) {

        // Works like drawDashedLine, but each drawn piece is a filled rectangle of the given width
        // around the line's center.
        int i, numDivisions = 1, colorStep;
        float[] pattern = null;
        //Build the thicker version of the pattern

        if (pat != null) {
            // Each dash is lengthened by the width and each gap shortened by it. A scaled {12, 12}
            // at width 3 becomes {15, 9}. The caller's array is copied, not changed.
            pattern = new float[pat.length];
            for (i = 0; i < pattern.length; i++) {
                pattern[i] = pat[i];
                if ((i & 1) == 0) {
                    pattern[i] += width;
                }
                else {
                    pattern[i] -= width;
                }
            }
        }

        // Total line length
        double x12 = pt2.getX() - pt1.getX();
        double y12 = pt2.getY() - pt1.getY();
        double segLen12 = Math.sqrt(x12 * x12 + y12 * y12);
        double unitX = x12 / segLen12;
        double unitY = y12 / segLen12;

        // Half-width vector perpendicular to the line. A horizontal line of width 4 gives (0, 2),
        // so each rectangle spans 2 pixels above and below it.
        PointFloat2 v12 = new PointFloat2((float) (-unitY * width / 2), (float) (unitX * width / 2));

        int[] xPoly = new int[4];
        int[] yPoly = new int[4];
        i = 0;

        int numPatterns = 1;
        double patternPosition = 2 * segLen12;

        if (pattern != null) {
            numPatterns = pattern.length;
            patternPosition = pattern[0];
        }

        numDivisions = 1;
        if ((color1 != null) && (color2 != null)) {
            numDivisions = getColorSteps(color1, color2) + 1;
        }

        colorStep = 1;
        double colorStepDistance = 1.0 / numDivisions;
        double currentMark = segLen12 * colorStepDistance;

        if ((color1 != null) && (color2 != null)) {
            graphics.setColor(blendColor(color1, color2,
                                         (float) ((colorStep - 0.5) * colorStepDistance)));
        }

        double currentPos = 0;
        while (currentPos < segLen12) {
            boolean doDraw = true;
            double nextPos = segLen12;
            Color nextColor = null;
            if ((i & 1) != 0)
                doDraw = false; // Change pen state

            // Next pattern change before the next color change?
            if (patternPosition < currentMark) {
                nextPos = patternPosition;
                i = (i + 1) % numPatterns;
                patternPosition += pattern[i];
            }

            else {
                nextPos = currentMark;
                colorStep++;
                currentMark = segLen12 * colorStep * colorStepDistance;

                // Color of the next division, set once this piece is drawn
                if ((color1 != null) && (color2 != null)) {
                    if (colorStep <= numDivisions) {
                        nextColor = blendColor(color1, color2,
                                               (float) ((colorStep - 0.5) * colorStepDistance));
                    }
                }
            }

            if (nextPos > segLen12) {
                nextPos = segLen12;
            }

            if (doDraw) {
                PointFloat2 p1 =
                    new PointFloat2(pt1.getX() + (float) (currentPos * unitX),
                                    pt1.getY() + (float) (currentPos * unitY));
                PointFloat2 p2 =
                    new PointFloat2(pt1.getX() + (float) (nextPos * unitX),
                                    pt1.getY() + (float) (nextPos * unitY));

                // Corners go along one side and back along the other, giving a rectangle from p1
                // to p2 with rounded integer vertices.
                xPoly[0] = Math.round((p1.getX() - v12.getX()));
                yPoly[0] = Math.round((p1.getY() - v12.getY()));
                xPoly[1] = Math.round((p2.getX() - v12.getX()));
                yPoly[1] = Math.round((p2.getY() - v12.getY()));
                xPoly[2] = Math.round((p2.getX() + v12.getX()));
                yPoly[2] = Math.round((p2.getY() + v12.getY()));
                xPoly[3] = Math.round((p1.getX() + v12.getX()));
                yPoly[3] = Math.round((p1.getY() + v12.getY()));

                graphics.fillPolygon(xPoly, yPoly, 4);
            }
            if (nextColor != null) {
                graphics.setColor(nextColor);
            }

            // Next iteration
            currentPos = nextPos;
        }
    }

    private boolean needsJava2DRotation(double angle) {
        // Plain Graphics targets, and the NEVER_USE_JAVA2D mode, always use the bitmap rotation
        // path.
        if (!isGraphics2D || (rotatedTextMode == RotatedTextModeEnum.NEVER_USE_JAVA2D)) {
            return false;
        }

        // Rotations under 2 degrees in either direction use the bitmap path too, even on Java2D.
        if (Math.abs(angle) < 2.0) {
            return false;
        }

        return true;
    }

    public void setPrinterDPI(float dpi) {
        // Takes effect when setOutput is next called with PRINTER output, because setOutput copies
        // it into screenDPI.
        this.printerDPI = dpi;
    }

    /**
     * Paint methods call this once per drawn primitive with its index and image-map area. This
     * class does nothing with them.
     */
    public void setObjectTag(int object, String tag) {
    }

    @Override
    public void setBlendTransparentDropShadows(boolean isBlend) {
    }

    public void setAdjustFontDPI(boolean adjustFontDPI) {
        // Read in paintBillboardText when font sizes are computed.
        this.adjustFontDPI = adjustFontDPI;
    }
}

/*
 * Renders a scene as an SVG document. The scene framework calls startScene, then the viewport,
 * attribute, data-array and paint methods, then finishScene, and the result is read with getSVG.
 * Drawing goes to a body buffer and gradient definitions go to a defs buffer. finishScene appends
 * the defs (only when a gradient was made) and then the body to the main buffer, which already
 * holds the header and the opening root svg tag. Colors, widths, dash patterns and SVG format
 * snippets come from the attribute objects or from arrays whose source enum gives one value per
 * call, per cell or per node. Format snippets are parsed by PaintParser and kept on a stack, so
 * each push writes opening markup and the matching pop writes closing markup.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Plane;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.SVGTextVisitor;
import com.zalnono.openviz3.fw.text.SimpleTextParser;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextExtentsVector;
import com.zalnono.openviz3.fw.text.TextExtentsVisitor;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextParserBase;
import com.zalnono.openviz3.fw.text.TextProperty;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Point3d;
import com.zalnono.openviz3.fw.util.SVGStringOutput;
import com.zalnono.openviz3.fw.util.Vector3d;
import com.zalnono.openviz3.fw.util.XMLParser;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.renderer.OutputTypeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;

import java.awt.Color;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * Every painting method writes to whichever buffer currentOutput points at, and maps points from
 * normalized coordinates (-1 to 1 on each axis, y up) to viewport pixels with y pointing down;
 * isTriangleCulled is inherited from Painter.
 */
public class SVGPainter extends Painter
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Receives the header, the root svg tag with its background rectangle and border, and, at
     * finishScene, the defs and the body; getSVG reads from it.
     */
    private SVGStringOutput mainOutput;
    /**
     * Holds one linearGradient per gradient triangle slice, written by createGradientDefinition;
     * it is copied into the document only when gradientCount is above zero.
     */
    private SVGStringOutput defsOutput;
    /**
     * Collects all drawing done between startScene and finishScene; startScene clears its
     * suspension so a replace left over from an earlier scene cannot hide new output.
     */
    private SVGStringOutput bodyOutput;
    /**
     * Target of all writes and of format suspension: startScene points it at mainOutput while
     * writing the head and at bodyOutput once done, and finishScene points it back at mainOutput
     * so the last pop closes the root element there.
     */
    private SVGStringOutput currentOutput = null;

    // For the suspendOutput method
    private int suspendDepth = 0;

    // Keep track of gradient usage (which also corresponds to number of
    // gradients in the defs section, so it is used to name the gradients)
    private int gradientCount = 0;

    /**
     * colorSource decides how this array is indexed: element 0 for CELL_SET, the primitive index
     * for CELL and a vertex index for NODE; each lookup wraps it in a new ArrayColor.
     */
    private Array colorArray;
    private RenderDataSourceEnum colorSource;
    private ArrayFloat textRotations;
    private RenderDataSourceEnum textRotationSource;
    private ArrayFloat lineWidths;
    private RenderDataSourceEnum lineWidthSource;
    private ArrayByte linePatterns;
    private RenderDataSourceEnum linePatternSource;
    /**
     * One SVG format snippet per primitive; the painting methods read it only when svgFormatSource
     * is CELL, pushing before and popping after each primitive.
     */
    private ArrayString svgFormats;
    private RenderDataSourceEnum svgFormatSource;
    
    /**
     * Multipliers on the point size, read per point when the source is CELL or NODE; any other
     * source leaves the attribute size unchanged.
     */
    protected ArrayDouble _pointScales;
    protected RenderDataSourceEnum _pointScaleSource;

    private PointAttribute pointAttributes;
    private LineAttribute lineAttributes;
    private SurfaceAttribute surfaceAttributes;
    private TextAttribute textAttributes;
    /**
     * Its width and height size the root svg element and its viewBox in startScene.
     */
    private Viewport window;
    /**
     * Its width and height map normalized coordinates to pixels in every painting method, and its
     * origin places the nested svg element written by startViewport.
     */
    private Viewport viewport;

    /**
     * Dash patterns indexed by line style byte; dashArray multiplies each value by the stroke
     * width. Slots 1 to 3 fall back to built-in defaults the first time getLinePattern asks for
     * them.
     */
    private Vector<double[]> linePatternDefs = null;
    /**
     * Stipple bitmaps expanded to 128 bytes by setSurfaceStipple; the constructor sizes the table
     * to seven empty slots.
     */
    private Vector<byte[]> surfaceStipples = null;
    /**
     * Factor in the conversion res * 2.54 / 72 used for the border width, text size and line
     * widths taken from arrays.
     */
    private float screenResolution = 1.0f;
    private Color backgroundColor = null;
    /**
     * When null, startScene draws no border even when generateBackground is on.
     */
    private Color borderColor = null;
    private double borderWidth = 1;
    /**
     * Line style index resolved with getLinePattern for the border's dash array.
     */
    private int borderStyle = 0;
    /**
     * Written as is at the very start of the main buffer, before the root svg tag.
     */
    private String headerString = null;
    /**
     * Controls both the background rectangle and the border drawn in startScene.
     */
    private boolean generateBackground = true;
    /**
     * Scene-level format appended after the generated root tags and pushed in startScene;
     * finishScene pops it, so its closing markup lands after the body.
     */
    private String svgFormat = null;
    /**
     * Multiplier on the slice count in paintGradientTriangle; with the default 3, a shortest edge
     * of 100 pixels gives 0.03 * 100 * 3 = 9 slices.
     */
    private int colorGradientQuality = 3;
    /**
     * When false, surfaces with opacity below 1 get no outline stroke; opaque surfaces are stroked
     * either way.
     */
    private boolean transparentSurfacesHaveStroke = true;
    
    //
    // Text Antialiasing mode and fractional font metrics property
    //
    protected TextAntialiasingModeEnum          _textAntialiasingMode;
    /**
     * Passed together with _textAntialiasingMode to the TextExtentsVisitor that measures billboard
     * strings.
     */
    protected boolean                           _usesFractionalMetrics                  = false;

    //
    // Debugging properties.
    //
    private boolean debugEnabled   = false;
    /**
     * Created on the first debugWrite made while debugEnabled is true, and reused for later
     * writes.
     */
    private FileWriter debugFile   = null;

    // Maximum number of gradient segments per triangle.
    private final int maxGradientSteps = 64;
    /**
     * Formats pushed by applyFormat; popSVGFormat removes them in reverse order to write their
     * closing markup. Null until the first push and reset to null at scene start and end.
     */
    private Stack<String> formatStack = null;
    /**
     * True while a cell format that opened a group waits for a matching closeCellGroup; while set,
     * other formats are ignored and pops do nothing.
     */
    private boolean cellGroupOpen  = false;

    /**
     * Pre-sizes linePatternDefs to four and surfaceStipples to seven null slots so indexes 0-3 and
     * 0-6 can be read or set without growing, and starts writing into mainOutput.
     */
    public SVGPainter()
    {
        super();
        this.linePatternDefs = new Vector<double[]>();
        for(int i = 0; i < 4; i++) {
            this.linePatternDefs.addElement(null);
        }
        this.surfaceStipples = new Vector<byte[]>();
        for(int i = 0; i < 7; i++) {
            this.surfaceStipples.addElement(null);
        }

        this.bodyOutput                             = new SVGStringOutput();
        this.mainOutput                             = new SVGStringOutput();
        this.defsOutput                             = new SVGStringOutput();
        this.currentOutput = this.mainOutput;
    }

    public void setHeaderString(String headerString)
    {
        this.headerString = headerString;
    }

    // Tells the Painter if it should generate its own background and border
    public void setGenerateBackground(boolean generateBackground)
    {
        this.generateBackground = generateBackground;
    }

    public void setSVGFormat(String svgFormat)
    {
        this.svgFormat = svgFormat;
    }

    /**
     * With a value of 72 the size factor is 72 * 2.54 / 72 = 2.54, so a border width of 2 becomes
     * 5.08 pixels.
     */
    public void setScreenResolution(float screenResolution)
    {
        this.screenResolution = screenResolution;
    }

    /**
     * Only logs; the generated document is read back with getSVG and not written to the given
     * output.
     */
    @Override
    public void setOutput(Object output, OutputTypeEnum outputType)
    {
        this.debugWrite("setOutput: ", outputType);
    }

    /**
     * setViewport also sets this color, so startScene uses whichever of the two calls came last.
     */
    @Override
    public void setBackgroundColor(Color backgroundColor)
    {
        this.debugWrite("setBackgroundColor: ", backgroundColor);
        this.backgroundColor = backgroundColor;
    }

    // Diagnostic (debugging) methods.
    //
    public void debugWrite(String str)
    {
        this.debugWrite(str, null, null, null, null, null, null, 0);
    }

    public void debugWrite(String str, Object obj)
    {
        this.debugWrite(str, obj, null, null, null, null, null, 1);
    }

    public void debugWrite(String str, Object obj1, Object obj2)
    {
        this.debugWrite(str, obj1, obj2, null, null, null, null, 2);
    }

    public void debugWrite(String str, Object obj1, Object obj2, Object obj3)
    {
        this.debugWrite(str, obj1, obj2, obj3, null, null, null, 3);
    }

    public void debugWrite(String str, Object obj1, Object obj2, Object obj3, Object obj4)
    {
        this.debugWrite(str, obj1, obj2, obj3, obj4, null, null, 4);
    }

    public void debugWrite(String str, Object obj1, Object obj2, Object obj3, Object obj4, Object obj5)
    {
        this.debugWrite(str, obj1, obj2, obj3, obj4, obj5, null, 5);
    }

    /**
     * Does nothing unless debugEnabled is set. On first use it creates test.log in the working
     * directory, then appends str and the first numObjs objects, each on its own indented line,
     * with the word null for null arguments. An I/O failure is reported on standard error and the
     * call returns normally. The shorter overloads only fill in numObjs with their own argument
     * count.
     */
    public void debugWrite(String str, Object obj1, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, int numObjs)
    {
        if (this.debugEnabled) {
            try {
                if (this.debugFile == null) {
                    this.debugFile = new FileWriter("test.log");
                }
                this.debugFile.write(str +
                                     (numObjs > 0 ? (obj1 == null ? "\r\n  null" : "\r\n  " + obj1.toString()) : "") +
                                     (numObjs > 1 ? (obj2 == null ? "\r\n  null" : "\r\n  " + obj2.toString()) : "") +
                                     (numObjs > 2 ? (obj3 == null ? "\r\n  null" : "\r\n  " + obj3.toString()) : "") +
                                     (numObjs > 3 ? (obj4 == null ? "\r\n  null" : "\r\n  " + obj4.toString()) : "") +
                                     (numObjs > 4 ? (obj5 == null ? "\r\n  null" : "\r\n  " + obj5.toString()) : "") +
                                     (numObjs > 5 ? (obj6 == null ? "\r\n  null" : "\r\n  " + obj6.toString()) : "") + "\r\n");
            } catch (IOException ioe) {
                System.err.println("couldn't create debug file");
            }
        }
    }

    /**
     * Writes the document head into mainOutput and then switches to bodyOutput; window and
     * viewport must already be set because both are read here. The root svg element and the
     * background rectangle are passed as an insert/prepend format and not written directly, so the
     * popSVGFormat in finishScene writes the closing svg tag after everything else.
     */
    @Override
    public void startScene()
    {
        // Resets per-scene state so one painter can render several scenes: suspension off,
        // gradient ids restarting at grad0, no format stack, and writes going to the main buffer
        // for the head.
        this.suspendDepth = 0;
        bodyOutput.suspendOutput(false);
        this.gradientCount = 0;
        this.formatStack = null;
        this.currentOutput = this.mainOutput;

        try
        {
            //Write the header String
            currentOutput.write(headerString);
            
            String tags = "";
            
            // The window size becomes both the svg width and height and a viewBox starting at 0 0,
            // so one user unit is one pixel; a 640 by 480 window gives the viewBox "0 0 640 480".
            int width = window.getWidth();
            int height = window.getHeight();
            
            // Write the <svg> first tag
            tags =  "<insert tag='svg'> " +
            " xmlns=\"http://www.w3.org/2000/svg\""+
            " xmlns:xlink=\"http://www.w3.org/1999/xlink\""+
            " width=\"" + width + "\""+
            " height=\"" + height + "\"" +
            " viewBox=\"0 0 " + width + " " + height+"\" </insert>\r\n";
            
            // This inserts the first paramaters to the background of the image, creating a square and
            // filling it with the background color.
            if (generateBackground)
            {
                // Create the Color String
                String colorString = SVGStringOutput.colorToSVGString(backgroundColor);

                // We add the tags to the first "tags" string to be able to resubmit with one svg format
                String rectTage = "<prepend tag=\"rect\">" +
                " x=\"0\"" +
                " y=\"0\"" +
                " width=\"" + width  + "\"" +
                " height=\"" + height + "\"" +
                " fill=\"" + colorString + "\"" +
                " </prepend>\r\n";
                // The prepend tag makes the background rect a complete element written right after
                // the opening svg tag, behind everything drawn later.
                tags = tags + rectTage;
            }

            // Update our current SVG format with our new tags information
            pushSVGFormat(tags + svgFormat);

            // Create the Border tags if it is desired
            if (generateBackground && borderColor != null && viewport.getWidth() != 0 && viewport.getHeight() != 0)
            {
                int numPoints = 4;
                currentOutput.write("<g fill=\"none\"");

                // Create the stroke
                String str = SVGStringOutput.colorToSVGString(borderColor);
                currentOutput.attribute("stroke", str);

                // Create the line width items
                float scale = this.screenResolution * 2.54f / 72.0f;
                float width2 = (float)borderWidth * scale;

                if (width2 < 1.0f) width2 = 1.0f;
                currentOutput.attribute("stroke-width", width2, "px");

                // Create the stroke-dasharray items
                byte[] patArray = null;
                int index = 0;
                
                // Style 0 or an undefined style gives a null pattern, for which dashArray returns
                // "none".
                double[] linePattern = getLinePattern((byte)borderStyle);
                
                String str2 = dashArray(width2, linePattern);
                if (str2 != null)
                    currentOutput.attribute("stroke-dasharray", str2);
                
                // finish the header
                currentOutput.write(" >\r\n");

                // Create the array of line points
                ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(4*2));
                // Inset the border by half its width
                float originX = (float) (viewport.getOriginX() + width2 / 2.0);
                // Moving the origin inward by half the stroke width and converting it to
                // normalized coordinates gives sx and sy, the inset from -1 on each axis, so the
                // stroke, which SVG centers on the line, stays inside the viewport.
                float originY = (float) (viewport.getOriginY() + width2 / 2.0);
                PointFloat2 pos = viewport.windowToNormalizedDevice(new PointFloat2(originX,originY));
                float sx = Math.abs(pos.getX()+1.0f);
                float sy = Math.abs(pos.getY()+1.0f);
                // Add in the border_points       
                points.setValue(0,new PointFloat3(-1.0f+sx,-1.0f+sy,0.0f));
                points.setValue(1,new PointFloat3(1.0f-sx,-1.0f+sy,0.0f));
                points.setValue(2,new PointFloat3(1.0f-sx,-1.0f+sy,0.0f));
                points.setValue(3,new PointFloat3(1.0f-sx,1.0f-sy,0.0f));
                points.setValue(4,new PointFloat3(1.0f-sx,1.0f-sy,0.0f));
                points.setValue(5,new PointFloat3(-1.0f+sx,1.0f-sy,0.0f));
                points.setValue(6,new PointFloat3(-1.0f+sx,1.0f-sy,0.0f));
                points.setValue(7,new PointFloat3(-1.0f+sx,-1.0f+sy,0.0f));
              // Paint each line in the border of the line
                PointFloat3 [] line2Verts = new PointFloat3 [2];
                float xmax2 = (float)viewport.getWidth();
                float ymax = (float)viewport.getHeight();
                // Pairs (0,1), (2,3), (4,5) and (6,7) of the eight points are the bottom, right,
                // top and left edges of the inset rectangle.
                for (int i = 0; i < numPoints; i++) 
                {
                        // Get the two vertices, and transform them to device coordinates
                        int ii = i*2;
                        line2Verts[0] = points.getValue(ii+0);
                        line2Verts[1] = points.getValue(ii+1);
                        // Same mapping as the painting methods, x = w/2 * (1 + nx) and y = h/2 *
                        // (1 - ny); on a 200-pixel-tall viewport, ny = -1 + 0.02 gives y = 100 *
                        // 1.98 = 198.
                        float x1 = xmax2 * 0.5f * ( 1.0f + line2Verts[0].getX()  );
                        float y1 = ymax * 0.5f * ( 1.0f - line2Verts[0].getY()  );
                        float x2 = xmax2 * 0.5f * ( 1.0f + line2Verts[1].getX()  );
                        float y2 = ymax * 0.5f * ( 1.0f - line2Verts[1].getY()  );

                        currentOutput.write("<line ");

                        currentOutput.attribute("x1", x1);
                        currentOutput.attribute("y1", y1);
                        currentOutput.attribute("x2", x2);
                        currentOutput.attribute("y2", y2);

                        currentOutput.write(" />\r\n");
                    }
                currentOutput.write("</g>\r\n");
                
            }
        }
        finally
        {
            // In a finally block so a failure while writing the head still sends later drawing to
            // the body buffer.
            this.currentOutput = this.bodyOutput;
        }
        this.debugWrite("startScene");
    }

    /**
     * Assembles the document: defs, only when at least one gradient was made, then the body are
     * appended to mainOutput after the head. Pointing currentOutput back at mainOutput before
     * popSVGFormat makes the scene format's closing markup, including the closing svg tag, follow
     * the body. The three buffers are then closed and the format stack cleared.
     */
    @Override
    public void finishScene()
    {
        this.debugWrite("finishScene");
        if (this.gradientCount > 0) {
            String defsString = defsOutput.getSVGString();
            mainOutput.write("<defs>");
            mainOutput.write("\r\n");
            mainOutput.write(defsString);
            mainOutput.write("</defs>");
            mainOutput.write("\r\n");
        }
        String bodyString = bodyOutput.getSVGString();
        mainOutput.write(bodyString);
        this.currentOutput = this.mainOutput;
        popSVGFormat();

        this.bodyOutput.close();
        this.mainOutput.close();
        this.defsOutput.close();
        this.formatStack = null;
    }

    /**
     * Opens a nested svg element at the viewport's origin and size, so the pixel coordinates
     * written by the painting methods are relative to this viewport; vtype and doBorder are only
     * logged. Each call needs a finishViewport to close the element.
     */
    @Override
    public void startViewport(ViewportTypeEnum vtype, boolean doBorder)
    {
        this.debugWrite("startViewport ", vtype, new Boolean(doBorder));
        currentOutput.write("<svg ");
        
        currentOutput.attribute("x", viewport.getOriginX());
        currentOutput.attribute("y", viewport.getOriginY());
        currentOutput.attribute("width", viewport.getWidth());
        currentOutput.attribute("height", viewport.getHeight());
        currentOutput.write(">\r\n");
    }


    @Override
    public void finishViewport()
    {
        this.debugWrite("finishViewport ");
        currentOutput.write("</svg>\r\n");
    }

    @Override
    public void startFresco()
    {
        this.debugWrite("startFresco");
    }

    @Override
    public void finishFresco(Plane rp)
    {
        this.debugWrite("finishFresco: ", rp);
    }

    /**
     * startScene reads this window's size without a null check, so it must be set before the scene
     * starts.
     */
    @Override
    public void setWindow(Viewport window)
    {
        this.window = window;
        this.debugWrite("setWindow: ", window);
    }

    /**
     * Keeps a Viewport built from the argument along with the background and border settings read
     * by startScene; the painting methods read this viewport's size for every coordinate.
     */
    @Override
    public void setViewport(Viewport viewport, Color backgroundColor, Color borderColor, double borderWidth, int borderStyle)
    {
        this.viewport = new Viewport(viewport);
        this.debugWrite("setViewport ", viewport, backgroundColor, borderColor, new Double(borderWidth), new Integer(borderStyle));

        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.borderStyle = borderStyle;
        
    }

    /**
     * Sets every per-data source back to NONE, so the painting methods fall back to the point,
     * line, surface or text attribute values until new arrays are set.
     */
    @Override
    public void resetArrays()
    {
        this.debugWrite("resetArrays");
        colorArray = null;
        colorSource = RenderDataSourceEnum.NONE;
        lineWidths = null;
        lineWidthSource = RenderDataSourceEnum.NONE;
        linePatterns = null;
        linePatternSource = RenderDataSourceEnum.NONE;
        svgFormats = null;
        svgFormatSource = RenderDataSourceEnum.NONE;
        textRotations = null;
        this.textRotationSource = RenderDataSourceEnum.NONE;
        _pointScaleSource = RenderDataSourceEnum.NONE;
        _pointScales = null;
    }

    /**
     * Whatever the source, colors are read from cellColors; with NODE it is indexed by vertex.
     */
    @Override
    public void setColorArrays(Array cellColors, ArrayColor nodeColors, ArrayColor perVertexOpacityColors, RenderDataSourceEnum source)
    {
        this.debugWrite("setColorArrays:  ", cellColors, nodeColors, perVertexOpacityColors, source);
        this.colorArray = cellColors;
        this.colorSource = source;
    }

    @Override
    public void setTransparencyArrays(ArrayFloat transparencies, RenderDataSourceEnum source)
    {
        this.debugWrite("setTransparencyArrays ", transparencies, source);
    }

    @Override
    public void setTextureIndexArray(ArrayPointFloat3 textureIndexes)
    {
        this.debugWrite("setTextureIndexArray ", textureIndexes);
    }

    /**
     * With CELL_SET the first rotation applies to every string; any source other than NONE and
     * CELL_SET makes paintBillboardText read one rotation per string.
     */
    @Override
    public void setTextRotationArray(ArrayFloat rotations, RenderDataSourceEnum source)
    {
        this.debugWrite("setTextRotationArray ", rotations, source);
        this.textRotations = rotations;
        this.textRotationSource = source;
    }

    @Override
    public void setLinePatternOffsetArray(ArrayFloat offsets)
    {
        this.debugWrite("setLinePatternOffsetArray ", offsets);
    }

    /**
     * Widths from this array are multiplied by the res * 2.54 / 72 factor before use and then
     * clamped to at least 1 pixel.
     */
    @Override
    public void setLineWidthArray(ArrayFloat lineWidths, RenderDataSourceEnum source)
    {
        this.debugWrite("setLineWidthArray ", lineWidths, source);
        this.lineWidths = lineWidths;
        this.lineWidthSource = source;
    }

    /**
     * Bytes are line style indexes resolved through getLinePattern.
     */
    @Override
    public void setLinePatternArray(ArrayByte linePatterns, RenderDataSourceEnum source)
    {
        this.debugWrite("setLinePatternArray ", linePatterns, source);
        this.linePatterns = linePatterns;
        this.linePatternSource = source;
    }

    @Override
    public void setImageMapAreaArray(ArrayString areas, RenderDataSourceEnum source)
    {
        this.debugWrite("setImageMapAreaArray ", areas, source);
    }

    /**
     * Only the CELL source makes the painting methods wrap each primitive in its own format push
     * and pop.
     */
    @Override
    public void setSVGFormatArray(ArrayString rules, RenderDataSourceEnum source)
    {
        this.debugWrite("setSVGFormatArray ", rules, source);
        this.svgFormats = rules;
        this.svgFormatSource = source;
    }
    
    @Override
    public void setPointScaleArray(ArrayDouble scales, RenderDataSourceEnum source)
    {
        this.debugWrite("setPointSizeArray ", scales, source);
        this._pointScales = scales;
        this._pointScaleSource = source;
    }
    
    @Override
    public void setPointAttributes(PointAttribute attr)
    {
        this.debugWrite("setPointAttributes ", attr);
        this.pointAttributes = attr;
    }

    
    @Override
    public PointAttribute getPointAttributes()
    {
        return this.pointAttributes;
    }
    
    @Override
    public LineAttribute getLineAttributes()
    {
        return this.lineAttributes;
    }
    
    @Override
    public void setLineAttributes(LineAttribute attr)
    {
        this.debugWrite("setLineAttributes ", attr);
        this.lineAttributes = attr;
    }

    @Override
    public void setSurfaceAttributes(SurfaceAttribute attr)
    {
        this.debugWrite("setSurfaceAttributes ", attr);
        this.surfaceAttributes = attr;
    }

    @Override
    public SurfaceAttribute getSurfaceAttributes()
    {
        return this.surfaceAttributes;
    }
    
    @Override
    public void setTextAttributes(TextAttribute attr)
    {
        this.debugWrite("setTextAttributes ", attr);
        this.textAttributes = attr;
    }

    @Override
    public TextAttribute getTextAttributes()
    {
        return this.textAttributes;
    }
    
    @Override
    public void setClippingPlanes(List<PointFloat4> clipPlanes)
    {
    }

    /**
     * Writes one circle per point with radius half the point size and at least 0.5 pixel; point
     * size 3 gives r = 1.5, and a CELL scale of 0.2 gives 0.3, raised to 0.5. With more than one
     * point and a shared color, the fill and crispEdges rendering go on an enclosing group and not
     * on each circle.
     */
    @Override
    public void paintPoints(ArrayPointFloat3 points)
    {
        this.debugWrite("paintPoints ", points);
        // Get the number of points to draw
        int numPoints = points.getNumValues();
        boolean singlePath = false;
        Color dmcolor = null;

        // Get the color shared by all points, if there is one
        if (this.colorSource == RenderDataSourceEnum.NONE)
        {
            dmcolor = this.pointAttributes.getColor();
        }
        else if (this.colorSource == RenderDataSourceEnum.CELL_SET)
        {
            // CELL_SET gives one color for the whole call, read from element 0.
            dmcolor = this.getColorAt(colorArray, 0);
        }

        // Default Size
        float pointsize = 0.5f*this.pointAttributes.getPointSize();

        // Make sure this is not too small
        if (pointsize < 0.5f){ pointsize = 0.5f; };  // Make one pixel minimum size


        // Group points with the same color if possible
        if (numPoints > 1 && dmcolor != null)
        {
            // Reached only with a shared color; CELL and NODE sources leave dmcolor null at this
            // point, so they fall through to a fill on each circle.
            singlePath = true;
            String str = SVGStringOutput.colorToSVGString(dmcolor);

            currentOutput.write("<g");

            currentOutput.attribute("shape-rendering", "crispEdges");
            currentOutput.attribute("fill", str);
            currentOutput.write(">\r\n");
        }

        float xmax = (float)viewport.getWidth();
        float ymax = (float)viewport.getHeight();
        for (int i = 0; i < numPoints; i++)
        {
            // Centers are truncated to whole pixels below: on a 200-wide viewport nx = 0.004 gives
            // 100.4, written as 100.
            PointFloat3 ptCoord = points.getValue(i);

            // Transform Nodes into device space, and store it in localptcoord
            int localptcoord_0 = (int)(xmax * 0.5f * ( 1.0f + ptCoord.getX() ));
            int localptcoord_1 = (int)(ymax * 0.5f * ( 1.0f - ptCoord.getY() ));

            // Draw the new point.
            // Change color if need be
            if (this.colorSource == RenderDataSourceEnum.CELL || this.colorSource == RenderDataSourceEnum.NODE)
            {
                dmcolor = getColorAt(colorArray, i);
            }
            
            // Get the new SVG format if it has changed
            if(this.svgFormatSource == RenderDataSourceEnum.CELL)
            {
                // The format is pushed before the circle and popped after it, so its opening and
                // closing markup wrap exactly this element, and a replace tag in it suppresses the
                // circle.
                pushCellSVGFormat(this.svgFormats.getValue(i));
            }
            
            // Check and update the size of the point if we need to
            if (this._pointScaleSource == RenderDataSourceEnum.CELL  || this._pointScaleSource == RenderDataSourceEnum.NODE )
            {
                pointsize = 0.5f*this.pointAttributes.getPointSize() * (float)this._pointScales.getValue(i);
                // Make sure this is not too small
                if (pointsize < 0.5f){ pointsize = 0.5f; };  // Make one pixel minimum size
            }
            
            currentOutput.write("<circle");
            if (!singlePath)
            {
                String str = SVGStringOutput.colorToSVGString(dmcolor);
                currentOutput.attribute("shape-rendering", "crispEdges");
                currentOutput.attribute("fill", str);
            }
            currentOutput.attribute("cx", localptcoord_0);
            currentOutput.attribute("cy", localptcoord_1);
            currentOutput.attribute("r", pointsize);
            currentOutput.write("/>\r\n");
            
            // Remove the new SVG format that was added if it was changed for this
            if(this.svgFormatSource == RenderDataSourceEnum.CELL)
            {
                popSVGFormat();
            }
        }

        // Check if we have single path.
        if (singlePath)
        {
            currentOutput.write("</g>\r\n");
        }
    }

    
    /**
     * Writes each string as an SVG text element translated to its pixel position. Each string is
     * parsed twice with the same parser: first with a TextExtentsVisitor that measures ascent,
     * total height and widest line, then with an SVGTextVisitor that writes the text shifted by
     * the alignment offsets computed from those measurements.
     */
    @Override
    public void paintBillboardText(ArrayPointFloat3 points, ArrayString strings, boolean isFormatted, byte[] alignments, ArrayFloat scales)
    {
        this.debugWrite("paintBillboardText ", points, strings);
        boolean autoRotate = false;
        float theta = 0;
        float scale = 1.0f;
        
        //
        // Check if we have a constant theta for this primitive
        //

        if (this.textRotationSource == RenderDataSourceEnum.NONE)
        {
            // SVG rotate turns clockwise on a canvas whose y axis points down, hence the negated
            // angle. A single angle from the attributes or a CELL_SET array sets autoRotate, which
            // keeps theta fixed for all strings; other sources make the loop read one angle per
            // string.
            theta = - this.textAttributes.getAngle();
            autoRotate = true;
        }
        else if (this.textRotationSource == RenderDataSourceEnum.CELL_SET)
        {
            theta = - this.textRotations.getValue(0);
            autoRotate = true;
        }

        // Right-to-left viewports reverse the rotation direction.
        if (this.viewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
            theta = -theta;
        }

        // Angles within 1e-4 of zero add no rotate() to the transform.
        boolean doRotate = Math.abs(theta) > 1e-4f;
        
        // Font size in pixels: with FONT_SIZE mode, text size 12 and resolution 72 give 12 * 72 *
        // 2.54 / 72 = 30.48, written as font-size 30; TEXT_SCALE uses the first entry of scales
        // instead, and any other mode leaves 1.
        if (this.textAttributes.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.FONT_SIZE)
        {    
            scale = this.textAttributes.getTextSize();
            scale = scale * this.screenResolution * 2.54f / 72.0f;
        }
        else if (this.textAttributes.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.TEXT_SCALE)
        {
            scale = scales.getValue(0) * this.screenResolution * 2.54f / 72.0f;
        }

        // get max width and height in pixles
        float xmax = (float)viewport.getWidth();
        float ymax = (float)viewport.getHeight();

        int n = strings.getNumValues();
        
        String text_font_family = this.textAttributes.getFontFamily();
        
        // Get our new TextProperty object
        TextProperty textProp = this.textAttributes.toTextProperty();

        // Alignment comes from the text attributes unless per-string flags are given
        TextHorizontalAlignmentEnum hAlign = null;
        TextVerticalAlignmentEnum vAlign = null;

        boolean useTextAttrAlignment = false;
        
        // A null alignments array means one alignment from the attributes for all strings;
        // otherwise each string's flag byte is decoded inside the loop.
        if (alignments == null)
        {
            hAlign = this.textAttributes.getHorizontalAlignment();
            vAlign = this.textAttributes.getVerticalAlignment();

            useTextAttrAlignment = true;
        }

        // Right-to-left viewports swap LEFT and RIGHT here; CENTER is unchanged.
        if (this.viewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
        {
            // Switch LEFT and RIGHT if now set, center is ignored.
            if (hAlign == TextHorizontalAlignmentEnum.LEFT)
            {
                hAlign = TextHorizontalAlignmentEnum.RIGHT;
            }
            else if (hAlign == TextHorizontalAlignmentEnum.RIGHT)
            {
                hAlign = TextHorizontalAlignmentEnum.LEFT;
            }            
        }
        
        // initialize the color of the text
        Color dmcolor = null;
        // CELL and NODE colors are fetched for each string inside the loop.
        if (this.colorSource == RenderDataSourceEnum.CELL_SET)
        {
            dmcolor = this.getColorAt(colorArray, 0);
        }
        else if (this.colorSource == RenderDataSourceEnum.NONE)
        {
            dmcolor = this.textAttributes.getColor();
        }

        // Justification maps to text-anchor; any other justification leaves the anchor null.
        String text_anchor=null;
        TextJustificationEnum text_justification = textProp.getJustification();
        if(text_justification==TextJustificationEnum.START)text_anchor="start";
        else if(text_justification==TextJustificationEnum.MIDDLE)text_anchor="middle";
        else if(text_justification==TextJustificationEnum.END)text_anchor="end";
        double opacity = this.textAttributes == null ? 1.0 : this.textAttributes.getOpacity();

        for(int i=0;i<n;i++) {
            PointFloat3 coord=points.getValue(i);
            // The anchor is truncated to whole pixels and applied through translate, so the rotate
            // that follows in the same transform pivots around it.
            int x = (int)(xmax * 0.5f * (1.0f + coord.getX()));
            int y = (int)(ymax * 0.5f * (1.0f - coord.getY()));

            if(this.svgFormatSource == RenderDataSourceEnum.CELL) {
                pushCellSVGFormat(this.svgFormats.getValue(i));
            }

            // open the text tag
            currentOutput.write("<text");
            // get font data for tag
            currentOutput.attribute("font-family", text_font_family);
            currentOutput.attribute("font-size", (int)scale);
            if(textProp.getFontStyle()==FontStyleEnum.ITALIC){
                currentOutput.attribute("font-style" , "italic");
            }
            if(textProp.isFontBold()){
                currentOutput.attribute("font-weight" , 700);
            }
            currentOutput.attribute("text-anchor", text_anchor);

            //create the transform
            String transform = "translate("+x+","+y+")";
            // When angles come per string, theta and doRotate are recomputed for each one,
            // including the right-to-left flip.
            if (!autoRotate)
            {
                // if no autoRotate need to grab the theta per entry
                theta = -this.textRotations.getValue(i);

                if (this.viewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
                    theta = - theta;
                }

                doRotate = Math.abs(theta) > 1e-4f;
            }                        
 
            if (doRotate) 
            {
                transform = transform+" rotate("+theta+")";
            }
            
            // Attach transform to text tag
            currentOutput.attribute("transform", transform);

            if (this.colorSource == RenderDataSourceEnum.NODE || this.colorSource == RenderDataSourceEnum.CELL)
            {
                dmcolor = getColorAt(this.colorArray, i);
            }
            
            // Add the fill-opacity attribute if needed
            if (opacity < 1.0)
            {
                // Written only below 1, so opaque text carries no opacity attribute.
                currentOutput.attribute("fill-opacity", opacity);
            }
            
            // insert the color
            currentOutput.attribute("fill", dmcolor);

            // Close the text tag
            currentOutput.write(">\r\n");

            // Write in the text
            String s = strings.getValue(i);
            
            TextParserBase parser = null;
            if (isFormatted)
                parser = new FormattedTextParser(s);
            else
                parser = new SimpleTextParser(s);
            
            // Get the extents of the string
            TextExtentsVisitor measure = new TextExtentsVisitor(
                    this._textAntialiasingMode, textProp.getBaseTextDirection(), this._usesFractionalMetrics);
            
            // The measuring pass gets theta, while the writing pass below gets 0.0 because the
            // rotation is already in the element's transform.
            parser.traverse(textProp, dmcolor, measure, (int)scale, 0, theta);
            
            TextExtentsVector teVector = measure.getExtents();                       
            
            // Store the ascent for our starting entry
            int ascent = teVector.getAscent(0);
            
            //
            // Now write out the string
            //
            if (useTextAttrAlignment == false)
            {
                // Per-string flags replace the alignment for this string and the strings after it.
                hAlign = _flagToHorizontal(alignments[i]);
                vAlign = _flagToVertical(alignments[i]);                
            }
            
            // Compute the y-axis string offset.
            //
            int yOffset = 0;
            // The offset moves the baseline relative to the first line's ascent: with ascent 10
            // and total height 15, BOTTOM gives 10 - 15 = -5, MIDDLE gives 10 - 15/2 = 10 - 7 = 3
            // by integer division, TOP gives 10 and BASELINE 0.
            if (vAlign == TextVerticalAlignmentEnum.BASELINE)
            {
                yOffset = 0;
            }
            else if (vAlign == TextVerticalAlignmentEnum.BOTTOM) 
            {
                // Move the string up by the total height since we are aligned on the bottom
                //  the baseline by default is on the bottom of the font.
                yOffset =  ascent - teVector.getTotalHeight();
            }
            else if (vAlign == TextVerticalAlignmentEnum.MIDDLE) 
            {
                // Move the string up by half of the total heigh since we are aligned in the
                //  Vertical center.
                yOffset = ascent - teVector.getTotalHeight()/2;
            }
            else if (vAlign == TextVerticalAlignmentEnum.TOP) 
            {
                // Move the string up by the ascent since the baseline starts on the 
                //  Top of the text.
                yOffset = ascent;
            }
            
            // Compute the left align offset of the text string
            int leftAlignOffset = 0;
            // CENTER shifts left by half the widest line and RIGHT by all of it; a maximum width
            // of 41 gives -20 and -41.
            if (hAlign == TextHorizontalAlignmentEnum.LEFT)
            {
                leftAlignOffset = 0;
            }
            else if (hAlign == TextHorizontalAlignmentEnum.CENTER)
            {
                leftAlignOffset = -teVector.getMaxWidth()/2;
            }
            else if (hAlign == TextHorizontalAlignmentEnum.RIGHT)
            {
                leftAlignOffset = -teVector.getMaxWidth();
            }            
            
            //
            // Write out the actual string. The offset values computed above
            //  already take into account the x & y axes.
            //
            parser.traverse(textProp, dmcolor, 
                            new SVGTextVisitor(currentOutput, teVector, textProp.getJustification(), leftAlignOffset, 0), 
                            (int)scale, yOffset, 0.0);
            
            //close the text tag
            currentOutput.write("</text>\r\n");
            if(this.svgFormatSource == RenderDataSourceEnum.CELL)
            {
                popSVGFormat();
            }
        }
    }

    @Override
    public void paintBillboardText(ArrayPointFloat3 points, TextBitmap[] bitmaps,
                                   byte[] alignments)
    {
        this.debugWrite("paintBillboardText2 ", points, bitmaps);
    }

    @Override
    public void paint3DText(ArrayPointFloat3 points, ArrayString strings,
                            boolean doVectorText)
    {
        this.debugWrite("paint3DText ", points, strings);
    }

    /**
     * Points are taken in pairs, each pair one separate line; an odd trailing point is dropped by
     * the integer division. Values that are the same for the whole call (color, opacity, width,
     * dash pattern) are written once on a group with fill none, and per-cell or per-node values
     * are written on each line to override them.
     */
    @Override
    public void paintLines(ArrayPointFloat3 points, ArrayFloat arrows)
    {
        this.debugWrite("paintLines ", points, arrows);
        // Get the number of points to draw
        int numLines = points.getNumValues() / 2;

        //Write the line header (group) first
        currentOutput.write("<g fill=\"none\"");

        Color dmcolor = null;

        // NONE takes the color from the line attributes and CELL_SET from element 0; CELL and NODE
        // leave the group without a stroke and set it on each line.
        if (this.colorSource == RenderDataSourceEnum.NONE)
        {
        dmcolor = this.lineAttributes.getColor();
        }
        else if (this.colorSource == RenderDataSourceEnum.CELL_SET)
        {
            dmcolor = this.getColorAt(colorArray, 0);
        }
        if (dmcolor != null)
        {
            currentOutput.attribute("stroke", dmcolor);
        }

        // Check the opacity value
        double opacity = this.lineAttributes == null ? 1.0 : this.lineAttributes.getOpacity();
        if (opacity < 1.0)
        {
            currentOutput.attribute("stroke-opacity", opacity);
        }

        // Get the scale factor for converting sizes to pixels
        boolean useLineWidth = false;
        // useLineWidth records that the width is uniform, so it goes on the group; the attribute
        // width is used as given while an array width gets the res * 2.54 / 72 factor, and either
        // is clamped to at least 1 pixel.
        float scale = this.screenResolution * 2.54f / 72.0f;
        float width = 1.0f;

        if (lineWidthSource == RenderDataSourceEnum.NONE)
        {
            width = this.lineAttributes.getLineWidth();
            useLineWidth = true;
        }
        else if (lineWidthSource == RenderDataSourceEnum.CELL_SET)
        {
            width = this.lineWidths.getValue(0) * scale;
            useLineWidth = true;
        }
        if (useLineWidth)
        {
            if (width < 1.0f) width = 1.0f;
            currentOutput.attribute("stroke-width", width, "px");
        }

        boolean usePattern = false;
        double[] linePattern = null;
        byte pattern = 0;
        if (this.linePatternSource == RenderDataSourceEnum.NONE)
        {
            pattern = (byte)this.lineAttributes.getLineStyle();
            usePattern = true;
        }
        else if (this.linePatternSource == RenderDataSourceEnum.CELL_SET)
        {
            pattern = this.linePatterns.getValue(0);
            usePattern = true;
        }
        // A uniform dash array goes on the group only when the width is uniform too, because dash
        // lengths are scaled by the width.
        if (usePattern)
        {
            linePattern = getLinePattern(pattern);
            if (useLineWidth)
            {
                String str2 = dashArray(width, linePattern);
                if (str2 != null)
                    currentOutput.attribute("stroke-dasharray", str2);
            }
        }

        //Finish writing out the line header
        currentOutput.write(" >\r\n");

        // get max width and height in pixles
        float xmax = (float)viewport.getWidth();
        float ymax = (float)viewport.getHeight();

        // Get the node and transform them to device, and then draw them
        for (int i = 0; i < numLines; i++)
        {
            // Get the nodes
            PointFloat3 pt1Coord = points.getValue(i*2+0);
            PointFloat3 pt2Coord = points.getValue(i*2+1);

            // Transform nodes into device space
            float x1 = xmax * 0.5f * ( 1.0f + pt1Coord.getX()  );
            float y1 = ymax * 0.5f * ( 1.0f - pt1Coord.getY()  );
            float x2 = xmax * 0.5f * ( 1.0f + pt2Coord.getX()  );
            float y2 = ymax * 0.5f * ( 1.0f - pt2Coord.getY()  );

            // Adjust style of line, if need be.
            if(this.svgFormatSource == RenderDataSourceEnum.CELL)
            {
                pushCellSVGFormat(this.svgFormats.getValue(i));
            }
            
            //Write the line
            currentOutput.write("<line ");

            // Check to see if this attribute needs updating
            if (this.colorSource == RenderDataSourceEnum.CELL)
            {
                dmcolor = this.getColorAt(this.colorArray, i);
                currentOutput.attribute("stroke", dmcolor);
            }
            else if (this.colorSource == RenderDataSourceEnum.NODE)
            {
                // NODE data is read at the line's first endpoint, index i*2; the width and pattern
                // below use the same index.
                dmcolor = this.getColorAt(this.colorArray, i*2+0);
                currentOutput.attribute("stroke", dmcolor);
            }

            currentOutput.attribute("x1", x1);
            currentOutput.attribute("y1", y1);
            currentOutput.attribute("x2", x2);
            currentOutput.attribute("y2", y2);

            // A per-line width overrides the group width, with the same clamp to 1 pixel.
            if (lineWidthSource == RenderDataSourceEnum.CELL)
            {
                width = this.lineWidths.getValue(i) * scale;
                if (width < 1.0f) width = 1.0f;
                currentOutput.attribute("stroke-width", width, "px");
            }
            else if (lineWidthSource == RenderDataSourceEnum.NODE)
            {
                width = this.lineWidths.getValue(i*2+0) * scale;
                if (width < 1.0f) width = 1.0f;
                currentOutput.attribute("stroke-width", width, "px");
            }

            if (this.linePatternSource == RenderDataSourceEnum.CELL)
            {
                linePattern = getLinePattern(this.linePatterns.getValue(i));
                String str2 = dashArray(width, linePattern);
                if (str2 != null)
                    currentOutput.attribute("stroke-dasharray", str2);
            }
            else if (this.linePatternSource == RenderDataSourceEnum.NODE)
            {
                linePattern = getLinePattern(this.linePatterns.getValue(i*2+0));
                String str2 = dashArray(width, linePattern);
                if (str2 != null)
                    currentOutput.attribute("stroke-dasharray", str2);
            }
            else if (!useLineWidth)
            {
                // Uniform pattern with per-line width: the dash array is rebuilt for each line
                // because it scales with that line's width; pattern {4, 4} at width 2 gives " 8.0
                // 8.0".
                String str2 = dashArray(width, linePattern);
                if (str2 != null)
                    currentOutput.attribute("stroke-dasharray", str2);
            }

            currentOutput.write(" />\r\n");
            
            if (this.svgFormatSource == RenderDataSourceEnum.CELL)
            {
                popSVGFormat();
            }
        }
        currentOutput.write("</g>\r\n");
    }

    // Draws a connected strip of lines. When color, width and pattern are the
    // same for the whole strip it is written as a single path, or as a
    // polygon when the last point equals the first; otherwise each segment
    // is written as its own line.
    @Override
    public void paintLineStrip(ArrayPointFloat3 points)
    {
        // n points give n - 1 segments, and numPoints below is also the index of the last point.
        this.debugWrite("paintLineStrip ", points);
        // Get the number of points to draw
        int numPoints = points.getNumValues() - 1;

        //Write the line header (group) first
        currentOutput.write("<g fill=\"none\"");

        //Find color and see if we can use only one path
        boolean singlePath = true;
        Color dmcolor = null;

        // Use a single path only if the color is the same for the whole strip
        if (this.colorSource == RenderDataSourceEnum.NONE)
        {
            dmcolor = this.lineAttributes.getColor();
        }
        else if (this.colorSource == RenderDataSourceEnum.CELL_SET)
        {
            dmcolor = this.getColorAt(colorArray, 0);
        }
        else
        {
            // Any per-cell or per-node color, width or pattern forces separate line elements
            // instead of one path.
            singlePath = false;
        }
        if (dmcolor != null)
        {
            currentOutput.attribute("stroke", dmcolor);
        }

        // Check the opacity value
        double opacity = this.lineAttributes == null ? 1.0 : this.lineAttributes.getOpacity();
        if (opacity < 1.0)
        {
            currentOutput.attribute("stroke-opacity", opacity);
        }

        // Get the scale factor for converting sizes to pixels
        boolean useLineWidth = false;
        float scale = this.screenResolution * 2.54f / 72.0f;
        float width = 1.0f;

        if (lineWidthSource == RenderDataSourceEnum.NONE)
        {
            width = this.lineAttributes.getLineWidth();
            useLineWidth = true;
        }
        else if (lineWidthSource == RenderDataSourceEnum.CELL_SET)
        {
            width = this.lineWidths.getValue(0) * scale;
            useLineWidth = true;
        }
        else
        {
            singlePath = false;
        }
        if (useLineWidth)
        {
            if (width < 1.0f) width = 1.0f;
            currentOutput.attribute("stroke-width", width, "px");
        }

        boolean usePattern = false;
        double[] linePattern = null;
        byte pattern = 0;
        if (this.linePatternSource == RenderDataSourceEnum.NONE)
        {
            pattern = (byte)this.lineAttributes.getLineStyle();
            usePattern = true;
        }
        else if (this.linePatternSource == RenderDataSourceEnum.CELL_SET)
        {
            pattern = this.linePatterns.getValue(0);
            usePattern = true;
        }
        else
        {
            singlePath = false;
        }
        if (usePattern)
        {
            linePattern = getLinePattern(pattern);

            if (useLineWidth)
            {
                String str2 = dashArray(width, linePattern);
                if (str2 != null)
                    currentOutput.attribute("stroke-dasharray", str2);
            }
        }

        //Finish writing out the line header
        currentOutput.write(" >\r\n");

        // Per-cell formats need one element per segment to wrap, so they also rule out a single
        // path.
        if (this.svgFormatSource == RenderDataSourceEnum.CELL)
        {
            singlePath = false;
        }

        // get max width and height in pixles.
        // Needed for the device conversion later
        float xmax = (float)viewport.getWidth();
        float ymax = (float)viewport.getHeight();

        if (singlePath)
        {
            // Get the first and the last nodes
        PointFloat3 pt1Coord = points.getValue(0);
        PointFloat3 pt2Coord = points.getValue(numPoints);

            // Test out if this is polygon now, because if so
            // Start writing out the vertices with the first vertex first
            if (pt1Coord != null && pt1Coord.equals(pt2Coord))
            {
                //Really a plygon Draw it as a SVG polygon
                currentOutput.write("<polygon points=\"");

            // First and last points are equal, so the strip is closed and the polygon lists only
            // the first numPoints points, since SVG closes a polygon back to its start itself;
            // points A B C A give numPoints 3 and the polygon A B C.
            for (int i = 0; i < numPoints; i++)
            {
            //  Get the current vertex
                    PointFloat3 ptCoord = points.getValue(i);

                    // Transform Nodes into device space, and store it in localptcoord
                    float localptcoord_0 = xmax * 0.5f * ( 1.0f + ptCoord.getX() );
                    float localptcoord_1 = ymax * 0.5f * ( 1.0f - ptCoord.getY() );

                    currentOutput.write(localptcoord_0+","+localptcoord_1+" ");
                }
            }
            else
            {
                // Draw it as a SVG path
                currentOutput.write("<path d=\"");
                // Open strip: one path with a move to the first point and a line to each following
                // point, all points included.
                for (int i = 0; i <= numPoints; i++)
                {
                    // Get the node and transform it into device space
                    PointFloat3 ptCoord = points.getValue(i);

                    // Transform Nodes into device space, and store it in localptcoord
                    float localptcoord_0 = xmax * 0.5f * ( 1.0f + ptCoord.getX() );
                    float localptcoord_1 = ymax * 0.5f * ( 1.0f - ptCoord.getY() );

                    // draw it
                    if (i == 0)
                    {
                        // Draw the start point
                        currentOutput.write("M "+localptcoord_0+" "+localptcoord_1);
                    }
                    else
                    {
                        // Draw the regular point
                        currentOutput.write("  L "+localptcoord_0+" "+localptcoord_1);
                    }
                }
            }

            // Finish off the path or polygon tag
            currentOutput.write("\" />\r\n");
        }
        else
        {
            // Segment i joins points i and i+1; CELL data is read at index i and NODE data at the
            // segment's start point, which is also index i.
            for (int i = 0; i < numPoints; i++)
            {
                // Get the two vertices of each line, and transform them to device
                // Coordinates
                PointFloat3 pt1Coord = points.getValue(i + 0);
                PointFloat3 pt2Coord = points.getValue(i + 1);

                // Transform nodes into device space
                float x1 = xmax * 0.5f * ( 1.0f + pt1Coord.getX() );
                float y1 = ymax * 0.5f * ( 1.0f - pt1Coord.getY() );
                float x2 = xmax * 0.5f * ( 1.0f + pt2Coord.getX() );
                float y2 = ymax * 0.5f * ( 1.0f - pt2Coord.getY() );

                // Adjust style of line, if need be.
                if (this.svgFormatSource == RenderDataSourceEnum.CELL)
                {
                    pushCellSVGFormat(this.svgFormats.getValue(i));
                }
                
                // Add the line into the SVG stream
                currentOutput.write("<line ");

                // Check to see if this attribute needs updating
                if (this.colorSource == RenderDataSourceEnum.CELL)
                {
                    dmcolor = this.getColorAt(this.colorArray, i);
                    currentOutput.attribute("stroke", dmcolor);
                }
                else if (this.colorSource == RenderDataSourceEnum.NODE)
                {
                    dmcolor = this.getColorAt(this.colorArray, i + 0);
                    currentOutput.attribute("stroke", dmcolor);
                }

                currentOutput.attribute("x1", x1);
                currentOutput.attribute("y1", y1);
                currentOutput.attribute("x2", x2);
                currentOutput.attribute("y2", y2);

                if (lineWidthSource == RenderDataSourceEnum.CELL)
                {
                    width = this.lineWidths.getValue(i) * scale;
                    if (width < 1.0f) width = 1.0f;
                    currentOutput.attribute("stroke-width", width, "px");
                }
                else if (lineWidthSource == RenderDataSourceEnum.NODE)
                {
                    width = this.lineWidths.getValue(i + 0) * scale;
                    if (width < 1.0f) width = 1.0f;
                    currentOutput.attribute("stroke-width", width, "px");
                }

                if (this.linePatternSource == RenderDataSourceEnum.CELL)
                {
                    linePattern = getLinePattern(this.linePatterns.getValue(i));
                    String str2 = dashArray(width, linePattern);
                    if (str2 != null)
                        currentOutput.attribute("stroke-dasharray", str2);
                }
                else if (this.linePatternSource == RenderDataSourceEnum.NODE)
                {
                    linePattern = getLinePattern(this.linePatterns.getValue(i + 0));
                    String str2 = dashArray(width, linePattern);
                    if (str2 != null)
                        currentOutput.attribute("stroke-dasharray", str2);
                }
                else if (!useLineWidth)
                {
                    String str2 = dashArray(width, linePattern);
                    if (str2 != null)
                        currentOutput.attribute("stroke-dasharray", str2);
                }

                currentOutput.write(" />\r\n");
                
                if (this.svgFormatSource == RenderDataSourceEnum.CELL)
                {
                    popSVGFormat();
                }
            }
        }

        //Close out SVG group
        currentOutput.write("</g>\r\n");
    }

    // Computes the i-th of numSteps slices of the triangle, splitting the edge that
    // starts at vertex ignoreIndex; positions and normals (colors) are interpolated.
    private void interpolateTriangle(Point3d[] vertices, int i, int numSteps, int ignoreIndex, Point3d[] ret) {

        // With numSteps 4 and i 1, the slice runs from a quarter to half way along the edge from
        // vertex ignoreIndex to the next vertex and is closed by the third vertex, which every
        // slice shares unchanged. Colors stored in the normals are interpolated at the same
        // fractions, so each slice's two edge points carry the colors found there.
        int normalizedIndex = ignoreIndex;
        int oneupIndex = (ignoreIndex + 1) % 3;
        int otherIndex = (ignoreIndex + 2) % 3;
        Point3d v1Orig = vertices[normalizedIndex];
        Point3d v2Orig = vertices[oneupIndex];

        Vector3d nv1 = v1Orig.getNormal();
        Vector3d nv2 = v2Orig.getNormal();

        Vector3d span = v2Orig.minus(v1Orig);
        span.multiplyBy(1.0 / (double)numSteps);
        Vector3d v1p = v1Orig.plus(span.times((double)i + 0.0));
        Vector3d v2p = v1Orig.plus(span.times((double)i + 1.0));

        Vector3d nspan = nv2.minus(nv1);
        nspan.multiplyBy(1.0 / (double)numSteps);
        Vector3d nv1p = nv1.plus(nspan.times((double)i + 0.0));
        Vector3d nv2p = nv1.plus(nspan.times((double)i + 1.0));

        ret[0] = new Point3d(v1p, nv1p);
        ret[1] = new Point3d(v2p, nv2p);
        ret[2] = vertices[otherIndex];
    }

    /**
     * The float Color constructor needs components between 0 and 1; interpolated colors stay in
     * that range because they lie between two valid endpoint colors.
     */
    private Color toColor(Vector3d v) {

        return new Color((float)v.valueAt(0), (float)v.valueAt(1), (float)v.valueAt(2));
    }

    /**
     * Fifth power of the opacity, used for the outlines of transparent surfaces while fills keep
     * the raw value: 0.5 becomes 0.03125 and 0.9 about 0.59.
     */
    private double applyOpacityCurve(double o) {
        double filterOpacity = o * o * o * o * o;
        return filterOpacity;
    }

    //
    // Create a gradient using the given point colors and return its id.
    //
    public String createGradientDefinition(Point3d vertices[]) {

        // The gradient runs from vertex 2, the slice's far vertex, to the midpoint of vertices 0
        // and 1, the slice's short edge; with userSpaceOnUse these are pixel coordinates. Vertices
        // (0,0), (2,0) and (1,10) give a gradient from (1,10) to (1,0).
        double x1 = (vertices[0].valueAt(0) + vertices[1].valueAt(0)) / 2.0;
        double y1 = (vertices[0].valueAt(1) + vertices[1].valueAt(1)) / 2.0;
        double cx1, cy1, cx2, cy2;

        // Ids grad0, grad1 and so on are unique within a scene because gradientCount only grows
        // until startScene resets it; the count also tells finishScene whether a defs section is
        // needed.
        String id = "grad" + this.gradientCount;
        defsOutput.write("<linearGradient");
        defsOutput.attribute("gradientUnits", "userSpaceOnUse");
        defsOutput.attribute("id", id);

        // Start of gradient in (x1, y1)
        // End of gradient in (x2, y2)
        // Line in gradient direction defined as pair of points (c1x, c1y) and (c2x, c2y)
        // Colors c1 and c2 assumed to be the user space colors for vertices[2] and the
        // midpoint of vertices[0] and vertices[1], respectively.
        cx1 = vertices[2].valueAt(0);
        cy1 = vertices[2].valueAt(1);
        cx2 = x1;
        cy2 = y1;

        defsOutput.attribute("x1", cx1);
        defsOutput.attribute("y1", cy1);
        defsOutput.attribute("x2", cx2);
        defsOutput.attribute("y2", cy2);

        defsOutput.write(">\r\n");

        // The end color is the average of the two edge colors, matching the midpoint used as the
        // gradient's end point.
        double c2r = (vertices[0].getNormal().valueAt(0) + vertices[1].getNormal().valueAt(0)) / 2.0;
        double c2g = (vertices[0].getNormal().valueAt(1) + vertices[1].getNormal().valueAt(1)) / 2.0;
        double c2b = (vertices[0].getNormal().valueAt(2) + vertices[1].getNormal().valueAt(2)) / 2.0;
        Color c2 = new Color((float)c2r, (float)c2g, (float)c2b);

        defsOutput.write("<stop");
        defsOutput.attribute("offset", 0);
        defsOutput.attribute("stop-color", toColor(vertices[2].getNormal()));
        defsOutput.write(" />");
        defsOutput.write("<stop");
        defsOutput.attribute("offset", 1);
        defsOutput.attribute("stop-color", c2);
        defsOutput.write(" />\r\n");

        defsOutput.write("</linearGradient>\r\n");

        this.gradientCount++;

        return id;
    }

    /**
     * Draws a triangle with a different color at each vertex by cutting it into slices along its
     * shortest edge and filling each slice with its own two-stop linear gradient from the far
     * vertex to the slice's piece of that edge.
     */
    private void paintGradientTriangle(PointFloat3 p0, PointFloat3 p1, PointFloat3 p2, Color c0, Color c1, Color c2) {
        double useOpacity = (this.surfaceAttributes == null) ? 1.0 : this.surfaceAttributes.getOpacity();

        double opacity = applyOpacityCurve(useOpacity);

        // Find the shortest edge; the triangle is segmented along it.
        int whichPoint = 0;
        double minLength = 0;
        double ffXmax = viewport.getWidth();
        double ffYmax = viewport.getHeight();

        // Each device-space point carries its color in the normal slot as RGB from 0 to 1; a color
        // (255, 128, 0) becomes (1.0, 0.502, 0.0).
        Point3d pt[] = new Point3d[3];
        Vector3d v;
        double x = ffXmax * 0.5d * (1.0f + p0.getX());
        double y = ffYmax * 0.5d * (1.0f - p0.getY());
        double z = p0.getZ();
        v = new Vector3d(x, y, z);
        pt[0] = new Point3d(v, new Vector3d((c0.getRed()/255.0), (c0.getGreen()/255.0), (c0.getBlue()/255.0)));

        x = ffXmax * 0.5d * (1.0f + p1.getX());
        y = ffYmax * 0.5d * (1.0f - p1.getY());
        z = p1.getZ();
        v = new Vector3d(x, y, z);
        pt[1] = new Point3d(v, new Vector3d((c1.getRed()/255.0), (c1.getGreen()/255.0), (c1.getBlue()/255.0)));

        x = ffXmax * 0.5d * (1.0f + p2.getX());
        y = ffYmax * 0.5d * (1.0f - p2.getY());
        z = p2.getZ();
        v = new Vector3d(x, y, z);
        pt[2] = new Point3d(v, new Vector3d((c2.getRed()/255.0), (c2.getGreen()/255.0), (c2.getBlue()/255.0)));


        // Edge i runs from point i to point (i+1) % 3; the shortest one, measured with the z
        // difference included, is the edge to subdivide, and its length sets the slice count.
        for (int i = 0; i < 3; i++) {
            // Get distance between points i and i+1.
            int nexti = (i + 1) % 3;
            double disttmp = pt[i].minus(pt[nexti]).magnitude();
            if (i == 0 || disttmp < minLength) {
                whichPoint = i;
                minLength = disttmp;
            }
        }

        Point3d ptR[] = new Point3d[3];
        String gradientID;

        // Slices = floor(0.03 * shortest edge * quality), kept within 1 and maxGradientSteps: an
        // edge of 200 with quality 3 gives 18 slices, an edge of 10 gives 0.9 and so 1, and an
        // edge of 1000 gives 90, cut to 64.
        double r = 0.03 * minLength;
        int segments = (int)(r * this.colorGradientQuality);
        if (segments < 1) segments = 1;
        if (segments > this.maxGradientSteps) segments = this.maxGradientSteps;

        for (int i = 0; i < segments; i++) {

            // Make ptR the set of points to paint for this (ith) piece.
            // Calls createGradientDefinition and paints the piece.
            interpolateTriangle(pt, i, segments, whichPoint, ptR);
            gradientID = createGradientDefinition(ptR);

            currentOutput.write("<polygon");
            currentOutput.attribute("shape-rendering", "crispEdges");

            currentOutput.attribute("fill", "url(#" + gradientID + ")");
            // The fill uses the raw opacity and the outline the fifth-power value; opaque slices
            // always get a 1-pixel stroke in the same gradient, which widens each slice by half a
            // pixel on every side.
            if (useOpacity < 1.0) {
                currentOutput.attribute("fill-opacity", useOpacity);
                if (this.transparentSurfacesHaveStroke) {            
                    currentOutput.attribute("stroke-opacity", opacity);
                    currentOutput.attribute("stroke-width", "1px");
                    currentOutput.attribute("stroke", "url(#" + gradientID + ")");
                }
            }
            else
            {
                currentOutput.attribute("stroke-width", "1px");
                currentOutput.attribute("stroke", "url(#" + gradientID + ")");
            }

            currentOutput.attribute("points", ptR[0].valueAt(0) + "," + ptR[0].valueAt(1) + " "
                    + ptR[1].valueAt(0) + "," + ptR[1].valueAt(1) + " "
                    + ptR[2].valueAt(0) + "," + ptR[2].valueAt(1));
            currentOutput.write("/>\r\n");
        }

        currentOutput.write("\r\n");
    }

    /**
     * Points are read in threes, each triangle taking the colors at its own three vertex indexes;
     * triangles rejected by isTriangleCulled under a FRONT or BACK cull face are skipped before
     * any gradient is made.
     */
    private void paintColoredTriangles(ArrayPointFloat3 points) {
        CullFaceEnum cf = this.surfaceAttributes.getCullFace();
        boolean doCull = false;

        if (cf == CullFaceEnum.BACK || cf == CullFaceEnum.FRONT) doCull = true;
        for (int i = 0; i < points.getNumValues(); i+=3) {
            PointFloat3 p0 = points.getValue(i + 0);
            PointFloat3 p1 = points.getValue(i + 1);
            PointFloat3 p2 = points.getValue(i + 2);
            if (doCull &&
                isTriangleCulled(p0, p1, p2, cf, viewport.getViewportHorizontalDirection())) {
                    continue;
            }
            Color c0 = getColorAt(colorArray, i + 0);
            Color c1 = getColorAt(colorArray, i + 1);
            Color c2 = getColorAt(colorArray, i + 2);
            paintGradientTriangle(p0, p1, p2, c0, c1, c2);
        }
    }

    /**
     * Each quad p0 p1 p2 p3 is split along the p1-p3 diagonal into (p0, p1, p3) and (p3, p1, p2),
     * with colors at the same vertex indexes, and each half is drawn as a gradient triangle; no
     * culling is done here.
     */
    public void paintShadedQuads(ArrayPointFloat3 points) {
        for (int i = 0; i < points.getNumValues(); i += 4) {
            PointFloat3 p0 = points.getValue(i + 0);
            PointFloat3 p1 = points.getValue(i + 1);
            PointFloat3 p2 = points.getValue(i + 2);
            PointFloat3 p3 = points.getValue(i + 3);
            Color c0 = getColorAt(colorArray, i + 0);
            Color c1 = getColorAt(colorArray, i + 1);
            Color c2 = getColorAt(colorArray, i + 2);
            Color c3 = getColorAt(colorArray, i + 3);
            paintGradientTriangle(p0, p1, p3, c0, c1, c3);
            paintGradientTriangle(p3, p1, p2, c3, c1, c2);
        }
    }

    //--------------------- SVG -----------------------------------------------------
    public String getSVG() {
    // The main buffer holds the complete document only after finishScene has appended the defs and
    // the body.
    return this.mainOutput.getSVGString();
    }

    /**
     * Scene-level push: a format with openCellGroup raises an Error here, as does one with
     * closeCellGroup while a cell group is open.
     */
    public void pushSVGFormat(String format) {
    applyFormat(format, false);
    }

    /**
     * Per-primitive push, the only one allowed to open or close a cell group.
     */
    public void pushCellSVGFormat(String format) {
    applyFormat(format, true);
    }

    /**
     * Cell groups span primitives: cell 3's format holds openCellGroup, so it is pushed, its
     * opening markup written and cellGroupOpen set, and the pop after cell 3 returns early,
     * leaving it on the stack. Formats of cells 4 and 5 are ignored and their pops do nothing.
     * Cell 6's format holds closeCellGroup, which only clears the flag, so the pop after cell 6
     * removes cell 3's format and writes its closing markup after cell 6.
     */
    private void applyFormat(String format, boolean cell) {
    if (this.currentOutput ==null)
    {
        return;
    }

    if(this.formatStack==null)this.formatStack=new Stack<String>();

    PaintParser pp=new PaintParser(format);
    
    // While a group is open nothing is pushed, and the matching pops return early too, so the
    // stack stays balanced.
    if (this.cellGroupOpen)
    {
        if(pp.hasCloseCellGroup())
        {
            if( !cell)
                throw new Error("closeCellGroup may only be used as cell SVG format data");
            this.cellGroupOpen=false;
        }
        return;
    }
    
    if(pp.hasOpenCellGroup())
    {
        if( !cell)
        throw new Error("openCellGroup may only be used as cell SVG format data");

        // A format holding both tags opens and closes within one primitive, so the group flag
        // stays off.
        if(pp.hasCloseCellGroup()==false)
        {
            this.cellGroupOpen=true;
        }
    }

    formatStack.push(format);

    // openingMarkup must run before hasReplaceTag, because it is what sets the replace flag.
    String m=pp.openingMarkup();
    if(m.length()>0)
    {
        // Markup is written before suspension is updated, so the replacing element itself reaches
        // the output while the primitive drawn after the push is suppressed.
        this.currentOutput.write(m);
        
    }
    
    // Each push inside a replaced region deepens suspension by one, so output resumes only at the
    // pop matching the push with the replace tag: the replace push gives 1, an inner push 2, its
    // pop 1, the outer pop 0.
    if(this.suspendDepth>0) {
        this.suspendDepth++;
    } else {
        if(pp.hasReplaceTag()) this.suspendDepth=1;
    }

    this.currentOutput.suspendOutput(this.suspendDepth > 0);
    }

    /**
     * Reverses the last push. Suspension is reduced and applied before the closing markup is
     * written, so the pop that ends a replaced region writes its closing markup once output has
     * resumed. A null or empty stack leaves only the suspension update.
     */
    public void popSVGFormat() {
        if (this.currentOutput == null)
        {
            return;
        }

        // Pops during an open cell group are skipped entirely; applyFormat explains the pairing.
        if (this.cellGroupOpen) return;

        if (this.suspendDepth > 0) {
            this.suspendDepth--;
        }

        this.currentOutput.suspendOutput(this.suspendDepth > 0);

        if ( this.formatStack == null) 
        {
            return;
        }

        if (this.formatStack.size() <  1)
        {
            return;
        }

        String format = this.formatStack.pop();

        PaintParser pp = new PaintParser(format);
        String m = pp.closingMarkup();
        if (m!=null && m.length() > 0)
        {
            this.currentOutput.write(m + "\r\n");
        }

    }
    
    //--------------------- End SVG Code --------------------------------------------

    @Override
    public void paintQuads(ArrayPointFloat3 points)
    {
        // Fills use the surface opacity as given and outlines its fifth power; an opacity of zero
        // draws nothing at all, not even format markup.
        double useOpacity = (this.surfaceAttributes == null) ? 1.0 : this.surfaceAttributes.getOpacity();
        double opacity = applyOpacityCurve(useOpacity);
        if(Common.isZero(useOpacity)) return;

        // Points are read four at a time; trailing points short of a full quad are dropped.
        int numQuads = points.getNumValues() / 4;

        //Check and see if we can use a single path
        boolean singlePath = false;
        Color dmcolor = null;
        // NONE and CELL_SET share one color, NODE hands the whole call to paintShadedQuads for
        // per-vertex gradients, and CELL leaves dmcolor null so each polygon gets its own style.
        if (this.colorSource == RenderDataSourceEnum.NONE || this.colorSource == RenderDataSourceEnum.CELL_SET)
        {
            dmcolor = this.surfaceAttributes.getColor();
            if(this.colorSource == RenderDataSourceEnum.CELL_SET)
                dmcolor = getColorAt(this.colorArray, 0);
        }
        else if (this.colorSource == RenderDataSourceEnum.NODE) 
        {
            paintShadedQuads(points);
            return;
        }

        // check if we can draw it in one path
        if (numQuads > 1 && dmcolor != null)
        {
            // The shared style goes on an enclosing group only with two or more quads; a single
            // quad carries the style itself.
            singlePath = true;

            currentOutput.write("<g");

            if (useOpacity < 1.0)
            {
                currentOutput.attribute("style" , "fill-opacity:"+useOpacity+";fill:" + SVGStringOutput.colorToSVGString(dmcolor));
                if (this.transparentSurfacesHaveStroke)
                {
                    currentOutput.attribute("stroke-width" , "1px");
                    currentOutput.attribute("stroke-opacity" , opacity);
                    currentOutput.attribute("stroke" , SVGStringOutput.colorToSVGString(dmcolor));
                }
            }
            else
            {
                currentOutput.attribute("style" , "fill:" + SVGStringOutput.colorToSVGString(dmcolor));
                currentOutput.attribute("stroke-width", "1px");
                currentOutput.attribute("stroke", SVGStringOutput.colorToSVGString(dmcolor));
            }

            currentOutput.write(">\r\n");
        }

        float xmax = (float)(viewport.getWidth());
        float ymax = (float)(viewport.getHeight());

        // otherwise we draw each quad individually
        for (int i = 0; i < numQuads; i++)
        {
            // Get the quad point coord
            PointFloat3 ptCoord1Coord = points.getValue(i*4+0);
            PointFloat3 ptCoord2Coord = points.getValue(i*4+1);
            PointFloat3 ptCoord3Coord = points.getValue(i*4+2);
            PointFloat3 ptCoord4Coord = points.getValue(i*4+3);

            // Transform Nodes into device space, and store it in localptcoord
            float pt1X = xmax * 0.5f * ( 1.0f + ptCoord1Coord.getX() );
            float pt1Y = ymax * 0.5f * ( 1.0f - ptCoord1Coord.getY() );
            float pt2X = xmax * 0.5f * ( 1.0f + ptCoord2Coord.getX() );
            float pt2Y = ymax * 0.5f * ( 1.0f - ptCoord2Coord.getY() );
            float pt3X = xmax * 0.5f * ( 1.0f + ptCoord3Coord.getX() );
            float pt3Y = ymax * 0.5f * ( 1.0f - ptCoord3Coord.getY() );
            float pt4X = xmax * 0.5f * ( 1.0f + ptCoord4Coord.getX() );
            float pt4Y = ymax * 0.5f * ( 1.0f - ptCoord4Coord.getY() );

            // Draw the new point.
            if (this.colorSource == RenderDataSourceEnum.CELL)
            {
                dmcolor = this.getColorAt(this.colorArray, i);
            }
    
            // Get the format of the quad
            if (this.svgFormatSource == RenderDataSourceEnum.CELL)
            {
                pushCellSVGFormat(this.svgFormats.getValue(i));
            }
            
            currentOutput.write("<polygon");

            if (!singlePath || this.colorSource == RenderDataSourceEnum.CELL)
            {
                if (useOpacity < 1.0)
                {
                    currentOutput.attribute("style" , "fill-opacity:"+useOpacity+";fill:" + SVGStringOutput.colorToSVGString(dmcolor));
                    if (this.transparentSurfacesHaveStroke)
                    {
                        currentOutput.attribute("stroke-width" , "1px");
                        currentOutput.attribute("stroke-opacity" , opacity);
                        currentOutput.attribute("stroke" , SVGStringOutput.colorToSVGString(dmcolor));
                    }
                }
                else
                {
                    currentOutput.attribute("style" , "fill:" + SVGStringOutput.colorToSVGString(dmcolor));
                    currentOutput.attribute("stroke-width", "1px");
                    currentOutput.attribute("stroke", SVGStringOutput.colorToSVGString(dmcolor));
                }
            }

            // Points are written as x,y pairs in pixels; nx = -1, ny = 1 on a 300 by 200 viewport
            // gives 0.0,0.0, the top-left corner.
            currentOutput.attribute("points", ""+pt1X+","+pt1Y+" "+pt2X+","+pt2Y+" "+pt3X+","+pt3Y+" "+pt4X+","+pt4Y);
            currentOutput.write("/>");
            
            // Set the format back to what it was originally
            if (this.svgFormatSource == RenderDataSourceEnum.CELL)
            {
                popSVGFormat();
            }
        }

        if (singlePath)
        {
            currentOutput.write("\r\n</g>");
        } 
        else
        {
            currentOutput.write("\r\n");
        }
    }

    @Override
    public void paintTriangles(ArrayPointFloat3 points)
    {
        // Same structure as paintQuads with three points per primitive, plus culling; transparent
        // triangles use shape-rendering auto and opaque ones crispEdges.
        double useOpacity = (this.surfaceAttributes == null) ? 1.0 : this.surfaceAttributes.getOpacity();
        double opacity = applyOpacityCurve(useOpacity);
        if(Common.isZero(useOpacity)) return;

        int numTriangles = points.getNumValues() / 3;

        //Check and see if we can use a single path
        boolean singlePath = false;
        Color dmcolor = null;
        if (this.colorSource == RenderDataSourceEnum.NONE || this.colorSource == RenderDataSourceEnum.CELL_SET)
        {
            dmcolor = this.surfaceAttributes.getColor();
            if(this.colorSource == RenderDataSourceEnum.CELL_SET)
                dmcolor = getColorAt(this.colorArray, 0);
        }
        else if (this.colorSource == RenderDataSourceEnum.NODE) 
        {
            // NODE colors go through paintColoredTriangles, which does its own culling and
            // gradient slicing.
            paintColoredTriangles(points);
            return;
        }

        // check if we can draw it in one path
        if (numTriangles > 1 && dmcolor != null)
        {
            singlePath = true;

            currentOutput.write("<g");

            if (useOpacity < 1.0)
            {
                currentOutput.attribute("style" , "shape-rendering:auto;fill-opacity:"+useOpacity+";fill:" + SVGStringOutput.colorToSVGString(dmcolor));
                if (this.transparentSurfacesHaveStroke)
                {
                    currentOutput.attribute("stroke-width" , "1px");
                    currentOutput.attribute("stroke-opacity" , opacity);
                    currentOutput.attribute("stroke" , SVGStringOutput.colorToSVGString(dmcolor));
                }

            }
            else
            {
                currentOutput.attribute("style" , "shape-rendering:crispEdges;fill:" + SVGStringOutput.colorToSVGString(dmcolor));
                currentOutput.attribute("stroke-width", "1px");
                currentOutput.attribute("stroke", SVGStringOutput.colorToSVGString(dmcolor));
            }

            currentOutput.write(">\r\n");
        }
        
        
        
        
        
        // Only FRONT and BACK enable culling; each triangle is tested in normalized coordinates
        // before conversion, and a culled one emits nothing, not even its cell format.
        CullFaceEnum cullFace = this.surfaceAttributes.getCullFace();
        boolean useCulling = false;
        if (cullFace == CullFaceEnum.BACK || cullFace == CullFaceEnum.FRONT)
        {
            useCulling = true;
        }
         
        
        float xmax = (float)(viewport.getWidth());
        float ymax = (float)(viewport.getHeight());

        // otherwise we draw each triangle individually
        for (int i = 0; i < numTriangles; i++)
        {
            // Get the triangle point coord
            PointFloat3 ptCoord1Coord = points.getValue(i*3+0);
            PointFloat3 ptCoord2Coord = points.getValue(i*3+1);
            PointFloat3 ptCoord3Coord = points.getValue(i*3+2);
            
            if (useCulling)
            {
                    if (isTriangleCulled(ptCoord1Coord,ptCoord2Coord,ptCoord3Coord, cullFace, viewport.getViewportHorizontalDirection()))
                    {
                            continue;
                    }
            }
            
            

            // Transform into device space, and store it in localptcoord
            float pt1X = xmax * 0.5f * ( 1.0f + ptCoord1Coord.getX() );
            float pt1Y = ymax * 0.5f * ( 1.0f - ptCoord1Coord.getY() );
            float pt2X = xmax * 0.5f * ( 1.0f + ptCoord2Coord.getX() );
            float pt2Y = ymax * 0.5f * ( 1.0f - ptCoord2Coord.getY() );
            float pt3X = xmax * 0.5f * ( 1.0f + ptCoord3Coord.getX() );
            float pt3Y = ymax * 0.5f * ( 1.0f - ptCoord3Coord.getY() );

            // Draw the new point.
            if (this.colorSource == RenderDataSourceEnum.CELL)
            {
                dmcolor = this.getColorAt(this.colorArray, i);
            }
    
            // Get the format of the triangle
            if (this.svgFormatSource == RenderDataSourceEnum.CELL)
            {
                pushCellSVGFormat(this.svgFormats.getValue(i));
            }
            
            currentOutput.write("<polygon");

            if (!singlePath || this.colorSource == RenderDataSourceEnum.CELL)
            {
                if (useOpacity < 1.0)
                {
                    currentOutput.attribute("style" , "shape-rendering:auto;fill-opacity:"+useOpacity+";fill:" + SVGStringOutput.colorToSVGString(dmcolor));
                    if (this.transparentSurfacesHaveStroke)
                    {
                        currentOutput.attribute("stroke-width" , "1px");
                        currentOutput.attribute("stroke-opacity" , opacity);
                        currentOutput.attribute("stroke" , SVGStringOutput.colorToSVGString(dmcolor));
                    }
                }
                else
                {
                    currentOutput.attribute("style" , "shape-rendering:crispEdges;fill:" + SVGStringOutput.colorToSVGString(dmcolor));
                    currentOutput.attribute("stroke-width", "1px");
                    currentOutput.attribute("stroke", SVGStringOutput.colorToSVGString(dmcolor));
                }
            }

            currentOutput.attribute("points", ""+pt1X+","+pt1Y+" "+pt2X+","+pt2Y+" "+pt3X+","+pt3Y);
            currentOutput.write("/>");
            
            // Set the format back to what it was originally
            if (this.svgFormatSource == RenderDataSourceEnum.CELL)
            {
                popSVGFormat();
            }
        }

        if (singlePath)
        {
            currentOutput.write("\r\n</g>");
        } 
        else
        {
            currentOutput.write("\r\n");
        }
    }

    
    
    @Override
    public void paintTriangleStrip(ArrayPointFloat3 points)
    {
        this.debugWrite("paintTriangleStrip ", points);
    }

    /**
     * Wraps the raw array in a new ArrayColor on every call and returns the color at index i;
     * callers pass 0 for CELL_SET, the primitive index for CELL and a vertex index for NODE.
     */
    private Color getColorAt(Array colorData, int i) {
        this.debugWrite("_getColor: ", colorData, new Integer(i));
        Color c = new ArrayColor(colorData).getValue(i);

        return c;
    }

    public int getNumLinePatterns() {
        return this.linePatternDefs.size();
    }

    /**
     * Grows the table by one slot only when i equals its size; any larger index makes
     * Vector.setElementAt throw. Values are copied into a new array, so later edits to lp leave
     * the stored dashes unchanged. Null clears the slot: styles 1 to 3 then get their built-in
     * patterns again, higher styles draw solid.
     */
    public void setLinePattern(int i, double[] lp) {
        int n = this.linePatternDefs.size();
        if (i == n) {
            this.linePatternDefs.setSize(n + 1);
        }
        if (lp == null) {
            this.linePatternDefs.setElementAt(null, i);
        } else {
            int nn = lp.length;
            double[] tmp = new double[nn];
            for (int j = 0; j < nn; j++) {
                tmp[j] = lp[j];
            }
            this.linePatternDefs.setElementAt(tmp, i);
        }

    }

    /**
     * Zero or negative indexes give null; since byte is signed, style values above 127 arrive
     * negative and also give null. A stored entry wins; otherwise styles 1, 2 and 3 get {4,4},
     * {1,3} and {5,1,1,1}, which are cached in the table, and any other index gives null.
     */
    private double[] getLinePattern(byte lPat) {
        // Returns the line pattern, or null.

        if (lPat > 0) {
            double[] ret = null;
            if ( this.linePatternDefs == null) {
                this.linePatternDefs = new Vector<double[]>();
            }
            if (lPat < this.linePatternDefs.size() && this.linePatternDefs.elementAt(lPat) != null) {
                ret = this.linePatternDefs.elementAt(lPat);
            } else if (lPat < 4) {
                if (lPat == 1)
                    ret = new double[] { 4, 4 };
                else if (lPat == 2)
                    ret = new double[] { 1, 3 };
                else if (lPat == 3)
                    ret = new double[] { 5, 1, 1, 1 };

                if (lPat >= this.linePatternDefs.size()) {
                    this.linePatternDefs.setSize(lPat + 1);
                }
                this.linePatternDefs.setElementAt(ret, lPat);
            }

            return ret;
        }

        return null;
    }

    /**
     * Each pattern value is multiplied by the line width and preceded by a space: {5,1,1,1} at
     * width 2 gives " 10.0 2.0 2.0 2.0". A null pattern gives "none", which SVG reads as a solid
     * stroke.
     */
    private String dashArray(float lineWidth, double[] linePattern) {
        if (linePattern != null){
            StringWriter sw = new StringWriter();
            for(int i=0;i<linePattern.length;i++){
                sw.write(" "+(linePattern[i]*lineWidth));
            }
            try{
                sw.close();
            }catch(IOException ioE){throw new Error("couldn't close line pattern string");}
            return sw.toString();
        }
        return "none";
    }

    public int getNumSurfaceStipples() {
        return this.surfaceStipples.size();
    }

    /**
     * Stores a new 128-byte bitmap in slot i before filling it, growing the table only when i
     * equals its size. An 8-byte pattern has each byte written four times and that 32-byte run
     * repeated four times; a 32-byte pattern has each byte pair written twice, 16 pairs giving 64
     * bytes, repeated twice; 128 bytes are copied. Any other length leaves the stored bitmap all
     * zero.
     */
    public void setSurfaceStipple(int i, byte[] pattern) {
        int n = this.surfaceStipples.size();
        if (i == n) {
            this.surfaceStipples.setSize(n + 1);
        }
        if (pattern == null) {
            this.surfaceStipples.setElementAt(null, i);
        } else {
            byte[] tmp = new byte[128];
            this.surfaceStipples.setElementAt(tmp, i);

            switch (pattern.length) {
            case 8: {  // repeat each byte four times, and the whole sequence four times
                int ii = 0;
                for (int laT = 0; laT < 4; laT++) {
                    for (int jj = 0; jj < 8; jj++) {
                    tmp[ii++] = pattern[jj];
                    tmp[ii++] = pattern[jj];
                    tmp[ii++] = pattern[jj];
                    tmp[ii++] = pattern[jj];
                    }
                }
            } break;
            case 32: {
                int ii = 0;
                for (int laT = 0; laT < 2; laT++) {
                    for (int jj = 0; jj < 32; jj+=2) {
                        tmp[ii++] = pattern[jj];
                        tmp[ii++] = pattern[jj+1];
                        tmp[ii++] = pattern[jj];
                        tmp[ii++] = pattern[jj+1];
                    }
                }

                        } break;
            case 128: {
                for (int jj = 0; jj < 128; jj++) {
                    tmp[jj] = pattern[jj];
                }
                        } break;
            default:
            }
        }
    }

    /**
     * Bits 2 and 3 of the flag choose the horizontal alignment: 0x04 CENTER, 0x08 RIGHT, and 0x00
     * or 0x0c LEFT; flag 0x09 masks to 0x08, RIGHT.
     */
    protected TextHorizontalAlignmentEnum _flagToHorizontal(byte flag) {
        if( (flag &0x0c) == 0x04 ) {
            return TextHorizontalAlignmentEnum.CENTER;
        } else if( (flag & 0x0c) == 0x08 ) {
            return TextHorizontalAlignmentEnum.RIGHT;
        } else {
            return TextHorizontalAlignmentEnum.LEFT;
        }
    }

    /**
     * Bits 0 and 1 choose the vertical alignment: 1 MIDDLE, 2 BASELINE, 3 BOTTOM and 0 TOP; flag
     * 0x09 masks to 0x01, MIDDLE.
     */
    protected TextVerticalAlignmentEnum _flagToVertical(byte flag) {
        if( (flag &0x03) == 0x01 ) {
            return TextVerticalAlignmentEnum.MIDDLE;
        } else if( (flag &0x03) == 0x02 ) {
            return TextVerticalAlignmentEnum.BASELINE;
        } else if( (flag &0x03) == 0x03 ) {
            return TextVerticalAlignmentEnum.BOTTOM;
        } else {
            return TextVerticalAlignmentEnum.TOP;
        }
    }

    @Override
    public void setBlendTransparentDropShadows(boolean bval)
    {
    }
    
    /**
     * Values of 0 or below still give one slice per triangle, since the slice count is clamped to
     * at least 1.
     */
    public void setColorGradientQuality(int quality)
    {
        this.colorGradientQuality = quality;
    }
    
    public int getColorGradientQuality()
    {
        return this.colorGradientQuality;
    }
    
    public void setTransparentSurfacesHaveStroke(boolean tfSurfStrk)
    {
        this.transparentSurfacesHaveStroke = tfSurfStrk;
    }
    
    public boolean getTransparentSurfacesHaveStroke()
    {
        return this.transparentSurfacesHaveStroke;
    }
    
    @Override
    public void setTextAntialiasingMode(TextAntialiasingModeEnum antialiasingMode)
    {
        _textAntialiasingMode = antialiasingMode;
    }
    
    @Override
    public void setUsesFractionalFontMetrics(boolean usesFractionalMetrics)
    {
        _usesFractionalMetrics = usesFractionalMetrics;
    }
    
    //-------------------------------------------------------------------------------------
    // Helper class
    //-------------------------------------------------------------------------------------
    
    private class PaintParser extends XMLParser {
        /**
         * Parses one format snippet into a tree and turns its nodes named first, insert, prepend,
         * replace, append and last into SVG markup. Each node's tag attribute gives the element
         * name and its child content becomes the rest of the element's text, so an insert node
         * with tag g and content opacity="0.5" opens a g element carrying that attribute and later
         * closes it with </g>.
         */
        private ParseNode rootNode = null;

        /**
         * Set by openingMarkup when a replace node exists; false until then.
         */
        private boolean replaceFlag = false;

        public PaintParser(String format) {
            // A null or empty format yields no tree, so every query returns false and both markup
            // strings are empty.
            if( format==null || format.length()==0) {
                this.rootNode = null;
                return;
            }
            this.setUseBraces(true);
            this.rootNode=this.parseString(format);
        }

        public boolean hasReplaceTag() {
            return this.replaceFlag;
        }

        /**
         * Finds every node with the given name and, by mode, only reports that one exists (TEST),
         * writes an opening tag per node (OPEN), writes a self-closing element per node or just
         * the content when the node has no tag attribute (COMPLETE), or writes closing tags
         * (CLOSE). Returns whether any node was found, so the replace flag reflects presence even
         * when nothing was written.
         */
        boolean processTags(StringBuffer buffer, String tagName, int mode) {
            if( this.rootNode == null) return false;

            List list = this.rootNode.findChildNodesWithTag(tagName);
            if( list.size()==0 ) return false;

            if( mode==ParseMode.TEST ) {
                return true;
            }

            Vector tags = new Vector();  // holds close tags to be output after main tag
            for( int i=0; i<list.size(); i++ ) {
                ParseNode pn=(ParseNode)list.get(i);
                Tag t=pn.getTag();
                String tag;
                // A node whose tag attribute cannot be read gets null here, so OPEN and CLOSE skip
                // it and COMPLETE writes only its content.
                try{
                    tag=t.lookup("tag");
                }catch(BadXMLException badE){tag=null;}

                if( mode==ParseMode.CLOSE ) {
                    if( tag != null ) {
                        tags.addElement(tag);
                    }
                } else {
                    String remainder=null;
                    if( pn.numChildren() > 0 ) {
                        StringBuffer sb =new StringBuffer();
                        for(int j=0;j<pn.numChildren();j++ ){
                            ParseNode child=pn.getChild(j);
                            sb.append(child.getBuffer());
                        }
                        remainder=sb.toString();
                    }
                    if( mode==ParseMode.OPEN ) {
                        if( tag != null ) {
                            if( remainder != null ) {
                                buffer.append("<" + tag + " " + remainder + ">\r\n");
                            } else {
                                buffer.append("<" + tag + ">\r\n");
                            }
                        }
                    } else if( mode==ParseMode.COMPLETE ) {
                        if( tag != null ) {
                            if( remainder != null ) {
                                buffer.append("<" + tag + " " + remainder + "/>\r\n");
                            } else {
                                buffer.append("<" + tag + "/>\r\n\r\n");
                            }
                        } else {
                            if( remainder != null ) {
                                buffer.append(remainder);
                            }
                        }
                    }
                }
            }
            // Closing tags come out in reverse order of the opening ones so nested inserts close
            // innermost first: inserts g then a close as </a> then </g>.
            if( mode ==ParseMode.CLOSE ) {
               for( int i=tags.size()-1; i>=0; i--) {
                  String tag=(String)tags.elementAt(i);
                  buffer.append("</" + tag + ">\r\n");
               }
            }
            return true;
        }

        public boolean hasOpenCellGroup()
        {
                return processTags(null, "openCellGroup", ParseMode.TEST);
        }

        public boolean hasCloseCellGroup()
        {
                return processTags(null, "closeCellGroup", ParseMode.TEST);
        }

        /**
         * Output order is first, opening insert tags, prepend, then replace; closingMarkup mirrors
         * it with append, closing insert tags and last, so insert elements wrap whatever is drawn
         * between the push and the pop.
         */
        String openingMarkup() {
            StringBuffer buffer = new StringBuffer();
            this.processTags(buffer, "first", ParseMode.COMPLETE);
            this.processTags(buffer, "insert", ParseMode.OPEN);
            this.processTags(buffer, "prepend", ParseMode.COMPLETE);
            this.replaceFlag = this.processTags(buffer, "replace", ParseMode.COMPLETE);
            return buffer.toString();
        }

        String closingMarkup() {
            StringBuffer buffer = new StringBuffer();
            this.processTags(buffer, "append", ParseMode.COMPLETE);
            this.processTags(buffer, "insert", ParseMode.CLOSE);
            this.processTags(buffer, "last", ParseMode.COMPLETE);
            return buffer.toString();
        }

        /**
         * Integer mode codes passed to processTags.
         */
        private class ParseMode {
            public static final int COMPLETE = 0;
            public static final int OPEN = 1;
            public static final int CLOSE = 2;
            public static final int TEST = 3;
        }
    }
}

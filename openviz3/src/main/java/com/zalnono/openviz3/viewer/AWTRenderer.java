package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.viewer.renderer.paint.AWTPainter;
import com.zalnono.openviz3.viewer.renderer.paint.PaintRenderer;

import java.awt.Image;

/**
 * Renderer that uses the Java AWT to draw into an image.
 * It can be used to write png, jpg, bmp and other types of images to a file or other stream.
 * The following code example shows how to instantiate and use this renderer:
 *
 * <pre>public void drawToImage(Viewer viewer, String fileName, int width, int height)
 *{
 * try
 * {
 * AWTRenderer renderer = new AWTRenderer();
 * renderer.setViewer(viewer);
 * renderer.setSize(width, height);
 * Image image = renderer.getImage();
 * FileOutputStream outputStream = new FileOutputStream(fileName);
 * JpegEncoder enc = new JpegEncoder(image, outputStream);
 * enc.compress();
 * outputStream.close();
 * }
 * catch(Exception ex)
 * {
 * System.err.println("drawToImage failed: " + ex.toString());
 * ex.printStackTrace();
 * }
 * return;
 * }</pre>
 *
 * <BR>
 *
 */
public class AWTRenderer extends PaintRenderer
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Construct an <code>AWTRenderer</code> object.<br>
     * The default settings for various properties are
     * <code>depthBufferEnabled==true</code>, <code>sortTransparent==false</code>.
     */
    public AWTRenderer(boolean sortTransparent)
    {
        // Two-pass transparency is always off here; sortTransparent goes only to the painter.
        _doesTwoPassTransparency = false;
        // _painter is always an AWTPainter, which every cast in this class relies on.
        _painter = new AWTPainter(sortTransparent);
    }

    /**
     * This constructor automatically sets the <code>sortTransparent</code> property to <code>false</code>.
     */
    public AWTRenderer()
    {
        _doesTwoPassTransparency = false;
        _painter = new AWTPainter(false);
    }

    /**
     * @return the number of available line patterns.
     */
    public int getNumLinePatterns()
    {
        return ((AWTPainter)_painter).getNumLinePatterns();
    }

    /**
     * Sets the line pattern with the specified one-based index to the specified pattern.
     *
     * @param index       The one-based index of the pattern to set. Use <code>getNumLinePatterns()</code>
     * to determine how many patterns are available.
     * @param pattern     The value of the line pattern. If non-null the line will be patterned. The
     * first value is the stipple pattern (0-65535). The second value is the stipple factor
     * (1-255). The third (and subsequent) value(s) is the pen up [0] or pen down [1]. The
     * pen-up (pen-down) toggling wraps around if lines are stipple longer than 1 data unit.
     * It is an error to pass an array having an odd number of values (not counting the
     * stipple and factor).
     */
    public void setLinePattern(int index, double[] pattern)
    {
        int numLinePatterns = ((AWTPainter)_painter).getNumLinePatterns();
        // Indices are one-based: only 1..getNumLinePatterns() is accepted, and 0 or anything above
        // the count throws Error.
        if(index < 1 || index > numLinePatterns)
        {
            throw new Error ("Invalid index");
        }
        // A null pattern skips the length check and is handed on to the painter.
        if(pattern != null)
        {
            int len = pattern.length;
            // Stipple and factor plus an even number of pen values are required, so lengths 2, 4,
            // 6 pass; length 3 (stipple, factor, one pen value) or 1 throws.
            if (len < 2 || ((len & 0x1) == 1))
            {
                throw new Error("Invalid pattern");
            }
        }
        ((AWTPainter)_painter).setLinePattern(index, pattern);
    }

    /**
     * @return the number of available surface stipples.
     */
    public int getNumSurfaceStipples()
    {
        return ((AWTPainter)_painter).getNumSurfaceStipples();
    }

    /**
     * Sets the stipple with the specified index to the specified AWT image.
     *
     * @param index       The one-based index of the stipple to set. Use <code>getNumSurfaceStipples()</code>
     * to determine how many stipples are available.
     * @param stipple     The image to draw.
     */
    public void setSurfaceStipple(int index, Image stipple)
    {
        int numSurfaceStipples = ((AWTPainter)_painter).getNumSurfaceStipples();
        // Same one-based range, 1..getNumSurfaceStipples(); the image itself is not checked, so
        // null is passed on.
        if(index < 1 || index > numSurfaceStipples)
        {
            throw new Error ("Invalid index");
        }
        ((AWTPainter)_painter).setSurfaceStipple(index, stipple);
    }

    /**
     * Set the the rotated text mode
     * @param rotatedTextMode
     */
    @Override
    public void setRotatedTextMode(RotatedTextModeEnum rotatedTextMode) {
    	// The renderer and the painter each hold this mode, so both are set to keep them the same.
    	super.setRotatedTextMode(rotatedTextMode);
    	((AWTPainter)_painter).setRotatedTextMode(rotatedTextMode);
    }

    /**
     * Set the printer DPI on both renderer and painter objects
     * @param printerDPI
     */
    @Override
    protected void setPrinterDPI(float printerDPI) {
    	// DPI is likewise kept on both the renderer and the painter.
    	super.setPrinterDPI(printerDPI);
    	((AWTPainter)_painter).setPrinterDPI(printerDPI);
    }

    /**
     * Set the adjust font DPI property of the painter object
     */
    @Override
    public void setAdjustFontDPI(boolean adjustFontDPI) {
    	// Written straight into the shared render state rather than through super, then copied to
    	// the painter.
    	_renState._adjustFontDPI = adjustFontDPI;
        ((AWTPainter)_painter).setAdjustFontDPI(adjustFontDPI);
    }
}

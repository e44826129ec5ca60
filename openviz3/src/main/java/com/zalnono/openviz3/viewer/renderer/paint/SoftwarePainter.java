package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.ArrayColor;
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
import com.zalnono.openviz3.fw.text.BaseTextDirectionEnum;
import com.zalnono.openviz3.fw.text.BitmapTextVisitor;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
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
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.SurfaceStippleConstants;
import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.zalnono.openviz3.viewer.renderer.OutputTypeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;

import java.awt.Color;
import java.util.Stack;
import java.util.Vector;

/**
 * This class is a servant class to the renderer. It implements the painter interface and provides
 * software only implementations of all of the painter methods.
 */
public class SoftwarePainter extends SoftwarePainterBase
{
    /**
     * The stack of bitmaps which are pushed and popped.
     */
    private Stack<Bitmap>            bitmapStack = new Stack<Bitmap>();

    /**
     * The software painter bitmap writer.
     */
    private SoftwarePainterBitmapWriter  bitmapWriter;
    
    /**
     * The background color.
     */
    private Color                    backgroundColor;
    
    /**
     * The gamma value rgb table
     */
    private int[]                    gammaTable;
     
    /**
     * Line patterns
     */
    private Vector<double[]>                linePatterns        = null;

    /**
     * Surface stipples
     */
    private Vector<byte[]>                  surfaceStipples     = null;
    /**
     * 32x32 boolean form of the current surface stipple, indexed [row][column], built by
     * loadStipple in setSurfaceAttributes and null when the surface has no stipple.
     * fillTriangleFlat and fillTriangleTextured skip every pixel whose bit is false, and
     * paintTriangles sets it to null for a moment so that it can paint a solid background before
     * the stipple pass.
     */
    private boolean[][]                     stippleMask         = null;
    
    /**
     * One flag per buffer sample (_windowWidth * _windowHeight). It is set in place of a depth
     * write while frescoDepth is above 0, and finishFresco gives the flagged samples the mirror
     * plane's depth. startFresco allocates it lazily; setWindow drops it on a size change so that
     * it is rebuilt at the new size.
     */
    private boolean[]                drawnPixels;
    /**
     * Nesting count of startFresco/finishFresco pairs. Only the step from 0 to 1 clears
     * drawnPixels and only the step from 1 to 0 writes mirror depth; the rasterizers test it for
     * values above 0. startScene resets it to 0.
     */
    private int                      frescoDepth;
    
    /**
     * Output-sized buffer that finishScene downsamples into when _supersample is above 1. It then
     * gets the gamma pass and goes to the bitmap writer, and getOutputPixelBuffer returns it.
     * setOutputPixelBuffer can replace it.
     */
    private IPixelBuffer                supersampleBuffer;
    
    /**
     * Set true in the constructor and never changed here. paint3DText needs it, together with a
     * colour change inside a formatted, non-highlight string, before it picks a full-colour
     * pixelmap over a monochrome bitmap.
     */
    private boolean                  textColorBlend;
    /**
     * Scales the line widths that come per cell set, cell or node, and the viewport edge width,
     * into device samples. Until setScreenResolution is called it is 0, so those widths fall to
     * the minimum width.
     */
    private float                    screenResolution;

    /**
     * Dash phase reached at the end of the last segment that paintLines drew. It is passed to the
     * next _rasterizeLine so that a pattern runs on across joined segments, and it is set to null,
     * restarting the pattern, when the next segment starts elsewhere or uses another style.
     */
    private PatternPos               linePatternPos      = null;
    /**
     * Style index and device end point (x, y) of the previous paintLines segment, compared with
     * the next segment to decide whether linePatternPos still applies. lastLineStyle starts at -1.
     */
    private int                      lastLineStyle       = -1;
    private int                      lastLineX           = 0;
    private int                      lastLineY           = 0;
    
    /**
     * Chooses how downsampling averages alpha. When true, output alpha is the plain mean of the
     * sample alphas, so transparent samples lower it. When false it is the alpha-weighted mean:
     * two opaque and two transparent samples give (2*255*255)/510 = 255 instead of 255*510/1020 =
     * 127.
     */
    private boolean                  blendAgainstTransparentPixels = true;

    /**
     * Default 5x5 weight table for downsampleFiltered, symmetric, with a peak of 1000 at the
     * centre. Row index is the vertical offset plus filterSize and column index is the horizontal
     * offset plus filterSize.
     */
    private static final int[][]     DEFAULT_FILTER_KERNEL = { { 18, 82, 135, 82, 18 },
                                                               { 82, 368, 607, 368, 82 },
                                                               { 135, 607, 1000, 607, 135 },
                                                               { 82, 368, 607, 368, 82 },
                                                               { 18, 82, 135, 82, 18 }, };
    /**
     * Radius of the default kernel: sample offsets run from -2 to +2 in both directions.
     */
    private static final int         DEFAULT_FILTER_SIZE = 2;
    /**
     * Sum of all 25 default weights (335 + 1507 + 2484 + 1507 + 335, row by row).
     * downsampleFiltered multiplies it by 255 to get the full-coverage divisor, so it must always
     * match filterKernel.
     */
    private static final int         DEFAULT_FILTER_SUM  = 6168;
    /**
     * Active kernel, radius and weight sum. setFilterSize replaces all three together, and
     * downsampleFiltered reads them only when _supersample is above 2.
     */
    private int[][]                  filterKernel        = DEFAULT_FILTER_KERNEL;
    private int                      filterSize          = DEFAULT_FILTER_SIZE;
    private int                      filterSum           = DEFAULT_FILTER_SUM;
   
    private static final String      COPYRIGHT_NOTICE    = "Copyright 1997-2012 Example Vendor";

    // Size passed to the text parsers when laying out 3D text
    private static final int ndcViewportSize = 24;

    /**
     * Constructor for the class. Performs initialization of the object.
     */
    public SoftwarePainter()
    {
        super();
        // paint3DText reads this flag when it chooses between a pixelmap and a monochrome bitmap.
        this.textColorBlend = true;
        
        bitmapWriter = new SoftwarePainterBitmapWriter();
        // A null gamma table makes finishScene write pixels without a gamma pass.
        gammaTable = null;
        
        // Four empty slots, so getNumLinePatterns starts at 4. loadLinePattern fills slots 1 to 3
        // with built-in dash patterns on first use and never looks up slot 0.
        linePatterns = new Vector<double[]>();
        for (int i = 0; i < 4; i++)
            linePatterns.addElement(null);

        // Seven empty stipple slots. loadStipple fills an empty slot when a built-in pattern
        // exists for its index and the slot is at most one past the end of the list.
        surfaceStipples = new Vector<byte[]>();
        for (int i = 0; i < 7; i++)
            surfaceStipples.addElement(null);
        
        // Default target for downsampled output until setOutputPixelBuffer supplies another
        // buffer.
        this.supersampleBuffer = new IntPixelBuffer();
    }

    public void setOutputPixelBuffer( IPixelBuffer buffer )
    {
        // finishScene sizes this buffer with setSize and brackets its use with start and finish on
        // every supersampled frame, so the caller does not need to size it.
        this.supersampleBuffer = buffer;
    }

    /**
     * Sets the pixel gamma value
     */
    public void setGamma( double gamma )
    {
        // A gamma of exactly 1 drops the table, so finishScene skips the per-pixel pass. Otherwise
        // each 8-bit level i maps to 255 * (i/255)^(1/gamma), truncated. For gamma 2.0, level 64
        // becomes sqrt(0.251) * 255 = 127.75, stored as 127.
        if (Common.isEqual(gamma, 1.0))
            this.gammaTable = null;
        else
        {
            double g = 1.0 / gamma;
            this.gammaTable = new int[256];
            for (int i = 0; i < 256; i++)
            {
                double d = java.lang.Math.pow((double) i / 255, g);
                // The cast truncates. Level 0 still maps to 0 and level 255 to 255, because pow
                // gives exactly 0 and 1 there.
                this.gammaTable[i] = (int) (d * 255);
            }
        }
    }

    /**
     * Sets the screen resolution
     */
     public void setScreenResolution(float resolution)
     {
         this.screenResolution = resolution;
     }

     /**
      * Sets the superSampleMinLineWidth
      */
     public void setSuperSampleMinLineWidth( double width )
     {
         // Read by paintLines. When supersampling is above 1, no line is drawn narrower than this
         // value times _supersample device samples.
         _superSampleMinLineWidth = width;
     }

     /**
      * setSuperSample
      * Set the supersampling antialiasing level (1 = none).
      */
     public void setSupersample( int level )
     {
         // An unchanged level returns at once and keeps the current window state. Any change sets
         // _window to null and the size to 1x1, so the next setWindow always counts as a size
         // change and drops drawnPixels. The writer is told that its sizes changed.
         if (level == _supersample)
             return;
         _supersample = level;
         bitmapWriter.sizeChanged();
         _window = null;
         _windowHeight = 1;
         _windowWidth = 1;
     }

    /**
     * getNumLinePatterns
     * Gets the number of line patterns currently supported.
     */
    public int getNumLinePatterns()
    {
        // Counts every slot, including empty ones.
        return linePatterns.size();
    }

    /**
     * setLinePattern
     * Sets a line pattern in the given slot.
     */
    public void setLinePattern(int slot, double[] pattern)
    {
        // Only a slot equal to the current size grows the list by one. A larger slot makes
        // Vector.setElementAt throw ArrayIndexOutOfBoundsException. The pattern is copied, so
        // later changes to the caller's array do not reach the painter.
        int nslots = linePatterns.size();
        if (slot == nslots)
            linePatterns.setSize(nslots+1);
        // A null pattern empties the slot. For slots 1 to 3, loadLinePattern then falls back to
        // the built-in pattern and stores it again.
        if (pattern == null)
            linePatterns.setElementAt(null, slot);
        else
        {
            int n = pattern.length;
            double[] p = new double[n];
            for (int i = 0; i < n; i++)
                p[i] = pattern[i];
            linePatterns.setElementAt(p, slot);
        }
    }

    /**
     * getNumStipples
     * Get the number of surface stipple patterns currently supported.
     */
    public int getNumSurfaceStipples()
    {
        return surfaceStipples.size();
    }

    /**
     * setSurfaceStipple
     * Sets a surface stipple pattern in the given slot. Patterns of 8 or 32 bytes
     * are expanded to the full 128 byte (32x32 bit) pattern.
     */
    public void setSurfaceStipple(int slot, byte[] stipple)
    {
       // Same growth rule as setLinePattern: only the slot one past the end can be added, and a
       // larger slot throws from setElementAt.
       int nslots = surfaceStipples.size();
       if (slot == nslots)
          surfaceStipples.setSize(nslots+1);
       if (stipple == null)
          surfaceStipples.setElementAt(null, slot);
       else
       {
          // The 128-byte array goes into the slot before it is filled. Any input length other than
          // 8, 32 or 128 leaves it all zero, which later gives a mask with every bit false.
          byte[] s = new byte[128];
          surfaceStipples.setElementAt(s, slot);
          int j, k;
          switch (stipple.length)
          {
          // 128 bytes are 32 rows of 4 bytes, one bit per column, and are stored as given.
          case 128:
             for (int i = 0; i < 128; i++)
                s[i] = stipple[i];
             break;
          // 32 bytes are 16 rows of 2 bytes. Each row is written twice side by side to fill 4
          // bytes, and the 16 rows are written twice to fill 32 rows, so input bytes 0 and 1
          // become output bytes 0 to 3 and 64 to 67.
          case 32:
             for (k = j = 0; j < 2; j++)
             {
                for (int i = 0; i < 32; i += 2)
                {
                   s[k++] = stipple[i];
                   s[k++] = stipple[i + 1];
                   s[k++] = stipple[i];
                   s[k++] = stipple[i + 1];
                }
             }
             break;
          // 8 bytes are 8 rows of one byte. Each byte is repeated 4 times across its row and the 8
          // rows are repeated 4 times down, so input byte 0 fills output bytes 0-3, 32-35, 64-67
          // and 96-99.
          case 8:
             for (k = j = 0; j < 4; j++)
             {
                for (int i = 0; i < 8; i++)
                {
                   s[k++] = stipple[i];
                   s[k++] = stipple[i];
                   s[k++] = stipple[i];
                   s[k++] = stipple[i];
                }
             }
             break;
          }
       }
    }

    /**
     * Returns the stipple mask specified by the given index.
     */
    private boolean[][] loadStipple(int stippleIndex)
    {
        // Index 0 means no stipple.
        if (stippleIndex == 0)
            return null;

        if (surfaceStipples == null)
            surfaceStipples = new Vector<byte[]>();

        byte[] s = null;
        boolean found = false;

        // A slot already set by setSurfaceStipple, or cached by an earlier call, is used first.
        // Otherwise an index below SurfaceStippleConstants.COUNT may pick one of the built-in
        // 8-byte patterns below.
        if ((stippleIndex < surfaceStipples.size()) && (surfaceStipples.elementAt(stippleIndex) != null))
        {
            s = surfaceStipples.elementAt(stippleIndex);
            found = true;
        }
        else if (stippleIndex < SurfaceStippleConstants.COUNT)
        {
            // Hard-code some commonly-used stipples
            if (stippleIndex == SurfaceStippleConstants.BACKWARDS_DIAGONAL)
                s = new byte[] { (byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
            else if (stippleIndex == SurfaceStippleConstants.CROSS)
                s = new byte[] { 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, (byte) 0xFF };
            else if (stippleIndex == SurfaceStippleConstants.DIAGONAL_CROSS)
                s = new byte[] { (byte) 0x81, 0x42, 0x24, 0x18, 0x18, 0x24, 0x42, (byte) 0x81 };
            else if (stippleIndex == SurfaceStippleConstants.FORWARDS_DIAGONAL)
                s = new byte[] { 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80 };
            else if (stippleIndex == SurfaceStippleConstants.HORIZONTAL)
                s = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFF };
            else if (stippleIndex == SurfaceStippleConstants.VERTICAL)
                s = new byte[] { 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01 };
        }

        // If not found, bail out, without adding anything to the list
        if (s == null)
            return null;

        // Restore pattern to fully expanded state
        switch (s.length)
        {
        // Built-in patterns and any short stored pattern are expanded the same way
        // setSurfaceStipple expands them. found is cleared so that the expanded 128-byte form is
        // written back to the cache.
        case 8:
            {
                int k = 0;
                byte[] s2 = new byte[128];
                for (int j = 0; j < 4; j++)
                    for (int i = 0; i < 8; i++)
                    {
                        s2[k++] = s[i];
                        s2[k++] = s[i];
                        s2[k++] = s[i];
                        s2[k++] = s[i];
                    }
                s = s2;
                found = false;
                break;
            }
        case 32:
            {
                byte[] s2 = new byte[128];
                int k = 0;
                for (int j = 0; j < 2; j++)
                    for (int i = 0; i < 32; i += 2)
                    {
                        s2[k++] = s[i];
                        s2[k++] = s[i + 1];
                        s2[k++] = s[i];
                        s2[k++] = s[i + 1];
                    }
                s = s2;
                found = false;
                break;
            }
        case 128:
            break;
        default:
            return null;    // ignore bad stipples
        }

        // Add new stipple to cache
        if (!found)
        {
            // A pattern is cached only when its index is at most one past the end of the list. For
            // any higher index, a built-in pattern is rebuilt on every call.
            int nslots = surfaceStipples.size();
            if (stippleIndex <= nslots)
            {
                if (stippleIndex == nslots)
                    surfaceStipples.setSize(stippleIndex + 1);
                surfaceStipples.setElementAt(s, stippleIndex);
            }
        }

        // Row i of the mask comes from bytes i*4 to i*4+3, most significant bit first. Column 10
        // reads byte i*4+1 at bit 7-2 = 5 (mask 0x20).
        boolean[][] stipple = new boolean[32][32];
        for (int i = 0; i < 32; i++)
            for (int j = 0; j < 32; j++)
            {
                int k = i * 4 + (j / 8);
                int bitPos = j % 8;
                // The subtraction binds before the shift, so the byte is shifted right by 7 -
                // bitPos. Sign extension of the byte does not matter because only bit 0 is kept.
                stipple[i][j] = (1 == ((s[k] >>> 7 - bitPos) & 1));
            }

        return stipple;
    }

     /**
     * setOutput (method override)
     * Sets the device context to which rendered images are sent
     */
    @Override
    public void setOutput(Object context, OutputTypeEnum outputType)
    {
        // _outputType later decides two things: whether startScene forces the background opaque,
        // and whether finishScene downsamples. PRINTER output is written at full buffer size.
        bitmapWriter.setGraphics(context);
        _outputType = outputType;
    }
     
    /**
     * setBackgroundColor (method override)
     * Sets the background color.
     */
    @Override
    public void setBackgroundColor(Color color)
    {
        // A null colour makes startScene leave the buffer contents unfilled.
        backgroundColor = color;
    }
    
    /**
     * startScene (method override)
     * Called by the viewer interface when beginning to render a new viewer.
     */
    @Override
    public void startScene()
    {
        super.startScene();
        // Every sample in the buffer, supersampled or not, gets the background.
        int totalPixels = _windowWidth * _windowHeight;
        
        if (backgroundColor != null)
        {
            int rgb = backgroundColor.getRGB();
            // Window output always gets an opaque background. Other output types keep the colour's
            // own alpha, so a transparent background colour stays transparent.
            if (_outputType == OutputTypeEnum.WINDOW)
                rgb |= 0xFF000000;

            _pixelBuffer.putPixels(0, totalPixels, rgb);
        }
        
        // Resets fresco nesting, so an unbalanced region left from an earlier scene does not carry
        // over.
        frescoDepth = 0;
    }

    public void setBlendAgainstTransparentPixels( boolean blendAgainestTransparentPixels )
    {
        // Takes effect at the next finishScene with supersampling; see the field for the two alpha
        // rules.
        this.blendAgainstTransparentPixels = blendAgainestTransparentPixels;
    }

    public void setFilterSize( int filterSize )
    {
        // Builds a (2n+1)x(2n+1) Gaussian kernel with weight 1000 * exp(-(x*x + y*y) / 2) for
        // offsets x and y in -n..n, truncated to int. For n = 1 the weights are 1000 at the
        // centre, 606 on the edges and 367 at the corners, summing to 4892. The kernel is used
        // only when _supersample is above 2.
        int k = filterSize * 2 + 1;
        int s = 0;
        int[][] kernel = new int[k][];
        for (int i = 0; i < k; i++)
        {
            kernel[i] = new int[k];
            // Only absolute offsets are used, so the kernel is symmetric in both axes.
            double y = i - filterSize;
            if (y < 0.0f)
                y = -y;

            for (int j = 0; j < k; j++)
            {
                double x = j - filterSize;
                if (x < 0.0f)
                    x = -x;

                // gaussian filter
                double d = java.lang.Math.sqrt((x * x + y * y) / 4.0f);
                // d*d is (x*x + y*y)/4, so the exponent -2*d*d equals -(x*x + y*y)/2.
                kernel[i][j] = (int) (1000 * (float) (java.lang.Math.exp(-2 * d * d)));
            }
        }

        for (int i = 0; i < k; i++)
            for (int j = 0; j < k; j++)
                s += kernel[i][j];
        
        // Kernel, sum and size are replaced together because downsampleFiltered indexes the kernel
        // through filterSize and divides by filterSum.
        this.filterKernel = kernel;
        this.filterSum = s;
        this.filterSize = filterSize;
    }

    /**
     * finishScene (method override)
     * Called by the viewer interface when finished rendering a scene.
     */
    @Override
    public void finishScene()
    {
        IPixelBuffer pixbuf;
        int sourceWidth, sourceHeight, sourcePixels;
        
        // Printer output is written from the whole buffer as it stands, with no downsampling even
        // when supersampling is on.
        if (_outputType == OutputTypeEnum.PRINTER)
        {
            sourceWidth = _windowWidth;
            sourceHeight = _windowHeight;
            sourcePixels = sourceWidth * sourceHeight;
            pixbuf = _pixelBuffer;
        }
        else
        {
            // For screen output the window gives the final size. The inherited buffer holds
            // _supersample times as many samples in each direction.
            sourceWidth = _window.getWidth();
            sourceHeight = _window.getHeight();
            sourcePixels = sourceWidth * sourceHeight;
            
            // Without supersampling the inherited buffer is written directly. Otherwise
            // supersampleBuffer is sized to the output, then filled by the 2x2 box filter at level
            // 2 or by the Gaussian kernel at higher levels.
            if (_supersample == 1)
                pixbuf = _pixelBuffer;
            else
            {
                supersampleBuffer.setSize( sourceWidth, sourceHeight );
                supersampleBuffer.start();
                pixbuf = supersampleBuffer;
                
                if (_supersample == 2)
                    downsample2x( pixbuf, sourceWidth, sourceHeight );
                else
                    downsampleFiltered( pixbuf, sourceWidth, sourceHeight );
            }
        }
        
        // Gamma is applied after downsampling, to output pixels only. Alpha in bits 24-31 is kept,
        // and the blue, green and red bytes are each looked up separately.
        if (gammaTable != null)
        {
            for (int i = 0; i < sourcePixels; i++)
            {
                int p = pixbuf.getPixel(i);
                p = p & 0xFF000000 |
                    gammaTable[p & 255] |
                    (gammaTable[(p >> 8) & 255] << 8) |
                    (gammaTable[(p >> 16) & 255] << 16);
                    pixbuf.putPixel(i, p);
            }
        }
           
        // The writer reads the final buffer before supersampleBuffer.finish runs, and the base
        // class finishes the scene last.
        bitmapWriter.writeBuffer( pixbuf, _window, sourceWidth, sourceHeight);

        if (_supersample > 1)
            supersampleBuffer.finish();
        super.finishScene();
    }

    /**
     * Averages each 2x2 block of samples into one output pixel, weighting colour by alpha. k
     * starts at 4*255 and loses 255 - a for each sample, so it ends as the sum of the four alphas
     * and serves as the colour divisor. Alphas 255, 255, 0, 0 with red 200 in the opaque samples
     * give ar = 2*255*200 = 102000 and k = 510, so red = 200 and transparent samples do not darken
     * the pixel. Called only when _supersample is 2.
     */
    private void downsample2x( IPixelBuffer pixbuf, int destWidth, int destHeight)
    {
        final int kc = 1020;
        // Source dimensions are the supersampled buffer size; they give the row stride and the
        // clamp limits.
        int sourceWidth = destWidth * _supersample;
        int sourceHeight = destHeight * _supersample;
        
        // simple box filter
        for (int y = 0; y < destHeight; y++)
        {
            for (int x = 0; x < destWidth; x++)
            {
                int ar = 0, ag = 0, ab = 0, aa = 0;
                int k = kc;
                for (int i = 0; i < 2; i++)
                {
                    int yy = _supersample * y + i;
                    if (yy < 0)
                        yy = 0;
                    else if (yy > sourceHeight - 1)
                        yy = sourceHeight - 1;
                    for (int j = 0; j < 2; j++)
                    {
                        int xx = _supersample * x + j;
                        if (xx < 0)
                            xx = 0;
                        else if (xx > sourceWidth - 1)
                            xx = sourceWidth - 1;
                        
                        int p = _pixelBuffer.getPixel(yy * sourceWidth + xx);
                        int a = (p >> 24) & 0xFF;
                        
                        // aa collects either 255*a or a*a per sample, depending on
                        // blendAgainstTransparentPixels.
                        aa += a * (blendAgainstTransparentPixels ? 0xFF : a);
                        ar += a * ((p >> 16) & 0xFF);
                        ag += a * ((p >> 8) & 0xFF);
                        ab += a * (p & 0xFF);
                        k -= 0xFF - a;
                     }
                }
                
                // k is 0 only when all four alphas are 0. Every accumulator is then already 0, so
                // skipping the division writes transparent black.
                if (k > 0)
                {
                    aa /= blendAgainstTransparentPixels ? kc : k;
                    ar /= k;
                    ag /= k;
                    ab /= k;
                }
                
                int oc = ((aa & 0xFF) << 24) | ((ar & 0xFF) << 16) | ((ag & 0xFF) << 8) | (ab & 0xFF);
                pixbuf.putPixel(y * destWidth + x, oc );
            }
        }
    }

    /**
     * Same alpha-weighted average as downsample2x, but over a (2*filterSize+1)-square window of
     * samples weighted by filterKernel. Full coverage gives kc = filterSum*255, and each sample
     * with alpha a removes f*(255-a), so k ends as the sum of f*a. Each accumulator is at most
     * filterSum*255*255, about 401 million for the default kernel, which stays within int range.
     */
    private void downsampleFiltered( IPixelBuffer pixbuf, int destWidth, int destHeight)
    {
        final int kc = filterSum * 0xFF;
        int sourceWidth = destWidth * _supersample;
        int sourceHeight = destHeight * _supersample;
        // Offset that centres the kernel inside each output pixel's block of samples: 1 for levels
        // 3 and 4, 2 for levels 5 and 6.
        int s = (_supersample - 1) / 2;

        // higher-quality kernel filter
        for (int y = 0; y < destHeight; y++)
        {
            for (int x = 0; x < destWidth; x++)
            {
                int ar = 0, ag = 0, ab = 0, aa = 0;
                int k = kc;
                for (int i = -filterSize; i <= filterSize; i++)
                {
                    int yy = _supersample * y + s + i;
                    // Rows and columns past the buffer edge repeat the edge sample, so border
                    // pixels still use every kernel weight.
                    if (yy < 0)
                        yy = 0;
                    else if (yy > sourceHeight - 1)
                        yy = sourceHeight - 1;
                    for (int j = -filterSize; j <= filterSize; j++)
                    {
                        int xx = _supersample * x + s + j;
                        if (xx < 0)
                            xx = 0;
                        else if (xx > sourceWidth - 1)
                            xx = sourceWidth - 1;
                        int p = _pixelBuffer.getPixel(yy * sourceWidth + xx);
                        int f = filterKernel[i + filterSize][j + filterSize];
                        int a = (p >> 24) & 0xFF;

                        aa += f * (blendAgainstTransparentPixels ? 0xFF : a) * a;
                        ar += f * a * ((p >> 16) & 0xFF);
                        ag += f * a * ((p >> 8) & 0xFF);
                        ab += f * a * (p & 0xFF);

                        k -= f * (0xFF - a);
                    }
                }

                // k is 0 only when every weighted alpha f*a is 0. Each sum is then 0 too, and the
                // pixel becomes transparent black.
                if (k > 0)
                {
                    aa /= blendAgainstTransparentPixels ? kc : k;
                    ar /= k;
                    ag /= k;
                    ab /= k;
                }

                int oc = ((aa & 0xFF) << 24) | ((ar & 0xFF) << 16) | ((ag & 0xFF) << 8) | (ab & 0xFF);
                pixbuf.putPixel(y * destWidth + x, oc );
            }

        }
    }

    /**
     * finishViewport (method override)
     * Called by the viewer interface when finished rendering a viewport.
     */
    @Override
    public void finishViewport()
    {
    }

    /**
     * startFresco
     * Starts a fresco region; the outermost region clears the record of drawn pixels.
     */
    @Override
    public void startFresco()
    {
       // Only the outermost region clears the flags, so nested regions share one record. The array
       // is allocated at the current buffer size on first use, and setWindow drops it when the
       // size changes.
       frescoDepth++;
       if (frescoDepth == 1)
       {
          int size = _windowWidth * _windowHeight;
          if (drawnPixels == null)
             drawnPixels = new boolean[size];
          for (int i = 0; i < size; i++)
             drawnPixels[i] = false;
       }
    }

    /**
     * finishFresco (method override)
     * Ends a fresco region; the outermost region writes the depth of the mirror
     * plane into every pixel drawn inside it.
     */
    @Override
    public void finishFresco(Plane mirror)
    {
       // When the outermost region closes, each sample flagged in drawnPixels gets the depth of
       // the mirror plane at that sample, a value that changes linearly across the window. A plane
       // whose normal has no z component is skipped, and depth stays untouched.
       frescoDepth--;
       if (frescoDepth == 0)
       {
           PointFloat3 normal = mirror.normal();
           float nz = normal.getZ();
           if (!Common.isZero(nz))
           {
               // z is the plane's value at the origin. texture maps that value from -1..1 to
               // 0.._zScale and rounds it; this is the depth at the window centre, because the row
               // and column offsets below cancel there.
               float z = (float) mirror.valueAt(new PointFloat3());
               float zleft = normal.getX() / (_windowWidth * nz);
               float ztop = normal.getY() / (_windowHeight * nz);
               // incr is added for each column and yinc for each row; yinc has the opposite sign
               // to the normal's y share.
               float incr = zleft * _zScale;
               float yinc = ztop * -_zScale;
               float texture = (int) (0.5f * (1 + z) * _zScale + 0.5f);

               for (int y = 0; y < _windowHeight; y++)
               {
                   int pos = y * _windowWidth;
                   // Each row starts from the centre depth, shifted by its distance from the
                   // centre row and by half a window width to the left. For a 200x100 window, row
                   // 0 starts at texture - 50*yinc - 100*incr.
                   float t = texture + (y - (_windowHeight / 2)) * yinc - (_windowWidth / 2) * incr;
                   for (int x = 0; x < _windowWidth; x++)
                   {
                       // The depth is truncated to int when written. Samples not flagged keep
                       // their current depth.
                       int ti = (int) t;
                       if (drawnPixels[pos])
                           _depthBuffer.putPixel(pos, ti);

                       pos++;
                       t += incr;
                   }
               }
           }
       }
    }

    /**
     * setWindow (method override)
     * Sets the drawable for the painter.
     */
    @Override
    public void setWindow(Viewport window)
    {
        // The size is compared before super.setWindow replaces _window. A null previous window, on
        // the first call or after setSupersample, counts as a change: the writer is told, and
        // drawnPixels is dropped so that startFresco reallocates it.
        boolean sizeChanged = false;
        if (_window == null || window.getWidth() != _window.getWidth() || window.getHeight() != _window.getHeight())
            sizeChanged = true;
        
        super.setWindow(window);
       
        if (sizeChanged)
        {
            bitmapWriter.sizeChanged();
            drawnPixels = null;
        }
    }

    /**
     * setViewport (method override)
     * Sets the viewport for the painter.
     */
    @Override
    public void setViewport(Viewport viewport, Color faceColor, Color edgeColor, double edgeWidth, int edgePattern)
    {
        super.setViewport(viewport, faceColor, edgeColor, edgeWidth, edgePattern);
        
        // If a face color is given, fill the area w/the color
        if (faceColor != null)
        {
            // faceColor is written straight into the viewport's samples, with no depth test.
            // Origin and size are multiplied by _supersample because the buffer pitch is in
            // samples. At level 2, origin (10, 5) and pitch 800, the fill starts at index
            // 2*(5*800+10) = 8020, which is row 10, column 20.
            int oc = faceColor.getRGB();
            int rows = _supersample * viewport.getHeight();
            int cols = _supersample * viewport.getWidth();
            int pitch = _windowWidth;
            int pos = _supersample * (viewport.getOriginY() * pitch + viewport.getOriginX());
            for (int y = 0; y < rows; y++)
                _pixelBuffer.putPixels(pos + y * pitch, cols, oc);
        }

        // Draw viewport border
        if (edgeColor != null)
        {
            // Protect against scenes w/empty or invalid viewports
            if (viewport.getWidth() == 0 || viewport.getHeight() == 0)
                return;

            final int n = 4;  // only want to draw outer 4 lines
            int[] dc = new int[] { 0, 0, 0, 0, 0, 0 };
            
            // lineWidth is the edge width in device samples, scaled by _supersample and
            // screenResolution. lwnorm is the same width without _supersample; it insets the
            // border by half a line in window coordinates.
            double lineWidth = edgeWidth * ((double) _supersample * screenResolution * 2.54 / 72.0);
            double lwnorm = edgeWidth * screenResolution * 2.54 / 72.0;
            // With supersampling the border is at least 4/3 of a viewport pixel wide: 8/3 samples
            // at level 2 and 4 samples at level 3.
            double minSupersampleWidth = (_supersample == 1) ? 1.0 : (4.0 / 3.0 * _supersample);
            
            if (lineWidth < minSupersampleWidth)
                lineWidth = minSupersampleWidth;
            // edgePattern 0 gives null, which is a solid border.
            double[] lp = loadLinePattern(edgePattern);

            // Eight NDC points that form the four sides as start/end pairs, each side ending where
            // the next begins. They are inset from the -1..1 edges by the half-line offsets, so a
            // line centred on them keeps its width inside the viewport.
            ArrayPointFloat3 rwp = new ArrayPointFloat3(new Dimensions(2*n));
            // use row/column center for line drawing
            PointFloat2 lineOffset = viewport.windowToNormalizedDevice(
                                           new PointFloat2((float) (viewport.getOriginX() +(lwnorm/2.0)),
                                                           (float) (viewport.getOriginY() +(lwnorm/2.0)))); 
            // Distances from the -1 NDC edge to the point half a line in; the same inset is used
            // on the opposite sides.
            float xoff = Math.abs(lineOffset.getX() + 1);
            float yoff = Math.abs(lineOffset.getY() + 1);
            
            rwp.setValue(0, new PointFloat3(-1+xoff, -1+yoff, 0));
            rwp.setValue(1, new PointFloat3(+1-xoff, -1+yoff, 0));
            rwp.setValue(2, new PointFloat3(+1-xoff, -1+yoff, 0));
            rwp.setValue(3, new PointFloat3(+1-xoff, +1-yoff, 0));
            rwp.setValue(4, new PointFloat3(+1-xoff, +1-yoff, 0));
            rwp.setValue(5, new PointFloat3(-1+xoff, +1-yoff, 0));
            rwp.setValue(6, new PointFloat3(-1+xoff, +1-yoff, 0));
            rwp.setValue(7, new PointFloat3(-1+xoff, -1+yoff, 0));
                
            PointFloat3[] p = new PointFloat3[2];
            // The dash position returned by each side goes to the next side, so a pattern runs on
            // around the corners.
            PatternPos ppos = null;
            for (int i = 0; i < n; i++)
            {
                p[0] = rwp.getValue(2 * i + 0);
                p[1] = rwp.getValue(2 * i + 1);
                _convertNDCToDC( dc, p );
                
                // drawFlatLine always depth-tests and never records fresco pixels, so it is used
                // only for a 1-sample solid edge with z-buffering on and no open fresco. Every
                // other edge goes through the pen rasterizer.
                if (lineWidth == 1.0 && lp == null && _zBuffer && frescoDepth == 0)
                    drawFlatLine( dc, edgeColor.getRGB(), 1 );
                else
                {
                    Color[] c = new Color[] { edgeColor };
                    ppos = _rasterizeLine( dc, c, lineWidth, lp, 1, ppos );
                }
            } 
        }
    }

    /**
     * setSurfaceAttributes (method override)
     * Sets the surface attributes.
     */
    @Override
    public void setSurfaceAttributes(SurfaceAttribute surfaceAttribute)
    {
        super.setSurfaceAttributes(surfaceAttribute);

        // Rebuilt on every call so that the mask follows the current surface. An index that
        // loadStipple cannot resolve also gives null.
        if (surfaceAttribute.getStippleIndex() > 0)
            stippleMask = loadStipple (surfaceAttribute.getStippleIndex());
        else
            stippleMask = null;
    }

    /**
     * setLinePatternOffsetArray (method override)
     */
    @Override
    public void setLinePatternOffsetArray(ArrayFloat linePatternOffsetArray)
    {
    }

    /**
     * Image map areas are accepted and ignored by this painter.
     */
    @Override
    public void setImageMapAreaArray( ArrayString imapAreas, RenderDataSourceEnum imageMapSource )
    {
    }

    /**
     * SVG format strings are accepted and ignored by this painter.
     */
    @Override
    public void setSVGFormatArray( ArrayString svgFormat, RenderDataSourceEnum svgFormatSource )
    {
    }

    /**
     * paintPoints (method override)
     * Paints points.
     */
    @Override
    public void paintPoints(ArrayPointFloat3 nodeCoordinates)
    {
        int nNodes = nodeCoordinates.getNumValues();
        // Point size is a diameter in viewport pixels, so radius = round(size/2 * _supersample).
        // Size 3 at level 2 gives a radius of 3 samples; a radius of 0 draws one sample.
        int defaultPointRadius = Math.round(0.5F * _pointAttribute.getPointSize() * _supersample);
        Color pointColor = _pointAttribute.getColor();
        // CELL_SET takes one colour from the array for every point. CELL and NODE below read one
        // colour per point, by point index.
        if (_colorSource == RenderDataSourceEnum.CELL_SET)
            pointColor = colorAt( _colors, 0 );

        int oc = pointColor.getRGB();
        int[] dc = new int[3];
        for (int i = 0; i < nNodes; i++)
        {
            _convertNDCToDC( dc, nodeCoordinates.getValue(i));
            if (_colorSource == RenderDataSourceEnum.CELL)
                oc = colorAt( _colors, i ).getRGB();
            else if (_colorSource == RenderDataSourceEnum.NODE)
                oc = colorAt( _colors, i ).getRGB();
            
            int pointRadius = defaultPointRadius;
            // Per-point scales multiply the size before halving: size 4, scale 1.5, level 1 gives
            // round(3.0) = 3.
            if (_pointScaleSource == RenderDataSourceEnum.CELL || _pointScaleSource == RenderDataSourceEnum.NODE)    
                pointRadius = Math.round(0.5F * _pointAttribute.getPointSize() * (float) _pointScales.getValue(i) * _supersample);
            // Every point goes through drawDisc with the attribute's opacity, so a point gets the
            // same depth and fresco handling as other drawDisc output.
            drawDisc(dc[0], dc[1], dc[2], oc, pointRadius, _pointAttribute.getOpacity());
        }
    }
    
    private final void blendTextPixel( boolean antialias, int pixelIndex, int alpha, int oc )
    {
        // Antialiased text pixels are blended with alpha/255; drop-shadow text uses its own blend.
        // Solid pixels overwrite.
        if (antialias)
        {
            // antialiased pixel.. blend
            float a = alpha / 255.0f;
            if (_textAttribute.getIsDropShadowPrimitive())
                _blendDropShadowPixel( pixelIndex, a, oc );
            else
                _blendNonShadowPixels( pixelIndex, a, oc );
        }
        else
        {
            // opaque pixel.. write it
            _opaquePixel( pixelIndex, oc );
        }
    }
    
    private PointFloat4 getClippingPlane( int index )
    {
        return _clippingPlanes.get( index );
    }
    
    public boolean _clipCheck( PointFloat3 point )
    {
        // A point is hidden when it lies on the negative side of any clipping plane, that is, when
        // x*a + y*b + z*c + w < 0. A null or empty plane list hides nothing, and a point exactly
        // on a plane stays visible.
        int nClippingPlanes = _clippingPlanes == null ? 0 : _clippingPlanes.size();
        boolean hidden = false;
        if (nClippingPlanes > 0)
        {
            for( int i = 0; i < nClippingPlanes; i++ )
            {
                PointFloat4 clipPlane = getClippingPlane( i );
                float dot = point.getX() * clipPlane.getX() + point.getY() * clipPlane.getY()
                      + point.getZ() * clipPlane.getZ() + clipPlane.getW();
                if (dot < 0)
                {
                    hidden = true;
                    break;
                }
            }
        }
        return hidden;
    }

    /**
     * paintBillboardText (method override)
     * Not supported by this painter.
     */
    @Override
    public void paintBillboardText(ArrayPointFloat3 positions, ArrayString textStrings, boolean areStringsFormatted, byte[] alignmentFlags, ArrayFloat rotationAnglesRadians)
    {
    }

    /**
     * Draws one prebuilt text bitmap per node, anchored at the node's device position and shifted
     * by the bitmap's offset for the current alignment. Monochrome bitmaps use a single colour;
     * TextPixelmap entries carry their own ARGB colours and antialiasing alpha. Each set pixel is
     * clipped against the window and clipping planes, then recorded for a fresco, depth-tested, or
     * drawn directly.
     */
    @Override
    public void paintBillboardText(ArrayPointFloat3 nodeCoordinates, TextBitmap[] bitmaps, byte[] alignmentFlags)
    {
        int nNodes = bitmaps.length;
        Color pointColor = _textAttribute.getColor();
        if (_colorSource == RenderDataSourceEnum.CELL_SET)
            pointColor = colorAt( _colors, 0 );
        
        TextHorizontalAlignmentEnum textHorizontalAlignment = _textAttribute.getHorizontalAlignment();
        // Right-to-left viewports swap left and right alignment; every other alignment value is
        // kept.
        if (_currViewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
        {
            if (textHorizontalAlignment == TextHorizontalAlignmentEnum.LEFT)
                textHorizontalAlignment = TextHorizontalAlignmentEnum.RIGHT;
            else if (textHorizontalAlignment == TextHorizontalAlignmentEnum.RIGHT)
                textHorizontalAlignment = TextHorizontalAlignmentEnum.LEFT;
        }
            
        TextVerticalAlignmentEnum textVerticalAlignment = _textAttribute.getVerticalAlignment();
        
        int[] dc = new int[3];
        for (int i = 0; i < nNodes; i++)
        {
            if (_colorSource == RenderDataSourceEnum.NODE || _colorSource == RenderDataSourceEnum.CELL)
                pointColor = colorAt( _colors, i );
            int oc = pointColor.getRGB();
            int alpha = 0xFF;
            _convertNDCToDC( dc, nodeCoordinates.getValue(i));
            TextBitmap bm = bitmaps[i];
            
            // Per-node flags replace both alignments, including the horizontal value mirrored
            // above.
            if (alignmentFlags != null)
            {
                byte alignmentFlag = alignmentFlags[i];
                textHorizontalAlignment = _flagToHorizontal(alignmentFlag);
                textVerticalAlignment = _flagToVertical(alignmentFlag);
            }

            int h = bm.getHeight();
            int w = bm.getWidth();
            int bpsl = bm.getBytesPerScanline();
            PointFloat2 bitmapOffset = bm.getOffset( textHorizontalAlignment, textVerticalAlignment );
            // x moves the anchor left by the offset, and y is the first window row, h rows before
            // the anchor row after the offset is applied. z lies 10 depth units above the anchor,
            // so the text passes the z >= stored test against geometry up to 10 units above the
            // anchor's depth.
            int x = dc[0] - (int) bitmapOffset.getX();
            int y = dc[1] + (int) bitmapOffset.getY() - h;
            int z = dc[2] + 10;
            
            int[] px = null;
            byte[] bits = null;
            
            boolean isPixelmap = bm instanceof TextPixelmap;
            if (isPixelmap)
                px = ((TextPixelmap) bm).getPixels();
            else
                bits = bm.getBits();
            
            PointFloat3 pp = new PointFloat3();
            // ptr walks the buffer row by row. s starts at the last bitmap row and moves back one
            // row per window row, so monochrome bitmaps are read bottom row first, while pixelmaps
            // are read in stored order through src.
            int ptr = (y * _windowWidth) + x;
            int src = 0;
            int s = (h - 1) * bpsl;
            
            for (int iy = 0; iy < h; iy++)
            {
                int yc = y + iy;
                
                // Rows outside the window are skipped, but all three cursors still advance so that
                // later rows stay aligned.
                if (yc < 0 || yc >= _windowHeight)
                {
                    src += w;
                    ptr += _windowWidth;
                    s -= bpsl;
                    continue;
                }
                
                int cptr = ptr;
                
                for (int ix = 0; ix < w; ix++)
                {
                    // Monochrome bits are packed 8 per byte, most significant bit first: column 10
                    // reads bit 5 (0x20) of byte 1 in the row.
                    boolean isAfill = false, isVfill = false;
                    
                    // For pixelmaps, alpha decides coverage. Above 1 the pixel is drawn, and below
                    // 255 it is also blended with that alpha.
                    if (isPixelmap)
                    {
                        oc = px[src++];
                        alpha = (oc & 0xFF000000) >>> 24;
                        if (alpha > 1)
                        {
                            isVfill = true;
                            if (alpha < 0xFF)
                                isAfill = true;
                        }
                    }
                    else if ((bits[s + (ix >> 3)] & 1 << (7 - (ix & 7))) != 0)
                        isVfill = true;
                    
                    // Columns outside the window are skipped only after the pixelmap read, so src
                    // stays in step with the columns.
                    if (isVfill && (ix + x) >= 0 && (ix + x) < _windowWidth)
                    {
                        // Unless the attribute excludes the text from clipping, each pixel is
                        // converted back to NDC at the text depth and tested against the clipping
                        // planes.
                        boolean hidden = !_textAttribute.getExcludeFromClipping();
                        if (hidden)
                        {
                            _convertDCToNDC( pp, x + ix, y + iy, z );
                            hidden = _clipCheck( pp );
                        }
                        if (!hidden)
                        {
                            // Inside a fresco, text is drawn without a depth test and recorded in
                            // drawnPixels. Otherwise, with a depth buffer it is depth-tested and
                            // writes its depth even when blended; without one it is drawn
                            // directly.
                            if (frescoDepth > 0)
                            {
                                blendTextPixel( isAfill, cptr, alpha, oc );
                                drawnPixels[cptr] = true;
                            }
                            else if (_zBuffer && _depthBuffer != null)
                            {
                                if (z >= _depthBuffer.getPixel( cptr ))
                                {
                                    blendTextPixel( isAfill, cptr, alpha, oc );
                                    _depthBuffer.putPixel( cptr, z );
                                }
                            }
                            else
                            {
                                blendTextPixel( isAfill, cptr, alpha, oc );
                            }
                        }
                    }
                    cptr++;
                }
                ptr += _windowWidth;
                s -= bpsl;
            }    
        }
    }

    /**
     * paint3DText (method override)
     * Paints three dimensional text. Each string is rendered into a bitmap which is
     * then mapped onto the quad given by four node coordinates.
     */
    @Override
    public void paint3DText(ArrayPointFloat3 nodeCoordinates, ArrayString textStrings, boolean areStringsFormatted)
    {
        // Each string's quad uses nodes 4*i to 4*i+3. It is laid out at ndcViewportSize into a
        // Bitmap, then mapped onto the device quad of those nodes through a projective matrix.
        int nNodes = textStrings.getNumValues();
        Color pointColor = _textAttribute.getColor();
        if (_colorSource == RenderDataSourceEnum.CELL_SET)
            pointColor = colorAt( _colors, 0 );

        TextProperty textProperty = _textAttribute.toTextProperty();

        // dc holds x, y and z for each of the four nodes of the current string.
        int[] dc = new int[12];  // 4 points each with 3 dimensions
        float[] transMatrix = new float[9];
        PointFloat3[] nodes = new PointFloat3[4];
        float[] source = new float[8];
        float[] dest = new float[8];
        for (int i = 0; i < nNodes; i++)
        {
            if (_colorSource == RenderDataSourceEnum.NODE || _colorSource == RenderDataSourceEnum.CELL)
                pointColor = colorAt( _colors, i );
            // Right-to-left viewports swap nodes 0 and 1 and nodes 2 and 3, which mirrors the text
            // within its quad.
            if (_currViewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
            {
                // swap the left and right corners
                nodes[1] = nodeCoordinates.getValue(4 * i + 0);
                nodes[0] = nodeCoordinates.getValue(4 * i + 1);
                nodes[3] = nodeCoordinates.getValue(4 * i + 2);
                nodes[2] = nodeCoordinates.getValue(4 * i + 3);
            }
            else 
            {
                nodes[0] = nodeCoordinates.getValue(4 * i + 0);
                nodes[1] = nodeCoordinates.getValue(4 * i + 1);
                nodes[2] = nodeCoordinates.getValue(4 * i + 2);
                nodes[3] = nodeCoordinates.getValue(4 * i + 3);
            }
            _convertNDCToDC( dc, nodes );
            
            String text = textStrings.getValue(i);
            double longestString = 0.0;
            
            TextParserBase tp = null;
            if (areStringsFormatted)
                tp = new FormattedTextParser(text);
            else
                tp = new SimpleTextParser(text);
    
            // The first pass only measures. The extents give the first line's ascent (ypos), the
            // widest line and the total height, which size the bitmap and place the second,
            // drawing pass.
            TextExtentsVisitor tev = new TextExtentsVisitor(TextAntialiasingModeEnum.OFF, textProperty.getBaseTextDirection(), _usesFractionalMetrics);
            tp.traverse(textProperty, pointColor, tev, ndcViewportSize, 0, longestString);
            TextExtentsVector extents = tev.getExtents();
            
            int ypos = extents.getAscent(0);
            int width = extents.getMaxWidth();
            int height = extents.getTotalHeight();
            
            boolean usePixelmap = false;
            boolean isHighlight = (pointColor instanceof HighlightColor);
            boolean isDropShadowPrimitive = _textAttribute.getIsDropShadowPrimitive();
            int opacity = pointColor.getAlpha();
            
            // && binds tighter than ||. A pixelmap is used either for a formatted string whose
            // colour changes, when the colour is not a HighlightColor and textColorBlend is on, or
            // for drop-shadow text that is partly transparent. Otherwise a monochrome bitmap is
            // drawn in pointColor.
            if (areStringsFormatted && tev.hasColorChanged() && (!isHighlight && this.textColorBlend) || (isDropShadowPrimitive && opacity < 255))
                usePixelmap = true;
            
            Bitmap bm = new Bitmap(width, height, false, usePixelmap);
            if (usePixelmap)
                bm.setColor( pointColor );
            else
                bm.resetMonochrome();
                    
            // render the characters
            TextJustificationEnum justification = textProperty.getJustification();
            TextAntialiasingModeEnum antialiasMode = TextAntialiasingModeEnum.OFF;
            BaseTextDirectionEnum wrappingDirection = textProperty.getBaseTextDirection();
            boolean usesFractionalMetrics = _usesFractionalMetrics;
            // Alpha blending inside the pixelmap is off for drop-shadow text.
            boolean alphaBlend = usePixelmap && !isDropShadowPrimitive ? true : false;
            tp.traverse(textProperty, pointColor,
                    new BitmapTextVisitor( bm, extents, justification, antialiasMode, wrappingDirection, usesFractionalMetrics, 0f, 0f, alphaBlend),
                    ndcViewportSize, ypos, longestString);
            
            // Bitmap corners matched to nodes 0 to 3 are (0, h-1), (w-1, h-1), (w-1, 0) and (0,
            // 0). source holds the device x and y of the same four nodes, which sit three entries
            // apart in dc.
            dest[0] =  0;
            dest[1] = height - 1;
            dest[2] = width - 1;
            dest[3] = height - 1;
            dest[4] = width - 1;
            dest[5] =  0;
            dest[6] =  0;
            dest[7] =  0;

            source[0] = dc[0];
            source[1] = dc[1];
            source[2] = dc[3];
            source[3] = dc[4];
            source[4] = dc[6];
            source[5] = dc[7];
            source[6] = dc[9];
            source[7] = dc[10];
            
            // The matrix maps screen pixels back to bitmap texels. After drawing, the bitmap stays
            // on bitmapStack until releaseBitmaps disposes it.
            if (computeTriangleMatrix(transMatrix, dest, source))
            {
                drawBitmapTriangles( dc, bm, transMatrix, pointColor.getRGB(), usePixelmap, isDropShadowPrimitive && opacity < 255 );
                this.pushBitmap( bm );
            }
        }
    }

    /**
     * paintLines (method override)
     */
    @Override
    public void paintLines(ArrayPointFloat3 nodeCoordinates, ArrayFloat lineWidth)
    {
        // Nodes are taken in pairs, one segment per pair, so an odd last node is ignored.
        int nNodes = nodeCoordinates.getNumValues();
        int segments = nNodes / 2;
        Color lineColor = _lineAttribute.getColor();
        if (_colorSource == RenderDataSourceEnum.CELL_SET)
            lineColor = colorAt( _colors, 0 );

        int[] dc = new int[] { 0, 0, 0, 0, 0, 0 };
        Color[] c = new Color[] { lineColor, lineColor };
        
        // lwnorm turns per-cell-set, per-cell and per-node widths into samples using
        // screenResolution and _supersample. The attribute width is only multiplied by
        // _supersample.
        double lwnorm = (double) _supersample * screenResolution * 2.54 / 72.0;
        double mlw = _lineAttribute.getLineWidth() * (double) _supersample;
        if (_lineWidthSource == RenderDataSourceEnum.CELL_SET)
            mlw = _lineWidths.getValue(0) * lwnorm;
        
        // Width floor: 1 without supersampling, otherwise _superSampleMinLineWidth times the
        // level.
        double minimumLineWidth = (_supersample == 1) ? 1.0 : (_superSampleMinLineWidth * _supersample);
        if (mlw < minimumLineWidth)
            mlw = minimumLineWidth;
        
        // focus is the line style used to look up a dash pattern. It comes from the attribute, or
        // from the pattern array for CELL_SET.
        int focus = _lineAttribute.getLineStyle();
        if (_linePatternSource == RenderDataSourceEnum.CELL_SET)
            focus = _linePatterns.getValue(0);
        double[] lp = loadLinePattern(focus);

        PointFloat3[] p = new PointFloat3[2];
        for (int i = 0; i < segments; i++)
        {
            p[0] = nodeCoordinates.getValue( 2 * i + 0 );
            p[1] = nodeCoordinates.getValue( 2 * i + 1 );
            _convertNDCToDC( dc, p );
            
            // align axis-parallel segments to the supersample grid
            if (_lineAttribute.getPreciseSuperSampledLines())
            {
                // sx marks a vertical segment, sy a horizontal one, and sxy that the two ends
                // differ in depth. Each x and y is snapped to a fixed position within its block of
                // _supersample samples; when depths differ, only the coordinate across the segment
                // is snapped.
                boolean sxy = dc[2] != dc[5];
                boolean sx = dc[0] == dc[3];
                boolean sy = dc[1] == dc[4];
                
                if ((sx || sy) && _supersample > 1)
                {
                    // adj is 1 at level 2 and (level-1)/2 above that. At level 3, x values 10, 11
                    // and 12 all become 11; at level 2, 10 stays 10 and 11 becomes 12.
                    int adj = _supersample == 2 ? 1 : (_supersample - 1) / 2;
                    for( int k = 0; k < dc.length; k++ )
                    {
                        // Entries 2 and 5 are depths and are never snapped.
                        if ((k + 1) % 3 == 0)
                            continue;
                        
                        if (sxy && ((sy && (k + 0) % 3 == 0) || (sx && (k + 2) % 3 == 0)))
                            continue;
                        
                        int ssx = (dc[k] - 1) % _supersample;
                                       
                        dc[k] += adj - ssx;
                    }
                }
            }
            
            // A segment that does not start where the previous one ended restarts its dash
            // pattern. The end point is stored after any snapping, ready for the next segment's
            // test.
            if (linePatternPos != null && (dc[0] != lastLineX || dc[1] != lastLineY))
                linePatternPos = null;
            lastLineX = dc[3];
            lastLineY = dc[4];
            
            // Per-cell widths are read by segment index, per-node widths by the segment's first
            // node; both get the same floor.
            if (_lineWidthSource != RenderDataSourceEnum.NONE)
            {
                if (_lineWidthSource == RenderDataSourceEnum.CELL)
                    mlw = _lineWidths.getValue(i) * lwnorm;
                else if (_lineWidthSource == RenderDataSourceEnum.NODE)
                    mlw = _lineWidths.getValue(2*i) * lwnorm;
                if (mlw < minimumLineWidth)
                    mlw = minimumLineWidth;
            }

            if (_linePatternSource != RenderDataSourceEnum.NONE)
            {
                if (_linePatternSource == RenderDataSourceEnum.CELL)
                    focus = _linePatterns.getValue(i);
                else if (_linePatternSource == RenderDataSourceEnum.NODE)
                    focus = _linePatterns.getValue(2*i);
                // Per-cell and per-node styles replace focus for this segment, and the pattern is
                // looked up again.
                lp = loadLinePattern(focus);
            }
            
            // A style change also restarts the pattern phase.
            if (lastLineStyle != focus)
                linePatternPos = null;
            lastLineStyle = focus;
            
            if (_colorSource == RenderDataSourceEnum.CELL)
                lineColor = colorAt( _colors, i );
                              
            // Node colours give a line interpolated between its two ends. Other sources draw one
            // flat colour, lineColor, which is updated per cell above.
            if (_colorSource == RenderDataSourceEnum.NODE)
            {
                c[0] = colorAt( _colors, 2*i + 0 );
                c[1] = colorAt( _colors, 2*i + 1 );
                
                // The Bresenham fast paths neither read nor update linePatternPos. They are used
                // only for 1-sample solid lines with z-buffering on and no open fresco.
                if (mlw == 1.0 && lp == null && _zBuffer && frescoDepth == 0)
                    drawGouraudLine( dc, c, _lineAttribute.getOpacity() );
                else
                    linePatternPos = _rasterizeLine( dc, c, mlw, lp, _lineAttribute.getOpacity(), linePatternPos);
            }
            else 
            {
                if (mlw == 1.0 && lp == null && _zBuffer && frescoDepth == 0)
                    drawFlatLine( dc, lineColor.getRGB(), _lineAttribute.getOpacity() );
                else
                {
                   Color[] colors = new Color[] { lineColor };
                   linePatternPos = _rasterizeLine( dc, colors, mlw, lp, _lineAttribute.getOpacity(), linePatternPos);
                }
            }
        }
    }

    /**
     * paintLineStrip (method override)
     */
    @Override
    public void paintLineStrip(ArrayPointFloat3 nodeCoordinates)
    {
    }

    /**
     * paintQuads (method override)
     */
    @Override
    public void paintQuads(ArrayPointFloat3 nodeCoordinates)
    {
    }

    /**
     * paintTriangles (method override)
     */
    @Override
    public void paintTriangles(ArrayPointFloat3 nodeCoordinates)
    {
        // Texturing needs both a texture and texture indices, and it overrides stippling. A
        // stipple mask alone selects stippling, which paints a solid background first only when
        // the attribute asks to show it.
        boolean isTextured = (_surfaceAttribute.getTexture() != null) && (_textureIndices != null);
        boolean isStipple = !isTextured && (this.stippleMask != null);
        boolean isStippleBackgroundColor = isStipple && _surfaceAttribute.getShowStippleBackground();
        boolean isOnlyStipple = isStipple && !isStippleBackgroundColor;

        int nNodes = nodeCoordinates.getNumValues();
        int triangleCount = nNodes / 3;

        Color fillColor = _surfaceAttribute.getColor();
        Color stippleColor = _surfaceAttribute.getStippleColor();
        // For stipple-only surfaces the primitive colours colour the stipple instead of the fill;
        // the same rule is applied per cell and per node below.
        if (_colorSource == RenderDataSourceEnum.CELL_SET)
        {
            if (isOnlyStipple)
                stippleColor = colorAt( _colors, 0 );
            else
                fillColor = colorAt( _colors, 0 );
        }
                
        double opacity = _surfaceAttribute.getOpacity();
        // True only when opacity equals 1. Any lower opacity sends every untextured triangle to
        // fillTriangleBlended.
        boolean isAlphaBlend = Common.isEqual(opacity, 1.0);
        
        int[] dc = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        Color[] c = null;
        Color[] c2 = null;
        PointFloat3[] tic = null;
        Color[] colTexture = null;
        Color[] colSpecular = null;
        
        // Textured triangles start with white diffuse and black specular defaults. These are
        // replaced per triangle for NODE and CELL sources and kept for any other source.
        if (isTextured)
        {
            tic = new PointFloat3[] { null, null, null };
            if (_colorSource == RenderDataSourceEnum.NODE)
            {
                colTexture = new Color[] { Color.white, Color.white, Color.white };
                colSpecular = new Color[] { Color.black, Color.black, Color.black };
            }
            else 
            {
                colTexture = new Color[] { Color.white };
                colSpecular = new Color[] { Color.black };
            }
        }
        else
        {
            if (isStipple)
            {
                if (_colorSource == RenderDataSourceEnum.NODE)
                    c2 = new Color[] { stippleColor, stippleColor, stippleColor };
                else
                    c2 = new Color[] { stippleColor };
            }
            // Stipple-only surfaces and non-node sources use one fill colour; node sources need
            // one colour per vertex.
            if (isOnlyStipple || _colorSource != RenderDataSourceEnum.NODE)
                c = new Color[] { fillColor };
            else
                c = new Color[] { fillColor, fillColor, fillColor };
        }

        CullFaceEnum cullFace = _surfaceAttribute.getCullFace();
        boolean doCulling = (cullFace == CullFaceEnum.BACK || cullFace == CullFaceEnum.FRONT);
        PointFloat3[] tn = new PointFloat3[] { null, null, null };
        
        for (int i = 0; i < triangleCount; i++)
        {
            tn[0] = nodeCoordinates.getValue( 3 * i + 0 );
            tn[1] = nodeCoordinates.getValue( 3 * i + 1 );
            tn[2] = nodeCoordinates.getValue( 3 * i + 2 );
            
            // Culling works on the NDC corners and the viewport direction, before conversion to
            // device coordinates; a culled triangle is skipped entirely.
            if (doCulling && isTriangleCulled(tn, cullFace, _currViewport.getViewportHorizontalDirection() ))
                continue;
            
            _convertNDCToDC(dc, tn);
            boolean isOpaque = true;
            if (tic != null)
            {
                tic[0] = _textureIndices.getValue(3 * i + 0);
                tic[1] = _textureIndices.getValue(3 * i + 1);
                tic[2] = _textureIndices.getValue(3 * i + 2);
               
                // Per-vertex diffuse and specular colours come from the lighting arrays, and
                // _colors, when present, tints the diffuse one channel by channel.
                if (_colorSource == RenderDataSourceEnum.NODE)
                {
                    colTexture[0] = _diffuse.getValue(3 * i + 0);
                    colTexture[1] = _diffuse.getValue(3 * i + 1);
                    colTexture[2] = _diffuse.getValue(3 * i + 2);
                    
                    colSpecular[0] = _specular.getValue(3 * i + 0);
                    colSpecular[1] = _specular.getValue(3 * i + 1);
                    colSpecular[2] = _specular.getValue(3 * i + 2);
                    
                    if (_colors != null)
                    {
                        colTexture[0] = multiplyColors(colTexture[0], _colors.getValue( 3 * i + 0 ));
                        colTexture[1] = multiplyColors(colTexture[1], _colors.getValue( 3 * i + 1 ));
                        colTexture[2] = multiplyColors(colTexture[2], _colors.getValue( 3 * i + 2 ));
                    }
                }
                else if (_colorSource == RenderDataSourceEnum.CELL)
                {
                    colTexture[0] = _diffuse.getValue( i );
                    colSpecular[0] = _specular.getValue( i );

                    if (_colors != null)
                        colTexture[0] = multiplyColors(colTexture[0], _colors.getValue( i ));
                }
            }
            else
            {          
                // Primitive colours go into the stipple colours for stipple-only surfaces and into
                // the fill colours otherwise. Any vertex alpha below 255 clears isOpaque.
                Color[] col = isOnlyStipple ? c2 : c;
                if (_colorSource == RenderDataSourceEnum.NODE)
                {
                    col[0] = colorAt( _colors, 3 * i + 0 ); 
                    col[1] = colorAt( _colors, 3 * i + 1 );
                    col[2] = colorAt( _colors, 3 * i + 2 );
                    isOpaque = isOpaque && col[0].getAlpha() == 0xFF && col[1].getAlpha() == 0xFF && col[2].getAlpha() == 0xFF;
                }
                else if (_colorSource == RenderDataSourceEnum.CELL)
                {
                    col[0] = colorAt( _colors, i );
                    isOpaque = isOpaque && col[0].getAlpha() == 0xFF;
                }
            }

            // Fully opaque or textured triangles are drawn opaque. The generic fillers handle no
            // z-buffer, open frescos, textures and stipples; plain depth-tested triangles go to
            // fillTriangleZ for node colours or to the inherited flat rasterizer otherwise.
            // Everything else is blended, and isOpaque is passed as pixbufHasAlpha, so vertex
            // alpha enters the blend only when some vertex is translucent.
            if ((isAlphaBlend && isOpaque) || isTextured)
            {
                if (!_zBuffer || frescoDepth != 0 || (tic != null || this.stippleMask != null))
                {
                    if (tic != null)
                        fillTriangleTextured(dc, colTexture, colSpecular, tic, opacity);
                    else if (isStipple)
                    {
                        if (isStippleBackgroundColor)
                        {
                            // draw using fill color
                            boolean[][] s = this.stippleMask;
                            // The mask is cleared only for the background pass, so
                            // fillTriangleFlat fills every pixel, and is then restored. The
                            // stipple pass comes second, so its pixels overwrite the background;
                            // with depth on, the z >= test passes at equal depth.
                            this.stippleMask = null;
                            fillTriangleFlat( dc, c );
                            this.stippleMask = s;
                        }
                        
                        // draw using stipple color
                        fillTriangleFlat( dc, c2 );
                    }
                    else
                        fillTriangleFlat(dc, c);
                }
                else if (_colorSource == RenderDataSourceEnum.NODE)
                    fillTriangleZ(dc, c);
                else
                    _rasterizeZFlatTriangle( dc, c[0].getRGB() );
            }
            else
                fillTriangleBlended(dc, c, opacity, isOpaque);
        }
    }
   
    /**
     * Channel-wise product scaled back to 0..255: 200 * 100 / 255 = 78. A null side returns the
     * other colour unchanged, and a computed result is opaque whatever the inputs' alpha.
     */
    private Color multiplyColors(Color c1, Color c2)
    {
        if (c1 == null)
            return c2;
        if (c2 == null)
            return c1;

        int r = (c1.getRed() * c2.getRed()) / 255;
        int g = (c1.getGreen() * c2.getGreen()) / 255;
        int b = (c1.getBlue() * c2.getBlue()) / 255;
        
        return new Color(r,g,b);
    }
    
    /**
     * paintTriangleStrip (method override)
     */
    @Override
    public void paintTriangleStrip(ArrayPointFloat3 nodeCoordinates)
    {
    }

    private final Color colorAt(ArrayColor colors, int index)
    {
        return colors.getValue( index );
    }
    
    private final int blendAlphaColor(int red, int green, int blue)
    {
        // Packs three 8.12 fixed-point channels into an opaque ARGB int by dropping the 12
        // fraction bits, so red 0x80800 becomes 0x80. Each channel must stay within 0..0xFFFFF, or
        // its bits run into the next byte.
        return 0xFF000000 | ((red >> 12) << 16) | ((green >> 12) << 8) | (blue >> 12);
    }
    
    private double[] loadLinePattern(int pattern)
    {
        // Zero or negative styles mean a solid line and return null. A stored slot is used first.
        // Otherwise styles 1 to 3 get a built-in pattern that is also stored, and higher empty
        // styles return null. Entries alternate drawn and skipped lengths, starting with a drawn
        // one, in units of the line width: style 1 is 4 on, 4 off; style 2 is 0 on, 3 off; style 3
        // is 5 on, 2 off, 0 on, 2 off.
        if (pattern > 0)
        {
            double[] p = null;
            
            if (linePatterns == null)
                linePatterns = new Vector<double[]>(); 
            
            if (pattern < linePatterns.size() && linePatterns.elementAt(pattern) != null)
                p = linePatterns.elementAt(pattern);
            else 
            {
                if (pattern < 4)
                {
                    if (pattern == 1)
                        p = new double[] { 4, 4 };
                    else if (pattern == 2)
                        p = new double[] { 0, 3 };
                    else if (pattern == 3)
                        p = new double[] { 5, 2, 0, 2 };
                    
                    // Grows the list so that a style beyond the current size can be stored.
                    if (pattern >= linePatterns.size())
                        linePatterns.setSize(pattern + 1);
                    linePatterns.setElementAt(p, pattern);
                }
            }
            
            return p;
        }
        
        return null;
    }

    private SoftwarePainterBase.Partials computeColorPartials(final int[] dc, final int[] coordIndex, Color[] color)
    {
        // Returns the screen gradients over the triangle chosen by coordIndex, taken from the
        // plane through its three vertices. Depth is in 24.8 fixed point (times 256), and red,
        // green and blue are in 8.12 (times 4096). Vertices (0,0), (10,0), (0,10) with red 0, 255,
        // 0 give denominator 100, drdx = 25.5*4096 = 104448 and drdy = 0.
        int i0 = coordIndex[0] * 3;
        int i1 = coordIndex[1] * 3;
        int i2 = coordIndex[2] * 3;
        int x0 = dc[i0 + 0];
        int y0 = dc[i0 + 1];
        int x1 = dc[i1 + 0];
        int y1 = dc[i1 + 1];
        int x2 = dc[i2 + 0];
        int y2 = dc[i2 + 1];

        long p1 = y1 - y0, p2 = y2 - y0, q1 = x1 - x0, q2 = x2 - x0;
        // The denominator is twice the signed area of the triangle; zero means the vertices are
        // collinear and no gradient exists, so null is returned.
        long denominator = ((q1 * p2) - (q2 * p1));
        if (denominator == 0)
            return null;
        float factor = 1.0f / denominator;

        long z0 = dc[i0 + 2], z1 = dc[i1 + 2] - z0, z2 = dc[i2 + 2] - z0;
        int dzdx = (int) ((factor * ((z1 * p2) - (z2 * p1))) * 256 + 0.5f);
        int dzdy = (int) (-(factor * ((z1 * q2) - (z2 * q1))) * 256 + 0.5f);

        Color rgb0 = color[coordIndex[0]];
        Color rgb1 = color[coordIndex[1]];
        Color rgb2 = color[coordIndex[2]];

        int rgb0k = rgb0.getRed(), rgb1k = rgb1.getRed() - rgb0k, rgb2k = rgb2.getRed() - rgb0k;
        int drdx = (int) ((factor * ((rgb1k * p2) - (rgb2k * p1))) * 4096 + 0.5f);
        int drdy = (int) ((-factor * ((rgb1k * q2) - (rgb2k * q1))) * 4096 + 0.5f);
        rgb0k = rgb0.getGreen();
        rgb1k = rgb1.getGreen() - rgb0k;
        rgb2k = rgb2.getGreen() - rgb0k;
        int dgdx = (int) ((factor * ((rgb1k * p2) - (rgb2k * p1))) * 4096 + 0.5f);
        int dgdy = (int) ((-factor * ((rgb1k * q2) - (rgb2k * q1))) * 4096 + 0.5f);
        rgb0k = rgb0.getBlue();
        rgb1k = rgb1.getBlue() - rgb0k;
        rgb2k = rgb2.getBlue() - rgb0k;
        int dbdx = (int) ((factor * ((rgb1k * p2) - (rgb2k * p1))) * 4096 + 0.5f);
        int dbdy = (int) ((-factor * ((rgb1k * q2) - (rgb2k * q1))) * 4096 + 0.5f);

        return new SoftwarePainterBase.Partials(dzdx, dzdy, drdx, drdy, dgdx, dgdy, dbdx, dbdy);
    }

    //
    //  Computes the x and y gradients of depth, colors and texture coordinates
    //  over a triangle. Increments that are null are skipped. Returns false
    //  (with all increments zeroed) for a degenerate triangle.
    //
    private boolean computeIncrements(int[] dc, final int[] coordIndex, Color[] color1, Color[] color2, PointFloat3[] tic,
                                      SoftwarePainterBase.ColorIncrement cincxp, SoftwarePainterBase.ColorIncrement cincyp,
                                      SoftwarePainterBase.ColorIncrement cincx, SoftwarePainterBase.ColorIncrement cincy,
                                      SoftwarePainterBase.DepthIncrement dincxp, SoftwarePainterBase.DepthIncrement dincyp,
                                      UVIncrement incxp, UVIncrement incyp, boolean pixbufHasAlpha)
    {
        // Same plane solve as computeColorPartials, but it leaves float results in units per pixel
        // and fills only the increment objects that are passed in.
        int i0 = coordIndex[0] * 3;
        int i1 = coordIndex[1] * 3;
        int i2 = coordIndex[2] * 3;
        int x0 = dc[i0 + 0];
        int y0 = dc[i0 + 1];
        int x1 = dc[i1 + 0];
        int y1 = dc[i1 + 1];
        int x2 = dc[i2 + 0];
        int y2 = dc[i2 + 1];

        long p1 = y1 - y0, p2 = y2 - y0, q1 = x1 - x0, q2 = x2 - x0;
        long denominator = ((q1 * p2) - (q2 * p1));

        // A degenerate triangle sets every increment that was passed to zero before returning
        // false.
        if (denominator == 0)
        {
            if (cincxp != null)
                cincxp.set(0, 0, 0);
            if (cincyp != null)
                cincyp.set(0, 0, 0);
            if (cincx != null)
                cincx.set(0, 0, 0);
            if (cincy != null)
                cincy.set(0, 0, 0);
            if (dincxp != null)
                dincxp.set(0);
            if (dincyp != null)
                dincyp.set(0);
            if (incxp != null)
                incxp.setValues(0, 0, 0);
            if (incyp != null)
                incyp.setValues(0, 0, 0);
            return false;
        }

        float factor = 1.0f / (float) denominator;

        // compute Z stuff first
        long z0 = dc[i0 + 2], z1 = dc[i1 + 2] - z0, z2 = dc[i2 + 2] - z0;
        // Each gradient pair is filled only when both its x and y targets are given.
        if (dincxp != null && dincyp != null)
        {
            float fx = factor * ((z1 * p2) - (z2 * p1));
            float fy = -factor * ((z1 * q2) - (z2 * q1));

            dincxp.set(fx);
            dincyp.set(fy);
        }

        // then colors--
        if (cincxp != null && cincyp != null)
        {
            Color rgb0 = color1[coordIndex[0]];
            Color rgb1 = color1[coordIndex[1]];
            Color rgb2 = color1[coordIndex[2]];

            int rgb0k = rgb0.getRed(), rgb1k = rgb1.getRed() - rgb0k, rgb2k = rgb2.getRed() - rgb0k;
            float drdx = (factor * ((rgb1k * p2) - (rgb2k * p1)));
            float drdy = (-factor * ((rgb1k * q2) - (rgb2k * q1)));

            rgb0k = rgb0.getGreen();
            rgb1k = rgb1.getGreen() - rgb0k;
            rgb2k = rgb2.getGreen() - rgb0k;
            float dgdx = (factor * ((rgb1k * p2) - (rgb2k * p1)));
            float dgdy = (-factor * ((rgb1k * q2) - (rgb2k * q1)));

            rgb0k = rgb0.getBlue();
            rgb1k = rgb1.getBlue() - rgb0k;
            rgb2k = rgb2.getBlue() - rgb0k;
            float dbdx = (factor * ((rgb1k * p2) - (rgb2k * p1)));
            float dbdy = (-factor * ((rgb1k * q2) - (rgb2k * q1)));

            // The alpha gradient is computed only when pixbufHasAlpha is false;
            // fillTriangleBlended reads it back per pixel through toAlpha.
            if (pixbufHasAlpha)
            {
                cincxp.set(drdx, dgdx, dbdx);
                cincyp.set(drdy, dgdy, dbdy);
            }
            else
            {
                rgb0k = rgb0.getAlpha();
                rgb1k = rgb1.getAlpha() - rgb0k;
                rgb2k = rgb2.getAlpha() - rgb0k;
                float dadx = (factor * ((rgb1k * p2) - (rgb2k * p1)));
                float dady = (-factor * ((rgb1k * q2) - (rgb2k * q1)));

                cincxp.set(drdx, dgdx, dbdx, dadx);
                cincyp.set(drdy, dgdy, dbdy, dady);
            }
        }

        if (cincx != null && cincy != null)
        {
            Color rgb0 = color2[coordIndex[0]];
            Color rgb1 = color2[coordIndex[1]];
            Color rgb2 = color2[coordIndex[2]];

            int rgb0k = rgb0.getRed(), rgb1k = rgb1.getRed() - rgb0k, rgb2k = rgb2.getRed() - rgb0k;
            float drdx = (factor * ((rgb1k * p2) - (rgb2k * p1)));
            float drdy = (-factor * ((rgb1k * q2) - (rgb2k * q1)));

            rgb0k = rgb0.getGreen();
            rgb1k = rgb1.getGreen() - rgb0k;
            rgb2k = rgb2.getGreen() - rgb0k;
            float dgdx = (factor * ((rgb1k * p2) - (rgb2k * p1)));
            float dgdy = (-factor * ((rgb1k * q2) - (rgb2k * q1)));

            rgb0k = rgb0.getBlue();
            rgb1k = rgb1.getBlue() - rgb0k;
            rgb2k = rgb2.getBlue() - rgb0k;
            float dbdx = (factor * ((rgb1k * p2) - (rgb2k * p1)));
            float dbdy = (-factor * ((rgb1k * q2) - (rgb2k * q1)));

            cincx.set(drdx, dgdx, dbdx);
            cincy.set(drdy, dgdy, dbdy);
        }

        // Gradients are taken for all three homogeneous texture components, so that u/w and v/w
        // can be divided per pixel.
        if (incxp != null && incyp != null)
        {
            PointFloat3 uv0 = tic[coordIndex[0]];
            PointFloat3 uv1 = tic[coordIndex[1]];
            PointFloat3 uv2 = tic[coordIndex[2]];

            float u0k = uv0.getX(), u1k = uv1.getX() - u0k, u2k = uv2.getX() - u0k;
            float dudx = (factor * ((u1k * p2) - (u2k * p1)));
            float dudy = (-factor * ((u1k * q2) - (u2k * q1)));

            float v0k = uv0.getY(), v1k = uv1.getY() - v0k, v2k = uv2.getY() - v0k;
            float dvdx = (factor * ((v1k * p2) - (v2k * p1)));
            float dvdy = (-factor * ((v1k * q2) - (v2k * q1)));

            float w0k = uv0.getZ(), w1k = uv1.getZ() - w0k, w2k = uv2.getZ() - w0k;
            float dwdx = (factor * ((w1k * p2) - (w2k * p1)));
            float dwdy = (-factor * ((w1k * q2) - (w2k * q1)));

            incxp.setValues(dudx, dvdx, dwdx);
            incyp.setValues(dudy, dvdy, dwdy);
        }

        return true;
    }

    //
    // Computes the projective transform from screen coordinates (psc, four x/y
    // pairs) to bitmap coordinates (ptex, four u/v pairs). A screen pixel (x, y)
    // maps to u = (x*m[0] + y*m[3] + m[6]) / w and v = (x*m[1] + y*m[4] + m[7]) / w
    // with w = x*m[2] + y*m[5] + m[8].
    //
    private boolean computeTriangleMatrix(float[] m, float[] ptex, float[] psc)
    {
        // du and dv are the first three bitmap corners relative to the fourth; mm0..mm2 are their
        // cross products.
        float du0 = ptex[0] - ptex[6];
        float dv0 = ptex[1] - ptex[7];
        float du1 = ptex[2] - ptex[6];
        float dv1 = ptex[3] - ptex[7];
        float du2 = ptex[4] - ptex[6];
        float dv2 = ptex[5] - ptex[7];

        float mm0 = du1 * dv2 - du2 * dv1;
        float mm1 = du2 * dv0 - du0 * dv2;
        float mm2 = du0 * dv1 - du1 * dv0;

        // edge line coefficients of the first three screen points
        float a0 = psc[3] - psc[5];
        float b0 = psc[4] - psc[2];
        float a1 = psc[5] - psc[1];
        float a2 = psc[1] - psc[3];
        float b1 = psc[0] - psc[4];
        float b2 = psc[2] - psc[0];

        // Each edge function E_k(x, y) = a_k*x + b_k*y + c_k is zero on the line through the two
        // screen points other than k. The a terms and the b terms each sum to 0, so E0 + E1 + E2
        // equals c0 + c1 + c2 everywhere; e0 is found from e1 and e2 that way.
        float c0 = psc[2] * psc[5] - psc[4] * psc[3];
        float c1 = psc[4] * psc[1] - psc[0] * psc[5];
        float c2 = psc[0] * psc[3] - psc[2] * psc[1];

        // edge values at the fourth screen point
        float e1 = psc[6] * a1 + psc[7] * b1 + c1;
        float e2 = psc[6] * a2 + psc[7] * b2 + c2;
        float e0 = c0 + c1 + c2 - e1 - e2;

        // Each edge function is scaled by its weight w_k. The matrix columns then hold those
        // weighted functions combined with u, with v, and with 1, which gives the mapping
        // described above.
        float w0 = mm0 * e1 * e2;
        float w1 = mm1 * e2 * e0;
        float w2 = mm2 * e0 * e1;

        float a0w = a0 * w0;
        float b0w = b0 * w0;
        float c0w = c0 * w0;
        float a1w = a1 * w1;
        float b1w = b1 * w1;
        float c1w = c1 * w1;
        float a2w = a2 * w2;
        float b2w = b2 * w2;
        float c2w = c2 * w2;

        m[0] = a0w * ptex[0] + a1w * ptex[2] + a2w * ptex[4];
        m[3] = b0w * ptex[0] + b1w * ptex[2] + b2w * ptex[4];
        m[6] = c0w * ptex[0] + c1w * ptex[2] + c2w * ptex[4];
        m[1] = a0w * ptex[1] + a1w * ptex[3] + a2w * ptex[5];
        m[4] = b0w * ptex[1] + b1w * ptex[3] + b2w * ptex[5];
        m[7] = c0w * ptex[1] + c1w * ptex[3] + c2w * ptex[5];
        m[2] = a0w + a1w + a2w;
        m[5] = b0w + b1w + b2w;
        m[8] = c0w + c1w + c2w;

        return true;
    }

    //
    // Draws a filled disc of the given radius, used as the point primitive.
    // A radius below 1 draws a single pixel.
    //
    private void drawDisc(int x, int y, int z, int rgb, int radius, double opacity)
    {
        // Opacity is clamped to 0..1 for blending; a value of exactly 1 writes opaque pixels.
        float alpha = (float) opacity;
        if (alpha < 0)
            alpha = 0;
        else if (alpha > 1)
            alpha = 1;

        // A radius below 1 draws one sample. With z-buffering the sample must pass z >= stored
        // depth and writes its depth first; inside a fresco it is then only recorded in
        // drawnPixels, without writing colour.
        if (radius < 1)
        {
            boolean isAlphaBlend = Common.isEqual(opacity, 1.0);
            int index = _coordsToIndex(x, y);
            
            if (_zBuffer)
            {
                if (z >= _depthBuffer.getPixel( index ))
                {
                    _depthBuffer.putPixel( index, z );
                    if (frescoDepth == 0)
                    {
                        if (isAlphaBlend)
                           _opaquePixel(index, rgb);
                        else
                           _blendDropShadowPixel(index, alpha, rgb);
                    }
                    else
                       this.drawnPixels[index] = true;
                }
            }
            else 
            {
                if (isAlphaBlend)
                    _opaquePixel(index, rgb);
                else
                    _blendDropShadowPixel(index, alpha, rgb);
            }
        }
        else {
            // Midpoint circle. p0 is the half-width of the current span and p1 its vertical
            // distance from the centre, and each step draws the spans at y-p1 and y+p1, once when
            // p1 is 0. Radius 1 gives a five-sample plus: single samples at y-1 and y+1, then
            // x-1..x+1 at y.
            int p0 = 0, p1 = radius;
            int f = (2 * (1 - radius));
            int sy1 = 0;

            while (p1 >= sy1)
            {
                // Midpoint circle algorithm
                if (_zBuffer)
                {
                    _rasterizeZColorScanline(x - p0, x + p0, y - p1, z, rgb, alpha);
                    if (p1 != 0)
                        _rasterizeZColorScanline(x - p0, x + p0, y + p1, z, rgb, alpha);
                }
                else
                {
                    _rasterizeColorScanline(x - p0, x + p0, y - p1, rgb, alpha);
                    if (p1 != 0)
                        _rasterizeColorScanline(x - p0, x + p0, y + p1, rgb, alpha);
                }

                // f is the error term for the next candidate point, and the three branches step
                // right, down, or diagonally. The loop ends once p1 falls below 0.
                if (f < 0)
                {
                    if (2 * f + 2 * p1 - 1 <= 0)
                    {
                        f = f + 2 * ++p0 + 1;
                    }
                    else
                    {
                        ++p0;
                        --p1;
                        f = f + 2 * p0 - 2 * p1 + 2;
                    }
                }
                else if (f > 0)
                {
                    if (2 * f - 2 * p0 - 1 <= 0)
                    {
                        ++p0;
                        --p1;
                        f = f + 2 * p0 - 2 * p1 + 2;
                    }
                    else
                    {
                        --p1;
                        f = f - 2 * p1 + 1;
                    }
                }
                else
                {
                    ++p0;
                    --p1;
                    f = f + 2 * p0 - 2 * p1 + 2;
                }
            }
        }
    }

    //
    // Converts a 24.8 fixed point depth to an integer, rounding.
    //
    private final int fixedToInt(final long value)
    {
        // 0x280 (2.5) becomes 3, and 0x27F becomes 2.
        return (int) ((value + 128) >> 8);
    }
    
    //
    // Draw a depth-tested line where color and size are constant using Bresenham algorithm.
    //
    private void drawFlatLine(int[] dc, int color, double opacity)
    {
        float alpha = (float) opacity;
        if (alpha < 0)
            alpha = 0;
        else if (alpha > 1)
            alpha = 1;

        boolean isAlphaBlend = Common.isEqual(opacity, 1.0);

        // dx and dy run from the second end to the first, and a zero-length segment draws nothing.
        int dx = dc[0] - dc[3];
        int dy = dc[1] - dc[4];

        if (dx == 0 && dy == 0)
            return;

        // start from the endpoint with the smaller coordinate
        boolean reverse_for_x = false;
        // pf and p2 name the end with the smaller x and the smaller y: 1 when the second end is
        // smaller or the two are equal. The walk starts at the end that is smaller on the major
        // axis.
        int pf = 1;
        if (dx < 0)
        {
            pf = 0;
            dx = -dx;
            reverse_for_x = true;
        }

        boolean reverse_for_y = false;
        int p2 = 1;
        if (dy < 0)
        {
            p2 = 0;
            dy = -dy;
            reverse_for_y = true;
        }

        int working_index;
        boolean xMajor;
        final int major_axis;
        if (dy < dx)
        {
            // major axis X
            working_index = pf;
            xMajor = true;
            // After the XOR, reverse_for_y means the minor coordinate decreases along the walk.
            // This is true when one end is smaller in x while the other end is smaller in y.
            reverse_for_y ^= reverse_for_x;
            major_axis = dx;
            // A horizontal line is forced onto the decreasing branch, which, with the error term
            // below, puts it one buffer row before dc[1]. At row 0 that would fall outside the
            // buffer, so the line is skipped.
            if (dy == 0)
            {
                reverse_for_y = true;
                if (dc[1] == 0)
                    return;
            }
        }
        else
        {
            // major axis Y
            working_index = p2;
            xMajor = false;
            reverse_for_x ^= reverse_for_y;
            major_axis = dy;
            if (dx == 0)
            {
                reverse_for_x = true;
                if (dc[0] == 0)
                    return;
            }
        }

        // calculate Z increment
        long zIncrement = _depthToFixed(dc[3 * (1 - working_index) + 2] - dc[3 * working_index + 2]) / major_axis;
        long currentZ = _depthToFixed(dc[3 * working_index + 2]);

        int index = _coordsToIndex(dc[3 * working_index + 0], dc[3 * working_index + 1]);

        // Bresenham error term: it starts at dy, gains 2*dy per major step and loses 2*dx on each
        // minor step. Because it starts non-negative, the first iteration always takes a minor
        // step, and the increasing branch pre-subtracts that step from index so that the walk
        // starts on the start pixel.
        final int opt2 = dy << 1;
        final int opt3 = dx << 1;

        if (xMajor)
        {
            int errorRate = dy;

            int nc = _windowWidth;
            if (reverse_for_y)
                nc = -_windowWidth;
            else
                index -= nc;

            // dx pixels are drawn, from the start pixel up to but not including the far end, so
            // joined segments do not draw their shared end twice.
            for (int ndx = 0; ndx < dx; ndx++)
            {
                if (errorRate >= 0)
                {
                    index += nc;
                    errorRate -= opt3;
                }

                final int z = fixedToInt(currentZ);
                // Opaque lines write depth. Translucent ones are depth-tested but leave depth
                // unchanged, so geometry behind them that is drawn later still shows.
                if (z >= _depthBuffer.getPixel( index ))
                {
                    if (isAlphaBlend)
                    {
                        _depthBuffer.putPixel( index, z );
                        if (_lineAttribute.getIsDropShadowPrimitive())
                            _blendLineDropShadowPixel(index, alpha, color);
                        else
                            _opaquePixel(index, color);
                    }
                    else
                    {
                        if (_lineAttribute.getIsDropShadowPrimitive())
                            _blendLineDropShadowPixel(index, alpha, color);
                        else
                            _blendLinePixel(index, alpha, color);
                    }
                }

                index++;
                errorRate += opt2;
                currentZ += zIncrement;
            }
        }
        else
        {
            // Same walk with y as the major axis: index moves one row per step, and nc shifts it
            // one column on each minor step.
            int errorRate = dx;
            int incrementY = _windowWidth;

            int nc = 1;
            if (reverse_for_x)
                nc = -1;
            else
                index--;

            for (int loop_index = 0; loop_index < dy; loop_index++)
            {
                if (errorRate >= 0)
                {
                    index += nc;
                    errorRate -= opt2;
                }

                final int z = fixedToInt(currentZ);
                if (z >= _depthBuffer.getPixel( index ))
                {
                    if (isAlphaBlend)
                    {
                        _depthBuffer.putPixel( index, z );
                        if (_lineAttribute.getIsDropShadowPrimitive())
                            _blendLineDropShadowPixel(index, alpha, color);
                        else
                            _opaquePixel(index, color);
                    }
                    else
                    {
                        if (_lineAttribute.getIsDropShadowPrimitive())
                            _blendLineDropShadowPixel(index, alpha, color);
                        else
                            _blendLinePixel(index, alpha, color);
                    }
                }

                index += incrementY;
                errorRate += opt3;
                currentZ += zIncrement;
            }
        }
    }

    //
    // Draw a depth-tested one pixel line with colors interpolated between the endpoints.
    //
    private void drawGouraudLine(int[] dc, Color[] color, double opacity)
    {
        float alpha = (float) opacity;
        if (alpha < 0)
            alpha = 0;
        else if (alpha > 1)
            alpha = 1;

        boolean isAlphaBlend = Common.isEqual(opacity, 1.0);

        // The end selection, forced directions and row/column 0 exits match drawFlatLine.
        int dx = dc[0] - dc[3];
        int dy = dc[1] - dc[4];
        if (dx == 0 && dy == 0)
            return;

        // start from the endpoint with the smaller coordinate
        boolean reverse_for_x = false;
        int pf = 1;
        if (dx < 0)
        {
            pf = 0;
            dx = -dx;
            reverse_for_x = true;
        }

        boolean reverse_for_y = false;
        int p2 = 1;
        if (dy < 0)
        {
            p2 = 0;
            dy = -dy;
            reverse_for_y = true;
        }

        int working_index;
        boolean xMajor;
        final int major_axis;
        if (dy < dx)
        {
            // major axis X
            working_index = pf;
            xMajor = true;
            reverse_for_y ^= reverse_for_x;
            major_axis = dx;
            if (dy == 0)
            {
                reverse_for_y = true;
                if (dc[1] == 0)
                    return;
            }
        }
        else
        {
            // major axis Y
            working_index = p2;
            xMajor = false;
            reverse_for_x ^= reverse_for_y;
            major_axis = dy;
            if (dx == 0)
            {
                reverse_for_x = true;
                if (dc[0] == 0)
                    return;
            }
        }

        int end_index = 1 - working_index;

        // calculate R/G/B increments in 8.12 fixed point
        int oc = color[working_index].getRGB();
        int oc1 = color[end_index].getRGB();

        // The start and end colours are unpacked into 8.12 fixed point with each byte at bits
        // 12-19: 0xFF804020 gives red 0x80000, green 0x40000 and blue 0x20000. Each increment is
        // the difference divided by major_axis.
        int red = 0xFF000 & (oc >> 4);
        int green = 0xFF000 & (oc << 4);
        int blue = 0xFF000 & (oc << 12);
        int red1 = 0xFF000 & (oc1 >> 4);
        int green1 = 0xFF000 & (oc1 << 4);
        int blue1 = 0xFF000 & (oc1 << 12);

        int redIncrement = (red1 - red) / major_axis;
        int greenIncrement = (green1 - green) / major_axis;
        int blueIncrement = (blue1 - blue) / major_axis;

        // calculate Z increment
        long currentZ = _depthToFixed(dc[3 * working_index + 2]);
        long zIncrement = (_depthToFixed(dc[3 * end_index + 2]) - currentZ) / major_axis;

        int index = _coordsToIndex(dc[3 * working_index + 0], dc[3 * working_index + 1]);

        final int opt2 = dy << 1;
        final int opt3 = dx << 1;

        if (xMajor)
        {
            int errorRate = dy;

            int nc = _windowWidth;
            if (reverse_for_y)
                nc = -_windowWidth;
            else
                index -= nc;

            for (int ndx = 0; ndx < dx; ndx++)
            {
                if (errorRate >= 0)
                {
                    index += nc;
                    errorRate -= opt3;
                }

                final int depth = fixedToInt(currentZ);
                // Depth is written only by opaque lines. Every drawn pixel also clears its
                // drop-shadow flag when that buffer exists.
                if (depth >= _depthBuffer.getPixel( index ))
                {
                    if (isAlphaBlend)
                        _depthBuffer.putPixel( index, depth );

                    int lll = blendAlphaColor( red, green, blue );
                    if (isAlphaBlend)
                        _opaquePixel(index, lll);
                    else
                        _blendLinePixel( index, alpha, lll );

                    if (_dropShadowBuffer != null)
                        _dropShadowBuffer[index] = false;
                }

                index++;
                errorRate += opt2;
                red += redIncrement;
                green += greenIncrement;
                blue += blueIncrement;
                currentZ += zIncrement;
            }
        }
        else
        {
            // y-major walk; colours and depth step once per row.
            int errorRate = dx;
            int incrementY = _windowWidth;

            int nc = 1;
            if (reverse_for_x)
                nc = -1;
            else
                index--;

            for (int ndx = 0; ndx < dy; ndx++)
            {
                if (errorRate >= 0)
                {
                    index += nc;
                    errorRate -= opt2;
                }

                final int depth = fixedToInt(currentZ);
                if (depth >= _depthBuffer.getPixel( index ))
                {
                    if (isAlphaBlend)
                        _depthBuffer.putPixel( index, depth );

                    int lll = blendAlphaColor( red, green, blue );
                    if (isAlphaBlend)
                        _opaquePixel(index, lll);
                    else
                        _blendLinePixel( index, alpha, lll );

                    if (_dropShadowBuffer != null)
                        _dropShadowBuffer[index] = false;
                }

                index += incrementY;
                errorRate += opt3;
                red += redIncrement;
                green += greenIncrement;
                blue += blueIncrement;
                currentZ += zIncrement;
            }
        }
    }

    /**
     * Returns the pattern position reached after moving len units on from ppos. len is first
     * reduced modulo the pattern's total length, then whole entries are stepped over. For pattern
     * {4, 4}, start (index 0, offset 1) and len 13: 13 mod 8 = 5; 5+1 is not below 4, so len
     * becomes 1 at index 1; 1+1 < 4 gives (index 1, offset 2).
     */
    private PatternPos advanceDashPattern( double[] pattern, PatternPos ppos, double len )
    {
        // precompute total length of pattern
        double sum = pattern[0];
        for( int j = 1; j < pattern.length; j++ )
            sum += pattern[j];

        // reduce the elapsed len to something smaller than a pattern length
        len = len % sum;

        double patternOffset = ppos.patternOffset; // offset into current pattern
        int patternIndex = ppos.patternIndex; // index of current pattern value

        boolean next = true;
        while( next )
        {
            // if the remaining length fits within the current pattern entry, we're done
            if (len + patternOffset < pattern[patternIndex])
            {
                // patternOffset is not reset on an entry step. Subtracting the whole entry from
                // len instead keeps len + patternOffset equal to the distance past the start of
                // the current entry.
                patternOffset += len;
                next = false;
            }
            else
            {
                // advance to the next pattern entry, wrapping at the end
                len -= pattern[patternIndex];
                patternIndex++;
                if (patternIndex >= pattern.length)
                {
                    patternIndex = 0;
                }
            }
        }
        return new PatternPos( patternIndex, patternOffset );
    }

    /**
     * Brush stamped at every step of a wide line. pixels is a size x size footprint centred on the
     * line pixel, and mask is a same-sized grid shifted along with the pen. isPixelSet draws a
     * footprint pixel only while its mask entry is false.
     */
    private static class Pen
    {
        int         size;
        boolean[][] pixels;
        boolean[][] mask;

        /**
         * 2x2 brush, used for width-2 precise lines at supersample level 2.
         */
        public Pen()
        {
            size = 2;
            allocateArrays();
            pixels[0][0] = pixels[0][1] = pixels[1][0] = pixels[1][1] = true;
        }

        /**
         * Odd-sized disc brush of the given radius: radius 2 gives a 5x5 footprint.
         */
        public Pen( int radius )
        {
            size = 2 * radius + 1;
            allocateArrays();
            fillCircle( radius );
        }

        private final void allocateArrays()
        {
            pixels = new boolean[size][];
            mask = new boolean[size][];
            for( int i = 0; i < size; i++ )
            {
                pixels[i] = new boolean[size];
                mask[i] = new boolean[size];
            }
        }

        /**
         * Debug text: both grids row by row, with X for set and . for clear.
         */
        @Override
        public String toString()
        {
            String out = "numscans = " + size + "\n  pixels[";
            for( int y = 0; y < size; y++ )
            {
                for( int x = 0; x < size; x++ )
                    out += pixels[y][x] ? " X" : " .";
                out += " ";
            }
            out += "]\n  mask[";
            for( int y = 0; y < size; y++ )
            {
                for( int x = 0; x < size; x++ )
                    out += mask[y][x] ? " X" : " .";
                out += " ";
            }
            out += "]\n";
            return out;
        }

        /**
         * Moves each mask row one column toward index 0, or toward size-1 when reverse is true,
         * and clears the column left open.
         */
        void shiftMaskColumns( boolean reverse )
        {
            if (!reverse)
            {
                for( int y = 0; y < size; y++ )
                {
                    for( int i = 0; i < size - 1; i++ )
                    {
                        mask[y][i] = mask[y][i + 1];
                    }
                    mask[y][size - 1] = false;
                }
            }
            else
            {
                for( int y = 0; y < size; y++ )
                {
                    for( int i = size - 1; i > 0; i-- )
                    {
                        mask[y][i] = mask[y][i - 1];
                    }
                    mask[y][0] = false;
                }
            }
        }

        /**
         * Moves the mask one row toward index 0, or toward size-1 when reverse is true, and clears
         * the row left open.
         */
        void shiftMaskRows( boolean reverse )
        {
            if (!reverse)
            {
                for( int y = 0; y < size - 1; y++ )
                {
                    for( int i = 0; i < size; i++ )
                    {
                        mask[y][i] = mask[y + 1][i];
                    }
                }
                for( int i = 0; i < size; i++ )
                {
                    mask[size - 1][i] = false;
                }
            }
            else
            {
                for( int y = size - 1; y > 0; y-- )
                {
                    for( int i = 0; i < size; i++ )
                    {
                        mask[y][i] = mask[y - 1][i];
                    }
                }
                for( int i = 0; i < size; i++ )
                {
                    mask[0][i] = false;
                }
            }
        }

        private final int getSize()
        {
            return size;
        }

        private final boolean isPixelSet( int y, int x )
        {
            // True when the footprint pixel is set and not masked.
            return pixels[y][x] & !mask[y][x];
        }

        /**
         * Fills the footprint with the same midpoint-circle spans that drawDisc paints, centred at
         * (radius, radius).
         */
        private void fillCircle( int radius )
        {
            int p0 = 0, p1 = radius;
            int f = (2 * (1 - radius));
            int sy1 = 0;

            while (p1 >= sy1)
            {
                for( int x = radius - p0; x <= radius + p0; x++ )
                {
                    pixels[radius - p1][x] = true;
                    if (p1 != 0)
                        pixels[radius + p1][x] = true;
                }
                if (f < 0)
                {
                    if (2 * f + 2 * p1 - 1 <= 0)
                    {
                        f = f + 2 * ++p0 + 1;
                    }
                    else
                    {
                        ++p0;
                        --p1;
                        f = f + 2 * p0 - 2 * p1 + 2;
                    }
                }
                else if (f > 0)
                {
                    if (2 * f - 2 * p0 - 1 <= 0)
                    {
                        ++p0;
                        --p1;
                        f = f + 2 * p0 - 2 * p1 + 2;
                    }
                    else
                    {
                        --p1;
                        f = f - 2 * p1 + 1;
                    }
                }
                else
                {
                    ++p0;
                    --p1;
                    f = f + 2 * p0 - 2 * p1 + 2;
                }
            }
        }

    }

    /**
     * Draws a line of any width, with an optional dash pattern, two-colour interpolation and
     * depth, and returns the dash position at the segment's second end for the next segment. The
     * segment is walked with Bresenham from the end with the smaller major coordinate, and widths
     * of 2 or more stamp a Pen centred on each step. A zero-length segment, or an axis-parallel
     * one on row or column 0, returns ppos unchanged.
     */
    protected PatternPos _rasterizeLine(int[] dc, Color[] color, double width, double[] pattern, double opacity, PatternPos ppos)
    {
        float alpha = (float) opacity;
        if (alpha < 0)
            alpha = 0;
        else if (alpha > 1)
            alpha = 1;
        boolean isAlphaBlend = Common.isEqual(opacity, 1.0);
        // Flat colour; replaced at every step when two colours are given.
        int lineColor = color[0].getRGB();

        int dx = dc[0] - dc[3];
        int dy = dc[1] - dc[4];
        if (dx == 0 && dy == 0)
            return ppos;

        PatternPos pos = null;

        // start from the endpoint with the smaller coordinate
        int pf = 1;
        boolean reverse_for_x = false;
        if (dx < 0)
        {
            pf = 0;
            dx = -dx;
            reverse_for_x = true;
        }

        int p2 = 1;
        boolean reverse_for_y = false;
        if (dy < 0)
        {
            p2 = 0;
            dy = -dy;
            reverse_for_y = true;
        }

        int working_index;
        boolean xMajor;
        final int major_axis;
        if (dy < dx)
        {
            working_index = pf;
            xMajor = true;
            reverse_for_y ^= reverse_for_x;
            major_axis = dx;
            if (dy == 0)
            {
                reverse_for_y = true;
                if (dc[1] == 0)
                    return ppos;
            }
        }
        else
        {
            working_index = p2;
            xMajor = false;
            reverse_for_x ^= reverse_for_y;
            major_axis = dy;
            if (dx == 0)
            {
                reverse_for_x = true;
                if (dc[0] == 0)
                    return ppos;
            }
        }
        int end_index = 1 - working_index;

        // calculate color increments
        ColorValue colorValue = null;
        ColorIncrement colorIncrement = null;
        // Two colours are interpolated from the start end toward the far end over major_axis
        // steps; a single colour stays flat.
        if (color.length != 1)
        {
            colorValue = new ColorValue(color[working_index]);
            colorIncrement = new ColorIncrement(color[end_index], color[working_index], major_axis);
        }

        // calculate Z increment
        DepthValue depthValue = null;
        DepthIncrement depthIncrement = null;
        if (_zBuffer)
        {
            depthValue = new DepthValue(dc[3 * working_index + 2]);
            depthIncrement = new DepthIncrement(dc[3 * end_index + 2], dc[3 * working_index + 2], major_axis);
        }

        // process start point
        int offset_0 = dc[(working_index * 3) + 0];
        int offset_1 = dc[(working_index * 3) + 1];
        int index = (offset_1 * _windowWidth) + offset_0;

        final int opt2 = dy << 1;
        final int opt3 = dx << 1;

        Pen pen = null;
        // The pen radius is half the width, truncated. Widths below 2 use no pen, one sample per
        // step; width 3 gives radius 1 (3x3), and 4 or 5 give radius 2 (5x5). Width exactly 2 at
        // level 2 with precise lines uses the 2x2 pen instead.
        int radius = (int) (width / 2);
        if (radius > 0)
        {
            if (_supersample == 2 && width == 2f && _lineAttribute.getPreciseSuperSampledLines())
                pen = new Pen();
            else
                pen = new Pen( radius );
        }

        // Incoming phase, or the pattern start when ppos is null.
        int patternIndex = (ppos == null) ? 0 : ppos.patternIndex;
        double patternOffset = (ppos == null) ? 0 : ppos.patternOffset;
        double dashIncXMajor = 0, dashIncYMajor = 0;

        // For each major step the pattern advances by the step's length along the line divided by
        // the pen width, so entries are measured in line widths, never below _supersample. For dx
        // 30, dy 40 and width 3 at level 1, the line is 50 long, and each of the 40 y steps
        // advances 50/(40*3) = 0.417 units.
        if (pattern != null)
        {
            double dx1 = (double) dx;
            double dy1 = (double) dy;
            double r = java.lang.Math.sqrt( dx1 * dx1 + dy1 * dy1 );

            double w = (width < _supersample ? _supersample : width);

            double dx2 = dx1 * w;
            double dy2 = dy1 * w;

            if (!Common.isZero( dx2 ))
            {
                dashIncXMajor = r / dx2;
            }

            if (!Common.isZero( dy2 ))
            {
                dashIncYMajor = r / dy2;
            }
        }

        if (xMajor)
        {
            // when not reversed, advance the pattern over the whole line and walk it backwards
            if (!reverse_for_x && pattern != null)
            {
                // When the walk starts at the second end, the pattern is first advanced over the
                // whole segment from ppos and then walked backwards, so the dashes line up as if
                // drawn from the first end. That advanced position is also what the method
                // returns.
                if (ppos == null)
                    ppos = new PatternPos( 0, 0 );

                pos = advanceDashPattern( pattern, ppos, dashIncXMajor * dx );
                patternIndex = pos.patternIndex;
                patternOffset = pos.patternOffset;
            }

            // Error term as in drawFlatLine. offset_1 tracks the current row for clipping the pen,
            // and hdx is its step.
            int errorRate = dy;
            int nc;
            int hdx;
            if (reverse_for_y)
            {
                nc = -_windowWidth;
                hdx = -1;
            }
            else
            {
                nc = _windowWidth;
                hdx = 1;
                // An increasing-row walk pre-subtracts the first minor step, as in drawFlatLine.
                index -= nc;
                offset_1--;
            }

            for (int ndx = 0; ndx < dx; ndx++)
            {
                if (errorRate >= 0)
                {
                    index += nc;
                    offset_1 += hdx;
                    errorRate -= opt3;

                    if (pen != null)
                        pen.shiftMaskRows( reverse_for_y );
                }

                boolean dodraw = true;

                // Odd pattern entries are gaps.
                if (pattern != null && (patternIndex & 0x1) == 1)
                {
                    dodraw = false;
                }

                if (dodraw)
                {
                    if (colorValue != null)
                        lineColor = colorValue.toPixel();

                    if (pen != null)
                    {
                        int numscans = pen.getSize();
                        // Pen rows and columns that would fall outside the window are dropped.
                        // With radius 2 on row 1, the stamp starts at pen row 1 and skips the row
                        // that would land on -1.
                        int starty = 0, endy = numscans - 1;

                        // clip the pen to the window
                        if ((offset_1 + starty - radius) < 0)
                            starty = radius - offset_1;
                        if ((offset_1 + endy - radius) >= _windowHeight)
                            endy = _windowHeight + radius - offset_1 - 1;

                        int startx = 0, endx = numscans - 1;

                        if (offset_0 + startx - radius < 0)
                            startx = radius - offset_0;
                        if (offset_0 + endx - radius >= _windowWidth)
                            endx = _windowWidth + radius - offset_0 - 1;

                        // wi is the buffer index of the first kept pen pixel, with the pen centred
                        // on index.
                        int wi = index + (starty - radius) * _windowWidth + (startx - radius);
                        for( int scan = starty; scan <= endy; scan++ )
                        {
                            int scanWi = wi;
                            for( int scanx = startx; scanx <= endx; scanx++ )
                            {
                                if (pen.isPixelSet( scan, scanx ))
                                {
                                    if (depthValue == null)
                                    {
                                        if (_lineAttribute.getIsDropShadowPrimitive())
                                            _blendLineDropShadowPixel(scanWi, alpha, lineColor);
                                        else
                                        {
                                            if (isAlphaBlend)
                                                _opaquePixel(scanWi, lineColor);
                                            else
                                                _blendLinePixel(scanWi, alpha, lineColor);
                                        }
                                    }
                                    else
                                    {
                                        final int z = depthValue.toPixel();
                                        if (z >= _depthBuffer.getPixel( scanWi ))
                                        {
                                            // Inside a fresco the pixel is recorded instead of
                                            // getting depth; outside, opaque lines write depth.
                                            if (frescoDepth > 0)
                                            {
                                                this.drawnPixels[scanWi] = true;
                                            }
                                            else
                                            {
                                                if (isAlphaBlend)
                                                    _depthBuffer.putPixel( scanWi, z );
                                            }

                                            if (_lineAttribute.getIsDropShadowPrimitive())
                                                _blendLineDropShadowPixel(scanWi, alpha, lineColor);
                                            else
                                            {
                                                if (isAlphaBlend)
                                                    _opaquePixel(scanWi, lineColor);
                                                else
                                                    _blendLinePixel(scanWi, alpha, lineColor);
                                            }
                                        }
                                    }
                                }

                                scanWi++; // next pixel
                            }
                            wi += _windowWidth; // next scan
                        }
                    }
                    else
                    {
                        if (depthValue == null)
                        {
                            if (_lineAttribute.getIsDropShadowPrimitive())
                                _blendLineDropShadowPixel(index, alpha, lineColor);
                            else
                            {
                                if (isAlphaBlend)
                                    _opaquePixel(index, lineColor);
                                else
                                    _blendLinePixel(index, alpha, lineColor);
                            }
                        }
                        else
                        {
                            // Depth test/set then pixel write
                            final int z = depthValue.toPixel();
                            if (z >= _depthBuffer.getPixel( index ))
                            {
                                if (frescoDepth > 0)
                                {
                                    this.drawnPixels[index] = true;
                                }
                                else
                                {
                                    if (isAlphaBlend)
                                        _depthBuffer.putPixel( index, z );
                                }

                                if (_lineAttribute.getIsDropShadowPrimitive())
                                    _blendLineDropShadowPixel(index, alpha, lineColor);
                                else
                                {
                                    if (isAlphaBlend)
                                        _opaquePixel(index, lineColor);
                                    else
                                        _blendLinePixel(index, alpha, lineColor);
                                }
                            }
                        }
                    }
                }

                index++;
                offset_0++;
                errorRate += opt2;

                if (colorValue != null)
                    colorValue.add( colorIncrement );

                if (depthValue != null)
                    depthValue.addIncrement( depthIncrement );

                // A reversed walk counts the phase down and steps back an entry when the offset
                // drops below 0. A forward walk counts it up and moves to the next entry once the
                // offset passes the current length.
                if (pos != null)
                {
                    patternOffset -= dashIncXMajor;
                    if (pattern != null && patternOffset < 0)
                    {
                        patternIndex--;
                        if (patternIndex < 0)
                            patternIndex = pattern.length - 1;
                        patternOffset = pattern[patternIndex] + patternOffset;
                    }
                }
                else
                {
                    patternOffset += dashIncXMajor;
                    if (pattern != null && patternOffset > pattern[patternIndex])
                    {
                        patternOffset -= pattern[patternIndex];
                        patternIndex++;
                        if (patternIndex >= pattern.length)
                            patternIndex = 0;
                    }
                }
                // Each major step moves the pen one column, so the mask moves with it.
                if (pen != null)
                    pen.shiftMaskColumns( reverse_for_x );
            }
        }
        else
        {
            // when not reversed, advance the pattern over the whole line and walk it backwards
            if (!reverse_for_y && pattern != null)
            {
                // Same backward-walk setup for y-major lines, keyed on the y direction.
                if (ppos == null)
                    ppos = new PatternPos( 0, 0 );
                pos = advanceDashPattern( pattern, ppos, dashIncYMajor * dy );
                patternIndex = pos.patternIndex;
                patternOffset = pos.patternOffset;
            }

            int errorRate = dx;
            int incrementY = _windowWidth;
            int nc;

            // The minor axis is x here: nc is the column step, with the same pre-subtraction for
            // increasing columns.
            if (reverse_for_x)
            {
                nc = -1;
            }
            else
            {
                nc = 1;
                index--;
                offset_0--;
            }

            for (int ndx = 0; ndx < dy; ndx++)
            {
                if (errorRate >= 0)
                {
                    index += nc;
                    offset_0 += nc;
                    errorRate -= opt2;

                    if (pen != null)
                        pen.shiftMaskColumns( reverse_for_x );
                }

                boolean dodraw = true;
                if (pattern != null && (patternIndex & 0x1) == 1)
                {
                    dodraw = false;
                }

                if (dodraw)
                {
                    if (colorValue != null)
                        lineColor = colorValue.toPixel();

                    if (pen != null)
                    {
                        int numscans = pen.getSize();
                        int starty = 0, endy = numscans - 1;

                        // clip the pen to the window
                        if ((offset_1 + starty - radius) < 0)
                            starty = radius - offset_1;
                        if ((offset_1 + endy - radius) >= _windowHeight)
                            endy = _windowHeight + radius - offset_1 - 1;

                        int startx = 0, endx = numscans - 1;

                        if (offset_0 + startx - radius < 0)
                            startx = radius - offset_0;
                        if (offset_0 + endx - radius >= _windowWidth)
                            endx = _windowWidth + radius - offset_0 - 1;

                        int wi = index + (starty - radius) * _windowWidth + (startx - radius);
                        for( int scan = starty; scan <= endy; scan++ )
                        {
                            int scanWi = wi;
                            for( int scanx = startx; scanx <= endx; scanx++ )
                            {
                                if (pen.isPixelSet( scan, scanx ))
                                {
                                    if (depthValue == null)
                                    {
                                        if (_lineAttribute.getIsDropShadowPrimitive())
                                            _blendLineDropShadowPixel(scanWi, alpha, lineColor);
                                        else
                                        {
                                            if (isAlphaBlend)
                                                _opaquePixel(scanWi, lineColor);
                                            else
                                                _blendLinePixel(scanWi, alpha, lineColor);
                                        }
                                    }
                                    else
                                    {
                                        final int z = depthValue.toPixel();
                                        if (z >= _depthBuffer.getPixel( scanWi ))
                                        {
                                            if (frescoDepth > 0)
                                            {
                                                this.drawnPixels[scanWi] = true;
                                            }
                                            else
                                            {
                                                if (isAlphaBlend)
                                                    _depthBuffer.putPixel( scanWi, z );
                                            }
                                            if (_lineAttribute.getIsDropShadowPrimitive())
                                                _blendLineDropShadowPixel(scanWi, alpha, lineColor);
                                            else
                                            {
                                                if (isAlphaBlend)
                                                    _opaquePixel(scanWi, lineColor);
                                                else
                                                    _blendLinePixel(scanWi, alpha, lineColor);
                                            }
                                        }
                                    }
                                }

                                scanWi++; // next pixel
                            }
                            wi += _windowWidth; // next scan
                        }
                    }
                    else
                    {
                        if (depthValue == null)
                        {
                            if (_lineAttribute.getIsDropShadowPrimitive())
                                _blendLineDropShadowPixel(index, alpha, lineColor);
                            else
                            {
                                if (isAlphaBlend)
                                    _opaquePixel(index, lineColor);
                                else
                                    _blendLinePixel(index, alpha, lineColor);
                            }
                        }
                        else
                        {
                            // Depth test/set then pixel write
                            final int z = depthValue.toPixel();
                            if (z >= _depthBuffer.getPixel( index ))
                            {
                                if (frescoDepth > 0)
                                {
                                    this.drawnPixels[index] = true;
                                }
                                else
                                {
                                    if (isAlphaBlend)
                                        _depthBuffer.putPixel( index, z );
                                }
                                if (_lineAttribute.getIsDropShadowPrimitive())
                                    _blendLineDropShadowPixel(index, alpha, lineColor);
                                else
                                {
                                    if (isAlphaBlend)
                                        _opaquePixel(index, lineColor);
                                    else
                                        _blendLinePixel(index, alpha, lineColor);
                                }
                            }
                        }
                    }
                }

                index += incrementY;
                offset_1++;
                errorRate += opt3;

                if (colorValue != null)
                    colorValue.add( colorIncrement );

                if (depthValue != null)
                {
                    depthValue.addIncrement( depthIncrement );
                }

                if (pos != null)
                {
                    patternOffset -= dashIncYMajor;
                    if (pattern != null && patternOffset < 0)
                    {
                        patternIndex--;
                        if (patternIndex < 0)
                            patternIndex = pattern.length - 1;
                        patternOffset = pattern[patternIndex] + patternOffset;
                    }
                }
                else
                {
                    patternOffset += dashIncYMajor;
                    if (pattern != null && patternOffset > pattern[patternIndex])
                    {
                        patternOffset -= pattern[patternIndex];
                        patternIndex++;
                        if (patternIndex >= pattern.length)
                            patternIndex = 0;
                    }
                }

                // Each major step moves the pen one row, so the mask moves with it.
                if (pen != null)
                    pen.shiftMaskRows( reverse_for_y );
            }
        }

        // A forward walk returns the phase reached at its end. A reversed walk returns the
        // position advanced over the whole segment, so both give the phase at the second end.
        if (pos == null)
            pos = new PatternPos( patternIndex, patternOffset );
        return pos;
    }

    /**
     * Draws a text bitmap mapped onto a screen space quad (used by 3D text).
     */
    private void drawBitmapTriangles(int[] dc, Bitmap bm, float[] transMatrix, int opacity, boolean useColor, boolean dropShadow)
    {
        // Scans the quad from its largest y down to its smallest, tracking a left and a right edge
        // around the four corners. Each covered pixel is mapped back into the bitmap through
        // transMatrix, with a divide by w per pixel. ti and bi become the corners with the largest
        // and smallest y.
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();
        int[] px = bm.getPixels();
        int ti = 0;
        int max = dc[(ti * 3) + 1];
        int bi = 0;
        int min = dc[(ti * 3) + 1];

        for( int i = 1; i < 4; i++ )
        {
            int t = dc[(i * 3) + 1];
            if (t > max)
            {
                ti = i;
                max = t;
            }
            if (t < min)
            {
                bi = i;
                min = t;
            }
        }

        // determine orientation of polygon
        boolean rev = false;
        // ii walks the corners forward from ti and ij walks them backward; ik and il keep the
        // corner each edge started from.
        int ii = (ti + 1) % 4;
        int ij = (ti + 3) % 4;
        int topX = dc[(ti * 3) + 0];
        int x1 = topX, x2 = topX;
        int y1 = dc[(ii * 3) + 1];
        int y2 = dc[(ij * 3) + 1];
        int ik = ti;
        int il = ti;

        // Check for 0 delta
        if (y1 == max)
        {
            // A neighbour sharing the top y starts its edge from that neighbour instead, so the
            // first edge step never divides by zero height.
            x1 = dc[(ii * 3) + 0];
            ik = ii;
            ii = (ii + 1) % 4;
            y1 = dc[(ii * 3) + 1];
        }
        // dx1 and dx2 are the x steps per scanline as y decreases.
        double dx1 = (double) (dc[(ii * 3) + 0] - x1) / (double) (max - y1);

        // Check for 0 delta
        if (y2 == max)
        {
            x2 = dc[(ij * 3) + 0];
            il = ij;
            ij = (ij + 3) % 4;
            y2 = dc[(ij * 3) + 1];
        }
        double dx2 = (double) (dc[(ij * 3) + 0] - x2) / (double) (max - y2);

        // since quads can be concave, check for backwards cases
        if (x2 < x1 || (x2 == x1 && dx2 < dx1))
        {
            // The edges are swapped so that edge 1 is always on the left. rev records the swap,
            // which reverses the direction each edge walks around the corners later.
            double t = dx1;
            dx1 = dx2;
            dx2 = t;
            int u = ii;
            ii = ij;
            ij = u;
            u = ik;
            ik = il;
            il = u;
            u = y1;
            y1 = y2;
            y2 = u;
            int v = x1;
            x1 = x2;
            x2 = v;
            rev = true;
        }

        // Init scanline values
        double a1 = x1, a2 = x2;

        DepthValue depthValue = null;
        DepthIncrement depthIncrement = null;
        DepthIncrement depthIncrementY = null;
        // Depth comes from the plane through the bottom corner, one edge corner and the top
        // corner. If those three are collinear the other edge's corner is tried, and when both
        // fail the quad is not drawn.
        if (_zBuffer)
        {
            depthValue = new DepthValue(dc[(ti * 3) + 2]);

            depthIncrement = new DepthIncrement();
            depthIncrementY = new DepthIncrement();

            int[] triangleOffsets = new int[] { bi, ii, ti };
            if (!computeIncrements(dc, triangleOffsets, null, null, null, null, null, null, null, depthIncrement,
                    depthIncrementY, null, null, false))
            {
                triangleOffsets[1] = ij;
                if (!computeIncrements(dc, triangleOffsets, null, null, null, null, null, null, null, depthIncrement,
                        depthIncrementY, null, null, false))
                {
                    return;
                }
            }
        }

        // zi is the buffer index of column 0 on the current scanline, stepping back one row per
        // scanline.
        int zi = _coordsToIndex(0, max);
        for( int scanline = max; scanline >= min; scanline-- )
        {
            // Rasterize a1 to a2 scanline
            if (scanline >= 0 && scanline < _windowHeight)
            {
                // Edge positions round to the nearest column and are clipped to the window.
                int startx = (int) (a1 + 0.5), endx = (int) (a2 + 0.5);
                if (startx < 0)
                    startx = 0;
                if (endx >= _windowWidth)
                    endx = _windowWidth - 1;

                if (endx >= startx)
                {
                    // Homogeneous bitmap coordinates at the span start; each column step adds the
                    // first row of the matrix.
                    float u = startx * transMatrix[0] + (float) scanline * transMatrix[3] + transMatrix[6];
                    float v = startx * transMatrix[1] + (float) scanline * transMatrix[4] + transMatrix[7];
                    float w = startx * transMatrix[2] + (float) scanline * transMatrix[5] + transMatrix[8];
                    float un = transMatrix[0], vn = transMatrix[1], wn = transMatrix[2];

                    int pi = zi + startx;
                    DepthValue depth = null;
                    if (depthValue != null)
                    {
                        // Each span copies the scanline depth and moves it across from the top
                        // corner's x to startx.
                        depth = new DepthValue(depthValue);
                        depth.addScaledIncrement( depthIncrement, (startx - topX) );
                    }

                    for( int i = startx; i <= endx; i++ )
                    {
                        boolean draw = false;
                        float uu = u / w;
                        float vv = v / w;
                        int tx = (int) (uu + 0.5);
                        int ty = (int) (vv + 0.5);

                        if (tx >= 0 && tx < bmWidth && ty >= 0 && ty < bmHeight)
                        {
                            // For pixelmaps the opacity parameter is overwritten with the texel,
                            // which supplies the colour and the drop-shadow alpha, and the pixel
                            // is drawn where the texel alpha is non-zero. Monochrome bitmaps draw
                            // the given colour where the texel's RGB is non-zero.
                            if (useColor)
                            {
                                // the bitmap pixel replaces the given color
                                opacity = px[((ty * bmWidth) + tx)];
                                if ((opacity & 0xFF000000) != 0)
                                    draw = true;
                            }
                            else if ((px[((ty * bmWidth) + tx)] & 0xFFFFFF) != 0)
                                draw = true;
                        }

                        if (draw)
                        {
                            if (depth == null)
                            {
                                if (dropShadow)
                                    _blendDropShadowPixel( pi, (float) ((opacity >> 24) & 0xFF)/ 255.0f, opacity );
                                else
                                    _opaquePixel( pi, opacity );
                            }
                            else
                            {
                                // Depth test/set then pixel write
                                int z = depth.toPixel();
                                // Depth test. Outside frescos the depth is written; inside, only
                                // drawnPixels is set.
                                if (z >= _depthBuffer.getPixel( pi ))
                                {
                                    if (frescoDepth == 0)
                                        _depthBuffer.putPixel( pi, z );
                                    else
                                        drawnPixels[pi] = true;

                                    if (dropShadow)
                                        _blendDropShadowPixel( pi, (float) ((opacity >> 24) & 0xFF)/ 255.0f, opacity );
                                    else
                                        _opaquePixel( pi, opacity );
                                }
                            }
                        }
                        
                        u += un;
                        v += vn;
                        w += wn;
                        pi++;

                        if (depth != null)
                            depth.addIncrement(depthIncrement);
                    }
                }
            }

            // Move edges
            a1 += dx1;
            a2 += dx2;

            // Adjust left edge?
            if (scanline == y1)
            {
                int lastY = y1;
                int lastX = dc[(ii * 3) + 0];
                a1 = lastX;
                ik = ii;
                if (!rev)
                    ii = (ii + 1) % 4;
                else
                    ii = (ii + 3) % 4;
                y1 = dc[(ii * 3) + 1];

                // Handle case for consecutive 0 deltas
                if (y1 == lastY)
                    dx1 = 0;
                else
                    dx1 = (double) (dc[(ii * 3) + 0] - lastX) / (double) (lastY - y1);
            }
            // Adjust right edge?
            if (scanline == y2)
            {
                int lastY = y2;
                int lastX = dc[(ij * 3) + 0];
                a2 = lastX;
                il = ij;
                if (!rev)
                    ij = (ij + 3) % 4;
                else
                    ij = (ij + 1) % 4;
                y2 = dc[(ij * 3) + 1];

                // Handle case for consecutive 0 deltas
                if (y2 == lastY)
                    dx2 = 0;
                else
                    dx2 = (double) (dc[(ij * 3) + 0] - lastX) / (double) (lastY - y2);
            }

            // Depth steps one scanline in the direction of the walk.
            if (depthValue != null)
                 depthValue.subtractIncrement(depthIncrementY);

            zi -= _windowWidth;
        }
    }

    /**
     * fillTriangleZ
     * Fills a depth-tested opaque triangle with Gouraud shaded colors.
     */
    private void fillTriangleZ(int[] dc, Color[] c)
    {
        // first sort polygon coordinates based on y values
        int[] in = new int[] { 0, 1, 2 };
        // Scanline fill in two sections, y0 to y1 and then y1 to y2, with one edge running from y0
        // to y2 throughout. Depth and colours step in fixed point from computeColorPartials. Every
        // pixel that passes z >= stored depth also writes its depth.
        _reorderTri(dc, in);

        int x0 = dc[3 * in[0] + 0];
        int y0 = dc[3 * in[0] + 1];
        int x1 = dc[3 * in[1] + 0];
        int y1 = dc[3 * in[1] + 1];
        int x2 = dc[3 * in[2] + 0];
        int y2 = dc[3 * in[2] + 1];

        boolean right = false;
        int dinva, dinvb;
        int x, xa, xb, xexa, xexb;

        int dy = y1 - y0;

        // Calculate left right edges and offsets for loop
        if (dy == 0)
        {
            // Flat top: both vertices on y0 start an edge to vertex 2, and y1 moves to y2 so that
            // the second section is empty.
            dy = y2 - y0;
            if (dy == 0)
                return; // degenerate

            dinvb = _coordToFixed(x2 - x1) / dy;
            dinva = _coordToFixed(x2 - x0) / dy;

            xa = _coordToFixed(x0);
            xb = _coordToFixed(x1);

            y1 = y2;
        }
        else
        {
            int altdinva = _coordToFixed(x1 - x0) / dy;
            int altdinvb = _coordToFixed(x2 - x0) / (y2 - y0);

            // Edge slopes are fixed-point x steps per row, and the smaller slope is the left edge.
            // right is set when vertex 1 lies on the left edge, so the left edge is replaced at
            // y1; otherwise the right edge is. Equal slopes mean the vertices are collinear, and
            // nothing is drawn.
            if (altdinva < altdinvb)
            {
                dinva = altdinva;
                dinvb = altdinvb;
                right = true;
            }
            else
            {
                if (altdinva == altdinvb)
                    return; // degenerates into a line
                dinvb = altdinva;
                dinva = altdinvb;
            }

            xa = xb = _coordToFixed(x0);
        }

        // Start half a step down the edges
        xexa = xa + (dinva >> 1);
        xexb = xb + (dinvb >> 1);

        // Edges are sampled at row centres. The first pixel is the rounded left edge, and offsetx
        // is its distance from vertex 0 in columns.
        x = _roundFixedToCoord(xexa);

        int pixelindex = _coordsToIndex(x, y0);
        final int delta = _windowWidth;

        int offsetx = x - x0;

        // calculate color increments
        Partials p = computeColorPartials(dc, in, c);
        if (p == null)
            return;
        // Depth and colours start at the centre of the first pixel: half a row down and offsetx +
        // 0.5 columns across from vertex 0.
        long z = _depthToFixed(dc[3 * in[0] + 2]) + ((p._dzdy >> 1) + offsetx * p._dzdx + (p._dzdx >> 1))
                + _computeZFudge(p._dzdx, p._dzdy);

        // rgb, rgb_left and rgb_right carry red, green and blue in 8.12 fixed point, each byte at
        // bits 12-19.
        int integer = c[in[0]].getRGB();
        int rgb = 0xFF000 & (integer >> 4);
        int rgb_left = 0xFF000 & (integer << 4);
        int rgb_right = 0xFF000 & (integer << 12);

        int dincy = (p._drdy >> 1);
        int erb_startx = dincy + offsetx * p._drdx + (p._drdx >> 1);

        rgb = rgb + erb_startx;

        dincy = (p._dgdy >> 1);
        erb_startx = dincy + offsetx * p._dgdx + (p._dgdx >> 1);

        rgb_left = rgb_left + erb_startx;

        dincy = (p._dbdy >> 1);
        erb_startx = dincy + offsetx * p._dbdx + (p._dbdx >> 1);

        rgb_right = rgb_right + erb_startx;

        // process two sections of polygon
        for( int section = 0; section < 2; section++ )
        {
            for( int scanline = 0; scanline < dy; scanline++ )
            {
                x = _roundFixedToCoord(xexa);
                int ep = _roundFixedToCoord(xexb);

                // rasterize line
                for( ; x < ep; x++ )
                {
                    // Depth is 24.8 fixed point, rounded to an integer for the test.
                    int z1 = (int) ((z + 128) >> 8);

                    if (z1 >= _depthBuffer.getPixel( pixelindex ))
                    {
                        _depthBuffer.putPixel( pixelindex, z1 );
                        // Repacks the three 8.12 channels into opaque ARGB.
                        erb_startx = 0xFF000000 | ((rgb << 4) & 0xFF0000) | (rgb_left >> 4 & 0xFF00)
                                | (rgb_right >> 12 & 0xFF);
                        _opaquePixel(pixelindex, erb_startx);
                    }

                    // Update pixel to next
                    pixelindex++;
                    z += p._dzdx;
                    rgb += p._drdx;
                    rgb_left += p._dgdx;
                    rgb_right += p._dbdx;
                }

                // Adjust edge and pixel values
                xexa += dinva;
                // len is the old right end minus the new left start, so index moves from the end
                // of this span to the start of the next. A span from 10 to 15 followed by a left
                // start of 11 gives len 4 and a step of _windowWidth - 4.
                int len = _roundFixedToCoord(xexb) - _roundFixedToCoord(xexa);
                pixelindex += delta - len;
                xexb += dinvb;

                // Adjust depth then color for left most point going down
                z += p._dzdy - len * p._dzdx;
                rgb += p._drdy - len * p._drdx;
                rgb_left += p._dgdy - len * p._dgdx;
                rgb_right += p._dbdy - len * p._dbdx;
            }

            // Second section
            dy = y2 - y1;
            // A zero-height lower part ends the fill.
            if (dy == 0)
                break;

            // When vertex 1 is on the left edge, the left edge restarts from it, and depth, colour
            // and index restart from vertex 1's values. Otherwise only the right edge is replaced,
            // and the left-side values carry on.
            if (right)
            {
                // Calculate new left hand edge
                dinva = _coordToFixed(x2 - x1) / dy;
                xexa = _coordToFixed(x1) + (dinva >> 1);

                x = _roundFixedToCoord(xexa);
                offsetx = x - x1;
                pixelindex = _coordsToIndex(x, y1);

                // Calculate new z offsets 
                z = _depthToFixed(dc[(3 * in[1]) + 2]) + ((p._dzdy >> 1) + offsetx * p._dzdx + (p._dzdx >> 1))
                        + _computeZFudge(p._dzdx, p._dzdy);

                // Change color for new offset
                int startRGB = c[in[1]].getRGB();
                rgb = 0xFF000 & (startRGB >> 4);
                rgb_left = 0xFF000 & (startRGB << 4);
                rgb_right = 0xFF000 & (startRGB << 12);

                rgb = rgb + ((p._drdy >> 1) + offsetx * p._drdx + (p._drdx >> 1));
                rgb_left = rgb_left + ((p._dgdy >> 1) + offsetx * p._dgdx + (p._dgdx >> 1));
                rgb_right = rgb_right + ((p._dbdy >> 1) + offsetx * p._dbdx + (p._dbdx >> 1));
            }
            else
            {
                // Calculate new right hand edge
                dinvb = _coordToFixed(x2 - x1) / dy;
                xexb = _coordToFixed(x1) + (dinvb >> 1);
            }
        }
    }

    //
    // Fills an opaque triangle with a flat or Gouraud shaded color, applying the stipple mask.
    //
    private void fillTriangleFlat(int[] dc, Color[] color)
    {
        // first sort polygon coordinates based on y values
        int[] c = new int[] { 0, 1, 2 };
        // Same two-section scan as fillTriangleZ, using the DepthValue and ColorValue helpers,
        // with an optional depth buffer, fresco recording and the stipple mask. One colour is
        // drawn flat; three colours are interpolated.
        _reorderTri(dc, c);

        int x0 = dc[3 * c[0] + 0];
        int y0 = dc[3 * c[0] + 1];
        int x1 = dc[3 * c[1] + 0];
        int y1 = dc[3 * c[1] + 1];
        int x2 = dc[3 * c[2] + 0];
        int y2 = dc[3 * c[2] + 1];

        int dinva = 0, dinvb = 0;
        int x, xa = 0, xb = 0, xexa, xexb;
        boolean right = false;

        int dy = y1 - y0;

        // Calculate left right edges and offsets for loop
        if (dy == 0)
        {
            dy = y2 - y0;
            if (dy == 0)
                return; // degenerate

            dinvb = _coordToFixed(x2 - x1) / dy;
            dinva = _coordToFixed(x2 - x0) / dy;

            xa = _coordToFixed(x0);
            xb = _coordToFixed(x1);

            y1 = y2;
        }
        else
        {
            int altdinva = _coordToFixed(x1 - x0) / dy;
            int altdinvb = _coordToFixed(x2 - x0) / (y2 - y0);

            if (altdinva < altdinvb)
            {
                dinva = altdinva;
                dinvb = altdinvb;
                right = true;
            }
            else if (altdinva == altdinvb)
            { // degenerates into a line
                return;
            }
            else
            {
                dinvb = altdinva;
                dinva = altdinvb;
            }

            xa = xb = _coordToFixed(x0);
        }

        // Start half a step down the edges
        xexa = xa + (dinva >> 1);
        xexb = xb + (dinvb >> 1);

        x = _roundFixedToCoord(xexa);

        int pixelindex = _coordsToIndex(x, y0);
        final int delta = _windowWidth;

        int offsetx = x - x0;

        int currY = y0;
        Color knownColor = color[0];
        // With three colours, the start colour belongs to the first sorted vertex.
        if (color.length == 3)
            knownColor = color[c[0]];

        // Set up z buffer indexers
        DepthValue z = null;
        DepthIncrement depthIncrementX = null;
        DepthIncrement depthIncrementY = null;
        if (_zBuffer)
        {
            z = new DepthValue(dc[3 * c[0] + 2]);
            depthIncrementX = new DepthIncrement();
            depthIncrementY = new DepthIncrement();
        }

        // calculate R/G/B increments
        ColorValue knownColorValue = null;
        ColorIncrement x0pcolor = null;
        ColorIncrement y0pcolor = null;

        if (color.length == 3)
        {
            knownColorValue = new ColorValue(knownColor);
            x0pcolor = new ColorIncrement();
            y0pcolor = new ColorIncrement();
        }

        // A degenerate triangle draws nothing.
        if (!computeIncrements(dc, c, color, null, null, x0pcolor, y0pcolor, null, null, depthIncrementX, depthIncrementY,
                null, null, false))
            return;

        // Update depth
        if (z != null)
        {
            z.addScaledIncrement( depthIncrementY, 0.5f );
            z.addScaledIncrement( depthIncrementX, 0.5f + offsetx );
        }

        // Update color
        if (knownColorValue != null)
        {
            knownColorValue.addTimes( y0pcolor, 0.5f );
            knownColorValue.addTimes( x0pcolor, 0.5f + offsetx );
        }

        int lineColor = 0;
        if (knownColorValue == null)
            lineColor = knownColor.getRGB();

        for( int section = 0; section < 2; section++ )
        {
            for( int scanline = 0; scanline < dy; scanline++ )
            {
                // convert to viewport coordinates
                int normy = (scanline + currY) / _supersample;

                boolean tmps[] = null;
                if (stippleMask != null)
                {
                    // The stipple row comes from the viewport row, counted back from row 31 of the
                    // pattern. At level 2, sample row 70 is viewport row 35 and reads mask row 31
                    // - 3 = 28, so each stipple bit covers a _supersample square of samples.
                    tmps = stippleMask[31 - normy % 32];
                }

                x = _roundFixedToCoord(xexa);
                int ep = _roundFixedToCoord(xexb);

                // rasterize line
                for( ; x < ep; x++ )
                {
                    // The column index also comes from the viewport column, and it is mirrored for
                    // right-to-left viewports.
                    int x_Index = (x / _supersample) % 32;
                    if (_currViewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
                    {
                        // stipple pattern is mirrored with a reversed origin
                        x_Index = 31 - x_Index; 
                    }
                    
                    if (tmps == null || tmps[x_Index])
                    {
                        int oc = lineColor;
                        if (knownColorValue != null)
                            oc = knownColorValue.toPixel();

                        if (z == null)
                            _opaquePixel(pixelindex, oc);
                        else
                        {
                            // Depth test/set then pixel write
                            final int zi = z.toPixel();
                            // Depth test, then a depth write outside frescos or a drawnPixels flag
                            // inside.
                            if (zi >= _depthBuffer.getPixel( pixelindex ))
                            {
                                if (frescoDepth == 0)
                                    _depthBuffer.putPixel( pixelindex, zi );
                                else
                                    this.drawnPixels[pixelindex] = true;

                                _opaquePixel(pixelindex, oc);
                            }
                        }
                    }

                    pixelindex++;

                    // update color
                    if (knownColorValue != null)
                        knownColorValue.add( x0pcolor );

                    // update depth
                    if (z != null)
                        z.addIncrement(depthIncrementX);
                }
                // Adjust edge and pixel values
                xexa += dinva;
                int len = _roundFixedToCoord(xexb) - _roundFixedToCoord(xexa);
                pixelindex += delta - len;
                xexb += dinvb;

                // update increments
                if (knownColorValue != null)
                {
                    knownColorValue.add( y0pcolor );
                    // After each row, colour and depth move one row down and back len columns,
                    // matching the index step.
                    knownColorValue.addTimes( x0pcolor, -len );
                }

                if (z != null)
                {
                    z.addIncrement(depthIncrementY);
                    z.addScaledIncrement( depthIncrementX, -len );
                }
            }

            // second section
            dy = y2 - y1;
            if (dy == 0)
                break;
            currY = y1;

            // Restart from vertex 1 when it is on the left edge.
            if (right)
            {
                // Calculate new left hand edge
                dinva = _coordToFixed(x2 - x1) / dy;
                xexa = _coordToFixed(x1) + (dinva >> 1);

                x = _roundFixedToCoord(xexa);
                offsetx = x - x1;
                pixelindex = _coordsToIndex(x, y1);
                
                // update depth
                if (z != null)
                {
                    z.setFromFloat( dc[(3 * c[1]) + 2] );
                    z.addScaledIncrement( depthIncrementY, 0.5f );
                    z.addScaledIncrement( depthIncrementX, offsetx + 0.5f );
                }

                // set color to new offsets
                if (knownColorValue != null)
                {
                    knownColorValue.set( color[c[1]] );
                    knownColorValue.addTimes( y0pcolor, 0.5f );
                    knownColorValue.addTimes( x0pcolor, offsetx + 0.5f );
                }
            }
            else
            {
                // Calculate new right hand edge
                dinvb = _coordToFixed(x2 - x1) / dy;
                xexb = _coordToFixed(x1) + (dinvb >> 1);
            }

        }
    }

    /**
     * Fills a textured triangle. Texture coordinates are interpolated in homogeneous form and
     * divided per pixel by UVValue.sampleIndex. The texel is multiplied by the diffuse colour, the
     * specular colour is added, and the result is written opaque or blended by texel alpha times
     * opacity. Zero or negative opacity draws nothing.
     */
    private void fillTriangleTextured(int[] dc, Color[] color1, Color[] color2, PointFloat3[] tic, double opacity)
    {
        float fopacity = (float) opacity;
        if (fopacity <= 0)
            return;
        if (fopacity > 1)
            fopacity = 1;

        // first sort polygon coordinates based on y values
        int[] c = new int[] { 0, 1, 2 };
        _reorderTri(dc, c);

        int x0 = dc[3 * c[0] + 0];
        int y0 = dc[3 * c[0] + 1];
        int x1 = dc[3 * c[1] + 0];
        int y1 = dc[3 * c[1] + 1];
        int x2 = dc[3 * c[2] + 0];
        int y2 = dc[3 * c[2] + 1];

        int dinva = 0, dinvb = 0;
        int x, xa = 0, xb = 0, xexa, xexb;
        boolean right = false;

        int dy = y1 - y0;

        // Calculate left right edges and offsets for loop
        if (dy == 0)
        {
            dy = y2 - y0;
            if (dy == 0)
                return; // degenerate

            dinvb = _coordToFixed(x2 - x1) / dy;
            dinva = _coordToFixed(x2 - x0) / dy;

            xa = _coordToFixed(x0);
            xb = _coordToFixed(x1);
            y1 = y2;
        }
        else
        {
            int altdinva = _coordToFixed(x1 - x0) / dy;
            int altdinvb = _coordToFixed(x2 - x0) / (y2 - y0);

            if (altdinva < altdinvb)
            {
                dinva = altdinva;
                dinvb = altdinvb;
                right = true;
            }
            else if (altdinva == altdinvb)
            { // degenerates into a line
                return;
            }
            else
            {
                dinvb = altdinva;
                dinva = altdinvb;
            }

            xa = xb = _coordToFixed(x0);
        }

        // Start half a step down the edges
        xexa = xa + (dinva >> 1);
        xexb = xb + (dinvb >> 1);

        x = _roundFixedToCoord(xexa);

        int pixelindex = _coordsToIndex(x, y0);
        final int delta = _windowWidth;

        int offsetx = x - x0;

        int currY = y0;

        // Set up z buffer indexers
        DepthValue z = null;
        DepthIncrement depthIncrementX = null;
        DepthIncrement depthIncrementY = null;
        if (_zBuffer)
        {
            z = new DepthValue(dc[3 * c[0] + 2]);

            depthIncrementX = new DepthIncrement();
            depthIncrementY = new DepthIncrement();
        }

        // calculate RGB increments
        ColorValue color1Value = null;
        ColorIncrement color1X = null;
        ColorIncrement color1Y = null;
        // One colour stays constant across the triangle and three are interpolated; any other
        // length is treated as no colour.
        if (color1 != null)
        {
            if (color1.length == 3)
            {
                color1Value = new ColorValue(color1[c[0]]);
                color1X = new ColorIncrement();
                color1Y = new ColorIncrement();
            }
            else if (color1.length == 1)
            {
                color1Value = new ColorValue(color1[0]);
            }
        }

        ColorValue color2Value = null;
        ColorIncrement color2X = null;
        ColorIncrement color2Y = null;

        if (color2 != null)
        {
            if (color2.length == 3)
            {
                color2Value = new ColorValue(color2[c[0]]);
                color2X = new ColorIncrement();
                color2Y = new ColorIncrement();
            }
            else if (color2.length == 1)
            {
                color2Value = new ColorValue(color2[0]);
            }
        }

        UVValue tValue = null;
        UVIncrement tIncrementX = null;
        UVIncrement tIncrementY = null;
        if (tic != null)
        {
            tValue = new UVValue(tic[c[0]]);
            tIncrementX = new UVIncrement();
            tIncrementY = new UVIncrement();
        }

        if (!computeIncrements(dc, c, color1, color2, tic, color1X, color1Y, color2X, color2Y, depthIncrementX, depthIncrementY,
                tIncrementX, tIncrementY, false))
            return;

        // Update depth
        if (z != null)
        {
            // The start depth also takes _computeZFudge's result, as in fillTriangleZ.
            z._z += _computeZFudge(depthIncrementX._dz, depthIncrementY._dz);
            z.addScaledIncrement( depthIncrementY, 0.5f );
            z.addScaledIncrement( depthIncrementX, 0.5f + offsetx );
        }

        // Update color
        if (color1X != null)
        {
            color1Value.addTimes( color1Y, 0.5f );
            color1Value.addTimes( color1X, 0.5f + offsetx );
        }

        // Update color2
        if (color2X != null)
        {
            color2Value.addTimes( color2Y, 0.5f );
            color2Value.addTimes( color2X, 0.5f + offsetx );
        }

        // Update UV
        if (tValue != null)
        {
            tValue.addScaledIncrement( tIncrementY, 0.5f );
            tValue.addScaledIncrement( tIncrementX, 0.5f + offsetx );
        }

        for( int section = 0; section < 2; section++ )
        {
            for( int scanline = 0; scanline < dy; scanline++ )
            {
                // convert to viewport coordinates
                int normy = (scanline + currY) / _supersample;

                boolean tmps[] = null;
                if (stippleMask != null)
                {
                    tmps = stippleMask[31 - normy % 32];
                }

                x = _roundFixedToCoord(xexa);
                int ep = _roundFixedToCoord(xexb);

                for( ; x < ep; x++ )
                {
                    int x_normal_index = (x / _supersample) % 32;

                    if (tmps == null || tmps[x_normal_index])
                    {
                        SurfaceAttribute.TextureMap texture = _surfaceAttribute.getTexture();
                        // Texel lookup: the wrapped u/w and v/w pick an entry of texture._pixels.
                        long offset = tValue.sampleIndex( texture );
                        int col = texture._pixels[(int) offset];
                        int a = 0xFF;
                        if (color1Value != null || color2Value != null)
                        {
                            a = (col & 0xFF000000) >>> 24;
                            int r = (col & 0xFF0000) >>> 16;
                            int g = (col & 0xFF00) >>> 8;
                            int b = col & 0xFF;

                            // modulate the texel by the diffuse color
                            if (color1Value != null)
                            {
                                int temp = color1Value.toPixel();
                                // The diffuse product is divided by 256 through the shift, so a
                                // white texel times white gives 254.
                                r = (r * ((temp & 0xFF0000) >>> 16)) >> 8;
                                g = (g * ((temp & 0xFF00) >>> 8)) >> 8;
                                b = (b * (temp & 0xFF)) >> 8;
                            }

                            // add the specular color
                            if (color2Value != null)
                            {
                                int temp = color2Value.toPixel();
                                r += (temp & 0xFF0000) >>> 16;
                                g += (temp & 0xFF00) >>> 8;
                                b += temp & 0xFF;

                                // Specular is added, and each channel saturates at 255.
                                if (r > 0xFF)
                                    r = 0xFF;
                                if (g > 0xFF)
                                    g = 0xFF;
                                if (b > 0xFF)
                                    b = 0xFF;
                            }

                            col = a << 24 | r << 16 | g << 8 | b;
                        }

                        // blendAlpha scales the texel alpha by opacity. Texel alpha 255 at opacity
                        // 0.5 gives 255 * 127 / 255 = 127, which blends; only 255 writes opaque.
                        int blendAlpha = a * (int) (fopacity * 255.0) / 255; // 0-255

                        if (z == null)
                        {
                            if (blendAlpha < 0xFF)
                                _blendNonShadowPixels(pixelindex, blendAlpha, col);
                            else
                                _opaquePixel( pixelindex, col );
                        }
                        else
                        {
                            // Depth test/set then pixel write
                            final int zi = z.toPixel();
                            if (zi >= _depthBuffer.getPixel( pixelindex ))
                            {
                                if (frescoDepth == 0)
                                    _depthBuffer.putPixel( pixelindex, zi );
                                else
                                    this.drawnPixels[pixelindex] = true;
                                if (blendAlpha < 0xFF)
                                    _blendNonShadowPixels(pixelindex, blendAlpha, col);
                                else
                                    _opaquePixel( pixelindex, col );
                            }
                        }
                    }

                    pixelindex++;

                    // update colors for next increment
                    if (color1X != null)
                    {
                        color1Value.add( color1X );
                    }

                    if (color2X != null)
                    {
                        color2Value.add( color2X );
                    }

                    // update depth
                    if (z != null)
                    {
                        z.addIncrement(depthIncrementX);
                    }

                    // update UV coords
                    if (tValue != null)
                    {
                        tValue.addIncrement(tIncrementX);
                    }
                }

                // Adjust edge and pixel values
                xexa += dinva;
                int len = _roundFixedToCoord(xexb) - _roundFixedToCoord(xexa);
                // Same row step as fillTriangleZ: the index and every interpolant move from this
                // span's end to the next span's start.
                pixelindex += delta - len;
                xexb += dinvb;

                // update color offsets
                if (color1X != null)
                {
                    color1Value.add( color1Y );
                    color1Value.addTimes( color1X, -len );
                }

                if (color2X != null)
                {
                    color2Value.add( color2Y );
                    color2Value.addTimes( color2X, -len );
                }

                if (z != null)
                {
                    z.addIncrement(depthIncrementY);
                    z.addScaledIncrement( depthIncrementX, -len );
                }

                // update texture offsets
                if (tValue != null)
                {
                    tValue.addIncrement(tIncrementY);
                    tValue.addScaledIncrement( tIncrementX, -len );
                }
            }
            // second section
            dy = y2 - y1;
            if (dy == 0)
                break;
            currY = y1;

            // Restart all interpolants from vertex 1 when it is on the left edge.
            if (right)
            {
                // Calculate new left hand edge
                dinva = _coordToFixed(x2 - x1) / dy;
                xexa = _coordToFixed(x1) + (dinva >> 1);

                x = _roundFixedToCoord(xexa);
                offsetx = x - x1;
                pixelindex = _coordsToIndex(x, y1);

                // Update depth for new point
                if (z != null)
                {
                    z.setFromFloat( dc[(3 * c[1]) + 2] );
                    z.addScaledIncrement( depthIncrementY, 0.5f );
                    z.addScaledIncrement( depthIncrementX, offsetx + 0.5f );
                }

                // update color for new point
                if (color1X != null)
                {
                    color1Value.set( color1[c[1]] );
                    color1Value.addTimes( color1Y, 0.5f );
                    color1Value.addTimes( color1X, offsetx + 0.5f );
                }

                // update color2 for new point
                if (color2X != null)
                {
                    color2Value.set( color2[c[1]] );
                    color2Value.addTimes( color2Y, 0.5f );
                    color2Value.addTimes( color2X, offsetx + 0.5f );
                }

                // Update UV for new point
                if (tValue != null)
                {
                    tValue.set( tic[c[1]] );
                    tValue.addScaledIncrement( tIncrementY, 0.5f );
                    tValue.addScaledIncrement( tIncrementX, offsetx + 0.5f );
                }
            }
            else
            {
                // Calculate new right hand edge
                dinvb = _coordToFixed(x2 - x1) / dy;
                xexb = _coordToFixed(x1) + (dinvb >> 1);
            }

        }
    }

    /**
     * Fills a translucent triangle. Depth is tested but never written, so surfaces behind it that
     * are drawn later still show. pixbufHasAlpha, the caller's isOpaque, chooses the blend weight:
     * opacity alone, or opacity times the colour's alpha.
     */
    private void fillTriangleBlended(int[] dc, Color[] color, double opacity, boolean pixbufHasAlpha)
    {
        float fopacity = (float) opacity;
        if (fopacity <= 0)
            return;
        if (fopacity > 1)
            fopacity = 1;

        // first sort polygon coordinates based on y values
        int[] c = new int[] { 0, 1, 2 };
        _reorderTri(dc, c);

        int x0 = dc[3 * c[0] + 0];
        int y0 = dc[3 * c[0] + 1];
        int x1 = dc[3 * c[1] + 0];
        int y1 = dc[3 * c[1] + 1];
        int x2 = dc[3 * c[2] + 0];
        int y2 = dc[3 * c[2] + 1];

        int dinva = 0, dinvb = 0;
        int x, xa = 0, xb = 0, xexa, xexb;
        boolean right = false;

        int dy = y1 - y0;

        // Calculate left right edges and offsets for loop
        if (dy == 0)
        {
            dy = y2 - y0;
            if (dy == 0)
                return; // degenerate

            dinvb = _coordToFixed(x2 - x1) / dy;
            dinva = _coordToFixed(x2 - x0) / dy;

            xa = _coordToFixed(x0);
            xb = _coordToFixed(x1);
            y1 = y2;
        }
        else
        {
            int altdinva = _coordToFixed(x1 - x0) / dy;
            int altdinvb = _coordToFixed(x2 - x0) / (y2 - y0);

            if (altdinva < altdinvb)
            {
                dinva = altdinva;
                dinvb = altdinvb;
                right = true;
            }
            else if (altdinva == altdinvb)
            { // degenerates into a line
                return;
            }
            else
            {
                dinvb = altdinva;
                dinva = altdinvb;
            }

            xa = xb = _coordToFixed(x0);
        }

        // Start half a step down the edges
        xexa = xa + (dinva >> 1);
        xexb = xb + (dinvb >> 1);

        x = _roundFixedToCoord(xexa);

        int pixelindex = _coordsToIndex(x, y0);
        final int delta = _windowWidth;

        int offsetx = x - x0;

        Color knownColor = color[0];
        if (color.length == 3)
            knownColor = color[c[0]];

        // Set up z buffer indexers
        DepthValue z = null;
        DepthIncrement depthIncrementX = null;
        DepthIncrement depthIncrementY = null;
        if (_zBuffer)
        {
            z = new DepthValue(dc[3 * c[0] + 2]);

            depthIncrementX = new DepthIncrement();
            depthIncrementY = new DepthIncrement();
        }

        // calculate RGB increments
        ColorValue knownColorValue = null;
        ColorIncrement x0pcolor = null;
        ColorIncrement y0pcolor = null;

        if (color.length == 3)
        {
            knownColorValue = new ColorValue(knownColor);
            x0pcolor = new ColorIncrement();
            y0pcolor = new ColorIncrement();
        }

        // pixbufHasAlpha false also makes computeIncrements produce an alpha gradient, which is
        // read per pixel through toAlpha.
        if (!computeIncrements(dc, c, color, null, null, x0pcolor, y0pcolor, null, null, depthIncrementX, depthIncrementY,
                null, null, pixbufHasAlpha))
            return;

        // Update depth
        if (z != null)
        {
            z.addScaledIncrement( depthIncrementY, 0.5f );
            z.addScaledIncrement( depthIncrementX, offsetx + 0.5f );
        }

        // Update color
        if (knownColorValue != null)
        {
            knownColorValue.addTimes( y0pcolor, 0.5f );
            knownColorValue.addTimes( x0pcolor, offsetx + 0.5f );
        }

        int lineColor = 0;
        if (knownColorValue == null)
            lineColor = knownColor.getRGB();

        for( int section = 0; section < 2; section++ )
        {
            for( int scanline = 0; scanline < dy; scanline++ )
            {
                x = _roundFixedToCoord(xexa);
                int ep = _roundFixedToCoord(xexb);

                // rasterize line
                for( ; x < ep; x++ )
                {
                    int oc = lineColor;
                    if (knownColorValue != null)
                        oc = knownColorValue.toPixel();

                    // Depth test only; blended pixels do not write depth
                    boolean doDraw = true;
                    if (z != null && z.toPixel() < _depthBuffer.getPixel( pixelindex ))
                        doDraw = false;

                    if (doDraw)
                    {
                        // Drop-shadow surfaces use their own blend with the plain opacity.
                        if (_surfaceAttribute.getIsDropShadowPrimitive())
                            _blendDropShadowPixel(pixelindex, fopacity, oc);
                        else if (pixbufHasAlpha)
                            _blendNonShadowPixels(pixelindex, fopacity, oc);
                        else
                        {
                            // Opacity 0.5 and colour alpha 128 give 127 * 128 / 255 = 63.
                            int colorAlpha = knownColorValue != null ? knownColorValue.toAlpha() : knownColor.getAlpha();
                            _blendNonShadowPixels(pixelindex, (int) (fopacity * 255.0) * colorAlpha / 255, oc);
                        }
                    }

                    pixelindex++;

                    // update color
                    if (knownColorValue != null)
                        knownColorValue.add( x0pcolor );

                    if (z != null)
                    {
                        // update depth
                        z.addIncrement(depthIncrementX);
                    }
                }
                // update pixel index
                xexa += dinva;
                int len = _roundFixedToCoord(xexb) - _roundFixedToCoord(xexa);
                pixelindex += delta - len;
                xexb += dinvb;

                // update increments
                if (knownColorValue != null)
                {
                    knownColorValue.add( y0pcolor );
                    knownColorValue.addTimes( x0pcolor, -len );
                }

                if (z != null)
                {
                    z.addIncrement(depthIncrementY);
                    z.addScaledIncrement( depthIncrementX, -len );
                }
            }

            // second section
            dy = y2 - y1;
            if (dy == 0)
                break;

            if (right)
            {
                // Calculate new left hand edge
                dinva = _coordToFixed(x2 - x1) / dy;
                xexa = _coordToFixed(x1) + (dinva >> 1);

                x = _roundFixedToCoord(xexa);
                offsetx = x - x1;
                pixelindex = _coordsToIndex(x, y1);

                // update depth
                if (z != null)
                {
                    z.setFromFloat( dc[(3 * c[1]) + 2] );
                    z.addScaledIncrement( depthIncrementY, 0.5f );
                    z.addScaledIncrement( depthIncrementX, offsetx + 0.5f );
                }

                // set color to new offsets
                if (knownColorValue != null)
                {
                    knownColorValue.set( color[c[1]] );
                    knownColorValue.addTimes( y0pcolor, 0.5f );
                    knownColorValue.addTimes( x0pcolor, offsetx + 0.5f );
                }
            }
            else
            {
                // Calculate new right hand edge
                dinvb = _coordToFixed(x2 - x1) / dy;
                xexb = _coordToFixed(x1) + (dinvb >> 1);
            }

        }
    }

    private void pushBitmap(Bitmap bitmap)
    {
        // Kept until releaseBitmaps.
        bitmapStack.push(bitmap);
    }
    
    public void releaseBitmaps()
    {
        // Disposes every bitmap that paint3DText kept and leaves the stack empty.
        while( !bitmapStack.empty() )
            bitmapStack.pop().dispose();
    }
    
    public IPixelBuffer getOutputPixelBuffer()
    {
        // The inherited buffer without supersampling, otherwise supersampleBuffer, which
        // finishScene fills for screen output.
        return _supersample == 1 ? _pixelBuffer : supersampleBuffer;
    }

    //
    // Depth value in 24.8 fixed point.
    //
    private static class DepthValue
    {
        /**
         * Depth times 256.
         */
        public long _z;

        public DepthValue(float z)
        {
            // Rounds to nearest for non-negative depths: 3.3 gives 845.
            _z = (long) (z * 256f + 0.5f);
        }

        public DepthValue(DepthValue z)
        {
            _z = z._z;
        }

        private final void setFromFloat(float k)
        {
            _z = (long) (k * 256f + 0.5f);
        }

        private final void addIncrement(DepthIncrement inc)
        {
            _z += (long) inc._dz;
        }

        private final void subtractIncrement(DepthIncrement inc)
        {
            _z -= (long) inc._dz;
        }

        private final void addScaledIncrement(DepthIncrement inc, float size)
        {
            // Scaled steps such as half pixels, span offsets and negative lengths go through float
            // and truncate toward zero.
            _z = (long) (_z + inc._dz * size);
        }

        private final int toPixel()
        {
            // Rounds back to an integer: 845 gives (845+128)>>8 = 3.
            return (int) ((_z + 128) >> 8);
        }

    }

    //
    // Homogeneous texture coordinates in 5.27 fixed point.
    //
    private static class UVValue
    {
        public long _u;
        public long _v;
        public long _w;

        public UVValue(PointFloat3 uv)
        {
            // 1.0 is stored as 134217727, one less than 2^27.
            _u = (long) (uv.getX() * 134217727f + 0.5f);
            _v = (long) (uv.getY() * 134217727f + 0.5f);
            _w = (long) (uv.getZ() * 134217727f + 0.5f);
        }

        public void set(PointFloat3 uv)
        {
            _u = (long) (uv.getX() * 134217727f + 0.5f);
            _v = (long) (uv.getY() * 134217727f + 0.5f);
            _w = (long) (uv.getZ() * 134217727f + 0.5f);
        }

        private void addIncrement(UVIncrement inc)
        {
            _u += inc._du;
            _v += inc._dv;
            _w += inc._dw;
        }

        private void addScaledIncrement(UVIncrement inc, float size)
        {
            _u = (long) (_u + inc._du * size);
            _v = (long) (_v + inc._dv * size);
            _w = (long) (_w + inc._dw * size);
        }

        private long sampleIndex(SurfaceAttribute.TextureMap texture)
        {
            // For positive w, u and v are divided by w keeping 27 fraction bits, since (u << 19) /
            // (w >> 8) is (u/w) * 2^27. Masking to 27 bits keeps only the fraction, so coordinates
            // repeat: u/w = 1.25 on a 64-wide texture gives column 16, and -0.25 wraps to 0.75,
            // column 48.
            if (_w > 0)
            {
                // perspective divide, keeping 27 fractional bits
                long a = (_u << 19) / (_w >> 8);
                long b = (_v << 19) / (_w >> 8);

                // wrap to [0, 1) and scale to the texture size
                long x = ((a & 0x7FFFFFF) * texture._width) >> 27;
                long y = ((b & 0x7FFFFFF) * texture._height) >> 27;

                return y * texture._width + x;
            }
            else
            {
                // Non-positive w combines the stored u and v values directly into the index.
                return _v * texture._width + _u;
            }
        }
    }

    private static class UVIncrement
    {
        /**
         * Per-pixel steps of u, v and w in the same 27-fraction-bit scale as UVValue, set from
         * computeIncrements' float gradients.
         */
        public long _du = 0, _dv = 0, _dw = 0;

        public UVIncrement()
        {
        }

        private void setValues(float du, float dv, float dw)
        {
            _du = (long) (du * 134217727f + 0.5f);
            _dv = (long) (dv * 134217727f + 0.5f);
            _dw = (long) (dw * 134217727f + 0.5f);
        }
    }

    /**
     * Dash phase: index into the pattern array, where even entries are drawn and odd ones skipped,
     * and the distance already covered within that entry.
     */
    private static class PatternPos
    {
        public int patternIndex;
        public double patternOffset;

        public PatternPos(int ind, double off)
        {
            super();
            this.patternIndex = ind;
            this.patternOffset = off;
        }
    }
}

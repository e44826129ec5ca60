package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.util.Common;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * The <code>Bitmap</code> class represents a two-dimensional image of pixels.
 */
public class Bitmap
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    private int width;
    private int height;
    private boolean monochrome;
    private Image image;
    private Graphics2D graphics;
    private PixelGrabber pixelGrabber = null;
    private int rotatedWidth;
    private int rotatedHeight;
    private double tanHalfAngle;
    private double sinAngle;
    private boolean quarterTurnNeg;
    private boolean quarterTurnPos;
    private int offsetX;
    private int offsetY;
    private int[] pixels;

    /**
     * The <code>Bitmap</code> constructor
     * @param width The <code>int</code> width of bitmap
     * @param height The <code>int</code> height of bitmap
     * @param monochrome The <code>boolean</code> if bitmap is monochrome or not
     */
    public Bitmap(int width, int height, boolean monochrome)
    {
        this.width = width;
        this.height = height;
        this.monochrome = monochrome;
        // There is no alpha channel. The four-argument constructor with hasAlpha gives an ARGB
        // buffer.
        allocateBuffer(BufferedImage.TYPE_INT_BGR);
    }

    /**
     * The <code>Bitmap</code> constructor
     * @param width The <code>int</code> width of bitmap
     * @param height The <code>int</code> height of bitmap
     * @param monochrome The <code>boolean</code> if bitmap is monochrome or not
     * @param hasAlpha The <code>boolean</code> if bitmap has alpha
     */
    public Bitmap(int width, int height, boolean monochrome, boolean hasAlpha)
    {
        this.width = width;
        this.height = height;
        this.monochrome = monochrome;
        allocateBuffer(hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_BGR);
    }

    /**
     * The <code>Bitmap</code> constructor
     * @param stream The <code>InputStream</code> stream of bitmap
     */
    public Bitmap(InputStream stream)
    {
        // load the image from the InputStream
        monochrome = false;
        // Only the sized constructors create graphics, so the drawing methods need one of those.
        // Here width and height come from the decoded image, or are 0 when it cannot be read.
        loadImage(stream);
    }

    /**
     * Get the width
     * @return the <code>int</code> width
    **/
    public int getWidth()
    {
        return width;
    }

    /**
     * Get the height
     * @return the <code>int</code> height
     **/
    public int getHeight()
    {
        return height;
    }

    /**
     * The getPixels method provides access to the internal pixels buffer
     * Note: If a Bitmap is created with a buffer containing alpha data types,
     * the alpha information is contained in the upper eight bits of each pixel,
     * meaning the returned integer is 32-bit.  It can be checked via bit masking
     * when copying the data to a 24-bit location
     * @return int[] pixels
     */
    public int[] getPixels()
    {
        return getPixels(false);
    }

    /**
     *
     * @param refresh The <code>boolean</code> refresh flag
     * @return int[] pixels
     */
    public int[] getPixels(boolean refresh)
    {
        // The cached buffer is returned as is. Callers share it, and a refresh overwrites it in
        // place.
        if (pixels != null && !refresh)
        {
            return pixels;
        }

        int size = width * height;
        // A bitmap whose stream failed to decode has size 0 and yields null, never an empty array.
        if (size <= 0)
        {
            return null;
        }

        // The buffer is allocated once. Width and height never change after construction, so its
        // size stays valid on every refresh.
        if (pixels == null)
        {
            pixels = new int[size];
        }

        // A refresh builds a new grabber so it reads the image's current contents instead of
        // reusing an earlier grab.
        if (pixelGrabber == null || refresh)
        {
            // the pixelGrabber is created based on the current image
            pixelGrabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
        }

        // grab the pixels from the image
        try
        {
            // This blocks until the pixels are copied into the buffer.
            pixelGrabber.grabPixels();
        }
        catch (InterruptedException e)
        {
            // An interrupt yields null, so every caller must handle a missing buffer.
            Thread.currentThread().interrupt();
            pixels = null;
            pixelGrabber = null;
            return null;
        }

        return pixels;
    }

    /**
     * Gets the image in a rotated form and populates the corresponding StringExtent class 
     * which represents the minimum sized bounding box required to hold the rotated pixels
     * @param angle The <code>double</code> rotation angle in degrees 
     * (any positive or negative number, rotation is in the x-y plane around the origin [i.e. near-lower-left corner]) 
     * @param extents the StringExtent object to populate with the dimensions of the rotated image, i.e. the minimum size
     * bounding box that will hold the rotated pixels
     * @return the rotated image in an int array of pixels [y1 * w + x1, y1 * w + x2 ...]
     */
    public int[] getPixels(double angle, StringExtent extents)
    {
        return getPixels(angle, extents, false);
    }

    /**
     * Gets the image in a rotated form and populates the corresponding StringExtent class 
     * which represents the minimum sized bounding box required to hold the rotated pixels
     * @param angle The <code>double</code> rotation angle in degrees 
     * (any positive or negative number, rotation is in the x-y plane around the origin [i.e. near-lower-left corner]) 
     * @param extents the StringExtent object to populate with the dimensions of the rotated image, i.e. the minimum size
     * bounding box that will hold the rotated pixels
     * @param refresh The <code>boolean</code> refresh flag 
     * @return the rotated image in an int array of pixels [y1 * w + x1, y1 * w + x2 ...]
     */
    public int[] getPixels(double angle, StringExtent extents, boolean refresh)
    {
        // A zero angle skips rotation and returns the shared unrotated buffer.
        if (Common.isZero(angle))
        {
            if (extents != null)
            {
                extents.setWidth(width);
                extents.setHeight(height);
            }
            return getPixels(refresh);
        }

        // populate the pixels buffer with the correct data
        getPixels(refresh);

        // set up the rotation for the given angle
        setRotation(angle);
        // Destination cells that no source pixel maps to keep the value 0.
        int[] dst = new int[rotatedWidth * rotatedHeight];
        int[] data = new int[2];

        // generate the array of pixels as per the rotated dimensions
        for (int y = 0; y < height; ++y)
        {
            for (int x = 0; x < width; ++x)
            {
                // rotatePoint takes (row, column) and writes the rotated row to data[0] and the
                // rotated column to data[1].
                rotatePoint(y, x, data);
                int src = x + y * width;
                dst[data[1] + data[0] * rotatedWidth] = pixels[src];
            }
        }

        // set the dimensions on the StringExtent object
        if (extents != null)
        {
            extents.setWidth(rotatedWidth);
            extents.setHeight(rotatedHeight);
        }
        return dst;
    }

    /**
     * The getBits method creates a 1-bit, 1-sample bitmap from the 24-bit image data,
     * where black is set to each unset bit
     * Any colored pixel becomes opaque in the monochrome
     * @return byte[] bits
     */
    public byte[] getBits()
    {
        getPixels();

        // Rows are padded to whole bytes. Width 10 gives 2 bytes per row, so 20 rows need 40
        // bytes.
        int w8 = (width %  8 == 0) ? (width / 8) : (width / 8 + 1);
        byte[] bits = new byte[w8 * height];

        int dstIdx = 0;
        // This starts at the last image row, so the bit rows are written bottom-up.
        int pixelIdx = (width * height) - width;

        if (monochrome)
        {
            int srcIdx;
            for (int row = 0; row < height; row++)
            {
                for (int col = 0; col < width; col++)
                {
                    srcIdx = pixelIdx + col;
                    // Only the lowest byte is tested, and a pixel counts as set when it is above
                    // 128.
                    if ((pixels[srcIdx] & 0xff) > 128)
                    {
                        // Bits are packed most significant first. Column 10 lands in byte 1 as bit
                        // 5, value 0x20.
                        bits[dstIdx + (col / 8)] |= (1 << (7 - (col % 8)));
                    }
                }
                dstIdx += w8;
                pixelIdx -= width;
            }
        }
        else
        {
            int srcIdx;
            for (int row = 0; row < height; row++)
            {
                for (int col = 0; col < width; col++)
                {
                    srcIdx = pixelIdx + col;
                    // Any nonzero RGB value sets the bit, because the alpha byte is masked off.
                    if ((pixels[srcIdx] & 0x00ffffff) != 0x00000000)
                    {
                        bits[dstIdx + (col / 8)] |= (1 << (7 - (col % 8)));
                    }
                }
                dstIdx += w8;
                pixelIdx -= width;
            }
        }

        return bits;
    }

    /**
     * Creates a 1-bit, 1-sample bitmap of the rotated image from the 24-bit image data,
     * where black is set to each unset bit
     * @param angle The <code>double</code> rotation angle in degrees 
     * (any positive or negative number, rotation is in the x-y plane around the origin [i.e. near-lower-left corner]) 
     * 	  
     * @param extents : The minimum sized bounding box to hold the pixels of the rotated image
     * @return byte[] bitmap
     */
    public byte[] getBits(double angle, StringExtent extents)
    {
        // Unlike getPixels(angle, extents), extents must not be null here.
        if (Common.isZero(angle))
        {
            extents.setWidth(width);
            extents.setHeight(height);
            return getBits();
        }

        getPixels();
        setRotation(angle);

        int w8 = (rotatedWidth %  8 == 0) ? (rotatedWidth / 8) : (rotatedWidth / 8 + 1);

        byte[] bits = new byte[w8 * rotatedHeight];

        int[] rotated;
        int row, col;
        int l;
        int pidx;
        int  v1;

        rotated = new int[2];

        if (monochrome)
        {
            for (row = 0; row < height; ++row)
            {
                l = width * row;

                for (col = 0; col < width; ++col)
                {
                    pidx = l + col;

                    if ((pixels[pidx] & 0xff) > 128)
                    {
                        v1 = 1;
                        rotatePoint(row, col, rotated);
                        // The row is flipped through rotatedHeight - 1 so that, as in getBits(),
                        // bit rows run bottom-up.
                        bits[((rotatedHeight - rotated[0] - 1) * w8) + (rotated[1] / 8)] |= v1 << (7 - (rotated[1] % 8));

                    }
                }
            }
        }
        else
        {
            for (row = 0; row < height; ++row)
            {
                l = width * row;

                for (col = 0; col < width; ++col)
                {
                    pidx = l + col;

                    // Any nonzero RGB value sets the bit, because the alpha byte is masked off.
                    if ((pixels[pidx] & 0x00ffffff) != 0x00000000)
                    {
                        v1 = 1;
                        rotatePoint(row, col, rotated);

                        bits[((rotatedHeight - rotated[0] - 1) * w8) + (rotated[1] / 8)] |=  v1 << (7 - (rotated[1] % 8));
                    }
                }
            }
        }

        // Now set the rotated width and height on the StringExtent
        extents.setWidth(rotatedWidth);
        extents.setHeight(rotatedHeight);
        return bits;
    }

    /**
     * A utility method to calculate the bounds for a rotated rectangle
     * @param r The <code>java.awt.Rectangle</code> rectangle
     */
    private final void rotateBounds(Rectangle r)
    {
        // Offsets are cleared first because rotatePoint adds them, and the corners must be rotated
        // unshifted.
        offsetX = 0;
        offsetY = 0;
        int minx = 0;
        int miny = 0;
        int maxx = 0;
        int maxy = 0;

        int[] rotated = new int[2];

        for (int c = 0; c < 4; c++)
        {
            // Bit 0 of c picks the right edge and bit 1 the bottom edge, using the last pixel
            // index. This visits all four corners.
            int x = (c & 0x1) == 0 ? r.x : r.x + r.width - 1;
            int y = (c & 0x2) == 0 ? r.y : r.y + r.height - 1;
            rotatePoint(y, x, rotated);

            // The first corner seeds all four limits.
            if (c == 0 || rotated[1] < minx)
            {
                minx = rotated[1];
            }
            if (c == 0 || rotated[1] > maxx)
            {
                maxx = rotated[1];
            }
            if (c == 0 || rotated[0] < miny)
            {
                miny = rotated[0];
            }
            if (c == 0 || rotated[0] > maxy)
            {
                maxy = rotated[0];
            }
        }
        r.x = 0;
        r.width = maxx - minx + 1;
        r.y = 0;
        r.height = maxy - miny + 1;
        // Shifting by the negated minimum moves every rotated corner to a non-negative index. A
        // corner rotated to x = -7 gives offsetX = 7.
        offsetX = -minx;
        offsetY = -miny;
    }

    /**
     * A utility method to initialize the rotation parameters and calculate
     * the dimensions of the rotated image
     * @param angle The <code>double</code> angle 
     */
    private final void setRotation(double angle)
    {
        // IEEEremainder gives a value in [-π, π]. Adding 2π to negative values leaves the angle in
        // [0, 2π].
        double a = Math.IEEEremainder(Common.degreesToRadians(angle), 2.0 * Math.PI);

        if (a < 0.0)
        {
            a += 2.0 * Math.PI;
        }

        quarterTurnNeg = quarterTurnPos = false;
        // Angles in this band lose a quarter turn, which rotatePoint later applies as an axis
        // swap. This keeps the shear angle away from π, where tan(a/2) diverges. For 180 degrees,
        // a becomes π/2 with quarterTurnNeg set.
        if (a > Math.PI / 2.0 && a <= 4.71238898038469)
        {
            if (a > Math.PI)
            {
                a += Math.PI / 2.0;
                quarterTurnPos = true;
            }
            else
            {
                a -= Math.PI / 2.0;
                quarterTurnNeg = true;
            }
        }
        // This is a three-shear rotation: rows shift by -tan(a/2)·x, then columns by sin(a)·y,
        // then rows again. At 90 degrees the factors are -1 and 1.
        tanHalfAngle = -Math.tan(0.5 * a);

        sinAngle = Math.sin(a);
        Rectangle r = new Rectangle(0, 0, width, height);

        rotateBounds(r);
        rotatedWidth = r.width;
        rotatedHeight = r.height;
    }

    /**
     * A utility method that sets the y offset in dst [0] and the x
     * offset in dst [1] that needs to be applied to both x & y so that the x & y
     * values reside in positive space
     * @param y The <code>int</code> y value
     * @param x The <code>int</code> x value
     * @param dst The <code>int[]</code> dst
     */
    private final void rotatePoint(int y, int x, int[] dst )
    {
        dst[0] = y;
        dst[1] = x;
        // The coordinate being updated is an integer, so each rounded step shifts it by a whole
        // amount. As a result, each shear maps distinct pixels to distinct pixels.
        dst[0] = (int)Math.round(dst[0] + tanHalfAngle * dst[1]);
        dst[1] = (int)Math.round(dst[1] + sinAngle * dst[0]);
        dst[0] = (int)Math.round(dst[0] + tanHalfAngle * dst[1]);

        // Swapping the axes and negating one of them completes the quarter turn split off in
        // setRotation.
        if (quarterTurnNeg || quarterTurnPos)
        {
            int i = dst[0];
            dst[0] = dst[1];
            dst[1] = i;

            if (quarterTurnNeg)
            {
                dst[0] = -dst[0];
            }
            else
            {
                dst[1] = -dst[1];
            }
        }

        // The offsets from rotateBounds put the result in non-negative space. They are 0 while
        // rotateBounds itself runs.
        dst[0] += offsetY;
        dst[1] += offsetX;
    }

    /**
     * A utility method used to load an image from an input stream
     * @param stream The <code>InputStream</code> input stream of the image
     */
    private void loadImage(InputStream stream)
    {
        try
        {
            // read the image from the stream
            image = ImageIO.read(stream);

            // ImageIO.read returns null when no reader handles the format.
            if (image == null)
            {
                // unsupported format: this will be a blank bitmap
                width = 0;
                height = 0;
                return;
            }

            // get the size of the loaded image
            width = image.getWidth(null);
            // A BufferedImage reports its size directly, so no image observer is needed.
            height = image.getHeight(null);
        }
        catch (IOException e)
        {
            // this will be a blank bitmap
            width = 0;
            height = 0;
        }
    }

     /**
      * BufferedImage rejects non-positive sizes, so the buffer is clamped to 1x1. Width and height
      * keep their values, so getPixels still returns null for such a bitmap.
      */
     private void allocateBuffer(int bufferedImageType)
    {
        // ensure buffer is at least 1x1
        int w = (width <= 0) ? 1 : width;
        int h = (height <= 0) ? 1 : height;

        // create a new Image and Graphics using the specified dimensions
        image = new BufferedImage(w, h, bufferedImageType);
        graphics = (Graphics2D)image.getGraphics();
    }

    /**
     * The <code>Bitmap</code> class's <code>setPixmapBackground</code> method sets the background color of graphics2D
     * @param clr The <code>Color</code>
     */
    public void setPixmapBackground(Color clr)
    {
        // Src replaces pixels, alpha included, instead of blending them. A transparent color
        // therefore clears an ARGB buffer, and the composite stays Src for later drawing.
        graphics.setComposite(AlphaComposite.Src);
        graphics.setColor(clr);
        graphics.fillRect(0, 0, width, height);
    }

    /**
     * The <code>Bitmap</code> class's <code>resetMonochrome</code> method The
     * resetMonochrome method sets all pixels to black, then defaults the
     * current pen pixel to white (for drawing)
     **/
    public void resetMonochrome()
    {
        // This fills with whatever composite is current, which is Src if setPixmapBackground ran
        // before.
        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.white);
    }

    /**
     * The <code>Bitmap</code> class's <code>setColor</code> method sets
     * current color
     * @param clr The <code>Color</code>
     */
    public void setColor(Color clr)
    {
        graphics.setColor(clr);
    }

    /**
     * The <code>Bitmap</code> class's <code>getGraphics</code> method gets
     * current graphics
     * @return the <code>Graphics</code>
     */
    public Graphics getGraphics()
    {
        return graphics;
    }

    /**
     * The <code>Bitmap</code> class's <code>dispose</code> method; it releases the graphics context
     */
    public void dispose()
    {
        if (graphics != null)
        {
            graphics.dispose();
        }
    }
}

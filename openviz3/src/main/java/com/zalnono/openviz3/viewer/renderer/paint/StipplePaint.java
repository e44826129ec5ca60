package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;

import java.awt.Color;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Object that implements Java Paint interface and acts as a masking
 * operation to cut or stipple holes into a graphic. 
 */
public class StipplePaint implements Paint 
{
    Image image;
    Color color;
    ViewportHorizontalDirectionEnum direction;

    /**
     * Create a new StipplePaint argument.
     */
    public StipplePaint(Image image, Color color, ViewportHorizontalDirectionEnum direction) 
    {
        this.image = image;
        this.color = color;
        this.direction = direction;
    }
    
    /**
     * Acquires the PaintContext that fills with the stipple pattern, scaled
     * by the average of the x and y scale of the transform.
     * <p>
     * @param cm
     *            the ColorModel that receives the Paint data. This is used
     *            only as a hint.
     * @param transform
     *            the transform whose scale is applied to the stipple
     *            pattern. This can not be null.
     * @param rHints
     *            the set of hints that the context object can use to choose
     *            between rendering alternatives.
     * @return the PaintContext for generating color patterns.
     * @see PaintContext
     * @see ColorModel
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform transform, RenderingHints rHints) {
        // A null color falls back to white.
        Color stipColor = Color.white;
        if (color != null)
            stipColor = color;
        
        // Averages the absolute axis scales, so scaleX 2 and scaleY -4 give 3. transform must not
        // be null.
        double scaleSum = (0.5)*
            (Math.abs(transform.getScaleX()) +
             Math.abs(transform.getScaleY()));


        // getWidth(null) returns -1 while the size is unknown, so the image is expected to be
        // loaded already.
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);

        // With forceRGB true, the grabbed pixels are default ARGB ints.
        PixelGrabber pixelGrabber =
            new PixelGrabber(image, 0, 0, imageWidth, imageHeight, true);
        // This will extract the data into an int[] (4bytes / pixel)
        
        StipplePaintContext stippleContext = 
            new StipplePaintContext(pixelGrabber, imageWidth, imageHeight, 
                                    stipColor, scaleSum);
        return stippleContext;
    }

    /**
     * Gets the transparency mode for this Paint object.
     * @return Returns TRANSLUCENT
     * @see PaintContext
     * @see Transparency
     */
    @Override
    public int getTransparency() {
        return Transparency.TRANSLUCENT;
    }
    
    /**
     * Inner class so getRaster can read the enclosing paint's direction.
     */
    public class StipplePaintContext implements PaintContext {
        int[] pixels;
        int textureWidth;
        int textureHeight;
        Color color;
        double scale;

        public StipplePaintContext(PixelGrabber pixelGrabber,
                                   int width, int height, Color color, double scale) {

            try {
                // Blocks until every pixel has been delivered.
                pixelGrabber.grabPixels();
            } catch (InterruptedException ie) {
                System.err.println("interrupted waiting for pixels!");
                // After an interrupt, pixels stays null and getRaster returns null.
                Thread.currentThread().interrupt();
                pixels = null;
                return;
            }
            pixels = (int[])pixelGrabber.getPixels();
            this.textureWidth = width;
            this.textureHeight = height;
            this.color = color;
            // A non-positive scale becomes 1 so the divisions in getRaster stay finite.
            if (scale <= 0)
                this.scale = 1;
            else
                this.scale = scale;
        }

        /**
         * Releases the resources allocated for the operation.
         */
        @Override
        public void dispose() {
        }

        /**
         * If caller asks for argb we will send it
         */
        @Override
        public ColorModel getColorModel() {
            return ColorModel.getRGBdefault();
        }

        @Override
        public Raster getRaster(int x, int y, int w, int h) {
            if (pixels == null)
                return null;

            WritableRaster writeRaster = 
                getColorModel().createCompatibleWritableRaster(w, h);
            
            // Four ints per pixel in R, G, B, A order, the band order of the default RGB raster
            // that setPixels fills.
            int[] outputPixels = new int[w*h*4];
            int internalX, internalY;
            
            int colorR = this.color.getRed();
            int colorG = this.color.getGreen();
            int colorB = this.color.getBlue();
            int colorA = this.color.getAlpha();

            int fillR = 0;
            int fillG = 0;
            int fillB = 0;
            int fillA = 0;

            int tW = this.textureWidth;
            int tH = this.textureHeight;

            for (int j=0;j<h;j++) {
                // Device coordinates are divided by scale and wrapped into the texture: scale 2
                // and y + j = 9 give row 4 % tH.
                internalY = (int)((y+j)/scale) % tH;

                for (int i=0;i<w;i++) {
                    internalX = (int)((x+i)/scale) % tW;
                    if (direction == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
                    {
                        // RIGHT_TO_LEFT reads texture columns in reverse order.
                        internalX = (tW-1) - internalX;
                    }
                    
                    // Only fully opaque texels take the stipple color; every other texel becomes
                    // transparent black, cutting a hole.
                    int value = (pixels[internalY*tW+internalX] & 0xFF000000 );
                    
                    if (value == 0xFF000000)
                    {
                        outputPixels[(j*w+i)*4 + 0] = colorR;
                        outputPixels[(j*w+i)*4 + 1] = colorG;
                        outputPixels[(j*w+i)*4 + 2] = colorB;
                        outputPixels[(j*w+i)*4 + 3] = colorA;
                    }
                    else
                    {
                        outputPixels[(j*w+i)*4 + 0] = fillR;
                        outputPixels[(j*w+i)*4 + 1] = fillG;
                        outputPixels[(j*w+i)*4 + 2] = fillB;
                        outputPixels[(j*w+i)*4 + 3] = fillA;
                    }
                }
            }

            writeRaster.setPixels(0,0,w,h,outputPixels);

            return writeRaster;
        }

    }
}

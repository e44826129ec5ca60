package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.viewer.ToolkitUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
 * This class writes the bitmap to the graphics
 */
public class SoftwarePainterBitmapWriter implements ImageObserver {

	// the graphics to draw to
	private Graphics graphics = null;
	// memory image source
	private MemoryImageSource imageSource;
	// for caching image
	private Image image;
	// direct color definition
	private DirectColorModel colorModel = 
        new DirectColorModel( 32, 0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000 );

	/**
	 * this method gets called to set the graphics for the sw renderer
	 */
	public void setGraphics(Object graphicsObject) {
		// Anything that is not a Graphics leaves the previous target in place.
		if (graphicsObject instanceof Graphics) {
			graphics = (Graphics)graphicsObject;
		}
	}

	/**
	 * called when the size changes for the viewport to that we can
	 * release any references to old images
	 */
	public void sizeChanged() {
		image = null;
        imageSource = null;
	}

	/**
	 * this writes the output to the component
	 */
	public void writeBuffer(IPixelBuffer pixelBuffer, Viewport viewport, int width, int height) {
		// if we haven't been given a graphics to draw to or the pixel buffer
		// isn't a writable buffer then do nothing
		if (graphics == null || !(pixelBuffer instanceof IOutputPixelBuffer)) {
			return;
		}

		IOutputPixelBuffer outputBuffer = (IOutputPixelBuffer)pixelBuffer;
		PixelBufferTypeEnum bufferType = outputBuffer.getBufferType();

        // The source and image are built once per size; later frames only push pixels. sizeChanged
        // clears both to force a rebuild.
        if (image == null) {
            // create an image source
            if (bufferType == PixelBufferTypeEnum.DIRECT
                    || bufferType == PixelBufferTypeEnum.SHORT) {
                imageSource = new MemoryImageSource(width, height, 
                    colorModel, outputBuffer.getUnCompressedPixels(), 0, width);
            } else {
                // create a color model for the pixels
                int[] colorMap = outputBuffer.getColorMap();
                // The 0 is DataBuffer.TYPE_BYTE and null marks every entry valid; 8 bits allow at
                // most 256 colors.
                IndexColorModel indexModel = new IndexColorModel(8, colorMap.length, colorMap, 0, 0, null);

                // create an image source
                imageSource = new MemoryImageSource(width, height, indexModel, 
                    outputBuffer.getByteIndexedPixels(), 0, width);
            }
            // Without the animated flag, the later newPixels calls send nothing to the image.
            imageSource.setAnimated(true); 
            image = ToolkitUtil.getToolkit().createImage(imageSource);
        } else {
            // send the new pixels to the existing image source
            if (bufferType == PixelBufferTypeEnum.DIRECT) {
                // The no-argument form resends the array given at creation, so DIRECT output
                // relies on that same array holding the new frame.
                imageSource.newPixels(); 
            } else if (bufferType == PixelBufferTypeEnum.SHORT) {
                imageSource.newPixels(outputBuffer.getUnCompressedPixels(), colorModel, 0, width);
            } else {
                // create a color model for the pixels
                int[] colorMap = outputBuffer.getColorMap();
                IndexColorModel indexModel = new IndexColorModel(8, colorMap.length, colorMap, 0, 0, null);
                
                // send the indexed pixels to the image source
                imageSource.newPixels(outputBuffer.getByteIndexedPixels(), indexModel, 0, width);
            }
        }
        
        // flush drops cached image data so drawImage picks up the new pixels.
        image.flush();
        
		// The image is scaled to the viewport size. An IllegalStateException is only printed, and
		// the frame is not drawn.
		try {
            // draw the image to the graphics
			graphics.drawImage(image, viewport.getOriginX(),
					viewport.getOriginY(), viewport.getWidth(),
					viewport.getHeight(), this);
		} catch (java.lang.IllegalStateException e) {
			System.err.println(e.getMessage());
		}
     }

    /**
     * implementation of ImageObserver to deal with the image load. 
     */
    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // Returning true asks for further updates.
        return true;
    }

}

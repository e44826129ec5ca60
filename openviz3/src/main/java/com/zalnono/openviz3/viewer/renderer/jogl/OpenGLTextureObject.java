/*
 * Owns one OpenGL texture name, created and configured in the constructor, along with the
 * interface and render context current at that moment. isValid accepts the object only while both
 * are still the current ones. createTexture allocates an empty, zero-filled pixel buffer and
 * uploads it. loadTexture fills the buffer from caller pixels, either by scaling or by copying
 * with edge padding, and uploads that. Both round the size up to powers of two, switch the unpack
 * alignment to suit the format, bind, call texImage and restore the alignment. finalize hands the
 * name back for release in the saved context.
 */
package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.util.Debug;

public final class OpenGLTextureObject
{
	private static final String copyright = "Copyright 1997-2012 Sample Vendor";

    public OpenGLTextureObject( OpenGLInterface glInt)
    {
        this(glInt, TextureTypeEnum.TEXTURE_2D);
    }

    /**
     * Captures the current render context, because the generated name is only meaningful there,
     * and creates a texture with repeat wrapping and linear filtering.
     */
    public OpenGLTextureObject( OpenGLInterface glInt, TextureTypeEnum textureType)
    {
        Debug.assertion(glInt != null);

        // Need access OpenGLInterface to clean up on finalize.
        openGLInterface = glInt;
        // Save off render context at time of creation
        // because that is the only context for which this
        // is valid
        renderContext = openGLInterface.getRenderContext();
        // Copy   defaultDimensions;
        dimensions = new Dimensions(defaultDimensions);

        this.textureType = textureType;

        // Each GL sequence in this class starts with OpenGLDebug.cleanUp and ends with
        // OpenGLDebug.assertNoError.
        OpenGLDebug.cleanUp(openGLInterface);

        // 3D textures are rejected; the target below is 1D only for TEXTURE_1D and 2D for every
        // other type.
        Debug.assertion(this.textureType != TextureTypeEnum.TEXTURE_3D);

        // Init texture properties
        target = 
            (this.textureType == TextureTypeEnum.TEXTURE_1D) ?
            javax.media.opengl.GL2.GL_TEXTURE_1D :
            javax.media.opengl.GL2.GL_TEXTURE_2D;

        // Create/init a name
        _nName = openGLInterface.genTexture();
        // GL never hands out 0 as a texture name, so 0 here means generation failed.
        Debug.assertion(_nName!=0);
        // Bound first so that the following texParameter calls configure this new texture.
        openGLInterface.bindTexture(target,_nName);

        openGLInterface.texParameter(target, javax.media.opengl.GL.GL_TEXTURE_WRAP_S, javax.media.opengl.GL.GL_REPEAT);
        openGLInterface.texParameter(target, javax.media.opengl.GL.GL_TEXTURE_MAG_FILTER, javax.media.opengl.GL.GL_LINEAR);
        openGLInterface.texParameter(target, javax.media.opengl.GL.GL_TEXTURE_MIN_FILTER, javax.media.opengl.GL.GL_LINEAR);

        // Modulate multiplies each texel by the incoming fragment color, which is why callers set
        // the color to white when drawing textured.
        openGLInterface.texEnv( javax.media.opengl.GL2.GL_TEXTURE_ENV, javax.media.opengl.GL2.GL_TEXTURE_ENV_MODE, javax.media.opengl.GL2.GL_MODULATE);
        if (this.textureType == TextureTypeEnum.TEXTURE_2D)
        {
            // wrap for 2D texture
        	openGLInterface.texParameter(javax.media.opengl.GL2.GL_TEXTURE_2D, javax.media.opengl.GL.GL_TEXTURE_WRAP_T, javax.media.opengl.GL.GL_REPEAT);
        }
        else if (this.textureType == TextureTypeEnum.TEXTURE_1D)
        {
            Debug.notImplemented();
        }
        else
        {
            Debug.assertion(false);
        }

        OpenGLDebug.assertNoError("OpenGLTextureObject",openGLInterface);

        // Stays false until loadTexture records the caller's transparency hint.
        textureTransparent = false;
    }

    protected void finalize()
    {
        // The name is queued with its creation context instead of being deleted here, since the
        // finalizer thread need not have that context current.
        openGLInterface.pushRenderCacheRelease(renderContext,0,0,_nName);
    }

    void bind()
    {
        Debug.assertion( _nName!=0);
        OpenGLDebug.cleanUp(openGLInterface);
        openGLInterface.bindTexture(target,_nName);
        OpenGLDebug.assertNoError("OpenGLTextureObject.bind",openGLInterface);
    }

    /**
     * Always reports unbound, so callers that check it bind again on every use.
     */
    boolean isBound()
    {
        Debug.assertion(_nName!=0);
        OpenGLDebug.assertNoError("OpenGLTextureObject.isBound",openGLInterface);
        // Binding state is not tracked, so callers always rebind.
        return false;
    }

    byte[] getPixels()
    {
        return pixels;
    }

    Dimensions getDimensions()
    {
        // Returns a copy, so callers cannot change the stored size.
        return new Dimensions(dimensions);
    }

    /**
     * Sets the format and the rounded-up size and uploads an all-zero buffer of that size. It
     * returns that same buffer, also kept as pixels. Later writes to the array reach GL only
     * through another upload.
     */
    byte[] createTexture(Dimensions dim, TextureFormatEnum fff)
    {
        OpenGLDebug.cleanUp(openGLInterface);

        format = fff;

        // Copy passed dimensions.
        dimensions = new Dimensions(dim);

        // Convert to power of 2 if necessary.
        toPowerOfTwo(dimensions);

        // Sanity check dimensions.
        if (textureType == TextureTypeEnum.TEXTURE_1D)
        {
            Debug.assertion(dimensions.getNumDimensions() == 1);
        }
        else if (textureType == TextureTypeEnum.TEXTURE_2D)
        {
            Debug.assertion(dimensions.getNumDimensions() == 2);

            Debug.assertion(	(dimensions.getDimension(0) >0) && 
            				(dimensions.getDimension(1) > 0));
        }
        else
        {
            Debug.assertion(false);
        }

        int bytesPerPixel = 0;
        int alignment = 4;
        int formatOGL = javax.media.opengl.GL.GL_RGBA; 
        if (format == TextureFormatEnum.LUMINANCE)
        {
            formatOGL = javax.media.opengl.GL.GL_LUMINANCE;
            bytesPerPixel = 1;
            // RGB and luminance rows are tightly packed. For example, a 2-pixel RGB row is 6
            // bytes, whereas alignment 4 would make GL expect 8.
            alignment = 1; // Never use an alignment of 2.
        }
        else if (format == TextureFormatEnum.RGBA)
        {
            formatOGL = javax.media.opengl.GL.GL_RGBA;
            bytesPerPixel = 4;
            alignment = 4;
        }
        else if (format == TextureFormatEnum.RGB)
        {
            formatOGL = javax.media.opengl.GL.GL_RGB;
            bytesPerPixel = 3;
            alignment = 1; // Never use an alignment of 2.
        }
        else
        {
            Debug.assertion(false);
        }

        // Allocate rendered pixels.
        pixels = new byte[bytesPerPixel * (int)dimensions.getProduct()];

        // Save off previous alignment and set new alignment.
        int[] oldAlignment = new int[1];
        // The previous alignment is saved here and restored after the upload, so other pixel
        // transfers keep their setting.
        openGLInterface.get(javax.media.opengl.GL.GL_UNPACK_ALIGNMENT, oldAlignment);
        openGLInterface.pixelStore(javax.media.opengl.GL.GL_UNPACK_ALIGNMENT, alignment); 

        // texImage acts on the currently bound texture, so this object must be bound before the
        // upload.
        bind();

        // Create the texture.
        if (textureType == TextureTypeEnum.TEXTURE_2D)
        {
            // The internal format is given as a component count (1, 3 or 4), matching
            // bytesPerPixel.
            openGLInterface.texImage(
                javax.media.opengl.GL2.GL_TEXTURE_2D,			// target
                0,									// mipmap level
                bytesPerPixel,						// format
                dimensions.getDimension(0),		// width
                dimensions.getDimension(1),		// height 
                0,									// border
                formatOGL,							// input format
                javax.media.opengl.GL2.GL_UNSIGNED_BYTE,			// input data type
                pixels									// input pixels
            );
        }
        else if (textureType == TextureTypeEnum.TEXTURE_1D)
        {
            Debug.notImplemented();
        }
        else
        {
            Debug.assertion(false);
        }

        // Restore the alignment state
        openGLInterface.pixelStore(javax.media.opengl.GL.GL_UNPACK_ALIGNMENT, oldAlignment[0]); 

        OpenGLDebug.assertNoError("OpenGLTextureObject.createTexture",openGLInterface);

        return pixels;
    }

    /**
     * Rounds the size up to powers of two, fills pixels from pixelsPtr and uploads them. pixelsPtr
     * must be non-null and hold at least width*height*bytesPerPixel bytes of the original size.
     */
    public void loadTexture(Dimensions dimPtr, TextureFormatEnum format, byte[] pixelsPtr, boolean scale, boolean isTextureTransparent)
    {
        OpenGLDebug.cleanUp(openGLInterface);

        // Need input data.
        Debug.assertion(pixelsPtr != null);

        this.format = format;

        // Convert to power of 2 (if necessary). 
        Dimensions ppDims = new Dimensions(dimPtr);
        // Example: a 300x200 image becomes 512x256, and the original size is still used to read
        // the input.
        toPowerOfTwo(ppDims);
        dimensions = ppDims;

        // Save UI transparency render hint.
        textureTransparent = isTextureTransparent;

        int bytesPerPixel = 0;
        int alignment = 4;
        int formatOGL = javax.media.opengl.GL.GL_RGBA; 
        if (format == TextureFormatEnum.LUMINANCE)
        {
            formatOGL = javax.media.opengl.GL.GL_LUMINANCE;
            bytesPerPixel = 1;
            alignment = 1; // Never use an alignment of 2.
        }
        else if (format == TextureFormatEnum.RGBA)
        {
            formatOGL = javax.media.opengl.GL.GL_RGBA;
            bytesPerPixel = 4;
            alignment = 4;
        }
        else if (format == TextureFormatEnum.RGB)
        {
            formatOGL = javax.media.opengl.GL.GL_RGB;
            bytesPerPixel = 3;
            alignment = 1; // Never use an alignment of 2.
        }
        else
        {
            Debug.assertion(false);
        }

        // Allocate rendered pixels.
        pixels = new byte[bytesPerPixel * (int)dimensions.getProduct()];

        // Save off previous alignment and set new alignment.
        int[] oldAlignment = new int[1];
        openGLInterface.get(javax.media.opengl.GL.GL_UNPACK_ALIGNMENT, oldAlignment);
        openGLInterface.pixelStore(javax.media.opengl.GL.GL_UNPACK_ALIGNMENT, alignment); 

        // When scale is true, the whole image is resampled to the padded size; when it is false,
        // the pixels are copied unchanged and only the edges are extended.
        if (scale)
        {
            // Map input pixels into output pixels. 
            openGLInterface.scaleImage(
                formatOGL,
                dimPtr.getDimension(0),
                dimPtr.getDimension(1),
                javax.media.opengl.GL2.GL_UNSIGNED_BYTE,
                pixelsPtr,
                dimensions.getDimension(0),
                dimensions.getDimension(1),
                javax.media.opengl.GL2.GL_UNSIGNED_BYTE,
                pixels 
            );
        }
        else
        {
            // Copy input pixels into large texture, extending edge if necessary.
            int offsetIn = 0; // starts at first elemt
            int offsetOut = 0; // starts at first elemt

            // Dimension 0 is the column count and dimension 1 the row count; both buffers are
            // row-major.
            int inCols = dimPtr.getDimension(0);
            int inRows = dimPtr.getDimension(1);

            int outCols = dimensions.getDimension(0);
            int outRows = dimensions.getDimension(1);

            int inLineLen = inCols * bytesPerPixel;

            for( int r = 0; r<inRows; ++r) 
            {
                // Copy original row
                for( int c = 0; c<inLineLen; ++c)
                {
                	pixels[offsetOut + c] = pixelsPtr[offsetIn + c];
                }

                // Check if need to pad row with last element
                if (outCols>inCols)
                {
                    // Repeats the row's last input pixel into the pixel right after it. For
                    // example, a 3-wide RGB row widened to 4 copies bytes 6–8 into bytes 9–11.
                    int padStart = offsetOut + inLineLen;
                    for (int b = 0; b<bytesPerPixel; b++)
                    {
                    	pixels[padStart+b] = pixels[padStart-bytesPerPixel+b];
                    }
                }

                offsetIn += inLineLen;
                // The output offset advances by a whole padded row, so every input row starts at
                // the beginning of an output row.
                offsetOut += outCols*bytesPerPixel;
            }

            // Check if add extra row (copy of the last input row)
            if (outRows>inRows)
            {
                // Points back at the last input row, which is repeated as the first padded row.
                int lastLineIn = offsetIn - inLineLen;
                for( int c = 0; c<inLineLen; ++c)
                {
                	pixels[offsetOut + c] = pixelsPtr[lastLineIn + c];
                }
                // Check if need to pad row with last element
                if (outCols>inCols)
                {
                    int padStart = offsetOut + inLineLen;
                    for (int b=0; b<bytesPerPixel; b++)
                    {
                    	pixels[padStart+b] = pixels[padStart-bytesPerPixel+b];
                    }
                }
            }
        }
 
        bind();

        // Create the texture from passed image.
        if (textureType == TextureTypeEnum.TEXTURE_2D)
        {
            openGLInterface.texImage(
                javax.media.opengl.GL2.GL_TEXTURE_2D,			// target
                0,									// mipmap level
                bytesPerPixel,						// format
                dimensions.getDimension(0),		// width
                dimensions.getDimension(1),		// height 
                0,									// border
                formatOGL,							// input format
                javax.media.opengl.GL2.GL_UNSIGNED_BYTE,			// input data type
                pixels									// input pixels
            );
        }
        else if (textureType == TextureTypeEnum.TEXTURE_1D)
        {
            Debug.notImplemented();
        }
        else
        {
            Debug.assertion(false);
        }

        // Restore the alignment state
        openGLInterface.pixelStore(javax.media.opengl.GL.GL_UNPACK_ALIGNMENT, oldAlignment[0]); 

        OpenGLDebug.assertNoError("OpenGLTextureObject.loadTexture",openGLInterface);
    }

    public TextureTypeEnum getType()
    {
        return textureType;
    }

    public TextureFormatEnum getFormat()
    {
        return format;
    }

    // Converts passed dimensions to powers of 2 (rounding up). 
    private void toPowerOfTwo(Dimensions dims)
    {
        // Only 2D sizes are handled; both dimensions are rounded.
        Debug.assertion(textureType == TextureTypeEnum.TEXTURE_2D);

        int log2, dim, der;

        log2 = 1;
        dim = dims.getDimension(0);
        der = dims.getDimension(1);

        while ((dim >> log2) > 0) log2++;
        // The loop leaves log2 one past the highest set bit. Examples: 5 gives log2 = 3, which is
        // not 4, so 8; 4 gives log2 = 3 and 1<<2 equals 4, so it stays 4; 1 stays 1.
        int widthpp = (dim == (1 << (log2 - 1))) ? dim :  1 << log2;

        log2 = 1;
        while ((der >> log2) > 0) log2++;
        int heightpp = (der == (1 << (log2 - 1))) ?  der: 1 << log2;

        dims.setDimension(0, widthpp);
        dims.setDimension(1, heightpp);
    }

    public boolean isValid(OpenGLInterface pOpenGLInterface)
    {
        // Valid only for the same interface and while its current render context is still the one
        // captured at construction.
        return ((pOpenGLInterface == openGLInterface) 
          && (renderContext == openGLInterface.getRenderContext()));
    }

    public boolean isTextureTransparent()
    {
        return textureTransparent;
    }

    private TextureTypeEnum textureType;
    private TextureFormatEnum  format;
    private OpenGLInterface openGLInterface;
    private Dimensions dimensions;
    // Initial, undefined dimensions.
    private static Dimensions defaultDimensions = new Dimensions(0,0);
    /**
     * The buffer last built by createTexture or loadTexture, at the padded size.
     */
    private byte[] pixels; 
    private int target; // GL_TEXTURE_1D or GL_TEXTURE_2D
    /**
     * The GL texture name, non-zero once the constructor has succeeded.
     */
    protected int _nName;

    /**
     * The context in which _nName was created; it is used by isValid and by the release queued in
     * finalize.
     */
    private long renderContext;
    private boolean textureTransparent;

    public static enum TextureTypeEnum
    {
        TEXTURE_1D,
        TEXTURE_2D,
        TEXTURE_3D
    }

    public static enum TextureFormatEnum
    {
        RGBA,
        LUMINANCE,
        RGB
    }

}

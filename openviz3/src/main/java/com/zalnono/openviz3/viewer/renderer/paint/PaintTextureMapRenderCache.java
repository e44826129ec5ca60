package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderState;
import com.zalnono.openviz3.viewer.renderer.TextureMapRenderCache;

/**
 * Holds the texture that quad caches fetch through getTexture; execute does no work.
 */
public class PaintTextureMapRenderCache extends TextureMapRenderCache {
    ///  Copyright Notice

private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    public PaintTextureMapRenderCache(IRenderer textureRenderer, IRenderDataCacheSource textureMapSource) {
        super(textureRenderer, textureMapSource);
    }

    /// nothing to execute 

    @Override
    public void execute(RenderState renderState) {
    }

    /// Check to see if another TextureMapRenderCache is needed
    /// @param renderState a {@link RenderState} object
    /// @return {@code true} if is it valid or false if a new TextureMapRenderCache is needed

    @Override
    public boolean isValid(RenderState renderState) {
        // A new cache is needed when the renderer changed, the base check fails, or no texture has
        // been set yet.
        if(_renderer == renderState._renderer && super.isValid(renderState) && texture!=null)
            return true;
        else
            return false;
    }

    /// Set the saved texture
    /// @param texture a {@link SurfaceAttribute.TextureMap} object

    public void setTexture(SurfaceAttribute.TextureMap texture) {
        this.texture = texture;
    }

    /// Get the saved texture
    /// @return a {@link SurfaceAttribute.TextureMap} object

    public SurfaceAttribute.TextureMap getTexture() {
        return texture;
    }

    /**
     * Stays null until setTexture is called, which keeps isValid false.
     */
    SurfaceAttribute.TextureMap texture;
}

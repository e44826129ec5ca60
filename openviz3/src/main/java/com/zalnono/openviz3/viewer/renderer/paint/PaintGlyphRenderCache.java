package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.viewer.renderer.GlyphRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;
import com.zalnono.openviz3.viewer.renderer.RenderState;

import java.awt.Color;

// ---------------------------------------------------------------------------
// PaintGlyphRenderCache
// ---------------------------------------------------------------------------
public class PaintGlyphRenderCache
    extends GlyphRenderCache
{
    /**
     * Kept so finalize can clear the source's reference to this cache.
     */
    private IRenderDataCacheSource renderDataCacheSource;
    private PaintRenderer          renderer;

    public PaintGlyphRenderCache(PaintRenderer renderer, IRenderDataCacheSource renderDataCacheSource)
    {
        super(renderDataCacheSource);
        this.renderDataCacheSource = renderDataCacheSource;
        this.renderer = renderer;
    }

    /**
     * Generate the commands for rendering this object described by this Cache.
     */
    public void execute(RenderState renderState)
    {
        // Saves the current surface attributes before the glyph's own attributes overwrite them,
        // so restoreRenderStateSurfaceAttributes can put them back once the glyph is done.
        saveRenderStateSurfaceAttributes(renderState);
        transferGlyphAttributesToRenderState(renderState);

        // If the glyph has a local texture map, then the prepareTextureMap
        // function sets up the TextureMapRenderCache in the RenderState for use here.
        // Otherwise, if a texture map field is set, use the TextureMapRenderCache
        // of the RenderState; if it is null, then textures are turned off.
        SurfaceAttribute.TextureMap textureMap = null;

        // With a local texture map, a texture is used only if prepareTextureMap returns true;
        // otherwise textureMap stays null and the glyph is drawn untextured.
        if(hasLocalTextureMap())
        {
            // Let prepareTextureMap set the RenderState texture map cache
            if(renderer.prepareTextureMap())
            {
                PaintTextureMapRenderCache localTextureMapCache = (PaintTextureMapRenderCache)renderState._textureMapCache;
                if(localTextureMapCache == null)
                    textureMap = null;
                else
                    textureMap = localTextureMapCache.getTexture();
            }
        }
        else if(renderState._textureMapField != null)
        {
            PaintTextureMapRenderCache texCache = (PaintTextureMapRenderCache)renderState._textureMapCache;
            if(texCache == null)
                textureMap = null;
            else
                textureMap = texCache.getTexture();
        }

        // Start at Glyph Level
        Color surfaceColor = renderState._surfColor;

        renderer.startGlyph(new com.zalnono.openviz3.viewer.renderer.paint.SurfaceAttribute(surfaceColor, renderState._surfaceOpacity, textureMap,
                                                                    renderState._stippleIndex, renderState._stippleColor,renderState._showStippleBackground,
                                                                    renderState._imageMapArea,renderState._cullFace));
        
        // Save the color info and provide it to markers
        if(hasLocalSurfaceColor())
        {
        	// Markers read this override colour; it is pushed only when the glyph sets its own
        	// surface colour.
        	renderer.pushOverrideColor(renderState._surfColor);
        }

        // Let the base class render the glyph
        super.execute(renderState);

        // Must run after super.execute so the glyph's attributes apply to everything it renders
        // and do not carry over to the next object.
        restoreRenderStateSurfaceAttributes(renderState);
        
    }

    public boolean isValid(RenderState state)
    {
        return super.isValid(state);
    }

    public void finalize()
    {
        // Clear the source's reference to this cache, unless the source has since taken a newer one.
        if (renderDataCacheSource.getRenderDataCache() == this)
            renderDataCacheSource.setRenderDataCache(null);
    }

}

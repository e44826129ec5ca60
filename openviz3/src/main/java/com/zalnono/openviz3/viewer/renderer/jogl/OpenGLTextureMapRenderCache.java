package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderState;
import com.zalnono.openviz3.viewer.renderer.TextureMapRenderCache;

public class OpenGLTextureMapRenderCache extends TextureMapRenderCache
{
    private static final String copyright = "Copyright 1997-2012 Sample Vendor";


    /**
     * Constructor 
     * @param renderer IRenderer for which this render data cache is valid
     * @param dataSource Source of render data for this cache
     */        
	public OpenGLTextureMapRenderCache(IRenderer renderer, IRenderDataCacheSource dataSource)
	{
		super(renderer, dataSource);
	}

    /**
     * Executes cached draw operations for this object.
     * @param pRenderState RenderState for which this render data cache is valid
     */
	public void execute(RenderState pRenderState)
	{
        // A null render state skips the validity assertion; binding still happens.
        if ((pRenderState != null))
        {
            Debug.assertion(this.isValid(pRenderState));
        }

        // Bind texture object if not already bound.
        if (!textureObject.isBound())
        {
            // isBound on OpenGLTextureObject always returns false, so this binds on every call.
            textureObject.bind();
        }
	}
	
    /**
     * Indicates whether this render data cache is valid.
     * @param pRenderState Current RenderState
     */
    public boolean isValid(RenderState pRenderState)
    {
        // pRenderState must not be null, because its _renderer is read below.
        OpenGLRenderer renderer = (OpenGLRenderer)(_renderer);
        OpenGLInterface openGLInterface = renderer.getOpenGLInterface();

        // A texture made under another interface or render context invalidates the cache. A null
        // texture object skips this check and fails the one below.
        if ((textureObject != null) && !textureObject.isValid(openGLInterface))
        {
            return false;
        }
        
        // RenderData must belong to the current renderer
        // and must have a texture object.
        if ((_renderer != pRenderState._renderer)
            || !super.isValid(pRenderState)
            || (textureObject == null))
        {
            return false;
        }
        return true;
    }

    /**
     * Set the OpenGL texture object.
     * @param pTextureObject OpenGLTextureObject
     */
    public void setTextureObject(OpenGLTextureObject pTextureObject)
    {
        textureObject = pTextureObject;
    }

    public OpenGLTextureObject getTextureObject()
    {
        return textureObject;
    }

    private OpenGLTextureObject textureObject; 
}

package com.zalnono.openviz3.viewer.renderer;

public abstract class TextureMapRenderCache implements IRenderCache {

	/**
	 * Constructor that stores the renderer
	 * @param renderer the renderer
	 * @param source the render data cache source
	 */
	public TextureMapRenderCache(IRenderer renderer, 
			IRenderDataCacheSource source) {
		_renderer = renderer;
	}
	
	@Override
	public abstract void execute(RenderState renderState);

	@Override
	public boolean isValid(RenderState renderState) {
		// Always reports valid, so a render state change never rebuilds this cache.
		return true;
	}
	
	protected IRenderer _renderer;	
}

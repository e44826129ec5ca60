package com.zalnono.openviz3.viewer.renderer;

/**
 * LineCellSetRenderCache, data caching for the rendering of lines
 *
 */
public abstract class LineCellSetRenderCache extends LineBaseCellSetRenderCache
{
    private static final String copyrightNotice = "Copyright 1997-2012 Northwind Visuals";

    /**
     * Constructor for LineCellSetRenderCache
     *
     * @param renderer  the current renderer
     * @param objectId  an integer identifying the object being rendered
     * @param renderLabel passed on to the base class
     */
    public LineCellSetRenderCache ( IRenderer renderer, int objectId, boolean renderLabel)
    {
        // Only forwards; all line data starts unset, as set up by the base constructor.
        super(renderer, objectId, renderLabel);
    }

    /**
     * Execute all relevant state information for the current cache; the derived classes provide the
     * implementation details
     *
     * @param renderState the current Renderstate
     */
    @Override
    public abstract void execute ( RenderState renderState );

    /**
     * Compares all state specific for the current cache.
     *
     * @param renderState  the current Renderstate
     *
     * @return true if the base class state is valid
     */
    @Override
    public boolean isValid ( RenderState renderState )
    {
        // Adds no checks of its own. Line width and line pattern map validation come from
        // LineBaseCellSetRenderCache, followed by the base cache state.
        return super.isValid(renderState);
    }
}

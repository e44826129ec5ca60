package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.ArrayInt;

/**
 * LineStripCellSetRenderCache, data caching for the rendering of strips
 *
 */
public abstract class LineStripCellSetRenderCache extends LineBaseCellSetRenderCache
{
    private static final String copyrightNotice = "Copyright 1997-2012 Northwind Visuals";

    /**
     * The array of loops
     */

    protected ArrayInt _loopsArray;

    /**
     * Constructor for LineStripCellSetRenderCache
     *
     * @param renderer  the current renderer
     * @param objectId  an integer identifying the object being rendered
     * @param renderLabel passed on to the base class
     */
    public LineStripCellSetRenderCache ( IRenderer renderer, int objectId, boolean renderLabel)
    {
        super(renderer, objectId, renderLabel);
    }

    /**
     * Execute all relevant state information for the current cache; the derived classes provide the
     * implementation details
     *
     * @param renderState  the current Renderstate
     */
    @Override
    public abstract void execute ( RenderState renderState );

    /**
     * Compares all state specific for the current cache.
     *
     * @param renderState  the current Renderstate
     *
     * @return true if lineWidth datamap, linePattern Datamap and the base class are all valid
     */
    @Override
    public boolean isValid ( RenderState renderState )
    {
        // The loops array plays no part in validity; only line width, line pattern and base state
        // decide whether the cache is reused.
        return super.isValid(renderState);
    }

    /**
     * loopsArray setter.
     *
     * @param loopsArray the loops data, copied
     */
    public void setLoops ( ArrayInt loopsArray )
    {
        // A new ArrayInt is built from the argument instead of keeping the caller's reference;
        // null clears the loops.
        this._loopsArray = (loopsArray != null) ? new ArrayInt(loopsArray) : null;
    }
}

package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;

/**
 * Adds normal and lighting bookkeeping to the base cache. Subclasses supply execute().
 */
public abstract class SurfaceCellSetRenderCache extends CellSetRenderCache {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    // Constructor
    public SurfaceCellSetRenderCache(IRenderer renderer, int nodeId, boolean isDropShadow) {
        super(renderer, nodeId, isDropShadow);
    }

    /**
     * Execute the cached rendering commands.
     * 
     * @param state
     *            The current snapshot of state for this renderer.
     */
    @Override
    public abstract void execute(RenderState state);

    /**
     * Returns whether the cached rendering commands are still valid. This object also stores the
     * source of normals.
     * 
     * @param state
     *            The current snapshot of state for this renderer.
     * @return false if the cache needs to be regenerated (by setting again).
     */
    @Override
    public boolean isValid(RenderState state) {
        // The base class checks come first; any failure there makes this cache invalid.
        if (super.isValid(state) == false)
            return false;

        // Drop shadow caches are never invalidated by lighting or normal settings.
        if (!_isDropShadow) {
            if (state.isSurfaceLightingRequired()) {
                // A cache built unlit goes stale once lighting is needed. A lit cache stays valid
                // when lighting is not required. Normal generation settings matter only when no
                // explicit normal source is present.
                if (_doLighting == false)
                    return false; // need to regenerate to get lighting
                else if (_normalSource == RenderDataSourceEnum.NONE && _generateNormals != state._generateNormals)
                    return false; // normal generation parameters don't match
            }
        }

        return true;
    }

    /**
     * Sets the array of normals and flags for generating them.
     * 
     * @param normalsArray
     *            The array of normals to set
     * @param ns
     *            The normals source
     * @param gnParam
     *            Where to generate normals if the normals source is undefined
     * @param doLighting
     *            True if the surface is lit
     */
    public void setNormals(ArrayPointFloat3 normalsArray, RenderDataSourceEnum ns, GenerateNormalsEnum gnParam, boolean doLighting) {
        // Stores a new array built from the argument rather than the caller's array; null stays
        // null.
        _normalsArray = normalsArray != null ? new ArrayPointFloat3(normalsArray) : null;

        _normalSource = ns;
        _generateNormals = gnParam;
        _doLighting = doLighting;
    }

    // Member variables
    // Array of vertex normals
    protected ArrayPointFloat3 _normalsArray = null;
    protected RenderDataSourceEnum _normalSource = RenderDataSourceEnum.NONE;
    protected GenerateNormalsEnum _generateNormals = GenerateNormalsEnum.NONE;
    protected boolean _doLighting = false; // true if the cache was built with lighting
}

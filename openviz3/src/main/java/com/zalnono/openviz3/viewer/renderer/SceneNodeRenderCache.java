package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.HighlightModeEnum;

import java.util.ArrayList;

// Cache for a SceneNode: a list of cell set caches, each with an optional drop shadow cache.
public class SceneNodeRenderCache implements IRenderCache {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Constructor
     */
    public SceneNodeRenderCache() {
        // List order is the order in which cell sets are executed and validated.
        _vCellSets = new ArrayList<RenderCachePair>();
    }

    /**
     * Execute the cached rendering commands.
     * 
     * @param state
     *            The current snapshot of state for this renderer.
     */
    @Override
    public void execute(RenderState state) {
        // Callers must confirm isValid(state) before executing.
        Debug.assertion(isValid(state));

        // Within each pair the drop shadow is drawn before its cell set, so the shadow is laid
        // down first.
        for (int i = 0; i < _vCellSets.size(); i++) {
            RenderCachePair rcp = _vCellSets.get(i);
            CellSetRenderCache csrcDropShadows = rcp.getDropShadowCache();
            if (csrcDropShadows != null)
                csrcDropShadows.execute(state);
            // The main cache is called without a null check. A null passed to setCellSet would
            // fail here.
            CellSetRenderCache csrc = rcp.getCache();
            csrc.execute(state);
        }
    }

    /**
     * Returns whether the cached rendering commands are still valid.
     * 
     * @param state
     *            The current snapshot of state for this renderer.
     * @return true if the cache is valid, false if the cache needs to be regenerated (by calling
     *         setCellSet again).
     */
    @Override
    public boolean isValid(RenderState state) {
        // Case : when the node has not been drawn before, note that it has been chosen in the pick
        // operation
        if (state._eRenMode == RenderModeEnum.DRAW && state._eHighlightMode != HighlightModeEnum.NONE && state._bSelectedSceneNode) {
            // Must make the original Cell Set Renderer redraw
            return false;
        }

        // At this point the node is not a selected node being drawn in highlight mode. The node is
        // valid only if every cache, including any drop shadow cache, is valid. An empty list
        // counts as valid.
        for (int i = 0; i < _vCellSets.size(); i++) {
            RenderCachePair rcp = _vCellSets.get(i);
            CellSetRenderCache csrcDropShadows = rcp.getDropShadowCache();
            if (csrcDropShadows != null) {
                if (csrcDropShadows.isValid(state) == false)
                    return false;
            }
            CellSetRenderCache csrc = rcp.getCache();
            if (csrc.isValid(state) == false)
                return false;
        }

        return true;
    }

    /**
     * Sets a cellset render cache by appending it.
     * 
     * @param csrc
     *            The CellSetRenderCache to add
     */
    public void addCellSet(CellSetRenderCache csrc) {
        Debug.assertion(csrc != null);
        // A pair built with one argument has no drop shadow cache.
        RenderCachePair rcp = new RenderCachePair(csrc);
        _vCellSets.add(rcp);
    }

    /**
     * Sets a cellset render cache by appending it, also supplying a drop shadow cache.
     * 
     * @param csrc
     *            The CellSetRenderCache to add
     * @param csrcDropShadows
     *            The drop shadow CellSetRenderCache
     */
    public void addCellSet(CellSetRenderCache csrc, CellSetRenderCache csrcDropShadows) {
        Debug.assertion(csrc != null);
        RenderCachePair rcp = new RenderCachePair(csrc);
        // csrcDropShadows may be null; this gives the same result as the one-argument overload.
        rcp.setDropShadowCache(csrcDropShadows);
        _vCellSets.add(rcp);
    }

    /**
     * Gets a cellset render cache at a specified index.
     * 
     * @param iIndex
     *            The index of the cellset
     * @return the cellset cache, or null if there is none at this index.
     */
    public CellSetRenderCache getCellSet(int iIndex) {
        Debug.assertion(iIndex >= 0);

        // If a cellset at this index does not exist, return null (is created with addCellSet)
        if (iIndex >= _vCellSets.size()) {
            // An index past the end gives null instead of throwing, so callers can probe for a
            // slot and then call addCellSet.
            return null;
        }

        RenderCachePair rcp = _vCellSets.get(iIndex);
        return rcp.getCache();
    }

    /**
     * Gets a drop shadow cellset render cache at a specified index.
     * 
     * @param iIndex
     *            The index of the cellset
     * @return the drop shadow cellset cache, or null if there is none at this index.
     */
    public CellSetRenderCache getDropShadowCellSet(int iIndex) {
        Debug.assertion(iIndex >= 0);

        // If a cellset at this index does not exist, return null (is created with addCellSet)
        if (iIndex >= _vCellSets.size()) {
            return null;
        }

        RenderCachePair rcp = _vCellSets.get(iIndex);
        return rcp.getDropShadowCache();
    }

    /**
     * Sets a cellset render cache into a spot in the array.
     * 
     * @param iIndex
     *            The index of the cellset
     * @param csrc
     *            The CellSetRenderCache to set
     */
    public void setCellSet(int iIndex, CellSetRenderCache csrc) {
        // Only replaces an existing slot. New slots come from addCellSet.
        Debug.assertion(iIndex >= 0 && iIndex < _vCellSets.size());

        RenderCachePair rcp = _vCellSets.get(iIndex);
        Debug.assertion(rcp != null);
        // The pair's existing drop shadow cache is left unchanged.
        rcp.setCache(csrc);

    }

    /**
     * Sets a cellset render cache into a spot in the array, also specifying a drop shadow cellset
     * cache.
     * 
     * @param iIndex
     *            The index of the cellset
     * @param csrc
     *            The CellSetRenderCache to set
     * @param csrcDropShadows
     *            The drop shadow CellSetRenderCache
     */
    public void setCellSet(int iIndex, CellSetRenderCache csrc, CellSetRenderCache csrcDropShadows) {
        Debug.assertion(iIndex >= 0 && iIndex < _vCellSets.size());

        RenderCachePair rcp = _vCellSets.get(iIndex);
        Debug.assertion(rcp != null);
        rcp.setCache(csrc);
        // Passing null removes any existing drop shadow cache.
        rcp.setDropShadowCache(csrcDropShadows);
    }

    // Pairs a cell set cache with its optional drop shadow cache
    protected static class RenderCachePair {
        /**
         * A new pair always starts without a drop shadow cache.
         */
        RenderCachePair(CellSetRenderCache csrc) {
            setCache(csrc);
            setDropShadowCache(null);
        }

        public void setCache(CellSetRenderCache csrc) {
            _cache = csrc;
        }

        public CellSetRenderCache getCache() {
            return _cache;
        }

        public void setDropShadowCache(CellSetRenderCache csrcDropShadows) {
            _dropShadowCache = csrcDropShadows;
        }

        public CellSetRenderCache getDropShadowCache() {
            return _dropShadowCache;
        }

        private CellSetRenderCache _cache;
        private CellSetRenderCache _dropShadowCache;
    }

    // Vector of cached values
    protected ArrayList<RenderCachePair> _vCellSets;
}

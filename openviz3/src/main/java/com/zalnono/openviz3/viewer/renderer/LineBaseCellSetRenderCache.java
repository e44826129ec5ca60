package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;

/**
 * LineBaseCellSetRenderCache, common processing for all line subclasses
 *
 */
public abstract class LineBaseCellSetRenderCache extends CellSetRenderCache
{
    private static final String copyrightNotice = "Copyright 1997-2012 Northwind Visuals";

    /**
     * The array of line widths
     */
    protected ArrayFloat _lineWidthsArray = null;

    /**
     * Source of the line width data
     */
    protected RenderDataSourceEnum _lineWidthSource = RenderDataSourceEnum.NONE;

    /**
     * The array of linePatternIndex
     */
    protected ArrayByte _linePatternsArray;

    /**
     * Source of the line pattern data
     */
    protected RenderDataSourceEnum _linePatternSource;

    /**
     * Reference to the lineWidthDataMap
     */
    protected IDataMapSource _lineWidthDataMap;

    /**
     * Sequence number of the line width data map when it was set, or -1
     */
    protected int _lineWidthSequenceNumber = -1;

    /**
     * Reference to the linePatternDataMap
     */
    protected IDataMapSource _linePatternDataMap;

    /**
     * Sequence number of the line pattern data map when it was set, or -1
     */
    protected int _linePatternSequenceNumber;


    /**
     * Constructor for LineBaseCellSetRenderCache
     *
     * @param renderer  the current renderer
     * @param objectId  an integer identifying the object being rendered
     * @param renderLabel passed on to the base class
     */

    public LineBaseCellSetRenderCache( IRenderer renderer, int objectId, boolean renderLabel)
    {
        // Line patterns start with no source and a sequence number of -1, as line widths do in
        // their field declarations, so isValid skips both data map checks until a setter is
        // called.
        super(renderer, objectId, renderLabel);
        this._linePatternsArray = null;
        this._linePatternSequenceNumber = -1;
        this._linePatternSource = RenderDataSourceEnum.NONE;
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
     * Compares all state specific for the current cache; this version has to check whether the datamap is the
     * same instance, at the same state.
     *
     * @param renderState  the current Renderstate
     *
     * @return true if lineWidth datamap, linePattern Datamap and the base class are all valid
     */
    @Override
    public boolean isValid (RenderState renderState)
    {
        // Data map checks run only when the source is not NONE; otherwise a change of map in the
        // render state does not make this cache stale.
        if (this._lineWidthSource != RenderDataSourceEnum.NONE)
        {

            // Compares instances, not contents. Any different data map source object, including
            // null against non-null, makes the cache stale.
            if (this._lineWidthDataMap != renderState._lineWidthDataMap)
            {
                return false;
            }
            // With no map source, the sequence number must still be the -1 that setLineWidths
            // records for that case.
            if (this._lineWidthDataMap == null)
            {
                if (this._lineWidthSequenceNumber != -1)
                {
                    return false;
                }
            }
            else
            {
                // The source may hold no data map, either now or when the widths were set. -1
                // stands for "no map" on both sides, so a map appearing or vanishing counts as a
                // change.
                IDataMap saveLineWidthDataMap = this._lineWidthDataMap.getDataMap();
                if (saveLineWidthDataMap == null)
                {
                    if (this._lineWidthSequenceNumber != -1)
                    {
                        return false;
                    }
                }
                else
                {
                    // A sequence number different from the one captured in setLineWidths is
                    // treated as a change since the widths were cached.
                    if (saveLineWidthDataMap.getSequenceNumber() != this._lineWidthSequenceNumber)
                    {
                        return false;
                    }
                }
            }
        }

        // The same checks as for line widths, applied to the line pattern map.
        if (this._linePatternSource != RenderDataSourceEnum.NONE)
        {

            if (this._linePatternDataMap != renderState._linePatternDataMap)
            {
                return false;
            }
            if (this._linePatternDataMap == null)
            {
                if (this._linePatternSequenceNumber != -1)
                {
                    return false;
                }
            }
            else
            {
                IDataMap saveLinePatternDataMap = this._linePatternDataMap.getDataMap();
                if (saveLinePatternDataMap == null)
                {
                    if (this._linePatternSequenceNumber != -1)
                    {
                        return false;
                    }
                }
                else
                {
                    if (saveLinePatternDataMap.getSequenceNumber() != this._linePatternSequenceNumber)
                    {
                        return false;
                    }
                }
            }
        }

        // Reached only when both data maps still match; the base class then checks its own state.
        return super.isValid(renderState);
    }

    /**
     * Line widths array setter.
     *
     * @param lineWidthsArray  Array of line widths
     * @param lineWidthSource  lineWidth Data source
     * @param lineWidthDataMap datamap for the lineWidths
     */
    public void setLineWidths(ArrayFloat lineWidthsArray, RenderDataSourceEnum lineWidthSource
        , IDataMapSource lineWidthDataMap)
    {
        // A new ArrayFloat is built from the argument instead of keeping the caller's reference;
        // null stays null.
        this._lineWidthsArray = (lineWidthsArray != null) ? new ArrayFloat(lineWidthsArray) : null;
        this._lineWidthSource = lineWidthSource;
        this._lineWidthDataMap = lineWidthDataMap;

        //maintain sequenceNumber
        this._lineWidthSequenceNumber = -1;
        // The number was reset to -1 first, so a null source, or a source without a data map,
        // never keeps a number from an earlier call.
        if (lineWidthDataMap != null)
        {
            IDataMap saveLineWidthDataMap = lineWidthDataMap.getDataMap();
            if (saveLineWidthDataMap != null)
            {
                this._lineWidthSequenceNumber = saveLineWidthDataMap.getSequenceNumber();
            }
        }
    }

    /**
     * LinePatternIndex array setter.
     *
     * @param linePatternsArray linepatterns data
     * @param linePatternSource linePattern Data source
     * @param linePatternDataMap Reference to the LinePattern DataMap
     */
    public void setLinePatterns(ArrayByte linePatternsArray, RenderDataSourceEnum linePatternSource
        , IDataMapSource linePatternDataMap)
    {
        // Same rebuilding and sequence capture as setLineWidths, for line patterns.
        this._linePatternsArray = (linePatternsArray != null) ? new ArrayByte(linePatternsArray) : null;
        this._linePatternSource = linePatternSource;
        this._linePatternDataMap = linePatternDataMap;

        //maintain _linePatternSequenceNumber
        this._linePatternSequenceNumber = -1;
        if (linePatternDataMap != null)
        {
            IDataMap saveLinePatternDataMap = linePatternDataMap.getDataMap();
            if (saveLinePatternDataMap != null)
            {
                this._linePatternSequenceNumber = saveLinePatternDataMap.getSequenceNumber();
            }
        }
    }

}

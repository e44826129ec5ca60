package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;

/**
 * PointCellSetRenderCache, data caching for the rendering of points
 *
 */
public abstract class PointCellSetRenderCache extends CellSetRenderCache
{
    private static final String copyrightNotice = "Copyright 1997-2012 Northwind Visuals";

    /**
     * The array of scale
     */
    protected ArrayDouble _scalesArray;

    /**
     * The scale data source enum
     */
    protected RenderDataSourceEnum _scaleSource;

    /**
     * The reference to the datamap provided as scale source
     */
    protected IDataMapSource _scaleDataMap;

    /**
     * Sequence number of the scale data map when it was set, or -1
     */
    protected int _scaleSequenceNumber;

    /**
     * Constructor for PointCellSetRenderCache
     *
     * @param renderer  the current renderer
     * @param objectId  an integer identifying the object being rendered
     * @param renderLabel passed on to the base class
     */

    public PointCellSetRenderCache( IRenderer renderer, int objectId, boolean renderLabel)
    {
        // Scale fields keep Java defaults here: a null source, a null map and a sequence number of
        // 0, not -1, until setScales is called.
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
     * Scales array setter.
     *
     * @param scalesArray Multiplier for size of point
     * @param scaleSource  pointScale Data source
     * @param scaleDataMap Reference to the Scale DataMap
     */
    public void setScales(ArrayDouble scalesArray, RenderDataSourceEnum scaleSource, IDataMapSource scaleDataMap)
    {
        // The scales array is rebuilt from the argument instead of keeping the caller's reference;
        // null stays null.
        this._scalesArray =  (scalesArray != null) ? new ArrayDouble(scalesArray) : null;
        this._scaleSource = scaleSource;
        this._scaleDataMap = scaleDataMap;
        //maintain _scaleSequenceNumber
        this._scaleSequenceNumber = -1;
        // -1 is kept when there is no map source or it holds no data map, so a recorded number
        // always comes from a map present at set time.
        if(scaleDataMap != null)
        {
            IDataMap saveScaleDataMap = scaleDataMap.getDataMap();
            if (saveScaleDataMap != null)
            {
                this._scaleSequenceNumber = saveScaleDataMap.getSequenceNumber();
            }
        }
    }
}

/*
 * Holds the per-glyph data that a glyph cell set render cache draws from: orientation matrices,
 * scale vectors, glyph indices and line, surface and point colors, plus the glyph render caches
 * that supply each glyph's shape. Each setter stores its array and remembers the data map source
 * it came from. It also snapshots that map's current sequence number, or -1 when there is no map.
 * isValid later compares each remembered source and snapshot against the RenderState and the map's
 * live sequence number, so the setters should run when the data is built. Subclasses supply
 * execute, and the static clipCheck lets them skip glyphs whose position falls outside the
 * renderer's clip planes.
 */
package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayMatrix4x4;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.GlyphAxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.IField;

/**
 * Abstract class GlyphCellSetRenderCache inherits from CellSetRenderCache
 * and extends it by adding members to hold positions, orientations, sizes, 
 * and indices for glyphs.  Renderer derived classes derive glyph render 
 * cache classes from this class.
 */
public abstract class GlyphCellSetRenderCache extends CellSetRenderCache
{

    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Constructor - initializes member fields.
     * @param renderer - the renderer using the cache.
     * @param cellSet - the cell set being cached.
     * @param twoDenv - true for 2D environment, false for 3D
     */
    public GlyphCellSetRenderCache(IRenderer renderer, int cellSet, boolean twoDenv)
    {
        super(renderer, cellSet, twoDenv);

        // Z primary and X secondary are the defaults. isValid compares them with the RenderState
        // only when an orientation source other than NONE has been set.
        _glyphPrimaryAxis = GlyphAxisEnum.Z;
        _glyphSecondaryAxis = GlyphAxisEnum.X;

        // NONE makes isValid skip the scale and orientation checks entirely. For the glyph source,
        // NONE selects the single glyph field and cache path instead of the caches array.
        _orientationSource = RenderDataSourceEnum.NONE;
        _secondaryOrientationSource = RenderDataSourceEnum.NONE;
        _scaleSource = RenderDataSourceEnum.NONE;
        _glyphSource = RenderDataSourceEnum.NONE;

        // Starts as an empty array rather than null, so a cache built on the array path with no
        // glyph caches set passes the loop in isValid instead of failing its null check.
        _glyphCachesArray = new ArrayObject(new Dimensions(0));
        
        _lineColorsArray = null;
        _lineColorSource = _origLineColorSource = RenderDataSourceEnum.NONE;
        // -1 is the "no data map" snapshot that isValid expects whenever the stored map source, or
        // the map it returns, is null.
        lineColorSequenceNumber = -1;
        lineColorDataMap = null;

        _surfaceColorsArray = null;
        _surfaceColorSource = _origSurfaceColorSource = RenderDataSourceEnum.NONE;
        surfaceColorSequenceNumber = -1;
        surfaceColorDataMap = null;

        _pointColorsArray = null;
        _pointColorSource = _origPointColorSource = RenderDataSourceEnum.NONE;
        pointColorSequenceNumber = -1;
        pointColorDataMap = null;
    }
    
    /**
     * Records both the original and the effective line color source. isValid tests only the
     * original one (or the cell-set-wide _origColorSource) to decide whether the line color map
     * must still match.
     */
    public void setLineColors(ArrayColor colorsArray, 
                              RenderDataSourceEnum origColorSource,
                              RenderDataSourceEnum colorSource,
                              IDataMapSource colorDataMap)
    {
        // A new ArrayColor is built from the argument, so later replacement of the caller's array
        // object does not swap the one held here.
        _lineColorsArray = colorsArray != null ? new ArrayColor(colorsArray) : null;
        _lineColorSource = colorSource;
        _origLineColorSource = origColorSource;
        lineColorDataMap = colorDataMap;
        // Reset first so that a null source or a source with no map leaves -1, matching what
        // isValid requires in those cases.
        lineColorSequenceNumber = -1;
        if (lineColorDataMap != null)
        {
            IDataMap dataMap = lineColorDataMap.getDataMap();
            if (dataMap != null)
            {
                lineColorSequenceNumber = dataMap.getSequenceNumber();
            }
        }
    }

    /**
     * Same pattern as setLineColors, for surface colors and their map snapshot.
     */
    public void setSurfaceColors(ArrayColor colorsArray, 
                                 RenderDataSourceEnum origColorSource,
                                 RenderDataSourceEnum colorSource,
                                 IDataMapSource colorDataMap)
    {
        _surfaceColorsArray = colorsArray != null ? new ArrayColor(colorsArray) : null;
        _surfaceColorSource = colorSource;
        _origSurfaceColorSource = origColorSource;
        surfaceColorDataMap = colorDataMap;
        surfaceColorSequenceNumber = -1;
        if (surfaceColorDataMap != null)
        {
            IDataMap dataMap = surfaceColorDataMap.getDataMap();
            if (dataMap != null)
            {
                surfaceColorSequenceNumber = dataMap.getSequenceNumber();
            }
        }
    }

    /**
     * Same pattern as setLineColors, for point colors and their map snapshot.
     */
    public void setPointColors(ArrayColor colorsArray, 
                               RenderDataSourceEnum origColorSource,
                               RenderDataSourceEnum colorSource,
                               IDataMapSource colorDataMap)
    {
        _pointColorsArray = colorsArray != null ? new ArrayColor(colorsArray) : null;
        _pointColorSource = colorSource;
        _origPointColorSource = origColorSource;
        pointColorDataMap = colorDataMap;
        pointColorSequenceNumber = -1;
        if (pointColorDataMap != null)
        {
            IDataMap dataMap = pointColorDataMap.getDataMap();
            if (dataMap != null)
            {
                pointColorSequenceNumber = dataMap.getSequenceNumber();
            }
        }
    }

    
    
    /**
     * Executes the render cache by using all the information
     * stored in it as well as information in the RenderState object.
     * @param rs - RenderState object with information specific to
     *             this rendering.
     */
    @Override
    public abstract void execute(RenderState rs);

    /**
     * Return a flag indication whether this cache is valid and consistent with a RenderState object.
     * or not.  A cache can become invalid because properties change.
     * @param rs - RenderState object.
     * @return true if this cache is valid, false otherwise.
     */
    @Override
    public boolean isValid(RenderState rs)
    {
        // First check if glyph source indicates glyphField or glyph data map
        if (_glyphSource == RenderDataSourceEnum.NONE)
        {
            // use the glyph field
            if (rs._glyphField != this._glyphField)
                return false;

            // On the field path the cache is invalid until setGlyphCache has supplied a glyph
            // cache, even if the field matches.
            if (_glyphCache == null)
                return false;

            if (!_glyphCache.isValid(rs))
                return false;

        }
        else
        {
            // use the glyph caches array and the glyph data map

            // check that caches array is not null
            if (_glyphCachesArray == null)
                return false;

            // make sure all render caches are valid
            int count = _glyphCachesArray.getNumValues();
            // Every entry must be non-null and valid; one stale glyph cache invalidates the whole
            // cell set cache.
            for (int ii = 0; ii < count; ii++)
            {
                // Entries are cast to IRenderCache, so setGlyphCaches must be given an array
                // holding only such objects or nulls.
                IRenderCache cache = (IRenderCache) _glyphCachesArray.getValue(ii);

                // check that the cache value is not null
                if (cache == null)
                    return false;

                // check that cache is valid
                if (!cache.isValid(rs))
                    return false;
            }

            // check that glyph data maps are ok
            if (_glyphDataMap != rs._glyphDataMap)
                return false;

            // The same three-way test recurs for every data map below: the map source must be the
            // very object in the RenderState. With no source or no map, the snapshot must still be
            // -1. Otherwise the map's current sequence number must equal the snapshot, e.g.
            // snapshot 7 against a live 8 means the map changed and the cache is stale.
            if (_glyphDataMap == null)
            {
                if (_glyphSequenceNumber != -1)
                    return false;
            }
            else
            {
                IDataMap dataMap = _glyphDataMap.getDataMap();
                if (dataMap == null)
                {
                    if (_glyphSequenceNumber != -1)
                        return false;
                }
                else
                {
                    if (dataMap.getSequenceNumber() != _glyphSequenceNumber)
                        return false;
                }
            }
        }

        // check that nullGlyphCache is ok - only used if domain has NULL cells

        if (rs._nullGlyphField != null)
        {
            // Null glyphs need a null glyph cache in the RenderState, and this cache must hold
            // that same instance and find it valid.
            if (rs._nullGlyphCache == null)
                return false;

            if ((_nullGlyphCache == null) || (_nullGlyphCache != rs._nullGlyphCache))
                return false;

            if (!_nullGlyphCache.isValid(rs))
                return false;

        }
        else if (_nullGlyphCache != null)
        {
            // A null glyph cache left over after the RenderState stopped providing a null glyph
            // field also makes the cache stale.
            return false;
        }


        // check that scales are ok

        if (_scaleSource != RenderDataSourceEnum.NONE)
        {

            // Scale maps are checked only when setScales gave a source other than NONE.
            if (_glyphScaleDataMap != rs._glyphScaleDataMap)
                return false;

            if (_glyphScaleDataMap == null)
            {
                if (_glyphScaleSequenceNumber != -1)
                    return false;
            }
            else
            {
                IDataMap dataMap = _glyphScaleDataMap.getDataMap();
                if (dataMap == null)
                {
                    if (_glyphScaleSequenceNumber != -1)
                        return false;
                }
                else
                {
                    if (dataMap.getSequenceNumber() != _glyphScaleSequenceNumber)
                        return false;
                }
            }
        }

        // check that orientations are ok

        if (_orientationSource != RenderDataSourceEnum.NONE)
        {

            // Axis choice affects how orientation matrices were built, so a change of either axis
            // invalidates the cache.
            if ((rs._glyphPrimaryAxis != _glyphPrimaryAxis) || (rs._glyphSecondaryAxis != _glyphSecondaryAxis))
                return false;

            if (_glyphOrientationDataMap != rs._glyphOrientationDataMap)
                return false;

            if (_glyphOrientationDataMap == null)
            {
                if (_glyphOrientationSequenceNumber != -1)
                    return false;
            }
            else
            {
                IDataMap dataMap = _glyphOrientationDataMap.getDataMap();
                if (dataMap == null)
                {
                    if (_glyphOrientationSequenceNumber != -1)
                        return false;
                }
                else
                {
                    if (dataMap.getSequenceNumber() != _glyphOrientationSequenceNumber)
                        return false;
                }
            }
        }

        // check that secondary orientations are ok

        if (_secondaryOrientationSource != RenderDataSourceEnum.NONE)
        {

            // setOrientations sets this source to the same value as the primary one, so both
            // orientation checks run or are skipped together.
            if (_glyphSecondaryOrientationDataMap != rs._glyphSecondaryOrientationDataMap)
                return false;

            if (_glyphSecondaryOrientationDataMap == null)
            {
                if (_glyphSecondaryOrientationSequenceNumber != -1)
                    return false;
            }
            else
            {
                IDataMap dataMap = _glyphSecondaryOrientationDataMap.getDataMap();
                if (dataMap == null)
                {
                    if (_glyphSecondaryOrientationSequenceNumber != -1)
                        return false;
                }
                else
                {
                    if (dataMap.getSequenceNumber() != _glyphSecondaryOrientationSequenceNumber)
                        return false;
                }
            }
        }

        // check that line colors are ok
        if ((_origLineColorSource != RenderDataSourceEnum.NONE) || (_origColorSource != RenderDataSourceEnum.NONE))
        {

            // Line colors are rechecked when either the line-specific original source or the
            // cell-set-wide one is not NONE. The same rule holds for surface and point colors
            // below.
            if (lineColorDataMap != rs._lineColorDataMap)
                return false;

            if (lineColorDataMap == null)
            {
                if (lineColorSequenceNumber != -1)
                    return false;
            }
            else
            {
                IDataMap dataMap = lineColorDataMap.getDataMap();
                if (dataMap == null)
                {
                    if (lineColorSequenceNumber != -1)
                        return false;
                }
                else
                {
                    if (dataMap.getSequenceNumber() != lineColorSequenceNumber)
                        return false;
                    
                }
            }
        }


        // check that surface colors are ok
        if ((_origSurfaceColorSource != RenderDataSourceEnum.NONE) || (_origColorSource != RenderDataSourceEnum.NONE))
        {

            if (surfaceColorDataMap != rs._surfaceColorDataMap)
                return false;

            if (surfaceColorDataMap == null)
            {
                if (surfaceColorSequenceNumber != -1)
                    return false;
            }
            else
            {
                IDataMap dataMap = surfaceColorDataMap.getDataMap();
                if (dataMap == null)
                {
                    if (surfaceColorSequenceNumber != -1)
                        return false;
                }
                else
                {
                    if (dataMap.getSequenceNumber() != surfaceColorSequenceNumber)
                        return false;
                    
                }
            }
        }


        // check that point colors are ok
        if ((_origPointColorSource != RenderDataSourceEnum.NONE) || (_origColorSource != RenderDataSourceEnum.NONE))
        {

            if (pointColorDataMap != rs._pointColorDataMap)
                return false;

            if (pointColorDataMap == null)
            {
                if (pointColorSequenceNumber != -1)
                    return false;
            }
            else
            {
                IDataMap dataMap = pointColorDataMap.getDataMap();
                if (dataMap == null)
                {
                    if (pointColorSequenceNumber != -1)
                        return false;
                }
                else
                {
                    if (dataMap.getSequenceNumber() != pointColorSequenceNumber)
                        return false;
                    
                }
            }
        }


        // Glyph-specific checks run first; only when all pass does the base cell set validity
        // decide the result.
        return super.isValid(rs);

    }

    /**
     * Stores the orientation matrices and snapshots the primary and secondary orientation map
     * sequence numbers independently, each falling back to -1. The axes are saved for isValid's
     * axis comparison.
     */
    public void setOrientations(ArrayMatrix4x4 orientationsArray,
            RenderDataSourceEnum orientationSource,
            IDataMapSource orientDataMap,
            IDataMapSource secondaryOrientDataMap,
            GlyphAxisEnum primaryAxis,
            GlyphAxisEnum secondaryAxis)
	{
	   _orientationsArray = orientationsArray != null ? new ArrayMatrix4x4(orientationsArray) : null;
	   _orientationSource = orientationSource;
	   _secondaryOrientationSource = orientationSource;
	   _glyphOrientationDataMap = orientDataMap;
	   _glyphSecondaryOrientationDataMap = secondaryOrientDataMap;
	
	   _glyphOrientationSequenceNumber = -1;
	   if (orientDataMap != null)
	   {
	      IDataMap dataMap = orientDataMap.getDataMap();
	      if (dataMap != null)
	      {
	         _glyphOrientationSequenceNumber = dataMap.getSequenceNumber();
	      }
	   }
	
	   _glyphSecondaryOrientationSequenceNumber = -1;
	   if (secondaryOrientDataMap != null)
	   {
	      IDataMap dataMap = secondaryOrientDataMap.getDataMap();
	      if (dataMap != null)
	      {
	         _glyphSecondaryOrientationSequenceNumber = dataMap.getSequenceNumber();
	      }
	   }
	
	   _glyphPrimaryAxis = primaryAxis;
	   _glyphSecondaryAxis = secondaryAxis;
	}

/**
 * Stores scale vectors with their source and map snapshot; a non-NONE source makes isValid require
 * the same scale map source in the RenderState.
 */
public void setScales(ArrayPointFloat3 scalesArray,
                 RenderDataSourceEnum source,
                 IDataMapSource scaleDataMap)
{
   _scalesArray = scalesArray != null ? new ArrayPointFloat3(scalesArray) : null;
   _scaleSource = source;
   _glyphScaleDataMap = scaleDataMap;
   _glyphScaleSequenceNumber = -1;
   if (scaleDataMap != null)
   {
      IDataMap dataMap = scaleDataMap.getDataMap();
      if (dataMap != null)
      {
         _glyphScaleSequenceNumber = dataMap.getSequenceNumber();
      }
   }
}

/**
 * The source set here picks the validity path in isValid: NONE uses the single glyph field and
 * cache, anything else uses the caches array and this glyph map's snapshot.
 */
public void setGlyphIndices(ArrayInt indicesArray,
          RenderDataSourceEnum source,
          IDataMapSource glyphDataMap)
{
   _glyphIndicesArray = (indicesArray != null) ? new ArrayInt(indicesArray) : null;
   _glyphSource = source;
   _glyphDataMap = glyphDataMap;
   _glyphSequenceNumber = -1;
   if (glyphDataMap != null)
   {
      IDataMap dataMap = glyphDataMap.getDataMap();
      if (dataMap != null)
      {
         _glyphSequenceNumber = dataMap.getSequenceNumber();
      }
   }
}

/**
 * Keeps the caller's array object itself, not a new one, so entries added to it later are seen by
 * isValid and execute.
 */
public void setGlyphCaches(ArrayObject arrayObject)
{
   if (_glyphCachesArray != arrayObject)
   {
      _glyphCachesArray = arrayObject;
   }
}

/**
 * Used on the NONE glyph source path, where isValid requires it to be non-null and valid.
 */
public void setGlyphCache(GlyphRenderCache gCache)
{
   _glyphCache = gCache;
}

/**
 * Must be the same instance as the RenderState's null glyph cache whenever a null glyph field is
 * present.
 */
public void setNullGlyphCache(GlyphRenderCache gCache)
{
   _nullGlyphCache = gCache;
}

public void setHighlightGlyphCache(GlyphRenderCache gCache)
{
   _highlightGlyphCache = gCache;
}

/**
 * isValid compares this by reference with the RenderState's glyph field on the NONE glyph source
 * path.
 */
public void setGlyphField(IField glyphField)
{
   _glyphField = glyphField;
}

   /**
    * Returns true when the position should be clipped. It transforms the point by the overall
    * transform into homogeneous coordinates and dots it with each plane's four coefficients. The
    * first result below -1e-7 stops the loop. Example: plane (0,0,1,0) and a transformed point
    * (0,0,-2,1) give -2, so the glyph is clipped; with zero clip planes the result is always
    * false.
    */
   protected static boolean clipCheck(IRenderer renderer, RenderState rs, PointFloat3 position)
{
   boolean result = false;

   int clipCount = renderer.getNumClipPlanes();
   if (clipCount > 0)
   {
      // clipping to do
      Matrix4x4 overallMatrix = rs.getOverallTransformMatrix();
      PointFloat4 pt4 = new PointFloat4();
      overallMatrix.transform(position, pt4);

      for (int clipPlaneNumber = 0; clipPlaneNumber < clipCount; clipPlaneNumber++)
      {
         PointFloat4 plane = renderer.getClipPlaneCoeffs(clipPlaneNumber);
         // hardcoded epsilon value
         if ((pt4.getX() * plane.getX() + 
            pt4.getY() * plane.getY() + 
            pt4.getZ() * plane.getZ() + 
            pt4.getW() * plane.getW()) < -0.0000001f)
         {
            result = true;
            break;
         }
      }
   }

   return result;
}

/**
 * Per-glyph orientation matrices; null when setOrientations was given null.
 */
protected ArrayMatrix4x4 _orientationsArray;
protected RenderDataSourceEnum _orientationSource;
protected RenderDataSourceEnum _secondaryOrientationSource;
protected ArrayPointFloat3 _scalesArray;
protected RenderDataSourceEnum _scaleSource;

protected GlyphRenderCache _glyphCache;
protected GlyphRenderCache _nullGlyphCache;
protected GlyphRenderCache _highlightGlyphCache;

protected IDataMapSource _glyphScaleDataMap;
/**
 * -1 until setScales captures a map's sequence number; isValid treats -1 as "no map".
 */
protected int _glyphScaleSequenceNumber = -1;

protected IDataMapSource _glyphOrientationDataMap;
protected int _glyphOrientationSequenceNumber = -1;
protected IDataMapSource _glyphSecondaryOrientationDataMap;
protected int _glyphSecondaryOrientationSequenceNumber = -1;

protected IField _glyphField;
protected GlyphAxisEnum _glyphPrimaryAxis;
protected GlyphAxisEnum _glyphSecondaryAxis;

protected RenderDataSourceEnum _glyphSource;
/**
 * Holds IRenderCache entries, indexed by the values in _glyphIndicesArray when the glyph source is
 * not NONE.
 */
protected ArrayObject _glyphCachesArray;
protected ArrayInt _glyphIndicesArray;
protected IDataMapSource _glyphDataMap;
protected int _glyphSequenceNumber = -1;

protected ArrayColor _lineColorsArray;
protected RenderDataSourceEnum _lineColorSource;
/**
 * Unlike _lineColorSource, this original source is what isValid tests when deciding whether the
 * line color map must still match.
 */
protected RenderDataSourceEnum _origLineColorSource;    // original color source
/**
 * Private snapshot set only through setLineColors, so subclasses cannot desync it from
 * lineColorDataMap.
 */
private int lineColorSequenceNumber;
private IDataMapSource lineColorDataMap;

protected ArrayColor _surfaceColorsArray;
protected RenderDataSourceEnum _surfaceColorSource;
protected RenderDataSourceEnum _origSurfaceColorSource;
/**
 * Private snapshot set only through setSurfaceColors.
 */
private int surfaceColorSequenceNumber;
private IDataMapSource surfaceColorDataMap;

protected ArrayColor _pointColorsArray;
protected RenderDataSourceEnum _pointColorSource;
protected RenderDataSourceEnum _origPointColorSource;
/**
 * Private snapshot set only through setPointColors.
 */
private int pointColorSequenceNumber;
private IDataMapSource pointColorDataMap;
}

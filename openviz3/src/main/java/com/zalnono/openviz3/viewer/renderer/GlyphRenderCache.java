package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.IAttributeContainer;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.Common;

import java.awt.Color;

/**
 * Warning - This class is intended for internal use only.
 * Particular renders are not required to use a render cache
 * format specific to their implementation.  They can, however, do so.
 */
public class GlyphRenderCache extends SceneNodeRenderCache
{

    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Constructor.
     * @param pRC - parent IRenderDataCacheSource object.
     */
    public GlyphRenderCache (IRenderDataCacheSource pRC)
    {
        // The parent is kept so finalize can detach this cache from it.
        _bHasSurfaceColors = false;
        renderDataCacheSource = pRC;
    }
   
    /**
     * Save state info that can be set by Glyph dataCache into renderState
     * @param rs - RenderState object.
     */
    protected void saveRenderStateSurfaceAttributes(RenderState rs)
    {
        //saved values for RenderState
        savedStippleColor = rs._stippleColor;
        // Restore writes back exactly these fields. Call save before
        // transferGlyphAttributesToRenderState and restore afterwards, or glyph attributes stay in
        // the RenderState for whatever is drawn next.
        savedSurfaceColor = rs._surfColor;
        savedSurfaceOpacity = rs._surfaceOpacity;
        savedIsTransparent = rs._bIsTransparent;
        savedStippleIndex = rs._stippleIndex;
        savedShowStippleBackground = rs._showStippleBackground;

        savedTextureMapField = rs._textureMapField;
        savedTextureMapCache = rs._textureMapCache;
        
        savedLineOpacity = rs._lineOpacity;
        savedIsLineTransparent = rs._isLineTransparent;
    }

    /**
     * Besides restoring state, this also clears the local flags so the next data cache starts with
     * none set.
     */
    protected void restoreRenderStateSurfaceAttributes(RenderState rs)
    {
        //restore RenderState from saved values
        rs._stippleColor = savedStippleColor;
        rs._surfColor = savedSurfaceColor;
        rs._surfaceOpacity = savedSurfaceOpacity;
        rs._bIsTransparent = savedIsTransparent;
        rs._stippleIndex = savedStippleIndex;
        rs._showStippleBackground = savedShowStippleBackground;

        rs._textureMapField = savedTextureMapField;
        rs._textureMapCache = savedTextureMapCache;
        
        rs._lineOpacity = savedLineOpacity;
        rs._isLineTransparent = savedIsLineTransparent;

        //release any cluster level values being held
        savedTextureMapField = null;
        // Nulling these stops the saved field and cache from being held between save and restore
        // pairs.
        savedTextureMapCache = null;

        //clear local flags for later
        hasLocalSurfaceColorFlag = false;
        hasLocalTextureMapFlag = false;
    }

    protected boolean hasLocalTextureMap()
    {
        return hasLocalTextureMapFlag;
    }

    protected boolean hasLocalSurfaceColor()
    {
        return hasLocalSurfaceColorFlag;
    }

    /**
     * Pull potential glyph related attributes from renderDataCacheSource and put them into renderState
     * @param rs - RenderState object.
     */
    protected void transferGlyphAttributesToRenderState(RenderState rs)
    {
        

        // gather attributes
        AttributeList currentAttributes = null;
        // Only sources that are IAttributeContainer carry attributes. Any other source leaves the
        // RenderState unchanged.
        if (renderDataCacheSource instanceof IAttributeContainer)
        {
            currentAttributes = ((IAttributeContainer) renderDataCacheSource).getAttributeList();

            String[] attrsToCheck = {"surfaceColor", "surfaceOpacity", "textureMap", "surfaceStippleIndex", "stippleColor", "showStippleBackground", "lineOpacity"};

            for (int ii = 0; ii < attrsToCheck.length; ii++)
            {
                String attrName = attrsToCheck[ii];

                IAttribute attr = currentAttributes.lookupAttribute(attrName);

                // Only attributes set by the user with a non-null value override the RenderState.
                if ((attr != null) && (attr.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
                {
                    Object value = attr.getObject();

                    if (value != null)
                    {
                        // reset this value from the user
                        if (attrName == "surfaceColor")
                        {
                            rs._surfColor = (Color) value;
                            hasLocalSurfaceColorFlag = true;
                        }
                        else if (attrName == "surfaceOpacity")
                        {
                            // Opacity equal to 1.0 by Common.isEqual counts as opaque. For
                            // example, 0.5 in DRAW mode is transparent, while 0.5 in any other
                            // mode is not. lineOpacity below follows the same rule.
                            double refSurfOpacity = ((Double) value).doubleValue();
                            rs._surfaceOpacity = refSurfOpacity;

                            // transparent only when not fully opaque and in draw mode
                            rs._bIsTransparent = !Common.isEqual(refSurfOpacity,1.0) && (rs._eRenMode == RenderModeEnum.DRAW);
                        }
                        else if (attrName == "textureMap")
                        {
                            IFieldSource fieldSrc = (IFieldSource) value;

                            if (fieldSrc != null)
                            {
                                IField fld = fieldSrc.getField();

                                if (fld != null)
                                {

                                    // The texture cache is cleared so a cache built for the
                                    // previous field is never paired with this one.
                                    rs._textureMapField = fld;
                                    // defer creation of the texture map cache
                                    rs._textureMapCache = null;


                                    hasLocalTextureMapFlag = true;
                                }
                            }
                            
                        }
                        else if (attrName == "surfaceStippleIndex")
                        {
                            rs._stippleIndex = ((Integer) value).intValue();
                        }
                        else if (attrName == "stippleColor")
                        {
                            rs._stippleColor = (Color) value;
                        }
                        else if (attrName == "showStippleBackground")
                        {
                            rs._showStippleBackground = ((Boolean) value).booleanValue();
                        }
                        else if (attrName == "lineOpacity")
                        {
                            double refLineOpacity = ((Double) value).doubleValue();
                            rs._lineOpacity = refLineOpacity;

                            // transparent only when not fully opaque and in draw mode
                            rs._isLineTransparent = !Common.isEqual(refLineOpacity,1.0) && (rs._eRenMode == RenderModeEnum.DRAW);
                        }


                    }
                }
            }
        }

    }

    /**
     * Return a flag indication whether this cache is valid and consistent with a RenderState object.
     * A cache is valid when all its cell set caches, including drop shadow caches, are valid.
     * @param rs - RenderState object.
     * @return true if this cache is valid, false otherwise.
     */
    @Override
    public boolean isValid(RenderState rs)
    {
        // An empty cell set list is valid. A missing drop shadow cache is skipped, but each main
        // cache must be valid.
        for (int ii = 0; ii < _vCellSets.size(); ii++)
        {
            SceneNodeRenderCache.RenderCachePair pair = _vCellSets.get(ii);
            CellSetRenderCache dropShadowCache = pair.getDropShadowCache();
            if (dropShadowCache != null && !dropShadowCache.isValid(rs))
                return false;

            if (!pair.getCache().isValid(rs))
                return false;
        }
        return true;
    }

    /**
     * Set a flag indicating if the cluster cache associated with this GlyphRenderCache
     * contains surface colors per node/cell.
     * @param flag - true if surface colors are specified, false otherwise.
     */
    public void setHasSurfaceColors(boolean flag)
    {
        _bHasSurfaceColors = flag;
    }

    /**
     * Return a flag indication if the cluster cache associated with this GlyphRenderCache
     * contains surface colors per node/cell.
     * @return true if surface colors are specified, false otherwise.
     */
    public boolean getHasSurfaceColors()
    {
        return _bHasSurfaceColors;
    }

    /**
     * Protected finalize method.
     */
    @Override
    protected void finalize()
    {
        // Detaches this cache from its parent, unless the parent has since taken a newer cache.
        if (this.renderDataCacheSource != null && this.renderDataCacheSource.getRenderDataCache() == this)
        {
            this.renderDataCacheSource.setRenderDataCache(null);  // disassociate parent object.
        }
    }

    public void setGlyphScale(PointFloat3 glyphScale)
    {
        this.glyphScale = glyphScale;
    }

    protected boolean _bHasSurfaceColors = false;

    private IRenderDataCacheSource renderDataCacheSource;    // parent IRenderDataCacheSource object
    
    private Color savedStippleColor;
    private Color savedSurfaceColor;
    private double savedSurfaceOpacity;
    private boolean savedIsTransparent;

    private int savedStippleIndex;
    private boolean savedShowStippleBackground;

    private IField savedTextureMapField;
    private TextureMapRenderCache savedTextureMapCache;
    
    private double savedLineOpacity;
    private boolean savedIsLineTransparent;

    
    private boolean hasLocalSurfaceColorFlag = false;    // has a local surfaceColor in current dataCache
    private boolean hasLocalTextureMapFlag = false;	 // has a local textureMap in current dataCache

    //glyph specific scaling
    protected PointFloat3 glyphScale = null;
    

}

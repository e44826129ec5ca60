package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.util.Debug;

import java.util.ArrayList;

/**
 * The CellSetRenderCache is a render cache used for caching cellset rendering information.
 */
public abstract class CellSetRenderCache implements IRenderCache
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    //cached data...
    protected ArrayPointFloat3 _coordinatesArray; // copy of synonym 'coordinates'
    protected ArrayInt _indicesArray;        // copy of synonym 'indices'
    protected ArrayColor _colorsArray;        // copy of synonym 'colors'
    protected RenderDataSourceEnum _colorSource;
    protected RenderDataSourceEnum _origColorSource;  // In case scalars are converted to colors
    protected ArrayPointFloat2 _textureIndicesArray;  // copy of synonym 'texture_coordinates'
    protected ArrayString _imageMapAreas;
    protected RenderDataSourceEnum _imageMapAreaSource;
    protected ArrayString _SVGFormats;
    protected RenderDataSourceEnum _SVGFormatSource;
    protected ArrayInt _cellCountsArray;   // copy of synonym 'cell_counts'
    protected int _cellSetIndex;           // index for this cellset

    protected Matrix4x4 _fieldTransform;

    protected boolean _inheritColors;

    protected IRenderer _renderer;      // the Renderer that created this cache
    protected TextureMapRenderCache _texMap;
    protected NullMask _nullMask;

    /**
     * A value of -1 means no color data map sequence number has been captured.
     */
    private int colorSequenceNumber;
    private IDataMapSource colorDataMapSource;

    // true if we are rendering the cellset as a drop shadow
    // (as opposed to the normal colored cellset rendering)
    protected boolean _isDropShadow = false;
    protected ArrayList<Integer> _selectedCells;
    protected boolean _allCellsHighlighted;
    protected boolean _useHighlightColor;

    /**
       Constructs a CellSetRenderCache
       @param renderer : the Renderer that is associated with this
       render cache
       @param cellSetIndex : index of the cellset, must not be negative
       @param inheritColors : whether colors are inherited
    */
    public CellSetRenderCache(IRenderer renderer, int cellSetIndex, boolean inheritColors)
    {
        _renderer = renderer;
        _cellSetIndex = cellSetIndex;
        _inheritColors = inheritColors;

        colorSequenceNumber = -1;
        colorDataMapSource = null;
        _colorsArray = null;
        _colorSource = RenderDataSourceEnum.NONE;
        _origColorSource = RenderDataSourceEnum.NONE;
        _textureIndicesArray = null;

        _selectedCells = new ArrayList<Integer>();
        _allCellsHighlighted = false;
        _useHighlightColor = false;


        Debug.assertion(cellSetIndex >= 0);
        Debug.assertion(renderer != null);
    }

    /**
       Used to indicate that this cache will inherit colors from its parents
       @param inheritColors : whether to indicate colors are inherited
    */
    public void setInheritColors(boolean inheritColors)
    {
        _inheritColors = inheritColors;
    }

    //From IRenderCache
    @Override
    public abstract void execute( RenderState state );

    //Invalidates the cache (ie forces a rebuild) depending on whether certain RenderState objects
    //have changed
    @Override
    public boolean isValid(RenderState state)
    {
        boolean result = true;

        // A cache built by one renderer is never reused by another.
        if (state._renderer != _renderer)
        {
            return false;
        }

        //colorDataMap has changed
        //check if the colors are inherited (if yes, do not check whether the colorDataMap has changed
        if (!_inheritColors && _origColorSource != RenderDataSourceEnum.NONE)
        {
            // Colors from a data map stay valid only while the state refers to the same source
            // object and the map keeps the same sequence number. Inherited colors, or colors with
            // no original source, skip this check.
            if (colorDataMapSource != state._colorDataMap)
            {
                return false;
            }

            if (colorDataMapSource == null)
            {
                if (colorSequenceNumber != -1)
                {
                    result = false;
                }
            }
            else
            {
                IDataMap colordm = colorDataMapSource.getDataMap();
                if (colordm == null)
                {
                    if (colorSequenceNumber != -1)
                    {
                        result = false;
                    }
                }
                else
                {
                    // A changed sequence number means the data map changed after setColors
                    // captured it, so the cache must be rebuilt.
                    if (colordm.getSequenceNumber() != colorSequenceNumber)
                    {
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    public void setCoordinates(ArrayPointFloat3 coordinates)
    {
        // Arrays are stored through their copy constructors, not as the caller's reference. Null
        // stays null.
        _coordinatesArray = (coordinates != null) ? new ArrayPointFloat3(coordinates) : null;
    }
    public void setIndices(ArrayInt indices)
    {
        _indicesArray = (indices != null) ? new ArrayInt(indices) : null;
    }
    public void setColors(ArrayColor colors, RenderDataSourceEnum origSource, RenderDataSourceEnum source, IDataMapSource dataMapSource)
    {
        _colorsArray = (colors != null) ? new ArrayColor(colors) : null;
        _colorSource = source;
        _origColorSource = origSource;
        colorDataMapSource = dataMapSource;

        // The sequence number is captured now and compared in isValid. It stays -1 when there is
        // no source or no map.
        colorSequenceNumber = -1;
        if (colorDataMapSource != null)
        {
            IDataMap colordm = colorDataMapSource.getDataMap();
            if ( colordm != null)
            {
                colorSequenceNumber = colordm.getSequenceNumber();
            }
        }
    }
    public void setTexture2(ArrayPointFloat2 textureIndices)
    {
        _textureIndicesArray = (textureIndices != null) ? new ArrayPointFloat2(textureIndices) : null;
    }
    public void setCellCounts(ArrayInt cellCounts)
    {
        _cellCountsArray = (cellCounts != null) ? new ArrayInt(cellCounts) : null;
    }
    public void setFieldTransform(Matrix4x4 fieldTransform)
    {
        _fieldTransform = fieldTransform;
    }
    public void setImageMapAreas(ArrayString imageMapAreas, RenderDataSourceEnum source, IDataMapSource dataMapSource)
    {
        _imageMapAreaSource = source;
        // Unlike the coordinate, index and color arrays, image map areas and SVG formats keep the
        // caller's reference.
        _imageMapAreas = imageMapAreas;
    }
    public void setSVGFormats(ArrayString SVGFormats, RenderDataSourceEnum source)
    {
        _SVGFormatSource = source;
        _SVGFormats = SVGFormats;
    }


    public void setTextureMapCache(TextureMapRenderCache texMap)
    {
        _texMap = texMap;
    }

    public void setNullMask(NullMask nullMask)
    {
        _nullMask = nullMask;
    }

    /**
     * This needs setCoordinates to have run with a non-null array. In drop shadow mode each point
     * passes through the renderer.
     */
    protected final PointFloat3 getCoordinate(int index)
    {
        return (_isDropShadow) ?
            _renderer.generateDropShadowCoordinate(_coordinatesArray.getValue(index)) :
            _coordinatesArray.getValue(index);
    }

    /*
      _selectedCellsChanged checks if the highlighting state coming in is different
      than what we have cached. If it is, it returns true so that a rebuild of the
      renderCache can be done.
    */
    protected boolean _selectedCellsChanged(RenderState state)
    {
        HighlightData hd = new HighlightData(state._selectedCellSet, state._eRenMode, state._eHighlightMode);
        // Highlighting the entire cellset counts only when the highlight color is used.
        boolean bHighlightEntireCellSet = hd.bUseHighlightColor ? hd.bHighlightEntireCellSet : false;

        if (_useHighlightColor != hd.bUseHighlightColor )
        {
            // cached state used the highlight color, the new one does not
            if( _useHighlightColor )
            {
                // Turning the highlight color off matters only if something was highlighted.
                if( _allCellsHighlighted || _selectedCells.size() > 0 )
                    return true;
                else
                    return false;
            }
            // cached state did not use the highlight color, the new one does
            else
            {
                // Turning the highlight color on matters only if the entire cellset or at least
                // one cell is selected.
                if( bHighlightEntireCellSet || hd.getNumSelectedCells() > 0 )
                    return true;
                else
                    return false;
            }
        }
        // both true or both false
        else
        {
            // are use-highlight-color
            if( _useHighlightColor == true )
            {
                if( _allCellsHighlighted != bHighlightEntireCellSet )
                    return true;
                // When both the cached and the new state highlight the whole cellset, the cell
                // lists are not compared.
                if( !_allCellsHighlighted || !bHighlightEntireCellSet )
                {
                    int sz = hd.getNumSelectedCells();
                    if( _selectedCells.size() != sz )
                    {
                        return true;
                    }
                    else
                    {
                        // Equal sizes, plus every cached cell being found in the new selection,
                        // count as the same selection.
                        for(int i=0; i< _selectedCells.size(); i++)
                        {
                            if( !hd.findCell(_selectedCells.get(i)) )
                            {
                                return true;
                            }
                        }
                    }
                }
            }
            // neither uses the highlight color
            else
                return false;
        }
        return false;
    }
}

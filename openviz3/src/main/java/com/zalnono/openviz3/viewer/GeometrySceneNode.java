package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AttributeSceneNode;
import com.zalnono.openviz3.fw.base.IGeometrySceneNode;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;

/**
 * The Scene Graph Geometry Node.
 * <BR>
 */
public class GeometrySceneNode extends AttributeSceneNode implements IField, IGeometrySceneNode
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * the field
     */
    protected IField _data;

    /**
     * Construct a <code>GeometrySceneNode</code> object.
     *
     * @param data    Geometry data for the node.
     */
    public GeometrySceneNode(IField data)
    {
        // The constructor and setField never store null, so the delegating methods below need no
        // null check.
        if (data == null)
        {
            // create a dummy field if none provided
            data = new GenericField(null, null, null);
        }
        _data = data;
    }

    /** Sets the geometry data.
     *
     * @param data The field you wish to use for the geometry data.
     */
    public void setField(IField data)
    {
        if (data == null)
        {
            data = new GenericField(null, null, null);
        }
        _data = data;
        // Dropped so a renderer does not reuse results built from the old field.
        renderCache = null;
    }

    // Implementation of the Render Cache

    private IRenderCache renderCache;

    /**
     * @return The render cache for this node. This may be populated
     * By a renderer and can be cleared at any time.
     * It is used as an optional performance caching mechanism.
     */
    public IRenderCache getRenderCache()
    {
        // May be null at any time; callers must be ready to rebuild.
        return renderCache;
    }

    /**
     * To be used by a renderer to populate the render cache.
     * @param cache The render cache.
     */
    public void setRenderCache(IRenderCache cache)
    {
        renderCache = cache;
    }

    // Implementation of IField

    /*
     * (non-Javadoc)
     *
     * @see com.zalnono.openviz3.fw.field.IField#getMesh()
     */
    @Override
    public IMesh getMesh()
    {
        return _data.getMesh();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalnono.openviz3.fw.field.IField#getNodeDataCollection()
     */
    @Override
    public IDataArrayCollection getNodeDataCollection()
    {
        return _data.getNodeDataCollection();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalnono.openviz3.fw.field.IField#getTransform()
     */
    @Override
    public ITransform getTransform()
    {
        return _data.getTransform();
    }

    /**
     * Search the node data for a color array and return that color array.
     * @return The data for DataTagEnum.COLOR if it exists, else null.
     */
    public Object getColors()
    {
        IDataArrayCollection dac = _data.getNodeDataCollection();
        // Only the first COLOR array is returned, as an Object because its element type varies;
        // null when none exists.
        Object colorValues = null;
        int n = dac.getNumDataArrays();
        for (int i = 0; colorValues == null && i < n; i++)
        {
            IDataArray da = dac.getDataArray(i);
            if (da.getTag() == DataTagEnum.COLOR)
            {
                colorValues = da.getValues().getNativeArray();
            }
        }
        return colorValues;
    }

    /**
     * Search the node data for a normal array and return that normal array.
     * @return The data for DataTagEnum.NORMAL if it exists, else null.
     */
    public PointFloat3[] getNormals()
    {
        IDataArrayCollection dac = _data.getNodeDataCollection();
        PointFloat3[] normals = null;
        int n = dac.getNumDataArrays();
        // Only the first NORMAL array is used. The cast throws ClassCastException if its values
        // are not PointFloat3[].
        for (int i = 0; normals == null && i < n; i++)
        {
            IDataArray da = dac.getDataArray(i);
            if (da.getTag() == DataTagEnum.NORMAL)
            {
                Object values = da.getValues().getNativeArray();
                normals = (PointFloat3[])values;
            }
        }
        return normals;
    }

    @Override
    public void draw(Context context)
    {
        // Drawing, picking and glyph measuring all go through the context.
        context.drawGeometrySceneNode(this);
    }

    @Override
    public void pick(Context context)
    {
        context.pickGeometrySceneNode(this);
    }

    @Override
    public ArrayPointFloat3 getGlyphExtents(Context context, Matrix4x4 mat)
    {
        // glyphs can only be measured and drawn by a context
        return context.measureGlyphs(this, mat);
    }

    /**
     * Checks if the specified DataArrayCollection has any arrays with DataTag GLYPH.
     *
     * @param dac      the DataArrayCollection to search
     * @return <CODE>true</CODE> if any array in the collection has the tag GLYPH.
     */
    private static boolean hasGlyphData(IDataArrayCollection dac)
    {
        // Returns true on the first GLYPH array; an empty collection gives false.
        for (int i=0, n = dac.getNumDataArrays(); i<n; i++)
        {
            IDataArray da = dac.getDataArray(i);
            if (da.getTag() == DataTagEnum.GLYPH)
                return true;
        }
        return false;
    }

    /**
     *  Returns <CODE>true</CODE> if one or more glyphs exist on the
     *  GeometrySceneNode.  Returns <CODE>false</CODE> if no glyphs exist
     *  on the GeometrySceneNode.
     *  This method should be used internally only by the renderer.
     *
     *  @return <CODE>true</CODE> if one or more glyphs exist on the GeometrySceneNode.
     *  Returns <CODE>false</CODE> if no glyphs exist on the GeometrySceneNode.
     */
    @Override
    public boolean getHasGlyphs()
    {
        // Check for the glyph attribute and arrays with tag GLYPH
        // from node data, cell set data and point cell sets.

        // first make sure there is some geometry
        boolean hasGlyphs = false;
        IMesh mesh = null;
        ICellSetCollection csc = null;
        // Any exception from getMesh is treated like a missing mesh, so the answer is false.
        try
        {
	        mesh = getMesh();
        }
        catch (Exception e) {}
        if (mesh == null)
        {
            return false;
        }
        IDataArray coords = mesh.getCoordinates();
        // With no coordinates there is nothing to place glyphs on.
        if ((coords == null) || coords.getNumValues() == 0)
        {
            return false;
        }

		// check the type of mesh
		boolean testGlyphs = false;
		MeshTypeEnum type = mesh.getType();
		csc = mesh.getCellSetCollection();
		// Only unstructured, network and tree meshes are searched; every other mesh type returns
		// false.
		if (type == MeshTypeEnum.UNSTRUCTURED || type == MeshTypeEnum.NETWORK || type == MeshTypeEnum.TREE)
		{
			// check point cell sets for glyphs
	        for (int i=0, n = csc.getNumCellSets(); i<n; i++)
	        {
	        	ICellSet cs = csc.getCellSet(i);
				// Only POINT cell sets can carry glyphs.
				if (cs.getType() !=  CellTypeEnum.POINT)
				{
					continue;
				}

	        	// check only once for glyphs
	        	if (!testGlyphs)
	        	{
		        	// The attribute, node-data and cell-set-data checks do not depend on the cell
		        	// set, so they run once, at the first point cell set found.
		        	testGlyphs = true;

		            // check glyph attribute
	                IAttribute attr = getAttributeList().lookupAttribute("glyph");
	                // A "glyph" attribute counts only if it holds a non-null object.
	                if (attr != null && (attr.getObject() != null)) {
	                    return true;
	                }

	                // check node data
	                if (hasGlyphData(_data.getNodeDataCollection()))
	                {
	                    return true;
	                }

	                // for point meshes check the cell set data
	    		    if (hasGlyphData(mesh.getCellSetDataCollection()))
	                {
	                    return true;
	                }
	        	}

				// check cell data in point cell set
	            hasGlyphs = hasGlyphData(cs.getCellDataCollection());
	            if (hasGlyphs)
	            {
                    break;
	            }
	        }
		}

        return hasGlyphs;
    }
}

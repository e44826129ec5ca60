package com.zalnono.openviz3.geometry;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.SurfaceFaceGlyph;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;

import java.awt.Color;

/**   
 * A diamond-shaped geometry glyph: a filled quadrilateral with a black outline.
 */
public class DiamondGlyph extends SurfaceFaceGlyph implements ISimpleDispatched
{
	//------------------------------------------------------------------------------------------------------------------
    // constants

    private static final String _copyright =
        "Copyright 1997-2012 Example Vendor"; //$NON-NLS-1$

    //------------------------------------------------------------------------------------------------------------------
    // fields

    private FieldSource _outputSource;

    //------------------------------------------------------------------------------------------------------------------
    // construction
	
	/**
	 * Default constructor.
	 */
	public DiamondGlyph() {

		this("DiamondGlyph");		//$NON-NLS-1$
	}

    /**
     * Construction with an instance name.
     * 
     * @param instanceName name of instance.
     */
    public DiamondGlyph(String instanceName) {
        super(instanceName);
        
    	// This registers simpleUpdate as the rebuild entry point, as in the other glyphs.
    	this._setDispatcher(new SimpleDispatcher(this));

		// create outputs
		this._outputSource = new FieldSource(this, "outputField");
		// The name matches the "outputField" property in DiamondGlyphBeanInfo.
		this._addOutputDataSource(this._outputSource);		
		
    }
    
	//------------------------------------------------------------------------------------------------------------------
	// public methods
	
	/**
	 * Returns the dataSource of the outputField.
	 * 
	 * @return the dataSource of the outputField.
	 */
	public synchronized IFieldSource getOutputField()
	{
		return this._outputSource;
	}
	
	/**
	 * Returns the release information.
	 * 
	 * @return the release information.
	 */
	public synchronized String getReleaseInfo()
	{
		return "OV31/65479";  //$NON-NLS-1$
	}
	
  //------------------------------------------------------------------------------------------------------------------
    // internal
    
    /**
     * Class which implements the output glyph data.
     */
    private class GlyphData extends FieldBase implements IRenderDataCacheSource {

		/** the cache of data items. */ 
		private IRenderCache _renderCache;

		/**
		 * Construction with a mesh.
		 * @param mesh the mesh.
		 */
		public GlyphData(IMesh mesh) {
			
			// save off as local member
			this._mesh = mesh;
		}

		/**
		 * Add data to the node data collection.
		 * @param data the data to add.
		 */
		public void addNodeData(IDataArray data) {
			
			this._nodeDataCollection.addDataArray(data);
		}		

		// implement IRenderDataCacheSource
		
    	/**
    	 * Set the render data cache.
    	 * @param renderCache the render data cache.
    	 */
    	public void setRenderDataCache(IRenderCache renderCache) {
    		this._renderCache = renderCache;
    	}
    	
    	/**
    	 * Get the render data cache.
    	 * @return the render data cache.
    	 */
    	public IRenderCache getRenderDataCache() {
    		return this._renderCache;
    	}				
	}
    	    
    /**
     * Implement simple dispatch of the component.
     */
    public void simpleUpdate() 
    {
    	// remove all children
    	this.removeAllChildren();
    	// The old output is cleared with the children, so a failure part-way through the rebuild
    	// leaves no field published.
    	this._outputSource.setField(null);
    	
    	// build the points
    	int size = 4;
    	// size drives three counts that must stay in step: the points (4), the closed outline
    	// connectivity (size + 1 = 5) and the colour array (4).
    	ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(size));
    	// The points run bottom, right, top, left, which is anticlockwise seen from +Z. The quad
    	// and the outline both rely on this order.
    	points.setValue(0, new PointFloat3(0.0f, -0.5f, 0.0f));
    	points.setValue(1, new PointFloat3(0.5f, 0.0f, 0.0f));
    	points.setValue(2, new PointFloat3(0.0f, 0.5f, 0.0f));
    	points.setValue(3, new PointFloat3(-0.5f, 0.0f, 0.0f));
    	
    	// create a data array for the points
    	DataArray dataArray = new DataArray(points);
    	
    	// create unstructured mesh using the data array, and add the cell sets to it
    	UnstructuredMesh mesh = new UnstructuredMesh(dataArray);
    	
    	// create the quadrilateral cell set with connectivity
    	ArrayInt quadConnectivity = new ArrayInt(new Dimensions(4));
    	// Using the points in listed order gives a simple quad. An order such as 0, 2, 1, 3 would
    	// produce a crossed bow-tie shape.
    	quadConnectivity.setValue(0, 0);
    	quadConnectivity.setValue(1, 1);
    	quadConnectivity.setValue(2, 2);
    	quadConnectivity.setValue(3, 3);
    	QuadrilateralCellSet quadCellSet = new QuadrilateralCellSet(quadConnectivity);
    	
    	// create the line strip cell set, closing the outline back at the first point
    	ArrayInt connectivity = new ArrayInt(new Dimensions(size + 1));
    	// This holds two offsets bounding a single strip. With size 4, connectivity is 0,1,2,3,0
    	// and the start indices are {0, 5}.
    	ArrayInt startIndices = new ArrayInt(new Dimensions(2));
    	for (int i = 0; i < size; i++) {
    		connectivity.setValue(i, i);
    	}
    	// Repeating point 0 closes the outline. Without it, the edge from the left point back to
    	// the bottom point is not drawn.
    	connectivity.setValue(size, 0);
    	startIndices.setValue(0, 0);
    	startIndices.setValue(1, size + 1);
    	LineStripCellSet lineStripCellSet = new LineStripCellSet(connectivity, startIndices);
    	
    	// create the colors data
    	ArrayColor colors = new ArrayColor(new Dimensions(size));
    	for (int i = 0; i < size; i++) {
    		// Every entry is black, so the outline colour does not depend on the surface style
    		// applied below.
    		colors.setValue(i, Color.black);
    	}
    	
    	// create the colors IDataArray object and add it to the line strip cell set
    	DataArray cellDataArray = new DataArray(colors);
    	// The COLOR tag is attached only to the line strip. The quad gets no cell data here, so
    	// its appearance comes from buildSurfaceStyle.
    	cellDataArray.setTag(DataTagEnum.COLOR);
    	lineStripCellSet.addCellData(cellDataArray);
    	
		// add both cell sets to the unstructured mesh
    	mesh.addCellSet(quadCellSet);
    	// Both cell sets index the same four points in dataArray.
    	mesh.addCellSet(lineStripCellSet);
    	
   		// create the component field
   		GlyphData glyph = new GlyphData(mesh);
   		// The surface style is applied before the field is published or wrapped in a scene node,
   		// so both see the styled glyph.
   		this.buildSurfaceStyle(glyph);
   		this._outputSource.setField(glyph);
    	
		// create the geometry scene node for the field
   		GeometrySceneNode geomNode = new GeometrySceneNode(glyph);
      
		// add the child node
		this.addChild(geomNode);
    }
}

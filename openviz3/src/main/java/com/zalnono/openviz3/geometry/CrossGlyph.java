package com.zalnono.openviz3.geometry;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;

/**   
 * A cross-shaped geometry glyph made of three axis-aligned lines.
 */
public class CrossGlyph extends ComponentSceneNode implements ISimpleDispatched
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
	public CrossGlyph() {

		this("CrossGlyph");		//$NON-NLS-1$
	}

    /**
     * Construction with an instance name.
     * 
     * @param instanceName name of instance.
     */
    public CrossGlyph(String instanceName) {
        super(instanceName);
        
    	// The dispatcher is given this component, which implements ISimpleDispatched; simpleUpdate
    	// below is the method that interface adds here.
    	this._setDispatcher(new SimpleDispatcher(this));

		// create outputs
		this._outputSource = new FieldSource(this, "outputField");
		// The source is registered under "outputField", the same name the BeanInfo exposes through
		// getOutputField.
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
			
			// Appends to the node data collection inherited from FieldBase; the mesh set in the
			// constructor is not touched.
			this._nodeDataCollection.addDataArray(data);
		}		

		// implement IRenderDataCacheSource
		
    	/**
    	 * Set the render data cache.
    	 * @param renderCache the render data cache.
    	 */
    	public void setRenderDataCache(IRenderCache renderCache) {
    		// The cache lives on this glyph instance only, and simpleUpdate builds a new GlyphData
    		// each time, so every rebuild starts with a null cache.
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
    	// The output is cleared together with the children, so between here and the setField below
    	// nothing from the previous build is published.
    	this._outputSource.setField(null);
    	
    	// create the point data
    	ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(6));
    	// Points come in pairs along X, Y and Z, each at -0.5 and +0.5, so each arm is 1 unit long
    	// and centred on the origin. The ends of each arm sit at adjacent indices (0-1, 2-3, 4-5).
    	points.setValue(0, new PointFloat3(-0.5f, 0.0f, 0.0f));
    	points.setValue(1, new PointFloat3(0.5f, 0.0f, 0.0f));
    	points.setValue(2, new PointFloat3(0.0f, -0.5f, 0.0f));
    	points.setValue(3, new PointFloat3(0.0f, 0.5f, 0.0f));
    	points.setValue(4, new PointFloat3(0.0f, 0.0f, -0.5f));
    	points.setValue(5, new PointFloat3(0.0f, 0.0f, 0.5f));
    	
    	// create a data array for the points
    	DataArray dataArray = new DataArray(points);
    	
    	// create the cell set
    	LineCellSet cellSet = new LineCellSet(3);
    	
    	// create the unstructured mesh and add the cell set to it
    	UnstructuredMesh mesh = new UnstructuredMesh(dataArray);
    	// The cell set was created with a count of 3, one for each axis pair above, and no
    	// connectivity array is supplied.
    	mesh.addCellSet(cellSet);    	
    	
   		// create the component field
   		GlyphData glyph = new GlyphData(mesh);
   		// The field is published before the scene node is built, and both use the same glyph
   		// object, so the output and the rendered geometry are one instance.
   		this._outputSource.setField(glyph);
    	
		// create the geometry scene node for the field
   		GeometrySceneNode geomNode = new GeometrySceneNode(glyph);
      
		// add the child node
		this.addChild(geomNode);
    }
}

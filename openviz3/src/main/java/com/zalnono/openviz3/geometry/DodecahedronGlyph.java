package com.zalnono.openviz3.geometry;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;

/**   
 * A dodecahedron-shaped geometry glyph with per-face normals.
 */
public class DodecahedronGlyph extends ComponentSceneNode implements ISimpleDispatched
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
	public DodecahedronGlyph() {

		this("DodecahedronGlyph");		//$NON-NLS-1$
	}

    /**
     * Construction with an instance name.
     * 
     * @param instanceName name of instance.
     */
    public DodecahedronGlyph(String instanceName) {
        super(instanceName);
        
    	// SimpleDispatcher is bound to this instance; simpleUpdate is the ISimpleDispatched method
    	// that rebuilds the geometry.
    	this._setDispatcher(new SimpleDispatcher(this));

		// create outputs
		this._outputSource = new FieldSource(this, "outputField");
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
    	// Clearing the output here means consumers never see the previous dodecahedron during the
    	// rebuild.
    	this._outputSource.setField(null);
    	
    	// build the points
    	float x = 0.5f / (float)Math.sqrt((10 + 2 * Math.sqrt(5)) / 15);
    	// x is the circumradius: each vertex below has length x, since for example a² + b² + c² =
    	// x²(5/15 + 10/15). x is chosen so that d equals 0.5, so the Y extent is exactly ±0.5, as
    	// in the other glyphs; x ≈ 0.509.
    	float zero = 0.0f;
     	float a = x * (float)(Math.sqrt(3) / 3);
    	// Every z coordinate is ±b or ±c, with b ≈ 0.795x and c ≈ 0.188x.
    	float b = x * (float)Math.sqrt((5 + 2 * Math.sqrt(5)) / 15);
    	float c = x * (float)Math.sqrt((5 - 2 * Math.sqrt(5)) / 15);
    	float d = x * (float)Math.sqrt((10 + 2 * Math.sqrt(5)) / 15);
    	float e = x * (float)Math.sqrt((10 - 2 * Math.sqrt(5)) / 15);
    	float f = x * (float)Math.sqrt((3 + Math.sqrt(5)) / 6);
    	float g = x * (float)Math.sqrt((3 - Math.sqrt(5)) / 6);
    	float h = x * (float)Math.sqrt((5 + Math.sqrt(5)) / 30);
    	float i = x * (float)Math.sqrt((5 - Math.sqrt(5)) / 30);
    	
    	// The 20 vertices form four rings of five: 0-4 at z = -b, 5-9 at z = -c, 10-14 at z = +b
    	// and 15-19 at z = +c.
    	ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(20));
    	points.setValue(0, new PointFloat3(a, c, -b));
    	points.setValue(1, new PointFloat3(zero, e, -b));
    	points.setValue(2, new PointFloat3(-a, c, -b));
       	points.setValue(3, new PointFloat3(-g, -h, -b));
    	points.setValue(4, new PointFloat3(g, -h, -b));
    	points.setValue(5, new PointFloat3(f, i, -c));
    	points.setValue(6, new PointFloat3(zero, d, -c));
    	points.setValue(7, new PointFloat3(-f, i, -c));
    	points.setValue(8, new PointFloat3(-a, -b, -c));
    	points.setValue(9, new PointFloat3(a, -b, -c));
    	points.setValue(10, new PointFloat3(a, -c, b));
    	points.setValue(11, new PointFloat3(zero, -e, b));
    	points.setValue(12, new PointFloat3(-a, -c, b));
    	points.setValue(13, new PointFloat3(-g, h, b));
    	points.setValue(14, new PointFloat3(g, h, b));
    	points.setValue(15, new PointFloat3(f, -i, c));
    	points.setValue(16, new PointFloat3(zero, -d, c));
    	points.setValue(17, new PointFloat3(-f, -i, c));
    	points.setValue(18, new PointFloat3(-a, b, c));
    	points.setValue(19, new PointFloat3(a, b, c));
    	
    	// create a data array for the points
    	DataArray dataArray = new DataArray(points);
    	
    	// connectivity of the twelve pentagonal faces, five points each
    	ArrayInt connectivad = new ArrayInt(new Dimensions(60));
    	// Each run of five consecutive entries is one pentagon, and face j starts at 5j. The
    	// winding within a face fixes its normal's sign below, so reversing a face's order flips
    	// that normal.
    	connectivad.setValue(0, 0);
    	connectivad.setValue(1, 1);
    	connectivad.setValue(2, 2);
    	connectivad.setValue(3, 3);
    	connectivad.setValue(4, 4);
    	
    	connectivad.setValue(5, 0);
    	connectivad.setValue(6, 4);
    	connectivad.setValue(7, 9);
    	connectivad.setValue(8, 15);
    	connectivad.setValue(9, 5);
    	
    	connectivad.setValue(10, 1);
    	connectivad.setValue(11, 0);
    	connectivad.setValue(12, 5);
    	connectivad.setValue(13, 19);
    	connectivad.setValue(14, 6);

    	connectivad.setValue(15, 2);
    	connectivad.setValue(16, 1);
    	connectivad.setValue(17, 6);
    	connectivad.setValue(18, 18);
    	connectivad.setValue(19, 7);

    	connectivad.setValue(20, 3);
    	connectivad.setValue(21, 2);
    	connectivad.setValue(22, 7);
    	connectivad.setValue(23, 17);
    	connectivad.setValue(24, 8);
    	
    	connectivad.setValue(25, 4);
    	connectivad.setValue(26, 3);
    	connectivad.setValue(27, 8);
    	connectivad.setValue(28, 16);
    	connectivad.setValue(29, 9);

    	connectivad.setValue(30, 10);
    	connectivad.setValue(31, 11);
    	connectivad.setValue(32, 12);
    	connectivad.setValue(33, 13);
    	connectivad.setValue(34, 14);
     	
    	connectivad.setValue(35, 10);
    	connectivad.setValue(36, 14);
    	connectivad.setValue(37, 19);
    	connectivad.setValue(38, 5);
    	connectivad.setValue(39, 15);

    	connectivad.setValue(40, 11);
    	connectivad.setValue(41, 10);
    	connectivad.setValue(42, 15);
    	connectivad.setValue(43, 9);
    	connectivad.setValue(44, 16);
    	
    	connectivad.setValue(45, 12);
    	connectivad.setValue(46, 11);
    	connectivad.setValue(47, 16);
    	connectivad.setValue(48, 8);
    	connectivad.setValue(49, 17);
    	
    	connectivad.setValue(50, 13);
    	connectivad.setValue(51, 12);
    	connectivad.setValue(52, 17);
    	connectivad.setValue(53, 7);
    	connectivad.setValue(54, 18);
    	
    	connectivad.setValue(55, 14);
    	connectivad.setValue(56, 13);
    	connectivad.setValue(57, 18);
    	connectivad.setValue(58, 6);
    	connectivad.setValue(59, 19);
    	
    	// There are 13 offsets for 12 faces. Entry j starts face j and entry 12 (= 60) closes the
    	// last face; for example, face 3 spans [15, 20).
    	ArrayInt startIndices = new ArrayInt(new Dimensions(13));
    	for (int j = 0; j < 13; j++) {
    		startIndices.setValue(j, 5 * j);
    	}
    	
    	ArrayPointFloat3 normalPoints = new ArrayPointFloat3(new Dimensions(12));
    	for (int j = 0; j < 12; j++) {
    		// calculate normal to this polygon
    		PointFloat3 result = new PointFloat3(0.0f, 0.0f, 0.0f);
    		// This is Newell's method over the five edges; (index + 1) % 5 wraps the last edge
    		// back to the first vertex. Each term is built as (second - first) and then
    		// subtracted, which equals adding the usual (first - second) term.
    		for (int index = 0; index < 5; index++) {
    			PointFloat3 firstPoint = points.getValue(connectivad.getValue(5 * j + index));
    			PointFloat3 secondPoint = points.getValue(connectivad.getValue(5 * j + ((index + 1) % 5)));
    			PointFloat3 normal = new PointFloat3(	
    					((secondPoint.getValue(1) - firstPoint.getValue(1)) * (secondPoint.getValue(2) + firstPoint.getValue(2))), 
    					((secondPoint.getValue(2) - firstPoint.getValue(2)) * (secondPoint.getValue(0) + firstPoint.getValue(0))), 
    					((secondPoint.getValue(0) - firstPoint.getValue(0)) * (secondPoint.getValue(1) + firstPoint.getValue(1)))
    					);
    	    	result = result.subtract(normal);
    		}
    		// The summed vector's length is twice the face area, so normalising leaves only the
    		// direction.
    		PointFloat3 normalized = result.normalize();
        	normalPoints.setValue(j, normalized);
    	}
    	
    	// create the convex polygon cell set
    	ConvexPolygonCellSet polygonCellSet = new ConvexPolygonCellSet(connectivad, startIndices);
    	
    	// create the normals IDataArray object and add it to the polygon cell set
    	DataArray cellDataArray = new DataArray(normalPoints);
    	// The NORMAL tag applies to all 12 entries, one per pentagon, in the same order as the
    	// faces in the connectivity.
    	cellDataArray.setTag(DataTagEnum.NORMAL);
    	polygonCellSet.addCellData(cellDataArray);
       	
    	// create unstructured mesh using the data array, and add the cell set to it
    	UnstructuredMesh mesh = new UnstructuredMesh(dataArray);
    	
		// add the cell set to the unstructured mesh
    	mesh.addCellSet(polygonCellSet);
    	
   		// create the component field
   		GlyphData glyph = new GlyphData(mesh);
   		this._outputSource.setField(glyph);
    	
		// create the geometry scene node for the field
   		GeometrySceneNode geomNode = new GeometrySceneNode(glyph);
      
		// add the child node
		this.addChild(geomNode);
    }
}

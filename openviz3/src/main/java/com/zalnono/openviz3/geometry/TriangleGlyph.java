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
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.SurfaceFaceGlyph;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;

import java.awt.Color;

/**
 * Draws a filled triangle with a black outline.
 * 
 */
public class TriangleGlyph extends SurfaceFaceGlyph implements ISimpleDispatched {
	/**
	 * Constructs a new module with a default name
	 */
	public TriangleGlyph() {
		this("TriangleGlyph");
	}

	/**
	 * Constructs a new module with the specified name
	 * 
	 * @param name
	 *            name of the module.
	 */
	public TriangleGlyph(String name) {
		super(name);

		// The dispatcher is given this module as its ISimpleDispatched, which is the interface
		// simpleUpdate belongs to.
		_setDispatcher(new SimpleDispatcher(this));
		// The port name matches the "outputField" property that TriangleGlyphBeanInfo exposes
		// through getOutputField.
		outputSource = new FieldSource(this, "outputField");
		_addOutputDataSource(outputSource);
	}

	/**
	 * Get the outputField port.
	 * 
	 * @return The outputField port.
	 */
	public synchronized IFieldSource getOutputField() {
		return outputSource;
	}

	/**
	 * This module's version number.
	 */
	private final static String releaseInfo = "OV31/65479";
	private final static String copyright = "Copyright 1997-2012 Example Corp";

	/**
	 * The version number of this module
	 * 
	 * @return The version of the module
	 */
	public synchronized String getReleaseInfo() {
		return releaseInfo;
	}

	private FieldSource outputSource;

	/**
	 * Field handed downstream. It wraps the glyph mesh and holds the render cache that the
	 * renderer sets; the cache stays null until then.
	 */
	private class GlyphData extends FieldBase implements
			IRenderDataCacheSource {

		private IRenderCache renderDataCache;

		public GlyphData(IMesh mesh) {
			_mesh = mesh;
		}

		public void addNodeData(IDataArray dataArray) {
			_nodeDataCollection.addDataArray(dataArray);
		}

		/**
		 * Set the render data cache
		 * 
		 * @param renderDataCache
		 *            Object that contains the render data cache.
		 */
		public void setRenderDataCache(IRenderCache renderDataCache) {
			this.renderDataCache = renderDataCache;
		}

		/**
		 * Get the render data cache
		 * 
		 * @return Object that contains the render data cache.
		 */
		public IRenderCache getRenderDataCache() {
			return renderDataCache;
		}
	}

	/**
	 * Rebuilds the whole glyph on every update; nothing from the previous run is reused.
	 */
	public void simpleUpdate() {
		// Clear the previous output
		removeAllChildren();
		// Clearing the children and the port first keeps repeated updates from stacking extra
		// scene nodes.
		outputSource.setField(null);

		// The vertices lie on a circle of radius 0.5 at -30°, 90° and 210°. Since 0.433 ≈ 0.5 ×
		// cos 30°, the triangle is equilateral and centred on the origin.
		final int trianglePointCount = 3;
		ArrayPointFloat3 trianglePoints = new ArrayPointFloat3(new Dimensions(
				trianglePointCount));
		trianglePoints.setValue(0, new PointFloat3(0.433f, -0.25f, 0f));
		trianglePoints.setValue(1, new PointFloat3(0f, 0.5f, 0f));
		trianglePoints.setValue(2, new PointFloat3(-0.433f, -0.25f, 0f));

		DataArray trianglePointsData = new DataArray(trianglePoints);
		UnstructuredMesh outputMesh = new UnstructuredMesh(trianglePointsData);
		// A single triangle with its three points in counterclockwise order as seen from +z.
		ArrayInt triangleIndices = new ArrayInt(new Dimensions(trianglePointCount));
		triangleIndices.setValue(0, 0);
		triangleIndices.setValue(1, 1);
		triangleIndices.setValue(2, 2);

		TriangleCellSet triangleCellSet = new TriangleCellSet(triangleIndices);


		// Four indices, with point 0 repeated last, close the outline.
		ArrayInt lineIndices = new ArrayInt(
				new Dimensions(trianglePointCount + 1));
		ArrayInt fenceposts = new ArrayInt(new Dimensions(2));
		for (int i = 0; i < trianglePointCount; i++) {
			lineIndices.setValue(i, i);
		}
		// Close the line loop
		lineIndices.setValue(trianglePointCount, 0);
		// Fenceposts 0 and 4 bound a single strip covering all of lineIndices.
		fenceposts.setValue(0, 0);
		fenceposts.setValue(1, trianglePointCount + 1);
		
		LineStripCellSet outlineCellSet = new LineStripCellSet(lineIndices,
				fenceposts);

		// The color count equals the number of segments in the closed strip: 4 indices give 3
		// segments.
		ArrayColor lineColors = new ArrayColor(new Dimensions(trianglePointCount));
		for (int i = 0; i < trianglePointCount; ++i) {
			lineColors.setValue(i, Color.black);
		}
		DataArray lineColorsData = new DataArray(lineColors);
		lineColorsData.setTag(DataTagEnum.COLOR);
		outlineCellSet.addCellData(lineColorsData);

		outputMesh.addCellSet(triangleCellSet);
		outputMesh.addCellSet(outlineCellSet);

		GlyphData glyphData = new GlyphData(outputMesh);
		// The surface style is applied before the field is published on the port and added to the
		// scene.
		buildSurfaceStyle(glyphData);

		outputSource.setField(glyphData);

		// Add the output field as a child scene node of the module
		addChild(new GeometrySceneNode(glyphData));
	}
}

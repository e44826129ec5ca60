/*
 * Builds, on each simpleUpdate, a flat six-armed star in the z=0 plane as an unstructured mesh
 * with two cell sets: eight quadrilaterals for the fill and one closed black line strip for the
 * outline. The constructor registers a SimpleDispatcher and an output port named outputField.
 * simpleUpdate clears that port and the child scene nodes, rebuilds the mesh, and wraps it in a
 * GlyphData field. It then styles the field through the inherited buildSurfaceStyle, publishes it
 * on the port and adds a GeometrySceneNode for it.
 */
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
 * Draws a filled six-armed star with a black outline.
 * 
 */
public class StarGlyph extends SurfaceFaceGlyph implements ISimpleDispatched {
	/**
	 * Constructs a new module with a default name
	 */
	public StarGlyph() {
		// Delegates to the named constructor, so both constructors set up the same dispatcher and
		// output port.
		this("StarGlyph");
	}

	/**
	 * Constructs a new module with the specified name
	 * 
	 * @param name
	 *            name of the module.
	 */
	public StarGlyph(String name) {
		super(name);

		_setDispatcher(new SimpleDispatcher(this));
		// The port is created once here and reused by every update, which only swaps the field it
		// carries.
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
	 * Field whose mesh is fixed at construction through the inherited _mesh; the render cache
	 * reference starts null and is only stored and returned.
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

	public void simpleUpdate() {
		// Clear the previous output
		removeAllChildren();
		// Emptying the port and scene first means that if the rebuild below throws, no stale star
		// is left published.
		outputSource.setField(null);

		// Points run in order around the star, each arm tip as a pair (0-1, 3-4, 6-7, 9-10, 12-13,
		// 15-16) and the inner corners 2, 5, 8, 11, 14 and 17 bounding a central hexagon.
		final int starPointCount = 18;
		ArrayPointFloat3 starPoints = new ArrayPointFloat3(new Dimensions(
				starPointCount));
		starPoints.setValue(0, new PointFloat3(0.4526f, -0.2056f, 0f));
		starPoints.setValue(1, new PointFloat3(0.3772f, -0.3312f, 0f));
		starPoints.setValue(2, new PointFloat3(0.0733f, -0.1315f, 0f));
		starPoints.setValue(3, new PointFloat3(0.0733f, -0.4957f, 0f));
		starPoints.setValue(4, new PointFloat3(-0.0733f, -0.4957f, 0f));
		starPoints.setValue(5, new PointFloat3(-0.0733f, -0.1334f, 0f));
		starPoints.setValue(6, new PointFloat3(-0.3768f, -0.3341f, 0f));
		starPoints.setValue(7, new PointFloat3(-0.4526f, -0.2056f, 0f));
		starPoints.setValue(8, new PointFloat3(-0.1340f, 0.0050f, 0f));
		starPoints.setValue(9, new PointFloat3(-0.4526f, 0.2143f, 0f));
		starPoints.setValue(10, new PointFloat3(-0.3955f, 0.3407f, 0f));
		starPoints.setValue(11, new PointFloat3(-0.0733f, 0.1402f, 0f));
		starPoints.setValue(12, new PointFloat3(-0.0733f, 0.4957f, 0f));
		starPoints.setValue(13, new PointFloat3(0.0733f, 0.4957f, 0f));
		starPoints.setValue(14, new PointFloat3(0.0733f, 0.1422f, 0f));
		starPoints.setValue(15, new PointFloat3(0.3772f, 0.3421f, 0f));
		starPoints.setValue(16, new PointFloat3(0.4526f, 0.2143f, 0f));
		starPoints.setValue(17, new PointFloat3(0.1342f, 0.0039f, 0f));

		DataArray starPointsData = new DataArray(starPoints);
		UnstructuredMesh outputMesh = new UnstructuredMesh(starPointsData);
		// Eight quads of four indices, 32 in all; the first six fill one arm each, e.g. 16, 15,
		// 14, 17 joins tip pair 16 and 15 to inner corners 14 and 17, listing corners against the
		// outline order.
		ArrayInt quadrilateralIndices = new ArrayInt(new Dimensions(32));
		quadrilateralIndices.setValue(0, 16);
		quadrilateralIndices.setValue(1, 15);
		quadrilateralIndices.setValue(2, 14);
		quadrilateralIndices.setValue(3, 17);

		quadrilateralIndices.setValue(4, 13);
		quadrilateralIndices.setValue(5, 12);
		quadrilateralIndices.setValue(6, 11);
		quadrilateralIndices.setValue(7, 14);

		quadrilateralIndices.setValue(8, 10);
		quadrilateralIndices.setValue(9, 9);
		quadrilateralIndices.setValue(10, 8);
		quadrilateralIndices.setValue(11, 11);

		quadrilateralIndices.setValue(12, 7);
		quadrilateralIndices.setValue(13, 6);
		quadrilateralIndices.setValue(14, 5);
		quadrilateralIndices.setValue(15, 8);

		quadrilateralIndices.setValue(16, 4);
		quadrilateralIndices.setValue(17, 3);
		quadrilateralIndices.setValue(18, 2);
		quadrilateralIndices.setValue(19, 5);

		quadrilateralIndices.setValue(20, 1);
		quadrilateralIndices.setValue(21, 0);
		quadrilateralIndices.setValue(22, 17);
		quadrilateralIndices.setValue(23, 2);

		// The last two quads split the central hexagon 2-5-8-11-14-17 along the diagonal from 17
		// to 8, so arms and center together fill the star.
		quadrilateralIndices.setValue(24, 17);
		quadrilateralIndices.setValue(25, 14);
		quadrilateralIndices.setValue(26, 11);
		quadrilateralIndices.setValue(27, 8);

		quadrilateralIndices.setValue(28, 2);
		quadrilateralIndices.setValue(29, 17);
		quadrilateralIndices.setValue(30, 8);
		quadrilateralIndices.setValue(31, 5);

		QuadrilateralCellSet quadrilateralCellSet = new QuadrilateralCellSet(
				quadrilateralIndices);

		// 19 indices, points 0 to 17 then 0 again so the strip ends where it began; fenceposts 0
		// and 19 mark one strip spanning all entries.
		ArrayInt lineIndices = new ArrayInt(
				new Dimensions(starPointCount + 1));
		ArrayInt fenceposts = new ArrayInt(new Dimensions(2));
		for (int i = 0; i < starPointCount; i++) {
			lineIndices.setValue(i, i);
		}
		// Close the line loop
		lineIndices.setValue(starPointCount, 0);
		fenceposts.setValue(0, 0);
		fenceposts.setValue(1, starPointCount + 1);
		LineStripCellSet outlineCellSet = new LineStripCellSet(lineIndices,
				fenceposts);

		// One black entry per point, 18 in all, matching the 18 segments of the closed loop; the
		// COLOR tag marks the array as colors.
		ArrayColor lineColors = new ArrayColor(new Dimensions(starPointCount));
		for (int i = 0; i < starPointCount; ++i) {
			lineColors.setValue(i, Color.black);
		}
		DataArray lineColorsData = new DataArray(lineColors);
		lineColorsData.setTag(DataTagEnum.COLOR);
		outlineCellSet.addCellData(lineColorsData);
		
		outputMesh.addCellSet(quadrilateralCellSet);
		outputMesh.addCellSet(outlineCellSet);

		GlyphData glyphData = new GlyphData(outputMesh);
		// Styling runs on the finished field before it is published on the port and attached to
		// the scene.
		buildSurfaceStyle(glyphData);

		outputSource.setField(glyphData);

		// Add the output field as a child scene node of the module
		addChild(new GeometrySceneNode(glyphData));
	}

}

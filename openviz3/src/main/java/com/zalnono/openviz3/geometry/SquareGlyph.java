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

/** This glyph component creates 2D square glyph.
 *
 * <h3>Input Fields</h3>
 * <dl>
 * <dt></dt><dd>none</dd>
 * </dl>
 *
 * <h3>Output Fields</h3>
 * <dl>
 * <dt>outputField</dt><dd>A field which contains a square with a black outline.</dd>
 * </dl>
 *
 * <h3>Properties</h3>
 * <dl>
 * <dt>none</dt>
 * </dl>
 *
 */

public class SquareGlyph extends SurfaceFaceGlyph implements ISimpleDispatched {
    // version/copyright
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor"; //$NON-NLS-1$
    /**
     * Returned by getReleaseInfo.
     */
    private static final String RELEASE_ID = "OV31/65479"; //$NON-NLS-1$

    // output fields
    private FieldSource outputFieldSource;

    /** Constructor. */
    public SquareGlyph() {
        this("SquareGlyph"); //$NON-NLS-1$
    }

    /** Constructor. **/
    public SquareGlyph(String componentName) {
        super(componentName);

        this._setDispatcher(new SimpleDispatcher(this));

        outputFieldSource = new FieldSource(this, "outputField"); //$NON-NLS-1$

        this._addOutputDataSource(outputFieldSource);
    }

    /** Gets the output field. This is a field which contains the glyph.
     * @return the output field
     */
    public synchronized IFieldSource getOutputField() {
        return outputFieldSource;
    }

    /** Gets the release number for this component.
     * @return the release number
     */
    @Override
    public synchronized String getReleaseInfo() {
        return RELEASE_ID;
    }

    /** Called when this component is dispatched. */
    @Override
    public void simpleUpdate() {
        // remove previous children
        this.removeAllChildren();

        // The old field is withdrawn first, so if the rebuild below throws, the output stays
        // empty.
        outputFieldSource.setField(null);

        // Create the square

        int nVert = 4; // 4 vertices count

        // Corner points of the unit square, counter-clockwise in the XY plane.
        ArrayPointFloat3 pts = new ArrayPointFloat3(new Dimensions(nVert));
        pts.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
        pts.setValue(1, new PointFloat3(0.5f, -0.5f, 0.0f));
        pts.setValue(2, new PointFloat3(0.5f, 0.5f, 0.0f));
        pts.setValue(3, new PointFloat3(-0.5f, 0.5f, 0.0f));
        DataArray nodeData = new DataArray(pts);

        // create a new mesh
        UnstructuredMesh mesh = new UnstructuredMesh(nodeData);

        // Add a quad
        ArrayInt vertIndices1 = new ArrayInt(new Dimensions(4));
        vertIndices1.setValue(0, 0);
        vertIndices1.setValue(1, 1);
        vertIndices1.setValue(2, 2);
        vertIndices1.setValue(3, 3);
        // The filled face uses the four corners in the same counter-clockwise order.
        QuadrilateralCellSet cellSet = new QuadrilateralCellSet(vertIndices1);

        // Add a line-strip
        ArrayInt vertIndices = new ArrayInt(new Dimensions(nVert+1));
        ArrayInt seps = new ArrayInt(new Dimensions(2));
        for(int i=0;i<nVert;i++) {
            vertIndices.setValue(i, i);
        }
        vertIndices.setValue(nVert, 0);
        // One strip, covering indices 0 up to 5.
        seps.setValue(0, 0);
        seps.setValue(1, nVert+1);

        LineStripCellSet lineSet = new LineStripCellSet(vertIndices, seps);

        // Add the color data to the line-strip
        ArrayColor cellColorArray = new ArrayColor(new Dimensions(nVert));
        for(int i=0;i<nVert;i++) {
            cellColorArray.setValue(i, Color.black);
        }
        DataArray cellColorData = new DataArray(cellColorArray);
        cellColorData.setTag(DataTagEnum.COLOR);
        // Color is attached to the line-strip cell set only, not to the quad.
        lineSet.addCellData(cellColorData);

        // Quad cell set first, outline second.
        mesh.addCellSet(cellSet);
        mesh.addCellSet(lineSet);

        // create the field
        GlyphData data = new GlyphData(mesh);

        // Styling is applied before publishing, so the field consumers receive already carries it.
        buildSurfaceStyle(data);

        // publish
        outputFieldSource.setField(data);

        // create and add scene node
        GeometrySceneNode node = new GeometrySceneNode(data);
        this.addChild(node);
    }

    // glyph data
    private class GlyphData extends FieldBase implements IRenderDataCacheSource {
        /**
         * Set and read back by the renderer through IRenderDataCacheSource; null until it is set.
         */
        private IRenderCache renderDataCache;

        public GlyphData(IMesh mesh) {
            this._mesh = mesh;
        }

        @Override
        public void addNodeData(IDataArray array) {
            _nodeDataCollection.addDataArray(array);
        }

        @Override
        public void setRenderDataCache(IRenderCache data) {
            this.renderDataCache = data;
        }

        @Override
        public IRenderCache getRenderDataCache() {
            return this.renderDataCache;
        }
    }
}

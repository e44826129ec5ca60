/*
 * Generates a fixed icosahedron each time simpleUpdate runs, with no input. It builds twelve
 * vertices from the golden ratio, twenty triangles that index them, and a node data array tagged
 * NORMAL made from the same coordinates. The mesh and normals are packed into a GlyphData field,
 * published on outputFieldSource and drawn by a new GeometrySceneNode child. Each update first
 * discards the previous child and output, so repeated updates replace the geometry rather than
 * accumulate it.
 */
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
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;

/**
 * Produces a triangulated Icosahedron field for use as a glyph when viewing field data.
 */
public class IcosahedronGlyph extends ComponentSceneNode implements ISimpleDispatched {
    private final static String copyright = "Copyright 1997-2012 Example Vendor";
    private final static String releaseTag = "OV31/65479";

    /**
     * Created once in the constructor and reused. simpleUpdate only swaps the field it holds.
     */
    private FieldSource outputFieldSource;

    public IcosahedronGlyph() {
        this("IcosahedronGlyph");
    }

    public IcosahedronGlyph(String name) {
        super(name);
        _setDispatcher(new SimpleDispatcher(this));
        outputFieldSource = new FieldSource(this, "outputField");
        _addOutputDataSource(outputFieldSource);

    }

    public synchronized IFieldSource getOutputField() {
        return outputFieldSource;
    }

    @Override
    public synchronized String getReleaseInfo() {
        return releaseTag;
    }

    /**
     * When an update is called from the model, the component 
     * will generate new data and replace old data in the outputFieldSource.
     */
    @Override
    public void simpleUpdate() {

        // Remove old children first, before altering anything that might be referenced by them
        removeAllChildren();
        // remove old data
        outputFieldSource.setField(null);

        PointFloat3 pt;

        double phi, norm;
        float unitx, unity;

        // Compose the Golden Section coordinates
        phi = 0.5 * (1.0 + Math.sqrt(5.0));
        // norm is the length of (phi, 1); dividing by it and halving puts every vertex at radius
        // 0.5. Worked example: phi ≈ 1.618034, norm ≈ 1.902113, unitx ≈ 0.425325 and unity ≈
        // 0.262866, so unitx² + unity² ≈ 0.180902 + 0.069098 = 0.25.
        norm = Math.sqrt(phi * phi + 1.0);
        unitx = (float) (0.5 * phi / norm);
        unity = (float) (0.5 / norm);

        // Create the 12 icosahedron vertices
        ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(12));

        // The vertices form three mutually perpendicular golden rectangles. Indices 0-3 lie in the
        // z = 0 plane, 4-7 in y = 0 and 8-11 in x = 0, and each rectangle measures 2·unitx by
        // 2·unity, a side ratio of phi.
        pt = new PointFloat3(unitx, unity, 0);
        coords.setValue(0, pt);
        pt = new PointFloat3(-unitx, unity, 0);
        coords.setValue(1, pt);
        pt = new PointFloat3(unitx, -unity, 0);
        coords.setValue(2, pt);
        pt = new PointFloat3(-unitx, -unity, 0);
        coords.setValue(3, pt);

        pt = new PointFloat3(unity, 0, unitx);
        coords.setValue(4, pt);
        pt = new PointFloat3(unity, 0, -unitx);
        coords.setValue(5, pt);
        pt = new PointFloat3(-unity, 0, unitx);
        coords.setValue(6, pt);
        pt = new PointFloat3(-unity, 0, -unitx);
        coords.setValue(7, pt);

        pt = new PointFloat3(0, unitx, unity);
        coords.setValue(8, pt);
        pt = new PointFloat3(0, -unitx, unity);
        coords.setValue(9, pt);
        pt = new PointFloat3(0, unitx, -unity);
        coords.setValue(10, pt);
        pt = new PointFloat3(0, -unitx, -unity);
        coords.setValue(11, pt);

        // Coordinates of the mesh
        DataArray coordsDataArray = new DataArray(coords);

        // Create normal data from the vertex positions (they lie on a sphere centered at the origin)
        DataArray nodeDataArray = new DataArray(coords);
        // Every vertex sits on a sphere centred at the origin, so its position also points along
        // the outward normal. These vectors have length 0.5.
        nodeDataArray.setTag(DataTagEnum.NORMAL);

        // Create the 20 face indexes
        ArrayInt cellArray = new ArrayInt(new Dimensions(3, 20));
        // Flat index 3k + j holds corner j of triangle k, so entries 0-2 give face (0, 8, 4).
        // Neighbouring vertices are 2·unity ≈ 0.525731 apart. For example, vertices 0 and 8 give
        // 0.180902 + 0.026393 + 0.069098 = 0.276393, whose square root is that edge length.
        cellArray.setValue(0, 0);
        cellArray.setValue(1, 8);
        cellArray.setValue(2, 4);
        cellArray.setValue(3, 0);
        cellArray.setValue(4, 5);
        cellArray.setValue(5, 10);
        cellArray.setValue(6, 2);
        cellArray.setValue(7, 4);
        cellArray.setValue(8, 9);
        cellArray.setValue(9, 2);
        cellArray.setValue(10, 11);
        cellArray.setValue(11, 5);
        cellArray.setValue(12, 1);
        cellArray.setValue(13, 6);
        cellArray.setValue(14, 8);
        cellArray.setValue(15, 1);
        cellArray.setValue(16, 10);
        cellArray.setValue(17, 7);
        cellArray.setValue(18, 3);
        cellArray.setValue(19, 9);
        cellArray.setValue(20, 6);
        cellArray.setValue(21, 3);
        cellArray.setValue(22, 7);
        cellArray.setValue(23, 11);
        cellArray.setValue(24, 0);
        cellArray.setValue(25, 10);
        cellArray.setValue(26, 8);
        cellArray.setValue(27, 1);
        cellArray.setValue(28, 8);
        cellArray.setValue(29, 10);
        cellArray.setValue(30, 2);
        cellArray.setValue(31, 9);
        cellArray.setValue(32, 11);
        cellArray.setValue(33, 3);
        cellArray.setValue(34, 11);
        cellArray.setValue(35, 9);
        cellArray.setValue(36, 4);
        cellArray.setValue(37, 2);
        cellArray.setValue(38, 0);
        cellArray.setValue(39, 5);
        cellArray.setValue(40, 0);
        cellArray.setValue(41, 2);
        cellArray.setValue(42, 6);
        cellArray.setValue(43, 1);
        cellArray.setValue(44, 3);
        cellArray.setValue(45, 7);
        cellArray.setValue(46, 3);
        cellArray.setValue(47, 1);
        cellArray.setValue(48, 8);
        cellArray.setValue(49, 6);
        cellArray.setValue(50, 4);
        cellArray.setValue(51, 9);
        cellArray.setValue(52, 4);
        cellArray.setValue(53, 6);
        cellArray.setValue(54, 10);
        cellArray.setValue(55, 5);
        cellArray.setValue(56, 7);
        cellArray.setValue(57, 11);
        cellArray.setValue(58, 7);
        cellArray.setValue(59, 5);

        // create an unstructured grid for this discrete geometry
        UnstructuredMesh mesh = new UnstructuredMesh(coordsDataArray);
        // Add a triangle cell set to define the triangles
        TriangleCellSet triangles = new TriangleCellSet(cellArray);
        // The triangle cell set holds only indices, which refer to positions in coords, the array
        // the mesh was built from.
        mesh.addCellSet(triangles);
        // Create a field with the grid and the normals
        GlyphData glyphData = new GlyphData(mesh);
        // After this call the field carries exactly one node data array, the one tagged NORMAL.
        glyphData.addNodeData(nodeDataArray);

        // The output is set before the child is added, and both refer to the same GlyphData
        // instance.
        outputFieldSource.setField(glyphData);
        GeometrySceneNode outputNode = new GeometrySceneNode(glyphData);
        addChild(outputNode);
    }

    /**
     * A minimal field. The constructor assigns the inherited _mesh directly, addNodeData appends
     * to the inherited node data collection, and the render cache is stored but never read here.
     */
    private class GlyphData extends FieldBase implements IRenderDataCacheSource
    {
        /**
         * Null until setRenderDataCache is called.
         */
        private IRenderCache renderCache;     
        
        public GlyphData(IMesh mesh)
        {
            super();
            _mesh = mesh;
        }

        @Override
        public void addNodeData(IDataArray data)
        {
           _nodeDataCollection.addDataArray(data);
        }

        @Override
        public void setRenderDataCache(IRenderCache cache)
        {
            renderCache = cache;
        }

        @Override
        public IRenderCache getRenderDataCache()
        {
            return renderCache;
        }
    }

}

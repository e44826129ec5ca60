package com.zalnono.openviz3.geometry;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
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

import java.util.HashMap;

/** This glyph component creates a sphere, tessellated according to the render quality.
 *
 * <h3>Input Fields</h3>
 * <dl>
 * <dt></dt><dd>none</dd>
 * </dl>
 *
 * <h3>Output Fields</h3>
 * <dl>
 * <dt>outputField</dt><dd>A field which contains a sphere with normals.</dd>
 * </dl>
 *
 * <h3>Properties</h3>
 * <dl>
 * <dt>renderQuality</dt><dd>The render quality, used for tessellation of the sphere. Default is 3.</dd>
 * </dl>
 *
 */
public class Sphere32Glyph extends ComponentSceneNode implements ISimpleDispatched {
    // version/copyright
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
    /**
     * Returned by getReleaseInfo.
     */
    private static final String RELEASE_ID = "OV31/65479";

    /**
     * Error code carried by the ComponentException setRenderQuality throws for an out-of-range
     * value.
     */
    public static final int E_INVALID_RENDER_QUALITY = 1;

    // output fields
    private FieldSource outputFieldSource;

    // properties
    private int renderQuality = 3;  // default setting

    /** Constructor. */
    public Sphere32Glyph() {
        this("Sphere32Glyph");
    }

    /** Constructor. **/
    public Sphere32Glyph(String name) {
        super(name);

        this._setDispatcher(new SimpleDispatcher(this));

        outputFieldSource = new FieldSource(this, "outputField");

        this._addOutputDataSource(outputFieldSource);
    }

    /** Gets the output field. This is a field which contains the glyph.
     * @return the output field
     */
    public synchronized IFieldSource getOutputField() {
        return outputFieldSource;
    }

    /** Gets the render quality setting.
     * @return the render quality setting
     */
    public synchronized int getRenderQuality() {
        return renderQuality;
    }

    /** Sets the render quality, used for tessellation of the sphere. Must be between 1 and 10.
     * Default is 3.
     * @param renderQuality the render quality setting
     * @throws ComponentException when render quality is out of range
     */
    public synchronized void setRenderQuality(int renderQuality) {
        // Accepts 1 to 10 inclusive. A rejected value keeps the current setting and requests no
        // update.
        if (renderQuality < 1 || renderQuality > 10) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_RENDER_QUALITY,
                "Render quality must be between 1 and 10");
        }

        // Setting the same value again requests no rebuild.
        if (renderQuality != this.renderQuality) {
            this.renderQuality = renderQuality;
            this.sendUpdateNeeded();
        }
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
        removeAllChildren();

        // The old field is withdrawn first, so if the rebuild below throws, the output stays empty
        // rather than showing the previous sphere.
        outputFieldSource.setField(null);

        // generate a sphere using a subdivided icosahedron or octahedron
        Sphere s;
        int nSub;
        // Quality picks the base shape and the number of splits. 1 gives the bare octahedron (8
        // triangles) and 2 an octahedron split once (32). 3 gives an icosahedron split once (80),
        // and 10 an icosahedron split 8 times (20 × 4^8 = 1,310,720 triangles).
        if (renderQuality < 3) {
            // if render quality is too low, use octahedron instead
            s = new Sphere(Sphere.OCTAHEDRON);
            nSub = renderQuality - 1;
        } else {
            s = new Sphere(Sphere.ICOSAHEDRON);
            nSub = renderQuality - 2;
        }

        // subdivide as needed
        for (int i=0; i<nSub; i++) s = s.subdivide();

        // create a new point array
        ArrayPointFloat3 points = new ArrayPointFloat3(s.getCoords(), false);
        // The sphere points become the mesh node coordinates, in the order the triangle indices
        // refer to them.
        DataArray nodeValues = new DataArray(points);

        // add the points to a new mesh
        UnstructuredMesh mesh = new UnstructuredMesh(nodeValues);

        // add the triangle list.
        ArrayInt indices = new ArrayInt(s.getTriangleIndices());
        TriangleCellSet cellSet = new TriangleCellSet(indices);
        mesh.addCellSet(cellSet);

        // add the surface normals
        ArrayPointFloat3 values = new ArrayPointFloat3(points.getDimensions());
        // Every vertex lies on a radius-0.5 sphere centered at the origin, so its normalized
        // position is the unit outward normal. There is one normal per node, in point order.
        for (int i=0; i<values.getNumValues(); i++) {
            PointFloat3 p = new PointFloat3(points.getValue(i)).normalize();
            values.setValue(i, p);
        }
        DataArray normals = new DataArray(values);
        // The NORMAL tag lets the renderer use this array as normals rather than as plain data.
        normals.setTag(DataTagEnum.NORMAL);

        // create the field
        GlyphData data = new GlyphData(mesh);
        data.addNodeData(normals);

        // publish
        outputFieldSource.setField(data);

        // create and add scene node
        GeometrySceneNode node = new GeometrySceneNode(data);
        this.addChild(node);
    }

    // glyph data
    private static class GlyphData extends FieldBase implements IRenderDataCacheSource {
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

    // builds a sphere object from a regular tetrahedron, octahedron or icosahedron.
    private static class Sphere {
        /**
         * Filled by the init methods or by subdivide, which reads both arrays directly on the
         * source sphere and writes them directly on the result.
         */
        public PointFloat3[] _coords;
        public int[] _indices;
        public static final int TETRAHEDRON = 0;
        public static final int OCTAHEDRON = 1;
        public static final int ICOSAHEDRON = 2;
        /**
         * Scratch state for one subdivide call; resetMidpointCache reinitialises both before the
         * first midpoint lookup.
         */
        private int vertexCount; // next free vertex index
        private HashMap<HashKey, Integer> edgeMidpoints; // maps edge to index

        public Sphere(int type) {
            if (type != TETRAHEDRON && type != OCTAHEDRON && type != ICOSAHEDRON) {
                throw new IllegalArgumentException();
            }

            initPolyhedron(type);
        }

        public PointFloat3[] getCoords() { return _coords; }
        public int[] getTriangleIndices() { return _indices; }

        private void initTetrahedron() {
            // All four vertices lie at radius 0.5: r1² + r2² = 1/12 + 2/12 = 0.25.
            float r1 = (float)Math.sqrt(  1.0f/3.0f ) * 0.5f;
            float r2 = (float)Math.sqrt( 2.0f/3.0f ) * 0.5f;

            _coords = new PointFloat3[ 4 ];
            _coords[ 0 ] = new PointFloat3( r1, r2, 0.0f );
            _coords[ 1 ] = new PointFloat3( r1, -r2, 0.0f );
            _coords[ 2 ] = new PointFloat3( -r1, 0.0f, r2 );
            _coords[ 3 ] = new PointFloat3( -r1, 0.0f, -r2 );

            // Four triangles, three indices each.
            _indices = new int[ 12 ];  // CCW
            _indices[ 0 ] = 2; _indices[ 1 ] = 1; _indices[ 2 ] = 0;
            _indices[ 3 ] = 1; _indices[ 4 ] = 3; _indices[ 5 ] = 0;
            _indices[ 6 ] = 2; _indices[ 7 ] = 0; _indices[ 8 ] = 3;
            _indices[ 9 ] = 2; _indices[10 ] = 3; _indices[11 ] = 1;
        }

        private void initOctahedron() {
            // Six vertices on the axes, each 0.5 from the origin.
            _coords = new PointFloat3[ 6 ];
            _coords[ 0 ] = new PointFloat3( 0.5f, 0.0f, 0.0f );
            _coords[ 1 ] = new PointFloat3( -0.5f, 0.0f, 0.0f );
            _coords[ 2 ] = new PointFloat3( 0.0f, 0.5f, 0.0f );
            _coords[ 3 ] = new PointFloat3( 0.0f, -0.5f, 0.0f );
            _coords[ 4 ] = new PointFloat3( 0.0f, 0.0f, 0.5f );
            _coords[ 5 ] = new PointFloat3( 0.0f, 0.0f, -0.5f );

            // indices calculated to make it have counter-clockwise ordering
            // of vertices when viewed from the outside and to give a
            // consistent shape.
            _indices = new int[ 24 ];
            _indices[ 0 ] = 0; _indices[ 1 ] = 2; _indices[ 2 ] = 4;
            _indices[ 3 ] = 5; _indices[ 4 ] = 2; _indices[ 5 ] = 0;
            _indices[ 6 ] = 1; _indices[ 7 ] = 2; _indices[ 8 ] = 5;
            _indices[ 9 ] = 4; _indices[ 10 ] = 2; _indices[ 11 ] = 1;
            _indices[ 12 ] = 4; _indices[ 13 ] = 3; _indices[ 14 ] = 0;
            _indices[ 15 ] = 0; _indices[ 16 ] = 3; _indices[ 17 ] = 5;
            _indices[ 18 ] = 5; _indices[ 19 ] = 3; _indices[ 20 ] = 1;
            _indices[ 21 ] = 1; _indices[ 22 ] = 3; _indices[ 23 ] = 4;
        }

        private void initIcosahedron() {
            // Both values share the divisor sqrt(10 + 2·sqrt 5), so phi² + b² = 0.25 and every
            // vertex sits at radius 0.5. Here phi ≈ 0.4253, b ≈ 0.2629, and phi/b is the golden
            // ratio (1 + sqrt 5)/2.
            float phi = (1.0f+(float)Math.sqrt(5.0f))/(float)Math.sqrt(10.0f + 2.0f*(float)Math.sqrt(5.0f))*0.5f;
            float b = 2.0f/(float)Math.sqrt(10.0f + 2.0f*(float)Math.sqrt(5.0f))*0.5f;

            _coords = new PointFloat3[ 12 ];
            _coords[ 0 ] = new PointFloat3( phi, b, 0.0f );
            _coords[ 1 ] = new PointFloat3( -phi, b, 0.0f );
            _coords[ 2 ] = new PointFloat3( phi, -b, 0.0f );
            _coords[ 3 ] = new PointFloat3( -phi, -b, 0.0f );
            _coords[ 4 ] = new PointFloat3( b, 0.0f, phi );
            _coords[ 5 ] = new PointFloat3( b, 0.0f, -phi );
            _coords[ 6 ] = new PointFloat3( -b, 0.0f, phi );
            _coords[ 7 ] = new PointFloat3( -b, 0.0f, -phi );
            _coords[ 8 ] = new PointFloat3( 0.0f, phi, b );
            _coords[ 9 ] = new PointFloat3( 0.0f, -phi, b );
            _coords[ 10 ] = new PointFloat3( 0.0f, phi, -b );
            _coords[ 11 ] = new PointFloat3( 0.0f, -phi, -b );

            // indices calculated to make it have counter-clockwise ordering
            // of vertices when viewed from the outside and to give a
            // consistent shape.
            _indices = new int[ 60 ];
            // Twenty triangles, three indices each.
            _indices[ 0 ] = 0; _indices[ 1 ] = 8; _indices[ 2 ] = 4;
            _indices[ 3 ] = 0; _indices[ 4 ] = 5; _indices[ 5 ] = 10;
            _indices[ 6 ] = 2; _indices[ 7 ] = 4; _indices[ 8 ] = 9;
            _indices[ 9 ] = 2; _indices[ 10 ] = 11; _indices[ 11 ] = 5;
            _indices[ 12 ] = 1; _indices[ 13 ] = 6; _indices[ 14 ] = 8;
            _indices[ 15 ] = 1; _indices[ 16 ] = 10; _indices[ 17 ] = 7;
            _indices[ 18 ] = 3; _indices[ 19 ] = 9; _indices[ 20 ] = 6;
            _indices[ 21 ] = 3; _indices[ 22 ] = 7; _indices[ 23 ] = 11;
            _indices[ 24 ] = 0; _indices[ 25 ] = 10; _indices[ 26 ] = 8;
            _indices[ 27 ] = 1; _indices[ 28 ] = 8; _indices[ 29 ] = 10;
            _indices[ 30 ] = 2; _indices[ 31 ] = 9; _indices[ 32 ] = 11;
            _indices[ 33 ] = 3; _indices[ 34 ] = 11; _indices[ 35 ] = 9;
            _indices[ 36 ] = 4; _indices[ 37 ] = 2; _indices[ 38 ] = 0;
            _indices[ 39 ] = 5; _indices[ 40 ] = 0; _indices[ 41 ] = 2;
            _indices[ 42 ] = 6; _indices[ 43 ] = 1; _indices[ 44 ] = 3;
            _indices[ 45 ] = 7; _indices[ 46 ] = 3; _indices[ 47 ] = 1;
            _indices[ 48 ] = 8; _indices[ 49 ] = 6; _indices[ 50 ] = 4;
            _indices[ 51 ] = 9; _indices[ 52 ] = 4; _indices[ 53 ] = 6;
            _indices[ 54 ] = 10; _indices[ 55 ] = 5; _indices[ 56 ] = 7;
            _indices[ 57 ] = 11; _indices[ 58 ] = 7; _indices[ 59 ] = 5;
        }

        /**
         * Any other type was already rejected by the constructor, so exactly one branch runs.
         */
        private void initPolyhedron(int type) {
            if (type == TETRAHEDRON) {
                initTetrahedron();
            } else if (type == OCTAHEDRON) {
                initOctahedron();
            } else if (type == ICOSAHEDRON) {
                initIcosahedron();
            }
        }

        /**
         * Only allocates; subdivide fills every slot of both arrays.
         */
        private Sphere(int nPoints, int nFaces) {
            _coords = new PointFloat3[nPoints];
            _indices = new int[nFaces * 3];
        }

        // splits every triangle into four by its edge midpoints.
        public Sphere subdivide() {
            // calculate the number of points, triangles and edges
            int nPoints = _coords.length;
            int nFaces = _indices.length / 3; // 3 indices per triangle
            // Adds one midpoint per edge, and a closed triangle mesh of a sphere has E = V + F − 2
            // edges. Example: octahedron 6 + (6 + 8 − 2) = 18 points; icosahedron 12 + 30 = 42.
            int nPointsSub = nPoints + (nPoints + nFaces - 2);
            int nFacesSub = nFaces * 4; // 4 triangles per each triangle
            Sphere sub = new Sphere(nPointsSub, nFacesSub);

            // copy first set of points to dest unchanged.
            for (int i = 0; i < nPoints; i++) {
                sub._coords[ i ] = new PointFloat3(_coords[ i ]);
            }

            // reset edge cache.
            resetMidpointCache(nPoints);

            // for every original triangle t
            for (int i = 0; i < nFaces; i++) {
                // fetch original point indices for triangle t
                int i0 = _indices[ i * 3 + 0 ];
                int i1 = _indices[ i * 3 + 1 ];
                int i2 = _indices[ i * 3 + 2 ];

                // fetch/compute midpoints on triangle edges
                int ia = getMidpointIndex(sub._coords, i0, i1); // get/calc midpoint
                // Midpoints are shared through the cache, so an edge a neighbour already split
                // gets the same index. Without sharing, more vertices would be made than the array
                // sized above holds.
                int ib = getMidpointIndex(sub._coords, i1, i2); // get/calc midpoint
                int ic = getMidpointIndex(sub._coords, i2, i0); // get/calc midpoint

                // store indices on new triangles.
                sub._indices[ (i * 4 + 0) * 3 + 0 ] = i0;
                // Three corner triangles plus the middle one, each in the parent's vertex order so
                // the counter-clockwise winding carries over.
                sub._indices[ (i * 4 + 0) * 3 + 1 ] = ia;
                sub._indices[ (i * 4 + 0) * 3 + 2 ] = ic;

                sub._indices[ (i * 4 + 1) * 3 + 0 ] = ia;
                sub._indices[ (i * 4 + 1) * 3 + 1 ] = i1;
                sub._indices[ (i * 4 + 1) * 3 + 2 ] = ib;

                sub._indices[ (i * 4 + 2) * 3 + 0 ] = ic;
                sub._indices[ (i * 4 + 2) * 3 + 1 ] = ib;
                sub._indices[ (i * 4 + 2) * 3 + 2 ] = i2;

                sub._indices[ (i * 4 + 3) * 3 + 0 ] = ia;
                sub._indices[ (i * 4 + 3) * 3 + 1 ] = ib;
                sub._indices[ (i * 4 + 3) * 3 + 2 ] = ic;
            }

            return sub;
        }

        // resets cache
        private void resetMidpointCache(int vertexCount) {
            // New midpoint indices continue right after the copied original points.
            this.vertexCount = vertexCount; // store to generate
                                               // consecutive indices.
            edgeMidpoints = new HashMap<HashKey, Integer>(); // each map entry
                                                                // has
                                                                // "key: HashKey
                                                                // object,
                                                                // value: Integer
                                                                // index"
        }

        // looks if midpoint is already calculated.
        // Gets midpoint if yes, calculates (new) if not.
        private int getMidpointIndex(PointFloat3[] pointArray, int i0, int i1) {
            // key for the edge, independent of vertex order.
            HashKey key = new HashKey(i0, i1);
            Integer value = edgeMidpoints.get(key); // if key has associated
                                                       // value, then midpoint
                                                       // is already calculated.
            int index = -1;
            if (value == null) { // create/calculate midpoint by halving the edge
                // Indices are handed out in the order edges are first met.
                index = vertexCount++; // assign consecutive index
                // and put new midpoint vertex and its index into cache
                value = new Integer(index);
                edgeMidpoints.put(key, value);
                // Reads the original points (i0 and i1 are below the original count) and builds
                // the result in a new object, leaving _coords unchanged. The edge sum is
                // normalized and halved to lift the midpoint onto the radius-0.5 sphere; the plain
                // midpoint would lie inside it.
                PointFloat3 p0 = new PointFloat3(_coords[ i0 ]);
                PointFloat3 p1 = _coords[ i1 ];
                p0.add(p1);
                p0.normalize();
                p0.multiply(0.5f);
                // pointArray belongs to the subdivided sphere, not this one.
                pointArray[ index ] = p0;
            } else { // get index from cache
                index = value.intValue();
            }
            return index;
        }

        // map key for an edge; the two indices are stored in ascending order.
        private static class HashKey {
            private int lowIndex;
            private int highIndex;

            public HashKey(int i0, int i1) {
                // Orders the pair so the two triangles sharing an edge, which run along it in
                // opposite directions, produce equal keys.
                if ( i0 > i1 ) {
                    int temp = i0;
                    i0 = i1;
                    i1 = temp;
                }
                lowIndex = i0;
                highIndex = i1;
            }

            @Override
            public boolean equals(Object obj) {
                if ( obj == null ) return false;

                if ( !(obj instanceof HashKey) ) return false;

                HashKey hashKey = (HashKey)obj;

                if ( lowIndex != hashKey.lowIndex ) return false;

                if ( highIndex != hashKey.highIndex ) return false;

                return true;
            }

            @Override
            public int hashCode() {
                // Consistent with equals. Unequal keys may collide, e.g. (1,15) and (4,8) both
                // give 52, which the map resolves through equals.
                return lowIndex * 7 + highIndex * 3;
            }
        }
    }
}

package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IDataArrayGradientColor;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSetAdapter;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.geometry.ColorRepeatEnum;
import com.zalnono.openviz3.geometry.GradientInterpolationEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;

import java.awt.Color;
import java.util.HashMap;

/**
 * Extends the GeometrySceneNode class to add attributes which control the surface (face) appearance of primitives.
 * Use the SurfaceFaceAttributes class to access these attributes; you cannot change them directly on this class
 */
public class SurfaceFaceGeometrySceneNode extends GeometrySceneNode implements ISurfaceFaceAttributeSceneNode {
    /**
     * Constructor.
     * 
     * @param data
     *            data field.
     */
    public SurfaceFaceGeometrySceneNode(IField data) {
        super(data);
        this.sourceField = data;
        lastDrawnField = null;

        AttributeList attributes = this.getAttributeList();

        // Registering these attributes in the node's list is what lets SurfaceFaceAttributes,
        // built on the same list below, reach them.
        attributes.addAttribute(this._matrix);
        attributes.addAttribute(this.lineColorAttribute);
        attributes.addAttribute(this._axisOrder);
        attributes.addAttribute(this._surfaceType);
        attributes.addAttribute(this._gradientDirection);
        attributes.addAttribute(this.startColorAttribute);
        attributes.addAttribute(this.endColorAttribute);
        attributes.addAttribute(this.colorRepeatAttribute);
        attributes.addAttribute(this.applyGradientToLinesAttribute);
        attributes.addAttribute(this.gradientAngleAttribute);
        attributes.addAttribute(this.textureAspectRatioAttribute);
        attributes.addAttribute(this.textureRepeatAttribute);

        this.surfaceFaceAttributes = new SurfaceFaceAttributes(this.getAttributeList());
    }

    /**
     * Extends the setField method to reset our interpolated field.
     */
    @Override
    public void setField(IField field) {
        // The caller's field becomes the source. lastDrawnField is reset so the next gradient draw
        // rebuilds the subdivided field from this source.
        sourceField = field;
        lastDrawnField = null;
        super.setField(field);
    }

    /**
     * Subdivides a triangle by inserting a new vertex at its centroid.
     */
    private static void subdivideTriangleByCentroid(int originalCellIndex,
            ArrayPointFloat3 newCoordinates, ArrayInt newConnectivity, ArrayInt originalCells,
            TriVertex p1, TriVertex p2, TriVertex p3, int numberOfSteps, int maxSteps,
            HashMap<Long, TriVertex> vertexCache) {

        // The centroid is interior to this triangle alone, so it is not put in the edge cache.
        // Each of the three pieces is then split at midpoints, giving 3 * 4^(maxSteps -
        // numberOfSteps - 1) triangles.
        if (numberOfSteps < maxSteps) {

            PointFloat3 Na = PointFloat3.add(p1.getVertex(), p2.getVertex()).add(p3.getVertex());
            PointFloat3 Nb = Na.divide(3.0f);
            // get the current size of our pointlist prior to inserting
            int index = newCoordinates.getNumValues();
            // add the centroid vertex to the vertex array
            newCoordinates.pushBack(Nb);
            // create a new TriVertex at the centroid with the array index
            TriVertex p4 = new TriVertex(Nb, index);
            // divide into subtriangles
            subdivideTriangleAtMidpoints(originalCellIndex, newCoordinates, newConnectivity, originalCells, p1, p2, p4,
                    numberOfSteps + 1, maxSteps, vertexCache);
            subdivideTriangleAtMidpoints(originalCellIndex, newCoordinates, newConnectivity, originalCells, p2, p3, p4,
                    numberOfSteps + 1, maxSteps, vertexCache);
            subdivideTriangleAtMidpoints(originalCellIndex, newCoordinates, newConnectivity, originalCells, p4, p3, p1,
                    numberOfSteps + 1, maxSteps, vertexCache);
        } else {

            int p1Index = p1.getIndex();
            int p2Index = p2.getIndex();
            int p3Index = p3.getIndex();
            // add the indices of the new triangles
            newConnectivity.pushBack(p1Index);
            newConnectivity.pushBack(p2Index);
            newConnectivity.pushBack(p3Index);
            // add the current cell index to position array
            originalCells.pushBack(originalCellIndex);
        }
    }

    /**
     * Subdivides a triangle by inserting three new vertices along each edge of the triangle
     */
    private static void subdivideTriangleAtMidpoints(int originalCellIndex,
            ArrayPointFloat3 newCoordinates, ArrayInt newConnectivity, ArrayInt originalCells,
            TriVertex p1, TriVertex p2, TriVertex p3, int numberOfSteps, int maxSteps,
            HashMap<Long, TriVertex> vertexCache) {
        // Each level splits one triangle into four, so a triangle ends as 4^(maxSteps -
        // numberOfSteps) triangles. With the default of 3 steps that is 64. A triangle whose edges
        // are not shared ends with (2^3+1)(2^3+2)/2 = 45 points, 42 of them new. A maxSteps of 0
        // or less emits the triangle unchanged.
        if (numberOfSteps < maxSteps) {

            // for our map, create a unique ID for each edge according to their point order
            long p1l = p1.getIndex();
            long p2l = p2.getIndex();
            long p3l = p3.getIndex();
            // The edge key is the smaller index times Integer.MAX_VALUE plus the larger index.
            // Both directions of an edge therefore give one key, and neighbouring triangles reuse
            // one midpoint. Example: indices 2 and 5 give 5 + 2 * 2147483647 = 4294967299 in
            // either order. Each pair gets its own key while indices stay below Integer.MAX_VALUE,
            // and the long arithmetic keeps the product from overflowing.
            long edgeIndexA = (p1l < p2l) ? (p2l + p1l * Integer.MAX_VALUE) : (p1l + p2l * Integer.MAX_VALUE);
            long edgeIndexB = (p1l < p3l) ? (p3l + p1l * Integer.MAX_VALUE) : (p1l + p3l * Integer.MAX_VALUE);
            long edgeIndexC = (p2l < p3l) ? (p3l + p2l * Integer.MAX_VALUE) : (p2l + p3l * Integer.MAX_VALUE);

            //find vertices inside the map
            TriVertex p4 = vertexCache.get(edgeIndexA);
            // A miss means no triangle processed so far has split this edge. The midpoint is
            // appended, and its index is the array size read just before the append.
            if (p4 == null) {
                // get the new point
                PointFloat3 Na = PointFloat3.add(p1.getVertex(), p2.getVertex());
                PointFloat3 Nb = Na.multiply(0.5f);
                // get the current size of our pointlist prior to inserting
                int index = newCoordinates.getNumValues();
                // add the midpoint to the pointlist
                newCoordinates.pushBack(Nb);
                //create new TriVertex at midpoint
                p4 = new TriVertex(Nb, index);
                // add this vertex to the map
                vertexCache.put(edgeIndexA, p4);
            }

            TriVertex p5 = vertexCache.get(edgeIndexB);
            if (p5 == null) {
                // get the new point
                PointFloat3 Na = PointFloat3.add(p1.getVertex(), p3.getVertex());
                PointFloat3 Nb = Na.multiply(0.5f);
                // get the current size of our pointlist prior to inserting
                int index = newCoordinates.getNumValues();
                // add the midpoint to the pointlist
                newCoordinates.pushBack(Nb);
                //create new TriVertex at midpoint
                p5 = new TriVertex(Nb, index);
                // add this vertex to the map
                vertexCache.put(edgeIndexB, p5);
            }

            TriVertex p6 = vertexCache.get(edgeIndexC);
            if (p6 == null) {
                // get the new point
                PointFloat3 Na = PointFloat3.add(p2.getVertex(), p3.getVertex());
                PointFloat3 Nb = Na.multiply(0.5f);
                // get the current size of our pointlist prior to inserting
                int index = newCoordinates.getNumValues();
                // add the midpoint to the pointlist
                newCoordinates.pushBack(Nb);
                //create new TriVertex at midpoint
                p6 = new TriVertex(Nb, index);
                // add this vertex to the map
                vertexCache.put(edgeIndexC, p6);
            }

            // divide into subtriangles
            subdivideTriangleAtMidpoints(originalCellIndex, newCoordinates, newConnectivity, originalCells, p1, p4, p5,
                    numberOfSteps + 1, maxSteps, vertexCache);
            subdivideTriangleAtMidpoints(originalCellIndex, newCoordinates, newConnectivity, originalCells, p2, p6, p4,
                    numberOfSteps + 1, maxSteps, vertexCache);
            subdivideTriangleAtMidpoints(originalCellIndex, newCoordinates, newConnectivity, originalCells, p3, p5, p6,
                    numberOfSteps + 1, maxSteps, vertexCache);
            // This is the centre triangle made of the three midpoints. All four pieces follow the
            // corner order p1, p2, p3, so each keeps the winding of the triangle being split.
            subdivideTriangleAtMidpoints(originalCellIndex, newCoordinates, newConnectivity, originalCells, p4, p6, p5,
                    numberOfSteps + 1, maxSteps, vertexCache);
        } else {

            // This is a leaf. The three indices go to the connectivity and the source cell index
            // goes to originalCells, one entry per emitted triangle. Keeping both lists parallel
            // is what lets cell data be copied per new triangle.
            int p1Index = p1.getIndex();
            int p2Index = p2.getIndex();
            int p3Index = p3.getIndex();
            // add the indices of the new triangles
            newConnectivity.pushBack(p1Index);
            newConnectivity.pushBack(p2Index);
            newConnectivity.pushBack(p3Index);
            // add the current cell index to position array
            originalCells.pushBack(originalCellIndex);
        }
    }

    /**
     * Subdivides the triangles of a cell set the given number of times, appending new vertices to newCoords and
     * carrying the cell data over to the new cells.
     */
    public static TriangleCellSet generateInterpolatedCellSet(MeshAdapter mesh,
            ArrayPointFloat3 newCoords, ICellSet cellSetIn, int steps) {

        // interpolateField also passes strip, quadrilateral and polygon cell sets here. The
        // adapter's connectivity is always read as triples of triangle corners.
        TriangleCellSetAdapter adapter = new TriangleCellSetAdapter(cellSetIn);
        if (mesh != null) {
            adapter.setMesh(mesh);
        }
        // new connectivity
        ArrayInt newIndexArray = new ArrayInt(new Dimensions(0));
        // new cell index list (original cells for interpolation)
        ArrayInt newCellList = new ArrayInt(new Dimensions(0));

        // Get the node connectivity list and the number of cells in the celset
        // divide by 3 because this is a list containing 3 indices per cell
        ArrayInt originalIndexArray = adapter.getNodeConnectivityList();
        // Integer division drops any incomplete trailing triple.
        int numCells = originalIndexArray.getNumValues() / 3;
        // One cache serves every cell of this cell set. A midpoint on an edge shared by two cells
        // is created once, and both cells index it instead of each appending a duplicate point.
        // The cache is not shared between cell sets, so two cell sets meeting at an edge each
        // append their own midpoint.
        HashMap<Long, TriVertex> vertexCache = new HashMap<Long, TriVertex>();

        // iterate through all cells
        for (int cellIndex = 0; cellIndex < numCells; cellIndex++) {
            // get the indices of the original triangle associated with a cell
            int p1 = originalIndexArray.getValue(cellIndex * 3 + 0);
            int p2 = originalIndexArray.getValue(cellIndex * 3 + 1);
            int p3 = originalIndexArray.getValue(cellIndex * 3 + 2);

            // get the pointfloat3 associated with each index
            PointFloat3 pf0 = newCoords.getValue(p1);
            PointFloat3 pf1 = newCoords.getValue(p2);
            PointFloat3 pf2 = newCoords.getValue(p3);

            // create new TriVertex out of these 3 pointfloat3 points and indices
            TriVertex triVertex1 = new TriVertex(pf0, p1);
            TriVertex triVertex2 = new TriVertex(pf1, p2);
            TriVertex triVertex3 = new TriVertex(pf2, p3);

            subdivideTriangleAtMidpoints(cellIndex, newCoords, newIndexArray, newCellList, triVertex1, triVertex2,
                    triVertex3, 0, steps, vertexCache);
        }

        // Cell data is remapped through newCellList. Each new triangle takes the value and null
        // mask entry of the cell it came from. The tag is copied, so colour-tagged cell data keeps
        // its role. Only cell data is carried over; node data is not copied here.
        TriangleCellSet triangles = new TriangleCellSet(newIndexArray);
        int numCellArrays = adapter.getNumCellData();
        for (int cellArrayIndex = 0; cellArrayIndex < numCellArrays; cellArrayIndex++) {
            DataArrayAdapter originalDataArray = new DataArrayAdapter();
            adapter.getCellData(cellArrayIndex, originalDataArray);
            Array newData = originalDataArray.getValuesAtIndices(newCellList);
            NullMask nullMask = originalDataArray.getNullMaskAtIndices(newCellList);
            DataArray newDataArray = new DataArray(newData);
            newDataArray.setNullMask(nullMask);
            newDataArray.setTag(originalDataArray.getTag());
            triangles.addCellData(newDataArray);
        }

        return triangles;
    }

    private UnstructuredField interpolateField(FieldBase sourceField, int N) {

        //new coordinates
        IDataArray originalCoords = sourceField.getMesh().getCoordinates();
        // Every subdivided cell set appends its new points to this one array, which becomes the
        // coordinates of the new field. The source points keep their indices at the front, so cell
        // sets added unchanged below still address the right positions.
        ArrayPointFloat3 newCoordinates = new ArrayPointFloat3(originalCoords.getValues()).clonePointFloat3();
        UnstructuredField interpolatedField = new UnstructuredField(newCoordinates);
        MeshAdapter originalMesh = new MeshAdapter(sourceField.getMesh());

        ICellSetCollection originalCellSets = this.sourceField.getMesh().getCellSetCollection();
        int cellSets = originalCellSets.getNumCellSets();
        // Triangle, triangle strip, quadrilateral, quadrilateral mesh and nonconvex polygon cell
        // sets are subdivided. Every other type is added as it is.
        for (int i = 0; i < cellSets; i++) {
            ICellSet debug = originalCellSets.getCellSet(i);
            boolean isTriangles = false;
            boolean isQuads = false;
            boolean isQuadMesh = false;
            if (debug.getType() == CellTypeEnum.TRIANGLE) {
                isTriangles = true;
            } else if (debug.getType() == CellTypeEnum.TRIANGLE_STRIP
                    || debug.getType() == CellTypeEnum.QUADRILATERAL) {
                isQuads = true;
            } else if (debug.getType() == CellTypeEnum.QUADRILATERAL_MESH) {
                isQuadMesh = true;
            } else if (debug.getType() == CellTypeEnum.NONCONVEX_POLYGON) {
                isTriangles = true;
            }

            if (isTriangles) {
                interpolatedField.addCellSet(
                        generateInterpolatedCellSet(originalMesh, newCoordinates, debug, N));
            } else if (isQuads) {
                interpolatedField.addCellSet(
                        generateInterpolatedCellSet(originalMesh, newCoordinates, debug, N));
            } else if (isQuadMesh) {
                interpolatedField.addCellSet(
                        generateInterpolatedCellSet(originalMesh, newCoordinates, debug, N));
            } else {
                // no new geometry is generated, just add original cellset to new field
                interpolatedField.addCellSet(debug);
            }
        }

        return (interpolatedField);
    }

    public SurfaceFaceGeometrySceneNode() {
        this(null);
    }

    public void setSectorSurfaceInfo(SectorSurfaceInfo sectorInfo) {
        this.sectorInfo = sectorInfo;
    }

    /**
     * Specify whether to force the line color attribute.
     */

    public void setForceLineColorAttribute(boolean forceLineColorAttribute) {
        this.forceLineColor = forceLineColorAttribute;
    }

    /**
     * Indicates whether we draw the surface as solid, gradient, or texture.
     */
    protected AttributeEnum _surfaceType = new AttributeEnum("surfaceType",
            SurfaceTypeEnum.SOLID, AttributeBehaviorModeEnum.INHERITABLE, true);

    /**
     * Specifies the gradient direction when drawing gradients. Defaults to VERTICAL.
     */
    protected AttributeEnum _gradientDirection = new AttributeEnum("gradientDirection",
            GradientDirectionEnum.VERTICAL, AttributeBehaviorModeEnum.INHERITABLE, true);

    /**
     * Specifies the angle of a linear gradient. Treated as 0 when unset.
     */
    private AttributeDouble gradientAngleAttribute = new AttributeDouble("linearGradientAngle",
            AttributeBehaviorModeEnum.INHERITABLE, true);

    /**
     * Specifies the start point color when drawing gradients. Defaults to blue.
     */
    private AttributeColor startColorAttribute = new AttributeColor("startColor", Color.blue,
            AttributeBehaviorModeEnum.INHERITABLE, true);

    /**
     * Specifies the end point color when drawing gradients. Defaults to cyan.
     */
    private AttributeColor endColorAttribute = new AttributeColor("endColor", Color.cyan,
            AttributeBehaviorModeEnum.INHERITABLE, true);

    /**
     * Indicates how gradient colors repeat. Defaults to START_END.
     */
    private AttributeEnum colorRepeatAttribute = new AttributeEnum("colorRepeat",
            ColorRepeatEnum.START_END, AttributeBehaviorModeEnum.INHERITABLE, true);

    /**
     * Indicates whether gradients are applied to lines as well as surfaces.
     */
    private AttributeBoolean applyGradientToLinesAttribute = new AttributeBoolean("applyGradientToLines",
            AttributeBehaviorModeEnum.INHERITABLE, true);

    /**
     * The ratio of texture height to width, or null.
     */

    private AttributeDouble textureAspectRatioAttribute = new AttributeDouble("textureAspectRatio",
            AttributeBehaviorModeEnum.INHERITABLE, true);

    /**
     * The number of times to repeat texture in each dimension.
     */

    private AttributeInt textureRepeatAttribute = new AttributeInt("textureRepeat", new Integer(1),
            AttributeBehaviorModeEnum.INHERITABLE, true);

    /**
     * Specifies a single color to use when drawing line meshes if no explicit color data is supplied.
     */

    private AttributeColor lineColorAttribute = new AttributeColor("lineColor",
            AttributeBehaviorModeEnum.INHERITABLE, true);

    private static class ColorArraySearchResult {
        private boolean hasColorTag;
        /**
         * A single search never yields both a colour tag and an array, since the scan stops at the
         * first match.
         */
        private IDataArrayColor colorArray;

        ColorArraySearchResult(boolean hasColorTag, IDataArrayColor colorArray) {
            this.hasColorTag = hasColorTag;
            this.colorArray = colorArray;
        }

        IDataArrayColor getColorArray() {
            return (this.colorArray);
        }

        boolean hasColorTag() {
            return (this.hasColorTag);
        }
    }

    /**
     * Pairs a position with its index in the coordinate array. The index is what goes into
     * connectivity and into edge keys.
     */
    private static class TriVertex {
        TriVertex(PointFloat3 vertex, int index) {
            setVertex(vertex);
            setIndex(index);
        }

        public PointFloat3 getVertex() {
            return vertexPosition;
        }

        public void setVertex(PointFloat3 vertex) {
            vertexPosition = vertex;
        }

        public int getIndex() {
            return vertexIndex;
        }

        public void setIndex(Integer index) {
            vertexIndex = index;
        }

        private PointFloat3 vertexPosition;
        private int vertexIndex;
    }

    /**
     * Angles are in radians; they are converted with Math.toDegrees where used.
     */
    public static class SectorSurfaceInfo {
        public SectorSurfaceInfo(float centerX, float centerY, float thickness, double innerRadius, double outerRadius,
                double startAngle, double endAngle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.thickness = thickness;
            this.innerRadius = innerRadius;
            this.outerRadius = outerRadius;
            this.startAngle = startAngle;
            this.endAngle = endAngle;
        }

        float centerX, centerY, thickness;
        double innerRadius, outerRadius, startAngle, endAngle;
    }

    /**
     * Accessor for the surface face attributes of this node.
     */
    private SurfaceFaceAttributes surfaceFaceAttributes;

    /**
     * Specifies a single matrix if no explicit matrix data is supplied.
     */
    protected AttributeMatrix4x4 _matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.BINARY_OPERATION,
            true);

    /**
     * Specifies the coordinate axes along which we apply textures and colors. Defaults to XYZ.
     */
    protected AttributeEnum _axisOrder = new AttributeEnum("axisOrder", AttributeBehaviorModeEnum.INHERITABLE, true);

    /**
     * True when we need to update surface colors.
     */
    private boolean colorsStale = true;

    /**
     * True when we need to update surface textures.
     */
    private boolean texturesStale = true;

    /**
     * Applies the line color to line cell sets even when gradients are not applied.
     */
    private boolean forceLineColor = false;

    /**
     * Apply textures (node data) if present. Derived classes may disable this capability.
     */
    protected boolean _processTextures = true;

    // When true, additional geometry is generated where needed,
    // for example for center or rectangular gradient coloring.
    private boolean generateAdditionalGeometry = true;

    // source mesh will be used to generate data used by the sub mesh,
    // that is interpolated gradients are used on top of the source mesh.
    private IField sourceField = null;

    // the interpolated field most recently set for drawing
    private IField lastDrawnField = null;

    /**
     * Get the SurfaceFaceAttributes
     */
    @Override
    public ISurfaceFaceAttributes getSurfaceFaceAttributes() {
        return this.surfaceFaceAttributes;
    }

    /**
     * Returns true if any of our properties that could affect gradient colors are dirty.
     */
    private boolean colorsDirty() {
        // Axis order is not checked here; it is tracked through its own dirty flag in draw and
        // applyGradientColors.
        return (this._gradientDirection.getUnqualifiedDirtyFlag()
                || this.startColorAttribute.getUnqualifiedDirtyFlag()
                || this.endColorAttribute.getUnqualifiedDirtyFlag()
                || this.colorRepeatAttribute.getUnqualifiedDirtyFlag()
                || this.gradientAngleAttribute.getUnqualifiedDirtyFlag());
    }

    /**
     * Returns true if any of our properties that could affect textures are dirty.
     */
    private boolean texturesDirty() {
        return (this.textureAspectRatioAttribute.getUnqualifiedDirtyFlag()
                || this.textureRepeatAttribute.getUnqualifiedDirtyFlag());
    }

    // -------------------- Private classes --------------------

    /**
     * Extends the DataArray class to support IDataArrayTexture.
     */
    private static class DataArraySurfaceTexture extends DataArray implements IDataArrayTexture {
        DataArraySurfaceTexture(ArrayPointFloat2 values) {
            super(values);
            // Tagged at construction, so a newly added array is used as texture coordinates at
            // once.
            super.setTag(DataTagEnum.TEXTURE_INDEX);
        }

        /**
         * Marks whether this IDataArrayTexture array is textured.
         */
        @Override
        public void markAsTextured(boolean marked) {
            if (marked)
                super.setTag(DataTagEnum.TEXTURE_INDEX);
            else
                super.setTag(DataTagEnum.NONE);
        }
    }

    /**
     * Extends the DataArrayColor class to support IDataArrayGradientColor.
     */
    private static class DataArrayGradientColor extends DataArrayColor implements IDataArrayGradientColor {
        /**
         * Extending DataArrayColor makes generated gradient arrays match the IDataArrayColor test
         * in hasGlyphData.
         */
        DataArrayGradientColor(ArrayColor values) {
            super(values);
        }
    }

    /**
     * Extends the DataArray class to support IDataArrayColor.
     */
    private static class DataArrayColor extends DataArray implements IDataArrayColor {
        DataArrayColor(ArrayColor values) {
            super(values);
            // Tagged COLOR at construction, so added cell or node colors take effect without a
            // separate markAsColored call.
            super.setTag(DataTagEnum.COLOR);
        }

        @Override
        public void markAsColored(boolean marked) {
            if (marked)
                super.setTag(DataTagEnum.COLOR);
            else
                super.setTag(DataTagEnum.NONE);
        }
    }

    /**
     * Interface used to mark IDataArrays as colored or not colored.
     */
    protected interface IDataArrayColor extends IDataArray {
        void markAsColored(boolean marked);
    }

    /**
     * Interface used to mark IDataArrays as textured or not textured.
     */
    protected interface IDataArrayTexture extends IDataArray {
        void markAsTextured(boolean marked);
    }

    // Getters for all of our flavors of attributes.
    protected SurfaceTypeEnum getSurfaceType() {
        return (SurfaceTypeEnum) this._surfaceType.getValue();
    }

    private GradientDirectionEnum getGradientDirection2() {
        return (GradientDirectionEnum) this._gradientDirection.getValue();
    }

    private double getGradientAngle() {
        Number value = (Number) this.gradientAngleAttribute.getValue();
        // An unset angle reads as 0.
        return (value == null) ? 0.0 : value.doubleValue();
    }

    private Color getStartColor() {
        return this.startColorAttribute.getValue();
    }

    private Color getEndColor() {
        return this.endColorAttribute.getValue();
    }

    private ColorRepeatEnum getColorRepeat() {
        return (ColorRepeatEnum) this.colorRepeatAttribute.getValue();
    }

    private Double getTextureAspectRatio() {
        return this.textureAspectRatioAttribute.getValue();
    }

    private int getTextureRepeat() {
        return this.textureRepeatAttribute.getValue().intValue();
    }

    protected AxisOrderEnum getAxisOrder() {
        AxisOrderEnum axisOrder = null;
        // _axisOrder has no default value, so an unset attribute means XYZ.
        if (this._axisOrder.getSourceMode() == AttributeSourceModeEnum.UNSET)
            axisOrder = AxisOrderEnum.XYZ;
        else
            axisOrder = (AxisOrderEnum) this._axisOrder.getValue();
        return (axisOrder);
    }

    /**
     * Returns the last normal data array as float points, or null if there is none or it cannot be converted.
     */
    protected ArrayPointFloat3 getNormals(IDataArrayCollection data) {
        ArrayPointFloat3 normals = null;

        int numDataArrays = data.getNumDataArrays();
        // The last normal array wins. A failed conversion yields null rather than an exception.
        for (int ii = numDataArrays - 1; ii >= 0; ii--) {
            IDataArray dataArray = data.getDataArray(ii);
            if (dataArray.getTag() == DataTagEnum.NORMAL) {
                // the data may be of type double, so convert here:
                try {
                    normals = new ArrayPointFloat3(dataArray.getValues());
                }

                catch (Throwable e) {
                    normals = null;
                }
                break;
            }
        }

        return (normals);
    }

    /**
     * Looks for preexisting color data and returns the result.
     */
    private ColorArraySearchResult hasGlyphData(IDataArrayCollection data) {
        // The scan runs from last to first, and the first match decides. This node's own color
        // arrays are matched by type even when they are untagged, so a previously generated array
        // is found and reused instead of adding another. A foreign array tagged COLOR sets
        // hasColorTag instead, and this node then leaves node colors alone.
        IDataArrayColor colors = null;
        boolean hasColorTag = false;

        int numDataArrays = data.getNumDataArrays();
        for (int ii = numDataArrays - 1; ii >= 0; ii--) {
            IDataArray dataArray = data.getDataArray(ii);
            if (dataArray instanceof IDataArrayColor) {
                colors = (IDataArrayColor) dataArray;
                break;
            } else if (dataArray.getTag() == DataTagEnum.COLOR) {
                hasColorTag = true;
                break;
            }
        }

        return (new ColorArraySearchResult(hasColorTag, colors));
    }

    /**
     * Looks for a texture array in the supplied DataArrayCollection and returns it, if found.
     */
    private IDataArrayTexture findTextureArray(IDataArrayCollection meshDataArrays) {
        IDataArrayTexture textureArray = null;

        int numDataArrays = meshDataArrays.getNumDataArrays();
        for (int ii = numDataArrays - 1; ii >= 0; ii--) {
            IDataArray dataArray = meshDataArrays.getDataArray(ii);
            if (dataArray instanceof IDataArrayTexture) {
                textureArray = (IDataArrayTexture) dataArray;
                break;
            }
        }

        return (textureArray);
    }

    /**
     * Returns the scale of the matrix attribute as a PointFloat3.
     */
    private PointFloat3 getMatrixScale() {
        final PointFloat3 result = new PointFloat3(
                (float) this._matrix.getMatrix().getXScale(),
                (float) this._matrix.getMatrix().getYScale(),
                (float) this._matrix.getMatrix().getZScale());
        return (result);
    }

    /**
     * Generates texture coordinates where needed and tags or untags textured node data as textured.
     */
    private void applyTextureCoordinates(boolean apply) {
        // Only FieldBase data is handled. For any other field nothing is generated or tagged.
        if (!(_data instanceof FieldBase))
            return;
        FieldBase field = (FieldBase) _data;

        // if texture coordinates exist, we just ensure the tag
        IDataArrayTexture textureArray = findTextureArray(field.getNodeDataCollection());

        IDataArray positions = field.getMesh().getCoordinates();
        if (textureArray == null) {
            if (apply) {
                ArrayPointFloat2 coordinates;
                if (sectorInfo == null) {
                    coordinates = SurfaceFaceUtil
                            .generateUVCoordinates(getAxisOrder(), getMatrixScale(),
                                    positions, getTextureRepeat(), getTextureAspectRatio());
                } else {
                    // Sector angles are held in radians and are passed on in degrees.
                    coordinates = SurfaceFaceUtil.generateSectorUVCoordinates(
                            new ArrayPointFloat3(positions.getValues()),
                            getTextureRepeat(), getTextureAspectRatio(),
                            sectorInfo.centerX, sectorInfo.centerY,
                            sectorInfo.outerRadius,
                            Math.toDegrees(sectorInfo.startAngle),
                            Math.toDegrees(sectorInfo.endAngle));
                }
                // The texture array tags itself TEXTURE_INDEX when constructed, so a newly added
                // array is used straight away.
                field.addNodeData(new DataArraySurfaceTexture(coordinates));

                this.texturesStale = false;
                setRenderCache(null);
            }
        } else {
            // A matrix change forces new texture coordinates only when an aspect ratio is set.
            boolean matrixWasChanged = this._matrix.getDirtyFlag() && getTextureAspectRatio() != null;
            if (apply && (this.texturesStale || matrixWasChanged)) {
                ArrayPointFloat2 coordinates = (ArrayPointFloat2) textureArray.getValues();
                if (sectorInfo == null) {
                    SurfaceFaceUtil
                            .generateUVCoordinates(coordinates, getAxisOrder(), getMatrixScale(),
                                    positions, getTextureRepeat(), getTextureAspectRatio());
                } else {
                    SurfaceFaceUtil.generateSectorUVCoordinates(coordinates,
                            new ArrayPointFloat3(positions.getValues()),
                            getTextureRepeat(),
                            getTextureAspectRatio(), sectorInfo.centerX,
                            sectorInfo.centerY, sectorInfo.outerRadius,
                            Math.toDegrees(sectorInfo.startAngle),
                            Math.toDegrees(sectorInfo.endAngle));
                }
                this.texturesStale = false;
                // The matrix dirty flag is cleared only once coordinates have been regenerated.
                _matrix.setDirtyFlag(false);
                setRenderCache(null);
            } else if (apply != (textureArray
                    .getTag() == DataTagEnum.TEXTURE_INDEX)) {
                setRenderCache(null);
            }
            // Untagging rather than removing keeps the coordinates for reuse.
            textureArray.markAsTextured(apply);
        }

    }

    // Hook for subclasses to adjust generated gradient colors
    protected void applyFakeBevelling(ArrayColor elementColor) {

    }

    /**
     * Tags or untags any preexisting color node data as colored. If there are no colors, manufactures them.
     * Also applies the line color to line cell sets.
     */
    private void applyGradientColors(boolean apply) {

        if (!(_data instanceof FieldBase))
            return;
        FieldBase field = (FieldBase) _data;

        ColorArraySearchResult result = hasGlyphData(field.getNodeDataCollection());
        boolean hasGlyphData = result.hasColorTag();
        IDataArrayColor glyphData = result.getColorArray();
        IDataArray positions = field.getMesh().getCoordinates();

        // if color data exists, we just ensure the tag.
        if (!hasGlyphData) {
            // With no array of our own yet, one is created when applying. With an existing array,
            // values are regenerated in place only when stale or when the axis order changed;
            // otherwise only the tag is switched.
            if (glyphData == null) {
                if (apply) {
                    ArrayColor values;

                    if (sectorInfo == null) {
                        values = SurfaceFaceUtil.generateGradientColors(

                                getAxisOrder(),
                                positions,
                                getStartColor(),
                                getEndColor(),
                                GradientInterpolationEnum.RGB,
                                getColorRepeat(),
                                getGradientDirection2(),
                                getGradientAngle());
                    } else {
                        values = SurfaceFaceUtil.generateGradientColors(

                                getAxisOrder(),
                                positions,
                                getStartColor(),
                                getEndColor(),
                                GradientInterpolationEnum.RGB,
                                getColorRepeat(),
                                getGradientDirection2(),
                                getGradientAngle(),
                                sectorInfo.centerX,
                                sectorInfo.centerY,
                                sectorInfo.innerRadius,
                                sectorInfo.outerRadius);
                    }

                    // At this point, subclasses have a chance to change the surface colors.
                    applyFakeBevelling(values);

                    field.addNodeData(new DataArrayGradientColor(values));

                    this.colorsStale = false;
                    setRenderCache(null);
                }
            } else {
                boolean axisOrdersDirty = _axisOrder.getDirtyFlag();

                if (apply && (this.colorsStale || axisOrdersDirty)) {
                    ArrayColor values = (ArrayColor) glyphData.getValues();
                    if (sectorInfo == null) {
                        SurfaceFaceUtil.generateGradientColors(

                                values,
                                getAxisOrder(),
                                positions,
                                getStartColor(),
                                getEndColor(),
                                GradientInterpolationEnum.RGB,
                                getColorRepeat(),
                                getGradientDirection2(),
                                getGradientAngle());
                    } else {
                        SurfaceFaceUtil.generateGradientColors(

                                values,
                                getAxisOrder(),
                                positions,
                                getStartColor(),
                                getEndColor(),
                                GradientInterpolationEnum.RGB,
                                getColorRepeat(),
                                getGradientDirection2(),
                                getGradientAngle(),
                                sectorInfo.centerX,
                                sectorInfo.centerY,
                                sectorInfo.innerRadius,
                                sectorInfo.outerRadius);
                    }
                    // At this point, subclasses have a chance to change the surface colors.
                    applyFakeBevelling(values);
                    this.colorsStale = false;
                    setRenderCache(null);
                } else if (apply != (glyphData.getTag() == DataTagEnum.COLOR)) {
                    setRenderCache(null);
                }
                // Untagging rather than removing keeps the array for reuse when gradients are
                // switched on again.
                glyphData.markAsColored(apply);
            }
        }

        // This is cleared whether or not colors were applied, so an axis order change is acted on
        // once.
        _axisOrder.setDirtyFlag(false);

        boolean applyGradientToLines = false;
        // Gradients reach lines only when the attribute is set to true. An unset or null value
        // counts as false.
        if (this.applyGradientToLinesAttribute
                .getSourceMode() != AttributeSourceModeEnum.UNSET) {
            Boolean value = this.applyGradientToLinesAttribute.getValue();
            if (value != null) {
                applyGradientToLines = value.booleanValue();
            }
        }

        // When gradients are not applied to lines, line cell sets without
        // color-tagged cell data are painted with the line color.
        Color lineColor = this.lineColorAttribute.getValue();
        // A null line color leaves line cell sets untouched.
        if (!applyGradientToLines && lineColor != null) {
            // The flag is read once before the loop. Every line cell set in this pass is therefore
            // updated, even though the flag is cleared at the first update.
            boolean lineColorIsDirty = this.lineColorAttribute.getDirtyFlag();

            int numCellSets = field.getMesh().getCellSetCollection().getNumCellSets();

            for (int cellSetIndex = 0; cellSetIndex < numCellSets; cellSetIndex++) {

                ICellSet cellSet = field.getMesh().getCellSetCollection().getCellSet(cellSetIndex);

                if (cellSet instanceof LineCellSet || cellSet instanceof LineStripCellSet) {

                    ColorArraySearchResult cellResult = hasGlyphData(cellSet.getCellDataCollection());

                    // Line cell sets that carry a foreign COLOR-tagged cell array are skipped.
                    if (!cellResult.hasColorTag()) {

                        IDataArrayColor cellGlyphData = cellResult.getColorArray();
                        // The line color is used when gradients are applied and the node data has
                        // no foreign colors, or always when forced. Both operands are plain
                        // booleans, so | gives the same result as ||.
                        boolean apply2 = (apply && !hasGlyphData) | forceLineColor;

                        if (cellGlyphData == null) {

                            // add color cell data filled with the line color
                            if (apply2) {
                                // One color per cell, every one set to the line color.
                                int numValues = ((CellSetBase) cellSet).getNumCells();
                                ArrayColor values = new ArrayColor(new Dimensions(numValues));
                                for (int valNo = 0; valNo < numValues; valNo++)
                                    values.setValue(valNo, lineColor);
                                ((CellSetBase) cellSet).addCellData(new DataArrayColor(values));

                                setRenderCache(null);
                            }
                        } else {
                            // If the line color is dirty, we update the existing entries.
                            if (apply2 && lineColorIsDirty) {

                                this.lineColorAttribute.setDirtyFlag(false);
                                this._axisOrder.setDirtyFlag(false);

                                Array values = cellGlyphData.getValues();
                                if (values instanceof ArrayColor) {
                                    ArrayColor arrayColor = (ArrayColor) values;
                                    for (int valNo = 0; valNo < arrayColor.getNumValues(); valNo++) {
                                        arrayColor.setValue(valNo, lineColor);
                                    }
                                }
                                setRenderCache(null);
                            } else if (apply2 != (cellGlyphData.getTag() == DataTagEnum.COLOR)) {
                                setRenderCache(null);
                            }
                            cellGlyphData.markAsColored(apply2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true if our data has positional data.
     */
    protected boolean hasSurfaceCoordinates() {

        // Requires at least 2 positional coordinates. This test allows for the scene graph to be
        // constructed without a valid mesh + positions.
        if (this._data == null)
            return (false);
        IMesh mesh = this._data.getMesh();
        if (mesh == null)
            return (false);

        boolean hasPositions = false;
        IDataArray positions = mesh.getCoordinates();
        if (positions != null) {
            int numValues = positions.getNumValues();

            // A single point does not count as a surface; at least two are required.
            if (numValues > 1)
                hasPositions = true;
        }
        return hasPositions;
    }

    /**
     * Hook for subclasses to update solid colors; called from the draw method.
     */

    protected void updateSolidColors(boolean hasSolidSurface) {
    }

    /**
     * Prepares the generated geometry, colors and textures, then draws. In pick modes only the source field is
     * restored.
     */
    @Override
    public synchronized void draw(Context context) {
        RenderModeEnum mode = context.getRenderMode();

        // In pick modes the source field is put back, so picked cells and nodes are those of the
        // source rather than the subdivided copy.
        if (mode == RenderModeEnum.PICK_CELL_SETS || mode == RenderModeEnum.PICK_CELLS
                || mode == RenderModeEnum.PICK_NODES) {
            if (this._data != this.sourceField)
                super.setField(this.sourceField);
            return;
        }

        // Determine whether the colors are stale and should be regenerated.

        if (!this.colorsStale)
            this.colorsStale = colorsDirty();
        // Staleness is only switched on here. It is cleared only where colors or textures are
        // regenerated, so a dirty attribute seen once stays recorded until then.
        if (!this.texturesStale)
            this.texturesStale = texturesDirty();

        // First, make sure we actually have some positional data.
        boolean hasCoordinates = hasSurfaceCoordinates();
        if (hasCoordinates) {

            // sourceField is null after the no-argument constructor until setField is called;
            // until then no subdivision is done.
            if (this.sourceField != null) {
                final int steps = getNumberOfSteps();

                boolean preprocessForGradients = false;

                // center and rectangular gradients need additional geometry
                if (this.generateAdditionalGeometry && getSurfaceType() == SurfaceTypeEnum.GRADIENT && (
                        getGradientDirection2() == GradientDirectionEnum.CENTER || getGradientDirection2() == GradientDirectionEnum.RECTANGULAR)
                ) {
                    // Gradient colors are generated per node. Subdividing first gives center and
                    // rectangular gradients more nodes to follow across each face.
                    preprocessForGradients = true;
                }

                if (preprocessForGradients) {
                    // This must be read here, because applyGradientColors clears the axis order
                    // dirty flag later in this same draw.
                    boolean dirty = this._axisOrder.getDirtyFlag();

                    // Regenerate the interpolated field if colors are stale, the axis order
                    // changed, or the current data is not the field we generated last.
                    if (this.colorsStale || (dirty || this._data != this.lastDrawnField)) {
                        // A new field is built each time. lastDrawnField records what the
                        // superclass holds, so a field set from outside (setField nulls
                        // lastDrawnField) causes a rebuild on the next draw.
                        IField compatibilityField = interpolateField((FieldBase) this.sourceField, steps);
                        super.setField(compatibilityField);
                        this.lastDrawnField = this._data;
                    }

                } else {

                    // No additional geometry; make sure the source field is the one drawn.
                    if (this._data != this.sourceField)
                        super.setField(this.sourceField);
                    // Cleared so that switching back to a center or rectangular gradient rebuilds
                    // the subdivided field.
                    this.lastDrawnField = null;
                }
            }

            // Apply any needed colors and texture coordinates to the data.
            boolean applyGradientColors = (getSurfaceType() == SurfaceTypeEnum.GRADIENT);
            // This runs after the field swap, so colors and texture coordinates go onto the field
            // that is actually drawn.
            applyGradientColors(applyGradientColors);

            boolean applyTextures = this._processTextures && (getSurfaceType() == SurfaceTypeEnum.TEXTURE);
            applyTextureCoordinates(applyTextures);
            boolean updateSolidColors = (!applyGradientColors && !applyTextures);
            updateSolidColors(updateSolidColors);
        }

        super.draw(context);
    }

    /**
     * Sets whether we can generate additional geometry.
     * 
     */
    public void setGenerateAdditionalGeometry(boolean generate) {
        this.generateAdditionalGeometry = generate;
    }

    private SectorSurfaceInfo sectorInfo = null;

    /**
     * Returns the number of steps to use when generating gradients.
     */
    public int getNumberOfSteps() {
        return numberOfSteps;
    }

    /**
     * Explicitly sets the number of steps to use when generating gradients.
     */
    public void setNumberOfSteps(int steps) {
        numberOfSteps = steps;
    }

    /**
     * The default of 3 gives 64 triangles per source triangle; each extra step multiplies that by
     * four.
     */
    private int numberOfSteps = 3;

}

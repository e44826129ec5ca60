/*
 * Builds a renderable field for a glyph shape that each subclass supplies through
 * getGlyphDescription. On each simpleUpdate the cached GlyphInfo is fetched or rebuilt. Its
 * vertices and normals are transformed by the local matrix when the user has set one. Facet
 * normals are computed for surface cell sets when no vertex normals are given, and an optional
 * line-strip border with the line color and width is added. The result is wrapped in a GlyphData
 * field and handed to both the output source and the child scene node, all three of which the
 * constructor creates before any update can run.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.IAttributeContainer;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSetAdapter;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.NonconvexPolygonCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSetAdapter;
import com.zalnono.openviz3.fw.field.TriangleCellSetAdapter;
import com.zalnono.openviz3.fw.field.TriangleStripCellSetAdapter;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.SurfaceFaceGlyph;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;

import java.util.ArrayList;

abstract class CustomGlyph extends SurfaceFaceGlyph
                           implements ISimpleDispatched, IGlyph {

    private static final String copyrightNotice = "Copyright 1997-2009 Example Software";
    private AttributeColor lineColor;
    private AttributeDouble lineWidth;
    private AttributeBoolean showBorder;
    private AttributeMatrix4x4 matrix;
    /**
     * Cached shape description, rebuilt when it is null or when the center-gradient state has
     * flipped since the last check.
     */
    private GlyphInfo glyphInfo = null;
    /**
     * Center-gradient state seen at the last isGlyphCacheValid call; starts false.
     */
    private boolean lastGradientState = false;
    private static final String releaseId = "OV31/65479";
    private FieldSource outputSource;
    private GeometrySceneNode sceneNode;

    @Override
    public synchronized IFieldSource getOutputField() {
        return this.outputSource;
    }

    @Override
    public synchronized String getReleaseInfo() {
        return releaseId;
    }

    /**
     * Supplies vertices, cell sets and border layout; centeredGradient is true when the surface
     * type is GRADIENT and its direction is CENTER or RECTANGULAR.
     */
    protected abstract GlyphInfo getGlyphDescription(boolean centeredGradient);

    /**
     * Has a side effect: it records the current center-gradient state, so a second call with
     * nothing changed in between returns true. Only a switch into or out of a CENTER or
     * RECTANGULAR gradient counts as a change.
     */
    protected boolean isGlyphCacheValid() {
        boolean gradientCenter = this._surfaceFaceAttributesImpl.getSurfaceType() == SurfaceTypeEnum.GRADIENT && (this._surfaceFaceAttributesImpl.getGradientDirection() == GradientDirectionEnum.CENTER || this._surfaceFaceAttributesImpl.getGradientDirection() == GradientDirectionEnum.RECTANGULAR);
        boolean validCache = gradientCenter == this.lastGradientState;
        this.lastGradientState = gradientCenter;
        return validCache;
    }

    /**
     * Because of the short-circuit, isGlyphCacheValid is not called while glyphInfo is null, so
     * the first build does not record the gradient state; if that build used a centered gradient,
     * the next call sees a change from false and rebuilds once more.
     */
    private GlyphInfo getGlyphInfo() {
        if (this.glyphInfo == null || !this.isGlyphCacheValid()) {
            // Passes the same centered-gradient test that isGlyphCacheValid evaluates, so the
            // description matches the state just recorded.
            this.glyphInfo = this.getGlyphDescription(this._surfaceFaceAttributesImpl.getSurfaceType() == SurfaceTypeEnum.GRADIENT && (this._surfaceFaceAttributesImpl.getGradientDirection() == GradientDirectionEnum.CENTER || this._surfaceFaceAttributesImpl.getGradientDirection() == GradientDirectionEnum.RECTANGULAR));
        }

        return this.glyphInfo;
    }

    @Override
    public void simpleUpdate() {
        // Both consumers are cleared first and only get the new field at the end, once it is fully
        // built.
        this.sceneNode.setField(null);
        this.outputSource.setField(null);
        GlyphInfo description = this.getGlyphInfo();
        ArrayPointFloat3 verticesData = description.getVertices();
        ArrayPointFloat3 arrVertices = verticesData;
        Matrix4x4 localMatrix = null;
        // The matrix applies only when the user set it locally; an inherited or unset matrix
        // leaves vertices and normals untransformed.
        if (this.matrix.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
            localMatrix = this.matrix.getLocalMatrix();
        }

        if (localMatrix != null) {
            int size = verticesData.getNumValues();
            // Transformed points go into a new array of the same dimensions, so the cached
            // description keeps its original vertices for later updates; null slots are skipped
            // and left unset.
            arrVertices = new ArrayPointFloat3(verticesData.getDimensions());

            for(int i = 0; i < size; ++i) {
                PointFloat3 dst = verticesData.getValue(i);
                if (dst != null) {
                    PointFloat3 dst2 = new PointFloat3();
                    localMatrix.transform( dst, dst2);
                    arrVertices.setValue(i, dst2);
                }
            }
        }

        ArrayPointFloat3 verticesNormals = description.getVertexNormals();
        // unstructuredMesh carries the transformed vertices and becomes the output, while
        // unstructuredMesh2 keeps the original vertices and serves only for computing facet
        // normals, which are transformed afterwards.
        DataArray dataArr = new DataArray(arrVertices);
        UnstructuredMesh unstructuredMesh = new UnstructuredMesh(dataArr);
        DataArray dataArr2 = new DataArray(verticesData);
        UnstructuredMesh unstructuredMesh2 = new UnstructuredMesh(dataArr2);
        ArrayList<CellSetBase> cellSets = description.getCellSets();

        for (CellSetBase cellSet : cellSets) {
            ICellSet lcs = cellSet;
            // Facet normals are computed only when the description has no per-vertex normals; with
            // vertex normals the cell sets are added unchanged.
            if (verticesNormals == null) {
                ArrayPointFloat3 facetNormals = null;
                MeshAdapter mesh = new MeshAdapter(unstructuredMesh2);
                CellSetAdapter csadp = null;
                if (lcs.getType() == CellTypeEnum.TRIANGLE) {
                    csadp = new TriangleCellSetAdapter(lcs);
                    csadp.setMesh(mesh);
                } else if (lcs.getType() == CellTypeEnum.TRIANGLE_STRIP) {
                    TriangleStripCellSetAdapter tsadp = new TriangleStripCellSetAdapter(lcs);
                    csadp = tsadp;
                    csadp.setMesh(mesh);
                    // Triangle strips use the two-argument computeFacetNormals, so the
                    // single-argument call below is skipped for them.
                    facetNormals = tsadp.computeFacetNormals(null, null);
                } else if (lcs.getType() == CellTypeEnum.QUADRILATERAL) {
                    csadp = new QuadrilateralCellSetAdapter(lcs);
                    csadp.setMesh(mesh);
                } else if (lcs.getType() == CellTypeEnum.CONVEX_POLYGON) {
                    csadp = new ConvexPolygonCellSetAdapter(lcs);
                    csadp.setMesh(mesh);
                } else if (lcs.getType() == CellTypeEnum.NONCONVEX_POLYGON) {
                    csadp = new NonconvexPolygonCellSetAdapter(lcs);
                    csadp.setMesh(mesh);
                }

                // Cell types other than the five above get no adapter and therefore no normals.
                if (csadp != null) {
                    if (facetNormals == null) {
                        facetNormals = csadp.computeFacetNormals(null);
                    }

                    if (facetNormals != null) {
                        // Each facet normal is transformed in place and renormalized, so it is
                        // unit length again after any scaling in the matrix.
                        if (localMatrix != null) {
                            for(int i = 0; i < facetNormals.getNumValues(); ++i) {
                                PointFloat3 theNormal = facetNormals.getValue(i);
                                localMatrix.transform(theNormal, theNormal);
                                theNormal.normalize();
                            }
                        }

                        DataArray fcDa = new DataArray(facetNormals);
                        fcDa.setTag(DataTagEnum.NORMAL);
                        // The cell set belongs to the cached description, so the normals an
                        // earlier update added to it are dropped first.
                        ((DataArrayCollection) cellSet.getCellDataCollection()).removeIf(da -> da.getTag() == DataTagEnum.NORMAL);
                        cellSet.addCellData(fcDa);
                    }
                }
            }
            // Every cell set goes into the output mesh, whether or not it received normals.
            unstructuredMesh.addCellSet(cellSet);
        }

        // The border needs both the showBorder attribute and a description that allows one.
        if (this.getShowBorder() && description.hasBorder()) {
            // Indices and offsets come from the description, built lazily as one closed loop
            // unless the subclass gave its own; color and width below get one value per strip.
            LineStripCellSet cs = new LineStripCellSet(description.getCellIndices(), description.getCellOffsets());
            int numCells = cs.getNumCells();
            // Color data is added only when the attribute is set and holds a value; every strip
            // gets the same color.
            if (this.lineColor.getSourceMode() != AttributeSourceModeEnum.UNSET && this.lineColor.getValue() != null) {
                ArrayColor arclr = new ArrayColor(new Dimensions(numCells));

                for(int i = 0; i < numCells; ++i) {
                    arclr.setValue(i, this.lineColor.getValue());
                }

                DataArray clrDa = new DataArray(arclr);
                clrDa.setTag(DataTagEnum.COLOR);
                cs.addCellData(clrDa);
            }

            // Width data likewise gives every strip the same width, and only when the attribute is
            // set with a non-null value.
            if (this.lineWidth.getSourceMode() != AttributeSourceModeEnum.UNSET) {
                Double lineWidth = this.lineWidth.getValue();
                if (lineWidth != null) {
                    double lwidth = lineWidth;
                    ArrayDouble arDbl = new ArrayDouble(new Dimensions(numCells));

                    for(int i = 0; i < numCells; ++i) {
                        arDbl.setValue(i, lwidth);
                    }

                    DataArray lineWidthDa = new DataArray(arDbl);
                    lineWidthDa.setTag(DataTagEnum.LINE_WIDTH);
                    cs.addCellData(lineWidthDa);
                }
            }

            unstructuredMesh.addCellSet(cs);
        }

        // GlyphData takes this glyph as its attribute container, so whoever reads its attribute
        // list sees the glyph's attributes.
        GlyphData data = new GlyphData(this, unstructuredMesh);
        if (verticesNormals != null) {
            if (localMatrix != null) {
                // Vertex normals go into a new array for the same reason as the vertices, and null
                // entries are skipped.
                ArrayPointFloat3 rotatedNrmls = new ArrayPointFloat3(verticesNormals.getDimensions());

                for(int i = 0; i < verticesNormals.getNumValues(); ++i) {
                    PointFloat3 vn = verticesNormals.getValue(i);
                    if (vn != null) {
                        PointFloat3 dst2 = new PointFloat3();
                        localMatrix.transform(vn, dst2);
                        rotatedNrmls.setValue(i, dst2);
                    }
                }

                verticesNormals = rotatedNrmls;
            }

            DataArray nrmlsDa = new DataArray(verticesNormals);
            nrmlsDa.setTag(DataTagEnum.NORMAL);
            data.addNodeData(nrmlsDa);
        }

        // Surface style is built against dataArr2, the untransformed vertex array.
        this.buildSurfaceStyle(data, 0.0F, 0.0F, 0.5, dataArr2);
        this.outputSource.setField(data);
        this.sceneNode.setField(data);
    }

    @Override
    public final synchronized boolean getShowBorder() {
        return this.showBorder.getValue().booleanValue();
    }

    /**
     * Writes and requests an update when the value differs or the source mode is anything other
     * than SET_BY_USER; setting the same value the user already set does nothing.
     */
    @Override
    public final synchronized void setShowBorder(boolean show) {
        if (this.getShowBorder() != show || this.showBorder.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            this.showBorder.setValue(new Boolean(show));
            this.sendUpdateNeeded();
        }

    }

    /**
     * Registers the four attributes, installs a dispatcher that calls back into this glyph, and
     * creates the output source and the child scene node that simpleUpdate fills.
     */
    public CustomGlyph(String name) {
        super(name);
        this.lineWidth = new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE, true);
        this.lineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE, true);
        this.matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE, true);
        this.showBorder = new AttributeBoolean("showBorder", new Boolean(false));
        AttributeList attrList = this.getAttributeList();
        attrList.addAttribute(this.lineWidth);
        attrList.addAttribute(this.lineColor);
        attrList.addAttribute(this.showBorder);
        attrList.addAttribute(this.matrix);
        this._setDispatcher(new SimpleDispatcher(this));
        this.outputSource = new FieldSource(this, "outputField");
        this._addOutputDataSource(this.outputSource);
        this.sceneNode = new GeometrySceneNode(null);
        this.addChild(this.sceneNode);
    }

    /**
     * Field holding a built mesh and its node data; it keeps the renderer's cache and delegates
     * its attribute list to the owning glyph.
     */
    private class GlyphData extends FieldBase implements IRenderDataCacheSource, IAttributeContainer {

        private IRenderCache renderCache;
        private IAttributeContainer attributeContainer;

        public GlyphData(IAttributeContainer attrCont, IMesh mesh) {
            // _mesh is inherited from FieldBase; node data starts empty and simpleUpdate adds only
            // vertex normals to it.
            this._mesh = mesh;
            this.attributeContainer = attrCont;
        }

        @Override
        public void addNodeData(IDataArray dataArray) {
            this._nodeDataCollection.addDataArray(dataArray);
        }

        @Override
        public void setRenderDataCache(IRenderCache cache) {
            this.renderCache = cache;
        }

        @Override
        public IRenderCache getRenderDataCache() {
            return this.renderCache;
        }

        @Override
        public AttributeList getAttributeList() {
            return this.attributeContainer.getAttributeList();
        }
    }

    /**
     * Shape description a subclass returns: vertices, cell sets with the first one given at
     * construction, optional vertex normals, and the border's line-strip layout.
     */
    protected static class GlyphInfo {

        private ArrayPointFloat3 vertices;
        private ArrayList<CellSetBase> cellSets;
        /**
         * startIndex and endIndex bound the vertex range the default border loop walks; endIndex
         * is inclusive.
         */
        private int startIndex;
        private int endIndex;
        private ArrayInt cellIndices;
        private ArrayInt cellOffsets;
        private ArrayPointFloat3 vertexNormals;
        /**
         * When false, no border is drawn even if showBorder is set.
         */
        private boolean border;

        /**
         * The given cell set becomes the first entry of cellSets; border indices stay null so
         * buildIndices creates them on first use.
         */
        GlyphInfo(ArrayPointFloat3 vertices, int endIndex, CellSetBase outlineCS) {
            this.cellIndices = null;
            this.cellOffsets = null;
            this.vertexNormals = null;
            this.cellSets = new ArrayList<>();
            this.cellSets.add(outlineCS);
            this.vertices = vertices;
            this.startIndex = 0;
            this.endIndex = endIndex;
            this.border = true;
        }

        /**
         * endIndex is the last vertex index, so the default border loop runs through every vertex.
         */
        GlyphInfo(ArrayPointFloat3 vertices, CellSetBase outlineCS) {
            this(vertices, vertices.getNumValues() - 1, outlineCS);
        }

        GlyphInfo(ArrayPointFloat3 vertices, CellSetBase outlineCS, boolean hasBorder) {
            this(vertices, vertices.getNumValues() - 1, outlineCS);
            this.border = hasBorder;
        }

        /**
         * Explicit border indices and offsets are used as given; startIndex and endIndex stay 0
         * and buildIndices does nothing because cellIndices is not null.
         */
        GlyphInfo(ArrayPointFloat3 vertices, ArrayInt outlineIndices, ArrayInt outlineOffsets, CellSetBase outlineCS) {
            this.cellIndices = null;
            this.cellOffsets = null;
            this.vertexNormals = null;
            this.cellSets = new ArrayList<>();
            this.cellSets.add(outlineCS);
            this.vertices = vertices;
            this.cellIndices = outlineIndices;
            this.cellOffsets = outlineOffsets;
            this.border = true;
        }

        public void addSurfaceCellSet(CellSetBase surfaceCS) {
            // Appended after the first cell set; simpleUpdate processes cell sets in list order.
            this.cellSets.add(surfaceCS);
        }

        protected void setVertexNormals(ArrayPointFloat3 vertexNormals) {
            this.vertexNormals = vertexNormals;
        }

        private ArrayPointFloat3 getVertexNormals() {
            return this.vertexNormals;
        }

        private ArrayPointFloat3 getVertices() {
            return this.vertices;
        }

        private ArrayInt getCellIndices() {
            this.buildIndices();
            return this.cellIndices;
        }

        private ArrayInt getCellOffsets() {
            this.buildIndices();
            return this.cellOffsets;
        }

        // Builds a single closed line strip through the vertices from startIndex to endIndex.
        private void buildIndices() {
            if (this.cellIndices == null) {
                // n is the range length plus one repeated start index: for four vertices with
                // startIndex 0 and endIndex 3, n is 5, indices become 0,1,2,3,0 and offsets are
                // 0,5.
                int n = this.endIndex - this.startIndex + 2;
                this.cellIndices = new ArrayInt(new Dimensions(n));
                this.cellOffsets = new ArrayInt(new Dimensions(2));

                for(int i = 0; i < n - 1; ++i) {
                    this.cellIndices.setValue(i + this.startIndex, i);
                }

                this.cellIndices.setValue(n - 1, this.startIndex);
                this.cellOffsets.setValue(0, 0);
                this.cellOffsets.setValue(1, this.cellIndices.getNumValues());
            }

        }

        private ArrayList<CellSetBase> getCellSets() {
            return this.cellSets;
        }

        private boolean hasBorder() {
            return this.border;
        }
    }
}

/*
 * Shared machinery of the renderers: while a scene is traversed the IRenderer setters fill one
 * RenderState, and drawGeometrySceneNode either reuses a node's cached SceneNodeRenderCache or
 * builds one by passing each cell set to the subclass _draw* method for its cell type, then runs
 * the cell set caches with the node's selection. The _process* methods take null nodes, cells and
 * colours out of a cell set and re-index per-cell data for the render caches. Clipping, hit
 * records, drop shadow points, viewport clipping regions and text measuring all rest on the model
 * view and projection the subclass returns. A pick runs startSceneRootPicking, the traversal, then
 * finishSceneRootPicking.
 */
package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayMatrix4x4;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayPointFloat4;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.FogStyleEnum;
import com.zalnono.openviz3.fw.GlyphAxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.LineCellSetAdapter;
import com.zalnono.openviz3.fw.field.LineStripCellSetAdapter;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.PointCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSetAdapter;
import com.zalnono.openviz3.fw.field.TriangleCellSetAdapter;
import com.zalnono.openviz3.fw.text.BaseTextDirectionEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.SimpleTextParser;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextExtentsVector;
import com.zalnono.openviz3.fw.text.TextExtentsVisitor;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextParserBase;
import com.zalnono.openviz3.fw.text.TextProperty;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.ClippingArea;
import com.zalnono.openviz3.viewer.ClippingVolume;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.HighlightModeEnum;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.LineSmoothingEnum;
import com.zalnono.openviz3.viewer.PickDepthEnum;
import com.zalnono.openviz3.viewer.PickRectangle;
import com.zalnono.openviz3.viewer.PickTypeEnum;
import com.zalnono.openviz3.viewer.RotatedTextModeEnum;
import com.zalnono.openviz3.viewer.SelectedCellSet;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Base class of the renderers (the paint renderers and the OpenGL renderer). It keeps the
 * render state set through IRenderer while a scene is traversed, turns the cell sets of a
 * geometry scene node into cell set render caches through the _draw* methods of the subclass,
 * and holds what the renderers share: array processing, clipping helpers, picking into hit
 * records, text extents, drop shadows and the viewport clipping regions.
 */
public abstract class RendererBase implements IRenderer {

    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Thrown by the cell set methods when the data of a cell set cannot be drawn.
     */
    public static class InvalidDataException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /**
     * The arrays a cell set is drawn from, after null nodes and cells have been taken out and
     * the data has been mapped. NODE data stays indexed by node, CELL_SET data by cell set;
     * CELL data follows the primitives kept, as each cell set render cache reads it.
     */
    public static class ProcessedArrays {
        public ArrayPointFloat3 coordinatesArray;
        /**
         * Node indices of the primitives kept: three or four per surface primitive, two per line,
         * one per point, the pieces of a line strip end to end; for text, glyphs and quadrilateral
         * meshes the connectivity is passed through whole and dropped entries are marked only in
         * nullCells.
         */
        public ArrayInt indicesArray;
        /**
         * Primitives kept per cell. A cell whose primitives were all dropped keeps a count of 0;
         * for glyphs a count of 0 means no glyph is drawn at that entry.
         */
        public ArrayInt cellCountsArray;
        /**
         * Only line strips set this: the start offset of each kept piece in indicesArray, followed
         * by the total number of indices, so piece k runs from entry k to entry k + 1.
         */
        public ArrayInt loopsArray;
        /**
         * Null until the first dropped cell is found; _setNull then creates it at the cell count
         * of the cell set, so a null mask means that every cell is kept.
         */
        public NullMask nullCells;
        public ArrayColor colorsArray;
        public ArrayColor lineColorsArray;
        public ArrayColor surfaceColorsArray;
        public ArrayColor pointColorsArray;
        public ArrayPointFloat3 normalsArray;
        public ArrayString imageMapAreasArray;
        public ArrayString SVGFormatsArray;
        public ArrayFloat lineWidthsArray;
        public ArrayByte linePatternsArray;
        public ArrayDouble pointScalesArray;
        public ArrayString stringsArray;
        public ArrayPointFloat3 baselinesArray;
        public ArrayPointFloat3 upVectorsArray;
        public ArrayPointFloat3 alignmentsArray;
        public ArrayFloat textRotationsArray;
        public ArrayObject glyphsArray;
        public ArrayInt glyphIndicesArray;
        public ArrayPointFloat3 glyphScalesArray;
        public ArrayMatrix4x4 glyphOrientationsArray;
    }

    /**
     * A clipping region pushed by startViewportClipping, with the matrices current when it was
     * pushed and its planes in clip coordinates.
     */
    public static class ClippingRegionCache {
        /**
         * Compared by identity in finishViewportClipping, so that only the viewport that pushed
         * the region pops it.
         */
        public IViewport owner;
        public ClippingArea clippingRegion;
        public Matrix4x4 fieldModelView;
        public Matrix4x4 project;
        /**
         * Four planes for a ClippingArea, six for a ClippingVolume, each as (a, b, c, d) in clip
         * coordinates; empty when projection times model view could not be inverted, in which case
         * the region clips nothing.
         */
        public List<PointFloat4> planes;
    }

    /**
     * Outcode masks: entry n has the low n bits set, the outcode of a plane all n vertices of a
     * primitive lie outside of.
     */
    protected static final int[] _gdOutMasks = new int[33];
    static {
        // Entry i is (1 << i) - 1, the low i bits set: for a triangle, entry 3 is 0b111 = 7, so a
        // plane whose outcode has all three bits set has every vertex outside it.
        for (int i = 0; i < 32; i++) {
            _gdOutMasks[i] = (1 << i) - 1;
        }
        // Java takes an int shift count mod 32, so 1 << 32 is 1 and (1 << 32) - 1 would be 0;
        // entry 32 is therefore set directly to -1, all 32 bits.
        _gdOutMasks[32] = -1;
    }

    // The render state read by the render caches.
    protected RenderState _renState;

    // What the renderer does; the subclasses set these in their constructors.
    protected boolean _usesCaches = true;
    protected boolean _generatesImageMaps = false;
    protected boolean _doesTwoPassTransparency = false;
    protected boolean _doesTwoPassAntialiasedText = false;
    protected boolean _doesAntialiased3DText = false;

    // The clipping regions of the viewports being traversed, innermost on top.
    protected Stack<ClippingRegionCache> _clippingRegionCaches = new Stack<ClippingRegionCache>();

    // The node, cell set and cell being drawn or picked.
    protected GeometrySceneNode _currentNode;
    protected int _currentCellSet = -1;
    protected int _currentCell = -1;

    // The selection of the node being drawn, for cell sets drawn while they are built.
    private ISelectedSceneNode selectedNode;
    private boolean entirelySelected;

    // Hits of the paint renderers' picking.
    private ArrayList<HitRecord> hitRecords = new ArrayList<HitRecord>();

    /**
     * Each entry is {TextProperty, TextModeEnum, baseline vector, up vector, text colour} in this
     * order; restoreFontAttributes reads the entries back by position, so both methods must keep
     * the same order.
     */
    private Stack<Object[]> savedFontAttributes = new Stack<Object[]>();
    /**
     * Runs parallel to _renState._dropShadowsPlanes: pushDropShadowPlane and popDropShadowsPlane
     * push and pop both, and _dropShadowMatrices uses the top only while both stacks have the same
     * size.
     */
    private Stack<Matrix4x4> dropShadowPlaneModelViews = new Stack<Matrix4x4>();

    // Fonts have 1024 units to the text size.
    private static final int TEXT_RESOLUTION = 1024;

    /**
     * The render state is built with this renderer so it can call back into it; picking starts as
     * a single closest ray hit, highlighting by colour, on a white background.
     */
    public RendererBase() {
        _renState = new RenderState(this);
        _renState._ePickType = PickTypeEnum.RAY;
        _renState._ePickDepth = PickDepthEnum.CLOSEST;
        _renState._eHighlightMode = HighlightModeEnum.COLOR;
        _renState._pickRectangle = new PickRectangle();
        _renState._background = Color.white;
    }

    /* ----------------------------------------------------------------------------------
     * Methods the subclasses implement
     * ---------------------------------------------------------------------------------- */

    protected abstract void _drawPoints(SceneNodeRenderCache cache, int index, IField field,
            PointCellSetAdapter adapter, boolean inheritColors);

    /**
     * Each _draw* method gets the node cache to add its cell set cache to, the cell set index and
     * an adapter for the cell set's type; inheritColors is true only for glyph geometry, whose
     * colours come from the node each glyph is drawn at, and the _process* methods then pass null
     * data maps.
     */
    protected abstract void _drawLines(SceneNodeRenderCache cache, int index, IField field,
            LineCellSetAdapter adapter, boolean inheritColors);

    protected abstract void _drawLineStrip(SceneNodeRenderCache cache, int index, IField field,
            LineStripCellSetAdapter adapter, boolean inheritColors);

    protected abstract void _drawTriangles(SceneNodeRenderCache cache, int index, IField field,
            TriangleCellSetAdapter adapter, boolean inheritColors);

    protected abstract void _drawQuads(SceneNodeRenderCache cache, int index, IField field,
            QuadrilateralCellSetAdapter adapter, boolean inheritColors);

    protected abstract void _drawQuadMesh(SceneNodeRenderCache cache, int index, IField field,
            QuadrilateralMeshCellSetAdapter adapter, boolean inheritColors);

    protected abstract void _drawImage(SceneNodeRenderCache cache, int index, IField field, boolean inheritColors);

    /**
     * A thrown InvalidDataException makes _buildCellSets leave this one text cell set out and
     * carry on with the next.
     */
    protected abstract void _drawText(SceneNodeRenderCache cache, int index, IField field,
            PointCellSetAdapter adapter, boolean inheritColors) throws InvalidDataException;

    protected abstract void _drawGlyph(SceneNodeRenderCache cache, int index, IField field,
            PointCellSetAdapter adapter, boolean inheritColors);

    /**
     * Called once, with index 0, in place of every cell set when the render state asks for
     * bounding boxes; appliedTransform is true when the field has a transform.
     */
    protected abstract void _drawBoundingBox(SceneNodeRenderCache cache, int index, IField field, boolean appliedTransform);

    /**
     * Takes the triangles left after clipping; in a pick they make hit records.
     */
    protected abstract void clippedTriangleCallback(ArrayPointFloat3 coordinates, RenderDataSourceEnum colorSource,
            Array colors, ArrayColor frontColors, ArrayColor backColors, ArrayPointFloat3 textures,
            RenderDataSourceEnum imageMapAreaSource, ArrayString imageMapAreas,
            RenderDataSourceEnum SVGFormatSource, ArrayString SVGFormats);

    /** @return the current model view matrix */
    protected abstract Matrix4x4 getModelView();

    /** @return the current projection matrix, including any pick matrix */
    protected abstract Matrix4x4 getProjection();

    /** Releases the bitmaps the renderer kept for the frame. */
    public abstract void releaseBitmaps();

    /* ----------------------------------------------------------------------------------
     * Scene
     * ---------------------------------------------------------------------------------- */

    @Override
    public TraverserResultEnum startSceneRoot(GroupSceneNode scene, RenderModeEnum renderMode, ISelectionList selectionList) {
        // Resets the per-traversal state: the render mode every mode check reads, the viewport
        // counter, both clipping region stacks and the current node, cell set and cell.
        _renState._eRenMode = renderMode;
        _renState._viewportCounter = 0;
        _renState._frescoDepth = 0;
        _clippingRegionCaches.clear();
        dropShadowPlaneModelViews.clear();
        _currentNode = null;
        _currentCellSet = -1;
        _currentCell = -1;
        return TraverserResultEnum.OK;
    }

    /**
     * Brings the state that depends on the render mode back to its start, so that the next cell
     * set sets its colour mode again.
     */
    public void initState() {
        // Setting the colour mode to UNSET forces the next cell set cache to set it again; colours
        // are used only when drawing, as the pick passes need positions alone.
        _renState._cmCurrent = ColorModeEnum.UNSET;
        _renState._bUseColors = (_renState._eRenMode == RenderModeEnum.DRAW);
    }

    @Override
    public RenderModeEnum getRenderMode() {
        return _renState._eRenMode;
    }

    /* ----------------------------------------------------------------------------------
     * Geometry
     * ---------------------------------------------------------------------------------- */

    @Override
    public void drawGeometrySceneNode(GeometrySceneNode geometrySceneNode) {
        // Order of work: skip unpickable nodes in a pick, skip nodes not picked in an earlier
        // pass, work out the node's selection, get or build the node cache, run its cell sets,
        // then restore the saved state in finally.
        RenderModeEnum mode = _renState._eRenMode;
        boolean picking = isPicking();
        if (picking && !_renState._bPickable) {
            return;
        }
        // The cell set and cell passes narrow the nodes an earlier pass picked.
        if ((mode == RenderModeEnum.PICK_CELL_SETS || mode == RenderModeEnum.PICK_CELLS)
                && _renState._pickList != null && !_renState._pickList.isSceneNodeSelected(geometrySceneNode)) {
            return;
        }
        // A node without a mesh or without cell sets draws nothing and leaves the current node
        // untouched.
        IMesh mesh = geometrySceneNode.getMesh();
        if (mesh == null || mesh.getCellSetCollection() == null) {
            return;
        }

        // The previous current node is restored in finally, so a node drawn while another is being
        // drawn does not leave hit records pointing at the wrong node.
        GeometrySceneNode savedNode = _currentNode;
        _currentNode = geometrySceneNode;

        // selection of the node
        ISelectedSceneNode selectedNode = null;
        boolean entirelySelected = false;
        // The selection is looked up only when drawing with highlighting on; in the pick modes
        // selectedNode stays null and nothing is highlighted.
        if (mode == RenderModeEnum.DRAW && _renState._selectionList != null
                && _renState._eHighlightMode != HighlightModeEnum.NONE) {
            selectedNode = _renState._selectionList.findSceneNode(geometrySceneNode);
            // A node found in the selection list with no selected cell sets is selected as a
            // whole, so every one of its cell sets is drawn highlighted.
            entirelySelected = (selectedNode != null && selectedNode.getNumberSelectedCellSets() == 0);
        }
        // A selected group highlights every node drawn under it, whether or not the node itself is
        // in the selection list.
        entirelySelected = entirelySelected || (mode == RenderModeEnum.DRAW && _renState._bGroupSelected
                && _renState._eHighlightMode != HighlightModeEnum.NONE);
        // Both flags are read by the cell set caches while they execute and are reset to false in
        // finally.
        _renState._bSelectedSceneNode = entirelySelected || selectedNode != null;
        _renState._bEntirelySelectedSceneNode = entirelySelected;

        try {
            IRenderCache cache = geometrySceneNode.getRenderCache();
            SceneNodeRenderCache nodeCache = null;
            // A GlyphRenderCache is a SceneNodeRenderCache too but is never reused as a node cache
            // here, and a cache that isValid rejects for this render state is rebuilt.
            if (cache instanceof SceneNodeRenderCache && !(cache instanceof GlyphRenderCache)) {
                nodeCache = (SceneNodeRenderCache) cache;
                if (!nodeCache.isValid(_renState)) {
                    nodeCache = null;
                }
            }
            if (nodeCache == null) {
                nodeCache = new SceneNodeRenderCache();
                // Stored in fields because renderers that draw a cell set while building it read
                // the selection inside _buildCellSets.
                this.selectedNode = selectedNode;
                this.entirelySelected = entirelySelected;
                _buildCellSets(nodeCache, geometrySceneNode, false);
                if (_usesCaches) {
                    geometrySceneNode.setRenderCache(nodeCache);
                }
            }
            // Runs even right after a build, so the new caches are executed in the same call; with
            // _usesCaches false this is the only time they run.
            _executeCellSets(nodeCache, selectedNode, entirelySelected);
        }
        finally {
            // Cleared even when a build or execute throws, so the next node never inherits this
            // node's selection or highlight flags.
            this.selectedNode = null;
            this.entirelySelected = false;
            _renState._selectedCellSet = null;
            _renState._bSelectedSceneNode = false;
            _renState._bEntirelySelectedSceneNode = false;
            _currentNode = savedNode;
        }
    }

    /**
     * Runs the cell set caches of a node, each with its selection.
     */
    private void _executeCellSets(SceneNodeRenderCache nodeCache, ISelectedSceneNode selectedNode, boolean entirelySelected) {
        // Each pair holds an optional drop shadow cache and an optional geometry cache for one
        // cell set; the cell set index comes from the cache, or from the pair's position when
        // there is no geometry cache.
        for (int i = 0; i < nodeCache._vCellSets.size(); i++) {
            SceneNodeRenderCache.RenderCachePair pair = nodeCache._vCellSets.get(i);
            CellSetRenderCache cellSetCache = pair.getCache();
            int cellSetIndex = (cellSetCache != null) ? cellSetCache._cellSetIndex : i;
            // In the cell pass, a node whose cell set pass picked some cell sets runs only those:
            // picked cell set {2} runs only cell set 2's cache, while a node picked with no cell
            // sets runs all of them.
            if (isPicking() && _renState._eRenMode == RenderModeEnum.PICK_CELLS && _renState._pickList != null) {
                ISelectedSceneNode picked = _renState._pickList.findSceneNode(_currentNode);
                if (picked != null && picked.getNumberSelectedCellSets() > 0 && picked.findCellSet(cellSetIndex) == null) {
                    continue;
                }
            }
            // The cell set index is set and the cell reset before executing, so hit records made
            // by the caches name this cell set.
            _selectedCellSetFor(selectedNode, entirelySelected, cellSetIndex);
            _currentCellSet = cellSetIndex;
            _currentCell = -1;
            // The drop shadow cache runs before the geometry cache so the shadow is drawn under
            // the geometry it belongs to.
            CellSetRenderCache dropShadowCache = pair.getDropShadowCache();
            if (dropShadowCache != null) {
                dropShadowCache.execute(_renState);
            }
            if (cellSetCache != null) {
                cellSetCache.execute(_renState);
            }
        }
    }

    /**
     * Sets the selected cell set of the render state for a cell set of the node being drawn.
     */
    private void _selectedCellSetFor(ISelectedSceneNode selectedNode, boolean entirelySelected, int cellSetIndex) {
        // Entirely selected: a new SelectedCellSet for the index, with -1 taken as 0; a partly
        // selected node: the node's own entry for the cell set, or null when that cell set is not
        // selected; otherwise null, no highlight.
        if (entirelySelected) {
            _renState._selectedCellSet = new SelectedCellSet(Math.max(cellSetIndex, 0));
        } else if (selectedNode != null && cellSetIndex >= 0) {
            _renState._selectedCellSet = selectedNode.findCellSet(cellSetIndex);
        } else {
            _renState._selectedCellSet = null;
        }
    }

    /**
     * Hands each cell set of the field to the _draw* method for its type, which adds its cache
     * to the node cache (or draws it at once).
     */
    private void _buildCellSets(SceneNodeRenderCache cache, IField field, boolean inheritColors) {
        // No mesh or no cell sets adds nothing to the cache, which then holds no cell sets to
        // execute.
        IMesh mesh = field.getMesh();
        if (mesh == null) {
            return;
        }
        ICellSetCollection cellSets = mesh.getCellSetCollection();
        if (cellSets == null) {
            return;
        }
        // In bounding box mode one box stands for the whole field and no cell set is handed to a
        // _draw* method.
        if (_renState._bBox) {
            _drawBoundingBox(cache, 0, field, field.getTransform() != null);
            return;
        }
        int numCellSets = cellSets.getNumCellSets();
        for (int i = 0; i < numCellSets; i++) {
            ICellSet cellSet = cellSets.getCellSet(i);
            // Set before each _draw* call, so anything drawn and picked while the cache is built
            // is recorded against cell set i.
            _currentCellSet = i;
            // Glyph geometry is built with inheritColors set and executed later at each glyph, so
            // only a node's own cell sets take the node's selection while they are built.
            if (!inheritColors) {
                // a renderer without caches draws the cell set now
                _selectedCellSetFor(selectedNode, entirelySelected, i);
            }
            CellTypeEnum type = cellSet.getType();
            // A point cell set is drawn as text when it has text data, else as glyphs when it has
            // glyph data or a glyph field is set, else as plain points; text wins when both are
            // present.
            if (type == CellTypeEnum.POINT) {
                PointCellSetAdapter adapter = new PointCellSetAdapter(cellSet);
                if (_hasText(field, mesh, adapter)) {
                    try {
                        _drawText(cache, i, field, adapter, inheritColors);
                    }
                    catch (InvalidDataException e) {
                        // a text cell set that cannot be drawn is left out
                    }
                } else if (_hasGlyphs(field, mesh, adapter)) {
                    _drawGlyph(cache, i, field, adapter, inheritColors);
                } else {
                    _drawPoints(cache, i, field, adapter, inheritColors);
                }
            } else if (type == CellTypeEnum.LINE) {
                _drawLines(cache, i, field, new LineCellSetAdapter(cellSet), inheritColors);
            } else if (type == CellTypeEnum.LINE_STRIP) {
                _drawLineStrip(cache, i, field, new LineStripCellSetAdapter(cellSet), inheritColors);
            } else if (type == CellTypeEnum.QUADRILATERAL) {
                _drawQuads(cache, i, field, new QuadrilateralCellSetAdapter(cellSet), inheritColors);
            } else if (type == CellTypeEnum.QUADRILATERAL_MESH) {
                _drawQuadMesh(cache, i, field, new QuadrilateralMeshCellSetAdapter(cellSet), inheritColors);
            } else if (type == CellTypeEnum.TRIANGLE || type == CellTypeEnum.TRIANGLE_STRIP
                    || type == CellTypeEnum.CONVEX_POLYGON || type == CellTypeEnum.NONCONVEX_POLYGON) {
                _drawTriangles(cache, i, field, new TriangleCellSetAdapter(cellSet), inheritColors);
            }
            // Volume and tree cell sets are not drawn by the renderers.
        }
    }

    /**
     * Builds render data that asks only for text, so the test costs no other expansion; a text
     * source of NONE means the cell set has no text.
     */
    private boolean _hasText(IField field, IMesh mesh, PointCellSetAdapter adapter) {
        RenderDataFlags flags = new RenderDataFlags();
        flags.setText();
        RenderData data = new RenderData(field, mesh, adapter, flags);
        return data.getTextSource() != RenderDataSourceEnum.NONE;
    }

    /**
     * A glyph field set on the render state makes every point cell set without text a glyph cell
     * set, whatever data it has.
     */
    private boolean _hasGlyphs(IField field, IMesh mesh, PointCellSetAdapter adapter) {
        if (_renState._glyphField != null) {
            return true;
        }
        RenderDataFlags flags = new RenderDataFlags();
        flags.setGlyph();
        RenderData data = new RenderData(field, mesh, adapter, flags);
        return data.getGlyphSource() != RenderDataSourceEnum.NONE;
    }

    /**
     * Fills a glyph render cache from the cell sets of the glyph field. The glyph takes its
     * colours from the node it is drawn at.
     */
    protected void _prepareGlyphCache(GlyphRenderCache glyphCache, IField glyphField) {
        // Builds the glyph field's cell sets into the glyph cache with inheritColors set, so its
        // colours come from each node the glyph is drawn at and not from the glyph field's own
        // data maps.
        if (glyphCache == null || glyphField == null) {
            return;
        }
        // The cell set index and the caching flag are changed by the build and restored in
        // finally, so the node cell set being built when the glyph cache was needed carries on as
        // before.
        int savedCellSet = _currentCellSet;
        boolean savedUsesCaches = _usesCaches;
        // the glyph cache is executed once per glyph, so its cell sets must be kept
        _usesCaches = true;
        try {
            _buildCellSets(glyphCache, glyphField, true);
        }
        finally {
            _usesCaches = savedUsesCaches;
            _currentCellSet = savedCellSet;
        }
    }

    /* ----------------------------------------------------------------------------------
     * Array processing
     * ---------------------------------------------------------------------------------- */

    /**
     * Processes a surface cell set (triangles or quadrilaterals): primitives with a null node,
     * a null cell, a null colour or a null normal are left out.
     */
    protected ProcessedArrays _processArrays(int cellSetIndex, CellSetAdapter adapter, RenderData renderData,
            ArrayInt nodeConnectivityList, NullMask nodeNullMask, RenderDataSourceEnum normalSource,
            ArrayPointFloat3 normals, NullMask normalNullMask, boolean inheritColors) {
        // Both triangles and quadrilaterals go through _processSurfaceArrays, which tells the two
        // apart by the adapter's class.
        return _processSurfaceArrays(cellSetIndex, adapter, renderData, nodeConnectivityList, nodeNullMask,
                normalSource, normals, normalNullMask, adapter.getCellCounts(), inheritColors);
    }

    /**
     * Processes a quadrilateral mesh cell set. The mesh keeps its grid of node indices, as its
     * caches walk it row by row; a cell with a null node, colour or normal is marked in nullCells.
     */
    protected ProcessedArrays _processArraysQuadMesh(int cellSetIndex, CellSetAdapter adapter, RenderData renderData,
            ArrayInt nodeConnectivityList, NullMask nodeNullMask, RenderDataSourceEnum normalSource,
            ArrayPointFloat3 normals, NullMask normalNullMask, ArrayInt cellCounts, boolean inheritColors) {
        // dims[0] is the number of nodes per row and dims[1] the number of rows, so a grid of 4 by
        // 3 nodes holds (4 - 1) * (3 - 1) = 6 cells.
        int[] dims = nodeConnectivityList.getDimensions().getDimensions();
        ColorData colors = _expandColors(renderData, _surfaceColorMap(inheritColors));
        ProcessedArrays arrays = new ProcessedArrays();
        int numCells = (dims[0] - 1) * (dims[1] - 1);
        for (int cell = 0; cell < numCells; cell++) {
            // The lower left node of a cell: with 4 nodes per row, cell 4 is row 4 / 3 = 1, column
            // 4 % 3 = 1, so first = 1 * 4 + 1 = 5 and its corners are grid positions 5, 6, 10 and
            // 9.
            int first = cell / (dims[0] - 1) * dims[0] + cell % (dims[0] - 1);
            // A cell is dropped when its own colour or normal is null, or when any corner node's
            // coordinate, colour or normal is null; all four corners are checked before the cell
            // is marked.
            boolean drop = _isNull(colors.nullMask, colors.source, cell, -1)
                    || (normalSource == RenderDataSourceEnum.CELL && _isNull(normalNullMask, cell));
            // Corners are visited lower left, lower right, upper right, upper left, and each grid
            // position is mapped through the connectivity list to the node it stands for.
            for (int node : new int[] { first, first + 1, first + dims[0] + 1, first + dims[0] }) {
                node = nodeConnectivityList.getValue(node);
                drop = drop || _isNull(nodeNullMask, node) || _isNull(colors.nullMask, colors.source, -1, node)
                        || (normalSource == RenderDataSourceEnum.NODE && _isNull(normalNullMask, node));
            }
            if (drop) {
                arrays.nullCells = _setNull(arrays.nullCells, numCells, cell);
            }
        }
        // Indices, counts, colours and normals are passed through as given, since the caches walk
        // the grid row by row and skip the cells nullCells marks.
        arrays.indicesArray = nodeConnectivityList;
        arrays.cellCountsArray = cellCounts;
        arrays.colorsArray = colors.array;
        arrays.normalsArray = normals;
        return arrays;
    }

    private ProcessedArrays _processSurfaceArrays(int cellSetIndex, CellSetAdapter adapter, RenderData renderData,
            ArrayInt conn, NullMask nodeNullMask, RenderDataSourceEnum normalSource,
            ArrayPointFloat3 normals, NullMask normalNullMask, ArrayInt cellCounts, boolean inheritColors) {
        // Any adapter other than a TriangleCellSetAdapter is taken to have four nodes per
        // primitive; 12 connectivity entries are then 4 triangles or 3 quadrilaterals.
        int nodesPerPrim = (adapter instanceof TriangleCellSetAdapter) ? 3 : 4;
        int numPrims = (conn == null) ? 0 : conn.getNumValues() / nodesPerPrim;
        // Counts that do not add up to the number of primitives are replaced by one primitive per
        // cell.
        ArrayInt counts = _primitiveCounts(cellCounts, numPrims);

        ProcessedArrays arrays = new ProcessedArrays();
        ColorData colors = _expandColors(renderData, _surfaceColorMap(inheritColors));
        StringData areas = _strings(renderData.getImageMapAreaSource(), renderData.getImageMapAreaArray(), true, renderData);
        StringData svg = _strings(renderData.getSVGFormatSource(), renderData.getSVGFormatArray(), false, renderData);

        ArrayList<Integer> keptPrims = new ArrayList<Integer>();
        ArrayInt indices = new ArrayInt(new Dimensions(0));
        ArrayInt outCounts = new ArrayInt(new Dimensions(counts.getNumValues()));
        NullMask nullCells = null;
        int prim = 0;
        // Walks cells and primitives together: with counts [2, 1] cell 0 owns primitives 0 and 1
        // and cell 1 owns primitive 2.
        for (int cell = 0; cell < counts.getNumValues(); cell++) {
            int n = counts.getValue(cell);
            int kept = 0;
            // The prim < numPrims test stops the walk when the counts promise more primitives than
            // the connectivity holds.
            for (int k = 0; k < n && prim < numPrims; k++, prim++) {
                // CELL data comes one value per primitive, as the colours below are read
                boolean drop = _isNull(colors.nullMask, colors.source, prim, -1)
                        || (normalSource == RenderDataSourceEnum.CELL && _isNull(normalNullMask, prim));
                // Stops testing vertices at the first null one; a primitive is either kept with
                // all its nodes or dropped whole.
                for (int v = 0; v < nodesPerPrim && !drop; v++) {
                    int node = conn.getValue(prim * nodesPerPrim + v);
                    drop = _isNull(nodeNullMask, node) || _isNull(colors.nullMask, colors.source, -1, node)
                            || (normalSource == RenderDataSourceEnum.NODE && _isNull(normalNullMask, node));
                }
                if (drop) {
                    continue;
                }
                for (int v = 0; v < nodesPerPrim; v++) {
                    indices.pushBack(conn.getValue(prim * nodesPerPrim + v));
                }
                keptPrims.add(prim);
                kept++;
            }
            outCounts.setValue(cell, kept);
            // A cell is marked null only when it had primitives and lost them all; with counts [2,
            // 1] and primitive 2 dropped, cell 1 is marked and cell 0, which keeps one, is not.
            if (kept == 0 && n > 0) {
                nullCells = _setNull(nullCells, counts.getNumValues(), cell);
            }
        }

        arrays.indicesArray = indices;
        arrays.cellCountsArray = outCounts;
        arrays.nullCells = nullCells;
        // CELL data is read once per primitive kept
        ArrayInt perPrimCells = _toArrayInt(keptPrims);
        // Only CELL colours are gathered at the kept primitives: with primitives 0 and 2 kept the
        // output holds colours 0 and 2, so entry k goes with the k-th kept primitive; NODE and
        // CELL_SET colours stay as they are.
        arrays.colorsArray = (colors.array == null) ? null
                : (colors.source == RenderDataSourceEnum.CELL ? new ArrayColor(colors.array.getValuesAtIndices(perPrimCells)) : colors.array);
        if (normals != null) {
            arrays.normalsArray = (normalSource == RenderDataSourceEnum.CELL)
                    ? new ArrayPointFloat3(normals.getValuesAtIndices(perPrimCells)) : normals;
        }
        arrays.imageMapAreasArray = _perCell(areas, perPrimCells);
        arrays.SVGFormatsArray = _perCell(svg, perPrimCells);
        return arrays;
    }

    /**
     * Processes a point cell set: points at null nodes, or with null colours, are left out.
     */
    protected ProcessedArrays _processArraysPoints(int cellSetIndex, PointCellSetAdapter adapter, RenderData renderData,
            ArrayInt nodeConnectivityList, NullMask nodeNullMask, ArrayInt cellCounts, boolean inheritColors) {
        // Each connectivity entry is one point, so a cell set of n entries has n points before
        // null points are dropped.
        ArrayInt conn = nodeConnectivityList;
        int numPoints = (conn == null) ? 0 : conn.getNumValues();
        ArrayInt counts = _primitiveCounts(cellCounts, numPoints);

        ProcessedArrays arrays = new ProcessedArrays();
        ColorData colors = _expandColors(renderData, _pointColorMap(inheritColors));
        StringData areas = _strings(renderData.getImageMapAreaSource(), renderData.getImageMapAreaArray(), true, renderData);
        StringData svg = _strings(renderData.getSVGFormatSource(), renderData.getSVGFormatArray(), false, renderData);

        ArrayInt indices = new ArrayInt(new Dimensions(0));
        ArrayList<Integer> keptCells = new ArrayList<Integer>();
        ArrayInt outCounts = new ArrayInt(new Dimensions(counts.getNumValues()));
        NullMask nullCells = null;
        int point = 0;
        for (int cell = 0; cell < counts.getNumValues(); cell++) {
            int n = counts.getValue(cell);
            int kept = 0;
            // A null cell colour drops every point of the cell, but the points are still walked so
            // the point counter stays in step with later cells.
            boolean cellNull = _isNull(colors.nullMask, colors.source, cell, -1);
            for (int k = 0; k < n && point < numPoints; k++, point++) {
                int node = conn.getValue(point);
                if (cellNull || _isNull(nodeNullMask, node) || _isNull(colors.nullMask, colors.source, -1, node)) {
                    continue;
                }
                indices.pushBack(node);
                // keptCells records the owning cell of each kept point, so CELL colours below are
                // expanded to one colour per kept point.
                keptCells.add(cell);
                kept++;
            }
            outCounts.setValue(cell, kept);
            if (kept == 0 && n > 0) {
                nullCells = _setNull(nullCells, counts.getNumValues(), cell);
            }
        }
        arrays.indicesArray = indices;
        arrays.cellCountsArray = outCounts;
        arrays.nullCells = nullCells;
        ArrayInt perPoint = _toArrayInt(keptCells);
        arrays.colorsArray = (colors.array == null) ? null
                : (colors.source == RenderDataSourceEnum.CELL ? new ArrayColor(colors.array.getValuesAtIndices(perPoint)) : colors.array);
        // the point cache reads cell image map areas, SVG formats and scales by cell
        arrays.imageMapAreasArray = areas.array;
        arrays.SVGFormatsArray = svg.array;
        // Point scales are expanded only when the render data has a glyph scale source, through
        // the glyph scale data map.
        if (renderData.getGlyphScaleSource() != RenderDataSourceEnum.NONE) {
            IDataMap scaleMap = _mapOf(_renState._glyphScaleDataMap);
            RenderData.DoubleInfo scales = renderData.expandPointScaleArray(scaleMap);
            arrays.pointScalesArray = scales.doubleArray;
        }
        return arrays;
    }

    /**
     * Processes a line cell set: lines with a null end or a null colour are left out.
     */
    protected ProcessedArrays _processArraysLines(int cellSetIndex, LineCellSetAdapter adapter, RenderData renderData,
            ArrayInt nodeConnectivityList, NullMask nodeNullMask, boolean inheritColors) {
        ArrayInt conn = nodeConnectivityList;
        // Two connectivity entries per line, so 10 entries are 5 lines; an odd last entry is
        // ignored by the integer division.
        int numLines = (conn == null) ? 0 : conn.getNumValues() / 2;
        ArrayInt counts = _primitiveCounts(adapter.getCellCounts(), numLines);

        ProcessedArrays arrays = new ProcessedArrays();
        ColorData colors = _expandColors(renderData, _lineColorMap(inheritColors));
        StringData areas = _strings(renderData.getImageMapAreaSource(), renderData.getImageMapAreaArray(), true, renderData);
        StringData svg = _strings(renderData.getSVGFormatSource(), renderData.getSVGFormatArray(), false, renderData);
        // Line widths and patterns are expanded before the walk; per-cell widths and patterns are
        // re-indexed after it to the kept lines.
        _expandLineData(renderData, arrays);

        ArrayInt indices = new ArrayInt(new Dimensions(0));
        ArrayList<Integer> keptCells = new ArrayList<Integer>();
        ArrayInt outCounts = new ArrayInt(new Dimensions(counts.getNumValues()));
        NullMask nullCells = null;
        int line = 0;
        for (int cell = 0; cell < counts.getNumValues(); cell++) {
            int n = counts.getValue(cell);
            int kept = 0;
            // A cell with a null colour loses all its lines, which are still walked so the line
            // counter stays in step with later cells.
            boolean cellNull = _isNull(colors.nullMask, colors.source, cell, -1);
            for (int k = 0; k < n && line < numLines; k++, line++) {
                int n0 = conn.getValue(2 * line);
                int n1 = conn.getValue(2 * line + 1);
                if (cellNull || _isNull(nodeNullMask, n0) || _isNull(nodeNullMask, n1)
                        || _isNull(colors.nullMask, colors.source, -1, n0) || _isNull(colors.nullMask, colors.source, -1, n1)) {
                    continue;
                }
                indices.pushBack(n0);
                indices.pushBack(n1);
                keptCells.add(cell);
                kept++;
            }
            outCounts.setValue(cell, kept);
            if (kept == 0 && n > 0) {
                nullCells = _setNull(nullCells, counts.getNumValues(), cell);
            }
        }
        arrays.indicesArray = indices;
        arrays.cellCountsArray = outCounts;
        arrays.nullCells = nullCells;
        ArrayInt perLine = _toArrayInt(keptCells);
        arrays.colorsArray = (colors.array == null) ? null
                : (colors.source == RenderDataSourceEnum.CELL ? new ArrayColor(colors.array.getValuesAtIndices(perLine)) : colors.array);
        arrays.imageMapAreasArray = _perCell(areas, perLine);
        arrays.SVGFormatsArray = _perCell(svg, perLine);
        // CELL widths and patterns are gathered at the owning cell of each kept line, the same
        // indexing as the colours, so entry k goes with line k of the output.
        if (renderData.getLineWidthSource() == RenderDataSourceEnum.CELL && arrays.lineWidthsArray != null) {
            arrays.lineWidthsArray = new ArrayFloat(arrays.lineWidthsArray.getValuesAtIndices(perLine));
        }
        if (renderData.getLinePatternSource() == RenderDataSourceEnum.CELL && arrays.linePatternsArray != null) {
            arrays.linePatternsArray = new ArrayByte(arrays.linePatternsArray.getValuesAtIndices(perLine));
        }
        return arrays;
    }

    /**
     * Processes a line strip cell set. A strip is broken at its null nodes; each piece of two
     * points or more is kept as a strip of its own. The cells of a strip cell set are its
     * segments.
     */
    protected ProcessedArrays _processArraysLineStrip(int cellSetIndex, LineStripCellSetAdapter adapter, RenderData renderData,
            ArrayInt nodeConnectivityList, ArrayInt loopConnectivityOffsets, NullMask nodeNullMask,
            ArrayInt cellCounts, boolean inheritColors) {
        // The cells of a strip cell set are its segments, numbered on across all strips, which is
        // why segment is not reset per strip.
        ArrayInt conn = nodeConnectivityList;
        int numNodes = (conn == null) ? 0 : conn.getNumValues();
        ArrayInt loops = loopConnectivityOffsets;
        // Without loop offsets the whole connectivity list is one strip, offsets [0, numNodes].
        if (loops == null) {
            loops = new ArrayInt(new int[] {0, numNodes});
        }

        ProcessedArrays arrays = new ProcessedArrays();
        ColorData colors = _expandColors(renderData, _lineColorMap(inheritColors));
        StringData areas = _strings(renderData.getImageMapAreaSource(), renderData.getImageMapAreaArray(), true, renderData);
        StringData svg = _strings(renderData.getSVGFormatSource(), renderData.getSVGFormatArray(), false, renderData);
        _expandLineData(renderData, arrays);

        ArrayInt indices = new ArrayInt(new Dimensions(0));
        ArrayInt outLoops = new ArrayInt(new Dimensions(0));
        ArrayList<Integer> keptSegments = new ArrayList<Integer>();
        ArrayList<Boolean> segmentKept = new ArrayList<Boolean>();
        int segment = 0;
        // Example: nodes a b c d e with c null give segments a-b kept, b-c and c-d dropped, d-e
        // kept; the output has indices [a, b, d, e], loop offsets [0, 2, 4] and segments 1 and 2
        // marked null.
        for (int l = 0; l + 1 < loops.getNumValues(); l++) {
            int start = loops.getValue(l);
            // An offset past the end of the connectivity list is cut back to its length.
            int end = Math.min(loops.getValue(l + 1), numNodes);
            int pieceStart = -1;
            for (int p = start; p < end; p++) {
                int node = conn.getValue(p);
                boolean nodeNull = _isNull(nodeNullMask, node) || _isNull(colors.nullMask, colors.source, -1, node);
                // The segment ending at node p is judged once p is known: kept only when a piece
                // is open, which implies the previous node was not null, node p is not null and
                // the segment's own colour is not null.
                if (p > start) {
                    int prevNode = conn.getValue(p - 1);
                    boolean keep = pieceStart >= 0 && !nodeNull
                            && !_isNull(colors.nullMask, colors.source, segment, -1)
                            && !_isNull(nodeNullMask, prevNode);
                    segmentKept.add(keep);
                    if (keep) {
                        keptSegments.add(segment);
                    }
                    segment++;
                }
                // A null node closes the open piece and leaves pieceStart at -1, so the next good
                // node starts a new piece and the segment into it is dropped.
                if (nodeNull) {
                    // close the piece before the null node
                    pieceStart = _closePiece(indices, outLoops, pieceStart);
                    continue;
                }
                if (pieceStart < 0) {
                    pieceStart = indices.getNumValues();
                }
                indices.pushBack(node);
            }
            pieceStart = _closePiece(indices, outLoops, pieceStart);
        }
        // The total number of indices is added after the last start offset, so piece k always ends
        // where piece k + 1 starts; with no piece kept the offsets stay empty.
        if (outLoops.getNumValues() > 0) {
            outLoops.pushBack(indices.getNumValues());
        }

        // one count per segment (cell) of the cell set
        ArrayInt outCounts;
        // Counts that match the segments are kept per segment and zeroed for dropped ones; counts
        // of any other length are passed through unchanged.
        if (cellCounts != null && cellCounts.getNumValues() == segmentKept.size()) {
            outCounts = new ArrayInt(new Dimensions(segmentKept.size()));
            for (int i = 0; i < segmentKept.size(); i++) {
                outCounts.setValue(i, segmentKept.get(i) ? cellCounts.getValue(i) : 0);
            }
        } else {
            outCounts = cellCounts;
        }
        NullMask nullCells = null;
        for (int i = 0; i < segmentKept.size(); i++) {
            if (!segmentKept.get(i)) {
                nullCells = _setNull(nullCells, segmentKept.size(), i);
            }
        }

        arrays.indicesArray = indices;
        arrays.loopsArray = outLoops;
        arrays.cellCountsArray = outCounts;
        arrays.nullCells = nullCells;
        ArrayInt perSegment = _toArrayInt(keptSegments);
        arrays.colorsArray = (colors.array == null) ? null
                : (colors.source == RenderDataSourceEnum.CELL ? new ArrayColor(colors.array.getValuesAtIndices(perSegment)) : colors.array);
        arrays.imageMapAreasArray = _perCell(areas, perSegment);
        arrays.SVGFormatsArray = _perCell(svg, perSegment);
        if (renderData.getLineWidthSource() == RenderDataSourceEnum.CELL && arrays.lineWidthsArray != null) {
            arrays.lineWidthsArray = new ArrayFloat(arrays.lineWidthsArray.getValuesAtIndices(perSegment));
        }
        if (renderData.getLinePatternSource() == RenderDataSourceEnum.CELL && arrays.linePatternsArray != null) {
            arrays.linePatternsArray = new ArrayByte(arrays.linePatternsArray.getValuesAtIndices(perSegment));
        }
        return arrays;
    }

    /**
     * Ends a strip piece: a piece of one point is taken back, a longer one gets its loop offset.
     */
    private static int _closePiece(ArrayInt indices, ArrayInt loops, int pieceStart) {
        // A piece of one point, which has no segment, is taken back off the indices; a longer
        // piece gets its start offset. The return value of -1 is always the closed state the
        // caller stores.
        if (pieceStart >= 0) {
            int length = indices.getNumValues() - pieceStart;
            if (length < 2) {
                indices.setNumValues(pieceStart);
            } else {
                loops.pushBack(pieceStart);
            }
        }
        return -1;
    }

    /**
     * Processes a text cell set. The indices keep one entry per cell; the null mask marks the
     * entries whose node, string or colour is null.
     */
    protected ProcessedArrays _processStringArrays(int cellSetIndex, RenderData renderData, ArrayInt nodeConnectivityList,
            NullMask nodeNullMask, ArrayInt cellCounts, boolean inheritColors) {
        // Text keeps one entry per connectivity entry, even where the entry is null, so the
        // string, baseline and colour arrays stay indexed by entry.
        ArrayInt conn = nodeConnectivityList;
        int num = (conn == null) ? 0 : conn.getNumValues();
        ProcessedArrays arrays = new ProcessedArrays();
        ColorData colors = _expandColors(renderData, _pointColorMap(inheritColors));

        // The type check runs before the text source is read, so the source reflects what the
        // check found; a source of NONE leaves stringsArray null.
        renderData.checkTextType(null);
        NullMask textNulls = null;
        RenderDataSourceEnum textSource = renderData.getTextSource();
        if (textSource != RenderDataSourceEnum.NONE) {
            // The text, baseline, up vector, alignment and rotation arrays are copied as the
            // render data holds them, without re-indexing.
            arrays.stringsArray = new ArrayString(renderData.getTextArray().getValues());
            textNulls = renderData.getTextArray().getNullMask();
        }
        if (renderData.getTextBaselineSource() != RenderDataSourceEnum.NONE) {
            arrays.baselinesArray = new ArrayPointFloat3(renderData.getTextBaselineArray().getValues());
        }
        if (renderData.getTextUpVectorSource() != RenderDataSourceEnum.NONE) {
            arrays.upVectorsArray = new ArrayPointFloat3(renderData.getTextUpVectorArray().getValues());
        }
        if (renderData.getTextAlignmentVectorSource() != RenderDataSourceEnum.NONE) {
            arrays.alignmentsArray = new ArrayPointFloat3(renderData.getTextAlignmentVectorArray().getValues());
        }
        if (renderData.getTextRotationSource() != RenderDataSourceEnum.NONE) {
            arrays.textRotationsArray = _toArrayFloat(renderData.getTextRotationArray().getValues());
        }
        StringData areas = _strings(renderData.getImageMapAreaSource(), renderData.getImageMapAreaArray(), true, renderData);
        StringData svg = _strings(renderData.getSVGFormatSource(), renderData.getSVGFormatArray(), false, renderData);
        arrays.imageMapAreasArray = areas.array;
        arrays.SVGFormatsArray = svg.array;

        NullMask nullCells = null;
        for (int i = 0; i < num; i++) {
            int node = conn.getValue(i);
            // Entry i is null when its node's coordinate, its colour or its string is null, with i
            // serving as the cell index and node as the node index for whichever source the data
            // has.
            boolean isNull = _isNull(nodeNullMask, node) || _isNull(colors.nullMask, colors.source, i, node)
                    || _isNull(textNulls, textSource, i, node);
            if (isNull) {
                nullCells = _setNull(nullCells, num, i);
            }
        }
        arrays.indicesArray = conn;
        arrays.cellCountsArray = cellCounts;
        arrays.nullCells = nullCells;
        arrays.colorsArray = colors.array;
        return arrays;
    }

    /**
     * Processes a glyph cell set: one entry per cell, with a count of 0 where no glyph is drawn.
     * Orientation vectors are turned into rotations, and glyph fields given as data are
     * gathered into a list of distinct glyphs with an index per entry.
     */
    protected ProcessedArrays _processArraysGlyphs(int cellSetIndex, PointCellSetAdapter adapter, RenderData renderData,
            ArrayInt nodeConnectivityList, NullMask nodeNullMask, ArrayInt cellCounts, Matrix4x4 fieldMatrix,
            boolean inheritColors) {
        // Glyph data stays indexed as the connectivity is, one entry per point, with counts and
        // nullCells marking where no glyph is drawn.
        ArrayInt conn = nodeConnectivityList;
        int num = (conn == null) ? 0 : conn.getNumValues();
        ProcessedArrays arrays = new ProcessedArrays();

        // With inheritColors set every colour map is null, so the glyph's own colour data is
        // expanded without mapping.
        ColorData colors = _expandColors(renderData, _mapOf(inheritColors ? null : _renState._colorDataMap));
        arrays.colorsArray = colors.array;
        if (renderData.getLineColorSource() != RenderDataSourceEnum.NONE) {
            arrays.lineColorsArray = renderData.expandLineColorArray(_mapOf(inheritColors ? null : _renState._lineColorDataMap)).colorArray;
        }
        if (renderData.getSurfaceColorSource() != RenderDataSourceEnum.NONE) {
            arrays.surfaceColorsArray = renderData.expandSurfaceColorArray(_mapOf(inheritColors ? null : _renState._surfaceColorDataMap)).colorArray;
        }
        if (renderData.getPointColorSource() != RenderDataSourceEnum.NONE) {
            arrays.pointColorsArray = renderData.expandPointColorArray(_mapOf(inheritColors ? null : _renState._pointColorDataMap)).colorArray;
        }

        // Glyph scales are checked and expanded through the glyph scale data map; without a scale
        // source glyphScalesArray stays null.
        IDataMap scaleMap = _mapOf(_renState._glyphScaleDataMap);
        renderData.checkGlyphScaleType(scaleMap);
        if (renderData.getGlyphScaleSource() != RenderDataSourceEnum.NONE) {
            arrays.glyphScalesArray = renderData.expandGlyphScaleArray(scaleMap).pointArray;
        }

        IDataMap orientationMap = _mapOf(_renState._glyphOrientationDataMap);
        IDataMap secondaryMap = _mapOf(_renState._glyphSecondaryOrientationDataMap);
        renderData.checkGlyphOrientationType(orientationMap);
        renderData.checkGlyphSecondaryOrientationType(secondaryMap);
        ArrayPointFloat3 primary = null;
        ArrayPointFloat3 secondary = null;
        if (renderData.getGlyphOrientationSource() != RenderDataSourceEnum.NONE) {
            primary = renderData.expandGlyphOrientationArray(orientationMap).pointArray;
        }
        if (renderData.getGlyphSecondaryOrientationSource() != RenderDataSourceEnum.NONE) {
            secondary = renderData.expandGlyphSecondaryOrientationArray(secondaryMap).pointArray;
        }
        // Orientations are built when either vector is present; an entry without vectors gets an
        // identity rotation.
        if (primary != null || secondary != null) {
            arrays.glyphOrientationsArray = _glyphOrientations(primary, secondary, fieldMatrix);
        }

        IDataMap glyphMap = _mapOf(_renState._glyphDataMap);
        renderData.checkGlyphType(glyphMap);
        NullMask glyphNulls = null;
        if (renderData.getGlyphSource() != RenderDataSourceEnum.NONE) {
            RenderData.GlyphInfo glyphInfo = renderData.expandGlyphArray(glyphMap);
            if (glyphInfo.glyphArray != null) {
                glyphNulls = glyphInfo.glyphNullMask;
                ArrayObject distinct = new ArrayObject(new Dimensions(0));
                ArrayInt glyphIndices = new ArrayInt(new Dimensions(glyphInfo.glyphArray.getNumValues()));
                ArrayList<Object> seen = new ArrayList<Object>();
                // Entries that name the same glyph object share one index into the distinct list,
                // found with indexOf, so a glyph used at many points is stored once.
                for (int i = 0; i < glyphInfo.glyphArray.getNumValues(); i++) {
                    Object glyph = glyphInfo.glyphArray.getValue(i);
                    int index = -1;
                    // An entry that is not a field source, or whose field is null, gets index -1.
                    if (glyph instanceof IFieldSource && ((IFieldSource) glyph).getField() != null) {
                        index = seen.indexOf(glyph);
                        if (index < 0) {
                            seen.add(glyph);
                            distinct.pushBack(glyph);
                            index = seen.size() - 1;
                        }
                    }
                    glyphIndices.setValue(i, index);
                }
                arrays.glyphsArray = distinct;
                arrays.glyphIndicesArray = glyphIndices;
            }
        }
        // An empty list stands in for no glyphs, so readers never meet a null glyphsArray.
        if (arrays.glyphsArray == null) {
            arrays.glyphsArray = new ArrayObject(new Dimensions(0));
        }

        StringData areas = _strings(renderData.getImageMapAreaSource(), renderData.getImageMapAreaArray(), true, renderData);
        StringData svg = _strings(renderData.getSVGFormatSource(), renderData.getSVGFormatArray(), false, renderData);
        arrays.imageMapAreasArray = areas.array;
        arrays.SVGFormatsArray = svg.array;

        ArrayInt outCounts = new ArrayInt(new Dimensions(num));
        NullMask nullCells = null;
        RenderDataSourceEnum glyphSource = renderData.getGlyphSource();
        for (int i = 0; i < num; i++) {
            int node = conn.getValue(i);
            // Without counts, or past their end, each entry gets one glyph; a null node, colour or
            // glyph sets the count to 0 and marks the entry in nullCells.
            int count = (cellCounts != null && i < cellCounts.getNumValues()) ? cellCounts.getValue(i) : 1;
            if (_isNull(nodeNullMask, node) || _isNull(colors.nullMask, colors.source, i, node)
                    || _isNull(glyphNulls, glyphSource, i, node)) {
                count = 0;
            }
            if (count == 0) {
                nullCells = _setNull(nullCells, num, i);
            }
            outCounts.setValue(i, count);
        }
        arrays.indicesArray = conn;
        arrays.cellCountsArray = outCounts;
        arrays.nullCells = nullCells;
        return arrays;
    }

    /**
     * Rotations that turn the primary glyph axis to the orientation vector and, when a secondary
     * vector is given, the secondary axis towards it.
     */
    private ArrayMatrix4x4 _glyphOrientations(ArrayPointFloat3 primary, ArrayPointFloat3 secondary, Matrix4x4 fieldMatrix) {
        // As many rotations as the longer vector array; the shorter one simply has no vector at
        // the later entries.
        int num = Math.max(primary == null ? 0 : primary.getNumValues(), secondary == null ? 0 : secondary.getNumValues());
        ArrayMatrix4x4 result = new ArrayMatrix4x4(new Dimensions(num));
        PointFloat3 primaryAxis = _axisVector(_renState._glyphPrimaryAxis);
        PointFloat3 secondaryAxis = _axisVector(_renState._glyphSecondaryAxis);
        Matrix4x4 linear = null;
        // Only the linear part of the field matrix is applied: the translation column is zeroed,
        // since a direction must not move with the field's position.
        if (fieldMatrix != null) {
            linear = new Matrix4x4(fieldMatrix);
            linear.setValue(0, 3, 0);
            linear.setValue(1, 3, 0);
            linear.setValue(2, 3, 0);
        }
        for (int i = 0; i < num; i++) {
            Matrix4x4 rotation = new Matrix4x4();
            PointFloat3 p = (primary != null && i < primary.getNumValues()) ? primary.getValue(i) : null;
            // A zero or missing primary vector leaves the identity rotation; otherwise the primary
            // axis is turned onto it. With primary axis X and vector (0, 1, 0) this is a quarter
            // turn about Z.
            if (p != null && !p.isZero()) {
                PointFloat3 dir = new PointFloat3(p);
                if (linear != null) {
                    linear.transform(dir, dir);
                }
                rotation = _rotationBetween(primaryAxis, dir.normalize());
            }
            PointFloat3 s = (secondary != null && i < secondary.getNumValues()) ? secondary.getValue(i) : null;
            if (s != null && !s.isZero()) {
                PointFloat3 dir = new PointFloat3(s);
                if (linear != null) {
                    linear.transform(dir, dir);
                }
                // turn the secondary axis about the primary direction towards the vector
                PointFloat3 axis = new PointFloat3(primaryAxis);
                // Both axes are first carried by the primary rotation, so the secondary turn is
                // worked out where the glyph already points.
                rotation.transform(axis, axis);
                PointFloat3 current = new PointFloat3(secondaryAxis);
                rotation.transform(current, current);
                PointFloat3 target = new PointFloat3(dir);
                // The target is the secondary vector less its part along the turned primary axis,
                // so the turn that follows keeps the primary direction in place.
                target.subtract(new PointFloat3(axis).multiply(target.dotProduct(axis)));
                // A secondary vector parallel to the primary direction leaves nothing to turn
                // towards and is ignored.
                if (!target.isZero(1.0e-6f)) {
                    Matrix4x4 turn = _rotationBetween(current.normalize(), target.normalize());
                    // The turn is combined with the primary rotation so that it is applied after
                    // it.
                    rotation.premultiply(turn);
                }
            }
            result.setValue(i, rotation);
        }
        return result;
    }

    /**
     * Any axis that is not X or Y, null included, is taken as Z.
     */
    private static PointFloat3 _axisVector(GlyphAxisEnum axis) {
        if (axis == GlyphAxisEnum.X) {
            return new PointFloat3(1, 0, 0);
        } else if (axis == GlyphAxisEnum.Y) {
            return new PointFloat3(0, 1, 0);
        }
        return new PointFloat3(0, 0, 1);
    }

    /**
     * The rotation that turns unit vector from onto unit vector to.
     */
    private static Matrix4x4 _rotationBetween(PointFloat3 from, PointFloat3 to) {
        // The cross product is the rotation axis and the dot product the cosine of the angle
        // between the two unit vectors.
        PointFloat3 axis = PointFloat3.crossProduct(from, to);
        // The cosine is clamped to [-1, 1] so rounding past 1 cannot make acos return NaN.
        double cos = Math.max(-1.0, Math.min(1.0, from.dotProduct(to)));
        if (axis.isZero(1.0e-6f)) {
            if (cos > 0) {
                return new Matrix4x4();
            }
            // opposite vectors: half a turn about any axis normal to from
            PointFloat3 other = Math.abs(from.getX()) < 0.9f ? new PointFloat3(1, 0, 0) : new PointFloat3(0, 1, 0);
            // The helper axis is X unless from lies mostly along X, then Y, so the cross product
            // is never near zero; the angle acos(-1) is then half a turn.
            axis = PointFloat3.crossProduct(from, other);
        }
        return Matrix4x4.createRotation(Math.acos(cos), axis.normalize());
    }

    /**
     * The model view a billboard's children are drawn with: that of the billboard less its
     * rotation, keeping the translation and the per-axis scale (the column lengths of the 3x3 part).
     */
    protected static Matrix4x4 _billboardModelView(Matrix4x4 modelView) {
        // Example: a model view that rotates and scales by 2 becomes a plain scale of 2 with the
        // same translation, so the billboard's children face the screen.
        Matrix4x4 billboard = Matrix4x4.createScale(modelView.getXScale(), modelView.getYScale(), modelView.getZScale());
        for (int row = 0; row < 3; row++) {
            billboard.setValue(row, 3, modelView.getValue(row, 3));
        }
        return billboard;
    }

    /* ----------------------------------------------------------------------------------
     * Array processing helpers
     * ---------------------------------------------------------------------------------- */

    private static final class ColorData {
        /**
         * Source NONE stands for no colour data; _expandColors sets it whenever the expanded array
         * is null, so the null tests can rely on the source alone.
         */
        RenderDataSourceEnum source = RenderDataSourceEnum.NONE;
        ArrayColor array;
        NullMask nullMask;
    }

    private static final class StringData {
        RenderDataSourceEnum source = RenderDataSourceEnum.NONE;
        ArrayString array;
    }

    /**
     * The colour type check runs before the source is read; callers then treat a NONE source as no
     * colours at all.
     */
    private ColorData _expandColors(RenderData renderData, IDataMap dataMap) {
        ColorData data = new ColorData();
        renderData.checkColorType(dataMap);
        if (renderData.getColorSource() != RenderDataSourceEnum.NONE) {
            RenderData.ColorInfo info = renderData.expandColorArray(dataMap);
            data.source = renderData.getColorSource();
            data.array = info.colorArray;
            data.nullMask = info.colorNullMask;
            if (data.array == null) {
                data.source = RenderDataSourceEnum.NONE;
            }
        }
        return data;
    }

    /**
     * The source is taken from the render data after its type check for image map areas or SVG
     * formats, as imageMap selects; a null array, or null values, leave no strings.
     */
    private StringData _strings(RenderDataSourceEnum source, DataArrayAdapter array, boolean imageMap, RenderData renderData) {
        StringData data = new StringData();
        if (imageMap) {
            renderData.checkImageMapAreaType(null);
            source = renderData.getImageMapAreaSource();
        } else {
            renderData.checkSVGFormatType(null);
            source = renderData.getSVGFormatSource();
        }
        if (source != RenderDataSourceEnum.NONE && array != null && array.getValues() != null) {
            data.source = source;
            data.array = new ArrayString(array.getValues());
        }
        return data;
    }

    /**
     * CELL strings are gathered at the owning cell of each kept primitive, so entry k goes with
     * primitive k of the output; other sources are returned as they are.
     */
    private static ArrayString _perCell(StringData data, ArrayInt perPrimitiveCells) {
        if (data.array == null) {
            return null;
        }
        if (data.source == RenderDataSourceEnum.CELL) {
            return new ArrayString(data.array.getValuesAtIndices(perPrimitiveCells));
        }
        return data.array;
    }

    /**
     * Widths and patterns are expanded only when their sources are not NONE, each through its own
     * data map.
     */
    private void _expandLineData(RenderData renderData, ProcessedArrays arrays) {
        IDataMap widthMap = _mapOf(_renState._lineWidthDataMap);
        renderData.checkLineWidthType(widthMap);
        if (renderData.getLineWidthSource() != RenderDataSourceEnum.NONE) {
            arrays.lineWidthsArray = renderData.expandLineWidthArray(widthMap).floatArray;
        }
        IDataMap patternMap = _mapOf(_renState._linePatternDataMap);
        renderData.checkLinePatternType(patternMap);
        if (renderData.getLinePatternSource() != RenderDataSourceEnum.NONE) {
            arrays.linePatternsArray = renderData.expandLinePatternArray(patternMap).byteArray;
        }
    }

    private static IDataMap _mapOf(IDataMapSource source) {
        return (source == null) ? null : source.getDataMap();
    }

    /**
     * The point colour map is used when set, otherwise the general colour map; glyph geometry
     * (inheritColors) gets no map, and the line and surface maps below follow the same rule.
     */
    private IDataMap _pointColorMap(boolean inheritColors) {
        if (inheritColors) {
            return null;
        }
        return _mapOf(_renState._pointColorDataMap != null ? _renState._pointColorDataMap : _renState._colorDataMap);
    }

    private IDataMap _lineColorMap(boolean inheritColors) {
        if (inheritColors) {
            return null;
        }
        return _mapOf(_renState._lineColorDataMap != null ? _renState._lineColorDataMap : _renState._colorDataMap);
    }

    private IDataMap _surfaceColorMap(boolean inheritColors) {
        if (inheritColors) {
            return null;
        }
        return _mapOf(_renState._surfaceColorDataMap != null ? _renState._surfaceColorDataMap : _renState._colorDataMap);
    }

    /**
     * The number of primitives of each cell; one per primitive when the counts do not add up.
     */
    private static ArrayInt _primitiveCounts(ArrayInt cellCounts, int numPrimitives) {
        // The counts are summed in a long so very large counts cannot overflow; counts [2, 2] for
        // 4 primitives are kept, for 5 primitives they become five counts of 1.
        if (cellCounts != null) {
            long sum = 0;
            for (int i = 0; i < cellCounts.getNumValues(); i++) {
                sum += cellCounts.getValue(i);
            }
            if (sum == numPrimitives) {
                return cellCounts;
            }
        }
        ArrayInt counts = new ArrayInt(new Dimensions(numPrimitives));
        for (int i = 0; i < numPrimitives; i++) {
            counts.setValue(i, 1);
        }
        return counts;
    }

    /**
     * A missing mask or an index outside it counts as not null, so index -1, passed for an unknown
     * cell or node, is never null.
     */
    private static boolean _isNull(NullMask mask, int index) {
        return mask != null && index >= 0 && index < mask.getNumValues() && mask.getNull(index);
    }

    /**
     * Whether data of the given source is null for a cell or node (the other index is -1 when
     * only one is known).
     */
    private static boolean _isNull(NullMask mask, RenderDataSourceEnum source, int cell, int node) {
        // NODE data is tested at the node index, CELL data at the cell index; CELL_SET and any
        // other source never make an entry null here.
        if (mask == null) {
            return false;
        }
        if (source == RenderDataSourceEnum.NODE) {
            return _isNull(mask, node);
        } else if (source == RenderDataSourceEnum.CELL) {
            return _isNull(mask, cell);
        }
        return false;
    }

    /**
     * The mask is created only at the first null entry, which keeps a null mask meaning that
     * nothing was dropped.
     */
    private static NullMask _setNull(NullMask mask, int size, int index) {
        if (mask == null) {
            mask = new NullMask(size);
        }
        mask.setNull(index, true);
        return mask;
    }

    private static ArrayInt _toArrayInt(List<Integer> values) {
        ArrayInt array = new ArrayInt(new Dimensions(values.size()));
        for (int i = 0; i < values.size(); i++) {
            array.setValue(i, values.get(i));
        }
        return array;
    }

    /**
     * Float arrays are wrapped directly; any other type is converted value by value, with
     * non-number values becoming 0.
     */
    private static ArrayFloat _toArrayFloat(Array values) {
        if (values == null) {
            return null;
        }
        if (values instanceof ArrayFloat || values.getDataClass() == float.class || values.getDataClass() == Float.class) {
            return new ArrayFloat(values);
        }
        ArrayFloat result = new ArrayFloat(new Dimensions(values.getNumValues()));
        for (int i = 0; i < values.getNumValues(); i++) {
            Object value = values.getRawValue(i);
            result.setValue(i, (value instanceof Number) ? ((Number) value).floatValue() : 0.0f);
        }
        return result;
    }

    /* ----------------------------------------------------------------------------------
     * Clipping helpers (homogeneous clip coordinates: planes 0..5 are -w <= x <= w,
     * -w <= y <= w, -w <= z <= w; planes 6.. are the clip planes)
     * ---------------------------------------------------------------------------------- */

    protected static float _clampf(float value, int min, int max) {
        // Values below min give min and values above max give max; the result is a float even
        // though the bounds are ints.
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /** @return the number of clip planes of the current clipping region */
    protected int _getNumClipPlanes() {
        // An object excluded from clipping, or drawn outside every clipping region, has no clip
        // planes beyond the six of the view volume.
        if (_renState._excludeFromClipping || _clippingRegionCaches.isEmpty()) {
            return 0;
        }
        return _clippingRegionCaches.peek().planes.size();
    }

    @Override
    public int getNumClipPlanes() {
        return _getNumClipPlanes();
    }

    @Override
    public PointFloat4 getClipPlaneCoeffs(int index) {
        // Returns a copy, so callers can change the coefficients without changing the stored
        // plane.
        return new PointFloat4(_clippingRegionCaches.peek().planes.get(index));
    }

    /**
     * @return the planes of the current clipping region in clip coordinates (empty when there
     *         is none or the object is excluded from clipping)
     */
    protected List<PointFloat4> getClippingPlanes() {
        // Copies each plane of the current region through getClipPlaneCoeffs, so the list is empty
        // under the same conditions as _getNumClipPlanes.
        ArrayList<PointFloat4> planes = new ArrayList<PointFloat4>();
        for (int i = 0; i < _getNumClipPlanes(); i++) {
            planes.add(getClipPlaneCoeffs(i));
        }
        return planes;
    }

    /**
     * The signed distance of a homogeneous point to a clip plane, positive inside.
     */
    private float _planeDistance(PointFloat4 p, int plane) {
        // Example: the point (0.5, 0, 0, 1) lies 1.5 inside plane 0 and 0.5 inside plane 1, since
        // -1 <= x <= 1 when w is 1; planes 6 and on are the current region's planes.
        switch (plane) {
        case 0:
            return p.getX() + p.getW();
        case 1:
            return p.getW() - p.getX();
        case 2:
            return p.getY() + p.getW();
        case 3:
            return p.getW() - p.getY();
        case 4:
            return p.getZ() + p.getW();
        case 5:
            return p.getW() - p.getZ();
        default:
            PointFloat4 c = getClipPlaneCoeffs(plane - 6);
            return p.getX() * c.getX() + p.getY() * c.getY() + p.getZ() * c.getZ() + p.getW() * c.getW();
        }
    }

    /**
     * @return where the edge p0-p1 crosses the plane, as a fraction of the way from p0 to p1
     */
    protected float _intersectEdge(PointFloat4 p0, PointFloat4 p1, int plane) {
        // Example: distances 0.5 and -1.5 give 0.5 / 2.0 = 0.25, a quarter of the way from p0.
        // Equal distances mean an edge parallel to the plane and return 0 without dividing by
        // zero.
        float d0 = _planeDistance(p0, plane);
        float d1 = _planeDistance(p1, plane);
        if (d0 == d1) {
            return 0.0f;
        }
        return d0 / (d0 - d1);
    }

    /**
     * @return 1 if the point lies outside the test, 0 if it lies inside
     */
    protected int _regenOutcode(PointFloat4 point, int test, int clippedTest) {
        // the point was just placed on plane clippedTest, so only the other tests are asked
        if (test == clippedTest) {
            // The point made by clipping against clippedTest lies on that plane by construction,
            // so it is counted inside rather than tested, where rounding could put it just
            // outside.
            return 0;
        }
        return _planeDistance(point, test) < 0 ? 1 : 0;
    }

    /**
     * Each homogeneous component, w included, is interpolated linearly; at t = 0 the result equals
     * p0 and at t = 1 it equals p1.
     */
    protected PointFloat4 _interpolate(PointFloat4 p0, PointFloat4 p1, float t) {
        return new PointFloat4(p0.getX() + t * (p1.getX() - p0.getX()), p0.getY() + t * (p1.getY() - p0.getY()),
                p0.getZ() + t * (p1.getZ() - p0.getZ()), p0.getW() + t * (p1.getW() - p0.getW()));
    }

    protected Color _interpolate(Color c0, Color c1, float t) {
        return _interpolate(c0, c1, (double) t);
    }

    /**
     * A null colour yields the other colour, or null when both are null; t is clamped to [0, 1]
     * and alpha is interpolated along with red, green and blue.
     */
    protected Color _interpolate(Color c0, Color c1, double t) {
        if (c0 == null || c1 == null) {
            return (c0 != null) ? c0 : c1;
        }
        double u = Math.max(0.0, Math.min(1.0, t));
        return new Color((int) Math.round(c0.getRed() + u * (c1.getRed() - c0.getRed())),
                (int) Math.round(c0.getGreen() + u * (c1.getGreen() - c0.getGreen())),
                (int) Math.round(c0.getBlue() + u * (c1.getBlue() - c0.getBlue())),
                (int) Math.round(c0.getAlpha() + u * (c1.getAlpha() - c0.getAlpha())));
    }

    protected float _interpolate(float f0, float f1, float t) {
        return f0 + t * (f1 - f0);
    }

    /**
     * Computes the outcodes of the vertices (bit i of outcodes[plane] is set when vertex i lies
     * outside the plane).
     *
     * @return 0 if every vertex lies inside every plane, 1 otherwise
     */
    protected int _determineClipLevel(ArrayPointFloat4 vertices, int[] outcodes) {
        // Bit i of outcodes[plane] is set for vertex i, and the int shift leaves vertices past the
        // 32nd without a bit; outcodes must hold 6 plus the number of clip planes entries.
        int numPlanes = 6 + _getNumClipPlanes();
        int all = 0;
        for (int plane = 0; plane < numPlanes; plane++) {
            int code = 0;
            int bit = 1;
            for (int i = 0; i < vertices.getNumValues(); i++) {
                if (_planeDistance(vertices.getValue(i), plane) < 0) {
                    code |= bit;
                }
                bit <<= 1;
            }
            outcodes[plane] = code;
            all |= code;
        }
        return (all == 0) ? 0 : 1;
    }

    /**
     * @return true if all the points lie outside one and the same plane
     */
    protected boolean _outOut(int[] outcodes, int numPoints) {
        // Point counts above 32 use the full mask; example: 3 points use mask 7, so outcodes 0b111
        // on any one plane reject all three.
        int mask = _gdOutMasks[Math.min(numPoints, 32)];
        for (int plane = 0; plane < 6 + _getNumClipPlanes(); plane++) {
            if ((outcodes[plane] & mask) == mask) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clips each triangle against the planes it crosses and hands the pieces, as triangle fans,
     * to clippedTriangleCallback. Node colours, floats and texture coordinates are interpolated
     * along the clipped edges.
     */
    protected void _clipTriangles(ArrayPointFloat4 homogeneous, RenderDataSourceEnum colorSource, Array colors,
            IDataMap dataMap, ArrayColor frontColors, ArrayColor backColors, RenderDataSourceEnum floatSource,
            ArrayFloat floats, RenderDataSourceEnum imageMapAreaSource, ArrayString imageMapAreas,
            RenderDataSourceEnum SVGFormatSource, ArrayString SVGFormats, boolean applyWToUVS,
            ArrayPointFloat3 uvs, int[] outcodes) {
        // Colours that are not yet colours are mapped through the data map; when that cannot be
        // done, colorArray is null and the pieces carry no colours.
        ArrayColor colorArray = _asColors(colors, dataMap);
        int numPlanes = 6 + _getNumClipPlanes();
        int numTriangles = homogeneous.getNumValues() / 3;
        for (int t = 0; t < numTriangles; t++) {
            ArrayList<PointFloat4> poly = new ArrayList<PointFloat4>();
            ArrayList<Color> polyColors = new ArrayList<Color>();
            ArrayList<PointFloat3> polyUVs = new ArrayList<PointFloat3>();
            // NODE colours are read at the vertex index 3t + v, so the colour array must line up
            // with the homogeneous vertices.
            boolean nodeColors = (colorSource == RenderDataSourceEnum.NODE && colorArray != null);
            boolean rejected = false;
            for (int v = 0; v < 3; v++) {
                poly.add(homogeneous.getValue(3 * t + v));
                if (nodeColors) {
                    polyColors.add(colorArray.getValue(3 * t + v));
                }
                if (uvs != null) {
                    polyUVs.add(uvs.getValue(3 * t + v));
                }
            }
            // The polygon is clipped plane by plane, each pass turning the current polygon into
            // the part inside that plane; it is rejected once fewer than three vertices remain.
            for (int plane = 0; plane < numPlanes && !rejected; plane++) {
                int code = (outcodes[plane] >> (3 * t)) & 7;
                // Outcodes keep three bits per triangle in one int, triangle t in bits 3t to 3t +
                // 2; a plane is passed over only when those bits show all vertices inside and t is
                // below 10, as triangles from 10 on do not have all three bits within the 32 of an
                // int. A plane the polygon lies wholly inside leaves it unchanged.
                if (code == 0 && t < 10) {
                    continue;
                }
                ArrayList<PointFloat4> out = new ArrayList<PointFloat4>();
                ArrayList<Color> outColors = new ArrayList<Color>();
                ArrayList<PointFloat3> outUVs = new ArrayList<PointFloat3>();
                int n = poly.size();
                // Each edge runs from the previous vertex to vertex i; a crossing adds the point
                // where it meets the plane, and an inside end point is added after it, keeping the
                // polygon's winding.
                for (int i = 0; i < n; i++) {
                    int prev = (i + n - 1) % n;
                    PointFloat4 a = poly.get(prev);
                    PointFloat4 b = poly.get(i);
                    boolean aIn = _planeDistance(a, plane) >= 0;
                    boolean bIn = _planeDistance(b, plane) >= 0;
                    // The crossing point's colour and texture coordinates are interpolated at the
                    // same fraction f as its position.
                    if (aIn != bIn) {
                        float f = _intersectEdge(a, b, plane);
                        out.add(_interpolate(a, b, f));
                        if (nodeColors) {
                            outColors.add(_interpolate(polyColors.get(prev), polyColors.get(i), f));
                        }
                        if (uvs != null) {
                            PointFloat3 ua = polyUVs.get(prev);
                            PointFloat3 ub = polyUVs.get(i);
                            outUVs.add(new PointFloat3(_interpolate(ua.getX(), ub.getX(), f),
                                    _interpolate(ua.getY(), ub.getY(), f), _interpolate(ua.getZ(), ub.getZ(), f)));
                        }
                    }
                    if (bIn) {
                        out.add(b);
                        if (nodeColors) {
                            outColors.add(polyColors.get(i));
                        }
                        if (uvs != null) {
                            outUVs.add(polyUVs.get(i));
                        }
                    }
                }
                poly = out;
                polyColors = outColors;
                polyUVs = outUVs;
                rejected = poly.size() < 3;
            }
            if (rejected) {
                continue;
            }

            // the clipped polygon as a fan of triangles
            int numOut = poly.size() - 2;
            // A clipped polygon of k vertices becomes k - 2 triangles sharing vertex 0: a pentagon
            // gives triangles (0, 1, 2), (0, 2, 3) and (0, 3, 4), nine vertices in all.
            ArrayPointFloat4 fan4 = new ArrayPointFloat4(new Dimensions(3 * numOut));
            ArrayPointFloat3 fan = new ArrayPointFloat3(new Dimensions(3 * numOut));
            ArrayColor fanColors = null;
            ArrayPointFloat3 fanUVs = (uvs != null) ? new ArrayPointFloat3(new Dimensions(3 * numOut)) : null;
            if (nodeColors) {
                fanColors = new ArrayColor(new Dimensions(3 * numOut));
            }
            for (int f = 0; f < numOut; f++) {
                // Both the homogeneous and the projected fan are filled, as texture coordinates
                // are divided by w from the homogeneous points.
                int[] corner = {0, f + 1, f + 2};
                for (int c = 0; c < 3; c++) {
                    PointFloat4 p = poly.get(corner[c]);
                    fan4.setValue(3 * f + c, p);
                    fan.setValue(3 * f + c, p.project());
                    if (nodeColors) {
                        fanColors.setValue(3 * f + c, polyColors.get(corner[c]));
                    }
                    if (fanUVs != null) {
                        fanUVs.setValue(3 * f + c, polyUVs.get(corner[c]));
                    }
                }
            }
            // Texture coordinates are divided by each vertex's w only when the caller asks for it,
            // for coordinates interpolated linearly on the screen.
            if (fanUVs != null && applyWToUVS) {
                fanUVs = applyWToUVS(fan4, fanUVs, false);
            }

            // per triangle data goes with each triangle of the fan
            RenderDataSourceEnum outColorSource = colorSource;
            ArrayColor outColors = fanColors;
            // Per-triangle colours are repeated across the fan so each piece keeps its triangle's
            // colour; CELL_SET colours pass as they are, and without NODE colours the source
            // becomes NONE.
            if (colorSource == RenderDataSourceEnum.CELL && colorArray != null) {
                outColors = _repeat(colorArray.getValue(t), numOut);
            } else if (colorSource == RenderDataSourceEnum.CELL_SET && colorArray != null) {
                outColors = colorArray;
            } else if (!nodeColors) {
                outColorSource = RenderDataSourceEnum.NONE;
            }
            // Front and back colours are per triangle as well and are repeated once per piece; a
            // triangle past their end gets none.
            ArrayColor outFront = (frontColors != null && t < frontColors.getNumValues()) ? _repeat(frontColors.getValue(t), numOut) : null;
            ArrayColor outBack = (backColors != null && t < backColors.getNumValues()) ? _repeat(backColors.getValue(t), numOut) : null;
            ArrayString outAreas = _repeatString(imageMapAreaSource, imageMapAreas, t, numOut);
            ArrayString outSVG = _repeatString(SVGFormatSource, SVGFormats, t, numOut);

            clippedTriangleCallback(fan, outColorSource, outColors, outFront, outBack, fanUVs,
                    imageMapAreaSource, outAreas, SVGFormatSource, outSVG);
        }
    }

    /**
     * Returns the array itself when it already holds colours; a non-colour array with no data map,
     * or whose mapping gives nothing, returns null.
     */
    private static ArrayColor _asColors(Array colors, IDataMap dataMap) {
        if (colors == null) {
            return null;
        }
        if (colors instanceof ArrayColor) {
            return (ArrayColor) colors;
        }
        if (colors.getDataClass() == Color.class) {
            return new ArrayColor(colors);
        }
        if (dataMap != null) {
            Array mapped = dataMap.mapValues(colors, null).getArray();
            if (mapped != null) {
                return new ArrayColor(mapped);
            }
        }
        return null;
    }

    private static ArrayColor _repeat(Color color, int count) {
        ArrayColor array = new ArrayColor(new Dimensions(count));
        for (int i = 0; i < count; i++) {
            array.setValue(i, color);
        }
        return array;
    }

    /**
     * Only CELL strings are repeated per piece, with a triangle past the end of the strings giving
     * null strings; other sources pass the whole array.
     */
    private static ArrayString _repeatString(RenderDataSourceEnum source, ArrayString strings, int triangle, int count) {
        if (strings == null) {
            return null;
        }
        if (source != RenderDataSourceEnum.CELL) {
            return strings;
        }
        ArrayString array = new ArrayString(new Dimensions(count));
        String value = (triangle < strings.getNumValues()) ? strings.getValue(triangle) : null;
        for (int i = 0; i < count; i++) {
            array.setValue(i, value);
        }
        return array;
    }

    /**
     * Divides the texture coordinates by w, for texture coordinates that are interpolated
     * linearly in screen space: (u, v, q) becomes (u / w, v / w, q / w), with q taken as 1 when
     * the coordinates have not been divided before. With undo set, the division is taken back.
     */
    protected ArrayPointFloat3 applyWToUVS(ArrayPointFloat4 homogeneous, ArrayPointFloat3 uvs, boolean undo) {
        // Example: w = 2 turns (0.4, 0.6) into (0.2, 0.3, 0.5); undo divides by that 0.5 and gives
        // back (0.4, 0.6, 1). A w, or with undo a q, of 0 is taken as 1, and the result is as long
        // as the shorter input.
        if (uvs == null) {
            return null;
        }
        int num = Math.min(homogeneous.getNumValues(), uvs.getNumValues());
        ArrayPointFloat3 result = new ArrayPointFloat3(new Dimensions(num));
        for (int i = 0; i < num; i++) {
            PointFloat3 uv = uvs.getValue(i);
            float w = homogeneous.getValue(i).getW();
            if (w == 0.0f) {
                w = 1.0f;
            }
            if (undo) {
                float q = (uv.getZ() == 0.0f) ? 1.0f : uv.getZ();
                result.setValue(i, new PointFloat3(uv.getX() / q, uv.getY() / q, 1.0f));
            } else {
                result.setValue(i, new PointFloat3(uv.getX() / w, uv.getY() / w, 1.0f / w));
            }
        }
        return result;
    }

    /**
     * @return the projection with the pick matrix applied: the pick rectangle of the viewport
     *         fills the clip volume, so that what survives clipping is what was hit
     */
    protected Matrix4x4 _applyPickMatrix(Matrix4x4 projection, PickRectangle pickRectangle, Viewport viewport) {
        // Widths and heights below one pixel are taken as one, so a zero-sized pick rectangle does
        // not make the scale infinite.
        double width = Math.max(pickRectangle.getWidth(), 1.0);
        double height = Math.max(pickRectangle.getHeight(), 1.0);
        // Pixel centre to normalized device coordinates; y is flipped since screen y grows
        // downwards. Example: viewport width 400 at origin 0, centre x 300 gives 2 * 300 / 400 - 1
        // = 0.5.
        double ndcX = 2.0 * (pickRectangle.getCenterX() - viewport.getOriginX()) / viewport.getWidth() - 1.0;
        double ndcY = 1.0 - 2.0 * (pickRectangle.getCenterY() - viewport.getOriginY()) / viewport.getHeight();
        // Translation first, then scale: with the example above and a 4 pixel wide rectangle the
        // scale is 400 / 4 = 100, so x = 0.5 goes to 0 and the rectangle's edges at 0.5 ± 0.01 go
        // to ±1.
        Matrix4x4 pick = Matrix4x4.createScale(viewport.getWidth() / width, viewport.getHeight() / height, 1.0);
        pick.multiply(Matrix4x4.createTranslation(new PointFloat3((float) -ndcX, (float) -ndcY, 0.0f)));
        Matrix4x4 result = new Matrix4x4(projection);
        result.premultiply(pick);
        return result;
    }

    /* ----------------------------------------------------------------------------------
     * Picking
     * ---------------------------------------------------------------------------------- */

    protected final boolean isPicking() {
        RenderModeEnum mode = _renState._eRenMode;
        return mode == RenderModeEnum.PICK_NODES || mode == RenderModeEnum.PICK_CELL_SETS || mode == RenderModeEnum.PICK_CELLS;
    }

    @Override
    public void setPickRay(int xScreen, int yScreen) {
        // A ray becomes the one pixel it passes through: screen point (10, 20) gives a 1 by 1
        // rectangle centred at (10.5, 20.5).
        _renState._ePickType = PickTypeEnum.RAY;
        // a ray is picked as the pixel it goes through
        _renState._pickRectangle = new PickRectangle(xScreen + 0.5, yScreen + 0.5, 1.0, 1.0);
    }

    @Override
    public void setPickRectangle(int left, int top, int right, int bottom) {
        // Corners may come in any order; left 30 and right 10 give a centre x of 20 and a width of
        // 20.
        _renState._ePickType = PickTypeEnum.RECTANGLE;
        int xMin = Math.min(left, right);
        int xMax = Math.max(left, right);
        int yMin = Math.min(top, bottom);
        int yMax = Math.max(top, bottom);
        _renState._pickRectangle = new PickRectangle((xMin + xMax) / 2.0, (yMin + yMax) / 2.0, xMax - xMin, yMax - yMin);
    }

    @Override
    public void setPickDepth(PickDepthEnum pickDepth) {
        _renState._ePickDepth = pickDepth;
    }

    @Override
    public void setPickableSceneNode(boolean pickable) {
        _renState._bPickable = pickable;
    }

    /**
     * Starts a pick traversal: hits are gathered until finishSceneRootPicking.
     */
    protected void startSceneRootPicking(RenderModeEnum renderMode, ISelectionList selectionList) {
        // Hits left from an earlier pick are dropped, and the list of nodes picked so far is kept
        // for narrowing in drawGeometrySceneNode and _executeCellSets.
        hitRecords.clear();
        _renState._pickList = selectionList;
    }

    /**
     * Puts the hits of the pick into the selection list: every hit, or only the nearest (the
     * one drawn last among equally near ones) or the first drawn, as the pick depth says.
     */
    protected void finishSceneRootPicking(ISelectionList selectionList) {
        // Copies the hits and empties the list first, so the renderer is ready for the next pick
        // whatever happens after.
        ArrayList<HitRecord> records = new ArrayList<HitRecord>(hitRecords);
        hitRecords.clear();
        if (_renState._ePickDepth == PickDepthEnum.CLOSEST) {
            // nearest first; of equally near hits the one drawn last is on top
            Collections.reverse(records);
            // The list is reversed before a stable sort by nearest depth, so among hits at the
            // same depth the one drawn last comes first.
            Collections.sort(records, (a, b) -> Long.compare(a.getMinZ(), b.getMinZ()));
        }
        // Any depth other than ALL keeps one hit: the first in the closest order, or the first
        // drawn when the order was not changed.
        boolean onlyOne = (_renState._ePickDepth != PickDepthEnum.ALL);
        if (selectionList != null) {
            for (HitRecord record : records) {
                if (record.getNode() == null) {
                    continue;
                }
                if (_renState._eRenMode == RenderModeEnum.PICK_NODES) {
                    selectionList.addSceneNode(record.getNode());
                } else if (_renState._eRenMode == RenderModeEnum.PICK_CELL_SETS) {
                    // In the cell set pass a hit without a cell set, and in the cell pass one
                    // without a cell set or cell, is skipped and does not use up the single hit.
                    if (record.getCellSet() < 0) {
                        continue;
                    }
                    selectionList.addCellSet(record.getNode(), record.getCellSet());
                } else {
                    if (record.getCellSet() < 0 || record.getCell() < 0) {
                        continue;
                    }
                    selectionList.addCell(record.getNode(), record.getCellSet(), record.getCell());
                }
                if (onlyOne) {
                    break;
                }
            }
        }
        // Both lists are cleared on the render state, so the next pick or draw does not narrow or
        // highlight with these lists.
        _renState._pickList = null;
        _renState._selectionList = null;
    }

    /**
     * Starts picking in a viewport.
     *
     * @return NO_DEEPER if the pick rectangle lies outside the viewport
     */
    protected TraverserResultEnum startViewportPicking(Viewport viewport) {
        // Outside the pick modes, or with no viewport, traversal carries on.
        if (!isPicking() || viewport == null) {
            return TraverserResultEnum.OK;
        }
        PickRectangle pick = _renState._pickRectangle;
        double x1 = pick.getCenterX() - pick.getWidth() / 2.0;
        double x2 = pick.getCenterX() + pick.getWidth() / 2.0;
        double y1 = pick.getCenterY() - pick.getHeight() / 2.0;
        double y2 = pick.getCenterY() + pick.getHeight() / 2.0;
        // The rectangle's edges are compared with the viewport's; touching counts as overlapping,
        // so only a rectangle wholly beside, above or below the viewport stops traversal into it.
        if (x2 < viewport.getOriginX() || x1 > viewport.getOriginX() + viewport.getWidth()
                || y2 < viewport.getOriginY() || y1 > viewport.getOriginY() + viewport.getHeight()) {
            return TraverserResultEnum.NO_DEEPER;
        }
        return TraverserResultEnum.OK;
    }

    /**
     * Finishes picking in a viewport.
     */
    protected void finishViewportPicking() {
    }

    /**
     * Records a hit of the current node, cell set and cell, with its depth range in normalized
     * device z.
     */
    protected void _createHitRecord(float minZ, float maxZ) {
        // Without a current node there is nothing to name; the pick mode decides whether the
        // record names the node, the cell set or the cell as well.
        if (_currentNode == null) {
            return;
        }
        long zMin = _depth(Math.min(minZ, maxZ));
        long zMax = _depth(Math.max(minZ, maxZ));
        RenderModeEnum mode = _renState._eRenMode;
        if (mode == RenderModeEnum.PICK_NODES) {
            hitRecords.add(new HitRecord(zMin, zMax, _currentNode));
        } else if (mode == RenderModeEnum.PICK_CELL_SETS) {
            hitRecords.add(new HitRecord(zMin, zMax, _currentNode, _currentCellSet));
        } else if (mode == RenderModeEnum.PICK_CELLS) {
            hitRecords.add(new HitRecord(zMin, zMax, _currentNode, _currentCellSet, _currentCell));
        }
    }

    /**
     * Normalized device z from -1 to 1 maps to 0 to 0xFFFFFFFF in a long, nearer being smaller: -1
     * gives 0, 0 gives 2147483647, 1 gives 4294967295; values outside the range are clamped first.
     */
    private static long _depth(float ndcZ) {
        double z = Math.max(-1.0, Math.min(1.0, ndcZ));
        return (long) ((z + 1.0) / 2.0 * 0xFFFFFFFFL);
    }

    /**
     * Records a hit for the line segments (pairs of points in normalized device coordinates)
     * that pass through the pick volume.
     */
    protected void createSegmentHitRecords(ArrayPointFloat3 points) {
        // Segments are taken as pairs of points 0-1, 2-3 and so on; a pair with a missing point is
        // skipped.
        for (int i = 0; i + 1 < points.getNumValues(); i += 2) {
            PointFloat3 a = points.getValue(i);
            PointFloat3 b = points.getValue(i + 1);
            if (a == null || b == null) {
                continue;
            }
            float[] t = {0.0f, 1.0f};
            float dx = b.getX() - a.getX();
            float dy = b.getY() - a.getY();
            // The segment is narrowed against the four sides of the pick square -1 to 1 in x and
            // y; reaching the end of the chain means some part of it lies inside.
            if (_clipParameter(-dx, a.getX() + 1.0f, t) && _clipParameter(dx, 1.0f - a.getX(), t)
                    && _clipParameter(-dy, a.getY() + 1.0f, t) && _clipParameter(dy, 1.0f - a.getY(), t)) {
                float z0 = a.getZ() + t[0] * (b.getZ() - a.getZ());
                float z1 = a.getZ() + t[1] * (b.getZ() - a.getZ());
                _createHitRecord(Math.min(z0, z1), Math.max(z0, z1));
                // One record for the whole array is enough, so the walk stops at the first segment
                // that is hit, with the depth range of that segment's part inside the square.
                return;
            }
        }
    }

    // Liang-Barsky step: narrows t to the part of the segment inside one boundary.
    private static boolean _clipParameter(float p, float q, float[] t) {
        // p is the change of the distance along the segment and q the distance at the start: p = 0
        // means the segment runs parallel to the side, kept only when its start lies inside.
        // Example: x from -2 to 0 against x >= -1 gives p = -2, q = -1, so t0 rises to 0.5.
        if (p == 0.0f) {
            return q >= 0.0f;
        }
        float r = q / p;
        if (p < 0.0f) {
            if (r > t[1]) {
                return false;
            }
            if (r > t[0]) {
                t[0] = r;
            }
        } else {
            if (r < t[0]) {
                return false;
            }
            if (r < t[1]) {
                t[1] = r;
            }
        }
        return true;
    }

    /**
     * Records a hit for the triangles (in normalized device coordinates, already clipped to the
     * pick volume) that have area inside the pick volume.
     */
    protected void _pickTriangles(ArrayPointFloat3 coordinates) {
        // All hit triangles of the array share one record, whose depth range spans every vertex of
        // every triangle hit.
        float minZ = Float.MAX_VALUE;
        float maxZ = -Float.MAX_VALUE;
        boolean hit = false;
        for (int i = 0; i + 2 < coordinates.getNumValues(); i += 3) {
            boolean inside = false;
            for (int v = 0; v < 3; v++) {
                PointFloat3 p = coordinates.getValue(i + v);
                // A vertex inside the square from -1 to 1 means a hit; as the caller has already
                // clipped the triangles, a triangle that still has no vertex in it can only cover
                // the square whole.
                if (p.getX() >= -1.0f && p.getX() <= 1.0f && p.getY() >= -1.0f && p.getY() <= 1.0f) {
                    inside = true;
                }
            }
            // a triangle larger than the pick volume covers its centre
            if (!inside) {
                inside = _containsOrigin(coordinates.getValue(i), coordinates.getValue(i + 1), coordinates.getValue(i + 2));
            }
            if (inside) {
                hit = true;
                for (int v = 0; v < 3; v++) {
                    float z = coordinates.getValue(i + v).getZ();
                    minZ = Math.min(minZ, z);
                    maxZ = Math.max(maxZ, z);
                }
            }
        }
        if (hit) {
            _createHitRecord(minZ, maxZ);
        }
    }

    /**
     * The origin is inside when the three edge values do not differ in sign; a value of 0, the
     * origin on an edge, counts as inside.
     */
    private static boolean _containsOrigin(PointFloat3 a, PointFloat3 b, PointFloat3 c) {
        float d1 = _edge(a, b);
        float d2 = _edge(b, c);
        float d3 = _edge(c, a);
        boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
        boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
        return !(negative && positive);
    }

    /**
     * The z of the cross product of b - a with the origin minus a: its sign tells on which side of
     * the line through a and b the origin lies.
     */
    private static float _edge(PointFloat3 a, PointFloat3 b) {
        return (b.getX() - a.getX()) * (0.0f - a.getY()) - (b.getY() - a.getY()) * (0.0f - a.getX());
    }

    /* ----------------------------------------------------------------------------------
     * Render passes and drop shadows
     * ---------------------------------------------------------------------------------- */

    /**
     * Whether geometry of the given transparency is drawn in the current pass. Transparent
     * geometry waits for the transparent layer pass when the renderer draws it in a pass of
     * its own (3D viewports) or when drop shadows are drawn before it.
     */
    protected boolean doGeometryCheck(boolean isTransparent) {
        // Outside drawing, every geometry passes; in the antialiased text pass no geometry does,
        // and in the transparent pass only transparent geometry does.
        if (_renState._eRenMode != RenderModeEnum.DRAW) {
            return true;
        }
        DrawPassEnum pass = _renState._eViewportPass;
        if (pass == DrawPassEnum.LAYER_ANTIALIASED_TEXT) {
            return false;
        }
        if (pass == DrawPassEnum.LAYER_TRANSPARENT) {
            return isTransparent;
        }
        if (isTransparent) {
            // Example: a transparent surface in a 3D viewport, with a renderer that draws
            // transparency in a pass of its own, sets the pass flag and is left out of the first
            // pass, then drawn in LAYER_TRANSPARENT.
            if (_doesTwoPassTransparency && _renState._viewportType == ViewportTypeEnum.VIEWPORT_3D) {
                _renState._bDoTransparencyPass = true;
                return false;
            }
            // Once the transparency pass has been asked for, later transparent geometry also waits
            // for it, so all of it is drawn in the same pass.
            if (_renState._bDoTransparencyPass) {
                return false;
            }
        }
        return true;
    }

    /**
     * Points share the surface transparency; text and any other primitive count as opaque here.
     */
    private boolean _isTransparent(int primitive) {
        if (primitive == RenderState.LINE_PRIMITIVE) {
            return _renState._isLineTransparent;
        } else if (primitive == RenderState.SURFACE_PRIMITIVE || primitive == RenderState.POINT_PRIMITIVE) {
            return _renState._bIsTransparent;
        }
        return false;
    }

    /**
     * Whether the geometry (not its drop shadow) of a primitive type is drawn in this pass.
     */
    public boolean drawGeometry(int primitive) {
        return drawGeometry(primitive, false);
    }

    /**
     * Whether the geometry of a primitive type is drawn in this pass; with
     * surfaceTransparency set, lines count as transparent also when the surface is.
     */
    public boolean drawGeometry(int primitive, boolean surfaceTransparency) {
        // In the antialiased text pass only text primitives are drawn, and the transparency test
        // is not made.
        if (_renState._eRenMode == RenderModeEnum.DRAW && _renState._eViewportPass == DrawPassEnum.LAYER_ANTIALIASED_TEXT) {
            return primitive == RenderState.TEXT_PRIMITIVE;
        }
        boolean transparent = _isTransparent(primitive) || (surfaceTransparency && _renState._bIsTransparent);
        return doGeometryCheck(transparent);
    }

    /**
     * Whether the drop shadow of a primitive type is drawn in this pass: drop shadows are drawn
     * in the first pass, before the geometry they belong to.
     */
    public boolean drawDropShadows(int primitive) {
        // Drop shadows are drawn only while drawing, in the first pass, when visible and when an
        // offset is set.
        if (_renState._eRenMode != RenderModeEnum.DRAW || !_renState._dropShadowVisible
                || _renState._eViewportPass != DrawPassEnum.FIRST || _renState._dropShadowOffset == null) {
            return false;
        }
        // Records that the scene has drop shadows, which sceneHasDropShadows reports back; asking
        // is enough to set it.
        _renState._hasDropShadows = true;
        return true;
    }

    /** @return whether a surface cell set has anything to draw in this pass */
    public boolean doSurfaceRenderCheck() {
        return drawGeometry(RenderState.SURFACE_PRIMITIVE) || drawDropShadows(RenderState.SURFACE_PRIMITIVE);
    }

    /** @return whether a line cell set has anything to draw in this pass */
    public boolean doLineRenderCheck() {
        return drawGeometry(RenderState.LINE_PRIMITIVE) || drawDropShadows(RenderState.LINE_PRIMITIVE);
    }

    /** @return whether a point cell set has anything to draw in this pass */
    public boolean doPointRenderCheck() {
        return drawGeometry(RenderState.POINT_PRIMITIVE) || drawDropShadows(RenderState.POINT_PRIMITIVE);
    }

    /**
     * @return whether a text cell set has anything to draw in this pass. Antialiased text in 3D
     *         viewports waits for a pass of its own when the renderer draws it so.
     */
    public boolean doTextRenderCheck(TextModeEnum textMode) {
        if (_renState._eRenMode != RenderModeEnum.DRAW) {
            return true;
        }
        // Text gets its own pass only for a renderer that does it, in a 3D viewport, with
        // antialiased text, and for 3D text only when the renderer antialiases 3D text.
        boolean ownPass = _doesTwoPassAntialiasedText && _renState._viewportType == ViewportTypeEnum.VIEWPORT_3D
                && _renState.isTextAntialiased() && (textMode != TextModeEnum.THREE_D || _doesAntialiased3DText);
        DrawPassEnum pass = _renState._eViewportPass;
        if (ownPass) {
            // In the first pass such text asks for its pass and draws only its drop shadow, so the
            // shadow still goes under the text drawn later.
            if (pass == DrawPassEnum.FIRST) {
                _renState._bDoAntialiasedTextPass = true;
                return drawDropShadows(RenderState.TEXT_PRIMITIVE);
            }
            return pass == DrawPassEnum.LAYER_ANTIALIASED_TEXT;
        }
        return drawGeometry(RenderState.TEXT_PRIMITIVE) || drawDropShadows(RenderState.TEXT_PRIMITIVE);
    }

    @Override
    public void initDropShadowProperties(boolean ignoreGlobalDropShadows) {
        // Ignoring the global drop shadows marks the scene as having drop shadows; otherwise
        // nothing changes.
        if (ignoreGlobalDropShadows) {
            _renState._hasDropShadows = true;
        }
    }

    @Override
    public PointFloat3 generateDropShadowCoordinate(PointFloat3 nextPoint) {
        // Each call works out the drop shadow matrices again; generateDropShadowCoordinates works
        // them out once for a whole array.
        PointFloat3 result = new PointFloat3();
        _dropShadowPoint(nextPoint, result, _dropShadowMatrices());
        return result;
    }

    /**
     * Fills out with the drop shadow points of the points in.
     */
    protected void generateDropShadowCoordinates(ArrayPointFloat3 in, ArrayPointFloat3 out) {
        // The out array must hold at least as many points as in.
        Matrix4x4[] matrices = _dropShadowMatrices();
        for (int i = 0; i < in.getNumValues(); i++) {
            PointFloat3 p = new PointFloat3();
            _dropShadowPoint(in.getValue(i), p, matrices);
            out.setValue(i, p);
        }
    }

    /**
     * The matrices a drop shadow is made with: the overall transform and its inverse, and, when
     * a drop shadow plane is set, the transform from the current model coordinates to those of
     * the component that set the plane, and back.
     */
    private Matrix4x4[] _dropShadowMatrices() {
        // Returns null outside a viewport with a camera, or when the overall transform cannot be
        // inverted; _dropShadowPoint then leaves the points where they are.
        Matrix4x4 overall = _overallTransform();
        if (overall == null) {
            return null;
        }
        Matrix4x4 inverse = _inverse(overall);
        if (inverse == null) {
            return null;
        }
        Matrix4x4 toPlane = null;
        Matrix4x4 fromPlane = null;
        // The plane matrices are used only when the top plane has a model view and the two plane
        // stacks are paired, one model view per plane.
        if (!dropShadowPlaneModelViews.isEmpty() && dropShadowPlaneModelViews.peek() != null
                && dropShadowPlaneModelViews.size() == _renState._dropShadowsPlanes.size()) {
            Matrix4x4 planeInverse = _inverse(dropShadowPlaneModelViews.peek());
            if (planeInverse != null && getModelView() != null) {
                toPlane = planeInverse.multiply(getModelView());
                fromPlane = _inverse(toPlane);
            }
        }
        return new Matrix4x4[] {overall, inverse, toPlane, fromPlane};
    }

    /**
     * Works on a copy, so the matrix passed in is not inverted; a determinant of exactly 0 returns
     * null.
     */
    private static Matrix4x4 _inverse(Matrix4x4 matrix) {
        Matrix4x4 inverse = new Matrix4x4(matrix);
        double det = inverse.determinant();
        return (det == 0.0) ? null : inverse.invert(det);
    }

    /**
     * The drop shadow of a point: laid onto the drop shadow plane (the plane z = depth plus
     * jitter of the component that set it) and moved by the drop shadow offset (in points, right
     * and down on the screen).
     */
    private void _dropShadowPoint(PointFloat3 in, PointFloat3 out, Matrix4x4[] matrices) {
        // A null point gives the origin.
        if (in == null) {
            out.setValues(0, 0, 0);
            return;
        }
        if (matrices == null) {
            out.setValues(in);
            return;
        }
        PointFloat3 point = new PointFloat3(in);
        // With a drop shadow plane, the point is taken to the model coordinates of the component
        // that set the plane, its z is set to the plane's depth plus jitter, and it is taken back.
        if (matrices[2] != null && matrices[3] != null) {
            PointFloat4 plane = _renState.dropShadowsZPlane();
            matrices[2].transform(point, point);
            point.setValue(2, plane.getX() + plane.getY());
            matrices[3].transform(point, point);
        }
        // The offset is applied in clip coordinates: normalized device coordinates span 2 across
        // the viewport, and multiplying by w makes the shift exact after the divide by w.
        PointFloat4 clip = new PointFloat4();
        matrices[0].transform(point, clip);
        Viewport viewport = getViewport();
        PointFloat2 offset = (_renState._dropShadowOffset != null) ? _renState._dropShadowOffset : new PointFloat2();
        // Example: an offset of (3, 3) points at a pixel size of 144 is 6 pixels; on a 600 pixel
        // wide viewport dx = 2 * 6 / 600 = 0.02, and dy is negative so the shadow moves down the
        // screen.
        float pixelsPerPoint = (_renState._pixelSize > 0) ? _renState._pixelSize / 72.0f : 1.0f;
        float dx = 2.0f * offset.getX() * pixelsPerPoint / Math.max(viewport.getWidth(), 1);
        float dy = -2.0f * offset.getY() * pixelsPerPoint / Math.max(viewport.getHeight(), 1);
        float w = clip.getW();
        // Depth and w stay as they are, so the shadow keeps the point's depth; the inverse
        // transform then takes it back to model coordinates.
        PointFloat4 moved = new PointFloat4(clip.getX() + dx * w, clip.getY() + dy * w, clip.getZ(), w);
        PointFloat4 back = new PointFloat4();
        matrices[1].transform(moved, back);
        out.setValues(back.project());
    }

    @Override
    public void setDropShadowVisible(boolean dropShadowVisible) {
        _renState._dropShadowVisible = dropShadowVisible;
    }

    @Override
    public void setDropShadowColor(Color dropShadowColor) {
        _renState._dropShadowColor = dropShadowColor;
    }

    @Override
    public void setDropShadowOpacity(double dropShadowOpacity) {
        _renState._dropShadowOpacity = dropShadowOpacity;
    }

    @Override
    public void setDropShadowOffset(PointFloat2 dropShadowOffset) {
        _renState._dropShadowOffset = dropShadowOffset;
    }

    @Override
    public void setDropShadowScale(double dropShadowScale) {
        _renState._dropShadowScale = dropShadowScale;
    }

    @Override
    public boolean getDropShadowVisible() {
        return _renState._dropShadowVisible;
    }

    @Override
    public double getDropShadowOpacity() {
        return _renState._dropShadowOpacity;
    }

    @Override
    public double getDropShadowScale() {
        return _renState._dropShadowScale;
    }

    @Override
    public PointFloat2 getDropShadowOffset() {
        return _renState._dropShadowOffset;
    }

    @Override
    public boolean sceneHasDropShadows() {
        return _renState._hasDropShadows;
    }

    @Override
    public void pushDrawDropShadowsFirst(boolean drawDropShadowsFirst) {
        // The flags form a stack, so a nested component can change the setting for its subtree;
        // popDrawDropShadowsFirst does nothing on an empty stack.
        _renState._drawDropShadowsFirstFlags.push(drawDropShadowsFirst);
    }

    @Override
    public void popDrawDropShadowsFirst() {
        if (!_renState._drawDropShadowsFirstFlags.isEmpty()) {
            _renState._drawDropShadowsFirstFlags.pop();
        }
    }

    /**
     * Sets the plane drop shadows are laid on: z = depth, moved by the jitter, in the model
     * coordinates current now.
     */
    @Override
    public void pushDropShadowPlane(float depth, float jitter) {
        // The plane is stored as (depth, jitter, 0, 1).
        _renState._dropShadowsPlanes.push(new PointFloat4(depth, jitter, 0.0f, 1.0f));
        Matrix4x4 modelView = getModelView();
        // outside a viewport there are no model coordinates, and the plane is not used
        dropShadowPlaneModelViews.push(modelView != null ? new Matrix4x4(modelView) : null);
    }

    @Override
    public void popDropShadowsPlane() {
        // Both stacks are popped, each only when it is not empty, so they stay paired when push
        // and pop calls match.
        if (!_renState._dropShadowsPlanes.isEmpty()) {
            _renState._dropShadowsPlanes.pop();
        }
        if (!dropShadowPlaneModelViews.isEmpty()) {
            dropShadowPlaneModelViews.pop();
        }
    }

    /* ----------------------------------------------------------------------------------
     * Viewports, windows, cameras
     * ---------------------------------------------------------------------------------- */

    @Override
    public void setCamera(IReadOnlyCamera camera) {
        _renState._camera = camera;
    }

    @Override
    public IReadOnlyCamera getCamera() {
        return _renState._camera;
    }

    @Override
    public void setWindow(Viewport window) {
        _renState._window = window;
    }

    @Override
    public Viewport getWindow() {
        return _renState._window;
    }

    /**
     * @return the innermost viewport being traversed, or the window outside every viewport
     */
    @Override
    public Viewport getViewport() {
        // The innermost viewport is the last one pushed onto the render state's viewport stack.
        if (_renState._viewports != null && !_renState._viewports.isEmpty()) {
            return _renState._viewports.lastElement();
        }
        return _renState._window;
    }

    @Override
    public ViewportTypeEnum getViewportType() {
        return _renState._viewportType;
    }

    /**
     * Pushes the clipping region of the viewport (if it has one), with its planes in the clip
     * coordinates of the current transforms.
     */
    @Override
    public void startViewportClipping(IViewport view) {
        // A viewport without a clipping region pushes nothing, and finishViewportClipping then
        // pops nothing for it.
        if (view == null) {
            return;
        }
        ClippingArea region = view.getClippingRegion();
        if (region == null) {
            return;
        }
        ClippingRegionCache cache = new ClippingRegionCache();
        cache.owner = view;
        cache.clippingRegion = region;
        Matrix4x4 modelView = getModelView();
        Matrix4x4 projection = getProjection();
        cache.fieldModelView = (modelView != null) ? new Matrix4x4(modelView) : new Matrix4x4();
        cache.project = (projection != null) ? new Matrix4x4(projection) : new Matrix4x4();

        // A model plane (a, b, c, d) is (a, b, c, d) times the inverse of projection times model
        // view in clip coordinates.
        Matrix4x4 overall = new Matrix4x4(cache.project);
        // Multiplying the projection copy by the model view gives projection times model view, the
        // transform from model to clip coordinates.
        overall.multiply(cache.fieldModelView);
        double det = overall.determinant();
        ArrayList<PointFloat4> planes = new ArrayList<PointFloat4>();
        // A singular transform leaves the region with no planes, so clipping goes on with the view
        // volume planes alone.
        if (det != 0.0) {
            Matrix4x4 inverse = new Matrix4x4(overall).invert(det);
            // Each plane is positive on the inside: (1, 0, 0, -xMin) is x - xMin, so with xMin = 2
            // the point x = 3 lies 1 inside and x = 1 lies 1 outside.
            planes.add(_clipPlane(inverse, 1, 0, 0, -region.getXMin()));
            planes.add(_clipPlane(inverse, -1, 0, 0, region.getXMax()));
            planes.add(_clipPlane(inverse, 0, 1, 0, -region.getYMin()));
            planes.add(_clipPlane(inverse, 0, -1, 0, region.getYMax()));
            if (region instanceof ClippingVolume) {
                ClippingVolume volume = (ClippingVolume) region;
                planes.add(_clipPlane(inverse, 0, 0, 1, -volume.getZMin()));
                planes.add(_clipPlane(inverse, 0, 0, -1, volume.getZMax()));
            }
        }
        cache.planes = planes;
        _clippingRegionCaches.push(cache);
    }

    /**
     * Treats the plane as a row vector and multiplies it by the inverse, so a point satisfies the
     * clip plane exactly when its model point satisfies the model plane.
     */
    private static PointFloat4 _clipPlane(Matrix4x4 inverse, double a, double b, double c, double d) {
        double[] p = {a, b, c, d};
        double[] r = new double[4];
        for (int col = 0; col < 4; col++) {
            double sum = 0.0;
            for (int k = 0; k < 4; k++) {
                sum += p[k] * inverse.getValue(k, col);
            }
            r[col] = sum;
        }
        return new PointFloat4((float) r[0], (float) r[1], (float) r[2], (float) r[3]);
    }

    @Override
    public void finishViewportClipping(IViewport view) {
        // Pops only a region this viewport pushed, compared by identity, so a viewport without one
        // leaves its parent's region in place.
        if (!_clippingRegionCaches.isEmpty() && _clippingRegionCaches.peek().owner == view) {
            _clippingRegionCaches.pop();
        }
    }

    /**
     * @return projection times model view, or null outside a viewport with a camera
     */
    private Matrix4x4 _overallTransform() {
        // Either matrix missing gives null, which the callers treat as no transform: drop shadows
        // stay where they are and unit conversion returns the value unchanged.
        Matrix4x4 modelView = getModelView();
        Matrix4x4 projection = getProjection();
        if (modelView == null || projection == null) {
            return null;
        }
        Matrix4x4 overall = new Matrix4x4(projection);
        overall.multiply(modelView);
        return overall;
    }

    /**
     * Converts a length in the given units to model units at the given point: points and
     * lengths are turned into pixels at the pixel size of the output, and a pixel into the
     * model length it covers at the point.
     */
    @Override
    public double convertToWorkboxUnits(PointFloat3 objLoc, double val, UnitsEnum units) {
        // Points go to pixels at the pixel size per inch, 72 when none is set: 12 points at a
        // pixel size of 144 are 24 pixels; inches multiply by the pixel size and centimetres
        // divide by 2.54 first.
        double pixels;
        float dpi = (_renState._pixelSize > 0) ? _renState._pixelSize : 72.0f;
        if (units == UnitsEnum.PIXEL) {
            pixels = val;
        } else if (units == UnitsEnum.POINT) {
            pixels = val * dpi / 72.0;
        } else if (units == UnitsEnum.INCH) {
            pixels = val * dpi;
        } else if (units == UnitsEnum.CM) {
            pixels = val * dpi / 2.54;
        } else {
            return val;
        }
        // When a pixel's model length cannot be measured the value is returned unconverted, as it
        // is for units not handled above.
        double modelPerPixel = _modelPerPixel(objLoc);
        return (modelPerPixel > 0.0) ? pixels * modelPerPixel : val;
    }

    /**
     * @return the model length one pixel covers at the point
     */
    private double _modelPerPixel(PointFloat3 point) {
        // Example: if one model unit along x moves 0.1 in normalized device x on a 400 pixel wide
        // viewport, it covers 0.1 * 400 / 2 = 20 pixels, so one pixel is 0.05 model units.
        Matrix4x4 overall = _overallTransform();
        Viewport viewport = getViewport();
        if (overall == null || viewport == null || point == null) {
            return 0.0;
        }
        PointFloat3 p0 = new PointFloat3();
        overall.transform(point, p0);
        double sum = 0.0;
        int n = 0;
        // Steps of one unit along x and along y are measured separately and the model lengths per
        // pixel averaged; a step with no length on the screen is left out of the average.
        for (int axis = 0; axis < 2; axis++) {
            PointFloat3 q = new PointFloat3(point);
            q.setValue(axis, q.getValue(axis) + 1.0f);
            PointFloat3 p1 = new PointFloat3();
            overall.transform(q, p1);
            double dx = (p1.getX() - p0.getX()) * viewport.getWidth() / 2.0;
            double dy = (p1.getY() - p0.getY()) * viewport.getHeight() / 2.0;
            double pixelsPerUnit = Math.sqrt(dx * dx + dy * dy);
            if (pixelsPerUnit > 0.0) {
                sum += 1.0 / pixelsPerUnit;
                n++;
            }
        }
        return (n > 0) ? sum / n : 0.0;
    }

    /**
     * Measures the glyphs of the node: the corners of the box of each glyph at its point,
     * transformed by the given matrix.
     */
    @Override
    public ArrayPointFloat3 measureGlyphs(GeometrySceneNode node, Matrix4x4 toPixelMatrix) {
        // Each glyph point adds eight corners, so the result holds 8 points per drawn glyph; nodes
        // with no coordinates or point cell sets give an empty array.
        ArrayPointFloat3 result = new ArrayPointFloat3(new Dimensions(0));
        IMesh mesh = node.getMesh();
        if (mesh == null || mesh.getCellSetCollection() == null || mesh.getCoordinates() == null) {
            return result;
        }
        ArrayPointFloat3 coords = new ArrayPointFloat3(mesh.getCoordinates().getValues());
        NullMask coordNulls = mesh.getCoordinates().getNullMask();
        ITransform transform = node.getTransform();
        // Only a linear transform is applied, and only to the glyph centres, not to the glyph
        // sizes.
        Matrix4x4 fieldMatrix = (transform != null && transform.getFlags().isLinear()) ? transform.getMatrix() : null;

        // The box of the glyph field on the render state serves every point that has no glyph of
        // its own in the data.
        PointFloat3[] defaultBox = _fieldBox(_renState._glyphField);
        ICellSetCollection cellSets = mesh.getCellSetCollection();
        for (int c = 0; c < cellSets.getNumCellSets(); c++) {
            ICellSet cellSet = cellSets.getCellSet(c);
            if (cellSet.getType() != CellTypeEnum.POINT) {
                continue;
            }
            PointCellSetAdapter adapter = new PointCellSetAdapter(cellSet);
            MeshAdapter meshAdapter = new MeshAdapter();
            meshAdapter.attach(mesh);
            adapter.setMesh(meshAdapter);
            RenderDataFlags flags = new RenderDataFlags();
            flags.setGlyphScale();
            flags.setGlyph();
            RenderData data = new RenderData(node, mesh, adapter, flags);
            IDataMap scaleMap = _mapOf(_renState._glyphScaleDataMap);
            data.checkGlyphScaleType(scaleMap);
            ArrayPointFloat3 scales = (data.getGlyphScaleSource() != RenderDataSourceEnum.NONE)
                    ? data.expandGlyphScaleArray(scaleMap).pointArray : null;
            IDataMap glyphMap = _mapOf(_renState._glyphDataMap);
            data.checkGlyphType(glyphMap);
            ArrayObject glyphs = (data.getGlyphSource() != RenderDataSourceEnum.NONE)
                    ? data.expandGlyphArray(glyphMap).glyphArray : null;

            ArrayInt conn = adapter.getNodeConnectivityList();
            for (int i = 0; conn != null && i < conn.getNumValues(); i++) {
                int index = conn.getValue(i);
                if (_isNull(coordNulls, index)) {
                    continue;
                }
                PointFloat3[] box = defaultBox;
                if (glyphs != null) {
                    int g = (data.getGlyphSource() == RenderDataSourceEnum.NODE) ? index
                            : (data.getGlyphSource() == RenderDataSourceEnum.CELL ? i : c);
                    Object glyph = (g < glyphs.getNumValues()) ? glyphs.getValue(g) : null;
                    if (glyph instanceof IFieldSource) {
                        box = _fieldBox(((IFieldSource) glyph).getField());
                    }
                }
                if (box == null) {
                    continue;
                }
                // The size is the glyph size times the glyph scale, scaled further by the point's
                // scale data when it has any.
                PointFloat3 size = new PointFloat3(_renState._glyphSize);
                size.multiply((float) _renState._glyphScale);
                if (scales != null) {
                    int s = (data.getGlyphScaleSource() == RenderDataSourceEnum.NODE) ? index
                            : (data.getGlyphScaleSource() == RenderDataSourceEnum.CELL ? i : c);
                    if (s < scales.getNumValues() && scales.getValue(s) != null) {
                        size.scale(scales.getValue(s));
                    }
                }
                PointFloat3 center = new PointFloat3(coords.getValue(index));
                if (fieldMatrix != null) {
                    fieldMatrix.transform(center, center);
                }
                // Bit 0 of k picks the lower or upper x of the box, bit 1 the y and bit 2 the z,
                // so k = 0 is the lower corner and k = 7 the upper one.
                for (int k = 0; k < 8; k++) {
                    PointFloat3 corner = new PointFloat3(
                            center.getX() + size.getX() * ((k & 1) == 0 ? box[0].getX() : box[1].getX()),
                            center.getY() + size.getY() * ((k & 2) == 0 ? box[0].getY() : box[1].getY()),
                            center.getZ() + size.getZ() * ((k & 4) == 0 ? box[0].getZ() : box[1].getZ()));
                    if (toPixelMatrix != null) {
                        toPixelMatrix.transform(corner, corner);
                    }
                    result.pushBack(corner);
                }
            }
        }
        return result;
    }

    /**
     * @return the lower and upper corner of the coordinates of a field, or null
     */
    private static PointFloat3[] _fieldBox(IField field) {
        // No field, mesh, coordinates or points gives null, and callers then skip the glyph.
        if (field == null || field.getMesh() == null || field.getMesh().getCoordinates() == null) {
            return null;
        }
        ArrayPointFloat3 coords = new ArrayPointFloat3(field.getMesh().getCoordinates().getValues());
        if (coords.getNumValues() == 0) {
            return null;
        }
        PointFloat3 min = new PointFloat3(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        PointFloat3 max = new PointFloat3(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (int i = 0; i < coords.getNumValues(); i++) {
            PointFloat3 p = coords.getValue(i);
            if (p == null) {
                continue;
            }
            for (int a = 0; a < 3; a++) {
                min.setValue(a, Math.min(min.getValue(a), p.getValue(a)));
                max.setValue(a, Math.max(max.getValue(a), p.getValue(a)));
            }
        }
        return new PointFloat3[] {min, max};
    }

    /* ----------------------------------------------------------------------------------
     * Text
     * ---------------------------------------------------------------------------------- */

    /**
     * Measures a string set at the anchor point with the current text attributes.
     *
     * @param string the string
     * @param formatted whether the string holds markup
     * @param anchor the point the text is anchored at
     * @param alignment if not null, the alignment vector of billboard text (read only)
     * @return the four corners of the text in model coordinates: lower left, lower right,
     *         upper right, upper left (0 to 1 along the baseline, 0 to 3 along the up vector)
     */
    @Override
    public ArrayPointFloat3 getTextExtents(String string, boolean formatted, PointFloat3 anchor, PointFloat3 alignment) {
        // A null anchor is taken as the origin; 3D text is measured along its baseline and up
        // vectors, other text as a billboard.
        PointFloat3 point = (anchor != null) ? anchor : new PointFloat3();
        if (_renState._textMode == TextModeEnum.THREE_D) {
            return _getTextExtents3D(string, formatted, point);
        }
        // Callers (TextLayout, Label) pass the alignment vector the billboard text is drawn with:
        // its screen direction picks the alignment, as TextCellSetRenderCache does when drawing.
        TextProperty text = _renState._textProperty;
        TextHorizontalAlignmentEnum horizontal = text.getHorizontalAlignment();
        TextVerticalAlignmentEnum vertical = text.getVerticalAlignment();
        Matrix4x4 overall = _overallTransform();
        if (alignment != null && overall != null) {
            PointFloat4 from = new PointFloat4(), to = new PointFloat4();
            overall.transform(point, from);
            overall.transform(new PointFloat3(point).add(alignment), to);
            PointFloat3 d = to.project().subtract(from.project());
            float dx = Math.abs(d.getX()), dy = Math.abs(d.getY());
            // Example: an alignment vector pointing straight up the screen gives d with dy > 2dx,
            // so the text is centred horizontally and, as d.y > 0, aligned at its bottom, above
            // the anchor.
            text.setHorizontalAlignment(dy > 2 * dx ? TextHorizontalAlignmentEnum.CENTER
                    : d.getX() > 0 ? TextHorizontalAlignmentEnum.LEFT : TextHorizontalAlignmentEnum.RIGHT);
            text.setVerticalAlignment(dx > 2 * dy ? TextVerticalAlignmentEnum.MIDDLE
                    : d.getY() > 0 ? TextVerticalAlignmentEnum.BOTTOM : TextVerticalAlignmentEnum.TOP);
        }
        // The original alignments are put back afterwards, so the text property shared with
        // drawing is not left changed.
        ArrayPointFloat3 corners = _billboardExtents(string, formatted, point, false);
        text.setHorizontalAlignment(horizontal);
        text.setVerticalAlignment(vertical);
        return corners;
    }

    @Override
    public ArrayPointFloat3 getTextExtents(ArrayString strings, boolean formatted, ArrayPointFloat3 anchors,
            ArrayPointFloat3 upperRights) {
        // Four corners per string, one string after another; a missing anchor is taken as the
        // origin and a missing alignment vector as none.
        ArrayPointFloat3 result = new ArrayPointFloat3(new Dimensions(0));
        for (int i = 0; i < strings.getNumValues(); i++) {
            PointFloat3 anchor = (anchors != null && i < anchors.getNumValues()) ? anchors.getValue(i) : new PointFloat3();
            PointFloat3 upperRight = (upperRights != null && i < upperRights.getNumValues()) ? upperRights.getValue(i) : null;
            ArrayPointFloat3 corners = getTextExtents(strings.getValue(i), formatted, anchor, upperRight);
            for (int c = 0; corners != null && c < corners.getNumValues(); c++) {
                result.pushBack(corners.getValue(c));
            }
        }
        return result;
    }

    @Override
    public BillboardTextExtentsResult getBillBoardTextExtents(String string, boolean formatted, PointFloat3 anchor,
            PointFloat3 upperRight) {
        // The screen corners are in pixels relative to the anchor and the world corners in model
        // coordinates; upperRight, when given, gets world corner 2, the upper right.
        PointFloat3 point = (anchor != null) ? anchor : new PointFloat3();
        ArrayPointFloat3 screen = _billboardExtents(string, formatted, point, true);
        ArrayPointFloat3 world = _billboardExtents(string, formatted, point, false);
        if (upperRight != null && world != null) {
            upperRight.setValues(world.getValue(2));
        }
        return new BillboardTextExtentsResult(screen, world);
    }

    /**
     * The font size, in points, at which text of the given model height appears at a point:
     * the height is measured along the screen up direction turned by the text rotation.
     *
     * @param textSize the height of the text in model units
     * @param coordinate the point the text is at
     * @param angle the text rotation in degrees
     * @param transform the model to normalized device transform
     * @param inverseTransform its inverse
     */
    public double textScaleToFontSize(double textSize, PointFloat3 coordinate, double angle, Matrix4x4 transform,
            Matrix4x4 inverseTransform) {
        // Returns 0 when any input is missing or when the up direction cannot be found in model
        // coordinates.
        Viewport viewport = getViewport();
        if (transform == null || inverseTransform == null || viewport == null || coordinate == null) {
            return 0.0;
        }
        PointFloat3 p0 = new PointFloat3();
        transform.transform(coordinate, p0);
        // the model direction of the text's up vector on the screen
        double a = Math.toRadians(angle);
        // A step of 0.01 in normalized device coordinates straight up the screen, turned
        // counter-clockwise by the text rotation: at 90 degrees the step points to the left.
        PointFloat3 screenUp = new PointFloat3(p0.getX() - (float) (0.01 * Math.sin(a)),
                p0.getY() + (float) (0.01 * Math.cos(a)), p0.getZ());
        PointFloat3 modelUp = new PointFloat3();
        inverseTransform.transform(screenUp, modelUp);
        modelUp.subtract(coordinate);
        // The model step from the coordinate is its up direction; a step of near zero length has
        // no direction and gives 0.
        if (modelUp.isZero(1.0e-12f)) {
            return 0.0;
        }
        modelUp.normalize();
        // The text height is laid off along that direction and measured on the screen in pixels,
        // with normalized device coordinates spanning width / 2 and height / 2 pixels per unit.
        PointFloat3 top = new PointFloat3(coordinate).add(modelUp.multiply((float) textSize));
        PointFloat3 p1 = new PointFloat3();
        transform.transform(top, p1);
        double dx = (p1.getX() - p0.getX()) * viewport.getWidth() / 2.0;
        double dy = (p1.getY() - p0.getY()) * viewport.getHeight() / 2.0;
        double pixels = Math.sqrt(dx * dx + dy * dy);
        // Pixels back to points: 24 pixels at a pixel size of 144 are 24 * 72 / 144 = 12 points.
        float dpi = (_renState._pixelSize > 0) ? _renState._pixelSize : 72.0f;
        return pixels * 72.0 / dpi;
    }

    /**
     * The corners of a 3D text string, in model coordinates, along the text baseline and up
     * vectors.
     *
     * @param string the string
     * @param formatted whether the string holds markup
     * @param anchor the point the text is anchored at
     */
    protected ArrayPointFloat3 _getTextExtents3D(String string, boolean formatted, PointFloat3 anchor) {
        // The text is measured at 1024 units per text size and scaled to the text size: a width of
        // 2048 units at text size 2 is 4 model units.
        TextExtentsVector extents = _measure(string, formatted, TEXT_RESOLUTION);
        double size = _renState._textProperty.getTextSize();
        float width = (float) (size * extents.getMaxWidth() / TEXT_RESOLUTION);
        float height = (float) (size * extents.getTotalHeight() / TEXT_RESOLUTION);
        // The ascent of the first line places the baseline for BASELINE alignment; text with no
        // lines has an ascent of 0.
        float ascent = (float) (size * (extents.getNumLines() > 0 ? extents.getAscent(0) : 0) / TEXT_RESOLUTION);
        PointFloat3 baseline = new PointFloat3(_renState._textBaselineVector).normalize();
        PointFloat3 up = new PointFloat3(_renState._textUpVector).normalize();
        // The box runs from 0 to width along the baseline and 0 to height up the text, and is
        // moved back by the alignment offset so the anchor sits at the aligned point.
        float[] offset = _alignmentOffset(width, height, ascent);
        ArrayPointFloat3 corners = new ArrayPointFloat3(new Dimensions(4));
        float[][] box = {{0, 0}, {width, 0}, {width, height}, {0, height}};
        for (int c = 0; c < 4; c++) {
            PointFloat3 p = new PointFloat3(anchor);
            p.add(new PointFloat3(baseline).multiply(box[c][0] - offset[0]));
            p.add(new PointFloat3(up).multiply(box[c][1] - offset[1]));
            corners.setValue(c, p);
        }
        return corners;
    }

    /**
     * The corners of a billboard text string: a box on the screen at the projected anchor,
     * turned by the text rotation, in screen pixels (x right, y up from the anchor) or taken
     * back to model coordinates at the depth of the anchor.
     */
    private ArrayPointFloat3 _billboardExtents(String string, boolean formatted, PointFloat3 anchor, boolean screen) {
        TextExtentsVector extents = _measure(string, formatted, TEXT_RESOLUTION);
        double pixelHeight;
        // In font size mode the pixel height is the font size, scaled from points to the pixel
        // size when font DPI is adjusted; otherwise it is the text size in model units over the
        // model length of one pixel at the anchor.
        if (_renState._textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.FONT_SIZE) {
            float dpiScale = _renState._adjustFontDPI ? _renState._pixelSize / 72.0f : 1.0f;
            pixelHeight = _renState._textProperty.getFontSize() * dpiScale;
        } else {
            double modelPerPixel = _modelPerPixel(anchor);
            // When a pixel's model length cannot be measured, the pixel height, and with it the
            // whole box, is 0.
            pixelHeight = (modelPerPixel > 0.0) ? _renState._textProperty.getTextSize() / modelPerPixel : 0.0;
        }
        float width = (float) (pixelHeight * extents.getMaxWidth() / TEXT_RESOLUTION);
        float height = (float) (pixelHeight * extents.getTotalHeight() / TEXT_RESOLUTION);
        float ascent = (float) (pixelHeight * (extents.getNumLines() > 0 ? extents.getAscent(0) : 0) / TEXT_RESOLUTION);
        float[] offset = _alignmentOffset(width, height, ascent);
        double angle = Math.toRadians(_renState._textProperty.getTextRotation());
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        float[][] box = {{0, 0}, {width, 0}, {width, height}, {0, height}};

        Matrix4x4 overall = _overallTransform();
        Viewport viewport = getViewport();
        Matrix4x4 inverse = null;
        PointFloat4 clip = new PointFloat4();
        // Model corners need the anchor in clip coordinates and the inverse of the overall
        // transform; when either cannot be had, the screen corners are returned.
        if (!screen && overall != null && viewport != null) {
            overall.transform(anchor, clip);
            inverse = new Matrix4x4(overall);
            double det = inverse.determinant();
            inverse = (det != 0.0) ? inverse.invert(det) : null;
        }
        ArrayPointFloat3 corners = new ArrayPointFloat3(new Dimensions(4));
        for (int c = 0; c < 4; c++) {
            double x = box[c][0] - offset[0];
            double y = box[c][1] - offset[1];
            // The corner is turned counter-clockwise about the anchor by the text rotation: at 90
            // degrees the corner (width, 0) goes to (0, width).
            float px = (float) (x * cos - y * sin);
            float py = (float) (x * sin + y * cos);
            if (screen || inverse == null) {
                corners.setValue(c, new PointFloat3(px, py, 0.0f));
                continue;
            }
            // The pixel offset is added in clip coordinates scaled by w, so after the divide the
            // corner lies that many pixels from the anchor at the anchor's depth.
            float w = clip.getW();
            PointFloat4 moved = new PointFloat4(clip.getX() + 2.0f * px / viewport.getWidth() * w,
                    clip.getY() + 2.0f * py / viewport.getHeight() * w, clip.getZ(), w);
            PointFloat4 back = new PointFloat4();
            inverse.transform(moved, back);
            corners.setValue(c, back.project());
        }
        return corners;
    }

    /**
     * How far the text box starts from the anchor, along the baseline and up the text, for the
     * current horizontal and vertical alignment.
     */
    private float[] _alignmentOffset(float width, float height, float ascent) {
        // LEFT alignment, and any other value, leaves x at 0; BOTTOM, and any other value, leaves
        // y at 0.
        float x = 0.0f;
        float y = 0.0f;
        TextHorizontalAlignmentEnum horizontal = _renState._textProperty.getHorizontalAlignment();
        if (horizontal == TextHorizontalAlignmentEnum.CENTER) {
            x = width / 2.0f;
        } else if (horizontal == TextHorizontalAlignmentEnum.RIGHT) {
            x = width;
        }
        TextVerticalAlignmentEnum vertical = _renState._textProperty.getVerticalAlignment();
        if (vertical == TextVerticalAlignmentEnum.TOP) {
            y = height;
        } else if (vertical == TextVerticalAlignmentEnum.MIDDLE) {
            y = height / 2.0f;
        } else if (vertical == TextVerticalAlignmentEnum.BASELINE) {
            // Example: height 4 and ascent 3 give y = 1, so the box runs from 1 below the anchor
            // to 3 above it and the anchor sits ascent below the top.
            y = height - ascent;
        }
        return new float[] {x, y};
    }

    private TextExtentsVector _measure(String string, boolean formatted, int resolution) {
        // Markup is parsed only for formatted strings; a null string is measured as an empty one.
        TextParserBase parser = formatted ? new FormattedTextParser(string == null ? "" : string)
                : new SimpleTextParser(string == null ? "" : string);
        TextExtentsVisitor visitor = new TextExtentsVisitor(_renState._textAntialiasingMode,
                _renState._textProperty.getBaseTextDirection(), _renState._usesFractionalMetrics);
        parser.traverse(_renState._textProperty, _renState._textColor, visitor, resolution, 0, 0.0);
        return visitor.getExtents();
    }

    @Override
    public void saveFontAttributes() {
        // Copies are pushed, so changes made after the save do not reach the saved values; the
        // colour is pushed as the same object.
        savedFontAttributes.push(new Object[] {new TextProperty(_renState._textProperty), _renState._textMode,
                new PointFloat3(_renState._textBaselineVector), new PointFloat3(_renState._textUpVector),
                _renState._textColor});
        // Besides the stack, the render state keeps the latest saved property, mode and vectors;
        // restoreFontAttributes does not change these fields.
        _renState._savedTextProperty = new TextProperty(_renState._textProperty);
        _renState._savedTextMode = _renState._textMode;
        _renState._savedTextBaselineVector = new PointFloat3(_renState._textBaselineVector);
        _renState._savedTextUpVector = new PointFloat3(_renState._textUpVector);
    }

    @Override
    public void restoreFontAttributes() {
        // A restore without a matching save changes nothing.
        if (savedFontAttributes.isEmpty()) {
            return;
        }
        Object[] saved = savedFontAttributes.pop();
        _renState._textProperty = (TextProperty) saved[0];
        _renState._textMode = (TextModeEnum) saved[1];
        _renState._textBaselineVector = (PointFloat3) saved[2];
        _renState._textUpVector = (PointFloat3) saved[3];
        _renState._textColor = (Color) saved[4];
    }

    @Override
    public void setFontFamily(String fontFamily) {
        _renState._textProperty.setFontName(fontFamily);
    }

    @Override
    public void setFontSize(double fontSize) {
        _renState._textProperty.setFontSize(fontSize);
    }

    @Override
    public void setFontStyle(FontStyleEnum fontStyle) {
        _renState._textProperty.setFontStyle(fontStyle);
    }

    @Override
    public void setFontWeight(FontWeightEnum fontWeight) {
        // BOLD is weight 700, and every other weight is 400.
        _renState._textProperty.setFontWeight(fontWeight == FontWeightEnum.BOLD ? 700 : 400);
    }

    @Override
    public void setTextMode(TextModeEnum textMode) {
        _renState._textMode = textMode;
    }

    @Override
    public void setBillboardTextSizeMode(BillboardTextSizeModeEnum textSizeMode) {
        _renState._textProperty.setBillboardTextSizeMode(textSizeMode);
    }

    @Override
    public void setTextScale(double textScale) {
        // The text scale becomes the text size, the model height text is measured and drawn at.
        _renState._textProperty.setTextSize(textScale);
    }

    @Override
    public void setTextColor(Color color) {
        _renState._textColor = color;
    }

    @Override
    public void setTextVerticalAlignment(TextVerticalAlignmentEnum textVerticalAlignment) {
        _renState._textProperty.setVerticalAlignment(textVerticalAlignment);
    }

    @Override
    public void setTextHorizontalAlignment(TextHorizontalAlignmentEnum textHorizontalAlignment) {
        _renState._textProperty.setHorizontalAlignment(textHorizontalAlignment);
    }

    @Override
    public void setTextJustification(TextJustificationEnum justification) {
        _renState._textProperty.setJustification(justification);
    }

    @Override
    public void setTextRotation(double textRotation) {
        _renState._textProperty.setTextRotation(textRotation);
    }

    @Override
    public void setTextUpVector(PointFloat3 textUpVector) {
        _renState._textUpVector = new PointFloat3(textUpVector);
    }

    @Override
    public void setTextBaselineVector(PointFloat3 textBaselineVector) {
        _renState._textBaselineVector = new PointFloat3(textBaselineVector);
    }

    @Override
    public void setTextAutoFlip(boolean textAutoFlip) {
        _renState._textAutoFlip = textAutoFlip;
    }

    @Override
    public void setBaseTextDirection(BaseTextDirectionEnum baseTextDirection) {
        _renState._textProperty.setBaseTextDirection(baseTextDirection);
    }

    @Override
    public void setTextUnderlined(boolean underline) {
        _renState._textProperty.setTextUnderlined(underline);
    }

    @Override
    public void setTextStrikeThrough(boolean strikeThrough) {
        _renState._textProperty.setTextStrikeThrough(strikeThrough);
    }

    @Override
    public void setTextAntialiasingMode(TextAntialiasingModeEnum textAntialiasingMode) {
        _renState._textAntialiasingMode = textAntialiasingMode;
    }

    /**
     * Sets whether text is laid out with fractional font metrics.
     */
    public void setUsesFractionalFontMetrics(boolean usesFractionalMetrics) {
        _renState._usesFractionalMetrics = usesFractionalMetrics;
    }

    /**
     * Sets how rotated text is drawn.
     */
    public void setRotatedTextMode(RotatedTextModeEnum rotatedTextMode) {
        _renState._rotatedTextMode = rotatedTextMode;
    }

    /**
     * Sets whether font sizes are scaled from points to the pixel size of the output.
     */
    public void setAdjustFontDPI(boolean adjustFontDPI) {
        _renState._adjustFontDPI = adjustFontDPI;
    }

    /* ----------------------------------------------------------------------------------
     * Attributes
     * ---------------------------------------------------------------------------------- */

    @Override
    public void setPointColor(Color pointColor) {
        _renState._pointColor = pointColor;
    }

    @Override
    public void setLineColor(Color lineColor) {
        _renState._lineColor = lineColor;
    }

    @Override
    public void setSurfaceColor(Color surfaceColor) {
        _renState._surfColor = surfaceColor;
    }

    @Override
    public void setHighlightColor(Color highlightColor) {
        _renState._highlightColor = highlightColor;
    }

    @Override
    public void setHighlightPointColor(Color highlightColor) {
        _renState._highlightPointColor = highlightColor;
    }

    @Override
    public void setHighlightLineColor(Color highlightLineColor) {
        _renState._highlightLineColor = highlightLineColor;
    }

    @Override
    public void setHighlightSurfaceColor(Color highlightSurfaceColor) {
        _renState._highlightSurfaceColor = highlightSurfaceColor;
    }

    @Override
    public void setHighlightTextColor(Color highlightTextColor) {
        _renState._highlightTextColor = highlightTextColor;
    }

    /**
     * A tag not listed here is ignored, and a null data map clears the map for its tag.
     */
    @Override
    public void setDataMap(DataTagEnum tag, IDataMapSource dataMap) {
        if (tag == DataTagEnum.COLOR) {
            _renState._colorDataMap = dataMap;
        } else if (tag == DataTagEnum.LINE_COLOR) {
            _renState._lineColorDataMap = dataMap;
        } else if (tag == DataTagEnum.SURFACE_COLOR) {
            _renState._surfaceColorDataMap = dataMap;
        } else if (tag == DataTagEnum.POINT_COLOR) {
            _renState._pointColorDataMap = dataMap;
        } else if (tag == DataTagEnum.GLYPH) {
            _renState._glyphDataMap = dataMap;
        } else if (tag == DataTagEnum.GLYPH_SCALE) {
            _renState._glyphScaleDataMap = dataMap;
        } else if (tag == DataTagEnum.GLYPH_ORIENTATION) {
            _renState._glyphOrientationDataMap = dataMap;
        } else if (tag == DataTagEnum.GLYPH_SECONDARY_ORIENTATION) {
            _renState._glyphSecondaryOrientationDataMap = dataMap;
        } else if (tag == DataTagEnum.LINE_WIDTH) {
            _renState._lineWidthDataMap = dataMap;
        } else if (tag == DataTagEnum.LINE_PATTERN) {
            _renState._linePatternDataMap = dataMap;
        }
    }

    @Override
    public void setLinePatternIndex(int index) {
        _renState._lineStyle = index;
    }

    @Override
    public void setLineWidth(double lineWidth) {
        _renState._lineWidth = lineWidth;
    }

    @Override
    public void setPointSize(double pointSize) {
        _renState._pointSize = pointSize;
    }

    @Override
    public void setLineSmoothing(LineSmoothingEnum lineSmooth) {
        // Only BLEND turns line smoothing on; every other value turns it off.
        _renState._lineSmoothing = (lineSmooth == LineSmoothingEnum.BLEND);
    }

    @Override
    public void setLineOpacity(double lineOpacity) {
        _renState._lineOpacity = lineOpacity;
        // Lines count as transparent only when drawing; opacity set while the render mode is a
        // pick mode is never transparent, as the mode is read at the time of the call.
        _renState._isLineTransparent = lineOpacity < 1.0 && _renState._eRenMode == RenderModeEnum.DRAW;
    }

    @Override
    public void setPreciseSuperSampledLines(boolean preciseLineSupersample) {
        _renState._preciseSuperSampledLines = preciseLineSupersample;
    }

    @Override
    public void setGlyph(IField glyphField) {
        _renState._glyphField = glyphField;
    }

    @Override
    public void setHighlightGlyph(IField glyphField) {
        _renState._highlightGlyphField = glyphField;
    }

    @Override
    public void setNullGlyph(IField nullGlyph) {
        _renState._nullGlyphField = nullGlyph;
    }

    @Override
    public void setGlyphScale(double glyphScale) {
        _renState._glyphScale = glyphScale;
    }

    @Override
    public void setGlyphSize(PointFloat3 glyphSize) {
        _renState._glyphSize = new PointFloat3(glyphSize);
    }

    @Override
    public void setGlyphSizeUnits(UnitsEnum glyphSizeUnits) {
        _renState._glyphSizeUnits = glyphSizeUnits;
    }

    @Override
    public void setGlyphPrimaryAxis(GlyphAxisEnum primaryOrientationAxis) {
        _renState._glyphPrimaryAxis = primaryOrientationAxis;
    }

    @Override
    public void setGlyphSecondaryAxis(GlyphAxisEnum secondaryOrientationAxis) {
        _renState._glyphSecondaryAxis = secondaryOrientationAxis;
    }

    @Override
    public void setSurfaceLighting(boolean surfaceLighting) {
        _renState._surfaceLighting = surfaceLighting;
    }

    @Override
    public void setGenerateNormals(GenerateNormalsEnum generateNormals) {
        _renState._generateNormals = generateNormals;
    }

    @Override
    public void setCullFace(CullFaceEnum cullFace) {
        _renState._cullFace = cullFace;
    }

    @Override
    public void setHighlightMode(HighlightModeEnum highlightMode) {
        _renState._eHighlightMode = highlightMode;
    }

    @Override
    public void setMaterialAmbient(double ambient) {
        _renState._materialAmbient = ambient;
    }

    @Override
    public void setMaterialDiffuse(double diffuse) {
        _renState._materialDiffuse = diffuse;
    }

    @Override
    public void setMaterialSpecular(double specular) {
        _renState._materialSpecular = specular;
    }

    /**
     * Sets the roughness of the material; the specular exponent is the reciprocal of its square
     * (the default 0.177 gives 32), at most 128 (the exponent of a smooth surface).
     */
    @Override
    public void setMaterialRoughness(double roughness) {
        // Example: roughness 0.05 squares to 0.0025, below 1/128, so the exponent is 128; the
        // bound also keeps a roughness of 0 from dividing by zero.
        _renState._materialSpecularExponent = (roughness * roughness > 1.0 / 128.0) ? 1.0 / (roughness * roughness) : 128.0;
    }

    @Override
    public void setSurfaceStippleIndex(int surfaceStippleIndex) {
        _renState._stippleIndex = surfaceStippleIndex;
    }

    @Override
    public void setSurfaceOpacity(double surfaceOpacity) {
        _renState._surfaceOpacity = surfaceOpacity;
        // As with lines, surfaces count as transparent only when the opacity is set while drawing,
        // which affects surfaces and points in doGeometryCheck.
        _renState._bIsTransparent = surfaceOpacity < 1.0 && _renState._eRenMode == RenderModeEnum.DRAW;
    }

    @Override
    public void setSpecularColor(Color specular) {
        _renState._specularColor = specular;
    }

    @Override
    public void setStippleColor(Color stippleColor) {
        _renState._stippleColor = stippleColor;
    }

    @Override
    public void setShowStippleBackground(boolean showStippleBackground) {
        _renState._showStippleBackground = showStippleBackground;
    }

    @Override
    public void setBackgroundColor(Color background) {
        _renState._background = background;
    }

    @Override
    public void setImageMapArea(String imageMapArea) {
        _renState._imageMapArea = imageMapArea;
    }

    /**
     * Pushes the SVG format that the SVG output of the following geometry takes; a renderer that
     * writes no SVG has no use for it.
     */
    @Override
    public void pushSVGFormat(String svgFormat) {
    }

    @Override
    public void popSVGFormat() {
    }

    @Override
    public void setFogEnable(boolean enabled) {
        _renState._fogEnable = enabled;
    }

    @Override
    public void setDepthCue(FogStyleEnum fogStyle, double fogStart, double fogEnd, double fogDensity) {
        _renState._fogStyle = fogStyle;
        _renState._fogNear = fogStart;
        _renState._fogFar = fogEnd;
        _renState._fogDensity = fogDensity;
    }

    /** @return whether depth cueing applies to what is drawn now */
    protected boolean _isFogEnabled() {
        // Depth cueing applies only in 3D viewports with fog enabled and a style other than NONE.
        return _renState._fogEnable && _renState._fogStyle != null && _renState._fogStyle != FogStyleEnum.NONE
                && _renState._viewportType == ViewportTypeEnum.VIEWPORT_3D;
    }

    @Override
    public void setExcludeFromClipping(boolean excludeFromClipping) {
        _renState._excludeFromClipping = excludeFromClipping;
    }

    @Override
    public void setExcludeFromImageMap(boolean excludeFromImageMap) {
        _renState._excludeFromImageMap = excludeFromImageMap;
    }

    @Override
    public void setExcludeSurfacesFromImageMap(boolean surfaceExcludeFromImageMap) {
        _renState._excludeSurfacesFromImageMap = surfaceExcludeFromImageMap;
    }

    @Override
    public void setExcludeLinesFromImageMap(boolean lineExcludeFromImageMap) {
        _renState._excludeLinesFromImageMap = lineExcludeFromImageMap;
    }

    @Override
    public void setExcludePointsFromImageMap(boolean pointExcludedFromImageMap) {
        _renState._excludePointsFromImageMap = pointExcludedFromImageMap;
    }

    @Override
    public void setExcludeTextFromImageMap(boolean textExcludeFromImageMap) {
        _renState._excludeTextFromImageMap = textExcludeFromImageMap;
    }

    @Override
    public void setExcludeGlyphsFromImageMap(boolean glyphExcludeFromImageMap) {
        _renState._excludeGlyphsFromImageMap = glyphExcludeFromImageMap;
    }

    /* ----------------------------------------------------------------------------------
     * Multipass rendering: a renderer without it draws a frame in one pass.
     * ---------------------------------------------------------------------------------- */

    @Override
    public int multiPassInit() {
        // These four methods describe a single pass: pass 0 of 1, with nothing to set up or turn
        // off.
        return 0;
    }

    @Override
    public int multiPassNumPasses() {
        return 1;
    }

    @Override
    public int multiPassCurrentPass() {
        return 0;
    }

    @Override
    public void multiPassDisable() {
    }
}

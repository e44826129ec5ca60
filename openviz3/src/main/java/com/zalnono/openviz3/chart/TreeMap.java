package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.chart.TreemapLayoutAlgorithms.SquarifiedAlgorithm;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributes;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.DrawVisitor;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IUpdateComponent;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportInsets;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TreeCellSetAdapter;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.BeveledShapes;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.LabelTruncationUtil;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import com.zalnono.openviz3.fw.util.SurfaceFaceGroupSceneNode;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Treemap
 * <P>
 * Generates a treemap representation of a tree-mesh based data object.
 * <P>
 * <STRONG>Input Fields</STRONG>
 * <P>
 * This component expects a single <I>InputField</I>.
 * <P>
 * The input field's {@link IMesh} must be a tree mesh with coordinates.
 * The number of coordinates is taken as the number of nodes in the tree.
 * <P>
 * The node data array selected by the weight index supplies the weight of
 * each node. Nodes with a null or non-positive weight are left out together
 * with their subtrees. If an <I>InputValueAxisMap</I> is connected, the
 * weights are mapped through it.
 * <P>
 * The node data array selected by the color index, if one is set, supplies
 * the color of each region. A DataMap may be used to map these values to colors.
 * <P>
 * <STRONG>Output AxisMaps</STRONG>
 * <P>
 * The component provides two output axis maps namely the <I>outputXAxisMap</I>
 * and the <I>outputYAxisMap</I>. Each maps the domain [0..1] to the range [0..1].
 * <P>
 * <STRONG>Settings</STRONG>
 * <P>
 * <BLOCKQUOTE>
 * <DL>
 *  <DT><EM>weightIndex (int)</EM></DT>
 *  <DD>Index into the nodeData collection of the component's input field
 *          specifies which node data array to use as the weights for the
 *          treemap. The array must have one value per node.</DD>
 *  <DT><EM>colorIndex</EM> (Integer)</DT>
 *  <DD>Index into the nodeData collection of the component's input field
 *          specifies which node data array to use for color mapping.
 *          In order to color using non color values, a color map
 *          has to be supplied.</DD>
 *  <DT><EM>colorMap</EM></DT>
 *  <DD>Identifies the data map to be used when mapping
 *          values in the nodedata array specified by the color index. The output of the
 *          DataMap has to be of type Color.</DD>
 * </DL>
 * </BLOCKQUOTE>
 *
 * @see #setInputField
 * @see #setInputValueAxisMap
 */
public class TreeMap
        extends ComponentSceneNode
        implements IContextDispatched {
////////////////////////////////////////////////////////////////////////////////
    // Class information
    //

    private static final String COPYRIGHT_NOTICE =
            "Copyright 1997-2009 Example Vendor";
    private static final String RELEASE_VERSION =
            "OV31/65479";
    /**
     * <P>
     * Description:
     * Error constant representing that the component's input field doesn't have a
     * proper mesh.
     * <P>
     */
    public static final int E_INVALID_FIELD = 1;
    /**
     * <P>
     * Description:
     * Error constant representing that the component's input value axis map does not
     * provide a valid axis map.
     * <P>
     */
    public static final int E_INVALID_VALUE_AXIS_MAP = 2;
    /**
     * <P>
     * Description:
     * Error constant representing that the component's AttributeInt that corresponds
     * to a node data is of an illegal value
     * <P>
     */
    public static final int E_INVALID_NODE_DATA_INDEX = 3;
    /**
     * <P>
     * Description:
     * Error constant representing that the component's DataArray that corresponds
     * to a node data is of an illegal value
     * <P>
     */
    public static final int E_INVALID_NODE_DATA_ARRAY = 4;
    /**
     * <P>
     * Description:
     * Error constant representing a failed color mapping.
     * <P>
     */
    public static final int E_COLOR_MAP_FAILED = 5;
    /**
     * <P>
     * Description:
     * Error constant representing a failed text extents query.
     * <P>
     */
    public static final int E_EXTENTS_QUERY_FAILED = 6;
////////////////////////////////////////////////////////////////////////////////
    // Input connector variables
    //
    /*#
    @ovdoc The input field resulting from querying the <i>InputField</i> connector.
           <P>
           This field will be interrogated to determine number of nodes,
           sizes, and colors of sub-regions in the resulting treemap.
    */
    FieldSourceProxy inputFieldProxy;
    /*#
    @ovdoc The input value axis map resulting from querying the <i>InputValueAxisMap</i> connector.
           <P>
           When connected, it maps the weight node data array to numeric weights.
    */
    AxisMapSourceProxy inputValueAxisMapProxy;
////////////////////////////////////////////////////////////////////////////////
    // Output connector variables
    //
    /*#
    @ovdoc The <i>outputXAxisMap</i> provides a linear pass through map
           from [0...1] to [0...1].
    */
    AxisMapSource outputXAxisMap;
    /*#
    @ovdoc The <i>outputYAxisMap</i> provides a linear pass through map
           from [0...1] to [0...1].
    */
    AxisMapSource outputYAxisMap;
////////////////////////////////////////////////////////////////////////////////
    // Class variables
    //
    /*#
    @ovdoc The <i>ITreeMapLayoutAlgorithm</i> implementation to use when
           arranging the regions within the treemap.
    */
    protected ITreeMapLayoutAlgorithm _layoutAlgorithm;
    /**
     * Index that specifies which node data array to use as the weights for the treemap.
     */
    protected AttributeInt _weightIndex;
    /**
     * Index that specifies which node data array to use for color mapping.
     */
    protected AttributeInt _colorIndex;
    /*#
    @ovdoc The <i>colorMap</i> attribute of the treemap identifies the data map to be
           used when mapping the node data selected by the color index to colors.
    */
    private AttributeDataMap colorMap;
    private TreeMapRegion rootRegion;
    private HashMap<Integer, TreeMapRegion> treeMapRegions;
    private HashMap<Integer, TreeMapLevelAttributes> levelAttributesByLevel;

    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;
    /**
     * Region coordinates are viewport units times this factor; layoutGeometry divides it back out
     * to reach 0..1.
     */
    private static final int VIEWPORT_SCALE = 100;

    /**
     * Construct a treemap with a default name.
     * <P>
     * The name of this treemap will be "TreeMapChart".
     *
     */
    public TreeMap() {
        this("TreeMapChart");
    }

    /**
     * Construct a treemap with the given name.
     *
     * @param name the name of this treemap.
     */
    public TreeMap(String name) {
        super(name);

        AttributeList attributes = getAttributeList();

        // Create and add class's attributes.
        _weightIndex = new AttributeInt("weightIndex", new Integer(0));
        attributes.addAttribute(_weightIndex);
        _colorIndex = new AttributeInt("colorIndex");
        attributes.addAttribute(_colorIndex);
        colorMap =
                new AttributeDataMap(
                        "colorMap",
                        AttributeBehaviorModeEnum.INHERITABLE,
                        true);
        attributes.addAttribute(colorMap);

        // Create proxies and add them to data sources lists.
        inputFieldProxy = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(inputFieldProxy);
        inputValueAxisMapProxy =
                new AxisMapSourceProxy(this, "inputValueAxisMap");
        _addInputDataSource(inputValueAxisMapProxy);
        outputXAxisMap =
                new AxisMapSource(this, "outputXAxisMap");
        _addOutputDataSource(outputXAxisMap);
        outputYAxisMap =
                new AxisMapSource(this, "outputYAxisMap");
        _addOutputDataSource(outputYAxisMap);
        _layoutAlgorithm = new SquarifiedAlgorithm();

        levelAttributesByLevel = new HashMap<Integer, TreeMapLevelAttributes>();


        // Create dispatcher for this component.
        _setDispatcher(new ContextDispatcher(this));

        // Create my engines
        currencyFormat = new CurrencyFormat(this);
        numberFormat = new NumberFormat(this);

        // Create my treemap nodes
        treeMapRegions = new HashMap<Integer, TreeMapRegion>();

        // Initialize output axis maps
        initOutputAxisMaps();
    }

    /*#
    @ovdoc The input field.
    @ovconnector The input field.
           <P>
           This field is interrogated for the number of nodes in the
           treemap, weights of all nodes, and any color mapping
           information.
    */
    public synchronized void setInputField(IFieldSource inputField) {
        inputFieldProxy.setSource(inputField);
    }

    /*#
    @ov Connects the input field.
           <P>
           This field is interrogated for the number of nodes in the
           treemap, weights of all nodes, and any color mapping
           information.
    */
    public synchronized void connectInputField(IFieldSource source) {
        inputFieldProxy.connect(source);
    }

    /*#
    @ovdoc The input value axis map.
    @ovconnector The input value axis map.
           <P>
           Used to map the weight node data to numeric weights.
    */
    public synchronized void setInputValueAxisMap(IAxisMapSource valueAxisMap) {
        inputValueAxisMapProxy.setSource(valueAxisMap);
    }

    /*#
    @ov Connects the input value axis map.
           <P>
           Used to map the weight node data to numeric weights.
    */
    public synchronized void connectInputValueAxisMap(IAxisMapSource source) {
        inputValueAxisMapProxy.connect(source);
    }

    /**
     * Access the component's output X axismap.
     * <P>
     * The axismap maps [0..1] to [0..1].
     *
     * @return the component's output X axismap.
     */
    public synchronized AxisMapSource getOutputXAxisMap() {
        return outputXAxisMap;
    }

    /**
     * Access the component's output Y axismap.
     * <P>
     * The axismap maps [0..1] to [0..1].
     *
     * @return the component's output y axismap.
     */
    public synchronized AxisMapSource getOutputYAxisMap() {
        return outputYAxisMap;
    }

    /**
     * Returns the treemap layout algorithm.
     *
     * @return the treemap layout algorithm.
     */
    public synchronized ITreeMapLayoutAlgorithm getTreeMapLayoutAlgorithm() {
        return _layoutAlgorithm;
    }


    /*#
    @ovdoc Specifies the treemap layout algorithm to use.
    */
    public synchronized void setTreeMapLayoutAlgorithm(ITreeMapLayoutAlgorithm value) {
        // Passing the same instance does nothing. Otherwise the old algorithm is detached before
        // the new one is attached, and null is accepted.
        if (value == _layoutAlgorithm) {
            return;
        }

        if (_layoutAlgorithm != null) {
            _layoutAlgorithm.unattachedComponent(this);
        }

        _layoutAlgorithm = value;

        if (value != null) {
            value.attachedComponent(this);
        }
        sendUpdateNeeded();
    }

    /*#
    @ovdoc The color index.
           <P>
           Index of NodeData array within the input field that specifies which node
           data array to use for color mapping, or null if unset.
           The specified NodeData is mapped through the colorMap attribute if present.
           In order to color using non color values, a colormap
           has to be supplied.
    
           @ovgetter
    */
    public final synchronized Integer getColorIndex() {
        // check if attribute is set by an input or by the user, if not return
        // null
        if (_colorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return _colorIndex.getValue();
    }

    /*#
    @ov Sets the color index.
           <P>
           Index of NodeData array within the input field that specifies which node
           data array to use for color mapping. Null unsets it.
    */
    public synchronized void setColorIndex(Integer index) {
        // Null only unsets an index the user had set; an index that is already unset stays so,
        // with no update.
        if (index == null) {
            if (hasUserColorIndex()) {
                _colorIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                sendUpdateNeeded();
            }
            return;
        }
        // setting the same index again changes nothing
        if (hasUserColorIndex() && (index.equals(getColorIndex()))) {
            return;
        }
        _colorIndex.setValue(index);

        sendUpdateNeeded();
    }

    private boolean hasUserColorIndex() {
        if (_colorIndex.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
            return true;
        } else {
            return false;
        }
    }

    /*#
    @ovdoc The weight index.
           <P>
           Index of NodeData array within the input field that selects which node
           data array to use as the weights of regions within the treemap.
           The array must have one value per node.
    
           @ovgetter
    */
    public final synchronized int getWeightIndex() {
        return _weightIndex.getValue().intValue();
    }

    /*#
    @ov Sets the weight index.
           <P>
           Index of NodeData array within the input field that selects which node
           data array to use as the weights of regions within the treemap.
           The array must have one value per node.
    */
    public synchronized void setWeightIndex(int index) {
        if (getWeightIndex() == index) {
            return;
        }
        _weightIndex.setValue(new Integer(index));
        sendUpdateNeeded();
    }

    /*#
    @ovattrget The component's CurrencyFormat.
           <P>
           This method retrieves the chart component's CurrencyFormat
           implementation object which contains all of the currency-related
           properties.
    
           @ovgetter
     */
    public final synchronized ICurrencyFormat getCurrencyFormat() {
        return currencyFormat;
    }

    /*#
    @ovattrget The component's NumberFormat.
           <P>
           This method retrieves the chart component's NumberFormat
           implementation object which contains all of the number-formatting
           properties.
     */
    public final synchronized INumberFormat getNumberFormat() {
        return numberFormat;
    }

    /*#
    @ov Returns an {@link ITreeMapLevelAttributes} implementation object
           corresponding to the specified level index.
           <P>
           This method always returns a reference to a valid
           ITreeMapLevelAttributes implementation object. If none exists, one
           is created and bound to the specified level.
    */
    public synchronized ITreeMapLevelAttributes getLevelAttributes(int level) {
        return getOrCreateLevelAttributes(level);
    }

    /*#
    @ov Retrieves the treemap component's root region.
           <P>
           The root region represents the outer-most region of the treemap.
           The component is updated first if needed.
    */
    public synchronized ITreeMapRegion getRootRegion() {
        // This can be null when the input is absent or the root node has no positive weight.
        refreshIfNeeded();
        return rootRegion;
    }

    /*#
    @ov Returns the {@link ITreeMapRegion} associated
           with the specified field index, or null if there is none.
           <P>
           The component is updated first if needed.
    */
    public synchronized ITreeMapRegion getTreeMapRegion(int index) {

        refreshIfNeeded();
        return treeMapRegions.get(new Integer(index));
    }

    /**
     * Passing null updates the component without sizing the root to a viewport.
     */
    private void refreshIfNeeded() {
        if (needsUpdate()) {
            update(null);
        }
    }

    /**
     * Level attributes are created on first request and never removed. Settings for a level
     * therefore survive rebuilds even when no node currently sits at that depth.
     */
    private TreeMapLevelAttributes getOrCreateLevelAttributes(int level) {
        TreeMapLevelAttributes tmla = null;
        Integer key = new Integer(level);

        tmla = levelAttributesByLevel.get(key);
        if (tmla == null) {
            tmla = new TreeMapLevelAttributes(this);
            levelAttributesByLevel.put(key, tmla);
        }
        return tmla;
    }

    @Override
    public String getReleaseInfo() {
        return RELEASE_VERSION;
    }

    private void initOutputAxisMaps() {
        // Both maps are identity maps of [0,1], the same 0..1 space that layoutGeometry places
        // regions in.
        ArrayDouble xrange = new ArrayDouble(new Dimensions(2));
        ArrayDouble yrange = new ArrayDouble(new Dimensions(2));

        xrange.setValue(0, 0.0);
        xrange.setValue(1, 1.0);

        yrange.setValue(0, 0.0);
        yrange.setValue(1, 1.0);

        outputXAxisMap.setAxisMap(new LinearAxisMapImpl(xrange, xrange));
        outputYAxisMap.setAxisMap(new LinearAxisMapImpl(yrange, yrange));
    }

    /**
     * Updates the component and sizes the root region to the current viewport,
     * scaled by 100.
     */
    public TraverserResultEnum update(Context context) {
        // update super which will in turn update all the connectors
        TraverserResultEnum result = super.update(context);

        // A null context, as passed by refreshIfNeeded, skips sizing the root. The root is sized
        // after super.update so that a root built during that update gets the viewport box. For
        // example, origin 0 with width 2 and height 1 gives 0, 0, 200, 100.
        if (context != null) {
            Viewport vp = context.getViewport();
            // size the root region to the current viewport
            if (rootRegion != null) {
                rootRegion.setDimension(VIEWPORT_SCALE * vp.getOriginX(),
                        VIEWPORT_SCALE * vp.getOriginY(),
                        VIEWPORT_SCALE * vp.getWidth(),
                        VIEWPORT_SCALE * vp.getHeight());
            }
        }
        return result;
    }


    /**
     * The old tree is detached and rootRegion cleared before any check, so an absent or invalid
     * input leaves an empty treemap. A missing connection or a null field returns quietly, while
     * mesh problems throw E_INVALID_FIELD.
     */
    public void contextUpdate(Context context) {

        // Reset the tree regions as we are about to rebuild them
        removeAllChildren();
        rootRegion = null;

        // Get input Field. If field not present, return
        if (!inputFieldProxy.isConnected()) {
            return;
        }
        IField field = inputFieldProxy.getSource().getField();
        if (field == null) {
            return;
        }
        // Check that the input field's mesh is valid
        IMesh mesh = field.getMesh();
        if (mesh == null) {
            throw new ComponentException(
                    this,
                    ExceptionTypeEnum.COMPONENT,
                    TreeMap.E_INVALID_FIELD,
                    "Input field does not have a mesh");
        }
        if (mesh.getType() != MeshTypeEnum.TREE) {
            throw new ComponentException(
                    this,
                    ExceptionTypeEnum.COMPONENT,
                    TreeMap.E_INVALID_FIELD,
                    "Input field must have a tree mesh");
        }
        IDataArray coordArray = mesh.getCoordinates();
        if (coordArray == null) {
            throw new ComponentException(
                    this,
                    ExceptionTypeEnum.COMPONENT,
                    TreeMap.E_INVALID_FIELD,
                    "Input field must have coordinates");
        }
        // check here that there is at least one coordinate
        int numCoords = coordArray.getNumValues();
        // A tree without coordinates is reported as an error, not drawn as an empty chart.
        if (numCoords == 0) {
            throw new ComponentException(
                    this,
                    ExceptionTypeEnum.COMPONENT,
                    TreeMap.E_INVALID_FIELD,
                    "Input field must have coordinates");
        }

        // Build up the internal regions
        rebuildRegions(context, field);
    }

    /**
     * Bundles the per-node weights and colors with their null masks, plus the node data collection
     * that the templates read. colors and colorNulls are null when no color index is set, and a
     * null mask is read as "no nulls".
     */
    private static class ArrayResult {
        private ArrayDouble weights;
        private NullMask weightNulls;
        private ArrayColor colors;
        private NullMask colorNulls;
        private IDataArrayCollection nodeDataCollection;

        ArrayResult(ArrayDouble weights,
                    NullMask weightNulls,
                    ArrayColor colors,
                    NullMask colorNulls,
                    IDataArrayCollection nodeDataCollection) {
            setWeights(weights);
            setWeightNulls(weightNulls);
            setColors(colors);
            setColorNulls(colorNulls);
            setNodeDataCollection(nodeDataCollection);
        }

        private void setWeights(ArrayDouble weights) {
            this.weights = weights;
        }

        public ArrayDouble getWeights() {
            return this.weights;
        }

        private void setWeightNulls(NullMask weightNulls) {
            this.weightNulls = weightNulls;
        }

        public NullMask getWeightNulls() {
            return this.weightNulls;
        }

        private void setColors(ArrayColor colors2) {
            this.colors = colors2;
        }

        public ArrayColor getColors() {
            return this.colors;
        }

        private void setColorNulls(NullMask colorNulls) {
            this.colorNulls = colorNulls;
        }

        public NullMask getColorNulls() {
            return this.colorNulls;
        }

        private void setNodeDataCollection(IDataArrayCollection nodeDataCollection) {
            this.nodeDataCollection = nodeDataCollection;
        }

        public IDataArrayCollection getNodeDataCollection() {
            return this.nodeDataCollection;
        }
    }

    /**
     * Reads the weight array, and the color array when a color index is set, with one value per
     * node. An index outside 0..numNodeArrays-1 throws E_INVALID_NODE_DATA_INDEX; for example, 3
     * node arrays allow only 0, 1 and 2. A wrong length or a failed conversion or mapping throws
     * E_INVALID_NODE_DATA_ARRAY.
     */
    private ArrayResult collectWeightAndColorArrays(int numNodes, FieldAdapter field) {
        ArrayDouble weights;
        NullMask weightNulls;
        ArrayColor colors = null;
        NullMask colorNulls = null;
        DataArrayAdapter da;
        int numNodeArrays = field.getNumNodeData();

        IDataArrayCollection nodeDataCollection = field.getInterface().getNodeDataCollection();

        int weightIndex = getWeightIndex();
        if (weightIndex < 0 || weightIndex >= numNodeArrays) {
            throw new ComponentException(
                    this,
                    ExceptionTypeEnum.COMPONENT,
                    TreeMap.E_INVALID_NODE_DATA_INDEX,
                    "An out of range WeightIndex has been specified.");
        }


        da = new DataArrayAdapter();
        field.getNodeData(weightIndex, da);
        if (da.getNumValues() != numNodes) {
            throw new ComponentException(
                    this,
                    ExceptionTypeEnum.INTERNAL,
                    TreeMap.E_INVALID_NODE_DATA_ARRAY,
                    "Internal Error: The number of values in the data array specified by WeightIndex does not match the number of nodes in the tree.");
        }
        // map the weight values if an axis map is connected
        IAxisMap weightMap = null;
        if (inputValueAxisMapProxy.isConnected()) {
            weightMap = inputValueAxisMapProxy.getSource().getAxisMap();
        }
        if (weightMap == null) {
            // no axis map, so the values are taken as numeric
            try {
                weights = new ArrayDouble(da.getValues());
                weightNulls = da.getNullMask();
            } catch (Throwable e) {
                // Any failure to build the double array is reported as a non-numeric weight array.
                throw new ComponentException(
                        this,
                        ExceptionTypeEnum.COMPONENT,
                        TreeMap.E_INVALID_NODE_DATA_ARRAY,
                        "The values in the data array specified by WeightIndex are not of numeric type. An InputValueAxisMap needs to be connected to convert these values to a numeric type.");
            }
        } else {
            // try and map it
            try {
                com.zalnono.openviz3.fw.base.ArrayResult mapResult =
                        weightMap.mapValuesToCoordinates(da.getValues(), da
                                .getNullMask());
                weights = new ArrayDouble(mapResult.getArray());
                weightNulls = mapResult.getNullMask();
            } catch (Throwable e) {
                // some error with the axis map
                throw new ComponentException(
                        this,
                        ExceptionTypeEnum.COMPONENT,
                        TreeMap.E_INVALID_NODE_DATA_ARRAY,
                        "Failed to map values in the data array specified by WeightIndex. InputValueAxisMap has returned the following error : "
                                + e.getMessage());
            }
        }
        Integer ci = getColorIndex();
        if (ci != null) {
            // collect color related information and map

            if (ci.intValue() < 0 || ci.intValue() >= numNodeArrays) {
                throw new ComponentException(
                        this,
                        ExceptionTypeEnum.COMPONENT,
                        TreeMap.E_INVALID_NODE_DATA_INDEX,
                        "An out of range ColorIndex has been specified.");
            }

            da = new DataArrayAdapter();
            field.getNodeData(ci, da);
            if (da.getNumValues() != numNodes) {
                throw new ComponentException(
                        this,
                        ExceptionTypeEnum.INTERNAL,
                        TreeMap.E_INVALID_NODE_DATA_ARRAY,
                        "Internal Error: The number of values in the data array specified by ColorIndex does not match the number of nodes in the tree.");
            }
            // see if we have a color map
            IDataMap colorMapImpl = null;
            if (colorMap.getSourceMode() != AttributeSourceModeEnum.UNSET) {
                IDataMapSource cm = colorMap.getValue();
                if (cm != null) {
                    colorMapImpl = cm.getDataMap();
                }
                // color input is only mapped if the map produces colors
                if (colorMapImpl != null && da.getDataClass() == Color.class) {
                    // The map is asked what it outputs for Color input. A failure to answer counts
                    // the same as not producing Color.
                    Class allowedClass;
                    try {
                        allowedClass =
                                colorMapImpl.getOutputDataType(Color.class);
                    } catch (Throwable e) {
                        allowedClass = null;
                    }
                    if (allowedClass != Color.class) {
                        colorMapImpl = null;
                    }
                }
            }
            // Non-Color input with a color map is always mapped. Input without a usable map has to
            // convert directly to colors, or this throws.
            if (colorMapImpl == null) {
                // no colormapping
                // just convert the received values to colors
                try {
                    colors = new ArrayColor(da.getValues());
                    colorNulls = da.getNullMask();
                } catch (Throwable e) {
                    throw new ComponentException(
                            this,
                            ExceptionTypeEnum.COMPONENT,
                            TreeMap.E_INVALID_NODE_DATA_ARRAY,
                            "The values in the data array specified by ColorIndex are not Color type. To color using non-color values requires a colormap.");
                }
            } else {
                // try and color map the values
                try {
                    com.zalnono.openviz3.fw.base.ArrayResult mr =
                            colorMapImpl.mapValues(da.getValues(), da.getNullMask());
                    colors = new ArrayColor(mr.getArray());
                    colorNulls = mr.getNullMask();
                } catch (Throwable e) {
                    // some error with the colormap
                    throw new ComponentException(
                            this,
                            ExceptionTypeEnum.COMPONENT,
                            TreeMap.E_INVALID_NODE_DATA_ARRAY,
                            "Failed to map values in the data array specified by ColorIndex. The ColorMap has returned the following error : "
                                    + e.getMessage());
                }
            }
        }
        // all done, pack and send it over.
        final ArrayResult result = new ArrayResult(weights, weightNulls, colors,
                colorNulls, nodeDataCollection);
        return result;
    }

    /**
     * Returns the region for nodeIndex, reusing one from an earlier build, and fills it from this
     * level's attributes and the node's weight, color and templates. applyLevelAttributes clears
     * the color, title, label and image map text, so it has to run before these are set below.
     * Text whose template is not set stays null.
     */
    private TreeMapRegion createRegion(int nodeIndex,
                                       int level,
                                       ArrayResult colorData) {
        TreeMapRegion region;

        // GET THE ATTRIBUTES OF THIS LEVEL
        TreeMapLevelAttributes tmla = getOrCreateLevelAttributes(level);

        double weight = colorData.getWeights().getValue(nodeIndex);

        // reuse the region for this node if there is one
        Integer lookupKey = new Integer(nodeIndex);
        // Regions are keyed by field index and kept across rebuilds. A region handed out by
        // getTreeMapRegion therefore stays the same object through later rebuilds.
        region = treeMapRegions.get(lookupKey);
        if (region == null) {
            region = new TreeMapRegion(nodeIndex);
            // save it in the hashtable
            treeMapRegions.put(lookupKey, region);
        }
        region.applyLevelAttributes(tmla, level, weight, _layoutAlgorithm);
        // With no color array, or a null color for this node, the pending color stays null. update
        // then leaves surfaceColorAttribute as it was.
        if ((colorData.getColors() != null) &&
                (colorData.getColorNulls() == null ||
                        !colorData.getColorNulls().getNull(nodeIndex))) {
            region.setColor(colorData.getColors().getValue(nodeIndex));
        }
        // image map
        if (tmla.getImageMapTemplate().hasTemplate()) {
            String imageMapAreaLabel =
                    tmla.getImageMapTemplate().getString(0, nodeIndex,
                            colorData.getNodeDataCollection());
            region.setImageMapArea(imageMapAreaLabel);
        }
        if (tmla.getTitleAttributesImpl().getTitleTemplateAttributes().hasTemplate()) {
            String title =
                    tmla.getTitleAttributesImpl().getTitleTemplateAttributes().getString(
                            0, nodeIndex, colorData.getNodeDataCollection());
            String titleImageMapArea = null;
            if (tmla.getTitleAttributesImpl().getTitleImageMapTemplate().hasTemplate()) {
                titleImageMapArea =
                        tmla.getTitleAttributesImpl().getTitleImageMapTemplate().getString(0,
                                nodeIndex, colorData.getNodeDataCollection());
            }
            region.setTitleAndImageMap(title, titleImageMapArea);
        }
        if (tmla.getLabelAttributesImpl().getLabelTemplateAttributes().hasTemplate()) {
            String label =
                    tmla.getLabelAttributesImpl().getLabelTemplateAttributes().getString(
                            0, nodeIndex, colorData.getNodeDataCollection());
            String labelImageMapArea = null;
            if (tmla.getLabelAttributesImpl().getLabelImageMapTemplate().hasTemplate()) {
                labelImageMapArea =
                        tmla.getLabelAttributesImpl().getLabelImageMapTemplate().getString(0,
                                nodeIndex, colorData.getNodeDataCollection());
            }
            region.setLabelAndImageMap(label, labelImageMapArea);
        }
        return region;
    }

    /**
     * Builds the region subtree at currentIndex depth first, with level 0 at the root. A node
     * without a positive, non-null weight returns null, and its children are never visited, so its
     * whole subtree is left out.
     */
    private TreeMapRegion buildRegionTree(TreeCellSetAdapter treeTopology,
                                          ArrayResult colorData,
                                          int currentIndex,
                                          int level) {
        TreeMapRegion parent = null;
        boolean haveValidWeight = false;
        if (colorData.getWeightNulls() != null && colorData.getWeightNulls().getNull(currentIndex)) {
            haveValidWeight = false;
        } else {
            // NaN also fails this comparison, so a NaN weight is treated like a null one.
            haveValidWeight = colorData.getWeights().getValue(currentIndex) > 0.0;
        }

        if (haveValidWeight) {
            // parent is level n
            parent = createRegion(currentIndex, level, colorData);
            // children are level n+1
            level++;
            ArrayInt childNodesAdapter = treeTopology.getChildNodes(currentIndex);
            int numChildren = childNodesAdapter.getNumValues();
            for (int i = 0; i < numChildren; i++) {
                TreeMapRegion child = null;
                int childIndex = childNodesAdapter.getValue(i);
                child = buildRegionTree(treeTopology, colorData, childIndex,
                        level);
                if (child != null) {
                    // Children are added in the order the tree cell set lists them, and each one
                    // gets its parent link from addSubRegion.
                    parent.addSubRegion(child);
                }
            }
        }
        return parent;
    }

    private void rebuildRegions(Context context, IField field) {
        // The templates of every level created so far are initialized again before any region
        // reads them.
        Collection<TreeMapLevelAttributes> col = levelAttributesByLevel.values();
        for (TreeMapLevelAttributes tmla : col) {
            tmla.initTemplates();
        }

        final FieldAdapter fa;
        fa = new FieldAdapter(field);

        final MeshAdapter interMesh = new MeshAdapter();
        fa.getMesh(interMesh);

        // get the coordinate count
        final DataArrayAdapter coords = new DataArrayAdapter();
        interMesh.getCoordinates(coords);
        int numNodes = coords.getNumValues();

        // get the weighting and color information
        final ArrayResult colorData;
        colorData = collectWeightAndColorArrays(numNodes, fa);

        // Get the tree information from the mesh
        final TreeCellSetAdapter tree = new TreeCellSetAdapter();
        // Cell set 0 of the mesh is read as the tree topology.
        interMesh.getCellSet(0, tree);

        // Reused regions lose their old sub-regions first. Otherwise a node that was dropped or
        // moved since the last build would stay under its former parent.
        Collection<TreeMapRegion> col2 = treeMapRegions.values();
        for (TreeMapRegion region : col2) {
            region.clearSubRegions();
        }


        rootRegion = buildRegionTree(tree, colorData, tree.getRootNode(), 0);
        // Nothing is added when the root has no positive weight; the treemap then has no children
        // to draw.
        if (rootRegion != null) {
            this.addChild(rootRegion);
        }
    }

    private boolean drawing = false;

    /**
     * Repeats the sizing from update on every draw, so a viewport change between updates reaches
     * the root. setDimension ignores a box that has not changed, so this does not force a
     * relayout.
     */
    protected void drawComponent(Context context) {
        Viewport vp = context.getViewport();
        // size the root region to the current viewport
        if (rootRegion != null) {
            rootRegion.setDimension(VIEWPORT_SCALE * vp.getOriginX(),
                    VIEWPORT_SCALE * vp.getOriginY(),
                    VIEWPORT_SCALE * vp.getWidth(),
                    VIEWPORT_SCALE * vp.getHeight());
        }
    }

    @Override
    public TraverserResultEnum accept(TraverserBase visitor) {
        // drawing is set on each visit, so postDraw clears dirty flags only after a draw visitor
        // and not after other kinds of visitor.
        drawing = visitor.getVisitor() instanceof DrawVisitor;
        return visitor.traverseComponentSceneNode(this);
    }

    @Override
    public DrawPassEnum postDraw(Context context, TraversalContextModeEnum tcMode,
                                 DrawPassEnum drawPass) {
        // Flags are cleared only after the whole component has drawn, so every region at a level
        // sees that level as dirty during the same pass.
        if (drawing) {
            Collection<TreeMapLevelAttributes> col = levelAttributesByLevel.values();
            for (TreeMapLevelAttributes tmla : col) {
                tmla.clearDirty();
            }

            inputFieldProxy.setDirty(false);
            inputValueAxisMapProxy.setDirty(false);
        }
        return super.postDraw(context, tcMode, drawPass);
    }

    /**
     * Starts from the parent, so the node itself is never tested. Returns the nearest
     * ITreeMapRegion ancestor, or null.
     */
    private ITreeMapRegion findRegionAncestor(ISceneNode node) {
        if (node == null) {
            return null;
        }
        ITreeMapRegion ancestor = null;
        IGroupSceneNode parent = node.getParentSceneNode();
        while (parent != null) {
            if (parent instanceof ITreeMapRegion) {
                ancestor = (ITreeMapRegion) parent;
                break;
            }
            parent = parent.getParentSceneNode();
        }
        return ancestor;
    }

    /*#
    @ov Obtains the field data index of the treemap region currently selected
           by the specified selection list if any (including region borders and labels).
           <P>
           If no treemap region is selected, this method returns -1.
           <P>
           The following example demonstrates the selection of a treemap region
           by a viewer, and the subsequent query of that selection to obtain the field
           index of the selected treemap region.
           <P>
           <BLOCKQUOTE>
           ISelectionList selectList;<BR>
           TreeMap mySource;<BR>
           ...<BR>
           // get the treemap regions currently selected<BR>
           selectList = myViewer.getSelectionList();<BR>
           int selectionIndex = mySource.getSelectedIndex(selectList);<BR>
           // if a region is selected the index is non-negative, else -1<BR>
           if (selectionIndex >= 0) {<BR>
           ITreeMapRegion selectedRegion = mySource.getTreeMapRegion(selectionIndex);<BR>
           // ...do some useful work with the selected region<BR>
           }<BR>
           </BLOCKQUOTE>
           <P>
           @param selectList      an {@link ISelectionList} object containing a list of
           the scene nodes currently selected.
           @return the field data index of the selected treemap region
           or -1 if no treemap region is currently selected.
    */
    public synchronized int getSelectedIndex(ISelectionList selectList) {
        ITreeMapRegion selectedRegion = getSelectedTreeMapRegion(selectList);
        // -1 means no live treemap region is selected; otherwise this is the region's node index
        // in the input field.
        return (selectedRegion == null) ? (-1) : selectedRegion.getFieldIndex();
    }

    /*#
    @ov Returns the treemap region currently selected
           by the specified selection list if any (including region borders and labels).
           <P>
           If no treemap region is selected, this method returns null.
           This method searches the ancestors of the selected scene nodes
           for treemap regions.
           <P>
           The following example demonstrates the selection of a treemap region
           by a viewer, and the subsequent query of that selection to obtain the
           selected treemap region.
           <P>
           <BLOCKQUOTE>
           ISelectionList selectList;<BR>
           TreeMap mySource;<BR>
           ...<BR>
           // get the treemap regions currently selected<BR>
           selectList = myViewer.getSelectionList();<BR>
           // if a region is selected the selectedRegion will be<BR>
           // non-null, otherwise it will be null.<BR>
           ITreeMapRegion selectedRegion = mySource.getSelectedTreeMapRegion(selectList);<BR>
           if (selectedRegion != null) {<BR>
           // ...do some useful work with the selected region<BR>
           }<BR>
           </BLOCKQUOTE>
           <P>
           @param selectList      an {@link ISelectionList} object containing a list of
           the scene nodes currently selected.
           @return the treemap region currently selected
           or null if no treemap region is currently selected.
    */
    public synchronized ITreeMapRegion getSelectedTreeMapRegion(ISelectionList selectList) {
        // The final check goes through getTreeMapRegion, which can update the component first. It
        // rejects a region whose field index now maps to a different region object or to none.
        ITreeMapRegion selectedRegion = null;

        if (selectList != null) {
            int numCurrentSelections = selectList.getNumberSelectedSceneNodes();
            // The first selected node that has a region ancestor decides the result; later
            // selections are ignored.
            for (int i = 0; i < numCurrentSelections; i++) {
                ISceneNode node = selectList.getSelectedSceneNode(i).getSceneNode();
                if (node != null) {
                    // look for a region ancestor
                    selectedRegion = findRegionAncestor(node);
                    if (selectedRegion != null) {
                        // found something
                        break;
                    }
                }
            }
        }
        // make sure this treemap region is still alive
        if ((selectedRegion != null) &&
                (this.getTreeMapRegion(selectedRegion.getFieldIndex()) != selectedRegion)) {
            selectedRegion = null;
        }
        return selectedRegion;
    }

    /*#
    @ov Resets the settings to the default properties.
           <P>
           The properties to reset are selected by the
           TreeMapPropertyEnum enumeration class.
    */
    public synchronized void resetProperty(TreeMapPropertyEnum property) {
        // if the property isn't defined by the property enumerator class
        // throw an illegal argument exception to indicate this
        if (!(property instanceof TreeMapPropertyEnum))
            throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as argument");

        // determine the range of properties to reset based on the
        // property's underlying integer value
        int startProp =
                property == TreeMapPropertyEnum.ALL ?
                        TreeMapPropertyEnum.INPUT_FIELD.ordinal() :
                        property.ordinal();

        int endProp =
                property == TreeMapPropertyEnum.ALL ?
                        TreeMapPropertyEnum.COLOR_INDEX.ordinal() :
                        property.ordinal();

        int firstProp = TreeMapPropertyEnum.INPUT_FIELD.ordinal();

        int context;
        boolean resetOccurred = false;
        // The slots follow the enum ordinals from INPUT_FIELD to COLOR_INDEX, offset by firstProp.
        // The null slots are the two connectors and the layout algorithm, which the branches below
        // handle.
        IAttribute[] properties =
                new IAttribute[]{
                        null, // Input Field
                        null, // Input Value Axis Map
                        null, // TreeMap Layout Algorithm
                        _weightIndex, _colorIndex
                };
        // reset specified properties
        for (context = startProp; context <= endProp; context++) {
            if (properties[context - firstProp] != null) {
                // Only an attribute the user had set counts as a change that sends an update.
                resetOccurred = resetOccurred ||
                        (properties[context - firstProp].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                // reset to default
                properties[context - firstProp].resetValue();
            }
            // reset the bound source to null for the input field source and the
            // input valueaxis map source
            else if (context == TreeMapPropertyEnum.INPUT_FIELD.ordinal()) {
                resetOccurred = true;
                inputFieldProxy.setSource(null);
            } else if (context == TreeMapPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal()) {
                resetOccurred = true;
                inputValueAxisMapProxy.setSource(null);
            } else if (context == TreeMapPropertyEnum.TREEMAP_LAYOUT_ALGORITHM.ordinal()) {
                if (_layoutAlgorithm != null) {
                    resetOccurred = true;
                    _layoutAlgorithm.unattachedComponent(this);
                }
                // A new SquarifiedAlgorithm replaces the current one even when none was set, but
                // resetOccurred is only set when one was.
                _layoutAlgorithm = new SquarifiedAlgorithm();
            }
        }
        if (resetOccurred) {
            sendUpdateNeeded();
        }
    }

    /**
     * Returns the width and height of the bounding box of the extent points. For example, (1,2),
     * (4,3) and (2,7) give (3,5). An empty array returns a default-constructed PointFloat2.
     */
    private static PointFloat2 computeExtents(ArrayPointFloat3 extents) {
        PointFloat2 dimension
                = new PointFloat2();

        // trivial case
        if (extents.getNumValues() < 1) {
            return dimension;
        }
        float minx = extents.getValue(0).getX();
        float maxx = minx;
        float miny = extents.getValue(0).getY();
        float maxy = miny;
        for (int i = 1; i < extents.getNumValues(); i++) {
            // find the min and max x and y coordinates
            float tmp = extents.getValue(i).getX();
            float tmp2 = extents.getValue(i).getY();
            // else-if is enough here: a value below minx cannot also be above maxx, since minx
            // never exceeds maxx.
            if (tmp < minx) {
                minx = tmp;
            } else if (tmp > maxx) {
                maxx = tmp;
            }
            if (tmp2 < miny) {
                miny = tmp2;
            } else if (tmp2 > maxy) {
                maxy = tmp2;
            }
        }

        // fill in the width and height of the returned dimension
        dimension = new PointFloat2(maxx - minx, maxy - miny);
        return dimension;
    }

    // inner class defining a treemap region item
    private static class TreeMapRegion
            extends GroupSceneNode
            implements ITreeMapNode, ITreeMapRegion {
        /**
         * Scene node for one tree node. Its children, in construction order, are the surface group
         * (surface and bevel), the title, the label, the sub-region group and the border. x, y,
         * width and height are in region units. The client fields give the inner box left for
         * sub-regions after margins and title, and draw sets them.
         */
        private AttributeMatrix4x4 matrixAttribute
                = new AttributeMatrix4x4("matrix",
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeColor surfaceColorAttribute
                = new AttributeColor("surfaceColor",
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeString imageMapAreaAttribute
                = new AttributeString("imageMapArea",
                AttributeBehaviorModeEnum.INHERITABLE);


        private double weight;
        private int x = 0;
        private int y = 0;
        private int width = 0;
        private int height = 0;

        private int clientX = 0;
        private int clientY = 0;
        private int clientWidth = 0;
        private int clientHeight = 0;
        // pending state, used to drive updates to surfaceColorAttribute
        private Color color;
        private String title;
        private String titleImageMapArea;
        private String label;
        private String labelImageMapArea;
        private String imageMapArea;

        private int fieldIndex;

        private int levelIndex;
        private boolean layoutDirty = true;

        private SurfaceFaceGroupSceneNode surfaceFaceGroup;
        private SurfaceFaceGeometrySceneNode surfaceFaceGeometry;
        private BevelGeometrySceneNode bevelGeometry;
        private LabelGeometrySceneNode labelGeometry;
        private TitleGeometrySceneNode titleGeometry;
        private GeometrySceneNode borderGeometry;
        private GroupSceneNode subRegionGroup;
        private TreeMapLevelAttributes tmla;
        protected ITreeMapLayoutAlgorithm _layoutAlgorithm;
        private boolean showLabelsInFront = false;
        private boolean showBordersInFront = true;
        private TraverserBase traverser;
        private ITreeMapRegion parentRegion = null;

        public TreeMapRegion(int index) {
            AttributeList attributes;

            attributes = getAttributeList();

            // Add class's attributes.
            attributes.addAttribute(imageMapAreaAttribute);
            attributes.addAttribute(matrixAttribute);

            // create a group node
            surfaceFaceGroup = new SurfaceFaceGroupSceneNode();
            surfaceFaceGroup.getAttributeList().addAttribute(surfaceColorAttribute);
            // create a surfaceface geometry
            surfaceFaceGeometry = new SurfaceFaceGeometrySceneNode();
            // create a bevel geometry
            bevelGeometry = new BevelGeometrySceneNode();
            // add these to the group
            surfaceFaceGroup.addChild(surfaceFaceGeometry);
            surfaceFaceGroup.addChild(bevelGeometry);

            super.addChild(surfaceFaceGroup);

            titleGeometry = new TitleGeometrySceneNode();
            super.addChild(titleGeometry);
            labelGeometry = new LabelGeometrySceneNode();
            super.addChild(labelGeometry);
            subRegionGroup = new GroupSceneNode();
            super.addChild(subRegionGroup);
            borderGeometry = new GeometrySceneNode(null);
            super.addChild(borderGeometry);

            fieldIndex = index;

            // clear the color map of the material attributes
            this.getMaterialAttributes().setColorMap(null);
        }

        /**
         * Rebinds the region to a level, weight and layout algorithm, and clears every pending
         * color and text value. Afterwards only what createRegion sets is shown.
         */
        private void applyLevelAttributes(TreeMapLevelAttributes levelAttrs,
                                          int levelIndex,
                                          double weight,
                                          ITreeMapLayoutAlgorithm algorithm) {
            this._layoutAlgorithm = algorithm;
            this.tmla = levelAttrs;
            this.levelIndex = levelIndex;
            this.weight = weight;
            // Each call gives the label and title nodes a new ChartLabel, dropping any text and
            // region they held; layoutGeometry sets them again.
            this.labelGeometry.setLabelLayout(tmla.getLabelAttributesImpl().getLabelLayoutUtil());
            this.titleGeometry.setLabelLayout(tmla.getLabelAttributesImpl().getLabelLayoutUtil());

            // are we trying to change the label/border order?
            if ((levelAttrs.getShowLabelsInFront() != showLabelsInFront)
                    || (levelAttrs.getShowBordersInFront() != showBordersInFront)) {
                // set new values
                showLabelsInFront = levelAttrs.getShowLabelsInFront();
                showBordersInFront = levelAttrs.getShowBordersInFront();
                // do the swapping
                this.removeChild(labelGeometry);
                this.removeChild(borderGeometry);
                // The constructor's child order is the false/true case, which matches the field
                // defaults of showLabelsInFront and showBordersInFront. The swap only runs when a
                // level asks for something different from what this region last used, so those
                // defaults and the constructor order have to stay in step.
                int childCount = super.getChildren().size();
                // After the label and border are removed, the children are the surface group, the
                // title and the sub-region group, so childCount is 3. Index 3 puts the label after
                // the sub-regions and index 2 puts it before them. The four outcomes (labels in
                // front / borders in front) are as follows. true/true gives surface, title,
                // sub-regions, border, label. false/true gives surface, title, label, sub-regions,
                // border. false/false gives surface, title, label, border, sub-regions. true/false
                // gives surface, title, border, sub-regions, label.
                int insertLoc = showLabelsInFront ? childCount : childCount - 1;
                super.insertChildAt(labelGeometry, insertLoc);
                // childCount only grows when the label went in before the end, so the border's end
                // slot counts the label. When the label was appended, childCount stays 3 and a
                // border "in front" lands just before the label.
                if (insertLoc < childCount) {
                    childCount += 1;
                }
                insertLoc = showBordersInFront ? childCount : childCount - 1;
                super.insertChildAt(borderGeometry, insertLoc);
            }

            // clear the color
            color = null;
            // clear titles so they'll be set again
            title = null;
            titleImageMapArea = null;
            label = null;
            labelImageMapArea = null;
            imageMapArea = null;
            // The region is marked for layout, since the new level can change margins, bevel and
            // title.
            layoutDirty = true;

        }

        public ISurfaceFaceAttributeSceneNode getRegionGeometry() {
            return surfaceFaceGroup;
        }

        public IAttributeSceneNode getLabelGeometry() {
            return labelGeometry;
        }

        public IAttributeSceneNode getTitleGeometry() {
            return titleGeometry;
        }

        public IAttributeSceneNode getBorderGeometry() {
            return borderGeometry;
        }

        public int getFieldIndex() {
            return fieldIndex;
        }

        public int getLevelIndex() {
            return levelIndex;
        }

        public int getNumSubRegions() {
            List children = subRegionGroup.getChildren();
            int count = (children == null) ? 0 : children.size();
            return count;
        }

        /**
         * An index at or past the count throws IllegalArgumentException; a negative index is
         * passed on to the list's get.
         */
        public ITreeMapRegion getSubRegion(int index) {
            if (index >= getNumSubRegions()) {
                throw new IllegalArgumentException();
            }

            return (TreeMapRegion) (subRegionGroup.getChildren().get(index));
        }

        public String getLabel() {
            return label;
        }

        public String getTitle() {
            return title;
        }

        public ITreeMapRegion getParentRegion() {
            return parentRegion;
        }

        private void clearSubRegions() {
            subRegionGroup.removeAllChildren();
        }

        private void setParentRegion(ITreeMapRegion p) {
            parentRegion = p;
        }

        /**
         * The parent link is set here and not cleared by clearSubRegions, which only removes scene
         * children.
         */
        private void addSubRegion(TreeMapRegion r) {
            r.setParentRegion(this);
            subRegionGroup.addChild(r);
        }

        public void setX(int x) {
            if (this.x == x) return;
            this.x = x;
            markLayoutDirty();
        }

        public void setY(int y) {
            if (this.y == y) return;
            this.y = y;
            markLayoutDirty();
        }

        public void setWidth(int width) {
            if (this.width == width) return;
            this.width = width;
            markLayoutDirty();
        }

        public void setHeight(int height) {
            if (this.height == height) return;
            this.height = height;
            markLayoutDirty();
        }

        public double getWeight() {
            return weight;
        }

        public int getClientWidth() {
            return clientWidth;
        }

        public int getClientHeight() {
            return clientHeight;
        }

        public int getClientX() {
            return clientX;
        }

        public int getClientY() {
            return clientY;
        }

        public boolean isLeaf() {
            return getNumSubRegions() == 0;
        }

        /**
         * Only a real change marks the layout dirty, so the treemap can call this on every draw
         * without forcing a relayout.
         */
        public void setDimension(int x, int y, int width, int height) {
            boolean sentUpdate = (this.x != x || this.y != y ||
                    this.width != width || this.height != height);

            if (!sentUpdate) return;

            layoutDirty = true;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        private void setColor(Color c) {
            color = c;
        }

        private void markLayoutDirty() {
            layoutDirty = true;
        }

        private void setTitleAndImageMap(String title, String imageMap) {
            this.title = title;
            this.titleImageMapArea = imageMap;
        }

        private void setLabelAndImageMap(String label, String imageMap) {
            this.label = label;
            this.labelImageMapArea = imageMap;
        }

        private void setImageMapArea(String s) {
            this.imageMapArea = s;
        }

        /**
         * Records the current traverser and lets it visit this node.
         *
         * @param visitor The current traverser visiting this node
         */
        public TraverserResultEnum accept(TraverserBase visitor) {
            // The traverser is kept so that fitTitle can read its attributes during draw.
            this.traverser = visitor;
            return super.accept(visitor);
        }

        /**
         * Pending color and image map text are pushed as CALCULATED, except where the user set the
         * attribute. A null pending value leaves the attribute as it was.
         */
        public TraverserResultEnum update(Context context) {
            // update color if not user specified
            if (color != null) {
                if (surfaceColorAttribute.getLocalSourceMode() !=
                        AttributeSourceModeEnum.SET_BY_USER) {
                    surfaceColorAttribute.setValue(color, AttributeSourceModeEnum.CALCULATED);
                }
            }
            if (imageMapArea != null) {
                if (imageMapAreaAttribute.getLocalSourceMode() !=
                        AttributeSourceModeEnum.SET_BY_USER) {
                    imageMapAreaAttribute.setValue(imageMapArea,
                            AttributeSourceModeEnum.CALCULATED);
                }
            }

            return super.update(context);
        }

        private Margin computeMargin(Context context) {
            // convert half the margin depth to workbox units
            double mdepth =
                    context.convertToWorkboxUnits(null,
                            tmla.getMarginDepth() / 2.0,
                            tmla.getMarginDepthUnits());
            // scale into the viewport space
            Viewport vp = context.getViewport();
            // Half the margin, in workbox units, becomes region units, with x divided by the
            // aspect ratio. For example, 0.01 with viewport width 2, height 1 and aspect ratio 2
            // gives an x base of 0.01*2*100/2 = 1 and a y base of 0.01*1*100 = 1.
            float xMarginBase = (float) (mdepth * vp.getWidth() * VIEWPORT_SCALE / vp.getAspectRatio());
            float yMarginBase = (float) (mdepth * vp.getHeight() * VIEWPORT_SCALE);

            // same for half the bevel depth
            double bdepth =
                    context.convertToWorkboxUnits(null,
                            tmla.getBevelDepth(),
                            tmla.getBevelDepthUnits()) / 2.0;

            float xBevelBase = (float) (bdepth * vp.getWidth() * VIEWPORT_SCALE / vp.getAspectRatio());
            float yBevelBase = (float) (bdepth * vp.getHeight() * VIEWPORT_SCALE);

            boolean leftNeighbor = false;
            boolean rightNeighbor = false;
            boolean bottomNeighbor = false;
            boolean topNeighbor = false;
            // calculate neighbors
            ITreeMapNode parent = null;

            // The neighbor flags stay false unless the direct parent scene node implements
            // ITreeMapNode. When they stay false, no half-margin is added on any side.
            if (this.getParentSceneNode() instanceof ITreeMapNode) {
                parent = (ITreeMapNode) this.getParentSceneNode();
            }
            if (parent != null) {
                // A side lying on the parent's client edge has no neighbor there; a side strictly
                // inside it does. For example, a parent client x of 10 with width 80, and a child
                // at x 10 with width 40, gives a right neighbor but no left one.
                leftNeighbor = (x > parent.getClientX());
                rightNeighbor =
                        ((x + width) < (parent.getClientX() + parent.getClientWidth()));
                bottomNeighbor =
                        (y + height) < (parent.getClientY() + parent.getClientHeight());
                topNeighbor = y > parent.getClientY();
            }

            Margin m =
                    new Margin(xMarginBase, yMarginBase, xBevelBase,
                            yBevelBase, leftNeighbor, rightNeighbor,
                            bottomNeighbor, topNeighbor);
            return m;
        }

        private void layoutGeometry(Context ctx, Margin m, TitleFittingResult tfr) {
            Viewport vp = ctx.getViewport();
            boolean haveBevel = (tmla.getBevelDepth() > 0.0);
            // BASE MARGINS, without the bevel
            boolean skipMarginAndBevel = true;
            boolean includeBevel = false;
            float xLeftMargin = m.leftInset(skipMarginAndBevel, includeBevel);
            float xRightMargin = m.rightInset(skipMarginAndBevel, includeBevel);
            float yImageTopMargin = m.topInset(skipMarginAndBevel, includeBevel);

            float yImageBottomMargin = m.bottomInset(skipMarginAndBevel, includeBevel);

            // margins including the bevel, used for the title
            includeBevel = true;

            float xLabelLeftMargin = m.leftInset(skipMarginAndBevel, includeBevel);
            float xLabelRightMargin = m.rightInset(skipMarginAndBevel, includeBevel);
            // new value for area given bevel
            float xImageLeft = x + xLabelLeftMargin;
            float xImageWidth = width - (xLabelLeftMargin + xLabelRightMargin);


            float xImageLeft2 = x + xLeftMargin;
            float yImageBottom = this.y + yImageBottomMargin;
            float xImageWidth2 = width - (xLeftMargin + xRightMargin);
            float yImageHeight = height - (yImageTopMargin + yImageBottomMargin);

            // transform to 0-1 UVW from user/viewport lower left = (0,0) -> (100x,100y)
            float absWidth = VIEWPORT_SCALE * vp.getWidth();
            float absHeight = VIEWPORT_SCALE * vp.getHeight();


            // Region coordinates are viewport units times VIEWPORT_SCALE. Subtracting the scaled
            // origin and dividing by the scaled size maps them to 0..1. For example, origin 0 and
            // width 2 give absWidth 200, so a region at x 50 with 100 units of width and no
            // margins gets u 0.25 and wd 0.5.
            float u = (xImageLeft2 - (VIEWPORT_SCALE * vp.getOriginX())) / absWidth;
            float v = (yImageBottom - (VIEWPORT_SCALE * vp.getOriginY())) / absHeight;
            float wd = xImageWidth2 / absWidth;
            float ht = yImageHeight / absHeight;

            // The title spans the width inside the margins that include the bevel, so it sits
            // between the side bevel strips, not over them.
            float labelU = ((xImageLeft - (VIEWPORT_SCALE * vp.getOriginX())) / absWidth);
            float labelWd = xImageWidth / absWidth;

            Color title_bg_Color = tmla.getTitleAttributes().getTitleBarColor();
            boolean haveTitle = (title != null);
            boolean haveTitleBgColor = (haveTitle && (title_bg_Color != null));
            boolean showBorders = tmla.getShowBorder();
            boolean haveLabel = (label != null);

            // lower left corner of region, no bevel
            PointFloat3 tmpa = new PointFloat3(u, v, 0.0f);
            // lower right corner of region, no bevel
            PointFloat3 tmpb = new PointFloat3(u + wd, v, 0.0f);
            // top left of region, no bevel
            PointFloat3 tmpc = new PointFloat3(u, v + ht, 0.0f);
            // top right of region, no bevel
            PointFloat3 tmpd = new PointFloat3(u + wd, v + ht, 0.0f);


            // FIND THE BOTTOM LEFT CORNER OF THE TITLE
            float yTitleBottom = (v + ht) - tfr.height;

            // TOP LEFT OF REGION, below a title bar if any
            PointFloat3 ttitleTopLeft = tmpc;
            // TOP RIGHT OF REGION, below a title bar if any
            PointFloat3 titleTopRight = tmpd;
            // top left of region
            PointFloat3 topLeftCorner = tmpc;
            // top right of region
            PointFloat3 topRightCorner = tmpd;

            // FIND THE LOCATION OF THE TITLE
            if (haveTitleBgColor && !haveBevel) {
                // yTitleBottom is the top of the margin box minus the fitted title height.
                // tfr.height is already in 0..1 space, because fitTitle measured the text with an
                // anchor in that space. The top edge only drops to the title bottom when a bar
                // color is set and there is no bevel; otherwise it stays at the top corners.
                ttitleTopLeft = new PointFloat3(u, yTitleBottom, 0.0f);
                titleTopRight = new PointFloat3(u + wd, yTitleBottom, 0.0f);
            }

            // border around the region
            if (showBorders) {
                // A region with no width or height left after its margins gets a null border
                // field. This also removes any border kept from an earlier layout.
                if (wd > 0.0f && ht > 0.0f) {
                    int REC_SIZE = 4;
                    ArrayPointFloat3 coords;
                    coords = new ArrayPointFloat3(new Dimensions(0));
                    coords.setGrowSizeHint(REC_SIZE);
                    UnstructuredField region;
                    // create the field
                    region = new UnstructuredField(coords);
                    // add the vertices
                    coords.pushBack(topLeftCorner);
                    coords.pushBack(topRightCorner);
                    coords.pushBack(tmpb);
                    coords.pushBack(tmpa);

                    // closed line strip through the four corners
                    ArrayInt connectivity = new ArrayInt(new Dimensions(5));
                    // The five indices 0,1,2,3,0 from i % 4 return to the first corner, closing
                    // the outline. Offsets [0, 5] make this a single strip. The corners were
                    // pushed top-left, top-right, bottom-right, bottom-left, so the strip goes
                    // once around the rectangle.
                    ArrayInt offsets = new ArrayInt(new Dimensions(2));
                    offsets.setValue(0, 0);
                    for (int i = 0; i < 5; i++) {
                        connectivity.setValue(i, i % 4);
                    }
                    offsets.setValue(1, connectivity.getNumValues());
                    LineStripCellSet mc = new LineStripCellSet(connectivity, offsets);
                    region.addCellSet(mc);
                    borderGeometry.setField(region);
                } else {
                    borderGeometry.setField(null);
                }
            } else {
                borderGeometry.setField(null);
            }

            // the bevel width in U,V,W space
            float xScaledBevel = m.getBevelWidth() / absWidth;
            // The surface and bevel are only built when wd is positive and ht minus the title
            // height is still positive. For example, ht 0.04 with a title 0.05 tall clears both
            // the surface and the bevel field.
            float yScaledBevel = m.getBevelHeight() / absHeight;
            // don't create the surface if there is no space for it
            if (wd > 0.0f && (ht - tfr.height) > 0.0f) {
                // one quad here for the surface
                int SURF_REC_SIZE = 4;
                ArrayPointFloat3 coords2 = new ArrayPointFloat3(new Dimensions(0));
                coords2.setGrowSizeHint(SURF_REC_SIZE);
                UnstructuredField surfRegion = new UnstructuredField(coords2);
                // add the quadrilateral cell set with one quad
                QuadrilateralCellSet mc2 = new QuadrilateralCellSet(1);
                surfRegion.addCellSet(mc2);
                surfaceFaceGeometry.setField(surfRegion);

                if (haveBevel) {
                    // four quads with 16 points for the bevel
                    int BEVEL_REC_SIZE = 16;
                    ArrayPointFloat3 coords3 = new ArrayPointFloat3(new Dimensions(0));
                    coords3.setGrowSizeHint(BEVEL_REC_SIZE);
                    UnstructuredField bevelRegion;

                    bevelRegion = new UnstructuredField(coords3);

                    // the bevel can take at most half of the region
                    if ((xScaledBevel * 2.0f) > wd) {
                        // Clamping keeps the inner corners from crossing each other. For example,
                        // wd 0.1 with a scaled bevel of 0.08 becomes 0.05, so the two side strips
                        // meet in the middle and the inner surface has zero width.
                        xScaledBevel = wd / 2.0f;
                    }
                    if ((yScaledBevel * 2.0f) > ht) {
                        yScaledBevel = ht / 2.0f;
                    }
                    // the pos y and neg y values
                    PointFloat3 npBevel =
                            new PointFloat3(xScaledBevel, yScaledBevel, 0.0f);
                    PointFloat3 nnBevel =
                            new PointFloat3(xScaledBevel, -yScaledBevel, 0.0f);
                    // inner corners of the bevel
                    PointFloat3 tl = PointFloat3.add(tmpa, npBevel);
                    PointFloat3 tr = PointFloat3.subtract(tmpb, nnBevel);
                    PointFloat3 br = PointFloat3.subtract(tmpd, npBevel);
                    PointFloat3 bl = PointFloat3.add(tmpc, nnBevel);

                    // The 16 points form four quads of four consecutive points. 0-3 is the left
                    // strip, 4-7 the right strip, 8-11 the top strip and 12-15 the bottom strip.
                    // The normals and shaded colors below are pushed in the same left, right, top,
                    // bottom order, so one cell value lines up with each quad.
                    coords3.pushBack(tmpa); //0
                    coords3.pushBack(tl); //1
                    coords3.pushBack(bl);  //2
                    coords3.pushBack(tmpc); //3
                    coords3.pushBack(tr); //4
                    coords3.pushBack(tmpb); //5
                    coords3.pushBack(tmpd); //6
                    coords3.pushBack(br); //7
                    coords3.pushBack(bl); //8
                    coords3.pushBack(br); //9
                    coords3.pushBack(tmpd); //10
                    coords3.pushBack(tmpc); //11
                    coords3.pushBack(tmpa); //12
                    coords3.pushBack(tmpb); //13
                    coords3.pushBack(tr); //14
                    coords3.pushBack(tl); //15


                    // one quad per bevel side
                    QuadrilateralCellSet cs = new QuadrilateralCellSet(4);
                    // we now need to shade the color
                    Color surfaceColor = surfaceColorAttribute.getValue();
                    ArrayColor crvals = new ArrayColor(new Dimensions(0));
                    crvals.setGrowSizeHint(4);

                    // create the array of normals here
                    ArrayPointFloat3 normals = new ArrayPointFloat3(new Dimensions(0));
                    normals.setGrowSizeHint(4);
                    // Each normal leans 45 degrees from the viewing axis toward one side. Both
                    // non-zero components are 1/sqrt(2), about 0.7071, so every normal has unit
                    // length.
                    float aNormal = (float) (1.0 / Math.sqrt(2.0));
                    PointFloat3 rn1 = new PointFloat3(0.0f, +aNormal, aNormal);
                    PointFloat3 rn2 = new PointFloat3(0.0f, -aNormal, aNormal);
                    PointFloat3 rn3 = new PointFloat3(-aNormal, 0.0f, aNormal);
                    PointFloat3 rn4 = new PointFloat3(aNormal, 0.0f, aNormal);
                    normals.pushBack(rn3);
                    normals.pushBack(rn4);
                    normals.pushBack(rn1);
                    normals.pushBack(rn2);

                    // colors
                    crvals.pushBack(BeveledShapes.getShadedColor(surfaceColor, rn3));
                    crvals.pushBack(BeveledShapes.getShadedColor(surfaceColor, rn4));
                    crvals.pushBack(BeveledShapes.getShadedColor(surfaceColor, rn1));
                    crvals.pushBack(BeveledShapes.getShadedColor(surfaceColor, rn2));

                    // build the color array
                    DataArray colors = new DataArray(crvals);

                    colors.setTag(DataTagEnum.COLOR);
                    cs.addCellData(colors);

                    // build the normals, one per bevel quad
                    DataArray normalDa = new DataArray(normals);
                    normalDa.setTag(DataTagEnum.NORMAL);
                    cs.addCellData(normalDa);

                    bevelRegion.addCellSet(cs);
                    // With a bevel the surface is only the inner rectangle of the bevel. The title
                    // bar cut used in the no-bevel case is not applied to it.
                    bevelGeometry.setField(bevelRegion);
                    // the surface is the inner part of the bevel
                    coords2.pushBack(tl); //1
                    coords2.pushBack(tr); //4
                    coords2.pushBack(br); //7
                    coords2.pushBack(bl); //2

                } else {
                    bevelGeometry.setField(null);
                    coords2.pushBack(tmpa);
                    coords2.pushBack(tmpb);
                    // Without a bevel the top edge is ttitleTopLeft/titleTopRight. These drop to
                    // yTitleBottom when a title bar color is set, so the surface stops under the
                    // title bar.
                    coords2.pushBack(titleTopRight);
                    coords2.pushBack(ttitleTopLeft);
                }
            } else {
                surfaceFaceGeometry.setField(null);
                bevelGeometry.setField(null);
            }


            // if there's a bevel, shrink the area by it
            if (haveBevel) {
                // The shrink comes after the bevel geometry was built, so the bevel uses the outer
                // rectangle while the title and label use the inner one. yTitleBottom moves down
                // by the same bevel height so the title stays inside the bevel.
                u = u + xScaledBevel;
                v = v + yScaledBevel;
                wd = wd - (xScaledBevel * 2.0f);
                ht = ht - (yScaledBevel * 2.0f);
                yTitleBottom = yTitleBottom - yScaledBevel;
            }
            float fieldWidth = wd;
            float fieldHeight = ht;
            // When the bevel takes the whole region nothing is left for text, and both the title
            // and the label are reset.
            if (fieldWidth > 0.0 &&
                    fieldHeight > 0.0) {
                // check if we have a title
                if (haveTitle && (tfr.height > 0.0)) {
                    int LABEL_REC_SIZE = 4;
                    ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(LABEL_REC_SIZE));

                    // add the vertices
                    PointFloat3 brTitle = new PointFloat3(labelU, yTitleBottom, 0.0f);
                    PointFloat3 bl2Title =
                            new PointFloat3(labelU + labelWd, yTitleBottom, 0.0f);
                    PointFloat3 tl2Title =
                            new PointFloat3(labelU + labelWd, yTitleBottom + tfr.height, 0.0f);
                    PointFloat3 tr2Title = new PointFloat3(labelU, yTitleBottom + tfr.height, 0.0f);
                    coords.setValue(0, brTitle);
                    coords.setValue(1, bl2Title);
                    coords.setValue(2, tl2Title);
                    coords.setValue(3, tr2Title);
                    ChartLabelRegion region = new ChartLabelRegion(coords);
                    titleGeometry.updateTitle(region, tfr.title, titleImageMapArea, title_bg_Color);
                } else {
                    titleGeometry.reset();
                }
                if (haveLabel) {
                    int LABEL_REC_SIZE2 = 4;
                    ArrayPointFloat3 lbl_coords =
                            new ArrayPointFloat3(new Dimensions(LABEL_REC_SIZE2));

                    PointFloat3 brLabel = new PointFloat3(u, v, 0.0f);
                    PointFloat3 bl2Label = new PointFloat3(u + wd, v, 0.0f);
                    // The label's top edge stops at the title's bottom edge. For example, ht 0.3
                    // with a title 0.05 tall leaves the label 0.25 of height.
                    PointFloat3 tl2Label =
                            new PointFloat3(u + wd, v + (ht - tfr.height), 0.0f);
                    PointFloat3 tr2Label = new PointFloat3(u, v + (ht - tfr.height), 0.0f);
                    lbl_coords.setValue(0, brLabel);
                    lbl_coords.setValue(1, bl2Label);
                    lbl_coords.setValue(2, tl2Label);
                    lbl_coords.setValue(3, tr2Label);

                    ChartLabelRegion labelregion;
                    labelregion = new ChartLabelRegion(lbl_coords);
                    ViewportInsets labelInsets = tmla.getLabelInsets();
                    UnitsEnum labelInsetUnits = tmla.getLabelInsetsUnits();

                    labelGeometry.updateLabel(labelregion, labelInsets, labelInsetUnits, label, labelImageMapArea);
                } else {
                    labelGeometry.reset();
                }

            } else {
                titleGeometry.reset();
                labelGeometry.reset();
            }
        }

        /**
         * Returns the title text to show, which may be truncated or null, together with its height
         * in 0..1 space. It may also leave a calculated size on the title node. A region without a
         * title gets height 0 and a null title.
         */
        private TitleFittingResult fitTitle(Context ctx, Margin m) {
            float tHeight = 0.0f;
            // location to hold the final title value
            String titleVal = null;

            if (title != null) {
                // start our title fitting here
                Viewport vp = ctx.getViewport();
                boolean skipMarginAndBevel = false;
                boolean includeBevel = true;
                float xLabelLeftMargin = m.leftInset(skipMarginAndBevel, includeBevel);
                float xLabelRightMargin = m.rightInset(skipMarginAndBevel, includeBevel);
                float yImageTopMargin = m.topInset(skipMarginAndBevel, includeBevel);
                float yImageBottomMargin = m.bottomInset(skipMarginAndBevel, includeBevel);

                float xImageLeft2 = x + xLabelLeftMargin;
                float yImageBottom = this.y + yImageBottomMargin;
                float xImageWidth2 = width - (xLabelLeftMargin + xLabelRightMargin);
                float yImageHeight = height - (yImageTopMargin + yImageBottomMargin);

                float absWidth = VIEWPORT_SCALE * vp.getWidth();
                float absHeight = VIEWPORT_SCALE * vp.getHeight();

                float u2 = (xImageLeft2 - (VIEWPORT_SCALE * vp.getOriginX())) / absWidth;
                float v2 = (yImageBottom - (VIEWPORT_SCALE * vp.getOriginY())) / absHeight;
                float wd2 = xImageWidth2 / absWidth;
                float ht2 = yImageHeight / absHeight;

                // anchor at the top center of the available area
                PointFloat3 anchor = new PointFloat3(u2 + (wd2 / 2), v2 + ht2, 0.0f);

                // apply the title's attributes while measuring
                IAttributes preservedAttrs = null;
                // traverser is only set once accept has visited this region. Before that, the
                // title is measured without any attributes applied.
                if (traverser != null) {
                    preservedAttrs = traverser.getAttributes();
                }
                // The title's attributes are applied to a clone of the traverser's set, not to
                // that set itself, so the measurement sees the title's font settings.
                IAttributes localAttrString = null;
                if (preservedAttrs != null) {
                    localAttrString = (IAttributes) preservedAttrs.clone();
                }
                if (localAttrString != null) {
                    localAttrString.applyAttributes(titleGeometry.getAttributeList());
                }
                TreeMapTitleLayoutUtil tmtlu = tmla.getTitleAttributesImpl().getTitleLayoutUtil();
                String preTestTitle = tmtlu.getTruncatedLabel(title);

                float metricHt = 0.0f;
                float metricWd = 0.0f;
                // start from the title's configured size
                double currentSize = titleGeometry.getSize();
                double currSize = currentSize;
                ctx.setFontSize(currSize);
                try {
                    PointFloat2 dimension;

                    ArrayPointFloat3 textExtents = null;
                    if (titleGeometry.useFontSize()) {
                        boolean needFittedFontSize = true;
                        // Each pass lowers the size by one point and measures again. The loop ends
                        // when the height is below ht2 or currSize is exactly 0.0. For example,
                        // starting at 18, a title whose height first fits at 15 points ends with
                        // currSize 15.
                        while (needFittedFontSize) {
                            // get the testExtents
                            textExtents = ctx.getTextExtents(preTestTitle,
                                    true,
                                    anchor,
                                    null);
                            dimension = computeExtents(textExtents);
                            metricHt = dimension.getValue(1);
                            metricWd = dimension.getValue(0);

                            if (metricHt < ht2) {
                                needFittedFontSize = false;
                            } else {
                                // set a lower font size
                                if (currSize == 0.0) {
                                    needFittedFontSize = false;
                                } else {
                                    currSize = Math.max(currSize - 1.0, 0.0);
                                    ctx.setFontSize(currSize);
                                }
                            }
                        }
                    } else {
                        textExtents = ctx.getTextExtents(preTestTitle,
                                true,
                                anchor,
                                null);
                        dimension = computeExtents(textExtents);
                        metricHt = dimension.getValue(1);
                        metricWd = dimension.getValue(0);

                        // This takes the smaller of the two ratios and applies it only when it is
                        // below 1. For example, height ratio 0.5 and width ratio 0.8 give 0.5, so
                        // a scale of 1.0 becomes 0.5. The extents are not measured again at the
                        // reduced scale.
                        double scaleFactor = ht2 / metricHt;
                        double tmp = wd2 / metricWd;
                        scaleFactor = scaleFactor < tmp ? scaleFactor : tmp;
                        // only scale down
                        if (scaleFactor < 1.0) {
                            currSize = currSize * scaleFactor;
                        }

                    }
                    // see if we need to set the size
                    if (currSize < currentSize) {
                        // A calculated size is kept only when it is smaller than the configured
                        // one. Otherwise the node goes back to its configured size.
                        titleGeometry.setCalcSize(currSize);
                    } else titleGeometry.resetCalcSize();
                    // The fit test uses the extents from the last measurement. On the scale branch
                    // these are the extents taken before scaling.
                    if (metricWd < wd2 && metricHt < ht2) {
                        titleVal = preTestTitle;
                        tHeight = metricHt;
                    } else {
                        // truncate the title until it fits
                        boolean needFit = true;
                        titleVal = title;
                        FormattedTextParser tParser = new FormattedTextParser(titleVal);
                        // The truncation starts from the longest line of the formatted title. The
                        // maximum label length can only lower this, never raise it.
                        int maxLineLength = tParser.getMaxLineLength();
                        // max label length constrains the line length
                        if (tmtlu.getMaxLabelLength() != null) {
                            int maxTextLen = tmtlu.getMaxLabelLength().intValue();
                            if (maxTextLen < maxLineLength) {
                                maxLineLength = maxTextLen;
                            }
                        }
                        String suffix = tmtlu.getLabelEllipsis();
                        int size = 0;
                        // Each failing pass allows one character less, truncates the original
                        // title again and measures it. size is what remains of the line once the
                        // ellipsis is taken off.
                        while (needFit) {
                            if (suffix != null) {
                                size = maxLineLength - suffix.length();
                            } else {
                                size = maxLineLength;
                            }
                            // see if it fits
                            if (metricWd >= wd2 || metricHt >= ht2) {
                                // check the minimum visible length
                                int minVisible = 1;
                                if (tmtlu.getMinimumTruncatedLabelLength() != null) {
                                    minVisible = tmtlu.getMinimumTruncatedLabelLength().intValue();
                                }
                                // With the ".." ellipsis and minVisible 1, a 12-character line is
                                // tried at lengths 11 down to 3. When length 3 still does not fit,
                                // size is 1 and the title is dropped, so the region shows no title
                                // text.
                                if (size <= minVisible) {
                                    // too short, drop the title
                                    needFit = false;
                                    titleVal = null;
                                } else {
                                    // bump size downward
                                    maxLineLength--;
                                    titleVal = tmtlu.getTruncatedLabel(tParser, title, maxLineLength);
                                    // get the testExtents
                                    ArrayPointFloat3 tmpExtents = ctx.getTextExtents(titleVal,
                                            true,
                                            anchor,
                                            null);
                                    PointFloat2 tmpDimension = computeExtents(tmpExtents);
                                    metricHt = tmpDimension.getValue(1);
                                    metricWd = tmpDimension.getValue(0);
                                }
                            } else {
                                // we're okay, so exit
                                needFit = false;
                            }
                        }
                        tHeight = metricHt;
                    }
                } finally {
                    if (preservedAttrs != null) {
                        preservedAttrs.unapplyAttributes(titleGeometry.getAttributeList(), null);
                    }
                }
            }

            TitleFittingResult tfr = new TitleFittingResult(tHeight, titleVal);
            return tfr;
        }

        /**
         * Draw this treemap region.
         *
         * @param ctx the current context   
         */
        public void draw(Context ctx) {
            // The layout reruns when this region's own box changed, when its level's attributes
            // changed since the last draw pass, or when the title node's attributes changed. The
            // client rectangle must be computed before calculatePositions, which places the
            // sub-regions inside it. The geometry is built last, from the final margins and the
            // fitted title.
            if (layoutDirty || tmla.isDirty() || titleGeometry.isDirty()) {
                // The flag is cleared first, so a change that marks this region while laying out
                // is kept for the next draw.
                layoutDirty = false;
                // computes margins
                Margin m = computeMargin(ctx);
                boolean skipMarginAndBevel = false;
                boolean includeBevel = true;
                float xLabelLeftMargin = m.leftInset(skipMarginAndBevel, includeBevel);
                float xLabelRightMargin = m.rightInset(skipMarginAndBevel, includeBevel);
                float yImageTopMargin = m.topInset(skipMarginAndBevel, includeBevel);
                float yImageBottomMargin = m.bottomInset(skipMarginAndBevel, includeBevel);

                // fit the title (returns title for rest of code to use, truncated or null)
                TitleFittingResult tfr = fitTitle(ctx, m);

                // This turns the title height from 0..1 space back into region units. For example,
                // 0.05 with a viewport height of 2 gives 0.05 * 2 * 100 = 10.
                float titleHeight = tfr.height * ctx.getViewport().getHeight() * VIEWPORT_SCALE;
                // This is the top inset without the bevel, which is the room a title without a bar
                // has to fit into.
                float yImageTopMargin1 = yImageTopMargin - m.getBevelHeight();
                if (tmla.getTitleAttributes().getTitleBarColor() == null) {
                    // without a title bar, the top margin only grows
                    // when the title is taller than it
                    if (titleHeight > yImageTopMargin1) {
                        // Example: a top inset of 6 that includes a bevel of 2, and a title 10
                        // high. Without a bar the top becomes 10 plus topInset(true, true), which
                        // is the neighbor half-margin plus the bevel. With a bar it becomes 6 + 10
                        // = 16.
                        yImageTopMargin = titleHeight + m.topInset(true, true);
                    }
                } else {
                    // the title bar is cut from the top of the region
                    yImageTopMargin =
                            yImageTopMargin + titleHeight;
                }
                // set up the size of the client region, w/o margins
                clientWidth = width - (int) (xLabelLeftMargin + xLabelRightMargin);
                // The int casts truncate the summed insets. For example, insets of 3.6 on each
                // side subtract 7, not 7.2. Negative client sizes are clamped to zero just below.
                clientHeight = height - (int) (yImageTopMargin + yImageBottomMargin);
                clientX = x + (int) xLabelLeftMargin;
                clientY = y + (int) yImageBottomMargin;
                // don't let dimensions go negative
                if (clientWidth < 0) {
                    clientWidth = 0;
                }
                if (clientHeight < 0) {
                    clientHeight = 0;
                }

                // lay out the sub-regions within the client region
                if (_layoutAlgorithm != null) {
                    _layoutAlgorithm.calculatePositions(this);
                }
                // now build the geometry
                layoutGeometry(ctx, m, tfr);
            }
            super.draw(ctx);

        }

        public List<ITreeMapNode> getSubRegions() {
            return (List<ITreeMapNode>) (List) subRegionGroup.getChildren();
        }

    }

    /**
     * This class encapsulates the bevel scene node for the tree map.
     * Basically all it does is override the void applyFakeBevelling(ArrayColor colors)
     * method
     */
    public static class BevelGeometrySceneNode extends SurfaceFaceGeometrySceneNode {
        /**
         * Creates the surface.
         */
        public BevelGeometrySceneNode() {
            super();
            _processTextures = false;
        }


        /**
         * Applies fake beveling to the passed
         * in color array based on the normals of the cell data.
         */
        @Override
        protected void applyFakeBevelling(ArrayColor colors) {
            // Normals come from the first cell set's cell data, which layoutGeometry fills with
            // one normal per bevel quad. Colors are taken in blocks of four, so for example color
            // 5 uses normal 1.
            if (colors != null) {
                // get the normals from the cell data of the first cell set
                ArrayPointFloat3 normals = getNormals(_data.getMesh().getCellSetCollection().getCellSet(0).getCellDataCollection());
                // if not null we have the normals so we can do some fakebevelling
                if (normals != null) {
                    // for all the colors
                    for (int i = 0; i < colors.getNumValues(); i++) {
                        // each normal covers a block of 4 colors
                        int normIndex = i / 4;
                        // set the color to the shaded version
                        colors.setValue(i, BeveledShapes.getShadedColor(colors.getValue(i), normals.getValue(normIndex)));
                    }
                }
            }

        }
    }


    /**
     * Treemap regions contain a label geometry.
     */
    protected static class LabelGeometrySceneNode extends TextGeometrySceneNode {
        /**
         * Creates a new LabelGeometrySceneNode object.
         */
        public LabelGeometrySceneNode() {
            super();
        }

        protected void updateLabel(ChartLabelRegion labelregion,
                                   ViewportInsets labelInsets,
                                   UnitsEnum units,
                                   String label, String imageMapArea) {
            super.updateLabelText(labelregion, label, imageMapArea);
            super.setLabelInsets(labelInsets, units);
        }

        /**
         * A null label or a null anchor clears the field; otherwise the field is one point
         * carrying the label text.
         */
        private void applyLabelField(Context ctx, String label, PointFloat3 pnt) {
            // unrolled if statements
            if (label != null) {
                // if we have a position according to the label
                if (pnt != null) {
                    ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(1));
                    coords.setValue(0, pnt);
                    // create a label field
                    UnstructuredField field = new UnstructuredField(coords);
                    // a single point cell carries the label
                    PointCellSet cs = new PointCellSet(1);
                    ArrayString strings = new ArrayString(new Dimensions(1));
                    strings.setValue(0, label);

                    DataArray labelArray = new DataArray(strings);
                    labelArray.setTag(DataTagEnum.FORMATTED_TEXT);
                    cs.addCellData(labelArray);
                    field.addCellSet(cs);
                    setField(field);
                } else {
                    setField(null);
                }
            } else {
                setField(null);
            }
        }

        @Override
        public void draw(Context ctx) {

            // The baseline alignment is replaced by bottom only while fitting and drawing. The
            // finally block restores it even if drawing throws, so later nodes see the original
            // alignment.
            TextVerticalAlignmentEnum oldAlign = (TextVerticalAlignmentEnum) _textAndFontAttributes.getTextVerticalAlignment().getValue();
            try {
                // replace baseline alignment with bottom while drawing
                if (oldAlign == TextVerticalAlignmentEnum.BASELINE) {
                    ctx.setTextVerticalAlignment(TextVerticalAlignmentEnum.BOTTOM);
                }

                ChartLabel.CalcResultWithExtentsAndSize r = _label.fitLabel(ctx);
                if (r != null) {
                    // A null fit result draws nothing. The field is rebuilt only when an update is
                    // pending, the fitted text is non-null and differs, or the anchor is non-null
                    // and differs.
                    String calcLabel = r.getCalcLabel();
                    PointFloat3 calcAnchor = r.getCalcAnchorPoint();

                    // Redo field if calculated label or anchor differs from the current one
                    if ((_updateNeed || !(calcLabel == null || calcLabel.equals(_labelToUse))) ||
                            ((calcAnchor != null) && (!calcAnchor.equals(_textPosition)))) {
                        // new text clear the need
                        _updateNeed = false;
                        _labelToUse = calcLabel;
                        _textPosition = calcAnchor;
                        // move the cell and regen label
                        applyLabelField(ctx, calcLabel, calcAnchor);
                    }
                    // draw the label if it fits in the current position
                    super.draw(ctx);
                }
            } finally {
                // set the vertical alignment back
                if (oldAlign == TextVerticalAlignmentEnum.BASELINE) {
                    ctx.setTextVerticalAlignment(oldAlign);
                }
            }
        }
    }


    /**
     * Treemap regions have a title geometry.
     */
    private static class TitleGeometrySceneNode extends TextGeometrySceneNode {
        // an attribute for holding the size calculated for this title
        private AttributeDouble calcFontSizeAttribute =
                new AttributeDouble("calcFontSize");
        // default fonts size
        private final static double DEFAULT_FONT_SIZE = 18.0;
        private final static double DEFAULT_TEXT_SCALE = 1.0;
        Color titleBarColor;

        /**
         * Creates a new TitleGeometrySceneNode object.
         */
        public TitleGeometrySceneNode() {
            super();
            AttributeList attributes = getAttributeList();
            // Add my attribute to the list
            attributes.addAttribute(calcFontSizeAttribute);
        }

        /**
         * Returns the appropriate flag indicating if it has been changed.
         * @return a boolean
         */
        private boolean isDirty() {
            // Reports any attribute change since the last draw, because draw clears the flags in
            // its finally block. TreeMapRegion.draw uses this to rerun its layout.
            return getAttributeList().getDirtyFlag();
        }

        protected void updateTitle(ChartLabelRegion labelregion, String title, String imageMapTitle, Color titleBgColor) {
            super.updateLabelText(labelregion, title, imageMapTitle);
            titleBarColor = titleBgColor;
        }

        /**
         * Sets the size the Title would look best at, as determined through
         * a calculation.
         *
         * @param size the calculated size
         */
        public void setCalcSize(double size) {
            // draw uses this value only while the attribute's local source mode is SET_BY_USER.
            calcFontSizeAttribute.setValue(new Double(size));

        }

        /**
         * Resets the size the Title would look best at, as determined through
         * a calculation.
         */
        public void resetCalcSize() {
            calcFontSizeAttribute.resetValue();

        }

        /**
         * Retrieves the original/default size of the title font or text scale.
         * This size is used as a hint for where to start.
         */
        public double getSize() {
            // Falls back to 18 points or a scale of 1.0 when the attribute is unset. fitTitle
            // starts its fitting from this value.
            double value;
            if (useFontSize()) {
                value = (_textAndFontAttributes.getFontSize().getValue() == null) ? DEFAULT_FONT_SIZE : _textAndFontAttributes.getFontSize().getValue().doubleValue();
            } else {
                value = (_textAndFontAttributes.getTextScale().getValue() == null) ? DEFAULT_TEXT_SCALE : _textAndFontAttributes.getTextScale().getValue().doubleValue();
            }
            return value;
        }

        /**
         * Rebuilds the title field: an optional colored title bar and the title text.
         *
         * @param ctx
         */
        private void rebuildField(Context ctx) {
            // With both a bar color and a region, the four region corners become one colored quad.
            // The text is a single point cell at the last coordinate, index 4 with a bar and 0
            // without. With neither a bar nor text, the field is cleared.
            ChartLabelRegion region = _label.buildRegion(ctx);
            String lbl = _label.getLabel();

            // A bar needs a region as well as a color; without a region only the text can be
            // built.
            boolean haveBarColor = titleBarColor != null && region != null;
            boolean haveLabel = lbl != null;

            if (haveBarColor || haveLabel) {
                int nCoord = 1; // always one for the vertex serving as the text label
                if (haveBarColor) {
                    // if we have a title bar color
                    nCoord += 4;
                }

                // rebuild the field
                ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(0));
                coords.setGrowSizeHint(nCoord);

                UnstructuredField field = new UnstructuredField(coords);
                if (haveBarColor) {
                    // get the corners of the box we have
                    ArrayPointFloat3 corners = region.getCorners(); // should be 4

                    // add the corners in reverse order
                    coords.pushBack(corners.getValue(3));
                    coords.pushBack(corners.getValue(2));
                    coords.pushBack(corners.getValue(1));
                    coords.pushBack(corners.getValue(0));

                    // geometry
                    QuadrilateralCellSet cs = new QuadrilateralCellSet(1);
                    ArrayColor clrs = new ArrayColor(new Dimensions(1));
                    for (int i = 0; i < clrs.getNumValues(); i++) {
                        clrs.setValue(i, titleBarColor);
                    }

                    DataArray colorArray = new DataArray(clrs);
                    colorArray.setTag(DataTagEnum.COLOR);
                    cs.addCellData(colorArray);
                    field.addCellSet(cs);
                }
                if (haveLabel) {
                    // get the location to place the text
                    PointFloat3 pnt = _label.computeAnchorOrigin(region);
                    // The anchor is computed and then moved so that the measured text fits within
                    // the region.
                    ArrayPointFloat3 textExtents = ctx.getTextExtents(lbl, true, pnt, null);
                    pnt = _label.fitWithinExtents(region, pnt, textExtents);
                    // now set the corner as the text label location
                    coords.pushBack(pnt);

                    ArrayInt pointLocations = new ArrayInt(new Dimensions(1));
                    pointLocations.setValue(0, coords.getNumValues() - 1);
                    PointCellSet cs = new PointCellSet(pointLocations);
                    ArrayString strings = new ArrayString(new Dimensions(1));
                    strings.setValue(0, lbl);

                    DataArray labelArray = new DataArray(strings);
                    labelArray.setTag(DataTagEnum.FORMATTED_TEXT);
                    cs.addCellData(labelArray);
                    field.addCellSet(cs);
                }
                // now set the field
                setField(field);
            } else {
                setField(null);
            }

        }

        /**
         * Implementation of draw method.
         *
         * @param ctx info about current context.
         */
        @Override
        public void draw(Context ctx) {
            // override label location settings while drawing, then revert
            TextVerticalAlignmentEnum oldAlign = (TextVerticalAlignmentEnum) _textAndFontAttributes.getTextVerticalAlignment().getValue();
            try {
                // replace baseline alignment with bottom while drawing
                if (oldAlign == TextVerticalAlignmentEnum.BASELINE) {
                    ctx.setTextVerticalAlignment(TextVerticalAlignmentEnum.BOTTOM);
                }


                // handle changing text size
                if (this.useFontSize()) {
                    // use the calculated font size if one is set
                    double size;
                    // A calculated size from fitTitle overrides the configured font size or scale.
                    // The context is set before rebuildField, so the extents measured there use
                    // this size.
                    if (calcFontSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                        size = calcFontSizeAttribute.getValue().doubleValue();
                    } else {
                        size = _textAndFontAttributes.getFontSize().getValue().doubleValue();
                    }
                    ctx.setFontSize(size);
                } else {
                    double size;
                    if (calcFontSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                        size = calcFontSizeAttribute.getValue().doubleValue();
                    } else {
                        size = _textAndFontAttributes.getTextScale().getValue().doubleValue();
                    }
                    ctx.setTextScale(size);
                }

                if (_updateNeed) {
                    _updateNeed = false;
                    // rebuild the field for the current color and size
                    rebuildField(ctx);
                }
                super.draw(ctx);
            } finally {
                if (oldAlign == TextVerticalAlignmentEnum.BASELINE) {
                    ctx.setTextVerticalAlignment(oldAlign);
                }
                // The flags are cleared in finally, so isDirty only reports changes made after
                // this draw.
                this.getAttributeList().clearDirties();
            }
        }

    }

    /**
     * _label is null until setLabelLayout runs. updateLabelText, setLabelInsets and reset all
     * depend on applyLevelAttributes having run first.
     */
    private static class TextGeometrySceneNode extends GeometrySceneNode {
        // text and font attributes of this node
        protected TextAndFontAttributes _textAndFontAttributes;
        protected ChartLabel _label;
        // another image map string attribute
        protected AttributeString _imageMapArea
                = new AttributeString("imageMapArea", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean pickableAttribute =
                new AttributeBoolean("pickableSceneNode", new Boolean(false),
                        AttributeBehaviorModeEnum.INHERITABLE);
        /**
         * Starts true so the first draw builds the field.
         */
        protected boolean _updateNeed = true;
        protected PointFloat3 _textPosition = null;
        protected String _labelToUse = null;

        public TextGeometrySceneNode() {
            super(null);

            _textAndFontAttributes = new TextAndFontAttributes(this.getAttributeList());
            _label = null;
            this.getAttributeList().addAttribute(_imageMapArea);
            this.getAttributeList().addAttribute(pickableAttribute);

        }

        protected void setLabelLayout(TreeMapLabelLayoutUtil layoutUtil) {
            _label = new ChartLabel(layoutUtil, _textAndFontAttributes);
        }

        // determine if the properties indicate that font size should be used versus scale
        protected boolean useFontSize() {
            // Font size is used only for billboard text sized by font size; every other mode uses
            // the text scale.
            return (_textAndFontAttributes.getTextMode().getValue() == TextModeEnum.BILLBOARD) &&
                    (_textAndFontAttributes.getBillboardTextSizeMode().getValue() == BillboardTextSizeModeEnum.FONT_SIZE);

        }

        private void updateLabelText(ChartLabelRegion labelregion, String label, String imapText) {
            _label.setText(label);
            _label.setRegion(labelregion);
            _updateNeed = true;
            // only a calculated image map area is set here, never a local one
            if (_imageMapArea.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                if (imapText != null) {
                    _imageMapArea.setValue(imapText, AttributeSourceModeEnum.CALCULATED);
                } else {
                    _imageMapArea.resetValue();
                }
            }
        }

        private void setLabelInsets(ViewportInsets insets, UnitsEnum units) {
            _label.setInsetsAndUnits(insets, units);
        }

        protected void reset() {
            _label.setRegion(null);
            _label.setText((String) null);
            _updateNeed = true;
        }
    }


    /**
     * Label layout properties of the treemap.
     */
    private static class TreeMapLabelLayoutUtil extends ChartLabelLayoutUtil
            implements ITreeMapLabelLayout {
        public TreeMapLabelLayoutUtil(IUpdateComponent parent) {
            super(parent);
        }
    }

    private static class TreeMapTitleLayoutUtil extends LabelTruncationUtil
            implements ITreeMapTitleLayout {
        private Integer minimumTruncatedLabelLength = null;

        public TreeMapTitleLayoutUtil(IUpdateComponent parent) {
            // With "..", fitTitle leaves two characters fewer of the line for visible text.
            super(null, parent);
            // titles use ".." as the ellipsis
            super.setLabelEllipsis("..");
        }

        /**
         * @see ITreeMapTitleLayout#getMinimumTruncatedLabelLength
         */
        @Override
        public Integer getMinimumTruncatedLabelLength() {
            return minimumTruncatedLabelLength;
        }

        /**
         * @see ITreeMapTitleLayout#setMinimumTruncatedLabelLength
         */
        @Override
        public void setMinimumTruncatedLabelLength(Integer value) {
            // The parent is marked dirty only on a real change, including null to a value and
            // back.
            if (value == null) {
                if (minimumTruncatedLabelLength == null) {
                    return;
                }
                minimumTruncatedLabelLength = null;
                parent.markDirty();
            } else {
                if (value.equals(minimumTruncatedLabelLength)) {
                    return;
                }
                minimumTruncatedLabelLength = value;
                parent.markDirty();
            }
        }
    }

    /**
     * Attributes of one level of the treemap.
     */
    private static class TreeMapLevelAttributes
            implements ITreeMapLevelAttributes, IUpdateComponent {
        /**
         * Settings for one depth of the tree, shared by all regions at that depth. dirty starts
         * true so the first draw lays them out, and TreeMap.postDraw clears it after each draw
         * pass. Setters only mark dirty when the value changes.
         */
        private boolean showBorder = false;
        private double marginDepth = 0.0;
        private UnitsEnum marginDepthUnits = UnitsEnum.PIXEL;
        private double bevelDepth = 0.0;
        private UnitsEnum bevelDepthUnits = UnitsEnum.PIXEL;
        private boolean showLabelsInFront = false;
        private boolean showBordersInFront = true;
        // image map stuff
        private ImageMapTemplateAttributes imageMapTemplateAttributes;
        // label stuff
        private TreeMapLabelAttributes labelAttributes;
        private TreeMapTitleAttributes titleAttributes;

        // label insets
        private ViewportInsets labelInsets = null;
        private UnitsEnum labelInsetsUnits = UnitsEnum.PIXEL;

        private boolean dirty = true;
        // constructor
        TreeMapLevelAttributes(TreeMap parent) {
            super();
            imageMapTemplateAttributes = new ImageMapTemplateAttributes(parent);
            labelAttributes = new TreeMapLabelAttributes(parent);
            titleAttributes = new TreeMapTitleAttributes(parent, this);
        }

        public boolean getShowLabelsInFront() {
            return showLabelsInFront;
        }

        public void setShowLabelsInFront(boolean value) {
            if (showLabelsInFront == value) {
                return;
            }
            showLabelsInFront = value;
            markDirty();
        }

        public boolean getShowBordersInFront() {
            return showBordersInFront;
        }

        public void setShowBordersInFront(boolean value) {
            if (showBordersInFront == value) {
                return;
            }
            showBordersInFront = value;
            markDirty();
        }

        /**
         * Determines whether borders will be drawn around each region in the treemap
         */
        public boolean getShowBorder() {
            return showBorder;
        }

        /**
         * Sets whether borders will be drawn around each region in the treemap
         */
        public void setShowBorder(boolean value) {
            if (showBorder == value) {
                return;
            }
            showBorder = value;
            markDirty();
        }

        /**
         * Gets the size of region margin.
         */
        public double getMarginDepth() {
            return marginDepth;
        }

        /**
         * Sets the size of region margin. It must not be negative.
         */
        public void setMarginDepth(double value) {
            if (value < 0.0) {
                throw new IllegalArgumentException("value must be greater than or equal to zero.");
            }
            if (marginDepth == value) {
                return;
            }
            marginDepth = value;
            markDirty();
        }

        /**
         * Gets the size units for managing the margin depth.
         * <P>
         * The default is PIXEL.
         *
         * @see com.zalnono.openviz3.fw.base.UnitsEnum
         */
        public UnitsEnum getMarginDepthUnits() {
            return marginDepthUnits;
        }

        /**
         * Sets the size units for managing the margin depth
         * @see com.zalnono.openviz3.fw.base.UnitsEnum
         */
        public void setMarginDepthUnits(UnitsEnum value) {
            if (value == null) {
                throw new NullPointerException("value must be non-null.");
            }
            if (value == marginDepthUnits) {
                return;
            }
            marginDepthUnits = value;
            markDirty();
        }

        /**
         * Gets the size of region bevel.
         * <P>
         * The default is 0.0. Zero indicates that no bevel will be
         * applied to any regions in this level.
         */
        public double getBevelDepth() {
            return bevelDepth;
        }

        /**
         * Sets the size of region bevel. It must not be negative.
         * <P>
         * The default is 0.0. Zero indicates that no bevel will be
         * applied to any regions in this level.
         */
        public void setBevelDepth(double value) {
            if (value < 0.0) {
                throw new IllegalArgumentException("value must be greater than or equal to zero.");
            }
            if (bevelDepth == value) {
                return;
            }
            bevelDepth = value;
            markDirty();
        }

        /**
         * Gets the size units for managing the bevel depth.
         * <P>
         * The default is PIXEL.
         *
         * @see com.zalnono.openviz3.fw.base.UnitsEnum
         */
        public UnitsEnum getBevelDepthUnits() {
            return bevelDepthUnits;
        }

        /**
         * Sets the size units for managing the bevel depth.
         * <P>
         * @see com.zalnono.openviz3.fw.base.UnitsEnum
         */
        public void setBevelDepthUnits(UnitsEnum value) {
            if (value == null) {
                throw new NullPointerException("value must be non-null.");
            }
            if (value == bevelDepthUnits) {
                return;
            }
            bevelDepthUnits = value;
            markDirty();
        }


        /**
         * Gets the label insets applied to this level.
         */
        public ViewportInsets getLabelInsets() {
            return labelInsets;
        }

        /**
         * Sets the label insets applied to this level.
         */
        public void setLabelInsets(ViewportInsets value) {
            labelInsets = value;
            markDirty();
        }

        /**
         * Gets the size units for managing the label insets.
         * <P>
         * The default is PIXEL.
         *
         * @see com.zalnono.openviz3.fw.base.UnitsEnum
         */
        public UnitsEnum getLabelInsetsUnits() {
            return labelInsetsUnits;
        }

        /**
         * Sets the size units for managing the label insets.
         * <P>
         * @see com.zalnono.openviz3.fw.base.UnitsEnum
         */
        public void setLabelInsetsUnits(UnitsEnum value) {
            if (value == null) {
                throw new NullPointerException("value must be non-null.");
            }
            if (value == labelInsetsUnits) {
                return;
            }
            labelInsetsUnits = value;
            markDirty();
        }

        /**
         * Gets the attributes for parsing the image map template strings.
         */
        public ITemplateParserAttributes getImageMapTemplateAttributes() {
            return imageMapTemplateAttributes;
        }

        /**
         * @see IUpdateComponent#markDirty
         */
        public void markDirty() {
            dirty = true;
        }

        private void clearDirty() {
            dirty = false;
        }

        private boolean isDirty() {
            return dirty;
        }

        private TemplateAttributes getImageMapTemplate() {
            return imageMapTemplateAttributes;
        }

        /**
         * Gets the properties for the treemap's labels added
         * to each region in the treemap.
         */
        public ITreeMapLabelAttributes getLabelAttributes() {
            return labelAttributes;
        }

        private TreeMapLabelAttributes getLabelAttributesImpl() {
            return labelAttributes;
        }

        public ITreeMapTitleAttributes getTitleAttributes() {
            return titleAttributes;
        }

        private TreeMapTitleAttributes getTitleAttributesImpl() {
            return titleAttributes;
        }

        private void initTemplates() {
            imageMapTemplateAttributes.initTemplate();
            labelAttributes.initTemplates();
            titleAttributes.initTemplates();
        }

        /**
         * Resets the settings to the default properties.
         *
         * @see TreeMapLevelAttributesPropertyEnum
         */
        public void resetProperty(TreeMapLevelAttributesPropertyEnum property) {
            // if the property isn't defined by the property enumerator class
            // throw an illegal argument exception to indicate this
            if (!(property instanceof TreeMapLevelAttributesPropertyEnum))
                throw new IllegalArgumentException(
                        "Invalid reset property enumerator specified as argument");

            // determine the range of properties to reset based on the
            // property's underlying integer value
            int startProp =
                    property == TreeMapLevelAttributesPropertyEnum.ALL ?
                            TreeMapLevelAttributesPropertyEnum.SHOW_BORDER.ordinal() :
                            property.ordinal();

            int endProp =
                    property == TreeMapLevelAttributesPropertyEnum.ALL ?
                            TreeMapLevelAttributesPropertyEnum.SHOW_BORDERS_IN_FRONT.ordinal() :
                            property.ordinal();

            // For ALL the loop walks the ordinals from SHOW_BORDER to SHOW_BORDERS_IN_FRONT, so
            // every setting reset here must sit between them in the enum. Each branch restores the
            // field's initial value and records whether it differed.
            boolean resetOccurred = false;
            // reset specified properties
            for (int context = startProp; context <= endProp; context++) {
                if (context == TreeMapLevelAttributesPropertyEnum.SHOW_BORDER.ordinal()) {
                    resetOccurred = resetOccurred || showBorder;
                    showBorder = false;
                } else if (context == TreeMapLevelAttributesPropertyEnum.MARGIN_DEPTH.ordinal()) {
                    resetOccurred = resetOccurred || marginDepth != 0.0;
                    marginDepth = 0.0;
                } else if (context == TreeMapLevelAttributesPropertyEnum.MARGIN_DEPTH_UNITS.ordinal()) {
                    resetOccurred = resetOccurred || marginDepthUnits != UnitsEnum.PIXEL;
                    marginDepthUnits = UnitsEnum.PIXEL;
                } else if (context == TreeMapLevelAttributesPropertyEnum.BEVEL_DEPTH.ordinal()) {
                    resetOccurred = resetOccurred || bevelDepth != 0.0;
                    bevelDepth = 0.0;
                } else if (context == TreeMapLevelAttributesPropertyEnum.BEVEL_DEPTH_UNITS.ordinal()) {
                    resetOccurred = resetOccurred || bevelDepthUnits != UnitsEnum.PIXEL;
                    bevelDepthUnits = UnitsEnum.PIXEL;
                } else if (context == TreeMapLevelAttributesPropertyEnum.SHOW_LABELS_IN_FRONT.ordinal()) {
                    resetOccurred = resetOccurred || showLabelsInFront;
                    showLabelsInFront = false;
                } else if (context == TreeMapLevelAttributesPropertyEnum.SHOW_BORDERS_IN_FRONT.ordinal()) {
                    resetOccurred = resetOccurred || !showBordersInFront;
                    showBordersInFront = true;
                }
                // mark dirty if we reset something
                if (resetOccurred) {
                    // Once something has changed, markDirty runs again on each later pass; the
                    // result is the same.
                    markDirty();
                }
            }
        }
    }

    /**
     * A bar color change marks the owning level dirty, because draw adds the title height to the
     * top margin only when a bar color is set.
     */
    private static class TreeMapTitleAttributes
            implements ITreeMapTitleAttributes {
        private TitleLabelTemplateAttributes templateAttributes;
        private ImageMapTemplateAttributes imageMapTemplate;
        private TreeMapTitleLayoutUtil layoutUtil;
        private Color titleBarColor = null;
        private TreeMapLevelAttributes levelAttributes;

        TreeMapTitleAttributes(TreeMap parent, TreeMapLevelAttributes levelAttrs) {
            templateAttributes = new TitleLabelTemplateAttributes(parent);
            imageMapTemplate = new ImageMapTemplateAttributes(parent);
            layoutUtil = new TreeMapTitleLayoutUtil(parent);
            levelAttributes = levelAttrs;
        }

        public ITemplateParserAttributes getImageMapTemplateAttributes() {
            return imageMapTemplate;
        }

        public ITemplateParserAttributes getTemplateAttributes() {
            return templateAttributes;
        }

        public ITreeMapTitleLayout getTitleLayout() {
            return layoutUtil;
        }

        public Color getTitleBarColor() {
            return titleBarColor;
        }

        public void setTitleBarColor(Color value) {
            if (titleBarColor != null) {
                // setting an equal color is a no-op
                if (titleBarColor.equals(value)) {
                    return;
                }
            } else {
                // null to null is a no-op
                if (value == null) {
                    return;
                }
            }
            // if we get here we have to mark dirty, cause either we set
            // a color when it was null or we changed one color to another or
            // we changed a color to null
            titleBarColor = value;
            levelAttributes.markDirty();
        }

        private TemplateAttributes getTitleTemplateAttributes() {
            return templateAttributes;
        }

        private TemplateAttributes getTitleImageMapTemplate() {
            return imageMapTemplate;
        }

        private TreeMapTitleLayoutUtil getTitleLayoutUtil() {
            return layoutUtil;
        }

        private void initTemplates() {
            templateAttributes.initTemplate();
            imageMapTemplate.initTemplate();
        }
    }

    private static class TreeMapLabelAttributes
            implements ITreeMapLabelAttributes {
        private LabelLabelTemplateAttributes labelTemplateAttributes;
        private ImageMapTemplateAttributes imageMapTemplate;
        private TreeMapLabelLayoutUtil layoutUtil;

        TreeMapLabelAttributes(TreeMap parent) {
            labelTemplateAttributes = new LabelLabelTemplateAttributes(parent);
            imageMapTemplate = new ImageMapTemplateAttributes(parent);
            layoutUtil = new TreeMapLabelLayoutUtil(parent);
        }

        /**
         * @see ITreeMapLabelAttributes#getImageMapTemplateAttributes
         */
        public ITemplateParserAttributes getImageMapTemplateAttributes() {
            return imageMapTemplate;
        }

        public ITemplateParserAttributes getTemplateAttributes() {
            return labelTemplateAttributes;
        }

        public ITreeMapLabelLayout getLabelLayout() {
            return layoutUtil;
        }

        private TemplateAttributes getLabelTemplateAttributes() {
            return labelTemplateAttributes;
        }

        private TemplateAttributes getLabelImageMapTemplate() {
            return imageMapTemplate;
        }

        private TreeMapLabelLayoutUtil getLabelLayoutUtil() {
            return layoutUtil;
        }

        private void initTemplates() {
            labelTemplateAttributes.initTemplate();
            imageMapTemplate.initTemplate();
        }
    }

    private static class TitleLabelTemplateAttributes extends TemplateAttributes {
        /**
         * Creates the title template attributes.
         */
        public TitleLabelTemplateAttributes(IUpdateComponent parent) {
            super("titleTemplate", "titleNullString", parent);
        }
    }

    private static class LabelLabelTemplateAttributes extends TemplateAttributes {
        private TreeMap treeMap;

        public LabelLabelTemplateAttributes(TreeMap outside) {
            super("labelTemplate", "labelNullString", outside);
            treeMap = outside;
        }

        @Override
        public void initTemplate() {
            // The formats are set after super.initTemplate on each rebuild, so label templates use
            // the component's current currency and number formats.
            super.initTemplate();
            if (treeMap != null) {
                super.setCurrencyFormat(treeMap.currencyFormat);
                super.setNumberFormat(treeMap.numberFormat);
            }
        }

    }

    private static class ImageMapTemplateAttributes
            extends TemplateAttributes {
        private TreeMap treeMap;

        public ImageMapTemplateAttributes(TreeMap outside) {
            super("imageMapTemplate", "imageMapNullString", outside);
            treeMap = outside;
        }


        @Override
        public void initTemplate() {
            super.initTemplate();
            if (treeMap != null) {
                super.setCurrencyFormat(treeMap.currencyFormat);
                super.setNumberFormat(treeMap.numberFormat);
            }
        }
    }

    /**
     * Holds a region's scaled margin and bevel sizes and which sides face a sibling. Each inset
     * adds half a margin where there is a neighbor, a full margin unless skipped, and the bevel
     * when included.
     */
    private static class Margin {
        private float marginWidth;
        private float marginHeight;
        private float bevelWidth;
        private float bevelHeight;
        private boolean leftNeighbor;
        private boolean rightNeighbor;
        private boolean bottomNeighbor;
        private boolean topNeighbor;

        Margin(float marginWidth,
               float marginHeight,
               float bevelWidth,
               float bevelHeight,
               boolean leftNeighbor,
               boolean rightNeighbor,
               boolean bottomNeighbor,
               boolean topNeighbor) {
            this.marginWidth = marginWidth;
            this.marginHeight = marginHeight;
            this.bevelWidth = bevelWidth;
            this.bevelHeight = bevelHeight;
            this.leftNeighbor = leftNeighbor;
            this.rightNeighbor = rightNeighbor;
            this.bottomNeighbor = bottomNeighbor;
            this.topNeighbor = topNeighbor;
        }

        /**
         * Example: margin width 4, bevel width 2, with a left neighbor, gives 2 + 4 + 2 = 8.
         * Skipping the margin and leaving out the bevel gives 2. With no neighbor and both left
         * out, the result is 0.
         */
        float leftInset(boolean skipMargin, boolean includeBevel) {
            float val = 0.0f;
            val = leftNeighbor ? marginWidth / 2.0f : 0.0f;
            val += !skipMargin ? marginWidth : 0.0f;
            val += includeBevel ? bevelWidth : 0.0f;
            return val;
        }

        float rightInset(boolean skipMargin, boolean includeBevel) {
            float val = 0.0f;
            val = rightNeighbor ? marginWidth / 2.0f : 0.0f;
            val += !skipMargin ? marginWidth : 0.0f;
            val += includeBevel ? bevelWidth : 0.0f;
            return val;
        }

        float topInset(boolean skipMargin, boolean includeBevel) {
            float val = 0.0f;
            val = bottomNeighbor ? marginHeight / 2.0f : 0.0f;
            val += !skipMargin ? marginHeight : 0.0f;
            val += includeBevel ? bevelHeight : 0.0f;
            return val;
        }

        float bottomInset(boolean skipMargin, boolean includeBevel) {
            float val = 0.0f;
            val = topNeighbor ? marginHeight / 2.0f : 0.0f;
            val += !skipMargin ? marginHeight : 0.0f;
            val += includeBevel ? bevelHeight : 0.0f;
            return val;
        }

        float getBevelWidth() {
            return bevelWidth;
        }

        float getBevelHeight() {
            return bevelHeight;
        }
    }

    /**
     * height is in 0..1 space. title is null when the region has no title or the fitting dropped
     * it.
     */
    private static class TitleFittingResult {
        private float height;
        private String title;

        TitleFittingResult(float height, String title) {
            this.height = height;
            this.title = title;
        }
    }
}

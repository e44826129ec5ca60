/*
 * Builds and draws a network chart: callers create keyed nodes and edges, give them positions,
 * optional edge paths and per-item data, and the chart turns them into an output field plus three
 * scene subtrees for node shapes, node borders and edges with their labels and arrows. Setters and
 * topology changes only raise dirty flags and request an update. simpleUpdate then collects nodes
 * and edges in key order, turns their data into typed DataArrays, checks the index attributes that
 * select scale, color, style, arrow, width and pattern arrays, and computes bounds and axis maps.
 * drawComponent cancels non-uniform model scaling, fills one ShapeBuilder per NetworkManager and
 * hands the geometry and pick maps to the scene nodes. Picks map back to keys through those pick
 * maps, where ids at or above labelIdOffset are labels, and an optional SVG template interpreter
 * writes markup alongside the geometry.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.NetworkMesh;
import java.math.BigDecimal;
import java.util.Date;
import java.util.TreeMap;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.fw.util.TypeUtil;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataArrayBase;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.SVGStringOutput;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import java.util.List;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;

public class NetworkChart extends ComponentSceneNode
        implements ISimpleDispatched {

    /**
     * Leaf geometry node owned by one NetworkManager. Through NetworkChartAttributes it carries
     * its own label template, image-map template and text/font attributes, so nodes, node borders
     * and edges each have their own template settings.
     */
    private static class NetworkScene extends GeometrySceneNode 
            implements INetworkChartAttributes
    {
        /**
         * Created as a field initializer, so the template and text attributes are registered on
         * this node's attribute list right after the superclass constructor returns.
         */
        private NetworkChartAttributes attributes = 
	        new NetworkChartAttributes(super.getAttributeList());

        public NetworkScene() 
        {
            // Starts with no field; NetworkManager.createGeometry later sets the field built by
            // the ShapeBuilder, and NetworkManager.clear sets it back to null.
            super(null);
        }
    
        @Override
        public ITemplateParserAttributes getImageMapAttributes()
        {
            return attributes.getImageMapAttributes();
        }
    
        @Override
        public ITemplateParserAttributes getLabelAttributes()
        {
            return attributes.getLabelAttributes();
        }

        public LabelTemplateAttributes getLabelTemplateAttributes() 
        {
            return attributes.getLabelTemplateAttributes();
        }

        public ImageMapTemplateAttributes getImageMapTemplateAttributes() 
        {
            return attributes.getImageMapTemplateAttributes();
        }

        /**
         * Sets surface and point color together, so shape nodes and glyph points in this scene
         * share one color; drawComponent calls it with the chart's nodeColor only when that color
         * is not null.
         */
        public void setColorAttributes(Color color) 
        {
            getSurfaceAttributes().setSurfaceColor( color );
            getPointAttributes().setPointColor( color );
        }
    }

    /**
     * Group node that parents one manager's scene node and is what the chart hands out from
     * getNodes, getEdges and the label and border getters. The picking code compares a picked
     * element's parent with these groups to decide whether a node, border or edge was hit.
     */
    private static class NetworkGroup extends GroupSceneNode 
		implements INetworkChartAttributes
    {
        /**
         * Registers the label template, image-map template and text/font attributes on the group's
         * own attribute list; being inheritable, they reach the manager's scene node placed under
         * this group.
         */
        private NetworkChartAttributes attributes =
            new NetworkChartAttributes(super.getAttributeList());
            
        public NetworkGroup() 
	    { 
	    }

        @Override
        public ITemplateParserAttributes getImageMapAttributes()
        {
            return attributes.getImageMapAttributes();
        }

        @Override
        public ITemplateParserAttributes getLabelAttributes() 
        {
            return attributes.getLabelAttributes();
        }

        /**
         * Lets drawComponent reach the text mode, font size and text scale attributes, which it
         * sets as CALCULATED values when the user has not set them.
         */
        public NetworkChartAttributes getAttributes()
        {
            return attributes;
        }         
    }
    private static final String versionTag = "OV31/65479";
    
    /**
     * Error codes carried by the ComponentExceptions raised below; each names the check that
     * failed, e.g. E_INVALID_KEY for duplicate, missing or mixed keys.
     */
    public static final int E_INVALID_ARG                 = 1;
    public static final int E_FIELD_CREATION              = 2;
    public static final int E_ARRAY_SIZE_MISMATCH         = 3;
    public static final int E_INVALID_DATA_ELEMENT        = 4;
    public static final int E_INVALID_NODE_DATA_INDEX     = 5;
    public static final int E_INVALID_NODE_DATA_ARRAY     = 6;
    public static final int E_INVALID_EDGE_DATA_INDEX     = 7;
    public static final int E_INVALID_EDGE_DATA_ARRAY     = 8;
    public static final int E_EXTENTS_QUERY_FAILED        = 9;
    public static final int E_SCALE_MAP_FAILED            = 10;
    public static final int E_STYLE_MAP_FAILED            = 11;
    public static final int E_INVALID_PICKED_ELEMENT      = 12;
    public static final int E_INVALID_KEY                 = 13;
    public static final int E_INVALID_EDGE_INDEX          = 14;
    public static final int E_SELF_CONNECTING_NODE_EDGE   = 15;
    public static final int E_INVALID_SVG_TEMPLATE        = 16;
    
    /**
     * Output field published through getOutputField; simpleUpdate sets it to null before each
     * rebuild and leaves it null when the chart has no nodes.
     */
    FieldSource fieldSource;
    
    /**
     * The protected attribute fields below are registered in the constructor: most on the chart's
     * own attribute list, and the color maps, scale matrix and line colors on the three groups'
     * lists.
     */
    protected AttributeEnum _nodeStyle;
    protected AttributeDataMap _nodeColorMap;
    protected AttributeBoolean _showBorder;
    protected AttributePointFloat3 _nodeSize;
    protected AttributeInt _nodeColorIndex;
    protected AttributeInt _nodeScaleIndex;    
    /**
     * Index of the node data array whose values give each node's style, or UNSET when every node
     * uses the chart-wide nodeStyle.
     */
    private AttributeInt nodeStyleIndexAttribute;
    protected AttributeDataMap _borderColorMap;
    protected AttributeColor _borderLineColor;
    /**
     * Indices of the edge data arrays whose values decide, per edge, whether start and end arrows
     * are drawn; when UNSET the showStartArrows and showEndArrows flags apply to all edges.
     */
    private AttributeInt showStartArrowsIndexAttribute;
    private AttributeInt showEndArrowsIndexAttribute;
    protected AttributeBoolean _showEndArrows;
    protected AttributeInt _edgeColorIndex;
    protected AttributeDataMap _edgeColorMap;
    protected AttributeInt _edgeLineWidthIndex;
    protected AttributeInt _edgeLinePatternIndex;
    protected AttributeEnum _nodePlane;
    protected AttributePointFloat3 _arrowSize;
    protected AttributeBoolean _autoScaleText;
    protected AttributeEnum _nodeLabelPosition;
    private AttributeBoolean addKeysAsNodeDataAttribute;
    protected AttributeMatrix4x4 _scaleMatrix;
    
    /**
     * Per-axis scale that cancels non-uniform model scaling so node shapes keep their aspect; null
     * forces updateScaleTransforms to rebuild on the next draw.
     */
    protected Matrix4x4 _scaleTransform;
    /**
     * Model matrix with its translation removed, as of the last rebuild; compared with the current
     * one to notice view changes that may have resized billboard text.
     */
    protected Matrix4x4 _fullMatrix;
    
    /**
     * Group for node shapes and node labels, which share the node manager's field; the border and
     * edge groups are declared further down.
     */
    protected NetworkGroup _node;
    
    /**
     * All nodes by key, null until the first node is created; the map subclass chosen then decides
     * whether keys are caller-given or generated.
     */
    private Map<NetworkNode> nodeMap;
    
    /**
     * Nodes and edges in the order they are drawn; an item's position here is its pick id and its
     * row in every data array, and collectNodesAndEdges rebuilds both lists.
     */
    private java.util.ArrayList<NetworkObject> nodeObjectList;
    private java.util.ArrayList<NetworkObject> edgeObjectList;
    /**
     * Typed arrays built from node and edge data, one per element position; index attributes such
     * as nodeColorIndex select from these lists by position.
     */
    private java.util.ArrayList<DataArray> nodeDataArrays;
    private java.util.ArrayList<DataArray> edgeDataArrays;
    
    /**
     * Set by markDirty3 after a successful simpleUpdate and cleared by resetScale; drawComponent
     * does nothing while it is false.
     */
    private boolean dirty;
    /**
     * Null mask of nodeColorValues, so a node whose color entry is null is drawn without a
     * per-node color.
     */
    private NullMask nodeColorMask;
    private Array borderColorData;
    private NullMask borderColorMask;
    private NullMask nodeStyleNullMask;
    /**
     * Node positions run through the inverse of the compensating scale, so that with
     * _scaleTransform pushed they land where the model matrix would put the raw positions; shapes,
     * glyphs, labels and edge ends anchor on them.
     */
    private ArrayPointFloat3 labelPositions;
    
    private ArrayDouble edgeLineWidthValues;
    private NullMask edgeLineWidthValuesNullMask;
    private NullMask edgeLinePatternValuesNullMask;
    
    /**
     * Lower corner of the node bounding box from computeBounds; it and maxCorner are given to the
     * SVG interpreter as chart extents.
     */
    private PointFloat3 minCorner;
    private boolean geometryDirty;
    
    /**
     * Node data collection of the last built field, read by label and image-map templates and by
     * the SVG interpreter's array arguments.
     */
    private IDataArrayCollection nodeDataCollection;
    
    /**
     * Context of the draw in progress, kept so label auto-scaling can measure text extents from
     * helpers that take no context argument.
     */
    private Context currentContext;
    /**
     * Height of the reference text measured by textSizeChanged at the last check; lastTextWidth
     * holds the matching width.
     */
    double lastTextHeight = 0;
    
    /**
     * Fixed anchor passed to every text-extent query, so measured sizes do not depend on where a
     * label is placed.
     */
    static PointFloat3 origin = new PointFloat3(0.0f, 0.0f, 0.0f);
    
    /**
     * Uses "NetworkChart" as the component name.
     */
    public NetworkChart() {
        
        this("NetworkChart");
    }
    
    /**
     * Sets up lists, outputs, groups, managers and attributes. The groups are created before the
     * attributes because several attributes go onto the _nodeBorder and _edge attribute lists
     * rather than the chart's own.
     */
    public NetworkChart(String name) {
        
        super(name);
        
        // No node or edge map exists yet, so the first create call decides between caller keys and
        // generated keys.
        this.clearMaps();
        
        this.nodeObjectList = new ArrayList<NetworkObject>();
        this.edgeObjectList = new ArrayList<NetworkObject>();
        this.nodeDataArrays = new ArrayList<DataArray>();
        this.edgeDataArrays = new ArrayList<DataArray>();
        
        // The output field and the three axis-map sources are registered as output data sources;
        // computeBounds later fills the axis maps.
        this.fieldSource = new FieldSource(this, "outputField");
        this._addOutputDataSource(this.fieldSource);
        this.xAxisMapSource = new AxisMapSource(this, "outputXAxisMap");
        this._addOutputDataSource(this.xAxisMapSource);
        this.yAxisMapSource = new AxisMapSource(this, "outputYAxisMap");
        this._addOutputDataSource(this.yAxisMapSource);
        this.zAxisMapSource = new AxisMapSource(this, "outputZAxisMap");
        this._addOutputDataSource(this.zAxisMapSource);
            
        // Three groups and three managers, each manager owning its own NetworkScene, so nodes,
        // node borders and edges are built into three independent geometry fields.
        this._node = new NetworkGroup();
        this._nodeBorder = new NetworkGroup();
        this._edge = new NetworkGroup();

        this._nodeManager = new NetworkManager(new NetworkScene());
        this._nodeBorderManager = new NetworkManager(new NetworkScene());
        this._edgeManager = new NetworkManager(new NetworkScene());
           
	    AttributeList attributeList = getAttributeList();
            	    
        // Off by default; when on, addKeyDataArray inserts node labels as node data array 0.
        this.addKeysAsNodeDataAttribute = new AttributeBoolean("addKeysAsNodeData", new Boolean(false));
        attributeList.addAttribute(this.addKeysAsNodeDataAttribute);
        
        this._nodeSize = new AttributePointFloat3("nodeSize",
	        new PointFloat3( 1.0f, 1.0f, 1.0f));
        attributeList.addAttribute(this._nodeSize);
        
        this._nodeStyle = new AttributeEnum("nodeStyle",
	        NetworkChartNodeStyleEnum.RECTANGLE);
        attributeList.addAttribute(this._nodeStyle);
        this._nodeColor = new AttributeColor("nodeColor");
        attributeList.addAttribute(this._nodeColor);
        // The default color is stored as INITIALIZED rather than user-set, so getNodeColor returns
        // it while resetProperty does not count it as a user change.
        this._nodeColor.setValue(new Color(0.5f, 0.5f, 1.0f), 
            AttributeSourceModeEnum.INITIALIZED);
        this._nodeScaleIndex = new AttributeInt("nodeScaleIndex");
        attributeList.addAttribute(this._nodeScaleIndex);
        this._showBorder = new AttributeBoolean("showBorder", new Boolean(true));
        attributeList.addAttribute(this._showBorder);
        this.nodeStyleIndexAttribute = new AttributeInt("nodeStyleIndex");
        attributeList.addAttribute(this.nodeStyleIndexAttribute);        
        this._nodeColorIndex = new AttributeInt("nodeColorIndex");
        attributeList.addAttribute(this._nodeColorIndex);        
        this.borderColorIndexAttribute = new AttributeInt("borderColorIndex");
        attributeList.addAttribute(this.borderColorIndexAttribute);        

        // The border group and the edge group each get their own inheritable lineColor attribute,
        // so children of each group read their own value.
        this._borderLineColor = new AttributeColor("lineColor", 
            AttributeBehaviorModeEnum.INHERITABLE);
        this._nodeBorder.getAttributeList().addAttribute(this._borderLineColor);
           
        this._arrowSize = new AttributePointFloat3("arrowSize", 
	        new PointFloat3(0.2f, 0.2f, 0.2f));
        attributeList.addAttribute(this._arrowSize);
        this._showStartArrows = new AttributeBoolean("showStartArrows", new Boolean(false));
        attributeList.addAttribute(this._showStartArrows);
        this._showEndArrows = new AttributeBoolean("showEndArrows", new Boolean(false));
        attributeList.addAttribute(this._showEndArrows);        
        this._edgeColor = new AttributeColor("edgeColor");
        attributeList.addAttribute(this._edgeColor);
        this._edgeLineColor = new AttributeColor("lineColor",
            AttributeBehaviorModeEnum.INHERITABLE);
        this._edge.getAttributeList().addAttribute(this._edgeLineColor);
        this._edgeColorIndex = new AttributeInt("edgeColorIndex");
        attributeList.addAttribute(this._edgeColorIndex);        
        this.showStartArrowsIndexAttribute = new AttributeInt("showStartArrowsIndex");
        attributeList.addAttribute(this.showStartArrowsIndexAttribute);        
        this.showEndArrowsIndexAttribute = new AttributeInt("showEndArrowsIndex");
        attributeList.addAttribute(this.showEndArrowsIndexAttribute);        
        this._edgeLineWidthIndex = new AttributeInt("edgeLineWidthIndex");
        attributeList.addAttribute(this._edgeLineWidthIndex);        
        this._edgeLinePatternIndex = new AttributeInt("edgeLinePatternIndex");
        attributeList.addAttribute(this._edgeLinePatternIndex);        
        
        this._nodeLabelPosition = new AttributeEnum("nodeLabelPosition", 
            NetworkChartLabelPositionEnum.CENTER);
        attributeList.addAttribute(this._nodeLabelPosition);
        this._autoScaleText = new AttributeBoolean("autoScaleText", new Boolean(false));
        attributeList.addAttribute(this._autoScaleText);
        // Axis order is inheritable; it picks the permutation used by getAxisOrderTransform and is
        // passed to each ShapeBuilder.
        this.axisOrderAttribute = new AttributeEnum("axisOrder",
            AttributeBehaviorModeEnum.INHERITABLE, true);
        attributeList.addAttribute(this.axisOrderAttribute);
        this._nodePlane = new AttributeEnum("nodePlane", NetworkChartPlaneEnum.XY);
        attributeList.addAttribute(this._nodePlane);
        
        // The chart's model matrix; updateScaleTransforms reads it to derive the compensating
        // scale.
        this._matrix = new AttributeMatrix4x4("matrix", 
            AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(this._matrix);
        // A single scale matrix attribute is added to all three groups, so one setValue in
        // updateScaleTransforms scales nodes, borders and edges alike.
        this._scaleMatrix = new AttributeMatrix4x4("matrix", 
            AttributeBehaviorModeEnum.INHERITABLE);
        this._node.getAttributeList().addAttribute(this._scaleMatrix);
        this._nodeBorder.getAttributeList().addAttribute(this._scaleMatrix);
        this._edge.getAttributeList().addAttribute(this._scaleMatrix);
        
        // Each group gets its own inheritable colorMap; mapColor reads the group's map to turn
        // per-item color data into a Color for SVG output.
        this._nodeColorMap = new AttributeDataMap("colorMap", 
            AttributeBehaviorModeEnum.INHERITABLE, true);
        this._node.getAttributeList().addAttribute(this._nodeColorMap);    
        this._borderColorMap = new AttributeDataMap("colorMap", 
            AttributeBehaviorModeEnum.INHERITABLE, true);
        this._nodeBorder.getAttributeList().addAttribute(this._borderColorMap);    
        this._edgeColorMap = new AttributeDataMap("colorMap", 
            AttributeBehaviorModeEnum.INHERITABLE, true);
        this._edge.getAttributeList().addAttribute(this._edgeColorMap);
              
        // Input proxies for the scale and style maps; configureNodeArrays maps the selected node
        // data arrays through them when they are connected.
        this.nodeScaleMapProxy = new DataMapSourceProxy(this, "nodeScaleMap");
        this._addInputDataSource(this.nodeScaleMapProxy);
        this.nodeStyleMapProxy = new DataMapSourceProxy(this, "nodeStyleMap");
        this._addInputDataSource(this.nodeStyleMapProxy);
        
        // Update requests are handled through the SimpleDispatcher, which ends up calling
        // simpleUpdate on this chart.
        this._setDispatcher(new SimpleDispatcher(this));
        
        // Starts with no scale transform and with dirty cleared, so nothing is drawn until
        // simpleUpdate succeeds.
        this.resetScale();

        this.lastTextWidth = 0;
        this.lastTextHeight = 0;
        
        // Both arrays hold two axis indices (0, 1 or 2) filled by updatePlaneAxes;
        // arrowPrimaryAxis is fixed at 1 here and is used when building arrowheads.
        this.planeAxes = new int[2]; 
        this.defaultPlaneAxes = new int[2];
        this.arrowPrimaryAxis = 1;
    }
    
    public synchronized IFieldSource getOutputField() {
        
        return this.fieldSource;
    }
    
    public synchronized AxisMapSource getOutputXAxisMap() {
        
        return this.xAxisMapSource;
    }
    
    public synchronized AxisMapSource getOutputYAxisMap() {
        
        return this.yAxisMapSource;
    }
    
    public synchronized AxisMapSource getOutputZAxisMap() {
        
        return this.zAxisMapSource;
    }
    
    /**
     * setSource replaces the proxy's source while connect links it as an input; either way node
     * data is rebuilt, because configureNodeArrays caches the mapped scale values.
     */
    public final synchronized void setNodeScaleMap(IDataMapSource map) {
        
        this.nodeScaleMapProxy.setSource(map);
        this.requestNodeDataUpdate();
    }
    
    public final synchronized void connectNodeScaleMap(IDataMapSource map) {
        
        this.nodeScaleMapProxy.connect(map);
        this.requestNodeDataUpdate();
    }
    
    /**
     * The style map is applied when node data is rebuilt: its output decides whether the nodeStyle
     * array holds style constants or glyph sources.
     */
    public final synchronized void setNodeStyleMap(IDataMapSource map) {
        
        this.nodeStyleMapProxy.setSource(map);
        this.requestNodeDataUpdate();
    }
    
    public final synchronized void connectNodeStyleMap(IDataMapSource map) {
        
        this.nodeStyleMapProxy.connect(map);
        this.requestNodeDataUpdate();
    }
    
    public synchronized boolean getAddKeysAsNodeData() {
        
        return this.addKeysAsNodeDataAttribute.getValue().booleanValue();
    }
    
    /**
     * When on, the label array is placed in front of the node data arrays and every node data
     * index shifts by one, so node data must be rebuilt.
     */
    public synchronized void setAddKeysAsNodeData(boolean value) {
        
        if (this.addKeysAsNodeDataAttribute.getValue().booleanValue() == value)
            return;
        
        this.addKeysAsNodeDataAttribute.setValue(new Boolean(value));
        this.requestNodeDataUpdate();
    }
    
    public final synchronized PointFloat3 getNodeSize() {
        
        return this._nodeSize.getValue();
    }
    
    /**
     * A copy is stored, so later changes to the caller's point do not reach the attribute. Only a
     * redraw is requested because sizes are read per node at draw time.
     */
    public final synchronized void setNodeSize(PointFloat3 size) {
        
        if (size == null)
            throw new NullPointerException("invalid node size value, must be non-null");
            
        if (this.getNodeSize().equals(size))
            return;
            
        this._nodeSize.setValue(new PointFloat3(size));
        this.sendUpdateNeeded();
    }
    
    /**
     * Null while UNSET, meaning no data array scales the nodes and every node uses nodeSize
     * unchanged.
     */
    public synchronized Integer getNodeScaleIndex() {
        
        if (this._nodeScaleIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;
            
        return new Integer(this._nodeScaleIndex.getValue().intValue());
    }
    
    /**
     * Null resets to UNSET, an equal value is a no-op, anything else is stored. The index is not
     * range-checked here; configureNodeArrays checks it during the node data rebuild requested
     * below and throws E_INVALID_NODE_DATA_INDEX.
     */
    public synchronized void setNodeScaleIndex(Integer index) {
        
        if (index == null) {
            
            if (this._nodeScaleIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
                return;
                
            this._nodeScaleIndex.resetValue();
            
        } else {
            
            if (this._nodeScaleIndex.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            
                if (this._nodeScaleIndex.getValue().equals(index))
                    return;
            }
            
            this._nodeScaleIndex.setValue(index);
        }
        
        this.requestNodeDataUpdate();
    }
        
    public final synchronized boolean getShowBorder() {
        
        return this._showBorder.getValue().booleanValue();
    }
    
    /**
     * Only a redraw is needed: showBorder is read in initializeBuilders to decide whether the
     * border builder creates borders.
     */
    public final synchronized void setShowBorder(boolean value) {
        
        if (this.getShowBorder() == value)
            return;
            
        this._showBorder.setValue(new Boolean(value));
        this.sendUpdateNeeded();
    }
    
    public final synchronized NetworkChartNodeStyleEnum getNodeStyle() {
        
        return (NetworkChartNodeStyleEnum) this._nodeStyle.getValue();
    }
    
    /**
     * Chart-wide style, used only when no nodeStyleIndex array is set (see getNodeStyleAt).
     */
    public final synchronized void setNodeStyle(NetworkChartNodeStyleEnum style) {
        
        if (this.getNodeStyle() == style)
            return;
            
        this._nodeStyle.setValue(style);
        this.sendUpdateNeeded();
    }
    
    public synchronized Integer getNodeStyleIndex() {
        
        if (this.nodeStyleIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;
            
        return new Integer(this.nodeStyleIndexAttribute.getValue().intValue());
    }
    
    /**
     * Same null/equal/store pattern as setNodeScaleIndex; the selected array is classified in
     * configureNodeArrays as style constants or glyph sources.
     */
    public synchronized void setNodeStyleIndex(Integer index) {
        
        if (index == null) {

            if (this.nodeStyleIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
                return;
                
            this.nodeStyleIndexAttribute.resetValue();
            
        } else {
            
            if (this.nodeStyleIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            
                if (this.nodeStyleIndexAttribute.getValue().equals(index))
                    return;
            }
            
            this.nodeStyleIndexAttribute.setValue(index);
        }
        
        this.requestNodeDataUpdate();
    }  
    
    /**
     * Returns a new Color built from the RGB value, so callers cannot alter the stored one;
     * Color(int) makes the copy fully opaque. Null means no chart-wide node color.
     */
    public synchronized Color getNodeColor() {
        
        if (this._nodeColor.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;
            
        return new Color(this._nodeColor.getValue().getRGB());
    }
    
    /**
     * A redraw is enough: drawComponent applies this color to the node scene, and getNodeColorAt
     * falls back to it when a node has no color value.
     */
    public synchronized void setNodeColor(Color color) {
        
        if (color == null) {
            
            if (this._nodeColor.getSourceMode() == AttributeSourceModeEnum.UNSET)
                return;
                
            this._nodeColor.resetValue();
            
        } else {
            
            if (this._nodeColor.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            
                if (this._nodeColor.getValue().equals(color))
                    return;
            }
            
            this._nodeColor.setValue(color);
        }
        
        this.sendUpdateNeeded();
    }
    
    public synchronized Integer getNodeColorIndex() {
        
        if (this._nodeColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;
            
        return new Integer(this._nodeColorIndex.getValue().intValue());
    }
    
    /**
     * Selects the node data array holding per-node colors; configureNodeArrays checks its range
     * and length against the node count.
     */
    public synchronized void setNodeColorIndex(Integer index) {
        
        if (index == null) {

            if (this._nodeColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
                return;
                
            this._nodeColorIndex.resetValue();
            
        } else {
            
            if (this._nodeColorIndex.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            
                if (this._nodeColorIndex.getValue().equals(index))
                    return;
            }
            
            this._nodeColorIndex.setValue(index);
        }
        
        this.requestNodeDataUpdate();
    }
    
    public synchronized Integer getBorderColorIndex() {
        
        if (this.borderColorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;
            
        return new Integer(this.borderColorIndexAttribute.getValue().intValue());
    }
    
    /**
     * Selects the node data array holding per-node border colors; getNodeBorderColorAt falls back
     * to the border group's lineColor when none is set.
     */
    public synchronized void setBorderColorIndex(Integer index) {
        
        if (index == null) {

            if (this.borderColorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
                return;
                
            this.borderColorIndexAttribute.resetValue();
            
        } else {
            
            if (this.borderColorIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            
                if (this.borderColorIndexAttribute.getValue().equals(index))
                    return;
            }
            
            this.borderColorIndexAttribute.setValue(index);
        }
        
        this.requestNodeDataUpdate();
    }
        
    public final synchronized boolean getShowStartArrows() {
        
        return this._showStartArrows.getValue().booleanValue();
    }
    
    /**
     * Default start-arrow flag for all edges; a showStartArrowsIndex array overrides it per edge
     * in drawEdge.
     */
    public final synchronized void setShowStartArrows(boolean value) {
        
        if (this.getShowStartArrows() == value)
            return;
            
        this._showStartArrows.setValue(new Boolean(value));
        this.sendUpdateNeeded();
    }

    public final synchronized boolean getShowEndArrows() {
        
        return this._showEndArrows.getValue().booleanValue();
    }
    
    public final synchronized void setShowEndArrows(boolean value) {
        
        if (this.getShowEndArrows() == value)
            return;
            
        this._showEndArrows.setValue(new Boolean(value));
        this.sendUpdateNeeded();
    }

    /**
     * Same copy and null rules as getNodeColor.
     */
    public synchronized Color getEdgeColor() {
        
        if (this._edgeColor.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;
            
        return new Color(this._edgeColor.getValue().getRGB());
    }
	// pick indices at or above this offset belong to labels
	private int labelIdOffset;

	/**
	 * A redraw is enough: drawComponent sets this color as the edge group's line color, and
	 * getEdgeColorAt uses it as a fallback.
	 */
	public synchronized void setEdgeColor(Color color)
	{
		if (color == null)
		{
			if (_edgeColor.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_edgeColor.resetValue();
		}
		else
		{
			if ((_edgeColor.getSourceMode() != AttributeSourceModeEnum.UNSET) && _edgeColor.getValue().equals(color))
				return; // value has not been changed

			_edgeColor.setValue(color);
		}

		sendUpdateNeeded();
	}

	public synchronized Integer getEdgeColorIndex()
	{
		if (_edgeColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;

		return new Integer(_edgeColorIndex.getValue().intValue());
	}

	/**
	 * Edge index setters rebuild only the edge data arrays; prepareEdgeArrays checks the new index
	 * during that rebuild and throws E_INVALID_EDGE_DATA_INDEX when it is out of range.
	 */
	public synchronized void setEdgeColorIndex(Integer value)
	{
		if (value == null)
		{
			if (_edgeColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_edgeColorIndex.resetValue();
		}
		else
		{
			if ((_edgeColorIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
				&& _edgeColorIndex.getValue().equals(value))
				return; // value has not been changed

			_edgeColorIndex.setValue(value);
		}

		requestEdgeRebuild();
	}

	public synchronized Integer getShowStartArrowsIndex()
	{
		if (this.showStartArrowsIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;

		return new Integer(this.showStartArrowsIndexAttribute.getValue().intValue());
	}

	/**
	 * The selected edge array must hold byte, short or int values; drawEdge shows a start arrow
	 * for any nonzero entry.
	 */
	public synchronized void setShowStartArrowsIndex(Integer value)
	{
		if (value == null)
		{
			if (this.showStartArrowsIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			this.showStartArrowsIndexAttribute.resetValue();
		}
		else
		{
			if ((this.showStartArrowsIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
				&& this.showStartArrowsIndexAttribute.getValue().equals(value))
				return; // value has not been changed

			this.showStartArrowsIndexAttribute.setValue(value);
		}

		requestEdgeRebuild();
	}

	public synchronized Integer getShowEndArrowsIndex()
	{
		if (this.showEndArrowsIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;

		return new Integer(this.showEndArrowsIndexAttribute.getValue().intValue());
	}

	public synchronized void setShowEndArrowsIndex(Integer value)
	{
		if (value == null)
		{
			if (this.showEndArrowsIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			this.showEndArrowsIndexAttribute.resetValue();
		}
		else
		{
			if ((this.showEndArrowsIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
				&& this.showEndArrowsIndexAttribute.getValue().equals(value))
				return; // value has not been changed

			this.showEndArrowsIndexAttribute.setValue(value);
		}

		requestEdgeRebuild();
	}

	public synchronized Integer getEdgeLineWidthIndex()
	{
		if (_edgeLineWidthIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;

		return new Integer(_edgeLineWidthIndex.getValue().intValue());
	}

	/**
	 * The selected edge array is converted to doubles and applied per edge as the line width.
	 */
	public synchronized void setEdgeLineWidthIndex(Integer value)
	{
		if (value == null)
		{
			if (_edgeLineWidthIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_edgeLineWidthIndex.resetValue();
		}
		else
		{
			if ((_edgeLineWidthIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
				&& _edgeLineWidthIndex.getValue().equals(value))
				return; // value has not been changed

			_edgeLineWidthIndex.setValue(value);
		}

		requestEdgeRebuild();
	}

	public synchronized Integer getEdgeLinePatternIndex()
	{
		if (_edgeLinePatternIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;

		return new Integer(_edgeLinePatternIndex.getValue().intValue());
	}

	/**
	 * The selected edge array is converted to ints and applied per edge as the line pattern.
	 */
	public synchronized void setEdgeLinePatternIndex(Integer value)
	{
		if (value == null)
		{
			if (_edgeLinePatternIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_edgeLinePatternIndex.resetValue();
		}
		else
		{
			if ((_edgeLinePatternIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
				&& _edgeLinePatternIndex.getValue().equals(value))
				return; // value has not been changed

			_edgeLinePatternIndex.setValue(value);
		}

		requestEdgeRebuild();
	}

	public final synchronized NetworkChartLabelPositionEnum getNodeLabelPosition()
	{
		return (NetworkChartLabelPositionEnum) _nodeLabelPosition.getValue();
	}

	/**
	 * The position changes both the label anchor in drawNodeLabel and the text alignment set in
	 * applyNodeLabelStyle.
	 */
	public final synchronized void setNodeLabelPosition(NetworkChartLabelPositionEnum value)
	{
		if (getNodeLabelPosition() == value)
			return;
		_nodeLabelPosition.setValue(value);
		sendUpdateNeeded();
	}

	public final synchronized boolean getAutoScaleText()
	{
		return _autoScaleText.getValue().booleanValue();
	}

	/**
	 * When true, drawNodeLabel fits each node's label to its node, and drawComponent turns the
	 * smallest fit into a calculated font size or text scale.
	 */
	public final synchronized void setAutoScaleText(boolean value)
	{
		if (getAutoScaleText() == value)
			return;
		_autoScaleText.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	public final synchronized PointFloat3 getArrowSize()
	{
		return _arrowSize.getValue();
	}

	/**
	 * The planeAxes[1] component is used as the arrow length and half the planeAxes[0] component
	 * as its half-width (see buildArrowhead); the value is stored as a copy.
	 */
	public final synchronized void setArrowSize(PointFloat3 value)
	{
		if (getArrowSize().equals(value))
			return;
		_arrowSize.setValue(new PointFloat3(value));
		sendUpdateNeeded();
	}

	public final synchronized NetworkChartPlaneEnum getNodePlane()
	{
		return (NetworkChartPlaneEnum) _nodePlane.getValue();
	}

	/**
	 * The plane picks the axes used for node sizes, shape rotation, label offsets and arrowheads
	 * (see updatePlaneAxes).
	 */
	public final synchronized void setNodePlane(NetworkChartPlaneEnum value)
	{
		if (getNodePlane() == value)
			return;
		_nodePlane.setValue(value);
		sendUpdateNeeded();
	}

	public final synchronized AxisOrderEnum getAxisOrder()
	{
		return (AxisOrderEnum) this.axisOrderAttribute.getValue();
	}

	/**
	 * Axis order decides the permutation matrices used for label positions, text vectors and SVG
	 * window coordinates.
	 */
	public final synchronized void setAxisOrder(AxisOrderEnum value)
	{
		if (getAxisOrder() == value)
			return;
		this.axisOrderAttribute.setValue(value);
		sendUpdateNeeded();
	}

	/**
	 * Counts come straight from the maps, so edges whose node was removed are still counted
	 * although they are no longer drawn.
	 */
	public synchronized long getNumNodes()
	{
		return this.nodeMap == null ? 0 : this.nodeMap.size();
	}

	public synchronized long getNumEdges()
	{
		return this.edgeMap == null ? 0 : this.edgeMap.size();
	}

	/**
	 * Drops both maps, which also lets the next create call choose keyed or generated keys afresh.
	 */
	public synchronized void reset()
	{
		clearMaps();
		requestNodeRebuild();
	}

	public synchronized INetworkNode createNode()
	{
		// Passes a null key, so a key is generated; this fails once the chart already uses
		// caller-given node keys.
		return createNode2(null);
	}

	public synchronized INetworkNode createNode(Object key)
	{
		return createNode2(key);
	}

	public synchronized INetworkNode getNode(Object key)
	{
		return findNode(key);
	}

	/**
	 * Edges that touch the node stay in the edge map but lose their reference to it;
	 * collectNodesAndEdges skips edges with a missing end, so they vanish from the drawing.
	 */
	public synchronized void removeNode(Object key)
	{
		if (key == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_KEY,
												"invalid null key specified");
		}
		NetworkNode node = findNode(key);
		if (node == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_KEY,
												"could not find the specified node");
		}
		// detach this node from the edges attached to it
		Iterator iter = node.getEdges().iterator();
		while (iter.hasNext())
		{
			NetworkEdge nedge = (NetworkEdge)iter.next();
			if (nedge.getStartNode() == node)
			{
				nedge.setStartNode(null);
			}
			if (nedge.getEndNode() == node)
			{
				nedge.setEndNode(null);
			}
		}
		// remove node
		this.nodeMap.remove(node.getKey());
		requestNodeRebuild();
	}

	/**
	 * Passes a null edge key, so the edge map must be (or become) a key-generating map.
	 */
	public synchronized INetworkEdge createEdge(Object startNodeKey, Object endNodeKey)
	{
		return createEdge(null, startNodeKey, endNodeKey);
	}

	/**
	 * Either every edge is created with a key or none is: the first call fixes the map type and a
	 * later call of the other kind throws E_INVALID_KEY. Missing end nodes are created on the fly.
	 */
	public synchronized INetworkEdge createEdge(Object key, Object startNodeKey, Object endNodeKey)
	{
		// determine edge key
		if (key == null)
		{
			if (this.edgeMap == null)
				this.edgeMap = new KeyGeneratorMap<NetworkEdge>();
			else if (this.edgeMap.isKeyGenerator() == false)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
													E_INVALID_KEY,
													"inconsistient use of createEdge, either all edge keys must be specified or none");
			}
		}
		else
		{
			if (this.edgeMap == null)
				this.edgeMap = new Map<NetworkEdge>();
			else
			{
				if (this.edgeMap.isKeyGenerator())
				{
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
														E_INVALID_KEY,
														"inconsistient use of createEdge, either all edge keys must be specified or none");
				}
			}
			// Duplicate keys are refused; this check is skipped for generated keys, which cannot
			// collide.
			if (this.edgeMap.isKeyGenerator() == false)
			{
				if (this.edgeMap.get(key) != null)
				{
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
														E_INVALID_KEY,
														"the edge specified by the key \"" + key.toString() + "\" already exists");
				}
			}
		}

		// get or create start and end nodes
		NetworkNode startNode = getOrCreateNode(startNodeKey);
		NetworkNode endNode = getOrCreateNode(endNodeKey);

		// create edge
		NetworkEdge nedge = new NetworkEdge();
		// The component must be set before the edge is handed out, because the edge's setters
		// request rebuilds through it.
		nedge.setComponent(this);
		nedge.setStartNode(startNode);
		nedge.setEndNode(endNode);
		startNode.addEdge(nedge);
		endNode.addEdge(nedge);

		// add edge to map
		nedge.setKey(this.edgeMap.put(key, nedge));

		requestNodeRebuild();
		return nedge;
	}

	public synchronized INetworkEdge getEdge(Object key)
	{
		return findEdge(key);
	}

	/**
	 * Detaches the edge from both end nodes before removing it from the map, so each node's edge
	 * list stays consistent with the map.
	 */
	public synchronized void removeEdge(Object key)
	{
		if (key == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_KEY,
												"invalid null key specified");
		}
		NetworkEdge nedge = findEdge(key);
		if (nedge == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_KEY,
												"could not find the specified edge");
		}
		// remove edge from start node
		if (nedge.getStartNode() != null)
		{
			NetworkNode node = findNode(nedge.getStartNodeKey());
			if (node != null)
				node.removeEdge(nedge);
		}
		// remove edge from end node
		if (nedge.getEndNode() != null)
		{
			NetworkNode node = findNode(nedge.getEndNodeKey());
			if (node != null)
				node.removeEdge(nedge);
		}

		// remove edge from map
		edgeMap.remove(nedge.getKey());
		requestNodeRebuild();
	}


	/**
	 * Nodes and node labels share the _node group, so node and label attributes are set on the
	 * same object.
	 */
	public synchronized INetworkChartAttributes getNodes()
	{
		return _node;
	}

	public synchronized IAttributeSceneNode getNodeLabels()
	{
		return _node;
	}

	public synchronized IAttributeSceneNode getNodeBorders()
	{
		return _nodeBorder;
	}

	/**
	 * Edges and edge labels share the _edge group for the same reason.
	 */
	public synchronized INetworkChartAttributes getEdges()
	{
		return _edge;
	}

	public synchronized IAttributeSceneNode getEdgeLabels()
	{
		return _edge;
	}

	/**
	 * Any Error or RuntimeException from reading the selection list is reported as
	 * E_INVALID_PICKED_ELEMENT, then the first selected cell is classified.
	 */
	public synchronized NetworkChartSelectedTypeEnum getTypeOfSelection(ISelectionList selectionList)
	{
		SelectedItem selectedItem;

		try
		{
			selectedItem = new SelectedItem(selectionList);
		}
		catch(Error err)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_PICKED_ELEMENT,
												err.getMessage());
		}
		catch(RuntimeException rte)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_PICKED_ELEMENT,
												rte.getMessage());
		}
		return getSelectedType(selectedItem.getSceneNode(), selectedItem.getCellSetIndex(),
										selectedItem.getCellIndex());
	}

	/**
	 * Classifies by parent group, then by pick id: the node and edge managers build items and
	 * labels into one field, so ids at or above labelIdOffset are labels. Returns null when the
	 * parent is one of the chart's groups but the picked element is not that group's manager scene
	 * node.
	 */
	private synchronized NetworkChartSelectedTypeEnum getSelectedType(ISceneNode pickedElement,
										int pickedCellSet, int pickedCell)
	{
		int pickedId = 0;
		NetworkChartSelectedTypeEnum selectedType = null;

		if (pickedElement == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_PICKED_ELEMENT,
												"the picked scene node is null");
		}

		IGroupSceneNode parentNode = pickedElement.getParentSceneNode();

		// determine if the selected item is a node, node label, edge or edge label
		if (parentNode == _edge) // edge or edge label selected
		{
			if (pickedElement == this._edgeManager.getSceneNode())
			{
				pickedId = this._edgeManager.getPickMap().getPickedIndex(pickedCellSet, pickedCell);

				// if pickedId is less than the labelIdOffset, then the edge was picked, otherwise the
				// edge label was picked
				if (pickedId < this.labelIdOffset)
					selectedType = NetworkChartSelectedTypeEnum.EDGE;
				else
					selectedType = NetworkChartSelectedTypeEnum.EDGE_LABEL;
			}
		}
		else if (parentNode == this._node) // node or node label selected
		{
			if (pickedElement == this._nodeManager.getSceneNode())
			{
				pickedId = this._nodeManager.getPickMap().getPickedIndex(pickedCellSet, pickedCell);

				// if pickedId is less than the labelIdOffset, then the node was picked, otherwise the
				// node label was picked
				if (pickedId < this.labelIdOffset)
					selectedType = NetworkChartSelectedTypeEnum.NODE;
				else
					selectedType = NetworkChartSelectedTypeEnum.NODE_LABEL;
			}
		}
		else if (parentNode == this._nodeBorder)
		{
			if (pickedElement == this._nodeBorderManager.getSceneNode())
			{
				selectedType = NetworkChartSelectedTypeEnum.NODE_BORDER;
			}
		}
		else
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_PICKED_ELEMENT,
												"the picked element was not part of the Network");
		}

		return selectedType;
	}

	/**
	 * Returns the key of the picked node, or of the node owning the picked label or border, and
	 * null when the pick maps to no node.
	 */
	public synchronized Object getSelectedNode(ISelectionList selectionList)
	{
		SelectedItem selectedItem;

		try
		{
			selectedItem = new SelectedItem(selectionList);
		}
		catch(Error err)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_PICKED_ELEMENT,
												err.getMessage());
		}
		int nodeIndex = pickedNodeIndex(selectedItem.getSceneNode(), selectedItem.getCellSetIndex(),
										selectedItem.getCellIndex());
		return getNodeKeyAt(nodeIndex);
	}

	/**
	 * Label ids are shifted back by labelIdOffset to the node's list index; border ids are already
	 * node indices because generateShapeNode gives both builders the same id. -1 means no match.
	 */
	private synchronized int pickedNodeIndex(ISceneNode pickedElement, int pickedCellSet, int pickedCell)
	{
		int pickedId = -1;

		try
		{
			IGroupSceneNode parentNode = pickedElement.getParentSceneNode();

			if (parentNode == this._node) // node or node label picked
			{
				if (pickedElement == this._nodeManager.getSceneNode())
				{
					pickedId = this._nodeManager.getPickMap().getPickedIndex(pickedCellSet, pickedCell);

					if (pickedId >= this.labelIdOffset)
						pickedId = pickedId - this.labelIdOffset;
				}
			}
			else if (parentNode == this._nodeBorder)
			{
				if (pickedElement == this._nodeBorderManager.getSceneNode())
					pickedId = this._nodeBorderManager.getPickMap().getPickedIndex(pickedCellSet, pickedCell);
			}
			else
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_PICKED_ELEMENT,
												"the picked element was not a valid network node");
			}
		}
		catch(Error err)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_PICKED_ELEMENT,
												err.getMessage());
		}
		return pickedId;
	}

	/**
	 * Returns the key of the picked edge or of the edge owning the picked label, or null when the
	 * pick maps to no edge.
	 */
	public synchronized Object getSelectedEdge(ISelectionList selectionList)
	{
		SelectedItem selectedItem;

		try
		{
			selectedItem = new SelectedItem(selectionList);
		}
		catch(Error err)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_PICKED_ELEMENT,
												err.getMessage());
		}
		int nodeIndex = pickedEdgeIndex(selectedItem.getSceneNode(), selectedItem.getCellSetIndex(),
										selectedItem.getCellIndex());
		return getEdgeKeyAt(nodeIndex);
	}

	/**
	 * Only the edge group is accepted; a label id is shifted back by labelIdOffset to the edge's
	 * row in edgeObjectList.
	 */
	private synchronized int pickedEdgeIndex(ISceneNode pickedElement, int pickedCellSet, int pickedCell)
	{
		int pickedId = -1;

		try
		{
			IGroupSceneNode parentNode = pickedElement.getParentSceneNode();

			if (parentNode == this._edge) // edge or edge label was picked
			{
				if (pickedElement == this._edgeManager.getSceneNode())
				{
					pickedId = this._edgeManager.getPickMap().getPickedIndex(pickedCellSet, pickedCell);

					if (pickedId >= this.labelIdOffset)
						pickedId = pickedId - this.labelIdOffset;
				}
			}
			else
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_PICKED_ELEMENT,
												"the picked element was not a valid network edge");
			}
		}
		catch(Error err)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												E_INVALID_PICKED_ELEMENT,
												err.getMessage());
		}
		return pickedId;
	}

	/**
	 * getNodeIndex brings the chart up to date first, so the index matches the current pick maps;
	 * both the node shape and its border are added to the list.
	 */
	public synchronized SelectionList getNodeSelectionList(Object key)
	{
		SelectionList selectionList = new SelectionList();
		int nodeIndex = this.getNodeIndex(key);

		// get node selection
		this._nodeManager.getPickMap().selectObject(nodeIndex, this._nodeManager.getSceneNode(), selectionList);

		// get node border selection
		this._nodeBorderManager.getPickMap().selectObject(nodeIndex, this._nodeBorderManager.getSceneNode(), selectionList);

		return selectionList;
	}

	/**
	 * Label geometry carries the id index + labelIdOffset, the same value drawNodeLabel assigns.
	 */
	public synchronized SelectionList getNodeLabelSelectionList(Object key)
	{
		SelectionList selectionList = new SelectionList();
		int nodeIndex = this.getNodeIndex(key);

		this._nodeManager.getPickMap().selectObject(nodeIndex + this.labelIdOffset, this._nodeManager.getSceneNode(), selectionList);
		return selectionList;
	}

	/**
	 * getEdgeIndex returns the edge's row in edgeObjectList, which drawEdge uses as the edge's
	 * pick id.
	 */
	public synchronized SelectionList getEdgeSelectionList(Object key)
	{
		SelectionList selectionList = new SelectionList();
		int edgeIndex = this.getEdgeIndex(key);

		this._edgeManager.getPickMap().selectObject(edgeIndex, this._edgeManager.getSceneNode(), selectionList);
		return selectionList;
	}

	public synchronized SelectionList getEdgeLabelSelectionList(Object key)
	{
		SelectionList selectionList = new SelectionList();
		int edgeIndex = this.getEdgeIndex(key);

		this._edgeManager.getPickMap().selectObject(edgeIndex + this.labelIdOffset, this._edgeManager.getSceneNode(), selectionList);
		return selectionList;
	}


	/**
	 * Resets one property, or all of them for ALL, to its default and requests the rebuild that
	 * property needs; the two map properties are reset by clearing their proxy sources.
	 */
	public synchronized void resetProperty(NetworkChartPropertyEnum propertyEnum)
	{
		// make sure the property enum is a NetworkChartPropertyEnum enumerator
		if (propertyEnum instanceof NetworkChartPropertyEnum)
		;	// everything is OK
		else
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		int firstPropertyEnum;
		int lastPropertyEnum;

		// ALL covers the ordinals from NODE_SCALE_MAP through EDGE_LINE_PATTERN_INDEX; any other
		// value covers just its own ordinal.
		if (propertyEnum == NetworkChartPropertyEnum.ALL)
		{
			firstPropertyEnum = NetworkChartPropertyEnum.NODE_SCALE_MAP.ordinal();
			lastPropertyEnum = NetworkChartPropertyEnum.EDGE_LINE_PATTERN_INDEX.ordinal();
		}
		else
		{
			firstPropertyEnum = propertyEnum.ordinal();
			lastPropertyEnum = propertyEnum.ordinal();
		}

		// ordinal of the first property, used as offset into the array below
		int start = NetworkChartPropertyEnum.NODE_SCALE_MAP.ordinal();

		// attributes by property ordinal (null if the property is a map)
		IAttribute propertyMap[] =
		{
			null, // node scale map attribute (placeholder)
			null, // node style map attribute (placeholder)
			axisOrderAttribute,
			addKeysAsNodeDataAttribute,
			_autoScaleText,
			_nodeLabelPosition,
			_nodePlane,
			_nodeSize,
			_nodeStyle,
			_nodeColor,
			_edgeColor,
			_arrowSize,
			_showBorder,
			_showStartArrows,
			_showEndArrows,
			_nodeColorIndex,
			_nodeScaleIndex,
			nodeStyleIndexAttribute,
			borderColorIndexAttribute,
			_edgeColorIndex,
			showStartArrowsIndexAttribute,
			showEndArrowsIndexAttribute,
			_edgeLineWidthIndex,
			_edgeLinePatternIndex,
		};

		// flag for sending update
		boolean someValueChanged = false;

		// index-start selects the attribute, so the array above has to list attributes in the
		// enum's order starting at NODE_SCALE_MAP; e.g. resetting NODE_COLOR alone makes a single
		// pass with index equal to its ordinal.
		for (int index = firstPropertyEnum; index <= lastPropertyEnum; ++index)
		{
			if (propertyMap[index-start] != null) // property is not a mapping
			{
				someValueChanged = someValueChanged ||
									(propertyMap[index-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);

				if (propertyMap[index-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					propertyMap[index-start].resetValue();
					someValueChanged = true;

					// A plain reset would leave nodeColor UNSET; the constructor's default is
					// restored as INITIALIZED so nodes keep a color.
					if (index == NetworkChartPropertyEnum.NODE_COLOR.ordinal())
					{
						_nodeColor.setValue(new Color(0.5F, 0.5F, 1.0F), AttributeSourceModeEnum.INITIALIZED);
					}
				}

				// The node color, scale, style and border color indices feed configureNodeArrays,
				// so resetting any of them requests a node data rebuild even when nothing was
				// user-set; the ordinal range relies on the enum order.
				if ((index >= NetworkChartPropertyEnum.NODE_COLOR_INDEX.ordinal()) &&
						   (index <= NetworkChartPropertyEnum.BORDER_COLOR_INDEX.ordinal()))
					requestNodeDataUpdate();
				// The edge index properties feed prepareEdgeArrays, so resetting them rebuilds the
				// edge data arrays.
				if ((index >= NetworkChartPropertyEnum.EDGE_COLOR_INDEX.ordinal()) &&
						   (index <= NetworkChartPropertyEnum.EDGE_LINE_PATTERN_INDEX.ordinal()))
					requestEdgeRebuild();
			}
			else // property is a mapping
			{
				// Map properties have no attribute entry; clearing the proxy source detaches the
				// map, and node data is rebuilt without it.
				if (index == NetworkChartPropertyEnum.NODE_SCALE_MAP.ordinal())
				{
					nodeScaleMapProxy.setSource(null);

					requestNodeDataUpdate();
				}
				else if (index == NetworkChartPropertyEnum.NODE_STYLE_MAP.ordinal())
				{
					nodeStyleMapProxy.setSource(null);

					requestNodeDataUpdate();
				}
			}
		}

		// send update needed if at least one attribute value has changed
		if (someValueChanged == true)
			sendUpdateNeeded();
	}


        private static final String copyrightNotice = "Copyright 1997-2001 Example Vendor";
        private static final String productCode = "OV31/65479";

        /**
         * Common base of nodes and edges: a key assigned by the chart's map, opaque per-item data,
         * and the owning chart, through which setters request rebuilds. setComponent must be
         * called before any setter that requests a rebuild.
         */
        private abstract static class NetworkObject {
                
                protected Object _key;
                protected Object _data;
                protected NetworkChart _component = null;
                
                public NetworkObject() {}
                
                public void setComponent(NetworkChart component) {
                        _component = component;
                }
                
                public void setKey(Object key) {
                        _key = key;
                }
                
                public Object getKey() {
                        return _key;
                }
                
                public abstract Object getData();
                protected abstract void setData(Object value);
                }
        
        /**
         * Thin wrapper over a TreeMap, so keys must be mutually comparable, and iteration order,
         * and with it node and edge indices, follows key order. put returns the key actually
         * stored.
         */
        private static class Map<V> implements Iterable<V>{
                protected TreeMap<Object,V> treeMap = new TreeMap<Object,V>();
        
                private Map() {}
        
                public boolean isKeyGenerator() {
                        return false;
                }
                
                public Object put(Object key, V object) {
                        treeMap.put(key, object);
                        return key;
                }
                
                public int size() {
                        return treeMap.size();
                }
                
                public void remove(Object key) {
                        treeMap.remove(key);
                }
                
                public Object get(Object key) {
                        return treeMap.get(key);
                }
                
                @Override
                public Iterator<V> iterator() {
                        return treeMap.values().iterator();
                }
        }

        // Ignores the given key and stores each value under a generated sequential key
        private static class KeyGeneratorMap<V> extends Map<V> {
                /**
                 * Generated keys are Longs 0, 1, 2 and so on, so items with generated keys iterate
                 * in creation order.
                 */
                private long nextKey = 0;
                
                private KeyGeneratorMap() {}
                
                @Override
                public boolean isKeyGenerator() {
                        return true;
                }
                
                @Override
                public Object put(Object key, V object) {
                        Long realKey = new Long(nextKey++);
                        treeMap.put(realKey, object);
                        return realKey;   
                }
                
        }
        
        //chart properties
        private AttributeInt borderColorIndexAttribute;
        private AttributeEnum axisOrderAttribute;
        protected AttributeMatrix4x4 _matrix;
        protected NetworkGroup _nodeBorder;
        protected NetworkGroup _edge;
        private DataMapSourceProxy nodeScaleMapProxy;
        private DataMapSourceProxy nodeStyleMapProxy; 
        AxisMapSource yAxisMapSource;
        AxisMapSource zAxisMapSource;
        /**
         * All edges by key, null until the first edge is created; like nodeMap, the subclass
         * records whether keys are generated.
         */
        private Map<NetworkEdge> edgeMap;
        /**
         * Null mask of cachedArray; a node whose scale is null gets no size from getNodeSizeAt and
         * is skipped by shape, label and bounds code.
         */
        private NullMask nodeScaleNullMask;
        /**
         * Node scale values selected by nodeScaleIndex, mapped through nodeScaleMap when it is
         * connected; null when no index is set.
         */
        private Array cachedArray;
        /**
         * Per-node style values: style constants when glyphMapIgnored is true, otherwise raw
         * values the style map resolves to glyphs. Null when nodeStyleIndex is unset.
         */
        private Array glyphArray;
        private boolean glyphMapIgnored = false;
        /**
         * Two node indices per edge, start then end, used as the connectivity of the edge line
         * cell set.
         */
        private ArrayInt edgeConnectivity;
        
        /**
         * Read by simpleUpdate: nodesDirty forces a full recollection and also raises the other
         * three; nodeDataDirty and edgeDataDirty rebuild one side's data arrays; extentsDirty
         * refreshes node positions.
         */
        private boolean nodesDirty;
        private boolean nodeDataDirty;
        private boolean edgeDataDirty;
        private boolean extentsDirty; 
        /**
         * Camera type of the current draw; a 2D camera picks billboard text and also makes
         * drawEdge clip edge ends to node shapes.
         */
        private CameraTypeEnum cameraType;
        private BillboardTextSizeModeEnum billboardTextSizeMode;
        private PointFloat3 maxCorner;
        private IDataArrayCollection edgeDataCollection;
        
        /**
         * Reports productCode as the release info.
         */
        @Override
        public String getReleaseInfo() {
                return productCode;
        }
        /**
         * Runs simpleUpdate only while an update is pending; index lookups call it so they see the
         * current lists.
         */
        void updateIfNeeded() {
                if(needsUpdate()) {
                        simpleUpdate();
                }
        }
        
        /**
         * Rebuilds the output field and re-attaches the three groups; each stage runs only when
         * its flag is set, and a ComponentException leaves the chart marked for a full
         * recollection.
         */
        @Override
        public synchronized void simpleUpdate() throws ComponentException {
                boolean topologyChanged = false;


                try {
                        //Clean up old component scene tree
                        clearManagers();
                        resetScale();
                        _node.removeAllChildren();
                        _nodeBorder.removeAllChildren();
                        _edge.removeAllChildren();
                        xAxisMapSource.setAxisMap(null);
                        yAxisMapSource.setAxisMap(null);
                        zAxisMapSource.setAxisMap(null);

                        if((nodeMap == null) || (nodeMap.size() == 0)) {
                                fieldSource.setField(null);
                                return;
                        }

                        // Counts from the last collection are reused when only data or positions
                        // changed.
                        int nodeCount = nodeObjectList.size();
                        int edgeCount = edgeObjectList.size();

                        // Topology changed
                        if(nodesDirty) {
                                nodeObjectList.clear();
                                edgeObjectList.clear();

                                collectNodesAndEdges();
                                nodeCount = nodeObjectList.size();
                                edgeCount = edgeObjectList.size();
                                // Rebuild
                                edgeConnectivity = buildEdgeIndices();

                                // must rebuild data arrays
                                nodeDataDirty = true;
                                // must rebuild edge data
                                edgeDataDirty = true;
                                // must recompute extents
                                extentsDirty = true;
                                // must rebuild topology
                                topologyChanged = true;

                                nodesDirty = false;
                        }

                        // Node data arrays need updating
                        if(nodeDataDirty) {
                                // Clear node data arrays
                                nodeDataArrays.clear();
                                // The key array must be added before the user data arrays so that
                                // it becomes node data array 0.
                                addKeyDataArray();
                                buildDataArrays("node", nodeObjectList, nodeDataArrays);
                                // Checks and caches the arrays chosen by nodeScaleIndex,
                                // nodeColorIndex, borderColorIndex and nodeStyleIndex; an invalid
                                // index or length throws here.
                                configureNodeArrays(nodeCount, nodeDataArrays);
                                topologyChanged = true;

                                nodeDataDirty = false;
                        }
                        // Edge data arrays need update
                        if(edgeDataDirty) {
                                edgeDataArrays.clear();
                                buildDataArrays("edge", edgeObjectList, edgeDataArrays);
                                // Checks and caches the edge arrays chosen by the edge color,
                                // arrow, line width and line pattern indices.
                                prepareEdgeArrays(edgeCount, edgeDataArrays);
                                topologyChanged = true;

                                edgeDataDirty = false;
                        }
                        // Positions need updating
                        if(extentsDirty) {
                                // Copies each node's raw model position; updateScaleTransforms
                                // later derives labelPositions from these.
                                nodePositions = new ArrayPointFloat3(new Dimensions(nodeCount));
                                for(int i = 0; i < nodeCount; i++ ) {
                                NetworkNode node = (NetworkNode) nodeObjectList.get(i);
                                nodePositions.setValue(i, node.getPosition());
                                }
                                topologyChanged = true;

                                extentsDirty = false;
                        }

                        if(topologyChanged) {
                                // The old field is detached before the new one is built, so a
                                // failure below does not leave a stale field published.
                                fieldSource.setField(null);
                                //node position data is passed into nodeMesh
                                //passes in the edge connectivity
                                DataArray positionData = new DataArray(nodePositions);
                                NetworkMesh nodeMesh = new NetworkMesh(positionData);
                                // The edge connectivity becomes a line cell set over the node
                                // positions, and edge data arrays are stored as its cell data.
                                LineCellSet edgeMesh = new LineCellSet(edgeConnectivity);
                                FieldBase field = new FieldBase(nodeMesh);

                                //add the node data
                                Iterator<DataArray> nodeIter = nodeDataArrays.iterator();
                                while(nodeIter.hasNext()) {
                                        field.addNodeData(nodeIter.next());
                                }

                                //add the edge data
                                Iterator<DataArray> edgeIter = edgeDataArrays.iterator();
                                while(edgeIter.hasNext()) {
                                        edgeMesh.addCellData(edgeIter.next());
                                }

                                fieldSource.setField(field);

                                // Templates and the SVG interpreter read data through these
                                // collections, so they must be refreshed whenever the field is
                                // rebuilt.
                                nodeDataCollection = field.getNodeDataCollection();
                                edgeDataCollection = edgeMesh.getCellDataCollection();
                        }

                        // Bounds use getNodeSizeAt, which needs the scale array cached by
                        // configureNodeArrays.
                        computeBounds();
                        markDirty3();
                        //add scene nodes
                        _node.addChild(_nodeManager.getSceneNode());
                        _nodeBorder.addChild(_nodeBorderManager.getSceneNode());
                        _edge.addChild(_edgeManager.getSceneNode());

                        addChild(_node);
                        addChild(_nodeBorder);
                        addChild(_edge);

                }
                catch(ComponentException e) {
                        // On failure the scale is cleared (which also clears dirty), lists and
                        // data arrays are emptied, and nodesDirty forces a full recollection on
                        // the next update.
                        resetScale();
                        clearLists();
                        nodesDirty = true;
                        clearDataArrays();
                        throw e;
                }
                // Reached only on success; clears every stage flag, including any raised during
                // the rebuild.
                resetDirtyFlags();
        }

        /**
         * Regenerates geometry only when updateScaleTransforms reports a change: it settles text
         * mode, rebuilds label positions, fills the three builders under the compensating scale
         * and then moves geometry, colors and calculated text sizes into the scene.
         */
        @Override
        public synchronized void drawComponent(Context context) {

                // dirty stays set after a draw; updateScaleTransforms is what decides whether a
                // later draw rebuilds anything.
                if (!dirty)
                        return;
                currentContext = context;

                cameraType = context.getCamera().getType();
                TextModeEnum newTextMode;
                // Check to see how the text mode is being set 
                if (_node.getAttributes().getTextAndFontAttributes().getTextMode().getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                {
                        newTextMode = (TextModeEnum)_node.getAttributes().getTextAndFontAttributes().getTextMode().getValue();
                }
                else
                {
                        if (cameraType == CameraTypeEnum.TWO_D)
                        {
                                newTextMode = TextModeEnum.BILLBOARD;
                        }
                        else
                        {
                                newTextMode = TextModeEnum.THREE_D;
                        }
                        _node.getAttributes().getTextAndFontAttributes().getTextMode().setValue(newTextMode, AttributeSourceModeEnum.CALCULATED);

                        if(_edge.getAttributes().getTextAndFontAttributes().getTextMode().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                                _edge.getAttributes().getTextAndFontAttributes().getTextMode().setValue(newTextMode, AttributeSourceModeEnum.CALCULATED);
                        }

                }
                // if text mode changed then regenerate scale transforms
                if (textMode != newTextMode)
                {
                        _scaleTransform = null;
                }
                textMode = newTextMode; 

                // Get the billboard text size mode
                billboardTextSizeMode = (BillboardTextSizeModeEnum)_node.getAttributes().getTextAndFontAttributes().getBillboardTextSizeMode().getValue();

                // Nothing changed since the last build, so the current scene geometry is kept.
                if (!updateScaleTransforms(context)) {
                        return;
                }

                // Old fields and builders are dropped before initializeBuilders sets up new ones.
                clearManagers();
                // Plane axes must be set before initializeBuilders, since the label alignment set
                // there reads defaultPlaneAxes.
                updatePlaneAxes();
                initializeBuilders();

                // The interpreter needs the current data collections and view transform before any
                // node or edge string is produced; its Errors are reported as
                // E_INVALID_SVG_TEMPLATE.
                if(svgInterpreter.isTemplateAdded()) {
                        try{
                        svgInterpreter.initialize(context, _matrix.getMatrix(),(AxisOrderEnum)this.axisOrderAttribute.getValue(),nodeDataCollection,edgeDataCollection);
                        svgInterpreter.setEdgeExtents(minCorner,maxCorner);
                        }
                        catch (Error e)
                        {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
                        }
                }

                // Geometry is generated with the compensating scale pushed and popped in finally,
                // so the context's matrix stack stays balanced even if generation throws.
                context.pushMatrix(_scaleTransform);


                try {
                        generateGeometry();

                } finally {
                        context.popMatrix();
                }

                // The group's glyph size stays at one because each glyph node gets its own scale
                // through setCurrentGlyphScale.
                _node.getGlyphAttributes().setGlyphSize(new PointFloat3(1.0f, 1.0f, 1.0f));

                // Set up the default glyph map if a glyph array exists and it is not ignored
                if ((glyphArray != null) && !glyphMapIgnored)
                {
                        getGlyphAttributes().setGlyphMap( nodeStyleMapProxy.getSource());
                }


                Color nodeColor = getNodeColor();
                if (nodeColor != null)
                {
                        _nodeManager.getNetworkScene().setColorAttributes(nodeColor);
                }

                // createGeometry hands each builder's field and pick map to its scene node and
                // drops the builder, so it must follow every generate call.
                _nodeManager.createGeometry();

                _nodeBorderManager.createGeometry();


                Color edgeColor = getEdgeColor();
                if (edgeColor != null)
                {
                        _edge.getLineAttributes().setLineColor(edgeColor);
                }


                _edgeManager.createGeometry();
                //
                // Check to see if the node and edge children are using their own font
                // size and text scale values explicitly set by the user.
                //
                // If not, and their values need changing, then propagate the change
                // to them from the parent chart.

                TextAndFontAttributes edgeChildTextAttributes = _edge.getAttributes().getTextAndFontAttributes();
                TextAndFontAttributes nodeChildTextAttributes = _node.getAttributes().getTextAndFontAttributes();

                // cachedDistance is the smallest label fit from updateMinTextScale; a positive
                // value becomes the calculated font size for billboard text in FONT_SIZE mode and
                // the calculated text scale otherwise, never overriding user-set values.
                if (cachedDistance > 0.0) {
                        if (textMode == TextModeEnum.BILLBOARD && billboardTextSizeMode == BillboardTextSizeModeEnum.FONT_SIZE) {
                                if (nodeChildTextAttributes.getFontSize().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                                        nodeChildTextAttributes.getFontSize().setValue(new Double(cachedDistance), AttributeSourceModeEnum.CALCULATED);
                                }

                                if (edgeChildTextAttributes.getFontSize().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                                        edgeChildTextAttributes.getFontSize().setValue(new Double(cachedDistance), AttributeSourceModeEnum.CALCULATED);
                                }
                        }

                        else {
                                if (nodeChildTextAttributes.getTextScale().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) {
                                        nodeChildTextAttributes.getTextScale().setValue(new Double(cachedDistance), AttributeSourceModeEnum.CALCULATED);
                                }

                                if (edgeChildTextAttributes.getTextScale().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                                        edgeChildTextAttributes.getTextScale().setValue(new Double(cachedDistance), AttributeSourceModeEnum.CALCULATED);
                                }
                        }
                }
                else {
                        // No fit was computed (auto-scaling off or no labels fitted), so
                        // calculated sizes are reset; user-set ones are kept.
                        if (nodeChildTextAttributes.getFontSize().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                                nodeChildTextAttributes.getFontSize().resetValue();
                        }

                        if (edgeChildTextAttributes.getFontSize().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                                edgeChildTextAttributes.getFontSize().resetValue();
                        }

                        if (nodeChildTextAttributes.getTextScale().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                                nodeChildTextAttributes.getTextScale().resetValue();
                        }

                        if (edgeChildTextAttributes.getTextScale().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                                edgeChildTextAttributes.getTextScale().resetValue();
                        }
                }

                // Clearing the dirty flags after a rebuild lets updateScaleTransforms tell later
                // attribute edits apart from the ones just applied.
                _node.getAttributeList().clearDirties();
                _nodeBorder.getAttributeList().clearDirties();
                _edge.getAttributeList().clearDirties();
                _nodeManager.getSceneNode().getAttributeList().clearDirties();
                _nodeBorderManager.getSceneNode().getAttributeList().clearDirties();
                _edgeManager.getSceneNode().getAttributeList().clearDirties();

                if(svgInterpreter.isTemplateAdded()) {
                        try 
                        {
                                // The finished chart markup is stored on the scene node attributes
                                // as its SVG format.
                                String xmlStr = svgInterpreter.getSVGChartString();   
                                getSceneNodeAttributes().setSVGFormat(xmlStr);
                        }
                        catch (Error e)
                        {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
                        }
                }

        }

        private void clearMaps() {
                nodeMap = null;
                edgeMap = null;
        }

        /**
         * Used by createEdge and by edge key setters, so naming an unknown node creates it rather
         * than failing.
         */
        private NetworkNode getOrCreateNode(Object key) {
                NetworkNode node;
                node = findNode(key);
                if(node == null) {
                        node = createNode2(key);
                }
                return node;
        }

        /**
         * Keyed or generated node keys are fixed by the first node created; mixing them throws
         * E_INVALID_KEY, as does reusing a key.
         */
        private NetworkNode createNode2( Object key) {
                if(key == null) {
                        if(nodeMap == null) {
                                nodeMap = new KeyGeneratorMap<>();
                        }
                        else if(!nodeMap.isKeyGenerator()) {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_KEY, "inconsistient use of createNode, either all node keys must be specified or none");
                        }
                }
                else {
                        if(nodeMap == null) {
                                nodeMap = new Map<>();
                        }
                        else if(nodeMap.isKeyGenerator()) {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_KEY, "inconsistient use of createNode, either all node keys must be specified or none");
                        }
                }

                NetworkNode nodeO = null;

                if(!nodeMap.isKeyGenerator()) {
                        nodeO = (NetworkNode)nodeMap.get(key);
                        if(nodeO != null) {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_KEY, "the node specified by the key \"" + key.toString() + " \" already exists");
                        }
                }

                NetworkNode newNode = new NetworkNode();
                Object realNodeKey = nodeMap.put(key, newNode);

                // setComponent must precede setLabel, because setLabel requests a node data update
                // through the component. The label defaults to the key's text, e.g. "0" for the
                // first generated key.
                newNode.setKey(realNodeKey);
                newNode.setComponent(this);
                newNode.setLabel(realNodeKey.toString());

                requestNodeRebuild();
                return newNode;
        }

        /**
         * A null key yields null rather than an error, and a NetworkNode passed as the key is
         * looked up by its own key.
         */
        private NetworkNode findNode(Object key) {

                if(key == null) {
                        return null;
                }

                NetworkNode found = null;

                if(nodeMap == null) {
                        found = null;
                }
                else {
                        if(key instanceof NetworkNode) {
                                NetworkNode node = (NetworkNode)key;
                                key = node.getNodeKey();
                        }
                        found = (NetworkNode)nodeMap.get(key);
                }
                return found;
        }

        /**
         * Unlike findNode, a null key throws E_INVALID_KEY; a NetworkEdge passed as the key is
         * looked up by its own key.
         */
        private NetworkEdge findEdge(Object key) {

                if(key == null) {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_KEY, "invalid null key specified");
                }

                NetworkEdge found = null;

                if(edgeMap == null) {
                        found = null;
                }
                else {
                        if(key instanceof NetworkEdge) {
                                NetworkEdge edge = (NetworkEdge)key;
                                key = edge.getEdgeKey();
                        }
                        found = (NetworkEdge)edgeMap.get(key);
                }
                return found;
        }

        /**
         * Returns the node's row in nodeObjectList, or -1 for a null or unknown key; updating
         * first makes the row match the latest collection.
         */
        private int getNodeIndex(Object key) {
                if(key == null) {
                        return -1;
                }

                updateIfNeeded();

                NetworkNode node = findNode(key);
                if(node == null) {
                        return -1;
                }

                return node.getIndex();

        }

        /**
         * Brings the chart up to date, then maps a row back to its key; out-of-range rows, such as
         * the -1 from a failed pick, give null.
         */
        private Object getNodeKeyAt(int index) {
                updateIfNeeded();
                if(index < 0 || index >= nodeObjectList.size()) {
                        return null;
                }
                NetworkNode node = (NetworkNode)nodeObjectList.get(index);
                return node.getKey();
        }

        /**
         * The edge's start index holds its row in edgeObjectList, set by collectNodesAndEdges; -1
         * for a null or unknown key.
         */
        private int getEdgeIndex(Object key) {

                if(key == null) {
                        return -1;
                }

                updateIfNeeded();

                NetworkEdge edge = findEdge(key);

                if(edge == null) {
                        return -1;
                }

                return edge.getStartIndex();
        }

        /**
         * Maps an edge row back to its key after updating; out-of-range rows give null.
         */
        private Object getEdgeKeyAt(int index) {
                updateIfNeeded();

                if(index < 0 || index >= edgeObjectList.size()) {
                        return null;
                }

                NetworkEdge edge = (NetworkEdge)edgeObjectList.get(index);
                return edge.getKey();

        }

        /**
         * Topology changes (nodes, edges, edge ends or edge paths) need a full recollection in
         * simpleUpdate.
         */
        private void requestNodeRebuild() {
                nodesDirty = true;
                sendUpdateNeeded();
        }

        /**
         * Sets nodeDataDirty, which in simpleUpdate rebuilds the node data arrays, not the edge
         * arrays.
         */
        private void requestNodeDataUpdate() {
                nodeDataDirty = true;
                sendUpdateNeeded();
        }

        /**
         * Sets edgeDataDirty, which in simpleUpdate rebuilds the edge data arrays.
         */
        private void requestEdgeRebuild() {
                edgeDataDirty = true;
                sendUpdateNeeded();
        }

        /**
         * Only positions changed; simpleUpdate then refreshes nodePositions, the field and the
         * bounds without recollecting.
         */
        private void requestPositionUpdate() {
                extentsDirty = true;
                sendUpdateNeeded();
        }

        /**
         * Takes the element at position type from each object's data into a double array; null
         * data or a null element marks the row null, and the mask is attached only when a row is
         * null. The sibling builders below follow the same pattern for other element types.
         */
        private DataArray createDoubleDataArray( ArrayList<NetworkObject> array, int type) {
                int size = array.size();
                boolean hasNulls = false;

                ArrayDouble doubleArray = new ArrayDouble(new Dimensions(size));
                NullMask nullMask = new NullMask(new Dimensions(size));

                for(int i = 0; i < size; i++ ) {
                        Object data = array.get(i).getData();
                        data = extractRawValue(data, type);

                        if(data == null) {
                                hasNulls = true;
                                nullMask.setNull(i, true);
                        }
                        else {
                                doubleArray.setValue(i, com.zalnono.openviz3.fw.util.TypeUtil.doubleValue(data));
                        }
                }

                DataArray da = new DataArray(doubleArray);
                if(hasNulls) {
                        da.setNullMask(nullMask);
                }
                return da;
        }

        private DataArray createFloatDataArray(ArrayList<NetworkObject> array, int type) {
                int size = array.size();
                boolean hasNulls = false;

                ArrayFloat floatArray = new ArrayFloat(new Dimensions(size));
                NullMask nullMask = new NullMask(new Dimensions(size));

                for(int i = 0; i < size; i++ ) {
                        Object data = array.get(i).getData();
                        data = extractRawValue(data, type);

                        if(data == null) {
                                hasNulls = true;
                                nullMask.setNull(i, true);
                        }
                        else {
                                floatArray.setValue(i, com.zalnono.openviz3.fw.util.TypeUtil.floatValue(data));
                        }
                }

                DataArray da = new DataArray(floatArray);
                if(hasNulls) {
                        da.setNullMask(nullMask);
                }
                return da;
        }

        private DataArray createLongDataArray(ArrayList<NetworkObject> array, int type) {
                int size = array.size();
                boolean hasNulls = false;

                ArrayLong longArray = new ArrayLong(new Dimensions(size));
                NullMask nullMask = new NullMask(new Dimensions(size));

                for(int i = 0; i < size; i++ ) {
                        Object data = array.get(i).getData();
                        data = extractRawValue(data, type);

                        if(data == null) {
                                hasNulls = true;
                                nullMask.setNull(i, true);
                        }
                        else {
                                longArray.setValue(i, com.zalnono.openviz3.fw.util.TypeUtil.longValue(data));
                        }
                }

                DataArray da = new DataArray(longArray);
                if(hasNulls) {
                        da.setNullMask(nullMask);
                }
                return da;
        }

        private DataArray createIntDataArray( ArrayList<NetworkObject> array, int type) {
                int size = array.size();
                boolean hasNulls = false;

                ArrayInt intArray = new ArrayInt(new Dimensions(size));
                NullMask nullMask = new NullMask(new Dimensions(size));

                for(int i = 0; i < size; i++ ) {
                        Object data = array.get(i).getData();
                        data = extractRawValue(data, type);

                        if(data == null) {
                                hasNulls = true;
                                nullMask.setNull(i, true);
                        }
                        else {
                                intArray.setValue(i, com.zalnono.openviz3.fw.util.TypeUtil.intValue(data));
                        }
                }

                DataArray da = new DataArray(intArray);
                if(hasNulls) {
                        da.setNullMask(nullMask);
                }
                return da;
        }

        private DataArray createShortDataArray(ArrayList<NetworkObject> array, int type) {
                int size = array.size();
                boolean hasNulls = false;

                ArrayShort shortArray = new ArrayShort(new Dimensions(size));
                NullMask nullMask = new NullMask(new Dimensions(size));

                for(int i = 0; i < size; i++ ) {
                        Object data = array.get(i).getData();
                        data = extractRawValue(data, type);

                        if(data == null) {
                                hasNulls = true;
                                nullMask.setNull(i, true);
                        }
                        else {
                                shortArray.setValue(i, com.zalnono.openviz3.fw.util.TypeUtil.shortValue(data));
                        }
                }

                DataArray da = new DataArray(shortArray);
                if(hasNulls) {
                        da.setNullMask(nullMask);
                }
                return da;
        }

        private DataArray createByteDataArray(ArrayList<NetworkObject> array, int type) {
                int size = array.size();
                boolean hasNulls = false;

                ArrayByte byteArray = new ArrayByte(new Dimensions(size));
                NullMask nullMask = new NullMask(new Dimensions(size));

                for(int i = 0; i < size; i++ ) {
                        Object data = array.get(i).getData();
                        data = extractRawValue(data, type);

                        if(data == null) {
                                hasNulls = true;
                                nullMask.setNull(i, true);
                        }
                        else {
                                byteArray.setValue(i, com.zalnono.openviz3.fw.util.TypeUtil.byteValue(data));
                        }
                }

                DataArray da = new DataArray(byteArray);
                if(hasNulls) {
                        da.setNullMask(nullMask);
                }
                return da;
        }

        /**
         * Strings come from extractString, so scalar data of any class is stored as its toString
         * text.
         */
        private DataArray createStringDataArray(ArrayList<NetworkObject> array, int type) {
                int size = array.size();
                boolean hasNulls = false;

                ArrayString stringArray = new ArrayString(new Dimensions(size));
                NullMask nullMask = new NullMask(new Dimensions(size));

                for(int i = 0; i < size; i++ ) {
                        Object data = array.get(i).getData();
                        String dataStr = extractString(data, type);
                        if(dataStr == null) {
                                hasNulls = true;
                                nullMask.setNull(i, true);
                        }
                        else {
                                stringArray.setValue(i, dataStr);
                        }


                }
                DataArray da = new DataArray(stringArray);
                if(hasNulls) {
                        da.setNullMask(nullMask);
                }
                return da;
        }

        /**
         * Null dates are masked like null numbers.
         */
        private DataArray createDateDataArray(ArrayList<NetworkObject> array, int type) {
                int size = array.size();
                boolean hasNulls = false;
                ArrayDate dateArray = new ArrayDate(new Dimensions(size));
                NullMask nullMask = new NullMask(new Dimensions(size));

                for(int i = 0; i < size; i++) {
                        Object data = array.get(i).getData();
                        Date date = extractDate(data,type);
                        if(date == null) {
                                hasNulls = true;
                                nullMask.setNull(i,true);
                        }
                        else {
                                dateArray.setValue(i,date);
                        }
                }

                DataArray da = new DataArray(dateArray);
                if(hasNulls) {
                        da.setNullMask(nullMask);
                }
                return da;     
        }

        /**
         * BigDecimal rows keep exact values; other numeric values are converted through a double
         * by extractBigDecimal.
         */
        private DataArray createBigDecimalDataArray(ArrayList<NetworkObject> array, int type) {
                int size = array.size();
                boolean hasNulls = false;
                ArrayBigDecimal bigArray = new ArrayBigDecimal(new Dimensions(size));
                NullMask nullMask = new NullMask(new Dimensions(size));

                for(int i = 0; i < size; i++) {
                        Object data = array.get(i).getData();
                        BigDecimal bigInt = extractBigDecimal(data,type);

                        if(bigInt == null) {
                                hasNulls = true;
                                nullMask.setNull(i,true);
                        }
                        else {
                                bigArray.setValue(i,bigInt);
                        }
                }

                DataArray da = new DataArray(bigArray);
                if(hasNulls) {
                        da.setNullMask(nullMask);
                }
                return da;
        }

    /**
     * Chart-wide edge color: when set, drawComponent makes it the edge group's line color and
     * getEdgeColorAt uses it as a fallback.
     */
    protected AttributeColor _edgeColor;

    protected AttributeColor _edgeLineColor;

    /**
     * Per-node color values selected by nodeColorIndex, paired with nodeColorMask; null when no
     * index is set.
     */
    private Array nodeColorValues;
    // --------------------------------------------------
    /**
      * the axis that gets the extra rotation when the axes are swapped
      */

    private int depthAxis;

    // --------------------------------------------------
    /**
       * the plane axes - used to pick the extents of the
       * node geometry from the node size.
       */

    private int[] planeAxes;

    /**
     * this flag indicates whether the axes are swapped, in which case the
     * node geometry is also rotated about the depthAxis
     */

    private boolean axesSwapped;

    /**
     * Builds a Color array for element elementPos; null colors are masked.
     */
    private DataArray
    createColorDataArray(ArrayList<NetworkObject> objects, int elementPos) {
        int objectCount = objects.size();
        boolean hasNulls = false;
        ArrayColor values = new ArrayColor(new Dimensions(objectCount));
        NullMask nullMask = new NullMask(new Dimensions(objectCount));

        for (int i = 0; i < objectCount; i++) {
            Color c = extractColor(objects.get(i).getData(), elementPos);
            if (c == null) {
                hasNulls = true;
                nullMask.setNull(i, true);
            } else {
                values.setValue(i, c);
            }
        }

        DataArray dataArray = new DataArray(values);
        if (hasNulls) {
            dataArray.setNullMask(nullMask);
        }
        return dataArray;
    }

    /**
     * Builds an Object array for element elementPos; buildDataArrays uses it for node style
     * constants.
     */
    private DataArray
    createObjectDataArray(ArrayList<NetworkObject> objects, int elementPos) {
        int objectCount = objects.size();
        boolean hasNulls = false;
        ArrayObject values = new ArrayObject(new Dimensions(objectCount));
        NullMask nullMask = new NullMask(new Dimensions(objectCount));

        for (int i = 0; i < objectCount; i++) {
            Object val = extractObject(objects.get(i).getData(), elementPos);
            if (val == null) {
                hasNulls = true;
                nullMask.setNull(i, true);
            } else {
                values.setValue(i, val);
            }
        }

        DataArray dataArray = new DataArray(values);
        if (hasNulls) {
            dataArray.setNullMask(nullMask);
        }
        return dataArray;
    }

    /**
     * Scalar data is cast as is and array data yields its element; data of another class fails the
     * cast.
     */
    private Date
    extractDate(Object aVal, int index) {
        if (aVal == null) {
            return null;
        } else if (!aVal.getClass().isArray()) {
            return (Date) aVal;
        } else {
            return (Date) ArrayUtil.getArrayElement(aVal, index);
        }
    }

    private Color
    extractColor(Object aVal, int index) {
        if (aVal == null) {
            return null;
        } else if (!aVal.getClass().isArray()) {
            return (Color) aVal;
        } else {
            return (Color) ArrayUtil.getArrayElement(aVal, index);
        }
    }

    private Object
    extractObject(Object aVal, int index) {
        if (aVal == null) {
            return null;
        } else if (!aVal.getClass().isArray()) {
            return aVal;
        } else {
            return ArrayUtil.getArrayElement(aVal, index);
        }
    }

    /**
     * Values other than BigDecimal go through a double, so an Integer 3 becomes new
     * BigDecimal(3.0).
     */
    private BigDecimal extractBigDecimal(Object aVal, int index) {
        if (aVal == null) {
            return null;
        } else {
            Object val = aVal.getClass().isArray()
                    ? ArrayUtil.getArrayElement(aVal, index)
                    : aVal;

            if (val instanceof BigDecimal) {
                BigDecimal aBigDecimal = (BigDecimal) val;
                return aBigDecimal;
            } else {
                return new BigDecimal(TypeUtil.doubleValue(val));
            }
        }
    }

    /**
     * Returns scalar data unchanged whatever the position; checkDataSize only allows scalars when
     * every object has one element.
     */
    private Object
    extractRawValue(Object aVal, int index) {
        if (aVal == null) {
            return null;
        } else if (!aVal.getClass().isArray()) {
            return aVal;
        } else {
            return ArrayUtil.getArrayElement(aVal, index);
        }
    }

    /**
     * A null array element stays null so it is masked instead of becoming the text "null".
     */
    private String
    extractString(Object aVal, int index) {
        if (aVal == null) {
            return null;
        } else if (!aVal.getClass().isArray()) {
            return aVal.toString();
        } else {
            Object val = ArrayUtil.getArrayElement(aVal, index);
            if (val == null) {
                return null;
            } else {
                return val.toString();
            }
        }
    }

    /**
     * Adds one string array of node labels, which default to the key text, ahead of the user data
     * arrays; nothing is added when addKeysAsNodeData is off.
     */
    private void
    addKeyDataArray() {
        int objectCount = nodeObjectList.size();
        if (getAddKeysAsNodeData()) {
            ArrayString data = new ArrayString(new Dimensions(objectCount));
            for (int i = 0; i < objectCount; i++) {
                data.setValue(i, ((NetworkNode) nodeObjectList.get(i)).getLabel());
            }
            DataArray dataArray = new DataArray(data);
            nodeDataArrays.add(dataArray);
        }
    }

    /**
     * Finds the common element count, resolves one type per element position across all objects,
     * then builds one DataArray per position, so element i of each object's data becomes array i.
     * For node data {3, "a"} and {4.5, "b"}, array 0 gets the type TypeUtil.promoteTypes gives for
     * the two numbers and array 1 is a String array.
     */
    private void
    buildDataArrays(String arrayType,
                    ArrayList<NetworkObject> objects,
                    ArrayList<DataArray> dataArrays) {
        int dataElements = checkDataSize(arrayType, objects);

        ArrayList<Class<?>> typeList = new ArrayList<Class<?>>();
        for (int i = 0; i < dataElements; i++) {
            typeList.add(resolveDataType(i, arrayType, objects));
        }

        for (int i = 0; i < dataElements; i++) {
            DataArray dataArray = null;
            Class dataType = typeList.get(i);

            if (dataType == double.class) {
                dataArray = createDoubleDataArray(objects, i);
            } else if (dataType == float.class) {
                dataArray = createFloatDataArray(objects, i);
            } else if (dataType == long.class) {
                dataArray = createLongDataArray(objects, i);
            } else if (dataType == int.class) {
                dataArray = createIntDataArray(objects, i);
            } else if (dataType == short.class) {
                dataArray = createShortDataArray(objects, i);
            } else if (dataType == byte.class) {
                dataArray = createByteDataArray(objects, i);
            } else if (dataType == Color.class) {
                dataArray = createColorDataArray(objects, i);
            } else if (dataType == java.util.Date.class) {
                dataArray = createDateDataArray(objects, i);
            } else if (dataType == String.class) {
                dataArray = createStringDataArray(objects, i);
            } else if (dataType == BigDecimal.class) {
                dataArray = createBigDecimalDataArray(objects, i);
            } else if (dataType == NetworkChartNodeStyleEnum.class) {
                dataArray = createObjectDataArray(objects, i);
            } else {
                // Thrown as an Error rather than a ComponentException, so simpleUpdate's recovery
                // block does not run for it.
                throw new Error("unsupported/unknown data type");
            }

            dataArrays.add(dataArray);
        }
    }

    /**
     * Two entries per edge, start node index then end node index; edges A to B and B to C with
     * node indices 0, 1 and 2 give [0, 1, 1, 2]. Every edge in edgeObjectList has both ends, as
     * collectNodesAndEdges ensures.
     */
    private ArrayInt
    buildEdgeIndices() {
        int edgeCount = edgeObjectList.size();
        ArrayInt array = new ArrayInt(new Dimensions(edgeCount * 2));
        for (int i = 0; i < edgeCount; ++i) {
            NetworkEdge edge = (NetworkEdge) edgeObjectList.get(i);
            array.setValue(i * 2 + 0, edge.getStartNodeRef().getIndex());
            array.setValue(i * 2 + 1, edge.getEndNodeRef().getIndex());
        }
        return array;
    }

    /**
     * checks for data arrays with invalid/inconsistent data sizes. returns the
     * size of the data arrays.
     */

    private int
    checkDataSize(String arrayType, ArrayList<NetworkObject> objects) {
        int objectCount = objects.size();
        int dataLength = 0;

        if (objectCount == 0) {
            return 0;
        }
        NetworkObject firstObject = objects.get(0);
        dataLength = getDataLength(firstObject.getData());

        if (dataLength == -1) {
            String str = "" + arrayType + " \""
                    + firstObject.getKey().toString()
                    + "\" has invalid data ";
            throw new ComponentException(this,
                                         ExceptionTypeEnum.COMPONENT,
                                         E_ARRAY_SIZE_MISMATCH,
                                         str);
        }

        for (int i = 1; i < objectCount; i++) {
            NetworkObject object = objects.get(i);
            Object data = object.getData();
            int currentDataLength = getDataLength(data);

            if (currentDataLength == -1) {
                String str = "" + arrayType + " \""
                        + object.getKey().toString()
                        + "\" has invalid data ";
                throw new ComponentException(this,
                                             ExceptionTypeEnum.COMPONENT,
                                             E_ARRAY_SIZE_MISMATCH,
                                             str);
            }
            // A null after scalars is accepted and stays masked; a scalar after leading nulls
            // raises the count from 0 to 1.
            if (dataLength == 1 && currentDataLength == 0) {
                continue;
            } else if (dataLength == 0 && currentDataLength == 1) {
                dataLength = 1;
            } else if (currentDataLength != dataLength) {
                String str = "encountered data array size mismatch at "
                        + arrayType + " \"" + object.getKey().toString();
                str = str + "\". Was expecting "
                        + Integer.toString(dataLength) + " item(s), got "
                        + Integer.toString(currentDataLength) + " item(s).";
                throw new ComponentException(this,
                                             ExceptionTypeEnum.COMPONENT,
                                             E_ARRAY_SIZE_MISMATCH,
                                             str);
            }
        }
        return dataLength;
    }

    /**
     * Null counts as 0 elements, any non-array as 1 and an array as its length.
     */
    private int
    getDataLength(Object val) {
        if (val == null) {
            return 0;
        } else if (!val.getClass().isArray()) {
            return 1;
        } else {
            return ArrayUtil.getArrayLength(val);
        }

    }

    /**
     * Starts from the first object's type at this position and promotes it with
     * TypeUtil.promoteTypes whenever another object's type differs; null entries are skipped.
     * Types that cannot be promoted, or a position that is null in every object, throw
     * E_INVALID_DATA_ELEMENT.
     */
    private Class<?>
    resolveDataType(int elementPosition, String arrayType, ArrayList<NetworkObject> objects) {
        int objectCount = objects.size();
        Class<?> dataType = getElementType(objects.get(0).getData(),
                                      elementPosition);

        for (int i = 1; i < objectCount; i++) {
            NetworkObject object = objects.get(i);
            Object data = object.getData();

            Class<?> elementType = null;
            try {
                elementType = getElementType(data, elementPosition);
            } catch (Error typeError) {
                String str = "encountered problems extracting data for "
                        + arrayType + " \"";
                str = str + object.getKey().toString() + "\" at element ";
                str = str
                        + Integer.toString(elementPosition) + ": ";
                str = str + typeError.getMessage();
                throw new ComponentException(this,
                                             ExceptionTypeEnum.COMPONENT,
                                             E_INVALID_DATA_ELEMENT,
                                             str);
            }

            if (dataType == null) {
                dataType = elementType;
            } else if (elementType != null && dataType != elementType) {
                //< need type promotion
                Class newType = TypeUtil.promoteTypes(elementType, dataType);
                if (newType == null) {
                    String str = "failed to promote type for " + arrayType
                            + " \"";

                    str = str + object.getKey().toString() + " \" at element ";
                    str = str + Integer.toString(elementPosition)
                            + "from :";
                    str = str + elementType.toString();
                    str = str + " to " + dataType.toString();
                    throw new ComponentException(this,
                                                 ExceptionTypeEnum.COMPONENT,
                                                 E_INVALID_DATA_ELEMENT,
                                                 str);
                }
                dataType = newType;
            }
        }
        if (dataType == null) {
            String str = "all values are empty/null for " + arrayType
                    + " data values at position";
            str = str + Integer.toString(elementPosition);
            throw new ComponentException(this,
                                         ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_DATA_ELEMENT,
                                         str);
        }
        return dataType;
    }

    /**
     * buildDataArrays compares the result with classes such as int.class and double.class, so
     * boxed values are turned into their primitive class here; null means the position is empty
     * for this object.
     */
    private Class<?>
    getElementType(Object val, int pos) {
        Class<?> elementType;

        if (val == null) {
            return null; // empty
        }

        Class<?> valClass = val.getClass();
        if (valClass.isArray()) {
            //< it is an array

            Object element = ArrayUtil.getArrayElement(val, pos);
            if (element == null) {
                return null; // empty
            }
            elementType = TypeUtil.getPrimitiveType(element.getClass());
        } else {
            //< it is a scalar
            elementType = TypeUtil.getPrimitiveType(valClass);
        }
        return elementType;
    }

    /**
     * Numbers nodes in key order, then keeps only edges with both ends. Each kept edge gets its
     * row through setStartIndex, and its optional path points are appended to edgePathPoints with
     * their offset stored by setEndIndex and their count by setMark. Two kept edges with 3 and 0
     * path points get marks 3 and 0, the first at offset 0.
     */
    private void
    collectNodesAndEdges() {
        INetworkNode startNode;
        INetworkNode endNode;
        int index = 0;
        int dataOffset = 0;
        int indexOffset = 0;

        clearLists();

        edgePathPoints = new ArrayPointFloat3(new Dimensions(0));

        //collect nodes
        if (nodeMap != null) {
            for (NetworkNode node : nodeMap) {
                node.setIndex(index++);
                nodeObjectList.add(node);
            }
        }

        //collect edges
        if (edgeMap != null) {
            for (NetworkEdge edge : edgeMap) {
                startNode = edge.getStartNode();
                endNode = edge.getEndNode();
                if (startNode != null && endNode != null) {
                    edge.setStartIndex(indexOffset++);
                    edgeObjectList.add(edge);

                    ArrayPointFloat3 positions = edge.getPositions();
                    if (positions != null) {
                        int edgeLen = positions.getNumValues();
                        edge.setMark(edgeLen);
                        edge.setEndIndex(dataOffset);
                        ArrayUtil.appendArray(edgePathPoints, positions);

                        dataOffset += edgeLen;
                    } else {
                        edge.setMark(0);
                    }
                }
            } // of for
        } // of if
    }

    private void
    clearDataArrays() {
        nodeDataArrays.clear();
        edgeDataArrays.clear();
    }

    private void
    clearLists() {
        nodeObjectList.clear();
        edgeObjectList.clear();
    }

    /**
     * With no style array the chart-wide style applies; with style constants a null entry means
     * NONE (nothing drawn) and otherwise the constant; with glyph sources every node is a GLYPH.
     */
    private NetworkChartNodeStyleEnum
    getNodeStyleAt(int pos) {
        NetworkChartNodeStyleEnum nodeStyle = null;

        if (glyphArray == null) {
            nodeStyle = getNodeStyle();
        } else if (glyphMapIgnored) {
            if (nodeStyleNullMask != null && nodeStyleNullMask.getNull(pos)) {
                nodeStyle = NetworkChartNodeStyleEnum.NONE;
            } else {
                ArrayObject nodeStyleGlyphValues = new ArrayObject(glyphArray);
                nodeStyle = (NetworkChartNodeStyleEnum) nodeStyleGlyphValues.getValue(pos);
            }
        } else {
            nodeStyle = NetworkChartNodeStyleEnum.GLYPH;
        }
        return nodeStyle;
    }

    /**
     * applyNodeColor sets the per-node color on the node builder and returns a Color only when an
     * SVG template is active; otherwise the chart-wide color is returned for the SVG node color.
     */
    private Color
    getNodeColorAt(int pos) {
        Color nodeColor = null;

        nodeColor = applyNodeColor(_nodeManager.getBuilder(), pos,
                                   nodeColorValues,
                                   nodeColorMask,
                                   true, _nodeColorMap);
        if (nodeColor == null) {
            nodeColor = _nodeColor.getValue();
        }
        return nodeColor;
    }

    /**
     * Same pattern for borders, falling back to the border group's lineColor.
     */
    private Color
    getNodeBorderColorAt(int pos) {
        Color nodeBorderColor = null;
        nodeBorderColor = applyBorderColor(_nodeBorderManager.getBuilder(),
                                           pos,
                                           borderColorData,
                                           borderColorMask,
                                           _borderColorMap);
        if (nodeBorderColor == null) {
            nodeBorderColor = _borderLineColor.getValue();
        }
        return nodeBorderColor;
    }

    /**
     * Sets the image-map area string for this node on the node builder before its shape is
     * generated.
     */
    private void
    setNodeImageMapArea(int pos) {
        _nodeManager.setImageMapArea(pos, nodeDataCollection);
    }

    /**
     * Sets the per-edge color on the edge builder; the returned color falls back to the chart-wide
     * edge color and then to the edge group's lineColor.
     */
    private Color
    getEdgeColorAt(int pos) {
        Color edgeColor = applyNodeColor(_edgeManager.getBuilder(), pos,
                                         edgeColorArray,
                                         edgeColorNullMask,
                                         false, _edgeColorMap);
        if (edgeColor == null) {
            edgeColor = _edgeColor.getValue();
        }
        if (edgeColor == null) {
            edgeColor = _edgeLineColor.getValue();
        }
        return edgeColor;
    }

    private void
    setEdgeImageMapArea(int pos) {
        _edgeManager.setImageMapArea(pos, edgeDataCollection);
    }

    /**
     * Applies the per-edge width only when an edgeLineWidthIndex array was selected; otherwise the
     * builder keeps its default.
     */
    private void
    applyEdgeWidth(int pos) {
        applyLineWidth(_edgeManager.getBuilder(), pos,
                       edgeLineWidthValues,
                       edgeLineWidthNullMask);
    }

    private void
    applyEdgeType(int pos) {
        applyLinePattern(_edgeManager.getBuilder(), pos,
                         edgeLinePatternValues,
                         edgeLinePatternNullMask);
    }

    /**
     * Generates each node's shape or glyph and its label into the node builder, then every edge
     * into the edge builder.
     */
    private void
    generateGeometry() {
        int nodeCount = nodeObjectList.size();
        int edgeCount = edgeObjectList.size();

        // Placed one above the larger of the node and edge counts so every item id is below it and
        // every label id (index + offset) above it; 5 nodes and 3 edges give 6, so node 2's label
        // has id 8.
        labelIdOffset = Math.max(nodeCount, edgeCount)+1;

        for (int i = 0; i < nodeCount; ++i) {
            NetworkChartNodeStyleEnum nodeStyle = getNodeStyleAt(i);
            if (nodeStyle == NetworkChartNodeStyleEnum.GLYPH) {
                // NONE draws no shape, but the label below is still drawn when a template exists.
                generateGlyphNode(i);
            } else if (nodeStyle != NetworkChartNodeStyleEnum.NONE) {
                generateShapeNode(i, nodeStyle);
            }

            if (_nodeManager.getNetworkScene().getLabelTemplateAttributes().hasTemplate()) {
                String labelString = _nodeManager.getNetworkScene().getLabelTemplateAttributes().getString(0, i, nodeDataCollection);
                drawNodeLabel(i, labelString);
            }
        }

        //< build edges
        for (int i = 0; i < edgeCount; ++i) {
            drawEdge(i);
        }
    }

    /**
     * A node with a null scale draws nothing. The glyph point sits at the compensated label
     * position and is scaled by the node size; for SVG the node extents are the raw position plus
     * or minus the full size on each plane axis.
     */
    private void
    generateGlyphNode(int pos) {
        ShapeBuilder nodeBuilder = _nodeManager.getBuilder();
        PointFloat3 pf = getNodeSizeAt(pos);
        if (pf == null) {
            return;
        }

        nodeBuilder.setObjectId(pos);
        Color nodeColor = getNodeColorAt(pos);
        setNodeImageMapArea(pos);

        nodeBuilder.setCurrentGlyphScale(true, pf);
        if (glyphArray != null) {
            applyGlyph(nodeBuilder, pos, glyphArray, nodeStyleNullMask);
        }
        //< test to see if SVG template string has been added, and if so,
        //< add the current color format to the builder
        if (svgInterpreter.isTemplateAdded()) {
            PointFloat3 nodePosition = nodePositions.getValue(pos);
            float powerPeerX = pf.getValue(planeAxes[0]);
            float powerPeerY = pf.getValue(planeAxes[1]);
            svgInterpreter.setNodeExtents(nodePosition.getX()-powerPeerX, nodePosition.getY()-powerPeerY,
                                          nodePosition.getX()+powerPeerX, nodePosition.getY()+powerPeerY,
                                          nodePosition.getZ());
            svgInterpreter.setNodeColor(nodeColor);
            nodeBuilder.setCurrentSVGFormat(true, svgInterpreter.getNodeString(pos, nodePosition));
        }
        nodeBuilder.generatePoint(labelPositions.getValue(pos));
        if (svgInterpreter.isTemplateAdded()) {
            nodeBuilder.setCurrentSVGFormat(false, null, false);
        }
    }

    /**
     * Draws one node shape into both the node builder and the border builder with the same id,
     * transform and extents; a node with a null scale draws nothing.
     */
    private void
    generateShapeNode(int pos, NetworkChartNodeStyleEnum nodeStyle) {
        ShapeBuilder nodeBuilder = _nodeManager.getBuilder();
        ShapeBuilder nodeBorderBuilder = _nodeBorderManager.getBuilder();

        PointFloat3 pf = getNodeSizeAt(pos);
        if (pf == null) {
            return;
        }
        // Shapes are built from half-extents: size (2,1,1) yields a rectangle from -1 to 1 on the
        // first plane axis and -0.5 to 0.5 on the second.
        pf.divide(2f);

        double[] rotations = new double[3];
        rotations[0] = 0d;
        rotations[1] = 0d;
        rotations[2] = 0d;

        // Shapes are generated in the builder's XZ plane (generateRectangleXZ and
        // generateTriangleXZ); XY nodes get a -π/2 first angle, YZ nodes a -π/2 first and second
        // angle, and XZ nodes no rotation.
        if (getNodePlane() == NetworkChartPlaneEnum.XY) {
            rotations[0] = -Math.PI / 2;
        } else if (getNodePlane() == NetworkChartPlaneEnum.YZ) {
            rotations[0] = -Math.PI / 2;
            rotations[1] = -Math.PI / 2;
        }

        Matrix4x4 nodeRotation = Matrix4x4.createEulerRotation(rotations[0],
                                                               rotations[1], rotations[2]);
        //--------------------------------------------------------------------
        // --- if the axes are swapped, regenerate the matrix if axes are
        // --- swapped
        if (axesSwapped) {
            rotations[planeAxes[0]] = 0;
            rotations[planeAxes[1]] = 0;
            rotations[depthAxis] = Math.PI / 2;
            Matrix4x4 m1;
            m1 = Matrix4x4.createEulerRotation(rotations[0], rotations[1],
                                               rotations[2]);
            nodeRotation = m1.multiply(nodeRotation);
        }

        // ---set the id of the geometry
        nodeBuilder.setObjectId(pos);
        nodeBorderBuilder.setObjectId(pos);

        // --- create translation matrix -
        // --- nodeTranslation is used by primitives in the node range
        // --- nodeBorderTranslation is used by the primitives in the border range
        Matrix4x4 nodeTranslation = Matrix4x4.createTranslation(labelPositions.getValue(pos));
        Matrix4x4 nodeBorderTranslation = Matrix4x4.createTranslation(labelPositions.getValue(pos));

        if (nodeRotation != null) {
            nodeTranslation.multiply(nodeRotation);
            nodeBorderTranslation.multiply(nodeRotation);
        }

        nodeBuilder.setTransform(nodeTranslation);
        nodeBorderBuilder.setTransform(nodeBorderTranslation);

        Color nodeColor = getNodeColorAt(pos);
        Color nodeBorderColor = getNodeBorderColorAt(pos);

        setNodeImageMapArea(pos);

        // Half-width and half-height along the two plane axes (swapped when axesSwapped), used for
        // both the geometry and the SVG extents.
        float powerPeerX = pf.getValue(planeAxes[0]);
        float powerPeerY = pf.getValue(planeAxes[1]);

        // ----------------------------------------------------------------------------
        //< test to see if SVG template string has been added, and if so,
        //< add the current color format to the builder
        if (svgInterpreter.isTemplateAdded()) {
            PointFloat3 nodePosition = nodePositions.getValue(pos);
            svgInterpreter.setNodeExtents(nodePosition.getX()-powerPeerX, nodePosition.getY()-powerPeerY,
                                          nodePosition.getX()+powerPeerX, nodePosition.getY()+powerPeerY,
                                          nodePosition.getZ());
            svgInterpreter.setNodeColor(nodeColor);
            nodeBuilder.setCurrentSVGFormat(true, svgInterpreter.getNodeString(pos, nodePosition),
                                            true);

            //< format border color and write to svg node border format
            svgInterpreter.setNodeBorderColor(nodeBorderColor);
            nodeBorderBuilder.setCurrentSVGFormat(true, svgInterpreter.getNodeBorderString(pos),
                                                  true);
        }
        // ----------------------------------------------------------------------------

        if (nodeStyle == NetworkChartNodeStyleEnum.CIRCLE) {
            nodeBuilder.generateEllipse(0.0f,0.0f, 0.0f, powerPeerX, powerPeerY);
            nodeBorderBuilder.generateEllipse(0.0f,0.0f, 0.0f, powerPeerX, powerPeerY);
        } else if (nodeStyle == NetworkChartNodeStyleEnum.RECTANGLE) {
            nodeBuilder.generateRectangleXZ(-powerPeerX,-powerPeerY, powerPeerX,powerPeerY, 0.0f);
            nodeBorderBuilder.generateRectangleXZ(-powerPeerX,-powerPeerY, powerPeerX,powerPeerY, 0.0f);
        } else if (nodeStyle == NetworkChartNodeStyleEnum.TRIANGLE) {
            nodeBuilder.generateTriangleXZ( -powerPeerX, -powerPeerY, powerPeerX, -powerPeerY, 0.0f, powerPeerY, 0.0f );
            nodeBorderBuilder.generateTriangleXZ( -powerPeerX, -powerPeerY, powerPeerX, -powerPeerY, 0.0f, powerPeerY, 0.0f );
        }

        if (svgInterpreter.isTemplateAdded()) {
            nodeBuilder.setCurrentSVGFormat(false, null, false);
            nodeBorderBuilder.setCurrentSVGFormat(false, null, false);
        }

        // Transforms go back to identity so later labels and glyphs from the same builders are not
        // rotated or moved.
        nodeBuilder.setTransform(Matrix4x4.createIdentity());
        nodeBorderBuilder.setTransform(Matrix4x4.createIdentity());
    }

    /**
     * find the midpoint of the longest path segment
     */
    private PointFloat3
    findLongestSegmentMidpoint(ArrayPointFloat3 points) {
        // Tracks the longest segment between consecutive points; for points (0,0), (3,0), (3,1)
        // the segments are 3 and 1 long, so the midpoint is (1.5,0).
        int longestSegmentIdx = 0;
        float longestLen = 0f;

        for (int i = 0; i < points.getNumValues() - 1; ++i) {
            PointFloat3 d = new PointFloat3(points.getValue(i));
            d.subtract(points.getValue(i + 1));
            float len = d.length();
            if (len > longestLen) {
                longestSegmentIdx = i;
                longestLen = len;
            }
        }

        // find the actual midpoint of the longest segment
        PointFloat3 p = new PointFloat3(points.getValue(longestSegmentIdx + 1));
        p.subtract(points.getValue(longestSegmentIdx));
        PointFloat3 pathMidpoint = new PointFloat3(points.getValue(longestSegmentIdx));
        pathMidpoint.add(p.divide(2f));
        return pathMidpoint;
    }

    /**
     * Draws the edge label only when a label template exists; its pick id is pos + labelIdOffset,
     * and per-item color is turned off so the text is not drawn in the edge's color.
     */
    private void
    generateEdgeLabel(int pos, PointFloat3 pathMidpoint) {
        ShapeBuilder edgeBuilder = _edgeManager.getBuilder();

        if (_edgeManager.getNetworkScene().getLabelTemplateAttributes().hasTemplate()) {
            String labelString = _edgeManager.getNetworkScene().getLabelTemplateAttributes().getString(0, pos, edgeDataCollection);

            if (svgInterpreter.isTemplateAdded()) {
                edgeBuilder.setCurrentSVGFormat(true, svgInterpreter.getEdgeLabelString());
            }

            edgeBuilder.setObjectId(pos+labelIdOffset);
            edgeBuilder.setCurrentColor(false, null, null);
            edgeBuilder.setCurrentTextFormattedString(true, labelString);
            edgeBuilder.generateText(pathMidpoint);

            if (svgInterpreter.isTemplateAdded()) {
                edgeBuilder.setCurrentSVGFormat(false, null, false);
            }
        }
    }

	// The settings currently allowed for text mode.
	private TextModeEnum textMode; // in case we need to update the label scale.
	/**
	 * True right after initializeBuilders or resetScale; it tells updateMinTextScale to replace
	 * cachedDistance with the next fit rather than keep a minimum.
	 */
	private boolean buildersInitialized;
	/**
	 * Smallest label fit found in the current build, 0 when none; drawComponent uses it for
	 * calculated font size or text scale.
	 */
	private double cachedDistance;

   /**
    * Saves the context's font state and loads the group's text settings with unit text scale and
    * font size, so extents are measured in unscaled units; on failure the state is restored before
    * throwing. Callers must pair it with restoreFontState.
    */
   private void applyFontAttributes(Context context, 
		TextAndFontAttributes textAndFontAttributes)
   {
		// Set font attributes regardless of whether we want to shrink or not
      double xyScale = 1.0;
      try
      {
         context.saveFontAttributes();
         context.setTextScale(xyScale);
			context.setFontSize(xyScale);
			context.setTextMode(textMode);
			context.setBillboardTextSizeMode(billboardTextSizeMode);
			if (textAndFontAttributes.getTextBaselineVector().getSourceMode()
				!= AttributeSourceModeEnum.UNSET)
			{
				context.setTextBaselineVector(
					textAndFontAttributes.getTextBaselineVector().getValue());
			}
			if (textAndFontAttributes.getTextUpVector().getSourceMode()
				!= AttributeSourceModeEnum.UNSET)
			{
				context.setTextUpVector(
					textAndFontAttributes.getTextUpVector().getValue());
			}
			if (textAndFontAttributes.getFontFamily().getSourceMode() != 
				AttributeSourceModeEnum.UNSET)
			{
				context.setFontFamily(
					textAndFontAttributes.getFontFamily().getValue());
			}
			if (textAndFontAttributes.getFontWeight().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				context.setFontWeight(
					(FontWeightEnum)textAndFontAttributes.getFontWeight().getValue());
			}
			if (textAndFontAttributes.getTextUnderlined().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				context.setTextUnderlined(
					textAndFontAttributes.getTextUnderlined().getValue());
			}
			if (textAndFontAttributes.getTextStrikeThrough().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				context.setTextStrikeThrough(
					textAndFontAttributes.getTextStrikeThrough().getValue());
			}
			if (textAndFontAttributes.getFontStyle().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				context.setFontStyle(
					(FontStyleEnum)textAndFontAttributes.getFontStyle().getValue());
			}
			if (textAndFontAttributes.getTextJustification().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				context.setTextJustification(
					(TextJustificationEnum)textAndFontAttributes.getTextJustification().getValue());
			}
			if (textAndFontAttributes.getTextRotation().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				Double textRotation = textAndFontAttributes.getTextRotation().getValue();
				if (textRotation != null)
				{
					context.setTextRotation(textRotation);
				}
			}
      }
      catch(Exception e)
      {
         context.restoreFontAttributes();
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_EXTENTS_QUERY_FAILED,
             "Failed to get label extents");
      }

   }

   private void restoreFontState(Context context)
   {
      context.restoreFontAttributes();
   }

	/**
	 * Returns the scale that fits the label into 90% of the node's larger plane extent, taking the
	 * tightest fit over the measured directions; 0 when nothing can be measured. Node width 2 and
	 * height 1 give a limit of 1.8, and a label 3.6 wide and 1 high gives min(0.5, 1.8) = 0.5.
	 */
	private double fitTextScale(Context context, PointFloat3 bounds, String label)
	{

		final int NUM_POINTS = 4;

      ArrayPointFloat3 tfEdges = new ArrayPointFloat3(new Dimensions(NUM_POINTS));
      PointFloat3 tfBounds = new PointFloat3(bounds);

      // The bounds are permuted by the axis-order transform before the plane-axis components are
      // read.
      getAxisOrderTransform().transform(tfBounds, tfBounds);

      ArrayPointFloat3 labelExtents;
		try
		{
			labelExtents = context.getTextExtents(label, true, origin, null);
		}
		catch(Exception e)
		{
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_EXTENTS_QUERY_FAILED,
             "Failed to get label extents");
		}

 
		double tfBoundsWidth = 0;
      final double MAX_LABEL_PERCENTAGE = .1;
      tfBoundsWidth = tfBounds.getValue(planeAxes[0]) * (1 - MAX_LABEL_PERCENTAGE);
      if (tfBoundsWidth < tfBounds.getValue(planeAxes[1]) * (1 - MAX_LABEL_PERCENTAGE))
      {
         tfBoundsWidth = tfBounds.getValue(planeAxes[1]) * (1 - MAX_LABEL_PERCENTAGE);
      }

		// direction 0: width
		// direction 1: height
      double scale = 0.0;
      for (int direction = 0; direction < 3; direction++)
      {
         double min = labelExtents.getValue(0).getValue(direction);
         double max = min;
         for (int point = 1; point < NUM_POINTS; point++)
         {
            double value = labelExtents.getValue(point).getValue(direction);
            if (value < min)
            {
               min = value;
            }
            if (value > max)
            {
               max = value;
            }
         }
         double size = max - min;
         if (!Common.isZero(size) && !Common.isZero(tfBoundsWidth))
         {
            double val = tfBoundsWidth / Math.abs(size);

            if ( (scale == 0) || (val < scale))
            {
               scale = val;
            }
         }
      }

		return scale;
	}

	/**
	 * Searches for a font size at which the label fits 90% of the node's larger plane extent. At
	 * size 1, a fit of 4 gives 4 and then doubles to 8; at 8 a fit of 0.5 gives 8 × 0.5 × 0.95 =
	 * 3.8; at 3.8 a fit above 1 returns 3.8. A first fit of 1 or less returns 1, and the loop ends
	 * after at most seven measurements.
	 */
	private double fitTextFontSize(Context context, PointFloat3 bounds, String label)
	{
		final int NUM_POINTS = 4;
      ArrayPointFloat3 labelExtents = new ArrayPointFloat3(new Dimensions(NUM_POINTS));
		PointFloat3 sfBounds = new PointFloat3(bounds);

		getAxisOrderTransform().transform(sfBounds, sfBounds);

      double scale = 0;
      double fontSize = 1.0;
		int iteration = 0;
		for (;;)
		{
			try
			{
				context.setFontSize(fontSize);
				labelExtents = context.getTextExtents(label, true, origin, null);
			}
			catch(Exception e)
			{
		         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_EXTENTS_QUERY_FAILED,
		             "Failed to get label extents");
			}
 
			scale = 0;
			double bounds2DWidth = 0;
      	final double MAX_LABEL_PERCENTAGE = .1;
      	bounds2DWidth = sfBounds.getValue(planeAxes[0]) * (1 - MAX_LABEL_PERCENTAGE);
      	if (bounds2DWidth < sfBounds.getValue(planeAxes[1]) * (1 - MAX_LABEL_PERCENTAGE))
      	{
         	bounds2DWidth = sfBounds.getValue(planeAxes[1]) * (1 - MAX_LABEL_PERCENTAGE);
      	}

			// direction 0: width
			// direction 1: height
      	for (int direction = 0; direction < 2; direction++)
      	{
         	double min = labelExtents.getValue(0).getValue(direction);
         	double max = min;
         	for (int point = 1; point < NUM_POINTS; point++)
         	{
            	double value = labelExtents.getValue(point).getValue(direction);
            	if (value < min)
            	{
               	min = value;
            	}
            	if (value > max)
            	{
               	max = value;
            	}
         	}
         	double size = max - min;
         	if (!Common.isZero(size) && !Common.isZero(bounds2DWidth))
         	{
            	double val = bounds2DWidth / Math.abs(size);

            	if ( (scale == 0) || (val < scale))
            	{
               	scale = val;
            	}
         	}
      	}

			final double FUDGE_FACTOR = .95;
			if (iteration == 0)
			{
				fontSize *= scale;
				if (fontSize <= 1.)
				{
					fontSize = 1.;
					return fontSize;
				}
				else
				{
					fontSize *= 2.;
				}
			}
			else if (scale > 1.0 || iteration > 5)
			{
				return fontSize;
			}
			else
			{
				fontSize *= scale;
				fontSize *= FUDGE_FACTOR;
			}
			iteration++;
		}

	}

   /*
    * label - Must be non-null.
    *
    */
   private void updateMinTextScale(PointFloat3 bounds, String label)
   {
      // Empty labels and nodes without a size add nothing to the fit.
      if ( (bounds == null) || (label.length() == 0))
      {
         return;
      }

      // Measures with the node group's text settings; the saved font state is restored at the end.
      applyFontAttributes(currentContext, _node.getAttributes().getTextAndFontAttributes());

		double textScale;
		// Billboard text in FONT_SIZE mode is fitted by font size, every other mode by text scale.
		if (textMode != TextModeEnum.BILLBOARD ||
			billboardTextSizeMode != BillboardTextSizeModeEnum.FONT_SIZE)
		{
		 	textScale = fitTextScale(currentContext, bounds, label);
		}
		else
		{
			textScale = fitTextFontSize(currentContext, bounds, label);
		}

      // keep the smallest scale seen so far
      if ( (buildersInitialized) || (textScale < cachedDistance))
      {
			buildersInitialized = false;
			cachedDistance = textScale;
      }

      restoreFontState(currentContext);
   }

   /**
    * Places a node label at the compensated node position, moved by label position along the
    * default plane axes: LEFT and RIGHT by 0.55 of the node width, e.g. 1.1 for width 2, and TOP
    * and BOTTOM by half the height. Empty labels and nodes without a size are skipped.
    */
   private void drawNodeLabel(int index, String label)
   {
      if (label == null || label.length() == 0)
      {
         return;
      }

      PointFloat3 nodeSize = getNodeSizeAt(index);
      if (nodeSize == null)
      {
         return;
      }

      PointFloat3 position = null;
      // With auto-scaling on, each label's fit lowers cachedDistance before the label is drawn.
      if (getAutoScaleText())
      {
         updateMinTextScale(nodeSize, label);
      }

      if (getNodeLabelPosition() == NetworkChartLabelPositionEnum.CENTER)
      {
         position = labelPositions.getValue(index);
      }
      else if (getNodeLabelPosition() == NetworkChartLabelPositionEnum.LEFT)
      {
         final float OFFSET = .05f;
         position = new PointFloat3(labelPositions.getValue(index));
         position.setValue(defaultPlaneAxes[0], position.getValue(defaultPlaneAxes[0]) -
             (nodeSize.getValue(defaultPlaneAxes[0]) *
             ( (.5f + OFFSET))));
      }
      else if (getNodeLabelPosition() == NetworkChartLabelPositionEnum.RIGHT)
      {
         final float OFFSET = .05f;
         position = new PointFloat3(labelPositions.getValue(index));
         position.setValue(defaultPlaneAxes[0], position.getValue(defaultPlaneAxes[0]) +
             (nodeSize.getValue(defaultPlaneAxes[0]) *
             ( (.5f + OFFSET))));
      }
      else if (getNodeLabelPosition() == NetworkChartLabelPositionEnum.TOP)
      {
         position = new PointFloat3(labelPositions.getValue(index));
         float offset = nodeSize.getValue(defaultPlaneAxes[1]) * .5f;
         position.setValue(defaultPlaneAxes[1], position.getValue(defaultPlaneAxes[1]) + offset);
      }
      else if (getNodeLabelPosition() == NetworkChartLabelPositionEnum.BOTTOM)
      {
         position = new PointFloat3(labelPositions.getValue(index));
         float offset = nodeSize.getValue(defaultPlaneAxes[1]) * .5f;
         position.setValue(defaultPlaneAxes[1], position.getValue(defaultPlaneAxes[1]) - offset);
      }

      // Labels go into the node builder, so they share the node field and pick map and are told
      // apart by the id offset.
      ShapeBuilder builder = _nodeManager.getBuilder();

		// The SVG label uses the raw node position and half the node size as extents.
		if (svgInterpreter.isTemplateAdded())
		{
			PointFloat3 nodePosition = nodePositions.getValue(index);
			float halfWidth = nodeSize.getValue(planeAxes[0]) * .5f;
			float halfHeight = nodeSize.getValue(planeAxes[1]) * .5f;
			svgInterpreter.setNodeExtents(nodePosition.getX() - halfWidth,
				nodePosition.getY() - halfHeight,
				nodePosition.getX() + halfWidth,
				nodePosition.getY() + halfHeight,
				nodePosition.getZ());
			builder.setCurrentSVGFormat(
				true, svgInterpreter.getNodeLabelString(index, nodePosition));
		}

      builder.setObjectId(index + labelIdOffset);
      builder.setCurrentTextFormattedString(true, label);
      builder.setCurrentColor(false, null, null);
      builder.generateText(position);

		if (svgInterpreter.isTemplateAdded())
		{
			builder.setCurrentSVGFormat(false, null, false);
		}

   }

   /**
    * Returns true when every non-null value is a NetworkChartNodeStyleEnum, and also when all
    * values are null; false when they are all IFieldSource glyphs. Any other value, or a mix,
    * throws an Error.
    */
   private boolean isStyleEnumArray(Array values, NullMask nullMask) throws Error
   {
      Class prevClass = null;
      final String EnumMessage = "values must be of type NetworkChartNodeStyleEnum or IFieldSource";
      final String ClassMessage = "values must all be of the same type, either NetworkChartNodeStyleEnum or IFieldSource but not both";

      for (int i = 0; i < values.getNumValues(); i++)
      {
         if ( (nullMask == null) || (nullMask.getNull(i) == false))
         {
            Object obj = ArrayUtil.getArrayElement(values.getNativeArray(), i);
            Class currentClass;

            if (obj instanceof NetworkChartNodeStyleEnum)
            {
               currentClass = NetworkChartNodeStyleEnum.class;
            }
            else
            {
               if (obj instanceof IFieldSource)
               {
                  currentClass = IFieldSource.class;
               }
               else
               {
                  throw new Error(EnumMessage);
               }
            }

            if (prevClass == null)
            {
               prevClass = currentClass;
            }
            else
            {
               if (prevClass != currentClass)
               {
                  throw new Error(ClassMessage);
               }
            }

         }
      }
      return (prevClass != IFieldSource.class);
   }

   /**
    *	Configure the node arrays (scale, color, border color and style), copies
    *	each array from the dataArrays to a cached array of the proper type.
    *
    *	@param neighborCount Expected number of values in each array
    *	@param dataArrays Data arrays to be used in creating the node arrays
    *
    */
   private void configureNodeArrays(int neighborCount, ArrayList<DataArray> dataArrays)
   {
      // Every selected array must exist and have one value per node; the checks are the same for
      // scale, color, border color and style.
      int numArrays = dataArrays.size();

      //initialize scale array
		Integer scaleDataArrayIndex = getNodeScaleIndex();

      if (scaleDataArrayIndex != null)
      {
         if (scaleDataArrayIndex.intValue() < 0 ||
				scaleDataArrayIndex.intValue() >= numArrays)
         {
            throw new ComponentException(this,
				ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX,
				"Invalid nodeScaleIndex specified");
         }

        	DataArrayBase dataArray = dataArrays.get(scaleDataArrayIndex);
         DataArrayAdapter adapter = new DataArrayAdapter(dataArray);

         if (adapter.getNumValues() != neighborCount)
         {
            throw new ComponentException(this,
				ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_ARRAY,
				"the number of values in the nodeScaleArray does not match the number of Network nodes");
         }

         // A connected scale map transforms the raw values and its result is cached; any failure
         // becomes E_SCALE_MAP_FAILED.
         if(nodeScaleMapProxy.isConnected())
         {
            try
            {
               ArrayResult result;
               result = nodeScaleMapProxy.getSource().getDataMap().mapValues(adapter.getValues(), adapter.getNullMask());

               cachedArray = result.getArray();
               nodeScaleNullMask = result.getNullMask();
            }
            catch(Error e)
            {
               throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT, E_SCALE_MAP_FAILED,
					"failed to map values using nodeScalemap");
            }
				catch(java.lang.Throwable t)
				{
               throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT, E_SCALE_MAP_FAILED,
					"failed to map values using nodeScalemap");
				}
         }
         else
         {
            cachedArray = adapter.getValues();
            nodeScaleNullMask = adapter.getNullMask();
         }

      }
      else
      {
         cachedArray = null;
         nodeScaleNullMask = null;
      }

      Integer colorDataArrayIndex = getNodeColorIndex();
      if (colorDataArrayIndex != null)
      {
         if (colorDataArrayIndex.intValue() < 0 ||
				colorDataArrayIndex.intValue() >= numArrays)
         {
   			throw new ComponentException(this,
			      ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX,
			      "Invalid nodeColorIndex specified");
         }

        	DataArrayBase dataArray = dataArrays.get(colorDataArrayIndex);
         DataArrayAdapter adapter = new DataArrayAdapter(dataArray);

         if (adapter.getNumValues() != neighborCount)
         {
            throw new ComponentException(this,
				ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_ARRAY,
				"the number of values in the nodeColorArray does not match the number of Network nodes");
         }

         nodeColorValues = adapter.getValues();
         nodeColorMask = adapter.getNullMask();
      }
      else
      {
         nodeColorValues = null;
         nodeColorMask = null;
      }

      Integer borderColorDataArrayIndex = getBorderColorIndex();
      if (borderColorDataArrayIndex != null)
      {
         if (borderColorDataArrayIndex.intValue() < 0 ||
				borderColorDataArrayIndex.intValue() >= numArrays)
         {
   			throw new ComponentException(this,
			      ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX,
			      "Invalid borderColorIndex specified");
         }

        	DataArrayBase dataArray = dataArrays.get(borderColorDataArrayIndex);
         DataArrayAdapter adapter = new DataArrayAdapter(dataArray);

         if (adapter.getNumValues() != neighborCount)
         {
            throw new ComponentException(this,
				ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_ARRAY,
				"the number of values in the borderColorArray does not match the number of Network nodes");
         }

         borderColorData = adapter.getValues();
         borderColorMask = adapter.getNullMask();
      }
      else
      {
         borderColorData = null;
         borderColorMask = null;
      }

   	// initialize glyph array
		Integer glyphDataArrayIndex = getNodeStyleIndex();
      if (glyphDataArrayIndex != null)
      {
         if (glyphDataArrayIndex.intValue() < 0 ||
				glyphDataArrayIndex.intValue() >= numArrays)
         {
   			throw new ComponentException(this,
			      ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX,
			      "Invalid nodeStyleIndex specified");
         }
        	DataArrayBase dataArray = dataArrays.get(glyphDataArrayIndex);
         DataArrayAdapter adapter = new DataArrayAdapter(dataArray);

         if (adapter.getNumValues() != neighborCount)
         {
            throw new ComponentException(this,
				ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_ARRAY,
				"the number of values in the nodeStyle array does not match the number of Network nodes");
         }

         Class dataClass = adapter.getDataClass();

         Array tmpGlyphArray = null;
         NullMask tmpGlyphNullMask = null;

         // With a connected style map, the mapped output decides the array's meaning: style
         // constants are used as mapped, while glyph sources leave the raw values for the glyph
         // map set in drawComponent.
         if (nodeStyleMapProxy.isConnected())
         {
            try
            {
               IDataMap dataMap = nodeStyleMapProxy.getSource().getDataMap();
               if( dataMap != null)
               {
                  // A map that cannot say its output type for this data class is rejected before
                  // any values are mapped.
                  Class outputClass = dataMap.getOutputDataType(dataClass);
                  if (outputClass == null)
                  {
   						throw new ComponentException(this,
					      ExceptionTypeEnum.COMPONENT, E_STYLE_MAP_FAILED,
					      "failed to determine output type of the nodeStyleMap, nodeStyle array possibly of invalid type");
                  }

                  ArrayResult result = dataMap.mapValues(adapter.getValues(), adapter.getNullMask());
                  Array outputArray = result.getArray();
                  NullMask outputMask = result.getNullMask();
                  try
                  {
                     glyphMapIgnored = isStyleEnumArray(outputArray, outputMask);
                  }
                  catch (Error e)
                  {
   						throw new ComponentException(this,
					      ExceptionTypeEnum.COMPONENT, E_STYLE_MAP_FAILED,
					      "invalid output from nodeStyleMap, " + e.getMessage());
                  }

                  if (glyphMapIgnored)
                  {
                     tmpGlyphArray = outputArray;
                     tmpGlyphNullMask = outputMask;
                  }
                  else
                  {
                     tmpGlyphArray = adapter.getValues();
                     tmpGlyphNullMask = adapter.getNullMask();
                  }
               }
            }
	         catch(java.lang.Throwable t)
				{
      			throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT, E_STYLE_MAP_FAILED,
						"failed to map values using nodeStyleMap");
				}
			}

         // Without a usable style map the raw values are classified directly, so they must be
         // style constants or glyph sources.
         if (tmpGlyphArray == null)
         {
            tmpGlyphArray = adapter.getValues();
            tmpGlyphNullMask = adapter.getNullMask();
            try
            {
               glyphMapIgnored = isStyleEnumArray(tmpGlyphArray, tmpGlyphNullMask);
            }
            catch (Error e)
            {
						throw new ComponentException(this,
					   ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_ARRAY,
						"invalid nodeStyle array, " + e.getMessage());
            }
         }

         glyphArray = tmpGlyphArray;
         nodeStyleNullMask = tmpGlyphNullMask;
		}
      else
      {
         glyphArray = null;
         nodeStyleNullMask = null;
      }

   }

    /**
     * Receive the bounding box of the NetworkChart so that it can be
     * passed down to the scene graph.
     */
    AxisMapSource xAxisMapSource;

    /**
     * The node color which applies to any nodes that don't specify their own color.
     */
    protected AttributeColor _nodeColor;

    /**
     * manages the nodes.
     */
    protected NetworkManager _nodeManager;

    /**
     * similar to _nodeManager, but creates just the border for nodes.
     */
    protected NetworkManager _nodeBorderManager;

    /**
     * manages the edges
     */
    protected NetworkManager _edgeManager; // Colors of each node.

    /**
     * Raw node positions from the last collection, in nodeObjectList order.
     */
    private ArrayPointFloat3 nodePositions; // Positions of each node.

    /**
     * Per-edge colors selected by edgeColorIndex, with edgeColorNullMask; null when no index is
     * set.
     */
    private Array edgeColorArray;

    private NullMask edgeColorNullMask;

    /**
     * Per-edge arrow flags as shorts, with their masks; null when the matching index is unset, in
     * which case the chart-wide flags apply.
     */
    private ArrayShort startArrowsArray;

    private NullMask startArrowsNullMask;

    private ArrayShort endArrowsArray;

    private NullMask endArrowsNullMask;

    private NullMask edgeLineWidthNullMask;

    private ArrayInt edgeLinePatternValues;

    private NullMask edgeLinePatternNullMask;

    private static final int NUM_DIMS = 3;

    /**
     * One interpreter per chart; getSVGProperties hands it out for template setup, and
     * drawComponent drives it when a template is present.
     */
    private NetworkChartSVGTemplateInterpreter svgInterpreter = new NetworkChartSVGTemplateInterpreter(
            "NetworkChart");

    /**
     * Returns null here, so rectangle clipping starts from the node's center with no offset.
     */
    protected PointFloat3 getEdgeOffsets(INetworkEdge edge) {
        return null;
    }

    /**
     * Picks the per-edge data arrays selected by the edge color, arrow,
     * line width and line pattern indices and checks their sizes.
     */
    private void prepareEdgeArrays(int nEdges, ArrayList<DataArray> arrayList) {
        // Each selected edge array must exist and hold one value per edge; arrow arrays must also
        // be integral.
        int nArrays = arrayList.size();

        // Edge color - defaults to not having any specified.
        Integer intObj = this.getEdgeColorIndex();
        if (intObj != null) {
            int colorIndex = intObj.intValue();

            if (colorIndex < 0 || colorIndex >= nArrays)
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE_DATA_INDEX,
                        "Invalid edgeColorIndex specified");

            DataArrayBase colorDA = arrayList.get(colorIndex);
            DataArrayAdapter da1 = new DataArrayAdapter(colorDA);
            if ((da1.getNumValues()) != nEdges) {
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_EDGE_DATA_ARRAY,
                        "the number of values in edgeColorArray does not match the number of edges");
            }
            edgeColorArray = da1.getValues();
            edgeColorNullMask = da1.getNullMask();
        } else {
            edgeColorArray = null;
            edgeColorNullMask = null;
        }

        intObj = this.getShowStartArrowsIndex();
        if (intObj != null) {
            int whichArray = intObj.intValue();

            if (whichArray < 0 || whichArray >= nArrays)
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE_DATA_INDEX,
                        "Invalid showStartArrowsIndex specified");

            DataArrayBase da = arrayList.get(whichArray);
            DataArrayAdapter da1 = new DataArrayAdapter(da);
            if ((da1.getNumValues()) != nEdges) {
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_EDGE_DATA_ARRAY,
                        "the number of values in showStartArrows array does not match the number of edges");
            }
            Class<?> c = da1.getDataClass();
            // Only byte, short or int arrays are accepted for arrows, since each entry is later
            // read as a short and compared with 0.
            if (c != byte.class && c != short.class && c != int.class)
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_EDGE_DATA_ARRAY,
                        "the values in the showStartArrows array must be of byte, short or integer type");

            startArrowsArray = new ArrayShort(da1.getValues());
            startArrowsNullMask = da1.getNullMask();
        } else {
            startArrowsArray = null;
            startArrowsNullMask = null;
        }

        intObj = this.getShowEndArrowsIndex();
        if (intObj != null) {
            int whichArray = intObj.intValue();
            if (whichArray < 0 || whichArray >= nArrays)
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE_DATA_INDEX,
                        "Invalid showEndArrowsIndex specified");
            DataArrayBase da = arrayList.get(whichArray);
            DataArrayAdapter da1 = new DataArrayAdapter(da);
            if ((da1.getNumValues()) != nEdges) {
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_EDGE_DATA_ARRAY,
                        "the number of values in showEndArrows array does not match the number of edges");
            }
            Class<?> c = da1.getDataClass();
            if (c != byte.class && c != short.class && c != int.class)
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_EDGE_DATA_ARRAY,
                        "the values in the showEndArrows array must be of byte, short or integer type");

            endArrowsArray = new ArrayShort(da1.getValues());
            endArrowsNullMask = da1.getNullMask();
        } else {
            endArrowsArray = null;
            endArrowsNullMask = null;
        }

        intObj = this.getEdgeLineWidthIndex();
        if (intObj != null) {
            int whichArray = intObj.intValue();
            if (whichArray < 0 || whichArray >= nArrays)
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE_DATA_INDEX,
                        "Invalid edgeLineWidthIndex specified");
            DataArrayBase da = arrayList.get(whichArray);
            DataArrayAdapter da1 = new DataArrayAdapter(da);
            if ((da1.getNumValues()) != nEdges) {
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_EDGE_DATA_ARRAY,
                        "the number of values in edgeLineWidth array does not match the number of edges");
            }
            // Widths are converted to doubles and patterns to ints before being handed to the
            // builder per edge.
            edgeLineWidthValues = new ArrayDouble(da1.getValues());
            edgeLineWidthNullMask = da1.getNullMask();
        } else {
            edgeLineWidthValues = null;
            edgeLineWidthNullMask = null;
        }

        intObj = this.getEdgeLinePatternIndex();
        if (intObj != null) {
            int whichArray = intObj.intValue();
            if (whichArray < 0 || whichArray >= nArrays)
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE_DATA_INDEX,
                        "Invalid edgeLinePatternIndex specified");

            DataArrayBase da = arrayList.get(whichArray);
            DataArrayAdapter da1 = new DataArrayAdapter(da);
            if ((da1.getNumValues()) != nEdges) {
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_EDGE_DATA_ARRAY,
                        "the number of values in edgeLinePattern array does not match the number of edges");
            }
            edgeLinePatternValues = new ArrayInt(da1.getValues());
            edgeLinePatternNullMask = da1.getNullMask();
        } else {
            edgeLinePatternValues = null;
            edgeLinePatternNullMask = null;
        }
    }

    /*
     * This routine computes the bounds of the build object.
     */
    private void computeBounds() {
        // Grows a box over every node's position plus and minus half its size, skipping null
        // positions and null sizes.
        PointFloat3 lower = null, upper = null;
        int nNodes = nodePositions.getNumValues();
        boolean assigned = false;

        for (int i = 0; i < nNodes; i++) {
            PointFloat3 pos = nodePositions.getValue(i);
            if (pos == null)
                continue;
            PointFloat3 size = getNodeSizeAt(i);
            if (size == null)
                continue;
            // getNodeSizeAt returns a new point, so halving it here does not touch the nodeSize
            // attribute.
            size.divide(2f);
            PointFloat3 pnt1 = new PointFloat3(pos);
            PointFloat3 pnt2 = new PointFloat3(pos);
            pnt1.subtract(size);
            pnt2.add(size);

            if (!assigned) {
                lower = pnt1;
                upper = pnt2;
                assigned = true;
            } else {
                for (int j = 0; j < NUM_DIMS; j++) {
                    if (pnt1.getValue(j) < lower.getValue(j)) {
                        lower.setValue(j, pnt1.getValue(j));
                    }

                    if (pnt2.getValue(j) > upper.getValue(j)) {
                        upper.setValue(j, pnt2.getValue(j));
                    }
                }
            }

        }

        ArrayDouble[] axisVals = new ArrayDouble[NUM_DIMS];
        for (int i = 0; i < NUM_DIMS; i++) {
            axisVals[i] = new ArrayDouble(new Dimensions(2));
            // A flat axis is padded by 0.5 each way: a single node at z 0 with z size 0 gives the
            // z range -0.5 to 0.5.
            if (Common.isEqual(lower.getValue(i), upper.getValue(i))) {
                lower.setValue(i, lower.getValue(i) - .5f);
                upper.setValue(i, upper.getValue(i) + .5f);
            }
            axisVals[i].setValue(0, lower.getValue(i));
            axisVals[i].setValue(1, upper.getValue(i));
        }

        minCorner = new PointFloat3(lower);
        maxCorner = new PointFloat3(upper);
        // Each axis map is given the same two-value range for both of its arguments.
        xAxisMapSource
                .setAxisMap(new LinearAxisMapImpl(axisVals[0], axisVals[0]));
        yAxisMapSource
                .setAxisMap(new LinearAxisMapImpl(axisVals[1], axisVals[1]));
        zAxisMapSource
                .setAxisMap(new LinearAxisMapImpl(axisVals[2], axisVals[2]));
    }

    /**
     * Rebuilds templates, label alignment and three fresh builders for one draw, and restarts the
     * label fit at cachedDistance 0.
     */
    private void initializeBuilders() {
        _nodeManager.initTemplates();
        _nodeBorderManager.initTemplates();
        _edgeManager.initTemplates();

        applyEdgeLabelStyle();
        ShapeBuilder builder1 = new ShapeBuilder();
        builder1.setAxisOrder(getAxisOrder());
        _edgeManager.setBuilder(builder1);

        applyNodeLabelStyle();

        // Without a user-set node color and without a color array, node surfaces are not created
        // at all and only borders and glyphs remain.
        boolean hasNodeColor = true;
        if (_nodeColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
                && nodeColorValues == null)
            hasNodeColor = false;

        // The node builder makes surfaces only and the border builder borders only, so the two
        // fields can be styled and picked separately.
        ShapeBuilder builder2 = new ShapeBuilder();
        builder2.setAxisOrder(getAxisOrder());
        builder2.setCreateBorder(false);
        builder2.setCreateSurface(hasNodeColor);
        _nodeManager.setBuilder(builder2);

        ShapeBuilder builder3 = new ShapeBuilder();
        builder3.setAxisOrder(getAxisOrder());
        builder3.setCreateBorder(getShowBorder());
        builder3.setCreateSurface(false);
        _nodeBorderManager.setBuilder(builder3);

        cachedDistance = 0.0;
        buildersInitialized = true;
    }

    /**
     * Process the color for the node with the given integer
     * ID and set it on the ShapeBuilder.
     */
    private Color applyNodeColor(ShapeBuilder builder, int id, Array colorArray,
            NullMask nullMask, boolean createSurface, AttributeDataMap colorMap) {
        // Without a color array nothing is set and null is returned.
        if (colorArray == null)
            return null;

        // A one-entry index array picks just this item's value and null flag out of the color
        // array for the builder's current color.
        ArrayInt indexArray = new ArrayInt(new Dimensions(1));
        indexArray.setValue(0, id);

        Array valueArray = colorArray.getValuesAtIndices(indexArray);
        NullMask valueNullMask = null;
        if (nullMask != null) {
            valueNullMask = nullMask.getNullMaskAtIndices(indexArray);
        }
        builder.setCurrentColor(true, valueArray, valueNullMask, createSurface);

        // The Color is only worked out for SVG output; plain rendering leaves the color to the
        // builder.
        if (svgInterpreter.isTemplateAdded()) {
            Color c = mapColor(colorMap, valueArray, valueNullMask);
            return c;
        }
        return null;
    }

    /**
     * Same as applyNodeColor but sets the builder's border color.
     */
    private Color applyBorderColor(ShapeBuilder builder, int id,
            Array colorArray, NullMask nullMask, AttributeDataMap colorMap) {
        if (colorArray == null)
            return null;

        ArrayInt indexArray = new ArrayInt(new Dimensions(1));
        indexArray.setValue(0, id);

        Array valueArray = colorArray.getValuesAtIndices(indexArray);
        NullMask valueNullMask = null;
        if (nullMask != null)
            valueNullMask = nullMask.getNullMaskAtIndices(indexArray);

        builder.setCurrentBorderColor(true, valueArray, valueNullMask);

        if (svgInterpreter.isTemplateAdded()) {
            Color c = mapColor(colorMap, valueArray, valueNullMask);
            return c;
        }
        return null;
    }

    /**
     * Sets the current glyph for the next generated point from this node's style value and null
     * flag.
     */
    private void applyGlyph(ShapeBuilder builder, int id, Array glyphArray,
            NullMask nullMask) {
        if (glyphArray == null)
            return;
        ArrayInt indexArray = new ArrayInt(new Dimensions(1));
        indexArray.setValue(0, id);

        Array valueArray = glyphArray.getValuesAtIndices(indexArray);
        NullMask valueNullMask = null;
        if (nullMask != null)
            valueNullMask = nullMask.getNullMaskAtIndices(indexArray);
        builder.setCurrentGlyph(true, valueArray, valueNullMask);
    }

    /**
     * Sets the width for the next generated line from this edge's value; a null width array leaves
     * the builder unchanged.
     */
    private void applyLineWidth(ShapeBuilder builder, int id, Array widthArray,
            NullMask nullMask) {
        if (widthArray == null)
            return;

        ArrayInt indexArray = new ArrayInt(new Dimensions(1));
        indexArray.setValue(0, id);

        Array valueArray = widthArray.getValuesAtIndices(indexArray);
        NullMask valueNullMask = null;
        if (nullMask != null)
            valueNullMask = nullMask.getNullMaskAtIndices(indexArray);
        builder.setCurrentLineWidth(true, valueArray, valueNullMask);
    }

    /**
     * Same for the line pattern.
     */
    private void applyLinePattern(ShapeBuilder builder, int id,
            Array patternArray, NullMask nullMask) {
        if (patternArray == null)
            return;
        ArrayInt indexArray = new ArrayInt(new Dimensions(1));
        indexArray.setValue(0, id);

        Array valueArray = patternArray.getValuesAtIndices(indexArray);
        NullMask valueNullMask = null;
        if (nullMask != null)
            valueNullMask = nullMask.getNullMaskAtIndices(indexArray);
        builder.setCurrentLinePattern(true, valueArray, valueNullMask);
    }

    /**
     * Returns the five arrowhead points in a new array.
     */
    private ArrayPointFloat3 createArrowhead(PointFloat3 pntA1,
            PointFloat3 pntB1) {
        ArrayPointFloat3 retVal = new ArrayPointFloat3(new Dimensions(0));

        buildArrowhead(pntA1, pntB1, retVal);

        return retVal;
    }

    /**
     * Builds a notched arrowhead with its tip at pntB1, pointing away from pntA1. For A1 (0,0), B1
     * (1,0) in the XY plane and arrowSize 0.2, the points are (0.9,0), (0.8,0.1), (1,0),
     * (0.8,-0.1), (0.9,0). pntB1 itself is moved to the notch (0.9,0), and the original tip is
     * returned.
     */
    private PointFloat3 buildArrowhead(PointFloat3 pntA1, PointFloat3 pntB1,
            ArrayPointFloat3 pointArray) {
        PointFloat3 AB = PointFloat3.subtract(pntA1, pntB1);

        PointFloat3 orthDir1 = new PointFloat3();
        // The orthogonal direction swaps the plane components and negates one, giving (AB.y,
        // -AB.x) in the XY plane.
        orthDir1.setValue(planeAxes[0], AB.getValue(arrowPrimaryAxis));
        orthDir1.setValue(arrowPrimaryAxis, -AB.getValue(planeAxes[0]));
        AB.normalize();
        orthDir1.normalize();

        // Scale by arrow size information....
        double arrowLength = getArrowSize().getValue(planeAxes[1]);
        double arrowRadius = getArrowSize().getValue(planeAxes[0]) / 2.f;

        AB.multiply((float) arrowLength);
        orthDir1.multiply((float) arrowRadius);
        PointFloat3 pntA2 = new PointFloat3(pntB1);
        pntA2.add(AB);

        PointFloat3 pntA3 = new PointFloat3(pntA2);
        pntA2.add(orthDir1);
        pntA3.subtract(orthDir1);

        AB.divide(2f);
        PointFloat3 pntB2 = new PointFloat3(pntB1);
        pntB1.add(AB);

        PointFloat3 pntB3 = new PointFloat3(pntB1);
        pointArray.pushBack(pntB3);
        pointArray.pushBack(pntA2);
        pointArray.pushBack(pntB2);
        pointArray.pushBack(pntA3);
        pointArray.pushBack(pntB3);

        return pntB2;
    }

    /**
     * Finds where the ray from the ellipse center towards offPnt meets an ellipse with half-axes
     * wd2 and ht2. For center (0,0), size (2,2) and offPnt (1,1): S = 1, partial = 2, y = √0.5 ≈
     * 0.707 and x = 0.707. When deltaY is zero the point is (±wd2, 0).
     */
    private PointFloat3 intersectCircle(PointFloat3 ctr, PointFloat3 dims,
            PointFloat3 offPnt) {
        PointFloat3 delta = PointFloat3.subtract(offPnt, ctr);
        float wd2 = dims.getValue(planeAxes[0]) / 2.f;
        float ht2 = dims.getValue(planeAxes[1]) / 2.f;

        float deltaX = delta.getValue(planeAxes[0]);
        float deltaY = delta.getValue(planeAxes[1]);

        double xVal, yVal;
        if (Common.isZero(deltaY)) {
            xVal = wd2;
            if (xVal * deltaX < 0)
                xVal = -xVal;
            yVal = 0;
        } else {
            double S = deltaX / deltaY;
            double partial = S * S / (wd2 * wd2) + 1 / (ht2 * ht2);
            yVal = Math.sqrt(1 / partial);
            if (yVal * deltaY < 0)
                yVal = -yVal;
            xVal = S * yVal;
        }
        // x^2/a^2 + y^2/b^2 = 1
        // x = Sy
        // S^2y^2/a^2 + y^2/b^2 = 1
        // y^2 = 1/(S^2/a^2 + 1/b^2)
        // y = sqrt( 1/(S^2/a^2 + 1/b^2) )
        // x = Sy
        PointFloat3 delta2 = new PointFloat3();
        delta2.setValue(planeAxes[0], (float) xVal);
        delta2.setValue(planeAxes[1], (float) yVal);
        return PointFloat3.add(ctr, delta2);
    }

    /**
     * This function returns the parameter "t" for the vector from v1 to v2
     * along which v3 to v4 crosses. This will be negative since v2 is past v3,v4
     * if there is a crossing.
     */
    private double edgeParameter(PointFloat3 v1, PointFloat3 v2,
            PointFloat3 v3, PointFloat3 v4) {
        // With s the distance along v1→v2 at which the line through v3 and v4 is met, n·(v1 + s·w1
        // − v3) = 0 gives s = −t, so a forward crossing has negative t.
        PointFloat3 w1 = new PointFloat3(v2);
        w1.subtract(v1);
        PointFloat3 w2 = new PointFloat3(v4);
        w2.subtract(v3);

        PointFloat3 norm2 = new PointFloat3();
        norm2.setValue(planeAxes[0], w2.getValue(planeAxes[1]));
        norm2.setValue(planeAxes[1], -w2.getValue(planeAxes[0]));
        double num = norm2.dotProduct(w1);
        double denom = norm2.dotProduct(PointFloat3.subtract(v1, v3));
        double t = denom / num;
        return t;
    }

    /**
     * Walks the four sides from corner (−w,−h) to (w,−h), (w,h), (−w,h) and back, keeping the
     * largest negative t, i.e. the nearest forward crossing. For center (0,0), size (2,2) and
     * offPnt (4,0) the right side gives t = −0.25 and the result is (1,0); parallel sides give
     * infinite t and are ignored.
     */
    private PointFloat3 intersectRectangle(PointFloat3 ctr, PointFloat3 dims,
            PointFloat3 offPnt, PointFloat3 offsets) {
        // dims is halved in place; callers pass the fresh point from getNodeSizeAt.
        dims.divide(2f);

        double bestT = -1;
        PointFloat3 lastPntOnRect = new PointFloat3(ctr);
        lastPntOnRect.setValue(planeAxes[0], lastPntOnRect
                .getValue(planeAxes[0])
                - dims.getValue(planeAxes[0]));
        lastPntOnRect.setValue(planeAxes[1], lastPntOnRect
                .getValue(planeAxes[1])
                - dims.getValue(planeAxes[1]));

        PointFloat3 ctrPnt = ctr;
        if (offsets != null) {
            ctrPnt = PointFloat3.add(ctr, offsets);
        }

        for (int i = 0; i < 4; ++i) {
            // for each edge of rectangle (around from corner)
            // check if crossed by line from ctrPt to outside point.
            PointFloat3 curPntOnRect = new PointFloat3(ctr);
            float Xmult = (i / 2) == 0 ? dims.getValue(planeAxes[0])
                    : -dims.getValue(planeAxes[0]);
            float Ymult = (((i + 1) / 2) % 2) == 0 ? -dims
                    .getValue(planeAxes[1]) : dims.getValue(planeAxes[1]);
            curPntOnRect.setValue(planeAxes[0], curPntOnRect
                    .getValue(planeAxes[0])
                    + Xmult);
            curPntOnRect.setValue(planeAxes[1], curPntOnRect
                    .getValue(planeAxes[1])
                    + Ymult);
            double t = edgeParameter(ctrPnt, offPnt, lastPntOnRect, curPntOnRect
                    );
            lastPntOnRect = curPntOnRect;
            // bestT starts at −1, so with no crossing the result is offPnt itself.
            if (t < 0) {
                if (t > bestT) // "better" == less negative
                    bestT = t;
            }
        }
        PointFloat3 ctrToOff = PointFloat3.subtract(offPnt, ctrPnt);
        ctrToOff.multiply((float) bestT);
        PointFloat3 retVal = new PointFloat3(ctrPnt);
        retVal.subtract(ctrToOff);
        return retVal;
    }

    /**
     * Uses the same triangle as generateShapeNode: base corners at (−w,−h) and (w,−h), apex at
     * (0,h), and the same nearest-crossing rule as intersectRectangle.
     */
    private PointFloat3 intersectTriangle(PointFloat3 ctr, PointFloat3 dims,
            PointFloat3 offPnt) {
        // triangle inscribed in bounding box
        dims.divide(2f);
        // vertices...
        PointFloat3 p1 = new PointFloat3(ctr);
        p1.setValue(planeAxes[0], p1.getValue(planeAxes[0])
                - dims.getValue(planeAxes[0]));
        p1.setValue(planeAxes[1], p1.getValue(planeAxes[1])
                - dims.getValue(planeAxes[1]));
        PointFloat3 p2 = new PointFloat3(ctr);
        p2.setValue(planeAxes[0], p2.getValue(planeAxes[0])
                + dims.getValue(planeAxes[0]));
        p2.setValue(planeAxes[1], p2.getValue(planeAxes[1])
                - dims.getValue(planeAxes[1]));
        PointFloat3 p3 = new PointFloat3(ctr);
        p3.setValue(planeAxes[1], p3.getValue(planeAxes[1])
                + dims.getValue(planeAxes[1]));

        PointFloat3[] pnts = { p1, p2, p3 };

        double bestT = -1;

        for (int i = 0; i < 3; i++) {
            double t = edgeParameter(ctr, offPnt, pnts[i], pnts[(i + 1) % 3]
                    );
            if (t < 0) {
                if (t > bestT)
                    bestT = t;
            }
        }
        PointFloat3 ctrToOff = PointFloat3.subtract(offPnt, ctr);
        ctrToOff.multiply((float) bestT);

        PointFloat3 retVal = new PointFloat3(ctr);
        retVal.subtract(ctrToOff);

        return retVal;
    }

    /**
     * Move offPoint to meet node
     */
    private PointFloat3 clipToNodeStyle(NetworkChartNodeStyleEnum nodeStyle,
            PointFloat3 ctrPoint, PointFloat3 sizes, PointFloat3 offPoint,
            PointFloat3 offsets) {
        if (sizes == null)
            return new PointFloat3(ctrPoint);

        float wd = sizes.getValue(planeAxes[0]);
        float ht = sizes.getValue(planeAxes[1]);

        if (Common.isZero(wd) || Common.isZero(ht)) {
            return new PointFloat3(ctrPoint);
        }

        if (nodeStyle == NetworkChartNodeStyleEnum.CIRCLE) {
            return intersectCircle(ctrPoint, sizes, offPoint);
        } else if (nodeStyle == NetworkChartNodeStyleEnum.RECTANGLE) {
            return intersectRectangle(ctrPoint, sizes, offPoint, offsets);
        } else if (nodeStyle == NetworkChartNodeStyleEnum.GLYPH) {
            return intersectRectangle(ctrPoint, sizes, offPoint, offsets);
        } else if (nodeStyle == NetworkChartNodeStyleEnum.NONE) {
            return intersectRectangle(ctrPoint, sizes, offPoint, offsets);
        } else if (nodeStyle == NetworkChartNodeStyleEnum.TRIANGLE) {
            return intersectTriangle(ctrPoint, sizes, offPoint);
        } else {
            return null;
        }
    }
    protected AttributeBoolean _showStartArrows; // these can change after scaling
    /**
     * Path points of all kept edges in edgeObjectList order, in raw model coordinates.
     */
    private ArrayPointFloat3 edgePathPoints;
    /**
     * The same points run through the inverse compensating scale by updateScaleTransforms;
     * drawEdge reads edge paths from here.
     */
    private ArrayPointFloat3 edgeEndPoints;

    /**
     * Axis whose component the arrowhead's orthogonal direction borrows; planes whose first axis
     * equals it get their plane axes swapped.
     */
    private int arrowPrimaryAxis;

    double lastTextWidth = 0;

    /**
     * Sets per-edge color, width, pattern and image map, clips both ends to their node shapes when
     * needed, adds arrows and path points, and emits the line plus its label with the edge's row
     * as pick id.
     */
    private void drawEdge(int index) // draws a single edge, with its arrows and label
    {
        NetworkEdge edge = (NetworkEdge) edgeObjectList.get(index);
        ShapeBuilder edgeBuilder = _edgeManager.getBuilder();
        edgeBuilder.setObjectId(index);

        Color color = getEdgeColorAt(index);

        // apply an edge width
        applyEdgeWidth(index);

        // apply a line style
        applyEdgeType(index);

        // set imap area
        setEdgeImageMapArea(index);

        // When startArrowsArray is set, its entry decides the start arrow instead of the
        // attribute: a null entry or 0 hides it, and any other value shows it.
        boolean showStartArrow = _showStartArrows.getValue().booleanValue(); //if both are false no arrows
        if (startArrowsArray != null) {
            if ((startArrowsNullMask != null) && startArrowsNullMask.getNull(index)) {
                showStartArrow = false;
            }
            else {
                showStartArrow = (startArrowsArray.getValue(index) == 0)?false:true;
            }
        }
        // In the same way, endArrowsArray, when set, decides the end arrow.
        boolean showEndArrow   = _showEndArrows.getValue().booleanValue();
        if (endArrowsArray != null) {
            if ((endArrowsNullMask != null) && endArrowsNullMask.getNull(index)) {
                showEndArrow = false;
            }
            else {
                showEndArrow = (endArrowsArray.getValue(index) == 0)?false:true;
            }
        }

        // determine the index of edge label attachment points
        int startNodeIndex = edge.getStartNodeRef().getIndex();
        int endNodeIndex = edge.getEndNodeRef().getIndex();

        // Ends start at the nodes' compensated positions, and each end first aims at the other
        // node.
        PointFloat3 startPoint = labelPositions.getValue(startNodeIndex);
        PointFloat3 endPoint = labelPositions.getValue(endNodeIndex);
        PointFloat3 edgeOffsets = getEdgeOffsets(edge);

        PointFloat3 startDirectionPoint = endPoint;
        PointFloat3 endDirectionPoint = startPoint;

        int numPathPoints = 0;
        ArrayPointFloat3 path = null;
        ArrayPointFloat3 points = null;

        // An edge with path points aims each end at its nearest path point, and the path comes
        // from edgeEndPoints at the offset stored for the edge.
        if ((numPathPoints = edge.getMark()) > 0)
        {
            path = edgeEndPoints.getSubarrayPointFloat3(edge.getEndIndex(), numPathPoints);

            startDirectionPoint = path.getValue(0);
            endDirectionPoint = path.getValue(numPathPoints - 1);
        } else {
            // A self-loop without a path is reported as a warning event and still drawn with both
            // ends at the same point.
            if (startNodeIndex == endNodeIndex) {
                ComponentException ce = new ComponentException(this, ExceptionTypeEnum.WARNING, E_SELF_CONNECTING_NODE_EDGE, "A self connecting node edge with no path detected, will not be shown");
                generateComponentExceptionEvent(ce);
            }
        }

        // True when the start point and its direction point share the depth coordinate, i.e. the
        // edge leaves the node within its plane.
        boolean handleClippingDepthCoordinate = Common.isZero(startPoint.getValue(depthAxis) - startDirectionPoint.getValue(depthAxis));
        NetworkChartNodeStyleEnum nodeStyle = getNodeStyleAt(startNodeIndex);
        boolean hasTemplate = _nodeManager.getNetworkScene().getLabelTemplateAttributes().hasTemplate();
        // No clipping for NONE nodes unless a label template is centered on them, nor when the
        // edge leaves the plane on a non-glyph node under a 3-D camera; every other case is
        // clipped to the node outline.
        if (((nodeStyle == NetworkChartNodeStyleEnum.NONE) && (!hasTemplate || (getNodeLabelPosition() != NetworkChartLabelPositionEnum.CENTER))) ||
            ((handleClippingDepthCoordinate || (nodeStyle == NetworkChartNodeStyleEnum.GLYPH) || (cameraType == CameraTypeEnum.TWO_D)) == false))
        {
            startPoint = new PointFloat3(startPoint);
        }
        else
        {
            PointFloat3 nodeScale = getNodeSizeAt(startNodeIndex);
            startPoint = clipToNodeStyle(nodeStyle, startPoint, nodeScale, startDirectionPoint, edgeOffsets);
            // Without a path the clipped start becomes the direction for clipping the end, so both
            // ends are clipped along the line actually drawn.
            if (numPathPoints == 0)
                endDirectionPoint = startPoint;
        }

        handleClippingDepthCoordinate = Common.isZero(endPoint.getValue(depthAxis) - endDirectionPoint.getValue(depthAxis));
        nodeStyle = getNodeStyleAt(endNodeIndex);
        hasTemplate = _nodeManager.getNetworkScene().getLabelTemplateAttributes().hasTemplate();
        if (((nodeStyle == NetworkChartNodeStyleEnum.NONE) && (!hasTemplate || (getNodeLabelPosition() != NetworkChartLabelPositionEnum.CENTER))) ||
            ((handleClippingDepthCoordinate || (nodeStyle == NetworkChartNodeStyleEnum.GLYPH) || (cameraType == CameraTypeEnum.TWO_D)) == false))

        {
            endPoint = new PointFloat3(endPoint);
        }
        else
        {
            PointFloat3 nodeScale = getNodeSizeAt(endNodeIndex);
            endPoint = clipToNodeStyle(nodeStyle, endPoint, nodeScale, endDirectionPoint, edgeOffsets);
            // Likewise the clipped end becomes the start arrow's direction point.
            if (numPathPoints == 0)
                startDirectionPoint = endPoint;
        }

        // do we need to draw arrows?
        ArrayPointFloat3 startArrow = null;
        ArrayPointFloat3 endArrow = null;

        // generate arrows
        if (showStartArrow)
            startArrow = createArrowhead(startDirectionPoint, startPoint);
        if (showEndArrow)
            endArrow = createArrowhead(endDirectionPoint, endPoint);

        // determine points to draw. If arrows are not drawn we may need to pad the path with
        // the connected node locations
        ArrayPointFloat3 linePoints = null;

        // The line strip is assembled from the start arrow, the path and the end arrow; without
        // arrows or a path linePoints stays null and a plain line is drawn.
        if ((startArrow != null) && (endArrow != null))
        {
            if (numPathPoints > 0)
                ArrayUtil.appendArray(startArrow, path);

            // add endArrow
            ArrayUtil.appendArray(startArrow, endArrow);
            linePoints = startArrow;
        }
        else if (startArrow != null)
        {
            if (numPathPoints > 0)
                ArrayUtil.appendArray(startArrow, path);

            // add end point to connect arrow
            startArrow.pushBack(endPoint);
            linePoints = startArrow;
        }
        else if (endArrow != null)
        {
            linePoints = new ArrayPointFloat3(new Dimensions(0));

            // get the start point
            linePoints.pushBack(startPoint);

            if (numPathPoints > 0) // add path points for longer lines
                ArrayUtil.appendArray(linePoints, path);

            ArrayUtil.appendArray(linePoints, endArrow);
        }
        else if (numPathPoints > 0)
        {
            // Path only: start point, then the path points, then the end point, n + 2 entries in
            // all.
            linePoints = new ArrayPointFloat3(new Dimensions(numPathPoints + 2));

            // get the start point
            linePoints.setValue(0, startPoint);

            // add path points for longer lines
            for (int i=0; i<numPathPoints; i++)
                linePoints.setValue(i+1, path.getValue(i));

            // add the end point at the last index
            linePoints.setValue(numPathPoints+1, endPoint);
        }

        // The SVG edge string is built from the final end points and line points before the line
        // is generated.
        if (svgInterpreter.isTemplateAdded())
        {
            svgInterpreter.startEdge(index, startPoint, endPoint, linePoints, startNodeIndex, endNodeIndex,color);
            edgeBuilder.setCurrentSVGFormat(true, svgInterpreter.getEdgeString(),true);
        }
        if (linePoints == null)
        {
            // if we have no input path points, we generate a simple line connecting the endpoints
            edgeBuilder.generateLine(startPoint, endPoint);
        }
        else
        {
            // generate shapes for arrows and paths with more than one line segment
            edgeBuilder.generateLineStrip(linePoints);
        }

        if (svgInterpreter.isTemplateAdded())
        {
            edgeBuilder.setCurrentSVGFormat(false,null,false);
        }
        //try to choose an intelligent edge label position by finding the midpoint of the longest connected line segment
        if (numPathPoints > 0)
        {
            generateEdgeLabel(index, findLongestSegmentMidpoint(linePoints));
        }
        else
        {
            generateEdgeLabel(index, startPoint);
        }
        if (svgInterpreter.isTemplateAdded())
        {
            // Clears the edge state, after which edge arguments are undefined.
            svgInterpreter.finishEdge();
        }
    }

    /**
     * Measures the text "0" and reports whether its width or height moved by more than 0.1 since
     * the last call; the new size is always stored.
     */
    private boolean textSizeChanged(Context context) // compare current text size against size used when scaling calculated
    {
         String strWidthLimit = "0";
         ArrayPointFloat3 extents = new ArrayPointFloat3(new Dimensions(4));

         extents = context.getTextExtents(strWidthLimit, true, origin, null);

         double width = extents.getValue(1).getX() - extents.getValue(0).getX();
         double height = extents.getValue(2).getY() - extents.getValue(1).getY();

         boolean changed = true;
         if (Common.isEqual(width, lastTextWidth, 0.1) && (Common.isEqual(height, lastTextHeight, 0.1)))
             changed = false;

         lastTextWidth = width;
         lastTextHeight = height;

         return changed;
    }


    /**
     * Works out the per-axis scale that makes the node plane's two axes uniform and reports
     * whether geometry must be rebuilt; when it must, labelPositions and edgeEndPoints are redone
     * and the new scale is stored in the shared scale matrix.
     */
    private boolean updateScaleTransforms(Context context)
    {
        boolean dirty = false;
        Matrix4x4 m = new Matrix4x4(_matrix.getMatrix());  // copy on purpose, don't want to attempt to modify actual value
        // Translation is cleared so the scale factors and the later comparison with _fullMatrix
        // involve only the linear part.
        m.setValue(0,3, 0);  // zero out translation component
        m.setValue(1,3, 0);
        m.setValue(2,3, 0);
        double xScale = m.getXScale();
        double yScale = m.getYScale();
        double zScale = m.getZScale();

        double newScale;
        // The smaller scale of the two plane axes becomes the common scale, so shapes shrink
        // rather than stretch.
        if (getNodePlane() == NetworkChartPlaneEnum.XY) {
            newScale = (xScale < yScale) ? xScale : yScale;
        }
        else if (getNodePlane() == NetworkChartPlaneEnum.YZ) {
            newScale = (yScale < zScale) ? yScale : zScale;
        }
        else if (getNodePlane() == NetworkChartPlaneEnum.XZ) {
            newScale = (xScale < zScale) ? xScale : zScale;
        }
        else {
            throw new Error("invalid node plane enumeration");
        }

        // For matrix scales (2,1,1) in the XY plane, newScale is 1, the scale transform (0.5,1,1)
        // and its inverse (2,1,1); a node at (3,4,0) gets label position (6,4,0), which ends up at
        // (6,4,0) just like the raw point, while a unit square stays square.
        Matrix4x4 scaleTransform = Matrix4x4.createScale(newScale/xScale, newScale/yScale, newScale/zScale);
        Matrix4x4 inverseScaleTransform = Matrix4x4.createScale(xScale/newScale, yScale/newScale, zScale/newScale);

        if (_scaleTransform == null || (_scaleTransform.epsilonEquals(scaleTransform, 1e-8) == false))
        {
            // scale transform is out of date, update it
            dirty = true;
        }

        if (dirty == false)
        {
            // Any attribute change on the groups or manager scene nodes since the last rebuild
            // also forces one.
            if (_node.getAttributeList().getDirtyFlag())
            {
                dirty = true;
            }
            else if (_nodeBorder.getAttributeList().getDirtyFlag())
            {
                dirty = true;
            }
            else if (_edge.getAttributeList().getDirtyFlag())
            {
                dirty = true;
            }
        }

        if (dirty == false)
        {
            if (_nodeManager.getSceneNode().getAttributeList().getDirtyFlag())
            {
                dirty = true;
            }
            else if (_edgeManager.getSceneNode().getAttributeList().getDirtyFlag())
            {
                dirty = true;
            }
        }

        // determine if we need to reset fonts
        if ((textMode == TextModeEnum.BILLBOARD) && getAutoScaleText())
        {
            if ((billboardTextSizeMode == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // A change in measured text size counts only when the last build fitted labels
                // (buildersInitialized false) and nothing else is dirty.
                boolean textChanged = textSizeChanged(context);  // expensive check only done if mode is right
                if ((dirty == false) && (buildersInitialized == false))
                    dirty = textChanged;
            }

            // viewer resize or other transform change that does not change scaling transform may have resized text
            if (dirty == false)
            {
                // With translation removed, a different model matrix means a view change that may
                // have resized billboard text.
                dirty = _fullMatrix.epsilonEquals(m, 1e-8) == false;
            }
        }

        if (dirty)
        {
            // Positions are moved into axis-order space, scaled by the inverse transform and moved
            // back, so the compensation applies per displayed axis.
            int numLabels = nodePositions.getNumValues();
            labelPositions = new ArrayPointFloat3(new Dimensions(numLabels));
            for  (int i=0; i<numLabels; i++)
                 labelPositions.setValue(i, new PointFloat3());

            // first transform labels into axis order space
            getAxisOrderTransform().transform(nodePositions.getNativeArrayPointFloat3(), labelPositions.getNativeArrayPointFloat3());
            // then using the inverse scale transform
            inverseScaleTransform.transform(labelPositions.getNativeArrayPointFloat3(), labelPositions.getNativeArrayPointFloat3());
            // and finally back to original space
            getInverseAxisOrderTransform().transform(labelPositions.getNativeArrayPointFloat3(), labelPositions.getNativeArrayPointFloat3());

            int numEdgePoints = edgePathPoints.getNumValues();
            edgeEndPoints = new ArrayPointFloat3(new Dimensions(numEdgePoints));
            for  (int i=0; i<numEdgePoints; i++)
                 edgeEndPoints.setValue(i, new PointFloat3());

            // first transform edge points into axis order space
            getAxisOrderTransform().transform(edgePathPoints.getNativeArrayPointFloat3(), edgeEndPoints.getNativeArrayPointFloat3());
            // then using the inverse scale transform
            inverseScaleTransform.transform(edgeEndPoints.getNativeArrayPointFloat3(), edgeEndPoints.getNativeArrayPointFloat3());
            // and finally back to original space
            getInverseAxisOrderTransform().transform(edgeEndPoints.getNativeArrayPointFloat3(), edgeEndPoints.getNativeArrayPointFloat3());

            _scaleTransform = scaleTransform;
            _fullMatrix = m;
            // Storing the transform in the shared scale matrix applies it to all three groups.
            _scaleMatrix.setValue(_scaleTransform);
        }

        return dirty;
    }

    /**
     * Clears the drawable flag and the scale transform, so the next draw after a successful update
     * rebuilds all geometry.
     */
    private void resetScale()
    {
        dirty = false;
        _scaleTransform = null;
        buildersInitialized = true;
    }

    private void markDirty3()
    {
        dirty = true;
    }

    /**
     * Multiplies nodeSize by the node's scale value: componentwise for PointFloat3 values,
     * uniformly for numbers, e.g. nodeSize (1,2,1) with value 3 gives (3,6,3). Null means the
     * node's scale value is null and the node is skipped; any other value type throws
     * E_INVALID_NODE_DATA_ARRAY.
     */
    private PointFloat3 getNodeSizeAt(int i) // returns the base scale scaled by the specified array if any
    {
        PointFloat3 originalNodeScale = getNodeSize();

        Object data = null;
        PointFloat3 scale;

        if (cachedArray == null)
            scale = new PointFloat3(originalNodeScale);
        else
        {
            if ((nodeScaleNullMask != null) && nodeScaleNullMask.getNull(i))
                return null;

            float scaleValue = 1.0f;
            scale = new PointFloat3(originalNodeScale);
            Class<?> dataArrayType = cachedArray.getDataClass();

            if (dataArrayType == PointFloat3.class) {
                PointFloat3[] array = (PointFloat3[])cachedArray.getNativeArray();
                scale.scale(array[i]);
            }
            else {
                if (dataArrayType == byte.class)
                    scaleValue = (float)((byte[])cachedArray.getNativeArray())[i];
                else if (dataArrayType == short.class)
                    scaleValue = (float)((short[])cachedArray.getNativeArray())[i];
                else if (dataArrayType == int.class)
                    scaleValue = (float)((int[])cachedArray.getNativeArray())[i];
                else if (dataArrayType == float.class)
                    scaleValue = ((float[])cachedArray.getNativeArray())[i];
                else if (dataArrayType == double.class)
                    scaleValue = (float)((double[])cachedArray.getNativeArray())[i];
                else
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_ARRAY, "invalid data array type specified by nodeScaleIndex");

                scale.multiply(scaleValue);
            }
        }

        return scale;
    }

    /**
     * XY uses axes 0 and 1 with depth 2, YZ uses 2 and 1 with depth 0, XZ uses 0 and 2 with depth
     * 1.
     */
    private void updatePlaneAxes() // updates planeAxes based on the primary axis of the arrows
    {
        // determine which axes to use
        if (getNodePlane() == NetworkChartPlaneEnum.XY) {
            planeAxes[0] = 0;
            planeAxes[1] = 1;
            depthAxis = 2;
        }
        else if (getNodePlane() == NetworkChartPlaneEnum.YZ) {
            planeAxes[0] = 2;
            planeAxes[1] = 1;
            depthAxis = 0;
        }
        else if (getNodePlane() == NetworkChartPlaneEnum.XZ) {
            planeAxes[0] = 0;
            planeAxes[1] = 2;
            depthAxis = 1;
        }

        defaultPlaneAxes[0] = planeAxes[0]; // store default plane axes
        defaultPlaneAxes[1] = planeAxes[1];

        // swap the plane axes if the arrow primary axis is the first one
        if (arrowPrimaryAxis == planeAxes[0])
        {
            axesSwapped = true;
            int temp = planeAxes[0];
            planeAxes[0] = planeAxes[1];
            planeAxes[1] = temp;
        }
        else
            axesSwapped = false;
    }

    /**
     * Edge labels are always centered on their anchor.
     */
    private void applyEdgeLabelStyle() // centers edge label
    {
        setLabelAlignment(NetworkChartLabelPositionEnum.CENTER, _edge.getAttributes().getTextAndFontAttributes());
    }


    /**
     * Node label alignment follows the chosen label position.
     */
    private void applyNodeLabelStyle() // sets the node label as appropriate
    {
        NetworkChartLabelPositionEnum position = getNodeLabelPosition();
        setLabelAlignment(position, _node.getAttributes().getTextAndFontAttributes());
    }

    // Returns the Matrix4x4 to transform from the specified AxisOrderEnum to XYZ space
    private Matrix4x4 getAxisOrderTransform()
    {
        Matrix4x4 rVal = null;

        double[] m_YXZ_to_XYZ = new double[] {0,1,0,0,
                                              1,0,0,0,
                                              0,0,1,0,
                                              0,0,0,1};
        double[] m_YZX_to_XYZ = new double[] {0,0,1,0,
                                              1,0,0,0,
                                              0,1,0,0,
                                              0,0,0,1};
        double[] m_ZXY_to_XYZ = new double[] {0,1,0,0,
                                              0,0,1,0,
                                              1,0,0,0,
                                              0,0,0,1};
        double[] m_ZYX_to_XYZ = new double[] {0,0,1,0,
                                              0,1,0,0,
                                              1,0,0,0,
                                              0,0,0,1};
        double[] m_XZY_to_XYZ = new double[] {1,0,0,0,
                                              0,0,1,0,
                                              0,1,0,0,
                                              0,0,0,1};
        AxisOrderEnum axisOrder = getAxisOrder();
        if (axisOrder == AxisOrderEnum.XYZ)
        {
            rVal = Matrix4x4.createIdentity();
        }
        else if (axisOrder == AxisOrderEnum.ZXY)
        {
            rVal = new Matrix4x4(m_ZXY_to_XYZ);
        }
        else if (axisOrder == AxisOrderEnum.YZX)
        {
            rVal = new Matrix4x4(m_YZX_to_XYZ);
        }
        else if (axisOrder == AxisOrderEnum.YXZ)
        {
            rVal = new Matrix4x4(m_YXZ_to_XYZ);
        }
        else if (axisOrder == AxisOrderEnum.ZYX)
        {
            rVal = new Matrix4x4(m_ZYX_to_XYZ);
        }
        else if (axisOrder == AxisOrderEnum.XZY)
        {
            rVal = new Matrix4x4(m_XZY_to_XYZ);
        }

        return rVal;
    }

    // Returns the Matrix4x4 to transform from XYZ space to the specified AxisOrderEnum
    private Matrix4x4 getInverseAxisOrderTransform()
    {
        Matrix4x4 rVal = null;

        double[] m_XYZ_to_YXZ = new double[] {0,1,0,0,
                                              1,0,0,0,
                                              0,0,1,0,
                                              0,0,0,1};
        double[] m_XYZ_to_YZX = new double[] {0,1,0,0,
                                              0,0,1,0,
                                              1,0,0,0,
                                              0,0,0,1};
        double[] m_XYZ_to_ZXY = new double[] {0,0,1,0,
                                              1,0,0,0,
                                              0,1,0,0,
                                              0,0,0,1};
        double[] m_XYZ_to_ZYX = new double[] {0,0,1,0,
                                              0,1,0,0,
                                              1,0,0,0,
                                              0,0,0,1};
        double[] m_XYZ_to_XZY = new double[] {1,0,0,0,
                                              0,0,1,0,
                                              0,1,0,0,
                                              0,0,0,1};
        AxisOrderEnum axisOrder = getAxisOrder();
        if (axisOrder == AxisOrderEnum.XYZ)
        {
            rVal = Matrix4x4.createIdentity();
        }
        else if (axisOrder == AxisOrderEnum.ZXY)
        {
            rVal = new Matrix4x4(m_XYZ_to_ZXY);
        }
        else if (axisOrder == AxisOrderEnum.YZX)
        {
            rVal = new Matrix4x4(m_XYZ_to_YZX);
        }
        else if (axisOrder == AxisOrderEnum.YXZ)
        {
            rVal = new Matrix4x4(m_XYZ_to_YXZ);
        }
        else if (axisOrder == AxisOrderEnum.ZYX)
        {
            rVal = new Matrix4x4(m_XYZ_to_ZYX);
        }
        else if (axisOrder == AxisOrderEnum.XZY)
        {
            rVal = new Matrix4x4(m_XYZ_to_XZY);
        }

        return rVal;
    }

    private static final String COPYRIGHT = "Copyright 1997-2001 Northwind Graphics";
    private static final String PRODUCT_ID = "OV31/65479";

    /**
     * Plane axes before any swap; label placement and text vectors use these.
     */
    private int[] defaultPlaneAxes;

    /**
     * Feeds node, border, label and edge values to the template parser. The chart sets the current
     * item through the setNode and startEdge methods, asks for a tag string, and getTagArgument
     * answers argument names from that state; the in flags gate which arguments exist at a given
     * moment.
     */
    private class NetworkChartSVGTemplateInterpreter extends ChartSVGTemplateInterpreter {
        Matrix4x4 viewTransform;
        Context context;

        boolean inNode = false;
        boolean inNodeBorder = false;
        boolean inNodeLabel = false;
        boolean inEdge = false;
        boolean inEdgeLabel = false;

        int nodeIndex = -1;
        int edgeIndex = -1;
        int edgeStartIndex = -1;
        int edgeEndIndex = -1;

        float edgeStartX = 0;
        float edgeStartY = 0;
        float edgeEndX = 0;
        float edgeEndY = 0;
        float minXCoord = 0;
        float maxXCoord = 0;
        float minYCoord = 0;
        float maxYCoord = 0;

        PointFloat3 nodePosition = null;
        float nodeX = -1;
        float nodeY = -1;
        ChartSVGTemplateInterpreter.Extents nodeExtents = null;
        Color nodeColor = null;
        Color nodeBorderColor = null;

        Color edgeColor = null;
        String edgePath = null;
        String edgeCoords = null;

        IDataArrayCollection nodeDataArrays = null;
        IDataArrayCollection edgeDataArrays = null;

        NetworkChartSVGTemplateInterpreter(String topLevelTagId) {
            super(topLevelTagId);
        }

        /**
         * Declares the foreach argument names the template may use, then captures the combined
         * view transform and the data collections for this draw.
         */
        public void initialize(Context context, Matrix4x4 modelingTransform, AxisOrderEnum axisOrder,
                IDataArrayCollection nodeDataArrays, IDataArrayCollection edgeDataArrays) {
            clearRangeArguments();
            setForeachArguments("chart");
            addForeachArgument("node");
            addForeachArgument("nodeBorder");
            addForeachArgument("nodeLabel");
            addForeachArgument("edge");
            addForeachArgument("edgeLabel");

            super.initialize(null);
            this.context = context;

            this.context = context;
            viewTransform = computeViewTransform(
                    context,
                    modelingTransform,
                    axisOrder);

            this.nodeDataArrays = nodeDataArrays;
            this.edgeDataArrays = edgeDataArrays;
        }

        /**
         * Node state exists only while this tag string is built and is cleared afterwards. Window
         * coordinates come from the given point, while nodeExtents must already have been set by
         * setNodeExtents.
         */
        public String getNodeString(int nodeIndex, PointFloat3 node) {
            this.nodeIndex = nodeIndex;
            nodePosition = new PointFloat3(node);
            PointFloat3 windowNode = toWindowPoint(new PointFloat4(node));
            nodeX = windowNode.getX();
            nodeY = windowNode.getY();

            inNode = true;
            String string = getSVGTagString(
                    "node",
                    -1,
                    -1);
            inNode = false;
            this.nodeIndex = -1;
            nodeX = -1;
            nodeY = -1;
            nodePosition = null;

            return string;
        }

        public String getNodeLabelString(int nodeIndex, PointFloat3 node) {
            this.nodeIndex = nodeIndex;
            nodePosition = new PointFloat3(node);
            PointFloat3 windowNode = toWindowPoint(new PointFloat4(node));
            nodeX = windowNode.getX();
            nodeY = windowNode.getY();

            inNodeLabel = true;
            String string = getSVGTagString(
                    "nodeLabel",
                    -1,
                    -1);
            nodeX = -1;
            nodeY = -1;
            inNodeLabel = false;
            this.nodeIndex = -1;

            return string;
        }

        /**
         * Border strings reuse the node's extents and color set just before; only the index and
         * border flag are set here.
         */
        public String getNodeBorderString(int nodeIndex) {
            this.nodeIndex = nodeIndex;

            inNodeBorder = true;
            String string = getSVGTagString(
                    "nodeBorder",
                    -1,
                    -1);
            inNodeBorder = false;
            this.nodeIndex = -1;

            return string;
        }

        /**
         * Records the edge and builds its window-space path and coordinates; two points give "M x1
         * y1  L x2 y2" and "[ [ x1, y1 ], [ x2, y2 ] ]". The state, including the label flag,
         * stays set until finishEdge, so the edge label can use it.
         */
        public void startEdge(
                int edgeIndex,
                PointFloat3 startNode,
                PointFloat3 endNode,
                ArrayPointFloat3 startNodePositions,
                int startNodeIndex,
                int endNodeIndex,
                Color edgeColor) {
            this.edgeIndex = edgeIndex;
            edgeStartIndex = startNodeIndex;
            edgeEndIndex = endNodeIndex;
            this.edgeColor = edgeColor;

            PointFloat3 windowNode = toWindowPoint(new PointFloat4(
                    startNode));
            edgeStartX = windowNode.getX();
            edgeStartY = windowNode.getY();

            windowNode = toWindowPoint(new PointFloat4(endNode));
            edgeEndX = windowNode.getX();
            edgeEndY = windowNode.getY();

            if (startNodePositions == null) {
                edgePath = "M " + edgeStartX + " " + edgeStartY;
                edgePath += "  L " + edgeEndX + " " + edgeEndY;

                edgeCoords = "[ [ " + edgeStartX + ", " + edgeStartY + " ], ";
                edgeCoords += "[ " + edgeEndX + ", " + edgeEndY + " ] ]";
            }

            else {
                windowNode = toWindowPoint(new PointFloat4(startNodePositions.getValue(0)));
                edgePath = "M " + windowNode.getX() + " " + windowNode.getY();
                edgeCoords = "[ [ " + windowNode.getX() + ", " + windowNode.getY() + " ], ";
                int numPositions = startNodePositions.getNumValues();

                for (int count = 1; count < numPositions; count++) {
                    windowNode = toWindowPoint(new PointFloat4(startNodePositions.getValue(count)));
                    edgePath += "  L " + windowNode.getX() + " " + windowNode.getY();

                    if (count == numPositions - 1) {
                        edgeCoords += "[ " + windowNode.getX() + ", " + windowNode.getY() + " ] ]";
                    }

                    else {
                        edgeCoords += "[ " + windowNode.getX() + ", " + windowNode.getY() + " ], ";
                    }
                }
            }

            inEdge = true;
            inEdgeLabel = true;
        }

        public void finishEdge() {
            inEdge = false;
            inEdgeLabel = false;
            edgeIndex = -1;
            edgePath = null;
            edgeCoords = null;
        }

        /**
         * Only valid between startEdge and finishEdge; otherwise an Error is thrown.
         */
        public String getEdgeString() {
            if (!inEdge) {
                throw new Error("Attempted to get edge SVG string when no edge specified.");
            }

            String string = getSVGTagString(
                    "edge",
                    -1,
                    -1);

            return string;
        }

        public String getEdgeLabelString() {
            if (!inEdgeLabel) {
                throw new Error("Attempted to get edge label SVG string when no edge label specified.");
            }

            String string = getSVGTagString(
                    "edgeLabel",
                    -1,
                    -1);

            return string;
        }

        /**
         * Gives projection · view · model · axisOrder, so a model point goes through the axis
         * permutation, the chart matrix, the view and the projection in that order.
         */
        private Matrix4x4 computeViewTransform(Context context, Matrix4x4 modelingTransform,
                AxisOrderEnum currentAxisOrder) {
            IReadOnlyCamera camera = context.getCamera();
            Matrix4x4 view = camera.getViewTransform();
            Matrix4x4 projection = camera.getProjection();
            Matrix4x4 result = new Matrix4x4(modelingTransform);
            result.multiply(NetworkChart.this.getAxisOrderTransform());
            result.premultiply(view);
            result.premultiply(projection);

            return result;
        }

        /**
         * Projects to normalized device coordinates, maps them to the viewport, then flips Y
         * against the viewport height; a point at window Y 10 in a 300-high viewport becomes 290.
         */
        private PointFloat3 toWindowPoint(PointFloat4 modelCoordinates) {
            PointFloat4 coordinates = new PointFloat4(
                    modelCoordinates);
            viewTransform.transform(
                    coordinates,
                    coordinates);

            PointFloat3 ndc = new PointFloat3(coordinates.project());
            Viewport viewport = context.getViewport();
            PointFloat3 answer = viewport.normalizedDeviceToWindow(ndc);

            // OpenViz3 defines Y as upish and we need it to be downish
            answer.setValue(
                    1,
                    viewport.getHeight() - answer.getY());

            return answer;
        }

        /**
         * Projects the four corners of a model-space rectangle and fills answers with bottom, top,
         * left, right, width and height taken from corners 0 and 3; after the Y flip, top is the
         * smaller Y, so corners at Y 100 and 40 give top 40, bottom 100 and height 60.
         */
        private void computeQuadBounds(
                float startX,
                float startY,
                float endX,
                float endY,
                float startZ,
                PointFloat3[] windowExtent,
                float[] answers) {
            PointFloat4 modelExtent0 = new PointFloat4(
                    startX,
                    startY,
                    startZ,
                    1);

            PointFloat4 modelExtent1 = new PointFloat4(
                    endX,
                    startY,
                    startZ,
                    1);

            PointFloat4 modelExtent2 = new PointFloat4(
                    startX,
                    endY,
                    startZ,
                    1);

            PointFloat4 modelExtent3 = new PointFloat4(
                    endX,
                    endY,
                    startZ,
                    1);

            PointFloat3 extent0 = toWindowPoint(modelExtent0);
            PointFloat3 extent1 = toWindowPoint(modelExtent1);
            PointFloat3 extent2 = toWindowPoint(modelExtent2);
            PointFloat3 extent3 = toWindowPoint(modelExtent3);

            float top = 0;
            float bottom = 0;
            float left = 0;
            float right = 0;
            float width = 0;
            float height = 0;

            if (extent0.getY() < extent3.getY()) {
                top = extent0.getY();
                bottom = extent3.getY();
            }

            else {
                top = extent3.getY();
                bottom = extent0.getY();
            }

            height = bottom - top;

            if (extent0.getX() < extent3.getX()) {
                left = extent0.getX();
                right = extent3.getX();
            }

            else {
                left = extent3.getX();
                right = extent0.getX();
            }

            width = right - left;
            answers[0] = bottom;
            answers[1] = top;
            answers[2] = left;
            answers[3] = right;
            answers[4] = width;
            answers[5] = height;

            windowExtent[0] = extent0;
            windowExtent[1] = extent1;
            windowExtent[2] = extent2;
            windowExtent[3] = extent3;
        }

        void setNodeColor(Color newNodeColor) {
            nodeColor = newNodeColor;
        }

        void setNodeBorderColor(Color newNodeColor) {
            nodeBorderColor = newNodeColor;
        }

        /**
         * Reorders the corners to 0, 1, 3, 2 so they run around the quad before building the
         * node's Extents.
         */
        void setNodeExtents(float left, float top, float right, float bottom, float z) {
            float[] answers = new float[6];
            PointFloat3[] windowExtent = new PointFloat3[4];
            computeQuadBounds(
                    left,
                    top,
                    right,
                    bottom,
                    z,
                    windowExtent,
                    answers);
            PointFloat3 extent0 = windowExtent[0];
            PointFloat3 extent1 = windowExtent[1];
            PointFloat3 extent2 = windowExtent[3];
            PointFloat3 extent3 = windowExtent[2];
            float bot = answers[0];
            float t = answers[1];
            float l = answers[2];
            float r = answers[3];
            float w = answers[4];
            float h = answers[5];
            nodeExtents = new ChartSVGTemplateInterpreter.Extents(extent0, extent1, extent2, extent3, w, h, bot, t, l,
                    r);
        }

        /**
         * The chart extents come from the node bounding box, and the raw corner coordinates are
         * kept for the min and max coordinate arguments.
         */
        void setEdgeExtents(PointFloat3 startPosition, PointFloat3 endPosition) {
            float startX = startPosition.getX();
            float startY = startPosition.getY();
            float endX = endPosition.getX();
            float endY = endPosition.getY();
            float startZ = startPosition.getZ();
            float[] answers = new float[6];
            PointFloat3[] windowExtent = new PointFloat3[4];
            computeQuadBounds(
                    startX,
                    startY,
                    endX,
                    endY,
                    startZ,
                    windowExtent,
                    answers);
            PointFloat3 extent0 = windowExtent[0];
            PointFloat3 extent1 = windowExtent[1];
            PointFloat3 extent2 = windowExtent[3];
            PointFloat3 extent3 = windowExtent[2];
            float bot = answers[0];
            float t = answers[1];
            float l = answers[2];
            float r = answers[3];
            float w = answers[4];
            float h = answers[5];
            super.setChartExtents(
                    extent0,
                    extent1,
                    extent2,
                    extent3,
                    w,
                    h,
                    bot,
                    t,
                    l,
                    r);

            minXCoord = startX;
            maxXCoord = endX;
            minYCoord = startY;
            maxYCoord = endY;
        }

        /**
         * Answers template arguments from the current node or edge state; node arguments are null
         * outside a node, border or label, and edge arguments outside an edge. Names not handled
         * here go to the superclass.
         */
        @Override
        protected String getTagArgument(String argumentName, int seriesIndex, int itemIndex) {
            try {
                if (argumentName.equals("nodeIndex")) {
                    if ((!inNode) && (!inNodeBorder) && (!inNodeLabel)) {
                        return null;
                    }

                    return Integer.toString(nodeIndex);
                }

                else if (argumentName.equals("nodeXCoord")) {
                    if ((!inNode) && (!inNodeBorder) && (!inNodeLabel)) {
                        return null;
                    }

                    return Float.toString(nodePosition.getX());
                }

                else if (argumentName.equals("nodeYCoord")) {
                    if ((!inNode) && (!inNodeBorder) && (!inNodeLabel)) {
                        return null;
                    }

                    return Float.toString(nodePosition.getY());
                }

                else if (argumentName.equals("nodeX")) {
                    if ((!inNode) && (!inNodeBorder) && (!inNodeLabel)) {
                        return null;
                    }

                    return Float.toString(nodeX);
                }

                else if (argumentName.equals("nodeY")) {
                    if ((!inNode) && (!inNodeBorder) && (!inNodeLabel)) {
                        return null;
                    }

                    return Float.toString(nodeY);
                }

                else if (argumentName.equals("nodeBottom")) {
                    if ((!inNode) && (!inNodeBorder) && (!inNodeLabel)) {
                        return null;
                    }

                    return Float.toString(nodeExtents.bottom);
                }

                else if (argumentName.equals("nodeTop")) {
                    if ((!inNode) && (!inNodeBorder) && (!inNodeLabel)) {
                        return null;
                    }

                    return Float.toString(nodeExtents.top);
                }

                else if (argumentName.equals("nodeLeft")) {
                    if ((!inNode) && (!inNodeBorder) && (!inNodeLabel)) {
                        return null;
                    }

                    return Float.toString(nodeExtents.left);
                }

                else if (argumentName.equals("nodeRight")) {
                    if ((!inNode) && (!inNodeBorder) && (!inNodeLabel)) {
                        return null;
                    }

                    return Float.toString(nodeExtents.right);
                }

                else if (argumentName.equals("nodeWidth")) {
                    if ((!inNode) && (!inNodeBorder) && (!inNodeLabel)) {
                        return null;
                    }

                    return Float.toString(nodeExtents.width);
                }

                else if (argumentName.equals("nodeHeight")) {
                    if ((!inNode) && (!inNodeBorder) && (!inNodeLabel)) {
                        return null;
                    }

                    return Float.toString(nodeExtents.height);
                }

                else if (argumentName.equals("nodeColor")) {
                    if (!inNode) {
                        return null;
                    }

                    return SVGStringOutput.colorToSVGString(nodeColor);
                }

                else if (argumentName.equals("nodeBorderColor")) {
                    if (!inNodeBorder) {
                        return null;
                    }

                    return SVGStringOutput.colorToSVGString(nodeBorderColor);
                }

                else if (argumentName.equals("edgeColor")) {
                    if ((!inEdge) && (!inEdgeLabel)) {
                        return null;
                    }

                    return SVGStringOutput.colorToSVGString(edgeColor);
                }

                else if (argumentName.equals("edgeIndex")) {
                    if ((!inEdge) && (!inEdgeLabel)) {
                        return null;
                    }

                    return Integer.toString(edgeIndex);
                }

                else if (argumentName.equals("edgeStartIndex")) {
                    if ((!inEdge) && (!inEdgeLabel)) {
                        return null;
                    }

                    return Integer.toString(edgeStartIndex);
                }

                else if (argumentName.equals("edgeEndIndex")) {
                    if ((!inEdge) && (!inEdgeLabel)) {
                        return null;
                    }

                    return Integer.toString(edgeEndIndex);
                }

                else if (argumentName.equals("edgeStartX")) {
                    if ((!inEdge) && (!inEdgeLabel)) {
                        return null;
                    }

                    return Float.toString(edgeStartX);
                }

                else if (argumentName.equals("edgeStartY")) {
                    if ((!inEdge) && (!inEdgeLabel)) {
                        return null;
                    }

                    return Float.toString(edgeStartY);
                }

                else if (argumentName.equals("edgeEndX")) {
                    if ((!inEdge) && (!inEdgeLabel)) {
                        return null;
                    }

                    return Float.toString(edgeEndX);
                }

                else if (argumentName.equals("edgeEndY")) {
                    if ((!inEdge) && (!inEdgeLabel)) {
                        return null;
                    }

                    return Float.toString(edgeEndY);
                }

                else if (argumentName.equals("edgePath")) {
                    if ((!inEdge) && (!inEdgeLabel)) {
                        return null;
                    }

                    return new String(edgePath);
                }

                else if (argumentName.equals("edgeCoords")) {
                    if ((!inEdge) && (!inEdgeLabel)) {
                        return null;
                    }

                    return new String(edgeCoords);
                }

                else if (argumentName.equals("minXCoord")) {
                    return Float.toString(minXCoord);
                }

                else if (argumentName.equals("maxXCoord")) {
                    return Float.toString(maxXCoord);
                }

                else if (argumentName.equals("minYCoord")) {
                    return Float.toString(minYCoord);
                }

                else if (argumentName.equals("maxYCoord")) {
                    return Float.toString(maxYCoord);
                }

                else if (argumentName.startsWith("array")) {
                    IDataArrayCollection dataArrays = null;
                    int valueIndex = nodeIndex;

                    if ((inNode) || (inNodeLabel) || (inNodeBorder)) {
                        dataArrays = nodeDataArrays;
                    }

                    else if ((inEdge) || (inEdgeLabel)) {
                        dataArrays = edgeDataArrays;
                        valueIndex = edgeIndex;
                    }

                    else {
                        return null;
                    }

                    try {
                        // "array" with no number falls through to the superclass; parse or lookup
                        // failures are rethrown as an Error, which the outer catch (Exception)
                        // does not intercept.
                        String arrayIndexString = argumentName.substring(5);

                        if (arrayIndexString.length() > 0) {
                            IDataArray array = dataArrays.getDataArray(Integer.valueOf(arrayIndexString));
                            ArrayFormatter formatter = new ArrayFormatter(
                                    array);
                            return formatter.getString(valueIndex);
                        }
                    }

                    catch (Exception e) {
                        throw new Error(e.getMessage());
                    }
                }

                else if (argumentName.equals("seriesId")) {
                    return null;
                }

                else if (argumentName.equals("seriesIndex")) {
                    return null;
                }

                else if (argumentName.equals("itemId")) {
                    return null;
                }

                else if (argumentName.equals("itemIndex")) {
                    return null;
                }
            }

            catch (Exception e) {
                return null;
            }

            return super.getTagArgument(
                    argumentName,
                    seriesIndex,
                    itemIndex);
        }

        /**
         * No list arguments are offered.
         */
        @Override
        protected List<String> getTagArgumentList(String listName) {
            return null;
        }
    }

    /**
     * Reads the first selected scene node, its first selected cell set and that set's first cell;
     * a null list or null part throws an Error that callers turn into E_INVALID_PICKED_ELEMENT.
     */
    private static class SelectedItem {
        private ISceneNode sceneNode;
        private int cellSetIndex;
        private int cellIndex;

        /*
         * Creates a new SelectedItem object from a given ISelectionList.
         */
        public SelectedItem(ISelectionList selectionList) {
            // Only the first selected scene node and its first selected
            // cell set are used.

            if (selectionList == null) {
                throw new Error(
                        "the selection list was null");
            }

            ISelectedSceneNode selectedSceneNode = selectionList
                    .getSelectedSceneNode(0);

            if (selectedSceneNode == null) {
                throw new Error(
                        "the selected scene node is null");
            }

            ISceneNode sceneNode = selectedSceneNode.getSceneNode();

            if (sceneNode == null) {
                throw new Error(
                        "the selected scene node is null");
            }

            ISelectedCellSet selectedCellSet = selectedSceneNode
                    .getSelectedCellSet(0);

            if (selectedCellSet == null) {
                throw new Error(
                        "the selected scene node is null");
            }

            this.sceneNode = sceneNode;
            this.cellSetIndex = selectedCellSet.getIndex();
            this.cellIndex = selectedCellSet.getSelectedCell(0);
        }

        public ISceneNode getSceneNode() {
            return sceneNode;
        }

        public int getCellSetIndex() {
            return cellSetIndex;
        }

        public int getCellIndex() {
            return cellIndex;
        }
    }

    /**
     * Maps a label position to text alignment: a LEFT label is right-aligned so it ends at its
     * anchor, RIGHT is left-aligned, TOP sits on its bottom edge and BOTTOM hangs from its top. Up
     * and baseline vectors follow the default plane axes through the axis-order transform;
     * user-set values are never overwritten.
     */
    private void setLabelAlignment(
            NetworkChartLabelPositionEnum position,
            TextAndFontAttributes textAttr) {
        TextVerticalAlignmentEnum vertAlignment = TextVerticalAlignmentEnum.MIDDLE;
        TextHorizontalAlignmentEnum horizAlignment = TextHorizontalAlignmentEnum.CENTER;

        if (position == NetworkChartLabelPositionEnum.CENTER) {
            vertAlignment = TextVerticalAlignmentEnum.MIDDLE;
            horizAlignment = TextHorizontalAlignmentEnum.CENTER;
        }

        else if (position == NetworkChartLabelPositionEnum.LEFT) {
            vertAlignment = TextVerticalAlignmentEnum.MIDDLE;
            horizAlignment = TextHorizontalAlignmentEnum.RIGHT;
        }

        else if (position == NetworkChartLabelPositionEnum.RIGHT) {
            vertAlignment = TextVerticalAlignmentEnum.MIDDLE;
            horizAlignment = TextHorizontalAlignmentEnum.LEFT;
        }

        else if (position == NetworkChartLabelPositionEnum.TOP) {
            vertAlignment = TextVerticalAlignmentEnum.BOTTOM;
            horizAlignment = TextHorizontalAlignmentEnum.CENTER;
        }

        else if (position == NetworkChartLabelPositionEnum.BOTTOM) {
            vertAlignment = TextVerticalAlignmentEnum.TOP;
            horizAlignment = TextHorizontalAlignmentEnum.CENTER;
        }

        if (textAttr.getTextHorizontalAlignment().getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            textAttr.getTextHorizontalAlignment().setValue(
                    horizAlignment,
                    AttributeSourceModeEnum.CALCULATED);
        }

        if (textAttr.getTextVerticalAlignment().getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            textAttr.getTextVerticalAlignment().setValue(
                    vertAlignment,
                    AttributeSourceModeEnum.CALCULATED);
        }

        Matrix4x4 axisOrderTransform = getAxisOrderTransform();

        if (textAttr.getTextUpVector().getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            PointFloat3 upVector = new PointFloat3();
            upVector.setValue(
                    defaultPlaneAxes[1],
                    1.0F);

            if (axisOrderTransform != null) {
                axisOrderTransform.transform(
                        upVector,
                        upVector);
            }

            textAttr.getTextUpVector().setValue(
                    upVector,
                    AttributeSourceModeEnum.CALCULATED);
        }

        if (textAttr.getTextBaselineVector().getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            PointFloat3 baselineVector = new PointFloat3();
            baselineVector.setValue(
                    defaultPlaneAxes[0],
                    1.0F);

            if (axisOrderTransform != null) {
                axisOrderTransform.transform(
                        baselineVector,
                        baselineVector);
            }

            textAttr.getTextBaselineVector().setValue(
                    baselineVector,
                    AttributeSourceModeEnum.CALCULATED);
        }
    }

    /**
     * Drops every manager's field, builder and pick map; getPickMap returns null until the next
     * createGeometry.
     */
    private void clearManagers() {
        _nodeManager.clear();
        _nodeBorderManager.clear();
        _edgeManager.clear();
    }

    private void resetDirtyFlags() {
        nodesDirty = false;
        nodeDataDirty = false;
        edgeDataDirty = false;
        extentsDirty = false;
    }

    /**
     * Turns one item's color data into a Color for SVG output: through the group's color map when
     * one is set, otherwise read directly as a color. A null entry gives null, and white is
     * returned when a map is set but provides no map to apply.
     */
    private Color mapColor(
            AttributeDataMap dataMap,
            Array data,
            NullMask nullMask) {
        Color value = new Color(
                255,
                255,
                255);

        if (dataMap.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            IDataMapSource dataMapSource = dataMap.getValue();

            if (dataMapSource != null) {
                IDataMap map = dataMapSource.getDataMap();

                if (map != null) {
                    ArrayResult convertedData = map.mapValues(
                            data,
                            nullMask);
                    nullMask = convertedData.getNullMask();
                    data = convertedData.getArray();

                    if ((nullMask != null) &&
                            nullMask.getNull(0)) {
                        value = null;
                    }

                    else {
                        ArrayColor color = new ArrayColor(
                                data);
                        value = color.getValue(0);
                    }
                }
            }
        }

        else {
            if ((nullMask != null) &&
                    nullMask.getNull(0)) {
                value = null;
            }

            else {
                ArrayColor color = new ArrayColor(
                        data);
                value = color.getValue(0);
            }
        }

        return value;
    }

    /**
     * Gets an SVG-based object for creating SVG markup of this chart.
     * 
     * @return the IChartSVGProperties object for this chart.
     */
    public final synchronized IChartSVGProperties getSVGProperties() {
        return svgInterpreter;
    }

	// NetworkNode class

	static private class NetworkNode extends NetworkObject implements INetworkNode {

		NetworkNode() {
			super();
			edges = new ArrayList<NetworkEdge>();
			position = new PointFloat3((float)0.0, (float)0.0, (float)0.0);
		}

		public synchronized Object getNodeKey() {
			return getKey();
		}

		public synchronized String getLabel() {
			return label;
		}

		/**
		 * Labels feed the key data array and default to the key text, so a change requests a node
		 * data rebuild.
		 */
		public synchronized void setLabel(String label) {
			this.label = label;
			_component.requestNodeDataUpdate();
		}

		public synchronized PointFloat3 getPosition() {
			return position;
		}

		/**
		 * The given point itself is stored; changing it later without calling setPosition again
		 * requests no update.
		 */
		public synchronized void setPosition(PointFloat3 position) {
			if (position != null) {
				this.position = position;
				_component.requestPositionUpdate();
			}
			else {
				throw new ComponentException(_component, ExceptionTypeEnum.COMPONENT, E_INVALID_ARG, "non-null position must be specified");
			}
		}

		public synchronized Object getData() {
			return _data;
		}

		public synchronized void setData(Object value) {
			_data = value; 
			_component.requestNodeDataUpdate();
		}

		public synchronized int getNumEdges() {
			return edges.size();
		}
 
		/**
		 * Indexes the node's edge list in attachment order; out-of-range indices throw
		 * E_INVALID_EDGE_INDEX.
		 */
		public synchronized INetworkEdge getEdge(int index) {
			if (index >= 0 && index < edges.size()) {
				return edges.get(index); 
			}
			else {
				throw new ComponentException(_component, ExceptionTypeEnum.COMPONENT, E_INVALID_EDGE_INDEX, "invalid edge index specified");
			}
		}
		
		void addEdge(NetworkEdge edge) {
			edges.add(edge);
		}

		void removeEdge(NetworkEdge edge) {
			edges.remove(edge);
		}

		ArrayList<NetworkEdge> getEdges() { return edges; }

		int getIndex() {
			return index;
		}

		void setIndex(int value) {
			index = value;
		}

		private String label;
		private PointFloat3 position;
		private ArrayList<NetworkEdge>edges;
		private int index = -1;
	}

	// NetworkEdge class

	static private class NetworkEdge extends NetworkObject implements INetworkEdge {

		NetworkEdge() {
			super();
		}

		public synchronized Object getEdgeKey() {
			return getKey(); 
		}

		public synchronized Object getStartNodeKey() {
			if (startNode != null) {
				return startNode.getNodeKey();
			}
			else {
				return null;
			}
		}

		/**
		 * Moves the edge to another start node, creating it if missing under the node map's key
		 * rules, and requests a full rebuild; it expects the edge to have a current start node.
		 */
		public synchronized void setStartNodeKey(Object key) {
			if (key != null) {
				NetworkNode newStartNode = _component.getOrCreateNode(key);
				startNode.removeEdge(this);
				newStartNode.addEdge(this);
				setStartNode(newStartNode);
				_component.requestNodeRebuild();
			}
			else {
				throw new ComponentException(_component, ExceptionTypeEnum.COMPONENT, E_INVALID_KEY, "invalid null key specified");
			}
		}

		public synchronized Object getEndNodeKey() {
			if (endNode != null) {
				return endNode.getNodeKey();
			}
			else {
				return null;
			}
		}

		/**
		 * Same for the end node.
		 */
		public synchronized void setEndNodeKey(Object key) {
			if (key != null) {
				NetworkNode newEndNode = _component.getOrCreateNode(key);
				endNode.removeEdge(this);
				newEndNode.addEdge(this);
				setEndNode(newEndNode);
				_component.requestNodeRebuild();
			}
			else {
				throw new ComponentException(_component, ExceptionTypeEnum.COMPONENT, E_INVALID_KEY, "invalid null key specified");
			}
		}

		public synchronized Object getData() {
			return _data;
		}

		/**
		 * Edge data only affects edge arrays, so only those are rebuilt.
		 */
		public synchronized void setData(Object data) {
			_data = data; 
			_component.requestEdgeRebuild();
		}

		synchronized public ArrayPointFloat3 getPositions() {
			return positions;
		}
    
		/**
		 * Path points are gathered during collection into edgePathPoints, hence a full rebuild.
		 */
		synchronized public void setPositions(ArrayPointFloat3 positions) {
			this.positions = positions;
			_component.requestNodeRebuild();
		}

		public synchronized com.zalnono.openviz3.chart.INetworkNode getStartNode() {
			return startNode;
		}

		public synchronized com.zalnono.openviz3.chart.INetworkNode getEndNode() {
			return endNode;
		}

		NetworkNode getStartNodeRef() {
			return startNode;
		}

		NetworkNode getEndNodeRef() {
			return endNode;
		}

		void setStartNode(NetworkNode Node) {
			startNode = Node;
		}

		void setEndNode(NetworkNode Node) {
			endNode = Node;
		}

		int getStartIndex() {
			return startIndex;
		}

		void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		int getEndIndex() {
			return endIndex;
		}

		void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}

		int getMark() {
			return mark;
		}

		void setMark(int mark) {
			this.mark = mark;
		}

		NetworkNode startNode = null;
		NetworkNode endNode = null;
		ArrayPointFloat3 positions;
		/**
		 * startIndex holds the edge's row in edgeObjectList, endIndex the offset of its path
		 * points in edgePathPoints, and mark their count (see collectNodesAndEdges).
		 */
		int startIndex = -1;
		int endIndex = -1;
		int mark = 0;

	}


	/**
	 * Template attributes named labelTemplate and labelNullString; a label is drawn only when this
	 * template is set.
	 */
	private static class LabelTemplateAttributes extends TemplateAttributes {

		public LabelTemplateAttributes(AttributeList attributeList) {
			super("labelTemplate", "labelNullString", attributeList);
		}

	}

	/**
	 * Template attributes named imageMapTemplate and imageMapNullString, evaluated per item into
	 * an image-map area.
	 */
	private static class ImageMapTemplateAttributes extends TemplateAttributes {

		public ImageMapTemplateAttributes(AttributeList attributeList) {
			super("imageMapTemplate", "imageMapNullString", attributeList);
		}

		/**
		 * An area is enabled on the builder only when the template yields a string, so items
		 * without a template produce none.
		 */
		public void setCurrentImageMapArea(ShapeBuilder builder, int dataIndex, int itemIndex, IDataArrayCollection dataArrayCollection) {
			String imageMapArea = getString(dataIndex, itemIndex, dataArrayCollection);
			builder.setCurrentImageMapArea(imageMapArea != null, imageMapArea);
		}

	}

	/**
	 * Holds an inheritable template string and null-string attribute on a given list and turns
	 * them into an ImageMapAreaParser on demand; strings are produced only after initTemplate has
	 * run.
	 */
	private static class TemplateAttributes implements ITemplateParserAttributes {

		public TemplateAttributes(String templateName, String nullStringName, AttributeList attributeList) {
			templateAttribute = new AttributeString(templateName, AttributeBehaviorModeEnum.INHERITABLE, true);
			nullStringAttribute = new AttributeString(nullStringName, AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(templateAttribute);
			attributeList.addAttribute(nullStringAttribute);
			imageMapParser = null;
		}

		public synchronized String getTemplate() {
			if (templateAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
				return null;
			}
			else {
				return templateAttribute.getValue();
			}
		}

		public synchronized void setTemplate(String Template) {
			if (Template == null) {
				templateAttribute.resetValue();
			}
			else {
				templateAttribute.setValue(Template);
			}
		}

		public synchronized java.lang.String getNullString() {
			if (nullStringAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
				return null;
			}
			else {
				return nullStringAttribute.getValue();
			}
		}

		public synchronized void setNullString(String nullString) {
			if (nullString == null) {
				nullStringAttribute.resetValue();
			}
			else {
				nullStringAttribute.setValue(nullString);
			}
		}

		/**
		 * Index i − bottom selects from the two attributes, so TEMPLATE and NULL_STRING must be
		 * adjacent ordinals starting with TEMPLATE; ALL resets both.
		 */
		public synchronized void resetProperty(TemplateParserAttributesPropertyEnum whichprop) {
			int i, first, last;
			final int bottom = TemplateParserAttributesPropertyEnum.TEMPLATE.ordinal();

			IAttribute tpa[] = {templateAttribute,nullStringAttribute};

			if (!(whichprop instanceof TemplateParserAttributesPropertyEnum)) {
				throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
			}
			if (whichprop == TemplateParserAttributesPropertyEnum.ALL) {
				first = TemplateParserAttributesPropertyEnum.TEMPLATE.ordinal();
				last = TemplateParserAttributesPropertyEnum.NULL_STRING.ordinal();
			}
			else {
				first = last = whichprop.ordinal();
			}

			for (i = first; i <= last; i++) {
				tpa[i - bottom].resetValue();
			}
		}

		/**
		 * Builds the parser only when a template is set, so clearing the template makes
		 * hasTemplate false after the next initTemplate.
		 */
		public void initTemplate() {
			imageMapParser = null;
			String template = templateAttribute.getValue();
			if (template != null && templateAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				String nullString = nullStringAttribute.getValue();
				imageMapParser = new ImageMapAreaParser(template);
				if (nullString != null) {
					imageMapParser.setNullString(nullString);
				}
			}
		}

		/**
		 * Returns null when no parser exists, which callers treat as no label or no area.
		 */
		public String getString(int dataIndex, int itemIndex, IDataArrayCollection dataArrayCollection) {
			String string = null;
			if (imageMapParser != null) {
				string = imageMapParser.getString(dataIndex, itemIndex, dataArrayCollection);
			}
			return string;
		}

		public boolean hasTemplate() {
			return imageMapParser != null;
		}

		private AttributeString templateAttribute;
		private AttributeString nullStringAttribute;
		private ImageMapAreaParser imageMapParser;

	}

	private static class TextAndFontAttributes {

		public TextAndFontAttributes(AttributeList attributeList) {
			// _billboardTextSizeMode is created by its field initializer, which runs before this
			// constructor body, so it can be added first.
			attributeList.addAttribute(_billboardTextSizeMode);
			_textMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_textMode);
			_textVerticalAlignment = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_textVerticalAlignment);
			_textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_textHorizontalAlignment);
			_textUpVector = new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_textUpVector);
			_textBaselineVector = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_textBaselineVector);
			_textScale = new AttributeDouble("textScale", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_textScale);
			_fontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_fontSize);
			_fontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_fontFamily);
			_fontStyle = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_fontStyle);
			_fontWeight = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_fontWeight);
			_textUnderlined = new AttributeBoolean("textUnderlined", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_textUnderlined);
			_textStrikeThrough = new AttributeBoolean("textStrikeThrough", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_textStrikeThrough);
			_textJustification = new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_textJustification);
			_textRotation = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_textRotation);
		}

		public AttributeEnum getTextMode() {
			return _textMode;
		}

		public AttributeEnum getBillboardTextSizeMode() {
			return _billboardTextSizeMode;
		}

		public AttributeEnum getTextHorizontalAlignment() {
			return _textHorizontalAlignment;
		}

		public AttributeEnum getTextVerticalAlignment() {
			return _textVerticalAlignment;
		}

		public AttributePointFloat3 getTextBaselineVector() {
			return _textBaselineVector;
		}

		public AttributePointFloat3 getTextUpVector() {
			return _textUpVector;
		}

		public AttributeDouble getTextScale() {
			return _textScale;
		}

		public AttributeDouble getFontSize() {
			return _fontSize;
		}

		public AttributeString getFontFamily() {
			return _fontFamily;
		}

		public AttributeEnum getFontWeight() {
			return _fontWeight;
		}

		public AttributeBoolean getTextUnderlined() {
			return _textUnderlined;
		}

		public AttributeBoolean getTextStrikeThrough() {
			return _textStrikeThrough;
		}

		public AttributeEnum getFontStyle() {
			return _fontStyle;
		}

		public AttributeEnum getTextJustification() {
			return _textJustification;
		}

		public AttributeDouble getTextRotation() {
			return _textRotation;
		}

		protected AttributeEnum _textMode;
		protected AttributeEnum _billboardTextSizeMode = new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE, true);
		protected AttributeEnum _textHorizontalAlignment;
		protected AttributeEnum _textVerticalAlignment;
		protected AttributePointFloat3 _textBaselineVector;
		protected AttributePointFloat3 _textUpVector;
		protected AttributeDouble _textScale;
		protected AttributeDouble _fontSize;
		protected AttributeString _fontFamily;
		protected AttributeEnum _fontStyle;
		protected AttributeEnum _fontWeight;
		protected AttributeBoolean _textUnderlined;
		protected AttributeBoolean _textStrikeThrough;
		protected AttributeEnum _textJustification;
		protected AttributeDouble _textRotation;

	}

	/**
	 * Bundles label template, image-map template and text/font attributes registered on one
	 * attribute list; groups and scene nodes each hold one.
	 */
	private static class NetworkChartAttributes implements INetworkChartAttributes {

		public NetworkChartAttributes(AttributeList attributeList) {
			labelTemplate = new LabelTemplateAttributes(attributeList);
			imageMapTemplate = new ImageMapTemplateAttributes(attributeList);
			textAndFont = new TextAndFontAttributes(attributeList);
		}

		LabelTemplateAttributes getLabelTemplateAttributes() {
			return labelTemplate;
		}

		ImageMapTemplateAttributes getImageMapTemplateAttributes() {
			return imageMapTemplate;
		}

		TextAndFontAttributes getTextAndFontAttributes() {
			return textAndFont;
		}

		public synchronized ITemplateParserAttributes getImageMapAttributes() {
			return getImageMapTemplateAttributes();
		}

		public synchronized ITemplateParserAttributes getLabelAttributes() {
			return getLabelTemplateAttributes();
		}

		private LabelTemplateAttributes labelTemplate;
		private ImageMapTemplateAttributes imageMapTemplate;
		private TextAndFontAttributes textAndFont;
	}

	/**
	 * Pairs one NetworkScene with the ShapeBuilder filling it during a draw. The sequence is
	 * clear, setBuilder and initTemplates, then generate calls through getBuilder, then
	 * createGeometry, which moves the field and pick map into the scene; picking uses the stored
	 * pick map until the next clear.
	 */
	private static class NetworkManager {

		public NetworkManager(NetworkScene scene) {
			_sceneNode = scene;
		}

		public NetworkScene getNetworkScene() {
			return _sceneNode;
		}

		public GeometrySceneNode getSceneNode() {
			return _sceneNode;
		}

		public GeometryBuilder.PickMap getPickMap() {
			return _pickMap;
		}

		public void setBuilder(ShapeBuilder value) {
			_builder = value;
		}

		public ShapeBuilder getBuilder() {
			return _builder;
		}

		/**
		 * Once the field is handed over the builder is dropped, so a second call without a new
		 * builder does nothing.
		 */
		public void createGeometry() {
			if (_builder != null) {
				_sceneNode.setField(_builder.getField());
				_pickMap = _builder.getPickMap();
				_builder = null;
			}
		}

		public void clear() {
			_sceneNode.setField(null);
			_builder = null;
			_pickMap = null;
		}

		/**
		 * Writes into the current builder, so it is only valid between setBuilder and
		 * createGeometry.
		 */
		public void setImageMapArea(int index, IDataArrayCollection dataArrayCollection) {
			_sceneNode.getImageMapTemplateAttributes().setCurrentImageMapArea(_builder, 0, index, dataArrayCollection);
		}

		/**
		 * Rebuilds both template parsers from the scene's current attributes, which is when
		 * hasTemplate starts to reflect them.
		 */
		public void initTemplates() {
			_sceneNode.getLabelTemplateAttributes().initTemplate();
			_sceneNode.getImageMapTemplateAttributes().initTemplate();
		}

		protected NetworkScene _sceneNode;
		protected ShapeBuilder _builder;
		protected GeometryBuilder.PickMap _pickMap;

	}
	private static final String PRODUCT_CODE = "OV31/65479";
	private ArrayList<DataArray> dataArrays;
}

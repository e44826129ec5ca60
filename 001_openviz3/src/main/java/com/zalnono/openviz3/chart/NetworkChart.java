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

public class NetworkChart extends ComponentSceneNode
        implements ISimpleDispatched {

    /**
     * Geometry node used by each NetworkManager. It exposes the label and image-map template
     * attributes stored in its own attribute list.
     */
    private static class NetworkScene extends GeometrySceneNode 
            implements INetworkChartAttributes
    {
        /**
         * Field initializers run after the superclass constructor returns, so
         * super.getAttributeList() already exists when this wrapper is built.
         */
        private NetworkChartAttributes attributes = 
	        new NetworkChartAttributes(super.getAttributeList());

        public NetworkScene() 
        {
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
            return attributes.labelTemplateAttributes();
        }

        public ImageMapTemplateAttributes getImageMapTemplateAttributes() 
        {
            return attributes.imageMapTemplateAttributes();
        }

        /**
         * Sets the same color on surfaces and points, so both primitive kinds in this scene render
         * in one color.
         */
        public void setColorAttributes(Color color) 
        {
            getSurfaceAttributes().setSurfaceColor( color );
            getPointAttributes().setPointColor( color );
        }
    }

    /**
     * Group node for one layer of the chart: nodes, node borders or edges. Each instance carries
     * its own color map, line color and shared scale matrix attributes.
     */
    private static class NetworkGroup extends GroupSceneNode 
		implements INetworkChartAttributes
    {
        /**
         * Built after the GroupSceneNode constructor, so it wraps this group's own attribute list.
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

        public NetworkChartAttributes getAttributes()
        {
            return attributes;
        }         
    }

    /**
     * Base for items stored in the chart. _component stays null until setComponent is called.
     * Subclasses decide what getData and setData hold.
     */
    private static abstract class NetworkObject
    {
        protected NetworkChart _component = null;
        protected Object _key;
        protected Object _data;
          
        public NetworkObject() 
	    {
	    }

        public void setComponent( NetworkChart chart )
        {
            _component = chart;
        }

        public void setKey(Object key)
        {
            _key = key;
        }
    
        public Object getKey() 
        {
            return _key;
        }
    
        public abstract Object getData();
    
        protected abstract void setData(Object object);
    }
    
    /**
     * Key-to-value store backed by a TreeMap, so keys must be mutually comparable. Iteration
     * visits values in ascending key order. A null key throws NullPointerException under natural
     * ordering.
     */
    private static class Map<V> implements Iterable<V> {
        
        protected java.util.TreeMap<Object, V> treeMap = 
            new java.util.TreeMap<Object, V>();
            
        private Map() {
            
            super();
        }
        
        /**
         * This map never generates keys; callers must always supply one.
         */
        public boolean isKeyGenerator() {
            
            return false;
        }
        
        /**
         * Putting an existing key replaces its value. The caller's key is returned unchanged.
         */
        public Object put(Object key, V value) {
            
            this.treeMap.put(key, value);
            return key;
        }
        
        public int size() {
            
            return this.treeMap.size();
        }
        
        /**
         * Removing an absent key does nothing.
         */
        public void remove(Object key) {
            
            this.treeMap.remove(key);
        }
        
        /**
         * Returns null both for a missing key and for a key stored with a null value.
         */
        public Object get(Object key) {
		
            return this.treeMap.get(key);
        }
		
        @Override
        public Iterator<V> iterator() 
        {
            return this.treeMap.values().iterator();
        }
    }
    
    private static final String copyrightNotice = "Copyright 1997-2001 Example Vendor";
    private static final String versionTag = "OV31/65479";
    
    /**
     * Error codes 1 through 16 used by this chart. Each value must stay distinct.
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
    
    FieldSource fieldSource;
    AxisMapSource xAxisMapSource;
    AxisMapSource yAxisMapSource;
    AxisMapSource zAxisMapSource;
    
    protected AttributeEnum _nodeStyle;
    protected AttributeColor _nodeColor;
    protected AttributeDataMap _nodeColorMap;
    protected AttributeBoolean _showBorder;
    protected AttributePointFloat3 _nodeSize;
    protected AttributeInt _nodeColorIndex;
    protected AttributeInt _nodeScaleIndex;    
    private AttributeInt nodeStyleIndexAttribute;
    private AttributeInt borderColorIndexAttribute;
    protected AttributeDataMap _borderColorMap;
    protected AttributeColor _borderLineColor;
    private AttributeInt showStartArrowsIndexAttribute;
    private AttributeInt showEndArrowsIndexAttribute;
    private DataMapSourceProxy nodeScaleMapProxy;
    private DataMapSourceProxy nodeStyleMapProxy;
    protected AttributeBoolean _showStartArrows;
    protected AttributeBoolean _showEndArrows;
    protected AttributeColor _edgeColor;
    protected AttributeColor _edgeLineColor;
    protected AttributeInt _edgeColorIndex;
    protected AttributeDataMap _edgeColorMap;
    protected AttributeInt _edgeLineWidthIndex;
    protected AttributeInt _edgeLinePatternIndex;
    protected AttributeEnum _nodePlane;
    protected AttributePointFloat3 _arrowSize;
    protected AttributeBoolean _autoScaleText;
    protected AttributeEnum _nodeLabelPosition;
    private AttributeBoolean addKeysAsNodeDataAttribute;
    private AttributeEnum axisOrderAttribute;
    protected AttributeMatrix4x4 _matrix;
    protected AttributeMatrix4x4 _scaleMatrix;
    
    protected Matrix4x4 _scaleTransform;
    protected Matrix4x4 _fullMatrix;
    
    protected NetworkGroup _node;
    protected NetworkGroup _nodeBorder;
    protected NetworkGroup _edge;

    protected NetworkManager _nodeManager;
    protected NetworkManager _nodeBorderManager;
    protected NetworkManager _edgeManager;
    
    private Map<NetworkNode> nodeMap;
    private Map<NetworkEdge> edgeMap;
    
    private java.util.ArrayList<NetworkObject> nodeObjectList;
    private java.util.ArrayList<NetworkObject> edgeObjectList;
    private java.util.ArrayList<DataArray> nodeDataArrays;
    private java.util.ArrayList<DataArray> edgeDataArrays;
    
    private boolean dirty;
    private Array cachedArray;
    private NullMask  nodeScaleNullMask;
    private Array nodeColorValues;
    private NullMask nodeColorMask;
    private Array borderColorData;
    private NullMask borderColorMask;
    private Array glyphArray;
    private NullMask nodeStyleNullMask;
    private boolean glyphMapIgnored;
    
    private ArrayPointFloat3 nodePositions;
    private ArrayPointFloat3 labelPositions;
    private ArrayPointFloat3 edgePathPoints;
    private ArrayPointFloat3 edgeEndPoints;
    private ArrayInt edgeConnectivity;
    
    private Array edgeColorArray;
    private NullMask edgeColorNullMask;
    private ArrayShort edgeLineWidthArray;
    private NullMask edgeLineWidthNullMask;
    private ArrayShort edgeLinePatternArray;
    private NullMask edgeLinePatternNullMask;
    
    private ArrayDouble edgeLineWidthValues;
    private NullMask edgeLineWidthValuesNullMask;
    private ArrayInt edgeLinePatternValues;
    private NullMask edgeLinePatternValuesNullMask;    
    
    private TextModeEnum textMode;
    private BillboardTextSizeModeEnum billboardTextSizeMode;
    
    private PointFloat3 minCorner;
    private PointFloat3 maxCorner;
    
    private int labelIdOffset;
    
    private boolean nodesDirty;
    private boolean edgesDirty;
    private boolean geometryDirty;
    private boolean extentsDirty;
    
    private int depthAxis;
    private int arrowPrimaryAxis;
    private int[] planeAxes;
    private int[] defaultPlaneAxes;
    private boolean axesSwapped;
    
    private IDataArrayCollection nodeDataCollection;
    private IDataArrayCollection edgeDataCollection;
    
    private Context currentContext;
    private CameraTypeEnum cameraType;
    private boolean buildersInitialized;
    private double cachedDistance;
    double lastTextWidth = 0;
    double lastTextHeight = 0;
    
    static PointFloat3 origin = new PointFloat3(0.0f, 0.0f, 0.0f);
    private NetworkChartSVGTemplateInterpreter svgInterpreter =
        new NetworkChartSVGTemplateInterpreter("NetworkChart");
    
    public NetworkChart() {
        
        this("NetworkChart");
    }
    
    public NetworkChart(String name) {
        
        super(name);
        
        this.clearMaps();
        
        this.nodeObjectList = new ArrayList<NetworkObject>();
        this.edgeObjectList = new ArrayList<NetworkObject>();
        this.nodeDataArrays = new ArrayList<DataArray>();
        this.edgeDataArrays = new ArrayList<DataArray>();
        
        // Registered as outputs so downstream components can connect to the chart's field and to
        // its three axis maps.
        this.fieldSource = new FieldSource(this, "outputField");
        this._addOutputDataSource(this.fieldSource);
        this.xAxisMapSource = new AxisMapSource(this, "outputXAxisMap");
        this._addOutputDataSource(this.xAxisMapSource);
        this.yAxisMapSource = new AxisMapSource(this, "outputYAxisMap");
        this._addOutputDataSource(this.yAxisMapSource);
        this.zAxisMapSource = new AxisMapSource(this, "outputZAxisMap");
        this._addOutputDataSource(this.zAxisMapSource);
            
        this._node = new NetworkGroup();
        this._nodeBorder = new NetworkGroup();
        this._edge = new NetworkGroup();

        // Each manager wraps its own NetworkScene, so node, border and edge geometry never share
        // scene attributes.
        this._nodeManager = new NetworkManager(new NetworkScene());
        this._nodeBorderManager = new NetworkManager(new NetworkScene());
        this._edgeManager = new NetworkManager(new NetworkScene());
           
	    AttributeList attributeList = getAttributeList();
            	    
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
        // Marked INITIALIZED rather than left UNSET, so getNodeColor returns this default instead
        // of null until setNodeColor(null) resets it.
        this._nodeColor.setValue(new Color(0.5f, 0.5f, 1.0f), 
            AttributeSourceModeEnum.INITIALIZED);
        this._nodeScaleIndex = new AttributeInt("nodeScaleIndex");
        attributeList.addAttribute(this._nodeScaleIndex);
        // Borders are on by default, while arrows, text auto-scaling and key-as-data all start
        // off.
        this._showBorder = new AttributeBoolean("showBorder", new Boolean(true));
        attributeList.addAttribute(this._showBorder);
        this.nodeStyleIndexAttribute = new AttributeInt("nodeStyleIndex");
        attributeList.addAttribute(this.nodeStyleIndexAttribute);        
        this._nodeColorIndex = new AttributeInt("nodeColorIndex");
        attributeList.addAttribute(this._nodeColorIndex);        
        this.borderColorIndexAttribute = new AttributeInt("borderColorIndex");
        attributeList.addAttribute(this.borderColorIndexAttribute);        

        // This lineColor lives on the border group rather than the component. It therefore applies
        // only to border geometry and can be inherited below that group.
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
        // A separate lineColor on the edge group, so edge lines and node borders can differ in
        // color.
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
        this.axisOrderAttribute = new AttributeEnum("axisOrder",
            AttributeBehaviorModeEnum.INHERITABLE, true);
        attributeList.addAttribute(this.axisOrderAttribute);
        this._nodePlane = new AttributeEnum("nodePlane", NetworkChartPlaneEnum.XY);
        attributeList.addAttribute(this._nodePlane);
        
        // _matrix sits on the component. _scaleMatrix uses the same name "matrix" but is attached
        // to the child groups instead.
        this._matrix = new AttributeMatrix4x4("matrix", 
            AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(this._matrix);
        // One attribute instance is shared by the node, border and edge groups. Changing
        // _scaleMatrix changes all three layers at once.
        this._scaleMatrix = new AttributeMatrix4x4("matrix", 
            AttributeBehaviorModeEnum.INHERITABLE);
        this._node.getAttributeList().addAttribute(this._scaleMatrix);
        this._nodeBorder.getAttributeList().addAttribute(this._scaleMatrix);
        this._edge.getAttributeList().addAttribute(this._scaleMatrix);
        
        // Three separate colorMap attributes, one per group, so nodes, borders and edges can be
        // colored by different maps.
        this._nodeColorMap = new AttributeDataMap("colorMap", 
            AttributeBehaviorModeEnum.INHERITABLE, true);
        this._node.getAttributeList().addAttribute(this._nodeColorMap);    
        this._borderColorMap = new AttributeDataMap("colorMap", 
            AttributeBehaviorModeEnum.INHERITABLE, true);
        this._nodeBorder.getAttributeList().addAttribute(this._borderColorMap);    
        this._edgeColorMap = new AttributeDataMap("colorMap", 
            AttributeBehaviorModeEnum.INHERITABLE, true);
        this._edge.getAttributeList().addAttribute(this._edgeColorMap);
              
        // Registered as inputs so scale and style maps can be set or connected from other
        // components.
        this.nodeScaleMapProxy = new DataMapSourceProxy(this, "nodeScaleMap");
        this._addInputDataSource(this.nodeScaleMapProxy);
        this.nodeStyleMapProxy = new DataMapSourceProxy(this, "nodeStyleMap");
        this._addInputDataSource(this.nodeStyleMapProxy);
        
        // Installed after every attribute and data source has been registered.
        this._setDispatcher(new SimpleDispatcher(this));
        
        this.resetScale();

        this.lastTextWidth = 0;
        this.lastTextHeight = 0;
        
        // Each array holds the two axes that span the node plane.
        this.planeAxes = new int[2]; 
        this.defaultPlaneAxes = new int[2];
        this.arrowPrimaryAxis = 1;
    }
    
    /**
     * The getters for the output sources are synchronized like every other public accessor, so
     * they never observe a half-built state.
     */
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
     * setSource and connect both trigger a node data update. Node data is rebuilt whichever way
     * the map is attached.
     */
    public final synchronized void setNodeScaleMap(IDataMapSource map) {
        
        this.nodeScaleMapProxy.setSource(map);
        this.requestNodeDataUpdate();
    }
    
    public final synchronized void connectNodeScaleMap(IDataMapSource map) {
        
        this.nodeScaleMapProxy.connect(map);
        this.requestNodeDataUpdate();
    }
    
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
     * An unchanged value returns early, so no update is requested.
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
     * Null is rejected. An equal size is a no-op, so no update is sent.
     */
    public final synchronized void setNodeSize(PointFloat3 size) {
        
        if (size == null)
            throw new NullPointerException("invalid node size value, must be non-null");
            
        if (this.getNodeSize().equals(size))
            return;
            
        // Stores a copy, so later changes to the caller's PointFloat3 do not alter the attribute.
        this._nodeSize.setValue(new PointFloat3(size));
        this.sendUpdateNeeded();
    }
    
    /**
     * Returns null while the index is UNSET. Otherwise it returns a new Integer holding the stored
     * value.
     */
    public synchronized Integer getNodeScaleIndex() {
        
        if (this._nodeScaleIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;
            
        return new Integer(this._nodeScaleIndex.getValue().intValue());
    }
    
    /**
     * Null resets the attribute to its unset state, and an equal index returns early. Index
     * changes call requestNodeDataUpdate rather than sendUpdateNeeded, because they alter which
     * data column drives the nodes.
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
     * Display-only settings like this one call sendUpdateNeeded, unlike the index setters, which
     * request a node data update.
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
     * Compared by reference, which is valid because enum constants are singletons. Setting the
     * current style sends no update.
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
     * Same rules as setNodeScaleIndex: null unsets, an equal value returns early, and any change
     * requests a node data update.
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
     * Returns a fresh Color built from getRGB(). The Color(int) constructor ignores the alpha
     * bits, so the result is always opaque. For example, a stored color with alpha 128 comes back
     * with alpha 255.
     */
    public synchronized Color getNodeColor() {
        
        if (this._nodeColor.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;
            
        return new Color(this._nodeColor.getValue().getRGB());
    }
    
    /**
     * Null resets the color to UNSET, after which getNodeColor returns null. An equal color
     * returns early without sending an update.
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
     * A change to the color index alters node data, so it requests a node data update rather than
     * just a redraw.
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
     * Follows the same null, equality and update rules as the other index setters.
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
     * Setting the current value is a no-op. Any change only triggers a redraw.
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
     * Returns null while edgeColor is UNSET. Otherwise it returns an opaque copy, because
     * Color(int) drops alpha.
     */
    public synchronized Color getEdgeColor() {
        
        if (this._edgeColor.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;
            
        return new Color(this._edgeColor.getValue().getRGB());
    }
}

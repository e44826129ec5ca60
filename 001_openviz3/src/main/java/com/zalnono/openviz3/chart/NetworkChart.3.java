package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.NetworkMesh;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

public class NetworkChart 
        extends ComponentSceneNode implements ISimpleDispatched {

        private static final String copyrightNotice = "Copyright 1997-2001 Example Vendor";
        private static final String productCode = "OV31/65479";

        /**
         * Common holder for a chart object's key, its data value and its owning chart.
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
         * Thin wrapper over TreeMap, so iteration follows key order and every key must be
         * comparable with the others. A null key cannot be looked up, which is why callers check
         * for null before calling get.
         */
        private static class Map<V> implements Iterable<V>{
                protected TreeMap<Object,V> treeMap = new TreeMap<Object,V>();
        
                private Map() {}
        
                public boolean isKeyGenerator() {
                        return false;
                }
                
                /**
                 * Returns the key the value was stored under, letting callers treat this map and
                 * the generator map alike. An existing entry with an equal key is replaced
                 * silently, so duplicates must be rejected before this call.
                 */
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
        private AttributeInt nodeSizeAttribute;
        private AttributeInt borderColorIndexAttribute;
        private AttributeInt borderColorIndex;
        private AttributeInt edgeBorderSizeAttribute;
        private AttributeEnum axisOrderAttribute;
        private AttributeBoolean autoScaleTextAttribute;
        protected AttributeMatrix4x4 _matrix;
        protected NetworkGroup _node;
        protected NetworkGroup _nodeBorder;
        protected NetworkGroup _edge;
        protected NetworkManager _nodeManager;
        protected NetworkManager _nodeBorderManager;
        protected NetworkManager _edgeManager;
        protected Matrix4x4 _scaleTransform;
        private DataMapSourceProxy nodeScaleMapProxy;
        private DataMapSourceProxy nodeStyleMapProxy;
        AxisMapSource xAxisMapSource; 
        AxisMapSource yAxisMapSource;
        AxisMapSource zAxisMapSource;
        FieldSource fieldSource;
        private ArrayList<NetworkObject> nodeObjectList;
        private ArrayList<NetworkObject> edgeObjectList;
        private Map<NetworkNode> nodeMap;
        private Map<NetworkEdge> edgeMap;
        private ArrayList<DataArray> nodeDataArrays;
        private ArrayList<DataArray> edgeDataArrays;
        private boolean dirty;
        private NullMask nodeScaleNullMask;
        private Array cachedArray;
        private Array glyphArray;
        private boolean glyphMapIgnored = false;
        private ArrayInt edgeConnectivity;
        private ArrayPointFloat3 nodePositions;
        
        private boolean nodesDirty;
        private boolean edgesDirty;
        private boolean edgesDirty2;
        private boolean extentsDirty;
        private TextModeEnum textMode; 
        private CameraTypeEnum cameraType;
        private BillboardTextSizeModeEnum billboardTextSizeMode;
        private PointFloat3 minCorner;
        private PointFloat3 maxCorner;
        private IDataArrayCollection nodeDataCollection;
        private IDataArrayCollection edgeDataCollection;
        private Context currentContext;
        private double cachedDistance;
        private NetworkChartSVGTemplateInterpreter svgInterpreter = new NetworkChartSVGTemplateInterpreter("NetworkChart");
        
        @Override
        public String getReleaseInfo() {
                return productCode;
        }
        /**
         * Runs simpleUpdate only when an update is pending, so lookups see current lists.
         */
        void updateIfNeeded() {
                if(needsUpdate()) {
                        simpleUpdate();
                }
        }
        
        @Override
        public synchronized void simpleUpdate() throws ComponentException {
                boolean topologyChanged = false;


                // The scene tree is torn down before anything is rebuilt. Children and axis maps
                // from the last build must not survive if a stage below throws or returns early.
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

                        // With no nodes the field is cleared and the method returns early. That
                        // return also skips resetDirtyFlags at the end, so the dirty flags stay
                        // set until nodes exist.
                        if((nodeMap == null) || (nodeMap.size() == 0)) {
                                fieldSource.setField(null);
                                return;
                        }

                        // These counts come from the previous build. They are re-read below if the
                        // lists are rebuilt, so every later stage sizes its arrays against the
                        // lists as they now stand.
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
                                edgesDirty = true;
                                // must rebuild edge data
                                edgesDirty2 = true;
                                // must recompute extents
                                extentsDirty = true;
                                // must rebuild topology
                                topologyChanged = true;

                                nodesDirty = false;
                        }

                        // Node data arrays need updating
                        if(edgesDirty) {
                                // Clear node data arrays
                                nodeDataArrays.clear();
                                // The key array is added before any other node data, so it always
                                // comes first in the node data collection.
                                addKeyDataArray();
                                buildDataArrays("node", nodeObjectList, nodeDataArrays);
                                configureNodeArrays(nodeCount, nodeDataArrays);
                                topologyChanged = true;

                                edgesDirty = false;
                        }
                        // Edge data arrays need update
                        if(edgesDirty2) {
                                edgeDataArrays.clear();
                                buildDataArrays("edge", edgeObjectList, edgeDataArrays);
                                prepareEdgeArrays(edgeCount, edgeDataArrays);
                                topologyChanged = true;

                                edgesDirty2 = false;
                        }
                        // Positions need updating
                        if(extentsDirty) {
                                // Positions are written in nodeObjectList order, so position i
                                // belongs to the node at list index i. The cast assumes the node
                                // list holds only NetworkNode objects.
                                nodePositions = new ArrayPointFloat3(new Dimensions(nodeCount));
                                for(int i = 0; i < nodeCount; i++ ) {
                                NetworkNode node = (NetworkNode) nodeObjectList.get(i);
                                nodePositions.setValue(i, node.getPosition());
                                }
                                topologyChanged = true;

                                extentsDirty = false;
                        }

                        // The old field is detached before the new one is built. Node data goes on
                        // the field, and edge data goes on the line cell set, one value per edge.
                        if(topologyChanged) {
                                fieldSource.setField(null);
                                //node position data is passed into nodeMesh
                                //passes in the edge connectivity
                                DataArray positionData = new DataArray(nodePositions);
                                NetworkMesh nodeMesh = new NetworkMesh(positionData);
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

                                // The collections are kept for drawComponent, which hands them to
                                // the SVG interpreter. They only change when the field is rebuilt
                                // here.
                                nodeDataCollection = field.getNodeDataCollection();
                                edgeDataCollection = edgeMesh.getCellDataCollection();
                        }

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
                        resetScale();
                        clearLists();
                        clearDataArrays();
                        throw e;
                }
                resetDirtyFlags();
        }

        @Override
        public synchronized void drawComponent(Context context) {

                // Drawing only happens while the chart is marked dirty. Otherwise the previously
                // generated geometry stands.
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

                        // The edge group follows the computed mode only when its own mode was not
                        // set by the user. It is left untouched when the node group's mode was
                        // user-set.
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

                // When this returns false, nothing further is drawn in this call and the managers
                // keep their previous geometry.
                if (!updateScaleTransforms(context)) {
                        return;
                }

                clearManagers();
                updatePlaneAxes();
                initializeBuilders();

                if(svgInterpreter.isTemplateAdded()) {
                        try{
                        svgInterpreter.initialize(context, _matrix.getMatrix(),(AxisOrderEnum)this.axisOrderAttribute.getValue(),nodeDataCollection,edgeDataCollection);
                        svgInterpreter.setEdgeExtents(minCorner,maxCorner);
                        }
                        catch (Error e)
                        {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 16, e.getMessage());
                        }
                }

                // Geometry is generated under the scale transform. The pop must pair with this
                // push, or the matrix would leak into later drawing on the same context.
                context.pushMatrix(_scaleTransform);


                generateGeometry();

                context.popMatrix();

                // Glyph size is forced to unit size on every draw, before the glyph map is
                // applied.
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

                // A positive cached distance drives text sizing. With billboard text sized by font
                // size it sets the font size; in every other mode it sets the text scale. Values
                // the user set are never overwritten.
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

                // Dirty state is cleared on all six scene nodes only after geometry and text
                // attributes have been updated for this draw.
                _node.getAttributeList().clearDirties();
                _nodeBorder.getAttributeList().clearDirties();
                _edge.getAttributeList().clearDirties();
                _nodeManager.getSceneNode().getAttributeList().clearDirties();
                _nodeBorderManager.getSceneNode().getAttributeList().clearDirties();
                _edgeManager.getSceneNode().getAttributeList().clearDirties();

                // The SVG string is produced only after all geometry exists. Errors are converted
                // to code 16, as during initialisation.
                if(svgInterpreter.isTemplateAdded()) {
                        try 
                        {
                                String xmlStr = svgInterpreter.getSVGChartString();   
                                getSceneNodeAttributes().setSVGFormat(xmlStr);
                        }
                        catch (Error e)
                        {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 16, e.getMessage());
                        }
                }

        }

        /**
         * Dropping both maps lets the next createNode choose the key mode afresh.
         */
        private void clearMaps() {
                nodeMap = null;
                edgeMap = null;
        }

        /**
         * A null key never matches an existing node, so it always creates a node with a generated
         * key.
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
         * Node keys are all-or-nothing per chart. The first call fixes the mode: a null key
         * creates a KeyGeneratorMap, and a non-null key creates a plain Map. Any later call in the
         * other mode throws code 13, so callers cannot mix generated and explicit keys until the
         * maps are cleared.
         */
        private NetworkNode createNode2( Object key) {
                if(key == null) {
                        if(nodeMap == null) {
                                nodeMap = new KeyGeneratorMap<>();
                        }
                        else if(!nodeMap.isKeyGenerator()) {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 13, "inconsistient use of createNode, either all node keys must be specified or none");
                        }
                }
                else {
                        if(nodeMap == null) {
                                nodeMap = new Map<>();
                        }
                        else if(nodeMap.isKeyGenerator()) {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 13, "inconsistient use of createNode, either all node keys must be specified or none");
                        }
                }

                NetworkNode nodeO = null;

                // Duplicates are only possible with explicit keys, because a generator map never
                // reuses a key. An existing key throws instead of replacing the node, since
                // replacing it would orphan the old node's edges and index.
                if(!nodeMap.isKeyGenerator()) {
                        nodeO = (NetworkNode)nodeMap.get(key);
                        if(nodeO != null) {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 13, "the node specified by the key \"" + key.toString() + " \" already exists");
                        }
                }

                NetworkNode newNode = new NetworkNode();
                // The key actually stored can differ from the argument. In generator mode it is
                // the next Long, so the node's key and default label must come from this return
                // value, not from the key passed in.
                Object realNodeKey = nodeMap.put(key, newNode);

                newNode.setKey(realNodeKey);
                newNode.setComponent(this);
                newNode.setLabel(realNodeKey.toString());

                requestNodeRebuild();
                return newNode;
        }

        /**
         * A null key returns null instead of throwing, which lets getOrCreateNode treat null as
         * "always create". A NetworkNode may be passed in place of its key and is looked up by its
         * node key.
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
         * Unlike findNode, a null key throws code 13 here. A NetworkEdge may be passed in place of
         * its key.
         */
        private NetworkEdge findEdge(Object key) {

                if(key == null) {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 13, "invalid null key specified");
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
         * Pending rebuilds are applied first so the index matches the current lists. Returns -1
         * for a null or unknown key.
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
         * Brings the lists up to date before reading them. Returns null for any index outside 0 to
         * size-1.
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
         * Pending rebuilds are applied first. Returns -1 for a null or unknown key; any other key
         * still goes through findEdge.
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
         * Brings the lists up to date first. Returns null for any index outside 0 to size-1.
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
         * Each request method only sets its flag and signals that an update is needed. The actual
         * work happens in the next simpleUpdate.
         */
        private void requestNodeRebuild() {
                nodesDirty = true;
                sendUpdateNeeded();
        }

        /**
         * Sets edgesDirty, which in simpleUpdate rebuilds the node data arrays, not the edge
         * arrays.
         */
        private void requestNodeDataUpdate() {
                edgesDirty = true;
                sendUpdateNeeded();
        }

        /**
         * Sets edgesDirty2, which in simpleUpdate rebuilds the edge data arrays.
         */
        private void requestEdgeRebuild() {
                edgesDirty2 = true;
                sendUpdateNeeded();
        }

        private void requestPositionUpdate() {
                extentsDirty = true;
                sendUpdateNeeded();
        }

        /**
         * Builds one value per object, in list order, so entry i matches object i. A null
         * extracted value sets bit i in the null mask and leaves slot i unset. The mask is
         * attached only when at least one null was found. For three objects whose second value is
         * null, the array holds three slots and only bit 1 is masked.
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

        /**
         * Same layout and null handling as the double variant, converting each value to float.
         */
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

        /**
         * Same layout and null handling as the double variant, converting each value to long.
         */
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

        /**
         * Same layout and null handling as the double variant, converting each value to int.
         */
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

        /**
         * Same layout and null handling as the double variant, converting each value to short.
         */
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

        /**
         * Same layout and null handling as the double variant, converting each value to byte.
         */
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
         * Same layout and null handling as the double variant. A null string from extractString is
         * masked rather than stored.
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
         * Same layout and null handling as the double variant, for Date values.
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
         * Same layout and null handling as the double variant, for BigDecimal values.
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

}

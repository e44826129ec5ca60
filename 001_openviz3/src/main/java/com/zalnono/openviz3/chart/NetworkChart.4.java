package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class NetworkChart extends ComponentSceneNode implements ISimpleDispatched {

    private static final String copyrightNotice = "Copyright 1997-2001 Example Vendor";
    private static final String productCode = "OV31/65479";

    FieldSource fieldSource;
    AxisMapSource xAxisMapSource;
    AxisMapSource yAxisMapSource;
    AxisMapSource zAxisMapSource;

    protected AttributeColor _nodeColor;
    protected AttributeDataMap _nodeColorMap;
    private AttributeInt borderColorIndex;
    private AttributeInt borderColorIndexAttribute;
    protected AttributeDataMap _borderColorMap;
    protected AttributeColor _borderLineColor;
    private AttributeInt nodeSizeAttribute;
    private AttributeInt edgeBorderSizeAttribute;

    private DataMapSourceProxy nodeScaleMapProxy;

    private DataMapSourceProxy nodeStyleMapProxy;

    protected AttributeColor _edgeColor;

    protected AttributeColor _edgeLineColor;
    protected AttributeDataMap _edgeColorMap;

    private AttributeBoolean autoScaleTextAttribute;

    protected NetworkManager _nodeManager;
    protected NetworkManager _nodeBorderManager;
    protected NetworkManager _edgeManager;

    private Map<NetworkNode> nodeMap;
    private Map<NetworkEdge> edgeMap;

    private ArrayList<NetworkObject> nodeObjectList;
    private ArrayList<NetworkObject> edgeObjectList;

    private ArrayList<DataArray> nodeDataArrays;
    private ArrayList<DataArray> edgeDataArrays;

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
    private Array edgeColorArray;
    private NullMask edgeColorNullMask;
    private ArrayDouble edgeLineWidthValues;
    private NullMask edgeLineWidthNullMask2;
    private ArrayInt edgeLinePatternValues;
    private NullMask edgeLinePatternNullMask2;

    private int labelIdOffset;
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
    private IDataArrayCollection nodeDataCollection;
    private IDataArrayCollection edgeDataCollection;
    private NetworkChartSVGTemplateInterpreter svgInterpreter = new NetworkChartSVGTemplateInterpreter("NetworkChart");

    private abstract static class NetworkObject {
        protected NetworkChart _component = null;
        protected Object _key;
        protected Object _data;

        public
        NetworkObject() {
        }
        public void
        setComponent(NetworkChart component) {
            _component = component;
        }
        public void
        setKey(Object key) {
            _key = key;
        }
        public Object
        getKey() {
            return _key;
        }
        public abstract Object
        getData();
        protected abstract void
        setData(Object val);
    }

    private DataArray
    createColorDataArray(ArrayList<NetworkObject> objects, int elementPos) {
        int objectCount = objects.size();
        boolean hasNulls = false;
        ArrayColor values = new ArrayColor(new Dimensions(objectCount));
        NullMask nullMask = new NullMask(new Dimensions(objectCount));

        // Slots for null colors are left unset in values, and the null mask is attached only when
        // at least one null was found.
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

    private DataArray
    createObjectDataArray(ArrayList<NetworkObject> objects, int elementPos) {
        int objectCount = objects.size();
        boolean hasNulls = false;
        ArrayObject values = new ArrayObject(new Dimensions(objectCount));
        NullMask nullMask = new NullMask(new Dimensions(objectCount));

        // Null values are marked in the mask and left unset in values. The mask is attached only
        // if any were found.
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

    private BigDecimal extractBigDecimal(Object aVal, int index) {
        if (aVal == null) {
            return null;
        } else {
            // A scalar supplies the same value at every element position, and an array is indexed
            // by position.
            Object val = aVal.getClass().isArray()
                    ? ArrayUtil.getArrayElement(aVal, index)
                    : aVal;

            if (val instanceof BigDecimal) {
                BigDecimal aBigDecimal = (BigDecimal) val;
                return aBigDecimal;
            } else {
                // Non-BigDecimal values go through a double, so they carry its binary rounding.
                // For example, 0.1 becomes 0.1000000000000000055511151231257827...
                return new BigDecimal(TypeUtil.doubleValue(val));
            }
        }
    }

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

    private String
    extractString(Object aVal, int index) {
        if (aVal == null) {
            return null;
        } else if (!aVal.getClass().isArray()) {
            return aVal.toString();
        } else {
            Object val = ArrayUtil.getArrayElement(aVal, index);
            // A null array element stays null instead of becoming the string "null".
            if (val == null) {
                return null;
            } else {
                return val.toString();
            }
        }
    }

    private void
    addKeyDataArray() {
        int objectCount = nodeObjectList.size();
        // This adds one string array of node labels, one entry per node in index order, and only
        // when keys are requested as node data.
        if (getAddKeysAsNodeData()) {
            ArrayString data = new ArrayString(new Dimensions(objectCount));
            for (int i = 0; i < objectCount; i++) {
                data.setValue(i, ((NetworkNode) nodeObjectList.get(i)).getLabel());
            }
            DataArray dataArray = new DataArray(data);
            nodeDataArrays.add(dataArray);
        }
    }

    private void
    buildDataArrays(String arrayType,
                    ArrayList<NetworkObject> objects,
                    ArrayList<DataArray> dataArrays) {
        int dataElements = checkDataSize(arrayType, objects);

        // All element types are resolved before any array is built, so a type or promotion error
        // throws before anything is added to dataArrays. The arrays are appended in
        // element-position order.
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
                // An unrecognised type throws Error rather than ComponentException.
                throw new Error("unsupported/unknown data type");
            }

            dataArrays.add(dataArray);
        }
    }

    private ArrayInt
    buildEdgeIndices() {
        int edgeCount = edgeObjectList.size();
        ArrayInt array = new ArrayInt(new Dimensions(edgeCount * 2));
        for (int i = 0; i < edgeCount; ++i) {
            NetworkEdge edge = (NetworkEdge) edgeObjectList.get(i);
            // Each edge takes two slots, start node index at 2i and end node index at 2i+1, so 3
            // edges give 6 ints. The node indices are the ones assigned in collectNodesAndEdges,
            // which must run first.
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

        // With no objects the length is 0, so buildDataArrays creates no arrays and
        // resolveDataType is never called on an empty list.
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
                                         3,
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
                                             3,
                                             str);
            }
            // A null entry counts as length 0 and a scalar as length 1, and the two may be mixed
            // freely. Lengths {0, 1, 0} resolve to 1, but {2, 0} or {0, 2} throw, because only 0
            // and 1 are interchangeable.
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
                                             3,
                                             str);
            }
        }
        return dataLength;
    }

    private int
    getDataLength(Object val) {
        // The length is 0 for null, 1 for a scalar, or the array length otherwise. A result of -1
        // is treated as invalid data by checkDataSize.
        if (val == null) {
            return 0;
        } else if (!val.getClass().isArray()) {
            return 1;
        } else {
            return ArrayUtil.getArrayLength(val);
        }

    }

    private Class<?>
    resolveDataType(int elementPosition, String arrayType, ArrayList<NetworkObject> objects) {
        int objectCount = objects.size();
        Class<?> dataType = getElementType(objects.get(0).getData(),
                                      elementPosition);

        for (int i = 1; i < objectCount; i++) {
            NetworkObject object = objects.get(i);
            Object data = object.getData();

            Class<?> elementType = null;
            // An Error raised while reading an element is rewrapped as a ComponentException with
            // code 4 that names the object key and position.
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
                                             4,
                                             str);
            }

            // Null or empty entries give a null type and are skipped. The first non-null type
            // seeds the result, and later differing types are combined through
            // TypeUtil.promoteTypes.
            if (dataType == null) {
                dataType = elementType;
            } else if (dataType != elementType) {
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
                                                 4,
                                                 str);
                }
                dataType = newType;
            }
        }
        // This is reached only when every object is null at this position, and that throws with
        // code 4.
        if (dataType == null) {
            String str = "all values are empty/null for " + arrayType
                    + " data values at position";
            str = str + Integer.toString(elementPosition);
            throw new ComponentException(this,
                                         ExceptionTypeEnum.COMPONENT,
                                         4,
                                         str);
        }
        return dataType;
    }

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

    private void
    collectNodesAndEdges() {
        INetworkNode startNode;
        INetworkNode endNode;
        int index = 0;
        int dataOffset = 0;
        int indexOffset = 0;

        clearLists();

        // Path points are rebuilt from empty on every collection, so offsets always start at 0.
        edgePathPoints = new ArrayPointFloat3(new Dimensions(0));

        //collect nodes
        if (nodeMap != null) {
            for (NetworkNode node : nodeMap) {
                // Node indices follow nodeMap iteration order and are what buildEdgeIndices writes
                // for edge endpoints.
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
                    // Only edges with both endpoints get an index and a slot in edgeObjectList, so
                    // list positions can differ from the order of edgeMap.
                    edge.setStartIndex(indexOffset++);
                    edgeObjectList.add(edge);

                    // Every edge's path points are appended to the single edgePathPoints array.
                    // setMark gets the path length and setEndIndex gets the offset of its first
                    // point. Paths of 3 and 4 points get offsets 0 and 3, for 7 points in total.
                    ArrayPointFloat3 positions = edge.getPositions();
                    if (positions != null) {
                        int edgeLen = positions.getNumValues();
                        edge.setMark(edgeLen);
                        edge.setEndIndex(dataOffset);
                        ArrayUtil.appendArray(edgePathPoints, positions);

                        dataOffset += edgeLen;
                    } else {
                        // An edge with no path still keeps its index, but it gets mark 0 and no
                        // offset into edgePathPoints.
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

    private NetworkChartNodeStyleEnum
    getNodeStyleAt(int pos) {
        NetworkChartNodeStyleEnum nodeStyle = null;

        // Without a glyph array every node uses the single getNodeStyle value. With the glyph map
        // ignored, the array holds per-node styles and a null entry means NONE, so the node is not
        // drawn. Otherwise every node is drawn as a glyph.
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

    private Color
    getNodeColorAt(int pos) {
        Color nodeColor = null;

        nodeColor = applyNodeColor(_nodeManager.getBuilder(), pos,
                                   nodeColorValues,
                                   nodeColorMask,
                                   true, _nodeColorMap);
        // When no mapped color applies, the node takes the fixed _nodeColor.
        if (nodeColor == null) {
            nodeColor = _nodeColor.getValue();
        }
        return nodeColor;
    }

    private Color
    getNodeBorderColorAt(int pos) {
        Color nodeBorderColor = null;
        nodeBorderColor = applyBorderColor(_nodeBorderManager.getBuilder(),
                                           pos,
                                           borderColorData,
                                           borderColorMask,
                                           _borderColorMap);
        // When no mapped border color applies, the border takes the fixed _borderLineColor.
        if (nodeBorderColor == null) {
            nodeBorderColor = _borderLineColor.getValue();
        }
        return nodeBorderColor;
    }

    private void
    setNodeImageMapArea(int pos) {
        _nodeManager.setImageMapArea(pos, nodeDataCollection);
    }

    private Color
    getEdgeColorAt(int pos) {
        Color edgeColor = applyNodeColor(_edgeManager.getBuilder(), pos,
                                         edgeColorArray,
                                         edgeColorNullMask,
                                         false, _edgeColorMap);
        // The color falls back from the mapped value to _edgeColor and then to _edgeLineColor.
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

    private void
    applyEdgeWidth(int pos) {
        applyLineWidth(_edgeManager.getBuilder(), pos,
                       edgeLineWidthValues,
                       edgeLineWidthNullMask2);
    }

    private void
    applyEdgeType(int pos) {
        applyLinePattern(_edgeManager.getBuilder(), pos,
                         edgeLinePatternValues,
                         edgeLinePatternNullMask2);
    }

    private void
    generateGeometry() {
        int nodeCount = nodeObjectList.size();
        int edgeCount = edgeObjectList.size();

        // Label object ids start above every node and edge id, which run from 0 to count-1, so a
        // label never shares an id with a shape. With 5 nodes and 3 edges the offset is 6, so edge
        // label 0 gets id 6.
        labelIdOffset = Math.max(nodeCount, edgeCount)+1;

        for (int i = 0; i < nodeCount; ++i) {
            NetworkChartNodeStyleEnum nodeStyle = getNodeStyleAt(i);
            if (nodeStyle == NetworkChartNodeStyleEnum.GLYPH) {
                generateGlyphNode(i);
            } else if (nodeStyle != NetworkChartNodeStyleEnum.NONE) {
                generateShapeNode(i, nodeStyle);
            }

            // The label is drawn even for nodes whose style is NONE or whose size is null.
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

    private void
    generateGlyphNode(int pos) {
        ShapeBuilder nodeBuilder = _nodeManager.getBuilder();
        PointFloat3 pf = getNodeSizeAt(pos);
        // A node with no size is skipped completely: no object id, color or image-map area is set
        // for it.
        if (pf == null) {
            return;
        }

        nodeBuilder.setObjectId(pos);
        Color nodeColor = getNodeColorAt(pos);
        setNodeImageMapArea(pos);

        // The glyph scale is set before applyGlyph so the chosen glyph is drawn at this node's
        // size.
        nodeBuilder.setCurrentGlyphScale(true, pf);
        if (glyphArray != null) {
            applyGlyph(nodeBuilder, pos, glyphArray, nodeStyleNullMask);
        }
        //< test to see if SVG template string has been added, and if so,
        //< add the current color format to the builder
        if (svgInterpreter.isTemplateAdded()) {
            // Glyph sizes are not halved, so these SVG extents span the full node size on each
            // side of the position.
            PointFloat3 nodePosition = nodePositions.getValue(pos);
            float powerPeerX = pf.getValue(planeAxes[0]);
            float powerPeerY = pf.getValue(planeAxes[1]);
            svgInterpreter.setNodeExtents(nodePosition.getX()-powerPeerX, nodePosition.getY()-powerPeerY,
                                          nodePosition.getX()+powerPeerX, nodePosition.getY()+powerPeerY,
                                          nodePosition.getZ());
            svgInterpreter.setNodeColor2(nodeColor);
            nodeBuilder.setCurrentSVGFormat(true, svgInterpreter.getNodeString(pos, nodePosition));
        }
        nodeBuilder.generatePoint(labelPositions.getValue(pos));
        if (svgInterpreter.isTemplateAdded()) {
            nodeBuilder.setCurrentSVGFormat(false, null, false);
        }
    }

    private void
    generateShapeNode(int pos, NetworkChartNodeStyleEnum nodeStyle) {
        ShapeBuilder nodeBuilder = _nodeManager.getBuilder();
        ShapeBuilder nodeBorderBuilder = _nodeBorderManager.getBuilder();

        PointFloat3 pf = getNodeSizeAt(pos);
        if (pf == null) {
            return;
        }
        // This halves the size in place so the values become half-extents. Shapes are centred on
        // the origin and span -half to +half, so a size of 4 gives a circle of radius 2.
        pf.divide(2f);

        double[] rotations = new double[3];
        rotations[0] = 0d;
        rotations[1] = 0d;
        rotations[2] = 0d;

        // Shapes are generated in the XZ plane. A node plane of XY turns them -90 degrees about x,
        // and YZ adds a further -90 degrees about y.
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
        // The filled shape and its border get the same transform, so the border outlines the shape
        // exactly.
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

        float powerPeerX = pf.getValue(planeAxes[0]);
        float powerPeerY = pf.getValue(planeAxes[1]);

        // ----------------------------------------------------------------------------
        //< test to see if SVG template string has been added, and if so,
        //< add the current color format to the builder
        if (svgInterpreter.isTemplateAdded()) {
            // SVG extents come from nodePositions, while the geometry is placed at labelPositions.
            // Both use the halved extents, so x spans position-half to position+half.
            PointFloat3 nodePosition = nodePositions.getValue(pos);
            svgInterpreter.setNodeExtents(nodePosition.getX()-powerPeerX, nodePosition.getY()-powerPeerY,
                                          nodePosition.getX()+powerPeerX, nodePosition.getY()+powerPeerY,
                                          nodePosition.getZ());
            svgInterpreter.setNodeColor2(nodeColor);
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

        // The SVG format is turned off after each node so it never carries over to the next
        // primitive.
        if (svgInterpreter.isTemplateAdded()) {
            nodeBuilder.setCurrentSVGFormat(false, null, false);
            nodeBorderBuilder.setCurrentSVGFormat(false, null, false);
        }

        // This resets to identity so later primitives built with the same builders are not moved
        // by this node's transform.
        nodeBuilder.setTransform(Matrix4x4.createIdentity());
        nodeBorderBuilder.setTransform(Matrix4x4.createIdentity());
    }

    /**
     * find the midpoint of the longest path segment
     */
    private PointFloat3
    findLongestSegmentMidpoint(ArrayPointFloat3 points) {
        int longestSegmentIdx = 0;
        float longestLen = 0f;

        // The comparison is strict, so the first of several equal-length segments wins and
        // all-zero-length paths use segment 0. At least two points are expected.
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

    private void
    generateEdgeLabel(int pos, PointFloat3 pathMidpoint) {
        ShapeBuilder edgeBuilder = _edgeManager.getBuilder();

        if (_edgeManager.getNetworkScene().getLabelTemplateAttributes().hasTemplate()) {
            String labelString = _edgeManager.getNetworkScene().getLabelTemplateAttributes().getString(0, pos, edgeDataCollection);

            if (svgInterpreter.isTemplateAdded()) {
                edgeBuilder.setCurrentSVGFormat(true, svgInterpreter.getEdgeLabelString());
            }

            // The label id is offset by labelIdOffset so it never shares an id with an edge or
            // node.
            edgeBuilder.setObjectId(pos+labelIdOffset);
            // The current color is turned off before the text, so the label does not take the
            // edge's color.
            edgeBuilder.setCurrentColor(false, null, null);
            edgeBuilder.setCurrentTextFormattedString(true, labelString);
            edgeBuilder.generateText(pathMidpoint);

            if (svgInterpreter.isTemplateAdded()) {
                edgeBuilder.setCurrentSVGFormat(false, null, false);
            }
        }
    }
}

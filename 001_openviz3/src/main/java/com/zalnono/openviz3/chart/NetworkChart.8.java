package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.SVGStringOutput;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A network chart scene node. Its nodes, node borders and edges are held by three NetworkManagers
 * and written to SVG through svgInterpreter.
 */
public class NetworkChart extends ComponentSceneNode implements ISimpleDispatched {
    private static final String COPYRIGHT = "Copyright 1997-2001 Northwind Graphics";
    private static final String PRODUCT_ID = "OV31/65479";

    FieldSource fieldSource;
    AxisMapSource xAxisMapSource;
    AxisMapSource yAxisMapSource;
    AxisMapSource zAxisMapSource;

    private AttributeInt borderColorIndex;
    private AttributeInt borderColorIndexAttribute;

    private AttributeInt nodeSizeAttribute;
    private AttributeInt edgeBorderSizeAttribute;

    private DataMapSourceProxy nodeScaleMapProxy;

    protected NetworkManager _nodeManager;
    protected NetworkManager _nodeBorderManager;
    protected NetworkManager _edgeManager;

    private ArrayList<DataArray> nodeDataArrays;
    private ArrayList<DataArray> edgeDataArrays;
    private Array cachedArray;
    private NullMask nodeScaleNullMask;
    private Array nodeColorValues;
    private NullMask nodeColorMask;
    private Array borderColorData;
    private NullMask nodeStyleNullMask;

    private boolean glyphMapIgnored;
    private boolean nodesDirty;
    private boolean edgesDirty;
    private boolean edgesDirty2;
    private boolean extentsDirty;

    private int[] defaultPlaneAxes;

    private NetworkChartSVGTemplateInterpreter svgInterpreter = new NetworkChartSVGTemplateInterpreter(
            "NetworkChart");

    /**
     * Turns nodes and edges into SVG through templates. Its fields hold the one node or edge being
     * written, and the in* flags decide which tag arguments return a value.
     */
    private class NetworkChartSVGTemplateInterpreter extends ChartSVGTemplateInterpreter {
        Matrix4x4 viewTransform;
        Context context;

        boolean inNode = false;
        boolean inNodeBorder = false;
        boolean inNodeLabel = false;
        boolean inEdge = false;
        boolean inEdgeLabel = false;

        /**
         * -1 means no node or edge is currently being written.
         */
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

        public void initialize(Context context, Matrix4x4 modelingTransform, AxisOrderEnum axisOrder,
                IDataArrayCollection nodeDataArrays, IDataArrayCollection edgeDataArrays) {
            clearRangeArguments();
            // These names must match the tag ids passed to getSVGTagString below: "node",
            // "nodeBorder", "nodeLabel", "edge" and "edgeLabel".
            setForeachArguments("chart");
            addForeachArgument("node");
            addForeachArgument("nodeBorder");
            addForeachArgument("nodeLabel");
            addForeachArgument("edge");
            addForeachArgument("edgeLabel");

            super.initialize(null);
            this.context = context;

            // context has to be assigned before computeViewTransform, which reads the camera from
            // it. toWindowPoint later reads the viewport from it.
            this.context = context;
            viewTransform = computeViewTransform(
                    context,
                    modelingTransform,
                    axisOrder);

            this.nodeDataArrays = nodeDataArrays;
            this.edgeDataArrays = edgeDataArrays;
        }

        /**
         * The node index and position are visible to getTagArgument only during this
         * getSVGTagString call. Afterwards they return to -1 and null.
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
         * nodePosition is not set for border tags, so position-based arguments come back null
         * here.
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

            // With no intermediate positions the edge is a straight segment from startNode to
            // endNode. For (0,0) to (10,5) this gives "M 0.0 0.0  L 10.0 5.0" and "[ [ 0.0, 0.0 ],
            // [ 10.0, 5.0 ] ]".
            if (startNodePositions == null) {
                edgePath = "M " + edgeStartX + " " + edgeStartY;
                edgePath += "  L " + edgeEndX + " " + edgeEndY;

                edgeCoords = "[ [ " + edgeStartX + ", " + edgeStartY + " ], ";
                edgeCoords += "[ " + edgeEndX + ", " + edgeEndY + " ] ]";
            }

            else {
                // Here the path follows startNodePositions instead of the two end nodes.
                // edgeStartX/Y and edgeEndX/Y still come from startNode and endNode.
                windowNode = toWindowPoint(new PointFloat4(startNodePositions.getValue(0)));
                edgePath = "M " + windowNode.getX() + " " + windowNode.getY();
                edgeCoords = "[ [ " + windowNode.getX() + ", " + windowNode.getY() + " ], ";
                int numPositions = startNodePositions.getNumValues();

                // The first position opens the path with M, and every later one adds an L segment.
                // The last one also closes the coordinate list.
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

            // Both edge flags stay set until finishEdge, so getEdgeString and getEdgeLabelString
            // may be called any number of times in between.
            inEdge = true;
            inEdgeLabel = true;
        }

        /**
         * Only the flags, index and path strings are reset here. The coordinates and color keep
         * their last values, but templates can't read them again until the next startEdge sets the
         * flags.
         */
        public void finishEdge() {
            inEdge = false;
            inEdgeLabel = false;
            edgeIndex = -1;
            edgePath = null;
            edgeCoords = null;
        }

        public String getEdgeString() {
            // An Error here is not caught by the catch (Exception) blocks, so calling this outside
            // startEdge/finishEdge stops the SVG output.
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

        private Matrix4x4 computeViewTransform(Context context, Matrix4x4 modelingTransform,
                AxisOrderEnum currentAxisOrder) {
            IReadOnlyCamera camera = context.getCamera();
            Matrix4x4 view = camera.getViewTransform();
            Matrix4x4 projection = camera.getProjection();
            // The result is projection * view * modeling * axisOrder, so a point is reordered by
            // axis first and projected last. Changing multiply or premultiply, or their order,
            // moves every SVG coordinate.
            Matrix4x4 result = new Matrix4x4(modelingTransform);
            result.multiply(NetworkChart.this.getAxisOrderTransform());
            result.premultiply(view);
            result.premultiply(projection);

            return result;
        }

        /**
         * Maps a model point to SVG window coordinates. initialize must run first, because it sets
         * viewTransform and context.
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

            // Bounds come only from the diagonal corners 0 and 3. Corners 1 and 2 are returned
            // through windowExtent but never enter the bounds.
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
            // The answers layout is fixed at bottom, top, left, right, width, height, and the
            // callers read it by index. Window Y grows downward, so top is the smaller Y: with
            // extent0 at y=40 and extent3 at y=10, top is 10, bottom is 40 and height is 30.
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

        void setNodeColor2(Color newNodeColor) {
            nodeColor = newNodeColor;
        }

        void setNodeBorderColor(Color newNodeColor) {
            nodeBorderColor = newNodeColor;
        }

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
            // Corners are handed on as 0, 1, 3, 2 so they run around the quad: (start,start),
            // (end,start), (end,end), (start,end). Passing them as computed would join them
            // crosswise.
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
            // Same 0, 1, 3, 2 reordering as setNodeExtents, so the chart extents run around the
            // quad in order.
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

                    // Node scope is checked first, so while any node flag is set the node arrays
                    // win even if an edge is still open.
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
                        // For "array2", data array 2 is formatted at the current node or edge
                        // index. A bare "array" has no digits, returns nothing here and falls
                        // through to super.getTagArgument.
                        String arrayIndexString = argumentName.substring(5);

                        if (arrayIndexString.length() > 0) {
                            IDataArray array = dataArrays.getDataArray(Integer.valueOf(arrayIndexString));
                            ArrayFormatter formatter = new ArrayFormatter(
                                    array);
                            return formatter.getString(valueIndex);
                        }
                    }

                    catch (Exception e) {
                        // Wrapping in Error lets a bad array argument, such as a non-numeric
                        // suffix in "arrayX", get past the outer catch, which only catches
                        // Exception.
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

        @Override
        protected List<String> getTagArgumentList(String listName) {
            return null;
        }
    }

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
                // Each missing piece of the selection is reported by throwing Error, not by
                // returning a partial item.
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
            // Only the first selected cell of that cell set is kept.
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

        // Values the user set are never overwritten. Computed ones are stored as CALCULATED so a
        // later call can replace them again.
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
            // The up vector sets component defaultPlaneAxes[1] to 1 and the baseline sets
            // component defaultPlaneAxes[0]. Both are then rotated by the axis order transform
            // when there is one.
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

    private void clearManagers() {
        _nodeManager.clear();
        _nodeBorderManager.clear();
        _edgeManager.clear();
    }

    private void resetDirtyFlags() {
        nodesDirty = false;
        edgesDirty = false;
        edgesDirty2 = false;
        extentsDirty = false;
    }

    private Color mapColor(
            AttributeDataMap dataMap,
            Array data,
            NullMask nullMask) {
        // White is the result when a data map is set but has no source or no map. A masked value
        // gives null instead.
        Color value = new Color(
                255,
                255,
                255);

        // Only element 0 of data is used. It goes through the data map when one is set, otherwise
        // it is read directly as a color.
        if (dataMap.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            IDataMapSource dataMapSource = dataMap.getValue();

            if (dataMapSource != null) {
                IDataMap map = dataMapSource.getDataMap();

                if (map != null) {
                    ArrayResult convertedData = map.mapValues(
                            data,
                            nullMask);
                    // The mapped null mask replaces the caller's, so a value can become null
                    // through the map alone.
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

}

package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Scene node that draws network nodes and edges in one plane, with node and edge positions
 * recomputed against the smaller in-plane scale of the transform.
 */
public class NetworkChart extends ComponentSceneNode implements ISimpleDispatched
{
    private static final String copyrightNotice = "Copyright 1997-2001 Example Vendor";
    private static final String productCode = "OV31/65479";

    FieldSource fieldSource;
    AxisMapSource axisMapSource;

    private AttributeInt firstIntAttribute;
    private AttributeInt secondIntAttribute;
    private AttributeInt thirdIntAttribute;
    private AttributeInt fourthIntAttribute;

    private DataMapSourceProxy dataMapSourceProxy;

    protected AttributeBoolean _showStartArrows;
    protected AttributeBoolean _showEndArrows;

    private AttributeBoolean autoScaleTextAttribute;

    protected AttributeMatrix4x4 _matrix;
    protected AttributeMatrix4x4 _scaleMatrix;
    protected Matrix4x4 _scaleTransform;
    protected Matrix4x4 _fullMatrix;

    protected NetworkGroup _node, _nodeBorder, _edge;

    protected NetworkManager _nodeManager, _edgeManager;

    private Map<NetworkNode> nodeMap;
    private Map<NetworkEdge> edgeMap;

    private ArrayList<NetworkObject> nodeObjectList;
    private ArrayList<NetworkObject> edgeObjectList;

    private ArrayList<DataArray> nodeDataArrays;
    private ArrayList<DataArray> edgeDataArrays;

    private boolean dirty;
    private Array cachedArray;
    private NullMask nodeScaleNullMask;

    private ArrayPointFloat3 nodePositions;
    private ArrayPointFloat3 labelPositions; // these can change after scaling
    private ArrayPointFloat3 edgePathPoints;
    /**
     * This is edgePathPoints after the same rescaling as labelPositions.
     */
    private ArrayPointFloat3 edgeEndPoints;

    private ArrayShort edgeLineWidthArray;
    private NullMask edgeLineWidthNullMask;
    private ArrayShort edgeLinePatternArray;
    private NullMask edgeLinePatternNullMask;

    private TextModeEnum textMode;
    private BillboardTextSizeModeEnum billboardTextSizeMode;

    private int depthAxis;                       //axis perpendicular to the node plane
    private int arrowPrimaryAxis;                //axis for arrows
    private int[] planeAxes;
    private int[] defaultPlaneAxes;
    private boolean axesSwapped;

    private CameraTypeEnum cameraType;
    private boolean buildersInitialized;

    double lastTextWidth = 0;
    double lastTextHeight = 0;

    static PointFloat3 origin = new PointFloat3(0.0f, 0.0f, 0.0f);

    private NetworkChartSVGTemplateInterpreter svgInterpreter = new NetworkChartSVGTemplateInterpreter("NetworkChart");

    /**
     * The edge index doubles as the builder object id. Node ends come from labelPositions and
     * paths from edgeEndPoints, so updateScaleTransforms must have filled both first.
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

        // When edgeLineWidthArray is set, its entry decides the start arrow instead of the
        // attribute: a null entry or 0 hides it, and any other value shows it.
        boolean showStartArrow = _showStartArrows.getValue().booleanValue(); //if both are false no arrows
        if (edgeLineWidthArray != null) {
            if ((edgeLineWidthNullMask != null) && edgeLineWidthNullMask.getNull(index)) {
                showStartArrow = false;
            }
            else {
                showStartArrow = (edgeLineWidthArray.getValue(index) == 0)?false:true;
            }
        }
        // In the same way, edgeLinePatternArray, when set, decides the end arrow.
        boolean showEndArrow   = _showEndArrows.getValue().booleanValue();
        if (edgeLinePatternArray != null) {
            if ((edgeLinePatternNullMask != null) && edgeLinePatternNullMask.getNull(index)) {
                showEndArrow = false;
            }
            else {
                showEndArrow = (edgeLinePatternArray.getValue(index) == 0)?false:true;
            }
        }

        // determine the index of edge label attachment points
        int startNodeIndex = edge.getStartNodeRef().getIndex();
        int endNodeIndex = edge.getEndNodeRef().getIndex();

        PointFloat3 startPoint = labelPositions.getValue(startNodeIndex);
        PointFloat3 endPoint = labelPositions.getValue(endNodeIndex);
        PointFloat3 edgeOffsets = getEdgeOffsets(edge);

        // Without path points each arrow aims at the opposite node, along the straight segment.
        PointFloat3 startDirectionPoint = endPoint;
        PointFloat3 endDirectionPoint = startPoint;

        int numPathPoints = 0;
        ArrayPointFloat3 path = null;
        ArrayPointFloat3 points = null;

        // getMark() is the number of path points, stored contiguously in edgeEndPoints from
        // getEndIndex().
        if ((numPathPoints = edge.getMark()) > 0)
        {
            path = edgeEndPoints.getSubarrayPointFloat3(edge.getEndIndex(), numPathPoints);

            startDirectionPoint = path.getValue(0);
            endDirectionPoint = path.getValue(numPathPoints - 1);
        } else {
            if (startNodeIndex == endNodeIndex) {
                // Only a warning event is raised, and drawing goes on with both ends on the same
                // node.
                ComponentException ce = new ComponentException(this, ExceptionTypeEnum.WARNING, 15, "A self connecting node edge with no path detected, will not be shown");
                generateComponentExceptionEvent(ce);
            }
        }

        // An end is left unclipped when its node has style NONE without a centered label template.
        // It is also left unclipped when it differs in depth from its direction point while the
        // style is not GLYPH and the camera is not 2D. Otherwise it is clipped to the node shape,
        // and a null-masked size reaches clipToNodeStyle as null.
        boolean handleClippingDepthCoordinate = Common.isZero(startPoint.getValue(depthAxis) - startDirectionPoint.getValue(depthAxis));
        NetworkChartNodeStyleEnum nodeStyle = getNodeStyleAt(startNodeIndex);
        boolean hasTemplate = _nodeManager.getNetworkScene().getLabelTemplateAttributes().hasTemplate();
        if (((nodeStyle == NetworkChartNodeStyleEnum.NONE) && (!hasTemplate || (getNodeLabelPosition() != NetworkChartLabelPositionEnum.CENTER))) ||
            ((handleClippingDepthCoordinate || (nodeStyle == NetworkChartNodeStyleEnum.GLYPH) || (cameraType == CameraTypeEnum.TWO_D)) == false))
        {
            startPoint = new PointFloat3(startPoint);
        }
        else
        {
            PointFloat3 nodeScale = getNodeSizeAt(startNodeIndex);
            startPoint = clipToNodeStyle(nodeStyle, startPoint, nodeScale, startDirectionPoint, edgeOffsets);
            // With no path, the end arrow must aim at the clipped start, so the start is handled
            // before the end.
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
            // The start arrow likewise aims at the clipped end.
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

        // The arrow arrays become the line itself, with the path and the end arrow appended in
        // place to startArrow.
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
            // The layout is start, then the path points, then end. For example, 3 path points give
            // 5 entries.
            linePoints = new ArrayPointFloat3(new Dimensions(numPathPoints + 2));

            // get the start point
            linePoints.setValue(0, startPoint);

            // add path points for longer lines
            for (int i=0; i<numPathPoints; i++)
                linePoints.setValue(i+1, path.getValue(i));

            // add the end point at the last index
            linePoints.setValue(numPathPoints+1, endPoint);
        }

        // The SVG format is switched on just around this edge's geometry. finishEdge runs after
        // the label, so the label belongs to the same edge.
        if (svgInterpreter.isTemplateAdded())
        {
            svgInterpreter.startEdge(index, startPoint, endPoint, linePoints, startNodeIndex, endNodeIndex,color);
            edgeBuilder.setCurrentSVGFormat(true, svgInterpreter.getEdgeString(),true);
        }
        // linePoints is null only when no arrow is shown and there are no path points.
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
            // Without a path, the label goes at the start point, which may have been clipped.
            generateEdgeLabel(index, startPoint);
        }
        if (svgInterpreter.isTemplateAdded())
        {
            svgInterpreter.finishEdge();
        }
    }

    /**
     * Measures "0" at origin and compares the result with the last measured size within 0.1. Width
     * uses extent corners 0 and 1, and height uses corners 1 and 2. The new size is always
     * recorded, so a repeat call at the same size returns false.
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
     * Rebuilds labelPositions and edgeEndPoints when the scale transform, any watched attribute
     * list, or the text size or transform (for auto-scaled billboard text) has changed, and
     * returns whether it did. _fullMatrix is only set together with _scaleTransform, so it is
     * non-null whenever the _scaleTransform check passes.
     */
    private boolean updateScaleTransforms(Context context)
    {
        boolean dirty = false;
        // Zeroing the translation column leaves only the linear part, which is also what gets
        // compared against _fullMatrix.
        Matrix4x4 m = new Matrix4x4(_matrix.getMatrix());  // copy on purpose, don't want to attempt to modify actual value
        m.setValue(0,3, 0);  // zero out translation component
        m.setValue(1,3, 0);
        m.setValue(2,3, 0);
        double xScale = m.getXScale();
        double yScale = m.getYScale();
        double zScale = m.getZScale();

        // The smaller of the two in-plane scales wins. For XY with xScale 2 and yScale 4, newScale
        // is 2, the scale factors are (1, 0.5, 2/zScale) and the inverse factors are (1, 2,
        // zScale/2). A zero axis scale gives infinite or NaN factors.
        double newScale;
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
            // Only XY, YZ and XZ are handled.
            throw new Error("invalid node plane enumeration");
        }

        Matrix4x4 scaleTransform = Matrix4x4.createScale(newScale/xScale, newScale/yScale, newScale/zScale);
        Matrix4x4 inverseScaleTransform = Matrix4x4.createScale(xScale/newScale, yScale/newScale, zScale/newScale);

        // The 1e-8 tolerance keeps rounding noise from forcing a rebuild.
        if (_scaleTransform == null || (_scaleTransform.epsilonEquals(scaleTransform, 1e-8) == false))
        {
            // scale transform is out of date, update it
            dirty = true;
        }

        if (dirty == false)
        {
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
                // This is called even when its result is ignored, so lastTextWidth and
                // lastTextHeight stay current. Once resetScale sets buildersInitialized, a font
                // size change alone no longer marks the chart dirty.
                boolean textChanged = textSizeChanged(context);  // expensive check only done if mode is right
                if ((dirty == false) && (buildersInitialized == false))
                    dirty = textChanged;
            }

            // viewer resize or other transform change that does not change scaling transform may have resized text
            if (dirty == false)
            {
                dirty = _fullMatrix.epsilonEquals(m, 1e-8) == false;
            }
        }

        if (dirty)
        {
            // Each slot gets its own PointFloat3 before the transforms write into the native array
            // in place.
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

            // Edge path points go through the same three steps, and drawEdge reads paths from
            // edgeEndPoints.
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

            // These are committed only when dirty, so the next call compares against the state
            // last built.
            _scaleTransform = scaleTransform;
            _fullMatrix = m;
            _scaleMatrix.setValue(_scaleTransform);
        }

        return dirty;
    }

    /**
     * Nulling _scaleTransform forces the next updateScaleTransforms call to rebuild.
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
     * Returns the base node size, times the node's cachedArray entry when that array is set. A
     * PointFloat3 entry scales per component and a numeric entry scales uniformly; size (1, 2, 1)
     * with 3 gives (3, 6, 3). A null-masked node returns null, and other element types throw. i
     * must index cachedArray.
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
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 6, "invalid data array type specified by nodeScaleIndex");

                scale.multiply(scaleValue);
            }
        }

        return scale;
    }

    /**
     * XY gives planeAxes {0,1} with depth 2, YZ gives {2,1} with depth 0, and XZ gives {0,2} with
     * depth 1. Any other plane keeps the previous axes.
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
     * Edge labels are always centered, whatever the node label position.
     */
    private void applyEdgeLabelStyle() // centers edge label
    {
        setLabelAlignment(NetworkChartLabelPositionEnum.CENTER, _edge.getAttributes().getTextAndFontAttributes());
    }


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
        // Each case is a permutation matrix, and an unlisted order returns null.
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

        // Each matrix is the transpose of the one getAxisOrderTransform uses for the same order,
        // and for a permutation that is its inverse. YXZ, ZYX and XZY are their own inverses.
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
}

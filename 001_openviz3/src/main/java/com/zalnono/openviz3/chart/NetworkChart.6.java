package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataArrayBase;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ShapeBuilder;

import java.awt.Color;
import java.util.ArrayList;

/**
 * The NetworkChart class is a component which is
 * used for generating charts consisting of nodes and connecting edges.
 */
public class NetworkChart extends ComponentSceneNode implements ISimpleDispatched {

    private static final String copyrightNotice = "Copyright 1997-2001 Example Vendor";
    private static final String productCode = "OV31/65479";

    FieldSource fieldSource;

    /**
     * Receive the bounding box of the NetworkChart so that it can be
     * passed down to the scene graph.
     */
    AxisMapSource xAxisMapSource, yAxisMapSource, zAxisMapSource;

    /**
     * The node color which applies to any nodes that don't specify their own color.
     */
    protected AttributeColor _nodeColor;

    private AttributeInt nodeSizeAttribute;

    private AttributeBoolean autoScaleTextAttribute;

    private AttributeEnum axisOrderAttribute;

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
    protected NetworkManager _edgeManager;

    private ArrayList<NetworkObject> edgeObjectList;

    private ArrayList<DataArray> nodeDataArrays;

    private Array nodeColorValues; // Colors of each node.

    private ArrayPointFloat3 nodePositions; // Positions of each node.

    private Array edgeColorArray;

    private NullMask edgeColorNullMask;

    private ArrayShort startArrowsArray;

    private NullMask startArrowsNullMask;

    private ArrayShort endArrowsArray;

    private NullMask endArrowsNullMask;

    private ArrayDouble edgeLineWidthValues;

    private NullMask edgeLineWidthNullMask;

    private ArrayInt edgeLinePatternValues;

    private NullMask edgeLinePatternNullMask;

    private static final int NUM_DIMS = 3;

    private PointFloat3 minCorner, maxCorner;

    private int arrowPrimaryAxis;
    /**
     * planeAxes[0] serves as width and planeAxes[1] as height in the clipping code.
     */
    private int[] planeAxes;

    private boolean buildersInitialized;

    private double cachedDistance;

    private NetworkChartSVGTemplateInterpreter svgInterpreter = new NetworkChartSVGTemplateInterpreter(
            "NetworkChart");

    /**
     * Supplies no offsets; a subclass may override this to return them.
     */
    protected PointFloat3 getEdgeOffsets(INetworkEdge edge) {
        return null;
    }

    /**
     * Picks the per-edge data arrays selected by the edge color, arrow,
     * line width and line pattern indices and checks their sizes.
     */
    private void prepareEdgeArrays(int nEdges, ArrayList<DataArray> arrayList) {
        // Each of the five indices may be null, which clears that array and its mask so no values
        // from an earlier call remain. A set index must lie in [0, nArrays), or error 7 is thrown.
        // Its array must hold exactly nEdges values, or error 8 is thrown.
        int nArrays = arrayList.size();

        // Edge color - defaults to not having any specified.
        Integer intObj = this.getEdgeColorIndex();
        if (intObj != null) {
            int colorIndex = intObj.intValue();

            if (colorIndex < 0 || colorIndex >= nArrays)
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT, 7,
                        "Invalid edgeColorIndex specified");

            DataArrayBase colorDA = arrayList.get(colorIndex);
            DataArrayAdapter da1 = new DataArrayAdapter(colorDA);
            if ((da1.getNumValues()) != nEdges) {
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        8,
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
                        ExceptionTypeEnum.COMPONENT, 7,
                        "Invalid showStartArrowsIndex specified");

            DataArrayBase da = arrayList.get(whichArray);
            DataArrayAdapter da1 = new DataArrayAdapter(da);
            if ((da1.getNumValues()) != nEdges) {
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        8,
                        "the number of values in showStartArrows array does not match the number of edges");
            }
            // Arrow flags must be byte, short or int; they are then held as shorts.
            Class<?> c = da1.getDataClass();
            if (c != byte.class && c != short.class && c != int.class)
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        8,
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
                        ExceptionTypeEnum.COMPONENT, 7,
                        "Invalid showEndArrowsIndex specified");
            DataArrayBase da = arrayList.get(whichArray);
            DataArrayAdapter da1 = new DataArrayAdapter(da);
            if ((da1.getNumValues()) != nEdges) {
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        8,
                        "the number of values in showEndArrows array does not match the number of edges");
            }
            Class<?> c = da1.getDataClass();
            if (c != byte.class && c != short.class && c != int.class)
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        8,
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
                        ExceptionTypeEnum.COMPONENT, 7,
                        "Invalid edgeLineWidthIndex specified");
            DataArrayBase da = arrayList.get(whichArray);
            DataArrayAdapter da1 = new DataArrayAdapter(da);
            if ((da1.getNumValues()) != nEdges) {
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        8,
                        "the number of values in edgeLineWidth array does not match the number of edges");
            }
            // Widths are held as doubles and patterns as ints, whatever the source type.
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
                        ExceptionTypeEnum.COMPONENT, 7,
                        "Invalid edgeLinePatternIndex specified");

            DataArrayBase da = arrayList.get(whichArray);
            DataArrayAdapter da1 = new DataArrayAdapter(da);
            if ((da1.getNumValues()) != nEdges) {
                throw new ComponentException(this,
                        ExceptionTypeEnum.COMPONENT,
                        8,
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
        PointFloat3 lower = null, upper = null;
        int nNodes = nodePositions.getNumValues();
        boolean assigned = false;

        for (int i = 0; i < nNodes; i++) {
            PointFloat3 pos = nodePositions.getValue(i);
            // Nodes without a position or a size do not contribute to the bounds.
            if (pos == null)
                continue;
            PointFloat3 size = getNodeSizeAt(i);
            if (size == null)
                continue;
            // Corners are position ± half size. For example, position (2,3,0) and size (1,1,0)
            // give (1.5,2.5,0) to (2.5,3.5,0).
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
            // A flat axis, such as z = 0 for every node, is widened by 0.5 each way so the axis
            // map gets a nonzero range: [0,0] becomes [-0.5,0.5].
            if (Common.isEqual(lower.getValue(i), upper.getValue(i))) {
                lower.setValue(i, lower.getValue(i) - .5f);
                upper.setValue(i, upper.getValue(i) + .5f);
            }
            axisVals[i].setValue(0, lower.getValue(i));
            axisVals[i].setValue(1, upper.getValue(i));
        }

        minCorner = new PointFloat3(lower);
        maxCorner = new PointFloat3(upper);
        xAxisMapSource
                .setAxisMap(new LinearAxisMapImpl(axisVals[0], axisVals[0]));
        yAxisMapSource
                .setAxisMap(new LinearAxisMapImpl(axisVals[1], axisVals[1]));
        zAxisMapSource
                .setAxisMap(new LinearAxisMapImpl(axisVals[2], axisVals[2]));
    }

    /**
     * Initializes the three managers' templates and gives each a new ShapeBuilder with the current
     * axis order. Label styles are applied before the matching builders are set. It then resets
     * cachedDistance to 0 and marks the builders ready.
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

        // Node fill surfaces are created only when a node color is set locally or per-node colors
        // exist, so nodeColorValues must be assigned before this runs.
        boolean hasNodeColor = true;
        if (_nodeColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
                && nodeColorValues == null)
            hasNodeColor = false;

        ShapeBuilder builder2 = new ShapeBuilder();
        builder2.setAxisOrder(getAxisOrder());
        builder2.setCreateBorder(false);
        builder2.setCreateSurface(hasNodeColor);
        _nodeManager.setBuilder(builder2);

        // Borders come from a separate builder that never creates a surface, so fill and outline
        // are held by different managers.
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
        // With no color array, the builder's current color is left as it was and null is returned.
        if (colorArray == null)
            return null;

        // The value for node id is taken as a one-element array, and its mask likewise, so the
        // builder receives it in array form.
        ArrayInt indexArray = new ArrayInt(new Dimensions(1));
        indexArray.setValue(0, id);

        Array valueArray = colorArray.getValuesAtIndices(indexArray);
        NullMask valueNullMask = null;
        if (nullMask != null) {
            valueNullMask = nullMask.getNullMaskAtIndices(indexArray);
        }
        builder.setCurrentColor(true, valueArray, valueNullMask, createSurface);

        // A Color is returned only when an SVG template has been added; otherwise null is returned
        // even though the builder color was set.
        if (svgInterpreter.isTemplateAdded()) {
            Color c = mapColor(colorMap, valueArray, valueNullMask);
            return c;
        }
        return null;
    }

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

    private ArrayPointFloat3 createArrowhead(PointFloat3 pntA1,
            PointFloat3 pntB1) {
        ArrayPointFloat3 retVal = new ArrayPointFloat3(new Dimensions(0));

        buildArrowhead(pntA1, pntB1, retVal);

        return retVal;
    }

    /**
     * Builds a closed five-point arrowhead outline whose tip is pntB1 and which points away from
     * pntA1. pntB1 itself is moved back along the edge by half the arrow length, so the caller's
     * point ends at the notch of the arrow; the original tip is returned. Example with planeAxes
     * {0,1}, arrowPrimaryAxis 1, length 2 and radius 1: A1 (0,0,0) and B1 (10,0,0) give the loop
     * (9,0), (8,1), (10,0), (8,-1), (9,0), and B1 becomes (9,0,0).
     */
    private PointFloat3 buildArrowhead(PointFloat3 pntA1, PointFloat3 pntB1,
            ArrayPointFloat3 pointArray) {
        PointFloat3 AB = PointFloat3.subtract(pntA1, pntB1);

        PointFloat3 orthDir1 = new PointFloat3();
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
     * Returns the point where the ray from ctr toward offPnt meets the ellipse whose full axes are
     * dims along planeAxes[0] and planeAxes[1]. Example: half sizes 2 and 1 with delta (2,2) give
     * S = 1, y = sqrt(1/(1/4 + 1)) ≈ 0.894 and x ≈ 0.894.
     */
    private PointFloat3 intersectCircle(PointFloat3 ctr, PointFloat3 dims,
            PointFloat3 offPnt) {
        PointFloat3 delta = PointFloat3.subtract(offPnt, ctr);
        float wd2 = dims.getValue(planeAxes[0]) / 2.f;
        float ht2 = dims.getValue(planeAxes[1]) / 2.f;

        float deltaX = delta.getValue(planeAxes[0]);
        float deltaY = delta.getValue(planeAxes[1]);

        double xVal, yVal;
        // A zero deltaY would make S a division by zero, so it is handled apart. When deltaX is
        // also 0, the point at +half width is returned.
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
        PointFloat3 w1 = new PointFloat3(v2);
        w1.subtract(v1);
        PointFloat3 w2 = new PointFloat3(v4);
        w2.subtract(v3);

        PointFloat3 norm2 = new PointFloat3();
        norm2.setValue(planeAxes[0], w2.getValue(planeAxes[1]));
        norm2.setValue(planeAxes[1], -w2.getValue(planeAxes[0]));
        // Solving n·(v1 + s·w1 − v3) = 0 for the crossing with the infinite line through v3 and v4
        // gives s = −t, so t = −0.5 means the crossing lies halfway from v1 to v2. When w1 is
        // parallel to that line, num is 0 and the double division yields an infinity or NaN. The
        // callers' t < 0 and t > bestT tests never accept either.
        double num = norm2.dotProduct(w1);
        double denom = norm2.dotProduct(PointFloat3.subtract(v1, v3));
        double t = denom / num;
        return t;
    }

    private PointFloat3 intersectRectangle(PointFloat3 ctr, PointFloat3 dims,
            PointFloat3 offPnt, PointFloat3 offsets) {
        // Halves dims in place, so the sizes object passed to clipToNodeStyle is changed for the
        // caller too.
        dims.divide(2f);

        // bestT starts at -1, which stands for the crossing at offPnt itself. Only crossings
        // strictly between the center and offPnt, with t in (-1, 0), replace it, and the least
        // negative one, nearest the center, wins. If no side is crossed, the result is offPnt
        // unchanged. Example: center (0,0), size 4 by 2, offPnt (10,0): the side at x = 2 gives t
        // = -0.2, the horizontal sides are parallel and skipped, so the result is (2,0).
        double bestT = -1;
        PointFloat3 lastPntOnRect = new PointFloat3(ctr);
        lastPntOnRect.setValue(planeAxes[0], lastPntOnRect
                .getValue(planeAxes[0])
                - dims.getValue(planeAxes[0]));
        lastPntOnRect.setValue(planeAxes[1], lastPntOnRect
                .getValue(planeAxes[1])
                - dims.getValue(planeAxes[1]));

        // The rectangle stays around ctr, but the ray is cast from ctr shifted by offsets when
        // offsets are given.
        PointFloat3 ctrPnt = ctr;
        if (offsets != null) {
            ctrPnt = PointFloat3.add(ctr, offsets);
        }

        // Corners run (+w,-h), (+w,+h), (-w,+h), (-w,-h) around ctr. lastPntOnRect starts at the
        // last of them so that the fourth side closes the loop.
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

    private PointFloat3 intersectTriangle(PointFloat3 ctr, PointFloat3 dims,
            PointFloat3 offPnt) {
        // triangle inscribed in bounding box
        dims.divide(2f);
        // vertices...
        PointFloat3 p1 = new PointFloat3(ctr);
        // Vertices are (-w,-h), (+w,-h) and the apex (0,+h) relative to ctr, using half sizes. As
        // in intersectRectangle, dims is halved in place.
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

        // Same selection as in intersectRectangle: the crossing nearest ctr with t in (-1, 0), or
        // offPnt when there is none. No offsets are applied here.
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
        // A null size, or a zero width or height, returns a copy of the center. This also keeps
        // intersectCircle from dividing by a zero half size.
        if (sizes == null)
            return new PointFloat3(ctrPoint);

        float wd = sizes.getValue(planeAxes[0]);
        float ht = sizes.getValue(planeAxes[1]);

        if (Common.isZero(wd) || Common.isZero(ht)) {
            return new PointFloat3(ctrPoint);
        }

        // GLYPH and NONE clip to the bounding rectangle, and any other unlisted style returns
        // null. Only the rectangle path uses offsets.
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

}

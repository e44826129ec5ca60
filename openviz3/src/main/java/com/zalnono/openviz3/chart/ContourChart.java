package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.NonconvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.IComparator;
import com.zalnono.openviz3.fw.util.Misc;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ContourChart is a Viewer scene node that draws contours of a scalar field on a plane. A contour is a line of constant
 * scalar value. A filled contour scene graph can also be generated in which each band between contour levels is
 * represented as a separate region.
 */
public class ContourChart extends ComponentSceneNode
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private static final String releaseInfo = "OV31/65479";

    /**
     * The mesh of the specified field has an invalid dimensionality.
     */
    public static final int E_INVALID_NUM_DIMS = 1;

    /**
     * The mesh of the specified field is invalid for this scene node.
     */
    public static final int E_INVALID_MESH = 2;

    /**
     * The specified data array is invalid (it must be found and numerical).
     */
    public static final int E_INVALID_DATA_ARRAY = 3;

    /**
     * The contouring algorithm failed
     */
    public static final int E_ALGORITHM_FAILED = 4;

    /**
     * Label extents cannot be computed.
     */
    public static final int E_EXTENTS_QUERY_FAILED = 5;

    /**
     * The minimum level was not set and could not be determined.
     */
    public static final int E_MIN_LEVEL_NOT_SET = 6;

    /**
     * The maximum level was not set and could not be determined.
     */
    public static final int E_MAX_LEVEL_NOT_SET = 7;

    /**
     * An invalid number of levels was specified.
     */
    public static final int E_INVALID_NUM_LEVELS = 8;

    /**
     * The requested operation is not implemented
     */
    public static final int E_NOT_IMPLEMENTED = 9;

    /**
     * An invalid contour curve index was supplied.
     */
    public static final int E_INVALID_CURVE_INDEX = 10;

    /**
     * An invalid contour region index was supplied.
     */
    public static final int E_INVALID_REGION_INDEX = 11;

    /**
     * An invalid scene node was supplied.
     */
    public static final int E_INVALID_SCENENODE = 12;

    /**
     * An invalid angle range was supplied.
     */
    public static final int E_INVALID_ANGLE_RANGE = 13;

    private ContourLabelAttributes labelAttributes;
    private ContourTickAttributes tickAttributes;
    private GroupSceneNode curvesGroup;
    private GroupSceneNode regionsGroup;
    private GeometrySceneNode gridNode;

    private ArrayList<ContourCurve> curves;
    private ArrayList<ContourRegion> regions;

    // inputs
    private FieldSourceProxy inputFieldProxy;

    private IContourAlgorithmModule algorithmModule;

    private AttributeInt nodeDataIndexAttribute = new AttributeInt("nodeDataIndex", new Integer(0));
    private AttributeDouble minLevelAttribute = new AttributeDouble("minLevel");
    private AttributeDouble maxLevelAttribute = new AttributeDouble("maxLevel");
    private AttributeInt numLevelsAttribute = new AttributeInt("numLevels", new Integer(10));

    private ArrayDouble explicitLevels;
    private ArrayDouble levels;
    private ArrayPointFloat3 extentPoints;

    private AttributeBoolean drawCurvesAttribute = new AttributeBoolean("drawCurves", new Boolean(true));
    private AttributeBoolean drawRegionsAttribute = new AttributeBoolean("drawRegions", new Boolean(false));
    private AttributeBoolean drawLabelsAttribute = new AttributeBoolean("drawLabels", new Boolean(false));
    private AttributeBoolean drawGridAttribute = new AttributeBoolean("drawGrid", new Boolean(false));

    private AttributeDouble labelSpacingAttribute = new AttributeDouble("labelSpacing");
    private AttributeDouble labelSizeAttribute = new AttributeDouble("labelSize");

    private AttributeDataMap seriesDefaultColorMap;
    private AttributeDataMap colorMap;
    private AttributeDataMap seriesDefaultStippleMap;
    private AttributeDataMap seriesDefaultLinePatternMap;

    private AttributeEnum textModeAttribute = new AttributeEnum("textMode",
            TextModeEnum.THREE_D, AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeEnum textVerticalAlignmentAttribute = new AttributeEnum(
            "textVerticalAlignment", TextVerticalAlignmentEnum.MIDDLE, AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeEnum textHorizontalAlignmentAttribute = new AttributeEnum(
            "textHorizontalAlignment", TextHorizontalAlignmentEnum.CENTER, AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeDouble textScaleAttribute;

    private Matrix4x4 scaleTransform;
    private double scaleFactor;
    private double scaleX;
    private double scaleY;
    private AttributeMatrix4x4 matrixAttribute;
    private AttributeMatrix4x4 regionsMatrixAttribute;
    private AttributeMatrix4x4 curvesMatrixAttribute;
    private AttributeMatrix4x4 gridMatrixAttribute;

    private boolean meshDirty;
    private boolean levelsDirty;
    private boolean curvesChanged;
    private boolean regionsChanged;
    private boolean labelsChanged;
    private boolean labelAttributesChanged;
    private boolean labelFlipModeChanged;
    private boolean tickAttributesChanged;
    private final AtomicBoolean labelAttributesPending = new AtomicBoolean();
    private final AtomicBoolean labelFlipModePending = new AtomicBoolean();
    private final AtomicBoolean tickAttributesPending = new AtomicBoolean();
    private boolean gridChanged;
    private boolean ticksShown;

    private DecimalFormat labelFormat;

    /**
     * Construct a contour chart with a default name.
     */
    public ContourChart()
    {
        this("ContourChart");
    }

    /**
     * Construct a contour chart with the specified name.
     * 
     * @param name
     *            the name to give this scene node
     */
    public ContourChart(String name)
    {
        super(name);

        // create the data map, text scale and matrix attributes
        this.seriesDefaultColorMap = new AttributeDataMap("seriesDefaultColorMap",
                AttributeBehaviorModeEnum.INHERITABLE, true);
        this.colorMap = new AttributeDataMap("colorMap",
                AttributeBehaviorModeEnum.INHERITABLE, true);
        this.seriesDefaultStippleMap = new AttributeDataMap("seriesDefaultSurfaceStippleMap",
                AttributeBehaviorModeEnum.INHERITABLE, true);
        this.seriesDefaultLinePatternMap = new AttributeDataMap("seriesDefaultLinePatternMap",
                AttributeBehaviorModeEnum.INHERITABLE, true);
        this.textScaleAttribute = new AttributeDouble("textScale",
                AttributeBehaviorModeEnum.INHERITABLE);
        this.matrixAttribute = new AttributeMatrix4x4("matrix",
                AttributeBehaviorModeEnum.INHERITABLE);
        this.curvesMatrixAttribute = new AttributeMatrix4x4("matrix",
                AttributeBehaviorModeEnum.INHERITABLE);
        this.regionsMatrixAttribute = new AttributeMatrix4x4("matrix",
                AttributeBehaviorModeEnum.INHERITABLE);
        this.gridMatrixAttribute = new AttributeMatrix4x4("matrix", 
                AttributeBehaviorModeEnum.INHERITABLE);


        // All flags start dirty, so the first draw does a full build including the grid.
        this.meshDirty = true;
        this.levelsDirty = true;
        this.curvesChanged = true;
        this.regionsChanged = true;
        this.labelsChanged = true;
        this.gridChanged = true;
        this.labelAttributesChanged = true;
        this.labelFlipModeChanged = true;
        this.ticksShown = false;

        // The text scale sits on the curves group so curves without their own size inherit it.
        curvesGroup = new GroupSceneNode();
        curvesGroup.getAttributeList().addAttribute(this.textScaleAttribute);
        curvesGroup.getAttributeList().addAttribute(this.curvesMatrixAttribute);

        regionsGroup = new GroupSceneNode();
        regionsGroup.getAttributeList().addAttribute(this.regionsMatrixAttribute);

        // create an empty grid node
        gridNode = new GeometrySceneNode(null);
        gridNode.getAttributeList().addAttribute(this.gridMatrixAttribute);

        // We're a group, we don't need the composite graphics attributes.
        // So just add them to our own attribute list.
        AttributeList attributeList = getAttributeList();
        attributeList.addAttribute(this.textModeAttribute);
        attributeList.addAttribute(this.textVerticalAlignmentAttribute);
        attributeList.addAttribute(this.textHorizontalAlignmentAttribute);
        attributeList.addAttribute(this.colorMap);
        attributeList.addAttribute(this.seriesDefaultColorMap);
        attributeList.addAttribute(this.seriesDefaultStippleMap);
        attributeList.addAttribute(this.seriesDefaultLinePatternMap);
        attributeList.addAttribute(this.matrixAttribute);

        // add the groups and geometry to this scene graph node.
        this.addChild(regionsGroup);
        this.addChild(curvesGroup);
        this.addChild(gridNode);

        // create the label attributes class
        this.labelAttributes = new ContourLabelAttributes();
        this.labelAttributes.setParent(this);

        this.tickAttributes = new ContourTickAttributes();
        this.tickAttributes.setParent(this);

        // The bilinear algorithm is the default module.
        this.algorithmModule = new ContourBilinearAlgorithm();
        this.curves = new ArrayList<ContourCurve>();
        this.regions = new ArrayList<ContourRegion>();

        this.inputFieldProxy = new FieldSourceProxy(this, "inputField");

        // add the field as an input to this scene node
        this._addInputDataSource(this.inputFieldProxy);

        // create the label format
        this.labelFormat = new java.text.DecimalFormat();

        // create the extent point objects
        this.extentPoints = new ArrayPointFloat3(new Dimensions(2));
        // These two points receive the scaled mesh corners on each rebuild and are read by every
        // default size.
        this.extentPoints.setValue(0, new PointFloat3());
        this.extentPoints.setValue(1, new PointFloat3());

        // 1.0 matches an identity matrix, so the first draw reports no scale change unless the
        // node is scaled.
        this.scaleX = 1.0;
        this.scaleY = 1.0;

    }

    /**
     * Set the input field to the specified field.
     * 
     * @param source
     *            the new field source
     */
    public synchronized void setInputField(IFieldSource source)
    {
        this.inputFieldProxy.setSource(source);
    }

    /**
     * Connect the input field to the specified field source.
     * 
     * @param source
     *            the source to connect to
     */
    public synchronized void connectInputField(IFieldSource source)
    {
        this.inputFieldProxy.connect(source);
    }

    /**
     * @return the release info
     */
    @Override
    public String getReleaseInfo()
    {
        return releaseInfo;
    }

    // //////////////////////////////////////////////////////
    // ///// REBUILD FROM FIELD
    // //////////////////////////////////////////////////////

    // rebuild the curves and regions from the input field
    private void rebuildFromField(Context context, IField field)
    {
        // Old geometry is detached from every curve and region, including any beyond the current
        // level count, before anything is rebuilt or an exception can be thrown.
        this.curvesGroup.removeAllChildren();
        this.regionsGroup.removeAllChildren();

        for (ContourCurve c : this.curves)
        {
            c.setField(null);
        }

        for (ContourRegion region : this.regions)
        {
            region.setField(null);
        }
        
        if (field == null)
        {
            return;
        }

        FieldAdapter fieldAdapter = new FieldAdapter(field);

        // ensure that the data being used is valid
        int numNodeDataArrays = fieldAdapter.getNumNodeData();
        // The index must name an existing node data array. It defaults to 0.
        int nodeDataIndex = this.nodeDataIndexAttribute.getValue().intValue();
        if (nodeDataIndex < 0 || nodeDataIndex >= numNodeDataArrays)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_DATA_ARRAY,
                    "The specified data array was not found");
        }

        DataArrayAdapter nodeDataAdapter = new DataArrayAdapter();
        fieldAdapter.getNodeData(nodeDataIndex, nodeDataAdapter);

        if (!Common.isDataTypeNumeric(nodeDataAdapter.getDataClass()))
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_DATA_ARRAY,
                    "the specified data array must be a numerical type");
        }

        // compute levels
        this.computeLevels(nodeDataAdapter);

        MeshAdapter meshAdapter = new MeshAdapter();
        fieldAdapter.getMesh(meshAdapter);

        DataArrayAdapter coordAdapter = new DataArrayAdapter();
        meshAdapter.getCoordinates(coordAdapter);

        // determine the dimension of the mesh
        Dimensions dims = coordAdapter.getDimensions();

        // Only 2D structured meshes are contoured.
        if (dims.getNumDimensions() != 2)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_NUM_DIMS,
                    "only two dimensional meshes are supported");
        }

        // The extents are the two opposite corners of the mesh, index 0 and index 1.
        ArrayPointFloat3 tempPoints = new ArrayPointFloat3(coordAdapter.getExtents());

        // scale the mesh extents
        this.scaleTransform.transform(tempPoints.getNativeArrayPointFloat3(),
                this.extentPoints.getNativeArrayPointFloat3());

        // get the length of the mesh
        double meshYDelta = tempPoints.getValue(1).getY() - tempPoints.getValue(0).getY();
        // Both lengths are diagonals, one before and one after scaling.
        double meshXDelta = tempPoints.getValue(1).getX() - tempPoints.getValue(0).getX();
        double meshLength = java.lang.Math.sqrt(meshXDelta * meshXDelta + meshYDelta * meshYDelta);

        // get the length of the transformed mesh
        meshYDelta = this.extentPoints.getValue(1).getY() - this.extentPoints.getValue(0).getY();
        meshXDelta = this.extentPoints.getValue(1).getX() - this.extentPoints.getValue(0).getX();
        double newMeshLength = java.lang.Math.sqrt(meshXDelta * meshXDelta + meshYDelta * meshYDelta);

        // the scale is the ratio of these two
        this.scaleFactor = newMeshLength / meshLength;

        // scaleFactor is scaled diagonal / original diagonal. For example, extents (0,0)-(10,0)
        // with an x scale of 2 give 20 / 10 = 2. User sizes and spacings are multiplied by it so
        // they follow the same scaling as the coordinates.
        this.updateScale();

        // pass info to the algorithm
        if (meshAdapter.getType() == MeshTypeEnum.UNIFORM)
        {
            // A uniform mesh is passed as its grid size and the two scaled corners.
            this.algorithmModule.setUniformMesh(dims.getDimension(0), dims.getDimension(1), this.extentPoints);
        }
        else if (meshAdapter.getType() == MeshTypeEnum.CURVILINEAR)
        {
            // scale the coordinates before passing them to the algorithm
            ArrayPointFloat3 modifiedCoords = new ArrayPointFloat3(coordAdapter.getValues());

            // Curvilinear coordinates are scaled in place before being handed to the algorithm.
            this.scaleTransform.transform(modifiedCoords.getNativeArrayPointFloat3(),
                    modifiedCoords.getNativeArrayPointFloat3());

            this.algorithmModule.setCurvilinearMesh(modifiedCoords);
        }
        else if (meshAdapter.getType() == MeshTypeEnum.RECTILINEAR)
        {
            // get the x coord array
            ArrayPointFloat3 xValuesPoint3 = new ArrayPointFloat3(coordAdapter.getSection(
                    new Dimensions(0, 0), new Dimensions(dims.getDimension(0) - 1, 0)));

            // scale the coordinates
            this.scaleTransform.transform(xValuesPoint3.getNativeArrayPointFloat3(),
                    xValuesPoint3.getNativeArrayPointFloat3());

            // Rectilinear x positions are read from the first row (j = 0) and y positions from the
            // first column (i = 0). Only the matching component of each point is kept.
            ArrayDouble xValues = new ArrayDouble(new Dimensions(dims.getDimension(0)));

            double[] rawValues = xValues.getNativeArrayDouble();

            for (int i = 0; i < dims.getDimension(0); i++)
            {
                rawValues[i] = xValuesPoint3.getValue(i).getX();
            }

            // get the y coord array
            ArrayPointFloat3 yValuesPoint3 = new ArrayPointFloat3(coordAdapter.getSection(
                    new Dimensions(0, 0), new Dimensions(0, dims.getDimension(1) - 1)));

            // scale the coordinates
            this.scaleTransform.transform(yValuesPoint3.getNativeArrayPointFloat3(),
                    yValuesPoint3.getNativeArrayPointFloat3());

            ArrayDouble yValues = new ArrayDouble(new Dimensions(dims.getDimension(1)));

            rawValues = yValues.getNativeArrayDouble();

            for (int i = 0; i < dims.getDimension(1); i++)
            {
                rawValues[i] = yValuesPoint3.getValue(i).getY();
            }

            // set the mesh
            this.algorithmModule.setRectilinearMesh(xValues, yValues);
        }
        else if (meshAdapter.getType() == MeshTypeEnum.UNSTRUCTURED)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_MESH,
                    "unstructured meshes are not supported");
        }
        else
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_MESH,
                    "unknown mesh types");
        }

        // set the levels
        this.algorithmModule.setLevels(this.levels);

        // set the data -- up cast it to double as that is what the contour module expects
        ArrayDouble nodeDataValues = new ArrayDouble(nodeDataAdapter.getValues());

        // The null mask is passed through so that masked nodes can be excluded by the algorithm.
        NullMask nullMask = nodeDataAdapter.getNullMask();

        this.algorithmModule.setContourData(nodeDataValues, nullMask);

        // The level count here comes from this.levels, which can be shorter than numLevels when
        // min equals max.
        int numContours = this.levels.getNumValues();

        // The lists only grow, so there are always at least numContours curves and numContours - 1
        // regions. Extra entries stay detached from the groups.
        this.ensureCurves();
        this.ensureRegions();

        // create all the regions
        for (int i = 0; i < numContours - 1; i++)
        {
            ContourRegion region = regions.get(i);

            // Region i is the band between level i and level i + 1.
            region.setLevels(this.levels.getValue(i), this.levels.getValue(i + 1));

            // determine if this region should be shown
            boolean showRegion = false;
            // A per-region setting overrides the chart-wide flag. The same rule applies to curves
            // and labels below.
            if (region.isDrawRegionSet())
            {
                showRegion = region.getShowRegion();
            }
            else
            {
                showRegion = this.drawRegionsAttribute.getValue().booleanValue();
            }
            if (showRegion)
            {
                buildRegion(i, region);
            }
            this.regionsGroup.addChild(region);
        }
        
        ArrayInt contourPointDataIndices = null;
        ArrayInt contourLineOffsets = null;
        ArrayPointFloat3 contourPoints = null;
        ArrayInt lowerContourPointDataIndices = null;
        ArrayInt lowerContourLineOffsets = null;
        ArrayPointFloat3 lowerContourPoints = null;
        ArrayInt localExtremum = null;

        // ticksShown records whether extremum data was computed in this rebuild. drawComponent
        // uses it to decide when turning ticks on needs a full rebuild.
        boolean drawTicks = this.tickAttributes.getShowTicks();
        
        if (drawTicks)
        {
            ticksShown = true;
        }
        else
        {
            ticksShown = false;
        }

        // create all the default curves
        for (int i = 0; i < numContours; i++)
        {
            ContourCurve curve = this.curves.get(i);

            curve.setLevel(this.levels.getValue(i));

            // With ticks on, each level is compared with the levels on either side. The window
            // slides forward so that each curve is produced only once. The "lower" arrays of one
            // pass become the current arrays of the next, and the current arrays become tmp, the
            // previous level. This relies on the levels being in ascending order.
            if (drawTicks)
            {
                // shift the bucket working set
                ArrayInt tmpContourPointDataIndices = contourPointDataIndices;
                ArrayInt tmpContourLineOffsets = contourLineOffsets;
                ArrayPointFloat3 tmpContourPoints = contourPoints;

                // Only the first level has no earlier pass to take its curve from, so it is
                // generated here. Later levels reuse the arrays produced as the "lower" curve one
                // pass earlier.
                if (i == 0)
                {
                    // need to generate the first contour
                    contourPointDataIndices = new ArrayInt(new Dimensions(0));
                    contourLineOffsets = new ArrayInt(new Dimensions(0));
                    contourPoints = new ArrayPointFloat3(new Dimensions(0));

                    try
                    {
                        this.algorithmModule.getContourCurve(i, contourPointDataIndices,
                                contourLineOffsets, contourPoints);
                    }
                    catch (Error e)
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_ALGORITHM_FAILED,
                                "algorithm failed, could not generate curve");
                    }
                }
                else
                {
                    // this means it has been lifted out of the lower vectors
                    contourPointDataIndices = lowerContourPointDataIndices;
                    contourLineOffsets = lowerContourLineOffsets;
                    contourPoints = lowerContourPoints;
                }

                // The last level has no next level. Null arrays make collectVisibleSegments skip
                // that comparison.
                if (i == numContours - 1)
                {
                    lowerContourPointDataIndices = null;
                    lowerContourLineOffsets = null;
                    lowerContourPoints = null;
                }
                else
                {
                    // generate the lower contour
                    lowerContourPointDataIndices = new ArrayInt(new Dimensions(0));
                    lowerContourLineOffsets = new ArrayInt(new Dimensions(0));
                    lowerContourPoints = new ArrayPointFloat3(new Dimensions(0));
                    try
                    {
                        this.algorithmModule.getContourCurve(i + 1, lowerContourPointDataIndices,
                                lowerContourLineOffsets, lowerContourPoints);
                    }
                    catch (Error e)
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_ALGORITHM_FAILED,
                                "algorithm failed, could not generate curve");
                    }
                }

                // the current segments are in the contours
                // the next segments are in the lowerContour

                // compute the indices of the segments that are local extremums
                localExtremum = this.collectVisibleSegments(contourPointDataIndices, contourLineOffsets, contourPoints,
                        tmpContourPointDataIndices, tmpContourLineOffsets, tmpContourPoints, lowerContourPointDataIndices,
                        lowerContourLineOffsets, lowerContourPoints);
            }
            else
            {
                // generate the current contour
                contourPointDataIndices = new ArrayInt(new Dimensions(0));
                contourLineOffsets = new ArrayInt(new Dimensions(0));
                contourPoints = new ArrayPointFloat3(new Dimensions(0));

                try
                {
                    algorithmModule.getContourCurve(i, contourPointDataIndices,
                            contourLineOffsets, contourPoints);
                }
                catch (Error e)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_ALGORITHM_FAILED,
                            "algorithm failed, could not generate curve");
                }
            }

            // When ticks are off, localExtremum stays null. Every curve then gets null, which
            // buildCurveWithLabels treats as "no extrema".
            curve.setLocalExtremum(localExtremum);

            // determine if this should be drawn
            boolean showCurve = false;
            if (curve.isDrawCurveSet())
            {
                showCurve = curve.getShowCurve();
            }
            else
            {
                showCurve = this.drawCurvesAttribute.getValue().booleanValue();
            }

            // determine if labels should be drawn
            boolean showLabels = false;
            if (curve.isDrawLabelsSet())
            {
                showLabels = curve.getShowLabels();
            }
            else
            {
                showLabels = this.drawLabelsAttribute.getValue().booleanValue();
            }

            // A curve with both curve and labels hidden gets no field, and its old labels are
            // cleared.
            if (showCurve && showLabels)
            {
                this.buildCurveWithLabels(context, curve, contourPointDataIndices, contourLineOffsets, contourPoints);
            }
            else if (showCurve)
            {
                this.buildCurveGeometry(curve, contourPointDataIndices, contourLineOffsets, contourPoints);
            }
            else if (showLabels)
            {
                this.buildCurveLabelsOnly(context, curve, contourPointDataIndices, contourLineOffsets, contourPoints);
            }
            else
            {
                this.clearCurveField(curve);
            }

            curvesGroup.addChild(curve);
        }
    }

    private void updateScale()
    {
        double scale;

        // A user label size is multiplied by scaleFactor. Otherwise the text is 2.5% of the scaled
        // diagonal; for example, a 300 by 400 mesh (diagonal 500) gives 12.5.
        if (this.isLabelSizeSet())
        {
            scale = this.scaleByFactor(this.labelSizeAttribute.getValue().doubleValue());
        }
        else
        {
            // default text scale is a fraction of the mesh diagonal
            double xDiff = this.extentPoints.getValue(1).getX() - this.extentPoints.getValue(0).getX();
            double yDiff = this.extentPoints.getValue(1).getY() - this.extentPoints.getValue(0).getY();

            scale = Math.sqrt(xDiff * xDiff + yDiff * yDiff) * 0.025;
        }

        // update the text scale
        this.textScaleAttribute.setValue(new Double(scale));
    }

    private boolean scaleChanged()
    {
        // Only the x and y scale of this node's own matrix are tracked.
        Matrix4x4 newGlobalMatrix = this.matrixAttribute.getMatrix();
        double newscalex = newGlobalMatrix.getXScale();
        double newscaley = newGlobalMatrix.getYScale();

        boolean drawingDivisionNeedsRebuild;
        if (Common.isEqual(newscalex, this.scaleX) && Common.isEqual(newscaley, this.scaleY))
            drawingDivisionNeedsRebuild = false;
        else
            drawingDivisionNeedsRebuild = true;
        // The stored scale is updated even when unchanged, so the next call compares against this
        // draw.
        this.scaleX = newscalex;
        this.scaleY = newscaley;

        return drawingDivisionNeedsRebuild;
    }

    private void updateTransform()
    {

        double xScale;
        double yScale;

        // A zero scale would make the inverse divide by zero, so it falls back to identity.
        if (this.scaleX == 0.0 || this.scaleY == 0.0)
        {
            xScale = 1.0;
            yScale = 1.0;
        }
        else
        {
            xScale = this.scaleX;
            yScale = this.scaleY;
        }

        // Coordinates fed to the algorithm are premultiplied by the node's x and y scale, with z
        // flattened to 0. The child groups carry the inverse, so drawn positions are unchanged
        // while label boxes, angles and tick spacing are computed in the scaled space.
        this.scaleTransform = Matrix4x4.createScale(xScale, yScale, 0.0);

        // The inverse scales z by 0 as well, so the child geometry is flat in z.
        Matrix4x4 invert = Matrix4x4.createScale(1.0 / xScale, 1.0 / yScale, 0.0);
        this.gridMatrixAttribute.setMatrix(invert);
        this.curvesMatrixAttribute.setMatrix(invert);
        this.regionsMatrixAttribute.setMatrix(invert);
    }

    // return the indices of the closed contour loops that contain no other closed loop (the local extremums)
    private ArrayInt collectVisibleSegments(ArrayInt contourPointDataIndices, ArrayInt contourLineOffsets,
            ArrayPointFloat3 contourPoints, ArrayInt contourPointDataIndices1, ArrayInt contourLineOffsets1,
            ArrayPointFloat3 contourPoints1, ArrayInt contourPointDataIndices2, ArrayInt contourLineOffsets2,
            ArrayPointFloat3 contourPoints2)
    {

        // A closed loop counts as a local extremum when no other closed loop lies inside it. The
        // candidates are the other loops at the same level, the loops of the previous level (the
        // "1" arrays) and the loops of the next level (the "2" arrays). Each returned value is a
        // strip index into contourLineOffsets.
        ArrayInt localExtremum = new ArrayInt(new Dimensions(0));

        int i, j;

        // ensure that the offset arrays are valid
        int numSegments1 = 0;
        // A null offsets array means that neighbour level does not exist. This happens for the
        // previous level when the first level is processed and for the next level when the last
        // one is. The segment count then stays 0 and that pass is skipped.
        if (contourLineOffsets != null)
        {
            // An offsets array holds one more entry than there are strips. For example, [0, 5, 9]
            // describes two strips.
            numSegments1 = contourLineOffsets.getNumValues() - 1;
        }

        int numSegments2 = 0;
        if (contourLineOffsets1 != null)
        {
            numSegments2 = contourLineOffsets1.getNumValues() - 1;
        }

        int numSegments3 = 0;
        if (contourLineOffsets2 != null)
        {
            numSegments3 = contourLineOffsets2.getNumValues() - 1;
        }

        // iterate through all the segments and see which are local extremums
        for (i = 0; i < numSegments1; i++)
        {
            // A strip is a closed loop when its first and last entries reference the same point.
            // For example, indices [3, 4, 7, 8, 3] form a loop. Open strips that run off the mesh
            // edge can never enclose anything, so they are skipped.
            int startVertex = contourLineOffsets.getValue(i);
            int endVertex = contourLineOffsets.getValue(i + 1);

            // only want closed contour loops
            if (contourPointDataIndices.getValue(startVertex) != contourPointDataIndices.getValue(endVertex - 1))
            {
                continue;
            }

            boolean matchFound = false;

            // match with the neighbouring contours
            for (j = 0; j < numSegments1; j++)
            {
                if (j == i)
                {
                    continue;
                }

                // get start and end vertices from source
                int startSourceVertex = contourLineOffsets.getValue(j);
                int endSourceVertex = contourLineOffsets.getValue(j + 1);

                // only want closed contour loops
                if (contourPointDataIndices.getValue(startSourceVertex) != contourPointDataIndices.getValue(endSourceVertex - 1))
                {
                    continue;
                }

                // Only the first vertex of loop j is tested against loop i. This is enough to
                // decide that j lies inside i only because contour loops do not cross each other.
                matchFound = this.isPointInsidePolygon(
                        contourPoints.getValue(contourPointDataIndices.getValue(startSourceVertex)), startVertex,
                        endVertex, contourPointDataIndices, contourPoints);

                if (matchFound)
                    break;
            }

            // No match against the current contours, now match against the
            // previous contours
            if (!matchFound)
            {
                // The previous and next levels are tested the same way. Their test point comes
                // from their own arrays, but the polygon is always loop i of the current level.
                for (j = 0; j < numSegments2; j++)
                {
                    // get start and end vertices from source
                    int startSourceVertex = contourLineOffsets1.getValue(j);
                    int endSourceVertex = contourLineOffsets1.getValue(j + 1);

                    // only want closed contour loops
                    if (contourPointDataIndices1.getValue(startSourceVertex) != contourPointDataIndices1.getValue(endSourceVertex - 1))
                    {
                        continue;
                    }

                    matchFound = this.isPointInsidePolygon(
                            contourPoints1.getValue(contourPointDataIndices1.getValue(startSourceVertex)), startVertex,
                            endVertex, contourPointDataIndices, contourPoints);

                    if (matchFound)
                        break;
                }
            }

            // match against the next contours
            if (!matchFound)
            {
                for (j = 0; j < numSegments3; j++)
                {
                    // get start and end vertices from source
                    int startSourceVertex = contourLineOffsets2.getValue(j);
                    int endSourceVertex = contourLineOffsets2.getValue(j + 1);

                    // only want closed contour loops
                    if (contourPointDataIndices2.getValue(startSourceVertex) != contourPointDataIndices2.getValue(endSourceVertex - 1))
                    {
                        continue;
                    }

                    matchFound = this.isPointInsidePolygon(
                            contourPoints2.getValue(contourPointDataIndices2.getValue(startSourceVertex)), startVertex,
                            endVertex, contourPointDataIndices, contourPoints);

                    if (matchFound)
                        break;
                }
            }

            if (!matchFound)
            {
                // The pushed value is the strip index i. Callers later use it to look up
                // contourLineOffsets[i] and contourLineOffsets[i + 1].
                localExtremum.pushBack(i);
            }
        }

        return localExtremum;
    }

    // computes the intersection of the line through (lineP1, lineP2) with the line through (pointX, pointY)
    private PointFloat3 projectPointOntoLine(PointFloat3 pointX, PointFloat3 pointY, PointFloat3 lineP1,
            PointFloat3 lineP2)
    {
        // direction of the first line
        PointFloat3 diff1 = new PointFloat3(pointY);
        // The returned point is where the line through pointX and pointY meets the line through
        // lineP1 and lineP2. perp is normal to the first line, so a point P lies on it when
        // perp·(P - pointX) = 0.
        diff1.subtract(pointX);

        // direction of the second line
        PointFloat3 diff2 = new PointFloat3(lineP2);
        diff2.subtract(lineP1);

        // the vector perpendicular to the first line
        PointFloat3 perp = new PointFloat3(diff1.getY(), -diff1.getX(), 0.0f);

        // compute the parameterized distance along the second line
        double d3 = perp.dotProduct(diff2);
        // t solves perp·(lineP1 - s*diff2 - pointX) = 0 for s, so the intersection is lineP1 -
        // t*diff2.
        double t = perp.dotProduct(PointFloat3.subtract(lineP1, pointX)) / d3;

        PointFloat3 modLine = new PointFloat3(lineP1);
        float multiplier = (float) t;

        modLine.subtract(diff2.multiply(multiplier));

        return modLine;
    }

    private void buildCurveWithLabels(Context context, ContourCurve curve, ArrayInt contourPointDataIndices,
            ArrayInt contourLineOffsets, ArrayPointFloat3 contourPoints)
    {
        // Each line strip is cut wherever a label sits. The part before a label ends at the point
        // where the curve meets the label's left edge. A new strip then starts at the right-edge
        // intersection and continues from the exit vertex.
        ArrayInt localExtremum = curve.getLocalExtremum();

        UnstructuredField curveField;

        // local variables
        ArrayInt workSetIndices;
        ArrayInt workSetLineOffsets;
        ArrayPointFloat3 workSetPoints;
        ArrayInt workSetLocalExtremum;

        int numLabels = this.placeLabels(context, curve, contourPointDataIndices, contourLineOffsets, contourPoints);

        int numLocalExtremums;
        if (localExtremum == null)
        {
            numLocalExtremums = 0;
        }
        else
        {
            numLocalExtremums = localExtremum.getNumValues();
        }
        List<ContourLabel> labels = curve.getLabels();

        if (numLabels > 0)
        {
            // curve to hold new point set
            workSetIndices = new ArrayInt(new Dimensions(0));
            workSetLineOffsets = new ArrayInt(new Dimensions(0));

            // the label end points are appended to the contour points
            workSetPoints = contourPoints;

            // workSetPoints is the same object as contourPoints. Appending the intersection points
            // keeps every existing index valid and only adds new ones at the end.
            workSetLocalExtremum = new ArrayInt(new Dimensions(0));

            // vertexIndex counts the output strips written so far. workSetLocalExtremum records
            // these output indices, not the input ones, because one input loop cut by labels
            // becomes several strips.
            int vertexIndex = 0;

            // set the begin offset
            int beginOffset = 0;

            // push back the new offset
            workSetLineOffsets.pushBack(beginOffset);

            // iterate through all the curve segments or polygons
            int numSegments = contourLineOffsets.getNumValues() - 1;

            int elementIndex = 0;
            int localExtrIter = 0;

            boolean maxReached;

            for (int i = 0; i < numSegments; i++)
            {
                beginOffset = contourLineOffsets.getValue(i);
                int endOffset = contourLineOffsets.getValue(i + 1);

                int nextPoint = beginOffset;

                // determine if this segment is a local extremum
                maxReached = false;
                // localExtremum is ascending, so a single cursor marks which input strips are
                // extrema.
                if (localExtrIter < numLocalExtremums && i == localExtremum.getValue(localExtrIter))
                {
                    localExtrIter++;
                    maxReached = true;
                }

                for (; elementIndex < numLabels; elementIndex++)
                {
                    // Labels were added in walk order, so their exit indices increase along the
                    // curve. A label belongs to this strip only while its exit index is below the
                    // strip's end offset.
                    if (labels.get(elementIndex).getExitIndex() >= endOffset)
                    {
                        break;
                    }

                    // get the label
                    ContourLabel label = labels.get(elementIndex);

                    // write out all indices up to the start index on the curve
                    int startIndice = label.getEntranceIndex();
                    // The points run up to and including the entrance vertex. The strip then ends
                    // at the intersection with the label's left edge.
                    for (int j = nextPoint; j <= startIndice; j++)
                    {
                        workSetIndices.pushBack(contourPointDataIndices.getValue(j));
                    }

                    // intersect the left edge of the label with the curve segment
                    PointFloat3 contourPoint1 = contourPoints.getValue(contourPointDataIndices.getValue(startIndice));
                    PointFloat3 contourPoint2 = contourPoints.getValue(contourPointDataIndices
                            .getValue(startIndice + 1));

                    // This intersects the segment (entrance, entrance + 1) with the line through
                    // the label's left edge. Placement guarantees the curve leaves the box through
                    // that edge.
                    PointFloat3 startPoint = this.projectPointOntoLine(contourPoint1, contourPoint2,
                            label.lowerLeftCoord(), label.upperLeftCoord());

                    // push back label start offset
                    workSetIndices.pushBack(workSetPoints.getNumValues());

                    // push back label start coordinate
                    workSetPoints.pushBack(startPoint);

                    if (maxReached)
                    {
                        workSetLocalExtremum.pushBack(vertexIndex);
                    }

                    vertexIndex++;

                    // push back label end offset
                    workSetLineOffsets.pushBack(workSetIndices.getNumValues());

                    // intersect the right edge of the label with the curve segment
                    int endIndice = label.getExitIndex();
                    // The exit side is intersected with the segment that ends at the exit vertex
                    // and with the right edge of the label.
                    PointFloat3 endPoint = this.projectPointOntoLine(
                            contourPoints.getValue(contourPointDataIndices.getValue(endIndice)),
                            contourPoints.getValue(contourPointDataIndices.getValue(endIndice - 1)),
                            label.lowerRightCoord(), label.upperRightCoord());

                    // push back label end offset
                    workSetIndices.pushBack(workSetPoints.getNumValues());

                    // push back label end coordinate
                    workSetPoints.pushBack(endPoint);

                    // The next piece continues from the exit vertex. It was opened by pushing
                    // endPoint above without a new offset.
                    nextPoint = label.getExitIndex();

                }

                // write out end of line
                if (nextPoint < endOffset)
                {
                    // This writes the tail after the last label, or the whole strip when it holds
                    // no label. Each completed strip closes with a new offset entry.
                    for (int k = nextPoint; k < endOffset; k++)
                    {
                        workSetIndices.pushBack(contourPointDataIndices.getValue(k));
                    }

                    if (maxReached)
                    {
                        workSetLocalExtremum.pushBack(vertexIndex);
                    }

                    vertexIndex++;

                    // push back the new offset
                    workSetLineOffsets.pushBack(workSetIndices.getNumValues());
                }
            }
        }
        else
        {
            // use inputs
            workSetIndices = contourPointDataIndices;
            workSetPoints = contourPoints;
            workSetLineOffsets = contourLineOffsets;
            workSetLocalExtremum = localExtremum;
        }

        if (workSetPoints.getNumValues() == 0)
        {
            curveField = null;
        }
        else
        {
            curveField = new UnstructuredField(workSetPoints);
            curveField.addCellSet(new LineStripCellSet(workSetIndices, workSetLineOffsets));

            boolean drawTicks = this.tickAttributes.getShowTicks();
            if (drawTicks)
            {
                // add tick marks to the contours
                int numContourIndices = workSetLocalExtremum.getNumValues();
                for (int ind = 0; ind < numContourIndices; ind++)
                {
                    // The extremum indices refer to strips in workSetLineOffsets, so the tick
                    // range is that strip's begin and end offset.
                    int index = workSetLocalExtremum.getValue(ind);
                    this.addTickMarks(curveField, workSetLineOffsets.getValue(index),
                            workSetLineOffsets.getValue(index + 1), workSetIndices, workSetPoints);
                }
            }
        }

        // add labels to field
        this.addLabelGeometry(curveField, curve, workSetPoints);

        // give the field to the curve
        curve.setField(curveField);
        curve.resetCurveChangedFlag();
        curve.resetLabelsChangedFlag();
    }

    // computes the corners of a label box centered at p1 and oriented along v1 and v2
    private void computeLabelCorners(PointFloat3 p1, PointFloat3 v1, PointFloat3 v2, ArrayPointFloat3 extents,
            ArrayPointFloat3 scaledExtents)
    {
        // p and q are the width and height of the unrotated box from measureLabelExtents. Half of
        // each is laid along the normalized v1 (baseline) and v2 (up) around the centre p1.
        double p = extents.getValue(1).getX() - extents.getValue(0).getX();
        double q = extents.getValue(2).getY() - extents.getValue(1).getY();

        PointFloat3 scaledP = new PointFloat3(v1);
        scaledP.normalize();
        scaledP = scaledP.multiply((float) (p / 2.0));

        PointFloat3 scaledQ = new PointFloat3(v2);
        scaledQ.normalize();
        scaledQ = scaledQ.multiply((float) (q / 2.0));

        // compute and set the corners
        PointFloat3 d0 = new PointFloat3(p1);
        // The corners are written in the same order as the extents, from corner 0 (back and down)
        // round to corner 3 (back and up). For example, a 20 by 8 label centred at the origin with
        // v1 along x gives (-10,-4), (10,-4), (10,4), (-10,4).
        d0.subtract(scaledP).subtract(scaledQ);
        scaledExtents.setValue(0, d0);

        PointFloat3 d1 = new PointFloat3(p1);
        d1.add(scaledP).subtract(scaledQ);
        scaledExtents.setValue(1, d1);

        PointFloat3 d2 = new PointFloat3(p1);
        d2.add(scaledP).add(scaledQ);
        scaledExtents.setValue(2, d2);

        PointFloat3 d3 = new PointFloat3(p1);
        d3.subtract(scaledP).add(scaledQ);
        scaledExtents.setValue(3, d3);
    }

    // gets the scaled text size
    private double getScaledLabelSize(ContourCurve curve)
    {
        double labelScale;

        // A per-curve size sets that curve's own text scale. Without one, the curve inherits the
        // chart's text scale through the curves group.
        if (curve.isLabelSizeSet())
        {
            labelScale = this.scaleByFactor(curve.getLabelSize().doubleValue());

            // update the scale
            curve.setTextScale(labelScale);
        }
        else
        {
            curve.unsetTextScale();

            labelScale = this.textScaleAttribute.getValue().doubleValue();
        }

        return labelScale;
    }

    // gets the scaled gap between the label
    private double getScaledLabelSpacing(ContourCurve curve)
    {
        double dist;

        // The first of these is used: the curve spacing, then the chart spacing (both times
        // scaleFactor), then a third of the scaled diagonal. For example, a diagonal of 500 gives
        // about 166.7.
        if (curve.isLabelSpacingSet())
        {
            dist = this.scaleByFactor(curve.getLabelSpacing().doubleValue());
        }
        else
        {
            // spacing is not set, determine if it is set on the contour chart
            if (this.isLabelSpacingSet())
            {
                dist = this.scaleByFactor(this.labelSpacingAttribute.getValue().doubleValue());
            }
            else
            {
                // use a third of the mesh diagonal
                double xDiff = this.extentPoints.getValue(1).getX() - this.extentPoints.getValue(0).getX();
                double yDiff = this.extentPoints.getValue(1).getY() - this.extentPoints.getValue(0).getY();

                dist = Math.sqrt(xDiff * xDiff + yDiff * yDiff) / 3.0;
            }
        }

        return dist;
    }

    private ArrayPointFloat3 measureLabelExtents(Context context, ContourCurve curve)
    {
        String labelText;

        // ensure the extent array is correctly setup
        ArrayPointFloat3 extents = new ArrayPointFloat3(new Dimensions(4));

        for (int i = 0; i < 4; i++)
        {
            extents.setValue(i, new PointFloat3(0.0f, 0.0f, 0.0f));
        }

        if (curve.isLabelTextSet())
        {
            labelText = curve.getLabelText();
        }
        else
        {
            labelText = this.labelFormat.format(curve.getLevel());
        }

        double labelScale = this.getScaledLabelSize(curve);

        try
        {
            // The text is measured at the origin with baseline +x and up +y. This keeps the box
            // axis-aligned, so width and height can be read straight from x and y.
            context.saveFontAttributes();

            // setup various vectors
            PointFloat3 origin = new PointFloat3(0.0f, 0.0f, 0.0f);
            PointFloat3 baseLine = new PointFloat3(1.0f, 0.0f, 0.0f);
            PointFloat3 upLine = new PointFloat3(0.0f, 1.0f, 0.0f);

            context.setTextScale(labelScale);

            // Note. This assumes that the text is not rotated.
            context.setTextBaselineVector(baseLine);
            context.setTextUpVector(upLine);

            extents = context.getTextExtents(labelText, false, origin, null);
        }
        catch (Exception e)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_EXTENTS_QUERY_FAILED,
                    "Failed to get label extents");
        }
        finally
        {
            context.restoreFontAttributes();
        }

        // inflate the extents by the frame gaps
        double xGapSize = this.labelAttributes.getFrameHorizontalGap();
        double yGapSize = this.labelAttributes.getFrameVerticalGap();

        // increase the extents in the vertical and in the horizontal
        double xWidth = extents.getValue(1).getX() - extents.getValue(0).getX();
        double yWidth = extents.getValue(2).getY() - extents.getValue(1).getY();

        // The frame gaps are fractions of the text size, added on each side. For example, a width
        // of 20 with a gap of 0.1 adds 2 at each end, giving 24.
        xWidth *= xGapSize;
        yWidth *= yGapSize;

        // bottom left corner shift
        double x = extents.getValue(0).getX() - xWidth;
        double y = extents.getValue(0).getY() - yWidth;
        // The corners move outwards by the gap while keeping the order lower-left, lower-right,
        // upper-right, upper-left.
        extents.getValue(0).setValue(0, (float) (x));
        extents.getValue(0).setValue(1, (float) (y));

        // bottom right corner shift
        x = extents.getValue(1).getX() + xWidth;
        y = extents.getValue(1).getY() - yWidth;
        extents.getValue(1).setValue(0, (float) (x));
        extents.getValue(1).setValue(1, (float) (y));

        // top right corner shift
        x = extents.getValue(2).getX() + xWidth;
        y = extents.getValue(2).getY() + yWidth;
        extents.getValue(2).setValue(0, (float) (x));
        extents.getValue(2).setValue(1, (float) (y));

        // top left corner shift
        x = extents.getValue(3).getX() - xWidth;
        y = extents.getValue(3).getY() + yWidth;
        extents.getValue(3).setValue(0, (float) (x));
        extents.getValue(3).setValue(1, (float) (y));

        return extents;
    }

    // determines if a point is inside a polygon by counting edge crossings
    private boolean isPointInsidePolygon(PointFloat3 startPoint, int startIndex, int endIndex,
            ArrayInt contourPointDataIndices, ArrayPointFloat3 contourPoints)
    {
        // Even-odd crossing test. The loop walks the edges from startIndex to endIndex - 1 and
        // counts how often they cross the ray from the test point towards +x. The ring only closes
        // because callers pass loops whose first and last point indices are equal, so the final
        // edge returns to the first vertex.
        int insidePolygon = 0;
        int i;

        double x1, x2, y1, y2;

        // the point in question
        double px = startPoint.getX();
        double py = startPoint.getY();

        x1 = contourPoints.getValue(contourPointDataIndices.getValue(startIndex)).getX() - px;
        y1 = contourPoints.getValue(contourPointDataIndices.getValue(startIndex)).getY() - py;

        for (i = startIndex + 1; i < endIndex; i++)
        {
            // shift the current point into the old one
            x2 = x1;
            y2 = y1;

            // compute the current x and y coordinate differences
            x1 = contourPoints.getValue(contourPointDataIndices.getValue(i)).getX() - px;
            y1 = contourPoints.getValue(contourPointDataIndices.getValue(i)).getY() - py;

            // Everything is shifted so the test point sits at the origin. An edge crosses y = 0
            // when one end is above it and the other is on or below it. The half-open test counts
            // a vertex lying exactly on the ray once, not twice.
            if (y2 > 0 && y1 <= 0)
            {
                // For an edge running downwards, the crossing lies on the positive x side exactly
                // when x2*y1 < x1*y2. The second branch handles upward edges, where the
                // denominator changes sign, so the inequality is reversed.
                if (x2 * y1 < x1 * y2)
                {
                    insidePolygon++;
                }
            }
            else if (y1 > 0 && y2 <= 0)
            {
                if (x2 * y1 > x1 * y2)
                {
                    insidePolygon++;
                }

            }

        }

        // return true if odd number
        return (insidePolygon % 2 == 1);
    }

    /**
     * The corners are ordered 0 lower-left, 1 lower-right, 2 upper-right, 3 upper-left, as built
     * by computeLabelCorners. The point is projected, relative to corner 0, onto the left edge (0
     * to 3) and onto the baseline (0 to 1). A parameter in [0, 1] means the point is within that
     * edge's span.
     */
    private BoundingBox classifyAgainstEdges(PointFloat3 startPoint, ArrayPointFloat3 extents)
    {
        // project the point onto the left edge and onto the baseline of the label,
        // a parameter between 0 and 1 means the point lies within the extent of that edge
        PointFloat3 p1 = new PointFloat3(extents.getValue(3));
        p1.subtract(extents.getValue(0));

        PointFloat3 p2 = new PointFloat3(startPoint);
        p2.subtract(extents.getValue(0));

        double normP2 = p1.length();
        double mod = p1.dotProduct(p2) / (normP2 * normP2);

        boolean withinLeftEdgeDist = mod >= 0.0 && mod <= 1.0;

        // now compute the distance along the baseline
        p1 = new PointFloat3(extents.getValue(1));
        p1.subtract(extents.getValue(0));

        normP2 = p1.length();
        // The same p2 is reused, so both parameters are measured from corner 0. For example, on a
        // baseline of length 10, a point 5 units before corner 0 gives mod = -0.5, which
        // classifies it as outside the left edge.
        mod = p1.dotProduct(p2) / (normP2 * normP2);

        boolean withinBaseLineDist = mod >= 0.0 && mod <= 1.0;

        return new BoundingBox(mod < 0, withinLeftEdgeDist, withinBaseLineDist);
    }

    // finds where the curve leaves the label box; a label fits when the curve leaves
    // through the left edge going back and through the right edge going forward
    private LabelPosition findLabelPosition(ArrayInt contourIndices, ArrayPointFloat3 contourPoints,
            ArrayPointFloat3 text, int start, int begin, int end)
    {
        // The search walks backwards from the segment start and forwards from the next vertex
        // until a point leaves the label box. The first outside vertex found in each direction
        // becomes the entrance index or the exit index.
        int trailBackIndex = start;
        int leadForwardIndex = start + 1;

        boolean insideHeight = false;
        boolean backInside = true;
        boolean outsideLeft = false;

        for (; trailBackIndex >= begin; trailBackIndex--)
        {
            PointFloat3 startPoint = contourPoints.getValue(contourIndices.getValue(trailBackIndex));

            BoundingBox barrier = this.classifyAgainstEdges(startPoint, text);

            insideHeight = barrier.isInsideHeightBounds();
            boolean insideWidth = barrier.isInsideWidthBounds();
            outsideLeft = barrier.isOutSideLeftEdge();

            if (!insideHeight || !insideWidth)
            {
                // out of bounds, get out of this loop
                backInside = false;
                break;
            }
        }

        // The backward walk must stop on a vertex that is still within the box height but past the
        // left edge. If the curve runs out of the working range while still inside the box, or
        // leaves through the top or bottom, the label cannot cut it cleanly.
        if (!backInside && insideHeight && outsideLeft)
        {
            boolean forwardInside = true;
            boolean forwardOutsideLeft = true;

            for (; leadForwardIndex <= end; leadForwardIndex++)
            {
                PointFloat3 startPoint = contourPoints.getValue(contourIndices.getValue(leadForwardIndex));

                BoundingBox barrier = this.classifyAgainstEdges(startPoint, text);

                insideHeight = barrier.isInsideHeightBounds();
                boolean insideWidth = barrier.isInsideWidthBounds();
                forwardOutsideLeft = barrier.isOutSideLeftEdge();

                if (!insideHeight || !insideWidth)
                {
                    // out of bounds, get out of this loop
                    forwardInside = false;
                    break;
                }
            }

            // A placement succeeds only when the curve leaves through the left edge behind and the
            // right edge ahead. The strip can then be split at those two edges. Failed results
            // still report both indices, and the callers use them to skip ahead.
            if (!forwardInside && insideHeight && !forwardOutsideLeft)
            {
                return new LabelPosition(true, trailBackIndex, leadForwardIndex);
            }

            return new LabelPosition(false, trailBackIndex, leadForwardIndex);
        }

        return new LabelPosition(false, trailBackIndex, leadForwardIndex);

    }

    // clear the label information from this curve.
    private void resetLabels(ContourCurve curve)
    {
        // Any change to a curve's labels also invalidates the grid, which is cut around them.
        this.gridChanged = true;

        curve.clearLabels();
    }

    // place labels onto a curve, returns the number of labels placed
    private int placeLabels(Context context, ContourCurve curve, ArrayInt contourPointDataIndices,
            ArrayInt contourLineOffsets, ArrayPointFloat3 contourPoints)
    {

        List<ContourLabel> curveLabels = curve.getLabels();

        // clear all the labels from the curve
        this.resetLabels(curve);

        // compute the label gap
        double labelSpacing = this.getScaledLabelSpacing(curve);

        ArrayPointFloat3 text = this.measureLabelExtents(context, curve);

        // The width is read from x only because measureLabelExtents returns the box unrotated.
        double width = text.getValue(1).getX() - text.getValue(0).getX();

        // labels must be spaced wider than a label
        if (labelSpacing < width * 1.1)
        {
            // Spacing is forced to at least 1.1 times the label width so that neighbouring labels
            // cannot overlap. For example, a 20-unit wide label raises any spacing below 22 to 22.
            labelSpacing = width * 1.1;
        }

        // iterate through all of the contours
        int elementCount = contourLineOffsets.getNumValues() - 1;
        int elementIndex;
        for (elementIndex = 0; elementIndex < elementCount; elementIndex++)
        {
            int startIndice = contourLineOffsets.getValue(elementIndex);
            // endIndice is the last vertex of this strip, not one past it.
            int endIndice = contourLineOffsets.getValue(elementIndex + 1) - 1;

            int beginStartPoint = 0;
            int beginEndPoint = 0;

            // the difference vector of the segment being considered
            PointFloat3 startEndPointVector = null;

            double startEndPointVectorNorm = 0.0;

            // compute the length of the curve
            double totalLength = 0;

            // The length sums the segments that start before endIndice - 1. This is the same range
            // the placement walk below covers.
            for (int i = startIndice; i < endIndice - 1; i++)
            {
                beginStartPoint = contourPointDataIndices.getValue(i);
                beginEndPoint = contourPointDataIndices.getValue(i + 1);

                startEndPointVector = new PointFloat3(contourPoints.getValue(beginEndPoint));
                startEndPointVector.subtract(contourPoints.getValue(beginStartPoint));

                totalLength += startEndPointVector.length();
            }

            // determine how many labels are along the contour or curve
            int numLabels = (int) (totalLength / labelSpacing);

            // numLabels is the truncated quotient. For example, a length of 100 with spacing 30
            // gives 3 labels, and a strip shorter than the spacing gives none.
            if (numLabels == 0)
            {
                // not enough room for labels on the contour
                continue;
            }

            // position the labels evenly along the contour
            double segmentSpacing = totalLength / (numLabels + 1);

            // Labels are spread evenly, with one gap more than there are labels. For example, 3
            // labels on a length of 100 are placed at 25, 50 and 75. accumulator is the distance
            // already walked since the last placed label, or since the strip start.
            double accumulator = 0.0;

            int vertex = startIndice;
            int workingSetEnd = startIndice;

            // workingSetEnd is the exit index of the last placed label. All back searches stop
            // there, so a new label never overlaps the part of the curve the previous label
            // already cut out.
            while (vertex < endIndice - 1) // walk sequentially along the line
            {
                startEndPointVectorNorm = 0.0;

                // find the segment where the next label belongs
                for (; vertex < endIndice - 1; vertex++)
                {
                    beginStartPoint = contourPointDataIndices.getValue(vertex);
                    beginEndPoint = contourPointDataIndices.getValue(vertex + 1);

                    startEndPointVector = new PointFloat3(contourPoints.getValue(beginEndPoint));
                    startEndPointVector.subtract(contourPoints.getValue(beginStartPoint));

                    startEndPointVectorNorm = startEndPointVector.length();

                    // The loop stops on the segment that contains the target distance. Otherwise
                    // the whole segment length is added and the walk moves to the next segment.
                    if (segmentSpacing <= accumulator + startEndPointVectorNorm)
                    {
                        break;
                    }

                    accumulator += startEndPointVectorNorm;
                }

                // the end of the curve was reached
                if (vertex == endIndice - 1)
                    break;

                // first try the exact position on this segment
                if (this.isAcceptableAngle(startEndPointVector))
                {
                    // This is the fraction of the way along the segment where the target lies. For
                    // example, a target of 25 with 20 already walked on a segment of length 10
                    // gives 0.5, the midpoint.
                    double d = (segmentSpacing - accumulator) / startEndPointVectorNorm;

                    PointFloat3 startPoint = new PointFloat3(contourPoints.getValue(beginStartPoint));
                    PointFloat3 s = new PointFloat3(startEndPointVector);
                    s.multiply((float) d);
                    startPoint.add(s);

                    // This is the segment direction rotated 90 degrees counterclockwise. It serves
                    // as the label's up direction, so the text baseline follows the segment.
                    PointFloat3 pt = new PointFloat3(-startEndPointVector.getY(),
                            startEndPointVector.getX(), 0.0f);

                    ArrayPointFloat3 scaledText = new ArrayPointFloat3(new Dimensions(4));
                    this.computeLabelCorners(startPoint, startEndPointVector, pt, text, scaledText);

                    LabelPosition position = this.findLabelPosition(contourPointDataIndices,
                            contourPoints, scaledText, vertex, workingSetEnd, endIndice);

                    int entranceIndiceIndex = position.entranceIndiceIndex();
                    int exitIndiceIndex = position.exitIndiceIndex();

                    if (position.doesCurveExitsOnDifferentSides())
                    {
                        curveLabels.add(new ContourLabel(startPoint, scaledText, entranceIndiceIndex,
                                exitIndiceIndex));

                        // After a label is placed, the walk resumes at the exit vertex with the
                        // distance reset. The next label is therefore measured from where this one
                        // leaves the curve.
                        vertex = exitIndiceIndex;
                        workingSetEnd = exitIndiceIndex;
                        accumulator = 0.0;
                        continue;
                    }
                }

                boolean success = false;

                // go back along the curve searching for a segment where the label fits
                int backvertex = vertex - 1;
                // Fallback when the exact spot is too steep or does not fit: try the midpoint of
                // each earlier segment back to workingSetEnd, then later segments. Segments that
                // fail the angle test are skipped.
                while (backvertex >= workingSetEnd)
                {
                    beginStartPoint = contourPointDataIndices.getValue(backvertex);
                    beginEndPoint = contourPointDataIndices.getValue(backvertex + 1);

                    startEndPointVector = new PointFloat3(contourPoints.getValue(beginEndPoint));
                    startEndPointVector.subtract(contourPoints.getValue(beginStartPoint));

                    if (!this.isAcceptableAngle(startEndPointVector))
                    {
                        backvertex--;
                        continue;
                    }

                    // midpoint of segment
                    PointFloat3 startPoint = new PointFloat3(contourPoints.getValue(beginStartPoint));
                    PointFloat3 s1 = new PointFloat3(startEndPointVector);
                    s1.multiply(0.5f);
                    startPoint.add(s1);

                    PointFloat3 pt1 = new PointFloat3(-startEndPointVector.getY(), startEndPointVector.getX(), 0.0f);

                    ArrayPointFloat3 scaledText = new ArrayPointFloat3(new Dimensions(4));
                    this.computeLabelCorners(startPoint, startEndPointVector, pt1, text, scaledText);

                    LabelPosition position = this.findLabelPosition(contourPointDataIndices, contourPoints,
                            scaledText, backvertex, workingSetEnd, endIndice);

                    int entranceIndiceIndex = position.entranceIndiceIndex();
                    int exitIndiceIndex = position.exitIndiceIndex();

                    if (!position.doesCurveExitsOnDifferentSides())
                    {
                        // If the box's entrance lies further back, the search jumps straight
                        // there, skipping the vertices that are already inside this box. Otherwise
                        // it steps back one vertex so the loop cannot stall.
                        if (entranceIndiceIndex == backvertex)
                        {
                            backvertex--;
                            continue;
                        }
                        backvertex = entranceIndiceIndex;
                        continue;
                    }

                    curveLabels.add(new ContourLabel(startPoint, scaledText, entranceIndiceIndex,
                            exitIndiceIndex));

                    vertex = exitIndiceIndex;
                    workingSetEnd = exitIndiceIndex;
                    accumulator = 0.0;
                    success = true;
                    break;
                }

                if (success)
                {
                    continue;
                }

                // then go forward along the curve
                int scratchTwo = vertex + 1;
                // The forward search jumps to the reported exit index after a failure. This skips
                // the vertices covered by the rejected box.
                while (scratchTwo < endIndice - 1)
                {
                    beginStartPoint = contourPointDataIndices.getValue(scratchTwo);
                    beginEndPoint = contourPointDataIndices.getValue(scratchTwo + 1);

                    startEndPointVector = new PointFloat3(contourPoints.getValue(beginEndPoint));
                    startEndPointVector.subtract(contourPoints.getValue(beginStartPoint));

                    if (!this.isAcceptableAngle(startEndPointVector))
                    {
                        scratchTwo++;
                        continue;
                    }

                    // midpoint of segment
                    PointFloat3 startPoint = new PointFloat3(contourPoints.getValue(beginStartPoint));
                    PointFloat3 s1 = new PointFloat3(startEndPointVector);
                    s1.multiply(0.5f);
                    startPoint.add(s1);

                    PointFloat3 pt1 = new PointFloat3(-startEndPointVector.getY(), startEndPointVector.getX(), 0.0f);

                    ArrayPointFloat3 scaledText = new ArrayPointFloat3(new Dimensions(4));
                    this.computeLabelCorners(startPoint, startEndPointVector, pt1, text, scaledText);

                    LabelPosition position = this.findLabelPosition(contourPointDataIndices, contourPoints,
                            scaledText, scratchTwo, workingSetEnd, endIndice);

                    int entranceIndiceIndex = position.entranceIndiceIndex();
                    int exitIndiceIndex = position.exitIndiceIndex();

                    if (!position.doesCurveExitsOnDifferentSides())
                    {
                        scratchTwo = exitIndiceIndex;
                        continue;
                    }

                    curveLabels.add(new ContourLabel(startPoint, scaledText, entranceIndiceIndex,
                            exitIndiceIndex));

                    vertex = exitIndiceIndex;
                    workingSetEnd = exitIndiceIndex;
                    accumulator = 0.0;
                    success = true;
                    break;
                }

                if (success)
                {
                    continue;
                }

                // no position found for the label
                break;
            }

        }

        return curveLabels.size();

    }

    // determine if this is an acceptable angle
    boolean isAcceptableAngle(PointFloat3 edgeVector)
    {

        // these denotes the cut-off for text placement
        double minRange = this.labelAttributes.getMinAngleRange();
        double maxRange = this.labelAttributes.getMaxAngleRange();

        double x;
        double y;

        // In every mode except DECREASING the edge is reversed before the angle test. The same
        // segment can therefore pass or fail depending on the mode.
        AngleModeEnum angleMode = this.labelAttributes.getAngleMode();
        if (angleMode == AngleModeEnum.DECREASING)
        {
            x = edgeVector.getX();
            y = edgeVector.getY();
        }
        else
        {
            x = -edgeVector.getX();
            y = -edgeVector.getY();
        }

        double angle;

        // angle of the edge in degrees
        if (Common.isZero(x))
        {
            if (y < 0)
            {
                angle = -90;
            }
            else
            {
                angle = 90.0;
            }
        }
        else
        {
            // atan gives (-90, 90) degrees. For example, edge (1, 1) is 45 and edge (-1, 1) is -45
            // before correction.
            angle = Math.atan(y / x) * 360.0 / (2 * Math.PI);

            // When flip mode is off, edges pointing towards -x are moved by 180 degrees into the
            // full (-180, 180] range. Edge (-1, 1) then becomes 135, so backward-running text
            // falls outside a forward-facing range. With flip mode on, both directions share the
            // narrower range.
            if (!this.labelAttributes.getFlipMode())
            {
                if (x < 0)
                {
                    if (y < 0)
                    {
                        angle -= 180;
                    }
                    else
                    {
                        angle += 180;

                    }
                }
            }

        }

        // Both bounds are inclusive.
        if (angle < minRange || angle > maxRange)
        {
            return false;
        }

        return true;
    }

    private void addLabelGeometry(UnstructuredField curveField, ContourCurve curve, ArrayPointFloat3 contourPoints)
    {
        String labelText;
        ContourLabel label;

        // get the list of labels
        List<ContourLabel> labels = curve.getLabels();

        // check if there are any labels to generate positions from
        int numLabels = labels.size();

        if (numLabels < 1)
        {
            return;
        }

        // get the label text
        if (curve.isLabelTextSet())
        {
            labelText = curve.getLabelText();
        }
        else
        {
            labelText = labelFormat.format(curve.getLevel());
        }

        // A background colour adds one filled quad per label. Each quad gets its own four corner
        // points appended after the curve points.
        Color color = this.labelAttributes.getFrameBackgroundColor();
        if (color != null)
        {
            // generate the label background polygons
            ArrayInt contourPointDataIndices = new ArrayInt(new Dimensions(0));
            ArrayInt contourLineOffsets = new ArrayInt(new Dimensions(0));
            contourLineOffsets.pushBack(0);

            // add the indices to a cell set and add that to the field
            for (int i = 0; i < numLabels; i++)
            {
                // The index base is re-read each pass because every label appends four points.
                int startIndex = contourPoints.getNumValues();

                contourPointDataIndices.pushBack(startIndex);
                contourPointDataIndices.pushBack(startIndex + 1);
                contourPointDataIndices.pushBack(startIndex + 2);
                contourPointDataIndices.pushBack(startIndex + 3);

                label = labels.get(i);

                // the corners of the label
                contourPoints.pushBack(label.lowerLeftCoord());
                contourPoints.pushBack(label.lowerRightCoord());
                contourPoints.pushBack(label.upperRightCoord());
                contourPoints.pushBack(label.upperLeftCoord());

                contourLineOffsets.pushBack(contourPointDataIndices.getNumValues());
            }

            NonconvexPolygonCellSet cellSet = new NonconvexPolygonCellSet(contourPointDataIndices,
                    contourLineOffsets);

            curveField.addCellSet(cellSet);

            curve.getSurfaceAttributes().setSurfaceColor(color);
        }

        // add frame geometry
        // test if frame outlines need to be sketched
        boolean isShown = this.labelAttributes.getShowFrames();

        if (isShown)
        {
            // get indice array for the curve associated with this label
            ArrayInt contourPointDataIndices = new ArrayInt(new Dimensions(0));
            ArrayInt contourLineOffsets = new ArrayInt(new Dimensions(0));
            contourLineOffsets.pushBack(0);

            // add the indices to a cell set and add that to the field
            for (int i = 0; i < numLabels; i++)
            {
                int startIndex = contourPoints.getNumValues();
                contourPointDataIndices.pushBack(startIndex);
                contourPointDataIndices.pushBack(startIndex + 1);
                contourPointDataIndices.pushBack(startIndex + 2);
                contourPointDataIndices.pushBack(startIndex + 3);
                // The first corner is repeated, so each frame is drawn as a closed outline of four
                // lines.
                contourPointDataIndices.pushBack(startIndex);

                label = labels.get(i);

                // the corners of the label
                contourPoints.pushBack(label.lowerLeftCoord());
                contourPoints.pushBack(label.lowerRightCoord());
                contourPoints.pushBack(label.upperRightCoord());
                contourPoints.pushBack(label.upperLeftCoord());

                contourLineOffsets.pushBack(contourPointDataIndices.getNumValues());
            }

            LineStripCellSet cellSet = new LineStripCellSet(contourPointDataIndices, contourLineOffsets);

            curveField.addCellSet(cellSet);
        }

        // create inputs to the point cell set -- all the labels will have a point that denotes a text origin
        ArrayInt contourPointDataIndices = new ArrayInt(new Dimensions(numLabels));
        ArrayString labelTextArray = new ArrayString(new Dimensions(numLabels));

        // create the up and baseline arrays
        ArrayPointFloat3 labelUpVectors = new ArrayPointFloat3(new Dimensions(numLabels));
        ArrayPointFloat3 labelBaseLineVectors = new ArrayPointFloat3(new Dimensions(numLabels));

        // adjust curve based on the angle mode
        AngleModeEnum angleMode = this.labelAttributes.getAngleMode();
        for (int i = 0; i < numLabels; i++)
        {
            // One point per label marks the text origin. The text, up vector and baseline vector
            // are attached as cell data of this point cell set.
            int startIndex = contourPoints.getNumValues();

            label = labels.get(i);

            // add the point
            contourPointDataIndices.setValue(i, startIndex);
            contourPoints.pushBack(label.getOrigin());

            // add the text
            labelTextArray.setValue(i, labelText);

            // add the baseline vector
            labelBaseLineVectors.setValue(i, label.calcBaseVector());

            // add the up vector
            labelUpVectors.setValue(i, label.calcUpVector());

            // detect for angle direction
            if (angleMode == AngleModeEnum.INCREASING)
            {
                // INCREASING mode negates both vectors, turning the text 180 degrees.
                labelBaseLineVectors.getValue(i).multiply(-1.0f);

                labelUpVectors.getValue(i).multiply(-1.0f);
            }

        }

        // add the point cell set to create the field
        PointCellSet pointCellSet = new PointCellSet(contourPointDataIndices);

        curveField.addCellSet(pointCellSet);

        DataArray labelTextDataArray = new DataArray(labelTextArray);
        DataArray labelUpVectorDataArray = new DataArray(labelUpVectors);
        DataArray labelBaseLineVectorDataArray = new DataArray(labelBaseLineVectors);

        // set tags
        labelUpVectorDataArray.setTag(DataTagEnum.TEXT_UP_VECTOR);
        labelBaseLineVectorDataArray.setTag(DataTagEnum.TEXT_BASELINE_VECTOR);
        labelTextDataArray.setTag(DataTagEnum.SIMPLE_TEXT);

        // add it to the point cell
        pointCellSet.addCellData(labelTextDataArray);
        pointCellSet.addCellData(labelUpVectorDataArray);
        pointCellSet.addCellData(labelBaseLineVectorDataArray);

    }

    private void buildCurveLabelsOnly(Context context, ContourCurve curve, ArrayInt contourPointDataIndices,
            ArrayInt contourLineOffsets, ArrayPointFloat3 contourPoints)
    {

        // curve field
        UnstructuredField curveField = null;

        int numLabels = this.placeLabels(context, curve, contourPointDataIndices, contourLineOffsets, contourPoints);

        if (numLabels > 0)
        {
            // the field only holds the label geometry
            ArrayPointFloat3 workSetPoints = new ArrayPointFloat3(new Dimensions(0));

            // With the curve hidden, the field holds only the label boxes and text points. The
            // curve points are left out.
            curveField = new UnstructuredField(workSetPoints);

            // add labels to field
            this.addLabelGeometry(curveField, curve, workSetPoints);
        }

        // give the field to the curve
        curve.setField(curveField);
        curve.resetCurveChangedFlag();
        curve.resetLabelsChangedFlag();

    }

    private void buildCurveGeometry(ContourCurve curve, ArrayInt contourPointDataIndices, ArrayInt contourLineOffsets,
            ArrayPointFloat3 contourPoints)
    {
        UnstructuredField curveField;
        boolean drawTicks;
        ArrayInt localExtremum;
        int numContourIndices;

        if (contourPoints.getNumValues() == 0)
        {
            curveField = null;
        }
        else
        {
            curveField = new UnstructuredField(contourPoints);

            curveField.addCellSet(new LineStripCellSet(contourPointDataIndices, contourLineOffsets));

            drawTicks = this.tickAttributes.getShowTicks();
            if (drawTicks)
            {
                // add tick marks to the contours
                localExtremum = curve.getLocalExtremum();
                // With ticks on, this relies on the curve's local extremum array set during the
                // last full rebuild. drawComponent forces a full rebuild when ticks are switched
                // on, so the array is present.
                numContourIndices = localExtremum.getNumValues();

                for (int ind = 0; ind < numContourIndices; ind++)
                {
                    int index = localExtremum.getValue(ind);
                    this.addTickMarks(curveField, contourLineOffsets.getValue(index),
                            contourLineOffsets.getValue(index + 1), contourPointDataIndices, contourPoints);
                }
            }
        }

        // know there is no label display
        this.resetLabels(curve);

        // give the field to the curve
        curve.setField(curveField);
        curve.resetCurveChangedFlag();
        curve.resetLabelsChangedFlag();
    }

    // clear the curve geometry
    private void clearCurveField(ContourCurve curve)
    {
        // clear the labels if necessary
        this.resetLabels(curve);

        // give the field to the curve
        curve.setField(null);
        curve.resetCurveChangedFlag();
        curve.resetLabelsChangedFlag();
    }

    private void addTickMarks(UnstructuredField curveField, int begin, int end, ArrayInt contourPointDataIndices,
            ArrayPointFloat3 contourPoints)
    {
        TickSymbolEnum symbol = this.tickAttributes.getTickSymbol();
        ArrayInt tickIndices = new ArrayInt(new Dimensions(0));

        // compute a viable spacing
        double xDiff = this.extentPoints.getValue(1).getX() - this.extentPoints.getValue(0).getX();
        double yDiff = this.extentPoints.getValue(1).getY() - this.extentPoints.getValue(0).getY();

        double spacing;

        // The default tick spacing is 1% of the scaled diagonal and the default tick size is 0.5%.
        // For example, a diagonal of 500 gives 5 and 2.5.
        if (this.tickAttributes.isSpacingSet())
        {
            spacing = this.scaleByFactor(this.tickAttributes.getTickSpacing().doubleValue());
        }
        else
        {
            // use a percentage of the diagonal
            spacing = Math.sqrt(xDiff * xDiff + yDiff * yDiff) * 0.01;
        }

        double tickSize;

        if (this.tickAttributes.isTickSizeSet())
        {
            tickSize = this.scaleByFactor(this.tickAttributes.getTickSize().doubleValue());
        }
        else
        {
            // use a percentage of the diagonal
            tickSize = Math.sqrt(xDiff * xDiff + yDiff * yDiff) * 0.005;
        }

        // distance between the two base vertices of a box or triangle tick
        double tickWidth = tickSize < spacing ? tickSize : spacing;

        // these variables are for box and triangle ticks
        int tick = 0;
        // The tick state and the first base vertex live outside the segment loop. A box or
        // triangle base can therefore start on one segment and end on a later one.
        PointFloat3 firstVertex = null;

        int beginPoint = -1;
        PointFloat3 edge = null;

        double currentStart = 0.0;
        double currentEnd = 0.0;
        // The first tick sits half a spacing from the strip start. Distances are measured along
        // the strip in the current scaled space.
        double endDistance = spacing / 2.0;

        for (int i = begin; i < end - 1; i++)
        {
            double segmentLength = 0.0;

            // walk to the segment that holds the next tick
            for (; i < end - 1; i++)
            {
                beginPoint = contourPointDataIndices.getValue(i);
                int endPoint = contourPointDataIndices.getValue(i + 1);

                edge = new PointFloat3(contourPoints.getValue(endPoint));
                edge.subtract(contourPoints.getValue(beginPoint));

                segmentLength = edge.length();
                currentEnd = currentStart + segmentLength;

                if (endDistance < currentEnd)
                {
                    break;
                }

                currentStart += segmentLength;
            }

            // Reaching the last vertex means no remaining segment holds the next target distance.
            if (i == end - 1)
                break;

            // Several ticks can fall on one long segment, so this keeps placing them until the
            // target passes the segment end. The outer loop then adds segmentLength to
            // currentStart after leaving this loop.
            while (endDistance < currentEnd)
            {
                double beta = (endDistance - currentStart) / segmentLength;

                // Tick vertices are appended to contourPoints, so their indices start at its
                // current size.
                int index = contourPoints.getNumValues();

                // A LINE tick is a single segment of tickSize along the normal, repeated every
                // spacing. For example, with spacing 5, ticks sit at 2.5, 7.5, 12.5 along the
                // strip.
                if (symbol == TickSymbolEnum.LINE)
                {
                    PointFloat3 normal;
                    if (this.tickAttributes.getTickOrientation() == TickOrientationEnum.UPWARDS)
                    {
                        normal = new PointFloat3(-edge.getY(), edge.getX(), 0.0f);
                    }
                    else
                    {
                        normal = new PointFloat3(edge.getY(), -edge.getX(), 0.0f);
                    }

                    normal.normalize();

                    // position of the tick on the segment
                    PointFloat3 vertex = new PointFloat3(contourPoints.getValue(beginPoint));
                    PointFloat3 diff = new PointFloat3(edge);
                    diff.multiply((float) beta);
                    vertex.add(diff);

                    // calculate the end point of the line
                    PointFloat3 endVertex = new PointFloat3(vertex);
                    normal.multiply((float) tickSize);
                    endVertex.add(normal);

                    tickIndices.pushBack(index++);
                    tickIndices.pushBack(index);

                    contourPoints.pushBack(vertex);
                    contourPoints.pushBack(endVertex);

                    endDistance += spacing;
                    continue;
                }

                // Box and triangle ticks alternate between two states. State 0 records the first
                // base vertex and moves on by tickWidth. State 1 places the second base vertex,
                // emits the shape and moves on by spacing. For example, with spacing 5 and size
                // 2.5, the bases span 2.5 to 5.0, then 10.0 to 12.5, then 17.5 to 20.0.
                if (tick != 0)
                {
                    // second base vertex of the tick
                    PointFloat3 currentVertex = new PointFloat3(contourPoints.getValue(beginPoint));
                    PointFloat3 diff = new PointFloat3(edge);
                    diff.multiply((float) beta);
                    currentVertex.add(diff);

                    PointFloat3 baseVector = new PointFloat3(currentVertex);
                    baseVector.subtract(firstVertex);

                    PointFloat3 normal;
                    if (this.tickAttributes.getTickOrientation() == TickOrientationEnum.UPWARDS)
                    {
                        // The normal is taken from the base chord rather than the segment, so a
                        // base that spans a bend still gets a tick square to its base.
                        normal = new PointFloat3(-baseVector.getY(), baseVector.getX(), 0.0f);
                    }
                    else
                    {
                        normal = new PointFloat3(baseVector.getY(), -baseVector.getX(), 0.0f);
                    }

                    // normalize the vector and stretch over to the required tick size
                    normal.normalize();
                    normal.multiply((float) tickSize);

                    // A box has three sides: up from the first vertex, across, and down to the
                    // second. The base lies on the curve itself.
                    if (symbol == TickSymbolEnum.BOX)
                    {
                        PointFloat3 tickV = new PointFloat3(firstVertex);
                        tickV.add(normal);

                        PointFloat3 tickV1 = new PointFloat3(currentVertex);
                        tickV1.add(normal);

                        tickIndices.pushBack(index++);
                        tickIndices.pushBack(index);

                        tickIndices.pushBack(index++);
                        tickIndices.pushBack(index);

                        tickIndices.pushBack(index++);
                        tickIndices.pushBack(index);

                        contourPoints.pushBack(firstVertex);
                        contourPoints.pushBack(tickV);
                        contourPoints.pushBack(tickV1);
                        contourPoints.pushBack(currentVertex);
                    }
                    else if (symbol == TickSymbolEnum.TRIANGLE)
                    {
                        // The apex sits above the midpoint of the base.
                        baseVector.multiply(0.5f);

                        PointFloat3 tickV = new PointFloat3(firstVertex);
                        tickV.add(baseVector);
                        tickV.add(normal);

                        tickIndices.pushBack(index++);
                        tickIndices.pushBack(index);

                        tickIndices.pushBack(index++);
                        tickIndices.pushBack(index);

                        contourPoints.pushBack(firstVertex);
                        contourPoints.pushBack(tickV);
                        contourPoints.pushBack(currentVertex);
                    }

                    endDistance += spacing;
                }
                else
                {
                    // first base vertex of the tick
                    PointFloat3 diff = new PointFloat3(edge);
                    diff.multiply((float) beta);
                    firstVertex = new PointFloat3(contourPoints.getValue(beginPoint));
                    firstVertex.add(diff);

                    // Only the base width is advanced here. The remaining spacing is added after
                    // the shape is emitted.
                    endDistance += tickWidth;
                }

                // cycle the current tick state
                tick = (tick == 0) ? 1 : 0;
            }

            // correct for the segment
            currentStart += segmentLength;

        }

        // add the tick lines
        curveField.addCellSet(new LineCellSet(tickIndices));
    }

    private void clearGridField()
    {
        this.gridNode.setField(null);
    }

    /**
     * Grid lines follow the mesh sample positions and are cut out wherever they pass through a
     * label box. Labels are gathered from the first levels.getNumValues() curves only, the ones
     * drawn in this pass.
     */
    private void buildGridField(IField field)
    {
        ArrayList<ContourLabel> labels;
        LabelLimits limits;
        int numContours;

        // get all the labels
        numContours = levels == null ? 0 : levels.getNumValues();
        labels = new ArrayList<ContourLabel>();

        for (int i = 0; i < numContours; i++)
        {
            for (ContourLabel label : this.curves.get(i).getLabels())
            {
                labels.add(label);
            }
        }

        // construct a grid and intersect around the labels

        FieldAdapter adapter = new FieldAdapter(field);
        MeshAdapter meshAdapter = new MeshAdapter();

        // get the structured mesh from the field
        adapter.getMesh(meshAdapter);

        // get the coordinates
        DataArrayAdapter coordAdapter = new DataArrayAdapter();
        meshAdapter.getCoordinates(coordAdapter);

        Dimensions dims = coordAdapter.getDimensions();
        int xSamples = dims.getDimension(0);
        int ySamples = dims.getDimension(1);

        // the grid line positions
        ArrayFloat xValues = new ArrayFloat(new Dimensions(xSamples));
        ArrayFloat yValues = new ArrayFloat(new Dimensions(ySamples));

        if (meshAdapter.getType() == MeshTypeEnum.UNIFORM)
        {
            // evenly spaced x values
            double xEnd = extentPoints.getValue(1).getX();
            double xStart = extentPoints.getValue(0).getX();
            // For example, extents 0..10 with 6 samples give a step of 2 and lines at 0, 2, 4, 6,
            // 8, 10.
            double xStep = (xEnd - xStart) / (double) (xSamples - 1);
            for (int i = 0; i < xSamples; i++)
            {
                double xVal = xStart + xStep * (double) i;
                xValues.setValue(i, (float) xVal);
            }

            // evenly spaced y values
            double yEnd = extentPoints.getValue(1).getY();
            double yStart = extentPoints.getValue(0).getY();
            double yStep = (yEnd - yStart) / (double) (ySamples - 1);
            for (int i = 0; i < ySamples; i++)
            {
                double yVal = yStart + yStep * (double) i;
                yValues.setValue(i, (float) yVal);
            }
        }
        else if (meshAdapter.getType() == MeshTypeEnum.RECTILINEAR)
        {
            // read back the x coordinates
            Dimensions xMin = new Dimensions(0, 0);
            Dimensions xMax = new Dimensions(xSamples - 1, 0);

            // The rectilinear positions are read from the first row (x) and the first column (y).
            // They are scaled like the curves so the grid matches the label boxes.
            ArrayPointFloat3 xValuesPoint3 = new ArrayPointFloat3(coordAdapter.getSection(xMin, xMax));

            this.scaleTransform.transform(xValuesPoint3.getNativeArrayPointFloat3(),
                    xValuesPoint3.getNativeArrayPointFloat3());

            for (int i = 0; i < xSamples; i++)
            {
                xValues.setValue(i, xValuesPoint3.getValue(i).getX());
            }

            // read back the y coordinates
            Dimensions yMin = new Dimensions(0, 0);
            Dimensions yMax = new Dimensions(0, ySamples - 1);

            ArrayPointFloat3 yValuesPoint3 = new ArrayPointFloat3(coordAdapter.getSection(yMin, yMax));

            this.scaleTransform.transform(yValuesPoint3.getNativeArrayPointFloat3(),
                    yValuesPoint3.getNativeArrayPointFloat3());

            for (int i = 0; i < ySamples; i++)
            {
                yValues.setValue(i, yValuesPoint3.getValue(i).getY());
            }
        }

        // compute the vertex for the segment values by comparing the mesh against the labels
        ArrayPointFloat3 vertexes = new ArrayPointFloat3(new Dimensions(0));

        // the grid bounds
        float xmin = xValues.getValue(0);
        // These are the grid bounds, assuming positions ascend along each axis.
        float xmax = xValues.getValue(xSamples - 1);
        float ymin = yValues.getValue(0);
        float ymax = yValues.getValue(ySamples - 1);

        // vertical lines
        // sort the labels by min x
        Misc.sort(labels, new CoordXCompare());

        // All grid points lie at z = 0.
        float gridZ = 0.0f;

        float x;
        for (int i = 0; i < xSamples; i++)
        {
            x = xValues.getValue(i);

            // nxmin holds how far along y this vertical line has been drawn so far.
            float nxmin = ymin;

            ArrayList<LabelLimits> lineSegments = new ArrayList<LabelLimits>();

            // get all the labels that this intersect with
            for (ContourLabel label : labels)
            {
                // Only labels that strictly straddle x cut the line. A label edge lying exactly on
                // x leaves it whole.
                float labelxmin = label.getMinXExtent();
                float labelxmax = label.getMaxXExtent();

                // if the label exists along the lines x coordinate, find the intersections
                if (labelxmin < x && labelxmax > x)
                {
                    float[] intersects = new float[2];
                    label.getYIntersect(x, intersects);

                    // LabelLimits orders the two intersections, so start <= end whatever order the
                    // label reports them in.
                    limits = new LabelLimits(intersects);

                    lineSegments.add(limits);
                }

                // need to break early from the loop if the min x is > x
                if (labelxmin > x)
                {
                    // The labels are sorted by min x, so no later label can reach this x.
                    break;
                }
            }

            // sort the line segments by ymin
            Misc.sort(lineSegments, new LabelLimitsCompare());

            // construct each line segment from the sorted label limits
            for (LabelLimits limit : lineSegments)
            {
                float ystart = limit.getStart();
                float yend = limit.getEnd();

                if (ystart > ymax)
                {
                    ystart = ymax;
                }

                // determine if we need to write out to ystart
                if (ystart > nxmin)
                {
                    // This draws the gap between the last label and the start of this one.
                    // Overlapping labels produce no segment because the start stays at or below
                    // nxmin. For example, with range 0..10 and labels over [2,3] and [2.5,5], the
                    // segments are [0,2] and [5,10].
                    PointFloat3 start = new PointFloat3(x, nxmin, gridZ);
                    PointFloat3 end = new PointFloat3(x, ystart, gridZ);

                    vertexes.pushBack(start);
                    vertexes.pushBack(end);
                }

                // increase the line end iterator
                if (yend > nxmin)
                {
                    nxmin = yend;
                }

                if (nxmin > ymax)
                {
                    break;
                }
            }

            // see if there is any segment to be added
            if (nxmin < ymax)
            {
                // This draws the final run from the last label's end to the top bound.
                PointFloat3 start = new PointFloat3(x, nxmin, gridZ);
                PointFloat3 end = new PointFloat3(x, ymax, gridZ);

                vertexes.pushBack(start);
                vertexes.pushBack(end);
            }
        }

        // horizontal lines

        // sort the labels by min y
        Misc.sort(labels, new CoordYCompare());

        float y;
        for (int i = 0; i < ySamples; i++)
        {
            y = yValues.getValue(i);

            // Horizontal lines mirror the vertical pass with x and y swapped. Here nxmin tracks
            // the x reached so far.
            float nxmin = xmin;
            float labelymin, labelymax;

            ArrayList<LabelLimits> lineSegments = new ArrayList<LabelLimits>();

            // get all the labels that this intersect with
            for (ContourLabel label : labels)
            {
                labelymin = label.getMinYExtent();
                labelymax = label.getMaxYExtent();

                // if the label exists along the lines y coordinate, find the intersections
                if (labelymin < y && labelymax > y)
                {
                    float[] intersects = new float[2];
                    label.getXIntersect(y, intersects);

                    limits = new LabelLimits(intersects);

                    lineSegments.add(limits);
                }

                // need to break early from the loop if the min y is > y
                if (labelymin > y)
                {
                    break;
                }
            }

            // sort the line segments by xmin
            Misc.sort(lineSegments, new LabelLimitsCompare());

            // construct each line segment from the sorted label limits
            for (LabelLimits limit : lineSegments)
            {
                float xstart = limit.getStart();
                float xend = limit.getEnd();

                if (xstart > xmax)
                {
                    xstart = xmax;
                }

                // determine if we need to write out to xstart
                if (xstart > nxmin)
                {
                    PointFloat3 start = new PointFloat3(nxmin, y, gridZ);
                    PointFloat3 end = new PointFloat3(xstart, y, gridZ);

                    vertexes.pushBack(start);
                    vertexes.pushBack(end);
                }

                // increase the line end iterator
                if (xend > nxmin)
                {
                    nxmin = xend;
                }

                if (nxmin > xmax)
                {
                    break;
                }
            }

            // see if there is any segment to be added
            if (nxmin < xmax)
            {
                PointFloat3 start = new PointFloat3(nxmin, y, gridZ);
                PointFloat3 end = new PointFloat3(xmax, y, gridZ);

                vertexes.pushBack(start);
                vertexes.pushBack(end);
            }
        }

        // create the line segments
        UnstructuredField grid = null;

        int nCells = vertexes.getNumValues();
        nCells /= 2;
        if (nCells > 0)
        {
            grid = new UnstructuredField(vertexes);

            // Vertices were pushed in pairs, so cell k joins vertices 2k and 2k+1.
            grid.addCellSet(new LineCellSet(nCells));
        }

        // set the grid field on the scene node for the grid
        gridNode.setField(grid);
    }

    // build the geometry of a region
    private void buildRegion(int regionIndex, ContourRegion region)
    {
        ArrayInt connectivity = new ArrayInt(new Dimensions(0));
        ArrayInt contourLineOffsets = new ArrayInt(new Dimensions(0));
        ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(0));

        CellTypeEnum cellType;
        try
        {
            cellType = algorithmModule.getContourRegion(regionIndex, connectivity, contourLineOffsets,
                    coords);
        }
        catch (Exception e)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_ALGORITHM_FAILED,
                    "algorithm failed, could not generate region");
        }

        // Only nonconvex polygon output is accepted, since that is the cell set built below.
        if (cellType != CellTypeEnum.NONCONVEX_POLYGON)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_ALGORITHM_FAILED,
                    "can only process non convex polygon region cell set information");
        }

        UnstructuredField regionField;
        // An empty band gives a region with no field, not an empty field.
        if (coords.getNumValues() == 0)
        {
            regionField = null;
        }
        else
        {
            regionField = new UnstructuredField(coords);
            regionField.addCellSet(new NonconvexPolygonCellSet(connectivity, contourLineOffsets));
        }
        region.setField(regionField);
        region.resetRegionChangedFlag();
    }

    private void clearRegion(ContourRegion region)
    {
        // give the field to the region
        region.setField(null);
        region.resetRegionChangedFlag();
    }

    // rebuilds only the regions and curves whose display state has changed
    private void refreshGeometry(Context context)
    {
        // This relies on the algorithm module still holding the mesh, levels and data from the
        // last full rebuild. It also relies on the curve and region lists holding at least
        // numContours entries, which the rebuild ensures.
        int numContours = this.levels.getNumValues();
        boolean drawRegions;
        boolean updateNeeded;

        // iterate through all of the regions and asked the modified questions
        for (int i = 0; i < numContours - 1; i++)
        {
            ContourRegion region = this.regions.get(i);

            // determine if this region should be shown
            drawRegions = false;

            if (region.isDrawRegionSet())
            {
                drawRegions = region.getShowRegion();
            }
            else
            {
                drawRegions = this.drawRegionsAttribute.getValue().booleanValue();
            }

            updateNeeded = false;
            // A region is rebuilt when its own show flag changed, or when the global flag changed
            // and the region has no override.
            if (region.hasDrawRegionChanged())
            {
                updateNeeded = true;
            }
            else if (this.regionsChanged && !region.isDrawRegionSet())
            {
                updateNeeded = true;
            }

            if (updateNeeded)
            {
                if (drawRegions)
                {
                    // create the region
                    this.buildRegion(i, region);

                }
                else
                {
                    // clear the region
                    this.clearRegion(region);

                }
            }

        }

        for (int i = 0; i < numContours; i++)
        {
            ContourCurve curve = this.curves.get(i);

            // determine if this should be drawn
            boolean showCurve = false;
            if (curve.isDrawCurveSet())
            {
                showCurve = curve.getShowCurve();
            }
            else
            {
                showCurve = this.drawCurvesAttribute.getValue().booleanValue();
            }

            // determine if labels should be drawn
            boolean showLabels = false;
            if (curve.isDrawLabelsSet())
            {
                showLabels = curve.getShowLabels();
            }
            else
            {
                showLabels = this.drawLabelsAttribute.getValue().booleanValue();
            }

            updateNeeded = false;

            // Precedence makes this (no label-attribute or flip-mode change) || labels hidden.
            // After such a change, every curve that shows labels is rebuilt. Curves without labels
            // are still rebuilt only for their own flag changes.
            if (!this.labelFlipModeChanged && !this.labelAttributesChanged || !showLabels)
            {
                // has the curve labels state changed
                if (curve.hasDrawLabelsChanged())
                {
                    updateNeeded = true;

                }
                else if (this.labelsChanged && !curve.isDrawLabelsSet())
                {
                    // label state has globally changed and the local curve label state
                    // has not been set
                    updateNeeded = true;

                }
                else if (curve.hasDrawCurveChanged())
                {
                    updateNeeded = true;

                }
                else if (this.curvesChanged && !curve.isDrawCurveSet())
                {
                    // curve state has globally changed and the local curve state
                    // has not been set
                    updateNeeded = true;

                }
                else if (this.tickAttributesChanged)
                {
                    // tick state has changed, update
                    updateNeeded = true;

                }

            }
            else
            {
                updateNeeded = true;
            }

            if (updateNeeded)
            {
                ArrayInt pointIndices = new ArrayInt(new Dimensions(0));
                ArrayInt contourLineOffsets = new ArrayInt(new Dimensions(0));
                ArrayPointFloat3 contourPoints1 = new ArrayPointFloat3(new Dimensions(0));

                try
                {
                    // Curves are regenerated from the algorithm here because the split and label
                    // geometry replaced the originals.
                    algorithmModule.getContourCurve(i, pointIndices, contourLineOffsets,
                            contourPoints1);
                }
                catch (Error e)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_ALGORITHM_FAILED,
                            "algorithm failed, could not generate curve");
                }

                // test what to do with them
                if (showCurve && showLabels)
                {
                    this.buildCurveWithLabels(context, curve, pointIndices, contourLineOffsets, contourPoints1);
                }
                else if (showCurve)
                {
                    this.buildCurveGeometry(curve, pointIndices, contourLineOffsets, contourPoints1);
                }
                else if (showLabels)
                {
                    // throw away the curve geometry and generate the labels
                    this.buildCurveLabelsOnly(context, curve, pointIndices, contourLineOffsets, contourPoints1);
                }
                else
                {
                    // delete the label geometry and curve geometry
                    this.clearCurveField(curve);
                }

            }

        }

    }

    /**
     * Override drawComponent
     * 
     * @param context
     *            the Context for this draw
     */
    @Override
    public synchronized void drawComponent(Context context)
    {
        // A change notified while this draw runs stays pending for the next draw.
        if (this.labelAttributesPending.getAndSet(false))
            this.labelAttributesChanged = true;
        if (this.labelFlipModePending.getAndSet(false))
            this.labelFlipModeChanged = true;
        if (this.tickAttributesPending.getAndSet(false))
            this.tickAttributesChanged = true;

        // if the field source is not connected just return
        if ((!this.inputFieldProxy.isConnected()))
        {
            return;
        }

        IField field = this.inputFieldProxy.getSource().getField();
        if (field == null)
        {
            // nothing to draw
            return;
        }

        boolean showTicksChanged;

        // Switching ticks on needs a full rebuild, because local extrema are computed only in
        // rebuildFromField when ticks are on. Switching ticks off is handled by the refresh path
        // through tickAttributesChanged.
        if (this.tickAttributesChanged && this.tickAttributes.getShowTicks() && ticksShown == false)
        {
            showTicksChanged = true;
        }
        else
        {
            showTicksChanged = false;
        }

        // This is called every draw because it also stores the new scale. Calling it twice would
        // report the second call as unchanged.
        boolean resolutionChanged = this.scaleChanged();

        if (this.inputFieldProxy.isDirty() || this.meshDirty || this.levelsDirty || showTicksChanged
                || resolutionChanged)
        {
            // scaleTransform must be built before rebuildFromField, which uses it for the mesh
            // extents and coordinates.
            this.updateTransform();

            // rebuild everything from the field
            this.rebuildFromField(context, field);

            this.syncOutputs();

            this.inputFieldProxy.setDirty(false);
        }
        else
        {
            // refresh the geometry that changed
            this.refreshGeometry(context);

            this.syncOutputs();

        }

        // apply a changed label flip mode
        if (this.labelFlipModeChanged)
        {
            // The flip mode is pushed to the curves after their geometry is rebuilt.
            this.applyFlipMode();
        }

        // determine what to do with the grid
        if (this.gridChanged)
        {
            // The grid is rebuilt after the curves because it cuts around their current labels.
            // gridChanged is also set whenever labels are cleared or replaced.
            AttributeBoolean attr = this.drawGridAttribute;
            boolean drawGrid = attr.getValue().booleanValue();
            if (drawGrid && field != null)
            {
                this.buildGridField(field);
            }
            else
            {
                this.clearGridField();
            }
        }

        // All change flags are cleared only after both paths ran, so the setters' flags are
        // consumed by this one draw.
        this.meshDirty = false;
        this.levelsDirty = false;
        this.curvesChanged = false;
        this.regionsChanged = false;
        this.labelsChanged = false;
        this.labelAttributesChanged = false;
        this.labelFlipModeChanged = false;
        this.gridChanged = false;
        this.tickAttributesChanged = false;

    }

    private void applyFlipMode()
    {
        // apply the flip mode to all the curves
        boolean flipMode = this.labelAttributes.getFlipMode();
        // The flag is applied to every curve in the list, including any not currently drawn.
        for (int i = 0; i < curves.size(); i++)
        {
            curves.get(i).setFlipMode(flipMode);
        }
    }

    private void computeLevels(DataArrayAdapter dataarray)
    {
        // use the explicit levels if they were set
        if (this.explicitLevels == null)
        {
            double minLevel, maxLevel, range, increment;
            int numLevels;
            double tmp;

            ArrayDouble valueClasses = null;
            if (dataarray != null)
            {
                // get the array extents for levels
                valueClasses = new ArrayDouble(dataarray.getExtents());
            }

            // Explicit levels take precedence over min, max and numLevels entirely.
            numLevels = this.numLevelsAttribute.getValue().intValue();

            // determine the minimum
            if (this.minLevelAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                if (valueClasses == null)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            ContourChart.E_MIN_LEVEL_NOT_SET, "no minimum level was specified");
                }

                // Without a user minimum or maximum, the data array's extents supply the range,
                // min at 0 and max at 1.
                minLevel = valueClasses.getValue(0);
            }
            else
            {
                minLevel = this.minLevelAttribute.getValue().doubleValue();
            }

            // determine the maximum
            if (this.maxLevelAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                if (valueClasses == null)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            ContourChart.E_MAX_LEVEL_NOT_SET, "no maximum level was specified");
                }

                maxLevel = valueClasses.getValue(1);
            }
            else
            {
                maxLevel = this.maxLevelAttribute.getValue().doubleValue();
            }

            // Reversed bounds are swapped, so levels always ascend.
            if (maxLevel < minLevel)
            {
                // swap them around
                tmp = minLevel;
                minLevel = maxLevel;
                maxLevel = tmp;
            }

            // identical min and max only give two levels
            if (numLevels > 2 && ComparePrecision.reallyIdentical(minLevel, maxLevel, 1))
            {
                // When min equals max, more than two levels would all coincide, so the count drops
                // to 2.
                numLevels = 2;
            }

            // generate the level array
            this.levels = new ArrayDouble(new Dimensions(numLevels));

            // With 0 levels, no curves or regions are produced. With 1 level, it sits at the
            // midpoint of the range.
            switch (numLevels)
            {
            case 0:
                break; // no contour generation
            case 1:
                // set the middle of the data
                this.levels.setValue(0, (minLevel + maxLevel) / 2);
                break;
            default:

                // set the delta (distance between levels)
                range = maxLevel - minLevel;
                // For example, min 0, max 100 and 5 levels give an increment of 25 and levels 0,
                // 25, 50, 75, 100.
                increment = range / (numLevels - 1.0);

                for (int i = 0; i < numLevels; i++)
                {
                    this.levels.setValue(i, minLevel + increment * (double) i);
                }
            }
        }
        else
        {
            // levels have already been created
            this.levels = this.explicitLevels;
        }
    }

    private void ensureCurves()
    {
        int numContours;
        int numCurves;
        int i;

        if (this.explicitLevels == null)
        {
            numContours = this.numLevelsAttribute.getValue().intValue();
        }
        else
        {
            numContours = this.explicitLevels.getNumValues();
        }

        // The count comes from numLevels or the explicit levels, not this.levels, so curves can be
        // fetched before the first draw. For example, 10 levels with 4 existing curves adds 6.
        numCurves = numContours - this.curves.size();

        for (i = 0; i < numCurves; i++)
        {
            ContourCurve curve = new ContourCurve();

            // have to hang these in the hierarchy
            curve.setParent(this);

            // add the curve
            this.curves.add(curve);
        }
    }

    private void ensureRegions()
    {

        int numContours;
        int numRegions;
        int i;

        if (this.explicitLevels == null)
        {
            numContours = this.numLevelsAttribute.getValue().intValue();
        }
        else
        {
            numContours = this.explicitLevels.getNumValues();
        }

        // n levels give n - 1 regions. A negative difference adds nothing, so the list never
        // shrinks.
        numRegions = numContours - 1 - this.regions.size();

        for (i = 0; i < numRegions; i++)
        {
            ContourRegion region = new ContourRegion();

            // have to hang these in the hierarchy
            region.setParent(this);

            // add the region
            this.regions.add(region);
        }
    }

    private void resetRegionSurface(int index)
    {
        ContourRegion region = regions.get(index);
        
        if ( region != null)
        {
            region.resetSurfaceColor();
            region.resetSurfaceStipple();
        }
    }

    private void applyRegionColor(int index)
    {
        IDataMap map;
        ArrayInt indices;
        ArrayDouble levels;
        ArrayResult result;
        IDataMapSource source;

        ContourRegion region = regions.get(index);

        // turn off the override colors
        region.resetSurfaceColor();

        // Once the colour map has a map, the series map is never tried, even if mapping gives a
        // null.
        boolean colorSet = false;

        // map the level through the color map
        source = this.colorMap.getValue();

        if (source != null)
        {
            map = source.getDataMap();

            if (map != null)
            {
                // indicate that there is a value
                colorSet = true;
                // we have a map lets try and get a value back
                levels = new ArrayDouble(new Dimensions(1));
                // The colour map is fed the band's lower level. The series map is fed the region
                // index instead.
                levels.setValue(0, this.levels.getValue(index));
                try
                {
                    result = map.mapValues(levels, null);
                }
                catch (RuntimeException e)
                {
                    // If mapping throws, the region keeps the reset colour.
                    return;
                }

                if (result.getNullMask() == null || !result.getNullMask().getNull(0))
                {
                    // set the color for the region
                    region.setSurfaceColor(new ArrayColor(result.getArray()).getValue(0));
                }
            }
        }

        if (!colorSet)
        { // colorMap was not set or it did not have a map connected to it
          // try and use the specified series map

            source = this.seriesDefaultColorMap.getValue();
            if (source != null)
            {
                map = source.getDataMap();
                if (map != null)
                {
                    // map the region index
                    indices = new ArrayInt(new Dimensions(1));
                    indices.setValue(0, index);
                    try
                    {
                        result = map.mapValues(indices, null);
                    }
                    catch (RuntimeException e)
                    {
                        return;
                    }

                    if (result.getNullMask() == null || !result.getNullMask().getNull(0))
                    {
                        // set the color for the region
                        region.setSurfaceColor(new ArrayColor(result.getArray()).getValue(0));
                    }
                }
            }
        }
    }

    private void applyRegionStipple(int index)
    {
        ArrayResult result;
        IDataMap map;
        ArrayInt indices;
        IDataMapSource source = null;

        ContourRegion region = this.regions.get(index);

        region.resetSurfaceStipple();

        // The stipple and line pattern maps are used only when explicitly set, unlike the colour
        // maps, which are used whenever they have a value.
        if (this.seriesDefaultStippleMap.getSourceMode() != AttributeSourceModeEnum.UNSET) 
        {
            source = this.seriesDefaultStippleMap.getValue();
            if (source != null) 
            {
                map = source.getDataMap();
                if (map != null)
                {
                    // map the region index
                    indices = new ArrayInt(new Dimensions(1));
                    indices.setValue(0, index);
                    try
                    {
                        result = map.mapValues(indices, null);
                    }
                    catch (RuntimeException e)
                    {
                        return;
                    }

                    if (result.getNullMask() == null || !result.getNullMask().getNull(0))
                    {
                        ArrayInt patterns = new ArrayInt(result.getArray());
                        // set the stipple for the region
                        region.setSurfaceStipple(patterns.getValue(0));
                    }
                }
            }
        }
    }

    // internal function to reset style properties for the curves
    private void resetCurveStyle(int index)
    {
        ContourCurve curve = this.curves.get(index);
        
        if ( curve != null)
        {
            // turn off the override colors
            curve.resetLineColor();

            // turn off the override pattern
            curve.resetLinePattern();
        }
    }
    
    private void applyCurveColor(int index)
    {
        IDataMap map;
        ArrayInt indices;
        ArrayDouble levels;
        ArrayResult result;
        IDataMapSource source;

        // get the contour and reset the color
        ContourCurve curve = this.curves.get(index);

        curve.resetLineColor();

        boolean colorSet = false;

        // map the level through the color map
        source = this.colorMap.getValue();

        if (source != null)
        {
            map = source.getDataMap();

            if (map != null)
            {
                // indicate that there is a value
                colorSet = true;

                // we have a map lets try and get a value back
                levels = new ArrayDouble(new Dimensions(1));
                // The colour map is fed the curve's level value. The series map below is fed the
                // curve index.
                levels.setValue(0, this.levels.getValue(index));
                try
                {
                    result = map.mapValues(levels, null);
                }
                catch (RuntimeException e)
                {
                    return;
                }

                if (result.getNullMask() == null || !result.getNullMask().getNull(0))
                {
                    // set the color for the line
                    curve.setLineColor(new ArrayColor(result.getArray()).getValue(0));
                }
            }
        }

        if (!colorSet)
        { // colorMap was not set or it did not have a map connected to it
          // try and use the specified series map

            source = this.seriesDefaultColorMap.getValue();
            if (source != null)
            {
                map = source.getDataMap();
                if (map != null)
                {
                    // map the curve index
                    indices = new ArrayInt(new Dimensions(1));
                    indices.setValue(0, index);
                    result = map.mapValues(indices, null);

                    ArrayColor colorArray = new ArrayColor(result.getArray());

                    // set the color for the line
                    curve.setLineColor(colorArray.getValue(0));
                }
            }
        }
    }

    private void applyCurvePattern(int index)
    {
        ArrayInt indices;
        IDataMap map;
        ArrayResult result;

        // get the contour and reset the pattern
        ContourCurve curve = this.curves.get(index);

        curve.resetLinePattern();

        if (this.seriesDefaultLinePatternMap.getSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            IDataMapSource source = this.seriesDefaultLinePatternMap.getValue();
            if (source != null)
            {
                map = source.getDataMap();
                if (map != null)
                {
                    // always map the series index
                    indices = new ArrayInt(new Dimensions(1));
                    indices.setValue(0, index);

                    result = map.mapValues(indices, null);

                    ArrayInt patterns = new ArrayInt(result.getArray());
                    curve.setLinePattern(patterns.getValue(0));
                }
            }
        }
    }

    private boolean isLabelSpacingSet()
    {
        return !(this.labelSpacingAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET);
    }

    private boolean isLabelSizeSet()
    {
        return !(this.labelSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET);
    }

    private double scaleByFactor(double d)
    {
        // This converts a user length into the scaled space the geometry is built in.
        return this.scaleFactor * d;
    }

    /**
     * Notifies the chart that the label attributes have changed.
     */
    public void labelAttributesChanged()
    {
        // These mark a change pending for the next draw and request an update. They are not
        // synchronized, because the attribute objects call them while holding their own lock,
        // which drawComponent takes too. drawComponent moves a pending change into its flag.
        this.labelAttributesPending.set(true);
        this.sendUpdateNeeded();
    }

    /**
     * Notifies the chart that the label flip mode has changed.
     */
    public void labelFlipModeChanged()
    {
        this.labelFlipModePending.set(true);
        this.sendUpdateNeeded();
    }

    /**
     * Notifies the chart that the tick attributes have changed.
     */
    public void tickAttributesChanged()
    {
        this.tickAttributesPending.set(true);
        this.sendUpdateNeeded();
    }

    /**
     * 
     * @return which data array to use as the input to the contouring algorithm
     */
    public synchronized int getNodeDataIndex()
    {
        return this.nodeDataIndexAttribute.getValue().intValue();
    }

    /**
     * Set the specified data array to use as the input to the contouring algorithm. By default, the first node data
     * array is used (index 0).
     * 
     * @param newIndex
     *            the new node data index
     */
    public synchronized void setNodeDataIndex(int newIndex)
    {
        // Changing the data array needs a full rebuild, since the data is re-read from the field
        // there.
        if (newIndex == this.nodeDataIndexAttribute.getValue().intValue())
        {
            return;
        }

        this.nodeDataIndexAttribute.setValue(new Integer(newIndex));

        // flag that the mesh is dirty and the data needs to be re read
        this.meshDirty = true;

        this.sendUpdateNeeded();
    }

    /**
     * 
     * @return the minimum level of the contour generation, or null if it is not set
     */
    public synchronized Double getMinLevel()
    {
        if (this.minLevelAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;

        // return the attribute value
        return new Double(this.minLevelAttribute.getValue().doubleValue());
    }

    /**
     * @param min
     *            the new minimum level for contour generation, null to unset it
     */
    public synchronized void setMinLevel(Double min)
    {
        if (min == null)
        {
            // we want to unset the value again
            if (this.minLevelAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return;
            }
            else
            {
                this.minLevelAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }
        else
        {
            // check if the value has been changed
            if (this.minLevelAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER
                    && this.minLevelAttribute.getValue().equals(min))
                return;

            this.minLevelAttribute.setValue(new Double(min.doubleValue()));
        }

        // While explicit levels are set, min, max and numLevels do not affect the levels, so no
        // rebuild is flagged.
        if (this.explicitLevels == null)
        {
            this.levelsDirty = true;
        }

        this.sendUpdateNeeded();
    }

    /**
     * 
     * @return the maximum level of the contour generation, or null if it is not set
     */
    public synchronized Double getMaxLevel()
    {
        if (this.maxLevelAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;

        // return the attribute value
        return new Double(this.maxLevelAttribute.getValue().doubleValue());

    }

    /**
     * @param max
     *            the new maximum level for contour generation, null to unset it
     */
    public synchronized void setMaxLevel(Double max)
    {
        if (max == null)
        {
            // we want to unset the value again
            if (this.maxLevelAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return;
            }
            else
            {
                this.maxLevelAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }
        else
        {
            // check if the value has been changed
            if (this.maxLevelAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER
                    && this.maxLevelAttribute.getValue().equals(max))
                return;

            this.maxLevelAttribute.setValue(new Double(max.doubleValue()));
        }

        if (this.explicitLevels == null)
        {
            this.levelsDirty = true;
        }

        this.sendUpdateNeeded();
    }

    /**
     * 
     * @return the number of levels generated. This along with the min and max value thresholds defines the contours
     *         generated
     */
    public synchronized int getNumLevels()
    {
        return this.numLevelsAttribute.getValue().intValue();
    }

    /**
     * @param numlev
     *            the new number of levels to be generated
     */
    public synchronized void setNumLevels(int numlev)
    {
        // Zero is allowed and produces no contours.
        if (numlev < 0)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                    ContourChart.E_INVALID_NUM_LEVELS, "number of levels must be positive");
        }

        // check if the value has been changed
        if (this.numLevelsAttribute.getValue().intValue() == numlev)
            return;

        this.numLevelsAttribute.setValue(new Integer(numlev));

        if (this.explicitLevels == null)
        {
            this.levelsDirty = true;
        }

        this.sendUpdateNeeded();
    }

    /**
     * 
     * @return a copy of the explicitly set contour levels, or null if none were set
     */
    public synchronized double[] getLevels()
    {
        if (this.explicitLevels == null)
        {
            return null;
        }

        // get the element count
        int numElements = this.explicitLevels.getNumValues();
        double[] doubleArray = new double[numElements];

        ArrayUtil.arraycopy(this.explicitLevels.getNativeArrayDouble(), 0, doubleArray, 0, numElements);

        return doubleArray;

    }

    /**
     * Explicitly set the contour levels
     * 
     * @param levels
     *            array of levels needed
     */
    public synchronized void setLevels(double[] levels)
    {
        // copy the input list of levels
        this.explicitLevels = new ArrayDouble(levels);

        // keep the levels sorted
        Misc.sort(this.explicitLevels.getNativeArrayDouble());

        // The levels are sorted ascending. Regions span neighbouring levels and the tick window
        // compares neighbours, so order matters.
        this.levelsDirty = true;

        this.sendUpdateNeeded();
    }

    /**
     * Computes the level values from the current level settings and the input field.
     */
    public synchronized double[] getLevelValues()
    {
        DataArrayAdapter nodeDataAdapter = null;

        if (this.inputFieldProxy.isConnected())
        {
            FieldAdapter fieldAdapter;

            IField field = this.inputFieldProxy.getSource().getField();

            fieldAdapter = new FieldAdapter(field);

            // ensure that the data being used is valid
            int numNodeDataArrays = fieldAdapter.getNumNodeData();
            int nodeDataIndex = this.nodeDataIndexAttribute.getValue().intValue();

            if (nodeDataIndex < 0 || nodeDataIndex >= numNodeDataArrays)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_DATA_ARRAY,
                        "The specified data array was not found, out of range nodeDataIndex");
            }
            
            nodeDataAdapter = new DataArrayAdapter();
            fieldAdapter.getNodeData(nodeDataIndex, nodeDataAdapter);

            if (!Common.isDataTypeNumeric(nodeDataAdapter.getDataClass()))
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_DATA_ARRAY,
                        "the specified data array must be a numerical type");
            } 
        }

        // This also replaces this.levels, which refresh and style passes read until the next full
        // rebuild.
        this.computeLevels(nodeDataAdapter);

        int numElements = this.levels.getNumValues();
        double[] doubleArray = new double[numElements];

        ArrayUtil.arraycopy(this.levels.getNativeArrayDouble(), 0, doubleArray, 0, numElements);

        return doubleArray;
    }
    
    /**
     * The flag that determines if contour curves be generated during the scene graph update operation.
     * 
     * @return true if the curves should be generated, false otherwise
     */
    public synchronized boolean getShowCurves()
    {
        return this.drawCurvesAttribute.getValue().booleanValue();
    }

    /**
     * Set the flag that determines if curves should be generated
     * 
     * @param enabled
     *            sets the draw curves mode.
     */
    public synchronized void setShowCurves(boolean enabled)
    {
        // check if the value has been changed
        if (this.drawCurvesAttribute.getValue().booleanValue() == enabled)
            return;

        this.drawCurvesAttribute.setValue(new Boolean(enabled));

        this.curvesChanged = true;

        this.sendUpdateNeeded();
    }

    /**
     * The flag that determines if the polygon regions between the components should be generated during the scene graph
     * update operation.
     * 
     * @return true if the region geometry should be generated, false otherwise
     */
    public synchronized boolean getShowRegions()
    {
        return this.drawRegionsAttribute.getValue().booleanValue();
    }

    /**
     * Set the flag that determines if regions should be generated
     * 
     * @param enabled
     *            sets the draw regions mode.
     */
    public synchronized void setShowRegions(boolean enabled)
    {
        // check if the value has been changed
        if (this.drawRegionsAttribute.getValue().booleanValue() == enabled)
            return;

        this.drawRegionsAttribute.setValue(new Boolean(enabled));

        this.regionsChanged = true;

        this.sendUpdateNeeded();
    }

    /**
     * The flag that determines if contour labels should be generated during the scene graph update operation.
     * 
     * @return true if the labels should be generated, false otherwise
     */
    public synchronized boolean getShowLabels()
    {
        return this.drawLabelsAttribute.getValue().booleanValue();
    }

    /**
     * Set the flag that determines if the labels should be generated
     * 
     * @param enabled
     *            sets the draw labels mode.
     */
    public synchronized void setShowLabels(boolean enabled)
    {
        // check if the value has been changed
        if (this.drawLabelsAttribute.getValue().booleanValue() == enabled)
            return;

        this.drawLabelsAttribute.setValue(new Boolean(enabled));

        this.labelsChanged = true;

        this.sendUpdateNeeded();
    }

    /**
     * The flag that determines if the label grid should be generated during the scene graph update operation.
     * 
     * @return true if the contour label grid should be generated, false otherwise
     */
    public synchronized boolean getShowGrid()
    {
        return this.drawGridAttribute.getValue().booleanValue();
    }

    /**
     * Set the flag on whether the label grid should be generated or hidden.
     * 
     * @param enabled
     *            sets the draw label grid mode.
     */
    public synchronized void setShowGrid(boolean enabled)
    {
        // check if the value has been changed
        if (this.drawGridAttribute.getValue().booleanValue() == enabled)
            return;

        this.drawGridAttribute.setValue(new Boolean(enabled));

        this.gridChanged = true;

        this.sendUpdateNeeded();
    }

    /**
     * Get the current desired spacing between contour labels when they are added to the ContourChart component.
     * 
     * @return the space that exists between labels, or null if it is not set
     */
    public synchronized Double getLabelSpacing()
    {
        if (this.labelSpacingAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;

        // return the attribute value
        return new Double(this.labelSpacingAttribute.getValue().doubleValue());
    }

    /**
     * Set the spacing between the contour labels that are generated for the chart. Setting this value to null will cause
     * the distance between the labels to adjust to a pre-set value.
     * 
     * @param spacing
     *            the space between labels
     */
    public synchronized void setLabelSpacing(Double spacing)
    {
        if (spacing == null)
        {
            // we want to unset the value again
            if (this.labelSpacingAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return;
            }
            else
            {
                this.labelSpacingAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }
        else
        {
            // check if the value has been changed
            if (this.labelSpacingAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER
                    && this.labelSpacingAttribute.getValue().equals(spacing))
                return;

            this.labelSpacingAttribute.setValue(new Double(spacing.doubleValue()));
        }

        this.labelsChanged = true;

        this.sendUpdateNeeded();
    }

    /**
     * Get this size of the contour labels
     * 
     * @return the set label size, or null if it is not set
     */

    public synchronized Double getLabelSize()
    {
        if (this.labelSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            return null;

        // return the attribute value
        return new Double(this.labelSizeAttribute.getValue().doubleValue());

    }

    /**
     * Set the label size for contour label generation. Setting this value to null will cause the label size to adjust
     * to a pre-set value.
     * 
     * @param size
     *            to set the labels to
     */
    public synchronized void setLabelSize(Double size)
    {
        if (size == null)
        {
            // we want to unset the value again
            if (this.labelSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return;
            }
            else
            {
                this.labelSizeAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }
        else
        {
            // check if the value has been changed
            if (this.labelSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER
                    && this.labelSizeAttribute.getValue().equals(size))
                return;

            this.labelSizeAttribute.setValue(new Double(size.doubleValue()));
        }

        this.labelsChanged = true;

        this.sendUpdateNeeded();
    }

    /**
     * Get contour label attributes
     */
    public synchronized IContourLabelAttributes getContourLabelsAttributes()
    {
        return this.labelAttributes;
    }

    /**
     * Retrieves the tick attributes for contour tick generation
     */
    public synchronized IContourTickAttributes getContourTickAttributes()
    {
        return this.tickAttributes;
    }

    /**
     * @return the contour algorithm module
     */
    public synchronized IContourAlgorithmModule getAlgorithmModule()
    {
        return this.algorithmModule;
    }

    /**
     * Specifies the contour algorithm to use when generating the component. Default algorithm is the
     * ContourBilinearAlgorithm.
     * 
     * @param algorithm
     *            the module to be set as the algorithm to use for contour generation
     */
    public synchronized void setAlgorithmModule(IContourAlgorithmModule algorithm)
    {
        // if the new module is null recreate the default
        if (algorithm == null)
        {
            // A null argument restores the default bilinear module.
            this.algorithmModule = new ContourBilinearAlgorithm();
        }
        else
        {
            this.algorithmModule = algorithm;
        }

        // force a rebuild
        this.meshDirty = true;

        this.sendUpdateNeeded();
    }

    /**
     * Retrieves a contour curve that has been generated by the contour drawing
     */
    public synchronized IContourCurve getCurve(int index)
    {
        IContourCurve curve;

        // The curve list is grown first, so curves can be configured before the first draw.
        this.ensureCurves();

        // check if the index is a valid one
        if (index >= 0 && index < this.curves.size())
        {
            curve = this.curves.get(index);
        }
        else
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_CURVE_INDEX,
                    " invalid contour curve index supplied");
        }

        return curve;
    }

    /**
     * @return the group holding all the curves
     */
    public synchronized IGroupSceneNode getAllCurves()
    {
        return this.curvesGroup;
    }

    /**
     * Retrieves a contour region that has been generated by the contour drawing
     */
    public synchronized IContourRegion getRegion(int index)
    {
        IContourRegion region;

        // The region list is grown first, so regions can be configured before the first draw.
        this.ensureRegions();

        // check if the index is a valid one
        if (index >= 0 && index < this.regions.size())
        {
            region = this.regions.get(index);
        }
        else
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_REGION_INDEX,
                    " invalid contour region index supplied");
        }

        return region;
    }

    /**
     * @return the group holding all the regions
     */
    public synchronized IGroupSceneNode getAllRegions()
    {
        return this.regionsGroup;
    }

    /**
     * Retrieves the contour curve of this chart that is the specified scene node.
     */
    public synchronized IContourCurve getPickedCurve(ISceneNode node)
    {
        if (node == null || !(node instanceof IContourCurve))
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_SCENENODE,
                    "the specified scene node is not a contour curve");
        }
        else
        {
            for (ContourCurve curve : this.curves)
            {
                if (node == curve)
                {
                    return curve;
                }
            }

            // the scene node was not found, throw an exception
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_SCENENODE,
                    "the specified contour curve was not generated by this contour chart component");
        }
    }

    /**
     * Gets the index of the picked curve from the selection list
     */
    public synchronized int getSelectedCurveIndex(ISelectionList list)
    {
        if (list == null)
        {
            return -1;
        }

        int numSelectedSceneNodes = list.getNumberSelectedSceneNodes();

        for (int i = 0; i < numSelectedSceneNodes; i++)
        {
            ISceneNode node = list.getSelectedSceneNode(i).getSceneNode();

            if (node != null && node instanceof IContourCurve)
            {
                // The result is the index of the first selected node that is one of this chart's
                // curves, or -1 if there is none.
                int index = 0;
                for (ContourCurve curve : this.curves)
                {
                    if (node == curve) { return index; }

                    index++;
                }
            }
        }

        return -1;
    }

    /**
     * Retrieves the contour region of this chart that is the specified scene node.
     */
    public synchronized IContourRegion getPickedRegion(ISceneNode node)
    {
        if (node == null || !(node instanceof IContourRegion))
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_SCENENODE,
                    "the specified scene node is not a contour region");
        }
        else
        {
            for (ContourRegion region : this.regions)
            {
                if (node == region)
                {
                    return region;
                }
            }

            // the scene node was not found, throw an exception
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_SCENENODE,
                    "the specified contour region was not generated by this contour chart component");
        }
    }

    /**
     * Gets the index of the picked region from the selection list
     */
    public synchronized int getSelectedRegionIndex(ISelectionList list)
    {
        if (list == null)
        {
            return -1;
        }

        int numSelectedSceneNodes = list.getNumberSelectedSceneNodes();

        for (int i = 0; i < numSelectedSceneNodes; i++)
        {
            ISceneNode node = list.getSelectedSceneNode(i).getSceneNode();

            if (node != null && node instanceof IContourRegion)
            {
                int index = 0;
                for (ContourRegion region : this.regions)
                {
                    if (node == region) { return index; }

                    index++;
                }
            }
        }

        return -1;
    }

    /**
     * Retrieves a selection list that contains the specified curve.
     */
    public synchronized ISelectionList getCurveSelectionList(int index)
    {
        ContourCurve curve = (ContourCurve) this.getCurve(index);

        if (curve == null)
        {
            return null;
        }

        SelectionList selectionList = new SelectionList();

        selectionList.addSceneNode(curve);

        return selectionList;
    }

    /**
     * Retrieves a selection list that contains the specified region.
     */
    public synchronized ISelectionList getRegionSelectionList(int index)
    {
        ContourRegion region = (ContourRegion) this.getRegion(index);
        if (region == null)
        {
            return null;
        }

        SelectionList selectionList = new SelectionList();

        selectionList.addSceneNode(region);

        return selectionList;
    }

    /**
     * Resets a ContourChart property to its default. ContourChartPropertyEnum.ALL resets all the properties, including
     * the input field, the explicit levels and the algorithm module.
     * 
     * @param propEnum
     *            is the property to reset
     */
    public synchronized void resetProperty(ContourChartPropertyEnum propEnum)
    {
        // check that the property enum is valid
        if (!(propEnum instanceof ContourChartPropertyEnum)) { throw new IllegalArgumentException(
                "Invalid reset property enumerator specified as argument"); }

        // state changed test
        boolean changed = false;

        // Enums for start and end
        int startProp, endProp;

        // determine what the start property should be
        if (propEnum == ContourChartPropertyEnum.ALL)
        {
            // ALL spans INPUT_FIELD through LABEL_SIZE in declaration order.
            startProp = ContourChartPropertyEnum.INPUT_FIELD.ordinal();
            endProp = ContourChartPropertyEnum.LABEL_SIZE.ordinal();
        }
        else
        {
            startProp = propEnum.ordinal();
            endProp = propEnum.ordinal();
        }

        // get the start offset
        int start = ContourChartPropertyEnum.INPUT_FIELD.ordinal();

        // the attribute of each property in property order, null where there is none
        IAttribute[] attributes = {null, this.nodeDataIndexAttribute, this.minLevelAttribute,
                this.maxLevelAttribute, this.numLevelsAttribute, null, this.drawCurvesAttribute,
                this.drawRegionsAttribute, this.drawLabelsAttribute, this.labelSpacingAttribute, null,
                this.drawGridAttribute, this.labelSizeAttribute};

        // apply the changes to the attributes
        for (int index = startProp; index <= endProp; index++)
        {
            if (attributes[index - start] != null)
            {
                // Only user-set attributes count as changes and get their dirty flag. Resetting an
                // unset attribute does nothing.
                changed = (changed
                        || attributes[index - start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);

                if (attributes[index - start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                {
                    // special input tests for modified flag.
                    if (index == ContourChartPropertyEnum.NODE_DATA_INDEX.ordinal())
                    {
                        this.meshDirty = true;
                    }
                    else if (index == ContourChartPropertyEnum.MIN_LEVEL.ordinal())
                    {
                        this.levelsDirty = true;
                    }
                    else if (index == ContourChartPropertyEnum.MAX_LEVEL.ordinal())
                    {
                        this.levelsDirty = true;
                    }
                    else if (index == ContourChartPropertyEnum.NUM_LEVELS.ordinal())
                    {
                        this.levelsDirty = true;
                    }
                    else if (index == ContourChartPropertyEnum.SHOW_CURVES.ordinal())
                    {
                        this.curvesChanged = true;
                    }
                    else if (index == ContourChartPropertyEnum.SHOW_REGIONS.ordinal())
                    {
                        this.regionsChanged = true;
                    }
                    else if (index == ContourChartPropertyEnum.SHOW_LABELS.ordinal())
                    {
                        this.labelsChanged = true;
                    }
                    else if (index == ContourChartPropertyEnum.LABEL_SPACING.ordinal())
                    {
                        this.labelsChanged = true;
                    }
                    else if (index == ContourChartPropertyEnum.SHOW_GRID.ordinal())
                    {
                        this.gridChanged = true;
                    }
                    else if (index == ContourChartPropertyEnum.LABEL_SIZE.ordinal())
                    {
                        this.labelsChanged = true;
                    }
                    // reset the property value
                    attributes[index - start].resetValue();
                }

            }
            else
            {
                // Resetting the input field always counts as a change, whether or not a source was
                // set.
                if (index == ContourChartPropertyEnum.INPUT_FIELD.ordinal())
                {
                    // reset the input field
                    changed = true;
                    this.meshDirty = true;
                    this.inputFieldProxy.setSource(null);
                }
                else if (index == ContourChartPropertyEnum.LEVELS.ordinal())
                {
                    // reset the explicit levels
                    if (!(this.explicitLevels == null))
                    {
                        changed = true;
                        this.levelsDirty = true;
                        this.explicitLevels = null;
                    }

                }
                else if (index == ContourChartPropertyEnum.ALGORITHM_MODULE.ordinal())
                {
                    // reset the algorithm to the default -- causes a rebuild
                    if (!(this.algorithmModule == null))
                    {
                        // The module is never null in this class, so resetting it always replaces
                        // it with a new default and forces a rebuild.
                        changed = true;
                        this.meshDirty = true;
                        this.algorithmModule = new ContourBilinearAlgorithm();
                    }
                }
            }
        }

        if (changed)
        {
            this.sendUpdateNeeded();
        }

    }

    // applies the color, stipple and pattern maps to the curves and regions
    private void syncOutputs()
    {
        // Styles are reset and reapplied on every draw, after geometry is built.
        int numContours = this.levels.getNumValues();

        for (int i = 0; i < numContours; i++)
        {
            this.resetCurveStyle(i);
        }

        boolean drawRegions = this.drawRegionsAttribute.getValue().booleanValue();
        for (int i = 0; i < numContours - 1; i++)
        {
            // Regions are coloured if the global flag is on or any region overrides it to shown.
            // Otherwise the curves get the colour.
            if (!drawRegions)
            {
                ContourRegion region = this.regions.get(i);
                if (region.isDrawRegionSet() && region.getShowRegion())
                {
                    drawRegions = true;
                }
            }
            this.resetRegionSurface(i);
            this.applyRegionStipple(i);
        }

        for (int i = 0; i < numContours; i++)
        {
            this.applyCurvePattern(i);
        }

        // when any region is shown the regions are colored, otherwise the curves
        if (drawRegions)
        {
            for (int i = 0; i < numContours - 1; i++)
            {
                this.applyRegionColor(i);
            }
        }
        else
        {
            for (int i = 0; i < numContours; i++)
            {
                this.applyCurveColor(i);
            }
        }
    }

    private static class CoordXCompare implements IComparator<ContourLabel> 
    {
        @Override
        public int compare(ContourLabel cl1, ContourLabel cl2) 
        {
            // Ties compare as 1.
            if(cl1.getMinXExtent() < cl2.getMinXExtent()) 
            {
                return -1;
            }

            return 1;
        }
    }

    private static class CoordYCompare implements IComparator<ContourLabel> 
    {
        @Override
        public int compare(ContourLabel cl1, ContourLabel cl2) 
        {
            if (cl1.getMinYExtent() < cl2.getMinYExtent()) 
            {
                return -1;
            }

            return 1;
        }
    }

    private static class LabelLimits 
    {

        private float start;
        private float end;

        public LabelLimits(float[] coords) 
        {
            // The two intersections may come in either order, so they are stored as start <= end.
            if (coords[0] < coords[1]) 
            {
                this.start = coords[0];
                this.end = coords[1];
            } 
            else 
            {
                this.start = coords[1];
                this.end = coords[0];
            }
        }

        public float getStart() 
        {
            return this.start;
        }

        public float getEnd()
        {
            return this.end;
        }
    }

    private static class LabelLimitsCompare implements IComparator<LabelLimits> 
    {
        @Override
        public int compare(LabelLimits labEx1, LabelLimits labEx2) 
        {
            if (labEx1.getStart() < labEx2.getStart())
                return -1;

            return 1;
        }
    }

    // where a point lies relative to the edges of a label box
    private static class BoundingBox 
    {
        /**
         * This records where a point lies against a label box: behind the left edge, within the
         * box height, within the box width.
         */
        private boolean outsideLeftEdge;
        private boolean insideHeightBounds;
        private boolean insideWidthBounds;

        public BoundingBox(boolean outsideLeft, boolean insideHeight, boolean insideWidth) 
        {
            this.outsideLeftEdge = outsideLeft;
            this.insideHeightBounds = insideHeight;
            this.insideWidthBounds = insideWidth;
        }

        public boolean isOutSideLeftEdge() 
        {
            return outsideLeftEdge;
        }
        public boolean isInsideHeightBounds() 
        {
            return insideHeightBounds;
        }
        public boolean isInsideWidthBounds() 
        {
            return insideWidthBounds;
        }
    }

    // where the curve enters and leaves a label box
    private static class LabelPosition 
    {
        /**
         * A placement result: whether the curve leaves the box through the left and right edges,
         * and the first outside vertex on each side.
         */
        private boolean differentSides;
        private int entranceIndex;
        private int exitIndex;

        public LabelPosition(boolean placeable, int startindex, int endIndex) 
        {
            this.differentSides = placeable;
            this.entranceIndex = startindex;
            this.exitIndex = endIndex;
        }

        public boolean doesCurveExitsOnDifferentSides() 
        {
            return differentSides;
        }
        public int entranceIndiceIndex() 
        {
            return entranceIndex;
        }
        public int exitIndiceIndex() 
        {
            return exitIndex;
        }
    }
}

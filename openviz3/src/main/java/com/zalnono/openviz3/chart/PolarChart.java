package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeField;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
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
import com.zalnono.openviz3.fw.base.InternalExceptions;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.curvesmoothing.CurveSmoothingAlgorithmFactory;
import com.zalnono.openviz3.fw.curvesmoothing.Result;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.NonconvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import com.zalnono.openviz3.fw.util.SurfaceFaceGroupSceneNode;
import com.zalnono.openviz3.fw.util.TypeUtil;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * 2D polar chart.
 *
 */
public class PolarChart extends ComponentSceneNode implements IContextDispatched
{
    private static final String COPYRIGHT = "Copyright 1997-2008 Example Vendor";
    private static final String RELEASE_INFO = "OV31/65479";

    private static final int DEFAULT_SPOKE_COUNT = 8;
    private static final int DEFAULT_RING_COUNT = 10;

    /**
     * No data.
     * Reported when the input field has no node data.
     *
     * @see ComponentException
    */
    public static final int E_NO_DATA = 1;

    /**
     * Program error.
     *
     * @see ComponentException
    */
    public static final int E_PROGRAM = 2;

    /**
     * Array index out of range.
     * This error is reported when one of a series' indexes
     * are out of range.
     *
     * @see ComponentException
     * @see PolarChart.PolarSeries
    */
    public static final int E_BAD_INDEX = 3;

    /**
     * Unsupported data in input field.
     * This error is reported when data in the input field can't
     * be coverted to a supported array type.
     *
     * @see ComponentException
    */
    public static final int E_BAD_DATA=  4;

    /**
     * Invalid axis map.
     * This error is reported when an input axis map is null,
     * fails to provide correct coordinate extents or fails to
     * map the data values.
     *
     * @see ComponentException
     * @see IAxisMap
    */
    public static final int E_INVALID_AXIS_MAP = 5;


    /**
     * Invalid Polygon.
     * This warning is reported when the area of a PolarSeries
     * can't be drawn.
     *
     * @see ComponentException
     * @see PolarChart.PolarSeries
    */
    public static final int E_INVALID_POLYGON = 6;

    /**
     * Invalid series color map.
     * This error is reported when the seriesDefaultColorMap
     * fails to map a value for the series.
     *
     * @see ComponentException
    */
    public static final int E_INVALID_SERIES_COLORMAP= 7;


    /**
     * Invalid series stipple map.
     * This error is reported when the seriesDefaultSurfaceStippleMap
     * fails to map a value for the series.
     *
     * @see ComponentException
    */
    public static final int E_INVALID_SERIES_STIPPLEMAP = 8;

    /**
     * Invalid glyph scale map.
     *
     * @see ComponentException
    */
    public static final int E_INVALID_GLYPH_SCALEMAP = 9;

    /**
     * input field.
     */
    protected FieldSourceProxy _inputField;

    /**
     * Input angle axis map.
     */
    private AxisMapSourceProxy inputAngleAxisMap;

    /**
     * Input radius axis map.
     */
    private AxisMapSourceProxy inputRadiusAxisMap;

    /**
     * Output axis maps on the normalized scene scale, fixed at -1..1 in the constructor.
     */
    private AxisMapSource outputXAxisMap;

    private AxisMapSource outputYAxisMap;

    /**
     * If true polar chart background geometry is sent to
     * the output.
     */
    private AttributeBoolean showBackground;

    /**
     * Unit of the input angle values.
     */
    private AttributeEnum angleInputUnit;

    /**
     * Unit used for the spoke grid line labels.
     */
    private AttributeEnum angleLabelUnit;

    /**
     * Start angle (angle assigned to first grid line) in
     * the angle input unit.
     */
    private AttributeDouble startAngle;

    /**
     * Curve smoothing for connecting consecutive points in the input field.
     */
    private AttributeEnum curveSmoothingAlgorithm;

    /**
     * If true all the polar series show lines.
     */
    private AttributeBoolean showLines;

    /**
     * If true all the polar series show points.
     */
    private AttributeBoolean showPoints;

    /**
     * If true all the polar series show areas.
     */
    private AttributeBoolean showAreas;

    /**
     * Indicates if NULL data points are ignored when generating
     * lines and areas.
     */
    private AttributeBoolean ignoreNull;

    /**
     * Quality of rendering (level of detail) of the entire polar chart.
     * A larger value means the polar chart is rendered with higher
     * quality but at a penalty in redraw performance.
     */
    private AttributeInt renderQuality;

    /**
     * Indicates the direction of the angle axis.
     */
    private AttributeEnum angleDirection;

    /**
     * Default map to set series defaults for colors.
     */
    private AttributeDataMap seriesDefaultColorMap;


    /**
     * Default map to set the stipple for the surface
     * of the chart series.
     */
    private AttributeDataMap seriesDefaultSurfaceStippleMap;

    /**
     * Label attributes for a label.
     */
    private LabelTemplateAttributes labelTemplateAttributes;

    /**
     * Attributes used to customize the image maps produced by the
     * polar chart.
     */
    private ImageMapTemplateAttributes imageMapTemplateAttributes;

    /**
     * Ring grid lines of the polar chart.
     */
    private RingGridLineCollection ringGridLines;

    /**
     * Spoke grid lines of the polar chart.
     */
    private SpokeGridLineCollection spokeGridLines;

    /**
     * All of the series to be rendered.
     */
    private ArrayList<PolarSeries> series;

    /**
     * Group node that contains all the series.
     */
    private GroupSceneNode seriesGroup;

    /**
     * Container for ring grid line labels.
     */
    private GroupSceneNode ringLabelsGroup;

    /**
     * Container for spoke grid line labels.
     */
    private GroupSceneNode spokeLabelsGroup;

    /**
     * Background geometry.
     */
    private Background background;

    /**
     * Currency formatting context used with number formatting
     */
    private CurrencyFormat currencyFormat = null;
    
    /**
     * Number formatting context used with currency formatting.
     */
    private NumberFormat numberFormat = null;

    /**
     * Construct a new PolarChart node with
     * the default name "PolarChart".
     */
    public PolarChart()
    {
        this("PolarChart");
    }

    /**
     * Construct a new PolarChart node with the specified name.
     *
     * @param name name of new node
     */
    public PolarChart(String name)
    {
        super(name);

        _inputField = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(_inputField);

        inputAngleAxisMap = new AxisMapSourceProxy(this, "inputAngleAxisMap");
        _addInputDataSource(inputAngleAxisMap);

        inputRadiusAxisMap = new AxisMapSourceProxy(this, "inputRadiusAxisMap");
        _addInputDataSource(inputRadiusAxisMap);

        outputXAxisMap = new ValueAxisMapSource(this);
        _addOutputDataSource(outputXAxisMap);
        outputYAxisMap = new ValueAxisMapSource(this);
        _addOutputDataSource(outputYAxisMap);

        // Series and grid geometry lies within normalized radius 1, so both output axes map -1..1
        // onto itself. Spoke labels at radius 1.05 fall just outside this range.
        float [] extents = {-1.0f, 1.0f};
        ArrayFloat extentsArray = new ArrayFloat(extents);
        outputXAxisMap.setAxisMap(new LinearAxisMapImpl(extentsArray, extentsArray, null));
        outputYAxisMap.setAxisMap(new LinearAxisMapImpl(extentsArray, extentsArray, null));

        AttributeList attributeList = getAttributeList();
        angleInputUnit = new AttributeEnum("angleInputUnit", PolarChartAngleInputUnitEnum.DEGREES);
        attributeList.addAttribute(angleInputUnit);
        angleLabelUnit = new AttributeEnum("angleLabelUnit", PolarChartAngleLabelUnitEnum.DEGREES);
        attributeList.addAttribute(angleLabelUnit);
        showBackground = new AttributeBoolean("showBackground", new Boolean(false));
        attributeList.addAttribute(showBackground);
        startAngle = new AttributeDouble("startAngle", new Double(0.0));
        attributeList.addAttribute(startAngle);
        curveSmoothingAlgorithm = new AttributeEnum("curveSmoothingAlgorithm", CurveSmoothingAlgorithmEnum.NONE,AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(curveSmoothingAlgorithm);
        showLines = new AttributeBoolean("showLines", new Boolean(true), AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(showLines);
        showPoints = new AttributeBoolean("showPoints", new Boolean(false), AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(showPoints);
        showAreas = new AttributeBoolean("showAreas", new Boolean(false), AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(showAreas);
        ignoreNull = new AttributeBoolean("ignoreNull", new Boolean(false));
        attributeList.addAttribute(ignoreNull);
        // Render quality 3 gives 30 segments per circle for the rings and background, and 11
        // spline subdivisions for smoothed series.
        renderQuality = new AttributeInt("renderQuality", new Integer(3));
        attributeList.addAttribute(renderQuality);
        angleDirection = new AttributeEnum("angleDirection", PolarChartAngleDirectionEnum.COUNTERCLOCKWISE);
        attributeList.addAttribute(angleDirection);
        seriesDefaultColorMap = new AttributeDataMap("seriesDefaultColorMap", AttributeBehaviorModeEnum.INHERITABLE, true);
        attributeList.addAttribute(seriesDefaultColorMap);
        seriesDefaultSurfaceStippleMap = new AttributeDataMap("seriesDefaultSurfaceStippleMap", AttributeBehaviorModeEnum.INHERITABLE, true);
        attributeList.addAttribute(seriesDefaultSurfaceStippleMap);


        // Child order is the background, then the spoke and ring lines, the series, and finally
        // the two label groups, so labels are traversed after the series. Each grid line's label
        // geometry lives in these groups, not under the line itself.
        background = new Background();
        addChild(background);

        ringLabelsGroup = new GroupSceneNode();
        spokeLabelsGroup = new GroupSceneNode();
        ringGridLines = new RingGridLineCollection(ringLabelsGroup, DEFAULT_RING_COUNT);
        spokeGridLines = new SpokeGridLineCollection(spokeLabelsGroup, DEFAULT_SPOKE_COUNT);
        addChild(spokeGridLines);
        addChild(ringGridLines);

        seriesGroup = new GroupSceneNode();
        addChild(seriesGroup);

        addChild(spokeLabelsGroup);
        addChild(ringLabelsGroup);

        labelTemplateAttributes = new LabelTemplateAttributes(attributeList);
        imageMapTemplateAttributes = new ImageMapTemplateAttributes(attributeList);

        series = new ArrayList<PolarSeries>();

        _setDispatcher(new ContextDispatcher(this));

        currencyFormat = new CurrencyFormat(this);
        numberFormat = new NumberFormat(this);
    }

    /**
     * Sets the input field.  The node data arrays of the field
     * hold the angle and radius arrays of the series.
     * <p>
     * This routine detaches any source node that has already been
     * connected to the field. If no source is specified, the
     * chart will not render any series.
     *
     * @param source Field source node
     * @see #connectInputField(IFieldSource)
     */
    public synchronized void setInputField(IFieldSource source)
    {
        _inputField.setSource(source);
    }

    /**
     * Connects this node's input field to the specified
     * input source.
     * <p>
     * See setInputField for a description of the input values.
     *
     * @param source Field source
     * @see #setInputField(IFieldSource)
     */
    public synchronized void connectInputField(IFieldSource source)
    {
        _inputField.connect(source);
    }

    /**
     * outputXAxisMap.  AxisMap that will be attached to the
     * X-axis of the chart in scene units.
     *
     * @return X AxisMap
     */
    public synchronized AxisMapSource getOutputXAxisMap()
    {
        return outputXAxisMap;
    }

    /**
     * outputYAxisMap.  AxisMap that will be attached to the
     * Y-axis of the chart in scene units.
     *
     * @return Y AxisMap
     */
    public synchronized AxisMapSource getOutputYAxisMap()
    {
        return outputYAxisMap;
    }

    /**
     * inputAngleAxisMap.  External axis map attached to
     * the angle axis.  It maps the angle array values of the
     * series and labels the spoke grid lines.
     *
     * @param axisMap Input angle axis map
     * @see #connectInputAngleAxisMap(IAxisMapSource)
     */
    private synchronized void setInputAngleAxisMap(
            IAxisMapSource axisMap)
    {
        inputAngleAxisMap.setSource(axisMap);
        sendUpdateNeeded();
    }

    /**
     * Connects the angle input axis map.
     *
     * @see #setInputAngleAxisMap(IAxisMapSource)
     * @param source Source
     */
    private synchronized void connectInputAngleAxisMap(
            IAxisMapSource source)
    {
        inputAngleAxisMap.connect(source);
        sendUpdateNeeded();
    }

    /**
     * inputRadiusAxisMap.  External axis map attached to
     * the radius axis.  If it is not connected, the radius extents
     * are taken from the radius arrays of the series.
     * If specified, the axis map is used to convert data
     * values to coordinate values for the radius axis
     * and to label the ring grid lines.
     *
     * @param axisMap Input radius axis map
     * @see #connectInputRadiusAxisMap(IAxisMapSource)
     */
    public synchronized void setInputRadiusAxisMap(
            IAxisMapSource axisMap)
    {
        inputRadiusAxisMap.setSource(axisMap);
        sendUpdateNeeded();
    }

    /**
     * Connects the radius input axis map.
     *
     * @see #setInputRadiusAxisMap(IAxisMapSource)
     * @param source Source
     */
    public synchronized void connectInputRadiusAxisMap(
            IAxisMapSource source)
    {
        inputRadiusAxisMap.connect(source);
        sendUpdateNeeded();
    }

    /**
     * Updates each PolarSeries, the grid lines and the background after
     * computing the minimum and maximum values of the radius axis.
     *
     * @param context Render context
     */
    @Override
    public void contextUpdate(Context context)
    {
        // The series group is rebuilt from the series list on each update. A series removed from
        // the list disappears at the next update, and a newly created one appears.
        seriesGroup.removeAllChildren();

        // Check the external radius axis map
        double minRadiusCoordExtents = 0.0f;
        // With no radius axis map and no data, the radius range stays 0 to 1, which the grid lines
        // still use below.
        double maxRadiusCoordExtents = 1.0f;
        IAxisMap radiusAxisMap = null;
        if (inputRadiusAxisMap.isConnected())
        {
            radiusAxisMap = inputRadiusAxisMap.getSource().getAxisMap();
            if(radiusAxisMap == null)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP,
                    "inputRadiusAxisMap must be non-null.");
            }

            ArrayFloat coordinateExtents;
            try
            {
                coordinateExtents = radiusAxisMap.getCoordinateExtents();
            }
            catch (Throwable t)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP,
                "inputRadiusAxisMap failed to provide extents.");
            }
            if(coordinateExtents==null)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP,
                    "inputRadiusAxisMap failed to provide non-null extents.");
            }

            // Exactly two values are required. The first is taken as the minimum and the second as
            // the maximum, in that order.
            if(coordinateExtents.getNumValues() != 2)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP,
                    "inputRadiusAxisMap failed to provide correct extents.");
            }

            minRadiusCoordExtents = coordinateExtents.getValue(0);
            maxRadiusCoordExtents = coordinateExtents.getValue(1);
        }

        // Check the external angle axis map
        IAxisMap angleAxisMap = null;
        if (inputAngleAxisMap.isConnected())
        {
            angleAxisMap = inputAngleAxisMap.getSource().getAxisMap();
            if(angleAxisMap == null)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP,
                    "inputAngleAxisMap must be non-null.");
            }
        }

        PolarChartAngleInputUnitEnum angleUnit = getAngleInputUnit();
        spokeGridLines.setLabelUnit(getAngleLabelUnit());

        IField inputField = (_inputField.getSource() != null) ? _inputField.getSource().getField() : null;
        if (inputField != null)
        {
            int numSeries = series.size();
            if(numSeries > 0)
            {
                // Check the radius array indexes of each series
                // and compute the global min and max of each array.
                IDataArrayCollection nodeCollection = inputField.getNodeDataCollection();
                int index;
                int nodeCollectionSize = nodeCollection.getNumDataArrays();
                // This is checked only when series exist; a field with no node data and no series
                // just draws the grid.
                if (nodeCollectionSize <= 0)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            E_NO_DATA,
                            "No node data in input field");
                }

                // Without a radius axis map, the radius extents span the smallest minimum and the
                // largest maximum over all series' radius arrays, so all series share one radius
                // scale. Arrays with values 0..40 and 10..90 give extents 0 and 90. With an axis
                // map, its coordinate extents are used and this check is skipped; validateIndices
                // still checks the indexes later.
                if(radiusAxisMap == null)
                {
                    // Every series' radius array must exist
                    for (index = 0; index < numSeries; index++)
                    {
                        PolarSeries serie = series.get(index);
                        int radiusIndex = serie.getRadiusArrayIndex();
                        if((radiusIndex < 0) || (radiusIndex >= nodeCollectionSize))
                        {
                            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                    E_BAD_INDEX,
                                    "Invalid radiusArrayIndex");
                        }
                        IDataArray dataArray = nodeCollection.getDataArray(radiusIndex);

                        double minValue;
                        double maxValue;
                        ArrayDouble arrayData;
                         
                        try
                        {
                            // The extents must convert to doubles, with the minimum at 0 and the
                            // maximum at 1. A conversion failure becomes E_BAD_DATA.
                            arrayData = new ArrayDouble(dataArray.getExtents());
                        }
                        catch (Throwable t)
                        {
                            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                    E_BAD_DATA,
                                    "Unsupported data type for radius array");
                        }
                        minValue = arrayData.getValue(0);
                        maxValue = arrayData.getValue(1);

                        // Find the global min and max of all the radius arrays
                        if (index == 0)
                        {
                            minRadiusCoordExtents = minValue;
                            maxRadiusCoordExtents = maxValue;
                        }
                        else
                        {
                            if (minValue < minRadiusCoordExtents)
                            {
                                minRadiusCoordExtents = minValue;
                            }
                            if (maxValue > maxRadiusCoordExtents)
                            {
                                maxRadiusCoordExtents = maxValue;
                            }
                        }
                    }
                }

                IDataMap defaultColorMap = null;
                if (seriesDefaultColorMap.getSourceMode() != AttributeSourceModeEnum.UNSET)
                {
                    IDataMapSource source = seriesDefaultColorMap.getValue();
                    if (source != null)
                    {
                        defaultColorMap = source.getDataMap();
                    }
                }

                IDataMap defaultStippleMap = null;
                if (seriesDefaultSurfaceStippleMap.getSourceMode() != AttributeSourceModeEnum.UNSET)
                {
                    IDataMapSource source = seriesDefaultSurfaceStippleMap.getValue();
                    if (source != null)
                    {
                        defaultStippleMap = source.getDataMap();
                    }

                }

                Iterator<PolarSeries> iterator = series.iterator();
                while (iterator.hasNext())
                {
                    PolarSeries polarSeries = iterator.next();
                    polarSeries.setRenderQuality2(getRenderQuality());
                    polarSeries.setAngleParams(angleUnit, getAngleDirection(), getStartAngle());
                    polarSeries.setAxisMaps(radiusAxisMap, angleAxisMap);
                    polarSeries.setDefaultDataMaps(defaultColorMap, defaultStippleMap);
                    polarSeries.setDataSource(getIgnoreNull(), nodeCollection);
                    polarSeries.setRadiusExtents(minRadiusCoordExtents, maxRadiusCoordExtents);
                    seriesGroup.addChild(polarSeries);
                }
            }
        }
        // Grid lines and the background are updated even with no input field or no series, so an
        // empty chart still draws its grid over the default range.
        spokeGridLines.setAngleParams(angleUnit, getAngleDirection(), getStartAngle());
        spokeGridLines.setRadiusExtents(minRadiusCoordExtents, maxRadiusCoordExtents);
        spokeGridLines.setLabelAxisMap(angleAxisMap);

        ringGridLines.setAngleParams(angleUnit, getAngleDirection(), getStartAngle());
        ringGridLines.setRadiusExtents(minRadiusCoordExtents, maxRadiusCoordExtents);
        ringGridLines.setLabelAxisMap(radiusAxisMap);
        ringGridLines.setDetailLevel(getRenderQuality());

        background.setDetailLevel(getRenderQuality());
        background.setAngleParams(angleUnit, getAngleDirection(), getStartAngle());
        boolean showBackgroundValue = getShowBackground();
        background.setVisible(showBackgroundValue);
    }

    /**
     * angleInputUnit.  The input unit of the input angle array and
     * the start angle.
     *
     * @return Angle input unit
     */
    public final synchronized PolarChartAngleInputUnitEnum getAngleInputUnit()
    {
        return (PolarChartAngleInputUnitEnum) angleInputUnit.getValue();
    }

    /**
     * Sets the value returned by getAngleInputUnit.
     *
     * @param unit Angle units
     * @see #getAngleInputUnit
     */
    public final synchronized void setAngleInputUnit(
            PolarChartAngleInputUnitEnum unit)
    {
        // Returns only when the value is unchanged and already set by the user here. An equal
        // value that is inherited or default is still written, so it becomes user-set.
        if (getAngleInputUnit() == unit &&
                angleInputUnit.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            return;
        }
        angleInputUnit.setValue(unit);
        sendUpdateNeeded();
    }

    /**
     * angleLabelUnit.  The unit to use when labeling the angle grid lines.
     *
     * @return Angle label unit
     */
    public final synchronized PolarChartAngleLabelUnitEnum getAngleLabelUnit()
    {
        return (PolarChartAngleLabelUnitEnum) angleLabelUnit.getValue();
    }

    /**
     * Sets the value returned by getAngleLabelUnit.
     *
     * @param unit Angle label units
     * @see #getAngleLabelUnit
     */
    public final synchronized void setAngleLabelUnit(
            PolarChartAngleLabelUnitEnum unit)
    {
        if (getAngleLabelUnit() == unit &&
                angleLabelUnit.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            return;
        }
        angleLabelUnit.setValue(unit);
        sendUpdateNeeded();
    }

    /**
     * showBackground.  If true, the polar chart background geometry
     * is sent to the output. This geometry can be manipulated
     * by getting it via the "backgroundGeometry" property.
     *
     * @return True if chart background is shown
     */
    public final synchronized boolean getShowBackground()
    {
        Boolean val = showBackground.getValue();
        return val.booleanValue();
    }

    /**
     * Sets the value returned by getShowBackground
     *
     * @param showBackground True to show background
     * @see #getShowBackground
     */
    public final synchronized void setShowBackground(boolean showBackground)
    {
        if (getShowBackground() == showBackground &&
                this.showBackground.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            return;
        }

        this.showBackground.setValue(new Boolean(showBackground));
        sendUpdateNeeded();
    }

    /**
     * showPoints.  If true, all polar series show points.
     *
     * @return True if all points are shown
     */
    public final synchronized boolean getShowPoints()
    {
        Boolean val = showPoints.getValue();
        return val.booleanValue();
    }

    /**
     * Sets the value returned by getShowPoints.
     *
     * @param showPoints True to show points
     * @see #getShowPoints
     */
    public final synchronized void setShowPoints(boolean showPoints)
    {
        if (getShowPoints() == showPoints &&
                this.showPoints.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            return;
        }
        this.showPoints.setValue(new Boolean(showPoints));
        sendUpdateNeeded();
    }

    /**
     * showLines.  If true, all polar series show lines.
     *
     * @return True if all lines are shown
     */
    public final synchronized boolean getShowLines()
    {
        Boolean val = showLines.getValue();
        return val.booleanValue();
    }

    /**
     * Sets the value returned by getShowLines.
     *
     * @param showLines True to show lines
     * @see #getShowLines
     */
    public final synchronized void setShowLines(boolean showLines)
    {
        if (getShowLines() == showLines &&
                this.showLines.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            return;
        }

        this.showLines.setValue(new Boolean(showLines));
        sendUpdateNeeded();
    }

    /**
     * showAreas.  If true, all polar series show areas - the regions
     * bounded by their lines.
     *
     * @return True if all areas are shown
     */
    public final synchronized boolean getShowAreas()
    {
        Boolean val = showAreas.getValue();
        return val.booleanValue();
    }

    /**
     * Sets the value returned by getShowAreas
     *
     * @param showAreas True to show areas
     * @see #getShowAreas
     */
    public final synchronized void setShowAreas(boolean showAreas)
    {
        if (getShowAreas() == showAreas &&
                this.showAreas.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            return;
        }

        this.showAreas.setValue(new Boolean(showAreas));
        sendUpdateNeeded();
    }


    /**
     * ignoreNull.  If true, NULL data points do not break the
     * lines and areas of a series.
     *
     * @return True if NULL data points are ignored
     */
    public final synchronized boolean getIgnoreNull()
    {
        Boolean val = ignoreNull.getValue();
        return val.booleanValue();
    }

    /**
     * Sets the value returned by getIgnoreNull.
     *
     * @param ignoreNull True to ignore NULL data points
     */
    public final synchronized void setIgnoreNull(boolean ignoreNull)
    {
        // Returns whenever the value already matches, even if it is only the default, so in that
        // case the attribute is not marked as user-set.
        if (getIgnoreNull() == ignoreNull)
        {
            return;
        }

        this.ignoreNull.setValue(new Boolean(ignoreNull));
        sendUpdateNeeded();
    }

    /**
     * startAngle.  The angle, in the angle input unit, added to
     * all angles of the chart.  The default value is 0.0 and the
     * angle increases according to the angleDirection property.
     *
     * @return Start angle
     */
    public final synchronized double getStartAngle()
    {
        Double val = startAngle.getValue();
        return val.doubleValue();
    }

    /**
     * Sets the value returned by getStartAngle.
     *
     * @param startAngle New start angle
     * @see #getStartAngle
     */
    public final synchronized void setStartAngle(double startAngle)
    {
        if (getStartAngle() == startAngle &&
                this.startAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            return;
        }

        this.startAngle.setValue(new Double(startAngle));
        sendUpdateNeeded();
    }

    /**
     * Spoke grid lines for the polar chart.  The angles of the
     * grid lines are initially equally spaced around a full circle.
     *
     * @return Collection of spoke grid lines
     */
    public final synchronized PolarChart.IPolarChartSpokeGridLineCollection getSpokeGridLines()
    {
        return spokeGridLines;
    }

    /**
     * Ring grid lines for the polar chart.  The radius
     * values of the ring grid lines are initially spaced evenly
     * between the minimum and maximum radius.
     *
     * @return Collection of ring grid lines
     */
    public final synchronized PolarChart.IPolarChartRingGridLineCollection getRingGridLines()
    {
        return ringGridLines;
    }

    /**
     * curveSmoothingAlgorithm.  The curve smoothing algorithm used to
     * connect successive points in the input field.
     *
     * @return The curve smoothing algorithm used
     */
    public final synchronized CurveSmoothingAlgorithmEnum getCurveSmoothingAlgorithm()
    {
        return (CurveSmoothingAlgorithmEnum) curveSmoothingAlgorithm.getValue();
    }

    /**
     * Sets the value returned by getCurveSmoothingAlgorithm
     *
     * @param curveSmoothingAlgorithm The curve smoothing algorithm.
     * @see #getCurveSmoothingAlgorithm
     * @see CurveSmoothingAlgorithmEnum#NONE
     */
    public final synchronized void setCurveSmoothingAlgorithm(
            CurveSmoothingAlgorithmEnum curveSmoothingAlgorithm)
    {
        if (getCurveSmoothingAlgorithm() == curveSmoothingAlgorithm)
        {
            return;
        }

        this.curveSmoothingAlgorithm.setValue(curveSmoothingAlgorithm);
        sendUpdateNeeded();
    }


    /**
     * renderQuality.  The quality (level of detail) of the rendered polar chart.
     * A larger value means the polar chart is rendered with higher quality
     * but at the penalty of redraw performance.
     *
     * @return The render quality.
     */
    public final synchronized int getRenderQuality()
    {
        Integer val = renderQuality.getValue();
        return val.intValue();
    }

    /**
     * Sets the value returned by getRenderQuality.
     *
     * @see #getRenderQuality
     * @param renderQuality The render quality.
     */
    public final synchronized void setRenderQuality(
            int renderQuality)
    {
        if (getRenderQuality() == renderQuality &&
                this.renderQuality.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            return;
        }

        this.renderQuality.setValue(new Integer(renderQuality));
        sendUpdateNeeded();
    }

    /**
     * Indicates the direction of the angle axis.
     * The default is counterclockwise.
     *
     * @return Value of the angle direction.
     */
    public final synchronized PolarChartAngleDirectionEnum getAngleDirection()
    {
        return (PolarChartAngleDirectionEnum) angleDirection.getValue();
    }

    /**
     * Sets the value for getAngleDirection.
     *
     * @see #getAngleDirection
     * @param angleDirection The angle direction.
     */
    public final synchronized void setAngleDirection(
            PolarChartAngleDirectionEnum angleDirection)
    {
        // Returns whenever the value already matches, so an equal default is not marked as
        // user-set.
        if (getAngleDirection() == angleDirection)
        {
            return;
        }

        this.angleDirection.setValue(angleDirection);
        sendUpdateNeeded();
    }

    /**
     * imageMapTemplateAttributes.  The attributes for
     * generating image map templates.
     * See TemplateAttributes for set and get property method
     * descriptions.
     *
     * @return Attributes for image map template attributes
     */
    public synchronized ITemplateParserAttributes getImageMapTemplateAttributes()
    {
        return imageMapTemplateAttributes;
    }

    /**
     * backgroundGeometry.  The background geometry of the chart.
     *
     * @return Geometry node.
     */
    public final synchronized ISurfaceFaceAttributeSceneNode getBackgroundGeometry()
    {
        return background;
    }

    /**
     * Creates a new polar series and adds it to the polar chart.
     *
     * @param angleIndex Angle array index
     * @param radiusIndex Radius array index
     * @return Return the new polar series.
     * @see IDataArray
     */
    public synchronized PolarChart.PolarSeries newSeries(
            int angleIndex, int radiusIndex)
    {
        // The series index is the list size at creation. It is also the value the default color
        // and stipple maps receive for this series.
        PolarSeries newSeries =
                new PolarSeries(this, angleIndex, radiusIndex,
                series.size());
        series.add(newSeries);
        return newSeries;
    }

    /**
     * Returns a PolarSeries for the specified series index.
     * If an invalid index is specifed, null is returned.
     *
     * @param index Series index
     * @return PolarSeries, or null if invalid index
     */
    public synchronized PolarChart.PolarSeries getSeries(int index)
    {
        // A negative index, or one at or past the end, returns null.
        if (index >= 0 && index < series.size())
        {
            return series.get(index);
        }
        else
        {
            return null;
        }
    }

    /**
     * Removes all series from the chart.
     */
    public synchronized void freeAllSeries()
    {
        Iterator<PolarSeries> iterator = series.iterator();
        while (iterator.hasNext())
        {
            removeChild(iterator.next());
        }
        // Clears the list. contextUpdate rebuilds the series group from this list, so the series
        // leave the scene at the next update.
        series.clear();
    }

    /**
     * Removes the specified series from the chart.
     *
     * @param seriesIndex Index of series
     */
    public synchronized void removeSeries(int seriesIndex)
    {
        // An index at or past the end does nothing.
        if (seriesIndex < series.size())
        {
            PolarSeries serie = series.get(seriesIndex);
            series.remove(serie);
            serie.removeAllChildren();
            removeChild(serie);
        }
    }

    /**
     * Returns the number of series.
     *
     * @return Return the number of series
     */
    public synchronized int getNumSeries()
    {
        return series.size();
    }

    private IGroupSceneNode findEnclosingSeries(ISceneNode geom)
    {
        if(geom == null)
        {
            return null;
        }
        IGroupSceneNode parent = geom.getParentSceneNode();
        // Walks up from the parent until it finds a PolarSeries or reaches the root, so a node
        // nested at any depth under a series is found.
        while((parent != null) && !(parent instanceof PolarChart.PolarSeries))
        {
            parent = parent.getParentSceneNode();
        }
        return parent;
    }
    
    /**
     * This function takes the selected scene node and determines
     * which series it is part of if any.  It will return null if the
     * selected scene node is not part of a series.
     *
     * @param pickedGeometry Returned by the selection service
     * @return The PolarChart.PolarSeries the geometry belongs to,
     * otherwise null
     */
    public synchronized PolarChart.PolarSeries getPickedSeries(GeometrySceneNode pickedGeometry)
    {
        IGroupSceneNode parent = findEnclosingSeries(pickedGeometry);
        
        // A picked node outside any series gives null. The list check also rejects a series that
        // belongs to another chart.
        if (!(parent instanceof PolarChart.PolarSeries))
        {
            return null;
        }

        Iterator<PolarSeries> iterator = series.iterator();
        while(iterator.hasNext())
        {
            PolarChart.PolarSeries currentSeries = iterator.next();
            if (parent == currentSeries)
            {
                return currentSeries;
            }
        }
        return null;
    }

    /**
     * Returns the selection list for the data item
     * associated with a series.
     *
     * @param seriesNumber Series number
     * @param itemNumber Item number
     * @return Selection List
     * @see ISelectionList
     */
    public synchronized ISelectionList getIndexSelectionList(
            int seriesNumber, int itemNumber)
    {
        Iterator<PolarSeries> iterator = series.iterator();
        while(iterator.hasNext())
        {
            PolarSeries serie = iterator.next();
            // This matches the index stored at creation, which was the list size at that time.
            // removeSeries does not renumber the remaining series, so this index can differ from
            // the list position that getSeries takes.
            if(serie.getIndex() == seriesNumber)
            {
                return serie.getSelectionList(itemNumber);
            }
        }
        return null;
    }

    /**
     * This function takes the selection list and determines
     * the index of the data item.  It will return -1 if the
     * selection list does not contain a valid data item index.
     *
     * @param selectionList Selection list
     * @return item index
     */
    public synchronized int getSelectedIndex(ISelectionList selectionList)
    {
        if (selectionList == null)
        {
            return -1;
        }

        final int numberSelectedSceneNodes = selectionList.getNumberSelectedSceneNodes();
        for (int i = 0; i < numberSelectedSceneNodes; i++)
        {
            ISelectedSceneNode selectedSceneNode = selectionList.getSelectedSceneNode(i);
            ISceneNode sceneNode = selectedSceneNode.getSceneNode();
            if (sceneNode != null)
            {
                IGroupSceneNode parent = findEnclosingSeries(sceneNode);
                if ((parent instanceof PolarChart.PolarSeries))
                {
                    Iterator<PolarSeries> iterator = series.iterator();
                    while(iterator.hasNext())
                    {
                        PolarChart.PolarSeries currentSeries = iterator.next();
                        if (parent == currentSeries)
                        {
                            final int numberSelectedCellSets =
                                selectedSceneNode.getNumberSelectedCellSets();
                            final int pointCellSetIndex = currentSeries.getPointCellSetIndex();
                            // Without points the series has no point cell set, so nothing selected
                            // in it maps to an item; the search moves on to the next series.
                            if (pointCellSetIndex == -1)
                            {
                                continue;
                            }

                            for (int j = 0; j < numberSelectedCellSets; j++)
                            {
                                ISelectedCellSet selectedCellSet = selectedSceneNode.getSelectedCellSet(j);
                                // Only the first selected cell of the point cell set counts;
                                // selections in line or area cells are ignored.
                                if (selectedCellSet.getIndex() == pointCellSetIndex &&
                                        selectedCellSet.getNumberSelectedCells() > 0)
                                {
                                    int cellIndex = selectedCellSet.getSelectedCell(0);
                                    int cellToItemIndexMap[] = currentSeries.getCellToItemIndexMap();
                                    // No map means no item was skipped, so the cell index is the
                                    // item index.
                                    if(cellToItemIndexMap==null)
                                    {
                                        return cellIndex;
                                    }
                                    else
                                    {
                                        if((cellIndex >= cellToItemIndexMap.length))
                                        {
                                            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                                    PolarChart.E_PROGRAM,
                                                    "PolarChart.getSelectedIndex: Internal program error, " +
                                                    "cellIndex >= cellToItemIndexMap.getNumValues()." );
                                        }
                                        // With NULL points skipped, the cell index is translated
                                        // back to an item: if item 2 was NULL, cells 0, 1, 2 map
                                        // to items 0, 1, 3.
                                        return cellToItemIndexMap[cellIndex];
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * This function takes the selection list and determines
     * the series the geometry belongs to.  It will return -1 if the
     * selected scene node is not part of a series.
     *
     *
     * @param selectionList Selection list
     * @return series index
     */
    public synchronized int getSelectedSeries(ISelectionList selectionList)
    {
        if (selectionList == null)
        {
            return -1;
        }

        final int numberSelectedSceneNodes = selectionList.getNumberSelectedSceneNodes();
        for (int i = 0; i < numberSelectedSceneNodes; i++)
        {
            ISelectedSceneNode selectedSceneNode = selectionList.getSelectedSceneNode(i);
            ISceneNode sceneNode = selectedSceneNode.getSceneNode();
            if (sceneNode != null)
            {
                IGroupSceneNode parent = findEnclosingSeries(sceneNode);
                if ((parent instanceof PolarChart.PolarSeries))
                {
                    Iterator<PolarSeries> iterator = series.iterator();
                    while(iterator.hasNext())
                    {
                        PolarChart.PolarSeries currentSeries = iterator.next();
                        if (parent == currentSeries)
                        {
                            return currentSeries.getIndex();
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns release information about the component
     *
     * @return Internal build information
     */
    @Override
    public synchronized String getReleaseInfo()
    {
        return RELEASE_INFO;
    }

    /**
     * Resets a property to the defaults at creation time and sends
     * an update request to the data flow network to update the
     * outputs.
     *
     * @param polarChartProperty Enumerated property identifier
     */
    public synchronized void resetProperty(PolarChartPropertyEnum polarChartProperty)
    {
        // A null argument also fails instanceof, so null gets an IllegalArgumentException rather
        // than a NullPointerException from ordinal().
        if (!(polarChartProperty instanceof PolarChartPropertyEnum))
        {
            throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as argument");
        }

        int start = (polarChartProperty == PolarChartPropertyEnum.ALL) ?
                PolarChartPropertyEnum.INPUT_FIELD.ordinal() : polarChartProperty.ordinal();
        int end = (polarChartProperty == PolarChartPropertyEnum.ALL) ?
                PolarChartPropertyEnum.ANGLE_DIRECTION.ordinal() : polarChartProperty.ordinal();
        int baseOrdinal = PolarChartPropertyEnum.INPUT_FIELD.ordinal();
        boolean resultUpdateNeeded = false;
        // The array is indexed by enum ordinal minus INPUT_FIELD's ordinal, so its order must
        // follow PolarChartPropertyEnum from INPUT_FIELD to ANGLE_DIRECTION. The two leading nulls
        // are the input field and radius axis map slots, which the branches below detach instead
        // of resetting.
        IAttribute attributes [] = { null, null,
                angleInputUnit,
                angleLabelUnit,
                showBackground,
                startAngle,
                curveSmoothingAlgorithm,
                showAreas,
                showLines,
                showPoints,
                ignoreNull,
                renderQuality,
                angleDirection};
        IAttribute attribute;
        for(int i=start; i<=end; i++)
        {
            attribute = attributes[i-baseOrdinal];
            if(attribute != null)
            {
                // Only an attribute set locally by the user counts, since resetting one still at
                // its default changes nothing. Detaching an input always requests an update.
                resultUpdateNeeded = resultUpdateNeeded ||
                    (attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                attribute.resetValue();
            }
            else if(i == PolarChartPropertyEnum.INPUT_FIELD.ordinal())
            {
                resultUpdateNeeded = true;
                _inputField.setSource(null);
            }
            else if(i == PolarChartPropertyEnum.INPUT_RADIUS_AXIS_MAP.ordinal())
            {
                resultUpdateNeeded = true;
                inputRadiusAxisMap.setSource(null);
            }
        }
        // Request update only if a reset changed something
        if(resultUpdateNeeded != false)
        {
            sendUpdateNeeded();
        }
    }

    /**
     * normalizeRadius
     *
     * Map the user radius to normalized range of [0,1]
     */
    private static double normalizeRadius(double userRadius,
        double minUserRadius,
        double maxUserRadius)
    {
        // Equal extents would divide by zero, so every radius then sits at half the chart radius.
        // Values outside the extents are not clamped. With extents 10 and 50, 30 maps to 0.5, 60
        // maps to 1.25 beyond the rim, and 0 maps to -0.25, which cos and sin place on the
        // opposite side of the center.
        return (minUserRadius == maxUserRadius) ? .5 :
            ((userRadius - minUserRadius) / (maxUserRadius - minUserRadius));
    }

    /**
     * normalizeAngle
     *
     * Map angle to normalized range of [0,2PI]
     */
    protected final static double normalizeAngle(
            PolarChartAngleDirectionEnum angleDirection,
            double angle)
    {
        if(angleDirection==PolarChartAngleDirectionEnum.CLOCKWISE)
        {
            // Clockwise angles are mirrored before wrapping, so π/2 clockwise becomes -π/2 and
            // then 3π/2, the bottom of the chart.
            angle = -angle;
        }
        return normalizeAngle(angle);
    }

    /**
     * normalizeAngle
     *
     * Map angle to normalized range of [0,2PI] counterclockwise
     */
    protected final static double normalizeAngle(
         double angle)
    {
        if (6.283185307179586 < Math.abs(angle))
        {
            // Whole turns are removed with truncation toward zero before the sign is handled. For
            // 7.0 this gives 7.0 - 6.2832 = 0.7168. For -7.0 the multiple is -1, giving -0.7168,
            // which the next step raises to 5.5664. For 13.0, two turns are dropped, giving 0.434.
            // An angle of exactly 2π is not reduced, so the result lies in [0, 2π].
            angle -= 6.283185307179586 * (int) (angle / 6.283185307179586);
        }

        if (angle < 0)
        {
            angle += 6.283185307179586;
        }

        return angle;
    }

    /**
     * Represents a series in the polar chart.  Each series can independently
     * show points, lines and areas.  All of the series share the angle axis.
     */
    public static class PolarSeries extends PolarChartGroupSceneNode
    {
        /**
         * Angle index.  The index of the node data array
         * that is the angle array.
         */
        private AttributeInt angleIndex;

        /**
         * Radius index.  The index of the node data array
         * that is the radius array.
         */
        private AttributeInt radiusIndex;

        /**
         * Glyph color index.
         * The glyph color index is used to index into the input field
         * node data arrays to obtain a color data array that is bound
         * to the data point glyphs.
         */
        private AttributeInt glyphColorIndex;

        /**
         * Glyph scale index.
         * The glyph scale index is used to index into the input field
         * node data arrays to obtain a scale data array that is bound
         * to the data point glyphs.
         */
        private AttributeInt glyphScaleIndex;

        /**
         * Show lines. If true, lines connect successive points in the
         * series.
         */
        private AttributeBoolean showLines;

        /**
         * Show points. If true, glyphs are rendered at each point
         * location in the series.
         */
        private AttributeBoolean showPoints;

        /**
         * Show areas. If true, the area geometry is rendered.
         */
        private AttributeBoolean showAreas;

        /**
         * Indicates if the end of the series is connected back to
         * its beginning to form a closed polygon.
         */
        private AttributeEnum loopStyle;

        /**
         * Curve smoothing for connecting consecutive points
         * in the series.
         */
        private AttributeEnum curveSmoothingAlgorithm;

        /**
         * Data map used to set the size of the glyphs in the plot.
         */
        private AttributeDataMap glyphScaleMap;

        /**
         * The surface color of the plotted area.
         */
        private AttributeColor surfaceColor;

        /**
         * The line color of the plotted lines.
         */
        private AttributeColor lineColor;

        /**
         * The color of the points in the plot.
         */
        private AttributeColor pointColor;

        /**
         * The surface stipple index of the area.
         */
        private AttributeInt surfaceStippleIndex;

        /**
         * Label attributes for a label.
         */
        private LabelTemplateAttributes labelTemplateAttributes;
        /**
         * Attributes used to customize the image maps produced by the
         * series.
         */
        private ImageMapTemplateAttributes imageMapTemplateAttributes;

        /**
         * Currency formatting context used with number formatting
         */
        private CurrencyFormat currencyFormat = null;
        
        /**
         * Number formatting context used with currency formatting.
         */
        private NumberFormat numberFormat = null;

        /**
         * Index of the series in the chart.
         */
        private int seriesIndex;

        /**
         * Parent Polar Chart
         */
        private PolarChart chart;

        /**
         * Node data arrays of the input field.
         */
        private IDataArrayCollection dataArrays = null;

        /**
         * Radius axis mapping
         */
        private IAxisMap radiusAxisMap;

        /**
         * Angle axis mapping
         */
        private IAxisMap angleAxisMap;

        /**
         * Color map used to set the default colors of the series.
         */
        private IDataMap colorMap;

        /**
         * Stipple map used to set the stipple index of the surface of 
         * the series.
         */
        private IDataMap stippleMap;

        /**
         * Render quality
         */
        private int renderQuality;

        /**
         * Indicates if NULL data points are ignored when generating
         * lines and areas.
         */
        private boolean ignoreNull;

        /**
         * Indicates the point cellSetIndex assigned to the item's geometry.
         * The default is -1 meaning no points are shown.
         */
        private int pointCellSetIndex = -1;

        /**
         * cellToItemIndexMap[cellIndex]->itemIndex
         */
        private int cellToItemIndexMap[] = null;

        /**
         * Area geometry, kept apart from the line and point geometry.
         */
        private PolygonGeometrySceneNode areaGeometry;

        /**
         * Construct a new PolarSeries
         *
         * @param chart Parent polar chart
         * @param angleIndex Angle array index
         * @param radiusIndex Radius array index
         * @param seriesIndex Series index
         */
        public PolarSeries(PolarChart chart, int angleIndex,
            int radiusIndex, int seriesIndex)
        {
            super(new GeometrySceneNode(null));

            this.chart = chart;
            this.angleIndex = new AttributeInt("angleIndex", new Integer(
                        angleIndex));
            this.radiusIndex = new AttributeInt("radiusIndex", new Integer(
                        radiusIndex));

            this.seriesIndex = seriesIndex;

            AttributeList attributeList = getAttributeList();
            attributeList.addAttribute(this.angleIndex);
            attributeList.addAttribute(this.radiusIndex);
            glyphColorIndex = new AttributeInt("colorIndex");
            attributeList.addAttribute(glyphColorIndex);
            glyphScaleIndex = new AttributeInt("glyphScaleIndex");
            attributeList.addAttribute(glyphScaleIndex);
            showLines = new AttributeBoolean("showLines", new Boolean(true), AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(showLines);
            showPoints = new AttributeBoolean("showPoints", new Boolean(false), AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(showPoints);
            showAreas = new AttributeBoolean("showAreas", new Boolean(false), AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(showAreas);
            loopStyle = new AttributeEnum("loopStyle", PolarChartLoopStyleEnum.OPEN);
            attributeList.addAttribute(loopStyle);
            curveSmoothingAlgorithm = new AttributeEnum("curveSmoothingAlgorithm", CurveSmoothingAlgorithmEnum.NONE,AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(curveSmoothingAlgorithm);

            glyphScaleMap = new AttributeDataMap("glyphScaleMap", AttributeBehaviorModeEnum.INHERITABLE, true);
            attributeList.addAttribute(glyphScaleMap);

            surfaceColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(surfaceColor);

            lineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(lineColor);

            pointColor = new AttributeColor("pointColor", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(pointColor);

            surfaceStippleIndex = new AttributeInt("surfaceStippleIndex", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(surfaceStippleIndex);

            labelTemplateAttributes = new LabelTemplateAttributes(attributeList);
            imageMapTemplateAttributes = new ImageMapTemplateAttributes(attributeList);
            this.seriesIndex = seriesIndex;

            areaGeometry = new PolygonGeometrySceneNode(this.chart);
            // The area node is inserted at child 0, ahead of the line and point geometry in child
            // order.
            insertChildAt(areaGeometry,0);
            
            numberFormat = new NumberFormat(this.chart);
            currencyFormat = new CurrencyFormat(this.chart);
        }

        /**
         * Angle index.  The index of the node data array
         * that is the angle array.
         *
         * @return Angle index.
         */
        public final synchronized int getAngleArrayIndex()
        {
            Integer val = angleIndex.getValue();
            return val.intValue();
        }

        /**
         * Sets the value returned by getAngleArrayIndex
         *
         * @param index Angle array index
         */
        public synchronized void setAngleArrayIndex(int index)
        {
            if (getAngleArrayIndex() == index)
            {
                return;
            }

            angleIndex.setValue(new Integer(index));
            // Index changes request a chart update, since contextUpdate checks the radius indexes
            // and recomputes the extents.
            requestUpdate();
        }

        /**
         * Radius index.  The index of the node data array
         * that is the radius array.
         *
         * @return Radius index
         */
        public final synchronized int getRadiusArrayIndex()
        {
            Integer val = radiusIndex.getValue();
            return val.intValue();
        }

        /**
         * Set the index for the radius array
         *
         * @param index Radius array index
         */
        public synchronized void setRadiusArrayIndex(int index)
        {
            if (getRadiusArrayIndex() == index)
            {
                return;
            }
            radiusIndex.setValue(new Integer(index));
            requestUpdate();
        }

        /*
         * Glyph color index.
         * The glyph color index is used to index into the input field
         * node data arrays to obtain a color data array that is bound
         * to the data point glyphs.
         *
         * @return Color index, or -1 if unset
         */
        public final synchronized int getGlyphColorIndex()
        {
            // -1 stands for unset; a glyph index is only used once the user has set it.
            if(glyphColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return -1;
            }
            Integer val = glyphColorIndex.getValue();
            return val.intValue();
        }

        /*
         * Sets the value returned by getGlyphColorIndex.
         *
         * @param index Color index
         * @see #getGlyphColorIndex
         */
        public synchronized void setGlyphColorIndex(Integer index)
        {
            // A null index reverts to unset, and this counts as a change only if the user had set
            // the index.
            if(index == null)
            {
                if(isGlyphColorSetByUser() == true)
                {
                    glyphColorIndex.resetValue();
                    requestUpdate();
                }
            }
            else
            {
                if (isGlyphColorSetByUser() != true || getGlyphColorIndex() != index.intValue())
                {
                    glyphColorIndex.setValue(index);
                    requestUpdate();
                }
            }
        }

        /*
         * Glyph scale index.
         * The glyph scale index is used to index into the input field
         * node data arrays to obtain a scale data array that is bound
         * to the data point glyphs.
         *
         * @return Scale index, or -1 if unset
         */
        public final synchronized int getGlyphScaleIndex()
        {
            if(glyphScaleIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return -1;
            }
            Integer val = glyphScaleIndex.getValue();
            return val.intValue();
        }

        /*
         * Sets the value returned by getGlyphScaleIndex.
         *
         * @param index Scale index
         * @see #getGlyphScaleIndex
         */
        public synchronized void setGlyphScaleIndex(Integer index)
        {
            if(index == null)
            {
                if(isGlyphScaleSetByUser() == true)
                {
                    glyphScaleIndex.resetValue();
                    requestUpdate();
                }
            }
            else
            {
                if (isGlyphScaleSetByUser() != true || getGlyphScaleIndex() != index.intValue())
                {
                    glyphScaleIndex.setValue(index);
                    requestUpdate();
                }
            }
        }

        private synchronized boolean isGlyphScaleSetByUser()
        {
            return glyphScaleIndex.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        private synchronized boolean isGlyphColorSetByUser()
        {
            return glyphColorIndex.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * showPoints.  If true, glyphs are rendered at each point
         * location in the series.
         *
         * @return True if the points are shown
         */
        public final synchronized boolean getShowPoints()
        {
            Boolean val = showPoints.getValue();
            return val.booleanValue();
        }

        /**
         * Sets the value returned by getShowPoints
         *
         * @param showPoints True to show points
         * @see #getShowPoints
         */
        public final synchronized void setShowPoints(boolean showPoints)
        {
            if (getShowPoints() == showPoints &&
                    this.showPoints.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            this.showPoints.setValue(new Boolean(showPoints));
            // Marks only this series for a rebuild; no chart update is requested, so the change
            // shows at the next traversal.
            _needsUpdate = true;
        }

        /**
         * showLines.  If true, lines connect successive points in the
         * series.
         *
         * @return True if line is shown
         */
        public final synchronized boolean getShowLines()
        {
            Boolean val = showLines.getValue();
            return val.booleanValue();
        }

        /**
         * Sets the value returned by getShowLines.
         *
         * @param showLines True to show lines
         * @see #getShowLines
         */
        public final synchronized void setShowLines(boolean showLines)
        {
            if (getShowLines() == showLines &&
                    this.showLines.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            this.showLines.setValue(new Boolean(showLines));
            _needsUpdate = true;
        }

        /**
         * showAreas.  If true, the regions bounded by the lines
         * are rendered.
         *
         * @return True if area is shown
         */
        public final synchronized boolean getShowAreas()
        {
            Boolean val = showAreas.getValue();
            return val.booleanValue();
        }

        /**
         * Sets the value returned by getShowAreas
         *
         * @param showAreas True to show areas
         * @see #getShowAreas
         */
        public final synchronized void setShowAreas(boolean showAreas)
        {
            if (getShowAreas() == showAreas &&
                    this.showAreas.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            this.showAreas.setValue(new Boolean(showAreas));
            _needsUpdate = true;
        }

        /**
         * loopStyle.  Indicates if the end of the series is connected
         * back to its beginning.
         *
         * @return The loop style
         * @see PolarChartLoopStyleEnum
         */
        public final synchronized PolarChartLoopStyleEnum getLoopStyle()
        {
            return (PolarChartLoopStyleEnum) loopStyle.getValue();
        }

        /**
         * Sets the value returned by getLoopStyle
         *
         * @param loopStyle The loop style.
         * @see #getLoopStyle
         * @see PolarChartLoopStyleEnum#OPEN
         */
        public final synchronized void setLoopStyle(
                PolarChartLoopStyleEnum loopStyle)
        {
            if (getLoopStyle() == loopStyle)
            {
                return;
            }

            this.loopStyle.setValue(loopStyle);
            _needsUpdate = true;
        }

        /**
         * curveSmoothingAlgorithm.  The curve smoothing algorithm used to
         * connect successive points in the series.
         *
         * @return The curve smoothing algorithm used
         */
        public final synchronized CurveSmoothingAlgorithmEnum getCurveSmoothingAlgorithm()
        {
            return (CurveSmoothingAlgorithmEnum) curveSmoothingAlgorithm.getValue();
        }

        /**
         * Sets the value returned by getCurveSmoothingAlgorithm
         *
         * @param curveSmoothingAlgorithm The curve smoothing algorithm.
         * @see #getCurveSmoothingAlgorithm
         * @see CurveSmoothingAlgorithmEnum#NONE
         */
        public final synchronized void setCurveSmoothingAlgorithm(
                CurveSmoothingAlgorithmEnum curveSmoothingAlgorithm)
        {
            if (getCurveSmoothingAlgorithm() == curveSmoothingAlgorithm)
            {
                return;
            }

            this.curveSmoothingAlgorithm.setValue(curveSmoothingAlgorithm);
            _needsUpdate = true;
        }

        /**
         * imageMapTemplateAttributes.  The attributes for
         * generating image map templates.  In addition to the table
         * column names, the keywords Angle, Radius, Radians and Degrees
         * are defined.  See TemplateAttributes for set
         * and get property method descriptions.
         *
         * @return Attributes for image map template attributes
         */
        public synchronized ITemplateParserAttributes getImageMapTemplateAttributes()
        {
            return imageMapTemplateAttributes;
        }

        /**
         * areaGeometry.  The geometry node containing the attributes and
         * geometry that define the area of the series.
         *
         * @return Geometry node
         */
        public final synchronized ISurfaceFaceAttributeSceneNode getAreaGeometry()
        {
            return areaGeometry;
        }

        private void requestUpdate()
        {
            chart.sendUpdateNeeded();
        }

        /**
         * getIndex.  Integer corresponding to the series number
         * starting from zero.
         *
         * @return Series number.
         */
        public synchronized int getIndex()
        {
            return seriesIndex;
        }

        /**
         * Currency Format.  Currency formatting context used with number formatting
         *
         * @return currencyFormat Currency formatting context
         * @see CurrencyFormat
         */
        public final synchronized ICurrencyFormat getCurrencyFormat()
        {
            return currencyFormat;
        }

        CurrencyFormat getLocalCurrencyFormat()
        {
            return currencyFormat;
        }

        public final synchronized INumberFormat getNumberFormat()
        {
            return numberFormat;
        }

        /**
         * Combines the series' number and currency formats with the chart's, and registers the
         * Angle, Radius, Radians and Degrees keywords, before the template formats any item.
         */
        private void loadTemplate(TemplateAttributes templateAttributes, int columnCount, int totalColumns)
        {
            templateAttributes.initTemplate();
            if(templateAttributes.hasTemplate())
            {
                CurrencyFormat currencyFormat = null;
                currencyFormat = getLocalCurrencyFormat();

                if (currencyFormat != null)
                {
                    // The series format is merged with the chart format; without a series format,
                    // the chart's is used as it is.
                    currencyFormat.mergeCurrencyFormat(chart.currencyFormat);
                }
                else
                {
                    currencyFormat = chart.currencyFormat;
                }
                NumberFormat numberFormat = null;
                numberFormat = getLocalNumberFormat();

                if (numberFormat != null)
                {
                    numberFormat.mergeNumberFormat(chart.numberFormat);
                }
                else
                {
                    numberFormat = chart.numberFormat;
                }

                // Angle and Radius name the series' own input array columns.
                templateAttributes.loadKeyword("Angle", getAngleArrayIndex());
                templateAttributes.loadKeyword("Radius", getRadiusArrayIndex());
                templateAttributes.loadKeyword("Radians", columnCount);
                templateAttributes.loadKeyword("Degrees", totalColumns);
                templateAttributes.setCurrencyFormat(currencyFormat);
                templateAttributes.setNumberFormat(numberFormat);
            }
        }

        private NumberFormat getLocalNumberFormat()
        {
            return numberFormat;
        }

        private void setDataSource(boolean ignoreNull, IDataArrayCollection dataArrays)
        {
            this.dataArrays = dataArrays;
            this.ignoreNull = ignoreNull;
            // This is called by every contextUpdate, so every chart update rebuilds every series
            // even when none of its own properties changed.
            _needsUpdate = true;
        }

        /**
         * All indexes must lie in [0, numArrays); a violation raises E_BAD_INDEX.
         */
        private void validateIndices(int numArrays)
        {
            if ((getAngleArrayIndex() < 0) ||
                    (getAngleArrayIndex() >= numArrays))
            {
                throw new ComponentException(chart,
                        ExceptionTypeEnum.COMPONENT,
                        E_BAD_INDEX,
                        "Invalid Angle Array Index");
            }

            if ((getRadiusArrayIndex() < 0) ||
                    (getRadiusArrayIndex() >= numArrays))
            {
                throw new ComponentException(chart,
                        ExceptionTypeEnum.COMPONENT,
                        E_BAD_INDEX,
                        "Invalid Radius Array Index");
            }

            // Glyph indexes are checked only when the user set them, since unset ones are never
            // read.
            if ((isGlyphColorSetByUser() == true) &&
                ((getGlyphColorIndex() < 0) ||
                    (getGlyphColorIndex() >= numArrays)))
            {
                throw new ComponentException(chart,
                        ExceptionTypeEnum.COMPONENT,
                        E_BAD_INDEX,
                        "Invalid Glyph Color Index");
            }

            if ((isGlyphScaleSetByUser() == true) &&
                ((getGlyphScaleIndex() < 0) ||
                    (getGlyphScaleIndex() >= numArrays)))
            {
                throw new ComponentException(chart,
                        ExceptionTypeEnum.COMPONENT,
                        E_BAD_INDEX,
                        "Invalid Glyph Scale Index");
            }
        }

        void setDefaultDataMaps(IDataMap colorMap, IDataMap stippleMap)
        {
            this.colorMap = colorMap;
            this.stippleMap = stippleMap;
        }

        void setAxisMaps(IAxisMap radiusAxisMap, IAxisMap angleAxisMap)
        {
            this.radiusAxisMap = radiusAxisMap;
            this.angleAxisMap = angleAxisMap;
        }

        int getPointCellSetIndex()
        {
            return pointCellSetIndex;
        }
        int[] getCellToItemIndexMap()
        {
            return cellToItemIndexMap;
        }

        /**
         * Builds a selection of the point cell for an item. When NULLs were skipped, the cell is
         * found by searching the sorted map.
         */
        ISelectionList getSelectionList(int itemIndex)
        {
            SelectionList selectionList = new SelectionList();
            int cellIndex;
            int[] cellToItemIndexMap = getCellToItemIndexMap();
            if(cellToItemIndexMap == null)
            {
                cellIndex = itemIndex;
            }
            else
            {
                // cellToItemIndexMap is filled in increasing item order, so it is sorted and
                // binarySearch can find the cell of an item. It is only non-null when NULL points
                // were skipped; otherwise cell and item indexes are the same.
                cellIndex = Arrays.binarySearch(cellToItemIndexMap, itemIndex);
            }

            // pointCellSetIndex is -1 until the series is built with points shown.
            selectionList.addCell(_geometry, pointCellSetIndex, cellIndex);
            return selectionList;
        }

        private void setRenderQuality2(int renderQuality)
        {
            if(this.renderQuality == renderQuality)
            {
                return;
            }
            _needsUpdate = true;
            this.renderQuality = renderQuality;
        }

        /**
         * Maps one node data array through an optional axis map into doubles, keeping its NULL
         * mask.
         */
        private ArrayResult mapAxisValues(String name, int arrayIndex, IAxisMap map)
        {
            IDataArray array = dataArrays.getDataArray(arrayIndex);

            Array results;
            NullMask nullmask;
            ArrayDouble result;
            if(map != null)
            {
                com.zalnono.openviz3.fw.base.ArrayResult axisResult;
                try
                {
                    // With an axis map, both the values and the NULL mask come from the map;
                    // without one, the raw array is used. Either way the result must convert to
                    // doubles.
                    axisResult = map.mapValuesToCoordinates(array.getValues(),array.getNullMask());
                }
                catch (Exception e)
                {
                    throw new ComponentException(chart,
                        ExceptionTypeEnum.COMPONENT,
                        PolarChart.E_INVALID_AXIS_MAP,
                        "Failed to map "+name+" values thru "+name+" axis map.");
                }

                results = axisResult.getArray();
                nullmask = axisResult.getNullMask();
            }
            else
            {
                results = array.getValues();
                nullmask = array.getNullMask();
            }

            try
            {
                result = new ArrayDouble(results);
            }
            catch (Exception t)
            {
                throw new ComponentException(chart,
                        ExceptionTypeEnum.COMPONENT,
                        PolarChart.E_BAD_DATA,
                        "Unsupported data type for "+name+" data");
            }
            return new ArrayResult(result, nullmask);
        }

        /**
         * Each run is smoothed separately. The x and y lists must be the same length, and each
         * pair of arrays the same size; otherwise E_PROGRAM is raised.
         */
        private CurveSmoothingResult smoothCurves(
            ArrayList<ArrayDouble> xControlPointArrays,
            ArrayList<ArrayDouble> yControlPointArrays)
        {
            double xCoords[];
            double yCoords[];

            // Render quality 3 gives 11 subdivisions and quality 1 gives 3. updateSeries uses the
            // same value to find control points in the spline and to trim closed loops.
            int numSubdivisions = renderQuality*4 - 1;

            final int numSeries = xControlPointArrays.size();
            if(numSeries != yControlPointArrays.size())
            {
                throw new ComponentException(chart,
                ExceptionTypeEnum.COMPONENT, PolarChart.E_PROGRAM,
                "PolarChart.PolarSeries.createSplineCoordinates: Internal program error, xCoordArrays and yCoordArrays array sizes don't match");
            }

            ArrayList<ArrayDouble> splineXCoordArrays = new ArrayList<ArrayDouble>(numSeries);
            ArrayList<ArrayDouble> splineYCoordArrays = new ArrayList<ArrayDouble>(numSeries);
            int totalPoints = 0;
            for(int i = 0; i < numSeries; i++)
            {
                ArrayDouble xControlPointArray = xControlPointArrays.get(i);
                ArrayDouble yControlPointArray = yControlPointArrays.get(i);
                if(xControlPointArray == null || yControlPointArray == null ||
                    xControlPointArray.getNumValues() != yControlPointArray.getNumValues())
                {
                    throw new ComponentException(chart,
                        ExceptionTypeEnum.COMPONENT, PolarChart.E_PROGRAM,
                        "PolarChart.PolarSeries.createSplineCoordinates: Internal program error, xControlPointArrays and yControlPointArrays array are either null or their sizes don't match");
                }

                if (xControlPointArray.getNumValues() > 2)
                {
                    // Every algorithm other than NONE is smoothed with Catmull-Rom here. Runs of
                    // one or two points are copied as they are.
                    Result result = CurveSmoothingAlgorithmFactory.createCatmullRom(xControlPointArray.getNativeArrayDouble(),
                        yControlPointArray.getNativeArrayDouble(), null, numSubdivisions);
                    xCoords = result.getXCoordinates();
                    yCoords = result.getYCoordinates();

                    if(xCoords == null || yCoords == null || xCoords.length !=
                        yCoords.length)
                    {
                        throw new ComponentException(chart,
                            ExceptionTypeEnum.COMPONENT, PolarChart.E_PROGRAM,
                            "PolarChart.PolarSeries.createSplineCoordinates: Internal program error, splineXCoords and splineYCoords array are either null or their sizes don't match");
                    }
                    // The total is counted before any closed-loop trim; updateSeries subtracts the
                    // trimmed points itself.
                    totalPoints += xCoords.length;
                    splineXCoordArrays.add(new ArrayDouble(result.getXCoordinates()));
                    splineYCoordArrays.add(new ArrayDouble(result.getYCoordinates()));
                }
                else
                {
                    totalPoints += xControlPointArray.getNumValues();
                    splineXCoordArrays.add(new ArrayDouble(xControlPointArray));
                    splineYCoordArrays.add(new ArrayDouble(yControlPointArray));
                }
            }
            return new CurveSmoothingResult(
                numSubdivisions, totalPoints, splineXCoordArrays,
                splineYCoordArrays);
        }

        /**
         * Sets the surface stipple index from the series default stipple map unless the user set
         * one; without a map, the calculated index is dropped.
         */
        private void updateDefaultStipple()
        {
            if (surfaceStippleIndex.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            if (stippleMap != null)
            {
                int seriesIndices[] = {seriesIndex};
                try
                {
                    com.zalnono.openviz3.fw.base.ArrayResult result = stippleMap.mapValues(new ArrayInt(seriesIndices), null);
                    // The series index is the map input, and a user-set stipple index is left as
                    // it is. A map that fails, or returns no convertible value, clears the
                    // calculated index and raises E_INVALID_SERIES_STIPPLEMAP.
                    int index = new ArrayInt(result.getArray()).getValue(0);
                    surfaceStippleIndex.setValue(new Integer(index),
                        AttributeSourceModeEnum.CALCULATED);
                }
                catch (Throwable t)
                {
                    surfaceStippleIndex.resetValue();
                    throw new ComponentException(chart,
                        ExceptionTypeEnum.COMPONENT, E_INVALID_SERIES_STIPPLEMAP,
                        "An invalid seriesDefaultSurfaceStippleMap was encountered.");
                }
            }
            else
            {
                // No stipple map, so drop any calculated stipple index
                surfaceStippleIndex.resetValue();
            }
        }

        /**
         * Derives default colors from the series default color map; returns early when all three
         * colors are set by the user.
         */
        private void updateDefaultColors()
        {
            boolean setSurfaceColor = (surfaceColor.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            boolean setLineColor = (lineColor.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            boolean setPointColor = (pointColor.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER);

            if(setSurfaceColor && setLineColor && setPointColor)
            {
                return;
            }

            if (colorMap != null)
            {
                int seriesIndices [] = {seriesIndex};
                try
                {
                    com.zalnono.openviz3.fw.base.ArrayResult result = colorMap.mapValues(new ArrayInt(seriesIndices), null);
                    Color c = new ArrayColor(result.getArray()).getValue(0);
                    // Only the colors of parts that are shown and not set by the user are taken
                    // from the map, which is given the series index: series 2 maps the value 2.
                    boolean weCanSetSurface = getShowAreas() && (setSurfaceColor == false);
                    boolean weCanSetLine = getShowLines() && (setLineColor == false);
                    boolean weCanSetPoint = getShowPoints() && (setPointColor == false);

                    if (weCanSetPoint == true)
                    {
                        pointColor.setValue(c, AttributeSourceModeEnum.CALCULATED);
                    }

                    if (weCanSetSurface == true)
                    {
                        surfaceColor.setValue(c, AttributeSourceModeEnum.CALCULATED);
                        if (weCanSetLine == true)
                        {
                            // When the area takes the map color, a calculated line color is
                            // cleared rather than given the same color.
                            lineColor.setSourceMode(AttributeSourceModeEnum.UNSET);
                        }
                    }
                    else if (weCanSetLine == true)
                    {
                        lineColor.setValue(c, AttributeSourceModeEnum.CALCULATED);
                    }
                }
                catch (Throwable t)
                {
                    // Drop the calculated colors before reporting the bad map
                    if(setSurfaceColor == false)
                    {
                        surfaceColor.setSourceMode(AttributeSourceModeEnum.UNSET);
                    }
                    if(setLineColor == false)
                    {
                        lineColor.setSourceMode(AttributeSourceModeEnum.UNSET);
                    }
                    if(setPointColor == false)
                    {
                        pointColor.setSourceMode(AttributeSourceModeEnum.UNSET);
                    }
                    throw new ComponentException(chart,
                            ExceptionTypeEnum.COMPONENT, E_INVALID_SERIES_COLORMAP,
                            "An invalid seriesDefaultColorMap was encountered.");
                }
            }
            else
            {
                // Reset calculated colors.
                if(setSurfaceColor == false)
                {
                    surfaceColor.setSourceMode(AttributeSourceModeEnum.UNSET);
                }
                if(setLineColor == false)
                {
                    lineColor.setSourceMode(AttributeSourceModeEnum.UNSET);
                }
                if(setPointColor == false)
                {
                    pointColor.setSourceMode(AttributeSourceModeEnum.UNSET);
                }
            }
        }
        /**
         * Builds the point, line and area geometry of the series from
         * its angle and radius arrays.  Each angle is offset by the
         * chart start angle, converted to radians and oriented by the
         * angle direction before it is combined with the normalized radius.
         */
        public void updateSeries(Context context)
        {
            // Geometry and selection state are cleared before any check can throw. A failed
            // rebuild therefore leaves an empty series, and getSelectedIndex finds no point cell
            // set rather than stale mappings.
            areaGeometry.setField(null);
            _geometry.setField(null);

            pointCellSetIndex = -1;
            cellToItemIndexMap = null;

            validateIndices(dataArrays.getNumDataArrays());

            updateDefaultStipple();
            updateDefaultColors();
            ArrayResult angleResult = mapAxisValues("angle", getAngleArrayIndex(), angleAxisMap);
            ArrayDouble angleCoords = angleResult.getResultArray();
            NullMask angleNullMask = angleResult.getNullMask();

            ArrayResult radiusResult = mapAxisValues("radius", getRadiusArrayIndex(), radiusAxisMap);
            ArrayDouble radiusCoords = radiusResult.getResultArray();
            NullMask radiusNullMask = radiusResult.getNullMask();

            // Angle and radius values pair item by item, so the two arrays must have the same
            // length.
            if(radiusCoords.getNumValues() != angleCoords.getNumValues())
            {
                throw new ComponentException(chart,
                ExceptionTypeEnum.COMPONENT, PolarChart.E_PROGRAM,
                "PolarChart.PolarSeries.updateSeries: Internal program error, radius and angle array sizes don't match");
            }

            ArrayList<ArrayDouble> xControlPointArrays = new ArrayList<ArrayDouble>();
            ArrayList<ArrayDouble> yControlPointArrays = new ArrayList<ArrayDouble>();
            double angle;
            int numPoints = radiusCoords.getNumValues();
            double radius;

            int controlPoints = 0;
            boolean inSeries = false;
            boolean closedLoop =  getLoopStyle()==PolarChartLoopStyleEnum.CLOSED;
            // Smoothing only matters when a curve is drawn: for lines, or for the areas of a
            // closed loop. Points alone never turn it on.
            boolean useCurveSmoothing =
                getCurveSmoothingAlgorithm()!=CurveSmoothingAlgorithmEnum.NONE &&
                ((getShowAreas() && closedLoop) || getShowLines());
            ArrayDouble xControlPointArray = null;
            ArrayDouble yControlPointArray = null;
            ArrayInt cellToItemIndexArray = null;

            // Glyph colors and scales come from per-item arrays, so the kept item indexes are
            // collected to pick the matching value for each point cell.
            boolean hasCellOrItemColor = isGlyphColorSetByUser() || isGlyphScaleSetByUser();
            if (hasCellOrItemColor == true)
            {
                cellToItemIndexArray = new ArrayInt(new Dimensions(0));
                cellToItemIndexArray.setGrowSizeHint(numPoints);
            }

            int i;
            double xValue;
            double yValue;

            int firstColumn = getIndex();
            int lastColumn = dataArrays.getNumDataArrays();
            int totalColumns = lastColumn+1;
            // The template keywords name column indexes of dataArrayCollection, built below. The
            // input arrays keep their indexes, the radian strings are appended at index
            // numDataArrays, and the degree strings at numDataArrays + 1. With 3 input arrays,
            // Radians names column 3 and Degrees names column 4.
            loadTemplate(imageMapTemplateAttributes, lastColumn, totalColumns);
            loadTemplate(labelTemplateAttributes, lastColumn, totalColumns);

            DataArrayCollection dataArrayCollection = new DataArrayCollection();
            for (int k = 0; k < dataArrays.getNumDataArrays(); k++)
            {
                dataArrayCollection.add(dataArrays.getDataArray(k));
            }
            ArrayString labels = new ArrayString(new Dimensions(0));
            ArrayString radians = new ArrayString(new Dimensions(0));
            DataArray radianColumn = new DataArray(radians);
            DataArray labelsColumn = new DataArray(labels);
            // The two columns are added in this order to match the Radians and Degrees keyword
            // columns loaded above; swapping them swaps the two keywords. Each column gains one
            // string per item inside the loop, empty for a skipped item, so rows match items.
            dataArrayCollection.add(radianColumn);
            dataArrayCollection.add(labelsColumn);

            ArrayString labelStrings = null;
            if(imageMapTemplateAttributes.hasTemplate())
            {
                labelStrings = new ArrayString(new Dimensions(0));
            }

            boolean useNullMask = false;
            ArrayInt cellToItemMap = null;
            // The cell-to-item map is only needed when some item is dropped; with no NULLs, point
            // cell i is item i.
            useNullMask = (angleNullMask != null && angleNullMask.hasNullValues()) ||
                          (radiusNullMask != null && radiusNullMask.hasNullValues());

            if(useNullMask)
            {
                cellToItemMap = new ArrayInt(new Dimensions(0));
            }
            for (i = 0; i < numPoints; i++)
            {
                boolean skipPoint = false;
                if((angleNullMask!=null && angleNullMask.getNull(i))==true)
                {
                    skipPoint = true;
                    // Without ignoreNull, a NULL angle ends the current run, so lines and areas
                    // break at the gap. With ignoreNull the run continues and the points on either
                    // side of the gap are joined.
                    if(inSeries==true && ignoreNull == false)
                    {
                        // The spline smoothing algorithm needs two control
                        // points past the end to close the loop without a
                        // discontinuity, so the first two points are appended
                        if(useCurveSmoothing == true && xControlPointArray.getNumValues() > 2 && closedLoop == true)
                        {
                            // For a closed run A, B, C, D the control list becomes A, B, C, D, A,
                            // B. The appended A closes the loop, and the appended B is the control
                            // point after it, which a Catmull-Rom segment from D to A needs. The
                            // same step appears at the radius NULL check and after the loop, and
                            // all three must stay identical.
                            xControlPointArray.pushBack(xControlPointArray.getValue(0));
                            yControlPointArray.pushBack(yControlPointArray.getValue(0));
                            xControlPointArray.pushBack(xControlPointArray.getValue(1));
                            yControlPointArray.pushBack(yControlPointArray.getValue(1));
                        }
                        xControlPointArrays.add(xControlPointArray);
                        yControlPointArrays.add(yControlPointArray);
                        inSeries = false;
                    }
                }
                else if (radiusNullMask!=null && radiusNullMask.getNull(i)==true)
                {
                    skipPoint = true;

                    if(inSeries==true && ignoreNull == false)
                    {
                        // The spline smoothing algorithm needs two control
                        // points past the end to close the loop without a
                        // discontinuity, so the first two points are appended
                        if(useCurveSmoothing == true && xControlPointArray.getNumValues() > 2 && closedLoop == true)
                        {
                            xControlPointArray.pushBack(xControlPointArray.getValue(0));
                            yControlPointArray.pushBack(yControlPointArray.getValue(0));
                            xControlPointArray.pushBack(xControlPointArray.getValue(1));
                            yControlPointArray.pushBack(yControlPointArray.getValue(1));
                        }
                        xControlPointArrays.add(xControlPointArray);
                        yControlPointArrays.add(yControlPointArray);
                        inSeries = false;
                    }
                }

                if(skipPoint == true)
                {
                    labels.pushBack("");
                    radians.pushBack("");
                    continue;
                }
                if(useNullMask)
                {
                    // Only kept items are recorded. If item 2 of 4 is NULL, the map is 0, 1, 3.
                    cellToItemMap.pushBack(i);
                }
                controlPoints++;

                radius = normalizeRadius(radiusCoords.getValue(i), _minRadiusCoordExtents,
                                _maxRadiusCoordExtents);
                angle = angleCoords.getValue(i);
                // The start angle is added in the input unit, before conversion. With DEGREES, a
                // start angle of 90 and an item at 45 give 135°, which is 2.356 rad. At normalized
                // radius 1 that is (-0.707, 0.707) counterclockwise and (-0.707, -0.707)
                // clockwise.
                double position = _chartStartAngle + angle;
                double degrees;
                double radian;
                if (_angleUnit == PolarChartAngleInputUnitEnum.DEGREES)
                {
                    degrees = angle;
                    radian = Common.degreesToRadians(angle);
                    position = Common.degreesToRadians(position);
                }
                else // radians
                {
                    radian = angle;
                    degrees = Common.radiansToDegrees(angle);
                }

                // Unless the user set decimal places, degrees are formatted with 0 decimals and
                // radians with 2. The calculated value is then reset so it does not stay on the
                // format. A 45° item yields a degree string of 45 and a radian string for 0.785...
                // at two decimals.
                AttributeInt decimalValue = numberFormat._getDecimalPlaces();
                if (decimalValue.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                {
                    decimalValue.setValue(new Integer(0),
                    AttributeSourceModeEnum.CALCULATED);
                    labels.pushBack(numberFormat.getString(degrees));
                    decimalValue.setValue(new Integer(2),
                    AttributeSourceModeEnum.CALCULATED);
                    radians.pushBack(numberFormat.getString(radian));
                    decimalValue.resetValue();
                }
                else
                {
                    labels.pushBack(numberFormat.getString(degrees));
                    radians.pushBack(numberFormat.getString(radian));
                }

                if (labelStrings != null)
                {
                    labelStrings.pushBack(imageMapTemplateAttributes.getString(firstColumn, i, dataArrayCollection));
                }

                // Normalize to [0,2PI] in the specified direction
                angle = PolarChart.normalizeAngle(_angleDirection, position);

                //Finds the x and y coordinate in a single radius/angle pair
                xValue = (radius*Math.cos(angle));
                yValue = (radius*Math.sin(angle));

                if(inSeries == false)
                {
                    inSeries = true;
                    xControlPointArray = new ArrayDouble(new Dimensions(0));
                    yControlPointArray = new ArrayDouble(new Dimensions(0));
                    // The number of remaining items bounds the length of the new run.
                    xControlPointArray.setGrowSizeHint(numPoints-i);
                    yControlPointArray.setGrowSizeHint(numPoints-i);
                }

                xControlPointArray.pushBack(xValue);
                yControlPointArray.pushBack(yValue);

                if(cellToItemIndexArray != null)
                {
                    cellToItemIndexArray.pushBack(i);
                }
            }
            if(inSeries)
            {
                // The spline smoothing algorithm needs two control
                // points past the end to close the loop without a
                // discontinuity, so the first two points are appended
                if(useCurveSmoothing == true && xControlPointArray.getNumValues() > 2 && closedLoop == true)
                {
                    xControlPointArray.pushBack(xControlPointArray.getValue(0));
                    yControlPointArray.pushBack(yControlPointArray.getValue(0));
                    xControlPointArray.pushBack(xControlPointArray.getValue(1));
                    yControlPointArray.pushBack(yControlPointArray.getValue(1));
                }
               xControlPointArrays.add(xControlPointArray);
               yControlPointArrays.add(yControlPointArray);
            }

            // Without smoothing, every kept item is exactly one position.
            int pointCloudPoints = controlPoints;
            int subdivisions = controlPoints;
            ArrayList<ArrayDouble> splineXCoordinateArrays;
            ArrayList<ArrayDouble> splineYCoordinateArrays;

            if(useCurveSmoothing)
            {
                CurveSmoothingResult smoothingResult = smoothCurves(xControlPointArrays, yControlPointArrays);
                splineXCoordinateArrays = smoothingResult.getXCoordArrays();
                splineYCoordinateArrays = smoothingResult.getYCoordArrays();
                pointCloudPoints = smoothingResult.getPointCount();
                subdivisions = smoothingResult.getSubdivisions();
                if(closedLoop)
                {
                    // Drop the spline points generated past the wrap-around control points
                    for(ArrayDouble splineXCoords : splineXCoordinateArrays)
                    {
                        if(splineXCoords.getNumValues()>2)
                        {
                            // Each smoothed closed run carries the two wrap-around control points
                            // appended earlier, so the spline points generated past the loop's
                            // start are subtracted here, subdivisions + 1 per run. At render
                            // quality 3 subdivisions is 11, so 12 points leave each run whose
                            // spline has more than two points. Runs of one or two points were
                            // copied unsmoothed and keep every point.
                            pointCloudPoints -= subdivisions + 1;
                        }
                    }
                }
            }
            else
            {
                splineXCoordinateArrays = xControlPointArrays;
                splineYCoordinateArrays = yControlPointArrays;
            }

            int controlPointArraysSize = splineXCoordinateArrays.size();
            // One position array is shared by all runs, and the line, area and point cells all
            // index into it.
            ArrayPointFloat3 pointCloudPositions = new ArrayPointFloat3(new Dimensions(pointCloudPoints));
            ArrayInt splinePositionIndices = null;
            ArrayInt linePositionIndices = null;
            ArrayInt lineCellInfos = null;
            ArrayInt areaPositionIndices = null;
            ArrayInt areaCellInfos = null;

            if(useCurveSmoothing)
            {
               splinePositionIndices = new ArrayInt(new Dimensions(0));
               splinePositionIndices.setGrowSizeHint(controlPoints);
            }

            int linePoints = 0;
            int areaPoints = 0;
            if(closedLoop)
            {
                if(getShowAreas())
                {
                    // Areas exist only for closed loops; an open series with showAreas set draws
                    // no area.
                    areaPoints = pointCloudPoints;
                }
                if(getShowLines())
                {
                    // Each closed line repeats its first point
                    linePoints = pointCloudPoints + controlPointArraysSize;
                }
            }
            else if(getShowLines())
            {
                linePoints = pointCloudPoints;
            }

            if(linePoints>0)
            {
                linePositionIndices = new ArrayInt(new Dimensions(0));
                linePositionIndices.setGrowSizeHint(linePoints);
                lineCellInfos = new ArrayInt(new Dimensions(0));
                lineCellInfos.setGrowSizeHint(controlPointArraysSize);
                // lineCellInfos holds cumulative offsets into linePositionIndices, starting at 0
                // and gaining one entry per drawn run. For a closed loop with runs of 3 and 4
                // points and no smoothing, the indices are 0,1,2,0,3,4,5,6,3 and the offsets
                // 0,4,9. For an open series they are 0,1,2,3,4,5,6 with offsets 0,3,7.
                lineCellInfos.pushBack(0);
            }
            if(areaPoints>0)
            {
                areaPositionIndices = new ArrayInt(new Dimensions(0));
                areaPositionIndices.setGrowSizeHint(areaPoints);
                areaCellInfos = new ArrayInt(new Dimensions(0));
                areaCellInfos.setGrowSizeHint(controlPointArraysSize);
                // Areas use the same offset scheme but never repeat the first point, so runs of 3
                // and 4 points give offsets 0,3,7. A run needs more than two control points to
                // become a polygon.
                areaCellInfos.pushBack(0);
            }
            int pointIndex = 0;
            for(int sc=0; sc < controlPointArraysSize; sc++)
            {
                ArrayDouble xCoords = splineXCoordinateArrays.get(sc);
                ArrayDouble yCoords = splineYCoordinateArrays.get(sc);

                if(xCoords == null || yCoords == null || xCoords.getNumValues() != yCoords.getNumValues())
                {
                    throw new ComponentException(chart,
                    ExceptionTypeEnum.COMPONENT, PolarChart.E_PROGRAM,
                    "PolarChart.PolarSeries.updateSeries: Internal program error, xCoords and yCoords array are either null or their sizes don't match");
                }
                int numCoords = xCoords.getNumValues();
                if(useCurveSmoothing && closedLoop && numCoords > 2)
                {
                    // This trim must match the subtraction made from pointCloudPoints above. If
                    // the two differ, pointIndex runs past the end of pointCloudPositions or
                    // leaves positions unset. The test uses the spline length, which for an
                    // unsmoothed run equals its control count of one or two.
                    numCoords -= subdivisions + 1;
                }
                int controlPointArraySize = xControlPointArrays.get(sc).getNumValues();
                int lineStartIndex = pointIndex;

                for(i = 0; i < numCoords; i++)
                {
                    float x = (float) xCoords.getValue(i);
                    float y = (float) yCoords.getValue(i);
                    pointCloudPositions.setValue(pointIndex, new PointFloat3(x, y, (float)0));
                    // A run of one control point gets a position, and possibly a point cell, but
                    // no line. A run of fewer than three gets no area. Isolated points left
                    // between NULLs therefore form no degenerate cells.
                    if(linePositionIndices!=null && controlPointArraySize > 1)
                    {
                        linePositionIndices.pushBack(pointIndex);
                    }
                    if(areaPositionIndices!=null && controlPointArraySize > 2)
                    {
                        areaPositionIndices.pushBack(pointIndex);
                    }
                    // Points are shown only at the control point positions
                    if(splinePositionIndices!=null && (controlPointArraySize <= 2 || i%subdivisions==0))
                    {
                        // Every subdivisions-th spline point is taken as a control point, so
                        // glyphs sit on the data points and not on interpolated ones. At quality 3
                        // the points at 0, 11, 22 and so on in each run get a point cell. Runs of
                        // one or two control points were not smoothed, so all their points
                        // qualify.
                        splinePositionIndices.pushBack(pointIndex);
                    }
                    pointIndex++;
                }
                if(linePositionIndices!=null && controlPointArraySize > 1)
                {
                    if(closedLoop==true)
                    {
                        linePositionIndices.pushBack(lineStartIndex);
                    }
                    lineCellInfos.pushBack(linePositionIndices.getNumValues());
                }
                if(areaPositionIndices!=null && controlPointArraySize > 2)
                {
                    areaCellInfos.pushBack(areaPositionIndices.getNumValues());
                }
            }

            // An area field is made only if at least one run produced a polygon, that is, if there
            // are offsets beyond the leading 0.
            if (areaPositionIndices != null && areaCellInfos != null && areaCellInfos.getNumValues() > 1)
            {
                UnstructuredField areaField = new UnstructuredField(pointCloudPositions);
                NonconvexPolygonCellSet areaCellSet =  new NonconvexPolygonCellSet(areaPositionIndices, areaCellInfos);
                areaField.addCellSet(areaCellSet);
                areaGeometry.setField(areaField);
            }

           // Lines and points share one field; areas get their own field over the same positions.
           UnstructuredField field = new UnstructuredField(pointCloudPositions);
            if(linePositionIndices!=null && lineCellInfos!=null && lineCellInfos.getNumValues()>1)
            {
               LineStripCellSet lineCellSet =
                    new LineStripCellSet(linePositionIndices, lineCellInfos);
                field.addCellSet(lineCellSet);
            }

            if(getShowPoints()==true)
            {
                PointCellSet cellSet;
                if (splinePositionIndices != null)
                {
                    cellSet = new PointCellSet(splinePositionIndices);
                }
                else
                {
                    // Without smoothing every position is a data point, so there is one point cell
                    // per position.
                    cellSet = new PointCellSet(pointCloudPoints);
                }

                if (isGlyphColorSetByUser() == true)
                {
                    IDataArray array = dataArrays.getDataArray(getGlyphColorIndex());
                    // One value is gathered per kept item, in point order, so the cell data has
                    // the same length and order as the point cells. The NULL mask is gathered the
                    // same way.
                    Array colorArray = array.getValuesAtIndices(cellToItemIndexArray);
                    NullMask mask = array.getNullMaskAtIndices(cellToItemIndexArray);
                    DataArray colorArrayAtCells = new DataArray(colorArray);
                    colorArrayAtCells.setTag(DataTagEnum.COLOR);
                    if(mask != null)
                    {
                        colorArrayAtCells.setNullMask(mask);
                    }
                    cellSet.addCellData(colorArrayAtCells);
                }

                if (isGlyphScaleSetByUser() == true)
                {
                    IDataArray array = dataArrays.getDataArray(getGlyphScaleIndex());
                    Array scaleArray = array.getValuesAtIndices(cellToItemIndexArray);
                    NullMask mask = array.getNullMaskAtIndices(cellToItemIndexArray);
                    DataArray scaleArrayAtCells = new DataArray(scaleArray);
                    scaleArrayAtCells.setTag(DataTagEnum.GLYPH_SCALE);
                    if(mask != null)
                    {
                        scaleArrayAtCells.setNullMask(mask);
                    }
                    cellSet.addCellData(scaleArrayAtCells);
                }

                if (labelStrings != null)
                {
                    DataArray formattedStringArray = new DataArray(
                            labelStrings);
                    formattedStringArray.setTag(
                            DataTagEnum.IMAGE_MAP_AREA);
                    cellSet.addCellData(formattedStringArray);
                }
                // This is read before the point cell set is added, so it is that set's index: 1
                // when a line cell set precedes it, otherwise 0. Selection code compares picked
                // cell sets against this value.
                pointCellSetIndex = field.getMesh().getCellSetCollection().getNumCellSets();
                field.addCellSet(cellSet);
            }
            _geometry.setField(field);

            // Map point cells back to the data items when NULL points were skipped
            cellToItemIndexMap = useNullMask ? cellToItemMap.getNativeArrayInt() : null;
        }

        /**
         * Updates the series if the "needsUpdate" flag is true and calls all the
         * child scene nodes that want updating also.
         *
         * @param context Render context
         * @return Flag indicating whether traversal should be continued or terminated
         */
        @Override
        public TraverserResultEnum update(Context context)
        {
            try
            {
                if (_needsUpdate == true)
                {
                    _needsUpdate = false;

                        updateSeries(context);
                }
            }
            catch (ComponentException componentException)
            {
                // Failures are reported as events instead of propagating, and traversal continues
                // into the children, so one bad series does not stop the rest of the chart.
                chart.generateComponentExceptionEvent(componentException);
            }
            // Report any other failure as an internal error
            catch (Throwable UncheckedException)
            {
                chart.generateComponentExceptionEvent(new ComponentException(chart,
                        ExceptionTypeEnum.INTERNAL, InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION,
                        UncheckedException.toString()));
            }
            return super.update(context);
        }

        /**
         * Resets a property to the defaults at creation time and requests an
         * update if an update is required to the result node.
         *
         * @param polarSeriesProperty Enumerated property identifier
         */
        public synchronized void resetProperty(
                PolarSeriesPropertyEnum polarSeriesProperty)
        {
            if (!(polarSeriesProperty instanceof PolarSeriesPropertyEnum))
            {
                throw new IllegalArgumentException(
                        "Invalid reset property enumerator specified as argument");
            }

            // The attrs array is indexed from ANGLE_ARRAY_INDEX's ordinal, so its order must
            // follow PolarSeriesPropertyEnum up to CURVE_SMOOTHING_ALGORITHM.
            int start = (polarSeriesProperty == PolarSeriesPropertyEnum.ALL) ?
                    PolarSeriesPropertyEnum.ANGLE_ARRAY_INDEX.ordinal() : polarSeriesProperty.ordinal();
            int end = (polarSeriesProperty == PolarSeriesPropertyEnum.ALL) ?
                    PolarSeriesPropertyEnum.CURVE_SMOOTHING_ALGORITHM.ordinal() : polarSeriesProperty.ordinal();
            int baseOrdinal = PolarSeriesPropertyEnum.ANGLE_ARRAY_INDEX.ordinal();
            boolean needsUpdate = false;

            IAttribute attrs [] =
            {
                angleIndex,
                radiusIndex,
                glyphColorIndex,
                glyphScaleIndex,
                showLines,
                showPoints,
                showAreas,
                loopStyle,
                curveSmoothingAlgorithm
            };
            IAttribute attribute;
            for(int i=start; i<=end; i++)
            {
                attribute = attrs[i-baseOrdinal];
                if(attribute != null)
                {
                    needsUpdate = needsUpdate ||
                        (attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                    attribute.resetValue();
                }
            }
            if(needsUpdate != false)
            {
                requestUpdate();
            }
        }

        /**
         * Area geometry node that turns draw failures into warnings.
         */
        private static class PolygonGeometrySceneNode extends SurfaceFaceGeometrySceneNode
        {
            PolarChart chart;
            public PolygonGeometrySceneNode(PolarChart parent)
            {
                chart = parent;
            }
            @Override
            public synchronized void draw(Context context)
            {
                try
                {
                    super.draw(context);
                }
                catch (Throwable UncheckedException)
                {
                    // A polygon that cannot be drawn is reported as a warning and its area is
                    // skipped; the rest of the series still draws.
                    chart.generateComponentExceptionEvent(new ComponentException(null,
                        ExceptionTypeEnum.WARNING, PolarChart.E_INVALID_POLYGON,
                        "Invalid Polygon specified, cannot show area"));
                }
            }
        }
    }

    /**
     * Pairs the double values of an axis with its NULL mask, which may be null.
     */
    private static class ArrayResult
    {
        protected ArrayDouble _resultArray;
        protected NullMask _nullMask;

        public ArrayResult( ArrayDouble resultArray, NullMask nullMask )
        {
            _resultArray = resultArray;
            _nullMask = nullMask;
        }

        public ArrayDouble getResultArray()
        {
            return _resultArray;
        }

        public NullMask getNullMask()
        {
            return _nullMask;
        }
    }
    /**
     * Result of smoothCurves: one spline array per run, the total point count before any
     * closed-loop trim, and the subdivision count used.
     */
    private static class CurveSmoothingResult
    {
        private ArrayList<ArrayDouble> xCoordArrays;
        private ArrayList<ArrayDouble> yCoordArrays;
        private int subdivisions;
        private int pointCount;

        CurveSmoothingResult(
            int subdivisions,
            int pointCount,
            ArrayList<ArrayDouble> xCoordArrays,
            ArrayList<ArrayDouble> yCoordArrays)
        {
            this.xCoordArrays = xCoordArrays;
            this.yCoordArrays = yCoordArrays;
            this.subdivisions = subdivisions;
            this.pointCount = pointCount;
        }

        ArrayList<ArrayDouble> getXCoordArrays()
        {
            return xCoordArrays;
        }
        ArrayList<ArrayDouble> getYCoordArrays()
        {
            return yCoordArrays;
        }
        int getSubdivisions()
        {
            return subdivisions;
        }
        int getPointCount()
        {
            return pointCount;
        }
    }

    /**
     * Label attributes for a label.
     */
    private static class LabelTemplateAttributes extends
            TemplateAttributes
    {

        /**
         * Constructor
         *
         * @param attributeList
         */
        public LabelTemplateAttributes(AttributeList attributeList)
        {
            super("labelTemplate", "labelNullString", attributeList);
        }
    }

    /**
     * Base scene node of a grid line and its label.
     */
    private static class GridLine extends PolarChartGroupSceneNode implements IPolarChartGridLine
    {
        // Label properties.
        protected AttributeString _label;
        protected AttributeField _glyph;
        protected AttributeEnum _textMode;
        protected AttributeDouble _surfaceOpacity;
        protected AttributeEnum _textHorizontalAlignment;
        protected AttributeEnum _textVerticalAlignment;
        protected AttributeDouble _textRotation;
        protected AttributePointFloat3 _textUpVector;
        protected AttributePointFloat3 _textBaselineVector;
        protected AttributeMatrix4x4 _matrix;

        // The label geometrySceneNode.
        protected GeometrySceneNode _textGeometry;

        protected IAxisMap _labelAxisMap;

        protected PolarChartLabelOrientationEnum _axisLabelOrientation;

        protected boolean _showLabel;

        protected boolean _showLabelBackground;

        protected boolean _showLabelBorder;

        protected NumberFormat _numberFormat;

        /**
         * Constructor.
         */
        protected GridLine()
        {
            super(new GeometrySceneNode(null));

            // GridLine label
            AttributeList attributeList = getAttributeList();
            _label = new AttributeString("label");
            attributeList.addAttribute(_label);
            _glyph = new AttributeField("glyph", null, AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(_glyph);
            _textMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE, true);
            attributeList.addAttribute(_textMode);

            _matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.BINARY_OPERATION);
            attributeList.addAttribute(_matrix);

            // Text specific geometry for this line.
            _textGeometry = new GeometrySceneNode(null);
            attributeList = _textGeometry.getAttributeList();
            // Box properties
            _surfaceOpacity = new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(_surfaceOpacity);
            // Text properties
            _textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(_textHorizontalAlignment);
            _textVerticalAlignment = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(_textVerticalAlignment);
            _textRotation = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(_textRotation);

            _textUpVector = new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(_textUpVector);
            _textBaselineVector = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(_textBaselineVector);
        }

        @Override
        public String getLabel()
        {
            return _label.getValue();
        }

        @Override
        public void setLabel(String label)
        {
            if (getLabel() == label &&
                    _label.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }
            if (label == null)
            {
                _label.resetValue();
            }
            else
            {
                _label.setValue(label);
            }
            _needsUpdate = true;
        }

        @Override
        public final synchronized IAttributeSceneNode getLabelGeometry()
        {
            return _textGeometry;
        }

        /**
         * The collection calls this on every update, and it marks the line for a rebuild.
         */
        void setLabelOptions(NumberFormat numberFormat,
            IAxisMap labelAxisMap,
            PolarChartLabelOrientationEnum labelOrientation, boolean showLabel,
            boolean showLabelBorder,
            boolean showLabelBackground)
        {
            _labelAxisMap = labelAxisMap;
            _axisLabelOrientation = labelOrientation;
            _showLabel = showLabel;
            _showLabelBackground = showLabelBackground;
            _showLabelBorder = showLabelBorder;
            _numberFormat = numberFormat;
            _needsUpdate = true;
        }

        /**
         * generateLabelBoundingBox.
         *
         * Utility method used to generate the bounding box for the text.
         * Adds a line strip border and/or a quadrilateral background
         * through the text extent points.
         *
         * @param numberOfTextPoints Number of points used for text.
         * @param locationVertex Index of the first text point.
         * @param geometry Field used for rendering geometry.
         */
        protected void generateLabelBoundingBox(
                int numberOfTextPoints, int locationVertex, UnstructuredField geometry)
        {
            // The border is a closed line strip through the text points.
            boolean generateBorder = _showLabelBorder;
            if (generateBorder == true)
            {
                // Initialization for both path and quadrilateral set
                ArrayInt indices = new ArrayInt(new Dimensions(numberOfTextPoints + 1));
                ArrayInt cellInfos = new ArrayInt(new Dimensions(2));
                cellInfos.setValue(0, 0);
                cellInfos.setValue(1, numberOfTextPoints + 1);

                // Everthing is in the same path.
                for (int index = 0; index < numberOfTextPoints + 1; index++)
                {
                    // The border is one closed strip over the text points. With 4 text points
                    // starting at vertex 1, the indices are 1, 2, 3, 4, 1 and the cell offsets 0
                    // and 5.
                    indices.setValue(index, (index % numberOfTextPoints) + locationVertex);
                }

                // Create polyline for border
                LineStripCellSet borderCellSet = new LineStripCellSet(indices, cellInfos);
                geometry.addCellSet(borderCellSet);
            }

            // If the user wants a background or we need to provide a background
            // because there isn't a border.
            boolean generateBackground = _showLabelBackground;
            if ((generateBackground) || (!generateBorder))
            {
                ArrayInt indices = new ArrayInt(new Dimensions(numberOfTextPoints));
                for (int index = 0; index < numberOfTextPoints; index++)
                {
                    // The quadrilateral uses the text points in order and skips vertex 0, the
                    // label anchor.
                    indices.setValue(index, index + locationVertex);
                }
                QuadrilateralCellSet surfaceCellSet = new QuadrilateralCellSet(indices);
                geometry.addCellSet(surfaceCellSet);

                if (generateBackground)
                {
                    _surfaceOpacity.resetValue();
                }
                else
                {
                    // Without a requested background the quad is
                    // made fully transparent.
                    _surfaceOpacity.setValue(new Double(0.0),
                            AttributeSourceModeEnum.CALCULATED);
                }
            }
        }

        /**
         * Computes the rotation, in degrees, to apply to the text
         * for the given label angle and orientation.
         *
         * @param context
         * @param labelAngle Label angle in radians
         * @param orientation Label orientation
         * @return The text rotation in degrees.
         */
        protected double getTextRotation(Context context, double labelAngle, PolarChartLabelOrientationEnum orientation)
        {
            // Both layoutLabel methods use 0 for UPRIGHT and call this only for TANGENTIAL and
            // NORMAL. The result is in degrees even though labelAngle is in radians.
            double rotationAngle;
            if (orientation == PolarChartLabelOrientationEnum.UPRIGHT)
            {
                // Upright labels are not rotated
                rotationAngle = 0;
            }
            else if (orientation == PolarChartLabelOrientationEnum.TANGENTIAL)
            {
                // Tangential text runs along the circle, a quarter turn past the label angle. The
                // upper half gets another half turn so it is not upside down. At π/2 the rotation
                // is π/2 + π + π/2 = 2π, which is 360° and horizontal. At 3π/2 it is π/2 + 3π/2,
                // also 360°. At 0 it is 3π/2, which is 270°.
                rotationAngle = 1.5707963267948966;
                if (labelAngle < 3.141592653589793)
                {
                    rotationAngle += 3.141592653589793;
                }
            }
            else if (orientation == PolarChartLabelOrientationEnum.NORMAL)
            {
                rotationAngle = 0;
                // Normal text runs along the spoke. On the left half it is turned by π so it reads
                // left to right: a label at π gets 2π, which is 360°, and one at π/4 keeps 45°.
                if (labelAngle >= 1.5707963267948966 &&
                        labelAngle <= 4.71238898038469)
                {
                    rotationAngle += 3.141592653589793;
                }
            }
            else
            {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, PolarChart.E_PROGRAM,
                    "PolarChart.GridLine.getTextAngle: Internal program error, unexpected PolarChartAngleLabelUnitEnum type encountered." );

            }
            return Common.radiansToDegrees(rotationAngle + labelAngle);
        }

        /*
         * Compute the angle, as seen by the camera, between the screen x axis
         * and the x axis of the polar chart.
         */
        protected double computePolarChartDeviationAngle(Context context)
        {
            if (_textMode.getValue() == TextModeEnum.THREE_D)
            {
                // In THREE_D mode the text lies in the chart plane and turns with it, so no
                // correction is applied.
                return 0;
            }

            float[] centerOfPolarChart = new float[3];
            centerOfPolarChart[0] = 0;
            centerOfPolarChart[1] = 0;
            centerOfPolarChart[2] = 0;

            float[] onePointDownXAxis = new float[3];
            onePointDownXAxis[0] = 1;
            onePointDownXAxis[1] = 0;
            onePointDownXAxis[2] = 0;

            // The aspect ratio has to be included in the projection,
            // otherwise the computed angle is distorted.
            IReadOnlyCamera camera = context.getCamera();
            Matrix4x4 viewMatrix = camera.getViewTransform();
            Matrix4x4 projectionMatrix = camera.getProjection();
            double aspectRatio = context.getViewport().getAspectRatio();
            Matrix4x4 aspectRatioMatrix =
                Matrix4x4.createScale(aspectRatio, 1, 1);

            // The chart matrix is followed by the view, the projection and an x scale by the
            // viewport aspect ratio, so the measured angle matches the screen. Projecting the
            // origin and (1,0,0) gives the on-screen direction of the chart's x axis; a chart seen
            // rotated by 30° returns about 0.52 rad.
            Matrix4x4 concatMatrix = new Matrix4x4(_matrix.getMatrix());
            concatMatrix.premultiply(viewMatrix);
            concatMatrix.premultiply(projectionMatrix);
            concatMatrix.premultiply(aspectRatioMatrix);

            PointFloat4 transformedPoint1 =
                new PointFloat4(centerOfPolarChart[0],
                    centerOfPolarChart[1],
                    centerOfPolarChart[2],
                    1);

            PointFloat4 transformedPoint2 =
                new PointFloat4(onePointDownXAxis[0],
                    onePointDownXAxis[1],
                    onePointDownXAxis[2],
                    1);
            concatMatrix.transform(transformedPoint1,
                transformedPoint1);
            concatMatrix.transform(transformedPoint2,
                transformedPoint2);

            // Back projection
            PointFloat3 projectedPoint1 =
                new PointFloat3(transformedPoint1.project());
            PointFloat3 projectedPoint2 =
                new PointFloat3(transformedPoint2.project());

            // Compute polar chart deviation angle
            double deltaY = projectedPoint2.getValue(1) - projectedPoint1.getValue(1);
            double deltaX = projectedPoint2.getValue(0) - projectedPoint1.getValue(0);
            return Math.atan2(deltaY, deltaX);
        }
    }

    /**
     * Ring grid line scene node.
     */
    private static class RingGridLine extends GridLine implements IPolarChartRingGridLine
    {
        private AttributeDouble radiusAttribute;
        private AttributeDouble startAngleAttribute;
        private AttributeDouble endAngleAttribute;
        private AttributeDouble labelAngleAttribute;
        private int detailLevel;

        /**
         * Constructor.
         */
        public RingGridLine(IField field)
        {
            AttributeList attributeList = getAttributeList();
            radiusAttribute = new AttributeDouble("radius");
            attributeList.addAttribute(radiusAttribute);
            startAngleAttribute = new AttributeDouble("startAngle");
            attributeList.addAttribute(startAngleAttribute);
            endAngleAttribute = new AttributeDouble("endAngle");
            attributeList.addAttribute(endAngleAttribute);
            labelAngleAttribute = new AttributeDouble("labelAngle");
            attributeList.addAttribute(labelAngleAttribute);
        }

        /**
         * getRadius.
         *
         * @return the radius
         */
        @Override
        public final synchronized Double getRadius()
        {
            return radiusAttribute.getValue();
        }

        /**
         * setRadius.  Radius of the ring.  If not set, the rings are
         * spaced evenly along the radius axis.
         *
         * @param radius New radius
         */
        @Override
        public final synchronized void setRadius(
                Double radius)
        {
            if (Common.isEqual(getRadius(), radius) &&
                    radiusAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            if (radius == null)
            {
                radiusAttribute.resetValue();
            }
            else
            {
                radiusAttribute.setValue(radius);
            }
            _needsUpdate = true;
        }

        /**
         * getLabelAngle.  Angle at which the grid line label
         * is positioned.
         *
         * @return Label angle
         */
        @Override
        public final synchronized Double getLabelAngle()
        {
            return labelAngleAttribute.getValue();
        }

        /**
         * setLabelAngle.
         *
         * @param labelAngle New label angle
         */
        @Override
        public final synchronized void setLabelAngle(
                Double labelAngle)
        {
            if (Common.isEqual(getLabelAngle(), labelAngle) &&
                    this.labelAngleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            if (labelAngle == null)
            {
                this.labelAngleAttribute.resetValue();
            }
            else
            {
                this.labelAngleAttribute.setValue(labelAngle);
            }
            _needsUpdate = true;
        }

        /**
         * getStartAngle.  The angle, relative to the chart start angle,
         * at which the ring line starts.
         *
         * @return Start angle
         */
        @Override
        public final synchronized Double getStartAngle()
        {
            return startAngleAttribute.getValue();
        }

        /**
         * setStartAngle.  The angle, relative to the chart start angle,
         * at which the ring line starts.  Setting this angle allows the
         * ring line to only partially encircle the polar chart.
         *
         * @param angle New start angle
         */
        @Override
        public final synchronized void setStartAngle(
                Double angle)
        {
            if (Common.isEqual(getStartAngle(), angle) &&
                    startAngleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            if (angle == null)
            {
                startAngleAttribute.resetValue();
            }
            else
            {
                startAngleAttribute.setValue(angle);
            }
            _needsUpdate = true;
        }

        /**
         * getEndAngle.  The angle, relative to the chart start angle,
         * at which the ring line ends.
         *
         * @return End angle
         */
        @Override
        public final synchronized Double getEndAngle()
        {
            return endAngleAttribute.getValue();
        }

        /**
         * setEndAngle.  The angle, relative to the chart start angle,
         * at which the ring line ends.  If not set, the ring line
         * makes a full circle.
         *
         * @param angle New end angle
         */
        @Override
        public final synchronized void setEndAngle(
                Double angle)
        {
            if (Common.isEqual(getEndAngle(), angle) &&
                    endAngleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            if (angle == null)
            {
                endAngleAttribute.resetValue();
            }
            else
            {
                endAngleAttribute.setValue(angle);
            }
            _needsUpdate = true;
        }

        /**
         * resetProperty.
         *
         * @param ringGridLineProperty The enum
         */
        @Override
        public final synchronized void resetProperty(
                PolarChartRingGridLinePropertyEnum ringGridLineProperty)
        {
            if (!(ringGridLineProperty instanceof PolarChartRingGridLinePropertyEnum))
            {
                throw new IllegalArgumentException(
                        "Invalid reset property enumerator specified as argument");
            }

            int start = (ringGridLineProperty == PolarChartRingGridLinePropertyEnum.ALL) ?
                    PolarChartRingGridLinePropertyEnum.RADIUS.ordinal() : ringGridLineProperty.ordinal();
            int end = (ringGridLineProperty == PolarChartRingGridLinePropertyEnum.ALL) ?
                    PolarChartRingGridLinePropertyEnum.LABEL_ANGLE.ordinal() : ringGridLineProperty.ordinal();
            int baseOrdinal = PolarChartRingGridLinePropertyEnum.RADIUS.ordinal();
            boolean needsUpdate = false;

            // The array is indexed from RADIUS's ordinal, so its order must follow
            // PolarChartRingGridLinePropertyEnum up to LABEL_ANGLE.
            IAttribute attrs [] =
            {
                radiusAttribute, startAngleAttribute, endAngleAttribute, labelAngleAttribute
            };
            IAttribute attribute;
            for(int i=start; i<=end; i++)
            {
                attribute = attrs[i-baseOrdinal];
                if(attribute != null)
                {
                    needsUpdate = needsUpdate ||
                        (attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                    attribute.resetValue();
                }
            }
            if(needsUpdate != false)
            {
                _needsUpdate = true;
            }

        }

        private void setCalculatedRadius(double radius)
        {
            // A calculated radius never replaces a user-set one, so the user can place one ring
            // while the rest stay evenly spaced.
            if(radiusAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                radiusAttribute.setValue(new Double(radius), AttributeSourceModeEnum.CALCULATED);
            }
        }

        private void setDetailLevel(int level)
        {
            // An unchanged level skips the rebuild.
            if(detailLevel == level)
            {
                return;
            }
            _needsUpdate = true;
            detailLevel = level;
        }


        private int getSegmentCount()
        {
            // Quality 3 gives 30 segments per full circle; the point spacing is 2π divided by this
            // count.
            return detailLevel*10;
        }

        public void generateGridLine(Context context)
        {
                // If no radius then we can't make a line.
                if (radiusAttribute.getValue() == null)
                {
                    throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                            PolarChart.E_PROGRAM,
                            "PolarChart.RingGridLine.update: Internal program error, can't get radius" );
                }

                double radius = normalizeRadius(radiusAttribute.getValue().doubleValue(),
                                        _minRadiusCoordExtents, _maxRadiusCoordExtents);

                double startAngle;
                // User start and end angles are offsets from the chart start angle in the input
                // unit; they are converted to radians below.
                if (startAngleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                {
                    startAngle = _chartStartAngle + startAngleAttribute.getValue().doubleValue();
                }
                else
                {
                    startAngle = _chartStartAngle;
                }

                if(_angleUnit==PolarChartAngleInputUnitEnum.DEGREES)
                {
                    startAngle = Common.degreesToRadians( startAngle );
                }

                double endAngle;
                if (endAngleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                {
                    endAngle =
                         _chartStartAngle +
                            endAngleAttribute.getValue().doubleValue();
                }
                else
                {
                    endAngle = _chartStartAngle;
                }

                if(_angleUnit==PolarChartAngleInputUnitEnum.DEGREES)
                {
                    endAngle = Common.degreesToRadians( endAngle );
                }

                // Without a user end angle the ring makes a full circle
                if(endAngleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                {
                    // A full turn is added in radians because endAngle was already converted
                    // above. Normalizing then folds it back onto the start, and the check below
                    // turns it into a full circle again.
                    endAngle += 6.283185307179586;
                }

                startAngle = normalizeAngle(_angleDirection, startAngle);
                endAngle = normalizeAngle(_angleDirection, endAngle);

                // Make sure the end angle lies past the start angle.
                if(startAngle >= endAngle)
                {
                    // Normalizing can leave the end at or before the start. With a start angle of
                    // 30° and no end angle, the end is 30° + 360°, which normalizes back to 0.5236
                    // rad, equal to the start; adding a full turn here restores the 360° sweep. A
                    // user end angle below the start likewise sweeps forward through 2π.
                    endAngle += 6.283185307179586;
                }

                double pointSpacing = 6.283185307179586/getSegmentCount();
                // At the default quality 3 the segment count is 30, so points are about 0.209 rad
                // apart and a full ring gets about 30 points. Dividing the span by ringPoints - 1
                // below puts the first and last points exactly on the start and end angles. With a
                // detail level of 0 the spacing is infinite and the clamp leaves two points, one
                // straight segment.
                int ringPoints = (int)(Math.abs(endAngle - startAngle)/pointSpacing);
                if(ringPoints < 2)
                {
                    ringPoints = 2;
                }

                double ringPointSpacing = Math.abs(endAngle - startAngle)/(ringPoints-1);
                double angle;

                // Create a pointcloud with ringPoints points.
                ArrayPointFloat3 positions =
                    new ArrayPointFloat3(new Dimensions(ringPoints));

                for (int i = 0; i < ringPoints; i++)
                {
                    angle = (startAngle + (ringPointSpacing*(double)i));

                    float x = (float)(radius*Math.cos(angle));
                    float y = (float)(radius*Math.sin(angle));
                    PointFloat3 point = new PointFloat3(x, y, 0);
                    positions.setValue(i, point);
                }

                UnstructuredField field =
                    new UnstructuredField(positions);
                LineStripCellSet ringLineCellSet = new LineStripCellSet(ringPoints-1);
                field.addCellSet(ringLineCellSet);

                _geometry.setField(field);
            }

        private String getLabelText()
        {
            String labelText;
            if(_showLabel == false)
            {
                labelText = null;
            }
            else if (_label.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                labelText = _label.getValue();
            }
            else if (_labelAxisMap != null)
            {
                // The ring radius is a coordinate value, so the axis map is asked for the data
                // value at that coordinate. A number goes through the number format, anything else
                // through toString, and a mapping failure gives no label.
                float coordinateValue =
                    radiusAttribute.getValue().floatValue();
                ArrayFloat coordinates =
                    new ArrayFloat(new Dimensions(1));
                coordinates.setValue(0, coordinateValue);

                try
                {
                    Array values = _labelAxisMap.mapCoordinatesToValues(coordinates,null).getArray();
                    Object value = values.getRawValue(0);

                    if (TypeUtil.isNumber(value))
                    {
                        double doubleValue = TypeUtil.doubleValue(value);
                        labelText = _numberFormat.getString(doubleValue);
                    }
                    else
                    {
                        // If the value is not a number then we use
                        // the object's toString method.
                        labelText = value.toString();
                    }
                }
                catch (Throwable t)
                {
                    // if we get an error mapping the value for the label
                    // just skip the label (null).
                    labelText = null;
                }
            }
            else
            {
                double doubleValue = radiusAttribute.getValue().doubleValue();
                labelText = _numberFormat.getString(doubleValue);
            }
            return labelText;
        }

        ArrayPointFloat3 layoutLabel(Context context, PointFloat3 labelPosition, String labelText, double labelAngle)
        {
            // In BILLBOARD text mode the label angle is corrected by the
            // angle at which the chart is seen.
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            {
                // Adding the on-screen rotation bases the alignment and rotation choices on where
                // the label appears, not on its angle in the chart plane.
                labelAngle += computePolarChartDeviationAngle(context);
                labelAngle = normalizeAngle(labelAngle);
            }

            TextVerticalAlignmentEnum newVerticalAlignment = TextVerticalAlignmentEnum.MIDDLE;
            TextHorizontalAlignmentEnum newHorizontalAlignment =
                TextHorizontalAlignmentEnum.CENTER;

            // If the user has not set the text's vertical or horizontal alignments then calculate them.
            if (_textHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                _textHorizontalAlignment.setValue(newHorizontalAlignment, AttributeSourceModeEnum.CALCULATED);
            }

            if (_textVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                _textVerticalAlignment.setValue(newVerticalAlignment, AttributeSourceModeEnum.CALCULATED);
            }

            double textAngle = 0;
            if (_axisLabelOrientation != PolarChartLabelOrientationEnum.UPRIGHT)
            {
                textAngle = getTextRotation(context, labelAngle, _axisLabelOrientation);
            }
            double textAngleOfRotation = Common.degreesToRadians(textAngle);

            // Only change the text rotation and vectors if a user has not
            // set the values.
            if (_textRotation.getLocalSourceMode() !=
                    AttributeSourceModeEnum.SET_BY_USER)
            {
                _textRotation.setValue(new Double(textAngle),
                        AttributeSourceModeEnum.CALCULATED);
            }

            float cosTheta = (float) Math.cos(textAngleOfRotation);
            float sinTheta = (float) Math.sin(textAngleOfRotation);

            // Both vectors follow from the rotation. At 90° the baseline is (0, 1) and the up
            // vector (-1, 0); at 0° they are the x and y axes.
            PointFloat3 upVector =
                new PointFloat3(-sinTheta, cosTheta, 0);

            PointFloat3 baseLineVector =
                new PointFloat3(cosTheta, sinTheta, 0);

            if (_textUpVector.getLocalSourceMode() !=
                    AttributeSourceModeEnum.SET_BY_USER)
            {
                _textUpVector.setValue(upVector, AttributeSourceModeEnum.CALCULATED);
            }

            if (_textBaselineVector.getLocalSourceMode() !=
                    AttributeSourceModeEnum.SET_BY_USER)
            {
                _textBaselineVector.setValue(baseLineVector, AttributeSourceModeEnum.CALCULATED);
            }

            // Calculate the text extents so the label geometry
            // can be updated.
            context.saveFontAttributes();
            // Font attributes are saved and restored around the measurement, so the context's text
            // state is unchanged afterwards, even when getTextExtents throws.
            try
            {
                context.setTextVerticalAlignment(newVerticalAlignment);
                context.setTextHorizontalAlignment(newHorizontalAlignment);
                context.setTextRotation(textAngle);
                context.setTextUpVector(new PointFloat3(upVector));
                context.setTextBaselineVector(new PointFloat3(baseLineVector));

                return
                    context.getTextExtents(labelText, true, labelPosition, null);
            }
            finally
            {
                context.restoreFontAttributes();
            }
        }

        private void updateLabel(Context context)
        {
            _textGeometry.setField(null);
            String labelText = getLabelText();

            // A null or empty text leaves the label geometry cleared, so neither a label nor a
            // bounding box appears.
            boolean dataExists = labelText != null && !labelText.equals("");

            if (dataExists == false)
            {
                return;
            }

                // If no radius then we can't make a label.
                if (radiusAttribute.getValue() == null)
                {
                    throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                            PolarChart.E_PROGRAM,
                            "PolarChart.RingGridLine.update: Internal program error, can't get radius" );
                }

                double radius = normalizeRadius(radiusAttribute.getValue().doubleValue(),
                            _minRadiusCoordExtents, _maxRadiusCoordExtents);

                double labelAngle;
                if (labelAngleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                {
                    labelAngle = _chartStartAngle +
                        labelAngleAttribute.getValue().doubleValue();
                    if(_angleUnit==PolarChartAngleInputUnitEnum.DEGREES)
                    {
                        labelAngle = (Common.degreesToRadians(labelAngle));
                    }
                }
                else
                {
                    // The default label angle does not depend on the
                    // startAngle property of the PolarChart node.
                    labelAngle = 1.5707963267948966;
                }

                // The default label angle is π/2 in radians, whatever the input unit. Direction
                // still applies: counterclockwise places it at the top, and clockwise mirrors it
                // to 3π/2 at the bottom.
                labelAngle = PolarChart.normalizeAngle(_angleDirection, labelAngle);

                float originPositionX = (float)(radius*Math.cos(labelAngle));
                float originPositionY = (float)(radius*Math.sin(labelAngle));
                PointFloat3 labelPosition = new PointFloat3(originPositionX, originPositionY, 0f);

                ArrayPointFloat3 arrayPoints = layoutLabel(context, labelPosition, labelText, labelAngle );

                // Create the position array; the first point is the label position.
                int locationVertexNumber = 1;
                int numberOfTextPoints = arrayPoints.getNumValues();
                int numberOfMeshPoints = numberOfTextPoints +
                    locationVertexNumber;

                ArrayPointFloat3 positions =
                    new ArrayPointFloat3(new Dimensions(numberOfMeshPoints));

                // Vertex 0 is the label anchor and the text extent points follow at 1..n, which is
                // why the bounding box is built with an offset of 1.
                positions.setValue(0, labelPosition);

                PointFloat3 position;
                for (int index = locationVertexNumber;
                        index < numberOfMeshPoints; index++)
                {
                    position = arrayPoints.getValue(index - locationVertexNumber);
                    positions.setValue(index, position);
                }

                // Create a mesh.
                UnstructuredField field = new UnstructuredField(positions);

                // Add a polygon for the bounding box.
                generateLabelBoundingBox(numberOfTextPoints, locationVertexNumber,
                    field);

                // Create a point cell set of unit length.
                PointCellSet textCellSet = new PointCellSet(1);

                // Create and add the string attribute as cell data.
                ArrayString stringArray =
                    new ArrayString(new Dimensions(1));
                stringArray.setValue(0, labelText);

                DataArray stringAttributes = new DataArray(stringArray);
                stringAttributes.setTag(DataTagEnum.FORMATTED_TEXT);
                textCellSet.addCellData(stringAttributes);
                field.addCellSet(textCellSet);

                // Set the resulting geometry.
                _textGeometry.setField(field);

        }
        /**
         * Updates this node's data items
         *
         * @param context Render context
         */
        @Override
        public TraverserResultEnum update(Context context)
        {
            if(_needsUpdate == true)
            {
                _needsUpdate = false;
                generateGridLine(context);
                updateLabel(context);
            }
            else if (_textMode.getDirtyFlag())
            {
                // A text mode change alone needs only the label rebuilt, not the ring line.
                updateLabel(context);
            }
            return super.update( context);
        }

        /**
         * Refresh the geometry to support billboarding
         */
        @Override
        public void draw(Context context)
        {
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            {
                // The deviation angle depends on the camera, so in BILLBOARD mode the label
                // geometry is rebuilt on every draw.
                updateLabel(context);
            }
            super.draw(context);
        }
    }

    /**
     * Spoke grid line scene node.
     */
    private static class SpokeGridLine extends
            GridLine implements IPolarChartSpokeGridLine
    {
        private AttributeDouble angleAttribute;
        private AttributeDouble startRadiusAttribute;
        private AttributeDouble endRadiusAttribute;
        private AttributeDouble labelRadiusAttribute;
        private PolarChartAngleLabelUnitEnum labelUnit;

        /**
         * Constructor.
         */
        protected SpokeGridLine(IField field)
        {
            AttributeList attributeList = getAttributeList();
            angleAttribute = new AttributeDouble("angle");
            attributeList.addAttribute(angleAttribute);
            startRadiusAttribute = new AttributeDouble("startRadius");
            attributeList.addAttribute(startRadiusAttribute);
            endRadiusAttribute = new AttributeDouble("endRadius");
            attributeList.addAttribute(endRadiusAttribute);
            labelRadiusAttribute = new AttributeDouble("labelRadius");
            attributeList.addAttribute(labelRadiusAttribute);
        }

        /**
         * getAngle
         *
         * @return the angle
         */
        @Override
        public final synchronized Double getAngle()
        {
            return angleAttribute.getValue();
        }

        /**
         * Set the angle at which the grid line lies.  If not set, the
         * spokes are spaced evenly around the circle.
         *
         * @param angle New angle
         */
        @Override
        public final synchronized void setAngle(
                Double angle)
        {
            if (Common.isEqual(getAngle(), angle) &&
                    this.angleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            if (angle == null)
            {
                angleAttribute.resetValue();
            }
            else
            {
                angleAttribute.setValue(angle);
            }
            _needsUpdate = true;
        }

        /**
         * getStartRadius.  If the start radius is set then only part of the
         * polar chart spoke is shown.  If not, the spoke starts at the center.
         *
         * @return Start position
         */
        @Override
        public final synchronized Double getStartRadius()
        {
            return startRadiusAttribute.getValue();
        }

        /**
         * setStartRadius.
         *
         * @param radius New position
         */
        @Override
        public final synchronized void setStartRadius(
                Double radius)
        {
            if (Common.isEqual(getStartRadius(), radius) &&
                    startRadiusAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            if (radius == null)
            {
                startRadiusAttribute.resetValue();
            }
            else
            {
                startRadiusAttribute.setValue(radius);
            }
            _needsUpdate = true;
        }

        /**
         * getEndRadius.  The radius at which the spoke line ends.
         * If not set, the spoke ends at the outer edge of the chart.
         *
         * @return End position
         */
        @Override
        public final synchronized Double getEndRadius()
        {
            return endRadiusAttribute.getValue();
        }

        /**
         * setEndRadius.
         *
         * @param radius New position
         */
        @Override
        public final synchronized void setEndRadius(
                Double radius)
        {
            if (Common.isEqual(getEndRadius(), radius) &&
                    endRadiusAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            if (radius == null)
            {
                endRadiusAttribute.resetValue();
            }
            else
            {
                endRadiusAttribute.setValue(radius);
            }
            _needsUpdate = true;
        }

        /**
         * getLabelRadius.  The radius at which the label is positioned.
         * If not set, the label is placed just outside the chart.
         *
         * @return Label position
         */
        @Override
        public final synchronized Double getLabelRadius()
        {
            return labelRadiusAttribute.getValue();
        }

        /**
         * setLabelRadius.
         *
         * @param radius New position
         */
        @Override
        public final synchronized void setLabelRadius(
                Double radius)
        {
            if (Common.isEqual(getLabelRadius(), radius) &&
                    this.labelRadiusAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            if (radius == null)
            {
                this.labelRadiusAttribute.resetValue();
            }
            else
            {
                this.labelRadiusAttribute.setValue(radius);
            }
            _needsUpdate = true;
        }

        /**
         * Resets a property to its default value.
         *
         * @param spokeGridLineProperty The enum
         */
        @Override
        public final synchronized void resetProperty(
                PolarChartSpokeGridLinePropertyEnum spokeGridLineProperty)
        {
            if (!(spokeGridLineProperty instanceof PolarChartSpokeGridLinePropertyEnum))
            {
                throw new IllegalArgumentException(
                        "Invalid reset property enumerator specified as argument");
            }

            int start = (spokeGridLineProperty == PolarChartSpokeGridLinePropertyEnum.ALL) ?
                    PolarChartSpokeGridLinePropertyEnum.ANGLE.ordinal() : spokeGridLineProperty.ordinal();
            int end = (spokeGridLineProperty == PolarChartSpokeGridLinePropertyEnum.ALL) ?
                    PolarChartSpokeGridLinePropertyEnum.LABEL_RADIUS.ordinal() : spokeGridLineProperty.ordinal();
            int baseOrdinal = PolarChartSpokeGridLinePropertyEnum.ANGLE.ordinal();
            boolean needsUpdate = false;

            // The array is indexed from ANGLE's ordinal, so its order must follow
            // PolarChartSpokeGridLinePropertyEnum up to LABEL_RADIUS.
            IAttribute attrs [] =
            {
                angleAttribute, startRadiusAttribute, endRadiusAttribute, labelRadiusAttribute
            };
            IAttribute attribute;
            for(int i=start;i<=end; i++)
            {
                attribute = attrs[i-baseOrdinal];
                if(attribute != null)
                {
                    needsUpdate = needsUpdate ||
                        (attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                    attribute.resetValue();
                }
            }
            if(needsUpdate != false)
            {
                _needsUpdate = true;
            }
        }

        private void setCalculatedAngle(double angle)
        {
            if(angleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                angleAttribute.setValue(new Double(angle), AttributeSourceModeEnum.CALCULATED);
            }
        }

        void setLabelUnit(PolarChartAngleLabelUnitEnum labelUnit)
        {
            this.labelUnit = labelUnit;
            _needsUpdate = true;
        }

        ArrayPointFloat3 layoutLabel(Context context, PointFloat3 labelPosition, String labelText, double labelAngle)
        {
            TextVerticalAlignmentEnum newVerticalAlignment = TextVerticalAlignmentEnum.TOP;
            TextHorizontalAlignmentEnum newHorizontalAlignment =
                TextHorizontalAlignmentEnum.CENTER;

            // In BILLBOARD text mode the label angle is corrected by the
            // angle at which the chart is seen.
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            {
                labelAngle += computePolarChartDeviationAngle(context);
                labelAngle = normalizeAngle(labelAngle);
            }

            if (_axisLabelOrientation == PolarChartLabelOrientationEnum.UPRIGHT)
            {
                // Shifting by a quarter turn turns "which side of the vertical axis" into a test
                // on (0, π). A label on the left at angle π gives π/2 and is right-aligned, so the
                // text grows away from the chart. One on the right at angle 0 gives 3π/2 and is
                // left-aligned. Labels exactly at the top or bottom stay centered.
                double rotatedAngle = normalizeAngle(labelAngle - 1.5707963267948966);
                if (rotatedAngle > 0 && rotatedAngle < 3.141592653589793)
                {
                    newHorizontalAlignment = TextHorizontalAlignmentEnum.RIGHT;
                }
                else if (rotatedAngle > 3.141592653589793 && rotatedAngle < 6.283185307179586)
                {
                    newHorizontalAlignment = TextHorizontalAlignmentEnum.LEFT;
                }
                else
                {
                    newHorizontalAlignment = TextHorizontalAlignmentEnum.CENTER;
                }

                // Labels in the upper half rest on their bottom edge and labels in the lower half
                // hang from their top edge, so the text stays clear of the spoke end. At exactly 0
                // or π the label is vertically centered.
                if (labelAngle > 0 && labelAngle < 3.141592653589793)
                {
                    newVerticalAlignment = TextVerticalAlignmentEnum.BOTTOM;
                }
                else if (labelAngle > 3.141592653589793 && labelAngle < 6.283185307179586)
                {
                    newVerticalAlignment = TextVerticalAlignmentEnum.TOP;
                }
                else
                {
                    newVerticalAlignment = TextVerticalAlignmentEnum.MIDDLE;
                }
            }
            else if (_axisLabelOrientation == PolarChartLabelOrientationEnum.TANGENTIAL)
            {
                if(labelAngle < 3.141592653589793)
                {
                    newVerticalAlignment = TextVerticalAlignmentEnum.BOTTOM;
                    newHorizontalAlignment = TextHorizontalAlignmentEnum.CENTER;
                }
                else
                {
                    newVerticalAlignment = TextVerticalAlignmentEnum.TOP;
                    newHorizontalAlignment = TextHorizontalAlignmentEnum.CENTER;
                }
            }
            else if (_axisLabelOrientation == PolarChartLabelOrientationEnum.NORMAL)
            {
                if (labelAngle >= 1.5707963267948966 &&
                        labelAngle <= 4.71238898038469)
                {
                    newVerticalAlignment = TextVerticalAlignmentEnum.MIDDLE;
                    newHorizontalAlignment = TextHorizontalAlignmentEnum.RIGHT;
                }
                else
                {
                    newVerticalAlignment = TextVerticalAlignmentEnum.MIDDLE;
                    newHorizontalAlignment = TextHorizontalAlignmentEnum.LEFT;
                }
            }

            // If the user has not set the textProperties then calculate them.
            if (_textHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                _textHorizontalAlignment.setValue(newHorizontalAlignment,
                        AttributeSourceModeEnum.CALCULATED);
            }

            if (_textVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                _textVerticalAlignment.setValue(newVerticalAlignment,
                        AttributeSourceModeEnum.CALCULATED);
            }

            double textAngle = 0;
            if (_axisLabelOrientation != PolarChartLabelOrientationEnum.UPRIGHT)
            {
                textAngle = getTextRotation(context, labelAngle, _axisLabelOrientation);
            }
            double textAngleOfRotation = Common.degreesToRadians(textAngle);

            // Only change the text rotation and vectors if a user has not
            // set the values.
            if (_textRotation.getLocalSourceMode() !=
                    AttributeSourceModeEnum.SET_BY_USER)
            {
                _textRotation.setValue(new Double(textAngle),
                        AttributeSourceModeEnum.CALCULATED);
            }

            float cosTheta = (float) Math.cos(textAngleOfRotation);
            float sinTheta = (float) Math.sin(textAngleOfRotation);

            PointFloat3 upVector =
                new PointFloat3(-sinTheta, cosTheta, 0);

            PointFloat3 baseLineVector =
                new PointFloat3(cosTheta, sinTheta, 0);

            if (_textUpVector.getLocalSourceMode() !=
                    AttributeSourceModeEnum.SET_BY_USER)
            {
                _textUpVector.setValue(upVector, AttributeSourceModeEnum.CALCULATED);
            }

            if (_textBaselineVector.getLocalSourceMode() !=
                    AttributeSourceModeEnum.SET_BY_USER)
            {
                _textBaselineVector.setValue(baseLineVector, AttributeSourceModeEnum.CALCULATED);
            }

            // Calculate the text extents so the label geometry
            // can be updated.
            context.saveFontAttributes();
            try
            {
                context.setTextVerticalAlignment(newVerticalAlignment);
                context.setTextHorizontalAlignment(newHorizontalAlignment);
                context.setTextRotation(textAngle);
                context.setTextUpVector(new PointFloat3(upVector));
                context.setTextBaselineVector(new PointFloat3(baseLineVector));

                return
                    context.getTextExtents(labelText, true, labelPosition, null);
            }
            finally
            {
                context.restoreFontAttributes();
            }
        }

        private int gcd(int i, int j)
        {
            // This is Euclid's algorithm on remainders. gcd(24, 32) computes 32 % 24 = 8, then 24
            // % 8 = 0, and returns 8. A zero first argument returns 0, which formatPiFraction
            // treats as a zero angle.
            if (i==0) return 0; // won't loop forever if i=0.
            while (true)
            {
                int result = j % i;
                if (result == 0) return i;
                j = i;
                i = result;
            }
        }
        private String formatPiFraction(double radians)
        {
            // Labels are multiples of π/32, truncated toward zero and reduced by the gcd. Exactly
            // π/4 gives 8/32, shown as "π/4"; 3π/4 gives 24/32, shown as "3π/4"; 2π gives 64/32,
            // shown as "2π". One radian gives 10.19, truncated to 10/32 and shown as "5π/16".
            // Angles below π/32 get a numerator of 0 and the label "0".
            int numerator = (int)((radians/Math.PI)*32.0);
            int denominator = 32;
            int gcd = gcd(numerator,denominator);
            String label;
            if(gcd==0)
            {
                label = "0";
            }
            else
            {
                numerator=numerator/gcd;
                denominator=denominator/gcd;
                if(denominator==1 && numerator==1)
                {
                    label="\u03c0";
                }
                else if(denominator==1)
                {
                    label=numerator+"\u03c0";
                }
                else if(numerator==1)
                {
                    label="\u03c0/"+denominator;
                }
                else
                {
                    label=numerator+"\u03c0/"+denominator;
                }
            }
            return label;
        }
        private String getLabelText()
        {
            String labelText;
            if(_showLabel == false)
            {
                labelText = null;
            }
            else if (_label.getLocalSourceMode() ==
                    AttributeSourceModeEnum.SET_BY_USER)
            {
                labelText = _label.getValue();
            }
            else if ( labelUnit == PolarChartAngleLabelUnitEnum.DEGREES)
            {
                // The spoke angle is in the input unit and is converted to the label unit; 0.7854
                // rad input with a DEGREES label unit gives 45.
                double doubleValue = angleAttribute.getValue().doubleValue();
                if(_angleUnit==PolarChartAngleInputUnitEnum.RADIANS)
                {
                    doubleValue = Common.radiansToDegrees(doubleValue);
                }
                labelText = _numberFormat.getString(doubleValue);
            }
            else if ( labelUnit == PolarChartAngleLabelUnitEnum.RADIANS_DECIMAL
                || labelUnit == PolarChartAngleLabelUnitEnum.RADIANS_PIE_SYMBOL
                )
            {
                double doubleValue = angleAttribute.getValue().doubleValue();
                if(_angleUnit==PolarChartAngleInputUnitEnum.DEGREES)
                {
                    doubleValue = Common.degreesToRadians(doubleValue);
                }

                if(labelUnit == PolarChartAngleLabelUnitEnum.RADIANS_DECIMAL)
                {
                    labelText = _numberFormat.getString(doubleValue);
                }
                else  // Pi format
                {
                    labelText = formatPiFraction(doubleValue);
                }
            }
            else
            {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                            PolarChart.E_PROGRAM,
                            "PolarChart.SpokeGridLine.getGridLineLabel: Internal program error, unexpected PolarChartAngleLabelUnitEnum type encountered." );
            }
            return labelText;
        }
        private void updateLabel(Context context)
        {
            _textGeometry.setField(null);
            String labelText = getLabelText();

            boolean dataExists = labelText != null && !labelText.equals("");

            if (dataExists == false)
            {
                return;
            }

                // If no angle then we can't make a label.
                if (angleAttribute.getValue() == null)
                {
                    throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                            PolarChart.E_PROGRAM,
                            "PolarChart.SpokeGridLine.update: Internal program error, can't get angle" );
                }

                // Spoke angles are offsets from the chart start angle, like the series angles.
                double angle = (_chartStartAngle +
                    angleAttribute.getValue().doubleValue());
                if(_angleUnit==PolarChartAngleInputUnitEnum.DEGREES)
                {
                    angle = Common.degreesToRadians( angle );
                }
                angle = normalizeAngle(_angleDirection, angle);

                float labelStartPositionX = 0f;
                float labelStartPositionY = 0f;
                double labelPos;
                if(labelRadiusAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                {
                    labelPos =
                        labelRadiusAttribute.getValue().doubleValue();
                    labelPos = normalizeRadius(labelPos, _minRadiusCoordExtents, _maxRadiusCoordExtents);
                }
                else
                {
                    // Just outside the chart
                    labelPos = 1.05;
                }

                // A user label radius is in data units and is normalized like the series radii.
                // The default 1.05 lies just beyond the rim at 1.
                labelStartPositionX = (float)(labelPos*Math.cos(angle));
                labelStartPositionY = (float)(labelPos*Math.sin(angle));
                PointFloat3 labelPosition = new PointFloat3(labelStartPositionX, labelStartPositionY, 0);

                ArrayPointFloat3 arrayPoints = layoutLabel(context, labelPosition, labelText, angle);

                // The first point of the position array is the label position.
                int locationVertexNumber = 1;
                int numberOfTextPoints = arrayPoints.getNumValues();
                int numberOfMeshPoints = numberOfTextPoints +
                    locationVertexNumber;

                ArrayPointFloat3 positions =
                    new ArrayPointFloat3(new Dimensions(numberOfMeshPoints));
                positions.setValue(0, labelPosition);

                PointFloat3 position;
                for (int index = locationVertexNumber;
                        index < numberOfMeshPoints; index++)
                {
                    position = arrayPoints.getValue(index - locationVertexNumber);
                    positions.setValue(index, position);
                }

                // Create a mesh.
                UnstructuredField field = new UnstructuredField(positions);

                // Add a polygon for the bounding box.
                generateLabelBoundingBox(numberOfTextPoints, locationVertexNumber,
                    field);

                // Create a point cell set.
                int numberPoints = 1;
                PointCellSet textCellSet =
                    new PointCellSet(numberPoints);

                // Create a string attribute.
                ArrayString stringArray =
                    new ArrayString(new Dimensions(numberPoints));
                stringArray.setValue(0, labelText);

                // Add string attribute as cell data.
                DataArray stringAttributes = new DataArray(stringArray);
                stringAttributes.setTag(DataTagEnum.FORMATTED_TEXT);
                textCellSet.addCellData(stringAttributes);
                field.addCellSet(textCellSet);

                // Set the resulting geometry.
                _textGeometry.setField(field);

            }
            private void generateSpokeLine(Context context)
            {
                 _geometry.setField(null);
                // If no angle then we can't make a line.
                if (angleAttribute.getValue() == null)
                {
                    throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                            PolarChart.E_PROGRAM,
                            "PolarChart.SpokeGridLine.update: Internal program error, can't get angle" );
                }

                double angle = _chartStartAngle +
                    angleAttribute.getValue().doubleValue();
                if(_angleUnit==PolarChartAngleInputUnitEnum.DEGREES)
                {
                    angle = Common.degreesToRadians( angle );
                }
                angle = normalizeAngle(_angleDirection, angle);

                double startRadiusValue;
                // By default the spoke runs from the center at 0 to the rim at 1. User radii are
                // data values, normalized with the chart extents.
                if (startRadiusAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                {
                    startRadiusValue =
                        startRadiusAttribute.getValue().doubleValue();
                    startRadiusValue = normalizeRadius(startRadiusValue,
                        _minRadiusCoordExtents, _maxRadiusCoordExtents);
                }
                else
                {
                    // set start radius to the center
                    startRadiusValue = 0;
                }
                double endRadiusValue;
                if (endRadiusAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                {
                    endRadiusValue =
                        endRadiusAttribute.getValue().doubleValue();
                    endRadiusValue = normalizeRadius(endRadiusValue,
                        _minRadiusCoordExtents, _maxRadiusCoordExtents);
                }
                else
                {
                    // set end radius to maximum
                    endRadiusValue = 1;
                }

                float startPositionX = (float)(startRadiusValue*Math.cos(angle));
                float startPositionY = (float)(startRadiusValue*Math.sin(angle));

                float endPositionX = (float)(endRadiusValue*Math.cos(angle));
                float endPositionY = (float)(endRadiusValue*Math.sin(angle));

                // Start and end point
                ArrayPointFloat3 positions =
                    new ArrayPointFloat3(new Dimensions(2));
                PointFloat3 startPosition =
                    new PointFloat3(startPositionX, startPositionY, 0);
                positions.setValue(0, startPosition);
                PointFloat3 endPosition =
                    new PointFloat3(endPositionX, endPositionY, 0);
                positions.setValue(1, endPosition);

                // Create a mesh.
                UnstructuredField field =
                    new UnstructuredField(positions);

                LineCellSet spokeLineCellSet =
                    new LineCellSet(1);
                field.addCellSet(spokeLineCellSet);

                _geometry.setField(field);
            }
        /**
         * update.
         *
         * @param context Context
         * @return Update result
         */
        @Override
        public TraverserResultEnum update(Context context)
        {
            if (_needsUpdate == true)
            {
                _needsUpdate = false;
                generateSpokeLine(context);
                updateLabel(context);
            }
            else if (_textMode.getDirtyFlag())
            {
                updateLabel(context);
            }
            return super.update(context);
        }

        /*
         * Refresh the geometry to support billboarding
         */
        @Override
        public void draw(Context context)
        {
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            {
                updateLabel(context);
            }
            super.draw(context);
        }
    }

    /**
     * Spoke grid lines: angles are spread over a full turn, and the label unit decides the decimal
     * places.
     */
    private static class SpokeGridLineCollection extends
            GridLineCollection implements IPolarChartSpokeGridLineCollection
    {

        private PolarChartAngleLabelUnitEnum labelUnit;

        /**
         * Constructor.
         */
        public SpokeGridLineCollection(GroupSceneNode labelGroup, int numSpokes)
        {
            super(labelGroup, numSpokes);
        }

        @Override
        public IPolarChartSpokeGridLine getGridLine(int item)
        {
            return (IPolarChartSpokeGridLine) getGridLineSceneNode(item);
        }

        @Override
        protected ISceneNode createGridLine()
        {
            return new SpokeGridLine(null);
        }

        void setLabelUnit(PolarChartAngleLabelUnitEnum labelUnit)
        {
            this.labelUnit = labelUnit;
            _needsUpdate = true;
        }

        /**
         * update.
         *
         * @param context Context
         * @return Update result
         */
        @Override
        public TraverserResultEnum update(Context context)
        {
            if (_needsUpdate == true)
            {
                _needsUpdate = false;

                // Set number of decimal places if not user set.
                AttributeInt decimalPlaces =
                    _numberFormat._getDecimalPlaces();
                 // Unless the user set decimal places, degree labels get 0 and decimal radian
                 // labels get 2. π-fraction labels are built without the number format.
                 if (decimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                {
                    if (labelUnit == PolarChartAngleLabelUnitEnum.DEGREES)
                    {
                        decimalPlaces.setValue(new Integer(0),
                        AttributeSourceModeEnum.CALCULATED);
                    }
                    else if ( labelUnit == PolarChartAngleLabelUnitEnum.RADIANS_DECIMAL)
                    {
                        decimalPlaces.setValue(new Integer(2),
                        AttributeSourceModeEnum.CALCULATED);
                    }
                }

                // Remove all children of this node
                removeAllChildren();
                 _labelsGroupSceneNode.removeAllChildren();

                // A hidden collection keeps no children and no labels, so nothing of it is drawn.
                if (getVisible() == false)
                {
                    return super.update(context);
                }

                // Space the spoke grid lines evenly around the circle.
                int numGridLines = getNumOfGridLines();
                if (numGridLines > 0)
                {
                    double circleInterval;
                    if (_angleUnit==PolarChartAngleInputUnitEnum.DEGREES)
                    {
                        circleInterval = 360.0;
                    }
                    else
                    {
                        circleInterval = 6.283185307179586;
                    }
                    // Spokes start at 0 relative to the chart start angle and step by a full turn
                    // divided by the count. Eight spokes in degrees lie at 0, 45, ..., 315; in
                    // radians the step is π/4.
                    double spokeInterval =
                        circleInterval / (double) numGridLines;
                    double angle = 0;

                    Iterator<ISceneNode> iterator = _theGridLines.iterator();
                    while (iterator.hasNext())
                    {
                        SpokeGridLine spokeGridLine =
                            (SpokeGridLine) iterator.next();
                        spokeGridLine.setAngleParams(_angleUnit, _angleDirection, _chartStartAngle);
                        spokeGridLine.setRadiusExtents(_minRadiusCoordExtents,_maxRadiusCoordExtents);
                        // A calculated angle never replaces a user-set one, so the user can move
                        // one spoke while the rest stay evenly spaced.
                        spokeGridLine.setCalculatedAngle(angle);
                        spokeGridLine.setLabelUnit(labelUnit);
                        spokeGridLine.setLabelOptions( _numberFormat,
                                                        _labelAxisMap,
                                                        getLabelOrientation(),
                                                        getShowLabels(),
                                                        getShowLabelBorders(),
                                                        getShowLabelBackgrounds());
                        angle += spokeInterval;
                        addChild(spokeGridLine);
                        _labelsGroupSceneNode.addChild(spokeGridLine.getLabelGeometry());
                    }
                }
            }
            return super.update(context);
        }
    }

    /**
     * Ring grid lines: radii are spread over the radius extents, and the detail level is passed on
     * to each ring.
     */
    private static class RingGridLineCollection extends
            GridLineCollection implements IPolarChartRingGridLineCollection
    {

        private int detailLevel;

        /**
         * Constructor.
         */
        public RingGridLineCollection(GroupSceneNode labelGroup, int numGridLines)
        {
            super(labelGroup, numGridLines);
        }

        @Override
        public IPolarChartRingGridLine getGridLine(int item)
        {
            return (IPolarChartRingGridLine) getGridLineSceneNode(item);
        }

        @Override
        protected ISceneNode createGridLine()
        {
            return new RingGridLine(null);
        }

        void setDetailLevel(int detailLevel)
        {
            this.detailLevel = detailLevel;
            _needsUpdate = true;
        }

        /**
         * update.
         *
         * @param context Context
         * @return Update result
         */
        @Override
        public TraverserResultEnum update(Context context)
        {
            if (_needsUpdate == true)
            {
                _needsUpdate = false;

                // Remove all children of this node
                removeAllChildren();
                 _labelsGroupSceneNode.removeAllChildren();

                if (getVisible() == false)
                {
                    return super.update(context);
                }

                int numGridLines = getNumOfGridLines();
                if (numGridLines > 0)
                {
                    // Calculate the radius separation between grid lines.
                    double startRadius = _minRadiusCoordExtents;
                    double endRadius = _maxRadiusCoordExtents;
                    double radiiSpacing;
                    if(numGridLines == 1)
                    {
                        radiiSpacing = 0.0;
                    }
                    else
                    {
                        // Rings are spaced evenly from the minimum to the maximum extent, both
                        // included. Extents 0 and 90 with 10 rings give a spacing of 10 and radii
                        // 0, 10, ..., 90. A single ring sits at the minimum.
                        radiiSpacing = (endRadius - startRadius) /
                            (numGridLines-1);
                    }
                    double radius = startRadius;

                    Iterator<ISceneNode> iterator = _theGridLines.iterator();
                    while (iterator.hasNext())
                    {
                        RingGridLine ringGridLine = (RingGridLine) iterator.next();
                        ringGridLine.setDetailLevel(detailLevel);
                        ringGridLine.setAngleParams(_angleUnit, _angleDirection, _chartStartAngle);
                        ringGridLine.setRadiusExtents(_minRadiusCoordExtents,_maxRadiusCoordExtents);
                        ringGridLine.setCalculatedRadius(radius);
                        ringGridLine.setLabelOptions( _numberFormat,
                                                        _labelAxisMap,
                                                        getLabelOrientation(),
                                                        getShowLabels(),
                                                        getShowLabelBorders(),
                                                        getShowLabelBackgrounds());
                        radius += radiiSpacing;
                        addChild(ringGridLine);
                        _labelsGroupSceneNode.addChild(ringGridLine.getLabelGeometry());
                    }
                }
            }
            return super.update(context);
        }
    }

    /**
     * Holds a resizable list of grid lines that are attached as children again on each update, and
     * shares one number format and one set of label settings across them. Each line's label
     * geometry goes into the labels group passed in.
     */
    private abstract static class GridLineCollection extends
            GroupSceneNode implements IPolarChartGridLineCollection
    {

        private AttributeInt numOfGridLines;
        private AttributeBoolean showLabels;
        private AttributeBoolean showLabelBorders;
        private AttributeBoolean showLabelBackgrounds;
        private AttributeEnum labelOrientation;
        protected ArrayList<ISceneNode> _theGridLines;
        // Group that holds the label geometry of all the grid lines.
        protected GroupSceneNode _labelsGroupSceneNode;

        protected NumberFormat _numberFormat;

        protected CurrencyFormat _currencyFormat;

        protected PolarChartAngleInputUnitEnum _angleUnit;
        protected PolarChartAngleDirectionEnum _angleDirection;
        protected double _chartStartAngle;
        protected double _minRadiusCoordExtents;
        protected double _maxRadiusCoordExtents;
        protected IAxisMap _labelAxisMap;
        protected boolean _needsUpdate = true;
        /**
         * Constructor.
         */
        GridLineCollection(GroupSceneNode labelGroup, int numGridLines)
        {
            AttributeList attributeList = getAttributeList();
            numOfGridLines = new AttributeInt("numOfGridLines", new Integer(numGridLines));
            attributeList.addAttribute(numOfGridLines);
            // showLabels = true
            showLabels = new AttributeBoolean("showLabels", new Boolean(true));
            attributeList.addAttribute(showLabels);
            // showLabelBorders = false
            showLabelBorders = new AttributeBoolean("showLabelBorders", new Boolean(false));
            attributeList.addAttribute(showLabelBorders);
            // showLabelBackgrounds = false
            showLabelBackgrounds = new AttributeBoolean("showLabelBackgrounds", new Boolean(false));
            attributeList.addAttribute(showLabelBackgrounds);
            labelOrientation = new AttributeEnum("axisLabelOrientation",PolarChartLabelOrientationEnum.UPRIGHT);
            attributeList.addAttribute(labelOrientation);

            // Make sure the array contains the correct number of grid line objects
            _theGridLines =
                new ArrayList<ISceneNode>();
            resizeGridLines(numGridLines);

            _numberFormat = new NumberFormat(this);
            _currencyFormat = new CurrencyFormat(this);

            _labelsGroupSceneNode = labelGroup;
        }

        @Override
        public final synchronized int getNumOfGridLines()
        {
            return numOfGridLines.getValue().intValue();
        }

        @Override
        public final synchronized void setNumOfGridLines(int numGridLines)
        {
            if (getNumOfGridLines() == numGridLines &&
                this.numOfGridLines.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            numOfGridLines.setValue(new Integer(numGridLines));
            resizeGridLines(numGridLines);
            _needsUpdate = true;
        }

        /**
         * showLabels.
         *
         * Show the label geometry of the grid lines.
         *
         * @return True if the labels are shown
         */
        @Override
        public final synchronized boolean getShowLabels()
        {
            Boolean val = showLabels.getValue();
            return val.booleanValue();
        }

        /**
         * Set the value for the show labels property for all the grid lines.
         *
         * @param showLabels True to show the labels for all grid lines
         */
        @Override
        public final synchronized void setShowLabels(boolean showLabels)
        {
            if (getShowLabels() == showLabels &&
                    this.showLabels.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            this.showLabels.setValue(new Boolean(showLabels));
            _needsUpdate = true;
        }

        /**
         * showLabelBorders.
         *
         * True if the labels have border geometry for all the grid lines.
         *
         * @return True to show the labels with a border
         */
        @Override
        public final synchronized boolean getShowLabelBorders()
        {
            Boolean val = showLabelBorders.getValue();
            return val.booleanValue();
        }

        /**
         * setShowLabelBorders.
         *
         * Show labels with borders for all the grid lines.
         *
         * @param showLabelBorders True to show the label border
         */
        @Override
        public final synchronized void setShowLabelBorders(boolean showLabelBorders)
        {
            if (getShowLabelBorders() == showLabelBorders &&
                    this.showLabelBorders.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            this.showLabelBorders.setValue(new Boolean(showLabelBorders));
            _needsUpdate = true;
        }

        /**
         * showLabelBackgrounds.  True if the labels have a background
         * surface for all the grid lines.
         *
         * @return true if a background is shown
         */
        @Override
        public final synchronized boolean getShowLabelBackgrounds()
        {
            Boolean val = showLabelBackgrounds.getValue();
            return val.booleanValue();
        }

        /**
         * setShowLabelBackgrounds.
         *
         * Show labels with backgrounds for all the grid lines.
         *
         * @param showLabelBackgrounds True to show the label background
         */
        @Override
        public final synchronized void setShowLabelBackgrounds(boolean showLabelBackgrounds)
        {
            if (getShowLabelBackgrounds() == showLabelBackgrounds &&
                    this.showLabelBackgrounds.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                return;
            }

            this.showLabelBackgrounds.setValue(new Boolean(showLabelBackgrounds));
            _needsUpdate = true;
        }

        /**
         * labelOrientation.  The orientation of all the labels
         * of the grid lines.
         *
         * @return labelOrientation
         */
        @Override
        public final synchronized PolarChartLabelOrientationEnum getLabelOrientation()
        {
            return (PolarChartLabelOrientationEnum) labelOrientation.getValue();
        }

        /**
         * setLabelOrientation.  Sets the label orientation on all the
         * labels of all the grid lines.
         *
         * @param orientation Value of the label orientation flag
         */
        @Override
        public final synchronized void setLabelOrientation(
                PolarChartLabelOrientationEnum orientation)
        {
            if (getLabelOrientation() == orientation)
            {
                return;
            }

            labelOrientation.setValue(orientation);
            _needsUpdate = true;
        }

        @Override
        public final synchronized INumberFormat getNumberFormat()
        {
            return _numberFormat;
        }

        @Override
        public final synchronized ICurrencyFormat getCurrencyFormat()
        {
            return _currencyFormat;
        }

        @Override
        public final synchronized IAttributeSceneNode getLabelsGroup()
        {
            return _labelsGroupSceneNode;
        }

        @Override
        public synchronized void resetProperty(PolarChartGridLineCollectionPropertyEnum gridLineCollectionProperty)
        {
            if (!(gridLineCollectionProperty instanceof PolarChartGridLineCollectionPropertyEnum))
            {
                throw new IllegalArgumentException(
                        "Invalid reset property enumerator specified as argument");
            }

            int start = (gridLineCollectionProperty == PolarChartGridLineCollectionPropertyEnum.ALL) ?
                    PolarChartGridLineCollectionPropertyEnum.NUM_OF_GRID_LINES.ordinal() : gridLineCollectionProperty.ordinal();
            int end = (gridLineCollectionProperty == PolarChartGridLineCollectionPropertyEnum.ALL) ?
                    PolarChartGridLineCollectionPropertyEnum.LABEL_ORIENTATION.ordinal() : gridLineCollectionProperty.ordinal();

            int baseOrdinal = PolarChartGridLineCollectionPropertyEnum.NUM_OF_GRID_LINES.ordinal();
            boolean needsUpdate = false;

            // The array is indexed from NUM_OF_GRID_LINES's ordinal, so its order must follow
            // PolarChartGridLineCollectionPropertyEnum up to LABEL_ORIENTATION.
            IAttribute attrs [] =
            {
                numOfGridLines,
                showLabels,
                showLabelBorders,
                showLabelBackgrounds,
                labelOrientation
            };
            IAttribute attribute;
            for(int i=start; i<=end; i++)
            {
                attribute = attrs[i-baseOrdinal];
                if(attribute != null)
                {
                    needsUpdate = needsUpdate ||
                        (attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                    attribute.resetValue();
                }
            }
            resizeGridLines(getNumOfGridLines());

            if(needsUpdate != false)
            {
                _needsUpdate = true;
            }
        }

        void setRadiusExtents(double min, double max)
        {
            _minRadiusCoordExtents = min;
            _maxRadiusCoordExtents = max;
            // The chart calls this and setAngleParams on every contextUpdate, so grid lines are
            // rebuilt on every chart update.
            _needsUpdate = true;
        }
        void setAngleParams(PolarChartAngleInputUnitEnum angleUnit,
            PolarChartAngleDirectionEnum angleDirection,
            double chartStartAngle)
        {
            _chartStartAngle = chartStartAngle;
            _angleUnit = angleUnit;
            _angleDirection = angleDirection;
            _needsUpdate = true;
        }
        void setLabelAxisMap(IAxisMap axisMap)
        {
            _labelAxisMap = axisMap;
            _needsUpdate = true;
        }

        // Adds or removes nodes to an ArrayList
        private void resizeGridLines(int numGridLines)
        {
            int currentNumberOfLines = _theGridLines.size();
            // Growing appends new grid lines and keeps the existing ones with their user settings;
            // shrinking drops lines from the end. A count of zero or less empties the list.
            int newNumberOfLines = numGridLines -
                currentNumberOfLines;

            if (newNumberOfLines > 0)
            {

                for (int i = 0; i < newNumberOfLines; i++)
                {
                    _theGridLines.add(createGridLine());
                }
            }
            else
            {
                int newSize = numGridLines;
                for (int i = currentNumberOfLines - 1; i >= newSize; i--)
                {
                    _theGridLines.remove(i);
                }
                _theGridLines.trimToSize();
            }
        }

        protected ISceneNode getGridLineSceneNode(int item)
        {
            int numGridLines = getNumOfGridLines();
            // The index is checked against the count attribute, not the list size.
            if ((item >= 0) && (item < numGridLines))
            {
                return _theGridLines.get(item);
            }
            else
            {
                throw new IllegalArgumentException(
                        "index out of range");
            }
        }

        protected abstract ISceneNode createGridLine();
    }

    /**
     * Interface used by applications to get spoke grid line collection node.
     */
    public static interface IPolarChartSpokeGridLineCollection extends IPolarChartGridLineCollection
    {

        /**
         * getGridLine.  This method returns a particular spoke grid line by
         * index number.
         */
        public IPolarChartSpokeGridLine getGridLine(int item);
    }

    /**
     * Interface used by applications to get ring grid line collection node.
     */
    public static interface IPolarChartRingGridLineCollection extends IPolarChartGridLineCollection
    {

        /**
         * getGridLine.  This method returns a particular ring grid line by
         * index number.
         */
        public IPolarChartRingGridLine getGridLine(int item);
    }

    /**
     * Base interface used by applications to get grid line collection node.
     */
    public static interface IPolarChartGridLineCollection extends IAttributeSceneNode
    {

        /**
         * numOfGridLines.
         *
         * GridLine count
         *
         * @return The number of grid lines in the collection
         */
        public int getNumOfGridLines();

        /**
         * Set the number of grid lines in the collection
         *
         * @param numGridLines Number of grid lines
         */
        public void setNumOfGridLines(int numGridLines);

        /**
         * labelOrientation.  The label orientation.
         *
         * @return PolarChartLabelOrientationEnum
         * @see PolarChartLabelOrientationEnum
         */
        public PolarChartLabelOrientationEnum getLabelOrientation();

        /**
         * Set the label orientation on all the labels of the gridlines.
         *
         * @param orientation The PolarChartLabelOrientationEnum of the grid lines
         */
        public void setLabelOrientation(PolarChartLabelOrientationEnum orientation);

        /**
         * showLabels.  Show the label geometry of the grid lines.
         *
         * @return True if the labels are shown
         */
        public boolean getShowLabels();

        /**
         * Set the value for the show labels property for all the gridlines.
         *
         * @param showLabels True to show the labels
         */
        public void setShowLabels(boolean showLabels);

        /**
         * showLabelBorders.  True if the labels have border geometry for all the gridlines.
         *
         * @return True to show the labels with a border
         */
        public boolean getShowLabelBorders();

        /**
         * Show labels with borders for all the gridlines.
         *
         * @param showLabelBorders True to display the border.
         */
        public void setShowLabelBorders(boolean showLabelBorders);
        /**
         * showLabelBackgrounds.
         *
         * True if the labels have a background geometry for all the gridlines.
         *
         * @return The attribute
         */
        public boolean getShowLabelBackgrounds();

        /**
         * Show labels with backgrounds for all the gridlines.
         *
         * @param showLabelBackgrounds True to show the background of the label
         */
        public void setShowLabelBackgrounds(boolean showLabelBackgrounds);

        /**
         * numberFormat.  The number format to use with all labels in the gridlines
         *
         * @return Number format context.
         * @see NumberFormat
        */
        public INumberFormat getNumberFormat();

        /**
         * currencyFormat.  The currency format to use with all labels in the gridlines
         *
         *
         * @return Currency format context.
         * @see CurrencyFormat
        */
        public ICurrencyFormat getCurrencyFormat();

        /**
         * labelsGroup.
         *
         * Group for all the grid line labels.
         */
        public IAttributeSceneNode getLabelsGroup();

        /**
         * resetProperty.  Resets a property to the one at creation time.
         * @param gridLineCollectionProperty The enum
         */
        public void resetProperty(PolarChartGridLineCollectionPropertyEnum gridLineCollectionProperty);
    }

    /**
     * Interface used by applications to get spoke grid lines node.
     */
    public static interface IPolarChartSpokeGridLine extends IPolarChartGridLine
    {

        /**
         * angle.  The polar angle of the spoke line.  The angle direction used is
         * the angleDirection property value.
         *
         * @return Spoke angle
         */
        public Double getAngle();

        /**
         * Set the angle at which the grid line lies.
         *
         * @param angle The polar angle of the spoke
         */
        public void setAngle(Double angle);

        /**
         * startRadius.  If the start radius is specified then only a part
         * of the polar chart spoke is shown.
         *
         * @return Start radius
         */
        public Double getStartRadius();

        /**
         * Set the start radius.
         *
         * @param radiusValue Start radius
         */
        public void setStartRadius(Double radiusValue);

        /**
         * Get endRadius.  The radius at which the spoke line ends.
         *
         * @return End radius
         */
        public Double getEndRadius();

        /**
         * Set the end position of the spoke.
         *
         * @param endPositionValue End radius
         */
        public void setEndRadius(Double endPositionValue);

        /**
         * The radius at which the label of the spoke is positioned.
         *
         * @return The position of the label as a Double
         */
        public Double getLabelRadius();

        /**
         * Set the radius at which the label of the spoke is positioned.
         *
         * @param labelRadius Label radius
         */
        public void setLabelRadius(Double labelRadius);

        /**
         * Resets a property to its default value.
         *
         * @param spokeGridLineProperty Enumerated property identifier
         */
        public void resetProperty(PolarChartSpokeGridLinePropertyEnum spokeGridLineProperty);
    }

    /**
     * Interface used by applications to get ring grid lines node.
     */
    public static interface IPolarChartRingGridLine extends IPolarChartGridLine
    {

        /**
         * Get the radius of the ring line.
         */
        public Double getRadius();

        /**
         * Set the radius of the ring line.
         * @param radiusValue new radius value for the ring line
         */
        public void setRadius(Double radiusValue);

        /**
         * labelAngle.  The angle at which the label is positioned.
         *
         * @return The angle that the label is positioned at.
         */
        public Double getLabelAngle();

        /**
         * labelAngle.  The angle at which the label is positioned.
         *
         * @param labelAngle The angle at which the label is positioned at.
         */
        public void setLabelAngle(Double labelAngle);

        /**
         * Get the angle at which the ring line starts.
         *
         * @return Start angle value as a Double
         */
        public Double getStartAngle();

        /**
         * Set the angle at which the ring line starts.
         *
         * @param startAngleValue The start angle value as a Double
         */
        public void setStartAngle(Double startAngleValue);

        /**
         * Get the angle at which the ring line ends.
         *
         * @return End angle value as a Double
         */
        public Double getEndAngle();

        /**
         * Set the ending angle.
         *
         * @param endAngleValue End angle
         */
        public void setEndAngle(Double endAngleValue);

        /**
         * resetProperty
         * @param ringGridLineProperty Enumerated property identifier
         */
        public void resetProperty(PolarChartRingGridLinePropertyEnum ringGridLineProperty);
    }

    /**
     * Base interface used by applications to get grid lines node.
     */
    public static interface IPolarChartGridLine extends IAttributeSceneNode
    {

        /**
         * Set the label for the grid line.
         *
         * @param label New label string
         */
        public void setLabel(String label);

        /**
         * Get the label as a string.
         *
         * @return Label
         */
        public String getLabel();

        /**
         * labelGeometry.  The geometry of the label of the grid line.
         *
         * @return Label geometry
         */
        public IAttributeSceneNode getLabelGeometry();
    }

    /**
     * Image map template attributes.
     */
    private static class ImageMapTemplateAttributes extends TemplateAttributes
    {
        public ImageMapTemplateAttributes(AttributeList attributeList)
        {
            super("imageMapTemplate", "imageMapNullString", attributeList);
        }
    }

    private static class Background extends PolarChartGroupSceneNode
    {
        private int detailLevel = 3;

        private Background()
        {
            super(new SurfaceFaceGeometrySceneNode());
        }

        private void generateBackground(Context context)
        {
            double radius = 1;

                    double segmentSpacing;


            double startAngle = _chartStartAngle;
            if(_angleUnit==PolarChartAngleInputUnitEnum.DEGREES)
            {
                startAngle = Common.degreesToRadians( startAngle );
            }
            // The background is a full disc at normalized radius 1, starting at the chart start
            // angle. Direction is not applied.
            double endAngle = startAngle+6.283185307179586;
            double pointSpacing = 6.283185307179586/getSegmentCount();

            int segmentCount = (int)((endAngle - startAngle)/pointSpacing);
            if(segmentCount < 2)
            {
                segmentCount = 2;
            }

            segmentSpacing = (endAngle - startAngle)/(segmentCount-1);
            double angle;

            // The first point is the center, followed by the rim points.
            ArrayPointFloat3 positions = new ArrayPointFloat3(new Dimensions(segmentCount+1));
            // Position 0 is the center and positions 1..segmentCount are the rim, so rim point i
            // is stored at i + 1.
            PointFloat3 point = new PointFloat3(0, 0, 0);
            positions.setValue(0, point);

            for (int i = 0; i < segmentCount; i++)
            {
                angle = (startAngle + (segmentSpacing*(double)i));

                float x = (float)(radius*Math.cos(angle));
                float y = (float)(radius*Math.sin(angle));
                point = new PointFloat3(x, y, 0);
                positions.setValue(i+1, point);
            }

            // A fan of triangles from the center.
            ArrayInt triangleIndices = new ArrayInt(new Dimensions(segmentCount*3));
            // This builds a triangle fan. Triangle i uses rim points i+1 and i+2 and the center,
            // and the last one wraps to rim point 1. At quality 3, about 30 rim points give about
            // 30 triangles in segmentCount*3 indices.
            for(int i=0; i < segmentCount; i++)
            {
                triangleIndices.setValue(i*3, i+1);
                if(i<segmentCount-1)
                {
                    triangleIndices.setValue((i*3)+1, i+2);
                }
                else
                {
                    triangleIndices.setValue((i*3)+1, 1);
                }
                triangleIndices.setValue((i*3)+2, 0);
            }

            UnstructuredField field = new UnstructuredField(positions);
            field.addCellSet(new TriangleCellSet(triangleIndices));
            _geometry.setField(field);
        }
        /**
         * update.
         *
         * @param context Context
         * @return Update result
         */
        @Override
        public TraverserResultEnum update(Context context)
        {
            if (_needsUpdate == true)
            {
                _needsUpdate = false;
                generateBackground(context);
            }
            return super.update(context);
        }

        private void setDetailLevel(int level)
        {
            if(detailLevel == level)
            {
                return;
            }
            _needsUpdate = true;
            detailLevel = level;
        }

        private int getSegmentCount()
        {
            // Quality 3 gives 30 segments for the full disc.
            return detailLevel*10;
        }

    }

    /**
     * Base for series, grid lines and background: one geometry child plus the angle unit,
     * direction, start angle and radius extents passed down from the chart. Each setter marks the
     * node for a rebuild.
     */
    private static abstract class PolarChartGroupSceneNode extends
            SurfaceFaceGroupSceneNode
    {
        protected GeometrySceneNode _geometry;

        protected PolarChartAngleInputUnitEnum _angleUnit;
        protected PolarChartAngleDirectionEnum _angleDirection;
        protected double _chartStartAngle;
        protected double _minRadiusCoordExtents;
        protected double _maxRadiusCoordExtents;
        protected boolean _needsUpdate = true;

        PolarChartGroupSceneNode(GeometrySceneNode geometrySceneNode)
        {
            _geometry = geometrySceneNode;
            addChild(_geometry);
        }

        void setRadiusExtents(double min, double max)
        {
            _minRadiusCoordExtents = min;
            _maxRadiusCoordExtents = max;
            _needsUpdate = true;
        }
        void setAngleParams(PolarChartAngleInputUnitEnum angleUnit,
            PolarChartAngleDirectionEnum angleDirection,
            double chartStartAngle)
        {
            _chartStartAngle = chartStartAngle;
            _angleUnit = angleUnit;
            _angleDirection = angleDirection;
            _needsUpdate = true;

        }
    }
}

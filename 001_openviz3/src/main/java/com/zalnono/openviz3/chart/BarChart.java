package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.BevelStyleEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextFieldDispatcher;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.PolygonOverlapUtil;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.ArrayList;

public class BarChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent {

    //
    // Constants
    //

    private final static String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    private final static String PRODUCT_CODE = "OV31/65479";

    // Error numbers
    public static final int E_INVALID_CHARTTYPE = 1;

    public static final int E_INVALID_CHARTSTYLE = 2;

    public static final int E_INVALID_TAPERSTYLE = 3;

    public static final int E_INVALID_AXISTYPE = 4;

    public static final int E_UNSUPPORTED_DIMENSION = 5;

    public static final int E_NO_NODEDATA = 6;

    public static final int E_BAD_INDEX = 7;

    public static final int E_BAD_DATA = 8;

    public static final int E_BAD_MESH = 9;

    public static final int E_INVALID_BEVELWIDTH = 10;

    public static final int E_INCONSISTENT_CROSSOVERVALUE_METHOD = 11;

    public static final int E_INVALID_SVG_TEMPLATE = 13;

    //
    // Data Members
    //

    // Dataports
    private FieldSourceProxy fieldSource;

    private AxisMapSourceProxy axisMapSource;
    
    private ValueAxisMapSource valueAxisMapSource;

    private SeriesAxisMapSource seriesAxisMapSource;

    // Internal scene graph data members
    private boolean needsRebuild;

    //
    // Attribute data members
    //
    private AttributeInt barCountAttribute;

    private AttributeEnum chartType;

    /**
     * This field holds the "style" attribute (BarChartStyleEnum). The axis order is held by
     * axisOrder below.
     */
    private AttributeEnum axisOrderAttr;

    private AttributeEnum axisOrder;

    private AttributeBoolean borderAttribute;

    private AttributeBoolean showProgressiveLinesAttribute;

    private AttributeEnum taperStyle;

    /**
     * This field holds the "crossOverValue" attribute, default Double 0.0. Which getter may read
     * it depends on crossOverValueType.
     */
    private AttributeObject colorMapObjectAttribute;

    /**
     * This field holds "widthScale", default 0.5. It is separate from barWidth, which holds
     * "barWidth".
     */
    private AttributeDouble barWidthAttr;

    private AttributeDouble widthOffsetAttr;

    /**
     * This field holds "depthScale", default 0.5.
     */
    private AttributeDouble barSpacingAttr;

    /**
     * This field holds "depthOffset", default 0.0.
     */
    private AttributeDouble barHeightScaleAttr;

    /**
     * This field holds "overlapScale", default 0.0.
     */
    private AttributeDouble barGapAttribute;

    private AttributeDataMap seriesDefaultColorMapAttribute;

    /**
     * This field holds the inheritable "seriesDefaultSurfaceStippleMap".
     */
    private AttributeDataMap colorMapAttr;

    private AttributeString imageMapTemplateAttribute;

    private AttributeString imageMapNullStringAttribute;

    /**
     * This field holds "rectilinearCellSize", default RectilinearCellSizeEnum.MINIMUM.
     */
    private AttributeEnum heightMode;

    /**
     * This field holds "uniformBeveling", default false.
     */
    private AttributeBoolean closedTop;

    /**
     * This field holds "extendValueAxisMap", default false.
     */
    private AttributeBoolean autoScaleAttribute;

    private AttributeMatrix4x4 matrixAttribute;

    private AttributeEnum bevelStyleAttribute;

    /**
     * This field holds "bevelWidth", default 0.1. setBevelWidth only accepts values from 0 to 1.
     */
    private AttributeDouble baseValue;

    private AttributeInt bevelQualityAttribute;

    /**
     * This field holds "barWidth", which has no default; getBarWidth reports NaN while it is
     * unset.
     */
    private AttributeDouble barWidth;

    private AttributeBoolean autoWidth;

    /**
     * This field holds "barDepth", which has no default; getBarDepth reports NaN while it is
     * unset.
     */
    private AttributeDouble barDepth;

    private AttributeBoolean autoDepth;

    private AttributeEnum widthUnit;

    private AttributeEnum depthUnit;

    /**
     * This field holds the inheritable "xSize" attribute.
     */
    private AttributeDouble gapWidth;

    /**
     * This field holds the inheritable "ySize" attribute.
     */
    private AttributeDouble minPaddingAttribute;

    /**
     * This field holds the inheritable "zSize" attribute.
     */
    private AttributeDouble maxLabelWidthAttr;

    /**
     * This field holds the inheritable "lineWidth" attribute, which has no default given here.
     */
    private AttributeDouble borderWidthAttrib;

    // Internal data
    private ArrayList<BarSeries> series;

    private MeshTypeEnum meshType;

    private Dimensions dimensions;

    private int dimensionCount;

    private ArrayPointFloat3 barPositions;

    private int cachedWidth;

    private int cachedHeight;

    private NullMask nullMask;

    private Class<?> dataClass;

    private ArrayDouble xValues;

    private ArrayDouble yValues;

    private ArrayDouble cachedValues;

    private ArrayDouble cachedMinValues;

    private ArrayDouble baseValues;

    private ArrayDouble cachedBaseValues;

    private ArrayDouble cachedOffsetValues;

    private Array colorValues;

    private NullMask colorNullMask;

    private double cachedScale;

    private double cachedDepth;

    private double axisMin;

    private double axisMax;

    private double cachedOffsetY;

    private double cachedHeight2;

    private double cachedMinX;

    private double cachedMinY;

    private Matrix4x4 lastTransform;

    private boolean axisExtended = false;

    private double baseWidth;

    private double m_dRawBarDepth;

    private double cachedY;

    private double cachedZ;

    private double baseValue2;

    private double cachedRange;

    private CurrencyFormat currencyFormat;

    private NumberFormat numberFormat;

    private boolean valueAxisAuto;

    private boolean barsEnabled;

    private LabelProperties labelProperties = null;

    private GroupSceneNode barGroupNode = null;

    private AttributeMatrix4x4 barGroupMatrixAttribute = null;

    private Matrix4x4 barMatrix = null;

    private Matrix4x4 shadowMatrix = null;

    private Matrix4x4 g_oTempMatrix = null;

    private AttributeMatrix4x4 progressLineMatrixAttribute = null;

    private PolygonOverlapUtil polygonOverlapUtil = null;

    private Matrix4x4 baseMatrix;

    /**
     * These are the matrix scales relative to the x scale, set in the constructor.
     */
    private double normalizedX;

    private double normalizedY;

    private double normalizedZ;

    /**
     * These record which cross-over setter ran last. crossOverValueType stays null until one is
     * called, and again after a null value is applied.
     */
    private static final int CROSSOVER_TYPE_DOUBLE = 1;

    private static final int CROSSOVER_TYPE_OBJECT = 2;

    private Integer crossOverValueType = null;

    private boolean debugOutput = false;

    // Flag for whether or not to draw 0-height bars
    protected boolean _showZeroHeightBars = true;

    // The data behind the progress lines.
    protected ArrayPointFloat3 _progressLineCoords = null;

    // The progress line scene node.
    protected GeometrySceneNode _progressLineSceneNode;

    private ArrayFloat neighbourWidths;

    private ArrayFloat cellSizesY;

    private boolean progressLinesDirty;

    private boolean g_bBaseAxesBuilt;

    // Whether the bar widths and depths may be recalculated when bevelling
    protected boolean _allowSizeAdjustmentWhenBevelling = false;

    // Whether the border width is included for the calculation of the bar dimensions
    protected boolean _includeBorderWidthInBarDims = false;

    // The SVG interpretter for the BarChart.
    private BarChartSVGTemplateInterpreter svgInterpreter = null;

    /**
     * These are the rows of the 4x4 identity matrix, one per axis.
     */
    private static final double ROW_X_AXIS[] = { 1, 0, 0, 0 };

    private static final double ROW_Y_AXIS[] = { 0, 1, 0, 0 };

    private static final double ROW_Z_AXIS[] = { 0, 0, 1, 0 };

    private static final double ROW_W_AXIS[] = { 0, 0, 0, 1 };

    /**
     * Constructs an empty BarChart using the default name.
     */
    public BarChart() {
        this("BarChart");
    }

    /**
     * Constructs an empty BarChart with the specified name.
     *
     * @param name
     *            The name of the new barchart
     */
    public BarChart(String name) {
        super(name);
        // Add all attributes
        AttributeList attributes = getAttributeList();

        // numSeries starts at 0. getNumSeries reports this attribute, which is kept apart from the
        // series list created below.
        barCountAttribute = new AttributeInt("numSeries", new Integer(0));
        attributes.addAttribute(barCountAttribute);

        chartType = new AttributeEnum("type", ChartTypeEnum.CLUSTER);
        attributes.addAttribute(chartType);

        axisOrderAttr = new AttributeEnum("style", BarChartStyleEnum.RECTANGLE);
        attributes.addAttribute(axisOrderAttr);

        axisOrder = new AttributeEnum("axisOrder", AxisOrderEnum.XYZ, AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(axisOrder);

        borderAttribute = new AttributeBoolean("border", new Boolean(false));
        attributes.addAttribute(borderAttribute);

        showProgressiveLinesAttribute = new AttributeBoolean("showProgressiveLines", new Boolean(false));
        attributes.addAttribute(showProgressiveLinesAttribute);

        taperStyle = new AttributeEnum("taperStyle", TaperStyleEnum.CURRENT);
        attributes.addAttribute(taperStyle);

        colorMapObjectAttribute = new AttributeObject("crossOverValue", new Double(0.0));
        attributes.addAttribute(colorMapObjectAttribute);

        barWidthAttr = new AttributeDouble("widthScale", new Double(0.5));
        attributes.addAttribute(barWidthAttr);

        widthOffsetAttr = new AttributeDouble("widthOffset", new Double(0.0));
        attributes.addAttribute(widthOffsetAttr);

        barSpacingAttr = new AttributeDouble("depthScale", new Double(0.5));
        attributes.addAttribute(barSpacingAttr);

        barHeightScaleAttr = new AttributeDouble("depthOffset", new Double(0.0));
        attributes.addAttribute(barHeightScaleAttr);

        barGapAttribute = new AttributeDouble("overlapScale", new Double(0.0));
        attributes.addAttribute(barGapAttribute);

        seriesDefaultColorMapAttribute = new AttributeDataMap("seriesDefaultColorMap",
                AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(seriesDefaultColorMapAttribute);

        colorMapAttr = new AttributeDataMap("seriesDefaultSurfaceStippleMap", AttributeBehaviorModeEnum.INHERITABLE,
                true);
        attributes.addAttribute(colorMapAttr);

        imageMapTemplateAttribute = new AttributeString("imageMapTemplate");
        attributes.addAttribute(imageMapTemplateAttribute);

        imageMapNullStringAttribute = new AttributeString("imageMapNullString");
        attributes.addAttribute(imageMapNullStringAttribute);

        heightMode = new AttributeEnum("rectilinearCellSize", RectilinearCellSizeEnum.MINIMUM);
        attributes.addAttribute(heightMode);

        matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
        attributes.addAttribute(matrixAttribute);

        bevelStyleAttribute = new AttributeEnum("bevelStyle", BevelStyleEnum.NONE);
        attributes.addAttribute(bevelStyleAttribute);

        baseValue = new AttributeDouble("bevelWidth", new Double(0.1));
        attributes.addAttribute(baseValue);

        bevelQualityAttribute = new AttributeInt("bevelQuality", new Integer(2));
        attributes.addAttribute(bevelQualityAttribute);

        barWidth = new AttributeDouble("barWidth");
        attributes.addAttribute(barWidth);

        autoWidth = new AttributeBoolean("useLastDefaultBarWidth", new Boolean(false));
        attributes.addAttribute(autoWidth);

        barDepth = new AttributeDouble("barDepth");
        attributes.addAttribute(barDepth);

        autoDepth = new AttributeBoolean("useLastDefaultBarDepth", new Boolean(false));
        attributes.addAttribute(autoDepth);

        widthUnit = new AttributeEnum("barWidthUnit", BarSizeUnitEnum.CM);
        attributes.addAttribute(widthUnit);

        depthUnit = new AttributeEnum("barDepthUnit", BarSizeUnitEnum.CM);
        attributes.addAttribute(depthUnit);

        gapWidth = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(gapWidth);

        minPaddingAttribute = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(minPaddingAttribute);

        maxLabelWidthAttr = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(maxLabelWidthAttr);

        borderWidthAttrib = new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
        attributes.addAttribute(borderWidthAttrib);

        closedTop = new AttributeBoolean("uniformBeveling", new Boolean(false));
        attributes.addAttribute(closedTop);

        autoScaleAttribute = new AttributeBoolean("extendValueAxisMap", new Boolean(false));
        attributes.addAttribute(autoScaleAttribute);

        // The value axis starts in automatic mode and bars start enabled.
        valueAxisAuto = true;
        barsEnabled = true;

        series = new ArrayList<BarSeries>();
        _setDispatcher(new ContextFieldDispatcher(this));

        currencyFormat = new CurrencyFormat(this);
        numberFormat = new NumberFormat(this);

        fieldSource = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(fieldSource);

        axisMapSource = new AxisMapSourceProxy(this, "inputValueAxisMap");
        _addInputDataSource(axisMapSource);

        valueAxisMapSource = new ValueAxisMapSource(this);
        _addOutputDataSource(valueAxisMapSource);

        seriesAxisMapSource = new SeriesAxisMapSource(this);
        _addOutputDataSource(seriesAxisMapSource);

        // Initialize internal state
        needsRebuild = false;

        // LabelProperties is built on this chart's attribute list only after all chart attributes
        // above have been added to it.
        labelProperties = new LabelProperties(getAttributeList());
        labelProperties.setUpdateComponent(this);

        // Bars hang under their own group node, which has its own inheritable "matrix" attribute.
        // This lets the bar transform be set apart from this node's matrixAttribute. The group is
        // added as a child before the progress line node.
        barGroupNode = new GroupSceneNode();
        this.addChild(barGroupNode);
        barGroupMatrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
        barGroupNode.getAttributeList().addAttribute(barGroupMatrixAttribute);
        // Normalize the matrix scales relative to its x scale
        Matrix4x4 currentRootSceneMatrix = matrixAttribute.getMatrix();

        // The inherited matrix's scales are stored relative to its x scale, read once here. For
        // scales (2, 4, 1): normalizedX is 0.5, normalizedY is 2.0 and normalizedZ is 0.5. A zero
        // x scale is treated as 1 so the division cannot be by zero; the y and z scales are then
        // used as they are.
        double xScale = currentRootSceneMatrix.getXScale();
        if (xScale == 0.0)
            xScale = 1.0;

        double currentRootSceneMatrixScale = 1.0 / xScale;
        normalizedX = currentRootSceneMatrixScale;
        normalizedY = currentRootSceneMatrixScale * currentRootSceneMatrix.getYScale();
        normalizedZ = currentRootSceneMatrixScale * currentRootSceneMatrix.getZScale();
        baseMatrix = new Matrix4x4(currentRootSceneMatrix);
        polygonOverlapUtil = new PolygonOverlapUtil();

        // Create progress line scene node
        _progressLineSceneNode = new GeometrySceneNode(null);
        // The progress line node is created with no geometry and gets its own "matrix" attribute,
        // separate from the bar group's.
        this.addChild(_progressLineSceneNode);
        progressLineMatrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
        _progressLineSceneNode.getAttributeList().addAttribute(progressLineMatrixAttribute);
        // Progress lines start clean and base axes start unbuilt; both change only after the first
        // build.
        progressLinesDirty = false;
        g_bBaseAxesBuilt = false;
    }

    /**
     * Returns the number of series in this BarChart.
     *
     * @return number of series
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #getType
     */
    final public synchronized int getNumSeries() {
        return ((AttributeInt) barCountAttribute).getValue().intValue();
    }

    /**
     * Gets the ChartTypeEnum which determines how the BarSeries nodes will be rendered. The default value of the
     * barchart type is ChartTypeEnum.CLUSTER.
     *
     * @return ChartTypeEnum indicating the current barchart type.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #setType
     */
    final public synchronized ChartTypeEnum getType() {
        return (ChartTypeEnum) ((AttributeEnum) chartType).getValue();
    }

    /**
     * Sets the type of barchart.
     *
     * @param type
     *            ChartTypeEnum indicating the new barchart type.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #getType
     */
    final public synchronized void setType(ChartTypeEnum type) {
        // The write is skipped only when the type is equal and the attribute is already
        // SET_BY_USER. An equal value that is still default or inherited is written again and an
        // update is sent.
        if (getType() != type
                || ((AttributeEnum) chartType).getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            ((AttributeEnum) chartType).setValue(type);
            needsRebuild = false;
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the base rendering style of the bars in this barchart. The default is BarChartStyleEnum.RECTANGLE.
     *
     * @return BarChartStyleEnum indicating the current barchart style.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #setStyle
     */
    final public synchronized BarChartStyleEnum getStyle() {
        return (BarChartStyleEnum) ((AttributeEnum) axisOrderAttr).getValue();
    }

    /**
     * Sets the base style of barchart.
     *
     * @param style
     *            BarChartStyleEnum indicating the new barchart style.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     */
    final public synchronized void setStyle(BarChartStyleEnum style) {
        // Same rule as setType: an equal style is rewritten unless the attribute is already
        // SET_BY_USER.
        if (getStyle() != style
                || ((AttributeEnum) axisOrderAttr).getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            ((AttributeEnum) axisOrderAttr).setValue(style);
            needsRebuild = false;
            sendUpdateNeeded();
        }
    }

    /**
     * Returns the axis order.
     *
     * @return The axis order.
     */
    final public synchronized AxisOrderEnum getAxisOrder() {
        return (AxisOrderEnum) ((AttributeEnum) axisOrder).getValue();
    }

    /**
     * Sets the axis order.
     *
     * @param axisOrderValue
     *            the axis order
     */
    final public synchronized void setAxisOrder(AxisOrderEnum axisOrderValue) {
        // Same rule as setType.
        if ((getAxisOrder() != axisOrderValue)
                || (((AttributeEnum) axisOrder).getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)) {
            ((AttributeEnum) axisOrder).setValue(axisOrderValue);

            // Rebuild
            needsRebuild = false;
            sendUpdateNeeded();
        }
    }

    /**
     * Gets whether there is a border present around each bar.
     *
     * @return boolean indicating whether a border is present around each bar.
     * @see #setShowBorder
     */
    final public synchronized boolean getShowBorder() {
        return ((AttributeBoolean) borderAttribute).getValue().booleanValue();
    }

    /**
     * Sets whether there is a border present around each bar.
     *
     * @param enabled
     *            boolean indicating whether a border is present around each bar.
     * @see #getShowBorder
     */
    final public synchronized void setShowBorder(boolean enabled) {
        // Same rule as setType: skip only when equal and already SET_BY_USER.
        if (getShowBorder() != enabled || borderAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            borderAttribute.setValue(new Boolean(enabled));
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the flag indicating whether the bars are beveled uniformly.
     *
     * @return boolean indicating whether the bars are beveled uniformly.
     * @see #setUniformBeveling
     */
    final public synchronized boolean getUniformBeveling() {
        return ((AttributeBoolean) closedTop).getValue().booleanValue();
    }

    /**
     * Sets the flag indicating whether the bars are beveled uniformly. The default value is false.
     *
     * @param enabled
     *            boolean indicating whether the bars are beveled uniformly.
     * @see #getUniformBeveling
     */
    final public synchronized void setUniformBeveling(boolean enabled) {
        if (getUniformBeveling() != enabled || closedTop.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            closedTop.setValue(new Boolean(enabled));
            sendUpdateNeeded();
        }
    }

    /**
     * Returns the flag indicating whether the value axis map should be extended.
     *
     * @return boolean indicating whether the value axis will be extended.
     */
    final public synchronized boolean getExtendValueAxisMap() {
        return ((AttributeBoolean) autoScaleAttribute).getValue().booleanValue();
    }

    /**
     * Sets the flag indicating whether the value axis map should be extended. The default value is false.
     *
     * @param enabled
     *            boolean indicating whether the value axis will be extended.
     */
    final public synchronized void setExtendValueAxisMap(boolean enabled) {
        if (getExtendValueAxisMap() != enabled
                || autoScaleAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            autoScaleAttribute.setValue(new Boolean(enabled));
            sendUpdateNeeded();
        }
    }

    /**
     * Returns the flag indicating whether the progressive lines are drawn.
     *
     * @return boolean indicating whether the progressive lines are shown.
     */
    final public synchronized boolean getShowProgressiveLines() {
        return ((AttributeBoolean) showProgressiveLinesAttribute).getValue().booleanValue();
    }

    /**
     * Sets the flag indicating whether the progressive lines are drawn. The default value is false.
     *
     * @param enabled
     *            boolean indicating whether the progressive lines are shown.
     */
    final public synchronized void setShowProgressiveLines(boolean enabled) {
        if (getShowProgressiveLines() != enabled
                || showProgressiveLinesAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            showProgressiveLinesAttribute.setValue(new Boolean(enabled));
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the TaperStyle of the bars.
     *
     * @return The TaperStyle of the bars.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #setTaperStyle
     * @see com.zalnono.openviz3.chart.BarChart#getStyle
     */
    final public synchronized TaperStyleEnum getTaperStyle() {
        return (TaperStyleEnum) ((AttributeEnum) taperStyle).getValue();
    }

    /**
     * Sets the TaperStyle of the bars.
     * <p>
     * The default is TaperStyleEnum.CURRENT.
     * </p>
     *
     * @param taperStyle
     *            The TaperStyle of the bars.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #getTaperStyle
     * @see com.zalnono.openviz3.chart.BarChart#setStyle
     */
    final public synchronized void setTaperStyle(TaperStyleEnum taperStyle) {
        if (getTaperStyle() != taperStyle
                || this.taperStyle.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            this.taperStyle.setValue(taperStyle);
            needsRebuild = false;
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the Double cross-over value.
     * <p>
     * Note that the type of the getter of this method must match the type of the setter. In other words, use
     * getCrossOverValue() if you also set the value with setCrossOverValue() and getCrossOverValueAsObject() if you
     * use setCrossOverValueAsObject().
     * </p>
     * 
     * @return Double.
     */
    final public synchronized Double getCrossOverValue() {
        // The type is set when a cross-over is set.
        if (this.crossOverValueType == null || CROSSOVER_TYPE_DOUBLE == this.crossOverValueType.intValue()) {
            // This getter is allowed while no setter has been used, or when the last one was
            // setCrossOverValue. After setCrossOverValueAsObject it throws
            // E_INCONSISTENT_CROSSOVERVALUE_METHOD instead of casting. The constructor's default
            // of Double 0.0 satisfies the cast.
            return (Double) colorMapObjectAttribute.getValue();
        } else {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INCONSISTENT_CROSSOVERVALUE_METHOD,
                    "Inconsistent set and get methods used for CrossOverValue");
        }
    }

    /**
     * Use this method when you use the setCrossOverValueAsObject() method.
     * <p>
     * Note that the type of the getter of this method must match the type of the setter. In other words, use
     * getCrossOverValue() if you also set the value with setCrossOverValue() and getCrossOverValueAsObject() if you use
     * setCrossOverValueAsObject().
     * </p>
     * 
     * @return The cross-over value.
     */
    final public synchronized Object getCrossOverValueAsObject() {
        // The type is set when a cross-over is set.
        if (this.crossOverValueType == null || CROSSOVER_TYPE_OBJECT == this.crossOverValueType.intValue()) {
            // This getter is allowed while no setter has been used, or when the last one was
            // setCrossOverValueAsObject. After setCrossOverValue it throws the same inconsistency
            // error.
            return colorMapObjectAttribute.getValue();
        } else {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INCONSISTENT_CROSSOVERVALUE_METHOD,
                    "Inconsistent set and get methods used for CrossOverValue");
        }
    }

    /**
     * Sets the Double cross-over value. Passing null unsets the value.
     * <p>
     * Note that the type of the setter of this method must match the type of the getter. In other words, use
     * setCrossOverValue() if you also get the value with getCrossOverValue() and setCrossOverValueAsObject() if you use
     * getCrossOverValueAsObject().
     * </p>
     *
     * @param value
     *            The cross-over value.
     *
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see com.zalnono.openviz3.chart.BarChart#getCrossOverValue
     */
    final public synchronized void setCrossOverValue(Double value) {
        // The previous type is saved before it is overwritten so applyCrossOverValue can compare
        // it with the type recorded now. If value is null, applyCrossOverValue clears the type it
        // has just recorded.
        Integer crossOverValueType = this.crossOverValueType;
        this.crossOverValueType = new Integer(CROSSOVER_TYPE_DOUBLE);
        applyCrossOverValue(value, crossOverValueType);
    }

    /**
     * Use this method when you use the getCrossOverValueAsObject() method.
     * <p>
     * Note that the type of the setter of this method must match the type of the getter. In other words, use
     * setCrossOverValue() if you also get the value with getCrossOverValue() and setCrossOverValueAsObject() if you use
     * getCrossOverValueAsObject().
     * </p>
     *
     * @param value
     *            The cross-over value.
     *
     * @see #setCrossOverValue
     */
    final public synchronized void setCrossOverValueAsObject(Object value) {
        // Same order as setCrossOverValue: keep the old type, record OBJECT, then apply.
        Integer crossOverValueType = this.crossOverValueType;
        this.crossOverValueType = new Integer(CROSSOVER_TYPE_OBJECT);
        applyCrossOverValue(value, crossOverValueType);
    }

    /**
     * Called by setCrossOverValue and setCrossOverValueAsObject methods to apply changes to 'value'.
     * 
     * @param value
     *            The cross-over value.
     * @param oldCrossOverValueType
     *            The type of the crossover value before it was set.
     */
    private synchronized void applyCrossOverValue(Object value, Integer oldCrossOverValueType) {
        // A null value clears the recorded setter type, so afterwards either getter is accepted
        // again. The attribute goes back to UNSET, and an update is sent, only when the user had
        // set it. Otherwise nothing changes and no update is sent.
        if (value == null) {
            // Reset the value to unset
            this.crossOverValueType = null;
            if (this.colorMapObjectAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                this.colorMapObjectAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
                sendUpdateNeeded();
            }
        } else {
            Object currentValue = null;

            // If the old type is the same as the current value type, get the
            // current value of the same type.
            if (oldCrossOverValueType == this.crossOverValueType) {
                if (oldCrossOverValueType.intValue() == CROSSOVER_TYPE_OBJECT) {
                    currentValue = getCrossOverValueAsObject();
                } else if (oldCrossOverValueType.intValue() == CROSSOVER_TYPE_DOUBLE) {
                    currentValue = getCrossOverValue();
                }
            }

            if (currentValue != value
                    || this.colorMapObjectAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                // setCrossOverValueAsObject can store a non-Double here, which is why
                // getCrossOverValue checks the recorded type before casting.
                this.colorMapObjectAttribute.setValue(value);
                needsRebuild = false;
                sendUpdateNeeded();
            }
        }
    }

    /**
     * Gets the width scale.
     *
     * @return The width scale.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #setWidthScale
     * @see #setWidthOffset
     */
    final public synchronized double getWidthScale() {
        return barWidthAttr.getValue().doubleValue();
    }

    /**
     * Sets the width scale.
     *
     * @param scale
     *            The width scale.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #setWidthOffset
     * @see #getWidthScale
     */
    final public synchronized void setWidthScale(double scale) {
        if (getWidthScale() != scale
                || barWidthAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            barWidthAttr.setValue(new Double(scale));
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the width offset.
     *
     * @return The width offset.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #setWidthOffset
     * @see #getWidthScale
     */
    final public synchronized double getWidthOffset() {
        return widthOffsetAttr.getValue().doubleValue();
    }

    /**
     * Sets the width offset.
     *
     * @param offset
     *            The width offset.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #getWidthOffset
     * @see #setWidthScale
     */
    final public synchronized void setWidthOffset(double offset) {
        if (getWidthOffset() != offset
                || widthOffsetAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            widthOffsetAttr.setValue(new Double(offset));
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the depth scale.
     *
     * @return The depth scale.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #setDepthScale
     * @see #setDepthOffset
     */
    final public synchronized double getDepthScale() {
        return barSpacingAttr.getValue().doubleValue();
    }

    /**
     * Sets the depth scale.
     *
     * @param scale
     *            The depth scale.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #setDepthOffset
     * @see #getDepthScale
     */
    final public synchronized void setDepthScale(double scale) {
        if (getDepthScale() != scale
                || barSpacingAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            barSpacingAttr.setValue(new Double(scale));
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the depth offset.
     *
     * @return The depth offset.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #setDepthOffset
     * @see #getDepthScale
     */
    final public synchronized double getDepthOffset() {
        return barHeightScaleAttr.getValue().doubleValue();
    }

    /**
     * Sets the depth offset.
     *
     * @param offset
     *            The depth offset.
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     * @see #getDepthOffset
     * @see #setDepthScale
     */
    final public synchronized void setDepthOffset(double offset) {
        if (getDepthOffset() != offset
                || barHeightScaleAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            barHeightScaleAttr.setValue(new Double(offset));
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the overlap scale.
     *
     * @return The overlap scale.
     * @see com.zalnono.openviz3.chart.BarChart#setOverlapScale
     */
    final public synchronized double getOverlapScale() {
        return barGapAttribute.getValue().doubleValue();
    }

    /**
     * Sets the overlap scale.
     *
     * @param scale
     *            The overlap scale.
     * @see com.zalnono.openviz3.chart.BarChart#getOverlapScale
     */
    final public synchronized void setOverlapScale(double scale) {
        if (getOverlapScale() != scale
                || barGapAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            barGapAttribute.setValue(new Double(scale));
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the template string used to build image maps for bars.
     *
     * @return The template string used to build image maps for bars.
     *
     * @see #setImageMapTemplate
     */
    final public synchronized String getImageMapTemplate() {
        return (String) imageMapTemplateAttribute.getValue();
    }

    /**
     * Sets the template string used to build image maps for bars. Passing null resets the template.
     *
     * @param template
     *            The template string used when building image maps for bars.
     *
     * @see #getImageMapTemplate
     */
    final public synchronized void setImageMapTemplate(String template) {
        // Unlike most setters here, this sends an update on every call, even when the template is
        // unchanged. A null template resets the attribute rather than storing null.
        if (template != null)
            imageMapTemplateAttribute.setValue(template);
        else
            imageMapTemplateAttribute.resetValue();
        sendUpdateNeeded();
    }

    /**
     * Gets the template string used to build image maps for nulls.
     *
     * @return The template string used to build image maps for nulls.
     *
     * @see #setImageMapNullString
     */
    final public synchronized String getImageMapNullString() {
        return (String) imageMapNullStringAttribute.getValue();
    }

    /**
     * Sets the template string used to build image maps for nulls. Passing null resets the string.
     *
     * @param nullString
     *            The template string used when building image maps for nulls.
     *
     * @see #getImageMapNullString
     */
    final public synchronized void setImageMapNullString(String nullString) {
        // This sends an update on every call. A null string resets the attribute rather than
        // storing null.
        if (nullString != null)
            imageMapNullStringAttribute.setValue(nullString);
        else
            imageMapNullStringAttribute.resetValue();
        sendUpdateNeeded();
    }

    /**
     * Gets the SVG interpreter, which computes properties of the BarChart for the SVG template.
     *
     * @return The SVG interpreter.
     */
    final public synchronized IChartSVGProperties getSVGProperties() {
        // The interpreter is created on the first call; later calls return the same instance.
        if (svgInterpreter == null) {
            svgInterpreter = new BarChartSVGTemplateInterpreter("BarChart");
        }
        return svgInterpreter;
    }

    /**
     * Gets the method used to determine the rectilinear cell size. The default is RectilinearCellSizeEnum.MINIMUM.
     *
     * @return One of the values in RectilinearCellSizeEnum.
     *
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     */
    final public synchronized RectilinearCellSizeEnum getRectilinearCellSize() {
        return (RectilinearCellSizeEnum) (heightMode.getValue());
    }

    /**
     * Sets the method used to determine the rectilinear cell size.
     *
     * @param cellSize
     *            One of the values in RectilinearCellSizeEnum.
     *
     * @see com.zalnono.openviz3.chart.BarChart.BarSeries
     */
    final public synchronized void setRectilinearCellSize(RectilinearCellSizeEnum cellSize) {
        // Only the value is compared. Unlike setType, an equal value is not rewritten even when it
        // is not SET_BY_USER.
        if (getRectilinearCellSize() == cellSize)
            return;
        heightMode.setValue(cellSize);
        sendUpdateNeeded();
    }

    public final BevelStyleEnum getBevelStyle() {
        return (BevelStyleEnum) ((AttributeEnum) bevelStyleAttribute)
                .getValue();
    }

    public final void setBevelStyle(BevelStyleEnum style) {
        // Only the value is compared; the source mode is not checked.
        if (getBevelStyle() == style)
            return;
        ((AttributeEnum) bevelStyleAttribute).setValue(style);
        sendUpdateNeeded();
    }

    public final double getBevelWidth() {
        return ((AttributeDouble) baseValue).getValue().doubleValue();
    }

    public final void setBevelWidth(double width) {
        // The equality check comes first, so passing the current width returns before any range
        // check. Widths outside 0 to 1 inclusive throw E_INVALID_BEVELWIDTH and leave the
        // attribute unchanged.
        if (getBevelWidth() == width)
            return;
        if (width < 0.0 || width > 1.0)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_BEVELWIDTH, "Bevel width value must be between 0 and 1");
        ((AttributeDouble) baseValue).setValue(new Double(width));
        sendUpdateNeeded();
    }

    public final int getBevelQuality() {
        return ((AttributeInt) bevelQualityAttribute).getValue().intValue();
    }

    public final void setBevelQuality(int bevelQuality) {
        // Only the value is compared; the source mode is not checked.
        if (getBevelQuality() == bevelQuality)
            return;
        ((AttributeInt) bevelQualityAttribute).setValue(new Integer(
                bevelQuality));
        sendUpdateNeeded();
    }

    /**
     * Returns the user-specified bar width.
     *
     * @return bar width in user units, or NaN if not set
     */
    final public synchronized double getBarWidth() {
        // barWidth gets no default in the constructor, so an unset value is reported as NaN.
        Double value = barWidth.getValue();
        if (value != null) {
            return value.doubleValue();
        } else {
            return Double.NaN;
        }
    }

    /**
     * Sets the user-specified bar width.
     *
     * @param width
     *            bar width in user units
     *
     * @see #getBarWidth
     */
    final public synchronized void setBarWidth(double width) {
        // The write is skipped only when the width is equal and already SET_BY_USER. NaN never
        // equals itself, so passing NaN always writes and sends an update.
        if (getBarWidth() == width
                && barWidth.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
            return;
        }
        barWidth.setValue(new Double(width));
        sendUpdateNeeded();
    }

    /**
     * Returns whether the last default bar width is used. The default value is false.
     *
     * @return Whether the last default bar width is used.
     */
    final public synchronized boolean getUseLastDefaultBarWidth() {
        return ((AttributeBoolean) autoWidth).getValue().booleanValue();
    }

    /**
     * Sets whether the last default bar width is used. The default value is false.
     *
     * @param use
     *            Whether the last default bar width is used.
     */
    final public synchronized void setUseLastDefaultBarWidth(boolean use) {
        // The write is skipped only when the flag is equal and already SET_BY_USER.
        if (getUseLastDefaultBarWidth() == use
                && autoWidth.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
            return;
        }
        autoWidth.setValue(new Boolean(use));
        sendUpdateNeeded();
    }

    /**
     * Returns the user-specified bar depth.
     *
     * @return bar depth in user units, or NaN if not set
     */
    final public synchronized double getBarDepth() {
        // barDepth gets no default in the constructor, so an unset value is reported as NaN.
        Double value = barDepth.getValue();
        if (value != null) {
            return value.doubleValue();
        } else {
            return Double.NaN;
        }
    }

}

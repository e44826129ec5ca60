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
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;
import java.util.List;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import java.math.BigDecimal;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILinearAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IRectilinearCoordinates;
import java.awt.Color;
import com.zalnono.openviz3.fw.base.AttributeSceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.util.BeveledShapes;
import com.zalnono.openviz3.fw.util.BeveledShapesFactory;
import com.zalnono.openviz3.fw.util.IBeveledShapes;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.DiscreteAxisMapImpl;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.util.SVGStringOutput;
import java.util.Hashtable;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.base.SurfaceFaceAttributes;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import java.util.Vector;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSet;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import java.util.Iterator;

public class BarChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent {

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
    // Attribute data members
    //
    private AttributeInt barCountAttribute;

    /**
     * This field holds the "style" attribute (BarChartStyleEnum). The axis order is held by
     * axisOrder below.
     */
    private AttributeEnum styleAttribute;

    private AttributeEnum axisOrder;

    private AttributeEnum taperStyle;

    /**
     * This field holds the "crossOverValue" attribute, default Double 0.0. Which getter may read
     * it depends on crossOverValueType.
     */
    private AttributeObject crossOverValueAttribute;

    /**
     * This field holds "widthScale", default 0.5. It is separate from barWidth, which holds
     * "barWidth".
     */
    private AttributeDouble widthScaleAttr;

    private AttributeDouble widthOffsetAttr;

    /**
     * This field holds "depthScale", default 0.5.
     */
    private AttributeDouble depthScaleAttr;

    /**
     * This field holds "depthOffset", default 0.0.
     */
    private AttributeDouble depthOffsetAttr;

    /**
     * This field holds "overlapScale", default 0.0.
     */
    private AttributeDouble overlapScaleAttribute;

    private AttributeDataMap seriesDefaultColorMapAttribute;

    /**
     * This field holds the inheritable "seriesDefaultSurfaceStippleMap".
     */
    private AttributeDataMap seriesDefaultSurfaceStippleMapAttribute;

    private AttributeString imageMapNullStringAttribute;

    /**
     * This field holds "rectilinearCellSize", default RectilinearCellSizeEnum.MINIMUM.
     */
    private AttributeEnum rectilinearCellSizeAttribute;

    /**
     * This field holds "uniformBeveling", default false.
     */
    private AttributeBoolean uniformBevelingAttribute;

    /**
     * This field holds "extendValueAxisMap", default false.
     */
    private AttributeBoolean extendValueAxisMapAttribute;

    private AttributeEnum bevelStyleAttribute;

    /**
     * This field holds "bevelWidth", default 0.1. setBevelWidth only accepts values from 0 to 1.
     */
    private AttributeDouble bevelWidthAttribute;

    private AttributeInt bevelQualityAttribute;

    /**
     * This field holds "barWidth", which has no default; getBarWidth reports NaN while it is
     * unset.
     */
    private AttributeDouble barWidth;

    /**
     * This field holds "barDepth", which has no default; getBarDepth reports NaN while it is
     * unset.
     */
    private AttributeDouble barDepth;

    /**
     * This field holds the inheritable "xSize" attribute.
     */
    private AttributeDouble xSizeAttribute;

    /**
     * This field holds the inheritable "ySize" attribute.
     */
    private AttributeDouble ySizeAttribute;

    /**
     * This field holds the inheritable "zSize" attribute.
     */
    private AttributeDouble zSizeAttribute;

    /**
     * This field holds the inheritable "lineWidth" attribute, which has no default given here.
     */
    private AttributeDouble lineWidthAttr;

    private Array colorValues;

    private double axisMax;

    private double m_dRawBarDepth;

    private double cachedY;

    private double cachedZ;

    private double baseValue2;

    private double cachedRange;

    private NumberFormat numberFormat;

    private boolean valueAxisAuto;

    private boolean barsEnabled;

    private LabelProperties labelProperties = null;

    private GroupSceneNode barGroupNode = null;

    private AttributeMatrix4x4 barGroupMatrixAttribute = null;

    private Matrix4x4 g_oTempMatrix = null;

    private AttributeMatrix4x4 progressLineMatrixAttribute = null;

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

    // The progress line scene node.
    protected GeometrySceneNode _progressLineSceneNode;

    private boolean g_bBaseAxesBuilt;

    // Whether the bar widths and depths may be recalculated when bevelling
    protected boolean _allowSizeAdjustmentWhenBevelling = false;

    // Whether the border width is included for the calculation of the bar dimensions
    protected boolean _includeBorderWidthInBarDims = false;

    /**
     * These are the rows of the 4x4 identity matrix, one per axis.
     */
    private static final double ROW_X_AXIS[] = { 1, 0, 0, 0 };

    private static final double ROW_Y_AXIS[] = { 0, 1, 0, 0 };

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

        styleAttribute = new AttributeEnum("style", BarChartStyleEnum.RECTANGLE);
        attributes.addAttribute(styleAttribute);

        axisOrder = new AttributeEnum("axisOrder", AxisOrderEnum.XYZ, AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(axisOrder);

        borderAttribute = new AttributeBoolean("border", new Boolean(false));
        attributes.addAttribute(borderAttribute);

        showProgressiveLinesAttribute = new AttributeBoolean("showProgressiveLines", new Boolean(false));
        attributes.addAttribute(showProgressiveLinesAttribute);

        taperStyle = new AttributeEnum("taperStyle", TaperStyleEnum.CURRENT);
        attributes.addAttribute(taperStyle);

        crossOverValueAttribute = new AttributeObject("crossOverValue", new Double(0.0));
        attributes.addAttribute(crossOverValueAttribute);

        widthScaleAttr = new AttributeDouble("widthScale", new Double(0.5));
        attributes.addAttribute(widthScaleAttr);

        widthOffsetAttr = new AttributeDouble("widthOffset", new Double(0.0));
        attributes.addAttribute(widthOffsetAttr);

        depthScaleAttr = new AttributeDouble("depthScale", new Double(0.5));
        attributes.addAttribute(depthScaleAttr);

        depthOffsetAttr = new AttributeDouble("depthOffset", new Double(0.0));
        attributes.addAttribute(depthOffsetAttr);

        overlapScaleAttribute = new AttributeDouble("overlapScale", new Double(0.0));
        attributes.addAttribute(overlapScaleAttribute);

        seriesDefaultColorMapAttribute = new AttributeDataMap("seriesDefaultColorMap",
                AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(seriesDefaultColorMapAttribute);

        seriesDefaultSurfaceStippleMapAttribute = new AttributeDataMap("seriesDefaultSurfaceStippleMap", AttributeBehaviorModeEnum.INHERITABLE,
                true);
        attributes.addAttribute(seriesDefaultSurfaceStippleMapAttribute);

        imageMapTemplateAttribute = new AttributeString("imageMapTemplate");
        attributes.addAttribute(imageMapTemplateAttribute);

        imageMapNullStringAttribute = new AttributeString("imageMapNullString");
        attributes.addAttribute(imageMapNullStringAttribute);

        rectilinearCellSizeAttribute = new AttributeEnum("rectilinearCellSize", RectilinearCellSizeEnum.MINIMUM);
        attributes.addAttribute(rectilinearCellSizeAttribute);

        matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
        attributes.addAttribute(matrixAttribute);

        bevelStyleAttribute = new AttributeEnum("bevelStyle", BevelStyleEnum.NONE);
        attributes.addAttribute(bevelStyleAttribute);

        bevelWidthAttribute = new AttributeDouble("bevelWidth", new Double(0.1));
        attributes.addAttribute(bevelWidthAttribute);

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

        xSizeAttribute = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(xSizeAttribute);

        ySizeAttribute = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(ySizeAttribute);

        zSizeAttribute = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(zSizeAttribute);

        lineWidthAttr = new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
        attributes.addAttribute(lineWidthAttr);

        uniformBevelingAttribute = new AttributeBoolean("uniformBeveling", new Boolean(false));
        attributes.addAttribute(uniformBevelingAttribute);

        extendValueAxisMapAttribute = new AttributeBoolean("extendValueAxisMap", new Boolean(false));
        attributes.addAttribute(extendValueAxisMapAttribute);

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
        return barCountAttribute.getValue().intValue();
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
        return (ChartTypeEnum) chartType.getValue();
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
                || chartType.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            chartType.setValue(type);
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
        return (BarChartStyleEnum) styleAttribute.getValue();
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
                || styleAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            styleAttribute.setValue(style);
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
        return (AxisOrderEnum) axisOrder.getValue();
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
                || (axisOrder.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)) {
            axisOrder.setValue(axisOrderValue);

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
        return borderAttribute.getValue().booleanValue();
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
        return uniformBevelingAttribute.getValue().booleanValue();
    }

    /**
     * Sets the flag indicating whether the bars are beveled uniformly. The default value is false.
     *
     * @param enabled
     *            boolean indicating whether the bars are beveled uniformly.
     * @see #getUniformBeveling
     */
    final public synchronized void setUniformBeveling(boolean enabled) {
        if (getUniformBeveling() != enabled || uniformBevelingAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            uniformBevelingAttribute.setValue(new Boolean(enabled));
            sendUpdateNeeded();
        }
    }

    /**
     * Returns the flag indicating whether the value axis map should be extended.
     *
     * @return boolean indicating whether the value axis will be extended.
     */
    final public synchronized boolean getExtendValueAxisMap() {
        return extendValueAxisMapAttribute.getValue().booleanValue();
    }

    /**
     * Sets the flag indicating whether the value axis map should be extended. The default value is false.
     *
     * @param enabled
     *            boolean indicating whether the value axis will be extended.
     */
    final public synchronized void setExtendValueAxisMap(boolean enabled) {
        if (getExtendValueAxisMap() != enabled
                || extendValueAxisMapAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            extendValueAxisMapAttribute.setValue(new Boolean(enabled));
            sendUpdateNeeded();
        }
    }

    /**
     * Returns the flag indicating whether the progressive lines are drawn.
     *
     * @return boolean indicating whether the progressive lines are shown.
     */
    final public synchronized boolean getShowProgressiveLines() {
        return showProgressiveLinesAttribute.getValue().booleanValue();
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
        return (TaperStyleEnum) taperStyle.getValue();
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
            return (Double) crossOverValueAttribute.getValue();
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
            return crossOverValueAttribute.getValue();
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
            if (this.crossOverValueAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                this.crossOverValueAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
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
                    || this.crossOverValueAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                // setCrossOverValueAsObject can store a non-Double here, which is why
                // getCrossOverValue checks the recorded type before casting.
                this.crossOverValueAttribute.setValue(value);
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
        return widthScaleAttr.getValue().doubleValue();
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
                || widthScaleAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            widthScaleAttr.setValue(new Double(scale));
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
        return depthScaleAttr.getValue().doubleValue();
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
                || depthScaleAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            depthScaleAttr.setValue(new Double(scale));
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
        return depthOffsetAttr.getValue().doubleValue();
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
                || depthOffsetAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            depthOffsetAttr.setValue(new Double(offset));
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
        return overlapScaleAttribute.getValue().doubleValue();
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
                || overlapScaleAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            overlapScaleAttribute.setValue(new Double(scale));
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
        return imageMapTemplateAttribute.getValue();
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
        return imageMapNullStringAttribute.getValue();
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
        return (RectilinearCellSizeEnum) (rectilinearCellSizeAttribute.getValue());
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
        rectilinearCellSizeAttribute.setValue(cellSize);
        sendUpdateNeeded();
    }

    public final BevelStyleEnum getBevelStyle() {
        return (BevelStyleEnum) bevelStyleAttribute
                .getValue();
    }

    public final void setBevelStyle(BevelStyleEnum style) {
        // Only the value is compared; the source mode is not checked.
        if (getBevelStyle() == style)
            return;
        bevelStyleAttribute.setValue(style);
        sendUpdateNeeded();
    }

    public final double getBevelWidth() {
        return bevelWidthAttribute.getValue().doubleValue();
    }

    public final void setBevelWidth(double width) {
        // The equality check comes first, so passing the current width returns before any range
        // check. Widths outside 0 to 1 inclusive throw E_INVALID_BEVELWIDTH and leave the
        // attribute unchanged.
        if (getBevelWidth() == width)
            return;
        if (width < 0.0 || width > 1.0)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_BEVELWIDTH, "Bevel width value must be between 0 and 1");
        bevelWidthAttribute.setValue(new Double(width));
        sendUpdateNeeded();
    }

    public final int getBevelQuality() {
        return bevelQualityAttribute.getValue().intValue();
    }

    public final void setBevelQuality(int bevelQuality) {
        // Only the value is compared; the source mode is not checked.
        if (getBevelQuality() == bevelQuality)
            return;
        bevelQualityAttribute.setValue(new Integer(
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
        return autoWidth.getValue().booleanValue();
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

    // Misc data
    private Matrix4x4 barMatrix = null; // order of x, y, z axes
    private Matrix4x4 shadowMatrix = null;
    private Matrix4x4 tempMatrix = null;

    // Rows of the identity matrix
    private static final double[] ROW_Z_AXIS = {0, 0, 1.0, 0};
    private static final double[] ROW_W_AXIS = {0, 0, 0, 1.0};

    /**
     * Setter for the bar depth attribute
     */
    public final synchronized void setBarDepth(double v) {
        // The early return needs both an equal value and a user-set source mode. An equal value in
        // any other source mode still goes through setValue and sends an update.
        if ((getBarDepth() == v) &&
               (barDepth.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        barDepth.setValue(new Double(v));
        sendUpdateNeeded();
    }


    /**
     * Getter for the auto depth attribute
     */
    public final synchronized boolean getUseLastDefaultBarDepth() {
        return (autoDepth.getValue().booleanValue());
    }

    /**
     * Setter for the auto depth attribute
     */
    public final synchronized void setUseLastDefaultBarDepth(boolean v) {
        // Same rule as setBarDepth: an equal value is skipped only if the attribute is already set
        // by the user.
        if ((getUseLastDefaultBarDepth() == v) &&
              (autoDepth.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        autoDepth.setValue(new Boolean(v));
        sendUpdateNeeded();
    }

    /**
     * Getter for the bar width unit attribute
     */
    public final BarSizeUnitEnum getBarWidthUnit() {
        return (BarSizeUnitEnum) widthUnit.getValue();
    }

    /**
     * Setter for the bar width unit attribute
     */
    public final void setBarWidthUnit(BarSizeUnitEnum v) {
        // instanceof is false for null, so a null unit throws IllegalArgumentException here.
        if (!(v instanceof BarSizeUnitEnum))
            throw new IllegalArgumentException("Invalid bar width enumerator specified as argument");
        if (getBarWidthUnit() == v) return;
        widthUnit.setValue(v);
        sendUpdateNeeded();
    }

    /**
     * Getter for the depth unit attribute
     */
    public final BarSizeUnitEnum getBarDepthUnit() {
        return (BarSizeUnitEnum) depthUnit.getValue();
    }

    /**
     * Setter for the depth unit attribute
     */
    public final void setBarDepthUnit(BarSizeUnitEnum v) {
        // A null unit throws here, as in setBarWidthUnit.
        if (!(v instanceof BarSizeUnitEnum))
            throw new IllegalArgumentException("Invalid bar depth enumerator specified as argument");
        if (getBarDepthUnit() == v) return;
        depthUnit.setValue(v);
        sendUpdateNeeded();
    }

    /**
     * Getter for the current currency format
     *
     * @return The current currency format
     */
    public final synchronized ICurrencyFormat getCurrencyFormat() {
        return (currencyFormat);
    }

    /**
     * Getter for the current number format
     *
     * @return The current number format
     */
    public final synchronized INumberFormat getNumberFormat() {
        return (numberFormat);
    }

    /**
     * Setter for Field Source input
     */
    public synchronized void setInputField(IFieldSource s) {
        fieldSource.setSource(s);
    }

    /**
     * Port Connection Helper function for Field Source input
     */
    public synchronized void connectInputField(IFieldSource s) {
        fieldSource.connect(s);
    }

    /**
     * Getter for the Label Properties.
     */
    public final synchronized ILabelProperties getLabelProperties() {
        return (labelProperties);
    }

    /**
     * This method is the query method for the GeometrySceneNode that displays
     * the progress line(s).
     */
    public IAttributeSceneNode getProgressLineSceneNode() {
        return _progressLineSceneNode;
    }

    /**
     * This method returns the release code of the component.
     *
     * @return the release code of the component.
     */
    @Override
    public String getReleaseInfo() {
        return PRODUCT_CODE;
    }

    /**
     * the contextUpdate method.  This method may be called by the Viewer
     * indicating that it has a new current IField to Render
     */
    @Override
    public synchronized void contextUpdate(Context context, IField field) {
        // A null field is ignored and leaves the cached state unchanged.
        if (field == null) return;

        validate();
        FieldAdapter fieldAdapter = new FieldAdapter(field);

        // Cache various data that we don't want to
        // continually query the field (or field source) for.
        setupFromField(fieldAdapter);

        // Extents are recomputed only when the source changed or on the first update after the
        // series set changed. newSeries, removeSeries and freeAllSeries reset baseAxesBuilt for
        // this reason.
        if (fieldSource.isDirty() || (!baseAxesBuilt)) {
            computeExtents(fieldAdapter);
        }

        // After the first compute the base axes will be built
        baseAxesBuilt = true;
        // Forces a full rebuild on the next drawComponent.
        valueAxisAuto = true;
    }

    /**
     * Notify all series how many bars will be plotted.
     */
    private void resizeAllSeries() {
        // Every series is sized to cachedHeight bars, whatever its own data holds.
        for (int i = 0, count = series.size(); i < count; i++)
            series.get(i).resizeBars(cachedHeight);
    }


    @Override
    public final synchronized void drawComponent(Context context) {

        // do not render if not visible
        if (!getVisible()) return;

        // Get the input
        if (!fieldSource.isConnected()) return;
        IFieldSource inputSource = fieldSource.getSource();
        if (inputSource == null) return;
        IField field = inputSource.getField();
        if (field == null) return;

        // Normalize the y and z scales of the matrix by its x scale
        Matrix4x4 matrix = matrixAttribute.getMatrix();
        // Only the ratios to the x scale matter here. For scales (2, 4, 6) the x normalizer is
        // 0.5, y is 2 and z is 3. A zero x scale is treated as 1 to avoid dividing by zero.
        double xNormalizer = matrix.getXScale();
        if (xNormalizer == 0.0) xNormalizer = 1.0;
        else xNormalizer = 1.0 / xNormalizer;
        double yNormalizer = xNormalizer * matrix.getYScale();
        double zNormalizer = xNormalizer * matrix.getZScale();

        // Check for sizing
        if (!valueAxisAuto) {
            // A change in the y or z ratio beyond 1E-4 resizes the bars, so a rebuild is
            // requested.
            if (!Common.isEqual(yNormalizer, normalizedY, 1E-4) || !Common.isEqual(zNormalizer, normalizedZ, 1E-4)) {
                valueAxisAuto = true;
            }

        }
        // Even if not size change we still need to rebuild with proper 
        // scaling for x if border is included in bar dimensions.
        if (!valueAxisAuto && _includeBorderWidthInBarDims) {
            if (!Common.isEqual(xNormalizer, normalizedX, 1E-4)) {
                valueAxisAuto = true;
            }
        }
        // Store the new ratios only after comparing, so the next draw compares against this one.
        normalizedY = yNormalizer;
        normalizedZ = zNormalizer;

        // Verify that bar rotation hasn't changed. Only do this if the size
        // hasn't already changed (otherwise we will end up doing two 
        // rebuild passes)
        if (!valueAxisAuto) {
            for (int i = 0, count = series.size(); i < count; i++) {
                // If text mode changed for bars then request rebuild
                if (series.get(i).updateTextMode(!matrix.epsilonEquals(baseMatrix))) {
                    valueAxisAuto = true;
                    break;
                }
            }
            // barsEnabled stays true only when the rebuild was requested before the text mode
            // check. A rebuild caused only by a text mode change keeps the old bars, series
            // children and progress line.
            barsEnabled = false;
        } else {
            barsEnabled = true;
        }
        // Copy the matrix after the text mode test, because that test compares against the
        // previous draw's matrix.
        baseMatrix = new Matrix4x4(matrix);

        if (valueAxisAuto) {
            rebuildChart(field, context);
        }
    }


    private void rebuildChart(IField field, Context context) {
        // Delete old bars and reset the progress line
        FieldAdapter adapter = new FieldAdapter(field);
        // Old bars are removed and each series is revalidated before rendering. The series must be
        // cleared here, because renderChart adds the new bars.
        if (barsEnabled) {
            for (int i = 0; i < series.size(); i++) {
                BarSeries series = this.series.get(i);
                series.removeAllChildren();
                validateSeries(adapter, i);
                series.clearSelectedIndices();
            }

            _progressLineSceneNode.setField(null);
            _progressLineCoords = null;
        }

        if (getType() == ChartTypeEnum.PROGRESSIVE && !progressLinesDirty) {
            ComponentException ex = new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                  "Negative values are not support in PROGRESSIVE charts with more than one series.");
            throw (ex);
        }

        // Render the chart
        renderChart(adapter, context);

        // With the extend value axis map option on, valueAxisAuto stays true, so every later draw
        // rebuilds the chart.
        if (getExtendValueAxisMap()) valueAxisAuto = true;
        else valueAxisAuto = false;
        barsEnabled = false;
    }

    /**
     * Writes entry k of each of the four vectors into the k-th group of four
     * entries of the matrix array.
     */
    private void fillMatrix(double[] e, double[] rowA, double[] rowB, double[] rowC, double[] rowD) {
        e[0] = rowA[0];
        e[1] = rowB[0];
        e[2] = rowC[0];
        e[3] = rowD[0];
        e[4] = rowA[1];
        e[5] = rowB[1];
        e[6] = rowC[1];
        e[7] = rowD[1];
        e[8] = rowA[2];
        e[9] = rowB[2];
        e[10] = rowC[2];
        e[11] = rowD[2];
        e[12] = rowA[3];
        e[13] = rowB[3];
        e[14] = rowC[3];
        e[15] = rowD[3];
    }

    /**
     * Builds the matrix that permutes the x, y and z axes according to the axis order attribute.
     * If the order matches none of the six listed cases, the array is left as the Matrix4x4
     * constructor made it.
     */
    private Matrix4x4 createAxisOrderMatrix() {
        Matrix4x4 matrix = new Matrix4x4();
        double[] e = matrix.getNativeArray();
        AxisOrderEnum axis = getAxisOrder();

        if (axis == AxisOrderEnum.XYZ) {
            fillMatrix(e, ROW_X_AXIS, ROW_Y_AXIS, ROW_Z_AXIS, ROW_W_AXIS);
        } else if (axis == AxisOrderEnum.ZXY) {
            fillMatrix(e, ROW_Z_AXIS, ROW_X_AXIS, ROW_Y_AXIS, ROW_W_AXIS);
        } else if (axis == AxisOrderEnum.YZX) {
            fillMatrix(e, ROW_Y_AXIS, ROW_Z_AXIS, ROW_X_AXIS, ROW_W_AXIS);
        } else if (axis == AxisOrderEnum.YXZ) {
            fillMatrix(e, ROW_Y_AXIS, ROW_X_AXIS, ROW_Z_AXIS, ROW_W_AXIS);
        } else if (axis == AxisOrderEnum.ZYX) {
            fillMatrix(e, ROW_Z_AXIS, ROW_Y_AXIS, ROW_X_AXIS, ROW_W_AXIS);
        } else if (axis == AxisOrderEnum.XZY) {
            fillMatrix(e, ROW_X_AXIS, ROW_Z_AXIS, ROW_Y_AXIS, ROW_W_AXIS);
        }
        return (matrix);
    }

    /**
     * Derives a scale that cancels the body scale of the attribute matrix times the bar matrix,
     * relative to its y scale. For body scales (2, 4, 8), tempMatrix scales by (2, 1, 0.5) and
     * shadowMatrix by (0.5, 1, 2). The y factor of both is always 1, and their product is the
     * identity scale.
     */
    private void updateScaleMatrices() {
        Matrix4x4 temp = new Matrix4x4(matrixAttribute.getMatrix());
        temp.multiply(barMatrix);

        double xBodyScale = temp.getXScale();
        double yBodyScale = temp.getYScale();
        double zBodyScale = temp.getZScale();

        // A zero body scale would make the divisions below blow up, so it is replaced by 1 before
        // dividing.
        if (ComparePrecision.reallyIdentical(xBodyScale, 0.0, 1.0)) xBodyScale = 1.0;
        if (ComparePrecision.reallyIdentical(yBodyScale, 0.0, 1.0)) yBodyScale = 1.0;
        if (ComparePrecision.reallyIdentical(zBodyScale, 0.0, 1.0)) zBodyScale = 1.0;

        double base = yBodyScale;
        double x = base / xBodyScale;
        double y = base / yBodyScale;
        double z = base / zBodyScale;

        tempMatrix = Matrix4x4.createScale(x, y, z);

        // The shadow matrix is temp matrix inverse
        shadowMatrix = Matrix4x4.createScale(
              xBodyScale / base,
              yBodyScale / base,
              zBodyScale / base);
    }

    Matrix4x4 getAttributeMatrix() {
        return matrixAttribute.getMatrix();
    }

    Matrix4x4 getBarMatrix() {
        return barMatrix;
    }

    Matrix4x4 getShadowMatrix() {
        return shadowMatrix;
    }

    Matrix4x4 getTempMatrix() {
        return tempMatrix;
    }


    ////******************************************
    //	Series Specific
    ////******************************************

    private void updateSeriesColor(int seriesNumber) {
        BarSeries series = this.series.get(seriesNumber);
        // The color is cleared first. An unset attribute, null source or null map therefore leaves
        // the series with no calculated color.
        series.clearCalculatedSurfaceColor();

        if (seriesDefaultColorMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            IDataMapSource colorMapSource = seriesDefaultColorMapAttribute.getValue();
            IDataMap colorMapDataMap = null;
            if (colorMapSource != null) colorMapDataMap = colorMapSource.getDataMap();
            if (colorMapDataMap != null) {
                // The series number itself is the value mapped. Only the first result is used, so
                // series 2 gets the color for value 2.
                int[] index = new int[]{seriesNumber};
                series.setCalculatedSurfaceColor(new ArrayColor(colorMapDataMap.mapValues(new ArrayInt(index), null).getArray()).getValue(0));
            }
        }
    }

    private void updateSeriesStipple(int seriesNumber) {
        BarSeries series = this.series.get(seriesNumber);
        series.clearCalculatedSurfaceStipple();

        if (seriesDefaultSurfaceStippleMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            IDataMapSource colorMapSource = seriesDefaultSurfaceStippleMapAttribute.getValue();
            IDataMap colorMapDataMap = null;
            if (colorMapSource != null) colorMapDataMap = colorMapSource.getDataMap();
            if (colorMapDataMap != null) {
                // Map just one index
                int[] index = new int[]{seriesNumber};
                // Stipple is read from seriesDefaultSurfaceStippleMapAttribute, not from
                // seriesDefaultColorMapAttribute. The mapped result is read as an int.
                series.setCalculatedSurfaceStipple(new ArrayInt(colorMapDataMap.mapValues(new ArrayInt(index), null).getArray()).getValue(0));
            }
        }
    }


    public synchronized BarSeries newSeries(int seriesColor) {
        int seriesCount = series.size();
        // The new series takes the current count as its index, so the first series is 0.
        BarSeries newSeries = new BarSeries(seriesColor, seriesCount, this);
        series.add(newSeries);
        barCountAttribute.setValue(new Integer(seriesCount + 1));
        // Inserting at the series count keeps all series ahead of barGroupNode and the
        // progress line node.
        insertChildAt(newSeries, seriesCount);
        needsRebuild = false;
        baseAxesBuilt = false;
        sendUpdateNeeded();
        return newSeries;
    }


    public synchronized BarSeries newSeriesLabeled(int seriesColor,
                                                   String label) {
        int seriesCount = series.size();
        BarSeries newSeries = new BarSeries(seriesColor, label, seriesCount, this);
        series.add(newSeries);
        barCountAttribute.setValue(new Integer(seriesCount + 1));
        insertChildAt(newSeries, seriesCount);
        needsRebuild = false;
        baseAxesBuilt = false;
        sendUpdateNeeded();
        return newSeries;
    }

    public synchronized BarSeries getSeries(int nSeries) {
        // Out-of-range numbers return null rather than throwing.
        if ((nSeries < 0) || (nSeries >= series.size())) return null;
        return series.get(nSeries);
    }


    public synchronized void freeAllSeries() {
        // Reset the group containing the labels, and the axes
        barGroupNode.removeAllChildren();
        for (int i = 0; i < series.size(); i++)
            series.get(i).removeAllChildren();
        series.clear();
        barCountAttribute.setValue(new Integer(0));
        removeAllChildren();
        addChild(barGroupNode);
        addChild(_progressLineSceneNode);
        baseAxesBuilt = false;
        needsRebuild = false;
        sendUpdateNeeded();
    }


    public synchronized void removeSeries(int nSelectedSeries) {
        // Unlike getSeries, an out-of-range number throws.
        if ((nSelectedSeries < 0) || (nSelectedSeries >= series.size()))
            throw new IllegalArgumentException();

        // Remove the series
        BarSeries s = getSeriesAt(nSelectedSeries);
        // The series label lives under barGroupNode, not under the series, so it has to be removed
        // separately.
        barGroupNode.removeChild(s.getLabelSceneNode());
        s.removeAllChildren();
        removeChild(s);
        series.remove(s);
        int seriesCount = series.size();
        barCountAttribute.setValue(new Integer(seriesCount));
        needsRebuild = false;
        baseAxesBuilt = false;
        sendUpdateNeeded();
    }


    private final BarSeries getSeriesAt(int nSeries) {
        return (series.get(nSeries));
    }

    public synchronized BarSeries getPickedSeries(GeometrySceneNode pickedNode) {
        return (findSeries(pickedNode));
    }

    /**
     * Maps a picked node to its series. A bar is a child of its BarSeries. A label is a group node
     * directly under barGroupNode and is matched against each series label node. Returns null for
     * a node without a parent or one that matches neither.
     */
    private BarSeries findSeries(ISceneNode node) {
        ISceneNode parent = node.getParentSceneNode();
        if (parent == null) return (null);

        // If a bar is picked, the picked node is a geometry node. We first have to
        // go up by one level to get to the series container node.
        if (node instanceof GeometrySceneNode) {
            node = parent;
            parent = node.getParentSceneNode();
            if (parent == null) return (null);
        }

        // Next parent would be the bar group.
        BarSeries pickedSeries = null;
        IGroupSceneNode labelNode = null;

        if (node instanceof BarSeries) pickedSeries = (BarSeries) node;
        else if ((parent == barGroupNode) && (node instanceof IGroupSceneNode)) {
            labelNode = (IGroupSceneNode) node;
        }

        if (pickedSeries == null && labelNode == null) return null;

        for (BarSeries series_as_obj : series) {
            BarSeries series = series_as_obj;
            // test to see if we determined that it is a label or a bar 
            if (pickedSeries == series || labelNode == series.getLabelSceneNode()) {
                return series;
            }
        }

        return (null);
    }

    public synchronized int getSelectedSeries(ISelectionList userSelection) {
        // Returns the index of the first selected node that belongs to a series, or -1 if none
        // does.
        int numSelectedNodes = userSelection.getNumberSelectedSceneNodes();
        for (int loop = 0; loop < numSelectedNodes; loop++) {
            ISelectedSceneNode selSN = userSelection.getSelectedSceneNode(loop);
            ISceneNode sn = selSN.getSceneNode();
            if (sn != null) {
                // Try to find the series to which the scene node belongs
                BarSeries selectedSeries = findSeries(sn);
                if (selectedSeries != null) return selectedSeries.getIndex();
            }
        }
        return -1;
    }

    /**
     * Returns the bar index for the first selected node that resolves to a bar or label. A bar's
     * index is its position in getBars. A label is resolved through pickBar using the first
     * selected cell set. Nodes that resolve to neither are skipped, and -1 is returned if none
     * resolve.
     */
    public synchronized int getSelectedIndex(ISelectionList userSelection) {
        int numSelectedNodes = userSelection.getNumberSelectedSceneNodes();
        for (int loop = 0; loop < numSelectedNodes; loop++) {
            ISelectedSceneNode selSN = userSelection.getSelectedSceneNode(loop);
            if (selSN != null) {
                ISceneNode sn = selSN.getSceneNode();
                if (sn != null) {
                    // Try to find the series to which the scene node belongs
                    BarSeries selectedSeries = findSeries(sn);
                    if (selectedSeries != null) {
                        // See if it is a bar
                        // First, init return val
                        Object bar = null;
                        int index = 0;

                        // Get the parent base scene node of the bar or label node
                        if (sn instanceof GeometrySceneNode) {
                            IGroupSceneNode pickedNode = sn.getParentSceneNode();
                            if (pickedNode != null) {
                                // Is this a bar or a label
                                if (pickedNode instanceof BarSeries) {
                                    ISceneNode node = sn;
                                    for (Object bar_as_obj : selectedSeries.getBars()) {
                                        bar = bar_as_obj;
                                        if (bar == node) return (index);
                                        index++;
                                    }
                                } else {
                                    IGroupSceneNode labelNode = (IGroupSceneNode)
                                          selectedSeries.getLabelSceneNode();
                                    if (labelNode != null && pickedNode == labelNode) {
                                        ISelectedCellSet selCells = selSN.getSelectedCellSet(0);
                                        if (selCells != null) {
                                            int i = selCells.getIndex();
                                            int sc = selCells.getSelectedCell(0);
                                            return (selectedSeries.pickBar(sn, i, sc));
                                        }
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

    public synchronized ISelectionList getSeriesSelectionList
          (int nSeries) {
        SelectionList newSelection = null;
        for (BarSeries series_as_obj : series) {
            BarSeries series = series_as_obj;
            if (series.getIndex() == nSeries) {
                newSelection = new SelectionList();
                newSelection.addSceneNode(series);
                break;
            }
        }
        return newSelection;
    }


    private void updateIfNeeded() {
        if (needsUpdate()) update(null);
    }

    public synchronized ISelectionList getIndexSelectionList
          (int nSeries,
           int nIndex) {
        SelectionList newSelection = null;
        BarSeries series = null;
        // Bring the bars up to date before reading them, so getBar sees the current set.
        updateIfNeeded();
        for (BarSeries series_as_obj : this.series) {
            series = series_as_obj;
            // Returns null when no series has this index or nIndex is outside 0 to getBarCount() -
            // 1.
            if (series.getIndex() == nSeries &&
                  nIndex >= 0 && nIndex < series.getBarCount()) {
                newSelection = new SelectionList();
                series.selectLabel(nIndex, newSelection);
                newSelection.addSceneNode(series.getBar(nIndex));
                break;
            }
        }
        return newSelection;
    }

    public synchronized GeometrySceneNode getPickedBar(GeometrySceneNode pickedBar) {
        // Every child of every series is cast to GeometrySceneNode, so series must hold only
        // geometry nodes. The result is the argument itself or null.
        for (BarSeries barSeries : series)
            for (ISceneNode bar_as_obj : barSeries.getChildren()) {
            GeometrySceneNode obj = (GeometrySceneNode) bar_as_obj;
            if ((obj) == (pickedBar)) return (obj);
        }
        return (null);
    }


    /**
     * Converts a picked bar's child position into the node index of the field it came from.
     * Returns -1 when the bar belongs to no series or is not among its children.
     */
    public synchronized int getPickedIndex(GeometrySceneNode pickedBar) {
        BarSeries series = findSeries(pickedBar);
        if (series == null) return -1;

        int pickedIndex = 0;
        List children = series.getChildren();
        IAxisMap axisMap = null;

        if (axisMapSource.isConnected())
            axisMap = axisMapSource.getSource().getAxisMap();

        int uniqueValueIndex = series.getValueIndex();
        // The offsets and null mask are refreshed only for a value index in 0 to cachedWidth - 1.
        // Otherwise the mask from an earlier call or from setup is reused.
        if (uniqueValueIndex >= 0 && uniqueValueIndex < cachedWidth) {
            IFieldSource s = fieldSource.getSource();
            if (s == null) return (-1);
            IField field = s.getField();
            if (field == null) return (-1);
            FieldAdapter fieldAdapter = new FieldAdapter(field);
            DataArrayAdapter data = new DataArrayAdapter();
            fieldAdapter.getNodeData(uniqueValueIndex, data);
            // Non-numeric axis maps turn values into coordinates, and the null mask then comes
            // from that mapping.
            if (axisMap != null && !hasNumericData(axisMap)) {
                // Map the values to axis coordinates
                ArrayResult result =
                      axisMap.mapValuesToCoordinates(data.getValues(), data.getNullMask());
                cachedOffsetValues = new ArrayDouble(result.getArray());
                nullMask = result.getNullMask();
            } else {
                fieldAdapter.getNodeData(uniqueValueIndex, data);
                cachedOffsetValues = new ArrayDouble(data.getValues());
                nullMask = data.getNullMask();
            }
        }

        ArrayInt barIndicesArray = new ArrayInt(new Dimensions(0));
        boolean sizedToNumberOfBars = false;

        // Suppress values according to null mask
        if (nullMask != null) {
            // Unstructured meshes ignore the mask contents and map bar i to node i for the first
            // cachedHeight bars.
            if (meshType == MeshTypeEnum.UNSTRUCTURED) {
                int numBars = cachedHeight;
                for (int i = 0; i < numBars; i++) barIndicesArray.pushBack(i);
            } else {
                int index = 0;

                int width = dimensions.getDimension(0);
                int height = 0;
                if (dimensionCount > 1)
                    height = dimensions.getDimension(1);

                // Reduced dimension subsurface or 1D internal
                if (height == 0) {
                    barIndicesArray.setGrowSizeHint(width);
                    for (int i = 0; i < width; i++) {
                        if (!nullMask.getNull(index)) barIndicesArray.pushBack(index);
                        index++;
                    }
                } else {
                    barIndicesArray.setGrowSizeHint(width * height);
                    // Nodes are walked column by column. For width 3 and height 2 the order is 0,
                    // 3, 1, 4, 2, 5, minus any null nodes.
                    for (int j = 0; j < width; j++) {
                        int nodeIndex = j;
                        for (int i = 0; i < height; i++) {
                            if (nullMask == null || !nullMask.getNull(nodeIndex))
                                barIndicesArray.pushBack(nodeIndex);
                            nodeIndex += width;
                        }
                    }
                }
            }
            sizedToNumberOfBars = true;
        } else if (meshType != MeshTypeEnum.UNSTRUCTURED) {
            int index = 0;

            int width = dimensions.getDimension(0);
            int height = 0;
            if (dimensionCount > 1)
                height = dimensions.getDimension(1);

            // Include all internal nodes
            if (height != 0) {
                for (int j = 0; j < width; j++) {
                    int nodeIndex = j;
                    for (int i = 0; i < height; i++) {
                        barIndicesArray.pushBack(nodeIndex);
                        nodeIndex += width;
                    }
                }
                sizedToNumberOfBars = true;
            }
        }

        int index = 0;
        for (ISceneNode child : (List<ISceneNode>) children) {
            if (child == pickedBar) {
                // When the table was built, the child position indexes it. Otherwise the child
                // position is itself the answer.
                if (sizedToNumberOfBars) pickedIndex = barIndicesArray.getValue(index);
                else pickedIndex = index;
                return (pickedIndex);
            }
            index++;
        }


        return (-1);
    }
    /**
     * Per-row extents from computeExtents: summed for stacked types, single max and min otherwise.
     */
    private ArrayDouble cachedValues;

    /**
     * Largest row top and smallest row bottom from computeExtents. The top is never below 0 and
     * the bottom never above 0.
     */
    private double cachedScale;

    /**
     * Set by computeExtents. It becomes false once a progressive chart with more than one series
     * has a negative value.
     */
    private boolean progressLinesDirty;

    /**
     * Returns the scene node of one bar, or null in four cases: a negative index, a series not
     * held by this chart, a missing field or source when the value index is in range, or a data
     * index past the series' bar count. As a side effect it reloads cachedOffsetValues and
     * nullMask from the series' value data.
     */
    public synchronized GeometrySceneNode getSelectedSceneNode(BarSeries series, int barIdx)
    {
        if (barIdx < 0)
        {
            return null;
        }

        // Bring the chart up to date before looking up the bar
        this.updateIfNeeded();

        // if the series passed in is in our list
        boolean found = false;
        // Compared by identity, so an equal but distinct BarSeries is not found.
        for (BarSeries checkSeries : this.series)
        {
            if (series == checkSeries)
            {
                found = true;
                break;
            }
        }

        if (!found) return null;

        IAxisMap map = null;
        if (this.axisMapSource.isConnected()) 
        {
            map = this.axisMapSource.getSource().getAxisMap();
        }
        
        // Get the valueIndex for the series and grab the data corresponding to that if valid
        int valueIdx = series.getValueIndex();
        // With a value index outside 0..cachedWidth-1, the cached offsets are left as they were.
        if (valueIdx >= 0 && valueIdx < this.cachedWidth)
        {
            // Get the data from the axis map or the FieldAdapter
            IFieldSource fieldsource = this.fieldSource.getSource();
            if (fieldsource == null) return null;
            IField field = fieldsource.getField();
            if (field == null) return null;
            FieldAdapter fa = new FieldAdapter(field);
            DataArrayAdapter da = new DataArrayAdapter();
            fa.getNodeData(valueIdx, da);
            // A connected axis map with non-numeric data turns the values into axis coordinates;
            // otherwise the raw values are used as numbers. Either way this replaces
            // cachedOffsetValues and nullMask, the same fields accumulateLevel reads.
            if (map != null && !this.hasNumericData(map))
            {
                ArrayResult arrayResult = map.mapValuesToCoordinates(da.getValues(), da.getNullMask());
                this.cachedOffsetValues = new ArrayDouble(arrayResult.getArray());
                this.nullMask = arrayResult.getNullMask();
            }
            else
            {
                fa.getNodeData(valueIdx, da);
                this.cachedOffsetValues = new ArrayDouble(da.getValues());
                this.nullMask = da.getNullMask();
            }

        }

        // Figure out the data array index from the sceneNode index
        int data_idx = 0;
        // Unstructured meshes, 1-D meshes and missing dimensions (height 0) use barIdx directly as
        // the data index.
        if (this.meshType != MeshTypeEnum.UNSTRUCTURED)
        {
            int width = 0;
            int height = 0;
            if (this.dimensions != null)
            {
                width = this.dimensions.getDimension(0);
                if (this.dimensionCount > 1)
                {
                    height = this.dimensions.getDimension(1);
                }
            }

            boolean done = false;
            if (height == 0)
            {
                data_idx = barIdx;
            }
            else
            {
                // Scene nodes are numbered row by row (barIdx = x + y*width), but data is numbered
                // column by column, so walk the columns and count until barIdx is met. Example
                // with width 3 and height 2: barIdx 4 is x=1, y=1 and gives data_idx 3. If barIdx
                // is never met, data_idx ends at width*height and the bar-count check below
                // rejects it.
                for (int x = 0; x < width; x++)
                {
                    int next = x;
                    for (int y = 0; y < height; y++)
                    {
                        if (barIdx == next)
                        {
                            done = true;
                            break;
                        }
                        ++data_idx;
                        next += width;
                    }

                    if (done) break;
                }
            }
        }
        else
        {
            data_idx = barIdx;
        }

        // If the index is not below the number of bars in the series there is no such bar
        if (data_idx >= series.getBarCount())
        {
            return null;
        }

        // Return the SceneNode
        return series.getBar(data_idx);
    }

    /**
     * Reads the mesh and node data sizes and rejects input the chart cannot lay out. That means no
     * coordinates (code 9), a mesh that is not 1-D or 2-D (code 5), or no node data or an empty
     * first component (code 6). computeLayout runs only after all of these checks pass.
     */
    private void setupFromField(FieldAdapter field)
    {
        // Extract the mesh, data component and data information
        MeshAdapter mesh = new MeshAdapter();
        DataArrayAdapter dataArray = new DataArrayAdapter();

        // Extract the mesh information from the data
        field.getMesh(mesh);
        this.meshType = mesh.getType();

        // Extract the XY position information from the coordinates
        DataArrayAdapter coords = new DataArrayAdapter();
        mesh.getCoordinates(coords);
        if (coords.getNumValues() < 1)
        {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_BAD_MESH,"No coordinates in mesh.");
        }
        
        this.barPositions = new ArrayPointFloat3(coords.getExtents());
        this.dimensions = new Dimensions(coords.getDimensions());
        this.dimensionCount = this.dimensions.getNumDimensions();
        if (this.dimensionCount != 1 && this.dimensionCount != 2)
        {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_UNSUPPORTED_DIMENSION,
            "InputField has unsupported dimension");
        }

        // Extract the Z position information
        this.cachedWidth = field.getNumNodeData();
        if (this.cachedWidth < 1)
        {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_NO_NODEDATA,
            "No node data for BarChart");
        }
        
        field.getNodeData(0, dataArray);
        this.cachedHeight = dataArray.getNumValues();
        if (this.cachedHeight < 1)
        {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_NO_NODEDATA,
            "No node data for BarChart");
        }
        this.resizeAllSeries();

    }

    /**
     * Only the primitive numeric classes count as numeric. BigDecimal and every other class take
     * the mapValuesToCoordinates path.
     */
    private boolean hasNumericData(IAxisMap map)
    {
        Class<?> clazz = map.getDataClass();
        if (clazz == double.class) return true;
        if (clazz == float.class) return true;
        if (clazz == int.class) return true;
        if (clazz == short.class) return true;
        if (clazz == byte.class) return true;
        if (clazz == BigDecimal.class) return false;
        return false;
    }

    /**
     * Must be called with idx 0, 1, 2, ... in order. Each call first adds the previous level's
     * cachedOffsetValues to the running baselines, then loads this level's values into
     * cachedOffsetValues. Positive offsets raise xValues and negative ones lower yValues. Example
     * for one row with levels 2, -1, 3: before level 1, x=2 and y=0; before level 2, x=2 and y=-1.
     */
    private void accumulateLevel(FieldAdapter field, int idx)
    {
        // Prepare to accumulate the data from the Field. This holds on to the extents
        // from the bottom of the series up to and including each level
        if (idx == 0)
        {
            this.xValues = new ArrayDouble(new Dimensions(this.cachedHeight));
            this.yValues = new ArrayDouble(new Dimensions(this.cachedHeight));
            // Progressive charts start every row except row 0 from baseValues plus
            // cachedBaseValues, so both must hold cachedHeight values before level 0. Row 0 always
            // starts at 0.
            if (this.getType() == ChartTypeEnum.PROGRESSIVE)
            {
                // Set up base values for progressive chart
                this.xValues.setValue(0, 0.0);
                this.yValues.setValue(0, 0.0);
                for (int rowno = 1; rowno < this.cachedHeight; ++rowno)
                {
                    this.xValues.setValue(rowno, this.baseValues.getValue(rowno) + this.cachedBaseValues.getValue(rowno));
                    this.yValues.setValue(rowno, this.baseValues.getValue(rowno) + this.cachedBaseValues.getValue(rowno));
                }
            }
            else
            {
                // We still need to initialise the two arrays however
                for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                {
                    this.xValues.setValue(rowno, 0.0);
                    this.yValues.setValue(rowno, 0.0);
                }
            }
        }
        else
        {
            // Otherwise just accumulate the current height onto the xValue and yValue arrays
            double[] dparr = this.cachedOffsetValues.getNativeArrayDouble();
            double[] yarr = this.yValues.getNativeArrayDouble();
            double[] xarr = this.xValues.getNativeArrayDouble();
            
            // Check to see if we have any indeterminate values
            if (this.nullMask == null)
            {
                for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                {
                    if (dparr[rowno] < 0.0)
                        yarr[rowno] += dparr[rowno];
                    else
                        xarr[rowno] += dparr[rowno];
                }
            }
            else
            {
                // A null row adds nothing, so both baselines stay unchanged for the next level.
                for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                {
                    if (!nullMask.getNull(rowno))
                    {
                        if (dparr[rowno] < 0.0)
                            yarr[rowno] += dparr[rowno];
                        else
                            xarr[rowno] += dparr[rowno];
                    }
                }
            }
        }

        // Extract the heightIndex from the series SceneNode. If valid, extract the node data from the field.
        BarSeries series = this.series.get(idx);
        int heightIdx = series.getValueIndex();
        if (heightIdx >= 0 && heightIdx < this.cachedWidth)
        {
            // Get the data from the axis map or the field
            IAxisMap map = null;
            if (this.axisMapSource.isConnected()) 
            {
                map = this.axisMapSource.getSource().getAxisMap();
            }
            DataArrayAdapter da = new DataArrayAdapter();
            field.getNodeData(heightIdx, da);
            if (map != null && !this.hasNumericData(map))
            {
               ArrayResult arrayResult = map.mapValuesToCoordinates(da.getValues(), da.getNullMask());
               this.cachedOffsetValues = new ArrayDouble(arrayResult.getArray());
               this.nullMask = arrayResult.getNullMask();
            }
            else
            {
                field.getNodeData(heightIdx, da);
                this.cachedOffsetValues = new ArrayDouble(da.getValues());
                this.nullMask = da.getNullMask();
            }
        }

        // Extract the colorIndex from the series SceneNode. If valid, extract the node data from the field.
        if (series.isColorIndexSetByUser())
        {
            int colorIdx = series.getColorIndex();
            if (colorIdx >= 0 && colorIdx < this.cachedWidth)
            {
                // Populate our array with all of the data required
                DataArrayAdapter da = new DataArrayAdapter();
                field.getNodeData(colorIdx, da);
                // Any failure reading the values or their mask is reported as code 8, unsupported
                // color data.
                try
                {
                    this.colorValues = da.getValues();
                    this.colorNullMask = da.getNullMask();
                }
                catch (Exception e)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                            "Unsupported data type for color data");
                }
            }
        }
    }

    /**
     * Fills cachedValues and cachedMinValues per row, and cachedScale and cachedDepth over all
     * rows. Both start at 0, so the range always includes 0 even when every value has one sign. A
     * series whose value index is out of range contributes nothing.
     */
    private void computeExtents(FieldAdapter field)
    {
        // Get the number of series, and a local storage space for the data
        int cnt = this.series.size();
        double[] dparr;
        NullMask ndMask;
        IAxisMap map = null;
        if (this.axisMapSource.isConnected()) 
        {
            map = this.axisMapSource.getSource().getAxisMap();
        }
        DataArrayAdapter da = new DataArrayAdapter();
        
        // Reset to true on every pass; only the progressive case below can clear it.
        this.progressLinesDirty = true;

        // This holds on to the max and min extents from the series
        this.cachedValues = new ArrayDouble(new Dimensions(this.cachedHeight));
        this.cachedMinValues = new ArrayDouble(new Dimensions(this.cachedHeight));
        
        double[] yScales = this.cachedValues.getNativeArrayDouble();
        double[] yMins = this.cachedMinValues.getNativeArrayDouble();
        for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
        {
            yScales[rowno] = 0.0;
            yMins[rowno] = 0.0;
        }

        // For each series extract the height index and the node data from the field
        for (int i = 0; i < cnt; ++i)
        {
            int heightIdx = this.series.get(i).getValueIndex();
            if (heightIdx >= 0 && heightIdx < this.cachedWidth)
            {
                // Get the data from the axis map or the field
                field.getNodeData(heightIdx, da);
                if (map != null && !this.hasNumericData(map))
                {
                    ArrayResult arrayResult = map.mapValuesToCoordinates(da.getValues(), da.getNullMask());
                    dparr = (new ArrayDouble(arrayResult.getArray())).getNativeArrayDouble();
                    ndMask = arrayResult.getNullMask();
                }
                else
                {
                    field.getNodeData(heightIdx, da);
                    // Only the direct path is checked here; values mapped through a non-numeric
                    // axis map are not tested.
                    if (!Common.isDataTypeNumeric(da.getValues().getDataType())) 
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                                "Unsupported data type for height data");
                    dparr = (new ArrayDouble(da.getValues())).getNativeArrayDouble();
                    ndMask = da.getNullMask();
                }
                ChartTypeEnum chartType = this.getType();
                // Stacked types sum each row, with positives into yScales and negatives into
                // yMins. Example row values 3, -2, 4 give 7 and -2. The normal layout below keeps
                // the largest and smallest single value instead, giving 4 and -2.
                if (chartType == ChartTypeEnum.STACK ||
                        chartType == ChartTypeEnum.PERCENT ||
                        chartType == ChartTypeEnum.PROGRESSIVE ||
                        chartType == ChartTypeEnum.MARIMEKKO)
                {
                    if (ndMask == null)
                    {
                        for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                        {
                            if (dparr[rowno] >= 0.0)
                            {
                                yScales[rowno] += dparr[rowno];
                            }
                            else
                            {
                                // Any negative non-null value in a progressive chart with more
                                // than one series clears progressLinesDirty, which this pass set
                                // to true at its start.
                                if (chartType == ChartTypeEnum.PROGRESSIVE && cnt > 1)
                                    this.progressLinesDirty = false;
                                yMins[rowno] += dparr[rowno];
                            }
                        }
                    }
                    else
                    {
                        for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                        {
                            if (!ndMask.getNull(rowno))
                            {
                                if (dparr[rowno] >= 0.0)
                                {
                                    yScales[rowno] += dparr[rowno];
                                }
                                else
                                {
                                    if (chartType == ChartTypeEnum.PROGRESSIVE && cnt > 1)
                                        this.progressLinesDirty = false;
                                    yMins[rowno] += dparr[rowno];
                                }
                            }
                        }
                    }
                }
                else // 'Normal' layout
                {
                    if (ndMask == null)
                    {
                        for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                        {
                            // A zero value takes the else branch, where it cannot lower yMins
                            // below 0.
                            if (dparr[rowno] > 0.0)
                            {
                                if (dparr[rowno] > yScales[rowno])
                                    yScales[rowno] = dparr[rowno];
                            }
                            else
                            {
                                if (dparr[rowno] < yMins[rowno])
                                    yMins[rowno] = dparr[rowno];
                            }
                        }
                    }
                    else
                    {
                        for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                        {
                            if (!ndMask.getNull(rowno))
                            {
                                if (dparr[rowno] > 0.0)
                                {
                                    if (dparr[rowno] > yScales[rowno])
                                        yScales[rowno] = dparr[rowno];
                                }
                                else
                                {
                                    if (dparr[rowno] < yMins[rowno])
                                        yMins[rowno] = dparr[rowno];
                                }
                            }
                        }
                    }
                }
            }
        }

        // Compute the largest extents and smallest extents in this data
        this.cachedScale = yScales[0];
        this.cachedDepth = yMins[0];
        // Rows 1 onward refine the row-0 seed. This relies on cachedHeight being at least 1, which
        // setupFromField enforces.
        for (int i = 1; i < this.cachedHeight; ++i)
        {
            if (yScales[i] > this.cachedScale)
                this.cachedScale = yScales[i];
            if (yMins[i] < this.cachedDepth)
                this.cachedDepth = yMins[i];
        }
    }

    
    // Project the point (x,y,z) and its size down to the view in window coordinates.
    private void projectBarExtents(int barSeriesNo, int barNo, Context context, BarPositionAndAttribs baPositionAndAttributes, double halfwidth)
    {

        // Get the camera and its view transform and projection
        IReadOnlyCamera camera = context.getCamera();
        Viewport viewport = null;
        Matrix4x4 view_transform = camera.getViewTransform();
        Matrix4x4 projection = camera.getProjection();

        // Combine the view transform, the projection, and the modelToWorld matrix.
        Matrix4x4 pixelProjection = new Matrix4x4(this.matrixAttribute.getMatrix());
        pixelProjection.multiply(this.createAxisOrderMatrix());
        pixelProjection.premultiply(view_transform);
        pixelProjection.premultiply(projection);

        // define the corner points of the bar
        float xLeft = (float) (baPositionAndAttributes.getX() - halfwidth);
        float xRight = (float) (baPositionAndAttributes.getX() + halfwidth);
        float yTop = (float) baPositionAndAttributes.getHeight();
        float yBottom = (float) baPositionAndAttributes.getY();
        float zPos = (float) baPositionAndAttributes.getZ();

        // convert these values to window coordinates
        PointFloat4 topLeft = new PointFloat4(xLeft, yBottom, zPos, 1.0f);
        PointFloat4 topRight = new PointFloat4(xRight, yBottom, zPos, 1.0f);
        PointFloat4 bottomLeft = new PointFloat4(xLeft, yTop, zPos, 1.0f);
        PointFloat4 bottomRight = new PointFloat4(xRight, yTop, zPos, 1.0f);
        pixelProjection.transform(topLeft, topLeft);
        pixelProjection.transform(topRight, topRight);
        pixelProjection.transform(bottomLeft, bottomLeft);
        pixelProjection.transform(bottomRight, bottomRight);
        PointFloat3 window_topLeft = new PointFloat3(topLeft.project());
        PointFloat3 window_topRight = new PointFloat3(topRight.project());
        PointFloat3 window_bottomLeft = new PointFloat3(bottomLeft.project());
        PointFloat3 window_bottomRight = new PointFloat3(bottomRight.project());
        viewport = context.getViewport();
        window_topLeft = viewport.normalizedDeviceToWindow(window_topLeft);
        window_topRight = viewport.normalizedDeviceToWindow(window_topRight);
        window_bottomLeft = viewport.normalizedDeviceToWindow(window_bottomLeft);
        window_bottomRight = viewport.normalizedDeviceToWindow(window_bottomRight);
        // Mirror y inside the viewport height. With a height of 400, a window y of 100 becomes
        // 300.
        float height = viewport.getHeight();
        window_topLeft.setValue(1, height - window_topLeft.getValue(1));
        window_topRight.setValue(1, height - window_topRight.getValue(1));
        window_bottomLeft.setValue(1, height - window_bottomLeft.getValue(1));
        window_bottomRight.setValue(1, height - window_bottomRight.getValue(1));

        // calculate the extents of the bar
        float minExtent, maxWidth, maxHeight, maxY, minY, maxX, minX;

        // calculate the baseLine
        if (Math.abs(window_bottomLeft.getValue(0) - window_topLeft.getValue(0)) > Math.abs(window_bottomLeft
                .getValue(1)
                - window_topLeft.getValue(1)))
            minExtent = window_topLeft.getValue(0);
        else
            minExtent = window_topLeft.getValue(1);

        // calculate height extents
        if (window_topLeft.getValue(1) < window_bottomRight.getValue(1))
        {
            minY = window_topLeft.getValue(1);
            maxY = window_bottomRight.getValue(1);
        }
        else
        {
            minY = window_bottomRight.getValue(1);
            maxY = window_topLeft.getValue(1);
        }
        
        maxHeight = maxY - minY;

        // calculate width extents
        if (window_topLeft.getValue(0) < window_bottomRight.getValue(0))
        {
            minX = window_topLeft.getValue(0);
            maxX = window_bottomRight.getValue(0);
        }
        else
        {
            minX = window_bottomRight.getValue(0);
            maxX = window_topLeft.getValue(0);
        }

        maxWidth = maxX - minX;

        // Without an svgInterpreter the computed extents are not recorded anywhere.
        if (svgInterpreter != null)
        {
            this.svgInterpreter.addBarExtents(barSeriesNo, barNo, 
                window_topLeft, window_topRight, window_bottomRight, window_bottomLeft,
                maxWidth, maxHeight, maxY, minY, minX, maxX, minExtent);
        }
    }

    /**
     * Projects the value-axis range at the first two bar positions. x comes from each position, y
     * from axisMin and axisMax, and z is 0. Returns with nothing recorded when context is null.
     */
    private void projectChartExtents(Context context)
    {
        if (context == null)
        {
            return;
        }

        // Get the camera and its view transform and projection
        IReadOnlyCamera camera = context.getCamera();
        Viewport viewport = null;
        Matrix4x4 view_transform = camera.getViewTransform();
        Matrix4x4 projection = camera.getProjection();

        // Combine the view transform, the projection, and the modelToWorld matrix.
        Matrix4x4 pixelProjection = new Matrix4x4(this.matrixAttribute.getMatrix());
        pixelProjection.multiply(this.createAxisOrderMatrix());
        pixelProjection.premultiply(view_transform);
        pixelProjection.premultiply(projection);

        // get all of the points on the chart that we need (not the same as the bar chart extents)

        // get the two valid points
        PointFloat3 point_one = new PointFloat3(barPositions.getValue(0));
        PointFloat3 point_two = new PointFloat3(barPositions.getValue(1));

        // min(datavalue) val
        PointFloat4 minValue_one = new PointFloat4(point_one.getValue(0), (float) this.axisMin, 0.0f, 1.0f);
        PointFloat4 minValue_two = new PointFloat4(point_two.getValue(0), (float) this.axisMin, 0.0f, 1.0f);

        // max(datavalue) val
        PointFloat4 maxValue_one = new PointFloat4(point_one.getValue(0), (float) this.axisMax, 0.0f, 1.0f);
        PointFloat4 maxValue_two = new PointFloat4(point_two.getValue(0), (float) this.axisMax, 0.0f, 1.0f);

        pixelProjection.transform(minValue_one, minValue_one);
        pixelProjection.transform(minValue_two, minValue_two);
        pixelProjection.transform(maxValue_one, maxValue_one);
        pixelProjection.transform(maxValue_two, maxValue_two);

        PointFloat3 window_min_one = new PointFloat3(minValue_one.project());
        PointFloat3 window_min_two = new PointFloat3(minValue_two.project());
        PointFloat3 window_max_one = new PointFloat3(maxValue_one.project());
        PointFloat3 window_max_two = new PointFloat3(maxValue_two.project());
        viewport = context.getViewport();
        window_min_one = viewport.normalizedDeviceToWindow(window_min_one);
        window_min_two = viewport.normalizedDeviceToWindow(window_min_two);
        window_max_one = viewport.normalizedDeviceToWindow(window_max_one);
        window_max_two = viewport.normalizedDeviceToWindow(window_max_two);
        float height = viewport.getHeight();
        window_min_one.setValue(1, height - window_min_one.getValue(1));
        window_min_two.setValue(1, height - window_min_two.getValue(1));
        window_max_one.setValue(1, height - window_max_one.getValue(1));
        window_max_two.setValue(1, height - window_max_two.getValue(1));

        // calculate the extents of the chart
        float maxWidth, maxHeight, tmp_max, tmp_min, maxY, minY, maxX, minX;

        // calculate height extents
        if (window_min_one.getValue(1) < window_max_two.getValue(1))
        {
            minY = window_min_one.getValue(1);
            maxY = window_max_two.getValue(1);
        }
        else
        {
            minY = window_max_two.getValue(1);
            maxY = window_min_one.getValue(1);
        }
        
        maxHeight = maxY - minY;
        tmp_max = maxY;
        tmp_min = minY;

        // calculate width extents
        if (window_min_one.getValue(0) < window_max_two.getValue(0))
        {
            minX = window_min_one.getValue(0);
            maxX = window_max_two.getValue(0);
        }
        else
        {
            minX = window_max_two.getValue(0);
            maxX = window_min_one.getValue(0);
        }

        maxWidth = maxX - minX;

        if (svgInterpreter != null)
        {
            // Corners are passed in the order min_one, min_two, max_two, max_one, which goes
            // around the rectangle.
            this.svgInterpreter.setChartExtents(window_min_one, window_min_two, window_max_two, window_max_one, maxWidth, maxHeight, tmp_max, tmp_min, minX, maxX);
            this.svgInterpreter.setMinMaxValues((float) this.axisMin, (float) this.axisMax);
        }
    }

    private AttributeDouble barDepthAttr;

    // Template for the image map string of each bar.
    private AttributeString imageMapTemplateAttribute;

    // Model matrix of the chart; combined with the chart matrix for the model->screen transform.
    private AttributeMatrix4x4 matrixAttribute;

    // Bar series being drawn
    private ArrayList<BarSeries> series;

    // Structured or unstructured, depending on the input field.
    private MeshTypeEnum meshType;

    // Dimensions of a structured input field.
    private Dimensions dimensions;
    /**
     * Number of bars in the single row drawn for an unstructured field; the progressive lines use
     * cachedHeight - 1 segments.
     */
    private int cachedHeight;

    /**
     * Set to true only after the value axis range has been widened to fit the labels.
     */
    private boolean axisExtended = false;
    /**
     * Holds the widened lower end of the value axis: axisMin minus the label overhang, rounded up.
     */
    private double cachedMinY;

    /**
     * Transform used to project the two value axis ends to the window when the axis is extended.
     */
    private Matrix4x4 lastTransform;

    /**
     * Holds the label bounding boxes of all series in one sequence. A label's box number is its
     * index within its series plus the label counts of the series added before it.
     */
    private PolygonOverlapUtil polygonOverlapUtil = null;

    /**
     * Two points per line segment, so segment k uses entries 2k and 2k+1. An entry stays null
     * until a bar fills it.
     */
    protected ArrayPointFloat3 _progressLineCoords = null;

    /**
     * The BarRadii class is used inside the Bar Chart to hold the top and bottom extents of a bar.
     * 
     */
    private static class BarRadii
    {

        public BarRadii()
        {
            this.botWidth = 0.0;
            this.botDepth = 0.0;
            this.topWidth = 0.0;
            this.topDepth = 0.0;
        }

        public void setBotWidth(double botWidth)
        {
            this.botWidth = botWidth;
        }

        public double getBotWidth()
        {
            return this.botWidth;
        }

        public void setBotDepth(double botDepth)
        {
            this.botDepth = botDepth;
        }

        public double getBotDepth()
        {
            return this.botDepth;
        }

        public void setTopWidth(double topWidth)
        {
            this.topWidth = topWidth;
        }

        public double getTopWidth()
        {
            return this.topWidth;
        }

        public void setTopDepth(double topDepth)
        {
            this.topDepth = topDepth;
        }

        public double getTopDepth()
        {
            return this.topDepth;
        }
        private double botDepth = 0;
        private double topDepth = 0;
   private double botWidth;
   private double topWidth;
   // BarRadii end
    };

    /**
     * The BarPositionAndAttribs class is used inside the Bar Chart to contain bar information
     * 
     */
    private static class BarPositionAndAttribs
    {

        public BarPositionAndAttribs()
        {
            this.x = 0.0;
            this.y = 0.0;
            this.z = 0.0;
            this.height = 0.0;
            this.doColor = 0;
            this.color = null;
            this.colorNull = null;
        }

        public double getX()
        {
            return this.x;
        }

        public double getY()
        {
            return this.y;
        }

        public double getZ()
        {
            return this.z;
        }

        public void setHeight(double height)
        {
            this.height = height;
        }

        public double getHeight()
        {
            return this.height;
        }

        public void setDoColor(int doColor)
        {
            this.doColor = doColor;
        }

        public int getDoColor()
        {
            return this.doColor;
        }

        public void setColor(Array color, NullMask colorNull)
        {
            this.color = color;
            this.colorNull = colorNull;
        }

        public Array getColor()
        {
            return this.color;
        }

        public NullMask getColorNull()
        {
            return this.colorNull;
        }
        private int doColor = 0;
        private NullMask colorNull = null;
        public void setX(double value)
        {
            this.x = value;
        }
        public void setY(double value)
        {
            this.y = value;
        }
        public void setZ(double value)
        {
            this.z = value;
        }

        private double x = 0.0;
        private double y = 0.0;
        private double z = 0.0;
        private double height = 0.0;

        // in case we have color attrib values
        private Array color = null;
   // BarPositionAndAttribs end
    };

    /**
     * The workspace is a helper class for toScreen(). The class holds a scratch point so it can be reused rather than
     * always being allocated and GC'ed and it also holds a bunch of other reusable variables.
     *
     */
    private static class Workspace
    {

        private double[] coords;

        private PointFloat4 scratchPoint = new PointFloat4();

        /**
         * The scratch point is transformed in place and shared between calls, so one Workspace
         * must not be used from two threads. Each call still returns a new PointFloat3.
         */
        PointFloat3 toScreen(float x, float y, float z)
        {
            PointFloat3 screenPoint = new PointFloat3();

            this.scratchPoint.setValues(x, y, z, 1.0f);
            this.transform.transform(this.scratchPoint, this.scratchPoint);
            this.scratchPoint.project(screenPoint);

            return screenPoint;
        }

         private Context context;
         private float screenResolution;  // bounding box in workspace
   private Matrix4x4 transform;

   /**
    * scratchPt is reused by every toScreen call, so one Workspace must not be used from several
    * threads at once.
    */
   private PointFloat4 scratchPt = new PointFloat4();
   
   Workspace(Context context, Matrix4x4 transform, double[] coords)
   {
      this.context = context;
      this.viewport = this.context.getViewport();
      this.screenResolution = this.context.getScreenResolution();
      this.transform = transform;
      this.coords = coords;
   }    // Rendering context
		private Viewport    viewport;
    }

    /**
     * Lays out the bars of all series, their labels, the progressive lines and the SVG output, and extends the value
     * axis to fit the labels when requested.
     * 
     * @param fieldInterface
     *            The field interface.
     * @param context
     *            The context.
     */
    private void renderChart(FieldAdapter fieldInterface, Context context)
    {
        int seriesIndex;
        int sliceIndex;
        int barIndex;
        int rawSlot;
        int flatSlot;

        int seriesCount = this.series.size();
        int sliceCount;
        int barCount;
        // A structured field gives barCount bars along dimension 0 and sliceCount slices along
        // dimension 1. A one-dimensional field has a single slice.
        if (this.meshType == MeshTypeEnum.UNSTRUCTURED)
        {
            // An unstructured field is drawn as a single row of bars.
            barCount = this.cachedHeight;
            sliceCount = 1;
        }
        else
        {
            barCount = this.dimensions.getDimension(0);
            if (this.dimensionCount == 1)
            {
                sliceCount = 1;
            }
            else
            {
                sliceCount = this.dimensions.getDimension(1);
            }
        }

        // Without a connected axis map source, or with an axis map of another kind, the chart
        // formats keep whatever values they already had.
        IAxisMap axisMap = null;
        if (this.axisMapSource.isConnected())
        {
            axisMap = this.axisMapSource.getSource().getAxisMap();
        }

        if (axisMap instanceof ILinearAxisMapInfo)
        {
            // update the component formats to reflect the settings in the axis map
            this.currencyFormat.updateCurrencyFormat(((ILinearAxisMapInfo) axisMap).getCurrencyFormat());
            this.numberFormat.updateNumberFormat(((ILinearAxisMapInfo) axisMap).getNumberFormat());
        }
        else if (axisMap instanceof IBinnedAxisMapInfo)
        {
            this.currencyFormat.updateCurrencyFormat(((IBinnedAxisMapInfo) axisMap).getCurrencyFormat());
            this.numberFormat.updateNumberFormat(((IBinnedAxisMapInfo) axisMap).getNumberFormat());
        }
        else if (axisMap instanceof ILogAxisMapInfo)
        {
            this.currencyFormat.updateCurrencyFormat(((ILogAxisMapInfo) axisMap).getCurrencyFormat());
            this.numberFormat.updateNumberFormat(((ILogAxisMapInfo) axisMap).getNumberFormat());
        }
        else if (axisMap instanceof IDiscreteAxisMapInfo)
        {
            this.currencyFormat.updateCurrencyFormat(((IDiscreteAxisMapInfo) axisMap).getCurrencyFormat());
            this.numberFormat.updateNumberFormat(((IDiscreteAxisMapInfo) axisMap).getNumberFormat());
        }

        ImageMapAreaParser chartImageMapParser = null;
        // The chart image map parser exists only when the template attribute is set locally. Every
        // later use checks it for null.
        if (this.imageMapTemplateAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            chartImageMapParser = new ImageMapAreaParser(this.imageMapTemplateAttribute.getValue());
            if (this.imageMapNullStringAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                chartImageMapParser.setNullString(this.imageMapNullStringAttribute.getValue());
            }

            chartImageMapParser.setCurrencyFormat(this.currencyFormat);
            chartImageMapParser.setNumberFormat(this.numberFormat);
        }

        if (this.svgInterpreter != null)
        {
            if (this.svgInterpreter.isTemplateAdded())
            {
                // The interpreter must be initialised from the node data before the chart extents
                // are projected. An Error thrown by either step is rethrown as a
                // ComponentException with code 13.
                try
                {
                    this.svgInterpreter.initialize(fieldInterface.getInterface().getNodeDataCollection());
                    this.projectChartExtents(context);
                }
                catch (java.lang.Error e)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
                }

            }
        }

        // Update the bar group's matrix attribute...
        this.barMatrix = this.createAxisOrderMatrix();
        this.barGroupMatrixAttribute.setMatrix(this.barMatrix);

        // The overlap boxes are cleared here so that label boxes from an earlier render take no
        // part in this render's overlap tests.
        this.updateScaleMatrices();
        this.progressLineMatrixAttribute.setMatrix(this.createAxisOrderMatrix());
        this.polygonOverlapUtil.clearBoundingBoxes();

        Matrix4x4 toScreenTransform    = null;
        boolean haveLabelFilteringAttrib = false;
        boolean haveLabelFittingAttrib   = false;
        Workspace workspace = null;

        // Get a transform that does model->screen conversion...
        toScreenTransform = new Matrix4x4( this.matrixAttribute.getMatrix() );
        // Workspace.toScreen uses this combined model and chart matrix for every point it
        // projects.
        toScreenTransform.multiply( this.createAxisOrderMatrix() );

        double[] geometryExtents = getOffsets();
        workspace = new Workspace(context, toScreenTransform, geometryExtents);

        //
        // Determine whether any series with labels uses label filtering or label fitting.
        //
        for (seriesIndex = 0; seriesIndex < seriesCount; ++seriesIndex)
        {
            // Get a convenience reference to the BarSeries object.
            BarSeries curSeries = this.series.get(seriesIndex);

            // Do nothing if the current series has no labels...
            if (curSeries.getLabelTemplate() == null)
            {
                continue;
            }

            // Each flag latches once any series sets it. The loop stops early when both flags are
            // set.
            if (!haveLabelFilteringAttrib)
            {
                haveLabelFilteringAttrib = (curSeries.getLabelFiltering() != LabelFilteringEnum.NONE);
            }

            if (!haveLabelFittingAttrib)
            {
                haveLabelFittingAttrib = (curSeries.getLabelFitting() != LabelFittingEnum.NONE);
            }
            if(haveLabelFittingAttrib && haveLabelFilteringAttrib)
            {
                break;
            }
        }

        this.computeAxisLayout(fieldInterface, seriesCount);

        //
        // If progressive lines are enabled, allocate their coordinates.
        //
        int numLineSegments = this.cachedHeight - 1;
        // At least two bars per row are needed for a segment, and the chart type must be
        // PROGRESSIVE.
        boolean doProgressRenderer =
            (this.getShowProgressiveLines() && (this.getType() == ChartTypeEnum.PROGRESSIVE)) && (this.cachedHeight > 1) && this.barsEnabled;
        if (doProgressRenderer)
        {
            this._progressLineCoords = new ArrayPointFloat3(new Dimensions(numLineSegments * 2));
            //
            // Initialize the coordinates to null; they are filled in as the bars are built.
            //
            for (int i = 0; i < this._progressLineCoords.getNumValues(); ++i)
            {
                // An entry that no bar fills stays null. Later, any segment with a null end is
                // left out of the line cells.
                this._progressLineCoords.setValue(i, null);
            }
        }

        // MAX_VALUE means no bar has contributed yet. It stays MAX_VALUE when every bar is skipped
        // or has zero extent, and is passed to buildBarNode unchanged.
        double widthScaleFactor = Double.MAX_VALUE;
        double depthScaleFactor = Double.MAX_VALUE;

        double yScaleFactor = Double.MAX_VALUE;

        double chartSize  = Double.MAX_VALUE;

        //
        // Allocate the flat temporaries used to store the bar attributes and geometry.
        //
        int sliceGroupSize = sliceCount * this.dimensions.getDimension(0) + barCount;
        int groupSliceSize = sliceGroupSize * seriesCount;
        BarPositionAndAttribs[] barAttribs = new BarPositionAndAttribs[groupSliceSize];
        BarRadii[] barRadii = new BarRadii[groupSliceSize];

        //
        // Scale factors of the model->screen matrix (not of the value axis map).
        //
        double toScreenXScale = toScreenTransform.getXScale();
        double toScreenZScale = toScreenTransform.getZScale();

        //
        // First pass: compute the position, attributes and radii of every bar, along with the
        // smallest height, width, depth and screen size over all bars.
        //
        for (seriesIndex = 0; seriesIndex < seriesCount; ++seriesIndex)
        {
            this.updateSeriesColor(seriesIndex);
            this.updateSeriesStipple(seriesIndex);
            this.accumulateLevel(fieldInterface, seriesIndex);

            for (barIndex = 0; barIndex < barCount; ++barIndex)
            {
                for (sliceIndex = 0; sliceIndex < sliceCount; ++sliceIndex)
                {
                    // For a structured field, barCount equals dimension 0, so this slot matches
                    // sliceIndex * barCount + barIndex used in the second pass.
                    rawSlot = ((sliceIndex * this.dimensions.getDimension(0)) + barIndex);

                    // null when the bar is skipped
                    BarPositionAndAttribs barAttr = createBarAttribs(workspace, fieldInterface, seriesIndex, barIndex, sliceIndex);

                    flatSlot = (rawSlot);

                    BarRadii barRadius = null;
                    if (barAttr != null)
                    {
                        double newY = barAttr.getY();
                        double newHeight = barAttr.getHeight();

                        // The vertical scale is the smallest non-zero bar span over all series.
                        // Zero spans are ignored so they cannot force the scale to zero.
                        double workingHeightScaleFactor = Math.abs((newHeight - newY));
                        if (Common.isZero(workingHeightScaleFactor) == false)
                        {
                            if (workingHeightScaleFactor < yScaleFactor)
                            {
                                yScaleFactor = workingHeightScaleFactor;
                            }
                        }

                        // Radii are computed for every series because the second pass needs them.
                        // Only series 0 feeds the width, depth and size limits below.
                        barRadius = computeBarRadii(workspace, rawSlot, newY, newHeight);

                        //
                        // The width and depth limits are taken from the first series only.
                        //
                        double workingWidthScaleFactor = 0.0;
                        double workingDepthScaleFactor = 0.0;
                        if (seriesIndex == 0)
                        {
                            double botWidth = barRadius.getBotWidth();
                            double topWidth = barRadius.getTopWidth();

                            double maxWidth = (botWidth > topWidth ? botWidth : topWidth);

                            double botDepth = barRadius.getBotDepth();
                            double topDepth = barRadius.getTopDepth();

                            double maxDepth = (botDepth > topDepth ? botDepth : topDepth);

                            workingWidthScaleFactor = maxWidth;
                            workingDepthScaleFactor = maxDepth;

                            if (Common.isZero(workingWidthScaleFactor) == false)
                            {
                                if (workingWidthScaleFactor < widthScaleFactor)
                                {
                                    widthScaleFactor = workingWidthScaleFactor;
                                }
                            }

                            if (Common.isZero(workingDepthScaleFactor) == false)
                            {
                                if (workingDepthScaleFactor < depthScaleFactor)
                                {
                                    depthScaleFactor = workingDepthScaleFactor;
                                }
                            }

                            //
                            // Don't do this if either width or depth is zero...
                            //
                            if (!Common.isZero(workingDepthScaleFactor) &&
                                !Common.isZero(workingWidthScaleFactor))
                            {
                                double screenWidth = workingWidthScaleFactor * toScreenXScale;
                                double screenDepth = workingDepthScaleFactor * toScreenZScale;

                                // This is the smaller screen extent shrunk by its ratio to the
                                // larger one. For example, a screen width of 2 and depth of 4 give
                                // 2 * (2/4) = 1.
                                double workingSize = (screenDepth > screenWidth)
                                    ? screenWidth * (screenWidth / screenDepth)
                                    : screenDepth * (screenDepth / screenWidth);

                                if (workingSize < chartSize)
                                {
                                    chartSize = workingSize;
                                }
                            }
                        }
                    }

                    // Skipped bars leave null in both arrays, and the second pass tests for that
                    // null.
                    barAttribs[(flatSlot) + (seriesIndex * sliceGroupSize)] = barAttr;
                    barRadii[(flatSlot) + (seriesIndex * sliceGroupSize)] = barRadius;
                }
            }
        }

        //
        // Second pass: build the bars and lay out the labels of each series.
        //
        for (seriesIndex = 0; seriesIndex < seriesCount; ++seriesIndex)
        {
            BarSeries curSeries = this.series.get(seriesIndex);

            // The "Value" keyword is reloaded per series, so each series' image map strings read
            // that series' value index.
            if (chartImageMapParser != null)
            {
                chartImageMapParser.loadKeyword("Value", curSeries.getValueIndex());
            }

            if (this.svgInterpreter != null)
            {
                if (this.svgInterpreter.isTemplateAdded())
                {
                    this.svgInterpreter.addToSeriesIndexList(seriesIndex);
                    this.svgInterpreter.addToSeriesIdList(seriesIndex);

                    this.svgInterpreter.setSeriesColor(curSeries.getSurfaceColor());

                    try
                    {
                        String string = this.svgInterpreter.getSVGSeriesString(seriesIndex);
                        if (this.debugOutput)
                        {
                            System.err.println("**** series " + seriesIndex + " *************************");
                            System.err.println(string);
                            System.err.println("***************************************");
                        }

                        // set the SVG on the series scene node 
                        curSeries.getSceneNodeAttributes().setSVGFormat(string);
                    }
                    catch (java.lang.Error e)
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
                    }
                }
            }

            //
            // If the BarSeries has labels, set up the label parser and formats...
            //
            ImageMapAreaParser labelParser = null;
            LabelGroupSceneNode labelSceneNode = curSeries._getLabelSceneNode();
            String labelTemplate = curSeries.getLabelTemplate();
            if (labelTemplate != null)
            {
                labelParser = new ImageMapAreaParser(labelTemplate);
                labelParser.setNullString(curSeries.getLabelNullString());
                labelParser.loadKeyword("Value", curSeries.getValueIndex());

                //
                // set the currency/number formats...
                //
                CurrencyFormat currencyFormat = curSeries.getCachedCurrencyFormat();

                // A series-level format is merged with the chart format each render. A series
                // without its own format shares the chart object.
                if (currencyFormat != null)
                {
                    currencyFormat.mergeCurrencyFormat(this.currencyFormat);
                }
                else
                {
                    // no series level override, just use chart one
                    currencyFormat = this.currencyFormat;
                }

                NumberFormat numberFormat = curSeries.getCachedNumberFormat();

                if (numberFormat != null)
                {
                    numberFormat.mergeNumberFormat(this.numberFormat);
                }
                else
                {
                    // no series level override, just use chart one
                    numberFormat = this.numberFormat;
                }

                labelParser.setCurrencyFormat(currencyFormat);
                labelParser.setNumberFormat(numberFormat);

                curSeries.resetLabels();
                labelSceneNode.initTemplate();

                // re-configure the label scene node image map if it has one 
                if (labelSceneNode.hasImageMapTemplate())
                {
                    labelSceneNode.setCurrencyFormat(currencyFormat);
                    labelSceneNode.setNumberFormat(numberFormat);

                    labelSceneNode.loadKeyword("Value", curSeries.getValueIndex());
                }
            }

            // The guard keeps the estimate at barCount when dimension 1 is zero.
            curSeries.setEstimatedNumOfBars(barCount * ((sliceCount == 0) ? 1 : sliceCount));

            for (barIndex = 0; barIndex < barCount; ++barIndex)
            {
                IDataArrayCollection dataSet = fieldInterface.getInterface().getNodeDataCollection();
                //
                // Flags for the progressive line ends of the first and last series.
                //
                boolean isFirstOrLast0 = (doProgressRenderer && ((seriesIndex == 0) && (barIndex > 0)));
                boolean isFirstOrLast1 =
                    (doProgressRenderer && ((seriesIndex == (seriesCount - 1)) && (barIndex < (barCount - 1))));

                for (sliceIndex = 0; sliceIndex < sliceCount; ++sliceIndex)
                {
                    rawSlot = ((sliceIndex * barCount) + barIndex);

                    flatSlot = (rawSlot) + (seriesIndex * sliceGroupSize);

                    //
                    // A null barAttr means the current bar was skipped.
                    //
                    BarPositionAndAttribs barAttr = barAttribs[flatSlot];
                    BarRadii barRadius = barRadii[flatSlot];
                    if (barAttr != null)
                    {
                        String valueText = null, labelText = null, toolTip = null;
                        if (chartImageMapParser != null)
                        {
                            valueText = chartImageMapParser.getString(seriesIndex, rawSlot, fieldInterface.getInterface().getNodeDataCollection());
                        }
                        if (labelParser != null)
                        {
                            labelText = labelParser.getString(seriesIndex, rawSlot, dataSet);
                            if (labelSceneNode.hasImageMapTemplate())
                            {
                                toolTip = labelSceneNode.getImageMapString(seriesIndex, rawSlot, dataSet);
                            }
                        }

                        buildBarNode(seriesIndex, barIndex, sliceIndex, barAttr, barRadius,
                                valueText, labelText, toolTip, 
                                context, rawSlot, isFirstOrLast0, isFirstOrLast1, 
                                widthScaleFactor, depthScaleFactor, yScaleFactor, chartSize);

                    }

                }
            }

            if (labelTemplate != null)
            {
                if (curSeries.getLabelCount() > 0)
                {
                    // Without fitting, labels are laid out once, and their boxes are added per
                    // series only when filtering is on.
                    if (!haveLabelFittingAttrib)
                    {
                        // Layout X and Y origins for the current labels
                        curSeries.layoutLabels(workspace,haveLabelFilteringAttrib);

                        if(haveLabelFilteringAttrib)
                        {
                            this.polygonOverlapUtil.addBoundingBoxes(curSeries.getLabelBackgroundVertices(),curSeries.getLabelFiltering());
                        }
                    }
                    else
                    {
                        //
                        // Layout X and Y origins for the current labels
                        //
                        curSeries.layoutLabels(workspace, haveLabelFittingAttrib);

                        ArrayPointFloat3 bbVertices = curSeries.getLabelBackgroundVertices();
                        LabelFilteringEnum labelFiltering;

                        // With fitting on, every label box of this series is registered with ALL
                        // filtering.
                        if (curSeries.getLabelFitting() == LabelFittingEnum.NONE)
                        {
                            labelFiltering = LabelFilteringEnum.NONE;
                        }
                        else
                        {
                            labelFiltering = LabelFilteringEnum.ALL;
                        }

                        //
                        // determine if each label is clipped by a clip plane, and if so, wrap it
                        // to the level with the fewest clipped vertices
                        //
                        float EPSILON = 1e-07f;
                        int numLabels = bbVertices.getNumValues() / 4;
                        // The clip plane wrapping runs only when the value axis is not being
                        // extended.
                        if ( !getExtendValueAxisMap() )
                        {
                            int totalClipPlanes = context.getNumClipPlanes();
                            for(int loop = 0; loop < numLabels; loop++)
                            {
                                // minClips starts at the plane count, while clipVertices counts
                                // box corners (0..4). bestWrapCount remains 0 until some level
                                // clips strictly fewer corners.
                                int minClips = totalClipPlanes;
                                int bestWrapCount = 0;
                                boolean keepWrapping = true;
                                while (keepWrapping)
                                {
                                    int clipVertices = 0;

                                    // A corner counts once however many planes clip it, because of
                                    // the break below.
                                    for(int loop1 = 0; loop1 < 4; loop1++)
                                    {
                                        PointFloat3 vertex = bbVertices.getValue(loop * 4 + loop1);

                                        for(int loop2 = 0; loop2 < totalClipPlanes; loop2++)
                                        {
                                            PointFloat4 clipPlaneCoeffs = context.getClipPlaneCoeffs(loop2);
                                            double clipPlaneEval = vertex.getX() * clipPlaneCoeffs.getX() +
                                                                    vertex.getY() * clipPlaneCoeffs.getY() +
                                                                    vertex.getZ() * clipPlaneCoeffs.getZ() +
                                                                    clipPlaneCoeffs.getW();
                                            if(clipPlaneEval < -EPSILON)
                                            {
                                                clipVertices++;
                                                break;

                                            }
                                        }
                                    }
                                    if (clipVertices == 0)
                                    {
                                        break;
                                    }
                                    int currentWrapCount = curSeries.getLabelLevel(loop);
                                    // The label moves up a level while clipping does not get worse
                                    // and it is below its last level. Otherwise it returns to the
                                    // best level found and the search ends.
                                    if(clipVertices <= minClips &&
                                        currentWrapCount < (curSeries.getMaxLevelsForLabel(loop) - 1))
                                    {
                                        if(clipVertices < minClips)
                                        {
                                            minClips = clipVertices;
                                            bestWrapCount = currentWrapCount;
                                        }
                                        curSeries.setLabelLevel(loop, currentWrapCount + 1);
                                    }
                                    else
                                    {
                                        curSeries.setLabelLevel(loop, bestWrapCount);
                                        keepWrapping = false;
                                    }

                                    // lay out the label from BarSeries
                                    ArrayPointFloat3 labelBoxVertices = curSeries.layoutLabel(workspace, loop);
                                    for (int loop1 = 0; loop1 < 4; loop1++)
                                    {
                                        bbVertices.setValue(loop * 4 + loop1, labelBoxVertices.getValue(loop1));
                                    }
                                }
                            }
                        }
                        
                        //
                        // Add the bounding box of each label...
                        //
                        for (int i = 0; i < numLabels; ++i)
                        {
                             // Each label's four corners become their own box, so overlaps are
                             // tested label by label.
                             ArrayPointFloat3 boundingBox = new ArrayPointFloat3(new Dimensions(4));
                             for(int loop = 0; loop < 4; loop++)
                             {
                                 boundingBox.setValue(loop, bbVertices.getValue((4 * i) + loop));
                             }
                             this.polygonOverlapUtil.addBoundingBoxes(boundingBox, labelFiltering);
                        }

                    }
                }
            }
        }

        //
        // Build the progressive line field from the coordinates collected above...
        //
        if (doProgressRenderer)
        {

            // For example, with segments 0 and 2 complete and segment 1 missing an end, the cells
            // are 0,1,4,5.
            ArrayInt pushBackLines = new ArrayInt(new Dimensions(0));                              
            pushBackLines.setGrowSizeHint(numLineSegments * 2);

            // Push back both vertices of every complete segment...
            for (int count = 0; count < numLineSegments; ++count)
            {
                PointFloat3 pValueOne = this._progressLineCoords.getValue((count * 2) + 0);
                PointFloat3 pValueTwo = this._progressLineCoords.getValue((count * 2) + 1);
                if ((pValueOne != null) && (pValueTwo != null))
                {

                    pushBackLines.pushBack((count * 2) + 0);
                    pushBackLines.pushBack((count * 2) + 1);
                }
            }

            //
            // Construct unstructured field to contain the progressive line vertices.
            //
            UnstructuredField progressLinesField = 
                new UnstructuredField(this._progressLineCoords);
            progressLinesField.addCellSet(new LineCellSet(pushBackLines));
            //
            // Finally, set the field to the GeometrySceneNode.
            //
            this._progressLineSceneNode.setField(progressLinesField);
        }

        //
        // Set when any label bounding box is filtered out and the labels need refitting.
        //
        boolean doAlgorithmLabelList = false;

        // The fitting loop runs only if the first filtering marks at least one box, as seen in
        // flags[0].
        if (haveLabelFittingAttrib)
        {
            this.polygonOverlapUtil.filterBehindAndObscuredBoundingBoxes();

            //
            // Now get the list of "Filter Out" boxes and see if any are set...
            //
            {
                ArrayList filterOutBoundingBoxes = this.polygonOverlapUtil.getFilterOutBoundingBoxes();
                int filterListCount              = filterOutBoundingBoxes.size();

                for (int i = 0; ((i < filterListCount) && !doAlgorithmLabelList); ++i)
                {
                    if (filterOutBoundingBoxes.get(i) != null)
                    {
                        doAlgorithmLabelList = ((boolean[]) filterOutBoundingBoxes.get(i))[0];
                    }
                }
            }
        }

        CameraTypeEnum ctype = workspace.context.getCamera().getType();
        
        // Both a 2D camera and a two-and-a-half-D orthographic camera take the 2D branch.
        boolean is2DCamera = (ctype == CameraTypeEnum.TWO_D) || (ctype == CameraTypeEnum.ORTHOGRAPHIC_TWO_AND_HALF_D);
        
        // Alternates the direction in which the labels of a series are visited.
        boolean evenPass = false;

        // Process label overlaps until there are none...
        while (doAlgorithmLabelList)
        {
            boolean doIndividualFittingPass = false;

            // Label chosen on an earlier pass; never set here.
            int previousBBoxSeries = -1;
            int previousBBoxLabel = -1;
            int previousBBox = -1;
            int previousObscuringBBox = -1;

            int lowestZBBoxSeries = 0;
            int lowestZBBoxLabel  = 0;
            int lowestZBBox       = 0;
            int obscuredLabelSet  = -1;
            float lowestZ         = 0.0f;

            doAlgorithmLabelList = false;

            // Set when overlapping labels are compared by their y position
            boolean yaxisDidChange = false;

            // store the overlapping labels for 2D
            BarSeries highMaxSeries = null;
            int highBBoxLabel = -1;
            int highBBox = -1;
            double highestY = - Double.MAX_VALUE;
            int highWrapCount = -1;

            BarSeries lowMinSeries = null;
            int lowBBoxLabel = -1;
            int lowBBox = -1;
            double lowestY = Double.MAX_VALUE;
            int lowWrapCount = -1;

            ArrayList filterOutBoundingBoxes = this.polygonOverlapUtil.getFilterOutBoundingBoxes();
            ArrayList obscuringBoundingBoxesSetNumbers =
                this.polygonOverlapUtil.getObscuringBoundingBoxesSetNumbers();

            // loop through all the series for labels
            evenPass = (evenPass) ? false : true;
            // totalCount is the box number of the series' first label. For example, with label
            // counts 3 and 4, the second series uses boxes 3..6.
            for (int count0 = 0, totalCount = 0; count0 < seriesCount; ++count0)
            {
                BarSeries curSeries = this.series.get(count0);

                if (curSeries.getLabelTemplate() != null)
                {
                    LabelFittingEnum labelFitting = curSeries.getLabelFitting();

                    int labelCount = curSeries.getLabelCount();

                    int curBBIndex;
                    int ibbIndex;
                    int eoIncr;
                    //
                    // On an even pass, start with the last label of the series; otherwise with the first.
                    //
                    if (evenPass)
                    {
                        curBBIndex = totalCount + labelCount - 1;
                        ibbIndex = labelCount - 1;
                        eoIncr = -1;
                    }
                    else
                    {
                        curBBIndex = totalCount;
                        ibbIndex = 0;
                        eoIncr = 1;
                    }

                    for (int count1 = 0; count1 < labelCount; ++count1)
                    {
                        int labelSeriesIndex           = count0;
                        int labelIndex                 = ibbIndex;
                        int curBBArrayIndex            = curBBIndex;
                        BarSeries currentSeriesForLoop = this.series.get(labelSeriesIndex);
                        boolean[] flags                = (boolean[]) filterOutBoundingBoxes.get(curBBArrayIndex);

                        if ((flags != null) && flags[0])
                        {
                            if (is2DCamera)
                            {
                                //
                                // Find the series and label of the box obscuring this one, and
                                // decide which of the two labels is to be moved.
                                //
                                boolean useObscuringLabel = false;
                                // The global box number is turned into a series and label index by
                                // subtracting label counts. For example, with counts 3 and 4, box
                                // 5 is series 1, label 2.
                                int obscuringBBoxNum = ((int[]) obscuringBoundingBoxesSetNumbers.get(curBBArrayIndex))[0];
                                int index = 0;
                                int temp = obscuringBBoxNum;
                                int obscuringSeriesIndex;
                                for (obscuringSeriesIndex = 0; obscuringSeriesIndex < seriesCount; ++obscuringSeriesIndex)
                                {
                                    int tempLabelCount = this.series.get(obscuringSeriesIndex).getLabelCount();
                                    if (temp < tempLabelCount)
                                    {
                                        index = temp;
                                        break;
                                    }
                                    temp -= tempLabelCount;
                                }

                                BarSeries obscuringSeries = this.series.get(obscuringSeriesIndex);

                                // For labels of different sources on different levels, the one
                                // already higher is moved. Otherwise, when both have the same
                                // visibility, their y positions decide.
                                if (currentSeriesForLoop.getLabelItemIndex(labelIndex) != obscuringSeries.getLabelItemIndex(index)
                                    && obscuringSeries.getLabelLevel(index) != currentSeriesForLoop.getLabelLevel(labelIndex))
                                {
                                    // move the one with more stagger
                                    if (obscuringSeries.getLabelLevel(index) > currentSeriesForLoop.getLabelLevel(labelIndex))
                                    {
                                        useObscuringLabel = true;
                                    }
                                }
                                else if (currentSeriesForLoop.getLabelFlag(labelIndex) == obscuringSeries.getLabelFlag(index))
                                {
                                    PointFloat3 pfout0 = currentSeriesForLoop.getLabelPosition(labelIndex);
                                    PointFloat3 pfout1 = obscuringSeries.getLabelPosition(index);
                                    yaxisDidChange = true;
                                    if (currentSeriesForLoop.getLabelFlag(labelIndex))
                                    {
                                        if (pfout0.getY() <= pfout1.getY())
                                        {
                                            useObscuringLabel = true;
                                        }
                                    }
                                    else if (pfout0.getY() >= pfout1.getY())
                                    {
                                        useObscuringLabel = true;
                                    }
                                }

                                // After the swap, the fitting mode still comes from the series
                                // being walked, not the obscuring one.
                                if (useObscuringLabel)
                                {
                                    currentSeriesForLoop = obscuringSeries;
                                    curBBArrayIndex = obscuringBBoxNum;
                                    labelSeriesIndex = obscuringSeriesIndex;
                                    labelIndex = index;
                                }
                            }

                            // With coarse staggering, every overlapped label below its last level
                            // moves up one level in the same pass.
                            if (labelFitting == LabelFittingEnum.COARSELY_STAGGERED)
                            {
                                //
                                // Bump the stagger count of the current label...
                                //
                                if (currentSeriesForLoop.getLabelLevel(labelIndex) <
                                    currentSeriesForLoop.getMaxLevelsForLabel(labelIndex) - 1)
                                {
                                    currentSeriesForLoop.setLabelLevel(labelIndex,
                                            currentSeriesForLoop.getLabelLevel(labelIndex) + 1);
                                    doAlgorithmLabelList = true;
                                }
                                LabelFilteringEnum filteringOption;

                                ArrayPointFloat3 labelBoxVertices = currentSeriesForLoop.layoutLabel(workspace, labelIndex);
                                //
                                // A label at its last level is no longer filtered.
                                //
                                filteringOption = LabelFilteringEnum.ALL;
                                if (currentSeriesForLoop.getLabelLevel(labelIndex) ==
                                    currentSeriesForLoop.getMaxLevelsForLabel(labelIndex) - 1)
                                {
                                    filteringOption = LabelFilteringEnum.NONE;
                                }

                                this.polygonOverlapUtil.setBoundingBoxes(curBBArrayIndex, labelBoxVertices, filteringOption);
                            }
                            else if (labelFitting == LabelFittingEnum.FINELY_STAGGERED)
                            {
                                if (currentSeriesForLoop.getLabelLevel(labelIndex) <
                                    (currentSeriesForLoop.getMaxLevelsForLabel(labelIndex) - 1))
                                {
                                    doAlgorithmLabelList = true;

                                    // In 2D, at most two labels move per pass: the chosen visible
                                    // one and the chosen hidden one.
                                    if (is2DCamera)
                                    {
                                        // remember the highest visible and the lowest hidden candidate
                                        if (currentSeriesForLoop.getLabelFlag(labelIndex))
                                        {
                                            // Once any pair is compared by y, later candidates in
                                            // this pass are ranked by y instead of by wrap count.
                                            if (yaxisDidChange)
                                            {
                                                PointFloat3 pf = currentSeriesForLoop.getLabelPosition(labelIndex);

                                                if (pf.getY() > highestY)
                                                {
                                                    highMaxSeries = currentSeriesForLoop;
                                                    highBBoxLabel = labelIndex;
                                                    highBBox      = curBBArrayIndex;
                                                    highestY      = pf.getY();
                                                }
                                            }
                                            else
                                            {
                                                int wrapCount = currentSeriesForLoop.getLabelLevel(labelIndex);
                                                if (wrapCount > highWrapCount)
                                                {
                                                    highMaxSeries = currentSeriesForLoop;
                                                    highBBoxLabel = labelIndex;
                                                    highBBox      = curBBArrayIndex;
                                                    highWrapCount = wrapCount;
                                                }
                                            }
                                        }
                                        else if (yaxisDidChange)
                                        {
                                            PointFloat3 pf = currentSeriesForLoop.getLabelPosition(labelIndex);

                                            if (pf.getY() < lowestY)
                                            {
                                                lowMinSeries = currentSeriesForLoop;
                                                lowBBoxLabel = labelIndex;
                                                lowBBox      = curBBArrayIndex;
                                                lowestY      = pf.getY();
                                            }
                                        }
                                        else
                                        {
                                            int wrapCount = currentSeriesForLoop.getLabelLevel(labelIndex);
                                            if (wrapCount > lowWrapCount)
                                            {
                                                lowMinSeries = currentSeriesForLoop;
                                                lowBBoxLabel = labelIndex;
                                                lowBBox      = curBBArrayIndex;
                                                lowWrapCount = wrapCount;
                                            }
                                        }
                                        doIndividualFittingPass = true;
                                    }
                                    else if (doIndividualFittingPass)
                                    {
                                        //
                                        // find the bounding box that is farthest back, using the smallest
                                        // z of its corners
                                        //
                                        ArrayPointFloat3 genLabelPositions = this.polygonOverlapUtil.getBoundingBoxes(curBBArrayIndex);
                                        float tempZ = genLabelPositions.getValue(0).getValue(2);

                                        for (int i = 1; i < 4; i++)
                                        {
                                            tempZ = Math.min(tempZ, (genLabelPositions.getValue(i).getValue(2)));
                                        }

                                        // With <=, a tie goes to the box visited later.
                                        if (tempZ <= lowestZ)
                                        {
                                            lowestZBBoxSeries = labelSeriesIndex;
                                            lowestZBBoxLabel = labelIndex;
                                            lowestZBBox = curBBArrayIndex;
                                            lowestZ = tempZ;

                                            if (obscuringBoundingBoxesSetNumbers.get(curBBArrayIndex) != null)
                                            {
                                                obscuredLabelSet =
                                                    ((int[]) obscuringBoundingBoxesSetNumbers.get(curBBArrayIndex))[0];
                                            }
                                        }
                                    }
                                    else
                                    {
                                        doIndividualFittingPass = true;
                                        lowestZBBoxSeries = labelSeriesIndex;
                                        lowestZBBoxLabel = labelIndex;
                                        lowestZBBox = curBBArrayIndex;
                                        if (obscuringBoundingBoxesSetNumbers.get(curBBArrayIndex) != null)
                                        {
                                            obscuredLabelSet =
                                                ((int[]) obscuringBoundingBoxesSetNumbers.get(curBBArrayIndex))[0];
                                        }

                                        ArrayPointFloat3 genLabelPositions =
                                            this.polygonOverlapUtil.getBoundingBoxes(lowestZBBox);

                                        lowestZ = genLabelPositions.getValue(0).getValue(2);

                                        for (int i = 1; i < 4; i++)
                                        {
                                            lowestZ = Math.min(lowestZ, (genLabelPositions.getValue(i).getValue(2)));
                                        }
                                    }
                                }
                                else if (currentSeriesForLoop.getLabelLevel(labelIndex) ==
                                    currentSeriesForLoop.getMaxLevelsForLabel(labelIndex) - 1)
                                {
                                    //
                                    // A label at its last level is no longer filtered.
                                    //
                                    LabelFilteringEnum filteringOption = LabelFilteringEnum.NONE;

                                    this.polygonOverlapUtil.setLabelFilteringOption(curBBArrayIndex, filteringOption);
                                }
                            }
                        }

                        // Update current bounding box and label indices
                        curBBIndex += eoIncr;
                        ibbIndex += eoIncr;
                    }

                    totalCount += labelCount;
                }
            }

            // Only labels picked above move. Both were below their last level when picked.
            if (is2DCamera && doIndividualFittingPass)
            {
                //
                // Move the two chosen labels up one level.
                //
                if (highMaxSeries != null)
                {
                    highMaxSeries.setLabelLevel(highBBoxLabel,
                            highMaxSeries.getLabelLevel(highBBoxLabel) + 1);

                    LabelFilteringEnum filteringOption = LabelFilteringEnum.ALL;
                    ArrayPointFloat3 labelBoxVertices = highMaxSeries.layoutLabel(workspace, highBBoxLabel);
                    if (highMaxSeries.getLabelLevel(highBBoxLabel)  == 
                        highMaxSeries.getMaxLevelsForLabel(highBBoxLabel) - 1)
                    {
                        filteringOption = LabelFilteringEnum.NONE;
                    }

                    this.polygonOverlapUtil.setBoundingBoxes(highBBox, labelBoxVertices, filteringOption);

                }

                if (lowMinSeries != null)
                {
                    lowMinSeries.setLabelLevel(lowBBoxLabel,lowMinSeries.getLabelLevel(lowBBoxLabel) + 1);

                    LabelFilteringEnum filteringOption = LabelFilteringEnum.ALL;
                    ArrayPointFloat3 labelBoxVertices = lowMinSeries.layoutLabel(workspace, lowBBoxLabel);
                    if (lowMinSeries.getLabelLevel(lowBBoxLabel)  == 
                        lowMinSeries.getMaxLevelsForLabel(lowBBoxLabel) - 1)
                    {
                        filteringOption = LabelFilteringEnum.NONE;
                    }

                    this.polygonOverlapUtil.setBoundingBoxes(lowBBox, labelBoxVertices, filteringOption);

                }

            }
            else if (doIndividualFittingPass)
            {
                //
                // If the chosen box is the one obscuring the previously chosen label, move that label instead.
                //
                if (previousBBoxSeries != -1 && lowestZBBox != previousBBox && lowestZBBox == previousObscuringBBox
                    && obscuredLabelSet == previousBBox)
                {
                    lowestZBBoxSeries = previousBBoxSeries;
                    lowestZBBoxLabel = previousBBoxLabel;
                    lowestZBBox = previousBBox;
                }

                BarSeries worst = getSeriesAt(lowestZBBoxSeries);

                int oldWrapCount = worst.getLabelLevel(lowestZBBoxLabel);
                worst.setLabelLevel(lowestZBBoxLabel, oldWrapCount + 1);

                LabelFilteringEnum filteringOption = LabelFilteringEnum.ALL;
                ArrayPointFloat3 labelBoxVertices = worst.layoutLabel(workspace, lowestZBBoxLabel);
                if (worst.getLabelLevel(lowestZBBoxLabel)  == 
                    worst.getMaxLevelsForLabel(lowestZBBoxLabel) - 1)
                {
                    filteringOption = LabelFilteringEnum.NONE;
                }

                this.polygonOverlapUtil.setBoundingBoxes(lowestZBBox, labelBoxVertices, filteringOption);

            }

            // Filtering runs again only when another pass will follow. The flag is set only for
            // labels below their last level.
            if (doAlgorithmLabelList)
            {
                this.polygonOverlapUtil.filterBehindAndObscuredBoundingBoxes();
            }

        }

        // Labels are laid out again from their final wrap counts. The boxes are rebuilt only when
        // filtering needs them.
        if (haveLabelFittingAttrib)
        {
            if (haveLabelFilteringAttrib)
            {
                //
                // Rebuild the bounding boxes of all labels from their final positions.
                //
                this.polygonOverlapUtil.clearBoundingBoxes();
            }

            for (int count = 0; count < seriesCount; ++count)
            {
                BarSeries curSeries = this.series.get(count);

                if (curSeries.getLabelTemplate() != null)
                {
                    curSeries.layoutLabels(workspace, haveLabelFilteringAttrib);
                    if (haveLabelFilteringAttrib)
                    {
                        this.polygonOverlapUtil.addBoundingBoxes(curSeries.getLabelBackgroundVertices(), curSeries.getLabelFiltering());
                    }
                }
            }
        }

        if (haveLabelFilteringAttrib)
        {
            //
            // We have bounding boxes, now do the actual filtering...
            //
            this.polygonOverlapUtil.filterBehindAndObscuredBoundingBoxes();
            ArrayList filterOutBoundingBoxes = this.polygonOverlapUtil.getFilterOutBoundingBoxes();

            // There is one filter entry per series that has a template and at least one label, in
            // series order.
            int filterCount = 0;
            for (int count0 = 0; count0 < seriesCount; ++count0)
            {
                BarSeries curSeries = this.series.get(count0);

                if (    (curSeries.getLabelTemplate() != null)
                    &&  (curSeries.getLabelCount() > 0) ) 
                {
                    if (filterOutBoundingBoxes.get(filterCount) != null)
                    {
                        curSeries.filterLabels((boolean[]) filterOutBoundingBoxes.get(filterCount));
                    }
                    else
                    {
                        curSeries.filterLabels((boolean[]) null);
                    }
                    ++filterCount;

                    curSeries.buildLabelBuilders();
                }
            }
        }
        else
        {
            for (int count = 0; count < seriesCount; ++count)
            {
                BarSeries curSeries = this.series.get(count);
                if (curSeries.getLabelTemplate() != null)
                {
                    curSeries.buildLabelBuilders();
                }
            }
        }

        //
        // get the svg string from the interpreter and set it into the node attributes
        //
        if (this.svgInterpreter != null)
        {
            if (this.svgInterpreter.isTemplateAdded())
            {
                try
                {
                    String string = this.svgInterpreter.getSVGChartString();
                    if (this.debugOutput)
                    {
                        System.err.println("** chart *****************************");
                        System.err.println(string);
                        System.err.println("**************************************");
                    }
                    this.getSceneNodeAttributes().setSVGFormat(string);
                }
                catch (java.lang.Error e)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
                }
            }
        }

        // extend the value axis range so that the labels fit
        if ((this.getExtendValueAxisMap() == true))
        {
            // With YXZ order, the value axis runs along screen x, so label boxes are measured by
            // x. Otherwise they are measured by y.
            boolean xyz = (this.getAxisOrder() == AxisOrderEnum.YXZ);
            double dataLength1 = 0;
            double labelLength1 = 0.0;
            double labelLength2 = 0.0;
            double maxLabelLoc = 0.0;
            double minLabelLoc = 0.0;
            double screenLabelLoc = 0.0;
            double extendFactor = 0.0;
            double scale1 = 0.0;
            double scale2 = 0.0;

            ArrayPointFloat3 labelBox = new ArrayPointFloat3();

            // The two corner indices of a label box that give its low and high edge along the
            // value axis for the current text rotation. Their roles swap between the two branches.
            int[] axisIndices = angleToAxisIndices(this.getTextAttributes().getTextRotation(), xyz);

            if (xyz)
            {
                maxLabelLoc = Double.MIN_VALUE;
                minLabelLoc = Double.MAX_VALUE;
                for (int i = 0; i < seriesCount; ++i)
                {
                    BarSeries curSeries = this.series.get(i);
                    curSeries.layoutLabels(workspace, true);
                    int numLabels = (curSeries.getLabelBackgroundVertices().getNumValues() / 4);
                    for (int j = 0; j < numLabels; ++j)
                    {

                        labelBox = curSeries.layoutLabel(workspace, j);

                        if (maxLabelLoc < (labelBox.getValue(axisIndices[1]).getValue(0)))
                        {
                            maxLabelLoc = (labelBox.getValue(axisIndices[1]).getValue(0));
                        }

                        if (minLabelLoc > (labelBox.getValue(axisIndices[0]).getValue(0)))
                        {
                            minLabelLoc = (labelBox.getValue(axisIndices[0]).getValue(0));
                        }
                    }
                }

                // get the value axis min and max locations in screen coordinates.
                labelBox = new ArrayPointFloat3(new PointFloat3[] { new PointFloat3(0.0f, (float) this.axisMin, 0.0f),
                        new PointFloat3(0.0f, (float) this.axisMax, 0.0f), });

                this.polygonOverlapUtil.projectWorldCoordinatesToWindow(context, this.lastTransform, labelBox);

                labelLength1 = maxLabelLoc;
                labelLength2 = minLabelLoc;
                scale1 = labelBox.getValue(0).getValue(0);
                scale2 = labelBox.getValue(1).getValue(0);

                dataLength1 = Math.abs(scale1 - scale2);

                if (labelLength1 > scale2)
                {
                    labelLength1 -= scale2;
                }
                else
                {
                    labelLength1 = 0.0;
                }

                if (labelLength2 < scale1)
                {
                    labelLength2 = scale1 - labelLength2;
                }
                else
                {
                    labelLength2 = 0.0;
                }

                // convert the screen coordinate label length back into data axis coordinates.
                screenLabelLoc = (labelLength1 * Math.abs((this.axisMax - this.axisMin))) / dataLength1;

                extendFactor = (labelLength2 * Math.abs((this.axisMax - this.axisMin))) / dataLength1;
            }
            else
            {
                maxLabelLoc = Double.MIN_VALUE;
                minLabelLoc = Double.MAX_VALUE;
                for (int i = 0; i < seriesCount; ++i)
                {
                    BarSeries curSeries = this.series.get(i);
                    curSeries.layoutLabels(workspace, true);
                    int numLabels = (curSeries.getLabelBackgroundVertices().getNumValues() / 4);
                    for (int j = 0; j < numLabels; ++j)
                    {
                        labelBox = curSeries.layoutLabel(workspace, j);

                        if (maxLabelLoc < (labelBox.getValue(axisIndices[0]).getValue(1)))
                        {
                            maxLabelLoc = (labelBox.getValue(axisIndices[0]).getValue(1));
                        }

                        if (minLabelLoc > (labelBox.getValue(axisIndices[1]).getValue(1)))
                        {
                            minLabelLoc = (labelBox.getValue(axisIndices[1]).getValue(1));
                        }
                    }
                }

                // get the value axis min and max locations in screen coordinates.
                labelBox = new ArrayPointFloat3(new PointFloat3[] { new PointFloat3(0.0f, (float) this.axisMin, 0.0f),
                        new PointFloat3(0.0f, (float) this.axisMax, 0.0f), });

                this.polygonOverlapUtil.projectWorldCoordinatesToWindow(context, this.lastTransform, labelBox);

                labelLength1 = maxLabelLoc;
                labelLength2 = minLabelLoc;
                scale1 = labelBox.getValue(0).getValue(1);
                scale2 = labelBox.getValue(1).getValue(1);

                dataLength1 = Math.abs(scale1 - scale2);

                if (labelLength1 > scale2)
                {
                    labelLength1 -= scale2;
                }
                else
                {
                    labelLength1 = 0.0;
                }

                if (labelLength2 < scale1)
                {
                    labelLength2 = scale1 - labelLength2;
                }
                else
                {
                    labelLength2 = 0.0;
                }

                // convert the screen coordinate label length back into data axis coordinates.
                screenLabelLoc = (labelLength1 * Math.abs((this.axisMax - this.axisMin))) / dataLength1;

                extendFactor = (labelLength2 * Math.abs((this.axisMax - this.axisMin))) / dataLength1;
            }

            // Continuing the example, the upper end becomes ceil(100 + 10) = 110.
            this.cachedMinX = this.axisMax + (screenLabelLoc);
            this.cachedMinX = Math.ceil(this.cachedMinX);

            // The lower end is rounded down, away from the axis. For example, axisMin 0 with an
            // overhang of 3.5 gives floor(-3.5) = -4.
            this.cachedMinY = this.axisMin - (extendFactor);
            this.cachedMinY = Math.floor(this.cachedMinY);

            this.axisExtended = true;

            // This requests another update so the widened range can be taken up.
            this.sendUpdateNeeded();

        }
    }
    private double originX;
    private double offsetY;

    //// Private Methods
    private int[] angleToAxisIndices(double angleDegrees, boolean leftHanded)
    {
        // Folds the angle into [0, 360) and returns a pair of axis indices for its quadrant.
        // Java's % keeps the dividend's sign, so -30 gives -30 and then 330. 360 gives 0 and falls
        // in the first quadrant. Each quadrant includes its upper bound, so 90 maps like 45. A NaN
        // angle matches no branch and returns {0, 0}.
        int[] result = new int[2];

        double angle = angleDegrees % 360.0;
            
        if (angle < 0) angle = angle + 360.0;

        // The left-handed table is the right-handed one shifted by one quadrant. Right-handed 0-90
        // gives {2, 0}, and left-handed 90-180 gives the same pair.
        if (leftHanded)
        {
            if ((angle >= 0) && (angle <= 90))
            {
                result[0] = 3;
                result[1] = 1;
            }
            else if ((angle > 90) && (angle <= 180))
            {
                result[0] = 2;
                result[1] = 0;
            }
            else if ((angle > 180) && (angle <= 270))
            {
                result[0] = 1;
                result[1] = 3;
            }
            else if ((angle > 270) && (angle < 360))
            {
                result[0] = 0;
                result[1] = 2;
            }
        }
        else
        {
            if ((angle >= 0) && (angle <= 90))
            {
                result[0] = 2;
                result[1] = 0;
            }
            else if ((angle > 90) && (angle <= 180))
            {
                result[0] = 1;
                result[1] = 3;
            }
            else if ((angle > 180) && (angle <= 270))
            {
                result[0] = 0;
                result[1] = 2;
            }
            else if ((angle > 270) && (angle < 360))
            {
                result[0] = 3;
                result[1] = 1;
            }
        }

        return result;
    }

    /**
     * Fills axisMin and axisMax, the coordinate range, baseline, and bar width, depth and origin
     * from the field and the chart type. The order matters, because the baseline depends on the
     * axis range computed just before it.
     */
    private void computeAxisLayout(FieldAdapter field, int seriesCount)
    {
        MeshAdapter mesh = new MeshAdapter();
        DataArrayAdapter coords = new DataArrayAdapter();
        DataArrayAdapter values = new DataArrayAdapter();

        ArrayFloat extents;

        //First we get the mesh coordinates so we can compute base values, min, max.

        IAxisMap axisMap = null;

        field.getMesh(mesh);

        mesh.getCoordinates(coords);

        double dataMin = 0;
        double dataMax = 0;

        double[] niceLimits;

        double value1 = 0;
        double value2 = 0;

        int index;

        ChartTypeEnum t = this.getType();

        if (axisMapSource.isConnected())
        {
            axisMap = axisMapSource.getSource().getAxisMap();
        }

        // The base value resets on every layout, so a user value removed since the last call no
        // longer applies.
        baseValue2 = 0;

        if (crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            if (axisMap != null && !hasNumericData(axisMap))
            {
                //if this attribute is set by the user, use it as the base value
                ArrayResult mapResult = axisMap.mapValuesToCoordinates(
                        ArrayUtil.createArrayFromScalar(crossOverValueAttribute.getValue()), null);

                // If the user base maps to null, baseValue2 keeps its reset value of 0.
                if (mapResult.getNullMask() == null || !mapResult.getNullMask().hasNullValues())
                {
                    ArrayFloat cmapResult = (ArrayFloat)mapResult.getArray();

                    baseValue2 = cmapResult.getValue(0);
                }
            }
            else
            {
                //if this attribute is set by the user, use it as the base value
                if (crossOverValueAttribute.isNumber())
                {
                    baseValue2 = crossOverValueAttribute.doubleValue();
                }
            }
        }

        // Clamp the base value to the axis map's coordinate extents.
        ArrayDouble aext = null;
        // With a non-numeric axis map, the base value lives in coordinate space. A user value is
        // clamped into the map's coordinate extents; without one, the base is the lower extent.
        if (axisMap != null && !hasNumericData(axisMap))
        {
            aext = new ArrayDouble(axisMap.getCoordinateExtents());
            if (crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                if (baseValue2 < aext.getValue(0))
                    baseValue2 = aext.getValue(0);
                if (baseValue2 > aext.getValue(1))
                    baseValue2 = aext.getValue(1);
            }
            else
                baseValue2 = aext.getValue(0);
        }

        // Get min/max for all the data sets.
        if (t == ChartTypeEnum.STACK)
        {
            // STACK reuses the range held in cachedDepth and cachedScale, so those must already be
            // filled before layout.
            dataMin = this.cachedDepth;
            dataMax = this.cachedScale;
        }
        else if (t == ChartTypeEnum.PROGRESSIVE)
        {
            // Set the running sums.
            double maxPos = 0;
            double minNeg = 0;

            baseValues = new ArrayDouble(new Dimensions(cachedHeight));
            cachedBaseValues = new ArrayDouble(new Dimensions(cachedHeight));
            // Each entry holds the running sum of all earlier values, not including its own. For
            // values 3, 4, 5 the bases are 0, 3, 7. Negative minima accumulate the same way into
            // cachedBaseValues. Both loops depend on cachedValues and cachedMinValues holding at
            // least cachedHeight entries.
            for (index = 0; index < cachedHeight; index++)
            {
                baseValues.setValue(index, maxPos);
                cachedBaseValues.setValue(index, minNeg);
                maxPos += this.cachedValues.getValue(index);
                minNeg += this.cachedMinValues.getValue(index);
            }

            // Compute min/max.
            for (index = 0; index < cachedHeight; ++index)
            {
                double val = baseValues.getValue(index);
                double base = cachedBaseValues.getValue(index);

                // An entry starts at its positive base plus its negative base, and its bars reach
                // up by its positive sum and down by its negative sum. The first entry seeds both
                // min and max.
                val += base;
                double top = val + this.cachedValues.getValue(index);
                double bottom = val + this.cachedMinValues.getValue(index);
                if (index == 0)
                {
                    dataMin = bottom;
                    dataMax = top;
                }
                else
                {
                    if (bottom < dataMin)
                        dataMin = bottom;
                    if (top > dataMax)
                        dataMax = top;
                }
            }
        }
        else
        {
            for (index = 0; index < series.size(); ++index)
            {
                field.getNodeData(series.get(index).getValueIndex(), values);
                // Each series overwrites dataClass, so the last series read decides it.
                this.dataClass = values.getDataClass();

                // Mapped to value and color-mapped to coordinate location.
                // Get value extents for that mapped to colormap coordinate.
                if (axisMap != null && !hasNumericData(axisMap))
                {
                    ArrayResult result = axisMap.mapValuesToCoordinates(values.getValues(), values.getNullMask());
                    extents = null;
                    ArrayFloat vals = (ArrayFloat)result.getArray();
                    DataArray mappedValues = new DataArray(vals);
                    mappedValues.setNullMask(result.getNullMask());
                    if (mappedValues.getExtents() != null)
                        extents = new ArrayFloat(mappedValues.getExtents());
                }
                else
                {
                    // Get all other data extents.
                    extents = null;
                    if (values.getExtents() != null)
                        extents = new ArrayFloat(values.getExtents());
                }

                // Series with null or empty extents are skipped and do not widen the range.
                if (extents != null && extents.getNumValues() > 0)
                {
                    value1 = extents.getValue(0);
                    value2 = extents.getValue(1);
                    if (index == 0)
                    {
                        dataMin = value1;
                        dataMax = value2;
                    }
                    else
                    {
                        if (value1 < dataMin)
                            dataMin = value1;
                        if (value2 > dataMax)
                            dataMax = value2;
                    }
                }
            }

            // Adjust data min and max if percent.
            if (t == ChartTypeEnum.PERCENT || t == ChartTypeEnum.MARIMEKKO)
            {
                // Percent-style ranges snap to whole sides. Data from -5 to 40 gives -100 to 100,
                // and data from 3 to 40 gives 0 to 100.
                this.dataClass = double.class;	// PERCENT works with doubles.
                if (dataMin < 0)
                    dataMin = -100;
                else
                    dataMin = 0;
                if (dataMax > 0)
                    dataMax = 100;
                else
                    dataMax = 0;
            }
        }

        // If there's a user specified base value, make sure min/max are at least that range.
        if (baseValue2 < dataMin)
            dataMin = baseValue2;
        // The range is widened so the base value always lies inside it.
        if (baseValue2 > dataMax)
            dataMax = baseValue2;

        // Reset the chart's min/max range.
        this.axisMin = dataMin;
        this.axisMax = dataMax;

        // If there's no colormap.
        if (axisMap == null)
        {
            // Rounding to nice limits happens only without an axis map. With a map, the raw data
            // range is kept.
            niceLimits = Common.niceLimits(new double[] {dataMin, dataMax});
            this.axisMin = niceLimits[0];
            this.axisMax = niceLimits[1];
        }

        // Reset the colormap min/max range.
        if (axisMap != null)
        {
            // The coordinate range comes from the map when there is one, and otherwise equals the
            // axis range.
            extents = axisMap.getCoordinateExtents();
            this.cachedOffsetY = extents.getValue(0);
            this.cachedHeight2 = extents.getValue(1);
        }
        else
        {
            this.cachedOffsetY = this.axisMin;
            this.cachedHeight2 = this.axisMax;
        }

        // Now figure out the base value.
        if ((t == ChartTypeEnum.STACK)
            || (t == ChartTypeEnum.PERCENT)
            || (t == ChartTypeEnum.PROGRESSIVE)
            || (t == ChartTypeEnum.MARIMEKKO))
            this.baseline = 0;

        // If there's a colormap.
        else if (axisMap != null && hasNumericData(axisMap))
        {
            double valueForCalculation;

            if (crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                valueForCalculation = this.baseValue2;
            else
                valueForCalculation = this.axisMin;

            ArrayDouble cmapInput = new ArrayDouble(new Dimensions(1));

            cmapInput.setValue(0, valueForCalculation);

            ArrayResult mapResult = this.axisMapSource.getSource().getAxisMap().mapValuesToCoordinates(cmapInput, null);

            // A base that the map cannot place falls back to the lower coordinate extent.
            if (mapResult.getNullMask() != null && mapResult.getNullMask().hasNullValues())
            {
                ArrayFloat cext = this.axisMapSource.getSource().getAxisMap().getCoordinateExtents();

                this.baseline = cext.getValue(0);
            }
            else
            {
                ArrayFloat cmapResult = (ArrayFloat)mapResult.getArray();

                this.baseline = cmapResult.getValue(0);
            }
        }
        else
        {
            if (crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                // A user base below the axis minimum is raised to the minimum.
                if (this.baseValue2 > this.axisMin)
                    this.baseline = this.baseValue2;
                else
                    this.baseline = this.axisMin;
            }
            else
                this.baseline = this.axisMin;
        }

        // Figure out base width and depth.

        PointFloat3 minPoint = barPositions.getValue(0);
        // barPositions must hold at least two points, read as the minimum and maximum corners.
        PointFloat3 maxPoint = barPositions.getValue(1);

        if (meshType == MeshTypeEnum.UNIFORM)
        {
            if (dimensionCount == 1)
            {
                // With one point there is no spacing, so width 1 avoids dividing by zero.
                // Otherwise the spacing is span / (n - 1); for 0..10 with 6 points, that is 2.
                if (this.dimensions.getDimension(0) <= 1)
                    baseWidth = 1;
                else
                    baseWidth = (double)(maxPoint.getValue(0) - minPoint.getValue(0)) / (double)(this.dimensions.getDimension(0) - 1);
                baseDepth = baseWidth;
                originX = minPoint.getValue(0);
                offsetY = 0.0;
            }
            else if (dimensionCount == 2)
            {
                if (this.dimensions.getDimension(0) <= 1)
                    baseWidth = 1;
                else
                    baseWidth = (double)(maxPoint.getValue(0) - minPoint.getValue(0)) / (double)(this.dimensions.getDimension(0) - 1);
                if (this.dimensions.getDimension(1) <= 1)
                    baseDepth = 1;
                else
                    baseDepth = (double)(maxPoint.getValue(1) - minPoint.getValue(1)) / (double)(this.dimensions.getDimension(1) - 1);
                originX = minPoint.getValue(0);
                offsetY = minPoint.getValue(1);
            }
        }
        else if ((meshType == MeshTypeEnum.RECTILINEAR) || (meshType == MeshTypeEnum.CURVILINEAR))
        {
            RectilinearCellSizeEnum sizeMode = this.getRectilinearCellSize();
            if (sizeMode == RectilinearCellSizeEnum.MINIMUM)
                computeMinimumCellSpacing(coords, minPoint, maxPoint);
            else if (sizeMode == RectilinearCellSizeEnum.FIVE_PERCENT)
                computeFivePercentSpacing(coords, minPoint, maxPoint);
            else if (sizeMode == RectilinearCellSizeEnum.NEIGHBOUR)
                computeRectilinearCellSizes(coords);
        }
        else
        {
            // Other mesh types use 5% of the span. A zero span gives 1 so bars stay visible.
            baseWidth = (maxPoint.getValue(0) - minPoint.getValue(0)) * 0.05;
            if (baseWidth == 0.0)
                baseWidth = 1.0;
            baseDepth = (maxPoint.getValue(1) - minPoint.getValue(1)) * 0.05;
            if (baseDepth == 0.0)
                baseDepth = 1.0;
            originX = minPoint.getValue(0);
            offsetY = minPoint.getValue(1);

            if ((t == ChartTypeEnum.STACK)
                || (t == ChartTypeEnum.PERCENT)
                || (t == ChartTypeEnum.PROGRESSIVE)
                || (t == ChartTypeEnum.MARIMEKKO))
                this.baseline = 0.0;
        }
    }

    /**
     * Returns one size per coordinate along component dim. The array is sized from the coordinate
     * count, and both branches write index 0, so at least one coordinate is required.
     */
    private ArrayFloat computeCellSizes(ArrayPointFloat3 coords, int dim)
    {
        int i;

        int count = coords.getNumValues();

        ArrayFloat sizes = new ArrayFloat(new Dimensions(count));

        // Marimekko marks at center, not beginning, so cell sizes and spacing is calculated differently.
        if (getType() == ChartTypeEnum.MARIMEKKO)
        {
            // Set the size of the first cell to 2x the coordinate (its center).
            sizes.setValue(0, coords.getValue(0).getValue(dim) * 2);
            // Each cell's half-width is the gap to the previous centre minus the previous
            // half-width, so cells tile with no gaps. For centres 1 and 4 the sizes are 2 and (4 -
            // 1 - 1) * 2 = 4, spanning 0..2 and 2..6.
            for (i = 1; i < count; i++)
            {
                float size = coords.getValue(i).getValue(dim) - coords.getValue(i - 1).getValue(dim) - (sizes.getValue(i - 1) / 2);
                sizes.setValue(i, size * 2);
            }
        }
        else
        {
            // A single coordinate has no spacing to measure, so the cell falls back to unit size.
            if (count == 1)
                sizes.setValue(0, (float)1.0);
            else if (count == 2)
            {
                float size = coords.getValue(1).getValue(dim) - coords.getValue(0).getValue(dim);
                sizes.setValue(0, size);
                sizes.setValue(1, size);
            }
            else
            {
                // An interior cell takes the smaller of its two neighbour gaps so adjacent bars do
                // not overlap. The first and last cells are then sized so their inner edge meets
                // the neighbour's half-width. For coordinates 0, 2, 3, 7 the interior sizes are 1
                // and 1, the first is (2 - 0 - 0.5) * 2 = 3, and the last is (7 - 3 - 0.5) * 2 =
                // 7.
                for (i = 1; i < (count - 1); i++)
                {
                    float previousSize = coords.getValue(i).getValue(dim) - coords.getValue(i - 1).getValue(dim);
                    float nextSize = coords.getValue(i + 1).getValue(dim) - coords.getValue(i).getValue(dim);
                    sizes.setValue(i, (previousSize > nextSize) ? nextSize : previousSize);	// choose the smallest
                }

                float firstSize = coords.getValue(1).getValue(dim) - coords.getValue(0).getValue(dim) - (sizes.getValue(1) / 2);
                sizes.setValue(0, firstSize * 2);

                float lastSize = coords.getValue(count - 1).getValue(dim) - coords.getValue(count - 2).getValue(dim) - (sizes.getValue(count - 2) / 2);
                sizes.setValue(count - 1, lastSize * 2);
            }
        }

        return sizes;
    }

    private void computeRectilinearCellSizes(DataArrayAdapter coords)
    {
        ArrayFloat minSpacingX = null;
        ArrayFloat minSpacingY = null;
        ArrayPointFloat3 arrX = null;
        ArrayPointFloat3 arrY = null;

        // Cell sizes supplied by the coordinates take precedence and are copied element by
        // element. Otherwise sizes are derived from the per-axis coordinates.
        if (coords.getInterface() instanceof IRectilinearCoordinates)
        {
            IRectilinearCoordinates rc = (IRectilinearCoordinates)coords.getInterface();

            minSpacingX = rc.getCellSizesAlongAxis(AxisEnum.X);
            if (minSpacingX == null)
            {
                arrX = rc.getCoordinatesAlongAxis(AxisEnum.X);
            }
            if (dimensionCount > 1)
            {
                minSpacingY = rc.getCellSizesAlongAxis(AxisEnum.Y);
                if (minSpacingY == null)
                {
                    arrY = rc.getCoordinatesAlongAxis(AxisEnum.Y);
                }
            }
        }
        else
        {
            // Without per-axis coordinates, X comes from the first nx points. Y comes from every
            // nx-th point, y * nx, which is the first column.
            ArrayPointFloat3 coordsArray = new ArrayPointFloat3(coords.getValues());
            Dimensions coordsDim = coordsArray.getDimensions();
            int x;
            int y;
            int nx = coordsDim.getDimension(0);
            arrX = new ArrayPointFloat3(new Dimensions(nx));
            for (x = 0; x < nx; x++)
                arrX.setValue(x, coordsArray.getValue(x));
            if (coordsDim.getNumDimensions() > 1)
            {
                int ny = coordsDim.getDimension(1);
                arrY = new ArrayPointFloat3(new Dimensions(ny));
                for (y = 0; y < ny; y++)
                    arrY.setValue(y, coordsArray.getValue(y * nx));
            }
        }

        if (minSpacingX != null)
        {
            int count = minSpacingX.getNumValues();

            neighbourWidths = new ArrayFloat(new Dimensions(count));
            for (int i = 0; i < count; i++)
            {
                float value = minSpacingX.getValue(i);
                neighbourWidths.setValue(i, value);
            }
        }
        else
        {
            neighbourWidths = computeCellSizes(arrX, 0);
        }

        if (minSpacingY != null)
        {
            int count = minSpacingY.getNumValues();

            cellSizesY = new ArrayFloat(new Dimensions(count));
            for (int i = 0; i < count; i++)
            {
                float value = minSpacingY.getValue(i);
                cellSizesY.setValue(i, value);
            }
        }
        else if (arrY != null)
        {
            cellSizesY = computeCellSizes(arrY, 1);
        }
        else
        {
            // With no Y axis there are no per-row sizes, and depth falls back to 1.
            cellSizesY = null;
            baseDepth = 1.0;
        }

        // Neighbour sizing positions bars by coordinates, so the Y offset is always 0.
        offsetY = 0.0;
    }

    /**
     * Width and depth become the smallest positive gap between consecutive points. Zero gaps are
     * skipped so duplicate coordinates do not collapse a bar. An all-zero result falls back to 1.
     */
    private void computeMinimumCellSpacing(DataArrayAdapter coords, PointFloat3 minPoint, PointFloat3 maxPoint)
    {
        ArrayFloat minSpacingX = null;
        ArrayFloat minSpacingY = null;

        if (coords.getInterface() instanceof IRectilinearCoordinates)
        {
            IRectilinearCoordinates rc = (IRectilinearCoordinates)coords.getInterface();

            minSpacingX = rc.getCellSizesAlongAxis(AxisEnum.X);
            if (dimensionCount > 1)
                minSpacingY = rc.getCellSizesAlongAxis(AxisEnum.Y);
        }

        if (dimensionCount == 1)
        {
            ArrayPointFloat3 coordsArray = new ArrayPointFloat3(coords.getValues());

            if (minSpacingX != null)
            {
                for (int i = 0; i < minSpacingX.getNumValues(); i++)
                {
                    double value = minSpacingX.getValue(i);

                    if (value > 0 && value < baseWidth)
                        baseWidth = value;
                }
            }
            else
            {
                if (this.dimensions.getDimension(0) <= 1)
                {
                    baseWidth = 1.0;
                }
                else
                {
                    // The first gap seeds the minimum, and the loop starts at the second gap.
                    baseWidth = Math.abs(coordsArray.getValue(0).getValue(0) - coordsArray.getValue(1).getValue(0));
                    for (int i = 1; i < this.dimensions.getDimension(0) - 1; i++)
                    {
                        double spacing = Math.abs(coordsArray.getValue(i).getValue(0) - coordsArray.getValue(i + 1).getValue(0));
                        if (spacing > 0 && spacing < baseWidth)
                            baseWidth = spacing;
                    }
                }
            }

            if (baseWidth == 0.0)
                baseWidth = 1.0;
            baseDepth = baseWidth;

            // In one dimension bars are placed at their coordinates, so no origin shift is
            // applied.
            originX = 0;
            offsetY = 0.0;
        }
        else if (dimensionCount == 2)
        {
            ArrayPointFloat3 coordsArray = new ArrayPointFloat3(coords.getValues());

            if (minSpacingX != null)
            {
                for (int i = 0; i < minSpacingX.getNumValues(); i++)
                {
                    double value = minSpacingX.getValue(i);

                    if (value > 0 && value < baseWidth)
                        baseWidth = value;
                }
            }
            else
            {
                if (this.dimensions.getDimension(0) <= 1)
                {
                    baseWidth = 1.0;
                }
                else
                {
                    baseWidth = Math.abs(coordsArray.getValue(0).getValue(0) - coordsArray.getValue(1).getValue(0));
                    for (int i = 1; i < this.dimensions.getDimension(0) - 1; i++)
                    {
                        double spacing = Math.abs(coordsArray.getValue(i).getValue(0) - coordsArray.getValue(i + 1).getValue(0));
                        if (spacing > 0 && spacing < baseWidth)
                            baseWidth = spacing;
                    }
                }
            }

            if (baseWidth == 0.0)
                baseWidth = 1.0;

            if (minSpacingY != null)
            {
                for (int i = 0; i < minSpacingY.getNumValues(); i++)
                {
                    double value = minSpacingY.getValue(i);

                    if (value > 0 && value < baseDepth)
                        baseDepth = value;
                }
            }
            else
            {
                if (this.dimensions.getDimension(1) <= 1)
                {
                    baseDepth = 1.0;
                }
                else
                {
                    baseDepth = Math.abs(coordsArray.getValue(0).getValue(1) - coordsArray.getValue(1).getValue(1));
                    for (int i = 1; i < this.dimensions.getDimension(1) - 1; i++)
                    {
                        double spacing = Math.abs(coordsArray.getValue(i).getValue(1) - coordsArray.getValue(i + 1).getValue(1));
                        if (spacing > 0 && spacing < baseDepth)
                            baseDepth = spacing;
                    }
                }
            }

            if (baseDepth == 0.0)
                baseDepth = 1.0;

            originX = minPoint.getValue(0);
            offsetY = minPoint.getValue(1);
        }
    }

    /**
     * Width is 5% of the X span, so 0..200 gives 10. In one dimension depth equals width and no
     * origin shift applies. Dimension counts other than 1 and 2 set only the width.
     */
    private void computeFivePercentSpacing(DataArrayAdapter coords, PointFloat3 minPoint, PointFloat3 maxPoint)
    {
        baseWidth = (maxPoint.getValue(0) - minPoint.getValue(0)) * 0.05;

        if (dimensionCount == 1)
        {
            baseDepth = baseWidth;

            originX = 0;
            offsetY = 0.0;
        }
        else if (dimensionCount == 2)
        {
            baseDepth = (maxPoint.getValue(1) - minPoint.getValue(1)) * 0.05;

            originX = minPoint.getValue(0);
            offsetY = minPoint.getValue(1);
        }
    }


    /**
     * Maps a data value to axis-map coordinates when a numeric map is connected. Otherwise the
     * value passes through, narrowed to float. A value the map returns as null comes back as
     * negative infinity, so callers must handle that value.
     */
    private float mapToCoordinate(double value)
    {
        float size;

        if (axisMapSource.isConnected())
        {
            IAxisMap colorMap = axisMapSource.getSource().getAxisMap();

            if (colorMap != null && hasNumericData(colorMap))
            {
                // Map value to coordinate.
                ArrayDouble varr = new ArrayDouble(new Dimensions(1));
                varr.setValue(0, value);

                ArrayResult mapResult = axisMapSource.getSource().getAxisMap().mapValuesToCoordinates(varr, null);
                if (mapResult.getNullMask() != null && mapResult.getNullMask().hasNullValues())
                    return Float.NEGATIVE_INFINITY;
                ArrayFloat mapped = (ArrayFloat)mapResult.getArray();
                size = mapped.getValue(0);
            }
            else
                size = (float)value;
        }
        else
            size = (float)value;

        return size;
    }

    private AxisMapSourceProxy axisMapSourceProxy;
    private AttributeString textAttribute;
    private AttributeEnum enumAttribute;         // "first bar" value of X
    private double baseline;

    /**
     * Builds the position, height and optional color of one bar, or returns null when the bar is
     * not drawn: a value marked null, a coordinate index past the end, or a height that maps to
     * negative infinity. valueIndex is the data index used for values, nulls and colors alike.
     */
    private BarPositionAndAttribs createBarAttribs(Workspace workspace, FieldAdapter fieldAdapter,
            int seriesNum, int barNum, int mapNum)
    {
        MeshAdapter meshAdapter = new MeshAdapter();
        DataArrayAdapter coordinatesAdapter = new DataArrayAdapter();
        fieldAdapter.getMesh(meshAdapter);
        meshAdapter.getCoordinates(coordinatesAdapter);

        BarPositionAndAttribs attribs = new BarPositionAndAttribs();
        int valueIndex = 0;

        ChartTypeEnum chartType = getType();
        TaperStyleEnum taperStyle = getTaperStyle();
        double widthScale = getWidthScale();
        double widthOffset = getWidthOffset();
        double depthOffset = getDepthOffset();
        double overlapScale = getOverlapScale();

        if (meshType == MeshTypeEnum.UNIFORM) {
            // Example: originX 0, baseWidth 2, barNum 3, widthOffset 0.5 gives x = 0 + 6 + 1 = 7.
            attribs.setX(originX + (baseWidth * barNum) + (widthOffset * baseWidth));
            if (dimensionCount == 1) {
                attribs.setZ(offsetY - (depthOffset * baseDepth));
                valueIndex = barNum;
            } else if (dimensionCount == 2) {
                attribs.setZ(offsetY + (baseDepth * mapNum) - (depthOffset * baseDepth));
                // Row-major index with the first dimension varying fastest. With dimension 0 = 4,
                // mapNum 2 and barNum 1, the index is 9.
                valueIndex = (mapNum * dimensions.getDimension(0)) + barNum;
            }
        } else if ((meshType == MeshTypeEnum.RECTILINEAR) || (meshType == MeshTypeEnum.CURVILINEAR)) {
            ArrayPointFloat3 coords = new ArrayPointFloat3(coordinatesAdapter.getValues());
            if (dimensionCount == 1) {
                // Bars beyond the coordinate count are skipped rather than indexed.
                if (barNum > (coords.getNumValues() - 1)) return null;
                attribs.setX(coords.getValue(barNum).getValue(0) + (widthOffset * baseWidth));
                attribs.setZ(offsetY - (depthOffset * baseDepth));
                valueIndex = barNum;
        
            } else if (dimensionCount == 2) {
                valueIndex = (mapNum * dimensions.getDimension(0)) + barNum;
                // The same row-major index picks both the data value and the coordinate, so the
                // check uses valueIndex, not barNum.
                if (valueIndex > (coords.getNumValues() - 1)) return null;
                attribs.setX(coords.getValue(valueIndex).getValue(0) + (widthOffset * baseWidth));
                attribs.setZ(coords.getValue(valueIndex).getValue(1) - (depthOffset * baseDepth));
            }
        } else {
            ArrayPointFloat3 coords = new ArrayPointFloat3(coordinatesAdapter.getValues());
            // Component 0 of the coordinate gives x and component 1 gives z.
            attribs.setX(coords.getValue(barNum).getValue(0) + (widthOffset * baseWidth));
            attribs.setZ(coords.getValue(barNum).getValue(1) - (depthOffset * baseDepth));
            valueIndex = barNum;
        }

        // The null test needs valueIndex, so it comes only after every mesh branch has set it.
        if ((nullMask != null) && nullMask.getNull(valueIndex)) return null;

        double currentValue = cachedOffsetValues.getValue(valueIndex);
        int numSeries = series.size();

        if ((chartType == ChartTypeEnum.CLUSTER) && (numSeries != 1)) {     // cluster offset
            attribs.setY(baseline);
            float height = mapToCoordinate(currentValue);
            if (height == Float.NEGATIVE_INFINITY) return null;
            attribs.setHeight(height);

            double open;
            double width;
            // A user-set width, or a calculated one with autoWidth on, gives every series the full
            // width (open = width). Otherwise the slot width is split evenly across series, and
            // the width is written back as a calculated value.
            if ((barWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) ||
                    ((barWidth.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED) &&
                    autoWidth.getValue().booleanValue()))
            {
                width = computeBarWidth(workspace);
                open = width;
           
            } else {
               if ((meshType == MeshTypeEnum.RECTILINEAR) && (getRectilinearCellSize() == RectilinearCellSizeEnum.NEIGHBOUR)) {
                        // Neighbour widths are stored per position along dimension 0, so the index
                        // is reduced modulo that dimension.
                        width = neighbourWidths.getValue(valueIndex % dimensions.getDimension(0)) * widthScale;
                } else {
                    width = baseWidth * widthScale;
                }

                open = width / numSeries;
                barWidth.setValue(new Double(toWidthUnits(workspace, (float) width)), AttributeSourceModeEnum.CALCULATED);
            }

            double widthOfHalf = width / 2.0;
            double newX = attribs.getX();
            if (overlapScale == 0.0) {
                // Each series is centred in its own slot, measured from the left edge of the
                // cluster. Example: x 10, width 3, three series (open 1), seriesNum 2 gives 10 -
                // 1.5 + 2 + 0.5 = 11.
                newX = (newX - widthOfHalf) + ((open * seriesNum) + (open * 0.5));
            } else {
                // With overlap, slots step by open - overlap and the centre shifts by (open +
                // overlap) / 2. With open 1 and overlapScale 0.5, seriesNum 2 lands at 8.5 + 1 +
                // 0.75 = 10.25 for the same x.
                double overlapLength = open * overlapScale;
                newX = (newX - widthOfHalf) + ((open - overlapLength) * seriesNum) + ((open + overlapLength) * 0.5);
            }
            attribs.setX(newX);

        } else if (chartType == ChartTypeEnum.CLUSTER) {    // cluster, but one series
            attribs.setY(baseline);
            float height = mapToCoordinate(currentValue);
            if (height == Float.NEGATIVE_INFINITY) return null;
            attribs.setHeight(height);

        } else if ((chartType == ChartTypeEnum.STACK) || (chartType == ChartTypeEnum.PROGRESSIVE)) {    // stacked
            double value;
            double localBase = 0.0;
            float min = (float) 0.0;

            // Negative values stack from the running total in yValues and non-negative values from
            // xValues, so the two directions grow apart from zero.
            if (currentValue < 0.0) {
                value = yValues.getValue(valueIndex);
                min = mapToCoordinate(yValues.getValue(valueIndex));
            } else {
                value = xValues.getValue(valueIndex);
                min = mapToCoordinate(xValues.getValue(valueIndex));
            }

            // If min value is negative infinity, then use 0.0.  This would apply
            // to a log scale where we are clamped to the chart base, so just
            // use 0.0 to make sure it is not left at negative infinity.
            if (min == Float.NEGATIVE_INFINITY) {
                value = 0.0;
                min = (float) 0.0;
            }

            attribs.setY(min);

            // Height is the mapped top of the stack (base + value), not a length.
            float height = mapToCoordinate(value + currentValue);
            if (height == Float.NEGATIVE_INFINITY) return null;
            attribs.setHeight(height);

        } else if ((chartType == ChartTypeEnum.PERCENT) || (chartType == ChartTypeEnum.MARIMEKKO)) {
            double start;
            double end;
            double left_value;
            double right_value;

            // MAX taper uses one range for every bar. Otherwise each position uses its own cached
            // minimum and maximum.
            if (taperStyle == TaperStyleEnum.MAX) {
                right_value = cachedScale;
                left_value = cachedDepth;
            } else {
                right_value = cachedValues.getValue(valueIndex);
                left_value = cachedMinValues.getValue(valueIndex);
            }

            start = 0.0;
            end = 0.0;

            double range = right_value - left_value;
            // A zero range leaves start and end at 0 instead of dividing by zero.
            if (range != 0.0) { 

                if (currentValue < 0.0) {
                    // Example: range 200, yValues -50 and value -30 give start -25 and end -25 -
                    // 15 = -40.
                    start = -Math.abs((yValues.getValue(valueIndex) / range) * 100.0);
                    end = start - (Math.abs(currentValue / range) * 100.0);
                } else {
                    start = (xValues.getValue(valueIndex) / range) * 100.0;
                    end = start + ((currentValue / range) * 100.0);
                }
            }

            attribs.setY(mapToCoordinate(start));
            // The float negative infinity widens to the double negative infinity, so this
            // comparison still matches.
            if (attribs.getY() == Double.NEGATIVE_INFINITY) {
                attribs.setY(0.0);
            }
            // End is clamped to the ±100 percent span before mapping.
            if (end < -100.0 ) {
                end = -100.0;
            } else if (end > 100.0) {
                end = 100.0;
            }
            attribs.setHeight(mapToCoordinate(end));
            if (attribs.getHeight() != Double.NEGATIVE_INFINITY) {
                // good as is
            } else {
                return null;
            }

        } else if (chartType == ChartTypeEnum.GRID) {   // grid offset
            attribs.setY(baseline);
            float height = mapToCoordinate(currentValue);
            if (height == Float.NEGATIVE_INFINITY) return null;
            attribs.setHeight(height);
            // Grid places each series one baseDepth further back: z = offsetY - baseDepth *
            // seriesNum - depthOffset * baseDepth.
            attribs.setZ((offsetY - ((baseDepth * seriesNum) + (depthOffset * baseDepth))));
        }

        // Per-bar color data is used only when the series has its color index set by the user. It
        // picks the single color entry, with its null flag, at valueIndex.
        if (series.get(seriesNum).isColorIndexSetByUser()) {
            attribs.setDoColor(1);
            ArrayInt values = new ArrayInt(new Dimensions(1));
            values.setValue(0, valueIndex);
            Array colors = colorValues.getValuesAtIndices(values);
            NullMask colorNull = null;
            if (colorNullMask != null) {
                colorNull = colorNullMask.getNullMaskAtIndices(values);
            }
            attribs.setColor(colors, colorNull);
        } else {
            attribs.setDoColor(0);
            attribs.setColor(null, null);
        }

        return attribs;
    }

    /**
     * Only element 0 of values is read. The result is white when a data map is set but has no
     * source or map, and null when the value or its mapped result is null. Any failure while
     * mapping or converting is rethrown as ComponentException code 8.
     */
    private Color getBarColor(int seriesNum, Array values, NullMask valuesNull) {
        Color color = new Color(255,255,255);
        AttributeDataMap dataMapAttr = series.get(seriesNum).getDataMapAttr();
        if (dataMapAttr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            IDataMapSource source = dataMapAttr.getValue();
            if (source != null) {
                IDataMap dataMap = source.getDataMap();
                if (dataMap != null) {
                    try {
                        ArrayResult result = dataMap.mapValues(values, valuesNull);
                        NullMask mappedNull = result.getNullMask();
                        Array mappedValues = result.getArray();
                        if ((mappedNull != null) && mappedNull.getNull(0)) {
                            color = null;
                        } else {
                            ArrayColor colors = new ArrayColor(mappedValues);
                            color = colors.getValue(0);
                        }
                    } catch (Throwable e) {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                            "Unsupported data type for color data with this color map.");
                    }
                }
            }
        } else {
            if ((valuesNull != null) && valuesNull.getNull(0)) {
                color = null;
            } else {
                // assume the data is a valid color array
                try {
                    ArrayColor colors = new ArrayColor(values);
                    color = colors.getValue(0);
                } catch (Throwable e){
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                        "Unsupported data type for color data with no color map.");
                }
            }
        }
        return color;
    }


    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    private FieldSourceProxy fieldSourceProxy;
    private AttributeDouble secondaryValueAttribute;

    /**
     * Interpreter for SVG Draw method.
     */
    private BarChartSVGTemplateInterpreter svgInterpreter = null;

    /**
     * Create the bar node and add it to the series node.
     * 
     * @return The bar node (or null if bars are not enabled).
     */
    private AttributeSceneNode buildBarNode(int series_index, int index1,
            int index2, BarPositionAndAttribs pobj, BarRadii radii,
            String imageMapArea, String label, String labelformat,
            Context context, int ptIndex, boolean addStart, boolean addEnd,
            // next 4 are for bevel shape generation
            double cornerX, double cornerY, double cornerWidth,
            double cornerHeight) {
        // These are local copies, so the border and label adjustments below never change pobj. The
        // label code further down sees y and height after the border shrink, so the label anchor
        // follows the shrunk bar.
        double x = pobj.getX();
        double y = pobj.getY();
        double height = pobj.getHeight();
        double z = pobj.getZ();
        BarSeries series = this.series.get(series_index);

        AttributeSceneNode node = null;

        // Item ids are recorded for every series. Item indexes are recorded only for series 0, so
        // each point index is listed once.
        if (svgInterpreter != null && svgInterpreter.isTemplateAdded()) {
            svgInterpreter.addToItemIdList(series_index, ptIndex);
            if (series_index == 0) {
                svgInterpreter.addToItemIndexList(ptIndex);
            }
        }

        if (this.barsEnabled) {
            BarChartStyleEnum barChartStyle = getStyle();

            int doColorAttrib = pobj.getDoColor();
            Array colorAttribArray = pobj.getColor();
            NullMask nullmask = pobj.getColorNull();

            double width1 = radii.getBotWidth();
            double width2 = radii.getBotDepth();
            double width3 = radii.getTopWidth();
            double width4 = radii.getTopDepth();

            // implicitly non-zero height
            if (y - height != 0) {
                if (addStart) {
                    // Each point index owns two adjacent slots in the progress line. A start point
                    // goes into (ptIndex - 1) * 2 + 1, at the lower left of the bar. An end point
                    // goes into ptIndex * 2, at the upper right. For example, ptIndex 3 writes
                    // slots 5 and 6.
                    _progressLineCoords.setValue(
                            (ptIndex - 1) * 2 + 1,
                            new PointFloat3((float) (x - width1), (float) y,
                                    (float) z));
                }
                if (addEnd) {
                    _progressLineCoords.setValue(ptIndex * 2,
                            new PointFloat3((float) (x + width3),
                                    (float) height, (float) z));
                }
            }

            String svgString = null;
            if (svgInterpreter != null && svgInterpreter.isTemplateAdded()) {
                // For SVG draw we need to project bar extents into pixels.
                projectBarExtents(series_index, ptIndex, context, pobj, width1);
                try {
                    svgString = svgInterpreter.getSVGItemString(series_index,
                            ptIndex);
                    if (debugOutput) {
                        System.err.println("****** item " + ptIndex
                                + " ***********************");
                        System.err.println(svgString);
                        System.err.println("***************************************");
                    }
                } catch (Error e) {
                    throw new ComponentException(this,
                            ExceptionTypeEnum.COMPONENT,
                            E_INVALID_SVG_TEMPLATE, e
                                    .getMessage());
                }
            }

            // ===== AdjustBarForBorderWidth
            // shrink the bar by the border width when a border is shown
            if (getShowBorder() && _includeBorderWidthInBarDims) {
                double axisBorderWidth;
                if (series.isLineWidthSetByUser()) {
                    axisBorderWidth = series.getLineWidth();
                } else {
                    axisBorderWidth = this.lineWidthAttr.getValue()
                            .doubleValue();
                }
                // convert border-width pel value into workbox units
                axisBorderWidth = axisBorderWidth / 2.0; // axis draws border 1/2
                                                         // in and 1/2 out from
                                                         // "ideal" corner
                axisBorderWidth *= context.getScreenResolution() * 2.54 / 72.0; // border-width
                                                                                // is
                                                                                // in
                                                                                // points
                                                                                // (72/inch)

                // 1. No need to adjust if it is 0.
                // 2. Don't adjust bar for border if border width is less than 1
                // pixel.
                // Otherwise the bar will vanish
                if (axisBorderWidth >= 1.0) {
                    double workBoxWidth = context.convertToWorkboxUnits(null,
                            axisBorderWidth, UnitsEnum.PIXEL);

                    //
                    // Account for the axis order and the scale of the axis
                    // matrix.
                    //
                    AxisOrderEnum axisOrder = getAxisOrder();
                    Matrix4x4 matrix = matrixAttribute.getMatrix();

                    // Scales stay 1 for any axis order not listed. x_inc and y_inc take the matrix
                    // scale of the axes that carry bar width and bar height under the current axis
                    // order.
                    double x_inc = 1.0, y_inc = 1.0;
                    if (axisOrder == AxisOrderEnum.XYZ) {
                        x_inc = matrix.getXScale();
                        y_inc = matrix.getYScale();
                    } else if (axisOrder == AxisOrderEnum.ZXY) {
                        x_inc = matrix.getZScale();
                        y_inc = matrix.getXScale();
                    } else if (axisOrder == AxisOrderEnum.YZX) {
                        x_inc = matrix.getYScale();
                        y_inc = matrix.getZScale();
                    } else if (axisOrder == AxisOrderEnum.YXZ) {
                        x_inc = matrix.getYScale();
                        y_inc = matrix.getXScale();
                    } else if (axisOrder == AxisOrderEnum.ZYX) {
                        x_inc = matrix.getZScale();
                        y_inc = matrix.getYScale();
                    } else if (axisOrder == AxisOrderEnum.XZY) {
                        x_inc = matrix.getXScale();
                        y_inc = matrix.getZScale();
                    }

                    // Dividing by the axis scale turns the workbox border width into the units
                    // used for the bar dimensions. A zero scale here would give an infinite
                    // increment.
                    x_inc = workBoxWidth / x_inc;
                    y_inc = workBoxWidth / y_inc;

                    // A width shrinks only if the increment is smaller than it, so a narrow bar
                    // keeps its width rather than going to zero or negative.
                    if (x_inc < width1)
                        width1 -= x_inc;
                    if (x_inc < width3)
                        width3 -= x_inc;

                    // Each end moves inward by at most half the bar's extent, so the ends can meet
                    // but never cross. For example, y = 0, height = 4 and y_inc = 3 clamps y_inc
                    // to 2, and both ends become 2, giving a zero-height bar. The else branch does
                    // the same for bars whose height is below y.
                    if (y < height) {
                        double delta = (height - y) / 2.0;
                        if (y_inc > delta)
                            y_inc = delta;
                        height -= y_inc;
                        y += y_inc;
                    } else {
                        double delta = (y - height) / 2.0;
                        if (y_inc > delta)
                            y_inc = delta;
                        height += y_inc;
                        y -= y_inc;
                    }
                }
            }

            // ===== GenerateModel BeveledShapes
            AxisOrderEnum axisOrder = getAxisOrder();

            // With bevel style NONE, or a bevel size of 0, only plain polygons are built.
            boolean polyOnly = false;
            if ((getBevelStyle() == BevelStyleEnum.NONE)
                    || (this.bevelWidthAttribute.getValue().floatValue() == 0))
                polyOnly = true;

            // create a builder
            IBeveledShapes builder = BeveledShapesFactory
                    .createBeveledShapesBuilder(polyOnly);
            builder.setAllowSizeAdjustment(_allowSizeAdjustmentWhenBevelling);

            // initialize
            Matrix4x4 matrix = matrixAttribute.getMatrix();
            builder.setTesselations(bevelQualityAttribute.getValue()
                    .intValue());
            builder.SetAxisOrder(axisOrder);
            builder.setScaleMatrix(matrix);
            if (doColorAttrib != 0)
                builder.setColor(colorAttribArray, nullmask);
            builder.setBevelMode(0x0007, true);

            builder.setBevelSmooth(getBevelStyle() != BevelStyleEnum.FLAT);

            if (getShowBorder())
                builder.setRenderMode(128, true);

            if (getUniformBeveling())
                builder.setBevelDimensions(cornerX, cornerY, cornerWidth,
                        cornerHeight);

            // Rectangle, box and cylinder styles pass the bottom width and depth again for the
            // top, so their top matches their base. Triangle, pyramid and cone use separate top
            // values, which lets them taper.
            if ((barChartStyle == BarChartStyleEnum.RECTANGLE)
                    || (barChartStyle == BarChartStyleEnum.BOX)
                    || (barChartStyle == BarChartStyleEnum.CYLINDER)) {
                builder.setDimensions(x, y, height, z, width1, width2, width1,
                        width2);
            } else if ((barChartStyle == BarChartStyleEnum.TRIANGLE)
                    || (barChartStyle == BarChartStyleEnum.PYRAMID)
                    || (barChartStyle == BarChartStyleEnum.CONE)) {
                builder.setDimensions(x, y, height, z, width1, width2, width3,
                        width4);
            }

            // Ask the bar whether additional geometry is needed for
            // its gradient.
            Bar bar = series.getBar((ptIndex));
            boolean generateAdditionalGeometry = bar
                    .needsGradientGeometry(series);
            builder.setNeedsGradientGeometry(generateAdditionalGeometry);

            //
            // Pick a value to beveling
            //
            double bevel = 0;
            if (getBevelStyle() != BevelStyleEnum.NONE)
                bevel = this.bevelWidthAttribute.getValue().floatValue();

            boolean isBarFakeBeveled = false; // set to true if the beveled rect
                                              // is bevelled using textures

            // These shapes have beveled edges around a rectangular
            // box (RECTANGLE is a box with no depth)
            if ((barChartStyle == BarChartStyleEnum.RECTANGLE)
                    || (barChartStyle == BarChartStyleEnum.TRIANGLE)) {
                // For rectangles and triangle, fields + bevels
                // are generated of one color that is specified.
                //
                Color c;
                if (doColorAttrib != 0)
                    c = getBarColor(series_index, colorAttribArray, nullmask);
                else
                    c = series.getSurfaceColor();

                // When no color is found, no rectangle geometry is generated for this bar.
                if (c != null)
                    builder.generateRectangle(c, bevel, true, true);

                // for rectangles and triangles, the bevel is faked
                // unless only polygons are generated
                isBarFakeBeveled = !polyOnly;

                if (isBarFakeBeveled) {
                    builder.setRenderMode(256, true);
                }
            } else if ((barChartStyle == BarChartStyleEnum.BOX)
                    || (barChartStyle == BarChartStyleEnum.PYRAMID)) {
                builder.generateTruncatedPyramid(bevel, true, true);
            } else if ((barChartStyle == BarChartStyleEnum.CONE)
                    || (barChartStyle == BarChartStyleEnum.CYLINDER)) {
                builder.generateCylinder(bevel, true, true);
            }

            bar.setHasFakeBevel(isBarFakeBeveled);

            //
            // zero-height bars get no field unless they are to be shown
            //
            if (_showZeroHeightBars != false || y - height != 0) {
                IField tmpf = builder.getField();

                if (builder instanceof BeveledShapes) {
                    if (generateAdditionalGeometry) {
                        // Extra gradient geometry is flagged only for the BeveledShapes builder,
                        // and never for cone or cylinder styles.
                        bar.setGenerateAdditionalGeometry(getStyle() != BarChartStyleEnum.CONE && getStyle() != BarChartStyleEnum.CYLINDER);
                    }
                }

                //
                // Set Field.
                //

                bar.setField(tmpf);
            } else {
                bar.setField(null);
            }

            node = bar;

            Matrix4x4 scale = matrixAttribute.getMatrix();
            double scaleX = scale.getXScale(), scaleY = scale.getYScale(), scaleZ = scale
                    .getZScale();
            // A zero scale is treated as 1 so the reciprocal stays finite. The bar node gets the
            // inverse of the axis scale, so a scale of 2 on X becomes 0.5.
            if (scaleX == 0)
                scaleX = 1;
            if (scaleY == 0)
                scaleY = 1;
            if (scaleZ == 0)
                scaleZ = 1;
            scale = new Matrix4x4();
            scale.setValue(0, 0, 1 / scaleX);
            scale.setValue(1, 1, 1 / scaleY);
            scale.setValue(2, 2, 1 / scaleZ);
            node.getSceneNodeAttributes().getMatrix().setMatrix(scale);

            if (imageMapArea != null) {
                node.getSceneNodeAttributes().setImageMapArea(imageMapArea);
            }
            if (svgString != null) {
                node.getSceneNodeAttributes().setSVGFormat(svgString);
            }
            
            // The bar is added to the series only when bars are enabled. Otherwise node stays
            // null, and only the label below is placed.
            series.addChild(node);
            series.addSelectedIndex(ptIndex);
        } // if (barsEnabled)

        if (label != null) {
            // Depth position for Label anchor.
            AnchorPointDepthPositionEnum anchorZEnum = series.labelProperties
                    .getAnchorPointDepthPosition();
            // The label moves to the front or back by the larger of the top and bottom depths.
            double depth = (radii.getTopDepth() > radii.getBotDepth()) ? radii
                    .getTopDepth() : radii.getBotDepth();
            if (anchorZEnum == AnchorPointDepthPositionEnum.FRONT) {
                z = z + depth;
            } else if (anchorZEnum == AnchorPointDepthPositionEnum.BACK) {
                z = z - depth;
            }

            boolean positiveBar = false;

            ChartTypeEnum chartType = getType();
            AnchorPointHeightPositionEnum anchorYEnum = series.labelProperties
                    .getAnchorPointHeightPosition();
            if (chartType == ChartTypeEnum.PROGRESSIVE) {
                // Progressive bars float between y and height. Whether a bar counts as above the
                // base depends on its midpoint, compared with baseValue2 at precision 1.0.
                boolean aboveBase = ComparePrecision.reallyIdenticalOrGreater(
                        (height + y) / 2.0, this.baseValue2, 1.0);
                // After this swap, height is the end away from the base. For a bar above the base
                // that means the larger value, otherwise the smaller one, so the top and bottom
                // anchors follow the bar's direction.
                if (aboveBase) {
                    if (height < y) {
                        double tmp = height;
                        height = y;
                        y = tmp;
                    }
                } else {
                    if (height > y) {
                        double tmp = height;
                        height = y;
                        y = tmp;
                    }
                }
                if (anchorYEnum == AnchorPointHeightPositionEnum.INSIDE_TOP
                        || anchorYEnum == AnchorPointHeightPositionEnum.OUTSIDE_TOP) {
                    y = height;
                } else if (anchorYEnum == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
                        || anchorYEnum == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM) {
                    y = y;
                } else {// ANCHOR_HEIGHT_CENTERED
                    y = (height + y) / 2;
                }
                positiveBar = aboveBase;
            } else {
                if (anchorYEnum == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
                        || anchorYEnum == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM) {
                    y = y;
                } else if (anchorYEnum == AnchorPointHeightPositionEnum.INSIDE_TOP
                        || anchorYEnum == AnchorPointHeightPositionEnum.OUTSIDE_TOP) {
                    y = height;
                } else {// ANCHOR_HEIGHT_CENTERED
                    y = (y + height) / 2;
                }
                // For other chart types a bar counts as positive when its top reaches baseValue2.
                positiveBar = ComparePrecision.reallyIdenticalOrGreater(height,
                        this.baseValue2, 1.0);
            }

            series.addLabel(ptIndex, (float) x, (float) y, (float) z, label,
                    labelformat, positiveBar);
        }

        return node;
    }

	/** Indicates component's copyright */
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Northwind Software";
	/** Indicates component's product code. */
	private static final String PRODUCT_CODE = "OV31/65479";
	
        /** Source for value axis map */
	private AxisMapSourceProxy axisMapSource;

	/** Output series axis map source */
	private SeriesAxisMapSource seriesAxisMapSource;
  
    private AttributeBoolean borderAttribute;
    
    private AttributeBoolean showProgressiveLinesAttribute;
    
    
    private AttributeEnum axisOrderAttribute;		
	
	/** Specify whether the bar width is automatically calculated or not */
    private AttributeBoolean autoWidth;
	
	/** Specify whether the bar depth is automatically calculated or not */
    private AttributeBoolean autoDepth;
	
	/** Number of dimensions in mesh being rendered */
	private int dimensionCount;
		
	/** Cached length of input field */
	private int cachedWidth;	
	
	/** Cached input field minimum values. */
	private ArrayDouble cachedMinValues;
	
	/** Cached base values of the positive bars */
	private ArrayDouble baseValues;
	
	/** Cached base values of the negative bars */
	private ArrayDouble cachedBaseValues;
		
	/** Cached offset values; their sign tells whether a bar is negative */
	private ArrayDouble cachedOffsetValues;
	
	/** Cached lower value used when tapering bars to the maximum */
	private double cachedDepth;		
	
	/** Cell widths along the first dimension */
	private ArrayFloat neighbourWidths;
	
	/** Cell depths along the second dimension */
	private ArrayFloat cellSizesY;

    /**
     * Compute bar radii
     */
    private BarRadii computeBarRadii(Workspace workspace, int i, double x, double y)
    {
        BarRadii radii = new BarRadii();        
        
        ChartTypeEnum type = getType();
        BarChartStyleEnum style = getStyle();
        TaperStyleEnum taperStyle = getTaperStyle();
        double widthScale = getWidthScale();
        double depthScale = getDepthScale();
        double overlapScale = getOverlapScale();
        double w = 0,d = 0;
               
        // Consider the bar width scale factor
		if ((meshType == MeshTypeEnum.RECTILINEAR) && (getRectilinearCellSize() == RectilinearCellSizeEnum.NEIGHBOUR))
        {
            // The width of the cell is used as the nominal width
            w = neighbourWidths.getValue(i%dimensions.getDimension(0)) * widthScale;
        }
		else if (barWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER || 
		    (barWidth.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED && autoWidth.getValue().booleanValue()))
        {
            // Use the width given by the bar width attribute
            w = computeBarWidth(workspace);
        }
        else
        {
            // Compute the width of bar
            w = baseWidth * widthScale;
            
            // Store the bar width to its attribute
            barWidth.setValue(new Double(toWidthUnits(workspace, (float)w)), AttributeSourceModeEnum.CALCULATED);
        }

        // Consider the bar depth scale factor
		if ((meshType == MeshTypeEnum.RECTILINEAR) && (getRectilinearCellSize() == RectilinearCellSizeEnum.NEIGHBOUR) && (dimensionCount == 2))
        {
            // The depth of the cell is used as the nominal depth
            d = cellSizesY.getValue(i/dimensions.getDimension(0)) * depthScale;
        }
		else if (barDepth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ||
		    (barDepth.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED && autoDepth.getValue().booleanValue()))
        {
            // Use the depth given by the bar depth attribute
            d = computeBarDepth(workspace);
        }
        else
        {
            d = baseDepth * depthScale;
            
            // Store the bar depth to its attribute
            barDepth.setValue(new Double(toDepthUnits(workspace, (float)d)), AttributeSourceModeEnum.CALCULATED);
        }
        
        if (type == ChartTypeEnum.CLUSTER)
        {
            int n = series.size();
			
			// Cylinder radius is half of bar width
			if (barWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER || 
			    (barWidth.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED && autoWidth.getValue().booleanValue()))
				radii.setBotWidth(w * 0.5);	    // for explicit width
			else
				radii.setBotWidth(0.5 * w / n);
			// Only the width is split among series; depth is not divided by the series count.
			radii.setBotDepth(0.5 * d);
             
            // The overlap widens each radius by the factor (1 + overlapScale), so 0.1 with 0.5
            // becomes 0.15. It is skipped for a single series, where there is nothing to overlap.
            if (overlapScale != 0 && n != 1)
            {
                // Apply the overlap scale to the bar size
                radii.setBotWidth(radii.getBotWidth() + (radii.getBotWidth()*overlapScale));
                radii.setBotDepth(radii.getBotDepth() + (radii.getBotDepth()*overlapScale));
            }
            // If our style is TRIANGLE, PYRAMID or CONE, then the top of each bar will be narrow 
            if (style == BarChartStyleEnum.TRIANGLE || style == BarChartStyleEnum.PYRAMID || style == BarChartStyleEnum.CONE)
            {
                if (taperStyle == TaperStyleEnum.MAX)
                {
                    // A negative offset marks a bar below the base, which tapers toward the lower
                    // limit cachedDepth. Other bars taper toward cachedScale.
                    if (cachedOffsetValues.getValue(i) < 0.0)
                    {
                        double y0 = mapToCoordinate(cachedDepth);

                        // Taper toward y0: the top radius is botWidth * |y - y0| / |y0|, so it
                        // equals the bottom radius at coordinate 0 and shrinks to 0 at y0. For
                        // example, y0 = 10, y = 5 and a bottom radius of 0.5 give 0.25.
                        radii.setTopWidth(Math.abs((y - y0) / (y0 / radii.getBotWidth())));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / radii.getBotDepth())));                    }
                    else
                    {
                        double y0 = mapToCoordinate(cachedScale);
                        
                        radii.setTopWidth(Math.abs((y - y0) / (y0 / radii.getBotWidth())));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / radii.getBotDepth())));
                    }
                }
            }
        }
        else if (type == ChartTypeEnum.STACK || type == ChartTypeEnum.PROGRESSIVE)
        {
            // If our style is TRIANGLE, PYRAMID or CONE, then the top and bottom of each bar will be different
            if (style == BarChartStyleEnum.TRIANGLE || style == BarChartStyleEnum.PYRAMID || style == BarChartStyleEnum.CONE)
            {
                double y0, y1; 
                if (taperStyle == TaperStyleEnum.MAX)
                {
                    y0 = mapToCoordinate(cachedScale);
                    y1 = mapToCoordinate(cachedDepth);
                }
                else
                {
                    y0 = mapToCoordinate(cachedValues.getValue(i));
                    y1 = mapToCoordinate(cachedMinValues.getValue(i));
                }

                // A bar segment starting exactly at coordinate 0 keeps the full half width and
                // half depth at its bottom.
                if (x == 0.0)
                {
                    radii.setBotWidth(0.5 * w);
                    radii.setBotDepth(0.5 * d);
                }
                else if (cachedOffsetValues.getValue(i) < 0.0)
                {
					// For progressive charts the segment's own base value is subtracted, so the
					// taper is measured from where that bar starts, not from the axis.
					if (type == ChartTypeEnum.PROGRESSIVE)
						x -= cachedBaseValues.getValue(i);
					
                    radii.setBotWidth(Math.abs((x - y1) / (y1 / (0.5 * w))));
                    radii.setBotDepth(Math.abs((x - y1) / (y1 / (0.5 * d))));
                }
                else
                {
					if (type == ChartTypeEnum.PROGRESSIVE)
						x -= baseValues.getValue(i);
					
                    radii.setBotWidth(Math.abs((x - y0) / (y0 / (0.5 * w))));
                    radii.setBotDepth(Math.abs((x - y0) / (y0 / (0.5 * d))));
                }
    
                // A top lying exactly on either taper limit is the apex, so both top radii become
                // 0.
                if (y == y0)
                {
                    radii.setTopWidth(0.0);
                    radii.setTopDepth(0.0);
                }
                else if (y == y1)
                {
                    radii.setTopWidth(0.0);
                    radii.setTopDepth(0.0);
                }
                else
                {
                    if (cachedOffsetValues.getValue(i) < 0.0)
                    {
						if (type == ChartTypeEnum.PROGRESSIVE)
							y -= cachedBaseValues.getValue(i);
						
                        radii.setTopWidth(Math.abs((y - y1) / (y1 / (0.5 * w))));
                        radii.setTopDepth(Math.abs((y - y1) / (y1 / (0.5 * d))));
                    }
                    else
                    {
						if (type == ChartTypeEnum.PROGRESSIVE && i > 0)
							y -= baseValues.getValue(i);
						
                        radii.setTopWidth(Math.abs((y - y0) / (y0 / (0.5 * w))));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / (0.5 * d))));
                    }
                }
            }
            else
            {
				// Cylinder radius is half of bar width
                radii.setBotWidth(0.5 * w);
                radii.setBotDepth(0.5 * d);
                
                radii.setTopWidth(0.5 * w);
                radii.setTopDepth(0.5 * d);
            }
        }
        else if (type == ChartTypeEnum.PERCENT || type == ChartTypeEnum.MARIMEKKO)
        {
            // If our style is TRIANGLE, PYRAMID or CONE, then the top and bottom of each bar will be different
            if (style == BarChartStyleEnum.TRIANGLE || style == BarChartStyleEnum.PYRAMID || style == BarChartStyleEnum.CONE)
            {
                double y0, y1; 
                if (taperStyle == TaperStyleEnum.MAX)
                {
                    // Percent and Marimekko heights are shares of the span between the two limits.
                    // For example, cachedScale 30 and cachedDepth -10 give a span of 40, so y0
                    // maps 75 and y1 maps -25.
                    y0 = mapToCoordinate(cachedScale/(cachedScale - cachedDepth) * 100.0);
                    y1 = mapToCoordinate(cachedDepth/(cachedScale - cachedDepth) * 100.0);
                }
                else
                {
                    // With CURRENT tapering, the limits come from this bar's own maximum and
                    // minimum, scaled to percent the same way as above.
                    y0 = mapToCoordinate(cachedValues.getValue(i)/(cachedValues.getValue(i) - cachedMinValues.getValue(i)) * 100.0);
                    y1 = mapToCoordinate(cachedMinValues.getValue(i)/(cachedValues.getValue(i) - cachedMinValues.getValue(i)) * 100.0);
                }

                if (x == 0.0)
                {
                    radii.setBotWidth(0.5 * w);
                    radii.setBotDepth(0.5 * d);
                }
                else if (cachedOffsetValues.getValue(i) < 0.0)
                {
                    radii.setBotWidth(Math.abs((x - y1) / (y1 / (0.5 * w))));
                    radii.setBotDepth(Math.abs((x - y1) / (y1 / (0.5 * d))));
                }
                else
                {
                    radii.setBotWidth(Math.abs((x - y0) / (y0 / (0.5 * w))));
                    radii.setBotDepth(Math.abs((x - y0) / (y0 / (0.5 * d))));
                }
    
                if (y == y0)
                {
                    radii.setTopWidth(0);
                    radii.setTopDepth(0);
                }
                if (y == y1)
                {
                    radii.setTopWidth(0);
                    radii.setTopDepth(0);
                }
                else
                {
                    if (cachedOffsetValues.getValue(i) < 0.0)
                    {
                        radii.setTopWidth(Math.abs((y - y1) / (y1 / (0.5 * w))));
                        radii.setTopDepth(Math.abs((y - y1) / (y1 / (0.5 * d))));
                    }
                    else
                    {
                        radii.setTopWidth(Math.abs((y - y0) / (y0 / (0.5 * w))));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / (0.5 * d))));
                    }
                }
            }
            else
            {
                radii.setBotWidth(0.5 * w);
                radii.setBotDepth(0.5 * d);
            }
        }
        else if (type == ChartTypeEnum.GRID)
        {

			// Cylinder radius is half of bar width
            radii.setBotWidth(0.5 * w);
            radii.setBotDepth(0.5 * d);

	        if (style == BarChartStyleEnum.TRIANGLE || style == BarChartStyleEnum.PYRAMID || style == BarChartStyleEnum.CONE)
            {
                if (taperStyle == TaperStyleEnum.MAX)
                {
                    if (cachedOffsetValues.getValue(i) < 0.0)
                    {
                        double y0 = mapToCoordinate(cachedDepth);

                        radii.setTopWidth(Math.abs((y - y0) / (y0 / radii.getBotWidth())));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / radii.getBotDepth())));
                    }
                    else
                    {
                        double y0 = mapToCoordinate(cachedScale);
                        
                        radii.setTopWidth(Math.abs((y - y0) / (y0 / radii.getBotWidth())));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / radii.getBotDepth())));
                    }
                }
            }
        }

		return radii;
    }
    
    /**
     * Check to see if user specified parameters are valid
     * 
     * @throws ComponentException
     */
    private void validate()
    {
		ChartTypeEnum type = getType();
                
        // Check our type 
        if (type != ChartTypeEnum.CLUSTER && 
			type != ChartTypeEnum.STACK   && 
			type != ChartTypeEnum.PERCENT &&
			type != ChartTypeEnum.GRID    &&
			type != ChartTypeEnum.PROGRESSIVE &&
			type != ChartTypeEnum.MARIMEKKO)
        	throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CHARTTYPE, "Invalid chart type specified");		

        // Check our style
		BarChartStyleEnum style = getStyle();
		
        if (style != BarChartStyleEnum.RECTANGLE &&
            style != BarChartStyleEnum.TRIANGLE  && 
            style != BarChartStyleEnum.BOX       &&
            style != BarChartStyleEnum.PYRAMID &&
            style != BarChartStyleEnum.CONE &&
            style != BarChartStyleEnum.CYLINDER &&
        	style != BarChartStyleEnum.CUSTOMSHAPE)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CHARTSTYLE, "Invalid bar chart style specified");
        
		// Check our taper style
		TaperStyleEnum taperStyle = getTaperStyle();
		
		if (taperStyle != TaperStyleEnum.CURRENT && taperStyle != TaperStyleEnum.MAX)
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_TAPERSTYLE, "Invalid bar chart taper style specified");
		
        // Check our plot axis type
		AxisOrderEnum axisOrder = getAxisOrder();
		
        if (axisOrder != AxisOrderEnum.YXZ &&
            axisOrder != AxisOrderEnum.XYZ &&
			axisOrder != AxisOrderEnum.XZY &&
            axisOrder != AxisOrderEnum.ZXY &&
            axisOrder != AxisOrderEnum.YZX &&
            axisOrder != AxisOrderEnum.ZYX)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXISTYPE, "Invalid axis type specified");		
    } 
	
	/**
	 * Validate the specified series
	 * 
	 * @param field
	 * @param index
	 * @throws ComponentException
	 */
	private void validateSeries(FieldAdapter field, int index)
	{				
        BarSeries series = this.series.get(index);
		
		int valueIndex = series.getValueIndex();
				
        // Check height and color indices
        if (valueIndex < 0 || valueIndex >= cachedWidth)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Invalid Height Index");
        else
        {
            int colorIndex = series.getColorIndex();
            
			// A color index that was not set by the user is not range-checked.
			if (series.isColorIndexSetByUser())
				if (colorIndex < 0 || colorIndex >= cachedWidth)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Invalid Color Index");			
        }
	}
        	
	/** {@inheritDoc} */
	@Override
	public void markDirty()
	{
		// Clearing needsRebuild before delegating makes the next update rebuild the chart, not
		// just redraw it.
		needsRebuild = false;
		super.markDirty();
	}
	
	/** {@inheritDoc} */
	@Override
	public void sendUpdateNeeded() 
	{
		// Every update request also invalidates the built chart.
		needsRebuild = false;
		super.sendUpdateNeeded();
	}
 
	/**
	 * Set the input value axis map.
	 * 
	 * @param inputHeightAxisMap Value axis map.
	 */	
	public synchronized void setInputValueAxisMap(IAxisMapSource inputHeightAxisMap) {
		// Replacing the source schedules an update, which also marks the chart for a rebuild.
		axisMapSource.setSource(inputHeightAxisMap);
		sendUpdateNeeded();
	}

	/**
	 * Connect the input value axis map.
	 * 
	 * @param inputHeightAxisMap Value axis map.
	 */	
	public synchronized void connectInputValueAxisMap(IAxisMapSource inputHeightAxisMap) {
		// Connecting schedules an update, which also marks the chart for a rebuild.
		axisMapSource.connect(inputHeightAxisMap);
		sendUpdateNeeded();
	}

	/**
	 * Get the output value axis map.
	 * 
	 * @return Value axis map.
	 */	
	public synchronized AxisMapSource getOutputValueAxisMap() {
		return valueAxisMapSource;
	}

	/**
	 * Get the output series axis map.
	 * 
	 * @return Series axis map.
	 */
	public synchronized AxisMapSource getOutputSeriesAxisMap() {
		return seriesAxisMapSource;
	}
  
	/**
	 * Method to reset a specific property
	 * 
	 * 
	 * @param barPropertyEnum The property specified by an enum.
	 */
	synchronized public void resetProperty(BarChartPropertyEnum barPropertyEnum)
	{   
		// A null argument fails instanceof, so null is rejected here with
		// IllegalArgumentException.
		if (!(barPropertyEnum instanceof BarChartPropertyEnum))
		{
			// something wrong with enum
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}
		else
		{
			int inputEnum;
			// ALL expands to the inclusive range INPUT_FIELD..UNIFORM_BEVELING; any other constant
			// resets just itself.
			int minEnum = (barPropertyEnum==BarChartPropertyEnum.ALL)?BarChartPropertyEnum.INPUT_FIELD.ordinal()   :barPropertyEnum.ordinal();
			int maxEnum = (barPropertyEnum==BarChartPropertyEnum.ALL)?BarChartPropertyEnum.UNIFORM_BEVELING.ordinal():barPropertyEnum.ordinal(); 
			int minOrder = BarChartPropertyEnum.INPUT_FIELD.ordinal();
			boolean sendUpdate = false;
			boolean sendNeedsRebuild = false;

			// Slot k corresponds to the BarChartPropertyEnum constant whose ordinal is
			// INPUT_FIELD.ordinal() + k. This array and requireRebuild must both hold 27 entries
			// in enum order. A null slot marks a property with no attribute, handled in the else
			// branch below.
			IAttribute[] attributes = { null         , chartType              , styleAttribute    ,
				taperStyle, axisOrder, crossOverValueAttribute     , widthScaleAttr        , widthOffsetAttr    ,
				depthScaleAttr        , depthOffsetAttr , overlapScaleAttribute        , 
				borderAttribute       , null               , imageMapTemplateAttribute, imageMapNullStringAttribute   ,
				rectilinearCellSizeAttribute            , bevelStyleAttribute, bevelWidthAttribute              , bevelQualityAttribute, barWidth,
				widthUnit			  , barDepth		   , depthUnit					, autoWidth, autoDepth, showProgressiveLinesAttribute,
				uniformBevelingAttribute};

			// Only the first six properties force a rebuild when reset; the rest only trigger an
			// update.
			boolean[] requireRebuild = { true, true, true, true, true, true, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false,
	            false, false, false, false, false, false };

			// loop through all the changed items
			for (inputEnum = minEnum;inputEnum <= maxEnum; inputEnum++)
			{
				if (attributes[inputEnum - minOrder] != null)
				{
					// wants to reset an attribute
					sendUpdate = sendUpdate || (attributes[inputEnum - minOrder].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
					// The mode is read before resetValue() so the test sees the user's setting
					// being reset. Resetting an attribute that was never set by the user triggers
					// neither an update nor a rebuild.
					if (attributes[inputEnum - minOrder].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
					{
						sendNeedsRebuild = sendNeedsRebuild || requireRebuild[inputEnum - minOrder];
					}

					attributes[inputEnum - minOrder].resetValue();
				}
				else
				{
					// first check if input field wants to be reset
					if(inputEnum == BarChartPropertyEnum.INPUT_FIELD.ordinal())
					{
						// wants to reset input field
						sendUpdate = true;
						sendNeedsRebuild = sendNeedsRebuild || requireRebuild[inputEnum - minOrder];
						fieldSource.setSource(null);						
					}
					else if(inputEnum == BarChartPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal())
					{
						// wants to reset Input Value Axis Map
						sendUpdate = true;
						sendNeedsRebuild = sendNeedsRebuild || requireRebuild[inputEnum - minOrder];
						axisMapSource.setSource(null);
					}		        	
				}
			}

			if(sendNeedsRebuild)
			{
				// Clearing the flag requests a rebuild, matching markDirty() and
				// sendUpdateNeeded().
				needsRebuild = false;		
			}

			if(sendUpdate)
			{
				sendUpdateNeeded();
			}
		}           
		
	}

// FIELD_PORT end
// INTERNAL use by IChartComponent start

// these publish our value and series axis maps
private ValueAxisMapSource valueAxisMapSource;

// INTERNAL use by IChartComponent end
// Attribute start
private AttributeEnum chartType;
// start and end positions of the bars
private ArrayPointFloat3 barPositions;
// the type of data the user's field is holding
private Class<?> dataClass;
/**
 * Together these give the value axis range when no external axis map is connected and the axis has
 * not been extended.
 */
private double axisMin;
// the minimum and maximum points displayed on the axis after we've adjusted it for the min and max gap
private double cachedMinX; // true if the value axis is different from what has been set by the user
// used with 3D grid to indent adjacent columns
private double baseDepth;
// we'll use the field adaptors currencyFormat and numberFormat for labeling the value axis
// we need to keep track of them ourselves so that we can use it when we setup our field
private CurrencyFormat currencyFormat;
// If we are unconnected when we are updating our axis maps, then we should build some.
// This variable lets us know that we have, so we're not constantly building an dampening our field...
private boolean baseAxesBuilt;;
// INTERNAL end
// INTERNAL start
//___________________________________________________________________
public synchronized void updateAxisMaps()
{
   // see if there is a field to build production nodes from:
   IFieldSource fieldSrc = this.fieldSource.getSource();
   if (fieldSrc == null) return; // we can safely exit because we are currently
   // unconnected causing us to have unset axis maps which is valid
   IField field = fieldSrc.getField();
   if (field == null)
   {
      return;
   }

   // check rebuild flag
   if (this.needsRebuild) return; // we are currently setup and do not want to reset series stuff

   // unset our series axis map so that it's validate routine can unset our axis map
   int seriesCount = this.series.size();

   // Both published maps are cleared first, so any return from this point leaves none of the
   // previous maps in place.
   this.valueAxisMapSource.setAxisMap(null);
   this.seriesAxisMapSource.setAxisMap(null);

   // do any field setup, etc.
   validate();

   FieldAdapter fieldAdapter = new FieldAdapter(field);

   // intialize our member variables from the field
   this.setupFromField(fieldAdapter);

   for (int i = 0; i < seriesCount; i++)
   {
      validateSeries(fieldAdapter, i);
   }

   // if the input field or any of its components are dirty, then we need to test for potential axis maps
   if (this.fieldSource.isDirty() || !this.baseAxesBuilt)
   {
      computeExtents(fieldAdapter);
   }

   computeAxisLayout(fieldAdapter, seriesCount);

   // A connected source that supplies an axis map always takes precedence over the computed range.
   if (this.axisMapSource.isConnected() && this.axisMapSource.getSource().getAxisMap() != null)
   {
      this.valueAxisMapSource.setAxisMap(this.axisMapSource.getSource().getAxisMap());
   }
   else if (this.axisExtended)
   {
      Array xAxisMapPositions;
      // BigDecimal input keeps BigDecimal axis positions. Any other data class uses doubles.
      if (this.dataClass == BigDecimal.class)
      {
         // new BigDecimal(double) keeps the full binary expansion of the double.
         BigDecimal[] xBuf = new BigDecimal[2];
         xBuf[0] = new BigDecimal(cachedMinY);
         xBuf[1] = new BigDecimal(cachedMinX);
         xAxisMapPositions = new ArrayBigDecimal(xBuf);
      }
      else
      {
         double[] xBuf = new double[2];
         xBuf[0] = cachedMinY;
         xBuf[1] = cachedMinX;
         xAxisMapPositions = new ArrayDouble(xBuf);
      }

      // Axis coordinates are always float, whatever the data type of the positions.
      float[] yBuf = new float[] { (float) (cachedMinY), (float) (cachedMinX) };
      ArrayFloat yAxisMapPositions = new ArrayFloat(yBuf);

      LinearAxisMapImpl xAxisMap = new LinearAxisMapImpl(xAxisMapPositions, yAxisMapPositions, this.currencyFormat, this.numberFormat);

      this.valueAxisMapSource.setAxisMap(xAxisMap);
   }
   else
   {
      // This is the plain case: the axis spans exactly axisMin to axisMax.
      Array xAxisMapPositions;
      if (this.dataClass == BigDecimal.class)
      {
         BigDecimal[] xBuf = new BigDecimal[2];
         xBuf[0] = new BigDecimal(axisMin);
         xBuf[1] = new BigDecimal(axisMax);
         xAxisMapPositions = new ArrayBigDecimal(xBuf);
      }
      else
      {
         double[] xBuf = new double[2];
         xBuf[0] = axisMin;
         xBuf[1] = axisMax;
         xAxisMapPositions = new ArrayDouble(xBuf);
      }

      float[] yBuf = new float[] { (float) (axisMin), (float) (axisMax) };
      ArrayFloat yAxisMapPositions = new ArrayFloat(yBuf);

      LinearAxisMapImpl xAxisMap = new LinearAxisMapImpl(xAxisMapPositions, yAxisMapPositions, this.currencyFormat, this.numberFormat);

      this.valueAxisMapSource.setAxisMap(xAxisMap);
   }

   // build the series labels
   if (seriesCount > 0 && this.dimensionCount == 1)
   {
      Dimensions yaM = new Dimensions(seriesCount);
      ArrayFloat yAxisMapPositions = new ArrayFloat(yaM);
      ArrayString yAxisMapLabels = new ArrayString(yaM);

      for (int i = 0; i < seriesCount; i++)
      {
         if (this.chartType.getValue() == ChartTypeEnum.GRID)
         {
            // In a GRID chart each series steps back by baseDepth. For example, a base y of 0 with
            // baseDepth 0.5 gives positions 0, -0.5 and -1.0.
            yAxisMapPositions.setValue(i, (float) (barPositions.getValue(0).getValue(1) - this.baseDepth * i));
         }
         else
         {
            yAxisMapPositions.setValue(i, barPositions.getValue(0).getValue(1));
         }
         AttributeString seriesLabel = getSeriesAt(i).getText();
         // Only user-set text replaces the field's label, so the attribute's default value is
         // never shown as a series label.
         if (seriesLabel.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
         {
            String tmpLabel = field.getNodeDataCollection().getDataArray(getSeriesAt(i).getValueIndex()).getLabel();
            // A missing or empty data array label falls back to "Series i". For example, the third
            // series becomes "Series 2".
            if (tmpLabel == null || tmpLabel.length() == 0) tmpLabel = "Series " + (new Integer(i)).toString();
            yAxisMapLabels.setValue(i, tmpLabel);
         }
         else
         {
            yAxisMapLabels.setValue(i, seriesLabel.getValue());
         }
      }
      DiscreteAxisMapImpl yAxisMap = new DiscreteAxisMapImpl(yAxisMapLabels);
      // Half the depth step is padded on each side, so adjacent series rows just meet.
      yAxisMap.setCoordinatePadding((float) (0.5 * this.baseDepth));
      yAxisMap.setCoordinates(yAxisMapPositions);

      this.seriesAxisMapSource.setAxisMap(yAxisMap);
   }

   // set the rebuild flag so that the next render will recreate our production nodes as appropriate
   this.needsRebuild = true;
   // This records that base axes now exist, so later passes skip computeExtents unless the field
   // is dirty.
   this.baseAxesBuilt = true;
}

//___________________________________________________________________
@Override
public synchronized void updateCategoryAxisMap()
{
}

//___________________________________________________________________
@Override
public synchronized void updateValueAxisMap()
{
   // This rebuilds every axis map, not only the value axis, and does nothing while needsRebuild is
   // set.
   updateAxisMaps();
}

//___________________________________________________________________
@Override
public synchronized void updateSeriesAxisMap()
{
   // This runs the same full rebuild as updateValueAxisMap.
   updateAxisMaps();
}

// INTERNAL end
//___________________________________________________________________
private double[] getOffsets()
{
   // Order is gap width, minimum padding, maximum label width. Each value defaults to 2.0 unless
   // its attribute has been set.
   double[] offsets = new double[3];
   // default offsets, each replaced by its attribute when that attribute is set
   offsets[0] = offsets[1] = offsets[2] = 2.0;
   if (this.xSizeAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
   {
      offsets[0] = this.xSizeAttribute.getValue().doubleValue();
   }
   if (this.ySizeAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
   {
      offsets[1] = this.ySizeAttribute.getValue().doubleValue();
   }
   if (this.zSizeAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
   {
      offsets[2] = this.zSizeAttribute.getValue().doubleValue();
   }

   return offsets;
}

//___________________________________________________________________
private double toWorkspaceSize(Workspace workspace, double unitSize, BarSizeUnitEnum units)
{
   double result = unitSize;
   double sf=1.0;

   // convert cm or inch to point to compute workspace
   if (units==BarSizeUnitEnum.POINT
         || units==BarSizeUnitEnum.CM || units== BarSizeUnitEnum.IN)
   {
      if (workspace.viewport.getHeight() != 0 && workspace.screenResolution != 0.0f)
      {
         double DPI = 2 * (double) workspace.screenResolution;
         double mmPerPoint=0.35145980351459805; //25.4/72.27
         // sf converts from points to workspace units
         sf = mmPerPoint * DPI / (10. * (double) workspace.viewport.getHeight());
      }
      else
      {
         // A zero viewport height or resolution would make sf zero or infinite, so a fixed factor
         // of 0.01 is used instead.
         sf = 0.01;
      }
   }


   // Percent units scale a workbox extent. For example, coords[0] = 4 and 25 percent give 1.0
   // workspace units.
   if (units == BarSizeUnitEnum.X_WORKBOX_PERCENT)
      result = workspace.coords[0]*unitSize/100.0;
   else if (units == BarSizeUnitEnum.Y_WORKBOX_PERCENT)
      result = workspace.coords[1]*unitSize/100.0;
   else if (units == BarSizeUnitEnum.Z_WORKBOX_PERCENT)
      result = workspace.coords[2]*unitSize/100.0;
   else if (units == BarSizeUnitEnum.POINT)
      result = sf*unitSize;
   else if (units == BarSizeUnitEnum.CM)
      result = sf*(unitSize*10.0)*72.27/25.4; //72.27 pts/inch
   else if (units == BarSizeUnitEnum.IN)
      result = sf*unitSize*72.27; //72.27 pts/inch

   // else already in world units

   return result;
}

//___________________________________________________________________
private double fromWorkspaceSize(Workspace workspace, double workspaceSize, BarSizeUnitEnum units)
{
   double result = workspaceSize;
   double sf = 1.0;
   // convert cm or inch to point to compute workspace
   if (units==BarSizeUnitEnum.POINT
         || units==BarSizeUnitEnum.CM || units== BarSizeUnitEnum.IN)
   {
      if (workspace.viewport.getHeight() != 0 && workspace.screenResolution != 0.0f)
      {
         // Must stay identical to the factor in toWorkspaceSize so that the two conversions remain
         // exact inverses of each other.
         double DPI = 2 * (double) workspace.screenResolution;
         double mmPerPoint=0.35145980351459805; //25.4/72.27
         // conversion factor from points to workspace size
         sf = mmPerPoint * DPI / (10. * (double) workspace.viewport.getHeight());
      }
      else
      {
         sf = 0.01;
      }
   }

   if (units == BarSizeUnitEnum.X_WORKBOX_PERCENT){
      // A zero workbox extent on this axis gives an infinite or NaN result here.
      result = 100.0 * workspaceSize / workspace.coords[0];
   }
   else if (units == BarSizeUnitEnum.Y_WORKBOX_PERCENT){
      result = 100.0 * workspaceSize / workspace.coords[1];
   }
   else if (units == BarSizeUnitEnum.Z_WORKBOX_PERCENT){
      result = 100.0 * workspaceSize / workspace.coords[2];
   }
   else if (units == BarSizeUnitEnum.POINT)
      result = workspaceSize/ sf;
   else if (units == BarSizeUnitEnum.CM)
      result = workspaceSize/ (sf*10.0*72.27/25.4); //72.27 pts/inch
   else if (units == BarSizeUnitEnum.IN)
      result = workspaceSize/ (sf*72.27); //72.27 pts/inch

   // else already in world units

   return result;
}

//___________________________________________________________________
private double toWidthUnits(Workspace workspace, float worldSize)
{
   double URunit;

   float xA = this.barPositions.getValue(0).getX();
   float xB = this.barPositions.getValue(1).getX();
   float y = this.barPositions.getValue(0).getY();
   float z = this.barPositions.getValue(0).getZ();

   // When the two positions compare as identical, the X span is widened by one unit so that the
   // division below never divides by zero.
   if (ComparePrecision.reallyIdenticalFloat(xA, xB, 1.0f))
      xB += 1.0f;

   PointFloat3 A_3D = workspace.toScreen(xA, y, z);
   PointFloat3 B_3D = workspace.toScreen(xB, y, z);
   double dX = B_3D.getValue(0) - A_3D.getValue(0);
   double dY = B_3D.getValue(1) - A_3D.getValue(1);
   double dZ = B_3D.getValue(2) - A_3D.getValue(2);

   // distance between 2 points in the X-unit direction in workspace coordinates
   double delta = Math.sqrt(dX * dX + dY * dY + dZ * dZ);
   // delta / (xB - xA) is the workspace length of one world unit along X. For example, a 2-unit
   // span that projects to 0.5 gives 0.25 per world unit, so worldSize 0.4 becomes 0.1 before it
   // is converted to width units.
   URunit = worldSize * delta / (xB - xA);

   URunit = fromWorkspaceSize(workspace, URunit, (BarSizeUnitEnum)this.widthUnit.getValue());

   return URunit;
}

//___________________________________________________________________
private float computeBarWidth(Workspace workspace)
{
   float barWidth;
   double workspaceSize = this.toWorkspaceSize(workspace, this.barWidth.getValue().doubleValue(), (BarSizeUnitEnum)this.widthUnit.getValue());

   float xA = this.barPositions.getValue(0).getX();
   float xB = this.barPositions.getValue(1).getX();
   float y = this.barPositions.getValue(0).getY();
   float z = this.barPositions.getValue(0).getZ();
   double dX, dY, dZ;

   if (ComparePrecision.reallyIdenticalFloat(xA, xB, 1.0f))
      xB += 1.0f;

   PointFloat3 A_3D = workspace.toScreen(xA, y, z);
   PointFloat3 B_3D = workspace.toScreen(xB, y, z);
   dX = B_3D.getValue(0) - A_3D.getValue(0);
   dY = B_3D.getValue(1) - A_3D.getValue(1);
   dZ = B_3D.getValue(2) - A_3D.getValue(2);
   // distance between 2 points in the X-unit direction in workspace coordinates
   double delta = Math.sqrt(dX * dX + dY * dY + dZ * dZ);

   // This is the inverse of toWidthUnits: workspace width times world units per workspace unit.
   // For example, a width of 0.1 with a 2-unit span projecting to 0.5 gives 0.4 world units.
   barWidth = (float)(workspaceSize * ((xB - xA) / delta));

   return barWidth;
}

//___________________________________________________________________
private float computeBarDepth(Workspace workspace)
{
   float barDepth;
   double workspaceSize = toWorkspaceSize(workspace, this.barDepth.getValue().doubleValue(), (BarSizeUnitEnum)this.depthUnit.getValue());

   float xA = this.barPositions.getValue(0).getX();
   float y = this.barPositions.getValue(0).getY();
   float zA = this.barPositions.getValue(0).getZ();
   float zB = this.barPositions.getValue(1).getZ();
   double dX, dY, dZ;

   if (ComparePrecision.reallyIdenticalFloat(zA, zB, 1.0f))
      zB += 1.0f;

   PointFloat3 A_3D = workspace.toScreen(xA, y, zA);
   PointFloat3 B_3D = workspace.toScreen(xA, y, zB);
   dX = B_3D.getValue(0) - A_3D.getValue(0);
   dY = B_3D.getValue(1) - A_3D.getValue(1);
   dZ = B_3D.getValue(2) - A_3D.getValue(2);
   // distance between 2 points in the Z-unit direction in workspace coordinates
   double delta = Math.sqrt(dX * dX + dY * dY + dZ * dZ);

   // Uses the same scheme as computeBarWidth, measured along Z at a fixed X and Y.
   barDepth = (float)(workspaceSize * ((zB - zA) / delta));

   return barDepth;
}

//___________________________________________________________________
private double toDepthUnits(Workspace workspace, float worldSize)
{
   double UZunit;

   float xA = this.barPositions.getValue(0).getX();
   float y = this.barPositions.getValue(0).getY();
   float zA = this.barPositions.getValue(0).getZ();
   float zB = this.barPositions.getValue(1).getZ();
   double dX, dY, dZ;

   if (ComparePrecision.reallyIdenticalFloat(zA, zB, 1.0f))
      zB += 1.0f;

   PointFloat3 A_3D = workspace.toScreen(xA, y, zA);
   PointFloat3 Z_3D = workspace.toScreen(xA, y, zB);
   dX = Z_3D.getValue(0) - A_3D.getValue(0);
   dY = Z_3D.getValue(1) - A_3D.getValue(1);
   dZ = Z_3D.getValue(2) - A_3D.getValue(2);

   // distance between 2 points in the Z-unit direction in workspace coordinates
   double delta = Math.sqrt(dX * dX + dY * dY + dZ * dZ);
   // Workspace length per world unit along Z, times worldSize, then converted to the depth unit.
   UZunit = worldSize * delta / (zB - zA);

   UZunit = fromWorkspaceSize(workspace, UZunit, (BarSizeUnitEnum)this.depthUnit.getValue());

   return UZunit;
}

private static class BarChartSVGTemplateInterpreter extends ChartSVGTemplateInterpreter
{
   private class BarExtents extends Extents
   {
      float base;
      public BarExtents(PointFloat3 srcP0, PointFloat3 srcP1,PointFloat3 srcP2,PointFloat3 srcP3, float topV, float bottV, float leftN, float rightN, float farN, float nearN, float base)
      {
         super(srcP0, srcP1, srcP2, srcP3, topV, bottV, leftN, rightN, farN, nearN);
         this.base = base;
      }
   }

   // constructor
   public BarChartSVGTemplateInterpreter(String templ)
   {
      super(templ);
   }

   // records the extents of one bar, keyed by its two indices
   public void addBarExtents(int shapeIndex, int numData, PointFloat3 srcP0, PointFloat3 srcP1,PointFloat3 srcP2,PointFloat3 srcP3, float topV, float bottV, float leftN, float rightN, float farN, float nearN,float base)
   {
      // The key is shapeIndex, then numData, joined by "_". For example, shape 2 and datum 5 give
      // "2_5". A repeated pair replaces the earlier extents.
      String fullIndex = Integer.toString(shapeIndex) + "_" + Integer.toString(numData);
      extentsByKey.put(fullIndex, new BarExtents(srcP0, srcP1, srcP2, srcP3, topV, bottV, leftN, rightN, farN, nearN, base));
   }

   // sets the minimum and maximum values for the axis
   public void setMinMaxValues(float minV, float maxV)
   {
      minValue=minV;
      maxValue=maxV;
   }

   // sets the color for the current data series
   public void setSeriesColor(Color seriesC)
   {
      seriesColor=seriesC;
   }

   @Override
   public void initialize(final IDataArrayCollection src)
   {
      // Recorded extents are cleared before the superclass initializes, so each pass starts with
      // no bars recorded.
      extentsByKey = new Hashtable<String, BarExtents>();
      _chartExtents = null;

      super.initialize(src);
   }

   // resolves the bar-specific template tags
   @Override
   protected String getTagArgument(final String key, final int numData,final int shapeIndex)
   {
      try
      {
         if (key.equals("minCoordinate"))
            return Float.toString(minValue);
         else if (key.equals("maxCoordinate"))
            return Float.toString(maxValue);
         else if (key.equals("barWidth"))
         {
            // Bar-specific tags need a shape scope. Without one, the literal "bad scope" is
            // returned instead of a value.
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).width);
         }
         else if (key.equals("barHeight"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).height);
         }
         else if (key.equals("barBase"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).base);
         }
         else if (key.equals("barBottom"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).bottom);
         }
         else if (key.equals("barTop"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).top);
         }
         else if (key.equals("barLeft"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).left);
         }
         else if (key.equals("barRight"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).right);
         }
         else if (key.startsWith("barX"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            // The digits after "barX" select one of the four corners, 0 to 3. A missing or
            // out-of-range index falls through to the superclass.
            String indexStr = key.substring(4);
            if (indexStr.length() > 0)
            {
               int index = (Integer.valueOf(indexStr)).intValue();
               if (index >= 0 && index <= 3)
               {
                  String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
                  return Float.toString(this.extentsByKey.get(fullIndex).corners[index].getValue(0));
               }
            }
         }
         else if (key.startsWith("barY"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String indexStr = key.substring(4);
            if (indexStr.length() > 0)
            {
               int index = (Integer.valueOf(indexStr)).intValue();
               if (index >= 0 && index <= 3)
               {
                  String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
                  return Float.toString(this.extentsByKey.get(fullIndex).corners[index].getValue(1));
               }
            }
         }
         else if (key.equals("seriesColor"))
         {
            // The series color tag needs a data scope but not a shape scope.
            if (numData < 0)
               return "bad scope";
            return SVGStringOutput.colorToSVGString(seriesColor);
         }
      }
      catch (Exception ex)
      {
         return null;
      }
      // Keys this class does not resolve are passed to the general interpreter.
      return super.getTagArgument(key, numData, shapeIndex);
   }

   @Override
   protected List<String> getTagArgumentList(final String key)
   {
      return super.getTagArgumentList(key);
   }

   Hashtable<String, BarExtents> extentsByKey=null;
   float minValue,maxValue;
   Color seriesColor=null;
}
    private boolean needsRebuild = false;
    private AttributeEnum orientationAttribute;
    private AttributeEnum layoutAttribute;
    private AttributeBoolean autoColorAttribute;
    private AttributeBoolean autoStippleAttribute;
    private AttributeEnum baseModeAttribute;
    private AttributeObject dataObjectAttribute;
    private AttributeDouble barWidthAttribute;
    private AttributeDouble barDepthAttribute;
    private AttributeDouble seriesGapAttribute;
    private AttributeDouble baseValueAttribute;
    private AttributeDataMap colorMapAttribute;
    private AttributeDataMap stippleMapAttribute;
    private AttributeString labelTemplateAttribute;
    private AttributeString labelNullStringAttribute;
    private AttributeEnum textModeAttribute;
    private AttributeBoolean labelsVisibleAttribute;
    private AttributeBoolean outlineVisibleAttribute;
    private AttributeEnum surfaceTypeAttribute;
    private AttributeDouble lineWidthAttribute;
    private AttributeInt labelMaxNumLevelsAttribute;
    private AttributeDouble labelLevelStepFactorAttribute;
    private AttributeBoolean allowLabelWrappingAttribute;
    private AttributeDouble textScaleAttribute;
    private AttributeEnum labelFittingAttribute;
    private AttributeDouble minValueAttribute;
    private AttributeDouble maxValueAttribute;
    private AttributeDouble surfaceOpacityAttribute;
    private ArrayPointFloat3 coordinates;
    private int seriesCount;
    private int valueCount;
    private Class<?> dataType;
    private ArrayDouble values;
    private ArrayDouble minValues;
    private ArrayDouble maxValues;
    private ArrayDouble stackedValues;
    private Array dataArray;
    private NullMask dataNullMask;
    private double valueOffset;

    /**
     * One series of bars in the chart. It holds the series' own attributes, its label text and
     * positions, and the scene nodes that draw its labels. Being an inner class, it notifies its
     * enclosing chart of every change.
     */
    public class BarSeries extends GroupSceneNode implements ISurfaceFaceAttributeSceneNode
    {
        private AttributeInt valueIndexAttribute = new AttributeInt("valueIndex", new Integer(0));
        private AttributeInt colorIndexAttribute = new AttributeInt("colorIndex");
        private AttributeString textAttribute = new AttributeString("text", new String(" "));
        private AttributeColor surfaceColorAttribute = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeInt surfaceStippleIndexAttribute = new AttributeInt("surfaceStippleIndex", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum labelFilteringAttribute = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);
        /**
        * Specifies how labels are fitted.
        * The default is a value of LabelFittingEnum.NONE.
        */
        private AttributeEnum labelFittingAttribute = new AttributeEnum("labelFitting",              LabelFittingEnum.NONE);
        /**
        * Specifies the level step factor used for labeling.
        * The default is a value of 0.05.
        */
        private AttributeDouble labelLevelStepFactorAttribute = new AttributeDouble("labelLevelStepFactor",              new Double(0.05));
        /**
        * Specifies the maximum number of levels to be used for labeling.
        * The default is a value of 100.
        */
        private AttributeInt labelMaxNumLevelsAttribute = new AttributeInt("labelMaxNumLevels", new Integer(100));
        /**
        * Specifies the rendering surface type.
        * The default value is SurfaceTypeEnum.SOLID.
        */
        private AttributeEnum surfaceTypeAttribute = new AttributeEnum("surfaceType",
                                SurfaceTypeEnum.SOLID,AttributeBehaviorModeEnum.INHERITABLE,true);
        /**
        * Specifies the gradients direction for surface type of GRADIENT.
        */
        private AttributeEnum gradientDirectionAttribute =  new AttributeEnum("gradientDirection",
                GradientDirectionEnum.VERTICAL,AttributeBehaviorModeEnum.INHERITABLE,true);
        private AttributeDouble fontSizeAttribute = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeString fontFamilyAttribute = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum fontStyleAttribute = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum fontWeightAttribute = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textUnderlinedAttribute = new AttributeBoolean("textUnderlined", Boolean.FALSE,AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textStrikeThroughAttribute = new AttributeBoolean("textStrikeThrough", Boolean.FALSE,AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textAutoFlipAttribute = new AttributeBoolean("textAutoFlip", Boolean.FALSE,AttributeBehaviorModeEnum.INHERITABLE);
        private AttributePointFloat3 textBaselineVectorAttribute = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeColor textColorAttribute = new AttributeColor("textColor", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textHorizontalAlignmentAttribute = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textJustificationAttribute = new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textModeAttribute = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum billboardTextSizeModeAttribute = new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDouble textRotationAttribute = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDouble textScaleAttribute = new AttributeDouble("textScale", new Double(0.1), AttributeBehaviorModeEnum.INHERITABLE);
        private AttributePointFloat3 textUpVectorAttribute = new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textVerticalAlignmentAttribute = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDouble lineWidthAttribute = new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
        private TextModeEnum lastTextMode = null;
        private AttributeMatrix4x4 matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
        private String labelTemplate = null;
        private AttributeString labelNullStringAttribute = new AttributeString("labelNullString", AttributeBehaviorModeEnum.INHERITABLE);
        private ShapeBuilder backgroundShapeBuilder = null;
        private GeometryBuilder.PickMap labelPickMap = null;
        private GeometryBuilder.PickMap backgroundPickMap = null;
        private LabelGroupSceneNode labelGroup = null;
        private GeometrySceneNode labelGeometry = null;
        private GeometrySceneNode backgroundGeometry = null;
        private AttributeDouble surfaceOpacityAttribute;
        /**
         * These label arrays are parallel and indexed by label number. addLabel appends to all of
         * them together, and resetLabels empties them.
         */
        private ArrayString labelStrings = null;
        private ArrayString secondaryLabelStrings = null;
        private ArrayPointFloat3 labelPositions = null;
        private Vector<Boolean> labelFlagList = null;
        /**
         * Set by layoutLabel and read by buildLabelBuilders, using the bit values listed there.
         */
        private int labelFlags;
        private Vector<Integer> labelLevels = null;
        private Vector<Integer> labelItemIndices = null;
        /**
         * Starts empty. clearSelectedIndices shrinks it back to size 0 rather than replacing it.
         */
        private ArrayInt selectedIndices = new ArrayInt(new Dimensions(0));
        private int pickIndex;
        private AttributeDataMap colorMapAttribute;
        private CurrencyFormat currencyFormat;
        private NumberFormat numberFormat;
        private Vector<Bar> bars = new Vector<Bar>();
        private SurfaceFaceAttributes surfaceFaceAttributes;
        int index;
        // Alternate label strings, swapped with labelStrings when label wrapping is allowed
        private ArrayString wrappedLabelStrings = null;
        private LabelLayoutUtil labelLayout;

        public BarSeries(int valueIndex, int id, BarChart ownerChart)
        {
            // Passing a null label leaves the text attribute unset.
            this(valueIndex, null, id, ownerChart);
        }

        public BarSeries(int valueIndex, String label, int id, BarChart ownerChart)
        {
            AttributeList attributeList = getAttributeList();
            attributeList.addAttribute(valueIndexAttribute);
            attributeList.addAttribute(colorIndexAttribute);
            attributeList.addAttribute(textAttribute);
            attributeList.addAttribute(surfaceColorAttribute);
            attributeList.addAttribute(surfaceStippleIndexAttribute);
            attributeList.addAttribute(labelFilteringAttribute);
            attributeList.addAttribute(labelFittingAttribute);
            attributeList.addAttribute(labelLevelStepFactorAttribute);
            attributeList.addAttribute(labelMaxNumLevelsAttribute);
            attributeList.addAttribute(labelNullStringAttribute);
            attributeList.addAttribute(lineWidthAttribute);
            attributeList.addAttribute(surfaceTypeAttribute);
            attributeList.addAttribute(gradientDirectionAttribute);
            // With the default value index of 0, passing 0 returns early without sending an
            // update.
            setValueIndex(valueIndex);
            if (label != null)
            {
                setText(label);
            }
            this.index = id;
            this.ownerChart = ownerChart;
            // The text and font attributes are added to labelGroup rather than to the series. Both
            // the label and background geometries below it inherit them.
            labelGroup = new LabelGroupSceneNode();
            // ownerChart.barGroupNode must already exist, or this throws a NullPointerException.
            // All of this series' label nodes hang under it.
            ownerChart.barGroupNode.addChild(labelGroup);
            labelGeometry = new GeometrySceneNode(null);
            labelGroup.addChild(labelGeometry);
            // Invisible, non-pickable geometry
            backgroundGeometry = new GeometrySceneNode(null);
            backgroundGeometry.getSceneNodeAttributes().setPickableSceneNode(false);
            surfaceOpacityAttribute = new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
            backgroundGeometry.getAttributeList().addAttribute(surfaceOpacityAttribute);
            if (surfaceOpacityAttribute != null)
            {
                // An opacity of 0 keeps the background geometry invisible. Because it is also
                // unpickable, clicks reach the label geometry instead.
                surfaceOpacityAttribute.setValue(new Double(0.0));
            }
            labelGroup.addChild(backgroundGeometry);
            labelGroup.getAttributeList().addAttribute(fontSizeAttribute);
            labelGroup.getAttributeList().addAttribute(fontFamilyAttribute);
            labelGroup.getAttributeList().addAttribute(fontStyleAttribute);
            labelGroup.getAttributeList().addAttribute(fontWeightAttribute);
            labelGroup.getAttributeList().addAttribute(textUnderlinedAttribute);
            labelGroup.getAttributeList().addAttribute(textStrikeThroughAttribute);
            labelGroup.getAttributeList().addAttribute(textAutoFlipAttribute);
            labelGroup.getAttributeList().addAttribute(textBaselineVectorAttribute);
            labelGroup.getAttributeList().addAttribute(textColorAttribute);
            labelGroup.getAttributeList().addAttribute(textHorizontalAlignmentAttribute);
            labelGroup.getAttributeList().addAttribute(textJustificationAttribute);
            labelGroup.getAttributeList().addAttribute(textModeAttribute);
            labelGroup.getAttributeList().addAttribute(billboardTextSizeModeAttribute);
            labelGroup.getAttributeList().addAttribute(textRotationAttribute);
            labelGroup.getAttributeList().addAttribute(textScaleAttribute);
            labelGroup.getAttributeList().addAttribute(textUpVectorAttribute);
            labelGroup.getAttributeList().addAttribute(textVerticalAlignmentAttribute);
            labelGroup.getAttributeList().addAttribute(matrixAttribute);
            labelProperties = new LabelProperties(ownerChart.getAttributeList());
            labelProperties.setUpdateComponent(ownerChart);
            // This series' label properties fall back to the chart-level label properties for
            // anything not set here.
            labelProperties.setLabelPropertiesParent((LabelProperties) ownerChart.getLabelProperties());
            colorMapAttribute = new AttributeDataMap("colorMap", AttributeBehaviorModeEnum.INHERITABLE, true);
            getAttributeList().addAttribute(colorMapAttribute);
            currencyFormat = null;
            numberFormat = null;
            surfaceFaceAttributes = new SurfaceFaceAttributes(getAttributeList());
            labelLayout = new LabelLayoutUtil(getAttributeList(), this.ownerChart);
        }

        boolean isLineWidthSetByUser()
        {
            return lineWidthAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        double getLineWidth()
        {
            return lineWidthAttribute.getValue().doubleValue();
        }

        void addSelectedIndex(int index)
        {
            selectedIndices.pushBack(index);
        }

        void clearSelectedIndices()
        {
            // The same array is kept and shrunk to size 0.
            selectedIndices.resetSize(0);
        }

        // Returns true if the text mode changed since the last call, or, when a label
        // template is set, if billboard text is in use and the caller reports a change.
        boolean updateTextMode(boolean dummyTextChange)
        {
            // On the first call lastTextMode is null, so this reports a change unless the
            // attribute value is itself null.
            boolean changed = lastTextMode != (TextModeEnum) textModeAttribute.getValue();
            lastTextMode = (TextModeEnum) textModeAttribute.getValue();
            if (labelTemplate != null)
            {
                // Here && binds tighter than ||, so the caller's flag only matters when the mode
                // is BILLBOARD.
                return changed || (TextModeEnum) textModeAttribute.getValue() == TextModeEnum.BILLBOARD && dummyTextChange;
            }
            return changed;
        }

        /**
        * Returns the currency format, creating it on first use.
        */
        public final synchronized ICurrencyFormat getCurrencyFormat()
        {
            // Created on first use. Because the method is synchronized, concurrent callers get the
            // same instance.
            if (currencyFormat == null)
            {
                currencyFormat = new CurrencyFormat(ownerChart);
            }
            return (ICurrencyFormat)currencyFormat;
        }

        /**
        * Returns the number format, creating it on first use.
        */
        public final synchronized INumberFormat getNumberFormat()
        {
            // Created on first use. Because the method is synchronized, concurrent callers get the
            // same instance.
            if (numberFormat == null)
            {
                numberFormat = new NumberFormat(ownerChart);
            }
            return (INumberFormat)numberFormat;
        }

        /**
        * Returns the cached currency format without creating it.
        * @return the member object if it has been created, or null
        */
        private final CurrencyFormat getCachedCurrencyFormat()
        {
            // Returns null until getCurrencyFormat has been called once.
            return currencyFormat;
        }

        /**
        * Returns the cached number format without creating it.
        * @return the member object if it has been created, or null
        */
        private final NumberFormat getCachedNumberFormat()
        {
            // Returns null until getNumberFormat has been called once.
            return numberFormat;
        }

        public synchronized int getIndex()
        {
            return index;
        }

        public final synchronized int getValueIndex()
        {
            return valueIndexAttribute.getValue().intValue();
        }

        public synchronized void setValueIndex(int valueIndex)
        {
            // Don't change if not changing
            if (getValueIndex() == valueIndex)
            {
                return;
            }
            valueIndexAttribute.setValue(new Integer(valueIndex));
            // Updates go to the enclosing chart instance, BarChart.this, not to the ownerChart
            // field.
            BarChart.this.sendUpdateNeeded();
        }

        public final synchronized LabelFilteringEnum getLabelFiltering()
        {
            return (LabelFilteringEnum)labelFilteringAttribute.getValue();
        }

        public synchronized void setLabelFiltering(LabelFilteringEnum labelFiltering)
        {
            // Don't change if not changing
            if (getLabelFiltering() == labelFiltering)
            {
                return;
            }
            labelFilteringAttribute.setValue(labelFiltering);
            BarChart.this.sendUpdateNeeded();
        }

        public final synchronized LabelFittingEnum getLabelFitting()
        {
            return (LabelFittingEnum)labelFittingAttribute.getValue();
        }

        public final synchronized void setLabelFitting(LabelFittingEnum labelFitting)
        {
            // Don't change if not changing
            if ((getLabelFitting() == labelFitting) && (labelFittingAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            {
                return;
            }
            labelFittingAttribute.setValue(labelFitting);
            BarChart.this.sendUpdateNeeded();
        }

        public final synchronized double getLevelStepFactor()
        {
            return labelLevelStepFactorAttribute.getValue().doubleValue();
        }

        public final synchronized void setLevelStepFactor(double factor)
        {
            // Don't change if not changing
            if ((getLevelStepFactor() == factor) && (labelLevelStepFactorAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            {
                return;
            }
            labelLevelStepFactorAttribute.setValue(new Double(factor));
            BarChart.this.sendUpdateNeeded();
        }

        public final synchronized int getMaxNumLevels()
        {
            return labelMaxNumLevelsAttribute.getValue().intValue();
        }

        public final synchronized void setMaxNumLevels(int numLevels)
        {
            // Don't change if not changing
            if ((getMaxNumLevels() == numLevels) && (labelMaxNumLevelsAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            {
                return;
            }
            labelMaxNumLevelsAttribute.setValue(new Integer(numLevels));
            BarChart.this.sendUpdateNeeded();
        }

        public final synchronized int getColorIndex()
        {
            // An unset color index is reported as -1 rather than as the attribute's value.
            if (colorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return -1;
            }
            return colorIndexAttribute.getValue().intValue();
        }

        public synchronized void setColorIndex(Integer colorIndex)
        {
            // A null index unsets a user-set color index
            if (colorIndex == null)
            {
                if (isColorIndexSetByUser())
                {
                    colorIndexAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
                    BarChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isColorIndexSetByUser() && (getColorIndex() == colorIndex.intValue()))
            {
                return;
            }
            colorIndexAttribute.setValue(colorIndex);
            BarChart.this.sendUpdateNeeded();
        }

        // Resets the given property, or all properties for ALL, to its default.
        public synchronized void resetProperty(BarSeriesPropertyEnum propertyId)
        {
            if (!(propertyId instanceof BarSeriesPropertyEnum))
            {
                throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
            }
            int firstID;
            int lastID;
            // For ALL the loop runs over every ordinal from VALUE_INDEX to MAX_NUM_LEVELS.
            // Otherwise it covers just the one ordinal. A null propertyId fails the instanceof
            // test above and throws IllegalArgumentException.
            firstID = (propertyId == BarSeriesPropertyEnum.ALL ? BarSeriesPropertyEnum.VALUE_INDEX.ordinal() : propertyId.ordinal());
            lastID = (propertyId == BarSeriesPropertyEnum.ALL ? BarSeriesPropertyEnum.MAX_NUM_LEVELS.ordinal() : propertyId.ordinal());
            int minID = (BarSeriesPropertyEnum.VALUE_INDEX.ordinal());
            boolean changed = false;
            boolean rebuild = false;
            // A null entry is the label template, which is not held in an attribute
            IAttribute attrArray[] = {valueIndexAttribute, colorIndexAttribute, textAttribute, null,
                    labelFilteringAttribute, labelFittingAttribute, labelLevelStepFactorAttribute, labelMaxNumLevelsAttribute};
            // Only the first entry, the value index, is true. It is the only property whose
            // user-set state counts toward rebuild.
            boolean setDefaultAttrArray[] = {true,
                    false, false, false, false, false,
                    false, false, false, false, false,
                    false, false, false, false};
            for (int idx = firstID; idx <= lastID; idx++)
            {
                if (attrArray[idx - minID] != null)
                {
                    // A property counts as changed only if it was set locally by the user.
                    // Resetting an already-default property sends no update.
                    changed = changed || (attrArray[idx - minID].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                    if (attrArray[idx - minID].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                    {
                        rebuild = rebuild || setDefaultAttrArray[idx - minID];
                    }
                    attrArray[idx - minID].resetValue();
                }
                else if (idx == BarSeriesPropertyEnum.LABEL_TEMPLATE.ordinal())
                {
                    changed = changed || labelTemplate != null;
                    if (labelTemplate != null)
                    {
                        rebuild = rebuild || setDefaultAttrArray[idx - minID];
                    }
                    labelTemplate = null;
                }
            }
            if (rebuild)
            {
                BarChart.this.needsRebuild = false;
            }
            if (changed)
            {
                BarChart.this.sendUpdateNeeded();
            }
        }

        private synchronized boolean isColorIndexSetByUser()
        {
            return colorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        public final synchronized AttributeString getText()
        {
            return textAttribute;
        }

        public synchronized void setText(String label)
        {
            // Don't change if not changing
            if (textAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                if (label == null)
                {
                    return;
                }
            }
            else if (textAttribute.getValue().equals(label))
            {
                return;
            }
            textAttribute.setValue(label);
            BarChart.this.sendUpdateNeeded();
        }

        private synchronized void setCalculatedSurfaceColor(Color surfaceColor)
        {
            // A user-set color is never overwritten by a calculated one.
            if (surfaceColorAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                surfaceColorAttribute.setValue(surfaceColor, AttributeSourceModeEnum.CALCULATED);
            }
        }

        private synchronized Color getSurfaceColor()
        {
            return surfaceColorAttribute.getValue();
        }

        private synchronized void clearCalculatedSurfaceColor()
        {
            // Only a calculated color is cleared. A user-set color survives.
            if (surfaceColorAttribute.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
            {
                surfaceColorAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }

        private synchronized void setCalculatedSurfaceStipple(int surfaceStipple)
        {
            // A user-set stipple index is never overwritten by a calculated one.
            if (surfaceStippleIndexAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                surfaceStippleIndexAttribute.setValue(new Integer(surfaceStipple), AttributeSourceModeEnum.CALCULATED);
            }
        }

        private synchronized void clearCalculatedSurfaceStipple()
        {
            // Only a calculated stipple index is cleared, leaving a user-set one in place.
            if (surfaceStippleIndexAttribute.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
            {
                surfaceStippleIndexAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }

        public final synchronized ILabelProperties getLabelProperties()
        {
            return labelProperties;
        }

        public final synchronized ILabelLayout getLabelLayout()
        {
            return labelLayout;
        }

        public ILabelGroupSceneNode getLabelSceneNode()
        {
            return labelGroup;
        }

        protected LabelGroupSceneNode _getLabelSceneNode()
        {
            return labelGroup;
        }

        void selectLabel(int index, ISelectionList list)
        {
            // Labels can be selected only when a label template is set and both the geometry and
            // the pick map exist.
            if (labelTemplate == null)
            {
                return;
            }
            if (labelGeometry != null && labelPickMap != null)
            {
                labelPickMap.selectObject(index, labelGeometry, list);
            }
        }

        public synchronized void setLabelTemplate(String template)
        {
            if (template == null)
            {
                if (labelTemplate == null)
                {
                    return;
                }
                labelTemplate = null;
            }
            else
            {
                // A template equal to the current one sends no update.
                if (template.equals(labelTemplate))
                {
                    return;
                }
                // A copy is stored, and getLabelTemplate returns a further copy, so callers never
                // share the held String.
                labelTemplate = new String(template);
            }
            BarChart.this.sendUpdateNeeded();
        }

        public synchronized String getLabelTemplate()
        {
            if (labelTemplate == null)
            {
                return null;
            }
            return new String(labelTemplate);
        }

        private synchronized String getLabelNullString()
        {
            return labelNullStringAttribute.getValue();
        }

        private void resetLabels()
        {
            // Afterwards the label arrays are empty rather than null, so getLabelCount returns 0.
            // The secondary and wrapped strings return to null, and both geometries lose their
            // fields.
            labelPositions = new ArrayPointFloat3();
            labelStrings = new ArrayString();
            secondaryLabelStrings = null;
            labelFlagList = new Vector<>();
            labelLevels = new Vector<>();
            labelItemIndices = new Vector<>();
            objectIds = new ArrayInt(new Dimensions(0));
            labelGeometry.setField(null);
            backgroundGeometry.setField(null);
            wrappedLabelStrings = null;
        }

        private boolean getLabelFlag(int index)
        {
            return labelFlagList.get(index).booleanValue();
        }

        private int getLabelItemIndex(int index)
        {
            return labelItemIndices.get(index).intValue();
        }

        private PointFloat3 getLabelPosition(int index)
        {
            return labelPositions.getValue(index);
        }

        private void addLabel(int itemIndex, float x, float y, float z, String text, String secondaryText, boolean flag)
        {
            PointFloat3 position = new PointFloat3(x, y, z);
            labelPositions.pushBack(position);
            String labelText;
            // A hidden label still gets an entry with empty text. This keeps positions, strings,
            // flags, levels and item indices the same length, so they stay aligned by index.
            if (labelLayout.isLabelPreFiltered(itemIndex))
            {
                labelText = "";
            }
            else
            {
                labelText = labelLayout.truncateLabel(text);
            }
            labelStrings.pushBack(labelText);
            // secondaryLabelStrings is created lazily and grows only for non-null secondaryText.
            // It lines up with the other label arrays only when every label, or none, has
            // secondary text.
            if (secondaryText != null)
            {
                if (secondaryLabelStrings == null)
                {
                    secondaryLabelStrings = new ArrayString(new Dimensions(0));
                    secondaryLabelStrings.setGrowSizeHint(labelPositions.getGrowSizeHint());
                }
                secondaryLabelStrings.pushBack(secondaryText);
            }
            labelFlagList.add(new Boolean(flag));
            // Every new label starts at level 0.
            labelLevels.add(new Integer(0));
            labelItemIndices.add(new Integer(itemIndex));
            // The item index is also the label's object id, so a picked label maps to its bar.
            objectIds.pushBack(itemIndex);
        }

        private int getLabelCount()
        {
            // Returns 0 before the first reset, while labelStrings is still null.
            return labelStrings == null ? 0 : labelStrings.getNumValues();
        }

        private int getLabelLevel(int index)
        {
            // Returns -1 for an index outside the label list rather than throwing.
            if (index > -1 && index < labelLevels.size())
            {
                return labelLevels.get(index).intValue();
            }
            return -1;
        }

        private void setLabelLevel(int index, int level)
        {
            // An out-of-range index is ignored without error, and no swap takes place.
            if (index > -1 && index < labelLevels.size())
            {
                labelLevels.set(index, new Integer(level));
                // Swap the current and the alternate (wrapped) label text
                if (labelLayout.getAllowLabelWrapping())
                {
                    String value = wrappedLabelStrings.getValue(index);
                    wrappedLabelStrings.setValue(index, labelStrings.getValue(index));
                    labelStrings.setValue(index, value);
                }
            }
        }

        private int getEffectiveLabelLevel(int index)
        {
            int level = labelLevels.get(index).intValue();
            // A wrapped label counts at half its level
            if ((labelLayout.getAllowLabelWrapping() && wrappedLabelStrings != null
                    && wrappedLabelStrings.getValue(index) != labelStrings.getValue(index) ? 1 : 0) != 0)
            {
                level /= 2;
            }
            return level;
        }
   private AttributeInt surfaceStippleIndex = surfaceStippleIndexAttribute;
   private AttributeEnum labelFitting = labelFittingAttribute;
   private AttributeEnum gradientDirection = gradientDirectionAttribute;
   // Attribute end

   public BarSeries()
   {
      super();
      // Attribute start
      this.valueIndex = new AttributeInt("valueIndex", new Integer(0));
      this.colorIndex = new AttributeInt("colorIndex");
      // This default is a single space. A label shows this text only once the user has set it
      // explicitly.
      this.text = new AttributeString("text", new String(" "));
      // Surface and font attributes are inheritable, so an unset value is taken from an enclosing
      // node.
      this.surfaceColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
      this.surfaceStippleIndex = new AttributeInt("surfaceStippleIndex", AttributeBehaviorModeEnum.INHERITABLE);
      this.labelFiltering = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);
      this.labelFitting = new AttributeEnum("labelFitting", LabelFittingEnum.NONE);
      // Label levels default to a step factor of 0.05 and at most 100 levels.
      this.labelLevelStepFactor = new AttributeDouble("labelLevelStepFactor", new Double(0.05));
      this.labelMaxNumLevels = new AttributeInt("labelMaxNumLevels", new Integer(100));
      this.surfaceType = new AttributeEnum("surfaceType", SurfaceTypeEnum.SOLID, AttributeBehaviorModeEnum.INHERITABLE, true);
      this.gradientDirection =
         new AttributeEnum("gradientDirection", GradientDirectionEnum.VERTICAL, AttributeBehaviorModeEnum.INHERITABLE, true);
      this.fontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
      this.fontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
      // Attribute end
   }


        /**
         * Defaults to the first value index.
         */
        private AttributeInt valueIndex = valueIndexAttribute;

        /**
         * Text attribute, defaulting to a single space.
         */
        private AttributeString text = textAttribute;

        /**
         * the default initial surface color for this series
         */
        private AttributeColor surfaceColor = surfaceColorAttribute;

        /**
         * The AttributeEnum for controlling label filtering
         */
        private AttributeEnum labelFiltering = labelFilteringAttribute;

        /**
         * surfaceType attribute
         */
        private AttributeEnum surfaceType = surfaceTypeAttribute;


        //----------------------------------------------------------------------
        // BEGIN AttributeText INFORMATION
        //----------------------------------------------------------------------

        /**
         * The AttributeDouble for font size.
         */
        private AttributeDouble fontSize = fontSizeAttribute;

        /**
         * The AttributeString for font family.
         */
        private AttributeString fontFamily = fontFamilyAttribute;

        /**
         * The AttributeEnum that describes the text style.
         */
        private AttributeEnum fontStyle = fontStyleAttribute;

        /**
         * The AttributeEnum that describes the font weight.
         */
        private AttributeEnum fontWeight = fontWeightAttribute;

        /**
         * The AttributeBoolean that describes whether the text is underlined.
         */
        private AttributeBoolean textUnderlined = textUnderlinedAttribute;

        /**
         * The AttributeBoolean that describes whether the text is struck through.
         */
        private AttributeBoolean textStrikeThrough = textStrikeThroughAttribute;

        /**
         * The AttributeBoolean that describes whether the text is automatically flipped.
         */
        private AttributeBoolean textAutoFlip = textAutoFlipAttribute;

        /**
         * The AttributePointFloat3 for the text baseline vector.
         */
        private AttributePointFloat3 textBaselineVector = textBaselineVectorAttribute;

        /**
         * The AttributeColor for the color of the text
         */
        private AttributeColor textColor = textColorAttribute;

        /**
         * The AttributeEnum for the horizontal alignment of the text.
         */
        private AttributeEnum textHorizontalAlignment = textHorizontalAlignmentAttribute;

        /**
         * The justification of the text.
         */
        private AttributeEnum textJustification = textJustificationAttribute;

        /**
         * The text mode for rendering the text.
         */
        private AttributeEnum textMode = textModeAttribute;

        /**
         * The AttributeDouble for the text rotation.
         */
        private AttributeDouble textRotation = textRotationAttribute;

        /**
         * The AttributePointFloat3 for the text up vector.
         */
        private AttributePointFloat3 textUpVector = textUpVectorAttribute;

        /**
         * The AttributeEnum for the vertical alignment of text.
         */
        private AttributeEnum textVerticalAlignment = textVerticalAlignmentAttribute;

        //----------------------------------------------------------------------
        //  END AttributeText INFORMATION
        //----------------------------------------------------------------------


        /**
         * label properties
         */
        private LabelProperties labelProperties;

        /**
         * ShapeBuilder for drawing labels
         */
        private ShapeBuilder labelShapeBuilder = null;

        /**
         * Used to compute bar width and depth when those are user-set or auto-calculated.
         */
        private BarChart ownerChart = null;
        private TextLayout textLayout     = null;

        private AttributeDataMap dataMapAttr;

        /**
         * maximum number of levels to be laid out for label at index.
         * @param index label index
         * @return maximum number of levels to be laid out for label at index.
         */
        private int getMaxLevelsForLabel(int index)
        {
            int maxLevelsForLabel = getMaxNumLevels();
            boolean allowLabelWrapping = labelLayout.getAllowLabelWrapping();
            if (allowLabelWrapping)
            {
                if (wrappedLabelStrings == null)
                {
                    // The cache is created lazily on the first call with wrapping enabled. It is
                    // sized to the label count at that moment.
                    wrappedLabelStrings = new ArrayString(new Dimensions(labelStrings.getNumValues()));
                }

                String orig = labelStrings.getValue(index);

                String actual;
                // The first wrapped result for an index is cached and reused on every later call
                // for that index. A null entry means that index has not been wrapped yet.
                if (wrappedLabelStrings.getValue(index) != null)
                {
                    actual = wrappedLabelStrings.getValue(index);
                }
                else
                {
                    actual = labelLayout.getWrappedText(labelStrings.getValue(index));
                    if (actual == null)
                    {
                        actual = orig;
                    }
                    wrappedLabelStrings.setValue(index, actual);
                }

                // Levels double only when the cached wrapped text is a different String object
                // from the current label. When wrapping returned null, the label itself was
                // cached, so the count stays at the base value. For example, a base of 3 becomes 6
                // for a wrapped label.
                allowLabelWrapping = actual != orig;
            }

            if (allowLabelWrapping)
            {
                maxLevelsForLabel *= 2;
            }

            return maxLevelsForLabel;
        }

        AttributeDataMap getDataMapAttr()
        {
            return colorMapAttribute;
        }

        /**
         * Get list of label bg vertices for each label.
         * @return projected label background vertices
         */
        private ArrayPointFloat3 getLabelBackgroundVertices()
        {
            return textLayout.getProjectedLabelBackgroundVertices();
        }
        
        /**
         * Lays out the label at labelNum in this series.
         * @param workspace
         * @param labelNum
         * @return projected label background vertices
         */
        private ArrayPointFloat3 layoutLabel(Workspace workspace, int labelNum)
        {
            if (labelTemplate == null)
            {
                // With no cached label text there is nothing to lay out, and an empty vertex array
                // is returned.
                return new ArrayPointFloat3(new Dimensions(0));    
            }
            Context context = workspace.context;

            int numVal = labelStrings.getNumValues();

            // This local layout hides the field of the same name. It is not stored, so
            // filterLabels and buildLabelBuilders still use the field's layout.
            TextLayout textLayout = new TextLayout();

            // see if any tags are used.
            DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;
            // A single tagged label switches the whole layout to formatted text. Scanning stops at
            // the first match.
            for (int ii = 0; ii < numVal; ii++)
            {
                String str = labelStrings.getValue(ii);
                FormattedTextParser parser = new FormattedTextParser(str);
                if (parser.containsTags())
                {
                    dataTag = DataTagEnum.FORMATTED_TEXT;
                    break;
                }
            }

            TextModeEnum textMode = (TextModeEnum) this.textMode.getValue();
            BillboardTextSizeModeEnum sizeMode = (BillboardTextSizeModeEnum) this.billboardTextSizeMode.getValue();
            boolean transformLocations = false;
            Matrix4x4 m4x4 = BarChart.this.getShadowMatrix();

            // set label attributes 
            if (textMode == TextModeEnum.THREE_D || 
                    (textMode == TextModeEnum.BILLBOARD && sizeMode == BillboardTextSizeModeEnum.TEXT_SCALE))
            {
                // Convert label coords into data coords
                PointFloat3 labelLoc = new PointFloat3(labelPositions.getValue(labelNum));

                m4x4.transform(labelLoc, labelLoc);

                textLayout.addText(labelLoc, labelStrings.getValue(labelNum));
                transformLocations = true; // we need to transform the offsets as well
            }
            else
            {
                textLayout.addText(new PointFloat3(labelPositions.getValue(labelNum)),
                        labelStrings.getValue(labelNum));
            }
            // Flag bits: 1 is always set, 4 is background, 2 is border and 8 is leaders.
            // buildLabelBuilders passes these to the builder, so this method must run first.
            labelFlags = 1;

            if (labelProperties.getShowLabelBackgrounds())
            {
                textLayout.setBackground(true);
                labelFlags |= 4;
            }

            if (labelProperties.getShowLabelBorders())
            {
                textLayout.setBorder(true);
                labelFlags |= 2;
            }

            if (labelProperties.getShowLabelLeaders())
            {
                labelFlags |= 8;
            }

            // now determine the label offset and ensure that it is above/below the bar
            ArrayPointFloat3 leaderPositions = new ArrayPointFloat3(new Dimensions(1));
            // The height span used to scale vertical offsets and level steps.
            float yScale = (float)(cachedHeight2 - cachedOffsetY);

            // Use offsets prescribed by user if they exist.
            float barWidth, barDepth;
            float xOffset, upperY, zOffset;

            PointFloat3 labelOffset = labelProperties.getLabelOffset();
            if(labelOffset == null || labelOffset.isZero())
            {
                // get the label height just below the top for the height of the leader
                AnchorPointHeightPositionEnum hp = labelProperties.getAnchorPointHeightPosition();
                if (hp == AnchorPointHeightPositionEnum.INSIDE_TOP
                        || hp == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
                {
                    // Offsets of only 1e-06 of the height span fix the leader direction without a
                    // visible length. Inside top and outside bottom point down, inside bottom and
                    // outside top point up, and any other position uses 0. With yScale 100 this is
                    // plus or minus 0.0001.
                    upperY = -1e-06F * yScale;
                }
                else if (hp == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
                        || hp == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
                {
                    upperY = 1e-06F * yScale;
                }
                else
                {
                    upperY = 0;
                }

                xOffset = zOffset = 0;
            }
            else
            {
                if(labelProperties.getLabelOffsetUnits() != null)
                {
                    // When offset units are given, the offset is converted through the context and
                    // used as is, without bar-size scaling.
                    PointFloat3 transformedOffset = labelProperties.getTransformedLabelOffset(context);
                    xOffset = transformedOffset.getX();
                    upperY = transformedOffset.getY();
                    zOffset = transformedOffset.getZ();
                }
                else
                {
                    // The base width times the width scale is used unless the width was set by the
                    // user, or was calculated with autoWidth on. In those cases the owner chart
                    // computes it from the workspace.
                    if ((BarChart.this.barWidth.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) &&
                            ((BarChart.this.barWidth.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) ||
                                    !BarChart.this.autoWidth.getValue().booleanValue()))
                    {
                        barWidth = (float) (BarChart.this.baseWidth * BarChart.this.getWidthScale()); 
                    }
                    else
                    {
                        barWidth = this.ownerChart.computeBarWidth(workspace);
                    }
                    // Depth follows the same rule as width, using autoDepth and the depth scale.
                    if ((BarChart.this.barDepth.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) &&
                            ((BarChart.this.barDepth.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) ||
                                    !BarChart.this.autoDepth.getValue().booleanValue()))
                    {
                        barDepth = (float) (BarChart.this.baseDepth * BarChart.this.getDepthScale());
                    }
                    else
                    {
                        barDepth = this.ownerChart.computeBarDepth(workspace);
                    }
                    // Without units, the user offset is a fraction of bar width, height span and
                    // bar depth. For example, (0.5, 0.1, 0) with width 2 and yScale 100 gives (1,
                    // 10, 0).
                    xOffset = labelOffset.getValue(0)*barWidth;
                    upperY = labelOffset.getValue(1)*yScale;
                    zOffset = labelOffset.getValue(2)*barDepth;
                }
            }
            // The leader height adds one level step per half wrap count to the anchor offset. For
            // example, upperY 0, half wrap count 2, step 0.05 and yScale 100 give a leaderY of 10.
            float leaderY = (float) (upperY + 
                    getEffectiveLabelLevel(labelNum) * labelLevelStepFactor.getValue().doubleValue()  * yScale);

            // A false flip negates the leader height, placing the label below its anchor instead
            // of above.
            int cnt = labelFlagList.get(labelNum).booleanValue()?1:-1;

            if(cnt == -1) //goes down
                leaderY = -leaderY;

            PointFloat3 labelOffsetPF3 = null;
            // When leaderY is exactly zero the offset stays null, so any x and z offsets are
            // dropped as well.
            if(leaderY != 0)
            {
                labelOffsetPF3 = new PointFloat3(xOffset,leaderY,zOffset);
            }

            // Offsets are transformed only when the locations were, so both stay in one coordinate
            // space.
            if (transformLocations)
            {
                m4x4.transform(labelOffsetPF3, labelOffsetPF3);
            }

            // set the position
            leaderPositions.setValue(0, labelOffsetPF3);

            textLayout.setLeaderDirection(leaderPositions, false);

            textLayout.setLeaderStyle(TextLayout.LEADER_PARALLEL);

            textLayout.setFontFamily(this.fontFamily.getValue());

            // A null font size, rotation, baseline or up vector leaves the layout's own setting in
            // place.
            if (this.fontSize.getValue() != null)
            {
                textLayout.setFontSize(this.fontSize.getValue().doubleValue());
            }

            textLayout.setFontStyle((FontStyleEnum)this.fontStyle.getValue());

            textLayout.setFontWeight((FontWeightEnum)this.fontWeight.getValue());

            textLayout.setTextUnderlined(this.textUnderlined.getValue().booleanValue());

            textLayout.setTextStrikeThrough(this.textStrikeThrough.getValue().booleanValue());

            textLayout.setTextAutoFlip(this.textAutoFlip.getValue().booleanValue());

            if (this.textBaselineVector.getValue() != null)
            {
                textLayout.setTextBaselineVector(this.textBaselineVector.getValue());
            }

            textLayout.setTextColor(this.textColor.getValue());

            textLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)this.textHorizontalAlignment.getValue());

            textLayout.setTextJustification((TextJustificationEnum)this.textJustification.getValue());

            textLayout.setTextMode((TextModeEnum)this.textMode.getValue());

            textLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum)this.billboardTextSizeMode.getValue());

            if (this.textRotation.getValue() != null)
            {
                textLayout.setTextRotation(this.textRotation.getValue().doubleValue());
            }

            textLayout.setTextScale(this.textScale.getValue().doubleValue());

            if (this.textUpVector.getValue() != null)
            {
                textLayout.setTextUpVector(this.textUpVector.getValue());
            }

            textLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum)this.textVerticalAlignment.getValue());

            textLayout.setLabelFiltering((LabelFilteringEnum)labelFiltering.getValue());

            textLayout.setTextDataTag(dataTag);

            //handle axisOrder attribute
            AxisOrderEnum axisOrder = BarChart.this.getAxisOrder();
            // These three orders count as reversed axes for the layout.
            boolean isReverseAxes = 
                (axisOrder == AxisOrderEnum.YXZ || 
                        axisOrder == AxisOrderEnum.XZY || 
                        axisOrder == AxisOrderEnum.ZYX); 

            // The data label transform is appended only when the anchors were moved into data
            // coordinates.
            Matrix4x4 bb = new Matrix4x4(BarChart.this.getBarMatrix());
            if (transformLocations)
            {
                bb.multiply(BarChart.this.getTempMatrix());
            }

            // The transform is pushed only for the layout call and popped right after. The layout
            // receives the world transform combined with the same matrix.
            context.pushTransform(bb);

            Matrix4x4 local2World = new Matrix4x4(BarChart.this.getAttributeMatrix());
            local2World.multiply(bb);
            textLayout.layoutOnPoints(context, local2World, isReverseAxes, false, true);
            context.popTransform();

            return textLayout.getProjectedLabelBackgroundVertices();

        }

        /**
         * filter out all but specified labels of BarSeries.
         * @param filterOut
         */
        private void filterLabels(boolean filterOut[])
        {
            // Applies to the layout held in the field, not to one made in layoutLabel.
            textLayout.setFilterOutLabels(filterOut);
        }

        /**
         * Build labels builders for this series.
         */
        private void buildLabelBuilders()
        {
            // if no labels, we are done
            if (getLabelCount() == 0)
            {
                return;
            }

            // since we have labels it means we will need at least 1 builder for the labels
            labelShapeBuilder = textLayout.getBuilder(labelFlags, null, labelProperties.getShowLabelBackgrounds());
            if (labelShapeBuilder != null)
            {
                labelPickMap = labelShapeBuilder.getPickMap();
            }
            backgroundShapeBuilder = textLayout.getBuilder(4, null);
            if (backgroundShapeBuilder != null)
            {
                backgroundPickMap = backgroundShapeBuilder.getPickMap();
            }
            // Without shown backgrounds, the second builder's field goes to the surface geometry
            // node.
            if (!labelProperties.getShowLabelBackgrounds() && backgroundShapeBuilder != null)
            {
                backgroundGeometry.setField(backgroundShapeBuilder.getField());
            }
            if(labelShapeBuilder != null)
            {
                labelGeometry.setField(labelShapeBuilder.getField());
            }
        }
			
		private AttributeInt      colorIndex = colorIndexAttribute;
			
		/**
		 * This is the fraction of the chart's height span added per label level. For example, 0.05
		 * of a span of 8 is 0.4 per level.
		 */
		private AttributeDouble   labelLevelStepFactor = labelLevelStepFactorAttribute;
			
		private AttributeInt      labelMaxNumLevels = labelMaxNumLevelsAttribute;
    private AttributeEnum     billboardTextSizeMode = billboardTextSizeModeAttribute;
    private AttributeDouble   textScale = textScaleAttribute;
    private AttributeMatrix4x4 matrix = matrixAttribute;
    private AttributeString   labelNullString = labelNullStringAttribute;
	
		
		/**
		 * This starts empty and is handed to the text layout as object IDs.
		 */
		private ArrayInt objectIds = new ArrayInt( new Dimensions( 0 ) );
		
		// Builds the text layout for the labels of this series and lays it out on the label points
		void layoutLabels( Workspace workspace, boolean changed )
		{
			// A series without label text has nothing to lay out, and the label arrays are not
			// read.
			if ( labelTemplate == null )
				return;
			
			Context context = workspace.context;
			// Number of label strings
			int size = labelStrings.getNumValues( );
			
			// Create text layout object based on type of text data for this bar chart
			textLayout = new TextLayout( );
			
			// One formatted string is enough to make the whole series use FORMATTED_TEXT, so the
			// tag applies to every label.
			DataTagEnum dte = DataTagEnum.SIMPLE_TEXT;
			for ( int i = 0; i < size; i++ )
			{
				FormattedTextParser ftp = new FormattedTextParser( labelStrings.getValue( i ) );
				if ( ftp.containsTags( ) )
				{
					dte = DataTagEnum.FORMATTED_TEXT;
					break;
				}
			}
			
			TextModeEnum textMode = (TextModeEnum) this.textMode.getValue( );
			BillboardTextSizeModeEnum size2 = (BillboardTextSizeModeEnum) billboardTextSizeMode.getValue( );
			
			boolean isModelCoord = false;
			
			Matrix4x4 m = getShadowMatrix( );
			
			// 3D text and billboards sized by text scale are placed in model coordinates, so each
			// point goes through the label coordinate matrix. Other modes take labelPositions as they
			// are.
			if ( textMode == TextModeEnum.THREE_D || 
					( textMode == TextModeEnum.BILLBOARD && size2 == BillboardTextSizeModeEnum.TEXT_SCALE ) )
			{
				isModelCoord = true;
				
				// Model coordinates
				for ( int i = 0; i < size; i++ )
				{
					// The transform writes into a new point, so labelPositions is left unchanged.
					PointFloat3 pf = new PointFloat3( labelPositions.getValue( i ) );
					m.transform( pf, pf );
					if ( secondaryLabelStrings == null )
						textLayout.addText( pf, labelStrings.getValue( i ) );
					else
						textLayout.addText( pf, labelStrings.getValue( i ), secondaryLabelStrings.getValue( i ) );
				}
			}
			else
			{
				// Here the arrays are handed over untransformed, and image maps are optional as in
				// the branch above.
				textLayout.setStrings( labelStrings );
				textLayout.setCoords( labelPositions );
				if ( secondaryLabelStrings != null )
					textLayout.setImageMaps( secondaryLabelStrings );
			}
			
			textLayout.setObjectIDs( objectIds );
			
			// labelFlags bits: 1 is always set, 2 means borders, 4 means backgrounds and 8 means
			// leaders.
			labelFlags = 1;
			textLayout.setBackground( true );
			if ( labelProperties.getShowLabelBackgrounds( ) )
			{
				labelFlags |= 4;
			}
			if ( labelProperties.getShowLabelBorders( ) )
			{
				textLayout.setBorder( true );
				labelFlags |= 2;
			}
			if ( labelProperties.getShowLabelLeaders( ) )
			{
				labelFlags |= 8;
			}
						
			// Compute the leader direction shift (according to LabelProperties)
            float a = 0.0f, b = 0.0f, c = 0.0f;
            
            // Compute direction based on chart height
            float labelPerLevelShift = (float)( cachedHeight2 - cachedOffsetY );
            
            // Use the label offset of the LabelProperties when one is set
            PointFloat3 labeloffset = labelProperties.getLabelOffset();
            // A nonzero offset overrides the anchor position. When the offset has units, the
            // transformed offset is used as it is.
            if (labeloffset != null && !labeloffset.isZero()) {
                if (labelProperties.getLabelOffsetUnits( ) != null) {
                    
                    PointFloat3 theOffset = labelProperties.getTransformedLabelOffset(context);
                    a = theOffset.getX();
                    b = theOffset.getY();
                    c = theOffset.getZ();
                    
                } else {
                 
                    float width = 0.0f;
                    // The bar width comes from baseWidth times the width scale, unless the width
                    // was set by the user or is calculated with autoWidth on. In those two cases
                    // the owner chart computes it.
                    if (barWidth.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER &&  
                            (barWidth.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED
                            || !autoWidth.getValue().booleanValue())) {
                        
                        width = (float) (baseWidth *  getWidthScale());
                                        
                    } else
                        width = ownerChart.computeBarWidth(workspace);
                
                    float depth = 0.0f;
                    // The depth follows the same rule as the width, using baseDepth, the depth
                    // scale, barDepth and autoDepth.
                    if (barDepth.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER &&  
                            (barDepth.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED
                            || !autoDepth.getValue().booleanValue())) {
                        
                        depth = (float) (baseDepth * getDepthScale());
                    
                    } else
                        depth = ownerChart.computeBarDepth(workspace);
                    
                    // Offset components without units are fractions: x of the bar width, y of the
                    // chart height span, and z of the bar depth. For example, width 0.8, span 8
                    // and offset (0.5, 0.25, 0) give a = 0.4, b = 2, c = 0.
                    a = width*labeloffset.getValue(0);
                    b = labelPerLevelShift*labeloffset.getValue(1);
                    c = depth*labeloffset.getValue(2);
                }
            } else {
                // With no offset, b is nudged by a millionth of the span, up or down depending on
                // the anchor position. This keeps a level-0 label's offset nonzero, so it gets a
                // real direction instead of null. For example, a span of 8 gives b = ±8e-6.
                AnchorPointHeightPositionEnum position = labelProperties.getAnchorPointHeightPosition();
                if ( position == AnchorPointHeightPositionEnum.INSIDE_TOP || position == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
                    b = -1e-6f*labelPerLevelShift;
                else if ( position == AnchorPointHeightPositionEnum.INSIDE_BOTTOM || position == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
                    b = 1e-6f*labelPerLevelShift;
            }
	            
			// Create the ArrayPointFloat3 instance that will contain all of the leader directions
            ArrayPointFloat3 leaderDirections = new ArrayPointFloat3( new Dimensions( size ) );
			
	     	// Each label's offset is b + level * step factor * span. For example, b = 0, level 2,
	     	// factor 0.05 and span 8 give 0.8. It is negated unless labelFlagList marks the label.
	     	// labelFlagList, labelPositions and labelStrings must all hold at least size entries.
	     	for ( int i = 0; i < size; i++ )
	     	{	            
                // Compute label pivots based on the label level and the level step factor
                float offset = (float)( b + getEffectiveLabelLevel( i )*labelLevelStepFactor.getValue( ).doubleValue( )*labelPerLevelShift );
                if ( !labelFlagList.get( i ).booleanValue( ) )
                    offset = -offset;

                // A label whose offset is exactly zero gets a null leader direction.
                PointFloat3 pf = offset == 0.0f ? null : new PointFloat3( a, offset, c );
                // Only transformed when the values are in model coordinates
                if ( isModelCoord )
                    m.transform( pf, pf );

                leaderDirections.setValue( i, pf );
	        }
	        textLayout.setLeaderDirection( leaderDirections, false );
            textLayout.setLeaderStyle(TextLayout.LEADER_PARALLEL);
						
			textLayout.setFontFamily( fontFamily.getValue( ) );

			// The optional style values are applied only when set, so the layout keeps its own
			// defaults otherwise.
			if ( fontSize.getValue( ) != null )
				textLayout.setFontSize( fontSize.getValue( ).doubleValue( ) );

			textLayout.setFontStyle( (FontStyleEnum)fontStyle.getValue( ) );
			textLayout.setFontWeight( (FontWeightEnum)fontWeight.getValue( ) );
			textLayout.setTextUnderlined( textUnderlined.getValue( ).booleanValue( ) );
			textLayout.setTextStrikeThrough( textStrikeThrough.getValue( ).booleanValue( ) );

			if ( textAutoFlip.getValue( ) != null )
				textLayout.setTextAutoFlip( textAutoFlip.getValue( ).booleanValue( ) );
			if ( textBaselineVector.getValue( ) != null )
				textLayout.setTextBaselineVector( textBaselineVector.getValue( ) );
			textLayout.setTextColor( textColor.getValue( ) );
			textLayout.setTextHorizontalAlignment( (TextHorizontalAlignmentEnum)textHorizontalAlignment.getValue( ) );
			textLayout.setTextJustification( (TextJustificationEnum)textJustification.getValue( ) );
			textLayout.setTextMode( (TextModeEnum)this.textMode.getValue( ) );
			textLayout.setBillboardTextSizeMode( (BillboardTextSizeModeEnum)billboardTextSizeMode.getValue( ) );
						
			if ( textRotation.getValue( ) != null )
				textLayout.setTextRotation( textRotation.getValue( ).doubleValue( ) );
			textLayout.setTextScale( textScale.getValue( ).doubleValue( ) );
			if ( textUpVector.getValue( ) != null )
				textLayout.setTextUpVector( textUpVector.getValue( ) );
			textLayout.setTextVerticalAlignment( (TextVerticalAlignmentEnum)textVerticalAlignment.getValue( ) );
			textLayout.setLabelFiltering( (LabelFilteringEnum)labelFiltering.getValue( ) );
			
			textLayout.setTextDataTag( dte );

		  Matrix4x4 matCoord = new Matrix4x4(getBarMatrix( ));
		  if ( isModelCoord )
			  matCoord.multiply( getTempMatrix( ) );
		  // This push must be matched by the popTransform below. lastTransform keeps view * local
		  // (* model) for later use.
		  workspace.context.pushTransform( matCoord );
		  m = new Matrix4x4(getAttributeMatrix( ));
		  m.multiply( matCoord );
		  lastTransform = m;
		  
		  // The third argument is true for YXZ, XZY and ZYX, the three orders that swap exactly
		  // two axes. The last argument is true only when label fitting is NONE.
		  textLayout.layoutOnPoints( context, m, 
				 getAxisOrder( ) == AxisOrderEnum.YXZ
				 || getAxisOrder( ) == AxisOrderEnum.XZY
				 || getAxisOrder( ) == AxisOrderEnum.ZYX, false, changed,
				 getLabelFitting( ) == LabelFittingEnum.NONE );
	                                        	    			
		  workspace.context.popTransform( );

		  // The matrix attribute holds the model coordinate matrix only when labels were laid out
		  // in model coordinates. Otherwise it is reset.
		  if ( isModelCoord )
			  matrix.setMatrix(getTempMatrix());
		  else
			  matrix.resetValue();
	    }
		
		// Returns the index picked on the label or surface geometry, or -1
		int pickBar( ISceneNode pickedSceneNode, int pickID, int pickedElement )
		{
			int index = -1;
			
			// This returns -1 when there are no labels or no pick maps, and also when the picked
			// node is neither of this series' geometry nodes.
			if ( labelPickMap == null || labelTemplate == null || backgroundPickMap == null )
				return index;
			
			if ( pickedSceneNode == labelGeometry || pickedSceneNode == backgroundGeometry )
			{
				// The label node is looked up in labelPickMap and the surface node in backgroundPickMap.
				if ( pickedSceneNode == labelGeometry )
					index = labelPickMap.getPickedIndex( pickID, pickedElement );
				else
					index = backgroundPickMap.getPickedIndex( pickID, pickedElement );
					
				// Remove the pick index offset
				if ( index >= 10000000 )
					index = index - 10000000;
			}
			
			return index;
		}
				
		/**
		 * This prints the matrix to standard output row by row, using getValue(row, column).
		 */
		void printMatrix( Matrix4x4 m, String l )
		{
			System.out.println( l+"\n" );
			
			for ( int i = 0; i < 4; i++ )
			{
				for ( int j = 0; j < 4; j++ )
				{
					System.out.print( "  "+m.getValue( i, j ) );
				}
				System.out.print( "\n" );
			}
			System.out.print( "\n" );
		}
		
		/**
		 * Every bar, including any about to be dropped, has its field cleared before the resize.
		 * Growing appends new Bars and shrinking truncates. newSize must not be negative, because
		 * Vector.setSize rejects that.
		 */
		void resizeBars(int newSize) {
			int instanceCount = newSize - bars.size();
			
			Iterator<Bar> iterator = bars.iterator();
			while (iterator.hasNext()) {
				Bar bar = iterator.next();
				bar.setField(null);
			}
			if ( instanceCount > 0 ) {
				for ( int i = 0; i < instanceCount; i++ )
				    bars.add( new Bar( ) );
        	} else {
        		bars.setSize(newSize);
        	}
		}
		
		/**
		 * This returns the vector itself, so changes made by callers affect this series.
		 */
		Vector<Bar> getBars() {
			return bars;
		}
		
		Bar getBar(int barNum) {
			return bars.get(barNum);
		}
		
		int getBarCount() {
			return bars.size();
		}
		
		@Override
		public ISurfaceFaceAttributes getSurfaceFaceAttributes()
		{
			return surfaceFaceAttributes;
		}
		
		/**
		 * This only gives grow hints to arrays that already exist. Arrays that are still null are
		 * skipped.
		 */
		public void setEstimatedNumOfBars(int size)
    	{
    		if (objectIds != null) {
    			objectIds.setGrowSizeHint(size);
    		}
    		if (labelPositions != null)
    		    labelPositions.setGrowSizeHint(size);
    		if (labelStrings != null)
                labelStrings.setGrowSizeHint(size);
    	}
    }

    /* IContextDispatched/IContextFieldDispatched attributes */
    private FieldSourceProxy fieldSource;
    private AttributeEnum    widthUnit;
    private AttributeEnum    depthUnit;
    private NullMask           nullMask;
    private ArrayDouble         xValues;
    private ArrayDouble         yValues;
    private NullMask           colorNullMask;
    private double              cachedHeight2;
	private AttributeInt firstIntAttribute;
	private AttributeEnum firstEnumAttribute;
	private AttributeBoolean firstBooleanAttribute;
	private AttributeBoolean secondBooleanAttribute;
	private AttributeEnum secondEnumAttribute;
	private AttributeObject objectAttribute;
	private AttributeDouble firstDoubleAttribute;
	private AttributeDouble secondDoubleAttribute;
	private AttributeDouble thirdDoubleAttribute;
	private AttributeDouble fourthDoubleAttribute;
	private AttributeDouble fifthDoubleAttribute;
	private AttributeDataMap firstDataMap;
	private AttributeDataMap secondDataMap;
	private AttributeString firstStringAttribute;
	private AttributeString secondStringAttribute;
	private AttributeEnum thirdEnumAttribute;
	private AttributeBoolean thirdBooleanAttribute;
	private AttributeBoolean fourthBooleanAttribute;
	private AttributeInt secondIntAttribute;
	private AttributeEnum fourthEnumAttribute;
	private AttributeDouble sixthDoubleAttribute;
	private Dimensions meshDimensions;
	private ArrayDouble firstValues;
	private ArrayDouble secondValues;
		
	/**
	 * The difference cachedHeight2 - cachedOffsetY is the height span used to scale label offsets
	 * and levels.
	 */
	private double cachedOffsetY;
	/**
	 * baseWidth and baseDepth are scaled by the series width and depth scales when the size is not
	 * computed by the chart.
	 */
	private double baseWidth;;	
	
	private static class Bar extends SurfaceFaceGeometrySceneNode {
		
		private boolean hasFakeBevel;
        /**
         * This is registered in the attribute list so that the colour can be inherited from the
         * series.
         */
        private AttributeColor surfaceColor =  new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
		
		public Bar() {
			
			getAttributeList().addAttribute( surfaceColor );
			
			hasFakeBevel = false;
		}
		
		/**
		 * Values set by the user on the bar take precedence over the series face attributes. The
		 * result is true only for GRADIENT surfaces with CENTER or RECTANGULAR direction.
		 */
		protected boolean needsGradientGeometry(BarSeries series)
        {
             SurfaceTypeEnum surfaceType;
             if (_surfaceType.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
             {
                  surfaceType = (SurfaceTypeEnum)_surfaceType.getValue();
             }
             else
             {
                  surfaceType = series.getSurfaceFaceAttributes().getSurfaceType();
             }
     
             GradientDirectionEnum gradientDirection;
             if (_gradientDirection.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
             {
                  gradientDirection = (GradientDirectionEnum)_gradientDirection.getValue();
             }
             else
             {
                  gradientDirection = series.getSurfaceFaceAttributes().getGradientAttributes().getGradientDirection();
             }
     
             return surfaceType == SurfaceTypeEnum.GRADIENT && (gradientDirection == GradientDirectionEnum.CENTER || gradientDirection == GradientDirectionEnum.RECTANGULAR);
        }

		protected void setHasFakeBevel(boolean val) {
			hasFakeBevel = val;
		}
		
		@Override
		protected void updateSolidColors(boolean bevelingChanged){
			
			// Colours are recomputed only for fake-bevelled bars, and only when the bevelling
			// changed. Any Throwable, errors included, is swallowed and leaves the colours as they
			// were.
			if (!hasFakeBevel || !bevelingChanged) {
				return;
			}
			
			try {
		        
            	// Run through all the DataArrays and update cell colors.
            	colorsDirty();  
				
	        } catch (Throwable t) {
	        	// A failure here is ignored; the colors are just not updated.
	        }
		}
		
		private void colorsDirty() {
			
			ICellSetCollection cellsets = _data.getMesh().getCellSetCollection();
    	    ICellSet outSet = cellsets.getCellSet(0);
    	    
            // Only bars whose first cell set is a non-convex polygon are handled, and cell set 0
            // is taken as the top face.
            if (outSet.getType() != CellTypeEnum.NONCONVEX_POLYGON)
    		{
    			return;
    		}
            
            IDataArray outArray = outSet.getCellDataCollection().getDataArray(0);
            ArrayColor out = new ArrayColor(outArray.getValues());
            
			Color color = surfaceColor.getValue();
			
			Color out0Color = out.getValue(0);
        	// Nothing is done when the top face has no colour or already has the current surface
        	// colour.
        	if (out0Color == null || out0Color.equals(color))
    		{
    			return;
    		}
        	
        	// The top face's color can be updated simply. Just set the new color.
        	out.setValue(0, color);
        	
        	ArrayPointFloat3 normals = getNormals(_data.getNodeDataCollection());
            
        	int numCellSets = cellsets.getNumCellSets();
    		// Cell sets after the top face get the surface colour shaded by the normal of the node
    		// at the same connectivity position. Each connectivity list must therefore hold at
    		// least as many entries as there are colours.
    		for (int i=1; i < numCellSets; i++)
    		{
    			ICellSet cellSet = cellsets.getCellSet(i);
    			
    			if (cellSet instanceof QuadrilateralMeshCellSet)
    			{
        			QuadrilateralMeshCellSet quadCellSet = (QuadrilateralMeshCellSet)cellSet;
           			ArrayInt indices = quadCellSet.getNodeConnectivityList();
        	    	
        	    	IDataArray dataArray = quadCellSet.getCellDataCollection().getDataArray(0);
        	    	ArrayColor colors = new ArrayColor(dataArray.getValues());
        	    	
        	    	int colorCount = colors.getNumValues();
        	    	for (int j = 0; j < colorCount; j++) {
        				PointFloat3 curNormal = normals.getValue(indices.getValue(j));
        				colors.setValue(j, BeveledShapes.getShadedColor(color, curNormal));
        			}
        			
    			}
    		}
    	}
		
		@Override
        protected void applyFakeBevelling(ArrayColor colors)
        {
			// Without a fake bevel the colours are left untouched. Nothing is shaded when either
			// the colours or the normals are missing.
			if (!hasFakeBevel) {
				return;
			}
			
			ArrayPointFloat3 normals = getNormals(_data.getNodeDataCollection());
			
            if (colors != null && normals != null)
            {
                int numCellSets = _data.getMesh().getCellSetCollection().getNumCellSets();
                for (int i = 0; i < numCellSets; i++)
                {
                    ICellSet cellSet = _data.getMesh().getCellSetCollection().getCellSet(i);
                    if (cellSet instanceof QuadrilateralMeshCellSet)
                    {
                        QuadrilateralMeshCellSet meshCellSet = (QuadrilateralMeshCellSet)cellSet;
                        ArrayInt connectivityList = meshCellSet.getNodeConnectivityList();
                        for (int j = 0; j < connectivityList.getNumValues(); j++)
                        {
                            // In this method colours are indexed per node, and each colour is
                            // shaded from its existing value.
                            int currentIndex = connectivityList.getValue(j);
                            colors.setValue(currentIndex, BeveledShapes.getShadedColor(colors.getValue(currentIndex), normals.getValue(currentIndex)));
                        }
                    }
                }
            }
        }
	}
	
}

package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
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
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.curvesmoothing.CurveSmoothingAlgorithmFactory;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.PolygonOverlapUtil;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import java.util.ArrayList;
import java.util.Vector;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILinearAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import java.math.BigDecimal;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DiscreteAxisMapImpl;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSet;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import java.awt.Color;
import java.util.Iterator;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeGlyph;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import java.util.Hashtable;
import java.util.List;
import com.zalnono.openviz3.fw.base.SurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

/**
 * Chart component that renders the series of an input field as lines or areas, with optional staircase styles and
 * curve smoothing.
 *
 * @see com.zalnono.openviz3.fw.field.IField
 */
public class LineAreaChart extends ComponentSceneNode implements IContextDispatched, IChartComponent
{

    /**
     * Error code indicating that the specified valueIndex is invalid
     */
    public final static int E_INVALID_VALUEINDEX = 1;
    /**
     * Error code indicating that the specified colorIndex is invalid
     */
    public final static int E_INVALID_COLORINDEX = 2;
    /**
     * Error code indicating that the input field's mesh type is invalid
     */
    public final static int E_INVALID_MESHTYPE = 3;
    /**
     * Error code indicating that the input axis is invalid
     */
    public final static int E_INVALID_AXISTYPE = 4;
    /**
     * Error code indicating that the input field's dimension count is not supported
     */
    public final static int E_UNSUPPORTED_DIMENSION = 5;
    /**
     * Error code indicating that the input field has too few values
     */
    public final static int E_TOO_FEW_VALUES = 6;
    /**
     * Error code indicating that the input field has too many values
     */
    public final static int E_TOO_MANY_VALUES = 7;
    /**
     * Error code indicating that the input field does not contain node data
     */
    public final static int E_NO_NODEDATA = 8;
    /**
     * Error code indicating that the input field is not supported
     */
    public final static int E_UNSUPPORTED_FIELD = 9;
    /**
     * Error code indicating that the input field has a bad mesh
     */
    public final static int E_BAD_MESH = 10;
    /**
     * Error code indicating that a specified seriesIndex is invalid
     */
    public final static int E_INVALID_SERIES_INDEX = 11;
    /**
     * Error code indicating that the input data series was malformed
     */
    public final static int E_BAD_DATA = 12;
    /**
     * Error code indicating that the Double and Object set and get methods of the cross-over value were mixed.
     */
    public final static int E_INCONSISTENT_CROSSOVERVALUE_METHOD = 13;
    /**
     * Error code indicating that the specified dataArray index is out of bounds
     */
    public final static int E_INVALID_DATA_ARRAY_INDEX = 14;

    /**
     * Error code indicating that the specified SVG template is invalid
     */
    public final static int E_INVALID_SVG_TEMPLATE = 15;

    // Define the attributes of the LineAreaChart in this section
    private AttributeEnum chartType;

    private AttributeBoolean areaFill;

    private AttributeEnum axisOrder;

    private AttributeDouble depthOffset;

    private AttributeBoolean border;

    private AttributeInt maxSamples;

    private AttributeDataMap colorMap;

    private AttributeDataMap seriesDefaultLinePatternMapAttribute;

    private AttributeDataMap seriesDefaultSurfaceStippleMapAttribute;

    private AttributeDataMap seriesDefaultGlyphMapAttribute;

    private AttributeDouble glyphScaleFactorAttribute;

    private AttributeBoolean showLines;

    private AttributeDouble lineRadius;

    private AttributeString imageMapNullStringAttribute;

    private AttributeInt renderQualityAttribute;

    private AttributeEnum curveSmoothingAlgorithmAttribute;

    // Define the port names of the LineAreaChart in this section

    /**
     * Field source on port "inputField" whose data contains the series for the LineAreaChart to render.
     */
    private FieldSourceProxy fieldSource;

    /**
     * Input axis map source on port "inputValueAxisMap".
     */
    private AxisMapSourceProxy axisMapProxy;

    /**
     * Output axis map for the value axis.
     */
    private ValueAxisMapSource valueAxisMapSource;

    /**
     * Output axis map for the series axis.
     */
    private SeriesAxisMapSource seriesAxisMapSource;

    // Define the helper objects of the LineAreaChart in this section

    /**
     * label properties object where we store all label properties.
     */
    private LabelProperties labelProperties;

    /**
     * Group scene node under which we place all of the geometry in the LineAreaChart
     */
    private GroupSceneNode sceneGroup;

    /**
     * Group scene node under which we place all of the labels.
     */
    private GroupSceneNode labelGroup;

    /*
     * Determines if the series scene nodes are inserted in the scene graph in the reverse order from which they are
     * created.
     */

    protected boolean _invertSeriesSceneNodeOrder = true;

    /**
     * used to determine whether one polygon overlaps with any of the previously computed polygons
     *
     */
    private PolygonOverlapUtil overlapUtil = null;
    private static final int CROSSOVER_OBJECT_KIND = 2;

    /**
     * Which set method was last used for the cross-over value: CROSSOVER_DOUBLE_KIND, CROSSOVER_OBJECT_KIND, or null
     * when the value is unset.
     */
    private Integer crossOverAccessorKind = null;

    /** Vector of Series under this component */
    private Vector<LineAreaSeries> series = new Vector<LineAreaSeries>();
    Dimensions dimensions;
    int dimensionCount;
    int pointCount;
    MeshTypeEnum meshType;
    ArrayPointFloat3 points;
    double cellWidth;
    double bottomBound;
    PointFloat3 firstAxis;
    PointFloat3 minCorner;
    PointFloat3 maxCorner;
    boolean autoRange;
    double[] gridValues;
    private int clipInside = 2;
    private int clipBelow = 3;

    /**
     * LineAreaChart public constructor
     */
    public LineAreaChart()
    {
        this( "LineAreaChart" );
    }

    /**
     * LineAreaChart constructor with String
     *
     * @param name
     * String name of the LineAreaChart.
     */
    public LineAreaChart( String name )
    {
        super( name );

        AttributeList attributeList = getAttributeList();

        this.chartType = new AttributeEnum( "type", ChartTypeEnum.OVERLAP );
        attributeList.addAttribute( this.chartType );

        this.staircaseStyle = new AttributeEnum( "staircaseStyle", StaircaseStyleEnum.NONE );
        attributeList.addAttribute( this.staircaseStyle );

        this.areaFill = new AttributeBoolean( "showArea", new Boolean( true ) );
        attributeList.addAttribute( this.areaFill );

        this.axisOrder = new AttributeEnum( "axisOrder", AxisOrderEnum.XYZ, AttributeBehaviorModeEnum.INHERITABLE,
                true );
        attributeList.addAttribute( this.axisOrder );

        // The default is a Double, so getCrossOverValue can cast it before any setter has run.
        this.crossOverValueAttribute = new AttributeObject( "crossOverValue", new Double( 0.0 ) );
        attributeList.addAttribute( this.crossOverValueAttribute );

        // connectNulls backs the "ignoreNull" attribute. When true, smoothing bridges null values
        // instead of leaving gaps.
        this.connectNulls = new AttributeBoolean( "ignoreNull", new Boolean( true ) );
        attributeList.addAttribute( this.connectNulls );

        this.depthScale = new AttributeDouble( "depthScale", new Double( 0.5 ) );
        attributeList.addAttribute( this.depthScale );

        this.depthOffset = new AttributeDouble( "depthOffset", new Double( 0.0 ) );
        attributeList.addAttribute( this.depthOffset );

        this.border = new AttributeBoolean( "border", new Boolean( false ) );
        attributeList.addAttribute( this.border );

        this.maxSamples = new AttributeInt( "maxSamples", new Integer( 2000 ) );
        attributeList.addAttribute( this.maxSamples );

        this.colorMap = new AttributeDataMap( "seriesDefaultColorMap", AttributeBehaviorModeEnum.INHERITABLE, true );
        attributeList.addAttribute( this.colorMap );

        this.seriesDefaultLinePatternMapAttribute = new AttributeDataMap( "seriesDefaultLinePatternMap", AttributeBehaviorModeEnum.INHERITABLE,
                true );
        attributeList.addAttribute( this.seriesDefaultLinePatternMapAttribute );

        this.seriesDefaultSurfaceStippleMapAttribute = new AttributeDataMap( "seriesDefaultSurfaceStippleMap", AttributeBehaviorModeEnum.INHERITABLE,
                true );
        attributeList.addAttribute( this.seriesDefaultSurfaceStippleMapAttribute );

        this.seriesDefaultGlyphMapAttribute = new AttributeDataMap( "seriesDefaultGlyphMap",
                AttributeBehaviorModeEnum.INHERITABLE, true );
        attributeList.addAttribute( this.seriesDefaultGlyphMapAttribute );

        this.glyphScaleFactorAttribute = new AttributeDouble( "glyphScaleFactor", new Double( 1.0 ),
                AttributeBehaviorModeEnum.INHERITABLE, true );
        attributeList.addAttribute( this.glyphScaleFactorAttribute );

        this.showGlyphs = new AttributeBoolean( "showGlyphs", new Boolean( false ) );
        attributeList.addAttribute( this.showGlyphs );

        this.showLines = new AttributeBoolean( "showLines", new Boolean( true ) );
        attributeList.addAttribute( this.showLines );

        this.lineRadius = new AttributeDouble( "lineRadius", new Double( 0.0 ) );
        attributeList.addAttribute( this.lineRadius );

        this.imageMapAttribute = new AttributeString( "imageMapTemplate" );
        attributeList.addAttribute( this.imageMapAttribute );

        this.imageMapNullStringAttribute = new AttributeString( "imageMapNullString" );
        attributeList.addAttribute( this.imageMapNullStringAttribute );

        this.rectilinearCellSizeAttribute = new AttributeEnum( "rectilinearCellSize", RectilinearCellSizeEnum.MINIMUM );
        attributeList.addAttribute( this.rectilinearCellSizeAttribute );

        this.transform = new AttributeMatrix4x4( "matrix", AttributeBehaviorModeEnum.BINARY_OPERATION );
        attributeList.addAttribute( this.transform );

        this.generateLineSegmentImageMapAreasAttribute = new AttributeBoolean( "generateLineSegmentImageMapAreas",
                new Boolean( true ) );
        attributeList.addAttribute( this.generateLineSegmentImageMapAreasAttribute );

        GenerateNormalsEnum generateNormals = GenerateNormalsEnum.CELL;

        attributeList
                .addAttribute( new AttributeEnum( "generateNormals", generateNormals, AttributeBehaviorModeEnum.INHERITABLE ) );

        // Its default of 3 gives 11 parts per
        // shape when smoothing.
        this.renderQualityAttribute = new AttributeInt( "renderQuality", new Integer( 3 ) );
        attributeList.addAttribute( this.renderQualityAttribute );

        // With NONE the series are
        // used without resampling.
        this.curveSmoothingAlgorithmAttribute = new AttributeEnum( "curveSmoothingAlgorithm", CurveSmoothingAlgorithmEnum.NONE );
        attributeList.addAttribute( this.curveSmoothingAlgorithmAttribute );

        // Create the input and output ports
        this.fieldSource = new FieldSourceProxy( this, "inputField" );
        this._addInputDataSource( this.fieldSource );

        this.axisMapProxy = new AxisMapSourceProxy( this, "inputValueAxisMap" );
        this._addInputDataSource( this.axisMapProxy );

        // The render code reads some of the attributes above under its own names: the borders
        // follow "border", the base offsets "depthOffset", the tube radius "lineRadius" and the
        // drawn line points "showLines".
        this.showBorder = this.border;
        this.drawBorders = this.border;
        this.baseOffsetAttribute = this.depthOffset;
        this.baseDepthAttr = this.depthOffset;
        this.barWidthAttribute = this.lineRadius;
        this.drawBarsAttribute = this.showLines;

        // Switches with no public property keep these values: no tubes (the line radius stays
        // 0), connectors only at original samples, series colored lines, no borders on flat
        // unfilled areas and no merging of the line width and pattern null masks.
        this.showTubes = new AttributeBoolean( "showTubes", new Boolean( false ) );
        this.nullMaskAttribute = new AttributeBoolean( "nullMask", new Boolean( true ) );
        this.lineColorEnabled = new AttributeBoolean( "lineColorEnabled", new Boolean( true ) );
        this.suppressFlatBorders = new AttributeBoolean( "suppressFlatBorders", new Boolean( true ) );
        this.dilateNulls = new AttributeBoolean( "dilateNulls", new Boolean( false ) );

        this.labelsDirty = false;

        this.valueAxisMapSource = new ValueAxisMapSource( this );
        this.seriesAxisMapSource = new SeriesAxisMapSource( this );

        this._addOutputDataSource( this.valueAxisMapSource );
        this._addOutputDataSource( this.seriesAxisMapSource );

        this._setDispatcher( new ContextDispatcher( this ) );

        // Now we need to create the SceneGraph
        // First we create a group to hold labels.
        this.labelGroup = new GroupSceneNode();
        // labelGroup is added before sceneGroup, so it is the first child of this node.
        this.addChild( this.labelGroup );

        // Create the label properties
        this.labelProperties = new LabelProperties( this.getAttributeList() );
        this.labelProperties.setUpdateComponent( this );

        // Create group under root node
        this.sceneGroup = new GroupSceneNode();
        this.addChild( this.sceneGroup );

        // Create the transform attribute
        this.matrixAttribute = new AttributeMatrix4x4( "matrix", AttributeBehaviorModeEnum.INHERITABLE );
        // The matrix is placed on sceneGroup, so labelGroup, as a sibling, lies outside it.
        this.sceneGroup.getAttributeList().addAttribute( this.matrixAttribute );

        // Create currency format
        this.currencyFormat = new CurrencyFormat( this );
        this.numberFormat = new NumberFormat( this );

        this.overlapUtil = new PolygonOverlapUtil();

        this.svgInterpreter = null;
    }

    /**
     * Returns this LineAreaChart's chart type.
     *
     * @return ChartTypeEnum
     * ChartTypeEnum of chart type.
     *
     * @see com.zalnono.openviz3.chart.ChartTypeEnum
     */
    public final synchronized ChartTypeEnum getType()
    {
        return (ChartTypeEnum) this.chartType.getValue();
    }

    /**
     * Sets this LineAreaChart's chart type. CLUSTER is treated as OVERLAP.
     *
     * @param type
     * ChartTypeEnum
     *
     * @see com.zalnono.openviz3.chart.ChartTypeEnum
     */
    public final synchronized void setType( ChartTypeEnum type )
    {
        // CLUSTER is mapped before the equality test, so setting CLUSTER on an OVERLAP chart sends
        // no update.
        if( type == ChartTypeEnum.CLUSTER )
            type = ChartTypeEnum.OVERLAP;

        if( getType() == type )
            return;

        this.chartType.setValue( type );
        this.cellInfoComputed2 = false;
        this.sendUpdateNeeded();
    }

    /**
     * Determines what style of lines will be drawn.
     *
     * @return StaircaseStyleEnum
     * StaircaseStyleEnum
     *
     * @see com.zalnono.openviz3.chart.StaircaseStyleEnum
     */
    public final synchronized StaircaseStyleEnum getStaircaseStyle()
    {
        return (StaircaseStyleEnum) this.staircaseStyle.getValue();
    }

    /**
     * Determines what style of lines will be drawn.
     *
     * @param style
     * StaircaseStyleEnum
     *
     * @see com.zalnono.openviz3.chart.StaircaseStyleEnum
     */
    public final synchronized void setStaircaseStyle( StaircaseStyleEnum style )
    {
        if( getStaircaseStyle() == style )
            return;

        this.staircaseStyle.setValue( style );
        this.cellInfoComputed2 = false;
        this.sendUpdateNeeded();
    }

    /**
     * Returns whether the area below the lines is filled.
     *
     * @return boolean (true for visible and false for NOT visible)
     */
    public final synchronized boolean getShowArea()
    {
        return this.areaFill.getValue().booleanValue();
    }

    /**
     * Enables/disables filling the area below the lines.
     *
     * @param show
     * boolean (true for display and false for do not display)
     */
    public final synchronized void setShowArea( boolean show )
    {
        if( getShowArea() == show )
            return;

        this.areaFill.setValue( new Boolean( show ) );
        this.cellInfoComputed2 = false;
        this.sendUpdateNeeded();
    }

    /**
     * Returns the cross-over value as a Double.
     *
     * @return Double
     * the cross-over value
     *
     * @throws ComponentException if the value was set with setCrossOverValueAsObject
     */
    public final synchronized Double getCrossOverValue()
    {
        // Validate that the value was not set through the Object accessor.
        if( this.crossOverAccessorKind != null && this.crossOverAccessorKind.intValue() != CROSSOVER_DOUBLE_KIND )
        {
            throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, E_INCONSISTENT_CROSSOVERVALUE_METHOD,
                    "Inconsistent set and get methods used for CrossOverValue" );

        }
        // Values stored through setCrossOverValueAsObject are rejected above, before they reach
        // this cast.
        return (Double) this.crossOverValueAttribute.getValue();
    }

    /**
     * Returns the cross-over value as an Object.
     *
     * @return Object
     * the cross-over value
     *
     * @throws ComponentException if the value was set with setCrossOverValue
     */
    public final synchronized Object getCrossOverValueAsObject()
    {
        // Validate that the value was not set through the Double accessor.
        if( this.crossOverAccessorKind != null && this.crossOverAccessorKind.intValue() != CROSSOVER_OBJECT_KIND )
        {
            throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, E_INCONSISTENT_CROSSOVERVALUE_METHOD,
                    "Inconsistent set and get methods used for CrossOverValue" );

        }
        return this.crossOverValueAttribute.getValue();
    }

    /**
     * Sets the cross-over value as a Double. A null value unsets it.
     *
     * @param aValue
     * the cross-over value
     */
    public final synchronized void setCrossOverValue( Double aValue )
    {
        Integer saveKind = this.crossOverAccessorKind;

        // The previous kind is passed on so setCrossOverValueInternal can tell whether the same
        // setter was used last time.
        this.crossOverAccessorKind = new Integer( CROSSOVER_DOUBLE_KIND );
        this.setCrossOverValueInternal( aValue, saveKind );
    }

    /**
     * Sets the cross-over value as an Object. A null value unsets it.
     *
     * @param aValue
     * the cross-over value
     */
    public final synchronized void setCrossOverValueAsObject( Object aValue )
    {
        Integer saveKind = this.crossOverAccessorKind;

        this.crossOverAccessorKind = new Integer( CROSSOVER_OBJECT_KIND );
        this.setCrossOverValueInternal( aValue, saveKind );
    }

    /**
     * Stores the cross-over value. A null value clears the accessor kind and unsets the attribute.
     *
     * @param aValue
     * Object
     * @param saveKind
     * Integer accessor kind in effect before the calling set method
     */
    private synchronized void setCrossOverValueInternal( Object aValue, Integer saveKind )
    {
        // A null value clears the accessor kind, so either getter is allowed afterwards. An update
        // is sent only when a user-set value is actually unset.
        if( aValue == null )
        {
            this.crossOverAccessorKind = null;
            if( this.crossOverValueAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
            {
                this.crossOverValueAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
                this.sendUpdateNeeded();
            }

            return;
        }

        Object oldValue = null;

        // The old value is read only when the same setter was used last time, because reading
        // through the other getter would throw.
        if( saveKind == this.crossOverAccessorKind )
        {
            if( saveKind.intValue() == CROSSOVER_OBJECT_KIND )
                oldValue = this.getCrossOverValueAsObject();

            else if( saveKind.intValue() == CROSSOVER_DOUBLE_KIND )
                oldValue = this.getCrossOverValue();

        }

        if( oldValue == aValue && this.crossOverValueAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
            return;

        this.crossOverValueAttribute.setValue( aValue );

        // We are changing our state so notify any listeners
        this.sendUpdateNeeded();
        this.cellInfoComputed2 = false;
    }

    /**
     * Returns whether this LineAreaChart ignores null values.
     *
     * @return boolean
     * true if null values are ignored.
     */
    public final synchronized boolean getIgnoreNull()
    {
        return this.connectNulls.getValue().booleanValue();
    }

    /**
     * Controls the handling of null values. If true, smoothed curves are drawn across null values; if false, null
     * values leave gaps.
     *
     * @param isIgnoreNullSpecified
     * boolean - if true, ignore the null values.
     */
    public final synchronized void setIgnoreNull( boolean isIgnoreNullSpecified )
    {
        if( getIgnoreNull() == isIgnoreNullSpecified )
            return;

        this.connectNulls.setValue( new Boolean( isIgnoreNullSpecified ) );
        this.labelsDirty = false;

        // We are changing our state so notify any listeners
        this.sendUpdateNeeded();
    }

    /**
     * Returns the scaling factor for the depth of each series.
     *
     * @return double
     * double
     *
     */
    public final synchronized double getDepthScale()
    {
        return this.depthScale.getValue().doubleValue();
    }

    /**
     * Sets the scaling factor for the depth of each series.
     *
     * @param depthScale double
     *
     */
    public final synchronized void setDepthScale( double depthScale )
    {
        if( getDepthScale() == depthScale )
            return;

        this.depthScale.setValue( new Double( depthScale ) );
        // Changing depthScale clears both cell flags, while setDepthOffset clears only
        // cellInfoComputed.
        this.cellInfoComputed = false;
        this.cellInfoComputed2 = false;

        // We are changing our state so notify any listeners
        this.sendUpdateNeeded();
    }

    /**
     * Returns the depth offset of this LineAreaChart.
     *
     * @return double
     * double
     *
     */
    public final synchronized double getDepthOffset()
    {
        return this.depthOffset.getValue().doubleValue();
    }

    /**
     * Sets the depth offset of this LineAreaChart.
     *
     * @param offset double
     * double
     *
     */
    public final synchronized void setDepthOffset( double offset )
    {
        if( getDepthOffset() == offset )
            return;

        this.depthOffset.setValue( new Double( offset ) );
        this.cellInfoComputed = false;

        // We are changing our state so notify any listeners
        this.sendUpdateNeeded();
    }

    /**
     * Returns the maxSamples of this LineAreaChart.
     *
     * @return int
     * int
     *
     */

    public final synchronized int getMaxSamples()
    {
        return this.maxSamples.getValue().intValue();
    }

    /**
     * Smooths yValues with partsPerShape samples per input interval, using the selected curve
     * smoothing algorithm.
     */
    private double[] smoothCurve( double[] yValues, int partsPerShape )
    {
        double[] xy;

        if( this.getCurveSmoothingAlgorithm() == CurveSmoothingAlgorithmEnum.CAT_MULLROM )
        {
            xy = CurveSmoothingAlgorithmFactory.createCatmullRom( yValues, null, null, partsPerShape ).getXCoordinates();
        }
        else
        {
            // Only Catmull-Rom is handled here; NONE and any other value throw. Callers must
            // therefore check for NONE before smoothing.
            throw new IllegalStateException( "unknown curve smoothing algorithm specified." );
        }

        return xy;
    }

    /**
     * Clamps the resampled series values of a smoothed PERCENT chart to the range -100..100.
     */
    private void clampToPercentRange()
    {
        // The test matches the one in resampleSeries, so this must run after it. seriesValues2
        // then holds the resampled arrays rather than the inputs. Only smoothed data is clamped,
        // because a smoothed curve can overshoot its input values.
        if( (this.chartType.getValue() == ChartTypeEnum.PERCENT)
                && this.getCurveSmoothingAlgorithm() != CurveSmoothingAlgorithmEnum.NONE
                && this.staircaseStyle.getValue() == StaircaseStyleEnum.NONE && this.pointCount > 1 )
        {
            int k, j;

            // work on the series, only where the nullmask is false
            int numseries = this.series.size();

            for( k = 0; k < numseries; k++ )
            {
                double[] serData = this.seriesValues2.get( k );
                NullMask nullmask = this.nullMasks2.get( k );

                int numPts = serData.length;

                // only deal with entries that are not null

                for( j = 0; j < numPts; j++ )
                {
                    // A series without nulls has a null mask entry, and all of its values are
                    // clamped.
                    if( nullmask != null )
                    {
                        if( nullmask.getNull( j ) )
                            continue;
                    }

                    if( serData[j] > 100.0 )
                        serData[j] = 100.0;

                    else if( serData[j] < -100.0 )
                        serData[j] = -100.0;
                }
            }
        }
    }

    /**
     * Builds an array of categories ( X coords ) and then resamples each series such that the two arrays will render a
     * connected curve split into the given number of parts. Without curve smoothing the original arrays are used.
     */

    private void resampleSeries()
    {
        if( (this.getCurveSmoothingAlgorithm() != CurveSmoothingAlgorithmEnum.NONE
                && this.staircaseStyle.getValue() == StaircaseStyleEnum.NONE) && this.pointCount > 1 )
        {

            // A render quality of 3 gives 11 parts per original interval; a quality of 1 gives 3.
            this.defaultPartsPerShape = 4 * this.getRenderQuality() - 1;
            this.categories = this.smoothCurve( this.baseXValues, this.defaultPartsPerShape );

            this.pointCount2 = this.categories.length;
            int numseries = this.seriesValues.size();

            this.seriesValues2 = new ArrayList<double[]>( numseries );
            this.nullMasks2 = new ArrayList<NullMask>( numseries );

            boolean onIgnoreNull = this.connectNulls.getValue().booleanValue();
            int k, i, j;

            for( k = 0; k < numseries; k++ )
            {
                double[] serData = this.seriesValues.get( k );
                NullMask nullmask = this.nullMasks.get( k );

                // A mask that holds no null values is handled the same as a missing mask.
                if( nullmask != null && nullmask.hasNullValues() )
                {

                    if( onIgnoreNull )
                    {
                        // maxGap starts at 1, so data with no inner gaps is smoothed at
                        // defaultPartsPerShape parts per interval.
                        int maxGap = 1, curGap, curNum, ofsIndex;

                        ArrayDouble compData = new ArrayDouble( new Dimensions( 0 ) );
                        ArrayInt gapSpans = new ArrayInt( new Dimensions( 0 ) );
                        compData.setGrowSizeHint( serData.length );
                        gapSpans.setGrowSizeHint( serData.length );

                        // scan for null spans

                        curGap = 1;
                        ofsIndex = 0;
                        boolean firstPassed = false;

                        // gapSpans gets one entry per non-null point after the first. The entry is
                        // the distance in original indices back to the previous non-null point,
                        // where 1 means adjacent. gapSpans therefore always holds one entry fewer
                        // than compData.
                        for( i = 0; i < serData.length; i++ )
                        {
                            if( !nullmask.getNull( i ) )
                            {
                                if( !firstPassed )
                                {
                                    firstPassed = true;
                                    ofsIndex = i;
                                }
                                else
                                    gapSpans.pushBack( curGap );

                                if( curGap > maxGap )
                                    maxGap = curGap;

                                compData.pushBack( serData[i] );
                                curGap = 1;
                            }
                            else
                            {
                                curGap++;
                            }
                        }

                        curNum = serData.length;
                        int newSize = curNum;

                        // Each original interval becomes defaultPartsPerShape output samples, plus
                        // one for the last point. For example, 5 points with 11 parts give 4*11+1
                        // = 45 samples, and original index k maps to output index
                        // k*defaultPartsPerShape.
                        newSize = newSize * this.defaultPartsPerShape - this.defaultPartsPerShape + 1;

                        double[] curResample = new double[newSize];
                        NullMask curNullMask = new NullMask( new Dimensions( newSize ) );

                        int bump = 0;
                        i = 0;
                        // Output slots before the first non-null point are masked as leading
                        // nulls.
                        ofsIndex *= this.defaultPartsPerShape;

                        for( ; i < ofsIndex; i++ )
                            curNullMask.setNull( i, true );

                        // A single non-null point cannot be smoothed, so it is copied to its
                        // output slot. With no non-null points nothing is written, and the
                        // trailing loop below masks the whole series.
                        if( compData.getNumValues() < 2 )
                        {
                            if( compData.getNumValues() == 1 )
                                curResample[i++] = compData.getValue( 0 );

                        }
                        else
                        {

                            maxGap *= this.defaultPartsPerShape;

                            // The compacted values are smoothed with maxGap parts per interval, so
                            // every interval holds enough samples for the widest gap. The span
                            // loop below reads localResample as maxGap samples per compacted
                            // interval, plus the final point.
                            double[] localResample = this.smoothCurve( compData.getNativeArrayDouble(), maxGap );

                            for( j = 0; j < gapSpans.getNumValues(); j++ )
                            {
                                int bCount = gapSpans.getValue( j );

                                // A span of bCount original intervals fills
                                // bCount*defaultPartsPerShape output slots. This places each point
                                // after a null run at its original output index.
                                curGap =

                                        bCount * this.defaultPartsPerShape;

                                // When the widest gap is a whole multiple of this span, its
                                // samples are taken at an integer stride. With 11 parts and spans
                                // {1, 2}, maxGap is 22: the span of 1 reads every 2nd sample, the
                                // span of 2 reads every sample, and each advances bump by 22.
                                if( (maxGap / this.defaultPartsPerShape) % bCount == 0 )
                                {
                                    bCount = (maxGap / this.defaultPartsPerShape) / bCount;

                                    for( int m = 0; m < curGap; m++, bump += bCount )
                                        curResample[i++] = localResample[bump];

                                }
                                else
                                {
                                    // Otherwise samples are blended linearly between neighbouring
                                    // entries at a fractional step. For example, a widest gap of 3
                                    // and a span of 2 step 1.5 entries at a time. bump still
                                    // advances by exactly maxGap, so the next span starts on a
                                    // compacted point.
                                    double subStep = (double) (maxGap / this.defaultPartsPerShape) / bCount;
                                    double subBase = bump;

                                    for( int m = 0; m < curGap; m++, subBase += subStep )
                                    {
                                        int iBase = (int) subBase;
                                        double w1 = subBase - iBase;
                                        double w0 = 1.0 - w1;

                                        curResample[i++] = w0 * localResample[iBase] + w1 * localResample[iBase + 1];
                                    }

                                    bump += maxGap;
                                }
                            }
                            // Writes the final compacted point, which the span loop stops short
                            // of.
                            curResample[i++] = localResample[bump];
                        }

                        // Trailing nulls after the last non-null point are masked. Slots inside
                        // gaps keep interpolated curve values and stay unmasked, which is how
                        // ignoreNull bridges nulls.
                        for( ; i < curResample.length; i++ )
                            curNullMask.setNull( i, true );

                        this.seriesValues2.add( curResample );
                        this.nullMasks2.add( curNullMask );

                    }

                    else
                    {
                        int newSize = serData.length;
                        newSize = newSize * this.defaultPartsPerShape - this.defaultPartsPerShape + 1;

                        double[] curResample = new double[newSize];
                        NullMask curNullMask = new NullMask( new Dimensions( newSize ) );

                        ArrayDouble compData = new ArrayDouble( new Dimensions( 0 ) );

                        boolean segmentStarted = false;
                        int startSegmentIndex = 0;
                        int endSegmentIndex = 0;

                        // The loop below starts at index 1, so index 0 decides whether the first
                        // run is non-null or null.
                        if( !nullmask.getNull( 0 ) )
                        {
                            compData.pushBack( serData[0] );
                            segmentStarted = true;
                        }
                        else
                            segmentStarted = false;

                        // the inner loops advance i; segments alternate between non-null and null runs
                        i = 1;
                        while( i < serData.length )
                        {
                            if( segmentStarted )
                            {

                                for( ; i < serData.length; i++ )
                                {
                                    if( !nullmask.getNull( i ) )
                                    {
                                        compData.pushBack( serData[i] );
                                        endSegmentIndex = i;
                                    }
                                    else
                                        break;
                                }

                                int localStart = startSegmentIndex * this.defaultPartsPerShape;
                                int localEnd = endSegmentIndex * this.defaultPartsPerShape;

                                // A run of two or more points is smoothed on its own, so a curve
                                // never crosses a null. Its samples fill slots localStart to
                                // localEnd.
                                if( ((endSegmentIndex - startSegmentIndex) + 1) > 1 )
                                {
                                    double[] localResample = this.smoothCurve( compData.getNativeArrayDouble(),
                                            this.defaultPartsPerShape );

                                    for( j = localStart; j <= localEnd; j++ )
                                    {
                                        curResample[j] = localResample[j - localStart];
                                        curNullMask.setNull( j, false );
                                    }
                                }
                                else
                                {

                                    // A lone non-null point between nulls keeps only its own slot
                                    // s. The intervals on either side are masked, widened the same
                                    // way as for null runs.
                                    int s = localStart;
                                    if( localStart > (this.defaultPartsPerShape - 1) )
                                        localStart -= (this.defaultPartsPerShape - 1);

                                    if( localEnd < (curResample.length - this.defaultPartsPerShape) )
                                        localEnd += (this.defaultPartsPerShape - 1);

                                    for( j = localStart; j <= localEnd; j++ )
                                    {
                                        if( j == s )
                                        {
                                            curResample[j] = compData.getValue( 0 );
                                            curNullMask.setNull( j, false );
                                        }
                                        else
                                            curNullMask.setNull( j, true );
                                    }
                                }

                                // Each non-null run is smoothed from a fresh buffer, so values
                                // never carry over from the previous run.
                                compData = new ArrayDouble( new Dimensions( 0 ) );
                                startSegmentIndex = endSegmentIndex + 1;
                                segmentStarted = false;

                            }
                            else
                            {
                                for( ; i < serData.length; i++ )
                                {
                                    if( nullmask.getNull( i ) )
                                        endSegmentIndex = i;
                                    else
                                        break;
                                }

                                // A null run also masks the intervals that touch it.
                                // start*parts-(parts-1) is the first slot after the previous
                                // non-null point, and end*parts+(parts-1) is the last slot before
                                // the next one. The bound tests keep both ends inside the array at
                                // the first and last point.
                                int localStart = startSegmentIndex * this.defaultPartsPerShape;
                                if( localStart > (this.defaultPartsPerShape - 1) )
                                    localStart -= (this.defaultPartsPerShape - 1);
                                int localEnd = endSegmentIndex * this.defaultPartsPerShape;
                                if( localEnd < (curResample.length - this.defaultPartsPerShape) )
                                    localEnd += (this.defaultPartsPerShape - 1);

                                for( j = localStart; j <= localEnd; j++ )
                                    curNullMask.setNull( j, true );

                                startSegmentIndex = endSegmentIndex + 1;
                                segmentStarted = true;

                            }
                        }

                        this.seriesValues2.add( curResample );
                        this.nullMasks2.add( curNullMask );
                    }
                }
                else
                {
                    // no nullmask or null spans.

                    double[] curResample = this.smoothCurve( serData, this.defaultPartsPerShape );
                    this.seriesValues2.add( curResample );
                    // The null entry keeps nullMasks2 index-aligned with seriesValues2.
                    this.nullMasks2.add( null );

                }
            }
        }
        else
        {

            // The input arrays are reused as is when there is no smoothing, a staircase style is
            // set, or there is only one point. seriesValues2 and nullMasks2 then refer to the same
            // lists as seriesValues and nullMasks, so changes through either show in both.
            this.defaultPartsPerShape = 1;
            this.categories = this.baseXValues;
            this.seriesValues2 = this.seriesValues;
            this.nullMasks2 = this.nullMasks;
            this.pointCount2 = this.pointCount;
        }
    }
   private AttributeBoolean showBorder;
   boolean imageMapCellInfoComputed;

   /**
    * This method sets the maximum number of samples of the chart.
    */

   public final synchronized void setMaxSamples(int maxSamples) {
      // Setting the current value again sends no update.
      if (getMaxSamples() == maxSamples) {
         return;
      }
      this.maxSamples.setValue(new Integer(maxSamples));
      sendUpdateNeeded();
   }

   /**
    * This method returns the axis order for the chart.
    */
   public final synchronized AxisOrderEnum getAxisOrder() {
      return (AxisOrderEnum)this.axisOrder.getValue();
   }

   /**
    * This method sets the axis order for the chart.
    */

   public final synchronized void setAxisOrder(AxisOrderEnum order) {
      if (getAxisOrder() == order) {
         return;
      }
      this.axisOrder.setValue(order);
      // Force regeneration of labels.
      labelsDirty = false;
      sendUpdateNeeded();
   }

   public final synchronized boolean getShowBorder() {
      return this.showBorder.getValue().booleanValue();
   }

   public final synchronized void setShowBorder(boolean show) {
      if (getShowBorder() == show) {
         return;
      }
      this.showBorder.setValue(new Boolean(show));
      sendUpdateNeeded();
   }

   public final synchronized boolean getShowGlyphs() {
      return this.showGlyphs.getValue().booleanValue();
   }

   public final synchronized void setShowGlyphs(boolean show) {
      if (getShowGlyphs() == show) {
         return;
      }
      this.showGlyphs.setValue(new Boolean(show));

      // Force IMap cell info to be recomputed.
      imageMapCellInfoComputed = false;
      sendUpdateNeeded();
   }

   /**
    * Get font/glyph scale factor.
    */
   public final synchronized double getGlyphScaleFactor() {
      return this.glyphScaleFactorAttribute.getValue().doubleValue();
   }

   /**
    * Set font/glyph scale factor.
    */
   public final synchronized void setGlyphScaleFactor(double scale) {

      if (getGlyphScaleFactor() == scale) {
         return;
      }
      this.glyphScaleFactorAttribute.setValue(new Double(scale));
      // Force image map cell info to be recomputed.
      imageMapCellInfoComputed = false;
      sendUpdateNeeded();
   }

   /**
    * Get boolean whether to show lines or not.
    */
   public final synchronized boolean getShowLines() {
      return this.showLines.getValue().booleanValue();
   }
   /**
    * Set boolean whether to show lines or not.
    */
   public final synchronized void setShowLines(boolean show) {
      if (getShowLines() == show) {
         return;
      }
      this.showLines.setValue(new Boolean(show));
      // Force image map cell info to be recomputed.
      imageMapCellInfoComputed = false;
      sendUpdateNeeded();
   }

   /**
    * Get image map label template.
    */
   public final synchronized String getImageMapTemplate() {
      return this.imageMapAttribute.getValue();
   }

   /**
    * Set image map label template.
    */
   public final synchronized void setImageMapTemplate(String template) {
      // A null template restores the default. An update is sent even when the value did not
      // change.
      if (template != null) {
         this.imageMapAttribute.setValue(template);
      } else {
         this.imageMapAttribute.resetValue();
      }
      sendUpdateNeeded();
   }

   /**
    * Get probe/imagemap null value string.
    */
   public final synchronized String getImageMapNullString() {
      return this.imageMapNullStringAttribute.getValue();
   }

   /**
    * Set probe/imagemap null value string.
    */
   public final synchronized void setImageMapNullString(String nullString) {
      // A null string restores the default, and an update is always sent.
      if (nullString != null) {
         this.imageMapNullStringAttribute.setValue(nullString);
      } else {
         this.imageMapNullStringAttribute.resetValue();
      }
      sendUpdateNeeded();
   }

   /**
    * This method returns how rectilinear cell sizes are handled.
    */

   public final synchronized RectilinearCellSizeEnum getRectilinearCellSize() {
      return (RectilinearCellSizeEnum)this.rectilinearCellSizeAttribute.getValue();
   }

   /**
    * This method sets how rectilinear cell sizes are handled.
    */

   public final synchronized void setRectilinearCellSize(RectilinearCellSizeEnum size) {
      if (getRectilinearCellSize() == size) {
         return;
      }
      this.rectilinearCellSizeAttribute.setValue(size);
      sendUpdateNeeded();
   }

   public final synchronized int getRenderQuality() {
      return this.renderQualityAttribute.getValue().intValue();
   }

   public final synchronized void setRenderQuality(int renderQuality) {
      // An equal value is still written when the local source mode is not SET_BY_USER. The skip
      // only applies to a value already set by the user.
      if (getRenderQuality() == renderQuality
         && this.renderQualityAttribute.getLocalSourceMode()
         == AttributeSourceModeEnum.SET_BY_USER) {
         return;
      }
      this.renderQualityAttribute.setValue(new Integer(renderQuality));
      sendUpdateNeeded();
   }

   public final synchronized CurveSmoothingAlgorithmEnum getCurveSmoothingAlgorithm() {
      return (CurveSmoothingAlgorithmEnum)curveSmoothingAlgorithmAttribute.getValue();
   }

   public final synchronized void setCurveSmoothingAlgorithm(CurveSmoothingAlgorithmEnum algorithm) {
      if (getCurveSmoothingAlgorithm() == algorithm) {
         return;
      }
      this.curveSmoothingAlgorithmAttribute.setValue(algorithm);
      // Force image map and cell info to be recomputed.
      imageMapCellInfoComputed = false;
      cellInfoComputed2 = false;
      sendUpdateNeeded();
   }

   public synchronized void setInputValueAxisMap(IAxisMapSource mapSource) {
      this.axisMapProxy.setSource(mapSource);
      // Force image map and cell info to be recomputed.
      imageMapCellInfoComputed = false;
      sendUpdateNeeded();
   }

   public synchronized void connectInputValueAxisMap(IAxisMapSource mapSource) {
      this.axisMapProxy.connect(mapSource);
      // Force image map and cell info to be recomputed.
      imageMapCellInfoComputed = false;
      sendUpdateNeeded();
   }

   public synchronized IAxisMapSource getOutputValueAxisMap() {
      IAxisMapSource returnedMap = this.valueAxisMapSource;
      // A connected external axis map takes precedence over the chart's own value axis map.
      if (this.axisMapProxy.isConnected()) {
         returnedMap = this.axisMapProxy.getSource();
      }
      return returnedMap;
   }

   public synchronized IAxisMapSource getOutputSeriesAxisMap() {
      return this.seriesAxisMapSource;
   }

   public synchronized int getNumSeries() {
      return this.series.size();
   }

   public synchronized LineAreaSeries newSeries(int type) {
      // The series index is the vector size at creation, so it counts the series added before this
      // one.
      LineAreaSeries ns = new LineAreaSeries(type, series.size());
      ns.setChart(this);
      series.addElement(ns);
      // Force image map and cell info to be recomputed.
      imageMapCellInfoComputed = false;
      cellInfoComputed2 = false;
      // Add this series to the scene graph.
      if(_invertSeriesSceneNodeOrder)
         labelGroup.insertChildAt(ns, 0);
      else
         labelGroup.addChild(ns);
      ns.setLabelProperties(this.labelProperties);
      sendUpdateNeeded();
      return ns;
   }

   public synchronized LineAreaSeries getSeries(int index) {
      // An out-of-range index returns null instead of throwing, unlike the selection list methods.
      if (index < 0 || index >= this.series.size()) {
         return null;
      }
      return getSeries2(index);
   }

   public synchronized void removeSeries(int index) {
      // An out-of-range index is ignored without sending an update.
      if (index < 0 || index >= this.series.size()) {
         return;
      }
      // The scene child is removed before the vector entry, while elementAt still finds it at this
      // index.
      labelGroup.removeChild(this.series.elementAt(index));
      getAuxGroup().removeChild(this.series.elementAt(index).getLabelGroupSceneNode());
      this.series.removeElementAt(index);
      cellInfoComputed2 = false;
      sendUpdateNeeded();
   }

   public synchronized void freeAllSeries() {
      // Both groups are emptied along with the vector, so no scene node outlives its series.
      this.sceneGroup.removeAllChildren();
      this.labelGroup.removeAllChildren();
      this.series.removeAllElements();
      sendUpdateNeeded();
   }

   public synchronized void setInputField(IFieldSource fieldInput) {
      // No update is sent here. The proxy source is read on the next contextUpdate.
      this.fieldSource.setSource(fieldInput);
   }

   public synchronized void connectInputField(IFieldSource fieldInput) {
      this.fieldSource.connect(fieldInput);
   }

   public final synchronized ILabelProperties getLabelProperties() {
      return this.labelProperties;
   }

   public final synchronized ICurrencyFormat getCurrencyFormat() {
      return this.currencyFormat;
   }

   public final synchronized INumberFormat getNumberFormat() {
      return this.numberFormat;
   }

   public final synchronized IChartSVGProperties getSVGProperties() {
      // The interpreter is created on first request and reused after that.
      if ( svgInterpreter == null ) {
         svgInterpreter = new LineAreaChartSVGTemplateInterpreter("LineAreaChart");
      }
      return  svgInterpreter;
   }
   /**
    * This method returns the product release code of the component.
    */
   @Override
   public String getReleaseInfo()
   {
      return productCode;
   }


   public synchronized int getSelectedSeries(ISelectionList selectionList) {
      // A null list or a list with no series node gives -1.
      if (selectionList == null) {
         return -1;
      }
      int returnValue = -1;

      // Check each selected scene node in the list.
      int numSelectedSceneNodes = selectionList.getNumberSelectedSceneNodes();
      for (int i = 0; i < numSelectedSceneNodes; i++) {

         // Get the i-th selected scene node
         ISelectedSceneNode selectedSceneNode =
            selectionList.getSelectedSceneNode(i);
         // Get the scene node itself
         if (selectedSceneNode != null) {
            ISceneNode sceneNode = selectedSceneNode.getSceneNode();
            if (sceneNode != null) {
               // Returns the series owning the scene node, or null if unknown.
               LineAreaSeries series = getPickedSeries((GeometrySceneNode)sceneNode);
               if (series != null) {
                  returnValue = series.getIndex();
                  // The first selected node that belongs to a series decides the result. Later
                  // selections are ignored.
                  break;
               }
            }
         }
      }
      return returnValue;
   }

   public synchronized ISelectionList getIndexSelectionList(int seriesIndex, int index) {
      LineAreaSeries series = getSeries2(seriesIndex);
      if (series == null) {
         // An unknown series is reported as ComponentException 11.
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SERIES_INDEX, "Invalid Series Index");
      }
      ISelectionList retSl = new SelectionList();
         // The pick map index is shifted by updateCount. getSelectedIndex does not undo this
         // shift, so any non-zero updateCount makes the two disagree.
         series.getPickMap().selectObject(index + updateCount, series.getChartSceneNode(), retSl);
         series.selectPoint(index, retSl);


         // Get the glyph geometry scene node and create cell set with actual index
         if (this.showGlyphs.getValue().booleanValue()) {
            IAttributeSceneNode glyphSceneNode = series.getGlyphSceneNode();
            if (glyphSceneNode != null) {
               // Can't pass in the 'index' directly, because the glyphs may not have a
               // one-to-one correspondence with the data index.  Handle nulls efficiently
               // here.
               NullMask nm = series.getNullMask();
               if (nm == null) {
                  retSl.addCell(glyphSceneNode, 0, index);
               } else {
                  // Glyphs exist only for non-null points, so the glyph cell is the count of
                  // non-null entries before index. With a null at 1, data index 4 maps to glyph 3.
                  int count = 0;
                  for (int i=0; i<index; i++) {
                     if (!nm.getNull(i)) count++;
                  }
                  retSl.addCell(glyphSceneNode, 0, count);
               }
            }
         }
      return retSl;
   }

   public synchronized ISelectionList getSectionSelectionList(int seriesIndex, int index) {
      LineAreaSeries series = getSeries2(seriesIndex);
      if (series == null) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SERIES_INDEX, "Invalid Series Index");
      }
      ISelectionList retSl = new SelectionList();
         series.getPickMap().selectObject(index + updateCount, series.getChartSceneNode(), retSl);
         // The second pick object uses the same index shifted by defaultMaxSamples.
         // getSelectedIndex subtracts that offset again, so both offsets must stay in step.
         series.getPickMap().selectObject(index + defaultMaxSamples, series.getChartSceneNode(), retSl);
         series.selectPoint(index, retSl);


         // Get the glyph geometry scene node and create cell set with actual index
         if (this.showGlyphs.getValue().booleanValue()) {
            IAttributeSceneNode glyphSceneNode = series.getGlyphSceneNode();
            if (glyphSceneNode != null) {
               // Can't pass in the 'index' directly, because the glyphs may not have a
               // one-to-one correspondence with the data index.  Handle nulls efficiently
               // here.
               NullMask nm = series.getNullMask();
               if (nm == null) {
                  retSl.addCell(glyphSceneNode, 0, index);
               } else {
                  int count = 0;
                  for (int i=0; i<index; i++) {
                     if (!nm.getNull(i)) count++;
                  }
                  retSl.addCell(glyphSceneNode, 0, count);
               }
            }
         }
      return retSl;
   }

   public synchronized ISelectionList getSeriesSelectionList(int seriesIndex) {
      LineAreaSeries series = getSeries2(seriesIndex);
      if (series == null) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SERIES_INDEX, "Invalid Series Index");
      }
      ISelectionList retSl = new SelectionList();
      // The whole series node is selected, with no cell sets.
      retSl.addSceneNode(series);
      return retSl;
   }

   public synchronized int getSelectedIndex(ISelectionList selectionList) {
      if (selectionList == null) {
         return -1;
      }
      int returnValue = -1;

      // Check each selected scene node in the list.
      int numSelectedSceneNodes = selectionList.getNumberSelectedSceneNodes();
      for (int i = 0; i < numSelectedSceneNodes; i++) {

         // Get the i-th selected scene node
         ISelectedSceneNode selectedSceneNode =
            selectionList.getSelectedSceneNode(i);
         // Get the scene node itself
         if (selectedSceneNode != null) {
            ISceneNode sceneNode = selectedSceneNode.getSceneNode();
            if (sceneNode != null) {
               // Returns the series owning the scene node, or null if unknown.
               LineAreaSeries series = getPickedSeries((GeometrySceneNode)sceneNode);
               // Only the first selected cell of the first cell set is used. Nodes with no cells
               // are skipped rather than treated as a miss.
               if (series == null || selectedSceneNode.getNumberSelectedCellSets() < 1) {
                  continue;
               }
               ISelectedCellSet selectedCellSet = selectedSceneNode.getSelectedCellSet(0);
               if (selectedCellSet == null || selectedCellSet.getNumberSelectedCells() < 1) {
                  continue;
               }
               int pickedIndex = selectedCellSet.getIndex();
               int selectedIndex = selectedCellSet.getSelectedCell(0);
               // The picked node decides how the cell is read. The chart node uses the pick map,
               // the glyph node uses null-mask remapping, and other nodes are passed to the
               // series.
               if (sceneNode == series.getChartSceneNode()) {
                  // Chart
                  int idx = series.getPickMap().getPickedIndex(pickedIndex, selectedIndex);
                  // Correct for two results in the pick map
                  if (idx >= defaultMaxSamples) idx -= defaultMaxSamples;
                  return idx;
               } else if (sceneNode == series.getGlyphSceneNode()){
                  // Glyphs.
                  // Need to remap the selected index based on nulls, if necessary...
                  NullMask nm = series.getNullMask();
                  if (nm == null) {
                     return selectedIndex;
                  } else {
                     // This inverts the null-mask mapping by stepping over null entries until
                     // selectedIndex + 1 non-null points are passed. With a null at 1, glyph 2
                     // maps back to data index 3.
                     int count = -1;
                     for (int j=0; j<=selectedIndex; j++) {
                        do {
                           count++;
                        } while (nm.getNull(count));
                     }
                     return count;
                  }
               } else {
                  int idx = series.pickIndex(sceneNode, pickedIndex, selectedIndex);
                  // if ray missed, return -1
                  if (idx >= 0) {
                     return idx;
                  }
               }
            }
         }
      }
      return -1;
   }

   public synchronized void resetProperty(LineAreaChartPropertyEnum property) {
      // A null argument fails this instanceof test, so null is reported as
      // IllegalArgumentException rather than NullPointerException.
      if(!(property instanceof LineAreaChartPropertyEnum))
         throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
      
       int first = (property == LineAreaChartPropertyEnum.ALL)
          ? LineAreaChartPropertyEnum.INPUT_FIELD.ordinal()
          : property.ordinal();
       int last = (property == LineAreaChartPropertyEnum.ALL)
          ? LineAreaChartPropertyEnum.RENDER_QUALITY.ordinal()
          : property.ordinal();
       
    	// The options and the three flag arrays are indexed by ordinal minus the INPUT_FIELD
    	// ordinal. All four must keep 20 entries in enum order from INPUT_FIELD to RENDER_QUALITY,
    	// or a property reads another property's attribute and flags.
    	final int firstPropValue = LineAreaChartPropertyEnum.INPUT_FIELD.ordinal();
         boolean updateNeeded = false, labelsNeedRebuild = false,
         interpolatedCellInfoNeedsRebuild = false,
         imageMapCellInfoNeedsRebuild = false;
    	// A null slot has no attribute. The loop then resets it through its proxy, but only for
    	// INPUT_FIELD or INPUT_VALUE_AXIS_MAP. Any other null slot is silently skipped.
    	final IAttribute[] options = {
         null,
         this.chartType,
         this.staircaseStyle,
         this.areaFill,
         this.axisOrder,
         this.crossOverValueAttribute,
         this.connectNulls,
         this.depthScale,
         this.depthOffset,
         this.showBorder,
         this.maxSamples,
         null,
         this.showGlyphs,
         this.glyphScaleFactorAttribute,
         this.showLines,
         this.imageMapAttribute,
         this.imageMapNullStringAttribute,
         this.rectilinearCellSizeAttribute,
      
         this.curveSmoothingAlgorithmAttribute,
         this.renderQualityAttribute,
         
    	};
    	// properties whose reset requires the labels to be regenerated
    	final boolean[] normalCountChange = {
         true, false, false, false,
         true, true, true, false, false,
         false, false, false, false,
         false, false, false, false,
         false, true, true
      };
    	// properties whose reset requires the image map cell info to be recomputed
    	final boolean[] restrictedCountChange = {
         true, true, false, true, false,
         true, false, false, false, false, false, true,
         true, true, false, false, false,
         false, false, false
      };
    	// properties whose reset requires the interpolated cell info to be recomputed
    	final boolean[] restrictedCellChange = {
         true, false, false, false, false,
         true, false, true, true, false,
         false, false, false, false,
         false, false, false, false,
         false, false
      };
      // With ALL, every ordinal from INPUT_FIELD to RENDER_QUALITY is visited. Otherwise first
      // equals last and only one property is reset.
      for(int i=first; i<=last; i++) {
         if (options[i-firstPropValue] != null) {
            // Resetting an attribute that was never SET_BY_USER changes nothing visible, so it
            // neither sends an update nor marks labels or cell info for rebuild.
            updateNeeded = updateNeeded || (options[i-firstPropValue].getLocalSourceMode() ==
                  AttributeSourceModeEnum.SET_BY_USER);
            if (options[i-firstPropValue].getLocalSourceMode() ==
                  AttributeSourceModeEnum.SET_BY_USER) {
               labelsNeedRebuild = labelsNeedRebuild || normalCountChange[i-firstPropValue];
               imageMapCellInfoNeedsRebuild = imageMapCellInfoNeedsRebuild
                     || restrictedCountChange[i-firstPropValue];
               interpolatedCellInfoNeedsRebuild = interpolatedCellInfoNeedsRebuild
                     || restrictedCellChange[i-firstPropValue];
            }
            options[i-firstPropValue].resetValue();
         } else if (i == LineAreaChartPropertyEnum.INPUT_FIELD.ordinal()) {
            updateNeeded = true;
            labelsNeedRebuild = labelsNeedRebuild || normalCountChange[i-firstPropValue];
            imageMapCellInfoNeedsRebuild = imageMapCellInfoNeedsRebuild
                  || restrictedCountChange[i-firstPropValue];
            interpolatedCellInfoNeedsRebuild = interpolatedCellInfoNeedsRebuild
                  || restrictedCellChange[i-firstPropValue];
            this.fieldSource.setSource(null);
         } else if (i ==
               LineAreaChartPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal()) {
            updateNeeded = true;
            labelsNeedRebuild = labelsNeedRebuild || normalCountChange[i-firstPropValue];
            imageMapCellInfoNeedsRebuild = imageMapCellInfoNeedsRebuild
                  || restrictedCountChange[i-firstPropValue];
            interpolatedCellInfoNeedsRebuild = interpolatedCellInfoNeedsRebuild
                  || restrictedCellChange[i-firstPropValue];
            this.axisMapProxy.setSource(null);
         }
      }

      if (labelsNeedRebuild) {
         // Force regeneration of labels.
         this.labelsDirty = false;
      }
      if (imageMapCellInfoNeedsRebuild) {
         imageMapCellInfoComputed = false;
      }
      if (interpolatedCellInfoNeedsRebuild) {
         cellInfoComputed = false;
      }

      if (updateNeeded) {
         sendUpdateNeeded();
      }
   }


   @Override
   public synchronized void contextUpdate(Context context) {
      // Fields and pick maps are cleared before the input is checked. With no source or no field,
      // the series are left empty rather than showing stale geometry.
      disposed = false;
      // First, reset all the fields in the lines...
      for (int i=0; i<this.series.size(); i++) {
         LineAreaSeries s = getSeries2(i);
         s.setGlyphField((IField)null);
         s.setChartField((IField)null);
         s.setLineColorField(null);
         s.setLabelField(null);

         // Also need to delete the pick map
         s.resetPickMap();



      }

      // Make sure an input field source is connected
      if (!fieldSource.isConnected()) {
         return;
      }
      // Make sure we have an input field
      IField field = fieldSource.getSource().getField();
      if (field == null) {
         return;
      }

      MeshTypeEnum meshType = field.getMesh().getType();

      // The SVG interpreter exists only after getSVGProperties has been called. It is initialized
      // from the node data before rendering, and an Error from it is rethrown as
      // ComponentException 15.
      if (svgInterpreter != null && svgInterpreter.isTemplateAdded()) {
         svgInterpreter.addForeachArgument("lineSeg");
         try {
            svgInterpreter.initialize(field.getNodeDataCollection());
         }
         catch(final Error e) {
            throw new ComponentException(LineAreaChart.this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
         }
      }

      // Unstructured -- ERROR
      if (meshType == MeshTypeEnum.UNSTRUCTURED) {
         throw new ComponentException(LineAreaChart.this, ExceptionTypeEnum.COMPONENT, E_UNSUPPORTED_FIELD, "Unstructured fields not supported");
      }
      // Curvilinear -- ERROR
      else if (meshType == MeshTypeEnum.CURVILINEAR) {
         throw new ComponentException(LineAreaChart.this, ExceptionTypeEnum.COMPONENT, E_UNSUPPORTED_FIELD, "Curvilinear fields not supported");
      }
      // Initialize and add to current frame data necessary for line areas field
      else if (meshType == MeshTypeEnum.RECTILINEAR) {
         renderRectilinear(field, context);
      }
      // Initialize and add to current frame data necessary for line areas field
      else if (meshType == MeshTypeEnum.UNIFORM) {
         renderUniform(field, context);
      }

      // This is reached only when rendering returned normally. A failed or early-returning pass
      // leaves disposed false.
      disposed = true;

      // Extents are updated before the SVG string is read. The string is only produced when a
      // template was added.
      if (svgInterpreter != null && svgInterpreter.isTemplateAdded()) {
         updateChartExtents(context);
         try {
            String svgChartString = svgInterpreter.getSVGChartString();
            this.getSceneNodeAttributes().setSVGFormat(svgChartString);
         } catch(final Error e) {
            throw new ComponentException(LineAreaChart.this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
         }
      }
   }


   private void renderRectilinear(IField field, Context context)
   {
      renderField(field, context);
   }

   private void renderUniform(IField field, Context context)
   {
      renderField(field, context);
   }


    GroupSceneNode getAuxGroup()
   {
      return sceneGroup;
   }

    Matrix4x4 getTransform() {
      return transform.getMatrix();
   }

    Matrix4x4 getCachedMatrix()
   {
      return currentMatrix;
   }
	private AttributeDouble auxDoubleAttribute;
	private AttributeBoolean auxBooleanAttribute;
	private AttributeBoolean extraBooleanAttribute;
	private AttributeDouble extraDoubleAttribute;

	// inverse of the label scale matrix
	protected Matrix4x4 _labelInverseScaleMatrix = null;

	// non-uniform scale matrix applied to text labels, normalized to the y scale
	protected Matrix4x4 _labelScaleMatrix = null;

	// When false, renderField recomputes the series values on the next render.
	boolean cellInfoComputed2;

	
	// nothing is drawn while this flag is not set
	private boolean disposed = false;

	
	/**
	 * Lays out the labels of all series, staggering them where label fitting
	 * is requested and filtering them where label filtering is requested.
	 * @param context current Context
	 */
	@Override
	public void drawComponent(Context context) {

		// render only while the flag is set
		if (!disposed)
			return;

		// make sure field source is attached
		if (!fieldSource.isConnected())
			return;

		// make sure field is actually connected
		if (fieldSource.getSource().getField() == null)
			return;

		updateGlyphSizes();
		updateLabelScale();
		
		// Boxes from the previous draw are dropped so set numbers start again at 0 in series
		// order.
		overlapUtil.clearBoundingBoxes();

		boolean isFiltering = false;
		boolean isFitting = false;
		
		
		int numSeries = series.size();
		
		// see if there are any series with labels and various types of filtering
		for (int s = 0; s < numSeries; s++) {
			// The scan stops once both modes are known to be needed.
			if (isFiltering && isFitting)
				break;
			LineAreaSeries a = getSeries2( s );
			String tmpString = a.getLabelTemplate();
			if (tmpString != null) {
				isFiltering = isFiltering || (a.getLabelFiltering() != LabelFilteringEnum.NONE); 
				isFitting = isFitting || (a.getLabelFitting() != LabelFittingEnum.NONE); 
			}
		}
		
		// call layout labels on all series and compute the on-screen
		// bounding boxes of their labels
		for (int s = 0; s < numSeries; s++) {
			LineAreaSeries a = getSeries2( s );
			
			String tmpString = a.getLabelTemplate();
			
			// reset label levels
			a.resetLevelValues();
			
			if (tmpString != null) {
				if (!isFitting) {
					// Without fitting, each series adds one box set holding all its labels.
					a.layoutLabels(context, isFiltering);
					if (isFiltering)
						overlapUtil.addBoundingBoxes(a.getProjectedLabelBackgroundVertices(),
								a.getLabelFiltering());
				}
				else {
					a.layoutLabels(context, isFitting);

					ArrayPointFloat3 verts = a.getProjectedLabelBackgroundVertices();
					
					// A series without its own fitting keeps its boxes unfiltered, even though
					// another series is fitting.
					LabelFilteringEnum filterType = a.getLabelFitting() == LabelFittingEnum.NONE ? 
							LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;
					
					// the vertices define the bounding boxes for all labels for a series, so there 
					// are 4 vertices for each label
					int numLabels = verts.getNumValues() / 4;
					
					for (int bb = 0; bb < numLabels; bb++) {
						// copy vertices making up a single bounding box to their own ArrayPointFloat3
						ArrayPointFloat3 v = new ArrayPointFloat3(new Dimensions(4));
						for (int ve = 0; ve < 4; ve++) {
							v.setValue(ve, verts.getValue(4 * bb + ve));
						}
						overlapUtil.addBoundingBoxes(v, filterType);
					}
				}
			}
		}
		
		boolean doFitting = false;

		if (isFitting) {
			overlapUtil.filterBehindAndObscuredBoundingBoxes();

			// see if any boxes got filtered
			ArrayList tmp = overlapUtil.getFilterOutBoundingBoxes();
			int numTmp = tmp.size();
			// Only element 0 of each set's array is read. The scan stops at the first set where it
			// is true.
			for (int i = 0; i < numTmp && doFitting == false; i++) {
				if (tmp.get(i) != null)
					doFitting = ((boolean[])tmp.get(i))[0];
			}			
		}

		
		CameraTypeEnum camType = context.getCamera().getType();
		// Both 2D camera types use the height-ordered strategy; all other camera types pick labels
		// by depth.
		boolean is2D = (camType == CameraTypeEnum.TWO_D || 
				camType == CameraTypeEnum.ORTHOGRAPHIC_TWO_AND_HALF_D) ? true : false;
		
		// Every pass that sets doFitting also raises at least one label level that was below
		// getMaxLevelsForLabel - 1. The loop therefore ends once those levels are used up or no
		// box is filtered.
		while (doFitting) {
			// repeat fitting adjustments as long as some label positions got refiltered

			int doZAdjustment = 0;
			int lastSeriesIndex = -1;
			int lastItemIndex = -1;
			int lastBBIndex = -1;
			int lastObscureIndex = -1;
			
			int zAdjustSeriesIndex = 0;
			int zAdjustItemIndex = 0;
			int zAdjustBBIndex = 0;
			int zAdjustObscureIndex = -1;
			float zAdjustZVal = 0;
			
			doFitting = false;
			
			int doYOrdering = 0;
			
			LineAreaSeries seriesYLabelIncr, seriesYLabelDecr;
			int labelIndexYLabelIncr , labelIndexYLabelDecr;
			labelIndexYLabelIncr = labelIndexYLabelDecr = -1;
			int bbIndexYLabelIncr, bbIndexYLabelDecr;
			bbIndexYLabelIncr = bbIndexYLabelDecr = -1;
			int levelYLabelIncr, levelYLabelDecr;
			levelYLabelIncr = levelYLabelDecr = -1;
			double ptYLabelIncr, ptYLabelDecr;
			// These sentinels let the first visible candidate always win the height test. Later
			// candidates replace it only when strictly higher, or strictly lower for hidden
			// labels.
			ptYLabelIncr = -Double.MAX_VALUE;
			ptYLabelDecr = Double.MAX_VALUE;
			seriesYLabelIncr = seriesYLabelDecr = null;
			
			ArrayList filterOutBoundingBoxes = overlapUtil.getFilterOutBoundingBoxes();
			ArrayList obscuringBoundingBoxesSetNumbers = 
				overlapUtil.getObscuringBoundingBoxesSetNumbers(); 
			
			
			int twoDsBBIndex = 0;
			for (int s = 0; s < numSeries; s++) {
				LineAreaSeries a = getSeries2( s );
				String tmpString = a.getLabelTemplate();
				if (tmpString == null)
					continue;
				
				LabelFittingEnum fitType = a.getLabelFitting();

				// convert boxIndex (which is global across all series for the label filter/fit util)
				// back to indices within each series for the series' labels
				int boxIndex = twoDsBBIndex;
			
				int numL = a.getLabelCount();
				for (int i = 0; i < numL; i++) {
					LineAreaSeries theS = a;
					int theItem = i;
					int theBBIndex = boxIndex;
					int theSeriesIndex = s;
					
					
					// check if box should be filtered
					boolean[] tmpArr = (boolean[])filterOutBoundingBoxes.get(theBBIndex);
					if (tmpArr != null && tmpArr[0]) {

						// label box should be filtered
						boolean doSecondBoxAdjustment = false;
						if (is2D) {
							// find the series and label index of the obscuring box and
							// decide which of the two labels gets adjusted
							int secondSeriesSet = ((int[])obscuringBoundingBoxesSetNumbers.get(theBBIndex))[0];
							int remaining = secondSeriesSet;
							int secondSeriesItemIndex = 0;
							int secondSeriesIndex;
							
							// Maps the global set number back to a series and a label by
							// subtracting each series' label count until the rest fits. With label
							// counts 3 and 5 and set number 4, series 0 is skipped (4 >= 3),
							// leaving 1, so the obscuring box is label 1 of series 1.
							for (secondSeriesIndex = 0; secondSeriesIndex < numSeries; secondSeriesIndex++) {
								int numItems = getSeries2( secondSeriesIndex ).getLabelCount();
								if (remaining < numItems) {
									secondSeriesItemIndex = remaining;
									break;
								}
								remaining -= numItems;
							}
							
							LineAreaSeries sec = getSeries2(secondSeriesIndex);
							
							// This branch handles the same label index on both series. When both
							// labels have the same visibility, their heights are compared. A
							// visible label moves the other box when this one is at or below it. A
							// hidden label moves the other box when this one is at or above it.
							// doYOrdering makes the candidate search below rank by height rather
							// than by level.
							if (theItem == secondSeriesItemIndex) {
								// same relative label position on both series
								if (theS.isVisible(theItem) == sec.isVisible(secondSeriesItemIndex)) {
									PointFloat3 pt1 = theS.getPosition(theItem);
									PointFloat3 pt2 = sec.getPosition(secondSeriesItemIndex);
									doYOrdering = 1;
									if (theS.isVisible(theItem)) {
										doSecondBoxAdjustment = (pt1.getY() <= pt2.getY()) ? true : false;
									}
									else {
										doSecondBoxAdjustment = (pt1.getY() >= pt2.getY()) ? true : false;
									}
								}
							}
							else {
								// When the label indices differ, the other label moves if its
								// level is at least this one's, so the lower-level label keeps its
								// place.
								doSecondBoxAdjustment = 
									( sec.getLevelValue(secondSeriesItemIndex) >= theS.getLevelValue(theItem) );
							}
							
							if (doSecondBoxAdjustment) {
								theS = sec;
								theBBIndex = secondSeriesSet;
								theSeriesIndex = secondSeriesIndex;
								theItem = secondSeriesItemIndex;
							}
						}
						
						
						if (fitType == LabelFittingEnum.COARSELY_STAGGERED) {
							// Coarse Staggered Fitting - just increase level on the label that was
							// hidden and layout that label one level higher

							// increase this label's level (up to max number of staircase
							// levels that was set for it)
							if (theS.getLevelValue(theItem) < (theS.getMaxLevelsForLabel(theItem) - 1)) {
								theS.setLevelValue(theItem, theS.getLevelValue(theItem) + 1);
								// another pass may be needed if this level adjustment will 
								// not fix the overlap
								doFitting = true; 
							}
							
							// set up boundingbox filtering type
							LabelFilteringEnum filterTypeForBox = fitType == LabelFittingEnum.NONE ? 
									LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;
							
							ArrayPointFloat3 verts = theS.layoutLabel(context, theItem);
							
							// if doing final level of staircase then set filtering off
							if (theS.getLevelValue(theItem) == theS.getMaxLevelsForLabel(theItem) - 1) {
								filterTypeForBox = LabelFilteringEnum.NONE;
							}
							
							overlapUtil.setBoundingBoxes(theBBIndex, verts, filterTypeForBox);
						}
						else if (fitType == LabelFittingEnum.FINELY_STAGGERED) { 
							// keep track of the label to adjust on this pass
							if (theS.getLevelValue(theItem) < (theS.getMaxLevelsForLabel(theItem) - 1)) {
								doFitting = true;
								// this label can be staircased, make it a candidate
								// for being staircased on this pass
								if (is2D) {
									if (theS.isVisible(theItem)) {
										if (doYOrdering != 0) {
											PointFloat3 pt = theS.getPosition(theItem);
											if (pt.getY() > ptYLabelIncr) {
												seriesYLabelIncr = theS;
												labelIndexYLabelIncr = theItem;
												bbIndexYLabelIncr = theBBIndex;
												ptYLabelIncr = pt.getY();
											}
										}
										else {
											// Without height ordering, the label with the highest
											// current level wins. The start value of -1 lets any
											// level replace it.
											int level = theS.getLevelValue(theItem);
											if (level > levelYLabelIncr) {
												seriesYLabelIncr = theS;
												labelIndexYLabelIncr = theItem;
												bbIndexYLabelIncr = theBBIndex;
												levelYLabelIncr = level;
											}
										}
									}
									else {
										if (doYOrdering != 0) {
											PointFloat3 pt = theS.getPosition(theItem);
											if (pt.getY() < ptYLabelDecr) {
												seriesYLabelDecr = theS;
												labelIndexYLabelDecr = theItem;
												bbIndexYLabelDecr = theBBIndex;
												ptYLabelDecr = pt.getY();
											}
										}
										else {
											int level = theS.getLevelValue(theItem);
											if (level > levelYLabelDecr) {
												seriesYLabelDecr = theS;
												labelIndexYLabelDecr = theItem;
												bbIndexYLabelDecr = theBBIndex;
												levelYLabelDecr = level;
											}
										}
									}
									doZAdjustment = 1;
								}
								else {
									if (doZAdjustment == 0) { 
										doZAdjustment = 1;
										zAdjustSeriesIndex = theSeriesIndex;
										zAdjustItemIndex = theItem;
										zAdjustBBIndex = theBBIndex;
										if (obscuringBoundingBoxesSetNumbers.get(theBBIndex) != null) {
											zAdjustObscureIndex = ((int[])
												obscuringBoundingBoxesSetNumbers.
													get(theBBIndex))[0];
										}
										
										ArrayPointFloat3 verts = overlapUtil.getBoundingBoxes(zAdjustBBIndex);
										
										// The depth of a box is the smallest z of its four
										// corners.
										zAdjustZVal = verts.getValue(0).getZ();
										for (int ve = 1; ve < 4; ve++) {
											zAdjustZVal = Math.min(zAdjustZVal, verts.getValue(ve).getZ());
										}
									}
									else {
										// adjust the label with the lowest z-value
										
										float tmpZVal = 0;
										ArrayPointFloat3 verts = overlapUtil.getBoundingBoxes(theBBIndex);
										
										tmpZVal = verts.getValue(0).getZ();
										for (int ve = 1; ve < 4; ve++) {
											tmpZVal = Math.min(tmpZVal, verts.getValue(ve).getZ());
										}
										
										// Because of <=, ties go to the later label.
										if (tmpZVal <= zAdjustZVal) {
											zAdjustSeriesIndex = theSeriesIndex;
											zAdjustItemIndex = theItem;
											zAdjustBBIndex = theBBIndex;
											zAdjustZVal = tmpZVal;
											if (obscuringBoundingBoxesSetNumbers.get(theBBIndex) != null) {
												zAdjustObscureIndex = ((int[])(obscuringBoundingBoxesSetNumbers.get(
															theBBIndex)))[0];
											}
										}
									}
								}
							}
							else {
								// if at the last level for this label, turn off filtering on it
								if (theS.getLevelValue(theItem) == 
									theS.getMaxLevelsForLabel(theItem) - 1) {
									LabelFilteringEnum filterTypeForBox = LabelFilteringEnum.NONE;
									overlapUtil.setLabelFilteringOption(theBBIndex, filterTypeForBox);
								}
							}
						}
					}
					boxIndex++;
				}
				twoDsBBIndex += numL;
			}

			// In 2D at most two labels are raised per pass: the chosen visible one and the chosen
			// hidden one.
			if (is2D && doZAdjustment != 0) {
				if (seriesYLabelIncr != null) {
					// increment the level of the chosen label
					seriesYLabelIncr.setLevelValue(labelIndexYLabelIncr, 
							seriesYLabelIncr.getLevelValue(labelIndexYLabelIncr) + 1);
					
					LabelFilteringEnum filterTypeForBox = LabelFilteringEnum.ALL;
					
					ArrayPointFloat3 verts = seriesYLabelIncr.layoutLabel(context, 
							labelIndexYLabelIncr);
					
					// if doing final level of staircase then set filtering off
					if (seriesYLabelIncr.getLevelValue(labelIndexYLabelIncr) == 
						seriesYLabelIncr.getMaxLevelsForLabel(labelIndexYLabelIncr) - 1) {
						
						filterTypeForBox = LabelFilteringEnum.NONE;
					}
					
					overlapUtil.setBoundingBoxes(bbIndexYLabelIncr, verts, filterTypeForBox);  
				}
				
				if (seriesYLabelDecr != null) {
					// increment the level of the chosen label
					seriesYLabelDecr.setLevelValue(labelIndexYLabelDecr, 
							seriesYLabelDecr.getLevelValue(labelIndexYLabelDecr) + 1);
					
					LabelFilteringEnum filterTypeForBox = LabelFilteringEnum.ALL;
					
					ArrayPointFloat3 verts = seriesYLabelDecr.layoutLabel(context, 
							labelIndexYLabelDecr);
					
					// if doing final level of staircase then set filtering off
					if (seriesYLabelDecr.getLevelValue(labelIndexYLabelDecr) == 
						seriesYLabelDecr.getMaxLevelsForLabel(labelIndexYLabelDecr) - 1) {
						
						filterTypeForBox = LabelFilteringEnum.NONE;
					}
					
					overlapUtil.setBoundingBoxes(bbIndexYLabelDecr, verts, filterTypeForBox);  
				}
			}
			else if (doZAdjustment != 0) {
				int correctZSeriesIndex = zAdjustSeriesIndex;
				int correctZItemIndex = zAdjustItemIndex;
				int correctZBBIndex = zAdjustBBIndex;
				int correctZObscureIndex = zAdjustObscureIndex;
				
				
				// if the current and the last label obscure each other, work on the
				// last one so that two labels do not keep rearranging each other
				if (lastSeriesIndex != -1) {
					if ((correctZBBIndex != lastBBIndex) &&
							(correctZBBIndex == lastObscureIndex) && 
							(correctZObscureIndex == lastBBIndex)) {
						// swap logic
						correctZSeriesIndex = lastSeriesIndex;
						correctZItemIndex = lastItemIndex;
						correctZBBIndex = lastBBIndex;
						correctZObscureIndex = lastObscureIndex;
					}
				}
				
				LineAreaSeries currentLabelSeries = getSeries2(correctZSeriesIndex);
				
				// increase this label's level
				currentLabelSeries.setLevelValue(correctZItemIndex, 
						currentLabelSeries.getLevelValue(correctZItemIndex) + 1);
				
				// set up boundingbox filtering type
				LabelFilteringEnum filterTypeForBox = LabelFilteringEnum.ALL;
				
				ArrayPointFloat3 verts = currentLabelSeries.layoutLabel(context, correctZItemIndex);
				
				// if doing final level of staircase then set filtering off
				if (currentLabelSeries.getLevelValue(correctZItemIndex) == 
					currentLabelSeries.getMaxLevelsForLabel(correctZItemIndex) - 1) {
					
					filterTypeForBox = LabelFilteringEnum.NONE;
				}
				
				overlapUtil.setBoundingBoxes(correctZBBIndex, verts, filterTypeForBox);
			}
		
			if (doFitting) {
				overlapUtil.filterBehindAndObscuredBoundingBoxes();
			}
		}
		
		
		if (isFitting) {
			
			// if fitting then another call to layout labels is needed to
			// position the labels
			
			if (isFiltering) {
				// Below, the boxes are rebuilt with one set per series, so set numbers match
				// objNum in the filtering step. Without filtering they are not needed again.
				overlapUtil.clearBoundingBoxes();
			}
			
			for (int s = 0; s < numSeries; s++) {
				LineAreaSeries a = getSeries2( s );
				String tmpString = a.getLabelTemplate();
				
				if (tmpString != null) {

					a.layoutLabels(context, isFiltering);

					if (isFiltering) {
						ArrayPointFloat3 verts = a.getProjectedLabelBackgroundVertices();
						
						overlapUtil.addBoundingBoxes(verts, a.getLabelFiltering());
					}
				}
			}
		}
		
		
		if (isFiltering) {
			overlapUtil.filterBehindAndObscuredBoundingBoxes();
			
			// push the filter out bbox's to each series
			ArrayList filterOutBoundingBoxes = overlapUtil.getFilterOutBoundingBoxes();
			
			// objNum counts only series with a label template, which are the same series that
			// added a box set above, in the same order.
			int objNum = 0;
			
			for (int j = 0; j < numSeries; j++) {
				LineAreaSeries a = getSeries2( j );
				String tmpString = a.getLabelTemplate();
				
				if (tmpString != null) {
					
					
					if (filterOutBoundingBoxes.get(objNum) != null) {
						a.setFilterOutLabels(
								(boolean[]) filterOutBoundingBoxes.get(objNum));
					}
					else {
						// pass null to mean we're not going to be filtering any of this series' labels
						a.setFilterOutLabels((boolean[]) null);
					}
					objNum++;
					
					
					a.updateLabelBuilders();
				}
			}
		}
		else {
			for (int j = 0; j < numSeries; j++) {
				LineAreaSeries a = getSeries2( j );
				String tmpString = a.getLabelTemplate();
				
				if (tmpString != null) {
					a.updateLabelBuilders();
				}
			}
		}
		
		return;
	}

	

	
	// used by createAxisMatrix()
	private void packMatrixRows(double[] newMatrix, double[] v, double[] v1, double[] v2, double[] v3)
	{
	        // Each argument fills one column: v goes to elements 0, 4, 8 and 12. For ZXY the call
	        // passes (v2, v, v1, v3), so column 0 is (0, 0, 1, 0).
	        newMatrix[0] = v[0]; 
	        newMatrix[1] = v1[0];
	        newMatrix[2] = v2[0];
	        newMatrix[3] = v3[0];
	        
	        newMatrix[4] = v[1]; 
	        newMatrix[5] = v1[1];
	        newMatrix[6] = v2[1];
	        newMatrix[7] = v3[1];
	        
	        newMatrix[8] = v[2]; 
	        newMatrix[9] = v1[2];
	        newMatrix[10] = v2[2];
	        newMatrix[11] = v3[2];
	        
	        newMatrix[12] = v[3]; 
	        newMatrix[13] = v1[3];
	        newMatrix[14] = v2[3];
	        newMatrix[15] = v3[3];
	        return;
	}
	
	
	private Matrix4x4 createAxisMatrix() {
		// Sets up the transformation matrix that permutes the axes
		// depending on which AxisOrder is set.
		double[] v = { 1, 0, 0, 0 };
		double[] v1 = { 0, 1, 0, 0 };
		double[] v2 = { 0, 0, 1, 0 };
		double[] v3 = { 0, 0, 0, 1 };
		double[] newMatrix = new double[16];
		
		// Each order picks a permutation of the unit vectors, and XYZ gives the identity.
		AxisOrderEnum order = getAxisOrder();
		if (order == AxisOrderEnum.XYZ)
		{
	        packMatrixRows(newMatrix, v, v1, v2, v3);
		}
		else if (order == AxisOrderEnum.ZXY)
		{
	        packMatrixRows(newMatrix, v2, v, v1, v3);
		}
		else if (order == AxisOrderEnum.YZX)
		{
	        packMatrixRows(newMatrix, v1, v2, v, v3);
		}
		else if (order == AxisOrderEnum.YXZ)
		{
	        packMatrixRows(newMatrix, v1, v, v2, v3);
		}
		else if (order == AxisOrderEnum.ZYX)
		{
	        packMatrixRows(newMatrix, v2, v1, v, v3);
		}
		else if (order == AxisOrderEnum.XZY)
		{
	        packMatrixRows(newMatrix, v, v2, v1, v3);
		}
		
		return new Matrix4x4(newMatrix); 
	}

	
	

	private void updateLabelScale() {
        // set up a non-uniform scale matrix for the text labels (and its inverse),
        // normalized to the y scale
        
        // combine the transform attribute's matrix with the current matrix to obtain
        // the overall scale
        Matrix4x4 tmp = new Matrix4x4(transform.getMatrix());
        tmp.multiply(currentMatrix);

        double xScale = tmp.getXScale();
        double yScale = tmp.getYScale();
        double zScale = tmp.getZScale();
    	
    	// A scale judged equal to zero is replaced by 1 so the divisions below cannot divide by
    	// zero.
    	if (ComparePrecision.reallyIdentical(xScale, 0, 1))
    		xScale = 1;
    	if (ComparePrecision.reallyIdentical(yScale, 0, 1))
    		yScale = 1;
    	if (ComparePrecision.reallyIdentical(zScale, 0, 1))
    		zScale = 1;

    	// Dividing by yScale makes the y factor 1. With scales 2, 4 and 1, the label scale is
    	// (0.5, 1, 0.25) and its inverse is (2, 1, 4).
    	_labelScaleMatrix = Matrix4x4.createScale(xScale / yScale, 
        				 								yScale / yScale,
        				 								zScale / yScale);
        	
        _labelInverseScaleMatrix = Matrix4x4.createScale(yScale / xScale, 
        												  yScale / yScale,
        												  yScale / zScale);
	}

	
	/**
	 * @param field
	 * @param context
	 */
	
	private void renderField(IField field, Context context) {

		boolean newStacked = false;
		if( context.getViewportType() == ViewportTypeEnum.VIEWPORT_2D ) 
		{
		    newStacked = true;
		}

		// cached values are cleared when the viewport mode changes
		if (stacked != newStacked)
		{
		    cellInfoComputed2 = false;
		    stacked = newStacked;
		}

		updateMeshInfo(field);

		validateSettings();
		
		refreshAllSeries();
		
		updateAxisOrder();

		_computeCellInfo();

		updateLabelFormats();

		// These value steps run only while cellInfoComputed2 is false, and always in this order.
		if ( !cellInfoComputed2 )
		{
		    // compute actual series values from raw data/source series values
		    computeSeriesValues();
		    computeNullMasks();
		    applyStackingScale();
		    resampleSeries();
		    clampToPercentRange();
		}

		updateLimits();

		// Grid charts and charts without area fill go through renderSeries. Filled areas are built
		// by updateSeriesGeometry when there is no staircase style, otherwise by
		// buildSeriesGeometry.
		if (chartType.getValue() != ChartTypeEnum.GRID && areaFill.getValue().booleanValue()) 
		{
		    if (staircaseStyle.getValue() == StaircaseStyleEnum.NONE)
		    {
		        updateSeriesGeometry(context);
		    }
		    else
		    {
		        buildSeriesGeometry(context);
		    }
		}
		else	
		{
		    renderSeries(context);
		}
	}

	
	
	

	/**
	 * Sets the glyph size of every series from the scales of the transform
	 * attribute's matrix, relative to the first axis.
	 */
	private void updateGlyphSizes() {
		
		Matrix4x4 matTrans = transform.getValue(); 

		double xScale = matTrans.getXScale();
		double yScale = matTrans.getYScale();
		double zScale = matTrans.getZScale();
		
		// The same zero guard as for labels applies: a zero scale becomes 1 before any division.
		if (Common.isZero(xScale)) xScale = 1;
		if (Common.isZero(yScale)) yScale = 1;
		if (Common.isZero(zScale)) zScale = 1;
		
		PointFloat3 gsf = null;
		// Glyph sizes are relative to the first axis, whose factor is 1. With firstAxis along x
		// and scales 2, 4 and 1, the factor is (1, 0.5, 2). It is then multiplied by
		// getGlyphScaleFactor() * cellWidth.
		if (firstAxis.getX() == 1)
			gsf = new PointFloat3(1f, (float)(xScale / yScale), (float)(xScale / zScale));
		else if (firstAxis.getY() == 1)
			gsf = new PointFloat3((float)( yScale / xScale), 1f, (float)(yScale / zScale));
		else if (firstAxis.getZ() == 1)
			gsf = new PointFloat3((float)(zScale / xScale), (float)(zScale / yScale), 1f);

		for (int l = 0; l < series.size(); l++)
			{
			PointFloat3 tmpPoint = new PointFloat3(gsf);
			getSeries2( l ).setGlyphSize( tmpPoint.multiply((float)( getGlyphScaleFactor() * cellWidth )) );
			}
		return;
	}
	

	/** updates the currency or number format object based on what's in the axismap.
	*/
	private void updateLabelFormats() {
		IAxisMap axisMap = null;
		if (axisMapProxy.isConnected()) {
			axisMap = axisMapProxy.getSource().getAxisMap();
		}

		// When no axis map is connected, axisMap stays null and both formats keep their previous
		// settings.
		if (axisMap instanceof ILinearAxisMapInfo) {
			currencyFormat.updateCurrencyFormat(((ILinearAxisMapInfo)axisMap).getCurrencyFormat());
			numberFormat.updateNumberFormat(((ILinearAxisMapInfo)axisMap).getNumberFormat());
		} else if (axisMap instanceof IBinnedAxisMapInfo) {
			currencyFormat.updateCurrencyFormat(((IBinnedAxisMapInfo)axisMap).getCurrencyFormat());
			numberFormat.updateNumberFormat(((IBinnedAxisMapInfo)axisMap).getNumberFormat());
		} else if (axisMap instanceof ILogAxisMapInfo) {
			currencyFormat.updateCurrencyFormat(((ILogAxisMapInfo)axisMap).getCurrencyFormat());
			numberFormat.updateNumberFormat(((ILogAxisMapInfo)axisMap).getNumberFormat());
		} else if (axisMap instanceof IDiscreteAxisMapInfo) {
			currencyFormat.updateCurrencyFormat(((IDiscreteAxisMapInfo)axisMap).getCurrencyFormat());
			numberFormat.updateNumberFormat(((IDiscreteAxisMapInfo)axisMap).getNumberFormat());
		}
	}

	
	
	
	

	/** returns true if the datatype is a numeric type
	*
	*   @return	boolean
	*/
	private boolean isNumericAxis(IAxisMap axisMap) {
		// BigDecimal is not treated as numeric
		Class axisMapDataClass = axisMap.getDataClass();
		// Only the primitive types listed count as numeric. Boxed classes such as Double.class
		// fall to the final branch and return false.
		if (axisMapDataClass == Double.TYPE) {
			return true;
		} else if (axisMapDataClass == Float.TYPE) {
			return true;
		} else if (axisMapDataClass == Integer.TYPE) {
			return true;
		} else if (axisMapDataClass == Short.TYPE) {
			return true;
		} else if (axisMapDataClass == Byte.TYPE) {
			return true;
		} else if (axisMapDataClass == BigDecimal.class) {
			return false;
		} else { 
			// all non-numeric datatypes fall into the same category
			return false;
		}
	}
	private AttributeBoolean baselineEnabled;
	private AttributeBoolean dilateNulls;
	private AttributeDouble dilateAmount;
	
	// Unit axes
	private static PointFloat3 unitX = new PointFloat3(1.0f, 0.0f, 0.0f);
	private static PointFloat3 unitY = new PointFloat3(0.0f, 1.0f, 0.0f);
	private static PointFloat3 unitZ = new PointFloat3(0.0f, 0.0f, 1.0f);

	/**
	 * Throws ComponentException with a distinct code for each rejected setting.
	 */
	private void validateSettings() {
		AxisOrderEnum orderValue = (AxisOrderEnum) axisOrder.getValue();
		if (orderValue == AxisOrderEnum.YXZ
				|| orderValue == AxisOrderEnum.XYZ
				|| orderValue == AxisOrderEnum.XZY
				|| orderValue == AxisOrderEnum.ZXY
				|| orderValue == AxisOrderEnum.YZX
				|| orderValue == AxisOrderEnum.ZYX)
			;
		else
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_INVALID_AXISTYPE, "Invalid value axis specified");

		if (meshType != MeshTypeEnum.UNIFORM
				&& meshType != MeshTypeEnum.RECTILINEAR)
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_INVALID_MESHTYPE,
					"Mesh type must be uniform or rectilinear");

		int numNodeDataArrays = dataField.getNodeDataCollection().getNumDataArrays();
		if (numNodeDataArrays < 1)
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_NO_NODEDATA,
					"No node data for Area Chart");

		if (dimensionCount == 1 || (dimensionCount == 2 && (chartType.getValue() != ChartTypeEnum.GRID))) {
			; // supported
		}
		else {
			throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT,
					E_UNSUPPORTED_DIMENSION,
					"InputField has unsupported dimension");
		}

		// The sample limit is checked before the empty check. Both use the point count of the mesh
		// coordinates.
		if (pointCount > maxSamples.getValue().intValue())
			throw new ComponentException(
					this,
					ExceptionTypeEnum.COMPONENT,
					E_TOO_MANY_VALUES,
					"Number of data values exceeds max number of samples -- either reduce amount of data or increase the max number of samples (see maxSamples property).");

		if (pointCount < 1)
			throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT,
					E_TOO_FEW_VALUES,
					"There must be at least one data value");

		// Every index a series refers to must name an existing node data array. Unset optional
		// indices are skipped.
		for(int i = 0; i < series.size(); i++) {
			
			int valueIndex = getSeries2(i).getValueIndexAsInt();

			if (valueIndex < 0 || valueIndex >= numNodeDataArrays)
				throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT,
						E_INVALID_VALUEINDEX,
						"Value index out of range");

			Integer colorIndexInt = getSeries2(i).getColorIndexAsInteger(); 
			if (colorIndexInt != null) {
				int colorIndex = colorIndexInt;
				
				if (colorIndex < 0 || colorIndex >= numNodeDataArrays)
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT,
							E_INVALID_COLORINDEX,
							"Color index out of range");
			}

			Integer glyphLineColorIndexInt = getSeries2(i).getGlyphLineColorIndexAsInteger();
			if (glyphLineColorIndexInt != null) {
				int glyphLineColorIndex = glyphLineColorIndexInt;
				
				if (glyphLineColorIndex < 0 || glyphLineColorIndex >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_COLORINDEX,
							"Glyph Line Color index out of range");
			}
			
			if (getSeries2(i).isGlyphIndexSet()) {
				int glyphIndex = getSeries2(i).getGlyphIndex();
				
				if (glyphIndex < 0 || glyphIndex >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_DATA_ARRAY_INDEX,
							"Glyph index out of range");
			}

			if (getSeries2(i).isLineWidthIndexSet()) {
				int lineWidthIndex = getSeries2(i).getLineWidthIndex();
				
				if (lineWidthIndex < 0 || lineWidthIndex >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_DATA_ARRAY_INDEX,
							"Line width index out of range");
			}

			if (getSeries2(i).isLinePatternArrayIndexSet()) {
				int linePatternArrayIndex = getSeries2(i).getLinePatternArrayIndex();
				
				if (linePatternArrayIndex < 0 || linePatternArrayIndex >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_DATA_ARRAY_INDEX,
							"Line pattern array index out of range");
			}

		}
	}

	private void refreshChart() {
		// Without a connected field source, nothing is refreshed and the current maps stay as they
		// are.
		IField dataField = getInputField();
		if (dataField == null)
			return;

		updateAxisOrder();
		updateMeshInfo(dataField);
		_computeCellInfo();
		updateLabelFormats();

		// Order matters: computeSeriesValues attaches the value, colour and pattern arrays that
		// computeNullMasks reads, and applyStackingScale consumes the masks that computeNullMasks
		// builds.
		if (!cellInfoComputed2) {
			computeSeriesValues();
			computeNullMasks();
			applyStackingScale();
			resampleSeries();
			clampToPercentRange();
		}

		updateLimits();

		// A true value means the axis maps are already built for the current cell info.
		// _computeCellInfo resets it to false, so a new field or new cell sizes always rebuild
		// both maps here.
		if (labelsDirty) {
			// axis maps are already up to date
		}
		else {
			// The old maps are cleared before validateSettings, so if validation throws, the
			// sources hold no map rather than one that no longer matches the data.
			valueAxisMapSource.setAxisMap(null);
			seriesAxisMapSource.setAxisMap(null);

			validateSettings();
			Array limit = null;
			// componentClass is whatever the last series in computeSeriesValues reported. new
			// BigDecimal(double) keeps the exact binary value, so 0.1 becomes
			// 0.1000000000000000055511151231257827...
			if (componentClass == BigDecimal.class) {
				limit = new ArrayBigDecimal(new Dimensions(2));
				((ArrayBigDecimal) limit).setValue(0, new BigDecimal(axisRange[0]));
				((ArrayBigDecimal) limit).setValue(1, new BigDecimal(axisRange[1]));
			}
			else
				limit = new ArrayDouble(axisRange);
			LinearAxisMapImpl valueAxisMap = new LinearAxisMapImpl(limit, limit, currencyFormat, numberFormat);
			valueAxisMapSource.setAxisMap(valueAxisMap);
			
			// Set up the category axis for the series
			int serCount = series.size();
			Dimensions dims = new Dimensions(serCount);
			ArrayFloat serCoords = new ArrayFloat(dims);
			ArrayString serLabels = new ArrayString(dims);
			for(int i = 0; i < serCount; i++) {
				if (chartType.getValue() == ChartTypeEnum.GRID) {
					// GRID series step back from the first point's Y by one cell depth each, e.g.
					// Y0 = 10 and depth 2 give 10, 8, 6. Other chart types put every series at Y0.
					serCoords.setValue(i, (float) (points.getValue(0).getY() - (_cellDepth * i)));
				}
				else {
					serCoords.setValue(i, points.getValue(0).getY());
				}

				// User-set text wins. Otherwise the value array's label is used, and a null or
				// empty label falls back to the zero-based "Series 0", "Series 1", and so on.
				AttributeString serLabel = getSeries2(i).getText(); 
				if ( serLabel.getLocalSourceMode() !=
					AttributeSourceModeEnum.SET_BY_USER ) {
					IDataArray colorArray = dataField.getNodeDataCollection().getDataArray(getSeries2(i).getValueIndexAsInt());
					String seriesLabel = colorArray.getLabel();
					if (seriesLabel == null || seriesLabel.length() == 0)
						seriesLabel = "Series " + (new Integer(i)).toString();
					serLabels.setValue(i, seriesLabel);
				}
				else
					serLabels.setValue(i, serLabel.getValue());
			}

			DiscreteAxisMapImpl serAxisMap = new DiscreteAxisMapImpl(
					serLabels);
			// Pads half a cell depth on each side of the outer series coordinates.
			serAxisMap.setCoordinatePadding((float)(0.5 * _cellDepth));
			serAxisMap.setCoordinates(serCoords);
			seriesAxisMapSource.setAxisMap(serAxisMap);

			labelsDirty = true;
		}
	}

	/**
	 * Results are cached until updateMeshInfo clears cellInfoComputed for a new field.
	 */
	protected void _computeCellInfo() {

		if (cellInfoComputed)
			return;

		IMesh mesh = dataField.getMesh();
		IDataArray meshCoords = mesh.getCoordinates();
		
		Dimensions origin;
		Dimensions molecule;
		
		if (dimensionCount == 1) {
			// create origin and molecule size array for physical dimensions
			origin = new Dimensions(0);
			molecule = new Dimensions(dimensions.getDimension(0) - 1);
		}
		else {
			// create origin and molecule size array for physical dimensions
			origin = new Dimensions(0,0);
			molecule = new Dimensions(dimensions.getDimension(0) - 1, 0);
		}

		// The section runs from index 0 to dim-1 inclusive along dimension 0, with dimension 1
		// held at 0, so it yields one point per X node.
		Array mesh2DCoordsArray = meshCoords.getSection(origin, molecule);

		// convert Array to ArrayPointFloat3
		ArrayPointFloat3 mesh2DCoords = new ArrayPointFloat3(mesh2DCoordsArray);

		// instantiate the base array
		int numXValues = dimensions.getDimension(0);
		baseXValues = new double[numXValues];
		
		for(int i = 0; i < numXValues; i++) {
			PointFloat3 p = mesh2DCoords.getValue(i);
			baseXValues[i] = p.getX();
		}

		if (dimensionCount == 2) {
			// create origin and molecule size array for physical dimensions for mesh Y value:
			molecule.setDimension(0, 0);
			molecule.setDimension(1, dimensions.getDimension(1) - 1);
		
			mesh2DCoordsArray = meshCoords.getSection(origin, molecule);
	
			// convert Array to ArrayPointFloat3:
			mesh2DCoords = new ArrayPointFloat3(mesh2DCoordsArray);

			// instantiate the base array
			int numYValues = dimensions.getDimension(1);
			gridValues = new double[numYValues];

			for(int i = 0; i < numYValues; i++) {
				PointFloat3 p = mesh2DCoords.getValue(i);
				gridValues[i] = p.getY();
			}
		}
		else {
			gridValues = null;
		}

		// For uniform meshes, points holds the two extent corners. Width is extent / (nodes - 1),
		// so 0..9 with 10 nodes gives 1.0. A single node gives 1.0 to avoid dividing by zero.
		if (meshType == MeshTypeEnum.UNIFORM) {
			if (dimensions.getDimension(0) <= 1)
				cellWidth = 1.0f;
			else
				cellWidth = (points
						.getValue(1).getX() - points.getValue(0).getX())
						/ (dimensions.getDimension(0) - 1);
			if (dimensionCount == 1)
				_cellDepth = cellWidth;
			else {
				if (dimensions.getDimension(1) <= 1)
					_cellDepth = 1.0f;
				else
					_cellDepth = (points
							.getValue(1).getY() - points.getValue(0).getY())
							/ (dimensions.getDimension(1) - 1);
			}
		} else {
			// For any cell-size setting other than MINIMUM or FIVE_PERCENT, cellWidth and
			// _cellDepth keep their previous values.
			RectilinearCellSizeEnum csize = getRectilinearCellSize();
			if (csize == RectilinearCellSizeEnum.MINIMUM) {
				computeMinimumCellSize();
			} else if (csize == RectilinearCellSizeEnum.FIVE_PERCENT) {
				computeFivePercentCellSize();
			}
		}
		// Bounds are taken from the first extent corner.
		bottomBound = points.getValue(0).getX();
		originY = points.getValue(0).getY();
		cellInfoComputed = true;
		labelsDirty = false;
	}

	private void computeMinimumCellSize() {
		if (baseXValues.length == 1)
			cellWidth = 0;
		else
			cellWidth = Math.abs(baseXValues[1] - baseXValues[0]);
		// Zero gaps are skipped, and the absolute value handles descending X. For example, X = 0,
		// 2, 2, 3 gives gaps 2, 0, 1, so the width is 1.
		for (int i = 2; i < dimensions.getDimension(0); ++i) {
			double w = Math.abs(baseXValues[i] - baseXValues[i-1]);
			if (w > 0 && w < cellWidth)
				cellWidth = w;
		}
		// A single X value, or all-equal X values, leaves the width at zero, which falls back to
		// 1.0.
		if (cellWidth == 0)
			cellWidth = 1.0;

		if (dimensionCount == 2) {
			_cellDepth = gridValues[1] - gridValues[0];
			for (int i = 2; i < dimensions.getDimension(1); ++i) {
				double w = gridValues[i] - gridValues[i-1];
				if (w > 0 && w < _cellDepth)
					_cellDepth = w;
			}
			if (_cellDepth == 0)
				_cellDepth = 1.0;
		} else
			_cellDepth = cellWidth;
	}

	private void computeFivePercentCellSize() {
		// Five percent of the extent: 0..200 gives 10. A zero extent falls back to 1.0.
		cellWidth = (points
				.getValue(1).getX() - points.getValue(0).getX()) * 0.05;
		if (cellWidth == 0)
			cellWidth = 1.0;
		if (dimensionCount == 1)
			_cellDepth = cellWidth;
		else if (dimensionCount == 2) {
			_cellDepth = (points
					.getValue(1).getY() - points.getValue(0).getY()) * 0.05;
			if (_cellDepth == 0)
				_cellDepth = 1.0;
		}
	}

	private IField getInputField() {
		IFieldSource pipeSource = fieldSource.getSource();

		// Returns null when no source is connected.
		if (pipeSource == null)
			return null;

		IField resultField = pipeSource.getField();

		return resultField;
	}

	private void updateMeshInfo(IField dataField) {
		// Comparison is by identity: the same field object skips everything, while a new object
		// resets all cached cell info and series values.
		if (this.dataField == dataField)
			return;
		this.dataField = dataField;
		IMesh mesh = dataField.getMesh();
		meshType = mesh.getType();
		IDataArray meshCoords = mesh.getCoordinates();

		dimensions = meshCoords.getDimensions();
		dimensionCount = dimensions.getNumDimensions();
		pointCount = meshCoords.getNumValues();

		if (pointCount < 1)
			throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT,
					E_BAD_MESH,
					"No coordinates in mesh.");

		// points holds only the mesh extents, not one entry per node.
		points = new ArrayPointFloat3(meshCoords.getExtents());
		cellInfoComputed2 = false;
		cellInfoComputed = false;
	}

	PointFloat3 getFirstAxis() {
		// Copies are returned so callers cannot alter the shared static unit vectors.
		return new PointFloat3(firstAxis);
	}

	PointFloat3 getThirdAxis() {
		return new PointFloat3(minCorner);
	}

	PointFloat3 getSecondAxis() {
		return new PointFloat3(maxCorner);
	}

	private void updateAxisOrder() {
		// Runs on the first call, and afterwards only when the axis order attribute is dirty. An
		// order outside the six cases leaves the previous axes in place.
		if (!autoRange || axisOrder.getDirtyFlag()) {
			if (axisOrder.getValue() == AxisOrderEnum.XYZ) {
				firstAxis = unitX;
				maxCorner = unitY;
				minCorner = unitZ;
				reversed = false;
			} else if (axisOrder.getValue() == AxisOrderEnum.YXZ) {
				firstAxis = unitY;
				maxCorner = unitX;
				minCorner = unitZ;
				reversed = true;
			} else if (axisOrder.getValue() == AxisOrderEnum.XZY) {
				firstAxis = unitX;
				maxCorner = unitZ;
				minCorner = unitY;
				reversed = true;
			} else if (axisOrder.getValue() == AxisOrderEnum.ZXY) {
				firstAxis = unitY;
				maxCorner = unitZ;
				minCorner = unitX;
				reversed = false;
			} else if (axisOrder.getValue() == AxisOrderEnum.YZX) {
				firstAxis = unitZ;
				maxCorner = unitX;
				minCorner = unitY;
				reversed = false;
			} else if (axisOrder.getValue() == AxisOrderEnum.ZYX) {
				firstAxis = unitZ;
				maxCorner = unitY;
				minCorner = unitX;
				reversed = true;
			}
			axisOrder.setDirtyFlag(false);
			autoRange = true;
			// A new axis order forces series values to be recomputed.
			cellInfoComputed2 = false;
		}
	}

	private void computeNullMasks() {
		nullMasks.clear();

		int numSeries = series.size();
		boolean isArea = (areaFill.getValue().booleanValue());
		boolean dilateNullMasks = dilateNulls.getValue().booleanValue();
		
		double scaleVal;
		if (stacked)
			scaleVal = 0.0;
		else
			scaleVal = depthScale.getValue().doubleValue();

		// Exactly one mask is added per series, in series order, so indices match seriesValues.
		for (int serIndex = 0; serIndex < numSeries; ++serIndex) {
			NullMask orMask;
			LineAreaSeries thisSeries = getSeries2(serIndex);
			orMask = thisSeries.getWritableNullMask();
			// Non-grid area charts keep the series' own mask with nothing merged in.
			if (chartType.getValue() != ChartTypeEnum.GRID && areaFill.getValue().booleanValue()) {
			}
			else {
				Array valueArray = thisSeries.getValues();
				NullMask valueNullMask = thisSeries.getValuesNullMask();
				boolean addValueMask = thisSeries.isLineWidthIndexSet() && (valueArray != null) && (!isArea);
				Array colorArray = thisSeries.getColors();
				NullMask colorsNullMask = thisSeries.getColorsNullMask();
				boolean addColorsMask = thisSeries.isLinePatternArrayIndexSet() && (colorArray != null) && (!isArea);
				// Secondary masks are merged only for non-area charts with null dilation on, and
				// only when stacked or the depth scale is zero. Otherwise the series mask is used
				// unchanged.
				if (!isArea && dilateNullMasks && (stacked || scaleVal == 0.0f) && (addValueMask || addColorsMask)) {
					NullMask composite = orMask;
					if (addValueMask && (valueNullMask != null))
						composite = valueNullMask.or(composite);
					if (addColorsMask && (colorsNullMask != null))
						composite = colorsNullMask.or(composite);
					orMask = composite;
				}
			}
			nullMasks.add(orMask);
		}
	}

	private void computeSeriesValues() {
		if (cellInfoComputed2)
			return;
		IAxisMap axisMap = null;
		if (axisMapProxy.isConnected()) {
			axisMap = axisMapProxy.getSource().getAxisMap();
		}
		int numSeries = series.size();

		seriesValues.clear();

		for (int i = 0; i < numSeries; ++i) {
			int ind = getSeries2(i).getValueIndexAsInt();
			FieldAdapter fieldAdapter = new FieldAdapter(dataField);
			DataArrayAdapter dataArrayAdapter = new DataArrayAdapter();
			fieldAdapter.getNodeData(ind, dataArrayAdapter);
			NullMask nullMask;
			
			componentClass = dataArrayAdapter.getDataClass();

			ArrayDouble serValue;
			// With a connected axis map, values are first mapped to coordinates, and the mask
			// comes from that mapping rather than from the data array.
			if (axisMap != null) {
				ArrayResult arraySubset = axisMap.mapValuesToCoordinates(dataArrayAdapter.getValues(), dataArrayAdapter.getNullMask());
				serValue = new ArrayDouble(arraySubset.getArray());
				nullMask = arraySubset.getNullMask();
				getSeries2(i).setNullMaskNotShared(nullMask);
			}
			else {
				Array values = dataArrayAdapter.getValues();
				// Without an axis map, non-numeric value data is rejected with code 12.
				if (!Common.isDataTypeNumeric(values.getDataType()))
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
							E_BAD_DATA, "Unsupported data type for value data");
				serValue = new ArrayDouble(values);
				nullMask = dataArrayAdapter.getNullMask();
				getSeries2(i).setNullMask(nullMask);
			}

			// If color index assigned, then set values onto series
			if (getSeries2(i).isColorIndexSet()) {
				int colorIndex = getSeries2(i).getColorIndexAsInteger().intValue();
				IDataArray colorDataArray = dataField.getNodeDataCollection()
						.getDataArray(colorIndex);
				Array colorValue = colorDataArray.getValues();
				getSeries2(i).setDoubleValues(colorValue);
			}
			if (getSeries2(i).isGlyphLineColorIndexSet()) {
				int glnColorIndex = getSeries2(i).getGlyphLineColorIndexAsInteger().intValue();
				IDataArray glnColorDataArray = dataField.getNodeDataCollection()
						.getDataArray(glnColorIndex);
				Array glnColorValue = glnColorDataArray.getValues();
				getSeries2(i).setSecondaryValues(glnColorValue);
			}
			if (getSeries2(i).isGlyphIndexSet()) {
				int glyphIndex = ((Integer) getSeries2(i).getGlyphIndex()).intValue();
				IDataArray secondaryDataArray = dataField.getNodeDataCollection()
						.getDataArray(glyphIndex);
				Array secondaryValues = secondaryDataArray.getValues();
				NullMask secondaryMask = secondaryDataArray.getNullMask();
				getSeries2(i).setValueArray(secondaryValues, secondaryMask);
			}
			if (getSeries2(i).isLineWidthIndexSet()) {
				int lineWidthIndex = ((Integer) getSeries2(i).getLineWidthIndex()).intValue();
				IDataArray lineWidthDataArray = dataField.getNodeDataCollection()
						.getDataArray(lineWidthIndex);
				Array lineWidthValues = lineWidthDataArray.getValues();
				NullMask lineWidthMask = lineWidthDataArray.getNullMask();
				getSeries2(i).setValues(lineWidthValues, lineWidthMask);
			}
			if (getSeries2(i).isLinePatternArrayIndexSet()) {
				int linePatternArrayIndex = ((Integer) getSeries2(i).getLinePatternArrayIndex()).intValue();
				IDataArray linePatternArrayDataArray = dataField.getNodeDataCollection()
						.getDataArray(linePatternArrayIndex);
				Array patternArrayValues = linePatternArrayDataArray.getValues();
				NullMask patternArrayValuesMask = linePatternArrayDataArray.getNullMask();
				getSeries2(i).setColors(patternArrayValues, patternArrayValuesMask);
			}

			// Null entries stay at the array default of 0.0. The loop reads pointCount values from
			// every series array.
			double[] serVals = new double[pointCount];
			seriesValues.add(serVals);
			for (int j = 0; j < pointCount; ++j) {
				if (nullMask != null && nullMask.getNull(j)) {
					;
				}
				else
					serVals[j] = serValue.getValue(j);
			}
		}

	}

	private void applyStackingScale() {
		// Uses nullMasks, so it must follow computeNullMasks.
		_scaleCoordinatesForStackOrPercentageChart(getType(), pointCount,
				seriesValues, nullMasks);
	}
	private AttributeDouble							valueAttribute;
	
	// the first item of this array will be the lower data value of the axis; second item will be the higher value
	double[] 						axisRange;
	
	// the coordinate extents of the axis
	private double 								coordinateMin;
	private double 								coordinateMax;         // the coordinate on the value axis from which the chart is drawn.
		 
	private int pointCount2;
    
    private int defaultPartsPerShape;
	

	/**
	 * Accumulates the series values in place for stack and percent charts.
	 * Positive and negative values are summed separately; for percent charts
	 * the sums are then scaled so that the total range of each slice is 100.
	 * 
	 * @param type the chart type
	 * @param sliceSize number of values in each series
	 * @param list the series values, modified in place
	 * @param masks the null masks of the series, may hold null entries
	 */
	protected static void _scaleCoordinatesForStackOrPercentageChart(
			ChartTypeEnum type, int sliceSize, ArrayList< double[]> list, ArrayList< NullMask> masks) {
		// Other chart types are left untouched.
		if (type == ChartTypeEnum.PERCENT || type == ChartTypeEnum.STACK) {
			int comps = list.size();
			double[] sum = new double[sliceSize]; // positive aggregation
            double[] sumNeg = new double[sliceSize]; // negative aggregation
            double[] src;
            NullMask nm;
            double value;
			
			for (int comp = 0; comp < sliceSize; comp++) {
            	sumNeg[comp] = sum[comp] =0;
            }
            
            //compute stack or percent values
            for (int item = 0; item < comps; item++) {
            	src = list.get( item);
            	nm = masks.get( item);
                for (int comp =0; comp < sliceSize; comp++) {

                    // A null counts as zero and is cleared in the caller's mask, so the stacked
                    // value written here is kept and later scaled like any other.
                    if (nm != null  &&  nm.getNull( comp)) {
                    	value = 0;
                    	// a null value counts as zero and is no longer null
                    	nm.setNull( comp, false);
                    }
                    else
                    	value = src[ comp];
                    
                    // Positive summation
                    if (value >= 0) {
                        // Each series holds the running total of its own sign. For example, values
                        // 3, -2 and 5 in one slice become 3, -2 and 8.
                        sum[ comp] +=value;
                        src[ comp] = sum[ comp];
                    }
                    // Negative summation
                    else{
                        sumNeg[ comp] +=value;
                        src[ comp] = sumNeg[ comp];
                    }
                }
            }
            
          if (type == ChartTypeEnum.PERCENT) {
        	  double[] percentScale = new double[sliceSize];
        	  
        	  // Compute the percent multiplier for each slice
        	  for (int comp =0; comp < sliceSize; comp++) {
                  // The scale maps each slice's full extent to 100. For example, stacked tops of 8
                  // and -2 give a scale of 100/(8 - -2) = 10, so the extremes become 80 and -20.
                  if (sum[comp] != sumNeg[comp]) {
                  	percentScale[comp] =  100/(sum[comp] -sumNeg[comp]);
                       sum[comp] *=  percentScale[comp];
                       sumNeg[comp] *= percentScale[comp];
                  }
                  else {
                  	// A slice whose positive and negative totals are equal (all zeros, for
                  	// instance) gets a scale of 0, so every value in it becomes 0.
                  	sumNeg[comp] = 0.0;
                      sum[comp] = 0.0;
                      percentScale[comp] = 0.0;
                  }
              } 

            //compute percent values
            for (int item = 0; item < comps; item++) {
            	src = list.get( item);
            	nm = masks.get( item);
            	if (nm != null  &&  nm.hasNullValues()) {
	                for (int comp = 0; comp < sliceSize; comp++)
	                    if ( !nm.getNull( comp))
	                    	src[ comp] *= percentScale[ comp];
            	}
            	else {
	                for (int comp = 0; comp < sliceSize; comp++)
	                	src[ comp] *= percentScale[ comp];
            	}
            }
          }
		}
	}

	/** 
	 * Update the axis range, base spacing and coordinate limits from the
	 * axis map, the data object and the cached series values.
	 */
	private void updateLimits() {

		double	newLowerLimit, newUpperLimit;
		double	attributeLimit;
		double  cellLimit;
		
		// Default=0

		attributeLimit = 0.0;
		
		IAxisMap map = null;
		
		// Use map, if available
		if (axisMapProxy.isConnected()) {
			map = axisMapProxy.getSource().getAxisMap();
		}		
		
		if (crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			if (map == null  ||  isNumericAxis( map)) {
				if (crossOverValueAttribute.isNumber())
					attributeLimit = crossOverValueAttribute.doubleValue();
			}
			// only coordinate is meaningful, so we must extract it
			else {
				// On a non-numeric axis only the mapped coordinate has meaning, so attributeLimit
				// here is a coordinate, not a data value.
				ArrayResult result = map.mapValuesToCoordinates(
					ArrayUtil.createArrayFromScalar(crossOverValueAttribute.getValue()), null);
				// If the value maps to null, attributeLimit stays 0.
				if (result.getNullMask() == null || !result.getNullMask().hasNullValues()) {
					attributeLimit = ((ArrayFloat) result.getArray()).getValue(0);
				}
			}
		}
			
		// If the data object is set by the user, start from the
		// attribute-provided limit, otherwise from empty limits
		if (crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			// Starting from the user value makes the data range always include it.
			newLowerLimit= attributeLimit;
			newUpperLimit= attributeLimit;
		}
		else {
			// Opposite extremes let the first non-null value replace both limits.
			newLowerLimit =  1e20;
			newUpperLimit = -1e20;
		}

        double value;
		int maxComps = series.size();

        NullMask nullMask;
		double[] slice;
		
		// Loop over series/arrays and slices of data, getting minimum and maximum values
		for (int comp = 0; comp < maxComps; comp++) {
			
			// nullMasks2 and seriesValues2 need an entry for each series, and each slice needs at
			// least pointCount2 values. A null mask means the series has no nulls.
			nullMask = nullMasks2.get( comp);
			slice = seriesValues2.get( comp);
			
			// Loop over every value
			for (int index =0; index < pointCount2; index++) {
				if (nullMask == null || !nullMask.getNull( index)) {

					value = slice[ index];
	
					if ( value < newLowerLimit)
						newLowerLimit= value;
					if ( value > newUpperLimit)
						newUpperLimit= value;
				}
			}
		}

		// A percent axis always spans 0 to 100, whatever the data limits are.
		if (chartType.getValue() == ChartTypeEnum.PERCENT) {
			componentClass = double.class;
			axisRange = new double[2];
			axisRange[0] = 0.0;
			axisRange[1] = 100.0;
		}
		else {
			axisRange = new double[2];
			axisRange[0] = newLowerLimit;
			axisRange[1] = newUpperLimit;
			axisRange = Common.niceLimits( axisRange);
		}		
		
		// Compute the base spacing from the axismap or data limits,
		// placing it inside the axis limits.
		if (map != null) {
			// A numeric axis clamps the base in value space and then maps it to a coordinate. The
			// other branch clamps a value that is already a coordinate.
			if (isNumericAxis( map)) {
				ArrayDouble valueExtent = new ArrayDouble( axisMapProxy.getSource().getAxisMap().getValueExtents());
	
				if (crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
					cellLimit  = attributeLimit;
					if ( cellLimit < valueExtent.getValue(0)) 
			        	cellLimit = valueExtent.getValue(0);
				
					if ( cellLimit > valueExtent.getValue(1))
						cellLimit = valueExtent.getValue(1);
				}
				else
					cellLimit = valueExtent.getValue(0);
				
				ArrayDouble cellLimitValue = new ArrayDouble(new Dimensions(1));
				cellLimitValue.setValue(0, cellLimit);
				baseSpacing = ((ArrayFloat) axisMapProxy.getSource().getAxisMap().
						mapValuesToCoordinates(cellLimitValue, null).getArray()).getValue(0);			
			}
			else {
				// limit within the coordinate extents of the map
				ArrayDouble coordinateExtent = new ArrayDouble( axisMapProxy.getSource().getAxisMap().getCoordinateExtents());
				
				if (crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
					cellLimit = attributeLimit;
                    if ( cellLimit < coordinateExtent.getValue(0))
                        cellLimit = coordinateExtent.getValue(0);
                    if ( cellLimit > coordinateExtent.getValue(1)) 
                        cellLimit = coordinateExtent.getValue(1);
				}
				else
					cellLimit = coordinateExtent.getValue(0);

				baseSpacing = cellLimit;
			}
		}
		else {
			// fall back to the data limits
			if (crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
				cellLimit = attributeLimit;
				// Without a map the base is kept at or above the lower axis limit, with no upper
				// bound.
				if (cellLimit > axisRange[0])
					baseSpacing = cellLimit;
				else
					baseSpacing = axisRange[0];
			}
			else
				baseSpacing = axisRange[0];
		}

		// The coordinate extents come from the map when there is one, and otherwise from the axis
		// range.
		if (map != null) {
			ArrayFloat coordExtent = map.getCoordinateExtents();
			coordinateMin = coordExtent.getValue(0);
			coordinateMax = coordExtent.getValue(1);
		}
		else {
			coordinateMin = axisRange[0];
			coordinateMax = axisRange[1];			
		}

		// Records that the limits are current.
		cellInfoComputed2= true;
        labelsDirty = false;
	}


	// ***********************************************************************
	// Mapping of point indices, which may include interpolated points, to
	// indices in the arrays of source points
	// ***********************************************************************
	
	
	// **********************************************************************
	// Given a point index we map to the corresponding index in the array of
	// source points
	// **********************************************************************
	private int toSourceIndex(int idx) {
		// With 4 parts per shape, indices 8 to 11 all map to source point 2. defaultPartsPerShape
		// must be at least 1.
		return defaultPartsPerShape == 1 ? idx : idx/defaultPartsPerShape;
	}
	
	// **********************************************************************
	// Test for whether this point index actually corresponds with an
	// original point coordinate. (Otherwise this was an interpolated point)
	// **********************************************************************
    protected boolean isOrigCoordinate(int idx) {
		// Only every defaultPartsPerShape-th index is an original point. With 4, index 8 is one
		// and index 9 is not.
		return defaultPartsPerShape == 1 ? true : idx%defaultPartsPerShape == 0;
	}
	
	//***********************************************************************
	//Returns the value for a point index, linearly interpolating between
	//the bounding source values when the index is an interpolated point.
	//***********************************************************************
	private double interpolateValue(double[] pVals, int idx) {

		double retVal;
    	if (defaultPartsPerShape == 1) 
			retVal = pVals[ idx];
		else {
			// For example, with 4 parts per shape, index 9 gives source index 2, u = 1 and the
			// value p[2] + 0.25 * (p[3] - p[2]). An index with u > 0 reads pVals[ptIndex + 1], so
			// it must not fall after the last source point.
			int ptIndex = idx/defaultPartsPerShape; // division
			int u = idx%defaultPartsPerShape; // limit
			double Cp = pVals[ptIndex];
			if (u > 0) {
				double Cq = pVals[ptIndex+1];
				double A = Cq-Cp;
				retVal = Cp + (double) u/defaultPartsPerShape * A;
			}
			else {
				retVal = Cp;
			}
		}
    	return( retVal);
	}

   //----------------------------------------------------------------------
   // Member Functions
   //----------------------------------------------------------------------
	
	/** Renders the chart. */
	private void renderSeries(Context context)  // Render
	{
		double depth;
		if (this.stacked)
			depth = 0.0;
		else
			depth = this._cellDepth;
		
		PointFloat3 cnrDepth = this.getThirdAxis().multiply((float) depth);
		
		ArrayPointFloat3 origAbsPoints = this.createScaledPoints();
		
		boolean connectNulls = this.connectNulls.getValue().booleanValue();
		
		boolean hasArea =  this.areaFill.getValue().booleanValue();
		
		double baseOffset = this.baseOffsetAttribute.getValue().doubleValue();
		double depthSpacing;
		if (this.stacked)
			depthSpacing = 0.0;
		else
			depthSpacing = this.depthScale.getValue().doubleValue();
		
		boolean drawBars  =  this.drawBarsAttribute.getValue().booleanValue();
		double barWidth = this.barWidthAttribute.getValue().doubleValue();
		
		ImageMapAreaParser formatter = null;
		
		IDataArrayCollection dataArrays=null;
		// The image map formatter is built only when the attribute is set locally. The null string
		// is applied only when a label format is set locally.
		if (this.imageMapAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			formatter = new ImageMapAreaParser(this.imageMapAttribute.getValue());
			if (this.imageMapNullStringAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				formatter.setNullString(this.imageMapNullStringAttribute.getValue());
			dataArrays = this.dataField.getNodeDataCollection();
		}
		
		// This is the depth position of the first series. For example, originY 0, baseOffset 0.5,
		// depthSpacing 1 and depth 2 give 0 - 1.0 * 2 = -2. When stacked, depth is 0, so every
		// series sits at originY.
		double categoryPosition = this.originY - (baseOffset + 0.5 * depthSpacing) * depth;
		double lastCategoryPosition = categoryPosition;
		PointFloat3 lastPoint2 = this.getThirdAxis().multiply((float) categoryPosition);
		PointFloat3 lastPoint = lastPoint2;
		
		this.currentMatrix = this.createAxisMatrix();
		this.matrixAttribute.setMatrix(this.currentMatrix);
		
		for (int i = 0;i < this.series.size();i++)
		{
			double[] pointValues = this.seriesValues2.get(i);
			
			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(0));
			ArrayDouble colors = new ArrayDouble(new Dimensions(0));
			UnstructuredField dataField = new UnstructuredField(points);
			ArrayString dataLabels = new ArrayString(new Dimensions(0));
			
			ArrayInt absIndices = new ArrayInt(new Dimensions(0));
			
			NullMask nMask = null;
			// A null mask is built only when isNullMaskEnabled allows it.
			if (this.isNullMaskEnabled())
				nMask = new NullMask(new Dimensions(0));
			
			// In a grid chart each series steps back by one depth. lastPoint is the front edge
			// used for the tubes. Without gridValues it follows the running lastPoint2; with
			// gridValues it comes from the value of this series.
			if (this.chartType.getValue() == ChartTypeEnum.GRID)
			{
				if (this.gridValues == null)
				{
					lastCategoryPosition = categoryPosition;
					categoryPosition -= depth;
					lastPoint = lastPoint2;
					lastPoint2 = new PointFloat3(lastPoint2).subtract(cnrDepth);
				} else
				{
					lastCategoryPosition = categoryPosition;
					categoryPosition -= depth;
					lastPoint = this.getThirdAxis().multiply((float) this.gridValues[i]);
				}
			}
			
			LineAreaSeries currSeries = getSeries2(i);
			if (this.svgInterpreter != null && this.svgInterpreter.isTemplateAdded())
			{
				this.svgInterpreter.addToSeriesIndexList(i);
				this.svgInterpreter.addToSeriesIdList(i);
				try
				{
					String svgFormat = this.svgInterpreter.getSVGSeriesString(i);
					currSeries.getSceneNodeAttributes().setSVGFormat(svgFormat);
				}
				catch (Error err)
				{
					// An Error from the SVG template is rethrown as a component exception.
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, err.getMessage());
				}
			}
			
			double[] seriesValues = currSeries.getDoubleValues();
			// Colours require both a colour index and double values on the series.
			boolean hasValues = currSeries.isColorIndexSet() && seriesValues != null;
			
			double lastColor = 0.0;
			if (hasValues)
			{
				lastColor= this.interpolateValue(seriesValues, 0);
			}
				
			Array values = currSeries.getValues();
			// Per-point line widths and patterns are only used for lines, never for filled areas.
			boolean hasLineWidths = currSeries.isLineWidthIndexSet() && values != null && !hasArea;
			
			Array lineWidths = null;
			
			Array patterns = currSeries.getColors();
			boolean hasLinePatterns = currSeries.isLinePatternArrayIndexSet() && patterns != null && !hasArea;
			
			Array linePatterns = null;
			
			NullMask pntsNull = this.nullMasks.get(i);
			NullMask valsNull = this.nullMasks2.get(i);
			
			// The initial side is taken from the first point; a value exactly on the baseline
			// counts as up.
			boolean isUp = pointValues[0] >= this.baseSpacing;
			double lastVal = pointValues[0];
			double prevCategory = this.categories[0];
			double baseSpacing = this.baseSpacing;
			boolean startSegment = true;
			int start = 0;
			
			if (formatter != null)
			{
				formatter.loadKeyword("Value", currSeries.getValueIndexAsInt());
				formatter.setCurrencyFormat(this.currencyFormat);
				formatter.setNumberFormat(this.numberFormat);
			}
			
			ArrayPointFloat3 shapePoints = null;
			NullMask shapeNMask = null;
			ArrayDouble shapeColors = null;
			ArrayString shapeLabels = null;
			
			boolean graphShape = ( (currSeries.getEndShapes() != null && currSeries.getEndShapes().hasShapes()) || (currSeries.getStartShapes() != null && currSeries.getStartShapes().hasShapes()) ) && drawBars;
			if (graphShape)
			{
				// Staircase styles emit two vertices per data point, so the shape arrays are sized
				// at twice the point count.
				int nTmp = (this.staircaseStyle.getValue() == StaircaseStyleEnum.NONE)?this.pointCount2:(this.pointCount2 * 2);
				shapePoints = new ArrayPointFloat3(new Dimensions(nTmp));
				if (hasValues)
					shapeColors = new ArrayDouble(new Dimensions(nTmp));
				if (formatter != null)
					shapeLabels = new ArrayString(new Dimensions(nTmp));
			}
			
			int index = 0;
			int shapeIndex = 0;
			for (int iPoint = 0;iPoint < this.pointCount2;iPoint++)
			{
				int absIndex = this.toSourceIndex(iPoint);
				double value = pointValues[iPoint];
				
				// A vertex counts as original only if it is an original coordinate and not null in
				// the source mask.
				boolean isOriginal = this.isOrigCoordinate(iPoint) && (pntsNull == null || !pntsNull.getNull(absIndex));
				
				double currentValue = 0.0;
				if (hasValues)
					currentValue = this.interpolateValue(seriesValues, iPoint);
				
				Array currWidth = null;
				if (hasLineWidths)
					currWidth = this.getValueAtIndex(values, absIndex);
				
				Array currPattern = null;
				if (hasLinePatterns)
					currPattern = this.getValueAtIndex(patterns, absIndex);
				
				String labelText = null;
				if (formatter != null)
				{
					labelText = formatter.getString(i, absIndex, dataArrays);
				}
				
				// A null value closes the current cells and resets the per-segment arrays, and
				// start moves to the current point count so the next segment forms new cells. With
				// connectNulls the point is skipped entirely and lastVal is not updated, so its
				// neighbours join directly.
				if (valsNull != null && valsNull.getNull(iPoint))
				{
					if (!connectNulls)
					{
						if (graphShape)
						{
							if (shapeNMask == null)
								shapeNMask = new NullMask(new Dimensions(shapePoints.getNumValues()));
							// The shape null mask takes one entry per data point, or two in
							// staircase mode, matching the size chosen for shapePoints.
							shapeNMask.setNull(shapeIndex++, true);
							if (this.staircaseStyle.getValue() != StaircaseStyleEnum.NONE)
								shapeNMask.setNull(shapeIndex++, true);
						}
						this.buildSeriesCells(isUp, dataField, points, start, hasValues, colors, dataLabels, barWidth, currSeries, absIndices, hasLineWidths, lineWidths, hasLinePatterns, linePatterns, nMask);
						dataLabels = new ArrayString(new Dimensions(0));
						if (hasLineWidths)
							lineWidths = null;
						if (hasLinePatterns)
							linePatterns = null;
						absIndices = new ArrayInt(new Dimensions(0));
						startSegment = true;
						start = points.getNumValues();
					}
				} else
				{
					// the next point, or the current one when the next is a gap that is not connected
					int l = Math.min(iPoint + 1, this.pointCount2 - 1);
					
					// When the next point is a gap that is not connected, a step must not reach
					// into it, so the current point is used instead.
					if (!connectNulls && valsNull != null && valsNull.getNull(l)) {
						l=iPoint;
					}
					
					// At the start of a segment, the colour and previous category are reset so
					// interpolation never reaches back across a gap.
					if (startSegment)
					{
						if (hasValues)
							lastColor = this.interpolateValue(seriesValues,iPoint);
						prevCategory = this.categories[iPoint];
					}
					
					// Baseline crossings only matter for area fill. A value equal to the baseline
					// is not treated as a crossing.
					if (hasArea && ( (isUp && value < baseSpacing) || (!isUp && value > baseSpacing) ))
					{
						if (this.staircaseStyle.getValue() == StaircaseStyleEnum.NONE)
						{
							// The first point of a segment has no predecessor to interpolate from.
							// Here only isUp is flipped and no crossing vertex is added.
							if (!startSegment)
							{
								
								// evaluate the intersection of the line segment with the baseline:
								double l2 = prevCategory + (this.categories[iPoint] - prevCategory) * (baseSpacing - lastVal) / (value - lastVal);
								
								PointFloat3 cnrPoint = this.getSecondAxis().multiply((float) baseSpacing);
								PointFloat3 cnrDepth2 = this.getFirstAxis().multiply(((float) (l2)));
								
								this.createTubePoints(points, lastPoint, cnrPoint, cnrDepth2, barWidth);
								this.addMaskValue(nMask, isOriginal);
								
								// index still holds the source index of the previous point, so the
								// crossing vertex is attributed to the point before the crossing.
								absIndices.pushBack(index);
								
								double lastCol = 0.0;
								if (hasValues)
								{
									lastCol = lastColor + (l2 - prevCategory) / (this.categories[iPoint] - prevCategory) * (currentValue - lastColor);
									this.addDuplicatedValue(colors, lastCol);
								}
								
								if (hasLineWidths)
								{
									if (lineWidths != null)
										ArrayUtil.appendArray(lineWidths, currWidth);
									else
										lineWidths = ArrayUtil.clone(currWidth);
								}
								
								if (hasLinePatterns)
								{
									if (linePatterns != null)
										ArrayUtil.appendArray(linePatterns, currPattern);
									else
										linePatterns = ArrayUtil.clone(currPattern);
								}
								
								if (labelText != null)
									dataLabels.pushBack(labelText);
								
								this.buildSeriesCells(isUp, dataField, points, start, hasValues, colors, dataLabels, barWidth, currSeries, absIndices, hasLineWidths, lineWidths, hasLinePatterns, linePatterns, nMask);
								dataLabels = new ArrayString(new Dimensions(0));
								if (hasLineWidths)
									lineWidths = null;
								if (hasLinePatterns)
									linePatterns = null;
								absIndices = new ArrayInt(new Dimensions(0));
								
								// The crossing vertex is emitted twice, once to close the element
								// on the old side of the baseline and once here to open the next.
								// This way both filled pieces share that corner.
								start = points.getNumValues();

								// start a new element:
								this.createTubePoints(points, lastPoint, cnrPoint, cnrDepth2, barWidth);
								this.addMaskValue(nMask, isOriginal);
								absIndices.pushBack(index);
								if (hasValues)
									this.addDuplicatedValue(colors, lastCol); 
									
							}
						} else
						{
							// Staircase steps have no sloped edge to intersect, so the element is
							// simply closed at the crossing and a new one begins with the next
							// point.
							this.buildSeriesCells(isUp, dataField, points, start, hasValues, colors, dataLabels, barWidth, currSeries, absIndices, hasLineWidths, lineWidths, hasLinePatterns, linePatterns, nMask);
							
							dataLabels = new ArrayString(new Dimensions(0));
							if (hasLineWidths)
								lineWidths = null;
							if (hasLinePatterns)
								linePatterns = null;
							
							start = points.getNumValues();
							absIndices = new ArrayInt(new Dimensions(0));
						
						}
					
						// isUp tracks which side of the baseline the current element lies on and
						// flips at every crossing.
						isUp = ! isUp;
					}
					
					if (drawBars || hasArea)
					{
						// maxCorner scaled by the value gives this point's height along the value
						// axis.
						PointFloat3 m = new PointFloat3(this.maxCorner).multiply((float)value);
						int nextTmp;
						
						if (this.staircaseStyle.getValue() == StaircaseStyleEnum.NONE)
						{
							// The returned point also positions start and end shapes.
							PointFloat3 arrPts = this.createTubePoints(points, lastPoint, m, origAbsPoints.getValue(iPoint), barWidth);
							this.addMaskValue(nMask, isOriginal);
                             
							if (graphShape)
							{
								if (hasValues)
									shapeColors.setValue(shapeIndex, currentValue);
								if (formatter != null)
									shapeLabels.setValue(shapeIndex, labelText);
								shapePoints.setValue(shapeIndex++, arrPts);
							}
							index=absIndex;
							absIndices.pushBack(index);
				          	
							prevCategory = this.categories[iPoint];
							
							if (hasValues)
								this.addDuplicatedValue(colors, currentValue);
							if (hasLineWidths)
							{
								if (lineWidths != null)
									ArrayUtil.appendArray(lineWidths, currWidth);
								else
									lineWidths = ArrayUtil.clone(currWidth);
							}
							
							if (hasLinePatterns)
							{
								if (linePatterns != null)
									ArrayUtil.appendArray(linePatterns, currPattern);
								else
									linePatterns = ArrayUtil.clone(currPattern);
							}
							
							if (labelText != null)
								dataLabels.pushBack(labelText);
						} else
						{
							if (this.staircaseStyle.getValue() == StaircaseStyleEnum.LEFT)
							{
								index=absIndex; 
								nextTmp = absIndices.getNumValues();
								// When the value moves further from the baseline than the last
								// one, the riser drawn next belongs to this point. The index of
								// the previous vertex is therefore retagged to this source index.
								if (nextTmp > 0 && (isUp && value > lastVal || !isUp && value < lastVal))
									absIndices.setValue(nextTmp - 1, index);
								// LEFT style puts the riser at the previous category with the new
								// value, then runs flat to this point's own category.
								PointFloat3 arrPts = this.createTubePoints(points, lastPoint, m, this.getFirstAxis().multiply((float) prevCategory), barWidth);
								this.addMaskValue(nMask, isOriginal);
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue);
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								arrPts = this.createTubePoints(points, lastPoint, m, origAbsPoints.getValue(iPoint), barWidth);
								this.addMaskValue(nMask, isOriginal);
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue); 
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								
								prevCategory = this.categories[iPoint];
								
								if (hasValues)
								{
									this.addDuplicatedValue(colors, currentValue);
									this.addDuplicatedValue(colors, currentValue);
								}
								if (hasLineWidths)
								{
									if (lineWidths != null)
										ArrayUtil.appendArray(lineWidths, currWidth);
									else
										lineWidths = ArrayUtil.clone(currWidth);
									// Each staircase point emits two tube vertices, so widths,
									// patterns, colors and labels are also added twice to stay
									// parallel with the points.
									ArrayUtil.appendArray(lineWidths, currWidth);
								}
								
								if (hasLinePatterns)
								{
									if (linePatterns != null)
										ArrayUtil.appendArray(linePatterns, currPattern);
									else
										linePatterns = ArrayUtil.clone(currPattern);
									ArrayUtil.appendArray(linePatterns, currPattern);
								}
								
								if (labelText != null)
								{
									dataLabels.pushBack(labelText);
									dataLabels.pushBack(labelText);
								}
							} else if (this.staircaseStyle.getValue() == StaircaseStyleEnum.CENTER)
							{
								index=absIndex; 
								nextTmp = absIndices.getNumValues();
								if (nextTmp > 0 && (isUp && value > lastVal || !isUp && value < lastVal))
									absIndices.setValue(nextTmp - 1, index);
                
								PointFloat3 arrPts = this.createTubePoints(points, lastPoint, m, this.getFirstAxis().multiply((float) prevCategory), barWidth);
								this.addMaskValue(nMask, isOriginal);
                
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue);
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								
								// CENTER style ends the step midway to the next category. For
								// example, categories 2 and 3 give 2.5. At a gap or at the last
								// point, l equals iPoint, so the step ends at the point itself.
								prevCategory = 0.5 * (this.categories[iPoint] + this.categories[l]);
                
								arrPts = this.createTubePoints(points, lastPoint, m, this.getFirstAxis().multiply((float)prevCategory), barWidth);
								this.addMaskValue(nMask, isOriginal);
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue); 
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								
								if (hasValues)
								{
									this.addDuplicatedValue(colors, currentValue);
									this.addDuplicatedValue(colors, currentValue);
								}
								if (hasLineWidths)
								{
									if (lineWidths != null)
										ArrayUtil.appendArray(lineWidths, currWidth);
									else
										lineWidths = ArrayUtil.clone(currWidth);
									ArrayUtil.appendArray(lineWidths, currWidth);
								}
								
								if (hasLinePatterns)
								{
									if (linePatterns != null)
										ArrayUtil.appendArray(linePatterns, currPattern);
									else
										linePatterns = ArrayUtil.clone(currPattern);
									ArrayUtil.appendArray(linePatterns, currPattern);
								}
								
								if (labelText != null)
								{
									dataLabels.pushBack(labelText);
									dataLabels.pushBack(labelText);
								}
							} else if (this.staircaseStyle.getValue() == StaircaseStyleEnum.RIGHT)
							{
								index=absIndex; 
								nextTmp = absIndices.getNumValues();
						       
								if (nextTmp > 0 && (isUp && value > lastVal || !isUp && value < lastVal))
									absIndices.setValue(nextTmp - 1, index);
						       
								PointFloat3 arrPts = this.createTubePoints(points, lastPoint, m, this.getFirstAxis().multiply((float) prevCategory), barWidth);
								this.addMaskValue(nMask, isOriginal);
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue); 
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								// RIGHT style carries the step over to the next category, or stays
								// at this category when l equals iPoint.
								prevCategory = this.categories[l];
								
								arrPts = this.createTubePoints(points, lastPoint, m, this.getFirstAxis().multiply((float) prevCategory), barWidth);
								this.addMaskValue(nMask, isOriginal);
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue); 
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								
								if (hasValues)
								{
									this.addDuplicatedValue(colors, currentValue);
									this.addDuplicatedValue(colors, currentValue);
								}
								if (hasLineWidths)
								{
									if (lineWidths != null)
										ArrayUtil.appendArray(lineWidths, currWidth);
									else
										lineWidths = ArrayUtil.clone(currWidth);
									ArrayUtil.appendArray(lineWidths, currWidth);
								}
								
								if (hasLinePatterns)
								{
									if (linePatterns != null)
										ArrayUtil.appendArray(linePatterns, currPattern);
									else
										linePatterns = ArrayUtil.clone(currPattern);
									ArrayUtil.appendArray(linePatterns, currPattern);
								}
								
								if (labelText != null)
								{
									dataLabels.pushBack(labelText);
									dataLabels.pushBack(labelText);
								}
							}
						}
					}
					
					// Only non-null points update lastVal and lastColor, so a connected gap
					// interpolates between its real neighbours.
					lastVal = value;
					lastColor = currentValue;
					startSegment = false;
				}
				
			}
			
			// This flushes the last open segment, which no crossing or gap has closed.
			this.buildSeriesCells(isUp, dataField, points, start, hasValues, colors, dataLabels, barWidth, currSeries, absIndices, hasLineWidths, lineWidths, hasLinePatterns, linePatterns, nMask);
			
			if (hasLineWidths)
				lineWidths = null;
			if (hasLinePatterns)
				linePatterns = null;
			
			if (hasValues)
				dataField.addArrayAsNodeData(colors).setTag(DataTagEnum.COLOR);
			
			if (graphShape)
			{
				int tmpDrawMode = this.defaultPartsPerShape;
				
				// Staircase lines always use 3 parts per shape. Otherwise _nPartsPerShape
				// overrides the default once it is set above -1.
				if (this.staircaseStyle.getValue() != StaircaseStyleEnum.NONE)
					tmpDrawMode = 3;
				else if (this._nPartsPerShape > -1)
					tmpDrawMode = this._nPartsPerShape;
				
				LineSegmentShapes tmpShapes;
				tmpShapes = currSeries.getStartShapes();
				if (tmpShapes != null && tmpShapes.hasShapes())
					tmpShapes.setLineData(shapePoints, shapeNMask, tmpDrawMode, 1, this.getRenderQuality(), shapeColors, null, shapeLabels);
				tmpShapes = currSeries.getEndShapes();
				if (tmpShapes != null && tmpShapes.hasShapes())
					tmpShapes.setLineData(shapePoints, shapeNMask, tmpDrawMode, -1, this.getRenderQuality(), shapeColors, null, shapeLabels);
				
			}
			
			currSeries.setChartField(dataField);
			// Line colour is forced whenever a null mask is in use.
			currSeries.setForceLineColor(this.isNullMaskEnabled());
			
			if (this.showGlyphs.getValue().booleanValue())
			{
				double[] secondaryValues = currSeries.getSecondaryValues();
				this.buildSeriesGeometry(i, lastCategoryPosition, hasValues, seriesValues, currSeries.isGlyphLineColorIndexSet() && secondaryValues != null, secondaryValues, formatter, dataArrays, context);
			}
			
			// Labels are placed at the depth position of the series before the last step.
			this.buildSeriesLabels(i, lastCategoryPosition);
		}
	}//Render
	
	
	/**
	 * This prints the matrix row by row to standard output.
	 */
	void printMatrix(Matrix4x4 matrix, String title) 
	{
		System.out.println(title + "\n");
		for (int i = 0;i < 4;i++)
		{
			for (int j = 0;j < 4;j++)
				System.out.print("  " + matrix.getValue(i, j));
			System.out.print("\n");
		}
		System.out.print("\n");
	}
	
	
	/**
	 * Returns whether or not null masks are used.
	 * 
	 * @return the null mask attribute, forced to false for bars without depth spacing
	 */
	private boolean isNullMaskEnabled()
	{
		boolean useNullMask = this.nullMaskAttribute.getValue().booleanValue();
		boolean hasArea =  this.areaFill.getValue().booleanValue();
		boolean drawBars =  this.drawBarsAttribute.getValue().booleanValue();
		double depthSpacing =0.0;
		if (this.stacked)
			depthSpacing = 0.0;
		else
			depthSpacing = this.depthScale.getValue().doubleValue();
		
		// ensure sane values: for bar chars, we need a depth spacing
		// => force null mask attribute to false if it is true and depth spacing is zero
		if (!hasArea && drawBars && (depthSpacing == 0.0 || this.stacked))
			useNullMask = false;
		
		return useNullMask;
	}
	
	/**
	 * Returns whether image map areas are generated for the line segments.
	 */
	private boolean isVisibleAttr()
	{
		return this.generateLineSegmentImageMapAreasAttribute.getValue().booleanValue();
	}//IsVisibleAttr
	
	
	// ----------------------------------------------------------------------
	// Data Members
	// ----------------------------------------------------------------------
	private int updateCount = 0;
	
	private AxisMapSourceProxy axesProxy;
	
	private boolean labelsDirty=false;
	
	private AttributeDouble baseOffsetAttribute;
	private AttributeBoolean nullMaskAttribute;
	
	private AttributeBoolean drawBarsAttribute;
	private AttributeDouble barWidthAttribute; //If this is defined the location than each series is drawn is
	//determined by its value; otherwise it is layed out equally in the cellDepth
	double baseSpacing;
	
	/**
	 * -1 means unset, in which case the default parts per shape applies.
	 */
	protected int _nPartsPerShape = -1;
	/**
	 * Offset added to sample indices in the pick maps of area and strip cells.
	 */
	private int defaultMaxSamples = 10000000;
    private AttributeBoolean showTubes;
    private AttributeEnum    rectilinearCellSizeAttribute;
    
    // Depth of the cell being rendered; scales the depth offset of 3D series.
    protected double _cellDepth;
    
    // If data is reversed then the cell connectivity is flipped when rendering.
    boolean      reversed;
    
    // Actually renders the series cells.
    private void buildSeriesCells(boolean recentScale, UnstructuredField domain,
    		ArrayPointFloat3 points, int startPoint,
    		boolean attributeValue, ArrayDouble attribute,
    		ArrayString labels,
    		double tubeRadius, LineAreaSeries series,
    		ArrayInt indexMap, boolean multiLineWidth,
    		Array lineWidthArray,
    		boolean multiLinePattern,
    		Array linePatternArray,
    		NullMask nullMask)
    {
        int numPoints;
    	boolean drawLines = showLines.getValue().booleanValue();
    	boolean drawAreas = areaFill.getValue().booleanValue();
    	boolean tubes     = showTubes.getValue().booleanValue();
    	double depth;
    	
    	// Stacked series always use depth 0, so they take the flat branches.
    	if (stacked)
    		depth = 0;
    	else
    	    depth = depthScale.getValue().doubleValue();
    	    
    	// Tubes without area fill replace the lines unless the plot has depth and is not stacked.
    	if (!drawAreas && tubes && ((depth == 0) || (stacked)))
       	   drawLines = false;
    	   
    	// Counts points past startPoint. Area data holds two points per sample, the pair the area
    	// quads join, so the count is halved: 10 points give 5 samples.
    	numPoints = points.getNumValues() - startPoint;
    	if (drawAreas)
    	   numPoints /= 2;
    	// Fewer than two samples cannot form a segment or quad. The null mask is emptied here too,
    	// so it is cleared on every exit.
    	if (numPoints < 2)
    	{
    		if (nullMask != null)
    			nullMask.setNumValues(0);
    		   
    	    return;
    	}
    	
       	PickMap picker = series.getPickMap();
       	
    	if ((depth != 0) && (!stacked))
    	{
    		if (drawAreas)
    		{
        		// This is a 3D area plot.  There are Y values that need to be dealt with, as
        		// well as array labeling.
    			
    			// Offset a copy of the points along the depth axis
    			offsetPoints(points, startPoint, 2*numPoints, getThirdAxis().multiply((float) (depth * _cellDepth)),
    					attributeValue, attribute);
    			
    			// Two rows of numPoints indices make a mesh of numPoints-1 quads, which is why
    			// each of its pick maps gets numPoints-1 entries.
    			Dimensions numCellsDims = new Dimensions(numPoints, 2);
    			
    			// Connectivity arrays for the left, right, and ends of the areas
    			ArrayInt mainLeftIds = new ArrayInt(numCellsDims);
    			ArrayInt mainRightIds = new ArrayInt(numCellsDims);
    			// The end strip is a closed ring of 2*numPoints+1 columns in two rows. Row one
    			// runs along the first point of each pair ascending, then along their offset
    			// copies descending, then back to startPoint. Row two does the same with the
    			// second point of each pair. For 3 samples that is 7 columns and 6 quads: along
    			// the front, across the far end, back along the copy and across the start.
    			ArrayInt endIds = new ArrayInt(new Dimensions(2*numPoints+1,2));
    			
    			// Labels for the whole area
    			ArrayString labels2 = new ArrayString(new Dimensions(numPoints*2+2));
    			// When exactly one of reversed and recentScale is set, the branches swap which
    			// point of each pair leads, flipping the orientation of the quads.
    			boolean dir = (reversed ^ recentScale);

    			for (int i = 0; i < numPoints; i++)
    			{
    				if (dir)
    				{
                       mainLeftIds.setValue(i + numPoints, startPoint + 2*i);
                       mainLeftIds.setValue(i, startPoint + 2*i + numPoints*2);

                       mainRightIds.setValue(i, startPoint + 2*i + 1);
                       mainRightIds.setValue(i + numPoints, startPoint + 2*i + numPoints*2 + 1);
                       
                       endIds.setValue(i, startPoint + 2*i);
                       endIds.setValue(i + 2*numPoints + 1, startPoint + 2*i + 1);
                       endIds.setValue(i + numPoints, startPoint + 2*numPoints + 2*(numPoints-i) - 2);
                       endIds.setValue(i + 3*numPoints + 1, startPoint + 2*numPoints + 2*(numPoints-i) - 1);
                
                       if (labels.getNumValues() > 0)
                       {
                    	   labels2.setValue(i, labels.getValue(i));
   	                       labels2.setValue(numPoints*2-i-2, labels.getValue(i));
                       }
                	}
        			else
        			{
        				mainLeftIds.setValue(i + numPoints, startPoint + 2*i + numPoints*2);
        				mainLeftIds.setValue(i, startPoint + 2*i);

        				mainRightIds.setValue(i, startPoint + 2*i + numPoints*2 + 1);
        				mainRightIds.setValue(i + numPoints, startPoint + 2*i + 1);
        
        				endIds.setValue(i, startPoint + 2*i + 1);
        				endIds.setValue(i + 2*numPoints + 1, startPoint + 2*i);
        				endIds.setValue(i + numPoints, startPoint + 2*numPoints + 2*(numPoints-i) - 1);
        				endIds.setValue(i + 3*numPoints + 1, startPoint + 2*numPoints + 2*(numPoints-i) - 2);
        
        				if (labels.getNumValues() > 0)
        				{
   	                       labels2.setValue(i, labels.getValue(i));
   	                       labels2.setValue(numPoints*2-i-2, labels.getValue(i));
        				}
        			}
        		}
    			
    			if (dir)
    			{
       				endIds.setValue(2*numPoints, startPoint);
    				endIds.setValue(4*numPoints+1, startPoint+1);
    				if (labels.getNumValues() > 0)
    				{
     					// Quad numPoints-1 is the far cap and quad 2*numPoints-1 the start cap;
     					// they take the last and first labels.
     					labels2.setValue(numPoints-1, labels.getValue(numPoints-1));
    					labels2.setValue(numPoints*2-1, labels.getValue(0));
    				}
    			}
    			else
    			{
     				endIds.setValue(2*numPoints, startPoint+1);
    				endIds.setValue(4*numPoints+1, startPoint);
    				if (labels.getNumValues() > 0)
    				{
    					labels2.setValue(numPoints-1, labels.getValue(numPoints-1));
    					labels2.setValue(numPoints*2-1, labels.getValue(0));
    				}
    			}


    			CellSetMap map = new CellSetMap();
    			CellSetMap map2 = new CellSetMap(2*numPoints);
    			CellSetMap map3 = new CellSetMap();
    			for (int i = 0; i < numPoints - 1; i++)
    			{
    				// Area cells are picked as the sample index plus defaultMaxSamples, so sample
    				// 4 gives 10,000,004.
    				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
    				map3.addMapping(indexMap.getValue(i) + defaultMaxSamples);
       				map2.setMapping(i, indexMap.getValue(i)+defaultMaxSamples);
    				// The copy half of the ring runs backwards, so its quads take samples in
    				// reverse: with 3 samples, positions 3 and 4 map to samples 1 and 0.
    				map2.setMapping(i + numPoints, indexMap.getValue(numPoints - i - 2)+defaultMaxSamples);
    			}
       			// Positions numPoints-1 and 2*numPoints-1 are the far and start caps of the ring.
       			// They map to the last and first sample, with updateCount added instead of
       			// defaultMaxSamples.
       			map2.setMapping(numPoints - 1, indexMap.getValue(numPoints - 1)+updateCount);
    			map2.setMapping(2*numPoints - 1, indexMap.getValue(0)+updateCount);

    			// Finally create the quads
    			QuadrilateralMeshCellSet leftSurface = new QuadrilateralMeshCellSet(mainLeftIds);
    			if (isVisibleAttr() && (labels.getNumValues() > 0))
    			{
    				leftSurface.addArrayAsCellData(labels).setTag(DataTagEnum.IMAGE_MAP_AREA);
    			}

    			domain.addCellSet(leftSurface);
    			// Each pick map is added right after its cell set, so both lists stay in the same
    			// order.
    			picker.addCellSetMap(map);
    			
    			QuadrilateralMeshCellSet rightSurface = new QuadrilateralMeshCellSet(mainRightIds);
    			if (isVisibleAttr() && (labels.getNumValues() > 0))
    			{
    				rightSurface.addArrayAsCellData(labels).setTag(DataTagEnum.IMAGE_MAP_AREA);
    			}

    			domain.addCellSet(rightSurface);
    			picker.addCellSetMap(map3);
    			
    			QuadrilateralMeshCellSet end = new QuadrilateralMeshCellSet(endIds);	
    			if (isVisibleAttr() && (labels.getNumValues() > 0))
    			{
    				end.addArrayAsCellData(labels2).setTag(DataTagEnum.IMAGE_MAP_AREA);
    			}

    			domain.addCellSet(end);
    			picker.addCellSetMap(map2);
    			
    			// Add lines
    			if (drawLines)
    			{
    				Dimensions lineDims = new Dimensions(2*numPoints + 1);

    				ArrayInt leftLine = new ArrayInt(lineDims);
    				ArrayInt rightLine = new ArrayInt(lineDims);
    				ArrayInt points2 = new ArrayInt(new Dimensions(0));
    				points2.setGrowSizeHint(numPoints * 4);
    				CellSetMap map4 = new CellSetMap(numPoints * 2);
    				CellSetMap map5 = new CellSetMap(numPoints*2);
    				CellSetMap map6 = new CellSetMap();
    			
    				for (int i = 0; i < numPoints; i++)
    				{
    					leftLine.setValue(i, startPoint + 2*i);
    					// Closed outline of the front area: first points ascending, then second
    					// points descending, then startPoint again. For 3 samples the offsets are
    					// 0,2,4,5,3,1,0.
    					leftLine.setValue(i + numPoints, startPoint + 2*(numPoints-i) - 1);
    					
    					// The same outline for the offset copy, which begins at startPoint +
    					// 2*numPoints.
    					rightLine.setValue(i, startPoint + 2*numPoints + 2*i);
    					rightLine.setValue(i + numPoints, startPoint + 2*numPoints + 2*(numPoints-i) - 1);

    					// Connectors between the front and the copy are drawn only for samples
    					// whose getNull(i) is true, or for every sample when there is no mask.
    					// Each sample gets two segments, one per point of its pair, and each has
    					// its own pick entry.
    					boolean b = nullMask == null ? true : nullMask.getNull(i);

    					if (b)
    					{
    					   points2.pushBack(startPoint + 2 * i);
    					   points2.pushBack(startPoint + 2 *i  + 2*numPoints);
    					   map6.addMapping(indexMap.getValue(i) + updateCount);
    					   points2.pushBack(startPoint + 2 * i + 1);
    					   points2.pushBack(startPoint + 2 * i + 2 * numPoints + 1);
    					   map6.addMapping(indexMap.getValue(i) + updateCount);
    					}
    				}
    				leftLine.setValue(2*numPoints, startPoint);
    				rightLine.setValue(2*numPoints, 2*numPoints + startPoint);
    				
       				for (int i = 0; i < numPoints - 1; i++)
    				{
       					map4.setMapping(i, indexMap.getValue(i)+defaultMaxSamples);
    					map4.setMapping(i + numPoints, indexMap.getValue(numPoints - i - 2)+defaultMaxSamples);
       					map5.setMapping(i, indexMap.getValue(i)+defaultMaxSamples);
    					map5.setMapping(i + numPoints, indexMap.getValue(numPoints - i - 2)+defaultMaxSamples);
    				}
       				map4.setMapping(numPoints - 1, indexMap.getValue(numPoints - 1)+updateCount);
    				map4.setMapping(2*numPoints - 1, indexMap.getValue(0)+updateCount);
    				map5.setMapping(numPoints - 1, indexMap.getValue(numPoints - 1)+updateCount);
    				map5.setMapping(2*numPoints - 1, indexMap.getValue(0)+updateCount);

    				domain.addCellSet(new LineStripCellSet(leftLine, null));	
    				picker.addCellSetMap(map4);
    				domain.addCellSet(new LineStripCellSet(rightLine, null));
    				picker.addCellSetMap(map5);
    				domain.addCellSet(new LineCellSet(points2));
    				picker.addCellSetMap(map6);
    			}
    		}
    		else
    		{
       			// Time to build the 3D representation
    			
    			// Extend the data out
    			offsetPoints(points, startPoint, numPoints, getThirdAxis().multiply((float) (depth * _cellDepth)),
    					attributeValue, attribute);
    			
    			Dimensions numCellsDims = new Dimensions(numPoints, 2);
    			
    			ArrayInt quadConnectivity = new ArrayInt(numCellsDims);
    			
    			// The branches differ only in which row holds the copy, which flips the facing of
    			// the ribbon.
    			if (reversed)
    			{
    				int i;
    				
    				for (i = 0; i < numPoints; i++)
    				{
    					quadConnectivity.setValue(i + numPoints, startPoint + i + numPoints);
    					quadConnectivity.setValue(i, startPoint + i);
    				}
    			}
    			else
    			{
    				int i;
    				
    				for (i = 0; i < numPoints; i++)
    				{
    					quadConnectivity.setValue(i + numPoints, startPoint + i);
    					quadConnectivity.setValue(i, startPoint + i + numPoints);
    				}
    			}
    			
    			QuadrilateralMeshCellSet cellSet = new QuadrilateralMeshCellSet(quadConnectivity);
    			if (isVisibleAttr() && (labels.getNumValues() > 0))
    			{
    				cellSet.addArrayAsCellData(labels).setTag(DataTagEnum.IMAGE_MAP_AREA);
    			}

    			domain.addCellSet(cellSet);
    			CellSetMap map = new CellSetMap();
    			for (int i = 0; i < numPoints - 1; i++)
    				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
     			picker.addCellSetMap(map);
    			// Add lines
    			if (drawLines)
    			{
    				Dimensions lineDims = new Dimensions(numPoints);
    				
    				ArrayInt leftLine = new ArrayInt(lineDims);
    				ArrayInt rightLine = new ArrayInt(lineDims);
    				ArrayInt points2 = new ArrayInt(new Dimensions(0));
    				points2.setGrowSizeHint(2*numPoints);
    				CellSetMap map2 = new CellSetMap();
    				CellSetMap map3 = new CellSetMap();
    				CellSetMap map4 = new CellSetMap();
    				
    				for (int i = 0; i < numPoints; i++)
    				{
    					leftLine.setValue(i, startPoint + i);
    					rightLine.setValue(i, startPoint + i + numPoints);

    					boolean b = nullMask == null ? true : nullMask.getNull(i);
    					
    					if (b)
    					{
    					   points2.pushBack(startPoint + i);
    					   points2.pushBack(startPoint + i + numPoints);
    					   map4.addMapping(indexMap.getValue(i) + updateCount);
    					}
    				}
    				
    				for (int i = 0; i < numPoints -1; i++)
    				{
    					map2.addMapping(indexMap.getValue(i) + defaultMaxSamples);
    					map3.addMapping(indexMap.getValue(i) + defaultMaxSamples);
    				}

    				domain.addCellSet(new LineStripCellSet(leftLine, null));
     				picker.addCellSetMap(map2);
    				domain.addCellSet(new LineStripCellSet(rightLine, null));
     				picker.addCellSetMap(map3);
    				domain.addCellSet(new LineCellSet(points2));
     				picker.addCellSetMap(map4);
    			}
    		}
    	}
    	else if (drawAreas)
    	{
    		CellSetMap map = new CellSetMap();
			ArrayInt lines = new ArrayInt(new Dimensions(numPoints, 2));
			
			// Quads join the two points of each sample pair. The row order flips when exactly one
			// of reversed and recentScale is set, as in the 3D case.
			if (reversed ^ recentScale)
			{
				int i;
				
				for (i = 0; i < numPoints; i++)
				{
					lines.setValue(i, startPoint + 2*i + 1);
					lines.setValue(i + numPoints, startPoint + 2*i);
				}
			}
			else
			{
				int i;
				
				for (i = 0; i < numPoints; i++)
				{
					lines.setValue(i, startPoint + 2 * i);
					lines.setValue(i + numPoints, startPoint + 2*i + 1);
				}
			}
			
			for (int i = 0; i < numPoints - 1; i++)
			{
				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
			}

			QuadrilateralMeshCellSet areaCellSet = new QuadrilateralMeshCellSet(lines);
			if (isVisibleAttr() && (labels.getNumValues() > 0))
			{
				areaCellSet.addArrayAsCellData(labels).setTag(DataTagEnum.IMAGE_MAP_AREA);
			}

			domain.addCellSet(areaCellSet);
			picker.addCellSetMap(map);
			if (drawLines)
			{
				ArrayInt lineArray = new ArrayInt(new Dimensions(2*numPoints + 1));
				
				for (int i = 0; i < numPoints; i++)
				{
					lineArray.setValue(i, startPoint + 2 * i);
					// The same closed outline as the 3D front face: 0,2,4,5,3,1,0 for 3 samples.
					lineArray.setValue(i + numPoints, startPoint + 2 * (numPoints - i) - 1);
				}
				lineArray.setValue(2*numPoints, startPoint); 
				
				// Add the line section
				domain.addCellSet(new LineStripCellSet(lineArray, null));
				
				CellSetMap map2 = new CellSetMap(numPoints*2);
				for (int i = 0; i < numPoints - 1; i++)
				{
					map2.setMapping(i, indexMap.getValue(i) + defaultMaxSamples);
					map2.setMapping(i+numPoints, indexMap.getValue(numPoints - i - 2)+defaultMaxSamples);
				}
				map2.setMapping(numPoints - 1, indexMap.getValue(numPoints - 1)+updateCount);
				map2.setMapping(2*numPoints - 1, indexMap.getValue(0)+updateCount);
				picker.addCellSetMap(map2);
			}
    	}
    	else if (tubeRadius > 0)
    	{
    		// Tube points come in rings of 8, and each pair of neighbouring rings gives 8 quads.
    		// 40 points give 5 rings, 4 segments and 32 quads (128 indices); points past the last
    		// full ring are not used.
    		int sides = 8;
    		int tubeNum = numPoints / sides - 1;
    		int numberOfQuads = tubeNum * (sides);
    		
    		// Need to create the tube elements
    		ArrayInt quadIndexes = new ArrayInt(new Dimensions(numberOfQuads*4));
    		
    		// Create element normals
    		ArrayPointFloat3 elementNormals = new ArrayPointFloat3(new Dimensions(numberOfQuads));
    		
    		// Pick map with one entry per tube quad.
    		CellSetMap map = new CellSetMap();
    		
    		int cnt = 0, normCnt = 0;
    		
    		for (int i = 0; i < tubeNum; i++)
    		{
    			for (int j = 0; j < sides - 1; j++)
    			{
    				quadIndexes.setValue(cnt++, startPoint + i * sides + j);
    				quadIndexes.setValue(cnt++, startPoint + i * sides + j + 1);
    				quadIndexes.setValue(cnt++, startPoint + i * sides + j + sides + 1);
    				quadIndexes.setValue(cnt++, startPoint + i * sides + j + sides);
    				
    				// Tube quads are picked by segment number i, which is read from indexMap as a
    				// sample index.
    				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
       				
   					// Each quad's normal points to the middle of its arc around the x axis, e.g.
   					// quad 0 uses theta = PI/8. All normals lie in the y-z plane.
   					double theta = 2.0 * Math.PI * (j + 0.5) / (double) sides;
    				
    				elementNormals.setValue(normCnt++, new PointFloat3(0, (float)Math.sin(theta),
    						(float)Math.cos(theta)));
    			}
    			
    			// The eighth quad wraps from the ring's last point back to its first; its normal
    			// uses the same mid-arc angle, 7.5/8 of a turn.
    			quadIndexes.setValue(cnt++, startPoint + i * sides + sides - 1);
    			quadIndexes.setValue(cnt++, startPoint + i * sides);
    			quadIndexes.setValue(cnt++, startPoint + i * sides + sides);
    			quadIndexes.setValue(cnt++, startPoint + i * sides + sides + sides - 1);
    			
 				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
 				{
   					double theta = 2.0 * Math.PI * (sides - 0.5) / (double) sides;
					
					elementNormals.setValue(normCnt++, new PointFloat3(0, (float)Math.sin(theta),
    					(float)Math.cos(theta)));
				}
			}
			
			QuadrilateralCellSet quads = new QuadrilateralCellSet(quadIndexes);
			quads.addArrayAsCellData(elementNormals).setTag(DataTagEnum.NORMAL); 
			domain.addCellSet(quads);

			picker.addCellSetMap(map);
    	}
    	else
    	{
    		// This is a flat 2D series plot.
			int i;
			int seriesNumberIndex = series.getIndex();
    		ArrayString styleArray = new ArrayString(new Dimensions(numPoints-1));
			
			ArrayInt pointConnectivity = new ArrayInt(new Dimensions(numPoints));
    		
			for (i = 0; i < numPoints; i++)
			{
				// Explicit connectivity is needed only when the series does not start at point 0;
				// otherwise the strip is built from a count alone.
				if (startPoint != 0)
					pointConnectivity.setValue(i, startPoint + i);
				
				// One SVG tag per segment, numPoints-1 in all, is made only when a template is
				// loaded and no staircase style is set. The array is attached under the same
				// condition.
				if (svgInterpreter != null && svgInterpreter.isTemplateAdded()
						&& i < numPoints - 1 && staircaseStyle.getValue() == StaircaseStyleEnum.NONE)
				{
					// An Error from the interpreter is rethrown as a ComponentException carrying
					// its message.
					try {
					styleArray.setValue(i,
							svgInterpreter.getSVGTagString("lineSeg", seriesNumberIndex, indexMap.getValue(i)));
					} catch (Error e)
					{
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
								E_INVALID_SVG_TEMPLATE, e.getMessage());
					}
				}
			}
    		
    		LineStripCellSet cellSet;
    		
    		if (startPoint != 0)
    			cellSet = new LineStripCellSet(pointConnectivity, null);
    		else
    			cellSet = new LineStripCellSet(numPoints - 1);
    		
    		if (multiLineWidth)
    			cellSet.addArrayAsCellData(lineWidthArray).setTag(DataTagEnum.LINE_WIDTH);
    		if (multiLinePattern)
    		   cellSet.addArrayAsCellData(linePatternArray).setTag(DataTagEnum.LINE_PATTERN);

    		if (isVisibleAttr() && (labels.getNumValues() > 0))
    			cellSet.addArrayAsCellData(labels).setTag(DataTagEnum.IMAGE_MAP_AREA);
			if (svgInterpreter != null && svgInterpreter.isTemplateAdded()
					&& staircaseStyle.getValue() == StaircaseStyleEnum.NONE)
	    		cellSet.addArrayAsCellData(styleArray).setTag(DataTagEnum.SVG_FORMAT);

			domain.addCellSet(cellSet);

			CellSetMap map = new CellSetMap();
			for (i = 0; i < numPoints - 1; i++)
			{
				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
			}
      		picker.addCellSetMap(map);
    	}
       		
    	// Emptied on this exit as well as on the early return.
    	if (nullMask != null)
    	   nullMask.setNumValues(0);
    }
    
    // Create the scaled points.
    private ArrayPointFloat3 createScaledPoints()
    {
        int i;
        final int count = pointCount2;
        
        // Point i lies on the first axis scaled by categories[i], so categories must hold at least
        // pointCount2 values.
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(count));
        for (i = 0; i < count; i++)
        	points.setValue(i, getFirstAxis().multiply((float)categories[i]));
        
        return points;
    }
    
    // Appends copies of numPoints points starting at startPoint, shifted by p; when goneToZero is set
    // the matching data values are appended as well.
    private void offsetPoints(ArrayPointFloat3 points, int startPoint, int numPoints, PointFloat3 p, boolean goneToZero, ArrayDouble doPoints)
    {
    	for (int i = 0; i < numPoints; i++)
    	{
    		// Reads only points at startPoint+i while appending at the end, so copies never read
    		// other copies as long as startPoint+numPoints is within the original size. The data
    		// values are appended in the same order, keeping them parallel to the points.
    		points.pushBack(new PointFloat3(points.getValue(startPoint + i)).add(p));
    		if (goneToZero)
    			doPoints.pushBack(doPoints.getValue(startPoint + i));
    	}
    }
    
	// Reapply the style of every series.
    private void refreshAllSeries()
    {
    	for (int i = 0; i < series.size(); i++)
    	{
			applyStyle(i);
    	}
    }
    
    // Properties data
	private AttributeEnum staircaseStyle;
	private AttributeBoolean lineColorEnabled;
    

	private void applyStyle(int i)
	{
		// Every style is reset before mapping, so an unset or empty map leaves the defaults in
		// place instead of values from an earlier call.
		getSeries2(i).resetPointColor();
		getSeries2(i).resetLineColor();
		getSeries2(i).resetSurfaceColor();
		if (this.colorMap.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			IDataMapSource dataMapSource = this.colorMap.getValue();
			IDataMap dataMap = null;
			if (dataMapSource != null)
				dataMap = dataMapSource.getDataMap();
			if (dataMap != null)
			{
				// The series index is the map's input, and only the first mapped value is used.
				int[] temp = { i };
				ArrayInt inputValue = new ArrayInt(temp);
				
				ArrayColor outArray = new ArrayColor(dataMap.mapValues(inputValue, null).getArray());
				Color colorVal = outArray.getValue(0);
				getSeries2(i).setSurfaceColor(colorVal);
				getSeries2(i).setPointColor(colorVal);				
				// && binds tighter than ||. The line keeps its default color if depth is nonzero
				// and the chart is unstacked, if line color is disabled, or if area fill is on.
				// Otherwise the line takes the same color as the surface.
				if (depthScale.getValue().doubleValue() != 0 && !stacked || !lineColorEnabled.getValue().booleanValue() || areaFill.getValue().booleanValue())
					getSeries2(i).resetLineColor();
				else
					getSeries2(i).setLineColor(colorVal);
			}
		}
		getSeries2(i).resetLinePatternIndex();
		// Line patterns apply only when area fill is off.
		if (!areaFill.getValue().booleanValue() && this.seriesDefaultLinePatternMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			IDataMapSource dataMapSource = this.seriesDefaultLinePatternMapAttribute.getValue();
			IDataMap dataMap = null;
			if (dataMapSource != null)
				dataMap = dataMapSource.getDataMap();
			if (dataMap != null)
			{
				int[] temp = { i };
				ArrayInt inputValue = new ArrayInt(temp);
				
				ArrayInt outArray = new ArrayInt(dataMap.mapValues(inputValue, null).getArray());
				int linePattern = outArray.getValue(0);
				getSeries2(i).setLinePatternIndex(linePattern);
		   }
		}
		getSeries2(i).resetSurfaceStippleIndex();
		if (this.seriesDefaultSurfaceStippleMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			IDataMapSource dataMapSource = this.seriesDefaultSurfaceStippleMapAttribute.getValue();
			IDataMap dataMap = null;
			if (dataMapSource != null)
				dataMap = dataMapSource.getDataMap();
			if (dataMap != null)
			{
				int[] temp = { i };
				ArrayInt inputValue = new ArrayInt(temp);
				
				ArrayInt outArray = new ArrayInt(dataMap.mapValues(inputValue, null).getArray());
				int stipple = outArray.getValue(0);
				getSeries2(i).setSurfaceStippleIndex(stipple);
		   }
		}
		// Back faces are culled only for filled, unstacked charts with positive depth. All other
		// cases draw both sides.
		if (depthScale.getValue().doubleValue() > 0 && areaFill.getValue().booleanValue() && !stacked)
			getSeries2(i).setCullFace(CullFaceEnum.BACK);
		else
			getSeries2(i).setCullFace(CullFaceEnum.NONE);
		getSeries2(i).resetGlyph();
		if (this.seriesDefaultGlyphMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			IDataMapSource dataMapSource = this.seriesDefaultGlyphMapAttribute.getValue();
			IDataMap dataMap = null;
			if (dataMapSource != null)
				dataMap = dataMapSource.getDataMap();
			if (dataMap != null)
			{
				int[] temp = { i };
				ArrayInt inputValue = new ArrayInt(temp);
				
				ArrayObject outArray = new ArrayObject(dataMap.mapValues(inputValue, null).getArray());
				IFieldSource glyph = (IFieldSource)outArray.getValue(0);
				getSeries2(i).setGlyph(glyph);
		   }
		}
		
	}    	
    		
	/**
	 * A pick matches when the node's parent is either the series itself or its label node. Returns
	 * null if neither matches any series.
	 */
	public synchronized LineAreaSeries getPickedSeries(GeometrySceneNode node)
	{
		IGroupSceneNode parent = node.getParentSceneNode();
		Iterator<LineAreaSeries> iter = this.series.iterator();
		while (iter.hasNext())
		{
			LineAreaSeries series = iter.next();
			if (parent == series.getLabelSceneNode())
				return series;
			if (parent == series)
				return series;
		}
		return null;
	}

    /**
     * Category axis changes trigger no refresh, unlike value and series axis changes.
     */
    @Override
    public synchronized void updateCategoryAxisMap()
	{
	}
	    
    @Override
    public synchronized void updateValueAxisMap()
	{
		this.refreshChart();
	}
	    
    @Override
    public synchronized void updateSeriesAxisMap()
	{
		this.refreshChart();
	}
	    
	@Override
	public void markDirty()
	{
		this.labelsDirty = false;
		super.markDirty();
	}
	
	private final LineAreaSeries getSeries2(int index)
	{
		return this.series.elementAt(index);
	}
    
	private final void addMaskValue(NullMask nullMask, boolean validMask) 
	{
		if (nullMask != null)
		{
			nullMask.pushBack(validMask);
		}
	}
    
	/**
	 * With a positive radius, pushes eight points around origin in the y-z plane, one every 45
	 * degrees, and returns the last one. Otherwise pushes one point. If area fill is on, a base
	 * point is appended after either. The returned point is never that base point.
	 */
	private final PointFloat3 createTubePoints(ArrayPointFloat3 points, PointFloat3 origin, PointFloat3 r, PointFloat3 sliceNormal, double radius) 
	{
		PointFloat3 p = null;
		
		if (radius > 0) 
		{
			for (int i = 0; i < 8; ++i) 
			{
				// Example: i = 2 gives theta = pi/2, so d = (0, radius, 0).
				double theta = 2 * Math.PI * i / 8;
				
				// x will be in line direction (tangent), y in circle horizontal direction, and z in circle vertical direction.
				PointFloat3 d = new PointFloat3(0,(float) (Math.sin(theta) * radius), (float) (Math.cos(theta) * radius));
				p = new PointFloat3(origin).add(r).add(sliceNormal).add(d);
				points.pushBack(p);
			}
		} 
		else 
		{
			p = new PointFloat3(origin).add(r).add(sliceNormal);
			points.pushBack(p);
		}
		if (areaFill.getValue().booleanValue()) 
		{
			// Base point of the filled area
			PointFloat3 q = getSecondAxis().multiply((float) baseSpacing);
			points.pushBack(q.add(origin).add(sliceNormal));

		}
		
		return p;
	}
    

	/**
	 * With area fill on, each value is pushed twice. This matches the extra base point that
	 * createTubePoints adds.
	 */
	private final void addDuplicatedValue(ArrayDouble array, double value) 
	{
		array.pushBack(value);
		if (areaFill.getValue().booleanValue())
			array.pushBack(value);
	}
    
	/**
	 * The search starts after startIndex, so startIndex itself is never returned. Returns -1 if no
	 * later coordinate is original.
	 */
	private int findNextOriginal(CoordList coords, int startIndex) 
	{
		for (int lastIndex = startIndex + 1; lastIndex < coords.size(); lastIndex++) 
		{
			if (coords.elementAt(lastIndex).original()) 
			{
				return lastIndex;
			}
		}
		return -1;
	}
    	
	// Finds where the line from lastPos to pos crosses the low values of start and end.
	private Coord interpolateLo(Coord start, double lastPos, Coord end, double pos) 
	{
		double val1 = start.getValLo();
		double val2 = end.getValLo();
		double cat1 = start.getCat();
		double cat2 = end.getCat();
		double colorIndex2 = end.getColor();
		double colorIndex1 = start.getColor();
		// Equal categories would divide by zero in catDiff, so the end's low value is used as both
		// high and low.
		if (cat1 == cat2) 
		{
			return new Coord(cat2, val2, val2, colorIndex2);
		}
		double RefVal2 = val2;
		double val1Hi = start.getValHi();
		double val2Hi = end.getValHi();
		double catDiff = 1 / (cat2 - cat1);
		double nSlope = (pos - lastPos) * catDiff;
		double cSlope = (RefVal2 - val1) * catDiff;
		double colorSlope = (colorIndex2 - colorIndex1) * catDiff;
		double nCat;
    	
		double nColor;
		
		// Slopes must not be allowed to be the same, because we don't
		// want to end up dividing by 0.
		if (nSlope == cSlope) 
		{
			nCat = cat2;
		} 
		else 
		{
			nCat = cat2 + (RefVal2 - pos) / (nSlope - cSlope);
		}
		double nVal = lastPos + nSlope * (nCat - cat1);
		nColor = colorIndex1 + colorSlope * (nCat - cat1);
		double nValHi = val1Hi + (val2Hi - val1Hi) * (nCat - cat1) * catDiff;
		Coord coord = new Coord(nCat, nValHi, nVal, nColor);
		return coord;
	}
    	
	// Finds where the line from lastPos to pos crosses the high values of start and end.
	private Coord interpolateHi(Coord start, double lastPos, Coord end, double pos) 
	{
		double val1 = start.getValHi();
		double val2 = end.getValHi();
		double cat1 = start.getCat();
		double cat2 = end.getCat();
		double colorIndex2 = end.getColor();
		double colorIndex1 = start.getColor();
		if (cat1 == cat2) 
		{
			return new Coord(cat2, val2, val2, colorIndex2);
		}
		double RefVal2 = val2;
		double val1Lo = start.getValLo();
		double val2Lo = end.getValLo();
		double catDiff = 1 / (cat2 - cat1);
		double nSlope = (pos - lastPos) * catDiff;
		double cSlope = (RefVal2 - val1) * catDiff;
		double colorSlope = (colorIndex2 - colorIndex1) * catDiff;
		double nCat;
		double nColor;
		if (nSlope == cSlope) 
		{
			nCat = cat2;
		} 
		else 
		{
			nCat = cat2 + (RefVal2 - pos) / (nSlope - cSlope);
		}
		double nVal = lastPos + nSlope * (nCat - cat1);
		nColor = colorIndex1 + colorSlope * (nCat - cat1);
		double nValLo = val1Lo + (val2Lo - val1Lo) * (nCat - cat1) * catDiff;
		Coord coord = new Coord(nCat, nVal, nValLo, nColor);
		return coord;
	}
    		
	/**
	 * Wraps the single index in a one-element array for getValuesAtIndices.
	 */
	private Array getValueAtIndex(Array array, int index) 
	{
		ArrayInt intArray = new ArrayInt(new Dimensions(1));
		intArray.setValue(0, index);
		return array.getValuesAtIndices(intArray);
	}
     @SuppressWarnings("unused")
     private static final String productCode = "OV31/65479";

    private int state = 0;

	/**
	 * Specifies the depth of each series; it is ignored when the series are stacked.
	 */
	private AttributeDouble depthScale;

	/**
     * Specifies the depth offset of the series.
     */
    private AttributeDouble baseDepthAttr;

	/**
     * Specifies whether glyphs are built for each series.
     */
    private AttributeBoolean showGlyphs;

	/**
	 * The image map template used to build the area strings.
	 */
	private AttributeString imageMapAttribute;

    /**
     * The matrix attribute that holds the current axis matrix.
     */
    private AttributeMatrix4x4 matrixAttribute = null;

    /**
     * The current value of the axis matrix.
     */
    private Matrix4x4 currentMatrix = null;

    /**
     * The format used when displaying currency labels.
     */
    private CurrencyFormat currencyFormat;

    /**
     * The format used when displaying non-currency, numeric labels.
     */
    private NumberFormat numberFormat;

	/**
	 * If false the data series are rendered unstacked; if true the series are stacked.
	 */
	boolean stacked;

    /**
     * The input data field.
     */
	IField dataField;

	/**
	 * Reference depth from which start_z is offset in updateSeriesGeometry.
	 */
	double originY;

    /**
     * Contains the null mask of the source points of each series.
     */
	ArrayList<NullMask> nullMasks = new ArrayList<NullMask>();

    /**
     * The category position of each point.
     */
	private double[] categories;

	/**
	 * The value of each data point for each series.
	 */
	private ArrayList<double[]> seriesValues2;

	/**
	 * The null mask of the values of each series.
	 */
	private ArrayList<NullMask> nullMasks2;

	/**
	 * The SVG template interpreter, or null.
	 */
	private LineAreaChartSVGTemplateInterpreter svgInterpreter = null;

    // Clip states of a value relative to its cell; clipState means that no state has been set yet.
    private int clipState = 0;
    /**
     * The four clip values must stay distinct; the loops tell states apart only with == and !=,
     * and clipState marks "no cell open yet".
     */
    private int clipAbove = 1;

    /**
     * Builds one chart field per series by walking its points over a running boundary, held in
     * coords, of the series below it. Where a value leaves the band between a coord's hi and lo,
     * the band is split into area cells at interpolated boundary crossings. Each series then
     * writes a raised or lowered boundary back into coords for the next series.
     */
    private void updateSeriesGeometry(Context context)
    {
        boolean connectNulls2 = connectNulls.getValue().booleanValue();
        double baseDepth = baseDepthAttr.getValue().doubleValue();
        // When stacked, the depth scale drops out, so every series starts at the same depth.
        double baseDepth2 = stacked ? 0.0 : depthScale.getValue().doubleValue();

        // Initialize the list of cells.
        double curLoc = baseSpacing;

        CoordList coords = new CoordList(); // all points
        CoordList series_coords = new CoordList(); // points for the current series
        CoordList cell_coords = new CoordList(); // points of the current area cell

        for (int i=0; i < pointCount2; i++) {
            // Every point starts as a zero-height band at baseSpacing and is flagged original; the
            // first series is measured against this flat boundary.
            coords.addCoord(new Coord(categories[i],curLoc,curLoc,true));
        }

        ImageMapAreaParser imageMapParser = null;
        IDataArrayCollection imageMapDataSet = null;
        // Image map strings are only built when the template attribute has a source mode other
        // than UNSET; otherwise imageMapParser stays null and every keyword push below is skipped.
        if (this.imageMapAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            imageMapParser = new ImageMapAreaParser(this.imageMapAttribute.getValue());
            imageMapDataSet = dataField.getNodeDataCollection();
        }

        // Set the axis matrix.
        currentMatrix = createAxisMatrix();

        // The axis matrix is stored before any geometry is built for the series.
        matrixAttribute.setMatrix(currentMatrix);

        // Calculate the depth at which the series geometry starts.
        double start_z = originY - (baseDepth + 0.5 * baseDepth2) * _cellDepth;

        // seriesValues2, nullMasks2 and nullMasks are indexed by series_index, so each needs at
        // least as many entries as series.
        int nseries = series.size();
        for (int series_index=0; series_index < nseries; series_index++) // For each series
        {
            // values is indexed by point position; values[0] is read before the point loop, so
            // each series needs at least one value.
            double[] values = seriesValues2.get(series_index);

            LineAreaSeries lala_ser = getSeries2(series_index);

            // The source point index for each cell coordinate.
            ArrayInt source_coord_indices = new ArrayInt(new Dimensions(0));

            // series_coords takes the boundary built so far, and the point loop rebuilds coords
            // from it for the next series.
            series_coords.moveCoords(coords);

            ArrayPointFloat3 positions = new ArrayPointFloat3(new Dimensions(0)); // vertex positions
            UnstructuredField seriesField = new UnstructuredField(positions);

            ArrayDouble colorData = new ArrayDouble(new Dimensions(0));
            ArrayString imageMapKeywordVals = new ArrayString(new Dimensions(0));

            // Start with no clip state.
            int oldClipState = clipState;

            // This mask is indexed by point position (origIndex), while the mask below is indexed
            // by source index (curSrcIndex).
            NullMask seriesNullMask = nullMasks2.get(series_index);

            NullMask coordNullMask = nullMasks.get(series_index);

            double[] curColor_values = lala_ser.getDoubleValues();
            boolean isColored = lala_ser.isColorIndexSet() && curColor_values != null;
            double curColor = 0.0;
            // The first point's color seeds fromColor, so the first interpolation has a defined
            // starting color.
            if (isColored) curColor = interpolateValue(curColor_values,0);
            double curValue = values[0];
            int original_coord_i = 0;

            // Construct the point list.

            // The source index pushed with each cell coordinate.
            int fromCoordDepth = 0;
            // Load the series' value keyword into the image map parser.
            if (imageMapParser != null) {
                // The keyword is loaded once per series, before any point strings are requested.
                imageMapParser.loadKeyword("Value",lala_ser.getValueIndexAsInt());
                imageMapParser.setCurrencyFormat(currencyFormat);
                imageMapParser.setNumberFormat(numberFormat);
            }

            // Check if the SVG template interpreter is active.
            if (svgInterpreter!=null && svgInterpreter.isTemplateAdded()) {
                // Add this series to the list of series being managed by the SVG interpreter.
                svgInterpreter.addToSeriesIndexList(series_index);
                // The series index is registered as both the index and the id.
                svgInterpreter.addToSeriesIdList(series_index);

                // Update the corresponding scene node SVG attributes.
                try {
                    String svg = svgInterpreter.getSVGSeriesString(series_index);
                    lala_ser.getSceneNodeAttributes().setSVGFormat(svg);
                }
                catch (Error e) {
                    // Only Error is converted here, into a component exception with code 15; other
                    // exceptions pass through unchanged.
                    throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_SVG_TEMPLATE,e.getMessage());
                }
            }

            // Create the points for the series.
            for (int origIndex=0; origIndex < pointCount2; origIndex++) // For each point
            {
                // Save the previous values before getting the next. We need this information in case
                // the clip state changes.
                double fromValue = curValue; // the previous value
                double fromColor = curColor; // the previous color
                int fromCoordIndex = original_coord_i; // the index in series_coords of the "from" coord

                int curSrcIndex = toSourceIndex(origIndex); // the original position of the current point
                // Get the current value, color and image map info.
                curValue = values[origIndex];
                // A point counts as original only if it is an original coordinate and its source
                // entry is not null in the coordinate mask.
                boolean curPointOrig = isOrigCoordinate(origIndex) && !(coordNullMask!=null && coordNullMask.getNull(curSrcIndex));
                if (isColored) curColor = interpolateValue(curColor_values,origIndex);

                // Get the image map keyword value string associated with this point.
                String imageMapKeywordValue = null;
                if (imageMapParser!=null) {
                	imageMapKeywordValue = imageMapParser.getString(series_index,curSrcIndex,imageMapDataSet);
                }

                // The first point keeps coord index 0; later points advance to the next original
                // coord, skipping interpolated coords in between.
                if (origIndex!=0) original_coord_i = findNextOriginal(series_coords,original_coord_i);

                // If nulls are not connected, a null value closes the current area cell.
                if (!connectNulls2 && seriesNullMask!=null && seriesNullMask.getNull(origIndex)) {
                    // Add the previous cell to the field.
                    addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);

                    // Initialize the next cell.
                    imageMapKeywordVals = new ArrayString(new Dimensions(0));
                    source_coord_indices = new ArrayInt(new Dimensions(0));
                    // Add the middle point of the "from" coord, and reset the clip state.
                    Coord pt = series_coords.elementAt(fromCoordIndex++);
                    coords.addCoord(new Coord(pt.getCat(),pt.getValHi(),pt.getValLo()));
                    // Resetting to clipState sends the next non-null point through the branch that
                    // opens a fresh cell.
                    oldClipState = clipState;
                }

                // Skip null values.
                while (seriesNullMask!=null && seriesNullMask.getNull(origIndex) &&
                            ++origIndex < pointCount2) {
                    // Get the current coordinate info for color interpolation
                    curValue = values[origIndex];
                    curSrcIndex = toSourceIndex(origIndex);
                    curPointOrig = isOrigCoordinate(origIndex) && !(coordNullMask!=null && coordNullMask.getNull(curSrcIndex));
                    if (isColored) curColor = interpolateValue(curColor_values,origIndex);
                    original_coord_i = findNextOriginal(series_coords,original_coord_i);
                }

                // Reached only when the series ends on nulls.
                if (origIndex >= pointCount2) {
                    // The series ends with nulls: copy the remaining coords.
                    if (original_coord_i-fromCoordIndex > 0 && oldClipState!=clipState) {
                        Coord pt = series_coords.elementAt(fromCoordIndex++);
                        coords.addCoord(new Coord(pt.getCat(),pt.getValHi(),pt.getValLo()));
                    }
                    // The count includes the coord at original_coord_i; for example, from 3 to 5
                    // copies 3 coords.
                    coords.copyCoords(series_coords,fromCoordIndex,original_coord_i-fromCoordIndex+1);
                    break;
                }
                {
                    // A cell is open, so each coord between the previous point and this one is
                    // checked for boundary crossings.
                    if (oldClipState!=clipState) {
                        // Points from the last cell may need to be added. Interpolate
                        // value and color between the previous point and this point.

                        // Color the "from" point.
                        Coord from_coord = series_coords.elementAt(fromCoordIndex);
                        from_coord.setColor(fromColor);

                        final Coord to_coord = series_coords.elementAt(original_coord_i);
                        // Slopes are per category unit: values 2 and 6 at categories 1 and 3 give
                        // slope 2, so category 2 gets value 4.
                        double slope = curValue-fromValue;
                        double color_slope = curColor-fromColor;
                        double len = to_coord.getCat()-from_coord.getCat();
                        if (len!=0.0) {
                            slope /= len;
                            color_slope /= len;
                        }
                        else {
                            // Coincident categories would divide by zero, so the value and color
                            // are held flat instead.
                            slope = color_slope = 0.0;
                        }

                        // Visit every coord after from_coord up to to_coord, and set clip and original flags.
                        Coord series_coords_function_index = series_coords.elementAt(++fromCoordIndex);
                        for (;;) {
                            // Interpolate the value only if this position is not the right-most position.
                            boolean oFlag;
                            double value_function_index,value_color_index;
                            // At the target coord the exact point value and color are used instead
                            // of interpolated ones, and only that coord can carry the point's
                            // original flag.
                            if (series_coords_function_index.getCat()==to_coord.getCat()) {
                                oFlag = curPointOrig;
                                value_function_index = curValue;
                                value_color_index = curColor;
                            }
                            else {
                                oFlag = false;
                                // Interpolate the value between the coord values using the slope.
                                value_function_index = fromValue + slope * (series_coords_function_index.getCat()-from_coord.getCat());
                                // Interpolate the color between the 2 coords using the color slope.
                                value_color_index = fromColor + color_slope * (series_coords_function_index.getCat()-from_coord.getCat());
                            }
                            series_coords_function_index.setColor(value_color_index);
                            // Value is above the band. Coming from below, the lower cell is closed
                            // at the lo crossing and a new cell opens at the hi crossing. Coming
                            // from inside, only the hi crossing is added.
                            if (value_function_index>series_coords_function_index.getValHi()) {
                                if (oldClipState!=clipAbove && oldClipState!=clipState) {
                                    if (oldClipState==clipBelow) {
                                        // Interpolate to the cell boundary first.
                                        Coord c = interpolateLo(from_coord,fromValue,series_coords_function_index,value_function_index);
                                        // Close the previous cell.
                                        cell_coords.addCoord(new Coord(c.getCat(),c.getValLo(),c.getValLo(),c.getColor(),
                                                                    false,true,true));
                                        if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                        source_coord_indices.pushBack(fromCoordDepth);
                                        addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);
                                        imageMapKeywordVals = new ArrayString(new Dimensions(0));
                                        source_coord_indices = new ArrayInt(new Dimensions(0));
                                        coords.addCoord(new Coord(c));
                                    }
                                    Coord c = interpolateHi(from_coord,fromValue,series_coords_function_index,value_function_index);
                                    cell_coords.addCoord(new Coord(c.getCat(),c.getValHi(),c.getValHi(),c.getColor(),true,false,true));
                                    if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                    source_coord_indices.pushBack(fromCoordDepth);
                                    coords.addCoord(new Coord(c));
                                }
                                // The cell spans from the value down to the coord's hi edge.
                                cell_coords.addCoord(new Coord(series_coords_function_index.getCat(),value_function_index,
                                    series_coords_function_index.getValHi(),series_coords_function_index.getColor(),series_coords_function_index.original(),series_coords_function_index.original(),series_coords_function_index.original(),oFlag));
                                if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                // The source index switches to the current point only once the
                                // target coord is reached; interpolated coords keep the previous
                                // point's index.
                                if (fromCoordIndex==original_coord_i) fromCoordDepth = curSrcIndex;
                                source_coord_indices.pushBack(fromCoordDepth);

                                // Add this point and set the clip state to above
                                coords.addCoord(new Coord(series_coords_function_index.getCat(),value_function_index,series_coords_function_index.getValLo(),
                                series_coords_function_index.original()));
                                oldClipState = clipAbove;
                            }
                            else if (value_function_index<series_coords_function_index.getValLo()) {
                                if (oldClipState!=clipBelow && oldClipState!=clipState) {
                                    if (oldClipState==clipAbove) {
                                        // Interpolate to the cell boundary first.
                                        Coord c = interpolateHi(from_coord,fromValue,series_coords_function_index,value_function_index);
                                        // Close the previous cell.
                                        cell_coords.addCoord(new Coord(c.getCat(),c.getValHi(),c.getValHi(),c.getColor(),
                                                                    true,false,true));
                                        if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                        source_coord_indices.pushBack(fromCoordDepth);
                                        addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);
                                        imageMapKeywordVals = new ArrayString(new Dimensions(0));
                                        source_coord_indices = new ArrayInt(new Dimensions(0));
                                        coords.addCoord(new Coord(c));
                                    }
                                    // Interpolate to the cell boundary first.
                                    Coord c = interpolateLo(from_coord,fromValue,series_coords_function_index,value_function_index);
                                    cell_coords.addCoord(new Coord(c.getCat(),c.getValLo(),c.getValLo(),c.getColor(),false,true,true));
                                    if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                    source_coord_indices.pushBack(fromCoordDepth);
                                    coords.addCoord(new Coord(c));
                                }
                                cell_coords.addCoord(new Coord(series_coords_function_index.getCat(),series_coords_function_index.getValLo(),value_function_index
                                    ,series_coords_function_index.getColor(),series_coords_function_index.original(),series_coords_function_index.original(),series_coords_function_index.original(),oFlag));
                                if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                if (fromCoordIndex==original_coord_i) fromCoordDepth = curSrcIndex;
                                source_coord_indices.pushBack(fromCoordDepth);

                                // Add this point and set the clip state to below
                                coords.addCoord(new Coord(series_coords_function_index.getCat(),series_coords_function_index.getValHi(),value_function_index,series_coords_function_index.original()));
                                oldClipState = clipBelow;
                            }
                            else {
                                // Value re-entered the band from above, so the open cell is closed
                                // at the hi crossing and the coord is copied unchanged.
                                if (oldClipState==clipAbove) {
                                    // Interpolate to the cell boundary first.
                                    Coord c = interpolateHi(from_coord,fromValue,series_coords_function_index,value_function_index);
                                    // Close the previous cell.
                                    cell_coords.addCoord(new Coord(c.getCat(),c.getValHi(),c.getValHi(),c.getColor(),
                                                                true,false,true));
                                    if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                    source_coord_indices.pushBack(fromCoordDepth);
                                    addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);
                                    imageMapKeywordVals = new ArrayString(new Dimensions(0));
                                    source_coord_indices = new ArrayInt(new Dimensions(0));
                                    coords.addCoord(new Coord(c));
                                    coords.addCoord(new Coord(series_coords_function_index.getCat(),series_coords_function_index.getValHi(),series_coords_function_index.getValLo(),
                                    series_coords_function_index.original()));
                                    oldClipState = clipInside;
                                    if (fromCoordIndex==original_coord_i) fromCoordDepth = curSrcIndex;
                                }
                                else if (oldClipState==clipBelow) {
                                    // Interpolate to the cell boundary first.
                                    Coord c = interpolateLo(from_coord,fromValue,series_coords_function_index,value_function_index);
                                    // Close the previous cell.
                                    cell_coords.addCoord(new Coord(c.getCat(),c.getValLo(),c.getValLo(),c.getColor(),
                                                                false,true,true));
                                    if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                    source_coord_indices.pushBack(fromCoordDepth);
                                    addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);
                                    imageMapKeywordVals = new ArrayString(new Dimensions(0));
                                    source_coord_indices = new ArrayInt(new Dimensions(0));
                                    coords.addCoord(new Coord(c));
                                    coords.addCoord(new Coord(series_coords_function_index.getCat(),series_coords_function_index.getValHi(),series_coords_function_index.getValLo(),
                                    series_coords_function_index.original()));
                                    oldClipState = clipInside;
                                    if (fromCoordIndex==original_coord_i) fromCoordDepth = curSrcIndex;
                                }
                                else {
                                    // No clipping, just add the point.
                                    coords.addCoord(new Coord(series_coords_function_index.getCat(),series_coords_function_index.getValHi(),series_coords_function_index.getValLo(),
                                    series_coords_function_index.original()));
                                    if (fromCoordIndex==original_coord_i) fromCoordDepth = curSrcIndex;
                                }
                            }

                            // The coord just handled becomes the start for interpolating the next
                            // one.
                            fromValue = value_function_index;
                            fromColor = value_color_index;
                            from_coord = series_coords_function_index;
                            // The walk stops after the target coord; fromCoordIndex then equals
                            // original_coord_i for the next point.
                            if (fromCoordIndex==original_coord_i) break;
                            series_coords_function_index = series_coords.elementAt(++fromCoordIndex);
                        }
                    }
                    else {
                        // No clip state yet: copy the coords up to the current point.
                        coords.copyCoords(series_coords,fromCoordIndex,original_coord_i-fromCoordIndex);
                        final Coord pt = series_coords.elementAt(original_coord_i);
                        // Add the center point for the cell if we're not the first point
                        if (origIndex!=0) coords.addCoord(new Coord(pt.getCat(),pt.getValHi(),pt.getValLo()));
                        // The value is above the cell.
                        if (curValue>pt.getValHi()) {
                            if (origIndex!=0) {
                                // A zero-height coord at the hi edge opens the cell, so it rises
                                // from the band instead of starting at the value.
                                cell_coords.addCoord(new Coord(pt.getCat(),pt.getValHi(),pt.getValHi(),curColor,false,false,false));
                                source_coord_indices.pushBack(fromCoordDepth);
                                if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                            }
                            // This coord carries curPointOrig, so only non-null original points
                            // are marked.
                            cell_coords.addCoord(new Coord(pt.getCat(),curValue,pt.getValHi(),curColor,true,true,curPointOrig));
                            if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                            if (pt.original()) fromCoordDepth = curSrcIndex;
                            source_coord_indices.pushBack(fromCoordDepth);
                            // Add this point and set the clip state to above
                            coords.addCoord(new Coord(pt.getCat(),curValue,pt.getValLo(),true));
                            oldClipState = clipAbove;
                        }
                        // The value is below the cell.
                        else if (curValue<pt.getValLo()) {
                            if (origIndex!=0) {
                                // Mirror for values below the band: a zero-height opening coord at
                                // the lo edge.
                                cell_coords.addCoord(new Coord(pt.getCat(),pt.getValLo(),pt.getValLo(),curColor,false,false,false));
                                if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                source_coord_indices.pushBack(fromCoordDepth);
                            }
                            cell_coords.addCoord(new Coord(pt.getCat(),pt.getValLo(),curValue,curColor,true,true,curPointOrig));
                            if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                            if (pt.original()) fromCoordDepth = curSrcIndex;
                            source_coord_indices.pushBack(fromCoordDepth);
                            // Add this point and set the clip state to below
                            coords.addCoord(new Coord(pt.getCat(),pt.getValHi(),curValue,true));
                            oldClipState = clipBelow;
                        }
                        else {
                            // No clipping, just add the point.
                            coords.addCoord(new Coord(series_coords.elementAt(original_coord_i)));
                            // Inside the band, no cell is opened, but the state leaves clipState
                            // so the next point takes the crossing branch.
                            oldClipState = clipInside;
                            if (pt.original()) fromCoordDepth = curSrcIndex;
                        }
                    }
                }

            } // end of for each point loop (origIndex)

            // Flushes the cell still open after the last point.
            addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);

            // Add the color data set to the field.
            if (isColored) seriesField.addArrayAsNodeData(colorData).setTag(DataTagEnum.COLOR);

            // Add the new geometry to the series.
            series.get(series_index).setChartField(seriesField);

            // Line color is forced whenever the null mask is enabled.
            series.get(series_index).setForceLineColor(isNullMaskEnabled());

            // Set new glyph geometry for the series.
            if (showGlyphs.getValue().booleanValue()) {
                // Glyph colors come from the secondary values and are applied only when the glyph
                // line color index is set and those values exist.
                double[] glyph_color_depths = lala_ser.getSecondaryValues();
                buildSeriesGeometry(series_index,start_z,isColored,curColor_values,
                        lala_ser.isGlyphLineColorIndexSet() && glyph_color_depths!=null,
                        glyph_color_depths,imageMapParser,imageMapDataSet,context);
            }

            // Now build the labels for each point.
            buildSeriesLabels(series_index, start_z);

        }


    }

    private static final String copyright = "Copyright 1997-2012 Example Software";

    private int mode = 0;
    private boolean active;

    /**
     * Builds each series' area cells by comparing its values against the outline left by the
     * series before it. cur2 holds that outline as it is rebuilt, and next2 holds the previous
     * one. Regions above and below the outline become separate cell groups; stretches inside it
     * add no area.
     */
    private void buildSeriesGeometry(Context context)
    {
        // Fraction of the way between two categories where a step rises. LEFT, or any other style,
        // is 0.
        double staircaseStyleValue = 0.0;
        if (this.staircaseStyle.getValue() == StaircaseStyleEnum.CENTER)
            staircaseStyleValue = 0.5;
        else if (this.staircaseStyle.getValue() == StaircaseStyleEnum.RIGHT)
            staircaseStyleValue = 1.0;
        boolean connect = this.connectNulls.getValue().booleanValue();
        double offset = this.depthOffset.getValue().doubleValue();
        // Stacked charts use no depth, so the z origin depends only on the offset.
        double depth = this.stacked ? 0.0 : this.depthScale.getValue().doubleValue();
        double spacing = this.baseSpacing;
        ImageMapAreaParser imageMapParser = null;
        IDataArrayCollection imageMapDataArrayCollection = null;
        // Labels are built only when the image map attribute is set locally. Otherwise every label
        // stays null and allLabels stays empty.
        if (this.imageMapAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            imageMapParser = new ImageMapAreaParser(this.imageMapAttribute.getValue());
            imageMapDataArrayCollection = this.dataField.getNodeDataCollection();
        }
        CoordList cur2 = new CoordList();
        CoordList next2 = new CoordList();
        CoordList tmp = new CoordList();
        // The first series is compared against a zero-height outline at baseSpacing, with one
        // original coordinate per category.
        for (int i = 0; i < this.pointCount2; i++)
        {
            cur2.addCoord(new Coord(this.categories[i], spacing, spacing, true));
        }

        this.currentMatrix = createAxisMatrix();
        this.matrixAttribute.setMatrix(this.currentMatrix);

        // Worked example: originY 10, offset 1, depth 2 and cell depth 0.5 give 10 - (1 + 1) * 0.5
        // = 9.
        double zOrigin = this.originY - (offset + .5 * depth) * this._cellDepth;
        int numseries = this.series.size();
        for (int seriesIndex = 0; seriesIndex < numseries; seriesIndex++)
        {
            double[] inputData = this.seriesValues2.get(seriesIndex);
            LineAreaSeries seriesObj = this.getSeries2(seriesIndex);
            // The outline built for the previous series becomes the reference for this one.
            next2.moveCoords(cur2);
            ArrayPointFloat3 verts = new ArrayPointFloat3(new Dimensions(0));
            ArrayDouble colors = new ArrayDouble(new Dimensions(0));
            UnstructuredField field = new UnstructuredField(verts);
            ArrayString allLabels = new ArrayString(new Dimensions(0));
            ArrayInt allOriginalIndices = new ArrayInt(new Dimensions(0));
            int current_clip = this.clipState;
            NullMask nullMask = this.nullMasks2.get(seriesIndex);
            double[] colorArray = seriesObj.getDoubleValues();
            // Colors are used only when an index is set and values exist. Each point's color is
            // interpolated from them.
            boolean hasColors = (seriesObj.isColorIndexSet() && colorArray != null);
            double curcolor = 0;
            if (hasColors)
            {
                curcolor = interpolateValue(colorArray, 0);
            }

            if (null != imageMapParser)
            {
                imageMapParser.loadKeyword("Value", seriesObj.getValueIndexAsInt());
                imageMapParser.setCurrencyFormat(this.currencyFormat);
                imageMapParser.setNumberFormat(this.numberFormat);
            }

            if ((this.svgInterpreter != null) && this.svgInterpreter.isTemplateAdded())
            {
                this.svgInterpreter.addToSeriesIndexList(seriesIndex);
                this.svgInterpreter.addToSeriesIdList(seriesIndex);
                // Errors raised by the SVG template are rethrown as a component exception with
                // code 15.
                try
                {
                    String seriesSVG = this.svgInterpreter.getSVGSeriesString(seriesIndex);
                    seriesObj.getSceneNodeAttributes().setSVGFormat(seriesSVG);
                }
                catch (Error err)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, err.getMessage());
                }
            }

            int originalIndex = 0;
            // This read needs a non-empty value array even when pointCount2 is 0.
            double curval = inputData[0];
            int curOrig = 0;

            int i = 0;
            // This loop exits in two ways. When the last point is non-null, the i++ below ends it
            // and no trailing copy is made. When trailing nulls run past the end, the copy and
            // break at the bottom end it.
            while (i < this.pointCount2)
            {
                // Source index used for labels and original indices. It can differ from i.
                int curIndex = toSourceIndex(i);
                double prevval = curval;
                double prevcolor = curcolor;
                int prevOrig = curOrig;
                curval = inputData[i];
                if (hasColors)
                {
                    curcolor = interpolateValue(colorArray, i);
                }
                String label = null;
                if (null != imageMapParser)
                {
                    label = imageMapParser.getString(seriesIndex, curIndex, imageMapDataArrayCollection);
                }

                if (i != 0)
                {
                    // Outline coordinates inserted at transitions are not original. This keeps
                    // curOrig on the coordinate for point i, skipping any inserted ones.
                    curOrig = findNextOriginal(next2, curOrig);
                }
                // Without connecting nulls, a null point closes the current cell group and resets
                // the region. The area then breaks at the gap. This must happen before the skip
                // loop below.
                if ((!connect) && (nullMask != null) && nullMask.getNull(i))
                {
                    addAreaCells(field, verts, tmp, zOrigin, hasColors, colors, allLabels, seriesObj,
                        allOriginalIndices);
                    allLabels = new ArrayString(new Dimensions(0));
                    allOriginalIndices = new ArrayInt(new Dimensions(0));
                    current_clip = this.clipState;
                }
                // curOrig still advances for each skipped null, so it stays aligned with i. When
                // nulls are connected, no flush happens and the next run joins across the gap.
                while ((nullMask != null) && nullMask.getNull(i))
                {
                    // Skip nulls.
                    i++;
                    if (i >= this.pointCount2)
                    {
                        break;
                    }
                    curval = inputData[i];
                    if (hasColors)
                    {
                        curcolor = interpolateValue(colorArray, i);
                    }
                    curOrig = findNextOriginal(next2, curOrig);
                }

                if (i < this.pointCount2)
                {
                    // If the region is still the reset value, this is the first non-null point of
                    // a run. There is then no earlier segment to step from.
                    if (current_clip != this.clipState)
                    {
                        // Need to figure out where we cross the area
                        // boundary. The logic of changing from clipAbove
                        // to clipBelow or vice versa at a given
                        // segment of the line is done before and
                        // recorded.  Here we figure out where in the
                        // region we make the switch.
                        Coord pFirst = next2.elementAt(prevOrig);
                        Coord pLast = next2.elementAt(curOrig);
                        double segVal = prevval;
                        double segColor = prevcolor;
                        // Worked example: categories 2 and 4 with CENTER (0.5) put the riser at 3.
                        // LEFT puts it at 2, and RIGHT puts it at 4.
                        double transitionCat = pFirst.getCat() + staircaseStyleValue
                            * (pLast.getCat() - pFirst.getCat());
                        boolean clippedSegment = false;
                        // Walks every coordinate of next2 after prevOrig up to and including
                        // curOrig. The break below requires the walk to reach curOrig exactly.
                        prevOrig++;
                        while (true)
                        {
                            Coord pSeg = next2.elementAt(prevOrig);
                            double segCat = pFirst.getCat();
                            double segNextCat = pSeg.getCat();
                            // If we hadn't yet transitioned at the boundary (the segment starting at the previous point)
                            // check to see whether we have crossed the boundary in this segment
                            if (!clippedSegment && segNextCat >= transitionCat)
                            {
                                segNextCat = transitionCat;
                                segVal = curval;
                                segColor = curcolor;
                                clippedSegment = true;
                                cur2.addCoord(new Coord(segNextCat, Math.max(prevval, pFirst.getValHi()),
                                    Math.min(prevval, pFirst.getValLo())));
                                cur2.addCoord(new Coord(segNextCat, Math.max(segVal, pFirst.getValHi()),
                                    Math.min(segVal, pFirst.getValLo())));
                            }
                            // Fills the flat part of the step from segCat to segNextCat at the
                            // previous value. Labels and original indices are pushed in pairs so
                            // they stay parallel to the two coordinates added to tmp.
                            if (current_clip == this.clipAbove)
                            {
                                tmp.addCoord(new Coord(segCat, prevval, pFirst.getValHi(), prevcolor, true, true, true));
                                tmp.addCoord(new Coord(segNextCat, prevval, pFirst.getValHi(), prevcolor, false, false,
                                    false));
                                if (null != imageMapParser)
                                {
                                    allLabels.pushBack(label);
                                    allLabels.pushBack(label);
                                }
                                allOriginalIndices.pushBack(originalIndex);
                                allOriginalIndices.pushBack(originalIndex);
                            }
                            else if (current_clip == this.clipBelow)
                            {
                                tmp.addCoord(new Coord(segCat, pFirst.getValLo(), prevval, prevcolor, true, true, true));
                                tmp.addCoord(new Coord(segNextCat, pFirst.getValLo(), prevval, prevcolor, false, false,
                                    false));
                                if (null != imageMapParser)
                                {
                                    allLabels.pushBack(label);
                                    allLabels.pushBack(label);
                                }
                                allOriginalIndices.pushBack(originalIndex);
                                allOriginalIndices.pushBack(originalIndex);
                            }

                            // Changing region flushes the cells gathered so far. Each contiguous
                            // above, below or inside run therefore becomes its own group. The new
                            // outline coordinate widens hi or lo to segVal.
                            if (segVal > pSeg.getValHi())
                            {
                                // If curval transitions, insert top
                                // and bottom points of that series on
                                // succesive lines.
                                if (current_clip != this.clipAbove)
                                {
                                    addAreaCells(field, verts, tmp, zOrigin, hasColors, colors, allLabels, seriesObj,
                                        allOriginalIndices);
                                    allLabels = new ArrayString(new Dimensions(0));
                                    allOriginalIndices = new ArrayInt(new Dimensions(0));
                                }
                                // On the sub-segment that ends at the current source point, the
                                // index switches to that point. The entry already pushed is also
                                // retargeted, but only when the value moved further out.
                                if (prevOrig == curOrig)
                                {
                                    originalIndex = curIndex;
                                    int n = allOriginalIndices.getNumValues();
                                    if (n > 0)
                                    {
                                        if (segVal > prevval)
                                        {
                                            allOriginalIndices.setValue(n - 1, originalIndex);
                                        }
                                    }
                                }
                                tmp.addCoord(new Coord(segNextCat, segVal, pSeg.getValHi(), segColor, false,
                                    false, false));
                                tmp.addCoord(new Coord(pSeg.getCat(), segVal, pSeg.getValHi(), segColor,
                                    pSeg.original(), pSeg.original(), pSeg.original()));
                                cur2.addCoord(new Coord(pSeg.getCat(), segVal, pSeg.getValLo(), pSeg.original()));
                                if (null != imageMapParser)
                                {
                                    allLabels.pushBack(label);
                                    allLabels.pushBack(label);
                                }
                                allOriginalIndices.pushBack(originalIndex);
                                allOriginalIndices.pushBack(originalIndex);
                                current_clip = this.clipAbove;
                            }
                            else if (segVal < pSeg.getValLo())
                            {
                                // if curval transitions, insert top
                                // and bottom points of that series on
                                // succesive lines.
                                if (current_clip != this.clipBelow)
                                {
                                    addAreaCells(field, verts, tmp, zOrigin, hasColors, colors, allLabels, seriesObj,
                                        allOriginalIndices);
                                    allLabels = new ArrayString(new Dimensions(0));
                                    allOriginalIndices = new ArrayInt(new Dimensions(0));
                                }
                                if (prevOrig == curOrig)
                                {
                                    originalIndex = curIndex;
                                    int n = allOriginalIndices.getNumValues();
                                    if (n > 0)
                                    {
                                        if (segVal < prevval)
                                        {
                                            allOriginalIndices.setValue(n - 1, originalIndex);
                                        }
                                    }
                                }

                                tmp.addCoord(new Coord(segNextCat, pSeg.getValLo(), segVal, segColor, false,
                                    false, false));
                                tmp.addCoord(new Coord(pSeg.getCat(), pSeg.getValLo(), segVal, segColor,
                                    pSeg.original(), pSeg.original(), pSeg.original()));
                                cur2.addCoord(new Coord(pSeg.getCat(), pSeg.getValHi(), segVal, pSeg.original()));
                                if (null != imageMapParser)
                                {
                                    allLabels.pushBack(label);
                                    allLabels.pushBack(label);
                                }
                                if (prevOrig == curOrig)
                                {
                                    originalIndex = curIndex;
                                }
                                allOriginalIndices.pushBack(originalIndex);
                                allOriginalIndices.pushBack(originalIndex);
                                current_clip = this.clipBelow;
                            }
                            else
                            {
                                if (current_clip != this.clipInside)
                                {
                                    addAreaCells(field, verts, tmp, zOrigin, hasColors, colors, allLabels, seriesObj,
                                        allOriginalIndices);
                                    allLabels = new ArrayString(new Dimensions(0));
                                    allOriginalIndices = new ArrayInt(new Dimensions(0));
                                }
                                if (prevOrig == curOrig)
                                {
                                    originalIndex = curIndex;
                                }
                                cur2.addCoord(new Coord(pSeg));
                                current_clip = this.clipInside;
                            }
                            // Before the riser, segVal still equals the previous value, so the
                            // flat continues. After the riser, every later sub-segment is flat at
                            // the current value.
                            prevval = segVal;
                            prevcolor = segColor;
                            pFirst = pSeg;
                            if (prevOrig == curOrig)
                            {
                                break;
                            }
                            prevOrig++;
                        }
                    }
                    else
                    {
                        // No clip state yet, so there is no transition to
                        // deal with.
                        if (prevOrig != 0)
                        {
                            if (connect)
                            {
                                cur2.copyCoords(next2, prevOrig, curOrig - prevOrig);
                            }
                            else
                            { // not connecting nulls
                                // The two end coordinates of the gap take the extents of the
                                // coordinate after prevOrig. That makes them zero-width edges at
                                // the gap's borders.
                                Coord pCur = next2.elementAt(prevOrig++);
                                Coord pNext = next2.elementAt(prevOrig);
                                cur2.addCoord(new Coord(pCur.getCat(), pNext.getValHi(), pNext.getValLo()));
                                cur2.copyCoords(next2, prevOrig, curOrig - prevOrig);
                                Coord pLast = next2.elementAt(curOrig);
                                cur2.addCoord(new Coord(pLast.getCat(), pNext.getValHi(), pNext.getValLo()));
                            }
                        }
                        // insert top and bottom points of the cur
                        // series on successive lines.
                        Coord pCur = next2.elementAt(curOrig);
                        // A lone first point only widens the outline at its own category. No area
                        // cell is emitted until a second point forms a segment.
                        if (curval > pCur.getValHi())
                        {
                            cur2.addCoord(new Coord(pCur.getCat(), curval, pCur.getValLo(), false, false, true, false));
                            current_clip = this.clipAbove;
                        }
                        else if (curval < pCur.getValLo())
                        {
                            cur2.addCoord(new Coord(pCur.getCat(), pCur.getValHi(), curval, false, false, true, false));
                            current_clip = this.clipBelow;
                        }
                        else
                        {
                            cur2.addCoord(new Coord(pCur));
                            current_clip = this.clipInside;
                        }
                    }
                    i++;
                    continue;
                } /* end if i < pointCount */

                // Copy the remaining coordinates of the previous series.
                if (curOrig - prevOrig > 0)
                {
                    Coord pNext = next2.elementAt(prevOrig++);
                    cur2.addCoord(new Coord(pNext.getCat(), pNext.getValHi(), pNext.getValLo()));
                }
                cur2.copyCoords(next2, prevOrig, curOrig - prevOrig + 1);
                break;
            }

            // Flushes the last group of cells gathered for this series.
            addAreaCells(field, verts, tmp, zOrigin, hasColors, colors, allLabels, seriesObj, allOriginalIndices);

            if (hasColors)
            {
                field.addArrayAsNodeData(colors).setTag(DataTagEnum.COLOR);
            }

            this.series.elementAt(seriesIndex).setChartField(field);
            this.series.elementAt(seriesIndex).setForceLineColor(isNullMaskEnabled());

            if (this.showGlyphs.getValue().booleanValue())
            {
                double[] colorArray2 = seriesObj.getSecondaryValues();
                boolean hasColors2 = (seriesObj.isGlyphLineColorIndexSet() && colorArray2 != null);
                buildSeriesGeometry(seriesIndex, zOrigin, hasColors, colorArray, hasColors2, colorArray2, imageMapParser,
                    imageMapDataArrayCollection, context);
            }

            buildSeriesLabels(seriesIndex, zOrigin);

        }

    }
    private AttributeBoolean drawBorders;
    private AttributeBoolean suppressFlatBorders;
    private AttributeDouble baselineValue;

    double [] baseXValues;

    /**
     * Appends one area span built from coords to areaPoints. It adds the surface and border cell
     * sets to field, each with a matching pick map on the series. someCellIndices needs at least
     * numCoords entries, and so does imageMapAreas when it is non-empty. With hasColors set,
     * colorValues gets one value per appended point.
     */
    private void addAreaCells(UnstructuredField field, ArrayPointFloat3 areaPoints, CoordList coords, 
            double offset, boolean hasColors, ArrayDouble colorValues, ArrayString imageMapAreas, LineAreaSeries someSeries, 
            ArrayInt someCellIndices) {

        boolean needsBorder = drawBorders.getValue().booleanValue();
        boolean isFilled = areaFill.getValue().booleanValue();
        boolean hasZeros = suppressFlatBorders.getValue().booleanValue();
        double cellDepth;
        // Stacked areas are always given zero depth, so the slab branch below is never taken for
        // them.
        if (stacked) {
            cellDepth = 0.0;
        }
        else {
            cellDepth = depthScale.getValue().doubleValue();
        }

        // Borders are dropped when the area is unfilled, flat borders are suppressed, and the area
        // has no depth or is stacked. Otherwise drawBorders alone decides.
        if (!isFilled && hasZeros && ((cellDepth == 0.0) || stacked))
            needsBorder = false;

        // Fewer than two coordinates add no points or cells, but the list is still cleared at the
        // end.
        int numCoords = coords.size();
        if (numCoords > 1) {
            int numExistingPoints = areaPoints.getNumValues();
            PickMap pickMap = someSeries.getPickMap();
            PointFloat3 offVector = getThirdAxis().multiply((float)offset);
            int i;
            // The low edge is appended before the high edge, and every index built below relies on
            // that order.
            for (i=0; i<numCoords; ++i) {
                Coord coord = coords.elementAt(i);
                PointFloat3 position = getFirstAxis().multiply((float)coord.getCat()).add(getSecondAxis().multiply((float)coord.getValLo())).add(offVector);
                areaPoints.pushBack(position);
                if (hasColors)
                    colorValues.pushBack(coord.getColor());
            }

            for (i=0; i<numCoords; ++i) {
                Coord coord = coords.elementAt(i);
                PointFloat3 position = getFirstAxis().multiply((float)coord.getCat()).add(getSecondAxis().multiply((float)coord.getValHi())).add(offVector);
                areaPoints.pushBack(position);
                if (hasColors)
                    colorValues.pushBack(coord.getColor());
            }

            // The slab branch addresses 4 * numCoords points starting at numExistingPoints: front
            // low, front high, then back low and back high, each numCoords long. With numCoords 3
            // and 10 existing points these are 10-12, 13-15, 16-18 and 19-21.
            if (cellDepth != 0.0 && !stacked) {
                PointFloat3 backOffVector = getThirdAxis().multiply((float)(cellDepth * _cellDepth));
                offsetPoints(areaPoints, numExistingPoints, 2 * numCoords, backOffVector, hasColors, colorValues);

                ArrayInt cellIndicesA = new ArrayInt(new Dimensions( numCoords, 2) );
                ArrayInt cellIndicesB = new ArrayInt(new Dimensions( numCoords, 2) );
                // Cell C is two closed rings of 2 * numCoords + 1 indices each. Each ring runs
                // along the front edge left to right, along the back edge right to left, then back
                // to its start. Meshing the two rings gives the front face, the right end, the
                // back face and the left end, in that order.
                ArrayInt cellIndicesC = new ArrayInt(new Dimensions( 2 * numCoords + 1, 2));
                ArrayString cellIndicesCStrings = new ArrayString(new Dimensions(numCoords * 2 + 2));
                int k;
                // Cell A joins the back and front high edges, forming the top surface. Cell B
                // joins the front and back low edges, forming the bottom surface. The reversed
                // branch only swaps the two rows of each mesh.
                if (!reversed) {
                    for (k=0;k<numCoords;k+=1) {
                        // cell A
                        cellIndicesA.setValue(k, numExistingPoints + 3 * numCoords + k);
                        cellIndicesA.setValue(k + numCoords, numExistingPoints + numCoords + k);
                        // cell B
                        cellIndicesB.setValue(k, numExistingPoints + k);
                        cellIndicesB.setValue(k + numCoords, numExistingPoints + 2 * numCoords + k);
                        // cell C
                        cellIndicesC.setValue(k, numExistingPoints + numCoords + k);
                        cellIndicesC.setValue(k + 2 * numCoords + 1, numExistingPoints + k);
                        cellIndicesC.setValue(k + numCoords, numExistingPoints + 3 * numCoords + (numCoords - k - 1));
                        cellIndicesC.setValue(k + 3 * numCoords + 1, numExistingPoints + 2 * numCoords + (numCoords - k - 1));
                        if(imageMapAreas.getNumValues() > 0) {
                            cellIndicesCStrings.setValue(k, imageMapAreas.getValue(k));
                            cellIndicesCStrings.setValue(2 * numCoords - k - 2, imageMapAreas.getValue(k));
                        }
                    }
                    cellIndicesC.setValue(2 * numCoords, numExistingPoints + numCoords);
                    cellIndicesC.setValue(4 * numCoords + 1, numExistingPoints);
                    if(imageMapAreas.getNumValues() > 0) {
                        cellIndicesCStrings.setValue(numCoords - 1, imageMapAreas.getValue(numCoords - 1));
                        cellIndicesCStrings.setValue(2 * numCoords - 1, imageMapAreas.getValue(0));
                    }
                }
                else {
                    for (k=0;k<numCoords;k+=1) {
                        // cell A
                        cellIndicesA.setValue(k, numExistingPoints + numCoords + k);
                        cellIndicesA.setValue(k + numCoords, numExistingPoints + 3 * numCoords + k);
                        // cell B
                        cellIndicesB.setValue(k, numExistingPoints + 2 * numCoords + k);
                        cellIndicesB.setValue(k + numCoords, numExistingPoints + k);
                        // cell C
                        cellIndicesC.setValue(k, numExistingPoints + k);
                        cellIndicesC.setValue(k + 2 * numCoords + 1, numExistingPoints + numCoords + k);
                        cellIndicesC.setValue(k + numCoords, numExistingPoints + 2 * numCoords + (numCoords - k - 1));
                        cellIndicesC.setValue(k + 3 * numCoords + 1, numExistingPoints + 3 * numCoords + (numCoords - k - 1));
                        if(imageMapAreas.getNumValues() > 0) {
                            cellIndicesCStrings.setValue(k, imageMapAreas.getValue(k));
                            cellIndicesCStrings.setValue(2 * numCoords - k - 2, imageMapAreas.getValue(k));
                        }
                    }
                    cellIndicesC.setValue(2 * numCoords, numExistingPoints);
                    cellIndicesC.setValue(4 * numCoords + 1, numExistingPoints + numCoords);
                    if(imageMapAreas.getNumValues() > 0) {
                        cellIndicesCStrings.setValue(numCoords - 1, imageMapAreas.getValue(0));
                        cellIndicesCStrings.setValue(2 * numCoords - 1, imageMapAreas.getValue(numCoords - 1));
                    }
                }

                // Pick ids follow the cell order of each mesh. Each segment between neighbouring
                // coordinates gets one id, numCoords - 1 in all, taken from someCellIndices and
                // shifted by defaultMaxSamples. In PickMapC, slots numCoords - 1 and 2 * numCoords
                // - 1 are the right and left end faces. They take the last and first cell index
                // plus updateCount instead.
                CellSetMap PickMapA = new CellSetMap();
                CellSetMap PickMapC = new CellSetMap(2 * numCoords);
                CellSetMap PickMapB = new CellSetMap();
                for (k=0;k<numCoords-1;k+=1){
                    PickMapA.addMapping(someCellIndices.getValue(k) + defaultMaxSamples);
                    PickMapB.addMapping(someCellIndices.getValue(k) + defaultMaxSamples);
                    PickMapC.setMapping(k, someCellIndices.getValue(k) + defaultMaxSamples);
                    // Back-face slots take cell indices in reverse, matching the back edge walked
                    // right to left.
                    PickMapC.setMapping(k + numCoords, someCellIndices.getValue(numCoords - k - 2) + defaultMaxSamples);
                }
                PickMapC.setMapping(numCoords - 1, someCellIndices.getValue(numCoords - 1) + updateCount);
                PickMapC.setMapping(2 * numCoords - 1, someCellIndices.getValue(0) + updateCount);

                QuadrilateralMeshCellSet quadA = new QuadrilateralMeshCellSet(cellIndicesA);
                if (isVisibleAttr() && imageMapAreas.getNumValues() > 0)
                    quadA.addArrayAsCellData(imageMapAreas).setTag(DataTagEnum.IMAGE_MAP_AREA);
                field.addCellSet(quadA);
                pickMap.addCellSetMap(PickMapA);

                QuadrilateralMeshCellSet quadB = new QuadrilateralMeshCellSet(cellIndicesB);
                if (isVisibleAttr() && imageMapAreas.getNumValues() > 0)
                    quadB.addArrayAsCellData(imageMapAreas).setTag(DataTagEnum.IMAGE_MAP_AREA);
                field.addCellSet(quadB);
                pickMap.addCellSetMap(PickMapB);

                QuadrilateralMeshCellSet quadC = new QuadrilateralMeshCellSet(cellIndicesC);
                if (isVisibleAttr() && imageMapAreas.getNumValues() > 0) 
                    quadC.addArrayAsCellData(cellIndicesCStrings).setTag(DataTagEnum.IMAGE_MAP_AREA);
                field.addCellSet(quadC);
                pickMap.addCellSetMap(PickMapC);

                // numSegments counts top and bottom border flags over all coordinates. It sizes
                // the lateral index buffer and decides whether the lateral line set is added at
                // all.
                if (needsBorder) {
                    int numSegments = 0;
                    int j;
                    for (j=0; j < coords.size(); j += 1) {
                        if (coords.elementAt(j).needsBorderTop())
                            numSegments += 1;
                        if (coords.elementAt(j).needsBorderBottom())
                            numSegments += 1;
                    }

                    // outlines of the front and back faces
                    ArrayInt topIndices = new ArrayInt(new Dimensions( 2 * numCoords + 1) );
                    ArrayInt bottomIndices = new ArrayInt(new Dimensions( 2 * numCoords + 1) );

                    // lines joining front and back faces
                    ArrayInt lateralIndices = new ArrayInt(new Dimensions( 0) );
                    lateralIndices.setGrowSizeHint(2 * numSegments);

                    CellSetMap topPickMap = new CellSetMap(2 * numCoords);
                    CellSetMap bottomPickMap = new CellSetMap(2 * numCoords);
                    CellSetMap laterialPickMap = new CellSetMap();

                    // Front outline: low edge left to right, high edge right to left, closed at
                    // slot 2 * numCoords. The back outline is the same walk over the offset
                    // points.
                    for (j=0;j<numCoords;j+=1) {
                        topIndices.setValue(j, numExistingPoints + j);
                        topIndices.setValue(j + numCoords, numExistingPoints + numCoords + (numCoords - j - 1));

                        bottomIndices.setValue(j, numExistingPoints + 2 * numCoords + j);
                        bottomIndices.setValue(j + numCoords, numExistingPoints + 3 * numCoords + (numCoords - j - 1));

                        // A lateral line joins a front point to its copy on the back face. The low
                        // point gets one when its bottom border is wanted, the high point when its
                        // top border is wanted. Each line gets one pick id.
                        if (coords.elementAt(j).needsBorderLateral()) {
                            if (coords.elementAt(j).needsBorderBottom()) {
                                lateralIndices.pushBack(numExistingPoints + j);
                                lateralIndices.pushBack(numExistingPoints + 2 * numCoords + j);
                                laterialPickMap.addMapping(someCellIndices.getValue(j) + updateCount);
                            }
                            if (coords.elementAt(j).needsBorderTop()) {
                                lateralIndices.pushBack(numExistingPoints + numCoords + j);
                                lateralIndices.pushBack(numExistingPoints + 3 * numCoords + j);
                                laterialPickMap.addMapping(someCellIndices.getValue(j) + updateCount);
                            }
                        }
                    }

                    topIndices.setValue(2 * numCoords, numExistingPoints);
                    bottomIndices.setValue(2 * numCoords, numExistingPoints + 2 * numCoords);

                    // Outline pick ids mirror PickMapC: edge segments are shifted by
                    // defaultMaxSamples, and the two closing end segments use updateCount.
                    for (j=0;j<numCoords-1;j+=1){
                        topPickMap.setMapping(j, someCellIndices.getValue(j) + defaultMaxSamples);
                        topPickMap.setMapping(j + numCoords, someCellIndices.getValue(numCoords - j - 2) + defaultMaxSamples);
                        bottomPickMap.setMapping(j, someCellIndices.getValue(j) + defaultMaxSamples);
                        bottomPickMap.setMapping(j + numCoords, someCellIndices.getValue(numCoords - j - 2) + defaultMaxSamples);
                    }

                    topPickMap.setMapping(numCoords - 1, someCellIndices.getValue(numCoords - 1) + updateCount);
                    topPickMap.setMapping(2 * numCoords - 1, someCellIndices.getValue(0) + updateCount);
                    bottomPickMap.setMapping(numCoords - 1, someCellIndices.getValue(numCoords - 1) + updateCount);
                    bottomPickMap.setMapping(2 * numCoords - 1, someCellIndices.getValue(0) + updateCount);

                    field.addCellSet(new LineStripCellSet(topIndices, null));
                    pickMap.addCellSetMap(topPickMap);

                    field.addCellSet(new LineStripCellSet(bottomIndices, null));
                    pickMap.addCellSetMap(bottomPickMap);

                    if (numSegments > 0) {
                        field.addCellSet (new LineCellSet(lateralIndices));
                        pickMap.addCellSetMap(laterialPickMap);
                    }
                }
            }
            else {
                // flat area: a single quadrilateral mesh
                ArrayInt cellIndicesA = new ArrayInt(new Dimensions( numCoords, 2) );
                int k;
                if (!reversed) {
                    for (k=0;k<numCoords;k+=1) {
                        // cell A
                        cellIndicesA.setValue(k, numExistingPoints + k);
                        cellIndicesA.setValue(k + numCoords, numExistingPoints + k + numCoords);
                    }
                }
                else {
                    for (k=0;k<numCoords;k+=1) {
                        // cell A
                        cellIndicesA.setValue(k, numExistingPoints + k + numCoords);
                        cellIndicesA.setValue(k + numCoords, numExistingPoints + k);
                    }
                }

                QuadrilateralMeshCellSet quadA = new QuadrilateralMeshCellSet(cellIndicesA);
                if (isVisibleAttr() && imageMapAreas.getNumValues() > 0) quadA.addArrayAsCellData(imageMapAreas).setTag(DataTagEnum.IMAGE_MAP_AREA);
                field.addCellSet(quadA);

                // One pick id per quadrilateral of the flat mesh, numCoords - 1 in all.
                CellSetMap sideCellMap = new CellSetMap();
                for (k=0;k<numCoords-1;k+=1) {
                    sideCellMap.addMapping(someCellIndices.getValue(k) + defaultMaxSamples);
                }
                pickMap.addCellSetMap(sideCellMap);

                // outline of the area
                if (needsBorder) {
                    // Outline ring: low edge left to right, high edge right to left, then the
                    // first point again. With numCoords 3 and 10 existing points: 10, 11, 12, 15,
                    // 14, 13, 10.
                    ArrayInt borderIndices = new ArrayInt(new Dimensions(2 * numCoords + 1));
                    for (k = 0; k < numCoords; k += 1) { 
                        borderIndices.setValue(k, numExistingPoints + k);
                        borderIndices.setValue(k + numCoords, numExistingPoints + 2 * numCoords - k - 1);
                    }

                    borderIndices.setValue(2 * numCoords, numExistingPoints);
                    field.addCellSet(new LineStripCellSet(borderIndices, null));

                    // Slots numCoords - 1 and 2 * numCoords - 1 are the right and left end
                    // segments of the ring.
                    CellSetMap borderPickMap = new CellSetMap(2 * numCoords);

                    for (k=0;k<numCoords-1;k+=1) {
                        borderPickMap.setMapping(k, someCellIndices.getValue(k) + defaultMaxSamples);
                        borderPickMap.setMapping(k + numCoords, someCellIndices.getValue(numCoords - k - 2) + defaultMaxSamples);
                    }

                    borderPickMap.setMapping(numCoords - 1, someCellIndices.getValue(numCoords - 1) + updateCount);
                    borderPickMap.setMapping(2 * numCoords - 1, someCellIndices.getValue(0) + updateCount);

                    pickMap.addCellSetMap(borderPickMap);
                }
            }
        }

        // The coordinate list is consumed here: callers always get it back empty.
        coords.Clear();
    }

    /**
     * Records the window position of a data value for the SVG template interpreter.
     */
    private void recordValueWindowPosition(int seriesIndex, int valueIndex, Context context, PointFloat3 position) {
        // No axis matrix is applied here, unlike updateChartExtents, because the position passed
        // in is already built from the chart axes.
        IReadOnlyCamera camera = context.getCamera();
        Matrix4x4 viewMat = camera.getViewTransform();
        Matrix4x4 projMat = camera.getProjection();
        Matrix4x4 objToNormalized = new Matrix4x4(transform.getMatrix());
        // premultiply leaves projection * view * transform, so the model transform acts on the
        // point first.
        objToNormalized.premultiply(viewMat);
        objToNormalized.premultiply(projMat);
        PointFloat4 position4 = new PointFloat4(position);
        objToNormalized.transform(position4, position4);
        PointFloat3 normPos = new PointFloat3(position4.project());
        Viewport vp = context.getViewport();
        PointFloat3 windowPos;
        windowPos = vp.normalizedDeviceToWindow(normPos);

        // Window y is flipped to count from the top of the viewport, the same as in
        // updateChartExtents.
        windowPos.setValue(1, vp.getHeight() - windowPos.getY());

        if (svgInterpreter != null)
            svgInterpreter.addValuePosition(seriesIndex, valueIndex, windowPos);

    }

    /**
     * Passes the window-space corners of the data rectangle to the SVG interpreter. x comes from
     * the first two entries of points, y from coordinateMin and coordinateMax, and z is 0. points
     * needs at least two values.
     */
    private void updateChartExtents(Context context) {

        // Without a context there is no camera or viewport, so no extents are reported.
        if (context == null)
            return;

        IReadOnlyCamera camera = context.getCamera();
        Matrix4x4 viewMat = camera.getViewTransform();
        Matrix4x4 projMat = camera.getProjection();
        Matrix4x4 objToNormalized = new Matrix4x4(transform.getMatrix());
        // The corners are in data units, so the axis matrix is applied before view and projection.
        // premultiply yields projection * view * transform * axis.
        objToNormalized.multiply(createAxisMatrix());

        objToNormalized.premultiply(viewMat);
        objToNormalized.premultiply(projMat);

        PointFloat3 leftBottom = new PointFloat3(points.getValue(0));
        PointFloat3 rightBottom = new PointFloat3(points.getValue(1));

        float dataMin = (float)coordinateMin;
        float dataMax = (float)coordinateMax;
        PointFloat4 blf = new PointFloat4(leftBottom.getX(), dataMin, 0.0f, 1.0f);
        PointFloat4 brf = new PointFloat4(rightBottom.getX(), dataMin, 0.0f, 1.0f);
        PointFloat4 tlf = new PointFloat4(leftBottom.getX(), dataMax, 0.0f, 1.0f);
        PointFloat4 trf = new PointFloat4(rightBottom.getX(), dataMax, 0.0f, 1.0f);

        objToNormalized.transform(blf, blf);
        objToNormalized.transform(brf, brf);
        objToNormalized.transform(tlf, tlf);
        objToNormalized.transform(trf, trf);

        PointFloat3 blfn = new PointFloat3(blf.project());
        PointFloat3 brfn = new PointFloat3(brf.project());
        PointFloat3 tlfn = new PointFloat3(tlf.project());
        PointFloat3 trfn = new PointFloat3(trf.project());

        Viewport vp = context.getViewport();
        PointFloat3 blfw = vp.normalizedDeviceToWindow(blfn);
        PointFloat3 brfw = vp.normalizedDeviceToWindow(brfn);
        PointFloat3 tlfw = vp.normalizedDeviceToWindow(tlfn);
        PointFloat3 trfw = vp.normalizedDeviceToWindow(trfn);

        float top, bottom;
        float left, right;

        float h = vp.getHeight();
        // y is flipped to count from the top of the viewport: with height 400, a window y of 50
        // becomes 350.
        blfw.setValue(1, h - blfw.getY());
        brfw.setValue(1, h - brfw.getY());
        tlfw.setValue(1, h - tlfw.getY());
        trfw.setValue(1, h - trfw.getY());

        // Comparing two opposite corners orders the bounds whatever the axis direction, so width
        // and height are never negative.
        if (blfw.getY() < trfw.getY()) {
            top = trfw.getY();
            bottom = blfw.getY();
        }
        else {
            top = blfw.getY();
            bottom = trfw.getY();
        }

        if (blfw.getX() < trfw.getX()) {
            left = blfw.getX();
            right = trfw.getX();
        }
        else {
            left = trfw.getX();
            right = blfw.getX();
        }

        float width = right - left;
        float height = top - bottom;

        if (svgInterpreter != null)
            svgInterpreter.setChartExtents(blfw, brfw, tlfw, trfw,
                    width, height, top, bottom, left, right);
    }

    /**
     * Builds the glyph field for one series. It makes one point per shown sample, with colors,
     * glyph, image map and SVG data aligned to those points. The field and a point size are then
     * stored on the series.
     */
    private void buildSeriesGeometry(int seriesIndex, double offset, boolean hasPointColors, 
            double[] pointColors, boolean hasLineColors, double[] lineColors, 
            ImageMapAreaParser imageMapAreaparser, IDataArrayCollection dataArrayCollection, 
            Context context) {
        double currCoordinate;
        LineAreaSeries series = getSeries2(seriesIndex);
        NullMask excludedMask = series.getNullMask2();
        double cellDepth;
        if (stacked) {
            cellDepth = 0.0;
        }
        else {
            cellDepth = depthScale.getValue().doubleValue();
        }
        boolean hasImageMapAreas = imageMapAreaparser != null;
        ArrayPointFloat3 cellPoints = new ArrayPointFloat3(new Dimensions(0));
        ArrayDouble pointColorsDA = new ArrayDouble(new Dimensions(0));
        ArrayDouble lineColorsDA = new ArrayDouble(new Dimensions(0));
        UnstructuredField field = new UnstructuredField(cellPoints);

        Array glyphArray = null;
        NullMask glyphMask = null;
        Array tValue = series.getValueArray();
        boolean hasGlyphs = series.isGlyphIndexSet() && tValue != null;
        NullMask nullMask = series.getNullMask();
        boolean connectNulls = this.connectNulls.getValue().booleanValue();
        if (nullMask != null)
            glyphMask = new NullMask();
        ArrayString imageMapAreas = new ArrayString (new Dimensions(0));
        ArrayString svgStrings = new ArrayString (new Dimensions(0));

        PointFloat3 offVector = getThirdAxis().multiply((float)offset);
        // Set up the image map parser for this series
        if (imageMapAreaparser != null) {
            imageMapAreaparser.loadKeyword("Value", getSeries2(seriesIndex).getValueIndexAsInt());
            imageMapAreaparser.setCurrencyFormat(currencyFormat);
            imageMapAreaparser.setNumberFormat(numberFormat);
        }

        boolean processSvg = false;
        if ((svgInterpreter != null) && svgInterpreter.isTemplateAdded()) {
            processSvg = true;
        }

        for (int i=0; i< pointCount; i += 1) {
            currCoordinate = baseXValues[i];
            PointFloat3 newPoint = getFirstAxis().multiply((float)currCoordinate);
            currCoordinate = seriesValues.get(seriesIndex)[i];
            PointFloat3 pointTemp1 = getSecondAxis().multiply((float)currCoordinate);

            // An excluded sample leaves no point, color, glyph, mask entry or image map string.
            if (excludedMask != null && excludedMask.getNull(i))
                continue;
            boolean nullValue = false;
            // With connectNulls, a null sample is dropped like an excluded one. Otherwise it keeps
            // its point and its null flag goes into glyphMask, which stays one-to-one with the
            // emitted points.
            if (nullMask != null) {

                nullValue = nullMask.getNull(i);
                if (connectNulls && nullValue)
                    continue;
                glyphMask.pushBack(nullValue);
            }

            // Points sit halfway through the area's depth. With depthScale 0.5 and _cellDepth 2
            // the offset is 0.5 along the third axis; stacked charts get 0.
            PointFloat3 pointTemp2 = getThirdAxis().multiply((float)(0.5 * cellDepth * _cellDepth));
            PointFloat3 pointVal = newPoint.add(pointTemp1.add(pointTemp2.add(offVector)));
            PointFloat3 mappedVal = new PointFloat3(pointVal);

            cellPoints.pushBack(mappedVal);
            // Colors are read by sample index, not by emitted point, so pointColors and lineColors
            // need pointCount entries.
            if (hasPointColors) {
                pointColorsDA.pushBack(pointColors[i]);
            }

            if (hasLineColors) {
                lineColorsDA.pushBack(lineColors[i]);
            }

            if (hasGlyphs) {
                Array glyphSubArray = getValueAtIndex(tValue, i);
                // The first sub-array is cloned, so later appends grow a copy rather than the
                // array returned for that index.
                if (glyphArray != null) {
                    ArrayUtil.appendArray(glyphArray, glyphSubArray);
                }
                else {
                    glyphArray = ArrayUtil.clone(glyphSubArray);
                }
            }

            if (hasImageMapAreas) {
                imageMapAreas.pushBack(imageMapAreaparser.getString(seriesIndex, i, dataArrayCollection));
            }

            if (processSvg) {
                svgInterpreter.addToItemIdList(seriesIndex, i);
                // Item indices are recorded from the first series only, so each index is listed
                // once.
                if (seriesIndex == 0) {
                    svgInterpreter.addToItemIndexList(i);
                }
                recordValueWindowPosition(seriesIndex, i, context, mappedVal);

                try {
                    String tstr = svgInterpreter.getSVGTagString("item", seriesIndex, i);
                    svgStrings.pushBack(tstr);
                }
                catch (java.lang.Error ex) {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, ex.getMessage());
                }

            }
        } 

        // Sized by the points actually emitted, which can be fewer than pointCount.
        PointCellSet pcs = new PointCellSet(cellPoints.getNumValues());

        if (hasPointColors) {
            field.addArrayAsNodeData(pointColorsDA).setTag(DataTagEnum.COLOR);
        }

        if (hasLineColors) {
            field.addArrayAsNodeData(lineColorsDA).setTag(DataTagEnum.LINE_COLOR);
        }

        if (hasGlyphs) {
            DataArray dataglyphArray = pcs.addArrayAsCellData(glyphArray);
            dataglyphArray.setTag(DataTagEnum.GLYPH);
            dataglyphArray.setNullMask(glyphMask);
        }

        if (hasImageMapAreas) {
            pcs.addArrayAsCellData(imageMapAreas).setTag(DataTagEnum.IMAGE_MAP_AREA);
        }
        if (processSvg) {
            pcs.addArrayAsCellData(svgStrings).setTag(DataTagEnum.SVG_FORMAT);
        }

        field.addCellSet(pcs);
        this.series.elementAt(seriesIndex).setGlyphField(field);
        // Point size is half the glyph scale factor in cell units: a factor of 2 and cellWidth 0.1 give 0.1.
        this.series.elementAt(seriesIndex).setPointSize(0.5 * glyphScaleFactorAttribute.getValue().doubleValue() * cellWidth);

    }
	private AttributeBoolean optionFlag;

    /**
     * Rebuilds one series' label anchors, texts, optional image-map strings and above-baseline
     * flags from seriesValues and baseXValues. Both arrays must hold at least pointCount entries
     * for this series. The series' label arrays are reset before the template check, so a series
     * without a template ends up with no labels.
     */
    private void buildSeriesLabels(int seriesIndex, double depth)
    {
        LineAreaSeries series = getSeries2(seriesIndex);
        LabelGroupSceneNode node = series.getLabelGroupSceneNode();
        series.resetLabelArrays();
        String labelTemplate = series.getLabelTemplate();

        if (labelTemplate == null)
            return;
        
        double depthScaleValue;
        // Stacked charts put every label at the given depth with no depth offset, whatever the
        // anchor depth position says.
        if (stacked)
            depthScaleValue = 0;
        else
            depthScaleValue = depthScale.getValue().doubleValue();
        
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(0));
        ArrayString labels = new ArrayString(new Dimensions(0));
        ArrayString imageMapStrings = null;

        Vector label_above_baseline = new Vector();
        ImageMapAreaParser parser = new ImageMapAreaParser(labelTemplate);
        parser.loadKeyword("Value", series.getValueIndexAsInt());
        parser.setNullString(series.getLabelNullString());
           
        CurrencyFormat seriesCurrencyFormat = series.getCachedCurrencyFormat();
        // A series-level format, when present, is merged with the chart-level one. Without one,
        // the chart-level format is used as is.
        if (seriesCurrencyFormat != null)
        	seriesCurrencyFormat.mergeCurrencyFormat(currencyFormat);
        else
        	seriesCurrencyFormat = currencyFormat;
        NumberFormat seriesNumberFormat = series.getCachedNumberFormat();
        if (seriesNumberFormat != null)
        	seriesNumberFormat.mergeNumberFormat(numberFormat);
        else
        	seriesNumberFormat = numberFormat;
        
        parser.setCurrencyFormat(seriesCurrencyFormat);
        parser.setNumberFormat(seriesNumberFormat);
        
        // The template must be initialised before hasImageMapTemplate is asked.
        node.initTemplate();
        if (node.hasImageMapTemplate())
        {
        	node.setCurrencyFormat(seriesCurrencyFormat);
        	node.setNumberFormat(seriesNumberFormat);
        	node.loadKeyword("Value", series.getValueIndexAsInt());
        }
        
        IDataArrayCollection nodeCollection = dataField.getNodeDataCollection();
        NullMask labelNullMask = series.getNullMask2();
        DataTagEnum tag = DataTagEnum.SIMPLE_TEXT;

        for (int i = 0 ; i < pointCount ; ++i)
        {
            double xval = baseXValues[i];
            double yval = seriesValues.get(seriesIndex)[i];

            // Null points are skipped outright, so points, labels, visibility flags and image-map
            // strings hold only non-null items. Their positions then no longer match i, which is
            // still what the parsers are given.
            if (labelNullMask != null && labelNullMask.getNull(i))
            	continue;

    		AnchorPointDepthPositionEnum pdp = series.labelProperties.getAnchorPointDepthPosition();
    		double depthAdjust;
    		// The depth offset runs from the back face (0) to the front face (depthScale *
    		// _cellDepth). For example, with depthScale 0.8 and _cellDepth 1.0, FRONT adds 0.8 and
    		// any other position adds 0.4.
    		if (pdp == AnchorPointDepthPositionEnum.FRONT)
    			depthAdjust = depthScaleValue * _cellDepth;
    		else if (pdp == AnchorPointDepthPositionEnum.BACK)
    			depthAdjust = 0;
    		else
    			depthAdjust = 0.5 * depthScaleValue * _cellDepth;
            
            float labelY = (float)yval;
            // With glyphs shown, the label stays at the value itself. Otherwise it is placed
            // against the band running from lastSlope up to the value.
            if (!getShowGlyphs())
            {
            	ChartTypeEnum type = getType();
            	double lastSlope;
            	// The band floor is baseSpacing for GRID, OVERLAP and the first series. In every
            	// other case it is the previous series' value at the same point.
            	if (type == ChartTypeEnum.GRID ||
            			type == ChartTypeEnum.OVERLAP ||
            			seriesIndex == 0)
            		lastSlope = baseSpacing;
            	else
            		lastSlope = seriesValues.get(seriesIndex - 1)[i];
            	
                // place the label at the top, bottom or middle of the band below this value
                AnchorPointHeightPositionEnum php = series.labelProperties.getAnchorPointHeightPosition();
                // In the middle case, a value of 10 over a floor of 4 puts the label at 7.
                if (php == AnchorPointHeightPositionEnum.INSIDE_TOP ||
                	php == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
                	labelY = (float)yval;
                else if (php == AnchorPointHeightPositionEnum.INSIDE_BOTTOM ||
         			    	php == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
                	labelY = (float)lastSlope;
                else
                	labelY = (float)((yval + lastSlope) / 2.0);
            }

            points.pushBack(new PointFloat3((float)xval, labelY, 
            		(float)(depth + depthAdjust)));
            // Called once for each emitted label, so the level count stays in step with the points
            // array.
            series.addLevelValue();
            String labelString = parser.getString(seriesIndex, i, nodeCollection);
            // The tag only ever moves from SIMPLE_TEXT to FORMATTED_TEXT. After the first label
            // with tags, the rest are not parsed, and the whole series is treated as formatted.
            if (tag == DataTagEnum.SIMPLE_TEXT)
            {
                FormattedTextParser textParser = new FormattedTextParser(labelString);
                if (textParser.containsTags())
                    tag = DataTagEnum.FORMATTED_TEXT;
            }
            
            // pre-filter all the data
            LabelLayoutUtil layout = series.getLabelLayoutUtil();
            // A pre-filtered label keeps its slot as an empty string, so the label array stays
            // parallel to the anchor points.
            if (layout.isLabelPreFiltered(i))
            	labelString = "";
            else
            	labelString = layout.truncateLabel(labelString);
            
            labels.pushBack(labelString);
            // The flag is true when the value compares as equal to or greater than baseSpacing
            // under ComparePrecision with 1.0. It becomes the label's visibility.
            label_above_baseline.addElement(new Boolean(
            		ComparePrecision.reallyIdenticalOrGreater(yval, baseSpacing, 1.0)));
            if (node.hasImageMapTemplate() )
            {
            	String imageMapString = node.getImageMapString(seriesIndex, i, nodeCollection);
            	// The array is created lazily, so it stays null when there is no image-map
            	// template. setLabels then receives null.
            	if (imageMapStrings == null)
            		imageMapStrings = new ArrayString();
            	imageMapStrings.pushBack(imageMapString);
            }
        }

        series.setLabels(labels, imageMapStrings, labelNullMask, tag);
        series.setPositions(points);
        series.setVisibility(label_above_baseline);
    }

    /**
     * Adds line-id, coordinate-range and per-item position tags to the chart template interpreter.
     */
    private class LineAreaChartSVGTemplateInterpreter extends ChartSVGTemplateInterpreter
    {
    	Hashtable<String, PointFloat3> valuePositions = null;
    	public LineAreaChartSVGTemplateInterpreter(String template)
    	{
    		super(template);
    	}
    	
    	@Override
    	public void initialize(IDataArrayCollection collection)
    	{
    		// The position table is recreated on every initialize. addValuePosition may only be
    		// called after it.
    		valuePositions = new Hashtable<String, PointFloat3>();
    		super.initialize(collection);
    	}
    	
    	public void addValuePosition(final int seriesIndex, final int itemIndex,
    									final PointFloat3 position)
    	{
    		// The key is "<series>_<item>", so series 2, item 5 becomes "2_5". itemX and itemY
    		// must build the same key.
    		String key = Integer.toString(seriesIndex) + "_" + Integer.toString(itemIndex);
    		valuePositions.put(key, new PointFloat3(position));
    	}
    	
    	@Override
    	protected String getTagArgument(String tagName, final int seriesIndex, final int itemIndex)
    	{
    		// A line segment is named after the item it starts from. The segment arriving at item
    		// i is "<itemId of i-1>Line", and item 0 has none.
    		if (tagName.equals("previousLineId"))
    		{
    			if (itemIndex < 0)
    				return "bad scope";
    			if (itemIndex == 0)
    				return "";
    			else
    				return super.getTagArgument("itemId", seriesIndex, itemIndex - 1) + "Line";
    		}
    		else if (tagName.equals("nextLineId"))
    		{
    			if (itemIndex < 0)
    				return "bad scope";
    			// The last item has no outgoing segment, so this gives an empty string.
    			if (itemIndex == pointCount - 1)
    				return "";
    			else
    				return super.getTagArgument("itemId", seriesIndex, itemIndex) + "Line";
    		}
    		else if (tagName.equals("minCoordinate"))
    			return Double.toString(coordinateMin);
    		else if (tagName.equals("maxCoordinate"))
    			return Double.toString(coordinateMax);
    		else if (tagName.equals("itemX"))
    		{
    			if (itemIndex < 0)
    				return "bad scope";
    			String key = Integer.toString(seriesIndex) + "_" + Integer.toString(itemIndex);
    			// If no position was recorded for the key, the lookup fails inside the try, and
    			// the tag falls through to the superclass.
    			try
    			{
    				return Float.toString(valuePositions.get(key).getX());
    			}
    			catch (Exception e)
    			{ }
    		}
    		else if (tagName.equals("itemY"))
    		{
    			if (itemIndex < 0)
    				return "bad scope";
    			String key = Integer.toString(seriesIndex) + "_" + Integer.toString(itemIndex);
    			try
    			{
    				return Float.toString(valuePositions.get(key).getY());
    			}
    			catch (Exception e)
    			{ }
    		}
    		
    		return super.getTagArgument(tagName, seriesIndex, itemIndex);
    	}

    	@Override
    	protected List<String> getTagArgumentList(String tagName)
    	{
    		return super.getTagArgumentList(tagName);
    	}
    }

    
	/**
	 * An ordered list of Coord entries built on a Vector. Out-of-range indices throw the usual
	 * Vector exceptions.
	 */
	public static class CoordList {
		
		private Vector<Coord> coords = new Vector<Coord>();  
		
		public void Clear() {
			coords.setSize(0);
		}
		
		public void addCoord(Coord newCoord)
		{
			coords.addElement(newCoord);
		}
			
		/**
		 * Takes over the contents of cl and leaves cl empty. The previous contents of this list
		 * are discarded.
		 */
		public void moveCoords( CoordList cl ){
			// replace my contents with these Coords
			int len = cl.size();
			coords.setSize( len );
			int ii;
			for (ii = 0; ii < len; ii++){
				coords.setElementAt(cl.elementAt(ii), ii);
			}
			cl.setSize(0);  //empty the container
		}
		
		/**
		 * Appends len entries of cl starting at st, so st + len must not exceed cl.size(). The
		 * same Coord objects are shared, not copied.
		 */
		public void copyCoords( CoordList cl, int st, int len ){
			// append some coords to my stuff
			int oldsize = coords.size();
			coords.setSize(oldsize + len);
			int ii;
			for (ii = 0; ii < len; ii++){
				coords.setElementAt( cl.elementAt(st + ii), oldsize + ii );
			}
		}
			
		public Coord elementAt( int index){
			return coords.elementAt(index);
		}
		
		public void setElementAt(int index, Coord value) {
			coords.setElementAt(value, index);
		}
		
		public void setSize(int newSize){
			coords.setSize(newSize);
		}
		
		public int size(){
			return coords.size();
		}
		
		/**
		 * Throws NoSuchElementException on an empty list.
		 */
		public Coord Back() {
			return coords.lastElement();
		}
		
	}
	
	/**
	 * One sample of an area outline: a category position, high and low values, a colour value and
	 * border/original flags.
	 */
	private static class Coord
	{
		
		/**
		 * The boolean arguments come in the order top, bottom, original, lateral. This differs
		 * from the order of the fields below.
		 */
		public Coord(double xa, double ya1, double ya2, double color, 
			boolean brdT, boolean brdB, boolean bOriginal, boolean brdLat )
		{
			category = xa;
			valueHigh = ya1 ;
			valueLow = ya2;
			this.color = color;
			borderTop = brdT;
			borderBottom = brdB;
			borderLateral = brdLat;
			originalPoint = bOriginal;
		}
		
		/**
		 * Colour-less overloads use 0. All flags not given default to false.
		 */
		public Coord(double xa, double ya1, double ya2, double color)
		{
			this(xa, ya1, ya2, color, false, false, false, false);
		}
		
		/**
		 * This overload always sets original to false. It differs from the one below only by the
		 * leading colour argument, so a wrong argument count silently swaps the meaning of the
		 * flags.
		 */
		public Coord(double xa, double ya1, double ya2, double color, 
				boolean brdT, boolean brdB, boolean brdLat )
			{
				this(xa, ya1, ya2, color, brdT, brdB, false, brdLat);
			}

		public Coord(double xa, double ya1, double ya2, 
				boolean brdT, boolean brdB, boolean bOriginal, boolean brdLat )
		{
			this(xa, ya1, ya2, 0, brdT, brdB, bOriginal, brdLat);
		}

		public Coord(double xa, double ya1, double ya2, boolean bOriginal )
		{
			this(xa, ya1, ya2, 0, false, false, bOriginal, false);
		}

		public Coord( double xa, double ya1, double ya2)
		{
			this(xa, ya1, ya2, 0, false, false, false, false);
		}
		
		/**
		 * A field-by-field copy, so later setColor calls on either object do not affect the other.
		 */
		public Coord(Coord c){
			this( c.getCat(), c.getValHi(), c.getValLo() , c.getColor(),
				c.needsBorderTop(), c.needsBorderBottom(), c.original(),
				c.needsBorderLateral() );
		}

		public double getCat(){ return category; }
		public double getValHi(){ return valueHigh; }
		public double getValLo(){ return valueLow; }
		public double getColor() { return color; }
		public void setColor(double c) { color = c; }
		
		public boolean needsBorderTop(){ return borderTop; }
		public boolean needsBorderBottom(){ return borderBottom; }
		public boolean needsBorderLateral() {return borderLateral; }
		
		public boolean original(){ return originalPoint; }
		

		private double category;
		private double valueHigh;
		private double valueLow;
		private double color;
		private boolean borderTop;
		private boolean borderBottom;
		private boolean originalPoint;
		private boolean borderLateral;
	}

    /*****************************************************************************
     * Attributes
     ****************************************************************************/

    /*-------------------------------------------------------------------------
     * Data object
     *-------------------------------------------------------------------------*/
    /** crossOverValueAttribute: the "crossOverValue" attribute, Double 0.0 by default **/
    private AttributeObject crossOverValueAttribute;

    /*-------------------------------------------------------------------------
     * Presentation Attributes
     *-------------------------------------------------------------------------*/
    private AttributeBoolean connectNulls;
    private AttributeDouble surfaceOpacity;
    private AttributeBoolean showPaths;
    private AttributeBoolean showSurface;
    private AttributeDouble glyphScale;
    /** transformation attribute **/
    private AttributeMatrix4x4 transform;
    /** boolean flag indicating if image map areas are generated for LineSegmentShape objects */
    private AttributeBoolean generateLineSegmentImageMapAreasAttribute;
    /** AxisMapSourceProxy object: manages the IValueAxisMapSource for the data object */
    private AxisMapSourceProxy fieldMapProxy;
    /** ValueAxisMapSource object: provides a default value/field axis map source. */
    private ValueAxisMapSource valueFieldMapSource;
    /** AxisMapSource object: provides a default series/field axis map source. */
    private SeriesAxisMapSource seriesFieldMapSource;
    private boolean dataDirty;

    /**
     * Each series is a group holding its surface geometry (chartSceneNode) and glyph geometry
     * (lineNode). Its labels sit under the chart's aux group.
     */
    public class LineAreaSeries extends GroupSceneNode implements ISurfaceFaceAttributeSceneNode {

	/** label filtering attr */
	private AttributeEnum labelFilteringAttr = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);
	
	private AttributeInt linePatternIndex = new AttributeInt("linePatternIndex",
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeInt surfaceStippleIndex = new AttributeInt("surfaceStippleIndex",
		    AttributeBehaviorModeEnum.INHERITABLE);

	/** Label font properties */
	private AttributeDouble fontSizeAttr = new AttributeDouble("fontSize",
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	/** graphics source - the chart's geometry object */
	SurfaceFaceGeometrySceneNode chartSceneNode;
		
	/**
	 * Constructor
	 * 
	 * @param index
	 *            <i>int</i> - value index of this series
	 * @param currentSeries
	 *            <i>int</i> - index of this series
	 */
	public LineAreaSeries(int index, int currentSeries) {
	    // The field keeps the series position, while the first argument becomes the value index,
	    // so getIndex() and getValueIndexAsInt() can differ. For example, LineAreaSeries(3, 0)
	    // gives getIndex() == 0 and a value index of 3.
	    this.index = currentSeries;

		// This call marks the enclosing chart's cell info as not computed and sends an update, so
		// constructing a series already invalidates the chart. A null here is ignored only while
		// the value index is still UNSET.
		setValueIndex(new Integer(index));

	    AttributeList attrs = getAttributeList();
	    /* Add label filtering attr */
	    attrs.addAttribute(labelFilteringAttr);

		attrs.addAttribute(labelFitting);

		attrs.addAttribute(labelLevelStepFactorAttr);

		attrs.addAttribute(labelMaxNumLevels);

		attrs.addAttribute(labelNullStringAttr);

		
		// chartSceneNode is the first child. The cull face, line pattern, surface color and
		// stipple attributes are attached to it directly.
		chartSceneNode = new SurfaceFaceGeometrySceneNode();
		addChild(chartSceneNode);

		chartSceneNode.getAttributeList().addAttribute(cullFace);

		
		// Unlike the surface attributes around it, lineColor goes on the series node itself rather
		// than on chartSceneNode.
		getAttributeList().addAttribute(lineColor);

		chartSceneNode.getAttributeList().addAttribute(linePatternIndex);
		
		chartSceneNode.getAttributeList().addAttribute(surfaceColor);
		
		chartSceneNode.getAttributeList().addAttribute(surfaceStippleIndex);
		
	    /*
	     * Add a glyph node
	     */
		lineNode = new GeometrySceneNode(null);
		// lineNode starts as the second child. The segment shapes inserted later at position 1
		// move it further back.
		addChild(lineNode);

		lineNode.getAttributeList().addAttribute(glyphAttr);

		lineNode.getAttributeList().addAttribute(glyphSizeAttr);
		
		lineNode.getAttributeList().addAttribute(glyphSizeUnitsAttr);
	
		lineNode.getAttributeList().addAttribute(glyphMapAttr);
		
		lineNode.getAttributeList().addAttribute(pointSizeAttr);
		
		lineNode.getAttributeList().addAttribute(pointColor);
		
	    /*
	     * Create a LabelGroupSceneNode to be responsible for the labels, and insert it into the scenegraph
	     * under the AuxGroup node.
	     */
	    
		labelNode = new LabelGroupSceneNode();
	    // The label node is attached to the enclosing chart's aux group, not to this series, so
	    // series labels live outside the series subtree.
	    LineAreaChart.this.getAuxGroup().addChild(labelNode);

	    glyphNode = new GeometrySceneNode(null);
	    backgroundGeometryNode = new GeometrySceneNode(null);
	    // Background geometry under the labels is excluded from picking.
	    backgroundGeometryNode.getSceneNodeAttributes().setPickableSceneNode(false);
	    
	    // The background node is added before glyphNode, so it is the label node's first child.
	    labelNode.addChild(backgroundGeometryNode);
	    labelNode.addChild(glyphNode);
		
	    // This attribute is registered under the name "surfaceOpacity" on the background node and
	    // set to 0.0 below.
	    surfaceOpacityAttr = new AttributeDouble("surfaceOpacity", 
				AttributeBehaviorModeEnum.INHERITABLE);
	    backgroundGeometryNode.getAttributeList().addAttribute(surfaceOpacityAttr);

	    if(surfaceOpacityAttr!=null)
		surfaceOpacityAttr.setValue(new Double(0.0));

	    _labelMatrix = new AttributeMatrix4x4("matrix",
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	    /* Label Text support - font color attributes etc */
		
		labelNode.getAttributeList().addAttribute(fontSizeAttr);
		
		labelNode.getAttributeList().addAttribute(fontFamilyAttr);
		
		
		labelNode.getAttributeList().addAttribute(fontStyleAttr);
		
		labelNode.getAttributeList().addAttribute(fontWeightAttr);
		
		labelNode.getAttributeList().addAttribute(textUnderlinedAttr);
		
		labelNode.getAttributeList().addAttribute(textStrikeThroughAttr);
		
		labelNode.getAttributeList().addAttribute(textAutoFlipAttr);
		
		labelNode.getAttributeList().addAttribute(textBaselineVectorAttr);
		
		labelNode.getAttributeList().addAttribute(textColorAttr);
		
		labelNode.getAttributeList().addAttribute(textHorizontalAlignmentAttr);
		
		labelNode.getAttributeList().addAttribute(textJustificationAttr);
		
		labelNode.getAttributeList().addAttribute(textVerticalAlignmentAttr);
		labelNode.getAttributeList().addAttribute(textModeAttr);
		labelNode.getAttributeList().addAttribute(billboardTextSizeModeAttr);
		labelNode.getAttributeList().addAttribute(textRotationAttr);

		labelNode.getAttributeList().addAttribute(textScaleAttr);

		labelNode.getAttributeList().addAttribute(textUpVectorAttr);

		labelNode.getAttributeList().addAttribute(_labelMatrix);
		
	    labelProperties = new LabelProperties();
		// Both formats start out null. The public getters create them on demand, and the cached
		// getters return null until then.
		currencyFormat = null;
	    numberFormat = null;
		chartPickMap = new PickMap();
		textLayout = new TextLayout();
		aboveBaseFlags = new Vector<Boolean>();
		surfaceAttributes2 = new SurfaceFaceAttributes(getAttributeList());
		// owner is passed as it stands at construction. setChart later re-parents the layout to
		// the chart it is given.
		labelLayout = new LabelLayoutUtil(getAttributeList(), owner);
	}

	/**
	 * The shapes are created once and inserted right after chartSceneNode. If both this and
	 * ensureSecondSegmentShapes run, the later call takes position 1 and pushes the earlier one to
	 * position 2. lineNode moves back by one each time.
	 */
	private void ensureFirstSegmentShapes() {
	    if (lineShapes == null) {
	    	lineShapes = new LineSegmentShapes();
	    	lineShapes.setUpdateComponent(owner);
	    	insertChildAt(lineShapes, 1);
	    }
	}
	
	private void ensureSecondSegmentShapes() {
	    if (borderShapes == null) {
	      borderShapes = new LineSegmentShapes();
	      borderShapes.setUpdateComponent(owner);
	      insertChildAt(borderShapes, 1);
	    }
	}
	
	/**
	 * Reset the map used to store image map entries
	 */
	void resetPickMap() {
	    // This replaces the map rather than clearing it, so a map obtained earlier from
	    // getPickMap() keeps its old entries.
	    chartPickMap = new PickMap();
	}

	/**
	 * Retrieve the map used to store image map entries
	 */
	PickMap getPickMap() {
	    return chartPickMap;
	}

	/**
	 * Only formats that already exist are re-parented here. Formats created later take owner in
	 * their getters. labelLayout and labelProperties are built in the constructor, so they are
	 * never null at this point.
	 */
	private void setChart(LineAreaChart chart) {
	    this.owner = chart;
	    if (currencyFormat != null) {
		currencyFormat.setParent(this.owner);
	    }
	    if (numberFormat != null) {
		numberFormat.setParent(this.owner);
	    }
	    labelLayout.setParent(this.owner);
	    labelProperties.initOffsetUnits(this.owner.getAttributeList());
	}

	/**
	 * Get the label properties of this series.
	 * 
	 * @return the ILabelProperties
	 */
	public final synchronized ILabelProperties getLabelProperties() {
	    // The update component is reset to the enclosing chart on every call before the properties
	    // are handed out.
	    labelProperties.setUpdateComponent(LineAreaChart.this);
	    return labelProperties;
	}
	
	public final synchronized ILabelLayout getLabelLayout() {
	    return labelLayout;
	}

	LabelLayoutUtil getLabelLayoutUtil() {
	    return labelLayout;
	}

	/**
	 * Get the currency format for this component;
	 */
	public final synchronized ICurrencyFormat getCurrencyFormat() {
	    // This is created on first request with the current owner, so it should be requested after
	    // setChart to get the right parent.
	    if (currencyFormat == null) {
		currencyFormat = new CurrencyFormat(owner);
		currencyFormat.setParent(owner);
	    }
	    return currencyFormat;
	}

	/**
	 * Get the number format for this component;
	 */
	public final synchronized INumberFormat getNumberFormat() {
	    if (numberFormat == null) {
		numberFormat = new NumberFormat(owner);
		numberFormat.setParent(owner);
	    }
	    return numberFormat;
	}

	/**
	 * Get the currency format object if it exists. don't create a new one A convenient
	 * method for internal use
	 */
	private final CurrencyFormat getCachedCurrencyFormat() {
	    return currencyFormat;
	}

	/**
	 * Get the number format object if it exists. don't create a new one A convenient method
	 * for internal use
	 */
	private final NumberFormat getCachedNumberFormat() {
	    return numberFormat;
	}

	public IAttributeSceneNode getChartSceneNode() {
	    return chartSceneNode;
	}

	public IAttributeSceneNode getGlyphSceneNode() {
	    return lineNode;
	}

	public ILabelGroupSceneNode getLabelSceneNode() {
	    return labelNode;
	}

	LabelGroupSceneNode getLabelGroupSceneNode() {
	    return labelNode;
	}

	void setChartField(IField f) {
	    chartSceneNode.setField(f);
	}

	/**
	 * Line color is forced only when requested and a color index is set from any source. Otherwise
	 * it is always turned off.
	 */
	void setForceLineColor(boolean b) {
	    boolean lc = false;
	    if (b)
		lc = isColorIndexSet();
	    chartSceneNode.setForceLineColorAttribute(lc);
	}

	/**
	 * Glyph data goes to lineNode, the glyph geometry child of this series.
	 */
	void setGlyphField(IField f) {
	    lineNode.setField(f);
	}

	/**
	 * This field goes to glyphNode under the label group, not to the series geometry.
	 */
	void setLineColorField(IField f) {
	    glyphNode.setField(f);
	}

	/**
	 * The label field drives the background geometry under the label group.
	 */
	void setLabelField(IField f) {
	    backgroundGeometryNode.setField(f);
	}

	
	 /**
	   * Constructor
	   * @param index <i>int</i> - value index of this series
	   * @param text <i>String</i> - name of this series
	   * @param currentSeries <i>int</i> - index of this series
	   */
		public LineAreaSeries(int index, String text, int currentSeries) {
	    this(index, currentSeries);

	    setText(text);
	}

	public final synchronized int getIndex () {
		return index;
	}
	
	public final synchronized AttributeInt getValueIndex() {
		return valueIndexAttr;
	}

	public final synchronized int getValueIndexAsInt() {
		return valueIndexAttr.getValue().intValue();
	}

	/**
	 * If the attribute is UNSET, null is ignored. If it is set, an equal value is ignored, but a
	 * null is passed on to setValue. Any change also clears the chart's cell info.
	 */
	public synchronized void setValueIndex(Integer index) {
		if (valueIndexAttr.getSourceMode() == AttributeSourceModeEnum.UNSET) {
		    if (index == null) {
		      return;
		    }
		  } else if (valueIndexAttr.getValue().equals(index))
		    return;
		  valueIndexAttr.setValue(index);
		  LineAreaChart.this.cellInfoComputed = false;
		  LineAreaChart.this.cellInfoComputed2 = false;
		  LineAreaChart.this.sendUpdateNeeded();
	}
	/**
	 * A null index returns the attribute to UNSET only when the user set it, so inherited values
	 * are left alone. An equal value is skipped only when the user set it. An equal inherited
	 * value is still written and becomes user-set. The three setters below follow the same rules.
	 */
	public synchronized void setColorIndex (Integer index) {
		if (index == null) {
		      if (isColorIndexSetByUser()) {
			  colorIndexAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
			  LineAreaChart.this.sendUpdateNeeded();
		      }
		      return;
		    }

		    if (isColorIndexSetByUser ()){
		      Integer oldIndex = getColorIndexAsInteger();
		      if (oldIndex != null && oldIndex.intValue() == index.intValue())
			  return;      
		    }
		    colorIndexAttr.setValue (index);
		    LineAreaChart.this.sendUpdateNeeded();
	}
	
	public synchronized void setGlyphLineColorIndex(Integer index) {
		if (index == null) {
		      if (isGlyphLineColorIndexSetByUser()) {
			  glyphLineColorIndexAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
			  LineAreaChart.this.sendUpdateNeeded();
		      }
		      return;
		    }

		    if (isGlyphLineColorIndexSetByUser ()){
		      Integer oldIndex = getGlyphLineColorIndexAsInteger();
		      if (oldIndex != null && oldIndex.intValue() == index.intValue())
			  return;      
		    }
		    glyphLineColorIndexAttr.setValue (index);
		    LineAreaChart.this.sendUpdateNeeded();
	}
	
	public synchronized void setGlyphIndex (Integer index) {
		if (index == null) {
		      if (isGlyphIndexSetByUser()) {
			  glyphIndexAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
			  LineAreaChart.this.sendUpdateNeeded();
		      }
		      return;
		    }

		    if (isGlyphIndexSetByUser ()){
		      // Unlike the color setters, this compares against the attribute value directly
		      // rather than through an accessor.
		      Integer oldIndex = glyphIndexAttr.getValue();
		      if (oldIndex != null && oldIndex.intValue() == index.intValue())
			  return;      
		    }
		    glyphIndexAttr.setValue (index);
		    LineAreaChart.this.sendUpdateNeeded();
	}
	
	/** Returns -1 when no glyph index is set locally. */
	public final synchronized int getGlyphIndex() {
	    // This checks the local source mode, while isGlyphIndexSet() checks the effective mode. An
	    // inherited glyph index therefore still yields -1 here.
	    if(glyphIndexAttr.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		return -1;
	    else 
	    return glyphIndexAttr.getValue().intValue();
	}
	
	private synchronized boolean isGlyphIndexSetByUser() {
		return glyphIndexAttr.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	private synchronized boolean isGlyphIndexSet() {
		return glyphIndexAttr.getSourceMode() != AttributeSourceModeEnum.UNSET;
	}
	
	public synchronized void setLineWidthIndex(Integer index) {
		if (index == null) {
		      if (isLineWidthIndexSetByUser()) {
			  lineWidthIndexAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
			  LineAreaChart.this.sendUpdateNeeded();
		      }
		      return;
		    }

		    if (isLineWidthIndexSetByUser ()){
		      Integer oldIndex = lineWidthIndexAttr.getValue();
		      if (oldIndex != null && oldIndex.intValue() == index.intValue())
			  return;      
		    }
		    lineWidthIndexAttr.setValue (index);
		    LineAreaChart.this.sendUpdateNeeded();
	}
	
	/** Returns -1 when no line width index is set locally. */
	public final synchronized int getLineWidthIndex() {
	    // This checks the local source mode, while isLineWidthIndexSet() checks the effective
	    // mode. An inherited value still yields -1 here.
	    if(lineWidthIndexAttr.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		return -1;
	    else 
	    return lineWidthIndexAttr.getValue().intValue();
	}

	private synchronized boolean isLineWidthIndexSetByUser() {
		return lineWidthIndexAttr.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	private synchronized boolean isLineWidthIndexSet() {
		return lineWidthIndexAttr.getSourceMode() != AttributeSourceModeEnum.UNSET;
	}
		
	public synchronized void setLinePatternArrayIndex(Integer index) {
		if (index == null) {
		      if (isLinePatternArrayIndexSetByUser()) {
			  linePatternArrayIndexAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
			  LineAreaChart.this.sendUpdateNeeded();
		      }
		      return;
		    }

		    if (isLinePatternArrayIndexSetByUser ()){
		      Integer oldIndex = linePatternArrayIndexAttr.getValue();
		      if (oldIndex != null && oldIndex.intValue() == index.intValue())
			  return;      
		    }
		    linePatternArrayIndexAttr.setValue (index);
		    LineAreaChart.this.sendUpdateNeeded();
	}
	
	/** Returns -1 when no line pattern array index is set locally. */
	public final synchronized int getLinePatternArrayIndex() {
	    // This checks the local source mode, while isLinePatternArrayIndexSet() checks the
	    // effective mode. An inherited value still yields -1 here.
	    if(linePatternArrayIndexAttr.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		return -1;
	    else 
	    return linePatternArrayIndexAttr.getValue().intValue();
	}

	private synchronized boolean isLinePatternArrayIndexSetByUser() {
		return linePatternArrayIndexAttr.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	private synchronized boolean isLinePatternArrayIndexSet() {
		return linePatternArrayIndexAttr.getSourceMode() != AttributeSourceModeEnum.UNSET;
	}

	public final synchronized LabelFilteringEnum getLabelFiltering() {
	    return (LabelFilteringEnum) labelFilteringAttr.getValue();
	}

	/**
	 * The parameter is typed as the enum, so this test fails only for null. A null property
	 * therefore throws IllegalArgumentException.
	 */
	public synchronized void resetProperty(LineAreaSeriesPropertyEnum property) {

	    if (!(property instanceof LineAreaSeriesPropertyEnum)) {

		throw new IllegalArgumentException("Invalid reset property enumerator specified"
			+ " as argument");
	    }

	    boolean labelsChanged = false;
	    boolean updateNeeded = false;

	    // ALL resets every entry from VALUE_INDEX through GLYPH_LINE_COLOR_INDEX. Any other
	    // property resets just its own slot, so its ordinal must fall in that range or the array
	    // lookups below go out of bounds.
	    int beginLimit = property == LineAreaSeriesPropertyEnum.ALL ? LineAreaSeriesPropertyEnum.VALUE_INDEX
		    .ordinal()
		    : property.ordinal();
	    int endLimit = property == LineAreaSeriesPropertyEnum.ALL ? 
	    		LineAreaSeriesPropertyEnum.GLYPH_LINE_COLOR_INDEX.ordinal()
		    : property.ordinal();
	    // Subtracting this offset turns an enum ordinal into a position in the arrays below. Those
	    // arrays must stay in the same order as the enum constants, starting at VALUE_INDEX.
	    int offset = LineAreaSeriesPropertyEnum.VALUE_INDEX.ordinal();

	    // The null entry has no attribute. Its ordinal is handled by the LABEL_TEMPLATE branch in
	    // the loop, which clears the labelTemplate field instead.
	    IAttribute[] properties = { valueIndexAttr, colorIndexAttr, 
	    		textAttr, glyphAttr, null, labelFilteringAttr, labelFitting, labelLevelStepFactorAttr, labelMaxNumLevels, glyphIndexAttr, lineWidthIndexAttr,
	    		linePatternArrayIndexAttr, glyphLineColorIndexAttr};

	    // Only the first entry, the value index, is true. Resetting a user-set value index forces
	    // an update but does not count as a label change. Resetting any other user-set entry, such
	    // as colorIndexAttr, sets both flags.
	    boolean[] defaultValue = { true, false, false, false, false, false, false, false, false, false, false, false, false};

	    for (int i = beginLimit; i <= endLimit; i += 1) {
		if (properties[i - offset] != null) {
		    // Once any reset entry was set locally by the user, this flag stays true for the rest
		    // of the loop.
		    updateNeeded = updateNeeded ? updateNeeded
			    : properties[i - offset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
		    if (properties[i - offset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			labelsChanged |= !defaultValue[i - offset];
		    }
		    // Every attribute in the range is reset, whether or not it was set.
		    properties[i - offset].resetValue();
		} else if (i == LineAreaSeriesPropertyEnum.LABEL_TEMPLATE.ordinal()) {
		    updateNeeded = updateNeeded ? updateNeeded : labelTemplate != null;
		    if (labelTemplate != null) {
			labelsChanged |= !defaultValue[i - offset];
		    }
		    labelTemplate = null;
		}
	    }

	    /* Check whether the series labels needs an update to the scene graph. */
	    if (labelsChanged) {
	    	// Cell info is recomputed only when a label-relevant entry had a local user value.
	    	LineAreaChart.this.cellInfoComputed = false;
	    }

	    /*
	     * If anything was overriden as a local attribute before resetting it, update this series.
	     */
	    if (updateNeeded) {
		LineAreaChart.this.sendUpdateNeeded();
	    }
	}

	public synchronized void setLabelFiltering(LabelFilteringEnum labelFiltering) {
	    // Setting the current value again does nothing and sends no update.
	    if (getLabelFiltering() == labelFiltering) {
		return;
	    }
	    labelFilteringAttr.setValue(labelFiltering);
	    LineAreaChart.this.sendUpdateNeeded();
	}

	public final synchronized LabelFittingEnum getLabelFitting() {
	    return (LabelFittingEnum) labelFitting.getValue();
	}

	public final synchronized void setLabelFitting(LabelFittingEnum f) {
	    if (getLabelFitting() == f) {
		return;
	    }
	    labelFitting.setValue(f);
	    LineAreaChart.this.sendUpdateNeeded();
	}

	public final synchronized double getLevelStepFactor() {
	    return labelLevelStepFactorAttr.getValue().doubleValue();
	}

	public final synchronized void setLevelStepFactor(double d) {
	    // This uses exact double equality, so a value that differs only by rounding still triggers
	    // an update.
	    if (getLevelStepFactor() == d) {
		return;
	    }
	    labelLevelStepFactorAttr.setValue(new Double(d));
	    LineAreaChart.this.sendUpdateNeeded();
	}

	public final synchronized int getMaxNumLevels() {
	    return labelMaxNumLevels.getValue().intValue();
	}

	public final synchronized void setMaxNumLevels(int i) {
	    if (getMaxNumLevels() == i) {
		return;
	    }
	    labelMaxNumLevels.setValue(new Integer(i));
	    LineAreaChart.this.sendUpdateNeeded();
	}

	public synchronized boolean isColorIndexSetByUser() {
		return colorIndexAttr.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	/**
	 * This is true for inherited values as well as user-set ones. isColorIndexSetByUser() is true
	 * only for the latter.
	 */
	public synchronized boolean isColorIndexSet() {
		return colorIndexAttr.getSourceMode() != AttributeSourceModeEnum.UNSET;
	}
	
	public final synchronized AttributeInt getColorIndex() {
		return colorIndexAttr;
	}

	public final synchronized Integer getColorIndexAsInteger() {
		return colorIndexAttr.getValue();
	}
	
	public synchronized boolean isGlyphLineColorIndexSetByUser() {
		return glyphLineColorIndexAttr.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	public synchronized boolean isGlyphLineColorIndexSet() {
		return glyphLineColorIndexAttr.getSourceMode() != AttributeSourceModeEnum.UNSET;
	}
	
	public final synchronized AttributeInt getGlyphLineColorIndex() {
		return glyphLineColorIndexAttr;
	}

	public final synchronized Integer getGlyphLineColorIndexAsInteger() {
		return glyphLineColorIndexAttr.getValue();
	}
	    /**
	     * Defaults to value index 0 and is reported to both label parsers through
	     * getValueIndexAsInt.
	     */
	    private AttributeInt valueIndexAttr = new AttributeInt("valueIndex", new Integer(0));
	    private AttributeInt lineWidthIndexAttr = new AttributeInt("lineWidthIndex");
	    private AttributeInt linePatternArrayIndexAttr = new AttributeInt("linePatternArrayIndex");
	    /**
	     * The default text is a single space, not empty.
	     */
	    private AttributeString textAttr = new AttributeString("text", new String(" "));
	    private AttributeEnum labelFitting = new AttributeEnum("labelFitting",
	    		LabelFittingEnum.NONE);
	    private AttributeInt labelMaxNumLevels = new AttributeInt("labelMaxNumLevels",
	    		new Integer(100));
        private AttributeColor pointColor = new AttributeColor("pointColor",
        			AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDataMap glyphMapAttr = new AttributeDataMap("glyphMap", 
                    AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum cullFace = new AttributeEnum("cullFace", 
                CullFaceEnum.NONE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeColor lineColor = new AttributeColor("lineColor",
		    			AttributeBehaviorModeEnum.INHERITABLE); 
	    private AttributeColor surfaceColor = new AttributeColor("surfaceColor",
		    	AttributeBehaviorModeEnum.INHERITABLE);
	    
	    private Array values = null;
	    private NullMask valueNullMask = null;
	    private Array positions = null;
	    private NullMask positionNullMask = null;
	    private Array colors = null;
	    private NullMask colorsNullMask = null;
	    private ArrayDouble doubleCoords = null;
	    /**
	     * Parallel to anchorPoints: one flag per emitted label, set through setVisibility.
	     */
	    private Vector<Boolean> aboveBaseFlags = null;
	    private DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;
	    protected AttributeMatrix4x4 _labelMatrix;
	    private NullMask filterMask = null;
	    private boolean labelsDirty = false;
	    GeometrySceneNode lineNode;
	    LabelGroupSceneNode labelNode;
	    private AttributeDouble surfaceOpacityAttr;
		private CurrencyFormat currencyFormat;
		private NumberFormat numberFormat;
	    
	    private PickMap chartPickMap;
		private LineAreaChart owner = null;
		
		private ISurfaceFaceAttributes surfaceAttributes2;


        private int index;
        private AttributeInt colorIndexAttr = new AttributeInt("colorIndex");
        private AttributeInt glyphLineColorIndexAttr =
                new AttributeInt("glyphLineColorIndex");
        private AttributeGlyph glyphAttr = new AttributeGlyph("glyph",
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDouble pointSizeAttr = new AttributeDouble(
                "pointSize", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributePointFloat3 glyphSizeAttr =
                new AttributePointFloat3("glyphSize",
                        AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum glyphSizeUnitsAttr = new AttributeEnum(
                "glyphSizeUnits", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeString fontFamilyAttr = new AttributeString(
                "fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum fontStyleAttr = new AttributeEnum("fontStyle",
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum fontWeightAttr = new AttributeEnum(
                "fontWeight", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textUnderlinedAttr = new AttributeBoolean(
                "textUnderlined", Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textStrikeThroughAttr = new AttributeBoolean(
                "textStrikeThrough", Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textAutoFlipAttr = new AttributeBoolean(
                "textAutoFlip", Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributePointFloat3 textBaselineVectorAttr =
                new AttributePointFloat3("textBaselineVector",
                        AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeColor textColorAttr = new AttributeColor(
                "textColor", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textHorizontalAlignmentAttr =
                new AttributeEnum("textHorizontalAlignment",
                        AttributeBehaviorModeEnum.INHERITABLE);
        private ArrayString labelStrings = null;
        private ArrayString imageMapStrings;
        private ArrayPointFloat3 anchorPoints = null;
        private Vector<Integer> integerList = null;
        private String labelTemplate = null;
        private AttributeString labelNullStringAttr = new AttributeString(
                "labelNullString", AttributeBehaviorModeEnum.INHERITABLE);
        private NullMask labelNullMask = null;
        private ShapeBuilder labelBuilder = null;
        private GeometryBuilder.PickMap labelPickMap = null;
        private ShapeBuilder backgroundBuilder = null;
        private GeometryBuilder.PickMap backgroundPickMap = null;
        GeometrySceneNode glyphNode;
        GeometrySceneNode backgroundGeometryNode;
        private LabelProperties labelProperties;
        // builder flags: 1 labels, 2 borders, 4 backgrounds, 8 leaders
        private int itemCount;
        private TextLayout textLayout = null;
        private ArrayString labelTexts = null;
        private LabelLayoutUtil labelLayout;

        /**
         * Null and unchanged templates return early, so an update is requested only on a real
         * change. The template is kept as the class's own String instance.
         */
        public synchronized void setLabelTemplate(String template) {
            if (template == null) {
                if (labelTemplate == null)
                    return;
                labelTemplate = null;
            }
            else { // template != null
                if (template.equals(labelTemplate))
                    return;
                labelTemplate = new String(template);
            }
            LineAreaChart.this.sendUpdateNeeded();
        }

        public synchronized String getLabelTemplate() {
            if (labelTemplate == null)
                return null;
            return new String(labelTemplate);
        }

        private synchronized String getLabelNullString() {
            return labelNullStringAttr.getValue();
        }

        private ArrayPointFloat3 getProjectedLabelBackgroundVertices() {
            return textLayout.getProjectedLabelBackgroundVertices();
        }

        /**
         * labelTexts is nulled so it is rebuilt at the new label count. A stale array sized for an
         * earlier count would be indexed out of step with labelStrings.
         */
        private void resetLabelArrays() {
            this.anchorPoints = new ArrayPointFloat3();
            this.labelStrings = new ArrayString();
            this.imageMapStrings = null;
            this.aboveBaseFlags = new Vector<Boolean>();
            this.integerList = new Vector<Integer>();
            this.labelTexts = null;
        }

        /**
         * Keeps one entry per label and only zeroes the levels.
         */
        private void resetLevelValues() {
            for (int index = 0; index < this.integerList.size(); index++) {
                this.integerList.set(index, new Integer(0));
            }
        }

        private void addLevelValue() {
            this.integerList.addElement(new Integer(0));
        }

        private int getLabelCount() {
            return this.labelStrings.getNumValues();
        }

        /**
         * Returns -1 for an index outside the list. Stored levels start at 0.
         */
        private int getLevelValue(int index) {
            if (index > -1 && index < this.integerList.size()) {
                return this.integerList.elementAt(index).intValue();
            }
            return -1;
        }

        /**
         * When wrapping is allowed, each call swaps the wrapped and unwrapped text at this index
         * between labelTexts and labelStrings, so an even number of calls leaves them as they
         * were. labelTexts must already exist (getMaxLevelsForLabel creates it), and out-of-range
         * indexes are ignored.
         */
        private void setLevelValue(int index, int level) {
            if (index > -1 && index < this.integerList.size()) {
                this.integerList.set(index, new Integer(level));
                if (labelLayout.getAllowLabelWrapping()) {
                    String value = labelTexts.getValue(index);
                    labelTexts.setValue(index, labelStrings.getValue(index));
                    labelStrings.setValue(index, value);
                }
            }
        }

        /**
         * A wrapped label is detected by reference inequality: getMaxLevelsForLabel stores the
         * very same String object when no wrapping happened. Wrapped labels get twice the levels,
         * so the stored level is halved with integer division: level 6 gives 3, level 5 gives 2.
         * The index is not range-checked here.
         */
        private int getLevelHeight(int index) {
            int intValue = this.integerList.elementAt(index).intValue();
            boolean wrapped =
                    labelLayout.getAllowLabelWrapping() && labelTexts != null &&
                            labelTexts.getValue(index) !=
                            labelStrings.getValue(index);
            return wrapped ? intValue / 2 : intValue;
        }

        /**
         * The wrapped text is computed once per label and cached in labelTexts, which is sized to
         * the label count when first needed. If the wrapper returns null, the original String
         * object is stored, so the != test below reports "not wrapped". A wrapped label doubles
         * the allowed level count: 3 becomes 6.
         */
        private int getMaxLevelsForLabel(int index) {
            int maxNumLevels = getMaxNumLevels();

            boolean textWrapped = labelLayout.getAllowLabelWrapping();
            if (textWrapped) {
                if (this.labelTexts == null)
                    this.labelTexts =
                            new ArrayString(new Dimensions(this.labelStrings.getNumValues()));
                String value = this.labelStrings.getValue(index);
                String wrappedLabelText = null;
                if (this.labelTexts.getValue(index) != null) {
                    wrappedLabelText = this.labelTexts.getValue(index);
                } else {
                    wrappedLabelText =
                            labelLayout.getWrappedText(this.labelStrings.getValue(index));
                    if (wrappedLabelText == null)
                        wrappedLabelText = value;
                    this.labelTexts.setValue(index, wrappedLabelText);
                }
                textWrapped = (wrappedLabelText != value);
            }
            if (textWrapped)
                maxNumLevels *= 2;
            return maxNumLevels;
        }

        private void setFilterOutLabels(boolean[] filterOut) {
            this.textLayout.setFilterOutLabels(filterOut);
        }

        private void updateLabelBuilders() {

            this.labelBuilder =
                    this.textLayout.getBuilder(this.itemCount,
                            this.labelNullMask,
                            this.labelProperties.getShowLabelBackgrounds());
            // The background builder is always requested for its pick map. Its field goes to the
            // separate node only when backgrounds are not shown, since shown backgrounds are
            // included in the label builder.
            this.backgroundBuilder =
                    this.textLayout.getBuilder(4, this.labelNullMask);

            // A null builder leaves the previous field and pick map in place.
            if (this.labelBuilder != null) {
                this.labelPickMap = this.labelBuilder.getPickMap();
                this.glyphNode.setField(this.labelBuilder.getField());
            }
            if (this.backgroundBuilder != null) {
                this.backgroundPickMap = this.backgroundBuilder.getPickMap();
                if (!this.labelProperties.getShowLabelBackgrounds()) {
                    this.backgroundGeometryNode.setField(this.backgroundBuilder.getField());
                }
            }
        }

        /**
         * Nothing is laid out when no template is set, so textLayout stays as before (null if
         * never laid out). updateLabelBuilders, setFilterOutLabels and
         * getProjectedLabelBackgroundVertices all depend on a layout from a call made with a
         * template.
         */
        private void layoutLabels(Context context, boolean sortLabels) {

            float offsetHeight;

            if (labelTemplate == null)
                return;

            this.textLayout = new TextLayout();
            int labelCount = this.labelStrings.getNumValues();
            boolean scaledText = false;
            TextModeEnum labelTextMode = (TextModeEnum) textModeAttr.getValue();
            BillboardTextSizeModeEnum labelBillboardMode = (BillboardTextSizeModeEnum) billboardTextSizeModeAttr.getValue();
            // In 3D text, and in billboard text scaled with the scene, anchors are moved into the
            // label scale space and the label matrix is set to the inverse. Leader directions
            // below and the axis matrix get the matching scale and inverse so everything stays
            // consistent.
            if ((labelTextMode == TextModeEnum.THREE_D)
                    || (labelTextMode == TextModeEnum.BILLBOARD && labelBillboardMode == BillboardTextSizeModeEnum.TEXT_SCALE)) {
                _labelMatrix.setMatrix(LineAreaChart.this._labelInverseScaleMatrix);
                int anchorCount = this.anchorPoints.getNumValues();
                for (int ii = 0; ii < anchorCount; ii++) {
                    PointFloat3 pt = new PointFloat3(this.anchorPoints.getValue(ii));
                    LineAreaChart.this._labelScaleMatrix.transform(pt, pt);
                    if (this.imageMapStrings != null) {
                        this.textLayout.addText(pt, this.labelStrings.getValue(ii), this.imageMapStrings.getValue(ii));
                    } else {
                        this.textLayout.addText(pt, this.labelStrings.getValue(ii));
                    }
                }
                scaledText = true;
            } else {
                _labelMatrix.resetValue();
                this.textLayout.setStrings(this.labelStrings);
                this.textLayout.setCoords(this.anchorPoints);
                if (this.imageMapStrings != null) {
                    this.textLayout.setImageMaps(this.imageMapStrings);                    
                }
            }
            // Bit 1 (labels) is always set. The background is always enabled on the layout because
            // updateLabelBuilders requests the background builder (4) on every call.
            this.itemCount = 1;
            this.textLayout.setBackground(true);
            if (this.labelProperties.getShowLabelBackgrounds()) {
                this.itemCount |= 4;
            }
            if (this.labelProperties.getShowLabelBorders()) {
                this.textLayout.setBorder(true);
                this.itemCount |= 2;
            }
            if (this.labelProperties.getShowLabelLeaders()) {
                this.itemCount |= 8;
            }
            ArrayPointFloat3 leaderDirections = new ArrayPointFloat3(new Dimensions(labelCount));
            // This local array shadows the field. It holds copies shifted by the glyph
            // half-height, and the field's anchors are left unchanged for later layouts.
            ArrayPointFloat3 anchorPoints = new ArrayPointFloat3(new Dimensions(labelCount));
            float offsetX = 0f;
            float offsetY = 0f;
            float offsetZ = 0f;
            PointFloat3 sampleLabelOffset = this.labelProperties.getLabelOffset();
            // With no explicit offset, a tiny vertical offset of 1e-6 of the value range gives the
            // leader a direction, up or down, even at level 0. Otherwise offsetHeight would be 0
            // and the leader direction null. With a range of 0..100 this is ±0.0001. CENTERED, or
            // a zero range, leaves it at 0.
            if (sampleLabelOffset == null || sampleLabelOffset.isZero()) {
                AnchorPointHeightPositionEnum heightEnum = this.labelProperties.getAnchorPointHeightPosition();
                if (heightEnum == AnchorPointHeightPositionEnum.INSIDE_TOP
                        || heightEnum == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
                    offsetY = -.000001f * (float) (coordinateMax - coordinateMin);
                else if (heightEnum == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
                        || heightEnum == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
                    offsetY = .000001f * (float) (coordinateMax - coordinateMin);
            } else {
                if (this.labelProperties.getLabelOffsetUnits() != null) {
                    PointFloat3 pt = this.labelProperties.getTransformedLabelOffset(context);
                    offsetX = pt.getX();
                    offsetY = pt.getY();
                    offsetZ = pt.getZ();
                } else {
                    double depthScaleVal = LineAreaChart.this.stacked ? 0.0 : LineAreaChart.this.depthScale.getValue().doubleValue();
                    offsetX = sampleLabelOffset.getX() * (float) LineAreaChart.this.cellWidth;
                    offsetY = sampleLabelOffset.getY() * (float) (LineAreaChart.this.coordinateMax - LineAreaChart.this.coordinateMin);
                    offsetZ = sampleLabelOffset.getZ() * (float) (LineAreaChart.this._cellDepth * depthScaleVal);
                }
            }

            Matrix4x4 chartMatrix = LineAreaChart.this.getCachedMatrix();

            // The default glyph size is used when neither a glyph nor a glyph map with a local
            // glyph index is set.
            boolean useDefaultGlyphSize =
                    glyphAttr.getSourceMode() == AttributeSourceModeEnum.UNSET
                            && (glyphMapAttr.getSourceMode() == AttributeSourceModeEnum.UNSET || glyphIndexAttr.getLocalSourceMode() == AttributeSourceModeEnum.UNSET);
            double maxGlyphSize = 0.0;
            AnchorPointHeightPositionEnum heightEnum = this.labelProperties.getAnchorPointHeightPosition();
            // Half the glyph height is the distance from a point to the glyph's top or bottom
            // edge, so anchors can sit clear of the glyph.
            if (LineAreaChart.this.getShowGlyphs() && heightEnum != AnchorPointHeightPositionEnum.CENTERED) {
                if (useDefaultGlyphSize) {
                    double pointSize = pointSizeAttr.getValue() == null ? 0.0 : pointSizeAttr.getValue().doubleValue();
                    pointSize = context.convertToWorkboxUnits(null, pointSize, UnitsEnum.POINT);
                    maxGlyphSize = pointSize;
                } else {
                    PointFloat3 glyphSize = glyphSizeAttr.getValue();
                    chartMatrix.transform(glyphSize, glyphSize);
                    double curSize = glyphSize.getY();
    
                    if (glyphSizeUnitsAttr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
                        curSize =
                                context.convertToWorkboxUnits(null, curSize,
                                        (UnitsEnum) glyphSizeUnitsAttr.getValue());
                    }
                    maxGlyphSize = curSize;
                }
                maxGlyphSize *= .5;

                // Sizes in workbox or point units are divided by the Y scale of the combined
                // transform and chart matrix to express them along the data axis.
                if (useDefaultGlyphSize || glyphSizeUnitsAttr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
                    Matrix4x4 m = new Matrix4x4(LineAreaChart.this.transform.getMatrix());
                    m.multiply(chartMatrix);
                    maxGlyphSize /= m.getYScale();
                }
            }

            boolean scaledGlyphsShown =
                    LineAreaChart.this.getShowGlyphs() && heightEnum != AnchorPointHeightPositionEnum.CENTERED;
            for (int ii = 0; ii < labelCount; ii++) {
                PointFloat3 anchorPoint = new PointFloat3(this.anchorPoints.getValue(ii));
                if (scaledGlyphsShown) {
                    double glyphSize = maxGlyphSize;
                    if (heightEnum == AnchorPointHeightPositionEnum.INSIDE_TOP || heightEnum == AnchorPointHeightPositionEnum.OUTSIDE_TOP) {
                        anchorPoint.setValue(1, anchorPoint.getY()
                                + (float) glyphSize);
                    } else if (heightEnum == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
                            || heightEnum == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
                        anchorPoint.setValue(1, anchorPoint.getY()
                                + (float) -glyphSize);
                }
                anchorPoints.setValue(ii, anchorPoint);
                // The level raises the label by a step of the value range. At level 2, step factor
                // 0.05 (the default) and range 0..100, this adds 10 to offsetY. A zero result
                // means no leader direction for that label.
                offsetHeight =
                        (float) (offsetY + getLevelHeight(ii)
                                * this.labelLevelStepFactorAttr.getValue().doubleValue()
                                * (float) (coordinateMax - coordinateMin));
                PointFloat3 leaderDirection = (offsetHeight == 0f) ? null :
                        new PointFloat3(offsetX, offsetHeight, offsetZ);
                if (scaledText && leaderDirection != null) {
                    LineAreaChart.this._labelScaleMatrix.transform(leaderDirection, leaderDirection);
                }
                leaderDirections.setValue(ii, leaderDirection);
            }
            this.textLayout.setLeaderDirection(leaderDirections, false);
            this.textLayout.setLeaderStyle(TextLayout.LEADER_PARALLEL);

            this.textLayout.setFontFamily(this.fontFamilyAttr.getValue());
            if (this.fontSizeAttr.getValue() != null)
                this.textLayout.setFontSize(this.fontSizeAttr.getValue().doubleValue());
            this.textLayout.setFontStyle((FontStyleEnum) this.fontStyleAttr.getValue());
            this.textLayout.setFontWeight((FontWeightEnum) this.fontWeightAttr.getValue());
            this.textLayout.setTextUnderlined(this.textUnderlinedAttr.getValue().booleanValue());
            this.textLayout.setTextStrikeThrough(
                    this.textStrikeThroughAttr.getValue().booleanValue());
            if (this.textAutoFlipAttr.getValue() != null)
                this.textLayout.setTextAutoFlip(
                        this.textAutoFlipAttr.getValue().booleanValue());
            if (this.textBaselineVectorAttr.getValue() != null)
                this.textLayout.setTextBaselineVector(
                        this.textBaselineVectorAttr.getValue());
            this.textLayout.setTextColor(this.textColorAttr.getValue());
            this.textLayout.setTextHorizontalAlignment(
                    (TextHorizontalAlignmentEnum) this.textHorizontalAlignmentAttr.getValue());
            this.textLayout.setTextJustification((TextJustificationEnum) textJustificationAttr.getValue());
            this.textLayout.setTextMode((TextModeEnum) textModeAttr.getValue());
            this.textLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum) billboardTextSizeModeAttr.getValue());
            if (textRotationAttr.getValue() != null)
                this.textLayout.setTextRotation(textRotationAttr.getValue().doubleValue());
            this.textLayout.setTextScale(textScaleAttr.getValue().doubleValue());
            if (textUpVectorAttr.getValue() != null)
                this.textLayout.setTextUpVector(textUpVectorAttr.getValue());
            this.textLayout.setTextVerticalAlignment(
                    (TextVerticalAlignmentEnum) textVerticalAlignmentAttr.getValue());
            this.textLayout.setLabelFiltering(
                    (LabelFilteringEnum)this.labelFilteringAttr.getValue());
            this.textLayout.setTextDataTag(dataTag);

            AxisOrderEnum axisOrder = LineAreaChart.this.getAxisOrder();
            // These axis orders swap the first two displayed axes relative to XYZ, so tic-style
            // placement is transposed.
            boolean transposeTics =
                    axisOrder == AxisOrderEnum.YXZ || 
                    axisOrder == AxisOrderEnum.XZY || 
                    axisOrder == AxisOrderEnum.ZYX;
            Matrix4x4 axisMatrix = new Matrix4x4 (LineAreaChart.this.getCachedMatrix());
            if (scaledText) {
                axisMatrix.multiply(LineAreaChart.this._labelInverseScaleMatrix);
            }
            // Every push must be matched by the popTransform at the end. A layout call that throws
            // leaves the transform pushed.
            context.pushTransform(axisMatrix);
           
            Matrix4x4 labelMatrix = new Matrix4x4 (LineAreaChart.this.getTransform());
            labelMatrix.multiply(axisMatrix);
            
            // With glyphs shown and not centered, the layout runs once on the points, then again
            // after the glyph-shifted anchors are set.
            if (scaledGlyphsShown) {
                this.textLayout.layoutOnPoints(context, labelMatrix,
                        transposeTics, false, sortLabels);
                this.textLayout.setLabelAnchors(anchorPoints);
                this.textLayout.layoutOnPoints(context, labelMatrix, 
                        transposeTics, false, sortLabels, false);
            } else {
                this.textLayout.setLabelAnchors(anchorPoints);
                this.textLayout.layoutOnPoints(context, labelMatrix,
                        transposeTics, false, sortLabels);
            }
            context.popTransform();
        }

        /**
         * Fraction of the value range added per label level when computing the label's Y offset.
         */
        private AttributeDouble labelLevelStepFactorAttr = new AttributeDouble("labelLevelStepFactor", new Double(0.05));

        private AttributeEnum textJustificationAttr = new AttributeEnum("textJustification",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum textModeAttr = new AttributeEnum("textMode",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum billboardTextSizeModeAttr = new AttributeEnum("billboardTextSizeMode",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeDouble textRotationAttr = new AttributeDouble("textRotation",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeDouble textScaleAttr = new AttributeDouble("textScale", new Double(0.1),
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributePointFloat3 textUpVectorAttr = new AttributePointFloat3("textUpVector",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum textVerticalAlignmentAttr = new AttributeEnum("textVerticalAlignment",
            AttributeBehaviorModeEnum.INHERITABLE);

        private ArrayDouble doubleValues = null;

        /**
         * Lays out the label for one point of this series and returns its projected background
         * vertices. It also sets _labelMatrix and itemCount as side effects.
         */
        private ArrayPointFloat3 layoutLabel(Context context, int index)
        {
            // Without a label template there is nothing to lay out, and the result is an empty
            // array.
            if (labelTemplate == null)
            {
                return new ArrayPointFloat3(new Dimensions(0));
            }

            TextLayout textLayout = new TextLayout();

            TextModeEnum textMode = (TextModeEnum)textModeAttr.getValue();
            BillboardTextSizeModeEnum billboardTextSizeMode =
                (BillboardTextSizeModeEnum)billboardTextSizeModeAttr.getValue();
            boolean scaled = false;

            // Only 3D text and text-scaled billboards use the scale and inverse-scale matrices.
            // The scaled flag records this for the offset and view matrix below.
            if ((textMode == TextModeEnum.THREE_D) ||
                ((textMode == TextModeEnum.BILLBOARD) &&
                 (billboardTextSizeMode == BillboardTextSizeModeEnum.TEXT_SCALE)))
            {
                // 3D text and text-scaled billboards get the inverse scale matrix
                _labelMatrix.setMatrix(LineAreaChart.this._labelInverseScaleMatrix);

                // The anchor is wrapped in a new PointFloat3 so the in-place transform writes into
                // that object, not into the one read from anchorPoints.
                PointFloat3 scaledAnchor = new PointFloat3(anchorPoints.getValue(index));
                LineAreaChart.this._labelScaleMatrix.transform(scaledAnchor, scaledAnchor);

                textLayout.addText(scaledAnchor, labelStrings.getValue(index));

                scaled = true;
            }
            else
            {
                // Other text modes use no label matrix
                _labelMatrix.resetValue();

                textLayout.addText(new PointFloat3(anchorPoints.getValue(index)),
                                   labelStrings.getValue(index));
            }

            // Bit mask: 1 text, 2 border, 4 background, 8 leader
            itemCount = 1;

            if (labelProperties.getShowLabelBackgrounds())
            {
                textLayout.setBackground(true);
                itemCount |= 4;
            }
            if (labelProperties.getShowLabelBorders())
            {
                textLayout.setBorder(true);
                itemCount |= 2;
            }
            if (labelProperties.getShowLabelLeaders())
            {
                itemCount |= 8;
            }

            ArrayPointFloat3 labelOffsetArray = new ArrayPointFloat3(new Dimensions(1));
            ArrayPointFloat3 anchorArray = new ArrayPointFloat3(new Dimensions(1));

            float offsetX, offsetY, offsetZ;

            PointFloat3 labelOffset = labelProperties.getLabelOffset();
            // A null or all-zero label offset falls back to the small height-position nudge.
            if ((labelOffset == null) || labelOffset.isZero())
            {
                AnchorPointHeightPositionEnum anchorPointHeightPosition =
                    labelProperties.getAnchorPointHeightPosition();
                offsetY = 0.0f;
                if ((anchorPointHeightPosition == AnchorPointHeightPositionEnum.INSIDE_TOP) ||
                    (anchorPointHeightPosition == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM))
                {
                    // The tiny offset is one millionth of the value range, signed by the anchor
                    // position. A range of 0 to 500 gives -0.0005 here. It stays zero when
                    // coordinateMax equals coordinateMin, and also for CENTERED or any position
                    // not listed.
                    offsetY = -1e-06f * (float)
                        (coordinateMax - coordinateMin);
                }
                else if ((anchorPointHeightPosition == AnchorPointHeightPositionEnum.INSIDE_BOTTOM) ||
                    (anchorPointHeightPosition == AnchorPointHeightPositionEnum.OUTSIDE_TOP))
                {
                    offsetY = 1e-06f * (float)
                        (coordinateMax - coordinateMin);
                }
                offsetX = 0.0f;
                offsetZ = 0.0f;
            }
            else
            {
                // When label offset units are set, the offset is converted by LabelProperties.
                // Otherwise each component is a fraction of the cell width, the value range and
                // the scaled cell depth. For example, X 0.5 with cellWidth 2 gives 1.0.
                if (labelProperties.getLabelOffsetUnits() != null)
                {
                    PointFloat3 offset = labelProperties.
                    getTransformedLabelOffset(context);
                    offsetX = offset.getX();
                    offsetY = offset.getY();
                    offsetZ = offset.getZ();
                }
                else
                {
                    // Stacked charts get no depth offset, so Z is always zero for them.
                    double depthScaleFactor = stacked ? 0.0 :
                        depthScale.getValue().doubleValue();
                    offsetX = labelOffset.getX() * (float)cellWidth;
                    offsetY = labelOffset.getY() * (float)
                              (coordinateMax - coordinateMin);
                    offsetZ = labelOffset.getZ() * (float)
                              (_cellDepth * depthScaleFactor);
                }
            }

            Matrix4x4 scalesMatrix = LineAreaChart.this.getCachedMatrix();

            // True when no glyph is set and either the glyph map or the local glyph index is
            // unset. In that case the glyph height comes from pointSize rather than glyphSize.
            boolean noGlyphsNoSize = this.glyphAttr.getSourceMode() ==
                    AttributeSourceModeEnum.UNSET &&
                    (this.glyphMapAttr.getSourceMode() ==
                    AttributeSourceModeEnum.UNSET ||
                    this.glyphIndexAttr.getLocalSourceMode() ==
                    AttributeSourceModeEnum.UNSET);


            double glyphRadius = 0.0;

            AnchorPointHeightPositionEnum anchorPointHeightPosition =
                labelProperties.getAnchorPointHeightPosition();
            // A glyph radius is only computed when glyphs are shown and the label is not CENTERED.
            // Otherwise it stays 0.
            if (LineAreaChart.this.getShowGlyphs() &&
               (anchorPointHeightPosition != AnchorPointHeightPositionEnum.CENTERED))
            {
                if (noGlyphsNoSize)
                {
                    // An unset point size gives a radius of 0.
                    double pointSizePoints = pointSizeAttr.getValue() == null ? 0 : pointSizeAttr.getValue().doubleValue();
                    glyphRadius = context.convertToWorkboxUnits(null, pointSizePoints, UnitsEnum.POINT);
                }
                else
                {
                    PointFloat3 glyphSize = glyphSizeAttr.getValue();
                    scalesMatrix.transform(glyphSize, glyphSize);

                    glyphRadius = glyphSize.getY();
                    // Without glyph size units, the transformed size is used as is.
                    if (glyphSizeUnitsAttr.getSourceMode() != AttributeSourceModeEnum.UNSET)
                    {
                        glyphRadius =
                            context.convertToWorkboxUnits(null, glyphRadius, (UnitsEnum)(glyphSizeUnitsAttr.getValue()));
                    }
                }
                // The size is a full height, so halving it gives the radius.
                glyphRadius *= 0.5;

                // Radii taken from point size or converted from units are in workbox units.
                // Dividing by the Y scale of transform times scales brings them back to chart Y
                // units; a scale of 2 turns 0.1 into 0.05.
                if (noGlyphsNoSize || glyphSizeUnitsAttr.getSourceMode() !=
                        AttributeSourceModeEnum.UNSET)
                {
                    Matrix4x4 yscale = new Matrix4x4(LineAreaChart.this.transform.getMatrix());
                    yscale.multiply(scalesMatrix);
                    glyphRadius /= yscale.getYScale();
                }
            }


            boolean hasGlyph = LineAreaChart.this.getShowGlyphs() &&
                               anchorPointHeightPosition != AnchorPointHeightPositionEnum.CENTERED;
            PointFloat3 anchorPoint = new PointFloat3(anchorPoints.getValue(index));
            // The anchor moves up by the glyph radius for the TOP positions and down for the
            // BOTTOM ones. CENTERED never reaches here.
            if (hasGlyph)
            {
                double off = glyphRadius;
                if ((anchorPointHeightPosition == AnchorPointHeightPositionEnum.INSIDE_TOP) ||
                    (anchorPointHeightPosition == AnchorPointHeightPositionEnum.OUTSIDE_TOP))
                {
                    anchorPoint.setValue(1, anchorPoint.getY()+(float)off);
                }
                else if ((anchorPointHeightPosition == AnchorPointHeightPositionEnum.INSIDE_BOTTOM) ||
                    (anchorPointHeightPosition == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM))
                {
                    anchorPoint.setValue(1, anchorPoint.getY()+(float)-off);
                }
            }


            anchorArray.setValue(0, anchorPoint);

            // The level height is scaled by the step factor and the value range. Level 2 with the
            // default factor 0.05 and a range of 100 adds 10 to offsetY.
            float labelOffsetY = (float)(offsetY + getLevelHeight(index)*
                labelLevelStepFactorAttr.getValue().
                doubleValue()*(float)(coordinateMax - coordinateMin));
            // A zero Y offset stores null as the leader direction instead of a zero vector. The
            // nudge above is what keeps positioned labels off this path when there is no level
            // height.
            PointFloat3 labelOffsetNative = labelOffsetY == 0 ? null :
                new PointFloat3(offsetX, labelOffsetY, offsetZ);

            // In scaled modes the offset goes through the same scale matrix as the anchor, so both
            // stay in the space undone by the inverse matrix set on _labelMatrix.
            if (scaled && (labelOffsetNative != null))
            {
                LineAreaChart.this._labelScaleMatrix.transform(labelOffsetNative, labelOffsetNative);
            }

            labelOffsetArray.setValue(0, labelOffsetNative);

            textLayout.setLeaderDirection(labelOffsetArray, false);
            textLayout.setLeaderStyle(TextLayout.LEADER_PARALLEL);

            textLayout.setFontFamily(fontFamilyAttr.getValue());
            // Optional attributes are passed on only when they have a value. Otherwise the
            // TextLayout keeps its own setting.
            if (fontSizeAttr.getValue() != null)
            {
                textLayout.setFontSize(fontSizeAttr.getValue().doubleValue());
            }
            textLayout.setFontStyle((FontStyleEnum)fontStyleAttr.getValue());
            textLayout.setFontWeight((FontWeightEnum)fontWeightAttr.getValue());
            textLayout.setTextUnderlined(textUnderlinedAttr.getValue().booleanValue());
            textLayout.setTextStrikeThrough(textStrikeThroughAttr.getValue().booleanValue());
            textLayout.setTextAutoFlip(textAutoFlipAttr.getValue().booleanValue());
            if (textBaselineVectorAttr.getValue() != null)
            {
                textLayout.setTextBaselineVector(textBaselineVectorAttr.getValue());
            }
            textLayout.setTextColor(textColorAttr.getValue());
            textLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)textHorizontalAlignmentAttr.getValue());
            textLayout.setTextJustification((TextJustificationEnum)textJustificationAttr.getValue());
            textLayout.setTextMode((TextModeEnum)textModeAttr.getValue());
            textLayout.setBillboardTextSizeMode(
                (BillboardTextSizeModeEnum)billboardTextSizeModeAttr.getValue());
            if (textRotationAttr.getValue() != null)
            {
                textLayout.setTextRotation(textRotationAttr.getValue().doubleValue());
            }
            textLayout.setTextScale(textScaleAttr.getValue().doubleValue());
            if (textUpVectorAttr.getValue() != null)
            {
                textLayout.setTextUpVector(textUpVectorAttr.getValue());
            }
            textLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum)textVerticalAlignmentAttr.getValue());

            textLayout.setLabelFiltering((LabelFilteringEnum)labelFilteringAttr.getValue());
            textLayout.setTextDataTag(dataTag);

            AxisOrderEnum axisOrder = LineAreaChart.this.getAxisOrder();
            // These axis orders lay the chart out with X and Y exchanged, so the text layout is
            // told to swap them.
            boolean swapXY = (axisOrder == AxisOrderEnum.YXZ) ||
                (axisOrder == AxisOrderEnum.XZY) || (axisOrder == AxisOrderEnum.ZYX);

            // The view matrix gets the inverse scale only in scaled modes, mirroring the matrix
            // chosen at the top of the method.
            Matrix4x4 viewTxMatrix = new Matrix4x4(LineAreaChart.this.getCachedMatrix());
            if (scaled)
            {
                viewTxMatrix.multiply(LineAreaChart.this._labelInverseScaleMatrix);
            }
            // Every pushTransform here must be matched by the popTransform after layout, or later
            // drawing on this context inherits the label matrix.
            context.pushTransform(viewTxMatrix);

            Matrix4x4 txMatrix = new Matrix4x4(LineAreaChart.this.getTransform());
            txMatrix.multiply(viewTxMatrix);

            textLayout.layoutOnPoints(context, txMatrix, swapXY, false, true);


            context.popTransform();

            return textLayout.getProjectedLabelBackgroundVertices();
        }

        int pickIndex(ISceneNode sceneNode, int x, int y)
        {
            // Returns -1 until both pick maps exist, and for any node other than the glyph or
            // background node.
            if (labelPickMap == null || backgroundPickMap == null)
            {
                return -1;
            }

            if (sceneNode != glyphNode && sceneNode != backgroundGeometryNode)
            {
                return -1;
            }

            int index;
            if (sceneNode == glyphNode)
            {
                index = labelPickMap.getPickedIndex(x, y);
            }
            else
            {
                index = backgroundPickMap.getPickedIndex(x, y);
            }

            // Pick indices at or above 10000000 are folded back by subtracting it, so both ranges
            // give the same point index; for example 10000005 becomes 5.
            if (index >= 10000000)
            {
                index -= 10000000;
            }

            return index;
        }

        void selectPoint(int pointNum, ISelectionList selection)
        {
            // Without a label template there is nothing to select.
            if (labelTemplate == null)
            {
                return;
            }

            if ((labelPickMap != null) && (glyphNode != null))
            {
                labelPickMap.selectObject(pointNum, glyphNode, selection);
            }
        }

        /**
         * <p>Gets the text attribute for this series data point glyph label.</p>
         * @return This property's value.
         */
        public final synchronized AttributeString getText()
        {
            return this.textAttr;
        }

        /**
         * <p>Sets the text string for this series data point label.</p>
         * @param text the new text string for this attribute.
         */
        public synchronized void setText(String text)
        {
            // When the text is unset, null is ignored. When it is set, an equal string returns
            // early. Only a real change calls sendUpdateNeeded.
            if (this.textAttr.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                if (text == null)
                {
                    return;
                }
            }
            else
            {
                if (this.textAttr.getValue().equals(text))
                {
                    return;  // point text has not changed
                }
            }
            this.textAttr.setValue(text);
            LineAreaChart.this.sendUpdateNeeded();

        }

        /**
         * A glyph set by the user is kept. Any other source is cleared back to UNSET.
         */
        public synchronized void resetGlyph()
        {
            if (glyphAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                glyphAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }

        /**
         * Returns an IFieldSource (i.e. a glyph) for this point object.
         */
        public final synchronized IFieldSource getGlyph()
        {
            return( glyphAttr.getValue() );
        }

        /**
         * Sets an IFieldSource (i.e. a glyph) for this point object.
         */
        public final synchronized void setGlyph(IFieldSource newSource)
        {
            // The comparison is by identity, so a distinct but equivalent source still replaces
            // the glyph and requests an update.
            if (getGlyph() == newSource)
            {
                return;
            }
            glyphAttr.setValue(newSource);
            LineAreaChart.this.sendUpdateNeeded();
        }

        /**
         * Sets the surface color attribute for the series.
         */
        public synchronized void setSurfaceColor(Color color)
        {
            // A user-set value is never overwritten. Values passed here are stored as CALCULATED,
            // so later calculated or reset calls can replace them. The same rule holds for the
            // setters and resetters below.
            if (surfaceColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.surfaceColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Resets the surface color attribute for the series.
         */
        public synchronized void resetSurfaceColor()
        {
            if (this.surfaceColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.surfaceColor.setSourceMode(AttributeSourceModeEnum.UNSET);
        }

        /**
         * Sets the point color attribute of a point object.
         */
        public synchronized void setPointColor(Color color)
        {
            if (this.pointColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.pointColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Resets the point color attribute of a point object.
         */
        public synchronized void resetPointColor()
        {
            if (this.pointColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.pointColor.setSourceMode(AttributeSourceModeEnum.UNSET);
        }

        /**
         * Sets the point Size attribute of a point object.
         */
        public synchronized void setPointSize(double size)
        {
            // Unlike the colors, point size has no matching reset method in this class.
            if (pointSizeAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                pointSizeAttr.setValue(new Double(size), AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Sets the line color attribute for a line object.
         *
         */
        public synchronized void setLineColor(Color color)
        {
            if (this.lineColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.lineColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Resets the line color attribute for a line object.
         *
         */
        public synchronized void resetLineColor()
        {
            if (this.lineColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.lineColor.setSourceMode(AttributeSourceModeEnum.UNSET);
        }

        /**
         * Sets the line pattern index attribute for a point object.
         */
        public synchronized void setLinePatternIndex(int index)
        {
            if (this.linePatternIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.linePatternIndex.setValue(new Integer(index), AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Resets the line pattern index attribute for a point object.
         */
        public synchronized void resetLinePatternIndex()
        {
            if (this.linePatternIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.linePatternIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
        }

        /**
         * Sets the back-face culling for the surface.
         */
        public synchronized void setCullFace(CullFaceEnum cullFaceValue)
        {
            // Cull face is set unconditionally and, unlike setText and setGlyph, requests no
            // update.
            this.cullFace.setValue(cullFaceValue);
        }

        /**
         * Sets the glyph size.
         * @param glyphSize the size of the glyphs to use with this series.
         */
        public synchronized void setGlyphSize(PointFloat3 glyphSize)
        {
            if (this.glyphSizeAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.glyphSizeAttr.setValue(glyphSize, AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * The given properties become the parent of this series' own LabelProperties, so unset
         * values fall back to them.
         */
        void setLabelProperties(LabelProperties labelProperties)
        {
            this.labelProperties.setLabelPropertiesParent(labelProperties);
        }

        PointFloat3 getLabelOffset()
        {
            return this.labelProperties.getLabelOffset();
        }

        /**
         * Sets the surface stipple index attribute for a Surface object.
         */
        public synchronized void setSurfaceStippleIndex(int index)
        {
            if (this.surfaceStippleIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.surfaceStippleIndex.setValue(new Integer(index), AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Resets the surface stipple index attribute for a Surface object.
         */
        public synchronized void resetSurfaceStippleIndex()
        {
            if (this.surfaceStippleIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.surfaceStippleIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
        }

        /**
         * Sets the primary values' array for the series.
         */
        private void setDoubleValues(Array values)
        {
            this.doubleValues = new ArrayDouble(values);
        }

        /**
         * Returns the primary values' array for the series.
         */
        private double[] getDoubleValues()
        {
            // Returns null until values have been set.
            if (this.doubleValues == null) return null;
            return ((double[])this.doubleValues.getNativeArray());
        }


        /**
         * Sets the secondary values' array for the series.
         */
        private void setSecondaryValues(Array values)
        {
            doubleCoords = new ArrayDouble(values);
        }

        /**
         * Returns the secondary values' array for the series.
         */
        private double[] getSecondaryValues()
        {
            // Returns null until secondary values have been set.
            if (doubleCoords == null) return null;
            return ((double[])doubleCoords.getNativeArray());
        }

        /**
         * The mask is stored alongside the values and should describe the same array.
         */
        void setValueArray(Array valueArray, NullMask nullMask)
        {
            values = valueArray;

            valueNullMask = nullMask;
        }

        Array getValueArray()
        {
            return this.values;
        }

        NullMask getNullMask()
        {
            return this.valueNullMask;
        }
		private AttributeInt glyphIndexAttr = new AttributeInt(
						"glyphIndex");

		private LineSegmentShapes lineShapes;

		private LineSegmentShapes borderShapes;

		void setValues(Array values, NullMask nullMask) {
			this.positions = values;
			this.positionNullMask = nullMask;
		}

		/**
		 * Returns the array passed to setValues, or null if setValues has not been called.
		 */
		Array getValues() {
			return positions;
		}

		NullMask getValuesNullMask() {
			return positionNullMask;
		}

		void setColors(Array colors, NullMask colorsNullMask) {
			this.colors = colors;
			this.colorsNullMask = colorsNullMask;
		}

		Array getColors() {
			return colors;
		}

		NullMask getColorsNullMask() {
			return colorsNullMask;
		}

		void setLabels(ArrayString labelStrings, ArrayString imageMapStrings, NullMask labelNullMask,
				DataTagEnum dataTag) {
			this.labelStrings = labelStrings;
			this.labelNullMask = labelNullMask;
			this.dataTag = dataTag;
			this.imageMapStrings = imageMapStrings;
		}

		void setPositions(ArrayPointFloat3 anchorPoints) {
			this.anchorPoints = anchorPoints;
		}

		/**
		 * A null argument becomes an empty vector. isVisible then throws for every index, because
		 * Vector.get rejects any index at or past the size.
		 */
		void setVisibility(Vector<Boolean> aboveBaseFlags) {
			if (aboveBaseFlags != null) {
				this.aboveBaseFlags = aboveBaseFlags;
			}
			else {
				this.aboveBaseFlags = new Vector<Boolean>();
			}
		}

		/**
		 * The mask passed here is treated as shared with the caller, so labelsDirty is set and the
		 * first getWritableNullMask call clones it before anything writes to it. A null mask
		 * leaves labelsDirty false, since there is nothing to clone.
		 */
		void setNullMask(NullMask filterMask) {
			this.filterMask = filterMask;
			labelsDirty = filterMask != null;
		}

		/**
		 * Use this when the mask belongs to this series alone. labelsDirty stays false, so
		 * getWritableNullMask returns this same object and writes go straight into it.
		 */
		void setNullMaskNotShared(NullMask filterMask) {
			this.filterMask = filterMask;
			labelsDirty = false;
		}

		// A mask that is still shared is cloned before it is handed out for writing.
		NullMask getWritableNullMask() {
			if (labelsDirty) {
				this.filterMask = (NullMask) (filterMask.clone());
			}
			// After one clone the copy belongs to this series, so later calls return it without
			// cloning again. If no mask is set this returns null.
			labelsDirty = false;
			return this.filterMask;
		}

		/**
		 * Returns a reference to the null mask.  A null reference may be returned.  This will
		 * occur if no null mask is applied.
		 * @return a reference to the null mask.
		 */
		NullMask getNullMask2() {
			return filterMask;
		}

		boolean hasNullMask() {
			return filterMask != null;
		}

		@Override
		public ISurfaceFaceAttributes getSurfaceFaceAttributes() {
			return surfaceAttributes2;
		}
		
		public ILineSegmentShapes getLineSegmentStartShapes() {
			ensureFirstSegmentShapes();
			return lineShapes;
		}
		
		/**
		 * Unlike getLineSegmentStartShapes, this does not call ensureFirstSegmentShapes first. It
		 * returns lineShapes as it currently stands.
		 */
		LineSegmentShapes getStartShapes() {
			return lineShapes;
		}
		
		public ILineSegmentShapes getLineSegmentEndShapes() { 
			ensureSecondSegmentShapes();
			return borderShapes;
		}
		
		/**
		 * Unlike getLineSegmentEndShapes, this does not call ensureSecondSegmentShapes first. It
		 * returns borderShapes as it currently stands.
		 */
		LineSegmentShapes getEndShapes() {
			return borderShapes;
		}

		/**
		 * Needs setVisibility to have run first, and valueIndex must be below the size of the
		 * flags vector.
		 */
		private boolean isVisible(int valueIndex) {
			return aboveBaseFlags.get(valueIndex).booleanValue();
		}

		private PointFloat3 getPosition(int valueIndex) {
			return anchorPoints.getValue(valueIndex);
		}
    }

	/*****************************************************************************
	 * Private Data Members
	 ****************************************************************************/

	/** LabelProperties object: keeps track of label attributes */
	private LabelProperties chartLabelProperties;
	private GroupSceneNode seriesGroup;
	private AttributeMatrix4x4 currentMatrixAttr = null;
	/** Currency format object for formatting labels that are currency items */
	private CurrencyFormat chartCurrencyFormat;
	/** number of value samples in current series **/
	int valueCount;
	/** boolean flag indicating whether cell info has been computed **/
	boolean cellInfoComputed;
	/** list of data values for series **/
	ArrayList<double[]> seriesValues = new ArrayList<double[]>();
	
	private int shapePointCount;
	private ArrayList<double[]> auxSeriesValues;

	private int firstIndex = 0;
	private int indexLimit = 10000000;
	private AttributeBoolean triangulationMode;
	private AttributeDataMap glyphDataMap;
	private AttributeDataMap labelDataMap;
	private AttributeEnum samplingMode;
	private AttributeBoolean generateLineSegmentImageMapAttribute;
    
    Class<?> componentClass;
    private int seriesCount;
    private int nullMaskCount;
    private AttributeBoolean flagAttribute;

	// Kinds of crossover accessor held in crossOverAccessorKind.
	private static final int CROSSOVER_DOUBLE_KIND = 1;

	private AttributeBoolean depthFillDown;
	
	
	/**
	 * Maps cellIndex to array of pick values.
	 */
	private static class PickMap {
		/**
		 * List of arrays, each of which holds pick values.
		 */
		private Vector<CellSetMap> cellSetMaps = new Vector<CellSetMap>();

		public PickMap() {			
		}

		/**
		 * Only cellIndex is range-checked here. mappingIndex goes straight to getValue on that
		 * cell set's id array.
		 */
		public int getPickedIndex(int cellIndex, int mappingIndex) throws Error {
			if (cellIndex < 0 || cellIndex >= cellSetMaps.size()) {
				throw new Error("invalid cellset index specified");
			}
			CellSetMap map = cellSetMaps.elementAt(cellIndex);
			return map.getObjectIds().getValue(mappingIndex);
		}

		public void selectObject(int objectId, ISceneNode node,
				ISelectionList selectionList) throws Error {
			// Both arguments are checked before the scan, so a bad call throws before anything is
			// added to the list.
			if (node == null) {
				throw new Error("invalid scene node specified");
			}
			if (selectionList == null) {
				throw new Error("invalid selection list specified");
			}			
			// This scans every cell set in full, so an id stored at several positions adds one
			// cell per match. For example, id 7 at positions 0 and 3 of cell set 1 adds (node, 1,
			// 0) and (node, 1, 3).
			for (int i = 0; i < cellSetMaps.size(); i++) {
				CellSetMap cellSetMap = cellSetMaps.elementAt(i);
				ArrayInt objectIds = cellSetMap.getObjectIds();
				int n = objectIds.getNumValues();
				for (int j = 0; j < n; j++) {
					if (objectId == objectIds.getValue(j)) {
						selectionList.addCell(node, i, j);
					}
				}
			}
		}

		public void addCellSetMap(CellSetMap cellSetMap) {
			cellSetMaps.addElement(cellSetMap);
		}
	}

	
	private static class CellSetMap {

		public void addMapping(int objectIdentifier) {
			objectIds.pushBack(objectIdentifier);
		}

		public void setMapping(int index, int objectIdentifier) {			
			objectIds.setValue(index, objectIdentifier);
		}
    	
    	public CellSetMap(int size)
    	{
    		objectIds = new ArrayInt(new Dimensions(size));
    	}

        private ArrayInt objectIds;

        /**
         * Starts empty and grows through addMapping.
         */
        public CellSetMap () {
            objectIds = new ArrayInt(new Dimensions(0));
        }

        public ArrayInt getObjectIds () {
            return objectIds;
        }
    }
}

// LineAreaChart

//LineAreaChart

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

/**
 * Chart component that renders the series of an input field as lines or areas, with optional staircase styles and
 * curve smoothing.
 *
 * @see com.zalnono.openviz3.fw.field.IField
 */
public class LineAreaChart extends ComponentSceneNode implements IContextDispatched, IChartComponent
{
	private final static String copyright = "Copyright 1997-2012 Example Vendor";
	@SuppressWarnings("unused")
	private final static String productCode = "OV31/65479";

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

    private int updateCount = 0;
    private int defaultMaxSamples = 10000000;

    // Define the attributes of the LineAreaChart in this section
    private AttributeEnum chartType;

    private AttributeEnum staircaseStyle;

    private AttributeBoolean areaFill;

    private AttributeEnum axisOrder;

    private AttributeObject dataObject;

    private AttributeBoolean connectNulls;

    private AttributeDouble depthScale;

    private AttributeDouble depthOffset;

    private AttributeBoolean border;

    private AttributeInt maxSamples;

    private AttributeDataMap colorMap;

    private AttributeDataMap auxDataMap;

    private AttributeDataMap colorMap2;

    private AttributeDataMap colorDataMapAttribute;

    private AttributeBoolean showGlyphs;

    private AttributeDouble lineWidth;

    private AttributeBoolean showLines;

    private AttributeDouble lineRadius;

    private AttributeString imageMapAttribute;

    private AttributeString dataLabelFormat;

    private AttributeEnum interpolationMode;

    private AttributeMatrix4x4 transform;

    private AttributeInt seriesIndexAttr;

    private AttributeEnum alignmentEnum;

    private AttributeBoolean generateLineSegmentImageMapAreasAttribute;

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

    private boolean labelsDirty;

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

    /**
     * Inheritable matrix attribute of the scene group.
     */
    private AttributeMatrix4x4 matrixAttribute = null;

    private Matrix4x4 currentMatrix = null;

    protected Matrix4x4 _labelInverseScaleMatrix = null;

    protected Matrix4x4 _labelScaleMatrix = null;

    /*
     * Determines if the series scene nodes are inserted in the scene graph in the reverse order from which they are
     * created.
     */

    protected boolean _invertSeriesSceneNodeOrder = true;

    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;

    /**
     * used to determine whether one polygon overlaps with any of the previously computed polygons
     *
     */
    private PolygonOverlapUtil overlapUtil = null;

    private static final int CROSSOVER_DOUBLE_KIND = 1;
    private static final int CROSSOVER_OBJECT_KIND = 2;

    /**
     * Which set method was last used for the cross-over value: CROSSOVER_DOUBLE_KIND, CROSSOVER_OBJECT_KIND, or null
     * when the value is unset.
     */
    private Integer crossOverAccessorKind = null;

    /** Vector of Series under this component */
    private Vector<LineAreaSeries> series = new Vector<LineAreaSeries>();

    boolean stacked;
    IField dataField;
    Dimensions dimensions;
    int dimensionCount;
    int pointCount;
    int valueCount;
    MeshTypeEnum meshType;
    ArrayPointFloat3 points;
    boolean cellInfoComputed;
    double cellWidth;
    protected double _cellDepth;
    double bottomBound;
    double originY;
    PointFloat3 firstAxis;
    PointFloat3 minCorner;
    PointFloat3 maxCorner;
    boolean reversed;
    boolean autoRange;
    boolean cellInfoComputed2;
    ArrayList<double[]> seriesValues = new ArrayList<double[]>();
    ArrayList<NullMask> nullMasks = new ArrayList<NullMask>();
    double[] axisRange;
    private double coordinateMin;
    private double coordinateMax;
    Class<?> componentClass;
    double[] baseXValues;
    double[] gridValues;
    double baseSpacing;
    private boolean disposed = false;
    private int pointCount2;
    private double[] categories;
    private ArrayList<double[]> seriesValues2;
    private ArrayList<NullMask> nullMasks2;
    private int defaultPartsPerShape;
    protected int _nPartsPerShape = -1;
    private LineAreaChartSVGTemplateInterpreter svgInterpreter = null;
    private static PointFloat3 unitX = new PointFloat3(1F, 0F, 0F);
    private static PointFloat3 unitY = new PointFloat3(0F, 1F, 0F);
    private static PointFloat3 unitZ = new PointFloat3(0F, 0F, 1F);
    private int clipState = 0;
    private int clipAbove = 1;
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
        this.dataObject = new AttributeObject( "crossOverValue", new Double( 0.0 ) );
        attributeList.addAttribute( this.dataObject );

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

        // auxDataMap backs the "seriesDefaultLinePatternMap" attribute.
        this.auxDataMap = new AttributeDataMap( "seriesDefaultLinePatternMap", AttributeBehaviorModeEnum.INHERITABLE,
                true );
        attributeList.addAttribute( this.auxDataMap );

        // colorMap2 backs the "seriesDefaultSurfaceStippleMap" attribute.
        this.colorMap2 = new AttributeDataMap( "seriesDefaultSurfaceStippleMap", AttributeBehaviorModeEnum.INHERITABLE,
                true );
        attributeList.addAttribute( this.colorMap2 );

        this.colorDataMapAttribute = new AttributeDataMap( "seriesDefaultGlyphMap",
                AttributeBehaviorModeEnum.INHERITABLE, true );
        attributeList.addAttribute( this.colorDataMapAttribute );

        // lineWidth backs the "glyphScaleFactor" attribute.
        this.lineWidth = new AttributeDouble( "glyphScaleFactor", new Double( 1.0 ),
                AttributeBehaviorModeEnum.INHERITABLE, true );
        attributeList.addAttribute( this.lineWidth );

        this.showGlyphs = new AttributeBoolean( "showGlyphs", new Boolean( false ) );
        attributeList.addAttribute( this.showGlyphs );

        this.showLines = new AttributeBoolean( "showLines", new Boolean( true ) );
        attributeList.addAttribute( this.showLines );

        this.lineRadius = new AttributeDouble( "lineRadius", new Double( 0.0 ) );
        attributeList.addAttribute( this.lineRadius );

        this.imageMapAttribute = new AttributeString( "imageMapTemplate" );
        attributeList.addAttribute( this.imageMapAttribute );

        // dataLabelFormat backs the "imageMapNullString" attribute.
        this.dataLabelFormat = new AttributeString( "imageMapNullString" );
        attributeList.addAttribute( this.dataLabelFormat );

        // interpolationMode backs the "rectilinearCellSize" attribute.
        this.interpolationMode = new AttributeEnum( "rectilinearCellSize", RectilinearCellSizeEnum.MINIMUM );
        attributeList.addAttribute( this.interpolationMode );

        this.transform = new AttributeMatrix4x4( "matrix", AttributeBehaviorModeEnum.BINARY_OPERATION );
        attributeList.addAttribute( this.transform );

        this.generateLineSegmentImageMapAreasAttribute = new AttributeBoolean( "generateLineSegmentImageMapAreas",
                new Boolean( true ) );
        attributeList.addAttribute( this.generateLineSegmentImageMapAreasAttribute );

        GenerateNormalsEnum generateNormals = GenerateNormalsEnum.CELL;

        attributeList
                .addAttribute( new AttributeEnum( "generateNormals", generateNormals, AttributeBehaviorModeEnum.INHERITABLE ) );

        // seriesIndexAttr backs the "renderQuality" attribute. Its default of 3 gives 11 parts per
        // shape when smoothing.
        this.seriesIndexAttr = new AttributeInt( "renderQuality", new Integer( 3 ) );
        attributeList.addAttribute( this.seriesIndexAttr );

        // alignmentEnum backs the "curveSmoothingAlgorithm" attribute. With NONE the series are
        // used without resampling.
        this.alignmentEnum = new AttributeEnum( "curveSmoothingAlgorithm", CurveSmoothingAlgorithmEnum.NONE );
        attributeList.addAttribute( this.alignmentEnum );

        // Create the input and output ports
        this.fieldSource = new FieldSourceProxy( this, "inputField" );
        this._addInputDataSource( this.fieldSource );

        this.axisMapProxy = new AxisMapSourceProxy( this, "inputValueAxisMap" );
        this._addInputDataSource( this.axisMapProxy );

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
        return (Double) this.dataObject.getValue();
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
        return this.dataObject.getValue();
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
            if( this.dataObject.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
            {
                this.dataObject.setSourceMode( AttributeSourceModeEnum.UNSET );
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

        if( oldValue == aValue && this.dataObject.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
            return;

        this.dataObject.setValue( aValue );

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
}

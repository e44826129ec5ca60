package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.chart.ChartTypeEnum;
import com.zalnono.openviz3.chart.CurveSmoothingAlgorithmEnum;
import com.zalnono.openviz3.chart.ILabelGroupSceneNode;
import com.zalnono.openviz3.chart.ILabelLayout;
import com.zalnono.openviz3.chart.ILabelProperties;
import com.zalnono.openviz3.chart.ILineSegmentShapes;
import com.zalnono.openviz3.chart.LabelFittingEnum;
import com.zalnono.openviz3.chart.LineAreaChart;
import com.zalnono.openviz3.chart.LineAreaChartPropertyEnum;
import com.zalnono.openviz3.chart.LineAreaSeriesPropertyEnum;
import com.zalnono.openviz3.chart.RectilinearCellSizeEnum;
import com.zalnono.openviz3.chart.SeriesAxisMapSource;
import com.zalnono.openviz3.chart.StaircaseStyleEnum;
import com.zalnono.openviz3.chart.ValueAxisMapSource;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.BoundingBox;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentExceptionEvent;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IChartAttributes;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IDropShadowAttributes;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGlyphAttributes210;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ILineAttributes;
import com.zalnono.openviz3.fw.base.IMaterialAttributes;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.IPointAttributes;
import com.zalnono.openviz3.fw.base.ISceneNodeAttributes;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceAttributes;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.ITextAttributes;
import com.zalnono.openviz3.fw.base.SceneNodeAttributesPropertyEnum;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.curvesmoothing.CurveSmoothingAlgorithmFactory;
import com.zalnono.openviz3.fw.curvesmoothing.Result;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.RectilinearField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.layout.CombineAxisMaps;
import com.zalnono.openviz3.viewer.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * LineAreaSegmentChart renders line and area charts in which every segment
 * between two consecutive coordinates of the input mesh is drawn by its own
 * internal LineAreaChart. Glyphs and labels are drawn by a single internal
 * chart. Areas are drawn either segment by segment or by a single chart,
 * depending on the UseSegmentedArea setting.
 */
public class LineAreaSegmentChart
      extends ComponentSceneNode
      implements ComponentExceptionListener
               , ISimpleDispatched
               , IChartComponent
{

    ////////////////////////////////////////
    //  Public Constants
    ////////////////////////////////////////
    
    public static final int E_COLORMAP_ERROR = 1;
    
    
    ////////////////////////////////////////
    //  Static Constants
    ////////////////////////////////////////
    
    private static final long serialVersionUID = -6718027538774479993L;
    
    
    ////////////////////////////////////////
    //  Private Static Constants
    ////////////////////////////////////////
    
    private static final AxisOrderEnum DEFAULT_AXIS_ORDER = AxisOrderEnum.XYZ;
    private static final double DEFAULT_CROSS_OVER_VALUE = 0.0;
    private static final CurveSmoothingAlgorithmEnum DEFAULT_CURVESMOOTHING_ALGORITHM = CurveSmoothingAlgorithmEnum.NONE;
    private static final double DEFAULT_DEPTH_OFFSET = 0.0;
    private static final double DEFAULT_DEPTH_SCALE = 0.5;
    private static final double DEFAULT_GLYPH_SCALE_FACTOR = 1.0;
    private static final boolean DEFAULT_IGNORE_NULL = false;
    private static final int DEFAULT_MAX_SAMPLES = 2000;
    /**
     * Gives 11 parts per segment; see createSplineCoordinates.
     */
    private static final int DEFAULT_RENDER_QUALITY = 3;
    private static final boolean DEFAULT_SHOW_AREA = true;
    private static final boolean DEFAULT_SHOW_BORDER = false;
    private static final boolean DEFAULT_SHOW_GLYPHS = false;
    private static final boolean DEFAULT_SHOW_LINES = true;
    private static final StaircaseStyleEnum DEFAULT_STAIRCASE_STYLE = StaircaseStyleEnum.NONE;
    private static final ChartTypeEnum DEFAULT_CHART_TYPE = ChartTypeEnum.OVERLAP;
    
    
    ////////////////////////////////////////
    //  Private Member Variables
    ////////////////////////////////////////
    
    // Region 'Internal'
    /**
     * array of segments for line, area, and point and labels
     */
    private ArrayList<LineSegmentGroup> lineSegments = new ArrayList<LineSegmentGroup>();
    private ArrayList<AreaSegmentGroup> areaSegments = new ArrayList<AreaSegmentGroup>();
    private PointsAndLabels pointsAndLabels = new PointsAndLabels(this);
    /**
     * The one chart used for the whole area when UseSegmentedArea is false.
     */
    private AreaSegmentGroup area = new AreaSegmentGroup(this);
    private boolean useSegmentedArea = true;

    /**
     * Starts true so the first update gives every child chart its series.
     */
    private boolean numOfSeriesChanged = true;
    
    
    // Region 'Scene Tree'
    /**
     * Grouping node for all line groups
     */
    private GroupSceneNode linesGroup;
    
    /**
     * Grouping node for all area groups
     */
    private GroupSceneNode areasGroup;
    
    /**
     * Grouping node for all point groups
     */
    private GroupSceneNode pointsGroup;
    
    
    // Region 'Series'
    /**
     * Store all the series information.
     */
    private ArrayList<LineAreaSegmentSeries> theSeries;

    
    // Region 'Properties'
    /**
     * AxisOrder property
     */
    private AxisOrderEnum axisOrder;

    /**
     * CrossOverValue property.
     */
    private Object crossOverValueAsObject;
    
    private CurveSmoothingAlgorithmEnum curveSmoothingAlgorithm;

    private double depthOffset;

    private double depthScale;

    private double glyphScaleFactor;
    
    private boolean ignoreNull;

    /**
     * ImageMapNullString property
     */
    private String imageMapNullString;
    
    /**
     * ImageMapTemplate property
     */
    private String imageMapTemplate;

    private FieldSourceProxy inputFieldProxy;
    
    private AxisMapSourceProxy inputValueAxisMapProxy;
    
    private int maxSamples;

    private boolean generateLineSegmentImageMapAreas = true;

    /**
     * Output series axis map, taken from the last child chart that was
     * updated.
     */
    SeriesAxisMapSource outputSeriesAxisMap;

    /**
     * Output value axis map, combined from the value axis maps of the child
     * charts.
     */
    ValueAxisMapSource outputValueAxisMap;

    /**
     * Used to combine the value axis maps from the line segment groups, area
     * segment groups, and points into one axis map.
     */
    private CombineAxisMaps outputCombineAxisMaps;

    private int renderQuality;
    
    private boolean showArea;

    private boolean showBorder;

    private boolean showGlyphs;

    private boolean showLines;

    private StaircaseStyleEnum staircaseStyle;
    
    private ChartTypeEnum type;
    
    // Region 'Attributes'
    private static final String _RELEASE_INFO = "OV31/64164";
    private static final String COPR = "Copyright 1997-2009 Example Vendor";

    private ArrayList<double[]> yControlPoints = new ArrayList<double[]>();

    private ArrayList<NullMask> yNullMasks = new ArrayList<NullMask>();

    /**
     * Holds the x of every part, (keys-1)*nPartsPerControlPoint+1 entries, shared by all series.
     */
    private double[] xSplineCoords;

    private ArrayList<double[]> seriesYSplineCoords;

    /**
     * Entries are null for series splined without a null mask.
     */
    private ArrayList<NullMask> seriesYSplineNullMasks;

    /**
     * Also read by SegmentGroup.isOrigCoordinate.
     */
    private int nPartsPerControlPoint;

    private ArrayList<FieldSource> fieldSources = new ArrayList<FieldSource>();
    
    /**
     * Child chart whose series axis map becomes the output series axis map; null after
     * cleanSceneTree.
     */
    private LineAreaChart seriesAxisMapChart = null;
    
    /**
     * Package-private so SegmentGroup can read it.
     */
    double cellDepth;
    
    
    ////////////////////////////////////////
    //  Methods
    ////////////////////////////////////////

    // Methods 'Constructors'    

    /**
     * Creates a LineAreaSegmentChart with a default name.
     */
    public LineAreaSegmentChart() {
        
        this("LineAreaSegmentChart");
        
    }

    /**
     * Creates a LineAreaSegmentChart with a given name
     */
    public LineAreaSegmentChart(String name) {
        
        super(name);

        linesGroup = new GroupSceneNode();
        areasGroup = new GroupSceneNode();
        pointsGroup = new GroupSceneNode();
        
        // The scene tree keeps this order: areas first, then lines, then points.
        addChild(areasGroup);
        addChild(linesGroup);
        addChild(pointsGroup);
        
        theSeries = new ArrayList<LineAreaSegmentSeries>();
        
        outputSeriesAxisMap = new SeriesAxisMapSource(this);
        this._addOutputDataSource(outputSeriesAxisMap);

        outputValueAxisMap = new ValueAxisMapSource(this);

        this._addOutputDataSource(outputValueAxisMap);

        outputCombineAxisMaps = new CombineAxisMaps();

        // set default values
        setAxisOrder(DEFAULT_AXIS_ORDER);
        // Defaults go through the setters, each of which requests an update.
        setCrossOverValueAsObject(new Double(DEFAULT_CROSS_OVER_VALUE));
        setCurveSmoothingAlgorithm(DEFAULT_CURVESMOOTHING_ALGORITHM);
        setDepthOffset(DEFAULT_DEPTH_OFFSET);
        setDepthScale(DEFAULT_DEPTH_SCALE);
        setGlyphScaleFactor(DEFAULT_GLYPH_SCALE_FACTOR);
        setIgnoreNull(DEFAULT_IGNORE_NULL);
        setMaxSamples(DEFAULT_MAX_SAMPLES);
        setRenderQuality(DEFAULT_RENDER_QUALITY);
        setShowArea(DEFAULT_SHOW_AREA);
        setShowBorder(DEFAULT_SHOW_BORDER);
        setShowGlyphs(DEFAULT_SHOW_GLYPHS);
        setShowLines(DEFAULT_SHOW_LINES);
        setStaircaseStyle(DEFAULT_STAIRCASE_STYLE);
        setType(DEFAULT_CHART_TYPE);

        // input fields
        inputFieldProxy = new FieldSourceProxy(this, "inputField");
        
        this._addInputDataSource(inputFieldProxy);
        
        inputValueAxisMapProxy = new AxisMapSourceProxy(this,
                "inputValueAxisMap");
        
        this._addInputDataSource(inputValueAxisMapProxy);
        
         // register dispatcher
        _setDispatcher(new SimpleDispatcher(this));

        // register the exception listener on the single area and points charts
        area.setName("SingleAreaChart");
        // Segment charts get this listener when allocLineAreaCharts creates them; these two fixed
        // charts get it here.
        area.addComponentExceptionListener(this);
        pointsAndLabels.addComponentExceptionListener(this);

        // Depth used until the first update computes one from the mesh.
        cellDepth = 1.0;
    }

    
    // Methods 'Public Standard'
    /**
     * Returns information about the version of the component
     * @return information about this component.
     */
    public String getReleaseInfo()
    {

        return _RELEASE_INFO;
    }

    
    // Methods 'Public Methods, Accessors, Mutators'
    
    /**
     * Connect an input field to the LineAreaSegmentChart. The input field is
     * required to start graphical processing.
     */
    public void connectInputField(IFieldSource inputField)
    {

        inputFieldProxy.connect(inputField);
        inputFieldProxy.setDirty(true);
    }

    
    /**
     * Retrieve a line group containing one or more shapes. The input segment
     * index corresponds to an index of the input field.
     */
    public ILineSegmentGroup getLineSegmentGroup(int segmentIndex)
    {

        // Resizes the segment lists to the current input before indexing.
        performUpdateIfNeeded();

        if (segmentIndex < 0 || segmentIndex >= lineSegments.size()) {

            throw new IllegalArgumentException("segmentIndex out of range.");
        }

        return lineSegments.get(segmentIndex);
    }

    
    /**
     * Retrieve an area or surface group containing one or more shapes. The input
     * segment index corresponds to an index of the input field.
     */
    public IAreaSegmentGroup getAreaSegmentGroup(int segmentIndex)
    {

        performUpdateIfNeeded();

        if (isUseSegmentedArea()) {

            if (segmentIndex < 0 || segmentIndex >= areaSegments.size()) {

                throw new IllegalArgumentException("segmentIndex out of range.");
            }
            return areaSegments.get(segmentIndex);
        } else {

            // segmentIndex is ignored when one chart draws the whole area.
            return area;
        }
    }

    
    /**
     * Return total the number of line segments.
     */
    public int getNumLineSegments()
    {

        return _getNumOfSegments();
    }

    
    /**
     * Return total the number of area segments.
     */
    public int getNumAreaSegments()
    {

        // With a single area chart there is one area group regardless of the segment count.
        int numAreaSegments = (isUseSegmentedArea()) ? _getNumOfSegments() : 1;

        return numAreaSegments;
    }

    
    /**
     * Get all point glyph nodes that are part of this component.
     */
    public IPoints getPoints()
    {

        performUpdateIfNeeded();
        return pointsAndLabels;
    }

    
    /**
     * Get all labels at points that are part of this component
     */
    public IAttributeSceneNode getLabels()
    {

        return pointsAndLabels;
    }

    
    public ILabelProperties getLabelProperties()
    {

        return pointsAndLabels.getLabelProperties();
    }

    
    /**
     * Retrieve the currency format of the points and labels chart.
     */
    public ICurrencyFormat getCurrencyFormat()
    {

        return pointsAndLabels.getCurrencyFormat();
    }

    
    /**
     * Retrieve the number format of the points and labels chart.
     */
    public INumberFormat getNumberFormat()
    {

        return pointsAndLabels.getNumberFormat();
    }

    
    /**
     * Returns the chart for all the points and labels.
     */
    private PointsAndLabels getPointsAndLabels()
    {

        performUpdateIfNeeded();
        return pointsAndLabels;
    }

    
    /**
     * Creates a new series that renders the given value index of the input
     * field.
     */
    public LineAreaSegmentSeries newSeries(int valueIndex)
    {

        LineAreaSegmentSeries newSeries = new LineAreaSegmentSeries(new Integer(valueIndex));
        theSeries.add(newSeries);
        // Makes the next update resize the series of every child chart.
        numOfSeriesChanged = true;
        sendUpdateNeeded();
                
        return newSeries;
    }

    
    /**
     * Returns the series at the given index.
     */
    public LineAreaSegmentSeries getSeries(int index)
    {

        if (index < 0 || index >= theSeries.size()) {

            throw new IllegalArgumentException(
                    "index must be >= 0 and less than the number of series.");
        }

        return theSeries.get(index);
    }

   
    /**
     * Remove a series from the chart.
     */
    public void removeSeries(int index)
    {

        // The index is not checked here; an out-of-range index throws from ArrayList.
        theSeries.remove(index);
        numOfSeriesChanged = true;
        sendUpdateNeeded();
    }

    
    /**
     * Removes all the series from the chart.
     */
    public void freeAllSeries()
    {

        theSeries.clear();
        numOfSeriesChanged = true;
        sendUpdateNeeded();
    }

    
    /**
     * Get the current number of series.
     */
    public int getNumSeries()
    {

        return theSeries.size();
    }

    
    /**
     * Set the AxisOrder property.
     */
    public void setAxisOrder(AxisOrderEnum newAxisOrder)
    {

        axisOrder = newAxisOrder;
        sendUpdateNeeded();
    }

    
    /**
     * Retrieve the AxisOrder property.
     */
    public AxisOrderEnum getAxisOrder()
    {

        return axisOrder;
    }

    
    /**
     * Retrieve the DepthOffset property.
     */
    public double getDepthOffset()
    {

        return depthOffset;
    }

    
    /**
     * Set the DepthOffset property.
     */
    public void setDepthOffset(double depthOffset)
    {

        this.depthOffset = depthOffset;
        sendUpdateNeeded();
    }

    
    /**
     * Retrieve the CrossOverValue property.
     */
    public Object getCrossOverValueAsObject()
    {

        return crossOverValueAsObject;
    }

    
    /**
     * Set the CrossOverValue.
     */
    public void setCrossOverValueAsObject(Object value)
    {

        crossOverValueAsObject = value;
        sendUpdateNeeded();
    }

    
    /**
     * Retrieve the DepthScale property.
     */
    public double getDepthScale()
    {

        return depthScale;
    }

    
    /**
     * Set the DepthScale property.
     */
    public void setDepthScale(double depthScale)
    {

        this.depthScale = depthScale;
        sendUpdateNeeded();
    }

    
    /**
     * Retrieve the GlyphScaleFactor property.
     */
    public double getGlyphScaleFactor()
    {

        return glyphScaleFactor;
    }

    
    /**
     * Set the GlyphScaleFactor property.
     */
    public void setGlyphScaleFactor(double glyphScaleFactor)
    {

        this.glyphScaleFactor = glyphScaleFactor;
        sendUpdateNeeded();
    }

    
    /**
     * Retrieve the IgnoreNull property.
     */
    public boolean getIgnoreNull()
    {

        return ignoreNull;
    }

    
    /**
     * Set the IgnoreNull property. If false, curves are generated separately
     * for each run of non-null values.
     */
    public void setIgnoreNull(boolean ignoreNull)
    {

        this.ignoreNull = ignoreNull;
        sendUpdateNeeded();
    }

    
    /**
     * ImageMapNullString "getter".
     */
    public String getImageMapNullString()
    {

        return imageMapNullString;
    }

    
    /**
     * Set the ImageMapNullString property.
     */
    public void setImageMapNullString(String imageMapNullString)
    {

        this.imageMapNullString = imageMapNullString;
        sendUpdateNeeded();
    }

    
    /**
     * ImageMapTemplate "getter".
     */
    public String getImageMapTemplate()
    {

        return imageMapTemplate;
    }

    
    /**
     * Set the ImageMapTemplate property.
     */
    public void setImageMapTemplate(String imageMapTemplate)
    {

        this.imageMapTemplate = imageMapTemplate;
        sendUpdateNeeded();
    }

    
    /**
     * Set the axis map used to map values to coordinates.
     * @param inputValueAxisMap
     */
    public void setInputValueAxisMap(IAxisMapSource inputValueAxisMap)
    {

        inputValueAxisMapProxy.setSource(inputValueAxisMap);
        inputValueAxisMapProxy.setDirty(true);
        sendUpdateNeeded();
    }

    
    /**
     * Connect the axis map used to map values to coordinates.
     * @param connectInputValueAxisMap
     */
    public void connectInputValueAxisMap(
            IAxisMapSource connectInputValueAxisMap)
    {

        inputValueAxisMapProxy.connect(connectInputValueAxisMap);
        inputValueAxisMapProxy.setDirty(true);
        sendUpdateNeeded();
    }
    
    
    /**
     * MaxSamples property accessor.
     */
    public int getMaxSamples()
    {

        return maxSamples;
    }

    
    /**
     * Set the maximum number of samples taken from the input data.
     */
    public void setMaxSamples(int maxSamples)
    {

        this.maxSamples = maxSamples;
        sendUpdateNeeded();
    }

    
    /**
     * Return true if image map areas are generated for line segments.
     */
    public boolean getGenerateLineSegmentImageMapAreas()
    {

        return generateLineSegmentImageMapAreas;
    }

    
    /**
     * Set this to true to generate image map areas for line segments. Defaults
     * to true.
     */
    public void setGenerateLineSegmentImageMapAreas(
            boolean generateLineSegmentImageMapAreas)
    {

        this.generateLineSegmentImageMapAreas = generateLineSegmentImageMapAreas;
        sendUpdateNeeded();
    }
    
    
    /**
     * Returns the output series axis map.
     */
    public IAxisMapSource getOutputSeriesAxisMap()
    {

        return outputSeriesAxisMap;
    }

    
    /**
     * Returns the output value axis map.
     */
    public IAxisMapSource getOutputValueAxisMap()
    {

        return outputValueAxisMap;
    }

    
    /**
     * Sets the RenderQuality property. It determines the degree to which line
     * and area drawings are tessellated.
     */
    public void setRenderQuality(int renderQuality)
    {

        this.renderQuality = renderQuality;
        sendUpdateNeeded();
    }

    
    /**
     * Retrieve the RenderQuality property.
     */
    public int getRenderQuality()
    {

        return renderQuality;
    }

    
    public boolean getShowArea()
    {

        return showArea;
    }

    
    /**
     * Set the ShowArea property.
     */
    public void setShowArea(boolean showArea)
    {

        this.showArea = showArea;
        sendUpdateNeeded();
    }

    
    /**
     * Retrieve the ShowBorder property.
     */
    public boolean getShowBorder()
    {

        return showBorder;
    }

    
    /**
     * Set the ShowBorder property.
     */
    public void setShowBorder(boolean showBorder)
    {

        this.showBorder = showBorder;
        sendUpdateNeeded();
    }

    
    /**
     * Retrieve the ShowGlyphs property.
     */
    public boolean getShowGlyphs()
    {

        return showGlyphs;
    }

    
    /**
     * Set the ShowGlyphs property.
     */
    public void setShowGlyphs(boolean showGlyphs)
    {

        this.showGlyphs = showGlyphs;
        sendUpdateNeeded();
    }

    
    /**
     * Retrieve the ShowLines property.
     */
    public boolean getShowLines()
    {

        return showLines;
    }

    
    /**
     * Set the ShowLines property.
     */
    public void setShowLines(boolean showLines)
    {

        this.showLines = showLines;
        sendUpdateNeeded();
    }

    
    /**
     * StaircaseStyle "getter".
     */
    public StaircaseStyleEnum getStaircaseStyle()
    {

        return staircaseStyle;
    }

    
    /**
     * Set the StaircaseStyle property. Setting this property to something
     * other than NONE generates staircase points instead of spline points.
     */
    public void setStaircaseStyle(StaircaseStyleEnum staircaseStyle)
    {

        this.staircaseStyle = staircaseStyle;
        sendUpdateNeeded();
    }

    
    /**
     * Retrieve the current CurveSmoothingAlgorithm
     */
    public CurveSmoothingAlgorithmEnum getCurveSmoothingAlgorithm()
    {

        return curveSmoothingAlgorithm;
    }

    
    /**
     * Set the CurveSmoothingAlgorithm property.
     */
    public void setCurveSmoothingAlgorithm(CurveSmoothingAlgorithmEnum curveSmoothingAlgorithm)
    {

        this.curveSmoothingAlgorithm = curveSmoothingAlgorithm;
        sendUpdateNeeded();
    }

    
    /**
     * Type "getter".
     */
    public ChartTypeEnum getType()
    {

        return type;
    }

    
    /**
     * Sets the Type property. The default option is OVERLAP.
     * 
     * @param type
     */
    public void setType(ChartTypeEnum type)
    {

        this.type = type;
        sendUpdateNeeded();
    }

    
    /**
     * If true, areas are rendered segment by segment; otherwise a single chart
     * renders the area.
     */
    public void setUseSegmentedArea(boolean useSegmentedArea)
    {

        this.useSegmentedArea = useSegmentedArea;
        sendUpdateNeeded();
    }
    
    
    /**
     * Returns true if the user specified segmented areas.
     */
    public boolean isUseSegmentedArea()
    {

        return useSegmentedArea;
    }

    
    // Methods 'Private Methods'
    /**
     * Makes the chart hold one series for each entry of the given list and
     * copies the value indexes.
     */
    private void allocSeriesToChart(LineAreaChart chart,
            ArrayList<LineAreaSegmentSeries> seriesList)
    {

        int numWanted = seriesList.size();
        int numExisting = chart.getNumSeries();
        int delta = numWanted - numExisting;

        if (delta > 0) {

            for (int i = 0; i < delta; i++) {

                // New series start with value index 0, which the loop below overwrites.
                chart.newSeries(0);
            }
        } else {

            for (int i = numWanted; i < numExisting; i++) {

                // Always removes at numWanted; later series shift down into that slot.
                chart.removeSeries(numWanted);
            }
        }

        for (int i = 0; i < seriesList.size(); i++) {

            chart.getSeries(i).setValueIndex(seriesList.get(i).getValueIndex());
        }
    }

    
    /**
     * Makes sure there is one output field source per segment. Sources that
     * are no longer needed have their field cleared.
     */
    private void allocFieldSource(int newSize)
    {

        // Sources are never removed, only cleared, so the list size is the largest segment count
        // seen so far. Growth starts from that size.
        int oldSize = fieldSources.size();
        int delta = newSize - oldSize;

        if (delta > 0) {

            for (int i = 0; i < delta; i++) {

                String sourceName = "outputField#" + (oldSize + i);
                FieldSource source = new FieldSource(this, sourceName);

                _addOutputDataSource(source);
                fieldSources.add(source);
            }
        } else if (delta < 0) {

            for (int i = newSize; i < oldSize; i++) {

                fieldSources.get(i).setField(null);
            }
        }
    }

    
    /**
     * Grows or shrinks the list of segment charts to the given size and keeps
     * their series and segment indexes up to date.
     */
    private <T extends SegmentGroup> void allocLineAreaCharts(int newSize,
            ArrayList<T> segmentGroups, ChartFactory<T> factory)
    {

        // Removal always takes index newSize because the list shrinks as it goes; each removed
        // chart's input field is disconnected first.
        int oldSize = segmentGroups.size();
        int delta = newSize - oldSize;

        if (delta > 0) {

            for (int i = 0; i < delta; i++) {

                // New charts get the exception listener and the current series immediately.
                T group = factory.newChart(this);

                group.addComponentExceptionListener(this);
                segmentGroups.add(group);
                allocSeriesToChart(group, theSeries);
            }
        } else if (delta < 0) {

            for (int i = newSize; i < oldSize; i++) {

                segmentGroups.get(newSize).resetProperty(LineAreaChartPropertyEnum.INPUT_FIELD);
                segmentGroups.remove(newSize);
            }
        }

        // charts created above already have the current series
        if (numOfSeriesChanged) {

            // Only charts that existed before this call need new series; charts created above
            // already match theSeries.
            int numToUpdate = segmentGroups.size() < oldSize ? segmentGroups.size() : oldSize;

            for (int i = 0; i < numToUpdate; i++) {

                allocSeriesToChart(segmentGroups.get(i), theSeries);
            }
        }

        // Segment indexes change only when the count does. isOrigCoordinate needs both the index
        // and the count.
        if (delta != 0) {

            for (int i = 0; i < newSize; i++) {

                ((SegmentGroup) segmentGroups.get(i)).setSegmentIndex(i, newSize);
            }
        }
    }

    
    /**
     * Helper method which gets the number of segments, one less than the
     * number of mesh coordinates.
     */
    private int _getNumOfSegments()
    {

        // Returns 0 when there is no field, mesh or coordinates; a mesh of n coordinates has n-1
        // segments. This reads the input directly, so it can differ from the chart lists until the
        // next update.
        int numOfSegments = 0;

        if (inputFieldProxy.isConnected() == true) {

            IField inputField = inputFieldProxy.getSource().getField();
            
            if (inputField != null) {

                IMesh mesh = inputField.getMesh();
                
                if (mesh != null) {

                    IDataArray coordinates = mesh.getCoordinates();
                    
                    if (coordinates != null) {

                        numOfSegments = coordinates.getNumValues() - 1;
                    }
                }
            }
        }

        return numOfSegments;
    }

    
    /**
     * Performs memory allocation for child charts.
     */
    private void allocLineAreaCharts()
    {

        // Resizes only when the input field is dirty or series were added or removed. After that,
        // charts, field sources and series lists match the mesh. The flag is cleared whether or
        // not anything was resized.
        if (inputFieldProxy.isDirty() || numOfSeriesChanged) {

            int newSize = _getNumOfSegments();

            allocLineAreaCharts(newSize, lineSegments,
                    new ChartFactory<LineSegmentGroup>() {

                public LineSegmentGroup newChart(LineAreaSegmentChart theChart)
                {

                    return new LineSegmentGroup(theChart);
                }
            });

            allocLineAreaCharts(newSize, areaSegments,
                    new ChartFactory<AreaSegmentGroup>() {

                public AreaSegmentGroup newChart(LineAreaSegmentChart theChart)
                {

                    return new AreaSegmentGroup(theChart);
                }
            });

            allocFieldSource(newSize);
        }

        // if the series changed, then we need to update the area and points
        // with the new series value index list
        if (numOfSeriesChanged == true) {

            // The single area chart and the points chart have their series resized only here.
            allocSeriesToChart(area, theSeries);
            allocSeriesToChart(pointsAndLabels, theSeries);
        }

        numOfSeriesChanged = false;
    }

    
    private void performUpdateIfNeeded()
    {

        allocLineAreaCharts();
    }
    
    
   /**
     * Removes all children from the chart.
     */
    private void cleanSceneTree()
    {
        
        linesGroup.removeAllChildren();
        areasGroup.removeAllChildren();
        pointsGroup.removeAllChildren();
        
        outputCombineAxisMaps.removeAxisMaps();
        
        outputValueAxisMap.setAxisMap(null);
        outputSeriesAxisMap.setAxisMap(null);
    
        // Reset so that updateSeriesAxisMap leaves the series map empty when no chart is drawn.
        seriesAxisMapChart = null;
    }

    
    private int getRange(double value, ArrayList<Range> rangeList)
    {

        // Returns the index of the first range whose max exceeds value, or the list size when none
        // does. A value equal to a range's max falls to the next range. Relies on the list staying
        // sorted and disjoint, as updateRangesMap keeps it.
        int indexOfRange = rangeList.size();

        for (int i = 0; i < rangeList.size(); i++) {

            Range range = rangeList.get(i);

            if (value < range.max) {

                indexOfRange = i;

                break;
            }
        }

        return indexOfRange;
    }
    
    
    /**
     * This method builds up the map of ranges for the line. After this call,
     * the input hashtable will be updated with Range information.
     */
    private void updateRangesMap(double[] yCoords, NullMask yNullMask,
            Hashtable<Integer, ArrayList<Range>> rangesMap)
    {

        // Keeps, per segment index, a sorted list of disjoint y ranges covering the segments of
        // all series merged so far. Example: with [1,3] and [5,7] stored, a segment from 6 to 2
        // merges everything into [1,7]. A segment from 3.5 to 4 is inserted between the two ranges
        // instead.
        for (int i = 0; i < yCoords.length - 1; i++) {

            if (yNullMask != null) {

                if (yNullMask.getNull(i) == true || yNullMask.getNull(i + 1)) {

                    continue;
                }
            }

            // determine the min and max of the two y coords.
            double newRangeMin;
            double newRangeMax;

            if (yCoords[i] < yCoords[i + 1]) {

                newRangeMin = yCoords[i];
                newRangeMax = yCoords[i + 1];
            } else {

                newRangeMin = yCoords[i + 1];
                newRangeMax = yCoords[i];
            }

            // if this i index is new, create it
            ArrayList<Range> rangeList = rangesMap.get(i);

            if (rangeList == null) {

                rangeList = new ArrayList<Range>();
                rangesMap.put(i, rangeList);
            }

            // If the rangeList is empty, just add the new range.
            if (rangeList.size() == 0) {

                Range firstRange = new Range(newRangeMin, newRangeMax);
                rangeList.add(firstRange);
            } else {

                int ndxNewRangeMin = getRange(newRangeMin, rangeList);

                int ndxNewRangeMax = getRange(newRangeMax, rangeList);

                // Both ends fall in the same gap or range. The result is either a new range in
                // that gap, a lower min for that range, or no change when the span is already
                // covered.
                if (ndxNewRangeMin == ndxNewRangeMax) {

                    if (ndxNewRangeMin == rangeList.size()) {

                        rangeList.add(new Range(newRangeMin, newRangeMax));
                    } else {

                        Range currRange = rangeList.get(ndxNewRangeMin);

                        if (newRangeMax < currRange.min) {

                            rangeList.add(ndxNewRangeMin,
                                    new Range(newRangeMin, newRangeMax));
                        } else if (newRangeMin < currRange.min) {

                            currRange.min = newRangeMin;
                        }
                    }
                } else {

                    Range newRange = rangeList.get(ndxNewRangeMin);

                    // if the new start is lower than the original, move the
                    // start of this range to the new start.
                    if (newRangeMin < newRange.min) {

                        newRange.min = newRangeMin;
                    }

                    // Ranges after ndxNewRangeMin up to ndxNewRangeMax are absorbed into newRange.
                    // The range at ndxNewRangeMax is kept when the new max falls short of its min;
                    // otherwise its max is taken over. When ndxNewRangeMax equals the list size
                    // there is no range at that index.
                    int numOfRangeToDel = ndxNewRangeMax - ndxNewRangeMin;

                    // if the end of newRangeMax is still less than the length
                    // of rangeList then we don't have to delete the last one.
                    if (ndxNewRangeMax < rangeList.size()) {

                        Range toDelRange = rangeList.get(ndxNewRangeMax);

                        if (newRangeMax < toDelRange.min) {

                            numOfRangeToDel--;
                        } else {

                            newRangeMax = toDelRange.max;
                        }
                    } else {

                        numOfRangeToDel--;
                    }

                    newRange.max = newRangeMax;

                    for (int numRanges = 0; numRanges < numOfRangeToDel; numRanges++) {

                        rangeList.remove(ndxNewRangeMin + 1);
                    }
                }
            }
        }
    }
    

    /**
     * This is the main method for generating the curve segments. It up-samples
     * the input coordinates using spline interpolation (if enabled). It also
     * creates any required staircase points. It attempts to handle null masks
     * as best it can, but if null masks are encountered then the curves are
     * generated segment-by-segment. Consequently, creating curves with null
     * masks is not as efficient as creating curves without null masks.    
     */
    private void createSplineCoordinates(double[] keyCoords,
            ArrayList<double[]> multiYCoords,
            ArrayList<NullMask> multiYCoordsNullMasks)
    {

        if (true) {

            // Parts per segment between two key coordinates, 4*RenderQuality-1, so always odd.
            // With the default RenderQuality of 3 this is 11, so each segment field has 12 points.
            // createSegmentField, the staircase builders and SegmentGroup.isOrigCoordinate all
            // index spline points by this value.
            nPartsPerControlPoint = (getRenderQuality() * 2) * 2 - 1;

            int numOfSeries = multiYCoords.size();

            seriesYSplineCoords = new ArrayList<double[]>(numOfSeries);
            seriesYSplineNullMasks = new ArrayList<NullMask>(numOfSeries);

            // With IgnoreNull true, or when a series has no nulls, the simple path below splines
            // straight through null entries. Those entries hold the 0.0 placeholder from
            // generateValueDataArrays.
            boolean useNullMasks = !this.ignoreNull;

            // If this is a stack or percent chart, scale the input coordinates.
            if (type == ChartTypeEnum.PERCENT || type == ChartTypeEnum.STACK) {

                // Runs before the staircase ranges and the splines are built from multiYCoords.
                SegmentGroup._scaleCoordinatesForStackOrPercentageChart(type,
                        keyCoords.length, multiYCoords, multiYCoordsNullMasks);
            }

            // If the user selected a staircase style, create the tables of the
            // line segement ranges used in the staircase algorithm.
            ArrayList<List<InclusionRanges>> rangesArray = new ArrayList<List<InclusionRanges>>();

            // The largest number of end point coordinates needed by any
            // inclusion range.
            int maxNumOfPointsInAnInclusionRange = 0;

            if (staircaseStyle != StaircaseStyleEnum.NONE) {

                // Ranges of the previous series are not tracked for GRID
                // charts.
                Hashtable<Integer, ArrayList<Range>> rangesHashtable = null;

                if (type != ChartTypeEnum.GRID) {

                    rangesHashtable = new Hashtable<Integer, ArrayList<Range>>();
                }

                for (int j = 0; j < numOfSeries; j++) {

                    double[] yCoords = multiYCoords.get(j);
                    NullMask yNullMask = multiYCoordsNullMasks.get(j);

                    ArrayList<InclusionRanges> rangeList = new ArrayList<InclusionRanges>();

                    rangesArray.add(rangeList);

                    for (int i = 0; i < yCoords.length - 1; i++) {

                        // Segments with a null end point get no inclusion
                        // ranges.
                        if (yNullMask != null) {

                            if (yNullMask.getNull(i) || yNullMask.getNull(i + 1)) {

                                rangeList.add(new InclusionRanges());
                                continue;
                            }
                        }

                        double currYCoord = yCoords[i];
                        double nextYCoord = yCoords[i + 1];

                        boolean monotoneDown = nextYCoord < currYCoord;

                        // For charts other than GRID, the lookup uses the ranges gathered from
                        // earlier series at the same segment index, so a later series gets only
                        // the parts not already covered. GRID passes null and always gets the
                        // whole span.
                        InclusionRanges inclusionRange = getInclusionRanges(
                                rangesHashtable == null ? null
                                        : rangesHashtable.get(i), currYCoord,
                                nextYCoord);

                        if (inclusionRange.size() > 0) {

                            /*
                             * The line segment may, in parts, reside in
                             * ranges of previous series. It is broken up into
                             * sub-ranges, each of which needs two points, plus
                             * one point for each space between sub-ranges, plus
                             * two points for each end that lies outside the
                             * existing ranges. CENTER needs one more point.
                             */

                            int nPoints = (staircaseStyle == StaircaseStyleEnum.CENTER ? 1 : 0)
                                    + inclusionRange.size() * 2;

                            // add one for each space between sub-ranges
                            nPoints += inclusionRange.size() - 1;

                            Range startPointRange = inclusionRange.get(0);
                            Range endPointRange = inclusionRange.get(inclusionRange.size() - 1);

                            // True when the first sub-range begins past the segment's start value
                            // in drawing direction, that is, when the start lies inside a range
                            // covered by an earlier series. createLinearStaircasePoints recomputes
                            // the same two flags and must agree with this count.
                            boolean addStartPoint = monotoneDown
                                    ? currYCoord > startPointRange.min
                                    : currYCoord < startPointRange.min;

                            boolean addEndPoint = monotoneDown
                                    ? nextYCoord < endPointRange.max
                                    : nextYCoord > endPointRange.max;

                            // If the segment is partially, or completely
                            // outside of any other segments, then increment the
                            // number of points to describe this monotonic
                            // curve.
                            if (addStartPoint == true) {

                                nPoints += 2;
                            }

                            if (addEndPoint == true) {

                                nPoints += 2;
                            }

                            // Example: CENTER with two sub-ranges counts 1 + 2*2 + 1 = 6 points; a
                            // start point outside the sub-ranges adds 2 for 8.
                            // createLinearStaircasePoints subtracts this count from
                            // nPartsPerControlPoint.
                            inclusionRange.setNumOfEndPointCoords(nPoints);

                            if (nPoints > maxNumOfPointsInAnInclusionRange) {

                                maxNumOfPointsInAnInclusionRange = nPoints;
                            }
                        }

                        // One entry per segment; segments skipped by the continue above add an
                        // empty entry.
                        rangeList.add(inclusionRange);
                    }

                    if (rangesHashtable != null) {

                        // Merged only after the whole series is processed, so series j is measured
                        // only against the segments of series 0 to j-1.
                        this.updateRangesMap(yCoords, yNullMask, rangesHashtable);
                    }
                }
            }

            // The number of parts for this chart is raised to the max points
            // needed to create the staircase points (kept odd). This ensures
            // that there is always sufficient data to generate staircase
            // points.
            if (nPartsPerControlPoint < maxNumOfPointsInAnInclusionRange) {

                // Raised to the largest point count any staircase segment needs, and bumped to the
                // next odd number when even, so a need of 8 gives 9. This must happen before
                // xSplineCoords is built, because every spline array is sized from this count.
                nPartsPerControlPoint = maxNumOfPointsInAnInclusionRange % 2 == 0
                        ? maxNumOfPointsInAnInclusionRange + 1 : maxNumOfPointsInAnInclusionRange;
            }

            if (staircaseStyle == StaircaseStyleEnum.NONE) {

                xSplineCoords = createSpline(keyCoords);
            } else {

                xSplineCoords = createStaircasePoints(keyCoords);
            }

            for (int j = 0; j < numOfSeries; j++) {

                double[] yCoords = multiYCoords.get(j);
                NullMask yNullMask = multiYCoordsNullMasks.get(j);

                if (useNullMasks == true && yNullMask != null
                        && yNullMask.hasNullValues()) {

                    // 1. There are null values in the input.
                    // 2. The IgnoreNull property is false
                    //
                    // The goal here is to create spline points on a segment by
                    // segment basis. We do this to prevent smooth curves from
                    // being generated from inputs that exclude valid data.
                    //
                    // Ranges of null values and valid values are determined.
                    // Null ranges are marked null in the output. Ranges of
                    // valid values are curved.
                    int nKeyCoords = yCoords.length;
                    // Key k lands at spline index k*nPartsPerControlPoint, so the array holds
                    // (nKeyCoords-1)*nPartsPerControlPoint+1 entries. For example, 5 keys at 11
                    // parts give 45, the same length createSpline and createStaircasePoints
                    // produce for the x coordinates.
                    int nSplineCoords = (nPartsPerControlPoint * nKeyCoords) - (nPartsPerControlPoint) + 1;

                    double[] ySplineCoords = new double[nSplineCoords];
                    NullMask ySplineNullMask = new NullMask(new Dimensions(
                            nSplineCoords));

                    int rangeStart = 0;
                    int rangeEnd = 0;

                    int i = 1;
                    int splinePointStart;
                    int splinePointEnd;
                    int nSegments;

                    // Valid runs are splined on their own and null runs are marked null. Example
                    // with 11 parts and keys 0 to 4 where key 2 is null: the run 0-1 fills indexes
                    // 0..11, the null run marks 12..32, and the run 3-4 fills 33..44.
                    boolean foundStart = !yNullMask.getNull(0);

                    ArrayDouble tempYCoords = new ArrayDouble(new Dimensions(0));

                    if (foundStart == true) {

                        tempYCoords.pushBack(yCoords[0]);
                    }

                    double[] newCoords;
                    NullMask newNullMask;

                    while (i < nKeyCoords) {

                        if (foundStart) {

                            // copy all the non-null segments into new array.
                            while (i < nKeyCoords && yNullMask.getNull(i) == false) {

                                tempYCoords.pushBack(yCoords[i]);
                                rangeEnd = i;
                                i++;
                            }

                            // nSegments counts the key points in the run, not segments. A run of
                            // one point cannot be splined and takes the else branch.
                            nSegments = rangeEnd - rangeStart + 1;

                            splinePointStart = rangeStart
                                    * nPartsPerControlPoint;
                            splinePointEnd = rangeEnd * nPartsPerControlPoint;

                            // A spline can be generated from more than 1
                            // valid data point, if more than one point is
                            // available then create splined points and
                            // copy into spline point data.
                            if (nSegments > 1) {

                                newCoords = null;
                                newNullMask = null;

                                if (staircaseStyle == StaircaseStyleEnum.NONE) {

                                    // Segment coords
                                    newCoords = createSpline(tempYCoords.getNativeArrayDouble());
                                } else {

                                    List<InclusionRanges> ranges = rangesArray.get(j);
                                    LinearStairCaseResult result = createLinearStaircasePoints(
                                            ranges.subList(rangeStart,
                                                    rangeEnd),
                                            tempYCoords.getNativeArrayDouble());

                                    newCoords = result.staircaseCoords;
                                    newNullMask = result.staircaseNullMask;
                                }

                                for (int k = splinePointStart; k <= splinePointEnd; k++) {

                                    double value = newCoords[k
                                            - splinePointStart];
                                    ySplineCoords[k] = value;

                                    boolean isNull = newNullMask == null ? false
                                            : newNullMask.getNull(k
                                                    - splinePointStart);

                                    ySplineNullMask.setNull(k, isNull);
                                }

                            } else {

                                // An isolated valid point keeps only its own slot valid. The parts
                                // on each side of it, up to the neighbouring key slots, are marked
                                // null.
                                int orignalSplinePointStart = splinePointStart;
                                // Widen the range to the neighbouring parts,
                                // which are marked null.
                                if (splinePointStart > nPartsPerControlPoint - 1) {

                                    splinePointStart -= (nPartsPerControlPoint - 1);
                                }

                                if (splinePointEnd < nSplineCoords
                                        - nPartsPerControlPoint) {

                                    splinePointEnd += (nPartsPerControlPoint - 1);
                                }

                                for (int k = splinePointStart; k <= splinePointEnd; k++) {

                                    if (k == orignalSplinePointStart) {

                                        ySplineCoords[k] = tempYCoords.getValue(0);

                                        ySplineNullMask.setNull(k, false);
                                    } else {

                                        ySplineNullMask.setNull(k, true);
                                    }

                                }
                            }

                            // Start a fresh buffer for the next valid run.
                            tempYCoords = new ArrayDouble(new Dimensions(0));
                            rangeStart = rangeEnd + 1;
                            foundStart = false;
                        } else {

                            // otherwise copy all the nulls into new ypoints.

                            while (i < nKeyCoords && yNullMask.getNull(i)) {

                                rangeEnd = i;
                                i++;
                            }

                            splinePointStart = rangeStart
                                    * nPartsPerControlPoint;

                            // Widened by nPartsPerControlPoint-1 on each side, except at the ends
                            // of the array. The parts of every segment touching a null key become
                            // null, while valid neighbours keep their own key slots.
                            if (splinePointStart > nPartsPerControlPoint - 1) {

                                splinePointStart -= (nPartsPerControlPoint - 1);
                            }

                            splinePointEnd = rangeEnd * nPartsPerControlPoint;

                            if (splinePointEnd < nSplineCoords
                                    - nPartsPerControlPoint) {

                                splinePointEnd += (nPartsPerControlPoint - 1);
                            }

                            for (int k = splinePointStart; k <= splinePointEnd; k++) {

                                ySplineNullMask.setNull(k, true);
                            }

                            rangeStart = rangeEnd + 1;
                            foundStart = true;
                        }
                    }

                    seriesYSplineCoords.add(ySplineCoords);
                    seriesYSplineNullMasks.add(ySplineNullMask);

                } else {

                    // if we have no nulls or the IgnoreNull property is
                    // true, create the lines using simple splining.
                    if (staircaseStyle == StaircaseStyleEnum.NONE) {

                        double[] ySplineCoords = createSpline(yCoords);
                        seriesYSplineCoords.add(ySplineCoords);
                        seriesYSplineNullMasks.add(null);
                    } else {

                        List<InclusionRanges> ranges = rangesArray.get(j);
                        LinearStairCaseResult result = createLinearStaircasePoints(
                                ranges, yCoords);
                        seriesYSplineCoords.add(result.staircaseCoords);
                        seriesYSplineNullMasks.add(result.staircaseNullMask);
                    }
                }
            }
        } else {

            // We are not to perform any extra data processing before generating
            // segments. Pretend that we expanded the coordinates by a value of
            // '1'
            // and do not modify the input values.
            nPartsPerControlPoint = 1;
            xSplineCoords = keyCoords;
            seriesYSplineCoords = multiYCoords;
            seriesYSplineNullMasks = multiYCoordsNullMasks;
        }
    }

    
    private void generateValueDataArrays(IField inputField)
    {

        IAxisMapSource axisMapSource = null;
        IAxisMap valueAxisMap = null;

        if (inputValueAxisMapProxy.isConnected()) {

            axisMapSource = inputValueAxisMapProxy.getSource();
            valueAxisMap = axisMapSource.getAxisMap();
        }

        // Rebuilds one control point array and one null mask per series, in series order.
        // createSplineCoordinates and createSegmentField pair them with theSeries by index.
        int numOfSeries = theSeries.size();

        yControlPoints = new ArrayList<double[]>();
        yNullMasks = new ArrayList<NullMask>();

        for (int i = 0; i < numOfSeries; i++) {

            LineAreaSegmentSeries lineAreaSegmentSeries = theSeries.get(i);
            int valueIndex = lineAreaSegmentSeries.getValueIndex().intValue();

            // all the data about the data
            FieldAdapter fieldAdapter = new FieldAdapter(inputField);
            DataArrayAdapter node = new DataArrayAdapter();

            fieldAdapter.getNodeData(valueIndex, node);

            int nValues = node.getNumValues();

            ArrayDouble yCoords;
            NullMask yNullMask;

            // With an axis map, values are mapped to coordinates and the map's null mask is used.
            // Otherwise the raw numeric values serve as coordinates.
            if (null != valueAxisMap) {

                ArrayResult mappedCoordsResult = valueAxisMap.mapValuesToCoordinates(
                        node.getValues(), node.getNullMask());

                yCoords = new ArrayDouble(mappedCoordsResult.getArray());

                yNullMask = mappedCoordsResult.getNullMask();
                yNullMasks.add(yNullMask);
            } else {

                Array unknownTypeArray = node.getValues();

                // Without an axis map, only numeric values can serve as coordinates.
                if (!Common.isDataTypeNumeric(unknownTypeArray.getDataType())) {

                    throw new ComponentException(this,
                            ExceptionTypeEnum.COMPONENT,
                            12,
                            "Unsupported data type for value data");
                }

                yCoords = new ArrayDouble(unknownTypeArray);

                yNullMask = node.getNullMask();
                yNullMasks.add(yNullMask);
            }

            double[] currentYControlPoints = new double[nValues];

            yControlPoints.add(currentYControlPoints);

            // null control points keep the default 0.0; valid and invalid
            // control points are managed by the yNullMask

            for (int j = 0; j < nValues; j++) {

                if (yNullMask == null || yNullMask.getNull(j) == false) {

                    currentYControlPoints[j] = yCoords.getValue(j);
                }
            }
        }
    }

    
    private double[] createCategoryCoordinates(IDataArray keyCoords)
    {

        double[] lineNames;

        // Category positions are the x of each point along the first mesh dimension, taken at
        // series index 0 for 2D meshes. Any mesh that is not 1D is read as 2D.
        Dimensions keyDimensions = keyCoords.getDimensions();

        ArrayPointFloat3 pointFloatArray;

        Dimensions startDims;
        Dimensions endDims;

        // get the category coordinates from the points.
        if (keyDimensions.getNumDimensions() == 1) {

            startDims = new Dimensions(0);
            endDims = new Dimensions(keyDimensions.getDimension(0) - 1);
        } else // assume 2 dimensions
        {

            startDims = new Dimensions(0, 0);
            endDims = new Dimensions(keyDimensions.getDimension(0) - 1, 0);
        }

        pointFloatArray = new ArrayPointFloat3(keyCoords.getSection(
                startDims, endDims));

        lineNames = new double[keyDimensions.getDimension(0)];

        for (int i = 0; i < lineNames.length; i++) {

            lineNames[i] = pointFloatArray.getValue(i).getX();
        }

        return lineNames;
    }
    
    
    private double[] createSeriesCoordinates(IDataArray keyCoords)
    {

        // Returns null for 1D meshes. calcCellDepth and the rectilinear helpers use that null to
        // choose one-dimensional handling.
        double[] seriesCoords = null;

        Dimensions keyDimensions = keyCoords.getDimensions();

        ArrayPointFloat3 pointFloatArray;

        Dimensions startDims;
        Dimensions endDims;

        // get the series coordinates from the points of a 2D mesh.
        if (keyDimensions.getNumDimensions() == 2) {

            startDims = new Dimensions(0, 0);
            endDims = new Dimensions(0, keyDimensions.getDimension(1) - 1);

            pointFloatArray = new ArrayPointFloat3(keyCoords.getSection(
                    startDims, endDims));

            seriesCoords = new double[keyDimensions.getDimension(1)];

            for (int i = 0; i < seriesCoords.length; i++) {

                seriesCoords[i] = pointFloatArray.getValue(i).getY();
            }
        }

        return seriesCoords;
    }


    private ColorCache getColorCache(IDataArrayCollection dataArrayCollection, int colorIndex)
    {

        ArrayDouble colorDataArray = null;
        NullMask colorsNullMask = null;

        ColorCache colorCache;

        // Check the incoming color index value.
        if (colorIndex < 0 || colorIndex >= dataArrayCollection.getNumDataArrays()) {

            // An invalid index stops the update with an exception. Non-numeric values below are
            // handled differently: they are reported and yield null, so the series gets no
            // gradient.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                    2, "Color index out of range");
        }

        IDataArray dataArray = dataArrayCollection.getDataArray(colorIndex);

        // try to handle the case where the user tried to so something invalid.
        try {

            colorDataArray = new ArrayDouble(dataArray.getValues());
            colorsNullMask = dataArray.getNullMask();
        } catch (Throwable e) {

            ComponentException error = new ComponentException(this,
                    ExceptionTypeEnum.COMPONENT, E_COLORMAP_ERROR,
                    "Error, colour values must be numeric : {" + e.getMessage()
                            + "} ");
            exceptionOccurred(new ComponentExceptionEvent(this, error));
        }

        if (colorDataArray != null) {

            colorCache = new ColorCache(colorDataArray, colorsNullMask);
        } else {

            colorCache = null;
        }

        return colorCache;
    }

    
    /**
     * This method goes through each series, and caches the color arrays of
     * the line segment color indexes set by the user.
     */
    private HashMap<Integer, ColorCache> buildColorCaches(
            IDataArrayCollection dataArrayCollection)
    {

        // Cache arrays are indexed by the color array index
        HashMap<Integer, ColorCache> colorCache = new HashMap<Integer, ColorCache>();

        for (int i = 0; i < theSeries.size(); i++) {

            LineAreaSegmentSeries series = theSeries.get(i);

            if (series.isLineSegmentStartColorIndexSetByUser()) {

                Integer colorIndex = series.getLineSegmentStartColorIndex();

                // One cache is kept per distinct index. An index whose values are not numeric is
                // not stored, so it is tried and reported again for every series that uses it.
                if (colorCache.containsKey(colorIndex) == false) {

                    ColorCache cache = getColorCache(dataArrayCollection,
                            colorIndex);

                    if (null != cache) {

                        colorCache.put(colorIndex, cache);
                    }
                }
            }

            if (series.isLineSegmentEndColorIndexSetByUser()) {

                Integer colorIndex = series.getLineSegmentEndColorIndex();

                if (colorCache.containsKey(colorIndex) == false) {

                    ColorCache cache = getColorCache(dataArrayCollection,
                            colorIndex);

                    if (null != cache) {

                        colorCache.put(colorIndex, cache);
                    }
                }
            }
        }

        return colorCache;
    }


    private IDataArray addGradientColors(Double startColor, Double endColor,
            double[] yPoints, int firstSplineCoordIndex, int numOfPoints)
    {

        // Builds the colors for one segment's points. Inner points are placed by their y value
        // between the first and last y, clamped to [0,1]. Example: colors 10 and 20 over y from 0
        // to 4 give 12.5 at y 1. If either end color is null, all points except the other end are
        // null.
        ArrayDouble colorGradient = new ArrayDouble(new Dimensions(numOfPoints));
        NullMask nullMask = null;

        // Set the first and last color point to the begin and end color. If
        // the begin or end color is null, then set the null mask and skip
        // assigning the value.
        if (startColor == null) {

            nullMask = new NullMask(new Dimensions(numOfPoints));
            nullMask.setNull(0, true);
        } else {
            colorGradient.setValue(0, startColor);
        }

        if (endColor == null) {

            if (nullMask == null) {

                nullMask = new NullMask(new Dimensions(numOfPoints));
            }

            nullMask.setNull(numOfPoints - 1, true);
        } else {
            colorGradient.setValue(numOfPoints - 1, endColor);
        }

        if (startColor != null && endColor != null) {

            double firstYValue = yPoints[firstSplineCoordIndex];
            double lastYValue = yPoints[firstSplineCoordIndex + numOfPoints - 1];

            // interpolate the inner points by their y value.
            for (int i = 1; i < (numOfPoints - 1); i++) {

                double currentYValue = yPoints[firstSplineCoordIndex + i];

                double percentBetween;

                double currentYValueMinusFirstYValue = currentYValue
                        - firstYValue;
                double lastYValueMinusFirstYValue = lastYValue - firstYValue;

                if (lastYValueMinusFirstYValue != 0.0) {

                    percentBetween = currentYValueMinusFirstYValue
                            / lastYValueMinusFirstYValue;

                    if (percentBetween < 0.0) {

                        percentBetween = 0.0;
                    } else if (percentBetween > 1.0) {

                        percentBetween = 1.0;
                    }
                } else {

                    // A flat segment has no y spread, so points are spaced by position; point i of
                    // n gets i/(n-1).
                    percentBetween = ((double) (i)) / (numOfPoints - 1);
                }

                colorGradient.setValue(i,
                        (percentBetween * (endColor - startColor)) + startColor);
            }
        } else {

            for (int i = 1; i < numOfPoints - 1; i++) {

                nullMask.setNull(i, true);
            }
        }

        DataArray newDataArray = new DataArray(colorGradient);
        if (null != nullMask) {

            newDataArray.setNullMask(nullMask);
        }

        return newDataArray;
    }
    
    
    private RectilinearField createSegmentField(
            IDataArrayCollection dataArrayCollection,
            HashMap<Integer, ColorCache> colorCache, int segmentIndex,
            int partsPerSegment, double[] xSplineCoords)
    {

        // A segment field holds partsPerSegment+1 points and shares its first and last spline
        // index with its neighbours. With 11 parts, segment 2 uses spline indexes 22 to 33.
        Dimensions pointDimensions = new Dimensions(partsPerSegment + 1);
        int startSplineCoordIndex = segmentIndex * partsPerSegment;

        ArrayInt valueIndexes = new ArrayInt(pointDimensions);

        ArrayPointFloat3 fieldCoords = new ArrayPointFloat3(pointDimensions);

        for (int j = startSplineCoordIndex; j < startSplineCoordIndex
                + (partsPerSegment + 1); j++) {

            int coordIndex = j - startSplineCoordIndex;
            fieldCoords.setValue(coordIndex, new PointFloat3(
                    (float)(xSplineCoords[j]), 0.0f, 0.0f));
            // Maps each point back to the key it samples from the input's node data. With 11
            // parts, segment 1 gives eleven points of key 1 and a last point of key 2.
            valueIndexes.setValue(coordIndex, j / partsPerSegment);
        }

        RectilinearField field = new RectilinearField(fieldCoords);

        // Iterate through any nodal data in the field
        int numArrays = (dataArrayCollection == null) ? 0
                : dataArrayCollection.getNumDataArrays();

        // Node data order in the field is fixed: first the input's own arrays, then one y array
        // per series, then one gradient array per colored series. updateLineAreaSegment derives
        // value and color indexes from this order, so the two must change together.
        for (int i = 0; i < numArrays; i++) {

            IDataArray dataArray = dataArrayCollection.getDataArray(i);

            Array dataValues = dataArray.getValuesAtIndices(valueIndexes);

            NullMask newDataArrayNullMask = dataArray.getNullMaskAtIndices(valueIndexes);

            DataArray newDataArray = new DataArray(dataValues);

            if (newDataArrayNullMask != null) {

                newDataArray.setNullMask(newDataArrayNullMask);
            }

            field.addNodeData(newDataArray);
        }

        for (int i = 0; i < theSeries.size(); i++) {

            double[] ySplineCoords = seriesYSplineCoords.get(i);
            NullMask ySplineCoordsNullMask = seriesYSplineNullMasks.get(i);

            ArrayDouble newYCoords = new ArrayDouble(pointDimensions);
            NullMask newYCoordsNullMask = null;

            for (int j = startSplineCoordIndex; j < startSplineCoordIndex
                    + (partsPerSegment + 1); j++) {

                int coordIndex = j - startSplineCoordIndex;
                fieldCoords.setValue(coordIndex, new PointFloat3(
                        (float)(xSplineCoords[j]), 0.0f, 0.0f));

                // Spline nulls become nulls of this segment. The mask is created only when a null
                // occurs.
                if (ySplineCoordsNullMask != null && ySplineCoordsNullMask.getNull(j)) {

                    if (newYCoordsNullMask == null) {

                        newYCoordsNullMask = new NullMask(new Dimensions(
                                partsPerSegment + 1));
                    }

                    newYCoordsNullMask.setNull(coordIndex, true);
                } else {

                    newYCoords.setValue(coordIndex, ySplineCoords[j]);
                }
            }

            DataArray newDataArray = new DataArray(newYCoords);
            if (null != newYCoordsNullMask) {

                newDataArray.setNullMask(newYCoordsNullMask);
            }

            field.addNodeData(newDataArray);
        }

        // now create/determine colors for each series.
        for (int i = 0; i < theSeries.size(); i++) {

            IDataArray colorDataArray;
            LineAreaSegmentSeries series = theSeries.get(i);

            boolean startColorIndexSetByUser = series.isLineSegmentStartColorIndexSetByUser();

            boolean singleColorIndex = series.isLineSegmentStartColorIndexSetByUser()
                    && series.isLineSegmentEndColorIndexSetByUser();

            // A gradient array is added only when a start color index is set and both caches
            // exist. updateLineAreaSegment applies the same test when numbering color indexes.
            if (singleColorIndex == true || startColorIndexSetByUser == true) {

                // determine the actual index of the colour data.
                int startColorIndex = series.getLineSegmentStartColorIndex();
                int endColorIndex = singleColorIndex ? series.getLineSegmentEndColorIndex()
                        : startColorIndex;

                // get the ArrayDouble representing the color info from the
                // dataArrayCollection and the color index
                ColorCache startColorCache = colorCache.get(startColorIndex);

                ColorCache endColorCache = colorCache.get(endColorIndex);

                if (startColorCache == null || endColorCache == null) {

                    continue;
                }

                // determine the actual start and end point
                int startIndex = valueIndexes.getValue(0);
                int endIndex = singleColorIndex ? valueIndexes.getValue(valueIndexes.getNumValues() - 1)
                        : startIndex;

                // At least one point, so create a start and end value.
                Double startColor;
                if (startColorCache.getColorsNullMask() != null
                        && startColorCache.getColorsNullMask().getNull(startIndex)) {

                    startColor = null;
                } else {

                    startColor = startColorCache.getColors().getValue(startIndex);
                }

                Double endColor;
                if (endColorCache.getColorsNullMask() != null
                        && endColorCache.getColorsNullMask().getNull(endIndex)) {

                    endColor = null;
                } else {

                    endColor = endColorCache.getColors().getValue(endIndex);
                }

                // Call helper method to add a start and end gradient color
                colorDataArray = addGradientColors(startColor, endColor,
                        seriesYSplineCoords.get(i),
                        startSplineCoordIndex, partsPerSegment + 1);

                field.addNodeData(colorDataArray);
            }
        }

        return field;
    }
    
    
    private double[] createStaircasePoints(double[] keyCoords)
    {

        // Builds x coordinates for staircase charts. Each segment's first slot holds its key x,
        // and every other slot holds the step x: the key for LEFT, the next key for RIGHT,
        // otherwise the midpoint. Example: keys 0 and 2 with CENTER and 11 parts give 0, then ten
        // 1s, then the closing 2.
        double[] ySplineCoords = new double[((keyCoords.length - 1) * nPartsPerControlPoint)
                + 1];

        for (int i = 0; i < keyCoords.length - 1; i++) {

            double keyCoord = keyCoords[i];
            double nextKeyCoord = keyCoords[i + 1];
            double staircasePoint;

            if (staircaseStyle == StaircaseStyleEnum.LEFT) {

                staircasePoint = keyCoord;
            } else if (staircaseStyle == StaircaseStyleEnum.RIGHT) {

                staircasePoint = nextKeyCoord;
            } else {

                staircasePoint = (keyCoord + nextKeyCoord) / 2.0;
            }

            int coordIndex = i * nPartsPerControlPoint;

            // Set the original coordinate.
            ySplineCoords[coordIndex] = keyCoord;
            for (int j = 1; j < nPartsPerControlPoint; j++) {

                int partIndex = coordIndex + j;

                ySplineCoords[partIndex] = staircasePoint;
            }
        }

        // Set the last element with the last keyCoord element.
        ySplineCoords[ySplineCoords.length - 1] = keyCoords[keyCoords.length - 1];

        return ySplineCoords;
    }
    
    
    private InclusionRanges getInclusionRanges(ArrayList<Range> rangeList,
            double startCoord, double endCoord)
    {

        // Returns, in ascending order, the parts of the segment's y span that lie outside the
        // ranges of earlier series. The result is empty when the span is fully covered. Example:
        // with [1,3] and [5,7] stored, a segment from 0 to 6 gives [0,1] and [3,5].
        InclusionRanges inclusionRanges = new InclusionRanges();

        double currYCoord;

        double nextYCoord;

        if (startCoord < endCoord) {

            currYCoord = startCoord;
            nextYCoord = endCoord;
        } else {

            currYCoord = endCoord;
            nextYCoord = startCoord;
        }

        if (rangeList == null) {

            InclusionRange inclusionRange = new InclusionRange(currYCoord,
                    nextYCoord);

            inclusionRanges.add(inclusionRange);
        } else {

            int ndxNewRangeMin = getRange(currYCoord, rangeList);

            int ndxNewRangeMax = getRange(nextYCoord, rangeList);

            // Walk through the array of ranges determining the new subset.
            {

                // If the start ndx is equal to the rangeList's size, then
                // we know that the segment is outside all other segments.
                // Add the segment so we don't have to compute anything else.
                if (ndxNewRangeMin == rangeList.size()) {

                    InclusionRange inclusionRange = new InclusionRange(
                            currYCoord, nextYCoord);

                    inclusionRanges.add(inclusionRange);
                } else {

                    // The segment starts inside a range, now determine what to
                    // do. Some cases are straight forward, the segment is
                    // partially overlapping, or it is completely outside.
                    boolean rangeStartsOutsideSegment = false;

                    if (ndxNewRangeMax == 0
                            && nextYCoord < rangeList.get(0).min) {

                        rangeStartsOutsideSegment = true;
                    }

                    if (rangeStartsOutsideSegment == true) {

                        InclusionRange inclusionRange = new InclusionRange(
                                currYCoord, nextYCoord);

                        inclusionRanges.add(inclusionRange);
                    } else if (ndxNewRangeMin == ndxNewRangeMax) {

                        Range newRange = rangeList.get(ndxNewRangeMin);

                        // If both the start and end point are below
                        // the newRange.
                        if (currYCoord < newRange.min && nextYCoord < newRange.min) {

                            InclusionRange inclusionRange = new InclusionRange(
                                    currYCoord, nextYCoord);

                            inclusionRanges.add(inclusionRange);
                        } else {

                            // Only the start point is outside.
                            if (currYCoord < newRange.min) {

                                InclusionRange inclusionRange = new InclusionRange(
                                        currYCoord, newRange.min);

                                inclusionRanges.add(inclusionRange);
                            }
                        }
                    } else {

                        for (int ndx = ndxNewRangeMin; ndx < ndxNewRangeMax; ndx++) {

                            Range prevRange = rangeList.get(ndx);

                            // if the start point is lower than the first range
                            if (ndx == ndxNewRangeMin
                                    && currYCoord < prevRange.min) {

                                InclusionRange inclusionRange = new InclusionRange(
                                        currYCoord, prevRange.min);

                                inclusionRanges.add(inclusionRange);
                            }

                            int nextNdx = ndx + 1;

                            if (nextNdx < ndxNewRangeMax) {

                                Range currRange = rangeList.get(nextNdx);

                                // Add the region between the two ranges.
                                InclusionRange rangeForThisSegment = new InclusionRange(
                                        prevRange.max, currRange.min);

                                inclusionRanges.add(rangeForThisSegment);
                            } else {

                                if (nextNdx < rangeList.size()) {

                                    Range currRange = rangeList.get(nextNdx);

                                    if (nextYCoord < currRange.min) {

                                        InclusionRange inclusionRange = new InclusionRange(
                                                prevRange.max, nextYCoord);

                                        inclusionRanges.add(inclusionRange);
                                    } else {

                                        InclusionRange inclusionRange = new InclusionRange(
                                                prevRange.max, currRange.min);

                                        inclusionRanges.add(inclusionRange);
                                    }
                                } else {

                                    InclusionRange inclusionRange = new InclusionRange(
                                            prevRange.max, nextYCoord);

                                    inclusionRanges.add(inclusionRange);
                                }
                            }
                        }
                    }
                }
            }
        }

        // If the segment is monotone down, reverse the inclusionRanges, so the
        // initial aspects of calculating the staircase points can remain
        // constant.
        if (startCoord > endCoord) {

            // For a descending segment the list is reversed and each sub-range's min and max are
            // swapped, so min is where drawing enters the sub-range. From here on, min may exceed
            // max.
            InclusionRanges newInclusionRanges = new InclusionRanges();

            for (int i = inclusionRanges.size() - 1; i >= 0; i--) {

                InclusionRange inclusionRange = inclusionRanges.get(i);

                double min = inclusionRange.min;
                double max = inclusionRange.max;

                inclusionRange.min = max;
                inclusionRange.max = min;
                newInclusionRanges.add(inclusionRange);
            }

            inclusionRanges = newInclusionRanges;
        }

        return inclusionRanges;
    }

    
    private LinearStairCaseResult createLinearStaircasePoints(List<InclusionRanges> rangesList, double[] keyCoords)
    {

        // Lays out nPartsPerControlPoint slots per segment, starting at i*nPartsPerControlPoint.
        // The order is: the start value, a repeat of it for RIGHT and CENTER, a null slot when
        // addStartPoint, the sub-range points with a null slot between sub-ranges and after the
        // last one when addEndPoint, then the end value for LEFT and CENTER. Null slots break the
        // line across spans covered by earlier series. The returned null mask stays null if no
        // slot needed one.
        double[] ySplineCoords = new double[((keyCoords.length - 1) * nPartsPerControlPoint)
                + 1];

        NullMask nullMask = null;

        for (int i = 0; i < keyCoords.length - 1; i++) {

            double startPointRange = keyCoords[i];
            double endPointRange = keyCoords[i + 1];
            boolean monotoneDown = startPointRange > endPointRange;
            InclusionRanges inclusionRanges = rangesList.get(i);

            int partIndex = i * nPartsPerControlPoint;

            double staircasePoint;

            // Set the staircase coords
            ySplineCoords[partIndex++] = startPointRange;
            if (staircaseStyle == StaircaseStyleEnum.RIGHT || staircaseStyle == StaircaseStyleEnum.CENTER) {

                staircasePoint = startPointRange;
                ySplineCoords[partIndex++] = staircasePoint;
            }

            // number of fixed points of this range
            int numOfPointsThisRange = staircaseStyle == StaircaseStyleEnum.CENTER ? 3
                    : 2;

            if (inclusionRanges.size() > 0) {

                Range startPointOfSegment = inclusionRanges.get(0);
                Range endPointOfSegment = inclusionRanges.get(inclusionRanges.size() - 1);

                // determine if the segment is completely outside of all other
                // segments.
                boolean addStartPoint = monotoneDown ? startPointRange > startPointOfSegment.min
                        : startPointRange < startPointOfSegment.min;

                boolean addEndPoint = monotoneDown ? endPointRange < endPointOfSegment.max
                        : endPointRange > endPointOfSegment.max;

                // determine how many parts each segment range
                // will get. The number of parts each sub-range
                // gets is proportional to the size of the range.
                int numOfPartsLeft = nPartsPerControlPoint
                        - inclusionRanges.getNumOfEndPointCoords();

                // Number of sub-ranges
                int totalSubRangePercent = inclusionRanges.size();

                // First compute the total size of the sub-ranges.
                double totalInclusionRangesPercent = 0;

                for (int j = 0; j < totalSubRangePercent; j++) {

                    InclusionRange editableSubRangePercent = inclusionRanges.get(j);

                    totalInclusionRangesPercent += Math.abs(editableSubRangePercent.max
                            - editableSubRangePercent.min);
                }

                // Now attempt to assign the number of parts
                // to render for each sub-range.
                for (int j = 0; j < totalSubRangePercent; j++) {

                    InclusionRange editableSubRangePercent = inclusionRanges.get(j);

                    double subRangePercent = Math.abs(editableSubRangePercent.max
                            - editableSubRangePercent.min)
                            / totalInclusionRangesPercent;

                    int nPointsForThisRange = (int) (numOfPartsLeft * subRangePercent);

                    // Increment the number of points in this range
                    // according to if the sub-ranges start/end
                    // segment completely overlaps another line segment.
                    int numOverlapping = 2;

                    if (j == 0 && addStartPoint == false) {

                        numOverlapping--;
                    }

                    if (j == totalSubRangePercent - 1 && addEndPoint == false) {

                        numOverlapping--;
                    }

                    // need one point for the start and one for the end. For the
                    // sub-ranges
                    // with overlapping with each other.
                    editableSubRangePercent.numOfParts = nPointsForThisRange
                            + numOverlapping;

                    numOfPartsLeft -= nPointsForThisRange;

                    // sometimes nPointsForThisRange ends up zero and nothing
                    // gets allocated.
                }

                // now spread the remaining quads...
                int numToDistribute = (numOfPartsLeft / totalSubRangePercent) + 1;

                for (int j = 0; j < totalSubRangePercent; j++) {

                    if (numOfPartsLeft == 0) {

                        break;
                    }

                    InclusionRange editableSubRangePercent = inclusionRanges.get(j);

                    if (numToDistribute > numOfPartsLeft) {

                        numToDistribute = numOfPartsLeft;
                    }

                    editableSubRangePercent.numOfParts += numToDistribute;
                    numOfPartsLeft -= numToDistribute;
                }

                // set the start point.
                if (addStartPoint == true) {

                    if (null == nullMask) {

                        nullMask = new NullMask(new Dimensions(
                                ySplineCoords.length));
                    }

                    nullMask.setNull(partIndex++, true);
                }

                // loop through all the sub-ranges and set coordinates.
                for (int j = 0; j < totalSubRangePercent; j++) {

                    InclusionRange editableSubRangePercent = inclusionRanges.get(j);

                    int iRangeSplinePointIndex = 0;

                    // the start point of the first sub-range has already been
                    // set if no start point is added.
                    if (j == 0 && addStartPoint == false) {

                        iRangeSplinePointIndex++;
                    }

                    int numOfPoints = editableSubRangePercent.numOfParts + iRangeSplinePointIndex;

                    double increment;

                    // Guards the division when a sub-range has a single point; only its min is
                    // written then.
                    if (numOfPoints == 1) {

                        increment = inclusionRanges.get(j).max
                                - inclusionRanges.get(j).min;
                    } else {

                        increment = (inclusionRanges.get(j).max - inclusionRanges.get(j).min)
                                / (numOfPoints - 1);
                    }

                    while (iRangeSplinePointIndex < numOfPoints) {

                        double yValue = inclusionRanges.get(j).min
                                + (increment * iRangeSplinePointIndex++);

                        ySplineCoords[partIndex++] = yValue;
                    }

                    if (j < totalSubRangePercent - 1 || addEndPoint == true) {

                        if (null == nullMask) {

                            nullMask = new NullMask(new Dimensions(
                                    ySplineCoords.length));
                        }

                        nullMask.setNull(partIndex++, true);
                    }
                }
            } else {

                // A segment fully covered by earlier series keeps only its fixed staircase points,
                // and every other slot is null. For LEFT with 11 parts, slot 0 holds the start
                // value, slots 1 to 9 are null and slot 10 holds the end value.
                NullMask localNullMask = nullMask;

                if (null == localNullMask) {

                    localNullMask = nullMask = new NullMask(new Dimensions(
                            ySplineCoords.length));
                }

                int nExcess = nPartsPerControlPoint - numOfPointsThisRange;

                for (int j = 0; j < nExcess; j++) {

                    localNullMask.setNull(partIndex++, true);
                }
            }

            if (staircaseStyle == StaircaseStyleEnum.LEFT || staircaseStyle == StaircaseStyleEnum.CENTER) {

                staircasePoint = endPointRange;
                ySplineCoords[partIndex++] = staircasePoint;
            }
        }

        // set the last point...
        ySplineCoords[ySplineCoords.length - 1] = keyCoords[keyCoords.length - 1];

        return new LinearStairCaseResult(ySplineCoords, nullMask);
    }

    
    private double[] createSpline(double[] keyCoords)
    {

        // get the spline algorithm setting.
        CurveSmoothingAlgorithmEnum splineAlgorithm = getCurveSmoothingAlgorithm();

        // Fewer than two points cannot be smoothed, so the linear sampler is used.
        if (keyCoords.length < 2) {

            splineAlgorithm = CurveSmoothingAlgorithmEnum.NONE;
        }

        Result newCoords;
        
        if (splineAlgorithm == CurveSmoothingAlgorithmEnum.CAT_MULLROM) {

            newCoords = CurveSmoothingAlgorithmFactory.createCatmullRom(
                    keyCoords, null, null, nPartsPerControlPoint);
        } else {            
        
            newCoords = CurveSmoothingAlgorithmFactory.createLinearMultiplePoints(
                    keyCoords, null, null, nPartsPerControlPoint);
        }
        
        // Used for x and y arrays alike: the sampler's X output holds the resampled values of
        // whatever array was passed in.
        double[] splineCoords = newCoords.getXCoordinates();
        
        return splineCoords;
    }
    
    
    /**
     * Updates the input data for the given chart.
     * @param chart The chart to update
     * @param input The field to render on the chart
     * @param areaFlag If true, turn on the area
     * @param linesFlag If true, turn on the lines
     * @param glyphsFlag If true, turn on the glyphs
     * @param colorIndex The index of the first series value array in the
     *                   segment field, or -1 to use the series' own value
     *                   indexes on the input field
     * @param caches If non-null, a map from index to ColorCache,
     *               for determining the colors to use
     */
    private LineAreaChart updateLineAreaSegment(LineAreaChart chart,
            IFieldSource input, boolean areaFlag, boolean linesFlag,
            boolean glyphsFlag, int colorIndex,
            HashMap<Integer, ColorCache> caches)
    {
        
        // connect the input field
        chart.connectInputField(input);

        // gradient color arrays follow the series value arrays in the segment
        // field.
        int nextColorIndex = colorIndex + theSeries.size();

        // Gradient color indexes are numbered in the same series order, and under the same test,
        // as createSegmentField adds the arrays, so each series points at its own array.
        for (int i = 0; i < theSeries.size(); i++) {

            LineAreaSegmentSeries mySeries = theSeries.get(i);
            LineAreaChart.LineAreaSeries theirSeries = chart.getSeries(i);

            Integer valueIndex;

            if (colorIndex == -1) {

                valueIndex = mySeries.getValueIndex();
            } else {

                valueIndex = colorIndex + i;

                // Only line charts use the gradient arrays; area segment charts leave their series
                // color index untouched.
                if (linesFlag) {

                    boolean singleIndex = mySeries.isLineSegmentStartColorIndexSetByUser();
                    boolean rangeOfIndexes = mySeries.isLineSegmentStartColorIndexSetByUser()
                            && mySeries.isLineSegmentEndColorIndexSetByUser();

                    if (rangeOfIndexes == true || singleIndex == true) {

                        // determine the begin and end indexes up-front so we don't
                        // have to keep doing it below.
                        int startIndex = mySeries.getLineSegmentStartColorIndex();
                        int endIndex = rangeOfIndexes ? mySeries.getLineSegmentEndColorIndex()
                                : startIndex;

                        ColorCache beginColorCache = caches.get(startIndex);

                        ColorCache endColorCache = caches.get(endIndex);

                        // Make sure that the coloring indexes are valid.
                        if (beginColorCache == null || endColorCache == null) {

                            theirSeries.resetProperty(LineAreaSeriesPropertyEnum.COLOR_INDEX);
                        } else {
                            // set the color index for the next index.
                            theirSeries.setColorIndex(nextColorIndex++);
                        }
                    }
                }
            }

            theirSeries.setValueIndex(valueIndex);

            theirSeries.setLinePatternArrayIndex(mySeries.getLinePatternArrayIndex());
            theirSeries.setLineWidthIndex(mySeries.getLineWidthIndex());

            if (glyphsFlag) {

                // If rendering glyphs then set the color and glyph index, and
                // the label properties.
                theirSeries.setColorIndex(mySeries.getColorIndex());
                theirSeries.setGlyphIndex(mySeries.getGlyphIndex());
                theirSeries.setLabelTemplate(mySeries.getLabelTemplate());
                theirSeries.setLabelFiltering(mySeries.getLabelFiltering());
                theirSeries.setLabelFitting(mySeries.getLabelFitting());
            } else {

                // line and area charts get the image map area
                String imageMapArea = mySeries.getImageMapArea();

                if (imageMapArea == null) {

                    // if the image map area is null, reset it.
                    theirSeries.getSceneNodeAttributes().resetProperty(
                            SceneNodeAttributesPropertyEnum.IMAGE_MAP_AREA);
                } else {

                    theirSeries.getSceneNodeAttributes().setImageMapArea(
                            imageMapArea);
                }
            }
        }

        // some properties can be set by the user, so these should be copied
        // into the line or area.
        chart.setAxisOrder(axisOrder);
        chart.setCrossOverValueAsObject(crossOverValueAsObject);

        // If this is a segment chart, the coords are already splined.
        if (colorIndex != -1) {

            chart.setCurveSmoothingAlgorithm(CurveSmoothingAlgorithmEnum.NONE);
            if (chart instanceof LineSegmentGroup) {

                LineSegmentGroup lineSegmentGroup = (LineSegmentGroup) chart;

                // Line segment charts get the part count so each segment chart knows how many
                // parts make one shape.
                lineSegmentGroup.setNumPartsPerShape(nPartsPerControlPoint);
            }

            // Disconnect the input value axis map, the values of the segment
            // field are already mapped to coordinates.
            chart.resetProperty(LineAreaChartPropertyEnum.INPUT_VALUE_AXIS_MAP);
        } else {

            // else connect the inputValueAxisMap to the LineAreaChart.
            chart.setCurveSmoothingAlgorithm(curveSmoothingAlgorithm);

            chart.setInputValueAxisMap(inputValueAxisMapProxy.getSource());
        }

        // all these properties must be set.
        chart.setDepthOffset(depthOffset);
        chart.setDepthScale(depthScale);
        chart.setIgnoreNull(ignoreNull);
        chart.setImageMapNullString(imageMapNullString);
        chart.setImageMapTemplate(imageMapTemplate);
        chart.setMaxSamples(maxSamples);
        chart.setRenderQuality(renderQuality);
        chart.setShowArea(areaFlag);
        chart.setShowBorder(showBorder);
        chart.setShowGlyphs(glyphsFlag);
        chart.setShowLines(linesFlag);

        // Set only when the child chart exposes this attribute; otherwise the setting is not
        // passed on.
        IAttribute temp = chart.getAttributeList().lookupAttribute(
                "generateLineSegmentImageMapAreas");
        
        if (temp != null) {

            temp.setObject(new Boolean(generateLineSegmentImageMapAreas));
        }

        // Calculate the type of chart that should be generated. If percent or
        // stack is requested and the chart renders one segment at a time, it
        // is generated as an overlap, since the input coordinates have
        // already been scaled.
        ChartTypeEnum chartType = type;

        boolean showSingleAreaRender = isUseSegmentedArea() == false;

        boolean showDrawnGlyphs = glyphsFlag;

        // Type is kept when glyphs are drawn, or when areas are shown and a single chart draws
        // them. In every other case PERCENT and STACK become OVERLAP.
        boolean showAreaRender = showDrawnGlyphs ? true
                : areaFlag == false ? false : showSingleAreaRender;

        if (showAreaRender == false) {

            if (type == ChartTypeEnum.PERCENT || type == ChartTypeEnum.STACK) {

                chartType = ChartTypeEnum.OVERLAP;
            }
        }

        chart.setType(chartType);

        // mux the chart's output together
        outputCombineAxisMaps.addAxisMap(chart.getOutputValueAxisMap());
        
        return chart;
    }

    
    /*
     * (non-Javadoc)
     * 
     * @see com.zalnono.openviz3.fw.base.ISimpleDispatched#simpleUpdate()
     */
    public void simpleUpdate()
    {

        // Child charts are resized before the scene is rebuilt. fieldSources.get(nIndex) below
        // relies on allocFieldSource having run for the current segment count.
        allocLineAreaCharts();

        // Also empties the combined value axis maps and both output maps. Each early return below
        // therefore leaves an empty scene and cleared outputs.
        cleanSceneTree();

        if (inputFieldProxy.isConnected() == false) {

            return;
        }

        IField inputField = inputFieldProxy.getSource().getField();

        if (inputField == null) {

            return;
        }

        IMesh mesh = inputField.getMesh();

        if (mesh == null) {

            return;
        }

        IDataArray keyCoords = mesh.getCoordinates();

        if (keyCoords == null) {

            return;
        }

        // cellDepth must be set before any child chart updates, because
        // SegmentGroup._computeCellInfo reads it.
        double[] lineNames = createCategoryCoordinates(keyCoords);
        double[] seriesIndices = createSeriesCoordinates(keyCoords);
        
        // compute the cellDepth
        calcCellDepth(mesh.getType(), lineNames, seriesIndices);

        // populate the data arrays that contain the series data.
        generateValueDataArrays(inputField);

        // create spline points for the input lineNames and the newly generated
        // list of segment input points.
        createSplineCoordinates(lineNames, yControlPoints, yNullMasks);

        IDataArrayCollection dataArrayCollection = inputField.getNodeDataCollection();

        // Build the color caches for any unique color indexes.
        HashMap<Integer, ColorCache> colorCache = buildColorCaches(dataArrayCollection);

        // Create a field and the line and area charts for each segment between
        // two consecutive coordinates.
        for (int nIndex = 0; nIndex < (keyCoords.getNumValues() - 1); nIndex++) {

            // Create the field holding the data of this segment.
            RectilinearField lineSegmentField = createSegmentField(
                    dataArrayCollection, colorCache, nIndex,
                    nPartsPerControlPoint, xSplineCoords);
            // Series y arrays start right after the input's own arrays in each segment field; see
            // createSegmentField.
            int colorIndex = dataArrayCollection.getNumDataArrays();
            FieldSource segmentFieldSource = fieldSources.get(nIndex);

            segmentFieldSource.setField(lineSegmentField);

            // Perform line rendering if requested.
            if (showLines) {

                // seriesAxisMapChart ends as the last chart updated, and updateSeriesAxisMap takes
                // its series axis map. The glyph chart takes precedence over the single area
                // chart, which takes precedence over the last segment's charts.
                seriesAxisMapChart = lineSegments.get(nIndex);
                linesGroup.addChild(updateLineAreaSegment(seriesAxisMapChart,
                        segmentFieldSource, false, true, false, colorIndex,
                        colorCache));
            }

            // Perform segmented area rendering if requested.
            if (showArea && isUseSegmentedArea()) {

                seriesAxisMapChart = areaSegments.get(nIndex);
                areasGroup.addChild(updateLineAreaSegment(seriesAxisMapChart,
                        segmentFieldSource, true, false, false, colorIndex,
                        colorCache));
            }
        }

        // update the single area.
        if (showArea && !isUseSegmentedArea()) {

            seriesAxisMapChart = area;
            // The single area chart and the glyph chart read the whole input field. Passing -1
            // tells updateLineAreaSegment to use the series' own value indexes and the input value
            // axis map.
            areasGroup.addChild(updateLineAreaSegment(area, inputFieldProxy.getSource(), true,
                    false, false, -1, null));
        }

        if (showGlyphs) {

            seriesAxisMapChart = pointsAndLabels;
            pointsGroup.addChild(updateLineAreaSegment(pointsAndLabels, inputFieldProxy.getSource(),
                    false, false, true, -1, null));
        }
    }
    
    
    private void calcCellDepth(MeshTypeEnum meshType, double[] lineNames, double[] seriesIndices)
    {

        // Uniform meshes use the average spacing, so 6 categories from 0 to 10 give 2. For 2D
        // meshes the depth comes from the series coordinates instead.
        int numDim = (seriesIndices == null) ? 1 : 2;

        if (meshType == MeshTypeEnum.UNIFORM) {

            double deltaCategory;

            if (lineNames.length <= 1) {

                deltaCategory = 1.0;
            } else {

                // assume spacing between mesh lines
                deltaCategory = ((Math.abs(lineNames[lineNames.length - 1] - lineNames[0])) / (double) (lineNames.length - 1));
            }

            if (numDim == 1) {

                cellDepth = deltaCategory;
            } else {

                if (seriesIndices.length <= 1) {

                    cellDepth = 1.0;
                } else {

                    cellDepth = ((Math.abs(seriesIndices[seriesIndices.length - 1] - seriesIndices[0])) / (double) (seriesIndices.length - 1));
                }
            }
        } else {

            // assume the rectilinear case if we do not have any coordinates.
            RectilinearCellSizeEnum rectilinearCellSize = RectilinearCellSizeEnum.MINIMUM;

            // MINIMUM is chosen here, so non-uniform meshes use the minimum-gap rule.
            if (rectilinearCellSize == RectilinearCellSizeEnum.MINIMUM) {

                computeCellInfoRectilinearMinimum(lineNames, seriesIndices);
            } else if (rectilinearCellSize == RectilinearCellSizeEnum.FIVE_PERCENT) {

                computeCellInfoRectilinearPercent(lineNames, seriesIndices);
            }
        }
    }
    
    
    private void computeCellInfoRectilinearMinimum(double[] coords, double[] deltaCoords)
    {

        // Starts from the first gap and keeps any smaller positive gap; a result of 0 becomes 1.
        // Example: coordinates 0, 1, 3 give 1.
        double deltaCategory;
        int numDim = (deltaCoords == null) ? 1 : 2;

        if (coords.length <= 1) {

            deltaCategory = 0.0;
        } else {

            // Calculate the distance between the first two points.
            deltaCategory = Math.abs(coords[1] - coords[0]);
        }

        // loop through from 2 to length checking difference
        // and override the length if less than the current length
        for (int i = 2; i < coords.length; i++) {

            double deltaCurrent = Math.abs(coords[i] - coords[i - 1]);

            if (deltaCurrent > 0.0 && deltaCurrent < deltaCategory) {

                deltaCategory = deltaCurrent;
            }
        }

        // if the deltaCategory is zero at this point, use 1 instead
        if (deltaCategory == 0.0) {

            deltaCategory = 1.0;
        }

        if (numDim == 2) {

            double deltaPoints;

            if (deltaCoords.length <= 1) {

                deltaPoints = 0.0;
            } else {

                // just calculate the previous
                deltaPoints = Math.abs(deltaCoords[1] - deltaCoords[0]);
            }

            for (int i = 2; i < deltaCoords.length; i++) {

                double deltaCurrent = Math.abs(deltaCoords[i] - deltaCoords[i - 1]);

                if (deltaCurrent > 0.0 && deltaCurrent < deltaPoints) {

                    deltaPoints = deltaCurrent;
                }
            }

            // if the deltaPoints is zero at this point, use 1 instead
            if (deltaPoints == 0.0) {

                deltaPoints = 1.0;
            }

            cellDepth = deltaPoints;
        } else {

            cellDepth = deltaCategory;
        }
    }
    
    
    private void computeCellInfoRectilinearPercent(double[] coords, double[] deltaCoords)
    {

        // Uses five percent of the whole span, or 1 if that is zero. Coordinates 0 to 40 give 2.
        double deltaCategory;
        double deltaPoints;
        int numDim = (deltaCoords == null) ? 1 : 2;

        // use five percent instead
        if (coords.length < 1) {

            deltaPoints = 0.0;
        } else {

            deltaPoints = Math.abs(coords[coords.length - 1] - coords[0]) * 0.05;
        }

        if (deltaPoints == 0.0) {

            deltaPoints = 1.0;
        }

        if (numDim == 1) {

            cellDepth = deltaPoints;
        } else if (numDim == 2) {

            // use five percent instead
            if (deltaCoords.length < 1) {

                deltaCategory = 0.0;
            } else {

                deltaCategory = Math.abs(deltaCoords[deltaCoords.length - 1] - deltaCoords[0]) * 0.05;
            }

            if (deltaCategory == 0.0) {

                deltaCategory = 1.0;
            }

            cellDepth = deltaCategory;
        }
    }
    

    /*
     * (non-Javadoc)
     * 
     * @see com.zalnono.openviz3.fw.base.ComponentExceptionListener#exceptionOccurred(com.zalnono.openviz3.fw.base.ComponentExceptionEvent)
     */
    public void exceptionOccurred(ComponentExceptionEvent event)
    {

        IComponent component = event.getComponent();
        ExceptionTypeEnum exception = event.getType();
        int code = event.getCode();
        String message = event.getMessage();

        String name = component.getName();

        // Only prints to standard error. Other exception types are dropped, and nothing is
        // rethrown.
        if (exception == ExceptionTypeEnum.WARNING) {

            String error = "Warning: " + message + " (" + name + ":" + code
                    + ")";
            System.err.println(error);
        } else if (exception == ExceptionTypeEnum.INTERNAL) {

            String error = "Internal: " + message + " (" + name + ":" + code
                    + ")";
            System.err.println(error);
        } else if (exception == ExceptionTypeEnum.COMPONENT) {

            String error = "Component: " + message + " (" + name + ":" + code
                    + ")";
            System.err.println(error);
        }
    }
    
    
    public void updateCategoryAxisMap()
    {
    }

    
    public void updateSeriesAxisMap()
    {

        // update() must be called before setting the new series axis map for
        // the chart.
        update(null);
        
        // Stays empty when no child chart was updated.
        if (seriesAxisMapChart != null) {

            outputSeriesAxisMap.setAxisMap(seriesAxisMapChart.getOutputSeriesAxisMap()
                    .getAxisMap());
        }
    }

    
    public void updateValueAxisMap()
    {

        // update() must be called before setting the new value axis map for
        // the chart.
        update(null);
        outputValueAxisMap.setAxisMap(outputCombineAxisMaps.getOutputAxisMap()
                .getAxisMap());
    }

    
    public synchronized void resetProperty(LineAreaSegmentChartPropertyEnum propertyEnum)
    {

        // Only null fails this instanceof test, so this check rejects null.
        if (propertyEnum instanceof LineAreaSegmentChartPropertyEnum == false) {

            throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as " + "argument");
        }

        // ALL covers the constants whose ordinals run from INPUT_FIELD to RENDER_QUALITY, so the
        // enum's declaration order decides what ALL resets.
        int firstEnum = (propertyEnum == LineAreaSegmentChartPropertyEnum.ALL) ? LineAreaSegmentChartPropertyEnum.INPUT_FIELD.ordinal()
                : propertyEnum.ordinal();
        int lastEnum = (propertyEnum == LineAreaSegmentChartPropertyEnum.ALL) ? LineAreaSegmentChartPropertyEnum.RENDER_QUALITY.ordinal()
                : propertyEnum.ordinal();

        for (int i = firstEnum; i <= lastEnum; i++) {

            if (i == LineAreaSegmentChartPropertyEnum.INPUT_FIELD.ordinal()) {

                this.inputFieldProxy.setSource((IFieldSource) null);
            } else if (i == LineAreaSegmentChartPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal()) {

                this.inputValueAxisMapProxy.setSource((IAxisMapSource) null);
            } else if (i == LineAreaSegmentChartPropertyEnum.AXIS_ORDER.ordinal()) {

                setAxisOrder(DEFAULT_AXIS_ORDER);
            } else if (i == LineAreaSegmentChartPropertyEnum.CROSS_OVER_VALUE.ordinal()) {

                setCrossOverValueAsObject(new Double(DEFAULT_CROSS_OVER_VALUE));
            } else if (i == LineAreaSegmentChartPropertyEnum.CURVE_SMOOTHING_ALGORITHM.ordinal()) {

                setCurveSmoothingAlgorithm(DEFAULT_CURVESMOOTHING_ALGORITHM);
            } else if (i == LineAreaSegmentChartPropertyEnum.DEPTH_OFFSET.ordinal()) {

                setDepthOffset(DEFAULT_DEPTH_OFFSET);
            } else if (i == LineAreaSegmentChartPropertyEnum.DEPTH_SCALE.ordinal()) {

                setDepthScale(DEFAULT_DEPTH_SCALE);
            } else if (i == LineAreaSegmentChartPropertyEnum.GLYPH_SCALE_FACTOR.ordinal()) {

                setGlyphScaleFactor(DEFAULT_GLYPH_SCALE_FACTOR);
            } else if (i == LineAreaSegmentChartPropertyEnum.IGNORE_NULL.ordinal()) {

                setIgnoreNull(DEFAULT_IGNORE_NULL);
            } else if (i == LineAreaSegmentChartPropertyEnum.MAX_SAMPLES.ordinal()) {

                setMaxSamples(DEFAULT_MAX_SAMPLES);
            } else if (i == LineAreaSegmentChartPropertyEnum.RENDER_QUALITY.ordinal()) {

                setRenderQuality(DEFAULT_RENDER_QUALITY);
            } else if (i == LineAreaSegmentChartPropertyEnum.SHOW_AREA.ordinal()) {

                setShowArea(DEFAULT_SHOW_AREA);
            } else if (i == LineAreaSegmentChartPropertyEnum.SHOW_BORDER.ordinal()) {

                setShowBorder(DEFAULT_SHOW_BORDER);
            } else if (i == LineAreaSegmentChartPropertyEnum.SHOW_GLYPHS.ordinal()) {

                setShowGlyphs(DEFAULT_SHOW_GLYPHS);
            } else if (i == LineAreaSegmentChartPropertyEnum.SHOW_LINES.ordinal()) {

                setShowLines(DEFAULT_SHOW_LINES);
            } else if (i == LineAreaSegmentChartPropertyEnum.STAIRCASE_STYLE.ordinal()) {

                setStaircaseStyle(DEFAULT_STAIRCASE_STYLE);
            } else if (i == LineAreaSegmentChartPropertyEnum.TYPE.ordinal()) {

                setType(DEFAULT_CHART_TYPE);
            }
        }

        sendUpdateNeeded();
    }

    // Nested Classes
    /**
     * LineAreaSegmentSeries holds the per-series settings of a
     * LineAreaSegmentChart.
     */
    public class LineAreaSegmentSeries
    {

        private Integer colorIndex;
        private Integer glyphIndex;
        private Integer linePatternArrayIndex;
        private Integer lineWidthIndex;
        private Integer lineSegmentEndColorIndex;
        private Integer lineSegmentStartColorIndex;
        private Integer valueIndex;
        private LabelFilteringEnum labelFiltering;
        private LabelFittingEnum labelFitting;
        private String labelTemplate;
        private String imageMapArea;

        public LineAreaSegmentSeries(Integer valueIndex)
        {

            this.valueIndex = valueIndex;

            labelTemplate = null;
            imageMapArea = null;
            labelFiltering = LabelFilteringEnum.NONE;
            labelFitting = LabelFittingEnum.NONE;
        }

        public IAttributeSceneNode getLineSegment(int segmentIndex)
        {

            // indexOf yields -1 once the series has been removed from the chart. segmentIndex
            // refers to the segment lists as of the last update.
            int seriesIndex = theSeries.indexOf(this);
            LineSegmentGroup segment = lineSegments.get(segmentIndex);

            return segment.getSeries(seriesIndex);
        }

        public ISurfaceFaceAttributeSceneNode getAreaSegment(int segmentIndex)
        {

            int seriesIndex = theSeries.indexOf(this);
            AreaSegmentGroup segment = areaSegments.get(segmentIndex);

            return segment.getSeries(seriesIndex);
        }

        public Integer getValueIndex()
        {

            return valueIndex;
        }

        public Integer getColorIndex()
        {

            return colorIndex;
        }

        public void setColorIndex(Integer newColorIndex)
        {

            colorIndex = newColorIndex;

            LineAreaSegmentChart.this.sendUpdateNeeded();
        }

        public Integer getLineSegmentStartColorIndex()
        {

            return lineSegmentStartColorIndex;
        }

        public void setLineSegmentStartColorIndex(Integer newBeginColorIndex)
        {

            lineSegmentStartColorIndex = newBeginColorIndex;

            LineAreaSegmentChart.this.sendUpdateNeeded();
        }

        private boolean isLineSegmentStartColorIndexSetByUser()
        {

            // A null start index means the series gets no gradient coloring.
            return lineSegmentStartColorIndex != null;
        }

        public final synchronized int getLineSegmentEndColorIndex()
        {

            // Unboxes the stored Integer, so call this only once an end index is set; the chart's
            // own callers check isLineSegmentEndColorIndexSetByUser first.
            return lineSegmentEndColorIndex;
        }

        public synchronized void setLineSegmentEndColorIndex(
                Integer newLineSegmentEndColorIndex)
        {

            this.lineSegmentEndColorIndex = newLineSegmentEndColorIndex;

            LineAreaSegmentChart.this.sendUpdateNeeded();
        }

        private synchronized boolean isLineSegmentEndColorIndexSetByUser()
        {

            return lineSegmentEndColorIndex != null;
        }

        public Integer getGlyphIndex()
        {

            return glyphIndex;
        }

        public void setGlyphIndex(Integer newGlyphIndex)
        {

            glyphIndex = newGlyphIndex;

            LineAreaSegmentChart.this.sendUpdateNeeded();
        }

        public Integer getLinePatternArrayIndex()
        {

            return linePatternArrayIndex;
        }

        public void setLinePatternArrayIndex(Integer patternIndex)
        {

            linePatternArrayIndex = patternIndex;

            LineAreaSegmentChart.this.sendUpdateNeeded();
        }

        public Integer getLineWidthIndex()
        {

            return lineWidthIndex;
        }

        public void setLineWidthIndex(Integer lineWidthIndex)
        {

            this.lineWidthIndex = lineWidthIndex;

            LineAreaSegmentChart.this.sendUpdateNeeded();
        }

        /**
         * Retrieve the template that determines the label
         */
        public String getLabelTemplate()
        {

            return labelTemplate;
        }

        /**
         * Set the template that determines the label
         */
        public void setLabelTemplate(String newLabelTemplate)
        {

            labelTemplate = newLabelTemplate;

            LineAreaSegmentChart.this.sendUpdateNeeded();
        }

        /**
         * Retrieve the image map area string
         */
        public String getImageMapArea()
        {

            return imageMapArea;
        }

        /**
         * Set the image map area string
         */
        public void setImageMapArea(String imageMapArea)
        {

            this.imageMapArea = imageMapArea;

            LineAreaSegmentChart.this.sendUpdateNeeded();
        }

        /**
         * Retrieve the LabelFiltering property.
         */
        public final synchronized LabelFilteringEnum getLabelFiltering()
        {

            return labelFiltering;
        }

        /**
         * Set the LabelFiltering property.
         */
        public synchronized void setLabelFiltering(
                LabelFilteringEnum newLabelFiltering)
        {

            this.labelFiltering = newLabelFiltering;

            LineAreaSegmentChart.this.sendUpdateNeeded();
        }

        /**
         * Retrieve the LabelFitting property.
         */
        public final synchronized LabelFittingEnum getLabelFitting()
        {

            return labelFitting;
        }

        /**
         * Set the LabelFitting property.
         */
        public final synchronized void setLabelFitting(
                LabelFittingEnum newLabelFitting)
        {

            this.labelFitting = newLabelFitting;

            LineAreaSegmentChart.this.sendUpdateNeeded();
        }

        /**
         * Retrieve the layout attributes.
         */
        public final synchronized ILabelLayout getLabelLayout()
        {

            // Goes through getPointsAndLabels so the points chart has the current series before it
            // is indexed.
            int seriesIndex = theSeries.indexOf(this);

            return LineAreaSegmentChart.this.getPointsAndLabels()
                    .getSeries(seriesIndex).getLabelLayout();
        }

        /**
         * Retrieve the label properties.
         */
        public final synchronized ILabelProperties getLabelProperties()
        {

            int seriesIndex = theSeries.indexOf(this);

            return LineAreaSegmentChart.this.getPointsAndLabels()
                    .getSeries(seriesIndex).getLabelProperties();
        }

        /**
         * Retrieve the currency format properties.
         */
        public final synchronized ICurrencyFormat getCurrencyFormat()
        {

            int seriesIndex = theSeries.indexOf(this);

            return LineAreaSegmentChart.this.getPointsAndLabels()
                    .getSeries(seriesIndex).getCurrencyFormat();
        }

        /**
         * Retrieve the number format properties.
         */
        public final synchronized INumberFormat getNumberFormat()
        {

            int seriesIndex = theSeries.indexOf(this);

            return LineAreaSegmentChart.this.getPointsAndLabels()
                    .getSeries(seriesIndex).getNumberFormat();
        }

        /**
         * Get the scene node containing all the labels.
         */
        public final synchronized ILabelGroupSceneNode getLabelSceneNode()
        {

            int seriesIndex = theSeries.indexOf(this);
            return LineAreaSegmentChart.this.getPointsAndLabels()
                    .getSeries(seriesIndex).getLabelSceneNode();
        }

        /**
         * Get the scene node containing all the points.
         */
        public final synchronized IGroupSceneNode getPointSceneNode()
        {

            int seriesIndex = theSeries.indexOf(this);
            return LineAreaSegmentChart.this.getPointsAndLabels()
                    .getSeries(seriesIndex);
        }

        public synchronized void resetProperty(
                LineAreaSegmentSeriesPropertyEnum propertyEnum)
        {

            // Only null fails this instanceof test, so this check rejects null.
            if (propertyEnum instanceof LineAreaSegmentSeriesPropertyEnum == false) {

                throw new IllegalArgumentException(
                        "Invalid reset property enumerator specified as "
                        + "argument");
            }

            // ALL covers the ordinals from COLOR_INDEX to LINE_SEGMENT_END_COLOR_INDEX, so the
            // enum's declaration order decides what ALL resets.
            int firstEnum = (propertyEnum == LineAreaSegmentSeriesPropertyEnum.ALL) ? LineAreaSegmentSeriesPropertyEnum.COLOR_INDEX.ordinal()
                    : propertyEnum.ordinal();
            int lastEnum = (propertyEnum == LineAreaSegmentSeriesPropertyEnum.ALL) ? LineAreaSegmentSeriesPropertyEnum.LINE_SEGMENT_END_COLOR_INDEX.ordinal()
                    : propertyEnum.ordinal();

            for (int i = firstEnum; i <= lastEnum; i++) {

                if (i == LineAreaSegmentSeriesPropertyEnum.COLOR_INDEX.ordinal()) {

                    colorIndex = null;
                } else if (i == LineAreaSegmentSeriesPropertyEnum.LABEL_TEMPLATE.ordinal()) {

                    labelTemplate = null;
                } else if (i == LineAreaSegmentSeriesPropertyEnum.LABEL_FILTERING.ordinal()) {

                    labelFiltering = null;
                } else if (i == LineAreaSegmentSeriesPropertyEnum.LABEL_FITTING.ordinal()) {

                    labelFitting = null;
                } else if (i == LineAreaSegmentSeriesPropertyEnum.GLYPH_INDEX.ordinal()) {

                    glyphIndex = null;
                } else if (i == LineAreaSegmentSeriesPropertyEnum.LINE_WIDTH_INDEX.ordinal()) {

                    lineWidthIndex = null;
                } else if (i == LineAreaSegmentSeriesPropertyEnum.LINE_PATTERN_ARRAY_INDEX.ordinal()) {

                    linePatternArrayIndex = null;
                } else if (i == LineAreaSegmentSeriesPropertyEnum.LINE_SEGMENT_START_COLOR_INDEX.ordinal()) {

                    lineSegmentStartColorIndex = null;
                } else if (i == LineAreaSegmentSeriesPropertyEnum.LINE_SEGMENT_END_COLOR_INDEX.ordinal()) {

                    lineSegmentEndColorIndex = null;
                }
            }

            LineAreaSegmentChart.this.sendUpdateNeeded();
        }
    }

    private interface ChartFactory<T extends SegmentGroup>
    {

        public T newChart(LineAreaSegmentChart theChart);
    }

    private static class PointsAndLabels extends SegmentGroup
            implements IPoints
    {

        private static final long serialVersionUID = 9143074281775942236L;
        
        public PointsAndLabels(LineAreaSegmentChart parent)
        {

            super(parent);
        }

        
        // Methods 'Public Methods, Accessors, Mutators'
        public IAttributeSceneNode getPoint(int index)
        {

            // One point node per series.
            return getSeries(index);
        }

        public int getNumPoints()
        {

            return getNumSeries();
        }
    }

    private static class AreaSegmentGroup 
        extends SegmentGroup
        implements IAreaSegmentGroup
    {

        private static final long serialVersionUID = -8917501261955405980L;
        
        public AreaSegmentGroup(LineAreaSegmentChart parent)
        {

            super(parent);
        }

        public ISurfaceFaceAttributeSceneNode getAreaSegment(int index)
        {

            return getSeries(index);
        }
    }

    private static class LineSegmentGroup 
        extends SegmentGroup
        implements ILineSegmentGroup
    {

        private static final long serialVersionUID = 4085695133848984144L;
        
        public LineSegmentGroup(LineAreaSegmentChart parent)
        {

            super(parent);
        }

        
        // Methods 'Public Methods, Accessors, Mutators'
        public ILineSegment getLineSegment(int index)
        {

            // Each call makes a new wrapper around the series.
            return new LineSegment(getSeries(index));
        }

        /**
         * Sets the number of parts per shape, set by LineAreaSegmentChart.
         */
        public void setNumPartsPerShape(int n)
        {

            _nPartsPerShape = n;
        }
    }

    private static class SegmentGroup
            extends LineAreaChart
    {

        private static final long serialVersionUID = 8402562236750196407L;
        
        // Region 'Member Variables'
        /**
         * These values are used to identify a unique segment group.
         */
        private int segmentIndex = 0;

        private int numOfSegments;

        // the parent component, which supplies the cell depth and number of
        // parts per control point.
        private LineAreaSegmentChart parent;

        public SegmentGroup(LineAreaSegmentChart parent)
        {

            // Every segment chart takes the parent's name.
            super(parent.getName());

            this.parent = parent;
        }

       
        // Methods 'Public Methods, Accessors, Mutators'
        private void setSegmentIndex(int segmentIndex, int numOfSegments)
        {

            this.segmentIndex = segmentIndex;
            this.numOfSegments = numOfSegments;
        }

        
        // Methods 'Protected Overrides/Overloads'
        protected void _computeCellInfo()
        {

            // All segment charts use the parent's depth, computed over the whole mesh, rather than
            // a depth from their own few points.
            super._computeCellInfo();

            // simply override the _cellDepth computed.
            super._cellDepth = parent.cellDepth;
        }

        /**
         * Returns true for the first part, and for the last part of the last
         * segment.
         */
        protected boolean isOrigCoordinate(int partIndex)
        {

            // Neighbouring segments share end points, so only part 0 counts as a key coordinate,
            // plus part nPartsPerControlPoint of the last segment. With 3 segments and 11 parts,
            // segment 2 returns true for parts 0 and 11.
            boolean endCoord = segmentIndex == numOfSegments - 1;

            if (partIndex == 0 || (endCoord == true && partIndex == parent.nPartsPerControlPoint)) {

                return true;
            } else {

                return false;
            }
        }

        protected static void _scaleCoordinatesForStackOrPercentageChart(
                ChartTypeEnum type, int nSeriesCoords,
                ArrayList<double[]> multiYCoords,
                ArrayList<NullMask> multiYCoordsNullMasks)
        {

            // Lets the outer class reach LineAreaChart's scaler through this nested subclass.
            LineAreaChart._scaleCoordinatesForStackOrPercentageChart(type,
                    nSeriesCoords, multiYCoords, multiYCoordsNullMasks);
        }
    }

    private static class LineSegment
            implements ILineSegment
    {

        private static final long serialVersionUID = -3442836819035276910L;
        
        private LineAreaChart.LineAreaSeries lineAreaSeries;

        public LineSegment(LineAreaChart.LineAreaSeries theLineAreaSeries)
        {

            // Every call is passed straight to the wrapped series.
            this.lineAreaSeries = theLineAreaSeries;
        }

        
        // Methods 'Public Methods, Accessors, Mutators'
        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.cognos.LineAreaSegmentChart.ILineSegment#getLineSegmentEndShapes()
         */
        public ILineSegmentShapes getLineSegmentEndShapes()
        {

            return lineAreaSeries.getLineSegmentEndShapes();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.cognos.LineAreaSegmentChart.ILineSegment#getLineSegmentStartShapes()
         */
        public ILineSegmentShapes getLineSegmentStartShapes()
        {

            return lineAreaSeries.getLineSegmentStartShapes();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode#getChartAttributes()
         */
        public IChartAttributes getChartAttributes()
        {

            return lineAreaSeries.getChartAttributes();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode#getDropShadowAttributes()
         */
        public IDropShadowAttributes getDropShadowAttributes()
        {

            return lineAreaSeries.getDropShadowAttributes();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode#getGlyphAttributes()
         */
        public IGlyphAttributes210 getGlyphAttributes()
        {

            return lineAreaSeries.getGlyphAttributes();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode#getLineAttributes()
         */
        public ILineAttributes getLineAttributes()
        {

            return lineAreaSeries.getLineAttributes();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode#getMaterialAttributes()
         */
        public IMaterialAttributes getMaterialAttributes()
        {

            return lineAreaSeries.getMaterialAttributes();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode#getPointAttributes()
         */
        public IPointAttributes getPointAttributes()
        {

            return lineAreaSeries.getPointAttributes();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode#getSceneNodeAttributes()
         */
        public ISceneNodeAttributes getSceneNodeAttributes()
        {

            return lineAreaSeries.getSceneNodeAttributes();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode#getSurfaceAttributes()
         */
        public ISurfaceAttributes getSurfaceAttributes()
        {

            return lineAreaSeries.getSurfaceAttributes();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode#getTextAttributes()
         */
        public ITextAttributes getTextAttributes()
        {

            return lineAreaSeries.getTextAttributes();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISceneNode#accept(com.zalnono.openviz3.fw.base.TraverserBase)
         */
        public TraverserResultEnum accept(TraverserBase traverser)
        {

            return lineAreaSeries.accept(traverser);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISceneNode#draw(com.zalnono.openviz3.viewer.Context)
         */
        public void draw(Context context)
        {

            lineAreaSeries.draw(context);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISceneNode#getBoundingBox()
         */
        public BoundingBox getBoundingBox()
        {

            return lineAreaSeries.getBoundingBox();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISceneNode#getParentSceneNode()
         */
        public IGroupSceneNode getParentSceneNode()
        {

            return lineAreaSeries.getParentSceneNode();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISceneNode#getVisible()
         */
        public boolean getVisible()
        {

            return lineAreaSeries.getVisible();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISceneNode#pick(com.zalnono.openviz3.viewer.Context)
         */
        public void pick(Context context)
        {

            lineAreaSeries.pick(context);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISceneNode#setParentSceneNode(com.zalnono.openviz3.fw.base.IGroupSceneNode)
         */
        public void setParentSceneNode(IGroupSceneNode parentSceneNode)
        {

            lineAreaSeries.setParentSceneNode(parentSceneNode);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISceneNode#setVisible(boolean)
         */
        public void setVisible(boolean visible)
        {

            lineAreaSeries.setVisible(visible);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.IAttributeSceneNode#getAttributeList()
         */
        public AttributeList getAttributeList()
        {

            return lineAreaSeries.getAttributeList();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode#getSurfaceFaceAttributes()
         */
        public ISurfaceFaceAttributes getSurfaceFaceAttributes()
        {

            return lineAreaSeries.getSurfaceFaceAttributes();
        }
    }

    /**
     * This interface represents the collection of points that are attached to
     * the LineAreaSegmentChart.
     */
    public static interface IPoints
            extends IAttributeSceneNode
    {

        public int getNumPoints();

        public IAttributeSceneNode getPoint(int pointIndex);
    }

    /**
     * Interface for a single line segment shape
     */
    public static interface ILineSegment
            extends ISurfaceFaceAttributeSceneNode
    {

        public ILineSegmentShapes getLineSegmentStartShapes();

        public ILineSegmentShapes getLineSegmentEndShapes();

    }

    /**
     * Interface for the group of line shapes of one segment.
     */
    public static interface ILineSegmentGroup
            extends ISegmentGroup
    {

        public ILineSegment getLineSegment(int segmentIndex);
    }

    /**
     * Interface for the group of area shapes of one segment.
     */
    public static interface IAreaSegmentGroup
            extends ISegmentGroup
    {

        public ISurfaceFaceAttributeSceneNode getAreaSegment(int segmentIndex);
    }

    /**
     * Interface that represents a group of segments.
     */
    public static interface ISegmentGroup
            extends IAttributeSceneNode
    {

        public int getNumSeries();
    }
    
    private static class ColorCache
    {
        
        ArrayDouble colors;
        /**
         * Null when the color array has no null mask.
         */
        NullMask colorsNullMask;

        public ColorCache(ArrayDouble colorDataArray, NullMask colorsNullMask)
        {
            this.colors = colorDataArray;
            this.colorsNullMask = colorsNullMask;
        }

        public ArrayDouble getColors()
        {
            return colors;
        }

        public NullMask getColorsNullMask()
        {
            return colorsNullMask;  
        }
    }
    
    private static class InclusionRange extends Range
    {

        /**
         * Slots this sub-range receives, written by createLinearStaircasePoints.
         */
        public int numOfParts = 0;

        public InclusionRange(double min, double max)
        {

            super(min, max);
        }
    }
    
    private static class InclusionRanges extends ArrayList<InclusionRange>
    {

        /**
         * Point count computed in createSplineCoordinates; it stays 0 when the list is empty.
         */
        private int numOfEndPointCoords = 0;
        
        InclusionRanges()
        {
            
            super();
        }
        
        void setNumOfEndPointCoords(int newNumOfEndPointCoords)
        {

            this.numOfEndPointCoords = newNumOfEndPointCoords;
        }

        int getNumOfEndPointCoords()
        {

            return numOfEndPointCoords;
        }
    }

    private static class LinearStairCaseResult
    {
        
        public double[] staircaseCoords;
        /**
         * Null when no slot of the series needed a null.
         */
        public NullMask staircaseNullMask;

        public LinearStairCaseResult(double[] coords, NullMask nullMask)
        {
            this.staircaseCoords = coords;
            this.staircaseNullMask = nullMask;
        }
    }
    
    private static class Range
    {
        
        /**
         * min is at most max, except for the inclusion ranges of descending segments, which
         * getInclusionRanges swaps.
         */
        public double min;
        public double max;
        
        public Range(double min, double max)
        {
            this.min = min;
            this.max = max;
        }
    }

}

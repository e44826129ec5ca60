package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILinearAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.PolygonOverlapUtil;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.ArrayList;

/**
 * The {@code BarChart} component draws bar series, their labels and optional progressive lines.
 */
public class BarChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent
{

    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

    private static final String PRODUCT_CODE = "OV31/65479";

    private FieldSourceProxy fieldSource;
    private AxisMapSourceProxy axisMapSource;

    // Axis map sources for the value axis and the series axis.
    private ValueAxisMapSource valueAxisMapSource;
    private SeriesAxisMapSource seriesAxisMapSource;

    private boolean needsRebuild;

    private AttributeInt barCountAttribute;

    private AttributeEnum axisOrderAttr;

    private AttributeBoolean showProgressiveLinesAttribute;

    private AttributeEnum axisOrderAttribute;

    private AttributeObject colorMapObjectAttribute;

    private AttributeDouble barWidthAttr;

    private AttributeDouble barDepthAttr;

    private AttributeDouble barHeightScaleAttr;

    // Template for the image map string of each bar.
    private AttributeString imageMapTemplateAttribute;
    private AttributeString imageMapNullStringAttribute;

    private AttributeEnum heightMode;

    // Model matrix of the chart; combined with the chart matrix for the model->screen transform.
    private AttributeMatrix4x4 matrixAttribute;

    private AttributeEnum widthUnit;

    // Bar series being drawn
    private ArrayList<BarSeries> series;

    // Structured or unstructured, depending on the input field.
    private MeshTypeEnum meshType;

    // Dimensions of a structured input field.
    private Dimensions dimensions;
    private int dimensionCount;
    /**
     * Number of bars in the single row drawn for an unstructured field; the progressive lines use
     * cachedHeight - 1 segments.
     */
    private int cachedHeight;

    // Range of the value axis.
    private double axisMin;
    private double axisMax;

    /**
     * Set to true only after the value axis range has been widened to fit the labels.
     */
    private boolean axisExtended = false;
    /**
     * Despite its name, this holds the widened upper end of the value axis: axisMax plus the label
     * overhang, rounded up.
     */
    private double cachedMinX;
    /**
     * Holds the widened lower end of the value axis: axisMin minus the label overhang, rounded up.
     */
    private double cachedMinY;

    /**
     * Transform used to project the two value axis ends to the window when the axis is extended.
     */
    private Matrix4x4 lastTransform;

    // Formats taken over from the value axis map.
    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;

    private boolean barsEnabled;

    private AttributeMatrix4x4 barGroupMatrixAttribute = null;

    private Matrix4x4 barMatrix = null;

    private AttributeMatrix4x4 progressLineMatrixAttribute = null;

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
    protected GeometrySceneNode _progressLineSceneNode;

    private boolean debugOutput = false;

    private BarChartSVGTemplateInterpreter svgInterpreter = null;

    /**
     * The BarRadii class is used inside the Bar Chart to hold the top and bottom extents of a bar.
     * 
     */
    private static class BarRadii
    {
        private double botWidth;
        private double botDepth;
        private double topWidth;
        private double topDepth;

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
    };

    /**
     * The BarPositionAndAttribs class is used inside the Bar Chart to contain bar information
     * 
     */
    private static class BarPositionAndAttribs
    {
        private double x;
        private double y;
        private double z;
        private double height;
        private int doColor;
        private Array color;
        private NullMask colorNull;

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

        public void setX(double x)
        {
            this.x = x;
        }

        public double getX()
        {
            return this.x;
        }

        public void setY(double y)
        {
            this.y = y;
        }

        public double getY()
        {
            return this.y;
        }

        public void setZ(double z)
        {
            this.z = z;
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
    };

    /**
     * The workspace is a helper class for toScreen(). The class holds a scratch point so it can be reused rather than
     * always being allocated and GC'ed and it also holds a bunch of other reusable variables.
     *
     */
    private static class Workspace
    {
        private Context context;
        private Viewport viewport;
        private float screenResolution;

        private double[] coords;
        private Matrix4x4 transform;

        private PointFloat4 scratchPoint = new PointFloat4();

        /**
         * The viewport and screen resolution are read once here, so a Workspace reflects the
         * context as it was when it was built.
         */
        Workspace(Context context, Matrix4x4 transform, double[] coords)
        {
            this.context = context;
            this.viewport = context.getViewport();
            this.screenResolution = context.getScreenResolution();
            this.transform = transform;
            this.coords = coords;
        }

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
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 13, e.getMessage());
                }

            }
        }

        // Update the bar group's matrix attribute...
        this.barMatrix = this.computeChartMatrix();
        this.barGroupMatrixAttribute.setMatrix(this.barMatrix);

        // The overlap boxes are cleared here so that label boxes from an earlier render take no
        // part in this render's overlap tests.
        this.updateSceneNodes();
        this.progressLineMatrixAttribute.setMatrix(this.computeChartMatrix());
        this.polygonOverlapUtil.clearBoundingBoxes();

        Matrix4x4 toScreenTransform    = null;
        boolean haveLabelFilteringAttrib = false;
        boolean haveLabelFittingAttrib   = false;
        Workspace workspace = null;

        // Get a transform that does model->screen conversion...
        toScreenTransform = new Matrix4x4( this.matrixAttribute.getMatrix() );
        // Workspace.toScreen uses this combined model and chart matrix for every point it
        // projects.
        toScreenTransform.multiply( this.computeChartMatrix() );

        double[] geometryExtents = computeGeometryExtents();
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
            this.beginSeries(seriesIndex);
            this.prepareSeries(seriesIndex);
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
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 13, e.getMessage());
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

                curSeries.resetGeometry();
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
                                toolTip = labelSceneNode.getImageMapString(seriesIndex, barIndex, dataSet);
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
                                    int currentWrapCount = curSeries.getLabelWrapCountAt(loop);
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
                                        curSeries.setLabelWrapCount(loop, currentWrapCount + 1);
                                    }
                                    else
                                    {
                                        curSeries.setLabelWrapCount(loop, bestWrapCount);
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
                                if (currentSeriesForLoop.getSourceIndexAt(labelIndex) != obscuringSeries.getSourceIndexAt(index)
                                    && obscuringSeries.getLabelWrapCountAt(index) != currentSeriesForLoop.getLabelWrapCountAt(labelIndex))
                                {
                                    // move the one with more stagger
                                    if (obscuringSeries.getLabelWrapCountAt(index) > currentSeriesForLoop.getLabelWrapCountAt(labelIndex))
                                    {
                                        useObscuringLabel = true;
                                    }
                                }
                                else if (currentSeriesForLoop.isVisibleAt(labelIndex) == obscuringSeries.isVisibleAt(index))
                                {
                                    PointFloat3 pfout0 = currentSeriesForLoop.getPointAt(labelIndex);
                                    PointFloat3 pfout1 = obscuringSeries.getPointAt(index);
                                    yaxisDidChange = true;
                                    if (currentSeriesForLoop.isVisibleAt(labelIndex))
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
                                if (currentSeriesForLoop.getLabelWrapCountAt(labelIndex) <
                                    currentSeriesForLoop.getMaxLevelsForLabel(labelIndex) - 1)
                                {
                                    currentSeriesForLoop.setLabelWrapCount(labelIndex,
                                            currentSeriesForLoop.getLabelWrapCountAt(labelIndex) + 1);
                                    doAlgorithmLabelList = true;
                                }
                                LabelFilteringEnum filteringOption;

                                ArrayPointFloat3 labelBoxVertices = currentSeriesForLoop.layoutLabel(workspace, labelIndex);
                                //
                                // A label at its last level is no longer filtered.
                                //
                                filteringOption = LabelFilteringEnum.ALL;
                                if (currentSeriesForLoop.getLabelWrapCountAt(labelIndex) ==
                                    currentSeriesForLoop.getMaxLevelsForLabel(labelIndex) - 1)
                                {
                                    filteringOption = LabelFilteringEnum.NONE;
                                }

                                this.polygonOverlapUtil.setBoundingBoxes(curBBArrayIndex, labelBoxVertices, filteringOption);
                            }
                            else if (labelFitting == LabelFittingEnum.FINELY_STAGGERED)
                            {
                                if (currentSeriesForLoop.getLabelWrapCountAt(labelIndex) <
                                    (currentSeriesForLoop.getMaxLevelsForLabel(labelIndex) - 1))
                                {
                                    doAlgorithmLabelList = true;

                                    // In 2D, at most two labels move per pass: the chosen visible
                                    // one and the chosen hidden one.
                                    if (is2DCamera)
                                    {
                                        // remember the highest visible and the lowest hidden candidate
                                        if (currentSeriesForLoop.isVisibleAt(labelIndex))
                                        {
                                            // Once any pair is compared by y, later candidates in
                                            // this pass are ranked by y instead of by wrap count.
                                            if (yaxisDidChange)
                                            {
                                                PointFloat3 pf = currentSeriesForLoop.getPointAt(labelIndex);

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
                                                int wrapCount = currentSeriesForLoop.getLabelWrapCountAt(labelIndex);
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
                                            PointFloat3 pf = currentSeriesForLoop.getPointAt(labelIndex);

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
                                            int wrapCount = currentSeriesForLoop.getLabelWrapCountAt(labelIndex);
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
                                else if (currentSeriesForLoop.getLabelWrapCountAt(labelIndex) ==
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
                    highMaxSeries.setLabelWrapCount(highBBoxLabel,
                            highMaxSeries.getLabelWrapCountAt(highBBoxLabel) + 1);

                    LabelFilteringEnum filteringOption = LabelFilteringEnum.ALL;
                    ArrayPointFloat3 labelBoxVertices = highMaxSeries.layoutLabel(workspace, highBBoxLabel);
                    if (highMaxSeries.getLabelWrapCountAt(highBBoxLabel)  == 
                        highMaxSeries.getMaxLevelsForLabel(highBBoxLabel) - 1)
                    {
                        filteringOption = LabelFilteringEnum.NONE;
                    }

                    this.polygonOverlapUtil.setBoundingBoxes(highBBox, labelBoxVertices, filteringOption);

                }

                if (lowMinSeries != null)
                {
                    lowMinSeries.setLabelWrapCount(lowBBoxLabel,lowMinSeries.getLabelWrapCountAt(lowBBoxLabel) + 1);

                    LabelFilteringEnum filteringOption = LabelFilteringEnum.ALL;
                    ArrayPointFloat3 labelBoxVertices = lowMinSeries.layoutLabel(workspace, lowBBoxLabel);
                    if (lowMinSeries.getLabelWrapCountAt(lowBBoxLabel)  == 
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

                int oldWrapCount = worst.getLabelWrapCountAt(lowestZBBoxLabel);
                worst.setLabelWrapCount(lowestZBBoxLabel, oldWrapCount + 1);

                LabelFilteringEnum filteringOption = LabelFilteringEnum.ALL;
                ArrayPointFloat3 labelBoxVertices = worst.layoutLabel(workspace, lowestZBBoxLabel);
                if (worst.getLabelWrapCountAt(lowestZBBoxLabel)  == 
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
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 13, e.getMessage());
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

            // The lower end is also rounded up, toward the axis. For example, axisMin 0 with an
            // overhang of 3.5 gives ceil(-3.5) = -3.
            this.cachedMinY = this.axisMin - (extendFactor);
            this.cachedMinY = Math.ceil(this.cachedMinY);

            this.axisExtended = true;

            // This requests another update so the widened range can be taken up.
            this.sendUpdateNeeded();

        }
    }

}

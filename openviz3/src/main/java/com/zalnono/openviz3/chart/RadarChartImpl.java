package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayObject;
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
import com.zalnono.openviz3.fw.attribute.AttributeFloat;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttributes;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IDataSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * implements radar and parallel chart functionality
 */
public class RadarChartImpl extends ComponentSceneNode implements IContextDispatched, IChartComponent {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	//----------------------------------------------------------------------------

	/**
	 * Error code: invalid axis index given
	 */
	public static final int E_INVALID_AXIS_INDEX = 1;

	/**
	 * Error code: invalid series index given
	 */
	public static final int E_INVALID_SERIES_INDEX = 2;

	/**
	 * Error code: field input is incompatible with current definition
	 */
	public static final int E_INVALID_INPUT_FIELD = 3;

	/**
	 * Error code: not enough axes have been specified
	 */
	public static final int E_INVALID_NUM_AXES = 4;

	private static final String releaseInfo = "OV31/65479";

	//----------------------------------------------------------------------------

	private boolean radial;
	private boolean layoutNeeded;
	
	private AttributeEnum textMode;	
	private AttributeColor lineColor;
	private AttributeColor surfaceColor;
	private AttributeMatrix4x4 matrix;
	
	private AttributeColor seriesLineColor;
	private AttributeColor seriesPointColor;
	private AttributeColor seriesSurfaceColor;
	
	private AttributeDataMap seriesDefaultColorMap;
	private AttributeDataMap seriesDefaultLinePatternMap;
	private AttributeDataMap seriesDefaultGlyphMap;

	private AttributePointFloat3 glyphSize;

	private AttributeString imageMapTemplate;
	private AttributeString imageMapNullString;

	private ArrayList<Axis> axes;
	private ArrayList<Series> series;

	private GroupSceneNode axesSceneNode;
	private GroupSceneNode seriesSceneNode;
	private GroupSceneNode tickLinesSceneNode;
	private GroupSceneNode backgroundSceneNode;

	protected FieldSourceProxy _inputField;
	private ValueAxisMapSource outputXAxisMapSource;	//axis map holding output of x axis
	private ValueAxisMapSource outputYAxisMapSource;	//axis map holding output of y axis
	
	private TraverserBase traverser;

	protected AttributeBoolean _generateAllAxes; //generate all axes
	protected AttributeBoolean _generateAllSeries; //generate all series
	protected AttributeBoolean _normalizeAllAxes; //normalize all axes

	protected AttributeBoolean _generateLines; //generate lines for each series
	protected AttributeBoolean _generatePoints; //generate points for each series
	protected AttributeBoolean _generateAreas; //generate areas for each series
	protected AttributeBoolean _generateBackground; //generate background
	protected AttributeBoolean _generateTickMarks; //generate tick marks
	protected AttributeBoolean _generateTickLines;	//generate tick lines
	protected AttributeBoolean _generateAxisLabels; //generate axis labels
	protected AttributeBoolean _generateAxisTitles; //generate axis titles

	protected AttributeDouble _axleRadius; //radius of axles
	protected AttributeDouble _startAngle; //angle of first axis
	protected AttributeDouble _tickMarkLength; //length of tick marks (specified as % of the radial distance)
	protected AttributeInt _numTickMarks; //number of tick marks to display
	protected AttributeBoolean _autoLayout; //enable automatic title/label layout
	protected AttributeFloat _parallelXMinCoord; //x coordinate of min point of parallel axes chart
	protected AttributeFloat _parallelXMaxCoord; //x coordinate of max point of parallel axes chart
	protected AttributeFloat _parallelYMinCoord; //y coordinate of min point of parallel axes chart
	protected AttributeFloat _parallelYMaxCoord; //y coordinate of max point of parallel axes chart

	/**
	 * Component constructor
	 * @param name Name of component
	 * @param radial true for a radar chart, false for a parallel axes chart
	 */
	public RadarChartImpl(String name, boolean radial) {
		super(name);

		// The chart type is fixed here; radial is assigned nowhere else.
		this.radial = radial;

		axes = new ArrayList<Axis>();
		series = new ArrayList<Series>();

		backgroundSceneNode = new GroupSceneNode();
		addChild(backgroundSceneNode);

		axesSceneNode = new GroupSceneNode();
		addChild(axesSceneNode);

		tickLinesSceneNode = new GroupSceneNode();
		addChild(tickLinesSceneNode);

		seriesSceneNode = new GroupSceneNode();
		addChild(seriesSceneNode);

		// These attributes live on the series group node. setGeometry checks whether the user set
		// them there before giving a series its mapped colour.
		seriesLineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);
		seriesSceneNode.getAttributeList().addAttribute(seriesLineColor);
		
		seriesSurfaceColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
		seriesSceneNode.getAttributeList().addAttribute(seriesSurfaceColor);
		
		seriesPointColor = new AttributeColor("pointColor", AttributeBehaviorModeEnum.INHERITABLE);
		seriesSceneNode.getAttributeList().addAttribute(seriesPointColor);

		// Recalculated on every draw by updateGlyphSize.
		glyphSize = new AttributePointFloat3("glyphSize", AttributeBehaviorModeEnum.INHERITABLE);
		seriesSceneNode.getAttributeList().addAttribute(glyphSize);

		AttributeList attList = getAttributeList();

		_generateAllAxes = new AttributeBoolean("generateAllAxes", new Boolean(false));
		attList.addAttribute(_generateAllAxes);
		_generateAllSeries = new AttributeBoolean("generateAllSeries", new Boolean(false));
		attList.addAttribute(_generateAllSeries);
		_normalizeAllAxes = new AttributeBoolean("normalizeAllAxes", new Boolean(false));
		attList.addAttribute(_normalizeAllAxes);
		_generateLines = new AttributeBoolean("generateLines", new Boolean(true));
		attList.addAttribute(_generateLines);
		_generatePoints = new AttributeBoolean("generatePoints", new Boolean(false));
		attList.addAttribute(_generatePoints);
		_generateAreas = new AttributeBoolean("generateAreas", new Boolean(false));
		attList.addAttribute(_generateAreas);
		_generateBackground = new AttributeBoolean("generateBackground", new Boolean(false));
		attList.addAttribute(_generateBackground);
		_generateTickMarks = new AttributeBoolean("generateTickMarks", new Boolean(true));
		attList.addAttribute(_generateTickMarks);
		_generateTickLines = new AttributeBoolean("generateTickLines", new Boolean(false));
		attList.addAttribute(_generateTickLines);
		_generateAxisLabels = new AttributeBoolean("generateAxisLabels", new Boolean(true));
		attList.addAttribute(_generateAxisLabels);
		_generateAxisTitles = new AttributeBoolean("generateAxisTitles", new Boolean(true));
		attList.addAttribute(_generateAxisTitles);
		_axleRadius = new AttributeDouble("axleRadius", new Double(0.0));
		attList.addAttribute(_axleRadius);
		_startAngle = new AttributeDouble("startAngle", new Double(0.0));
		attList.addAttribute(_startAngle);
		_tickMarkLength = new AttributeDouble("tickMarkLength", new Double(0.02));
		attList.addAttribute(_tickMarkLength);
		_numTickMarks = new AttributeInt("numTickMarks", new Integer(5));
		attList.addAttribute(_numTickMarks);
		_autoLayout = new AttributeBoolean("autoLayout", new Boolean(false));
		attList.addAttribute(_autoLayout);

		// The chart's matrix; updateGlyphSize reads its scales.
		matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.BINARY_OPERATION);
		getAttributeList().addAttribute(matrix);

		textMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE);
		attList.addAttribute(textMode);

		lineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);
		attList.addAttribute(lineColor);
		surfaceColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
		attList.addAttribute(surfaceColor);

		this.seriesDefaultColorMap = new AttributeDataMap("seriesDefaultColorMap", AttributeBehaviorModeEnum.INHERITABLE, true);
		attList.addAttribute(this.seriesDefaultColorMap);
		this.seriesDefaultLinePatternMap = new AttributeDataMap("seriesDefaultLinePatternMap", AttributeBehaviorModeEnum.INHERITABLE, true);
		attList.addAttribute(this.seriesDefaultLinePatternMap);
		this.seriesDefaultGlyphMap = new AttributeDataMap("seriesDefaultGlyphMap", AttributeBehaviorModeEnum.INHERITABLE, true);
		attList.addAttribute(this.seriesDefaultGlyphMap);

		imageMapTemplate = new AttributeString("imageMapTemplate");
		attList.addAttribute(imageMapTemplate);
		imageMapNullString = new AttributeString("imageMapNullString");
		attList.addAttribute(imageMapNullString);

		_parallelXMinCoord = new AttributeFloat("parallelXMinCoord", new Float(-1));
		attList.addAttribute(_parallelXMinCoord);
		_parallelXMaxCoord = new AttributeFloat("parallelXMaxCoord", new Float(1));
		attList.addAttribute(_parallelXMaxCoord);
		_parallelYMinCoord = new AttributeFloat("parallelYMinCoord", new Float(-0.2f));
		attList.addAttribute(_parallelYMinCoord);
		_parallelYMaxCoord = new AttributeFloat("parallelYMaxCoord", new Float(0.2f));
		attList.addAttribute(_parallelYMaxCoord);

		_inputField = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(_inputField);

		outputXAxisMapSource = new ValueAxisMapSource(this);
		_addOutputDataSource(outputXAxisMapSource);
		outputYAxisMapSource = new ValueAxisMapSource(this);
		_addOutputDataSource(outputYAxisMapSource);

		// A radar chart fits in -1..1 on both axes, since axis ends lie on the unit circle, so its
		// output axis maps are fixed here. Parallel maps follow the parallel coordinate attributes
		// and are rebuilt in updateParallelAxisMaps.
		if (this.radial) {
			float[] coords = {-1f, 1f};
			ArrayFloat valueExtents = new ArrayFloat(coords);
			outputXAxisMapSource.setAxisMap(new LinearAxisMapImpl(valueExtents, valueExtents, null));
			outputYAxisMapSource.setAxisMap(new LinearAxisMapImpl(valueExtents, valueExtents, null));
		}

		_setDispatcher(new ContextDispatcher(this));
	}


//----------------------------------------------------------------------------

	private void updateParallelAxisMaps() {
		// Value and coordinate extents are the same, so each map is linear one-to-one over the
		// chart's range. Example with the defaults: x [-1,1], y [-0.2,0.2].
		if (!this.radial) {
			float[] coords = {
					_parallelXMinCoord.getValue().floatValue(), 
					_parallelXMaxCoord.getValue().floatValue()
					};
			ArrayFloat valueExtents = new ArrayFloat(coords);
			outputXAxisMapSource.setAxisMap(new LinearAxisMapImpl(valueExtents, valueExtents, null));
			float[] coords2 = {
					_parallelYMinCoord.getValue().floatValue(), 
					_parallelYMaxCoord.getValue().floatValue()
					};
			ArrayFloat valueExtents2 = new ArrayFloat(coords2);
			outputYAxisMapSource.setAxisMap(new LinearAxisMapImpl(valueExtents2, valueExtents2, null));				
		}
		
	}

	/**
	* arbitrary 3D field to display as a radar chart
	* @param inputField datasource for the input field
	*/
	public synchronized void setInputField(IFieldSource inputField) {
		_inputField.setSource(inputField);
	}


	/**
	* arbitrary 3D field to display as an parallel axes chart
	* @param dataSource datasource for the input field
	*/
	public synchronized void connectInputField(IFieldSource dataSource) {
		_inputField.connect(dataSource);
	}

	/**
	* For internal system use only, do not call this function. 
	*/
	public synchronized String getReleaseInfo() {
		return releaseInfo;
	}

	//----------------------------------------------------------------------------

	/**
	 * gets the groupsceneNode used for drawing the axes
	 * @return axis scene node
	 */
	public synchronized IAttributeSceneNode getAxesSceneNode() {
		return axesSceneNode;
	}

	/**
	 * gets the groupsceneNode used for drawing the series
	 * @return series scene node
	 */
	public synchronized IAttributeSceneNode getSeriesSceneNode() {
		return seriesSceneNode;
	}

	/**
	 * gets the groupsceneNode used for drawing the tick lines
	 * @return tick line scene node
	 */	
	public synchronized IAttributeSceneNode getTickLinesSceneNode() {
		return tickLinesSceneNode;
	}

	/**
	 * gets the groupsceneNode used for drawing the background
	 * @return background scene node
	 */	
	public synchronized IAttributeSceneNode getBackgroundSceneNode() {
		return backgroundSceneNode;
	}

	/**
	 * returns the output field holding information about the x axis map
	 * @return data mapping information from the x axis
	 */
	public synchronized AxisMapSource getOutputXAxisMap() {
		return outputXAxisMapSource;
	}

	/**
	 * returns the output field holding information about the y axis map
	 * @return data mapping information from the y axis
	 */
	public synchronized AxisMapSource getOutputYAxisMap() {
		return outputYAxisMapSource;
	}

	/**
	 * If true, each component of each tuple in the input field is automatically mapped and plotted on the corresponding axis
	 * Use the IRadarChartAxis interface to change properties of each axis
	 * @param genAllAxes boolean
	 */
	public synchronized void setGenerateAllAxes(boolean genAllAxes) {
		_generateAllAxes.setValue(new Boolean(genAllAxes));
		sendUpdateNeeded();
	}

	/**
	 * If true, each component of each tuple in the input field is automatically mapped and plotted on the corresponding axis
	 * Use the IRadarChartAxis interface to change properties of each axis
	 * @return boolean 
	 */
	public synchronized boolean getGenerateAllAxes() {
		return _generateAllAxes.getValue().booleanValue();
	}

	/**
	 * If true, each component of each tuple in the input field is automatically mapped to a series. Each series is
	 * generated as a line and/or point (depending on the ShowPoints/ShowLines property setting)
	 * Use the IRadarChartSeries interface to change properties of each series
	 * @param genAllSeries boolean 
	 */
	public synchronized void setGenerateAllSeries(boolean genAllSeries) {
		_generateAllSeries.setValue(new Boolean(genAllSeries));
		sendUpdateNeeded();
	}

	/**
	 * If true, each component of each tuple in the input field is automatically mapped to a series. Each series is
	 * generated as a line and/or point (depending on the ShowPoints/ShowLines property setting)
	 * Use the IRadarChartSeries interface to change properties of each series
	 * @return boolean 
	 */
	public synchronized boolean getGenerateAllSeries() {
		return _generateAllSeries.getValue().booleanValue();
	}
	
	/**
	 * If true, all axes are mapped onto the same linear mapping (so that the data range is the same on all axes)
	 * Default is false, which means that each axes are mapped to a range that fits its data.
	 * @param normalizeAllAxes boolean 
	 */
	public synchronized void setNormalizeAllAxes(boolean normalizeAllAxes) {
		_normalizeAllAxes.setValue(new Boolean(normalizeAllAxes));
		sendUpdateNeeded();
	}

	/**
	 * If true, all axes are mapped onto the same linear mapping (so that the data range is the same on all axes)
	 * Default is false, which means that each axes are mapped to a range that fits its data.
	 * @return boolean 
	 */
	public synchronized boolean getNormalizeAllAxes() {
		return _normalizeAllAxes.getValue().booleanValue();
	}

	/**
	 * If true, lines are shown for each series
	 * @param showLines boolean 
	 */
	public synchronized void setShowLines(boolean showLines) {
		_generateLines.setValue(new Boolean(showLines));
		sendUpdateNeeded();
	}

	/**
	 * If true, lines are shown for each series
	 * @return boolean 
	 */
	public synchronized boolean getShowLines() {
		return _generateLines.getValue().booleanValue();
	}

	/**
	 * If true, points are shown for each series
	 * @param showPoints boolean 
	 */
	public synchronized void setShowPoints(boolean showPoints) {
		_generatePoints.setValue(new Boolean(showPoints));
		sendUpdateNeeded();
	}

	/**
	 * If true, points are shown for each series
	 * @return boolean 
	 */
	public synchronized boolean getShowPoints() {
		return _generatePoints.getValue().booleanValue();
	}

	/**
	 * If true, areas are shown for each series
	 * @return boolean 
	 */
	private synchronized boolean getShowAreas2() {
		return _generateAreas.getValue().booleanValue();
	}

	/**
	 * If true, the background of the component is drawn with the color specified by the surfaceColor attribute
	 * @param showBackground boolean 
	 */
	public synchronized void setShowBackground(boolean showBackground) {
		_generateBackground.setValue(new Boolean(showBackground));
		sendUpdateNeeded();
	}

	/**
	 * If true, the background of the component is drawn with the color specified by the surfaceColor attribute
	 * @return boolean 
	 */
	public synchronized boolean getShowBackground() {
		return _generateBackground.getValue().booleanValue();
	}

	/**
	 * If true, tick marks are shown for each axis
	 * @param showTickMarks boolean 
	 */
	public synchronized void setShowTickMarks(boolean showTickMarks) {
		_generateTickMarks.setValue(new Boolean(showTickMarks));
		sendUpdateNeeded();
	}

	/**
	 * If true, tick marks are shown for each axis
	 * @return boolean 
	 */
	public synchronized boolean getShowTickMarks() {
		return _generateTickMarks.getValue().booleanValue();
	}

	/**
	 * If true, lines connecting the tick marks are drawn 
	 * Default is false
	 * @param showTickLines boolean 
	 */
	public synchronized void setShowTickLines(boolean showTickLines) {
		_generateTickLines.setValue(new Boolean(showTickLines));
		sendUpdateNeeded();
	}

	/**
	 * If true, lines connecting the tick marks are drawn 
	 * Default is false
	 * @return boolean 
	 */
	public synchronized boolean getShowTickLines() {
		return _generateTickLines.getValue().booleanValue();
	}


	/**
	 * If true, labels are shown next to the tick marks for each axis
	 * @param showAxisLabels boolean 
	 */
	public synchronized void setShowAxisLabels(boolean showAxisLabels) {
		_generateAxisLabels.setValue(new Boolean(showAxisLabels));
		sendUpdateNeeded();
	}

	/**
	 * If true, labels are shown next to the tick marks for each axis
	 * @return boolean 
	 */
	public synchronized boolean getShowAxisLabels() {
		return _generateAxisLabels.getValue().booleanValue();
	}

	/**
	 * If true, titles are shown for each axis
	 * @param showAxisTitles boolean 
	 */
	public synchronized void setShowAxisTitles(boolean showAxisTitles) {
		_generateAxisTitles.setValue(new Boolean(showAxisTitles));
		sendUpdateNeeded();
	}

	/**
	 * If true, titles are shown for each axis
	 * @return boolean 
	 */
	public synchronized boolean getShowAxisTitles() {
		return _generateAxisTitles.getValue().booleanValue();
	}

	/**
	 * sets the radius of the axles
	 * @param radius double
	 */
	public synchronized void setAxleRadius(double radius) {
		// 0 is allowed and draws the axle as a plain line.
		if (radius < 0) {
			throw new IllegalArgumentException("Radius can not be less than 0");
		}
		_axleRadius.setValue(new Double(radius));
		sendUpdateNeeded();
	}

	/**
	 * returns the radius of the axles
	 * @return radius
	 */
	public synchronized double getAxleRadius() {
		return _axleRadius.getValue().doubleValue();
	}


	/**
	 * sets the angle of the first axis
	 * @param angle double
	 */
	public synchronized void setStartAngle(double angle) {
		_startAngle.setValue(new Double(angle));
		sendUpdateNeeded();
	}

	/**
	 * returns the start angle of the first axis
	 * @return angle start angle
	 */
	public synchronized double getStartAngle() {
		return _startAngle.getValue().doubleValue();
	}

	/**
	 * Sets the length of the tick marks, as a % of the radial distance 
	 * Default is 0.02
	 * @param length double
	 */
	public synchronized void setTickMarkLength(double length) {
		// The length is a fraction of the axis length on each side of it.
		if ((length < 0) || (length > 1)) {
			throw new IllegalArgumentException("The value for tick mark length must be >= 0 and <= 1");
		}
		_tickMarkLength.setValue(new Double(length));
		sendUpdateNeeded();
	}

	/**
	 * Returns the length of the tick marks 
	 * Default is 0.02
	 * @return length double
	 */
	public synchronized double getTickMarkLength() {
		return _tickMarkLength.getValue().doubleValue();
	}

	/**
	 * Sets the number of tick marks
	 * Default is 5
	 * @param number int 
	 */
	public synchronized void setNumTickMarks(int number) {
		// 0 gives empty tick mark and tick line geometry.
		if ((number < 0) || (number > 100)) {
			throw new IllegalArgumentException("The number of tick marks must be >= 0 and <= 100");
		}
		_numTickMarks.setValue(new Integer(number));
		sendUpdateNeeded();
	}

	/**
	 * Returns the number of tick marks
	 * Default is 5
	 * @return int number
	 */
	public synchronized int getNumTickMarks() {
		return _numTickMarks.getValue().intValue();
	}


	/**
	 * If true, axis labels and titles are aligned with the axis 
	 * Default is false
	 * @param autoLayout boolean 
	 */
	public synchronized void setAutoLayout(boolean autoLayout) {
		_autoLayout.setValue(new Boolean(autoLayout));
		sendUpdateNeeded();
	}

	/**
	 * If true, axis labels and titles are aligned with the axis 
	 * Default is false
	 * @return boolean 
	 */
	public synchronized boolean getAutoLayout() {
		return _autoLayout.getValue().booleanValue();
	}

	/**
	* Get template used to construct the image map for the component.
	* @return template.
	*/
	public final synchronized String getImageMapTemplate() {
		return imageMapTemplate.getValue();
	}

	/**
	* Set template used to construct the image map for the component.
	* @param value String
	*/
	public final synchronized void setImageMapTemplate(String value) {
		// null resets the attribute instead of storing null. contextUpdate makes image map labels
		// only while the template is set.
		if (value != null) {
			imageMapTemplate.setValue(value);
		}
		else {
			imageMapTemplate.resetValue();
		}
		sendUpdateNeeded();
	}

	/**
	* Get text string to be output when data value is null.
	* @return null text string.
	*/
	public final synchronized String getImageMapNullString() {
		return imageMapNullString.getValue();
	}

	/**
	* Set text string to be output when data value is null.
	* @param value String
	*/
	public final synchronized void setImageMapNullString(String value) {
		if (value != null) {
			imageMapNullString.setValue(value);
		}
		else {
			imageMapNullString.resetValue();
		}
		sendUpdateNeeded();
	}


	/** 
	 * creates a new radar axis
	 * @param index the index of the node data array for which the axis is being created
	 * The number of axes defines the minimum number of nodes a field must have to be accepted as input
	 * @return a new axis
	 */
	public synchronized IRadarChartAxis newAxis(int index) {
		// Axis descriptors are managed by updateAxes while generateAllAxes is on.
		if (getGenerateAllAxes())
			throw new IllegalStateException("Unable to modify axis descriptors when GenerateAllAxes is enabled");
		if (index < 0)
			throw new IllegalArgumentException("The axis index must be >= 0");
		
		Axis newAxis = new Axis(this, index);
		axes.add(newAxis);
		// Placement depends on the axis count, so all axes are re-placed.
		updateAxes();
		sendUpdateNeeded();
		return newAxis;
	}


	/** 
	 * creates a new radar axis
	 * @param index the index of the node data array for which the axis is being created
	 * The number of axes defines the minimum number of nodes a field must have to be accepted as input
	 * @param axisLabel title of the axis
	 * @return a new axis
	 */
	public synchronized IRadarChartAxis newAxisLabeled(int index, String axisLabel) {
		if (getGenerateAllAxes())
			throw new IllegalStateException("Unable to modify axis descriptors when GenerateAllAxes is enabled");
		if (index < 0)
			throw new IllegalArgumentException("The axis index must be >= 0");
		
		Axis newAxis = new Axis(this, index, axisLabel);
		axes.add(newAxis);
		updateAxes();
		sendUpdateNeeded();
		return newAxis;
	}


	/** 
	 * gets # axes
	 * @return new number of axes
	 */
	public synchronized int getNumAxes() {
		// Syncs with the input first, so with generateAllAxes the count follows the current field.
		updateAxes();
		return axes.size();
	}

	/**
	 * gets a specific axis
	 * @param axisIndex the index of the axis for which a descriptor is desired
	 * @return the axis descriptor
	 */
	public synchronized IRadarChartAxis getAxis(int axisIndex) {
		updateAxes();
		if ((axisIndex < 0) || (axisIndex >= axes.size())) {
			throw new IllegalArgumentException("The specified axis descriptor does not exist");
		}

		IRadarChartAxis axis = (IRadarChartAxis)axes.get(axisIndex);

		return axis;
	}

	/** 
	 * removes an axis
	 * @param axisIndex index of the axis to be removed
	 */
	public synchronized void removeAxis(int axisIndex) {
		if (getGenerateAllAxes())
			throw new IllegalStateException("Unable to modify axis descriptors when GenerateAllAxes is enabled");
		if ((axisIndex < 0) || (axisIndex >= axes.size())) 
			throw new IllegalArgumentException("The specified axis descriptor does not exist");

		axes.remove(getAxis(axisIndex));
		sendUpdateNeeded();
	}

	/**
	 * frees all the axes
	 */
	public synchronized void freeAllAxes() {
		if (getGenerateAllAxes())
			throw new IllegalStateException("Unable to modify axis descriptors when GenerateAllAxes is enabled");

		axes.clear();
		sendUpdateNeeded();
	}

	/**
	 * creates a new series
	 * @param index index of the data array of points that this series-oriented data corresponds to
	 */	
	public synchronized IRadarChartSeries newSeries(int index) {
		if (getGenerateAllSeries())
			throw new IllegalStateException("Unable to modify series descriptors when GenerateAllSeries is enabled");
		if (index < 0)
			throw new IllegalArgumentException("The axis index must be >= 0");
		
		// The new series' seriesIndex is the current list size; it keys the default colour,
		// pattern and glyph maps.
		Series newSeries = new Series(series.size(), index);
		series.add(newSeries);
		sendUpdateNeeded();
		return newSeries;
	}

	/**
	 * returns the number of series
	 * @return number of series
	 */	
	public synchronized int getNumSeries() {
		updateSeries();
		return series.size();
	}

	/**
	 * get a specific series descriptor
	 * @param seriesIndex index of series descriptor to be returned
	 * @return a series descriptor
	 */	
	public synchronized IRadarChartSeries getSeries(int seriesIndex) {
		updateSeries();
		if ((seriesIndex < 0) || (seriesIndex >= series.size())) {
			throw new IllegalArgumentException("The specified series descriptor does not exist");
		}

		IRadarChartSeries seriesObj = (IRadarChartSeries)series.get(seriesIndex);

		return seriesObj;
	}

	/**
	 * removes a specific series descriptor
	 * @param seriesIndex index of the series to remove
	 */	
	public synchronized void removeSeries(int seriesIndex) {
		if (getGenerateAllSeries())
			throw new IllegalStateException("Unable to modify series descriptors when GenerateAllSeries is enabled");
		if ((seriesIndex < 0) || (seriesIndex >= series.size())) 
			throw new IllegalArgumentException("The specified series descriptor does not exist");

		series.remove(getSeries(seriesIndex));
		sendUpdateNeeded();
	}

	/**
	 * removes all series descriptors
	 */	
	public synchronized void freeAllSeries() {
		if (getGenerateAllSeries())
			throw new IllegalStateException("Unable to modify series descriptors when GenerateAllSeries is enabled");

		series.clear();
		sendUpdateNeeded();
	}

	/**
	 * returns the set of series within the region defined by minPosition and maxPosition on the specified axis
	 * Positions are defined relative to the axis. 0 corresponds to the beginning of the axis and 1 corresponds to the end of the axis
	 * @param axisIndex axis on which to perform selection
	 * @param minPosition beginning of selected region
	 * @param maxPosition end of selected region
	 * @return indices of the series within the region defined by minPosition and maxPosition on the given axis
	 */
	public synchronized ArrayInt selectSeries(int axisIndex, double minPosition, double maxPosition) {
		updateAxes();
		updateSeries();

		// validateInputField loads each axis's values and extents, which mapToNormalized reads.
		// Its ComponentException is rethrown as IllegalStateException.
		try {
			if (!validateInputField())
				throw new IllegalStateException("No input field");
		} catch (ComponentException ce) {
			throw new IllegalStateException(ce.getMessage());
		}

		if ((axisIndex < 0) || (axisIndex >= axes.size())) 
			throw new IllegalArgumentException("The specified axis descriptor does not exist");

		Axis axis = axes.get(axisIndex);
		// Holds positions in the series list, not data array indices.
		ArrayInt result = new ArrayInt(new Dimensions(0));

		for (int i=0;i<series.size();i++) {
			Series currentSeries = series.get(i);
			int value = currentSeries.getArrayIndex();
			if ((value < 0) || (value >= axis.getNumDataValues()))
				continue;
			// The series' array index picks the data value on this axis. -1 means no position, so
			// series with null values never match. Positions are 0..1 along the axis, with both
			// bounds inclusive.
			float normValue = axis.mapToNormalized(value);
			if ((normValue != -1) && (normValue >= minPosition) && (normValue <= maxPosition))
				result.pushBack(i);
		}

		return result;
	}

	//----------------------------------------------------------------------------

	/**
	 * update information from category axis mapping
	 */
	public synchronized void updateCategoryAxisMap() {
	}

	/**
	 * update information from value axis mapping
	 */
	public synchronized void updateValueAxisMap() {
		// Rebuilds the parallel chart's output axis maps; a radar chart's maps stay fixed.
		updateParallelAxisMaps();
	}

	/**
	 * update information from series axis mapping
	 */
	public synchronized void updateSeriesAxisMap() {		
	}

	/** 
	 * set up visitor pattern 
	 */
	public TraverserResultEnum accept(TraverserBase traverser) {
		// The traverser is kept for layoutAxes, which takes its current attributes when laying out
		// axis text.
		this.traverser = traverser;
		return super.accept(traverser);
	}

	/**
	* Draw custom context elements for this component.  Do not call this method.
	* @param context Context
	*/
	public synchronized void drawComponent(Context context) {

		// lay out axis text, which depends on the camera position
		if (getAutoLayout() || layoutNeeded)
			layoutAxes(context);
		
		// update stuff that depends on matrix
		updateGlyphSize();
		
		// Text layout runs on every draw when autoLayout is on. Otherwise it runs only on the
		// first draw after contextUpdate, which sets layoutNeeded at its end.
		layoutNeeded = false;
	}


	/**
	* Context update. Do not call this method.
	* @param context Context
	*/
	public synchronized void contextUpdate(Context context) {

		// Rebuilds all geometry from scratch. Old nodes and fields are cleared before any check,
		// so a missing input or a thrown error leaves an empty chart, not the previous one.
		for(IRadarChartAxis axis: axes)
			((Axis)axis).resetNodes();

		for(IRadarChartSeries currentSeries: series)
			((Series)currentSeries).clearGeometry();

		axesSceneNode.removeAllChildren();
		seriesSceneNode.removeAllChildren();
		tickLinesSceneNode.removeAllChildren();
		backgroundSceneNode.removeAllChildren();

		// Axes must be brought up to date before validateInputField, which walks the axis list and
		// loads each axis's data, and before any series position is read.
		updateParallelAxisMaps();
		updateAxes();
		updateSeries();

		// No source or no field is not an error; the chart simply stays empty.
		if (!validateInputField())
			return;
		
		// At least two axes are needed for a parallel chart and three for a radar chart. This also
		// guarantees that axes.get(0) and the first it.next() below find an axis.
		if ((axes.size() < 2) || (radial && (axes.size() < 3))) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NUM_AXES,
										 "The number of axes specified is not enough for this chart type");		
		}
			
		// update the axes
		for(IRadarChartAxis axis: axes) {
			((Axis)axis).attachNodes();
			axesSceneNode.addChild(((Axis)axis));
		}

		// update the background
		if (getShowBackground()) {
			// Each background quad spans two neighbouring axes. Corners are taken as prev start,
			// prev end, current end, current start, so they run round the edge. In a radar chart
			// both starts are the centre, so each quad is a triangle with one corner repeated.
			Iterator it = axes.iterator();
			Axis firstAxis = (Axis)it.next();
			Axis prevAxis = firstAxis;
			while (it.hasNext())
			{
				// create background polygon for this section
				Axis currentAxis = (Axis)it.next();
				ArrayPointFloat3 backgroundArray = new ArrayPointFloat3(new Dimensions(4));
				backgroundArray.setValue(0, prevAxis.getStart());
				backgroundArray.setValue(1, prevAxis.getEnd());
				backgroundArray.setValue(2, currentAxis.getEnd());
				backgroundArray.setValue(3, currentAxis.getStart());
				UnstructuredField field = new UnstructuredField(backgroundArray);
				field.addCellSet(new QuadrilateralCellSet(1));
				backgroundSceneNode.addChild(new GeometrySceneNode(field));
				prevAxis = currentAxis;
			}
			// close the background between the last and the first axis
			if (radial) {
				Axis currentAxis = firstAxis;
				// This closing quad joins the last axis back to the first. It is added only for a
				// radar chart.
				ArrayPointFloat3 backgroundArray = new ArrayPointFloat3(new Dimensions(4));
				backgroundArray.setValue(0, prevAxis.getStart());
				backgroundArray.setValue(1, prevAxis.getEnd());
				backgroundArray.setValue(2, currentAxis.getEnd());
				backgroundArray.setValue(3, currentAxis.getStart());
				UnstructuredField field = new UnstructuredField(backgroundArray);
				field.addCellSet(new QuadrilateralCellSet(1));
				backgroundSceneNode.addChild(new GeometrySceneNode(field));
			}
		}

		// Image map labels are made only when a template has been set on this node. The null
		// string is passed on only when it, too, has been set locally.
		ImageMapAreaParser imageMapParser = null;
		if (imageMapTemplate.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			imageMapParser = new ImageMapAreaParser(imageMapTemplate.getValue());
			if (imageMapNullString.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			{
				imageMapParser.setNullString(imageMapNullString.getValue());
			}
		}

		// create the data for each series		
		IField inputField = _inputField.getSource().getField();
		IDataArrayCollection dac = new FieldAdapter(inputField).getInterface().getNodeDataCollection();

		// Number of data values per axis. validateInputField already made sure every axis has the
		// same count, so the first axis stands for all.
		int numPoints = axes.get(0).getNumDataValues();

		for(IRadarChartSeries currentSeries: series) {

			int index = ((Series)currentSeries).getArrayIndex();

			// Array indices past the data are an error. Negative ones are skipped without drawing,
			// since updateSeries marks surplus series with -1.
			if (index >= numPoints)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SERIES_INDEX,
											 "One of the series indices is not valid for the current input field");						
			if (index < 0)
				continue;

			// Builds one series outline. points holds the vertex positions. currentSeriesIndices
			// lists the vertices of every line strip in order. currentSeriesOffsets marks where
			// each strip starts and ends within that list, so the line can break wherever an axis
			// has no value for this series.
			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(0));
			ArrayString labels = null;
			if (imageMapParser != null) {
				labels = new ArrayString(new Dimensions(0));
			}				
			// In a radar chart vertex 0 is a centre point that never joins a strip. It only serves
			// as the shared corner of every area triangle built below, which is why those
			// triangles always start with index 0.
			if (radial)
				points.pushBack(new PointFloat3());
			ArrayInt currentSeriesIndices = new ArrayInt(new Dimensions(0));
			ArrayInt currentSeriesOffsets = new ArrayInt(new Dimensions(0));
			ArrayInt currentTriangleIndices = new ArrayInt(new Dimensions(0));
			boolean isInLine = false;
			// The offsets list starts with 0. It gets one boundary each time a strip is cut off,
			// plus a final one after the loop. Example for a parallel chart with five axes where
			// the third has no value: indices [0,1,2,3] and offsets [0,2,4], giving strips 0-1 and
			// 2-3.
			currentSeriesOffsets.pushBack(currentSeriesIndices.getNumValues());
			int numSequentialPoints = 0;

			for (int i=0;i<axes.size();i++) {
				Axis currentAxis = axes.get(i);
				PointFloat3 location = currentAxis.getDataPosition(index);
				// One image map string is made per axis, whether or not that axis gives this
				// series a position. The Value keyword is set to the axis's data array index.
				if (imageMapParser != null) {
					int seriesIndex = ((Series)currentSeries).getSeriesIndex();
					imageMapParser.loadKeyword("Value", currentAxis.getIndex());
					labels.pushBack(imageMapParser.getString(seriesIndex, index, dac));
				}
				if (location != null) {
					if (!isInLine)
						isInLine = true;
					numSequentialPoints ++;
					// Two positions in a row make the previous and the new vertex neighbours, so a
					// triangle (0, previous, new) is added to the fan round the centre.
					// numPointValues is read before the push, so it is the index the new point is
					// about to get. Example with three valid radar axes: (0,1,2) and (0,2,3). The
					// counter drops back to 1 so the next point pairs with this one.
					if (numSequentialPoints == 2) {
						currentTriangleIndices.pushBack(0);
						int numPointValues = points.getNumValues();
						currentTriangleIndices.pushBack(numPointValues-1);
						currentTriangleIndices.pushBack(numPointValues);
						numSequentialPoints = 1;
					}						
					currentSeriesIndices.pushBack(points.getNumValues());
					points.pushBack(location);
				} else {
					// create subfield
					if (isInLine) {
						// A missing position (a null value, or one the axis map cannot place) ends
						// the open strip. The next valid point continues in a new strip whose
						// start is the boundary pushed here. Consecutive missing positions push
						// nothing more, because isInLine is already false.
						currentSeriesOffsets.pushBack(currentSeriesIndices.getNumValues());
						isInLine = false;
					}
					numSequentialPoints = 0;
				}						
			}
			
			// A radar outline is closed by repeating the first axis position as the last vertex,
			// which also adds the triangle between the last axis and the first. If the last axis
			// had no value, the closing point starts a strip of its own. If the first axis has no
			// value, nothing is appended and the open strip is ended.
			if (radial) {
				PointFloat3 location = axes.get(0).getDataPosition(index);
				if (location != null) {
					if (!isInLine) {
						currentSeriesOffsets.pushBack(currentSeriesIndices.getNumValues());
						isInLine = true;
					}
					numSequentialPoints ++;
					if (numSequentialPoints == 2) {
						currentTriangleIndices.pushBack(0);
						int numPointValues = points.getNumValues();
						currentTriangleIndices.pushBack(numPointValues-1);
						currentTriangleIndices.pushBack(numPointValues);						
					}						
					currentSeriesIndices.pushBack(points.getNumValues());
					points.pushBack(location);
				} else {
					if (isInLine) {
						currentSeriesOffsets.pushBack(currentSeriesIndices.getNumValues());
						isInLine = false;
					}
				}						
			}

			// Final boundary, closing the last strip. Example with three valid radar axes: points
			// are centre, a0, a1, a2 and a0 again, indices [1,2,3,4], offsets [0,4].
			currentSeriesOffsets.pushBack(currentSeriesIndices.getNumValues());
			// In a radar chart points always holds at least the centre point, so this test only
			// skips series with no vertices in a parallel chart.
			if (points.getNumValues() > 0) {
				((Series)currentSeries).setGeometry(points, labels, currentSeriesIndices, currentSeriesOffsets, currentTriangleIndices);
				seriesSceneNode.addChild(((Series)currentSeries));
			}
		}

		// update the tick lines
		if (getShowTickLines()) {
			// Tick lines join tick i of each axis to tick i of the next. Only a radar chart closes
			// the ring from the last axis back to the first.
			Iterator it = axes.iterator();
			Axis firstAxis = (Axis)it.next();
			Axis prevAxis = firstAxis;
			while (it.hasNext()) {
				// connect the tick marks of neighbouring axes
				Axis currentAxis = (Axis)it.next();
				GeometrySceneNode tickGeometryNode = createTickLineNode(prevAxis, currentAxis);
				tickLinesSceneNode.addChild(tickGeometryNode);
				prevAxis = currentAxis;
			}
			if (radial) {
				Axis currentAxis = firstAxis;
				GeometrySceneNode tickGeometryNode = createTickLineNode(prevAxis, currentAxis);
				tickLinesSceneNode.addChild(tickGeometryNode);
			}
		}
		// Makes the next drawComponent lay out axis text once, even with autoLayout off, since the
		// axis nodes were just rebuilt.
		layoutNeeded = true;
	}

	/**
	 * Sets text alignment for every axis from how the axis appears on screen, then lays out its
	 * title and labels. Runs from drawComponent because the result depends on the camera and
	 * viewport.
	 */
	private void layoutAxes(Context context) {

		// find mapping of a quad from world to viewport space
		IReadOnlyCamera camera = context.getCamera();
		Matrix4x4 viewMatrix = camera.getViewTransform();
		Matrix4x4 projectionMatrix = camera.getProjection();
		Viewport viewport = context.getViewport();

		// don't draw if the viewport can't be found
		if (viewport == null)
			return;

		// Scales x by the viewport aspect ratio, so projected directions are compared in screen
		// proportions.
		Matrix4x4 aspectMatrix = Matrix4x4.createScale(viewport.getAspectRatio(),1,1);

		// traverser is the one last seen in accept. Before any traversal there are no inherited
		// attributes, and text uses only the chart's and the axis's own values.
		IAttributes currentAttributes = null;
		if (traverser != null)
			currentAttributes = traverser.getAttributes();

		for(IRadarChartAxis axis: axes) {

			// Chain from axis space to aspect-corrected view space: the axis's own matrix
			// attribute and its transform, then view, projection and aspect, each one
			// premultiplied.
			Matrix4x4 totalMatrix = new Matrix4x4(((Axis)axis).getAxisMatrix());
			totalMatrix.multiply(((Axis)axis).getTransform());
			totalMatrix.premultiply(viewMatrix);
			totalMatrix.premultiply(projectionMatrix);
			totalMatrix.premultiply(aspectMatrix);

			// find the mapping of the 5 sample vectors that we're interested in into viewing space
			PointFloat3 zeroVectorWorldSpace = new PointFloat3(0.0f, 0.0f, 0.0f);
			// In axis space x runs along the axis and y across it. After projection, xVector minus
			// zeroVector is the on-screen direction of the axis, and yVector minus zeroVector the
			// on-screen direction of its label side.
			PointFloat3 xVectorWorldSpace = new PointFloat3(1.0f, 0.0f, 0.0f);
			PointFloat3 yVectorWorldSpace = new PointFloat3(0.0f, 1.0f, 0.0f);
			PointFloat3 alignXVectorWorldSpace = new PointFloat3(0.0f, 0.0f, 1.0f);
			PointFloat3 alignYVectorWorldSpace = new PointFloat3(0.0f, 0.0f, 1.0f);
			PointFloat3 zCrossXVector = PointFloat3.crossProduct(alignYVectorWorldSpace, xVectorWorldSpace);
			PointFloat3 zCrossYVector = PointFloat3.crossProduct(alignXVectorWorldSpace, yVectorWorldSpace);
			PointFloat4 zeroVector = new PointFloat4(zeroVectorWorldSpace);
			PointFloat4 xVector = new PointFloat4(xVectorWorldSpace);
			PointFloat4 yVector = new PointFloat4(yVectorWorldSpace);
			PointFloat4 zXCrossVector = new PointFloat4(zCrossXVector);
			PointFloat4 zYCrossVector = new PointFloat4(zCrossYVector);
			totalMatrix.transform(zeroVector, zeroVector);
			totalMatrix.transform(xVector, xVector);			
			totalMatrix.transform(yVector, yVector);
			totalMatrix.transform(zXCrossVector, zXCrossVector);
			totalMatrix.transform(zYCrossVector, zYCrossVector);

			PointFloat3 projZeroVector = new PointFloat3(zeroVector.project());
			PointFloat3 projXVector = new PointFloat3(xVector.project());
			PointFloat3 projYVector = new PointFloat3(yVector.project());
			PointFloat3 projzXCrossVector= new PointFloat3(zXCrossVector.project());
			PointFloat3 projzYCrossVector= new PointFloat3(zYCrossVector.project());
			PointFloat3 alignXVector= PointFloat3.subtract(projXVector, projZeroVector);
			PointFloat3 MatchXVectorVector = new PointFloat3(projzXCrossVector);
			MatchXVectorVector.subtract(projZeroVector);
			PointFloat3 alignYVector= PointFloat3.subtract(projYVector, projZeroVector);
			PointFloat3 MatchYVectorVector = new PointFloat3(projzYCrossVector);
			MatchYVectorVector.subtract(projZeroVector);

			// Automatic alignment only applies to billboard text. Other text modes keep whatever
			// alignment is set.
			if ((TextModeEnum)textMode.getValue() == TextModeEnum.BILLBOARD) {
				alignXVector.normalize();
				alignYVector.normalize();
				// Titles sit past the axis end, so their anchor pushes the text outward along the
				// axis's screen direction. A component smaller than 0.4 counts as neither side.
				// Example: an axis pointing straight up gives CENTER and BOTTOM; one pointing left
				// gives RIGHT. Alignments set by the user are kept, see
				// setTitleHorizontalAlignment.
				if (Math.abs(alignXVector.getX()) < 0.4)
					((Axis)axis).setTitleHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
				else if (alignXVector.getX() < 0.0)
					((Axis)axis).setTitleHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
				else
					((Axis)axis).setTitleHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT);
				if (Math.abs(alignXVector.getY()) < 0.4)
					((Axis)axis).setTitleVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
				else if (alignXVector.getY() < 0.0)
					((Axis)axis).setTitleVerticalAlignment(TextVerticalAlignmentEnum.TOP);
				else
					((Axis)axis).setTitleVerticalAlignment(TextVerticalAlignmentEnum.BOTTOM);

				// Labels are aligned by the direction across the axis, since they sit off to that
				// side. The same 0.4 threshold applies.
				if (Math.abs(alignYVector.getX()) < 0.4)
					((Axis)axis).setLabelHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
				else if (alignYVector.getX() < 0.0)
					((Axis)axis).setLabelHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
				else
					((Axis)axis).setLabelHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT);
				if (Math.abs(alignYVector.getY()) < 0.4)
					((Axis)axis).setLabelVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
				else if (alignYVector.getY() < 0.0)
					((Axis)axis).setLabelVerticalAlignment(TextVerticalAlignmentEnum.TOP);
				else
					((Axis)axis).setLabelVerticalAlignment(TextVerticalAlignmentEnum.BOTTOM);
			}

			IAttributes axisAttributes = null;
			// Inherited attributes are applied from a copy, and each apply is followed by the
			// matching unapply once the text is laid out.
			if (currentAttributes != null)
				axisAttributes = (IAttributes)currentAttributes.clone();

			AttributeList attributes = getAttributeList();
			// apply attributes for the axis
			if (axisAttributes != null)
				axisAttributes.applyAttributes(attributes);

			((Axis)axis).drawAxisText(axisAttributes, context);

			// unapply attributes
			if (currentAttributes != null)
				currentAttributes.unapplyAttributes(attributes, null);
		}
	}

	/**
	 * Sets the glyph size from the chart's matrix, so glyphs are scaled relative to y. Example: x
	 * scale 2, y scale 1 and z scale 1 give (0.5, 1, 1).
	 */
	private void updateGlyphSize() {
		Matrix4x4 matrixVal = matrix.getValue();
		double xScale = matrixVal.getXScale();
		double yScale = matrixVal.getYScale();
		double zScale = matrixVal.getZScale();
		// A zero scale is treated as 1, so it is never divided by.
		if (Common.isZero(xScale))
			xScale = 1;
		if (Common.isZero(yScale))
			yScale = 1;
		if (Common.isZero(zScale))
			zScale = 1;
		PointFloat3 glyphVec = new PointFloat3((float)(yScale / xScale), (float)1.0, (float)(yScale / zScale));
		glyphSize.setValue(glyphVec, AttributeSourceModeEnum.CALCULATED);					
	}

	/**
	 * Builds pairs of points, tick i of prevAxis then tick i of currentAxis, one line each. With
	 * zero tick marks the field is empty.
	 */
	private GeometrySceneNode createTickLineNode(Axis prevAxis, Axis currentAxis) {
		int numTickMarks = getNumTickMarks();
		ArrayPointFloat3 tickMarkArray = new ArrayPointFloat3(new Dimensions(numTickMarks*2));
		for (int i=0;i<numTickMarks;i++) {
			PointFloat3 prevTickPosition = prevAxis.getTickPosition(i);
			PointFloat3 currentTickPosition = currentAxis.getTickPosition(i);
			tickMarkArray.setValue(i*2, prevTickPosition);
			tickMarkArray.setValue(i*2+1, currentTickPosition);
		}
		UnstructuredField field = new UnstructuredField(tickMarkArray);
		field.addCellSet(new LineCellSet(numTickMarks));
		GeometrySceneNode tickGeometryNode = new GeometrySceneNode(field);
		return tickGeometryNode;
	}
	
	/**
	 * Syncs the axis list with the input when generateAllAxes is set, then re-places every axis,
	 * since radar angles and parallel spacing depend on the axis count.
	 */
	private void updateAxes() {

		if (getGenerateAllAxes()) {

			if (_inputField.getSource() == null)
				return;
			IField inputField = _inputField.getSource().getField();
			if (inputField == null)
				return;
				
			FieldAdapter inputFieldAdapter = new FieldAdapter(inputField);

			// create new axes if necessary
			int existingAxes = axes.size();
			int numAxes = inputFieldAdapter.getNumNodeData();
			for (int i=0;i<numAxes;i++) {
				DataArrayAdapter dataAdapter = new DataArrayAdapter();
				inputFieldAdapter.getNodeData(i, dataAdapter);
				// Existing axes are reused in position order, so their own settings survive. Index
				// and title are updated without sending an update notification.
				if (i < existingAxes) {
					Axis existingAxis = axes.get(i);
					existingAxis.updateIndex(i, false);
					if (dataAdapter.getLabel() != null)
						existingAxis.updateTitle(dataAdapter.getLabel(), false);
				}
				else {
					if (dataAdapter.getLabel() != null)
						axes.add(new Axis(this, i, dataAdapter.getLabel()));
					else
						axes.add(new Axis(this, i));
				}
			}
			// remove axes if necessary
			if (existingAxes > numAxes) {
				// Surplus axes are removed from the end backwards, so indices still to be removed
				// are not shifted.
				for (int i=existingAxes-1;i>=numAxes;i--)
					axes.remove(i);
			}
		}

		
		int axisIndex = 0;
		int numAxes = axes.size();
		for(IRadarChartAxis axis: axes) {
			// the angle represented by this axis
			double angle = 0;
			// the scale of this axis
			double scale = 1;
			PointFloat3 axisStart = null;
			PointFloat3 axisEnd = null;
			if (radial)	{
				// Axes are spread evenly round the circle from startAngle, in radians. Example:
				// four axes with start angle 0 lie at 0, π/2, π and 3π/2.
				angle = getStartAngle() + ((axisIndex * Math.PI * 2) / numAxes);
				axisStart = new PointFloat3(0,0,0);
				axisEnd = new PointFloat3((float)Math.cos(angle), (float)Math.sin(angle), 0);
			}
			else {
				// Parallel axes are spaced evenly from the min to the max x coordinate, with the
				// first and last on the edges. Example with the defaults -1 and 1 and three axes:
				// x = -1, 0, 1.
				float xRange = _parallelXMaxCoord.getValue().floatValue() - _parallelXMinCoord.getValue().floatValue();
				float xPos = _parallelXMinCoord.getValue().floatValue() + (axisIndex*xRange/(numAxes-1));
				// The scale is the y range (0.4 with the defaults). The angle turns the axis's
				// local x direction to point up, so local x=1 lands on parallelYMaxCoord.
				scale = _parallelYMaxCoord.getValue().floatValue() - _parallelYMinCoord.getValue().floatValue();
				angle = Math.PI / 2.f;
				axisStart = new PointFloat3(xPos, _parallelYMinCoord.getValue().floatValue(), 0);
				axisEnd = new PointFloat3(xPos, _parallelYMaxCoord.getValue().floatValue(), 0);
			}
			((Axis)axis).updateGeometry(angle, scale, getAxleRadius(), axisStart, axisEnd, !radial);
			axisIndex += 1;
		}
	}

		
	/**
	 * With generateAllSeries there is one series per node of the input mesh, with array index
	 * equal to node index. Surplus series are not removed but detached with array index -1, which
	 * contextUpdate skips.
	 */
	private void updateSeries() {

		if (getGenerateAllSeries()) {

			if (_inputField.getSource() == null)
				return;
			IField inputField = _inputField.getSource().getField();
			if (inputField == null)
				return;
				
			IMesh inputMesh = inputField.getMesh();
			if (inputMesh == null)
				return;
			
			IDataArray inputCoordinateArray = inputMesh.getCoordinates();
			if (inputCoordinateArray == null)
				return;

			// create new series if necessary
			int existingSeries = series.size();
			int numSeries = inputCoordinateArray.getNumValues();
			for (int i=0;i<numSeries;i++) {
				if (i < existingSeries) {
					Series existingSeries2 = series.get(i);
					// Existing series are reassigned without notification and keep their own
					// attributes.
					existingSeries2.updateArrayIndex(i, false);
				}
				else {
					series.add(new Series(series.size(), i));
				}
			}
			// detach surplus series from the data
			if (existingSeries > numSeries) {
				for (int i=numSeries;i<existingSeries;i++) {
					series.get(i).updateArrayIndex(-1, false);
				}
			}
		}
		
	}

	/**
	 * Returns false when there is no input source or field. Otherwise loads every axis's data and
	 * extents. Throws ComponentException when an axis index is out of range or the axes hold
	 * different numbers of values.
	 */
	private boolean validateInputField() {
		// find the data
		if (_inputField.getSource() == null) {
			return false;
		}
		IField inputField = _inputField.getSource().getField();
		if (inputField == null) {
			return false;
		}

		FieldAdapter fieldAdapter = new FieldAdapter(inputField);

		// check the axis indices		
		double minExtents = 0;
		double maxExtents = 0;
		boolean firstTime = true;
		
		int numNodeValues = -1;
		for(IRadarChartAxis axis: axes) {
			int index = ((Axis)axis).getIndex();
			if ((index < 0) || (index >= fieldAdapter.getNumNodeData())) { 
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_INDEX,
											 "One of the axis indices is not valid for the current input field");				
			}
			DataArrayAdapter dataAdapter = new DataArrayAdapter();
			fieldAdapter.getNodeData(((Axis)axis).getIndex(), dataAdapter);
			((Axis)axis).updateData(dataAdapter);
			
			if (numNodeValues == -1) {
				numNodeValues = dataAdapter.getNumValues();
			} else {
				if (numNodeValues != dataAdapter.getNumValues())
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD,
											 "The input field is invalid, the node data array sizes do not match");				
			}
		
			// With normalizeAllAxes, the extents of all numeric axes are merged. BigDecimal, Date
			// and String axes are left out and keep their own range.
			if (getNormalizeAllAxes() && ((Axis)axis).isNumericData()) {
				ArrayDouble extents = new ArrayDouble(dataAdapter.getExtents());
				if (firstTime) {
					minExtents = extents.getValue(0);
					maxExtents = extents.getValue(1);
					firstTime = false;
				}
				else {
					if (extents.getValue(0) < minExtents)
						minExtents = extents.getValue(0); 
					if (extents.getValue(1) > maxExtents)
						maxExtents = extents.getValue(1); 
				}
			}
		}

		// Runs after every axis has loaded its own extents, so the shared range replaces them.
		// Example: axes spanning [0,10] and [5,20] both become [0,20].
		if (getNormalizeAllAxes() && !firstTime) {
			for(IRadarChartAxis axis: axes) {
				if (((Axis)axis).isNumericData())
					((Axis)axis).updateExtents(minExtents, maxExtents);
			}
		}

		return true;
	}


	//----------------------------------------------------------------------------

	/**
	 * Helper function to query the selection list and determine which
	 * axis was picked.
	 */
	public final synchronized int getSelectedAxis(ISelectionList selectionList){
		if (selectionList == null)
			return -1;

		int numberSelected = selectionList.getNumberSelectedSceneNodes();
		for (int i =0; i<numberSelected; i++) {
			ISelectedSceneNode selectedNode = selectionList.getSelectedSceneNode(i);
			if (selectedNode == null)
				continue;
			ISceneNode node = selectedNode.getSceneNode();
			if (node == null)
				continue;

			IRadarChartAxis radarChartAxis = null;

			// walk up tree to see if I'm a child/grand child/etc of a Axis scenenode.
			// Stop on the first RadarChartSeries or RadarChart instance
			IGroupSceneNode parent = node.getParentSceneNode();
			// The walk stops at a series or at the chart itself, so a pick inside a series, or
			// outside any axis, gives no axis.
			while (parent!=null) {
				if (parent instanceof IRadarChartSeries || parent instanceof RadarChartImpl)
					break;
				if (parent instanceof IRadarChartAxis){
					radarChartAxis = (IRadarChartAxis)parent;
					break;
				}
				parent = parent.getParentSceneNode();
			}
			if (radarChartAxis == null)
				continue;

			for(int axisNum=0; axisNum<axes.size(); axisNum++){
				Axis axis = axes.get(axisNum);
				// The result is the axis's data array index, not its position in the axis list.
				int axisIndex = axis.getIndex();
				if (axis == radarChartAxis)
					return axisIndex;
			}
		}

		return -1;
	}

	//----------------------------------------------------------------------------

	/**
	 * Helper function to query the selection list and determine whether
	 * or not a particular series was picked.
	 *<p>
	 * This can be used by callback functions to check if the series is
	 * in a desired state.  For example, a Value change callback for a widget may check
	 * to see if a particular series was selected or picked.
	 *<p>
	 *Returns -1 if the user didn't pick a valid series.  Can be used by PickCallbacks or SelectCallbacks
	 *<p>
	 * <b>Example:</b>
	 *<p>
	 * If the RadarChartSeries node{s}, with selectable child geometry sceneNodes, are used <b>directly</b> as input to a
	 * RadarChart, then the correct index for the particular series node can be found by passing in
	 * an appropriate selection list to this function.  If the selection list contains a valid instance of the series
	 * node, then it will return the array index for that series node.
	 *<p>
	 *<code>
	 * <BR>
	 * <BR>	### callback for series picks. ###
	 * <BR>public void onRadarChartSeriesPick(RadarChartSeries.PickEvent pickEvent) {
	 * <BR>
	 * <BR>     ISelectionList selectionList = pickEvent.getSelectionList();
	 * <BR>     if (selectionList == null)
	 * <BR>          return;
	 * <BR>
	 * <BR>     int arrayIndex = radarChart.getSelectedSeries(selectionList);
	 * <BR>     if (arrayIndex < 0)
	 * <BR>          return;
	 * <BR>
	 * <BR>     System.out.println("Series #"+arrayIndex + " was picked");
	 * <BR>} 
	 * </code>
	 * @param selectionList contents of selection list
	 * @return index of series within the data array of points, -1 otherwise
	 */
	public final synchronized int getSelectedSeries(ISelectionList selectionList) {
		if (selectionList == null)
			return -1;

		int numberSelected = selectionList.getNumberSelectedSceneNodes();
		for (int i=0; i<numberSelected; i++) {
			ISelectedSceneNode selectedNode = selectionList.getSelectedSceneNode(i);
			if (selectedNode == null)
				continue;
			ISceneNode node = selectedNode.getSceneNode();
			if (node == null)
				continue;

			IRadarChartSeries radarChartSeries = null;
			// A picked geometry node counts only when its direct parent is a series. A series node
			// counts as itself.
			if (node instanceof GeometrySceneNode) {
				// ISelectedSceneNode will show the GeometrySceneNode as the pickable node for this radar chart.
				// Since the user of the radar chart has no control over these scenenodes, the parent
				// RadarChartSeries instance is checked directly in this case. The Series's index is used
				// to determine the array index.
				IGroupSceneNode parent = node.getParentSceneNode();
				if (parent instanceof IRadarChartSeries)
					radarChartSeries = (IRadarChartSeries)parent;
				else
					continue;
			} 
			else if (node instanceof IRadarChartSeries) {
				// Otherwise, the series scenenode instance is used so no need to walk up the tree
				radarChartSeries = (IRadarChartSeries)node;
			}
			else {
				continue;
			}

					
			for(int seriesNum=0; seriesNum<series.size(); seriesNum++) {
				Series radarChartSeries2 = series.get(seriesNum);
				// Returns the array index. A detached series gives -1, the same as no pick.
				int arrayIndex = radarChartSeries2.getArrayIndex();
				if (radarChartSeries2 == radarChartSeries)
					return arrayIndex;
			}
		}

		return -1;		
	}

	//---------------------------------------------------------------------------
	/**
	 * Returns a selection list for specified series, suitable for use with
	 * setSelectionList()
	 * @param seriesArrayIndex Index of series within the data array of points
	 * @return the selection list containing the series specified.
	*/

	public synchronized ISelectionList getSeriesSelectionList(int seriesArrayIndex) {
		// Only the first series with the given array index is added. The list is empty when no
		// series has it.
		SelectionList selList = new SelectionList();

		for(int seriesNum=0; seriesNum<series.size(); seriesNum++) {
			Series radarChartSeries = series.get(seriesNum);
			int arrayIndex = radarChartSeries.getArrayIndex();

			if (arrayIndex == seriesArrayIndex) {
				selList.addSceneNode(radarChartSeries);
				return selList;
			}
		}

		return selList; 
	}

	/**
	 * One axis of the chart, as a scene node with four child groups: axle, title, labels and tick
	 * marks. All its geometry is built in a local space where the axis runs from x=0 to x=1, and
	 * transform maps that space into the world.
	 */
	public class Axis extends GroupSceneNode implements IRadarChartAxis {
		private int index;
		private String title;
		private double scale;
		private double angle;
		private double axleRadius;
		private boolean includeEnds;
		private Matrix4x4 transform;
		private PointFloat3 start;
		private PointFloat3 end;
		private Array values;
		private Array extents;
		private NullMask nullMask;
		private AxisMapSource inputAxisMap;

		private GroupSceneNode axleNode;
		private GroupSceneNode titleNode;
		private GeometrySceneNode titleGeometry;
		private GroupSceneNode labelsNode;
		private GeometrySceneNode labelGeometry;
		private GroupSceneNode tickMarksNode;
		private AttributeDouble titleSurfaceOpacity;
		private AttributeDouble labelSurfaceOpacity;

		/**
		 * The title and the labels each own a set of inheritable text attributes on their own
		 * group node, so each can be styled apart. layoutTitle and layoutLabels copy them into the
		 * shared TextLayout.
		 */
		private AttributeDouble titleFontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeString titleFontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum titleFontStyle = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum titleFontWeight = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean titleTextUnderlined = new AttributeBoolean("textUnderlined", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean titleTextStrikeThrough = new AttributeBoolean("textStrikeThrough", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean titleTextAutoFlip = new AttributeBoolean("textAutoFlip", Boolean.TRUE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributePointFloat3 titleBaselineVector = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeColor titleTextColor = new AttributeColor("textColor", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum titleHorizontalAlignment = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum titleJustification = new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum titleTextMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum titleBillboardTextSizeMode = new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble titleTextRotation = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble titleTextScale = new AttributeDouble("textScale", new Double(0.1), AttributeBehaviorModeEnum.INHERITABLE);
		private AttributePointFloat3 titleUpVector = new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum titleVerticalAlignment = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeDouble labelFontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeString labelFontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum labelFontStyle = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum labelFontWeight = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean labelTextUnderlined = new AttributeBoolean("textUnderlined", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean labelTextStrikeThrough = new AttributeBoolean("textStrikeThrough", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean labelTextAutoFlip = new AttributeBoolean("textAutoFlip", Boolean.TRUE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributePointFloat3 labelBaselineVector = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeColor labelTextColor = new AttributeColor("textColor", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum labelHorizontalAlignment = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum labelJustification = new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum labelTextMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum labelBillboardTextSizeMode = new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble labelTextRotation = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble labelTextScale = new AttributeDouble("textScale", new Double(0.1), AttributeBehaviorModeEnum.INHERITABLE);
		private AttributePointFloat3 labelUpVector = new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum labelVerticalAlignment = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeMatrix4x4 axisMatrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.BINARY_OPERATION);

		private CurrencyFormat currencyFormat;
		private NumberFormat numberFormat;

		private TextLayout textLayout;


		public Axis(Object context, int index) {
			textLayout = new TextLayout();
			this.index = index;
			// Ends are included until updateGeometry sets this: true for a parallel chart, false
			// for a radar chart.
			this.includeEnds = true;
			this.inputAxisMap = null;
			createSceneNodes();
			getAttributeList().addAttribute(axisMatrix);
			this.currencyFormat = new CurrencyFormat(context);
			this.numberFormat = new NumberFormat(context);
		}

		public Axis(Object context, int index, String title) {
			textLayout = new TextLayout();
			this.index = index;
			this.title = title;
			this.includeEnds = true;
			this.inputAxisMap = null;
			createSceneNodes();
			getAttributeList().addAttribute(axisMatrix);
			this.currencyFormat = new CurrencyFormat(context);
			this.numberFormat = new NumberFormat(context);
		}

		private Matrix4x4 getAxisMatrix() {
			return axisMatrix.getMatrix();
		}

		private Matrix4x4 getTransform() {
			return transform;
		}		

		public synchronized void setIndex(int index) {
			updateIndex(index, true);
		}

		// optionally sends notification (false for internal updates)
		private void updateIndex(int index, boolean update) {
			this.index = index;
			if (update)
				RadarChartImpl.this.sendUpdateNeeded();
		}

		public synchronized int getIndex() {
			return index;
		}

		/**
		* Get the axis start position in world space.
		* @return Start position in world space.
		*/
		public synchronized PointFloat3 getStart() {
			return start;
		}

		/**
		* Get the axis end position in world space.
		* @return End position in world space.
		*/
		public synchronized PointFloat3 getEnd() {
			return end;
		}

		public synchronized void setTitle(String title) {
			updateTitle(title, true);
		}

		// optionally sends notification (false for internal updates)
		private void updateTitle(String title, boolean update) {
			this.title = title;
			if (update)
				RadarChartImpl.this.sendUpdateNeeded();
		}

		public synchronized String getTitle() {
			return title;
		}


		public synchronized void resetProperty(RadarChartAxisPropertyEnum reset) {
			// instanceof is false only for null, so this throws on a null argument.
			if (! (reset instanceof RadarChartAxisPropertyEnum))
				throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

			// INPUT_AXIS_MAP is the only property handled. ALL maps to it as well, so both loop
			// bounds equal its ordinal.
			int startLoop = ((reset == RadarChartAxisPropertyEnum.ALL) ?
							 RadarChartAxisPropertyEnum.INPUT_AXIS_MAP.ordinal() :
							 reset.ordinal());
			int endLoop = ((reset == RadarChartAxisPropertyEnum.ALL) ?
						   RadarChartAxisPropertyEnum.INPUT_AXIS_MAP.ordinal() :
						   reset.ordinal());

			boolean needsUpdate = false;
			for (int i = startLoop; i <= endLoop; ++i) {

				if (i == RadarChartAxisPropertyEnum.INPUT_AXIS_MAP.ordinal())
				{
					if (inputAxisMap != null) {
						needsUpdate = true;
						this.inputAxisMap = null;
					}
				}
			}

			if (needsUpdate)
				RadarChartImpl.this.sendUpdateNeeded();
		}

		public void setInputAxisMap(IDataSource source) {
			// Only an AxisMapSource or null is accepted. Any other source is ignored and no update
			// is sent.
			if(source instanceof AxisMapSource) {
				inputAxisMap = (AxisMapSource)source;
				RadarChartImpl.this.sendUpdateNeeded();
			}
			else if (source == null) {
				inputAxisMap = null;
				RadarChartImpl.this.sendUpdateNeeded();
			}
		}

		public final synchronized ICurrencyFormat getCurrencyFormat() {
			return currencyFormat;
		}

		public final synchronized INumberFormat getNumberFormat() {
			return numberFormat;
		}

		private boolean isNumericData() {
			// BigDecimal counts as non-numeric here, so it goes through the ArrayBigDecimal paths
			// and is left out of normalizeAllAxes. The ArrayDouble casts elsewhere depend on this
			// split.
			if (values.getDataClass() == BigDecimal.class)
				return false;
			return Common.isDataTypeNumeric(values.getDataClass());
		}

		private void createSceneNodes() {

			// do the axle first
			axleNode = new GroupSceneNode();
			addChild(axleNode);

			titleNode = new GroupSceneNode();
			addChild(titleNode);

			titleGeometry = new GeometrySceneNode(null);
			// Text background geometry is excluded from picking.
			titleGeometry.getSceneNodeAttributes().setPickableSceneNode(false);
			titleNode.addChild(titleGeometry);

			labelsNode = new GroupSceneNode();
			addChild(labelsNode);

			labelGeometry = new GeometrySceneNode(null);
			labelGeometry.getSceneNodeAttributes().setPickableSceneNode(false);
			labelsNode.addChild(labelGeometry);

			tickMarksNode = new GroupSceneNode();
			addChild(tickMarksNode);

			AttributeList titleAttributeList = titleNode.getAttributeList();
			titleAttributeList.addAttribute(titleFontSize);
			titleAttributeList.addAttribute(titleFontFamily);
			titleAttributeList.addAttribute(titleFontStyle);
			titleAttributeList.addAttribute(titleFontWeight);
			titleAttributeList.addAttribute(titleTextUnderlined);
			titleAttributeList.addAttribute(titleTextStrikeThrough);
			titleAttributeList.addAttribute(titleTextAutoFlip);
			titleAttributeList.addAttribute(titleBaselineVector);
			titleAttributeList.addAttribute(titleTextColor);
			titleAttributeList.addAttribute(titleHorizontalAlignment);
			titleAttributeList.addAttribute(titleJustification);
			titleAttributeList.addAttribute(titleTextMode);
			titleAttributeList.addAttribute(titleBillboardTextSizeMode);
			titleAttributeList.addAttribute(titleTextRotation);
			titleAttributeList.addAttribute(titleTextScale);
			titleAttributeList.addAttribute(titleUpVector);
			titleAttributeList.addAttribute(titleVerticalAlignment);

			AttributeList labelAttributeList = labelsNode.getAttributeList();
			labelAttributeList.addAttribute(labelFontSize);
			labelAttributeList.addAttribute(labelFontFamily);
			labelAttributeList.addAttribute(labelFontStyle);
			labelAttributeList.addAttribute(labelFontWeight);
			labelAttributeList.addAttribute(labelTextUnderlined);
			labelAttributeList.addAttribute(labelTextStrikeThrough);
			labelAttributeList.addAttribute(labelTextAutoFlip);
			labelAttributeList.addAttribute(labelBaselineVector);
			labelAttributeList.addAttribute(labelTextColor);
			labelAttributeList.addAttribute(labelHorizontalAlignment);
			labelAttributeList.addAttribute(labelJustification);
			labelAttributeList.addAttribute(labelTextMode);
			labelAttributeList.addAttribute(labelBillboardTextSizeMode);
			labelAttributeList.addAttribute(labelTextRotation);
			labelAttributeList.addAttribute(labelTextScale);
			labelAttributeList.addAttribute(labelUpVector);
			labelAttributeList.addAttribute(labelVerticalAlignment);
		}

		private void setTitleHorizontalAlignment(TextHorizontalAlignmentEnum alignment) {
			if (titleHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
				titleHorizontalAlignment.setValue(alignment, AttributeSourceModeEnum.CALCULATED);					
		}

		private void setTitleVerticalAlignment(TextVerticalAlignmentEnum alignment) {
			if (titleVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
				titleVerticalAlignment.setValue(alignment, AttributeSourceModeEnum.CALCULATED);					
		}

		private void setLabelHorizontalAlignment(TextHorizontalAlignmentEnum alignment) {
			if (labelHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
				labelHorizontalAlignment.setValue(alignment, AttributeSourceModeEnum.CALCULATED);					
		}

		private void setLabelVerticalAlignment(TextVerticalAlignmentEnum alignment) {
			if (labelVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
				labelVerticalAlignment.setValue(alignment, AttributeSourceModeEnum.CALCULATED);					
		}

		/**
		 * Adds fresh geometry to the groups emptied by resetNodes. The title needs a non-null
		 * title. Labels are skipped when the input axis map source holds no map.
		 */
		private void attachNodes() {

			// update the axle geometry
			axleNode.addChild(createAxleGeometry(axleRadius));

			// update the title/label location
			if (RadarChartImpl.this.getShowAxisTitles() && (title!= null)) {
				titleNode.addChild(createTitleGeometry());
			}

			if (RadarChartImpl.this.getShowAxisLabels()) {
				GeometrySceneNode geometryNode = createLabelGeometry();
				if (geometryNode != null)
					labelsNode.addChild(geometryNode);
			}

			// update the tick marks
			if (RadarChartImpl.this.getShowTickMarks()) {
				tickMarksNode.addChild(createTickMarks());
			}
		}

		
		/**
		 * Applies inherited attributes from a copy onto targetList; the caller does the matching
		 * unapply.
		 */
		private void applyAttributes(IAttributes currentAttributes, IAttributes targetList) {

			IAttributes axisAttributes = null;
			if (currentAttributes != null)
				axisAttributes = (IAttributes)currentAttributes.clone();

			// apply attributes for the axis
			if (axisAttributes != null)
				axisAttributes.applyAttributes(targetList);
		}


		private void drawAxisText(IAttributes currentAttributes, Context context) {

			// Clears the last layout first, so a title or labels turned off do not keep an old
			// background.
			titleGeometry.setField(null);
			labelGeometry.setField(null);

			if (RadarChartImpl.this.getShowAxisTitles() && (title != null)) {

				// apply attributes for the title
				if (currentAttributes != null)
					applyAttributes(currentAttributes, titleNode.getAttributeList());

				layoutTitle(context);

				// unapply attributes
				if (currentAttributes != null)
					currentAttributes.unapplyAttributes(titleNode.getAttributeList(), null);
			}

			if (RadarChartImpl.this.getShowAxisLabels()) {

				// apply attributes for the labels
				if (currentAttributes != null)
					applyAttributes(currentAttributes, labelsNode.getAttributeList());

				layoutLabels(context);

				// unapply attributes
				if (currentAttributes != null)
					currentAttributes.unapplyAttributes(labelsNode.getAttributeList(), null);
			}
		}

		private void resetNodes() {
			// make sure nodes are attached (in case they were removed by user)
			axleNode.removeAllChildren();
			titleNode.removeAllChildren();
			// removeAllChildren also takes out titleGeometry and labelGeometry, so they are added
			// back each time.
			titleNode.addChild(titleGeometry);
			labelsNode.removeAllChildren();
			labelsNode.addChild(labelGeometry);
			tickMarksNode.removeAllChildren();
		}

		/**
		* Returns the axleSceneNode object.
		* @return The axle scene node.
		*/
		public synchronized IAttributeSceneNode getAxleSceneNode() {
			return axleNode;
		}

		/**
		* Returns the titleSceneNode object.
		* @return The title scene node.
		*/
		public synchronized IAttributeSceneNode getTitleSceneNode() {
			return titleNode;
		}


		/**
		* Returns the labelsSceneNode object.
		* @return The labels scene node.
		*/
		public synchronized IAttributeSceneNode getLabelsSceneNode() {
			return labelsNode;
		}

		/**
		* Returns the tickSceneNode object.
		* @return The tick scene node.
		*/
		public synchronized IAttributeSceneNode getTickMarkSceneNode() {
			return tickMarksNode;
		}

		/**
		 * Must use the same spacing as createTickMarks, so tick lines meet the tick marks. With
		 * includeEnds (parallel), five ticks sit at 0, 0.25, 0.5, 0.75 and 1. Without it (radar)
		 * they sit at 0.2, 0.4, 0.6, 0.8 and 1, leaving out the centre.
		 */
		private PointFloat3 getTickPosition(int tickIndex) {
			float tickPosition = 0;
			int numTicks = getNumTickMarks();
			if (includeEnds)
				tickPosition = tickIndex/(float)(numTicks-1);
			else
				tickPosition = (tickIndex+1)/(float)(numTicks);
			float axisXPosition = start.getX() + (tickPosition * (end.getX()-start.getX()));
			float axisYPosition = start.getY() + (tickPosition * (end.getY()-start.getY()));
			float axisZPosition = start.getZ() + (tickPosition * (end.getZ()-start.getZ()));
			return new PointFloat3(axisXPosition, axisYPosition, axisZPosition);
		}

		/**
		 * Stores the placement and builds transform = translate(start) × scale × rotation about z
		 * by angle. This maps axis space, where the axis runs from x=0 to x=1, onto the world
		 * segment. Radar: scale 1 and start at the centre, so local (1,0,0) goes to (cos angle,
		 * sin angle, 0). Parallel: local (1,0,0) goes to start plus (0, y range, 0), which is the
		 * end point.
		 */
		private void updateGeometry(double angle, double scale, double axleRadius, PointFloat3 start, PointFloat3 end, boolean includeEnds) {
			this.axleRadius = axleRadius;
			this.angle = angle;
			this.scale = scale;
			this.start = new PointFloat3(start);
			this.end = new PointFloat3(end);
			this.includeEnds = includeEnds;

			Matrix4x4 m1 = Matrix4x4.createTranslation(this.start);
			Matrix4x4 m2 = Matrix4x4.createScale(this.scale);
			Matrix4x4 m3 = Matrix4x4.createEulerRotation(0,0,(float)this.angle);

			transform = new Matrix4x4(m1);
			transform.multiply(m2);
			transform.multiply(m3);
		}

		/**
		 * Copies the data into a typed array by class: BigDecimal, any other numeric type as
		 * double, Date, or String. String axes get no extents; their labels use the first and last
		 * strings.
		 */
		private void updateData(DataArrayAdapter dataAdapter) {
			values = null;
			extents = null;

			if (dataAdapter.getDataClass() == BigDecimal.class) {
				values = new ArrayBigDecimal(dataAdapter.getValues());
				extents = new ArrayBigDecimal(new Dimensions(2));
				ArrayBigDecimal minMaxExtents = new ArrayBigDecimal(dataAdapter.getExtents());
				updateExtents(minMaxExtents.getValue(0), minMaxExtents.getValue(1));
			} else if (Common.isDataTypeNumeric(dataAdapter.getDataClass())) {
				values = new ArrayDouble(dataAdapter.getValues());
				extents = new ArrayDouble(new Dimensions(2));
				ArrayDouble minMaxExtents = new ArrayDouble(dataAdapter.getExtents());
				updateExtents(minMaxExtents.getValue(0), minMaxExtents.getValue(1));
			}
			else if (dataAdapter.getDataClass() == Date.class) {
				values = new ArrayDate(dataAdapter.getValues());
				extents = new ArrayDate(dataAdapter.getExtents()); 
			}
			else if (dataAdapter.getDataClass() == String.class) {
				values = new ArrayString(dataAdapter.getValues());
				extents = null;
			}
			// May be null; mapToNormalized then treats no value as null.
			nullMask = dataAdapter.getNullMask();
		}

		/**
		 * Ignored for non-numeric axes, whose extents are not an ArrayDouble.
		 */
		private void updateExtents(double minExtents, double maxExtents) {
			// only applies if we're modifying numeric data
			if (this.isNumericData()) {
				// An empty range would make mapToNormalized divide by zero, so equal extents are
				// widened by 1 on each side. Example: all values 7 give [6,8], and 7 is placed at
				// 0.5.
				if (Common.isEqual(minExtents, maxExtents)) {
					minExtents -= 1;
					maxExtents += 1;
				}
				((ArrayDouble)extents).setValue(0, minExtents);	
				((ArrayDouble)extents).setValue(1, maxExtents);
			} 
		}

		private void updateExtents(BigDecimal minExtents, BigDecimal maxExtents) {
			// Same widening for BigDecimal extents.
			if (minExtents.compareTo(maxExtents) == 0) {
				minExtents = minExtents.subtract(BigDecimal.valueOf(1));
				maxExtents = maxExtents.add(BigDecimal.valueOf(1));
			}
			((ArrayBigDecimal)extents).setValue(0, minExtents);	
			((ArrayBigDecimal)extents).setValue(1, maxExtents);
		}

		private int getNumDataValues() {
			return values.getNumValues();
		}

		/**
		 * Returns where one data value sits along the axis as a fraction, 0 at the start and 1 at
		 * the end, or -1 when the value is null or cannot be placed. Callers treat exactly -1 as
		 * "no position", so a value that normalizes to -1 is dropped the same way.
		 */
		private float mapToNormalized(int datapoint) {
			float normalizedValue = -1;
			// With an input axis map, the map decides placement: the value is turned into a map
			// coordinate, then scaled by the map's coordinate extents. Example: coordinate extents
			// [-1,1] and a coordinate of 0 give 0.5. Values beyond the map's range give fractions
			// outside 0..1.
			if (inputAxisMap != null) {
				IAxisMap axisMap = inputAxisMap.getAxisMap();
				// An axis map source that holds no map gives no position for any value.
				if (axisMap == null)
					return -1;
				Array currentData = values.getSubarray(datapoint, 1);
				NullMask currentNullMask = (nullMask==null)? null : nullMask.getSubNullMask(datapoint, 1);
				ArrayFloat outputExtents = axisMap.getCoordinateExtents();
				ArrayResult result = axisMap.mapValuesToCoordinates(currentData, currentNullMask);
				ArrayFloat coordinates = (ArrayFloat)result.getArray();
				float currentCoordinate = coordinates.getValue(0);
				NullMask nullMask = result.getNullMask();
				if ((nullMask != null) && (nullMask.getNull(0)))
					return -1;
				normalizedValue = (currentCoordinate - outputExtents.getValue(0)) / (outputExtents.getValue(1) - outputExtents.getValue(0));
			}
			else {
				// Without an axis map the axis's own extents are used. They come from updateData
				// or, with normalizeAllAxes, from the shared range.
				if ((nullMask != null) && (nullMask.getNull(datapoint)))
					return -1;
				if (isNumericData()) {
					double currentValue = ((ArrayDouble)values).getValue(datapoint);
					double minValue = ((ArrayDouble)extents).getValue(0);
					double maxValue = ((ArrayDouble)extents).getValue(1);
					// Example: extents [0,20] and a value of 5 give 0.25. Equal extents never
					// reach here, because updateExtents widens them by 1 on each side.
					normalizedValue = (float)((currentValue - minValue) / (maxValue - minValue));
				}
				else if (values.getDataClass() == BigDecimal.class) {
					BigDecimal currentValue = ((ArrayBigDecimal)values).getValue(datapoint);
					BigDecimal minValue = ((ArrayBigDecimal)extents).getValue(0);
					BigDecimal maxValue = ((ArrayBigDecimal)extents).getValue(1);
					BigDecimal normalizedValue2 = currentValue.subtract(minValue);
					// BigDecimal values are divided at 28 decimal places with half-up rounding,
					// then converted to float.
					normalizedValue2 = normalizedValue2.divide(maxValue.subtract(minValue), 28, BigDecimal.ROUND_HALF_UP);
					normalizedValue = (float)normalizedValue2.doubleValue();
				}
				else if (values.getDataClass() == Date.class) {
					Date currentValue = ((ArrayDate)values).getValue(datapoint);
					double minValue = ((ArrayDate)extents).getValue(0).getTime();
					double maxValue = ((ArrayDate)extents).getValue(1).getTime();
					// Dates are placed linearly by millisecond time between the extents taken from
					// the data adapter.
					normalizedValue = (float)((currentValue.getTime() - minValue) / (maxValue - minValue));
				}
				else if (values.getDataClass() == String.class) {
					// Strings are placed by position, not by content: with five values, datapoint
					// 2 sits at 2/4 = 0.5.
					normalizedValue = (float)(datapoint / ((double)getNumDataValues()-1));
				}

			}
			return normalizedValue;
		}

		/**
		 * Turns a data value into a point on the axis segment, or null when mapToNormalized gives
		 * -1. Example: a radar axis from (0,0,0) to (0,1,0) and a fraction of 0.25 give
		 * (0,0.25,0). z is always 0 here, whatever z the axis ends have.
		 */
		private PointFloat3 getDataPosition(int datapoint)	{
			float normalizedValue = mapToNormalized(datapoint);
			if (normalizedValue == -1)
				return null;
			float axisXPosition = start.getX() + (normalizedValue * (end.getX()-start.getX()));
			float axisYPosition = start.getY() + (normalizedValue * (end.getY()-start.getY()));
			return new PointFloat3(axisXPosition, axisYPosition, 0);
		}
			
		private GeometrySceneNode createAxleGeometry(double axleRadius) {

			// A radius of 0 or less, and also NaN because the comparison is negated, draws the
			// axle as one line from local x=0 to x=1. A positive radius builds an arrow: an
			// eight-sided tube with a pyramid tip.
			UnstructuredField axleField = null;

			// draw line if radius is not positive
			if (!(axleRadius > 0)) {
				ArrayPointFloat3 axleArray = new ArrayPointFloat3(new Dimensions(2)); 
				PointFloat3 initialPos = new PointFloat3(0,0,0);
				PointFloat3 finalPos = new PointFloat3(1,0,0);
				transform.transform(initialPos, initialPos);
				transform.transform(finalPos, finalPos);
				axleArray.setValue(0, initialPos);
				axleArray.setValue(1, finalPos);
				axleField = new UnstructuredField(axleArray);
				axleField.addCellSet(new LineCellSet(1));
			}
			else {
				int numFacets = 8;

				// draw shaft of arrow
				ArrayPointFloat3 shaftArray = new ArrayPointFloat3(new Dimensions(2)); 
				shaftArray.setValue(0, new PointFloat3(0,0,0));
				shaftArray.setValue(1, new PointFloat3(1,0,0));
				ArrayInt shaftArrayIndices = new ArrayInt(new Dimensions(0));
				ArrayPointFloat3 quadrilateralPoints = new ArrayPointFloat3(new Dimensions(0));

				// Ring offsets lie in the local y-z plane, so each ring surrounds the axis, which
				// runs along local x. offset[0] is (0,0,radius) and offset[2] is (0,radius,0).
				PointFloat3[] offset = new PointFloat3[numFacets];
				for (int i=0;i<numFacets;i++)
					offset[i] = new PointFloat3(0, (float)(Math.sin(Math.PI * 2 * i / numFacets) * axleRadius), 
												(float)(Math.cos(Math.PI * 2 * i / numFacets) * axleRadius));
				// One ring of eight vertices is made at each shaft end: indices 0-7 at x=0 and
				// 8-15 at x=1. All are passed through transform into world space.
				for (int j=0;j<shaftArray.getNumValues();j++)
				{
					PointFloat3 initialPos = shaftArray.getValue(j);						
					for (int k=0;k<numFacets;k++)
					{
						PointFloat3 finalPos = PointFloat3.add(initialPos, offset[k]);
						transform.transform(finalPos, finalPos);
						quadrilateralPoints.pushBack(finalPos);
						// Each quad joins facet k and its predecessor on both rings.
						// prevWrapAround pairs facet 0 with facet 7, e.g. quad (7,0,8,15), so the
						// tube closes.
						if (j != 0)
						{
							int prevWrapAround = k==0?numFacets-1:k-1;
							shaftArrayIndices.pushBack((j-1)*numFacets+prevWrapAround);
							shaftArrayIndices.pushBack((j-1)*numFacets+k);
							shaftArrayIndices.pushBack((j)*numFacets+k);
							shaftArrayIndices.pushBack((j)*numFacets+prevWrapAround);
						}								
					}
				}
				// insert point at end of axle, to make tip of pyramid
				int axleArrowTipIndex = quadrilateralPoints.getNumValues();
				PointFloat3 axleArrowTip = new PointFloat3(1.05f, 0, 0); 
				transform.transform(axleArrowTip, axleArrowTip);
				quadrilateralPoints.pushBack(axleArrowTip);

				ArrayInt pyramidArrayIndices = new ArrayInt(new Dimensions(0));
				ArrayInt pyramidArrayIndices2 = new ArrayInt(new Dimensions(0));
				// draw the pyramid which represents the arrow tip
				for (int i=0;i<numFacets;i++)
				{
					// The pyramid base is a wider ring at x=1 with 1.4 times the axle radius,
					// indices 17-24. pyramidArrayIndices collects them as the polygon that caps
					// the base.
					double angle = 2 * Math.PI * i / numFacets;
					pyramidArrayIndices.pushBack(quadrilateralPoints.getNumValues());
					PointFloat3 currentVertex = new PointFloat3(1.0f, (float)(Math.sin(angle) * axleRadius * 1.4), 
																(float)(Math.cos(angle) * axleRadius * 1.4));
					transform.transform(currentVertex, currentVertex);
					quadrilateralPoints.pushBack(currentVertex); 
					// From the second base vertex on, each new vertex forms a side triangle with
					// the tip and the vertex before it, e.g. (16,17,18).
					if (i != 0) {
						pyramidArrayIndices2.pushBack(axleArrowTipIndex);
						pyramidArrayIndices2.pushBack(quadrilateralPoints.getNumValues()-2);
						pyramidArrayIndices2.pushBack(quadrilateralPoints.getNumValues()-1);											
					}
				}
				// close the cap
				pyramidArrayIndices2.pushBack(axleArrowTipIndex);
				// The last side triangle joins the last base vertex back to the first: (16,24,17).
				// axleArrowTipIndex+1 is the first base vertex, because the base ring is pushed
				// right after the tip.
				pyramidArrayIndices2.pushBack(quadrilateralPoints.getNumValues()-1);
				pyramidArrayIndices2.pushBack(axleArrowTipIndex+1);				

				// One vertex array backs three cell sets: the shaft quads, the base cap polygon
				// and the tip triangles.
				axleField = new UnstructuredField(quadrilateralPoints);
				axleField.addCellSet(new QuadrilateralCellSet(shaftArrayIndices));
				ConvexPolygonCellSet cellSet = new ConvexPolygonCellSet();
				cellSet.addCell(pyramidArrayIndices);
				axleField.addCellSet(cellSet);
				axleField.addCellSet(new TriangleCellSet(pyramidArrayIndices2));
			}

			GeometrySceneNode axleGeometry = new GeometrySceneNode(axleField);
			return axleGeometry;
		}

		private GeometrySceneNode createTickMarks() {
			int numTicks = getNumTickMarks();
			double tickMarkLength = getTickMarkLength();
			ArrayPointFloat3 field = new ArrayPointFloat3(new Dimensions(2*numTicks));
			float tickPosition = 0;
			// Same spacing as getTickPosition.
			for (int i=0;i<numTicks;i++) {
				if (includeEnds)
					tickPosition = i/(float)(numTicks-1);
				else
					tickPosition = (i+1)/(float)(numTicks);
				// Each tick crosses the axis from +length to -length in local y. The length is a
				// fraction of the axis length, because transform also applies the axis scale.
				// Example: a parallel axis with scale 0.4 and length 0.02 gives 0.008 each side in
				// world units.
				PointFloat3 tickVector1 = new PointFloat3(tickPosition, (float)tickMarkLength, 0);
				PointFloat3 tickVector2 = new PointFloat3(tickPosition, -(float)tickMarkLength, 0);
				transform.transform(tickVector1, tickVector1);
				transform.transform(tickVector2, tickVector2);
				field.setValue(i*2, tickVector1);
				field.setValue(i*2+1, tickVector2);
			}
			UnstructuredField axisField = new UnstructuredField(field);
			axisField.addCellSet(new LineCellSet(numTicks));
			GeometrySceneNode axisGeometry = new GeometrySceneNode(axisField);
			return axisGeometry;
		}


		private GeometrySceneNode createTitleGeometry() {
			// The title sits at 1.05 along the axis, level with the arrow tip.
			PointFloat3 titleVector = new PointFloat3(1.05f, 0, 0);
			transform.transform(titleVector, titleVector);
			ArrayPointFloat3 titlePosition = new ArrayPointFloat3(new Dimensions(1));
			titlePosition.setValue(0, titleVector);
			ArrayString titleString = new ArrayString(new Dimensions(1));
			titleString.setValue(0, title);
			DataArray dataArray = new DataArray(titleString);
			boolean containsTags = new FormattedTextParser(title).containsTags();
			dataArray.setTag(containsTags ? DataTagEnum.FORMATTED_TEXT : DataTagEnum.SIMPLE_TEXT);
			PointCellSet pointSet = new PointCellSet(1);
			pointSet.addCellData(dataArray);
			UnstructuredField titleField = new UnstructuredField(titlePosition);
			titleField.addCellSet(pointSet);
			return new GeometrySceneNode(titleField);
		}

		/**
		 * Lays the title out for the current view and keeps only the box round the text as
		 * titleGeometry's field. The text itself comes from createTitleGeometry.
		 */
		private void layoutTitle(Context context) {
			
			PointFloat3 titleVector = new PointFloat3(1.05f, 0, 0);
			transform.transform(titleVector, titleVector);
			ArrayPointFloat3 titlePosition = new ArrayPointFloat3(new Dimensions(1));
			titlePosition.setValue(0, titleVector);
			ArrayString titleString = new ArrayString(new Dimensions(1));
			titleString.setValue(0, title);
			textLayout.setStrings(titleString);
			textLayout.setCoords(titlePosition);
			textLayout.setFontFamily(titleFontFamily.getValue());
			if (titleFontSize.getValue() != null)			
				textLayout.setFontSize(titleFontSize.getValue().doubleValue());
			textLayout.setFontStyle((FontStyleEnum)(titleFontStyle.getValue()));
			textLayout.setFontWeight((FontWeightEnum)(titleFontWeight.getValue()));
			textLayout.setTextUnderlined(titleTextUnderlined.getValue().booleanValue());
			textLayout.setTextStrikeThrough(titleTextStrikeThrough.getValue().booleanValue());
			textLayout.setTextAutoFlip(titleTextAutoFlip.getValue().booleanValue());
			if (titleBaselineVector.getValue() != null)				
				textLayout.setTextBaselineVector(titleBaselineVector.getValue());
			textLayout.setTextColor(titleTextColor.getValue());
			textLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)(titleHorizontalAlignment.getValue()));
			textLayout.setTextJustification((TextJustificationEnum)(titleJustification.getValue()));
			textLayout.setTextMode((TextModeEnum)(titleTextMode.getValue()));
			textLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum)(titleBillboardTextSizeMode.getValue()));
			if (titleTextRotation.getValue() != null)				
				textLayout.setTextRotation(titleTextRotation.getValue().doubleValue());
			textLayout.setTextScale(titleTextScale.getValue().doubleValue());
			if (titleUpVector.getValue() != null)				
				textLayout.setTextUpVector(titleUpVector.getValue());
			textLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum)(titleVerticalAlignment.getValue()));
			FormattedTextParser formattedTextParser = new FormattedTextParser(title);
			textLayout.setTextDataTag(formattedTextParser.containsTags() ? DataTagEnum.FORMATTED_TEXT : DataTagEnum.SIMPLE_TEXT);
			Matrix4x4 aspectMatrix = new Matrix4x4(axisMatrix.getMatrix()); 
			textLayout.setBorder(true);
			textLayout.layoutOnPoints(context, aspectMatrix, false, false, false);
			ArrayPointFloat3 backgroundVertices = textLayout.getLabelBackgroundVertices();
			Dimensions newDimension = new Dimensions(backgroundVertices.getNumValues());
			// Each vertex is copied into a fresh array, because the same TextLayout is reused for
			// the labels.
			ArrayPointFloat3 newBackgroundVertices = new ArrayPointFloat3(newDimension);
			for (int i=0;i<backgroundVertices.getNumValues();i++) {
				newBackgroundVertices.setValue(i, new PointFloat3(backgroundVertices.getValue(i)));
			}
			UnstructuredField titleField = new UnstructuredField(newBackgroundVertices);
			titleField.addCellSet(new QuadrilateralCellSet(1));
			titleGeometry.setField(titleField);
			titleGeometry.setVisible(true);

			// make the background transparent
			if (titleSurfaceOpacity == null) {
				// The opacity attribute is created once per axis and set to 0, so the box is fully
				// transparent.
				titleSurfaceOpacity = new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
				titleGeometry.getAttributeList().addAttribute(titleSurfaceOpacity);
			}
			if (titleSurfaceOpacity != null)
				titleSurfaceOpacity.setValue(new Double(0));
		}
		
		private GeometrySceneNode createLabelGeometry() {
			Array axisExtents = null;
			// Label range: the input axis map's value extents when a map is given, otherwise the
			// first and last strings for a String axis, otherwise the axis extents.
			if (inputAxisMap != null) {
				IAxisMap axisMap = inputAxisMap.getAxisMap();
				if (axisMap == null)
					return null;

				if (isNumericData())
					axisExtents = new ArrayDouble(axisMap.getValueExtents());
				else
					axisExtents = axisMap.getValueExtents();
			}
			else if (values.getDataClass() == String.class) {
				axisExtents = new ArrayString(new Dimensions(2));
				((ArrayString)axisExtents).setValue(0, ((ArrayString)values).getValue(0));
				((ArrayString)axisExtents).setValue(1, ((ArrayString)values).getValue(getNumDataValues()-1));
			}
			else
				axisExtents = extents;

			ArrayPointFloat3 labelPositionArray = new ArrayPointFloat3(new Dimensions(0));
			ArrayString labelArray = new ArrayString(new Dimensions(0));
			// The max label goes at the axis end, offset across the axis by 1.05 times the tick
			// length so it clears the tick mark. A radar chart shows only this label. A parallel
			// chart, which includes ends, also shows the min label at the start.
			PointFloat3 labelVector = new PointFloat3(1, (float)getTickMarkLength() * 1.05f, 0);
			transform.transform(labelVector, labelVector);
			labelPositionArray.pushBack(labelVector);
			// BigDecimal ranges are formatted with the currency format, all others with the number
			// format. Index 1 is the max and index 0 the min.
			ArrayFormatter formatter = new ArrayFormatter(axisExtents);
			if (values.getDataClass() == String.class)
				labelArray.pushBack(((ArrayString)axisExtents).getValue(1));
			else {
				if (axisExtents.getDataClass() == BigDecimal.class)
					formatter.setCurrencyFormat(currencyFormat);
				else
					formatter.setNumberFormat(numberFormat);
				labelArray.pushBack(formatter.getString(1));
			}
				
			if (includeEnds) {
				PointFloat3 labelVector2 = new PointFloat3(0, (float)getTickMarkLength() * 1.05f, 0);
				transform.transform(labelVector2, labelVector2);
				labelPositionArray.pushBack(labelVector2);
				if (values.getDataClass() == String.class)
					labelArray.pushBack(((ArrayString)axisExtents).getValue(0));
				else {
					if (axisExtents.getDataClass() == BigDecimal.class)
						formatter.setCurrencyFormat(currencyFormat);
					else
						formatter.setNumberFormat(numberFormat);
					labelArray.pushBack(formatter.getString(0));
				}
			}
			// One formatting tag in any label marks all labels as formatted text.
			DataTagEnum labelTag = DataTagEnum.SIMPLE_TEXT;
			for (int i=0;i<labelArray.getNumValues();i++) {
				String label = labelArray.getValue(i);
				FormattedTextParser formattedTextParser = new FormattedTextParser(label);
				if (formattedTextParser.containsTags()) {
					labelTag = DataTagEnum.FORMATTED_TEXT;
					break;
				}
			}
			DataArray dataArray = new DataArray(labelArray);
			dataArray.setTag(labelTag);
			PointCellSet pointSet = new PointCellSet(labelPositionArray.getNumValues());
			pointSet.addCellData(dataArray);
			UnstructuredField labelField = new UnstructuredField(labelPositionArray);
			labelField.addCellSet(pointSet);
			GeometrySceneNode geometrySceneNode = new GeometrySceneNode(labelField);
			return geometrySceneNode;
		}		

		private void layoutLabels(Context context) {
			Array axisExtents = null;
			if (inputAxisMap != null) {
				IAxisMap axisMap = inputAxisMap.getAxisMap();
				if (axisMap == null)
					return;

				if (isNumericData())
					axisExtents = new ArrayDouble(axisMap.getValueExtents());
				else
					axisExtents = axisMap.getValueExtents();
			}
			else if (values.getDataClass() == String.class) {
				axisExtents = new ArrayString(new Dimensions(2));
				((ArrayString)axisExtents).setValue(0, ((ArrayString)values).getValue(0));
				((ArrayString)axisExtents).setValue(1, ((ArrayString)values).getValue(getNumDataValues()-1));
			}
			else
				axisExtents = extents;

			// Must build the same labels in the same order as createLabelGeometry: max first, then
			// min when ends are included. Here only string labels are checked for tags.
			DataTagEnum labelTag = DataTagEnum.SIMPLE_TEXT;
			ArrayPointFloat3 labelPositionArray = new ArrayPointFloat3(new Dimensions(0));
			ArrayString labelArray = new ArrayString(new Dimensions(0));
			PointFloat3 labelVector = new PointFloat3(1, (float)getTickMarkLength() * 1.05f, 0);
			transform.transform(labelVector, labelVector);
			labelPositionArray.pushBack(labelVector);
			ArrayFormatter formatter = new ArrayFormatter(axisExtents);
			if (values.getDataClass() == String.class){
				String label = ((ArrayString)axisExtents).getValue(1);
				FormattedTextParser formattedTextParser = new FormattedTextParser(label);
				if (formattedTextParser.containsTags()) {
					labelTag = DataTagEnum.FORMATTED_TEXT;
				}
				labelArray.pushBack(label);
			}
			else {
				if (axisExtents.getDataClass() == BigDecimal.class)
					formatter.setCurrencyFormat(currencyFormat);
				else
					formatter.setNumberFormat(numberFormat);
				labelArray.pushBack(formatter.getString(1));
			}
				
			if (includeEnds) {
				PointFloat3 labelVector2 = new PointFloat3(0, (float)getTickMarkLength() * 1.05f, 0);
				transform.transform(labelVector2, labelVector2);
				labelPositionArray.pushBack(labelVector2);
				if (values.getDataClass() == String.class){
					String label = ((ArrayString)axisExtents).getValue(0);
					FormattedTextParser formattedTextParser = new FormattedTextParser(label);
					if (formattedTextParser.containsTags()) {
						labelTag = DataTagEnum.FORMATTED_TEXT;
					}
					labelArray.pushBack(label);
				}
				else {
					if (axisExtents.getDataClass() == BigDecimal.class)
						formatter.setCurrencyFormat(currencyFormat);
					else
						formatter.setNumberFormat(numberFormat);
					labelArray.pushBack(formatter.getString(0));
				}
			}

			textLayout.setStrings(labelArray);
			textLayout.setCoords(labelPositionArray);
			textLayout.setFontFamily(labelFontFamily.getValue());
			if (labelFontSize.getValue() != null)			
				textLayout.setFontSize(labelFontSize.getValue().doubleValue());
			textLayout.setFontStyle((FontStyleEnum)(labelFontStyle.getValue()));
			textLayout.setFontWeight((FontWeightEnum)(labelFontWeight.getValue()));
			textLayout.setTextUnderlined(labelTextUnderlined.getValue().booleanValue());
			textLayout.setTextStrikeThrough(labelTextStrikeThrough.getValue().booleanValue());
			textLayout.setTextAutoFlip(labelTextAutoFlip.getValue().booleanValue());
			if (labelBaselineVector.getValue() != null)				
				textLayout.setTextBaselineVector(labelBaselineVector.getValue());
			textLayout.setTextColor(labelTextColor.getValue());
			textLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)(labelHorizontalAlignment.getValue()));
			textLayout.setTextJustification((TextJustificationEnum)(labelJustification.getValue()));
			textLayout.setTextMode((TextModeEnum)(labelTextMode.getValue()));
			textLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum)(labelBillboardTextSizeMode.getValue()));
			if (labelTextRotation.getValue() != null)				
				textLayout.setTextRotation(labelTextRotation.getValue().doubleValue());
			textLayout.setTextScale(labelTextScale.getValue().doubleValue());
			if (labelUpVector.getValue() != null)				
				textLayout.setTextUpVector(labelUpVector.getValue());
			textLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum)(labelVerticalAlignment.getValue()));
			textLayout.setTextDataTag(labelTag);
			Matrix4x4 aspectMatrix = new Matrix4x4(axisMatrix.getMatrix()); 
			textLayout.setBorder(true);
			textLayout.layoutOnPoints(context, aspectMatrix, false, false, false);
			ArrayPointFloat3 backgroundVertices = textLayout.getLabelBackgroundVertices();
			Dimensions newDimension = new Dimensions(backgroundVertices.getNumValues());
			ArrayPointFloat3 newBackgroundVertices = new ArrayPointFloat3(newDimension);
			for (int i=0;i<backgroundVertices.getNumValues();i++) {
				newBackgroundVertices.setValue(i, new PointFloat3(backgroundVertices.getValue(i)));
			}
			// One background box per label: one for radar, two for parallel.
			int numQuads = 1;
			if (includeEnds)
				numQuads ++;
			UnstructuredField labelField = new UnstructuredField(newBackgroundVertices);
			labelField.addCellSet(new QuadrilateralCellSet(numQuads));
			labelGeometry.setField(labelField);
			labelGeometry.setVisible(true);

			// make background transparent
			if (labelSurfaceOpacity == null) {
				labelSurfaceOpacity = new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
				labelGeometry.getAttributeList().addAttribute(labelSurfaceOpacity);
			}
			if (labelSurfaceOpacity != null)
				labelSurfaceOpacity.setValue(new Double(0));
		}
//----------------------------------------------------------------------------
	}

	/**
	 * One series as three child nodes: filled area, line and points, each with its own colour
	 * attributes. seriesIndex is the list position at creation and keys the default colour,
	 * pattern and glyph maps. arrayIndex picks the data value on every axis, and -1 means not
	 * drawn.
	 */
	private class Series extends GroupSceneNode implements IRadarChartSeries, ISurfaceFaceAttributeSceneNode {

		private GeometrySceneNode lineNode;
		private GeometrySceneNode pointNode;
		private SurfaceFaceGeometrySceneNode surfaceNode;		
		private AttributeColor lineColor;
		private AttributeInt linePatternIndex;
		private AttributeColor pointColor;
		private AttributeColor surfaceColor;
		private AttributeField glyph;
		private int seriesIndex;
		private int arrayIndex;

		private SurfaceFaceAttributes surfaceFaceAttributes;

		public Series(int seriesIndex, int arrayIndex) {
			this.arrayIndex = arrayIndex;
			this.seriesIndex = seriesIndex;			

			this.surfaceNode = new SurfaceFaceGeometrySceneNode(); 
			addChild(surfaceNode);
			
			AttributeList attributeList = surfaceNode.getAttributeList();
			this.surfaceColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
			attributeList.addAttribute(this.surfaceColor);

			this.lineNode = new GeometrySceneNode(null);
			addChild(lineNode);

			attributeList = lineNode.getAttributeList();
			this.lineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);
			this.linePatternIndex = new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE);
			attributeList.addAttribute(this.lineColor);
			attributeList.addAttribute(this.linePatternIndex);

			this.pointNode = new GeometrySceneNode(null);
			addChild(pointNode);

			attributeList = pointNode.getAttributeList();
			this.pointColor = new AttributeColor("pointColor", AttributeBehaviorModeEnum.INHERITABLE);
			this.glyph = new AttributeField("glyph", AttributeBehaviorModeEnum.INHERITABLE);
			attributeList.addAttribute(this.pointColor);
			attributeList.addAttribute(this.glyph);

			this.surfaceFaceAttributes = new SurfaceFaceAttributes(getAttributeList());
		}

		public ISurfaceFaceAttributes getSurfaceFaceAttributes() {
			return this.surfaceFaceAttributes;
		}



		public synchronized void setArrayIndex(int index) {
			updateArrayIndex(index, true);
		}

		// optionally sends notification (false for internal updates)
		private void updateArrayIndex(int index, boolean update) {
			this.arrayIndex = index;
			if (update)
				RadarChartImpl.this.sendUpdateNeeded();
		}

		public synchronized int getArrayIndex() {
			return arrayIndex;
		}

		public synchronized int getSeriesIndex() {
			return seriesIndex;
		}

		public synchronized void resetProperty(RadarChartSeriesPropertyEnum reset) {
			if (! (reset instanceof RadarChartSeriesPropertyEnum))
				throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

			int startLoop = ((reset == RadarChartSeriesPropertyEnum.ALL) ?
							 RadarChartSeriesPropertyEnum.ARRAY_INDEX.ordinal() :
							 reset.ordinal());
			int endLoop = ((reset == RadarChartSeriesPropertyEnum.ALL) ?
						   RadarChartSeriesPropertyEnum.ARRAY_INDEX.ordinal() :
						   reset.ordinal());

			boolean needsUpdate = false;
			for (int i = startLoop; i <= endLoop; ++i) {

				if (i == RadarChartSeriesPropertyEnum.ARRAY_INDEX.ordinal())
				{
					// ARRAY_INDEX resets to 0, the first data value, and an update is sent only
					// when it changes.
					if (arrayIndex != 0) {
						needsUpdate = true;
						this.arrayIndex = 0;
					}
				}
			}

			if (needsUpdate)
				RadarChartImpl.this.sendUpdateNeeded();
		}

		private void clearGeometry() {
			lineNode.setField(null);
			pointNode.setField(null);
			surfaceNode.setField(null);
		}


		/**
		 * Points and line strips share one vertex array. Point glyphs skip the centre and closing
		 * vertices in a radar chart. Areas are drawn only for a radar chart, as the triangle fan
		 * round the centre.
		 */
		private void setGeometry(ArrayPointFloat3 points, ArrayString labels, ArrayInt currentSeriesIndices, ArrayInt currentSeriesOffsets, ArrayInt currentTriangleIndices) {

			if (RadarChartImpl.this.getShowLines()) {
				UnstructuredField field = new UnstructuredField(points);
				field.addCellSet(new LineStripCellSet(currentSeriesIndices, currentSeriesOffsets));
				lineNode.setField(field);
			}
			if (RadarChartImpl.this.getShowPoints()) {
				UnstructuredField field = new UnstructuredField(points);
				PointCellSet pointSet = null;
				if (RadarChartImpl.this.radial) {
					// skip the origin and, when present, the closing point, which repeats the first axis point
					int numPoints = points.getNumValues() - ((axes.get(0).getDataPosition(arrayIndex) != null) ? 2 : 1);
					ArrayInt pointIndices = new ArrayInt(new Dimensions(numPoints));
					for (int i=0;i<numPoints;i++)
						pointIndices.setValue(i, i+1);
					pointSet = new PointCellSet(pointIndices);
				}
				else {
					pointSet = new PointCellSet(points.getNumValues());
				}
				if (labels != null) {
					DataArray dataArray = new DataArray(labels);
					dataArray.setTag(DataTagEnum.IMAGE_MAP_AREA);
					pointSet.addCellData(dataArray);
				}
				field.addCellSet(pointSet);
				pointNode.setField(field);
			}			
			if (RadarChartImpl.this.radial && RadarChartImpl.this.getShowAreas2()) {
				UnstructuredField field = new UnstructuredField(points);
				field.addCellSet(new TriangleCellSet(currentTriangleIndices));
				surfaceNode.setField(field);
			}			

			// set colors where appropriate
			Color currentSeriesColor = null;
			// The default colour map turns seriesIndex into a colour.
			if (seriesDefaultColorMap.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				IDataMapSource colorMapSource = seriesDefaultColorMap.getValue();
				IDataMap colorMap = null;
				if (colorMapSource != null)
					colorMap = colorMapSource.getDataMap();
				if (colorMap != null) {
					int serIndex[] = {this.seriesIndex};
					ArrayInt inputValues = new ArrayInt(serIndex);
					ArrayResult result = colorMap.mapValues(inputValues, null);
					ArrayColor colors = new ArrayColor(result.getArray());
					currentSeriesColor = colors.getValue(0);
				}
			}			
			if (currentSeriesColor != null){				
				// A mapped colour never overrides a colour the user set on the chart, on the
				// series group node or on this series. While areas are shown, the line colour is
				// left unset so it is inherited instead.
				if ((RadarChartImpl.this.lineColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) &&
					(RadarChartImpl.this.seriesLineColor.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)) {
					if (lineColor.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
						if (!RadarChartImpl.this.getShowAreas2())
							lineColor.setValue(currentSeriesColor, AttributeSourceModeEnum.CALCULATED);
						else
							lineColor.setSourceMode(AttributeSourceModeEnum.UNSET);
					}							
				}
				// Point colour is guarded by the chart's line colour and the series group node's
				// point colour, since the chart has no point colour of its own.
				if ((RadarChartImpl.this.lineColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) &&
					(RadarChartImpl.this.seriesPointColor.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)) {
					if (pointColor.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
						pointColor.setValue(currentSeriesColor, AttributeSourceModeEnum.CALCULATED);
				}
				if ((RadarChartImpl.this.surfaceColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) &&
					(RadarChartImpl.this.seriesSurfaceColor.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)) {
					if (surfaceColor.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
						surfaceColor.setValue(currentSeriesColor, AttributeSourceModeEnum.CALCULATED);
				}
			}
			else {
				// Without a mapped colour, only values set earlier by this code (CALCULATED) are
				// cleared; colours set by the user stay.
				if (lineColor.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
					lineColor.setSourceMode(AttributeSourceModeEnum.UNSET);
				if (pointColor.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
					pointColor.setSourceMode(AttributeSourceModeEnum.UNSET);
				if (surfaceColor.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
					surfaceColor.setSourceMode(AttributeSourceModeEnum.UNSET);
			}

			// set line patterns where appropriate
			boolean hasLinePattern = false;
			int currentSeriesLinePattern = 0;
			if (seriesDefaultLinePatternMap.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				IDataMapSource lineMapSource = seriesDefaultLinePatternMap.getValue();
				IDataMap lineMap = null;
				if (lineMapSource != null)
					lineMap = lineMapSource.getDataMap();
				if (lineMap != null) {
					int serIndex[] = {this.seriesIndex};
					ArrayInt inputValues = new ArrayInt(serIndex);
					ArrayResult result = lineMap.mapValues(inputValues, null);
					ArrayInt lineValues = new ArrayInt(result.getArray());
					hasLinePattern = true;
					currentSeriesLinePattern = lineValues.getValue(0);
				}
			}			
			// Same rule for the line pattern and, below, the glyph: mapped values only replace
			// unset or calculated ones, and calculated ones are cleared when no map gives a value.
			if (hasLinePattern) {
				if (linePatternIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
					linePatternIndex.setValue(new Integer(currentSeriesLinePattern), AttributeSourceModeEnum.CALCULATED);
			}
			else {
				if (linePatternIndex.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
					linePatternIndex.setSourceMode(AttributeSourceModeEnum.UNSET);					
			}				

			// set glyphs where appropriate
			boolean hasGlyph = false;
			IFieldSource currentSeriesGlyph = null;
			if (RadarChartImpl.this.seriesDefaultGlyphMap.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				IDataMapSource glyphMapSource = seriesDefaultGlyphMap.getValue();
				IDataMap glyphMap = null;
				if (glyphMapSource != null)
					glyphMap = glyphMapSource.getDataMap();
				if (glyphMap != null) {
					int serIndex[] = {this.seriesIndex};
					ArrayInt inputValues = new ArrayInt(serIndex);
					ArrayResult result = glyphMap.mapValues(inputValues, null);
					ArrayObject glyphValues = new ArrayObject(result.getArray());
					hasGlyph = true;
					currentSeriesGlyph = (IFieldSource)glyphValues.getValue(0);
				}
			}				
			if (hasGlyph) {
				if (glyph.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
					glyph.setValue(currentSeriesGlyph, AttributeSourceModeEnum.CALCULATED);
			}
			else {
				if (glyph.getSourceMode() == AttributeSourceModeEnum.CALCULATED) {
					glyph.setSourceMode(AttributeSourceModeEnum.UNSET);
				}
			}
		}

//----------------------------------------------------------------------------
	}
}

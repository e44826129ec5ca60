package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.BevelStyleEnum;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.SurfaceFaceGroupSceneNode;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.layout.DateTimeAxisMap;
import com.zalnono.openviz3.viewer.SelectionList;
import java.util.Date;
import java.util.Iterator;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Context;
import java.awt.Color;
import java.util.Collection;
import java.util.Map;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILinearAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.util.BeveledShapesFactory;
import com.zalnono.openviz3.fw.util.IBeveledShapes;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.SVGStringOutput;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.IDataSourceProxy;
import com.zalnono.openviz3.fw.util.IComparator;
import com.zalnono.openviz3.fw.util.Misc;
import java.util.HashSet;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.IInternalDataArray;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import com.zalnono.openviz3.fw.base.ILabelTruncation;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.viewer.ISelectedCellSet;

/**
 * A Gantt chart displays a collection of task segments in time.
 * The input data is supplied through a task table, a resource table,
 * a dependency table and a subtask table.
 * <br>
 * The tasks are shown as interactive task bars, with progress bars,
 * milestones, labels and optional arrows showing the dependencies
 * between the tasks.  Aspects of the bars, such as their styles, bevels,
 * scales and offsets, are controlled by set methods.
 * 
 * @shortdesc  Represents the graphic display of a collection of tasks (work schedule)
 *      on a 2D/3D surface.
 */
public class GanttChart extends ChartCellInfoBase implements
		ISimpleDispatched, IChartComponent {
	@Override
	public String getReleaseInfo() {
		return PRODUCT_CODE;
	}

	/**
	 * These codes are passed to ComponentException. E_INVALID_BEVELWIDTH is raised by
	 * setBevelWidth and E_INVALID_SELECTION by getSelectedTaskSegment.
	 */
	public static final int	E_INVALID_TASK_TABLE = 1;
	public static final int E_INVALID_RESOURCE_TABLE = 2;
	public static final int E_INVALID_PROJECT_TABLE = 3;
	public static final int E_INVALID_DEPENDENCY_TABLE = 4;
	public static final int	E_BAD_INDEX = 5;
	public static final int E_BAD_DATA = 6;
	public static final int	E_INVALID_BEVELWIDTH = 7;
	public static final int E_INVALID_SELECTION = 8;
	public static final int E_INVALID_ROW_INDEX = 9;
	public static final int E_INVALID_SEGMENT_INDEX = 10;
	public static final int E_INVALID_DEPENDENCY_INDEX = 11;
	public static final int E_INVALID_SVG_TEMPLATE = 12;
	public static final int E_INVALID_SUBTASK_TABLE = 13;

	// chart attributes
	private AttributeEnum typeAttribute;

	// sub-tables
	private DependencyTableImpl dependencyTable;

	private float cachedFloatA;

	private boolean initialized = false;
	private int segmentCount;

	/**
	 * Default constructor
	 * @shortdesc Default constructor
	 */
	public GanttChart() {
		 // Unnamed charts are named "GanttChart".
		 this("GanttChart");
	}

	/**
	 * named constructor
	 * @shortdesc Named constructor
	 * @param name the name of the component
	 */
	public GanttChart(String name) {
		super(name, false);
		
		// A Gantt chart always starts as a STACK chart type.
		_getChartType().setValue(ChartTypeEnum.STACK);
		
		// Input field
		fieldSource = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(fieldSource);

		// Output axis map
		valueAxisMapSource = new ValueAxisMapSource(this);
		_addOutputDataSource(valueAxisMapSource);

		// These attributes come from the base class. Adding them here makes them part of this
		// component's attribute list, which the width, depth and cell size accessors read through.
		getAttributeList().addAttribute(_getWidthScale());
		getAttributeList().addAttribute(_getWidthOffset());
		getAttributeList().addAttribute(_getDepthScale());
		getAttributeList().addAttribute(_getRectilinearCellSize());
		getAttributeList().addAttribute(_getMatrix());

		// initialize the attributes
		typeAttribute = new AttributeEnum("type", GanttChartTypeEnum.TASK);
		taskIDIndexAttribute = new AttributeInt("taskIDIndex", new Integer(0));
		resourceIDIndexAttribute = new AttributeInt("resourceIDIndex", new Integer(0));
		bevelQualityAttribute = new AttributeInt("bevelQuality", new Integer(2));
		bevelStyleAttribute = new AttributeEnum("bevelStyle", BevelStyleEnum.NONE);
		bevelWidthAttribute = new AttributeDouble("bevelWidth", new Double(0.10));
		labelFilterAttribute = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);
	
		// These four fields back the progress bar scale and offset properties.
		progressWidthScaleAttribute = new AttributeDouble("progressWidthScale", new Double(0.5));
		progressWidthOffsetAttribute = new AttributeDouble("progressWidthOffset", new Double(0.0));
		progressDepthScaleAttribute = new AttributeDouble("progressDepthScale", new Double(1.1));
		progressDepthOffsetAttribute = new AttributeDouble("progressDepthOffset", new Double(0.0));

		showBorderAttribute = new AttributeBoolean("showBorder", new Boolean(false));
		taskStyleAttribute = new AttributeEnum("taskStyle", GanttChartStyleEnum.RECTANGLE);
		progressStyleAttribute = new AttributeEnum("progressStyle", GanttChartStyleEnum.RECTANGLE);
		showArrowsAttribute = new AttributeBoolean("showArrows", new Boolean(false));
		keepAspectRatioAttribute = new AttributeBoolean("preserveAspectRatio", new Boolean(true));

		// axis order
		axisOrderAttribute = new AttributeEnum("axisOrder", AxisOrderEnum.XYZ, AttributeBehaviorModeEnum.INHERITABLE, true);

		// needs to be inheritable
		textScaleAttribute = new AttributeDouble("textScale", AttributeBehaviorModeEnum.INHERITABLE);

		// add new attributes to the attribute list
		AttributeList attributeList = getAttributeList();
		attributeList.addAttribute(typeAttribute);
		attributeList.addAttribute(taskIDIndexAttribute);
		attributeList.addAttribute(resourceIDIndexAttribute);
		attributeList.addAttribute(bevelQualityAttribute);
		attributeList.addAttribute(bevelStyleAttribute);
		attributeList.addAttribute(bevelWidthAttribute);
		attributeList.addAttribute(labelFilterAttribute);
		attributeList.addAttribute(progressWidthScaleAttribute);
		attributeList.addAttribute(progressWidthOffsetAttribute);
		attributeList.addAttribute(progressDepthScaleAttribute);
		attributeList.addAttribute(progressDepthOffsetAttribute);
		attributeList.addAttribute(showBorderAttribute);
		attributeList.addAttribute(taskStyleAttribute);
		attributeList.addAttribute(progressStyleAttribute);
		attributeList.addAttribute(showArrowsAttribute);
		attributeList.addAttribute(keepAspectRatioAttribute);
		attributeList.addAttribute(axisOrderAttribute);
		attributeList.addAttribute(textScaleAttribute);

		// The geometry starts dirty and the axis map starts invalid, so the first refresh builds
		// everything from the inputs.
		axisMapValid = false;
		geometryDirty = true;
		lastTimeRangeValid = false;

		// label properties
		labelProperties = new LabelProperties();
		labelProperties.setUpdateComponent(this);
		// Registers the label offset units on this component's attribute list, so it must run
		// after that list exists.
		labelProperties.initOffsetUnits(getAttributeList());

		// scene graph nodes
		taskLabelGroup = new GroupSceneNode();

		// create tables
		dependencyTable = new DependencyTableImpl(this);
		resourceTable = new ResourceTableImpl(this);
		taskTable = new TaskTableImpl(this);
		subTaskTable = new SubTaskTableImpl(this);

		// add table sources
		_addInputDataSource(dependencyTable.getInputFieldSource());
		_addInputDataSource(resourceTable.getInputFieldSource());
		_addInputDataSource(taskTable.getInputFieldSource());
		_addInputDataSource(subTaskTable.getInputFieldSource());
		_addInputDataSource(taskTable.getInputValueAxisMapSource());

		taskBarGroup = new SurfaceFaceGroupSceneNode();
		progressBarGroup = new SurfaceFaceGroupSceneNode();
		dependencyGroup = new GroupSceneNode();
		chartRoot = new GroupSceneNode();

		// Each group is added once as a direct child. The public scene node accessors return these
		// same group objects, not copies.
		addChild(taskBarGroup);
		addChild(progressBarGroup);
		addChild(chartRoot);
		addChild(taskLabelGroup);
		addChild(dependencyGroup);

		// base transform for taskBarGroup
		baseTransform = new AttributeMatrix4x4("matrix",
							   AttributeBehaviorModeEnum.INHERITABLE,
							   true);
		// All three transforms share the attribute name "matrix", but each is a separate object
		// attached to a different group. This lets task bars, progress bars and task labels each
		// carry their own transform.
		progressBarTransform = new AttributeMatrix4x4("matrix",
							   AttributeBehaviorModeEnum.INHERITABLE,
							   true);
		labelTransform = new AttributeMatrix4x4("matrix",
							   AttributeBehaviorModeEnum.INHERITABLE,
							   true);

		// The task bar transform lives on taskBarGroup itself, not on the chart, so it only
		// affects nodes under that group.
		taskBarGroup.getAttributeList().addAttribute(baseTransform);

		// transform for progressBarGroup
		progressBarGroup.getAttributeList().addAttribute(progressBarTransform);

		// transform for the task labels
		taskLabelGroup.getAttributeList().addAttribute(labelTransform);

		// initialize the currency format and number format objects
		initCurrencyFormat();
		initNumberFormat();

		// for milestones
		origin = new AttributePointFloat3("glyphSize", AttributeBehaviorModeEnum.INHERITABLE, true);
		// Milestones are sized through the inheritable glyphSize on chartRoot, the node returned
		// by getMilestoneSceneNode.
		chartRoot.getAttributeList().addAttribute(origin);

		// for the task bars
		barColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
		// Task bars and progress bars each get their own surfaceColor and colorMap on their own
		// group, so the two can be colored independently.
		taskBarGroup.getAttributeList().addAttribute(barColor);
		barColorMap = new AttributeDataMap("colorMap",  AttributeBehaviorModeEnum.INHERITABLE, true);
		taskBarGroup.getAttributeList().addAttribute(barColorMap);

		// for the progress bars
		progressBarColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
		progressBarGroup.getAttributeList().addAttribute(progressBarColor);
		progressColorMap = new AttributeDataMap("colorMap",  AttributeBehaviorModeEnum.INHERITABLE, true);
		progressBarGroup.getAttributeList().addAttribute(progressColorMap);

		// for the milestones
		milestoneColor = new AttributeColor("pointColor", AttributeBehaviorModeEnum.INHERITABLE);
		// Milestones use pointColor rather than surfaceColor, so setting a surface color does not
		// recolor them.
		chartRoot.getAttributeList().addAttribute(milestoneColor);
		milestoneColorMap = new AttributeDataMap("colorMap",  AttributeBehaviorModeEnum.INHERITABLE, true);
		chartRoot.getAttributeList().addAttribute(milestoneColorMap);

		// Cleared before the dispatcher is installed below.
		dispatcherReady = false;

		// set up the listener
		_setDispatcher(new SimpleDispatcher(this));

		rowGeometries = new HashMap<>();
		segmentGeometries = new HashMap<>();
		segmentTasks = new HashMap<>();
		dependencyGeometries = new HashMap<>();
		taskBarIndexInfo = new HashMap<>();
		progressBarIndexInfo = new HashMap<>();
		dependencyNodeRows = new HashMap<>();
		objectToTask = new HashMap<>();

		// Also starts dirty, so the first refresh rebuilds even if no setter has been called.
		layoutDirty = true;
	}

	/**
	 * Specifies data to be drawn in the Gantt chart.
	 * @shortdesc sets the input field
	 * @param sourceField the source field we need to set
	 */
	public synchronized void setInputField(IFieldSource sourceField) {
		fieldSource.setSource(sourceField);
	}

	/**
	 * Specifies data to be drawn in the Gantt chart.
	 * @shortdesc connects the input field
	 * @param sourceField the source field to connect
	 */
	public synchronized void connectInputField(IFieldSource sourceField) {
		fieldSource.connect(sourceField);
	}

	/**
	 * @shortdesc gets the type of the chart
	 * @return the type of the chart (task or resource)
	 */
	public final synchronized GanttChartTypeEnum getType() {
		return (GanttChartTypeEnum)typeAttribute.getValue();
	}

	/**
	 * @shortdesc sets the type of the chart (task or resource)
	 * @param type the value to set the type to
	 */
	public final synchronized void setType(GanttChartTypeEnum type) {

		// Setting the same type returns early without an update. A real change flags the layout
		// for a rebuild through layoutDirty, not markGeometryDirty.
		if (getType() == type)  return;

		typeAttribute.setValue(type);

		layoutDirty = true;
		sendUpdateNeeded();
	}

	/**
	 * @shortdesc gets the level of the task ID to use as a grouping element
	 * @return the level of the task ID to use
	 */
	public synchronized int getTaskIDIndex() {
		return taskIDIndexAttribute.getValue().intValue();
	}

	/**
	 * @shortdesc sets the level of the task ID to use as a grouping element
	 * @param level the level of the task ID to use
	 */
	public synchronized void setTaskIDIndex(int level) {

		// A new task ID level only requests an update. It does not mark the geometry dirty.
		if (getTaskIDIndex() == level)  return;

		taskIDIndexAttribute.setValue(new Integer(level));
		sendUpdateNeeded();
	}

	/**
	 * @shortdesc gets the level of the resource ID to use as a bar within the group
	 * @return the level of the resource ID to use
	 */
	public synchronized int getResourceIDIndex() {
		return resourceIDIndexAttribute.getValue().intValue();
	}

	/**
	 * @shortdesc sets the level of the resource ID to use as a bar within the group
	 * @param level the level of the resource ID to use
	 */
	public synchronized void setResourceIDIndex(int level) {

		// A new resource ID level also only requests an update.
		if (getResourceIDIndex() == level)  return;

		resourceIDIndexAttribute.setValue(new Integer(level));
		sendUpdateNeeded();
	}

	/**
	 * @shortdesc Sets the input value axis map 
	 * @param newMap The new value axis map
	 */
	public synchronized void setInputValueAxisMap(IAxisMapSource newMap)
	{
		// Replacing the task table's axis map source requests an update every time, even if it is
		// the same source.
		taskTable.getInputValueAxisMap().setSource(newMap);
		sendUpdateNeeded();
	}

	/**
	 * @shortdesc Connects an input value axis map
	 * @param newMap The new value axis map
	 */
	public synchronized void connectInputValueAxisMap(IAxisMapSource newMap)
	{
		taskTable.getInputValueAxisMap().connect(newMap);
		sendUpdateNeeded();
	}

	/**
	 * @shortdesc gets the computed outgoing axis map
	 * @return the computed axis map
	 */
	public synchronized AxisMapSource getOutputValueAxisMap() {
		// Returns the same output source object on every call.
		return valueAxisMapSource;
	}

	/**
	 * @shortdesc gets the axis ordering
	 * @return the axis order
	 */
	public final synchronized AxisOrderEnum getAxisOrder() {
		return (AxisOrderEnum)axisOrderAttribute.getValue();
	}

	/**
	 * @shortdesc sets the axis ordering
	 * @param axisOrder the order of the axes X, Y, Z
	 */
	public final synchronized void setAxisOrder(AxisOrderEnum axisOrder) {

		if (getAxisOrder() == axisOrder)  return;

		axisOrderAttribute.setValue(axisOrder);

		// Axis order changes the layout, so the geometry is flagged for a rebuild.
		markGeometryDirty();
	}

	/** 
	 * @shortdesc gets the number of polygons used on the task object to approximate the bevel curve.
	 * @return the number of polygons used to approximate a curve
	 */
	public synchronized int getBevelQuality() {
		return bevelQualityAttribute.getValue().intValue();
	}

	/** 
	 * @shortdesc sets the number of polygons used on the task object to approximate the bevel curve.
	 * @param value the number of polygons used to approximate a curve
	 */
	public synchronized void setBevelQuality(int value) {

		if (getBevelQuality() == value)  return;

		bevelQualityAttribute.setValue(new Integer(value));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the task bar bevel style
	 * @return the task bar bevel style
	 */
	public final BevelStyleEnum getBevelStyle() {
		return (BevelStyleEnum)bevelStyleAttribute.getValue();
	}

	/**
	 * @shortdesc sets the task bar bevel style
	 * @param newStyle the value to set the bevel style
	 */
	public final void setBevelStyle(BevelStyleEnum newStyle) {

		if (getBevelStyle() == newStyle)  return;
 
		bevelStyleAttribute.setValue(newStyle);

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the bevel width in the range of 0 to 1
	 * @return the ratio of the bevel size to the minimum side size of the task rectangle
	 */
	public final double getBevelWidth() {
		return bevelWidthAttribute.getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the bevel width in the range of 0 to 1
	 * @param newWidth the new width to set
	 */
	public final void setBevelWidth(double newWidth) {

		// The equality check runs before the range check, so passing the current value returns
		// without validating it.
		if (getBevelWidth() == newWidth)  return;

		// Bevel ratio must remain between 0 and 1
		if (newWidth < 0.0 || newWidth > 1.0) {
			// The bounds are inclusive: 0 and 1 are accepted, and anything outside them throws
			// E_INVALID_BEVELWIDTH with the stored value left unchanged.
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
						E_INVALID_BEVELWIDTH, "Bevel width value must be between 0 and 1");
		}

		bevelWidthAttribute.setValue(new Double(newWidth));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ProgressWidthScale value
	 * @return the ProgressWidthScale value
	 */
	public final synchronized double getProgressWidthScale() {
		return progressWidthScaleAttribute.getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the ProgressWidthScale value
	 * @param scale the ProgressWidthScale value
	 */
	public final synchronized void setProgressWidthScale(double scale) {

		// Doubles are compared with ==, so a NaN argument never matches the stored value. It is
		// always stored and marks the geometry dirty.
		if (getProgressWidthScale() == scale)  return;

		progressWidthScaleAttribute.setValue(new Double(scale));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ProgressWidthOffset value
	 * @return the ProgressWidthOffset value
	 */
	public final synchronized double getProgressWidthOffset() {
		return progressWidthOffsetAttribute.getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the ProgressWidthOffset value
	 * @param value the ProgressWidthOffset value
	 */
	public final synchronized void setProgressWidthOffset(double value) {

		if (getProgressWidthOffset() == value)  return;

		progressWidthOffsetAttribute.setValue(new Double(value));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ProgressDepthScale value
	 * @return the ProgressDepthScale value
	 */
	public final synchronized double getProgressDepthScale() {
		return progressDepthScaleAttribute.getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the ProgressDepthScale value
	 * @param scale the ProgressDepthScale value
	 */
	public final synchronized void setProgressDepthScale(double scale) {

		if (getProgressDepthScale() == scale)  return;

		progressDepthScaleAttribute.setValue(new Double(scale));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ProgressDepthOffset value
	 * @return the ProgressDepthOffset value
	 */
	public final synchronized double getProgressDepthOffset() {
		return progressDepthOffsetAttribute.getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the ProgressDepthOffset value
	 * @param offset the ProgressDepthOffset value
	 */
	public final synchronized void setProgressDepthOffset(double offset) {

		if (getProgressDepthOffset() == offset)  return;

		progressDepthOffsetAttribute.setValue(new Double(offset));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the RectilinearCellSize value
	 * @return the RectilinearCellSize value
	 */
	public final synchronized RectilinearCellSizeEnum getRectilinearCellSize() {
		return (RectilinearCellSizeEnum)_getRectilinearCellSize().getValue();
	}

	/**
	 * @shortdesc sets the RectilinearCellSize value
	 * @param size the RectilinearCellSize value
	 */
	public final synchronized void setRectilinearCellSize(RectilinearCellSizeEnum size) {

		if (getRectilinearCellSize() == size)  return;

		_getRectilinearCellSize().setValue(size);

		// Cell size affects bar placement, so the geometry is flagged for a rebuild.
		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ShowBorder value
	 * @return the ShowBorder value
	 */
	public final synchronized boolean getShowBorder() {
		return showBorderAttribute.getValue().booleanValue();
	}

	/**
	 * @shortdesc sets the ShowBorder value
	 * @param border the ShowBorder value
	 */
	public final synchronized void setShowBorder(boolean border) {

		if (getShowBorder() == border)  return;

		showBorderAttribute.setValue(new Boolean(border));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the TaskStyle value
	 * @return the TaskStyle value
	 */
	public final synchronized GanttChartStyleEnum getTaskStyle() {
		return (GanttChartStyleEnum)taskStyleAttribute.getValue();
	}

	/**
	 * @shortdesc sets the TaskStyle value
	 * @param style the TaskStyle value
	 */
	public final synchronized void setTaskStyle(GanttChartStyleEnum style) {

		if (getTaskStyle() == style)  return;

		taskStyleAttribute.setValue(style);

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ProgressStyle value
	 * @return the ProgressStyle value
	 */
	public final synchronized GanttChartStyleEnum getProgressStyle() {
		return (GanttChartStyleEnum)progressStyleAttribute.getValue();
	}

	/**
	 * @shortdesc sets the ProgressStyle value
	 * @param style the ProgressStyle value
	 */
	public final synchronized void setProgressStyle(GanttChartStyleEnum style) {

		if (getProgressStyle() == style)  return;

		progressStyleAttribute.setValue(style);

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ShowArrows value
	 * @return the ShowArrows value
	 */
	public final synchronized boolean getShowArrows() {
		return showArrowsAttribute.getValue().booleanValue();
	}

	/**
	 * @shortdesc sets the ShowArrows value
	 * @param value the ShowArrows value
	 */
	public final synchronized void setShowArrows(boolean value) {

		if (getShowArrows() == value)  return;

		showArrowsAttribute.setValue(new Boolean(value));

		// Showing or hiding arrows changes the dependency geometry, so it is flagged for a
		// rebuild.
		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the WidthOffset value
	 * @return the WidthOffset value
	 */
	public final synchronized double getWidthOffset() {
		return _getWidthOffset().getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the WidthOffset value
	 * @param newOffset the WidthOffset value
	 */
	public final synchronized void setWidthOffset(double newOffset) {

		if (getWidthOffset() == newOffset)  return;

		_getWidthOffset().setValue(new Double(newOffset));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the WidthScale value
	 * @return the WidthScale value
	 */
	public final synchronized double getWidthScale() {
		return _getWidthScale().getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the WidthScale value
	 * @param newScale the WidthScale value
	 */
	public final synchronized void setWidthScale(double newScale) {

		if (getWidthScale() == newScale)  return;

		_getWidthScale().setValue(new Double(newScale));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the DepthScale value
	 * @return the DepthScale value
	 */
	public final synchronized double getDepthScale() {
		return _getDepthScale().getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the DepthScale value
	 * @param newScale the DepthScale value
	 */
	public final synchronized void setDepthScale(double newScale) {

		if (getDepthScale() == newScale)  return;

		_getDepthScale().setValue(new Double(newScale));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the PreserveAspectRatio value
	 * @return the PreserveAspectRatio value
	 */
	public final synchronized boolean getPreserveAspectRatio() {
		return keepAspectRatioAttribute.getValue().booleanValue();
	}

	/**
	 * @shortdesc sets the PreserveAspectRatio value
	 * @param value the PreserveAspectRatio value
	 */
	public final synchronized void setPreserveAspectRatio(boolean value) {

		if (getPreserveAspectRatio() == value)  return;

		keepAspectRatioAttribute.setValue(new Boolean(value));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the input table for tasks
	 * @return the task table
	 */
	public final synchronized IGanttChartTaskTable getTaskTable() {
		return taskTable;
	}

	/**
	 * @shortdesc gets the input table for resources
	 * @return the resource table
	 */
	public final synchronized IGanttChartResourceTable getResourceTable() {
		return resourceTable;
	}

	/**
	 * @shortdesc gets the input table for dependencies
	 * @return the dependency table
	 */
	public final synchronized IGanttChartDependencyTable getDependencyTable() {
		return dependencyTable;
	}

	/**
	 * @shortdesc gets the input table for the subtasks
	 * @return the subtask table
	 */
	public final synchronized IGanttChartSubTaskTable getSubTaskTable() {
		return subTaskTable;
	}
   
	/**
	 * @shortdesc Gets the template attributes of the task labels at the right position
	 * @return Returns the attributes to control the task labels
	 */
	public final synchronized ITemplateParserAttributes getTaskLabelAttributes() {
		return taskTable.getLabels(GanttChartTaskLabelPositionEnum.RIGHT).getTemplateAttributes();
	}

	/**
	 * @shortdesc Gets the task label handler at the specified position
	 * @param pos Position to get the task label handler 
	 * @return Returns the task label handler at that position
	 */
	public final synchronized IGanttChartTaskLabels getTaskLabels(GanttChartTaskLabelPositionEnum pos) {
		
		// A null position fails here with a message, before the task table lookup.
		if(pos == null) throw new NullPointerException("pos must be a non null");

		return taskTable.getLabels(pos);
	}

	/**
	 * @shortdesc Gets the image map attributes
	 * @return the image map properties of the task labels.
	 */
	public final synchronized ITemplateParserAttributes getTaskImageMapAttributes() {
		return taskTable.getImageMapTemplateAttributes(); 
	}

	/**
	 * @shortdesc Gets the image map attributes
	 * @return the image map properties of the dependency lines.
	 */
	public final synchronized ITemplateParserAttributes getDependencyImageMapAttributes() {
		return dependencyTable.getImageMapTemplateAttributes();
	}

	/**
	 * @shortdesc gets a scene node containing the geometry for the dependencies
	 * @return the dependency scene node
	 */
	public final synchronized IAttributeSceneNode getDependencySceneNode() {
		// The dependency, label and milestone groups are returned without a refresh, unlike the
		// task and progress bar groups.
		return dependencyGroup;
	}

	/**
	 * @shortdesc gets a scene node containing the task labels
	 * @return the task label scene node
	 */
	public final synchronized IAttributeSceneNode getTaskLabelSceneNode() {
		return taskLabelGroup;
	}

	/**
	 * @shortdesc gets a scene node containing the milestones
	 * @return the milestone scene node
	 */
	public final synchronized IAttributeSceneNode getMilestoneSceneNode() {
		return chartRoot;
	}

	/**
	 * @shortdesc gets a scene node containing the tasks progress bars
	 * @return the progress bar scene node
	 */
	public final synchronized ISurfaceFaceAttributeSceneNode getProgressBarSceneNode() {
		// Refreshes before handing out the group, so callers see the current progress bars.
		updateIfNeeded();
		return progressBarGroup;
	}

	/**
	 * @shortdesc gets a scene node containing the task bars
	 * @return the task bar scene node
	 */
	public final synchronized ISurfaceFaceAttributeSceneNode getTaskBarSceneNode() {
		// Refreshes before handing out the group, so callers see the current task bars.
		updateIfNeeded();
		return taskBarGroup;
	}

	/**
	 * @shortdesc Gets the type of the selection. 
	 * 
	 * <p> Used within a viewer pick callback to determine if the selected
	 * item corresponds to a task or dependency.
	 *	 
	 * @param selectionList The selection list 
	 * @return Returns the type of item selected
	 */
	public final synchronized GanttChartSelectedTypeEnum getTypeOfSelection(ISelectionList selectionList) {
		// Refreshes first, so the pick is resolved against geometry and lookup maps that match the
		// current inputs rather than a stale build.
		updateIfNeeded();
		return findSelectedItem(selectionList).getSelectedType();
	}

	/**
	 * @shortdesc Gets the selected task segment, if the selected item is a task segment
	 * 
	 * <p> used within a viewer pick callback to determine the selected item, 
	 * if a task bar, progress bar, milestone or label was selected.
	 * 
	 * @param selectionList The selection list
	 * @return Returns the segment index of the selected item.
	 */
	public final synchronized int getSelectedTaskSegment(ISelectionList selectionList) {
		// Refreshes before the lookup for the same reason as getTypeOfSelection.
		updateIfNeeded();
		SelectedItemInfo info = findSelectedItem(selectionList);
		// Only task bars, progress bars, milestones and labels carry a segment index. A dependency
		// line or an empty selection (NONE) throws E_INVALID_SELECTION instead of returning a
		// meaningless index.
		if (info.getSelectedType() == GanttChartSelectedTypeEnum.TASK_BAR 
			|| info.getSelectedType() == GanttChartSelectedTypeEnum.PROGRESS_BAR 
			|| info.getSelectedType() == GanttChartSelectedTypeEnum.MILESTONE
			|| info.getSelectedType() == GanttChartSelectedTypeEnum.LABEL) {
			return info.getSegmentIndex();
		} else {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SELECTION, "selected item is not part of a valid task segment");
		}
	}
    private AttributeDouble progressWidthScaleAttribute;
    private AttributeDouble progressWidthOffsetAttribute;
    private AttributeDouble progressDepthScaleAttribute;
    private AttributeEnum labelFilterAttribute;
    private AttributeEnum taskStyleAttribute;
    private AttributeBoolean showBorderAttribute;
    private AttributeBoolean showArrowsAttribute;

    private AttributeMatrix4x4 baseTransform;
    private AttributeColor milestoneColor;
    private SubTaskTableImpl subTaskTable;
    private FieldAdapter fieldAdapter;
    private MeshAdapter meshAdapter;

    private double minCoordinate;
    private double depthScaleValue;
    private boolean lastTimeRangeValid;
    private boolean dispatcherReady;
    private boolean layoutDirty;

    // group that contains the gantt task geometry
    private SurfaceFaceGroupSceneNode taskBarGroup;

    // group that contains the gantt progress geometry
    private SurfaceFaceGroupSceneNode progressBarGroup;

    // group that contains the dependency geometry
    private GroupSceneNode dependencyGroup;

    // number of rows in the chart
    private int rowCount;

    // collection of maps that link the row to row geometry
    private HashMap<Integer, RowGeometry> rowGeometries;

    // collection that links the segment index to its task segment
    private HashMap<Integer, TaskSegment> segmentGeometries;

    // collection that links the segment index to its task
    private HashMap<Integer, Task> segmentTasks;

    // collection maps that link the dependency index to dependency geometry
    private HashMap<Integer, DependencyGeometry> dependencyGeometries;

    // collection that links task/progress bar node to row index.segment index.
    private HashMap<GanttBar, TaskSegmentIndexInfo> taskBarIndexInfo;

    // collection that links resource/task/subtask id to Task objects
    private HashMap<Object, Task> objectToTask;

    // hold information about a single item that was selected.
    private static class SelectedItemInfo
    {
        private GanttChartSelectedTypeEnum selectedType;
        private int rowIndex;
        private int segmentIndex;
        private int dependencyIndex;

        // Simply label the item as NONE.
        public SelectedItemInfo()
        {
            // Row, segment and dependency indexes stay 0 for NONE and are not meaningful.
            this.selectedType = GanttChartSelectedTypeEnum.NONE;
        }

        // Specify that the item selected is a dependency line.
        public SelectedItemInfo(int dependencyIndex)
        {
            this.selectedType = GanttChartSelectedTypeEnum.DEPENDENCY_LINE;
            this.dependencyIndex = dependencyIndex;
        }

        // Specify that the item selected is a task bar, progress bar or milestone.
        public SelectedItemInfo(GanttChartSelectedTypeEnum selectedType,
                                int rowIndex,
                                int segmentIndex)
        {
            this.selectedType = selectedType;
            this.rowIndex = rowIndex;
            this.segmentIndex = segmentIndex;
        }

        // Returns the selected type of the selected item.
        public GanttChartSelectedTypeEnum getSelectedType()
        {
            return this.selectedType;
        }

        // Returns the row index of the selected item.
        public int getRowIndex()
        {
            return this.rowIndex;
        }

        // Returns the segment index of the selected item.
        public int getSegmentIndex()
        {
            return this.segmentIndex;
        }

        // Returns the dependency index of the selected item.
        public int getDependencyIndex()
        {
            return this.dependencyIndex;
        }
    }

    // holds information about task dependency geometry
    private static class DependencyGeometry
    {
        // list of geometry objects created for the dependencies
        private ArrayList<GeometrySceneNode> dependencies;

        // constructor
        public DependencyGeometry(int n, GroupSceneNode groupNode)
        {
            this.dependencies = new ArrayList<>();
            for (int i = 0; i < n; ++i)
            {
                // Nodes start with no geometry and are attached to the group at once. The geometry
                // itself is filled in elsewhere.
                GeometrySceneNode dependency = new GeometrySceneNode(null);
                this.dependencies.add(dependency);
                groupNode.addChild(dependency);
            }
        }

        // Returns list of geometry objects for the dependency lines created for the dependency.
        public List<GeometrySceneNode> getDependencies()
        {
            return this.dependencies;
        }
    }

    // Holds information about row geometry
    private static class RowGeometry
    {
        private int rowIndex;
        private ArrayList<Task> tasks;
        private ArrayList<TaskSegmentGeometry> segmentGeometries;
        private GanttChart chart;

        public RowGeometry(GanttChart chart, int rowIndex)
        {
            this.rowIndex = rowIndex;
            this.tasks = new ArrayList<>();
            this.segmentGeometries = new ArrayList<>();
            this.chart = chart;
        }

        /**
         * Used only while the whole chart geometry is being cleared.
         */
        public void clearRowsFromTasks()
        {
            for (Task task : tasks)
            {
                task.clearRows();
            }
        }

        // Returns the row index associated with this RowGeometry.
        public int getRowIndex()
        {
            return this.rowIndex;
        }

        // Adds the selected task to the list of tasks used for this row.
        public void addTask(Task task)
        {
            tasks.add(task);
        }

        // Adds the selected task segment geometry to the row geometry.
        public void addGeometry(int segmentIndex, TaskSegmentGeometry segmentGeometry)
        {
            segmentGeometries.add(segmentGeometry);
            // A milestone's geometry is recorded for the row, but its nodes are not attached to
            // the task or progress groups here.
            if (segmentGeometry.isMilestone() == false)
            {
                chart.getTaskBarGroup().addChild(segmentGeometry.getTaskBarNode());
                if (segmentGeometry.getProgressBarNode() != null)
                {
                    chart.getProgressBarGroup().addChild(segmentGeometry.getProgressBarNode());
                }
            }
        }

        // Returns an enumerated list of tasks used by the RowGeometry.
        public List<Task> getTasks()
        {
            return tasks;
        }

        // Returns an enumerated list of TaskSegmentGeometry used by the row.
        public List<TaskSegmentGeometry> getGeometry()
        {
            return segmentGeometries;
        }
    }

    // Class that represents a single physical task segment aka TaskSegmentGeometry.
    // Provides an implementation of the IGanttChartTaskSegment interface. This is used to return
    // information about the physical task segment.
    private static class TaskSegmentGeometry implements IGanttChartTaskSegment
    {
        private GanttBar taskBar;
        private GanttBar progressBar;
        private int index;
        private boolean milestone;

        // Constructor
        public TaskSegmentGeometry(int index, TaskSegment segment)
        {
            this.index = index;
            this.milestone = segment.isMilestone();

            // Create the task bar.
            this.taskBar = new GanttBar();

            // Milestones and segments without progress get no progress bar, so getProgressBarNode
            // returns null. Every caller must check for that.
            if (segment.hasProgress() && milestone == false)
            {
                // Create the progress bar.
                this.progressBar = new GanttBar();
            }
        }

        // Returns the task bar of the task segment geometry.
        GanttBar getTaskBarNode()
        {
            return taskBar;
        }

        // Returns the progress bar of the task segment geometry.
        GanttBar getProgressBarNode()
        {
            return progressBar;
        }

        // Returns index associated with the task segment.
        int getIndex()
        {
            return index;
        }

        // Returns whether or not the task segment geometry is milestone.
        boolean isMilestone()
        {
            return milestone;
        }

        // Returns the progress bar geometry of the task segment.
        @Override
        public ISurfaceFaceAttributeSceneNode getProgressBar()
        {
            return getProgressBarNode();
        }

        // Returns the task bar geometry of the task segment.
        @Override
        public ISurfaceFaceAttributeSceneNode getTaskBar()
        {
            return getTaskBarNode();
        }
    }

    // Returns the selected row.
    public final synchronized int getSelectedRow(ISelectionList selectionList)
    {
        // check to see if we need to update the cell info
        updateIfNeeded();

        // LABEL selections count as row selections. Anything else, including NONE, raises error 8,
        // so -1 is never returned.
        int row = -1;
        SelectedItemInfo selectedItem = this.findSelectedItem(selectionList);

        if ((selectedItem.getSelectedType() == GanttChartSelectedTypeEnum.TASK_BAR) ||
            (selectedItem.getSelectedType() == GanttChartSelectedTypeEnum.PROGRESS_BAR) ||
            (selectedItem.getSelectedType() == GanttChartSelectedTypeEnum.MILESTONE) ||
            (selectedItem.getSelectedType() == GanttChartSelectedTypeEnum.LABEL))
        {
            row = selectedItem.getRowIndex();
        }
        else
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_SELECTION,
                                         "selected item is not part of a valid task segment");
        }

        return row;
    }

    // Returns the selected dependency index.
    public final synchronized int getSelectedDependency(ISelectionList selectionList)
    {
        // check to see if we need to update the cell info
        updateIfNeeded();

        int dependencyIndex = -1;
        SelectedItemInfo selectedItem = this.findSelectedItem(selectionList);

        // Only a dependency line qualifies. Any other selection raises error 8.
        if (selectedItem.getSelectedType() == GanttChartSelectedTypeEnum.DEPENDENCY_LINE)
        {
            dependencyIndex = selectedItem.getDependencyIndex();
        }
        else
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_SELECTION,
                                         "selected item is not part of a valid dependency");
        }

        return dependencyIndex;
    }

    // Returns the selection geometry for the specified task/progress/milestone bar item.
    public final synchronized ISelectionList getTaskSegmentSelectionList(int selectMask, int row)
    {
        // check to see if we need to update the cell info
        updateIfNeeded();
        return this.getSegmentSelection(selectMask, row, null);
    }

    // Returns the selection geometry for the specified task/progress/milestone segment
    // item.
    public final synchronized ISelectionList getTaskSegmentSelectionList(int selectMask,
                                                                         int row,
                                                                         int segmentIndex)
    {
        // check to see if we need to update the cell info
        updateIfNeeded();
        // A null segment index means all segments of the row. A boxed value restricts the
        // selection to that one segment.
        return this.getSegmentSelection(selectMask,
                                        row,
                                        new Integer(segmentIndex));
    }

    // Returns the selection geometry for the specified task for the
    // identified row. The task selection includes all task segments.
    public final synchronized ISelectionList getTaskSelectionList(int selectMask, int row)
    {
        // check to see if we need to update the cell info
        updateIfNeeded();
        return this.getTaskSelection(selectMask, row, null);
    }

    // Returns the selection geometry for the specified segment for the specified row.
    // This task selection includes only the specified segment index.
    public final synchronized ISelectionList getTaskSelectionList(int selectMask,
                                                                  int row,
                                                                  int segmentIndex)
    {
        // check to see if we need to update the cell info
        updateIfNeeded();
        return this.getTaskSelection(selectMask,
                                     row,
                                     new Integer(segmentIndex));
    }

    // Returns the selection geometry for the specified row.
    public final synchronized ISelectionList getRowSelectionList(int selectMask, int row)
    {
        // check to see if we need to update the cell info
        updateIfNeeded();

        SelectionList selectionList = new SelectionList();
        // Only non-null field rows have an entry. Any other index, negative or past the end,
        // raises error 9.
        RowGeometry rowGeom = rowGeometries.get(new Integer(row));
        if (rowGeom == null)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_ROW_INDEX,
                                         "invalid row index specified");
        }

        // Process each task segment geometry.
        Iterator<TaskSegmentGeometry> iterGeom = rowGeom.getGeometry().iterator();
        // selectMask bits are 4 for the segment text, 1 for the task bar or milestone, and 2 for
        // the progress bar. 5 selects text and task bars. Segments without a progress bar add
        // nothing for bit 2.
        while (iterGeom.hasNext())
        {
            TaskSegmentGeometry taskSegGeom = iterGeom.next();

            // Check to see if we need to add the associated text.
            if ((selectMask & GanttChartSegmentHighlightEnum.LABEL) != 0)
            {
                this.taskTable.selectLabels(taskSegGeom.getIndex(), selectionList);
            }

            // Check to see if we need to add the task bar / milestone
            if ((selectMask & GanttChartSegmentHighlightEnum.TASK_BAR) != 0)
            {
                selectionList.addSceneNode(taskSegGeom.getTaskBarNode());
            }

            // Check to see if we need to add the progress bar.
            if ((taskSegGeom.getProgressBarNode() != null) &&
                ((selectMask & GanttChartSegmentHighlightEnum.PROGRESS_BAR) != 0))
            {
                selectionList.addSceneNode(taskSegGeom.getProgressBarNode());
            }
        }

        return selectionList;
    }

    // Returns the selection geometry for the specified dependency.
    public final synchronized ISelectionList getDependencySelectionList(int dependencyIndex)
    {
        // check to see if we need to update the cell info
        updateIfNeeded();

        SelectionList selectionList = new SelectionList();
        // Unknown dependency indexes raise error 11.
        DependencyGeometry dependencyGeom = dependencyGeometries.get(new Integer(dependencyIndex));
        if (dependencyGeom == null)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_DEPENDENCY_INDEX,
                                         "invalid dependency index specified");
        }

        // Add all the lines associated with the dependency.
        List<GeometrySceneNode> dependencyList = dependencyGeom.getDependencies();
        Iterator<GeometrySceneNode> iterGeom = dependencyList.iterator();
        while (iterGeom.hasNext())
        {
            selectionList.addSceneNode(iterGeom.next());
        }

        return selectionList;
    }

    // Returns the currency format for the chart.
    public final synchronized ICurrencyFormat getCurrencyFormat()
    {
        return this.currencyFormat;
    }

    // Returns the number formatter being used by the chart.
    public final synchronized INumberFormat getNumberFormat()
    {
        return this.numberFormat;
    }

    // Returns the label properties that are used for the labels.
    public final synchronized ILabelProperties getLabelProperties()
    {
        return this.labelProperties;
    }

    // This method returns the SurfaceFaceGroupSceneNode that contains
    // the task bar geometry.
    GroupSceneNode getTaskBarGroup()
    {
        return taskBarGroup;
    }

    // This method returns the SurfaceFaceGroupSceneNode that contains
    // the progress bar geometry.
    GroupSceneNode getProgressBarGroup()
    {
        return this.progressBarGroup;
    }

    // This method returns the GroupSceneNode that contains the dependency geometry.
    GroupSceneNode getDependencyGroup()
    {
        return this.dependencyGroup;
    }

    // Returns the currency format for the chart.
    public final synchronized CurrencyFormat _getCurrencyFormat()
    {
        return this.currencyFormat;
    }

    // Returns the number formatter being used by the chart.
    public final synchronized NumberFormat _getNumberFormat()
    {
        return this.numberFormat;
    }

    // Resets a property to the default value.
    public synchronized void resetProperty(GanttChartPropertyEnum prop)
    {
        int resetBegin;
        int resetEnd;
        int offset;

        // ALL expands to every property from INPUT_FIELD through RECTILINEAR_CELL_SIZE. Any other
        // value resets only itself, so resetBegin equals resetEnd.
        if (prop instanceof GanttChartPropertyEnum)
        {
            resetBegin = (prop == GanttChartPropertyEnum.ALL) ?
                         GanttChartPropertyEnum.INPUT_FIELD.ordinal() : prop.ordinal();
            resetEnd = (prop == GanttChartPropertyEnum.ALL) ?
                       GanttChartPropertyEnum.RECTILINEAR_CELL_SIZE.ordinal() : prop.ordinal();
            // Enum ordinals become indexes into attribList by subtracting offset. INPUT_FIELD
            // lands in slot 0, the next constant in slot 1 (typeAttribute), and so on.
            offset = GanttChartPropertyEnum.INPUT_FIELD.ordinal();
        }
        else
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        boolean needSendUpdateNeeded = false;
        // This array must list one entry per enum constant, in ordinal order from INPUT_FIELD
        // through RECTILINEAR_CELL_SIZE. Reordering the enum or this list silently resets the
        // wrong attribute. A null slot means the property is not a plain attribute and is handled
        // by the else-if chain below, or by nothing if no branch matches.
        IAttribute[] attribList =
        {
            null, this.typeAttribute, this.taskIDIndexAttribute, this.resourceIDIndexAttribute, null,
            this.axisOrderAttribute, this.bevelQualityAttribute, this.bevelStyleAttribute,
            this.bevelWidthAttribute, this.labelFilterAttribute, this.progressWidthScaleAttribute,
            this.progressWidthOffsetAttribute, this.progressDepthScaleAttribute, this.progressDepthOffsetAttribute,
            this.showBorderAttribute, this.taskStyleAttribute, this.progressStyleAttribute,
            this.showArrowsAttribute, this.keepAspectRatioAttribute, null, null, null,
            null
        };

        for (int i = resetBegin; i <= resetEnd; ++i)
        {
            // A plain attribute is reset, and an update requested, only when its local value was
            // set by the user. Values coming from another source are left untouched.
            if (attribList[i - offset] != null)
            {
                needSendUpdateNeeded = (needSendUpdateNeeded ||
                                        (attribList[i - offset].getLocalSourceMode() ==
                                         AttributeSourceModeEnum.SET_BY_USER));
                if (attribList[i - offset].getLocalSourceMode() ==
                    AttributeSourceModeEnum.SET_BY_USER)
                {
                    attribList[i - offset].resetValue();
                    needSendUpdateNeeded = true;
                }
            }
            else if (i == GanttChartPropertyEnum.INPUT_FIELD.ordinal())
            {
                this.fieldSource.setSource(null);
                needSendUpdateNeeded = true;
            }
            else if (i == GanttChartPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal())
            {
                this.taskTable.getInputValueAxisMap().setSource(null);
                needSendUpdateNeeded = true;
            }
            else if (i == GanttChartPropertyEnum.WIDTH_OFFSET.ordinal())
            {
                this._getWidthOffset().resetValue();
                needSendUpdateNeeded = true;
            }
            else if (i == GanttChartPropertyEnum.WIDTH_SCALE.ordinal())
            {
                this._getWidthScale().resetValue();
                needSendUpdateNeeded = true;
            }
            else if (i == GanttChartPropertyEnum.DEPTH_SCALE.ordinal())
            {
                this._getDepthScale().resetValue();
                needSendUpdateNeeded = true;
            }
            else if (i == GanttChartPropertyEnum.RECTILINEAR_CELL_SIZE.ordinal())
            {
                this._getRectilinearCellSize().resetValue();
                needSendUpdateNeeded = true;
            }
        }

        // For ALL, a single update notification is sent after the whole range has been processed,
        // not one per property.
        if (needSendUpdateNeeded)
        {
            sendUpdateNeeded();
        }
    }

    // Returns the task level geometry for the specified taskID for the
    // specified rowIndex.
    public IGanttChartTask getTaskGeometry(int rowIndex, Object taskID)
    {
        ArrayList<TaskSegmentGeometry> segs = findTaskSegmentGeometries(new Integer(rowIndex),
                                                                        taskID);
        // An unknown id or row yields a task wrapping an empty list, not an exception.
        return new GanttChartTask(segs);
    }

    // Returns the task level geometry for the specified taskID for
    // all rows that taskID is found.
    public IGanttChartTask getTaskGeometry(Object taskID)
    {
        ArrayList<TaskSegmentGeometry> segs = findTaskSegmentGeometries(null, taskID);
        return new GanttChartTask(segs);
    }

    // Returns an array of GanttChartTaskSegments for the
    // task. If rowIndex is non-null, search is restricted to the rowIndex.
    private ArrayList<TaskSegmentGeometry> findTaskSegmentGeometries(Integer rowIndexInteger,
                                                                     Object taskID)
    {
        // Null ids are rejected before any refresh, since objectToTask is keyed by task id.
        if (taskID == null)
        {
            throw new NullPointerException("taskId must be non-null.");
        }

        // Refresh first so objectToTask and the per-row geometry reflect the current data.
        updateIfNeeded();
        ArrayList<TaskSegmentGeometry> tsegs = new ArrayList<>();
        Task task = objectToTask.get(taskID);

        // If a task object was found, find and add the TaskSegmentGeometries for the task.
        if (task != null)
        {
            // Loop through each segment.
            Iterator<TaskSegment> iterSize = task.getSegments().iterator();
            while (iterSize.hasNext())
            {
                TaskSegment segment = iterSize.next();

                // If a row was specified, fetch the geometry if it exists.
                if (rowIndexInteger != null)
                {
                    TaskSegmentGeometry tsg = segment.findGeometry(rowIndexInteger);

                    if (tsg != null)
                    {
                        tsegs.add(tsg);
                    }
                }
                // If no row specified, get all geometry rows for this segment.
                else
                {
                    // loop through the row index
                    for (TaskSegmentGeometry tsg : segment.getGeometry().values())
                    {
                        if (tsg != null)
                        {
                            tsegs.add(tsg);
                        }
                    }
                }
            }
        }
        return tsegs;
    }

    // Updates the value axis map used by the TaskTableImpl.
    @Override
    public synchronized void updateValueAxisMap()
    {
        // set to null, and if this method succeeds then it will fill in some correct data.
        this.valueAxisMapSource.setAxisMap(null);

        // The axis map is cleared first, so every early return below leaves no map rather than a
        // stale one.
        IAxisMap axisMap;

        // check first to see if we have a connected value axis map
        if (this.taskTable.getInputValueAxisMap().isConnected())
        {
            // check to make sure that we have a source
            IAxisMapSource source = this.taskTable.getInputValueAxisMap().getSource();
            // A connected axis map is used only if it has a source. If it is connected but has no
            // source, the map is computed from the data as if unconnected.
            if (source != null)
            {
                // use the connected axis map if we have a source
                axisMap = source.getAxisMap();
                this.valueAxisMapSource.setAxisMap(axisMap);
                return;
            }
        }

        // Get the correct time range for the input data by calling update.
        update(null);

        // If the axis map is invalid just exit.
        if (this.axisMapValid == false)
        {
            // axisMapValid is false when the last rebuild found no tasks or no data.
            return;
        }

        // Check for date types.
        if (this.taskTable.getStartEndType() == Date.class)
        {
            // This is a date type, create a date time axis map and construct
            // linear axis map from it.
            DateTimeAxisMap dateAxisMap = new DateTimeAxisMap();
            // Date ranges are converted back to dates at both ends. The coordinate range stays
            // exactly the same as the numeric time range.
            dateAxisMap.setStartDateTime(this.taskTable.mapCoordinateToDate(minCoordinate));
            dateAxisMap.setEndDateTime(this.taskTable.mapCoordinateToDate(depthScaleValue));
            dateAxisMap.setStartCoordinate(minCoordinate);
            dateAxisMap.setEndCoordinate(depthScaleValue);
            this.valueAxisMapSource.setAxisMap(dateAxisMap.getOutputAxisMap().getAxisMap());
        }
        else
        {
            // This is a double type, just set up arrays for the axis map constructor.
            ArrayDouble dataRange = new ArrayDouble(new Dimensions(2));
            // Data range and mesh range are the same values, so the map is an identity up to float
            // precision. A range 0 to 40 maps to mesh 0 to 40.
            dataRange.setValue(0,minCoordinate);
            dataRange.setValue(1,depthScaleValue);

            ArrayFloat meshRange = new ArrayFloat(new Dimensions(2));
            meshRange.setValue(0,(float)minCoordinate);
            meshRange.setValue(1,(float)depthScaleValue);

            // Perform scaling of the axis data range.
            this.valueAxisMapSource.setAxisMap(new LinearAxisMapImpl(
                dataRange, meshRange, this.currencyFormat, this.numberFormat));
        }
    }

    // Not used by the Gantt chart.
    @Override
    public synchronized void updateCategoryAxisMap()
    {
        // no op
    }

    // Not used by the Gantt chart.
    @Override
    public synchronized void updateSeriesAxisMap()
    {
        // no op
    }

    // Clears all the geometry and HashMaps.
    void clearGeometry()
    {
        // Clear each rows associated to task and subtask.
        for (RowGeometry rowGeom :  rowGeometries.values())
        {
            // Tasks drop their row links before rowGeometries is cleared, since that map is the
            // only path to them here.
            rowGeom.clearRowsFromTasks();
        }

        rowGeometries.clear();
        taskBarIndexInfo.clear();
        progressBarIndexInfo.clear();
        dependencyNodeRows.clear();
        dependencyGeometries.clear();

        // Segments release their per-row geometry before the map that reaches them is cleared.
        for (TaskSegment taskSegment : segmentGeometries.values())
        {
            taskSegment.clearGeometry();
        }

        segmentGeometries.clear();

        segmentTasks.clear();
        objectToTask.clear();
    }

    // Updates the time range associated with the data values in the Field.
    @Override
    public synchronized void simpleUpdate() throws ComponentException
    {
        GanttChartTypeEnum type = this.getType();

        boolean updateNeeded = layoutDirty;

        // determine if the input field that we should be processing was changed
        if (this.layoutDirty == false)
        {
            updateNeeded = (this.fieldSource.isDirty() ||
                            this.taskTable.isDirty() ||
                            this.dependencyTable.isDirty() ||
                            this.subTaskTable.isDirty());
            // Resource table changes matter only in RESOURCE mode. In TASK mode they do not
            // trigger a rebuild.
            if (type == GanttChartTypeEnum.RESOURCE)
            {
                updateNeeded = updateNeeded || this.resourceTable.isDirty();
            }
        }

        // layoutDirty forces a full rebuild. Otherwise a rebuild happens only when an input
        // table or the field changed.
        if (updateNeeded == true)
        {
            // Remove all nodes.
            taskBarGroup.removeAllChildren();
            progressBarGroup.removeAllChildren();
            dependencyGroup.removeAllChildren();
            // Scene nodes are detached before clearGeometry drops the maps that reference them.
            // After this point, nothing from the previous build stays in the scene.
            chartRoot.removeAllChildren();

            // indicate that we need to pick up a new axis map
            this.axisMapValid = false;

            // clear out any circumstantial data
            clearGeometry();

            // Update the currency format and number format.
            updateCurrencyFormat();
            updateNumberFormat();

            // see if we need to reset the depth axis map
            boolean hasConnection = this.fieldSource.isConnected();
            // A change in field connectivity means the task table must be rebuilt against the new
            // data source, whichever direction the change went.
            if (this.dispatcherReady != hasConnection)
            {
                this.dispatcherReady = hasConnection;

                // reset the TaskTableImpl so we get a Dispatcher connected
                this.taskTable.resetTable();
            }

            // check to see if the task table was dirtied by any chance
            if (this.taskTable.isDirty() == true)
            {
                // reset ALL dependent tables
                this.resourceTable.resetTable();
                // Whenever the task table is dirty, the resource table (reset just above) and
                // these tables are reset in both chart types, because they resolve their ids
                // against tasks.
                this.dependencyTable.resetTable();
                this.subTaskTable.resetTable();
            }

            // Obtain the data.

            boolean dataOK;
            // Any type other than TASK is built as a resource chart.
            if (type == GanttChartTypeEnum.TASK)
            {
                dataOK = refreshTaskData();
            }
            else
            {
                dataOK = refreshResourceData();
            }

            // See if we should continue.
            if (dataOK == false)
            {
                // Dispatcher is not set or field is not set. Perform nothing.
                return;
            }

            // With no tasks in any row the range is invalid. No axis map is produced and the
            // geometry is not marked dirty, but the mesh is still replaced below.
            boolean timeRangeValid = updateTimeRange();
            this.axisMapValid = timeRangeValid;
            this.geometryDirty = timeRangeValid;
            this.lastTimeRangeValid = timeRangeValid;
            this.layoutDirty = false;

            // get the new mesh
            this.meshAdapter = new MeshAdapter();
            // When the field is connected the mesh comes from this chart's field adapter.
            // Otherwise it comes from the task table's own adapter.
            if (hasConnection)
            {
                this.fieldAdapter.getMesh(this.meshAdapter);
            }
            else
            {
                this.taskTable.getFieldAdapter().getMesh(this.meshAdapter);
            }
            super.setMesh(this.meshAdapter.getInterface());
        }
        else
        {
            // With no input change, geometry is redrawn only if the last successful build found a
            // valid time range.
            this.geometryDirty = this.lastTimeRangeValid;
        }
    }

    // Sets up the minimum and maximum time range for the data.
    private boolean updateTimeRange()
    {
        double minTime = 0.0, maxTime = 0.0;
        boolean foundData = false;
        Iterator<RowGeometry> iter = rowGeometries.values().iterator();

        // Loop through the tasks of each row and get the min/max start/end time.
        while (iter.hasNext())
        {
            // Obtain the cell information.
            RowGeometry rowGeom = iter.next();
            Iterator<Task> taskIter = rowGeom.getTasks().iterator();
            while (taskIter.hasNext())
            {
                Task task = taskIter.next();

                // The first task seeds min and max, so negative or large values need no sentinel.
                // Tasks [2, 5] and [1, 4] give min 1 and max 5.
                if (foundData == false)
                {
                    minTime = task.getStart();
                    maxTime = task.getEnd();
                    foundData = true;
                }
                else
                {
                    if (task.getStart() < minTime)
                    {
                        minTime = task.getStart();
                    }

                    if (task.getEnd() > maxTime)
                    {
                        maxTime = task.getEnd();
                    }
                }
            }
        }

        // Record the min, max time.
        this.minCoordinate = minTime;
        // With no tasks both bounds stay 0.0. Callers must use the returned flag rather than these
        // values.
        this.depthScaleValue = maxTime;

        // Returns whether any task was found.
        return foundData;
    }

    // Go through the tasks and link the tasks and resources as per the
    // resource id.
    private void buildResourceRows()
    {
        Class keyType = resourceTable.getResourceIdType();

        // Obtain the DataArrayAdapter for the data in the field.
        DataArrayAdapter arr = new DataArrayAdapter();

        // get the node data for the resource node from the dispatched data
        fieldAdapter.getNodeData(getResourceIDIndex(), arr);

        // Obtain the number of rows and columns from the dispatcher.
        rowCount = arr.getNumValues();
        // Row indexes are positions in the field's node data. rowCount includes null entries, so
        // keys in rowGeometries can have gaps.
        columnCount = this.taskTable.getNumOfTasksegments();

        // handle string-typed ids
        if (keyType == java.lang.String.class)
        {
            // obtain the ids as string array
            ArrayString ids = null;

            try
            {
                // A failed conversion means the field's id column has a different type than the
                // resource table's ids. It is reported as error 6.
                ids = new ArrayString(arr.getValues());
            }
            catch (Throwable t)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                             E_BAD_DATA,
                                             "values specified by ResourceId " +
                                             "Index in the chart table must " +
                                             "match the type of the values " +
                                             "specified by ResourceId Index " +
                                             "in the resource table");
            }

            NullMask mask = arr.getNullMask();

            // Loop through the resources
            for (int i = 0; i < rowCount; ++i)
            {
                // Null-masked entries get no row, so selecting such a row index fails with error
                // 9.
                if (mask == null || mask.getNull(i) == false)
                {
                    // get the resource matching this id
                    Resource taskResource = resourceTable.getResource(ids.getValue(i));
                    // For string ids a row is created only when a matching resource exists.
                    if (taskResource != null)
                    {
                        // Create a new row geometry since we have a resource matching this id
                        RowGeometry rowGeom = new RowGeometry(this, i);

                        // Add it to the collection.
                        rowGeometries.put(new Integer(i), rowGeom);

                        // Add each task to the row geometry.
                        Iterator<Task> taskIter = taskResource.getTasks().iterator();
                        while (taskIter.hasNext())
                        {
                            Task task = taskIter.next();

                            // Add the task to the row geometry.
                            rowGeom.addTask(task);
                            // A task can belong to several resources and so to several rows. Each
                            // row it appears in is recorded on the task.
                            task.addRow(i);

                            // Loop through each segment to establish the geometry.
                            linkTaskSegments(rowGeom, task);
                        }
                    }
                }
            }
        }
        // handle numeric typed ids
        else
        {
            // fetch the node data into a typed array of integers.
            ArrayInt ids = null;

            try
            {
                ids = new ArrayInt(arr.getValues());
            }
            catch (Throwable t)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                             E_BAD_DATA,
                                             "values specified by ResourceId " +
                                             "Index in the chart table must " +
                                             "match the type of the values " +
                                             "specified by ResourceId Index " +
                                             "in the resource table");
            }

            NullMask mask = arr.getNullMask();

            // Loop through the resources
            for (int i = 0; i < rowCount; ++i)
            {
                // For numeric ids a row is created for every non-null id, even without a matching
                // resource. An unmatched id yields an empty row.
                if (mask == null || mask.getNull(i) == false)
                {
                    // Create a new row geometry.
                    RowGeometry rowGeom = new RowGeometry(this, i);

                    // Add it to the collection.
                    rowGeometries.put(new Integer(i), rowGeom);

                    // get the resource matching this id
                    Resource taskResource = resourceTable.getResource(ids.getValue(i));

                    // Add each task to the row geometry
                    if (taskResource != null)
                    {
                        Iterator<Task> taskIter = taskResource.getTasks().iterator();
                        while (taskIter.hasNext())
                        {
                            Task task = taskIter.next();

                            // Add the task to the row geoemtry.
                            rowGeom.addTask(task);
                            task.addRow(i);

                            // Loop through each segment to establish the link from task
                            // to geometry.
                            linkTaskSegments(rowGeom, task);
                        }
                    }
                }
            }
        }
    }

    // Obtains the dependency geometry at the specified dependency index.
    private DependencyGeometry getDependencyGeometry(int index)
    {
        return dependencyGeometries.get(new Integer(index));
    }

    // Builds the dependency geometries for each dependency and stores it to
    // a hashtable, accessed by dependency index.
    private void buildDependencyGeometries()
    {
        // Obtain the enumeration and loop through each of the dependencies.
        Iterator<Dependency> iterGeom = dependencyTable.getDependencies().iterator();
        while (iterGeom.hasNext())
        {
            Dependency dependency = iterGeom.next();

            // Determine the dependency index associated with this dependency
            int dependencyIndex = dependency.getDependencyRowIndex();

            // Create dependency lines to as many geometries are available
            // for the predecessor table and successor table.
            int numSelectedItems = dependency.getPredecessor().getNumRows() *
                                   dependency.getSuccessor().getNumRows();

            // Create the geometry for the dependency and add it to the hashtable.
            DependencyGeometry _dependencyGeometry = new DependencyGeometry(numSelectedItems,
                                                                            dependencyGroup);
            // The entry is keyed by the dependency's row index, the same index that
            // getDependencySelectionList and getSelectedDependency use.
            dependencyGeometries.put(new Integer(dependencyIndex), _dependencyGeometry);
        }
    }

    // Obtains the geometries associated with this task and links
    // the geometry with all their segments.
    private void linkTaskSegments(RowGeometry rowGeom, Task task)
    {
        Iterator<TaskSegment> iterSize;
        Integer taskIndex;

        // Add ALL geometry to each of the segments.
        iterSize = task.getSegments().iterator();
        int rowIndex = rowGeom.getRowIndex();
        while (iterSize.hasNext())
        {
            TaskSegment segment = iterSize.next();
            taskIndex = new Integer(segment.getSegmentIndex());
            segmentTasks.put(taskIndex, task);
            objectToTask.put(task.getTaskID(), task);
            // segmentTasks and segmentGeometries are keyed by segment index alone. A task shown in
            // several rows therefore still has one entry per segment here. The per-row geometry
            // lives inside the segment, keyed by row.
            segmentGeometries.put(new Integer(segment.getSegmentIndex()), segment);

            // Create a TaskSegmentGeometry object and add it
            // to the existing row and task, within the row and task.
            int cellIndex = getSeriesCellInfo(rowIndex, segment.getSegmentIndex());
            // The geometry index is the cell index for this row and segment. The same index is
            // later passed to the task table to select a segment's text.
            TaskSegmentGeometry segmentGeom = new TaskSegmentGeometry(cellIndex, segment);

            // Add the geomtry to the row geometry and the task segment geometry
            // and establish a inverse lookup from task bar to row,segment.
            rowGeom.addGeometry(segment.getSegmentIndex(), segmentGeom);
            // Segment and row both hold the same geometry object, so lookups by row and by task
            // reach identical scene nodes.
            segment.addGeometry(rowIndex, segmentGeom);
            // Reverse lookup from a picked bar node back to its row and segment. Each row gets its
            // own node, so the same segment in two rows yields two distinct keys.
            taskBarIndexInfo.put(segmentGeom.getTaskBarNode(),
                                 new TaskSegmentIndexInfo(rowIndex, segment.getSegmentIndex()));
            // This matches the condition under which TaskSegmentGeometry creates a progress bar.
            // That keeps a null key out of progressBarIndexInfo.
            if (segment.hasProgress() && segment.isMilestone() == false)
            {
                progressBarIndexInfo.put(segmentGeom.getProgressBarNode(),
                                         new TaskSegmentIndexInfo(rowIndex, segment.getSegmentIndex()));
            }
        }
    }

    // Goes through the tasks and links the tasks to the geometry
    // using their segment index if a TaskId is specified.
    private void buildTaskRows(DataArrayAdapter arr)
    {
        Class keyType = taskTable.getTaskIdType();

        // Obtain the number of rows and columns from the dispatcher.
        rowCount = arr.getNumValues();
        // columnCount is the number of task segments, taken from the task table rather than the
        // field.
        columnCount = this.taskTable.getNumOfTasksegments();

        // Check for String type Task IDs
        if (keyType == java.lang.String.class)
        {
            // obtain the ids as string array
            ArrayString ids = null;

            try
            {
                ids = new ArrayString(arr.getValues());
            }
            catch (Throwable t)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                             E_BAD_DATA,
                                             "values specified by TaskId Index " +
                                             "in the chart table must match " +
                                             "the type of the values " +
                                             "specified by TaskId Index in " +
                                             "the task table");
            }

            NullMask mask = arr.getNullMask();

            // Loop through the tasks and create task geometry.
            for (int i = 0; i < rowCount; ++i)
            {
                // Every non-null id gets a row, even if no task matches it. Such a row has no
                // tasks or geometry.
                if (mask == null || mask.getNull(i) == false)
                {
                    RowGeometry rowGeom = new RowGeometry(this, i);

                    // Add it to the collection.
                    rowGeometries.put(new Integer(i), rowGeom);

                    // Find the task for the task id.
                    Task task = taskTable.getTask(ids.getValue(i));

                    // Add the task to the row geometry.
                    if (task != null)
                    {
                        rowGeom.addTask(task);
                        // The same task id in several field rows links the task to each of those
                        // rows.
                        task.addRow(i);

                        // Loop through each segment to establish the geometry.
                        linkTaskSegments(rowGeom, task);
                    }
                }
            }
        }
        // Number type Task IDs
        else
        {
            // Fetch the node data into a typed array of integers.
            ArrayInt ids = null;

            try
            {
                ids = new ArrayInt(arr.getValues());
            }
            catch (Throwable t)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                             E_BAD_DATA,
                                             "values specified by TaskId Index " +
                                             "in the chart table must match the " +
                                             "type of the values specified by " +
                                             "TaskId Index in the task table");
            }

            NullMask mask = arr.getNullMask();

            // Loop through the tasks and create task geometry.
            for (int i = 0; i < rowCount; ++i)
            {
                if (mask == null || mask.getNull(i) == false)
                {
                    RowGeometry rowGeom = new RowGeometry(this, i);

                    // Add it to the collection.
                    rowGeometries.put(new Integer(i), rowGeom);

                    // Find the task for the task id.
                    Task task = taskTable.getTask(ids.getValue(i));

                    // Add the task to the row geometry.
                    if (task != null)
                    {
                        rowGeom.addTask(task);
                        task.addRow(i);

                        // Loop through each segment to establish the geometry.
                        linkTaskSegments(rowGeom, task);
                    }
                }
            }
        }
    }

	/*
	 * Chart fields and parameters
	 */
	private FieldSourceProxy fieldSource;

	/**
	 * 
	 * Our LabelCache class caches data associated with drawing labels. As we
	 * go through the list of row geometry's we will cache data in this class
	 * then we will render each position of this cached data at one time
	 * 
	 * 
	 */
	private static class LabelCache {

		private ArrayInt ids;
		private ArrayString labelTexts;
		private ArrayPointFloat3 labelPositions;
		private ArrayPointFloat3 labelAnchors;
		private ArrayString imageMaps;

		private LabelCache() {
			ids = new ArrayInt(new Dimensions(0));
			labelTexts = new ArrayString(new Dimensions(0));
			labelPositions = new ArrayPointFloat3(new Dimensions(0));
			labelAnchors = new ArrayPointFloat3(new Dimensions(0));
			imageMaps = new ArrayString(new Dimensions(0));
		}
	}

	/**
	 * The row count comes from the number of task segments. A row whose index has no task stays
	 * empty and draws nothing.
	 */
	private void createRowGeometries() {
		// Row and column counts both come from the number of task segments
		rowCount = taskTable.getNumOfTasksegments();
		columnCount = taskTable.getNumOfTasksegments();

		for (int i = 0; i < rowCount; i++) {

			// Create the row at the specified index
			RowGeometry row = new RowGeometry(this, i);
			rowGeometries.put(new Integer(i), row);

			// Retrieve the Task associated with the current row, if any.
			Task task = taskTable.getTask(i);
			if (task != null) {
				row.addTask(task);
				task.addRow(i);

				// Create the task segments for the row and it's corresponding
				// task
				linkTaskSegments(row, task);

			}
		}
	}

	/**
	 * This method is responsible for updating our tasks table and creating the
	 * rows and segments that will be displayed. Returns false when neither the
	 * project table nor the task table is connected.
	 */
	private boolean refreshTaskData() {

		// Determine which of our tables are connected
		boolean taskConnected = fieldSource.isConnected();
		boolean taskTableConnected = taskTable.isConnected();
		boolean depTableConnected = dependencyTable.isConnected();
		boolean subTableConnected = subTaskTable.isConnected();

		// Makes sure we are connected to at least the task table or project
		// table before proceeding.
		if (!taskConnected && !taskTableConnected) {
			return false;
		}

		// Validate the task table properties prior to building the table
		taskTable.validateProperties();

		// Validate the project table if it is connected
		if (taskConnected) {
			validateProjectTable();
		}

		// Validate the dependency table properties if we are connected
		if (depTableConnected) {
			dependencyTable.validateProperties();
		}

		// Validate the subtask table properties if we are connected
		if (subTableConnected) {
			subTaskTable.validateProperties();
		}

		// Build our task table
		taskTable.refreshTasks(taskConnected);

		// Rows come from the project table's task id column when it is connected. Otherwise they
		// come from the task table's own id column, or one row per segment when that index is not
		// set.
		if (taskConnected) {
			// Find all Tasks in our data and create rows for each task found.
			DataArrayAdapter adapter = new DataArrayAdapter();
			fieldAdapter.getNodeData(getTaskIDIndex(), adapter);

			buildTaskRows(adapter);
		} else {
			// Use the task table's own field when its task id index is set
			if (taskTable.isTaskIDIndexSet()) {
				DataArrayAdapter adapter = new DataArrayAdapter();
				taskTable.getFieldAdapter().getNodeData(taskTable.getTaskIDIndex(), adapter);

				buildTaskRows(adapter);
			} else {
				createRowGeometries();
			}
		}

		// Build the dependency table and its geometry
		if (depTableConnected) {
			dependencyTable.buildDependencyTable(taskTable);

			buildDependencyGeometries();
		}

		// Reset subtask data if the subtask table changed
		if (subTaskTable.isDirty()) {
			taskTable.resetSubTasks();
		}

		// Only build table if connected, do not create the row geometry if not
		// connected since subtask's do not contain the TaskId column
		if (subTableConnected) {
			subTaskTable.buildSubTaskTable(taskTable);
		}

		// Mark our data as clean
		subTaskTable.markClean();
		dependencyTable.markClean();
		taskTable.markClean();

		// Tasks field has been processed.
		fieldSource.setDirty(false);

		return true;
	}

	/**
	 * Builds one row per resource. validateProjectTable is called unconditionally and throws
	 * unless the project table is connected, so that table is required here. Subtasks are always
	 * reset, unlike the task mode.
	 */
	private boolean refreshResourceData() {
		// Determine which of our tables are connected
		boolean taskConnected = fieldSource.isConnected();
		boolean taskTableConnected = taskTable.isConnected();
		boolean resourceTableConnected = resourceTable.isConnected();
		boolean depTableConnected = dependencyTable.isConnected();
		boolean subTableConnected = subTaskTable.isConnected();

		// Makes sure we are connected to at least the task table, resource
		// table or project table before proceeding.
		if (!taskConnected && !taskTableConnected && !resourceTableConnected) {
			return false;
		}

		// Validate the project table
		validateProjectTable();

		// Validate the task table properties prior to building the table
		taskTable.validateProperties();

		// Validate the resource table properties prior to building the table
		resourceTable.validateProperties();

		// Validate the dependency table properties if we are connected
		if (depTableConnected) {
			dependencyTable.validateProperties();
		}

		// Validate the subtask table properties if we are connected
		if (subTableConnected) {
			subTaskTable.validateProperties();
		}

		// Build our task table
		taskTable.refreshTasks(taskConnected);

		// Build our resource table from the task table
		resourceTable.buildResourceTable(taskTable);

		// Find all Resources in our data and create rows for each defined
		// resource
		buildResourceRows();

		// Build the dependency table and its geometry
		if (depTableConnected) {
			dependencyTable.buildDependencyTable(taskTable);

			buildDependencyGeometries();
		}

		// Reset subtask data
		taskTable.resetSubTasks();

		// Only build table if connected, do not create the row geometry if not
		// connected since subtask's do not contain the TaskId column
		if (subTableConnected) {
			subTaskTable.buildSubTaskTable(taskTable);
		}

		// Mark our data as clean
		resourceTable.markClean();
		subTaskTable.markClean();
		dependencyTable.markClean();
		taskTable.markClean();

		// Tasks field has been processed.
		fieldSource.setDirty(false);

		return true;
	}

	/**
	 * Throws when the project table or its field is missing. The id index for the chart type must
	 * lie in 0..numNodeData-1. Sets fieldAdapter and dataArrayCollection as a side effect, and the
	 * row builders read these later.
	 */
	private void validateProjectTable() {
		// If the project table is not connected then do not proceed.
		if (!fieldSource.isConnected()) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROJECT_TABLE,
					"Project table must be specified.");
		}

		// Get the field from the fieldSource
		IField field = fieldSource.getSource().getField();
		if (field == null) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROJECT_TABLE,
					"Project table must be specified.");
		}

		// Create adapters for our field
		fieldAdapter = new FieldAdapter(field);

		// Get the data array collection for the field
		dataArrayCollection = field.getNodeDataCollection();

		// Determine the type of the table that we are using. Can be either
		// Resource or Task.
		GanttChartTypeEnum firstType = getType();

		int numNodeData = fieldAdapter.getNumNodeData();
		if (firstType == GanttChartTypeEnum.TASK) {
			// Validate our task id index
			int taskIdIndex = getTaskIDIndex();
			if ((taskIdIndex < 0) || (taskIdIndex >= numNodeData)) {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
						E_BAD_INDEX, "Project Table: Invalid TaskId Index. ");
			}
		} else {
			// Validate our resource id index
			int resourceIdIndex = getResourceIDIndex();
			if ((resourceIdIndex < 0) || (resourceIdIndex >= numNodeData)) {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
						E_BAD_INDEX, "Project Table: Invalid ResourceId Index. ");
			}
		}
	}

	/**
	 * Always moves currStart one ten-thousandth of the extent (depthScaleValue - minCoordinate)
	 * earlier, whatever start is. With an extent of 0..1000 a progress start of 10 becomes 9.9.
	 */
	private double offsetStart(double start, double currStart) {

		// Calulate the seperation distance between segments, we do not want
		// progress bars to effect neighboring task bars
		double minOffset = (depthScaleValue - minCoordinate) * .0001;
		currStart = currStart - minOffset;
		return currStart;
	}

	/**
	 * Only an end that already coincides with the task bar's end is moved, by one ten-thousandth
	 * of the extent. An end equal to or above end moves outward, so a 100% bar over 0..1000 ends
	 * at 1000.1 and is not drawn in the same plane as the task bar's end face.
	 */
	private double offsetEnd(double end, double currEnd) {

		// Calulate the seperation distance between segments, we do not want
		// progress bars to effect neighboring task bars
		double minOffset = (depthScaleValue - minCoordinate) * .0001;

		// Offset the end only where it coincides with the task bar's end
		if (Common.isEqual(currEnd, end)) {
			if (currEnd < end) {
				currEnd -= minOffset;
			} else {
				currEnd += minOffset;
			}
		}

		return currEnd;
	}

	private void updateGeometry() {

		// Configure our axis to fill the appropriate aspect ratio
		if (keepAspectRatioAttribute.getValue().booleanValue()) {
			super.restoreOriginalAspectRatio();
		} else {
			super.keepCurrentAspectRatio();
		}

		// If a color has not been explicitly applied, then create
		// an appropriate default.
		if (progressBarColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
			// Black is stored as CALCULATED, so a colour later set by the user still takes
			// precedence and is never overwritten here.
			Color color = new Color(0, 0, 0);
			progressBarColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
		}

		IField gbField = null;

		// All of our rows
		Collection<RowGeometry> allRows = rowGeometries.values();

		// Iterate through all of our rows
		Iterator<RowGeometry> rowItr = allRows.iterator();

		while (rowItr.hasNext()) {
			// Obtain the row index we are working with
			RowGeometry currentGeom = rowItr.next();
			int rowIndex = currentGeom.getRowIndex();

			// For each task in the current row
			Iterator<Task> taskItr = currentGeom.getTasks().iterator();

			while (taskItr.hasNext()) {
				Task currentTask = taskItr.next();
				Object taskNameObj = currentTask.getTaskID();

				// Summary tasks are drawn with a summary bar and no progress
				boolean isSummTaskDirty = currentTask.isSummaryTask();

				// For each segment in the current task
				Iterator<TaskSegment> segItr = currentTask.getSegments()
						.iterator();

				while (segItr.hasNext()) {
					// Obtain the segment from the segment list
					TaskSegment segment = segItr.next();
					int segmentIndex = segment.getSegmentIndex();

					TaskSegmentGeometry geomTask = segment
							.findGeometry(rowIndex);

					// Handle milestones.
					if (segment.isMilestone()) {
						double date = segment.getStart();

						// Milestones are added separately, once for every
						// task that contains them.
						addMilestone(segment, rowIndex, date,
								taskNameObj.toString());
						continue;
					}

					String taskImageMap = segment.getImageMapString();
					boolean hasImageMapAttr = (taskImageMap != null && taskImageMap
							.length() > 0);

					// Start of and end positions of this task segment
					double currStart = segment.getStart();
					double currEnd = segment.getEnd();

					if (svgInterpreter.isTemplateAdded()) {
						svgInterpreter.setBar(rowIndex, segmentIndex,
								taskNameObj.toString(), (float) currStart,
								(float) currEnd);
					}

					// Summary tasks get a summary bar
					if (isSummTaskDirty) {
						gbField = createSummaryBar(segment, rowIndex, currStart,
								currEnd);
					} else {
						// Create a gantt bar
						gbField = createBarField(segment, rowIndex, currStart,
								currEnd, false);
					}

					String tagString;

					if (svgInterpreter.isTemplateAdded()) {
						// The bar is cleared right after its tag string is taken so the next
						// segment's template does not inherit this segment's values.
						tagString = svgInterpreter.getSVGTagString(
								"taskBar", -1, -1);
						svgInterpreter.clearBar();
						geomTask.getTaskBarNode().getSceneNodeAttributes()
								.setSVGFormat(tagString);
					}

					if (hasImageMapAttr) {
						geomTask.getTaskBarNode().getSceneNodeAttributes()
								.setImageMapArea(taskImageMap);
					}

					// Assign our bar to the appropriate scene node
					geomTask.getTaskBarNode().setField(gbField);

					// Create the progress bar
					if (segment.hasProgress() && (!isSummTaskDirty)) {

						// Adjust the end coordinate based on the
						// normalized completed value
						double completedVal = segment.getProgress() * (.01);
						double completed_start = currStart;
						double completed_end = (currStart + (currEnd - currStart)
								* completedVal);

						// The start and end are nudged only when neither the progress nor the task
						// style is RECTANGLE. For rectangles the progress bar keeps the exact
						// start and computed end.
						if ((getProgressStyle() != GanttChartStyleEnum.RECTANGLE)
								&& (getTaskStyle() != GanttChartStyleEnum.RECTANGLE)) {

							// Make sure that the start and end coordinates
							// differ slighly from the task bar.
							completed_start = offsetStart(currStart,
									completed_start);
							completed_end = offsetEnd(currEnd, completed_end);
						}

						if (svgInterpreter.isTemplateAdded()) {
							svgInterpreter.setProgressBar(rowIndex, segmentIndex,
									taskNameObj.toString(), (float) segment
											.getProgress());
						}

						// Create a gantt bar
						gbField = createBarField(segment, rowIndex,
								completed_start, completed_end, true);

						if (svgInterpreter.isTemplateAdded()) {
							tagString = svgInterpreter.getSVGTagString(
									"progressBar", -1, -1);
							svgInterpreter.clearProgressBar();
							geomTask.getProgressBarNode().getSceneNodeAttributes()
									.setSVGFormat(tagString);
						}

						// Assign our bar to the appropriate scene node
						geomTask.getProgressBarNode().setField(gbField);

						if (hasImageMapAttr) {
							geomTask.getProgressBarNode().getSceneNodeAttributes()
									.setImageMapArea(taskImageMap);
						}
					} 
				}
			}
		}

		// Determine the inverse scale matrix of the world matrix.
		Matrix4x4 inverseScaleMatrix = new Matrix4x4();
		Matrix4x4 worldMatrix = super._getMatrix().getMatrix();
		double xScale = worldMatrix.getXScale();
		double yScale = worldMatrix.getYScale();
		// The camera and base transform receive the inverse of the world scale, undoing the
		// scaling for the nodes under them.
		double zScale = worldMatrix.getZScale();
		// A zero scale on any axis leaves inverseScaleMatrix as constructed instead of dividing by
		// zero.
		boolean scaleNonzero = (xScale != 0) && (yScale != 0) && (zScale != 0);
		if (scaleNonzero) {
			inverseScaleMatrix.setValue(0, 0, 1 / xScale);
			inverseScaleMatrix.setValue(1, 1, 1 / yScale);
			inverseScaleMatrix.setValue(2, 2, 1 / zScale);
		}

		baseTransform.setMatrix(inverseScaleMatrix);
		progressBarTransform.setMatrix(inverseScaleMatrix);

	}

	// Helper method to create the matrix that reorders the axes for the
	// given axis order.
	private Matrix4x4 createAxisOrderMatrix(AxisOrderEnum order) {
		Matrix4x4 retval = null;

		// Permutation matrices, one for each axis order other than XYZ
		double[] zxyTrans = { 0.0, 1.0, 0.0, 0.0,
				0.0, 0.0, 1.0, 0.0,
				1.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 1.0 };
		double[] yzxTrans = { 0.0, 0.0, 1.0, 0.0,
				1.0, 0.0, 0.0, 0.0,
				0.0, 1.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 1.0 };
		double[] yxzTrans = { 0.0, 1.0, 0.0, 0.0,
				1.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 1.0, 0.0,
				0.0, 0.0, 0.0, 1.0 };
		double[] zyxTrans = { 0.0, 0.0, 1.0, 0.0,
				0.0, 1.0, 0.0, 0.0,
				1.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 1.0 };
		double[] xzyTrans = { 1.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 1.0, 0.0,
				0.0, 1.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 1.0 };

		// Each array is a permutation of the first three axes. An order other than these six
		// leaves retval null.
		if (order == AxisOrderEnum.XYZ)
			retval = Matrix4x4.createIdentity();
		else if (order == AxisOrderEnum.ZXY)
			retval = new Matrix4x4(zxyTrans);
		else if (order == AxisOrderEnum.YZX)
			retval = new Matrix4x4(yzxTrans);
		else if (order == AxisOrderEnum.YXZ)
			retval = new Matrix4x4(yxzTrans);
		else if (order == AxisOrderEnum.ZYX)
			retval = new Matrix4x4(zyxTrans);
		else if (order == AxisOrderEnum.XZY)
			retval = new Matrix4x4(xzyTrans);

		return retval;

	}// end createAxisOrderMatrix

	// Returns a normalized scale matrix.
	private Matrix4x4 createNormalizedScaleMatrix() {
		Matrix4x4 worldMatrix = super._getMatrix().getMatrix();

		// grab the scaling transformations from the attribute.
		double scaleX = worldMatrix.getXScale();
		double scaleY = worldMatrix.getYScale();
		double scaleZ = worldMatrix.getZScale();

		// find the minimum scale factor.
		double minScalingFactor = (scaleX < scaleY) ? scaleX : scaleY;
		minScalingFactor = (minScalingFactor < scaleZ) ? minScalingFactor
				: scaleZ;

		return Matrix4x4.createScale(scaleX / minScalingFactor, scaleY
				/ minScalingFactor, scaleZ / minScalingFactor);
	}// end createNormalizedScaleMatrix

	// Helper method to create the inverse of the scale matrix
	private Matrix4x4 createInverseScaleMatrix(Matrix4x4 normalizedScaleMatrix) {
		return Matrix4x4.createScale(1.0 / normalizedScaleMatrix.getXScale(),
				1.0 / normalizedScaleMatrix.getYScale(), 1.0 / normalizedScaleMatrix
						.getZScale());
	}// end createInverseScaleMatrix

	// Helper method that turns the bar width into a uniform glyph scale
	private PointFloat3 applyOffsetAndScale(ArrayPointFloat2 barStartAndScale) {
		// Get the bar width and adjust it by the glyph scale
		double barWeight = barStartAndScale.getValue(1).getX();
		float tempVal = (float) barWeight;
		PointFloat3 scale = new PointFloat3(tempVal, tempVal, tempVal);
		super.adjustGlyphScale(scale);
		return scale;
	}// end applyOffsetAndScale

	// Computes the depth offset from the center line
	private double computeDepthOffset(ArrayPointFloat2 barStartAndScale) {
		PointFloat3 totalOffset = new PointFloat3(origin.getValue());

		// Get half of the glyph scale for the bar
		PointFloat3 scale = applyOffsetAndScale(barStartAndScale);
		scale = scale.divide(2.0F);

		// Finally scale the total offset
		totalOffset = totalOffset.scale(scale);

		double depthOffset = 0.0;
		AxisOrderEnum order = (AxisOrderEnum) super._getAxisOrder().getValue();

		// The component picked is the one that ends up on the date axis under the given axis
		// order. totalOffset is the origin scaled by half the glyph scale, so for XYZ an origin Y
		// of 1 and a bar width of 0.4 give 0.2.
		if (order == AxisOrderEnum.XYZ)
			depthOffset = totalOffset.getY();
		else if (order == AxisOrderEnum.ZXY)
			depthOffset = totalOffset.getZ();
		else if (order == AxisOrderEnum.YZX)
			depthOffset = totalOffset.getX();
		else if (order == AxisOrderEnum.YXZ)
			depthOffset = totalOffset.getX();
		else if (order == AxisOrderEnum.ZYX)
			depthOffset = totalOffset.getY();
		else if (order == AxisOrderEnum.XZY)
			depthOffset = totalOffset.getZ();
		return depthOffset;

	}// end computeDepthOffset

	private void renderTaskLabels(Context apiContext) {
		// Positions the label text of every segment within the axis system,
		// caches it per label position and then renders each position at once.

		// Collection to cache Labels per position
		HashMap<GanttChartTaskLabelPositionEnum, LabelCache> labels = new HashMap<GanttChartTaskLabelPositionEnum, LabelCache>();

		float taskNameXPos, taskNameYPos, taskNameZPos;

		AxisOrderEnum order = (AxisOrderEnum) super._getAxisOrder().getValue();
		Matrix4x4 taskAxisMatrix = createAxisOrderMatrix(order);
		Matrix4x4 normalizedScaleMatrix = createNormalizedScaleMatrix();
		Matrix4x4 inverseScaleMatrix = createInverseScaleMatrix(normalizedScaleMatrix);
		Matrix4x4 totalMatrix = normalizedScaleMatrix.multiply(taskAxisMatrix);
		// Extent between the two coordinate bounds
		double leastDepth = depthScaleValue - minCoordinate;

		Collection<RowGeometry> allRows = rowGeometries.values();
		Iterator<RowGeometry> rowItr = allRows.iterator();
		while (rowItr.hasNext()) {

			// Obtain the row index we are working with
			RowGeometry currentGeom = rowItr.next();
			int rowIndex = currentGeom.getRowIndex();

			// Entry 0 holds the row's position and entry 1 its width (x) and depth (y). The label
			// positions below are built from half of each size.
			ArrayPointFloat2 barOffsets = getRowCellInfo(rowIndex, true);

			double xPos = barOffsets.getValue(0).getX();
			double yPos = barOffsets.getValue(0).getY();
			double halfBarWidth = barOffsets.getValue(1).getX() / 2;
			double halfBarDepth = barOffsets.getValue(1).getY() / 2;

			// Iterate through all of the tasks in our current row
			Iterator<Task> taskItr = currentGeom.getTasks().iterator();
			while (taskItr.hasNext()) {

				// Obtain the task
				Task currentTask = taskItr.next();

				// Iterate through all of the segments in our current task
				Iterator<TaskSegment> segItr = currentTask.getSegments()
						.iterator();

				while (segItr.hasNext()) {
					// Obtain the segment
					TaskSegment segment = segItr.next();

					if (Math.abs(segment.getEnd() - segment.getStart()) == 0.0) {
						// Zero-length segments are labelled like any other
					}

					// Default offsets are tiny fractions of the extent. With leastDepth 1000, a
					// RIGHT label moves 1000 * 0.01 * 0.02 = 0.2 along the date axis.
					double onePercentOfLeastDepth = leastDepth * .01;
					double segmentMidpoint;

					int segIndex = segment.getSegmentIndex();

					// Iterate through all label types and render the text for
					// each
					Iterator labelIterator = segment.getTaskLabels().entrySet()
							.iterator();

					while (labelIterator.hasNext()) {

						java.util.Map.Entry entry = (java.util.Map.Entry) labelIterator.next();
						String text = (String) entry.getValue();
						GanttChartTaskLabelPositionEnum labelType = (GanttChartTaskLabelPositionEnum) entry
								.getKey();

						// Default the initial positions to zero
						taskNameXPos = 0.0F;
						taskNameYPos = 0.0F;
						taskNameZPos = 0.0F;

						AnchorPointDepthPositionEnum anchorPosition = labelProperties
								.getAnchorPointDepthPosition();
						if (anchorPosition == AnchorPointDepthPositionEnum.FRONT)
							taskNameZPos = (float) halfBarDepth;
						else if (anchorPosition == AnchorPointDepthPositionEnum.BACK)
							taskNameZPos = (float) -halfBarDepth;

						// Offset components, passed on in Y, X, Z order
						float offsetY = 0.0F;
						float offsetX = 0.0F;
						float offsetZ = 0.0F;

						GanttChartTaskLabels tls = taskTable
								.getLabels(labelType);

						LabelProperties lp = tls.getLabelPropertyStore();
						PointFloat3 labelOffset = lp.getLabelOffset();

						// A null or zero offset counts as unset, and each position then supplies
						// its own default. A set offset is taken either in the property's units
						// through computeLabelOffset or as a multiple of the half bar width, the
						// extent and the half bar depth.
						boolean offsetIsUnSet = (labelOffset == null || labelOffset
								.isZero());

						if (!offsetIsUnSet) {
							if (lp.getLabelOffsetUnits() != null) {
								labelOffset = lp.getTransformedLabelOffset(apiContext);
								offsetY = labelOffset.getY();
								offsetX = labelOffset.getX();
								offsetZ = labelOffset.getZ();
							} else {
								offsetX = (float) (labelOffset.getX() * halfBarWidth);
								offsetY = (float) (labelOffset.getY() * leastDepth);
								offsetZ = (float) (labelOffset.getZ() * halfBarDepth);
							}
						}

						segmentMidpoint = (segment.getEnd() + segment
								.getStart()) / 2.0;

						if (labelType == GanttChartTaskLabelPositionEnum.RIGHT) {
							taskNameXPos = (float) xPos;
							taskNameYPos = (float) segment.getEnd();
							taskNameZPos += (float) yPos;

							// Milestones have to manage the depth offset
							// differently
							if (segment.isMilestone()) {
								taskNameYPos += (float) computeDepthOffset(barOffsets);
							}

							if (currentTask.isSummaryTask()) {
								// Summary task labels sit 5/8 of the half bar width above the row
								// position, matching the summary bar rather than the row centre.
								taskNameXPos += (float) (halfBarWidth * (5.0 / 8.0));
							}

							if (offsetIsUnSet) {
								offsetY = 0.0F;
								offsetX = (float) (onePercentOfLeastDepth * .02);
								offsetZ = 0.0F;
							}

							labelOffset = new PointFloat3(offsetY, offsetX,
									offsetZ);

						} else if (labelType == GanttChartTaskLabelPositionEnum.LEFT) {
							taskNameXPos = (float) xPos;
							taskNameYPos = (float) segment.getStart();
							taskNameZPos += (float) yPos;

							// Milestones have to manage the depth offset
							// differently
							if (segment.isMilestone()) {
								taskNameYPos -= (float) computeDepthOffset(barOffsets);
							}

							if (currentTask.isSummaryTask()) {
								taskNameXPos += (float) (halfBarWidth * (5.0 / 8.0));
							}

							if (offsetIsUnSet) {
								offsetY = 0.0F;
								offsetX = -(float) (onePercentOfLeastDepth * .02);
								offsetZ = 0.0F;
							}

							labelOffset = new PointFloat3(offsetY, offsetX,
									offsetZ);
						} else if (labelType == GanttChartTaskLabelPositionEnum.TOP) {
							taskNameXPos = (float) (xPos + halfBarWidth);
							taskNameYPos = (float) segmentMidpoint;
							taskNameZPos += (float) yPos;

							if (offsetIsUnSet) {
								offsetY = (float) (halfBarWidth * 0.02);
								offsetX = 0.0F;
								offsetZ = 0.0F;
							}

							labelOffset = new PointFloat3(offsetY, offsetX,
									offsetZ);

						} else if (labelType == GanttChartTaskLabelPositionEnum.BOTTOM) {
							// BOTTOM labels of summary tasks stay on the row position, while other
							// tasks drop by half the bar width to the bar's lower edge.
							taskNameXPos = (float) (xPos - (currentTask.isSummaryTask() ? 0.0 : halfBarWidth));
							taskNameYPos = (float) segmentMidpoint;
							taskNameZPos += (float) yPos;

							if (offsetIsUnSet) {
								offsetY = -(float) (halfBarWidth * .02);
								offsetX = 0.0F;
								offsetZ = 0.0F;
							}

							labelOffset = new PointFloat3(offsetY, offsetX,
									offsetZ);

						} else if (labelType == GanttChartTaskLabelPositionEnum.CENTER) {
							taskNameXPos = (float) xPos;
							taskNameYPos = (float) segmentMidpoint;
							taskNameZPos += (float) yPos;
							if (currentTask.isSummaryTask()) {
								taskNameXPos += (float) (halfBarWidth * (5.0 / 8.0));
							}

							// CENTER labels get no anchor offset, so a null entry is pushed into
							// labelAnchors for them.
							labelOffset = null;
						}

						// Only labels with text are cached
						if ((text != null) && (text.length() != 0)) {

							// Grab the label cache for the associated type
							LabelCache cache = labels.get(labelType);
							if (cache == null) {
								// Cache will be null until we create one for
								// the specified type
								cache = new LabelCache();
								labels.put(labelType, cache);
							}

							// Lay out the text with the labels' layout util
							String tempText = tls.getLayoutUtil().truncateLabel(text);

							// ids, labelTexts, labelPositions and labelAnchors grow together, so
							// entry i of each belongs to the same label. imageMaps gains an entry
							// only when the position's image map template is set.
							int index = getSeriesCellInfo(rowIndex, segIndex);

							cache.ids.pushBack(index);
							cache.labelTexts.pushBack(tempText);

							// Transform the positions
							PointFloat3 position = new PointFloat3(
									taskNameXPos, taskNameYPos, taskNameZPos);
							totalMatrix.transform(position, position);

							cache.labelPositions.pushBack(position);
							// For the five listed positions labelOffset is a new point built
							// above, so transforming it in place does not alter the offset held by
							// the label properties.
							if (labelOffset != null)
								totalMatrix.transform(labelOffset, labelOffset);
							cache.labelAnchors.pushBack(labelOffset);

							// Is hyperlinks enabled
							if (tls.getImageMapTemplate().hasTemplate()) {
								String labelString = segment
										.getTaskLabelImageMap(labelType);
								cache.imageMaps.pushBack(labelString);
							}

						}
					}
				}
			}
		}

		// The task labels are drawn under the inverse scale, which undoes the
		// normalized scaling applied to their positions.
		labelTransform.setMatrix(inverseScaleMatrix);

		// Set up the transform matrices and groups for drawing task labels
		LabelFilteringEnum labelFilter = (LabelFilteringEnum) labelFilterAttribute
				.getValue();

		// The world matrix is copied before pushMatrix so each renderLabels call sees the world
		// transform rather than the pushed inverse scale. pushMatrix and popMatrix must stay
		// paired around the loop.
		Matrix4x4 worldMatrix = new Matrix4x4(super._getMatrix().getMatrix());
		apiContext.pushMatrix(inverseScaleMatrix);
		Iterator<java.util.Map.Entry<GanttChartTaskLabelPositionEnum, LabelCache>> iterator = labels
				.entrySet().iterator();
		while (iterator.hasNext()) {

			java.util.Map.Entry<GanttChartTaskLabelPositionEnum, LabelCache> entry = iterator.next();

			GanttChartTaskLabelPositionEnum position = entry.getKey();
			LabelCache cache = entry.getValue();
			GanttChartTaskLabels tsl = taskTable.getLabels(position);
			tsl.layoutLabels(apiContext, cache, order, labelFilter,
					worldMatrix);
		}
		apiContext.popMatrix();

	}

	// attribute maps for specifying value based attributes
	private ValueAxisMapSource valueAxisMapSource;

	// attributes specific to gantt charts
	private AttributeDouble progressDepthOffsetAttribute;

	// determines whether value axis maps are valid
	private boolean axisMapValid;

	// whether underlying data or scene attributes have changed
	// that require the chart geometry to be rebuilt
	private boolean geometryDirty;

	// gantt chart geometry;
	private GroupSceneNode chartRoot;

	// maps each dependency scene node to its dependency row
	private HashMap<GeometrySceneNode, Integer> dependencyNodeRows;

	/**
	 * Class used to encapsulate dependency information
	 */
	private static class GanttChartDependencyInfo
	{
		private ArrayPointFloat2 cellInfo;
		private Task task;
		private boolean arrowVisible;

		public GanttChartDependencyInfo(ArrayPointFloat2 cellInfo, Task task, boolean arrowVisible)
		{
			this.cellInfo = cellInfo;
			this.task = task;
			this.arrowVisible = arrowVisible;
		}

		public ArrayPointFloat2 getCellInfo() { return cellInfo; }
		public Task getTask() { return task; }
		public boolean showArrow() { return arrowVisible; }
	};

	private ArrayPointFloat3 createArrowPoints(PointFloat3 fromValue, PointFloat3 toValue, PointFloat2 arrowSize)
	{
		ArrayPointFloat3 pathArray = new ArrayPointFloat3(new Dimensions(0));
		appendArrowPoints(fromValue, toValue, arrowSize, pathArray);
		return pathArray;
	}

	/**
	 * Appends a closed arrow head at toValue, pointing from fromValue. The points are middle, top
	 * corner, tip, bottom corner, then middle again, so the line strip can go on from the middle.
	 * Example, before adjustVectorScale: from (0,10,0) to (0,0,0) with size (1,2). The back vector
	 * is (0,2,0) and the width vector is (1,0,0). That gives corners (1,2,0) and (-1,2,0) and
	 * middle (0,1,0). fromValue and toValue must differ, or there is no direction to normalize.
	 */
	private PointFloat3 appendArrowPoints(PointFloat3 fromValue, PointFloat3 toValue, PointFloat2 arrowSize, ArrayPointFloat3 pathArray)
	{
		PointFloat3 depVector = new PointFloat3(fromValue).subtract(toValue);
		// Perpendicular in the XY plane, made by turning the direction a quarter turn. Z is
		// ignored, so the head always lies flat in XY.
		PointFloat3 perpVector = new PointFloat3(depVector.getY(), -depVector.getX(), 0);

		depVector.normalize();
		perpVector.normalize();

		PointFloat3 arrowVector = depVector.multiply(arrowSize.getY());
		PointFloat3 widthVector = perpVector.multiply(arrowSize.getX());
		
		adjustVectorScale(arrowVector);
		adjustVectorScale(widthVector);

		PointFloat3 TopCorner = new PointFloat3(toValue).add(arrowVector).add(widthVector);
		PointFloat3 BottomCorner = new PointFloat3(toValue).add(arrowVector).subtract(widthVector);
		PointFloat3 MiddleBack = arrowVector.divide(2);

		PointFloat3 end = new PointFloat3(toValue);
		PointFloat3 middle = new PointFloat3(toValue).add(MiddleBack);

		pathArray.pushBack(middle);
		pathArray.pushBack(TopCorner);
		pathArray.pushBack(end);
		pathArray.pushBack(BottomCorner);
		pathArray.pushBack(middle);

		return end;
	}

	private double getMilestoneOffset(GanttChartDependencyInfo depInfo, boolean startV)
	{
		double milOff = 0.0;
		List<?> taskSegments = depInfo.getTask().getSegments();
		// startV reads the first segment and otherwise the last. The task must have at least one
		// segment.
		boolean isMil = ((TaskSegment) taskSegments.get(startV ? 0 : taskSegments.size() - 1)).isMilestone();
		if (isMil) {
			milOff = computeDepthOffset(depInfo.getCellInfo());
		}
		return milOff;
	}

	private ArrayPointFloat3 buildDependencyPath(GanttChartDependencyInfo predecessorInfo,
			GanttChartDependencyInfo successorInfo, boolean startV)
	{

		ArrayPointFloat2 predecessorCell = predecessorInfo.getCellInfo();
		ArrayPointFloat2 successorCell = successorInfo.getCellInfo();

		// Arrow size comes from the two cells' widths. Example: widths 0.5 and 0.5 give arrowWidth
		// 0.2, so the head is 0.2 long and 0.1 to each side.
		double arrowWidth = (predecessorCell.getValue(1).getX() + successorCell.getValue(1).getX())
				/ 5.0;
		PointFloat2 arrowSize = new PointFloat2((float) (arrowWidth / 2), (float) arrowWidth);
		double arrowHeight = adjustYScale(arrowWidth);

		// With an arrow, the leg out of the bar is 1.5 arrow lengths, so some straight line shows
		// beyond the head. Without one, it is half an arrow length.
		double predecessorHeight = predecessorInfo.showArrow() ? 1.5 * arrowHeight
				: .5 * arrowHeight;
		double successorHeight = successorInfo.showArrow() ? 1.5 * arrowHeight
				: .5 * arrowHeight;

		double predecessorPosition;
		double successorPosition;
		
		if (startV) {
			double predecessorStart = predecessorInfo.getTask().getStart();
			double successorStart = successorInfo.getTask().getStart();
			// Milestone ends are pushed outward by the glyph's depth, before a start or after an
			// end, so lines meet the glyph's edge and not its centre.
			predecessorPosition = predecessorStart - getMilestoneOffset(predecessorInfo, true);
			successorPosition = successorStart - getMilestoneOffset(successorInfo, true);
		} else {

			double predecessorEnd = predecessorInfo.getTask().getEnd();
			double successorEnd = successorInfo.getTask().getEnd();

			predecessorPosition = predecessorEnd + getMilestoneOffset(predecessorInfo, false);
			successorPosition = successorEnd + getMilestoneOffset(successorInfo, false);
		}

		// check to see if the two ticks are the same
		if (Common.isEqual(predecessorPosition, successorPosition)) {
			if (predecessorHeight > successorHeight) {
				successorHeight = predecessorHeight;
			} else {
				predecessorHeight = successorHeight;
			}
		}

		double predecessorX = predecessorCell.getValue(0).getX();
		double predecessorZ = predecessorCell.getValue(0).getY();
		boolean predecessorSummaryTask = predecessorInfo.getTask().isSummaryTask();

		double successorX = successorCell.getValue(0).getX();
		double successorZ = successorCell.getValue(0).getY();
		boolean successorSummaryTask = successorInfo.getTask().isSummaryTask();

		double predecessorWidth = adjustXScale(predecessorCell.getValue(1).getX());
		double successorWidth = adjustXScale(successorCell.getValue(1).getX());
		// determine where to put the middle point 

		double middleX = predecessorX;
		// The turning column sits 0.75 of the predecessor's scaled width toward the successor's
		// side. Example: predecessorX 2, width 1, successor to the right gives middleX 2.75.
		if (successorX - predecessorX > 0)
			middleX += predecessorWidth * 0.75;
		else
			middleX -= predecessorWidth * 0.75;

		// A successor to the right is entered on its left side, or just right of centre for
		// summary tasks, and the predecessor leaves from its right side. The mirror case also
		// covers equal positions, so the two legs do not overlap.
		if (successorX > predecessorX) {
			if (successorSummaryTask) {
				successorX += successorWidth * 0.125;
			} else {
				successorX -= successorWidth * 0.375;
			}
			predecessorX += predecessorWidth * 0.375;
		} else if (successorX < predecessorX || Common.isEqual(predecessorPosition, successorPosition)) {
			// Allow end points to stretch away from dependents.
			successorX += successorWidth * 0.375;
			if (predecessorSummaryTask) {
				predecessorX += predecessorWidth * 0.125;
			} else {
				predecessorX -= predecessorWidth * 0.375;
			}
		}

		// The Y coordinate carries the time value and Z carries the cell's second offset.
		PointFloat3 predecessorValue = new PointFloat3((float) predecessorX, (float) predecessorPosition,
				(float) predecessorZ);
		PointFloat3 successorValue = new PointFloat3((float) successorX, (float) successorPosition,
				(float) successorZ);

		PointFloat3 predecessorOut = null, successorIn = null;
		PointFloat3 endPath = null, startPath = null;

		if (startV) {
			predecessorOut = new PointFloat3((float) predecessorX,
					(float) (predecessorPosition - predecessorHeight), (float) predecessorZ);
			endPath = new PointFloat3((float) middleX, (float) (predecessorPosition - predecessorHeight),
					(float) predecessorZ);
			startPath = new PointFloat3((float) middleX, (float) (successorPosition - successorHeight),
					(float) successorZ);
			successorIn = new PointFloat3((float) successorX, (float) (successorPosition - successorHeight),
					(float) successorZ);

		} else {

			predecessorOut = new PointFloat3((float) predecessorX,
					(float) (predecessorPosition + predecessorHeight), (float) predecessorZ);
			endPath = new PointFloat3((float) middleX, (float) (predecessorPosition + predecessorHeight),
					(float) predecessorZ);
			startPath = new PointFloat3((float) middleX, (float) (successorPosition + successorHeight),
					(float) successorZ);
			successorIn = new PointFloat3((float) successorX,
					(float) (successorPosition + successorHeight), (float) successorZ);
		}

		ArrayPointFloat3 pathArray;
		if (predecessorInfo.showArrow()) {
			// create the path for the arrow
			pathArray = createArrowPoints(predecessorOut, predecessorValue, arrowSize);
		} else {
			pathArray = new ArrayPointFloat3(new Dimensions(0));
			pathArray.pushBack(predecessorValue);
		}

		if (svgInterpreter.isTemplateAdded()) {
			svgInterpreter.setStartPoint(predecessorValue);
			svgInterpreter.addPathPoint(predecessorValue);
		}

		pathArray.pushBack(predecessorOut);
		if (svgInterpreter.isTemplateAdded()) {
			svgInterpreter.addPathPoint(predecessorOut);
		}
		if (!Common.isEqual(predecessorPosition, successorPosition)) {
			pathArray.pushBack(endPath);
			pathArray.pushBack(startPath);
			if (svgInterpreter.isTemplateAdded()) {
				svgInterpreter.addPathPoint(endPath);
				svgInterpreter.addPathPoint(startPath);
			}
		}
		pathArray.pushBack(successorIn);
		if (svgInterpreter.isTemplateAdded()) {
			svgInterpreter.addPathPoint(successorIn);
		}
		// append any arrow that is requested
		if (successorInfo.showArrow()) {
			// create the path for the arrow
			appendArrowPoints(successorIn, successorValue, arrowSize, pathArray);
		} else {
			pathArray.pushBack(successorValue);
		}
		if (svgInterpreter.isTemplateAdded()) {
			svgInterpreter.setEndPoint(successorValue);
			svgInterpreter.addPathPoint(successorValue);
		}

		return pathArray;
	}

	//predecessor finish to successor start
	//or successor start to predecessor finish
	private ArrayPointFloat3 buildFinishToStartPath(GanttChartDependencyInfo predecessorInfo, GanttChartDependencyInfo successorInfo)
	{
		ArrayPointFloat2 predecessorCell = predecessorInfo.getCellInfo();
		ArrayPointFloat2 successorCell = successorInfo.getCellInfo();

		// compute the depth of the arrow
		double arrowWidth = (predecessorCell.getValue(1).getX() + successorCell.getValue(1).getX())
				/ 5.0;
		PointFloat2 arrowSize = new PointFloat2((float) (arrowWidth / 2), (float) arrowWidth);
		double arrowHeight = adjustYScale(arrowWidth);

		double predecessorHeight = predecessorInfo.showArrow() ? 1.5 * arrowHeight
				: .5 * arrowHeight;
		double successorHeight = successorInfo.showArrow() ? 1.5 * arrowHeight
				: .5 * arrowHeight;

		double predecessorEnd = predecessorInfo.getTask().getEnd();

		double predecessorX = predecessorCell.getValue(0).getX();
		double predecessorZ = predecessorCell.getValue(0).getY();
		boolean predecessorSummaryTask = predecessorInfo.getTask().isSummaryTask();

		double successorStart = successorInfo.getTask().getStart();

		double successorX = successorCell.getValue(0).getX();
		double successorZ = successorCell.getValue(0).getY();

		boolean successorSummaryTask = successorInfo.getTask().isSummaryTask();

		double predecessorWidth = adjustXScale(predecessorCell.getValue(1).getX());
		double successorWidth = adjustXScale(successorCell.getValue(1).getX());
		// determine where to put the middle point 

		double middleX = predecessorX;
		if (successorX - predecessorX > 0)
			middleX += predecessorWidth * 0.75;
		else
			middleX -= predecessorWidth * 0.75;

		// Unlike buildDependencyPath, equal X values get no end-point shift here.
		if (successorX > predecessorX) {
			if (successorSummaryTask) {
				successorX += successorWidth * 0.125;
			} else {
				successorX -= successorWidth * 0.375;
			}
			predecessorX += predecessorWidth * 0.375;
		} else if (successorX < predecessorX) {

			successorX += successorWidth * 0.375;
			if (predecessorSummaryTask) {
				predecessorX += predecessorWidth * 0.125;
			} else {
				predecessorX -= predecessorWidth * 0.375;
			}
		}

		predecessorEnd += getMilestoneOffset(predecessorInfo, false);
		successorStart -= getMilestoneOffset(successorInfo, true);

		PointFloat3 predecessorValue = new PointFloat3((float) predecessorX, (float) predecessorEnd,
				(float) predecessorZ);
		PointFloat3 successorValue = new PointFloat3((float) successorX, (float) successorStart,
				(float) successorZ);

		ArrayPointFloat3 pathArray;

		// When the predecessor ends strictly before the successor starts, the line runs through a
		// point halfway between them in three straight pieces. Otherwise it steps out past the
		// predecessor's end, moves to the middle column, runs back to just before the successor's
		// start, and crosses over.
		if (predecessorEnd < successorStart) {
			PointFloat3 middleValue = new PointFloat3((float) predecessorX,
					(float) ((predecessorEnd + successorStart) / 2), (float) predecessorZ);
			// Handle case where predecessor ends before successor start
			// set up arrow for predecessor
			if (predecessorInfo.showArrow()) {
				// create the path for the arrow
				pathArray = createArrowPoints(middleValue, predecessorValue, arrowSize);
			} else {
				pathArray = new ArrayPointFloat3(new Dimensions(0));
				pathArray.pushBack(predecessorValue);
			}
			if (svgInterpreter.isTemplateAdded()) {
				svgInterpreter.setStartPoint(predecessorValue);
				svgInterpreter.addPathPoint(predecessorValue);
			}
			pathArray.pushBack(middleValue);
			if (svgInterpreter.isTemplateAdded()) {
				svgInterpreter.addPathPoint(middleValue);
			}

			// this will be the same as the middle point, but aligned under the successor
			PointFloat3 middleValue2 = new PointFloat3(middleValue);
			middleValue2.setValue(0, (float) successorX);

			pathArray.pushBack(middleValue2);
			if (svgInterpreter.isTemplateAdded()) {
				svgInterpreter.addPathPoint(middleValue2);
			}

			// append any arrow that is requested
			if (successorInfo.showArrow()) {
				// create the path for the arrow
				appendArrowPoints(middleValue2, successorValue, arrowSize, pathArray);
			} else {
				pathArray.pushBack(successorValue);
			}
			if (svgInterpreter.isTemplateAdded()) {
				svgInterpreter.setEndPoint(successorValue);
				svgInterpreter.addPathPoint(successorValue);
			}
		} else {
			// Handle case where successor is before the predecessor
			PointFloat3 startPredecessor = new PointFloat3(predecessorValue);
			startPredecessor.setValue(1, (float) (startPredecessor.getY() + predecessorHeight));

			// create the path for the arrow
			if (predecessorInfo.showArrow()) {
				// create the path for the arrow
				pathArray = createArrowPoints(startPredecessor, predecessorValue, arrowSize);
			} else {
				pathArray = new ArrayPointFloat3(new Dimensions(0));
				pathArray.pushBack(predecessorValue);
			}
			if (svgInterpreter.isTemplateAdded()) {
				svgInterpreter.setStartPoint(predecessorValue);
				svgInterpreter.addPathPoint(predecessorValue);
			}
			pathArray.pushBack(startPredecessor);
			if (svgInterpreter.isTemplateAdded()) {
				svgInterpreter.addPathPoint(startPredecessor);
			}

			// move the point over to the middle position instead of
			// leaving it directly out of the predecessor task
			PointFloat3 startPredecessorTrans = new PointFloat3(startPredecessor);
			startPredecessorTrans.setValue(0, (float) middleX);
			pathArray.pushBack(startPredecessorTrans);
			if (svgInterpreter.isTemplateAdded()) {
				svgInterpreter.addPathPoint(startPredecessorTrans);
			}

			PointFloat3 startSuccessor = new PointFloat3(startPredecessorTrans);
			startSuccessor.setValue(1, (float) (successorStart - successorHeight));
			pathArray.pushBack(startSuccessor);
			if (svgInterpreter.isTemplateAdded()) {
				svgInterpreter.addPathPoint(startSuccessor);
			}

			PointFloat3 successorLineEnd = new PointFloat3(startSuccessor);
			successorLineEnd.setValue(0, (float) successorX);
			pathArray.pushBack(successorLineEnd);
			if (svgInterpreter.isTemplateAdded()) {
				svgInterpreter.addPathPoint(successorLineEnd);
			}
			// append any arrow that is requested
			if (successorInfo.showArrow()) {
				// create the path for the arrow
				appendArrowPoints(successorLineEnd, successorValue, arrowSize, pathArray);
			} else {
				pathArray.pushBack(successorValue);
			}
			if (svgInterpreter.isTemplateAdded()) {
				svgInterpreter.setEndPoint(successorValue);
				svgInterpreter.addPathPoint(successorValue);
			}

		}

		return pathArray;
	}

	// predecessor Start to successor Start
	private ArrayPointFloat3 buildStartToStartPath(GanttChartDependencyInfo predecessorInfo, GanttChartDependencyInfo successorInfo)
	{
		return buildDependencyPath(predecessorInfo, successorInfo, true);
	}

	// predecessor Finish to successor Finish
	private ArrayPointFloat3 buildFinishToFinishPath(GanttChartDependencyInfo predecessorInfo, GanttChartDependencyInfo successorInfo)
	{
		return buildDependencyPath(predecessorInfo, successorInfo, false);
	}

	// predecessor Start to successor Finish
	private ArrayPointFloat3 buildStartToFinishPath(GanttChartDependencyInfo predecessorInfo, GanttChartDependencyInfo successorInfo)
	{
		// The reverse flag must be set before the call, because the swapped call records its
		// points from successor to predecessor.
		if (svgInterpreter.isTemplateAdded()) {
			svgInterpreter.setReversePath(true);
		}
		// implemented as a successor finish to predecessor start path
		return buildFinishToStartPath(successorInfo, predecessorInfo);
	}

	// function to create and display the dependencies
	private void createDependencyGeometry()
	{

		// Each pairing of a predecessor row with a successor row uses the next scene node from the
		// dependency's DependencyGeometry. That geometry must hold at least as many nodes as there
		// are pairings whose path is non-empty, or predecessorDepIter.next() throws
		// NoSuchElementException.
		List<?> dependencies = dependencyTable.getDependencies();

		boolean showPredecessorArrow = getShowArrows();

		Iterator<?> iterator = dependencies.iterator();

		while (iterator.hasNext()) {
			Dependency dependency = (Dependency) iterator.next();

			int rowIndex = dependency.getDependencyRowIndex();

			DependencyGeometry dependencyGeometry = getDependencyGeometry(rowIndex);

			GanttChartTaskDependencyTypeEnum type = dependency.getDependencyType();

			Task predecessor = dependency.getPredecessor();
			Task successor = dependency.getSuccessor();

			List<?> predecessorRows = predecessor.getRows();
			List<?> successorRows = successor.getRows();

			Iterator<?> predecessorRowIter = predecessorRows.iterator();
			Iterator<?> predecessorDepIter = dependencyGeometry.getDependencies().iterator();

			while (predecessorRowIter.hasNext()) {

				int predecessorRow = ((Integer) predecessorRowIter.next()).intValue();
				ArrayPointFloat2 predecessorCell = getRowCellInfo(predecessorRow, false);

				Iterator<?> successorRowIter = successorRows.iterator();

				while (successorRowIter.hasNext()) {

					int successorRow = ((Integer) successorRowIter.next()).intValue();
					ArrayPointFloat2 successorCell = getRowCellInfo(successorRow, false);

					GanttChartDependencyInfo predecessorInfo, successorInfo;

					// Only the successor end ever gets an arrow head; the predecessor end is
					// always drawn as a plain line end.
					predecessorInfo = new GanttChartDependencyInfo(predecessorCell, predecessor, false);
					successorInfo = new GanttChartDependencyInfo(successorCell, successor, showPredecessorArrow);

					if (svgInterpreter.isTemplateAdded()) {
						svgInterpreter.setDependency(rowIndex,
								predecessor.getTaskID().toString(),
								successor.getTaskID().toString(), 
								predecessorRow, 
								successorRow);
					}

					ArrayPointFloat3 pathArray = null;

					if (type == GanttChartTaskDependencyTypeEnum.START_TO_FINISH) {
						pathArray = buildStartToFinishPath(predecessorInfo, successorInfo);
					} else if (type == GanttChartTaskDependencyTypeEnum.START_TO_START) {
						pathArray = buildStartToStartPath(predecessorInfo, successorInfo);
					} else if (type == GanttChartTaskDependencyTypeEnum.FINISH_TO_FINISH) {
						pathArray = buildFinishToFinishPath(predecessorInfo, successorInfo);
					} else if (type == GanttChartTaskDependencyTypeEnum.FINISH_TO_START) {
						pathArray = buildFinishToStartPath(predecessorInfo, successorInfo);
					}

					// Generate dependency geometry
					if (pathArray.getNumValues() > 0) {
						AxisOrderEnum axisOrder = ((AxisOrderEnum) super._getAxisOrder().getValue());
						ShapeBuilder builder = new ShapeBuilder();
						builder.setAxisOrder(axisOrder);
						builder.generateLineStrip(pathArray);

						// A node is taken only when a path was built, so skipped pairings leave
						// later nodes for later pairings.
						GeometrySceneNode dependencySceneNode = (GeometrySceneNode) predecessorDepIter.next();
						dependencySceneNode.setField(builder.getField());

						// Maps the node back to its dependency row so a picked line can be traced
						// to its dependency.
						dependencyNodeRows.put(dependencySceneNode, new Integer(rowIndex));

						String imageMapString = dependency.getImageMapString();
						boolean hasImageMap = imageMapString != null && imageMapString.length() > 0;

						if (hasImageMap) {
							dependencySceneNode.getSceneNodeAttributes().setImageMapArea(imageMapString);
						}

						if (svgInterpreter.isTemplateAdded()) {
							svgInterpreter.setDependencyType(type);
							svgInterpreter.buildPathData();
							String svgDependency = svgInterpreter.getSVGTagString("dependency", -1, -1);
							dependencySceneNode.getSceneNodeAttributes().setSVGFormat(svgDependency);
						}
					}
					
					// Clears per-pair SVG state even when nothing was drawn, so one pairing's
					// points never reach the next pairing.
					if (svgInterpreter.isTemplateAdded()) {
						svgInterpreter.clearDependency();
					}

				}
			}
		}
	}

	// swaps the X and Y axes of the current axis order
	private void cycleAxisOrder()
	{

		// Get the current axis order from the attribute
		AxisOrderEnum axisOrderOld = getAxisOrder();
		// Any order not listed keeps its current value.
		AxisOrderEnum axisOrderNew = axisOrderOld;

		if (axisOrderOld == AxisOrderEnum.XYZ) {
			axisOrderNew = AxisOrderEnum.YXZ;
		} else if (axisOrderOld == AxisOrderEnum.ZXY) {
			axisOrderNew = AxisOrderEnum.ZYX;
		} else if (axisOrderOld == AxisOrderEnum.YZX) {
			axisOrderNew = AxisOrderEnum.XZY;
		} else if (axisOrderOld == AxisOrderEnum.YXZ) {
			axisOrderNew = AxisOrderEnum.XYZ;
		} else if (axisOrderOld == AxisOrderEnum.ZYX) {
			axisOrderNew = AxisOrderEnum.ZXY;
		} else if (axisOrderOld == AxisOrderEnum.XZY) {
			axisOrderNew = AxisOrderEnum.YZX;
		}

		super._getAxisOrder().setValue(axisOrderNew);
	}

	/**
	 * Synchronized so drawing and rebuilding geometry do not run at the same time on this chart.
	 */
	@Override
	public synchronized void drawComponent(Context context) {

		if (!getVisible()) {
			return;
		}

		// An early return leaves geometryDirty as it is, so the next draw that gets through still
		// rebuilds.
		if (!axisMapValid) 
			return;
		
		boolean geometryUpdateRequired = false;
		
		// Each call stores the user's axis order (getAxisOrder) with X and Y swapped, so every draw
		// gets the same order. All shape builders
		// and the SVG setup below read the order after this swap.
		cycleAxisOrder();
				
		boolean aspectRatioChanged = super.hasAspectRatioChanged();
		
		Matrix4x4 matrix =  super._getMatrix().getMatrix();		
			
		// The geometry is rebuilt when data or attributes changed, or when the aspect ratio
		// changed, since every size here is scaled by it.
		if(geometryDirty || aspectRatioChanged) {
		    geometryUpdateRequired = true;
		}


		// update the viewers if a dispatched change occurred
		if(svgInterpreter.isTemplateAdded()) {
		    //call for the static SVG plugins
		    try {
		        AxisOrderEnum axisOrder = ((AxisOrderEnum)super._getAxisOrder().getValue());
		        // The SVG interpreter must be set up with the current matrix and axis order before
		        // the rebuild, because path and milestone building feed it points.
		        svgInterpreter.initialize(context, matrix, axisOrder);
		    }
		    catch(Error e) {
		        // Errors from SVG setup surface as a ComponentException carrying the error's
		        // message.
		        throw new ComponentException(this,
		                ExceptionTypeEnum.COMPONENT,
		                E_INVALID_SVG_TEMPLATE,
		                e.getMessage());
		    }
		}

		// perform the update
		if (geometryUpdateRequired) {
			// Old children are removed first, so each rebuild adds bars, milestones and dependency
			// lines to an empty root.
			chartRoot.removeAllChildren();
			updateGeometry();
			createDependencyGeometry();
		}

		// Call renderTaskLabels if necessary
		if (geometryUpdateRequired) {
			// Labels need a context, so they are skipped when drawing with a null one.
			boolean renderLabels = taskTable.hasLabelTemplates() && context != null ;
			if (renderLabels) {
				renderTaskLabels(context);
			}
		}

		geometryDirty = false;
		
		// Chart and row extents are computed after the rebuild, so the chart SVG string covers the
		// new geometry.
		if(svgInterpreter.isTemplateAdded()) {
		    svgInterpreter.updateChartExtents();
		    svgInterpreter.computeRowExtents();
		    
		    try {
		        String tagString = svgInterpreter.getSVGChartString();
		        this.getSceneNodeAttributes().setSVGFormat(tagString);
		    }
		    catch(Error e) {
		        throw new ComponentException(this,
		                ExceptionTypeEnum.COMPONENT,
		                E_INVALID_SVG_TEMPLATE,
		                e.getMessage());
		    }
	    }

	}

	private void markGeometryDirty() {
		geometryDirty = true;
	}

	/**
	 * Returns two points for a row. In the first, X is the cell's offset along the task axis and Y
	 * is its second offset. In the second, X is the cell's width.
	 */
	private ArrayPointFloat2 getRowCellInfo(int row, boolean singleRow) {
		try {
			return super.getCellInfo(row, 0, singleRow);
		}
		catch(Error e) {

			// The exception type depends on whether the field source is connected.
			int exceptionType = fieldSource.isConnected() ? E_INVALID_PROJECT_TABLE : E_INVALID_TASK_TABLE;

			throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT,
					exceptionType,
					e.getMessage());
		}
	}

	// add a milestone for the given task segment
	private void addMilestone(TaskSegment segment, int row, double milestonePos, String imageMapString)
	{

		// The segment must already hold geometry for this row.
		TaskSegmentGeometry geometry = segment.findGeometry(row);

		// generate the geometry
		AxisOrderEnum axisOrder = (AxisOrderEnum)super._getAxisOrder().getValue();
		ShapeBuilder shapeBuilder = new ShapeBuilder();
		shapeBuilder.setAxisOrder(axisOrder);

		// tag the geometry with the specified taskSegment index to allow picking
		int taskIndex = segment.getSegmentIndex();
		// The object id built from the row and segment index lets a picked milestone be traced
		// back to its segment.
		int taskID = getSeriesCellInfo(row, taskIndex);
		ArrayPointFloat2 cellInfo = getRowCellInfo(row, false);
		double taskOffset = cellInfo.getValue(0).getX();
		double rowOffset = cellInfo.getValue(0).getY();
		PointFloat3 glyphScaleFactor = applyOffsetAndScale(cellInfo);

	   boolean hasImageMap = false;

	   String retrievedImageMap = segment.getImageMapString();
	   if ((retrievedImageMap != null) && (retrievedImageMap.length() > 0)) {
		   hasImageMap = true;
	   }

	   // Set up for adding to SVG document
	   boolean validColor = false;
	   Array retrievedColor = segment.getTaskColor();
	   if (retrievedColor != null) {
		   validColor = true;
	   }

	   if (svgInterpreter.isTemplateAdded()) {
			
		   Color strokeColor;
	       svgInterpreter.setMilestone(row, taskIndex, imageMapString, (float) milestonePos);
	       svgInterpreter.setMilestonePosition((float) taskOffset, (float) milestonePos, (float) rowOffset);

	       // In SVG, a segment colour is run through the milestone colour map. Without one, the
	       // milestoneColor attribute is used.
	       if (validColor) {
	       	   strokeColor = mapColor(milestoneColorMap, segment.getTaskColor(), segment.getTaskColorNull());
	       } else {
	    	   strokeColor = milestoneColor.getValue();
	       }
	   	    svgInterpreter.setStrokeColor(strokeColor);
	   }

	   shapeBuilder.setObjectId(taskID);
	   shapeBuilder.setCurrentGlyphScale(true, glyphScaleFactor);
	   shapeBuilder.setCurrentColor(validColor, segment.getTaskColor(), segment.getTaskColorNull());
	   
	   // A milestone is one glyph point at the milestone value, sized by the cell's glyph scale,
	   // not a bar.
	   shapeBuilder.generatePoint((float) taskOffset, (float) milestonePos, (float) rowOffset);

	   // The scene's image map area uses the segment's own string, while SVG gets the
	   // imageMapString argument.
	   if (hasImageMap) {
		   geometry.getTaskBarNode().getSceneNodeAttributes().setImageMapArea(retrievedImageMap);
	   }

	   if(svgInterpreter.isTemplateAdded()) {
	       String tagString = svgInterpreter.getSVGTagString("milestone", 0, taskIndex);
		   // Cleared right after the tag is made, so the next milestone starts with no SVG state
		   // left over.
		   svgInterpreter.clearMilestone();
		   geometry.getTaskBarNode().getSceneNodeAttributes().setSVGFormat(tagString);
	   }

	 	geometry.getTaskBarNode().setField(shapeBuilder.getField());
	 	chartRoot.addChild(geometry.getTaskBarNode());

	}

    private AttributeInt taskIDIndexAttribute;

    private AttributeInt resourceIDIndexAttribute;

    private AttributeInt bevelQualityAttribute;

    private AttributeDouble bevelWidthAttribute;

    private AttributeBoolean keepAspectRatioAttribute;

    private AttributeEnum axisOrderAttribute;

    private AttributeMatrix4x4 progressBarTransform;

    private AttributeMatrix4x4 labelTransform;

    private AttributePointFloat3 origin;

    private AttributeColor barColor;

    private AttributeDataMap barColorMap;

    private AttributeColor progressBarColor;

    private AttributeDataMap progressColorMap;

    private AttributeDouble textScaleAttribute;

    // the label properties
    private LabelProperties labelProperties;

    private ResourceTableImpl resourceTable;

    private TaskTableImpl taskTable;

    private IDataArrayCollection dataArrayCollection;

    private CurrencyFormat currencyFormat;

    private NumberFormat numberFormat;

    // column count used to combine row and column indices
    private int columnCount;

    private HashMap<GanttBar, TaskSegmentIndexInfo> progressBarIndexInfo;

    /**
     * The SVGTemplateInterpreter for SVG generation.
     */
    private GanttChartSVGTemplateInterpreter svgInterpreter = new GanttChartSVGTemplateInterpreter( "GanttChart" );

    /**
     * This class represents a row/segment index pair.
     */
    private static class TaskSegmentIndexInfo
    {
        private int rowIndex;

        private int segmentIndex;

        public TaskSegmentIndexInfo( int rowIndex, int segmentIndex )
        {
            this.rowIndex = rowIndex;
            this.segmentIndex = segmentIndex;
        }

        public int getRowIndex()
        {
            return rowIndex;
        }

        public int getSegmentIndex()
        {
            return segmentIndex;
        }
    }

    /**
     * Maps the first element of colorArray to a Color. Only index 0 is read. The result is null
     * when that element is masked out, either on input or after mapping. It stays white when a
     * data map source is set but yields no source or map.
     */
    private Color mapColor( AttributeDataMap dataMap, Array colorArray,
                            NullMask nullMask )
    {
        Color color = new Color( 255, 255, 255 );

        if( dataMap.getSourceMode() != AttributeSourceModeEnum.UNSET ) {
            IDataMapSource dataMapSourceValue = dataMap.getValue();
            if( dataMapSourceValue != null ) {
                IDataMap dataMapValue = dataMapSourceValue.getDataMap();
                if( dataMapValue != null ) {
                    ArrayResult result = dataMapValue.mapValues( colorArray,
                            nullMask );
                    NullMask colorNullMask = result.getNullMask();
                    Array mappedResult = result.getArray();
                    if( colorNullMask != null && colorNullMask.getNull( 0 ) )
                        color = null;
                    else
                        color = new ArrayColor( mappedResult ).getValue( 0 );
                }
            }
        } else {
            // With no data map source set, the raw array is read directly as colors, with no
            // mapping.
            if( nullMask != null && nullMask.getNull( 0 ) )
                color = null;
            else
                color = new ArrayColor( colorArray ).getValue( 0 );
        }

        return color;
    }

    /**
     * Builds the summary bar that spans minVal to maxVal in the task row's cell. The bevel
     * settings are not used here.
     */
    private IField createSummaryBar( TaskSegment ts, int row, double minVal,
                                     double maxVal )
    {
        // Get row cell info for the task row.
        ArrayPointFloat2 thickness = getRowCellInfo( row, true );

        double rowPos = thickness.getValue( 0 ).getX();
        double dep = thickness.getValue( 0 ).getY();
        // Entry 1 holds the full cell size. Halving it gives the half extents that the builders
        // take, while entry 0 holds the position.
        double wid = thickness.getValue( 1 ).getX() / 2.0;
        double depth = thickness.getValue( 1 ).getY() / 2.0;
        double beg = minVal;
        double end = maxVal;

        GanttChartStyleEnum ganttStyle = getTaskStyle();

        Array segmentColor = ts.getTaskColor();
        NullMask segmentColorNull = ts.getTaskColorNull();

        AxisOrderEnum axisOrderEnum = (AxisOrderEnum)_getAxisOrder().getValue();

        SummaryBarBuilder shape = new SummaryBarBuilder();
        Matrix4x4 internalRotation = _getMatrix().getMatrix();

        // SVG hooks...
        if( svgInterpreter.isTemplateAdded() ) {
            svgInterpreter.setBarExtents( (float)rowPos, (float)beg,
                    (float)end, (float)dep, (float)wid );
            if( segmentColor == null ) {
                svgInterpreter.setFillColor( barColor.getValue() );
            } else {
                svgInterpreter.setFillColor( mapColor( barColorMap,
                        segmentColor, segmentColorNull ) );
            }
        }

        shape.setScaleMatrix( internalRotation );
        shape.setAxisOrder( axisOrderEnum );
        shape.setDimensions( rowPos, beg, end, dep, wid, depth );
        if( segmentColor != null ) {
            shape.setColor( segmentColor, segmentColorNull );
        }
        if( getShowBorder() ) {
            shape.setRenderMode( 128, true );
        }

        // BOX and CYLINDER both produce the same 3D summary bar; only RECTANGLE produces the 2D
        // one.
        if( ganttStyle == GanttChartStyleEnum.RECTANGLE ) {
            shape.generate2DSummaryBar();
        } else if( ganttStyle == GanttChartStyleEnum.BOX ) {
            shape.generate3DSummaryBar();
        } else if( ganttStyle == GanttChartStyleEnum.CYLINDER ) {
            shape.generate3DSummaryBar();
        }
        return shape.getField();
    }

    /**
     * Builds the task bar, or the progress bar when addRow is true. The same row cell is used for
     * both, with the progress bar then shifted and scaled inside it.
     */
    private IField createBarField( TaskSegment ts, int row, double minVal,
                                   double maxVal, boolean addRow )
    {
        // Get row cell info for task row now, the progress will use the
        // same, unless updated below.
        ArrayPointFloat2 thickness = getRowCellInfo( row, true );

        double rowPos = thickness.getValue( 0 ).getX();
        double dep = thickness.getValue( 0 ).getY();
        double wid = thickness.getValue( 1 ).getX() / 2.0;
        double depth = thickness.getValue( 1 ).getY() / 2.0;

        GanttChartStyleEnum ganttStyle;
        if( addRow ) {
            ganttStyle = getProgressStyle();
        } else {
            ganttStyle = getTaskStyle();
        }

        // The progress bar sits inside the task bar's cell. wid and depth are half extents here.
        // For example, with wid 10, an offset of 0.5 moves rowPos by 5, and a scale of 0.5 then
        // leaves a half width of 5. The offset is applied before the scale, so it uses the
        // unscaled size.
        if( addRow ) {
            // Adjust progress bar position, then its size

            rowPos += wid * getProgressWidthOffset();
            dep += depth * getProgressDepthOffset();

            wid *= getProgressWidthScale();
            depth *= getProgressDepthScale();

        }

        // The segment start and finish x values common for drawable shapes
        double beg = minVal;
        double end = maxVal;

        Array segmentColor;
        NullMask segmentColorNull;
        if( addRow ) {
            segmentColor = ts.getProgressColor();
            segmentColorNull = ts.getProgressColorNull();
        } else {
            segmentColor = ts.getTaskColor();
            segmentColorNull = ts.getTaskColorNull();
        }

        AxisOrderEnum axisOrderEnum = (AxisOrderEnum)_getAxisOrder().getValue();

        // Chooses the builder without bevels when bevels are off, the bevel width is 0, or the
        // style is the flat rectangle.
        IBeveledShapes shape = BeveledShapesFactory.createBeveledShapesBuilder( getBevelStyle() == BevelStyleEnum.NONE
                || getBevelWidth() == 0
                || ganttStyle == GanttChartStyleEnum.RECTANGLE );
        Matrix4x4 internalRotation = _getMatrix().getMatrix();

        // SVG hooks...
        if( svgInterpreter.isTemplateAdded() ) {
            svgInterpreter.setBarExtents( (float)rowPos, (float)beg,
                    (float)end, (float)dep, (float)wid );
            // With no per-segment color, the SVG fill uses progressBarColor for a progress bar
            // and the bar color for a task bar. The rendered shape keeps its own defaults, since
            // setColor is skipped.
            if( segmentColor == null ) {
                if( addRow ) {
                    svgInterpreter.setFillColor( progressBarColor.getValue() );
                } else {
                    svgInterpreter.setFillColor( barColor.getValue() );
                }
            } else {
                if( addRow ) {
                    svgInterpreter.setFillColor( mapColor( progressColorMap,
                            segmentColor, segmentColorNull ) );
                } else {
                    svgInterpreter.setFillColor( mapColor( barColorMap,
                            segmentColor, segmentColorNull ) );
                }
            }
        }

        shape.setScaleMatrix( internalRotation );
        shape.setTesselations( getBevelQuality() );
        shape.SetAxisOrder( axisOrderEnum );
        shape.setBevelMode( 7, true );
        shape.setBevelSmooth( getBevelStyle() != BevelStyleEnum.FLAT );
        shape.setDimensions( rowPos, beg, end, dep, wid, depth, wid, depth );
        if( segmentColor != null ) {
            shape.setColor( segmentColor, segmentColorNull );
        }
        if( getShowBorder() ) {
            shape.setRenderMode( 128, true );
        }

        // Bevel depth is forced to 0 when the bevel style is NONE, whatever width is set.
        double bevelDepth = getBevelStyle() == BevelStyleEnum.NONE ? 0.0
                : getBevelWidth();

        // Only RECTANGLE, BOX and CYLINDER produce geometry; any other style calls no generator
        // before getField.
        if( ganttStyle == GanttChartStyleEnum.RECTANGLE ) {
            shape.generateRectangle( null, bevelDepth, true, true );
        } else if( ganttStyle == GanttChartStyleEnum.BOX ) {
            shape.generateTruncatedPyramid( bevelDepth, true, true );
        } else if( ganttStyle == GanttChartStyleEnum.CYLINDER ) {
            shape.generateCylinder( bevelDepth, true, true );
        }
        return shape.getField();
    }

    private void initCurrencyFormat()
    {
        // create and initialize the currency format
        currencyFormat = new CurrencyFormat();
        currencyFormat.setParent( this );
    }

    private void initNumberFormat()
    {
        // create and initialize the number format
        numberFormat = new NumberFormat();
        numberFormat.setParent( this );
    }

    /**
     * Only linear, binned, log and discrete axis maps supply a currency format. Any other map type
     * leaves it as it was.
     */
    private void updateCurrencyFormat()
    {
        IAxisMap axisMap = null;
        AxisMapSourceProxy axisMapSourceProxy = taskTable.getInputValueAxisMap();

        if( axisMapSourceProxy.isConnected() ) {
            // When the proxy is not connected, axisMap stays null. No branch then matches, and the
            // currency format keeps its previous settings.
            axisMap = axisMapSourceProxy.getSource().getAxisMap();
        }

        if( axisMap instanceof ILinearAxisMapInfo ) {
            currencyFormat.updateCurrencyFormat( ((ILinearAxisMapInfo)axisMap).getCurrencyFormat() );
        } else if( axisMap instanceof IBinnedAxisMapInfo ) {
            currencyFormat.updateCurrencyFormat( ((IBinnedAxisMapInfo)axisMap).getCurrencyFormat() );
        } else if( axisMap instanceof ILogAxisMapInfo ) {
            currencyFormat.updateCurrencyFormat( ((ILogAxisMapInfo)axisMap).getCurrencyFormat() );
        } else if( axisMap instanceof IDiscreteAxisMapInfo ) {
            currencyFormat.updateCurrencyFormat( ((IDiscreteAxisMapInfo)axisMap).getCurrencyFormat() );
        }
    }

    private void updateNumberFormat()
    {
        IAxisMap axisMap = null;
        AxisMapSourceProxy axisMapSourceProxy = taskTable.getInputValueAxisMap();

        if( axisMapSourceProxy.isConnected() ) {
            // As with the currency format, a disconnected proxy leaves the number format
            // unchanged.
            axisMap = axisMapSourceProxy.getSource().getAxisMap();
        }

        if( axisMap instanceof ILinearAxisMapInfo ) {
            numberFormat.updateNumberFormat( ((ILinearAxisMapInfo)axisMap).getNumberFormat() );
        } else if( axisMap instanceof IBinnedAxisMapInfo ) {
            numberFormat.updateNumberFormat( ((IBinnedAxisMapInfo)axisMap).getNumberFormat() );
        } else if( axisMap instanceof ILogAxisMapInfo ) {
            numberFormat.updateNumberFormat( ((ILogAxisMapInfo)axisMap).getNumberFormat() );
        } else if( axisMap instanceof IDiscreteAxisMapInfo ) {
            numberFormat.updateNumberFormat( ((IDiscreteAxisMapInfo)axisMap).getNumberFormat() );
        }
    }

    private int getSeriesCellInfo( int taskIndex, int segmentIndex )
    {
        // Packs a task row and segment into one key. For example, with columnCount 4, task 2 and
        // segment 3 give 2 * 4 + 3 = 11. getRow and getColumn only undo this while segmentIndex
        // stays below columnCount. A larger segment would collide with the next row's keys.
        return taskIndex * columnCount + segmentIndex;
    }

    // Extract row and column from a combined index
    private int getRow( int index )
    {
        // Divides by columnCount, so it throws ArithmeticException while columnCount is 0. For key
        // 11 with columnCount 4 this gives row 2.
        return index / columnCount;
    }

    private int getColumn( int index )
    {
        // Gives the segment half of the combined key; for key 11 with columnCount 4 it is 3. It
        // also throws while columnCount is 0.
        return index % columnCount;
    }

    /**
     * Collects the selection for every segment of the task. The same mask and row filter are
     * applied to each.
     */
    private ISelectionList getTaskSelection( int selectionMask, int id,
                                             Integer rowIndex )
    {
        ISelectionList selection = new SelectionList();

        // Ids with no task throw code 10 instead of returning an empty selection.
        Task task = segmentTasks.get( new Integer( id ) );
        if( task == null )
            throw new ComponentException( this,
                    ExceptionTypeEnum.COMPONENT,
                    E_INVALID_SEGMENT_INDEX,
                    "invalid segment index specified" );

        Iterator iterator = task.getSegments().iterator();
        while( iterator.hasNext() ) {
            TaskSegment segment = (TaskSegment)iterator.next();
            addSelection( segment, selectionMask, rowIndex, selection );
        }

        return selection;
    }

    private ISelectionList getSegmentSelection( int selectionMask, int id,
                                                Integer rowIndex )
    {
        ISelectionList selection = new SelectionList();

        TaskSegment segment = segmentGeometries.get( new Integer(
                id ) );
        // Unknown segment ids throw code 10, the same as in getTaskSelection.
        if( segment == null )
            throw new ComponentException( this,
                    ExceptionTypeEnum.COMPONENT,
                    E_INVALID_SEGMENT_INDEX,
                    "invalid segment index specified" );

        addSelection( segment, selectionMask, rowIndex, selection );

        return selection;
    }

    /**
     * A null rowIndex adds every geometry of the segment; otherwise only the geometry for that row
     * is added. Mask bits: 4 adds labels, 1 adds the task bar, 2 adds the progress bar. Any mix
     * may be set.
     */
    private void addSelection( TaskSegment segment, int selectionMask,
                               Integer rowIndex, ISelectionList selection )
    {
        if( rowIndex == null ) {

            // no row index, iterate though all geometries in the segment
            Collection geometries = segment.getGeometry().values();
            Iterator iter = geometries.iterator();
            while( iter.hasNext() ) {
                TaskSegmentGeometry geom = (TaskSegmentGeometry)iter.next();

                if( (selectionMask & GanttChartSegmentHighlightEnum.LABEL) != 0 )
                    // add selected labels to selection list
                    taskTable.selectLabels( geom.getIndex(), selection );

                if( (selectionMask & GanttChartSegmentHighlightEnum.TASK_BAR) != 0 )
                    // add selected task bar to selection list
                    selection.addSceneNode( geom.getTaskBarNode() );

                if( geom.getProgressBarNode() != null
                    && (selectionMask & GanttChartSegmentHighlightEnum.PROGRESS_BAR) != 0 )
                    // add selected progress bar to selection list
                    selection.addSceneNode( geom.getProgressBarNode() );
            }
        } else {
            TaskSegmentGeometry geom = segment.findGeometry( rowIndex.intValue() );

            // Throws code 9 when the segment has no geometry in the requested row.
            if( geom == null )
                throw new ComponentException(
                        this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_ROW_INDEX,
                        "invalid row index specified" );

            if( (selectionMask & GanttChartSegmentHighlightEnum.LABEL) != 0 )
                // add selected labels to selection list
                taskTable.selectLabels( geom.getIndex(), selection );

            if( (selectionMask & GanttChartSegmentHighlightEnum.TASK_BAR) != 0 )
                // add selected task bar to selection list
                selection.addSceneNode( geom.getTaskBarNode() );

            if( geom.getProgressBarNode() != null
                && (selectionMask & GanttChartSegmentHighlightEnum.PROGRESS_BAR) != 0 )
                // add selected progress bar to selection list
                selection.addSceneNode( geom.getProgressBarNode() );
        }
    }

    /**
     * The first selected node that matches anything wins, and later nodes are ignored. Within one
     * node the checks run in this order: label, task bar, progress bar, dependency line. If
     * nothing matches, the result has type NONE.
     */
    private SelectedItemInfo findSelectedItem( ISelectionList selList )
    {
        // Return the first selected scene node that is a label, task bar,
        // progress bar or dependency line.

        int numSelected = selList.getNumberSelectedSceneNodes();
        for( int sel = 0; sel < numSelected; sel++ ) {
            ISelectedSceneNode selectedNode = selList.getSelectedSceneNode( sel );
            if( selectedNode != null ) {
                ISceneNode selSceneNode = selectedNode.getSceneNode();

                if( selSceneNode != null ) {

                    // Labels are checked first, then task bars, progress bars
                    // and dependency lines.

                    int labelIndex = taskTable.findPickIndex( selectedNode );

                    if( labelIndex != -1 ) {
                        // Label indices use the same row * columnCount + segment packing, so they
                        // are split with getRow and getColumn.
                        return new SelectedItemInfo(
                                GanttChartSelectedTypeEnum.LABEL,
                                getRow( labelIndex ),
                                getColumn( labelIndex ) );
                    }

                    // ... else a task bar...
                    TaskSegmentIndexInfo indexPair = taskBarIndexInfo.get( selSceneNode );
                    if( indexPair != null ) {
                        return new SelectedItemInfo(
                                GanttChartSelectedTypeEnum.TASK_BAR,
                                indexPair.getRowIndex(),
                                indexPair.getSegmentIndex() );
                    }

                    // ... else a progress bar...
                    TaskSegmentIndexInfo progressPair = progressBarIndexInfo.get( selSceneNode );
                    if( progressPair != null ) {
                        return new SelectedItemInfo(
                                GanttChartSelectedTypeEnum.PROGRESS_BAR,
                                progressPair.getRowIndex(),
                                progressPair.getSegmentIndex() );
                    }

                    // ... else a dependency line.
                    Integer depIndexObj = dependencyNodeRows.get( selSceneNode );
                    if( depIndexObj != null ) {
                        int depIndex = depIndexObj.intValue();
                        return new SelectedItemInfo( depIndex );
                    }
                }
            }
        }

        return new SelectedItemInfo();
    }

    // Updates and draws the component if it needs an update.
    private void updateIfNeeded()
    {
        // geometryDirty is set only after update and drawComponent have both run. It is never
        // cleared here.
        if( needsUpdate() ) {
            update( null );
            drawComponent( null );
            geometryDirty = true;
        }
    }

    IDataArrayCollection getInputDataCollection()
    {
        return dataArrayCollection;
    }

    IDataArrayCollection getDependencyDataCollection()
    {
        return dependencyTable.getDataCollection();
    }

    IDataArrayCollection getTaskDataCollection()
    {
        return taskTable.getDataCollection();
    }

    IDataArrayCollection getResourceDataCollection()
    {
        return resourceTable.getDataCollection();
    }

    /**
     * Returns the live interpreter, so property changes made through it apply to the next SVG
     * generation.
     */
    public final synchronized IChartSVGProperties getSVGProperties()
    {
        return svgInterpreter;
    }

	private AttributeDataMap milestoneColorMap;

	private float cachedFloatB;

	private class GanttChartSVGTemplateInterpreter extends ChartSVGTemplateInterpreter
	{
		float barX, barY;
		int rowIndex = -1;

		int progressIndex = -1;

		String taskId = null; //taskId associated with current worked on bar or milestone
		boolean hasBar = false;

		boolean hasProgressBar = false;

		boolean hasMilestone = false;

		boolean drawing = false;

		Extents barExtents = null;

		Color barColor = null;

		com.zalnono.openviz3.fw.ArrayFloat bounds = null;

		//milestone
		float barWidth = 0.0f;

		float barHeight = 0.0f;

		//milestone coordinate
		float barDepth = 0.0f;

		Color milestoneColor = null;

		float barStartCoord = 0.0f;

		float barEndCoord = 0.0f;

		float progressPercent = 0.0f;

		//dependencies
		int dependencyIndex = -1;

		String labelText = null;

		String styleName = null;

		int predRowIndex = -1;

		int resourceIndex = -1;

		float dependencyStartX = 0.0f;

		float dependencyStartY = 0.0f;

		float dependencyFinishX = 0.0f;

		float dependencyFinishY = 0.0f;

		boolean inProgress = false;

		GanttChartTaskDependencyTypeEnum dependencyType = null;

		ArrayPointFloat3 dependencyPoints = null;

		String dependencyLabel = null;

		void setBarExtents(float x, float y1, float y2, float z, float barWidth2)
		{
			float extents[] = new float[6];
			PointFloat3 corners[] = new PointFloat3[4];

			// The bar covers x - barWidth2 to x + barWidth2 across y1 to y2. The corners go to
			// Extents in the order 0, 1, 3, 2, as in updateChartExtents.
			computeBounds(x - barWidth2, y1, x + barWidth2, y2, z, corners, extents);

			PointFloat3 corner0 = corners[0];
			PointFloat3 corner1 = corners[1];
			PointFloat3 corner2 = corners[2];
			PointFloat3 corner3 = corners[3];
			float sminz = extents[0];
			float smaxz = extents[1];
			float sminy = extents[2];
			float smaxy = extents[3];
			float sminx = extents[4];
			float smaxx = extents[5];

			barExtents = new ChartSVGTemplateInterpreter.Extents(corner0, corner1, corner3, corner2, sminx, smaxx, sminy,
					smaxy, sminz, smaxz);
		}

		void updateChartExtents()
		{

			DataArrayAdapter rangesArray = new DataArrayAdapter();

			meshAdapter.getCoordinates(rangesArray);
			ArrayPointFloat3 ranges = new ArrayPointFloat3(rangesArray.getExtents());

			float lowerLimit = (float) minCoordinate;
			float upperLimit = (float) depthScaleValue;

			// After initialization, the cached limits replace minCoordinate and depthScaleValue as
			// the value-axis range.
			if (initialized)
			{
				lowerLimit = cachedFloatA;
				upperLimit = cachedFloatB;
			}
			
			float extents[] = new float[6];
			PointFloat3 corners[] = new PointFloat3[4];

			// The category span runs from the x of the first to the x of the second extents point,
			// at the z of the first.
			computeBounds(ranges.getValue(0).getX(), lowerLimit, ranges.getValue(1).getX(), upperLimit,
					ranges.getValue(0).getZ(), corners, extents);

			PointFloat3 corner0 = corners[0];
			PointFloat3 corner1 = corners[1];
			PointFloat3 corner2 = corners[2];
			PointFloat3 corner3 = corners[3];
			float sminz = extents[0];
			float smaxz = extents[1];
			float sminy = extents[2];
			float smaxy = extents[3];
			float sminx = extents[4];
			float smaxx = extents[5];

			super.setChartExtents(corner0, corner1, corner3, corner2, sminx, smaxx, sminy, smaxy, sminz, smaxz);

			// These limits are what the minCoordinate and maxCoordinate tags report.
			barX = lowerLimit;
			barY = upperLimit;

		}

		/**
		 * Row boundaries are the midpoints between neighbouring row x coordinates, and the two
		 * outer boundaries mirror the nearest inner one. For rows at x = 1, 3, 5 (rowCount 3),
		 * rowBounds becomes 0, 2, 4, 6, so it always holds rowCount + 1 values.
		 */
		private void computeRowExtents()
		{
			DataArrayAdapter bounds0 = new DataArrayAdapter();

			meshAdapter.getCoordinates(bounds0);
			ArrayPointFloat3 data = new ArrayPointFloat3(bounds0.getValues()); //repack as an array of Point3Float.

			float[] rowBounds = new float[rowCount + 1];
			for (int i = 1; i < rowCount; i++)
				rowBounds[i] = 0.5f * (data.getValue(i - 1).getX() + data.getValue(i).getX());

			float rBoundFirst = data.getValue(0).getX();
			rowBounds[0] = rBoundFirst -  (rowBounds[1] - rBoundFirst);
			
			rBoundFirst = data.getValue(rowCount-1).getX();
			rowBounds[rowCount] = rBoundFirst + (rBoundFirst - rowBounds[rowCount-1]);


			float z = data.getValue(0).getZ();

			float[] boundx = new float[rowCount + 1];
			float[] boundy = new float[rowCount + 1];

			for (int i = 0; i <= rowCount; i++)
			{
				// Each boundary is projected at minCoordinate on the value axis and at the z of
				// the first row, so only its position across rows matters.
				PointFloat3 xy = projectToWindow(new PointFloat4(rowBounds[i], (float) minCoordinate, z, 1.0f));

				boundx[i] = xy.getX();
				boundy[i] = xy.getY();
			}

			// The window axis along which the rows spread further is taken as the row axis, so
			// bounds hold x values for one layout and y values for the other.
			if (Math.abs((boundx[rowCount] - boundx[0])) > Math.abs((boundy[rowCount] - boundy[0])))
			{
				bounds = new ArrayFloat(boundx);
			}
			else
				bounds = new ArrayFloat(boundy);

		}

		void setDependencyType(GanttChartTaskDependencyTypeEnum dependencyType)
		{
			this.dependencyType = dependencyType;
		}

		void setReversePath(boolean inProgress)
		{
			this.inProgress = inProgress;
		}

		/**
		 * Each new bar resets barColor to null, so a colour from the previous bar is never
		 * reported.
		 */
		void setBar(int rowIndex, int progressIndex, String taskId, float barStartCoord, float barEndCoord)
		{
			this.rowIndex = rowIndex;
			this.progressIndex = progressIndex;
			this.taskId = taskId;
			this.barStartCoord = barStartCoord;
			this.barEndCoord = barEndCoord;
			barColor = null;

			hasBar = true;
		}

		/**
		 * The clear methods also reset rowIndex, progressIndex and taskId, which all item kinds
		 * share. Clearing one kind therefore drops these indexes for any other kind still flagged.
		 */
		void clearBar()
		{
			rowIndex = -1;
			progressIndex = -1;
			taskId = null;
			clearExtents();
			barColor = null;
			hasBar = false;
		}

		void setProgressBar(int rowIndex, int progressIndex, String taskId, float progressPercent)
		{
			this.rowIndex = rowIndex;
			this.progressIndex = progressIndex;
			this.taskId = taskId;
			this.progressPercent = progressPercent;

			barColor = null;

			hasProgressBar = true;
		}

		void clearProgressBar()
		{
			rowIndex = -1;
			progressIndex = -1;
			taskId = null;
			progressPercent = 0.0f;

			clearExtents();
			barColor = null;

			hasProgressBar = false;
		}

		void setMilestone(int rowIndex, int progressIndex, String taskId, float barDepth)
		{
			this.rowIndex = rowIndex;
			this.progressIndex = progressIndex;
			this.taskId = taskId;

			this.barDepth = barDepth;
			milestoneColor = null;

			hasMilestone = true;
		}

		void clearMilestone()
		{
			rowIndex = -1;
			progressIndex = -1;
			taskId = null;
			milestoneColor = null;

			hasMilestone = false;

		}

		/**
		 * Starts a new dependency with an empty point list and resets its type, direction and
		 * path. While drawing is set, the dependency tags answer and addPathPoint records points.
		 */
		void setDependency(int dependencyIndex, String labelText, String styleName, int predRowIndex, int resourceIndex)
		{
			this.dependencyIndex = dependencyIndex;
			this.labelText = labelText;
			this.styleName = styleName;
			this.predRowIndex = predRowIndex;
			this.resourceIndex = resourceIndex;
			this.dependencyType = null;
			this.inProgress = false;
			this.dependencyLabel = null;

			dependencyPoints = new ArrayPointFloat3(new Dimensions(0));

			drawing = true;

		}

		void clearDependency()
		{
			dependencyIndex = -1;
			labelText = null;
			styleName = null;
			predRowIndex = -1;
			resourceIndex = -1;
			dependencyType = null;
			inProgress = false;
			dependencyLabel = null;
			dependencyPoints = null;

			drawing = false;
		}

		/**
		 * The projected window x and y go into barWidth and barHeight, which the milestoneX and
		 * milestoneY tags report.
		 */
		void setMilestonePosition(float x, float y, float z)
		{
			PointFloat3 xy = projectToWindow(new PointFloat4(x, y, z, 1.0f));
			barWidth = xy.getX();
			barHeight = xy.getY();
		}

		void clearExtents()
		{
			barExtents = null;
		}

		//for collecting a path of x,y points
		void addPathPoint(PointFloat3 p)
		{

			if (drawing)
			{
				PointFloat3 pt = projectToWindow(new PointFloat4(p));
				dependencyPoints.pushBack(pt);
			}
		}

		/**
		 * Builds SVG path data of the form "M x y  L x y ...". At least one point must have been
		 * added since setDependency, because the first access is at index 0 or N - 1.
		 */
		void buildPathData()
		{

			if (drawing)
			{
				int N = dependencyPoints.getNumValues();

				// When setReversePath(true) was called, the points are written last to first, so
				// the path runs in the opposite direction.
				if (inProgress)
				{
					dependencyLabel = "M " + dependencyPoints.getValue(N - 1).getX() + " "
							+ dependencyPoints.getValue(N - 1).getY();

					for (int i = N - 2; i >= 0; i--)
					{
						dependencyLabel += "  L " + dependencyPoints.getValue(i).getX() + " "
								+ dependencyPoints.getValue(i).getY();
					}
				}
				else
				{
					dependencyLabel = "M " + dependencyPoints.getValue(0).getX() + " "
							+ dependencyPoints.getValue(0).getY();

					for (int i = 1; i < N; i++)
					{
						dependencyLabel += "  L " + dependencyPoints.getValue(i).getX() + " "
								+ dependencyPoints.getValue(i).getY();
					}
				}
			}
		}

		/**
		 * Any Exception thrown while answering a tag turns into a null result through the outer
		 * catch. The Error thrown by the array branches is not an Exception, so it passes that
		 * catch and reaches the caller.
		 */
		@Override
		protected String getTagArgument(String name, int i, int n)
		{
			try
			{

				if (name.equals("minCoordinate")) return Float.toString(barX);

				if (name.equals("maxCoordinate")) return Float.toString(barY);

				if (name.equals("rowIndex"))
				{
					// Row, segment and task ids answer with a placeholder text instead of null
					// when no item is current.
					if (rowIndex < 0) return "no rowIndex available";
					return Integer.toString(rowIndex);
				}

				if (name.equals("segmentIndex"))
				{
					if (progressIndex < 0) return "no segmentIndex available";
					return Integer.toString(progressIndex);
				}

				if (name.equals("taskID"))
				{
					if (this.taskId == null) return "no taskID available";
					return new String(taskId);
				}

				if (name.equals("barStartCoord"))
				{
					if (!hasBar) return null;
					return Float.toString(barStartCoord);
				}

				if (name.equals("barEndCoord"))
				{
					if (!hasBar) return null;

					return Float.toString(barEndCoord);
				}

				if (name.equals("progressBarPercent"))
				{
					if (!hasProgressBar) return null;
					return Float.toString(progressPercent);
				}

				if (name.equals("milestoneCoord"))
				{
					if (!hasMilestone) return null;
					return Float.toString(barDepth);
				}

				if (name.equals("barBottom"))
				{
					if (barExtents == null) return null;
					return Float.toString(barExtents.bottom);
				}

				if (name.equals("barTop"))
				{
					if (barExtents == null) return null;
					return Float.toString(barExtents.top);
				}

				if (name.equals("barLeft"))
				{
					if (barExtents == null) return null;
					return Float.toString(barExtents.left);
				}

				if (name.equals("barRight"))
				{
					if (barExtents == null) return null;
					return Float.toString(barExtents.right);
				}

				if (name.equals("barWidth"))
				{
					if (barExtents == null) return null;
					return Float.toString(barExtents.width);
				}

				if (name.equals("barHeight"))
				{
					if (barExtents == null) return null;
					return Float.toString(barExtents.height);
				}

				if (name.equals("barColor"))
				{
					if (!hasBar && !hasProgressBar) return null;
					return SVGStringOutput.colorToSVGString(barColor);
				}

				if (name.equals("milestoneColor"))
				{
					if (!hasMilestone) return null;
					return SVGStringOutput.colorToSVGString(milestoneColor);
				}

				// This tag relies on computeRowExtents having filled bounds. If bounds is still
				// null, the resulting exception is caught and the tag yields null. The output
				// looks like "[  a,  b ]".
				if (name.equals("rowExtents"))
				{
					String svgCoords = "[ ";

					int len = bounds.getNumValues();

					for (int k = 0; k < len - 1; k++)
					{
						svgCoords = svgCoords + " " + bounds.getValue(k) + ",";
					}

					svgCoords = svgCoords + " " + bounds.getValue(len - 1) + " ]";

					return svgCoords;
				}
				if (name.equals("dependencyPath"))
				{
					if (!drawing) return null;
					return new String(dependencyLabel);
				}

				if (name.equals("dependencyStartX"))
				{
					if (!drawing) return null;
					return Float.toString(dependencyStartX);
				}

				if (name.equals("dependencyStartY"))
				{
					if (!drawing) return null;
					return Float.toString(dependencyStartY);
				}

				if (name.equals("dependencyFinishX"))
				{
					if (!drawing) return null;
					return Float.toString(dependencyFinishX);
				}

				if (name.equals("dependencyFinishY"))
				{
					if (!drawing) return null;
					return Float.toString(dependencyFinishY);
				}

				if (name.equals("dependencyIndex"))
				{
					if (!drawing) return null;
					return Integer.toString(dependencyIndex);
				}

				if (name.equals("predTaskID"))
				{
					if (!drawing) return null;
					return new String(labelText);
				}

				if (name.equals("succTaskID"))
				{
					if (!drawing) return null;
					return new String(styleName);
				}

				if (name.equals("predRowIndex"))
				{
					if (!drawing) return null;
					return Integer.toString(predRowIndex);
				}

				if (name.equals("succRowIndex"))
				{
					if (!drawing) return null;
					return Integer.toString(resourceIndex);
				}

				// If dependencyType matches none of the four values, nothing here returns, and
				// control falls through to super.getTagArgument.
				if (name.equals("dependencyType"))
				{
					if (!drawing) return null;
					if (dependencyType == GanttChartTaskDependencyTypeEnum.START_TO_FINISH) return "startToFinish";
					if (dependencyType == GanttChartTaskDependencyTypeEnum.START_TO_START) return "startToStart";
					if (dependencyType == GanttChartTaskDependencyTypeEnum.FINISH_TO_FINISH) return "finishToFinish";
					if (dependencyType == GanttChartTaskDependencyTypeEnum.FINISH_TO_START) return "finishToStart";
				}

				else if (name.equals("milestoneX"))
				{
					if (!hasMilestone) return null;
					return Float.toString(barWidth);
				}

				else if (name.equals("milestoneY"))
				{
					if (!hasMilestone) return null;
					return Float.toString(barHeight);
				}

				else if (name.startsWith("array"))
				{
					if (rowIndex < 0) return "bad scope";
					try
					{
						String dataArray = name.substring(5);
						if (dataArray.length() > 0)
						{
							int n2 = Integer.valueOf(dataArray).intValue();
							IDataArray array = getInputDataCollection().getDataArray(n2);
							ArrayFormatter formatter = new ArrayFormatter(array);
							String s = formatter.getString(rowIndex);
							return s;
						}
					}
					catch (Exception ex)
					{
						throw new Error(ex.getMessage());
					}
				}
				
				else if(name.startsWith("dependencyArray"))
				{	
					if (!drawing) return null;
					try
					{
						// The prefix "dependencyArray" is 15 characters long. Values are read at
						// dependencyIndex, not at the row.
						String dataArray = name.substring(15);
						if (dataArray.length() > 0)
						{
							int n2 = Integer.valueOf(dataArray).intValue();
							IDataArray array = getDependencyDataCollection().getDataArray(n2);
							ArrayFormatter formatter = new ArrayFormatter(array);
							String s = formatter.getString(dependencyIndex);
							return s;
						}
					}
					catch (Exception ex)
					{
						throw new Error(ex.getMessage());
					}
				}

				else if (name.startsWith("taskArray"))
				{
					if (!hasBar && !hasProgressBar && !hasMilestone) return null;
					try
					{
						// The prefix "taskArray" is 9 characters long. Values are read at
						// progressIndex, the segment index given to setBar, setProgressBar or
						// setMilestone.
						String dataArray = name.substring(9);
						if (dataArray.length() > 0)
						{
							int n2 = Integer.valueOf(dataArray).intValue();
							IDataArray array = getTaskDataCollection().getDataArray(n2);
							ArrayFormatter formatter = new ArrayFormatter(array);
							String s = formatter.getString(progressIndex);
							return s;
						}
					}
					catch (Exception ex)
					{
						throw new Error(ex.getMessage());
					}

				}

				else if (name.equals("seriesId"))
				{
					return null;
				}

				else if (name.equals("seriesIndex"))
				{
					return null;
				}

				else if (name.equals("itemId"))
				{
					return null;
				}

				else if (name.equals("itemIndex"))
				{
					return null;
				}
			}
			catch (Exception e)
			{
				return null; //not defined returns null
			}

			return super.getTagArgument(name, i, n);

		}

		/**
		 * No list-valued tags are offered for this chart.
		 */
		@Override
		protected List<String> getTagArgumentList(String name)
		{
			return null;
		}

	


        Context context = null;

        Matrix4x4 viewMatrix = null;

        /*
         * constructor, sets name of component
         */
        GanttChartSVGTemplateInterpreter( String name )
        {
            super( name );
        }

        /*
         * Prepares the interpreter for a new drawing pass.
         */
        public void initialize( Context context, Matrix4x4 baseMatrix,
                                AxisOrderEnum axisOrder )
        {
            // clear range arguments (base class)
            clearRangeArguments();

            // add top level iterators (base class)
            setForeachArguments( "chart" );
            addForeachArgument( "taskBar" );
            addForeachArgument( "progressBar" );
            addForeachArgument( "milestone" );
            addForeachArgument( "dependency" );

            // initialize base class
            super.initialize( null );

            // save matrix needed to set projection
            this.context = context;
            viewMatrix = computeViewMatrix( context, baseMatrix, axisOrder );
        }

        private Matrix4x4 computeViewMatrix( Context context,
                                             Matrix4x4 baseMatrix,
                                             AxisOrderEnum axisOrderEnum )
        {
            // Compute the view matrix.
            // First get the view and proj matricies.
            IReadOnlyCamera myCamera = context.getCamera();
            Matrix4x4 view = myCamera.getViewTransform();
            Matrix4x4 proj = myCamera.getProjection();

            // The steps build proj * view * base * axisOrder. The axis order is multiplied on the
            // right so it acts on model points first. Projection is premultiplied last so it acts
            // after the view. Swapping the multiply and premultiply calls changes the result.
            Matrix4x4 temp = new Matrix4x4( baseMatrix );
            // apply the axis order
            Matrix4x4 axisOrderMatrix = createAxisOrderMatrix( axisOrderEnum );
            temp.multiply( axisOrderMatrix );
            temp.premultiply( view );
            temp.premultiply( proj );
            return temp;
        }

        /**
         * Needs initialize to have run first, since it reads viewMatrix and context.
         */
        private PointFloat3 projectToWindow( PointFloat4 fennelPoint )
        {
            PointFloat4 temp = new PointFloat4( fennelPoint );
            this.viewMatrix.transform( temp, temp );
            PointFloat3 result = new PointFloat3( temp.project() );
            Viewport viewport = context.getViewport();
            result = viewport.normalizedDeviceToWindow( result );
            // Flips y against the viewport height so it runs down from the top edge, as SVG
            // coordinates do. For example, y 10 in a 300 high viewport becomes 290.
            result.setValue( 1, viewport.getHeight() - result.getY() );
            return result;
        }

        /**
         * Projects the four corners of an axis-aligned world rectangle at depth z into window
         * space. It reports their screen bounding box through the two out arrays.
         */
        private void computeBounds( float x1, float y1, float x2, float y2,
                                    float z, PointFloat3[] pf3a, float[] fa )
        {

            // lower left in world coordinates
            PointFloat4 llWorld = new PointFloat4( x1, y1, z, 1.0f );

            // lower right in world coordinates
            PointFloat4 lrWorld = new PointFloat4( x2, y1, z, 1.0f );

            // upper left in world coordinates
            PointFloat4 ulWorld = new PointFloat4( x1, y2, z, 1.0f );

            // upper right in world coordinates
            PointFloat4 urWorld = new PointFloat4( x2, y2, z, 1.0f );

            // lower left in window coordinates
            PointFloat3 ll = projectToWindow( llWorld );

            // lower right in window coordinates
            PointFloat3 lr = projectToWindow( lrWorld );

            // upper left in window coordinates
            PointFloat3 ul = projectToWindow( ulWorld );

            // upper right in window coordinates
            PointFloat3 ur = projectToWindow( urWorld );

            float top, bottom, left, right, height, width;

            // Make some judgements for the height and width bounds...
            if( ll.getY() < ur.getY() ) {
                top = ll.getY();
                bottom = ur.getY();
            } else {
                top = ur.getY();
                bottom = ll.getY();
            }
            height = bottom - top;

            if( ll.getX() < ur.getX() ) {
                left = ll.getX();
                right = ur.getX();
            } else {
                left = ur.getX();
                right = ll.getX();
            }
            width = right - left;

            // Output layout that callers rely on: fa holds bottom, top, left, right, width,
            // height. pf3a holds ll, lr, ul, ur. The arrays must have room for 6 and 4 entries.
            fa[0] = bottom;
            fa[1] = top;
            fa[2] = left;
            fa[3] = right;
            fa[4] = width;
            fa[5] = height;
            pf3a[0] = ll;
            pf3a[1] = lr;
            pf3a[2] = ul;
            pf3a[3] = ur;

        }

        void setStartPoint( PointFloat3 point )
        {
            // Points are only recorded during a drawing pass. Outside one they are dropped, and
            // the previous coordinates stay.
            if( drawing ) {
                PointFloat4 fennelPoint = new PointFloat4( point );
                PointFloat3 svgPoint = projectToWindow( fennelPoint );
                // While inProgress, the point given as the start is stored as the finish.
                // setEndPoint swaps the same way, so the two points trade places.
                if( inProgress ) {
                    dependencyFinishX = svgPoint.getX();
                    dependencyFinishY = svgPoint.getY();
                } else {
                    dependencyStartX = svgPoint.getX();
                    dependencyStartY = svgPoint.getY();
                }
            }
        }

        void setEndPoint( PointFloat3 point )
        {
            if( drawing ) {
                PointFloat4 fennelPoint = new PointFloat4( point );
                PointFloat3 svgPoint = projectToWindow( fennelPoint );
                if( inProgress ) {
                    dependencyStartX = svgPoint.getX();
                    dependencyStartY = svgPoint.getY();
                } else {
                    dependencyFinishX = svgPoint.getX();
                    dependencyFinishY = svgPoint.getY();
                }
            }
        }

        /**
         * Both branches simply store the argument, so null clears the fill.
         */
        void setFillColor( Color color )
        {
            if( color == null )
                this.barColor = null;
            else
                this.barColor = color;
        }

        /**
         * A null argument clears the milestone color.
         */
        void setStrokeColor( Color color )
        {
            if( color == null )
                this.milestoneColor = null;
            else
                this.milestoneColor = color;
        }
    }

    private AttributeEnum bevelStyleAttribute;

    private AttributeEnum progressStyleAttribute;

    /**
     * getEntry returns Object here, so callers going through this interface cast the result.
     */
    interface CollectionBase<T> extends Iterable<T> {
        Object getEntry(int id);

        Object getEntry(String name);

        void addEntry(int id, T t);

        void addEntry(String name, T t);

        int getNumOfEntries();

        Iterator<T> iterator();
    }

    /**
     * One resolved row of the dependency table. rowIndex is that row's position in the input, and
     * the image map template string is built from it.
     */
    private static class Dependency {
        private int rowIndex;
        private Task predecessor;
        private Task successor;
        private GanttChartTaskDependencyTypeEnum type;
        private String imageMapString;

        public Dependency(int rowIndex, Task predecessor, Task successor, GanttChartTaskDependencyTypeEnum type) {
            this.rowIndex = rowIndex;
            this.predecessor = predecessor;
            this.successor = successor;
            this.type = type;
        }

        /**
         * This is the input row, not an index into the built dependency list. Rows that were
         * skipped leave gaps, so the two can differ.
         */
        public int getDependencyRowIndex() {
            return rowIndex;
        }

        public Task getPredecessor() {
            return predecessor;
        }

        public Task getSuccessor() {
            return successor;
        }

        public GanttChartTaskDependencyTypeEnum getDependencyType() {
            return type;
        }

        public void setImageMapString(String val) {
            imageMapString = val;
        }

        public String getImageMapString() {
            return imageMapString;
        }
    }

    /**
     * Resolves predecessor/successor id columns against the task table. Column defaults:
     * predecessor 0, successor 1. The type column is unset by default, which makes every
     * dependency FINISH_TO_START.
     */
    private static class DependencyTableImpl extends TableBase implements IGanttChartDependencyTable {

        private AttributeInt predecessorIndexAttr = new AttributeInt("predecessorTaskIDIndex", new Integer(0));

        private AttributeInt successorIndexAttr = new AttributeInt("successorTaskIDIndex", new Integer(1));

        private AttributeInt taskDependencyTypeIndexAttr = new AttributeInt("taskDependencyTypeIndex");

        private ArrayList<Dependency> dependencies;

        private TemplateAttributes imageMapTemplate = new TemplateAttributes(this);

        private Array predecessorIds;

        private NullMask predecessorNullMask;

        private Array successorIds;

        private NullMask successorNullMask;

        private ArrayObject dependencyTypeIds;

        private NullMask dependencyTypeNullMask;

        public DependencyTableImpl(GanttChart parent) {
            super(parent);
            dependencies = new ArrayList<Dependency>();
        }

        void clearDependencies() {
            dependencies.clear();
        }

        public synchronized void setInputField(IFieldSource val) {
            _tableInputField.setSource(val);
        }

        public synchronized void connectInputField(IFieldSource val) {
            _tableInputField.connect(val);
        }

        public synchronized int getPredecessorTaskIDIndex() {
            return predecessorIndexAttr.getValue().intValue();
        }

        public synchronized void setPredecessorTaskIDIndex(int val) {
            // Unchanged values return early so no update is requested.
            if (getPredecessorTaskIDIndex() == val) return;

            predecessorIndexAttr.setValue(new Integer(val));
            sendUpdateNeeded();
        }

        public synchronized int getSuccessorTaskIDIndex() {
            return successorIndexAttr.getValue().intValue();
        }

        public synchronized void setSuccessorTaskIDIndex(int val) {
            if (getSuccessorTaskIDIndex() == val) return;

            successorIndexAttr.setValue(new Integer(val));
            sendUpdateNeeded();
        }

        public synchronized Integer getTaskDependencyTypeIndex() {
            // UNSET maps to null, so callers can tell "no type column" apart from column 0.
            if (taskDependencyTypeIndexAttr.getSourceMode() == AttributeSourceModeEnum.UNSET) return null;
            return new Integer(taskDependencyTypeIndexAttr.getValue().intValue());
        }

        public synchronized void setTaskDependencyTypeIndex(Integer val) {
            // Passing null resets the attribute to UNSET, which turns off the type column.
            if (val == null) {
                if (taskDependencyTypeIndexAttr.getSourceMode() == AttributeSourceModeEnum.UNSET) return;
                taskDependencyTypeIndexAttr.resetValue();
            }
            else {
                // A value counts as unchanged only when the attribute is already set and equal.
                // Setting any value on an UNSET attribute always triggers an update.
                if (taskDependencyTypeIndexAttr.getSourceMode() != AttributeSourceModeEnum.UNSET
                        && taskDependencyTypeIndexAttr.getValue().equals(val)) return;
                taskDependencyTypeIndexAttr.setValue(val);
            }
            sendUpdateNeeded();
        }

        /**
         * Runs only while dirty. Each configured column index must lie in [0, dataCount). With 3
         * node data columns, 0 to 2 are valid and 3 is rejected. The type index is checked only
         * when it is set.
         */
        public void validateProperties() {
            if (isDirty() == false) return;

            // validate input field
            if (validateInputField() == false) 
                throwException(ExceptionTypeEnum.COMPONENT, E_INVALID_DEPENDENCY_TABLE,
                        "TaskDependency table must be specified.");

            int dataCount = _tableFieldAdapter.getNumNodeData();

            int dataIndex = getPredecessorTaskIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX,
                        "TaskDependency Table: Invalid PredecessorTadkID Index.");

            dataIndex = getSuccessorTaskIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX,
                        "TaskDependency Table: Invalid SuccessorTaskID Index.");

            if (isTaskDependencyTypeIndexSet()) {
                dataIndex = getTaskDependencyTypeIndex();
                if (dataIndex < 0 || dataIndex >= dataCount) 
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX,
                            "TaskDependency Table: Invalid TaskDependencyType Index.");
            }
        }

        /**
         * Converts both id columns to the task table's id type, either String or int. A failed
         * conversion is reported as a type mismatch with the task table.
         */
        private void loadTaskIdArrays(Class<?> dataType) {
            DataArrayAdapter dAdapter = new DataArrayAdapter();
            _tableFieldAdapter.getNodeData(getPredecessorTaskIDIndex(), dAdapter);
            try {
                if (dataType == String.class) {
                    predecessorIds = new ArrayString(dAdapter.getValues());
                }
                else {
                    predecessorIds = new ArrayInt(dAdapter.getValues());
                }
            }
            catch (Throwable t) {
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                        "values specified by PredecessorTaskID Index " + "in the task dependency table "
                        + "must match the type of the values specified by TaskId Index "
                        + "in the task table");
            }
            // The adapter is reused for every column, so each null mask must be read right after
            // its own getNodeData call. Reading it later would pick up the mask of the next
            // column.
            predecessorNullMask = dAdapter.getNullMask();

            _tableFieldAdapter.getNodeData(getSuccessorTaskIDIndex(), dAdapter);
            try {
                if (dataType == String.class) {
                    successorIds = new ArrayString(dAdapter.getValues());
                }
                else {
                    successorIds = new ArrayInt(dAdapter.getValues());
                }
            }
            catch (Throwable t) {
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                        "values specified by SuccessorTaskID Index " + "in the task dependency table "
                        + "must match the type of the values specified by TaskId Index "
                        + "in the task table");
            }
            successorNullMask = dAdapter.getNullMask();

            if (isTaskDependencyTypeIndexSet()) {
                _tableFieldAdapter.getNodeData(getTaskDependencyTypeIndex(), dAdapter);
                try {
                    // Type values are kept as plain objects here. Each one is checked for
                    // GanttChartTaskDependencyTypeEnum while the dependencies are built.
                    dependencyTypeIds = new ArrayObject(dAdapter.getValues());
                }
                catch (Throwable t) {
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                            "values specified by TaskDependencyType Index "
                                    + "in the task dependency table " + "must be of type GanttChartTaskDependencyTypeEnum");
                }
                dependencyTypeNullMask = dAdapter.getNullMask();
            }
        }

        private void clearArrays() {
            predecessorIds = null;
            predecessorNullMask = null;
            successorIds = null;
            successorNullMask = null;
            dependencyTypeIds = null;
            dependencyTypeNullMask = null;
        }

        /**
         * Does nothing unless dirty. The template is initialised before rows are built, because
         * buildDependencies asks it for per-row strings. The id arrays are loaded from the task
         * table's id type, so the task table must be built first.
         */
        public void buildDependencyTable(TaskTableImpl taskTable) {
            if (isDirty() == false) return;
            imageMapTemplate.initTemplate();

            Class<?> dataType = taskTable.getTaskIdType();
            loadTaskIdArrays(dataType);

            if (dataType == String.class) {
                ArrayString succStr = new ArrayString(successorIds);
                buildDependencies(dataType, new ArrayString(predecessorIds), succStr, taskTable);
            }
            else {
                ArrayInt succInt = new ArrayInt(successorIds);
                buildDependencies(dataType, new ArrayInt(predecessorIds), succInt, taskTable);
            }

            // Drops the column arrays once the dependencies exist. Only the Dependency list stays
            // alive between builds.
            clearArrays();
        }

        /**
         * Checks the local source mode, while getTaskDependencyTypeIndex checks getSourceMode.
         */
        public boolean isTaskDependencyTypeIndexSet() {
            return (taskDependencyTypeIndexAttr.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
        }

        public TemplateAttributes getImageMapTemplateAttributes() {
            return imageMapTemplate;
        }

        public List<Dependency> getDependencies() {
            return dependencies;
        }

        /**
         * Empties the list and marks the table dirty, so the next buildDependencyTable rebuilds it
         * from the input.
         */
        public void resetTable() {
            clearDependencies();
            markDirty();
        }

        /**
         * Replaces the whole dependency list. The row count comes from the predecessor column, and
         * the successor column is indexed with the same row numbers.
         */
        private void buildDependencies(Class<?> dataType, Array predecessors, Array succesors, TaskTableImpl taskTable) {
            clearDependencies();

            String[] strPreds = null;
            String[] strSucces = null;
            int[] intPreds = null;
            int[] intSucces = null;
            if (dataType == String.class) {
                strPreds = ((ArrayString) predecessors).getNativeArrayString();
                strSucces = ((ArrayString) succesors).getNativeArrayString();
            }
            else {
                intPreds = ((ArrayInt) predecessors).getNativeArrayInt();
                intSucces = ((ArrayInt) succesors).getNativeArrayInt();
            }

            int elementCount = predecessors.getNumValues();
            for (int i = 0; i < elementCount; ++i) {
                // A row with a null predecessor or successor id produces no dependency.
                if (predecessorNullMask != null && predecessorNullMask.getNull(i)) continue;
                if (successorNullMask != null && successorNullMask.getNull(i)) continue;

                Task predecessor, successor;
                if (dataType == String.class) {
                    successor = taskTable.getTask(strSucces[i]);
                    predecessor = taskTable.getTask(strPreds[i]);
                }
                else {
                    successor = taskTable.getTask(intSucces[i]);
                    predecessor = taskTable.getTask(intPreds[i]);
                }

                // Ids that match no task in the task table are skipped without an error.
                if (successor == null || predecessor == null) continue;
                GanttChartTaskDependencyTypeEnum type = GanttChartTaskDependencyTypeEnum.FINISH_TO_START;
                if (isTaskDependencyTypeIndexSet()) {
                    // When the type column is in use, a null type drops the whole row. It is not
                    // given the default type.
                    if (dependencyTypeNullMask != null && dependencyTypeNullMask.getNull(i)) continue;
                    Object value = dependencyTypeIds.getValue(i);
                    if (value instanceof GanttChartTaskDependencyTypeEnum == false) throwException(ExceptionTypeEnum.COMPONENT,
                            E_BAD_DATA, "invalid values in array specified by TaskDependencyTypeIndex, "
                                    + "all values should be of type GanttChartTaskDependencyTypeEnum");
                    type = (GanttChartTaskDependencyTypeEnum) value;
                }

                Dependency newDependency = new Dependency(i, predecessor, successor, type);
                // Template index 0 and the input row i pick the data for this dependency's image
                // map string.
                if (imageMapTemplate.hasTemplate() == true)
                     newDependency.setImageMapString(imageMapTemplate.getString(0, i,
                            _nodeDataCollection));
                dependencies.add(newDependency);
            }
        }

    }

    /**
     * Links child tasks to parent tasks row by row. Column defaults: task id 0, parent id 1.
     */
    private static class SubTaskTableImpl extends TableBase implements IGanttChartSubTaskTable {
        private AttributeInt parentTaskIDIndexAttr;

        private AttributeInt taskIDIndexAttr = new AttributeInt("taskIDIndex", new Integer(0));

        private Array parentIds;

        private NullMask parentNullMask;

        private Array taskIds;

        private NullMask taskNullMask;

        public SubTaskTableImpl(GanttChart parent) {
            super(parent);
            parentTaskIDIndexAttr = new AttributeInt("parentTaskIDIndex", new Integer(1));
        }

        public synchronized void setInputField(IFieldSource val) {
            _tableInputField.setSource(val);
        }

        public synchronized void connectInputField(IFieldSource val) {
            _tableInputField.connect(val);
        }

        public synchronized int getParentTaskIDIndex() {
            return parentTaskIDIndexAttr.getValue().intValue();
        }

        public synchronized void setParentTaskIDIndex(int val) {
            if (getParentTaskIDIndex() == val) return;

            parentTaskIDIndexAttr.setValue(new Integer(val));
            sendUpdateNeeded();
        }

        public synchronized int getTaskIDIndex() {
            return taskIDIndexAttr.getValue().intValue();
        }

        public synchronized void setTaskIDIndex(int val) {
            if (getTaskIDIndex() == val) return;

            taskIDIndexAttr.setValue(new Integer(val));
            sendUpdateNeeded();
        }

        public void validateProperties() {
            if (isDirty() == false) return;

            // validate input field
            if (validateInputField() == false) 
                throwException(ExceptionTypeEnum.COMPONENT, E_INVALID_SUBTASK_TABLE,
                        "SubTask table must be specified.");

            int dataCount = _tableFieldAdapter.getNumNodeData();

            int dataIndex = getParentTaskIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX,
                        "SubTask Table: Invalid ParentTaskID Index.");

            dataIndex = getTaskIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX,
                        "SubTask Table: Invalid TaskID Index.");

        }

        /**
         * Only marks the table dirty. Links already made with addChild are not undone here.
         */
        public void resetTable() {
            markDirty();
        }

        private void clearArrays() {
            parentIds = null;
            parentNullMask = null;
            taskIds = null;
            taskNullMask = null;
        }

        private void loadParentAndTaskIds(Class<?> dataType) {
            DataArrayAdapter dAdapter = new DataArrayAdapter();
            _tableFieldAdapter.getNodeData(getParentTaskIDIndex(), dAdapter);
            try {
                if (dataType == String.class) {
                    parentIds = new ArrayString(dAdapter.getValues());
                }
                else {
                    parentIds = new ArrayInt(dAdapter.getValues());
                }
            }
            catch (Throwable t) {
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                        "values specified by ParentTaskID Index " + "in the sub task table "
                        + "must match the type of the values specified by TaskId Index "
                        + "in the task table");
            }
            parentNullMask = dAdapter.getNullMask();

            _tableFieldAdapter.getNodeData(getTaskIDIndex(), dAdapter);
            try {
                if (dataType == String.class) {
                    taskIds = new ArrayString(dAdapter.getValues());
                }
                else {
                    taskIds = new ArrayInt(dAdapter.getValues());
                }
            }
            catch (Throwable t) {
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                        "values specified by TaskID Index " + "in the sub task table "
                        + "must match the type of the values specified by TaskId Index "
                        + "in the task table");
            }
            taskNullMask = dAdapter.getNullMask();
        }

        private void linkSubTask(Task master, Task child) {
            master.addChild(child);
        }

        /**
         * A row is skipped when either id is null or when either id matches no task in the task
         * table.
         */
        private void linkSubTasksByName(Class<?> dataType, ArrayString subTaskIdString,
                ArrayString masterTaskIdString, TaskTableImpl taskTable) {
            Task master, subTask;

            int elementCount = masterTaskIdString.getNumValues();
            int tempNum = masterTaskIdString.getNumValues();
            if (tempNum > elementCount) elementCount = tempNum;

            for (int i = 0; i < elementCount; ++i) {
                if (parentNullMask != null && parentNullMask.getNull(i)) continue;
                if (taskNullMask != null && taskNullMask.getNull(i)) continue;

                subTask = taskTable.getTask(subTaskIdString.getValue(i));

                master = taskTable.getTask(masterTaskIdString.getValue(i));
                if (subTask == null || master == null) continue;

                linkSubTask(master, subTask);
            }
        }

        private void linkSubTasksById(Class<?> dataType, ArrayInt subTaskIdInt, ArrayInt masterTaskIdInt,
                TaskTableImpl taskTable) {
            Task master, subTask;

            int elementCount = masterTaskIdInt.getNumValues();
            int tempNum = masterTaskIdInt.getNumValues();
            if (tempNum > elementCount) elementCount = tempNum;

            for (int i = 0; i < elementCount; ++i) {
                if (parentNullMask != null && parentNullMask.getNull(i)) continue;
                if (taskNullMask != null && taskNullMask.getNull(i)) continue;

                subTask = taskTable.getTask(subTaskIdInt.getValue(i));

                master = taskTable.getTask(masterTaskIdInt.getValue(i));
                if (subTask == null || master == null) continue;

                linkSubTask(master, subTask);
            }
        }

        /**
         * Does nothing unless dirty. Ids are converted to the task table's id type, so the task
         * table must be built first. Each row calls addChild on the parent with the matching task.
         */
        public void buildSubTaskTable(TaskTableImpl taskTable) {
            if (isDirty() == false) return;

            Class<?> dataType = taskTable.getTaskIdType();
            loadParentAndTaskIds(dataType);

            if (dataType == String.class) {
                ArrayString subTaskIdStr = new ArrayString(taskIds);
                linkSubTasksByName(dataType, subTaskIdStr, new ArrayString(parentIds), taskTable);
            }
            else {
                ArrayInt subTaskIdStr = new ArrayInt(taskIds);
                linkSubTasksById(dataType, subTaskIdStr, new ArrayInt(parentIds), taskTable);
            }
            clearArrays();

        }
    }

    /**
     * Groups tasks by resource id. Column defaults: resource id 0, task id 1. The task id column
     * must match the task table's id type, but resource ids may be String or int whatever the task
     * ids are.
     */
    private static class ResourceTableImpl extends TableBase implements IGanttChartResourceTable {

        private AttributeInt resourceIDIndexAttr = new AttributeInt("resourceIDIndex", new Integer(0));

        private AttributeInt taskIDIndexAttr = new AttributeInt("taskIDIndex", new Integer(1));

        /**
         * Null until buildResourceTable finishes and again after resetTable. getResource needs a
         * built table.
         */
        private CollectionBase<Resource> resources;

        private Array taskIds;

        private NullMask taskNullMask;

        private Array resourceIds;

        private NullMask resourceNullMask;

        private Class<?> resourceIdType;

        public ResourceTableImpl(GanttChart parent) {
            super(parent);

        }

        public synchronized void setInputField(IFieldSource val) {
            _tableInputField.setSource(val);
        }

        public synchronized void connectInputField(IFieldSource val) {
            _tableInputField.connect(val);
        }

        public synchronized int getResourceIDIndex() {
            return resourceIDIndexAttr.getValue().intValue();
        }

        public synchronized void setResourceIDIndex(int val) {
            if (getResourceIDIndex() == val) return;

            resourceIDIndexAttr.setValue(new Integer(val));
            sendUpdateNeeded();
        }

        public synchronized int getTaskIDIndex() {
            return taskIDIndexAttr.getValue().intValue();
        }

        public synchronized void setTaskIDIndex(int val) {
            if (getTaskIDIndex() == val) return;

            taskIDIndexAttr.setValue(new Integer(val));
            sendUpdateNeeded();
        }

        public void validateProperties() {
            if (isDirty() == false) return;

            // validate input field
            if (validateInputField() == false) 
                throwException(ExceptionTypeEnum.COMPONENT, E_INVALID_RESOURCE_TABLE, "Resource table must be specified.");

            int dataCount = _tableFieldAdapter.getNumNodeData();

            int dataIndex = getTaskIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX,
                        "Resource Table: Invalid TaskID Index.");
            dataIndex = getResourceIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX,
                        "Resource Table: Invalid ResourceID Index.");
        }

        /**
         * The task id column is converted to the task table's id type. The resource id column is
         * kept in its raw form and its type is decided in buildResourceTable.
         */
        private void loadIdArrays(Class<?> dataType) {
            DataArrayAdapter dAdapter = new DataArrayAdapter();
            _tableFieldAdapter.getNodeData(getTaskIDIndex(), dAdapter);
            try {
                if (dataType == String.class) {
                    taskIds = new ArrayString(dAdapter.getValues());
                }
                else {
                    taskIds = new ArrayInt(dAdapter.getValues());
                }
            }
            catch (Throwable t) {
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                        "values specified by TaskId Index in the resource table must "
                        + "match the type of the values specified by TaskId Index in the task table");
            }
            taskNullMask = dAdapter.getNullMask();
            _tableFieldAdapter.getNodeData(getResourceIDIndex(), dAdapter);
            resourceIds = dAdapter.getValues();
            resourceNullMask = dAdapter.getNullMask();
        }

        private void clearArrays() {
            taskIds = null;
            taskNullMask = null;
            resourceIds = null;
            resourceNullMask = null;
        }

        /**
         * Does nothing unless dirty. The old map is dropped first. String resource ids give
         * String.class, and anything else must convert to int, giving Integer.TYPE (the primitive
         * int class). Callers pick getResource(String) or getResource(int) from getResourceIdType.
         */
        public void buildResourceTable(TaskTableImpl taskTable) {
            if (isDirty() == false) return;
            resources = null;

            loadIdArrays(taskTable.getTaskIdType());
            if (resourceIds.getDataType() == String.class) {
                ArrayString resStr = new ArrayString(resourceIds);
                buildResourceMap(resStr, taskTable);
                resourceIdType = String.class;
            }
            else {
                ArrayInt resInt = null;
                try {
                    resInt = new ArrayInt(resourceIds);
                }
                catch (Throwable t) {
                    // Any resource id column that is neither String nor convertible to int is
                    // rejected here.
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
                            "Resource Table: values specified by ResourceIdIndex "
                            + "must be either of string or integer type.");
                }
                buildResourceMap(resInt, taskTable);
                resourceIdType = Integer.TYPE;
            }
            clearArrays();

        }

        public Class<?> getResourceIdType() {
            return resourceIdType;
        }

        public Resource getResource(String name) {
            return (Resource) resources.getEntry(name);
        }

        public Resource getResource(int id) {
            return (Resource) resources.getEntry(id);
        }

        public void resetTable() {
            resources = null;
            markDirty();
        }

        /**
         * The parameter shadows the field. The new map is stored in this.resources only after
         * every row has been read. For example, rows (R1,T1), (R1,T2), (R2,T1) give R1 holding T1
         * and T2, and R2 holding T1.
         */
        private void buildResourceMap(Array resources, TaskTableImpl taskTable) {
            Map<Resource> resourceMap = new Map<Resource>();

            Class<?> resIdDataType = resources.getDataType();
            Class<?> taskIdDataType = taskIds.getDataType();

            String[] taskIdsStr = null;
            int[] taskIdsInt = null;
            if (taskIdDataType == String.class) {
                taskIdsStr = ((ArrayString) taskIds).getNativeArrayString();
            }
            else {
                taskIdsInt = ((ArrayInt) taskIds).getNativeArrayInt();
            }

            String[] resIdStr = null;
            int[] resIdInt = null;
            if (resIdDataType == String.class) {
                resIdStr = ((ArrayString) resources).getNativeArrayString();
            }
            else {
                resIdInt = ((ArrayInt) resources).getNativeArrayInt();
            }

            int elementCount = resources.getNumValues();
            for (int i = 0; i < elementCount; ++i) {
                // A row with a null resource or task id, or a task id with no matching task, adds
                // nothing. No empty Resource is created for it.
                if (resourceNullMask != null && resourceNullMask.getNull(i)) continue;
                if (taskNullMask != null && taskNullMask.getNull(i)) continue;

                Task t = null;
                if (taskIdDataType == String.class) {
                    t = taskTable.getTask(taskIdsStr[i]);
                }
                else {
                    t = taskTable.getTask(taskIdsInt[i]);
                }
                if (t == null) continue;

                Resource res = null;
                if (resIdDataType == String.class) {
                    String name = resIdStr[i];
                    res = resourceMap.getEntry(name);
                    // The first row naming a resource creates its entry, and later rows with the
                    // same id add to that entry.
                    if (res == null) {
                        res = new Resource();
                        resourceMap.addEntry(name, res);
                    }
                }
                else {
                    int id = resIdInt[i];
                    res = resourceMap.getEntry(id);
                    if (res == null) {
                        res = new Resource();
                        resourceMap.addEntry(id, res);
                    }
                }

                res.addTask(t);
            }
            this.resources = resourceMap;
        }

    }

    //*****************************************************************************
    /* NESTED CLASS FOR CONTAINING GANTTCHART TABLE DATA */
    private static class TaskTableImpl extends TableBase implements IGanttChartTaskTable
    {
        /**
         * By default, start values come from node data 0 and end values from node data 1. The
         * other indices start unset.
         */
        private AttributeInt startIndex = new AttributeInt("startIndex", new Integer(0));
        private AttributeInt endIndex = new AttributeInt("endIndex", new Integer(1));
        private AttributeInt taskIDIndex = new AttributeInt("taskIDIndex");
        private AttributeInt taskColorIndex = new AttributeInt("taskColorIndex");
        private AttributeInt progressIndex = new AttributeInt("progressIndex");
        private AttributeInt progressColorIndex = new AttributeInt("progressColorIndex");

        private CollectionBase<Task> tasks;
        
        private AxisMapSourceProxy inputValueAxisMapProxy = new AxisMapSourceProxy(_parent, "inputValueAxisMap");
        
        private TemplateAttributes imageMapTemplateAttributes; 

        private HashMap<GanttChartTaskLabelPositionEnum, GanttChartTaskLabels> labelsByPosition;    
        
        private Array taskIds; 
        private NullMask taskIdNull;
        
        private Array progressColorValues;
        private NullMask progressColorNullMask;
        
        private Array taskColorValues;
        private NullMask taskColorNullMask;
        
        private ArrayDouble progressDoubles; 
        private NullMask progressNull; 
        
        private ArrayDouble startDoubles;
        private NullMask startNullMask;
        private ArrayDouble endDoubles; 
        private NullMask endNullMask;

        /**
         * Milliseconds since the epoch, bounding the valid dates of the last Date build.
         */
        private long minTime, maxTime;

        private Class<?> taskIdType;
        private Class<?> valueType;
        private int numTasksegments;
        
        public TaskTableImpl(GanttChart chart)
        {
            super(chart);
            
            // One label set exists for each of the five positions, so getLabels returns non-null
            // for each of them.
            imageMapTemplateAttributes = new TemplateAttributes(this);
            labelsByPosition = new HashMap<GanttChartTaskLabelPositionEnum, GanttChartTaskLabels>();
            labelsByPosition.put(GanttChartTaskLabelPositionEnum.BOTTOM, new GanttChartTaskLabels(this, chart));
            labelsByPosition.put(GanttChartTaskLabelPositionEnum.CENTER, new GanttChartTaskLabels(this, chart));
            labelsByPosition.put(GanttChartTaskLabelPositionEnum.LEFT, new GanttChartTaskLabels(this, chart));
            labelsByPosition.put(GanttChartTaskLabelPositionEnum.RIGHT, new GanttChartTaskLabels(this, chart));
            labelsByPosition.put(GanttChartTaskLabelPositionEnum.TOP, new GanttChartTaskLabels(this, chart));
        }    

        /**
         * Set the input field for the GanttChart which specifies task data.
         * <p>
         *
         * @param fs This argument provides the new field attribute which represents an IFieldSource object.
         * @openviz.property priority=1
         * @openviz.expandertype Field
         */
        @Override
        public synchronized void setInputField(IFieldSource fs)
        {
            _tableInputField.setSource(fs);
        }
        /**
         * Connects a FieldSource to a GanttChart
         *
         * @param fs the FieldSource to be connected.
         * @return void
         * @see #setInputField
         */
        @Override
        public synchronized void connectInputField(IFieldSource fs)
        {
            _tableInputField.connect(fs);
        }


        /**
         * Get the index for the start value.  The <i>startIndex</i> specifies
         * the node data which provides the start value for each task's segments.
         * The default value is 0.
         * <p>
         * @return int startIndex which is 0-based.
         */
        @Override
        public synchronized int getStartIndex()
        {
            return startIndex.getValue().intValue();
        }
        /**
         * Set the index for the start values for the GanttChart's task data.
         * The node data specified by this index must be Date or numerical values.
         * The default value for this index is 0.
         *
         * @param startIndex the index for the start data
         * @return void
         */
        @Override
        public synchronized void setStartIndex(int startIndex)
        {
            // An unchanged value returns early, so no update is requested.
            if (getStartIndex() == startIndex)
                return;
            this.startIndex.setValue(new Integer(startIndex));
            sendUpdateNeeded();
        }


        /**
         * Get the index for the end value. The default value is 1.
         * <p>
         * @return int endIndex which is 0-based.
         */
        @Override
        public synchronized int getEndIndex()
        {
            return endIndex.getValue().intValue();
        }
        /**
         * Set the index for the end values for the GanttChart's task data.
         * The data specified by this index must be Date or numerical values.
         * The default value is 1.
         *
         * @param endIndex the index for the end data
         * @return void
         */
        @Override
        public synchronized void setEndIndex(int endIndex)
        {
            if (getEndIndex() == endIndex)
                return;
            this.endIndex.setValue(new Integer(endIndex));
            sendUpdateNeeded();
        }


        /**
         * Get the index for the task ID values. The default value is null.
         * <p>
         * @return Integer which is the 0-based task ID index to be used by GanttChart.
         */
        @Override
        public synchronized Integer getTaskIDIndex()
        {
            // An unset attribute is reported as null, not as its stored value.
            if (taskIDIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
                return null;
            else
                return new Integer(taskIDIndex.getValue().intValue());
        }

        /**
         * Set the index for the task ID values for the GanttChart's task data.
         * The data specified by this index must be 32 bit integer or string values.
         * The default value is null.
         *
         * @param taskIDIndex Specify null to unset the indice.
         * @return void
         * @openviz.property priority=2
         */
        @Override
        public synchronized void setTaskIDIndex(Integer taskIDIndex)
        {
            // Null unsets the index. Unsetting an index that is already unset, or setting the
            // value it already has, does not request an update.
            if (taskIDIndex == null)
            {
                // Interpret null as unset
                if (this.taskIDIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
                    return;
                this.taskIDIndex.resetValue();
            }
            else
            {
                if (this.taskIDIndex.getSourceMode() != AttributeSourceModeEnum.UNSET && this.taskIDIndex.getValue().equals(taskIDIndex))
                    return;
                this.taskIDIndex.setValue(taskIDIndex);
            }
            sendUpdateNeeded();
        }


        /**
         * Get the index for the task color values. The default value is null.
         * <p>
         * @return Integer which is the 0-based task color index to be used by GanttChart.
         */
        @Override
        public synchronized Integer getTaskColorIndex()
        {
            if (taskColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
                return null;
            else
                return new Integer(taskColorIndex.getValue().intValue());
        }

        /**
         * Set the index for the task colors to be used for the task data.
         * <p>
         * The default value is null.
         *
         * @param taskColorIndex Specify null to unset the taskColorIndex.
         * @return void
         */
        @Override
        public synchronized void setTaskColorIndex(Integer taskColorIndex)
        {
            // Null unsets the index. Repeating the current state returns without an update.
            if (taskColorIndex == null)
            {
                // Interpret null as unset
                if (this.taskColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
                    return;
                this.taskColorIndex.resetValue();
            }
            else
            {
                if (this.taskColorIndex.getSourceMode() != AttributeSourceModeEnum.UNSET && this.taskColorIndex.getValue().equals(taskColorIndex))
                    return;
                this.taskColorIndex.setValue(taskColorIndex);
            }
            sendUpdateNeeded();
        }


        /**
         * Get the index for the progress values of the task data.
         * <p>
         * The default value is null.
         *
         * @return Integer 0-based progress index, or null if the index is unset.
         */
        @Override
        public synchronized Integer getProgressIndex()
        {
            if (progressIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
                return null;
            else
                return new Integer(progressIndex.getValue().intValue());
        }

        /**
         * Set the index for the progress node data for the GanttChart's task data.
         * The progress index specifies the node data which provides the progress
         * value for the task segments.
         * The default value is null.
         *
         * @param progressIndex can be set to null to unset the index
         * @return void
         */
        @Override
        public synchronized void setProgressIndex(Integer progressIndex)
        {
            // Null unsets the index. Repeating the current state returns without an update.
            if (progressIndex == null)
            {
                // Interpret null as unset
                if (this.progressIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
                    return;
                this.progressIndex.resetValue();
            }
            else
            {
                if (this.progressIndex.getSourceMode() != AttributeSourceModeEnum.UNSET && this.progressIndex.getValue().equals(progressIndex))
                    return;
                this.progressIndex.setValue(progressIndex);
            }
            sendUpdateNeeded();
        }


        /**
         * Get the index for the progress color.
         * <p>
         * The default value is null.
         *
         * @return Integer 0-based index for progress color.
         */
        @Override
        public synchronized Integer getProgressColorIndex()
        {
            if (progressColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
                return null;
            else
                return new Integer(progressColorIndex.getValue().intValue());
        }

        /**
         * Set the index for the progress color to be used for the task data.
         *<p>
         * The default value is null.
         *
         * @param progressColorIndex can be set to null to reset the index
         * @return void
         */
        @Override
        public synchronized void setProgressColorIndex(Integer progressColorIndex)
        {
            // Null unsets the index. Repeating the current state returns without an update.
            if (progressColorIndex == null)
            {
                // Interpret null as unset
                if (this.progressColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
                    return;
                this.progressColorIndex.resetValue();
            }
            else
            {
                if (this.progressColorIndex.getSourceMode() != AttributeSourceModeEnum.UNSET && this.progressColorIndex.getValue().equals(progressColorIndex))
                    return;
                this.progressColorIndex.setValue(progressColorIndex);
            }
            sendUpdateNeeded();
        }

        /*
        **  Validate table properties
        */
        public void validateProperties()
        {
            // Skipped when nothing has changed. Every index that is set must lie in [0, number of
            // node data). The progress color index is only checked when a progress index is set,
            // since it is otherwise ignored.
            if (!isDirty())
                return;

            if (!validateInputField())
            {
                throwException(ExceptionTypeEnum.COMPONENT, E_INVALID_TASK_TABLE, "Task table must be specified.");  // parameter missing
            }
            
            // For example, with 3 node data, valid indices are 0, 1 and 2. An index of 3, or any
            // negative index, is rejected.
            int numNodes = _tableFieldAdapter.getNumNodeData();
            int indice = getStartIndex();
            if (indice < 0 || indice >= numNodes)
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Task Table: Invalid Start Index.");

            indice = getEndIndex();
            if (indice < 0 || indice >= numNodes)
                throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Task Table: Invalid End Index.");

            if (isProgressIndexSet())
            {
                indice = getProgressIndex();
                if (indice < 0 || indice >= numNodes)
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Task Table: Invalid Progress Index.");
                if (isProgressColorIndexSet())
                {
                    indice = getProgressColorIndex();
                    if (indice < 0 || indice >= numNodes)
                        throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Task Table: Invalid Progress Color Index.");
                }
            }
            if (isTaskIDIndexSet())
            {
                indice = getTaskIDIndex();
                if (indice < 0 || indice >= numNodes)
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Task Table: Invalid TaskID Index.");
            }
            if (isTaskColorIndexSet())
            {
                indice = getTaskColorIndex();
                if (indice < 0 || indice >= numNodes)
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Task Table: Invalid Task Color Index");
            }

        }
        
        /**
         * Forwards the selection to the labels of every position.
         */
        void selectLabels(int taskSelected, ISelectionList sl)
        {
            for (GanttChartTaskLabels labels : labelsByPosition.values()) 
            {
                labels.selectLabel(taskSelected, sl);
            }
        }
        
        /**
         * Returns the first hit found across the label positions, or -1 when no label set
         * recognizes the picked node.
         */
        int findPickIndex(ISelectedSceneNode ipr)
        {
            int index = -1;
            for (GanttChartTaskLabels labels : labelsByPosition.values()) 
            {
                index = labels.getPickIndex(ipr);
                if (index != -1)
                    break;
            }
            return index;
        }        
        
        private void buildProgressDoubles()
        {
            if (isProgressIndexSet())
            {
                int index = getProgressIndex();
                DataArrayAdapter values = new DataArrayAdapter();
                _tableFieldAdapter.getNodeData(index, values);
               
                try
                {
                    // The progress column must convert to doubles. Any failure in the conversion
                    // is reported as a non-numeric column.
                    progressDoubles = new ArrayDouble(values.getValues());
                    progressNull = values.getNullMask();
                }
                catch (Throwable e)
                {
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Task Table: values specified by ProgressIndex must be of numerical type");
                }                    
            }
            else
            {
                // Cleared when unset, so createSegment and buildTasksFromIndices never see
                // progress from an earlier build.
                progressDoubles = null;
                progressNull = null;
            }
        }

        public Date mapCoordinateToDate(double coordinate)
        {
            // Inverse of the normalization in buildDateCoordinates: 0 maps to minTime and 1 maps
            // to maxTime. For example, with minTime 1000, maxTime 5000 and coordinate 0.25, the
            // result is 1000 + 0.25 * 4000 = 2000 ms. buildCoordinates resets both bounds to 0,
            // and only a non-empty Date table sets them again, so for numeric or axis-mapped data
            // this returns Date(0) for every coordinate.
            long newtime = minTime + (long)(coordinate * (maxTime - minTime));
            return new Date(newtime);
        }
      
        private void buildDateCoordinates(DataArrayAdapter startDataArrayAdapter, DataArrayAdapter endDataArrayAdapter)
        {                   
            int numTasks = startDataArrayAdapter.getNumValues();
            // For an empty table, the coordinate arrays are empty and the adapter masks are passed
            // through unchanged. minTime and maxTime keep the 0 set by buildCoordinates.
            if (numTasks == 0)
            {
                startDoubles = new ArrayDouble(new Dimensions(0));
                startNullMask = startDataArrayAdapter.getNullMask();
                endDoubles = new ArrayDouble(new Dimensions(0));
                endNullMask = endDataArrayAdapter.getNullMask();
                return;
            }
            
            // Both columns are read as dates. buildCoordinates has already rejected a table where
            // only one of start or end is Date.
            ArrayDate startDates = new ArrayDate(startDataArrayAdapter.getValues());
            ArrayDate endDates = new ArrayDate(endDataArrayAdapter.getValues());
            
            NullMask startNullMask = startDataArrayAdapter.getNullMask();
            NullMask endNullMask = endDataArrayAdapter.getNullMask();
            
            boolean first = true;
            long startT = 0, endT=0;
            boolean nullStartPresent = false, nullEndPresent = false;
            
            // find the range of time 
            for (int t = 0; t < numTasks; t++)
            {
                // Rows already masked as null in either adapter are left out of the time range.
                // The second pass skips them too, so no coordinate is written for them.
                if ((startNullMask != null && startNullMask.getNull(t)) ||
                    (endNullMask != null && endNullMask.getNull(t)))
                    continue;
                
                Date sValue = startDates.getValue(t);      
                Date eValue = endDates.getValue(t);
                
                // A row that is unmasked but holds a null Date is only flagged here. Its mask bit
                // is set in the second pass, once a writable mask exists. Only the start is
                // recorded when both dates are null.
                if (sValue == null) 
                    nullStartPresent = true;
                else if (eValue == null)
                    nullEndPresent = true;
                else
                {
                    long sTime = sValue.getTime();           
                    long eTime = eValue.getTime();
                    
                    if (first)
                    {
                          // Orders the first valid pair so that startT <= endT, even when a row's
                          // start is later than its end. The else-if tests below rely on this,
                          // because a value below startT cannot also be above endT.
                          if (sTime < eTime)
                          {
                              startT = sTime;
                              endT = eTime; 
                          }
                          else
                          {
                              startT = eTime;
                              endT = sTime; 
                          }
                          first = false;
                    }
                    else 
                    {
                        // Every later start and end widens the range, so minTime and maxTime bound
                        // all valid times whichever of the two is larger.
                        if (sTime < startT)
                            startT = sTime;
                        else if (sTime > endT)
                            endT = sTime;
                        
                        if (eTime < startT)
                            startT = eTime;
                        else if (eTime > endT)
                            endT = eTime;
                    }            
                    
                }
            }
            
            ArrayDouble newStartDoubles = new ArrayDouble(new Dimensions(numTasks));
            ArrayDouble newEndDoubles = new ArrayDouble(new Dimensions(numTasks));
            
            // Before any bit is set, the adapter's masks are cloned, or created with one entry per
            // task when absent. This leaves the adapter's own mask unchanged, and guarantees the
            // setNull calls below have a mask to write to.
            if (nullStartPresent)
            {
                if (startNullMask == null)
                    startNullMask = new NullMask(new Dimensions(numTasks));
                else
                    startNullMask = (NullMask)startNullMask.clone();
            }   
            if (nullEndPresent)
            {
                if (endNullMask == null)
                    endNullMask = new NullMask(new Dimensions(numTasks));
                else
                    endNullMask = (NullMask)endNullMask.clone();
            }           
            
            double range = (double)(endT - startT);
                       
            // set the values now
            for (int t = 0; t < numTasks; t++)
            {
                if ((startNullMask != null && startNullMask.getNull(t)) ||
                    (endNullMask != null && endNullMask.getNull(t)))
                    continue;
                
                Date sValue = startDates.getValue(t);      
                Date eValue = endDates.getValue(t);
                
                // Whenever this branch is reached, nullStartPresent (or nullEndPresent) was set in
                // the first pass, so the mask is non-null. Marking the row null here is what makes
                // later code skip it.
                if (sValue == null )
                    startNullMask.setNull(t, true);
                else if (eValue == null )
                    endNullMask.setNull(t, true);
                else 
                {
                    // Normalizes each time into the overall range. With startT 1000, endT 5000
                    // (range 4000) and a start of 2000, the stored coordinate is (2000 - 1000) /
                    // 4000 = 0.25. The earliest valid value maps to 0 and the latest to 1.
                    newStartDoubles.setValue(t, (sValue.getTime() - startT) / range);
                    newEndDoubles.setValue(t, (eValue.getTime() - startT) / range);
                }
            }        
            
            minTime = startT;
            maxTime = endT;
            startDoubles = newStartDoubles;
            // The this. qualifier is required because locals of the same names shadow the fields.
            // The fields are only replaced once both passes have finished.
            this.startNullMask = startNullMask;
            endDoubles = newEndDoubles;
            this.endNullMask = endNullMask;   
        }
        
        private void buildCoordinates(IAxisMap axisMap)
        {
            // Resets the date range on every rebuild, so a range left over from earlier Date data
            // is not reused for numeric or axis-mapped data.
            minTime = 0;
            maxTime = 0;
            
            ArrayResult result = null;
                   
            int startIndex = getStartIndex();
            int endIndex = getEndIndex();
            DataArrayAdapter startDataArrayAdapter = new DataArrayAdapter();
            DataArrayAdapter endDataArrayAdapter = new DataArrayAdapter();
            _tableFieldAdapter.getNodeData(startIndex, startDataArrayAdapter);
            _tableFieldAdapter.getNodeData(endIndex, endDataArrayAdapter);

            Class dChSt = startDataArrayAdapter.getDataClass();
            Class dChEd = endDataArrayAdapter.getDataClass();

            // With an input value axis map, start and end are mapped separately. The null masks
            // are taken from the mapping result, not from the adapters. The coordinates are then
            // treated as plain doubles whatever the source type is.
            if (axisMap != null)
            {
                Array values = startDataArrayAdapter.getValues();
                NullMask inNullMask = startDataArrayAdapter.getNullMask();
                try
                {
                    result = axisMap.mapValuesToCoordinates(values, inNullMask);
                }
                catch (Throwable e)
                {
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Task Table: failed to map start values using InputValueAxisMap");
                }
                try
                {
                    startDoubles = new ArrayDouble(result.getArray());
                    startNullMask = result.getNullMask();
                }
                catch (Throwable e)
                {
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Task Table: coordinates returned by inputValueAxisMap must be of numerical type");
                }  
                
                values = endDataArrayAdapter.getValues();
                inNullMask = endDataArrayAdapter.getNullMask();
                try
                {
                    result = axisMap.mapValuesToCoordinates(values, inNullMask);
                }
                catch (Throwable e)
                {
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Task Table: failed to map end values using inputValueAxisMap");
                }
                try
                {
                    endDoubles = new ArrayDouble(result.getArray());
                    endNullMask = result.getNullMask();
                }
                catch (Throwable e)
                {
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Task Table: coordinates returned by inputValueAxisMap must be of numerical type");
                }
                valueType = double.class;
            }
            else 
            {
                // A Date column paired with a numeric one is rejected. Both must be Date, or both
                // must be non-Date.
                if ((dChSt == Date.class && dChEd != Date.class) || 
                        (dChEd == Date.class && dChSt != Date.class))
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Task Table: Start and End values must either be both numerical or both date.");

                if (startDataArrayAdapter.getDataClass() == Date.class)
                {
                    // no inputValueAxisMap and the start values are dates
                    buildDateCoordinates(startDataArrayAdapter, endDataArrayAdapter);
                }
                else
                {  
                   try
                   {
                       startDoubles = new ArrayDouble(startDataArrayAdapter.getValues());
                   }
                   catch (Throwable e)
                   {
                        throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Task Table: values specified by startIndex must be either of date or numerical type.");
                   }
            
                   try
                   {
                       endDoubles = new ArrayDouble(endDataArrayAdapter.getValues());
                   }
                   catch (Throwable e) 
                   {
                       throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Task Table: values specified by endIndex must be either of date or numerical type.");
                   }
           
                   startNullMask = startDataArrayAdapter.getNullMask();
                   endNullMask = endDataArrayAdapter.getNullMask();
                }
                // Records whether task values are dates or plain numbers for this rebuild.
                valueType = dChSt == Date.class ? Date.class : double.class; 
            }
                       
        
        }
        /**
         * Order matters here. Coordinates are built first, then progress, then colors. The
         * progress color is loaded only when a progress index is also set, the same rule
         * validateProperties applies.
         */
        private void loadArrays(IAxisMap axisMap)
        {            
            buildCoordinates(axisMap);

            buildProgressDoubles();
                       
            if (isProgressIndexSet() && isProgressColorIndexSet())
            {
                DataArrayAdapter values = new DataArrayAdapter();
                _tableFieldAdapter.getNodeData(getProgressColorIndex(), values);

                progressColorValues = values.getValues();
                progressColorNullMask = values.getNullMask();
            }
            else
            {   
                progressColorValues = null;
                progressColorNullMask = null;   
            }
            if (isTaskColorIndexSet())
            {
                DataArrayAdapter values = new DataArrayAdapter();
                _tableFieldAdapter.getNodeData(getTaskColorIndex(), values);

                taskColorValues = values.getValues();
                taskColorNullMask = values.getNullMask();
            }
            else
            {
                taskColorValues = null;
                taskColorNullMask = null;
            }
            if (isTaskIDIndexSet())
            {
                DataArrayAdapter values = new DataArrayAdapter();
                _tableFieldAdapter.getNodeData(getTaskIDIndex(), values);

                taskIds = values.getValues();
                taskIdNull = values.getNullMask();
            }
            else
            {
                taskIds = null;
                taskIdNull = null;
            }
        }
        
        private void clearArrays()
        {
            taskIds = null;
            taskIdNull = null;
            progressColorValues = null;
            progressColorNullMask = null;
            taskColorValues = null;
            taskColorNullMask = null;
            progressDoubles = null;
            progressNull = null;                   
            startDoubles = null;
            startNullMask = null;
            endDoubles = null;
            endNullMask = null;                                      
       }
                

        GanttChartTaskLabels getLabels(GanttChartTaskLabelPositionEnum glpe)
        {            
            return labelsByPosition.get(glpe);
        }
        
        /**
         * Also clears the geometry of every label position. The clear runs for each position even
         * after a template has been found, because the || only short-circuits the template check.
         */
        boolean hasLabelTemplates()
        {
            boolean hasLabelTemplates = false;
            for (GanttChartTaskLabels labels : labelsByPosition.values()) 
            {
                labels.clearGeometry();
                hasLabelTemplates = hasLabelTemplates || labels.getLabelTemplate().hasTemplate(); 
            }
            return hasLabelTemplates;
        }

        /**
         * initTemplate returns null when there is nothing to fill, and then no keywords are
         * loaded. Start, End and Progress are bound to their node data indices. Progress is bound
         * only when its index is set.
         */
        private void loadTemplateKeywords(TemplateAttributes cta)
        {
            ImageMapAreaParser imgp = cta.initTemplate();
            if (imgp != null)
            {
                imgp.setCurrencyFormat(_parent._getCurrencyFormat());
                imgp.setNumberFormat(_parent._getNumberFormat());       
                       
                imgp.loadKeyword("Start", getStartIndex());
                imgp.loadKeyword("End", getEndIndex());    
                if (isProgressIndexSet())
                    imgp.loadKeyword("Progress", getProgressIndex());
            }
        }
        /**
         * Does nothing unless the table is dirty. Each rebuild loads template keywords, resolves
         * the axis map, loads the arrays, builds the task list, and then drops the arrays. Tasks
         * are therefore only built while the arrays are loaded.
         */
        private void refreshTasks(boolean bExtentsChanged)
        {
            if (!isDirty())
                return;
                
            // The image map template and each position's label and image map templates all need
            // the current indices before strings are generated.
            loadTemplateKeywords(imageMapTemplateAttributes);
                      
            for (GanttChartTaskLabels labels : labelsByPosition.values()) 
            {
                loadTemplateKeywords(labels.getLabelTemplate());
                loadTemplateKeywords(labels.getImageMapTemplate());
            }
              
            IAxisMap drivingAxisMap = null;

            // If fetching the axis map fails, the failure is treated as having no axis map, and
            // values are taken directly as dates or numbers.
            if (inputValueAxisMapProxy.isConnected())
            {
                try
                {
                    drivingAxisMap = inputValueAxisMapProxy.getSource().getAxisMap();                  
                }
                catch (Throwable e)
                {
                    drivingAxisMap = null;
                }                
            }
             
            // mark tasks invalid
            tasks = null;
            // Without an axis map, the parent's initialized flag is cleared. With one, the first
            // and second coordinate extents are cached on the parent and the flag is set.
            if (drivingAxisMap == null)
                _parent.initialized = false;
            else 
            {
                ArrayFloat cExt = drivingAxisMap.getCoordinateExtents();
                _parent.cachedFloatA = cExt.getValue(0);
                _parent.cachedFloatB = cExt.getValue(1);

                _parent.initialized = true;
            }
            loadArrays(drivingAxisMap);
              
            // An unset task ID index yields one task per row. Otherwise rows are grouped by their
            // ID values.
            if (taskIds == null)
                buildTasksFromIndices();
            else
                buildTasksFromIds(bExtentsChanged);  
            
            // The per-rebuild arrays are released once the tasks are built. createSegment must not
            // be called after this point.
            clearArrays();                  
        }
        /**
         * Precondition: loadArrays has run in this rebuild. The segment keeps the row index along
         * with its normalized start and end.
         */
        private TaskSegment createSegment(int index)
        {
            double start =   startDoubles.getValue(index);   
            double end = endDoubles.getValue(index);
           
            TaskSegment segment = new TaskSegment(index, start, end);
            
            // progressDoubles is non-null here because buildProgressDoubles fills it whenever the
            // progress index is set.
            if (isProgressIndexSet())
            {
                double progress = progressDoubles.getValue(index);
                segment.setProgress(progress);          
            }   
           
            if (isTaskColorIndexSet() || (isProgressIndexSet() && isProgressColorIndexSet()))
            {
                // A one-element index array is used to pull this row's color, and its null flag,
                // out of the color column.
                ArrayInt indices = new ArrayInt(new Dimensions(1));
                indices.setValue(0, index);
                
                if (isTaskColorIndexSet())
                {
                    Array colors = taskColorValues.getValuesAtIndices(indices);
                    NullMask nm = null;
                    if (taskColorNullMask != null)
                        nm = taskColorNullMask.getNullMaskAtIndices(indices);
                    segment.setTaskColor(colors, nm);
                }
                
                // The progress color applies only together with a progress index, matching
                // validateProperties and loadArrays.
                if (isProgressIndexSet() && isProgressColorIndexSet())
                {
                    Array colors = progressColorValues.getValuesAtIndices(indices);
                    NullMask nm = null;
                    if (progressColorNullMask != null)
                        nm = progressColorNullMask.getNullMaskAtIndices(indices);
                    segment.setProgressColor(colors, nm);
                }
            }
            
            if (imageMapTemplateAttributes.hasTemplate())
            {
                String s = imageMapTemplateAttributes.getString(0, index, _nodeDataCollection);
                segment.setImageMapString(s);
            }

    
            // Labels and label image maps from the previous build are cleared first, so a position
            // whose template was removed gets no stale text.
            segment.clearLabelAndLabelImageMaps();
              
            for (java.util.Map.Entry<GanttChartTaskLabelPositionEnum, GanttChartTaskLabels> entry : labelsByPosition.entrySet()) 
            {
                GanttChartTaskLabels gl = entry.getValue();               
                GanttChartTaskLabelPositionEnum gcpe = entry.getKey();
                
                if (gl.getLabelTemplate().hasTemplate())
                {
                    String s = gl.getLabelTemplate().getString(0, index, _nodeDataCollection);
                    segment.setTaskLabel(gcpe, s);
                }                
                
                if (gl.getImageMapTemplate().hasTemplate())
                {
                    String s = gl.getImageMapTemplate().getString(0, index, _nodeDataCollection);
                    segment.setTaskLabelImageMap(gcpe, s);                      
                }
            }
            return segment;         
        }
        
        /**
         * String IDs are used as they are. Any other type must convert to 32-bit integers, or the
         * table is rejected. taskIdType records which kind was used.
         */
        private void buildTasksFromIds(boolean bExtentsChanged)
        {
            // task IDs are either strings or integers
            if (taskIds.getDataType() == String.class)
            {
                buildTasks(new ArrayString(taskIds), bExtentsChanged);
                taskIdType = String.class;
            }
            else
            {
                ArrayInt ai = null;
                try 
                {
                    ai = new ArrayInt(taskIds);
                }
                catch (Throwable e)
                {
                    throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Task Table: values specified by TaskIdIndex must be either of string or integer type.");
                }   
                buildTasks(ai, bExtentsChanged);
                taskIdType = int.class;
            }
        }
    
        /**
         * Adds one entry per row at index t, with null for rows that are skipped, so row t always
         * maps to slot t. numTasksegments equals the row count.
         */
        private void buildTasksFromIndices()
        {           
            // one task per row, identified by its row index
            int numSegments = startDoubles.getNumValues();
            SimpleList newTasks = new SimpleList(numSegments);
            
            for (int t = 0; t < numSegments; t++)
            {
                
                Task task = null;
                // taskIdNull is only non-null when a task ID index is set.
                if (taskIdNull != null && taskIdNull.getNull(t))  // null taskids just a way to skip..
                {
                    task = null;
                }
                else 
                {   // check start, end, progress for null- if so, not valid
                    // A row with a null start, end or progress (when progress is set) gets no task
                    // and no segment.
                    if (startNullMask != null && startNullMask.getNull(t))
                        task = null;
                    else if (endNullMask != null && endNullMask.getNull(t))
                        task = null;
                    else if (isProgressIndexSet() && progressNull != null && progressNull.getNull(t))
                        task = null;
                    else
                        task = new Task(new Integer(t));
                }
               
                newTasks.addEntry(t, task);
                if (task != null)
                {
                    TaskSegment segment = createSegment(t);
                    task.addSegment(segment);
                }
            }
            tasks = newTasks;
            taskIdType = int.class;
            numTasksegments = numSegments;
                        
        }
    
        public TemplateAttributes getImageMapTemplateAttributes()
        {
            return imageMapTemplateAttributes;
        }

        /**
         * An index counts as set only when it has a local value.
         */
        public boolean isTaskIDIndexSet()
        {
            return this.taskIDIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
        }

        public boolean isTaskColorIndexSet()
        {
            return this.taskColorIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
        }

        public boolean isProgressIndexSet()
        {
            return this.progressIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
        }


        public boolean isProgressColorIndexSet()
        {
            return progressColorIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
        }

        public Class<?> getStartEndType()
        {
            return valueType;
        }

        public Class<?> getTaskIdType()
        {
            return taskIdType;
        }

        public Task getTask(String taskId)
        {
            return (Task)tasks.getEntry(taskId);
        }

        public Task getTask(int taskNum)
        {
            return (Task)tasks.getEntry(taskNum);
        }

        public int getNumOfTasksegments()
        {
            return numTasksegments;
        }

        public AxisMapSourceProxy getInputValueAxisMap()
        {
            return inputValueAxisMapProxy;
        }

        public void markClean()
        {
            super.markClean();
            inputValueAxisMapProxy.setDirty(false);
        }

        public boolean isDirty()
        {
            return super.isDirty() || inputValueAxisMapProxy.isDirty();
        }
    
        public void resetTable()
        {
            tasks = null;
            markDirty();
        }
    
        /**
         * Requires tasks to be non-null. After resetTable, this loop fails until buildTasks runs
         * again.
         */
        public void resetSubTasks()
        {
            for (Task task : tasks)
            {
                if (task != null)
                    task.clearChildren();
            }
        }
    
        public IDataSourceProxy getInputValueAxisMapSource()
        {
            return inputValueAxisMapProxy;
        }
    
        /**
         * Groups the rows of the task table into Task objects keyed by task id. Each kept row
         * becomes one TaskSegment on its task. The new map replaces tasks only at the end, so if
         * this method throws, the previous tasks stay in place.
         */
        private void buildTasks(Array tasksegmentIds, boolean hasProjectTable)
        {
            Map<Task> tasks = new Map<Task>();
    
            int size = tasksegmentIds.getNumValues();
    
            String sData[] = null;
            int iData[] = null;
    
            Class<?> classType = tasksegmentIds.getDataType();
            if (classType == String.class)
            {
                sData = ((ArrayString)tasksegmentIds).getNativeArrayString();
            }
            else
            {
                // Any id array whose data type is not String is read as ArrayInt. Another type
                // fails this cast.
                iData = ((ArrayInt)tasksegmentIds).getNativeArrayInt();
            }
    
            // A row is skipped when its end value, its task id, or (if a progress index is set)
            // its progress index is null. Skipped rows add no segment, and their ids are not
            // recorded.
            for (int tasksegmentIndex = 0; tasksegmentIndex < size; tasksegmentIndex++)
            {
                // drop bad segments 
                //
                if ((startNullMask != null && startNullMask.getNull(tasksegmentIndex)) ||
                    (endNullMask != null && endNullMask.getNull(tasksegmentIndex)) ||
                    (isProgressIndexSet() && progressNull != null && progressNull.getNull(tasksegmentIndex)) ||
                    (taskIdNull != null && taskIdNull.getNull(tasksegmentIndex)))
                {
                    continue;
                }
    
                // create a Task for this tasksegmentIndex, if necessary
                Task task;
                Object taskID = null;
                // String ids and int ids are separate key spaces in Map. The int 5 is stored as an
                // Integer key and never matches the string "5".
                if (classType == String.class)
                {
                    String id = sData[tasksegmentIndex];
                    task = tasks.getEntry(id);
                    if (task == null)
                    {
                        task = new Task(id);
                        tasks.addEntry(id, task);
                    }
                    else     // if project table is not specified, all tasks in the task table must
                    // have unique ids, split tasks are not allow. To display split tasks a project table
                    // is required
                    if (!hasProjectTable)
                        throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Task Table: if project table is not specified, all tasks in the task table must have unique ids, split tasks are not allow. To display split tasks a project table is required");

                    
                }
                else
                {
                    // When a repeated id is found and there is no project table, throwException
                    // aborts the build. If the table has no parent, throwException returns without
                    // throwing, and the row is added to the existing task as one more segment.
                    int id = iData[tasksegmentIndex];
                    task = tasks.getEntry(id);
                    if (task == null)
                    {
                        task = new Task(new Integer(id));
                        tasks.addEntry(id, task);
                    }
                    else // if project table is not specified, all tasks in the task table must have unique ids, split tasks are not allow. To display split tasks a project table is required
                    if (!hasProjectTable)
                        throwException(ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Task Table: if project table is not specified, all tasks in the task table must have unique ids, split tasks are not allow. To display split tasks a project table is required");
                }
    
                // store the data required for rendering this tasksegment with the task
                task.addSegment(createSegment(tasksegmentIndex));
            }

            // Segments are added in row order. Sorting here puts each task's segments in start
            // order before the tasks are published.
            for (Task task : tasks.getEntries().values())
            {
                task.sortSegments();
            }
    
            this.tasks = tasks;
    
            // This is the full row count, including rows skipped above. It can therefore be larger
            // than the number of segments actually stored.
            numTasksegments = size;
        }
    }

    private static final String PRODUCT_CODE = "OV31/65479";

    /**
     * An ordered set: the list keeps first-insertion order and the hash set rejects duplicates.
     * The two must only change together through insert.
     */
    private static class Set<T>
    {
        private HashSet<T> _set;
        private ArrayList<T> _list;

        private Set()
        {
            _set = new HashSet<T>();
            _list = new ArrayList<T>();
        }

        public ArrayList<T> getList()
        {
            return _list;
        }

        /**
         * Returns true when the object was already present, in which case nothing is added.
         * Returns false when it was newly added. This is the opposite of the return value of
         * HashSet.add.
         */
        public boolean insert(T obj)
        {
            if (_set.contains(obj))
            {
                return true;
            }
            else
            {
                _list.add(obj);
                _set.add(obj);
                return false;
            }
        }
    }

    /**
     * A fixed-size array of tasks indexed by position. Only the int-keyed methods work; the
     * String-keyed ones throw Error.
     */
    private static class SimpleList implements CollectionBase<Task>
    {
        private Task _entries[];
        private int _capacity;

        public SimpleList(int capacity)
        {
            _entries = new Task[capacity];
            _capacity = capacity;
        }

        /**
         * Out-of-range indexes return null instead of throwing. Slots that were never filled also
         * return null.
         */
        public Task getEntry(int index)
        {
            if (index >= 0 && index < _capacity)
            {
                return _entries[index];
            }
            else
            {
                return null;
            }
        }

        public Task getEntry(String key)
        {
            throw new Error("not implemented");
        }

        public void addEntry(int index, Task value)
        {
            _entries[index] = value;
        }

        public void addEntry(String key, Task value)
        {
            throw new Error("not implemented");
        }

        /**
         * Reports the capacity, not the number of slots actually filled.
         */
        public int getNumOfEntries()
        {
            return _capacity;
        }

        /**
         * The iterator walks every slot, so it yields null for slots that were never filled.
         */
        public Iterator<Task> iterator()
        {
            return new SimpleListIterator(_entries);
        }

        private static class SimpleListIterator implements Iterator<Task>
        {

            private int _cursor = 0;
            private Task _items[];

            SimpleListIterator(Task _entries[])
            {
                _items = _entries;
            }

            public boolean hasNext()
            {
                return _cursor < _items.length;
            }

            /**
             * No bounds check: calling next after hasNext returns false throws
             * ArrayIndexOutOfBoundsException.
             */
            public Task next()
            {
                return _items[_cursor++];
            }

            public void remove()
            {
                throw new Error("not implemented");
            }

        }

    }

    /**
     * Hash-keyed collection. Iteration order over its values follows the HashMap, not the order of
     * insertion.
     */
    private static class Map<T> implements CollectionBase<T>
    {

        private HashMap<Comparable<?>, T> _entries = new HashMap<Comparable<?>, T>();

        private Map()
        {
        }

        public T getEntry(int idx)
        {
            return _entries.get(new Integer(idx));
        }

        public T getEntry(String name)
        {
            return _entries.get(name);
        }

        public void addEntry(int idx, T object)
        {
            _entries.put(new Integer(idx), object);
        }

        public void addEntry(String name, T object)
        {
            _entries.put(name, object);
        }

        public HashMap<Comparable<?>, T> getEntries()
        {
            return _entries;
        }

        public int getNumOfEntries()
        {
            return _entries.size();
        }

        public Iterator<T> iterator()
        {
            return _entries.values().iterator();
        }
    }

    private static class TableBase
    {
        protected FieldSourceProxy _tableInputField;
        protected GanttChart _parent;
        protected FieldAdapter _tableFieldAdapter;
        protected IDataArrayCollection _nodeDataCollection;
        protected boolean _isDirty;

        /**
         * Starts dirty, so the first isDirty check after construction reports true even before any
         * input is connected.
         */
        public TableBase(GanttChart parent)
        {
            _tableInputField = new FieldSourceProxy(parent, "inputField");
            _parent = parent;
            markDirty();
        }

        public void sendUpdateNeeded()
        {
            markDirty();
            if (_parent != null)
            {
                _parent.sendUpdateNeeded();
            }
        }

        /**
         * Throws only when a parent exists. With no parent, the call returns normally and the
         * caller carries on.
         */
        public void throwException(ExceptionTypeEnum category, int errorCode, String message)
        {
            if (_parent != null)
            {
                throw new ComponentException(_parent, category, errorCode, message);
            }
        }

        public boolean isConnected()
        {
            return _tableInputField.isConnected();
        }

        /**
         * Clears both the local flag and the input proxy's flag. Otherwise isDirty would still
         * report the proxy's state.
         */
        public void markClean()
        {
            _isDirty = false;
            _tableInputField.setDirty(false);
        }
    
        public boolean isDirty()
        {
            return _isDirty || _tableInputField.isDirty();
        }

        public IDataArrayCollection getDataCollection()
        {
            return _nodeDataCollection;
        }

        public FieldAdapter getFieldAdapter()
        {
            return _tableFieldAdapter;
        }
    
        public IDataSourceProxy getInputFieldSource()
        {
            return _tableInputField;
        }

        protected void markDirty()
        {
            _isDirty = true;
        }

        /**
         * Returns false when the input is unconnected, has no source, or has no field. In that
         * case the previous adapter and data collection are left as they were.
         */
        protected boolean validateInputField()
        {
            if (_tableInputField.isConnected())
            {
                IFieldSource fieldSource = _tableInputField.getSource();
                if (fieldSource != null)
                {
                    IField fld = fieldSource.getField();
                    if (fld != null)
                    {
                        _tableFieldAdapter = new FieldAdapter(fld);
                        _nodeDataCollection = fld.getNodeDataCollection();
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Collects the tasks assigned to a resource in first-seen order. Adding a task twice keeps a
     * single entry.
     */
    private static class Resource
    {
        protected Set<Task> _tasks = new Set<Task>();

        private Resource()
        {
        }

        public ArrayList<Task> getTasks()
        {
            return _tasks.getList();
        }
    
        void addTask(Task newTask)
        {
            _tasks.insert(newTask);
        }
    }

    /**
     * A task made of one or more segments. Split tasks have several segments. _start and _end span
     * all of its segments.
     */
    private static class Task
    {
        protected ArrayList<TaskSegment> _segments = new ArrayList<TaskSegment>();
        /**
         * Indexes of the chart rows on which this task is drawn. clearRows empties the list so it
         * can be rebuilt.
         */
        protected ArrayList<Integer> _rows = new ArrayList<Integer>();
        // start and end information for this task
        protected double _start,_end;
        protected ArrayList<Task> _children = new ArrayList<Task>();

        protected Object _id = null;

        public Task(Object id)
        {
            _id = id;
        }

        /**
         * A task counts as a summary task only while it has at least one child. clearChildren
         * turns it back into a plain task.
         */
        public boolean isSummaryTask()
        {
            return (_children.size() > 0);
        }

        public ArrayList<TaskSegment> getSegments()
        {
            return _segments;
        }

        public ArrayList<Integer> getRows()
        {
            return _rows;
        }

        public int getNumRows()
        {
            return _rows.size();
        }

        public void clearRows()
        {
            _rows.clear();
        }

        public void clearChildren()
        {
            _children.clear();
        }

        public void sortSegments()
        {
            Misc.sort(_segments, new TaskSegmentSorter());
        }

        public Object getTaskID()
        {
            return _id;
        }

        public double getStart()
        {
            return _start;
        }

        public double getEnd()
        {
            return _end;
        }

        public void addRow(int rowNum)
        {
            _rows.add(new Integer(rowNum));
        }

        public void addChild(Task subTask)
        {
            _children.add(subTask);
        }

        // adjust start and end to include this tasksegment
        public void addSegment(TaskSegment ti)
        {
            if (_segments.size() == 0)
            {
                _start = ti.getStart();
                _end = ti.getEnd();
            }
            else
            {
                if (ti.getStart() < _start)
                    _start = ti.getStart();
                if (ti.getEnd() > _end)
                    _end = ti.getEnd();
            }
            _segments.add(ti);
        }
    }

    private static class TaskSegmentSorter implements IComparator<TaskSegment>
    {
        private TaskSegmentSorter()
        {
        }

        /**
         * Never returns 0. Of two segments with equal starts, the first argument is always ordered
         * after the second.
         */
        public int compare(TaskSegment ti1, TaskSegment ti2)
        {
            return ti1.getStart() < ti2.getStart() ? -1 : 1;
        }
    }

    private static class TaskSegment
    {
        // start and end values for this tasksegment
        private double _start,_end;

        // progress of this tasksegment
        private double _progress;

        // other data values
        private Array _taskColor;
        private NullMask _taskColorNull;
        private Array _progressColor;
        private NullMask _progressColorNull;
        private HashMap<GanttChartTaskLabelPositionEnum,String> _taskLabels;
        private HashMap<GanttChartTaskLabelPositionEnum,String> _taskLabelImageMaps;
        
        private String _imageMapString;

        private boolean _milestone;
        private int _segmentIndex;
        private HashMap<Integer,TaskSegmentGeometry> _geomHM;

        /**
         * An end at or before the start marks the segment as a milestone and moves the end onto
         * the start. For example, start 10 and end 7 become the zero-length segment 10..10.
         */
        public TaskSegment(int segmentIndex, double start, double end)
        {
            // index of this tasksegment
            _segmentIndex = segmentIndex;

            if (end <= start)
            {
                // this qualifies for milestone status
                _milestone = true;
                end = start;
            }
            else
            {
                _milestone = false;
            }

            _start = start;
            _end = end;
            _progress = 0.0D;

            // create a hash map to store geometries created for this tasksegment
            // the key is the task's row index
            _geomHM = new HashMap<Integer,TaskSegmentGeometry>();

            _taskLabels = new HashMap<GanttChartTaskLabelPositionEnum,String>();
            _taskLabelImageMaps = new HashMap<GanttChartTaskLabelPositionEnum,String>();
        }

        public void clearGeometry()
        {
            _geomHM.clear();
        }

        public void addGeometry(int rowIndex, TaskSegmentGeometry tig)
        {
            _geomHM.put(new Integer(rowIndex), tig);
        }

        public TaskSegmentGeometry findGeometry(int rowIndex)
        {
            return _geomHM.get(new Integer(rowIndex));
        }

        public TaskSegmentGeometry findGeometry(Integer rowIndex)
        {
            return _geomHM.get(rowIndex);
        }

        public HashMap<Integer,TaskSegmentGeometry> getGeometry()
        {
            return _geomHM;
        }

        public void setProgress(double percent)
        {
            _progress = percent;
        }

        public void setTaskColor(Array color, NullMask nullMask)
        {
            _taskColor = color;
            _taskColorNull = nullMask;
        }

        public void setProgressColor(Array color, NullMask nullMask)
        {
            _progressColor = color;
            _progressColorNull = nullMask;
        }

        public void setImageMapString(String str)
        {
            _imageMapString = str;
        }

        
        public void clearLabelAndLabelImageMaps()
        {
            _taskLabels.clear();
            _taskLabelImageMaps.clear();
        }
        
        
        public String getImageMapString()
        {
            return _imageMapString;
        }

        public void setTaskLabel(GanttChartTaskLabelPositionEnum pos, String value)
        {
            _taskLabels.put(pos, value);
        }
    
        public void setTaskLabelImageMap(GanttChartTaskLabelPositionEnum pos, String value)
        {
            _taskLabelImageMaps.put(pos, value);
        }
    
        public HashMap<GanttChartTaskLabelPositionEnum,String> getTaskLabels()
        {
            return _taskLabels;
        }
    
        public String getTaskLabelImageMap(GanttChartTaskLabelPositionEnum pos)
        {
            return _taskLabelImageMaps.get(pos);
        }

        public double getStart()
        {
            return _start;
        }

        public double getEnd()
        {
            return _end;
        }

        public boolean isMilestone()
        {
            return _milestone;
        }

        /**
         * Only a strictly positive progress counts. A progress of 0 or below draws no progress
         * bar.
         */
        public boolean hasProgress()
        {
            return _progress > 0.0D;
        }

        public double getProgress()
        {
            return _progress;
        }

        public int getSegmentIndex()
        {
            return _segmentIndex;
        }

        public Array getTaskColor()
        {
            return _taskColor;
        }

        public NullMask getTaskColorNull()
        {
            return _taskColorNull;
        }

        public Array getProgressColor()
        {
            return _progressColor;
        }

        public NullMask getProgressColorNull()
        {
            return _progressColorNull;
        }
    }

    /**
     * Creates the text and font attributes and adds each one to the given list. All of them are
     * inheritable.
     */
    private static class TextAndFontAttributes
    {
        protected AttributeEnum _billboardTextSizeMode = new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE, true);
        protected AttributeEnum _textMode;
        protected AttributeEnum _textHorizontalAlignment;
        protected AttributeEnum _textVerticalAlignment;
        protected AttributePointFloat3 _textUpVector;
        protected AttributePointFloat3 _textBaselineVector;
        protected AttributeDouble _textScale;
        protected AttributeDouble _fontSize;
        protected AttributeString _fontFamily;
        protected AttributeEnum _fontStyle;
        protected AttributeEnum _fontWeight;
        protected AttributeBoolean _textUnderlined;
        protected AttributeBoolean _textStrikeThrough;
        protected AttributeEnum _textJustification;
        protected AttributeDouble _textRotation;
        protected AttributeBoolean _textAutoFlip;

        public TextAndFontAttributes(AttributeList attrList)
        {
            // The billboard size mode is created in its field initializer and is registered first.
            // The other attributes follow in the order they are built below.
            attrList.addAttribute(_billboardTextSizeMode);

            _textMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_textMode);

            _textVerticalAlignment = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_textVerticalAlignment);
            _textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_textHorizontalAlignment);

            _textUpVector = new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_textUpVector);
            _textBaselineVector = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_textBaselineVector);

            _textScale = new AttributeDouble("textScale", AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_textScale);

            _fontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_fontSize);
            _fontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE,true);
            attrList.addAttribute(_fontFamily);
            _fontStyle = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_fontStyle);
            _fontWeight = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_fontWeight);
            // The underline, strike-through and auto-flip flags start as false. The other
            // attributes are created without a default value here.
            _textUnderlined = new AttributeBoolean("textUnderlined", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_textUnderlined);
            _textStrikeThrough = new AttributeBoolean("textStrikeThrough", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_textStrikeThrough);
            _textJustification = new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_textJustification);
            _textRotation = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_textRotation);
            _textAutoFlip = new AttributeBoolean("textAutoFlip", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
            attrList.addAttribute(_textAutoFlip);
        }

        public AttributeEnum getTextMode()
        {
            return _textMode;
        }

        public AttributeEnum getBillboardTextSizeMode()
        {
            return _billboardTextSizeMode;
        }

        public AttributeEnum getTextHorizontalAlignment()
        {
            return _textHorizontalAlignment;
        }

        public AttributeEnum getTextVerticalAlignment()
        {
            return _textVerticalAlignment;
        }

        public AttributePointFloat3 getTextBaselineVector()
        {
            return _textBaselineVector;
        }

        public AttributePointFloat3 getTextUpVector()
        {
            return _textUpVector;
        }

        public AttributeDouble getTextScale()
        {
            return _textScale;
        }

        public AttributeDouble getFontSize()
        {
            return _fontSize;
        }

        public AttributeString getFontFamily()
        {
            return _fontFamily;
        }

        public AttributeEnum getFontWeight()
        {
            return _fontWeight;
        }

        public AttributeBoolean getTextUnderlined()
        {
            return _textUnderlined;
        }

        public AttributeBoolean getTextStrikeThrough()
        {
            return _textStrikeThrough;
        }

        public AttributeEnum getFontStyle()
        {
            return _fontStyle;
        }

        public AttributeEnum getTextJustification()
        {
            return _textJustification;
        }

        public AttributeDouble getTextRotation()
        {
            return _textRotation;
        }

        public AttributeBoolean getTextAutoFlip()
        {
            return _textAutoFlip;
        }
    }

	// Product code and copyright strings
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Vendor";
	/**
	 * With this fraction the arrow tips' right edge sits a quarter of the width right of the
	 * origin, because width * 2 * 0.125 = width / 4.
	 */
	private static final double ARROW_FRACTION = 0.125;
    
    //template attributes of the table.
    private static class TemplateAttributes implements ITemplateParserAttributes {
        public TemplateAttributes(TableBase table) {
            this.table = table; // back pointer to the table.
            this.templateAttribute = new AttributeString("template",
                    AttributeBehaviorModeEnum.INHERITABLE, true);
            this.nullStringAttribute = new AttributeString("nullString",
                    AttributeBehaviorModeEnum.INHERITABLE, true);
            this.templateParser = null;
        }

        public synchronized String getTemplate() {
            // An unset attribute is reported as null, not as whatever value it would return.
            if (templateAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return null;
            } else {
                return (templateAttribute.getValue());
            }
        }

        public synchronized void setTemplate(String template) {
            // Passing null clears the user value instead of storing null. Either way the owning
            // table is told to update.
            if (template == null) {
                templateAttribute.resetValue();
            } else {
                templateAttribute.setValue(template);
            }
            this.notifyUpdateNeeded();
        }

        public synchronized String getNullString() {
            if (nullStringAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return null;
            } else {
                return (nullStringAttribute.getValue());
            }
        }

        public synchronized void setNullString(String nullString) {
            if (nullString == null) {
                nullStringAttribute.resetValue();
            } else {
                nullStringAttribute.setValue(nullString);
            }
            this.notifyUpdateNeeded();
        }

        public synchronized void resetProperty(TemplateParserAttributesPropertyEnum property) {
            // A null property fails this test, so null is rejected with IllegalArgumentException
            // rather than failing later on ordinal().
            if (!(property instanceof TemplateParserAttributesPropertyEnum)) {
                throw new IllegalArgumentException(
                        "Invalid reset property enumerator specified as argument");
            }

            // ALL expands to the ordinal range TEMPLATE..NULL_STRING; any other value resets just
            // itself.
            int lower = (property == TemplateParserAttributesPropertyEnum.ALL) ? TemplateParserAttributesPropertyEnum.TEMPLATE
                    .ordinal()
                    : property.ordinal();

            int upper = (property == TemplateParserAttributesPropertyEnum.ALL) ? TemplateParserAttributesPropertyEnum.NULL_STRING
                    .ordinal()
                    : property.ordinal();

            int base = TemplateParserAttributesPropertyEnum.TEMPLATE.ordinal();

            // The array is indexed by ordinal minus TEMPLATE's ordinal, so its order must match
            // the enum order, with TEMPLATE first and NULL_STRING right after it.
            IAttribute[] attr = { templateAttribute, nullStringAttribute, };

            for (int i = lower; i <= upper; i++) {
                attr[i - base].resetValue();
            }
            this.notifyUpdateNeeded();
        }

        public ImageMapAreaParser initTemplate() {
            // The previous parser is dropped first, so when no template value is present
            // hasTemplate() turns false and getString returns null.
            templateParser = null;
            // This reads the value directly rather than checking the source mode as getTemplate
            // does, so an inherited template is used as well.
            String _template = templateAttribute.getValue();
            if (_template == null) {
                return null;
            } else {
                String _nullString = nullStringAttribute.getValue();
                templateParser = new ImageMapAreaParser(_template);
                if (_nullString != null) {
                    templateParser.setNullString(_nullString);
                }
            }

            return this.templateParser;
        }

        public String getString(int row, int col, IDataArrayCollection columnCollection) {
            String result = null;
            if (templateParser != null) {
                result = templateParser.getString(row, col, columnCollection);
            }
            return result;
        }

        public boolean hasTemplate() {
            if (templateParser == null)
                return false;
            else
                return true;
        }

        void notifyUpdateNeeded() {
            if (table != null) {
                table.sendUpdateNeeded();
            }
        }

        private ImageMapAreaParser templateParser;
        private AttributeString templateAttribute;
        private AttributeString nullStringAttribute;
        private TableBase table; // backpointer.
    }


    //
    // Custom node that colorizes the shape field based on the render style and
    // other options.
    //
    private static class GanttBar extends SurfaceFaceGeometrySceneNode {
        public GanttBar() {
            this.surfaceColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
            getAttributeList().addAttribute(this.surfaceColor);
        }

        /**
         * Only the NONE and COLOR tags are swapped. Arrays with any other tag, and arrays that are
         * not IInternalDataArray, are left unchanged.
         */
        private void applyColorTag(DataTagEnum tag) {
            // loop thru all the data arrays and set the tags
            for (int i = 0, n = getMesh().getCellSetCollection().getNumCellSets(); i < n; i++) {
                ICellSet cset = getMesh().getCellSetCollection().getCellSet(i);
                for (int j = 0, m = cset.getCellDataCollection().getNumDataArrays(); j < m; j++) {
                    IDataArray darr = cset.getCellDataCollection().getDataArray(j);
                    // Skip over the color data arrays since we don't want to
                    // change their tags
                    if (darr instanceof SurfaceFaceGeometrySceneNode.IDataArrayColor) {
                        continue;
                    }
                    if (darr instanceof IInternalDataArray) {
                        IInternalDataArray internalDataArray = (IInternalDataArray) darr;

                        if (tag == DataTagEnum.NONE && darr.getTag() == DataTagEnum.COLOR) {
                            internalDataArray.setTag(DataTagEnum.NONE);
                        } else if (tag == DataTagEnum.COLOR && darr.getTag() == DataTagEnum.NONE) {
                            internalDataArray.setTag(DataTagEnum.COLOR);
                        }
                    }

                }
            }
        }

        /**
         * The tags are reset on every draw before super.draw, so colouring follows the current
         * surface type and surface color each frame.
         */
        public synchronized void draw(Context context) {
            if (hasSurfaceCoordinates()) {

                boolean isGradientShadedRendering = (getSurfaceType() == SurfaceTypeEnum.GRADIENT) ? true : false;
                boolean isTexturedRendering = (getSurfaceType() == SurfaceTypeEnum.TEXTURE) ? true : false;
                // Only a color set locally by the user suppresses colouring. An inherited surface
                // color does not.
                boolean isSurfaceDisplayColorSpecified = (surfaceColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) ? true
                        : false;
                if (isGradientShadedRendering || isTexturedRendering || isSurfaceDisplayColorSpecified) {
                    applyColorTag(DataTagEnum.NONE); // do not colorize when
                                                     // gradient, texture or a
                                                     // user surface color
                                                     // is in effect
                } else {
                    applyColorTag(DataTagEnum.COLOR);
                }
            }
            super.draw(context);
        }

        private AttributeColor surfaceColor;
    }


    //
    // Task class that fills a IGanttChartTask
    //
    private static class GanttChartTask implements IGanttChartTask {
        /**
         * Milestones and ordinary segments are split into separate lists, each in input order, so
         * a milestone index and a segment index count independently. A milestone is kept only as
         * its task bar.
         */
        public GanttChartTask(ArrayList<TaskSegmentGeometry> segs) {
            segments = new ArrayList<TaskSegmentGeometry>();
            milestones = new ArrayList<ISurfaceFaceAttributeSceneNode>();
            for (TaskSegmentGeometry seg : segs) {
                if (seg.isMilestone()) {
                    milestones.add(seg.getTaskBar());
                } else {
                    segments.add(seg);
                }
            }
        }

        @Override
        public ISurfaceFaceAttributeSceneNode getMilestone(int index)
                {
            // Out-of-range indices throw instead of returning null.
            if (index < 0  || index >= milestones.size())  {
                throw new IndexOutOfBoundsException("index");
            } else {
                return milestones.get(index);
            }
        }

        @Override
        public IGanttChartTaskSegment getTaskSegmentGeometry(int index)
                 {
            if (index < 0  || index >= segments.size()) {
                throw new IndexOutOfBoundsException("index"); 
            } else {
                return segments.get(index);
            }
        }

        @Override
        public int getNumOfMilestones() { return milestones.size(); }
        @Override
        public int getNumOfTaskSegments() { return segments.size(); }


        private ArrayList<TaskSegmentGeometry> segments;
        private ArrayList<ISurfaceFaceAttributeSceneNode> milestones;
    }


    
    private static class SummaryBarBuilder extends ShapeBuilder
    {
        private double originX = 0.0;
        private double startY = 0.0;
        private double endY = 0.0;
        private double depth = 0.0;
        private double width = 0.0;
        private double thickness = 0.0;

        private double  scaledOriginX = 0.0;
        private double  scaledStartY = 0.0;
        private double  scaledEndY = 0.0;
        private double  scaledDepth = 0.0;
        private double  scaledWidth = 0.0;
        private double  scaledThickness = 0.0;
        private double scaleX = 1.0;
        private double scaleY = 1.0;
        private double scaleZ = 1.0;
        private AxisOrderEnum axisOrder = AxisOrderEnum.XYZ;

        private SummaryBarBuilder() {}

        /**
         * Only flag value 128 is acted on, and it switches border creation. Any other flag is
         * ignored.
         */
        public void setRenderMode(int flag, boolean value) {
            if (flag == 128) {
                super.setCreateBorder(value);
            }
        }

        /**
         * Every setter recomputes the scaled values, so they always match the latest scale, order
         * and dimensions whatever order the setters are called in.
         */
        public void setScaleMatrix(Matrix4x4 mat) {
            this.scaleX = mat.getXScale();
            this.scaleY = mat.getYScale();
            this.scaleZ = mat.getZScale();
            isFlippedAxisOrder();
        }

        public void setAxisOrder(AxisOrderEnum order) {
            super.setAxisOrder(order);
            axisOrder = order;
            isFlippedAxisOrder();
        }

        public void setColor(Array defaultColor, NullMask nullMask)  {
            super.setCurrentColor(true, defaultColor, nullMask, true);
        }

        public void setDimensions(double  originX,
                                  double startY,
                                  double endY,
                                  double depth,
                                  double width,
                                  double thickness) {
            this.originX = originX;
            this.startY = startY;
            this.endY = endY;
            this.depth = depth;
            this.width = width;
            this.thickness = thickness;

            isFlippedAxisOrder();
        }

        // Recomputes the scaled dimensions from the axis order and the scale factors
        private void isFlippedAxisOrder() {
            double xscale = 1.0;
            double yscale = 1.0;
            double zscale = 1.0;

            AxisOrderEnum order = axisOrder;

            if (order == AxisOrderEnum.XYZ) {
                xscale = scaleX;
                yscale = scaleY;
                zscale = scaleZ;
            } else if (order == AxisOrderEnum.ZXY) {
                xscale = scaleY;
                yscale = scaleZ;
                zscale = scaleX;
            } else if (order == AxisOrderEnum.YZX) {
                xscale = scaleZ;
                yscale = scaleX;
                zscale = scaleY;
            } else if (order == AxisOrderEnum.YXZ) {
                xscale = scaleY;
                yscale = scaleX;
                zscale = scaleZ;
            } else if (order == AxisOrderEnum.ZYX) {
                xscale = scaleZ;
                yscale = scaleY;
                zscale = scaleX;
            } else if (order == AxisOrderEnum.XZY) {
                xscale = scaleX;
                yscale = scaleZ;
                zscale = scaleY;
            }

            this.scaledOriginX = xscale * originX;
            this.scaledStartY = yscale * startY;
            this.scaledEndY = yscale * endY;
            this.scaledDepth = zscale * depth;

            this.scaledWidth = xscale * width;
            this.scaledThickness = zscale * thickness;

            // Width and thickness below 1e-5 in magnitude snap to exactly 0. For example, width 2
            // with x scale 0.5 under XYZ gives scaledWidth 1.0, but width 1e-6 gives 0.
            if (Math.abs(scaledWidth) < 1.0e-05) {
                scaledWidth = 0;
            }
            if (Math.abs(scaledThickness) < 1.0e-05) {
                scaledThickness = 0;
            }
        }


        public void generate2DSummaryBar() {
            double rowHeight = scaledEndY - scaledStartY;

            // Each arrow head is 3/8 of the width tall, clamped so that both heads fit in the row.
            // With width 8 the height is 3, but with a row height of 4 it is clamped to 2 and the
            // heads meet at mid-row.
            double arrowHeight = scaledWidth * 3.0 / 8.0;
            if( arrowHeight*2.0 > rowHeight) { // keep both arrow heads within the row height
                arrowHeight = rowHeight / 2.0;
            }

            // The arrows reach from xMax back to xMin, half a width left of the origin. With
            // origin 10 and width 8, xMin = 6, xMax = 12, and the body spans 12..18.
            float xMin = (float)(scaledOriginX - (scaledWidth / 2.0)); // left
            float xMax = (float)(scaledOriginX + (scaledWidth * 2.0 * ARROW_FRACTION)); // right

            // The end arrow spans scaledEndY - 2*arrowHeight to scaledEndY, with its point at
            // scaledEndY - arrowHeight. The start arrow mirrors this from scaledStartY.
            super.generateTriangle(xMax, (float)(scaledEndY - 2.0 * arrowHeight), xMax, (float)scaledEndY, xMin,  (float)(scaledEndY - arrowHeight), (float)scaledDepth ); // End arrow

            super.generateTriangle(xMax, (float)(scaledStartY + 2.0 * arrowHeight), xMin, (float)(scaledStartY + arrowHeight), xMax, (float)scaledStartY, (float)scaledDepth ); // Start arrow

            // Body
            super.generateQuad((float)(scaledOriginX + scaledWidth), (float)scaledStartY, (float)(scaledOriginX + scaledWidth), (float)scaledEndY,
                               xMax, (float)scaledEndY , xMax, (float)scaledStartY, (float)scaledDepth);
        }

       /**
        * The 3D form repeats the 2D layout with two faces at scaledDepth +/- scaledThickness,
        * quads joining their slanted edges, and a box for the body.
        */
       public  void generate3DSummaryBar() {
           // Summary
           double length = scaledEndY - scaledStartY;
           double arrowHeight = scaledWidth * 3.0 / 8.0;

            // This uses the same clamp as the 2D bar, so the two arrow heads never exceed the bar
            // length.
            if( arrowHeight*2.0 > length) // keep both arrow heads within the row height
            arrowHeight = length / 2.0;

           float xMin =  (float)(scaledOriginX - (scaledWidth / 2.0)); // left
           float xMax =  (float)(scaledOriginX + (scaledWidth * 2.0 * ARROW_FRACTION)); // right


           // End arrow
           //Left
           super.generateTriangle(xMax, (float) (scaledEndY - 2.0 * arrowHeight), xMin,   (float) (scaledEndY - arrowHeight), xMax,  (float) scaledEndY, (float)( scaledDepth - scaledThickness));
           //Right
           super.generateTriangle(xMax, (float) (scaledEndY - 2.0 * arrowHeight),xMax,  (float) scaledEndY, xMin,   (float) (scaledEndY - arrowHeight), (float)( scaledDepth + scaledThickness));

           // This quad and the next close the two slanted sides of the end arrow between the front
           // and back faces.
           super.generateQuad(new PointFloat3(xMin,  (float) (scaledEndY - arrowHeight), (float)( scaledDepth + scaledThickness)),
                             new PointFloat3(xMax,  (float) scaledEndY, (float)( scaledDepth + scaledThickness)),
                        new PointFloat3(xMax,  (float) scaledEndY, (float)( scaledDepth - scaledThickness)),
                             new PointFloat3(xMin,  (float) (scaledEndY - arrowHeight), (float)( scaledDepth - scaledThickness)));
           super.generateQuad(new PointFloat3(xMin,  (float) (scaledEndY - arrowHeight), (float)( scaledDepth + scaledThickness)),
                             new PointFloat3(xMin,  (float) (scaledEndY - arrowHeight), (float)( scaledDepth - scaledThickness)),
                        new PointFloat3(xMax,  (float) (scaledEndY - 2.0 * arrowHeight), (float)( scaledDepth - scaledThickness)),
                             new PointFloat3(xMax,  (float) (scaledEndY - 2.0 * arrowHeight), (float)( scaledDepth + scaledThickness)));

           // Start arrow
           //Left
           super.generateTriangle(xMax,  (float) (scaledStartY + 2.0 * arrowHeight),
                        xMax,  (float) scaledStartY,
                        xMin, (float) (scaledStartY +  arrowHeight), (float)(scaledDepth - scaledThickness));
           //Right
           super.generateTriangle(xMax,  (float) (scaledStartY + 2.0 * arrowHeight),
                             xMin, (float) (scaledStartY +  arrowHeight),
                        xMax,  (float) scaledStartY, (float)( scaledDepth + scaledThickness) );

              // This quad and the next close the two slanted sides of the start arrow between the
              // front and back faces.
              super.generateQuad(new PointFloat3(xMin, (float) (scaledStartY +  arrowHeight),(float) (scaledDepth + scaledThickness)),
                             new PointFloat3(xMin, (float) (scaledStartY +  arrowHeight), (float)(scaledDepth - scaledThickness)),
                          new PointFloat3(xMax,  (float) scaledStartY, (float)( scaledDepth - scaledThickness)),
                          new PointFloat3(xMax,  (float) scaledStartY, (float)(scaledDepth + scaledThickness)));
          super.generateQuad(new PointFloat3(xMin, (float) (scaledStartY +  arrowHeight),(float) (scaledDepth + scaledThickness)),
                   new PointFloat3(xMax,  (float) (scaledStartY + 2.0 * arrowHeight), (float)(scaledDepth + scaledThickness)),
                   new PointFloat3(xMax,  (float) (scaledStartY + 2.0 * arrowHeight), (float)(scaledDepth - scaledThickness)),
                   new PointFloat3(xMin, (float) (scaledStartY +  arrowHeight), (float)(scaledDepth - scaledThickness)));


           // Summary Body
           super.generateBox(xMax,  (float) scaledStartY, (float) (scaledOriginX + scaledWidth), (float) scaledEndY, (float)( scaledDepth - scaledThickness), (float)( scaledDepth + scaledThickness),
                   true, true);

       }

        public IField getField() { return super.getField(); }
        public void setRenderQuality(int renderQuality) {   super.setRenderQuality(renderQuality); }

    }
    private GroupSceneNode taskLabelGroup;
   
    /* implements IGanttChartTaskLabels */
    private static class GanttChartTaskLabels implements IGanttChartTaskLabels
    {
        private TemplateAttributes labelTemplate;
        private TemplateAttributes imageMapTemplate;
        private LabelProperties labelProperties;
        private LabelLayoutUtil layoutUtil;
        private GroupSceneNode labelGroup;
        // 3D text
        private GeometrySceneNode textGeometry;
        private GeometrySceneNode backgroundGeometry;
        private TextAndFontAttributes textAttributes;
        private AttributeDouble textScale;
        private AttributeDouble surfaceOpacity;
        private GeometryBuilder.PickMap textPickMap;
        private GeometryBuilder.PickMap backgroundPickMap;
        
        public GanttChartTaskLabels(TableBase table, GanttChart component)
        {
            // create template attributes
            labelTemplate = new TemplateAttributes(table);
            imageMapTemplate = new TemplateAttributes(table);
            
            // create and initialize the labelProperties
            labelProperties = new LabelProperties();
            labelProperties.setUpdateComponent(component);
            // Properties not set on the task labels fall back to the chart's own label properties.
            labelProperties.setLabelPropertiesParent((LabelProperties)component.getLabelProperties());

            // 3D geometries
            textGeometry = new GeometrySceneNode(null);
            backgroundGeometry = new GeometrySceneNode(null);
            // The background is excluded from picking, so picks land on the text geometry.
            backgroundGeometry.getSceneNodeAttributes().setPickableSceneNode(false);
            
            surfaceOpacity = new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
            backgroundGeometry.getAttributeList().addAttribute(surfaceOpacity);
            if (surfaceOpacity != null)
                // Zero out the background opacity.
                surfaceOpacity.setValue(new Double(0));
            
            labelGroup = new GroupSceneNode();
            labelGroup.addChild(backgroundGeometry);
            labelGroup.addChild(textGeometry);
            // The label group is attached to the owning chart's taskLabelGroup here, so that group must
            // already exist when these labels are built.
            component.taskLabelGroup.addChild(labelGroup);
            
            // 3D layout util
            layoutUtil = new LabelLayoutUtil(textGeometry.getAttributeList(),
                    component);

            // Font and text settings are read from the label group's attribute list, so both the
            // text and the background geometries inherit them.
            textAttributes = new TextAndFontAttributes(labelGroup
                    .getAttributeList());
            textScale = new AttributeDouble("textScale",
                    AttributeBehaviorModeEnum.INHERITABLE);
            textGeometry.getAttributeList().addAttribute(textScale);
        }
        
        @Override
        public IAttributeSceneNode getLabelSceneNode()
        {
            return labelGroup;
        }

        @Override
        public ITemplateParserAttributes getTemplateAttributes()
        {
            return labelTemplate;
        }

        /** Get the implementation of ITemplateParserAttributes pointed to by this interface. 
         * @return the template parser attributes
         */
        TemplateAttributes getLabelTemplate()
        {
            return labelTemplate;
        }

        /**
         * Get the image map template attributes.
         * @return the image map template attributes
         */
        @Override
        public ITemplateParserAttributes getImageMapTemplateAttributes()
        {
            return imageMapTemplate;
        }

        /** Get the implementation of ITemplateParserAttributes for image maps. 
         * @return the image map template parser attributes
         */
        TemplateAttributes getImageMapTemplate()
        {
            return imageMapTemplate;
        }

        @Override
        public final synchronized ILabelProperties getLabelProperties()
        {
            return labelProperties;
        }

        /** 
         * Get the LabelProperties store of the task labels.
         * @return the labelProperties.
         */
        LabelProperties getLabelPropertyStore()
        {
            return labelProperties;
        }
        
        @Override
        public ILabelTruncation getLabelLayout()
        {
            return layoutUtil;
        }

        /** 
         * Get the {@link LabelLayoutUtil}.
         * @return the layout support
         */
        LabelLayoutUtil getLayoutUtil()
        {
            return layoutUtil;
        }
        
        /** 
         * Clear the field from the label geometries. 
         */
        void clearGeometry()
        {
            textGeometry.setField(null);
            textPickMap = null;

            backgroundGeometry.setField(null);
            backgroundPickMap = null;
        }
                
        void layoutLabels(Context context, LabelCache labelCache, AxisOrderEnum axisOrder, LabelFilteringEnum labelFiltering, Matrix4x4 axisMap)
        {
            ShapeBuilder builder;
            int numLabels = labelCache.labelTexts.getNumValues();

            TextLayout layout = new TextLayout();

            // Figure out simple or formatted text.
            DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;
            // A single tagged label switches the whole layout to formatted text, so the scan stops
            // at the first one. An empty cache keeps SIMPLE_TEXT.
            for (int c = 0; c < numLabels; c++){
                String labelText = labelCache.labelTexts.getValue(c);
                FormattedTextParser parser = new FormattedTextParser(labelText);
                if (parser.containsTags()){
                    dataTag = DataTagEnum.FORMATTED_TEXT;
                    break; // found formatted text.
                } // if
            } // for
            
            // ids, labelPositions and labelTexts are parallel arrays read at the same index. They
            // must hold at least numLabels entries.
            for (int c = 0; c < numLabels; c++){
                PointFloat3 labelWorldPos = labelCache.labelPositions.getValue(c);     
                layout.addText(labelCache.ids.getValue(c), labelWorldPos, labelCache.labelTexts.getValue(c));
            }

            // commit style attributes.
            layout.setTextMode((TextModeEnum)textAttributes.getTextMode().getValue());
            layout.setTextDataTag(dataTag);
            layout.setLeaderStyle(TextLayout.LEADER_PARALLEL);
            layout.setLabelFiltering(labelFiltering);
            // Bit flags for the text builder: 1 is always set, 2 adds borders, 4 adds backgrounds
            // and 8 adds leaders. The second builder below asks for bit 4 alone, so it yields only
            // the backgrounds.
            int flags = 1;
            layout.setBackground(true);
            if (labelProperties.getShowLabelBackgrounds()){
                flags |= 4;
            }
            if (labelProperties.getShowLabelBorders()){
                layout.setBorder(true);
                flags |= 2;
            }
            if (labelProperties.getShowLabelLeaders()){
                flags |= 8;
            }
            
            // set leader anchor into layout.
            layout.setLeaderDirection(labelCache.labelAnchors, false);
            
            // image maps come from the cache of image map strings.
            if (getImageMapTemplate().hasTemplate()){
                layout.setImageMaps(labelCache.imageMaps);
            }
            
            // scale the text relative to the smallest axis scale of the axis map.
            double xScale = axisMap.getXScale();
            double yScale = axisMap.getYScale();
            double zScale = axisMap.getZScale();
            // The text is scaled against the smallest of the three axis-map scales. With scales 2,
            // 0.5 and 1 the divisor is 0.5, so a user text scale of 1 becomes 2 and the labels
            // keep their size on the most-compressed axis.
            double textSize = xScale < yScale ? (xScale < zScale ? xScale : zScale) : (yScale < zScale ? yScale : zScale);
 
            double textScaleValue = textAttributes.getTextScale().getValue().doubleValue()/textSize;
            // The computed scale is written on textGeometry on every layout, as SET_BY_USER. It
            // overrides the inheritable textScale for the text geometry only.
            textScale.setValue(new Double(textScaleValue), AttributeSourceModeEnum.SET_BY_USER);
            
            // commit text and font attributes to layout.
            layout.setFontFamily(textAttributes.getFontFamily().getValue());
            layout.setFontSize(textAttributes.getFontSize().getValue().doubleValue());
            layout.setFontStyle((FontStyleEnum)textAttributes.getFontStyle().getValue());
            layout.setFontWeight((FontWeightEnum)textAttributes.getFontWeight().getValue());
            layout.setTextUnderlined(textAttributes.getTextUnderlined().getValue().booleanValue());
            layout.setTextStrikeThrough(textAttributes.getTextStrikeThrough().getValue().booleanValue());
            layout.setTextAutoFlip(textAttributes.getTextAutoFlip().getValue().booleanValue());
            layout.setTextBaselineVector(textAttributes.getTextBaselineVector().getValue());
            layout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)textAttributes.getTextHorizontalAlignment().getValue());
            layout.setTextJustification((TextJustificationEnum)textAttributes.getTextJustification().getValue());
            layout.setTextMode((TextModeEnum)textAttributes.getTextMode().getValue());
            layout.setBillboardTextSizeMode((BillboardTextSizeModeEnum)textAttributes.getBillboardTextSizeMode().getValue());
            layout.setTextRotation(textAttributes.getTextRotation().getValue().doubleValue());
            layout.setTextScale(textScaleValue);
            layout.setTextUpVector(textAttributes.getTextUpVector().getValue());
            layout.setTextVerticalAlignment((TextVerticalAlignmentEnum)textAttributes.getTextVerticalAlignment().getValue());

            // These axis orders flip the projection, so the layout is told
            // that the text is inverted.
            boolean textIsInverted = (axisOrder == AxisOrderEnum.YXZ || 
                                      axisOrder == AxisOrderEnum.XZY || 
                                      axisOrder == AxisOrderEnum.ZYX) ?
                true : false;
                
            // Filtering in the layout is turned on for any label filtering mode other than NONE.
            layout.layoutOnPoints(context, axisMap, textIsInverted, false, (labelFiltering != LabelFilteringEnum.NONE));

            builder = layout.getBuilder (flags, null, false);
            ShapeBuilder labelBuilder = layout.getBuilder(4, null, false);
            // A null builder leaves textGeometry with the field and pick map from the previous
            // layout. Call clearGeometry first to drop them.
            if (builder != null)
            {
                textGeometry.setField(builder.getField());
                textPickMap = builder.getPickMap();
            }
            // Backgrounds go to backgroundGeometry only when they are not already in the text
            // builder's flags. This keeps them from being drawn twice, and these backgrounds then
            // take the zero surfaceOpacity set in the constructor.
            if (labelBuilder != null && !labelProperties.getShowLabelBackgrounds())
            {
                backgroundGeometry.setField(labelBuilder.getField());
                backgroundPickMap = labelBuilder.getPickMap();
            }
        }
        

        /**
         * Does nothing before the first layout or after clearGeometry, because the pick map is
         * null then.
         */
        void selectLabel(int cellIndex, ISelectionList selectionList)
        {
            if (textPickMap != null){
                textPickMap.selectObject(cellIndex, textGeometry, selectionList);
            }
        }
        
        /**
         * Returns the first index the pick map resolves, searching every selected cell of every
         * cell set. A cell whose lookup throws is skipped. The result is -1 when the pick map is
         * null or nothing resolves.
         */
        private int findPickIndex(ISelectedSceneNode selectedItem, GeometryBuilder.PickMap pickMap)
        {
            if (pickMap == null){
                return -1;
            }
            int result = -1;
            int cellSetCount = selectedItem.getNumberSelectedCellSets();
            // for all parts, look for an index value that returns something in the pickmap.
            for (int c = 0; c < cellSetCount; c++){
                ISelectedCellSet selectedSet = selectedItem.getSelectedCellSet(c);
                if (selectedSet != null){
                    int part = selectedSet.getIndex();
                    int cellCount = selectedSet.getNumberSelectedCells();
                    for (int d = 0; d < cellCount; d++){
                        int cellIndex = selectedSet.getSelectedCell(d);
                        try{
                            result = pickMap.getPickedIndex(part, cellIndex);
                            return result;
                        }
                        catch(Throwable th){
                            // eat it: move along. 
                        }
                    } // for all cells in this cell set.
                } // if cell set pointer is non-null.
            } // for all cell sets.
            
            return result;
        }

        /**
         * Only picks on the text or background geometry map back to a label. Any other scene node
         * gives -1.
         */
        int getPickIndex(ISelectedSceneNode selectedItem)
        {
            int result = -1;
            // get the scene node and find which pickmap it applies to.
            ISceneNode selectedNode = selectedItem.getSceneNode();
            if (selectedNode == textGeometry){
                result = findPickIndex(selectedItem, textPickMap);
            }
            else if (selectedNode == backgroundGeometry){
                result = findPickIndex(selectedItem, backgroundPickMap);
            }

            return result;
        }
   }
}

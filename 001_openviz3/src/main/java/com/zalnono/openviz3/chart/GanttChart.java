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
	
	// an index of a row, and an index of a segment within that row
	private static class TaskSegmentIndexInfo {
		private int rowIndex;
		private int segmentIndex;

		/**
		 * Plain pair of a row and a segment position inside that row. Both values are fixed at
		 * construction.
		 */
		public TaskSegmentIndexInfo(int rowIndex, int segmentIndex) {
			this.rowIndex = rowIndex;
			this.segmentIndex = segmentIndex;
		}

		public int getRowIndex() {
			return rowIndex;
		}

		public int getSegmentIndex() {
			return segmentIndex;
		}
	}

	/**
	 * Result of resolving a pick. Only the fields matching selectedType are set; the others keep
	 * their default of 0.
	 */
	private static class SelectedItemInfo {
		private GanttChartSelectedTypeEnum selectedType;
		private int rowIndex;
		private int segmentIndex;
		private int dependencyIndex;

		/**
		 * The no-argument form means nothing recognizable was picked.
		 */
		public SelectedItemInfo() {
			selectedType = GanttChartSelectedTypeEnum.NONE;
		}

		/**
		 * A dependency pick records only the dependency index, so its row and segment index read
		 * as 0.
		 */
		public SelectedItemInfo(int dependencyIndex) {
			selectedType = GanttChartSelectedTypeEnum.DEPENDENCY_LINE;
			this.dependencyIndex = dependencyIndex;
		}

		/**
		 * A segment pick records row and segment, so its dependency index reads as 0.
		 */
		public SelectedItemInfo(GanttChartSelectedTypeEnum selectedType,
										int rowIndex, int segmentIndex) {
			this.selectedType = selectedType;
			this.rowIndex = rowIndex;
			this.segmentIndex = segmentIndex;
		}

		public GanttChartSelectedTypeEnum getSelectedType() {
			return selectedType;
		}

		public int getRowIndex() {
			return rowIndex;
		}

		public int getSegmentIndex() {
			return segmentIndex;
		}

		public int getDependencyIndex() {
			return dependencyIndex;
		}
	}

	// holds a number of dependency line nodes attached to a group node
	private static class DependencyGeometry {

		private ArrayList<GeometrySceneNode> dependencies = new ArrayList<>();

		/**
		 * Creates count empty line nodes and attaches each to rootNode. A count of zero or less
		 * creates none.
		 */
		public DependencyGeometry(int count, GroupSceneNode rootNode) {
			for (int i = 0; i < count; i++) {
				GeometrySceneNode geometry = new GeometrySceneNode(null);
				dependencies.add(geometry);
				rootNode.addChild(geometry);
			}
		}

		/**
		 * Returns the live list, so changes made by callers affect this object.
		 */
		public List<GeometrySceneNode> getDependencies() {
			return dependencies;
		}
	}

	// represents the geometry of a single row and contains its tasks
	// and the geometry of the attached task segments
	private static class RowGeometry {
		/**
		 * Starts with no tasks and no geometry. The chart reference is needed later to attach bar
		 * nodes to the chart's groups.
		 */
		public RowGeometry(GanttChart chart, int rowIndex) {
			this.rowIndex = rowIndex;
			tasks = new ArrayList<>();
			segmentGeometries = new ArrayList<>();
			this.chart = chart;
		}

		// clears the rows of all tasks in this row
		public void clearRowsFromTasks() {
			// Calls clearRows on every task listed in this row. A task listed in several rows is
			// cleared each time it appears.
			for (Task task : tasks) {
				task.clearRows();
			}
		}

		public int getRowIndex() {
			return rowIndex;
		}

		public void addTask(Task task) {
			tasks.add(task);
		}

		/**
		 * The segmentIndex argument does not affect where the geometry is stored. Geometries are
		 * appended in call order, so list position follows insertion order.
		 */
		public void addGeometry(int segmentIndex, TaskSegmentGeometry geometry) {
			segmentGeometries.add(geometry);
			if (!geometry.isMilestone()) {
				// Milestones are kept in the segment list but never attached here. A regular bar's
				// node goes under the node returned by updateCellInfo, and its progress bar goes
				// under the chart's progress bar group only when one exists.
				chart.updateCellInfo().addChild(geometry.getTaskBarNode());
				if (geometry.getProgressBarNode() != null)
					chart.getProgressBarGroup().addChild(
						geometry.getProgressBarNode());
			}
		}

		public List<Task> getTasks() {
			return tasks;
		}

		public List<TaskSegmentGeometry> getGeometry() {
			return segmentGeometries;
		}

		private int rowIndex;
		private ArrayList<Task> tasks;
		private ArrayList<TaskSegmentGeometry> segmentGeometries;
		private GanttChart chart;
	}

	private static final String	COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Corp";

	private static final String PRODUCT_CODE = "OV31/65479";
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
	private static final double ARROW_FRACTION = 0.125;

	private FieldSourceProxy fieldSource;
	private ValueAxisMapSource valueAxisMapSource;

	// chart attributes
	private AttributeEnum axisMode;
	private AttributeInt rowHeight;
	private AttributeInt barHeight;
	private AttributeInt bevelQualityAttribute;
	private AttributeEnum barMode;
	private AttributeDouble bevelWidthAttribute;
	private AttributeEnum labelFilterAttribute;
	private AttributeDouble axisOffset;
	private AttributeDouble barOffset;
	private AttributeDouble doubleAttribute;
	private AttributeDouble bottomMargin;
	private AttributeBoolean showLabels;
	private AttributeEnum axisOrderAttribute;
	private AttributeEnum axisOrderAttribute2;
	private AttributeBoolean showDependencies;
	private AttributeBoolean keepAspectRatioAttribute;
	private AttributeEnum axisOrder2;
	private AttributeMatrix4x4 baseTransform;
	private AttributeMatrix4x4 cameraAttribute;
	private AttributeMatrix4x4 dependencyTransform;
	private AttributePointFloat3 origin;
	private AttributeColor barColor;
	private AttributeDataMap barColorMap;
	private AttributeColor backgroundColor;
	private AttributeDataMap progressColorMap;
	private AttributeColor milestoneColor;
	private AttributeDataMap milestoneColorMap;
	private AttributeDouble progressAttribute;

	// label properties
	private LabelProperties labelProperties;

	// sub-tables
	private DependencyTableImpl dependencyTable;
	private ResourceTableImpl resourceTable;
	private TaskTableImpl taskTable;
	private SubTaskTableImpl subTaskTable;

	private FieldAdapter fieldAdapter;
	private MeshAdapter meshAdapter;

	private IDataArrayCollection dataArrayCollection;

	private double minCoordinate;

	private double depthScaleValue;

	private float cachedFloatA;
	private float cachedFloatB;

	private boolean initialized = false;

	private CurrencyFormat currencyFormat;

	private NumberFormat numberFormat;

	private boolean axisMapValid;

	private boolean geometryDirty;

	private boolean lastTimeRangeValid;

	private boolean dispatcherReady;

	private boolean geometryDirty2;

	private SurfaceFaceGroupSceneNode taskBarGroup;
	private SurfaceFaceGroupSceneNode progressBarGroup;
	private GroupSceneNode dependencyGroup;
	private GroupSceneNode chartRoot;
	private GroupSceneNode rootGroup;

	private int rowCount;
	private int segmentCount;

	// geometry for each row
	private HashMap<Integer, RowGeometry> rowGeometries;

	private HashMap<Integer, TaskSegment> segmentGeometries;

	private HashMap<Integer, Task> segmentTasks;

	private HashMap<Integer, DependencyGeometry> dependencyGeometries;

	// maps the bars to their row and segment indices
	private HashMap<GanttBar, TaskSegmentIndexInfo> taskBarIndexInfo;
	private HashMap<GanttBar, TaskSegmentIndexInfo> progressBarIndexInfo;

	// maps the dependency scene nodes to their indices
	private HashMap<GeometrySceneNode, Integer> dependencyNodeRows;

	private HashMap<Object, Task> objectToTask;

	/**
	 * The interpreter always uses the name "GanttChart", whatever name was passed to the
	 * constructor.
	 */
	private GanttChartSVGTemplateInterpreter svgTemplateInterpreter = new GanttChartSVGTemplateInterpreter("GanttChart");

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
		axisMode = new AttributeEnum("type", GanttChartTypeEnum.TASK);
		// The attribute held in rowHeight is named "taskIDIndex" and backs get/setTaskIDIndex. The
		// one held in barHeight is named "resourceIDIndex". The field names do not describe what
		// these attributes store.
		rowHeight = new AttributeInt("taskIDIndex", new Integer(0));
		barHeight = new AttributeInt("resourceIDIndex", new Integer(0));
		bevelQualityAttribute = new AttributeInt("bevelQuality", new Integer(2));
		barMode = new AttributeEnum("bevelStyle", BevelStyleEnum.NONE);
		bevelWidthAttribute = new AttributeDouble("bevelWidth", new Double(0.10));
		labelFilterAttribute = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);
	
		// These four fields back the progress bar scale and offset properties. axisOffset is
		// progressWidthScale (default 0.5), barOffset is progressWidthOffset (0.0),
		// doubleAttribute is progressDepthScale (1.1) and bottomMargin is progressDepthOffset
		// (0.0).
		axisOffset = new AttributeDouble("progressWidthScale", new Double(0.5));
		barOffset = new AttributeDouble("progressWidthOffset", new Double(0.0));
		doubleAttribute = new AttributeDouble("progressDepthScale", new Double(1.1));
		bottomMargin = new AttributeDouble("progressDepthOffset", new Double(0.0));

		// showLabels backs the "showBorder" property, axisOrderAttribute backs "taskStyle" and
		// axisOrderAttribute2 backs "progressStyle".
		showLabels = new AttributeBoolean("showBorder", new Boolean(false));
		axisOrderAttribute = new AttributeEnum("taskStyle", GanttChartStyleEnum.RECTANGLE);
		axisOrderAttribute2 = new AttributeEnum("progressStyle", GanttChartStyleEnum.RECTANGLE);
		showDependencies = new AttributeBoolean("showArrows", new Boolean(false));
		keepAspectRatioAttribute = new AttributeBoolean("preserveAspectRatio", new Boolean(true));

		// axis order
		axisOrder2 = new AttributeEnum("axisOrder", AxisOrderEnum.XYZ, AttributeBehaviorModeEnum.INHERITABLE, true);

		// needs to be inheritable
		progressAttribute = new AttributeDouble("textScale", AttributeBehaviorModeEnum.INHERITABLE);

		// add new attributes to the attribute list
		AttributeList attributeList = getAttributeList();
		attributeList.addAttribute(axisMode);
		attributeList.addAttribute(rowHeight);
		attributeList.addAttribute(barHeight);
		attributeList.addAttribute(bevelQualityAttribute);
		attributeList.addAttribute(barMode);
		attributeList.addAttribute(bevelWidthAttribute);
		attributeList.addAttribute(labelFilterAttribute);
		attributeList.addAttribute(axisOffset);
		attributeList.addAttribute(barOffset);
		attributeList.addAttribute(doubleAttribute);
		attributeList.addAttribute(bottomMargin);
		attributeList.addAttribute(showLabels);
		attributeList.addAttribute(axisOrderAttribute);
		attributeList.addAttribute(axisOrderAttribute2);
		attributeList.addAttribute(showDependencies);
		attributeList.addAttribute(keepAspectRatioAttribute);
		attributeList.addAttribute(axisOrder2);
		attributeList.addAttribute(progressAttribute);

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
		rootGroup = new GroupSceneNode();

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
		addChild(rootGroup);
		addChild(dependencyGroup);

		// base transform for taskBarGroup
		baseTransform = new AttributeMatrix4x4("matrix",
							   AttributeBehaviorModeEnum.INHERITABLE,
							   true);
		// All three transforms share the attribute name "matrix", but each is a separate object
		// attached to a different group. This lets task bars, progress bars and task labels each
		// carry their own transform.
		cameraAttribute = new AttributeMatrix4x4("matrix",
							   AttributeBehaviorModeEnum.INHERITABLE,
							   true);
		dependencyTransform = new AttributeMatrix4x4("matrix",
							   AttributeBehaviorModeEnum.INHERITABLE,
							   true);

		// The task bar transform lives on taskBarGroup itself, not on the chart, so it only
		// affects nodes under that group.
		taskBarGroup.getAttributeList().addAttribute(baseTransform);

		// transform for progressBarGroup
		progressBarGroup.getAttributeList().addAttribute(cameraAttribute);

		// transform for the task labels
		rootGroup.getAttributeList().addAttribute(dependencyTransform);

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
		backgroundColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
		progressBarGroup.getAttributeList().addAttribute(backgroundColor);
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
		geometryDirty2 = true;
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
		return (GanttChartTypeEnum)axisMode.getValue();
	}

	/**
	 * @shortdesc sets the type of the chart (task or resource)
	 * @param type the value to set the type to
	 */
	public final synchronized void setType(GanttChartTypeEnum type) {

		// Setting the same type returns early without an update. A real change flags the layout
		// for a rebuild through geometryDirty2, not markGeometryDirty.
		if (getType() == type)  return;

		axisMode.setValue(type);

		geometryDirty2 = true;
		sendUpdateNeeded();
	}

	/**
	 * @shortdesc gets the level of the task ID to use as a grouping element
	 * @return the level of the task ID to use
	 */
	public synchronized int getTaskIDIndex() {
		return rowHeight.getValue().intValue();
	}

	/**
	 * @shortdesc sets the level of the task ID to use as a grouping element
	 * @param level the level of the task ID to use
	 */
	public synchronized void setTaskIDIndex(int level) {

		// A new task ID level only requests an update. It does not mark the geometry dirty.
		if (getTaskIDIndex() == level)  return;

		rowHeight.setValue(new Integer(level));
		sendUpdateNeeded();
	}

	/**
	 * @shortdesc gets the level of the resource ID to use as a bar within the group
	 * @return the level of the resource ID to use
	 */
	public synchronized int getResourceIDIndex() {
		return barHeight.getValue().intValue();
	}

	/**
	 * @shortdesc sets the level of the resource ID to use as a bar within the group
	 * @param level the level of the resource ID to use
	 */
	public synchronized void setResourceIDIndex(int level) {

		// A new resource ID level also only requests an update.
		if (getResourceIDIndex() == level)  return;

		barHeight.setValue(new Integer(level));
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
		return (AxisOrderEnum)axisOrder2.getValue();
	}

	/**
	 * @shortdesc sets the axis ordering
	 * @param axisOrder the order of the axes X, Y, Z
	 */
	public final synchronized void setAxisOrder(AxisOrderEnum axisOrder) {

		if (getAxisOrder() == axisOrder)  return;

		axisOrder2.setValue(axisOrder);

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
		return (BevelStyleEnum)barMode.getValue();
	}

	/**
	 * @shortdesc sets the task bar bevel style
	 * @param newStyle the value to set the bevel style
	 */
	public final void setBevelStyle(BevelStyleEnum newStyle) {

		if (getBevelStyle() == newStyle)  return;
 
		barMode.setValue(newStyle);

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
		return axisOffset.getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the ProgressWidthScale value
	 * @param scale the ProgressWidthScale value
	 */
	public final synchronized void setProgressWidthScale(double scale) {

		// Doubles are compared with ==, so a NaN argument never matches the stored value. It is
		// always stored and marks the geometry dirty.
		if (getProgressWidthScale() == scale)  return;

		axisOffset.setValue(new Double(scale));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ProgressWidthOffset value
	 * @return the ProgressWidthOffset value
	 */
	public final synchronized double getProgressWidthOffset() {
		return barOffset.getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the ProgressWidthOffset value
	 * @param value the ProgressWidthOffset value
	 */
	public final synchronized void setProgressWidthOffset(double value) {

		if (getProgressWidthOffset() == value)  return;

		barOffset.setValue(new Double(value));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ProgressDepthScale value
	 * @return the ProgressDepthScale value
	 */
	public final synchronized double getProgressDepthScale() {
		return doubleAttribute.getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the ProgressDepthScale value
	 * @param scale the ProgressDepthScale value
	 */
	public final synchronized void setProgressDepthScale(double scale) {

		if (getProgressDepthScale() == scale)  return;

		doubleAttribute.setValue(new Double(scale));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ProgressDepthOffset value
	 * @return the ProgressDepthOffset value
	 */
	public final synchronized double getProgressDepthOffset() {
		return bottomMargin.getValue().doubleValue();
	}

	/**
	 * @shortdesc sets the ProgressDepthOffset value
	 * @param offset the ProgressDepthOffset value
	 */
	public final synchronized void setProgressDepthOffset(double offset) {

		if (getProgressDepthOffset() == offset)  return;

		bottomMargin.setValue(new Double(offset));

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
		return showLabels.getValue().booleanValue();
	}

	/**
	 * @shortdesc sets the ShowBorder value
	 * @param border the ShowBorder value
	 */
	public final synchronized void setShowBorder(boolean border) {

		if (getShowBorder() == border)  return;

		showLabels.setValue(new Boolean(border));

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the TaskStyle value
	 * @return the TaskStyle value
	 */
	public final synchronized GanttChartStyleEnum getTaskStyle() {
		return (GanttChartStyleEnum)axisOrderAttribute.getValue();
	}

	/**
	 * @shortdesc sets the TaskStyle value
	 * @param style the TaskStyle value
	 */
	public final synchronized void setTaskStyle(GanttChartStyleEnum style) {

		if (getTaskStyle() == style)  return;

		axisOrderAttribute.setValue(style);

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ProgressStyle value
	 * @return the ProgressStyle value
	 */
	public final synchronized GanttChartStyleEnum getProgressStyle() {
		return (GanttChartStyleEnum)axisOrderAttribute2.getValue();
	}

	/**
	 * @shortdesc sets the ProgressStyle value
	 * @param style the ProgressStyle value
	 */
	public final synchronized void setProgressStyle(GanttChartStyleEnum style) {

		if (getProgressStyle() == style)  return;

		axisOrderAttribute2.setValue(style);

		markGeometryDirty();
	}

	/**
	 * @shortdesc gets the ShowArrows value
	 * @return the ShowArrows value
	 */
	public final synchronized boolean getShowArrows() {
		return showDependencies.getValue().booleanValue();
	}

	/**
	 * @shortdesc sets the ShowArrows value
	 * @param value the ShowArrows value
	 */
	public final synchronized void setShowArrows(boolean value) {

		if (getShowArrows() == value)  return;

		showDependencies.setValue(new Boolean(value));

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
		return taskTable.getLabelHandler(GanttChartTaskLabelPositionEnum.RIGHT).getTemplateAttributes();
	}

	/**
	 * @shortdesc Gets the task label handler at the specified position
	 * @param pos Position to get the task label handler 
	 * @return Returns the task label handler at that position
	 */
	public final synchronized IGanttChartTaskLabels getTaskLabels(GanttChartTaskLabelPositionEnum pos) {
		
		// A null position fails here with a message, before the task table lookup.
		if(pos == null) throw new NullPointerException("pos must be a non null");

		return taskTable.getLabelHandler(pos);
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
		return rootGroup;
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
		refreshIfNeeded();
		return progressBarGroup;
	}

	/**
	 * @shortdesc gets a scene node containing the task bars
	 * @return the task bar scene node
	 */
	public final synchronized ISurfaceFaceAttributeSceneNode getTaskBarSceneNode() {
		// Refreshes before handing out the group, so callers see the current task bars.
		refreshIfNeeded();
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
		refreshIfNeeded();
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
		refreshIfNeeded();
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
}

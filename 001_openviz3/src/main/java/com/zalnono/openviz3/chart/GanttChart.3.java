package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Composite chart component that accepts a project table of tasks and
 * produces a Gantt chart (timeline) representation with task bars, progress
 * bars, milestones and task labels. Rows are built either per task or per
 * resource.
 */

public class GanttChart extends ChartCellInfoBase implements ISimpleDispatched,
		IChartComponent

{
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Vendor";
	private static final String PRODUCT_CODE = "OV31/65479";

	/*
	 * Chart fields and parameters
	 */
	private FieldSourceProxy fieldSource;
	private AttributeEnum axisMode;
	private AttributeInt bevelQualityAttribute;
	private AttributeEnum barMode;
	private AttributeDouble bevelWidthAttribute;
	private AttributeEnum labelFilterAttribute;
	private AttributeDouble axisOffset;
	private AttributeDouble barOffset;
	private AttributeDouble doubleAttribute;
	private AttributeDouble bottomMargin;
	private AttributeBoolean showLabels;
	private AttributeEnum axisOrderAttribute2;
	private AttributeBoolean keepAspectRatioAttribute;
	private AttributeMatrix4x4 baseTransform;
	private AttributeMatrix4x4 cameraAttribute;
	private AttributeMatrix4x4 dependencyTransform;
	private AttributePointFloat3 origin;
	private AttributeColor backgroundColor;
	private LabelProperties labelProperties;
	private DependencyTableImpl dependencyTable;
	private ResourceTableImpl resourceTable;
	private TaskTableImpl taskTable;
	private SubTaskTableImpl subTaskTable;

	private FieldAdapter fieldAdapter;
	private IDataArrayCollection dataArrayCollection;
	private double minCoordinate;
	private double depthScaleValue;
	private int rowCount;
	private int columnCount;

	// Row Geometry
	private HashMap<Integer, RowGeometry> rowGeometries;

	// SVG Template
	private GanttChartSVGTemplateInterpreter svgInterpreter = new GanttChartSVGTemplateInterpreter(
			"GanttChart");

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
	 * 
	 * This class contains a list of segments that belong to a row.
	 * 
	 * 
	 */
	private static class RowGeometry {
		private int rowIndex;
		private ArrayList<Task> tasks;
		private ArrayList<TaskSegmentGeometry> segmentGeometries;
		private GanttChart chart;

		public RowGeometry(GanttChart chart, int index) {
			this.rowIndex = index;
			this.tasks = new ArrayList<Task>();
			this.segmentGeometries = new ArrayList<TaskSegmentGeometry>();
			this.chart = chart;
		}

		/**
		 * 
		 * Removes all references to this row from tasks assigned to this row.
		 * 
		 */
		public void clearRowsFromTasks() {
			// Called before rows are rebuilt, so tasks do not keep indices of rows that no longer
			// exist.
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
		 * Milestone segments are recorded in the list but never parented to a scene group.
		 */
		public void addGeometry(int index, TaskSegmentGeometry segment) {
			segmentGeometries.add(segment);

			// Milestone GanttBars are built on the fly inside updateGeometry()
			// so only non-milestone ones have to be added here.
			if (!segment.isMilestone()) {
				chart.updateCellInfo().addChild(segment.getTaskBarNode());
				if (segment.getProgressBarNode() != null) {
					chart.getProgressBarGroup().addChild(
							segment.getProgressBarNode());
				}
			}

		}

		public List<Task> getTasks() {
			return tasks;
		}

		public List<TaskSegmentGeometry> getGeometry() {
			return segmentGeometries;
		}
	}

	/**
	 * This is a place holder for the geometry that is associated with a task
	 * segment.
	 */
	private static class TaskSegmentGeometry implements IGanttChartTaskSegment {

		private GanttBar taskBar;
		private GanttBar progressBar;
		private int index;
		private boolean milestone;

		/**
		 * progressBar is created only for non-milestone segments with progress, and stays null
		 * otherwise.
		 */
		public TaskSegmentGeometry(int index, TaskSegment segment) {
			this.index = index;
			this.milestone = segment.isMilestone();
			taskBar = new GanttBar();
			if (segment.hasProgress() && !milestone) {
				progressBar = new GanttBar();
			}
		}

		GanttBar getTaskBarNode() {
			return taskBar;
		}

		GanttBar getProgressBarNode() {
			return progressBar;
		}

		int getIndex() {
			return index;
		}

		boolean isMilestone() {
			return milestone;
		}

		/**
		 * Returns the <code>GanttBar</code> that represents the progress of
		 * the task segment in this <code>GanttChart</code>. This method will
		 * return null if the segment has no progress or if the task segment
		 * is a milestone.
		 * 
		 * @return a value of type {@link com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode ISurfaceFaceAttributeSceneNode}
		 * @openviz.property
		 * @openviz.property.nofire
		 */
		@Override
		public ISurfaceFaceAttributeSceneNode getProgressBar() {
			return getProgressBarNode();
		}

		/**
		 * Returns the <code>GanttBar</code> that represents this task segment
		 * in this <code>GanttChart</code>.
		 * 
		 * @return a value of type {@link com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode ISurfaceFaceAttributeSceneNode}
		 * @openviz.property
		 * @openviz.property.nofire
		 */
		@Override
		public ISurfaceFaceAttributeSceneNode getTaskBar() {
			return getTaskBarNode();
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
		taskTable.buildTaskTable(taskConnected);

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
		taskTable.buildTaskTable(taskConnected);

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
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 3,
					"Project table must be specified.");
		}

		// Get the field from the fieldSource
		IField field = fieldSource.getSource().getField();
		if (field == null) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 3,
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
			int tempInt1 = getTaskIDIndex();
			if ((tempInt1 < 0) || (tempInt1 >= numNodeData)) {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
						5, "Project Table: Invalid TaskId Index. ");
			}
		} else {
			// Validate our resource id index
			int tempInt2 = getResourceIDIndex();
			if ((tempInt2 < 0) || (tempInt2 >= numNodeData)) {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
						5, "Project Table: Invalid ResourceId Index. ");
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
		if (backgroundColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
			// Black is stored as CALCULATED, so a colour later set by the user still takes
			// precedence and is never overwritten here.
			Color color = new Color(0, 0, 0);
			backgroundColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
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
		cameraAttribute.setMatrix(inverseScaleMatrix);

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

						Map.Entry entry = (Map.Entry) labelIterator.next();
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
								.getLabelsAt(labelType);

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
								labelOffset = lp.computeLabelOffset(apiContext);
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
							String tempText = tls.getLayoutUtil().layoutText(text);

							// ids, labelTexts, labelPositions and labelAnchors grow together, so
							// entry i of each belongs to the same label. imageMaps gains an entry
							// only when the position's image map template is set.
							int index = getSeriesCellInfo2(rowIndex, segIndex);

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

		// Dependencies are drawn under the same inverse scale as the labels, which undoes the
		// normalized scaling applied to their positions.
		dependencyTransform.setMatrix(inverseScaleMatrix);

		// Set up the transform matrices and groups for drawing task labels
		LabelFilteringEnum labelFilter = (LabelFilteringEnum) labelFilterAttribute
				.getValue();

		// The world matrix is copied before pushMatrix so each renderLabels call sees the world
		// transform rather than the pushed inverse scale. pushMatrix and popMatrix must stay
		// paired around the loop.
		Matrix4x4 worldMatrix = new Matrix4x4(super._getMatrix().getMatrix());
		apiContext.pushMatrix(inverseScaleMatrix);
		Iterator<Map.Entry<GanttChartTaskLabelPositionEnum, LabelCache>> iterator = labels
				.entrySet().iterator();
		while (iterator.hasNext()) {

			Map.Entry<GanttChartTaskLabelPositionEnum, LabelCache> entry = iterator.next();

			GanttChartTaskLabelPositionEnum position = entry.getKey();
			LabelCache cache = entry.getValue();
			GanttChartTaskLabels tsl = taskTable.getLabelsAt(position);
			tsl.renderLabels(apiContext, cache, order, labelFilter,
					worldMatrix);
		}
		apiContext.popMatrix();

	}// end renderTaskLabels
}

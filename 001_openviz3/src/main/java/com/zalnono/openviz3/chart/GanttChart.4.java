package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GanttChart extends ChartCellInfoBase implements ISimpleDispatched, IChartComponent
{
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Vendor";
	private static final String PRODUCT_CODE = "OV31/65479";

	// data source fields
	//
	private FieldSourceProxy fieldSource;

	// attribute maps for specifying value based attributes
	private ValueAxisMapSource valueAxisMapSource;

	// attributes specific to gantt charts
	private AttributeDouble bottomMargin;
	private AttributeEnum axisOrderAttribute;
	private AttributeEnum axisOrderAttribute2;
	private AttributeBoolean showDependencies;
	private AttributeColor milestoneColor;
	private AttributeDataMap milestoneColorMap;

	private DependencyTableImpl dependencyTable;
	private TaskTableImpl taskTable;

	// determines whether value axis maps are valid
	private boolean axisMapValid;

	// whether underlying data or scene attributes have changed
	// that require the chart geometry to be rebuilt
	private boolean geometryDirty;

	// gantt chart geometry;
	private GroupSceneNode chartRoot;

	// maps each dependency scene node to its dependency row
	private HashMap<GeometrySceneNode, Integer> dependencyNodeRows;

	private GanttChartSVGTemplateInterpreter svgInterpreter = new GanttChartSVGTemplateInterpreter("GanttChart");

	/**
	 * Holds one scene node per dependency line
	 */
	private static class DependencyGeometry
	{
		private ArrayList<GeometrySceneNode> dependencies = new ArrayList<GeometrySceneNode>();

		public DependencyGeometry(int numDependencies, GroupSceneNode root) {
			for (int index = 0; index < numDependencies; index++) {
				GeometrySceneNode sceneNode = new GeometrySceneNode(null);
				dependencies.add(sceneNode);
				root.addChild(sceneNode);
			}
		}

		public List<GeometrySceneNode> getDependencies() {
			return dependencies;
		}
	}

	/**
	 * Task Segment Geometry is scene graph geometry and attributes for a segment Holds the
	 * geometry for either a task bar, a progress bar (optional) and geometry type (milestone
	 * flag)
	 */
	private static class TaskSegmentGeometry implements IGanttChartTaskSegment
	{
		private GanttBar taskBar;
		private GanttBar progressBar;
		private int index;
		private boolean milestone;

		public TaskSegmentGeometry(int index, TaskSegment segment) {

			this.index = index;
			milestone = segment.isMilestone();
			taskBar = new GanttBar();

			if (segment.hasProgress()) {
				if (!milestone) {
					progressBar = new GanttBar();
				}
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

		@Override
		public ISurfaceFaceAttributeSceneNode getProgressBar() {
			return getProgressBarNode();
		}

		@Override
		public ISurfaceFaceAttributeSceneNode getTaskBar() {
			return getTaskBarNode();
		}
	}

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

	/**
	 * Class to hold dependency information.
	 */
	private static class Dependency
	{
		private int rowIndex;
		private Task predecessor;
		private Task successor;
		private GanttChartTaskDependencyTypeEnum type;
		private String imageMapString;

		public Dependency(int row, Task predecessorTask, Task successorTask, GanttChartTaskDependencyTypeEnum dependencyType) {
			rowIndex = row;
			predecessor = predecessorTask;
			successor = successorTask;
			type = dependencyType;
		}

		public int getDependencyRowIndex()
		{ return rowIndex; }
		
		public Task getPredecessor()
		{ return predecessor; }
		
		public Task getSuccessor()
		{ return successor; }

		public GanttChartTaskDependencyTypeEnum getDependencyType()
		{ return type; }

		public void setImageMapString(String imgStr)
		{ imageMapString = imgStr; }
		
		public String getImageMapString()
		{ return imageMapString; }
	}

	private static final double ARROW_FRACTION = 0.125;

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
		
		// Each call swaps X and Y in the stored axis order. Every draw that gets past the early
		// returns flips it again, so two such draws restore the starting order. All shape builders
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
		                12,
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
			boolean renderLabels = taskTable.hasTaskLabels() && context != null ;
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
		                12,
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
			int exceptionType = fieldSource.isConnected() ? 3 : 1;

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
		int taskID = getObjectId(row, taskIndex);
		ArrayPointFloat2 cellInfo = getRowCellInfo(row, false);
		double taskOffset = cellInfo.getValue(0).getX();
		double rowOffset = cellInfo.getValue(0).getY();
		PointFloat3 glyphScaleFactor = computeGlyphScale(cellInfo);

	   boolean hasImageMap = false;

	   String retrievedImageMap = segment.getImageMapString();
	   if ((retrievedImageMap != null) && (retrievedImageMap.length() > 0)) {
		   hasImageMap = true;
	   }

	   // Set up for adding to SVG document
	   boolean validColor = false;
	   Color retrievedColor = segment.getTaskColor();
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
}

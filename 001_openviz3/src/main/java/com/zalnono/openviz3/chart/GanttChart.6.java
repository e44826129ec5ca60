package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.SVGStringOutput;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class GanttChart extends ChartCellInfoBase implements ISimpleDispatched, IChartComponent
{
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Vendor";

	private static final String PRODUCT_CODE = "OV31/65479";

	private static final double ARROW_FRACTION = .125;

	private FieldSourceProxy fieldSource;

	private ValueAxisMapSource valueAxisMapSource;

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

	private boolean initialized = false;

	private MeshAdapter meshAdapter;

	private int rowCount;

	private double minCoordinate;

	private double depthScaleValue;

	private float cachedFloatA;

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
							IDataArray array = getChartDataCollection().getDataArray(n2);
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

	}

	private static class SelectedItemInfo
	{
		private GanttChartSelectedTypeEnum selectedType;
		private int rowIndex;
		private int segmentIndex;
		private int dependencyIndex;

		/**
		 * Without arguments, nothing is selected, and the row, segment and dependency indexes stay
		 * 0.
		 */
		public SelectedItemInfo()
		{
			selectedType = GanttChartSelectedTypeEnum.NONE;
		}

		/**
		 * For a dependency selection, rowIndex and segmentIndex stay 0.
		 */
		public SelectedItemInfo(int dependencyIndex)
		{
			selectedType = GanttChartSelectedTypeEnum.DEPENDENCY_LINE;
			this.dependencyIndex = dependencyIndex;
		}

		public SelectedItemInfo(GanttChartSelectedTypeEnum selectedType, int rowIndex, int segmentIndex)
		{
			super();
			this.selectedType = selectedType;
			this.rowIndex = rowIndex;
			this.segmentIndex = segmentIndex;
		}

		public GanttChartSelectedTypeEnum getSelectedType()
		{
			return selectedType;
		}

		public int getRowIndex()
		{
			return rowIndex;
		}

		public int getSegmentIndex()
		{
			return segmentIndex;
		}

		public int getDependencyIndex()
		{
			return dependencyIndex;
		}

	}

	/**
	 * The five arrays start empty and are parallel: entry i of each belongs to the same label.
	 */
	private static class LabelCache
	{
		private ArrayInt ids = new ArrayInt(new Dimensions(0));
		private ArrayString labelTexts = new ArrayString(new Dimensions(0));
		private ArrayPointFloat3 labelPositions = new ArrayPointFloat3(new Dimensions(0));
		private ArrayPointFloat3 labelAnchors = new ArrayPointFloat3(new Dimensions(0));
		private ArrayString imageMaps = new ArrayString(new Dimensions(0));
	}

	private static class GanttChartDependencyInfo
	{
		private ArrayPointFloat2 cellInfo;
		private Task task;
		private boolean arrowVisible;

		public GanttChartDependencyInfo(ArrayPointFloat2 cellInfo, Task task, boolean arrowVisible)
		{
			super();
			this.cellInfo = cellInfo;
			this.task = task;
			this.arrowVisible = arrowVisible;
		}

		public ArrayPointFloat2 getCellInfo()
		{
			return cellInfo;
		}

		public Task getTask()
		{
			return task;
		}

		public boolean showArrow()
		{
			return arrowVisible;
		}

	}

	private static class RowGeometry
	{
		private int rowIndex;
		private ArrayList<Task> tasks;
		private ArrayList<TaskSegmentGeometry> segmentGeometries;
		private GanttChart chart;

		public RowGeometry(GanttChart chart, int rowIndex)
		{
			this.rowIndex = rowIndex;
			this.tasks = new ArrayList<Task>();
			this.segmentGeometries = new ArrayList<TaskSegmentGeometry>();
			this.chart = chart;
		}

		/**
		 * This clears the rows of every task that was added to this row.
		 */
		public void clearRowsFromTasks()
		{
			for (Task task : tasks)
				task.clearRows();
		}

		public int getRowIndex()
		{
			return rowIndex;
		}

		public void addTask(Task task)
		{
			tasks.add(task);
		}

		/**
		 * Every geometry is kept in the list, but only non-milestones get scene nodes. The task
		 * bar goes under the group from updateCellInfo(), and the progress bar, if there is one,
		 * goes under the progress bar group.
		 */
		public void addGeometry(int segmentIndex, TaskSegmentGeometry geometry)
		{
			segmentGeometries.add(geometry);
			if (!geometry.isMilestone())
			{
				chart.updateCellInfo().addChild(geometry.getTaskBarNode());
				if (geometry.getProgressBarNode() != null)
				{
					chart.getProgressBarGroup().addChild(geometry.getProgressBarNode());
				}
			}
		}

		public List<Task> getTasks()
		{
			return tasks;
		}

		public List<TaskSegmentGeometry> getGeometry()
		{
			return segmentGeometries;
		}

	}

	private static class DependencyGeometry
	{
		private ArrayList<GeometrySceneNode> dependencies;

		/**
		 * One empty GeometrySceneNode is created per dependency and attached to geometryRoot. List
		 * position i matches dependency index i.
		 */
		public DependencyGeometry(int dependenciesCount, GroupSceneNode geometryRoot)
		{
			dependencies = new ArrayList<GeometrySceneNode>();
			for (int i = 0; i < dependenciesCount; i++)
			{
				GeometrySceneNode node = new GeometrySceneNode(null);
				dependencies.add(node);
				geometryRoot.addChild(node);
			}
		}

		public List<GeometrySceneNode> getDependencies()
		{
			return dependencies;
		}

	}

	private static class TaskSegmentGeometry implements IGanttChartTaskSegment
	{
		private GanttBar taskBar;
		private GanttBar progressBar;
		private int index;
		private boolean milestone;

		public TaskSegmentGeometry(int segmentIndex, TaskSegment segment)
		{
			this.index = segmentIndex;
			milestone = segment.isMilestone();
			taskBar = new GanttBar();
			// A progress bar exists only for a non-milestone segment with progress. Otherwise it
			// stays null, and getProgressBar returns null.
			if (segment.hasProgress() && !milestone)
				progressBar = new GanttBar();
		}

		GanttBar getTaskBarNode()
		{
			return taskBar;
		}

		GanttBar getProgressBarNode()
		{
			return progressBar;
		}

		int getIndex()
		{
			return this.index;
		}

		boolean isMilestone()
		{
			return milestone;
		}

		@Override
		public ISurfaceFaceAttributeSceneNode getProgressBar()
		{
			return getProgressBarNode();
		}

		@Override
		public ISurfaceFaceAttributeSceneNode getTaskBar()
		{
			return getTaskBarNode();
		}

	}

	private static class TaskSegmentIndexInfo
	{
		private int rowIndex;
		private int segmentIndex;

		public TaskSegmentIndexInfo(int rowIndex, int segmentIndex)
		{
			super();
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

}

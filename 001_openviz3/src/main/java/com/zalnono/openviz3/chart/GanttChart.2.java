package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.SurfaceFaceGroupSceneNode;
import com.zalnono.openviz3.layout.DateTimeAxisMap;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GanttChart extends ChartCellInfoBase implements ISimpleDispatched, IChartComponent
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Vendor";
    private static final String PRODUCT_CODE = "OV31/65479";

    private static final double ARROW_FRACTION = 0.125;

    private FieldSourceProxy fieldSource;
    private ValueAxisMapSource valueAxisMapSource;

    private AttributeEnum axisMode;
    private AttributeInt rowHeight;
    private AttributeInt barHeight;
    private AttributeEnum barMode;
    private AttributeInt bevelQualityAttribute;
    private AttributeDouble bevelWidthAttribute;
    private AttributeDouble axisOffset;
    private AttributeDouble barOffset;
    private AttributeDouble doubleAttribute;
    private AttributeDouble bottomMargin;
    private AttributeEnum labelFilterAttribute;
    private AttributeEnum axisOrderAttribute;
    private AttributeEnum axisOrderAttribute2;
    private AttributeBoolean showLabels;
    private AttributeBoolean showDependencies;
    private AttributeBoolean keepAspectRatioAttribute;
    private AttributeEnum axisOrder2;

    private AttributeMatrix4x4 baseTransform;
    private AttributeMatrix4x4 cameraAttribute;
    private AttributeMatrix4x4 dependencyTransform;
    private AttributeColor milestoneColor;
    private AttributeDouble progressAttribute;
    private LabelProperties labelProperties;

    private DependencyTableImpl dependencyTable;
    private ResourceTableImpl resourceTable;
    private TaskTableImpl taskTable;
    private SubTaskTableImpl subTaskTable;
    private FieldAdapter fieldAdapter;
    private MeshAdapter meshAdapter;

    private double minCoordinate;
    private double depthScaleValue;
    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;
    private boolean axisMapValid;
    private boolean geometryDirty;
    private boolean lastTimeRangeValid;
    private boolean dispatcherReady;
    private boolean geometryDirty2;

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
    private HashMap<GanttBar, TaskSegmentIndexInfo> progressBarIndexInfo;

    private HashMap<GeometrySceneNode, Integer> dependencyNodeRows;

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
            if (segmentGeometry.isMilestone2() == false)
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
        boolean isMilestone2()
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
        refreshIfNeeded();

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
                                         8,
                                         "selected item is not part of a valid task segment");
        }

        return row;
    }

    // Returns the selected dependency index.
    public final synchronized int getSelectedDependency(ISelectionList selectionList)
    {
        // check to see if we need to update the cell info
        refreshIfNeeded();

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
                                         8,
                                         "selected item is not part of a valid dependency");
        }

        return dependencyIndex;
    }

    // Returns the selection geometry for the specified task/progress/milestone bar item.
    public final synchronized ISelectionList getTaskSegmentSelectionList(int selectMask, int row)
    {
        // check to see if we need to update the cell info
        refreshIfNeeded();
        return this.getSegmentSelection(selectMask, row, null);
    }

    // Returns the selection geometry for the specified task/progress/milestone segment
    // item.
    public final synchronized ISelectionList getTaskSegmentSelectionList(int selectMask,
                                                                         int row,
                                                                         int segmentIndex)
    {
        // check to see if we need to update the cell info
        refreshIfNeeded();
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
        refreshIfNeeded();
        return this.getTaskSelection(selectMask, row, null);
    }

    // Returns the selection geometry for the specified segment for the specified row.
    // This task selection includes only the specified segment index.
    public final synchronized ISelectionList getTaskSelectionList(int selectMask,
                                                                  int row,
                                                                  int segmentIndex)
    {
        // check to see if we need to update the cell info
        refreshIfNeeded();
        return this.getTaskSelection(selectMask,
                                     row,
                                     new Integer(segmentIndex));
    }

    // Returns the selection geometry for the specified row.
    public final synchronized ISelectionList getRowSelectionList(int selectMask, int row)
    {
        // check to see if we need to update the cell info
        refreshIfNeeded();

        SelectionList selectionList = new SelectionList();
        // Only non-null field rows have an entry. Any other index, negative or past the end,
        // raises error 9.
        RowGeometry rowGeom = rowGeometries.get(new Integer(row));
        if (rowGeom == null)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                         9,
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
            if ((selectMask & 4) != 0)
            {
                this.taskTable.addSegmentSelection(taskSegGeom.getIndex(), selectionList);
            }

            // Check to see if we need to add the task bar / milestone
            if ((selectMask & 1) != 0)
            {
                selectionList.addSceneNode(taskSegGeom.getTaskBarNode());
            }

            // Check to see if we need to add the progress bar.
            if ((taskSegGeom.getProgressBarNode() != null) &&
                ((selectMask & 2) != 0))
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
        refreshIfNeeded();

        SelectionList selectionList = new SelectionList();
        // Unknown dependency indexes raise error 11.
        DependencyGeometry dependencyGeom = dependencyGeometries.get(new Integer(dependencyIndex));
        if (dependencyGeom == null)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                         11,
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
            // lands in slot 0, the next constant in slot 1 (axisMode), and so on.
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
            null, this.axisMode, this.rowHeight, this.barHeight, null,
            this.axisOrder2, this.bevelQualityAttribute, this.barMode,
            this.bevelWidthAttribute, this.labelFilterAttribute, this.axisOffset,
            this.barOffset, this.doubleAttribute, this.bottomMargin,
            this.showLabels, this.axisOrderAttribute, this.axisOrderAttribute2,
            this.showDependencies, this.keepAspectRatioAttribute, null, null, null,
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
        refreshIfNeeded();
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
    void clearGeometry2()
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

        boolean updateNeeded = geometryDirty2;

        // determine if the input field that we should be processing was changed
        if (this.geometryDirty2 == false)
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

        // geometryDirty2 forces a full rebuild. Otherwise a rebuild happens only when an input
        // table or the field changed.
        if (updateNeeded == true)
        {
            // Remove all nodes.
            taskBarGroup.removeAllChildren();
            progressBarGroup.removeAllChildren();
            dependencyGroup.removeAllChildren();
            // Scene nodes are detached before clearGeometry2 drops the maps that reference them.
            // After this point, nothing from the previous build stays in the scene.
            chartRoot.removeAllChildren();

            // indicate that we need to pick up a new axis map
            this.axisMapValid = false;

            // clear out any circumstantial data
            clearGeometry2();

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
            this.geometryDirty2 = false;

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
                                             6,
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
                                             6,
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
            int cellIndex = getSeriesCellInfo2(rowIndex, segment.getSegmentIndex());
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
                                             6,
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
                                             6,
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
}

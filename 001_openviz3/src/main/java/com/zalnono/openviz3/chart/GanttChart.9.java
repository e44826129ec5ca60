package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IDataSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.IComparator;
import com.zalnono.openviz3.fw.util.Misc;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class GanttChart extends ChartCellInfoBase implements ISimpleDispatched, IChartComponent
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Corp";

    private static final String PRODUCT_CODE = "OV31/65479";
    private static final double ARROW_FRACTION = 0.125;

    private FieldSourceProxy _fieldSource;
    private ValueAxisMapSource _valueAxisMapSource;

    private AttributeEnum _axisMode;
    private AttributeInt _rowHeight;
    private AttributeInt _barHeight;
    private AttributeInt _bevelQualityAttribute;
    private AttributeEnum _barMode;
    private AttributeEnum _labelFilterAttribute;
    private AttributeDouble _axisOffset;
    private AttributeDouble _doubleAttribute;
    private AttributeEnum _axisOrderAttribute;
    private AttributeEnum _axisOrderAttribute2;
    private AttributeBoolean _showDependencies;
    private AttributeEnum _axisOrder2;
    private AttributeMatrix4x4 _dependencyTransform;
    private AttributePointFloat3 _origin;
    private AttributeColor _barColor;

    /**
     * Scene geometry for one segment drawn on one row. The index is stored as given.
     */
    private static class TaskSegmentGeometry implements IGanttChartTaskSegment
    {
        private GanttBar _taskBar;
        private GanttBar _progressBar;
        private int _index;
        private boolean _milestone;

        /**
         * A progress bar is created only for a non-milestone segment that has positive progress.
         * Otherwise getProgressBar returns null.
         */
        public TaskSegmentGeometry(int index, TaskSegment segment)
        {
            this._index = index;
            _milestone = segment.isMilestone();

            _taskBar = new GanttBar();

            if (segment.hasProgress() && !_milestone)
            {
                _progressBar = new GanttBar();
            }

        }

        GanttBar getTaskBarNode()
        {
            return _taskBar;
        }

        GanttBar getProgressBarNode()
        {
            return _progressBar;
        }

        int getIndex()
        {
            return _index;
        }

        boolean isMilestone()
        {
            return _milestone;
        }

        public ISurfaceFaceAttributeSceneNode getProgressBar()
        {
            return getProgressBarNode();
        }

        public ISurfaceFaceAttributeSceneNode getTaskBar()
        {
            return getTaskBarNode();
        }
    }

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

    private static class TaskTableImpl extends TableBase implements IGanttChartTaskTable
    {
        private AttributeInt _taskIDIndexAttr;
        private AttributeInt _parentIndexAttr;
        private CollectionBase<Task> _tasks;
        /**
         * This initializer runs after the TableBase constructor has set _parent, so the proxy is
         * created with the owning chart and not with null.
         */
        private AxisMapSourceProxy _inputValueAxisMap = new AxisMapSourceProxy(_parent, "inputValueAxisMap");

        private TemplateAttributes _labelTemplateAttributes;
        private NullMask _taskIdNull;
        private NullMask _progressIndexNull;
        private ArrayDouble _endDoubles;
        private NullMask _endDoubleNullMask;
        private NullMask _endNull;    
        private Class<?> _startValueType;
        private Class<?> _endValueType;
        private int _numTasksegments;

        public boolean isProgressColorIndexSet()
        {
            return _parentIndexAttr.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
        }

        public Class<?> getStartEndType()
        {
            return _endValueType;
        }

        public Class<?> getTaskIdType()
        {
            return _startValueType;
        }

        public Task getTask(String taskId)
        {
            return (Task)_tasks.getEntry(taskId);
        }

        public Task getTask(int taskNum)
        {
            return (Task)_tasks.getEntry(taskNum);
        }

        public int getNumOfTasksegments()
        {
            return _numTasksegments;
        }

        public AxisMapSourceProxy getInputValueAxisMap()
        {
            return _inputValueAxisMap;
        }

        public void markClean()
        {
            super.markClean();
            _inputValueAxisMap.setDirty(false);
        }

        public boolean isDirty()
        {
            return super.isDirty() || _inputValueAxisMap.isDirty();
        }
    
        public void resetTable()
        {
            _tasks = null;
            markDirty();
        }
    
        /**
         * Requires _tasks to be non-null. After resetTable, this loop fails until buildTasks runs
         * again.
         */
        public void resetSubTasks()
        {
            for (Task task : _tasks)
            {
                task.clearChildren();
            }
        }
    
        public IDataSourceProxy getInputValueAxisMapSource()
        {
            return _inputValueAxisMap;
        }
    
        /**
         * Groups the rows of the task table into Task objects keyed by task id. Each kept row
         * becomes one TaskSegment on its task. The new map replaces _tasks only at the end, so if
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
                if ((_endDoubleNullMask != null && _endDoubleNullMask.getNull(tasksegmentIndex)) ||
                    (_endNull != null && _endNull.getNull(tasksegmentIndex)) ||
                    (isProgressIndexSet() && _progressIndexNull != null && _progressIndexNull.getNull(tasksegmentIndex)) ||
                    (_taskIdNull != null && _taskIdNull.getNull(tasksegmentIndex)))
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
                    task = (Task)tasks.getEntry(id);
                    if (task == null)
                    {
                        task = new Task(id);
                        tasks.addEntry(id, task);
                    }
                    else     // if project table is not specified, all tasks in the task table must
                    // have unique ids, split tasks are not allow. To display split tasks a project table
                    // is required
                    if (!hasProjectTable)
                        throwException(ExceptionTypeEnum.COMPONENT, 6, "Task Table: if project table is not specified, all tasks in the task table must have unique ids, split tasks are not allow. To display split tasks a project table is required");

                    
                }
                else
                {
                    // When a repeated id is found and there is no project table, throwException
                    // aborts the build. If the table has no parent, throwException returns without
                    // throwing, and the row is added to the existing task as one more segment.
                    int id = iData[tasksegmentIndex];
                    task = (Task)tasks.getEntry(id);
                    if (task == null)
                    {
                        task = new Task(new Integer(id));
                        tasks.addEntry(id, task);
                    }
                    else // if project table is not specified, all tasks in the task table must have unique ids, split tasks are not allow. To display split tasks a project table is required
                    if (!hasProjectTable)
                        throwException(ExceptionTypeEnum.COMPONENT, 6, "Task Table: if project table is not specified, all tasks in the task table must have unique ids, split tasks are not allow. To display split tasks a project table is required");
                }
    
                // store the data required for rendering this tasksegment with the task
                task.addSegment(getSingleCellInfo(tasksegmentIndex));
            }

            // Segments are added in row order. Sorting here puts each task's segments in start
            // order before the tasks are published.
            for (Task task : tasks.getEntries().values())
            {
                task.sortSegments();
            }
    
            _tasks = tasks;
    
            // This is the full row count, including rows skipped above. It can therefore be larger
            // than the number of segments actually stored.
            _numTasksegments = size;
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

    interface CollectionBase<T> extends Iterable<T>
    {
        Object getEntry(int index);

        Object getEntry(String name);

        void addEntry(int index, T obj);

        void addEntry(String name, T obj);

        int getNumOfEntries();

        Iterator<T> iterator();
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
     * One dependency link between two tasks, kept with the index of the dependency-table row it
     * came from.
     */
    private static class Dependency
    {
        private int   _rowIndex;
        private Task  _predecessorTask; // predecessor task
        private Task  _successorTask;      // successor task
        private GanttChartTaskDependencyTypeEnum _dependencyType;
        private String _imageMapString;


        public Dependency(int rowIndex, Task predT, Task successT, GanttChartTaskDependencyTypeEnum type)
        {
            _rowIndex = rowIndex;
            _predecessorTask = predT;
            _successorTask = successT;
            _dependencyType = type;
        }

        public int getDependencyRowIndex()
        {
            return _rowIndex;
        }

        public Task getPredecessor()
        {
            return _predecessorTask;
        }

        public Task getSuccessor()
        {
            return _successorTask;
        }

        public GanttChartTaskDependencyTypeEnum getDependencyType()
        {
            return _dependencyType;
        }

        public void setImageMapString(String imgMapStr)
        {
            _imageMapString = imgMapStr;
        }

        public String getImageMapString()
        {
            return _imageMapString;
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
}

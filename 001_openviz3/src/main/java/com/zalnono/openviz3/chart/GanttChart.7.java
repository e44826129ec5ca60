package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Chart component that builds tasks, sub-task links, dependencies and resource groupings from
 * separate input tables. Each table reads its columns by index attributes.
 */
public class GanttChart extends ChartCellInfoBase implements ISimpleDispatched, IChartComponent {

    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Vendor";

    private static final double ARROW_FRACTION = 0.125;

    private FieldSourceProxy fieldSource;

    private ValueAxisMapSource valueAxisMapSource;

    private AttributeInt rowHeight;

    private AttributeInt barHeight;

    private AttributeInt bevelQualityAttribute;

    private AttributeEnum barMode;

    private AttributeEnum axisOrderAttribute2;

    private AttributeMatrix4x4 dependencyTransform;

    private AttributePointFloat3 origin;

    private ResourceTableImpl resourceTable;

    /**
     * Keyed by either an Integer id or a String name in one HashMap. An int id and a String name
     * never collide, because Integer and String are never equal. Iteration order is the HashMap's
     * and follows no insertion order.
     */
    private static class Map<T> implements CollectionBase<T> {
        private HashMap<Comparable<?>, T> entries = new HashMap<Comparable<?>, T>();

        public T getEntry(int id) {
            // Boxes the id so the lookup matches keys stored by addEntry(int, T).
            return entries.get(new Integer(id));
        }

        public T getEntry(String name) {
            return entries.get(name);
        }

        public void addEntry(int id, T t) {
            entries.put(new Integer(id), t);
        }

        public void addEntry(String name, T t) {
            entries.put(name, t);
        }

        public HashMap<Comparable<?>, T> getEntries() {
            return entries;
        }

        public int getNumOfEntries() {
            return entries.size();
        }

        public Iterator<T> iterator() {
            return entries.values().iterator();
        }
    }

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
     * Groups the tasks assigned to one resource id. A task can appear under several resources when
     * several rows name it.
     */
    private static class Resource {
        protected Set<Task> _tasks = new Set<Task>();

        public ArrayList<Task> getTasks() {
            return _tasks.getList();
        }

        void addTask(Task task) {
            _tasks.insert(task);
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
                throwException(ExceptionTypeEnum.COMPONENT, 4,
                        "TaskDependency table must be specified.");

            int dataCount = _tableFieldAdapter.getNumNodeData();

            int dataIndex = getPredecessorTaskIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, 5,
                        "TaskDependency Table: Invalid PredecessorTadkID Index.");

            dataIndex = getSuccessorTaskIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, 5,
                        "TaskDependency Table: Invalid SuccessorTaskID Index.");

            if (isTaskDependencyTypeIndexSet()) {
                dataIndex = getTaskDependencyTypeIndex();
                if (dataIndex < 0 || dataIndex >= dataCount) 
                    throwException(ExceptionTypeEnum.COMPONENT, 5,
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
                throwException(ExceptionTypeEnum.COMPONENT, 6,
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
                throwException(ExceptionTypeEnum.COMPONENT, 6,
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
                    throwException(ExceptionTypeEnum.COMPONENT, 6,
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
                    successor = (Task) taskTable.getTask(strSucces[i]);
                    predecessor = (Task) taskTable.getTask(strPreds[i]);
                }
                else {
                    successor = (Task) taskTable.getTask(intSucces[i]);
                    predecessor = (Task) taskTable.getTask(intPreds[i]);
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
                            6, "invalid values in array specified by TaskDependencyTypeIndex, "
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
                throwException(ExceptionTypeEnum.COMPONENT, 13,
                        "SubTask table must be specified.");

            int dataCount = _tableFieldAdapter.getNumNodeData();

            int dataIndex = getParentTaskIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, 5,
                        "SubTask Table: Invalid ParentTaskID Index.");

            dataIndex = getTaskIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, 5,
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
                throwException(ExceptionTypeEnum.COMPONENT, 6,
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
                throwException(ExceptionTypeEnum.COMPONENT, 6,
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
                throwException(ExceptionTypeEnum.COMPONENT, 2, "Resource table must be specified.");

            int dataCount = _tableFieldAdapter.getNumNodeData();

            int dataIndex = getTaskIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, 5,
                        "Resource Table: Invalid TaskID Index.");
            dataIndex = getResourceIDIndex();
            if (dataIndex < 0 || dataIndex >= dataCount) 
                throwException(ExceptionTypeEnum.COMPONENT, 5,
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
                throwException(ExceptionTypeEnum.COMPONENT, 6,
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
                    throwException(ExceptionTypeEnum.COMPONENT, 6,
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
                    String name = (String) resIdStr[i];
                    res = (Resource) resourceMap.getEntry(name);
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

    /**
     * Holds the task rows and the column indices for id, label, start, end, percent complete and
     * parent. Its id type decides how the sub-task, dependency and resource tables convert their
     * id columns.
     */
    private static class TaskTableImpl extends TableBase implements IGanttChartTaskTable {

        private AttributeInt taskIDIndexAttr;

        private AttributeInt labelIndexAttr;

        private AttributeInt startTimeIndexAttr;

        private AttributeInt endTimeIndexAttr;

        private AttributeInt percentCompleteIndexAttr;

        private AttributeInt parentIndexAttr;

        private CollectionBase<Task> tasks;

        /**
         * The field initializer runs after the TableBase constructor, so _parent is read only once
         * that constructor has run.
         */
        private AxisMapSourceProxy inputValueAxisMapProxy = new AxisMapSourceProxy(_parent, "inputValueAxisMap");

        private TemplateAttributes labelTemplateAttributes;

        private HashMap<GanttChartTaskLabelPositionEnum, GanttChartTaskLabels> labelsByPosition;

        private Array taskIds;

        private NullMask taskIdNull;

        private Array startValues;

        private NullMask startValueNullMask;

        private Array endValues;

        private NullMask endValueNullMask;

        private ArrayDouble startDoubles;

        private NullMask progressIndexNull;

        private ArrayDouble endDoubles;

        private NullMask endDoubleNullMask;

        private ArrayDouble percentDoubles;

        private NullMask endNull;

        private long firstUpdateStamp;

        private long lastUpdateStamp;

        private Class<?> startValueType;

        private Class<?> endValueType;

        private int numTasksegments;

    }

}

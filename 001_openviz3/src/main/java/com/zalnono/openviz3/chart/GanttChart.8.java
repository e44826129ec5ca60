package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDate;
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
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import java.util.Date;
import java.util.HashMap;

/**
 *  A chart component used to display time lines.
 */
public class GanttChart extends ChartCellInfoBase implements ISimpleDispatched, IChartComponent
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Vendor";
    private static final String PRODUCT_CODE = "OV31/65479";
    private static final double ARROW_FRACTION = .125;

    private FieldSourceProxy fieldSourceProxy;
    private ValueAxisMapSource valueAxisMapSource;
    private AttributeEnum firstEnumAttribute;
    private AttributeInt firstIntAttribute;
    private AttributeInt secondIntAttribute;
    private AttributeInt thirdIntAttribute;
    private AttributeEnum secondEnumAttribute;
    private AttributeDouble firstDoubleAttribute;
    private AttributeEnum thirdEnumAttribute;
    private AttributeDouble secondDoubleAttribute;
    private AttributeDouble thirdDoubleAttribute;
    private AttributeDouble fourthDoubleAttribute;
    private AttributeDouble fifthDoubleAttribute;
    private AttributeBoolean firstBooleanAttribute;
    private AttributeEnum fourthEnumAttribute;
    private AttributeEnum fifthEnumAttribute;
    private AttributeBoolean secondBooleanAttribute;
    private AttributeBoolean thirdBooleanAttribute;
    private AttributeEnum sixthEnumAttribute;
    private AttributeMatrix4x4 firstMatrixAttribute;
    private AttributeMatrix4x4 secondMatrixAttribute;
    private AttributeMatrix4x4 thirdMatrixAttribute;
    private AttributePointFloat3 pointAttribute;
    private AttributeColor colorAttribute;
    private ResourceTableImpl resourceTable;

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
        
        private TemplateAttributes labelTemplateAttributes; 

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
            labelTemplateAttributes = new TemplateAttributes(this);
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
                throwException(ExceptionTypeEnum.COMPONENT, 1, "Task table must be specified.");  // parameter missing
            }
            
            // For example, with 3 node data, valid indices are 0, 1 and 2. An index of 3, or any
            // negative index, is rejected.
            int numNodes = _tableFieldAdapter.getNumNodeData();
            int indice = getStartIndex();
            if (indice < 0 || indice >= numNodes)
                throwException(ExceptionTypeEnum.COMPONENT, 5, "Task Table: Invalid Start Index.");

            indice = getEndIndex();
            if (indice < 0 || indice >= numNodes)
                throwException(ExceptionTypeEnum.COMPONENT, 5, "Task Table: Invalid End Index.");

            if (isProgressIndexSet())
            {
                indice = getProgressIndex();
                if (indice < 0 || indice >= numNodes)
                    throwException(ExceptionTypeEnum.COMPONENT, 5, "Task Table: Invalid Progress Index.");
                if (isProgressColorIndexSet())
                {
                    indice = getProgressColorIndex();
                    if (indice < 0 || indice >= numNodes)
                        throwException(ExceptionTypeEnum.COMPONENT, 5, "Task Table: Invalid Progress Color Index.");
                }
            }
            if (isTaskIDIndexSet())
            {
                indice = getTaskIDIndex();
                if (indice < 0 || indice >= numNodes)
                    throwException(ExceptionTypeEnum.COMPONENT, 5, "Task Table: Invalid TaskID Index.");
            }
            if (isTaskColorIndexSet())
            {
                indice = getTaskColorIndex();
                if (indice < 0 || indice >= numNodes)
                    throwException(ExceptionTypeEnum.COMPONENT, 5, "Task Table: Invalid Task Color Index");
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
                    throwException(ExceptionTypeEnum.COMPONENT, 6, "Task Table: values specified by ProgressIndex must be of numerical type");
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
                    throwException(ExceptionTypeEnum.COMPONENT, 6, "Task Table: failed to map start values using InputValueAxisMap");
                }
                try
                {
                    startDoubles = new ArrayDouble(result.getArray());
                    startNullMask = result.getNullMask();
                }
                catch (Throwable e)
                {
                    throwException(ExceptionTypeEnum.COMPONENT, 6, "Task Table: coordinates returned by inputValueAxisMap must be of numerical type");
                }  
                
                values = endDataArrayAdapter.getValues();
                inNullMask = endDataArrayAdapter.getNullMask();
                try
                {
                    result = axisMap.mapValuesToCoordinates(values, inNullMask);
                }
                catch (Throwable e)
                {
                    throwException(ExceptionTypeEnum.COMPONENT, 6, "Task Table: failed to map end values using inputValueAxisMap");
                }
                try
                {
                    endDoubles = new ArrayDouble(result.getArray());
                    endNullMask = result.getNullMask();
                }
                catch (Throwable e)
                {
                    throwException(ExceptionTypeEnum.COMPONENT, 6, "Task Table: coordinates returned by inputValueAxisMap must be of numerical type");
                }
                valueType = double.class;
            }
            else 
            {
                // A Date column paired with a numeric one is rejected. Both must be Date, or both
                // must be non-Date.
                if ((dChSt == Date.class && dChEd != Date.class) || 
                        (dChEd == Date.class && dChSt != Date.class))
                    throwException(ExceptionTypeEnum.COMPONENT, 6, "Task Table: Start and End values must either be both numerical or both date.");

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
                        throwException(ExceptionTypeEnum.COMPONENT, 6, "Task Table: values specified by startIndex must be either of date or numerical type.");
                   }
            
                   try
                   {
                       endDoubles = new ArrayDouble(endDataArrayAdapter.getValues());
                   }
                   catch (Throwable e) 
                   {
                       throwException(ExceptionTypeEnum.COMPONENT, 6, "Task Table: values specified by endIndex must be either of date or numerical type.");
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
                labels.clearGeometry3();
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
            loadTemplateKeywords(labelTemplateAttributes);
                      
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
            
            if (labelTemplateAttributes.hasTemplate())
            {
                String s = labelTemplateAttributes.getString(0, index, _nodeDataCollection);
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
                    throwException(ExceptionTypeEnum.COMPONENT, 6, "Task Table: values specified by TaskIdIndex must be either of string or integer type.");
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
            return labelTemplateAttributes;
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
    }
}

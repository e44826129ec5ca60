package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.axis.util.DateTimeAttributes;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeFloat;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IDateTimeAxisMapUtil;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.INonDiscreteAxisMap;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.Misc;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class extracts the date & time extents from a Field object,
 * creates an AxisMap object, and provides that object as the DateTimeAxisMap object output.
 * Note that the start and end date & time may be passed in as attributes, in which case no extents
 * extraction is done by this class. Furthermore, the start and end
 * date & times may be modified by any of the parameters which specify date & time constraints,
 * such as the weekends eliminated attribute. The effective start date & time can be retrieved, like
 * any other attribute, via the getStartDateTime() method, and similarly for the effective end
 * date & time via the getEndDateTime() method.
 */
public class DateTimeAxisMap 
  extends ComponentSceneNode
  implements ISimpleDispatched
{
  private static final String  copyright = "Copyright 1997-2012 Example Vendor";
  private static final String  releaseInfo = "OV31/65479";

  /**
   * Provides the release information.
   *
   * @return the release information
   */
  @Override
  public String getReleaseInfo() 
  {
    return releaseInfo;
  }  

  public static final double SECONDS_IN_A_DAY = 24.0 * 60 * 60;
  public static final double MINUTES_IN_A_DAY = 24.0 * 60;
  public static final double HOURS_IN_A_DAY = 24.0;

  private FieldSourceProxy inputField;
  private AxisMapSource axisMapSource;
  private DateTimeAttributes dateTimeAttributes;
  private boolean limitsDirty;
  private DateTimeMap axisMap;
  private Object defaultStartDateTime;
  private Object defaultEndDateTime;
  private double defaultStartDays;
  private double defaultEndDays;

  private AttributeObject startDateTimeAttribute;
  private AttributeObject endDateTimeAttribute;
  private AttributeDouble startCoordinateAttribute;
  private AttributeDouble endCoordinateAttribute;
  private AttributeEnum weekendStatusAttribute;
  private AttributeEnum holidayStatusAttribute;
  private Object [] holidayDates;
  private AttributeEnum timePeriodStatusAttribute;
  private Object [] timePeriods;
  private AttributeInt firstQuarterMonthAttribute;
  private double startDays;
  private double endDays;
  private AttributeEnum dataCollectionAttribute;
  private AttributeInt arrayIndexAttribute;
  private AttributeInt cellSetIndexAttribute;
  private AttributeBoolean processAllArraysAttribute;
  private AttributeBoolean processAllCellSetsAttribute;
  private AttributeFloat coordinatePaddingAttribute;
  private AttributeBoolean useTrueExtentsAttribute;


  /**
   * Create an instance of this class with default values.
   */
  public DateTimeAxisMap() 
  {
  	this("DateTimeAxisMap");
  }

  /**
   * Create an instance of this class with the given name.
   *
   * @param name    Name of the class.
   */
  private DateTimeAxisMap(String name) 
  {
    super (name);
    _setDispatcher(new SimpleDispatcher(this));
    axisMapSource = new AxisMapSource(this,"axisMap");
    _addOutputDataSource(axisMapSource);
    inputField = new FieldSourceProxy (this, "inputField");
    _addInputDataSource(inputField);
    AttributeList attrList = getAttributeList();

    holidayDates = null;
    timePeriods = null;
    limitsDirty = false;

    // create attributes
    startDateTimeAttribute = new AttributeObject ("startDateTime", AttributeBehaviorModeEnum.NONE, true);
    endDateTimeAttribute = new AttributeObject ("endDateTime", AttributeBehaviorModeEnum.NONE, true);
    startCoordinateAttribute = new AttributeDouble ("startCoordinate", new Double(0.0), AttributeBehaviorModeEnum.NONE, true);
    endCoordinateAttribute = new AttributeDouble ("endCoordinate", new Double(1.0), AttributeBehaviorModeEnum.NONE, true);
    coordinatePaddingAttribute = new AttributeFloat ("coordinatePadding", new Float(0.0f), AttributeBehaviorModeEnum.NONE, true);
    weekendStatusAttribute = new AttributeEnum ("weekendStatus", AxisWeekendStatusEnum.INCLUDE_WEEKENDS, AttributeBehaviorModeEnum.NONE, true);
    holidayStatusAttribute = new AttributeEnum ("holidayStatus", AxisHolidayStatusEnum.INCLUDE_HOLIDAYS, AttributeBehaviorModeEnum.NONE, true);
    timePeriodStatusAttribute = new AttributeEnum ("timePeriodStatus", AxisTimePeriodStatusEnum.INCLUDE_TIME_PERIODS, AttributeBehaviorModeEnum.NONE, true);
    firstQuarterMonthAttribute = new AttributeInt ("firstQuarterMonth", new Integer(1), AttributeBehaviorModeEnum.NONE, true);
    dataCollectionAttribute = new AttributeEnum ("dataCollection", DataCollectionEnum.NODE_DATA);
    attrList.addAttribute(dataCollectionAttribute);
    arrayIndexAttribute = new AttributeInt ("arrayIndex", new Integer(0));
    attrList.addAttribute(arrayIndexAttribute);
    cellSetIndexAttribute = new AttributeInt ("cellSetIndex", new Integer(0));
    attrList.addAttribute(cellSetIndexAttribute);
    processAllArraysAttribute = new AttributeBoolean ("processAllArrays", new Boolean(false));
    attrList.addAttribute(processAllArraysAttribute);
    processAllCellSetsAttribute = new AttributeBoolean ("processAllCellSets", new Boolean(false));
    attrList.addAttribute(processAllCellSetsAttribute);
    useTrueExtentsAttribute = new AttributeBoolean ("useTrueExtents", new Boolean(false));
    attrList.addAttribute(useTrueExtentsAttribute);

    // create axis mapping object
    dateTimeAttributes = new DateTimeAttributes();
    axisMap = new DateTimeMap(this, dateTimeAttributes);

    // set default start and end date & times to one day either side of the current date & time
    double currentDays = dateTimeAttributes.getDateTimeNumber();

    defaultStartDays = currentDays - 1.0;
    startDays = defaultStartDays;
    defaultStartDateTime = dateTimeAttributes.daysToDate(defaultStartDays);
    startDateTimeAttribute.setValue(defaultStartDateTime, AttributeSourceModeEnum.INITIALIZED);

    defaultEndDays = currentDays + 1.0;
    endDays = defaultEndDays;
    defaultEndDateTime = dateTimeAttributes.daysToDate(defaultEndDays);
    endDateTimeAttribute.setValue(defaultEndDateTime, AttributeSourceModeEnum.INITIALIZED);

    // provide output axis map dependent on given attribute values
    axisMapSource.setAxisMap(axisMap);
  }
  
  /**
   * Set the input field from a Field component.
   * @param newSource Input field source.
   */
  public final void setInputField( IFieldSource newSource) 
  {
    inputField.setSource(newSource);
    sendUpdateNeeded();
  }
  
  /**
   * Connect the input field from a Field component.
   * @param newSource Input field source.
   */
  public final void connectInputField( IFieldSource newSource) 
  {
    inputField.connect(newSource);
    sendUpdateNeeded();
  }

  /**
   * Get the AxisMap output.
   * @return AxisMapSource object.
   */
  public synchronized AxisMapSource getOutputAxisMap() 
  {
    return axisMapSource;
  }

  /**
   * Get the DateTimeAxisMap start date & time.
   * @return Start date & time.
   */
  public final synchronized Object getStartDateTime() 
  {
    return getValidStartDateTime();
  }

  private Object getValidStartDateTime()
  {
    ensureValidLimits();
    return startDateTimeAttribute.getValue();
  }

  /**
   * Set the DateTimeAxisMap start date & time.
   * @param newValue Start date & time.
   */
  public final synchronized void setStartDateTime(Object newValue) 
  {
    applyStartDateTime(newValue);
    sendUpdateNeeded();
  }

  private void applyStartDateTime(Object newValue)
  {
    // set and keep track of the start date & time
    if (newValue == null) {
      if (startDateTimeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.INITIALIZED) return;
      startDays = defaultStartDays;
      startDateTimeAttribute.setValue(defaultStartDateTime, AttributeSourceModeEnum.INITIALIZED);
    }
    else {
      if ((getStartDateTime() == newValue) && (startDateTimeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
      try {
        dateTimeAttributes.setDateTime(dateTimeAttributes.objectDateToDays(newValue));
        startDays = dateTimeAttributes.getDateTimeNumber();
        startDateTimeAttribute.setValue(newValue);
      }
      catch (ComponentException e) {
        String s = "Invalid date and time (" + newValue.toString() + ") specified for attribute " + (startDateTimeAttribute.getName());
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 150, s);
      }
    }

    limitsDirty = true;
  }

  /**
   * Get the DateTimeAxisMap end date & time.
   * @return End date & time.
   */
  public final synchronized Object getEndDateTime() 
  {
    return getValidEndDateTime();
  }

  private Object getValidEndDateTime()
  {
    ensureValidLimits();
    return endDateTimeAttribute.getValue();
  }

  /**
   * Set the DateTimeAxisMap end date & time.
   * @param newValue End date & time.
   */
  public final synchronized void setEndDateTime(Object newValue) 
  {
    applyEndDateTime(newValue);
    sendUpdateNeeded();
  }

  private void applyEndDateTime(Object newValue)
  {
    // set and keep track of the end date & time
    if (newValue == null) {
      if (endDateTimeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.INITIALIZED) return;
      endDays = defaultEndDays;
      endDateTimeAttribute.setValue(defaultEndDateTime, AttributeSourceModeEnum.INITIALIZED);
    }
    else {
      if ((getEndDateTime() == newValue) && (endDateTimeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
      try {
        dateTimeAttributes.setDateTime(dateTimeAttributes.objectDateToDays(newValue));
        endDays = dateTimeAttributes.getDateTimeNumber();
        endDateTimeAttribute.setValue(newValue);
      }
      catch (ComponentException e) {
        String s = "Invalid date and time (" + newValue.toString() + ") specified for attribute " + (endDateTimeAttribute.getName());
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 150, s);
      }
    }

    limitsDirty = true;
  }

  /**
   * Get the DateTimeAxisMap start coordinate.
   * @return Start coordinate.
   */
  public final synchronized double getStartCoordinate() 
  {
    return getStartCoordinateValue();
  }

  private double getStartCoordinateValue()
  {
    return startCoordinateAttribute.getValue().doubleValue();
  }

  /**
   * Set the DateTimeAxisMap start coordinate.
   * @param newValue Start coordinate.
   */
  public final synchronized void setStartCoordinate(double newValue) 
  {
    if ((getStartCoordinate() == newValue) && (startCoordinateAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
    startCoordinateAttribute.setValue(new Double(newValue));
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap end coordinate.
   * @return End coordinate.
   */
  public final synchronized double getEndCoordinate() 
  {
    return getEndCoordinateValue();
  }

  private double getEndCoordinateValue()
  {
    return endCoordinateAttribute.getValue().doubleValue();
  }

  /**
   * Set the DateTimeAxisMap end coordinate.
   * @param newValue End coordinate.
   */
  public final synchronized void setEndCoordinate(double newValue) 
  {
    if ((getEndCoordinate() == newValue) && (endCoordinateAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
    endCoordinateAttribute.setValue(new Double(newValue));
    sendUpdateNeeded();
  }

  /**
   * Get the coordinate padding.
   * @return Coordinate padding.
   */
  public final float getCoordinatePadding() 
  {
    return getCoordinatePaddingValue();
  }

  private float getCoordinatePaddingValue()
  {
    return (coordinatePaddingAttribute.getValue()).floatValue();
  }

  /**
   * Set the coordinate padding.
   * @param newValue Coordinate padding.
   */
  public final void setCoordinatePadding(float newValue) 
  {
    if ((coordinatePaddingAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)&&(getCoordinatePadding() == newValue)) return;
    coordinatePaddingAttribute.setValue(new Float(newValue));
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap weekend status.
   * @return Weekend status.
   */
  public final synchronized AxisWeekendStatusEnum getWeekendStatus() 
  {
    return getWeekendStatusValue();
  }

  private AxisWeekendStatusEnum getWeekendStatusValue()
  {
    return (AxisWeekendStatusEnum) weekendStatusAttribute.getValue();
  }

  /**
   * Set the DateTimeAxisMap weekend status.
   * @param newValue Weekend status.
   */
  public final synchronized void setWeekendStatus(AxisWeekendStatusEnum newValue) 
  {
    if ((getWeekendStatus() == newValue) && (weekendStatusAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
    if (!(newValue instanceof AxisWeekendStatusEnum)) {
      String s = "Invalid weekend status (" + newValue.toString() + ") specified for attribute " + (weekendStatusAttribute.getName());
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 136, s);
    }
    weekendStatusAttribute.setValue(newValue);
    limitsDirty = true;
    axisMap.markHolidayDatesDirty();
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap holiday status.
   * @return Holiday status.
   */
  public final synchronized AxisHolidayStatusEnum getHolidayStatus() 
  {
    return getHolidayStatusValue();
  }

  private AxisHolidayStatusEnum getHolidayStatusValue()
  {
    return (AxisHolidayStatusEnum) holidayStatusAttribute.getValue();
  }

  /**
   * Set the DateTimeAxisMap holiday status.
   * @param newValue Holiday status.
   */
  public final synchronized void setHolidayStatus(AxisHolidayStatusEnum newValue) 
  {
    if ((getHolidayStatus() == newValue) && (holidayStatusAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
    if (!(newValue instanceof AxisHolidayStatusEnum)) {
      String s = "Invalid holiday status (" + newValue.toString() + ") specified for attribute " + (holidayStatusAttribute.getName());
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 132, s);
    }
    holidayStatusAttribute.setValue(newValue);
    limitsDirty = true;
    axisMap.markHolidayDatesDirty();
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap holiday dates list.
   * @return Holiday dates list.
   */
  public final synchronized Object [] getHolidayDates() 
  {
    return getHolidayDatesCopy();
  }

  private Object [] getHolidayDatesCopy()
  {
    Object [] list = null;
    if ((holidayDates != null) && (holidayDates.length > 0)) {
      list = new Object [holidayDates.length];
      ArrayUtil.arraycopy(holidayDates, 0, list, 0, holidayDates.length);
    }
    return list;
  }

  /**
   * Set the DateTimeAxisMap holiday dates list.
   * @param newValue Holiday dates list.
   */
  public final synchronized void setHolidayDates(Object [] newValue) 
  {
    // note that the holidays are not checked at this stage other than copying in the array,
    // but they are not processed until needed so that errors may often be avoided
    Object [] list = null;
    if ((newValue != null) && (newValue.length > 0)) {
      list = new Object [newValue.length];
      ArrayUtil.arraycopy(newValue, 0, list, 0, newValue.length);
    }
    holidayDates = list;
    axisMap.markHolidayDatesDirty();
    limitsDirty = true;

    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap time period status.
   * @return Time period status.
   */
  public final synchronized AxisTimePeriodStatusEnum getTimePeriodStatus() 
  {
    return getTimePeriodStatusValue();
  }

  private AxisTimePeriodStatusEnum getTimePeriodStatusValue()
  {
    return (AxisTimePeriodStatusEnum) timePeriodStatusAttribute.getValue();
  }

  /**
   * Set the DateTimeAxisMap time period status.
   * @param newValue Time period status.
   */
  public final synchronized void setTimePeriodStatus(AxisTimePeriodStatusEnum newValue) 
  {
    if ((getTimePeriodStatus() == newValue) && (timePeriodStatusAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
    if (!(newValue instanceof AxisTimePeriodStatusEnum)) {
      String s = "Invalid time period status (" + newValue.toString() + ") specified for attribute " + (timePeriodStatusAttribute.getName());
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 134, s);
    }
    timePeriodStatusAttribute.setValue(newValue);
    limitsDirty = true;
    axisMap.markTimePeriodsDirty();
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap time periods list.
   * @return Time periods list as a flattened array of start and end pairs.
   */
  public final synchronized Object [] getTimePeriods() 
  {
    return getTimePeriodsCopy();
  }

  private Object [] getTimePeriodsCopy()
  {
    Object [] list = null;
    if ((timePeriods != null) && (timePeriods.length > 0)) {
      list = new Object [timePeriods.length];
      ArrayUtil.arraycopy(timePeriods, 0, list, 0, timePeriods.length);
    }
    return list;
  }

  /**
   * Set the DateTimeAxisMap time periods list.
   * @param newValue Time periods list as a flattened array of start and end pairs.
   */
  public final synchronized void setTimePeriods(Object [] newValue) 
  {
    // note that the time periods are not checked at this stage other than copying in the array,
    // but they are not processed until needed so that errors may often be avoided
    Object [] list = null;
    if ((newValue != null) && (newValue.length > 0)) {
      list = new Object [newValue.length];
      ArrayUtil.arraycopy(newValue, 0, list, 0, newValue.length);
    }
    timePeriods = list;
    axisMap.markTimePeriodsDirty();
    limitsDirty = true;
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap first quarter month.
   * @return First quarter month.
   */
  public final synchronized int getFirstQuarterMonth() 
  {
    return getFirstQuarterMonthValue();
  }

  private int getFirstQuarterMonthValue()
  {
    int value;
    if (firstQuarterMonthAttribute.getValue() != null) {
      value = firstQuarterMonthAttribute.getValue().intValue();
    }
    else {
      value = 1;  // assume January if no selection
    }
    return value;
  }

  /**
   * Set the DateTimeAxisMap first quarter month.
   * @param newValue First quarter month.
   */
  public final synchronized void setFirstQuarterMonth(int newValue) 
  {
    if ((getFirstQuarterMonth() == newValue) && (firstQuarterMonthAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;

    if (isOutOfRange(newValue,1,12)) {
      String s = "Invalid first quarter month (" + Integer.toString(newValue) + ") specified for attribute " + (firstQuarterMonthAttribute.getName());
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 149, s);
    }
    axisMap.markHolidayDatesDirty();
    firstQuarterMonthAttribute.setValue(new Integer(newValue));
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap data collection specifying where the data to be mapped is to be retrieved from the field on the input.
   * @return Data collection.
   */
  public final synchronized DataCollectionEnum getDataCollection() 
  {
    return (DataCollectionEnum) dataCollectionAttribute.getValue();
  }

  /**
   * Set the DateTimeAxisMap data collection specifying where the data to be mapped is to be retrieved from the field on the input.
   * @param newValue Data collection.
   */
  public final synchronized void setDataCollection(DataCollectionEnum newValue) 
  {
    if (getDataCollection() == newValue) return;
    dataCollectionAttribute.setValue(newValue);
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap data array index specifying the data array to be mapped if NODE_DATA
   *  or CELL_SET_DATA is selected as the data collection.
   * @return Array index.
   */
  public final synchronized int getArrayIndex() 
  {
    return (arrayIndexAttribute.getValue()).intValue();
  }

  /**
   * Set the DateTimeAxisMap data array index specifying the array to be mapped if NODE_DATA
   *  or CELL_SET_DATA is selected as the data collection.
   * @param newValue Array index.
   */
  public final synchronized void setArrayIndex(int newValue) 
  {
    if (getArrayIndex() == newValue) return;
    arrayIndexAttribute.setValue(new Integer(newValue));
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap cell set index specifying the cell set to be queried for cell data if CELL_DATA is selected as the data collection.
   * @return Cell set index.
   */
  public final synchronized int getCellSetIndex() 
  {
    return (cellSetIndexAttribute.getValue()).intValue();
  }

  /**
   * Set the DateTimeAxisMap cell set index specifying the cell set to be queried for cell data if CELL_DATA is selected as the data collection.
   * @param newValue Cell set index.
   */
  public final synchronized void setCellSetIndex(int newValue) 
  {
    if (getCellSetIndex() == newValue) return;
    cellSetIndexAttribute.setValue(new Integer(newValue));
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap setting to process all arrays when setting the start and end date & time.
   * @return true if all arrays are to be processed, false if only the array specified by the array index is to be processed.
   */
  public final synchronized boolean getProcessAllArrays() 
  {
    return (processAllArraysAttribute.getValue()).booleanValue();
  }

  /**
   * Set the DateTimeAxisMap setting to process all arrays when setting the start and end date & time.
   * @param newValue True if all arrays are to be processed, false if only the array specified by the array index is to be processed.
   */
  public final synchronized void setProcessAllArrays(boolean newValue) 
  {
    if (getProcessAllArrays() == newValue) return;
    processAllArraysAttribute.setValue(new Boolean(newValue));
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap setting to process all cell sets when setting the start and end date & time.
   * @return true if all cell sets are to be processed, false if only the cell set specified by the cell set index is to be processed.
   */
  public final synchronized boolean getProcessAllCellSets() 
  {
    return (processAllCellSetsAttribute.getValue()).booleanValue();
  }

  /**
   * Set the DateTimeAxisMap setting to process all cell sets when setting the start and end date & time.
   * @param newValue True if all cell sets are to be processed, false if only the cell set specified by the cell set index is to be processed.
   */
  public final synchronized void setProcessAllCellSets(boolean newValue) 
  {
    if (getProcessAllCellSets() == newValue) return;
    processAllCellSetsAttribute.setValue(new Boolean(newValue));
    sendUpdateNeeded();
  }

  /**
   * Get the DateTimeAxisMap setting to use true extents if any when setting the start and end date & time.
   * @return true if true extents are to be used, false if coordinate extents are to be used.
   */
  public final synchronized boolean getUseTrueExtents() 
  {
    return (useTrueExtentsAttribute.getValue()).booleanValue();
  }

  /**
   * Set the DateTimeAxisMap setting to use true extents if any when setting the start and end date & time.
   * @param newValue True if true extents are to be used, false if coordinate extents are to be used.
   */
  public final synchronized void setUseTrueExtents(boolean newValue) 
  {
    if (getUseTrueExtents() == newValue) return;
    useTrueExtentsAttribute.setValue(new Boolean(newValue));
    sendUpdateNeeded();
  }

  /**
  * The simple update method is used to implement the update method when
  * the associated update semantic is simple update.  The simple update method
  * is invoked only when an update is dirty.
  * Note that for simple update, the dispatcher should be initialized in
  * order to manage the link status broadcast to the scene graph: <br><code>
  * _setDispatcher(new SimpleDispatcher(this));</code>
  */
  @Override
  public synchronized void simpleUpdate () 
  {
    // get field
    Array extentsArray = null;
    AttributeSourceModeEnum startSourceMode = startDateTimeAttribute.getLocalSourceMode();
    AttributeSourceModeEnum endSourceMode = endDateTimeAttribute.getLocalSourceMode();

    // if user specified (i.e. if applications programmer) overrides the any component source
    if (inputField.isConnected() && (!(startSourceMode == AttributeSourceModeEnum.SET_BY_USER && endSourceMode == AttributeSourceModeEnum.SET_BY_USER))) {
      IField input = inputField.getSource().getField();

      if (input == null) {
        return;  // do not compute or set extents from input
      }

      if (getDataCollection() == DataCollectionEnum.NODE_DATA) {
        IDataArrayCollection nodes = input.getNodeDataCollection();
        if (nodes == null) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 201, "The specified data collection was not found");
        }

        extentsArray = extractDateExtents(nodes);
      }
      else {
        IMesh mesh = input.getMesh();

        if (getDataCollection() == DataCollectionEnum.CELL_SET_DATA) {
          IDataArrayCollection cellSets = mesh.getCellSetDataCollection();
          if (cellSets == null) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 201, "The specified data collection was not found");
          }

          extentsArray = extractDateExtents(cellSets);
        }
        else if (getDataCollection() == DataCollectionEnum.CELL_DATA) {
          ICellSetCollection cellSetCollection = mesh.getCellSetCollection();

          int cellSetIndex = getProcessAllCellSets() ? 0 : getCellSetIndex();
          IDataArrayCollection cellSets = cellSetCollection.getCellSet(cellSetIndex).getCellDataCollection();
          if (cellSets == null) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 201, "The specified data collection was not found");
          }

          extentsArray = extractDateExtents(cellSets);

          if (getProcessAllCellSets()) {
            // data types did not match
            if (extentsArray.getDataClass() != Date.class) {
              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 203, "Cell data types did not match");
            }

            int cellSetCount = cellSetCollection.getNumCellSets();
            for (int i = 1; i < cellSetCount; i++) {
              IDataArrayCollection cellSets2 = cellSetCollection.getCellSet(i).getCellDataCollection();
              if (cellSets2 == null) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 201, "The specified data collection was not found");
              }

              Array cellSets2Array = extractDateExtents(cellSets2);

              // did not find data
              if (cellSets2Array.getDataClass() != Date.class) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 203, "Cell data types did not match");
              }

              // test what the max and min is
              if (((ArrayDate) cellSets2Array).getValue(0).before(((ArrayDate) extentsArray).getValue(0))) {
                // set the min
                ((ArrayDate) extentsArray).setValue(0,((ArrayDate) cellSets2Array).getValue(0));
              }
              if (((ArrayDate) cellSets2Array).getValue(1).after(((ArrayDate) extentsArray).getValue(1))) {
                // set the max
                ((ArrayDate) extentsArray).setValue(1,((ArrayDate) cellSets2Array).getValue(1));
              }
            }

          }

        }
      }

      // did not find data from component
      if (extentsArray == null) {
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 205, "Failed to get extents of input field to axis map.");
      }

      // validate that the extent range is date
      if (extentsArray.getDataClass() != Date.class) {
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 204, "The specified data array was not date");
      }

      // apply start date & time if it was not set by the user
      if (startSourceMode != AttributeSourceModeEnum.SET_BY_USER) {
        applyStartDateTime(((ArrayDate) extentsArray).getValue(0));
        startDateTimeAttribute.setSourceMode(startSourceMode);
      }

      // apply end date & time if it was not set by the user
      if (endSourceMode != AttributeSourceModeEnum.SET_BY_USER) {
        applyEndDateTime(((ArrayDate) extentsArray).getValue(1));
        endDateTimeAttribute.setSourceMode(endSourceMode);
      }

    }
  }

  private Array extractDateExtents(IDataArrayCollection dataArrays)
  {
    ArrayDate newExtents = null;

    int dataArrayIndex = getProcessAllArrays() ? 0 : getArrayIndex();

    // data is not available
    if (dataArrayIndex < 0 || dataArrayIndex >= dataArrays.getNumDataArrays()) {
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 202, "The specified data array was not found");
    }

    boolean useTrueExtentsSetting = getUseTrueExtents();

    // extract data extents
    IDataArray dataArray = dataArrays.getDataArray(dataArrayIndex);
    if (dataArray == null) {
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 202, "The specified data array was not found");
    }

    // validate that the extent range is date
    if (dataArray.getDataClass() != Date.class) {
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 202, "One of the specified data arrays is not date");
    }

    // get extents
    newExtents = new ArrayDate(useTrueExtentsSetting ? dataArray.getTrueExtents() : dataArray.getExtents());
    if (newExtents.getNumValues() <= 0) {
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 205, "Failed to get extents of input field to axis map.");
    }

    // process all data arrays to find the largest/smallest extents values
    if (getProcessAllArrays()) {
      int dataArrayCount = dataArrays.getNumDataArrays();
      for (int i = 1; i < dataArrayCount; i++) {
        // extract data extents
        IDataArray dataArray2 = dataArrays.getDataArray(i);
        if (dataArray2 == null) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 202, "The specified data array was not found");
        }

        // validate that the extent range is date
        if (dataArray2.getDataClass() != Date.class) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 202, "One of the specified data arrays is not date");
        }

        if (newExtents.getDataClass() != Date.class) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 203, "Array data types did not match");
        }

        ArrayDate extents2 = new ArrayDate(useTrueExtentsSetting ? dataArray2.getTrueExtents() : dataArray2.getExtents());
        if (extents2.getNumValues() <= 0) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 205, "Failed to get extents of input field to axis map.");
        }

        // test what the max and min is
        if (extents2.getValue(0).before(newExtents.getValue(0))) {
          // set the min
          newExtents.setValue(0,extents2.getValue(0));
        }
        if (extents2.getValue(1).after(newExtents.getValue(1))) {
          // set the max
          newExtents.setValue(1,extents2.getValue(1));
        }
      }
    }

    return newExtents;
  } 

  private final boolean isOutOfRange( int value, int min, int max ) 
  {
    return (value < min) || (value > max);
  }

  protected final void ensureValidLimits()
  {
    if (!limitsDirty) return;

    // determine direction of start and end dates & times (i.e. ascending or descending)
    boolean ascending = (startDays < endDays);
    double newDays = axisMap.nearestValidDate(startDays,ascending);
    if (startDays != newDays) {
      if (ascending) {
        if (ComparePrecision.reallyIdenticalOrGreater(newDays,endDays,1.0)) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 161, "Start date is eliminated, no valid inner dates found");
        }
      }
      else {
        if (ComparePrecision.reallyIdenticalOrSmaller(newDays,endDays,1.0)) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 161, "Start date is eliminated, no valid inner dates found");
        }
      }
      String oldStr = DateFormat.getDateTimeInstance().format(dateTimeAttributes.daysToDate(startDays));
      startDays = newDays;
      String newStr = DateFormat.getDateTimeInstance().format(dateTimeAttributes.daysToDate(startDays));
      startDateTimeAttribute.setValue(dateTimeAttributes.daysToDate(startDays),startDateTimeAttribute.getLocalSourceMode());
      warning(162,"Start date (" + oldStr + ") is eliminated, an inner date (" + newStr + ") is used");
    }

    newDays = axisMap.nearestValidDate(endDays,!ascending);
    if (endDays != newDays) {
      if (!ascending) {
        if (ComparePrecision.reallyIdenticalOrGreater(newDays,startDays,1.0)) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 161, "End date is eliminated, no valid inner dates found");
        }
      }
      else {
        if (ComparePrecision.reallyIdenticalOrSmaller(newDays,startDays,1.0)) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 161, "End date is eliminated, no valid inner dates found");
        }
      }
      String oldStr = DateFormat.getDateTimeInstance().format(dateTimeAttributes.daysToDate(endDays));
      endDays = newDays;
      String newStr = DateFormat.getDateTimeInstance().format(dateTimeAttributes.daysToDate(endDays));
      endDateTimeAttribute.setValue(dateTimeAttributes.daysToDate(endDays),endDateTimeAttribute.getLocalSourceMode());
      warning(162,"End date (" + oldStr + ") is eliminated, an inner date (" + newStr + ") is used");
    }

    limitsDirty = false;
  }

  /**
   * Reset properties of this component to their default values.
   * @param value The property enumerator for the property to be reset.
   */
  public synchronized void resetProperty (  DateTimeAxisMapPropertyEnum value  ) 
  {
    if ( !(value instanceof DateTimeAxisMapPropertyEnum) ) throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
    int startIndex, stopIndex;
    boolean sourceModeChanged = false;

    startIndex = (value == DateTimeAxisMapPropertyEnum.ALL) ? DateTimeAxisMapPropertyEnum.START_DATE_TIME.ordinal() : value.ordinal();
    stopIndex = (value == DateTimeAxisMapPropertyEnum.ALL) ? DateTimeAxisMapPropertyEnum.USE_TRUE_EXTENTS.ordinal() : value.ordinal();

    int offsetIndex = DateTimeAxisMapPropertyEnum.START_DATE_TIME.ordinal();
    IAttribute [] attributes = {
      (IAttribute) null,                  // START_DATE_TIME
      (IAttribute) null,                  // END_DATE_TIME
      (IAttribute) startCoordinateAttribute, // START_COORDINATE
      (IAttribute) endCoordinateAttribute,  // END_COORDINATE
      (IAttribute) weekendStatusAttribute,  // WEEKEND_STATUS
      (IAttribute) holidayStatusAttribute, // HOLIDAY_STATUS
      (IAttribute) null,                  // HOLIDAY_DATES
      (IAttribute) timePeriodStatusAttribute,  // TIME_PERIOD_STATUS
      (IAttribute) null,                  // TIME_PERIODS
      (IAttribute) null,                  // FIRST_QUARTER_MONTH
      (IAttribute) null,                  // INPUT_FIELD
      (IAttribute) dataCollectionAttribute,    // DATA_COLLECTION
      (IAttribute) arrayIndexAttribute,  // ARRAY_INDEX
      (IAttribute) cellSetIndexAttribute,  // CELL_SET_INDEX
      (IAttribute) processAllArraysAttribute,  // PROCESS_ALL_ARRAYS
      (IAttribute) processAllCellSetsAttribute, // PROCESS_ALL_CELL_SETS
      (IAttribute) coordinatePaddingAttribute,  // COORDINATE_PADDING
      (IAttribute) useTrueExtentsAttribute // USE_TRUE_EXTENTS
    };

    for (int i = startIndex; i <= stopIndex; i += 1) {
      if ( attributes[i-offsetIndex] != null ) {
        sourceModeChanged = sourceModeChanged || (attributes[i-offsetIndex].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[i-offsetIndex].resetValue();
      }
      else if (i == DateTimeAxisMapPropertyEnum.START_DATE_TIME.ordinal()) {
        sourceModeChanged = sourceModeChanged || (startDateTimeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        startDays = defaultStartDays;
        startDateTimeAttribute.setValue(defaultStartDateTime, AttributeSourceModeEnum.INITIALIZED);
        limitsDirty = true;
      }
      else if (i == DateTimeAxisMapPropertyEnum.END_DATE_TIME.ordinal()) {
        sourceModeChanged = sourceModeChanged || (endDateTimeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        endDays = defaultEndDays;
        endDateTimeAttribute.setValue(defaultEndDateTime, AttributeSourceModeEnum.INITIALIZED);
        limitsDirty = true;
      }
      else if (i == DateTimeAxisMapPropertyEnum.HOLIDAY_DATES.ordinal()) {
        sourceModeChanged = sourceModeChanged || (holidayDates != null);
        holidayDates = null;
        axisMap.markHolidayDatesDirty();
        limitsDirty = true;
      }
      else if (i == DateTimeAxisMapPropertyEnum.TIME_PERIODS.ordinal()) {
        sourceModeChanged = sourceModeChanged || (timePeriods != null);
        timePeriods = null;
        axisMap.markTimePeriodsDirty();
        limitsDirty = true;
      }
      else if (i == DateTimeAxisMapPropertyEnum.FIRST_QUARTER_MONTH.ordinal()) {
        sourceModeChanged = sourceModeChanged || (firstQuarterMonthAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        firstQuarterMonthAttribute.resetValue();
        axisMap.markHolidayDatesDirty();
      }
      else if (i == DateTimeAxisMapPropertyEnum.INPUT_FIELD.ordinal()) {
        sourceModeChanged = true;
        inputField.setSource(null);
      }
    }

    if (sourceModeChanged) {
      sendUpdateNeeded();
    }
  }

  private class DateTimeMap
    implements IAxisMap, IDateTimeAxisMapUtil, INonDiscreteAxisMap
  {
    private String label;
    private String unit;
    private DateTimeAxisMap owner;
    private DateTimeAttributes attributes;
    private double [] holidayDays;   // maintained as a list of days only
    private int holidayCount;
    private double [] weekDays;
    private int weekCount;
    private double [] monthDays;
    private int monthCount;
    private double [] quarterDays;
    private int quarterCount;
    private double [] yearDays;
    private int yearCount;
    private double [] fortnightDays;
    private int fortnightCount;
    private double [] days28;
    private int count28;
    private double [] days30;
    private int count30;
    private double [] fourMonthDays;
    private int fourMonthCount;
    private double [] timePeriodStarts;  // maintained as a list of days & time start and end pairs
    private double [] timePeriodEnds;
    private int timePeriodCount;
    private int [] secondStarts;         // maintained as a list of seconds in a day start and end pairs
    private int [] secondEnds;
    private int secondPeriodCount;
    private int [] minuteStarts;         // maintained as a list of minutes in a day start and end pairs
    private int [] minuteEnds;
    private int minutePeriodCount;
    private int [] hourStarts;           // maintained as a list of hours in a day start and end pairs
    private int [] hourEnds;
    private int hourPeriodCount;
    private double secondsInDay;
    private double minutesInDay;
    private double hoursInDay;
    private boolean holidayDatesDirty;
    private boolean timePeriodsDirty;

    private DateTimeMap(DateTimeAxisMap owner, DateTimeAttributes attribs)
    {
      this.owner = owner;
      this.attributes = attribs;

      yearDays = null;
      monthDays = null;
      weekDays = null;
      holidayDays = null;
      quarterCount = 0;
      monthCount = 0;
      weekCount = 0;
      holidayCount = 0;

      timePeriodStarts = null;
      timePeriodEnds = null;
      hourEnds = null;

      hourStarts = null;
      minuteEnds = null;
      secondEnds = null;
      secondStarts = null;
      hourPeriodCount = 0;
      minutePeriodCount = 0;
      secondPeriodCount = 0;
      timePeriodCount = 0;
      this.secondsInDay = SECONDS_IN_A_DAY;
      this.minutesInDay = MINUTES_IN_A_DAY;
      this.hoursInDay = HOURS_IN_A_DAY;

      holidayDatesDirty = false;
      timePeriodsDirty = false;
    }

    @Override
    public synchronized Class<Date> getDataClass()
    {
      // return the type of data mapped by the axis map
      return Date.class;
    }

    @Override
    public synchronized String getLabel()
    {
      // return the label for the axis that uses the axis map
      return label;
    }

    @Override
    public synchronized String getUnit()
    {
      // return the unit for the axis that uses the axis map
      return unit;
    }

    @Override
    public synchronized ArrayResult mapValuesToCoordinates(Array inputValues, NullMask inputMask)
    {
      // map an array of date values specified by inputValues to a corresponding array of floating-point
      // output values according to the axis map and return the result together with a possible
      // mask indicating null (i.e. invalid) values
      Dimensions dims = inputValues.getDimensions();
      ArrayFloat outputValues = new ArrayFloat(dims);
      NullMask outputMask = new NullMask(dims);

      ArrayDate dateValues = new ArrayDate(inputValues);
      int valueCount = dateValues.getNumValues();
      Calendar theCalendar = Calendar.getInstance();
      int isoDate, isoTime;

      // ensure the owner axis map is current
      owner.ensureValidLimits();

      double startTime = attributes.objectDateToDays(owner.getValidStartDateTime());
      double endTime = attributes.objectDateToDays(owner.getValidEndDateTime());

      double startDays = getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY,startTime);
      double endDays = getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY,endTime);

      double m = 0.0;
      if (!ComparePrecision.reallyIdentical(endDays,startDays,1.0)) {
        m = (owner.getEndCoordinateValue() - owner.getStartCoordinateValue()) / (endDays - startDays);
      }
      double k = owner.getStartCoordinateValue() - startDays*m;
      double startLimit = Math.min(startDays,endDays);
      double endLimit = Math.max(startDays,endDays);

      for (int i = 0; i < valueCount; i += 1) {
        // if input mask exists and value is marked null then set output to null
        if (inputMask != null && inputMask.getNull(i)) {
          outputMask.setNull(i, true);
          continue;
        }

        // extract the components of the date & time
        theCalendar.setTime(dateValues.getValue(i));
        isoDate = (theCalendar.get(Calendar.YEAR)*10000 + (1+theCalendar.get(Calendar.MONTH))*100 + theCalendar.get(Calendar.DAY_OF_MONTH));
        isoTime = (theCalendar.get(Calendar.HOUR_OF_DAY)*10000 + theCalendar.get(Calendar.MINUTE)*100 + theCalendar.get(Calendar.SECOND));

        double inputDays = attributes.convertISODateISOTimeToDays(isoDate,isoTime);

        double inputTime = inputDays;

        // compute new values in the axis map
        double theDays;
        try {
          theDays = getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY,inputTime);
          if (theDays < startLimit || theDays > endLimit) {
            outputValues.setValue(i, Float.NEGATIVE_INFINITY);
            outputMask.setNull(i, true);
          }
          else {
            outputValues.setValue(i, (float) (m*theDays + k));
          }
        }
        catch (ComponentException e) {
          outputValues.setValue(i, Float.NEGATIVE_INFINITY);
          outputMask.setNull(i, true);
        }
      }

      // if no values are NULL then don't return a mask
      if (!(outputMask.hasNullValues())) outputMask = null;

      // return result
      return new ArrayResult(outputValues, outputMask);
    }

    @Override
    public synchronized ArrayResult mapCoordinatesToValues(ArrayFloat inputValues, NullMask inputMask)
    {
      // map an array of floating-point values specified by inputValues to a corresponding array
      // of output values according to the axis map and return the result together with a possible
      // mask indicating null (i.e. invalid) values
      int valueCount = inputValues.getNumValues();
      Dimensions dims = inputValues.getDimensions();
      ArrayDate outputValues = new ArrayDate(dims);
      NullMask outputMask = new NullMask(dims);

      // ensure the owner axis map is current
      owner.ensureValidLimits();

      double startTime = attributes.objectDateToDays(owner.getValidStartDateTime());
      double endTime = attributes.objectDateToDays(owner.getValidEndDateTime());

      double startDays = getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY,startTime);
      double endDays = getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY,endTime);

      // compute mapping
      double s2 = owner.getStartCoordinateValue();
      double e2 = owner.getEndCoordinateValue();
      double m2 = ComparePrecision.reallyIdentical(owner.getEndCoordinateValue(),owner.getStartCoordinateValue(),1.0)
                    ? 0.0 : (endDays - startDays) / (e2 - s2);
      double k2 = startDays - owner.getStartCoordinateValue()*m2;

      Calendar theCalendar = Calendar.getInstance();

      for (int i = 0; i < valueCount; i += 1) {
        // if input mask exists and value is marked null then set output to null
        if (inputMask != null && inputMask.getNull(i)) {
          outputMask.setNull(i, true);
          continue;
        }

        // check for translated values out of range
        float inputValue = inputValues.getValue(i);
        if (!(inputValue >= s2 && inputValue <= e2)) {
          outputMask.setNull(i, true);
          continue;
        }

        // compute new values in the axis map
        double outputDays = k2 + m2*inputValue;

        double outputTime = getUncompressedTimeElementFromCompressed(AxisTimeElementEnum.DAY,outputDays);

        // extract components of date & time
        attributes.setDateTime(outputTime);
        int hoursValue = attributes.getHours();
        int minutesValue = attributes.getMinutes();
        int secondsValue = attributes.getSeconds();
        int millisecondsValue = (int) 0.0;

        theCalendar.set(attributes.getYear(), attributes.getMonth()-1, attributes.getDayOfMonth(), hoursValue, minutesValue, secondsValue);
        theCalendar.set(Calendar.MILLISECOND, millisecondsValue);

        outputValues.setValue(i, theCalendar.getTime());
      }

      // if no values are NULL then don't return a mask
      if (!(outputMask.hasNullValues())) outputMask = null;

      // return result
      return new ArrayResult(outputValues, outputMask);
    }

    @Override
    public synchronized Array getValueExtents()
    {
      // return the extents of the axis map in units of the component and in the correct order
      ArrayDate extentsArray = new ArrayDate(new Dimensions(2));

      for (int i = 0; i < 2; i++) {
        if (i == 0) {
          extentsArray.setValue(i, attributes.daysToDate(attributes.objectDateToDays(owner.getValidStartDateTime())));
        }
        else {
          extentsArray.setValue(i, attributes.daysToDate(attributes.objectDateToDays(owner.getValidEndDateTime())));
        }
      }

      return extentsArray;
    }

    @Override
    public synchronized ArrayFloat getCoordinateExtents()
    {
      // return the extents of the axis map in terms of the mapped output, in the correct order
      ArrayFloat extentsArray = new ArrayFloat(new Dimensions(2));

      extentsArray.setValue(0, (float) owner.getStartCoordinateValue());
      extentsArray.setValue(1, (float) owner.getEndCoordinateValue());

      return extentsArray;
    }

    @Override
    public float getCoordinatePadding()
    {
      // return the coordinate padding of the owner
      return owner.getCoordinatePadding();
    }

    /**
     * Get the start date & time.
     * @return Start date & time.
     */
    @Override
    public synchronized Object getStartDateTime()
    {
      return owner.getValidStartDateTime();
    }

    /**
     * Get the end date & time.
     * @return End date & time.
     */
    @Override
    public synchronized Object getEndDateTime()
    {
      return owner.getValidEndDateTime();
    }

    /**
     * Get the start coordinate.
     * @return Start coordinate.
     */
    @Override
    public synchronized double getStartCoordinate()
    {
      return owner.getStartCoordinateValue();
    }

    /**
     * Get the end coordinate.
     * @return End coordinate.
     */
    @Override
    public synchronized double getEndCoordinate()
    {
      return owner.getEndCoordinateValue();
    }

    /**
     * Get the weekend status.
     * @return Weekend status.
     */
    @Override
    public synchronized AxisWeekendStatusEnum getWeekendStatus()
    {
      return owner.getWeekendStatusValue();
    }

    /**
     * Get the holiday status.
     * @return Holiday status.
     */
    @Override
    public synchronized AxisHolidayStatusEnum getHolidayStatus()
    {
      return owner.getHolidayStatusValue();
    }

    /**
     * Get the time period status.
     * @return Time period status.
     */
    @Override
    public synchronized AxisTimePeriodStatusEnum getTimePeriodStatus()
    {
      return owner.getTimePeriodStatusValue();
    }

    /**
     * Get the holiday dates list.
     * @return Holiday dates list.
     */
    @Override
    public synchronized Object [] getHolidayDates()
    {
      return owner.getHolidayDatesCopy();
    }

    /**
     * Get the time periods list.
     * @return Time periods list as a flattened array of start and end pairs.
     */
    @Override
    public synchronized Object [] getTimePeriods()
    {
      return owner.getTimePeriodsCopy();
    }

    /**
     * Get the first quarter month.
     * @return First quarter month.
     */
    @Override
    public synchronized int getFirstQuarterMonth()
    {
      return owner.getFirstQuarterMonthValue();
    }

    @Override
    public synchronized double getUncompressedTimeElementFromCompressed(AxisTimeElementEnum timeElement, double timeValue)
    {
      // return the uncompressed value for a given compressed time element value;
      // the compressed form accounts for eliminated weekends, holidays and time periods
      // whereas the uncompressed value does not
      updateHolidayDatesTimePeriods();
      if (timeElement == AxisTimeElementEnum.SECOND || timeElement == AxisTimeElementEnum.MINUTE || timeElement == AxisTimeElementEnum.HOUR) {
        if (timeValue < 0.0) {
          String s = "Invalid compressed time element (" + Double.toString(timeValue) + ") specified";
          throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 153, s);
        }

        int timePeriodCount2;
        int [] timePeriodStarts2, timePeriodEnds2;
        double elementsInDay;
        double elementsInDayFull;
        if (timeElement == AxisTimeElementEnum.SECOND) {
          timePeriodCount2 = secondPeriodCount;
          timePeriodStarts2 = secondStarts;
          timePeriodEnds2 = secondEnds;
          elementsInDayFull = SECONDS_IN_A_DAY;
          elementsInDay = secondsInDay;
        }
        else if (timeElement == AxisTimeElementEnum.MINUTE) {
          timePeriodCount2 = minutePeriodCount;
          timePeriodStarts2 = minuteStarts;
          timePeriodEnds2 = minuteEnds;
          elementsInDayFull = MINUTES_IN_A_DAY;
          elementsInDay = minutesInDay;
        }
        else {
          timePeriodCount2 = hourPeriodCount;
          timePeriodStarts2 = hourStarts;
          timePeriodEnds2 = hourEnds;
          elementsInDayFull = HOURS_IN_A_DAY;
          elementsInDay = hoursInDay;
        }

        if (    (owner.getTimePeriodStatusValue() != AxisTimePeriodStatusEnum.ELIMINATE_TIME_PERIODS || timePeriodCount2 == 0)
             && (owner.getHolidayStatusValue() != AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS || holidayCount == 0)
             && (owner.getWeekendStatusValue()  == AxisWeekendStatusEnum.INCLUDE_WEEKENDS) ) {
          return timeValue;
        }

        long users = (long) ComparePrecision.floor(1.0 + timeValue/elementsInDay);
        long usersSave = users;

        if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_WEEKENDS) {
          users += 2*users/5;
        }
        else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SUNDAYS || owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SATURDAYS) {
          users += (users/6);
        }

        // if holidays must be eliminated then remove them in a loop
        // since each time one is eliminated the users number will have grown
        if (owner.getHolidayStatusValue() == AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS && holidayCount > 0) {
          boolean endFound = false;
          long usersSave2 = users;

          while (!endFound) {
            // determine the number of holiday days falling between 1.0 and users inclusive
            int delta = 0;
            for (int j = 0; j < holidayCount; j += 1) {
              if (holidayDays[j] > users) break;
              if (holidayDays[holidayCount-1] <= users) {
                endFound = true;
                delta = holidayCount;
                break;
              }
              delta += 1;
            }
            if (delta <= 0) break;
            
            users = usersSave + delta;

            if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_WEEKENDS) {
              users += 2*users/5;
            }
            else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SUNDAYS || owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SATURDAYS) {
              users += (users/6);
            }

            if (endFound || users == usersSave2) break;
            usersSave2 = users;
          }
        }

        // determine the date associated with the compressed whole day by
        // searching around the estimate until the compressed day matches
        boolean done = false;
        boolean backToOne = false;
        double dateValue = 1.0;
        while (!done) {
          try {
          	dateValue = users;
            long dateNumber = (long) ComparePrecision.floor(getCompressedWholeDaysFromUncompressed(dateValue));
            if (dateNumber == usersSave) {
              done = true;
              break;
            }
            else if (dateNumber < usersSave) {
              backToOne = true;
              users += 1;
            }
            else {
              backToOne = false;
              users -= 1;
            }
          }
          catch (ComponentException e) {
            if (backToOne) {
            	users += 1;
            }
            else {
              users -= 1;
            }
          }
        }

        // start of the found day in uncompressed time elements and the time element within the day
        double dayStart = (dateValue - 1.0)*elementsInDayFull;
        int time = (int) attributes.makeWholeTimeElement(timeElement,timeValue - (usersSave - 1.0)*elementsInDay);

        // only proceed if elements are to be eliminated
        if (owner.getTimePeriodStatusValue() == AxisTimePeriodStatusEnum.ELIMINATE_TIME_PERIODS && timePeriodCount2 > 0) {
          int sequenceStart = 0, sequenceEnd = 0, newTimeCountSave = 0;
          int timeSave = time;

          // add the eliminated time elements falling before the time, repeating
          // until the resulting time no longer changes
          while (true) {
            int newTimeCount = 0;
            for (int i = 0; i < timePeriodCount2; i += 1) {
              boolean getNewTimePeriod = false;

              if (i == 0) {
                sequenceStart = timePeriodStarts2[i];
                sequenceEnd = timePeriodEnds2[i];
                getNewTimePeriod = true;
              }
              else if (sequenceEnd < timePeriodEnds2[i]) {
                sequenceStart = Math.max(sequenceEnd+1,timePeriodStarts2[i]);
                sequenceEnd = timePeriodEnds2[i];
                getNewTimePeriod = true;
              }

              if (!getNewTimePeriod) continue;

              // stop at the first time period starting after the time
              if (time < sequenceStart) break;

              newTimeCount += (sequenceEnd - sequenceStart) + 1;
            }
            if (newTimeCount > 0) {
              time = timeSave + newTimeCount;
              if (time != newTimeCountSave) {
                newTimeCountSave = time;
                continue;
              }
            }
            break;
          }
        }

        // finally search for the uncompressed time element matching the compressed whole time element
        boolean done2 = false;
        boolean backToOne2 = false;
        long dayStartWhole = (long) ComparePrecision.floor(dayStart);
        long compressedWhole = (long) ComparePrecision.floor(timeValue);
        double result = dayStartWhole + time;
        while (!done2) {
          try {
            long elementNumber = (long) ComparePrecision.floor(getCompressedTimeElementFromUncompressed(timeElement,result));
            if (elementNumber == compressedWhole) {
              done2 = true;
            }
            else if (elementNumber < compressedWhole) {
              backToOne2 = true;
              result += 1.0;
            }
            else {
              backToOne2 = false;
              result -= 1.0;
            }
          }
          catch (ComponentException e) {
            if (backToOne2) {
              result += 1.0;
            }
            else {
              result -= 1.0;
            }
          }
        }
        return result + Math.max(timeValue - compressedWhole, 0.0);
      }
      else if (timeElement == AxisTimeElementEnum.DAY) {
        if (timeValue < 1.0) {
          String s = "Invalid compressed time element (" + Double.toString(timeValue) + ") specified";
          throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 153, s);
        }
        return 1.0 + getUncompressedTimeElementFromCompressed(AxisTimeElementEnum.SECOND,(timeValue - 1.0)*secondsInDay) / SECONDS_IN_A_DAY;
      }
      else if (timeElement == AxisTimeElementEnum.WEEK || timeElement == AxisTimeElementEnum.MONTH ||
               timeElement == AxisTimeElementEnum.QUARTER || timeElement == AxisTimeElementEnum.YEAR ||
               timeElement == AxisTimeElementEnum.PERIOD_OF_A_FORTNIGHT || timeElement == AxisTimeElementEnum.PERIOD_OF_28_DAYS ||
               timeElement == AxisTimeElementEnum.PERIOD_OF_30_DAYS || timeElement == AxisTimeElementEnum.PERIOD_OF_4_MONTHS) {
        if (timeValue < 1.0) {
          String s = "Invalid compressed time element (" + Double.toString(timeValue) + ") specified";
          throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 153, s);
        }

        // don't process further if the user does not want to eliminate holidays
        if (!(owner.getHolidayStatusValue() == AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS && holidayCount != 0)) {
          return timeValue;
        }

        long elementNumber = (long) ComparePrecision.floor(timeValue);

        int holidayCount2;
        if (timeElement == AxisTimeElementEnum.WEEK) {
          holidayCount2 = this.weekCount;
        }
        else if (timeElement == AxisTimeElementEnum.PERIOD_OF_A_FORTNIGHT) {
          holidayCount2 = this.fortnightCount;
        }
        else if (timeElement == AxisTimeElementEnum.MONTH) {
          holidayCount2 = this.monthCount;
        }
        else if (timeElement == AxisTimeElementEnum.PERIOD_OF_28_DAYS) {
          holidayCount2 = this.count28;
        }
        else if (timeElement == AxisTimeElementEnum.PERIOD_OF_30_DAYS) {
          holidayCount2 = this.count30;
        }
        else if (timeElement == AxisTimeElementEnum.QUARTER) {
          holidayCount2 = this.quarterCount;
        }
        else if (timeElement == AxisTimeElementEnum.PERIOD_OF_4_MONTHS) {
          holidayCount2 = this.fourMonthCount;
        }
        else {
          holidayCount2 = this.yearCount;
        }

        // move the estimate on by the number of holiday days not after it
        if (owner.getHolidayStatusValue() == AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS && holidayCount2 > 0) {
          int delta = 0;
          for (int j = 0; j < holidayCount; j += 1) {
            if (holidayDays[j] > elementNumber) break;
            if (holidayDays[holidayCount-1] <= elementNumber) {
              delta = holidayCount;
              break;
            }
            delta += 1;
          }
          elementNumber += delta;
        }

        // search around the estimate until the compressed whole time element matches
        boolean done = false;
        boolean backToOne = false;
        long compressedWhole = (long) ComparePrecision.floor(timeValue);
        double result = elementNumber;
        while (!done) {
          try {
            long resultNumber = (long) ComparePrecision.floor(getCompressedTimeElementFromUncompressed(timeElement,result));
            if (resultNumber == compressedWhole) {
              done = true;
            }
            else if (resultNumber < compressedWhole) {
              backToOne = true;
              result += 1.0;
            }
            else {
              backToOne = false;
              result -= 1.0;
            }
          }
          catch (ComponentException e) {
            if (backToOne) {
              result += 1.0;
            }
            else {
              result -= 1.0;
            }
          }
        }
        return result + Math.max(timeValue - compressedWhole, 0.0);
      }
      else {
        String s = "Invalid time element (" + timeElement.toString() + ") specified";
        throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 138, s);
      }
    }

    @Override
    public synchronized double getCompressedTimeElementFromUncompressed(AxisTimeElementEnum timeElement, double timeValue)
    {
      // return the compressed value for a given time element value; note that this does not put
      // the element back on a valid value, so an uncompressed value falling within an eliminated
      // time will simply result in an exception
      // the compressed form accounts for eliminated weekends, holidays and time periods
      // whereas the uncompressed value does not
      double theValue = 0.0;

      updateHolidayDatesTimePeriods();
      if (timeElement == AxisTimeElementEnum.SECOND || timeElement == AxisTimeElementEnum.MINUTE || timeElement == AxisTimeElementEnum.HOUR) {
        if (timeValue < 0.0) {
          String s = "Invalid uncompressed time element (" + Double.toString(timeValue) + ") specified";
          throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 154, s);
        }

        int timePeriodCount2;
        int [] timePeriodStarts2, timePeriodEnds2;
        double elementsInDayFull;
        double elementsInDay;
        if (timeElement == AxisTimeElementEnum.SECOND) {
          timePeriodCount2 = secondPeriodCount;
          timePeriodStarts2 = secondStarts;
          timePeriodEnds2 = secondEnds;
          elementsInDayFull = SECONDS_IN_A_DAY;
          elementsInDay = secondsInDay;
        }
        else if (timeElement == AxisTimeElementEnum.MINUTE) {
          timePeriodCount2 = minutePeriodCount;
          timePeriodStarts2 = minuteStarts;
          timePeriodEnds2 = minuteEnds;
          elementsInDayFull = MINUTES_IN_A_DAY;
          elementsInDay = minutesInDay;
        }
        else {
          timePeriodCount2 = hourPeriodCount;
          timePeriodStarts2 = hourStarts;
          timePeriodEnds2 = hourEnds;
          elementsInDayFull = HOURS_IN_A_DAY;
          elementsInDay = hoursInDay;
        }

        if (   (owner.getTimePeriodStatusValue() != AxisTimePeriodStatusEnum.ELIMINATE_TIME_PERIODS || timePeriodCount2 == 0)
            && (owner.getHolidayStatusValue() != AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS || holidayCount == 0)
            && (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.INCLUDE_WEEKENDS) ) {
          return timeValue;
        }

        // separate calendar day from the whole time element
        double dayValue = attributes.getDaysFromTimeElement(timeElement,timeValue);
        double users1 = ComparePrecision.floor(dayValue);
        double users = users1;

        double elementValue = Math.max(dayValue-users1,0.0)*elementsInDayFull;
        int time = (int) attributes.makeWholeTimeElement(timeElement,elementValue);
        int newTime = time;
        double fraction = Math.max(elementValue - time, 0.0);

        // remove the eliminated time elements before the time, complaining if the time falls within a time period
        if (owner.getTimePeriodStatusValue() == AxisTimePeriodStatusEnum.ELIMINATE_TIME_PERIODS && timePeriodCount2 > 0) {
          int sequenceStart = 0;
          int sequenceEnd = 0;
          for (int i = 0; i < timePeriodCount2; i += 1) {
            boolean getNewTimePeriod = false;

            if (i == 0) {
              sequenceStart = timePeriodStarts2[i];
              sequenceEnd = timePeriodEnds2[i];
              getNewTimePeriod = true;
            }
            else if (sequenceEnd < timePeriodEnds2[i]) {
              sequenceStart = Math.max(sequenceEnd+1,timePeriodStarts2[i]);
              sequenceEnd = timePeriodEnds2[i];
              getNewTimePeriod = true;
            }

            if (getNewTimePeriod) {
              if (time >= sequenceStart && time <= sequenceEnd) {
                Object dateTime = attributes.daysToDate(dayValue);
                String s = "Date and time (" + DateFormat.getDateTimeInstance().format(dateTime) + ") is eliminated";
                throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 151, s);
              }

              // don't process further if time is less than the current end of sequence
              if (time <= sequenceEnd) break;
              newTime -= (sequenceEnd - sequenceStart) + 1;
            }
          }
        }

        // ensure value doesn't fall on a holiday if they are to be eliminated
        if (owner.getHolidayStatusValue() == AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS && holidayCount > 0) {
          for (int j = 0; j < holidayCount; j += 1) {
            // test for finding exact or greater date & time
            if (ComparePrecision.reallyGreater(users1,holidayDays[j],1.0)) {
              users -= 1;
            }
            else if (ComparePrecision.reallyIdentical(users1,holidayDays[j],1.0)) {
              Object dateTime = attributes.daysToDate(dayValue);
              String s = "Date and time (" + DateFormat.getDateTimeInstance().format(dateTime) + ") is eliminated";
              throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 151, s);
            }
            else {
              break;
            }
          }
        }

        if (owner.getWeekendStatusValue() != AxisWeekendStatusEnum.INCLUDE_WEEKENDS) {
          // do not continue if the day of week is excluded
          attributes.setDateTime(dayValue);
          int dayOfWeek = attributes.getDayOfWeek(); // saturday = 6, sunday = 7
          boolean weekendElim = false;
          if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_WEEKENDS) {
            weekendElim = (dayOfWeek == 6 || dayOfWeek == 7);
          }
          else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SUNDAYS) {
            weekendElim = (dayOfWeek == 7);
          }
          else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SATURDAYS) {
            weekendElim = (dayOfWeek == 6);
          }
          if (weekendElim) {
            Object dateTime = attributes.daysToDate(dayValue);
            String s = "Date and time (" + DateFormat.getDateTimeInstance().format(dateTime) + ") specified is eliminated";
            throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 151, s);
          }
        }

        long usersWeeks = (long) ComparePrecision.floor(users1);

        long usersRemainderWeeks = (long) ComparePrecision.floor(users1/7.0);

        long remainderWeekDays = usersWeeks % 7;

        // remove the eliminated weekend days
        if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_WEEKENDS) {
          users -= (2*usersRemainderWeeks);
          if (remainderWeekDays == 6) users -= 1;
        }
        else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SUNDAYS) {
          users -= usersRemainderWeeks; 
        }
        else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SATURDAYS) {
          users -= usersRemainderWeeks; 
          if (remainderWeekDays == 6) users -= 1;
        }

        theValue = (users - 1.0)*elementsInDay + newTime + fraction;
      }
      else if (timeElement == AxisTimeElementEnum.DAY) {
        if (timeValue < 1.0) {
          String s = "Invalid uncompressed time element (" + Double.toString(timeValue) + ") specified";
          throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 154, s);
        }
        theValue = 1.0 + getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.SECOND,(timeValue - 1.0)*SECONDS_IN_A_DAY) / secondsInDay;
      }
      else if (timeElement == AxisTimeElementEnum.WEEK || timeElement == AxisTimeElementEnum.MONTH ||
               timeElement == AxisTimeElementEnum.QUARTER || timeElement == AxisTimeElementEnum.YEAR ||
               timeElement == AxisTimeElementEnum.PERIOD_OF_A_FORTNIGHT || timeElement == AxisTimeElementEnum.PERIOD_OF_28_DAYS ||
               timeElement == AxisTimeElementEnum.PERIOD_OF_30_DAYS || timeElement == AxisTimeElementEnum.PERIOD_OF_4_MONTHS) {
        if (timeValue < 1.0) {
          String s = "Invalid uncompressed time element (" + Double.toString(timeValue) + ") specified";
          throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 154, s);
        }

        // no further processing required if user does not want to eliminate holidays
        if (!(owner.getHolidayStatusValue() == AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS && holidayCount != 0)) {
          return timeValue;
        }

        double user1 = ComparePrecision.floor(timeValue);
        double user = user1;
        double user2 = Math.max( timeValue - user1, 0.0 );
        double [] values;
        int holidayCount2;
        if (timeElement == AxisTimeElementEnum.WEEK) {
          holidayCount2 = this.weekCount;
          values = weekDays;
        }
        else if (timeElement == AxisTimeElementEnum.PERIOD_OF_A_FORTNIGHT) {
          holidayCount2 = this.fortnightCount;
          values = fortnightDays;
        }
        else if (timeElement == AxisTimeElementEnum.MONTH) {
          holidayCount2 = this.monthCount;
          values = monthDays;
        }
        else if (timeElement == AxisTimeElementEnum.PERIOD_OF_28_DAYS) {
          holidayCount2 = this.count28;
          values = days28;
        }
        else if (timeElement == AxisTimeElementEnum.PERIOD_OF_30_DAYS) {
          holidayCount2 = this.count30;
          values = days30;
        }
        else if (timeElement == AxisTimeElementEnum.QUARTER) {
          holidayCount2 = this.quarterCount;
          values = quarterDays;
        }
        else if (timeElement == AxisTimeElementEnum.PERIOD_OF_4_MONTHS) {
          holidayCount2 = this.fourMonthCount;
          values = fourMonthDays;
        }
        else {
          holidayCount2 = this.yearCount;
          values = yearDays;
        }

        // remove the wholly eliminated time elements before the time element
        if (owner.getHolidayStatusValue() == AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS && holidayCount2 > 0) {
          for (int j = 0; j < holidayCount2; j += 1) {
            // test for finding exact or greater date & time
            if (ComparePrecision.reallyGreater(user1,values[j],1.0)) {
              user -= 1;
            }
            else if (ComparePrecision.reallyIdentical(user1,values[j],1.0)) {
              Object dateTime = attributes.daysToDate(attributes.getDaysFromTimeElement(timeElement,timeValue));
              String s = "Date and time (" + DateFormat.getDateTimeInstance().format(dateTime) + ") specified is eliminated";
              throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 151, s);
            }
            else {
              break;
            }
          }
        }
        theValue = user + user2;
      }
      else {
        String s = "Invalid time element (" + timeElement.toString() + ") specified";
        throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 138, s);
      }
      return theValue;
    }

    @Override
    public synchronized boolean isHoliday(double timeValue)
    {
      // return true if the valid time specified falls on a holiday
      if (timeValue < 1.0) {
        String s = "Invalid uncompressed time element (" + Double.toString(timeValue) + ") specified";
        throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 154, s);
      }
        
      updateHolidayDatesTimePeriods();

      double theValue = ComparePrecision.floor(timeValue);  // place date & time on the beginning of day

      boolean found = false;

      for (int j = 0; j < holidayCount; j += 1) {
        if (ComparePrecision.reallyGreater(theValue,holidayDays[holidayCount-1],1.0)) break;
        if (ComparePrecision.reallySmaller(theValue,holidayDays[0],1.0)) break;

        // test for finding the date
        if (ComparePrecision.reallyIdentical(theValue,holidayDays[j],1.0)) {
          found = true;
          break;
        }
      }

      return found;
    }

    @Override
    public synchronized boolean isWithinTimePeriods(double timeValue)
    {
      // return true if the valid time specified falls within a time period
      boolean found = false;

      if (timeValue < 0.0) {
        String s = "Invalid uncompressed time element (" + Double.toString(timeValue) + ") specified";
        throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 154, s);
      }

      updateHolidayDatesTimePeriods();

      int timePeriodCount2, timePeriodStarts2[], timePeriodEnds2[];
      double elementsInDayFull;
      timePeriodCount2 = secondPeriodCount;
      timePeriodStarts2 = secondStarts;
      timePeriodEnds2 = secondEnds;
      elementsInDayFull = SECONDS_IN_A_DAY;

      // separate calendar day from the time of day
      double users = ComparePrecision.floor(timeValue);

      timeValue = Math.max(timeValue-users,0.0);
      timeValue *= elementsInDayFull;

      int time = (int) attributes.makeWholeTimeElement(AxisTimeElementEnum.SECOND,timeValue);

      int sequenceStart = 0;
      int sequenceEnd = 0;
      for (int i = 0; i < timePeriodCount2; i += 1) {
        // search the periods for the one the time falls within
        boolean getNewTimePeriod = false;

        if (i == 0) {
          sequenceStart = timePeriodStarts2[i];
          sequenceEnd = timePeriodEnds2[i];
          getNewTimePeriod = true;
        }
        else if (sequenceEnd < timePeriodEnds2[i]) {
          sequenceStart = Math.max(sequenceEnd+1,timePeriodStarts2[i]);
          sequenceEnd = timePeriodEnds2[i];
          getNewTimePeriod = true;
        }

        if (getNewTimePeriod) {
          if (time >= sequenceStart && time <= sequenceEnd) {
            found = true;
            break;
          }

          // don't process further if time is less than the current end of sequence
          if (time < sequenceEnd) break;
        }
      }

      return found;
    }

    private void markHolidayDatesDirty()
    {
      holidayDatesDirty = true;
    }

    private void markTimePeriodsDirty()
    {
      timePeriodsDirty = true;
    }

    private void computeHolidayDates()
    {
      // time elements checked for being wholly eliminated by holidays
      AxisTimeElementEnum [] timeElements = new AxisTimeElementEnum []  {
          AxisTimeElementEnum.WEEK,
          AxisTimeElementEnum.PERIOD_OF_A_FORTNIGHT,
          AxisTimeElementEnum.MONTH,
          AxisTimeElementEnum.PERIOD_OF_28_DAYS,
          AxisTimeElementEnum.PERIOD_OF_30_DAYS,
          AxisTimeElementEnum.QUARTER,
          AxisTimeElementEnum.PERIOD_OF_4_MONTHS,
          AxisTimeElementEnum.YEAR
      };

      // first clean up
      fourMonthDays = null;
      days30 = null;
      days28 = null;
      fortnightDays = null;
      yearDays = null;
      quarterDays = null;
      monthDays = null;
      weekDays = null;
      holidayDays = null;
      fourMonthCount = 0;
      count30 = 0;
      count28 = 0;
      fortnightCount = 0;
      yearCount = 0;
      quarterCount = 0;
      monthCount = 0;
      weekCount = 0;
      holidayCount = 0;

      Object [] dates = owner.getHolidayDatesCopy();
      int dateCount;
      if (dates != null) dateCount = dates.length; else dateCount = 0;

      if (dateCount > 0) {
        // only calendar days matter for holidays
        holidayDays = new double [dateCount];

        // convert the dates to database form and store in an array of doubles
        for (int i = 0; i < dateCount; i += 1) {
          try {
            double value = attributes.objectDateToDays(dates[i]);
            attributes.setDateTime(value);
            holidayDays[i] = attributes.convertISODateISOTimeToDays(attributes.getISODate(),0);
          }
          catch (ComponentException e) {
            holidayDays = null;
            String s = "Invalid calendar date (" + dates[i].toString() + ") specified for attribute holidayDates";
            throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 133, s);
          }
        }
        holidayCount = dateCount;

        // sort the holiday values
        sortDays(holidayDays);

        // remove multiple occurrences of the same day
        int j = 0;
        double last = 0.0;
        for (int i = 0; i < holidayCount; i += 1) {
          double date = ComparePrecision.floor( holidayDays[i] );  // only care about the date, not the time
          if (last == date) continue;
          last = date;
          holidayDays[j] = date;
          j += 1;
        }
        holidayCount = j;  // only involved days are kept

        // if weekends are to be eliminated then they must be removed from consideration
        if (owner.getWeekendStatusValue() != AxisWeekendStatusEnum.INCLUDE_WEEKENDS) {
          int k = 0;
          for (int i = 0; i < holidayCount; i += 1) {
            attributes.setDateTime(holidayDays[i]);
            int dayOfWeek = attributes.getDayOfWeek(); // saturday = 6, sunday = 7
            boolean weekendElim = false;
            if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_WEEKENDS) {
              weekendElim = (dayOfWeek == 6 || dayOfWeek == 7);
            }
            else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SUNDAYS) {
              weekendElim = (dayOfWeek == 7);
            }
            else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SATURDAYS) {
              weekendElim = (dayOfWeek == 6);
            }
            if ( !weekendElim ) {
              holidayDays[k] = holidayDays[i];
              k += 1;
            }
          }
          holidayCount = k;  // only remaining days are counted
        }

        for (int i = 0; i < timeElements.length; i += 1) {
          AxisTimeElementEnum timeElement = timeElements[i];

          double lastElement = 0.0;
          for (j = 0; j < holidayCount; j += 1) {
            double element = ComparePrecision.floor( attributes.getTimeElementFromDays(timeElement,holidayDays[j]) );
            if (lastElement != element) {
              lastElement = element;  // got a new time element, save it
              continue;
            }

            // got a consecutive time element, determine the days covered by it
            double elementStart = attributes.getDaysFromTimeElement(timeElement,element);
            double elementEnd = attributes.getDaysFromTimeElement(timeElement,element + 1.0) - 1.0;
            int days = (int) (1 + ComparePrecision.floor(elementEnd - elementStart));

            for (int k = j - 1; k < holidayCount; k += 1) {
              if (!(ComparePrecision.floor(holidayDays[k]) > elementEnd) && k != holidayCount - 1) continue;

              // the time element is eliminated only if none of its days remain
              boolean eliminated = true;
              for (int l = 0; l < days; l += 1) {
                try {
                  getCompressedWholeDaysFromUncompressed(elementStart + l);
                  eliminated = false;
                  break;
                }
                catch (ComponentException e) {
                }
              }
              j = k;
              if (!eliminated) break;

              // add the time element to a list in the appropriate array
              if (timeElement == AxisTimeElementEnum.WEEK) {
                if (weekCount == 0) weekDays = new double [holidayCount/5];
                weekDays[weekCount] = lastElement;
                weekCount += 1;
              }
              else if (timeElement == AxisTimeElementEnum.PERIOD_OF_A_FORTNIGHT) {
                if (fortnightCount == 0) fortnightDays = new double [holidayCount/5];
                fortnightDays[fortnightCount] = lastElement;
                fortnightCount += 1;
              }
              else if (timeElement == AxisTimeElementEnum.MONTH) {
                if (monthCount == 0) monthDays = new double [holidayCount / 28];
                monthDays[monthCount] = lastElement;
                monthCount += 1;
              }
              else if (timeElement == AxisTimeElementEnum.PERIOD_OF_28_DAYS) {
                if (count28 == 0) days28 = new double [holidayCount / 28];
                days28[count28] = lastElement;
                count28 += 1;
              }
              else if (timeElement == AxisTimeElementEnum.PERIOD_OF_30_DAYS) {
                if (count30 == 0) days30 = new double [holidayCount / 5];
                days30[count30] = lastElement;
                count30 += 1;
              }
              else if (timeElement == AxisTimeElementEnum.QUARTER) {
                if (quarterCount == 0) quarterDays = new double [holidayCount / 28];
                quarterDays[quarterCount] = lastElement;
                quarterCount += 1;
              }
              else if (timeElement == AxisTimeElementEnum.PERIOD_OF_4_MONTHS) {
                if (fourMonthCount == 0) fourMonthDays = new double [holidayCount / 120];
                fourMonthDays[fourMonthCount] = lastElement;
                fourMonthCount += 1;
              }
              else if (timeElement == AxisTimeElementEnum.YEAR) {
                if (yearCount == 0) yearDays = new double [holidayCount / 365];
                yearDays[yearCount] = lastElement;
                yearCount += 1;
              }
            }
          }
        }
      }
    }

    private void computeTimePeriods()
    {
      timePeriodStarts = null;
      secondStarts = null;
      minuteStarts = null;
      hourStarts = null;

      timePeriodEnds = null;
      secondEnds = null;
      minuteEnds = null;
      hourEnds = null;

      timePeriodCount = 0;
      secondPeriodCount = 0;
      minutePeriodCount = 0;
      hourPeriodCount = 0;

      Object dates[] = owner.getTimePeriodsCopy();
      int datePairsCount;
      if (dates != null) datePairsCount = dates.length; else datePairsCount = 0;
      datePairsCount /= 2;

      if (datePairsCount > 0) {
        timePeriodStarts = new double [datePairsCount];
        timePeriodEnds = new double [datePairsCount];

        // convert the dates to database form and store in an array of doubles
        for (int i = 0; i < datePairsCount; i += 1) {
          int iPair = i*2;
          try {
            double value = attributes.objectDateToDays(dates[iPair]);
            attributes.setDateTime(value);
            timePeriodStarts[i] = attributes.convertISODateISOTimeToDays(16010101,attributes.getISOTime());
          }
          catch (ComponentException e) {
            timePeriodStarts = null;
            timePeriodEnds = null;
            String s = "Invalid time period (" + dates[iPair].toString() + ") specified for attribute timePeriods";
            throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 135, s);
          }

          try {
            double value = attributes.objectDateToDays(dates[iPair+1]);
            attributes.setDateTime(value);
            timePeriodEnds[i] = attributes.convertISODateISOTimeToDays(16010101,attributes.getISOTime());
          }
          catch (ComponentException e) {
            timePeriodStarts = null;
            timePeriodEnds = null;
            String s = "Invalid time period (" + dates[iPair+1].toString() + ") specified for attribute timePeriods";
            throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 135, s);
          }
        }
        timePeriodCount = datePairsCount;

        // verify that the starts of each pair are less than the ends
        // otherwise swap values around
        for (int i = 0; i < timePeriodCount; i += 1) {
          double tmp1 = timePeriodStarts[i];
          double tmp2 = timePeriodEnds[i];
          timePeriodStarts[i] = Math.min(tmp1,tmp2);
          timePeriodEnds[i] = Math.max(tmp1,tmp2);
        }

        // sort both lists to simplify remaining tests and searching
        sortDays(timePeriodStarts);
        sortDays(timePeriodEnds);

        // merge time periods sharing the same start
        int k = 0;
        double last1 = -1.0;
        double last2 = -1.0;
        for (int i = 0; i < timePeriodCount; i += 1) {
          if (last1 == timePeriodStarts[i]) {
            timePeriodEnds[k-1] = Math.max(last2, timePeriodStarts[i]);
            continue;
          }
          last1 = timePeriodStarts[i];
          last2 = timePeriodEnds[i];
          timePeriodStarts[k] = last1;
          timePeriodEnds[k] = last2;
          k += 1;
        }
        timePeriodCount = k;

        secondStarts = new int [timePeriodCount];
        secondEnds = new int [timePeriodCount];
        minuteStarts = new int [timePeriodCount];
        minuteEnds = new int [timePeriodCount];
        hourStarts = new int [timePeriodCount];
        hourEnds = new int [timePeriodCount];

        // fill in the new collapsed lists with the durations in the day in different time elements
        // and compute the total elements as well in order to ensure remaining elements still exist
        int secondEliminationCount, minuteEliminationCount, hourEliminationCount;
        secondEliminationCount = minuteEliminationCount = hourEliminationCount = 0;
        int last3 = 0;
        for (int i = 0; i < timePeriodCount; i += 1) {
          // start time element information - convert times to seconds
          attributes.setDateTime(timePeriodStarts[i]);

          int timeOfDay = attributes.getISOTime();
          int hours = (timeOfDay % 1000000) / 10000;
          int minutes = (timeOfDay % 10000) / 100;
          int seconds = timeOfDay % 100;

          int tmp1 = 60*60*hours + 60*minutes + seconds;
          int tmp2 = 60*hours + minutes;

          secondStarts[i] = tmp1;
          minuteStarts[i] = tmp2;
          hourStarts[i] = hours;

          if (seconds != 0) minuteStarts[i] += 1;
          if (seconds != 0 || minutes != 0) hourStarts[i] += 1;

          // end time element information - convert time to seconds
          attributes.setDateTime(timePeriodEnds[i]);
          timeOfDay = attributes.getISOTime();
          hours = (timeOfDay % 1000000) / 10000;
          minutes = (timeOfDay % 10000) / 100;
          seconds = timeOfDay % 100;

          tmp1 = 60*60*hours + 60*minutes + seconds;
          tmp2 = 60*hours + minutes;

          secondEnds[i] = tmp1;
          minuteEnds[i] = tmp2;
          hourEnds[i] = hours;

          if (seconds != 59) {
          	minuteEnds[i] -= 1;
          }
          if (seconds != 59 || minutes != 59) {
          	hourEnds[i] -= 1;
          }

          // find total time elements to be eliminated
          if (i == 0) {
            tmp1 = secondStarts[i];
            last3 = secondEnds[i];
            secondEliminationCount = last3 - tmp1 + 1;
          }
          else {
            if (last3 < secondEnds[i]) {
              tmp1 = Math.max(last3+1,secondStarts[i]);
              last3 = secondEnds[i];
              secondEliminationCount += (last3-tmp1 + 1);
            }
          }
        }

        // test if whole day being eliminated and complain
        if (secondEliminationCount >= SECONDS_IN_A_DAY) {
          timePeriodStarts = null;
          secondStarts = null;
          minuteStarts = null;
          hourStarts = null;
          timePeriodEnds = null;
          secondEnds = null;
          minuteEnds = null;
          hourEnds = null;
          throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 155, "Invalid time periods specified for a whole day");
        }

        // if time periods are eliminated then compute the number of seconds per day
        if (owner.getTimePeriodStatusValue() == AxisTimePeriodStatusEnum.ELIMINATE_TIME_PERIODS) {
          secondsInDay = SECONDS_IN_A_DAY - secondEliminationCount;
        }
        else {
          secondsInDay = SECONDS_IN_A_DAY;
        }

        // seconds-based set of time periods
        secondPeriodCount = timePeriodCount;

        // minute-based time periods
        k = 0;
        last3 = 0;
        for (int i = 0; i < timePeriodCount; i += 1) {
          if (owner.getTimePeriodStatusValue() == AxisTimePeriodStatusEnum.ELIMINATE_TIME_PERIODS) {
            // compute only if end >= start
            if (minuteEnds[i] >= minuteStarts[i]) {
              minuteStarts[k] = minuteStarts[i];
              minuteEnds[k] = minuteEnds[i];

              // find total time elements to be eliminated
              if (k == 0) {
                int start = minuteStarts[i];
                last3 = minuteEnds[i];
                minuteEliminationCount = last3-start+1;
              }
              else {
                if (last3 < minuteEnds[i]) {
                  int start = Math.max(last3+1,minuteStarts[i]);
                  last3 = minuteEnds[i];
                  minuteEliminationCount += (last3-start+1);
                }
              }
              k += 1;
            }
          }
        }
        minutePeriodCount = k;

        // hour-based time periods
        k = 0;
        last3 = 0;
        for (int i = 0; i < timePeriodCount; i += 1) {
          if (owner.getTimePeriodStatusValue() == AxisTimePeriodStatusEnum.ELIMINATE_TIME_PERIODS) {
            // compute only if end >= start
            if (hourEnds[i] >= hourStarts[i]) {
              hourStarts[k] = hourStarts[i];
              hourEnds[k] = hourEnds[i];

              // find total time elements to be eliminated
              if (k == 0) {
                int start = hourStarts[i];
                last3 = hourEnds[i];
                hourEliminationCount = last3-start+1;
              }
              else {
                if (last3 < hourEnds[i]) {
                  int start = Math.max(last3+1,hourStarts[i]);
                  last3 = hourEnds[i];
                  hourEliminationCount += (last3-start+1);
                }
              }
              k += 1;
            }
          }
        }
        hourPeriodCount = k;

        // update minutesInDay & hoursInDay
        minutesInDay = MINUTES_IN_A_DAY - minuteEliminationCount;
        hoursInDay = HOURS_IN_A_DAY - hourEliminationCount;
      }
    }

    // Note: coding for this method disallows values below one
    @Override
    public synchronized double getCompressedWholeDaysFromUncompressed(double days)
    {
    	// return the compressed whole day (i.e. date) for a given valid day, accounting
    	// for eliminated weekends and holidays
      double users;

      if (days < 1.0) {
        String s = "Invalid uncompressed time element (" + Double.toString(days) + ") specified";
        throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 154, s);
      }

      // no further processing required if neither holidays nor weekends are eliminated
      if (!((owner.getHolidayStatusValue() == AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS  && holidayCount != 0)
           || (owner.getWeekendStatusValue() != AxisWeekendStatusEnum.INCLUDE_WEEKENDS))) {
        return days;
      }

      // separate calendar day from the whole time element
      double dayFloor = ComparePrecision.floor(days);
      users = dayFloor;

      if (owner.getHolidayStatusValue() == AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS && holidayCount > 0) {
        for (int j = 0; j < holidayCount; j += 1) {
          // test for finding exact or greater date
          if (ComparePrecision.reallyGreater(dayFloor,holidayDays[j],1.0)) {
            users -= 1;
          }
          else if (ComparePrecision.reallyIdentical(dayFloor,holidayDays[j],1.0)) {
            Object theDate = attributes.daysToDate(days);
            String s = "Date and time (" + DateFormat.getDateTimeInstance().format(theDate) + ") specified is eliminated";
            throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 151, s);
          }
          else {
            break;
          }
        }
      }

      if (owner.getWeekendStatusValue() != AxisWeekendStatusEnum.INCLUDE_WEEKENDS) {
        // do not continue if the day of week is excluded
        attributes.setDateTime(days);
        int dayOfWeek = attributes.getDayOfWeek(); // saturday = 6, sunday = 7
        boolean weekendElim = false;
        if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_WEEKENDS) {
          weekendElim = (dayOfWeek == 6 || dayOfWeek == 7);
        }
        else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SUNDAYS) {
          weekendElim = (dayOfWeek == 7);
        }
        else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SATURDAYS) {
          weekendElim = (dayOfWeek == 6);
        }
        if (weekendElim) {
          Object theDate = attributes.daysToDate(days);
          String s = "Date and time (" + DateFormat.getDateTimeInstance().format(theDate) + ") specified is eliminated";
          throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 151, s);
        }
      }

      long usersWeeks = (long) ComparePrecision.floor(dayFloor);
      long usersRemainderWeeks = (long) dayFloor / 7;
      long remainderWeekDays = usersWeeks % 7;

      // remove the eliminated weekend days
      if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_WEEKENDS) {
        users -= (2*usersRemainderWeeks);
        if (remainderWeekDays == 6) users -= 1;
      }
      else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SUNDAYS) {
        users -= usersRemainderWeeks; 
      }
      else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SATURDAYS) {
        users -= usersRemainderWeeks; 
        if (remainderWeekDays == 6) users -= 1;
      }
      return users;
    }

    // Note: coding for this method disallows values below one
    @Override
    public synchronized double getUncompressedWholeDaysFromCompressed(double users)
    {
    	// return the uncompressed whole day for a given compressed day, accounting
    	// for eliminated weekends and holidays
      if (users < 1.0) {
        String s = "Invalid compressed time element (" + Double.toString(users) + ") specified";
        throw new ComponentException(owner, ExceptionTypeEnum.COMPONENT, 153, s);
      }

      // no further processing required if neither holidays nor weekends are eliminated
      if (!((owner.getHolidayStatusValue() == AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS  && holidayCount != 0)
           || (owner.getWeekendStatusValue() != AxisWeekendStatusEnum.INCLUDE_WEEKENDS))) {
        return users;
      }

      long usersSave = (long) ComparePrecision.floor(users);
      long usersSave1 = usersSave;

      if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_WEEKENDS) {
        usersSave += (2*usersSave/5);
      }
      else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SUNDAYS || owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SATURDAYS) {
        usersSave += (usersSave/6);
      }

      // if holidays must be eliminated then remove them in a loop
      // since each time one is eliminated the users number will have grown
      if (owner.getHolidayStatusValue() == AxisHolidayStatusEnum.ELIMINATE_HOLIDAYS && holidayCount > 0) {
        boolean endFound = false;
        long usersSave2 = usersSave;

        while (!endFound) {
          // determine the number of holiday days falling between 1.0 and usersSave inclusive
          int delta = 0;
          for (int j = 0; j < holidayCount; j += 1) {
            if (holidayDays[j] > usersSave) break;
            if (holidayDays[holidayCount-1] <= usersSave) {
              endFound = true;
              delta = holidayCount;
              break;
            }
            delta += 1;
          }
          if (delta <= 0) break;
          
          usersSave = usersSave1 + delta;

          if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_WEEKENDS) {
            usersSave += (2*usersSave/5);
          }
          else if (owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SUNDAYS || owner.getWeekendStatusValue() == AxisWeekendStatusEnum.ELIMINATE_SATURDAYS) {
            usersSave += (usersSave/6);
          }

          if (endFound || usersSave == usersSave2) break;
          usersSave2 = usersSave;
        }
      }

      // search around the estimate until the compressed whole day matches
      boolean done = false;
      boolean backToOne = false;
      double dateValue;
      while (!done) {
        try {
          dateValue = usersSave;
          long dateNumber = (long) ComparePrecision.floor(getCompressedWholeDaysFromUncompressed(dateValue));
          if (dateNumber == usersSave1) {
            done = true;
            break;
          }
          else if (dateNumber < usersSave1) {
            backToOne = true;
            usersSave += 1;
          }
          else {
            backToOne = false;
            usersSave -= 1;
          }
        }
        catch (ComponentException e) {
          if (backToOne) {
          	usersSave += 1;
          }
          else {
            usersSave -= 1;
          }
        }
      }
      return usersSave;
    }

    private void sortDays(double[] array)
    {
      Misc.sort(array);
    }
    
    public synchronized void updateHolidayDatesTimePeriods() 
    {
      if (holidayDatesDirty) {
        holidayDatesDirty = false;
        computeHolidayDates();
      }
      if (timePeriodsDirty) {
        timePeriodsDirty = false;
        computeTimePeriods();
      }
    }

    private final double nearestValidDate(double testTime, boolean forward)
    {
      // move the date & time forward or backward until it is no longer eliminated
      boolean dateStatus = false;
      while (!dateStatus) {
        try {
          getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY,testTime);
          dateStatus = true;
        }
        catch (ComponentException e) {
          try {
            // the day itself is valid, so move the time out of the eliminated time periods
            getCompressedWholeDaysFromUncompressed(testTime);

            int timePeriodCount2 = secondPeriodCount;
            int [] timePeriodStarts2 = secondStarts;
            int [] timePeriodEnds2 = secondEnds;
            double secondsInFullDay = SECONDS_IN_A_DAY;

            double preferredTime = Math.max(testTime-ComparePrecision.floor(testTime),0.0)*secondsInFullDay;
            int time = (int) attributes.makeWholeTimeElement(AxisTimeElementEnum.SECOND,preferredTime);

            int sequenceStart = 0;
            int sequenceEnd = 0;
            for (int i = 0; i < timePeriodCount2; i += 1) {
              boolean getNewTimePeriod = false;

              if (i == 0) {
                sequenceStart = timePeriodStarts2[i];
                sequenceEnd = timePeriodEnds2[i];
                getNewTimePeriod = true;
              }
              else if (sequenceEnd < timePeriodEnds2[i]) {
                sequenceStart = Math.max(sequenceEnd+1,timePeriodStarts2[i]);
                sequenceEnd = timePeriodEnds2[i];
                getNewTimePeriod = true;
              }

              if (!getNewTimePeriod) continue;

              if (time >= sequenceStart && time <= sequenceEnd) {
                if (forward) {
                  time = sequenceEnd + 1;  // move the time past the end of the sequence

                  // if the time passes the end of the day then try the next day
                  if (time >= secondsInFullDay) {
                    testTime = ComparePrecision.floor(testTime) + 1.0;
                    break;
                  }
                }
                else {
                  time = sequenceStart - 1;  // move the time before the start of the sequence

                  // if the time passes the start of the day then try the previous day
                  if (time < 0) {
                    testTime = ComparePrecision.floor(testTime) - 1.0;
                    break;
                  }
                }
              }
              else if (time < sequenceEnd) {
                dateStatus = true;
                testTime = ComparePrecision.floor(testTime) + time/secondsInFullDay;
                break;
              }

              if (i == timePeriodCount2-1) {
                testTime = ComparePrecision.floor(testTime) + time/secondsInFullDay;
              }
            }
          }
          catch (ComponentException e1) {
            // decrement or increment the date and try again
            if (forward) {
            	testTime = ComparePrecision.floor(testTime)+1.0;
            } else {
            	testTime = ComparePrecision.floor(testTime)-1.0;
            }
          }
        }
      }
      return testTime;
    }
  }

} // end class DateTimeAxisMap

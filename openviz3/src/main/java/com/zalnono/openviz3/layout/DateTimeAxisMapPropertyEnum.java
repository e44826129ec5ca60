package com.zalnono.openviz3.layout;

/**
 * <b>DateTimeAxisMapPropertyEnum</b> is an enumerator of the commonly used properties
 * in class {@link DateTimeAxisMap}.  The parameter to {@link DateTimeAxisMap#resetProperty} is of this type.
 */
public enum DateTimeAxisMapPropertyEnum
{
    /**
     * Needed to reset all properties.
     */
    ALL,

    /** 
     * Impacts the {@link DateTimeAxisMap#getStartDateTime startDateTime} property.
     */  
    START_DATE_TIME, 

    /** 
     * Impacts the {@link DateTimeAxisMap#getEndDateTime endDateTime} property.
     */  
    END_DATE_TIME, 

    /** 
     * Impacts the {@link DateTimeAxisMap#getStartCoordinate startCoordinate} property.
     */  
    START_COORDINATE,

    /** 
     * Impacts the {@link DateTimeAxisMap#getEndCoordinate endCoordinate} property.
     */  
    END_COORDINATE,
    
    /** 
     * Impacts the {@link DateTimeAxisMap#getWeekendStatus weekendStatus} property.
     */  
    WEEKEND_STATUS, 

    /** 
     * Impacts the {@link DateTimeAxisMap#getHolidayStatus holidayStatus} property.
     */  
    HOLIDAY_STATUS, 

    /** 
     * Impacts the {@link DateTimeAxisMap#getHolidayDates holidayDates} property.
     */  
    HOLIDAY_DATES, 

    /** 
     * Impacts the {@link DateTimeAxisMap#getTimePeriodStatus timePeriodStatus} property.
     */  
    TIME_PERIOD_STATUS, 

    /** 
     * Impacts the {@link DateTimeAxisMap#getTimePeriods timePeriods} property.
     */  
    TIME_PERIODS, 

    /** 
     * Impacts the {@link DateTimeAxisMap#getFirstQuarterMonth firstQuarterMonth} property.
     */  
    FIRST_QUARTER_MONTH, 

    /**
     * Impacts the {@link DateTimeAxisMap#setInputField inputField} property
     */
    INPUT_FIELD,

    /**
     * Impacts the {@link DateTimeAxisMap#getDataCollection dataCollection} property
     */
    DATA_COLLECTION,

    /** 
     * Impacts the {@link DateTimeAxisMap#getArrayIndex arrayIndex} property.
     */  
    ARRAY_INDEX, 

    /** 
     * Impacts the {@link DateTimeAxisMap#getCellSetIndex cellSetIndex} property.
     */  
    CELL_SET_INDEX,

    /** 
     * Impacts the {@link DateTimeAxisMap#getProcessAllArrays processAllArrays} property.
     */  
    PROCESS_ALL_ARRAYS, 

    /** 
     * Impacts the {@link DateTimeAxisMap#getProcessAllCellSets processAllCellSets} property.
     */  
    PROCESS_ALL_CELL_SETS, 

    /** 
     * Impacts the {@link DateTimeAxisMap#getCoordinatePadding coordinatePadding} property.
     */  
    COORDINATE_PADDING
,

    /** 
     * Impacts the {@link DateTimeAxisMap#getUseTrueExtents useTrueExtents} property.
     */  
    USE_TRUE_EXTENTS
}

package com.zalnono.openviz3.axis;

/**
 * Specifies which properties to reset in the 'DateTimeStyle' object.
 * 
**/
public enum DateTimeStylePropertyEnum {
/**
 * Resets all properties.
**/
    ALL,

/**
 * Resets parent object to its default MajorTickMarkTimeElement property.
 * 
 * @see  DateTimeStyle#getMajorTickMarkTimeElement()
**/
    MAJOR_TICK_MARK_TIME_ELEMENT,

/**
 * Resets parent object with its default MajorTickMarkDateTimeReference property.
 * 
 * @see  DateTimeStyle#getMajorTickMarkDateTimeReference()
**/
    MAJOR_TICK_MARK_DATE_TIME_REFERENCE,

/**
 * Resets parent object with its default MajorTickMarkDateTimeStep property.
 * 
 * @see  DateTimeStyle#getMajorTickMarkDateTimeStep()
**/
    MAJOR_TICK_MARK_DATE_TIME_STEP,
    
/**
 * Resets parent object with its default LabelAlignment property.
 * 
 * @see  DateTimeStyle#getLabelAlignment()
**/
    LABEL_ALIGNMENT,
    
/**
 * Resets parent object with its default SaturdayLabelTextColor property.
 * 
 * @see  DateTimeStyle#getSaturdayLabelTextColor()
**/
    SATURDAY_LABEL_TEXT_COLOR,
   
/**
 * Resets parent object with its default SundayLabelTextColor property.
 * 
 * @see  DateTimeStyle#getSundayLabelTextColor()
**/
    SUNDAY_LABEL_TEXT_COLOR,
    
/**
 * Resets parent object with its default HolidayLabelTextColor property.
 * 
 * @see  DateTimeStyle#getHolidayLabelTextColor()
**/
    HOLIDAY_LABEL_TEXT_COLOR,
    
/**
 * Resets parent object with its default TimePeriodLabelTextColor property.
 * 
 * @see  DateTimeStyle#getTimePeriodLabelTextColor()
**/
    TIME_PERIOD_LABEL_TEXT_COLOR,
    
/**
 * Resets parent object with its default TimeLabelQualifiers property.
 * 
 * @see  DateTimeStyle#getTimeLabelQualifiers()
**/
    TIME_LABEL_QUALIFIERS,
    
/**
 * Resets parent object with its default LabelNameFormat property. 
 * 
 * @see  DateTimeStyle#getLabelNameFormat()
**/
    LABEL_NAME_FORMAT,

/**
 * Resets parent object with its default TimeElementAlgorithm property.
 * 
 * @see  DateTimeStyle#getTimeElementAlgorithm()
**/
    TIME_ELEMENT_ALGORITHM,
    
/**
 * Resets parent object with its default MaximumlabelLevels property. 
 * 
 * @see  DateTimeStyle#getMaximumlabelLevels()
**/
    MAXIMUM_LABEL_LEVELS,
    
/**
 * Resets parent object with its default LabelLevelsReduction property.
 * 
 * @see  DateTimeStyle#getLabelLevelsReduction()
**/
    LABEL_LEVELS_REDUCTION
}

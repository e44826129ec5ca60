/*
 * Names each property of a date-time binned axis map, headed by ALL. Unlike the bean descriptors,
 * it has no constant for outputAxisMap or numBins.
 */
package com.zalnono.openviz3.layout;

public enum BinnedDateTimeAxisMapPropertyEnum {
    ALL, 
    INPUT_FIELD, 
    DATA_COLLECTION,
    ARRAY_INDEX, 
    CELL_SET_INDEX, 
    PROCESS_ALL_ARRAYS, 
    PROCESS_ALL_CELL_SETS, 
    START_DATE_TIME, 
    END_DATE_TIME, 
    MIN_BIN_INDEX, 
    MAX_BIN_INDEX, 
    START_COORDINATE, 
    END_COORDINATE,
    BINNING_TIME_ELEMENT, 
    BIN_LABEL_FORMAT, 
    LABEL_NAME_FORMAT, 
    BIN_MAPPING, 
    WEEKEND_STATUS, 
    HOLIDAY_STATUS, 
    HOLIDAY_DATES, 
    TIME_PERIOD_STATUS, 
    TIME_PERIODS, 
    FIRST_QUARTER_MONTH, 
    LABEL,
    UNIT,
	USE_TRUE_EXTENTS
}

package com.zalnono.openviz3.filter;

/**
 *  Description: The BinnedDataMapPropertyEnum enum contains a enumeration of the properties of the
 *  BinnedDataMap class.
 *
 */
public enum BinnedDataMapPropertyEnum {
    ALL,
    INPUT_FIELD,
    DATA_COLLECTION,
    CELL_SET_INDEX,
    EXTENTS_ARRAY_INDEX,
    DEFAULT_VALUE,
    MIN_EXTENT,
    MAX_EXTENT,
    BIN_MAPPING,
    OUT_OF_RANGE_BEHAVIOR,
    LABEL,
    UNIT,
    /**
     * DESTINATION_VALUES and SOURCE_BOUNDS have no matching descriptor in BinnedDataMapBeanInfo.
     */
    DESTINATION_VALUES,
    SOURCE_BOUNDS,
    BOUNDS_INTERVAL_BEHAVIOR,
    OUTER_OPEN_BOUND_BEHAVIOR
}

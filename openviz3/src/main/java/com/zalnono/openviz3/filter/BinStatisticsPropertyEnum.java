package com.zalnono.openviz3.filter;

/**
 *  Description: The BinStatisticsPropertyEnum enum contains a enumeration of the properties of the
 *  BinStatistics class.
 *
 */
public enum BinStatisticsPropertyEnum {
    /**
     * There is no OUTPUT_FIELD constant; outputField is read-only in the bean info.
     */
    ALL,
    INPUT_FIELD,
    X_BIN_INDEX,
    Y_BIN_INDEX,
    Z_BIN_INDEX,
    X_AXIS_MAP,
    Y_AXIS_MAP,
    Z_AXIS_MAP,
    OUTPUT_FIELD_TYPE
}

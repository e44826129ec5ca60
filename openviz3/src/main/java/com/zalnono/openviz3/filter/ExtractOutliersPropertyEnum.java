/*
 * Selects properties for resetProperty, where ALL spans every later constant by ordinal.
 */
package com.zalnono.openviz3.filter;

public enum ExtractOutliersPropertyEnum
{
    ALL, DATA_INPUT_FIELD, STATISTICS_INPUT_FIELD, X_BIN_INDEX, Y_BIN_INDEX, Z_BIN_INDEX, MIN_INDEX, MAX_INDEX

};

package com.zalnono.openviz3.fw.attribute;

/**
 * The legal SourceMode attribute values.
 */
public enum AttributeSourceModeEnum {
    /** Initialized with a value at construction */
    INITIALIZED,
    /** Set by the value setting methods */
    SET_BY_USER,
    /** Calculated */
    CALCULATED,
    /** Unset */
    UNSET,
    /** Calculated override */
    CALCULATED_OVERRIDE,
}

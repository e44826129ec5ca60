package com.zalnono.openviz3.filter;

/**
 * An enumerator for specifying the properties to reset.
 */
public enum TableRollupPropertyEnum 
{

    /**
     * Indicates all properties.
     */
    ALL,
    
    /**
     * Indicates the InputField property.
     */
    INPUT_FIELD,
    
    /**
     * Indicates the X Axis Map property.
     */
    X_AXIS_MAP,
    
    /**
     * Indicates the Y Axis Map property.
     */
    Y_AXIS_MAP,

    /**
     * Indicates the Z Axis Map property.
     */
    Z_AXIS_MAP
    
} // End enum TableRollupPropertyEnum

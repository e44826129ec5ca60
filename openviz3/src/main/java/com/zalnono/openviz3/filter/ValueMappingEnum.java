package com.zalnono.openviz3.filter;

/**
 * Enumeration for property value mapping
 */
public enum ValueMappingEnum
{
    // Do not modify the order of this list or add to it

    /**
     * Indicates absolute value mapping
     */
    ABSOLUTE,

    /**
     * Indicates relative value mapping relative to the range of values in the data
     */
    RELATIVE

}// End of ValueMappingEnum Enum

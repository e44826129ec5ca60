package com.zalnono.openviz3.layout;

/**
 * <b>DomainPropertyEnum</b> is an enumeration of the commonly used properties
 * in class {@link Domain}.  The parameter to {@link Domain#resetProperty} is of this type.
 */
public enum DomainPropertyEnum
{
    /**
     * Needed to reset all properties.
     */
    ALL,

    /** 
     * Impacts the X axis map.
     */  
    X_AXIS_MAP, 

    /** 
     * Impacts the Y axis map.
     */  
    Y_AXIS_MAP, 

    /** 
     * Impacts the Z axis map.
     */  
    Z_AXIS_MAP, 

    /** 
     * Impacts the {@link Domain#getUniformAxes uniformAxes} property.
     */  
    UNIFORM_AXES, 

    /** 
     * Impacts the {@link Domain#getUniformAxisMode uniformAxisMode} property.
     */  
    UNIFORM_AXIS_MODE, 

    /** 
     * Impacts the {@link Domain#getAxisOrder axisOrder} property.
     */  
    AXIS_ORDER, 

    /** 
     * Impacts the {@link Domain#getXAxisLimits xAxisLimits} property.
     */  
    X_AXIS_LIMITS, 

    /** 
     * Impacts the {@link Domain#getYAxisLimits yAxisLimits} property.
     */  
    Y_AXIS_LIMITS, 

    /** 
     * Impacts the {@link Domain#getZAxisLimits zAxisLimits} property.
     */  
    Z_AXIS_LIMITS
}

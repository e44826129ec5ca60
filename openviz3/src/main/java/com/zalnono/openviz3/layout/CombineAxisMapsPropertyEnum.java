package com.zalnono.openviz3.layout;

/**
 * <b>CombineAxisMapsPropertyEnum</b> is an enumerator of the commonly used properties
 * in class {@link CombineAxisMaps}.  The parameter to {@link CombineAxisMaps#resetProperty} is of this type.
 */
public enum CombineAxisMapsPropertyEnum
{
    /**
     * Needed to reset all properties.
     */
    ALL,

    /** 
     * Impacts the {@link CombineAxisMaps#getMin min} property.
     */  
    MIN, 

    /** 
     * Impacts the {@link CombineAxisMaps#getMax max} property.
     */  
    MAX
}

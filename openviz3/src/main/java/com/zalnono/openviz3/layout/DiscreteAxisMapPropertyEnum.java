package com.zalnono.openviz3.layout;

/**
 * <b>DiscreteAxisMapPropertyEnum</b> is an enumeration of the commonly used properties
 * in class {@link DiscreteAxisMap}.  The parameter to {@link DiscreteAxisMap#resetProperty} is of this type.
 */
public enum DiscreteAxisMapPropertyEnum
{
    /**
     * Needed to reset all properties.
     */
    ALL,

    /**
     * Impacts the {@link DiscreteAxisMap#setInputField inputField} property.
     */
    INPUT_FIELD, 

    /**
     * Impacts the {@link DiscreteAxisMap#getDataCollection dataCollection} property.
     */
    DATA_COLLECTION, 

    /** 
     * Impacts the {@link DiscreteAxisMap#getValueArrayIndex valueArrayIndex} property.
     */  
    VALUE_ARRAY_INDEX, 

    /** 
     * Impacts the {@link DiscreteAxisMap#getCoordinateArrayIndex coordinateArrayIndex} property.
     */  
    COORDINATE_ARRAY_INDEX, 

    /** 
     * Impacts the {@link DiscreteAxisMap#getCellSetIndex cellSetIndex} property.
     */  
    CELL_SET_INDEX, 
    
    /** 
     * Impacts the {@link DiscreteAxisMap#getOrderStyle orderStyle} property.
     */  
    ORDER_STYLE, 

    /** 
     * Impacts the {@link DiscreteAxisMap#getMinBinIndex minBinIndex} property.
     */  
    MIN_BIN_INDEX, 

    /** 
     * Impacts the {@link DiscreteAxisMap#getMaxBinIndex maxBinIndex} property.
     */  
    MAX_BIN_INDEX, 

    /** 
     * Impacts the {@link DiscreteAxisMap#getCoordinateStyle coordinateStyle} property.
     */  
    COORDINATE_STYLE, 

    /** 
     * Impacts the {@link DiscreteAxisMap#getCoordinatePadding coordinatePadding} property.
     */  
    COORDINATE_PADDING, 

    /** 
     * Impacts the {@link DiscreteAxisMap#getLabel label} property.
     */  
    LABEL, 

    /** 
     * Impacts the {@link DiscreteAxisMap#getUnit unit} property.
     */  
    UNIT, 
    
    /** 
     * Impacts the {@link DiscreteAxisMap#getUnique unique} property.
     */  
    UNIQUE,      
    
    /** 
     * Impacts the values property.
     */  
    VALUES, 
    
    /** 
     * Impacts the coordinates property.
     */  
    COORDINATES

;
}

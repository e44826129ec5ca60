package com.zalnono.openviz3.axis;

/**
 * Identifies units of measurement.  
 * 
**/
public enum DimensionUnitsEnum {
/**
 * Dimension is in workbox coordinate units.
**/
    WORKBOX,

/**
 * Dimension is in points.
**/
    POINT,

/**
 * Dimension is in centimeters.
**/
    CM,

/**
 * Dimension is in pixel units.
**/
    PIXEL
}

package com.zalnono.openviz3.chart;

/**
 * Enumerator describing possible properties of a <code>ContourRegion</code>.
 * Used as an argument of <code>resetProperty</code> method of <code>IContourRegion</code>
 * to specify the property which needs to be reset.
 * 
 * @see IContourRegion#resetProperty
 */
public enum ContourRegionPropertyEnum {
    /** Used to specify all properties are to be reset*/
    ALL,
    /** Used to specify <code>drawRegion</code> property is to be reset*/
    SHOW_REGION };

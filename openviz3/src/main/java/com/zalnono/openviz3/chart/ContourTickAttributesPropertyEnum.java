package com.zalnono.openviz3.chart;

/**
 * Enumerator describing possible properties of a <code>ContourTickAttributes</code>.
 * Used as an argument of <code>resetProperty</code> method of <code>IContourTickAttributes</code>
 * to specify the property which needs to be reset.
 * 
 * @see IContourTickAttributes#resetProperty
 */
public enum ContourTickAttributesPropertyEnum {
    /** Used to specify all properties are to be reset*/
    ALL,
    /** Used to specify <code>showTicks</code> property is to be reset*/
    SHOW_TICKS,
    /** Used to specify <code>tickSpacing</code> property is to be reset*/
    TICK_SPACING,
    /** Used to specify <code>tickSize</code> property is to be reset*/
    TICK_SIZE,
    /** Used to specify <code>tickOrientation</code> property is to be reset*/
    TICK_ORIENTATION,
    /** Used to specify <code>tickSymbol</code> property is to be reset*/
    TICK_SYMBOL
};

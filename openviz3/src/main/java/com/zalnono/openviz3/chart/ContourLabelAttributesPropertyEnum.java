package com.zalnono.openviz3.chart;

/**
 * Enumerator describing possible properties of a <code>ContourLabelAttributes</code>.
 * Used as an argument of <code>resetProperty</code> method of <code>IContourLabelAttributes</code>
 * to specify the property which needs to be reset.
 * 
 * @see IContourLabelAttributes#resetProperty
 */
public enum ContourLabelAttributesPropertyEnum {
    /** Used to specify all properties are to be reset*/
    ALL,
    /** Used to specify <code>angleMode</code> property is to be reset*/
    ANGLE_MODE,
    /** Used to specify <code>showFrames</code> property is to be reset*/
    SHOW_FRAMES,
    /** Used to specify <code>frameBackgroundColor</code> property is to be reset*/
    FRAME_BACKGROUND_COLOR,
    /** Used to specify <code>frameHorizontalGap</code> property is to be reset*/
    FRAME_HORIZONTAL_GAP,
    /** Used to specify <code>frameVerticalGap</code> property is to be reset*/
    FRAME_VERTICAL_GAP,
    /** Used to specify <code>minAngleRange</code> property is to be reset*/
    MIN_ANGLE_RANGE,
    /** Used to specify <code>maxAngleRange</code> property is to be reset*/
    MAX_ANGLE_RANGE
};

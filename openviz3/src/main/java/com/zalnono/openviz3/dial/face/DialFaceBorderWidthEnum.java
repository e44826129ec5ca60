package com.zalnono.openviz3.dial.face;

/**
 * Indicates the different types of border widths possible for a CircularDialFace.
 * The types are:
 * 
 * <br>
 * LINE: The outer border is a vertical surface at the dial radius.
 * 
 * <br>
 * SHALLOW: The outer border is a 3D segment reaching 5% beyond the dial radius.
 * 
 * <br>
 * DEEP: The outer border is a 3D segment reaching 10% beyond the dial radius.
 */
public enum DialFaceBorderWidthEnum
{
    /**
     * LINE is the default width of a CircularDialFace border.
     */
    LINE,
    SHALLOW,
    DEEP;
}

package com.zalnono.openviz3.axis;

/**
 * YScalesPropertyEnum
 * 
 * <blockquote>
 * <p><b>Description</b></p>
 * This is an enum of the valid Y scale properties.  It can be used to specify one or all Y 
 * property at a time.
 * </blockquote>
 *
 */
public enum YScalesPropertyEnum
{
    /**
     * ALL selects every side at once; the other constants select one side each.
     */
    ALL,

	LEFT,

    RIGHT,

    BOTTOM,

	TOP;
}

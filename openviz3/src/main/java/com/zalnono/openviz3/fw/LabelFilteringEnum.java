package com.zalnono.openviz3.fw;

/**
 * <p>
 * Specifies which overlapping labels are filtered out (hidden).
 * </p>
 */
public enum LabelFilteringEnum
{
    /**
     * <p>
     * No label is filtered out; overlapping labels are all drawn.
     * </p>
     */
    NONE,

    /**
     * <p>
     * Any label that overlaps a label drawn before it is filtered out.
     * </p>
     */
    ALL,

    /**
     * <p>
     * Overlapping labels are filtered out, except the first and last label of a set.
     * </p>
     */
    ALL_EXCEPT_AT_ENDS;

}

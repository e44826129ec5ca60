package com.zalnono.openviz3.fw;

/**
 * <p>
 * Specifies the mapping used between input legend values and internal legend
 * entry index values.
 * </p>
 */
public enum BinMappingEnum
{


    /**
     * <p>
     * A uniform distribution of bins between the bounds and one bin per each
     * ranged legend entry.
     * </p>
     */
    UNIFORM,


    /**
     * <p>
     * A nonuniform distribution of bins between the bounds and one bin per each
     * ranged legend entry based on the relative location of legend entries
     * within each value range.
     * </p>
     */
    NONUNIFORM_RELATIVE,


    /**
     * <p>
     * A nonuniform distribution of bins between the bounds and one bin per each
     * ranged legend entry based on the absolute location of legend entries
     * within the bounds.
     * </p>
     */
    NONUNIFORM_ABSOLUTE;

}

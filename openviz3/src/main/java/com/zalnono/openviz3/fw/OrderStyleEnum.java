package com.zalnono.openviz3.fw;

/**
 * <p>
 * Specifies how the bins of a discrete map are ordered.
 * </p>
 */
public enum OrderStyleEnum
{
    /**
     * <p>
     * In the order in which the values are first encountered.
     * </p>
     */
    ENCOUNTERED,

    /**
     * <p>
     * By value, smallest first.
     * </p>
     */
    ASCENDING,

    /**
     * <p>
     * By value, largest first.
     * </p>
     */
    DESCENDING,

    /**
     * <p>
     * By the number of times each value occurs, least frequent first.
     * </p>
     */
    FREQUENCY_ASCENDING,

    /**
     * <p>
     * By the number of times each value occurs, most frequent first.
     * </p>
     */
    FREQUENCY_DESCENDING;

}

package com.zalnono.openviz3.fw;

/**
 * <p>
 * Specifies how the open bound at the outer end of the bins is treated: with right-open bins
 * [min, max) the upper bound of the last bin, with left-open bins (min, max] the lower bound of
 * the first bin.
 * </p>
 */
public enum OuterOpenBoundEnum
{
    /**
     * <p>
     * The outer bound stays open, like the bounds between bins. Example: [0, 2) keeps 2 out.
     * </p>
     */
    OPEN,

    /**
     * <p>
     * The outer bound is closed, so a value equal to it falls into the outer bin. Example: [0, 2)
     * becomes [0, 2].
     * </p>
     */
    CLOSED;

}

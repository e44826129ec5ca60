package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Array;

/**
 * Describes a data map for uniform data: the range it produces and the
 * source and destination ranges it maps between.
 */
public interface IUniformDataMapInfo
{
    /**
     * Returns the range produced by this data map.
     *
     * @return An Array describing the mapped range.
     */
    public Array getRange();

    /**
     * Returns the source ranges of this data map.
     *
     * @see BinRanges
     *
     * @return A BinRanges object describing the source domain.
     */
    public BinRanges getSourceRanges();

    /**
     * Returns the destination ranges of this data map.
     *
     * @see BinRanges
     *
     * @return A BinRanges object describing the destination domain.
     */
    public BinRanges getDestinationRanges();

    /**
     * Maps a uniform range through this data map.
     *
     * @param supplyMap the array to map.
     * @param range the range argument for this mapping operation.
     * @return the result of the mapping.
     */
    public ArrayResult mapUniformRange( Array supplyMap, int range );

}

/*
 * Describes a binned mapping by bin count, per-bin ranges, overall range and bin values.
 */
package com.zalnono.openviz3.filter;

public interface IBinnedMappingInfo {
    int getNumBins();

    Object getBinRange(int binIndex);

    Object getBinRanges();

    Object getRange();
    
    Object getBinValues();
}

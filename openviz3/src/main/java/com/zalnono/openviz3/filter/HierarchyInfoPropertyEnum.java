package com.zalnono.openviz3.filter;

/**
 * resetProperty treats ALL as the ordinal range LAYOUT..INCLUDE_EMPTY_BINS, so keep this order.
 */
public enum HierarchyInfoPropertyEnum {
    /**
     * All properties
     */
    ALL, 

    /**
     * HierarchyInfo's layout property
     */
    LAYOUT, 

    /**
     * HierarchyInfo's includeEmptyBins property
     */
    INCLUDE_EMPTY_BINS
}

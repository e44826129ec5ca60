package com.zalnono.openviz3.filter;

/**
 * Ordinals are used as indexes in LogDataMap.resetProperty (slot = ordinal minus INPUT_FIELD's
 * ordinal). BASE ends the ALL range and maps to baseAttribute in the last slot. ALL must stay
 * outside that range, and any new constant needs a matching slot there.
 */
public enum LogDataMapPropertyEnum {

	/**
	 * 		Every(!) property of the LogDataMap to be reset
	 */
	 
	ALL,
	
	/**
	 *
	 * 		The inputField property to be reset
	 */
	 
	INPUT_FIELD,

    /**
     *
     *      The DataCollection source to be reset.
     */

    DATA_COLLECTION,

    /**
     *
     *      The CellSetIndex source to be reset.
     */

    CELL_SET_INDEX,

    /**
     *
     *      The ExtentsArrayIndex source to be reset.
     */

    EXTENTS_ARRAY_INDEX,

	/**
	 *
	 * 		The defaultValue field to be reset
	 */
	 
	DEFAULT_VALUE,
	
	/**
	 *
	 * 		The minExtent property to be reset
	 */
	 
	MIN_EXTENT,
	
	/**
	 *
	 * 		The maxExtent property to be reset
	 */
	 
	MAX_EXTENT,
	
	/**
	 *
	 * 		The valueMapping property to be reset
	 */
	 
	VALUE_MAPPING,
	
	/**
	 * 		The outOfRangeBehavior property to be reset
	 */
	 
	OUT_OF_RANGE_BEHAVIOR,
	
	/**
	 *
	 * 		The colorInterpolation property to be reset
	 */
	 
	COLOR_INTERPOLATION,
	
	/**
	 *
	 * 		The coordInterpolation property to be reset
	 */

	COORDINATE_INTERPOLATION,
	
	/**
	 *	
	 * 		The label property to be reset
	 */
	 
	LABEL,
	
	/**
	 * 		The unit property to be reset
	 */
	 
	UNIT,

	
    //  DestinationBounds
	DESTINATION_BOUNDS,
	
   //  SourceBounds
	SOURCE_BOUNDS,

	/**
	 * 		The boundsIntervalBehavior property to be reset
	 */

	BOUNDS_INTERVAL_BEHAVIOR,

	/**
	 * 		The outerOpenBoundBehavior property to be reset
	 */

	OUTER_OPEN_BOUND_BEHAVIOR,

	/**
	 * 		base property to be reset
	 */

	BASE

	
}

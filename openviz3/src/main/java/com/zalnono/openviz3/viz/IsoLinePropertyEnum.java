package com.zalnono.openviz3.viz;

/**
 * Represents the enumeration of the resettable properties of an
 * <code>IsoLine</code>.
 *
 * @see IsoLine#resetProperty(IsoLinePropertyEnum)
 */
public enum IsoLinePropertyEnum {

	 /** All reset values */
	 ALL,

    /** inputField reset value */
	 INPUT_FIELD,

    /** levels reset value */
	 LEVELS,

    /** nodeDataIndex reset value */
	 NODE_DATA_INDEX,

	 /** mapNodeData reset value - no defaults */
	 MAP_NODE_DATA,

    /** mapCellData reset value - no defaults */
	 MAP_CELL_DATA

}

package com.zalnono.openviz3.viz;

/**
 * Represents the enumeration of the resettable properties of an
 * <code>ExtrudeCells</code> instance.
 **/
public enum ExtrudeCellsPropertyEnum {

	 /** All reset values */
	 ALL,

    /** inputField reset value */
	 INPUT_FIELD,

    /** showWalls reset value */
	 SHOW_WALLS,

    /** showEdges reset value */
	 SHOW_EDGES,

	 /** cellSetIndex reset value */
	 CELL_SET_INDEX,

    /** cellDataIndex reset value */
	 CELL_DATA_INDEX,

    /** ExtrusionScale reset value */
	 EXTRUSION_SCALE,

    /** useCellSetData reset value */
	 USE_CELL_SET_DATA,

    /** cellSetDataIndex reset value */
	 CELL_SET_DATA_INDEX

}

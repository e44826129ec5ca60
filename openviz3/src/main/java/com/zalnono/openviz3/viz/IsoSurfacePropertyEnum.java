package com.zalnono.openviz3.viz;

/**
 * IsoSurfacePropertyEnum enumerates the properties of an IsoSurface component.
 */
public enum IsoSurfacePropertyEnum {

	/**
	 * All properties.
	 */
    ALL,

	/**
	 * The input field.
	 */
    INPUT_FIELD,

    /**
     * The levels.
     */
    LEVELS,

	/**
	 * The nodal data index of the IsoSurface.
	 */
    NODE_DATA_INDEX,

    /**
     * List of node data arrays to be mapped from the input field to the output isosurface field.
     */
    MAP_NODE_DATA,

    /**
     * List of cell data arrays to be mapped from the input field to the output isosurface field.
     */
    MAP_CELL_DATA,
}

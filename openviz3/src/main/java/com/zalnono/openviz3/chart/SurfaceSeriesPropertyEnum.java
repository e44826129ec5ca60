package com.zalnono.openviz3.chart;

/**
 *
 * Enum to specify which property(s)/method(s) has changed
 *
*/
public enum SurfaceSeriesPropertyEnum {

    /** Indicates that all properties have changed */
    ALL,

    /** Input field */
    INPUT_FIELD,

    /** Node to offset vertically (z) */
    OFFSET_NODE_INDEX,

    /** Scaling factor for a node's depth (z) */
    EXTRUSION_SCALE,

    /** Show the grid or not */
    SHOW_GRID,

    /** Show the Walls or not */
    SHOW_WALLS,

    /** Generate texture coordinates or not */
    GENERATE_TEXTURE_COORDINATES,

    /** CellSet index to use */
    CELL_SET_INDEX

}

package com.zalnono.openviz3.io;

/**
 * An enumeration of the modes for parsing Shapefiles and building CellSets.
 */
public enum ShapefileCellSetModeEnum
{
    /**
     * Create a single CellSet.
     */
    SINGLE_CELL_SET,

    /**
     * Create multiple cell sets.
     */
    MULTIPLE_CELL_SETS,
}

//////////////////////////////////////////////////////////////////////////////
// end of file
//////////////////////////////////////////////////////////////////////////////

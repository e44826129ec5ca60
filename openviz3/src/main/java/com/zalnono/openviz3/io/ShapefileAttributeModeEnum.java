package com.zalnono.openviz3.io;

/**
 * An enumeration of the modes for creating DataArrays from a Shapefile file.
 */
public enum ShapefileAttributeModeEnum
{
    /**
     * Do not create a DataArray for each attribute.
     */
    NO_ATTRIBUTES,

    /**
     * Do create a DataArray for each numeric attribute.
     */
    NUMERIC_ATTRIBUTES,

    /**
     * Do create a DataArray for each attribute
     */
    ALL_ATTRIBUTES,
}

//////////////////////////////////////////////////////////////////////////////
// end of file
//////////////////////////////////////////////////////////////////////////////

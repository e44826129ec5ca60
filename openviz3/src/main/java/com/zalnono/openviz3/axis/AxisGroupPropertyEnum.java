package com.zalnono.openviz3.axis;

/**
 * This enumerates the axis group property enumerators.
 **/

enum AxisGroupPropertyEnum
{

    /**
     * Reset all axis group properties.
     **/

    ALL,

    /**
     * Reset JUSTIFICATION property.
     **/

    JUSTIFICATION,

    /**
     * Reset SCALE_RESOLUTION property.
     **/

    SCALE_RESOLUTION,

    /**
     * Reset TEXT_MODE property.
     **/

    TEXT_MODE,

    /**
     * Reset MINIMUM_FONT_SIZE property.
     **/

    MINIMUM_FONT_SIZE,

    /**
     * Reset COLOR_MAP_VALUE property.
     **/

    COLOR_MAP_VALUE,

    /**
     * Reset BILLBOARD_TEXT_SIZE_MODE property.
     **/

    BILLBOARD_TEXT_SIZE_MODE

}

package com.zalnono.openviz3.axis;

/**
 * These enumerate some of the values for the RECOMPUTE_ON_CHANGE axis element
 * property.
 **/

public enum AxisElementEnum
{

    /**
     * Used when the recompute attribute is associated with an axle object.
     **/

    AXLE,

    /**
     * Used when the recompute attribute is associated with major tick mark
     * objects.
     **/

    MAJOR_TICK_MARK,

    /**
     * Used when the recompute attribute is associated with minor tick mark
     * objects.
     **/

    MINOR_TICK_MARK,

    /**
     * Used when the recompute attribute is associated with axis labels.
     **/

    LABEL,

    /**
     * Used when the recompute attribute is associated with axis units.
     **/

    UNIT,

    /**
     * Used when the recompute attribute is associated with axis text.
     **/

    TEXT,

    /**
     * Used when the recompute attribute is associated with major tick lines
     * objects.
     **/

    MAJOR_TICK_LINE,

    /**
     * Used when the recompute attribute is associated with minor tick lines
     * objects.
     **/

    MINOR_TICK_LINE,

    /**
     * Used when the recompute attribute is associated with master axis labels.
     **/

    MASTER_LABEL,

    /**
     * Used when the recompute attribute is associated with master axis units.
     **/

    UNIT_NAME,

    /**
     * Used when the recompute attribute is associated with the bounding box
     * around an axis label object.
     **/

    LABEL_BOUNDING_BOX,

    /**
     * Used when the recompute attribute is associated with the extent box around
     * an axis label object.
     **/

    LABEL_EXTENT_BOX,

    /**
     * Used when the recompute attribute is associated with the extent box around
     * an axis unit object.
     **/

    UNIT_EXTENT_BOX,

    /**
     * Used when the recompute attribute is associated with the extent box around
     * an axis text object.
     **/

    TEXT_EXTENT_BOX

}

package com.zalnono.openviz3.axis;

/**
 * These enumerate some of the units that may be specified when setting the
 * FIRST_POSITION, SECOND_POSITION, X_CROSS_AXIS_POSITION, Y_CROSS_AXIS_POSITION,
 * Z_CROSS_AXIS_POSITION, COMMON_CROSS_POSITIONS, PARALLEL_CROSS_OFFSET, and
 * PERPENDICULAR_CROSS_OFFSET CPVs.
 **/

public enum AxisCoordinateUnitsEnum
{

    /**
     * The CPV may be specified in raw units used by the data. This may also be
     * used to specify positions in a domain of values.
     **/

    DOMAIN,

    /**
     * The CPV may be specified in work box units, which ranges from [0.., 1.]
     * where 0 corresponds to -1 on the x-axis axial work box range, and 1
     * corresponds to +1 on the x-axis axial work box range.
     **/

    WORKBOX,

    /**
     * The CPV may be specified in work box percentage units, which ranges from
     * [0..100] where 0 corresponds to -1 on the x-axis axial work box range, and
     * 100 corresponds to +1 on the x-axis axial work box range.
     **/

    WORKBOX_PERCENT

}

package com.zalnono.openviz3.axis;

/**
 * Enumeration of values for the AXIS3D_ORIENTATION property.
 **/

public enum Axis3DOrientationEnum
{

    /**
     * Orients a 3D axis so that its axle is the most conspicuous.
     **/

    PROMINENT,

    /**
     * Orients a 3D axis so that its axle is perpendicular to the work box -
     * this may result in less conspicuous axes or the hiding of one or more
     * axes.
     **/

    PERPENDICULAR,

    /**
     * Orients a 3D axis so that its axle is parallel to the work box - this
     * may result in less conspicuous axes.
     **/

    PARALLEL

}

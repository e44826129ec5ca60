package com.zalnono.openviz3.geometry;

/**
 * Describes how the intermediate points of a color gradient are colored.
 * When implementing any of the HSV interpolations, the Hue, Saturation and Value
 * of the colors at the vertices are interpolated for each grid point along the
 * appropriate axis.
 */
public enum GradientInterpolationEnum
{
    /**
     * Grid point colors are determined by RGB interpolation
     */
    RGB,
    /**
     * This causes grid point colors to be determined by HSV interpolation, where all
     * points of intermediate Hue between the vertices are included, by moving around 
     * the hue circle in the clockwise direction from one vertex to the other.
     */
    HSV_CLOCKWISE,
    /**
     * This causes grid point colors to be determined by HSV interpolation, where all
     * points of intermediate Hue between the vertices are included, by moving around 
     * the hue circle in the counterclockwise direction from one vertex to the other.
     */
    HSV_COUNTERCLOCKWISE,
    /**
     * This causes grid point color to be determined by HSV interpolation, where the 
     * direction around the Hue circle that includes the most changes in Hue is used.
     */
    HSV_LONGEST,
    /**
     * This causes grid point color to be determined by HSV interpolation, where the 
     * direction around the Hue circle that includes the fewest changes in Hue is used.
     */
    HSV_SHORTEST
};

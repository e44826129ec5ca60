package com.zalnono.openviz3.chart;

/**
 * Radius and level scales together fix the cone shape, so changing one alters the proportions the
 * other produces.
 */
public interface IConeTreeLayoutAlgorithm
{
    /**
     * Cone radius scale. Default value is 1.0 (node spacing is determined by
     * the distance each sub-tree's leaf nodes are from the sub-tree's root
     * node, where the root node is evenly divided across the top of the cone
     * per given depth). Values less than 1 tend to explode the layout while
     * values greater than 1 tend to implode it.
     * 
     */
    double getConeRadiusScale();

    /**
     * 1.0 keeps the default spacing. Values below 1 spread nodes out, and values above 1 pull them
     * together.
     */
    void setConeRadiusScale( double value );

    /**
     * Level spacing scale for tree layout algorithms. Defaults to 1.0 Valid
     * values: any real number. Larger values (e.g. 5.0, 10.0, etc) tend to
     * increase the height of the cones where Smaller values tend to make the
     * cones more flat, where if radius scale is 1 and level scale is 0.5, the
     * cones will be equilateral triangles.
     * 
     */
    double getLevelSpacingScale();

    void setLevelSpacingScale( double value );

    /**
     * Level spacing calculation method
     * 
     */
    void setLevelSpacingCalcMethod( TreeChartLevelSpacingCalcEnum value );

    /**
     * Governs how the level spacing scale is interpreted.
     */
    TreeChartLevelSpacingCalcEnum getLevelSpacingCalcMethod();

    /**
     * Orientation of root from height axis.
     * 
     */
    TreeOrientationEnum getTreeOrientation();

    /**
     * Sets which way the root points relative to the height axis.
     */
    void setTreeOrientation( TreeOrientationEnum value );

}

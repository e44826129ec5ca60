package com.zalnono.openviz3.chart;

public interface IBalloonTreeLayoutAlgorithm
{
	/**
	 * Balloon radius scale. Default value is 1.0 (node spacing is determined by
	 * the bounding box enclosing each sub-tree). Values less than 1 tend to explode the
	 * layout while values greater than 1 tend to implode it.
	 * Valid values: any real number. 
	 * 
	 */
	double getBalloonRadiusScale();
	/**
	 * Spacing is relative to the bounding-box default of 1.0. For example, 0.5 spreads the nodes
	 * apart.
	 */
	void setBalloonRadiusScale( double value );
}

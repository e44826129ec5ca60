package com.zalnono.openviz3.chart;

public interface IClassicTreeLayoutAlgorithm
{	
	/**
	 * Node spacing scale for tree layout algorithms. Defaults to 1.0
	 * Valid values: any real number.
	 */
	double getNodeSpacingScale();
	/**
	 * 1.0 keeps the default node spacing, and other values scale it proportionally.
	 */
	void setNodeSpacingScale( double value );

	/**
	 * Level spacing scale for tree layout algorithms. Defaults to 1.0
	 * Valid values: any real number. Larger values (e.g. 5.0, 10.0, etc) 
	 * tend to decrease the amount of top vertical white space (e.g increase the height 
	 * of the bottom level) where Smaller values tend to put more white into the free space
	 * If GetLevelSpacingCalcMethod().row, this represents the vertical spacing scale between levels,
	 * otherwise it is the horizontal spacing scale between levels.
	 * 
	 */
	double getLevelSpacingScale();
	/**
	 * Whether this scale applies vertically or horizontally depends on getLevelSpacingCalcMethod:
	 * row gives vertical spacing, any other method gives horizontal.
	 */
	void setLevelSpacingScale( double value );

	/**
	 * Level spacing calculation method. 
	 * 
	 */
	void setLevelSpacingCalcMethod( TreeChartLevelSpacingCalcEnum value );
	TreeChartLevelSpacingCalcEnum getLevelSpacingCalcMethod(); 

	
	/**
	 * Orientation of root from height axis.
	 * 
	 */
	TreeOrientationEnum getTreeOrientation();
	void setTreeOrientation( TreeOrientationEnum value );

}

package com.zalnono.openviz3.chart;

/**
 * Chart contour region node
 *
 */
public interface IContourRegion {
	/**
	 * Retrieves the minimum contour level of the region
	 * @return
	 * 	Minimum contour level
	 * @remarks Valid values are any value in the interval defined by the contour levels
	 * in the input field's attribute
	 */
	double getMinLevel();

    /**
     * Retrieves the maximum contour level of the region
     * @return
     * 	Maximum contour level
     * @remarks Valid values are any value in the interval defined by the contour levels
     * in the input field's attribute
     */
	double getMaxLevel();
	
	/**
	 * Retrieves the boolean value indicating whether the region is shown
	 * @return
	 *   <code>true</code> Region is shown
	 * 	 <code>false</code> Region is not shown
	 */
	Boolean getShowRegion();
	
	/**
	 * Sets the boolean value indicating whether the region is shown
	 * @param value
	 * 	 <code>true</code> Region is shown
	 * 	 <code>false</code> Region is not shown
	 */	
	void setShowRegion(Boolean value);

	/**
	 * Reset the specified property to its default layer value 
	 * @param propEnum enum of chart property
	 */
	void resetProperty(ContourRegionPropertyEnum propEnum);

}

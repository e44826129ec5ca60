package com.zalnono.openviz3.chart;

/**
 * @brief SVG properties of chart nodes
 *
 */
public interface IChartSVGProperties {

	/**
	 * Set the unique ID assigned to the chart.
	 * @param ID
	 * Valid values are strings - must be unique across charts and related
	 * to other chart svg properties elements.
	 */
	void setChartID(String ID);
	
	/**
	 * Get the unique ID assigned to the chart.
	 * @return id of the chart
	 */
	String getChartID();
	
	/**
	 * Add an SVG template to the chart.
	 *
	 * @param ualTemplate template to add
	 */
	void addTemplate(String ualTemplate);
	
	/**
	 * Remove all template, min, max, start and end property templates.
	 */
	void clearTemplates();

	/**
	 * Reset the specified property to its default layer value 
	 * @param propEnum enum of chart property
	 */
	void resetProperty(ChartSVGPropertiesPropertyEnum propEnum);
}

package com.zalnono.openviz3.chart;

/**
 Enumerator used to specify the smoothing algorithm to be applied to the data before it is drawn.
 
*/
public enum CurveSmoothingAlgorithmEnum {
	/**
	 Enumeration constant specifying that no smoothing algorithm be applied to the graph data before it is plotted.
	 */
    NONE,
    /**
	 Enumeration constant specifying that the Catmull-Rom spline smoothing algorithm be applied to the graph data before it is plotted.
	 */
    CAT_MULLROM,
    /**
	 Enumeration constant specifying that the Cubic Spline smoothing algorithm be applied to the graph data before it is plotted.
	 */
    CUBIC,
    /**
	 Enumeration constant specifying that the Bezier Spline smoothing algorithm be applied to the graph data before it is plotted.
	 */
    BEZIER

}

package com.zalnono.openviz3.chart;

	/** This enumerator represents the type of object that was selected in the network chart.
	  * The static field is returned by Event.getSelectedType.
	  * @see NetworkChartSelectEventLG
	  */
	public enum NetworkChartSelectedTypeEnum
	{
		/** Returned static NetworkChartSelectedTypeEnum if a node is selected. */
		NODE,

		/** Returned static NetworkChartSelectedTypeEnum if a node's text label is selected. */
		NODE_LABEL,

		/** Returned static NetworkChartSelectedTypeEnum if a node's border is selected. */
		NODE_BORDER,

		/** Returned static NetworkChartSelectedTypeEnum if an edge is selected. */
		EDGE,

		/** Returned static NetworkChartSelectedTypeEnum if an edge's text label is selected. */
		EDGE_LABEL
	}

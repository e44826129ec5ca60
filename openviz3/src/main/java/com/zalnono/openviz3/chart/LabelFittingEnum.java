package com.zalnono.openviz3.chart;

/**
 * Label fitting modes: none, coarsely staggered and finely staggered.
 */
public enum LabelFittingEnum {
	/**
	 * No fitting.
	 */
	NONE,
	
	/**
	 * Coarsely staggered fitting.
	 */
	COARSELY_STAGGERED,
	
	/**
	 * Finely staggered fitting.
	 */
	FINELY_STAGGERED
}

package com.zalnono.openviz3.chart;

/** 
 * AnnotationLeaderStyleEnum sets the annotation leader style to none, parallel or radiating
 */

public enum AnnotationLeaderStyleEnum {

	/** none */
	NONE,
	/** parallel */
	PARALLEL, 
	/** radiating */
	RADIATING
}

package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.BarNodeStretchStyleEnum;
import com.zalnono.openviz3.fw.base.IFieldSource;

/**
 * @brief Chart nodes consisting of multiple shapes
 *
 */
interface IBarShapeNode {
	
	/**
	 * Add a shape to the bar shape node
	 * @param source source field for shape node instances
	 * @param stretchStyle how the shape is stretched
	 */
	void addShape( IFieldSource source, BarNodeStretchStyleEnum stretchStyle );
	
	/**
	 * Set the width of each repetition unit
	 * @param repSize - width of each repetition unit in world units
	 * Valid values between >= 0.
	 */
	 void setRepetitionSize( double repSize );
	 
	 /**
	  * Returns the width of one repetition unit in world units. Values passed to setRepetitionSize
	  * are expected to be zero or greater.
	  */
	 double getRepetitionSize();
}

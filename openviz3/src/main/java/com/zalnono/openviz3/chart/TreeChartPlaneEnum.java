package com.zalnono.openviz3.chart;

/**
 * Enum defining which plane to use when tree constrained to two 
 * dimensions. For example, using the XZ plane will constrain the y 
 * coordinate of all nodes to be the same.
 * 
 *
 */
public enum TreeChartPlaneEnum {
   /** Nodes lie in the y-z plane */
   YZ,
   /** Nodes lie in the x-z plane */
   XZ,
   /** Nodes lie in the x-y plane */
   XY
}

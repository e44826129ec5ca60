package com.zalnono.openviz3.chart;

/**
 * Enum defining the different styles of nodes able to be used to represent
 * data in the tree chart
 * 
 */
public enum TreeChartNodeStyleEnum {
   /** Do not draw anything*/
   NONE,
   /** Draw the node using custom glyph*/
   GLYPH,
   /** Draw the node as a rectangle*/
   RECTANGLE,
   /** Draw the node as a circle*/
   CIRCLE,
   /** Draw the node as a triangle*/
   TRIANGLE
}

package com.zalnono.openviz3.chart;

/** Enum to define how text should be layed out relative to the node or edge
 *  text is associated with
 *  
 *
 */
public enum TreeChartLabelPositionEnum {
   /** Positions the text to the left of the node or edge */
   LEFT,                           
   /** Positions the text to the right of the node or edge */
   RIGHT,                          
   /** Positions text above the node or edge */
   TOP,                            
   /** Positions text below the node or edge */
   BOTTOM,
   /** Positions text ontop of or inside the node or edge */
   CENTER
}

package com.zalnono.openviz3.axis;

/**
 * Axis MajorTickLines Properties.
 */
public enum MajorTickLinesPropertyEnum
{ 
      /** All MajorTickLines properties. */
      ALL,

      /** AxisMajorTickLines Color property. */
      COLOR,

      /** AxisMajorTickLines ColorStyle property. */
      COLOR_STYLE,
   
      /** AxisMajorTickLines Style property. */
      STYLE,
   
      /** AxisMajorTickLines Width property. */
      WIDTH,
  
      /** AxisMajorTickLinesElement property. */
      ELEMENT,

      /** AxisMajorTickLinesEnds property. */
      ENDS
}

package com.zalnono.openviz3.axis;

/**
 * Axis MinorTickLines Properties.
 */
public enum MinorTickLinesPropertyEnum
{ 
      /** All MinorTickLines properties. */
      ALL,

      /** AxisMinorTickLines Color property. */
      COLOR,

      /** AxisMinorTickLines ColorStyle property. */
      COLOR_STYLE,
   
      /** AxisMinorTickLines Style property. */
      STYLE,
   
      /** AxisMinorTickLines Width property. */
      WIDTH,
  
      /** AxisMinorTickLinesElement property. */
      ELEMENT
}

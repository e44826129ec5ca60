package com.zalnono.openviz3.axis;

/**
 * Axis MajorTickMarks Properties.
 */
public enum MajorTickMarksPropertyEnum
{ 
      /** All MajorTickMarks properties. */
      ALL,

      /** AxisMajorTickMarks Justification property. */
      JUSTIFICATION,

      /** AxisMajorTickMarks Length property. */
      LENGTH,

      /** AxisMajorTickMarks Color property. */
      COLOR,

      /** AxisMajorTickMarks ColorStyle property. */
      COLOR_STYLE,
   
      /** AxisMajorTickMarks Style property. */
      STYLE,
   
      /** AxisMajorTickMarks Width property. */
      WIDTH,
  
      /** AxisMajorTickMarks Clearance property. */
      CLEARANCE,
      
      /** AxisMajorTickMarksElement property. */
      ELEMENT,

      /** AxisMajorTickMarksEnds property. */
      ENDS,

    /** AxisMajorTickMarksLengthUnits property. */
    LENGTH_UNITS,

    /** AxisMajorTickMarksClearanceUnits property. */
    CLEARANCE_UNITS
}

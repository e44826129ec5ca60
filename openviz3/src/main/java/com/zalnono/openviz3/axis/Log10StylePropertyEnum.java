package com.zalnono.openviz3.axis;

/**
 * Axis Log10Style Properties.
 */
public enum Log10StylePropertyEnum
{ 
      /** All Log10Style properties. */
      ALL,
      
      /** AxisLog10Style MajorTickMarkPattern property. */
      MAJOR_TICK_MARK_PATTERN,

      /** AxisLog10Style MajorTickMarkReference property. */
      MAJOR_TICK_MARK_REFERENCE,

      /** AxisLog10Style MajorTickMarkStep property. */
      MAJOR_TICK_MARK_STEP,

      /** AxisLog10Style LabelPattern property. */
      LABEL_PATTERN
}

package com.zalnono.openviz3.axis;

/**
 * Axis LinearStyle Properties.
 */
public enum LinearStylePropertyEnum
{ 
      /** All LinearStyle properties. */
      ALL,
      
      /** AxisLinearStyle MajorTickMarkLayout property. */
      MAJOR_TICKMARK_LAYOUT,

      /** AxisLinearStyle MajorTickMarkFirstReference property. */
      MAJOR_TICK_MARK_FIRST_REFERENCE,

      /** AxisLinearStyle MajorTickMarkSecondReference property. */
      MAJOR_TICK_MARK_SECOND_REFERENCE,

      /** AxisLinearStyle MajorTickMarkStep property. */
      MAJOR_TICK_MARK_STEP,

      /** AxisLinearStyle MajorTickMarkForceIntegerStep property. */
      MAJOR_TICK_MARK_FORCE_INTEGER_STEP,
      
      /** AxisLinearStyle AdjacentLabelGapFactor property. */
      ADJACENT_LABEL_GAP_FACTOR
}

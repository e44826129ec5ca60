package com.zalnono.openviz3.axis;

/**
 * Axis LinearCurrencyStyle Properties.
 */
public enum LinearCurrencyStylePropertyEnum
{ 
      /** All LinearCurrencyStyle properties. */
      ALL,
      
      /** AxisLinearCurrencyStyle MajorTickMarkLayout property. */
      MAJOR_TICKMARK_LAYOUT,

      /** AxisLinearCurrencyStyle MajorTickMarkFirstReference property. */
      MAJOR_TICK_MARK_FIRST_REFERENCE,

      /** AxisLinearCurrencyStyle MajorTickMarkSecondReference property. */
      MAJOR_TICK_MARK_SECOND_REFERENCE,

      /** AxisLinearCurrencyStyle MajorTickMarkStep property. */
      MAJOR_TICK_MARK_STEP
}

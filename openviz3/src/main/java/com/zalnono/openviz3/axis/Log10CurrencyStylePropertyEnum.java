package com.zalnono.openviz3.axis;

/**
 * Axis Log10CurrencyStyle Properties.
 */
public enum Log10CurrencyStylePropertyEnum
{ 
      /** All Log10CurrencyStyle properties. */
      ALL,
      
      /** AxisLog10CurrencyStyle MajorTickMarkPattern property. */
      MAJOR_TICK_MARK_PATTERN,

      /** AxisLog10CurrencyStyle MajorTickMarkReference property. */
      MAJOR_TICK_MARK_REFERENCE,

      /** AxisLog10CurrencyStyle MajorTickMarkStep property. */
      MAJOR_TICK_MARK_STEP,

      /** AxisLog10CurrencyStyle LabelPattern property. */
      LABEL_PATTERN
}

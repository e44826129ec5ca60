package com.zalnono.openviz3.fw.base;

/**
 * Properties for currency formatting. 
 */
public enum CurrencyFormatPropertyEnum {

  /** All properties. */
  ALL,

  /** Number of digits after the decimal point. */
  DECIMAL_PLACES,

  /** String used as the currency symbol. */
  CURRENCY_SYMBOL,

  /** String used as the decimal point for the number. */
  DECIMAL_POINT,

  /** String used as the negative sign, if the number is negative. */
  NEGATIVE_SIGN,

  /** Grouping size. */
  GROUPING_SIZE,

  /** Character used as a spacer between digit groups. */
  GROUPING_SPACER,
  
  /** Whether a leading zero is output if the number's absolute value is less than one. */
  LEADING_ZERO, 
  
  /** Format used for positive amounts of money. */
  POSITIVE_FORMAT,
  
  /** Format used for negative amounts of money. */
  NEGATIVE_FORMAT,

  /** Symbol used for a zero amount of money. */
  ZERO_SYMBOL;
}

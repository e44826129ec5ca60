package com.zalnono.openviz3.axis;

/**
 * The properties for a CurrencyStyle.
 */
public enum CurrencyStylePropertyEnum
{
   /**
    * All currency style properties
    */
   ALL,

   /**
    * @see ICurrencyStyle#setEnabled
    */
   ENABLED,

   /**
    * @see ICurrencyStyle#setLabelDecimalPlaces
    */
   LABEL_DECIMAL_PLACES,

   /**
    * @see ICurrencyStyle#setLabelPower
    */
   LABEL_POWER,

   /**
    * @see ICurrencyStyle#setLabelCurrencySymbol
    */
   LABEL_CURRENCY_SYMBOL,

   /**
    * @see ICurrencyStyle#setLabelDecimalPoint
    */
   LABEL_DECIMAL_POINT,

   /**
    * @see ICurrencyStyle#setLabelNegativeSign
    */
   LABEL_NEGATIVE_SIGN,

   /**
    * @see ICurrencyStyle#setLabelGroupingSize
    */
   LABEL_GROUPING_SIZE,

   /**
    * @see ICurrencyStyle#setLabelGroupingSpacer
    */
   LABEL_GROUPING_SPACER,

   /**
    * @see ICurrencyStyle#setLabelLeadingZero
    */
   LABEL_LEADING_ZERO,

   /**
    * @see ICurrencyStyle#setLabelPositiveFormat
    */
   LABEL_POSITIVE_FORMAT,

   /**
    * @see ICurrencyStyle#setLabelNegativeFormat
    */
   LABEL_NEGATIVE_FORMAT,

   /**
    * @see ICurrencyStyle#setLabelScaleFactor
    */
   LABEL_SCALE_FACTOR,

   /**
    * @see ICurrencyStyle#setLabelFormat
    */
   LABEL_FORMAT,

   /**
    * @see ICurrencyStyle#setZeroSymbol
    */
   LABEL_ZERO_SYMBOL
}

package com.zalnono.openviz3.fw.base;

/**
 * Interface to get and set properties associated with currency string generation from numeric data.
 * 
 * @note Derived From: NONE
 */
public interface ICurrencyFormat
{

   /** Gets the <code>decimalPlaces</code> property of the <code>ICurrencyFormat</code> object.
    * <ul> This integer value defines the number of place to be included to the right of the decimal separator.
    * <li> Values less than zero are ignored and result in the <code>ICurrencyFormat</code> retaining its current value
    * for this property.
    * <li> A value of zero specifies that no numbers will appear to the right of decimal point.
    * <li> If the <code>decimalPlaces</code> property is not set then its value is 2 for all of the currency generator
    * derive classes.
    * </ul>
    * 
    * @return the current value of the <code>decimalPlaces</code> property
    */
   public int getDecimalPlaces();

   /** Sets the <code>decimalPlaces</code> property of the <code>ICurrencyFormat</code> object.
    * <ul> This integer value defines the number of palces to be included to the right of the decimal separator.
    * <li> Values less than zero are ignored and result in the <code>ICurrencyFormat</code> retaining its current value
    * for this property.
    * <li> A value of zero specifies that no numbers will appear to the right of decimal point.
    * <li> If the <code>decimalPlaces</code> property is not set the its value is 2 for all of the currency generator
    * derive classes.
    * </ul>
    * @param decimalPlaces the value of the <code>decimalPlaces</code> property to be set
    */
   public void setDecimalPlaces(int decimalPlaces);

   /** Gets the <code>currencySymbol</code> property of the <code>ICurrencyFormat</code> object.
    * <ul> This string value defines the currency symbol to be prepended to the main numeric string before the decimal
    * point.
    * <li> If the <code>currencySymbol</code> proteprty is not have a value then its value is <code>null</code> for all 
    * of the derived currency generator classes. This will imply that no currency symbol will appear in the genrerated 
    * currency string.
    * </ul>
    * 
    * @return the current value of the <code>currencySymbol</code> property
    */
   public String getCurrencySymbol();

   /** Sets the <code>currencySymbol</code> property of the <code>ICurencyFormat</code> object.
    * <ul> This string value defines the currency symbol to be prepended to the main numeric string before the decimal
    * point.
    * <li> If the <code>currencySymbol</code> proteprty is not have a value then its value is <code>null</code> for all 
    * of the derived currency generator classes. This will imply that no currency symbol will appear in the genrerated 
    * currency string.
    * <li> If the value supplied is <code>null</code> then the property is reset the property default value.
    * </ul>
    * @param currencySymbol the value of the <code>currencySymbol</code> property to be set
    */
   public void setCurrencySymbol(String currencySymbol);

   /** Gets the <code>decimalPoint</code> property of the <code>ICurrencyFormat</code> object.
    * <ul> This property value defines the decimal point to be placed between the numbers of the string before and after
    * the decimal point.
    * <li> If decimalPoint is not explicitly set then its default value is '.' for all of the derived currency generator
    * classes.
    * </ul>
    * @return the current value of the <code>decimalPoint</code> property
    */
   public String getDecimalPoint();

   /** Sets the <code>decimalPoint</code> property of the <code>ICurrencyFormat</code> object.
    * <ul> This property value defines the decimal point to be placed between the numbers of the string before and after
    * the decimal point.
    * <li> If decimalPoint is not explicitly set then its default value is '.' for all of the derived currency generator
    * classes.
    * <li> If the value supplied is <code>null</code> then the property is reset the property default value.
    * </ul>
    * @param decimalPoint the value of the <code>decimalPoint</code> property to be set
    */
   public void setDecimalPoint(String decimalPoint);

   /** Gets the <code>negativeSign</code> property of the <code>ICurrencyFormat</code> object.
    * <ul> 
    * <LI> This string value specifies the sign that is to be prepended to the main numeric value for negative
    * numbers and zero.
    * <li> Note that a zero value is taken to have the same numerical value of a negative number.
    * <li> If the <code>negativeSign</code> proteprty is not have a value then its value is "-" for all of the derived
    * currency generator classes. 
    * <ul>
    * @return the current value of the <code>negativeSign</code> property
    */
   public String getNegativeSign();

   /** Sets the <code>negativeSign</code> property of the <code>ICurrencyFormat</code> object.
    * <ul> 
    * <LI> This string value specifies the sign that is to be prepended to the main numeric value for negative numbers
    * and zero.
    * <li> Note that a zero value is taken to have the same numerical value of a negative number.
    * <li> If the <code>negativeSign</code> proteprty is not have a value then its value is "-" for all of the derived
    * currency generator classes. 
    * <li> If the value supplied is <code>null</code> then the property is reset the property default value.
    * </ul>
    * @param negativeSign the value of the <code>negativeSign</code> property to be set
    */
   public void setNegativeSign(String negativeSign);

   /**
    * Gets the <code>groupingSize</code> property of the <code>ICurrencyFormat</code> object.
    * <UL><LI>
    * This integer value defines the number of digits to the left of the decimal point that determines how
    * subsequent groups of digits are to be perceptively separated. 
    * <LI>
    * If the property is set to zero, no perceptual sepearation of digits is performed 
    * (except any that may result from the presence of a grouping spacer). 
    * <LI>
    * If the <code>groupingSize</code> property is not set then its value is 3 for all of the derived  currency
    * generator classes.
    * <li>
    * Values less than zero are ignored and result in the retaining of the currency 
    * format object's current value of this property.
    *</UL>
    * 
    * @return the current value of the <code>groupingSize</code> property
    */
   public int getGroupingSize();

   /**
    * Sets the <code>groupingSize</code> property of the <code>ICurrencyFormat</code> object.
    * <UL><LI>
    * This integer value defines the number of digits to the left of the decimal point that determines how subsequent
    * groups of digits are to be perceptively separated. 
    * <LI>
    * If the property is set to zero, no perceptual sepearation of digits is performed (except any that may result 
    * from the presence of a grouping spacer). 
    * <LI>
    * If the <code>groupingSize</code> property is not set then its value is 3 for all of the derived  currency
    * generator classes.
    * <li>
    * Values less than zero are ignored and result in the retaining of the currency 
    * format object's current value of this property.
    *</UL>
    * @param groupingSize the value of the <code>groupingSize</code> property to be set
    */
   public void setGroupingSize(int groupingSize);

   /**
    * Gets the <code>groupingSpacer</code> property of the <code>ICurrencyFormat</code> object.
    * <UL>
    * <LI>
    * This property defines the string to be used to perceptively separate groups of digits as discribed in <code>
    * setGroupingSize</code> above.
    * <LI> If the <code>groupingSpacer </code> property is not set then its default value is "," for all of the derived 
    * currency generator classes.
    * </UL>
    * 
    * @return the current value of the <code>groupingSpacer </code> property
    */
   public String getGroupingSpacer();

   /**
    * Sets the <code>groupingSpacer</code> property of the <code>ICurrencyFormat</code> object.
    * <UL>
    * <LI>
    * This property defines the string to be used to perceptively separate groups of digits as discribed in <code>
    * setGroupingSize</code> above.
    * <LI> If the <code>groupingSpacer </code> property is not set then its default value is "," for all of the derived 
    * currency generator classes.
    * <li> If the value supplied is <code>null</code> then the property is reset the property default value.
    * </UL>
    * @param groupingSpacer the value of the <code>groupingSpacer</code> property to be set
    */
   public void setGroupingSpacer(String groupingSpacer);

   /**
    * Gets the <code>leadingZero</code> property of the <code>ICurrencyFormat</code> object.
    * <UL><LI>
    * When set to <code>true</code>, and the abs(value) is a value less than one, the currency generator will includes 
    * a zero to the left of the decimal separator.
    * <LI> If set to <code>false</code>, then no zero is included to the left of the decimal separator.
    * <LI> If the <code>leadingZero</code> property is not set then its default value is <code>false</code> for all of
    * the derived currency generator classes.
    * </UL>
    * 
    * @return the current value of the <code>leadingZero</code> property
    */
   public boolean getLeadingZero();
   /**
    * Sets the <code>leadingZero</code> property of the <code>ICurrencyFormat</code> object.
    * <UL><LI>
    * When set to <code>true</code>, and the abs(value) is a value less than one, the currency generator will include a
    * zero to the left of the decimal separator.
    * <LI> If set to <code>false</code>, then no zero is included to the left of the decimal separator.
    * <LI> If not explicitly set then the <code>ICurrencyFormat</code> value is <code>false</code> for all of the derived 
    * currency generator classes.
    * </UL>
    * @param leadingZero the value of the <code>leadingZero</code> property to be set
    */
   public void setLeadingZero(boolean leadingZero);

   /**
    * Gets the <code>positiveFormat</code> property of the <code>ICurrencyFormat</code> object.
    * <UL><LI>
    * This property defines the format of the string to be prepended to the value quantity string when the value is
    * positive.
    * <LI> The allowable values are:
    * <UL> <LI> +  - to display the positiveSign before the currency symbol followed by the positive value.
    * <LI> Full_sym_ - to display the positiveSign, the currency symbol, and the positive value in that order.
    * <LI> Full_ssym - to display the positiveSign, the currency symbol, and the positive value in that order, in that
    * order.
    * <LI> _ssym_+   - to display a space followed by the positiveSign, the currency symbol and the positive value.
    * <LI> Full_+sym - to display the positiveSign, the currency symbol and the positive value in in that order.
    * <LI> Full_sym+ - to display the positiveSign, the currency symbol and the positive value in that order.
    * <LI> ssym_+    - to display the same as the Full_ssym.
    * <LI> ___sym_+  - to display the same as the Full_ssym.
    * </UL>
    * <LI> The <code>positiveFormat</code> default is "+" for all of the derived currency generator classes.
    * <LI> If set to the <code>null</code> string, then the generator ignores and complies with the formatting details
    * of the global locale.
    * </UL>
    * @return the current value of the <code>positiveFormat</code> property
    */
   public String getPositiveFormat();

   /**
    * Sets the <code>positiveFormat</code> property of the <code>ICurrencyFormat</code> object.
    * <UL><LI>
    * This property defines the format of the string to be prepended to the value quantity string when the value is
    * positive.
    * <LI> The allowable values are:
    * <UL> <LI> +  - to display the positiveSign before the currency symbol followed by the positive value.
    * <LI> Full_sym_ - to display the positiveSign, the currency symbol, and the positive value in that order.
    * <LI> Full_ssym - to display the positiveSign, the currency symbol, and the positive value in that order, in that
    * order.
    * <LI> _ssym_+   - to display a space followed by the positiveSign, the currency symbol and the positive value.
    * <LI> Full_+sym - to display the positiveSign, the currency symbol and the positive value in in that order.
    * <LI> Full_sym+ - to display the positiveSign, the currency symbol and the positive value in that order.
    * <LI> ssym_+    - to display the same as the Full_ssym.
    * <LI> ___sym_+  - to display the same as the Full_ssym.
    * </UL>
    * <LI> The <code>positiveFormat</code> default is "+" for all of the derived currency generator classes.
    * <LI> If set to the <code>null</code> string, then the generator ignores and complies with the formatting details
    * of the global locale.
    * <li> If the value supplied is <code>null</code> then the property is reset the property default value.
    * </UL>
    * @param positiveFormat the value of the <code>positiveFormat</code> property to be set
    */
   public void setPositiveFormat(String positiveFormat);

   /**
    * Gets the <code>negativeFormat</code> property of the <code>ICurrencyFormat</code> object.
    * <UL><LI>
    * This property defines the format of the string to be prepended to the value quantity string when the value is
    * negative.
    * <LI> The allowable formatting values are: - to display the negativeSign before the currency symbol followed by the
    * positive value.
    * <UL> <LI> - to display the negativeSign, the currency symbol, and the positive value in that order.
    * <LI> sym  - to display the currency symbol, and the positive value in in that order.
    * <LI> ssym - to display  a space followed by the currency symbol, and the positive value in in that order.
    * <LI> ()   - to display parentheses surrounding the currency symbol, and the positive value in in that order.
    * </UL>
    * <LI> The <code>negativeFormat</code> default is "-" for all of the derived currency generator classes.
    * <LI> If set to the <code>null</code> string, then the generator ignores and complies with the formatting details
    * of the global locale.
    * </UL>
    * @return the current value of the <code>negativeFormat</code> property
    */
   public String getNegativeFormat();

   /**
    * Sets the <code>negativeFormat</code> property of the <code>ICurrencyFormat</code> object.
    * <UL><LI>
    * This property defines the format of the string to be prepended to the value quantity string when the value is
    * negative.
    * <LI> The allowable formatting values are: - to display the negativeSign before the currency symbol followed by the
    * positive value.
    * <UL> <LI> - to display the negativeSign, the currency symbol, and the positive value in that order.
    * <LI> sym  - to display the currency symbol, and the positive value in in that order.
    * <LI> ssym - to display  a space followed by the currency symbol, and the positive value in in that order.
    * <LI> ()   - to display parentheses surrounding the currency symbol, and the positive value in in that order.
    * </UL>
    * <LI> The <code>negativeFormat</code> default is "-" for all of the derived currency generator classes.
    * <LI> If set to the <code>null</code> string, then the generator ignores and complies with the formatting details
    * of the global locale.
    * <li> If the value supplied is <code>null</code> then the property is reset the property default value.
    * </UL>
    * @param negativeFormat the value of the <code>negativeFormat</code> property to be set
    */
   public void setNegativeFormat(String negativeFormat);

   /**
    * Gets the <code>zeroSymbol</code> property of the <code>ICurrencyFormat</code> object.
    * <UL>
    * <LI>
    * This property defines the symbol to be used to indicate that a value is 0.0, or larger than the number of digits
    * that have been specified by using the field characters in the mask for the numeric portion of the currency string.
    * <LI>
    * If this property is not set the default is that the generator will replace the '0' in the mask with a '#'
    * character and display the value of that '0' in that column of the mask.
    * <li>The Symbol '*' is the default for all of the derived currency generator classes.
    * </UL>
    * 
    * @return the zero split symbol
    */

   public char getZeroSymbol();

   /**
    * Sets the <code>zeroSymbol</code> property of the <code>ICurrencyFormat</code> object.
    * <UL>
    * <LI>
    * This property defines the symbol to be used to indicate that a value is 0.0, or larger than the number of digits
    * that have been specified by using the field characters in the mask for the numeric portion of the currency string.
    * <LI>
    * If this property is not set the default is that the generator will replace the '0' in the mask with a '#'
    * character and display the value of that '0' in that column of the mask.
    * <li>The Symbol '*' is the default for all of the derived currency generator classes.
    * </UL>
    * @param zeroSymbol the value of the <code>zeroSymbol <code> property to be set
    */

   public void setZeroSymbol(char zeroSymbol);

   /**
    * Resets all properties of the ICurrencyFormat to their default inherited state.
    * 
    */
   public void resetAll();

   /**
    * Resets the property specified by the <UL>
    * <LI>
    * <CODE>property</CODE> argument to its default (inherited) state. These are the default values:
    * <UL>
    * <LI>
    * The <code>decimalPlaces</CODE> default integer value is 2 for the percent, integer, and
    * scientific notation generators, and is MAXINT for fixed and general
    * float notation generators.
    * <LI>
    * The <CODE>CurrencySymbol</CODE> default value for the currency, special currency, and auto currency generators is
    * taken from Microsoft or Windows.
    * For the percent and all Fortran generator generators the value is null.
    * <LI>
    * The <CODE>DecimalPoint</CODE> default value is a period "." for all of the derived generator classes.
    * <LI>
    * The <CODE>NegativeSign</CODE> default value is "-" for all of the derived generator classes.
    * <LI>
    * The <CODE>GroupingSize</CODE> default integer value is 3 for all of the derived currency generator classes.
    * <LI>
    * The <CODE>GroupingSpacer</CODE> default value is "," for all of the derived currency generator classes.
    * <LI>
    * The <CODE>LeadingZero</CODE> default value is false for all of the derived currency generator classes except for
    * the Automatic Currency Generator where it is set to "full format".
    * <LI>
    * The <CODE>PositiveFormat </CODE> default value is "+" for the special, auto, and percent generators.
    * <LI>
    * The <CODE>negativeFormat</CODE> default value is "-" for thospecial and auto currency generators for all of the
    * derived currency generator classes.
    * <LI>
    * The <CODE>ZeroSymbol</CODE> default symbol is '*' for all of the derived currency generator classes.
    * <LI>
    * These items of information are taken from the <CODE>PositiveSign</CODE>, <CODE>PositiveOrder</CODE>,
    * <CODE>NegativeOrder</CODE>, and <CODE>NegativeSign</CODE> data members that were retrieved from the system
    * settings at the time of creation of the currency generator instance.
    * <LI>
    * The <CODE>CahInfo</CODE> default object instance has no default properties
    * <LI>
    * The <CODE>MatrixMapping</CODE> default mapping is <CODE>RANK_TO_COMPONENTS</CODE> for all of the
    * derived currency generator classes.
    * </UL>
    * <LI>
    * </UL>
    * 
    * @param property
    *           the property to reset
    * 
    * @see CurrencyFormatPropertyEnum
    * @see com.zalnono.openviz3.fw.base.generator.CurrencyGenerator
    * @see com.zalnono.openviz3.fw.base.generator.AutoCurrencyGenerator
    * @see com.zalnono.openviz3.fw.base.generator.FloatGeneralNotationGenerator
    * @see com.zalnono.openviz3.fw.base.generator.FloatScientificNotationGenerator
    * @see com.zalnono.openviz3.fw.base.generator.IntegerGenerator
    * @see com.zalnono.openviz3.fw.base.generator.PercentGenerator
    * @see com.zalnono.openviz3.fw.base.generator.SpecialCurrencyGenerator
    * 
    */

   public void resetProperty(CurrencyFormatPropertyEnum property);

}

package com.zalnono.openviz3.axis;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This class contains methods for controlling the currency style. The
 * currency style affects axis elements such as labels when they are in
 * a currency format.
 *
 * This class is specific to the class for which it is created.
 *
 * @see ICurrencyStyle
 *
 */
class CurrencyStyle
    implements ICurrencyStyle
{
   /**
    * copyright information
    */
   private static final String copyright =
      "Copyright 1997-2012 Example Vendor";
   
   protected NumericAxisBase _parent;
   
   /**
    * Holds every parent axis that shares this style. Setters, resetAll and resetProperty apply the
    * value to each entry in list order. Getters read only the entry at index 0, so they report the
    * first parent's value and assume all parents were kept in step through this class.
    */
   protected ArrayList<NumericAxisBase> _vecParents = new ArrayList<NumericAxisBase>();
   
   /**
    * Default constructor
    * @OVdebug (WRAP)
    */
   protected CurrencyStyle()
   {
      // Leaves the parent list empty. Until setParent is called, every getter throws
      // IndexOutOfBoundsException from get(0) and every setter does nothing.
      super();
   }
   
   /**
    * Constructor
    * @param parent the parent NumericAxisBase
    * @OVdebug (WRAP)
    */
   protected CurrencyStyle(NumericAxisBase parent)
   {
      // The given parent becomes index 0, which is the entry every getter reads from.
      _vecParents.add(parent);
   }

   /**
    * Adds a parent
    * @param parent the parent NumericAxisBase
    * @OVdebug (WRAP)
    */
   protected void setParent(NumericAxisBase parent)
   {
      // Appends without checking for duplicates, so a parent added twice receives each setter and
      // reset call twice. The first parent added stays the one that getters read.
      _vecParents.add(parent);
   }

   /**
    * Removes all parents
    * @OVdebug (WRAP)
    */
   protected void removeParents()
   {
      // After this, setters and resets do nothing, and getters throw IndexOutOfBoundsException
      // until a parent is added again.
      _vecParents.clear();
   }

/////////////////////////////////////////////////////////////////////////
// Implement ICurrencyStyle Interface
/////////////////////////////////////////////////////////////////////////

   /**
    * @return enabled property
    * @OVdebug (WRAP)
    */
   @Override
   public final synchronized boolean getEnabled()
   {
      // Reads the first parent only. With no parents this throws IndexOutOfBoundsException.
      return _vecParents.get(0).getCurrencyStyleEnabled();
   }
   
/**
    * Enables and disables the currency style for the category to which this style
    * belongs.
    * @param enabled the new enabled property
    * @OVdebug (WRAP)
    */
   @Override
   public final synchronized void setEnabled(boolean enabled)
   {
      // Fans the value out to every parent so that all axes sharing this style hold the same
      // value. With no parents nothing happens and no error is raised.
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyStyleEnabled(enabled);
      }
   }
   
   /**
    * @return label decimal places property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized int getLabelDecimalPlaces()
   {
      return _vecParents.get(0).getCurrencyLabelDecimalPlaces();
   }
   
   /**
    * Sets the number of decimal places to be displayed in labels
    * inside the currency style.
    * @param decimalPlaces the label decimal places property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setLabelDecimalPlaces(int decimalPlaces)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyLabelDecimalPlaces(decimalPlaces);
      }
   }
   
   /**
    * @return label power property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized int getLabelPower()
   {
      return _vecParents.get(0).getCurrencyLabelPower();
   }
   
   /**
    * Sets the power, which is the power of ten, of the scale to be applied
    * to labels inside the currency style.
    * @param power the power property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setLabelPower(int power)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyLabelPower(power);
      }
   }
   
   /**
    * @return label currency symbol property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized String getLabelCurrencySymbol()
   {
      // Backed by the parent's getCurrencySymbol2 and setCurrencySymbol2 pair, which the matching
      // setter below also uses.
      return _vecParents.get(0).getCurrencySymbol2();
   }
   
   /**
    * Sets the currency symbol to be used in a currency style.
    * @param symbol the currency symbol property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setLabelCurrencySymbol(String symbol)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencySymbol2(symbol);
      }
   }
   
   /**
    * @return decimal point string
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized String getLabelDecimalPoint()
   {
      return _vecParents.get(0).getCurrencyDecimalPoint();
   }
   
   /**
    * Sets the decimal point string to separate sections of a decimal number,
    * such as used in decimal currency formatting.
    * @param symbol the decimal point property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setLabelDecimalPoint(String symbol)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyDecimalPoint(symbol);
      }
   }
   
   /**
    * @return label negative sign property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized String getLabelNegativeSign()
   {
      return _vecParents.get(0).getCurrencyNegativeSign();
   }
   
   /**
    * Sets the negative sign string that precedes a negative currency number.
    * 
    * For more information on the currencyNegativeFormat string, see
    * setLabelNegativeFormat().
    * @param symbol the negative sign property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setLabelNegativeSign(String symbol)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyNegativeSign(symbol);
      }
   }
   
   /**
    * @return label grouping size
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized int getLabelGroupingSize()
   {
      return _vecParents.get(0).getCurrencyGroupingSize();
   }
   
   /**
    * Sets the number of digits in each group to the left of the decimal point
    * in a currency style string.
    * @param size the grouping size property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setLabelGroupingSize(int size)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyGroupingSize(size);
      }
   }
   
   /**
    * @return label grouping spacer string
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized String getLabelGroupingSpacer()
   {
      return _vecParents.get(0).getCurrencyGroupingSpacer();
   }
   
   /**
    * Sets the string used to separate groups of digits to the left of the
    * decimal point in a currency style string.
    * @param spacer the grouping spacer string
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setLabelGroupingSpacer(String spacer)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyGroupingSpacer(spacer);
      }
   }
   
   /**
    * @return label leading zero status
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized boolean getLabelLeadingZero()
   {
      return _vecParents.get(0).getCurrencyLeadingZero();
   }
   
   /**
    * Sets whether a zero is used as the leading character for
    * fractional currency values. To set the desired number of decimal places in
    * currency values, use setLabelDecimalPlaces().
    * @param leadingZero the leading zero status
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setLabelLeadingZero(boolean leadingZero)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyLeadingZero(leadingZero);
      }
   }
   
   /**
    * @return label positive format string
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized String getLabelPositiveFormat()
   {
      return _vecParents.get(0).getCurrencyPositiveFormat();
   }
   
   /**
    * Sets the format for a positive currency-formatted number.
    * @param format the positive format string property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setLabelPositiveFormat(String format)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyPositiveFormat(format);
      }
   }
   
   /**
    * @return label negative format string
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized String getLabelNegativeFormat()
   {
      return _vecParents.get(0).getCurrencyNegativeFormat();
   }
   
   /**
    * Sets the format for a negative currency-formatted number.
    * @param format the negative format string property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setLabelNegativeFormat(String format)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyNegativeFormat(format);
      }
   }

   /**
    * @return label scale factor
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized BigDecimal getLabelScaleFactor()
   {
      return _vecParents.get(0).getCurrencyLabelScaleFactor();
   }
   
   /**
    * Sets the amount that will be used by the currency style to show scaled
    * currency coordinates.
    * @param decimal the scale factor property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setLabelScaleFactor(BigDecimal decimal)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyLabelScaleFactor(decimal);
      }
   }

   /**
    * @return label format
    * @OVdebug (WRAP)
    */
   @Override
   public final synchronized AxisLabelCurrencyFormatEnum getLabelFormat()
   {
      return _vecParents.get(0).getCurrencyLabelFormat();
   }
   
   /**
    * Sets the format of the labels displayed when this style is enabled.
    * @param format the label format property
    * @OVdebug (WRAP)
    */
   @Override
   public final synchronized void setLabelFormat(AxisLabelCurrencyFormatEnum format)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyLabelFormat(format);
      }
   }

   /**
    * @return zero symbol
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized char getZeroSymbol()
   {
      // Returns a char, so the zero symbol is always exactly one character.
      return _vecParents.get(0).getCurrencyZeroSymbol();
   }
   
   /**
    * Sets the zeroSymbol to be displayed for zero values in this style.
    * @param symbol the zero symbol property
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void setZeroSymbol(char symbol)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         _vecParents.get(i).setCurrencyZeroSymbol(symbol);
      }
   }

   /**
    * Resets all attributes in this style to their default values for the axis style to which it belongs.
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void resetAll()
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         // Each parent restores its own defaults. After this call, parents with different defaults
         // can hold different values, and getters report only the first.
         _vecParents.get(i).applyAllCurrencyStyle();
      }
   }

   /**
    * Resets an attribute of this style to its default value for the axis style to which it belongs.
    * @param property the CurrencyStylePropertyEnum of the attribute to reset
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void resetProperty(CurrencyStylePropertyEnum property)
   {
      for (int i =0; i < _vecParents.size(); i++)
      {
         // The enum is passed through unchecked. How ALL and null are handled is left to each
         // parent's resetCurrencyStyle.
         _vecParents.get(i).resetCurrencyStyle(property);
      }
   }
}

package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ComponentBase;
import com.zalnono.openviz3.fw.base.ComponentImpl;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.CurrencyFormatPropertyEnum;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
* CurrencyFormat is a helper class containing methods to create string
* representations of currency values. It relies on the java.text
* NumberFormat and DecimalFormat classes to provide the formatting operations.
*
* @see ICurrencyFormat
*/
public class CurrencyFormat implements ICurrencyFormat {

    /*
     * object data
     */
    // NumberFormat object provided by java.text class
    private NumberFormat currencyFormat;
    private NumberFormat numberFormat;
    // Attribute properties representing the currency format properties
    private AttributeInt decimalPlaces;
    private AttributeBoolean leadingZero;
    private AttributeInt groupingSize;
    // Attribute string properties representing the currency format properties
    private AttributeString currencySymbol;
    private AttributeString decimalPoint;
    private AttributeString negativeSign;
    private AttributeString groupingSpacer;
    private AttributeString positiveFormat;
    private AttributeString negativeFormat;
    // Locale default string values used when no custom value is set.
    private String currencySymbolText;
    private String negativeSignText;
    private String decimalPointText;
    private String groupingSpacerText;
    // Keep track of the zero symbol for number to string formatting
    // and the locale default used when it is reset.
    private char zeroSymbol;
    private char defaultZeroSymbol;
    // To notify users of changes
    private Object parent;
    // Used to know if the currency format items have been initialized or not
    private boolean initialized;

    /**
    * CurrencyFormat Constructor
    */
	public CurrencyFormat() {
		// With no parent, changes send no notifications until setParent is called.
		this(null);
	}
	
   /**
    * Attributes and formats are not created here. ensureInitialized creates them on first access,
    * and the reset methods do nothing until then.
    */
   public CurrencyFormat(Object parentComponent) {
        // Initialize member variables
        parent = parentComponent;
        // intialized - indicates if the attributes have been created
        initialized = false;
    }

    /**
    * Create the attributes and initialize them to the defaults
    * for the current locale.
    */
    private final void initAttributes() {

        // initialize the decimal places attribute
        decimalPlaces = 
            new AttributeInt("currencyDecimalPlaces", AttributeBehaviorModeEnum.NONE, false);
        // initialize the leading zero attribute and default to true
        leadingZero = new AttributeBoolean("currencyLeadingZero", new Boolean(true),
            AttributeBehaviorModeEnum.NONE,false);
        // Initialize the currency symbol attribute to the default for the current locale
        // Will be null if format does not use a currency symbol.
        currencySymbol = 
            new AttributeString("currencyCurrencySymbol", AttributeBehaviorModeEnum.NONE, false);
        // initialize the decimalPoint attribute to the default for the current locale
        decimalPoint = 
            new AttributeString("currencyDecimalPoint", AttributeBehaviorModeEnum.NONE, false);
        // initialize the negative sign attribute to the default for the current locale
        negativeSign = 
            new AttributeString("currencyNegativeSign", AttributeBehaviorModeEnum.NONE, false);
        // initialize the grouping size attribute to the default for the current locale
        groupingSize = 
            new AttributeInt("currencyGroupingSize", AttributeBehaviorModeEnum.NONE, false);
        // initialize the grouping spacer attribute to the default for the current locale
        groupingSpacer = 
            new AttributeString("currencyGroupingSpacer", AttributeBehaviorModeEnum.NONE, false); 
        // initialize the positive format attribute to null
        positiveFormat = 
            new AttributeString("positiveCurrencyFormat", AttributeBehaviorModeEnum.NONE, false);
        // initialize the negative format attribute to null
        negativeFormat = 
            new AttributeString("negativeCurrencyFormat", AttributeBehaviorModeEnum.NONE, false);
        initFormatSymbols();
    }
 
    /**
    * Used to ensure that the attributes are initialized. If the attributes are not 
    * initialized the attributes are created and default values are set.
    */
    private final synchronized void ensureInitialized() {
        if (initialized) {
            return;
        } else {
            initialized = true;
            // initAttributes ends by calling initFormatSymbols, so the first access also loads the
            // locale defaults.
            initAttributes();
        }
    }

 
    /**
    * Initilaize the private member variables currencyFormat and numberFormat
    * and initialize the attributes to the default values for the current locale.
    */
    private final void initFormatSymbols() {
        // Java only
        // Create the formats to provide string conversion for currency objects
        currencyFormat = NumberFormat.getCurrencyInstance();
        // Used as the unformatted output number string
        numberFormat =  NumberFormat.getNumberInstance();
       	// The currency instance is used as a DecimalFormat so that its grouping size and symbols
       	// can be read.
       	DecimalFormat df = (DecimalFormat)currencyFormat;
       	DecimalFormatSymbols sym = df.getDecimalFormatSymbols();

        // Java only
        // initialize the zeroSymbol this is 0 for English
        zeroSymbol = sym.getZeroDigit();
        // Kept so a ZERO_SYMBOL reset can restore the locale digit after setZeroSymbol changes it.
        defaultZeroSymbol = zeroSymbol;
        // initialize all the attributes to the default for the current locale
        // initialize the decimal places attribute to the default for the current locale
        decimalPlaces.setValue(
            new Integer(currencyFormat.getMinimumFractionDigits()),
            AttributeSourceModeEnum.INITIALIZED);
        // initialize the leading zero attribute to "true"
        leadingZero.setValue(new Boolean(true), AttributeSourceModeEnum.INITIALIZED);
        // initialize the grouping size attribute to the default for the current locale
        groupingSize.setValue(
            new Integer(df.getGroupingSize()), AttributeSourceModeEnum.INITIALIZED);
        // initialize the currency attribute to the default for the current locale
        try {
			// If the currency symbol getter cannot be linked, the symbol stays null, and
			// formatValue then keeps the format's own symbol.
			currencySymbolText = sym.getCurrencySymbol();
		} catch (java.lang.IncompatibleClassChangeError e) {
			currencySymbolText = null;
		}
			
        currencySymbol.setValue(currencySymbolText, AttributeSourceModeEnum.INITIALIZED);
        // initialize the decimal point attribute to the default for the current locale
        char[] value = new char[1];
        try {
        	// The monetary separator is preferred because currency patterns use it; the plain
        	// decimal separator is the fallback when the monetary getter cannot be linked.
        	value[0] = sym.getMonetaryDecimalSeparator();
        } catch (java.lang.IncompatibleClassChangeError e) {
        	value[0] = sym.getDecimalSeparator();
        }
        decimalPointText = new String(value);
        decimalPoint.setValue(decimalPointText, AttributeSourceModeEnum.INITIALIZED);
        // initialize the negative sign attribute to the default for the current locale
        value[0] = sym.getMinusSign();
        negativeSignText = new String(value);
        negativeSign.setValue(negativeSignText, AttributeSourceModeEnum.INITIALIZED);
        // initialize the grouping spacer attribute to the default for the current locale
        value[0] = sym.getGroupingSeparator();
        groupingSpacerText = new String(value);
        groupingSpacer.setValue(groupingSpacerText, AttributeSourceModeEnum.INITIALIZED);
        // initialize the positive format attribute
        positiveFormat.setValue( null, AttributeSourceModeEnum.UNSET);
        // initialize the negative format attribute
        negativeFormat.setValue( null, AttributeSourceModeEnum.UNSET);
    }


    /**
    * Update the parent when the currency format
    * has changed.
    */
    public final synchronized void setParent(Object parentComponent) {
        // Later changes notify the new parent; null stops notifications.
        parent = parentComponent;
    }

    /*
     * Internal methods to create attribute getters for attribute wrapper properties
     */
	public AttributeInt _getDecimalPlaces() {
	    ensureInitialized();
 	    return decimalPlaces;
 	}
	public AttributeInt _getGroupingSize() {
	    ensureInitialized();
 	    return groupingSize;
 	}
	public AttributeBoolean _getLeadingZero() {
	    ensureInitialized();
 	    return leadingZero;
 	}
	public AttributeString _getCurrencySymbol() {
	    ensureInitialized();
 	    return currencySymbol;
 	}
	public AttributeString _getDecimalPoint() {
	    ensureInitialized();
 	    return decimalPoint;
 	}
	public AttributeString _getNegativeSign() {
	    ensureInitialized();
 	    return negativeSign;
 	}
	public AttributeString _getGroupingSpacer() {
	    ensureInitialized();
 	    return groupingSpacer;
 	}
	public AttributeString _getPositiveFormat() {
	    ensureInitialized();
 	    return positiveFormat;
 	}
	public AttributeString _getNegativeFormat() {
	    ensureInitialized();
 	    return negativeFormat;
 	}


    /**
    * Set the number of digits used in the fraction portion
    * of a number. The value range is 0 - 26.
    * 
    * @param value Number of fraction digits
    * 
    * @see #getDecimalPlaces
    */
    public synchronized void  setDecimalPlaces(int value) {
        // test if the value specified is out of range
        final int maxValue = 26;
        final int minValue = 0;
        if ((value < minValue) || (value > maxValue)) {
            // This is an Error, not an Exception, so a catch for Exception does not intercept it;
            // both 0 and 26 are accepted.
            throw new Error(
                "Number of decimal places specified (" + Integer.toString(value) + ") is outside range (" +
                 Integer.toString(minValue) + "-" + Integer.toString(maxValue) + ")");
        }
        // return if no change
        if ((getDecimalPlaces() == value) &&
                (decimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)){
            return;
        }
        decimalPlaces.setValue(new Integer(value));
        notifyUpdateNeeded();
    }
    
    /**
    * Get the number of digits used in the fraction portion of a number.
    * 
    * @return Number of fraction digits
    * 
    * @see #setDecimalPlaces
    */
    public synchronized int getDecimalPlaces() {
        ensureInitialized();
        return decimalPlaces.getValue().intValue();
    }

    /**
    * Set whether or not to use a leading zero on numbers less
    * than 1.0; true uses a leading zero; false will not use one.
    * Default is true.
    * <p>
    * Internally Java currency format uses either "0.xxx"
    * or "#.xxx" to control this.
    * </p>
    * 
    * @param value True to use a leading zero
    * 
    * @see #getLeadingZero
    */
    public synchronized void setLeadingZero(boolean value) {
        // return if no change
        if ((getLeadingZero() == value) &&
                (leadingZero.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)){
            return;
        }
        leadingZero.setValue(new Boolean(value));
        notifyUpdateNeeded();
    }

    /**
    * Get whether or not a leading zero is used on numbers less
    * than 1.0.
    * 
    * @return True if a leading zero is used; false if not
    * 
    * @see #setLeadingZero
    */
    public synchronized boolean getLeadingZero() {
        ensureInitialized();
        return leadingZero.getValue().booleanValue();
    }

    /**
    * Set the number of integer digits between grouping spacers.
    * <p>
    * Internally Java grouping size controls this.
    * The value of 0 means there is no grouping.</p>
    * 
    * @param value Number of digits in a group
    * 
    * @see #getGroupingSize
    */
    public synchronized void setGroupingSize(int value) {
        // return if no change
        if ((getGroupingSize() == value) &&
                (groupingSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)){
            return;
        }
        groupingSize.setValue(new Integer(value));
        notifyUpdateNeeded();
    }

    /**
    * Get the number of integer digits between grouping spacers.
    * 
    * @return Number of digits in a group
    * 
    * @see #setGroupingSize
    */
    public synchronized int getGroupingSize() {
        ensureInitialized();
        return groupingSize.getValue().intValue();
    }

    /**
    * Set the currency symbol to the specified string.
    * 
    * @param value The currency symbol
    * @see #getCurrencySymbol
    */
    public synchronized void setCurrencySymbol(String value) {
        // return if no change
        if ((getCurrencySymbol() == value) &&
                (currencySymbol.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)){
            return;
        }
        currencySymbol.setValue(value);
        notifyUpdateNeeded();
    }

    /**
    * Get the currency symbol string.
    * 
    * @return The currency symbol
    * @see #setCurrencySymbol
    */
    public synchronized String getCurrencySymbol() {
        ensureInitialized();
        return currencySymbol.getValue();
    }

    /**
    * Set the decimal point character
    * 
    * @param value The decimal point character
    * @see #getDecimalPoint
    */
    public synchronized void setDecimalPoint(String value) {
        // return if no change
        if ((getDecimalPoint() == value) &&
                (decimalPoint.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)){
            return;
        }
        decimalPoint.setValue(value);
        notifyUpdateNeeded();
    }

    /**
    * Get the decimal point character.
    * 
    * @return The decimal point character
    * @see #setDecimalPoint
    */
    public synchronized String getDecimalPoint() {
        ensureInitialized();
        return decimalPoint.getValue();
    }

    /**
    * Set the negative sign character.
    * 
    * @param value The negative sign character
    * @see #getNegativeSign
    */
    public synchronized void setNegativeSign(String value) {
        // return if no change
        if ((getNegativeSign() == value) &&
                (negativeSign.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)){
            return;
        }
        negativeSign.setValue(value);
        notifyUpdateNeeded();
    }

    /**
    * Get the negative sign character.
    * 
    * @return The negative sign character
    * @see #setNegativeSign
    */
    public synchronized String getNegativeSign() {
        ensureInitialized();
        return negativeSign.getValue();
    }

    /**
    * Set the grouping spacer character.
    * 
    * @param value The grouping spacer character
    * @see #getGroupingSpacer
    */
    public synchronized void setGroupingSpacer(String value) {
        // return if no change
        if ((getGroupingSpacer() == value) &&
                (groupingSpacer.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)){
            return;
        }
        groupingSpacer.setValue(value);
        notifyUpdateNeeded();
    }

    /**
    * Get the grouping spacer character.
    * 
    * @return The grouping spacer character
    * @see #setGroupingSpacer
    */
    public synchronized String getGroupingSpacer() {
        ensureInitialized();
        return groupingSpacer.getValue();
    }

    /**
    * Set the format used for formating positive currency numbers.
    * 
    * @param value A template for formating positive currency numbers.
    * @see #getPositiveFormat
    */
    public synchronized void setPositiveFormat(String value) {
        // return if no change
        if ((getPositiveFormat() == value) &&
                (positiveFormat.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)){
            return;
        }
        positiveFormat.setValue(value);
        notifyUpdateNeeded();
    }


    /**
    * Get the format used for formating positive currency numbers.
    * 
    * @return The positive currency number formatter.
    * 
    * @see #setPositiveFormat
    */
    public synchronized String getPositiveFormat() {
        ensureInitialized();
        return positiveFormat.getValue();
    }

    /**
    * Set the format used for formating negative currency numbers.
    * 
    * @param value A template for formating negative currency numbers
    * @see #getNegativeFormat
    */
    public synchronized void setNegativeFormat(String value) {
        // return if no change
        if ((getNegativeFormat() == value) &&
                (negativeFormat.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)){
            return;
        }
        negativeFormat.setValue(value);
        notifyUpdateNeeded();
    }

    /**
    * Get the format used for formating negative currency numbers.
    * 
    * @return The negative currency number formatter.
    * 
    * @see #setNegativeFormat
    */
    public synchronized String getNegativeFormat() {
        ensureInitialized();
        return negativeFormat.getValue() ;
    }

    /**
    * Reset all the format attributes to the default values.
    */
    public synchronized void resetAll() {
        // Only reset if this is been initialized
        if (!initialized) {
            return;
        }
        // Every attribute, including user-set ones, returns to the locale defaults. Both formats
        // are recreated, which drops any zero symbol set earlier.
        initFormatSymbols();
        notifyUpdateNeeded();
   }

    /**
    * Reset the specified format attribute to the default value.
    * Valid enumeration are:
    * <ul>
    * <li>ALL</li>
    * <li>DECIMAL_PLACES</li>
    * <li>LEADING_ZERO</li>
    * <li>GROUPING_SIZE</li>
    * <li>CURRENCY_SYMBOL</li>
    * <li>DECIMAL_POINT</li>
    * <li>NEGATIVE_SIGN</li>
    * <li>GROUPING_SPACER</li>
    * <li>POSITIVE_FORMAT</li>
    * <li>NEGATIVE_FORMAT</li>
    * <li>ZERO_SYMBOL</li>
    * </ul>
    *
    * @see CurrencyFormatPropertyEnum
    */
    public synchronized void resetProperty(CurrencyFormatPropertyEnum fPropID) {
        // Only reset if this has been initialized
        if (!initialized) {
            return;
        } 

        // An enum-typed argument fails instanceof only when it is null, so a null property throws
        // IllegalArgumentException.
        if ( fPropID instanceof CurrencyFormatPropertyEnum) {
            // Test if the user selected reset all
            if (fPropID == CurrencyFormatPropertyEnum.ALL) {
                initFormatSymbols();
            } else if (fPropID == 
                CurrencyFormatPropertyEnum.DECIMAL_PLACES) {
                // Replacing currencyFormat drops the zero digit; it is reapplied after the
                // reset below.
                currencyFormat = NumberFormat.getCurrencyInstance();
                decimalPlaces.setValue(
                    new Integer(currencyFormat.getMinimumFractionDigits()),
                    AttributeSourceModeEnum.INITIALIZED);
            } else if (fPropID == 
                CurrencyFormatPropertyEnum.LEADING_ZERO) {
                leadingZero.resetValue();
            } else if (fPropID ==
                CurrencyFormatPropertyEnum.CURRENCY_SYMBOL) {
                currencyFormat = NumberFormat.getCurrencyInstance();
       			DecimalFormat df = (DecimalFormat)currencyFormat;
       			DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
		        try {
					currencySymbolText = sym.getCurrencySymbol();
		        } catch (java.lang.IncompatibleClassChangeError e) { 
		        	currencySymbolText = null;
		        }
		        currencySymbol.setValue(currencySymbolText, AttributeSourceModeEnum.INITIALIZED);
            } else if (fPropID ==
                CurrencyFormatPropertyEnum.DECIMAL_POINT) {
                currencyFormat = NumberFormat.getCurrencyInstance();
       			DecimalFormat df = (DecimalFormat)currencyFormat;
       			DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
                char[] value = new char[1];
                // Use the monetary formatter for decimal point
                try {
                    value[0] = sym.getMonetaryDecimalSeparator();
		        } catch (java.lang.IncompatibleClassChangeError e) {
		        	value[0] = sym.getDecimalSeparator();
		        }
                decimalPointText = new String(value);
                decimalPoint.setValue(decimalPointText,
                    AttributeSourceModeEnum.INITIALIZED);
            } else if (fPropID == 
                CurrencyFormatPropertyEnum.NEGATIVE_SIGN) {
                currencyFormat = NumberFormat.getCurrencyInstance();
       			DecimalFormat df = (DecimalFormat)currencyFormat;
       			DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
                char[] value = new char[1];
                value[0] =  sym.getMinusSign();
                negativeSignText = new String(value);
                negativeSign.setValue(negativeSignText, AttributeSourceModeEnum.INITIALIZED);
            } else if (fPropID == 
                CurrencyFormatPropertyEnum.GROUPING_SIZE) {
                currencyFormat = NumberFormat.getCurrencyInstance();
       			DecimalFormat df = (DecimalFormat)currencyFormat;
                groupingSize.setValue(
                    new Integer(df.getGroupingSize()),
                    AttributeSourceModeEnum.INITIALIZED);
            } else if (fPropID == 
                CurrencyFormatPropertyEnum.GROUPING_SPACER) {
                currencyFormat = NumberFormat.getCurrencyInstance();
       			DecimalFormat df = (DecimalFormat)currencyFormat;
				DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
                char[] value = new char[1];
                value[0] = sym.getGroupingSeparator();
                groupingSpacerText = new String(value);
                groupingSpacer.setValue(groupingSpacerText,
                    AttributeSourceModeEnum.INITIALIZED);
            } else if (fPropID == 
                CurrencyFormatPropertyEnum.POSITIVE_FORMAT) {
                positiveFormat.setValue(null, AttributeSourceModeEnum.UNSET);
            } else if (fPropID == 
                CurrencyFormatPropertyEnum.NEGATIVE_FORMAT) {
                negativeFormat.setValue(null, AttributeSourceModeEnum.UNSET);
            } else if (fPropID == 
                CurrencyFormatPropertyEnum.ZERO_SYMBOL) {
                // Restores the digit captured in initFormatSymbols.
                setZeroSymbol(defaultZeroSymbol);
            }
            // Reapply the current zero digit to a recreated currency format.
            setZeroSymbol(zeroSymbol);
        } else {
            throw new IllegalArgumentException(
                "Invalid reset property enumerator specified as argument");
        }
        // Sent for every accepted property, including ZERO_SYMBOL, even though setZeroSymbol
        // itself does not notify.
        notifyUpdateNeeded();
 	}

    /**
    * Get a string containing the formated currency value.
    * 
    * @param bigDecimalValue The currency value to format
    * @return The fully formatted currency string
    */
    public synchronized String getString(BigDecimal bigDecimalValue) {
        ensureInitialized();
        // If a negative format template has been specified generate the string
        // using the negative format otherwise generate the string using
        // the normal currency format.


        String retVal;
        // The negative template is used only for a negative value and a non-empty template. The
        // mantissa is built from the absolute value, so any sign must come from %n. Example: -12.5
        // with "(%c%v)", two places and symbol "$" gives "($12.50)".
        if ((negativeFormat.getValue() != null) &&
            (negativeFormat.getValue().length() > 0) &&
            (bigDecimalValue.signum() == -1)) {
            // The mantissa uses numberFormat, so it carries the configured separators and grouping
            // but no currency symbol.
            String mantStr = formatValue(numberFormat, bigDecimalValue.abs(), false);
            retVal = expandTemplate(negativeFormat.getValue(), mantStr);
        } else if ((positiveFormat.getValue() != null) &&
            (positiveFormat.getValue().length() > 0) &&
            (bigDecimalValue.signum() != -1)) {
            // Zero counts as positive here, because only a signum of -1 is excluded.
            String mantStr = formatValue(numberFormat, bigDecimalValue, false);
            retVal = expandTemplate(positiveFormat.getValue(), mantStr);
        } else {
            // Without a usable template the value goes through the currency format, which adds its
            // own sign and symbol.
            retVal = formatValue(currencyFormat, bigDecimalValue, true);
        }
        return retVal;
    }

    /**
    * Get a string containing the formated numeric value without
    * the currency symbol.
    * 
    * @param bigDecimalValue The value to format
    * @return The formatted number string
    */
    public synchronized String getNumberString(BigDecimal bigDecimalValue) {
        ensureInitialized();
        return formatValue(numberFormat, bigDecimalValue, false);
    }

    /**
    * Merges non user set parameters of the specified currency format
    * format with the currency format specified format.
    * 
    * @param aFormat - The format to merge the currency format
    */
    public void mergeCurrencyFormat(CurrencyFormat aFormat) {
        // Behaves exactly like updateCurrencyFormat; only the parameter type is narrower.
        updateCurrencyFormat(aFormat);
    } // end of public void mergeCurrencyFormat(CurrencyFormat aFormat) 

    /**
    * Updates non user set parameters of this currency format
    * format with the currency format specified format.
    * 
    * @param aFormat - The format to merge the currency format
    */
    public synchronized void updateCurrencyFormat(ICurrencyFormat aFormat) {
        // A null source leaves this format unchanged and does not force initialization.
        if (aFormat == null) {
            return;
        }
        ensureInitialized();
        // Don't update anything that has been set by the user
        // Because an attribute container accepts the same object (without
        // copying it) you can't pass an attribute from one container to
        // another without causing synch problems.  Instead we need to pass all of
        // the underlying objects.
        if (decimalPlaces.getLocalSourceMode()!= 
            AttributeSourceModeEnum.SET_BY_USER) {
            // Copied values are marked CALCULATED rather than user-set, so a later update can
            // replace them again.
            decimalPlaces.setValue(new Integer(aFormat.getDecimalPlaces()), 
            AttributeSourceModeEnum.CALCULATED);
        }
        if (groupingSize.getLocalSourceMode() != 
            AttributeSourceModeEnum.SET_BY_USER) {
            groupingSize.setValue(new Integer(aFormat.getGroupingSize()), 
            AttributeSourceModeEnum.CALCULATED);
        }
        if (leadingZero.getLocalSourceMode() != 
            AttributeSourceModeEnum.SET_BY_USER) {
            leadingZero.setValue(new Boolean(aFormat.getLeadingZero()), 
            AttributeSourceModeEnum.CALCULATED);
        }
        if (decimalPoint.getLocalSourceMode() != 
            AttributeSourceModeEnum.SET_BY_USER) {
            decimalPoint.setValue(aFormat.getDecimalPoint(), 
            AttributeSourceModeEnum.CALCULATED);
        }
        if (currencySymbol.getLocalSourceMode() != 
            AttributeSourceModeEnum.SET_BY_USER) {
             try {
             	// If the source's currency symbol getter cannot be linked, this symbol becomes
             	// null.
             	currencySymbol.setValue(aFormat.getCurrencySymbol(), 
                AttributeSourceModeEnum.CALCULATED);
             } catch (java.lang.IncompatibleClassChangeError e) {
             	currencySymbol.setValue(null, AttributeSourceModeEnum.CALCULATED);
             }
        }
        if (negativeSign.getLocalSourceMode() != 
            AttributeSourceModeEnum.SET_BY_USER) {
            negativeSign.setValue(aFormat.getNegativeSign(), 
            AttributeSourceModeEnum.CALCULATED);
        }
        if (groupingSpacer.getLocalSourceMode() != 
            AttributeSourceModeEnum.SET_BY_USER) {
            groupingSpacer.setValue(aFormat.getGroupingSpacer(), 
            AttributeSourceModeEnum.CALCULATED);
        }
        if (positiveFormat.getLocalSourceMode() != 
            AttributeSourceModeEnum.SET_BY_USER) {
            positiveFormat.setValue(aFormat.getPositiveFormat(), 
            AttributeSourceModeEnum.CALCULATED);
        }
        if (negativeFormat.getLocalSourceMode() != 
            AttributeSourceModeEnum.SET_BY_USER) {
            negativeFormat.setValue(aFormat.getNegativeFormat(), 
            AttributeSourceModeEnum.CALCULATED);
        }
    } // end of public void updateCurrencyFormat(ICurrencyFormat aFormat) 

    // Private 
    // Worker methods

    /**
    * Replaces all occurrences of a substring within the input string.
    * Used to modify the DecimalFormat pattern. The input is returned
    * unchanged if it or the substring is empty, or if the replacement
    * equals the locale currency symbol.
    */
    private String replaceSubstring(String aInput, String aSubstring, 
    String aReplacement) {
        // declare loop control and misc. local vars.
        int textlen = aInput.length();
        int searchlen = aSubstring.length();
        boolean loop = true;
        // return original if empty input string or empty substring
        if (textlen <= 0 || searchlen <= 0) {
            return aInput;
        }
        // keep track of placement
        int offset = 0;
        int result = offset;
        int realresult = offset;
        // Don't do any replacements if the replacement is equal to the
        // locale currency symbol.
        String retVal = "";
        if ((aReplacement.compareTo(currencySymbolText) == 0)  ) {
            return aInput;
        }
        while (loop) {
            // search for the next occurrence of the old substring
            result = aInput.indexOf(aSubstring, realresult);
            // remove the original substring if another result was found
            if (result != -1) {
                retVal +=  aInput.substring(offset, result);
            } else {
                // copy over remaining part of the original if no match was found
                retVal +=   aInput.substring(offset);
                loop = false;
            }
            // copy over the replacement substring if a match was found
            if (result != -1) {
                retVal +=  aReplacement;
            }
            // Update the offset and the result and make sure we haven't
            // modified past the end of the string.
            realresult = result + searchlen;
            offset = result + searchlen;
            result = offset;
            // A match that ends at the last character stops the loop without appending an empty
            // tail.
            if (result >= textlen) {
                loop = false;
            }
        }
        return retVal;
    }

    /**
    * Converts a positive or negative currency format template into the
    * final string. Text in the template is copied directly; the following
    * escapes are replaced:
    * <ul>
    * <li>%c : Currency symbol</li>
    * <li>%v : Mantissa value</li>
    * <li>%n : Negative sign</li>
    * <li>%% : Percent sign</li>
    * </ul>
    * Any other two character sequence starting with '%' is copied unchanged.
    */
    private String expandTemplate(String aTemplate, String aMantissa) {
        if (aTemplate == null) {
            return null;
        }
        int templen = aTemplate.length();
        boolean loop = true;
        // Nothing to expand in an empty template or one without '%'
        if (templen == 0) {
            return "";
        }
        if ((aTemplate.indexOf('%',0)) == -1)
            return aTemplate;
        // keep track of placement
        int offsetLen = 0;
        int result = offsetLen;
	    String odolResult = "";
        // Example: "%n%c%v" with sign "-", symbol "$" and mantissa "12.50" yields "-$12.50".
        while (loop) {
            // search for the next occurrence of the special character '%'
            result = aTemplate.indexOf('%', offsetLen);
            // remove the original substring if another result was found
            if (result != -1) {
                odolResult += aTemplate.substring(offsetLen, result);
            } else {
                // copy over remaining part of the original if no match was found
                odolResult +=  aTemplate.substring(offsetLen);
                loop = false;
                continue;
            }
            // Update the offset and the result and make sure we haven't
            // modified past the end of the string.
            offsetLen = result;
            // result now indexes the character after '%', while offsetLen still points at the '%'
            // itself.
            result++;
            if (result < templen) {
                // copy over the replacement substring if a match was found
                if (aTemplate.regionMatches(result,"c",0,1)) {
                    // Apply the currency 
                    odolResult +=  currencySymbol.getValue();
                } else if (aTemplate.regionMatches(result,"v",0,1)) {
                    // Apply the mantissa
                    odolResult += aMantissa;
                } else if (aTemplate.regionMatches(result,"n",0,1)) {
                    // Apply the negtive sign
                    if (negativeSign.getValue() != null) {
	                    if( negativeSign.getValue().length() > 0) {
	                   		// Only the first character of the negative sign is used, so "--"
	                   		// contributes "-".
	                   		odolResult += new String(negativeSign.getValue().toCharArray(), 0, 1);
	                    } else {
		                    char[] empty = new char[1];
		                    empty[0] = (char)'\0';
	                   		// An empty negative sign inserts a '\0' character, matching the minus
	                   		// sign formatValue uses in that case.
	                   		odolResult += new String(empty, 0, 1);
	                    }
				   	} else {
	                   // A null attribute falls back to the locale minus sign captured at
	                   // initialization.
	                   odolResult += negativeSignText;
				   	}
                } else if (aTemplate.regionMatches(result,"%",0,1)) {
                    // Apply the format
                    odolResult +=  "%";
                } else {
                    // This is an unknown token so just copy the two
                    // characters
                    odolResult +=  aTemplate.substring(offsetLen, offsetLen + 2);
                }
                // Steps past the '%' and its escape character.
                offsetLen +=  2;
                if (offsetLen >= templen) {
                    loop = false;
                }
            } else { // done copy the rest.
                // '%' is the last character, copy it over
                odolResult +=  aTemplate.substring(offsetLen);
                loop = false;
            }
        }
        return odolResult;
    }

    /**
    * Formats the value with the given format after applying the decimal
    * places, separators, signs, grouping and leading zero settings.
    * When aWithSymbol is true the currency symbol setting is applied too.
    */
    private String formatValue(NumberFormat aFormat, BigDecimal aValue, 
    boolean aWithSymbol) {
        // Default return string
        String retVal = "Cannot convert to a currency string";
        // Set the number of decimal places
        aFormat.setMaximumFractionDigits(decimalPlaces.getValue().intValue());
        aFormat.setMinimumFractionDigits(decimalPlaces.getValue().intValue());
      	DecimalFormat df = (DecimalFormat)aFormat;
       	// getDecimalFormatSymbols returns a copy, so the edits below reach the format only once
       	// the symbols are written back with setDecimalFormatSymbols.
       	DecimalFormatSymbols sym = df.getDecimalFormatSymbols();

        // set the currency symbol if requested
        if (aWithSymbol) {
	        if (currencySymbol.getValue() != null) {
		        sym.setCurrencySymbol(currencySymbol.getValue());
	        }
        }

        if (decimalPoint.getValue() != null) {
          // set the decimal point to the user specified 
	      if( decimalPoint.getValue().length() > 0) {
	            sym.setDecimalSeparator(decimalPoint.getValue().toCharArray()[0]);
	      } else {
	            // An empty string sets the separator to the '\0' character rather than the locale
	            // default; only null falls back to the default.
	            sym.setDecimalSeparator((char)'\0');
	      }
		   // Currency patterns use the monetary separator, so it is set too; if that setter cannot
		   // be linked, only the plain separator is applied.
		   try {
	            if( decimalPoint.getValue().length() > 0) {
		            sym.setMonetaryDecimalSeparator(decimalPoint.getValue().toCharArray()[0]);
				} else {
		            sym.setMonetaryDecimalSeparator((char)'\0');
				}
		   } catch (java.lang.IncompatibleClassChangeError e) {
		   	// No operation by design - DecimalPoint is already set.
		   }

        } else {
          // Set decimal point to the default returned by java
          sym.setDecimalSeparator(decimalPointText.toCharArray()[0]);
        }

        // Set the number grouping size. 
		df.setGroupingSize(groupingSize.getValue().intValue());

		// set the negative sign if it's set by the user.
        if (negativeSign.getValue() != null) {
	        if( negativeSign.getValue().length() > 0) {
		        sym.setMinusSign(negativeSign.getValue().toCharArray()[0]);
	        } else {
	        	// Same rule as the decimal point: an empty string gives '\0', and null gives the
	        	// locale default below.
	        	sym.setMinusSign((char)'\0');
	        }
        } else {
	        sym.setMinusSign(negativeSignText.toCharArray()[0]);
        }

		// Update the grouper to the user specified grouping character
        if (groupingSpacer.getValue() != null) {
	        if( groupingSpacer.getValue().length() > 0) {
		        sym.setGroupingSeparator(
		        	groupingSpacer.getValue().toCharArray()[0]);  
	        } else {
	            sym.setGroupingSeparator((char)'\0');
	        }
        } else {
	        sym.setGroupingSeparator(groupingSpacerText.toCharArray()[0]);
		}
       	// Writing the edited copy back keeps the custom symbols on the shared format object, so
       	// later calls start from the last applied values.
       	df.setDecimalFormatSymbols(sym);
        // toPattern returns the non-localized pattern, which always uses '.' as the decimal point
        // whatever separator is configured, so the "0." search below works under any locale.
        String pattern = df.toPattern();

        // Update the leading zero, simply replace the "0." with "#." and 
        // java won't put in the leading zero.
        if (! leadingZero.getValue().booleanValue()) 
            pattern = replaceSubstring(pattern,"0.","#.");

        // Replace the locale currency symbol with the currency sign placeholder
        if (aWithSymbol) 
            pattern = replaceSubstring(pattern,currencySymbolText,"¤");

        // Create a new format using the modified pattern string.
		DecimalFormat format = new DecimalFormat(pattern, sym);
        try {
        	// Whole values that fit in a long are formatted as a long.
        	// A value with a fraction makes setScale throw, and is then
        	// formatted as a BigDecimal.
	    	BigDecimal bdLongToCompare = new BigDecimal("9223372036854775807");
        	// setScale with ROUND_UNNECESSARY throws ArithmeticException when a non-zero fraction
        	// digit would be lost. So 12.00 becomes 12 and takes the long path, while 12.50 throws
        	// and is formatted as a BigDecimal below.
        	BigDecimal longBigDecimal = aValue.setScale(0, BigDecimal.ROUND_UNNECESSARY);
        	// The bound is tested on the absolute value, so a whole value qualifies only when its
        	// magnitude is at most Long.MAX_VALUE.
        	if (longBigDecimal.abs().compareTo(bdLongToCompare) <= 0) {
		        // The value is whole and within range here, so longValue loses nothing.
		        retVal = format.format(aValue.longValue());
        	} else {
		        retVal = format.format(aValue);
        	}
        } catch (java.lang.ArithmeticException ex) {
	        // Fractional values keep full precision until the format rounds them to decimalPlaces
	        // digits with DecimalFormat's rounding mode, which defaults to half-even.
	        retVal = format.format(aValue);
        }
        return retVal;

}
 


/**
* Notifies parent that the format has changed and an update is needed.
*/
    private void notifyUpdateNeeded() {
        if (parent == null) {
            return;
        }
        // Only these three parent types are notified; any other parent object is ignored without
        // error.
        if (parent instanceof ComponentBase) {
            ((ComponentBase)parent).sendUpdateNeeded();
        } else if (parent instanceof ComponentSceneNode) {
            ((ComponentSceneNode)parent).sendUpdateNeeded();
        } else if (parent instanceof ComponentImpl) {
            ((ComponentImpl)parent).sendUpdateNeeded();
        }
    }

    /**
    * Set the zero symbol for the specified locale for this currency format.
    * 
    * @param symbol The zero symbol for the locale
    * @see #getZeroSymbol
    */
    public synchronized void setZeroSymbol( char symbol) {
        // Make sure the attributes and formats exist
        ensureInitialized();
        // Unlike the other setters, this sends no update notification to the parent.
        zeroSymbol = symbol;
        // Java specific code
        // set the zero symbol
        DecimalFormatSymbols sym = ((DecimalFormat)currencyFormat).getDecimalFormatSymbols();
        // Only currencyFormat receives the zero digit. Templated output and getNumberString go
        // through numberFormat and keep the locale zero.
        sym.setZeroDigit(symbol);
        ((DecimalFormat)currencyFormat).setDecimalFormatSymbols(sym);
    }
    
    /**
    * Get the zero symbol for the specified locale for this currency format.
    * 
    * @see #setZeroSymbol
    * @return The zero symbol for the locale
    */
     public synchronized char getZeroSymbol() {
        return(zeroSymbol);
    }
}

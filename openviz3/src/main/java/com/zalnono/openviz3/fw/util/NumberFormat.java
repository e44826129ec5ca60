package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentBase;
import com.zalnono.openviz3.fw.base.ComponentImpl;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.NumberFormatEnum;
import com.zalnono.openviz3.fw.base.NumberFormatPropertyEnum;

import java.text.DecimalFormatSymbols;

/**
 * Class: NumberFormat
 * <p>
 * Base: java.lang.Object
 * <P>
 * Use: This class manages number formatting for various components. 
 */

public class NumberFormat implements INumberFormat
{
	/// The number formatting class
	  	private java.text.DecimalFormat formatter;

	/// Format type attribute \link format Link to property
	  	private AttributeEnum formatAttribute;

	/// Number of decimal places attribute \link decimalPlaces Link to property
	  	private AttributeInt decimalPlaces;

	/// Decimal Point attribute \link decimalPoint Link to property 
	  	private AttributeString decimalPoint;

	/// Trailing Zeros attribute \link trailingZeros Link to property 
	  	private AttributeBoolean trailingZeros;

	/// Negative Sign attribute \link negativeSign Link to property 
	  	private AttributeString negativeSign;

	/// Positive Sign attribute \link positiveSign Link to property 
	  	private AttributeString positiveSign;

	/// Three-Digit Spacer attribute \link threeDigitSpacer Link to property 
	  	private AttributeString threeDigitSpacer;

	/// Format string used for positive values (%v, %n and %% are substituted)
	  	private AttributeString positiveFormat;

	/// Format string used for negative values (%v, %n and %% are substituted)
	  	private AttributeString negativeFormat;

	/// Minimum number of decimal places attribute
	  	private AttributeInt minimumDecimalPlaces;

	/// Maximum number of decimal places attribute
	  	private AttributeInt maximumDecimalPlaces;

	/// The decimal separator character for the current locale 
	  	private char decimalSeparator;

	/// The zero digit character for the current locale 
	  	private char zeroDigit;

	/// The default for this locale;  used for resetting zero symbol
	  	private char defaultZeroDigit;

	/// The minus sign character for the current locale 
	  	private char minusSign;

	/// The grouping separator character for the current locale 
	  	private char groupingSeparator;

	/// Format actually used for the last value; auto-format may switch it to exponential notation
	  	private AttributeEnum actualFormat;

	/// Private value -- relative round-off tolerance for the current precision
	  	private double tolerance;

	/// Private value -- given tolerance, the maximum number of decimal places that can be shown 
	  	private int precisionLimit;

	/// Parent reference (a component)
	  	private Object parent;
	
	/// indicates whether the attributes associated with this class
	/// have been initialized
	  	private boolean initialized;

	/**
	 * Empty constructor for the <B>NumberFormat</B> class
	 */
	public NumberFormat()
	{
		this(null);
	}
	
	/**
	 * Constructor for the number format class that takes a parent
	 *        argument and does post initialization of the Attributes.
	 * @param p Parent component for the number format object
	 */
	public NumberFormat(Object p) 
	{
		// The attributes and the formatter are created lazily on first use, not here.
		parent = p;	//Set the parent before any subsequent calls
		initialized = false;
	}
	
	// create the attributes and the formatter
	private final void initAttributes() 
	{
		// The format defaults to AUTO_FORMAT_NO_EXPONENT with trailing zeros off and 0 to 6
		// decimal places. decimalPlaces has no default and is filled in per value while UNSET.
		formatAttribute = new AttributeEnum("format",
				NumberFormatEnum.AUTO_FORMAT_NO_EXPONENT, 
				AttributeBehaviorModeEnum.NONE,
				false);
		// actualFormat holds the format used for the last value and is not exposed as a property.
		actualFormat    = new AttributeEnum("actualFormat");
		trailingZeros   = new AttributeBoolean("trailingZeros",
					new Boolean(false),
					AttributeBehaviorModeEnum.NONE,
					false);

		decimalPlaces         = new AttributeInt("decimalPlaces",
							AttributeBehaviorModeEnum.NONE,
							false);
		minimumDecimalPlaces  = new AttributeInt("minimumDecimalPlaces",
							new Integer(0),
							AttributeBehaviorModeEnum.NONE,
							false);
		maximumDecimalPlaces  = new AttributeInt("maximumDecimalPlaces",
							new Integer(6),
							AttributeBehaviorModeEnum.NONE,
							false);
		decimalPoint          = new AttributeString("decimalPoint",
							AttributeBehaviorModeEnum.NONE,
							false);
		negativeSign          = new AttributeString("negativeSign",
							AttributeBehaviorModeEnum.NONE,
							false);
		positiveSign          = new AttributeString("positiveSign",
							AttributeBehaviorModeEnum.NONE,
							false);
		threeDigitSpacer      = new AttributeString("threeDigitSpacer",
							AttributeBehaviorModeEnum.NONE,
							false);
		positiveFormat        = new AttributeString("positiveFormat",
							AttributeBehaviorModeEnum.NONE,
							false);
		negativeFormat        = new AttributeString("negativeFormat",
							AttributeBehaviorModeEnum.NONE,
							false);

		// initFormatter fills decimalPoint, negativeSign, threeDigitSpacer and both format
		// strings, so it must run after those attributes exist.
		initFormatter();
	}

	// Utility method to force initialization of this classes attributes
	private final void ensureInitialized()
	{
		//Don't do anything if we have intialized the attributes already
		if (initialized) {
			return;
		}
		
		// Attributes are built once, on first use; every accessor and formatting call passes
		// through here first.
		initialized = true;

		initAttributes();
	}
	
	// initialize the number formatter for the current locale
	private void initFormatter() 
	{
        // The "0.0" pattern only seeds the formatter; fraction digits are set again for every
        // value in formatDouble. The separator symbols come from the default locale.
        formatter = new java.text.DecimalFormat("0.0");		//initial format
		//Extract the separator characters for number formatting from locale defaults
		java.text.DecimalFormatSymbols dfs = formatter.getDecimalFormatSymbols();
		decimalSeparator = dfs.getDecimalSeparator();
		zeroDigit        = dfs.getZeroDigit();
		defaultZeroDigit = zeroDigit;
		minusSign        = dfs.getMinusSign();
		groupingSeparator= dfs.getGroupingSeparator();			

		char[] chArray = new char[1];		//temporary
		chArray[0] = decimalSeparator;		   //string of 1
		// Locale characters are stored as INITIALIZED, not as set by the user, so
		// updateNumberFormat may overwrite them and resetProperty can restore them.
		decimalPoint.setValue(new String(chArray), AttributeSourceModeEnum.INITIALIZED);
		chArray[0] = minusSign;			   //string of 1
		negativeSign.setValue(new String(chArray), AttributeSourceModeEnum.INITIALIZED);
		chArray[0] = groupingSeparator;	   //string of 1
		threeDigitSpacer.setValue(new String(chArray), AttributeSourceModeEnum.INITIALIZED);
		// UNSET format strings make formatNumber fall back to the plain "%v".
		positiveFormat.setValue((String)null, AttributeSourceModeEnum.UNSET);
		negativeFormat.setValue((String)null, AttributeSourceModeEnum.UNSET);
	}

        /**
         * Sets the parent component for this number format. This should not normally
         * be called by the user code because it may prevent update events from
         * being propogated to the component or may even cause the propogation of 
         * an invalid update.
         * @param p the component parent for the number format
         */
        public final synchronized void setParent(Object p)
        {
		parent = p;
        }

	/**
	 * Returns the enum property representing the attribute 
	 * for the number format type.
	 * 
	 * If the attributes have not been created yet, they
	 * are initialized using the default values defined.
	 * 
	 * @return AttributeEnum the Attribute object in AttributeEnum type
	 */
	public AttributeEnum _getFormat()
	{
		ensureInitialized();
		
		return formatAttribute;
	}

	/**
	 * Returns the integer property representing the attribute 
	 * for a number of decimal places to print for the number formatting.
	 * 
     * If the attributes have not been created yet, they
     * are initialized using the default values defined.
     *
	 * @return AttributeInt the Attribute object in AttributeInt type
	 */
	public AttributeInt _getDecimalPlaces()
	{
		ensureInitialized();
		return decimalPlaces;
	}
	
	/**
	 * Returns the integer property representing the attribute 
	 * for the minimum number of decimal places for the number formatting.
	 * 
     * If the attributes have not been created yet, they
     * are initialized using the default values defined.
     *
	 * @return AttributeInt the Attribute object in AttributeInt type
	 */
	public AttributeInt _getMinimumDecimalPlaces()
	{
		ensureInitialized();
		return minimumDecimalPlaces;
	}

	/**
	 * Returns the integer property representing the attribute 
	 * for the maximum number of decimal places for the number formatting.
	 * 
     * If the attributes have not been created yet, they
     * are initialized using the default values defined.
     *
	 * @return AttributeInt the Attribute object in AttributeInt type
	 */
	public AttributeInt _getMaximumDecimalPlaces()
	{
		ensureInitialized();
		return maximumDecimalPlaces;
	}

	/**
	 * Returns the string property representing the attribute 
	 * for the decimal point for the number formatting.
	 * 
     * If the attributes have not been created yet, they
     * are initialized using the default values defined.
     *
	 * @return AttributeString the Attribute object in AttributeString type
	 */
	public AttributeString _getDecimalPoint()
	{
		ensureInitialized();
		return decimalPoint;
	}

	/**
	 * Returns the string property representing the attribute 
	 * for the negative sign character(s) for the number formatting.
	 * 
     * If the attributes have not been created yet, they
     * are initialized using the default values defined.
     *
	 * @return AttributeString the Attribute object in AttributeString type
	 */
	public AttributeString _getNegativeSign()
	{
		ensureInitialized();
		return negativeSign;
	}

	/**
	 * Returns the string property representing the attribute 
	 * for the Positive sign character(s) for the number formatting.
	 * 
     * If the attributes have not been created yet, they
     * are initialized using the default values defined.
     *
	 * @return AttributeString the Attribute object in AttributeString type
	 */
	public AttributeString _getPositiveSign()
	{
		ensureInitialized();
		return positiveSign;
	}

	/**
	 * Returns the string property representing the attribute 
	 * for the three-digit separation characters for the number formatting.
	 * 
     * If the attributes have not been created yet, they
     * are initialized using the default values defined.
     *
	 * @return AttributeString the Attribute object in AttributeString type
	 */
	public AttributeString _getThreeDigitSpacer()
	{
		ensureInitialized();
		return threeDigitSpacer;
	}

	/**
	 * Returns the string property representing the attribute 
	 * for the format string used for positive values.
	 * 
     * If the attributes have not been created yet, they
     * are initialized using the default values defined.
     *
	 * @return AttributeString the Attribute object in AttributeString type
	 */
	public AttributeString _getPositiveFormat()
	{
		ensureInitialized();
		return positiveFormat;
	}

	/**
	 * Returns the string property representing the attribute 
	 * for the format string used for negative values.
	 * 
     * If the attributes have not been created yet, they
     * are initialized using the default values defined.
     *
	 * @return AttributeString the Attribute object in AttributeString type
	 */
	public AttributeString _getNegativeFormat()
	{
		ensureInitialized();
		return negativeFormat;
	}

	/**
	 * Returns the boolean property representing the attribute 
	 * for the trailing zeros setting for the number formatting.
	 * 
     * If the attributes have not been created yet, they
     * are initialized using the default values defined.
     *
	 * @return AttributeBoolean the Attribute object in AttributeBoolean type
	 */
	public AttributeBoolean _getTrailingZeros()
	{
		ensureInitialized();
		return trailingZeros;
	}

	//-----------------------------------------------------------------------------------
	// Methods implementing the INumberFormat interface
	//-----------------------------------------------------------------------------------

	@Override
	public synchronized NumberFormatEnum getFormat()
	{
		ensureInitialized();
		
		return (NumberFormatEnum)formatAttribute.getValue();
	}

	@Override
	public synchronized void setFormat(NumberFormatEnum newFormat)
	{
		// The early return applies only to an unchanged value that was already set by the user, so
		// setting a value equal to a default still goes through and notifies the parent.
		if (getFormat() ==  newFormat &&           //avoid unnecessary set/notification
			formatAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
		{
			return;
		}

		formatAttribute.setValue(newFormat);
		notifyUpdateNeeded();
	}

	@Override
	public synchronized void setDecimalPlaces(int dp) 
	{
		// Counts are limited to 0..14; anything else throws an Error, not an exception.
		if (dp < 0  ||  dp > 14)
		{
			throw new Error("Number of decimal places specified (" +
				Integer.toString(dp) +
				") is outside range (0-" +
				Integer.toString(14) +
				")");
		}
		if (getDecimalPlaces() == dp &&            //avoid unnecessary set/notification
			decimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
		{
			return;
		}
		decimalPlaces.setValue(new Integer(dp));
		notifyUpdateNeeded();
	}

	@Override
	public synchronized int getDecimalPlaces()
	{
		ensureInitialized();
		// decimalPlaces has no initial value, so it reads as 0 until the first value is formatted
		// or a count is set.
		if (decimalPlaces.getValue() == null) return 0;
		return decimalPlaces.getValue().intValue();
	}

	@Override
	public synchronized void setMinimumDecimalPlaces(int dp)
	{
		if (dp < 0  ||  dp > 14)
		{
			throw new Error("Minimum number of decimal places specified (" +
				Integer.toString(dp) +
				") is outside range (0-" +
				Integer.toString(14) +
				")");
		}
		if (getMinimumDecimalPlaces() == dp &&     //avoid unnecessary set/notification
			minimumDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
		{
			return;
		}

		minimumDecimalPlaces.setValue(new Integer(dp));
		notifyUpdateNeeded();
	}

	@Override
	public synchronized int getMinimumDecimalPlaces()
	{
		ensureInitialized();
		return minimumDecimalPlaces.getValue().intValue();

	}

	@Override
	public synchronized void setMaximumDecimalPlaces(int dp)
	{
		if (dp < 0  ||  dp > 14)
		{
			throw new Error("Maximum number of decimal places specified (" +
				Integer.toString(dp) +
				") is outside range (0-" +
				Integer.toString(14) +
				")");
		}
		if (getMaximumDecimalPlaces() == dp &&     //avoid unnecessary set/notification
			maximumDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
		{
			return;
		}

		maximumDecimalPlaces.setValue(new Integer(dp));
		notifyUpdateNeeded();
	}

	@Override
	public synchronized int getMaximumDecimalPlaces()
	{
		ensureInitialized();
		return maximumDecimalPlaces.getValue().intValue();
	}

	@Override
	public synchronized void setDecimalPoint(String str)
	{
		// Strings are compared by reference, so an equal string held in a different object is
		// stored again and notifies.
		if (getDecimalPoint() == str &&            //avoid unnecessary set/notification
			decimalPoint.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
		{
			return;
		}

		decimalPoint.setValue(str);
		notifyUpdateNeeded();
	}

	@Override
	public synchronized String getDecimalPoint()
	{
		ensureInitialized();
		return decimalPoint.getValue();
	}

	@Override
	public synchronized void setPositiveSign(String str)
	{
		if (getPositiveSign() == str &&            //no need to notify
			positiveSign.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
		{
			return;
		}

		positiveSign.setValue(str);
		notifyUpdateNeeded();
	}
	@Override
	public synchronized String getPositiveSign()
	{
		ensureInitialized();
		return positiveSign.getValue();
	}
	@Override
	public synchronized void setNegativeSign(String str)
	{
		if (getNegativeSign() == str &&            //no need to notify
			negativeSign.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
		{
			return;
		}

		negativeSign.setValue(str);
		notifyUpdateNeeded();
	}
	@Override
	public synchronized String getNegativeSign()
	{
		ensureInitialized();
		return negativeSign.getValue();
	}
	@Override
	public synchronized void setThreeDigitSpacer(String str)
	{
		if (getThreeDigitSpacer() == str &&        //no need to notify
			threeDigitSpacer.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
		{
			return;
		}

		threeDigitSpacer.setValue(str);
		notifyUpdateNeeded();
	}
	@Override
	public synchronized String getThreeDigitSpacer()
	{
		ensureInitialized();
		return threeDigitSpacer.getValue();
	}

	@Override
	public synchronized void setPositiveFormat(String str)
	{
		if (getPositiveFormat() == str &&          //no need to notify
			positiveFormat.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
		{
			return;
		}

		positiveFormat.setValue(str);
		notifyUpdateNeeded();
	}

	@Override
	public synchronized String getPositiveFormat()
	{
		ensureInitialized();

		return positiveFormat.getValue();
	}

	@Override
	public synchronized void setNegativeFormat(String str)
	{
		if (getNegativeFormat() == str &&          //no need to notify
			negativeFormat.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
		{
			return;
		}

		negativeFormat.setValue(str);
		notifyUpdateNeeded();
	}

	@Override
	public synchronized String getNegativeFormat()
	{
		ensureInitialized();
		return negativeFormat.getValue();
	}

	@Override
	public synchronized void setTrailingZeros(boolean trFlag)
	{
		if (getTrailingZeros() == trFlag &&        //no need to notify
			trailingZeros.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
		{
			return;
		}

		trailingZeros.setValue(new Boolean(trFlag));
		notifyUpdateNeeded();
	}

	/*
	 * Returns the trailingZeros attribute value
	 */
	@Override
	public synchronized boolean getTrailingZeros()
	{
		ensureInitialized();
		return trailingZeros.getValue().booleanValue();
	}

	@Override
	public void resetProperty(NumberFormatPropertyEnum propId)
	{
		//nothing to reset before the attributes have been created
		if (initialized == false)
		{
			// Before first use nothing exists to reset, so the call does nothing, the zero symbol
			// included.
			return;
		}

		// Slots are indexed by ordinal minus the ordinal of FORMAT, so this order must follow
		// NumberFormatPropertyEnum from FORMAT through ZERO_SYMBOL. Null slots are reset below to
		// locale defaults or UNSET instead of through resetValue.
		IAttribute atrArray[] = {formatAttribute, 
									decimalPlaces,
									minimumDecimalPlaces,
									maximumDecimalPlaces, 
									trailingZeros,
									null,         //handled separately below
									positiveSign,
									null,         //handled separately below
									null, null,   //handled separately below
									null, null};  //handled separately below
		
		boolean wasSet = false, set = false;
		int i;										

		//Check that valid enumerator specified
		if (!(propId instanceof NumberFormatPropertyEnum))
		{
			// A null propId fails this check and raises IllegalArgumentException.
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}

		//Check for properties Id = ALL and if found set range down from Format
		int startProperty = propId == NumberFormatPropertyEnum.ALL ? 
			NumberFormatPropertyEnum.FORMAT.ordinal() : propId.ordinal();
		// ALL covers every slot from FORMAT to ZERO_SYMBOL; any other value covers only its own
		// slot.
		int endProperty = (propId == NumberFormatPropertyEnum.ALL ?
			NumberFormatPropertyEnum.ZERO_SYMBOL.ordinal() : propId.ordinal());
		int offset = NumberFormatPropertyEnum.FORMAT.ordinal();

		for (i = startProperty; i <= endProperty; i++)
		{
			//Reset properties in attribute table
			if (atrArray[i - offset] != null)
			{
				//remember whether a reset value had been set by the user
				wasSet = wasSet || (atrArray[i - offset].getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER);
				// wasSet records whether any reset attribute had been set by the user, so
				// resetting properties that were never set sends no update.
				atrArray[i - offset].resetValue();
			}

			//Reset properties not in attribute table
			else 
			{
				// Properties in null slots always count as changed and always trigger a
				// notification.
				set = true;
				if (i == NumberFormatPropertyEnum.DECIMAL_POINT.ordinal())
				{
					char[] chArray = new char[1];      //temporary
					chArray[0] = decimalSeparator;     //string of 1
					// Restore the locale character captured by initFormatter, marked INITIALIZED
					// rather than set by the user.
					decimalPoint.setValue(new String(chArray), AttributeSourceModeEnum.INITIALIZED);
				}
				else if (i == NumberFormatPropertyEnum.NEGATIVE_SIGN.ordinal())
				{
					char[] chArray = new char[1];      //temporary
					chArray[0] = minusSign;            //string of 1
					negativeSign.setValue(new String(chArray), AttributeSourceModeEnum.INITIALIZED);
				}
				else if (i == NumberFormatPropertyEnum.THREE_DIGIT_SPACER.ordinal())
				{
					//Special case for three-digit spacer property
					char[] chArray = new char[1];      //temporary
					chArray[0] = groupingSeparator;    //string of 1
					threeDigitSpacer.setValue(new String(chArray), AttributeSourceModeEnum.INITIALIZED);
				}
				else if (i == NumberFormatPropertyEnum.POSITIVE_FORMAT.ordinal())
				{
					positiveFormat.setValue((String)null, AttributeSourceModeEnum.UNSET);
				}
				else if (i == NumberFormatPropertyEnum.NEGATIVE_FORMAT.ordinal())
				{
					negativeFormat.setValue((String)null, AttributeSourceModeEnum.UNSET);
				}
				else if (i == NumberFormatPropertyEnum.ZERO_SYMBOL.ordinal())
				{
					//Special case for zero symbol property
					setZeroSymbol(defaultZeroDigit);
				}
			}
		}
		
		//Notify listeners of update only if something was reset
		if (set || wasSet) notifyUpdateNeeded();
	}

	//-----------------------------------------------------------------------------------
	// Formatting and helper methods
	//-----------------------------------------------------------------------------------

    /**
     * Function: getString (double)
     * <p>
     * Use:		 Returns a string representation of the value given
     * <br>
     * Returns:  the string
     * <br>
     * Parms:    (in) double d ... value to process
     * <br>
     * <p>
     * Note:	 Also processes the auto-format, decimal places and trailing
     *    	     zeros parameters required.  Automatically inserts the minus
     *    	     sign character if the value is negative, and inserts the
     *    	     grouping separator characters as required.
     *
     */
    public synchronized String getString (double d) 
    {
        ensureInitialized();

        /* Specify the tolerance to use for double-precision values */
        tolerance = 5e-14;
        // tolerance and precisionLimit are fields read by updateDecimalPlaces, so every entry
        // point must set its own pair before calling it. The double entry points use the finer
        // pair.
        precisionLimit = 12;

        // A maximum that the user set or that was copied from another format is kept. Otherwise it
        // is put back to 6 with its source mode unchanged, because an earlier float call may have
        // left 4 there.
        if (maximumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER &&
            maximumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED)
        {
            maximumDecimalPlaces.setValue(new Integer(6), maximumDecimalPlaces.getLocalSourceMode());
        }

        // This must run first: it sets actualFormat and, unless fixed, decimalPlaces, and the call
        // below reads both.
        updateDecimalPlaces(d);
        return formatNumber(d, 
                   (NumberFormatEnum)actualFormat.getValue(),
                   trailingZeros.getValue().booleanValue(),
                   decimalPlaces.getValue().intValue());
    }

    /**
     * Function: getString (float)
     * <p>
     * Use:		 Returns a string representation of the value given
     * <br>
     * Returns:  the string
     * <br>
     * Parms:    (in) float f ... value to process
     * <br>
     * <p>
     * Note:	 Also processes the auto-format, decimal places and trailing
     *    	     zeros parameters required.  Automatically inserts the minus
     *    	     sign character if the value is negative, and inserts the
     *    	     grouping separator characters as required.
     *
     */
    public synchronized String getString (float f) 
    {
        ensureInitialized();

        /* Specify the tolerance to use for single-precision values */
        tolerance = 4.999999873689376e-06;
        // Floats use a coarser tolerance and at most 4 extra places, matching the fewer
        // significant digits a float holds.
        precisionLimit = 4;

        if (maximumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER &&
            maximumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED)
        {
            // The float default maximum is 4, restored the same way as the double default of 6.
            maximumDecimalPlaces.setValue(new Integer(4), maximumDecimalPlaces.getLocalSourceMode());
        }

        updateDecimalPlaces(f);
        return formatNumber((double)f, 
                   (NumberFormatEnum)actualFormat.getValue(),
                   trailingZeros.getValue().booleanValue(),
                   decimalPlaces.getValue().intValue());
    }

	/**
     * Function: getString (double,boolean)
     * <p>
     * Use:			Produces the double-precision string representation of the value given
     * <br>
     * Returns:		the requested string
     * <br>
     * Parms:		(in) double d
     * <br> 
     * 				(in) boolean dp
     * <br> 
     * <p>
     * Note:		If dp is TRUE, the value is formatted directly, without
     *     			applying the positive/negative format strings.
     *
     */
    public synchronized String getString (double d, boolean dp)
    {
        ensureInitialized();

        /* Specify the tolerance to use for double-precision values */
        tolerance = 5e-14;
        precisionLimit = 12;

        if (maximumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER &&
				maximumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED)
			{
				maximumDecimalPlaces.setValue(new Integer(6), maximumDecimalPlaces.getLocalSourceMode());
			}

			updateDecimalPlaces(d);

			if (dp)
				return formatDouble(d,
						  (NumberFormatEnum)actualFormat.getValue(),
						  trailingZeros.getValue().booleanValue(),
						  decimalPlaces.getValue().intValue());
			else
				return formatNumber(d,
							(NumberFormatEnum)actualFormat.getValue(),
							trailingZeros.getValue().booleanValue(),
							decimalPlaces.getValue().intValue());
		}

    /**
     * Function: getString (float, boolean)
     * <p>
     * Use:			Produces the single-precision string representation of the value given
     * <br>
     * Returns:		the requested string
     * <br>
     * Parms:		(in) float f
     * <br> 
     * 				(in) boolean dp
     * <br> 
     * <p>
     * Note:		If dp is TRUE, the value is formatted directly, without
     *     			applying the positive/negative format strings.
     *
     */
    public synchronized String getString (float f, boolean dp)
    {
        ensureInitialized();

        /* Specify the tolerance to use for single-precision values */
        tolerance = 4.999999873689376e-06;
        precisionLimit = 4;

        if (maximumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER &&
            maximumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED)
        {
            maximumDecimalPlaces.setValue(new Integer(4), maximumDecimalPlaces.getLocalSourceMode());
        }

        updateDecimalPlaces(f);

        if (dp)
        {
            return formatDouble((double)f,
                        (NumberFormatEnum)actualFormat.getValue(),
                        trailingZeros.getValue().booleanValue(),
                        decimalPlaces.getValue().intValue());
        }
        else
        {
            return formatNumber((double)f,
                        (NumberFormatEnum)actualFormat.getValue(),
                        trailingZeros.getValue().booleanValue(),
                        decimalPlaces.getValue().intValue());
        }
    }

	// Utility function to compute the number of decimal places from the value
	private void updateDecimalPlaces(double value) 
	{
		// Start from the configured format on every call so a previous switch to EE_FORMAT does
		// not carry over to this value.
		actualFormat.setValue(formatAttribute.getValue());     //default
	
		if (Double.isInfinite(value) || Double.isNaN(value))
		{
			// Infinity and NaN have no digits to count. A count of 0 is stored but still marked
			// UNSET, so the next finite value recomputes it; a count set by the user is kept.
			if (decimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			{
				decimalPlaces.setValue(new Integer(0), AttributeSourceModeEnum.UNSET);
			}
			return;
		}

		// A fixed decimal place count needs no digit analysis unless the format is AUTO_FORMAT,
		// which still has to choose between plain and exponential notation from the value.
		if (decimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET
            && actualFormat.getValue() != NumberFormatEnum.AUTO_FORMAT)
		{
            return;					//extra cost of floating-point ops avoided
		}

		/***********************************************************************
		* Get the maximum and minimum number of decimal places requested       *
		***********************************************************************/

		/* First compute and set up some default values to minimize code length */

		double dVal = Math.abs(value),   //convert to positive
			   tol = this.tolerance;
		int exp = ComparePrecision.exponentOf(value);

		/* Figure out the number of negative powers of ten (i.e. decimal places) required to reproduce the value to within a relative tolerance */

		int ndigits = 0,
			nDecimalPlaces;
		// Auto format shows exponents from -4 to 4 inclusive as plain numbers. Any exponent
		// outside that range makes AUTO_FORMAT switch to EE_FORMAT; AUTO_FORMAT_NO_EXPONENT never
		// switches.
		boolean exponentSmall = (Math.abs(exp) <= 4);

		// Reaching here with a fixed count means the format is AUTO_FORMAT. In the plain range
		// nothing is left to decide, so the loop is skipped.
		if (decimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET &&
			(actualFormat.getValue() == NumberFormatEnum.AUTO_FORMAT && exponentSmall))
		{
			 return;           //extra cost of floating-point ops avoided
		}

		// Divide out the power of ten so the loop below counts digits of the mantissa rather than
		// digits of the raw value.
		dVal /= Math.pow(10.0, (double)exp);     // Normalize
		// Count the digits needed to reproduce the normalized value to within tol. Each pass drops
		// the integer digit and shifts the next decimal digit into the units place. tol grows
		// tenfold each pass because every shift also magnifies the remaining round-off by ten.
		// With an exponent of 3, 1234.5 normalizes to 1.2345, and the loop stops after 4 passes,
		// when about 5.0 is left.
		while (!(Math.abs(dVal-(int)(dVal+0.5)) < tol))
		{
			ndigits++;
			tol *= 10.0;
			//Advance to the next digit by moving the decimal point right one place
			//and truncating the decimal part.  This leaves only the digits to the
			//right of the decimal point.
			dVal = (dVal-(double)((int)dVal))*10.0;
		}

		/* Compute the optimal number of decimal places to display the value 
		 * With no decimal padding. HOWEVER, cannot exceed precisionLimit additional digits.
		 */

		nDecimalPlaces = Math.min(Math.max(0, ndigits-exp), precisionLimit);

		//If format Auto and exponent too small/large, set to EE format
		if (actualFormat.getValue() == NumberFormatEnum.AUTO_FORMAT && !exponentSmall)
		{
			// The switch is stored only in actualFormat, so the user's format attribute is
			// unchanged and the next call starts again from it.
			actualFormat.setValue(NumberFormatEnum.EE_FORMAT);
		}

		//Reset minimum and maximum so that we don't get funny effects
		//if they are inadvertently set relative to each other

		int minimumDecimalPlaces = Math.min(this.minimumDecimalPlaces.getValue().intValue(),
								 this.maximumDecimalPlaces.getValue().intValue());
		// The smaller limit is used as the minimum and the larger as the maximum, so a minimum of
		// 8 with a maximum of 6 clamps to 6..8 instead of to an empty range.
		int maximumDecimalPlaces = Math.max(this.minimumDecimalPlaces.getValue().intValue(),
											this.maximumDecimalPlaces.getValue().intValue());

		/* For auto formats, clamp the optimal number of decimal places between
		* minimum and maximum. For the other formats, clamp the number of
		* significant digits of the normalized value instead.
		*/

		if (actualFormat.getValue() == NumberFormatEnum.AUTO_FORMAT || 
			actualFormat.getValue() == NumberFormatEnum.AUTO_FORMAT_NO_EXPONENT)
		{
			// Plain formats count places after the decimal point of the raw value, capped at
			// precisionLimit and then clamped to min..max. With 1234.5 and an exponent of 3, 4
			// digits minus 3 gives 1 place.
			nDecimalPlaces = Math.min(Math.max(minimumDecimalPlaces, nDecimalPlaces),
								  maximumDecimalPlaces);
		}
		else
		{
			// Exponential formats show the normalized mantissa, so the digit count itself is
			// clamped and precisionLimit does not apply. 12345678 with an exponent of 7 needs 7
			// digits and is cut to the double default of 6, giving "1.234568E+07".
			nDecimalPlaces = Math.min(Math.max(minimumDecimalPlaces, ndigits),
								  maximumDecimalPlaces);
		}

		/* If the decimalPlaces attribute was set, use it regardless of the
		 * preceding computations. Otherwise, update it so that later calls to
		 * do raw formatting will use it.
		 */
		if (decimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			// The computed count is stored but left UNSET. The formatting below and
			// getDecimalPlaces read it, yet every later value still gets its own count. A count
			// set by the user or copied in is never overwritten here.
			decimalPlaces.setValue(new Integer(nDecimalPlaces), AttributeSourceModeEnum.UNSET);
		}
	}

	/**
     * Function: updateNumberFormat
     * <p>
     * Use:			Requests update of the current NumberFormat values from  
     *				the INumberFormat given unless either already set by the user.
     * <br>
     * Returns:		void
     * <br>
     * Parms:		(in) INumberFormat n 
     * <br>
     * <p>
     * Note:		Positive sign not updated.
     *				Decimal places/max decimal places not updated.
     */

    public void updateNumberFormat(INumberFormat n)
    {
        if (n == null)
        {
            return;
        }
        
		ensureInitialized();

        // Only properties the user did not set are copied, tagged CALCULATED. Positive sign,
        // decimal places and maximum decimal places are not copied, and no update is sent.
        if (formatAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            formatAttribute.setValue(n.getFormat(), AttributeSourceModeEnum.CALCULATED);
            
        if (decimalPoint.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            decimalPoint.setValue(n.getDecimalPoint(), AttributeSourceModeEnum.CALCULATED);
            
        if (trailingZeros.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            trailingZeros.setValue(new Boolean(n.getTrailingZeros()),
                           AttributeSourceModeEnum.CALCULATED);
                        
        if (negativeSign.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            negativeSign.setValue(n.getNegativeSign(), AttributeSourceModeEnum.CALCULATED);
            
        if (threeDigitSpacer.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            threeDigitSpacer.setValue(n.getThreeDigitSpacer(), AttributeSourceModeEnum.CALCULATED);
		
        if (positiveFormat.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            positiveFormat.setValue(n.getPositiveFormat(), AttributeSourceModeEnum.CALCULATED);
            
        if (negativeFormat.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            negativeFormat.setValue(n.getNegativeFormat(), AttributeSourceModeEnum.CALCULATED);
            
        if (minimumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            minimumDecimalPlaces.setValue(new Integer(n.getMinimumDecimalPlaces()), AttributeSourceModeEnum.CALCULATED);
    }

    /**
     * Function: mergeNumberFormat
     * <p>
     * Use:			Requests merge of the current NumberFormat values with those of  
     *				the NumberFormat given unless either already set by the user.
     * <br>
     * Returns:		void
     * <br>
     * Parms:		(in) NumberFormat n 
     * <br>
     * <p>
     * Note:		Difference with update above is that the positive sign and
     *				the number and maximum number of decimal places are also
     *				merged, or reset when not set in the given format.
     */

    public void mergeNumberFormat(NumberFormat n)
    {
        if (n == null)
        {
            return;
        }

        updateNumberFormat(n);

        //Handle positive sign
        if (positiveSign.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
        {
            // The positive sign is copied only when n has one; otherwise this one goes back to its
            // default, clearing an inherited sign.
            if (n._getPositiveSign().getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                positiveSign.setValue(n.getPositiveSign(), AttributeSourceModeEnum.CALCULATED);
            else
                positiveSign.resetValue();
        }
            

        //Handle number of decimal places
        if (decimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
        {
            if (n._getDecimalPlaces().getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                decimalPlaces.setValue(new Integer(n.getDecimalPlaces()), 
                                   AttributeSourceModeEnum.CALCULATED);
            else
                decimalPlaces.resetValue();
        }
            
        //Handle the maximum number of decimal places
        if (maximumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
        {
            // The maximum is copied only when n's was set by the user or copied in, so n's
            // per-call default of 6 or 4 is not inherited.
            if (n._getMaximumDecimalPlaces().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ||
                n._getMaximumDecimalPlaces().getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED)
            {
                maximumDecimalPlaces.setValue(new Integer(n.getMaximumDecimalPlaces()), AttributeSourceModeEnum.CALCULATED);
            }
            else
                maximumDecimalPlaces.resetValue();
        }
    }

	/**
     * Function: notifyUpdateNeeded
     * <p>
     * Use:		 Tells the parent component that an update is needed.
     *
     */
    private void notifyUpdateNeeded() 
    {
        if (parent != null) {
                // Only these three parent types are notified; any other parent, or none, is
                // ignored.
                if (parent instanceof ComponentBase)
                        ((ComponentBase)parent).sendUpdateNeeded();
                else if (parent instanceof ComponentSceneNode)
                        ((ComponentSceneNode)parent).sendUpdateNeeded();
                else if (parent instanceof ComponentImpl)
                        ((ComponentImpl)parent).sendUpdateNeeded();
        }
    }

    /**
     * Function: localizeDigits
     * <p>
     * Use:			Returns a character array with local zero digits
     *				substituted for the normal ones in the locale
     * <br>
     * Returns:		char[]
     * <br>
     * Parms:		(in) String itoaString ... value to process
     *
     */

    private char[] localizeDigits(String itoaString)
    {
        int i; 
        final int zero = (int)'0';     //required only to avoid casting
        char[] ca      = itoaString.toCharArray();

        //Substitute local digits
        for (i=0; i<ca.length; i++)
        {
            // Only ASCII '0' to '9' are shifted by the local zero digit; other characters such as
            // '-' stay as they are. With zeroDigit '0' the text is unchanged.
            int n = (int)ca[i]-zero;
            if (n >= 0 && n < 10)
            {
                ca[i] =(char)(zeroDigit + n);
            }
        }

        return ca;
    }

    /**
     * Function: formatNumber
     * <p>
     * Use:		 Formats a number as indicated by the format and number of
     * decimal places specified, substituting the percent variables
     * of the positive or negative format string.
     * A string with the formatted value inserted at the locations of
     * %v and %n is returned.
     *
     */
    protected final String formatNumber(double  n, 
                        NumberFormatEnum format, 
                        boolean   trFlag, 
                        int       dp)
    {
        // NaN fails both sign tests and -0.0 is not below zero. NaN therefore always gets the
        // plain "%v", and negative zero uses the positive format.
        String positiveForm = positiveFormat.getValue();   
        String negativeForm = negativeFormat.getValue();   
        String suffice;

        /* Positive or negative format, as required */
        if((negativeForm != null && negativeForm.length()>0) && n < 0.0f)
        {
            // With a negative format the value is formatted as its absolute value, so the sign
            // comes only from %n and no minus sign is repeated. "(%v)" turns -5 with zero decimal
            // places into "(5)".
            suffice = negativeForm;
            n = Math.abs(n);  //convert to positive for format
        }
        else if ((positiveForm != null && positiveForm.length()>0) && n >= 0.0f)
        {
            suffice = positiveForm;
        }
        else
        {
            suffice = "%v";	//default
        }

        /* Substitute all required strings into format line before returning.
         * Make a first pass over the format string, removing all literal
         * strings and appending them, as they appear, to the output string.
         * Then, whenever a variable is encountered, substitute the literal
         * value and continue.
         */
        StringBuffer formatted = new StringBuffer();
        int ipos = suffice.indexOf('%', 0);
        
        if (ipos == -1) // nothing to substitute
        {
            // A format string without any '%' is returned as it stands, without the value.
            return suffice;  
        }
             
        // Each pass copies the literal text before the next '%', expands the two-character
        // directive and removes both from the front of suffice. With a '-' negative sign, "%n%v
        // kg" turns -2.5 into "-2.5 kg".
        while ((ipos=suffice.indexOf('%', 0)) != -1)
        {
            formatted.append(suffice.substring(0,ipos));
            int cpos = ipos+1;
            // don't overrun the end of the string
            if (cpos < suffice.length()) 
            {
                //Value line
                if (suffice.regionMatches (ipos+1,"v",0,1)) 
                {
                    // %v inserts the formatted value, %n the first character of the negative sign,
                    // %% a single '%'; any other pair is kept literally.
                    formatted.append(formatDouble(n, format, trFlag, dp));
                }
                //Negative sign
                else if (suffice.regionMatches(ipos+1,"n",0,1)) 
                {
                    if (negativeSign.getValue() != null)
                    {
                        // Only the first character of the negative sign string is used; an empty
                        // one inserts nothing.
                        char[] sgn = negativeSign.getValue().toCharArray(); 
                        if (sgn.length > 0) 
                            formatted.append(new String(sgn, 0, 1));
                    }
                }
                else if (suffice.regionMatches(ipos+1,"%",0,1)) 
                {
                    formatted.append("%");
                }
                else 
                { 
                    //Reinsert the % sign
                    formatted.append(suffice.substring(ipos, ipos+2)); 
                }

                cpos++;  //%x has been extracted
            }
            else // simply append the remaining part of the string, and drop out
            {
                // A '%' as the last character has no directive after it and is copied literally.
                formatted.append(suffice.substring(ipos));  
                suffice = "";
                break; 
            }

            suffice = suffice.substring(cpos);
        } 

        // literal text after the last variable
        formatted.append(suffice);

        return formatted.toString();
    }

    // Core method that converts double to string 
    protected final String formatDouble(double  n,
                        NumberFormatEnum format,
                        boolean   trFlag,
                        int       dp)
    {
        int i, j;
        int exp;

        char[] digitArray = null;      //raw output of the formatter
        final int arraySize = 171;
        char[] valueArray = new char[arraySize];        //output buffer
        char[] loc;                    //used for local digit substitution
        int count = 0;
        String itoaString = null;      //used for exponent processing

        // Minimum and maximum fraction digits are both dp, so the formatter always yields exactly
        // dp decimals, padded with zeros or rounded.
        formatter.setMinimumFractionDigits(dp);
        formatter.setMaximumFractionDigits(dp);

        if (format == NumberFormatEnum.AUTO_FORMAT ||
            format == NumberFormatEnum.AUTO_FORMAT_NO_EXPONENT) 
        {
            digitArray = formatter.format(n).toCharArray();
            count = digitArray.length;
            if(!trFlag && dp > 0)
            {
                // Without trailing zeros, zeros are stripped from the end, stopping at the digit
                // right after the decimal separator so one decimal always stays: "2.500" becomes
                // "2.5" and "2.000" becomes "2.0". Digits are compared with zeroDigit, which
                // setZeroSymbol keeps equal to the formatter's zero digit.
                for(j = count-1 ; (digitArray[j]==zeroDigit) &&
                        (digitArray[j-1] != decimalSeparator); j--) ;
                count = j+1;
            }
        } 
        else if (format == NumberFormatEnum.EE_FORMAT  ||
             format == NumberFormatEnum.TEN_FORMAT) 
        {
            double normalizedNumber;
            // Both +0.0 and -0.0 get exponent 0 instead of going through exponentOf.
            if(Math.abs(n) == 0.0f)
            {
                exp = 0;
            }
            else
            {
                exp = ComparePrecision.exponentOf(Math.abs(n));
            }

            // The mantissa keeps the sign of n, while the exponent comes from its absolute value.
            normalizedNumber = n/Math.pow(10.0, (double)exp);

            digitArray = formatter.format(normalizedNumber).toCharArray();
            count = digitArray.length;

            if(!trFlag && dp > 0)
            {
                for(j = count-1 ; (digitArray[j]==zeroDigit) &&
                        (digitArray[j-1] != decimalSeparator); j--) ;
                count = j+1;
            }
        }

        // EE_FORMAT_NO_MULTIPLIER and TEN_FORMAT_NO_MULTIPLIER produce no mantissa above. count
        // stays 0, and only the exponent part below is written for them.
        if (format == NumberFormatEnum.AUTO_FORMAT  ||
            format == NumberFormatEnum.AUTO_FORMAT_NO_EXPONENT ||
            format == NumberFormatEnum.EE_FORMAT ||
            format == NumberFormatEnum.TEN_FORMAT) 
        {
            int startDecimals=0, endDecimals = count,decimalPointIndex = -1;

            //Scan for last decimal point, and conditionally
            //reset the decimal point symbol.
            if (dp > 0)
            {
                // endDecimals marks the end of the integer part for grouping. With no decimal
                // places the whole output counts as integer part; otherwise the last separator
                // found is used.
                for (j = count-1; j >= 0; j--)
                {
                    if (digitArray[j] == decimalSeparator)
                    {
                        decimalPointIndex = j;
                        endDecimals = j;
                        break;
                    }
                }
            }

            // A decimal point that is not UNSET replaces the locale separator, using its first
            // character only; an empty string keeps the locale one.
            if (decimalPoint.getLocalSourceMode() != AttributeSourceModeEnum.UNSET &&
                decimalPoint.getValue() != null && decimalPointIndex >= 0)
            {
                char[] dps = decimalPoint.getValue().toCharArray();
                if (dps.length > 0) 
                    digitArray[decimalPointIndex] = dps[0];
            }

            // make sure the output buffer has room for the digits,
            // a sign and the grouping separators
            if ((count + 1 + (count/3)) > arraySize)
            {
                // The default buffer is replaced when the digits, a sign and one spacer per three
                // digits might not fit.
                valueArray = new char[count + 1 + (count/3)];
            }

            {
                ArrayUtil.arraycopy(digitArray, 0, valueArray, 0, count);
            }

            if (n >= 0.0) 
            {
                // substitute or insert the positive sign if one has been set
                if (positiveSign.getLocalSourceMode() != AttributeSourceModeEnum.UNSET &&
                    positiveSign.getValue() != null)
                {
                    // A positive sign that is set replaces the last '+' in the digits.
                    // startDecimals then points past the sign so grouping skips it.
                    int positiveSignIndex = -1;
                    for (j = count-1; j >= 0; j--)
                    {
                        if (valueArray[j] == '+') 
                        {
                            positiveSignIndex = j;
                            break;
                        }
                    }

                    // Step 1:  Replace the '+' with the first char of the
                    // positive string (add the positive sign IF there was one in 
                    // the new positive sign string)
                    if (positiveSignIndex >= 0)
                    {
                        char[] ps = positiveSign.getValue().toCharArray();
                        if (ps.length > 0)
                        {
                            valueArray[positiveSignIndex] = ps[0];
                            startDecimals = positiveSignIndex + 1;
                        }
                    }
                    else // go the long way
                    {
                        // Have to move over and insert the positive sign BEFORE moving
                        // over the rest of the array.  Need any valid char if this is
                        // not "" to add.
                        char[] ps = positiveSign.getValue().toCharArray();
                        // With no '+' present, the first character is put in front instead,
                        // shifting the digits and both decimal markers right by one. An empty
                        // positive sign adds nothing.
                        if (ps.length > 0)
                        {
                            char[] newValueArray  = new char[count+1];
                            newValueArray[0] = ps[0];
                            startDecimals++;
                            endDecimals++;
                        {
                            ArrayUtil.arraycopy(valueArray, 0, newValueArray, startDecimals, count);
                        }
                            count++;
                        {
                            ArrayUtil.arraycopy(newValueArray, 0, valueArray, 0, count); 
                        }
                        }

                    }
                }
            }
            else // negative or NaN
            { 
                // The first locale minus sign is replaced by the first character of the negative
                // sign, and grouping starts after it. NaN also takes this branch.
                for (j=0; j < count; j++)
                {
                    if (valueArray[j] == minusSign)
                    {
                        //Substitute the first character of the
                        //negative sign string, if there is one
                        if (negativeSign.getValue() != null)
                        {
                            char[] ns = negativeSign.getValue().toCharArray();
                            if (ns.length > 0)
                            {
                                valueArray[j] = ns[0];
                            }
                        }
                        startDecimals = j+1;
                        break;
                    }
                }
            }
            
            if (threeDigitSpacer.getValue() != null)
            {
                // the three digit spacer may have been set to ""
                char[] ts = threeDigitSpacer.getValue().toCharArray();
                // Only the first character of the spacer is inserted; an empty spacer turns
                // grouping off.
                if(ts.length > 0)
                {
                    int ratio = (endDecimals-startDecimals);
                    char[] localCharArray = new char[valueArray.length];

                    // Characters up to and including the sign
                    int k = 0;
                {
                    ArrayUtil.arraycopy(valueArray, 0, localCharArray, 0, startDecimals);
                }
                    k = startDecimals;

                    //Insert a spacer before every third digit of the integer part
                    for (j=startDecimals; j<count; j++)
                    {  
                        // ratio is the number of integer digits. A spacer goes before each digit
                        // whose distance from the end of the integer part is a multiple of three,
                        // but never before the first digit and never among the decimals. With ','
                        // as spacer, 1234567.5 becomes "1,234,567.5".
                        if (((ratio - j + startDecimals) % 3 == 0)
                            && (j < endDecimals && j > startDecimals))
                        {
                            localCharArray[k] = ts[0];
                            k++;
                            localCharArray[k] = valueArray[j];
                        }
                        else
                        {
                            localCharArray[k] = valueArray[j];
                        }

                        k++;

                        
						// Check for overrun and append if required
						if(k == localCharArray.length) 
						{
							// The scratch array grows by a third whenever it fills, so long
							// integer parts still fit.
							char[] temp = localCharArray;
							localCharArray = new char[temp.length + (temp.length/3)];
						{
							ArrayUtil.arraycopy(temp, 0, localCharArray, 0, k);
						}
						}
                    }

					if(k > valueArray.length) 
                    {
						valueArray = new char[k];
                    }
                {
					ArrayUtil.arraycopy(localCharArray, 0, valueArray, 0, k);
                }
                    count = k;
                }
            }
        }

        //Append the exponent for finite values in the scientific formats

        if ((!Double.isInfinite(n) && !Double.isNaN(n))
                && (format == NumberFormatEnum.EE_FORMAT 
                    || format == NumberFormatEnum.TEN_FORMAT 
                    || format == NumberFormatEnum.EE_FORMAT_NO_MULTIPLIER 
                    || format == NumberFormatEnum.TEN_FORMAT_NO_MULTIPLIER)) 
        {
            //Convert exponent to text and make room
            if(Math.abs(n) == 0.0f)
            {
                exp = 0;
            }
            else
            {
                exp = ComparePrecision.exponentOf(Math.abs(n));
            }

            j = count;

            itoaString = new Integer(exp).toString();

            // Make room after the mantissa for the exponent text when the spare space is less than
            // exp+10.
            if (valueArray.length-count < exp+10)
            {
                char[] temp = valueArray;
                valueArray = new char[temp.length + exp+10];
            {
                ArrayUtil.arraycopy(temp, 0, valueArray, 0, count);
            }
            }

            // Exponent digits are mapped to the local zero digit; the '-' from Integer.toString
            // passes through unchanged.
            loc = localizeDigits(itoaString);

            if (format == NumberFormatEnum.EE_FORMAT ||
                format == NumberFormatEnum.EE_FORMAT_NO_MULTIPLIER)
            {
                // EE output is 'E', a sign and at least two exponent digits: 5 gives "E+05", 12
                // gives "E+12" and -5 gives "E-05". The '+' is replaced by the first character of
                // a positive sign that is set.
                valueArray[j++] = 'E';

                if(exp >= 0.0) 
                {
                    valueArray[j] = '+';
                    if (positiveSign.getLocalSourceMode() != AttributeSourceModeEnum.UNSET &&
                        positiveSign.getValue() != null)
                    {
                        char[] ps = positiveSign.getValue().toCharArray();
                        if (ps.length > 0)
                        {
                            valueArray[j] = ps[0];
                        }
                    }
                    j++;

                    // A single-digit exponent gets a leading local zero. j is not advanced past
                    // the copied digits; count is computed afterwards as j plus the digit count.
                    if(loc.length>1) 
                    {
                        for(i = 0 ; i < loc.length; i++) 
                        {
                            valueArray[j+i] = loc[i];
                        }
                    } 
                    else 
                    {
                        valueArray[j++] = zeroDigit;
                        valueArray[j]   = loc[0];
                    }
                } 
                else 
                {
                    if (negativeSign.getLocalSourceMode() != AttributeSourceModeEnum.UNSET &&
                        negativeSign.getValue() != null)
                    {
                        char[] ns = negativeSign.getValue().toCharArray();
                        if (ns.length > 0)
                        {
                            // loc[0] holds the '-'; a negative sign that is set replaces it with
                            // its own first character.
                            loc[0] = ns[0];
                        }
                    }

                    // loc holds the sign plus the digits, so a length of two means one digit,
                    // which is padded with a zero after the sign.
                    if(loc.length>2) 
                    {
                        for(i = 0 ; i < loc.length; i++) 
                        {
                            valueArray[j+i] = loc[i];
                        }
                    } 
                    else 
                    {
                        valueArray[j++] = loc[0];
                        valueArray[j]   = zeroDigit;
                        valueArray[j+1] = loc[1];
                    }
                }

                count = j + loc.length;
            } 
            else 
            {
                if (format == NumberFormatEnum.TEN_FORMAT) 
                {
                    // TEN formats write the exponent as markup, "*10<SUP>5</SUP>" for TEN_FORMAT
                    // and "10<SUP>5</SUP>" otherwise. The '1' is plain ASCII while the '0' uses
                    // the local zero digit, and the exponent is not padded.
                    valueArray[j++] = '*';
                }
            
                valueArray[j++] = '1';
                valueArray[j++] = zeroDigit;
                valueArray[j++] = '<';
                valueArray[j++] = 'S';
                valueArray[j++] = 'U';
                valueArray[j++] = 'P';
                valueArray[j++] = '>';
                // A positive exponent gets a sign only when a positive sign is set; a negative one
                // already carries its minus in loc.
                if (exp >= 0) 
                {
                    if (positiveSign.getLocalSourceMode() != AttributeSourceModeEnum.UNSET &&
                        positiveSign.getValue() != null)
                    {
                        char[] ps = positiveSign.getValue().toCharArray();
                        if (ps.length > 0)
                        {
                            valueArray[j++] = ps[0];    // insert
                        }
                    }
                } 
                else 
                {                  // the minus sign is already in the digits
                    if (negativeSign.getLocalSourceMode() != AttributeSourceModeEnum.UNSET &&
                        negativeSign.getValue() != null)
                    {
                        char[] ns = negativeSign.getValue().toCharArray();
                        if (ns.length > 0)
                        {
                            loc[0] = ns[0];
                        }
                    }
                }
            
                for(i = 0 ; i < loc.length; i++) 
                {
                    valueArray[j+i] = loc[i];
                }

                j+=loc.length;
                valueArray[j++] = '<';
                valueArray[j++] = '/';
                valueArray[j++] = 'S';
                valueArray[j++] = 'U';
                valueArray[j++] = 'P';
                valueArray[j++] = '>';
                count = j;
            }
        }
            
        return new String(valueArray, 0, count);
    }

    /**
     * Function: setZeroSymbol
     * <p>
     * Use:			Sets the character used to display zero digits in numeric values
     * <br>
     * Returns:		(void)
     * <br>
     * Parms:		(in) char newZeroSymbol
     *
     */
    @Override
    public void setZeroSymbol(char newZeroSymbol)
    {
		ensureInitialized();
		DecimalFormatSymbols localFormatSymbols;

		// zeroDigit and the formatter's zero digit must change together, because formatDouble
		// compares formatter output with zeroDigit and writes exponent digits from it. No update
		// notification is sent.
		zeroDigit = newZeroSymbol;
		localFormatSymbols = formatter.getDecimalFormatSymbols();
		localFormatSymbols.setZeroDigit(newZeroSymbol);
		formatter.setDecimalFormatSymbols(localFormatSymbols);
	}

    /**
     * Function: getZeroSymbol
     * <p>
     * Use:			Returns the character used to display zero digits in numeric values
     * <br>
     * Returns:		(char) The current international ZeroSymbol character.
     * <br>
     * Parms:		(void)
     *
     */
    @Override
    public char getZeroSymbol()
    {
		ensureInitialized();

        return zeroDigit;
    }
}

package com.zalnono.openviz3.axis.util;

import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.layout.DateTimeFormatterPropertyEnum;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.MissingResourceException;

/**
 * DateTimeFormatter Class
 * <p>
 * Class for formatting numeric-valued date, time, or date-time data into 
 * formatted strings using a standard formatting language with custom 
 * period labels supported.
 */

public class DateTimeFormatter
{
	/**
	 * Holds the label arrays and a calendar as mutable instance state. Every non-null day, month,
	 * quarter or time qualifier array has the fixed length its setter checks (14, 24, 8, 4), and
	 * the getters rely on that to copy a fixed count.
	 */
	private static final String copyright = "Copyright 1997-2001 Example Vendor";
	
	//
	// Internal reference to parent component for inserting into exceptions
	// when the exception type is COMPONENT exceptions
	//
	/** The parent component */
	protected IComponent _parent;

	//
	// Calendar for conversion of double-valued data to 
	// a date and time
	//
	/** The calendar */
	protected DateTimeAttributes _calendar;

	//
	// Flag for variable to indicate whether full or 
	// abbreviated names are used in the string that is returned.
	// If fullNames = true, full names are used, otherwise 
	// abbreviated names are used in the generated string.
	// This variable is also used to indicate which of the 
	// dayLabelNames, monthLabelNames, and periodLabelNames
	// should be used to generate the returned string.
	//
	/** The full names flag */
	protected boolean _fullNames;

	/* When dayLabelNames element is present and contains valid names, 
	 * the names should be in following the order:
	 * 
	 * Monday, Tuesday, ..., Sunday, Mon, Tue, ..., Sun.
	 *
	 * The full name is the first 7 elements of the array while the
	 * abbreviated name is the last seven elements of the array.
	 */
	
	/** The day label names  */
	protected String[] _dayLabelNames;

	/* When monthLabelNames element is present and contains valid names,
	 * the names should be in following the order:
	 * 
	 * January, February, ..., December, Jan, Feb, ..., Dec.
	 * 
	 * The full name is the first 12 elements of the array while 
	 * the abbreviated name is the last 12 elements of the array
	 */
	
	/** The month label names  */
	protected String[] _monthLabelNames;

	/* When the quarterLabelNames attribute is present and contains valid names,
	 * the names should be in the order:
	 * 
	 * Quarter 1, Quarter 2, Quarter 3, Quarter 4, Q1, Q2, Q3, Q4.
	 * 
	 * Full names are first four elements of the array and abbreviated names are 
	 * last four elements of the array.
	 */

	/** The quarter label names  */
	protected String[] _quarterLabelNames;

	/* When the customPeriodLabelNames attribute is present, its length selects
	 * the period it labels: 6 entries for tertials, 26 entries for 28-day or
	 * 30-day months, and 54 entries for fortnights.
	 * 
	 * Full names are the first half of the array and abbreviated names are
	 * the second half of the array.
	 */

	/** The custom period label names  */
	protected String[] _customPeriodLabelNames;

	/* When the timeLabelQualifiers element is present and contains valid strings,
	 * the strings are in the order:
	 * 
	 * A.M. P.M. AM PM.
	 * 
	 * Full qualifiers are first two elements of the array and abbreviated names are last two
	 * elements of the array.
	 */

	/** The time label qualifiers  */
	protected String[] _timeLabelQualifiers;

/**
 * DateTimeFormatter constructor
 *
 * @param parent The parent component
 */

	public DateTimeFormatter(IComponent parent) 
	{
		// The fields start null, and then the day, month and time qualifier arrays are filled from
		// the locale; quarter and custom period names stay null. _fullNames is left false, so
		// abbreviated labels are used until useFullNames is called.
		_parent = parent;
		_calendar = new DateTimeAttributes();

		// 
		// The day, month and qualifier labels default to the names
		// of the current locale
		//

		_dayLabelNames = null;
		_monthLabelNames = null;
		_quarterLabelNames = null;
		_customPeriodLabelNames = null;
		_timeLabelQualifiers = null;

		useLocaleDateTimeNames(DateTimeFormatterPropertyEnum.ALL);
	}

/**
 * useAbbreviatedNames()
 * This method specifies that the strings returned in the formatted date-time string
 * should use the abbreviated day, month, quarter or period, and qualifier labels.  
 * The abbreviated day, month, quarter or period and qualifier labels will be taken from the arrays
 * specified for the {@link #setDayLabelNames setDayLabelNames},
 * {@link #setMonthLabelNames setMonthLabelNames},
 * {@link #setQuarterLabelNames setQuarterLabelNames},
 * {@link #setCustomPeriodLabelNames setCustomPeriodLabelNames},
 *  and {@link #setTimeLabelQualifiers setTimeLabelQualifiers}
 * methods if there are values specified on these arrays 
 * or will default to the localized abbreviated 
 * day, month, quarter or period, and qualifier labels. This method will 
 * set the fullNames flag to false.
 */

	public final void useAbbreviatedNames()
	{
		// Affects only the labelled specifiers %a, %o, %p, %q and, when custom names match, %F,
		// %T, %U and %X; numeric specifiers ignore it.
		_fullNames = false;
	}

/**
 * useFullNames()
 * This method specifies that the strings returned in the formatted date-time string
 * should use the full day, month, quarter or period, and qualifier labels.  
 * The full length day, month, quarter or period and qualifier labels will be taken from the arrays
 * specified for the {@link #setDayLabelNames setDayLabelNames},
 * {@link #setMonthLabelNames setMonthLabelNames},
 * {@link #setQuarterLabelNames setQuarterLabelNames},
 * {@link #setCustomPeriodLabelNames setCustomPeriodLabelNames},
 *  and {@link #setTimeLabelQualifiers setTimeLabelQualifiers}
 * methods if there are values specified on these arrays 
 * or will default to the localized 
 * day, month, quarter or period, and qualifier labels. This method will 
 * set the fullNames flag to true.
 */

	public final void useFullNames()
	{
		// Full names come from the first half of each label array.
		_fullNames = true;
	}

/**
 * getFirstQuarterMonth()
 * This method returns the value of the {@link #setFirstQuarterMonth firstQuarterMonth} 
 * property.
 *
 * @return <code>int</code> 
 * The value of the <i> firstQuarterMonth read back </i>
 */

	public final int getFirstQuarterMonth()
	{
		return _calendar.getFirstQuarterMonth();
	}

/**
 * setFirstQuarterMonth(int firstQuarterMonth)
 * Sets the value of the <i>Month of First Quarter Start Period</i>
 * property of the date-time formatter. This property is 
 * used to define the quarters of the year for the strings produced
 * by the {@link #formatDateTime formatDateTime} method 
 * for specifying a quarter of the year. 
 *
 * @param firstQuarterMonth An integer specifying the value of the 
 * <i> month of the first quarter start period </i>
 * property. The default is 1 (January).
 */

	public final void setFirstQuarterMonth(int firstQuarterMonth)
	{
		// resetProperty restores this to 1.
		_calendar.setFirstQuarterMonth(firstQuarterMonth);
	}

/**
 * getDayLabelNames()
 * Gets the value of the <i>Day label names</i> that can be used
 * for creating formatted date-time strings
 *
 * @return <code>String[]</code> An array of strings specifying the value of the 
 * <i>day label names</i> property
 */

	public final String[] getDayLabelNames()
	{
		// Returns a new 14-entry array, or null when no names are stored; the stored array itself
		// is never handed out.
		String[] tmpStringArray = null;

		if (_dayLabelNames != null)
		{
			tmpStringArray = new String[14];
			ArrayUtil.arraycopy(_dayLabelNames, 0, tmpStringArray, 0, 14);
		}

		return tmpStringArray;
	}

/**
 * setDayLabelNames(String[] dayLabelNames)
 * Sets the value of the <i>Day label names</i>
 *
 * @param dayLabelNames A vector of strings specifying the 
 * set of full and abbreviated day labels for over-riding the localized
 * day-of-week labels. The array consists of 14 entries from 
 * Monday in position 0 through Sunday in position 6,
 * followed by the abbreviated entries Mon in position 7 through Sun in position 13.
 * The dayLabelNames does not have to be specified. If this array
 * is present, all fourteen (14) entries must contain values.
 *
 * @exception ComponentException
 * If the array does not have 14 entries (see {@link ComponentException ComponentException} 
 * and {@link ExceptionTypeEnum ExceptionTypeEnum}).
 */

	public final void setDayLabelNames(String[] dayLabelNames)
	{
		// A null argument stores null. Any length other than 14 is rejected before the field
		// changes, so the previous names survive a failed call. The stored array is a new one, not
		// the caller's.
		String[] tmpStringArray = null;

		if (dayLabelNames != null)
		{
			if (dayLabelNames.length != 14)
			{
				throw new ComponentException(_parent, ExceptionTypeEnum.COMPONENT, AxisExceptions.E_NUMBER_OF_DAY_LABELS_MUST_BE_14,
					"Number of day label names (%S) specified for attribute %S must be 14");
			}

			tmpStringArray = new String[14];
			ArrayUtil.arraycopy(dayLabelNames, 0, tmpStringArray, 0, 14);
		}

		_dayLabelNames = tmpStringArray;
	}

/**
 * getMonthLabelNames()
 * Gets the value of the <i>Month label names</i> that can be used
 * for creating formatted date-time strings
 *
 * @return <code>String[]</code> An array of strings specifying the value of the 
 * <i>month label names</i> property
 */

	public final String[] getMonthLabelNames()
	{
		String[] tmpStringArray = null;

		// Same rule as the day names, with 24 entries.
		if (_monthLabelNames != null)
		{
			tmpStringArray = new String[24];
			ArrayUtil.arraycopy(_monthLabelNames, 0, tmpStringArray, 0, 24);
		}

		return tmpStringArray;
	}

/**
 * setMonthLabelNames(String[] monthLabelNames)
 * Sets the value of the <i>Month label names</i>
 *
 * @param monthLabelNames A vector of strings specifying the 
 * set of full and abbreviated month labels for over-riding the localized
 * month labels. The array consists of 24 entries from 
 * January in position 0 through December in position 11, followed
 * by the abbreviated entries Jan in position 12 through Dec in position 23.
 * The monthLabelNames does not have to be specified. If this array
 * is present, all twenty four (24) entries must contain values.
 *
 * @exception ComponentException
 * If the array does not have 24 entries (see {@link ComponentException ComponentException} 
 * and {@link ExceptionTypeEnum ExceptionTypeEnum}).
 */

	public final void setMonthLabelNames(String[] monthLabelNames)
	{
		String[] tmpStringArray = null;

		if (monthLabelNames != null)
		{
			// Same rule as setDayLabelNames, with 24 entries: full names at 0 to 11, abbreviated
			// names at 12 to 23.
			if (monthLabelNames.length != 24)
			{
				throw new ComponentException(_parent, ExceptionTypeEnum.COMPONENT, AxisExceptions.E_NUMBER_OF_MONTH_LABEL_NAMES_MUST_BE_24,
					"Number of month label names (%S) specified for attribute %S must be 24");
			}

			tmpStringArray = new String[24];
			ArrayUtil.arraycopy(monthLabelNames, 0, tmpStringArray, 0, 24);
		}

		_monthLabelNames = tmpStringArray;
	}

/**
 * getQuarterLabelNames()
 * Gets the value of the <i>Quarter label names</i> that can be used
 * for creating formatted date-time strings
 *
 * @return <code>String[]</code> An array of strings specifying the value of the 
 * <i>quarter label names</i> property
 */

	public final String[] getQuarterLabelNames()
	{
		String[] tmpStringArray = null;

		// Same rule as the day names, with 8 entries.
		if (_quarterLabelNames != null)
		{
			tmpStringArray = new String[8];
			ArrayUtil.arraycopy(_quarterLabelNames, 0, tmpStringArray, 0, 8);
		}

		return tmpStringArray;
	}

/**
 * setQuarterLabelNames(String[] quarterLabelNames)
 * Sets the value of the <i>Quarter label names</i>
 *
 * @param quarterLabelNames A vector of strings specifying the 
 * set of full and abbreviated quarter labels for over-riding the
 * default quarter labels. The array consists of 8 entries
 * Quarter 1 in position 0, Quarter 2 in position 1, Quarter 3 in position 2,
 * Quarter 4 in position 3, followed by the abbreviated entries Q1 in position 4, 
 * Q2 in position 5, Q3 in position 6, and Q4 in position 7.
 * If no names are set, the default quarter of the year names of 
 * Quarter 1, ..., Quarter 4 and Q1, ..., Q4 are used. If this
 * array is present, all eight (8) entries must contain values.
 *
 * @exception ComponentException
 * If the array does not have 8 entries (see {@link ComponentException ComponentException} 
 * and {@link ExceptionTypeEnum ExceptionTypeEnum}).
 */

	public final void setQuarterLabelNames(String[] quarterLabelNames)
	{
		String[] tmpStringArray = null;

		if (quarterLabelNames != null)
		{
			// Same rule as setDayLabelNames, with 8 entries. A null argument means formatDateTime
			// uses its built-in quarter labels.
			if (quarterLabelNames.length != 8)
			{
				throw new ComponentException(_parent, ExceptionTypeEnum.COMPONENT, AxisExceptions.E_NUMBER_OF_QUARTER_LABEL_NAMES_MUST_BE_EIGHT,
					"Number of quarter label names (%S) specified for attribute %S must be 8");
			}

			tmpStringArray = new String[8];
			ArrayUtil.arraycopy(quarterLabelNames, 0, tmpStringArray, 0, 8);
		}

		_quarterLabelNames = tmpStringArray;
	}

/**
 * getCustomPeriodLabelNames()
 * Gets the value of the <i>Custom period label names</i> that can be used
 * for creating formatted date-time strings
 *
 * @return <code>String[]</code> An array of strings specifying the value of the 
 * <i>custom period label names</i> property
 */

	public final String[] getCustomPeriodLabelNames()
	{
		String[] tmpStringArray = null;

		if (_customPeriodLabelNames != null)
		{
			// The length is whatever the setter stored, since that setter does not check it.
			int length = _customPeriodLabelNames.length;

			tmpStringArray = new String[length];
			ArrayUtil.arraycopy(_customPeriodLabelNames, 0, tmpStringArray, 0, length);
		}

		return tmpStringArray;
	}

/**
 * setCustomPeriodLabelNames(String[] customPeriodLabelNames)
 * Sets the value of the <i>Custom period label names</i>
 *
 * @param customPeriodLabelNames A vector of strings specifying the
 * set of full and abbreviated period labels. The length of the array
 * selects the period that is labelled: 6 entries for tertials,
 * 26 entries for 28-day or 30-day months, and 54 entries for fortnights.
 * The first half of the array holds the full length period label names
 * and the second half the abbreviated entries. Any other length is stored
 * but not used for labelling. The customPeriodLabelNames does not have to be specified.
 */

	public final void setCustomPeriodLabelNames(String[] customPeriodLabelNames)
	{
		String[] tmpStringArray = null;

		if (customPeriodLabelNames != null)
		{
			// No length check: any length is kept, but formatDateTime uses the names only at 6, 26
			// or 54 entries. An empty array is stored and counts as 0, the same as null.
			int length = customPeriodLabelNames.length;

			tmpStringArray = new String[length];
			ArrayUtil.arraycopy(customPeriodLabelNames, 0, tmpStringArray, 0, length);
		}

		_customPeriodLabelNames = tmpStringArray;
	}

/**
 * getNumberOfCustomPeriodLabelNames()
 * Gets the number of the custom period label names that are specified
 * for use in creating formatted date-time strings
 *
 * @return <code>int</code> A integer specifying the number of custom period
 * label names, or 0 if they are not present.
 */

	public final int getNumberOfCustomPeriodLabelNames()
	{
		int length;

		// Returns 0 both for null and for an empty stored array.
		if (_customPeriodLabelNames != null)
		{
			length = _customPeriodLabelNames.length;
		}
		else
		{
			length = 0;
		}

		return length;
	}

/**
 * getTimeLabelQualifiers()
 * Gets the value of the <i>Time qualifiers</i> that can be used
 * for creating formatted date-time strings
 *
 * @return <code>String[]</code> An array of strings specifying the value 
 * of the <i>time qualifiers</i> property
 */

	public final String[] getTimeLabelQualifiers()
	{
		String[] tmpStringArray = null;

		if (_timeLabelQualifiers != null)
		{
			tmpStringArray = new String[4];
			ArrayUtil.arraycopy(_timeLabelQualifiers, 0, tmpStringArray, 0, 4);
		}

		return tmpStringArray;
	}

/**
 * setTimeLabelQualifiers(String[] timeLabelQualifiers)
 * Sets the value of the <i>Time label qualifiers</i>
 *
 * @param timeLabelQualifiers A vector of strings specifying the 
 * set of full and abbreviated time-of-day qualifiers for over-riding the localized ones.
 * The array consists of 4 entries in the order: A.M., P.M., AM, PM.
 * The timeLabelQualifiers attribute does not
 * have to be specified. If this attribute is present, all four (4) entries
 * must contain values. The first two are the long qualifiers such as A.M. and P.M. 
 * for the ante- and post-meridian, while the last two are the abbreviated
 * qualifier labels such as AM and PM for the ante- and post-meridian.
 *
 * @exception ComponentException
 * If the array does not have 4 entries (see {@link ComponentException ComponentException} 
 * and {@link ExceptionTypeEnum ExceptionTypeEnum}).
 */

	public final void setTimeLabelQualifiers(String[] timeLabelQualifiers)
	{
		String[] tmpStringArray = null;

		if (timeLabelQualifiers != null)
		{
			// Same rule as setDayLabelNames, with 4 entries: full qualifiers at 0 and 1,
			// abbreviated ones at 2 and 3.
			if (timeLabelQualifiers.length != 4)
			{
				throw new ComponentException(_parent, ExceptionTypeEnum.COMPONENT, AxisExceptions.E_NUMBER_OF_TIME_LABEL_QUALIFIERS_MUST_BE_FOUR,
					"Number of time label qualifiers (%S) specified for attribute %S must be 4");
			}

			tmpStringArray = new String[4];
			ArrayUtil.arraycopy(timeLabelQualifiers, 0, tmpStringArray, 0, 4);
		}

		_timeLabelQualifiers = tmpStringArray;
	}

/**
 * resetProperty(DateTimeFormatterPropertyEnum property)
 * Resets the date-time property specified to its default value.
 *
 * @param property A reference to the property enumerator that is to be reset
 *
 * @exception IllegalArgumentException
 * If the argument is not a property enumerator.
 */

	public final void resetProperty(DateTimeFormatterPropertyEnum property)
	{
		int i, startProperty, endProperty;

		// The parameter already has the enum type, so this test fails only for null, which is
		// reported as IllegalArgumentException.
		if (!(property instanceof DateTimeFormatterPropertyEnum))
		{
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}

		// ALL expands to every ordinal from FIRST_QUARTER_MONTH through TIME_LABEL_QUALIFIERS. The
		// loop therefore depends on the enum declaring those two at the ends of the resettable
		// range with the others between them.
		if (property == DateTimeFormatterPropertyEnum.ALL)
		{
			startProperty = DateTimeFormatterPropertyEnum.FIRST_QUARTER_MONTH.ordinal();
			endProperty = DateTimeFormatterPropertyEnum.TIME_LABEL_QUALIFIERS.ordinal();
		}
		else
		{
			startProperty = property.ordinal();
			endProperty = property.ordinal();
		}

		// Reset the specified properties to their default values
		// but don't return the values
		for (i=startProperty; i <= endProperty; i++)
		{
			// Quarter and custom period labels are reset to null, not to locale names.
			// formatDateTime then falls back to the built-in quarter labels and to plain numbers
			// for custom periods. The final else takes every ordinal not matched above and resets
			// the time qualifiers.
			if (i == DateTimeFormatterPropertyEnum.FIRST_QUARTER_MONTH.ordinal())
				_calendar.setFirstQuarterMonth(1);
			else if (i == DateTimeFormatterPropertyEnum.DAY_LABEL_NAMES.ordinal())
				useLocaleDateTimeNames(DateTimeFormatterPropertyEnum.DAY_LABEL_NAMES);
			else if (i == DateTimeFormatterPropertyEnum.MONTH_LABEL_NAMES.ordinal())
				useLocaleDateTimeNames(DateTimeFormatterPropertyEnum.MONTH_LABEL_NAMES);
			else if (i == DateTimeFormatterPropertyEnum.CUSTOM_PERIOD_LABEL_NAMES.ordinal())
				_customPeriodLabelNames = null;
			else if (i == DateTimeFormatterPropertyEnum.QUARTER_LABEL_NAMES.ordinal())
				_quarterLabelNames = null;
			else
				useLocaleDateTimeNames(DateTimeFormatterPropertyEnum.TIME_LABEL_QUALIFIERS);
		}

	}

/**
 * integerToString(int input, int width)
 * Converts the numeric integer input to a string with a fixed number
 * of digits by prefixing it with zeros, keeping all digits
 * if it has more than the number of digits specified.
 *
 * @param input An integer that is to be converted into a fixed-length
 * string with leading zeros.
 *
 * @param width An integer specify the number of characters for the formatted
 * integer output. If there are fewer numeric digits in the input than 
 * the number specified, leading zeros are added to generate the
 * fixed length string. This method would be, for example,
 * used for generating the fixed length month string from the input
 * integer month value of 3 so that "03" is returned.
 */

	public String integerToString(int input, int width)
	{
		// Width is used as a magnitude, so a negative width pads like a positive one. Minimum
		// digits pad with zeros but never cut digits: (3, 2) gives "03", (1234, 2) gives "1234",
		// (-3, 2) gives "-03".
		int nchars = Math.abs(width);

		DecimalFormat formatter = new DecimalFormat("0");
		if (nchars >= 0)
            formatter.setMinimumIntegerDigits(nchars);

		return formatter.format(input);
	}

/* ==========================================================================
 * Methods for Querying Localized Date and Time Labels 
 * ==========================================================================
 */

/**
 * useLocaleDateTimeNames(DateTimeFormatterPropertyEnum resetProperty)
 * Specifies to use the locale date-time names for the specified date-time 
 * property 
 *
 * @param resetProperty The ID of the property in the data structure that is to be re-evaluated using
 * the localized information
 */

	protected void useLocaleDateTimeNames(DateTimeFormatterPropertyEnum resetProperty)
	{
		String[] defaultMonthLabels = { "January", "February", "March", "April", "May",  "June",
						  "July", "August", "September", "October", "November", "December" };
		String[] defaultShortMonthLabels = { "Jan", "Feb", "Mar", "Apr", "May",  "Jun",
						     "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		String[] defaultDayOfWeekLabels = { "", "Sunday", "Monday", "Tuesday", "Wednesday",
						    "Thursday", "Friday", "Saturday" };
		String[] defaultShortDayOfWeekLabels = { "", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		String[] defaultTimeOfDayLabels = { "a.m.", "p.m." };
		String[] defaultTimeOfDayQualifiers = { "am", "pm" };
		String[] formatterMonths = null;
		String[] formatterShortMonths = null;
		String[] formatterWeekdays = null;
		String[] formatterShortWeekdays = null;
		String[] formatterAmPmStrings = null;
		String[] formatterAmPmQualifiers = null;
		String[] localeMonthNames = defaultMonthLabels;
		String[] localeShortMonthNames = defaultShortMonthLabels;
		String[] localeDayNames = defaultDayOfWeekLabels;
		String[] localeShortDayNames = defaultShortDayOfWeekLabels;
		String[] localeAmPmStrings = defaultTimeOfDayLabels;
		String[] localeAmPmQualifiers = defaultTimeOfDayQualifiers;

		try 
		{
			// Uses the default locale. A missing resource throws MissingResourceException, and the
			// catch below swaps every group back to the English defaults, even groups already
			// read.
			DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
			formatterMonths = dateFormatSymbols.getMonths();
			formatterShortMonths = dateFormatSymbols.getShortMonths();

			// Any month array with at least 12 entries is accepted; only the first twelve are
			// copied, so an extra trailing entry is ignored.
			if (formatterMonths == null || formatterShortMonths == null ||
					formatterMonths.length<12 || formatterShortMonths.length<12)
			{  // Revert to the defaults
				localeMonthNames = defaultMonthLabels;
				localeShortMonthNames = defaultShortMonthLabels;
			}
			else
			{
				localeMonthNames = formatterMonths;
				localeShortMonthNames = formatterShortMonths;
			}

			formatterWeekdays = dateFormatSymbols.getWeekdays();
			formatterShortWeekdays = dateFormatSymbols.getShortWeekdays();

			if (formatterWeekdays == null || formatterShortWeekdays == null ||
					formatterWeekdays.length<8 || formatterShortWeekdays.length<8)
			{  // Revert to the defaults
				localeDayNames = defaultDayOfWeekLabels;
				localeShortDayNames = defaultShortDayOfWeekLabels;
			}
			else
			{
				localeDayNames = formatterWeekdays;
				localeShortDayNames = formatterShortWeekdays;
			}

			formatterAmPmStrings = dateFormatSymbols.getAmPmStrings();
			// The locale gives a single pair of am/pm strings, so the same array fills both the
			// full and the abbreviated qualifier slots. The lowercase built-in pairs are used only
			// when the locale has no usable pair or its lookup throws.
			formatterAmPmQualifiers = formatterAmPmStrings;

			if (formatterAmPmStrings == null || formatterAmPmStrings.length<2)
			{  // Revert to the defaults
				localeAmPmStrings = defaultTimeOfDayLabels;
				localeAmPmQualifiers = defaultTimeOfDayQualifiers;
			}
			else
			{
				localeAmPmStrings = formatterAmPmStrings;
				localeAmPmQualifiers = formatterAmPmQualifiers;
			}
		}
		catch (MissingResourceException e)
		{  // Revert to the defaults
			localeMonthNames = defaultMonthLabels;
			localeShortMonthNames = defaultShortMonthLabels;
			localeDayNames = defaultDayOfWeekLabels;
			localeShortDayNames = defaultShortDayOfWeekLabels;
			localeAmPmStrings = defaultTimeOfDayLabels;
			localeAmPmQualifiers = defaultTimeOfDayQualifiers;
		}

		// Only the groups named by resetProperty are rebuilt. ALL rebuilds months, days and time
		// qualifiers but never quarter or custom period labels, which have no locale source.
		if (resetProperty == DateTimeFormatterPropertyEnum.ALL ||
				resetProperty == DateTimeFormatterPropertyEnum.MONTH_LABEL_NAMES)
		{
			//
			// Set up the long month name labels for the day-time formatter
			// 
			_monthLabelNames = new String[24];
			ArrayUtil.arraycopy(localeMonthNames, 0, _monthLabelNames, 0, 12);
			//
			// Set up the short month name labels for the day-time formatter
			//
			ArrayUtil.arraycopy(localeShortMonthNames, 0, _monthLabelNames, 12, 12);
		}

		if (resetProperty == DateTimeFormatterPropertyEnum.ALL ||
				resetProperty == DateTimeFormatterPropertyEnum.DAY_LABEL_NAMES)
		{
			//
			// Set up the long day name labels for the day-time formatter
			// 
			_dayLabelNames = new String[14];
			// DateFormatSymbols weekday arrays are indexed by the Calendar constants, so position
			// 0 is empty and 1 to 7 run Sunday to Saturday; the built-in defaults copy that
			// layout. Copying six entries from position 2 fills Monday to Saturday, and Sunday
			// from position 1 goes last, giving the Monday-first order that formatDateTime
			// indexes.
			ArrayUtil.arraycopy(localeDayNames, 2, _dayLabelNames, 0, 6); // Set elements 0-5 to Mon, Tue, Wed, Thu, Fri, Sat
			ArrayUtil.arraycopy(localeDayNames, 1, _dayLabelNames, 6, 1); // Put Sunday at the end of the first 7 elements
			//
			// Set up the short day name labels for the day-time formatter
			//
			ArrayUtil.arraycopy(localeShortDayNames, 2, _dayLabelNames, 7, 6);
			// The abbreviated half repeats the same rotation: positions 7 to 12 take Mon to Sat
			// and position 13 takes Sun.
			ArrayUtil.arraycopy(localeShortDayNames, 1, _dayLabelNames, 13, 1); // Sun
		}
		
		if (resetProperty == DateTimeFormatterPropertyEnum.ALL ||
				resetProperty == DateTimeFormatterPropertyEnum.TIME_LABEL_QUALIFIERS)
		{
			//
			// Set up the long time of day qualifier labels for the day-time formatter
			// 
			_timeLabelQualifiers = new String[4];
			ArrayUtil.arraycopy(localeAmPmStrings, 0, _timeLabelQualifiers, 0, 2);
			//
			// Set up the short time of day qualifier labels for the day-time formatter
			//
			ArrayUtil.arraycopy(localeAmPmQualifiers, 0, _timeLabelQualifiers, 2, 2);
		}
	}

/* ==========================================================================
 * Methods for Date and Time Labels and Qualifiers Built From User Attributes
 * ==========================================================================
 */

/**
 * formatDateTime(double dateTimeDoubleData, String dateTimeFormat)
 * Generate a formatted date-time string for the specified date-time value
 * using the label settings of this instance of the class and the specified
 * format string.
 *
 * @param dateTimeDoubleData The double data value that contains the date and time
 * information
 *
 * @param dateTimeFormat The specification of the format of the date-time string that
 * is to be used for generating the string. The format specification is:
 *
 * <table border="0" cellpadding="3">
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%a</font>&nbsp;</td><td>Day name</td></tr>
 *  <tr><td valign="top"><font face=courier>%B</font>&nbsp;</td><td>Day-of-week</td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%C</font>&nbsp;</td><td>Full year</td></tr>
 *  <tr><td valign="top"><font face=courier>%d</font>&nbsp;</td><td>Zero-fill two-digit day-of-month</td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%D</font>&nbsp;</td><td>Day-of-month</td></tr>
 *  <tr><td valign="top"><font face=courier>%F</font>&nbsp;</td><td>Fortnight</td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%h</font>&nbsp;</td><td>Zero-fill two-digit 24th hour</td></tr>
 *  <tr><td valign="top"><font face=courier>%H</font>&nbsp;</td><td>24th hour</td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%i</font>&nbsp;</td><td>Zero-fill two-digit 12th hour</td></tr>
 *  <tr><td valign="top"><font face=courier>%I</font>&nbsp;</td><td>12th hour</td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%j</font>&nbsp;</td><td>Zero-fill three-digit day-of-year</td></tr>
 *  <tr><td valign="top"><font face=courier>%J</font>&nbsp;</td><td>Day-of-year</td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%m</font>&nbsp;</td><td>Zero-fill two-digit minute</td></tr>
 *  <tr><td valign="top"><font face=courier>%M</font>&nbsp;</td><td>Minute</td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%n</font>&nbsp;</td><td>Zero-fill two-digit month</td></tr>
 *  <tr><td valign="top"><font face=courier>%N</font>&nbsp;</td><td>Month  </td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%o</font>&nbsp;</td><td>Month name</td></tr>
 *  <tr><td valign="top"><font face=courier>%p</font>&nbsp;</td><td>Time-of-day qualifier</td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%q</font>&nbsp;</td><td>Quarter</td></tr>
 *  <tr><td valign="top"><font face=courier>%s</font>&nbsp;</td><td>Zero-fill two-digit seconds</td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%S</font>&nbsp;</td><td>Seconds</td></tr>
 *  <tr><td valign="top"><font face=courier>%T</font>&nbsp;</td><td>28-day month   </td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%U</font>&nbsp;</td><td>30-day month  </td></tr>
 *  <tr><td valign="top"><font face=courier>%w</font>&nbsp;</td><td>Zero-fill two-digit week</td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%W</font>&nbsp;</td><td>Week   </td></tr>
 *  <tr><td valign="top"><font face=courier>%X</font>&nbsp;</td><td>Tertial            </td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%y</font>&nbsp;</td><td>Zero-fill two-digit year</td></tr>
 *  <tr><td valign="top"><font face=courier>%Y</font>&nbsp;</td><td>Two-digit year</td></tr>
 *  <tr bgcolor="#cccccc"><td valign="top"><font face=courier>%%</font>&nbsp;</td><td>% symbol</td></tr>
 * </table>
 *
 * @return <code>String</code> The string that was generated using the date-time 
 * value and the format.
 */

	public String formatDateTime(double dateTimeDoubleData, String dateTimeFormat)
	{
		// Copies literal text and replaces each %x pair with a calendar field. A null or empty
		// format yields a single space, not an empty string. A format without % comes back
		// unchanged, and the calendar is not set. For example, "%d/%n/%C" for 3 March 2001 gives
		// "03/03/2001".
		String tmpString = "";
		int tmpInt;
		int index; 
		int strBeg; 
		int strEnd; 
		int length; 
		boolean searching;
		String[] defaultQuarterLabels = { "Quarter 1", "Quarter 2", "Quarter 3", "Quarter 4" };
		String[] defaultShortQuarterLabels = { "Q1", "Q2", "Q3", "Q4" };

		// Test for null pointer -- return a blank
		if (dateTimeFormat == null) return " ";

		// Test for empty pointer -- return a blank
		length  = dateTimeFormat.length();
		if (length == 0) return " ";

		if ((dateTimeFormat.indexOf('%', 0)) == -1)
			return dateTimeFormat; // Return the original format string

		// The calendar is set once, before scanning, so every specifier reads the same instant.
		// This overwrites state that all calls on this formatter share.
		tmpString = "";
		strEnd = 0;
		searching = true;

		// Set the time in the internal calendar for this instant
		_calendar.setDateTime(dateTimeDoubleData);

		while (searching == true)
		{
			// strEnd always marks the first character not yet consumed; the text between it and
			// the next % is copied literally.
			strBeg = dateTimeFormat.indexOf('%',strEnd);

			if (strBeg == -1)
			{
				searching = false;
				tmpString = tmpString + dateTimeFormat.substring(strEnd);
			}
			else
			{
				tmpString = tmpString + dateTimeFormat.substring(strEnd,strBeg);
				strEnd = strBeg +1;
				// A % as the last character has no specifier after it; the else branch emits the %
				// alone and stops.
				if (strEnd < length)
				{

				// Processing for weekday name
				if      (dateTimeFormat.regionMatches(strEnd,"a",0,1))
				{
					tmpInt = _calendar.getDayOfWeek();
					// Day-of-week value 1 selects position 0, the first of the Monday-first full
					// names; the abbreviated names sit 7 positions further on.
					if (_fullNames == true)
						tmpString = tmpString + _dayLabelNames[tmpInt-1];	
					else
						tmpString = tmpString + 
							_dayLabelNames[7+tmpInt-1];	
				}

				// Processing for the non-localized day-of-week format
				else if  (dateTimeFormat.regionMatches(strEnd,"B",0,1))
				{
					tmpInt = _calendar.getDayOfWeek();
					tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for year with the century format
				else if (dateTimeFormat.regionMatches(strEnd,"C",0,1))
				{
					tmpInt = _calendar.getYear();
					tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for the two-digit, zero-filled day-of-month format
				else if  (dateTimeFormat.regionMatches(strEnd,"d",0,1))
				{
					tmpInt = _calendar.getDayOfMonth(); 
					tmpString = tmpString + integerToString(tmpInt,2);
				}

				// Processing for the non-localized day-of-month format
				else if  (dateTimeFormat.regionMatches(strEnd,"D",0,1))
				{
					tmpInt = _calendar.getDayOfMonth(); 
					tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for the fortnight format 
				else if  (dateTimeFormat.regionMatches(strEnd,"F",0,1))
				{
					tmpInt = _calendar.getFortnight();
					// Fortnight labels are used only when exactly 54 names are stored: 27 full,
					// then 27 abbreviated. Fortnight 3 maps to position 2, or 29 when abbreviated.
					// Any other stored length prints the number.
					if (_customPeriodLabelNames != null && 
						_customPeriodLabelNames.length == 54)
					{
						if (_fullNames == true)
							tmpString = tmpString + _customPeriodLabelNames[tmpInt-1];	
						else
							tmpString = tmpString + _customPeriodLabelNames[27+tmpInt-1];
					}
					else // just return the number
						tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for the two-digit 24th hour zero-filled format
				else if  (dateTimeFormat.regionMatches(strEnd,"h",0,1))
				{
					tmpInt = _calendar.getHours(); //Hour in 24 hour clock
					tmpString = tmpString + integerToString(tmpInt,2);
				}

				// Processing for the non-localized 24th hour format 
				else if  (dateTimeFormat.regionMatches(strEnd,"H",0,1))
				{
					tmpInt = _calendar.getHours(); //Hour in 24 hour clock
					tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for the two-digit 12th hour (that is, for hour of the day)
				// and zero-filled format 
				else if  (dateTimeFormat.regionMatches(strEnd,"i",0,1))
				{
					tmpInt = _calendar.getHours(); //Hour in 24 hour clock
					// Hour 0 shows as 12 and hours 13 to 23 become 1 to 11; noon stays 12. For
					// example, 15 prints as "03" here and "3" under %I.
					if (tmpInt == 0) 
						tmpInt = 12;
					else if (tmpInt > 12) 
						tmpInt = tmpInt - 12; // Convert to the 12 hour clock
					tmpString = tmpString + integerToString(tmpInt,2);
				}

				// Processing for the non-localized 12th hour (that is, hour of the day) 
				// format -- two digits when necessary
				else if  (dateTimeFormat.regionMatches(strEnd,"I",0,1))
				{
					tmpInt = _calendar.getHours(); //Hour in 24 hour clock
					if (tmpInt == 0) 
						tmpInt = 12;
					else if (tmpInt > 12) 
						tmpInt = tmpInt - 12; // Convert to the 12 hour clock
					tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for the three-digit, zero-filled day of year format
				else if  (dateTimeFormat.regionMatches(strEnd,"j",0,1))
				{
					tmpInt = _calendar.getDayOfYear(); 
					tmpString = tmpString + integerToString(tmpInt,3);
				}

				// Processing for the non-localized day-of-year format 
				// (zero-filled not necessary)
				else if  (dateTimeFormat.regionMatches(strEnd,"J",0,1))
				{
					tmpInt = _calendar.getDayOfYear(); 
					tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for the two-digit minute zero-filled format
				else if  (dateTimeFormat.regionMatches(strEnd,"m",0,1))
				{
					tmpInt = _calendar.getMinutes();
					tmpString = tmpString + integerToString(tmpInt,2);
				}

				// Processing for the non-localized minute format 
				else if  (dateTimeFormat.regionMatches(strEnd,"M",0,1))
				{
					tmpInt = _calendar.getMinutes();
					tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for the two-digit month zero-filled format
				else if  (dateTimeFormat.regionMatches(strEnd,"n",0,1))
				{
					tmpInt = _calendar.getMonth();
					tmpString = tmpString + integerToString(tmpInt,2);
				}

				// Processing for the non-localized month format 
				// (zero-filled not necessary since only two digits possible)
				else if  (dateTimeFormat.regionMatches(strEnd,"N",0,1))
				{
					tmpInt = _calendar.getMonth();
					tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for the month name format
				else if  (dateTimeFormat.regionMatches(strEnd,"o",0,1))
				{
					tmpInt = _calendar.getMonth(); 
					if (_fullNames == true)
						tmpString = tmpString + _monthLabelNames[tmpInt-1];	
					else
						tmpString = tmpString + _monthLabelNames[12+tmpInt-1]; 
				}

				// Processing for the A.M. and P.M. qualifiers
				else if (dateTimeFormat.regionMatches(strEnd,"p",0,1))
				{
					tmpInt = _calendar.getHours();
					_calendar.getMinutes();
					_calendar.getSeconds();
					index = 0;
					// Hours 12 to 23 pick the second qualifier; an hour value of 24 counts as the
					// first. The abbreviated pair is at positions 2 and 3.
					if (tmpInt >= 12 && tmpInt != 24) // Afternoon
						index = 1;

					if (_fullNames == true)
						tmpString = tmpString + _timeLabelQualifiers[index];
					else
						tmpString = tmpString + 
							_timeLabelQualifiers[2 + index];
				}

				// Processing for quarter name
				else if  (dateTimeFormat.regionMatches(strEnd,"q",0,1))
				{
					tmpInt = _calendar.getQuarter(); // get the quarter of the year

					// Stored quarter names are used when present. Otherwise, which includes after
					// a reset, the built-in labels are used. Quarter 2 maps to position 1, or 5
					// when abbreviated.
					if (_quarterLabelNames != null && 
						_quarterLabelNames.length == 8)
					{
						if (_fullNames == true)
							tmpString = tmpString + _quarterLabelNames[tmpInt-1];	
						else
							tmpString = tmpString + _quarterLabelNames[4+tmpInt-1];
					}
					else
					{
						if (_fullNames == true)
							tmpString = tmpString + defaultQuarterLabels[tmpInt-1];
						else
							tmpString = tmpString + defaultShortQuarterLabels[tmpInt-1];
					}
				}

				// Processing for the two-digit second zero-filled format
				else if  (dateTimeFormat.regionMatches(strEnd,"s",0,1))
				{
					tmpInt = _calendar.getSeconds();
					tmpString = tmpString + integerToString(tmpInt,2);
				}

				// Processing for the non-localized seconds format 
				// (zero-filled not necessary since only two digits possible)
				else if  (dateTimeFormat.regionMatches(strEnd,"S",0,1))
				{
					tmpInt = _calendar.getSeconds();
					tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for 28-day month format
				else if (dateTimeFormat.regionMatches(strEnd,"T",0,1))
				{
					tmpInt = _calendar.getMonth28();
					// With 26 names, 13 are full and 13 abbreviated. %T and %U read the same
					// array, so 28-day and 30-day months cannot carry different labels at the same
					// time.
					if (_customPeriodLabelNames != null && 
						_customPeriodLabelNames.length == 26)
					{
						if (_fullNames == true)
							tmpString = tmpString + _customPeriodLabelNames[tmpInt-1];
						else
							tmpString = tmpString + _customPeriodLabelNames[13 + tmpInt-1];
					}
					else // just return the number
						tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for 30-day month format
				else if (dateTimeFormat.regionMatches(strEnd,"U",0,1))
				{
					tmpInt = _calendar.getMonth30();
					if (_customPeriodLabelNames != null && 
						_customPeriodLabelNames.length == 26)
					{
						if (_fullNames == true)
							tmpString = tmpString + _customPeriodLabelNames[tmpInt-1];
						else
							tmpString = tmpString + _customPeriodLabelNames[13 + tmpInt-1];
					}
					else // just return the number
						tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for the two-digit week zero-filled format
				else if  (dateTimeFormat.regionMatches(strEnd,"w",0,1))
				{
					tmpInt = _calendar.getWeek();
					tmpString = tmpString + integerToString(tmpInt,2);
				}

				// Processing for the non-localized week format
				else if  (dateTimeFormat.regionMatches(strEnd,"W",0,1))
				{
					tmpInt = _calendar.getWeek();
					tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for the tertial format
				else if (dateTimeFormat.regionMatches(strEnd,"X",0,1))
				{
					tmpInt = _calendar.getTertial();
					// With 6 names, 3 are full and 3 abbreviated; tertial 2 maps to position 1, or
					// 4 when abbreviated.
					if (_customPeriodLabelNames != null && 
						_customPeriodLabelNames.length == 6)
					{
						if (_fullNames == true)
							tmpString = tmpString + 
								_customPeriodLabelNames[tmpInt-1];
						else
							tmpString = tmpString + 
								_customPeriodLabelNames[3+tmpInt-1];
					}
					else // just return the number
						tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Processing for the two-digit year zero-filled format
				else if  (dateTimeFormat.regionMatches(strEnd,"y",0,1))
				{
					tmpInt = _calendar.getYear(); 
					// Only the last two digits are kept: 2007 becomes 7, printed as "07" by %y and
					// "7" by %Y.
					tmpInt = tmpInt % 100;  // two-digit year
					tmpString = tmpString + integerToString(tmpInt,2);
				}

				// Processing for the non-localized year format date 
				else if  (dateTimeFormat.regionMatches(strEnd,"Y",0,1))
				{
					tmpInt = _calendar.getYear();
					tmpInt = tmpInt % 100; // two-digit year
					tmpString = tmpString + Integer.toString(tmpInt);
				}

				// Check for % format, which is an escape for the format character (%)
				else if  (dateTimeFormat.regionMatches(strEnd,"%",0,1))
				{
					// "%%" yields a single %, so a literal percent can stand next to a specifier
					// letter.
					tmpString = tmpString + "%";
				}
				else // Return original string followng the % if no matching format character is found and skip ahead
				{
					// An unknown specifier is copied verbatim with its %, so "%Z" stays "%Z", and
					// scanning resumes after it.
					tmpString = tmpString + dateTimeFormat.substring(strBeg, strBeg+2);
				}

				// Skip the % and the format character
				strEnd = strBeg + 2;

				// Skips the % and its specifier. Stopping once that reaches the end keeps the
				// final append from running on an empty tail.
				if (strEnd >= length)
					searching = false;

				}
				else // Return the % as the last character
				{
					tmpString = tmpString + dateTimeFormat.substring(strBeg, strBeg+1);
					searching = false;
				}
			}
		}

		return tmpString;
	}

}

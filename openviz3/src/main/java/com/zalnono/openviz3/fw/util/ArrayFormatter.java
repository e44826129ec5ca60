package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayMatrix4x4;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayPointFloat4;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IDataArray;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Turns single array elements into strings, choosing the conversion from the array's data class.
 */
public class ArrayFormatter
{
	private Array					array;
	private NullMask				nullMask;
	private DateFormat				dateFormat;
	private String					nullString;
	private CurrencyFormat			currencyFormat;
	private CurrencyFormat			defaultCurrencyFormat;
	private NumberFormat			numberFormat;   
	private NumberFormat			defaultNumberFormat;   
	/**
	 * ArrayFormatter constructor.
	 * 
	 * @param array Array to reference
	 */
	public
	ArrayFormatter(Array array)
	{      
		// With a null array, initialize is not run and dateFormat stays unset; every getString
		// call then returns null.
		if ( array == null )
		{
			this.array = null;
			this.nullMask = null;
		}
		else
		{
			this.array = array;
			this.nullMask = null;
			initialize(null);
		}
	}

	/**
	 * ArrayFormatter constructor.
	 * 
	 * @param array Array to reference
	 * @param nullMask null-mask for array
	 */
	public
	ArrayFormatter(Array array, NullMask nullMask)
	{     
		if ( array == null )
		{
			this.array = null;
			this.nullMask = null;
		}
		else
		{
			this.array = array;        
			this.nullMask = nullMask;
			initialize(null);
		}
	}

	/**
	 * ArrayFormatter constructor.
	 * 
	 * @param dataArray Data array to reference
	 */
	public
	ArrayFormatter(IDataArray dataArray)
	{  
		if ( dataArray == null )
		{
			this.array = null;
			this.nullMask = null;                   
		}
		else
		{
			// The data array itself is handed to initialize, so the date scan reads it directly
			// instead of wrapping the values.
			this.array = dataArray.getValues();            
			this.nullMask = dataArray.getNullMask();
			initialize(dataArray);
		}
	}

	private void
	initialize(IDataArray dataArray)
	{
		// A mask with no null values is dropped, so every later null check can skip mask lookups.
		if ( this.nullMask != null )
		{
			if ( !this.nullMask.hasNullValues() )
			{
				// Null mask has no null values so treat as if one does not exist
				this.nullMask = null;
			}
		}

		// This is the default placeholder for masked elements; setNullString may replace it after
		// construction.
		this.nullString = "<null>";

		// If Date array, figure out default format
		if ( this.array.getDataClass() == Date.class )
		{
			IDataArray da;
			// Without a data array, the raw array and the current (possibly dropped) mask are
			// wrapped so the scan can use IDataArray.
			if ( dataArray == null )
			{
				DataArray newArray = new DataArray(this.array);
				newArray.setNullMask(this.nullMask);
				da = newArray;
			}
			else
			{
				da = dataArray;
			}


			// Is every date in the array the same date without regard to it's time-of-day?
			ArrayDate arrayDate = new ArrayDate(da.getValues());
			int numSame = 0;
			int numCompared = 0;
			Calendar cal = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			int i = 0;
			// Each non-null element is compared with the next non-null element after it, and the
			// outer loop ends at the second-to-last index. For example, Mon 09:00, Mon 17:00, Tue
			// 08:00 gives 2 comparisons with 1 match, so the date-time format is chosen.
			while ( i < da.getNumValues() - 1 )
			{
				// Skip null values
				if ( this.nullMask != null )
				{
					if ( this.nullMask.getNull(i) )
					{
						i++;
						continue;
					}
				}

				// Get a calendar instance for this date
				cal.setTime(arrayDate.getValue(i));

				// Clear time part of the calendar
				cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
				        0, 0, 0);
				// Milliseconds are cleared as well, so two values on the same calendar day compare
				// equal. Both calendars come from getInstance, so equals reduces to the truncated
				// instants.
				cal.clear(Calendar.MILLISECOND);


				// Compare the date in this array element to the date in the next
				// non-null array element
				int j = i + 1;
				while ( j < da.getNumValues() )
				{
					if ( this.nullMask != null )
					{
						if ( this.nullMask.getNull(j) )
						{
							j++;
							continue;
						}
					}
					numCompared++;

					// Get a calendar instance for this date
					cal2.setTime(arrayDate.getValue(j));

					// Clear time part of the calendar
					cal2.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE),
					         0, 0, 0);
					cal2.clear(Calendar.MILLISECOND);
					if ( cal.equals(cal2) )
					{
						numSame++;
					}

					// Only the nearest non-null neighbour is compared, not every later element.
					break;
				}

				i++;
			}

			// With fewer than two non-null values, numCompared stays 0 and the full date-time
			// format is used.
			if ( numCompared > 0 && numSame == numCompared )
			{
				// All elements have the same date, so display only times
				this.dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			}
			else if ( numCompared > 0 && numSame == 0 )
			{
				// No neighbouring elements share a date, so display only dates
				this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
			}
			else
			{
				// Display both dates and times
				this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, 
				                                                     DateFormat.MEDIUM);
			}
		}
		// Both formats start unset. The defaults are built lazily on first use, and a format set
		// later overrides them.
		this.defaultCurrencyFormat = null;
		this.currencyFormat = null;
		this.numberFormat = null;
		this.defaultNumberFormat = null;

	}

	private void
	ensureCurrencyFormat()
	{
		if ( this.defaultCurrencyFormat == null )
		{
			this.defaultCurrencyFormat = new CurrencyFormat();
		}
	}
	private void 
	ensureNumberFormat()
	{
		if ( this.defaultNumberFormat == null )
		{
			this.defaultNumberFormat = new NumberFormat();
		}
	}
	/**
	 * A format given to setNumberFormat wins. Otherwise one default instance is created and reused
	 * for every later call.
	 */
	private NumberFormat
	resolveNumberFormat()
	{
		if ( this.numberFormat != null )
		{
			return this.numberFormat;
		}
		else
		{
			ensureNumberFormat();
			return this.defaultNumberFormat;
		}
	}
	private CurrencyFormat
	resolveCurrencyFormat()
	{
		if ( this.currencyFormat != null )
		{
			return this.currencyFormat;
		}
		else
		{
			ensureCurrencyFormat();
			return this.defaultCurrencyFormat;
		}
	}

	/**
	 * Sets the string to use for null values.
	 * 
	 * @param nullString String to to use for null values.
	 */
	public void
	setNullString(String nullString)
	{
		this.nullString = nullString;
	}

	/**
	 * Gets the string to use for null values.
	 * 
	 * @return string used for null values.
	 */
	public String
	getNullString()
	{
		return this.nullString;
	}

	/**
	 * Sets the CurrencyFormat for use with a BigDecimal array.
	 * 
	 * @param format CurrencyFormat used for BigDecimal array
	 */
	public void
	setCurrencyFormat(CurrencyFormat format)
	{
		this.currencyFormat = format;
	}
	public void
	setNumberFormat(NumberFormat format)
	{
		this.numberFormat = format;
	}

	/**
	 * Gets the value of an array element as a string.
	 * 
	 * @param index Element for which to get value as string.
	 * 
	 * @return Element value.
	 */
	public String
	getString(int index)
	{
		if ( this.array == null )
		{
			return null;
		}
		// Null array element
		if ( this.nullMask != null )
		{
			// Masked elements return the null string before any type conversion.
			if ( this.nullMask.getNull(index) )
			{
				return this.nullString;
			}
		}

		Class dataClass;

		// An out-of-range index returns a message string rather than throwing, so callers cannot
		// tell it apart by type.
		if (index < 0 || index >= this.array.getNumValues())
		{
			return new
			String("array element index out of range");
		}


		dataClass = this.array.getDataClass();

		if (dataClass == byte.class)
		{
			ArrayByte arrayByte;
			arrayByte = new ArrayByte(this.array);
			return Byte.toString(arrayByte.getValue(index));
		}
		else if (dataClass == short.class)
		{
			ArrayShort arrayShort;
			arrayShort = new ArrayShort(this.array);
			return Short.toString(arrayShort.getValue(index));
		}
		else if (dataClass == int.class)
		{
			ArrayInt arrayInt;
			arrayInt = new ArrayInt(this.array);
			return Integer.toString(arrayInt.getValue(index));
		}
		else if (dataClass == long.class)
		{
			ArrayLong arrayLong;
			arrayLong = new ArrayLong(this.array);
			return Long.toString(arrayLong.getValue(index));
		}
		else if (dataClass == float.class)
		{
			ArrayFloat arrayFloat;
			arrayFloat = new ArrayFloat(this.array);

			// Float, double and point components all share the resolved number format. BigDecimal
			// uses the currency format instead.
			return resolveNumberFormat().getString(arrayFloat.getValue(index));

		}
		else if (dataClass == double.class)
		{
			ArrayDouble arrayDouble;
			arrayDouble = new ArrayDouble(this.array);
			return resolveNumberFormat().getString(arrayDouble.getValue(index));

		}
		else if (dataClass == String.class)
		{
			ArrayString arrayString;
			arrayString = new ArrayString(this.array);
			return arrayString.getValue(index);
		}
		else if (dataClass == Date.class)
		{
			ArrayDate arrayDate;
			arrayDate = new ArrayDate(this.array);
			// dateFormat was picked once in initialize from the whole array, so all elements share
			// the same pattern.
			return this.dateFormat.format(arrayDate.getValue(index));            
		}
		else if (dataClass == Color.class)
		{
			ArrayColor arrayColor;
			Color c;
			arrayColor = new ArrayColor(this.array);
			c = arrayColor.getValue(index);
			return c.toString();
		}
		else if (dataClass == PointFloat2.class)
		{
			ArrayPointFloat2 arrayPointFloat2;
			PointFloat2 p;
			arrayPointFloat2 = new ArrayPointFloat2(this.array);      
			p = arrayPointFloat2.getValue(index);
			NumberFormat  nf;
			nf = resolveNumberFormat();
			return nf.getString(p.getX()) + "," +
			nf.getString(p.getY());

		}
		else if (dataClass == PointFloat3.class)
		{
			ArrayPointFloat3 arrayPointFloat3;
			PointFloat3 p;
			arrayPointFloat3 = new ArrayPointFloat3(this.array);      
			p = arrayPointFloat3.getValue(index);
			NumberFormat  nf;
			nf = resolveNumberFormat();
			return nf.getString(p.getX()) + "," +
			nf.getString(p.getY()) + "," +
			nf.getString(p.getZ());

		}
		else if (dataClass == PointFloat4.class)
		{
			ArrayPointFloat4 arrayPointFloat4;
			PointFloat4 p;
			arrayPointFloat4 = new ArrayPointFloat4(this.array);      
			p = arrayPointFloat4.getValue(index);
			NumberFormat  nf;
			nf = resolveNumberFormat();
			return nf.getString(p.getX()) + "," +
			nf.getString(p.getY()) + "," +
			nf.getString(p.getZ()) + "," +
			nf.getString(p.getW());

		}
		else if (dataClass == Matrix4x4.class)
		{
			ArrayMatrix4x4 arrayMatrix4x4;
			Matrix4x4 matrix;
			arrayMatrix4x4 = new ArrayMatrix4x4(this.array);     
			matrix = arrayMatrix4x4.getValue(index);
			return matrix.toString();
		}
		else if (dataClass == BigDecimal.class)
		{
			ArrayBigDecimal arrayBigDecimal;
			arrayBigDecimal = new ArrayBigDecimal(this.array);
			return  resolveCurrencyFormat().getString(arrayBigDecimal.getValue(index));
		}
		else if (dataClass == Object.class)
		{
			ArrayObject arrayObject;
			Object obj;
			arrayObject = new ArrayObject(this.array);      
			obj = arrayObject.getValue(index);
			return obj.toString();
		}


			// A data class not listed above yields null.
			return null;
	}

	/**
	 * Gets the value of a BigDecimal array element as a string formatted for
	 * use as currency.
	 * 
	 * @param index Element for which to get currency string.
	 * 
	 * @return Element as currency string.
	 */
	public String
	getCurrencyString(int index)
	{
		if ( this.array == null )
		{
			return null;
		}
		// Null array element
		if ( this.nullMask != null )
		{
			if ( this.nullMask.getNull(index) )
			{
				return this.nullString;
			}
		}

		if (index < 0 || index >= this.array.getNumValues())
		{
			return new
			String("array element index out of range");
		}


		// Any other data class returns a message string instead of a formatted value.
		if (this.array.getDataClass() != BigDecimal.class)
		{
			return "Not a BigDecimal data type";
		}
		ArrayBigDecimal arrayBigDecimal;
		arrayBigDecimal = new ArrayBigDecimal(this.array);
		return  resolveCurrencyFormat().getString(arrayBigDecimal.getValue(index));
	}
}

package com.zalnono.openviz3.fw;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The static convert methods automate the process of converting between
 * array types, marking null entries in a NullMask.
 */
public class ArrayConvert
{
	/**
	 * Pairs a converted array with its null mask. The mask is null when no entry was masked. When
	 * it is present, its size equals the converted array's length, which for point conversions is
	 * the number of points, not the input length.
	 */
	public static class Result
	{
		private NullMask nullMask;
		private Object array;

		public Result(Object array, NullMask nullMask)
		{
			this.array = array;
			this.nullMask = nullMask;
		}

		public Object getArray()
		{
			return array;
		}

		public NullMask getNullMask()
		{
			return nullMask;
		}

	}

	private static Result shortsToPointFloat4(short[] shorts)
	{
		// A trailing partial group is never dropped. With 10 shorts, 2 would be left over, so the
		// call throws instead; an empty array gives zero points.
		if ((shorts.length % 4) != 0)
		{
			// This is an Error, not an Exception, so a catch (Exception) around the conversion
			// does not stop it.
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
		}
		int numVals = shorts.length / 4;
		PointFloat4[] vals = new PointFloat4[numVals];
		for (int i = 0; i < numVals; i++)
		{
			// Point i takes the four consecutive entries starting at 4*i, so point 1 is built from
			// shorts[4] to shorts[7].
			vals[i] = new PointFloat4(shorts[i * 4], shorts[i * 4 + 1], shorts[i * 4 + 2], shorts[i * 4 + 3]);
		}
		return new Result(vals, null);
	}

	private static Result shortsToPointFloat4WithNull(short[] shorts, Object nullValue, boolean doConvert)
	{
		if ((shorts.length % 4) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
		}
		int numVals = shorts.length / 4;
		PointFloat4[] vals = new PointFloat4[numVals];
		short nullValueAsShort = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < numVals; i++)
		{
			// If any one component equals the null value, the whole point is masked. The mask is
			// indexed by point, not by short: with 8 shorts, a match at shorts[5] masks point 1.
			if (shorts[i * 4] == nullValueAsShort || shorts[i * 4 + 1] == nullValueAsShort || shorts[i * 4 + 2] == nullValueAsShort || shorts[i * 4 + 3] == nullValueAsShort)
			{
				if (nullMask == null)
				{
					// The mask is created only on the first match, so a null mask in the Result
					// means no entry was masked.
					nullMask = new NullMask(new Dimensions(numVals));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				// Masked slots are left null in vals.
				vals[i] = new PointFloat4(shorts[i * 4], shorts[i * 4 + 1], shorts[i * 4 + 2], shorts[i * 4 + 3]);
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result shortsToStrings(short[] shorts)
	{
		String[] vals = new String[shorts.length];
		for (int i = 0; i < shorts.length; i++)
		{
			// String.valueOf gives plain decimal text, so -12 becomes "-12", which stringsToShorts
			// parses back to the same value.
			vals[i] = String.valueOf(shorts[i]);
		}
		return new Result(vals, null);
	}

	private static Result shortsToStringsWithNull(short[] shorts, Object nullValue, boolean doConvert)
	{
		String[] vals = new String[shorts.length];
		short nullValueAsShort = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < shorts.length; i++)
		{
			// A matching entry is masked and its slot in vals stays null.
			if (shorts[i] == nullValueAsShort)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(shorts.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				vals[i] = String.valueOf(shorts[i]);
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result stringsToShorts(String[] strings)
	{
		short[] vals = new short[strings.length];
		NullMask nullMask = null;
		int i = 0;
		// an unparsable entry is masked as null and parsing resumes after it
		while (i < strings.length)
		{
			try
			{
				for (; i < strings.length; i++)
				{
					if (strings[i] == null)
					{
						if (nullMask == null)
						{
							nullMask = new NullMask(new Dimensions(strings.length));
						}
						nullMask.setNull(i, true);
					}
					else
					{
						// Double.valueOf accepts decimals, exponents and surrounding whitespace,
						// and shortValue narrows through int. So "3.9" gives 3, "1e2" gives 100,
						// and "40000" wraps to -25536. "NaN" gives 0 and is kept, not masked; only
						// text that fails to parse is masked.
						vals[i] = Double.valueOf(strings[i]).shortValue();
					}
				}
			}
			catch (NumberFormatException e)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(strings.length));
				}
				// The exception left the for loop before its increment, so i still names the entry
				// that failed to parse.
				nullMask.setNull(i, true);
				// Without this step the outer loop would retry the same entry forever.
				i = i + 1;
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result stringsToShortsWithNull(String[] strings, Object nullValue, boolean doConvert)
	{
		short[] vals = new short[strings.length];
		String nullValueAsString = getNullAsString(nullValue);
		NullMask nullMask = null;
		int i = 0;
		// an unparsable entry is masked as null and parsing resumes after it
		while (i < strings.length)
		{
			try
			{
				for (; i < strings.length; i++)
				{
					// The null value is matched on exact text, so with a null value of "5" an
					// entry "5.0" is parsed and kept, not masked. The null test comes first so
					// equals is never called on a null entry.
					if (strings[i] == null || strings[i].equals(nullValueAsString))
					{
						if (nullMask == null)
						{
							nullMask = new NullMask(new Dimensions(strings.length));
						}
						nullMask.setNull(i, true);
					}
					else
					{
						// Same parsing and wrapping as stringsToShorts, so "40000" becomes -25536
						// rather than being treated as null.
						vals[i] = Double.valueOf(strings[i]).shortValue();
					}
				}
			}
			catch (NumberFormatException e)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(strings.length));
				}
				nullMask.setNull(i, true);
				i = i + 1;
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result unsupportedPointFloat2sToShortScalar(PointFloat2[] point2s)
	{
		// Always throws. No vector-to-scalar reduction is chosen automatically, so the caller has
		// to reduce the vectors itself.
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat2sToShortScalarWithNull(PointFloat2[] point2s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat3sToShortScalar(PointFloat3[] point3s)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat3sToShortScalarWithNull(PointFloat3[] point3s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat4sToShortScalar(PointFloat4[] point4s)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat4sToShortScalarWithNull(PointFloat4[] point4s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result shortsToColors(short[] shorts)
	{
		Color[] colors = new Color[shorts.length];
		for (int i = 0; i < shorts.length; i++)
		{
			// Uses the float Color constructor, so the value must lie in 0.0 to 1.0 and becomes an
			// equal red, green and blue.
			colors[i] = new Color((float) shorts[i], (float) shorts[i], (float) shorts[i]);
		}
		return new Result(colors, null);
	}

	private static Result shortsToColorsWithNull(short[] shorts, Object nullValue, boolean doConvert)
	{
		Color[] colors = new Color[shorts.length];
		short nullValueAsShort = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < shorts.length; i++)
		{
			if (shorts[i] == nullValueAsShort)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(shorts.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				colors[i] = new Color((float) shorts[i], (float) shorts[i], (float) shorts[i]);
			}
		}
		return new Result(colors, nullMask);
	}

	private static Result unsupportedColorsToShortScalar(Color[] colors)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedColorsToShortScalarWithNull(Color[] colors, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	/**
	 * Dates and scalars do not convert in either direction; both directions always throw.
	 */
	private static Result unsupportedShortsToDates(short[] shorts)
	{
		throw new Error("Can't automatically convert from value to date");
	}

	private static Result unsupportedShortsToDatesWithNull(short[] shorts, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from value to date");
	}

	private static Result unsupportedDatesToShortScalar(Date[] dates)
	{
		throw new Error("Can't automatically convert from date to value");
	}

	private static Result unsupportedDatesToShortScalarWithNull(Date[] dates, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from date to value");
	}

	private static Result bytesToPointFloat2(byte[] bytes)
	{
		if ((bytes.length % 2) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
		}
		int numVals = bytes.length / 2;
		PointFloat2[] vals = new PointFloat2[numVals];
		for (int i = 0; i < numVals; i++)
		{
			vals[i] = new PointFloat2(bytes[i * 2], bytes[i * 2 + 1]);
		}
		return new Result(vals, null);
	}

	private static Result bytesToPointFloat2WithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		if ((bytes.length % 2) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
		}
		int numVals = bytes.length / 2;
		PointFloat2[] vals = new PointFloat2[numVals];
		byte nullValueAsByte = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < numVals; i++)
		{
			// Every 2 bytes form one point, so 6 bytes give 3 points. A match in either byte masks
			// that point's index.
			if (bytes[i * 2] == nullValueAsByte || bytes[i * 2 + 1] == nullValueAsByte)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(numVals));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				vals[i] = new PointFloat2(bytes[i * 2], bytes[i * 2 + 1]);
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result bytesToPointFloat3(byte[] bytes)
	{
		if ((bytes.length % 3) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
		}
		int numVals = bytes.length / 3;
		PointFloat3[] vals = new PointFloat3[numVals];
		for (int i = 0; i < numVals; i++)
		{
			vals[i] = new PointFloat3(bytes[i * 3], bytes[i * 3 + 1], bytes[i * 3 + 2]);
		}
		return new Result(vals, null);
	}

	private static Result bytesToPointFloat3WithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		if ((bytes.length % 3) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
		}
		int numVals = bytes.length / 3;
		PointFloat3[] vals = new PointFloat3[numVals];
		byte nullValueAsByte = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < numVals; i++)
		{
			// Every 3 bytes form one point. A match in any of the three masks the point, and the
			// slot stays null.
			if (bytes[i * 3] == nullValueAsByte || bytes[i * 3 + 1] == nullValueAsByte || bytes[i * 3 + 2] == nullValueAsByte)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(numVals));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				vals[i] = new PointFloat3(bytes[i * 3], bytes[i * 3 + 1], bytes[i * 3 + 2]);
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result bytesToPointFloat4(byte[] bytes)
	{
		if ((bytes.length % 4) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
		}
		int numVals = bytes.length / 4;
		PointFloat4[] vals = new PointFloat4[numVals];
		for (int i = 0; i < numVals; i++)
		{
			vals[i] = new PointFloat4(bytes[i * 4], bytes[i * 4 + 1], bytes[i * 4 + 2], bytes[i * 4 + 3]);
		}
		return new Result(vals, null);
	}

	private static Result bytesToPointFloat4WithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		if ((bytes.length % 4) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
		}
		int numVals = bytes.length / 4;
		PointFloat4[] vals = new PointFloat4[numVals];
		byte nullValueAsByte = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < numVals; i++)
		{
			// Every 4 bytes form one point, so 8 bytes give 2 points; the mask is sized by point
			// count.
			if (bytes[i * 4] == nullValueAsByte || bytes[i * 4 + 1] == nullValueAsByte || bytes[i * 4 + 2] == nullValueAsByte || bytes[i * 4 + 3] == nullValueAsByte)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(numVals));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				vals[i] = new PointFloat4(bytes[i * 4], bytes[i * 4 + 1], bytes[i * 4 + 2], bytes[i * 4 + 3]);
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result bytesToStrings(byte[] bytes)
	{
		String[] vals = new String[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			vals[i] = String.valueOf(bytes[i]);
		}
		return new Result(vals, null);
	}

	private static Result bytesToStringsWithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		String[] vals = new String[bytes.length];
		byte nullValueAsByte = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < bytes.length; i++)
		{
			if (bytes[i] == nullValueAsByte)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(bytes.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				vals[i] = String.valueOf(bytes[i]);
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result stringsToBytes(String[] strings)
	{
		byte[] vals = new byte[strings.length];
		NullMask nullMask = null;
		int i = 0;
		// an unparsable entry is masked as null and parsing resumes after it
		while (i < strings.length)
		{
			try
			{
				for (; i < strings.length; i++)
				{
					if (strings[i] == null)
					{
						if (nullMask == null)
						{
							nullMask = new NullMask(new Dimensions(strings.length));
						}
						nullMask.setNull(i, true);
					}
					else
					{
						// The narrowing goes through int, so "2.7" gives 2 and "200" wraps to -56.
						// Out-of-range text is kept as the wrapped value, not masked.
						vals[i] = Double.valueOf(strings[i]).byteValue();
					}
				}
			}
			catch (NumberFormatException e)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(strings.length));
				}
				nullMask.setNull(i, true);
				i = i + 1;
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result stringsToBytesWithNull(String[] strings, Object nullValue, boolean doConvert)
	{
		byte[] vals = new byte[strings.length];
		String nullValueAsString = getNullAsString(nullValue);
		NullMask nullMask = null;
		int i = 0;
		// an unparsable entry is masked as null and parsing resumes after it
		while (i < strings.length)
		{
			try
			{
				for (; i < strings.length; i++)
				{
					// Exact-text match, as in the short version; a match is masked without any
					// parse being tried.
					if (strings[i] == null || strings[i].equals(nullValueAsString))
					{
						if (nullMask == null)
						{
							nullMask = new NullMask(new Dimensions(strings.length));
						}
						nullMask.setNull(i, true);
					}
					else
					{
						vals[i] = Double.valueOf(strings[i]).byteValue();
					}
				}
			}
			catch (NumberFormatException e)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(strings.length));
				}
				nullMask.setNull(i, true);
				i = i + 1;
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result unsupportedPointFloat2sToByteScalar(PointFloat2[] point2s)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat2sToByteScalarWithNull(PointFloat2[] point2s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat3sToByteScalar(PointFloat3[] point3s)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat3sToByteScalarWithNull(PointFloat3[] point3s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat4sToByteScalar(PointFloat4[] point4s)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat4sToByteScalarWithNull(PointFloat4[] point4s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result bytesToColors(byte[] bytes)
	{
		Color[] colors = new Color[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			colors[i] = new Color((float) bytes[i], (float) bytes[i], (float) bytes[i]);
		}
		return new Result(colors, null);
	}

	private static Result bytesToColorsWithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		Color[] colors = new Color[bytes.length];
		byte nullValueAsByte = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < bytes.length; i++)
		{
			if (bytes[i] == nullValueAsByte)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(bytes.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				// The same 0.0 to 1.0 rule of the float Color constructor applies to each byte.
				colors[i] = new Color((float) bytes[i], (float) bytes[i], (float) bytes[i]);
			}
		}
		return new Result(colors, nullMask);
	}

	private static Result unsupportedColorsToByteScalar(Color[] colors)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedColorsToByteScalarWithNull(Color[] colors, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedBytesToDates(byte[] bytes)
	{
		throw new Error("Can't automatically convert from value to date");
	}

	private static Result unsupportedBytesToDatesWithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from value to date");
	}

	/**
	 * Always throws, like the other date conversions.
	 */
	private static Result unsupportedDatesToByteScalar(Date[] dates)
	{
		throw new Error("Can't automatically convert from date to value");
	}

	private static Result unsupportedDatesToByteScalarWithNull(Date[] dates, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from date to value");
	}

	private static Result bigDecimalsToColors(BigDecimal[] bigDecimals)
	{
		Color[] colors = new Color[bigDecimals.length];
		for (int i = 0; i < bigDecimals.length; i++)
		{
			// The float Color constructor takes components from 0.0 to 1.0 and throws
			// IllegalArgumentException outside that range. Each value becomes an equal red, green
			// and blue, which gives a gray.
			colors[i] = new Color(bigDecimals[i].floatValue(), bigDecimals[i].floatValue(), bigDecimals[i].floatValue());
		}
		return new Result(colors, null);
	}

	private static Result bigDecimalsToColorsWithNull(BigDecimal[] bigDecimals, Object nullValue, boolean doConvert)
	{
		Color[] colors = new Color[bigDecimals.length];
		BigDecimal nullValueAsBigDecimal = getNullAsBigDecimal(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < bigDecimals.length; i++)
		{
			// BigDecimal.equals also compares scale, so 1.0 and 1.00 differ here. An entry that is
			// numerically equal to the null value but has another scale is converted, not masked.
			if (bigDecimals[i].equals(nullValueAsBigDecimal))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(bigDecimals.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				colors[i] = new Color(bigDecimals[i].floatValue(), bigDecimals[i].floatValue(), bigDecimals[i].floatValue());
			}
		}
		return new Result(colors, nullMask);
	}

	private static Result pointFloat3sToPointFloat4s(PointFloat3[] point3s)
	{
		PointFloat4[] point4s = new PointFloat4[point3s.length];
		NullMask nullMask = null;
		for (int i = 0; i < point3s.length; i++)
		{
			// Without a null value, only null references are masked.
			if (point3s[i] == null)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point3s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point4s[i] = new PointFloat4(point3s[i]);
			}
		}
		return new Result(point4s, nullMask);
	}

	private static Result pointFloat3sToPointFloat4sWithNull(PointFloat3[] point3s, Object nullValue, boolean doConvert)
	{
		PointFloat4[] point4s = new PointFloat4[point3s.length];
		PointFloat3 nullValueAsPointFloat3 = getNullAsPointFloat3(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < point3s.length; i++)
		{
			// The null test comes first so equals is never called on a null entry; otherwise the
			// entry matches through PointFloat3.equals.
			if (point3s[i] == null || point3s[i].equals(nullValueAsPointFloat3))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point3s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point4s[i] = new PointFloat4(point3s[i]);
			}
		}
		return new Result(point4s, nullMask);
	}

	private static Result pointFloat2sToPointFloat4s(PointFloat2[] point2s)
	{
		PointFloat4[] point4s = new PointFloat4[point2s.length];
		NullMask nullMask = null;
		for (int i = 0; i < point2s.length; i++)
		{
			if (point2s[i] == null)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point2s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point4s[i] = new PointFloat4(point2s[i]);
			}
		}
		return new Result(point4s, nullMask);
	}

	private static Result pointFloat2sToPointFloat4sWithNull(PointFloat2[] point2s, Object nullValue, boolean doConvert)
	{
		PointFloat4[] point4s = new PointFloat4[point2s.length];
		PointFloat2 nullValueAsPointFloat2 = getNullAsPointFloat2(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < point2s.length; i++)
		{
			if (point2s[i] == null || point2s[i].equals(nullValueAsPointFloat2))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point2s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point4s[i] = new PointFloat4(point2s[i]);
			}
		}
		return new Result(point4s, nullMask);
	}

	private static Result pointFloat2sToPointFloat3s(PointFloat2[] point2s)
	{
		PointFloat3[] point3s = new PointFloat3[point2s.length];
		NullMask nullMask = null;
		for (int i = 0; i < point2s.length; i++)
		{
			if (point2s[i] == null)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point2s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point3s[i] = new PointFloat3(point2s[i]);
			}
		}
		return new Result(point3s, nullMask);
	}

	private static Result pointFloat2sToPointFloat3sWithNull(PointFloat2[] point2s, Object nullValue, boolean doConvert)
	{
		PointFloat3[] point3s = new PointFloat3[point2s.length];
		PointFloat2 nullValueAsPointFloat2 = getNullAsPointFloat2(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < point2s.length; i++)
		{
			if (point2s[i] == null || point2s[i].equals(nullValueAsPointFloat2))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point2s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point3s[i] = new PointFloat3(point2s[i]);
			}
		}
		return new Result(point3s, nullMask);
	}

	private static Result colorsToPointFloat3s(Color[] colors)
	{
		PointFloat3[] point3s = new PointFloat3[colors.length];
		NullMask nullMask = null;
		for (int i = 0; i < colors.length; i++)
		{
			if (colors[i] == null)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(colors.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				// getRed, getGreen and getBlue return 0 to 255, so the point holds channel values
				// on that scale; pure red gives (255, 0, 0). Alpha is dropped.
				point3s[i] = new PointFloat3(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue());
			}
		}
		return new Result(point3s, nullMask);
	}

	private static Result colorsToPointFloat3sWithNull(Color[] colors, Object nullValue, boolean doConvert)
	{
		PointFloat3[] point3s = new PointFloat3[colors.length];
		Color nullValueAsColor = getNullAsColor(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < colors.length; i++)
		{
			if (colors[i] == null || colors[i].equals(nullValueAsColor))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(colors.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point3s[i] = new PointFloat3(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue());
			}
		}
		return new Result(point3s, nullMask);
	}

	private static Result pointFloat3sToColors(PointFloat3[] point3s)
	{
		Color[] colors = new Color[point3s.length];
		NullMask nullMask = null;
		for (int i = 0; i < point3s.length; i++)
		{
			if (point3s[i] == null)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point3s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				// The x, y and z coordinates become red, green and blue, in that order.
				colors[i] = new Color(point3s[i].getX(), point3s[i].getY(), point3s[i].getZ());
			}
		}
		return new Result(colors, nullMask);
	}

	private static Result pointFloat3sToColorsWithNull(PointFloat3[] point3s, Object nullValue, boolean doConvert)
	{
		Color[] colors = new Color[point3s.length];
		PointFloat3 nullValueAsPointFloat3 = getNullAsPointFloat3(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < point3s.length; i++)
		{
			if (point3s[i] == null || point3s[i].equals(nullValueAsPointFloat3))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point3s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				colors[i] = new Color(point3s[i].getX(), point3s[i].getY(), point3s[i].getZ());
			}
		}
		return new Result(colors, nullMask);
	}

	/**
	 * Among point types only widening converts automatically (2 to 3, 2 to 4, 3 to 4). Anything
	 * that targets PointFloat2 from a wider type always throws.
	 */
	private static Result unsupportedPointFloat3sToPointFloat2s(PointFloat3[] point3s)
	{
		throw new Error("Can't automatically convert from PointFloat3 to PointFloat2");
	}

	private static Result unsupportedPointFloat3sToPointFloat2sWithNull(PointFloat3[] point3s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from PointFloat3 to PointFloat2");
	}

	private static Result unsupportedPointFloat4sToPointFloat2s(PointFloat4[] point4s)
	{
		throw new Error("Can't automatically convert from PointFloat4 to PointFloat2");
	}

	private static Result unsupportedPointFloat4sToPointFloat2sWithNull(PointFloat4[] point4s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from PointFloat4 to PointFloat2");
	}

	/**
	 * A Color has no automatic mapping to two components, so this always throws.
	 */
	private static Result unsupportedColorsToPointFloat2s(Color[] colors)
	{
		throw new Error("Can't automatically convert from Color to PointFloat2");
	}

	private static Result unsupportedColorsToPointFloat2sWithNull(Color[] colors, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from Color to PointFloat2");
	}

	private static Result unsupportedDatesToPointFloat2s(Date[] dates)
	{
		throw new Error("Can't automatically convert from Date to PointFloat2");
	}

	private static Result unsupportedDatesToPointFloat2sWithNull(Date[] dates, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from Date to PointFloat2");
	}

	/**
	 * Text is only parsed into scalars here; a string never becomes a point, so this always
	 * throws.
	 */
	private static Result unsupportedStringsToPointFloat2s(String[] strings)
	{
		throw new Error("Can't automatically convert from String to PointFloat2");
	}

	private static Result unsupportedStringsToPointFloat2sWithNull(String[] strings, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from String to PointFloat2");
	}

}

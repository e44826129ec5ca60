package com.zalnono.openviz3.fw.util;

import java.math.BigDecimal;

/// <summary>
/// This class is used for comparing two double, float or BigDecimal values
/// with a tolerance instead of exact equality.
/// The "reallyIdentical..." functions treat two values as identical when their
/// difference is within a factor of their magnitudes, or of the given scale
/// when one of the values is zero, so that small rounding errors do not make
/// nearly equal values compare as different.
/// </summary>
public class ComparePrecision
{
    /// <summary> Copy right declaration </summary>
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Software";
    
    /// <summary>
    /// Primary factor for determining the epsilon value for double numbers.
    /// </summary>
    public static final double EPSILON_FACTOR = 0.00000000000005;

    /// <summary>
    /// Primary factor for determining the epsilon value for float numbers.
    /// </summary>
    public static final float EPSILON_FLOAT_FACTOR = 5e-6f;
        
    /// <summary>
	/// Value of "0" in BigDecimal format
	/// </summary>
	final static BigDecimal ZERO_DECIMAL = new BigDecimal(0.0);

	/// <summary>
	/// Default precision to use when operating on double values
	/// </summary>
    public static final int DEFAULT_MAX_DECIMAL = 12;
    
	/// <summary>
	/// Default precision to use when operating on float values
	/// </summary>
    public static final int DEFAULT_MAX_FLOAT_DECIMAL = 4;

    // double compares

    /// <summary>
    /// Compares to doubles for identical
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
    public static boolean reallyIdentical(double a, double b, double scale, double epsilon)
    {
        // The tolerance is relative, epsilon times |a| + |b|. When either value is zero, that
        // product shrinks with the other value, so scale becomes the reference. With the default
        // factor, 100 and 100.000000000001 match with a limit of 1e-11, and 0 and 1e-12 match with
        // scale 100 and a limit of 5e-12.
        if (a == 0.0 ||
            b == 0.0)
        {
            // Use scale as reference
            return Math.abs(a - b) <= Math.abs(epsilon) * Math.abs(scale);
        }
        else
        {
            // Uses <=, so a difference exactly at the limit counts as identical.
            return Math.abs(a - b) <= Math.abs(epsilon) * (Math.abs(a) + Math.abs(b));
        }
    }

    /// <summary>
    /// Compares to doubles for identical
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
    public static boolean reallyIdentical(double a, double b, double scale)
    {
		return reallyIdentical(a, b, scale, EPSILON_FACTOR);
    }

    /// <summary>
    /// Compares to doubles a > b
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - a greater b</returns>
    public static boolean reallyGreater(double a, double b, double scale, double epsilon)
    {
        // Excluding identical values makes this the complement of reallyIdenticalOrSmaller for
        // finite input. Two values within tolerance are neither greater nor smaller.
        return !reallyIdentical(a, b, scale, epsilon) && a > b;
    }

    /// <summary>
    /// Compares to doubles a > b
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - a greater b</returns>
    public static boolean reallyGreater(double a, double b, double scale)
    {
        return !reallyIdentical(a, b, scale) && a > b;
    }

    /// <summary>
    /// Compares to doubles a less b
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - a less b</returns>
    public static boolean reallySmaller(double a, double b, double scale, double epsilon)
    {
        return !reallyIdentical(a, b, scale, epsilon) && a < b;
    }

    /// <summary>
    /// Compares to doubles a less b
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - a less b</returns>
    public static boolean reallySmaller(double a, double b, double scale)
    {
        return !reallyIdentical(a, b, scale) && a < b;
    }

    // double compares

    /// <summary>
    /// Compares to doubles for identical or smaller
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
    public static boolean reallyIdenticalOrSmaller(double a, double b, double scale, double epsilon)
    {
        return reallyIdentical(a, b, scale, epsilon) || a < b;
    }

    /// <summary>
    /// Compares to doubles for identical or smaller
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
    public static boolean reallyIdenticalOrSmaller(double a, double b, double scale)
    {
        return reallyIdentical(a, b, scale) || a < b;
    }

    /// <summary>
    /// Compares to doubles for identical or greater
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
    public static boolean reallyIdenticalOrGreater(double a, double b, double scale, double epsilon)
    {
    	return reallyIdentical(a, b, scale, epsilon) || a > b;
    }

    /// <summary>
    /// Compares to doubles for identical or greater
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
    public static boolean reallyIdenticalOrGreater(double a, double b, double scale)
    {
		return reallyIdentical(a, b, scale) || a > b; 
    }

	// float methods

    /// <summary>
    /// Compares to floats for identical
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
    public static boolean reallyIdenticalFloat(float a, float b, float scale, float epsilon)
    {
        // Same rule as the double version, computed in float arithmetic.
        if (a == 0.0f ||
            b == 0.0f)
        {
            // Use scale as reference
            return Math.abs(a - b) <= Math.abs(epsilon) * Math.abs(scale);
        }
        else
        {
            return Math.abs(a - b) <= Math.abs(epsilon) * (Math.abs(a) + Math.abs(b));
        }
    }

    /// <summary>
    /// Compares to floats for identical
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
    public static boolean reallyIdenticalFloat(float a, float b, float scale)
    {
		return reallyIdenticalFloat(a, b, scale, EPSILON_FLOAT_FACTOR);
    }

    /// <summary>
    /// Compares to floats a > b
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - a greater b</returns>
    public static boolean reallyGreaterFloat(float a, float b, float scale, float epsilon)
    {
        return !reallyIdenticalFloat(a, b, scale, epsilon) && a > b;
    }

    /// <summary>
    /// Compares to floats a > b
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - a greater b</returns>
    public static boolean reallyGreaterFloat(float a, float b, float scale)
    {
        return !reallyIdenticalFloat(a, b, scale) && a > b;
    }

    /// <summary>
    /// Compares to floats a less b
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - a less b</returns>
    public static boolean reallySmallerFloat(float a, float b, float scale, float epsilon)
    {
        return !reallyIdenticalFloat(a, b, scale, epsilon) && a < b;
    }

    /// <summary>
    /// Compares to floats a less b
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - a less b</returns>
    public static boolean reallySmallerFloat(float a, float b, float scale)
    {
        return !reallyIdenticalFloat(a, b, scale) && a < b;
    }

    /// <summary>
    /// Compares to floats for identical or smaller
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
    public static boolean reallyIdenticalOrSmallerFloat(float a, float b, float scale, float epsilon)
    {
        return reallyIdenticalFloat(a, b, scale, epsilon) || a < b;
    }

    /// <summary>
    /// Compares to floats for identical or smaller
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
    public static boolean reallyIdenticalOrSmallerFloat(float a, float b, float scale)
    {
        return reallyIdenticalFloat(a, b, scale) || a < b;
    }

    // BigDecimal compares


    /// <summary>
    /// Compares to BigDecimals for identical
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
	public static boolean reallyIdenticalDecimal(BigDecimal a, BigDecimal b, BigDecimal scale)
	{
		// compareTo ignores scale, so 0.00 counts as zero here and 2.0 equals 2.00.
		if (a.compareTo(BigDecimal.valueOf(0)) == 0 || b.compareTo(BigDecimal.valueOf(0)) == 0)
		{
			return a.subtract(b).abs().compareTo(BigDecimal.valueOf(EPSILON_FACTOR).multiply(scale.abs())) <= 0;
		}
		else
		{
			return a.subtract(b).abs().compareTo(BigDecimal.valueOf(EPSILON_FACTOR).multiply(a.abs().add(b.abs()))) <= 0;
		}
	}

    /// <summary>
    /// Compares to BigDecimals a > b
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - a greater b</returns>
	public static boolean reallyGreaterDecimal(BigDecimal a, BigDecimal b, BigDecimal scale)
	{
		// BigDecimal.compareTo returns only -1, 0 or 1, so testing == 1 is a greater-than test.
		return !reallyIdenticalDecimal(a, b, scale) && (a.compareTo(b) == 1);
	}

    /// <summary>
    /// Compares to BigDecimals a less b
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - a less b</returns>
	public static boolean reallySmallerDecimal(BigDecimal a, BigDecimal b, BigDecimal scale)
	{
		return !reallyIdenticalDecimal(a, b, scale) && (a.compareTo(b) == -1);
	}

    /// <summary>
    /// Compares to BigDecimals for identical or smaller
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
	public static boolean reallyIdenticalOrSmallerDecimal(BigDecimal a, BigDecimal b, BigDecimal scale)
	{
		return reallyIdenticalDecimal(a, b, scale) || (a.compareTo(b) == -1);
	}


    /// <summary>
    /// Compares to BigDecimals for identical or larger
    /// </summary>
    /// <param name="a">value a</param>
    /// <param name="b">value b</param>
    /// <param name="scale">range scaling value</param>
    /// <returns>True - values are the same</returns>
	public static boolean reallyIdenticalOrGreaterDecimal(BigDecimal a, BigDecimal b, BigDecimal scale)
	{
		return reallyIdenticalDecimal(a, b, scale) || (a.compareTo(b) == 1);
	}

    /// <summary>
    /// Floored of the input value.
    /// </summary>
    /// <param name="value">input.</param>
	/// <returns>truncated value, or the next whole number when nearly identical to it</returns>
    public static double floor(double value)
    {
        // The cast truncates toward zero, so -2.3 gives -2. Only a value within tolerance of i + 1
        // is raised to it: 2.9999999999999996 gives 3, while 2.9 gives 2.
        long i = (long) value;

        // a value nearly identical to the next whole number
        // is rounded up to it
        long wholeValue = i + 1;

        if (!reallyIdentical(value, wholeValue, 1))
        {
            return (double) (i);
        }
        else
        {
            return (double) (i + 1);
        }
    }

    /// <summary>
    /// Returs the nearest integer value to the given double.
    /// </summary>
    /// <param name="value">input.</param>
	/// <returns>nearest integer</returns>
    public static int nearestInteger(double value)
    {
       if (value < 0.0)
       {
          // Halves round away from zero: 2.5 gives 3 and -2.5 gives -3. The int cast clamps values
          // beyond the int range and maps NaN to 0.
          return (int)(value - 0.5);
       }
       else
       {
           return (int)(value + 0.5);
       }
    }

    /// <summary>
    /// The exponent of the Specified whole number value.
    /// </summary>
    /// <param name="value">whole number.</param>
	/// <returns>base 10 exponent</returns>
    public static int exponentOf(double value)
    {
        double d = Math.abs(value);

        int exp = 0;

        if (d != 0.0)
        {
            d = Common.log10(d);
            // The nearest integer is kept only when log10 lies within EPSILON_FACTOR of it, so an
            // exact power of ten such as 1000 gives 3 even if log10 lands just below 3.
            exp = nearestInteger(d);

			if (Math.abs(d - exp) > EPSILON_FACTOR)
			{
				// Otherwise this is a floor. The int cast truncates toward zero, so negative logs
				// need one less: 0.05 has log10 -1.301 and exponent -2, and 250 has 2.398 and
				// exponent 2.
				if (d < 0.0)
				{
					exp = (int)(d) - 1;
				}
				else
				{
					exp = (int)(d);
				}
			}
        }

        return exp;
    }

    /// <summary>
	/// The exponent of the Specified whole number value.
    /// </summary>
    /// <param name="d">whole number.</param>
	/// <returns>base 10 exponent</returns>
	public static int exponentOf(BigDecimal d)
	{
		BigDecimal dVal;

		dVal = d.abs();

		int exp = 0;

		if (dVal.compareTo(BigDecimal.valueOf(0)) != 0)
		{
			// values in [1, 10) have an exponent of 0
			if (!reallyIdenticalOrGreaterDecimal(dVal, BigDecimal.valueOf(1), BigDecimal.valueOf(1)) || !reallySmallerDecimal(dVal, BigDecimal.valueOf(10), BigDecimal.valueOf(1)))
			{
				// Works by exact decimal shifts with no logarithm. 0.05 shifts to 0.5 (exp -1),
				// then 5 ends the loop, and the final decrement gives -2.
				if (dVal.compareTo(BigDecimal.valueOf(1)) < 0)
				{
					// less than 1 case
					while ((dVal = dVal.movePointRight(1)).compareTo(BigDecimal.valueOf(1)) < 0)
					{
						exp--;
					}

					exp--;
				}
				else
				{
					// greater than 1 case
					while ((dVal = dVal.movePointLeft(1)).compareTo(BigDecimal.valueOf(10)) >= 0)
					{
						exp++;
					}

					// 250 shifts to 25 (exp 1), then 2.5 ends the loop, and this increment gives
					// 2. The value 10 gives 1.
					exp++;
				}
			}
		}

		return exp;
	}
    
    /// <summary>
    /// Snaps the point value to precision used by subtraction of the 
    /// origin and multiple calculate of the value by the increment and
    /// the add to origin.
    /// </summary>
    /// <param name="value">value to snap to.</param>
    /// <param name="increment">intended increment.</param>
    /// <param name="origin">origin.</param>
    /// <param name="minValue">minimum value</param>
    /// <param name="maxValue">maximum value</param>
    /// <param name="down">true - round down to nearest increment  false - round up to nearest increment.</param>
	/// <returns>value snapped to increment.</returns>
    public static double nearestValueOf(double value, double increment, double origin, double minValue, double maxValue, boolean down)
    {
        // 0 increment case just return out the value.
        if (reallyIdentical(increment, 0, Math.abs(minValue - maxValue)))
        {
            // Returns when the increment is within 5e-14 times |minValue - maxValue| of zero, for
            // example 5e-12 or less for a range of 100. This also keeps the division below off a
            // zero increment.
            return value;
        }

        // The cast truncates toward zero, so count may sit on either side of value. The start is
        // pushed one step further before walking back.
        long count = (long)((value - origin)/ increment);

        double newValue = 0;

        // With down set, the walk starts below value and stops at the first grid point not really
        // smaller than value: value 7, increment 5 and origin 0 start at 0 and return 10. A value
        // already on the grid, such as 10, returns itself.
        if (down)
        {
            --count;

        	newValue = increment * count + origin;

            // increment serves as the tolerance scale, which applies only when newValue or value
            // is zero.
            while(reallySmaller(newValue, value, increment))
            {
            	newValue = increment * (++count) + origin;
            }
        }
        else
        {
            // Otherwise the walk starts above value and stops at the first grid point not really
            // greater: value 7 starts at 10 and returns 5.
            ++count;

            newValue = increment * count + origin;

            while(reallyGreater(newValue, value, increment))
            {
            	newValue = increment * (--count) + origin;
            }
        }

        return newValue;
    }
    
    /// <summary>
    /// Snaps the BigDecimal point value to precision used by subtraction of the 
    /// origin and multiple calculate of the value by the increment and
    /// the add to origin.
    /// </summary>
    /// <param name="value">value to snap to.</param>
    /// <param name="increment">intended increment.</param>
    /// <param name="origin">origin.</param>
    /// <param name="minValue">minimum value</param>
    /// <param name="maxValue">maximum value</param>
    /// <param name="down">true - round down to nearest increment  false - round up to nearest increment.</param>
	/// <returns>value snapped to increment.</returns>
    public static BigDecimal nearestValueOf(BigDecimal value, BigDecimal increment, BigDecimal origin, BigDecimal minValue, BigDecimal maxValue, boolean down)
    {
        // 0 increment case just return out the value.
        if (reallyIdenticalDecimal(increment, BigDecimal.valueOf(0), minValue.subtract(maxValue).abs()))
        {
            // Returns when the increment is within EPSILON_FACTOR times |minValue - maxValue| of
            // zero; this also keeps BigDecimal.divide, which would throw ArithmeticException, off a
            // zero increment.
            return value;
        }

        // The same truncated step count as the double version. The quotient is rounded half up at
        // 28 places, then ROUND_DOWN truncates it toward zero.
        BigDecimal count = Common.rescale(value.subtract(origin).divide(increment, Common.MAX_BIG_DECIMAL_SCALE, BigDecimal.ROUND_HALF_UP)).setScale(0, BigDecimal.ROUND_DOWN);

        BigDecimal newValue;

        if (down)
        {
        	count = count.subtract(BigDecimal.valueOf(1)); 

        	newValue = increment.multiply(count).add(origin);

            while(reallySmallerDecimal(newValue, value, increment))
            {
            	count = count.add(BigDecimal.valueOf(1)); 
            	newValue = increment.multiply(count).add(origin);
            }
        }
        else
        {
        	count = count.add(BigDecimal.valueOf(1)); 

        	newValue = increment.multiply(count).add(origin);

            while(reallyGreaterDecimal(newValue, value, increment))
            {
            	count = count.subtract(BigDecimal.valueOf(1)); 
            	newValue = increment.multiply(count).add(origin);
            }
        }

        return newValue;
    }

    /// <summary>
    /// Converts the double value to an integer representation
    /// that is higher than double value.
    /// </summary>
    /// <param name="value">double value.</param>
	/// <returns>whole number representation that is just over the double value.</returns>
    public static int nextWholeNumberOf(double value)
    {
        // The sign is dropped first, so -2.3 and 2.3 both give 3.
        value = Math.abs(value);

        // A value within EPSILON_FACTOR of a whole number keeps it, so 2.0 gives 2 rather than 3.
        // Any other value goes to its truncation plus one, so 2.3 and 2.7 both give 3.
        int number = (int)(value + 0.5);

        if (Math.abs(value - number) > EPSILON_FACTOR)
        {
            number = (int)(value) + 1;
        }

        return number;
    }
}

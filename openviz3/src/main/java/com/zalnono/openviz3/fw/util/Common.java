package com.zalnono.openviz3.fw.util;

import java.math.BigDecimal;

/// <summary>
/// Common functions that a re used in multiple places
/// </summary>
public final class Common
{
    /// <summary> Copy right declaration </summary>
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Software";

    /// <summary> Tolerance used for near equality and near zero tests </summary>
    public static final double DBL_EPSILON = 0.0000001;

    public static final double PI = 3.14159265358979323846;
    public static final double DPI = 6.283185307179586476925286766559;
    public static final double HPI = 1.5707963267948966192313216916398;

    /// <summary>
    /// The default epsilon value used to test for near equality
    /// of two floating point values
    /// </summary>
    public static final float DEFAULT_EPSILON_FLOAT = 0.0000001f;

    /// <summary>
    /// The default epsilon value used to test for near equality
    /// of two double values
    /// </summary>
    public static final double DEFAULT_EPSILON_DOUBLE = 0.00000000000001;

    /// <summary>
    /// The default maximum BigDecimal scale
    /// </summary>
    public static final int MAX_BIG_DECIMAL_SCALE = 28;
    
    /// <summary>
    /// Convenience variable that stores the mathematical log of 10
    /// </summary>
	public static final double _log10 = Math.log(10);

    /// <summary>
    /// Determines if two values are nearly equivalent with +-
    /// DBL_EPSILON
    /// </summary>
    /// <param name="a">Value 1</param>
    /// <param name="b">Value 2</param>
    /// <returns>True - values equivalent</returns>
    public static boolean isEqual(double a, double b)
    {
        // Strict less-than, so a difference of exactly DBL_EPSILON is unequal. The tolerance is
        // absolute and does not grow with the magnitude of the values.
        return Math.abs(a - b) < DBL_EPSILON;
    }

    /// <summary>
    /// Determines if two objects are equivalent
    /// </summary>
    /// <typeparam name="T">Type of object</typeparam>
    /// <param name="a">Object 1</param>
    /// <param name="b">Object 2</param>
    /// <returns>True - objects equivalent</returns>
    public static <T> boolean isEqual(T a, T b) 
    {
    	// a shortcut to avoid possible call to equals
    	// shouldn't happen if equals is implemented correctly
    	// but worth a try
    	if (a == b)
    	{
    		return true;
    	}

    	if (a != null)
    	{
    		return a.equals(b);
    	}
    	else
    	{
    		// Reached only when a is null and b is not.
    		return b.equals(a);
    	}
    }

    /// <summary>
    /// Tests for a nearly zero value (+- DBL_EPSILON)
    /// </summary>
    /// <param name="a">Value to test</param>
    /// <returns>True - near zero</returns>
    public static boolean isZero(double a)
    {
        return Math.abs(a) < DBL_EPSILON;
    }

    /// <summary>
    /// Determines if two values are nearly equivalent with +- epsilon
    /// </summary>
    /// <param name="a">Value 1</param>
    /// <param name="b">Value 2</param>
    /// <param name="epsilon">tolerance</param>
    /// <returns>True - values equivalent</returns>
    public static boolean isEqual(double a, double b, double epsilon)
    {
        return Math.abs(a - b) < Math.abs(epsilon);
    }

    /// <summary>
    /// Tests for a nearly zero value (+- epsilon)
    /// </summary>
    /// <param name="a">Value to test</param>
    /// <param name="epsilon">tolerance</param>
    /// <returns>True - near zero</returns>
    public static boolean isZero(double a, double epsilon)
    {
        return Math.abs(a) < Math.abs(epsilon);
    }

    /// <summary>
    /// Converts degrees to radians
    /// </summary>
    /// <param name="degrees">Angle to convert in degrees</param>
    /// <returns>Angle convereted to radians</returns>
    public static double degreesToRadians(double degrees)
    {
        return (degrees * PI) / 180;
    }

    /// <summary>
    /// Converts radians to degrees
    /// </summary>
    /// <param name="radians">Angle to convert in radians</param>
    /// <returns>Angle convereted to degrees</returns>
    public static double radiansToDegrees(double radians)
    {
        return (radians * 180) / PI;
    }

    /// <summary>
    /// Indicates whether the specified type is numeric
    /// </summary>
    /// <param name="dataType">type to test</param>
    /// <returns>True - numeric type</returns>
	public static boolean isDataTypeNumeric(Class<?> dataType)
	{
		// Only primitive types and BigDecimal count; wrapper classes such as Integer.class return
		// false.
		if ((dataType == Byte.TYPE)
			|| (dataType == Short.TYPE)
			|| (dataType == Integer.TYPE)
			|| (dataType == Long.TYPE)
			|| (dataType == Float.TYPE)
			|| (dataType == Double.TYPE)
			|| (dataType == BigDecimal.class))
		{
			return true;
		}

		return false;
	}    
    
    // Misc. helper functions
    
	/// <summary>
	/// Computes the log of the value for base 10
	/// </summary>
	/// <param name="value">value</param>
	/// <returns>Computed log of value</returns>
	public static double log10(double value)
	{
		return Math.log(value) / _log10;
	}
	
	/// <summary>
	/// Computes the log of the value for base 10
	/// </summary>
	/// <param name="value">value</param>
	/// <returns>Computed log of value</returns>
	public static BigDecimal log10(BigDecimal value)
	{
		// Goes through double, so the result has only double precision. Zero or negative input
		// gives an infinite or NaN log, which the BigDecimal constructor rejects with
		// NumberFormatException.
		return new BigDecimal(Math.log(value.doubleValue()) / _log10);
	}

	
    /// <summary>
    /// Forces the limits specified to be on nice values.
    /// </summary>
    /// <param name="limits">limits to snap to nice values</param>
    /// <returns>limits on nice values</returns>
	public static double[] niceLimits(double[] limits)
	{
		double d1 = 0.0;

		double swap = 0.0;
		boolean swapped = false;
		double fScale = 0.0;

		double minVal = limits[0];
		double maxVal = limits[1];

		// Compute range and put the limits in ascending order
		double range = Math.abs(maxVal - minVal);
		// The body runs at most once. After a swap, the update clause recomputes range, which the
		// absolute value leaves unchanged.
		for (int i = 0; i < 1; range = Math.abs(maxVal - minVal), i++)
		{
		    if (maxVal < minVal)
		    {
		        swap = minVal;
		        minVal = maxVal;
		        maxVal = swap;
		        swapped = true;
		    }
		    else
		    {
		        break;
		    }
		}

		double[] nicelimits = null;

		// First check to see if limits are the same
		if (range != 0.0)
		{
		    
		    // The net -0.001 before the floor drops a half range that is an exact power of ten to
		    // the next smaller step: {0, 20} has half range 10, floor(0.999) is 0, and the step is
		    // 1.
		    fScale = Math.pow(10.0, Math.floor(log10(range / 2.0) - 0.501 + 0.5));

		    // Adding a net 0.00001 before the floor rounds down to a whole step. Math.min keeps
		    // the limit itself if the snapped value lies above it, so limits only widen. With {3,
		    // 97} the step is 10 and minVal becomes 0.
		    minVal = Math.min(fScale * Math.floor((minVal / fScale) - 0.49999 + 0.5), minVal);
		    // Adding a net 0.99999 before the floor rounds up to a whole step, so 97 becomes 100.
		    // Math.max keeps maxVal if the snapped value lies below it.
		    maxVal = Math.max(fScale * Math.floor((maxVal / fScale) + 0.49999 + 0.5), maxVal);

		    nicelimits = new double[2];
		    
		    if (swapped)
		    {
		        nicelimits[0] = maxVal;
		        nicelimits[1] = minVal;
		    }
		    else
		    {
		        nicelimits[0] = minVal;
		        nicelimits[1] = maxVal;
		    }

		    return nicelimits;
		}
		else
		{
		    // Equal limits are widened by the power of ten of their magnitude and snapped once
		    // more: {5, 5} gives {4, 6} and {0, 0} gives {-1, 1}. The new range is twice that
		    // power, so the recursive call does not widen again.
		    d1 = Math.abs(minVal);

		    if (d1 != 0.0)
		    {
		        d1 = Math.floor(log10(d1));
		    }

		    fScale = Math.pow(10.0, d1);

		    double[] unNicelimits = new double[2];

		    unNicelimits[0] = minVal - fScale;
		    unNicelimits[1] = maxVal + fScale;

		    return niceLimits(unNicelimits);

		}
    }

    /// <summary>
    /// Lowers the scale of the specified decimal as far as possible
    /// without changing its value
    /// </summary>
    /// <param name="a">decimal to rescale</param>
    /// <returns>decimal with the lowest scale reached</returns>
    public static BigDecimal rescale(BigDecimal a)
    {
    	BigDecimal result = a;
    	
    	// start at max scale in case round(0) doesn't give us the 
    	// min value
    	int scale = a.scale();
    	// setScale without a rounding mode throws once a nonzero digit would be dropped, so the
    	// loop stops at the lowest exact scale: 2.5000 becomes 2.5. A scale of zero or less is
    	// returned as given.
    	while (scale > 0)
    	{
            // try to lower the scale without changing the value
    		try
    		{
    			scale--;
	    		result = result.setScale(scale);	    		
    		}
    		catch (Exception e)
    		{
    			// exception was thrown on setting the new scale
    			// so return result so far
    			return result;
    		}
    	}
    	
    	// otherwise return what we have    	
    	return result;
    }
    
    /// <summary>
    /// Forces the limits specified to be on nice values.
    /// </summary>
    /// <param name="limits">limits to snap to nice values</param>
    /// <returns>limits on nice values</returns>
	public static BigDecimal[] niceLimits(BigDecimal[] limits)
	{
		double d1;
		BigDecimal swap = null;
		BigDecimal stepCount;

		BigDecimal scale;
		BigDecimal minVal;
		BigDecimal maxVal;
		BigDecimal range;
		BigDecimal zero = new BigDecimal(0.0);
		// Built from a double, so it holds that double's exact binary value rather than exactly
		// 0.49999.
		BigDecimal bigError = new BigDecimal(0.49999);

		minVal = limits[0];
		maxVal = limits[1];

		// Compute range
		for (; ; )
		{
		    // At most one swap happens, and swap stays null unless the limits came in descending
		    // order.
		    range = maxVal.subtract(minVal);
		    range = range.abs();
		    
		    if (maxVal.compareTo(minVal) >= 0)
		    {
		        break;
		    }

		    swap = minVal;
		    minVal = maxVal;
		    maxVal = swap;
		}

		BigDecimal[] nicelimits = null;

		// first check to see if limits are the same
		// range    
		if (range.doubleValue() != 0.0)
		{
		    scale = new BigDecimal(range.doubleValue() / 2.0);
		    scale = BigDecimal.ONE.movePointLeft(-(int) Math.floor(log10(scale.doubleValue()) - 0.501 + 0.5));
		    
		    // The quotient is cut to 28 places and stripped of trailing zeros. Subtracting about
		    // 0.49999 and rounding half up then rounds down to a whole step count: with {3, 97}
		    // the step is 10 and 0.3 becomes 0.
		    stepCount = rescale(minVal.divide(scale, MAX_BIG_DECIMAL_SCALE, BigDecimal.ROUND_DOWN)).subtract(bigError).setScale(0, BigDecimal.ROUND_HALF_UP);
	        minVal = scale.multiply(stepCount).min(minVal);

	        // Adding about 0.49999 and rounding half up rounds 9.7 up to 10, so maxVal becomes
	        // 100.
	        stepCount = rescale(maxVal.divide(scale, MAX_BIG_DECIMAL_SCALE, BigDecimal.ROUND_DOWN)).add(bigError).setScale(0, BigDecimal.ROUND_HALF_UP);
	        maxVal = scale.multiply(stepCount).max(maxVal);
		    
		    nicelimits = new BigDecimal[2];
		    
		    if (swap != null) // did we swap?
		    {
		        nicelimits[0] = maxVal;
		        nicelimits[1] = minVal;
		    }
		    else
		    {
		        nicelimits[0] = minVal;
		        nicelimits[1] = maxVal;
		    }

		    return nicelimits;
		}
		else
		{
		    
		    if (minVal.compareTo(zero) != 0)
		    {
		    	double absVal = minVal.abs().doubleValue();
		        d1 = Math.floor(log10(absVal));
		    }
		    else
		    {
		        d1 = 0.0;
		    }

		    double scaleVal = Math.pow(10.0, d1);
		    BigDecimal d = new BigDecimal(scaleVal);
		    
		    BigDecimal[] unNicelimits = new BigDecimal[2];
		    
		    unNicelimits[0] = minVal.subtract(d);
		    unNicelimits[1] = maxVal.add(d);

		    return niceLimits(unNicelimits);
		}
    }
};

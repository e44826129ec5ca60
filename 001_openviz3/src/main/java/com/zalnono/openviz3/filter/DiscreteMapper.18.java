package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * A discrete mapper maps discrete data values to output values such as points,
 * dates, decimals, colors or strings. Values without a mapping take the default
 * value of the data map if one is set, and are marked null otherwise.
 */
public class DiscreteMapper extends HashMap<Object, Object>
{
	private static final String copyright = "Copyright 1997-2000 Example Vendor";
 
	// special value assigned to the null mapping
	private static Null nullMarker = new Null();

	/**
	 * This supplies the default value and the destination null mask. It must be set before any
	 * mapValues call.
	 */
	private DiscreteDataMap.DataMap dataMap;

/**
 * Apply this mapping to the given array.  If there is no mapping for a data value
 * and no default value is set, the corresponding slot in the NullMask is set to
 * <code>true</code>.
 * 
 * @param dims	dimensions structure of the array
 * @param srcArray	the source array of values
 * @param sourceNullMask	the NullMask of the source data, or <code>null</code>, if none
 * @param points	the destination array, to be filled
 * 
 * @return a NullMask for the destination, or <code>null</code>, if none
 */
public NullMask mapValues(Dimensions dims, long[] srcArray,
			NullMask sourceNullMask, PointFloat2[] points)
{
	// count bounds every loop, so srcArray, points and sourceNullMask must each hold at least
	// count slots.
	int count = dims.calculateProduct();
	NullMask resultNullMask = null;

	PointFloat2[] defaultPoints = null;
	Object defaultValue = dataMap.getDefaultValue3();
	if (defaultValue != null)
	{
		// convert supplied default into a PointFloat2[], presumably of length 1
		try
		{
			// Any failure in this conversion, including a default of the wrong type, is rethrown
			// as an Error with a fixed message, and the original exception is not attached.
			ArrayPointFloat2 defaultArray;
			// The default may be given either as an array or as a single PointFloat2. Both forms
			// end as a native array so that the loops read them the same way.
			if (defaultValue.getClass().isArray())
			{ defaultArray = new ArrayPointFloat2(new Array(defaultValue)); }
			else
			{
				defaultArray = new ArrayPointFloat2(new Dimensions(1));
				defaultArray.setValue(0, (PointFloat2) defaultValue);
			}
			defaultPoints = defaultArray.getNativeArrayPointFloat2();
		}
		catch (Throwable t)
		{ throw new Error("failed to coerce the default value"); }
	}

	// avoid one repeated test per element if the value null mask is null
	NullMask valueNullMask = dataMap.getDestinationNullMask();
	// The two masks give four loop variants. Only whether the destination null mask exists is
	// tested; its contents are never read here. Without it, mapped values are cast straight to the
	// destination type.
	if (sourceNullMask == null)
	{
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultPoints == null)
					{
						// The result mask is only created on the first slot that must be null. If
						// every slot gets a value, the method returns null. With a count of zero
						// it also returns null, and neither array is touched.
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						// A slot marked null is not written, so the destination keeps whatever it
						// held at that index before the call.
						resultNullMask.setNull(i, true);
					}
					else
					{ points[i] = defaultPoints[0]; }
				}
				else
				{ points[i] = (PointFloat2) value; }
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultPoints == null)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ points[i] = defaultPoints[0]; }
				}
				else if (value == nullMarker)
				{
					// Only the exact shared marker instance is caught here, since the test is by
					// reference. The slot is then marked null even when a default is set, because
					// the default covers only a failed lookup.
					if (resultNullMask == null)
					{ resultNullMask = new NullMask(dims); }
					resultNullMask.setNull(i, true);
				}
				else
				{ points[i] = (PointFloat2) value; }
			}
		}
	}
	else
	{
		// The null mapping is checked once before the loop, so every source-null slot in this call
		// gets the same answer.
		boolean isNullValueSet = hasNullMapping();
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					// A slot that is null in the source is never looked up, so the long stored at
					// that index is ignored. The null mapping is cast to PointFloat2, so it must
					// be of that type.
					if (isNullValueSet)
					{ points[i] = (PointFloat2) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultPoints == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ points[i] = defaultPoints[0]; }
					}
					else
					{ points[i] = (PointFloat2) value; }
				}
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					if (isNullValueSet)
					{ points[i] = (PointFloat2) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultPoints == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ points[i] = defaultPoints[0]; }
					}
					else if (value == nullMarker)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ points[i] = (PointFloat2) value; }
				}
			}
		}
	}

	return resultNullMask;
}
/**
 * Apply this mapping to the given array.  If there is no mapping for a data value
 * and no default value is set, the corresponding slot in the NullMask is set to
 * <code>true</code>.
 * 
 * @param dims	dimensions structure of the array
 * @param srcArray	the source array of values
 * @param sourceNullMask	the NullMask of the source data, or <code>null</code>, if none
 * @param points	the destination array, to be filled
 * 
 * @return a NullMask for the destination, or <code>null</code>, if none
 */
public NullMask mapValues(Dimensions dims, long[] srcArray,
			NullMask sourceNullMask, PointFloat3[] points)
{
	// count bounds the loops; srcArray, points and sourceNullMask must cover it.
	int count = dims.calculateProduct();
	NullMask resultNullMask = null;

	PointFloat3[] defaultPoints = null;
	Object defaultValue = dataMap.getDefaultValue3();
	if (defaultValue != null)
	{
		// convert supplied default into a PointFloat3[], presumably of length 1
		try
		{
			ArrayPointFloat3 defaultArray;
			if (defaultValue.getClass().isArray())
			{ defaultArray = new ArrayPointFloat3(new Array(defaultValue)); }
			else
			{
				defaultArray = new ArrayPointFloat3(new Dimensions(1));
				// A single PointFloat3 is wrapped into a one-slot array. Only element 0 is read
				// later, and a wrong type surfaces as the Error below.
				defaultArray.setValue(0, (PointFloat3) defaultValue);
			}
			defaultPoints = defaultArray.getNativeArrayPointFloat3();
		}
		catch (Throwable t)
		{ throw new Error("failed to coerce the default value"); }
	}

	// avoid one repeated test per element if the value null mask is null
	NullMask valueNullMask = dataMap.getDestinationNullMask();
	if (sourceNullMask == null)
	{
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultPoints == null)
					{
						// The mask is created on the first null slot; the method returns null when
						// none occurs, and null slots of points are left as they were.
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ points[i] = defaultPoints[0]; }
				}
				else
				{ points[i] = (PointFloat3) value; }
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultPoints == null)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ points[i] = defaultPoints[0]; }
				}
				else if (value == nullMarker)
				{
					// Reached only with a destination null mask. The marker test is by reference
					// and takes precedence over any default.
					if (resultNullMask == null)
					{ resultNullMask = new NullMask(dims); }
					resultNullMask.setNull(i, true);
				}
				else
				{ points[i] = (PointFloat3) value; }
			}
		}
	}
	else
	{
		// As in the PointFloat2 overload, the null mapping is checked once per call, and
		// source-null slots skip the lookup.
		boolean isNullValueSet = hasNullMapping();
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					// The null mapping must be a PointFloat3 or this cast fails.
					if (isNullValueSet)
					{ points[i] = (PointFloat3) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultPoints == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ points[i] = defaultPoints[0]; }
					}
					else
					{ points[i] = (PointFloat3) value; }
				}
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					if (isNullValueSet)
					{ points[i] = (PointFloat3) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultPoints == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ points[i] = defaultPoints[0]; }
					}
					else if (value == nullMarker)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ points[i] = (PointFloat3) value; }
				}
			}
		}
	}

	return resultNullMask;
}
/**
 * Apply this mapping to the given array.  If there is no mapping for a data value
 * and no default value is set, the corresponding slot in the NullMask is set to
 * <code>true</code>.
 * 
 * @param dims	dimensions structure of the array
 * @param srcArray	the source array of values
 * @param sourceNullMask	the NullMask of the source data, or <code>null</code>, if none
 * @param dates	the destination array, to be filled
 * 
 * @return a NullMask for the destination, or <code>null</code>, if none
 */
public NullMask mapValues(Dimensions dims, long[] srcArray,
			NullMask sourceNullMask, Date[] dates)
{
	// count bounds the loops; srcArray, dates and sourceNullMask must hold at least that many
	// slots.
	int count = dims.calculateProduct();
	NullMask resultNullMask = null;

	Date[] defaultDates = null;
	Object defaultValue = dataMap.getDefaultValue3();
	if (defaultValue != null)
	{
		// convert supplied default into a Date[], presumably of length 1
		try
		{
			ArrayDate defaultArray;
			if (defaultValue.getClass().isArray())
			{ defaultArray = new ArrayDate(new Array(defaultValue)); }
			else
			{
				defaultArray = new ArrayDate(new Dimensions(1));
				// Only element 0 of the converted default is used, so every unmapped value shares
				// the same Date instance.
				defaultArray.setValue(0, (Date) defaultValue);
			}
			defaultDates = defaultArray.getNativeArrayDate();
		}
		catch (Throwable t)
		{ throw new Error("failed to coerce the default value"); }
	}

	// avoid one repeated test per element if the value null mask is null
	NullMask valueNullMask = dataMap.getDestinationNullMask();
	if (sourceNullMask == null)
	{
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultDates == null)
					{
						// The mask is created lazily; a call with no null slot returns null, and
						// unwritten slots of dates keep their earlier contents.
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ dates[i] = defaultDates[0]; }
				}
				else
				{ dates[i] = (Date) value; }
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultDates == null)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ dates[i] = defaultDates[0]; }
				}
				else if (value == nullMarker)
				{
					// The marker test is by reference and applies only when a destination null
					// mask exists. It wins over the default.
					if (resultNullMask == null)
					{ resultNullMask = new NullMask(dims); }
					resultNullMask.setNull(i, true);
				}
				else
				{ dates[i] = (Date) value; }
			}
		}
	}
	else
	{
		// Checked once per call, so the answer cannot change partway through the array.
		boolean isNullValueSet = hasNullMapping();
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					// The null mapping must be a Date or this cast fails. Source-null slots are
					// never looked up.
					if (isNullValueSet)
					{ dates[i] = (Date) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultDates == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ dates[i] = defaultDates[0]; }
					}
					else
					{ dates[i] = (Date) value; }
				}
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					if (isNullValueSet)
					{ dates[i] = (Date) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultDates == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ dates[i] = defaultDates[0]; }
					}
					else if (value == nullMarker)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ dates[i] = (Date) value; }
				}
			}
		}
	}

	return resultNullMask;
}
/**
 * Apply this mapping to the given array.  If there is no mapping for a data value
 * and no default value is set, the corresponding slot in the NullMask is set to
 * <code>true</code>.
 * 
 * @param dims	dimensions structure of the array
 * @param srcArray	the source array of values
 * @param sourceNullMask	the NullMask of the source data, or <code>null</code>, if none
 * @param decimals	the destination array, to be filled
 * 
 * @return a NullMask for the destination, or <code>null</code>, if none
 */
public NullMask mapValues(Dimensions dims, long[] srcArray,
			NullMask sourceNullMask, BigDecimal[] decimals)
{
	// count bounds the loops; srcArray, decimals and sourceNullMask must cover it.
	int count = dims.calculateProduct();
	NullMask resultNullMask = null;

	BigDecimal[] defaultBigDecimals = null;
	Object defaultValue = dataMap.getDefaultValue3();
	if (defaultValue != null)
	{
		// convert supplied default into a BigDecimal[], presumably of length 1
		try
		{
			ArrayBigDecimal defaultArray;
			if (defaultValue.getClass().isArray())
			{ defaultArray = new ArrayBigDecimal(new Array(defaultValue)); }
			else
			{
				defaultArray = new ArrayBigDecimal(new Dimensions(1));
				// A single BigDecimal is wrapped into a one-slot array, and only element 0 is read
				// later.
				defaultArray.setValue(0, (BigDecimal) defaultValue);
			}
			defaultBigDecimals = defaultArray.getNativeArrayBigDecimal();
		}
		catch (Throwable t)
		{ throw new Error("failed to coerce the default value"); }
	}

	// avoid one repeated test per element if the value null mask is null
	NullMask valueNullMask = dataMap.getDestinationNullMask();
	if (sourceNullMask == null)
	{
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultBigDecimals == null)
					{
						// The mask is created on the first null slot; the method returns null when
						// every slot was filled.
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ decimals[i] = defaultBigDecimals[0]; }
				}
				else
				{ decimals[i] = (BigDecimal) value; }
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultBigDecimals == null)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ decimals[i] = defaultBigDecimals[0]; }
				}
				else if (value == nullMarker)
				{
					// The marker test is by reference, only with a destination null mask, and it
					// takes precedence over the default.
					if (resultNullMask == null)
					{ resultNullMask = new NullMask(dims); }
					resultNullMask.setNull(i, true);
				}
				else
				{ decimals[i] = (BigDecimal) value; }
			}
		}
	}
	else
	{
		boolean isNullValueSet = hasNullMapping();
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					// The null mapping must be a BigDecimal or this cast fails. The long at a
					// source-null slot is ignored.
					if (isNullValueSet)
					{ decimals[i] = (BigDecimal) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultBigDecimals == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ decimals[i] = defaultBigDecimals[0]; }
					}
					else
					{ decimals[i] = (BigDecimal) value; }
				}
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					if (isNullValueSet)
					{ decimals[i] = (BigDecimal) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultBigDecimals == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ decimals[i] = defaultBigDecimals[0]; }
					}
					else if (value == nullMarker)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ decimals[i] = (BigDecimal) value; }
				}
			}
		}
	}

	return resultNullMask;
}
/**
 * Apply this mapping to the given array.  If there is no mapping for a data value
 * and no default value is set, the corresponding slot in the NullMask is set to
 * <code>true</code>.
 * 
 * @param dims	dimensions structure of the array
 * @param srcArray	the source array of values
 * @param sourceNullMask	the NullMask of the source data, or <code>null</code>, if none
 * @param colors	the destination array, to be filled
 * 
 * @return a NullMask for the destination, or <code>null</code>, if none
 */
public NullMask mapValues(Dimensions dims, long[] srcArray,
			NullMask sourceNullMask, Color[] colors)
{
	// count bounds the loops; srcArray, colors and sourceNullMask must hold at least that many
	// slots.
	int count = dims.calculateProduct();
	NullMask resultNullMask = null;

	Color[] defaultColors = null;
	Object defaultValue = dataMap.getDefaultValue3();
	if (defaultValue != null)
	{
		// convert supplied default into a Color[], presumably of length 1
		try
		{
			ArrayColor defaultArray;
			if (defaultValue.getClass().isArray())
			{ defaultArray = new ArrayColor(new Array(defaultValue)); }
			else
			{
				defaultArray = new ArrayColor(new Dimensions(1));
				// A single Color is wrapped into a one-slot array, so every unmapped value
				// receives the same Color instance.
				defaultArray.setValue(0, (Color) defaultValue);
			}
			defaultColors = defaultArray.getNativeArrayColor();
		}
		catch (Throwable t)
		{ throw new Error("failed to coerce the default value"); }
	}

	// avoid one repeated test per element if the value null mask is null
	NullMask valueNullMask = dataMap.getDestinationNullMask();
	if (sourceNullMask == null)
	{
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultColors == null)
					{
						// The mask is created lazily; null slots of colors are left unwritten, and
						// the method returns null if no slot was null.
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ colors[i] = defaultColors[0]; }
				}
				else
				{ colors[i] = (Color) value; }
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultColors == null)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ colors[i] = defaultColors[0]; }
				}
				else if (value == nullMarker)
				{
					// The marker test is by reference and is made only with a destination null
					// mask. It wins over the default.
					if (resultNullMask == null)
					{ resultNullMask = new NullMask(dims); }
					resultNullMask.setNull(i, true);
				}
				else
				{ colors[i] = (Color) value; }
			}
		}
	}
	else
	{
		boolean isNullValueSet = hasNullMapping();
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					// The null mapping must be a Color or this cast fails. Source-null slots skip
					// the lookup.
					if (isNullValueSet)
					{ colors[i] = (Color) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultColors == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ colors[i] = defaultColors[0]; }
					}
					else
					{ colors[i] = (Color) value; }
				}
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					if (isNullValueSet)
					{ colors[i] = (Color) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultColors == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ colors[i] = defaultColors[0]; }
					}
					else if (value == nullMarker)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ colors[i] = (Color) value; }
				}
			}
		}
	}

	return resultNullMask;
}
/**
 * Apply this mapping to the given array.  If there is no mapping for a data value
 * and no default value is set, the corresponding slot in the NullMask is set to
 * <code>true</code>.
 * 
 * @param dims	dimensions structure of the array
 * @param srcArray	the source array of values
 * @param sourceNullMask	the NullMask of the source data, or <code>null</code>, if none
 * @param strings	the destination array, to be filled
 * 
 * @return a NullMask for the destination, or <code>null</code>, if none
 */
public NullMask mapValues(Dimensions dims, long[] srcArray,
				NullMask sourceNullMask, String[] strings)
{
	// count bounds the loops; srcArray, strings and sourceNullMask must cover at least that many
	// slots.
	int count = dims.calculateProduct();

	NullMask resultNullMask = null;

	String[] defaultStrings = null;
	Object defaultValue = dataMap.getDefaultValue3();
	if (defaultValue != null)
	{
		// convert supplied default into a String[], presumably of length 1
		try
		{
			ArrayString defaultArray;
			if (defaultValue.getClass().isArray())
			{ defaultArray = new ArrayString(new Array(defaultValue)); }
			else
			{
				defaultArray = new ArrayString(new Dimensions(1));
				// A single String is wrapped into a one-slot array, and only element 0 is read
				// later. A default of another type becomes the Error below.
				defaultArray.setValue(0, (String) defaultValue);
			}
			defaultStrings = defaultArray.getNativeArrayString();
		}
		catch (Throwable t)
		{ throw new Error("failed to coerce the default value"); }
	}

	// avoid one repeated test per element if the value null mask is null
	NullMask valueNullMask = dataMap.getDestinationNullMask();
	if (sourceNullMask == null)
	{
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultStrings == null)
					{
						// The mask is created on the first null slot; a call that fills every slot
						// returns null.
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ strings[i] = defaultStrings[0]; }
				}
				else
				{ strings[i] = (String) value; }
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				Object value = lookup(srcArray[i]);
				if (value == null)
				{
					if (defaultStrings == null)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ strings[i] = defaultStrings[0]; }
				}
				else if (value == nullMarker)
				{
					// The marker test is by reference and only with a destination null mask. It
					// takes precedence over the default string.
					if (resultNullMask == null)
					{ resultNullMask = new NullMask(dims); }
					resultNullMask.setNull(i, true);
				}
				else
				{ strings[i] = (String) value; }
			}
		}
	}
	else
	{
		boolean isNullValueSet = hasNullMapping();
		if (valueNullMask == null)
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					// The null mapping must be a String or this cast fails. The source long at a
					// null slot is ignored.
					if (isNullValueSet)
					{ strings[i] = (String) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultStrings == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ strings[i] = defaultStrings[0]; }
					}
					else
					{ strings[i] = (String) value; }
				}
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (sourceNullMask.getNull(i))
				{
					if (isNullValueSet)
					{ strings[i] = (String) getNullMapping(); }
					else
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
				}
				else
				{
					Object value = lookup(srcArray[i]);
					if (value == null)
					{
						if (defaultStrings == null)
						{
							if (resultNullMask == null)
							{ resultNullMask = new NullMask(dims); }
							resultNullMask.setNull(i, true);
						}
						else
						{ strings[i] = defaultStrings[0]; }
					}
					else if (value == nullMarker)
					{
						if (resultNullMask == null)
						{ resultNullMask = new NullMask(dims); }
						resultNullMask.setNull(i, true);
					}
					else
					{ strings[i] = (String) value; }
				}
			}
		}
	}

	return resultNullMask;
}
}

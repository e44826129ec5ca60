package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.layout.LogBaseEnum;

import java.math.BigDecimal;

/**
 * This class implements ILogAxisMapInfo and INonDiscreteAxisMap.
 */

public class LogAxisMapImpl implements ILogAxisMapInfo, INonDiscreteAxisMap
{
	private static final String copyrightNotice = 
			"Copyright 1997-2012 Example Vendor";

	protected String _label;
	protected String _unit;

	protected Array _valueExtents;
	protected ArrayFloat _coordinateExtents;
	/**
	 * The base is only stored and reported. Both mapping methods use log10 whatever its value.
	 */
	LogBaseEnum base;
	protected ICurrencyFormat _currencyFormat;
	protected INumberFormat _numberFormat;
	/**
	 * Padding is only stored and returned. Neither mapping method applies it.
	 */
	protected float _coordinatePadding;

	/**
	 * Construct from example values whose data class determines the data class
	 * of the axis map. The coordinate extents default to 0 and 1.
	 * @param base
	 * @param exampleValues
	 * @param currencyFormat
	 * @param numberFormat
	 */
	public LogAxisMapImpl(LogBaseEnum base, Array exampleValues, ICurrencyFormat currencyFormat, INumberFormat numberFormat)
	{
		// Delegates with zero padding, so the coordinate extents start as 0 to 1.
		this(base, exampleValues, currencyFormat, numberFormat, 0.0f);
	}

	/**
	 * Construct with coordinate padding
	 * @param base
	 * @param exampleValues
	 * @param currencyFormat
	 * @param numberFormat
	 * @param coordinatePadding
	 */
	public LogAxisMapImpl(LogBaseEnum base, Array exampleValues, ICurrencyFormat currencyFormat, INumberFormat numberFormat, float coordinatePadding)
	{
		this.base = base;
		_coordinateExtents = new ArrayFloat(new Dimensions(2));
		_coordinateExtents.setValue(0, 0.0f);
		_coordinateExtents.setValue(1, 1.0f);
		// BigDecimal extents keep their BigDecimal precision. Any other numeric class is widened
		// to double.
		if (exampleValues.getDataClass() == BigDecimal.class)
			_valueExtents = new ArrayBigDecimal(exampleValues);
		else if (Common.isDataTypeNumeric(exampleValues.getDataClass()))
			_valueExtents = new ArrayDouble(exampleValues);
		_currencyFormat = currencyFormat;
		_numberFormat = numberFormat;
		_coordinatePadding = coordinatePadding;
	}

	/**
	 * Construct with an initial minimum and maximum values
	 * @param valueExtents
	 * @param currencyFormat
	 * @param numberFormat
	 */
	public LogAxisMapImpl(LogBaseEnum base, Array valueExtents, Array coordinateExtents, ICurrencyFormat currencyFormat, INumberFormat numberFormat)
	{
		this(base, valueExtents, coordinateExtents, currencyFormat, numberFormat, 0.0f);
	}

	/**
	 * Construct with an initial minimum and maximum values and coordinate padding
	 * @param valueExtents
	 * @param currencyFormat
	 * @param numberFormat
	 * @param coordinatePadding
	 */
	public LogAxisMapImpl(LogBaseEnum base, Array valueExtents, Array coordinateExtents, ICurrencyFormat currencyFormat, INumberFormat numberFormat, float coordinatePadding)
	{
		this.base = base;
		_coordinateExtents = new ArrayFloat(coordinateExtents);
		// Only a descending pair is rejected here, so equal coordinate extents are accepted.
		if (_coordinateExtents.getValue(0) > _coordinateExtents.getValue(1))
			throw new IllegalArgumentException("Invalid coordinate extents");
		if (valueExtents.getDataClass() == BigDecimal.class)
			_valueExtents = new ArrayBigDecimal(valueExtents);
		else if (Common.isDataTypeNumeric(valueExtents.getDataClass()))
			_valueExtents = new ArrayDouble(valueExtents);
		_currencyFormat = currencyFormat;
		_numberFormat = numberFormat;
		_coordinatePadding = coordinatePadding;
	}

	// ----------------------------------------------------------------------
	// Satisfy ILogAxisMapInfo
	// ----------------------------------------------------------------------
	/**
	 * Get the label of the axis mapping.
	 * @see IAxisMapInfo#getLabel()
	 */
	@Override
	public String getLabel()
	{
		return _label;
	}

	/**
	 * Get the unit name of the coordinates
	 * @see IAxisMapInfo#getUnit()
	 */
	@Override
	public String getUnit()
	{
		return _unit;
	}

	/**
	 * Get the data class of the value extents.
	 * @see ILogAxisMapInfo#getDataClass
	 */
	@Override
	public Class<?> getDataClass()
	{
		// The class of the stored extents picks the BigDecimal or double branch in both mapping
		// methods.
		return _valueExtents.getDataClass();
	}


	// ----------------------------------------------------------------------
	// Satisfy INonDiscreteAxisMap
	// ----------------------------------------------------------------------
	/**
	 * Get the value extents of the axis mapping. This will return a two-element (1D) <type>Array,
	 * where type is the data type of the axis mapping. The return value of
	 * IAxisMapInfo.getDataClass is type.
	 * Note that this is the bounds of the axis that the user has set, not necessarily
	 * the largest and smallest value encountered in a field.
	 * @see INonDiscreteAxisMap#getValueExtents
	 */
	@Override
	public Array getValueExtents()
	{
		// Returns the stored array itself, so changes made by the caller alter the mapping.
		return _valueExtents;
	}

	/**
	 * Get coordinate extents of the axis mapping. This will return a two-element ArrayFloat to be
	 * used for location to coordinate mappings.
	 * @see INonDiscreteAxisMap#getCoordinateExtents
	 */
	@Override
	public ArrayFloat getCoordinateExtents()
	{
		return _coordinateExtents;
	}

	/**
	 * Compute the coordinates from the locations derived from mapping data values.
	 * @param values The values to be mapped.
	 * @param invalidValueMask Mask of invalid values in the values Array.
	 * @return coordinates and a mask of values that were invalid or outside the value extents
	 * (null if there are none).
	 * @exception IllegalStateException if the data class is not numeric.
	 * @see INonDiscreteAxisMap#mapValuesToCoordinates
	 */
	@Override
	public ArrayResult mapValuesToCoordinates(Array values, NullMask invalidValueMask)
	{
		ArrayFloat coordinates = null;
		NullMask flags = null;
		int i, ncoord;
		double coordinateScale, coordinateOffset;

		Dimensions dim = values.getDimensions();
		coordinates = new ArrayFloat(dim);
		flags = new NullMask(dim);

		// Maps by coord = log10(v) * scale + offset. With value extents 1 to 1000 and coordinate
		// extents 0 to 1, scale is 1/3 and offset is 0, so v = 10 maps to about 0.333.
		if (getDataClass() == BigDecimal.class)
		{

			ArrayBigDecimal extents = (ArrayBigDecimal)_valueExtents;
			ArrayBigDecimal locArray = new ArrayBigDecimal(values);
			ncoord = locArray.getNumValues();
			// With equal value extents the scale is 0, which avoids dividing by zero. Every
			// in-range value then maps to coordinate extent 0.
			if (extents.getValue(1).compareTo(extents.getValue(0)) == 0)
				coordinateScale = 0.0;
			else
				coordinateScale =
					(_coordinateExtents.getValue(1) - _coordinateExtents.getValue(0)) /
					(Common.log10(extents.getValue(1).doubleValue()) - Common.log10(extents.getValue(0).doubleValue()));
			// The offset puts value extent 0 exactly on coordinate extent 0.
			coordinateOffset = (double)_coordinateExtents.getValue(0) -
				Common.log10(extents.getValue(0).doubleValue()) * coordinateScale;
			// The scale uses the extents in stored order, so descending extents flip the axis with
			// a negative scale. The range test still needs ascending bounds, hence the swap.
			BigDecimal min = extents.getValue(0), max = extents.getValue(1);
			if (min.compareTo(max) > 0)
			{
				BigDecimal t = min;
				min = max;
				max = t;
			}
			// The masked loop is kept separate, so unmasked input skips the per-element mask
			// lookup.
			if (invalidValueMask != null && invalidValueMask.hasNullValues())
			{
				for (i = 0; i < ncoord; i++)
				{
					BigDecimal loc = locArray.getValue(i);
					// Bounds are inclusive. Values outside them are flagged and get no coordinate.
					if (invalidValueMask.getNull(i) ||
							loc.compareTo(min) < 0 || loc.compareTo(max) > 0)
						flags.setNull(i, true);
					else
						coordinates.setValue(i, (float)(Common.log10(loc.doubleValue()) * coordinateScale + coordinateOffset));
				}
			}
			else
			{
				for (i = 0; i < ncoord; i++)
				{
					BigDecimal loc = locArray.getValue(i);
					if (loc.compareTo(min) < 0 || loc.compareTo(max) > 0)
						flags.setNull(i, true);
					else
						coordinates.setValue(i, (float)(Common.log10(loc.doubleValue()) * coordinateScale + coordinateOffset));
				}
			}
		}
		else if (Common.isDataTypeNumeric(getDataClass()))
		{
			ArrayDouble extents = (ArrayDouble)_valueExtents;
			ArrayDouble locArray = new ArrayDouble(values);
			ncoord = locArray.getNumValues();
			if (extents.getValue(1) == extents.getValue(0))
				coordinateScale = 0.0;
			else
				coordinateScale =
					(_coordinateExtents.getValue(1) - _coordinateExtents.getValue(0)) /
					(Common.log10(extents.getValue(1)) - Common.log10(extents.getValue(0)));
			coordinateOffset = (double)_coordinateExtents.getValue(0) -
				Common.log10(extents.getValue(0)) * coordinateScale;
			double min = extents.getValue(0), max = extents.getValue(1);
			if (min > max)
			{
				double t = min;
				min = max;
				max = t;
			}
			if (invalidValueMask != null && invalidValueMask.hasNullValues())
			{
				for (i = 0; i < ncoord; i++)
				{
					double loc = locArray.getValue(i);
					// The range test is negated so that NaN also fails it and is flagged.
					if (invalidValueMask.getNull(i) ||
							!(loc >= min && loc <= max))
						flags.setNull(i, true);
					else
						coordinates.setValue(i, (float)(Common.log10(loc) * coordinateScale + coordinateOffset));
				}
			}
			else
			{
				for (i = 0; i < ncoord; i++)
				{
					double loc = locArray.getValue(i);
					if (!(loc >= min && loc <= max))
						flags.setNull(i, true);
					else
						coordinates.setValue(i, (float)(Common.log10(loc) * coordinateScale + coordinateOffset));
				}
			}
		}
		else throw new IllegalStateException("Invalid data type");

		// Callers get null rather than an empty mask when every value mapped.
		if (!flags.hasNullValues())
			flags = null;
		return new ArrayResult(coordinates, flags);
	}

	/**
	 * Compute the values whose locations are mapped to specified coordinates when mapped.
	 * @param coordinates Array of coordinates to be mapped.
	 * @param invalidCoordinateMask Mask of invalid coordinates in the coordinates Array.
	 * @return values and a mask of coordinates that were invalid or outside the coordinate
	 * extents (null if there are none).
	 * @exception IllegalStateException if the data class is not numeric.
	 */
	@Override
	public ArrayResult mapCoordinatesToValues(ArrayFloat coordinates, NullMask invalidCoordinateMask)
	{
		NullMask flags = null;
		int i, nval;
		Array locations = null;
		// This is the inverse, v = 10^(scale * c + shift). With value extents 1 to 1000 and
		// coordinate extents 0 to 1, scale is 3 and shift is 0, so c = 0.5 gives about 31.62.
		if (getDataClass() == BigDecimal.class)
		{
			ArrayBigDecimal valArray = new ArrayBigDecimal(new Dimensions(coordinates.getDimensions()));
			ArrayBigDecimal extents = (ArrayBigDecimal)_valueExtents;
			nval = valArray.getNumValues();
			double coordinateScale, coordinateShift;
			// With equal coordinate extents the scale is 0, so every accepted coordinate maps to
			// value extent 0.
			if (_coordinateExtents.getValue(1) == _coordinateExtents.getValue(0))
				coordinateScale = 0.0;
			else
				coordinateScale = (Common.log10(extents.getValue(1).doubleValue()) -
					Common.log10(extents.getValue(0).doubleValue())) /
					(_coordinateExtents.getValue(1) - _coordinateExtents.getValue(0));
			coordinateShift = Common.log10(extents.getValue(0).doubleValue()) -
				coordinateScale * _coordinateExtents.getValue(0);
			if (invalidCoordinateMask != null && invalidCoordinateMask.hasNullValues())
			{
				for (i = 0; i < nval; i++)
				{
					float coord = coordinates.getValue(i);
					// This range test assumes ascending coordinate extents. NaN fails it and is
					// flagged.
					if (invalidCoordinateMask.getNull(i) ||
							!(coord >= _coordinateExtents.getValue(0) &&
							coord <= _coordinateExtents.getValue(1)))
					{
						// The mask is created only on the first flagged coordinate, so a null mask
						// means everything mapped.
						if (flags == null)
							flags = new NullMask(new Dimensions(valArray.getDimensions()));
						flags.setNull(i, true);
					}
					else
						valArray.setValue(i, new BigDecimal(Math.pow(10.0, coordinateScale * (double)coord + coordinateShift)));
				}
			}
			else
			{
				for (i = 0; i < nval; i++)
				{
					float coord = coordinates.getValue(i);
					if (!(coord >= _coordinateExtents.getValue(0) &&
							coord <= _coordinateExtents.getValue(1)))
					{
						if (flags == null)
							flags = new NullMask(new Dimensions(valArray.getDimensions()));
						flags.setNull(i, true);
					}
					else
						valArray.setValue(i, new BigDecimal(Math.pow(10.0, coordinateScale * (double)coord + coordinateShift)));
				}
			}
			locations = valArray;
		}
		else if (Common.isDataTypeNumeric(getDataClass()))
		{
			ArrayDouble valArray = new ArrayDouble(new Dimensions(coordinates.getDimensions()));
			ArrayDouble extents = (ArrayDouble)_valueExtents;
			nval = valArray.getNumValues();
			double coordinateScale, coordinateShift;
			if (_coordinateExtents.getValue(1) == _coordinateExtents.getValue(0))
				coordinateScale = 0.0;
			else
				coordinateScale = (Common.log10(extents.getValue(1)) -
					Common.log10(extents.getValue(0))) /
					(_coordinateExtents.getValue(1) - _coordinateExtents.getValue(0));
			coordinateShift = Common.log10(extents.getValue(0)) -
				coordinateScale * (double)_coordinateExtents.getValue(0);
			if (invalidCoordinateMask != null && invalidCoordinateMask.hasNullValues())
			{
				for (i = 0; i < nval; i++)
				{
					float coord = coordinates.getValue(i);
					if (invalidCoordinateMask.getNull(i) ||
							!(coord >= _coordinateExtents.getValue(0) &&
							coord <= _coordinateExtents.getValue(1)))
					{
						if (flags == null)
							flags = new NullMask(new Dimensions(valArray.getDimensions()));
						flags.setNull(i, true);
					}
					else
						valArray.setValue(i, Math.pow(10.0, coordinateScale * (double)coord + coordinateShift));
				}
			}
			else
			{
				for (i = 0; i < nval; i++)
				{
					float coord = coordinates.getValue(i);
					if (!(coord >= _coordinateExtents.getValue(0) &&
							coord <= _coordinateExtents.getValue(1)))
					{
						if (flags == null)
							flags = new NullMask(new Dimensions(valArray.getDimensions()));
						flags.setNull(i, true);
					}
					else
						valArray.setValue(i, Math.pow(10.0, coordinateScale * (double)coord + coordinateShift));
				}
			}
			locations = valArray;
		}
		else throw new IllegalStateException("Invalid data type");
		return new ArrayResult(locations, flags);
	};

	/**
	 * Get the log base associated with this axis map.
	 * @return the log base.
	 */
	@Override
	public LogBaseEnum getBase()
	{
		return base;
	}

	/**
	 * Get the ICurrencyFormat associated with this axis map.
	 * @return the ICurrencyFormat.
	 */
	@Override
	public ICurrencyFormat getCurrencyFormat()
	{
		return _currencyFormat;
	}

	/**
	 * Get the INumberFormat associated with this axis map.
	 * @return the INumberFormat.
	 */
	@Override
	public INumberFormat getNumberFormat()
	{
		return _numberFormat;
	}

	// ----------------------------------------------------------------------
	// Setters
	// ----------------------------------------------------------------------
	/**
	 * Set the label of the axis mapping.
	 * @param label the label
	 */
	public void setLabel(String label)
	{
		_label = label;
	}

	/**
	 * Set the unit name of the coordinates
	 * @param unit the unit name
	 */
	public void setUnit(String unit)
	{
		_unit = unit;
	}

	/**
	 * Set the log base associated with this axis map.
	 * @param base
	 */
	public void setBase(LogBaseEnum base)
	{
		this.base = base;
	}

	/**
	 * Set the value extents of the axis mapping from a two-element (1D) Array.
	 * @param values
	 * @exception IllegalArgumentException if the data type is not numeric
	 */
	public void setValueExtents(Array values)
	{
		if (values.getDataClass() == BigDecimal.class)
			_valueExtents = new ArrayBigDecimal(values);
		else if (Common.isDataTypeNumeric(values.getDataClass()))
			_valueExtents = new ArrayDouble(values);
		else
			throw new IllegalArgumentException("Invalid data type");
	}

	/**
	 * Set coordinate extents of the axis mapping. This will be a two-element ArrayFloat to be
	 * used for location to coordinate mappings.
	 * @param extents ArrayFloat of two elements
	 * @exception IllegalArgumentException
	 */
	public void setCoordinateExtents(ArrayFloat extents)
	{
		// Unlike the constructor, this rejects equal extents. The array is stored as given, not
		// copied.
		if (extents.getValue(0) >= extents.getValue(1))
			throw new IllegalArgumentException("Invalid coordinate extents");
		_coordinateExtents = extents;
	}

	/**
	 * Get an enforced coordinate padding to denote some amount of padding in this axis map.
	 * @return the coordinate padding
	 */
	@Override
	public float getCoordinatePadding()
	{
		return _coordinatePadding;
	}
}

package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Linear axis map to map between supplied values and coordinates.
 * Coordinate extents must be in increasing order.
 */
public class LinearAxisMapImpl implements ILinearAxisMapInfo, INonDiscreteAxisMap {
    protected String _label;
    protected String _unit;
    protected Array _valueExtents;
    protected ArrayFloat _coordinateExtents;
    protected ICurrencyFormat _currencyFormat;
    protected INumberFormat _numberFormat;
    protected float _coordinatePadding;
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    /**
	 * Construct an axis map with the specified value extents.
	 *  The coordinate extents will be set so the first value maps to
	 *  coordinate 0, and the last value of the axis maps to coordinate 1.
	 * @param valueExtents Array containing two values representing the range of
	 * the data.  Must be a numeric type or Date.  Must have the first value
	 * less than or equal to the second.
	 */
    public LinearAxisMapImpl(Array valueExtents) {
        this(valueExtents, (ICurrencyFormat) null, (INumberFormat) null);
    }

    /**
	 * Construct an axis map with the specified value extents and currency format.
	 * The coordinate extents will be set so the first value maps to
	 * coordinate 0, and the last value of the axis maps to coordinate 1.
	 *
	 * @param valueExtents Array containing two values representing the range of
	 * the data.  Must be a numeric type or Date.  Must have the first value
	 * less than or equal to the second.
	 *
	 * @param currencyFormat The currency format of the values.
	 */
    public LinearAxisMapImpl(Array valueExtents, ICurrencyFormat currencyFormat) {
        this(valueExtents, currencyFormat, (INumberFormat) null);
    }


    /**
	 * Construct an axis map with the specified value extents, currency format
	 * and number format.
	 * The coordinate extents will be set so the first value maps to
	 * coordinate 0, and the last value of the axis maps to coordinate 1.
	 *
	 * @param valueExtents Array containing two values representing the range of
	 * the data.  Must be a numeric type or Date.  Must have the first value
	 * less than or equal to the second.
	 *
	 * @param currencyFormat The currency format of the values.
	 *
	 * @param numberFormat The number format of the values.
	 */
    public LinearAxisMapImpl(Array valueExtents, ICurrencyFormat currencyFormat,
            INumberFormat numberFormat) {
        this(valueExtents, currencyFormat, numberFormat, 0.0f);
    }


    /**
	 * Construct an axis map with the specified value extents, currency format,
	 * number format and coordinate padding.
	 * The coordinate extents will be set so the first value maps to
	 * coordinate 0, and the last value of the axis maps to coordinate 1.
	 *
	 * @param valueExtents Array containing two values representing the range of
	 * the data.  Must be a numeric type or Date.  Must have the first value
	 * less than or equal to the second.
	 *
	 * @param currencyFormat The currency format of the values.
	 *
	 * @param numberFormat The number format of the values.
	 *
	 * @param coordinatePadding The part of the coordinate range
	 * to reserve on each side of the coordinate space.
	 */
    public LinearAxisMapImpl(Array valueExtents, ICurrencyFormat currencyFormat,
            INumberFormat numberFormat, float coordinatePadding) {
        // With this constructor the coordinates always span 0 to 1, so the first value extent maps
        // to 0 and the second to 1.
        this._coordinateExtents = new ArrayFloat(new Dimensions(2));
        this._coordinateExtents.setValue(0, 0.0f);
        this._coordinateExtents.setValue(1, 1.0f);
        // Extents are normalized by data class: BigDecimal stays BigDecimal, every other numeric
        // type widens to double, and Date is kept; the mapping methods branch on this same class.
        if (valueExtents.getDataClass() == BigDecimal.class) {
            this._valueExtents = new ArrayBigDecimal(valueExtents);
        } else if (Common.isDataTypeNumeric(valueExtents.getDataClass())) {
            this._valueExtents = new ArrayDouble(valueExtents);
        } else if (valueExtents.getDataClass() == Date.class) {
            // Date extents are stored as passed in, not converted; an Array reporting Date that is
            // not an ArrayDate fails this cast.
            this._valueExtents = (ArrayDate) valueExtents;
        } else {
            throw new IllegalArgumentException("Invalid data type");
        }
        this._currencyFormat = currencyFormat;
        this._numberFormat = numberFormat;
        // Padding is only stored and returned by getCoordinatePadding; neither mapping method
        // applies it.
        this._coordinatePadding = coordinatePadding;
    }

    /**
	 * Construct an axis map with the specified value and coordinate extents.
	 * The axis map will map the values to the coordinate extents.
	 * @param valueExtents Array containing two values representing the range of
	 * the data.  Must be a numeric type or Date.  Must have the first value
	 * less than or equal to the second.
	 * @param coordinateExtents The coordinate extents where the values will
	 * be mapped to.  Must have the first value less than or equal to the second.
	 */
    public LinearAxisMapImpl(Array valueExtents, Array coordinateExtents) {
        this(valueExtents, coordinateExtents, null, null);
    }

    /**
	 * Construct an axis map with the specified value and coordinate extents
	 * and currency format.
	 * The axis map will map the values to the coordinate extents.
	 * @param valueExtents Array containing two values representing the range of
	 * the data.  Must be a numeric type or Date.  Must have the first value
	 * less than or equal to the second.
	 * @param coordinateExtents The coordinate extents where the values will
	 * be mapped to.  Must have the first value less than or equal to the second.
	 * @param currencyFormat The currency format of the values.
	 */
    public LinearAxisMapImpl(Array valueExtents, Array coordinateExtents,
            ICurrencyFormat currencyFormat) {
        this(valueExtents, coordinateExtents, currencyFormat, null);
    }


    /**
	 * Construct an axis map with the specified value and coordinate extents,
	 * currency format and number format.
	 * The axis map will map the values to the coordinate extents.
	 * @param valueExtents Array containing two values representing the range of
	 * the data.  Must be a numeric type or Date.  Must have the first value
	 * less than or equal to the second.
	 * @param coordinateExtents The coordinate extents where the values will
	 * be mapped to.  Must have the first value less than or equal to the second.
	 * @param currencyFormat The currency format of the values.
	 * @param numberFormat The number format of the values.
	 */
    public LinearAxisMapImpl(Array valueExtents, Array coordinateExtents,
            ICurrencyFormat currencyFormat, INumberFormat numberFormat) {
        this(valueExtents, coordinateExtents, currencyFormat, numberFormat, 0.0f);
    }


    /**
	 * Construct an axis map with the specified value and coordinate extents,
	 * currency format, number format and coordinate padding.
	 * The axis map will map the values to the coordinate extents.
	 * @param valueExtents Array containing two values representing the range of
	 * the data.  Must be a numeric type or Date.  Must have the first value
	 * less than or equal to the second.
	 * @param coordinateExtents The coordinate extents where the values will
	 * be mapped to.  Must have the first value less than or equal to the second.
	 * @param currencyFormat The currency format of the values.
	 * @param numberFormat The number format of the values.
	 * @param coordinatePadding The part of the coordinate range
	 * to reserve on each side of the coordinate space.
	 */
    public LinearAxisMapImpl(Array valueExtents, Array coordinateExtents,
            ICurrencyFormat currencyFormat, INumberFormat numberFormat, float coordinatePadding) {
        if (Common.isDataTypeNumeric(coordinateExtents.getDataClass())) {
            this._coordinateExtents = new ArrayFloat(coordinateExtents);
            // Equal coordinate extents are accepted. Only the coordinates must ascend; value
            // extents may still be given in decreasing order.
            if (_coordinateExtents.getValue(0) > _coordinateExtents.getValue(1)) {
                throw new IllegalArgumentException("Invalid coordinates");
            }
        } else {
            throw new IllegalArgumentException("Invalid coordinate data type");
        }
        if (valueExtents.getDataClass() == BigDecimal.class) {
            this._valueExtents = new ArrayBigDecimal(valueExtents);
        } else if (Common.isDataTypeNumeric(valueExtents.getDataClass())) {
            this._valueExtents = new ArrayDouble(valueExtents);
        } else if (valueExtents.getDataClass() == Date.class) {
            this._valueExtents = (ArrayDate) valueExtents;
        } else {
            throw new IllegalArgumentException("Invalid data type");
        }
        this._currencyFormat = currencyFormat;
        this._numberFormat = numberFormat;
        this._coordinatePadding = coordinatePadding;
    }

    
    /**
	 * Gets the axis label.
	 */
    @Override
    public String getLabel() {
        return this._label;
    }


    /**
	 * Gets the units of measurement.
	 */
    @Override
    public String getUnit() {
        return this._unit;
    }


    /**
	 * Gets the data class of the Array returned from getValueExtents().
	 * This is the data class of BigDecimal, double or Date value extents.
	 *
	 *  This value may differ from the data class of the ArrayFloat returned
	 *  from getCoordinateExtents().
	 *
	 * @return	The data class of the value extents Array
	 * 
	 */
    @Override
    public Class<?> getDataClass() {
        return this._valueExtents.getDataClass();
    }


    /**
	 * Gets the value extents of the axis map.
	 * @return	The value extents
	 */
    @Override
    public Array getValueExtents() {
        return this._valueExtents;
    }


    /**
	 * Gets the coordinate extents of the axis map.
	 * @return	The coordinate extents
	 */
    @Override
    public ArrayFloat getCoordinateExtents() {
        return this._coordinateExtents;
    }


    /**
	 * Maps the axis values to the equivalent position
	 * in coordinate space.
	 *
	 * @param values	The array of values to map into coordinate space.  The
	 *					data class of the array elements can be any numeric type
	 *					or Date.  It does not have to be the data class of the
	 *					value extents or coordinate space. If the value extents
	 *					are in decreasing order, increasing values will return
	 *					a decreasing coordinate value.
	 * @param mask	Mask array of which values should be mapped.  If a particular
	 *				value is masked, the corresponding item in the returned Array
	 *				result will have it's value unchanged, and the corresponding item in
	 *				the returned NullMask result will be set to true.
	 *				Values outside the value extents are masked as well.
	 *				If no value is masked, a null NullMask result
	 *				will be returned.
	 *
	 * @return	The positions of the axis values as an Array of data type Float
	 */
    @Override
    public ArrayResult mapValuesToCoordinates(Array values, NullMask mask) {
        Dimensions valueDims = values.getDimensions();
        ArrayFloat result = new ArrayFloat(valueDims);
        // Errors is always allocated here and replaced by null at the end if nothing was flagged.
        NullMask errors = new NullMask(valueDims);
        // The branch follows the stored extent class, not the class of values; values are
        // converted into that class before they are compared.
        if (getDataClass() == BigDecimal.class) {
            ArrayBigDecimal bigIntExtents = (ArrayBigDecimal) this._valueExtents;
        	ArrayBigDecimal bigIntData = new ArrayBigDecimal(values);
            java.math.BigDecimal scale;
            int numItems = bigIntData.getNumValues();
            // When the two extents compare as identical the scale is zero, so every value in range
            // maps to the first coordinate.
            if (ComparePrecision.reallyIdenticalDecimal(
                    bigIntExtents.getValue(1), bigIntExtents.getValue(0), BigDecimal.valueOf(1))) {
                // Handle min == max
                scale = BigDecimal.valueOf(0);
            } else {
                // The coordinate span is subtracted in float before conversion; the division keeps
                // 28 fractional digits, rounding toward zero.
                scale = new java.math.BigDecimal(_coordinateExtents.getValue(1) - _coordinateExtents.getValue(0));
                scale = scale.divide(
                        bigIntExtents.getValue(1).subtract(
                        bigIntExtents.getValue(0)), Common.MAX_BIG_DECIMAL_SCALE, BigDecimal.ROUND_DOWN);
                scale = Common.rescale(scale);
            }
            // Offset pins the first value extent to the first coordinate, so coordinate = scale *
            // value + offset. E.g. values 10..20 onto coordinates 0..1 give scale 0.1 and offset
            // -1, and 15 maps to 0.5.
            java.math.BigDecimal offset =
                    new java.math.BigDecimal(_coordinateExtents.getValue(0)).subtract(bigIntExtents.getValue(0).multiply(scale));
            // Ensure that if we have decreasing value extents, we will still get the
            // same answers.
            java.math.BigDecimal minValue = bigIntExtents.getValue(0);
            java.math.BigDecimal maxValue = bigIntExtents.getValue(1);
            // With decreasing extents the scale is already negative and the mapping correct, so
            // only the range bounds need ordering. E.g. extents 20..10 onto 0..1 give scale -0.1
            // and offset 2, so 15 still maps to 0.5 and 20 maps to 0.
            if (minValue.compareTo(maxValue) > 0) {
                java.math.BigDecimal tempValue = minValue;
                minValue = maxValue;
                maxValue = tempValue;
            }
            // Masked and out-of-range entries are flagged in errors and keep the default value of
            // the new result array.
            if (mask != null) {
                for (int i = 0; i < numItems; i++) {
                    java.math.BigDecimal value = bigIntData.getValue(i);
                    if (mask.getNull(i) || value.compareTo(minValue) < 0
                            || value.compareTo(maxValue) > 0) {
                        errors.setNull(i, true);
                    } else {
                        result.setValue(i, scale.multiply(value).add(offset).floatValue());
                    }
                }
            } else {
                for (int i = 0; i < numItems; i++) {
                    java.math.BigDecimal value = bigIntData.getValue(i);
                    if (value.compareTo(minValue) < 0 || value.compareTo(maxValue) > 0) {
                        errors.setNull(i, true);
                    } else {
                        result.setValue(i, scale.multiply(value).add(offset).floatValue());
                    }
                }
            }
        } else if (Common.isDataTypeNumeric(getDataClass())) {
        	// Any non-BigDecimal numeric input is read as double, so int, long and float values
        	// all compare against the double extents.
        	ArrayDouble doubleExtentsArray = (ArrayDouble)this._valueExtents;
        	ArrayDouble doubleData = new ArrayDouble(values);
            double scale;
            int numItems = doubleData.getNumValues();
            if (ComparePrecision.reallyIdentical(
            		doubleExtentsArray.getValue(1), doubleExtentsArray.getValue(0), 1.0)) {
                // Handle min == max;
                scale = 0;
            } else {
                scale = (_coordinateExtents.getValue(1) - _coordinateExtents.getValue(0))
                        / (doubleExtentsArray.getValue(1) - doubleExtentsArray.getValue(0));
            }
            double offset = _coordinateExtents.getValue(0) - (doubleExtentsArray.getValue(0) * scale);
            // Handle degenerate case of value extents specified in reverse order:
            double minValue = doubleExtentsArray.getValue(0);
            double maxValue = doubleExtentsArray.getValue(1);
            if (minValue > maxValue) {
                // Swap them and let the code below do the right thing.
                double tempValue = minValue;
                minValue = maxValue;
                maxValue = tempValue;
            }
            // NaN values fail the range check and are masked
            if (mask != null) {
                for (int i = 0; i < numItems; i++) {
                    double value = doubleData.getValue(i);
                    // The test is written as a negation so that a NaN, for which both comparisons
                    // are false, lands in errors; the form value < min || value > max would let it
                    // through.
                    if (mask.getNull(i) || !(value >= minValue && value <= maxValue)) {
                        errors.setNull(i, true);
                    } else {
                        result.setValue(i, (float) (scale * value + offset));
                    }
                }
            } else {
                for (int i = 0; i < numItems; i++) {
                    double value = doubleData.getValue(i);
                    if (!(value >= minValue && value <= maxValue)) {
                        errors.setNull(i, true);
                    } else {
                        result.setValue(i, (float) (scale * value + offset));
                    }
                }
            }
        } else if (getDataClass() == Date.class) {
        	ArrayDate dateExtentsArray = (ArrayDate)this._valueExtents;
        	ArrayDate dateData = new ArrayDate(values);
            double scale;
            int numItems = dateData.getNumValues();
            // Date equality compares millisecond times, so equal instants give a zero scale.
            if (dateExtentsArray.getValue(1).equals(dateExtentsArray.getValue(0))) {
                // Handle min == max;
                scale = 0;
            } else {
                scale = (_coordinateExtents.getValue(1) - _coordinateExtents.getValue(0))
                        / (dateExtentsArray.getValue(1).getTime() - dateExtentsArray.getValue(0).getTime());
            }
            double offset = _coordinateExtents.getValue(0) - (dateExtentsArray.getValue(0).getTime() * scale);
            // Handle degenerate case of value extents specified in reverse order:
            long minValue = dateExtentsArray.getValue(0).getTime();
            long maxValue = dateExtentsArray.getValue(1).getTime();
            if (minValue > maxValue) {
                // Swap them and let the code below do the right thing.
                long tempValue = minValue;
                minValue = maxValue;
                maxValue = tempValue;
            }
            if (mask != null) {
                for (int i = 0; i < numItems; i++) {
                    long value = dateData.getValue(i).getTime();
                    if (mask.getNull(i) || value < minValue || value > maxValue) {
                        errors.setNull(i, true);
                    } else {
                        result.setValue(i, (float) (scale * value + offset));
                    }
                }
            } else {
                for (int i = 0; i < numItems; i++) {
                    long value = dateData.getValue(i).getTime();
                    if (value < minValue || value > maxValue) {
                        errors.setNull(i, true);
                    } else {
                        result.setValue(i, (float) (scale * value + offset));
                    }
                }
            }
        } else {
            throw new IllegalStateException("Unsupported data type");
        }
        // A null mask tells callers that every item was mapped.
        if (!errors.hasNullValues()) {
            // No extent errors!
            errors = null;
        }
        return new ArrayResult(result, errors);
    }


    /**
	 *
	 * Maps the values of a coordinate position along the axis to the
	 * equivalent axis values.
	 *
	 * @param coordinates	The array of coordinate positions to map into
	 *						values.  The coordinate values must be in the range
	 *						of the specified coordinate extents, with the minimum
	 *						value less than or equal to the maximum value
	 *                      (End Coordinate >= Start Coordinate)
	 * @param mask	Mask array of which values should be mapped.  If a particular
	 *				value is masked, the corresponding item of the array
	 *				will have it's value unchanged and the corresponding item in
	 *				the returned NullMask will be set to true. Coordinates outside
	 *				the coordinate extents are masked as well. If no value is
	 *				masked, a null NullMask will be returned.
	 *
	 *
	 * @return	The mapped axis values as an Array.  The data class of the
	 *			array item is the same as the data class of the value extents.
	 *
	 */
    @Override
    public ArrayResult mapCoordinatesToValues(ArrayFloat coordinates, NullMask mask) {
        // Unlike the forward mapping, errors is created only at the first rejected coordinate, so
        // it stays null when every coordinate lies inside the extents.
        Array result = null;
        NullMask errors = null;
        if (getDataClass() == BigDecimal.class) {
        	// The result has the dimensions of the coordinates and the data class of the value
        	// extents.
        	ArrayBigDecimal bigIntDataArray = new ArrayBigDecimal(new Dimensions(coordinates.getDimensions()));
    		ArrayBigDecimal bigIntExtentsArray = (ArrayBigDecimal)this._valueExtents;
            int numItems = bigIntDataArray.getNumValues();
    		result = bigIntDataArray;
            BigDecimal scale;
            // With equal coordinate extents the scale is zero, so every accepted coordinate
            // returns the first value extent.
            if (ComparePrecision.reallyIdenticalFloat(
            		_coordinateExtents.getValue(1), _coordinateExtents.getValue(0), 1.0f)) {
                // Handle min == max;
                scale = BigDecimal.valueOf(0);
            } else {
                // This is the inverse of the forward scale, value span over coordinate span, kept
                // to 28 fractional digits rounding toward zero.
                scale = Common.rescale(
                        bigIntExtentsArray.getValue(1).subtract(bigIntExtentsArray.getValue(0)).divide(
                        new java.math.BigDecimal(_coordinateExtents.getValue(1) - _coordinateExtents.getValue(0)), Common.MAX_BIG_DECIMAL_SCALE, BigDecimal.ROUND_DOWN));
            }
            // Offset makes the first coordinate return the first value extent. E.g. values 10..20
            // over coordinates 0..1 give scale 10 and offset 10, so coordinate 0.5 returns 15.
            java.math.BigDecimal offset = 
            		bigIntExtentsArray.getValue(0).subtract(new java.math.BigDecimal(
					_coordinateExtents.getValue(0)).multiply(scale));
            if (mask != null) {
                for (int i = 0; i < numItems; i++) {
                    float value = coordinates.getValue(i);
                    // No swap is needed here because both constructors and the setter reject
                    // descending coordinate extents; the negated form also rejects NaN
                    // coordinates.
                    if (mask.getNull(i) || !(value >= _coordinateExtents.getValue(0)
                            && value <= _coordinateExtents.getValue(1))) {
                        //Initialise errors on first error
                        if (errors == null) {
                            errors = new NullMask(new Dimensions(bigIntDataArray.getDimensions()));

                        }
                        errors.setNull(i, true);
                    } else {
                        // The float coordinate converts exactly to BigDecimal, so the result
                        // carries the float's full binary expansion, not its shortest decimal
                        // form.
                        bigIntDataArray.setValue(i, scale.multiply(new java.math.BigDecimal(coordinates.getValue(i))).add(offset));
                    }
                }
            } else {
                for (int i = 0; i < numItems; i++) {
                    float value = coordinates.getValue(i);
                    if (!(value >= _coordinateExtents.getValue(0) && value <= _coordinateExtents.getValue(1))) {
                        //Initialise errors on first error
                        if (errors == null) {
                            errors = new NullMask(new Dimensions(bigIntDataArray.getDimensions()));

                        }
                        errors.setNull(i, true);
                    } else {
                        bigIntDataArray.setValue(i, scale.multiply(new java.math.BigDecimal(coordinates.getValue(i))).add(offset));
                    }
                }
            }
        } else if (Common.isDataTypeNumeric(getDataClass())) {
            ArrayDouble doubleDataArray = new ArrayDouble(new Dimensions(coordinates.getDimensions()));
    		ArrayDouble doubleExtentsArray = (ArrayDouble)this._valueExtents;
            int numItems = doubleDataArray.getNumValues();
    		result = doubleDataArray;
            double scale;
            if (ComparePrecision.reallyIdenticalFloat(
            		_coordinateExtents.getValue(1), _coordinateExtents.getValue(0), 1.0f)) {
                // Handle min == max;
                scale = 0;
            } else {
                // For decreasing value extents the scale is negative, and the first coordinate
                // still returns the first value extent.
                scale = (doubleExtentsArray.getValue(1) - doubleExtentsArray.getValue(0))
                        / (_coordinateExtents.getValue(1) - _coordinateExtents.getValue(0));
            }
            double offset = doubleExtentsArray.getValue(0)
                    - (_coordinateExtents.getValue(0) * scale);
            if (mask != null) {
                for (int i = 0; i < numItems; i++) {
                    float value = coordinates.getValue(i);
                    if (mask.getNull(i) || !(value >= _coordinateExtents.getValue(0)
                            && value <= _coordinateExtents.getValue(1))) {
                        //Initialise errors on first error
                        if (errors == null) {
                            errors = new NullMask(new Dimensions(doubleDataArray.getDimensions()));
                        }
                        errors.setNull(i, true);
                    } else {
                        doubleDataArray.setValue(i, scale * coordinates.getValue(i) + offset);
                    }
                }
            } else {
                for (int i = 0; i < numItems; i++) {
                    float value = coordinates.getValue(i);
                    if (!(value >= _coordinateExtents.getValue(0)
                            && value <= _coordinateExtents.getValue(1))) {
                        //Initialise errors on first error
                        if (errors == null) {
                            errors = new NullMask(new Dimensions(doubleDataArray.getDimensions()));
                        }
                        errors.setNull(i, true);
                    } else {
                        doubleDataArray.setValue(i, scale * coordinates.getValue(i) + offset);
                    }
                }
            }
        } else if (getDataClass() == Date.class) {
            ArrayDate dateExtentsArray;
            ArrayDate dateDataArray;
            dateDataArray = new ArrayDate(new Dimensions(coordinates.getDimensions()));
    		dateExtentsArray = (ArrayDate)this._valueExtents;
            int numItems = dateDataArray.getNumValues();
    		result = dateDataArray;
            double scale;
            if (ComparePrecision.reallyIdenticalFloat(
            		_coordinateExtents.getValue(1), _coordinateExtents.getValue(0), 1.0f)) {
                // Handle min == max;
                scale = 0;
            } else {
                scale = (dateExtentsArray.getValue(1).getTime() - dateExtentsArray.getValue(0).getTime())
                        / (_coordinateExtents.getValue(1) - _coordinateExtents.getValue(0));
            }
            double offset = dateExtentsArray.getValue(0).getTime()
                    - (_coordinateExtents.getValue(0) * scale);
            if (mask != null) {
                for (int i = 0; i < numItems; i++) {
                    float value = coordinates.getValue(i);
                    if (mask.getNull(i) || !(value >= _coordinateExtents.getValue(0)
                            && value <= _coordinateExtents.getValue(1))) {
                        //Initialise errors on first error
                        if (errors == null) {
                            errors = new NullMask(new Dimensions(dateDataArray.getDimensions()));
                        }
                        errors.setNull(i, true);
                    } else {
                        // The long cast truncates the double result toward zero to whole
                        // milliseconds.
                        dateDataArray.setValue(i, new java.util.Date((long) (scale * coordinates.getValue(i) + offset)));
                    }
                }
            } else {
                for (int i = 0; i < numItems; i++) {
                    float value = coordinates.getValue(i);
                    if (!(value >= _coordinateExtents.getValue(0) && value <= _coordinateExtents.getValue(1))) {
                        //Initialise errors on first error
                        if (errors == null) {
							errors = new NullMask(new Dimensions(dateDataArray.getDimensions()));
                        }
                        errors.setNull(i, true);
                    } else {
                        dateDataArray.setValue(i, new java.util.Date((long) (scale * coordinates.getValue(i) + offset)));
                    }
                }
            }
        } else {
            throw new IllegalStateException("Unsupported data type");
        }
        return new ArrayResult(result, errors);
        
    }

    /**
	 * Gets the currency format of the values of this axis map.
	 *
	 * @return The currency format, or null if none was set.
	 *
	 */
    @Override
    public ICurrencyFormat getCurrencyFormat() {
        return this._currencyFormat;
    }


    /**
	 * Gets the number format of the values of this axis map.
	 * 
	 * @return The number format, or null if none was set.
	 *
	 */
    @Override
    public INumberFormat getNumberFormat() {
        return this._numberFormat;
    }

    /**
	 * Sets the label of the axis map.
	 * @param label  The label to use
	 */
    public void setLabel(String label) {
        this._label = label;
    }


    /**
	 * Sets the units of measurement.
	 * 
	 * @param unit The units that the coordinates represent
	 * 
	 */
    public void setUnit(String unit) {
        this._unit = unit;
    }


    /**
	 * Sets the value extents of the axis map.
	 *
	 * @param extents The range of the data
	 */
    public void setValueExtents(Array extents) {
        // Same normalization as the constructors; the order of the extents is not checked, since
        // the mapping handles decreasing extents.
        if (extents.getDataClass() == BigDecimal.class) {
            this._valueExtents = new ArrayBigDecimal(extents);
        } else if (Common.isDataTypeNumeric(extents.getDataClass())) {
            this._valueExtents = new ArrayDouble(extents);
        } else if (extents.getDataClass() == Date.class) {
            // Date extents are stored as passed in, with no cast or conversion.
            this._valueExtents = extents;
        } else {
            throw new IllegalArgumentException("Invalid data type");
        }
    }


    /**
	 * Sets the coordinate extents of the axis map.
	 *
	 * @param extents The range of the coordinates
	 */
    public void setCoordinateExtents(ArrayFloat extents) {
        // Only the order is checked, and equal extents are allowed. The caller's array is kept by
        // reference, so later changes to it change the mapping.
        if (extents.getValue(0) > extents.getValue(1)) {
            throw new IllegalArgumentException("Invalid coordinate extents");
        }
        this._coordinateExtents = extents;
    }

    /**
	 * Retrieves the part of the coordinate range to reserve on each
	 * side of the coordinate space.
	 */
    @Override
    public float getCoordinatePadding() {
        return this._coordinatePadding;
    }
}

/*
 * Maps data values on a binned axis to float axis coordinates, to window-relative bin indices and
 * to range labels, and maps coordinates back to each bin's representative value. The constructor
 * takes flat start/end pairs of BigDecimal, numeric or Date values and stores them in ascending
 * order even when they are given descending. It then derives a midpoint value per bin and builds
 * one coordinate per bin plus a coordinate range around each. setBinLimits narrows the visible
 * window and the outer-bound treatment, and the setCoordinate methods rebuild the coordinate
 * tables. Each lookup builds a binary searcher over the stored ranges and translates between
 * storage order and caller order.
 */
package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.BoundsIntervalEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.layout.AxisEndBoundsEnum;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Binned axis internal implementation class
 */
public class BinnedAxisMapImpl implements IBinnedAxisMapInfo
{

    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    /**
     * Codes for _valueOrder. The order is decided once, in the constructor, from the first bin
     * alone: a first bin whose start exceeds its end marks the whole input as descending. Storage
     * is always ascending, and this code only tells the index helpers whether caller order must be
     * mirrored onto it.
     */
    private static final int ORDER_ASCENDING = 1; // bin values sorted in
                                                  // ascending order
    private static final int ORDER_DESCENDING = 2; // bin values sorted in
                                                   // descending order

    // Label associated with axis
    protected String _label;

    // Unit associated with axis
    protected String _unit;

    // Number of bins
    protected int _numBins;

    // First bin to be used (zero-based)
    protected int _firstBin;

    // Last bin to be used (zero-based)
    protected int _lastBin;

    // Bin values
    protected Array _values;

    // Order of values (ascending or descending)
    protected int _valueOrder;

    // Range of bins
    protected Array _binRanges;

    // Indication for axis end bounds
    protected AxisEndBoundsEnum _endBounds;

    // Coordinates values
    protected ArrayFloat _coordinates;

    // User-defined coordinates values
    protected ArrayFloat _userCoordinates;

    // User-defined coordinate ranges
    protected ArrayFloat _userCoordinateRanges;

    // Coordinate ranges corresponding to bin ranges
    protected ArrayFloat _coordinateRanges;

    // Coordinate padding to apply to coordinate ranges
    protected float _coordinatePadding;

    // Method used to apply padding to coordinate ranges
    protected BinCoordinatePaddingEnum _binCoordinatePadding;

    // User-defined coordinates labels for bins
    protected ArrayString _userLabels;

    // Currency format used to format bin value labels
    protected CurrencyFormat _currencyFormat;

    // Number format used to format bin value labels
    protected NumberFormat _numberFormat;

    // Interval used for bin ranges (open left vs. open right)
    protected BoundsIntervalEnum _boundsInterval;

    // Outer value treatment for the outer bin bounds at the axis ends
    protected OuterOpenBoundEnum _outerOpenBound;

    // Outer value treatment for the outer bin bounds at the current axis ends
    protected OuterOpenBoundEnum _currOuterOpenBound;

    /**
     * Constructor
     * 
     * @param binRanges
     *            Array of bin ranges (start/end pairs)
     * @param endBounds
     *            Bounds treatment indication for the ends of the axis
     * @param boundsInterval
     *            Interval used for bin ranges (open left vs. open right)
     * @param outerOpenBound
     *            Outer value treatment for the outer bin bounds
     * @param currencyFormat
     *            Currency format used for bin labels
     * @param numberFormat
     *            Number format used for bin labels
     */
    public BinnedAxisMapImpl(Array binRanges, AxisEndBoundsEnum endBounds, BoundsIntervalEnum boundsInterval,
            OuterOpenBoundEnum outerOpenBound, CurrencyFormat currencyFormat, NumberFormat numberFormat)
    {
        // _label and _unit start unset and change only through setLabel and setUnit; none of the
        // mapping logic reads them.
        _label = null;
        _unit = null;
        // _numBins counts every bin given to the constructor, while _firstBin and _lastBin select
        // the visible window in ascending storage order (see setBinLimits); both are overwritten
        // below once the input has been validated.
        _numBins = 0;
        _firstBin = 0;
        _lastBin = 0;
        // _values holds one representative value per bin in storage order, and must be null when
        // _createValues runs, because that method builds it only when it is absent.
        _values = null;
        // Ascending is the default; it is replaced by the result of comparing the first bin's two
        // ends once the data type is known.
        _valueOrder = ORDER_ASCENDING;
        // _binRanges will hold the flat start/end pairs, with the start of bin k at index 2k and
        // its end at 2k+1, sorted ascending.
        _binRanges = null;
        _endBounds = endBounds;
        // _coordinates holds one float per bin and _coordinateRanges two per bin, both indexed in
        // caller order rather than storage order; updateCoordinates rebuilds them further down.
        _coordinates = null;
        _userCoordinates = null;
        _userCoordinateRanges = null;
        _coordinateRanges = null;
        // Default padding is half a unit: with the default coordinates 0..n-1 this makes the outer
        // bins exactly as wide as the inner ones.
        _coordinatePadding = 0.5f;
        _userLabels = null;

        // Create bin ranges from input array
        int numValues = binRanges.getNumValues();
        // Values come in start/end pairs, so an odd count cannot be split into bins. For example,
        // 6 values give 3 bins, while 7 also give 3 by integer division and are then rejected by
        // the check below.
        int numBins = numValues / 2;
        if (numBins * 2 != numValues)
        {
            throw new IllegalArgumentException("Invalid number of bins");
        }
        _numBins = numBins;
        // Index of the last value in the flat pair array, for example 5 when there are 3 bins; the
        // reversal loops below mirror positions around it.
        int lastIndex = _numBins * 2 - 1;
        // BigDecimal is tested before the general numeric test, so exact decimal bounds keep their
        // own type whatever that test reports for BigDecimal.
        if (binRanges.getDataClass() == BigDecimal.class)
        {
            ArrayBigDecimal binRangesBigDecimal = new ArrayBigDecimal(binRanges);
            BigDecimal value1 = binRangesBigDecimal.getValue(0);
            BigDecimal value2 = binRangesBigDecimal.getValue(1);
            // Only the first bin decides the order: start <= end counts as ascending, so a
            // zero-width first bin such as [5, 5] is treated as ascending. compareTo is used, so
            // 1.0 and 1.00 count as equal here.
            _valueOrder = (value1.compareTo(value2) <= 0) ? ORDER_ASCENDING : ORDER_DESCENDING;
            if (_valueOrder == ORDER_DESCENDING)
            {
                // Reversing all 2n values also swaps the two ends of each bin, so [10, 8, 8, 6]
                // becomes [6, 8, 8, 10] and every pair again reads start then end. The loop runs
                // numBins times, half of the 2n positions, so each mirrored pair of positions is
                // swapped exactly once.
                binRangesBigDecimal = binRangesBigDecimal.cloneBigDecimal();
                for (int i = 0; i < numBins; i++)
                {
                    BigDecimal valueTemp = binRangesBigDecimal.getValue(i);
                    binRangesBigDecimal.setValue(i, binRangesBigDecimal.getValue(lastIndex - i));
                    binRangesBigDecimal.setValue(lastIndex - i, valueTemp);
                }
            }
            // After any reversal, the whole flat array must be non-decreasing. This covers start
            // <= end inside each bin and end <= next start between bins. Equal neighbours are
            // allowed, so touching bins like [0, 10, 10, 20] pass, and gaps like [0, 10, 20, 30]
            // pass too, but an overlap such as [0, 10, 5, 20] throws.
            for (int i = 0; i < lastIndex; i++)
            {
                if (binRangesBigDecimal.getValue(i).compareTo(binRangesBigDecimal.getValue(i + 1)) > 0)
                {
                    throw new IllegalArgumentException("Bin values must be monotonic");
                }
            }
            _binRanges = binRangesBigDecimal;
        }
        else if (Common.isDataTypeNumeric(binRanges.getDataClass()))
        {
            // Any other numeric type is converted to an ArrayDouble, so int, float or long bounds
            // are all searched as double from here on, and the later type checks expect
            // double.class.
            ArrayDouble binRangesDouble = new ArrayDouble(binRanges);
            double value1 = binRangesDouble.getValue(0);
            double value2 = binRangesDouble.getValue(1);
            _valueOrder = (value1 <= value2) ? ORDER_ASCENDING : ORDER_DESCENDING;
            if (_valueOrder == ORDER_DESCENDING)
            {
                binRangesDouble = binRangesDouble.cloneDouble();
                for (int i = 0; i < numBins; i++)
                {
                    double valueTemp = binRangesDouble.getValue(i);
                    binRangesDouble.setValue(i, binRangesDouble.getValue(lastIndex - i));
                    binRangesDouble.setValue(lastIndex - i, valueTemp);
                }
            }
            for (int i = 0; i < lastIndex; i++)
            {
                if (binRangesDouble.getValue(i) > binRangesDouble.getValue(i + 1))
                {
                    throw new IllegalArgumentException("Bin values must be monotonic");
                }
            }
            _binRanges = binRangesDouble;
        }
        else if (binRanges.getDataClass() == Date.class)
        {
            // Date ranges are taken by cast, not converted, so an ascending Date input is kept as
            // the very array object the caller passed.
            ArrayDate binRangesDate = (ArrayDate) binRanges;
            Date value1 = binRangesDate.getValue(0);
            Date value2 = binRangesDate.getValue(1);
            // As above, a start after its end means descending; a zero-width first bin counts as
            // ascending.
            _valueOrder = (!value1.after(value2)) ? ORDER_ASCENDING : ORDER_DESCENDING;
            if (_valueOrder == ORDER_DESCENDING)
            {
                binRangesDate = binRangesDate.cloneDate();
                for (int i = 0; i < numBins; i++)
                {
                    Date valueTemp = binRangesDate.getValue(i);
                    binRangesDate.setValue(i, binRangesDate.getValue(lastIndex - i));
                    binRangesDate.setValue(lastIndex - i, valueTemp);
                }
            }
            for (int i = 0; i < lastIndex; i++)
            {
                // Date.after compares millisecond times, so two distinct Date objects for the same
                // instant are accepted as equal neighbours.
                if (binRangesDate.getValue(i).after(binRangesDate.getValue(i + 1)))
                {
                    throw new IllegalArgumentException("Bin values must be monotonic");
                }
            }
            _binRanges = binRangesDate;
        }
        else
        {
            // Any data class that is neither BigDecimal, numeric according to
            // Common.isDataTypeNumeric, nor Date is refused.
            throw new IllegalArgumentException("Invalid data type for binned axes");
        }

        // Calculate default and create bin values
        _firstBin = 0;
        // All bins start visible, so the searchers initially cover the stored pairs from index 0
        // to 2n-1.
        _lastBin = numBins - 1;
        _values = null;
        // _values was reset to null just above, which is what makes _createValues build the
        // midpoints now.
        _createValues();

        // Calculate default coordinate range
        _userCoordinates = null;
        _coordinatePadding = 0.5f;
        // _binCoordinatePadding must be set before updateCoordinates, because
        // updateCoordinateRanges reads it. With NONE and no user coordinates, 3 bins get
        // coordinates [0, 1, 2] and ranges [-0.5, 0.5, 0.5, 1.5, 1.5, 2.5].
        _binCoordinatePadding = BinCoordinatePaddingEnum.NONE;
        updateCoordinates();

        _boundsInterval = boundsInterval;
        _outerOpenBound = outerOpenBound;
        // The current outer-bound treatment starts out equal to the requested one because every
        // bin is visible; setBinLimits changes it to OPEN when the window stops short of the outer
        // bin. The constructor never calls setBinLimits, and setBinLimits reads _boundsInterval,
        // which is assigned here.
        _currOuterOpenBound = outerOpenBound;
        _currencyFormat = currencyFormat;
        _numberFormat = numberFormat;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getLabel()
     */
    public String getLabel()
    {
        return _label;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getUnit()
     */
    public String getUnit()
    {
        return _unit;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getDataClass()
     */
    public Class<?> getDataClass()
    {
        // For numeric input this is the class of the ArrayDouble made in the constructor, which
        // the other methods test as double.class; otherwise it is BigDecimal.class or Date.class.
        return _binRanges.getDataClass();
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getValueExtents()
     */
    public Array getValueExtents()
    {
        // Determine indices in case of descending ordering
        int iExtentsStart, iExtentsEnd;
        // Storage is ascending, so for descending input the larger end is written to slot 0 and
        // the smaller to slot 1, giving extents in the caller's order. Example: stored [4, 6, 6,
        // 8, 8, 10] with all bins visible gives [4, 10] for ascending input but [10, 4] when the
        // input was descending.
        if (_valueOrder == ORDER_ASCENDING)
        {
            iExtentsStart = 0;
            iExtentsEnd = 1;
        }
        else
        {
            iExtentsStart = 1;
            iExtentsEnd = 0;
        }

        // Create coordinate extents for binned axis
        Array extents = null;
        // The start of the first visible bin and the end of the last visible bin are read at
        // 2*_firstBin and 2*_lastBin+1 of the flat pair array, so gaps between bins inside the
        // window do not affect the extents.
        if (_binRanges.getDataClass() == BigDecimal.class)
        {
            extents = new ArrayBigDecimal(new Dimensions(2));
            ((ArrayBigDecimal) extents).setValue(iExtentsStart, ((ArrayBigDecimal) _binRanges).getValue(_firstBin * 2));
            ((ArrayBigDecimal) extents).setValue(iExtentsEnd,
                    ((ArrayBigDecimal) _binRanges).getValue(_lastBin * 2 + 1));
        }
        else if (_binRanges.getDataClass() == double.class)
        {
            extents = new ArrayDouble(new Dimensions(2));
            ((ArrayDouble) extents).setValue(iExtentsStart, ((ArrayDouble) _binRanges).getValue(_firstBin * 2));
            ((ArrayDouble) extents).setValue(iExtentsEnd, ((ArrayDouble) _binRanges).getValue(_lastBin * 2 + 1));
        }
        else
        {
            // Anything that is neither BigDecimal nor double is a Date, the only other type the
            // constructor accepts.
            extents = new ArrayDate(new Dimensions(2));
            ((ArrayDate) extents).setValue(iExtentsStart, ((ArrayDate) _binRanges).getValue(_firstBin * 2));
            ((ArrayDate) extents).setValue(iExtentsEnd, ((ArrayDate) _binRanges).getValue(_lastBin * 2 + 1));
        }

        return extents;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getCoordinateExtents()
     */
    public ArrayFloat getCoordinateExtents()
    {
        // Determine indices in case of descending ordering
        int firstCoordIndex = firstCoordinateIndex();
        // The coordinate tables are in caller order and never reversed, so they need these
        // caller-order indices rather than _firstBin and _lastBin. Slot 0 takes the start of the
        // first visible range and slot 1 the end of the last; with default ranges for 3 visible
        // bins this gives [-0.5, 2.5].
        int lastCoordIndex = lastCoordinateIndex();

        // Create coordinate extents for binned axis
        ArrayFloat extents = new ArrayFloat(new Dimensions(2));
        extents.setValue(0, _coordinateRanges.getValue(firstCoordIndex * 2 + 0));
        extents.setValue(1, _coordinateRanges.getValue(lastCoordIndex * 2 + 1));

        return extents;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getCurrencyFormat()
     */
    public ICurrencyFormat getCurrencyFormat()
    {
        return _currencyFormat;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getNumberFormat()
     */
    public INumberFormat getNumberFormat()
    {
        return _numberFormat;
    }

    /**
     * Helper function converts bin index to storage index
     * 
     * @param binIndex
     *            Bin index
     * 
     * @return Storage index
     */
    private int toStorageIndex(int binIndex)
    {
        // Storage is ascending while the caller's bin order may be descending; this maps one order
        // to the other and is its own inverse, so it converts in both directions. Example with 5
        // descending bins: index 0 maps to 4, and 4 maps back to 0. With ascending order the index
        // is unchanged.
        int index = (_valueOrder == ORDER_ASCENDING) ? binIndex : _numBins - 1 - binIndex;

        return index;
    }

    /**
     * Helper function to find first coordinate index
     * 
     * @return Coordinate index for first bin
     */
    private int firstCoordinateIndex()
    {
        // _firstBin and _lastBin are storage indices, so for descending input the first
        // caller-order bin is the mirror of the last stored one. Example: 5 descending bins with
        // stored window 2..3 give caller index 5-1-3 = 1.
        int index = (_valueOrder == ORDER_ASCENDING) ? _firstBin : _numBins - 1 - _lastBin;

        return index;
    }

    /**
     * Helper function to find last coordinate index
     * 
     * @return Coordinate index for last bin
     */
    private int lastCoordinateIndex()
    {
        // Mirror of firstCoordinateIndex: with 5 descending bins and stored window 2..3, the last
        // caller-order index is 5-1-2 = 2.
        int index = (_valueOrder == ORDER_ASCENDING) ? _lastBin : _numBins - 1 - _firstBin;

        return index;
    }

    /**
     * Map double values to binned axis coordinates
     * 
     * @param values
     *            Input values
     * @param nullMask
     *            Null mask to apply to 'values'
     * 
     * @return 'Values' mapped to axis coordinates
     */
    private ArrayResult mapDoubleValuesToCoordinates(ArrayDouble values, NullMask nullMask)
    {
        // The output has the same shape as the input. Each value gets the coordinate of the bin
        // containing it, or is flagged in a fresh mask when it is null in the input or falls in no
        // bin.
        int numValues = values.getNumValues();
        Dimensions dims = values.getDimensions();
        ArrayFloat coordinates = new ArrayFloat(dims);
        NullMask newNullMask = new NullMask(dims);

        // The searcher reads the native double array of _binRanges in storage order and is limited
        // to the visible bins _firstBin.._lastBin, so a value in a hidden bin is treated as lying
        // outside the window.
        BinSearchDouble binSearcher = new BinSearchDouble((double[]) _binRanges.getNativeArray(), _firstBin, _lastBin,
                _endBounds);

        // The two interval conventions use different searches: OPEN_RIGHT bins are [start, end)
        // and OPEN_LEFT bins are (start, end]. The outer-bound setting then decides whether the
        // single outermost edge on the open side is included.
        if (_boundsInterval == BoundsIntervalEnum.OPEN_RIGHT)
        {
            // CLOSED includes the window's upper bound itself: with bins [0, 10) and [10, 20), a
            // value of 20 lands in the last bin instead of falling outside.
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                // Without an input mask every position is searched; the second loop below is the
                // same except that masked positions are skipped.
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                        // -1 means the value lies in a gap between bins, or beyond the window
                        // where _endBounds allows no clamping; it becomes null rather than getting
                        // a coordinate.
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            // binNumber is a storage index, while _coordinates is in caller order,
                            // hence the toStorageIndex conversion. Example with 3 descending bins:
                            // stored bin 0, which holds the lowest values, takes coordinate 2.
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            // A null input stays null in the output; its coordinate slot is left
                            // as created.
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // OPEN excludes the upper bound itself: with bins [0, 10) and [10, 20),
                        // the value 20 is outside and goes to the last bin only if _endBounds
                        // allows clamping above.
                        int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }

            }
        }
        else
        {
            // OPEN_LEFT: bins are (start, end], so with bins (0, 10] and (10, 20] the value 10
            // belongs to the first bin.
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // CLOSED here includes the window's lower bound, so 0 lands in the first
                        // bin of (0, 10] and (10, 20].
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // OPEN excludes the lower bound: 0 is outside and goes to the first bin
                        // only if _endBounds allows clamping below.
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }

        // Callers receive a null mask when no entry is null, instead of an all-false mask.
        if (!newNullMask.hasNullValues())
        {
            newNullMask = null;
        }

        return new ArrayResult(coordinates, newNullMask);
    }

    /**
     * Map BigDecimal values to binned axis coordinates
     * 
     * @param values
     *            Input values
     * @param nullMask
     *            Null mask to apply to 'values'
     * 
     * @return 'values' mapped to axis coordinates
     */
    private ArrayResult mapBigDecimalValuesToCoordinates(ArrayBigDecimal values, NullMask nullMask)
    {
        // Same flow as the double version, but comparisons go through BigDecimal.compareTo, so
        // bounds like 10.0 and 10.00 are treated as the same point.
        int numValues = values.getNumValues();
        Dimensions dims = values.getDimensions();
        ArrayFloat coordinates = new ArrayFloat(dims);
        NullMask newNullMask = new NullMask(dims);

        // The cast relies on the native storage of an ArrayBigDecimal being a BigDecimal[]; a
        // different backing array would throw ClassCastException here.
        BinSearchBigDecimal binSearcher = new BinSearchBigDecimal((BigDecimal[]) _binRanges.getNativeArray(),
                _firstBin, _lastBin, _endBounds);

        if (_boundsInterval == BoundsIntervalEnum.OPEN_RIGHT)
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // Example: bins [0.00, 1.50) and [1.50, 3.00) under OPEN_RIGHT and CLOSED.
                        // The value 1.5 goes to the second bin, and 3.0 also goes to the second
                        // bin through its equality with the upper bound 3.00.
                        int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            // For ascending input toStorageIndex leaves binNumber unchanged, so
                            // the coordinate is simply that of the same bin.
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // With OPEN, a value equal to the upper bound is outside the window. It
                        // takes the last bin only when _endBounds is START_VALID or NEITHER_VALID;
                        // otherwise it becomes null.
                        int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }

            }
        }
        else
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // OPEN_LEFT with CLOSED, bins (0.00, 1.50] and (1.50, 3.00]: 0 goes to the
                        // first bin through its equality with the lower bound, 1.5 goes to the
                        // first bin, and 1.51 goes to the second.
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // With OPEN, the lower bound itself is outside and takes the first bin
                        // only when _endBounds is END_VALID or NEITHER_VALID.
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }

        if (!newNullMask.hasNullValues())
        {
            newNullMask = null;
        }

        return new ArrayResult(coordinates, newNullMask);
    }

    /**
     * Map Date values to binned axis coordinates
     * 
     * @param values
     *            Input values
     * @param nullMask
     *            Null mask to apply to 'values'
     * 
     * @return 'values' mapped to axis coordinates
     */
    private ArrayResult mapDateValuesToCoordinates(ArrayDate values, NullMask nullMask)
    {
        // Same flow for Date values. Comparisons use before, after and equals, which all compare
        // the millisecond times of the two dates.
        int numValues = values.getNumValues();
        Dimensions dims = values.getDimensions();
        ArrayFloat coordinates = new ArrayFloat(dims);
        NullMask newNullMask = new NullMask(dims);

        // The bounds come from the visible window only, so a date before the first visible bin's
        // start is below the window even if an earlier hidden bin would contain it.
        BinSearchDate binSearcher = new BinSearchDate((Date[]) _binRanges.getNativeArray(), _firstBin, _lastBin,
                _endBounds);

        if (_boundsInterval == BoundsIntervalEnum.OPEN_RIGHT)
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // Example with bins [t0, t1) and [t1, t2): a date at exactly t1 falls in
                        // the second bin, and one at t2 also falls in the second bin through the
                        // closed upper bound.
                        int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }

            }
        }
        else
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // OPEN_LEFT with CLOSED: a date equal to the start of the first visible
                        // bin is accepted into it, even though each bin is otherwise open at its
                        // start.
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                coordinates.setValue(i, _coordinates.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }

        if (!newNullMask.hasNullValues())
        {
            newNullMask = null;
        }

        return new ArrayResult(coordinates, newNullMask);
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#mapValuesToCoordinates(
     *      com.zalnono.openviz3.fw.Array, com.zalnono.openviz3.fw.NullMask)
     */
    public ArrayResult mapValuesToCoordinates(Array values, NullMask nullMask)
    {
        ArrayResult coordinates = null;

        // Dispatch is on the incoming data class, and each branch also checks that the stored bins
        // belong to the same family. For example, int values against BigDecimal bins throw instead
        // of being converted.
        Class<?> dataClass = values.getDataClass();
        if (dataClass == BigDecimal.class)
        {
            if (_binRanges.getDataClass() != BigDecimal.class)
            {
                throw new IllegalArgumentException("Data type does not match");
            }
            coordinates = mapBigDecimalValuesToCoordinates(new ArrayBigDecimal(values), nullMask);
        }
        else if (Common.isDataTypeNumeric(dataClass))
        {
            // Every numeric type other than BigDecimal is converted to ArrayDouble first, so int
            // or float values can be mapped onto double bins.
            if (_binRanges.getDataClass() != double.class)
            {
                throw new IllegalArgumentException("Data type does not match");
            }
            coordinates = mapDoubleValuesToCoordinates(new ArrayDouble(values), nullMask);
        }
        else if (dataClass == Date.class)
        {
            if (_binRanges.getDataClass() != Date.class)
            {
                throw new IllegalArgumentException("Data type does not match");
            }
            coordinates = mapDateValuesToCoordinates(new ArrayDate(values), nullMask);
        }
        else
        {
            // Values of a class that no binned axis accepts are rejected before the stored type is
            // looked at.
            throw new IllegalArgumentException("Invalid data type for binned axes");
        }

        return coordinates;
    }

    /**
     * Map BigDecimal coordinates to binned axis values
     * 
     * @param coordinates
     *            Input coordinates
     * @param nullMask
     *            Null mask to apply to 'coordinates'
     * 
     * @return 'coordinates' mapped to axis values
     */
    private ArrayResult mapCoordinatesToBigDecimalValues(ArrayFloat coordinates, NullMask nullMask)
    {
        // Reverse mapping: each float coordinate is located among the coordinate ranges and
        // replaced by the representative value of that bin, which is the midpoint of the bin's
        // value range as built by _createValues.
        int numCoordinates = coordinates.getNumValues();
        Dimensions dims = coordinates.getDimensions();
        // _values is in storage order, while the coordinate ranges are in caller order;
        // toStorageIndex bridges the two at each lookup.
        ArrayBigDecimal binValues = (ArrayBigDecimal) _values;
        ArrayBigDecimal values = new ArrayBigDecimal(dims);
        NullMask newNullMask = new NullMask(dims);

        // Determine indices in case of descending ordering
        int firstCoordIndex = firstCoordinateIndex();
        int lastCoordIndex = lastCoordinateIndex();

        // The search runs over _coordinateRanges with caller-order bounds and needs those ranges
        // non-decreasing, which setCoordinates checks for user-supplied ranges. Example with
        // default ranges for 3 bins: coordinate 1.2 lies in [0.5, 1.5) and maps to bin 1.
        BinSearchFloat binSearcher = new BinSearchFloat(_coordinateRanges.getNativeArrayFloat(),
                firstCoordIndex, lastCoordIndex, _endBounds);

        if (_boundsInterval == BoundsIntervalEnum.OPEN_RIGHT)
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        // With OPEN_RIGHT and CLOSED, a coordinate exactly at the window's upper
                        // edge (2.5 for 3 default bins) still returns the last bin's value.
                        int binNumber = binSearcher.SearchOpenRightOuterRightClosed(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Descending example with 3 bins: coordinate 0.1 finds caller bin 0,
                            // which is stored bin 2, so the highest bin value is returned.
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightClosed(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        // With OPEN, a coordinate at the upper edge is beyond the window and is
                        // clamped or nulled according to _endBounds.
                        int binNumber = binSearcher.SearchOpenRightOuterRightOpen(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightOpen(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }
        else
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        // OPEN_LEFT uses (start, end] ranges for coordinates too, so the shared
                        // edge 0.5 between the first two default bins maps to bin 0.
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }

        if (!newNullMask.hasNullValues())
        {
            newNullMask = null;
        }

        return new ArrayResult(values, newNullMask);
    }

    /**
     * Map double coordinates to binned axis values
     * 
     * @param coordinates
     *            Input coordinates
     * @param nullMask
     *            Null mask to apply to 'coordinates'
     * 
     * @return 'coordinates' mapped to axis values
     */
    private ArrayResult mapCoordinatesToDoubleValues(ArrayFloat coordinates, NullMask nullMask)
    {
        // Same reverse lookup as the BigDecimal variant, returning double bin values; _values is
        // an ArrayDouble because the constructor converted every plain numeric input.
        int numCoordinates = coordinates.getNumValues();
        Dimensions dims = coordinates.getDimensions();
        ArrayDouble binValues = (ArrayDouble) _values;
        ArrayDouble values = new ArrayDouble(dims);
        NullMask newNullMask = new NullMask(dims);

        // Determine indices in case of descending ordering
        int firstCoordIndex = firstCoordinateIndex();
        int lastCoordIndex = lastCoordinateIndex();

        // The float searcher is constructed for each call with the current window, so a later
        // setBinLimits or setCoordinates affects only calls made after it.
        BinSearchFloat binSearcher = new BinSearchFloat(_coordinateRanges.getNativeArrayFloat(),
                firstCoordIndex, lastCoordIndex, _endBounds);

        if (_boundsInterval == BoundsIntervalEnum.OPEN_RIGHT)
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        int binNumber = binSearcher.SearchOpenRightOuterRightClosed(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Example with ascending bins [0, 10] and [10, 20] and default
                            // coordinates: coordinate 0.7 lies in [0.5, 1.5) and returns 15, the
                            // midpoint of the second bin.
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightClosed(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        int binNumber = binSearcher.SearchOpenRightOuterRightOpen(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightOpen(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }
        else
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }

        if (!newNullMask.hasNullValues())
        {
            newNullMask = null;
        }

        return new ArrayResult(values, newNullMask);
    }

    /**
     * Map Date coordinates to binned axis values
     * 
     * @param coordinates
     *            Input coordinates
     * @param nullMask
     *            Null mask to apply to 'coordinates'
     * 
     * @return 'coordinates' mapped to axis values
     */
    private ArrayResult mapCoordinatesToDateValues(ArrayFloat coordinates, NullMask nullMask)
    {
        // Date variant of the reverse lookup; each matched coordinate returns the midpoint Date
        // computed by _createValues.
        int numCoordinates = coordinates.getNumValues();
        Dimensions dims = coordinates.getDimensions();
        ArrayDate binValues = (ArrayDate) _values;
        ArrayDate values = new ArrayDate(dims);
        NullMask newNullMask = new NullMask(dims);

        // Determine indices in case of descending ordering
        int firstCoordIndex = firstCoordinateIndex();
        int lastCoordIndex = lastCoordinateIndex();

        BinSearchFloat binSearcher = new BinSearchFloat(_coordinateRanges.getNativeArrayFloat(),
                firstCoordIndex, lastCoordIndex, _endBounds);

        if (_boundsInterval == BoundsIntervalEnum.OPEN_RIGHT)
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        int binNumber = binSearcher.SearchOpenRightOuterRightClosed(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Example with bins [t0, t1) and [t1, t2) and default coordinates:
                            // coordinate 0.0 returns the Date halfway between t0 and t1.
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightClosed(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        int binNumber = binSearcher.SearchOpenRightOuterRightOpen(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightOpen(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }
        else
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(coordinates.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numCoordinates; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(coordinates.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                values.setValue(i, binValues.getValue(toStorageIndex(binNumber)));
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }

        if (!newNullMask.hasNullValues())
        {
            newNullMask = null;
        }

        return new ArrayResult(values, newNullMask);
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#mapCoordinatesToValues(
     *      com.zalnono.openviz3.fw.ArrayFloat, com.zalnono.openviz3.fw.NullMask)
     */
    public ArrayResult mapCoordinatesToValues(ArrayFloat coordinates, NullMask nullMask)
    {
        ArrayResult values = null;
        // Unlike the value mappings, the input is always float coordinates, so dispatch depends on
        // the stored bin type alone and no type check is needed.
        if (_binRanges.getDataClass() == BigDecimal.class)
        {
            values = mapCoordinatesToBigDecimalValues(coordinates, nullMask);
        }
        else if (_binRanges.getDataClass() == double.class)
        {
            values = mapCoordinatesToDoubleValues(coordinates, nullMask);
        }
        else
        // Date
        {
            values = mapCoordinatesToDateValues(coordinates, nullMask);
        }

        return values;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getNumBins()
     */
    public int getNumBins()
    {
        // Counts only the visible window, not every stored bin: with 5 bins and limits 1..3 it
        // returns 3. Inside this class, _numBins holds the full count.
        return _lastBin - _firstBin + 1;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getValues()
     */
    public Array getValues()
    {
        // Create index array for values extraction
        ArrayInt iBins = new ArrayInt(new Dimensions(0));
        // _values is in storage order, so the visible slice is read forwards for ascending input
        // and backwards for descending input, which returns the bin values in the caller's order.
        // Example: 4 descending bins with stored window 1..2 give indices [2, 1].
        if (_valueOrder == ORDER_ASCENDING)
        {
            for (int i = _firstBin; i <= _lastBin; i++)
            {
                iBins.pushBack(i);
            }
        }
        else
        {
            for (int i = _lastBin; i >= _firstBin; i--)
            {
                iBins.pushBack(i);
            }
        }

        // Extract values corresponding to selected bins
        Array values = _values.getValuesAtIndices(iBins);

        return values;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getCoordinates()
     */
    public ArrayFloat getCoordinates()
    {
        // Coordinates are already in caller order, so the visible slice starts at
        // firstCoordinateIndex and spans getNumBins entries. With default coordinates and caller
        // limits 1..3, this gives [1, 2, 3].
        return new ArrayFloat(_coordinates.getSubarray(firstCoordinateIndex(), getNumBins()));
    }

    /**
     * Map double values to binned axis bin indices
     * 
     * @param values
     *            Input values
     * @param nullMask
     *            Null mask to apply to 'values'
     * 
     * @return 'values' mapped to axis bin indices
     */
    private ArrayResult mapDoubleValuesToBinIndices(ArrayDouble values, NullMask nullMask)
    {
        // Like mapDoubleValuesToCoordinates, but each matched value gets the position of its bin
        // within the visible window in caller order, so 0 always means the first visible bin.
        int numValues = values.getNumValues();
        Dimensions dims = values.getDimensions();
        ArrayInt indices = new ArrayInt(dims);
        NullMask newNullMask = new NullMask(dims);

        BinSearchDouble binSearcher = new BinSearchDouble((double[]) _binRanges.getNativeArray(), _firstBin, _lastBin,
                _endBounds);

        // Subtracting firstCoordIndex turns a caller-order bin index into a window-relative one.
        // Example: with 5 ascending bins and limits 1..3, a value in stored bin 2 gets index 2 - 1
        // = 1.
        int firstCoordIndex = firstCoordinateIndex();

        if (_boundsInterval == BoundsIntervalEnum.OPEN_RIGHT)
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Descending example: with 5 bins, caller limits 1..3 are stored as
                            // 1..3 too. A value in stored bin 1 is caller bin 3 and gets index 3 -
                            // 1 = 2.
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // With OPEN, a value equal to the window's upper bound is outside; for
                        // ascending input, when clamped, it gets the index of the last visible
                        // bin, getNumBins() - 1.
                        int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }
        else
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }

        if (!newNullMask.hasNullValues())
        {
            newNullMask = null;
        }

        return new ArrayResult(indices, newNullMask);
    }

    /**
     * Map Date values to binned axis bin indices
     * 
     * @param values
     *            Input values
     * @param nullMask
     *            Null mask to apply to 'values'
     * 
     * @return 'values' mapped to axis bin indices
     */
    private ArrayResult mapDateValuesToBinIndices(ArrayDate values, NullMask nullMask)
    {
        // Date counterpart of the bin-index mapping: ranges come from the Date[] of _binRanges,
        // and the results are window-relative caller-order indices.
        int numValues = values.getNumValues();
        Dimensions dims = values.getDimensions();
        ArrayInt indices = new ArrayInt(dims);
        NullMask newNullMask = new NullMask(dims);

        BinSearchDate binSearcher = new BinSearchDate((Date[]) _binRanges.getNativeArray(), _firstBin, _lastBin,
                _endBounds);

        int firstCoordIndex = firstCoordinateIndex();

        if (_boundsInterval == BoundsIntervalEnum.OPEN_RIGHT)
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // Under OPEN_RIGHT with CLOSED, a date equal to the end of the last
                        // visible bin gets that bin's index instead of becoming null.
                        int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }
        else
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // Under OPEN_LEFT with CLOSED, a date equal to the start of the first
                        // visible bin gets that bin's index.
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }

        if (!newNullMask.hasNullValues())
        {
            newNullMask = null;
        }

        return new ArrayResult(indices, newNullMask);
    }

    /**
     * Map BigDecimal values to binned axis bin indices
     * 
     * @param values
     *            Input values
     * @param nullMask
     *            Null mask to apply to 'values'
     * 
     * @return 'values' mapped to axis bin indices
     */
    private ArrayResult mapBigDecimalValuesToBinIndices(ArrayBigDecimal values, NullMask nullMask)
    {
        // BigDecimal counterpart of the bin-index mapping; comparisons ignore scale, so 2.50 and
        // 2.5 find the same bin.
        int numValues = values.getNumValues();
        Dimensions dims = values.getDimensions();
        ArrayInt indices = new ArrayInt(dims);
        NullMask newNullMask = new NullMask(dims);

        BinSearchBigDecimal binSearcher = new BinSearchBigDecimal((BigDecimal[]) _binRanges.getNativeArray(),
                _firstBin, _lastBin, _endBounds);

        int firstCoordIndex = firstCoordinateIndex();

        if (_boundsInterval == BoundsIntervalEnum.OPEN_RIGHT)
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        // Example: bins [0, 1), [1, 2), [2, 3) with limits 1..2. The value 2.5 is
                        // found in stored bin 2 and gets index 1, while 0.5 is below the window
                        // and either clamps to index 0 or becomes null, depending on _endBounds.
                        int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenRightOuterRightOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }
        else
        {
            if (_currOuterOpenBound == OuterOpenBoundEnum.CLOSED)
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftClosed(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
            else
            // OPEN
            {
                if (nullMask == null)
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                        if (binNumber == -1)
                        {
                            newNullMask.setNull(i, true);
                        }
                        else
                        {
                            indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < numValues; i++)
                    {
                        if (!nullMask.getNull(i))
                        {
                            int binNumber = binSearcher.SearchOpenLeftOuterLeftOpen(values.getValue(i));
                            if (binNumber == -1)
                            {
                                newNullMask.setNull(i, true);
                            }
                            else
                            {
                                indices.setValue(i, toStorageIndex(binNumber) - firstCoordIndex);
                            }
                        }
                        else
                        {
                            newNullMask.setNull(i, true);
                        }
                    }
                }
            }
        }

        if (!newNullMask.hasNullValues())
        {
            newNullMask = null;
        }

        return new ArrayResult(indices, newNullMask);
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#mapValuesToBinIndices(
     *      com.zalnono.openviz3.fw.Array, com.zalnono.openviz3.fw.NullMask)
     */
    public ArrayResult mapValuesToBinIndices(Array values, NullMask nullMask)
    {
        ArrayResult indices = null;

        // Same type dispatch and matching rules as mapValuesToCoordinates: numeric non-BigDecimal
        // input is converted to ArrayDouble and must meet double bins.
        Class<?> dataClass = values.getDataClass();
        if (dataClass == BigDecimal.class)
        {
            if (_binRanges.getDataClass() != BigDecimal.class)
            {
                throw new IllegalArgumentException("Data type does not match");
            }
            indices = mapBigDecimalValuesToBinIndices(new ArrayBigDecimal(values), nullMask);
        }
        else if (Common.isDataTypeNumeric(dataClass))
        {
            if (_binRanges.getDataClass() != double.class)
            {
                throw new IllegalArgumentException("Data type does not match");
            }
            indices = mapDoubleValuesToBinIndices(new ArrayDouble(values), nullMask);
        }
        else if (dataClass == Date.class)
        {
            if (_binRanges.getDataClass() != Date.class)
            {
                throw new IllegalArgumentException("Data type does not match");
            }
            indices = mapDateValuesToBinIndices(new ArrayDate(values), nullMask);
        }
        else
        {
            throw new IllegalArgumentException("Invalid data type for binned axes");
        }

        return indices;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getBinRangeCoordinates()
     */
    public ArrayFloat getBinRangeCoordinates()
    {
        // Returns the getNumBins() + 1 boundaries of the visible bins: the start of each visible
        // range, followed by the end of the last one. Interior ends are not read, which gives one
        // boundary per edge when ranges touch, as the derived midpoint ranges do.
        int numBins = getNumBins();
        ArrayFloat binRangeCoordinates = new ArrayFloat(new Dimensions(numBins + 1));
        int firstCoordIndex = firstCoordinateIndex();
        for (int i = 0; i < numBins; i++)
        {
            binRangeCoordinates.setValue(i, _coordinateRanges.getValue((firstCoordIndex + i) * 2));
        }
        // (firstCoordIndex + numBins) * 2 - 1 equals 2 * lastCoordIndex + 1, the end of the last
        // visible range. Example with 3 default bins all visible: ranges [-0.5, 0.5, 0.5, 1.5,
        // 1.5, 2.5] give [-0.5, 0.5, 1.5, 2.5].
        binRangeCoordinates.setValue(numBins, _coordinateRanges.getValue((firstCoordIndex + numBins) * 2 - 1));

        return binRangeCoordinates;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getEndBounds()
     */
    public AxisEndBoundsEnum getEndBounds()
    {
        return _endBounds;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getBinRangeValues()
     */
    public Array getBinRangeValues()
    {
        // Create index array for values extraction
        ArrayInt iBinRanges = new ArrayInt(new Dimensions(0));
        // Flat positions of the visible pairs in storage; for example, stored bins 1..2 span
        // indices 2 through 5.
        int firstValue = _firstBin * 2;
        int lastValue = _lastBin * 2 + 1;
        // Descending input is read backwards, which also swaps the ends of each pair, so the
        // caller gets the pairs back as they were given. Example: stored [4, 6, 6, 8, 8, 10] is
        // returned as [10, 8, 8, 6, 6, 4].
        if (_valueOrder == ORDER_ASCENDING)
        {
            for (int i = firstValue; i <= lastValue; i++)
            {
                iBinRanges.pushBack(i);
            }
        }
        else
        {
            for (int i = lastValue; i >= firstValue; i--)
            {
                iBinRanges.pushBack(i);
            }
        }

        // Extract values corresponding to selected bins
        Array binRangeValues = _binRanges.getValuesAtIndices(iBinRanges);

        return binRangeValues;
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getBinLabels()
     */
    @Override
    public ArrayString getBinLabels()
    {
        // User labels are indexed like the coordinates, in caller order across all bins, so the
        // visible slice starts at firstCoordinateIndex. Null is returned when no labels were set.
        if (_userLabels != null)
        {
            int firstCoordIndex = firstCoordinateIndex();
            return new ArrayString(_userLabels.getSubarray(firstCoordIndex, getNumBins()));
        }
        else
        {
            return null;
        }
    }

    /**
     * @see com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo#getBinRangeLabels()
     */
    @Override
    public ArrayString getBinRangeLabels()
    {
        // Works on the visible pairs in caller order, so for descending input each label runs from
        // the larger value to the smaller.
        Array binRanges = getBinRangeValues();
        int numBins = binRanges.getNumValues() / 2;
        Dimensions dims = new Dimensions(numBins);

        ArrayString labels = new ArrayString(dims);
        ArrayFormatter arrayFormatter = new ArrayFormatter(binRanges);
        Class<?> dataType = binRanges.getDataClass();
        // Only BigDecimal data gets the currency format, and only float or double data gets the
        // number format; Date bounds are formatted by ArrayFormatter without either format being
        // set.
        if (dataType == BigDecimal.class)
        {
            arrayFormatter.setCurrencyFormat(_currencyFormat);
        }
        else if (dataType == float.class || dataType == double.class)
        {
            arrayFormatter.setNumberFormat(_numberFormat);
        }

        for (int i = 0; i < numBins; i++)
        {
            String partialName = arrayFormatter.getString(2 * i);
            // Each label joins the start and end strings with " - ", for example "0 - 10" for the
            // pair (0, 10), subject to the number format.
            String name = partialName + " - " + arrayFormatter.getString(2 * i + 1);
            labels.setValue(i, name);
        }

        return labels;
    }

    /**
     * @param label
     *            Label to set
     */
    public void setLabel(String label)
    {
        _label = label;
    }

    /**
     * @param unit
     *            Unit to set
     */
    public void setUnit(String unit)
    {
        _unit = unit;
    }

    /**
     * Set bin range
     * 
     * @param firstBin
     *            Index of first bin to use (null 'firstBin' resets it to 0)
     * @param lastBin
     *            Index of last bin to use (null 'lastBin' resets it to
     *            last bin), must be greater or equal to 'firstBin'
     */
    public void setBinLimits(Integer firstBin, Integer lastBin)
    {
        // First bin
        if (firstBin != null)
        {
            // Both limits arrive in caller order and are validated in that order before any
            // translation to storage order. A negative first index throws, while one at or beyond
            // _numBins is clamped to the last bin; for example, 9 with 5 bins becomes 4.
            int firstBinValue = firstBin;
            if (firstBinValue < 0)
            {
                throw new IllegalArgumentException("Invalid bin index");
            }
            else if (firstBinValue >= _numBins)
            {
                firstBinValue = _numBins - 1;
            }

            _firstBin = firstBinValue;
        }
        else
        // Reset
        {
            _firstBin = 0;
        }

        // Last bin
        if (lastBin != null)
        {
            int lastBinValue = lastBin;
            // _firstBin still holds the caller-order first index here, so both limits are compared
            // in the same order. A last index below it throws, and one past the end is clamped.
            if (lastBinValue < _firstBin)
            {
                throw new IllegalArgumentException("Invalid bin index");
            }
            else if (lastBinValue >= _numBins)
            {
                lastBinValue = _numBins - 1;
            }

            _lastBin = lastBinValue;
        }
        else
        // Reset
        {
            _lastBin = _numBins - 1;
        }

        // Converts the caller window to the storage window by mirroring the ends and swapping
        // them. Example: 5 descending bins with caller limits 1..2 give _firstBin 2 and _lastBin
        // 3. The translation is recomputed from the arguments on each call, so repeated calls do
        // not compound it.
        if (_valueOrder == ORDER_DESCENDING)
        {
            int firstBinTemp = _firstBin;
            _firstBin = _numBins - 1 - _lastBin;
            _lastBin = _numBins - 1 - firstBinTemp;
        }

        // Update current outer bin treatment
        if (_boundsInterval == BoundsIntervalEnum.OPEN_RIGHT)
        {
            // With OPEN_RIGHT the special bound sits at the top of storage, so the requested
            // treatment holds only while the highest stored bin is visible. A window that stops
            // short of it makes its top edge open, so a value at that edge counts as outside.
            if (_lastBin == _numBins - 1)
            {
                _currOuterOpenBound = _outerOpenBound;
            }
            else
            {
                _currOuterOpenBound = OuterOpenBoundEnum.OPEN;
            }
        }
        else
        // OPEN_LEFT
        {
            // With OPEN_LEFT the same rule applies at the bottom of storage: the requested
            // treatment holds only while stored bin 0 is visible.
            if (_firstBin == 0)
            {
                _currOuterOpenBound = _outerOpenBound;
            }
            else
            {
                _currOuterOpenBound = OuterOpenBoundEnum.OPEN;
            }
        }
    }

    /**
     * Set user-defined coordinates (null to reset default coordinates)
     * 
     * @param coordinates
     *            [Optional] User-defined coordinates
     */
    public void setCoordinates(ArrayFloat coordinates)
    {
        // Passing only coordinates also clears any user coordinate ranges, since the two-argument
        // form treats the null ranges as a reset.
        setCoordinates(coordinates, null);
    }

    /**
     * Set user-defined coordinates and/or coordinate ranges (null to reset
     * default coordinates)
     * 
     * @param coordinates
     *            [Optional] User-defined coordinates
     * @param coordinateRanges
     *            [Optional] User-defined coordinate ranges
     */
    public void setCoordinates(ArrayFloat coordinates, ArrayFloat coordinateRanges)
    {
        // Coordinates
        if (coordinates != null)
        {
            // Check size and monotonicity
            int numCoordinates = coordinates.getNumValues();
            // User coordinates must cover every stored bin in caller order, not just the visible
            // window, and must be non-decreasing; equal neighbours are accepted. A rejected
            // coordinates array throws before _userCoordinates is touched.
            if (numCoordinates != _numBins)
            {
                throw new IllegalArgumentException("Invalid number of coordinates");
            }
            for (int i = 0; i < numCoordinates - 1; i++)
            {
                if (coordinates.getValue(i) > coordinates.getValue(i + 1))
                {
                    throw new IllegalArgumentException("Specified coordinates are not monotonic");
                }
            }

            _userCoordinates = coordinates;
        }
        else
        // Reset
        {
            _userCoordinates = null;
        }

        // Coordinate ranges
        if (coordinateRanges != null)
        {
            // Check size and monotonicity
            int numCoordinatesRanges = coordinateRanges.getNumValues();
            // Ranges need two entries per stored bin, and the whole flat array must be
            // non-decreasing, so ranges may touch or leave gaps but not overlap. They take effect
            // only when the padding method is BIN_RANGE_LIMITS; otherwise updateCoordinateRanges
            // derives the ranges from the coordinates.
            if (numCoordinatesRanges != _numBins * 2)
            {
                throw new IllegalArgumentException("Invalid number of coordinate ranges");
            }
            for (int i = 0; i < numCoordinatesRanges - 1; i++)
            {
                if (coordinateRanges.getValue(i) > coordinateRanges.getValue(i + 1))
                {
                    throw new IllegalArgumentException("Specified coordinate ranges are not monotonic");
                }
            }

            _userCoordinateRanges = coordinateRanges;
        }
        else
        // Reset
        {
            _userCoordinateRanges = null;
        }

        // Rebuilds both coordinate tables from the new or reset input; lookups made afterwards
        // build their searchers from these tables.
        updateCoordinates();
    }

    /**
     * Set coordinate padding to apply to start and end coordinate ranges
     * 
     * @param coordinatePadding
     *            Coordinate padding to use
     */
    public void setCoordinatePadding(float coordinatePadding)
    {
        // Padding affects only the outer edges of the coordinate ranges, so the coordinates are
        // kept and only the ranges are rebuilt. Example: padding 1 with default coordinates for 3
        // bins gives outer edges -1 and 3.
        _coordinatePadding = coordinatePadding;
        updateCoordinateRanges();
    }

    /**
     * Set method used to apply padding to coordinate ranges
     * 
     * @param binCoordinatePadding
     *            Bin coordinate padding to use
     */
    public void setBinCoordinatePadding(BinCoordinatePaddingEnum binCoordinatePadding)
    {
        // The padding method decides how the outer edges, and under BIN_RANGE_LIMITS all edges,
        // are derived, so the ranges are rebuilt at once.
        _binCoordinatePadding = binCoordinatePadding;
        updateCoordinateRanges();
    }

    /**
     * Set user-defined labels for the bins
     * 
     * @param labels
     *            User-defined label
     */
    public void setBinLabels(ArrayString labels)
    {
        // Labels must cover every stored bin in caller order; getBinLabels slices out the visible
        // part. A null argument throws NullPointerException at this size check, so this method
        // cannot clear the labels.
        if (labels.getNumValues() != _numBins)
        {
            throw new IllegalArgumentException("Invalid number of labels");
        }

        _userLabels = labels;
    }

    /**
     * Create bin values, default is midpoint of bin range
     */
    protected void _createValues()
    {
        // Does nothing when _values is already set. Each value is the midpoint of its stored
        // range, so _values follows storage order.
        if (_values == null)
        {
            if (_binRanges.getDataClass() == BigDecimal.class)
            {
                _values = new ArrayBigDecimal(new Dimensions(_numBins));
                for (int i = 0; i < _numBins; i++)
                {
                    // BigDecimal midpoint: half the width is computed at
                    // Common.MAX_BIG_DECIMAL_SCALE digits, rounding toward zero, passed through
                    // Common.rescale and added to the start. Example: [1.00, 2.00] gives a
                    // half-width of 0.5 and a value of 1.5 up to the scale chosen by
                    // Common.rescale.
                    BigDecimal first = ((ArrayBigDecimal) _binRanges).getValue(i * 2);
                    BigDecimal last = ((ArrayBigDecimal) _binRanges).getValue(i * 2 + 1);
                    ((ArrayBigDecimal) _values).setValue(i, first.add(Common.rescale(last.subtract(first).divide(
                            new BigDecimal(2), Common.MAX_BIG_DECIMAL_SCALE, BigDecimal.ROUND_DOWN))));
                }
            }
            else if (_binRanges.getDataClass() == double.class)
            {
                _values = new ArrayDouble(new Dimensions(_numBins));
                for (int i = 0; i < _numBins; i++)
                {
                    // Example: [0, 10] gives 5, and [-4, 2] gives -1.
                    double first = ((ArrayDouble) _binRanges).getValue(i * 2);
                    double last = ((ArrayDouble) _binRanges).getValue(i * 2 + 1);
                    ((ArrayDouble) _values).setValue(i, first + (last - first) / 2);
                }
            }
            else
            // Date
            {
                _values = new ArrayDate(new Dimensions(_numBins));
                for (int i = 0; i < _numBins; i++)
                {
                    // Dates are averaged in epoch milliseconds: the half-width is computed as a
                    // double and the sum is truncated to long, so [1000, 2001] ms gives 1500.
                    long first = ((ArrayDate) _binRanges).getValue(i * 2).getTime();
                    long last = ((ArrayDate) _binRanges).getValue(i * 2 + 1).getTime();
                    ((ArrayDate) _values).setValue(i, new Date((long) (first + (last - first) / 2.0)));
                }
            }
        }
    }

    /**
     * Update coordinates and coordinate ranges
     */
    private void updateCoordinates()
    {
        // User coordinates, when set, are taken value by value; otherwise bin i in caller order
        // sits at coordinate i, so 4 bins get [0, 1, 2, 3]. The ranges depend on these coordinates
        // and are rebuilt by the final call.
        int numBins = _numBins;

        // Compute coordinates
        _coordinates = new ArrayFloat(new Dimensions(numBins));
        if (_userCoordinates != null)
        {
            for (int i = 0; i < numBins; i++)
            {
                _coordinates.setValue(i, _userCoordinates.getValue(i));
            }
        }
        else
        {
            for (int i = 0; i < numBins; i++)
            {
                _coordinates.setValue(i, i);
            }
        }

        // Compute coordinate ranges
        updateCoordinateRanges();
    }

    /**
     * Update coordinate ranges
     */
    private void updateCoordinateRanges()
    {
        // Every stored bin gets a range, visible or not; the window is applied only when the
        // ranges are read.
        int numCoordinates = _coordinates.getNumValues();

        _coordinateRanges = new ArrayFloat(new Dimensions(numCoordinates * 2));
        // User ranges are used only together with BIN_RANGE_LIMITS. With that method but no user
        // ranges, the code falls through to the midpoint scheme below with plain padding. The
        // user's outer edges are pushed out by the padding, and the inner ones are kept exactly;
        // for example, [0, 1, 1, 3] with padding 0.5 gives [-0.5, 1, 1, 3.5].
        if (_binCoordinatePadding == BinCoordinatePaddingEnum.BIN_RANGE_LIMITS && _userCoordinateRanges != null)
        {
            _coordinateRanges.setValue(0, _userCoordinateRanges.getValue(0) - _coordinatePadding);
            _coordinateRanges.setValue(numCoordinates * 2 - 1, _userCoordinateRanges.getValue(numCoordinates * 2 - 1)
                    + _coordinatePadding);
            for (int i = 1; i < numCoordinates * 2 - 1; i++)
            {
                _coordinateRanges.setValue(i, _userCoordinateRanges.getValue(i));
            }
        }
        else
        {
            // NEXT_INNER_BIN extends each outer edge by one full neighbouring step before padding.
            // Example: coordinates [0, 1, 3] with padding 0.5 give a start of 2*0 - 1 - 0.5 = -1.5
            // and an end of 2*3 - 1 + 0.5 = 5.5. A single bin has no neighbour and falls back to
            // plain padding.
            if (_binCoordinatePadding == BinCoordinatePaddingEnum.NEXT_INNER_BIN && numCoordinates > 1)
            {
                _coordinateRanges.setValue(0, 2 * _coordinates.getValue(0) - _coordinates.getValue(1)
                        - _coordinatePadding);
                _coordinateRanges.setValue(numCoordinates * 2 - 1, 2 * _coordinates.getValue(numCoordinates - 1)
                        - _coordinates.getValue(numCoordinates - 2) + _coordinatePadding);
            }
            else
            {
                // Plain padding: coordinates [0, 1, 3] with padding 0.5 give outer edges -0.5 and
                // 3.5.
                _coordinateRanges.setValue(0, _coordinates.getValue(0) - _coordinatePadding);
                _coordinateRanges.setValue(numCoordinates * 2 - 1, _coordinates.getValue(numCoordinates - 1)
                        + _coordinatePadding);
            }
            // Inner edges sit halfway between neighbouring coordinates and are shared, ending bin
            // i and starting bin i+1. Example: coordinates [0, 1, 3] give midpoints 0.5 and 2, so
            // with plain padding 0.5 the ranges are [-0.5, 0.5, 0.5, 2, 2, 3.5].
            for (int i = 0; i < numCoordinates - 1; i++)
            {
                float partialCoord = _coordinates.getValue(i) + (_coordinates.getValue(i + 1) - _coordinates.getValue(i))
                        / 2;
                _coordinateRanges.setValue(2 * i + 1, partialCoord);
                _coordinateRanges.setValue(2 * i + 2, partialCoord);
            }
        }
    }

    // Inner class to perform binary search with BigDecimal arrays
    private class BinSearchBigDecimal
    {
        /**
         * Which side outside the window may be clamped to the nearest window bin; the Search
         * methods compare it against END_VALID, START_VALID and NEITHER_VALID.
         */
        private AxisEndBoundsEnum endBounds;
        /**
         * Inclusive window of bin indices into the flat pair array; the search never returns a bin
         * outside it.
         */
        private int firstBin;
        private int lastBin;
        /**
         * Flat start/end pairs, with bin k at 2k and 2k+1; they must be non-decreasing for the
         * binary search to work.
         */
        private BigDecimal[] bins;
        /**
         * Start of the first window bin and end of the last, cached so the outer tests need no
         * index arithmetic.
         */
        private BigDecimal lowerBound;
        private BigDecimal upperBound;

        /**
         * Reads both window bounds at once, so first and last must be valid bin indices for the
         * array.
         */
        public BinSearchBigDecimal(BigDecimal[] array, int first, int last, AxisEndBoundsEnum eb)
        {
            this.firstBin = first;
            this.lastBin = last;
            this.bins = array;

            this.lowerBound = this.bins[first * 2];
            this.upperBound = this.bins[last * 2 + 1];

            this.endBounds = eb;
        }

        /**
         * Binary search for the bin whose range holds v, with the start included and the end
         * excluded. The window shrinks to one bin, which is checked at the end, so a v in a gap
         * between bins yields -1. Example: bins [0, 10) and [20, 30) with v = 15: mid 0 ends at 10
         * <= 15, so first becomes 1, and 15 is below 20, giving -1.
         */
        private int findBinHalfOpen(BigDecimal v)
        {
            int first = this.firstBin;
            int last = this.lastBin;
            int mid = first;

            while (first != last)
            {
                // (first + last) / 2 is below last whenever first < last, so last = mid always
                // shrinks the window and the loop terminates.
                mid = (first + last) / 2;
                if (v.compareTo(bins[mid * 2]) < 0) /* v less than the start */
                {
                    last = mid;
                    /* search on the lower half */
                } else if (v.compareTo(bins[mid * 2 + 1]) >= 0) /* v greater than or
                                                                 * equal to the end */
                {
                    first = mid + 1;
                    /* search on the top half */
                } else
                {
                    return (mid); /* v is in this range */
                }
            }

            // Reached when the window has narrowed to one bin without an early return; this also
            // handles a window that holds a single bin from the start.
            if ((v.compareTo(bins[first * 2]) >= 0) && (v.compareTo(bins[first * 2 + 1]) < 0))
            {
                return first;
            } else
            {
                return -1; /* not found */
            }
        }

        /**
         * Mirror of findBinHalfOpen for ranges open at the start and closed at the end, start < v
         * <= end. Example: with bins (0, 10] and (10, 20], v = 10 returns bin 0, and v = 10.5
         * returns bin 1.
         */
        private int findBinOpenClosed(BigDecimal v)
        {
            int first = this.firstBin;
            int last = this.lastBin;
            int mid = first;

            while (first != last)
            {
                mid = (first + last) / 2;
                if (v.compareTo(bins[mid * 2]) <= 0) /* v less than or equal to
                                                      * the start */
                {
                    last = mid;
                    /* search on the lower half */
                } else if (v.compareTo(bins[mid * 2 + 1]) > 0) /* v greater than
                                                                * the end */
                {
                    first = mid + 1;
                    /* search on the top half */
                } else
                {
                    return (mid); /* v is in this range */
                }
            }

            if ((v.compareTo(bins[first * 2]) > 0) && (v.compareTo(bins[first * 2 + 1]) <= 0))
            {
                return first;
            } else
            {
                return -1; /* not found */
            }
        }

        /**
         * Bins are [start, end), except that the window's upper bound itself belongs to the last
         * bin. Below the lower bound, the first bin is returned only for END_VALID or
         * NEITHER_VALID; above the upper bound, the last bin only for START_VALID or
         * NEITHER_VALID. Anything else outside gives -1.
         */
        public int SearchOpenRightOuterRightClosed(BigDecimal v)
        {
            if (v.compareTo(lowerBound) < 0)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v.compareTo(upperBound) > 0)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else if (v.compareTo(upperBound) == 0)
            {
                // The equality test must follow the greater-than test and precede the search,
                // because findBinHalfOpen would reject a value equal to the last end.
                return this.lastBin;
            } else
            {
                return findBinHalfOpen(v);
            }
        }

        /**
         * Pure [start, end) bins: a value equal to the window's upper bound counts as outside and
         * is handled by the clamping rule like any larger value.
         */
        public int SearchOpenRightOuterRightOpen(BigDecimal v)
        {
            if (v.compareTo(lowerBound) < 0)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v.compareTo(upperBound) >= 0)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else
            {
                return findBinHalfOpen(v);
            }
        }

        /**
         * Bins are (start, end], except that the window's lower bound itself belongs to the first
         * bin, which findBinOpenClosed alone would reject.
         */
        public int SearchOpenLeftOuterLeftClosed(BigDecimal v)
        {
            if (v.compareTo(lowerBound) < 0)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v.compareTo(upperBound) > 0)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else if (v.compareTo(lowerBound) == 0)
            {
                return this.firstBin;
            } else
            {
                return findBinOpenClosed(v);
            }
        }

        /**
         * Pure (start, end] bins: a value equal to the window's lower bound counts as outside and
         * is handled by the clamping rule below.
         */
        public int SearchOpenLeftOuterLeftOpen(BigDecimal v)
        {
            if (v.compareTo(lowerBound) <= 0)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v.compareTo(upperBound) > 0)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else
            {
                return findBinOpenClosed(v);
            }
        }

    }

    // Inner class to perform binary search with double arrays
    private class BinSearchDouble
    {
        private AxisEndBoundsEnum endBounds;
        private int firstBin;
        private int lastBin;
        private double[] bins;
        private double lowerBound;
        private double upperBound;

        /**
         * Double counterpart of BinSearchBigDecimal, reading the native double[] behind an
         * ArrayDouble and comparing with primitive operators.
         */
        public BinSearchDouble(double[] array, int first, int last, AxisEndBoundsEnum eb)
        {
            this.firstBin = first;
            this.lastBin = last;
            this.bins = array;

            this.lowerBound = this.bins[first * 2];
            this.upperBound = this.bins[last * 2 + 1];

            this.endBounds = eb;
        }

        /**
         * Same halving as the BigDecimal search. Example with bins [0, 1), [1, 2), [2, 3) and v =
         * 2.5: mid 1 ends at 2 <= 2.5, so first becomes 2, the loop ends and bin 2 is confirmed.
         */
        private int findBinHalfOpen(double v)
        {
            int first = this.firstBin;
            int last = this.lastBin;
            int mid = first;

            while (first != last)
            {
                mid = (first + last) / 2;
                if (v < bins[mid * 2]) /* v less than the start */
                {
                    last = mid;
                    /* search on the lower half */
                } else if (v >= bins[mid * 2 + 1]) /* v greater than or equal to the end */
                {
                    first = mid + 1;
                    /* search on the top half */
                } else
                {
                    return (mid); /* v is in this range */
                }
            }

            if ((v >= bins[first * 2]) && (v < bins[first * 2 + 1]))
            {
                return first;
            } else
            {
                return -1; /* not found */
            }
        }

        /**
         * Example with bins (0, 1], (1, 2], (2, 3] and v = 1: mid 1 starts at 1 >= v, so last
         * becomes 1; mid 0 then contains 1 and is returned.
         */
        private int findBinOpenClosed(double v)
        {
            int first = this.firstBin;
            int last = this.lastBin;
            int mid = first;

            while (first != last)
            {
                mid = (first + last) / 2;
                if (v <= bins[mid * 2]) /* v less than or equal to the start */
                {
                    last = mid;
                    /* search on the lower half */
                } else if (v > bins[mid * 2 + 1]) /* v greater than the end */
                {
                    first = mid + 1;
                    /* search on the top half */
                } else
                {
                    return (mid); /* v is in this range */
                }
            }

            if ((v > bins[first * 2]) && (v <= bins[first * 2 + 1]))
            {
                return first;
            } else
            {
                return -1; /* not found */
            }
        }

        /**
         * Example with window [0, 30] and bins [0, 10), [10, 20), [20, 30): 30 returns the last
         * bin through the equality test, 29.99 returns it through the search, and 31 is outside.
         */
        public int SearchOpenRightOuterRightClosed(double v)
        {
            if (v < lowerBound)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v > upperBound)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else if (v == upperBound)
            {
                return this.lastBin;
            } else
            {
                return findBinHalfOpen(v);
            }
        }

        /**
         * Example with the same bins: 30 is outside here, and -1 comes back unless _endBounds is
         * START_VALID or NEITHER_VALID.
         */
        public int SearchOpenRightOuterRightOpen(double v)
        {
            if (v < lowerBound)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v >= upperBound)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else
            {
                return findBinHalfOpen(v);
            }
        }

        /**
         * Example with bins (0, 10], (10, 20], (20, 30]: 0 returns the first bin through the
         * equality test, and 10 returns it through the search.
         */
        public int SearchOpenLeftOuterLeftClosed(double v)
        {
            if (v < lowerBound)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v > upperBound)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else if (v == lowerBound)
            {
                return this.firstBin;
            } else
            {
                return findBinOpenClosed(v);
            }
        }

        /**
         * Example with the same bins: 0 is outside, and the first bin comes back only for
         * END_VALID or NEITHER_VALID.
         */
        public int SearchOpenLeftOuterLeftOpen(double v)
        {
            if (v <= lowerBound)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v > upperBound)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else
            {
                return findBinOpenClosed(v);
            }
        }

    }

    // Inner class to perform binary search with float arrays
    protected static class BinSearchFloat
    {
        /**
         * Static, unlike the other searchers, so it holds no reference to an enclosing instance;
         * it searches float coordinate ranges rather than values, and protected access lets
         * subclasses use it.
         */
        private AxisEndBoundsEnum endBounds;
        private int firstBin;
        private int lastBin;
        private float[] bins;
        private float lowerBound;
        private float upperBound;

        /**
         * Here first and last are caller-order coordinate indices, and array is the native float[]
         * of _coordinateRanges.
         */
        public BinSearchFloat(float[] array, int first, int last, AxisEndBoundsEnum eb)
        {
            this.firstBin = first;
            this.lastBin = last;
            this.bins = array;

            this.lowerBound = this.bins[first * 2];
            this.upperBound = this.bins[last * 2 + 1];

            this.endBounds = eb;
        }

        /**
         * Float comparisons against the coordinate edges. With the derived ranges each end equals
         * the next start, so only coordinates beyond the window can miss.
         */
        private int findBinHalfOpen(float v)
        {
            int first = this.firstBin;
            int last = this.lastBin;
            int mid = first;

            while (first != last)
            {
                mid = (first + last) / 2;
                if (v < bins[mid * 2]) /* v less than the start */
                {
                    last = mid;
                    /* search on the lower half */
                } else if (v >= bins[mid * 2 + 1]) /* v greater than or equal to the end */
                {
                    first = mid + 1;
                    /* search on the top half */
                } else
                {
                    return (mid); /* v is in this range */
                }
            }

            if ((v >= bins[first * 2]) && (v < bins[first * 2 + 1]))
            {
                return first;
            } else
            {
                return -1; /* not found */
            }
        }

        /**
         * Example with default ranges for 3 bins, (-0.5, 0.5], (0.5, 1.5] and (1.5, 2.5]:
         * coordinate 1.5 returns bin 1, and 1.51 returns bin 2.
         */
        private int findBinOpenClosed(float v)
        {
            int first = this.firstBin;
            int last = this.lastBin;
            int mid = first;

            while (first != last)
            {
                mid = (first + last) / 2;
                if (v <= bins[mid * 2]) /* v less than or equal to the start */
                {
                    last = mid;
                    /* search on the lower half */
                } else if (v > bins[mid * 2 + 1]) /* v greater than the end */
                {
                    first = mid + 1;
                    /* search on the top half */
                } else
                {
                    return (mid); /* v is in this range */
                }
            }

            if ((v > bins[first * 2]) && (v <= bins[first * 2 + 1]))
            {
                return first;
            } else
            {
                return -1; /* not found */
            }
        }

        /**
         * Coordinate version of the closed-upper search: with the default ranges and all bins
         * visible, 2.5 returns bin 2 rather than falling outside.
         */
        public int SearchOpenRightOuterRightClosed(float v)
        {
            if (v < lowerBound)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v > upperBound)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else if (v == upperBound)
            {
                return this.lastBin;
            } else
            {
                return findBinHalfOpen(v);
            }
        }

        public int SearchOpenRightOuterRightOpen(float v)
        {
            if (v < lowerBound)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v >= upperBound)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else
            {
                return findBinHalfOpen(v);
            }
        }

        public int SearchOpenLeftOuterLeftClosed(float v)
        {
            if (v < lowerBound)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v > upperBound)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else if (v == lowerBound)
            {
                return this.firstBin;
            } else
            {
                return findBinOpenClosed(v);
            }
        }

        public int SearchOpenLeftOuterLeftOpen(float v)
        {
            if (v <= lowerBound)
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v > upperBound)
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else
            {
                return findBinOpenClosed(v);
            }
        }

    }

    // Inner class to perform binary search with Date arrays
    private class BinSearchDate
    {
        private AxisEndBoundsEnum endBounds;
        private int firstBin;
        private int lastBin;
        private Date[] bins;
        private Date lowerBound;
        private Date upperBound;

        /**
         * Date counterpart, reading the Date[] behind an ArrayDate; equality is tested with
         * equals, so only instants with the same millisecond time match a bound exactly.
         */
        public BinSearchDate(Date[] array, int first, int last, AxisEndBoundsEnum eb)
        {
            this.firstBin = first;
            this.lastBin = last;
            this.bins = array;

            this.lowerBound = this.bins[first * 2];
            this.upperBound = this.bins[last * 2 + 1];

            this.endBounds = eb;
        }

        /**
         * Half-open search written with before, equals and after instead of operators, so "equals
         * or after" serves as greater-or-equal.
         */
        private int findBinHalfOpen(Date v)
        {
            int first = this.firstBin;
            int last = this.lastBin;
            int mid = first;

            while (first != last)
            {
                mid = (first + last) / 2;
                if (v.before(bins[mid * 2])) /* v less than the start */
                {
                    last = mid;
                    /* search on the lower half */
                }
                /* v greater than or equal to the end */
                else if ((v.equals(bins[mid * 2 + 1])) || (v.after(bins[mid * 2 + 1])))
                {
                    first = mid + 1;
                    /* search on the top half */
                } else
                {
                    return (mid); /* v is in this range */
                }
            }

            // "equals or after" forms start <= v and "before" forms v < end, reproducing [start,
            // end) for the single remaining bin.
            if ((v.equals(bins[first * 2]) || v.after(bins[first * 2])) && v.before(bins[first * 2 + 1]))
            {
                return first;
            } else
            {
                return -1; /* not found */
            }
        }

        private int findBinOpenClosed(Date v)
        {
            int first = this.firstBin;
            int last = this.lastBin;
            int mid = first;

            while (first != last)
            {
                mid = (first + last) / 2;

                /* v less than or equal to the start */
                if ((v.equals(bins[mid * 2])) || (v.before(bins[mid * 2])))
                {
                    last = mid;
                    /* search on the lower half */
                } else if (v.after(bins[mid * 2 + 1])) /* v greater than the end */
                {
                    first = mid + 1;
                    /* search on the top half */
                } else
                {
                    return (mid); /* v is in this range */
                }
            }

            // "after" forms start < v and "equals or before" forms v <= end, reproducing (start,
            // end] for the single remaining bin.
            if ((v.after(bins[first * 2])) && ((v.equals(bins[first * 2 + 1])) || (v.before(bins[first * 2 + 1]))))
            {
                return first;
            } else
            {
                return -1; /* not found */
            }
        }

        public int SearchOpenRightOuterRightClosed(Date v)
        {
            if (v.before(lowerBound))
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v.after(upperBound))
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else if (v.equals(upperBound))
            {
                return this.lastBin;
            } else
            {
                return findBinHalfOpen(v);
            }
        }

        /**
         * The open upper bound is written as "equals or after", so a date at the window end is
         * handled by the clamping rule.
         */
        public int SearchOpenRightOuterRightOpen(Date v)
        {
            if (v.before(lowerBound))
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if ((v.equals(upperBound)) || (v.after(upperBound)))
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else
            {
                return findBinHalfOpen(v);
            }
        }

        public int SearchOpenLeftOuterLeftClosed(Date v)
        {
            if (v.before(lowerBound))
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v.after(upperBound))
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else if (v.equals(lowerBound))
            {
                return this.firstBin;
            } else
            {
                return findBinOpenClosed(v);
            }
        }

        /**
         * "equals or before" marks the window start itself as outside in the fully open-left case.
         */
        public int SearchOpenLeftOuterLeftOpen(Date v)
        {
            if ((v.equals(lowerBound)) || (v.before(lowerBound)))
            {
                if (endBounds == AxisEndBoundsEnum.END_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.firstBin;
                }
                return -1;
            } else if (v.after(upperBound))
            {
                if (endBounds == AxisEndBoundsEnum.START_VALID || endBounds == AxisEndBoundsEnum.NEITHER_VALID)
                {
                    return this.lastBin;
                }
                return -1;
            } else
            {
                return findBinOpenClosed(v);
            }
        }

    }

}

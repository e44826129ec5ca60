package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILinearAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.field.INonDiscreteAxisMap;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.layout.LogBaseEnum;
import com.zalnono.openviz3.viewer.Context;

import java.math.BigDecimal;

/**
 * Base class for numeric axes. It resolves an axis map into a linear, log10 or binned axis, in
 * plain double or BigDecimal currency coordinates, and fills in a default for every attribute left
 * UNSET.
 */
abstract public class NumericAxisBase extends AxisBase
{

    // Data
    protected AxisTypeEnum _type;
    /**
     * Double domain limits used when _coordinate is NUMERIC. Currency mode uses _currencyStart and
     * _currencyEnd instead, and only the pair for the current mode is refreshed on an update.
     */
    protected double _start;
    protected double _end; // value and label
    protected BigDecimal _currencyStart;
    protected BigDecimal _currencyEnd; // value and label
    /**
     * Set only for LOG10 axes, after both limits have been checked to be positive.
     */
    protected double _log10Start;
    protected double _log10End; // log value and label
    protected BigDecimal _currencyLog10Start;
    protected BigDecimal _currencyLog10End; // currency log value and label
    protected IBinnedAxisMapInfo _binnedAxisMapInfo; // cached axis map (common to non/binned axes)
    protected IDiscreteAxisMapBase _discreteAxisMapBase; // cached axis map (common to discrete/binned axes)
    // for axis map get label and value ranges
    protected ArrayDouble _binRangeValues;
    /**
     * Two axis values per bin, low then high. _numRangeAxisValues is zero when they could not be
     * computed.
     */
    protected ArrayDouble _binRangeAxisValues;
    protected ArrayBigDecimal _currencyBinRangeValues;
    protected ArrayBigDecimal _currencyBinRangeAxisValues;
    protected ArrayString _binRangeLabels;
    protected AttributeEnum _labelActualFormat;
    /**
     * One flag per range value, allocated only for binned axes that have range values.
     */
    protected boolean _filterOutLabels[]; // if true then a discrete/interval label must be filtered out (based on
                                          // labelAlignment)
    protected boolean _filtering; // if true then calculations and updates will worry about discrete/interval labels
    protected int _numRangeValues; // number of elements in _binRangeValues
    protected int _numRangeAxisValues; // number of elements in _binRangeAxisValues
    protected int _numRangeLabels; // number of elements in _binRangeLabels

    protected double _majorTickLineXMin; // x-coord of major tick line on the low side of the axis (workbox units)
    protected double _majorTickLineYMin; // y-coord of major tick line on the low side of the axis (workbox units)
    protected double _majorTickLineXMax; // x-coord of major tick line on the high side of the axis (workbox units)
    protected double _majorTickLineYMax; // y-coord of major tick line on the high side of the axis (workbox units)

    protected double _minorTickLineXMin; // x-coord of minor tick line on the low side of the axis (workbox units)
    protected double _minorTickLineYMin; // y-coord of minor tick line on the low side of the axis (workbox units)
    protected double _minorTickLineXMax; // x-coord of minor tick line on the high side of the axis (workbox units)
    protected double _minorTickLineYMax; // y-coord of minor tick line on the high side of the axis (workbox units)
    // Attributes
    protected AttributeString _title;
    protected AttributeString _unit;
    protected AttributeBoolean _binStyleEnabled;
    protected AttributeBoolean _currencyStyleEnabled;
    protected AttributeEnum _majorTickMarkLog10Pattern;
    protected AttributeEnum _currencyMajorTickMarkLog10Pattern;
    protected AttributeEnum _labelFormat;
    protected AttributeEnum _labelLog10Pattern;
    protected AttributeEnum _labelFitting;
    protected AttributeString _binLabelFormat;
    protected AttributeEnum _binLabelAlignment;
    protected AttributeInt _currencyLabelDecimalPlaces;
    protected AttributeEnum _currencyLabelLog10Pattern;

    /**
     * Rebuilds all derived state from the connected axis map. The order matters: domain and type
     * come first, then the range checks, then the axle ends and length, then the sizes that depend
     * on axle length, and last the angles and alignments. Attributes left UNSET get defaults
     * written back as UNSET, so the next update recomputes them; attributes set by the user are
     * validated instead.
     */
    protected final void updateAttributes(Context iContext)
    {
        double wbLimits[] = this.getWorkboxLimits();
        double wbDim[] = this.getWorkboxDimensions();

        // helps binned axes with interval labels
        _filterOutLabels = null;
        _filtering = false;

        AxisMapSourceProxy axisMapProxy = this._getAxisMapSource();

        if (!axisMapProxy.isConnected())
        {
            // An unconnected source (131), or one without an axis map (130), stops the update
            // before any domain state is read.
            this.throwAxisException(131);
        }

        // get the source
        IAxisMap axisMap = axisMapProxy.getSource().getAxisMap();

        if (axisMap == null)
            this.throwAxisException(130);

        ArrayFloat coord = null;
        INonDiscreteAxisMap nonDiscreteAxisMap = null; // cached axis map

        // determine the coordinate type
        _coordinate = AxisCoordinateEnum.NUMERIC; // reset in case of a rebuild

        if (axisMap.getDataClass() == BigDecimal.class) // source defines values as decimal
        {
            // get the domain limits
            ArrayBigDecimal valueExtents = new ArrayBigDecimal(axisMap.getValueExtents());

            // Currency mode requires both BigDecimal data and currency style. BigDecimal data
            // without currency style is converted to double and handled like any numeric source.
            if (_currencyStyleEnabled.getValue())
            {
                _coordinate = AxisCoordinateEnum.CURRENCY; // set currency mode
                _currencyStart = valueExtents.getValue(0); // low end of domain
                _currencyEnd = valueExtents.getValue(1); // high end of domain
            }
            else
            // else currency style not enabled
            {
                _start = valueExtents.getValue(0).doubleValue(); // low end of domain
                _end = valueExtents.getValue(1).doubleValue(); // high end of domain
            }
        }
        else if (Common.isDataTypeNumeric(axisMap.getDataClass())) // source defaults values as numeric
        {
            // get the domain limits
            ArrayDouble valueExtents = new ArrayDouble(axisMap.getValueExtents());

            _start = valueExtents.getValue(0); // low end of domain
            _end = valueExtents.getValue(1); // high end of domain
        }
        else
        // source defines values as non-numeric
        {
            // get the coordinate limits
            ArrayDouble coordinateExtents = new ArrayDouble(axisMap.getCoordinateExtents());

            _start = coordinateExtents.getValue(0); // low end of domain
            _end = coordinateExtents.getValue(1); // high end of domain
        }

        // AXIS LABEL: if axis map is set then get the label
        if (axisMap.getLabel() != null)
            _title.setValue(axisMap.getLabel());
        else
            _title.setValue("", AttributeSourceModeEnum.UNSET);

        // AXIS UNIT: if axis map is set then get the unit
        if (axisMap.getUnit() != null)
            _unit.setValue(axisMap.getUnit());
        else
            _unit.setValue("", AttributeSourceModeEnum.UNSET);

        // discover what axismap type we have
        if (axisMap instanceof ILogAxisMapInfo) // is it a logarithmic axis map?
        {
            // Only base 10 is drawn logarithmically. Any other base falls back to a linear axis
            // over the same limits.
            if (((ILogAxisMapInfo) axisMap).getBase() == LogBaseEnum.BASE_10) // is it base 10?
            {
                _type = AxisTypeEnum.LOG10; // Log axis case
            }
            else
            // log base is not base 10; don't know how to draw one
            {
                _type = AxisTypeEnum.LINEAR;
            }

            if (axisMap.getDataClass() == BigDecimal.class) // source defines values as decimal
            {
                // do we need to set the currency format for linear axis?
                ICurrencyFormat currencyFormat = ((ILogAxisMapInfo) axisMap).getCurrencyFormat();

                if (currencyFormat != null)
                {
                    // regardless of whether the currency style is enabled or not we need to update the cached
                    // currencyformat
                    this.getCurrencyFormat2().updateCurrencyFormat(currencyFormat);
                }
            }
        }
        else
        // else types other than log axis maps...
        {
            // A binned map with bin style disabled is drawn as a plain linear axis. Its number and
            // currency formats are still read further down.
            if (axisMap instanceof IBinnedAxisMapInfo && _binStyleEnabled.getValue()) // is binned axis map and bin
                                                                                      // style is enabled
            {
                _binnedAxisMapInfo = (IBinnedAxisMapInfo) axisMap;

                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                    // extract the ranges for this axis
                    _currencyBinRangeValues = new ArrayBigDecimal(_binnedAxisMapInfo.getBinRangeValues());

                    // number of range values
                    _numRangeValues = _currencyBinRangeValues.getNumValues();

                    // do we need to set the currency format?
                    ICurrencyFormat currencyFormat = _binnedAxisMapInfo.getCurrencyFormat();

                    if (currencyFormat != null)
                    {
                        // regardless of whether the currency style is enabled or not we need to update the cached
                        // currencyformat
                        this.getCurrencyFormat2().updateCurrencyFormat(currencyFormat);
                    }
                }
                else
                // else not currency coordinate
                {
                    // extract the ranges for this axis
                    _binRangeValues = new ArrayDouble(_binnedAxisMapInfo.getBinRangeValues());

                    // number of range values
                    _numRangeValues = _binRangeValues.getNumValues();
                }

                // extract the range labels for this axis
                if (_binnedAxisMapInfo.getBinLabels() != null)
                {
                    _binRangeLabels = new ArrayString(_binnedAxisMapInfo.getBinLabels());

                    // number of range labels
                    _numRangeLabels = _binRangeLabels.getNumValues();
                }
                else
                {
                    // Without bin labels the count is zero. That later selects a default bin label
                    // format built without labels.
                    _binRangeLabels = null;
                    _numRangeLabels = 0;
                }

                if (_numRangeValues > 0)
                {
                    // One flag per range value. It is allocated only in this binned branch, which
                    // is also the only place _type becomes BINNED, so the binned update further
                    // down may index it. With no range values the array stays null.
                    _filterOutLabels = new boolean[_numRangeValues];
                }

                if (axisMap instanceof IDiscreteAxisMapBase)
                {
                    _discreteAxisMapBase = (IDiscreteAxisMapBase) axisMap;

                    // if the number of binRangeValues equals 2x the number of binRangeCoordinates, then draw the
                    // numeric axis
                    ArrayFloat binRangeCoordinates =
                        new ArrayFloat(_discreteAxisMapBase.getBinRangeCoordinates());

                    int numCoordinateElements = 0;
                    if (binRangeCoordinates != null)
                        numCoordinateElements = binRangeCoordinates.getNumValues();

                    // Each bin contributes a low and a high range value, and n bin coordinates
                    // bound n-1 bins, so the values must number 2*(n-1). For example, 4
                    // coordinates give 3 bins and 6 range values. Any other count leaves the axis
                    // values empty rather than filling the array out of step with the range
                    // values.
                    if (_numRangeValues == 2 * (numCoordinateElements - 1))
                    {
                        // get the coord coordinate limits
                        ArrayFloat coordinateExtents =
                            new ArrayFloat(axisMap.getCoordinateExtents());

                        // if coordinate limits are identical do not construct axis.
                        if (!ComparePrecision.reallyIdenticalFloat(coordinateExtents.getValue(1),
                            coordinateExtents.getValue(0), 1.0f))
                        {
                            // Reset index
                            int axisCoordinatesIndex = 0;

                            // Currency here implies BigDecimal source data with currency style
                            // enabled. In that case only _currencyStart and _currencyEnd were set
                            // above, and the double _start and _end were not refreshed on this
                            // update.
                            if (_coordinate == AxisCoordinateEnum.CURRENCY)
                            {
                                // create array to hold output coordinates
                                _currencyBinRangeAxisValues = new ArrayBigDecimal(new Dimensions(_numRangeValues));

                                // Create the transform from coord  to currency axis coord. 
                                // Call formulas for currency transformed values X and currency transform factor F
                                // Cstart, Cend = Currency Axis coord limits
                                // Cmin, Cmax = Coordinate limits
                                // X = Cstart + F*(coord - Cmin)

                                // Call formula for the transformation in terms of the transformation factor 
                                // 
                                // F = (Cend - Cstart)/(Cmax - Cmin) = Currency Transformation factor.
                                // X = Cstart + (Cend - Cstart)( coord - Cmin )/( Cmax - Cmin ) 
                                // or
                                // X = ( Cstart - F*(Cmin) + F*(coord) ) : happens to be basis for implementation  

                                BigDecimal currencyTransformFactor = Common.rescale(
                                    this._currencyEnd.subtract(this._currencyStart).divide(
                                        new BigDecimal(coordinateExtents.getValue(1) - coordinateExtents.getValue(0)),
                                        28, BigDecimal.ROUND_HALF_UP));
                                // The transform is folded into X = F*coord + offset, with offset =
                                // Cstart - F*Cmin. For example, currency limits 100..200 over
                                // coordinates 0..10 give F = 10 and offset = 100, so coordinate
                                // 2.5 maps to 125. F is divided at scale 28, rounding half up, and
                                // then passed through Common.rescale.
                                BigDecimal offset =
                                    this._currencyStart.subtract(currencyTransformFactor
                                        .multiply(new BigDecimal(coordinateExtents.getValue(0))));

                                //for each bin  
                                for (int i1 = 0; i1 < numCoordinateElements - 1; i1++)
                                {
                                    // compute low limit 
                                    BigDecimal bigDecimalValue =
                                        currencyTransformFactor.multiply(new BigDecimal(binRangeCoordinates
                                            .getValue(i1)));
                                    // The write index advances twice per bin, low then high, so
                                    // bin i lands at slots 2i and 2i+1. The array was sized to
                                    // _numRangeValues, which the count check above makes equal to
                                    // 2*(n-1), so every slot is filled.
                                    _currencyBinRangeAxisValues.setValue(axisCoordinatesIndex++,
                                        bigDecimalValue.add(offset));

                                    // compute high/outer limit 
                                    BigDecimal bigDecimalValue2 =
                                        currencyTransformFactor.multiply(new BigDecimal(binRangeCoordinates
                                            .getValue(i1 + 1)));
                                    _currencyBinRangeAxisValues.setValue(axisCoordinatesIndex++,
                                        bigDecimalValue2.add(offset));
                                }

                                _numRangeAxisValues = _currencyBinRangeAxisValues.getNumValues();
                            }
                            else
                            // else not BigDecimal coordinate
                            {
                                // create array to hold output coordinates
                                _binRangeAxisValues = new ArrayDouble(new Dimensions(_numRangeValues));

                                // Create the transform from coord to axis coord. Call formulas X the axis coord, a the
                                // transformation factor
                                // start limit and end limit of axis are Astart, Aend
                                // min, max are coord low and high limits of coord of the coordinates for the axis
                                // coord is the coordinate.
                                // X = Astart + a*(coord - Amin)

                                // Call formula for the transformation (Aend - Astart)/(max - min) = transformation
                                // factor.
                                // X = Astart + (Aend - Astart)( coord - min )/( max - min )
                                // These equations are used for each one of  the axis coordinates.
                                // or
                                // X = Astart - (Aend - Astart)(min)/( max - min ) + (Aend - Astart)(coord)/( max - min
                                // )

                                double agAxisTransformFactor =
                                    (this._end - this._start) / (coordinateExtents.getValue(1) - coordinateExtents
                                        .getValue(0));

                                // This is the same folding as the currency branch: factor a = (end
                                // - start)/(max - min) and offset = start - a*min. For example,
                                // start 0 and end 50 over coordinates 1..6 give a = 10 and offset
                                // -10, so coordinate 3 maps to 20.
                                double agAxisOffset =
                                    this._start - (agAxisTransformFactor * coordinateExtents.getValue(0));

                                //for each bin  
                                for (int i1 = 0; i1 < numCoordinateElements - 1; i1++)
                                {
                                    // compute low limit 
                                    _binRangeAxisValues
                                        .setValue(axisCoordinatesIndex++,
                                            (agAxisTransformFactor * binRangeCoordinates.getValue(i1)) + agAxisOffset);

                                    // compute high/outer limit 
                                    _binRangeAxisValues.setValue(axisCoordinatesIndex++, (agAxisTransformFactor
                                        * binRangeCoordinates.getValue(i1 + 1) + agAxisOffset));
                                }

                                _numRangeAxisValues = _binRangeAxisValues.getNumValues();

                            }
                        }
                        else
                        // Nothing to draw, set number of axis values to zero.
                        {
                            // Equal coordinate limits would put a zero in the divisor of the
                            // transform factor, so no axis values are produced for them.
                            _numRangeAxisValues = 0;
                        }
                    }
                    else
                    // Invalid number of rangeCoordinates (or rangeValues), set number of axis values to zero.
                    {
                        _numRangeAxisValues = 0;
                    }
                }
                else
                // Not discrete axis map, set number of axis values to zero.
                {
                    _numRangeAxisValues = 0;
                }

                // construct a binned linear axis
                _type = AxisTypeEnum.BINNED;
            }
            else
            // else not a binned axis map or bin style is not enabled
            {
                _type = AxisTypeEnum.LINEAR;
            }

            // This format lookup is independent of bin style, so a binned map contributes its
            // formats whether it is drawn binned or linear.
            if (axisMap instanceof IBinnedAxisMapInfo) // is it a binned axis map?
            {
                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                    // do we need to set the currency format?
                    ICurrencyFormat currencyFormat = ((IBinnedAxisMapInfo) axisMap).getCurrencyFormat();

                    if (currencyFormat != null)
                    {
                        // regardless of whether the currency style is enabled or not we need to update the cached
                        // currencyformat
                        this.getCurrencyFormat2().updateCurrencyFormat(currencyFormat);
                    }
                }

                // do we need to set the number format?
                INumberFormat numberFormat = ((IBinnedAxisMapInfo) axisMap).getNumberFormat();

                if (numberFormat != null)
                {
                    this.getNumberFormat2().updateNumberFormat(numberFormat);
                }
            }
            else if (axisMap instanceof ILinearAxisMapInfo) // is it a linear axis map?
            {
                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                    // do we need to set the currency format?
                    ICurrencyFormat currencyFormat = ((ILinearAxisMapInfo) axisMap).getCurrencyFormat();

                    if (currencyFormat != null)
                    {
                        // regardless of whether the currency style is enabled or not we need to update the cached
                        // currencyformat
                        this.getCurrencyFormat2().updateCurrencyFormat(currencyFormat);
                    }
                }

                // do we need to set the number format?
                INumberFormat numberFormat = ((ILinearAxisMapInfo) axisMap).getNumberFormat();

                if (numberFormat != null)
                {
                    this.getNumberFormat2().updateNumberFormat(numberFormat);
                }
            }
            else if (axisMap instanceof IDiscreteAxisMapInfo) // is it a discrete axis map?
            {
                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                    // do we need to set the currency format?
                    ICurrencyFormat currencyFormat = ((IDiscreteAxisMapInfo) axisMap).getCurrencyFormat();

                    if (currencyFormat != null)
                    {
                        // regardless of whether the currency style is enabled or not we need to update the cached
                        // currencyformat
                        this.getCurrencyFormat2().updateCurrencyFormat(currencyFormat);
                    }
                }

                // do we need to set the number format?
                INumberFormat numberFormat = ((IDiscreteAxisMapInfo) axisMap).getNumberFormat();

                if (numberFormat != null)
                {
                    this.getNumberFormat2().updateNumberFormat(numberFormat);
                }
            }
        }

        // handle the domain limits
        if (_coordinate == AxisCoordinateEnum.CURRENCY)
        {
            // further check while in currency mode
            if (ComparePrecision.reallyIdenticalDecimal(this._currencyStart, this._currencyEnd, BigDecimal.valueOf(1)))
            {
                // Start and end equal within tolerance give no usable range. They are rejected
                // with error 12 before anything is divided by the range.
                this.throwAxisException(12, this._currencyStart.toString(), this._currencyEnd.toString());
            }
            else
            {

                // use 1 percent of the range to check if start/end reasonably close to __start/end
                BigDecimal bigDecimal =
                    Common.rescale(this._currencyStart.subtract(this._currencyEnd).abs()
                        .movePointLeft(2));

                // A hundredth of the range is added to each end; movePointLeft(2) divides by 100.
                // If an end does not change by that amount within tolerance, the range is too
                // small for the magnitude of the values and error 12 follows. For example, limits
                // 100..300 give a step of 2.
                if (ComparePrecision.reallyIdenticalDecimal(this._currencyStart, this._currencyStart.add(bigDecimal),
                    BigDecimal.valueOf(1))
                    || ComparePrecision.reallyIdenticalDecimal(this._currencyEnd, this._currencyEnd.add(bigDecimal),
                        BigDecimal.valueOf(1)))
                {
                    this.throwAxisException(12, this._currencyStart.toString(), this._currencyEnd.toString());
                }
            }

            if (_type == AxisTypeEnum.LOG10) // check for log10 axis
            {
                // we are starting from scratch here, so don't check if values given during the update
                // but instead always calculate values based on given ranges.
                // Have to check the validity of the start and end parameters.
                if (this._currencyStart.compareTo(BigDecimal.valueOf(0)) <= 0)
                {
                    // Logarithms need strictly positive limits. A zero or negative start is
                    // reported as error 177 with "start"; the end is checked only after the start
                    // passes.
                    this.throwAxisException(177, this._currencyStart.toString(), "start");
                }
                else if (this._currencyEnd.compareTo(BigDecimal.valueOf(0)) <= 0)
                {
                    this.throwAxisException(177, this._currencyEnd.toString(), "end");
                }
                else
                {
                    // Log10 is taken through doubleValue, so the currency log limits carry only
                    // double precision.
                    this._currencyLog10Start = new BigDecimal(Common.log10(this._currencyStart.doubleValue()));
                    this._currencyLog10End = new BigDecimal(Common.log10(this._currencyEnd.doubleValue()));
                }

                // further check while in log mode
                if (ComparePrecision.reallyIdentical(this._currencyLog10Start.doubleValue(),
                    this._currencyLog10End.doubleValue(), 1.0))
                {
                    // The equality and one-percent tests are repeated on the log limits. A linear
                    // range that passes may still give a log range that fails.
                    this.throwAxisException(200, Double.toString(this._currencyLog10Start.doubleValue()), Double
                        .toString(this._currencyLog10End.doubleValue()));
                }
                else
                {
                    BigDecimal bigDecimal =
                        Common.rescale(this._currencyLog10Start.subtract(this._currencyLog10End).abs()
                            .movePointLeft(2));

                    if (ComparePrecision.reallyIdentical(this._currencyLog10Start.doubleValue(), this._currencyLog10Start
                        .add(bigDecimal).doubleValue(), 1.0)
                        || ComparePrecision.reallyIdentical(this._currencyLog10End.doubleValue(), this._currencyLog10End
                            .add(bigDecimal).doubleValue(), 1.0))
                    {
                        this.throwAxisException(200, Double.toString(this._currencyLog10Start.doubleValue()), Double
                            .toString(this._currencyLog10End.doubleValue()));
                    }
                }
            }

            // Set the axle parameters
            _currencyAxleStart = _currencyStart;

            // The axle always spans the full domain just resolved; the same holds for _axleStart
            // and _axleEnd in the non-currency branch.
            _currencyAxleEnd = _currencyEnd;
        }
        else
        // else not currency
        {
            // further check that start/end is reasonably close to __start/end
            if (ComparePrecision.reallyIdentical(this._start, this._end, 1.0))
            {
                this.throwAxisException(12, Double.toString(this._start), Double.toString(this._end));
            }
            else
            {
                // use 1 percent of the range to check if start/end reasonably close to __start/end
                // AT PRESENT, I AM NOT WORRYING ABOUT EFFECTS OF LARGE OFFSET and RANGE!!
                double cpRange =
                    Math.abs(this._start - this._end)
                        / 100.0;

                // This is the same one-percent test done in double. For start 0 and end 200,
                // cpRange is 2, and each end must differ within tolerance from itself plus 2.
                if (ComparePrecision.reallyIdentical(this._start, this._start + cpRange, 1.0)
                    || ComparePrecision.reallyIdentical(this._end, this._end + cpRange, 1.0))
                {
                    this.throwAxisException(12, Double.toString(this._start), Double.toString(this._end));
                }
            }

            if (_type == AxisTypeEnum.LOG10) // check for log10 axis
            {
                // we are starting from scratch here, so don't check if values given during the update
                // but instead always calculate values based on given ranges.
                // Have to check the validity of the start and end parameters.
                if (this._start <= 0.0)
                {
                    this.throwAxisException(177, Double.toString(this._start), "start");
                }
                else if (this._end <= 0.0)
                {
                    this.throwAxisException(177, Double.toString(this._end), "end");
                }
                else
                {
                    this._log10Start = Common.log10(this._start);
                    this._log10End = Common.log10(this._end);
                }

                // further check while in log mode
                if (ComparePrecision.reallyIdentical(this._log10Start, this._log10End, 1.0))
                {
                    this.throwAxisException(200, Double.toString(this._log10Start), Double.toString(this._log10End));
                }
                else
                {
                    // use 1 percent of the range to check if start/end reasonably close to __start/end
                    // AT PRESENT, I AM NOT WORRYING ABOUT EFFECTS OF LARGE OFFSET and RANGE!!
                    double cpRange =
                        Math.abs(this._log10Start - this._log10End)
                            / 100.0;

                    if (ComparePrecision.reallyIdentical(this._log10Start, this._log10Start + cpRange, 1.0)
                        || ComparePrecision.reallyIdentical(this._log10End, this._log10End + cpRange, 1.0))
                    {
                        this.throwAxisException(200, Double.toString(this._log10Start), Double.toString(this._log10End));
                    }
                }
            }

            // Set the axle parameters
            _axleStart = _start;

            _axleEnd = _end;

        }

        // coordinate limits, used for domain padding
        coord = axisMap.getCoordinateExtents();

        // Domain padding is only used for non-discrete axis maps
        if (axisMap instanceof INonDiscreteAxisMap)
        {
            // Padding applies only to non-discrete maps. A padding that is virtually zero is
            // treated as none, which also skips the padding arithmetic below.
            nonDiscreteAxisMap = (INonDiscreteAxisMap) axisMap;

            // don't use domain padding if its value is virtually zero.
            if (Common.isZero(nonDiscreteAxisMap.getCoordinatePadding()))
            {
                nonDiscreteAxisMap = null;
            }
        }

        // compute x, y start and x,y end (always in workbox coordinates)
        if (_direction.getValue() == AxisDirectionEnum.X)
        {
            // The low and high limits of a plane are read at 3 - |plane| and 3 + |plane|. An X
            // axis runs from low to high x at the low y of its plane.
            _xStart = wbLimits[3 - Math.abs(_xPlane)];
            _yStart = wbLimits[3 - Math.abs(_yPlane)];
            _xEnd = wbLimits[3 + Math.abs(_xPlane)];
            _yEnd = wbLimits[3 - Math.abs(_yPlane)];

            // adjust the end points for domain padding
            if (nonDiscreteAxisMap != null)
            {
                // The workbox length per coordinate unit includes the padding on both sides. For
                // example, a workbox span of 1, coordinates 0..8 and padding 1 give 1/10 = 0.1 per
                // unit. Both ends then move in by 0.1, and the extension records that 0.1.
                double lengthInWorkboxUnits =
                    (_xEnd - _xStart)
                        / ((double) (coord.getValue(1) - coord.getValue(0)) + (2.0f * nonDiscreteAxisMap
                            .getCoordinatePadding()));
                double delta = nonDiscreteAxisMap.getCoordinatePadding() * lengthInWorkboxUnits;
                _xStart = _xStart + delta;
                _xEnd = _xEnd - delta;
                _xAxleExtension = delta;
                _yAxleExtension = 0.0;
            }
            else
            {
                _xAxleExtension = 0.0;
                _yAxleExtension = 0.0;
            }
        }
        else
        {
            // A Y axis is fixed at the low x of its plane and runs from low to high y.
            _xStart = wbLimits[3 - Math.abs(_xPlane)];
            _yStart = wbLimits[3 - Math.abs(_yPlane)];
            _xEnd = wbLimits[3 - Math.abs(_xPlane)];
            _yEnd = wbLimits[3 + Math.abs(_yPlane)];

            // adjust the end points for domain padding
            if (nonDiscreteAxisMap != null)
            {
                double lengthInWorkboxUnits =
                    (_yEnd - _yStart)
                        / ((double) (coord.getValue(1) - coord.getValue(0)) + (2.0f * nonDiscreteAxisMap
                            .getCoordinatePadding()));
                double delta = nonDiscreteAxisMap.getCoordinatePadding() * lengthInWorkboxUnits;
                _yStart = _yStart + delta;
                _yEnd = _yEnd - delta;
                _xAxleExtension = 0.0;
                _yAxleExtension = delta;
            }
            else
            {
                _xAxleExtension = 0.0;
                _yAxleExtension = 0.0;
            }
        }

        // Update the cross value.
        if (_cross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // With no cross set, the cross defaults to where the axis already sits across its
            // direction. It is stored as UNSET, so each update recomputes it.
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                _cross.setValue(new Double(_yStart), AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _cross.setValue(new Double(_xStart), AttributeSourceModeEnum.UNSET);
            }
        }
        else
        {
            // A cross set by the user moves both ends across the axis direction to that value,
            // which keeps the axis straight.
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                // update _start and _end    for x direction axis
                _yStart = _cross.getValue().doubleValue();
                _yEnd = this._yStart;
            }
            else
            {
                // update _start and _end    for y direction axis
                _xStart = _cross.getValue().doubleValue();
                _xEnd = this._xStart;
            }
        }

        // Update the reference cross value.
        if (_referenceCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // The reference and tick-line crosses default to the cross resolved just above, so
            // this must follow the cross update.
            _referenceCross.setValue(new Double(_cross.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        }

        // Update the tick line cross value.
        if (_tickLineCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _tickLineCross.setValue(new Double(_cross.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        }

        // update the axis justification if it wasn't explicitly set by the user
        if (_justification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // get the limits across the axis direction
            double transposeCoord = 0.0;
            double center = 0.0;
            boolean leftJustify = true;

            // Justification picks a side from where the cross lies relative to the midpoint
            // between the plane's limits. The comparison flips with the plane's orientation and
            // again between X and Y axes.
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                transposeCoord = wbLimits[3 - Math.abs(_yPlane)];
                center = wbLimits[3 + Math.abs(_yPlane)];
            }
            else
            {
                transposeCoord = wbLimits[3 - Math.abs(_xPlane)];
                center = wbLimits[3 + Math.abs(_xPlane)];
            }

            double midpoint = 0.5 * (transposeCoord + center);

            if (transposeCoord < center) // low side of window
            {
                if (_direction.getValue() == AxisDirectionEnum.X)
                {
                    leftJustify = ComparePrecision.reallyGreater(_cross.getValue().doubleValue(), midpoint, 1.0);
                }
                else
                {
                    leftJustify = !ComparePrecision.reallyGreater(_cross.getValue().doubleValue(), midpoint, 1.0);
                }
            }
            else if (_direction.getValue() == AxisDirectionEnum.X)
            {
                leftJustify = ComparePrecision.reallySmaller(_cross.getValue().doubleValue(), midpoint, 1.0);
            }
            else
            {
                leftJustify = !ComparePrecision.reallySmaller(_cross.getValue().doubleValue(), midpoint, 1.0);
            }

            if (leftJustify)
            {
                _justification.setValue(AxisJustificationEnum.LEFT, AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _justification.setValue(AxisJustificationEnum.RIGHT, AttributeSourceModeEnum.UNSET);
            }
        }

        // update the axis length
        if (_direction.getValue() == AxisDirectionEnum.X)
        {
            // The length is measured after the padding and cross updates. All the size defaults
            // and checks that follow use it.
            _axleLength = java.lang.Math.abs(_xEnd - _xStart);
        }
        else
        {
            _axleLength = java.lang.Math.abs(_yEnd - _yStart);
        }

        // axle color
        if (_axleColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            _axleColor.setValue(_lineColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // if end points are reasonably close.
        if (ComparePrecision.reallyIdentical(_axleLength, 0, 1.0))
        {
            // A zero-length axle is rejected with error 94 before the reference length is derived
            // from it.
            this.throwAxisException(94, Double.toString(_axleLength));
        }

        // Call the special workbox routine for determining the reference axle length
        evaluateReferenceAxleLength(iContext, _axleLength, wbDim);

        // if end points are reasonably close again: check after evaluating the reference axle length
        if (ComparePrecision.reallyIdentical(_referenceAxleLength, 0, 1.0))
        {
            this.throwAxisException(94, Double.toString(_referenceAxleLength));
        }

        // colormap value
        if (_colorMapValue.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            _colorMapValue.setValue(AxisColorMapValueEnum.DOMAIN, AttributeSourceModeEnum.UNSET);
        }

        // determine the colormap input data type
        _colorMapInputDataType = double.class;
        // double is preferred. BigDecimal is tried only when the colormap rejects double, and
        // error 192 follows if the colormap accepts neither.
        if (!this.checkColorMapInputDataTypeSupport(_colorMapInputDataType))
        {
            _colorMapInputDataType = BigDecimal.class;
            if (!this.checkColorMapInputDataTypeSupport(_colorMapInputDataType))
            {
                this.throwAxisException(192, this._colorMap.getName());
            }
        }

        // check colormap value against data
        if (this._getColorMap() != null)
        {
            // When the colormap maps DOMAIN values, its input type must match the domain. A double
            // input with a currency domain, or a BigDecimal input with a non-currency domain, is
            // error 199. Without a colormap the check is skipped.
            if (((_colorMapInputDataType == double.class)
                && (_coordinate == AxisCoordinateEnum.CURRENCY) && (_colorMapValue.getValue() ==
                    AxisColorMapValueEnum.DOMAIN))
                || ((_colorMapInputDataType == BigDecimal.class)
                    && (_coordinate != AxisCoordinateEnum.CURRENCY) && (_colorMapValue.getValue() ==
                        AxisColorMapValueEnum.DOMAIN)))
            {
                this.throwAxisException(199);
            }
        }

        this.checkColorMapOutputDataType();

        // Force the axle computation.
        _axleSpecified = true;

        // Construct the axle geometry (but no text).
        this.constructAxle();

        // compute the axis deviation angle from default. (used for computing text angles)
        _axisDeviationAngle = this.computeAxisDeviationAngle(iContext);

        // Compute the points-to-workbox factor for text.
        this.computePointsToWorkBoxUnitsFactor(iContext);

        // retrieve the minimum font size in points
        if (_minimumFontSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {

            // Sizes are in points only for billboard text in FONT_SIZE mode, where the floor is 1.
            // Otherwise they are in workbox units with a floor of 5e-14 times the axle length, for
            // example 1e-13 for an axle of 2.
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points and not at all proportional to axle length in workboxes.
                _minimumFontSize.setValue(new Double(1.0), AttributeSourceModeEnum.UNSET);
            }
            else
            {
                // text in workboxes and is proportional to axle length in workboxes by a factor 5e-14.
                _minimumFontSize.setValue(new Double(
                    5e-14 * _axleLength),
                    AttributeSourceModeEnum.UNSET);
            }
        }
        else
        {
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode
                if (_minimumFontSize.getValue().doubleValue() < 1.0)
                {
                    this.throwAxisException(190, Double.toString(_minimumFontSize.getValue().doubleValue()));
                }
            }
            else
            {
                // text is proportional to axle length in workboxes by a factor 5e-14
                if (_minimumFontSize.getValue().doubleValue() < 5e-14
                    * _axleLength)
                {
                    this.throwAxisException(190, Double.toString(_minimumFontSize.getValue().doubleValue()));
                }
            }
        }

        // retrieve the maximum font size in points
        if (_maximumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) // If overridden by user
        {
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode
                if (_maximumFontSize.getValue().doubleValue() < 1.0)
                {
                    this.throwAxisException(209, Double.toString(_minimumFontSize.getValue().doubleValue()));
                }
            }
            else
            {
                // text is proportional to axle length in workboxes by a factor 5e-14
                if (_maximumFontSize.getValue().doubleValue() < 5e-14
                    * _axleLength)
                {
                    this.throwAxisException(209, Double.toString(_minimumFontSize.getValue().doubleValue()));
                }
            }
            // Only the minimum is clamped here. After this line min <= max, so the next line
            // leaves max as it was. For example, min 12 and max 10 both end as 10.
            _minimumFontSize.setValue(new Double(Math.min(_minimumFontSize.getValue().doubleValue(), _maximumFontSize
                .getValue().doubleValue())), _minimumFontSize.getLocalSourceMode());
            _maximumFontSize.setValue(new Double(Math.max(_minimumFontSize.getValue().doubleValue(), _maximumFontSize
                .getValue().doubleValue())), _maximumFontSize.getLocalSourceMode());
        }

        // does this axis map to an x coordinate
        double xytweakfactor = 1.0;

        if (this.domainAxisToWorkboxAxis(this.getAxis()) == AxisEnum.X)
        {
            Matrix4x4 mat = this._matrix.getMatrix();
            // For axes mapped to workbox x, the sizes below scale with the ratio of the matrix x
            // scale to its y scale. All other axes use 1.
            xytweakfactor = mat.getXScale() / mat.getYScale();
        }

        // retrieve the label size
        if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // _pointToWorkbox is computed by computePointsToWorkBoxUnitsFactor above, so that call
            // must stay ahead of the size defaults. The default label size is 5% of the reference
            // axle length times the tweak factor, never below the minimum font size. In FONT_SIZE
            // mode it is divided by _pointToWorkbox to give points. For example, a reference
            // length of 2 with factor 1 gives 0.1.
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode is denormalized with the factor _pointToWorkbox.
                _labelSize.setValue(new Double(Math
                    .max(
                        0.05
                            * xytweakfactor
                            * _referenceAxleLength
                            / _pointToWorkbox, _minimumFontSize.getValue().doubleValue())),
                    AttributeSourceModeEnum.UNSET);

            }
            else
            {
                // text is proportional to axle length in workboxes by a factor of 0.05.
                _labelSize.setValue(new Double(Math
                    .max(0.05 * xytweakfactor * _referenceAxleLength,
                        _minimumFontSize.getValue().doubleValue())), AttributeSourceModeEnum.UNSET);
            }

            if (_maximumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) // If overridden by user
            {
                // A maximum set by the user caps the default label size after the minimum has been
                // applied.
                _labelSize.setValue(new Double(Math.min(_labelSize.getValue().doubleValue(), _maximumFontSize
                    .getValue().doubleValue())), AttributeSourceModeEnum.UNSET);
            }
        }
        else
        {
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode
                if (_labelSize.getValue().doubleValue() < 1.0)
                {
                    this.throwAxisException(14, Double.toString(_labelSize.getValue().doubleValue()));
                }
            }
            else
            {
                // labelsize is proportional to axle length in workboxes by a factor 5e-14
                if (_labelSize.getValue().doubleValue() < 5e-14
                    * _axleLength)
                {
                    this.throwAxisException(14, Double.toString(_labelSize.getValue().doubleValue()));
                }
            }
        }

        double labelsize;
        if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
            && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
        {
            // text in points for this particular mode is denormalized with the factor _pointToWorkbox.
            if (_labelSize.getValue().doubleValue() > 0.5
                * xytweakfactor
                * _axleLength / _pointToWorkbox)
            {
                // A label larger than half the axle is error 13 unless the axis is binned. When
                // such a label is already at most 1 point, error 31 is raised with the axle length
                // instead.
                if (_labelSize.getValue().doubleValue() <= 1.0)
                {
                    this.throwAxisException(31, Double.toString(_axleLength));
                }
                else if (_type != AxisTypeEnum.BINNED)
                {
                    this.throwAxisException(13, Double.toString(_labelSize.getValue().doubleValue()));
                }
            }
            labelsize = _labelSize.getValue().doubleValue() * _pointToWorkbox;
        }
        else
        {
            // text is proportional to axle length in workboxes by a factor
            if (_labelSize.getValue().doubleValue() > 0.5
                * xytweakfactor
                * _axleLength
                && _type != AxisTypeEnum.BINNED)
            {
                this.throwAxisException(13, Double.toString(_labelSize.getValue().doubleValue()));
            }
            // From here labelsize holds workbox units in both modes. The default axle width below
            // is the smaller of 0.3% of the reference axle length and a quarter of labelsize,
            // divided by _pointToWorkbox. For example, length 2 and labelsize 0.1 give 0.006
            // against 0.025, so 0.006 is used.
            labelsize = _labelSize.getValue().doubleValue();
        }

        // axle width
        if (_axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {

            // smaller of a fraction of the reference axle length and a fraction of the label size
            _axleWidth.setValue(
                new Double(Math.min(0.003 * _referenceAxleLength,
                    labelsize * 0.25)
                    / _pointToWorkbox), AttributeSourceModeEnum.UNSET);

        }

        // currency decimal places
        if (this._coordinate == AxisCoordinateEnum.CURRENCY)
        {
            if (_currencyLabelDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)// was default value
            {
                // The default decimal places come from the currency format and are set only in
                // currency mode.
                _currencyLabelDecimalPlaces.setValue(new Integer(this.getCurrencyDecimalPlaces()),
                    AttributeSourceModeEnum.UNSET);
            }
        }

        // retrieve the major tick mark color
        if (_majorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _majorTickMarkColor.setValue(_lineColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // retrieve the major tick mark justification
        if (_majorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            if (this._justification.getValue() == AxisJustificationEnum.LEFT)
            {
                _majorTickMarkJustification.setValue(AxisTickMarkJustificationEnum.LEFT,
                    AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _majorTickMarkJustification.setValue(AxisTickMarkJustificationEnum.RIGHT,
                    AttributeSourceModeEnum.UNSET);
            }
        }

        // linear specific update
        if (this._type == AxisTypeEnum.LINEAR)
        {
            // currency or non-currency style
            if (this._coordinate == AxisCoordinateEnum.CURRENCY)
            {
                // Only LINEAR axes get style validation here. BINNED checks its bin attributes,
                // and the remaining branches, reached by LOG10 axes, check the log10 patterns in
                // either currency or plain form.
                validateLinearCurrencyStyle();
            }
            else
            {
                validateLinearStyle();
            }
        }
        else if (this._type == AxisTypeEnum.BINNED)
        {
            // retrieve the label fitting
            if (_labelFitting.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // make sure label fitting is of the right type (should never happen)
                if (!(_labelFitting.getValue() instanceof AxisLabelFittingEnum))
                {
                    this.throwAxisException(160, _labelFitting.getValue().toString(), _labelFitting.getName());
                }
            }
            // End of labelfitting

            // make sure label alignment is of the right type (should never happen)
            if (!(_binLabelAlignment.getValue() instanceof AxisLabelAlignmentEnum))
            {
                this.throwAxisException(142, _binLabelAlignment.getValue().toString(), _binLabelAlignment.getName());
            }

            // retrieve the interval label format if it wasn't explicitly set by the user
            if (_binLabelFormat.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                if (_numRangeLabels > 0)
                {
                    // The default format depends on whether bin labels exist and, when they do
                    // not, on the label alignment.
                    _binLabelFormat.setValue("%u", AttributeSourceModeEnum.UNSET);
                }
                else
                {
                    if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
                    {
                        _binLabelFormat.setValue("%s", AttributeSourceModeEnum.UNSET);
                    }
                    else
                    {
                        _binLabelFormat.setValue("%s - %e", AttributeSourceModeEnum.UNSET);
                    }
                }
            }

            // This guard matches the allocation condition above, so index _numRangeValues - 1
            // exists. With interval alignment the last range value is marked to be filtered out.
            if (_numRangeValues > 0 && _binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK_INTERVAL)
            {
                _filterOutLabels[_numRangeValues - 1] = true; // last one needs filtering
            }
        } // end of binned axis specific update
        else if (this._coordinate == AxisCoordinateEnum.CURRENCY)
        {
            // log currency pattern attributes only used if _currencyStyleEnabled == true

            // retrieve the log currency major tick mark pattern
            if (_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // make sure log10 pattern is of the right type (should never happen)
                if (!(_currencyMajorTickMarkLog10Pattern.getValue() instanceof AxisLog10Enum))
                {
                    this.throwAxisException(178,
                        _currencyMajorTickMarkLog10Pattern.getValue().toString(),
                        _currencyMajorTickMarkLog10Pattern.getName());
                }
            }

            // retrieve the log currency label pattern
            if (_currencyLabelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // make sure log10 pattern is of the right type (should never happen)
                if (!(_currencyLabelLog10Pattern.getValue() instanceof AxisLog10Enum))
                {
                    this.throwAxisException(178,
                        _currencyLabelLog10Pattern.getValue().toString(),
                        _currencyLabelLog10Pattern.getName());
                }
            }
        } // end of currency specific update
        else
        // else NON-currency style
        {
            // retrieve the log major tick mark pattern
            if (_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // make sure log10 pattern is of the right type (should never happen)
                if (!(_majorTickMarkLog10Pattern.getValue() instanceof AxisLog10Enum))
                {
                    this.throwAxisException(178,
                        _majorTickMarkLog10Pattern.getValue().toString(),
                        _majorTickMarkLog10Pattern.getName());
                }
            }

            // retrieve the label pattern
            if (_labelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // make sure log10 pattern is of the right type (should never happen)
                if (!(_labelLog10Pattern.getValue() instanceof AxisLog10Enum))
                {
                    this.throwAxisException(178, _labelLog10Pattern.getValue().toString(), _labelLog10Pattern.getName());
                }
            }
        } // end log specific update

        // retrieve the minor tick mark color
        if (_minorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _minorTickMarkColor.setValue(_lineColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // retrieve the minor tick mark justification
        if (_minorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _minorTickMarkJustification.setValue(_majorTickMarkJustification.getValue(),
                AttributeSourceModeEnum.UNSET);
        }

        // label actual format
        _labelActualFormat.setValue(_labelFormat.getValue());

        // label color
        if (_labelTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            _labelTextColor.setValue(_textColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // label justification
        if (_labelJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            _labelJustification.setValue(_justification.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // Label text angle (in terms of output space)
        double angle;
        if (_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                _labelTextAngle.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _labelTextAngle.setValue(new Double(-90.0), AttributeSourceModeEnum.UNSET);
            }

            // reverse label if it's upside down
            angle = this.normalizeAngle(_labelTextAngle.getValue().doubleValue() + _axisDeviationAngle + _outputAngle);
            // The output-space angle sums the text angle, the axis deviation and the output angle.
            // When it falls strictly between 90 and 270 degrees, 180 is added so the text is not
            // upside down.
            if (ComparePrecision.reallyGreater(angle, 90.0, 1.0) && ComparePrecision.reallySmaller(angle, 270.0, 1.0))
            {
                _labelTextAngle.setValue(new Double(_labelTextAngle.getValue().doubleValue() + 180.0),
                    AttributeSourceModeEnum.UNSET);
            }

            // restrict the label billboard text angle to only the allowed range
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            {
                // The billboard range restriction runs after the flip, so it may change the
                // flipped angle again.
                BillboardTextAngleRangeEnum range =
                    (BillboardTextAngleRangeEnum) _restrictLabelBillboardTextAngle.getValue();

                _labelTextAngle.setValue(new Double(this.restrictTextAngle(range, _labelTextAngle.getValue()
                    .doubleValue())), AttributeSourceModeEnum.UNSET);
            }
        }

        // label text alignment
        AxisTextAlignmentData labelTextAlignment = null;

        if ((_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            || (_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
        {
            // Alignment is derived from the final angle, and only the halves still UNSET are
            // replaced; halves set by the user stay as they are.
            labelTextAlignment = this.getTextAlignment(AxisElementEnum.LABEL, _labelTextAngle.getValue()
                .doubleValue());

            if (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _labelTextHorizontalAlignment.setValue(labelTextAlignment.getTextHorizontalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }

            if (_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _labelTextVerticalAlignment.setValue(labelTextAlignment.getTextVerticalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }
        }

        _removeBehindAndObscuredLabels = false; // initialize
        // Any filtering mode other than NONE turns on removal of labels that are behind or
        // obscured.
        if (_labelFiltering.getValue() != LabelFilteringEnum.NONE)
        {
            _removeBehindAndObscuredLabels = true;
        }

        // unit color
        if (_unitTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _unitTextColor.setValue(_textColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // unit justification
        if (_unitJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _unitJustification.setValue(_justification.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // retrieve the unit size
        if (_unitSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // Unit size defaults to the resolved label size, so this must follow the label sizing
            // above.
            _unitSize.setValue(new Double(_labelSize.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        }
        else
        {
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode
                if (_unitSize.getValue().doubleValue() < 1.0)
                {
                    this.throwAxisException(29, Double.toString(_unitSize.getValue().doubleValue()));
                }
            }
            else
            {
                // unit size in workboxes must not be zero
                if (_unitSize.getValue().doubleValue() == 0.0)
                {
                    this.throwAxisException(29, Double.toString(_unitSize.getValue().doubleValue()));
                }
            }
        }

        // update the unit angle. This angle is relative to the canonical axis , the one created on an xy plane 
        // where axis length along positive x, perpendicular axis length along positive y
        if (_unitTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                _unitTextAngle.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _unitTextAngle.setValue(new Double(-90.0), AttributeSourceModeEnum.UNSET);
            }

            // reverse unit if it's upside down
            angle = this.normalizeAngle(_unitTextAngle.getValue().doubleValue() + _axisDeviationAngle + _outputAngle);
            if (ComparePrecision.reallyGreater(angle, 90.0, 1.0) && ComparePrecision.reallySmaller(angle, 270.0, 1.0))
            {
                _unitTextAngle.setValue(new Double(_unitTextAngle.getValue().doubleValue() + 180.0),
                    AttributeSourceModeEnum.UNSET);
            }

            // restrict the unit billboard text angle to only the allowed range
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            {
                BillboardTextAngleRangeEnum range =
                    (BillboardTextAngleRangeEnum) _restrictUnitBillboardTextAngle.getValue();

                _unitTextAngle.setValue(new Double(this.restrictTextAngle(range, _unitTextAngle.getValue()
                    .doubleValue())), AttributeSourceModeEnum.UNSET);
            }
        }

        AxisTextAlignmentData unitTextAlignment = null;

        if ((_unitTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            || (_unitTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
        {
            unitTextAlignment = this.getTextAlignment(AxisElementEnum.UNIT, _unitTextAngle.getValue().doubleValue());

            if (_unitTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _unitTextHorizontalAlignment.setValue(unitTextAlignment.getTextHorizontalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }

            if (_unitTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _unitTextVerticalAlignment.setValue(unitTextAlignment.getTextVerticalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }
        }

        // text color
        if (_textTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _textTextColor.setValue(_textColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // text justification
        if (_textJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _textJustification.setValue(_justification.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // text size
        if (_textSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) // was SET_BY_USER
        {
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode
                if (_textSize.getValue().doubleValue() < 1.0)
                {
                    this.throwAxisException(30, Double.toString(_textSize.getValue().doubleValue()));
                }
            }
            else
            {
                // text size in workboxes must not be zero
                if (_textSize.getValue().doubleValue() == 0.0)
                {
                    this.throwAxisException(30, Double.toString(_textSize.getValue().doubleValue()));
                }
            }
        }

        // text angle (in terms of canonical axis)
        if (_textTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // Unlike labels and units, text defaults to 0 degrees for both axis directions.
            _textTextAngle.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);

            // reverse text if it's upside down
            angle = this.normalizeAngle(_textTextAngle.getValue().doubleValue() + _axisDeviationAngle + _outputAngle);
            if (ComparePrecision.reallyGreater(angle, 90.0, 1.0) && ComparePrecision.reallySmaller(angle, 270.0, 1.0))
            {
                _textTextAngle.setValue(new Double(_textTextAngle.getValue().doubleValue() + 180.0),
                    AttributeSourceModeEnum.UNSET);
            }

            // restrict the text billboard text angle to only the allowed range
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            {
                BillboardTextAngleRangeEnum range =
                    (BillboardTextAngleRangeEnum) _restrictTextBillboardTextAngle.getValue();

                _textTextAngle.setValue(new Double(this.restrictTextAngle(range, _textTextAngle.getValue()
                    .doubleValue())), AttributeSourceModeEnum.UNSET);
            }
        }

        // text horizontal and vertical alignments
        AxisTextAlignmentData textTextAlignment = null;

        if ((_textTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            || (_textTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
        {
            textTextAlignment = this.getTextAlignment(AxisElementEnum.TEXT, _textTextAngle.getValue()
                .doubleValue());

            if (_textTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _textTextHorizontalAlignment.setValue(textTextAlignment.getTextHorizontalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }

            if (_textTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _textTextVerticalAlignment.setValue(textTextAlignment.getTextVerticalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }
        }

        // major tick line color
        if (_majorTickLineColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _majorTickLineColor.setValue(_majorTickMarkColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // major tick line color style
        if (_majorTickLineColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _majorTickLineColorStyle.setValue(_majorTickMarkColorStyle.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // update the major tick line
        if (_direction.getValue() == AxisDirectionEnum.X) // horizontal axis
        {
            // since we have no interaction with the min and max locations, we can build the major
            // tick line geometry simply on an as-updated basis
            _majorTickLineXMin = wbLimits[3 - Math.abs(_xTickLinePlane)];
            // Tick lines run across the axis. An X axis gets tick lines at a fixed x spanning low
            // to high y, and a Y axis gets them at a fixed y spanning low to high x.
            _majorTickLineYMin = wbLimits[3 - Math.abs(_yTickLinePlane)];
            _majorTickLineXMax = wbLimits[3 - Math.abs(_xTickLinePlane)];
            _majorTickLineYMax = wbLimits[3 + Math.abs(_yTickLinePlane)];
        }
        else
        // vertical axis
        {
            // since we have no interaction with the min and max locations, we can build the major
            // tick line geometry simply on an as-updated basis
            _majorTickLineXMin = wbLimits[3 - Math.abs(_xTickLinePlane)];
            _majorTickLineYMin = wbLimits[3 - Math.abs(_yTickLinePlane)];
            _majorTickLineXMax = wbLimits[3 + Math.abs(_xTickLinePlane)];
            _majorTickLineYMax = wbLimits[3 - Math.abs(_yTickLinePlane)];
        }

        // minor tick line color
        if (_minorTickLineColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _minorTickLineColor.setValue(_minorTickMarkColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // minor tick line color style
        if (_minorTickLineColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _minorTickLineColorStyle.setValue(_minorTickMarkColorStyle.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // Minor tick lines share the major tick line geometry, so this must run after the major
        // tick lines are computed.
        _minorTickLineXMin = _majorTickLineXMin;
        _minorTickLineYMin = _majorTickLineYMin;
        _minorTickLineXMax = _majorTickLineXMax;
        _minorTickLineYMax = _majorTickLineYMax;

    } // end of updateAttributes()

} // end of NumericAxisBase class

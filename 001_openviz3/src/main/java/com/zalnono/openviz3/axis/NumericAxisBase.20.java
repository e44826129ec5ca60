package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;

import java.math.BigDecimal;

/**
 * Base class for a numeric axis model.
 */
public abstract class NumericAxisBase extends AxisBase {

    //region packageMembers
    /**
     * Value at the start of the axis.
     */
    protected double _start;
    /**
     * Value at the end of the axis.
     */
    protected double _end;
    /**
     * Currency value at the start of the axis.
     */
    protected BigDecimal _currencyStart;
    /**
     * Currency value at the end of the axis.
     */
    protected BigDecimal _currencyEnd;
    /**
     * The step (distance) in data units between major labels.
     */
    protected double _labelStep;

    /**
     * The first value for which a major label is generated.
     */
    protected double _labelStartValue;

    /**
     * The last value for which a major label is generated.
     */
    protected double _labelEndValue;

    /**
     * The step (distance) in currency units between major labels.
     */
    protected BigDecimal _currencyLabelStep;

    /**
     * The first currency value for which a major label is generated.
     */
    protected BigDecimal _currencyLabelStartValue;

    /**
     * The last currency value for which a major label is generated.
     */
    protected BigDecimal _currencyLabelEndValue;

    /**
     * The layout of Major tickmarks in the distribution.
     */
    protected AttributeEnum _majorTickMarkLayout;
    /**
     * The layout of Major tickmarks in the distribution (currency axis).
     */
    protected AttributeEnum _currencyMajorTickMarkLayout;
    //endregion

    //region packageOperations

    /**
     * Computes the label value for linear axes.
     * @param labelData - Info needed to compute the label value for a given tickmark.
     * @return - true if the label is not to be generated because its value exceeds the label range.
     */
    protected final boolean linearLabelValue(AxisElementData labelData) {

        boolean exceed = false;

        // Label numbers are 1-based. Label 1 is always the first label value, or the start limit
        // when it gets its own label.
        int labelNumber = labelData.getNumber();
        // Currency axes work on the BigDecimal fields and leave the double fields untouched. The
        // numeric branch below mirrors each layout case with doubles, so a change to one branch
        // needs the same change in the other.
        if (this._coordinate == AxisCoordinateEnum.CURRENCY) {
            BigDecimal value = null;
            // Layouts with no separate start-limit or end-limit handling all use the same plain
            // stepping from the first label value.
            if ((this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END))
            {
                if( labelNumber == 1 )
                    value = this._currencyLabelStartValue;
                else if( this._currencyLabelStartValue.compareTo(this._currencyLabelEndValue) < 0 )
                {
                    value = this._currencyLabelStartValue.add(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - 1)));
                    // An overshoot past _currencyLabelEndValue of up to 0.2 step is clamped onto
                    // the end value; a larger overshoot marks the label as exceeding.
                    if (ComparePrecision.reallyGreaterDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep)) {
                        if (ComparePrecision.reallyGreaterDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyLabelEndValue;
                    }
                }
                else {
                    // In the descending case, labels step downward from the start value, and "past
                    // the end" means below _currencyLabelEndValue.
                    value = this._currencyLabelStartValue.subtract(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - 1)));
                    // This value after decrementing is lower than label end limit
                    if (ComparePrecision.reallySmallerDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep)) {
                        if (ComparePrecision.reallyGreaterDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyLabelEndValue;
                    }
                }
            }
            else if (this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE)
            {
                // the start limit gets its own label when it is far enough from the first label value
                int startindex;
                // Same 0.8-step rule as the numeric branch. A label at _currencyStart is inserted
                // only when it is at least 0.8 step from the first regular label.
                if (this._currencyLabelStartValue.subtract(this._currencyStart).abs()
                        .subtract(this._currencyLabelStep.multiply(new BigDecimal(0.8)))
                        .compareTo(BigDecimal.valueOf(0)) >= 0)
                    startindex = 2;
                else
                    startindex = 1;

                if (labelNumber == 1) {
                    if( startindex == 2 )
                        value = this._currencyStart;
                    else
                        value = this._currencyLabelStartValue;
                }
                else if (labelNumber == 2 && startindex == 2)
                    value = this._currencyLabelStartValue;
                else if (this._currencyLabelStartValue.compareTo(this._currencyLabelEndValue) < 0)
                {
                    value = this._currencyLabelStartValue.add(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallyGreaterDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if (ComparePrecision.reallyGreaterDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyLabelEndValue;
                    }
                }
                else
                {
                    value = this._currencyLabelStartValue.subtract(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallySmallerDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if(ComparePrecision.reallyGreaterDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyLabelEndValue;
                    }
                }

            }
            //In case of END_LIMIT_END_REFERENCE,START_LIMIT_END_REFERENCE_END_LIMIT
            //START_REFERENCE_END_REFERENCE_END_LIMIT
            else if (this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT)
            {
                if (labelNumber == 1) {
                    value = this._currencyLabelStartValue;
                }
                else if (this._currencyLabelStartValue.compareTo(this._currencyLabelEndValue) < 0)
                {
                    value = this._currencyLabelStartValue.add(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - 1)));
                    if (ComparePrecision.reallyGreaterDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        // Same end-limit fallback as the numeric branch. An overshoot that is not
                        // small is tried against _currencyEnd before the label is dropped, so the
                        // end limit can still receive a label.
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        //if currencyLabelEndValue drifted to bigger value
                        else if( ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyEnd).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyEnd;
                        }
                        else if (ComparePrecision.reallyGreaterDecimal(value, this._currencyEnd, this._currencyLabelStep))
                        {
                            exceed = true;
                        }
                        else
                            value = this._currencyEnd;
                    }
                }
                else
                {
                    // Descending mirror of the end-limit fallback; "beyond _currencyEnd" here
                    // means smaller than it.
                    value = this._currencyLabelStartValue.subtract(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - 1)));
                    if (ComparePrecision.reallySmallerDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        //if currencyLabelEndValue drifted to smaller value
                        else if( ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyEnd).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyEnd;
                        }
                        else if (ComparePrecision.reallySmallerDecimal(value, this._currencyEnd, this._currencyLabelStep))
                        {
                            exceed = true;
                        }
                        else
                            value = this._currencyEnd;
                    }
                }
            }
            //In case of START_LIMIT_START_REFERENCE_END_LIMIT
            else if (this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT)
            {
                // the start limit gets its own label when it is far enough from the first label value
                int startindex;
                if (this._currencyLabelStartValue.subtract(this._currencyStart).abs()
                        .subtract(this._currencyLabelStep.multiply(new BigDecimal(0.8)))
                        .compareTo(BigDecimal.valueOf(0)) >= 0 )
                    startindex = 2;
                else
                    startindex = 1;

                if (labelNumber == 1)
                {
                    if (startindex == 2)
                        value = this._currencyStart;
                    else
                        value = this._currencyLabelStartValue;
                }
                else if (labelNumber == 2 && startindex == 2)
                    value = this._currencyLabelStartValue;
                else if (this._currencyLabelStartValue.compareTo(this._currencyLabelEndValue) < 0)
                {
                    value = this._currencyLabelStartValue.add(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallyGreaterDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        // No fallback to _currencyEnd in this layout. An overshoot that is not
                        // within 0.2 step of the label end is dropped.
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        else
                            exceed = true;
                    }
                }
                else
                {
                    value = this._currencyLabelStartValue.subtract(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallySmallerDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        else
                            exceed = true;
                    }
                }
            }
            //In case of START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT
            else if (this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
            {
                // the start limit gets its own label when it is far enough from the first label value
                int startindex;
                // Currency form of the combined start-limit and end-limit layout.
                if (this._currencyLabelStartValue.subtract(this._currencyStart).abs()
                        .subtract(this._currencyLabelStep.multiply(new BigDecimal(0.8)))
                        .compareTo(BigDecimal.valueOf(0)) >= 0 )
                    startindex = 2;
                else
                    startindex = 1;

                if (labelNumber == 1)
                {
                    if (startindex == 2)
                        value = this._currencyStart;
                    else
                        value = this._currencyLabelStartValue;
                }
                else if (labelNumber == 2 && startindex == 2)
                    value = this._currencyLabelStartValue;
                else if (this._currencyLabelStartValue.compareTo(this._currencyLabelEndValue) < 0)
                {
                    value = this._currencyLabelStartValue.add(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallyGreaterDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        else if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyEnd).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyEnd;
                        }
                        else if(ComparePrecision.reallyGreaterDecimal(value, this._currencyEnd, this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyEnd;
                    }
                }
                else
                {
                    value = this._currencyLabelStartValue.subtract(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallySmallerDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        else if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyEnd).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyEnd;
                        }
                        else if(ComparePrecision.reallySmallerDecimal(value, this._currencyEnd, this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyEnd;
                    }
                }
            }

            // Forces near-zero currency values to exactly 0 so rounding residue from the step
            // arithmetic does not reach the label text.
            if (ComparePrecision.reallyIdenticalDecimal(value, BigDecimal.valueOf(0), this._currencyLabelStep)) {
                value = BigDecimal.valueOf(0);
            }

            labelData.setCurrencyValue(value);
            //a zero label step limits the number of labels to one
            if( ComparePrecision.reallyIdenticalDecimal(this._currencyLabelStep, BigDecimal.valueOf(0), this._currencyStart.subtract(this._currencyEnd).abs()) && labelData.getNumber() ==2)
                exceed = true;
        }
        // operate on the numeric values
        else {
            double value = 0;
            if ((this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END)) {
                // Ascending or descending is decided by labelStart < labelEnd. Equal start and end
                // values take the descending branch, where any later label is either clamped to
                // labelEnd or dropped.
                if( labelNumber == 1 )
                    value = this._labelStartValue;
                else if( this._labelStartValue < this._labelEndValue )
                {
                    // Label n lies (n - 1) whole steps from the first label value, so every
                    // regular label is computed from the start value rather than from the previous
                    // label.
                    value = this._labelStartValue + ((labelNumber - 1) * this._labelStep);
                    if (ComparePrecision.reallyGreater(value, this._labelEndValue, this._labelStep)) {
                        // A value that passes labelEnd is dropped if it overshoots by more than
                        // 0.2 step; otherwise it is clamped onto labelEnd. Example: labelStart 0,
                        // step 3, labelEnd 11.5. Label 5 is 12, which is 0.5 over, and 0.5 < 0.6,
                        // so it becomes 11.5. With labelEnd 9.5, 12 is 2.5 over and the label is
                        // reported as exceeding.
                        if (ComparePrecision.reallyGreater(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            exceed = true;
                        else
                            value = this._labelEndValue;
                    }
                }
                else {
                    value = this._labelStartValue - ((labelNumber - 1) * this._labelStep);
                    if (ComparePrecision.reallySmaller(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallyGreater(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            exceed = true;
                        else
                            value = this._labelEndValue;
                    }
                }
            }
            else if (this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE) {
                int startIndex;
                // The start limit gets its own label, and the regular labels shift up by one, only
                // when the first label value is at least 0.8 step away from _start. Example:
                // _start 0, labelStart 2, step 2. Then 2 >= 1.6, so startIndex is 2 and labels run
                // 0, 2, 4, 6. With labelStart 1, 1 < 1.6, so startIndex is 1 and 0 gets no label
                // of its own.
                if( Math.abs(this._labelStartValue - this._start) - (0.8 * this._labelStep) >= 0 )
                    startIndex = 2;
                else
                    startIndex = 1;

                if( labelNumber == 1 )
                {
                    if( startIndex == 2 )
                        value = this._start;
                    else
                        value = this._labelStartValue;
                }
                else if( labelNumber == 2 && startIndex == 2 )
                    value = this._labelStartValue;
                else if ( this._labelStartValue < this._labelEndValue)
                {
                    // With startIndex 2, label 2 is labelStart, so label n is (n - 2) steps from
                    // labelStart. With startIndex 1, this is the same as the plain layouts.
                    value = this._labelStartValue + ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallyGreater(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallyGreater(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            exceed = true;
                        else
                            value = this._labelEndValue;
                    }
                }
                else {
                    value = this._labelStartValue - ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallySmaller(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallyGreater(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            exceed = true;
                        else
                            value = this._labelEndValue;
                    }
                }

            }
            //In case of END_LIMIT_END_REFERENCE,START_LIMIT_END_REFERENCE_END_LIMIT
            //START_REFERENCE_END_REFERENCE_END_LIMIT
            else if(this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT)
            {
                if( labelNumber == 1 )
                    value = this._labelStartValue;
                else if( this._labelStartValue < this._labelEndValue )
                {
                    value = this._labelStartValue + ((labelNumber - 1) * this._labelStep);
                    if( ComparePrecision.reallyGreater(value,this._labelEndValue,this._labelStep)) {
                        // When the overshoot past the label end is not small, the end limit takes
                        // over. Within 0.2 step of _end it snaps to _end, beyond _end it is
                        // dropped, and short of _end it is pulled up to _end. Example: labelStart
                        // 0, labelEnd 8, step 3, _end 10. Label 4 is 9, which is 1 past 8 and 1
                        // from 10, so neither snap applies; 9 is below 10, so the label becomes
                        // 10.
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        //if labelEndValue drifted to bigger value
                        else if( ComparePrecision.reallySmaller(Math.abs(value - this._end), 0.2 * this._labelStep, this._labelStep))
                            value = this._end;
                        else if(  ComparePrecision.reallyGreater(value, this._end, this._labelStep) )
                            exceed = true;
                        else
                            value = this._end;
                    }
                }
                else {
                    value = this._labelStartValue - ((labelNumber - 1) * this._labelStep);
                    // Descending mirror: the label drops only if it falls below _end by more than
                    // 0.2 step; otherwise it lands on labelEnd or _end.
                    if (ComparePrecision.reallySmaller(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        //if labelEndValue drifted to smaller value
                        else if( ComparePrecision.reallySmaller(Math.abs(value - this._end), 0.2 * this._labelStep, this._labelStep))
                            value = this._end;
                        else if( ComparePrecision.reallySmaller(value,this._end, this._labelStep))
                            exceed = true;
                        else
                            value = this._end;
                    }
                }
            }
            //In case of START_LIMIT_START_REFERENCE_END_LIMIT
            else if (this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT)
            {

                int startIndex;
                // The same 0.8-step rule decides whether the start limit gets its own label in
                // this layout.
                if( Math.abs(this._labelStartValue - this._start) - (0.8 * this._labelStep) >= 0 )
                    startIndex = 2;
                else
                    startIndex = 1;

                if( labelNumber == 1 )
                {
                    if( startIndex == 2 )
                        value = this._start;
                    else
                        value = this._labelStartValue;
                }
                else if( labelNumber == 2 && startIndex == 2 )
                    value = this._labelStartValue;

                else if( this._labelStartValue < this._labelEndValue )
                {
                    value = this._labelStartValue + ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallyGreater(value, this._labelEndValue, this._labelStep)) {
                        // Unlike the END_REFERENCE_END_LIMIT layouts, there is no fallback to _end
                        // here. Any overshoot beyond 0.2 step past labelEnd drops the label.
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2* this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        else
                            exceed = true;
                    }
                }
                else {
                    value = this._labelStartValue - ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallySmaller(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        else
                            exceed = true;
                    }
                }
            }
            //In case of START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT
            else if (this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
            {

                int startIndex;
                // This layout combines the start-limit insertion with the end-limit fallback used
                // by END_LIMIT_END_REFERENCE.
                if( Math.abs(this._labelStartValue - this._start) - (0.8 * this._labelStep) >= 0 )
                    startIndex = 2;
                else
                    startIndex = 1;

                if( labelNumber == 1 )
                {
                    if( startIndex == 2 )
                        value = this._start;
                    else
                        value = this._labelStartValue;
                }
                else if( labelNumber == 2 && startIndex == 2 )
                    value = this._labelStartValue;

                else if( this._labelStartValue < this._labelEndValue )
                {
                    value = this._labelStartValue + ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallyGreater(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2* this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        else if( ComparePrecision.reallySmaller(Math.abs(value - this._end), 0.2 * this._labelStep, this._labelStep))
                            value = this._end;
                        else if(  ComparePrecision.reallyGreater(value, this._end, this._labelStep) )
                            exceed = true;
                        else
                            value = this._end;
                    }
                }
                else {
                    value = this._labelStartValue - ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallySmaller(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        else if( ComparePrecision.reallySmaller(Math.abs(value - this._end), 0.2* this._labelStep, this._labelStep))
                            value = this._end;
                        else if( ComparePrecision.reallySmaller(value, this._end, this._labelStep) )
                            exceed = true;
                        else
                            value = this._end;
                    }
                }
            }

            // Values within the label-step precision of zero are forced to exactly 0. Repeated
            // adding of steps leaves residue, for example -0.3 + 3 * 0.1 is about 5.6e-17, and
            // without this the zero label would print that residue instead of 0.
            if (ComparePrecision.reallyIdentical(value, 0.0, this._labelStep)) {
                value = 0.0;
            }

            // The value is stored even when exceed is true. Callers must check the return value
            // before using it.
            labelData.setValue(value);
            //a zero label step limits the number of labels to one
            if( ComparePrecision.reallyIdentical(this._labelStep, 0.0, Math.abs(this._start - this._end)) && labelData.getNumber() ==2)
                exceed = true;
        }
        // true means the label lies outside the label range and should not be generated.
        return exceed;
    }
    //endregion
}

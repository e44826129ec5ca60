/*
 * Records label and unit status choices for the day, month and quarter elements alongside the base
 * style, so the axis system can later ask, per element, whether a value was set and what it was.
 * The constructor hands its time element to the base class. Both setters branch on the base
 * class's _timeElement to pick which flag and value pair to fill, then forward to the base style.
 * The pair that gets filled depends on _timeElement at the time of the call, and nothing here
 * clears a flag once it is true.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.layout.AxisTimeElementEnum;

class AxisSystemDateTimeNamesStyle extends DateTimeNamesStyle
{
    protected AxisSystemDateTimeNamesStyle(AxisTimeElementEnum eleType)
    {
        super(eleType);
    }

    protected boolean _DayElementSet = false;
    protected AxisElementStatusEnum _DayElement;

    protected boolean _MonthElementSet = false;
    protected AxisElementStatusEnum _MonthElement;

    protected boolean _QuarterElementSet = false;
    protected AxisElementStatusEnum _QuarterElement;

    protected boolean _DayUnitSet = false;
    protected AxisElementStatusEnum _DayUnit;

    protected boolean _MonthUnitSet = false;
    protected AxisElementStatusEnum _MonthUnit;

    protected boolean _QuarterUnitSet = false;
    protected AxisElementStatusEnum _QuarterUnit;

    @Override
    public final synchronized void setLabelElement(AxisElementStatusEnum eleVal)
    {
        // Example: when _timeElement equals MONTH, setLabelElement(v) sets only _MonthElementSet
        // and _MonthElement. Any other element, such as WEEK, matches no branch and is only
        // forwarded to the base style.
        if (_timeElement == AxisTimeElementEnum.DAY)
        {
            _DayElementSet = true;
            _DayElement = eleVal;
        }
        else if (_timeElement == AxisTimeElementEnum.MONTH)
        {
            _MonthElementSet = true;
            _MonthElement = eleVal;
        }
        else if (_timeElement == AxisTimeElementEnum.QUARTER)
        {
            _QuarterElementSet = true;
            _QuarterElement = eleVal;
        }
        super.setLabelElement(eleVal);
    }

    @Override
    public final synchronized void setUnitElement(AxisElementStatusEnum eleVal)
    {
        // Same branching as setLabelElement but for the unit fields; the base update runs in every
        // case, even when no branch matched.
        if (_timeElement == AxisTimeElementEnum.DAY)
        {
            _DayUnitSet = true;
            _DayUnit = eleVal;
        }
        else if (_timeElement == AxisTimeElementEnum.MONTH)
        {
            _MonthUnitSet = true;
            _MonthUnit = eleVal;
        }
        else if (_timeElement == AxisTimeElementEnum.QUARTER)
        {
            _QuarterUnitSet = true;
            _QuarterUnit = eleVal;
        }

        super.setUnitElement(eleVal);
    }

    /**
     * Each flag only reports whether the setter ran for that element; it does not read the base
     * style.
     */
    boolean isDayElementSet()
    {
        return _DayElementSet;
    }

    AxisElementStatusEnum getDayElement()
    {
        return _DayElement;
    }

    boolean isMonthElementSet()
    {
        return _MonthElementSet;
    }

    AxisElementStatusEnum getMonthElement()
    {
        return _MonthElement;
    }

    boolean isQuarterElementSet()
    {
        return _QuarterElementSet;
    }

    AxisElementStatusEnum getQuarterElement()
    {
        return _QuarterElement;
    }

    boolean isDayUnitSet()
    {
        return _DayUnitSet;
    }

    AxisElementStatusEnum getDayUnit()
    {
        return _DayUnit;
    }

    boolean isMonthUnitSet()
    {
        return _MonthUnitSet;
    }

    AxisElementStatusEnum getMonthUnit()
    {
        return _MonthUnit;
    }

    boolean isQuarterUnitSet()
    {
        return _QuarterUnitSet;
    }

    AxisElementStatusEnum getQuarterUnit()
    {
        return _QuarterUnit;
    }
}

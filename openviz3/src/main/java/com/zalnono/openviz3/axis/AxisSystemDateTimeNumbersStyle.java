/*
 * Records label and unit status choices for the second, minute, hour and year elements next to the
 * base style's own state, so the axis system can ask, per element, whether a value was explicitly
 * set. The time element given to the constructor goes to the base class. Each setter branches on
 * _timeElement to choose which flag and value to fill before forwarding to the base style. The
 * getters only read these fields, and nothing here clears a flag once it is true.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.layout.AxisTimeElementEnum;

class AxisSystemDateTimeNumbersStyle extends DateTimeNumbersStyle
{
    protected AxisSystemDateTimeNumbersStyle(AxisTimeElementEnum eleType)
    {
        super(eleType);
    }

    /**
     * Each flag starts false and becomes true only together with its value, so a false flag means
     * the setters never wrote that value, even when the value is null.
     */
    protected boolean _secondElementSet = false;
    protected AxisElementStatusEnum _secondElement;

    protected boolean _minuteElementSet = false;
    protected AxisElementStatusEnum _minuteElement;

    protected boolean _hourElementSet = false;
    protected AxisElementStatusEnum _hourElement;

    protected boolean _yearElementSet = false;
    protected AxisElementStatusEnum _yearElement;

    protected boolean _secondUnitSet = false;
    protected AxisElementStatusEnum _secondUnit;

    protected boolean _minuteUnitSet = false;
    protected AxisElementStatusEnum _minuteUnit;

    protected boolean _hourUnitSet = false;
    protected AxisElementStatusEnum _hourUnit;

    protected boolean _yearUnitSet = false;
    protected AxisElementStatusEnum _yearUnit;

    @Override
    public final synchronized void setLabelElement(AxisElementStatusEnum eleVal)
    {
        // Example: for an instance whose _timeElement is HOUR, setLabelElement(v) fills
        // _hourElementSet and _hourElement. DAY, WEEK, MONTH or QUARTER match no branch here and
        // only reach the base style.
        if (_timeElement == AxisTimeElementEnum.SECOND)
        {
            _secondElementSet = true;
            _secondElement = eleVal;
        }
        else if (_timeElement == AxisTimeElementEnum.MINUTE)
        {
            _minuteElementSet = true;
            _minuteElement = eleVal;
        }
        else if (_timeElement == AxisTimeElementEnum.HOUR)
        {
            _hourElementSet = true;
            _hourElement = eleVal;
        }
        else if (_timeElement == AxisTimeElementEnum.YEAR)
        {
            _yearElementSet = true;
            _yearElement = eleVal;
        }
        super.setLabelElement(eleVal);
    }

    @Override
    public final synchronized void setUnitElement(AxisElementStatusEnum eleVal)
    {
        if (_timeElement == AxisTimeElementEnum.SECOND)
        {
            _secondUnitSet = true;
            _secondUnit = eleVal;
        }
        else if (_timeElement == AxisTimeElementEnum.MINUTE)
        {
            _minuteUnitSet = true;
            _minuteUnit = eleVal;
        }
        else if (_timeElement == AxisTimeElementEnum.HOUR)
        {
            _hourUnitSet = true;
            _hourUnit = eleVal;
        }
        else if (_timeElement == AxisTimeElementEnum.YEAR)
        {
            _yearUnitSet = true;
            _yearUnit = eleVal;
        }

        // The base update runs after the record in every branch, including when no branch matched.
        super.setUnitElement(eleVal);
    }

    boolean isSecondElementSet()
    {
        return _secondElementSet;
    }

    AxisElementStatusEnum getSecondElement()
    {
        return _secondElement;
    }

    boolean isMinuteElementSet()
    {
        return _minuteElementSet;
    }

    AxisElementStatusEnum getMinuteElement()
    {
        return _minuteElement;
    }

    boolean isHourElementSet()
    {
        return _hourElementSet;
    }

    AxisElementStatusEnum getHourElement()
    {
        return _hourElement;
    }

    boolean isYearElementSet()
    {
        return _yearElementSet;
    }

    AxisElementStatusEnum getYearElement()
    {
        return _yearElement;
    }

    /**
     * The unit getters mirror the element getters; they report what was recorded, not what the
     * base style now holds.
     */
    boolean isSecondUnitSet()
    {
        return _secondUnitSet;
    }

    AxisElementStatusEnum getSecondUnit()
    {
        return _secondUnit;
    }

    boolean isMinuteUnitSet()
    {
        return _minuteUnitSet;
    }

    AxisElementStatusEnum getMinuteUnit()
    {
        return _minuteUnit;
    }

    boolean isHourUnitSet()
    {
        return _hourUnitSet;
    }

    AxisElementStatusEnum getHourUnit()
    {
        return _hourUnit;
    }

    boolean isYearUnitSet()
    {
        return _yearUnitSet;
    }

    AxisElementStatusEnum getYearUnit()
    {
        return _yearUnit;
    }
}

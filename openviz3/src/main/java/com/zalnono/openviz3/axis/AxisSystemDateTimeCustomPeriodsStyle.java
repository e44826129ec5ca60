/*
 * Records which label and unit status a caller explicitly chose for custom periods, and still
 * hands each choice to the base style, so the axis system can later ask whether a value was set
 * and what it was. Both setters are synchronized and final, so the record and the base update
 * happen under one lock.
 */
package com.zalnono.openviz3.axis;

class AxisSystemDateTimeCustomPeriodsStyle extends DateTimeCustomPeriodsStyle
{
    protected AxisSystemDateTimeCustomPeriodsStyle()
    {
    }

    /**
     * False until setLabelElement runs, which tells a never-set element apart from one
     * deliberately set to null.
     */
    protected boolean _customPeriodElementSet = false;
    protected AxisElementStatusEnum _customPeriodElement;

    protected boolean _customPeriodUnitSet = false;
    protected AxisElementStatusEnum _customPeriodUnit;

    @Override
    public final synchronized void setLabelElement(AxisElementStatusEnum eleVal)
    {
        _customPeriodElementSet = true;
        _customPeriodElement = eleVal;
        super.setLabelElement(eleVal);
    }

    @Override
    public final synchronized void setUnitElement(AxisElementStatusEnum eleVal)
    {
        _customPeriodUnitSet = true;
        _customPeriodUnit = eleVal;
        super.setUnitElement(eleVal);
    }

    boolean isCustomPeriodElementSet()
    {
        return _customPeriodElementSet;
    }

    AxisElementStatusEnum getCustomPeriodElement()
    {
        return _customPeriodElement;
    }

    boolean isCustomPeriodUnitSet()
    {
        return _customPeriodUnitSet;
    }

    AxisElementStatusEnum getCustomPeriodUnit()
    {
        return _customPeriodUnit;
    }
}

/*
 * Keeps its own record of the label and unit status chosen for the week element, next to the base
 * style's copy, so the axis system can ask whether each was explicitly set. Unlike the names and
 * numbers styles, it records on every call without checking a time element.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.layout.AxisTimeElementEnum;

class AxisSystemDateTimeDesignatorsStyle extends DateTimeDesignatorsStyle
{
    protected AxisSystemDateTimeDesignatorsStyle(AxisTimeElementEnum eleType)
    {
        super(eleType);
    }

    /**
     * Flag and value always change together inside the synchronized setter.
     */
    protected boolean _WeekElementSet = false;
    protected AxisElementStatusEnum _WeekElement;

    protected boolean _WeekUnitSet = false;
    protected AxisElementStatusEnum _WeekUnit;

    @Override
    public final synchronized void setLabelElement(AxisElementStatusEnum eleVal)
    {
        _WeekElementSet = true;
        _WeekElement = eleVal;
        super.setLabelElement(eleVal);
    }

    @Override
    public final synchronized void setUnitElement(AxisElementStatusEnum eleVal)
    {
        _WeekUnitSet = true;
        _WeekUnit = eleVal;
        super.setUnitElement(eleVal);
    }

    boolean isWeekElementSet()
    {
        return _WeekElementSet;
    }

    AxisElementStatusEnum getWeekElement()
    {
        return _WeekElement;
    }

    boolean isWeekUnitSet()
    {
        return _WeekUnitSet;
    }

    AxisElementStatusEnum getWeekUnit()
    {
        return _WeekUnit;
    }
}

/*
 * Records an explicitly chosen master label status, passes it to the base style, and then tells
 * the owning axis system that an update is needed.
 */
package com.zalnono.openviz3.axis;

class AxisSystemDateTimeMasterLabelStyle extends DateTimeMasterLabelStyle
{
    protected AxisSystemDateTimeMasterLabelStyle(AxisSystem axisSystem)
    {
        _axisSystem = axisSystem;
    }

    protected boolean _masterLabelElementSet = false;
    protected AxisElementStatusEnum _masterLabelElement;

    protected AxisSystem _axisSystem;

    @Override
    public final synchronized void setLabelElement(AxisElementStatusEnum eleVal)
    {
        _masterLabelElementSet = true;
        _masterLabelElement = eleVal;
        super.setLabelElement(eleVal);
        // The notification comes last, after both the record and the base style hold the new
        // value.
        _axisSystem.sendUpdateNeeded();
    }

    boolean isMasterLabelElementSet()
    {
        return _masterLabelElementSet;
    }

    AxisElementStatusEnum getMasterLabelElement()
    {
        return _masterLabelElement;
    }
}

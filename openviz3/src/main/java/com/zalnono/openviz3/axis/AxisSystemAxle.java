package com.zalnono.openviz3.axis;

/**
 * Subclass of Axle that notifies its axis system of changes.
 */
class AxisSystemAxle extends Axle
{

    /** Constructor that accepts the axis system this style is attached to. */
    protected AxisSystemAxle(AxisSystem axisSystem)
    {
        _axisSystem = axisSystem;
    }

    // Private fields
    private AxisSystem _axisSystem;


    private AxisElementStatusEnum _element;
    private boolean _bElementSet;

    // Public methods
    /**
     * Determines whether this axle should be visible or not.
     *
     * @param element
     *      the new value.
     */
    public final synchronized void setElement(
                AxisElementStatusEnum element)
    {
        // Recording happens on every call, even when the value is unchanged, and the flag stays
        // true from then on.
        _bElementSet = true;
        _element = element;

        super.setElement(element);

        // Each call notifies the owning axis system; passing null to the constructor makes this
        // throw.
        _axisSystem.sendUpdateNeeded();
    }

    /** Indicates whether the element property has been set. */
    public final synchronized boolean isAxleElementSet()
    {
        return _bElementSet;
    }

    /** Returns the element value that was last set. */
    public final synchronized AxisElementStatusEnum getAxleElement()
    {
        return _element;
    }

}

package com.zalnono.openviz3.axis;

/**
 *  Subclass of AxisLabels that notifies its axis system of changes.
 */
class AxisSystemAxisLabels extends AxisLabels
{
    /** Constructor that accepts the axis system this style is attached to. */
    protected AxisSystemAxisLabels(AxisSystem axisSystem)
    {
        _axisSystem = axisSystem;
    }

    // Private fields
    private AxisSystem _axisSystem;

    private AxisElementStatusEnum _element;
    private boolean _bElementSet;

    // Public methods
    /**
     * Determines whether these labels should be visible or not.
     *
     * @param element
     *      the new value.
     */
    public final synchronized void setElement(
                AxisElementStatusEnum element)
    {
        // Record that the element was set explicitly, and to what, so callers can tell a chosen
        // value from the inherited default.
        _bElementSet = true;
        _element = element;

        super.setElement(element);

        // Every change notifies the owning axis system; a null axis system passed to the
        // constructor makes this throw.
        _axisSystem.sendUpdateNeeded();
    }

    /** Indicates whether the element property has been set. */
    public final synchronized boolean isAxisLabelsElementSet()
    {
        return _bElementSet;
    }

    /** Returns the element value that was last set. */
    public final synchronized AxisElementStatusEnum getAxisLabelsElement()
    {
        return _element;
    }
}

package com.zalnono.openviz3.axis;

/**
 * Subclass of AxisUnit that notifies its axis system of changes.
 */
class AxisSystemAxisUnit extends AxisUnit
{

    /** Constructor that accepts the axis system this style is attached to. */
    protected AxisSystemAxisUnit(AxisSystem axisSystem)
    {
        _axisSystem = axisSystem;
    }

    // Private fields
    private AxisSystem _axisSystem;


    private AxisElementStatusEnum _element;
    private boolean _bElementSet;

    // Public methods
    /**
     * Determines whether this unit should be visible or not.
     *
     * @param element
     *      the new value.
     */
    public final synchronized void setElement(
                AxisElementStatusEnum element)
    {
        // Remember the explicit choice so isAxisUnitElementSet and getAxisUnitElement can report
        // it later; nothing here resets the flag.
        _bElementSet = true;
        _element = element;

        super.setElement(element);

        // The owning axis system is told of every change; a null one passed to the constructor
        // makes this throw.
        _axisSystem.sendUpdateNeeded();
    }

    /** Indicates whether the element property has been set. */
    public final synchronized boolean isAxisUnitElementSet()
    {
        return _bElementSet;
    }

    /** Returns the element value that was last set. */
    public final synchronized AxisElementStatusEnum getAxisUnitElement()
    {
        return _element;
    }

}

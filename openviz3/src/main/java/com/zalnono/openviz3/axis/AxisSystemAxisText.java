package com.zalnono.openviz3.axis;

/** Subclass of AxisText that notifies its axis system of changes. */
class AxisSystemAxisText  extends AxisText
{
    /** Constructor that accepts the axis system this style is attached to. */
    protected AxisSystemAxisText(AxisSystem axisSystem)
    {
        _axisSystem = axisSystem;
    }

    // Private fields
    private AxisSystem _axisSystem;


    private AxisElementStatusEnum _element;
    private boolean _bElementSet;

    // Public methods
    /**
     * Determines whether this text should be visible or not.
     *
     * @param element
     *      the new value.
     */
    public final synchronized void setElement(
                AxisElementStatusEnum element)
    {
        // The explicit setting is recorded before the superclass applies it, and this class never
        // clears it.
        _bElementSet = true;
        _element = element;

        super.setElement(element);

        // Notifies the owning axis system after each change, so the constructor argument must not
        // be null.
        _axisSystem.sendUpdateNeeded();
    }

    /** Indicates whether the element property has been set. */
    public final synchronized boolean isAxisTextElementSet()
    {
        return _bElementSet;
    }

    /** Returns the element value that was last set. */
    public final synchronized AxisElementStatusEnum getAxisTextElement()
    {
        return _element;
    }
    
}

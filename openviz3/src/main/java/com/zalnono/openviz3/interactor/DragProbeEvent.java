package com.zalnono.openviz3.interactor;

/**
 * An event class that contains information about the probe that generated the event.
 *
 */
public class DragProbeEvent extends ProbeEvent
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

    /**
     * Construct an instance of this event class.
     */
    public DragProbeEvent(Object source, int pointId, float x, float y, Object eventData)
    {
        // All arguments go unchanged to ProbeEvent; this class adds no state.
        super(source, pointId, x, y, eventData);
    }
}

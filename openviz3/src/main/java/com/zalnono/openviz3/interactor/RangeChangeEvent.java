package com.zalnono.openviz3.interactor;

import java.util.EventObject;

/**
 * An event type representing the change to a range.
 */
public class RangeChangeEvent extends EventObject 
{
    private static final String COPYRIGHT = 
        "Copyright 1997-2012 Example Vendor";
    
    private float rangeStart;
    private float rangeEnd;
    private boolean last;
    
    /**                 
     * Creates an RangeChangeEvent.
     * 
     * @param source Event source.
     * @param rangeStart Start of the range.
     * @param rangeEnd End of the range.
     * @param last Flag indicating this is the last range change.
     */
    public RangeChangeEvent(Object source, float rangeStart, float rangeEnd, boolean last)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        // True marks the final change of a series; false means more changes may follow.
        this.last = last;
    }
    
    /**
     * Returns the range of values.
     * 
     * @return - Array of values.
     */
    public float[]
    getRange()
    {
        // Returns a new two-element array on every call, start then end, so callers may modify it
        // freely. No order between the two is enforced.
        return new float[] {rangeStart, rangeEnd};
    }
    
    /**
     * Returns a boolean value indicating if this is the last range change event.
     * @return - Boolean value indicating if this is the last range change event.
     */
    public boolean
    getLast()
    {
        return last;
    }
}

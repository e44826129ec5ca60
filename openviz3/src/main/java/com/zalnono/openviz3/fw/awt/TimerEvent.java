package com.zalnono.openviz3.fw.awt;

/**
 * Defines a timer event.
 **/
public class TimerEvent
{
    /**
     * Standard constructor.
     * @param source The timer that generated the event.
    **/
    public TimerEvent(Object source)
    {
        // When the event is created by TimerBase, source is that timer, which is an ITimer.
        this.source = source;
    }

    /**
     * Returns the source of the event.
     * @return The timer that generated the event.
     **/
    public Object getSource()
    {
        return this.source;
    }
    
    private Object source;
}

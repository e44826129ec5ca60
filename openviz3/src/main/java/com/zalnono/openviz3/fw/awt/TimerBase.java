package com.zalnono.openviz3.fw.awt;

import java.util.ArrayList;

/**
 * Common abstract base class for Timer implementations.
 * Implements the maintenance of TimerListeners that are notified by ITimer 
 * implementations when a timer event occurs.
 */
abstract class TimerBase implements ITimer
{
    /**
     * Common constructor.
     * The specified timer listener is added unless it is null.
     * @param listener The timer listener.
     **/
    public TimerBase(TimerListener listener)
    {
        // A null listener is ignored, leaving the timer with no listeners.
        if (listener != null)
        {
            this.addListener(listener);
        }
    }
    
    /**
     * Adds a TimerListener.
     * <p>
     * @param listener The TimerListener to add.
     */
    private synchronized void addListener(TimerListener listener)
    {
        // A listener that is already present is not added twice.
        if (!this.listeners.contains(listener))
        {
            this.listeners.add(listener);
        }
    }

    /**
     * Notifies all listeners.
     **/
    protected void _generateTimerEvent()
    {
        // A single event object is shared by all listeners for this firing.
        TimerEvent evt = new TimerEvent(this);
        ArrayList<TimerListener> clonedList;
        synchronized(this)
        {
            // A snapshot is taken under the lock so listeners are called without holding it.
            clonedList = (ArrayList<TimerListener>) this.listeners.clone();
        }

        for (int i = 0, size = clonedList.size(); i < size; i++)
        {
            TimerListener tl = clonedList.get(i);
            tl.timerTriggered(evt);
        }
    }

    /** Collection of TimerListeners. */
    private ArrayList<TimerListener> listeners = new ArrayList<TimerListener>();
    
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
}

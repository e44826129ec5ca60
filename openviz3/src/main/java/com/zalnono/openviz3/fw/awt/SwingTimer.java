package com.zalnono.openviz3.fw.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wrapper for javax.swing.Timer.
 **/
public class SwingTimer extends TimerBase implements ITimer, ActionListener
{
    /**
     * Constructor.
     * Creates a timer with no scheduled events.  Use "start" to startup.
     * @param millis The delay (milliseconds) between timer events.  Timer
     * events are both the initial and repeating delays.
     * @param listener the TimerListener to send timer events to.
     */
    public SwingTimer(int millis, TimerListener listener)
    {
        super(listener);
        // The timer is given this object as its listener, so each Swing timer tick calls
        // actionPerformed. javax.swing.Timer repeats by default.
        this.timer = new javax.swing.Timer(millis, this);
    }

    /**
     * Sets the delay between timer events.  Both the initial and repeating
     * delays are the same.
     * @param millis The delay (milliseconds) between timer events.  Timer
     * events are both the initial and repeating delays.
      */
    public void setDelay(int millis)
    {
        // The new delay is both the initial and the repeat delay of the Swing timer.
        this.timer.setInitialDelay(millis);
        this.timer.setDelay(millis);
    }

    /**
     * Starts the timer.
     * @see #stop
      */
    public void start()
    {
        this.timer.start();
    }

    /**
     * Stops the timer.
     * Stops timer events from continuing.
     * @see #start
     */
    public void stop()
    {
        this.timer.stop();
    }

    /**
     * Called when the timer delay, previously specified,
     * has elapsed.
     * @param evt The ActionEvent source.
    **/
    public void actionPerformed(ActionEvent evt)
    {
        // Listeners are notified on the thread that runs Swing timer actions, which is the AWT
        // event dispatch thread.
        this._generateTimerEvent();
    }

    /** javax.swing.Timer helper object. */
    private javax.swing.Timer timer;

    private static final String copyright = "Copyright 1997-2012 Example Vendor";
}

package com.zalnono.openviz3.fw.awt;

/**
 * Timer class.
 **/
public final class Timer extends TimerBase implements ITimer
{
    /**
     * Constructor.
     * Creates a timer with no scheduled events.  Use "start" to startup.
     * @param millis The delay (milliseconds) between timer events.  Timer
     * events are both the initial and repeating delays.
     * @param listener the TimerListener to send timer events to.
     */
    public Timer(int millis, TimerListener listener)
    {
        super(listener);
        this.delay = millis;
    }

    /**
     * Sets the delay between timer events.  Both the initial and repeating
     * delays are the same.
     * @param millis The delay (milliseconds) between timer events.  Timer
     * events are both the initial and repeating delays.
      */
    public void setDelay(int millis)
    {
        this.delay = millis;
    }

    /**
     * Starts the timer.
     * If the timer has already been started and is in a "running"
     * state, nothing happens.
     * In this case, no further initial delay occurs.
     * @see #stop
      */
    public synchronized void start()
    {
        // start and stop are synchronized on the same object, so the thread field stays
        // consistent. A second start while running is ignored.
        if (this.thread != null)
        {
            return;
        }
        this.thread = new TimerThread();
        this.thread.start();
    }

    /**
     * Stops events from continuing.
     * If the timer is stopped, nothing happens.
     * @see #start
     */
    public synchronized void stop()
    {
        if (this.thread == null)
        {
            return;
        }
        // stopSoon only sets a flag, and the old thread ends after its current sleep. A start
        // right after stop creates a new thread at once, while the old one may still be sleeping.
        this.thread.stopSoon();
        this.thread = null;
    }


    /**
     * Private worker thread.
     **/
    private class TimerThread extends Thread
    {
        /**
         * Loops until stopping is requested.
         **/
        public void run()
        {
            for(;;)
            {
                // An interrupted sleep is swallowed and the loop continues, so interrupting does
                // not end the thread.
                try
                {
                    // delay is read on each pass, so setDelay takes effect from the next sleep.
                    // The period is the delay plus the time the listeners take.
                    this.sleep(delay);
                    // The flag is checked after waking, so a stop during the sleep suppresses the
                    // pending event.
                    if (stopRequested == true)
                    {
                        break;
                    }
                    // Listeners run on this worker thread, not on the AWT event thread.
                    _generateTimerEvent();
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        /**
         * Called to specify that the thread should end.
         **/
        public void stopSoon()
        {
            this.stopRequested = true;
        }
        private boolean stopRequested = false;
    }

    private int delay;
    private TimerThread thread;

    private static final String copyright = "Copyright 1997-2012 Example Vendor";
}

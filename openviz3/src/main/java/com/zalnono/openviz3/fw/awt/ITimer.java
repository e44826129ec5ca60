package com.zalnono.openviz3.fw.awt;

/**
 * Wrapper for timers.
 **/
public interface ITimer
{
    /**
     * Sets the timer delay. This will be the time between events.
     * The initial and repeated delays are the same. 
     * @param millisec The delay in milliseconds.
     */
    public void setDelay(int millisec);
    
    /**
     * Starts the timer.
     **/
    public void start();
    
    /**
     * Stops the timer.
     **/
    public void stop();
}

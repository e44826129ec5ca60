package com.zalnono.openviz3.fw.awt;

/**
 * Timer event listener.
 **/
public interface TimerListener
{
   /**
    * Called when a timer event is notified.
    * @param evt The timer event.
   **/
   public void timerTriggered (TimerEvent evt);
}

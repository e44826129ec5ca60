package com.zalnono.openviz3.fw.base;

import java.util.EventListener;

/**
 * Listener interface for handling exceptions occurring in components.
 */
public interface ComponentExceptionListener extends EventListener {

  /**
   * Called when an exception occurs in the associated component.
   * @param event Exception event.
   */
  public void exceptionOccurred(ComponentExceptionEvent event);
}

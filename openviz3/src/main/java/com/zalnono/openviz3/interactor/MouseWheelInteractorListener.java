package com.zalnono.openviz3.interactor;

import java.util.EventListener;

/**
 * Listener for mouse wheel events from interactors.
 */

public interface MouseWheelInteractorListener extends EventListener {

  /**
   * Called when the mouse wheel is scrolled.
   */
  public void onMouseWheelScroll(MouseWheelInteractorEvent event);
}

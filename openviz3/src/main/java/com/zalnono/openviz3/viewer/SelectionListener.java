package com.zalnono.openviz3.viewer;

import java.util.EventListener;

/**
 *  Provides notification of the changed selection events.
 *
 */
public interface SelectionListener extends EventListener {
  /**
   * Invoked when an item has been added to or removed from the selection list. 
   * Also may be invoked if the list has been altered when not selected.
   */
  public void pickListChanged(SelectionEvent selectionEvent);
}

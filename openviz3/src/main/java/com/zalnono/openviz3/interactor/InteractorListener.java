/*
 * Listener for InteractorEvent, called once for each event an interactor fires.
 */
package com.zalnono.openviz3.interactor;

import java.util.EventListener;

public interface InteractorListener extends EventListener {
    public void eventOccurred( InteractorEvent e );
}

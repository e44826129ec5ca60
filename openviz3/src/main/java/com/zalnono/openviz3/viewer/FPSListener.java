package com.zalnono.openviz3.viewer;

import java.util.EventListener;

/**
 * This listener is operated on <code>Viewer</code> objects.  The listener
 * that is added must implement the <code>FPSListener</code> interface.
 */
public interface FPSListener extends EventListener 
{
    /**
     * This method is invoked whenever the frame render rate changes.
     * @param e   The event object identifying the source.
     */
    public abstract void fps(FPSEvent e);
}

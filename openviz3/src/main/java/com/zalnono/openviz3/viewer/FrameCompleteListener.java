package com.zalnono.openviz3.viewer;

import java.util.EventListener;

/**
 * This listener is operated on <code>Viewer</code> objects.  The listener
 * that is added must implement the <code>FrameCompleteListener</code> interface.
 */
public interface FrameCompleteListener extends EventListener
{
    /**
     * This method is invoked whenever a frame rendering is complete.
     * @param e   The event object identifying the source.
     */
    public abstract void frameComplete(FrameCompleteEvent e);
}

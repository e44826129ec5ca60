package com.zalnono.openviz3.interactor;

import java.util.EventListener;

/**
 * An interface that must be implemented by all objects that wish to receive events from the drag probe interactor.
 * Listener registration and event generation is controlled by the interactor.
 */
public interface DragProbeListener extends EventListener
{
    /**
     * Initiate drag
     * @param event the drag probe event
     */
    void onStartDrag(DragProbeEvent event);

    /**
     * Continue drag
     * @param event the drag probe event
     */
    void onExtendDrag(DragProbeEvent event);

    /**
     * End drag
     * @param event the drag probe event
     */
    void onEndDrag(DragProbeEvent event);

    /**
     * Cancel drag
     * @param event the drag probe event
     */
    void onCancelDrag(DragProbeEvent event);

}

package com.zalnono.openviz3.interactor;

/**
 * An adapter class for the drag interactor, provided for convenience.  This class implements the DragProbeListener
 * interface with empty methods.  Subclasses of this class can override the methods of interest.
 */
public class DragProbeAdapter implements DragProbeListener
{
    /**
     * Every listener method below is empty, so a subclass acts only on the events it overrides;
     * one that overrides onEndDrag alone still gets start, extend and cancel calls but ignores
     * them.
     */
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

    /**
     * Performs no action.
     * @param event   The event object describing what happened.
     * @see DragProbeListener#onStartDrag
     */
    @Override
    public void onStartDrag(DragProbeEvent event)
    {
    }

    /**
     * Performs no action.
     * @param event   The event object describing what happened.
     * @see DragProbeListener#onExtendDrag
     */
    @Override
    public void onExtendDrag(DragProbeEvent event)
    {
    }

    /**
     * Performs no action.
     * @param event   The event object describing what happened.
     * @see DragProbeListener#onEndDrag
     */
    @Override
    public void onEndDrag(DragProbeEvent event)
    {
    }

    /**
     * Performs no action.
     * @param event   The event object describing what happened.
     * @see DragProbeListener#onCancelDrag
     */
    @Override
    public void onCancelDrag(DragProbeEvent event)
    {
    }
}

package com.zalnono.openviz3.interactor;

import java.util.HashMap;
import java.util.List;

/**
 * The DragHandler identifies drags based on mouse input.  To start a drag, a pointer button must be
 * pressed, moved outside of the drag threshold (see setDragThreshold), and not released.
 * Dragging will be started for the first event that causes a pointer to move outside the drag threshold
 * (a drag can also be forced to start whenever more than one pointer is present, see
 * setForceDragStartOnMultiPointers).
 * All subsequent pointer events that move a pointer by more than one pixel will be treated as
 * extendDrag events.  Dragging will be continued until the last
 * pointer button is released.  Optionally, dragging can be ended when any pointer is released (see
 * setEndDraggingOnNonPrimaryRelease).
 */
public class DragHandler extends PointerInputHandler
{
    private int dragThreshold = 3; // 3 pixels by default

    /**
     * Stored squared so the move test can compare squared distances without a square root; the
     * default of 3 pixels gives 9. setDragThreshold keeps the two fields in step.
     */
    private int squaredDragThreshold = dragThreshold * dragThreshold;

    private boolean dragging = false;

    /**
     * Last accepted position for each pointer id. A position is replaced only when a move passes
     * the threshold, so each delta is measured from the last accepted point, not from the last
     * event.
     */
    private HashMap<Integer, PointerInputEvent.Pointer> activePointers;

    /**
     * -1 means no modifiers are captured. It is set when a drag starts and reset when the last
     * pointer is released or the drag is cancelled.
     */
    private int dragModifiers = -1;

    private boolean forceDragStartOnMultiPointers = false;

    private boolean endDraggingOnNonPrimaryRelease = true;

    public DragHandler()
    {
        super();
        this.activePointers = new HashMap<Integer, PointerInputEvent.Pointer>();
        return;
    }

    protected int getNumActivePointers()
    {
        return this.activePointers.size();
    }

    /**
     * Sets the distance in pixels a pointer must move before a drag starts.
     *
     * @param dragThreshold
     */
    public void setDragThreshold(int dragThreshold)
    {
        this.dragThreshold = dragThreshold;
        this.squaredDragThreshold = this.dragThreshold * this.dragThreshold;
        return;
    }

    /**
     * @return the drag threshold in pixels.
     */
    public int getDragThreshold()
    {
        return this.dragThreshold;
    }

    /**
     * @param val  true to start a drag whenever more than one pointer is present.
     */
    public void setForceDragStartOnMultiPointers(boolean val)
    {
    	this.forceDragStartOnMultiPointers = val;
    }

    /**
     * @param val  true to end dragging when any pointer is released.
     */
    public void setEndDraggingOnNonPrimaryRelease(boolean val)
    {
    	this.endDraggingOnNonPrimaryRelease = val;
    }

    @Override
	public boolean pointerPress(PointerInputEvent pointerInputEvent, Object sourceObject)
    {
        // Primary and non-primary presses are handled the same way.
        return this.nonPrimaryPointerPress(pointerInputEvent, sourceObject);
    }

    @Override
	public boolean nonPrimaryPointerPress(PointerInputEvent pointerInputEvent, Object sourceObject)
    {
        PointerInputEvent.Pointer pointer = pointerInputEvent.getEventPointer();
        if (pointer == null)
        {
            // With no event pointer there is nothing to track, and the press is not consumed.
            return false;
        }

        // A new press restarts drag detection. Any drag in progress is dropped without a call to
        // handlerEndDrag.
        this.activePointers.put(pointer.getId(), pointer);
        this.dragging = false;

        return false;
    }

    @Override
	public boolean pointerRelease(PointerInputEvent pointerInputEvent, Object sourceObject)
    {
        return this.nonPrimaryPointerRelease(pointerInputEvent, sourceObject);
    }

    @Override
	public boolean nonPrimaryPointerRelease(PointerInputEvent pointerInputEvent, Object sourceObject)
    {
        PointerInputEvent.Pointer pointer = pointerInputEvent.getEventPointer();
        if (pointer == null)
        {
            // With no event pointer there is nothing to release, and the release is not consumed.
            return false;
        }

        // The finally block removes the pointer even if handlerEndDrag throws, so a released id
        // cannot linger in activePointers.
        try
        {
	        if (this.dragging)
	        {
	        	// The count still includes the pointer being released, because it is removed only
	        	// in the finally block. More than one means other pointers remain down.
	        	if (this.activePointers.size() > 1)
	        	{
	        		// There are still active pointers.  Continue dragging unless endDraggingOnNonPrimaryRelease.
	        		if ( endDraggingOnNonPrimaryRelease )
	        		{
	        			this.dragging = false;
	        		}
	            }
	            else
	        	{
	            	// The last active pointer has been released, so end drag.
	        		this.dragging = false;
	        		this.dragModifiers = -1;
	            }

	        	// Called on every release during a drag, even when dragging continues. The
	        	// released pointer is still counted in getNumActivePointers at this point.
	        	return this.handlerEndDrag(pointer, sourceObject);
	        }
        }
        finally
        {
        	this.activePointers.remove(pointer.getId());
        }

        // Releases outside a drag are never consumed.
        return false;
    }

    @Override
	public boolean pointerDrag(PointerInputEvent pointerInputEvent, Object sourceObject)
    {
    	// If there are no active pointers, don't drag.
        if (this.activePointers.size() == 0)
        {
        	this.dragging = false;
            return false;
        }

        List<PointerInputEvent.Pointer> pointers = pointerInputEvent.getAllPointer();

        boolean draggedBeyondThreshold = false;
        // Before a drag starts, a move must exceed the squared threshold. Once dragging, any move
        // with a squared distance over 1 counts.
        float threshold = this.dragging ? 1.0f : this.squaredDragThreshold;

        for (PointerInputEvent.Pointer pointer : pointers)
        {
           	if (pointer == null)
        	{
        		continue;
        	}

           	PointerInputEvent.Pointer lastPoint = this.activePointers.get(pointer.getId());
           	if (lastPoint == null)
           	{
           		// A pointer not seen at press time is registered at its current position. It
           		// cannot help start a drag in this event.
           		this.activePointers.put(pointer.getId(), pointer);
           		continue;
           	}

            // Determine whether the mouse has been dragged at least the
            // threshold since the last drag position.
            float deltaX = (pointer.getX() - lastPoint.getX());
            float deltaY = (pointer.getY() - lastPoint.getY());

            // Example: a threshold of 3 gives 9. A move of (2,2) gives 8 and is ignored, while
            // (3,1) gives 10 and is accepted.
            if ((deltaX * deltaX + deltaY * deltaY) > threshold)
            {
            	draggedBeyondThreshold = true;

            	// Only accepted moves update the stored point, so several small moves add up until
            	// together they cross the threshold.
            	this.activePointers.put(pointer.getId(), pointer);
            }
        }

        // Counts the pointers in this event, not activePointers.
        boolean forceStartDrag = pointers.size() > 1 && this.forceDragStartOnMultiPointers;

        if (!this.dragging)
        {
        	if (!draggedBeyondThreshold && !forceStartDrag)
        	{
        		return false;
        	}

            this.dragging = true;

            // The modifiers at drag start are kept for the whole drag; see processInputEvent.
            this.dragModifiers = pointerInputEvent.getModifiers();

            // A false result skips the first extend for this event. Dragging stays true either
            // way.
            if (!this.handlerStartDrag(pointers, sourceObject))
            {
            	return false;
            }

            return this.handlerExtendDrag(pointers, sourceObject);
        }
        else if (draggedBeyondThreshold)
        {
        	return this.handlerExtendDrag(pointers, sourceObject);
        }

        return false;
    }

    /**
     * An event indicating that a drag has been started.
     * Returns false so the event will not be consumed.
     * Override this method to take some action when the start drag occurs
     * The default implementation of this method does nothing.
     *
     * @param pointers          A list of pointers and their state.
     * @param sourceObject      An object supplied as the source of the event.
     */
    public boolean handlerStartDrag(List<PointerInputEvent.Pointer> pointers, Object sourceObject)
    {
		return false;
    }

    /**
     * An event indicating that a drag has been extended.
     * Override this method to take some action when the drag is extended.
     * The default implementation of this method does nothing and returns false.
     *
     * @param pointers
     * @param sourceObject
     *
     * @return true if you want the event to be consumed. Return false is you
     *         don't want the event to be consumed
     */
    public boolean handlerExtendDrag(List<PointerInputEvent.Pointer> pointers, Object sourceObject)
    {
		return false;
    }

    /**
     * An event indicating that a pointer has been released while dragging.
     * Override this method to take some action when the drag end occurs
     * The default implementation of this method does nothing and returns false.
     *
     * @param pointer
     * @param sourceObject
     *
     * @return true if you want the event to be consumed. Return false is you
     *         don't want the event to be consumed
     */
    public boolean handlerEndDrag(PointerInputEvent.Pointer pointer, Object sourceObject)
    {
		return false;
    }

    @Override
    public boolean processInputEvent(InputEventBase event)
    {
        // While dragging, every pointer event is given the modifiers captured at drag start.
        // Pressing or releasing a modifier key mid-drag therefore does not change how the drag is
        // handled.
        if (event instanceof PointerInputEvent && this.dragging && this.dragModifiers > -1)
        {
            event.setModifiers(this.dragModifiers);
        }

        return super.processInputEvent(event);
    }

    /**
     * Drops all pointer state without calling handlerEndDrag.
     */
    protected void cancelDrag()
    {
        this.activePointers.clear();
        this.dragging = false;
        this.dragModifiers = -1;
        return;
    }

    @Override
	public boolean pointerWheelScroll(PointerInputEvent evt, double theta, Object sourceObject)
    {
        PointerInputEvent.Pointer pointer = evt.getEventPointer();

        return this.handlerWheelScroll(pointer.getX(), pointer.getY(), evt.getWheelRotation(), theta, sourceObject);
    }

    /**
     * Called when the pointer wheel is scrolled.  The default implementation does nothing.
     *
     * @param x
     * @param y
     * @param rotation
     * @param scrollAmount
     * @param sourceObject
     *
     * @return true if the event should be consumed.
     */
    public boolean handlerWheelScroll(double x, double y, int rotation, double scrollAmount, Object sourceObject)
    {
    	return false;
    }
}

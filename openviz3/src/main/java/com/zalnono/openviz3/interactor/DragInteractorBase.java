package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.awt.ITimer;
import com.zalnono.openviz3.fw.awt.SwingTimer;
import com.zalnono.openviz3.fw.awt.Timer;
import com.zalnono.openviz3.fw.awt.TimerEvent;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.interactor.PointerInputEvent.Pointer;
import com.zalnono.openviz3.viewer.ViewerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for mouse interactors that respond to drags and can keep animating after release, which is
 * called tracking. Subclasses implement the drag callbacks, and listeners are notified after each
 * subclass call. Tracking runs on a timer at _trackingInterval and stops on the next press.
 */
public abstract class DragInteractorBase extends MouseInteractorBase implements TimerListener
{
	private static final String COPYRIGHT = "Copyright 1997-2012 Vendor"; //$NON-NLS-1$

    /**
     * The minimum tracking delay in milliseconds. 
     * This value is 50 ms, which gives 20 fps. 
     */
    protected final static int _MIN_DELAY = 50;

    /**
     * These codes are used only by the switch in fireDragEvent; an unknown code reaches no
     * listener.
     */
    private final static int START_DRAG_EVENT = 0;
    private final static int EXTEND_DRAG_EVENT = 1;
    private final static int END_DRAG_EVENT = 2;
    private final static int CANCEL_DRAG_EVENT = 3;
    private final static int STOP_TRACKING_EVENT = 4;
    private final static int TRACK_EVENT = 5;

    protected ITimer _timer;
    protected long _trackingStartTime;
    protected int _numFrames;
    protected int _dragCancelKey = KeyInputMapper.VK_ESCAPE; // escape key
    protected boolean _tracking;
    protected int _trackingInterval = _MIN_DELAY;
    protected boolean _trackingEnabled = true;
    protected boolean _xDragEnabled = true;
    protected boolean _yDragEnabled = true;
    
    protected DragInteractorHandler _dragHandler;
    protected DragCancelKeyHandler _cancelKeyHandler;

    protected ArrayList<DragInteractorListener> _dragInteractorListeners = new ArrayList<DragInteractorListener>();
    
    /**
     * Constructor.
     * <br><br>
     * <b>Note:</b> When this constructor creates the timer for tracking 
     * in drag mode, it first tries to create a SwingTimer. If, for some reason,
     * this creation fails, then an older Timer class is used in its place.
     * 
     */
    public DragInteractorBase(String name)
    {
        super(name);

        try
        {
            // Catches Throwable so that class-loading errors, such as NoClassDefFoundError where
            // Swing is absent, also fall back to Timer.
            _timer = new SwingTimer(_trackingInterval, this);
        }
        catch(Throwable t)
        {
            // Fall back to the alternate timer class if SwingTimer is unavailable.
            _timer = new Timer(_trackingInterval, this);
        }
        
        _dragHandler = new DragInteractorHandler();
        addInputHandler(_dragHandler);

        _cancelKeyHandler = new DragCancelKeyHandler();
        addInputHandler(_cancelKeyHandler);

        _cancelKeyHandler.addTrigger(_dragCancelKey, 0, 1, null);
        
        return;
    }

    //
    // All methods referencing triggers are passed through to the Drag handler
    //
    
    @Override
    public void addTrigger(int button, int modifiers, Enum<?> action, Object parameter)
    {
        // The action argument is ignored; every trigger is registered with -1 in its place.
        _dragHandler.addTrigger(button,modifiers,-1,parameter);
    }

    @Override
    public void removeAllTriggers()
    {
         _dragHandler.removeAllTriggers();
    }

    @Override
    public void removeTrigger(int button, int modifiers, Enum<?> action, Object parameter)
    {
         _dragHandler.removeTrigger(button,modifiers,-1,parameter);
    }

    /**
     * @see com.zalnono.openviz3.fw.awt.TimerListener#timerTriggered(com.zalnono.openviz3.fw.awt.TimerEvent)
     */
    @Override
    public void timerTriggered(TimerEvent timerEvent)
    {
        // Ignores ticks from any timer other than the one this interactor owns.
        if (timerEvent.getSource() != _timer) return;

        // Counted before the tracking check, so the final tick is included in the fps reading.
        _numFrames++;        
        
        if (!_tracking)
        {
            // Tracking was switched off after the timer started, so the timer stops itself on its
            // next tick.
            _stopTimer();
            return;
        }

        track();
        
        _generateDragInteractorEvent(TRACK_EVENT);
        return;
    }

    /**
     * Get the drag cancel key. Pressing this key during a drag cancels the drag.
     * 
     * @return the drag cancel key.
     * 
     * @see     KeyInputEvent
     */
    public int getDragCancelKey()
    {
        return _dragCancelKey;
    }

    /**
     * Set the drag cancel key. Pressing this key during a drag cancels the drag.
     * 
     * @param   key the key that will cancel a drag.
     * 
     * @see     KeyInputEvent
     */
    public void setDragCancelKey(int key)
    {
        _dragCancelKey = key;
        return;
    }
    
    /**
     * Gets whether this interactor will start tracking.  Returns true if the 
     * interactor will be in tracking mode once the drag is complete. Returns
     * false if the interactor will not be tracking. 
     * 
     * @return  flag indicating whether or not interactor will start tracking.
     */
    public boolean getTracking()
    {
        return _tracking;
    }

    /**
     * Sets whether this interactor will start tracking.  Set this to true if 
     * you want tracking (or continuous dragging) to occur at the end of a drag.
     * <br><br>
     * Default is false.
     * 
     * @param   flag  true means tracking will start after the drag is complete. 
     *                false means tracking will not start after the drag is completed.
     */
    public void setTracking(boolean flag)
    {
        _tracking = flag;
        return;
    }
    
    /**
     * Gets the time interval between track events (in milliseconds).
     * 
     * @return the tracking interval.
     */
    public int getTrackingInterval()
    {
        return _trackingInterval;
    }

    /**
     * Sets the time interval between track events (in milliseconds).
     * <br><br>
     * Default value is 50 milliseconds.
     * 
     * @param  interval              the tracking interval.
     */
    public void setTrackingInterval(int interval)
    {
        _trackingInterval = interval;
        // Passes the new interval to the timer as well as storing it.
        _timer.setDelay(_trackingInterval);
        return;
    }
    
    /**
     * Gets whether or not tracking is enabled.
     * 
     * @return true if tracking is enabled.
     * 
     * @see #getTracking()
     */
    public boolean getTrackingEnabled()
    {
        return _trackingEnabled;
    }

    /**
     * Sets whether or not tracking is enabled. If tracking is enabled, then 
     * tracking (or continuous dragging) will occur at the end of a drag.
     * <br><br>
     * Default is true.
     * 
     * @param   flag  true means tracking is enabled. 
     *                false means tracking is disabled.
     */
    public void setTrackingEnabled(boolean flag)
    {
        _trackingEnabled = flag;
        return;
    }
    
    /**
     * Gets whether or not dragging along the X-axis is enabled.
     * Default is true.
     * 
     * @return true if dragging along the X-axis is enabled.
     * 
     * @see #setXDragEnabled(boolean)
     */
    public boolean getXDragEnabled()
    {
        return _xDragEnabled;
    }

    /**
     * Sets whether or not dragging along the X-axis is enabled.  If it's
     * not enabled then drag events along the X-axis will be ignored.
     * <br><br>
     * Default is true.
     * 
     * @param   flag  true means drags along the X-axis are enabled. 
     *                false means these drags are disabled.
     */
    public void setXDragEnabled(boolean flag)
    {
        _xDragEnabled = flag;
        return;
    }
    
    /**
     * Gets whether or not dragging along the Y-axis is enabled.
     * Default is true.
     * 
     * @return true if dragging along the Y-axis is enabled.
     * 
     * @see #setYDragEnabled(boolean)
     */
    public boolean getYDragEnabled()
    {
        return _yDragEnabled;
    }

    /**
     * Sets whether or not dragging along the Y-axis is enabled.  If it's
     * not enabled then drag events along the Y-axis will be ignored.
     * <br><br>
     * Default is true.
     * 
     * @param   flag  true means drags along the Y-axis are enabled. 
     *                false means these drags are disabled.
     */
    public void setYDragEnabled(boolean flag)
    {
        _yDragEnabled = flag;
        return;
    }
    
    /**
     * Add a DragInteractorListener to the interactor.
     * 
     * @param  listener  a DragInteractorListener to add.
     */
    public synchronized void addDragInteractorListener(DragInteractorListener listener)
    {
        // Duplicates are ignored, so each listener receives an event only once.
        if (!_dragInteractorListeners.contains(listener))
        {
            _dragInteractorListeners.add(listener);
        }
        
        return;
    }

    /**
     * Remove a DragInteractorListener from the interactor.
     * 
     * @param  listener  a DragInteractorListener to remove.
     */
    public synchronized void removeDragInteractorListener(DragInteractorListener listener)
    {
        if (_dragInteractorListeners.contains(listener))
        {
            _dragInteractorListeners.remove(listener);
        }
        
        return;
    }
    
    @Override
    public void setDragThreshold(int threshold)
    {
        _dragHandler.setDragThreshold(threshold);
    }

    @Override
    public int getDragThreshold()
    {
        return _dragHandler.getDragThreshold();
    }

    protected boolean _onKeyPressed(int keyVal)
    {
        // _dragCancelKey is read on every key press. Other keys return true without affecting the
        // drag.
        if (keyVal != _dragCancelKey) return true;
        
        // The subclass cancels first, listeners hear CANCEL_DRAG_EVENT next, and the handler then
        // drops its pointers so the next press starts fresh. This method does not stop the
        // tracking timer itself.
        boolean ret = cancelDrag();
        
        _generateDragInteractorEvent(CANCEL_DRAG_EVENT);
        
        _dragHandler.cancelDrag();
        
        return ret;
    }
    
    protected void _stopTimer()
    {
        _timer.stop();
        
        // At least 1 ms, so the division never divides by zero. Example: 40 frames over 2000 ms
        // gives 20 fps.
        long elapsedTime = Math.max(1, System.currentTimeMillis()-_trackingStartTime);
        
        double fps = 1000.0 * (double)_numFrames / (double)elapsedTime;
        
        // Only a ViewerImpl receives the measured rate.
        if (_viewer instanceof ViewerImpl)
        {
        	((ViewerImpl)_viewer).setFPS(fps); 
        }
        
        return;
    }
    
    protected void _generateDragInteractorEvent(int eventType)
    {
        DragInteractorEvent dragEvent = new DragInteractorEvent(this);

        fireDragEvent(eventType, dragEvent);
        
        return;
    }
    
    protected void _generateDragInteractorEvent(int eventType, Pointer pointer, Object sourceObject)
    {
        DragInteractorEvent dragEvent = new DragInteractorEvent(this, pointer, sourceObject);
        
        fireDragEvent(eventType, dragEvent);
        
        return;
    }

    protected void _generateDragInteractorEvent(int eventType, List<Pointer> pointers, Object sourceObject)
    {
        DragInteractorEvent dragEvent = new DragInteractorEvent(this, pointers, sourceObject);
        
        fireDragEvent(eventType, dragEvent);
        
        return;
    }

    private void fireDragEvent(int eventType, DragInteractorEvent dragEvent)
    {
    	// Skips the clone when no one is listening.
    	if (_dragInteractorListeners.size() == 0)
    	{
    		return;
    	}

    	// Make a copy of the listeners under lock to avoid
    	// contention issues and avoid exceptions.
    	//
        ArrayList<DragInteractorListener> copyListeners;
        synchronized(this)
        {
        	// Listeners are called on a snapshot outside the lock. A listener may add or remove
        	// listeners during dispatch, and those changes apply from the next event.
        	copyListeners = (ArrayList<DragInteractorListener>)_dragInteractorListeners.clone();
        }

        int length = copyListeners.size();
        for (int i = 0; i < length; i++)
        {
			DragInteractorListener listener = copyListeners.get(i);
            
            switch(eventType)
            {
                case START_DRAG_EVENT:
                    listener.onStartDrag(dragEvent);
                    break;
                case EXTEND_DRAG_EVENT:
                    listener.onExtendDrag(dragEvent);
                    break;
                case END_DRAG_EVENT:
                    listener.onEndDrag(dragEvent);
                    break;
                case CANCEL_DRAG_EVENT:
                    listener.onCancelDrag(dragEvent);
                    break;
                case STOP_TRACKING_EVENT:
                    listener.onStopTracking(dragEvent);
                    break;
                case TRACK_EVENT:
                    listener.onTrack(dragEvent);
                    break;
            }
        }
    }
    
    /**
     * Called when a mouse button is pressed (in drag mode).
     * Does nothing, by default.  
     * Override this as needed.
     */
    public void doGetFocusOnMouseButtonPress()
    {
    }

    public boolean doMouseWheelScroll(int x, int y, int rotation, double theta, Object sourceObject)
    {
        return false;
    }

    public abstract boolean startDrag(List<Pointer> pointers, Object sourceObject);
    
    public abstract boolean extendDrag(List<Pointer> pointers, Object sourceObject);

    public abstract boolean endDrag(Pointer pointer, int numActivePointers, Object sourceObject);
    
    public abstract boolean cancelDrag();

    public abstract void track();

    public abstract void stopTracking();
    
    protected class DragInteractorHandler extends DragHandler
    {
        @Override
        public boolean prePointerPress(PointerInputEvent pie, Object sourceObject)
        {
            doGetFocusOnMouseButtonPress();
            return true;
        }
        
        @Override
        public boolean pointerPress(PointerInputEvent pie, Object sourceObject)
        {
            // A press during tracking ends it. The subclass stops first, then listeners are told,
            // and then the timer is stopped and the fps recorded. The press is still recorded for
            // drag detection, and true is returned, so the press that stops tracking counts as
            // consumed.
            if (_tracking)
            {
                _tracking = false;
                
                stopTracking();
                
                _generateDragInteractorEvent(STOP_TRACKING_EVENT, pie.getEventPointer(), null);
                
                _stopTimer();
                
                super.pointerPress(pie, sourceObject);
                return true;
            }
            
            super.pointerPress(pie, sourceObject);
            return false;
        }
        
        @Override
		public boolean handlerStartDrag(List<Pointer> pointers, Object sourceObject)
        {
            boolean result = startDrag(pointers, sourceObject);
            
            // Listeners are told even when startDrag returned false.
            _generateDragInteractorEvent(START_DRAG_EVENT, pointers, sourceObject); 

            return result;
        }

        @Override
		public boolean handlerExtendDrag(List<Pointer> pointers, Object sourceObject)
        {
            // The subclass result is discarded, so extend events are never consumed.
            extendDrag(pointers, sourceObject);
            _generateDragInteractorEvent(EXTEND_DRAG_EVENT, pointers, null);
            return false;
        }

        @Override
		public boolean handlerEndDrag(Pointer releasedPointer, Object sourceObject)
        {
        	// This count still includes the released pointer, because DragHandler removes it only
        	// after this call returns.
        	int numActivePointers = getNumActivePointers();
            boolean result = endDrag(releasedPointer, numActivePointers, sourceObject);
            _generateDragInteractorEvent(END_DRAG_EVENT, releasedPointer, null);

            // Tracking starts only if _tracking was set during the drag and tracking is enabled.
            // Otherwise the request is cleared so the next drag does not inherit it.
            if (_tracking)
            {
                if (_trackingEnabled)
                {
                    // The start time and frame count are reset so _stopTimer reports fps for this
                    // tracking run only.
                    _trackingStartTime = System.currentTimeMillis();
                    _numFrames = 0;
                    _timer.start();
                }
                else
                {
                	_tracking = false;
                }
            }

            return result;
        }

        @Override
		public boolean handlerWheelScroll(double x, double y, int rotation, double theta, Object sourceObject)
        {
            // Listeners are notified even when the rotation is zero.
            _generateMouseWheelInteractorEvent((int)x, (int)y, rotation, sourceObject);
        	if (rotation == 0)
        	{
        		// Wheel did not rotate.  Pass the event along.
        		return false;
        	}
            
            // Each wheel notch becomes -30, which reverses its sign. For example, a rotation of 2
            // is passed on as -60.
            return doMouseWheelScroll((int)x, (int)y, rotation * -30, theta, sourceObject);
        }
    }
    
    private class DragCancelKeyHandler extends KeyInputHandler
    {
        @Override
        public boolean keyPress(KeyInputEvent keyEvent, Object sourceObject)
        {
            return _onKeyPressed(keyEvent.getKeyCode());
        }
    }

    /**
     * Keeps a two-slot history for each pointer: slot 0 holds the previous point and slot 1 the
     * latest, both in viewport NDC. Entries are stored by id and also in insertion order, so they
     * can be read by index.
     */
    protected static class PointerHistory
    {
    	private HashMap<Integer, PointFloat3[]> pointHistories;
    	private ArrayList<PointFloat3[]> historyList;
    	private boolean started;
    	private DragInteractorBase owner;

        public PointerHistory(DragInteractorBase owner)
        {
            this.pointHistories = new HashMap<Integer, PointFloat3[]>();
            this.historyList = new ArrayList<PointFloat3[]>();
            // Reports a started drag even before startDrag runs.
            this.started = true;
            this.owner = owner;
    	}

    	PointFloat3 toViewportPoint(IManageableComponentSceneNode hitNode, PointerInputEvent.Pointer pointer)
    	{
            float pointerX = pointer.getX();
            float pointerY = pointer.getY();

    		PointFloat3 point = this.owner._convertToViewportNDC(hitNode, pointerX, pointerY);

            // A disabled axis is pinned to 0, so that component never changes between samples and
            // adds no motion.
            if (!this.owner._xDragEnabled)
            {
                point.setValue(0, 0.0f);
            }

            if (!this.owner._yDragEnabled)
            {
                point.setValue(1, 0.0f);
            }

            return point;
    	}

    	public void clear()
        {
            this.pointHistories.clear();
            this.historyList.clear();
    	}

    	public void startDrag(IManageableComponentSceneNode hitNode, List<Pointer> pointers)
    	{
            // Each drag starts from an empty history; ids from the previous drag are dropped.
            this.clear();

            for (Pointer pointer : pointers)
            {
                PointFloat3 point = this.toViewportPoint(hitNode, pointer);
                this.recordPoint(pointer, point);
            }

            this.setStartDrag(true);
    	}

    	private void recordPoint(Pointer pointer, PointFloat3 point)
    	{
            // Both slots start with the same point, so the first delta is zero.
            PointFloat3[] pointHistory = new PointFloat3[2];

            pointHistory[0] = point;
            pointHistory[1] = point;

            this.pointHistories.put(new Integer(pointer.getId()), pointHistory);
            this.historyList.add(pointHistory);
    	}

    	public void extendDrag(IManageableComponentSceneNode hitNode, List<Pointer> pointers)
    	{
            for (Pointer pointer : pointers)
            {
                PointFloat3 worldPoint = this.toViewportPoint(hitNode, pointer);

                PointFloat3[] pointHistory = this.pointHistories.get(new Integer(pointer.getId()));
                if (pointHistory == null)
                {
                	// A pointer that joins mid-drag starts with a zero delta and is added after
                	// the existing pointers.
                	this.recordPoint(pointer, worldPoint);
                	continue;
                }

                pointHistory[0] = pointHistory[1];
                pointHistory[1] = worldPoint;
            }
    	}

		/**
		 * Counts distinct ids, while getHistory indexes the insertion-ordered list.
		 */
		public int size()
		{
			return this.pointHistories.size();
		}

        public PointFloat3[] getHistory(int i)
        {
        	return this.historyList.get(i);
        }

		public boolean isStartDrag()
		{
			return this.started;
		}

		public void setStartDrag(boolean val)
		{
			this.started = val;
		}
    }
}

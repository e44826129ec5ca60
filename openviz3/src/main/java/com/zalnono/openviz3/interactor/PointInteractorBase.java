package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.awt.Timer;
import com.zalnono.openviz3.fw.awt.TimerEvent;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;

import java.util.HashMap;

/**
* Base class for interactors that respond to mouse down, mouse up, click
* and double click events, dispatched through registered triggers.
* 
* @see MouseInteractorBase
*/
public abstract class PointInteractorBase extends MouseInteractorBase implements TimerListener  
{
    private static final String copyright = 
        "Copyright 1997-2012 Example Vendor";

    /**
     * Click state is kept per pointer id, so several pointers can press and click independently.
     */
    private ActivePointers pointers = new ActivePointers();

    /**
     * @exclude
     */
    protected boolean _delayClick = false;
    /**
     * @exclude
     */
    protected int _doubleClickTime = 500;
    private int dragThreshold = 3;
    
    /**
     * Holds the registered triggers and their parameters; hiddenHandler only receives the raw
     * events.
     */
    protected PointHandler _pointHandler = new PointHandler();
    private HiddenHandler hiddenHandler = new HiddenHandler();
    

    public PointInteractorBase(String name)
    {
        super(name);
        
        // install the handler that receives the pointer input events and selects
        // the callback depending on the registered trigger
        this.addInputHandler(hiddenHandler);
    }
        
    /**
     * Registers a mouse trigger for this interactor.
     *
     * @param modifiers the modifiers of the trigger
     *
     * @param mask the modifier mask of the trigger
     *
     * @param eventTypeEnum Type of event that fires the trigger.  Can be 
     * {@link PointEventTypeEnum#CLICK PointEventType.CLICK}, {@link PointEventTypeEnum#DOUBLE_CLICK PointEventType.DOUBLE_CLICK} , or {@link PointEventTypeEnum#MOUSE_DOWN PointEventType.MOUSE_DOWN}.
     *
     * @param eventParam specific to the interactor, passed to the callback
     * 
     * @see #mouseDown mouseDown
     * @see #click click
     * @see #doubleClick doubleClick
     * @see #mouseUp mouseUp
     */
    @Override
    public void addTrigger(int modifiers, int mask, Enum<?> eventTypeEnum, Object eventParam)
    {
        // Codes 4, 128 and 1 are the ones _findTriggerForEvent is later queried with for click,
        // double click and press. Any other enum maps to -1, which PointHandler.addTrigger drops.
        int eventType;
        
        // map the event type to the pointer handler's event code
        if (eventTypeEnum == PointEventTypeEnum.CLICK)
            eventType = 4;
        else if (eventTypeEnum == PointEventTypeEnum.DOUBLE_CLICK)
            eventType = 128;
        else if (eventTypeEnum == PointEventTypeEnum.MOUSE_DOWN)
            eventType = 1;
        else
            eventType = -1;
        
        _pointHandler.addTrigger(modifiers, mask, eventType, eventParam);
    }
    
    /**
     * Removes all triggers for the interactor.
     */
    @Override
    public void removeAllTriggers()
    {
        _pointHandler.removeAllTriggers(0, 0, 0, null);
    }
    
    /**
     * Removes the specified mouse trigger.
     *
     * @param modifiers the modifiers of the trigger
     *
     * @param mask the modifier mask of the trigger
     *
     * @param eventTypeEnum Type of event that fires the trigger.  Can be 
     * {@link PointEventTypeEnum#CLICK PointEventType.CLICK}, {@link PointEventTypeEnum#DOUBLE_CLICK PointEventType.DOUBLE_CLICK} or {@link PointEventTypeEnum#MOUSE_DOWN PointEventType.MOUSE_DOWN}.
     * 
     * @param eventParam the parameter of the trigger to remove
     * 
     * @see #click  click
     * @see #mouseDown  mouseDown
     * @see #doubleClick  doubleClick
     */
    @Override
    public void removeTrigger(int modifiers, int mask, Enum<?> eventTypeEnum, Object eventParam)
    {
        // Must map exactly as addTrigger does, or a registered trigger cannot be removed.
        int eventType;
        
        if (eventTypeEnum == PointEventTypeEnum.CLICK)
            eventType = 4;
        else if (eventTypeEnum == PointEventTypeEnum.DOUBLE_CLICK)
            eventType = 128;
        else if (eventTypeEnum == PointEventTypeEnum.MOUSE_DOWN)
            eventType = 1;
        else
            eventType = -1;
        
        _pointHandler.removeTrigger(modifiers, mask, eventType, eventParam);
    }

    @Override
    public void timerTriggered(TimerEvent event)
    {
        // Only timers made in mousePressed are handled; other sources and unknown timers are
        // ignored.
        Object source = event.getSource();
        if (!(source instanceof Timer))
            return;
        
        Timer timer = (Timer) source;
        
        PointerState state = pointers.findByTimer(timer);
        if (state == null)
            return;
        
        // Locks the pointer state against a release handled at the same time.
        synchronized(state) {
            state.awaitingTimer = false;
            
            // A click fires only if the release came during the delay and no new press started. A
            // new press clears clickPending instead.
            if(state.clickPending && !state.pressed) {
                // The modifiers come from the stored press event, not from the release.
                PointerInputHandler.PointerTrigger trig = _pointHandler._findTriggerForEvent(state.getModifiers(), 4);
                if (trig != null)
                    // the click is reported with the pointer of the press event that started the timer
                    click(state.lastEvent.getEventPointer(), trig.param);
            }
    
            // Stopping here makes the timer fire once per press.
            if (state.clickTimer != null)
                state.clickTimer.stop();
        }
    }
        
    /**
     *This method is called when a mouse button is pressed.  
     */
    public boolean mousePressed(PointerInputEvent event)
    {
        // A disabled interactor ignores presses, but mouseReleased still runs mouseUp triggers.
        if (!getEnabled())
            return false;
        
        Integer pointerId = event.getEventPointer().getId();
        PointerState state = pointers.getState(pointerId);
                
        // A second press on the same pointer id without a release is ignored.
        if (state.pressed) return false;    // this pointer is already pressed
        
        float x = event.getEventPointer().getX();
        float y = event.getEventPointer().getY();
        long time = event.getTimestamp();

        // with a viewport scene node, only points inside its bounds are processed
        if (_viewportSceneNode != null) {
            if (!_viewportSceneNode.isManaged())
                return false;
            ViewportBounds bounds = _viewportSceneNode.getBounds();
            if (bounds == null)
                return false;
            
            Viewport viewport = new Viewport(bounds, _viewer.getResolution());

            // The edges count as inside: with origin 10 and width 100, x from 10 to 110 passes.
            if (x < viewport.getOriginX() || x > viewport.getOriginX() + viewport.getWidth())
                return false;
            if (y < viewport.getOriginY() || y > viewport.getOriginY() + viewport.getHeight())
                return false;
        }
        
        // A new press cancels a pending delayed click, so the earlier release never produces a
        // click.
        state.clickPending = false;
        if (state.awaitingTimer) {
            state.awaitingTimer = false;
            if (state.clickTimer != null)
                state.clickTimer.stop();
        }
        
        // With no trigger for these modifiers under code -1, the press is ignored and leaves the
        // state unpressed.
        PointerInputHandler.PointerTrigger trig = _pointHandler._findTriggerForEvent(event.getModifiers(), -1);
        if (trig == null)
            return false;
        
        state.pressed = true;
        // With the default 500 ms, a press at 1000 and another at 1400 make a double click; one at
        // 1600 starts a new click. lastEvent is not replaced in this branch, so the window counts
        // from the press that began the click.
        if (state.lastEvent != null && (time - state.lastEvent.getTimestamp()) <= _doubleClickTime) {
            // The release of this second press then produces no click.
            state.pressed = false;
            trig = _pointHandler._findTriggerForEvent(event.getModifiers(), 128);
            if (trig != null)
                doubleClick(event.getEventPointer(), trig.param);
        } else {
            state.lastEvent = event;
            if (_delayClick) {
                if (state.clickTimer == null) {
                    // Each pointer creates its timer once and reuses it. setDoubleClickTime
                    // updates timers that already exist.
                    state.clickTimer = new Timer(_doubleClickTime, this);
                }
                state.clickTimer.start();
                state.awaitingTimer = true;
            }

            // mouseDown runs only for a press that did not become a double click.
            trig = _pointHandler._findTriggerForEvent(event.getModifiers(), 1);
            if (trig != null)
                mouseDown(event.getEventPointer(), trig.param);
        }
        
        // Always false, so other input handlers still see the press.
        return false;
    }

    private void handleRelease(PointerInputEvent event, PointerState state) 
    {
        state.pressed = false;
        
        // While the delay timer runs, the click is left to timerTriggered.
        if (state.awaitingTimer)
            state.clickPending = true;
        else {
            // The click uses the release's modifiers but the pointer of the stored press.
            PointerInputHandler.PointerTrigger trig = _pointHandler._findTriggerForEvent(event.getModifiers(), 4);
            PointerInputEvent.Pointer evtPointer = state.lastEvent == null ? null : state.lastEvent.getEventPointer();
            if (trig != null && evtPointer != null)
                click(evtPointer, trig.param);
        }
     }

    /**
     * This method is called when a mouse button is released.
     */
    public boolean mouseReleased(PointerInputEvent event)
    {
        Integer pointerId = event.getEventPointer().getId();
        PointerState state = pointers.getState(pointerId);
        
        // mouseUp runs before the pressed check. It also fires for a release whose press was
        // ignored, cancelled by a drag, or turned into a double click.
        PointerInputHandler.PointerTrigger trig = _pointHandler._findTriggerForEvent(event.getModifiers(), 
                                                                2);
        if (trig != null)
            mouseUp(event.getEventPointer(), trig.param);
        
        if (!state.pressed)
            return false;

        // Locking is needed only when a delay timer can reach the same state through
        // timerTriggered.
        if (_delayClick) {
            synchronized(state) {
                handleRelease(event, state);
            }
        }
        else
            handleRelease(event, state);
        
        return false;
    }

    private void checkDragThreshold(PointerInputEvent.Pointer pointer) {
        Integer pointerId = pointer.getId();
        PointerState state = pointers.getState(pointerId);
        
        // pressed is set only by a press that stored lastEvent, so lastEvent is not null below.
        if (!state.pressed)
            return; // not currently pressed, so can't cancel

        float x = pointer.getX();
        float y = pointer.getY();
        // The test is per axis. With the default 3, moving 4 pixels in x cancels the click, while
        // moving 3 in both x and y does not.
        if (Math.abs(x - state.lastEvent.getEventPointer().getX()) > dragThreshold ||
                Math.abs(y - state.lastEvent.getEventPointer().getY()) > dragThreshold) {
            // The later release then skips the click.
            state.pressed = false;
        }
    }
    
    /**
     * This method is called when a mouse button is dragged.
     */
    public boolean mouseDragged(PointerInputEvent event)
    {
        // Every pointer in the event is checked, not only the one that moved.
        for (PointerInputEvent.Pointer pointer : event.getAllPointer()) {
            checkDragThreshold(pointer);
        }

        return false;
    }
        
    /**
     * Called before a pointer press is processed.
     * <p>
     * This empty method can be overridden by subclasses.
     */
    protected void mousePrePointerPress()
    {
        
    }

    /**
     * @exclude
     * This method is called when the mouse wheel is scrolled.
     * Subclasses should override this method to respond to mouse wheel scrolling.
     * @param dx
     * @param dy
     * @param wheelRotation
     * @param ts
     * @param param
     */
    protected boolean mouseWheelScroll(int dx, int dy, int wheelRotation, double ts, Object param)
    {
        return false;
    }

    /**
     * Sets the distance in pixels that the pointer must travel while pressed
     * for the press to no longer count as a click. The default value is 3 pixels.
     * 
     * @param threshold the distance the pointer must travel in pixels
     */
    @Override
    public void setDragThreshold(int threshold)
    {
        dragThreshold = threshold;
    }

    /**
     * Returns the threshold.
     * 
     * @return the drag threshold
     */
    @Override
    public int getDragThreshold()
    {
        return dragThreshold;
    }

    /**
     * Gets the delayed click flag.
     * The delayed click flag indicates whether 
     * the click is delayed for the time specified by 
     * _doubleClickTime.
     * 
     * @return the delayed click flag
     */
    public boolean getDelayClick()
    {
        return _delayClick;
    }
    
    /**
     * Sets the delayed click flag.
     * When set, the click event is processed after _doubleClickTime,
     * and a new press during this time cancels it.
     * This value defaults to false.
     * 
     * @param delay the delayed click flag
     */
    public void setDelayClick(boolean delay)
    {
        _delayClick = delay;
    }

    /**
     * Gets the time in milliseconds within which a second press is 
     * considered a double click.
     * 
     * @return the double click time
     */
    public int getDoubleClickTime()
    {
        return _doubleClickTime;
    }

    /**
     * Sets the time in milliseconds for a double click.
     * 
     * @param doubleClickTime the double click time
     */
    public void setDoubleClickTime(int doubleClickTime)
    {
        _doubleClickTime = doubleClickTime;
        // New timers take _doubleClickTime when they are created.
        pointers.setTimerDelay(_doubleClickTime);
    }

    /**
     * This method must be implemented by subclasses to respond
     * to a mouse button press.
     * 
     * @param evtPointer pointer describing the event
     * @param param specific to the interactor
     * @return true if the event was consumed, false otherwise 
     */
    public abstract boolean mouseDown(PointerInputEvent.Pointer evtPointer, Object param);

    /**
     * This method must be implemented by subclasses to respond
     * to a mouse button release.
     * 
     * @param evtPointer pointer describing the event
     * @param param specific to the interactor
     * @return true to consume the event, false otherwise
     */
    public abstract boolean mouseUp(PointerInputEvent.Pointer evtPointer, Object param);
    
    /**
     * This method must be implemented by subclasses to respond
     * to a mouse button click event.
     * 
     * @param evtPointer pointer describing the event
     * @param param specific to the interactor
     * @return true to consume the event, false otherwise
     */
    public abstract boolean click(PointerInputEvent.Pointer evtPointer, Object param);

    /**
     * This method must be implemented by subclasses to respond
     * to a mouse button double click event.
     * 
     * @param evtPointer pointer describing the event
     * @param param specific to the interactor
     * @return true to consume the event, false otherwise 
     */
    public abstract boolean doubleClick(PointerInputEvent.Pointer evtPointer, Object param);
    
    /////////////// PRIVATE CLASSES ////////////////////    
    /**
     *  Holds the triggers of the interactor and registers the matching press,
     *  release and drag triggers on the hidden handler.
     *  @exclude
     */
    protected class PointHandler extends PointerInputHandler 
    {
        @Override
        public void addTrigger(int modifiers, int mask, int eventType, Object param)
        {
            // Only codes 128, 4, 1 and 2 are kept; others, including -1, are dropped. Each kept
            // trigger also puts codes 1, 2 and 64 with the same modifiers and mask on the hidden
            // handler, so its raw events reach this class.
            if (eventType == 128 || eventType == 4 ||
                    eventType == 1 || eventType == 2) { 
                hiddenHandler.addTrigger(modifiers, mask, 1, param);
                hiddenHandler.addTrigger(modifiers, mask, 2, param);
                hiddenHandler.addTrigger(modifiers, mask, 64, param);
                
                super.addTrigger(modifiers, mask, eventType, param);
            }
        }

        @Override
        public void removeTrigger(int modifiers, int mask, int eventType, Object param)
        {
            if (eventType == 128 || eventType == 4 ||
                    eventType == 1 || eventType == 2) { 
                hiddenHandler.removeTrigger(modifiers, mask, 1, param);
                hiddenHandler.removeTrigger(modifiers, mask, 2, param);
                hiddenHandler.removeTrigger(modifiers, mask, 64, param);
                
                super.removeTrigger(modifiers, mask, eventType, param);
            }
        }

        public void removeAllTriggers(int modifiers, int mask, int eventType, Object param)
        {
            hiddenHandler.removeAllTriggers();
            super.removeAllTriggers();
        }

        @Override
        void addMouseWheelScrollAction(int eventType, double param, Object processEventParam)
        {
            // The hidden handler receives the wheel events, so it keeps the same wheel actions.
            hiddenHandler.addMouseWheelScrollAction(eventType, param, processEventParam);
            super.addMouseWheelScrollAction(eventType, param, processEventParam);
         }

        @Override
        public void removeMouseWheelScrollAction(int eventType)
        {
             hiddenHandler.removeMouseWheelScrollAction(eventType);
             super.removeMouseWheelScrollAction(eventType);
        }

        public void removeAllMouseWheelScrollActions()
        {
            hiddenHandler.clearMouseWheelScrollActions();
            super.clearMouseWheelScrollActions();
        }
    }
    
    private static class ActivePointers
    {
        private HashMap<Integer,PointerState> pointerStates = new HashMap<Integer,PointerState>();
        
        PointerState getState(Integer pointerId) 
        {
            // A state is created the first time a pointer id is seen.
            PointerState state = pointerStates.get(pointerId);
            if (state == null) {
                state = new PointerState();
                pointerStates.put(pointerId, state);
            }
            
            return state;
        }
        
        PointerState findByTimer(Timer timer)
        {
            for (PointerState state : pointerStates.values()) {
                // Timers are matched by identity.
                if (state.clickTimer == timer) 
                    return state;
            }
            
            return null;
        }
        
        void setTimerDelay(int delay)
        {
            for (PointerState state : pointerStates.values()) {
                if (state.clickTimer != null)
                    state.clickTimer.setDelay(delay);                
            }
        }
    }
    
    private static class PointerState
    {
        private boolean pressed = false;                 // true if we're in a pressed state for this pointer
        private boolean clickPending = false;            // true if a release is waiting for the click timer
        private PointerInputEvent lastEvent = null;      // press event that started the current click
        private boolean awaitingTimer = false;           // true while the click delay timer is running
        private Timer clickTimer = null;                 // delay timer
                
        private PointerState()
        {
            
        }
        
        public int getModifiers()
        {
            // lastEvent must already be set; timerTriggered only reaches a state whose timer was
            // started after storing it.
            return lastEvent.getModifiers();
        }
    }
    
    /**
     * Forwards raw pointer events to the base-class click logic; trigger matching happens there
     * against _pointHandler.
     */
    private class HiddenHandler extends PointerInputHandler
    {      

        private HiddenHandler()
        {
        }
        
        @Override
        public boolean pointerPress(PointerInputEvent event, Object param) 
        {
            // always alert base of press
            return mousePressed(event);
        }

        @Override
        public boolean nonPrimaryPointerPress(PointerInputEvent event, Object param) 
        {
            // always alert base of press
            return mousePressed(event);
        }

        @Override
        public boolean pointerDrag(PointerInputEvent event, Object param) 
        {
            // always alert base of drags
            return mouseDragged(event);
        }

        @Override
        public boolean pointerRelease(PointerInputEvent event, Object param) 
        {
            // always alert base of release
            return mouseReleased(event);
        }

        @Override
        public boolean nonPrimaryPointerRelease(PointerInputEvent event, Object param) 
        {
            // always alert base of release
            return mouseReleased(event);
        }

        @Override
        public boolean prePointerPress(PointerInputEvent event, Object param) 
        {
            // return true to let the next stage run
            mousePrePointerPress();
            // Returning true lets the press go on to pointerPress.
            return true;
        }

        @Override
        public boolean pointerWheelScroll(PointerInputEvent event, double timeStamp, Object param) 
        {
            int dx = event.getX();
            int dy = event.getY();
            int wheelRotation = event.getWheelRotation();
                    
            // Generated even for a zero rotation, before the early return.
            _generateMouseWheelInteractorEvent(dx, dy, wheelRotation, param);
            
            if (wheelRotation == 0)
                return false;
            
            // The rotation is scaled and inverted: a rotation of 2 is passed as -60.
            return mouseWheelScroll(dx, dy, wheelRotation*(-30), timeStamp, param);
        }
    }
}

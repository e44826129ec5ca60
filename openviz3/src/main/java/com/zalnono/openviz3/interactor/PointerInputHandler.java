package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;

import java.util.ArrayList;

/** 
 * A PointerInputHandler consumes events from a PointerInputMapper and hands them off to an interaction such as 
 * RectangleManipulator. You can specify which types of events your interaction is 
 * interested in.
 */
public class PointerInputHandler extends InputHandlerBase
{
    
    /** This boolean controls whether or not the trigger mechanism is processed. */
    private boolean processTriggers;
    
    /** A list of the type PointerTrigger that specifies the events that the interaction handles. */ 
    private ArrayList<PointerTrigger> triggers = new ArrayList<PointerTrigger>();
    

    /**
     * Holds at most one action per modifiers value, because addMouseWheelScrollAction replaces an
     * existing entry. List order decides which action wins in findMouseWheelActionForEvent.
     */
    private ArrayList<MouseWheelAction> mouseWheelActions = new ArrayList<MouseWheelAction>();
    
    /**
     * Create a new PointerInputHandler object.
     */
    public PointerInputHandler () {
        super();
        
        // With false, non-wheel events skip the trigger lookup and are dispatched with a null
        // param, still subject to the viewport check.
        processTriggers = true;

    }
    
    public void setProcessTriggers (boolean processTriggers)
    {
        this.processTriggers = processTriggers;
    }


    public boolean getProcessTriggers ()
    {
        return this.processTriggers;
    }

    
    /**
     * Processes an input event.
     * 
     * @param event The event to process.
     * @return true if the event was consumed, else false
     */
    @Override
    public boolean
    processInputEvent (InputEventBase event) 
    {
        // A disabled handler consumes nothing and does not call prePointerPress either.
        if (!getEnabled())
            return false;
        
        // Build param to pass to standard handler methods

        Object trigParam = null;                
        // Starts true, so an event passes unless a later check clears it. A cleared flag is never
        // set back to true.
        boolean eventMatchFound = true;

        // Currently only support PointerInputEvents.  
        if ( event instanceof PointerInputEvent) {
            PointerInputEvent pevent = (PointerInputEvent)event;
            
            // Check to see if this is one of the mouse down events                                
            if (pevent.getEventType() == PointerInputEvent.PRESS_EVENT
                    || pevent.getEventType() == PointerInputEvent.CLICK_EVENT
                    || pevent.getEventType() == PointerInputEvent.MOUSE_WHEEL_EVENT
                    || pevent.getEventType() == PointerInputEvent.NON_PRIMARY_PRESS_EVENT)
            {

                // Such events only match if they occurred inside the viewport we belong to.

                IManageableComponentSceneNode node = getViewport();
                
                // With no viewport the bounds check is skipped and the event stays matched.
                if (node != null)
                {   // node is the viewport we are in

                    if (node.isManaged()) {  //  make sure viewport is managed
                        ViewportBounds viewportBounds =  node.getBounds();     
                        if (viewportBounds != null) {
                            // Uses eventPointer rather than the first list entry, truncated toward
                            // zero.
                            int eventX = (int)pevent.getEventPointer().getX();
                            int eventY = (int)pevent.getEventPointer().getY();
    
                            // Viewport bounds resolved against the screen resolution
                            Viewport renderedViewport = 
                                new Viewport(viewportBounds, (float)getScreenResolution());
    
                            // Now we can determine if the event x and y are inside our viewport
                            if (eventX < renderedViewport.getOriginX() || eventX > renderedViewport.getOriginX() + renderedViewport.getWidth ()
                                    || eventY < renderedViewport.getOriginY() || eventY > renderedViewport.getOriginY() + renderedViewport.getHeight ()) {
                                // Edges count as inside. A viewport at origin 0 with width 100
                                // accepts x from 0 to 100 inclusive.
                                eventMatchFound = false;
                            }
                        }
                        else 
                        {
                            eventMatchFound = false; // no bounds found for viewport so can't do anything.
                        }
                    }
                    else { // not managed
                        eventMatchFound = false;
                    }
                }
            }

            // Only wheel events set this; it is passed only to pointerWheelScroll.
            double sensitivity = 0;
            
            if (pevent.getEventType() == PointerInputEvent.MOUSE_WHEEL_EVENT) {
                // Mouse wheel events are matched against the mouse wheel actions
                // instead of the triggers.
                       
                trigParam = null;

                // A found action never undoes a failed viewport check; it only supplies param and
                // sensitivity.
                MouseWheelAction mouseWheelAction = findMouseWheelActionForEvent(pevent);
                if (mouseWheelAction == null) {
                    // A wheel event with no action for its modifiers ends unconsumed, whatever
                    // triggers exist.
                    eventMatchFound = false;
                }
                else {
                    trigParam = mouseWheelAction.param;
                    sensitivity = mouseWheelAction.sensitivity;
                }
            }    
            else {
                if (processTriggers) {
                    // Process all other events like mouse buttons
                    PointerTrigger trig = _findTriggerForEvent(pevent.getModifiers(), pevent.getEventType());
                    if ( trig == null ) {
                        // Without a matching trigger, non-press events end here. Presses still
                        // reach prePointerPress below with a null param.
                        eventMatchFound = false;
                    } 
                    else {
                        trigParam = trig.param;
                    }
                }
            }
            
            // Press events are passed to prePointerPress() even when no trigger matched.
            if (pevent.getEventType() == PointerInputEvent.PRESS_EVENT) {
                // Called before the match test, so it also sees presses outside the viewport or
                // without a trigger. Its return value is ignored.
                prePointerPress (pevent, trigParam);
            }        
            
            if (eventMatchFound == false) {
                // Unmatched events are never consumed, so a caller may offer them to other
                // handlers.
                return false; // since there was no match for the event we are done. 
            }
            
            // At this point the event and trigger match, call the appropriate methods.
            // Note: The trigger's param is passed in as the user parameter.
            switch (pevent.getEventType()) {
            // Only exact type values dispatch. Combined masks have no case,
            // so they end unconsumed.
            case PointerInputEvent.PRESS_EVENT:
                return pointerPress(pevent, trigParam);
            case PointerInputEvent.NON_PRIMARY_PRESS_EVENT:
                return nonPrimaryPointerPress(pevent, trigParam);
            case PointerInputEvent.NON_PRIMARY_RELEASE_EVENT:
                return nonPrimaryPointerRelease(pevent, trigParam);                
            case PointerInputEvent.RELEASE_EVENT:
                return pointerRelease(pevent, trigParam);
            case PointerInputEvent.ENTER_EVENT:
                return pointerEnter(pevent, trigParam);
            case PointerInputEvent.EXIT_EVENT:
                return pointerExit(pevent, trigParam);
            case PointerInputEvent.CLICK_EVENT:
                return pointerClick(pevent, trigParam);
            case PointerInputEvent.DRAG_EVENT:
                return pointerDrag(pevent, trigParam);
            case PointerInputEvent.MOVE_EVENT:
                return pointerMove(pevent, trigParam);
            case PointerInputEvent.DOUBLECLICK_EVENT:
                return pointerDoubleClick(pevent, trigParam);
            case PointerInputEvent.MOUSE_WHEEL_EVENT:
                // sensitivity comes from the matched wheel action and is 0 only if that action was
                // stored with 0.
                return pointerWheelScroll(pevent, sensitivity, trigParam);
            }
        }
        
        // Non-pointer events always end unconsumed.
        return false;   // event not consumed
    }
            
    /**
     * Processes a pre pointer press event.
     * 
     * @param e The event to process.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    prePointerPress( PointerInputEvent e, Object param )                
    {
        // The default hooks consume nothing, so subclasses override only the hooks they need.
        return false;
    }
    
    /**
     * Processes a pointer press event.
     * 
     * @param e The event to process.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    pointerPress( PointerInputEvent e, Object param )                
    {
        // Reached only after a viewport and trigger match. prePointerPress has already run for the
        // same event.
        return false;
    }

    /**
     * Processes a pointer release event.
     * 
     * @param e The event to process.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    pointerRelease( PointerInputEvent e, Object param )
    {
        return false;
    }
    
    /**
     * Processes a non-primary pointer press event.
     * 
     * @param e The event to process.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    nonPrimaryPointerPress( PointerInputEvent e, Object param )
    {
        return false;
    }
    
    /**
     * Processes a non-primary pointer release event.
     * 
     * @param e The event to process.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    nonPrimaryPointerRelease( PointerInputEvent e, Object param )
    {
        return false;
    }
    
    /**
     * Processes a pointer click event.
     * 
     * @param e The event to process.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    pointerClick( PointerInputEvent e, Object param )
    {
        return false;
    }

    /**
     * Processes a pointer enter event.
     * 
     * @param e The event to process.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    pointerEnter( PointerInputEvent e, Object param )
    {
        return false;
    }
    
    /**
     * Processes a pointer exit event.
     * 
     * @param e The event to process.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    pointerExit( PointerInputEvent e, Object param )
    {
        return false;
    }
    
    /**
     * Processes a pointer drag event.
     * 
     * @param e The event to process.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    pointerDrag( PointerInputEvent e, Object param )
    {
        return false;
    }
    
    /**
     * Processes a pointer move event.
     * 
     * @param e The event to process.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    pointerMove( PointerInputEvent e, Object param )
    {
        return false;
    }   

    /**
     * Processes a pointer double click event.
     * 
     * @param e The event to process.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    pointerDoubleClick( PointerInputEvent e, Object param )
    {
        return false;
    }
    
    /**
     * Processes a pointer wheel scroll event.
     * 
     * @param e Input event to process.
     * @param sensitivity Sensitivity of the wheel rotation.
     * @param param User parameter associated with the event.
     * @return true if the event was consumed, else false
     */
    public boolean
    pointerWheelScroll( PointerInputEvent e, double sensitivity, Object param )
    {
        // sensitivity and param both come from the same wheel action.
        return false;
    }
        
    /**
     * Associates the given user parameter with mouse wheel scroll events
     * matching the given modifiers.
     * 
     *   @param modifiers    Sum of key modifier bits (1, 2, 4) associated with this event, or -1 for any.
     *   @param sensitivity  Sensitivity associated with wheel rotation.
     *   @param paramObj     User parameter that is passed to the interaction
     *                       when an matching mouse wheel scroll event occurs.
     */
    void
    addMouseWheelScrollAction(int modifiers, double sensitivity, Object paramObj)
    {
        // An existing action with equal modifiers is dropped first, so the new one is appended at
        // the end rather than kept in place.
        MouseWheelAction matchedMouseWheelAction = lookupMouseWheelAction(modifiers);
        if (matchedMouseWheelAction!=null)
            mouseWheelActions.remove(matchedMouseWheelAction);
        
        MouseWheelAction mouseWheelAction = new MouseWheelAction();
        mouseWheelAction.modifiers = modifiers;
        mouseWheelAction.sensitivity = sensitivity;
        mouseWheelAction.param     = paramObj;        
        
        // The first match wins in findMouseWheelActionForEvent, so an earlier -1 action shadows
        // any specific action added after it.
        mouseWheelActions.add(mouseWheelAction);
    }
    
    /**
     * Removes a mouse wheel scroll event from the InputHandler.
     * 
     *   @param modifiers    Sum of key modifier bits associated with this event.
     */    
    void 
    removeMouseWheelScrollAction(int modifiers)
    {
        // Removes at most one action and does nothing if none has these exact modifiers.
        MouseWheelAction matchedMouseWheelAction = lookupMouseWheelAction(modifiers);
        if (matchedMouseWheelAction!=null)
            mouseWheelActions.remove(matchedMouseWheelAction);
    }
    
    /**
     * Removes all mouse wheel scroll events from the InputHandler.
     */ 
    void 
    clearMouseWheelScrollActions()
    {
        // Afterwards every wheel event ends unmatched until an action is added again.
        mouseWheelActions.clear();
    }
    
    /**
     * Lookup a mouse wheel scroll event using a key modifier.
     * 
     *   @param modifiers    Sum of key modifier bits associated with this event.
     **/    
    MouseWheelAction
    lookupMouseWheelAction(int modifiers)
    {
        for (MouseWheelAction mouseWheelAction : mouseWheelActions)  {
            // Exact comparison: -1 here finds only an action stored with -1; it is not a wildcard.
            if (mouseWheelAction.modifiers == modifiers)
                return mouseWheelAction;
        }
        
        return null;
    }        
    
    /**
     * Looks for a matching mouse wheel action for an event.
     * 
     * @param pevent Event being processed.
     * @return Matching mouse wheel action.
     */
    private MouseWheelAction
    findMouseWheelActionForEvent(PointerInputEvent pevent)
    {
        // Get the modifiers from the mouse wheel event
        int modifiers = pevent.getModifiers();
        
        // Look thru mouse wheel actions to see if this modifier exists
        for (MouseWheelAction mouseWheelAction : mouseWheelActions)
        {       
            // Event key bits 0x08, 0x10, 0x20 map to action bits 1, 2, 4
            int mouseWheelActionModifiers = 0; 
            // Example: modifiers 0x18 gives 1|2 = 3, and 0x28 gives 1|4 = 5. Button bits 0x01 to
            // 0x04 are ignored here.
            if ((modifiers&InputEventBase.SHIFT_MASK) != 0) {
                mouseWheelActionModifiers |= 1;
            }            
            if ((modifiers&InputEventBase.CTRL_MASK) != 0) {                
                mouseWheelActionModifiers |= 2;
            }
            if ((modifiers&InputEventBase.ALT_MASK) != 0) {                
                mouseWheelActionModifiers |= 4; 
            }            
            // -1 accepts any modifiers, including none. The first action in list order wins.
            if ((mouseWheelActionModifiers == mouseWheelAction.modifiers)|| (mouseWheelAction.modifiers == -1)) 
                return mouseWheelAction;
        }
        // Returning null makes processInputEvent treat the wheel event as unmatched.
        return null;        
    }    
    
    /**
     * Visible to subclasses and the package, so they can test whether any wheel binding exists.
     */
    protected int
    getNumOfMouseWheelScrollActions()
    {
        return mouseWheelActions.size();
    }    
            
    /**
     * Associates the given user parameter with events matching the given button, key modifier, and pointer event.
     * 
     * @param buttons       Sum of button bits (1, 2, 4) associated with this event.
     * @param modifiers     Sum of key modifier bits (1, 2, 4) associated with this event, or -1 for any.
     * @param event         Sum of pointer events. Use the PointerInputEvent.[PRESS, RELEASE, CLICK, DRAG, etc.]_EVENT masks.
     * @param paramObj      User parameter that is passed to the interaction when a matching event occurs.
     */
    public void
    addTrigger(int buttons, int modifiers, int event, Object paramObj)
    {           
        // Call lookupTrigger() with the supplied user param to see if the trigger
        // already exists (ignore any triggers that have a different param).
        PointerTrigger trig = lookupTrigger(buttons, modifiers, event, paramObj);
   
        // Only entries stored with the same param can match here. A different paramObj therefore
        // always adds a new entry, even when buttons, modifiers and event are identical.
        if ( trig == null) {
            // Initialize the trigger
            PointerTrigger trig2 = new PointerTrigger();
            trig2.buttons = buttons;
            trig2.modifiers = modifiers;
            trig2.event = event;
            trig2.param = paramObj;
            // Starts at 1, so one removeTrigger call with the same values and param removes the
            // entry.
            trig2.count = 1;

            // Add Trigger Entry
            triggers.add(trig2);
        } else {
            // Increment counter
            trig.count++;
        }
    }

    /**
     * Removes all Triggers.
     */
    public void
    removeAllTriggers() 
    {
        // Drops every trigger regardless of its count, so earlier addTrigger calls need no
        // matching removals.
        triggers.clear();
    }    
            
    /**
     * Removes a trigger associated with the button, key modifier, and pointer event.
     *   @param buttons       Sum of button bits associated with this event.
     *   @param modifiers     Sum of key modifier bits associated with this event.
     *   @param event         Sum of pointer events. Use the PointerInputEvent.[PRESS_EVENT, RELEASE_EVENT, CLICK_EVENT, DRAG_EVENT, etc.]
     *   @param paramObj      User parameter of the trigger.
     */
    public void
    removeTrigger( int buttons, int modifiers, int event, Object paramObj ) 
    {
        // Call lookupTrigger() with the supplied param to see if the trigger
        // already exists.
        PointerTrigger trig = lookupTrigger(buttons, modifiers, event, paramObj);

        // If trigger was found, decrement it.
        if (trig != null)
        {
            // Decrement the counter, so that a trigger added several times
            // is only removed after its last removal.
            trig.count--;
            
            // If the counter has been decremented to zero, then remove the
            // trigger.
            if (trig.count <= 0)
                triggers.remove(trig);
        }
    }
    
    /* protected and private methods */

    /**
     * Looks for an existing trigger associated with the button, key modifier, and pointer event.
     * 
     * @param buttons Sum of buttons associated with this event. 
     * @param modifiers Sum of modifiers associated with this event.
     * @param event Sum of pointer events.
     * @param paramObj User parameter that is passed to the interaction when a matching event occurs.
     * @return matching trigger entry.
     */
    protected PointerTrigger
    lookupTrigger(int buttons, int modifiers, int event, Object paramObj)
    {
        for (PointerTrigger trigger : triggers)  {
            // param is compared by reference with ==, not equals(), and null matches only null.
            if ((trigger.buttons == buttons) && (trigger.modifiers == modifiers) && (trigger.event == event) && (trigger.param == paramObj) )
                return trigger;
        }
        
        return null;
    }

    /**
     * Searches the list of triggers for a match with the given event and returns 
     * the matching trigger. 
     * 
     * @param modifiers Sum of modifiers associated with this event.
     * @param eventType Sum of pointer events.
     * @return matching trigger entry.
     */
    protected PointerTrigger
    _findTriggerForEvent(int modifiers, int eventType)
    {
        // Stays null; a match returns directly from inside the loop.
        PointerTrigger matchedTrigger = null;

        // Button bits 1, 2, 4 of the event; no button counts as the first one
        int buttonMask = 0;
        // Event bits 0x01, 0x02 and 0x04 carry over unchanged as button bits 1, 2 and 4.
        if ((modifiers & InputEventBase.BUTTON1_MASK) != 0) {
            buttonMask |= 1;
        }
        if ((modifiers & InputEventBase.BUTTON2_MASK) != 0) {
            buttonMask |= 2;
        }
        if ((modifiers & InputEventBase.BUTTON3_MASK) != 0) {
            buttonMask |= 4;
        }                
        
        // Example: a move with modifiers 0x08 gives buttonMask 1 and modifierMask 1, so it matches
        // a trigger for buttons 1 and modifiers 1.
        if (buttonMask == 0) {
            buttonMask |= 1;
        }
        
        // Event key bits 0x08, 0x10, 0x20 map to trigger bits 1, 2, 4
        int modifierMask = 0;
        if ((modifiers & InputEventBase.SHIFT_MASK) != 0) {
            modifierMask |= 1;
        }            
        if ((modifiers & InputEventBase.CTRL_MASK) != 0) {                
            modifierMask |= 2;
        }
        if ((modifiers & InputEventBase.ALT_MASK) != 0) {                
            modifierMask |= 4; 
        }   
        
        // Event and buttons match on any shared bit, modifiers only exactly or when the trigger
        // holds -1, and the first trigger in list order wins. Example: a trigger with event 0x0001
        // also matches NON_PRIMARY_PRESS_EVENT 0x0201, and buttons 3 matches buttonMask 2.
        for (PointerTrigger trigger : triggers) {
            if ( (trigger.event & eventType)!=0 
                    && (buttonMask & trigger.buttons)!=0 && 
                    ((modifierMask == trigger.modifiers) || (trigger.modifiers == -1 ))) 
            {
                return trigger;	
            }
        }
        
        return matchedTrigger;
    }
            
    
    // Trigger 
    /**
     * A PointerTrigger associates a type of pointer input with a custom interaction parameter.
     */
    protected class PointerTrigger
    {
        /** Sum of buttons associated with this event. */
        public int buttons;
        
        /** Sum of modifiers associated with this event. */
        public int modifiers;
        
        /** Sum of pointer events. */
        public int event;
        
        /** User parameter that is passed to the interaction when a matching event occurs. */
        public Object param;
        
        /** Counts how often this trigger was added. */
        public int count;
        
        /**
         * Instance constructor.
         * Initializes the trigger count to zero.
         */
        public PointerTrigger(){
            // Stays 0 until addTrigger sets it to 1. removeTrigger deletes the entry once it drops
            // to 0 or below.
            count = 0;
        }
    }

    /**
     * One wheel binding: modifiers uses bits 1, 2 and 4, or -1 for any, and list position decides
     * precedence.
     */
    protected class MouseWheelAction
    {
        /** Sum of modifiers associated with this event. */
        public int modifiers;
        
        /** Sensitivity associated with wheel rotation */
        public double sensitivity;
        
        /** User parameter that is passed to the interaction when a matching event occurs. */
        public Object param;
        
        /**
         * Instance constructor.
         */
        public MouseWheelAction(){
        }
    }    
}

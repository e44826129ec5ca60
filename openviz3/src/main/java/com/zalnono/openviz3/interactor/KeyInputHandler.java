package com.zalnono.openviz3.interactor;

import java.util.ArrayList;

/**
 * Key handler that can filter events through a list of triggers before calling keyPress,
 * keyRelease or keyTyped.
 */
public class KeyInputHandler extends InputHandlerBase {

    public KeyInputHandler() {
        _processTriggers = true;
    }

    public void setProcessTriggers( boolean processTriggers ) {
        _processTriggers = processTriggers;
    }
    
    public boolean getProcessTriggers() {
        return _processTriggers;
    }
    
    public boolean processInputEvent( InputEventBase e ) 
    {
        if ( !getEnabled()) {
            return false;
        }
        
        if ( e instanceof KeyInputEvent ) {
            KeyInputEvent ke = (KeyInputEvent) e;
            Object param = null;
            
            // With triggers on, an unmatched event is not consumed and the trigger's param is
            // passed on. With triggers off, param is null.
            if ( _processTriggers ) {
                KeyTrigger trigger = _findTriggerForEvent( ke );
                if ( trigger == null ) {
                    return false;
                }
                param = trigger.param;
            }
            
            // Any other type is ignored and not consumed.
            switch ( ke.getType()) {
            case KeyInputEvent.PRESS_EVENT: 
                return( keyPress( ke, param ));
                
            case KeyInputEvent.RELEASE_EVENT:
                return( keyRelease( ke, param ));
                
            case KeyInputEvent.TYPED_EVENT:
                return( keyTyped( ke, param ));
            }
        }
        return false;
    }

    /**
     * These default hooks consume nothing. Returning true from an override stops later handlers.
     */
    public boolean keyPress(KeyInputEvent e, Object param)
    {
        return false;
    }
    
    public boolean keyRelease(KeyInputEvent e, Object param)
    {
        return false;
    }
    
    public boolean keyTyped(KeyInputEvent e, Object param)
    {
        return false;
    }
    
    /**
     * Add input event trigger to the list
     * @param keyCode A key code to match.
     * @param modifiers Either 0, -1 for any modifiers, or a combination of
     *                  1 (shift), 2 (ctrl) and 4 (alt).  Different modifiers
     *                  can be summed to support multiple modifiers being 
     *                  active.
     * @param event Event types to match when performing actions, e.g. PRESS_EVENT
     * @param param An arbitrary number or user data to be used when
     *              calling input event handler functions.
     */
    public void addTrigger( int keyCode, int modifiers, int event, Object param )
    {
        KeyTrigger trigger = new KeyTrigger();
        trigger.code       = keyCode;
        trigger.modifiers  = modifiers;
        trigger.event      = event;
        trigger.param      = param;

        // Triggers are checked in insertion order, and the first match wins.
        _triggers.add( trigger );
    }
    
    /**
     * Remove all triggers.
     */
    public void removeAllTriggers()
    {
        _triggers.clear();
    }
   
    /**
     * Remove matching trigger.
     * @param keyCode A key code to match.
     * @param modifiers Either 0, -1 for any modifiers, or a combination of
     *                  1 (shift), 2 (ctrl) and 4 (alt).  Different modifiers
     *                  can be summed to support multiple modifiers being 
     *                  active.
     * @param event Event types to match when performing actions, e.g. PRESS_EVENT
     * @param param An arbitrary number or user data to be used when
     *              calling input event handler functions.
     */
    public void removeTrigger( int keyCode, int modifiers, int event, Object param )
    {
        for ( KeyTrigger controlTrigger : _triggers ) {
            // param is compared by reference.
            if ( controlTrigger.code == keyCode &&
                 controlTrigger.modifiers == modifiers &&
                 controlTrigger.event == event &&
                 controlTrigger.param == param ) {
                _triggers.remove( controlTrigger );
                // Stopping right after the remove keeps the loop from advancing the ArrayList
                // iterator after a change, which would throw ConcurrentModificationException.
                break;
            }
        }
    }
    
    protected KeyTrigger _findTriggerForEvent( KeyInputEvent event )
    {
        /*
            Find the active modifiers for use in matching
          */
        int activeModifiers = 0;
        // Converts InputEventBase bits into the trigger encoding. SHIFT_MASK 0x08 becomes 1,
        // CTRL_MASK 0x10 becomes 2 and ALT_MASK 0x20 becomes 4, so shift plus ctrl becomes 3.
        // Button and meta bits are ignored.
        int modifiers = event.getModifiers();
        if ( ( modifiers & InputEventBase.SHIFT_MASK ) != 0) {
            activeModifiers |= 0x01;
        }
        if ( (modifiers & InputEventBase.CTRL_MASK) != 0) {
            activeModifiers |= 0x02;
        }
        if ( (modifiers & InputEventBase.ALT_MASK) != 0) {
            activeModifiers |= 0x04;
        }
        
        for ( KeyTrigger keyTrigger : _triggers ) {
            if ( event.getKeyCode() == keyTrigger.code ) {
                if ( ( keyTrigger.event & event.getType()) != 0) {
                    // The modifiers must match exactly unless the trigger accepts any modifiers
                    // with -1.
                    if ((activeModifiers == keyTrigger.modifiers) ||
                        keyTrigger.modifiers == -1) {
                        return keyTrigger;
                    }
                }
            }
        }
        
        return null;
    }
    
    private boolean _processTriggers;
    private ArrayList<KeyTrigger> _triggers = new ArrayList();
    
    private class KeyTrigger {
        public int code;
        public int modifiers;
        public int event;
        public Object param;
    }
}
